package tdx.appen.namespace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.TextView;

import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.LocationResult;
import com.google.firebase.messaging.RemoteMessage;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import entities.RowItem;
import stubs.StubState.Favorite;
import stubs.StubState.Received;
import tdx.appen.namespace.FCM.FCMForegroundService;
import tdx.appen.namespace.FCM.FCMJobService.LocationService;
import tdx.appen.namespace.FCM.FCMService;
import tdx.appen.namespace.LocationRequest.LocationRequest;
import tdx.appen.namespace.LocationRequest.MyLocationCallback;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job.JobItem;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job.Jobs.GetFavoritsToInternalJob;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job.Jobs.GetLogSettingsJob;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job.Jobs.GetMobileVersionJob;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job.Jobs.GetOrdersJob;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job.Jobs.OrderAlarmJob;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job.Jobs.UpdateAllFavoritsJob;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job.Jobs.UpdateLocationJob;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job.TDXmobileJobs;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.ScheduleJobManager;
import tdx.appen.namespace.data.DbAdapter;
import tdx.appen.namespace.location.GPSLocation;

/** Position reports, push messages, app version, log settings, favourites, the new-order alarm, device idle. */
public class BackgroundTest extends AppTestBase {

    private static final String PROCESS_UPDATES = "tdx.appen.namespace.LocationRequest.action.PROCESS_UPDATES";
    /** The extra Play services fills a LocationResult into (what LocationResult.extractResult reads first). */
    private static final String RESULT_BYTES = "com.google.android.gms.location.EXTRA_LOCATION_RESULT_BYTES";

    @Before
    public void forgetLocationRequest() throws Exception {
        // the app asks Play services once per process: forget an earlier test's request
        Field request = BaseActivity.class.getDeclaredField("mLocationRequest");
        request.setAccessible(true);
        request.set(null, null);
        Logger.logSettings = null;
    }

    private static Location fix(String provider, long time, double lat, double lon) {
        Location l = new Location(provider);
        l.setTime(time);
        l.setElapsedRealtimeNanos(time * 1000000);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setSpeed(10f);
        l.setBearing(90f);
        l.setAccuracy(5f);
        return l;
    }

    /** A time well after the last fix the app took, so its one-per-interval filter lets the first one in. */
    private static long after() {
        Location last = GPSLocation.getLocation();
        return Math.max(System.currentTimeMillis(), last == null ? 0 : last.getTime() + 600000);
    }

    /** Does what Play services does with a batch: fills the LocationResult into the PendingIntent the app handed it. */
    private void deliver(PendingIntent handed, Location... fixes) throws Exception {
        Intent fillIn = new Intent();
        SafeParcelableSerializer.serializeToIntentExtra(LocationResult.create(Arrays.asList(fixes)), fillIn, RESULT_BYTES);
        handed.send(app, 0, fillIn);
    }

    /** The PendingIntent that login's location request hands the fused provider. */
    private PendingIntent handedToPlayServices() throws Exception {
        Field request = BaseActivity.class.getDeclaredField("mLocationRequest");
        request.setAccessible(true);
        LocationRequest asked = (LocationRequest) request.get(null);
        assertNotNull("login asks for updates", asked);
        Field client = LocationRequest.class.getDeclaredField("mFusedLocationClient");
        client.setAccessible(true);
        assertNotNull("with the permission the login screen asked for, the fused provider is asked", client.get(asked));
        PendingIntent handed = asked.getPendingIntent();
        assertEquals(MyLocationCallback.class.getName(), shadowOf(handed).getSavedIntent().getComponent().getClassName());
        assertEquals(PROCESS_UPDATES, shadowOf(handed).getSavedIntent().getAction());
        return handed;
    }

    private List<Received> received(List<Received> list, String call) {
        synchronized (stub.state()) {
            List<Received> r = new ArrayList<>();
            for (Received x : list)
                if (call == null || x.call.equals(call))
                    r.add(x);
            return r;
        }
    }

    private int queuedPositions() {
        android.database.Cursor c = DbAdapter.getInstance(app).fetchAllUpdates("t_order_ordernr = 'NewPosition'");
        try { return c.getCount(); } finally { c.close(); }
    }

