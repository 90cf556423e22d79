/*
 * Finds the app's launcher activity from its manifest, starts it under Robolectric and prints the
 * activity's class name, its title and the text of each visible child of its layout root. It
 * asserts nothing, so it passes whenever the launch succeeds, and its only use is the printed
 * output.
 */
package activities;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Not a test: starts the app under Robolectric as the launcher does and prints what its first
 * screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherScreenExample {

	@Test
	public void showLauncherScreen() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The launch intent names its component only as a class name string, so the class is
		// loaded by reflection, and asSubclass throws ClassCastException if that class is not an
		// Activity.
		Class<? extends Activity> screenClass = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity screen = Robolectric.buildActivity(screenClass, launch).setup().get();

		System.out.println("Screen: " + screenClass.getSimpleName());
		System.out.println("Title: " + screen.getTitle());
		// Child 0 of the content frame is the root of the inflated layout; the loop assumes every
		// visible child of it is a TextView and would throw on any other view.
		ViewGroup controls = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < controls.getChildCount(); i++) {
			View control = controls.getChildAt(i);
			if (control.getVisibility() == View.VISIBLE) {
				System.out.println("[" + ((TextView) control).getText() + "]");
			}
		}
	}
}
