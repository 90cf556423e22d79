/*
 * Schedules the job that runs TestJobService while the device is charging, and checks whether it
 * is pending; both use JOB_ID.
 */
package scheduler;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

public class Util {
    /**
     * Shared by scheduleJob and isJobServiceOn; scheduling again with the same ID replaces the
     * pending job, so repeated calls leave at most one.
     */
    private static int JOB_ID=5689;

    public static void scheduleJob(Context context) {
        Log.d("UTIL"," >>>>>>>>>> scheduleJob() " );
        try{
            ComponentName serviceName = new ComponentName(context , TestJobService.class);
            // The job becomes eligible 1 ms after scheduling, runs only while the device is
            // charging, and is kept across reboots by setPersisted.
            JobInfo jobInfo = new JobInfo.Builder(JOB_ID,serviceName)
                    .setMinimumLatency(1L)
                    .setPersisted(true)
                    .setRequiresCharging(true)
                    .build();

            JobScheduler  scheduler = (JobScheduler)context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // Any exception from building or scheduling the job is swallowed, and neither log line
            // is written.
            int result = scheduler.schedule(jobInfo);
            if(result == JobScheduler.RESULT_SUCCESS){
                Log.d("UTIL"," >>>>>>>>>> JOB SCHEDULED SUCCESSFULLY");
            }else{
                Log.d("UTIL"," >>>>>>>>>> JOB SCHEDULED FAILED TO SCHEDULED");
            }
        }catch (Exception e){
        }
    }

    public static boolean isJobServiceOn( Context context ) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService( Context.JOB_SCHEDULER_SERVICE );

        boolean hasBeenScheduled = false ;

        // Returns true once any pending job has JOB_ID; an empty pending list gives false.
        for ( JobInfo jobInfo : scheduler.getAllPendingJobs() ) {
            if ( jobInfo.getId() == JOB_ID ) {
                hasBeenScheduled = true ;
                break ;
            }
        }

        return hasBeenScheduled ;

    }
}
