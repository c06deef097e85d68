package tdx.appen.namespace.FCM.FCMJobService;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job.Jobs.UpdateReceivedFCMJob;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.ScheduleJobManager;

/**
 * Push command 1: tells the service that the message with this id arrived.
 */
public class PingService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle bundle = new Bundle();
        bundle.putString("funktion", "UpdateReceivedFCM");
        bundle.putString("id", intent.getStringExtra("id"));
        ScheduleJobManager.setAlarm(getApplicationContext(), UpdateReceivedFCMJob.class, bundle, 0, 0);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
