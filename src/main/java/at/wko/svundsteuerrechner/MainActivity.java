/*
 * Main tab screen: it starts Crashlytics, then builds five tabs, each with an inflated indicator
 * holding a title and an icon and launching its own activity. The calculate tab hosts
 * ActivityStackCalculate, and tapping it selects the tab and pops that stack to its root. A
 * tab-change listener recolours every title so that only the selected one is blue. show starts
 * this screen, or brings it forward, from any context.
 */
package at.wko.svundsteuerrechner;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class MainActivity extends TabActivity {

	private static final String TAG = MainActivity.class.getSimpleName();

	private static final boolean D = false;

	/**
	 * These indices follow the order of the addTab calls in setTabs; reordering those calls
	 * changes which tab each constant selects.
	 */
	public static final int TAB_INDEX_CALCULATE = 0;
	public static final int TAB_INDEX_SETTINGS = 1;
	public static final int TAB_INDEX_HELP = 2;
	public static final int TAB_INDEX_INFO = 3;
	public static final int TAB_INDEX_FEEDBACK = 4;
	
	public static void show(Context context) {
		Intent intent = new Intent(context, MainActivity.class);
		// CLEAR_TOP finishes activities above an existing MainActivity; NEW_TASK allows starting
		// it from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Crashlytics is set up before the layout is built.
		Fabric.with(this, new Crashlytics());

		setContentView(R.layout.main);

		setTabs();

		// Its own listener makes a tap on the calculate tab always pop the calculate stack to its
		// root, even when the tab is already selected.
		getTabWidget().getChildAt(TAB_INDEX_CALCULATE).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// switch to the calculate tab and go to the root of its ActivityStack
				getTabHost().setCurrentTab(TAB_INDEX_CALCULATE);
				// The cast holds because setTabs puts ActivityStackCalculate at tab index 0.
				ActivityStackCalculate activityStack = (ActivityStackCalculate) getCurrentActivity();
				activityStack.popToRoot();
			}
		});

		getTabHost().setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				int index = getTabHost().getCurrentTab();
				for (int i = 0; i < getTabHost().getTabWidget().getTabCount(); ++i) {
					// Titles are found by id, and indicators without a title view are skipped.
					TextView tv = (TextView) getTabHost().getTabWidget().getChildAt(i).findViewById(R.id.title);
					if (tv != null) {
						if (i == index) {
							tv.setTextColor(getResources().getColor(R.color.wko_blue));
						} else {
							tv.setTextColor(getResources().getColor(R.color.wko_tabbar_deselected_gray));
						}
					}
				}

			}
		});
	}

	public void switchTab(int index) {
		getTabHost().setCurrentTab(index);
	}

	private void setTabs() {
		addTab(R.string.tab_title_calculate, R.drawable.tab_calculate, ActivityStackCalculate.class, true, true);
		addTab(R.string.tab_title_settings, R.drawable.tab_settings, SettingsActivity.class, true, false);
		addTab(R.string.tab_title_help, R.drawable.tab_help, HelpActivity.class, true, false);
		addTab(R.string.tab_title_info, R.drawable.tab_info, InfoActivity.class, true, false);
		addTab(R.string.tab_title_message, R.drawable.tab_message, MessageActivity.class, true, false);
	}

	/**
	 * active only sets the starting title colour; later colours come from the tab-change listener.
	 */
	private void addTab(int labelId, int drawableId, Class<?> c, boolean enabled, boolean active) {
		TabHost tabHost = getTabHost();

		Intent intent = new Intent(this, c);
		TabHost.TabSpec spec = tabHost.newTabSpec("tab_" + labelId);

		View tabIndicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator, getTabWidget(), false);
		// The label resource id doubles as the view tag so setTabEnabled can find this indicator,
		// and distinct labels keep that lookup unambiguous.
		tabIndicator.setTag(labelId);
		TextView title = (TextView) tabIndicator.findViewById(R.id.title);
		title.setText(labelId);
		if (active)
			title.setTextColor(getResources().getColor(R.color.wko_blue));
		ImageView icon = (ImageView) tabIndicator.findViewById(R.id.icon);
		icon.setImageResource(drawableId);
		spec.setIndicator(tabIndicator);
		spec.setContent(intent);
		tabHost.addTab(spec);

		setTabEnabled(labelId, enabled);
	}

	private void setTabEnabled(int tabTitle, boolean enabled) {
		// findViewWithTag compares with equals, so the autoboxed Integer matches the tag set in
		// addTab.
		View tabIndicator = getTabHost().getTabWidget().findViewWithTag(tabTitle);

		tabIndicator.setEnabled(enabled);
		tabIndicator.setClickable(enabled);
		tabIndicator.setFocusable(enabled);

		TextView title = (TextView) tabIndicator.findViewById(R.id.title);
		title.setEnabled(enabled);
		title.setFocusable(enabled);

		ImageView icon = (ImageView) tabIndicator.findViewById(R.id.icon);
		icon.setEnabled(enabled);
		icon.setFocusable(enabled);
	}
}
