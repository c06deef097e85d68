/*
 * Looks up a last-known location by trying the GPS provider first and falling back to the network
 * provider when GPS has no cached fix. It returns null when the manager is null, GPS is disabled,
 * neither location permission is granted, or the lookups fail. Failures are logged rather than
 * thrown, and the network provider is never consulted while GPS is disabled.
 */
package tdx.appen.namespace.location;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.app.ActivityCompat;

import tdx.appen.namespace.FCM.LocusCrashTools;

public class LocationHelper
{
    /**
     * Holds the GPS-enabled result from the latest GetLastLocation call; nothing else in this
     * class reads it.
     */
    private static boolean GPSEnabled;

    public static Location GetLastLocation(Context context, LocationManager locationManager, String TAG)
    {
        Location location = null;
        if(locationManager != null)
            try
            {
                GPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                if(GPSEnabled)
                    try
                    {
                        // Either fine or coarse permission is enough to attempt the lookup. With
                        // neither granted, location stays null.
                        if (ActivityCompat.checkSelfPermission(context,
                                android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                                || ActivityCompat.checkSelfPermission(context,
                                android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                        {
                            location= locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if(location == null)
                                location=locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        }
                    }
                    catch(Exception exc)
                    {
                        // The retry repeats the same GPS-then-network lookup once without the
                        // permission check. If the retry throws as well, that exception is only
                        // logged.
                        LocusCrashTools.logException(exc);
                        // retry once, falling back to the network provider
                        try
                        {
                            location= locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if(location == null)
                                location=locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        }
                        catch(Exception exc2)
                        {
                            LocusCrashTools.logException(exc2);
                        }
                    }
            }
            catch(Exception exc)
            {
                // Catches failures outside the inner handler, such as isProviderEnabled throwing.
                // The stack trace is tagged with the caller's TAG plus the method name.
                LocusCrashTools.printStackTrace(exc,TAG+"GetLastLocation");
            }
        return location;
    }
}
