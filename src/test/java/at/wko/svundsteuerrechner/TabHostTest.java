/*
 * Runs MainActivity with the real tab framework, which the FrameworkShadows let start tab
 * activities. It checks the five tab titles and icons, and that switching tabs recolours the
 * titles. It also checks how the calculate tab's ActivityStackCalculate pushes screens and pops
 * them back to CalculationSelectionActivity.
 */
package at.wko.svundsteuerrechner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;

import at.wko.svundsteuerrechner.connection.GSVG_STEUER;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabHostTest {

	/**
	 * Each test gets a new MainActivity with all tabs set up.
	 */
	private final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

	private int titleColour(int tab) {
		return ((TextView) main.getTabWidget().getChildAt(tab).findViewById(R.id.title)).getCurrentTextColor();
	}

	private ActivityStackCalculate stack() {
		// The tab's LocalActivityManager id is "tab_" followed by the resource id of its title
		// string.
		return (ActivityStackCalculate) main.getLocalActivityManager().getActivity("tab_" + R.string.tab_title_calculate);
	}

	@Test
	public void fiveTabsRecolouredOnChangeAndCalculateTabReturnsToItsRoot() {
		TabWidget tabs = main.getTabWidget();
		String[] titles = { "Berechnen", "Einstellungen", "Hilfe", "Info", "Feedback" };
		assertEquals(titles.length, tabs.getTabCount());
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], ((TextView) tabs.getChildAt(i).findViewById(R.id.title)).getText().toString());
			assertNotNull(((ImageView) tabs.getChildAt(i).findViewById(R.id.icon)).getDrawable());
		}
		// The selected tab's title is blue and every other title grey.
		int blue = main.getColor(R.color.wko_blue);
		int grey = main.getColor(R.color.wko_tabbar_deselected_gray);
		assertEquals(blue, titleColour(0));
		assertEquals(grey, titleColour(1));
		assertTrue(main.getCurrentActivity() instanceof ActivityStackCalculate);

		// A help page is pushed first, so that returning to the tab shows whether its stack went
		// back to the root.
		stack().push("help", new Intent(stack(), HelpActivity.class).putExtra("anchor", "sv"));
		main.switchTab(MainActivity.TAB_INDEX_SETTINGS);
		assertTrue(main.getCurrentActivity() instanceof SettingsActivity);
		assertEquals(grey, titleColour(0));
		assertEquals(blue, titleColour(1));

		// Selecting the calculate tab again leaves CalculationSelectionActivity in front, which
		// shows the pushed help page was dropped.
		tabs.getChildAt(MainActivity.TAB_INDEX_CALCULATE).performClick();
		assertEquals(blue, titleColour(0));
		assertEquals(grey, titleColour(1));
		assertTrue(stack().getLocalActivityManager().getCurrentActivity() instanceof CalculationSelectionActivity);
	}

	@Test
	public void resultShownInTheStackPushesHelpAndLeavesIt() {
		// Fields not set keep Java's default of 0.
		GSVG_STEUER result = new GSVG_STEUER();
		result.Jahr = 2026;
		result.Rechnung = 1000;
		result.Rechnung_SV = 268.3f;
		result.Rechnung_IhnenBleibt = 731.7f;
		result.Bemessung_SV = 8049;
		stack().push("result", new Intent(stack(), ResultActivity.class).putExtra("result", result));
		ResultActivity shown = (ResultActivity) stack().getLocalActivityManager().getCurrentActivity();

		// Amounts are formatted with a grouping dot and a decimal comma: 1000 gives "1.000,00" and
		// 268.3f gives "268,30".
		assertEquals("1.000,00", ((TextView) shown.findViewById(R.id.tv_rechnung)).getText().toString());
		assertEquals("8.049,00", ((TextView) shown.findViewById(R.id.tv_bemessung_sv)).getText().toString());
		assertEquals(shown.getString(R.string.result_info_01a, "268,30"),
				((TextView) shown.findViewById(R.id.tv_result_info_01)).getText().toString());
		assertEquals(shown.getString(R.string.result_info_02a, 2026),
				((TextView) shown.findViewById(R.id.tv_result_info_02)).getText().toString());
		// The info-03 button is hidden for this result, so onResultInfo03 is called directly.
		assertEquals(View.GONE, shown.findViewById(R.id.btn_result_info_03).getVisibility());

		// Pushes help at the "gruendung" anchor onto the same stack.
		shown.onResultInfo03(null);
		HelpActivity help = (HelpActivity) stack().getLocalActivityManager().getCurrentActivity();
		assertEquals("file:///android_asset/html/help.html#gruendung",
				shadowOf((android.webkit.WebView) help.findViewById(R.id.html_web_view)).getLastLoadedUrl());

		// Help's back finishes it through its parent, which pops the stack and shows the result
		// screen again.
		help.findViewById(R.id.btnBack).performClick();
		assertEquals(shown, stack().getLocalActivityManager().getCurrentActivity());
		// Back on the result leaves only the root on the stack; the tab itself stays open.
		shown.findViewById(R.id.btnBack).performClick();
		assertTrue(stack().getLocalActivityManager().getCurrentActivity() instanceof CalculationSelectionActivity);
		assertTrue(main.getCurrentActivity() instanceof ActivityStackCalculate);
	}
}