    @Test
    public void aFixFromPlayServicesReachesTheServiceAsTheVehiclesPosition() throws Exception {
        LoginActivity form = login("1001", "abc");
        assertEquals("a fresh install's login form asks for them", List.of(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA), Arrays.asList(shadowOf(form).getLastRequestedPermission().requestedPermissions));
        PendingIntent handed = handedToPlayServices();
        int before = stub.state().positions.size();

        deliver(handed, fix("fused", after(), 59.3293, 18.0686));
        waitFor("position at the service", () -> stub.state().positions.size() == before + 1);
        Received position = stub.state().positions.get(before);
        assertEquals("V12", position.data.get("OENHET"));
        assertEquals("59.3293000", position.data.get("OPOSLAT"));
        assertEquals("18.0686000", position.data.get("OPOSLON"));
        assertEquals("36", position.data.get("OPOSHAST"));
        waitFor("sent position unqueued", () -> queuedPositions() == 0);

        ConfigurationActivity settings = start(ConfigurationActivity.class, fromMainMenu(R.id.btn_settings));
        click(settings, R.id.tglBtnGPS);
        assertEquals("the same fix in Settings", "hastighet: 36 km/h",
                ((TextView) settings.findViewById(R.id.txtGPSSpeed)).getText().toString());
    }

    @Test
    public void fixesCloserThanTheIntervalAreDroppedAndUnsentOnesWaitForTheService() throws Exception {
        login("1001", "abc");
        PendingIntent handed = handedToPlayServices();
        int before = stub.state().positions.size();
        // the service refuses while the session is not the app's: the positions stay queued
        String session;
        synchronized (stub.state()) {
            session = stub.state().users.get(0).SessionId;
            stub.state().users.get(0).SessionId = "another";
        }
        long t = after();
        deliver(handed, fix("fused", t, 59.1, 18.1), fix("fused", t + 30000, 59.2, 18.2), fix("fused", t + 60000, 59.3, 18.3));
        waitFor("two positions queued", () -> queuedPositions() == 2);
        runJob(UpdateLocationJob.class, "UpdateLocation");
        assertEquals("refused positions stay queued", 2, queuedPositions());
        synchronized (stub.state()) {
            stub.state().users.get(0).SessionId = session;
        }
        runJob(UpdateLocationJob.class, "UpdateLocation");
        waitFor("queued positions sent", () -> queuedPositions() == 0);
        assertEquals(before + 2, stub.state().positions.size());
        assertEquals("59.1000000", stub.state().positions.get(before).data.get("OPOSLAT"));
        assertEquals("59.3000000", stub.state().positions.get(before + 1).data.get("OPOSLAT"));
    }

    // ---------------------------------------------------------------- push

    /** Hands FCMService a push as Firebase would and returns the service it starts, which must be declared. */
    private Intent push(String id, String... data) {
        while (shadowOf(app).getNextStartedService() != null)
            ;
        RemoteMessage.Builder message = new RemoteMessage.Builder("x@fcm.googleapis.com").setMessageId(id);
        for (int i = 0; i + 1 < data.length; i += 2)
            message.addData(data[i], data[i + 1]);
        Robolectric.buildService(FCMService.class).create().get().onMessageReceived(message.build());
        Intent[] started = {null};
        waitFor("service started", () -> (started[0] = shadowOf(app).getNextStartedService()) != null);
        assertNotNull(started[0].getComponent() + " declared", app.getPackageManager().resolveService(started[0], 0));
        return started[0];
    }

    @SuppressWarnings("unchecked")
    private static <T extends android.app.Service> void run(Intent intent) throws Exception {
        Robolectric.buildService((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).create().startCommand(0, 1);
    }

    @Test
    public void aPingIsAcknowledgedToTheService() throws Exception {
        login("1001", "abc");
        run(push("m-17", "cmd", "1"));
        waitFor("acknowledged", () -> !received(stub.state().fcm, "updatereceivedfcm").isEmpty());
        assertEquals("m-17", received(stub.state().fcm, "updatereceivedfcm").get(0).data.get("id"));
    }

    @Test
    public void aNewPushTokenIsSentToTheService() {
        login("1001", "abc");
        Robolectric.buildService(FCMService.class).create().get().onNewToken("token-2");
        waitFor("token sent", () -> !received(stub.state().fcm, "updatekeyfcmuser").isEmpty());
        assertEquals("token-2", received(stub.state().fcm, "updatekeyfcmuser").get(0).data.get("key"));
    }

    @Test
    public void aPushMessageShowsOnTheMainMenuAsAToastOrADialog() throws Exception {
        login("1001", "abc");
        nextStarted();
        run(push("m-1", "cmd", "3", "data", "Ring kontoret"));
        Intent menu = nextStarted();
        assertEquals("MessageReceived", menu.getStringExtra("Function"));
        start(DrawerTestActivity.class, menu);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ring kontoret", ShadowToast.getTextOfLatestToast());

        run(push("m-2", "cmd", "6", "data", "Kör till Täkten"));
        start(DrawerTestActivity.class, nextStarted());
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Kör till Täkten", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void aLogoutPushLogsOutAfterItsDialogOrAtOnce() throws Exception {
        login("1001", "abc");
        nextStarted();
        run(push("m-3", "cmd", "8", "data", "5"));
        start(DrawerTestActivity.class, nextStarted());
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString(), shadowOf(dialog).getMessage().toString().matches("Loggar ut om 4:5\\d minuter\\."));
        assertTrue(prefs.getBoolean("Inloggad", false));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("logged out", () -> !prefs.getBoolean("Inloggad", true));

        login("1001", "abc");
        nextStarted();
        run(push("m-4", "cmd", "8", "data", "0"));
        start(DrawerTestActivity.class, nextStarted());
        waitFor("logged out at once", () -> !prefs.getBoolean("Inloggad", true));
    }

