/*
 * Plain record for one error log row; put on its cursor fills in id.
 */
package tdx.appen.namespace.NewTDXmobile.ObjectBoxDatabase.Entities;

import java.util.Date;

public class ErrorLogEntity {
    public long id;
    public  String className;
    public  int severity;
    public  String logText;
    public  String exception;
    public Date timestamp;
}
