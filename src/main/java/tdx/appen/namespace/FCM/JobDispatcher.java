package tdx.appen.namespace.FCM;

/**
 * Stub implementation.
 */

public class JobDispatcher
{
    /**
     * Not assigned in this class; both fields hold null until some caller sets them.
     */
    public static JobCrashlytics Crashlytics;
    public static JobDispatcher jobDispatcher;
}
