package tdx.appen.namespace;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import stubs.StubService;
import tdx.appen.namespace.NewTDXmobile.ObjectBoxDatabase.ObjectBoxDatabaseManager;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.ScheduleJobManager;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.ScheduleManagerService;
import tdx.appen.namespace.data.DbAdapter;

/** Runs the app under Robolectric against the stand-in web service, one fresh service per test class. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StubService stub;
    protected Application app;
    protected SharedPreferences prefs;

    @BeforeClass
    public static void startStub() throws Exception {
        stub = StubService.start();
        System.setProperty("tdx.service.url", stub.baseUrl());
    }

    @AfterClass
    public static void stopStub() {
        stub.stop();
    }

    /** A stand-in fresh from its seed, for tests that change what it holds. */
    protected static void restartStub() throws Exception {
        stopStub();
        startStub();
    }

    @Before
    public void setUpApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("sharedSettings", Context.MODE_PRIVATE);
        // Play services' session service does not run on the JVM: Firebase then keeps its events
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, "com.google.firebase.sessions.SessionLifecycleService"));
        // the app's singletons outlive Robolectric's per-test application
        for (String field : new String[] {"mInstance", "mDb"}) {
            Field f = DbAdapter.class.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        }
        BaseActivity.cPowerAdapterReceiver = null;
        // and so does the order log's store: reopen it in this test's files
        Field box = ObjectBoxDatabaseManager.class.getDeclaredField("boxStore");
        box.setAccessible(true);
        if (box.get(null) != null)
            ((io.objectbox.BoxStore) box.get(null)).close();
        box.set(null, null);
    }

    @After
    public void stopJobs() {
        ScheduleJobManager.cancelAllAlarms();
        // a job already handed to the scheduler thread (which outlives the test) finishes here, not in the next test's database
        final boolean[] done = {false};
        Looper looper = ScheduleManagerService.getLooper();
        if (looper != null) {
            android.os.Handler scheduler = new android.os.Handler(looper);
            scheduler.post(() -> scheduler.post(() -> done[0] = true));
            waitFor("the scheduler's last job", () -> done[0]);
        }
        // and so do the screens' background tasks: what they post would land in the next test
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor("the screens' background tasks", () -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, while the app's background threads work. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    protected <T extends Activity> T start(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Logs in through the launcher's login screen, as a driver would: grants what the screen asks for, logs in, and
     * starts the scheduler that login asks for.
     */
    protected LoginActivity login(String driver, String password) {
        prefs.edit().putString("Policy", BaseActivity.POLICY_VER).commit();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, launcher).setup();
        LoginActivity login = controller.get();
        allowWhatItAsked(login);
        type(login, R.id.etLoginCompany, "np");
        type(login, R.id.etLoginDriver, driver);
        type(login, R.id.etLoginPassword, password);
        type(login, R.id.etLoginVehicle, "");
        click(login, R.id.btnLogin);
        waitFor("login", () -> login.isFinishing() || !((android.widget.TextView) login.findViewById(R.id.tvLoginError)).getText().toString().isEmpty());
        if (prefs.getBoolean("Inloggad", false)) {
            controller.pause().stop().destroy();
            Robolectric.buildService(ScheduleManagerService.class).create().startCommand(0, 1);
        }
        return login;
    }

    /** The driver allows the permissions that the screen asked for, if it asked. */
    protected void allowWhatItAsked(Activity screen) {
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        if (asked != null)
            shadowOf(app).grantPermissions(asked.requestedPermissions);
    }

    /** The screen that a main-menu button opens. */
    protected Intent fromMainMenu(int button) {
        DrawerTestActivity menu = start(DrawerTestActivity.class, new Intent(app, DrawerTestActivity.class));
        shadowOf(app).clearNextStartedActivities();
        click(menu, button);
        return nextStarted();
    }

    /** Runs one of the app's jobs now, on the scheduler thread, as the screens schedule them. */
    protected void runJob(Class<?> job, String funktion, String... keyValues) {
        Bundle extras = new Bundle();
        extras.putString("funktion", funktion);
        for (int i = 0; i + 1 < keyValues.length; i += 2)
            extras.putString(keyValues[i], keyValues[i + 1]);
        runJob(job, extras);
    }

    /** Runs a job now with the extras as given (e.g. GetMsg's boolean "silent"). */
    protected void runJob(Class<?> job, Bundle extras) {
        String funktion = extras.getString("funktion");
        final boolean[] done = {false};
        ScheduleJobManager.setAlarm(app, job, extras, 0, 0);
        // the job posts its work on the scheduler thread when it runs: a marker posted after that tells when it is done
        android.os.Handler scheduler = new android.os.Handler(ScheduleManagerService.getLooper());
        scheduler.post(() -> scheduler.post(() -> done[0] = true));
        waitFor(funktion, () -> done[0]);
    }
}
