/*
 * Turns a batch of locations into text and either stores it in the default shared preferences or
 * shows it as a notification that opens BaseActivity. The constructor registers the notification
 * channel on Android O and later, and showNotification posts to the channel with that same
 * string-resource id.
 */
package tdx.appen.namespace.LocationRequest;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import tdx.appen.namespace.BaseActivity;
import tdx.appen.namespace.R;

public class LocationResultHelper {

    static final String KEY_LOCATION_UPDATES_RESULT = "location-update-result";
    private Context mContext;
    /**
     * This list must not be null, because getLocationResultText calls isEmpty on it.
     */
    private List<Location> mLocations;
    private NotificationManager mNotificationManager;
    private static final String PRIMARY_CHANNEL = "default";

    /**
     * Creating the channel on every construction is allowed; Android keeps an existing channel
     * with the same id.
     */
    LocationResultHelper(Context context, List<Location> locations) {
        mContext = context;
        mLocations = locations;

        // Create channels (API >= Oreo only)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the channel for the notification
            NotificationChannel chan =
                    new NotificationChannel(context.getString(R.string.NotifyChannelDefault),
                            context.getString(R.string.NotifyChannelLocation),
                            NotificationManager.IMPORTANCE_DEFAULT);

            // Set the Notification Channel for the Notification Manager.
            getNotificationManager().createNotificationChannel(chan);
        }
    }

    private String getLocationResultTitle() {
        String numLocationsReported = "";
        return numLocationsReported +
                ": " + DateFormat.getDateTimeInstance().format(new Date());
    }

    /**
     * Writes one line per location as (latitude, longitude) with a trailing newline; one location
     * at 52.5, 13.4 gives "(52.5, 13.4)\n". An empty list gives an empty string.
     */
    private String getLocationResultText() {
        if (mLocations.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Location location : mLocations) {
            sb.append("(");
            sb.append(location.getLatitude());
            sb.append(", ");
            sb.append(location.getLongitude());
            sb.append(")");
            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * apply writes asynchronously, so the value is in memory at once but may reach disk later.
     * getSavedLocationResult reads it back under the same key.
     */
    void saveResults() {
        PreferenceManager.getDefaultSharedPreferences(mContext)
                .edit()
                .putString(KEY_LOCATION_UPDATES_RESULT, getLocationResultTitle() + "\n" +
                        getLocationResultText())
                .apply();
    }

    static String getSavedLocationResult(Context context) {
        // Returns an empty string when nothing has been saved yet.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(KEY_LOCATION_UPDATES_RESULT, "");
    }

    private NotificationManager getNotificationManager() {
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mNotificationManager;
    }

    void showNotification() {
        Intent intent = new Intent(mContext, BaseActivity.class);

        // PendingIntent that opens BaseActivity together with its parent stack.
        PendingIntent pendingIntent = TaskStackBuilder.create(mContext)
                // Add the main Activity to the task stack as the parent.
                .addParentStack(BaseActivity.class)
                // Push the content Intent onto the stack.
                .addNextIntent(intent)
                // Get a PendingIntent containing the entire back stack.
                .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);


        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
                mContext, mContext.getString(R.string.NotifyChannelDefault))
                .setContentTitle(getLocationResultTitle())
                .setContentText(getLocationResultText())
                .setSmallIcon(R.drawable.note)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        // The fixed id 0 means each call replaces the previous notification instead of adding one,
        // and setAutoCancel removes it when tapped.
        getNotificationManager().notify(0, notificationBuilder.build());
    }
}
