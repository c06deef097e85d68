/*
 * Foreground service that hosts the scheduler. On each start it sets its notification config,
 * makes sure the shared HandlerThread is running, and runs a one-shot initializer callback set
 * beforehand. Other code gets that thread's looper through getLooper(), which starts the thread if
 * needed. On destroy it unregisters the idle receiver, cancels every alarm in ScheduleJobManager,
 * and quits the thread.
 */
package tdx.appen.namespace.NewTDXmobile.ScheduleManager;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;

import tdx.appen.namespace.NewTDXmobile.ForegroundService.ForegroundServiceHelper;
import tdx.appen.namespace.NewTDXmobile.Receiver.DeviceIdleReceiver;

public class ScheduleManagerService extends ForegroundServiceHelper {

    private static final String TAG = "ScheduleManagerService";
    private static final String NOTIFICATION_CHANNEL_ID = "TDXmobile - ScheduleManager";
    private static final String NOTIFICATION_CHANNEL_NAME = "TDXmobile - Schemaläggare";
    private static final String NOTIFICATION_NAME = "Schemaläggare";
    private static final int NOTIFICATION_ID = 7624;
    /**
     * Set in the constructor and in onStartCommand, and cleared in onDestroy, so getInstance()
     * returns null once the service is destroyed.
     */
    private static ScheduleManagerService _instance;
    /**
     * Static and shared. It is created lazily by whichever runs first, onStartCommand or
     * getLooper.
     */
    private static HandlerThread schedulerHandlerThread;
    private DeviceIdleReceiver deviceIdleReceiver;

    /*
     * Allows for a { initialize() } method to be executed AFTER (!) the service is started or is already running.
     * It is cleared once it has been run in onStartCommand().
     */
    private static InitializerCallback initializerCallback;

    public ScheduleManagerService() {
        Log.d(TAG, "ScheduleManagerService() - Constructor");
        _instance = this;
        // The notification config is set here and again in onStartCommand.
        setConfig(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NOTIFICATION_NAME, NOTIFICATION_ID);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate()");
        // Android sends the device-idle change only to receivers registered at runtime
        deviceIdleReceiver = new DeviceIdleReceiver();
        registerReceiver(deviceIdleReceiver, new IntentFilter(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED));
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        _instance = null;
        if (deviceIdleReceiver != null)
            unregisterReceiver(deviceIdleReceiver);

        // Alarms are cancelled before the handler thread is quit.
        ScheduleJobManager.cancelAllAlarms();

        if (schedulerHandlerThread != null) {
            schedulerHandlerThread.quit();
            schedulerHandlerThread = null;
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand()");
        _instance = this;
        setConfig(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NOTIFICATION_NAME, NOTIFICATION_ID);

        // Repeated start commands reuse the running thread instead of starting another one.
        if(schedulerHandlerThread == null) {
            schedulerHandlerThread = new HandlerThread("SchedulerHandlerThread");
            schedulerHandlerThread.start();
        }

        // Runs on the thread that calls onStartCommand. The callback is cleared afterwards, so it
        // runs once; a callback set later waits for the next start command.
        if(initializerCallback != null) {
            initializerCallback.initialize();
        }
        // Clear the callback
        initializerCallback = null;

        return super.onStartCommand(intent, flags, startId);
    }

    public static ScheduleManagerService getInstance() {
        return _instance;
    }

    /**
     * Can be called before the service starts, and starts the thread if needed.
     * HandlerThread.getLooper() blocks until the thread's looper exists.
     */
    public static Looper getLooper() {
        if(schedulerHandlerThread == null) {
            schedulerHandlerThread = new HandlerThread("SchedulerHandlerThread");
            schedulerHandlerThread.start();
        }
        return schedulerHandlerThread.getLooper();
    }

    /**
     * Replaces any pending callback, so only the last one set before the next start command runs.
     */
    public static void setInitializerCallback(InitializerCallback callback){
        initializerCallback = callback;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind to the service.
        return null;
    }

    public interface InitializerCallback{
        void initialize();
    }
}
