/*
 * Registers the app's periodic background jobs with ScheduleJobManager, choosing which ones from
 * three string settings in the "sharedSettings" preferences. setAlarms always schedules eight
 * jobs, then either QuickAccessJob or GetOrdersJob (the latter plus GetMessagesJob when NewMessage
 * is J), and adds the template order and push data jobs unless LicenseType is LIGHT. Each job gets
 * its own fresh Bundle whose "funktion" string names the operation, together with a period in
 * milliseconds derived from the second-based INTERVAL constants.
 */
package tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job.Jobs.CheckXML102Job;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job.Jobs.GetFavoritsToInternalJob;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job.Jobs.GetLogSettingsJob;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job.Jobs.GetMessagesJob;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job.Jobs.GetMobileVersionJob;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job.Jobs.GetOrderDetailsJob;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job.Jobs.GetOrdersJob;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job.Jobs.GetPushDataJob;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job.Jobs.GetReplenishmentTypesJob;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job.Jobs.GetTemplateOrdersJob;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job.Jobs.QuickAccessJob;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job.Jobs.SendUpdatesJob;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job.Jobs.UpdateAllFavoritsJob;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.ScheduleJobManager;

public class TDXmobileJobs {
    public static final String TAG = TDXmobileJobs.class.getSimpleName();

    /**
     * Kept from the constructor and used by setAlarms both to read settings and to pass to
     * ScheduleJobManager.
     */
    private Context context;

    /**
     * All INTERVAL values are in seconds and setAlarms multiplies them by 1000; the largest, 6 *
     * 60 * 60 * 1000 = 21,600,000 ms, fits easily in an int.
     */
    public static final int INTERVAL_ORDER_SEARCH = 10;
    public static final int INTERVAL_GET_MESSAGES_ONGOING = 10;
    public static final int INTERVAL_GET_ORDERS = 5 * 60;
    public static final int INTERVAL_ORDER_ALARM = 2 * 60;
    public static final int INTERVAL_CHECK_XML102 = 2 * 60;
    public static final int INTERVAL_SEND_UPDATES = 10 * 60;
    public static final int INTERVAL_GET_MESSAGES = 5 * 60;
    public static final int INTERVAL_UPDATE_TEMPLATE_ORDERS = 60 * 60;
    public static final int INTERVAL_GET_MOBILE_VERSION = 6 * 60 * 60;
    public static final int INTERVAL_GET_REPLENISHMENT_TYPES = 6 * 60 * 60;
    public static final int INTERVAL_GET_PUSHDATA = 30 * 60;
    public static final int INTERVAL_QUICK_ACCESS = 5 * 60;
    public static final int INTERVAL_GET_ORDER_DETAILS = 15 * 60;
    public static final int INTERVAL_GET_LOG_SETTINGS = 10 * 60;
    public static final int INTERVAL_GET_FAVORITS_TO_INTERNAL = 15 * 60;
    public static final int INTERVAL_UPDATE_ALL_FAVORITS = 120 * 60;

    /**
     * Static, so every instance shares these fields, and each setAlarms call overwrites them with
     * the current settings.
     */
    private static SharedPreferences sharedSettings;
    private static String quickAccessActive;
    private static String strLicenseType;

    public TDXmobileJobs(Context context) {
        this.context = context;
    }

