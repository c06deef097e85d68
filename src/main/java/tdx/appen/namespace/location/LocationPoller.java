/*
 * A broadcast receiver that logs each broadcast it receives. It then passes the context and the
 * received intent unchanged to LocationPollerService.requestLocation.
 */
package tdx.appen.namespace.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class LocationPoller extends BroadcastReceiver {

    /**
     * Public intent-extra key names, exposed as constants so that code writing and reading these
     * intents uses identical strings.
     */
    public static final String EXTRA_INTENT = "com.commonsware.cwac.locpoll.EXTRA_INTENT";
    public static final String EXTRA_PROVIDER = "com.commonsware.cwac.locpoll.EXTRA_PROVIDER";
    public static final String EXTRA_TIMEOUT = "com.commonsware.cwac.locpoll.EXTRA_TIMEOUT";
    public static final String EXTRA_LOCATION = "com.commonsware.cwac.locpoll.EXTRA_LOCATION";
    public static final String EXTRA_LASTKNOWN = "com.commonsware.cwac.locpoll.EXTRA_LASTKNOWN";
    public static final String EXTRA_ERROR = "com.commonsware.cwac.locpoll.EXTRA_ERROR";
    public static final String EXTRA_ERROR_PROVIDER_DISABLED = "com.commonsware.cwac.locpoll.EXTRA_ERROR_PROV_DISABLED";

    /**
     * Android instantiates receivers through a public no-argument constructor.
     */
    public LocationPoller(){}

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.d("LocationPoller", "onReceive");

        LocationPollerService.requestLocation(context, intent);
    }
}
