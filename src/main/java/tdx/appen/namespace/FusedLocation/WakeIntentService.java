package tdx.appen.namespace.FusedLocation;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/**
 * An IntentService that keeps the device awake from its creation until an intent is handled.
 */
public abstract class WakeIntentService extends IntentService {
    private static PowerManager.WakeLock lockStatic;

    abstract void doReminderWork(Intent intent);

    public WakeIntentService(String name) {
        super(name);
    }

    public static synchronized void acquireStaticLock(Context context) {
        if (lockStatic == null)
            lockStatic = ((PowerManager) context.getSystemService(Context.POWER_SERVICE))
                    .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "tdx:WakeIntentService");
        lockStatic.acquire(60000);
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        try {
            doReminderWork(intent);
        } finally {
            synchronized (WakeIntentService.class) {
                if (lockStatic != null && lockStatic.isHeld())
                    lockStatic.release();
            }
        }
    }
}
