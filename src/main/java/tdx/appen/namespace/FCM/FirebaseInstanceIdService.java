package tdx.appen.namespace.FCM;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stub implementation.
 */
public class FirebaseInstanceIdService extends Service {


    // Holds the Singleton instance
    private static FirebaseInstanceIdService _instance;

    /**
     * Made with new rather than by the system, so it has no base context; only its plain methods
     * are usable.
     */
    public static FirebaseInstanceIdService getInstance() {

        if( _instance == null )
        {
            _instance = new FirebaseInstanceIdService();

        }
        return _instance;
    }

    public FirebaseInstanceIdService()
    {

    }

    /**
     * Always returns an empty string.
     */
    public String getToken()
    {
            return "";

    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onTokenRefresh()
    {

    }
}
