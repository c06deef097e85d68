package tdx.appen.namespace.FCM.FCMJobService;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import tdx.appen.namespace.DrawerTestActivity;

/**
 * Push command 8: logs the driver out, at once when "data" is 0, else after that many minutes
 * (10 when "data" holds no number) with a dialog that lets the driver log out or stay.
 */
public class LogoutService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String data = intent.getStringExtra("data");
        int minutes = data != null && data.matches("\\d+") ? Integer.parseInt(data) : 10;
        startActivity(new Intent(this, DrawerTestActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("Function", "LogoutDialog")
                .putExtra("logouttype", minutes == 0 ? 0 : 1)
                .putExtra("timeout", minutes)
                .putExtra("message", ""));
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
