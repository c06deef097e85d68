/*
 * Builds a JSON request body from a UserItem plus extra key/value pairs, posts it over HTTPS to
 * one method of the service, and returns one string field of the JSON reply. The calls must come
 * in order: addKey for each extra field, then createStringer, then getJsonStringFromWebservice.
 * Pairs added after createStringer are not in the body. Without createStringer, stringer stays
 * null, and the failure is caught inside the request, which returns null. getUserItemFromString
 * turns a JSON string back into a UserItem with Gson.
 */
package tdx.appen.namespace;

import android.os.Handler;
import android.os.StrictMode;
import android.util.Pair;

import com.google.firebase.crashlytics.buildtools.reloc.org.apache.commons.io.IOUtils;
import com.google.gson.Gson;

import entities.UserItem;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;
import org.json.JSONStringer;

import tdx.appen.namespace.FCM.LocusCrashTools;

public class JsonComunicator {

    final static String TAG = "JsonComunicator";
    /**
     * Extra top-level fields, kept in the order they were added and written after the uItem
     * object.
     */
    private List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
    private JSONStringer stringer;
    private Handler handler;

    public JsonComunicator() {
        params = new ArrayList<>();
    }

    /**
     * Writes {"uItem":{the twelve user fields},key1:value1,...}. For example, after
     * addKey("tag","X") the body ends with ,"tag":"X"}. A failure part way through, such as a null
     * key, is only logged and leaves stringer partly built.
     */
    public void createStringer(UserItem userItem) {
        try {

            stringer = new JSONStringer()
                    .object()
                    .key("uItem")
                    .object()
                    .key("CurrentCompany").value(userItem.CurrentCompany)
                    .key("DriverNumber").value(userItem.DriverNumber)
                    .key("UserPassword").value(userItem.UserPassword)
                    .key("CustomerNumber").value(userItem.CustomerNumber)
                    .key("VehicleId").value(userItem.VehicleId)
                    .key("AndroidOSNr").value(userItem.AndroidOSNr)
                    .key("AndroidOSName").value(userItem.AndroidOSName)
                    .key("HardWare").value(userItem.HardWare)
                    .key("TDXMobileVersion").value(userItem.TDXMobileVersion)
                    .key("xml102Protocol").value(userItem.xml102Protocol)
                    .key("UniqueId").value(userItem.UniqueId)
                    .key("SessionId").value(userItem.SessionId)
                    .endObject();
            // Each pair becomes a sibling of uItem at the top level, not a field inside it.
            for (Pair<String, String> param : this.params) {
                stringer.key(param.first).value(param.second);
            }
            stringer.endObject();

        } catch (Exception e) {
            Logger.log(TAG, e, Logger.LogError);
        }
    }

    /**
     * Pairs are only stored here; the same key added twice is stored twice and written twice by
     * createStringer.
     */
    public void addKey(String key, String param) {
        try {
            this.params.add(new Pair<String, String>(key, param));
        } catch (Exception e) {
            Logger.log(TAG, key + "," + param, e, Logger.LogWarning);
        }
    }


    /**
     * Chooses a base address from the company code, appends methodPath, posts the built body and
     * returns the reply's methodEndTag field. Codes np, f0 and d0 pick one base, and y8, labby8
     * and y9 pick another, ignoring case. Codes that start with lowercase "locus" pick a third,
     * and all others pick the default. A null currentCompany throws before the try. Every failure
     * inside the try is logged and gives null.
     */
    public String getJsonStringFromWebservice(String methodPath, String methodEndTag, String currentCompany) {
        // Lets the network call run on the calling thread without StrictMode flagging it, since
        // this method blocks until the reply arrives.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        OutputStream os;
        HttpsURLConnection httpsURLConnection = null;
        BufferedInputStream bufferedInputStream;
        String sResult = null;

        String sBaseUrl = "";
        if (currentCompany.equalsIgnoreCase("np") || currentCompany.equalsIgnoreCase("f0") || currentCompany.equalsIgnoreCase("d0")) {
            sBaseUrl = "https://android.webservices.example/MobileAndroid/AndroidService.svc";
        } else if (currentCompany.equalsIgnoreCase("y8") || currentCompany.equalsIgnoreCase("labby8") || currentCompany.equalsIgnoreCase("y9")) {
            sBaseUrl = "https://test.webservices.example/MobileAndroid/AndroidService.svc";
        } else {
            if (currentCompany.startsWith("locus"))
                sBaseUrl = "https://android.nordic.example/MobileAndroid/AndroidService.svc";
            else
                sBaseUrl = "https://mobile.webservices.example/MobileAndroid/AndroidService.svc";
        }
        // A setting that names another base (the stand-in service of tests and the start) wins.
        sBaseUrl = System.getProperty("tdx.service.url", sBaseUrl);

        try {

            URL url = new URL(sBaseUrl + methodPath);
            httpsURLConnection = (HttpsURLConnection) url.openConnection();
            httpsURLConnection.setUseCaches(false);
            // Connecting and reading may each take up to 40 seconds before an IOException ends the
            // call with null.
            httpsURLConnection.setReadTimeout(40000);
            httpsURLConnection.setConnectTimeout(40000);
            httpsURLConnection.setRequestProperty("Connection", "Keep-Alive");
            httpsURLConnection.setRequestProperty("Cache-Control", "no-cache");
            httpsURLConnection.setRequestProperty("Accept", "application/json; charset=UTF-8");
            httpsURLConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            httpsURLConnection.setDoOutput(true);
            httpsURLConnection.setDoInput(true);
            httpsURLConnection.setRequestMethod("POST");

            os = httpsURLConnection.getOutputStream();

            // A null stringer, because createStringer was never called, fails here and is caught
            // by the general handler, so the result is null.
            String sSend = stringer.toString();

            if (sSend.contains("POSITION")) {
                os.write(sSend.getBytes(StandardCharsets.UTF_8));
            } else {
                os.write(sSend.getBytes(StandardCharsets.UTF_8));
            }
            os.close();

            bufferedInputStream = new BufferedInputStream(httpsURLConnection.getInputStream());
            String sRecv = IOUtils.toString(bufferedInputStream, "UTF-8");
            bufferedInputStream.close();

            // For example, the reply {"InsertLogResult":"ok"} with methodEndTag "InsertLogResult"
            // gives "ok". A reply without that key throws JSONException, which is caught, so the
            // result is null.
            sResult = (new JSONObject(sRecv)).getString(methodEndTag);

        } catch (MalformedURLException e) {
            LocusCrashTools.log(TAG, "MalformedURLException:" + sBaseUrl + methodPath, e, Logger.LogError);
        } catch (IOException e) {
            LocusCrashTools.log(TAG, "IOException", e, Logger.LogError);
        } catch (Exception e1) {
            LocusCrashTools.log(TAG, "Exception", e1, Logger.LogError);
        } finally {
            if (httpsURLConnection != null) {
                // Runs on success and on every caught failure, so no connection stays open after
                // the call.
                httpsURLConnection.disconnect();
            }
        }

        return sResult;
    }

    public UserItem getUserItemFromString(String sUserItem) {
        // A null or empty string is logged at info level and gives null instead of a parse
        // attempt.
        if (sUserItem != null && sUserItem.length() > 0) {
            UserItem userItem = new UserItem();
            return new Gson().fromJson(sUserItem, UserItem.class);
        } else {
            Logger.log(TAG, "getUserItemFromString not found", Logger.LogInfo);
        }
        return null;
    }

}
