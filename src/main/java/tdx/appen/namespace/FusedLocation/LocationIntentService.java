/*
 * Handles each fused-location delivery. When the incoming intent carries a LocationResult, its
 * newest fix is taken, and on the main thread it is stored through GPSLocation, packed as strings
 * into a Bundle, handed to ScheduleJobManager to run UpdateLocationJob, and then logged. The
 * company and the GPS-timestamp flag are reread from the "sharedSettings" preferences on every
 * call, so a changed setting takes effect with the next fix. The base class drives doReminderWork,
 * and onCreate takes its static lock first.
 */
package tdx.appen.namespace.FusedLocation;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.location.LocationResult;

import entities.StringHelper;

import tdx.appen.namespace.Logger;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job.Jobs.UpdateLocationJob;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.ScheduleJobManager;
import tdx.appen.namespace.location.GPSLocation;

public class LocationIntentService extends WakeIntentService {
    private final String TAG = "LocationIntentService";
    private SharedPreferences sharedSettings;
    private Location location;
    private StringHelper stringHelper;
    private String CurrentCompany;
    private boolean bUseGPSTimeStamp;

    public LocationIntentService() {
        super("LocationIntentService");
    }

    @Override
    void doReminderWork(Intent intent) {
        stringHelper = StringHelper.getInstance();
        sharedSettings = getApplicationContext().getSharedPreferences("sharedSettings", Context.MODE_PRIVATE);
        CurrentCompany = sharedSettings.getString("CurrentCompany", "");
        bUseGPSTimeStamp = sharedSettings.getBoolean("gpstimestamp", false);
        // Intents without a LocationResult, such as a plain start of the service, are ignored.
        // getLastLocation picks the newest fix of a batched result.
        if (LocationResult.hasResult(intent)) {
            final LocationResult result = LocationResult.extractResult(intent);
            final Location location = result.getLastLocation();
            if (location == null) {
                return;
            }
            Log.d(TAG, "Location fetched A:" + location.getAccuracy()+" P:"+location.getProvider());

            // Use a handler to get back on the main thread
            Handler uiHandler = new Handler(Looper.getMainLooper());
            // The runnable captures the local final location, not the field of the same name, so
            // each post keeps the fix it was created for.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (location == null)
                        return;

                        GPSLocation.setLocation(location, true);
                        Bundle bundle = new Bundle();
                        bundle.putString("funktion", "UpdateLocation");
                        bundle.putString("longitude", stringHelper.getLocationLongitude(location));
                        bundle.putString("latitude", stringHelper.getLocationLatitude(location));
                        bundle.putString("bearing", stringHelper.getLocationBearing(location));
                        bundle.putString("speed", stringHelper.getLocationSpeed(location));
                        // The timestamp is formatted from CurrentCompany and the gpstimestamp flag
                        // read at the start of doReminderWork, so both must be loaded before this
                        // runnable runs.
                        bundle.putString("timestamp", stringHelper.getLocationTimeStamp(location,CurrentCompany,bUseGPSTimeStamp));

                        ScheduleJobManager.setAlarm(getApplicationContext(), UpdateLocationJob.class, bundle, 0, 0);

                        // Logging comes after the job is scheduled, and any exception from it is
                        // swallowed, so a logging failure cannot stop or undo the location update.
                        try {
                            Logger.sendLog(getApplicationContext(), TAG, Logger.LogInfo, "LocationIntentService: updateLocation: lon: " + stringHelper.getLocationLongitude(location) + " lat:" + stringHelper.getLocationLatitude(location) + " speed:" + stringHelper.getLocationSpeed(location) + " accuracy:" + location.getAccuracy() + " time: " + stringHelper.getLocationTimeStamp(location,CurrentCompany,bUseGPSTimeStamp));
                        } catch (Exception ex) {
                        }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy(): ");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The lock is taken in onCreate, which runs before the service receives any intent to hand
        // to doReminderWork.
        acquireStaticLock(this);
        Log.d(TAG, "onCreate(): ");
    }
}
