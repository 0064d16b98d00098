/*
 * Lets the user enter the estimated annual turnover and expenditure, prefilled from the
 * preferences and reformatted on every edit by the same TextWatcher approach as the single-invoice
 * screen. Next parses both fields into inherited fields and calls the inherited storeValues. The
 * "closeButton" extra then decides what happens. When SingleCalculationActivity opened this screen
 * for editing, Next and Back just finish and return there. Otherwise Next runs the inherited
 * onCalculate, and showResult stores the assessment totals and opens YearResultActivity.
 */
package at.wko.svundsteuerrechner;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import at.wko.svundsteuerrechner.connection.GSVG_STEUER;
import at.wko.svundsteuerrechner.preferences.SVRechnerPreferences;
import at.wko.svundsteuerrechner.util.NumberUtils;

/**
 * Activity for estimating and editing annual turnover and expenditure
 */
public class YearCalculationActivity extends CalculateActivity {

    /**
     * Set from the "closeButton" extra. It controls the footer image, the Next label, and what
     * Next and Back do.
     */
    private boolean openedFromSingleActivity = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.year_selection);

        // handle intent extras
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing extra reads as false, so a plain start behaves as the full calculation
            // flow.
            openedFromSingleActivity = extras.getBoolean("closeButton");

            if (openedFromSingleActivity) {
                ((ImageView)findViewById(R.id.footer_img)).setVisibility(View.GONE);
                ((TextView)findViewById(R.id.btnNext)).setText(R.string.done);
            }
        }

        // set header text
        TextView headerTitle = (TextView) findViewById(R.id.header_text_view);
        if (headerTitle != null) {
            headerTitle.setText(R.string.calculation_year_selection_header);
        }

        // set annual turnover amount
        final EditText annualTurnoverEditText = (EditText)findViewById(R.id.annualTurnover);
        if (annualTurnoverEditText != null) {
            // The preferences formatter is called here with false, whereas the single-invoice
            // labels call it with true.
            annualTurnoverEditText.setText(SVRechnerPreferences.getEstimatedAnnualTurnoverFormatted(this, false));
        }

        // set annual expenditure amount
        final EditText annualExpenditureEditText = (EditText)findViewById(R.id.annualExpenditure);
        if (annualExpenditureEditText != null) {
            annualExpenditureEditText.setText(SVRechnerPreferences.getEstimatedAnnualExpenditureFormatted(this, false));
        }

        annualTurnoverEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The watcher detaches while it rewrites its own field so that setText does not
                // trigger it again. The cursor is then put at the end of the reformatted text.
                annualTurnoverEditText.removeTextChangedListener(this);

                String string = annualTurnoverEditText.getText().toString();
                float parsedFloat = NumberUtils.parseFloatAllElements(string);
                string = NumberUtils.formattedWithoutComma(parsedFloat);

                annualTurnoverEditText.setText(string);
                annualTurnoverEditText.setSelection(string.length());
                annualTurnoverEditText.addTextChangedListener(this);
            }
        });

        annualExpenditureEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same self-detaching reformat as for turnover, applied to the expenditure field.
                annualExpenditureEditText.removeTextChangedListener(this);

                String string = annualExpenditureEditText.getText().toString();
                float parsedFloat = NumberUtils.parseFloatAllElements(string);
                string = NumberUtils.formattedWithoutComma(parsedFloat);

                annualExpenditureEditText.setText(string);
                annualExpenditureEditText.setSelection(string.length());
                annualExpenditureEditText.addTextChangedListener(this);
            }
        });

        // handle "Next" button click
        Button nextButton = (Button)findViewById(R.id.btnNext);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both values are re-parsed from the fields at click time and stored before either
                // branch runs, so edits are kept even when the screen only finishes.
                estimatedAnnualTurnover = NumberUtils.parseFloatAllElements(annualTurnoverEditText.getText().toString());
                estimatedAnnualExpenditure = NumberUtils.parseFloatAllElements(annualExpenditureEditText.getText().toString());

                storeValues();

                // In edit mode no calculation runs. SingleCalculationActivity.onResume shows the
                // newly stored values.
                if(openedFromSingleActivity) {
                    finish();
                }
                else {
                    onCalculate(null);
                }
            }
        });

        // handle "Back" button click
        Button backButton = (Button)findViewById(R.id.btnBack);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(openedFromSingleActivity) {
                    finish();

                } else {
                    Intent intent = new Intent(YearCalculationActivity.this, MainActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void showResult(GSVG_STEUER result) {

        // As on the single-invoice screen, the income-tax and social insurance assessment bases
        // are stored as totals before the result screen starts.
        SVRechnerPreferences.setTotalEST(this, result.Bemessung_ESt);
        SVRechnerPreferences.setTotalSV(this, result.Bemessung_SV);

        Intent intent = new Intent(YearCalculationActivity.this, YearResultActivity.class);
        intent.putExtra("result", result);
        startActivity(intent);
    }
}