    public void setAlarms() {
        // Settings are loaded here rather than in the constructor, so each call schedules
        // according to the values stored at that moment.
        sharedSettings = context.getSharedPreferences("sharedSettings",Context.MODE_PRIVATE);
        // Missing keys default to an empty string, which matches neither J nor LIGHT; with no
        // settings saved, the GetOrdersJob branch runs and the template order and push data jobs
        // are scheduled.
        quickAccessActive = sharedSettings.getString("QuickAccess", "");
        strLicenseType = sharedSettings.getString("LicenseType", "");
        String newMessage = sharedSettings.getString("NewMessage", "");
        Log.d(TAG, "QuickAccessActive - " + quickAccessActive);
        Log.d(TAG, "StrLicenseType - " + strLicenseType);
        Log.d(TAG, "NewMessage - " + newMessage);

        //Check CheckXML102
        Bundle extras = new Bundle();
        extras.putString("funktion", "CheckXML102");

        // 2 * 60 * 1000 gives a period of 120,000 ms.
        ScheduleJobManager.setAlarm(context, CheckXML102Job.class, extras, INTERVAL_CHECK_XML102 * 1000);

        //Looking for saved data to send.
        extras = new Bundle();
        extras.putString("funktion", "Update");

        ScheduleJobManager.setAlarm(context, SendUpdatesJob.class, extras, INTERVAL_SEND_UPDATES * 1000);

        //Get orderDetails
        extras = new Bundle();
        extras.putString("funktion", "GetDetails");
        // Shares the GetDetails function with the template order job below; only OrderNr differs,
        // empty here and "mall" there.
        extras.putString("OrderNr", "");

        ScheduleJobManager.setAlarm(context, GetOrderDetailsJob.class, extras, INTERVAL_GET_ORDER_DETAILS * 1000);

        //Get mobile version
        extras = new Bundle();
        extras.putString("funktion", "GetMobVersion");

        ScheduleJobManager.setAlarm(context, GetMobileVersionJob.class, extras, INTERVAL_GET_MOBILE_VERSION * 1000);

        //Get replenishment order types
        extras = new Bundle();
        extras.putString("funktion", "GetReplenishmentTypes");
        ScheduleJobManager.setAlarm(context, GetReplenishmentTypesJob.class, extras, INTERVAL_GET_REPLENISHMENT_TYPES * 1000);

        // Update Favorit to internal (every 15 min.)
        extras = new Bundle();
        // FavoritUpdated is read once here and copied into the Bundle as changeDateTime, so the
        // scheduled job sees the value as of this call until setAlarms runs again.
        String favoritUpdated = sharedSettings.getString("FavoritUpdated", "");
        extras.putString("funktion", "UpdateFavoritsInternal");
        extras.putString("objectVersion", "1");
        extras.putString("changeDateTime", favoritUpdated);

        ScheduleJobManager.setAlarm(context, GetFavoritsToInternalJob.class, extras, INTERVAL_GET_FAVORITS_TO_INTERNAL * 1000);

        //Update LogSettings
        extras = new Bundle();
        extras.putString("funktion", "GetLogSettings");

        ScheduleJobManager.setAlarm(context, GetLogSettingsJob.class, extras, INTERVAL_GET_LOG_SETTINGS * 1000);


        // Every 2 hours
        extras = new Bundle();
        extras.putString("funktion", "UpdateAllFavorits");

        // 120 * 60 * 1000 gives 7,200,000 ms, that is two hours.
        ScheduleJobManager.setAlarm(context, UpdateAllFavoritsJob.class, extras, INTERVAL_UPDATE_ALL_FAVORITS * 1000);


        // The comparison ignores case, so "j" also enables quick access, which replaces the order
        // and message polling in the else branch.
        if(quickAccessActive.equalsIgnoreCase("J")){
            extras = new Bundle();
            extras.putString("funktion", "QuickAccess");

            ScheduleJobManager.setAlarm(context, QuickAccessJob.class, extras, INTERVAL_QUICK_ACCESS * 1000);

        } else {
            //Search for order and messages
            extras = new Bundle();
            extras.putString("funktion", "GetAllOrders");

            ScheduleJobManager.setAlarm(context, GetOrdersJob.class, extras, INTERVAL_GET_ORDERS * 1000);

            // Nested under the else branch, so GetMessagesJob is scheduled only when quick access
            // is off and NewMessage is J; silent is stored as a boolean false.
            if(newMessage.equalsIgnoreCase("J")){
                extras = new Bundle();
                extras.putString("funktion", "GetMsg");
                extras.putBoolean("silent", false);

                ScheduleJobManager.setAlarm(context, GetMessagesJob.class, extras, INTERVAL_GET_MESSAGES * 1000);
            }
        }
        // LIGHT is matched ignoring case; any other value, including the empty default, schedules
        // both jobs in this block.
        if (!strLicenseType.equalsIgnoreCase("LIGHT")) {

            // Update TemplateOrders (every 60 min.)
            extras = new Bundle();
            extras.putString("funktion", "GetDetails");
            extras.putString("OrderNr", "mall");

            // 60 * 60 * 1000 gives 3,600,000 ms, one hour.
            ScheduleJobManager.setAlarm(context, GetTemplateOrdersJob.class, extras, INTERVAL_UPDATE_TEMPLATE_ORDERS * 1000);

            //Get push data unless the license type is LIGHT
            extras = new Bundle();
            extras.putString("funktion", "GetPushData");

            // 30 * 60 * 1000 gives 1,800,000 ms, half an hour.
            ScheduleJobManager.setAlarm(context, GetPushDataJob.class, extras, INTERVAL_GET_PUSHDATA * 1000);
        }
    }
}
