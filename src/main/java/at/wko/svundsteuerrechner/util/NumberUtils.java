/*
 * Formats floats as grouped decimal strings and parses typed number strings back into floats. The
 * formatters read a shared static locale, which setLocale can replace; the parsers ignore it and
 * handle '.' and ',' themselves. Any parse failure, including null input, is logged and yields
 * 0.0f.
 */
package at.wko.svundsteuerrechner.util;

import android.util.Log;

import java.text.DecimalFormat;
import java.util.Locale;

public class NumberUtils {

    private static final boolean D = false;
    private static final String TAG = NumberUtils.class.getSimpleName();

    /**
     * Read on every format call, so setLocale affects all later calls.
     */
    private static Locale locale = Locale.GERMAN;

    private NumberUtils() {
    }

    public static void setLocale(Locale locale) {
        NumberUtils.locale = locale;
    }
    
    public static String formatted(float number) {
        DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance(locale);
        // Separators come from the locale: under German, 1234.5 becomes "1.234,50".
        df.applyPattern("#,###,##0.00");
        return df.format(number);
    }

    public static String formattedWithoutComma(float number) {
        DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance(locale);
        df.applyPattern("#,###,##0");
        return df.format(number);
    }

    public static float parseFloat(String value) {

        float result = 0.0f;

        try {
            // both separators present: '.' groups thousands, ',' marks decimals
            if (value.contains(",") && value.contains(".")) {
                // "1.234,56" becomes "1234.56".
                result = Float.parseFloat(value.replace(".", "").replace(",", "."));
            } else {
                // A single separator is treated as decimal: "1,5" and "1.5" both give 1.5.
                result = Float.parseFloat(value.replace(",", "."));
            }
        } catch (Exception e) {
             Log.e(TAG, String.format("error during parsing of value: %s", value), e);
        }

        return result;
    }

    public static float parseFloatAllElements(String value) {

        float result = 0.0f;

        try {
            // strips separators and the euro sign entirely before parsing
            if (value.contains(",") || value.contains(".") || value.contains("\u20ac")) {
                // Every separator is dropped, so "1.234,56" parses as 123456.
                result = Float.parseFloat(value.replace(".", "").replace(",", "").replace("€", ""));
            } else {
                result = Float.parseFloat(value.replace(",", "."));
            }
        } catch (Exception e) {
             Log.e(TAG, String.format("error during parsing of value: %s", value), e);
        }

        return result;
    }
}
