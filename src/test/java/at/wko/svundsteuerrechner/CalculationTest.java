/*
 * Runs the single-invoice and year calculations end to end in Robolectric, against an HTTP server
 * that CalculationService starts once for the class and that is stopped after the last test.
 * Before each test, SVRechnerHttpClient is pointed at that server. Screens are built by starting
 * the intents the app queued, through Screens. Answers arrive on other threads, so awaitAnswer
 * runs the main looper until a screen or dialog shows. The tests then check the shown texts, the
 * totals stored in the preferences, and the dialogs for offline and failed requests.
 */
package at.wko.svundsteuerrechner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import at.wko.svundsteuerrechner.connection.GSVG_STEUER;
import at.wko.svundsteuerrechner.connection.SVRechnerHttpClient;
import at.wko.svundsteuerrechner.preferences.SVRechnerPreferences;
import at.wko.svundsteuerrechner.stub.CalculationService;
import at.wko.svundsteuerrechner.util.NumberUtils;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Calendar;

/**
 * The calculations end to end, against the stand-in calculation service over loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class CalculationTest {

	/**
	 * One server serves every test of the class, so a context added by one test stays on it until
	 * stopService runs.
	 */
	private static HttpServer service;
	private static String serviceUrl;

	private final Context context = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void startService() throws Exception {
		// The URL takes its port from the running server's address, not from the argument passed
		// to start.
		service = CalculationService.start(0);
		serviceUrl = "http://localhost:" + service.getAddress().getPort() + CalculationService.CONTEXT;
	}

	@AfterClass
	public static void stopService() {
		// A delay of 0 stops the server without waiting for open exchanges to finish.
		service.stop(0);
	}

	@Before
	public void pointAtService() {
		// The base URL is static and outlives a test, and
		// refusedRequestOrUnreadableAnswerShowsTheErrorDialog points it elsewhere, so it is set
		// again before every test.
		SVRechnerHttpClient.setBaseUrl(serviceUrl);
		// The result diagrams lay out again on every frame; frames come at a device's pace, not
		// all at once while the looper idles.
		ShadowChoreographer.setPaused(true);
		// With the choreographer paused, idling the looper by 16 ms delivers one frame;
		// yearWithoutBackPaymentShowsTheTotal relies on this to lay out its diagram once.
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * The result screens carry the service's answer in the "result" extra, so assertions compare
	 * the shown texts with the very numbers the screen received.
	 */
	private static GSVG_STEUER result(Activity shown) {
		return (GSVG_STEUER) shown.getIntent().getSerializableExtra("result");
	}

	/** Waits for the answer: a started screen or a dialog. */
	private static void awaitAnswer() throws InterruptedException {
		// The condition also holds when no dialog has been shown yet, because null is no
		// ProgressDialog. Screens.await gives up after 1000 rounds without failing, and the
		// assertions that follow then report the problem.
		Screens.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
				|| !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
	}

	/**
	 * Only progress dialogs that are still open fail this; an error dialog may stay open.
	 */
	private static void assertProgressClosed() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
		}
	}

	/**
	 * The root is built on its own, not inside the tab stack, and its single button only queues an
	 * intent. The controller is returned so that tests can pause and resume the single screen.
	 */
	private ActivityController<? extends Activity> singleCalculation() {
		CalculationSelectionActivity root = Robolectric.buildActivity(CalculationSelectionActivity.class).setup().get();
		root.findViewById(R.id.single_button).performClick();
		return Screens.start();
	}

	@Test
	public void singleInvoiceIsCalculatedByTheService() throws Exception {
		// These are stored before the single screen starts, because its header shows the estimated
		// turnover and expenditure when it is created.
		SVRechnerPreferences.setFoundingYear(context, 2015);
		SVRechnerPreferences.setEstimatedAnnualTurnover(context, 30000);
		SVRechnerPreferences.setEstimatedAnnualExpenditure(context, 2000);
		SVRechnerPreferences.setAlreadyBilled(context, 500);
		Activity single = singleCalculation().get();
		assertEquals("€ 30.000,00", text(single, R.id.year_money_plus));
		assertEquals("-€ 2.000,00", text(single, R.id.year_money_minus));

		// The typed 40000 is read back as "40.000", with a German grouping dot.
		type(single, R.id.amount, "40000");
		assertEquals("40.000", text(single, R.id.amount));
		single.findViewById(R.id.btnNext).performClick();
		awaitAnswer();
		assertProgressClosed();

		ActivityController<? extends Activity> resultScreen = Screens.start();
		SingleResultActivity shown = (SingleResultActivity) resultScreen.get();
		GSVG_STEUER result = result(shown);
		// The answer echoes the invoice amount, which shows that the typed text reached the
		// request as the number 40000.
		assertEquals(40000f, result.Rechnung, 0f);
		assertTrue(result.Rechnung_SV > 0 && result.Rechnung_ESt > 0);
		assertEquals("40.000,00", text(shown, R.id.billAmount));
		// Social insurance is shown as "-€ " and the amount left over as "€ ", both formatted by
		// NumberUtils.
		assertEquals("-€ " + NumberUtils.formatted(result.Rechnung_SV), text(shown, R.id.SV_textview));
		assertEquals("€ " + NumberUtils.formatted(result.Rechnung_IhnenBleibt), text(shown, R.id.ME_textview));
		assertEquals(shown.getString(R.string.result_info_01, NumberUtils.formatted(result.Rechnung_SV),
				NumberUtils.formatted(result.Rechnung_ESt)), text(shown, R.id.textview_footer));

		// the turnover was raised to the invoice, the totals stored, the invoice billed
		assertEquals(40000f, SVRechnerPreferences.getEstimatedAnnualTurnover(context), 0f);
		assertEquals(result.Bemessung_SV, SVRechnerPreferences.getTotalSV(context), 0f);
		assertEquals(result.Bemessung_ESt, SVRechnerPreferences.getTotalEST(context), 0f);
		// 500 already billed plus the 40000 invoice gives 40500.
		assertEquals(40500f, SVRechnerPreferences.getAlreadyBilled(context), 0f);
		// restored, the screen bills the invoice no second time
		Bundle state = new Bundle();
		// A second SingleResultActivity is built with the same intent and restored from the saved
		// state. Had it billed the invoice again, the total would read 80500.
		resultScreen.saveInstanceState(state);
		Robolectric.buildActivity(SingleResultActivity.class, shown.getIntent()).setup(state);
		assertEquals(40500f, SVRechnerPreferences.getAlreadyBilled(context), 0f);
	}

	@Test
	public void estimatesEditedFromTheSingleCalculationAreStoredWithoutARequest() {
		// The controller is kept so that the single screen can be paused while the edit screen is
		// in front, and resumed afterwards.
		ActivityController<? extends Activity> single = singleCalculation();
		single.get().findViewById(R.id.editButton).performClick();
		single.pause();
		// The edit button opens the year screen in an edit mode: the footer image is hidden and
		// the button reads "Fertig".
		YearCalculationActivity edit = (YearCalculationActivity) Screens.next();
		assertEquals(View.GONE, edit.findViewById(R.id.footer_img).getVisibility());
		assertEquals("Fertig", text(edit, R.id.btnNext));

		type(edit, R.id.annualTurnover, "50000");
		// "8.000", typed with a grouping dot, is stored as 8000.
		type(edit, R.id.annualExpenditure, "8.000");
		edit.findViewById(R.id.btnNext).performClick();

		assertTrue(edit.isFinishing());
		// No dialog at all, neither a progress dialog nor an error, shows that no request was
		// sent.
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(50000f, SVRechnerPreferences.getEstimatedAnnualTurnover(context), 0f);
		assertEquals(8000f, SVRechnerPreferences.getEstimatedAnnualExpenditure(context), 0f);
		// On resume the single screen reads the stored turnover again, so its header shows 50000.
		single.resume();
		assertEquals("€ 50.000,00", text(single.get(), R.id.year_money_plus));
	}

	@Test
	public void yearIsCalculatedByTheServiceAndItsTotalsShownAtTheRoot() throws Exception {
		CalculationSelectionActivity root = Robolectric.buildActivity(CalculationSelectionActivity.class).setup().get();
		// Fresh preferences: the root's footer reports that no data has been entered yet.
		assertEquals("Sie haben noch keine Daten eingegeben.", text(root, R.id.textview_footer));
		// founded this January: the contributions on the profit above the minimum base come later
		SVRechnerPreferences.setFoundingMonth(context, 0);
		// Month 0 is January in Calendar numbering. Using the current year keeps the company new,
		// whichever year the test runs in.
		SVRechnerPreferences.setFoundingYear(context, Calendar.getInstance().get(Calendar.YEAR));
		root.findViewById(R.id.year_button).performClick();
		YearCalculationActivity year = (YearCalculationActivity) Screens.next();

		type(year, R.id.annualTurnover, "60000");
		type(year, R.id.annualExpenditure, "10000");
		year.findViewById(R.id.btnNext).performClick();
		awaitAnswer();
		assertProgressClosed();

		YearResultActivity shown = (YearResultActivity) Screens.next();
		GSVG_STEUER result = result(shown);
		assertTrue(result.Bemessung_Nachzahlung > 0);
		assertEquals("€ 60.000,00", text(shown, R.id.annualTurnover));
		// Unlike the single screen's "-€ 2.000,00", the year screen puts the minus after the euro
		// sign.
		assertEquals("€ -10.000,00", text(shown, R.id.outgoing_textview));
		assertEquals("€ -" + NumberUtils.formatted(result.Bemessung_Nachzahlung), text(shown, R.id.additional_payment_textview));
		assertTrue(text(shown, R.id.textview_footer).contains("Nachzahlung zur Sozialversicherung in Höhe von € "
				+ NumberUtils.formatted(result.Bemessung_Nachzahlung)));

		// Only the queued intent and its "gruendung" anchor are checked; the help screen is not
		// built.
		shown.findViewById(R.id.footer_info_button).performClick();
		assertEquals("gruendung", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("anchor"));

		// A newly built root reads the SV and income tax totals that the year calculation stored.
		root = Robolectric.buildActivity(CalculationSelectionActivity.class).setup().get();
		assertEquals("Aktuelle jährliche Abgaben:\nSV-Beitrag " + NumberUtils.formatted(result.Bemessung_SV)
				+ "\nEinkommensteuer " + NumberUtils.formatted(result.Bemessung_ESt), text(root, R.id.textview_footer));
	}

	@Test
	public void yearWithoutBackPaymentShowsTheTotal() throws Exception {
		// The year screen is built directly and its button pressed without anything typed; the
		// company was founded long enough ago that no back payment is expected.
		SVRechnerPreferences.setFoundingYear(context, 2010);
		SVRechnerPreferences.setEstimatedAnnualTurnover(context, 40000);
		YearCalculationActivity year = Robolectric.buildActivity(YearCalculationActivity.class).setup().get();
		year.findViewById(R.id.btnNext).performClick();
		awaitAnswer();

		YearResultActivity shown = (YearResultActivity) Screens.next();
		GSVG_STEUER result = result(shown);
		assertEquals(0f, result.Bemessung_Nachzahlung, 0f);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); // one frame lays out the diagram
		// With a back payment of 0, its field stays empty.
		assertEquals("", text(shown, R.id.additional_payment_textview));
		// The footer's total is the income tax plus the social insurance of the answer.
		assertTrue(text(shown, R.id.textview_footer).startsWith("Ihre Abgaben für Sozialversicherung und Einkommenssteuer* "
				+ "betragen € " + NumberUtils.formatted(result.Bemessung_ESt + result.Bemessung_SV) + "."));
	}

	@Test
	public void offlineShowsTheNoConnectionDialogAndSendsNothing() {
		// Without an active network the app treats the device as offline.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Activity single = singleCalculation().get();
		type(single, R.id.amount, "1000");
		single.findViewById(R.id.btnNext).performClick();

		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(context.getString(R.string.no_data_connection_error_message), shadowOf(dialog).getMessage().toString());
		// Exactly one dialog: no progress dialog was opened before the connection check.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		// The turnover stays at its default of 0, so unlike a successful single calculation
		// nothing was raised or stored.
		assertEquals(0f, SVRechnerPreferences.getEstimatedAnnualTurnover(context), 0f);
	}

	@Test
	public void refusedRequestOrUnreadableAnswerShowsTheErrorDialog() throws Exception {
		// This handler answers 200 with a body that is not in the form the app reads, so the
		// request succeeds at the HTTP level but its answer cannot be used.
		service.createContext(CalculationService.CONTEXT + "unreadable/", exchange -> {
			exchange.sendResponseHeaders(200, 0);
			try (OutputStream body = exchange.getResponseBody()) {
				body.write("<html>Wartung</html>".getBytes(StandardCharsets.UTF_8));
			}
		});
		// Both cases take the same single-calculation path; only the base URL differs, and the url
		// serves as the assertion message.
		for (String url : new String[] { serviceUrl + "unknown/", serviceUrl + "unreadable/" }) {
			SVRechnerHttpClient.setBaseUrl(url);
			Activity single = singleCalculation().get();
			type(single, R.id.amount, "1000");
			single.findViewById(R.id.btnNext).performClick();
			awaitAnswer();

			assertProgressClosed();
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			assertTrue(url, dialog.isShowing());
			assertEquals(context.getString(R.string.connection_error_title), shadowOf(dialog).getTitle().toString());
			// No result screen was queued for either case.
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		}
	}
}
