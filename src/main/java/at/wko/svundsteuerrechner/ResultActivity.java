/*
 * Result screen for one calculation. It reads the GSVG_STEUER passed as the "result" extra, fills
 * in the invoice, SV, income-tax and remaining amounts plus the assessment bases, and picks info
 * texts by the result's values. Info buttons push HelpActivity at a chosen anchor onto the
 * enclosing ActivityStackCalculate. Back and next calculation both just finish this screen.
 */
package at.wko.svundsteuerrechner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import at.wko.svundsteuerrechner.connection.GSVG_STEUER;
import at.wko.svundsteuerrechner.util.NumberUtils;

public class ResultActivity extends Activity {

	/**
	 * Static, so it keeps counting across instances; each pushed help screen gets a fresh id such
	 * as "HelpActivity1", then "HelpActivity2".
	 */
	private static int helpCounter = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.result);

		Button btnBack = (Button) findViewById(R.id.btnBack);

		btnBack.setVisibility(View.VISIBLE);
		btnBack.setText(R.string.tab_title_calculate);

		// The starting activity must put this extra; without it, result is null and the first
		// field access below throws.
		GSVG_STEUER result = (GSVG_STEUER) getIntent().getSerializableExtra("result");

		TextView tvRechnung = (TextView) findViewById(R.id.tv_rechnung);
		TextView tvRechnungSV = (TextView) findViewById(R.id.tv_rechnung_sv);
		TextView tvRechnungESt = (TextView) findViewById(R.id.tv_rechnung_est);
		TextView tvRechnungIhnenBleibt = (TextView) findViewById(R.id.tv_rechnung_ihnen_bleibt);

		String rechnung = NumberUtils.formatted(result.Rechnung);
		String rechnungSV = NumberUtils.formatted(result.Rechnung_SV);
		String rechnungESt = NumberUtils.formatted(result.Rechnung_ESt);
		String rechnungIhnenBleibt = NumberUtils.formatted(result.Rechnung_IhnenBleibt);

		tvRechnung.setText(rechnung);
		tvRechnungSV.setText(rechnungSV);
		tvRechnungESt.setText(rechnungESt);
		tvRechnungIhnenBleibt.setText(rechnungIhnenBleibt);

		TextView tvResultInfo01 = (TextView) findViewById(R.id.tv_result_info_01);

		// Zero or negative income tax selects the shorter text, which names only the SV amount.
		if (result.Rechnung_ESt > 0) {
			tvResultInfo01.setText(getString(R.string.result_info_01, rechnungSV, rechnungESt));
		} else {
			tvResultInfo01.setText(getString(R.string.result_info_01a, rechnungSV));
		}

		TextView tvResultInfo02 = (TextView) findViewById(R.id.tv_result_info_02);

		if (result.Jungunternehmer) {
			tvResultInfo02.setText(getString(R.string.result_info_02, result.Jahr));
		} else {
			tvResultInfo02.setText(getString(R.string.result_info_02a, result.Jahr));
		}

		TextView tvBemessungSV = (TextView) findViewById(R.id.tv_bemessung_sv);
		TextView tvBemessungESt = (TextView) findViewById(R.id.tv_bemessung_est);

		tvBemessungSV.setText(NumberUtils.formatted(result.Bemessung_SV));
		tvBemessungESt.setText(NumberUtils.formatted(result.Bemessung_ESt));

		TextView tvResultInfo03 = (TextView) findViewById(R.id.tv_result_info_03);

		tvResultInfo03.setText(getString(R.string.result_info_03, NumberUtils.formatted(result.Bemessung_Nachzahlung)));
		Button btnResultInfo03 = (Button) findViewById(R.id.btn_result_info_03);

		// The text and its button stay visible only for a positive Nachzahlung base; 0 or less
		// hides both.
		if (result.Bemessung_Nachzahlung <= 0) {
			tvResultInfo03.setVisibility(View.GONE);
			btnResultInfo03.setVisibility(View.GONE);
		}
	}

	public void onBack(View v) {
		finish();
	}

	public void onNextCalculation(View v) {
		finish();
	}

	public void onResultInfo01(View v) {
		openHelp("berechnung");
	}

	public void onResultInfo02(View v) {
		openHelp("sv");
	}

	public void onResultInfo03(View v) {
		openHelp("gruendung");
	}

	private void openHelp(String anchor) {
		// Built with the parent as context; the parent must be an ActivityStackCalculate, or the
		// cast below throws ClassCastException.
		Intent i = new Intent(getParent(), HelpActivity.class);
		i.putExtra("anchor", anchor);

		ActivityStackCalculate stack = (ActivityStackCalculate) getParent();
		// Post-increment: the id uses the current value, then the counter goes up.
		stack.push(HelpActivity.class.getSimpleName() + helpCounter++, i);
	}

}
