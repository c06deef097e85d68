package tdx.appen.namespace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import entities.CustomItem;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job.Jobs.GetOrdersJob;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job.Jobs.GetPushDataJob;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.ScheduleJobManager;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.ScheduleManagerService;
import tdx.appen.namespace.data.DbAdapter;

/** Reference data ("GetPushData"): the tables the order screens pick customers, sites, goods codes ... from. */
public class ReferenceDataTest extends AppTestBase {

    static List<String> items(Adapter adapter) {
        List<String> r = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            r.add(item instanceof CustomItem ? ((CustomItem) item).text : String.valueOf(item));
        }
        return r;
    }

    /** Waits until the jobs a screen scheduled to run now have run on the scheduler thread. */
    static void waitForScheduledJobs() {
        final boolean[] done = {false};
        Handler scheduler = new Handler(ScheduleManagerService.getLooper());
        scheduler.post(() -> scheduler.post(() -> done[0] = true));
        waitFor("scheduled jobs", () -> done[0]);
    }

    /** The choices of the list dialog a click handler opened; the dialog is closed again. */
    private static List<String> choicesOf(Runnable click) {
        click.run();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        List<String> r = d instanceof AlertDialog ? items(((AlertDialog) d).getListView().getAdapter())
                : items(((ListView) d.findViewById(R.id.customlistview)).getAdapter());
        d.dismiss();
        return r;
    }

    /** Checks an item of a single-choice list and presses the dialog's positive button. */
    static void choose(AlertDialog d, String item) {
        List<String> choices = items(d.getListView().getAdapter());
        assertTrue(item + " in " + choices, choices.contains(item));
        d.getListView().setItemChecked(choices.indexOf(item), true);
        d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private NewOrderActivity newOrderFrom(String orderNr) {
        return start(NewOrderActivity.class, new Intent(app, NewOrderActivity.class).putExtra("ClickedOrder", orderNr));
    }

    @Test
    public void hamtaPushdataInSettingsFillsThePickersOfTheNewOrderScreen() {
        login("1001", "abc");
        assertFalse(ScheduleJobManager.getJobItems(GetPushDataJob.class).isEmpty());
        runJob(GetOrdersJob.class, "GetAllOrders");
        NewOrderActivity before = newOrderFrom("100102");
        before.onChangeCustomer(null);
        assertEquals("Kundregister saknas på enheten", ShadowToast.getTextOfLatestToast());

        ConfigurationActivity settings = start(ConfigurationActivity.class, new Intent(app, ConfigurationActivity.class));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.llConfigPushData).getVisibility());
        settings.onGetPushDataClick(null);
        waitForScheduledJobs();

        NewOrderActivity screen = newOrderFrom("100102");
        assertEquals(List.of("Byggbolaget AB (2001)", "Handlarn i Stan (2003)", "Kommunen Miljö (2002)"), choicesOf(() -> screen.onChangeCustomer(null)));
        assertEquals(List.of("Tömning"), choicesOf(() -> screen.onChangeMission(null)));
        assertEquals(List.of("K-9"), choicesOf(() -> screen.onAddLitteraClick(null)));
        screen.onChangeCustomer(null);
        choose((AlertDialog) ShadowDialog.getLatestDialog(), "Byggbolaget AB (2001)");
        assertEquals(List.of("Kalle"), choicesOf(() -> screen.onChangeNewOrderRefClick(null)));
        screen.onChangeNewOrderArbPlClick(null);
        choose((AlertDialog) ShadowDialog.getLatestDialog(), "Skönsberg");
        assertEquals("P-17", ((TextView) screen.findViewById(R.id.NewOrderArbetsplatsLittera)).getText().toString());
        // the site's littera comes first, then the customer's
        assertEquals(List.of("P-17", "P-17"), choicesOf(() -> screen.onAddLitteraClick(null)));
    }

    @Test
    public void aLaterPushDropsWhatTheServiceNoLongerSendsAndLeavesAnOpenRowAlone() {
        login("1001", "abc");
        runJob(GetOrdersJob.class, "GetAllOrders");
        runJob(GetPushDataJob.class, "GetPushData");
        DbAdapter db = DbAdapter.getInstance(app);
        assertEquals(2, db.getOrsaker("V12", "5000").size());
        OrderDetailsActivity order = start(OrderDetailsActivity.class, new Intent(app, OrderDetailsActivity.class).putExtra("ClickedOrder", "100103"));
        ListView rows = order.findViewById(R.id.lvOrderRows);
        shadowOf(rows).populateItems();
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        ReportActivity report = start(ReportActivity.class, nextStarted());

        Map<String, List<JsonObject>> pushdata = stub.state().pushdata;
        List<JsonObject> customers = pushdata.get("Kund"), reasons = pushdata.get("Orsak");
        try {
            synchronized (stub.state()) {
                List<JsonObject> fewer = new ArrayList<>(customers);
                fewer.removeIf(k -> k.get("KundNr").getAsString().equals("2003"));
                pushdata.put("Kund", fewer);
                pushdata.put("Orsak", new ArrayList<>());
            }
            runJob(GetPushDataJob.class, "GetPushData");
        } finally {
            synchronized (stub.state()) {
                pushdata.put("Kund", customers);
                pushdata.put("Orsak", reasons);
            }
        }
        List<String> left = new ArrayList<>();
        db.fetchAllCustomers("V12", "5000").forEach(k -> left.add(k.KundNr));
        assertEquals(List.of("2001", "2002"), left);
        assertTrue(String.valueOf(db.getOrsaker("V12", "5000")), db.getOrsaker("V12", "5000") == null || db.getOrsaker("V12", "5000").isEmpty());
        assertEquals(3, db.fetchAllGodsKods("V12", "5000", "").size());
        assertEquals("Transport", ((TextView) report.findViewById(R.id.tvGodsKod)).getText().toString());
        assertFalse(report.isFinishing());
    }

    @Test
    public void aLightLicenceGetsNoPushData() {
        login("1002", "light");
        assertTrue(ScheduleJobManager.getJobItems(GetPushDataJob.class).isEmpty());
        ConfigurationActivity settings = start(ConfigurationActivity.class, new Intent(app, ConfigurationActivity.class));
        assertEquals(View.GONE, settings.findViewById(R.id.llConfigPushData).getVisibility());
    }
}
