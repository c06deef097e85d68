/*
 * Keeps a static registry of scheduled JobItems, keyed by job id and kept in insertion order.
 * setAlarm creates an item, registers it, and has a new JobHandler set its alarm. Cancelling marks
 * the item cancelled, cancels the alarm through the item's handler, detaches the handler and
 * removes the item from the registry. ScheduleManagerService calls cancelAllAlarms when it is
 * destroyed.
 */
package tdx.appen.namespace.NewTDXmobile.ScheduleManager;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job.JobHandler;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job.JobItem;

public class ScheduleJobManager {
    public final static String TAG = "ScheduleJobManager";

    /**
     * A plain LinkedHashMap with no synchronization. An item with an id that is already present
     * replaces the earlier entry.
     */
    private static final Map<String, JobItem> _jobs = new LinkedHashMap<>();

    /**
     * Any exception from scheduling is swallowed and an empty string is returned instead of a job
     * id. The index passed on is always 0.
     */
    public static String setAlarm(Context context, Class job, Bundle intentExtras, long latencyTime) {
        try {
            return setAlarm(context, job, intentExtras, latencyTime, 0);
        } catch (Exception e) {
            return "";
        }
    }

    public static String setAlarm(Context context, Class job, Bundle intentExtras, long latencyTime, int index) {
        JobItem jobItem = new JobItem(context, job, intentExtras, latencyTime, index);
        _jobs.put(jobItem.getJobId(), jobItem);
        new JobHandler(jobItem).setAlarm();
        return jobItem.getJobId();
    }

    public static JobItem getJobItem(final String jobId) {
        return _jobs.get(jobId);
    }

    public static List<JobItem> getJobItems(Class job) {
        final List<JobItem> all = new ArrayList<>();
        Set<Map.Entry<String, JobItem>> set = _jobs.entrySet();
        for (Map.Entry<String, JobItem> entry : set) {
            // Matches on identity of the Class object, so only items created for exactly this job
            // class are returned.
            if (entry.getValue().getJob() == job) {
                all.add(entry.getValue());
            }
        }
        return all;
    }

    public static int cancelAllAlarmsByJob(Class job) {
        // The matches are collected into a separate list first, because cancelAlarm removes
        // entries from _jobs. Removing while iterating its entry set would throw
        // ConcurrentModificationException.
        final List<JobItem> jobItems = getJobItems(job);
        for (JobItem jobItem : jobItems) {
            cancelAlarm(jobItem.getJobId());
        }
        return jobItems.size();
    }

    /**
     * An unknown id, or one that was already cancelled, does nothing.
     */
    public static void cancelAlarm(final String jobId) {
        final JobItem jobItem = _jobs.get(jobId);
        if (jobItem != null) {
            jobItem.setCancelled();
            final JobHandler handler = jobItem.getJobHandler();
            handler.cancelAlarm();
            jobItem.removeJobHandler();
            _jobs.remove(jobId);
        }
    }

    public static void cancelAllAlarms() {

        // The values are copied into a queue before cancelling, since each cancelAlarm call
        // removes its entry from _jobs.
        final ConcurrentLinkedQueue<JobItem> jobItemsCancelList = new ConcurrentLinkedQueue<>();
        jobItemsCancelList.addAll(_jobs.values());

        while (!jobItemsCancelList.isEmpty()) {
            JobItem jobItem = jobItemsCancelList.poll();
            cancelAlarm(jobItem.getJobId());
        }
    }
}
