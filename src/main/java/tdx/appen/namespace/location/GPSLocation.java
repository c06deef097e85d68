/*
 * Keeps the most recently accepted location in static state. It also forwards every non-null fix
 * to MapsActivity.AddPosition, along with whether that fix was accepted.
 */
package tdx.appen.namespace.location;

import android.content.Context;
import android.location.Location;

import tdx.appen.namespace.MapsActivity;

public class GPSLocation
{
    private static GPSLocation _instance;

    private static final int LED_NOTIFICATION_ID = 0;
    private static Context context;
    private static Location location;
    private static Location sentLocation;
    /**
     * Only the first instance constructed becomes _instance, and only the first context passed is
     * kept; later constructions change neither.
     */
    public GPSLocation(Context context)
    {
        if(_instance == null)
            _instance = this;

        if(GPSLocation.context== null)
            GPSLocation.context = context;

    }
    /**
     * A null location is ignored. Otherwise the fix is stored only when isBetter is true, but it
     * is passed to the map in both cases.
     */
    public static void setLocation(Location location, boolean isBetter)
    {
        if(location != null)
        {
            if(isBetter)
                GPSLocation.location = location;
            MapsActivity.AddPosition(location, isBetter);
        }
    }
    public static Location getLocation()
    {
        return location;
    }
    public static void Notify()
    {
    }
}
