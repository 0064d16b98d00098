package at.wko.svundsteuerrechner;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * First page of the first-start setup. Its button opens the settings as page two, whose Done
 * finishes this screen through SettingsActivity.welcomeActivity.
 */
public class WelcomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);

		SettingsActivity.welcomeActivity = this;
	}

	public void onNext(View v) {
		SettingsActivity.show(this, true);
	}
}
