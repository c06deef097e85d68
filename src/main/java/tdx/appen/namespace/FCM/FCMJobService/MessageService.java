package tdx.appen.namespace.FCM.FCMJobService;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import tdx.appen.namespace.DrawerTestActivity;

/**
 * Push commands 3-7: shows the message text ("data") on the main menu, as a toast (msgtype 0)
 * or a dialog.
 */
public class MessageService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startActivity(new Intent(this, DrawerTestActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("Function", "MessageReceived")
                .putExtra("message", intent.getStringExtra("data"))
                .putExtra("msgtype", intent.getIntExtra("msgtype", 0)));
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
