/*
 * Service that launches the splash screen each time it is created, unless the app is running or
 * AUTO_LAUNCH reads "false". It then plays the plug-in sound if PLUG_IN_SOUND is "true". All work
 * is in onCreate, so later start commands to a live service only keep it sticky.
 */
package scheduler;

import activities.SplashScreenActivity;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import com.raj.bocw.R;

import constants.EVariable;

import db.DAO;

import utility.AppUtil;

public class PowerConnectionService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service can only be started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate again and repeats the launch and the sound.
        return START_STICKY ;
    }

    @Override
    public void onCreate() {
        try {
            Log.d("CONNECT"," >>>>>>>>>> onReceive() ");
            DAO dao=new DAO(getApplicationContext());
            String autoLaunchFlagval= dao.getVariableValue(EVariable.AUTO_LAUNCH);
            if(!AppUtil.getAppRunningStatus())
            {
                if("true".equalsIgnoreCase(autoLaunchFlagval)||!"false".equalsIgnoreCase(autoLaunchFlagval)) {
                    Intent launchIntent = new Intent(getApplicationContext(), SplashScreenActivity.class);
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().startActivity(launchIntent);
                }
            }
            String playPlugInSound= dao.getVariableValue(EVariable.PLUG_IN_SOUND);
            // This sound depends only on the flag and does not check whether the app is running.
            if("true".equalsIgnoreCase(playPlugInSound)) {

                Uri notification = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.plug_in_sound);
                MediaPlayer mp = MediaPlayer.create(getApplicationContext(), notification);
                mp.setOnCompletionListener(MediaPlayer::release);
                mp.start();
            }

        }catch (Exception e){

        }
    }
}
