/*
 * Plain record holding one job's name, status code and last run time.
 */
package tdx.appen.namespace.NewTDXmobile.ObjectBoxDatabase.Entities;

import java.util.Date;

public class JobLogEntity {
    public long id;
    public String jobName;
    public int status;
    public Date lastRun;
}
