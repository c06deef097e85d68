/*
 * Holds one user's profile, session identifiers and configuration list, and moves it to and from
 * SharedPreferences under two parallel key sets: the *_CURR keys and the *_LOC keys. Scalar fields
 * are stored as plain strings, while ConfigItems is stored as one JSON array through Gson. The
 * merge constructor combines two users, taking every scalar from one user and building the
 * configuration list in the other user's order. The lookup methods find entries by group name and
 * item name, and return the ConfigItem.NONE sentinel or -1 when nothing applies.
 */
package entities;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class UserItem {
    //Current user
    public final static String USERNAME_CURR = "UserName";
    public final static String USER_PASSWORD_CURR = "UserPassword";
    public final static String VEHICLE_ID_CURR = "VehicleId";
    public final static String LICENCE_TYPE_CURR = "LicenseType";
    public final static String KVITTENS_CURR = "Kvittens";
    public final static String MOBILE_SETTINGS_CURR = "MobileSettings";
    public final static String QUICK_ACCESS_CURR = "QuickAccess";
    public final static String NEW_MESSAGE_CURR = "NewMessage";
    public final static String TDX_LOG_VERSION_CURR = "TDXlogVersion";
    public final static String RE_PLANNING_VEHICLES_CURR = "rePlanningVehicles";
    public final static String ENHKAT_NR_1_CURR = "enhkatnr1";
    public final static String ENHKAT_TEXT_1_CURR = "enhkattext1";
    public final static String SESSION_ID_CURR = "SessionId";
    public final static String DRIVER_NUMBER_CURR = "DriverNumber";
    public final static String DRIVER_NAME_CURR = "DriverName";
    public final static String CUSTOMER_NUMBER_CURR = "CustomerNumber";
    public final static String CURRENT_COMPANY_CURR = "CurrentCompany";
    public final static String ANDROID_OS_NR_CURR = "AndroidOSNr";
    public final static String ANDROID_OS_NAME_CURR = "AndroidOSName";
    public final static String HARDWARE_CURR = "HardWare";
    public final static String TDX_MOBILE_VERSION_CURR = "TDXMobileVersion";
    public final static String XML_102_PROTOCOL_CURR = "xml102Protocol";
    public final static String UNIQUE_ID_CURR = "UniqueId";
    /**
     * Key of the JSON text written from ConfigItems rather than of a plain string field;
     * MOBILE_CONFIG_ITEMS_LOC plays the same role for the local set.
     */
    public final static String MOBILE_CONFIG_ITEMS_CURR = "MobileConfigItems";
    //Local user
    public final static String USERNAME_LOC = "UserNameLocal";
    public final static String USER_PASSWORD_LOC = "UserPasswordLocal";
    public final static String VEHICLE_ID_LOC = "VehicleIdLocal";
    public final static String LICENCE_TYPE_LOC = "LicenseTypeLocal";
    public final static String KVITTENS_LOC = "KvittensLocal";
    public final static String MOBILE_SETTINGS_LOC = "MobileSettingsLocal";
    public final static String QUICK_ACCESS_LOC = "QuickAccessLocal";
    public final static String NEW_MESSAGE_LOC = "NewMessageLocal";
    public final static String TDX_LOG_VERSION_LOC = "TDXlogVersionLocal";
    public final static String RE_PLANNING_VEHICLES_LOC = "rePlanningVehiclesLocal";
    public final static String ENHKAT_NR_1_LOC = "enhkatnr1Local";
    public final static String ENHKAT_TEXT_1_LOC = "enhkattext1Local";
    public final static String SESSION_ID_LOC = "SessionIdLocal";
    public final static String DRIVER_NUMBER_LOC = "DriverNumberLocal";
    public final static String DRIVER_NAME_LOC = "DriverNameLocal";
    public final static String CUSTOMER_NUMBER_LOC = "CustomerNumberLocal";
    public final static String CURRENT_COMPANY_LOC = "CurrentCompanyLocal";
    public final static String ANDROID_OS_NR_LOC = "AndroidOSNrLocal";
    public final static String ANDROID_OS_NAME_LOC = "AndroidOSNameLocal";
    public final static String HARDWARE_LOC = "HardWareLocal";
    public final static String TDX_MOBILE_VERSION_LOC = "TDXMobileVersionLocal";
    public final static String XML_102_PROTOCOL_LOC = "xml102ProtocolLocal";
    public final static String UNIQUE_ID_LOC = "UniqueIdLocal";
    public final static String MOBILE_CONFIG_ITEMS_LOC = "MobileConfigItemsLocal";

    /**
     * The no-argument constructor gives each of these a non-null value, and the two readers below
     * overwrite them from stored values with an empty-string fallback.
     */
    public String CurrentCompany;
    public String CustomerNumber;
    public String UserName;
    public String UserPassword;
    public String DriverNumber;
    public String DriverName;
    public String VehicleId;
    public String LicenseType;
    public String Kvittens;
    public String QuickAccess;
    public String MobileSettings;
    public String NewMessage;
    public String TdxLogVersion;
    public String rePlanningVehicles;
    public String enhkatnr;
    public String enhkattext;
    public String AndroidOSNr;
    public String AndroidOSName;
    public String HardWare;
    public String TDXMobileVersion;
    public String xml102Protocol;

    public String UniqueId;
    public String SessionId;

    /**
     * bXmlInserted, bValidUser and inValidReason are never written by the save methods, so they
     * live only in memory and are carried over only by the merge constructor; inValidReason is not
     * set by either constructor and starts as null.
     */
    public boolean bXmlInserted;
    public boolean bValidUser;
    public String inValidReason;

    /**
     * The list order is the order of the stored JSON array, or of the config user's list in the
     * merge constructor, and lookups return the first matching entry.
     */
    public ArrayList<ConfigItem> ConfigItems;

    /**
     * A missing key reads as the empty string, so the result is true only after a non-empty local
     * user name has been saved.
     */
    public static boolean localUserExists(SharedPreferences prefs) {
        String username = prefs.getString(UserItem.USERNAME_LOC, "");
        if (username.equals(""))
            return false;
        else
            return true;
    }

    /**
     * Rebuilds a user from the *_LOC keys; bXmlInserted and bValidUser keep the constructor values
     * false and true.
     */
    public static UserItem localUser(SharedPreferences prefs, Gson gson)
    {
        UserItem localUser = new UserItem();

        localUser.CurrentCompany = prefs.getString(CURRENT_COMPANY_LOC, "");
        localUser.CustomerNumber = prefs.getString(CUSTOMER_NUMBER_LOC, "");
        localUser.UserName = prefs.getString(USERNAME_LOC, "");
        localUser.UserPassword = prefs.getString(USER_PASSWORD_LOC, "");
        localUser.DriverNumber = prefs.getString(DRIVER_NUMBER_LOC, "");
        localUser.DriverName = prefs.getString(DRIVER_NAME_LOC, "");
        localUser.VehicleId = prefs.getString(VEHICLE_ID_LOC, "");
        // This is the only field whose fallback is not empty: a missing license type reads as
        // "Light", while the constructor alone gives "".
        localUser.LicenseType = prefs.getString(LICENCE_TYPE_LOC, "Light");
        localUser.Kvittens = prefs.getString(KVITTENS_LOC, "");
        localUser.QuickAccess = prefs.getString(QUICK_ACCESS_LOC, "");
        localUser.MobileSettings = prefs.getString(MOBILE_SETTINGS_LOC, "");
        localUser.NewMessage = prefs.getString(NEW_MESSAGE_LOC, "");
        localUser.TdxLogVersion = prefs.getString(TDX_LOG_VERSION_LOC, "");
        localUser.rePlanningVehicles = prefs.getString(RE_PLANNING_VEHICLES_LOC, "");
        localUser.enhkatnr = prefs.getString(ENHKAT_NR_1_LOC, "");
        localUser.enhkattext = prefs.getString(ENHKAT_TEXT_1_LOC, "");
        localUser.AndroidOSNr = prefs.getString(ANDROID_OS_NR_LOC, "");
        localUser.AndroidOSName = prefs.getString(ANDROID_OS_NAME_LOC, "");
        localUser.HardWare = prefs.getString(HARDWARE_LOC, "");
        localUser.TDXMobileVersion = prefs.getString(TDX_MOBILE_VERSION_LOC, "");
        localUser.xml102Protocol = prefs.getString(XML_102_PROTOCOL_LOC, "");

        localUser.UniqueId = prefs.getString(UNIQUE_ID_LOC, "");
        localUser.SessionId = prefs.getString(SESSION_ID_LOC, "");

        // An empty stored string means no list was saved, and yields an empty list instead of
        // calling Gson on empty input.
        String configItems = prefs.getString(MOBILE_CONFIG_ITEMS_LOC, "");
        if (configItems.length() > 0)
            localUser.ConfigItems = gson.fromJson(configItems, new TypeToken<List<ConfigItem>>(){}.getType());
        else
            localUser.ConfigItems = new ArrayList<ConfigItem>();

        return localUser;
    }

    /**
     * Mirrors localUser over the *_CURR keys, with the same fallbacks and the same handling of an
     * empty config string.
     */
    public static UserItem currentUser(SharedPreferences prefs, Gson gson)
    {
        UserItem currentUser = new UserItem();
        currentUser.CurrentCompany = prefs.getString(CURRENT_COMPANY_CURR, "");
        currentUser.CustomerNumber = prefs.getString(CUSTOMER_NUMBER_CURR, "");
        currentUser.UserName = prefs.getString(USERNAME_CURR, "");
        currentUser.UserPassword = prefs.getString(USER_PASSWORD_CURR, "");
        currentUser.DriverNumber = prefs.getString(DRIVER_NUMBER_CURR, "");
        currentUser.DriverName = prefs.getString(DRIVER_NAME_CURR, "");
        currentUser.VehicleId = prefs.getString(VEHICLE_ID_CURR, "");
        currentUser.LicenseType = prefs.getString(LICENCE_TYPE_CURR, "Light");
        currentUser.Kvittens = prefs.getString(KVITTENS_CURR, "");
        currentUser.QuickAccess = prefs.getString(QUICK_ACCESS_CURR, "");
        currentUser.MobileSettings = prefs.getString(MOBILE_SETTINGS_CURR, "");
        currentUser.NewMessage = prefs.getString(NEW_MESSAGE_CURR, "");
        currentUser.TdxLogVersion = prefs.getString(TDX_LOG_VERSION_CURR, "");
        currentUser.rePlanningVehicles = prefs.getString(RE_PLANNING_VEHICLES_CURR, "");
        currentUser.enhkatnr = prefs.getString(ENHKAT_NR_1_CURR, "");
        currentUser.enhkattext = prefs.getString(ENHKAT_TEXT_1_CURR, "");
        currentUser.AndroidOSNr = prefs.getString(ANDROID_OS_NR_CURR, "");
        currentUser.AndroidOSName = prefs.getString(ANDROID_OS_NAME_CURR, "");
        currentUser.HardWare = prefs.getString(HARDWARE_CURR, "");
        currentUser.TDXMobileVersion = prefs.getString(TDX_MOBILE_VERSION_CURR, "");
        currentUser.xml102Protocol = prefs.getString(XML_102_PROTOCOL_CURR, "");

        currentUser.UniqueId = prefs.getString(UNIQUE_ID_CURR, "");
        currentUser.SessionId = prefs.getString(SESSION_ID_CURR, "");

        String configItems = prefs.getString(MOBILE_CONFIG_ITEMS_CURR, "");
        if (configItems.length() > 0)
            currentUser.ConfigItems = gson.fromJson(configItems, new TypeToken<List<ConfigItem>>(){}.getType());
        else
            currentUser.ConfigItems = new ArrayList<ConfigItem>();

        return currentUser;
    }

    /**
     * Sets every profile string to empty except DriverNumber, which starts as "0". The user starts
     * valid and not XML-inserted, with an empty config list, so fields can be read without null
     * checks.
     */
    public UserItem()
    {
        this.CurrentCompany = "";
        this.CustomerNumber = "";
        this.UserName = "";
        this.UserPassword = "";
        this.DriverNumber = "0";
        this.DriverName = "";
        this.VehicleId = "";
        this.LicenseType = "";
        this.Kvittens = "";
        this.QuickAccess = "";
        this.MobileSettings = "";
        this.NewMessage = "";
        this.TdxLogVersion = "";
        this.rePlanningVehicles = "";
        this.enhkatnr = "";
        this.enhkattext = "";
        this.AndroidOSNr = "";
        this.AndroidOSName = "";
        this.HardWare = "";
        this.TDXMobileVersion = "";
        this.xml102Protocol = "";

        this.UniqueId = "";
        this.SessionId = "";
        this.bXmlInserted = false;
        this.bValidUser = true;
        this.ConfigItems = new ArrayList<ConfigItem>();
    }

    /**
     * Copies every scalar, both flags included, from currentUser, and builds ConfigItems in
     * configUser's order, so items that exist only in currentUser are dropped. The new list holds
     * the same ConfigItem objects as the source users, not copies, so a later value change on the
     * merged user also shows in the source.
     */
    public UserItem(UserItem configUser, UserItem currentUser, boolean useCurrentUserValue)
    {
        this.CurrentCompany = currentUser.CurrentCompany;
        this.CustomerNumber = currentUser.CustomerNumber;
        this.UserName = currentUser.UserName;
        this.UserPassword = currentUser.UserPassword;
        this.DriverNumber = currentUser.DriverNumber;
        this.DriverName = currentUser.DriverName;
        this.VehicleId = currentUser.VehicleId;
        this.LicenseType = currentUser.LicenseType;
        this.Kvittens = currentUser.Kvittens;
        this.QuickAccess = currentUser.QuickAccess;
        this.MobileSettings = currentUser.MobileSettings;
        this.NewMessage = currentUser.NewMessage;
        this.TdxLogVersion = currentUser.TdxLogVersion;
        this.rePlanningVehicles = currentUser.rePlanningVehicles;
        this.enhkatnr = currentUser.enhkatnr;
        this.enhkattext = currentUser.enhkattext;
        this.AndroidOSNr = currentUser.AndroidOSNr;
        this.AndroidOSName = currentUser.AndroidOSName;
        this.HardWare = currentUser.HardWare;
        this.TDXMobileVersion = currentUser.TDXMobileVersion;
        this.xml102Protocol = currentUser.xml102Protocol;

        this.UniqueId = currentUser.UniqueId;
        this.SessionId = currentUser.SessionId;

        this.bXmlInserted = currentUser.bXmlInserted;
        this.bValidUser = currentUser. bValidUser;

        this.ConfigItems = new ArrayList<ConfigItem>();
        for (ConfigItem configItem : configUser.ConfigItems)
        {
            // The lookup is case-sensitive and yields ConfigItem.NONE when currentUser has no
            // entry with this group and item.
            ConfigItem currConfigItem = currentUser.getConfigItem(configItem.GruppNamn, configItem.ItemNamn);
            // Example: a config entry (A, B) with value 1 and a current entry (A, B) with value 5
            // yields the entry with 5 when the flag is true. If the current value is -1, the entry
            // is missing, or the flag is false, the config user's entry with 1 is kept.
            if(useCurrentUserValue)
            {
                if (currConfigItem == ConfigItem.NONE || currConfigItem.ValueItem == -1)
                    this.ConfigItems.add(configItem);
                else
                    this.ConfigItems.add(currConfigItem);
            }
            else
                this.ConfigItems.add(configItem);


        }
    }

    /**
     * Matches group and item exactly, case included, and returns the first hit; a null list or no
     * match gives the shared ConfigItem.NONE sentinel, which callers compare by reference.
     */
    public ConfigItem getConfigItem(String GrupNamn, String ItemNamn)
    {
        if (this.ConfigItems != null)
            for (ConfigItem configItem : this.ConfigItems)
                if (configItem.GruppNamn.equals(GrupNamn) && configItem.ItemNamn.equals(ItemNamn))
                    return configItem;

        return ConfigItem.NONE;
    }

    /**
     * Unlike getConfigItem, names match ignoring case, and only the first match counts. A value
     * comes back only when that entry is locked; an unlocked match, no match, or a null or empty
     * list all give -1, so that result looks the same as a stored value of -1.
     */
    public int getConfigItemValue(String GrupNamn, String ItemNamn)
    {
        if(null == this.ConfigItems || 0 ==  this.ConfigItems.size())
            return -1;

        for (ConfigItem configItem : this.ConfigItems)
            if (configItem.GruppNamn.equalsIgnoreCase(GrupNamn) && configItem.ItemNamn.equalsIgnoreCase(ItemNamn))
                if (configItem.LockItem)
                    return configItem.ValueItem;
                else
                    return -1;

        return -1;
    }

    /**
     * Updates the matching entry in place, which also changes any user sharing that object after
     * the merge constructor. When the case-sensitive lookup finds nothing, a new entry is appended
     * with false as its last constructor argument.
     */
    public void setConfigItemValue(String GrupNamn, String ItemNamn, int ValueItem)
    {
        ConfigItem item = this.getConfigItem(GrupNamn, ItemNamn);
        if (item != ConfigItem.NONE)
            item.ValueItem = ValueItem;
        else
            this.ConfigItems.add(new ConfigItem(GrupNamn, ItemNamn, ValueItem, false));
    }

    /**
     * Writes all persisted fields under the *_LOC keys, plus ConfigItems as one JSON string, in a
     * single editor transaction. apply() updates the in-memory preferences at once and writes to
     * disk in the background, so an immediate localUser call sees the new values.
     */
    public static void saveLocalUser (SharedPreferences prefs, Gson gson, UserItem userToSave)
    {
        String configItems = gson.toJson(userToSave.ConfigItems);
        prefs.edit()
                .putString(UserItem.CURRENT_COMPANY_LOC, userToSave.CurrentCompany)
                .putString(UserItem.CUSTOMER_NUMBER_LOC, userToSave.CustomerNumber)
                .putString(UserItem.USERNAME_LOC, userToSave.UserName)
                .putString(UserItem.USER_PASSWORD_LOC, userToSave.UserPassword)
                .putString(UserItem.DRIVER_NUMBER_LOC, userToSave.DriverNumber)
                .putString(UserItem.DRIVER_NAME_LOC, userToSave.DriverName)
                .putString(UserItem.VEHICLE_ID_LOC, userToSave.VehicleId)
                .putString(UserItem.LICENCE_TYPE_LOC, userToSave.LicenseType)
                .putString(UserItem.KVITTENS_LOC, userToSave.Kvittens)
                .putString(UserItem.QUICK_ACCESS_LOC, userToSave.QuickAccess)
                .putString(UserItem.MOBILE_SETTINGS_LOC, userToSave.MobileSettings)
                .putString(UserItem.NEW_MESSAGE_LOC, userToSave.NewMessage)
                .putString(UserItem.TDX_LOG_VERSION_LOC, userToSave.TdxLogVersion)
                .putString(UserItem.RE_PLANNING_VEHICLES_LOC, userToSave.rePlanningVehicles)
                .putString(UserItem.ENHKAT_NR_1_LOC, userToSave.enhkatnr)
                .putString(UserItem.ENHKAT_TEXT_1_LOC, userToSave.enhkattext)
                .putString(UserItem.SESSION_ID_LOC, userToSave.SessionId)
                .putString(UserItem.ANDROID_OS_NR_LOC, userToSave.AndroidOSNr)
                .putString(UserItem.ANDROID_OS_NAME_LOC, userToSave.AndroidOSName)
                .putString(UserItem.HARDWARE_LOC, userToSave.HardWare)
                .putString(UserItem.TDX_MOBILE_VERSION_LOC, userToSave.TDXMobileVersion)
                .putString(UserItem.XML_102_PROTOCOL_LOC, userToSave.xml102Protocol)
                .putString(UserItem.UNIQUE_ID_LOC, userToSave.UniqueId)
                .putString(UserItem.SESSION_ID_LOC, userToSave.SessionId)
                .putString(UserItem.MOBILE_CONFIG_ITEMS_LOC, configItems)
                .apply();
    }

    /**
     * Same layout as saveLocalUser but under the *_CURR keys, which currentUser reads back.
     */
    public static void saveCurrentUser (SharedPreferences prefs, Gson gson, UserItem userToSave)
    {
        String configItems = gson.toJson(userToSave.ConfigItems);
        prefs.edit()
                .putString(UserItem.CURRENT_COMPANY_CURR, userToSave.CurrentCompany)
                .putString(UserItem.CUSTOMER_NUMBER_CURR, userToSave.CustomerNumber)
                .putString(UserItem.USERNAME_CURR, userToSave.UserName)
                .putString(UserItem.USER_PASSWORD_CURR, userToSave.UserPassword)
                .putString(UserItem.DRIVER_NUMBER_CURR, userToSave.DriverNumber)
                .putString(UserItem.DRIVER_NAME_CURR, userToSave.DriverName)
                .putString(UserItem.VEHICLE_ID_CURR, userToSave.VehicleId)
                .putString(UserItem.LICENCE_TYPE_CURR, userToSave.LicenseType)
                .putString(UserItem.KVITTENS_CURR, userToSave.Kvittens)
                .putString(UserItem.QUICK_ACCESS_CURR, userToSave.QuickAccess)
                .putString(UserItem.MOBILE_SETTINGS_CURR, userToSave.MobileSettings)
                .putString(UserItem.NEW_MESSAGE_CURR, userToSave.NewMessage)
                .putString(UserItem.TDX_LOG_VERSION_CURR, userToSave.TdxLogVersion)
                .putString(UserItem.RE_PLANNING_VEHICLES_CURR, userToSave.rePlanningVehicles)
                .putString(UserItem.ENHKAT_NR_1_CURR, userToSave.enhkatnr)
                .putString(UserItem.ENHKAT_TEXT_1_CURR, userToSave.enhkattext)
                .putString(UserItem.SESSION_ID_CURR, userToSave.SessionId)
                .putString(UserItem.ANDROID_OS_NR_CURR, userToSave.AndroidOSNr)
                .putString(UserItem.ANDROID_OS_NAME_CURR, userToSave.AndroidOSName)
                .putString(UserItem.HARDWARE_CURR, userToSave.HardWare)
                .putString(UserItem.TDX_MOBILE_VERSION_CURR, userToSave.TDXMobileVersion)
                .putString(UserItem.XML_102_PROTOCOL_CURR, userToSave.xml102Protocol)
                .putString(UserItem.UNIQUE_ID_CURR, userToSave.UniqueId)
                .putString(UserItem.SESSION_ID_CURR, userToSave.SessionId)
                .putString(UserItem.MOBILE_CONFIG_ITEMS_CURR, configItems)
                .apply();
    }
}
