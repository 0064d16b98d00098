/*
 * Base activity for the calculation screens. It keeps the estimated annual turnover and
 * expenditure in step with SVRechnerPreferences, sends one calculation request to a web service,
 * and hands the parsed GSVG_STEUER to showResult, which a subclass has to override. The estimates
 * are read from preferences in onResume, with invoiceAmount reset to 0, and written back in
 * onPause and during onCalculate. onCalculate first checks connectivity, then shows a progress
 * dialog, raises the turnover estimate if needed and builds a slash-separated request path from
 * preferences and fields. It then issues an asynchronous GET whose handler adds the billed amount,
 * stores values, shows the result or an error dialog, and finally closes the progress dialog.
 */
package at.wko.svundsteuerrechner;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import at.wko.svundsteuerrechner.connection.GSVG_STEUER;
import at.wko.svundsteuerrechner.connection.SVRechnerHttpClient;
import at.wko.svundsteuerrechner.preferences.SVRechnerPreferences;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import flexjson.JSONDeserializer;

import java.util.Calendar;

public class CalculateActivity extends Activity {
	private static final String TAG = CalculateActivity.class.getSimpleName();

	/**
	 * One deserializer instance is shared by every instance of this class and by every response.
	 */
	private static final JSONDeserializer<GSVG_STEUER> DESERIALIZER = new JSONDeserializer<GSVG_STEUER>();

	/**
	 * Ids passed to showDialog and mapped to their error dialogs in onCreateDialog.
	 */
	protected static final int DIALOG_CALCULATION_ERROR = 38808;
	protected static final int DIALOG_NO_DATA_CONNECTION_ERROR = 38809;

	private ProgressDialog progressDialog;

	protected float estimatedAnnualTurnover;
	protected float estimatedAnnualExpenditure;

	protected float invoiceAmount; // Rechnungsbetrag der aktuellen Rechnung

	/**
	 * Grows by result.Rechnung after each successful calculation; the storeValues shown here does
	 * not write it, so it lives only in this instance.
	 */
	protected float alreadyBilled; // Summe der bereits verrechneten
									// Rechnungsbeträge

	private static int resultCounter = 1;

