/*
 * Starts SplashScreenActivity with a launcher intent and follows one lifecycle through it.
 * onCreate sets the title, marks the app running and leaves a charging job scheduled. Each alarm
 * button starts RingtoneActivity with its TONE_FOR value, and destroying the screen clears the
 * running flag.
 */
package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.raj.bocw.R;

import constants.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import scheduler.Util;

import utility.AppUtil;

/**
 * Job 8: the launcher screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

	private void assertOpensTonePicker(SplashScreenActivity screen, int button, String toneFor) {
		screen.findViewById(button).performClick();
		// getNextStartedActivity removes the intent it returns, so the second call in the test
		// sees only the low-alarm button's launch.
		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals(RingtoneActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(toneFor, started.getStringExtra(Constants.TONE_FOR));
	}

	@Test
	public void launcherScreenMarksRunningSchedulesJobAndOpensTonePicker() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), SplashScreenActivity.class);
		ActivityController<SplashScreenActivity> controller = Robolectric
				.buildActivity(SplashScreenActivity.class, launcher).setup();
		SplashScreenActivity screen = controller.get();

		assertEquals(AppUtil.getAppTitle(), screen.getTitle());
		assertTrue(AppUtil.getAppRunningStatus());
		assertTrue(Util.isJobServiceOn(screen));
		assertOpensTonePicker(screen, R.id.btFullAlarm, Constants.SET_BATTERY_FULL_ALARM);
		assertOpensTonePicker(screen, R.id.btLowAlarm, Constants.SET_BATTERY_LOW_ALARM);

		// Destroying the screen runs its onDestroy, which sets AppUtil's static running flag back
		// to false.
		controller.destroy();
		assertFalse(AppUtil.getAppRunningStatus());
	}
}
