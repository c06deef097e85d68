package tdx.appen.namespace.FCM;

public class LocusConfigTools
{
    /** The app's version code, as android:versionCode in AndroidManifest.xml. */
    public static int VersionCode()
    {
        return 1;
    }
}
