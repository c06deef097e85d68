package tdx.appen.namespace.FCM;

/**
 * Stub implementation.
 */
public class JobCrashlytics
{
    /**
     * All methods here discard their arguments and have no effect.
     */
    public void log(String message)
    {

    }

    public void logException(final Object ex)
    {

    }

    public void setBool(String name, boolean value)
    {

    }

    public void setString(String name, String value)
    {

    }
}
