/*
 * Exercises the launch on charging and the plug sounds under Robolectric through battery and power
 * broadcasts, PowerConnectionService and TestJobService. Settings are written straight into
 * VARIABLE_DATA and the main looper is drained after each broadcast. Two results are then counted:
 * SplashScreenActivity launches taken from the application's started-activity queue, and media
 * players caught by a create listener. setUp clears the static running flag, which otherwise
 * blocks every launch.
 */
package scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import activities.SplashScreenActivity;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;

import constants.EVariable;

import db.DAO;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import utility.AppUtil;

/**
 * Jobs 1 to 5: the launch on charging and the plug-in and unplug sounds.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargingJobsTest {
    /**
     * These ids form the android.resource URIs of the two sounds, and assertPlayedOnce compares
     * those URIs with each player's data source.
     */
    private static final int PLUG_IN_SOUND = 2131623940;
    private static final int UNPLUG_SOUND = 2131623939;

    private Application app;
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppUtil.setAppRunningStatus(false);
        // Both sounds get media info, 300 ms long with no preparation delay, so the shadow player
        // can prepare and start them.
        ShadowMediaPlayer.addMediaInfo(sound(PLUG_IN_SOUND), new ShadowMediaPlayer.MediaInfo(300, 0));
        ShadowMediaPlayer.addMediaInfo(sound(UNPLUG_SOUND), new ShadowMediaPlayer.MediaInfo(300, 0));
        // Every MediaPlayer the app creates is recorded here, and this list is how the tests count
        // the sounds played.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    private DataSource sound(int resId) {
        return DataSource.toDataSource(app, Uri.parse("android.resource://com.raj.bocw/" + resId));
    }

    private void store(EVariable variable, String value) {
        // The SQL is built by string concatenation; none of the values used contains a quote.
        // Every EVariable row exists from DAO.onCreate, so the UPDATE always finds its row.
        new DAO(app).executeQuery("UPDATE VARIABLE_DATA SET VARVALUE = '" + value
                + "' where VARIABLE='" + variable.name() + "';");
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        // Receivers run on the main looper, so draining it applies a broadcast's effects before
        // the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void batteryChanged(int status) {
        broadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, status));
    }

    private void startChargingJob() {
        // The work is done when onStartJob returns, so the job must not stay held.
        assertFalse(Robolectric.buildService(TestJobService.class).create().get().onStartJob(null));
    }

    /** Runs the four launch paths: battery change, power connected, the service and the job. */
    private void plugIn() {
        batteryChanged(BatteryManager.BATTERY_STATUS_CHARGING);
        broadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        Robolectric.buildService(PowerConnectionService.class).create();
        startChargingJob();
    }

    private int launches() {
        int count = 0;
        // Empties the started-activity queue and asserts each launch is SplashScreenActivity, so
        // the count covers only launches since the previous call.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; count++) {
            assertEquals(SplashScreenActivity.class.getName(), started.getComponent().getClassName());
        }
        return count;
    }

    private void assertPlayedOnce(int resId) {
        // Exactly one player is allowed, so a second sound anywhere in the test fails here.
        assertEquals(1, players.size());
        assertEquals(sound(resId), players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }

    @Test
    public void chargingBroadcastLaunchesAndPlaysPlugInSound() {
        store(EVariable.PLUG_IN_SOUND, "true");
        batteryChanged(BatteryManager.BATTERY_STATUS_CHARGING);
        assertEquals(1, launches());
        assertPlayedOnce(PLUG_IN_SOUND);
    }

    @Test
    public void powerConnectedLaunchesAndPlaysPlugInSound() {
        store(EVariable.PLUG_IN_SOUND, "true");
        broadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        assertEquals(1, launches());
        assertPlayedOnce(PLUG_IN_SOUND);
    }

    @Test
    public void powerDisconnectedPlaysUnplugSoundAndResetsChargeStart() {
        store(EVariable.PLUG_OUT_SOUND, "true");
        AppUtil.chargeStartTime = 1234L;
        broadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        // Unplugging launches nothing; it plays the unplug sound and resets chargeStartTime from
        // the 1234 set above to 0.
        assertEquals(0, launches());
        assertPlayedOnce(UNPLUG_SOUND);
        assertEquals(0L, AppUtil.chargeStartTime);
    }

    @Test
    public void launchServiceLaunchesAndPlaysPlugInSound() {
        store(EVariable.PLUG_IN_SOUND, "true");
        Robolectric.buildService(PowerConnectionService.class).create();
        assertEquals(1, launches());
        assertPlayedOnce(PLUG_IN_SOUND);
    }

    @Test
    public void chargingJobIsScheduledOnceAndLaunchesAndPlaysPlugInSound() {
        assertFalse(Util.isJobServiceOn(app));
        Util.scheduleJob(app);
        assertTrue(Util.isJobServiceOn(app));
        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(5689);
        // The pending job must require charging and be persisted, so it survives a reboot.
        assertTrue(job.isRequireCharging() && job.isPersisted());

        store(EVariable.PLUG_IN_SOUND, "true");
        startChargingJob();
        assertEquals(1, launches());
        assertPlayedOnce(PLUG_IN_SOUND);
    }

    @Test
    public void plugInSoundPlaysOncePerChargeWhileTheAppStaysClosed() {
        // With launches turned off only sounds are counted: CHARGING, CHARGING and FULL give one
        // sound, and DISCHARGING rearms it so the next CHARGING gives a second.
        store(EVariable.AUTO_LAUNCH, "false");
        store(EVariable.PLUG_IN_SOUND, "true");
        batteryChanged(BatteryManager.BATTERY_STATUS_CHARGING);
        batteryChanged(BatteryManager.BATTERY_STATUS_CHARGING);
        batteryChanged(BatteryManager.BATTERY_STATUS_FULL);
        assertEquals(1, players.size());

        batteryChanged(BatteryManager.BATTERY_STATUS_DISCHARGING);
        batteryChanged(BatteryManager.BATTERY_STATUS_CHARGING);
        assertEquals(2, players.size());
    }

    @Test
    public void autoLaunchFalseInAnyCaseBlocksEveryLaunch() {
        // "FALSE" blocks all launches, so letter case does not matter, but "no" does not block
        // them, and all four plugIn paths launch, giving 4.
        store(EVariable.AUTO_LAUNCH, "FALSE");
        plugIn();
        assertEquals(0, launches());

        store(EVariable.AUTO_LAUNCH, "no");
        plugIn();
        assertEquals(4, launches());
    }

    @Test
    public void runningAppIsNotLaunchedAgainAndOnlyReceiverAndServicePlay() {
        store(EVariable.PLUG_IN_SOUND, "true");
        AppUtil.setAppRunningStatus(true);
        plugIn();
        // With the app marked running, none of plugIn's four paths launches, and only two of them
        // play the plug-in sound.
        assertEquals(0, launches());
        assertEquals(2, players.size());
    }

    @Test
    public void batteryStatusOtherThanChargingOrFullDoesNothing() {
        store(EVariable.PLUG_IN_SOUND, "true");
        batteryChanged(BatteryManager.BATTERY_STATUS_DISCHARGING);
        batteryChanged(BatteryManager.BATTERY_STATUS_NOT_CHARGING);
        // A battery-change broadcast without EXTRA_STATUS counts as neither charging nor full.
        broadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        assertEquals(0, launches());
        assertTrue(players.isEmpty());

        batteryChanged(BatteryManager.BATTERY_STATUS_FULL);
        assertEquals(1, launches());
    }

    @Test
    public void soundsPlayOnlyWhenTheirFlagIsTrue() {
        plugIn();
        broadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        // A sound plays only when its flag is "true": no stored value (the first round), "yes" and
        // "false" all play nothing.
        store(EVariable.PLUG_IN_SOUND, "yes");
        store(EVariable.PLUG_OUT_SOUND, "false");
        plugIn();
        broadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        assertTrue(players.isEmpty());
    }
}
