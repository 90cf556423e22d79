/*
 * Job run by the charging-only job that Util schedules. onStartJob launches the splash screen
 * unless the app is already running or AUTO_LAUNCH reads "false". It then plays the plug-in sound
 * if PLUG_IN_SOUND is "true" and the app still reports not running. All the work is done
 * synchronously inside onStartJob.
 */
package scheduler;

import activities.SplashScreenActivity;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import com.raj.bocw.R;

import constants.EVariable;

import db.DAO;

import utility.AppUtil;

public class TestJobService extends JobService {

    private static final String TAG = "TestJobService";

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.d(TAG," >>>>>>>>>> onStartJob() ");

        try
        {
            Log.d(TAG," >>>>>>>>>> onReceive() ");
            DAO dao=new DAO(getApplicationContext());
            String autoLaunchFlagval= dao.getVariableValue(EVariable.AUTO_LAUNCH);
            Log.d(TAG,"IF >>>>>>>>>> autoLaunchFlagval: "+ autoLaunchFlagval);

            if(AppUtil.getAppRunningStatus())
            {
                Log.d(TAG," >>>>>>>>>> Not Starting App: It is already Running");
            }else {
                // Launches unless the value equals "false" ignoring case, so a missing or null
                // value still launches.
                if("true".equalsIgnoreCase(autoLaunchFlagval)||!"false".equalsIgnoreCase(autoLaunchFlagval)) {
                    Intent launchIntent = new Intent(getApplicationContext(), SplashScreenActivity.class);
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().startActivity(launchIntent);
                }else {
                    Log.d(TAG, " >>>>>>>>>> Not Starting App: autoLaunchFlagval: " + autoLaunchFlagval);
                }
            }

            String playPlugInSound= dao.getVariableValue(EVariable.PLUG_IN_SOUND);
            // The running status is read again after the launch attempt, and the sound plays only
            // if it still reports false.
            if("true".equalsIgnoreCase(playPlugInSound) && !AppUtil.getAppRunningStatus()) {

                Uri notification = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.plug_in_sound);
                // If create returns null, the next call throws into the catch, and the job still
                // returns false.
                MediaPlayer mp = MediaPlayer.create(getApplicationContext(), notification);
                mp.setVolume(1f,1f);
                mp.setOnCompletionListener(MediaPlayer::release);
                mp.start();
            }
        }catch(Exception ex){

        }

        // The work above is done, so returning false ends the job and frees its wakelock.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Log.d(TAG," >>>>>>>>>> onStopJob() ");
        // Returning true asks the scheduler to reschedule the job when the system stops it while
        // it is running.
        return true;
    }


}
