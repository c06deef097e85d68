package tdx.appen.namespace.FCM;

/**
 * Stub implementation.
 */
public class JobAnswers
{
    /**
     * An instance field, not static, so each object caches its own instance.
     */
    private JobAnswers _instance;

    public JobAnswers getInstance()
    {
        if (_instance == null)
            _instance = new JobAnswers();

        return _instance;
    }

    public void logCustom(final Object customEvent)
    {

    }

    public void logLogin(CustomEvent customEvent)
    {

    }

}
