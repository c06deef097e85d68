/*
 * Turns location broadcasts into queued position updates. For each fix in the LocationResult, it
 * checks whether the fix is at least the configured number of minutes newer than the last stored
 * position, or older than it. A fix that passes is built into a POSITION XML fragment and saved as
 * an update row in DbAdapter. It then becomes the new GPSLocation reference, and UpdateLocationJob
 * is scheduled. The current user and settings come from the "sharedSettings" preferences. On
 * Android O and later the location notification channel is registered first, so the optional
 * per-fix notification has a channel to post to.
 */
package tdx.appen.namespace.LocationRequest;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.location.LocationResult;
import com.google.gson.Gson;

import entities.StringHelper;
import entities.UserItem;

import tdx.appen.namespace.FCM.LocusCrashTools;
import tdx.appen.namespace.Logger;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job.Jobs.UpdateLocationJob;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.ScheduleJobManager;
import tdx.appen.namespace.R;
import tdx.appen.namespace.data.DbAdapter;
import tdx.appen.namespace.location.GPSLocation;

public class MyLocationCallback extends BroadcastReceiver {
    static final String tag = "MyLocationCallback";
    private static final String PRIMARY_CHANNEL = "default";
    /**
     * Fetched lazily by getNotificationManager from mContext, then reused for later channel
     * creation and notifications.
     */
    private NotificationManager mNotificationManager;
    /**
     * Set from the context of the latest onReceive; getNotificationManager needs it before it can
     * return a manager.
     */
    private Context mContext;

    static final String ACTION_PROCESS_UPDATES =
            "tdx.appen.namespace.LocationRequest.action" +
                    ".PROCESS_UPDATES";

    private static final String TAG =
            MyLocationCallback.class.getSimpleName();

    protected SharedPreferences sharedSettings;


    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle extras = intent.getExtras();


        if (extras != null) {
            // The "Process" extra is only logged; processing goes on whether or not it is present.
            String Process = extras.getString("Process", "");
            if ((Process != null) && (Process.contains("Process"))) {
                Log.d("MyLocationCallback", "Broadcast from Procees received");
            }
        }

        try {
            mContext = context;

            sharedSettings = context.getSharedPreferences("sharedSettings", 0);
            UserItem u = UserItem.currentUser(sharedSettings, new Gson());
            // Interval in minutes, default 1; it is multiplied by 60000 below to get milliseconds.
            int intervall = sharedSettings.getInt("PositionIntervall", 1);

            // Runs on every broadcast; creating a channel whose id already exists does not reset
            // the settings the user chose for it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String mNotifyChannel = mContext.getString(R.string.NotifyChannelLocation);
                int importance = NotificationManager.IMPORTANCE_LOW;
                NotificationChannel mChannel = new NotificationChannel(
                        mNotifyChannel, "TDXmobile - GPS Position", importance);

                getNotificationManager().createNotificationChannel(mChannel);
            }

            String mAction = intent.getAction();

            // extractResult returns null when the intent carries no location result, and then
            // nothing is stored.
            LocationResult result = LocationResult.extractResult(intent);
            if (result == null)
                return;

