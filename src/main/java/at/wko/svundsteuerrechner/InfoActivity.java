/*
 * Shows the bundled info page: the shared html layout gets the info tab title in its header, and
 * its WebView, with a transparent background, loads the page from the app's assets.
 */
package at.wko.svundsteuerrechner;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

/**
 * Shows the bundled info page in a WebView.
 */
public class InfoActivity extends Activity {

	private static final String START_PAGE = "file:///android_asset/html/info.html";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.html);

		TextView headerTitle = (TextView) findViewById(R.id.header_text_view);
		headerTitle.setText(R.string.tab_title_info);

		WebView webView = (WebView) findViewById(R.id.html_web_view);
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.loadUrl(START_PAGE);
	}
}
