/*
 * Shows the splash layout for a fixed delay, then opens AppSelectionActivity when REMEMBER_ME is
 * saved as true and LoginActivity otherwise, and closes itself.
 */
package fennevex;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.solvano.fennevex.AppSelectionActivity;
import com.solvano.fennevex.R;

import sharedResources.SharedFunctions;
import sharedResources.SharedVariables;

public class SplashActivity extends Activity {
	/**
	 * The delay is in milliseconds, so three seconds.
	 */
	private static int SPLASH_TIME_OUT = 3000;
	/**
	 * Created on the UI thread, so the delayed run() executes there. It is kept as a field so
	 * onDestroy can remove the pending callback.
	 */
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash_screen);

		handler.postDelayed(new Runnable() {

			/*
			 * Showing splash screen with a timer.
			 */

			@Override
			public void run() {
				boolean rememberMe = SharedFunctions
						.retrieveBooleanFromPreferences(SplashActivity.this,
								SharedVariables.REMEMBER_ME);
				if (rememberMe) {
					SharedFunctions.callAnotherActivity(SplashActivity.this,
							AppSelectionActivity.class);
				} else {
					SharedFunctions.callAnotherActivity(SplashActivity.this,
							LoginActivity.class);
				}

				// close this activity
				finish();
			}
		}, SPLASH_TIME_OUT);

	}

	@Override
	protected void onDestroy() {
		// Left before the timer ran out: the next screen is not opened.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
