/*
 * Shows the outcome of a yearly social-insurance and income-tax calculation. onCreate reads a
 * GSVG_STEUER from the launching intent, fills the header, the footer sentence and the turnover
 * line, and wires the navigation buttons to other activities. It then hands the expenditure stored
 * in SVRechnerPreferences and four amounts from the result to setContent. setContent writes the
 * labels of a five-bar diagram at once and sets the bar heights in a layout listener, because the
 * diagram's measured height is only known after layout. The info buttons open HelpActivity with an
 * "anchor" extra naming the help section.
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.wko.svundsteuerrechner.connection.GSVG_STEUER;
import at.wko.svundsteuerrechner.preferences.SVRechnerPreferences;
import at.wko.svundsteuerrechner.util.NumberUtils;

public class YearResultActivity extends Activity {

	private static int helpCounter = 1;


	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.year_result);

        // The launching intent must carry a GSVG_STEUER under the key "result"; the next line
        // calls toString on it with no null check, so a missing extra ends onCreate with an
        // exception.
        final GSVG_STEUER result = (GSVG_STEUER)getIntent().getSerializableExtra("result");

		Log.d("YearResultActivity", result.toString());

		// header
		TextView tv = (TextView) findViewById(R.id.header_text_view);
		if (tv != null){
            tv.setText(R.string.result_year_header);
        }

        // Textview in footer
        tv = (TextView)findViewById(R.id.textview_footer);

        // Chooses one of two footer texts: a positive expected follow-up payment is announced
        // alone, while zero or a negative value shows the sum of income tax and social insurance
        // instead.
        if (result.Bemessung_Nachzahlung > 0){
            tv.setText("In den Folgejahren ist eine Nachzahlung zur Sozialversicherung in Höhe von " +
                    "€ " + NumberUtils.formatted(result.Bemessung_Nachzahlung) +
                    " zu erwarten.");
        }
        else{
            // Added in float, as both fields are float; e.g. 1200.5 + 3400 gives 4600.5 for the
            // sentence.
            float res = result.Bemessung_ESt + result.Bemessung_SV;
            tv.setText("Ihre Abgaben für Sozialversicherung und Einkommenssteuer* betragen " +
                    "€ " + NumberUtils.formatted(res) +
                    ". Mit den angeführten Sozialversicherungsabgaben ist der Gesamtbetrag für " +
                    "dieses Geschäftsjahr abgedeckt und es fallen keine Nachzahlungen zur " +
                    "Sozialversicherung an. \n" +
                    "*ESt nur bei Überschreitung der steuerfreien Einkunftsgrenze");
        }

		// Button can be clicked (goes to MainActivity)
        Button nextButton = (Button)findViewById(R.id.btnNext);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts MainActivity with a plain intent carrying no extras.
                Intent intent = new Intent(YearResultActivity.this, MainActivity.class);
                YearResultActivity.this.startActivity(intent);
            }
        });

		// estimated annual turnover
		tv = (TextView) findViewById(R.id.annualTurnover);
		if (tv != null) {
			// Passing true selects NumberUtils.formatted rather than formattedWithoutComma; a
			// turnover that was never saved shows the stored default of 0.
			tv.setText("€ " + SVRechnerPreferences.getEstimatedAnnualTurnoverFormatted(this, true));
		}

		// if info button is clicked, go to founding of company
		ImageButton infoButton = (ImageButton)findViewById(R.id.footer_info_button);
		infoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// go to entry helpActivity
				Intent intent = new Intent(YearResultActivity.this, HelpActivity.class);
				// The "anchor" extra tells HelpActivity which section to open, here "gruendung".
				intent.putExtra("anchor", "gruendung");
				YearResultActivity.this.startActivity(intent);
			}

		});

        //Back Button to return to YearCalculationActivity
        Button backButton = (Button)findViewById(R.id.btnBack);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d("backbutton", "go back ");
                // Returns by starting YearCalculationActivity with a plain intent; no result data
                // is passed to it.
                Intent intent = new Intent(YearResultActivity.this, YearCalculationActivity.class);
                YearResultActivity.this.startActivity(intent);
            }
        });

		// Expenditure comes from the stored preferences, not from the result object; the float
		// fields are widened to double for setContent.
		setContent(SVRechnerPreferences.getEstimatedAnnualExpenditure(this),
                result.Bemessung_ESt,
                result.Bemessung_SV,
                result.Bemessung_Nachzahlung,
                result.Bemessung_IhnenBleibt);


	}

	/**
	 * Writes the five amount labels right away and defers the bar heights to a global layout
	 * listener on the diagram. Outgoing, est, sv and additionalPay get a "€ -" prefix, while me
	 * gets only "€ ". All bar and label ids must exist in the year_result layout, because none of
	 * these lookups is null-checked.
	 */
	public void setContent(double outgoing, double est, double sv, double additionalPay, double me) {

		final LinearLayout diagram = (LinearLayout) this.findViewById(R.id.diagram);
		final RelativeLayout layoutOutgoing = (RelativeLayout) diagram.findViewById(R.id.layout_outgoing);
		final RelativeLayout layoutEST = (RelativeLayout) diagram.findViewById(R.id.layout_EST);
		final RelativeLayout layoutSV = (RelativeLayout) diagram.findViewById(R.id.layout_SV);
		final RelativeLayout layoutAdditionalPay = (RelativeLayout) diagram.findViewById(R.id.layout_additional_payment);
		final RelativeLayout layoutME = (RelativeLayout) diagram.findViewById(R.id.layout_ME);

		final TextView textViewOutgoing = (TextView) this.findViewById(R.id.outgoing_textview);
		final TextView textViewEST = (TextView) this.findViewById(R.id.EST_textview);
		final TextView textViewSV = (TextView) this.findViewById(R.id.SV_textview);
		final TextView textViewAdditionalPay = (TextView) this.findViewById(R.id.additional_payment_textview);
		final TextView textViewME = (TextView) this.findViewById(R.id.ME_textview);

        // setting the text fields of diagram
        textViewOutgoing.setText("€ -" + NumberUtils.formatted((float) outgoing));
        textViewEST.setText("€ -" + NumberUtils.formatted((float) est));
        textViewSV.setText("€ -" + NumberUtils.formatted((float) sv));
        textViewAdditionalPay.setText("€ -" + NumberUtils.formatted((float) additionalPay));
        textViewME.setText("€ " + NumberUtils.formatted((float) me));

        //info button can be clicked
        final ImageButton svInfoButton = (ImageButton) findViewById(R.id.SV_info_button);
        svInfoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				svInfoButtonPressed();
			}
		});

        final ImageButton estPaymentInfoButton = (ImageButton) findViewById(R.id.EST_info_button);
        estPaymentInfoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				estPaymentInfoButtonPressed();
			}
		});

		// The listener runs after layout passes, when the diagram's measured height is known;
		// setLayoutParams inside it requests a new layout of the bars.
		ViewTreeObserver vto = diagram.getViewTreeObserver();

		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {

				// height in diagram where the bar is displayed
				int fullHeight = diagram.getMeasuredHeight() -15;

                // Sum of absolute amounts, so each share below lies between 0 and 1 and the
                // unadjusted shares add up to 1; a negative me still counts by its size.
                double fullMoney = (Math.abs(est) + Math.abs(sv) + Math.abs(me) + Math.abs(additionalPay)
                        + Math.abs(outgoing));

                // minimum share of a visible bar
                double minimumPercent = 0.1;
                // share added by raising bars to the minimum
                double difference = 0.0;

                // percentage calculations for bar heights
                double percentOutgoing = Math.abs(outgoing) / fullMoney;
				double percentEST = Math.abs(est) / fullMoney;
				double percentSV = Math.abs(sv) / fullMoney;
                double percentAdditionalPay = Math.abs(additionalPay) / fullMoney;
                double percentME = Math.abs(me) / fullMoney;


                // if money is 0, then the bar is 0
				if (est == 0) {
					// Forcing the share to 0 and clearing the label means a zero amount shows
					// neither a bar nor text.
					percentEST = 0;
					textViewEST.setText("");
				}
				if (sv == 0) {
					percentSV = 0;
					textViewSV.setText("");
				}
				if (additionalPay == 0){
					percentAdditionalPay = 0;
					textViewAdditionalPay.setText("");
				}
				if (outgoing == 0){
					percentOutgoing = 0;
					textViewOutgoing.setText("");
				}

				// visible bars get at least the minimum height
				if (percentOutgoing < minimumPercent && percentOutgoing > 0) {
					difference += minimumPercent - percentOutgoing;
					percentOutgoing = minimumPercent;
				}
				if (percentEST < minimumPercent && percentEST > 0) {
					difference += minimumPercent - percentEST;
					percentEST = minimumPercent;
				}
				if (percentSV < minimumPercent && percentSV > 0) {
					difference += minimumPercent - percentSV;
					percentSV = minimumPercent;
				}
				if (percentAdditionalPay < minimumPercent && percentAdditionalPay > 0) {
					difference += minimumPercent - percentAdditionalPay;
					percentAdditionalPay = minimumPercent;
				}
				// the ME bar is always shown
				if (percentME < minimumPercent) {
					difference += minimumPercent - percentME;
					percentME = minimumPercent;
					// A negative amount whose share was raised is labelled as zero instead of with
					// its sign; with a share of 0.1 or more the label keeps the value written
					// earlier.
					if (me < 0) {
						textViewME.setText("€ 0,00");
					}
				}

				// the outgoing bar is shrunk by the added share
				if (difference > 0) {
					// Only the outgoing bar makes room for raised bars, and it is scaled rather
					// than reduced by the amount: a share of 0.5 with 0.05 added elsewhere becomes
					// 0.5 × 0.95 = 0.475.
					percentOutgoing *= 1.0 - difference;
				}

					// Set height of the bars
					ViewGroup.LayoutParams paramsOutgoing = layoutOutgoing.getLayoutParams();
					// Example with a 500 px bar area: outgoing 10000, est 2000, sv 3000,
					// additionalPay 0 and me 35000 give fullMoney 50000 and shares 0.2, 0.04,
					// 0.06, 0 and 0.7. Est and sv are raised to 0.1, so difference is 0.1, and
					// outgoing becomes 0.2 × 0.9 = 0.18. The heights are then 90, 50, 50, 0 and
					// 350 px, each truncated by the int cast.
					paramsOutgoing.height = (int) (fullHeight * percentOutgoing);
					layoutOutgoing.setLayoutParams(paramsOutgoing);

				// Set height of the bars
				ViewGroup.LayoutParams paramsEST = layoutEST.getLayoutParams();
				paramsEST.height = (int) (fullHeight * percentEST);
				layoutEST.setLayoutParams(paramsEST);

				// Set height of the bars
				ViewGroup.LayoutParams paramsSV = layoutSV.getLayoutParams();
				paramsSV.height = (int) (fullHeight * percentSV);
				layoutSV.setLayoutParams(paramsSV);

				// Set height of the bars
				ViewGroup.LayoutParams paramsAdditionalPay = layoutAdditionalPay.getLayoutParams();
				paramsAdditionalPay.height = (int) (fullHeight * percentAdditionalPay);
				layoutAdditionalPay.setLayoutParams(paramsAdditionalPay);

				// Set height of the bars
				ViewGroup.LayoutParams paramsME = layoutME.getLayoutParams();
				paramsME.height = (int) (fullHeight * percentME);
				layoutME.setLayoutParams(paramsME);

			}
		});
	}

	/**
	 * if SV info button is pressed
	 */
	public void svInfoButtonPressed() {
		// Same pattern as the footer info button with anchor "sv"; estPaymentInfoButtonPressed
		// below uses "berechnung".
		Intent intent = new Intent(this, HelpActivity.class);
		intent.putExtra("anchor", "sv");
		startActivity(intent);
	}

	/**
	 * if EST info button is pressed
	 */
	public void estPaymentInfoButtonPressed() {
		Intent intent = new Intent(this, HelpActivity.class);
		intent.putExtra("anchor", "berechnung");
		startActivity(intent);
	}


}
