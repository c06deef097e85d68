/*
 * Runs a scheduled job's web-service work on the looper thread of ScheduleManagerService,
 * repeating it at the job's period until a run limit is reached or the job is cancelled. setAlarm
 * builds a Handler on that looper and one reusable Runnable. Each run of that Runnable counts the
 * run, stamps lastRunTime and executes a WSHelperRunnable built from the job's extras. It then
 * either posts itself again after the period or asks ScheduleJobManager to cancel the job. When
 * the device supports a partial wake lock, one keeps the CPU awake for the work and is released
 * after the rescheduling decision.
 */
package tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Calendar;

import tdx.appen.namespace.FCM.LocusCrashTools;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.ScheduleJobManager;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.ScheduleManagerService;
import tdx.appen.namespace.WSHelperRunnable;

public class JobHandler {

    private static final String TAG        = "JobHandler";
    /**
     * Shared by every JobHandler; it receives the give-up messages when rescheduling keeps
     * failing.
     */
    private static FirebaseCrashlytics Crashlytics = FirebaseCrashlytics.getInstance();

    private final JobItem jobItem;
    private Runnable      runnable    = null;
    private Handler       handler     = null;
    /**
     * Counts failed reschedule attempts over this handler's whole life; the shown code never
     * resets it, so at most five retry posts happen in total.
     */
    private int           retries     = 0;
    private PowerManager  powerManager;
    /**
     * Holds the lock for the run in progress only; it is set back to null once that run finishes.
     */
    private PowerManager.WakeLock wakeLock    = null;
    /**
     * 1000 * 60 * 5 = 300000 ms, or five minutes; the wake lock times out by itself after this
     * even if it is never released.
     */
    private static final long     MAX_RUNTIME = 1000 * 60 * 5;


    /**
     * Links the item back to this handler and records the job id as a crash-report key, so later
     * crash reports carry the last job handled.
     */
    public JobHandler(JobItem jobItem) {
        this.jobItem = jobItem;
        jobItem.setJobHandler(this);

        LocusCrashTools.setString("Job:", jobItem.getJobId());
    }

