package at.wko.svundsteuerrechner.connection;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * The one client of the calculation service. Request paths are appended to its base address.
 */
public class SVRechnerHttpClient {

	/**
	 * Address of the calculation service; by default the stand-in from stubs/ on this machine.
	 */
	private static String baseUrl = "http://localhost:8734/svrechner/";

	private static final AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * loopj 1.4.4 holds a response handler only weakly while its answer waits for the main thread,
	 * so a garbage collection in between would drop the callbacks. The last one is kept here.
	 */
	private static AsyncHttpResponseHandler lastHandler;

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		lastHandler = responseHandler;
		client.get(baseUrl + url, params, responseHandler);
	}

	public static void setBaseUrl(String url) {
		baseUrl = url;
	}
}
