/*
 * Static logging helpers that write to Android's log. sendLog can also post an entry to the
 * service's /json/insertlog method through JsonComunicator on a background AsyncTask. The
 * constructor must run once with a Context before sendLog's upload path or
 * handleUncaughtException, because both use the static context and handler it stores. logSettings
 * decides which tag and severity pairs are uploaded. handleUncaughtException sends the crash as a
 * log, waits for queued tasks, and then ends the process.
 */
package tdx.appen.namespace;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;

import com.google.gson.Gson;

import entities.StringHelper;
import entities.UserItem;

import java.io.PrintWriter;
import java.io.StringWriter;

import tdx.appen.namespace.FCM.LocusCrashTools;

public class Logger {

    private static final String TAG = "Logger";

    /**
     * Upload filter made of entries in the form ":tag.severity.", where severity 0 matches any
     * severity and tag * matches any tag. For example, ":Net.3." uploads only errors tagged Net,
     * and ":*.0." uploads everything. Null or empty uploads nothing.
     */
    public static String logSettings;

    /**
     * Severities used by every method here; any value other than 1 or 2 goes to the error log.
     * Severity 16 (0x10) is uploaded whenever logSettings is non-empty.
     */
    public static final int LogInfo = 1;
    public static final int LogWarning = 2;
    public static final int LogError = 3;
    public static final int LogFatalError = 4;

    private static Logger _instance;
    private static Context context;
    private static Handler handler;

    /**
     * Keeps the context and a main-thread handler in static fields for the whole class, and
     * permits all StrictMode actions on the thread that builds it.
     */
    public Logger(Context c) {
        context = c;
        _instance = this;

        handler = new Handler(context.getMainLooper());

        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
    }

    public static synchronized Logger getInstance() {
        return _instance;
    }

    private static void runOnUiThread(Runnable runnable) {
        handler.post(runnable);
    }

    public static boolean sendLog(Context context, String tag, int severity, String log) {
        return sendLog(context, tag, severity, log, null);
    }

    /**
     * Always writes to logcat first; the upload happens only if the filter matches. The return
     * value tells whether the task was queued, not whether the server received the entry.
     */
    public static boolean sendLog(Context context, String tag, int severity, String log, String stacktrace) {
        String datetimeString;

        try {

            if (severity == LogInfo) {
                Log.i(tag, log);
            } else if (severity == LogWarning) {
                Log.w(tag, log);
            } else {
                Log.e(tag, log);
            }
            // Worked example: with logSettings ":Net.0." and tag "Net", any severity matches
            // ":Net.0.". With tag "Db" and severity 3, none of the four patterns is present, so
            // the method returns true at once.
            if (Logger.logSettings != null && !Logger.logSettings.isEmpty() && (Logger.logSettings.contains(":" + tag + "." + severity + ".")
                    || Logger.logSettings.contains(":" + tag + ".0.")
                    || Logger.logSettings.contains(":*." + severity + ".")
                    || Logger.logSettings.contains(":*.0.")
                    || severity == 16)) {
                // The timestamp is taken now, on the calling thread, so the uploaded time is when
                // the entry was logged, not when the task runs.
                datetimeString = StringHelper.getInstance().GetTimeStamp();
            } else {
                return true;
            }

        } catch (Exception e) {
            Log.e(TAG, "ERROR: Could not send log - exception:" + e.getMessage());
            LocusCrashTools.printStackTrace(e, "");
            return false;
        }

        try {
            // If reading the current user from shared settings throws here, the method returns
            // false before any task is started.
            UserItem ui1 = UserItem.currentUser(context.getSharedPreferences("sharedSettings", Context.MODE_PRIVATE), new Gson());
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected void onPreExecute() {
                }

                @Override
                protected Void doInBackground(Void... voids) {

                    UserItem ui1 = UserItem.currentUser(context.getSharedPreferences("sharedSettings", Context.MODE_PRIVATE), new Gson());
                    Log.d(TAG + " Send::", tag + " - " + severity + " - " + log);
                    JsonComunicator jsonComunicator = new JsonComunicator();
                    jsonComunicator.addKey("tag", tag);
                    jsonComunicator.addKey("severity", String.valueOf(severity));
                    jsonComunicator.addKey("log", log);
                    jsonComunicator.addKey("stacktrace", stacktrace);
                    jsonComunicator.addKey("logto", "1");
                    jsonComunicator.addKey("tid", datetimeString);
                    jsonComunicator.createStringer(ui1);

                    // The current user's company picks the service base, as in JsonComunicator.
                    // The reply is ignored and any failure is only logged there.
                    jsonComunicator.getJsonStringFromWebservice("/json/insertlog", "InsertLogResult", ui1.CurrentCompany);

                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                }
            }.execute((Void[]) null);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void handleUncaughtException(final Thread t, final Throwable ex) {
        LocusCrashTools.printStackTrace(ex, "handleUncaughtException");
        LocusCrashTools.logException(ex);
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        ex.printStackTrace(pw);
        String stackTrace = sw.toString();
        // Severity 0x10 makes the crash report upload whenever logSettings is non-empty, whatever
        // its entries are.
        sendLog(context, TAG, 0x10, "UncaughtException: message:" + ex.getMessage() + " stacktrace:" + stackTrace);
        // AsyncTask runs its tasks one at a time, so once this empty one has run, the log above
        // has been sent and the process may end.
        try {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    return null;
                }
            }.execute((Void[]) null).get();
        } catch (Exception e) {
            LocusCrashTools.printStackTrace(e, "handleUncaughtException");
        }
        // invokeLogActivity ends the process, so on a background thread it is posted to the main
        // looper instead of being run there.
        if (isUIThread()) {
            invokeLogActivity(t, ex);
        } else //handle non UI thread throw uncaught exception
        {

            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Logger.invokeLogActivity(t, ex);
                }
            });
        }
    }

    private static void invokeLogActivity(Thread t, Throwable ex) {
        try {
            LocusCrashTools.printStackTrace(ex, "invokeLogActivity");
            LocusCrashTools.logException(ex);
        } catch (Exception e) {
            LocusCrashTools.printStackTrace(e, "invokeLogActivity");
        } finally {
            // Runs even if the crash tools throw, so the process always exits with status 1 once
            // this method is called.
            System.exit(1);
        }

    }

    public static boolean isUIThread() {
        // True only when the calling thread is the main looper's thread.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * Logs only the exception's message; stack traces are printed only for severities other than 1
     * and 2. A null exception throws.
     */
    public static void log(String tag, Exception exception, int severity) {
        String logText = exception.getMessage();
        if (severity == LogInfo) {
            Log.i(tag, logText);
        } else if (severity == LogWarning) {
            Log.w(tag, logText);
        } else {
            Log.e(tag, logText);
            LocusCrashTools.printStackTrace((Exception) exception, "");
        }
    }

    public static void log(String tag, String logText, Exception exception, int severity) {
        // The message is appended after a space, so "a,b" with a timeout exception logs as "a,b "
        // followed by that exception's message.
        logText += " " + exception.getMessage();
        if (severity == LogInfo) {
            Log.i(tag, logText);
        } else if (severity == LogWarning) {
            Log.w(tag, logText);
        } else {
            Log.e(tag, logText);
            LocusCrashTools.printStackTrace((Exception) exception, "");
        }
    }

    /**
     * Writes to logcat only; it never consults logSettings or uploads.
     */
    public static void log(String tag, String logText, int severity) {
        if (severity == LogInfo) {
            Log.i(tag, logText);
        } else if (severity == LogWarning) {
            Log.w(tag, logText);
        } else {
            Log.e(tag, logText);
        }
    }
}
