package tdx.appen.namespace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job.Jobs.GetOrdersJob;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job.Jobs.ThrowOutUserJob;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.ScheduleJobManager;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.ScheduleManagerService;

/** Start, privacy policy, login, main menu, settings, release info, logout, thrown out. */
public class StartTest extends AppTestBase {

    @Test
    public void aFreshInstallShowsThePrivacyPolicyFirstAndLoginAfterItIsAccepted() {
        start(LoginActivity.class, new Intent(app, LoginActivity.class));
        Intent next = nextStarted();
        assertEquals(PrivacyPolicyActivity.class.getName(), next.getComponent().getClassName());

        PrivacyPolicyActivity policy = start(PrivacyPolicyActivity.class, next);
        Button accept = policy.findViewById(R.id.policyButton);
        assertFalse(accept.isEnabled());
        ((CheckBox) policy.findViewById(R.id.policyCheckBox)).setChecked(true);
        assertTrue(accept.isEnabled());
        click(policy, R.id.policyButton);
        assertEquals("v1", prefs.getString("Policy", ""));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void loginReachesTheMainMenuAndStartsTheScheduledJobs() {
        LoginActivity login = login("1001", "abc");
        assertTrue(login.isFinishing());
        assertTrue(prefs.getBoolean("Inloggad", false));
        assertEquals("Anna Andersson", BaseActivity.currentUser.DriverName);
        assertEquals(stub.state().users.get(0).SessionId, BaseActivity.currentUser.SessionId);
        assertTrue(ScheduleManagerService.isRunning());
        assertFalse(ScheduleJobManager.getJobItems(GetOrdersJob.class).isEmpty());
        assertEquals(DrawerTestActivity.class.getName(), nextStarted().getComponent().getClassName());

        DrawerTestActivity menu = start(DrawerTestActivity.class, new Intent(app, DrawerTestActivity.class));
        assertEquals("Inloggad: Anna Andersson", ((TextView) menu.findViewById(R.id.menu_tv_header)).getText().toString());
        NavigationView drawer = menu.findViewById(R.id.navigation_view);
        String[][] items = {{"nav_orderlist", "AllOrdersListActivity"}, {"nav_scan", "GetOrderActivity"}, {"nav_refuel", "ReplenishmentActivity"},
                {"nav_deviation", "AvVikelse"}, {"nav_position", "MapsActivity"}, {"nav_settings", "ConfigurationActivity"}};
        for (String[] item : items) {
            MenuItem menuItem = drawer.getMenu().findItem(app.getResources().getIdentifier(item[0], "id", app.getPackageName()));
            assertTrue(item[0], menuItem.isVisible());
            menu.onNavigationItemSelected(menuItem);
            Intent opened = nextStarted();
            assertNotNull(item[0], opened);
            assertEquals(item[0], "tdx.appen.namespace." + item[1], opened.getComponent().getClassName());
        }
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheServersReason() {
        LoginActivity login = login("1001", "wrong");
        assertFalse(login.isFinishing());
        assertEquals("Fel lösenord", ((TextView) login.findViewById(R.id.tvLoginError)).getText().toString());
        assertFalse(prefs.getBoolean("Inloggad", false));
    }

    @Test
    public void settingsTogglesChangeWhatThePrefsHold() {
        login("1001", "abc");
        ConfigurationActivity settings = start(ConfigurationActivity.class, new Intent(app, ConfigurationActivity.class));
        ToggleButton tid = settings.findViewById(R.id.tgBtnTid);
        boolean before = tid.isChecked();
        tid.performClick();
        assertEquals(!before, prefs.getBoolean("bShowTid", before));
        assertEquals(before ? 0 : 1, BaseActivity.currentUser.getConfigItem("ORDERLISTA", "TID").ValueItem);
    }

    @Test
    public void releaseInfoOpensFromTheMainMenu() {
        login("1001", "abc");
        DrawerTestActivity menu = start(DrawerTestActivity.class, new Intent(app, DrawerTestActivity.class));
        click(menu, R.id.btn_releasinfo);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void logoutTellsTheServiceAndReturnsToLogin() {
        login("1001", "abc");
        nextStarted();
        DrawerTestActivity menu = start(DrawerTestActivity.class, new Intent(app, DrawerTestActivity.class));
        click(menu, R.id.btn_logout);
        waitFor("logout", () -> !prefs.getBoolean("Inloggad", true));
        assertEquals(null, stub.state().users.get(0).SessionId);
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void throwOutUserLogsTheDriverOut() {
        login("1001", "abc");
        start(DrawerTestActivity.class, new Intent(app, DrawerTestActivity.class));
        runJob(ThrowOutUserJob.class, "ThrowOutUser", "name", "test");
        waitFor("thrown out", () -> !prefs.getBoolean("Inloggad", true));
    }
}
