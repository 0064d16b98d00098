/*
 * Message tab: shows the bundled mailerror.html page in a transparent WebView with JavaScript on.
 * Links clicked on the page go to another app through an ACTION_VIEW intent instead of loading in
 * place.
 */
package at.wko.svundsteuerrechner;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

public class MessageActivity extends Activity {

	private static final boolean D = false;
	private static final String TAG = MessageActivity.class.getSimpleName();

	private static final String START_PAGE = "file:///android_asset/html/mailerror.html";

	private WebView mWebView;
	private Handler handler = new Handler();

	private String url;
	private boolean isMailActive;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.html);

		TextView headerTitle = (TextView) findViewById(R.id.header_text_view);
		if (headerTitle != null) {
			headerTitle.setText(R.string.tab_title_message);
		}

		mWebView = (WebView) findViewById(R.id.html_web_view);
		mWebView.getSettings().setJavaScriptEnabled(true);

		mWebView.setBackgroundColor(Color.TRANSPARENT);
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Returning true keeps the WebView on its page; if no app handles the URL, it is
				// only logged.
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				try {
					startActivity(i);
				} catch (ActivityNotFoundException e) {
					Log.w(TAG, "no app opens " + url, e);
				}

				return true;
			}

		});

		// url never changes after this, so both loads in onResume show the same page.
		url = START_PAGE;

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Loads the page on every resume, then repeats the load 100 ms later through the handler
		// on the main thread.
		mWebView.loadUrl(START_PAGE);

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mWebView.loadUrl(url);
			}
		}, 100);
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	public void onBack(View v) {
		finish();
	}

}