            for (Location l : result.getLocations()) {

                // This default equals the threshold, so a fix is accepted when there is no
                // previous position or when either timestamp is zero.
                long timeDiff = 60000 * intervall;

                if (Looper.getMainLooper().equals(Looper.myLooper())) {
                } else {
                }

                // Example: with intervall 2 the threshold is 120000 ms, so a fix 90000 ms after
                // the stored one is skipped and one 125000 ms after is kept; a negative
                // difference, a fix older than the stored one, is also kept.
                if (GPSLocation.getLocation() != null && GPSLocation.getLocation().getTime() != 0 && l.getTime() != 0) {
                    timeDiff = l.getTime() - GPSLocation.getLocation().getTime();
                }

                // Only handle positions that are at least one interval newer than the last stored one
                if ((timeDiff >= 60000L * intervall) || (timeDiff < 0)) {
                    DbAdapter database = DbAdapter.getInstance(mContext);
                    StringHelper mStringHelper = StringHelper.getInstance();
                    SharedPreferences settings = mContext.getSharedPreferences("sharedSettings", Context.MODE_PRIVATE);
                    String CurrentCompany = settings.getString("CurrentCompany", "");
                    boolean useGpsTimestamp = settings.getBoolean("gpstimestamp", false);

                    String lon = mStringHelper.getLocationLongitude(l);
                    String lat = mStringHelper.getLocationLatitude(l);
                    String heading = mStringHelper.getLocationBearing(l);
                    String speed = mStringHelper.getLocationSpeed(l);
                    String timestamp = mStringHelper.getLocationTimeStamp(l, CurrentCompany, true);
                    String horizontalAccuracy = "" + l.getAccuracy();

                    // If longitude, latitude or timestamp is empty, the fix is skipped without
                    // becoming the reference, so the next fix is still compared with the older
                    // position.
                    if (lon.length() > 0 && lat.length() > 0 && timestamp.length() > 0) {

                        Log.d("UpdateLocation():", "lon:" + lon + " lat:" + lat + " accuracy:" + horizontalAccuracy);

                        StringBuilder position = new StringBuilder();
                        position.append("<POSITION>");
                        position.append("<OENHET>" + u.VehicleId + "</OENHET>");
                        position.append("<OTIMESTAMP>" + timestamp + "</OTIMESTAMP>");
                        position.append("<OPOSLAT>" + lat + "</OPOSLAT>");
                        position.append("<OPOSLON>" + lon + "</OPOSLON>");
                        if (heading != null)
                            position.append("<OPOSRIKT>" + heading + "</OPOSRIKT>");
                        if (speed != null)
                            position.append("<OPOSHAST>" + speed + "</OPOSHAST>");
                        position.append("</POSITION>");

                        // An id of 0 or less means the insert failed; the fix is then skipped and
                        // not recorded, so a later fix can still pass the interval check.
                        long id = database.createUpdateRow(position.toString(), "NewPosition", "UpdateOrder", u.VehicleId, "x", "x", "x", "x");
                        if (id <= 0) {
                            Logger.sendLog(mContext, tag, Logger.LogError, "ERROR: Could not update database");
                            continue;
                        }
                    } else {
                        continue;
                    }
                    // Done only after the row is saved, so this fix becomes the base for the next
                    // timeDiff.
                    GPSLocation.setLocation(l, true);

                    // commit writes synchronously; elapsedRealtime counts from boot and is not
                    // affected by wall-clock changes.
                    settings.edit().putLong("lastPositionTransmissionElapsedRealtime", SystemClock.elapsedRealtime()).commit();

                    Bundle updateLocationBundle = new Bundle();
                    updateLocationBundle.putString("funktion", "UpdateLocation");
                    // The job is scheduled once for each stored fix, with the
                    // funktion=UpdateLocation bundle.
                    ScheduleJobManager.setAlarm(mContext, UpdateLocationJob.class, updateLocationBundle, 0, 0);

                    // Notification failures have their own catch, so they do not end the loop over
                    // the remaining fixes.
                    try {
                        boolean ShowNotification = sharedSettings.getBoolean("bShowGpsNotification", false);
                        if (ShowNotification) {

                            String mNotifyChannel = mContext.getString(R.string.NotifyChannelLocation);
                            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext, mNotifyChannel)
                                    .setContentInfo("Senaste position")
                                    .setContentText(timestamp)
                                    .setPriority(0)
                                    .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                                    .setSmallIcon(R.drawable.ic_gps)
                                    .setAutoCancel(true);

                            NotificationCompat.InboxStyle notificationStyle = new NotificationCompat.InboxStyle();
                            notificationStyle.addLine(timestamp);
                            notificationStyle.addLine("lat: " + lat);
                            notificationStyle.addLine("lon: " + lon);
                            notificationStyle.addLine("hastighet: " + speed + " km/h");
                            notificationStyle.addLine("felmarginal: " + l.getAccuracy() + " m");
                            notificationStyle.setSummaryText("Senaste position");

                            mBuilder.setStyle(notificationStyle);
                            // Notification id 0 is reused, so each new position replaces the
                            // previous notification.
                            getNotificationManager().notify(0, mBuilder.build());
                        }
                    }
                    catch (Exception ex) {
                        LocusCrashTools.printStackTrace(ex, "");
                    }
                } else {
                    continue;
                }
            }
        } catch (Exception ex) {
            // An exception here stops processing of any fixes left in this broadcast.
            Logger.sendLog(context, tag, Logger.LogError, "Error receiving location: " + ex.getMessage());
        }
    }

    /**
     * Returns null if onReceive has not yet set mContext.
     */
    private NotificationManager getNotificationManager() {
        if (mContext != null && mNotificationManager == null)
            mNotificationManager =
                    (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        return mNotificationManager;
    }
}
