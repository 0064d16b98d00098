/*
 * Checks the settings screen as it is opened outside setup. Each spinner choice is written to the
 * preferences at once, along with its tooltip. The already-billed amount is parsed in German
 * number format when its field loses focus, and unreadable text stores 0.
 */
package at.wko.svundsteuerrechner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import at.wko.svundsteuerrechner.preferences.SVRechnerPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * JUnit creates a new instance for each test, so every test gets a freshly set-up screen.
	 */
	private final SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

	private void choose(int spinner, int position) {
		((Spinner) settings.findViewById(spinner)).setSelection(position);
		// A spinner reports its selection through the main looper's queue, so the looper is idled
		// before the preferences are read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void eachChoiceIsStoredAtOnce() {
		// Built without the setup flag, so Done and Back are hidden and the income field is shown,
		// unlike in FirstStartTest.
		assertEquals(View.GONE, settings.findViewById(R.id.doneButton_layout).getVisibility());
		assertEquals(View.GONE, settings.findViewById(R.id.btnBack).getVisibility());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.income_textinput_layout).getVisibility());

		choose(R.id.sp_contribution_group, 1);
		assertEquals(1, SVRechnerPreferences.getContributionGroup(settings));
		assertEquals(settings.getResources().getStringArray(R.array.contribution_group_tooltips)[1],
				((TextView) settings.findViewById(R.id.tv_contribution_group_tooltip)).getText().toString());

		choose(R.id.sp_founding_month, 4);
		assertEquals(4, SVRechnerPreferences.getFoundingMonth(settings));

		choose(R.id.sp_founding_year, 3);
		// Year position 3 maps to three years before the current year.
		assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 3, SVRechnerPreferences.getFoundingYear(settings));
	}

	@Test
	public void alreadyBilledIsParsedInGermanFormatWhenTheFocusChanges() {
		EditText amount = settings.findViewById(R.id.amount);
		assertEquals("0,00", amount.getText().toString());

		amount.requestFocus();
		amount.setText("1.234,56");
		// The spinner is made focusable in touch mode so that it can take focus from the amount
		// field; losing focus is what triggers the parse.
		settings.findViewById(R.id.sp_contribution_group).setFocusableInTouchMode(true);
		settings.findViewById(R.id.sp_contribution_group).requestFocus();
		assertEquals(1234.56f, SVRechnerPreferences.getAlreadyBilled(settings), 0.001f);

		amount.requestFocus();
		amount.setText("keine Zahl");
		amount.clearFocus();
		// Unparsable text stores 0 instead of keeping the previous 1234.56.
		assertEquals(0f, SVRechnerPreferences.getAlreadyBilled(settings), 0f);
	}
}
