/*
 * Reacts to each broadcast it receives by opening the splash screen when the app is not running
 * and auto-launch is allowed. It also plays a sound when the plug-in sound setting is "true".
 * Settings come from the DAO, and any exception is swallowed.
 */
package utility;

import activities.SplashScreenActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;

import com.raj.bocw.R;

import constants.EVariable;

import db.DAO;

public class PowerConnectionReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			DAO dao = new DAO(context);
			String autoLaunch = dao.getVariableValue(EVariable.AUTO_LAUNCH);

			// The second test passes for any value other than "false" in any case, including a
			// missing value. Auto-launch is therefore on unless the setting reads "false".
			if (!AppUtil.getAppRunningStatus() && ("true".equalsIgnoreCase(autoLaunch) || !"false".equalsIgnoreCase(autoLaunch))) {
				Intent launchIntent = new Intent(context.getApplicationContext(), SplashScreenActivity.class);
				launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(launchIntent);
			}

			String plugInSound = dao.getVariableValue(EVariable.PLUG_IN_SOUND);
			if ("true".equalsIgnoreCase(plugInSound)) {
				MediaPlayer mp = MediaPlayer.create(context, Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.plug_in_sound));
				// Releases the player when playback ends, since each broadcast creates a new one.
				mp.setOnCompletionListener(MediaPlayer::release);
				mp.start();
			}
		} catch (Exception e) {}
	}
}
