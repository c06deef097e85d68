/*
 * Record for one order log row, holding driver, vehicle and order identifiers, a type, a status,
 * four counters and messages. MyObjectBox describes its sixteen fields as properties 1 to 16.
 */
package tdx.appen.namespace.NewTDXmobile.ObjectBoxDatabase.Entities;

import java.util.Calendar;
import java.util.Date;

public class OrderLogEntity {
    public long id;
    public String driverNumber;
    public String vehicleId;
    public String orderId;
    public long updateId;
    public long XML102Id;
    public int type = 0;
    public int status = 0;
    public int checkCounter;
    public int noInternetCounter;
    public int webserviceProblemCounter;
    public int updateErrorCounter;
    public String logMessage;
    public String errorMessage;
    public String URI;
    /**
     * Set to the time the object is created, not the time it is stored.
     */
    public Date timeStamp = Calendar.getInstance().getTime();
}
