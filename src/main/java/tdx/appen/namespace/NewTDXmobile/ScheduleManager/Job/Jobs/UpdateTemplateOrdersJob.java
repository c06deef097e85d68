/*
 * Memberless class; a JobItem for it draws ids from the JOB_ID_UpdateTemplateOrdersJob counter.
 */
package tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job.Jobs;

public class UpdateTemplateOrdersJob {
}
