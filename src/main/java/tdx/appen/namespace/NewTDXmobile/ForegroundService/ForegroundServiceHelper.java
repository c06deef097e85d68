/*
 * Base service that makes itself a data-sync foreground service and holds a partial wake lock
 * while it runs. Subclasses call setConfig before onStartCommand runs, because the channel id,
 * channel name, text and notification id are used for the wake lock tag, the channel and the
 * notification. A static running flag, shared by all subclasses, turns repeat start commands into
 * no-ops. That flag is cleared by onDestroy or by a failed start, and onDestroy also releases the
 * wake lock.
 */
package tdx.appen.namespace.NewTDXmobile.ForegroundService;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.ServiceCompat;

import tdx.appen.namespace.FCM.LocusCrashTools;
import tdx.appen.namespace.R;

public abstract class ForegroundServiceHelper extends Service {
    private static final String TAG = ForegroundServiceHelper.class.getSimpleName();
    /**
     * Static, so it is shared by every subclass and instance; starting one subclass makes
     * isRunning true for all of them.
     */
    private static boolean running = false;

    private PowerManager.WakeLock wakeLock = null;

    private String notificationChannelId;
    private String notificationChannelName;
    private String notificationName;
    private int notificationId;

    protected NotificationCompat.Builder notificationBuilder = null;

    public ForegroundServiceHelper() {

    }

    /**
     * Needs to be called before the first onStartCommand; otherwise null channel values reach the
     * wake lock and notification code and the exception path resets running.
     */
    public void setConfig(String channelId, String channelName, String text, int id) {
        notificationChannelId = channelId;
        notificationChannelName = channelName;
        notificationName = text;
        notificationId = id;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        Log.d(TAG, "onCreate()");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
        running = false;
        if (wakeLock != null)
        {
            if (wakeLock.isHeld())
            {
                wakeLock.release();
            }
            wakeLock = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand()");

        try
        {
            // Only the first start command after creation, or after a failure, does the setup;
            // later ones just return START_STICKY.
            if (!running)
            {
                running = true;

                //wake lock
                if (wakeLock != null && wakeLock.isHeld())
                {
                    wakeLock.release();
                    Log.d(TAG,"onStartCommand() - wakeLock released");
                }
                PowerManager pm = (PowerManager)getSystemService(Service.POWER_SERVICE);
                // The lock is acquired with no timeout and is held until onDestroy releases it.
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, notificationChannelId);
                wakeLock.acquire();
                Log.d(TAG,"onStartCommand() - wakeLock acquired");

                notificationBuilder = new NotificationCompat.Builder(this, notificationChannelId);
                NotificationCompat.InboxStyle notificationStyle = new NotificationCompat.InboxStyle();

                NotificationManager notificationManager = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                {
                    notificationManager = (NotificationManager)getApplicationContext().getSystemService(Service.NOTIFICATION_SERVICE);

                    NotificationChannel mChannel = new NotificationChannel(
                            notificationChannelId, notificationChannelName, NotificationManager.IMPORTANCE_LOW);

                    mChannel.enableLights(false);
                    mChannel.enableVibration(false);
                    notificationManager.createNotificationChannel(mChannel);
                }

                notificationBuilder.setSmallIcon(R.drawable.schedulericon)
                        .setOnlyAlertOnce(true)
                        .setContentInfo(notificationChannelName);

                // On O and later the notification is also posted through NotificationManager under
                // the same id, and startForeground then takes over that id.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                {
                    notificationStyle.setSummaryText(notificationName);
                    notificationBuilder.setStyle(notificationStyle);
                    notificationManager.notify(notificationId, notificationBuilder.build());
                }

                // Passing ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC through ServiceCompat lets
                // it apply the type only on API levels that support it.
                ServiceCompat.startForeground(this, notificationId, notificationBuilder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
            }
        }
        catch (Exception ex)
        {
            Log.d(TAG, "onStartCommand() - exception: " + ex.getMessage());
            // Resetting the flag lets a later start command try the setup again.
            running = false;
            LocusCrashTools.logException(ex);
            LocusCrashTools.log("Could not start ForegroundService: " + ex.getMessage());
        }

        // START_STICKY asks the system to recreate the service after it is killed; the intent may
        // then be null.
        return START_STICKY;
    }

    public static boolean isRunning()
    {
        return running;
    }
}