    /**
     * Posts the first run of the job, immediately when its period is 0 and otherwise one period
     * from now; every later run is posted by the Runnable itself.
     */
    public void setAlarm() {

        // The handler is built once and reused, and only when the service looper exists and its
        // thread is still alive, so a later call can still succeed if this one returns early.
        if (handler == null) {
            Looper looper = ScheduleManagerService.getLooper();
            if (looper != null) {
                Thread t = looper.getThread();
                if (t != null) {
                    if (t.isAlive()) {
                        handler = new Handler(looper);
                    }
                }
            }
        }
        if (handler == null) {
            Log.d(TAG, "No live service looper, job not scheduled - " + jobItem.getJobId());
            return;
        }

        // One Runnable is kept for every repeat, so postDelayed(runnable, ...) inside run() posts
        // this same object again.
        if (runnable == null) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    // A cancelled job does no work and is removed through the manager instead of
                    // being rescheduled.
                    if (!jobItem.isCancelled()) {

                        Log.d(TAG, "Run() - " + jobItem.getJobId());

                        // Stays true if the support check itself throws, so that case still goes
                        // down the wake-lock branch.
                        boolean wakeLockIsSupported = true;

                        try {
                            powerManager = (PowerManager) ScheduleManagerService.getInstance().getSystemService(Context.POWER_SERVICE);

                            if (!powerManager.isWakeLockLevelSupported(PowerManager.PARTIAL_WAKE_LOCK)) {
                                //Without partial wake lock support the job runs without a wake lock
                                wakeLockIsSupported = false;
                                Log.d(TAG, "wakeLock is not supported - " + jobItem.getJobId());
                            }
                        } catch (Exception ex) {
                            LocusCrashTools.logException(ex);

                        }

                        if (wakeLockIsSupported) {
                            try {
                                // The job id is used as the wake lock tag, so each job's lock can
                                // be told apart.
                                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, jobItem.getJobId());

                                if (wakeLock != null) {
                                    wakeLock.acquire(MAX_RUNTIME);
                                    Log.d(TAG, "wakeLock is acquired - " + jobItem.getJobId());
                                }

                            } catch (Exception ex) {
                                LocusCrashTools.printStackTrace(ex, "");
                                Log.d(TAG, "Couldn't create wakeLock - " + jobItem.getJobId());
                            }


                            try {
                                // The count goes up before the work is run, so the reschedule
                                // check in the finally block already includes this run.
                                jobItem.incrementCount();
                                jobItem.lastRunTime = Calendar.getInstance().getTime();

                                Bundle bundle = jobItem.getExtras();
                                jobItem.getJob();

                                WSHelperRunnable wsHelperRunnable;

                                wsHelperRunnable = new WSHelperRunnable(ScheduleManagerService.getInstance(), bundle);

                                // The work runs here on the service looper, while the wake lock
                                // is still held.
                                wsHelperRunnable.run();
                            } catch (Exception ex) {
                                // A failing run is only logged; the finally below still
                                // reschedules, so one error does not stop the repeats.
                                Log.d(TAG, "Exception during run - " + ex.getMessage() + " - " + jobItem.getJobId());
                                LocusCrashTools.logException(ex);
                                LocusCrashTools.log("Exception during run - " + ex.getMessage() + " - " + jobItem.getJobId());
                            } finally {
                                try {
                                    try {
                                        // Reschedule rule: nrOfRuns 0 means no limit, and period 0
                                        // means the job never repeats. Example: with nrOfRuns 3
                                        // and period 60000, once getCount() is 3 after a run, 3 <
                                        // 3 fails and the job is cancelled instead of being posted
                                        // again a minute later.
                                        if ((jobItem.getNrOfRuns() == 0 || (jobItem.getCount() < jobItem.getNrOfRuns())) && (jobItem.getPeriod() != 0)) {
                                            handler.postDelayed(runnable, jobItem.getPeriod());
                                            Log.d(TAG, "Job is rescheduled - " + jobItem.getJobId());
                                        } else {
                                            ScheduleJobManager.cancelAlarm(jobItem.getJobId());
                                        }
                                    } catch (Exception ex) {
                                        LocusCrashTools.logException(ex);
                                        Log.d(TAG, "Exception during rescheduling - " + ex.getMessage() + " - " + jobItem.getJobId());
                                        LocusCrashTools.log("Exception during rescheduling - " + ex.getMessage() + " - " + jobItem.getJobId());
                                        // retries++ < 5 holds for values 0 to 4, so five retries
                                        // are posted; from the sixth failure on, the code only
                                        // logs and the chain stops.
                                        if (retries++ < 5) {
                                            handler.postDelayed(runnable, jobItem.getPeriod());
                                        } else {
                                            Crashlytics.log("Quit rescheduling - " + jobItem.getJobId());
                                        }
                                    }
                                } finally {
                                    // Runs even when rescheduling throws, so the lock is given
                                    // back after every wake-lock run; isHeld is checked because
                                    // the five-minute timeout may already have released it.
                                    if (wakeLock != null) {
                                        if (wakeLock.isHeld()) {
                                            wakeLock.release();
                                            Log.d(TAG, "wakeLock is released - " + jobItem.getJobId());
                                        } else {
                                            Log.d(TAG, "Couldn't release wakelock (not held) - " + jobItem.getJobId());
                                        }
                                        wakeLock = null;
                                    } else {
                                        Log.d(TAG, "Couldn't release wakelock (null) - " + jobItem.getJobId());
                                    }
                                }
                            }
                        } else {
                            try {
                                Log.d(TAG, "wakeLock is not supported - " + jobItem.getJobId());
                                jobItem.incrementCount();
                                jobItem.lastRunTime = Calendar.getInstance().getTime();

                                Bundle bundle = jobItem.getExtras();
                                WSHelperRunnable wsHelperRunnable = new WSHelperRunnable(ScheduleManagerService.getInstance(), bundle);

                                // Here the work is only queued, and it runs on the same looper
                                // after this Runnable returns. The reschedule below is therefore
                                // decided before the work itself runs, with the count already
                                // raised.
                                handler.post(wsHelperRunnable);

                            } catch (Exception ex) {
                                Log.d(TAG, "Exception during run - " + ex.getMessage() + " - " + jobItem.getJobId());
                                LocusCrashTools.logException(ex);
                                LocusCrashTools.log("Exception during run (no wakeLock) - " + ex.getMessage() + " - " + jobItem.getJobId());
                            } finally {
                                try {
                                    // Same reschedule rule as the wake-lock branch, with no wake
                                    // lock to release afterwards.
                                    if ((jobItem.getNrOfRuns() == 0 || (jobItem.getCount() < jobItem.getNrOfRuns())) && (jobItem.getPeriod() != 0)) {
                                        handler.postDelayed(runnable, jobItem.getPeriod());
                                    } else {
                                        ScheduleJobManager.cancelAlarm(jobItem.getJobId());
                                    }
                                } catch (Exception ex) {
                                    Log.d(TAG, "Exception during rescheduling - " + ex.getMessage() + " - " + jobItem.getJobId());
                                    LocusCrashTools.logException(ex);
                                    Crashlytics.log("Exception during rescheduling (no wakeLock) - " + ex.getMessage() + " - " + jobItem.getJobId());
                                    if (retries++ < 5) {
                                        handler.postDelayed(runnable, jobItem.getPeriod());
                                    } else {
                                        Crashlytics.log("Quit rescheduling (no wakeLock) - " + jobItem.getJobId());
                                    }
                                }
                            }
                        }
                    } else {
                        ScheduleJobManager.cancelAlarm(jobItem.getJobId());
                    }
                }
            };
        }

        long period = jobItem.getPeriod();
        if (period == 0) {
            handler.post(runnable);
        } else {
            handler.postDelayed(runnable, period);
        }
    }

    public void cancelAlarm() {
    }
}
