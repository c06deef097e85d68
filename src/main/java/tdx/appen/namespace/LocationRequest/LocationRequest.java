/*
 * Wraps FusedLocationProviderClient to register and remove location updates that are delivered as
 * broadcasts to MyLocationCallback. A caller builds the request with createLocationRequestBuilder
 * or createLocationRequest, or lets startLocationUpdates build it lazily, and later calls
 * stopLocationUpdates. Both start and stop use the PendingIntent from getPendingIntent, so the
 * removal matches the registration. Each interval is the PositionIntervall setting from
 * "sharedSettings" times the caller's locationUpdateSpeed in milliseconds, and every failure is
 * caught and sent to Logger instead of thrown.
 */
package tdx.appen.namespace.LocationRequest;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;

import tdx.appen.namespace.Logger;

public class LocationRequest {

    private static final String tag = "LocationRequest";
    private FusedLocationProviderClient mFusedLocationClient;
    private com.google.android.gms.location.LocationRequest mLocationRequest;
    private Context mContext;
    private final String PRIMARY_CHANNEL = "default";

    public LocationRequest(Context context){
        mContext = context;
    }

    /**
     * The client is created once and cached. If creation throws, the error is logged and null is
     * returned, which makes the caller's next call fail inside its own try.
     */
    private FusedLocationProviderClient getFusedLocationClient(){
        try {
            if (mFusedLocationClient == null) {
                mFusedLocationClient = LocationServices.getFusedLocationProviderClient(mContext);
            }
            return mFusedLocationClient;
        } catch (Exception ex){
            Logger.sendLog(mContext, tag, Logger.LogError, "Error getting FusedLocationClient:" + ex.getMessage());
        }
        return null;
    }

    /**
     * The request is built only on first use. After that the cached one is returned, and a
     * different locationUpdateSpeed has no effect until a create method is called again.
     */
    private com.google.android.gms.location.LocationRequest getLocationRequest(int locationUpdateSpeed) {

        if (mLocationRequest == null) {
            createLocationRequestBuilder(locationUpdateSpeed);
        }
        return mLocationRequest;
    }

    public void createLocationRequestBuilder(int locationUpdateSpeed) {
        try {

            int frequence = 60000;
            SharedPreferences sharedSettings = mContext.getSharedPreferences("sharedSettings", Context.MODE_PRIVATE);

            int GpsIntervall = sharedSettings.getInt("PositionIntervall", 1);

            int value = 60000;

            // value is a per-step delay, and the max update delay is GpsIntervall times it. A
            // setting of 1 gives 600000 ms, 2 gives 600000, 3 gives 540000, 4 gives 480000 and 6
            // gives 720000; any other setting, such as 10, uses 60000 and gives 600000.
            switch(GpsIntervall) {
                case 1:
                    value = 600000;
                    break;
                case 2:
                    value = 300000;
                    break;
                case 3:
                    value = 180000;
                    break;
                case 4:
                case 5:
                case 6:
                    value =  120000;
                    break;
                default:
                    value = 60000;
                    break;
            }

            frequence = (int) GpsIntervall * value;

            // The 10000 ms builder argument is replaced by setIntervalMillis. For example,
            // GpsIntervall 2 with locationUpdateSpeed 30000 asks for updates every 60000 ms,
            // batched for at most 600000 ms.
            mLocationRequest = new com.google.android.gms.location.LocationRequest.Builder(com.google.android.gms.location.LocationRequest.PRIORITY_HIGH_ACCURACY, 10000)
                    .setIntervalMillis(GpsIntervall*locationUpdateSpeed)
                    .setWaitForAccurateLocation(false)
                    .setMinUpdateIntervalMillis(GpsIntervall*locationUpdateSpeed)
                    .setMaxUpdateDelayMillis(frequence)
                    .build();
        } catch (Exception ex) {

            Logger.sendLog(mContext, tag, Logger.LogError, "Error creating location request:" +ex.getMessage());
        }
    }

    /**
     * This applies the same interval rule as createLocationRequestBuilder but through the older
     * setter API. Each case's max wait is the same product as there, so both methods yield the
     * same delays for any setting.
     */
    public void createLocationRequest(int locationUpdateSpeed) {

        try {

            SharedPreferences sharedSettings = mContext.getSharedPreferences("sharedSettings", Context.MODE_PRIVATE);

            int GpsIntervall = sharedSettings.getInt("PositionIntervall", 1);

            mLocationRequest = new com.google.android.gms.location.LocationRequest();
            mLocationRequest.setInterval(GpsIntervall*locationUpdateSpeed);

            mLocationRequest.setFastestInterval(GpsIntervall*locationUpdateSpeed);

            switch (GpsIntervall) {
                case 1:
                    mLocationRequest.setMaxWaitTime(GpsIntervall * 600000);
                    break;
                case 2:
                    mLocationRequest.setMaxWaitTime(GpsIntervall * 300000);
                    break;
                case 3:
                    mLocationRequest.setMaxWaitTime(GpsIntervall * 180000);
                    break;
                case 4:
                    mLocationRequest.setMaxWaitTime(GpsIntervall * 120000);
                    break;
                case 5:
                    mLocationRequest.setMaxWaitTime(GpsIntervall * 120000);
                    break;
                case 6:
                    mLocationRequest.setMaxWaitTime(GpsIntervall * 120000);
                    break;
                default:
                    mLocationRequest.setMaxWaitTime(GpsIntervall * 60000);
                    break;
            }

            mLocationRequest.setPriority(com.google.android.gms.location.LocationRequest.PRIORITY_HIGH_ACCURACY);
        } catch (Exception ex) {

            Logger.sendLog(mContext, tag, Logger.LogError, "Error creating location request:" +ex.getMessage());
        }
    }

    public void startLocationUpdates(int locationUpdateSpeed) {
        try {

            // Only the fine location permission is checked. Without it nothing is registered and
            // nothing is logged.
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED){

                getFusedLocationClient().requestLocationUpdates(getLocationRequest(locationUpdateSpeed),
                        getPendingIntent());
            }
        } catch (Exception ex) {

            Logger.sendLog(mContext, tag, Logger.LogError, "Error starting location request:" +ex.getMessage());
        }
    }

    public void stopLocationUpdates() {
        try {

            // This uses the field directly rather than getFusedLocationClient, so if updates were
            // never started the field is null and the resulting exception is logged.
            mFusedLocationClient.removeLocationUpdates(getPendingIntent());
        } catch (Exception ex) {

            Logger.sendLog(mContext, tag, Logger.LogError, "Error stopping location request:" +ex.getMessage());
        }
    }

    public PendingIntent getPendingIntent() {
        try {

            // The action and request code 0 must match at start and stop, or the removal will not
            // find the registered updates. Mutable, so Play services can fill in the LocationResult.
            Intent intent = new Intent(mContext, MyLocationCallback.class);
            intent.setAction("tdx.appen.namespace.LocationRequest.action.PROCESS_UPDATES");
            return PendingIntent.getBroadcast(mContext, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        } catch (Exception ex) {

            Logger.sendLog(mContext, tag, Logger.LogError, "Error getting PedingIntent:" +ex.getMessage());
        }
        return null;
    }
}
