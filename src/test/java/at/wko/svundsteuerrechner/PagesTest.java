/*
 * Checks the three WebView pages. Each loads its bundled html file from the assets and shows its
 * tab title in the header. Links tapped in help and feedback are handed to an intent instead of
 * being loaded in the view.
 */
package at.wko.svundsteuerrechner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

	private static final String PAGES = "file:///android_asset/html/";

	/**
	 * The shadow records the URL passed to loadUrl; nothing is rendered.
	 */
	private static String loaded(Activity page) {
		return shadowOf((WebView) page.findViewById(R.id.html_web_view)).getLastLoadedUrl();
	}

	private static String header(Activity page) {
		return ((TextView) page.findViewById(R.id.header_text_view)).getText().toString();
	}

	@Test
	public void helpShowsThePageAndOpensLinksOutside() {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		assertEquals(PAGES + "help.html", loaded(help));
		assertEquals("Hilfe", header(help));
		// Opened without an anchor, as a tab page, help hides its back button.
		assertEquals(View.GONE, help.findViewById(R.id.btnBack).getVisibility());

		WebView webView = help.findViewById(R.id.html_web_view);
		// Calling the page's WebViewClient directly stands for a tapped link; the ACTION_VIEW
		// intent it starts is queued on the application.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://www.svs.at");
		Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("https://www.svs.at", link.getDataString());
	}

	@Test
	public void helpWithAnAnchorJumpsThereAndShowsBack() {
		// The anchor "sv" is appended to the page URL as the fragment "#sv", and the back button
		// is shown.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class).putExtra("anchor", "sv");
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();

		assertEquals(PAGES + "help.html#sv", loaded(help));
		assertEquals(View.VISIBLE, help.findViewById(R.id.btnBack).getVisibility());
	}

	@Test
	public void infoAndFeedbackShowTheirPages() {
		Activity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
		assertEquals(PAGES + "info.html", loaded(info));
		assertEquals("Info", header(info));

		Activity feedback = Robolectric.buildActivity(MessageActivity.class).setup().get();
		assertEquals(PAGES + "mailerror.html", loaded(feedback));
		assertEquals("Feedback", header(feedback));

		// a link that no app on the device opens leaves the page as it is
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		WebView webView = feedback.findViewById(R.id.html_web_view);
		// With checkActivities on, nothing resolves the mailto intent, yet the call returns true
		// without an exception reaching the test, so the WebView does not load the link.
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mailto:feedback@example.org"));
		assertFalse(feedback.isFinishing());
	}
}
