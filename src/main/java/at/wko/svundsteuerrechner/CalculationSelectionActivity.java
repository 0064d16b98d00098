/*
 * Calculation menu screen: two buttons open the single and the yearly calculation activities, and
 * an info button opens help at the "berechnung" anchor. The footer shows the stored yearly
 * social-insurance and income-tax totals when either one is above zero.
 */
package at.wko.svundsteuerrechner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import at.wko.svundsteuerrechner.preferences.SVRechnerPreferences;

public class CalculationSelectionActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calculate_selection);

		TextView headerTitle = (TextView) findViewById(R.id.header_text_view);
		if (headerTitle != null) {
			headerTitle.setText(R.string.calculation_header);
		}
		
		// The layout must define single_button, year_button and info_button; otherwise
		// findViewById returns null and setOnClickListener below throws.
		ImageButton singleButton = (ImageButton) findViewById(R.id.single_button);
		ImageButton yearButton = (ImageButton) findViewById(R.id.year_button);

		singleButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(CalculationSelectionActivity.this, SingleCalculationActivity.class);

				startActivity(i);

			}
		});

		yearButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(CalculationSelectionActivity.this, YearCalculationActivity.class);

				startActivity(i);

			}
		});

		ImageButton infoButton = (ImageButton) findViewById(R.id.info_button);

		infoButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CalculationSelectionActivity.this, HelpActivity.class);
				// HelpActivity appends this value to its page URL as a fragment and shows its back
				// button whenever the extra is present.
				intent.putExtra("anchor", "berechnung");
				startActivity(intent);
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Read on each resume, so totals stored by a calculation show when the stack returns here.
		TextView textView = (TextView) findViewById(R.id.textview_footer);
		
		// Aktuelle Gesamtsteuer / Gesamtbeitrag anzeigen:
		float GesamtSV = SVRechnerPreferences.getTotalSV(this) ; 
		float GesamtEST = SVRechnerPreferences.getTotalEST(this);
		
		// Both totals at 0 or below show the no-data text; otherwise both are shown formatted,
		// even when one of them is zero.
		if (GesamtEST > 0 || GesamtSV > 0 ) {
			textView.setText("Aktuelle jährliche Abgaben:\n" +
					         "SV-Beitrag " + SVRechnerPreferences.getTotalSVFormatted(this,true) + "\n" +
					         "Einkommensteuer " + SVRechnerPreferences.getTotalESTFormatted(this,true));
		} else {
			textView.setText("Sie haben noch keine Daten eingegeben.");
		}
	}

}