	/**
	 * Server codes for the contribution groups, indexed by the position that
	 * SVRechnerPreferences.getContributionGroup returns.
	 */
	private String[] contributionGroupValues;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		contributionGroupValues = getResources().getStringArray(R.array.contribution_group_values);

	}

	@Override
	protected void onResume() {
		super.onResume();

		readValues();
	}

	@Override
	protected void onPause() {
		super.onPause();

		storeValues();
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == DIALOG_CALCULATION_ERROR) {
			return createErrorDialog(R.string.connection_error_title, R.string.calculation_error_message);
		}

		else if (id == DIALOG_NO_DATA_CONNECTION_ERROR) {
			return createErrorDialog(R.string.connection_error_title, R.string.no_data_connection_error_message);
		}

		return super.onCreateDialog(id);
	}

	protected Dialog createErrorDialog(int titleResId, int messageResId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(titleResId);
		builder.setMessage(messageResId);
		// Not cancelable, so the dialog closes only through the OK button.
		builder.setCancelable(false);

		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		return builder.create();
	}

	/**
	 * Returns false when there is no active network, where NetworkInfo is null; a network that is
	 * still connecting counts as online, so a request can still end in onFailure.
	 */
	private boolean isOnline() {

		boolean isOnline = false;

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			isOnline = true;
		}
		return isOnline;
	}

	protected void onCalculate(View v) {
		if (!isOnline()) {
			showDialog(DIALOG_NO_DATA_CONNECTION_ERROR);
		}

		else {
			showProgressDialog();
			// Must run before the preferences are read below, because it raises and stores the
			// turnover, so jahresumsatz picks up the raised value; with invoice 5000 and estimate
			// 3000, 5000 is sent.
			checkEstimatedAnnualTurnover();
			storeValues();

			int jahr; // das aktuelle Jahr
			String beitragsgruppe; // Beitragsgruppe
			boolean jungunternehmer; // wird immer mit false parametriert
			int unternehmensjahr; // Unternehmensjahr
			int gruendungsmonat; // Gründungsmonat
			int gruendungsjahr; // Gründungsjahr
			float rechnungsbetrag; // Rechnungsbetrag d. aktuellen Rechnung
			float jahresumsatz; // geschätzter Jahresumsatz
			float jahresaufwand; // geschätzte Jahresausgaben (Betriebsausgaben)
			float verbrauchteGrundlage; // verbrauchte Gründungsgrundlage
			float bezahlteBeitraege; // bezahlte Beiträge an die SVA werden mit 0
										// parametriert
			float investitionen; // investierter Betrag
			boolean gewinnfreibetragBeachten; // wird immer mit true
												// parametriert

			// 1. Jahr ermitteln
			Calendar cal = Calendar.getInstance();
			jahr = cal.get(Calendar.YEAR);

			// 2. Beitragsgruppe ermitteln
			int bg = SVRechnerPreferences.getContributionGroup(this);
			// Throws ArrayIndexOutOfBoundsException if the stored index lies outside the values
			// array.
			beitragsgruppe = contributionGroupValues[bg];

			// 3. Jungunternehmer - immer false
			jungunternehmer = false;

			// 4. ohne Unternehmensjahr
			unternehmensjahr = 0;

			// 5. Gründungsmonat (1-12) und Gründungsjahr ermitteln
			gruendungsmonat = SVRechnerPreferences.getFoundingMonth(this) + 1;
			// The month above is stored zero-based, so adding 1 maps a stored 0 to 1 for January
			// and 11 to 12 for December.
			gruendungsjahr = SVRechnerPreferences.getFoundingYear(this);

			// 6. Rechnungsbetrag ermitteln
			rechnungsbetrag = invoiceAmount;

			// Read back from preferences, not from the field, after storeValues has written the
			// field.
			jahresumsatz = SVRechnerPreferences.getEstimatedAnnualTurnover(this);

			// 7. Jahresaufwand
			jahresaufwand = SVRechnerPreferences.getEstimatedAnnualExpenditure(this);

			// 8. verbrauchte Gründungsgrundlage -> immer 0
			verbrauchteGrundlage = 0;

			// 10. bezahlte Beiträge -> immer 0
			bezahlteBeitraege = 0;

			// 11. investierter Betrag
			// 12. Gewinnfreibetrag beachten - immer -> true
			investitionen = 0;
			gewinnfreibetragBeachten = true;

			// Builds the path
			// year/group/false/0/month/foundingYear/invoice/turnover/expenditure/0.0/0.0/0.0/true/token;
			// floats print in Java's default form, so an invoice of 1500 appears as 1500.0.
			StringBuilder sb = new StringBuilder();

			sb.append(jahr).append("/");
			sb.append(beitragsgruppe).append("/");
			sb.append(jungunternehmer).append("/");
			sb.append(unternehmensjahr).append("/");
			sb.append(gruendungsmonat).append("/");
			sb.append(gruendungsjahr).append("/");
			sb.append(rechnungsbetrag).append("/");
			sb.append(jahresumsatz).append("/");
			sb.append(jahresaufwand).append("/");
			sb.append(verbrauchteGrundlage).append("/");
			sb.append(bezahlteBeitraege).append("/");
			sb.append(investitionen).append("/");
			sb.append(gewinnfreibetragBeachten).append("/");

			// Security token
			String securityToken = "YOUR_SECURITY_TOKEN";

			// Appended last so the log line below can cut exactly its length from the end and
			// still log every other segment, including the final slash.
			sb.append(securityToken);

			// Security token nicht ins Log schreiben
			Log.d(TAG, "URL: " + sb.substring(0, sb.length() - securityToken.length()));

			// The callbacks run after onCalculate has returned; onFinish follows both success and
			// failure, so the progress dialog is closed in either case.
			SVRechnerHttpClient.get(sb.toString(), new RequestParams(), new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					Log.d(TAG, "onSuccess");
					// A null body shows neither a result nor an error dialog; only onFinish closes
					// the progress dialog.
					if (response != null) {
						try {
							GSVG_STEUER result = DESERIALIZER.deserialize(response, GSVG_STEUER.class);
							// Added before showResult so a subclass sees the updated running
							// total; storeValues then writes the estimates again.
							alreadyBilled += result.Rechnung;
							storeValues();
							showResult(result);
						} catch (Exception ex) {
							Log.e(TAG, "error reading the calculation", ex);
							showDialog(DIALOG_CALCULATION_ERROR);
						}
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					Log.e(TAG, "error during calculation", error);
					showDialog(DIALOG_CALCULATION_ERROR);
				}

				@Override
				public void onFinish() {
					Log.d(TAG, "onFinish");
					dismissProgressDialog();
				};
			});
		}
	}

	/**
	 * Subclasses must override this to display the result; this base version throws, and the catch
	 * in onSuccess turns that into the error dialog.
	 */
	protected void showResult(GSVG_STEUER result) {
		throw new ArithmeticException("This method must be overwritten!");
	}

	// geschätzten Jahresumsatz und Jahresaufwand speichern
	protected void storeValues() {
		Log.d(TAG, "storeValues");

		SVRechnerPreferences.setEstimatedAnnualTurnover(this, estimatedAnnualTurnover);
		SVRechnerPreferences.setEstimatedAnnualExpenditure(this, estimatedAnnualExpenditure);
	}

	private void readValues() {
		Log.d(TAG, "readValues");

		// Each resume starts with no current invoice amount, while the turnover and expenditure
		// estimates carry over through preferences.
		invoiceAmount = 0;
		estimatedAnnualTurnover = SVRechnerPreferences.getEstimatedAnnualTurnover(this);
		estimatedAnnualExpenditure = SVRechnerPreferences.getEstimatedAnnualExpenditure(this);
	}

	protected void showProgressDialog() {
		Log.d(TAG, "showProgressDialog()");
		// A non-null field means a dialog is already up, so repeated calls do not stack dialogs;
		// the new one is indeterminate, not cancelable, and has an empty title.
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(this, "", getString(R.string.loading_data), true, false);
		} else {
			Log.d(TAG, "progressDialog already showing");
		}
	}

	protected void dismissProgressDialog() {
		Log.d(TAG, "dismissProgressDialog()");
		// The field is cleared only after dismissing, so the next showProgressDialog creates a new
		// dialog; a dialog that is not showing stays in the field.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		} else {
			Log.w(TAG, progressDialog == null ? "progressDialog was null" : "progress dialog is NOT showing");
		}
	}

	protected void hideKeyboard(IBinder windowToken) {

		((InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(windowToken, 0);
	}

	// Wenn der aktuelle Rechnungsbetrag höher ist als der geschätzte
	// Jahresumsatz,
	// dann geschätzten Jahresumsatz auf den Rechnungsbetrag erhöhen!

	private void checkEstimatedAnnualTurnover() {

		// Only raises the estimate, never lowers it, and stores it at once so preferences hold the
		// new value.
		if (invoiceAmount > estimatedAnnualTurnover) {
			estimatedAnnualTurnover = invoiceAmount;
			storeValues();
		}
	}

}
