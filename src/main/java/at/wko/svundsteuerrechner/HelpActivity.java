/*
 * Help screen: shows the bundled help page in a transparent WebView with JavaScript on and hands
 * clicked links to other apps through ACTION_VIEW. An "anchor" extra jumps to a section of the
 * page and reveals a back button that closes the screen.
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
import android.widget.Button;
import android.widget.TextView;

public class HelpActivity extends Activity {

	private static final boolean D = true;
	private static final String TAG = HelpActivity.class.getSimpleName();

	private static final String START_PAGE = "file:///android_asset/html/help.html";

	private WebView mWebView;
	private Handler handler = new Handler();

	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.html);

		TextView headerTitle = (TextView) findViewById(R.id.header_text_view);
		if (headerTitle != null) {
			headerTitle.setText(R.string.tab_title_help);
		}

		mWebView = (WebView) findViewById(R.id.html_web_view);
		mWebView.getSettings().setJavaScriptEnabled(true);

		mWebView.setBackgroundColor(Color.TRANSPARENT);
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.d(TAG, "shouldOverrideUrlLoading: " + url);

				// Returning true below keeps the WebView on the help page; a URL that no installed
				// app handles is only logged.
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				try {
					startActivity(i);
				} catch (ActivityNotFoundException e) {
					Log.w(TAG, "no app opens " + url, e);
				}

				return true;
			}

		});

		url = START_PAGE;

		if (getIntent().hasExtra("anchor")) {
			// Example: the extra "sv" yields the asset URL followed by #sv.
			url = url + "#" + getIntent().getStringExtra("anchor");
			Button btnBack = (Button) findViewById(R.id.btnBack);
			btnBack.setVisibility(View.VISIBLE);
		}
	}

	public void onBack(View v) {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();

		Log.d(TAG, "url: " + url);

		mWebView.loadUrl(url);

		// Repeats the same load 100 ms later on the main thread; the first load above also runs on
		// every resume.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mWebView.loadUrl(url);
			}
		}, 100);
	}
}
