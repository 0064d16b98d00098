/*
 * Lets the user enter a single invoice amount and starts the calculation for it. A TextWatcher
 * reformats the amount on every edit. The Next button copies the parsed amount into the inherited
 * invoiceAmount field and calls the inherited onCalculate. When a result arrives in showResult,
 * its two assessment totals are stored in the preferences and the result is passed on to
 * SingleResultActivity. Labels show the stored annual turnover and expenditure, and the edit
 * button opens YearCalculationActivity to change them.
 */
package at.wko.svundsteuerrechner;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import at.wko.svundsteuerrechner.connection.GSVG_STEUER;
import at.wko.svundsteuerrechner.preferences.SVRechnerPreferences;
import at.wko.svundsteuerrechner.util.NumberUtils;

/**
 * Activity for calculating a single invoice amount
 */
public class SingleCalculationActivity extends CalculateActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.single_selection);

        // add text changed handler
        final EditText amountEditText = (EditText)findViewById(R.id.amount);
        amountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The watcher removes itself before calling setText. Otherwise the programmatic
                // change would call afterTextChanged again and recurse without end. It is re-added
                // once the text is replaced.
                amountEditText.removeTextChangedListener(this);

                String string = amountEditText.getText().toString();
                float parsedFloat = NumberUtils.parseFloatAllElements(string);
                // Each keystroke's text is parsed and re-rendered by NumberUtils, and the cursor
                // is moved to the end because replacing the text would otherwise reset it.
                string = NumberUtils.formattedWithoutComma(parsedFloat);

                amountEditText.setText(string);
                amountEditText.setSelection(string.length());
                amountEditText.addTextChangedListener(this);
            }
        });

        // set header text
        TextView headerTitle = (TextView) findViewById(R.id.header_text_view);
        if (headerTitle != null) {
            headerTitle.setText(R.string.single_calculation_header);
        }

        // handle "Next" button click
        Button nextButton = (Button)findViewById(R.id.btnNext);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The value is parsed again from the field at click time, so it matches whatever
                // the watcher last wrote.
                invoiceAmount = NumberUtils.parseFloatAllElements(amountEditText.getText().toString());
                onCalculate(null);
            }
        });

        TextView textViewPlus = (TextView)findViewById(R.id.year_money_plus);
        textViewPlus.setText("€ " + SVRechnerPreferences.getEstimatedAnnualTurnoverFormatted(this, true));

        TextView textViewMinus = (TextView)findViewById(R.id.year_money_minus);
        textViewMinus.setText("-€ " + SVRechnerPreferences.getEstimatedAnnualExpenditureFormatted(this, true));

        // handle "Edit" button click
        ImageButton editButton = (ImageButton)findViewById(R.id.editButton);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "closeButton" extra makes YearCalculationActivity finish itself on Next or
                // Back, returning here instead of starting its own calculation.
                Intent intent = new Intent(SingleCalculationActivity.this, YearCalculationActivity.class);
                intent.putExtra("closeButton", true);
                startActivity(intent);
            }
        });

        // handle "Back" button click
        Button backButton = (Button)findViewById(R.id.btnBack);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new MainActivity is started rather than finishing this screen.
                Intent intent = new Intent(SingleCalculationActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The labels are refreshed here as well as in onCreate, so values changed in
        // YearCalculationActivity appear when that screen finishes and this one resumes.
        TextView textViewPlus = (TextView)findViewById(R.id.year_money_plus);
        textViewPlus.setText("€ " + SVRechnerPreferences.getEstimatedAnnualTurnoverFormatted(this, true));

        TextView textViewMinus = (TextView)findViewById(R.id.year_money_minus);
        textViewMinus.setText("-€ " + SVRechnerPreferences.getEstimatedAnnualExpenditureFormatted(this, true));
    }

    @Override
    protected void showResult(GSVG_STEUER result) {

        // The assessment bases Bemessung_ESt and Bemessung_SV are saved as the stored totals
        // before the result screen opens.
        SVRechnerPreferences.setTotalEST(this, result.Bemessung_ESt);
        SVRechnerPreferences.setTotalSV(this, result.Bemessung_SV);

        Intent intent = new Intent(SingleCalculationActivity.this, SingleResultActivity.class);
        intent.putExtra("result", result);
        startActivity(intent);
    }
}