    @Test
    public void aPositionRequestReportsTheFifthFix() throws Exception {
        login("1001", "abc");
        int before = stub.state().positions.size();
        Intent request = push("m-5", "cmd", "2", "ordernr", "100001");
        assertEquals(LocationService.class.getName(), request.getComponent().getClassName());
        run(request);
        Intent foreground = shadowOf(app).getNextStartedService();
        assertEquals(FCMForegroundService.class.getName(), foreground.getComponent().getClassName());
        FCMForegroundService service = Robolectric.buildService(FCMForegroundService.class, foreground).create().startCommand(0, 1).get();
        // what Android 8+ and 12+ ask of a foreground notification
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(shown.getChannelId()));
        assertTrue(shadowOf(shown.contentIntent).isImmutable());

        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        waitFor("GPS asked", () -> !shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        long t = System.currentTimeMillis();
        for (int i = 1; i <= 5; i++)
            shadowOf(lm).simulateLocation(fix(LocationManager.GPS_PROVIDER, t + i * 5000, 59.0 + i / 10.0, 18.0));
        waitFor("position at the service", () -> stub.state().positions.size() == before + 1);
        assertEquals("59.5000000", stub.state().positions.get(before).data.get("OPOSLAT"));
        assertEquals("V12", stub.state().positions.get(before).data.get("OENHET"));
        waitFor("GPS released", () -> shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
    }

    // ---------------------------------------------------------------- version, log settings

    @Test
    public void aNewerVersionOnTheServiceMakesTheMenuOfferTheUpdate() {
        login("1001", "abc");
        runJob(GetMobileVersionJob.class, "GetMobVersion");
        assertTrue(prefs.getBoolean("UpdateApp", false));
        start(MenuActivity.class, new Intent(app, MenuActivity.class));
        androidx.appcompat.app.AlertDialog offer = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertEquals("Vill du öppna google play och uppdatera TDXmobile?", ((android.widget.TextView) offer.findViewById(android.R.id.message)).getText().toString());
        offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs.getBoolean("UpdateApp", true));

        // the version the app has offers nothing
        synchronized (stub.state()) { stub.state().appVersion = 1; }
        runJob(GetMobileVersionJob.class, "GetMobVersion");
        assertFalse(prefs.getBoolean("UpdateApp", false));
    }

    @Test
    public void logSettingsFromTheServiceSendTheMatchingLogLinesToIt() {
        login("1001", "abc");
        runJob(GetLogSettingsJob.class, "GetLogSettings");
        int before = stub.state().logs.size();
        Logger.sendLog(app, "ReportActivity", Logger.LogInfo, "not asked for");
        Logger.sendLog(app, "JsonComunicator", Logger.LogWarning, "not asked for");
        Logger.sendLog(app, "ReportActivity", Logger.LogWarning, "Rad sparad");
        waitFor("log at the service", () -> stub.state().logs.size() > before);
        Received log = stub.state().logs.get(before);
        assertEquals("ReportActivity", log.data.get("tag"));
        assertEquals("2", log.data.get("severity"));
        assertEquals("Rad sparad", log.data.get("log"));
        assertEquals(before + 1, stub.state().logs.size());
    }

    // ---------------------------------------------------------------- favourites

    private Favorite serviceFavourite(String orderNr) {
        synchronized (stub.state()) {
            for (Favorite f : stub.state().favorites)
                if (f.OrderNr.equals(orderNr))
                    return f;
        }
        return null;
    }

