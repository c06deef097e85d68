package tdx.appen.namespace.FCM;

import android.content.Context;
import android.util.Log;

import androidx.core.content.ContextCompat;

/**
 * Crash-report wrappers: everything reported here goes to the device log.
 */
public class LocusCrashTools
{
    private static final String TAG = "LocusCrashTools";

    public static final JobAnswers Answers = new JobAnswers();

    public static void printStackTrace(Throwable e, String where)
    {
        Log.e(TAG, where, e);
    }

    public static void logException(Throwable e)
    {
        Log.e(TAG, "Exception", e);
    }

    public static void log(String text)
    {
        Log.i(TAG, text);
    }

    public static void log(String tag, String text, Exception e, int severity)
    {
        Log.println(severity <= 1 ? Log.INFO : severity == 2 ? Log.WARN : Log.ERROR, tag, text + '\n' + Log.getStackTraceString(e));
    }

    public static void setString(String key, String value)
    {
        Log.d(TAG, key + " " + value);
    }

    public static void logCustom(CustomEvent event)
    {
        Answers.getInstance().logCustom(event);
    }

    public static void LogMissing()
    {
        Log.w(TAG, "Missing value", new Exception());
    }

    public static int checkSelfPermission(Context context, String permission)
    {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
