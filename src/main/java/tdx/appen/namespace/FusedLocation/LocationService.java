/*
 * Keeps a Google Play services client connected while this service lives and, once connected, asks
 * the fused location provider to deliver updates to LocationIntentService through a PendingIntent.
 * onCreate reads the interval in minutes from "sharedSettings", builds the request and the client,
 * and starts an asynchronous connect; onConnected then calls startLocationUpdates. onDestroy
 * reverses this by removing the updates, disconnecting and clearing the client.
 */
package tdx.appen.namespace.FusedLocation;

import static android.content.ContentValues.TAG;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import tdx.appen.namespace.FCM.LocusCrashTools;

public class LocationService extends Service implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * The field is static and public, so the client is shared beyond this instance; onDestroy sets
     * it back to null.
     */
    public static GoogleApiClient googleApiClient;
    private LocationRequest locationRequest;
    private Intent locationServiceIntent;
    private PendingIntent locationServicePendingIntent;
    private SharedPreferences sharedSettings;
    private int GpsIntervall;

    public LocationService() {
        super();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "Service Started.");
        sharedSettings = getApplicationContext().getSharedPreferences("sharedSettings", Context.MODE_PRIVATE);
        // PositionIntervall is in minutes and defaults to 1. It is multiplied by 60000 below, so a
        // value of 5 gives 300000 ms for the interval, the fastest interval and the max wait
        // alike.
        GpsIntervall = sharedSettings.getInt("PositionIntervall", 1);

        if (isGooglePlayServicesAviable()) {
            try {
                this.locationRequest = new LocationRequest()
                        .setInterval(GpsIntervall*60000)
                        .setFastestInterval(GpsIntervall*60000)
                        .setMaxWaitTime(GpsIntervall*60000)
                        .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                this.googleApiClient = new GoogleApiClient.Builder(this)
                        .addApi(LocationServices.API)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .build();
                // connect returns at once; the updates are only requested later, in onConnected.
                this.googleApiClient.connect();
            }//OPEN TRY
            catch (Exception ex) {
                LocusCrashTools.printStackTrace(ex, "");
            }//END TRY
        }//END IF
        else {
            Log.i(TAG, "Google Play Services is not aviable");
        }//END ELSE
    }//end onCreate

    /**
     * Only a SUCCESS status counts as available. For any other status onCreate builds no client,
     * and no updates are requested.
     */
    private boolean isGooglePlayServicesAviable() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        if (googleAPI == null) {
            return false;
        }
        final int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            googleAPI.isUserResolvableError(result);
            return false;
        }//END IF
        return true;
    }//end isGooglePlayServicesAviable

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.i("onConnectionFailed", "GoogleApiClient");
    }//end onConnectionFailed

    /**
     * Runs on a successful connect. Any Throwable from registering updates is logged, so the
     * callback itself does not fail.
     */
    @Override
    public void onConnected(Bundle bundle) {
        Log.i("onConnected", "GoogleApiClient");
        try {
            startLocationUpdates();
        } catch (Throwable ex) {
            Log.e("Google APi Connected", "Google APi Connected Failed.", ex);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.i("onConnectionSuspended", "GoogleApiClient");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy(): ");
        // Updates are removed only after startLocationUpdates has built the intent. The client is
        // disconnected in any case.
        if (googleApiClient != null) {
            if (locationServiceIntent != null) {
                LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient,
                        locationServicePendingIntent);
            }
            googleApiClient.disconnect();
            googleApiClient = null;
            if (locationServiceIntent != null){
                // This also stops a LocationIntentService started by an earlier delivery.
                stopService(locationServiceIntent);
            }
            locationServiceIntent = null;
            locationServicePendingIntent = null;
        }
    }

    /**
     * Does nothing unless the client is connected. The PendingIntent uses request code 0 with
     * FLAG_UPDATE_CURRENT, so repeated calls reuse one target, and each delivery starts
     * LocationIntentService with the result in its extras.
     */
    void startLocationUpdates() {
        if (googleApiClient != null && googleApiClient.isConnected()) {
            locationServiceIntent = new Intent(this, LocationIntentService.class);
            locationServicePendingIntent = PendingIntent.getService(getApplicationContext(), 0,
                    locationServiceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Updates are requested if either fine or coarse location is granted. With neither,
            // the method returns quietly, though the intent fields are already set.
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient,
                    locationRequest, locationServicePendingIntent);
            Log.i(TAG, "Location Updates started");
        }
    }//end startLocationUpdates

}//end class
