/*
 * Shows the settings screen and writes each change straight into SVRechnerPreferences, so no
 * separate save step exists. Each resume rebuilds three spinners (contribution group, founding
 * month, founding year) from the stored values and attaches listeners that write every new
 * selection back. The already-billed amount is loaded into a text field and saved whenever that
 * field's focus changes. Opened with the setup flag, the screen also shows a done button area and
 * a back button and hides the income input. onOK then completes setup by opening MainActivity and
 * clearing the first-start flag.
 */
package at.wko.svundsteuerrechner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import at.wko.svundsteuerrechner.preferences.SVRechnerPreferences;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SettingsActivity extends Activity {

    /**
     * When another screen has stored a welcome activity here, onOK finishes that activity and
     * clears the reference. Failures during that step are swallowed, so onOK still goes on to the
     * next steps.
     */
    public static WelcomeActivity welcomeActivity = null;
    private Spinner spContributionGroup;
    private String[] contributionGroupTooltips;
    private TextView tvContributionGroupTooltip;
    private Spinner spFoundingMonth;
    private Spinner spFoundingYear;

    private EditText etAlreadyBilled;

    /**
     * The flag is sent under the key "isSetup". onResume reads it with a default of false, so
     * callers that never call show() get the normal layout.
     */
    public static void show(Context context, boolean isSetupPageTwo) {
        Intent intent = new Intent(context, SettingsActivity.class);
        intent.putExtra("isSetup", isSetupPageTwo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings);

        // set header text
        TextView headerTitle = (TextView) findViewById(R.id.header_text_view);
        if (headerTitle != null) {
            headerTitle.setText(R.string.tab_title_settings);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only a true flag changes the layout. A missing extra or false leaves the layout's
        // default visibility untouched.
        if (getIntent().hasExtra("isSetup")) {
            boolean isSetup = getIntent().getBooleanExtra("isSetup", false);
            if (isSetup) {
                LinearLayout btnLayout = (LinearLayout)findViewById(R.id.doneButton_layout);
                btnLayout.setVisibility(View.VISIBLE);

                Button btnBack = (Button)findViewById(R.id.btnBack);
                btnBack.setVisibility(View.VISIBLE);

                LinearLayout incomeTextInput = (LinearLayout)findViewById(R.id.income_textinput_layout);
                incomeTextInput.setVisibility(View.GONE);
            }
        }

        // init spinners
        initContributionGroup();
        // These run on every resume, not once in onCreate, so adapters and selections are rebuilt
        // from the preferences each time the screen returns.
        initFoundingMonth();
        initFoundingYear();

        // init text view
        final TextView alreadyBilledAmountTextView = (TextView) this.findViewById(R.id.amount);
        alreadyBilledAmountTextView.setText(SVRechnerPreferences.getAlreadyBilledFormatted(this));

        // onFocusChange fires both when the field gains focus and when it loses it. The text is
        // therefore stored on entering as well as on leaving, not only after editing.
        alreadyBilledAmountTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                storeAlreadyBilled(alreadyBilledAmountTextView.getText().toString());
            }
        });
    }

    /**
     * MainActivity is started before this screen finishes, so the back stack never empties in
     * between.
     */
    public void onOK(View v) {
        MainActivity.show(this);

        try {
            if(welcomeActivity != null) {
                welcomeActivity.finish();
                welcomeActivity = null;
            }
        } catch(Exception e) { }

        // With the flag false, SplashScreenActivity's timeout opens MainActivity instead of
        // WelcomeActivity on later starts.
        SVRechnerPreferences.setFirstStart(this, false);
        finish();
    }

    public void onBack(View v) {
        finish();
    }

    /**
     * The tooltip array and the label array are both indexed by spinner position. The stored
     * contribution group is used directly as that position for the selection and the initial
     * tooltip.
     */
    private void initContributionGroup() {
        spContributionGroup = (Spinner)findViewById(R.id.sp_contribution_group);
        tvContributionGroupTooltip = (TextView)findViewById(R.id.tv_contribution_group_tooltip);
        contributionGroupTooltips = getResources().getStringArray(R.array.contribution_group_tooltips);

        ArrayAdapter<String> contributionGroupAdapter = new ArrayAdapter<>(this, R.layout.spinner_text_view, getResources().getStringArray(R.array.contribution_group_labels));
        contributionGroupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spContributionGroup.setAdapter(contributionGroupAdapter);
        spContributionGroup.setSelection(SVRechnerPreferences.getContributionGroup(this), true);
        tvContributionGroupTooltip.setText(contributionGroupTooltips[SVRechnerPreferences.getContributionGroup(this)]);
        spContributionGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Selecting an item updates the tooltip for the same index and saves the position
                // as the contribution group.
                tvContributionGroupTooltip.setText(contributionGroupTooltips[pos]);
                SVRechnerPreferences.setContributionGroup(SettingsActivity.this, pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                /* not used */
            }
        });
    }

    private void initFoundingMonth() {
        List<String> localizedMonthNames = new ArrayList<>(12);

        // get localized month names
        String[] locMonthNames = new DateFormatSymbols().getMonths();
        // Only the first twelve entries are copied, because DateFormatSymbols.getMonths() returns
        // thirteen, the last one empty for the Gregorian calendar. Position 0 is January, and the
        // stored founding month is this zero-based position.
        for (int i = 0; i < 12; i++) {
            localizedMonthNames.add(locMonthNames[i]);
        }

        spFoundingMonth = (Spinner)findViewById(R.id.sp_founding_month);
        ArrayAdapter<String> monthAdapter = new ArrayAdapter<>(this, R.layout.spinner_text_view, localizedMonthNames);
        monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spFoundingMonth.setAdapter(monthAdapter);
        spFoundingMonth.setSelection(SVRechnerPreferences.getFoundingMonth(this), true);
        spFoundingMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                SVRechnerPreferences.setFoundingMonth(SettingsActivity.this, pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
               /* not used */
            }
        });
    }

    private void initFoundingYear() {
        // The list runs from the current year down to 0, newest first. If the current year is Y,
        // index 0 holds Y and index 1 holds Y-1, so positions do not equal years.
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        final List<Integer> years = new ArrayList<>(currentYear + 1);
        for (int i = currentYear; i >= 0; i--) {
            years.add(i);
        }

        spFoundingYear = (Spinner)findViewById(R.id.sp_founding_year);
        ArrayAdapter<Integer> yearAdapter = new ArrayAdapter<>(this, R.layout.spinner_text_view, years);
        yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spFoundingYear.setAdapter(yearAdapter);

        // The stored year is mapped back to its position by a linear search. If it is not in the
        // list, no selection is set and the spinner keeps showing its first item, the current
        // year.
        int foundingYear = SVRechnerPreferences.getFoundingYear(this);
        for (int i=0; i < years.size(); i++) {
            if (foundingYear == years.get(i)) {
                spFoundingYear.setSelection(i, true);
                break;
            }
        }

        spFoundingYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The year value at the position is stored, not the position itself, because the
                // list order shifts each new year.
                SVRechnerPreferences.setFoundingYear(SettingsActivity.this, years.get(pos));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
               /* not used */
            }
        });
    }

    /**
     * Parses a German-style number. Dots are stripped as thousands separators and the comma
     * becomes the decimal point. For example, "1.234,56" becomes "1234,56", then "1234.56", which
     * gives 1234.56f. Text that still fails to parse, such as "" or "abc", is stored as 0.
     */
    private void storeAlreadyBilled(String alreadyBilled) {
        float fAlreadyBilled = 0f;
        alreadyBilled = alreadyBilled.replace(".","");
        alreadyBilled = alreadyBilled.replace(",",".");
        try {
            fAlreadyBilled = Float.parseFloat(alreadyBilled);
        } catch(Exception e) {

        }
        SVRechnerPreferences.setAlreadyBilled(this, fAlreadyBilled);
    }

    private void hideKeyboard(IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(windowToken, 0);
    }
}
