/*
 * Memberless class TDXmobileJobs schedules for GetLogSettings every ten minutes.
 */
package tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job.Jobs;

public class GetLogSettingsJob {
}
