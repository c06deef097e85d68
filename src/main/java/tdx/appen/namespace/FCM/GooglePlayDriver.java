package tdx.appen.namespace.FCM;

import android.content.Context;

/**
 * Stub implementation.
 */
public class GooglePlayDriver {

    /**
     * The context argument is not kept; the object has no state.
     */
    public GooglePlayDriver(Context context)
    {

    }
}
