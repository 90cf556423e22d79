/*
 * Launches the splash screen and can play a sound when the device is charging, on Android 8.0 and
 * above. onCreate registers an inner receiver for battery-change broadcasts on the application
 * context. Each broadcast is classified as charging or not. While charging and the app is not
 * running, the receiver reads AUTO_LAUNCH and PLUG_IN_SOUND through DAO. The receiver's
 * wasCharging field carries state between broadcasts so that the sound plays once per charge.
 */
package scheduler;

import activities.SplashScreenActivity;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.util.Log;

import com.raj.bocw.R;

import constants.EVariable;

import db.DAO;

import utility.AppUtil;

public class App extends Application {

    private static final String TAG = "App";

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG," 1#) App.onCreate() :");
      // Only from API level 26; on older versions nothing is registered here. Because
      // ACTION_BATTERY_CHANGED is sticky, the current battery state is delivered as soon as the
      // receiver is registered.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        // register broadcast here
          MyBroadcastReceiver myBroadcastReceiver=new MyBroadcastReceiver();
          getApplicationContext().registerReceiver(myBroadcastReceiver ,
                  new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        }
    }

    private class MyBroadcastReceiver extends BroadcastReceiver{

        // Whether the last broadcast showed charging, so the plug-in sound plays once per charge.
        private boolean wasCharging = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            try
            {
                // -1 when the extra is absent, which counts as not charging.
                int status =intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                Log.d(TAG," ###### onReceive>>>>()status :"+status);
                // A full battery counts as charging. Each battery-change broadcast while charging
                // and not running repeats the launch below; the sound plays only on the first.
                boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                        status == BatteryManager.BATTERY_STATUS_FULL;
                // Trace: statuses DISCHARGING, CHARGING, CHARGING, FULL give pluggedIn false,
                // true, false, false; a later non-charging status resets it, and the first
                // broadcast after registration gives true if the device is already charging.
                boolean pluggedIn = isCharging && !wasCharging;
                wasCharging = isCharging;

                Log.d(TAG," >>>>>>>>>> onReceive() : "+isCharging);

                if(isCharging && !AppUtil.getAppRunningStatus() )
                {
                    Log.d(TAG," >>>>>>>>>> onReceive() ");
                    DAO dao=new DAO(getApplicationContext());
                    String autoLaunchFlagval= dao.getVariableValue(EVariable.AUTO_LAUNCH);
                    Log.d(TAG,"IF >>>>>>>>>> autoLaunchFlagval: "+ autoLaunchFlagval);

                    if(AppUtil.getAppRunningStatus())
                    {
                        Log.d(TAG," >>>>>>>>>> Not Starting App: It is already Running");
                    }else {
                        // Launches unless the stored value equals "false" ignoring case, so a
                        // missing or null value still launches.
                        if("true".equalsIgnoreCase(autoLaunchFlagval)||!"false".equalsIgnoreCase(autoLaunchFlagval)) {
                            Intent launchIntent = new Intent(App.this.getApplicationContext(), SplashScreenActivity.class);
                            // NEW_TASK is needed because the start comes from an application
                            // context, not from an activity.
                            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            App.this.getApplicationContext().startActivity(launchIntent);
                        }else {
                            Log.d(TAG, " >>>>>>>>>> Not Starting App: autoLaunchFlagval: " + autoLaunchFlagval);
                        }
                    }

                    String playPlugInSound= dao.getVariableValue(EVariable.PLUG_IN_SOUND);
                    // The sound needs the charger just plugged in, the flag to be "true" in any case,
                    // and the app must not be running at this point.
                    if(pluggedIn && "true".equalsIgnoreCase(playPlugInSound) && !AppUtil.getAppRunningStatus()) {

                        Uri notification = Uri.parse("android.resource://" + App.this.getApplicationContext().getPackageName() + "/" + R.raw.plug_in_sound);
                        // MediaPlayer.create returns null on failure; the next call then throws
                        // into the catch below, so the sound is skipped silently.
                        MediaPlayer mp = MediaPlayer.create(App.this.getApplicationContext(), notification);
                        mp.setVolume(1f,1f);
                        // Frees the player once playback ends, so each plug-in creates and
                        // releases its own player.
                        mp.setOnCompletionListener(MediaPlayer::release);
                        mp.start();
                    }

                }
            }catch(Exception ex){

            }
        }
    }
}
