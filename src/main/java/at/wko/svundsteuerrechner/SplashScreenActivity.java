/*
 * Shows a splash layout for three seconds and then opens either WelcomeActivity or MainActivity,
 * choosing by the first-start flag in SVRechnerPreferences. A delayed message posted in onCreate
 * starts the next screen in TimeoutHandler.handleMessage, which also finishes the splash.
 * onDestroy drops that message if it is still pending.
 */
package at.wko.svundsteuerrechner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import at.wko.svundsteuerrechner.preferences.SVRechnerPreferences;

public class SplashScreenActivity extends Activity {

    private Handler handler = new TimeoutHandler(this);

    private static final long SPLASH_SCREEN_DELAY_IN_MILLIS = 3000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.splash);

        this.handler.sendEmptyMessageDelayed(0, SPLASH_SCREEN_DELAY_IN_MILLIS);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash left by Back or recreated opens nothing; a recreated one waits anew.
        this.handler.removeMessages(0);
    }

    private static class TimeoutHandler extends Handler {
        private SplashScreenActivity context;

        public TimeoutHandler(SplashScreenActivity context) {
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            Intent intent = null;

            // The flag is read when the timer fires, not when the splash is created.
            // SettingsActivity.onOK sets it false.
            if(SVRechnerPreferences.isFirstStart(context))
                intent = new Intent(this.context, WelcomeActivity.class);
            else
                intent = new Intent(this.context, MainActivity.class);

            this.context.startActivity(intent);
            this.context.finish();
        }
    }
}
