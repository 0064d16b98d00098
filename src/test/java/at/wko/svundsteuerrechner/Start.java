/*
 * Resolves the launcher activity from the manifest through the package manager and runs it while
 * the calculation service listens on its default port. It then prints the class name and visible
 * texts of the screen that was started. Nothing is asserted; the output is there to be read.
 */
package at.wko.svundsteuerrechner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.wko.svundsteuerrechner.stub.CalculationService;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The app's start, with Robolectric as its host (mvn -q test -Pstart; not in the default run): the
 * stand-in calculation service on its default port, then the manifest's launcher, 3 s of splash,
 * and what the screen then open shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		// The finally block stops the service even when the start fails, so the fixed port is not
		// left bound.
		HttpServer service = CalculationService.start(CalculationService.DEFAULT_PORT);
		try {
			Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(RuntimeEnvironment.getApplication().getPackageName());
			// The first matching activity is taken; with no launcher in the manifest, get(0)
			// throws.
			ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
			launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
			Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher).setup();
			// Three seconds of looper time let the splash's delayed start run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

			Activity screen = Screens.next();
			System.out.println("Screen: " + screen.getClass().getSimpleName());
			print(screen.getWindow().getDecorView());
		} finally {
			service.stop(0);
		}
	}

	/**
	 * Walks the view tree depth first and prints each non-empty text, indented. An invisible view
	 * is skipped together with all of its children.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
