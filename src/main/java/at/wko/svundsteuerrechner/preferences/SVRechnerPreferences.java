/*
 * Stores the calculator's user inputs and totals in one private SharedPreferences file through
 * static setter and getter pairs, so any code holding a Context reads the same values. Each setter
 * writes one key and commits immediately. Each getter returns a default when its key is absent,
 * with the founding month and year defaulting to the current date. The Formatted getters read the
 * stored float and render it with NumberUtils, choosing the variant by commaVisible where they
 * take that flag.
 */
package at.wko.svundsteuerrechner.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import at.wko.svundsteuerrechner.util.NumberUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SVRechnerPreferences {

	
	// Key values for the saving of the preferences
	private static final String SETTINGS_KEY_FIRST_START = "WKO.SVRechner.preferences.SVRechnerPreferences.SETTINGS_KEY_FIRST_START";
	private static final String SETTINGS_KEY_CONTRIBUTION_GROUP = "WKO.SVRechner.preferences.SVRechnerPreferences.SETTINGS_KEY_CONTRIBUTION_GROUP";
	private static final String SETTINGS_KEY_FOUNDING_MONTH = "WKO.SVRechner.preferences.SVRechnerPreferences.SETTINGS_KEY_FOUNDING_MONTH";
	private static final String SETTINGS_KEY_FOUNDING_YEAR = "WKO.SVRechner.preferences.SVRechnerPreferences.SETTINGS_KEY_FOUNDING_YEAR";
	private static final String SETTINGS_KEY_ALREADY_BILLED = "WKO.SVRechner.preferences.SVRechnerPreferences.SETTINGS_KEY_ALREADY_BILLED";
	private static final String SETTINGS_KEY_ESTIMATED_ANNUAL_TURNOVER = "WKO.SVRechner.preferences.SVRechnerPreferences.SETTINGS_KEY_ESTIMATED_ANNUAL_TURNOVER";
	private static final String SETTINGS_KEY_ESTIMATED_ANNUAL_EXPENDITURE = "WKO.SVRechner.preferences.SVRechnerPreferences.SETTINGS_KEY_ESTIMATED_ANNUAL_EXPENDITURE";
	private static final String SETTINGS_KEY_TOTAL_SV = "WKO.SVRechner.preferences.SVRechnerPreferences.SETTINGS_KEY_TOTAL_SV";
	private static final String SETTINGS_KEY_TOTAL_EST = "WKO.SVRechner.preferences.SVRechnerPreferences.SETTINGS_KEY_TOTAL_EST";


	/**
	 * Every accessor goes through this method, so all values live in the file named after the
	 * package plus "_preferences", the name Android's PreferenceManager uses for default shared
	 * preferences; MODE_PRIVATE limits the file to this app.
	 */
	private static final SharedPreferences getSharedPreferences(Context ctxt) {
		return ctxt.getSharedPreferences(ctxt.getPackageName() + "_preferences", Context.MODE_PRIVATE);		
	}

	/*
	 * Determine if this the first start
	 */
	public static final void setFirstStart(Context ctxt, boolean isFirstStart) {		
		// commit() writes synchronously, so the calling thread waits until the value is saved.
		getSharedPreferences(ctxt).edit().putBoolean(SETTINGS_KEY_FIRST_START, isFirstStart).commit();
	}
	
	public static final boolean isFirstStart(Context ctxt) {
		// Returns true until setFirstStart has stored false, for example on a fresh install.
		return getSharedPreferences(ctxt).getBoolean(SETTINGS_KEY_FIRST_START, true);
	}
	
	/*
	 * Set the contribution group (index!)
	 */
	public static final void setContributionGroup(Context ctxt, int index) {
		getSharedPreferences(ctxt).edit().putInt(SETTINGS_KEY_CONTRIBUTION_GROUP, index).commit();
	}
	
	public static final int getContributionGroup(Context ctxt) {
		// Defaults to index 0 when no group was stored.
		return getSharedPreferences(ctxt).getInt(SETTINGS_KEY_CONTRIBUTION_GROUP, 0);
	}
	
	/*
	 * Set the founding month (index!)
	 */
	public static final void setFoundingMonth(Context ctxt, int index) {
		getSharedPreferences(ctxt).edit().putInt(SETTINGS_KEY_FOUNDING_MONTH, index).commit();
	}
	
	public static final int getFoundingMonth(Context ctxt) {
		// -1 serves as the marker for an absent value.
		int month = getSharedPreferences(ctxt).getInt(SETTINGS_KEY_FOUNDING_MONTH, -1);
		// default: zero-based index of the current month
		if(month == -1) {
			DateFormat dateFormat = new SimpleDateFormat("MM");
			Date date = new Date();
			String s = dateFormat.format(date);
			// SimpleDateFormat with "MM" yields the month as "01" to "12", and subtracting 1 gives
			// the zero-based index, e.g. "03" becomes 2. This default is recomputed on each call
			// and never stored.
			month = Integer.parseInt(s)-1;
		}
		return month;
	}
	
	/*
	 * Set the founding year
	 */
	public static final void setFoundingYear(Context ctxt, int year) {
		getSharedPreferences(ctxt).edit().putInt(SETTINGS_KEY_FOUNDING_YEAR, year).commit();
	}
	
	public static final int getFoundingYear(Context ctxt) {
		// Without a stored year the current calendar year is returned, recomputed on every call,
		// so the default moves with the date.
		return getSharedPreferences(ctxt).getInt(SETTINGS_KEY_FOUNDING_YEAR, Calendar.getInstance().get(Calendar.YEAR));
	}
		
	/*
	 * Set the amount that has already been billed
	 */
	public static final void setAlreadyBilled(Context ctxt, float value) {
		getSharedPreferences(ctxt).edit().putFloat(SETTINGS_KEY_ALREADY_BILLED, value).commit();
	}

	public static final float getAlreadyBilled(Context ctxt) {
		// Defaults to 0 when nothing was stored.
		return getSharedPreferences(ctxt).getFloat(SETTINGS_KEY_ALREADY_BILLED, 0);
	}
	
	public static final String getAlreadyBilledFormatted(Context ctxt) {
		float f = getAlreadyBilled(ctxt);
		// Always uses NumberUtils.formatted; unlike the other Formatted getters it offers no
		// commaVisible choice.
		return NumberUtils.formatted(f);
	}
	
	/*
	 * Set the estimated annual turnover
	 */
	public static final void setEstimatedAnnualTurnover(Context ctxt, float value) {
		getSharedPreferences(ctxt).edit().putFloat(SETTINGS_KEY_ESTIMATED_ANNUAL_TURNOVER, value).commit();
	}
	
	public static final float getEstimatedAnnualTurnover(Context ctxt) {
		return getSharedPreferences(ctxt).getFloat(SETTINGS_KEY_ESTIMATED_ANNUAL_TURNOVER, 0);
	}
	
	public static final String getEstimatedAnnualTurnoverFormatted(Context ctxt, boolean commaVisible) {
		float f = getEstimatedAnnualTurnover(ctxt);
		// true selects NumberUtils.formatted and false selects formattedWithoutComma. The stored
		// float keeps about seven significant digits, so an amount such as 123456.78 may lose its
		// cents.
		return commaVisible ? NumberUtils.formatted(f) : NumberUtils.formattedWithoutComma(f);
	}
	
	/*
	 * Set the estimated annual expenditure
	 */
	public static final void setEstimatedAnnualExpenditure(Context ctxt, float value) {
		getSharedPreferences(ctxt).edit().putFloat(SETTINGS_KEY_ESTIMATED_ANNUAL_EXPENDITURE, value).commit();
	}
	
	public static final float getEstimatedAnnualExpenditure(Context ctxt) {
		// YearResultActivity reads this value as the outgoing bar of its diagram; the default is 0
		// when nothing was stored.
		return getSharedPreferences(ctxt).getFloat(SETTINGS_KEY_ESTIMATED_ANNUAL_EXPENDITURE, 0);
	}
	
	public static final String getEstimatedAnnualExpenditureFormatted(Context ctxt, boolean commaVisible) {
		float f = getEstimatedAnnualExpenditure(ctxt);
		return commaVisible ? NumberUtils.formatted(f) : NumberUtils.formattedWithoutComma(f);
	}
	
	/*
	 * Set the total SV
	 */
	public static final void setTotalSV(Context ctxt, float value) {
		getSharedPreferences(ctxt).edit().putFloat(SETTINGS_KEY_TOTAL_SV, value).commit();
	}
	
	public static final float getTotalSV(Context ctxt) {
		// Defaults to 0 when no total was stored.
		return getSharedPreferences(ctxt).getFloat(SETTINGS_KEY_TOTAL_SV, 0);
	}
	
	public static final String getTotalSVFormatted(Context ctxt, boolean commaVisible) {
		float f = getTotalSV(ctxt);
		return commaVisible ? NumberUtils.formatted(f) : NumberUtils.formattedWithoutComma(f);
	}
	
	/*
	 * Set the total EST
	 */
	public static final void setTotalEST(Context ctxt, float value) {
		getSharedPreferences(ctxt).edit().putFloat(SETTINGS_KEY_TOTAL_EST, value).commit();
	}
	
	public static final float getTotalEST(Context ctxt) {
		// Defaults to 0 when no total was stored.
		return getSharedPreferences(ctxt).getFloat(SETTINGS_KEY_TOTAL_EST, 0);
	}
	
	public static final String getTotalESTFormatted(Context ctxt, boolean commaVisible) {
		float f = getTotalEST(ctxt);
		return commaVisible ? NumberUtils.formatted(f) : NumberUtils.formattedWithoutComma(f);
	}
}
