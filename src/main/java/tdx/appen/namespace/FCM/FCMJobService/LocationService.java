package tdx.appen.namespace.FCM.FCMJobService;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import tdx.appen.namespace.FCM.FCMForegroundService;

/**
 * Push command 2: the service asks for the vehicle's position; FCMForegroundService takes it.
 */
public class LocationService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ContextCompat.startForegroundService(this, new Intent(this, FCMForegroundService.class).putExtras(intent));
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
