package tdx.appen.namespace.FCM;

/**
 * Stub implementation.
 */
public class FirebaseJobDispatcher
{
    /**
     * Holds nothing; the driver argument is discarded.
     */
    public FirebaseJobDispatcher(GooglePlayDriver googlePlayDriver)
    {

    }

}