    @Test
    public void favouritesFromTheServiceBecomeFavouriteOrdersAndFollowItsChanges() {
        login("1001", "abc");
        Bundle job = new Bundle();
        job.putString("funktion", "UpdateFavoritsInternal");
        job.putString("objectVersion", "1");
        job.putString("changeDateTime", prefs.getString("FavoritUpdated", ""));
        runJob(GetFavoritsToInternalJob.class, job);
        DbAdapter db = DbAdapter.getInstance(app);
        assertEquals(-2, db.getOrderStatus("Grus Skönsberg", "V12"));
        List<RowItem> rows = db.fetchOrderRowsForOrder("Grus Skönsberg", "V12");
        assertEquals(1, rows.size());
        assertEquals("Transport", rows.get(0).Mission);
        String updated = prefs.getString("FavoritUpdated", "");
        assertFalse(updated.isEmpty());

        // dispatch changes the favourite: the next run brings its rows in place of the old ones
        Favorite f = serviceFavourite("Grus Skönsberg");
        synchronized (stub.state()) {
            f.RowsSerializedJson = "[{\"RowNr\":1,\"Mission\":\"Grus\"},{\"RowNr\":2,\"Mission\":\"Sand\"}]";
            f.changed = "9999-01-01 00:00:00";
        }
        runJob(GetFavoritsToInternalJob.class, job);
        rows = db.fetchOrderRowsForOrder("Grus Skönsberg", "V12");
        assertEquals(2, rows.size());
        assertEquals("Grus", rows.get(0).Mission);
        assertEquals(-2, db.getOrderStatus("Grus Skönsberg", "V12"));
    }

    @Test
    public void allFavouritesOfTheVehicleGoBackToTheService() {
        login("1001", "abc");
        runJob(GetFavoritsToInternalJob.class, "UpdateFavoritsInternal", "objectVersion", "1", "changeDateTime", "");
        String before = serviceFavourite("Grus Skönsberg").changed;
        runJob(UpdateAllFavoritsJob.class, "UpdateAllFavorits");
        waitFor("favourite sent", () -> !before.equals(serviceFavourite("Grus Skönsberg").changed));
        Favorite f = serviceFavourite("Grus Skönsberg");
        assertTrue(f.FavorderSerializedJson, f.FavorderSerializedJson.contains("\"CustomerName\":\"Byggbolaget AB\""));
        for (RowItem row : DbAdapter.getInstance(app).fetchOrderRowsForOrder("Grus Skönsberg", "V12"))
            assertTrue(f.RowsSerializedJson, f.RowsSerializedJson.contains("\"Mission\":\"" + row.Mission + "\""));
        waitFor("queue emptied", () -> {
            android.database.Cursor c = DbAdapter.getInstance(app).fetchAllUpdates(null);
            try { return c.getCount() == 0; } finally { c.close(); }
        });
    }

    // ---------------------------------------------------------------- new-order alarm, device idle

    @Test
    public void newOrdersRingTheAlarmUntilTheOrderListOpens() {
        login("1001", "abc");
        BaseActivity.jobIdOrderAlarm = "";
        prefs.edit().putBoolean("NewOrderRepeaterSound", true).commit();
        runJob(GetOrdersJob.class, "GetAllOrders");
        JobItem alarm = ScheduleJobManager.getJobItem(BaseActivity.jobIdOrderAlarm);
        assertEquals(OrderAlarmJob.class, alarm.getJob());
        assertEquals("OrderAlarm", alarm.getExtras().getString("funktion"));
        assertEquals(TDXmobileJobs.INTERVAL_ORDER_ALARM * 1000L, alarm.getPeriod());
        assertEquals("repeats until cancelled", 0, alarm.getNrOfRuns());

        start(AllOrdersListActivity.class, new Intent(app, AllOrdersListActivity.class));
        assertEquals("", BaseActivity.jobIdOrderAlarm);
        assertTrue(ScheduleJobManager.getJobItems(OrderAlarmJob.class).isEmpty());
    }

    @Test
    public void theAlarmNeedsNewOrdersAndTheDriversChoice() {
        login("1001", "abc");
        BaseActivity.jobIdOrderAlarm = "";
        prefs.edit().putBoolean("NewOrderRepeaterSound", false).commit();
        runJob(GetOrdersJob.class, "GetAllOrders");
        assertEquals("sound off", "", BaseActivity.jobIdOrderAlarm);
        prefs.edit().putBoolean("NewOrderRepeaterSound", true).commit();
        runJob(GetOrdersJob.class, "GetAllOrders");
        assertEquals("no new orders", "", BaseActivity.jobIdOrderAlarm);
        assertTrue(ScheduleJobManager.getJobItems(OrderAlarmJob.class).isEmpty());
    }

    @Test
    public void theDeviceIdleChangeReachesItsReceiverWhileTheSchedulerRuns() {
        app.sendBroadcast(new Intent(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("Android sends it to no receiver of the manifest", ShadowPowerManager.getLatestWakeLock());

        login("1001", "abc");
        app.sendBroadcast(new Intent(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertEquals("DeviceIdleReceiver", shadowOf(lock).getTag());
        assertFalse(lock.isHeld());
    }
}
