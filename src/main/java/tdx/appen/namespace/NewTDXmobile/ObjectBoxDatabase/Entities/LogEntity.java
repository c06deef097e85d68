/*
 * Record for one log row. The strings default to empty and the flags and status to false and 0, so
 * a fresh object writes non-null values.
 */
package tdx.appen.namespace.NewTDXmobile.ObjectBoxDatabase.Entities;

import java.util.Calendar;
import java.util.Date;

public class LogEntity {
    public long id;
    public String logMessage = "";
    public String exceptionMessage = "";
    public String exceptionStackTrace = "";
    public boolean isJob = false;
    public int status = 0;
    /**
     * Set to the moment the object is constructed, not when it is stored.
     */
    public Date runTime = Calendar.getInstance().getTime();
}
