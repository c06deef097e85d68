/*
 * Holds a partial wake lock for the duration of each broadcast it receives, and releases it in the
 * finally block before onReceive returns. ScheduleManagerService registers this receiver for
 * device-idle mode changes. Any exception is passed to LocusCrashTools.
 */
package tdx.appen.namespace.NewTDXmobile.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import tdx.appen.namespace.FCM.LocusCrashTools;

public class DeviceIdleReceiver extends BroadcastReceiver {
    private static final String TAG = "DeviceIdleReceiver";

    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            powerManager = (PowerManager) (context.getSystemService(Context.POWER_SERVICE));
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);

            // Acquire the lock
            wakeLock.acquire(30000);
        } catch (Exception e) {
            LocusCrashTools.printStackTrace(e, "");
        } finally {
            //  release the lock before finishing
            if (wakeLock != null) {
                // Checked because the lock may already have timed out. Releasing a lock that is
                // not held throws an exception.
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                    wakeLock = null;
                }
                powerManager = null;
            }
        }
    }
}
