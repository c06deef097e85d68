/*
 * Receives Android location-provider callbacks. Status, enable and disable events are reported
 * through Logger.sendLog using the context given at construction. Each non-null new fix is handed
 * to GPSLocation.setLocation as a better location, which stores it and adds it to the map.
 */
package tdx.appen.namespace.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.Bundle;
import android.util.Log;

import tdx.appen.namespace.Logger;

public class GPSLocationListener implements LocationListener
{
    public static final String TAG = "GPSLocationListener";
    Context context;

    public GPSLocationListener(Context contextReference)
    {
        context = contextReference;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras)
    {
        Logger.sendLog(context, TAG, Logger.LogInfo,
                TAG + "-" + "onStatusChanged(): " + status);
        // Status codes other than these three LocationProvider constants match no case, so they
        // appear only in the generic log line above.
        switch(status)
        {
            case LocationProvider.AVAILABLE:
                Log.v(TAG, "Status Changed: Available");
                Logger.sendLog(context, TAG, Logger.LogInfo,
                        TAG + "-" + "onStatusChanged(): " + "Available");
                break;
            case LocationProvider.OUT_OF_SERVICE:
                Log.v(TAG, "Status Changed: Out of Service");
                Logger.sendLog(context, TAG, Logger.LogInfo,
                        TAG + "-" + "onStatusChanged(): " + "Out of Service");
                break;
            case LocationProvider.TEMPORARILY_UNAVAILABLE:
                Log.v(TAG, "Status Changed: Temporarily Unavailable");
                Logger.sendLog(context, TAG, Logger.LogInfo,
                        TAG + "-" + "onStatusChanged(): " + "Temporarily Unavailable");
                break;
        }
    }

    @Override
    public void onLocationChanged(Location location)
    {
        Log.v(TAG, "Location Changed");
        // Every fix from this listener is marked as better, so a non-null fix always replaces
        // GPSLocation's stored location. Null fixes are dropped here, and setLocation drops them
        // again.
        if(location != null)
            GPSLocation.setLocation(location, true);
    }

    @Override
    public void onProviderEnabled(String provider)
    {
        Logger.sendLog(context, TAG, Logger.LogInfo,
                TAG + "-" + "onProviderEnabled: "+provider);
    }

    @Override
    public void onProviderDisabled(String provider)
    {
        Logger.sendLog(context, TAG, Logger.LogInfo,
                TAG + "-" + "onProviderDisabled: "+provider);
    }
}
