/*
 * Shows the outcome of a single-invoice calculation received as a serialized GSVG_STEUER extra. On
 * its first creation it adds the invoice amount to the stored already-billed total. It then fills
 * the footer text, the amount field and a three-part bar diagram for income tax, social insurance
 * and the remaining amount. The diagram is sized from the diagram layout's measured height once
 * layout has finished. Buttons lead to MainActivity, to the help screen at one of two anchors, or
 * back to a new SingleCalculationActivity.
 */
package at.wko.svundsteuerrechner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.wko.svundsteuerrechner.connection.GSVG_STEUER;
import at.wko.svundsteuerrechner.preferences.SVRechnerPreferences;
import at.wko.svundsteuerrechner.util.NumberUtils;

public class SingleResultActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_result);

        // The result is required. The activity reads its fields directly, so it must be started
        // with the "result" extra as SingleCalculationActivity does.
        GSVG_STEUER result = (GSVG_STEUER)getIntent().getSerializableExtra("result");
        Log.d("SingleResultActivity", result.toString());

        String rechnung = NumberUtils.formatted(result.Rechnung);
        String rechnungSV = NumberUtils.formatted(result.Rechnung_SV);
        String rechnungESt = NumberUtils.formatted(result.Rechnung_ESt);
        String rechnungIhnenBleibt = NumberUtils.formatted(result.Rechnung_IhnenBleibt);

        // The first onCreate of this screen adds the invoice amount once to the stored
        // already-billed total; a recreated screen has added it already.
        if (savedInstanceState == null) {
            float alreadyBilled = SVRechnerPreferences.getAlreadyBilled(this);
            alreadyBilled += result.Rechnung;
            SVRechnerPreferences.setAlreadyBilled(this, alreadyBilled);
        }

        // set header text
        TextView headerTitle = (TextView) findViewById(R.id.header_text_view);
        if (headerTitle != null) {
            headerTitle.setText(R.string.single_calculation_header);
        }

        // set footer text
        TextView footerTextView = (TextView) findViewById(R.id.textview_footer);
        if (footerTextView != null) {
            // A positive income-tax share selects the text that names both the social insurance
            // and income-tax amounts. Zero or less selects the variant with only the social
            // insurance amount.
            if (result.Rechnung_ESt > 0.0f) {
                footerTextView.setText(getString(R.string.result_info_01, rechnungSV, rechnungESt));
            } else {
                footerTextView.setText(getString(R.string.result_info_01a, rechnungSV));
            }
        }

        // set invoice amount
        EditText invoiceAmount = (EditText)findViewById(R.id.billAmount);
        if (invoiceAmount != null) {
            invoiceAmount.setText(NumberUtils.formatted(result.Rechnung));
        }

        // handle "Next" button click
        Button nextButton = (Button)findViewById(R.id.btnNext);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(SingleResultActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });

        // handle "Info" button click
        ImageButton infoButton = (ImageButton)findViewById(R.id.footer_info_button);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SingleResultActivity.this, HelpActivity.class);
                intent.putExtra("anchor", "berechnung");
                startActivity(intent);
            }
        });

        // handle "Back" button click
        Button backButton = (Button)findViewById(R.id.btnBack);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SingleResultActivity.this, SingleCalculationActivity.class);
                startActivity(intent);
            }
        });

        // set diagram info texts
        setContent(result.Rechnung_ESt, result.Rechnung_SV, result.Rechnung_IhnenBleibt);
    }

    /**
     * Fills the three amount labels and registers a layout listener that sets the height of each
     * diagram bar. Tax and social insurance are shown as deductions with a minus sign, and the
     * remainder is shown without one.
     */
    public void setContent(final double EST, final double SV, final double ME) {
        final LinearLayout diagram = (LinearLayout)findViewById(R.id.diagram);

        final RelativeLayout layoutEST = (RelativeLayout)diagram.findViewById(R.id.layout_EST);
        final RelativeLayout layoutSV = (RelativeLayout)diagram.findViewById(R.id.layout_SV);
        final RelativeLayout layoutME = (RelativeLayout)diagram.findViewById(R.id.layout_ME);

        final TextView textViewEST = (TextView)findViewById(R.id.EST_textview);
        final TextView textViewSV = (TextView)findViewById(R.id.SV_textview);
        final TextView textViewME = (TextView)findViewById(R.id.ME_textview);

        textViewEST.setText("-€ " + NumberUtils.formatted((float) EST));
        textViewSV.setText("-€ " + NumberUtils.formatted((float)SV));
        textViewME.setText("€ " + NumberUtils.formatted((float)ME));

        ImageButton infoButton = (ImageButton)findViewById(R.id.SV_info_button);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                svInfoButtonPressed();
            }
        });

        // Sets the height of each element based on the height
        // of the surrounding layout
        diagram.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                int fullHeight = diagram.getMeasuredHeight();

                // workarround: set HM weight to keep small HMs scalable
                double valueSum = Math.abs(EST) + Math.abs(SV) + Math.abs(ME);

                // so linearLayout is only full filled when at least the minimum hm exists
                double minHM = 0.1;
                double hmEST = Math.max(minHM, Math.abs(EST) / valueSum);
                double hmSV = Math.max(minHM, Math.abs(SV) / valueSum);
                double hmME = Math.max(minHM, Math.abs(ME) / valueSum);

                // set other hms to zero and clear displayed text
                if(EST == 0) {
                    hmEST=0;
                    textViewEST.setText("");
                }
                if(SV == 0) {
                    hmSV=0;
                    textViewSV.setText("");
                }
                // A negative remaining amount keeps its bar, sized by absolute value, and is shown
                // in dark red.
                if(ME<0) {
                    textViewME.setTextColor(getResources().getColor( R.color.wko_dark_red ));
                }

                //scale hm to scale if too small
                ViewGroup.LayoutParams paramsEST = layoutEST.getLayoutParams();
                // Heights are truncated to whole pixels by the int cast.
                paramsEST.height = (int)(fullHeight  * hmEST);
                layoutEST.setLayoutParams(paramsEST);

                ViewGroup.LayoutParams paramsSV = layoutSV.getLayoutParams();
                paramsSV.height =(int)(fullHeight * hmSV);
                layoutSV.setLayoutParams(paramsSV);

                ViewGroup.LayoutParams paramsME = layoutME.getLayoutParams();
                paramsME.height = (int)(fullHeight * hmME);
                layoutME.setLayoutParams(paramsME);

            }
        });
    }

    /**
     * Opens the help screen at its "sv" anchor. The footer info button uses "berechnung" instead.
     */
    private void svInfoButtonPressed() {
        Intent intent = new Intent(this, HelpActivity.class);
        intent.putExtra("anchor", "sv");
        startActivity(intent);
    }
}
