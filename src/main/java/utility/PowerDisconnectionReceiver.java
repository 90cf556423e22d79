/*
 * On each broadcast it receives, plays the plug-out sound when that setting is "true", then resets
 * AppUtil.chargeStartTime to 0.
 */
package utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import com.raj.bocw.R;

import constants.EVariable;

import db.DAO;

public class PowerDisconnectionReceiver extends BroadcastReceiver{

	private static final String UN_PLUG = "UN_PLUG";
	@Override
	public void onReceive(Context context, Intent intent) {

		Log.d("DISCONNECT" , ">>>>>>>>>>>>>>> onReceive() AppUtil.getAppRunningStatus(): "+AppUtil.getAppRunningStatus());

		try {
			DAO dao = new DAO(context);
			String plugOutSound = dao.getVariableValue(EVariable.PLUG_OUT_SOUND);
			if("true".equalsIgnoreCase(plugOutSound)){
				MediaPlayer mp = MediaPlayer.create(context, Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.plug_out_sound));
				mp.setOnCompletionListener(MediaPlayer::release);
				mp.start();
			}

		}catch (Exception e) {}
		// This reset sits outside the try block, so it happens even when reading the setting or
		// playing the sound throws.
		AppUtil.chargeStartTime = 0l;
	}
}
