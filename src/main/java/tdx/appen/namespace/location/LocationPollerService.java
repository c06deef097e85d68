package tdx.appen.namespace.location;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;

/**
 * Answers a LocationPoller broadcast: one fix from the provider it names, handed on to the
 * broadcast it names (or the error when the provider is off).
 */
public class LocationPollerService {

    @SuppressWarnings("MissingPermission")
    public static void requestLocation(Context context, Intent intent) {
        String provider = intent.getStringExtra(LocationPoller.EXTRA_PROVIDER);
        Intent toBroadcast = (Intent) intent.getParcelableExtra(LocationPoller.EXTRA_INTENT);
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (provider == null || toBroadcast == null)
            return;
        if (!manager.isProviderEnabled(provider)) {
            toBroadcast.putExtra(LocationPoller.EXTRA_ERROR_PROVIDER_DISABLED, true);
            toBroadcast.putExtra(LocationPoller.EXTRA_LASTKNOWN, manager.getLastKnownLocation(provider));
            context.sendBroadcast(toBroadcast);
            return;
        }
        manager.requestSingleUpdate(provider, location -> {
            toBroadcast.putExtra(LocationPoller.EXTRA_LOCATION, location);
            context.sendBroadcast(toBroadcast);
        }, Looper.getMainLooper());
    }
}
