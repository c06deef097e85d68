package tdx.appen.namespace.FCM;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.ServiceCompat;

import entities.StringHelper;

import java.io.File;

import tdx.appen.namespace.FCM.FCMDatabase.FCMDatabase;
import tdx.appen.namespace.Logger;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job.Jobs.UpdateLocationJob;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.ScheduleJobManager;
import tdx.appen.namespace.R;
import tdx.appen.namespace.location.GPSLocation;

/**
 * Foreground location service. It logs each start command to a local database, then runs a looper
 * thread that collects five GPS fixes and stops the service.
 */
public class FCMForegroundService extends Service
{
    private static final String TAG = "FCMForegroundService";
    /**
     * startForeground requires a non-zero notification id.
     */
    private static final int NOTIFICATION_ID = 1;

    private Thread mThread = null;
    private LocationTask mTask = null;

    @Override
    public void onCreate()
    {
        super.onCreate();

        Log.d(TAG, "Service onCreate");

        // Must run soon after a foreground start. The location type must also be declared for this
        // service in the manifest.
        ServiceCompat.startForeground(this, NOTIFICATION_ID, createNotification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
   }

    /**
     * Bound to the main looper, because fields are initialized while the service is created on the
     * main thread. what 1 comes from LocationReceiver after the fifth fix and ends the location
     * thread.
     */
    public Handler iHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            if (msg.what == 1)
            {
                mTask.stop();
            }

            super.handleMessage(msg);
        }
    };

    @Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
        Log.d(TAG, "Service onStartCommand");

        
        // insert log data
		Bundle bundle   = intent.getExtras();
        // Any failure in logging, including a start without extras, is logged and skipped, so the
        // location thread still starts.
        try
        {
            File file = getExternalFilesDir(null);
            // Null when shared storage is unavailable; the log row is then skipped.
            if(file != null)
            {
                String DatabaseDir = file.getAbsolutePath() + File.separator;

                String Cmd = bundle.getString("cmd");
                String Token = bundle.getString("token");
                String Ordernr = bundle.getString("ordernr");
                String strReceived;
                // tidstämpla mottagandet
                strReceived = StringHelper.getInstance().GetTimeStamp();

                FCMDatabase fcmDatabase = new FCMDatabase(this, DatabaseDir);

                // öppna databasen
                SQLiteDatabase db = fcmDatabase.getWritableDatabase();

                ContentValues log = new ContentValues();
                log.put("Cmd", Cmd);
                log.put("Token", Token);
                log.put("OrderNr", Ordernr);
                log.put("Received", strReceived);

                // Stoppa in informationen i SQL databasen
                db.insert("FCMLog_TB", null, log);

                db.close();
            }
        }
        catch (Exception ex)
        {
            Logger.log(TAG, "getExternalFilesDir", ex, Logger.LogError);
        }

		// Diagnostic only; both branches just log.
		if (Looper.getMainLooper().isCurrentThread())
		{
			Log.d("FCMForegroundService", "BAD - we are in the main thread!");
		}
		else
		{
			Log.d("FCMForegroundService", "GOOD - we are not in the main thread!");
		}

        mTask = new LocationTask(this);
        mThread = new Thread(mTask);
        mThread.setName("LocationTask");
        mThread.setDaemon(false);
        mThread.start();

        // The system does not recreate the service after killing it unless start requests are
        // pending.
        return START_NOT_STICKY;
	}

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        Log.d(TAG, "Service destroyed");
    }

	
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}


	/**
	 *  Private inner class to take care of the location handling
	 */
	private class LocationTask implements Runnable
	{
        private FCMForegroundService mParent;
        private Handler mHandler;

        public LocationTask(FCMForegroundService Parent)
        {
            mParent = Parent;
            mHandler = Parent.iHandler;
        }

	    private LocationManager locationManager =null;
        private FCMForegroundService instance = null;

	    private int count = 0;
	    private Location location = null;

        // Use default update intervals
        private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 5000L;
        
        // The fastest update interval that we will process, control send rate
        private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 5000L;

        private Looper mLooper = null;

        private LocationReceiver locationHandler = null;

        public void stop()
        {
            // quitSafely lets messages already due run before Looper.loop returns in run(); it may
            // be called from another thread.
            mLooper.quitSafely();
        }

        public Location GetLocation()
        {
        	return location;
        }

        @Override
	    public void run()
        {
            Log.d(TAG, "Location JobServies thread started!");

            // The thread needs its own looper so requestLocationUpdates can deliver fixes to it.
            if (Looper.myLooper() == null)
            {
                Looper.prepare();
            }

            mLooper = Looper.myLooper();

            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (isGPSEnabled)
            {
            	locationHandler = new LocationReceiver(this);	            	
            	if( (LocusCrashTools.checkSelfPermission(mParent,android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            			&& (LocusCrashTools.checkSelfPermission(mParent, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) )
            	{
            		// Without either permission, the thread ends here without entering the loop.
            		return ;//Vi kan inte hämta positionen!
            	}
                // 5000 ms and 0 m: a fix about every five seconds, even when standing still.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, UPDATE_INTERVAL_IN_MILLISECONDS, 0, locationHandler, mLooper);
            } else locationManager = null;

            count = 0;
            
            // Blocks until stop() quits the looper; the cleanup below runs only after that.
            Looper.loop();

            if (mHandler != null)
            {
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }

            // Ends the service once location collection is over.
            mParent.stopSelf();
        }

        @Override
		protected void finalize() throws Throwable
		{
			super.finalize();
		}
        
		/**
		 * Rutin för att schemalägga sändning av positionen
		 */
        private void SendLocation()
        {
        	StringHelper stringHelper = StringHelper.getInstance();

	    	SharedPreferences sharedSettings = mParent.getSharedPreferences("sharedSettings", Context.MODE_PRIVATE);
        	String company = sharedSettings.getString("CurrentCompany",""); 
        	Boolean UseTimeStamp = sharedSettings.getBoolean("gpstimestamp",false);

            GPSLocation.setLocation(location, true);

            Bundle bundle = new Bundle();
            bundle.putString("funktion",  "UpdateLocation");
            bundle.putString("longitude", stringHelper.getLocationLongitude(location));
            bundle.putString("latitude", stringHelper.getLocationLatitude(location));
            bundle.putString("bearing", stringHelper.getLocationBearing(location));
            bundle.putString("speed", stringHelper.getLocationSpeed(location));
            bundle.putString("timestamp", stringHelper.getLocationTimeStamp(location, company, UseTimeStamp));

            ScheduleJobManager.setAlarm(getApplicationContext(), UpdateLocationJob.class, bundle, 0,0);

            try 
            {
            	Logger.sendLog(mParent,TAG,Logger.LogInfo,"LocationIntentService: updateLocation: " + "lon: " + stringHelper.getLocationLongitude(location) + " lat:" + stringHelper.getLocationLatitude(location) + " speed:" + stringHelper.getLocationSpeed(location) + " accuracy:" + location.getAccuracy() + " time: "  + stringHelper.getLocationTimeStamp(location, company, UseTimeStamp));
            }
            catch(Exception e)
            {
            	Log.d(TAG,e.getMessage());
                LocusCrashTools.printStackTrace(e, "");
            }
        }        
	}


	/**
	 * Inner class to communicate with the LocationManager
	 */
    public class LocationReceiver implements LocationListener 
{
	    private LocationTask mParent;
	    /**
	     * Separate from LocationTask.count; only this counter decides when to stop.
	     */
	    private int count = 0;

        public LocationReceiver(LocationTask Parent)
        {
            mParent = Parent;
        }

	    /**
	     * Runs on the LocationTask thread, since its looper was passed to requestLocationUpdates.
	     * The first four fixes are ignored. The fifth, about 25 s in at 5 s per fix, removes
	     * updates and sends what 1 to the main-thread handler.
	     */
	    @Override
	    public void onLocationChanged(Location loc)
	    {
            count++;
            mParent.location = loc;

            Log.d(TAG, "Location received count:" + count);

            if (count < 5)
            {
            }
            else
            {
                // Removed before signalling, so no more fixes arrive while the looper shuts down.
                mParent.locationManager.removeUpdates(this);
                mParent.SendLocation();

                Bundle data = new Bundle(4);

                // iHandler reads only msg.what; these values are not used there.
                data.putInt("key1",4);                 //create some bogus data ...
                data.putInt("key2",7);
                data.putInt("key3",91);

                Message msg = mParent.mHandler.obtainMessage();
                msg.what = 1;

                msg.setData(data);
                mParent.mHandler.sendMessage(msg);
            }
	    }

	    @Override
	    public void onProviderDisabled(String arg0) 
	    {
	    }

	    @Override
	    public void onProviderEnabled(String provider) 
	    {
	    }   
	    
	    @Override
	    public void onStatusChanged(String provider, int status, Bundle extras) 
	    {
	    }     
	}
    


    private Notification createNotification()
    {
        // Android 8+ refuses a foreground notification without a channel; this one shares the position notifications' channel
        String channel = getString(R.string.NotifyChannelLocation);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(channel, "TDXmobile - GPS Position", NotificationManager.IMPORTANCE_LOW));
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channel)
                .setContentTitle("TDX GPS Active")
                .setContentText("")
                .setSmallIcon(R.drawable.ic_gps)
                .setPriority(NotificationCompat.PRIORITY_LOW);

        // Tapping the notification sends a new start request to this service, which runs
        // onStartCommand again without extras.
        Intent notificationIntent = new Intent(this, FCMForegroundService.class);
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        builder.setContentIntent(pendingIntent);

        return builder.build();
    }
}
