/*
 * Describes one scheduled job: the job class, its extras Bundle, a period, an optional run limit,
 * and run state that callers update (run count, cancelled flag, last run time, attached
 * JobHandler). Each constructor allocates an id from a per-class counter in the default
 * SharedPreferences, so every new item writes to storage, and items of one class get ids ending
 * _0, _1 and so on. The class checks nothing itself; callers decide when to increment the count,
 * cancel, or compare the count with nrOfRuns.
 */
package tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import java.util.Date;

public class JobItem
{
    private static final String TAG = JobItem.class.getSimpleName();
	/**
	 * Counter values 0 through 9999 are handed out; a stored value of 10000 or more restarts
	 * numbering at 0.
	 */
	private static final int MAX_JOB_ID = 10000;
	private static final String JOB_ID_PREFIX = "JOB_ID_";
	private final String _id;
	private final Class _job;
	private final long _period;
	private final Bundle _extras;
	/**
	 * Stays 0 unless the five-argument constructor sets it.
	 */
	private int nrOfRuns = 0;
    private int count = 0;
    private boolean cancelled = false;
	public Date lastRunTime = null;
	private JobHandler jobHandler = null;

	public JobItem(Context context, Class job, Bundle extras, long period)
	{
		// Each construction consumes one counter value, even if the item is then discarded.
		_id = getJobId(context, job);
		_job = job;
		_extras = extras;
		_period = period;
	}


    public JobItem(Context context, Class job, Bundle extras, long period, int nrOfRuns)
    {
        _id = getJobId(context, job);
        _job = job;
        _extras = extras;
        _period = period;
        this.nrOfRuns = nrOfRuns;
    }

	public void setCancelled() {
	    this.cancelled = true;
	}

	public int getNrOfRuns()
	{
		return nrOfRuns;
	}

	public int getCount()
	{
		return count;
	}

	public void incrementCount()
	{
		count++;
	}

	public String getJobId()
	{
		return _id;
	}

	public long getPeriod()
	{
		return _period;
	}

	public Bundle getExtras()
	{
		return _extras;
	}

	public Class getJob()
	{
		return _job;
	}

	private String getJobId(Context context, Class job)
	{
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Key is JOB_ID_ plus the simple class name, and a missing key yields 0. Example: a stored
        // 41 for GetOrdersJob stores 42 and returns JOB_ID_GetOrdersJob_41.
        int nextJobId = sp.getInt(JOB_ID_PREFIX + job.getSimpleName(), 0);

        // Wrap around once the id reaches MAX_JOB_ID
        if (nextJobId >= MAX_JOB_ID)
            nextJobId = 0;

		// commit writes synchronously, so the next construction reads the advanced value.
		sp.edit().putInt(JOB_ID_PREFIX + job.getSimpleName(), nextJobId + 1).commit();

		return JOB_ID_PREFIX + job.getSimpleName() + "_" + nextJobId;
	}

	public void setJobHandler(JobHandler jobHandler) {
	    this.jobHandler = jobHandler;
    }

    public JobHandler getJobHandler() {
	    return jobHandler;
    }

    public void removeJobHandler() {
	    this.jobHandler = null;
    }

    public boolean isCancelled() {
	    return cancelled;
    }
}
