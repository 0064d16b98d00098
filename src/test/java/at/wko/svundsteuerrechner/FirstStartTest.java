/*
 * Checks what follows the timed splash. A first start goes welcome, then settings in setup mode,
 * then the tabs; a later start goes straight to the tabs.
 */
package at.wko.svundsteuerrechner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import at.wko.svundsteuerrechner.preferences.SVRechnerPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

	/**
	 * The splash must still be open after 2.9 s of looper time and finishing by 3 s. The screen it
	 * started is then built and returned.
	 */
	private static Activity afterSplash() {
		ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
		shadowOf(splash.get().getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertFalse(splash.get().isFinishing());
		shadowOf(splash.get().getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(splash.get().isFinishing());
		return Screens.next();
	}

	@Test
	public void firstStartGoesThroughWelcomeAndSetupToTheTabs() {
		WelcomeActivity welcome = (WelcomeActivity) afterSplash();
		assertEquals(welcome, SettingsActivity.welcomeActivity);

		welcome.onNext(null);
		SettingsActivity settings = (SettingsActivity) Screens.next();
		assertEquals(View.VISIBLE, settings.findViewById(R.id.doneButton_layout).getVisibility());
		assertEquals(View.GONE, settings.findViewById(R.id.income_textinput_layout).getVisibility());

		// Back in setup mode closes only the settings, so the welcome page stays for a second try.
		settings.findViewById(R.id.btnBack).performClick();
		assertTrue(settings.isFinishing());
		assertFalse(welcome.isFinishing());

		welcome.onNext(null);
		settings = (SettingsActivity) Screens.next();
		// Done finishes both setup screens, opens MainActivity and clears the first-start flag.
		settings.onOK(null);
		assertTrue(Screens.next() instanceof MainActivity);
		assertTrue(welcome.isFinishing());
		assertTrue(settings.isFinishing());
		assertFalse(SVRechnerPreferences.isFirstStart(settings));
	}

	@Test
	public void laterStartOpensTheTabs() {
		// Any activity serves as the context for writing the flag before the splash runs.
		SVRechnerPreferences.setFirstStart(Robolectric.buildActivity(Activity.class).get(), false);

		assertTrue(afterSplash() instanceof MainActivity);
	}
}
