package tdx.appen.namespace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tdx.appen.namespace.OrdersTest.choose;
import static tdx.appen.namespace.OrdersTest.dialog;
import static tdx.appen.namespace.OrdersTest.editTexts;
import static tdx.appen.namespace.OrdersTest.longPress;
import static tdx.appen.namespace.OrdersTest.menuEntries;
import static tdx.appen.namespace.OrdersTest.position;
import static tdx.appen.namespace.OrdersTest.press;
import static tdx.appen.namespace.OrdersTest.str;
import static tdx.appen.namespace.OrdersTest.stubOrder;
import static tdx.appen.namespace.OrdersTest.waitShown;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import entities.RowItem;
import stubs.StubState;
import tdx.appen.namespace.NewTDXmobile.ObjectBoxDatabase.Entities.OrderLogEntity;
import tdx.appen.namespace.NewTDXmobile.ObjectBoxDatabase.ObjectBoxDatabaseManager;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job.Jobs.CheckXML102Job;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job.Jobs.GetOrdersJob;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job.Jobs.GetPushDataJob;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job.Jobs.SendUpdatesJob;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.ScheduleJobManager;
import tdx.appen.namespace.data.DbAdapter;

/** Status changes from the list and the order screen, the queued updates they send, favourites and the order log. */
public class OrderStatusTest extends AppTestBase {

    @Before
    public void freshStubAndOrders() throws Exception {
        restartStub();
    }

    AllOrdersListActivity loggedInList() {
        login("1001", "abc");
        runJob(GetOrdersJob.class, "GetAllOrders");
        AllOrdersListActivity list = start(AllOrdersListActivity.class, new Intent(app, AllOrdersListActivity.class));
        waitShown(list, "100103", "100101", "100102");
        return list;
    }

    static void waitStatus(String order, int status) {
        waitFor(order + " at " + status, () -> stubOrder(order).status() == status);
    }

    List<OrderLogEntity> log(String order) {
        return ObjectBoxDatabaseManager.getInstance(app).getOrderLogDesc(order, 0,
                BaseActivity.currentUser.DriverNumber, BaseActivity.currentUser.VehicleId);
    }

    int queued() {
        android.database.Cursor c = DbAdapter.getInstance(app).fetchAllUpdates(null);
        int n = c.getCount();
        c.close();
        return n;
    }

    // ---------------------------------------------------------------- accept, start, finish

    @Test
    public void acceptingFromTheListReachesTheService() {
        AllOrdersListActivity list = loggedInList();
        longPress(list, "100101");
        choose("Acceptera");
        waitStatus("100101", 23);
        waitFor("sent", () -> queued() == 0);
        assertEquals(23, DbAdapter.getInstance(app).getOrderStatus("100101", BaseActivity.currentUser.VehicleId));
        StubState.Update sent = stub.state().updatesFor("100101").get(0);
        assertEquals("UpdateOrder", sent.function);
        assertEquals(1, log("100101").get(0).status);
        assertEquals(sent.id, log("100101").get(0).XML102Id);
    }

    @Test
    public void startingAndFinishingFromTheOrderScreenReachTheService() {
        loggedInList();
        Intent open = new Intent(app, OrderDetailsActivity.class).putExtra("ClickedOrder", "100102");
        OrderDetailsActivity order = start(OrderDetailsActivity.class, open);
        click(order, R.id.btnOrderStart);
        waitStatus("100102", 24);
        waitFor("order screen refreshed", () -> order.findViewById(R.id.btnOrderStart).getVisibility() == View.GONE);

        click(order, R.id.btnOrderFinish);
        waitStatus("100102", 25);
        String xml = stub.state().updatesFor("100102").get(1).xml;
        assertTrue(xml, xml.contains("<ORADNR>1</ORADNR>") && xml.contains("<EMANGD>1.0</EMANGD>"));
    }

    @Test
    public void finishingChecksTheRowsAndTheLitteraFirst() {
        synchronized (stub.state()) {
            StubState.Order o = stubOrder("100103");
            o.rows.get(1).addProperty("Amount", 0.0);
            o.rows.get(1).addProperty("strQuantityAction", "MANDATORY_NOT_ZERO");
            stubOrder("100102").head.addProperty("Littera", "");
        }
        AllOrdersListActivity list = loggedInList();
        longPress(list, "100103");
        choose("Slutför");
        AlertDialog error = dialog();
        assertEquals("FEL!", ((TextView) error.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("Mängd(Makadam) har värdet 0 på rad 2", ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        assertEquals(0, queued());
        press(error, DialogInterface.BUTTON_POSITIVE);   // Åtgärda
        Intent fix = shadowOf(app).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), fix.getComponent().getClassName());
        assertEquals(2, ((RowItem) fix.getSerializableExtra("RowItem")).RowNr);

        // a warning may be ignored
        synchronized (stub.state()) {
            stubOrder("100103").rows.get(1).addProperty("strQuantityAction", "MANDATORY");
        }
        runJob(GetOrdersJob.class, "GetAllOrders");
        waitShown(list, "100103", "100101", "100102");
        longPress(list, "100103");
        choose("Slutför");
        AlertDialog warning = dialog();
        assertEquals("VARNING!", ((TextView) warning.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        press(warning, DialogInterface.BUTTON_NEGATIVE);  // Ignorera
        waitStatus("100103", 25);

        // a customer that asks for a littera gets one first
        list = start(AllOrdersListActivity.class, new Intent(app, AllOrdersListActivity.class));
        waitShown(list, "100101", "100102");
        longPress(list, "100102");
        choose("Slutför");
        AlertDialog littera = dialog();
        assertEquals("Littera krav!", ((TextView) littera.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        press(littera, DialogInterface.BUTTON_POSITIVE);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("showLittera", false));
        assertEquals(23, stubOrder("100102").status());
        OrderDetailsActivity order = start(OrderDetailsActivity.class, open);
        AlertDialog input = dialog();
        editTexts(input.getWindow().getDecorView()).get(0).setText("K-10");
        press(input, DialogInterface.BUTTON_POSITIVE);
        waitFor("littera at the service", () -> "K-10".equals(str(stubOrder("100102").head, "Littera")));
        click(order, R.id.btnOrderFinish);
        waitStatus("100102", 25);
    }

    @Test
    public void finishAndCreateNewSendsBothTheFinishAndACopy() {
        AllOrdersListActivity list = loggedInList();
        int before = stub.state().orders.size();
        longPress(list, "100103");
        choose("Slutför och skapa ny");
        waitStatus("100103", 25);
        waitFor("new order", () -> stub.state().orders.size() == before + 1);
        StubState.Order copy = stub.state().orders.get(before);
        assertEquals("2001", str(copy.head, "CustomerNr"));
        assertEquals("TR", str(copy.rows.get(0), "MissionAbr"));
        assertEquals(2, copy.rows.size());
    }

    @Test
    public void fetchingAnOrderAgainDropsItsUnsentChanges() {
        AllOrdersListActivity list = loggedInList();
        System.setProperty("tdx.service.url", "https://127.0.0.1:1/MobileAndroid/AndroidService.svc");
        longPress(list, "100101");
        choose("Extra fakturatext");
        AlertDialog text = dialog();
        editTexts(text.getWindow().getDecorView()).get(0).setText("Väntetid");
        press(text, DialogInterface.BUTTON_POSITIVE);
        waitFor("tried to send", () -> log("100101").size() == 1 && log("100101").get(0).noInternetCounter > 0);
        assertEquals(1, queued());

        longPress(list, "100101");
        choose("Hämta om order");
        waitShown(list, "100103", "100102");
        assertEquals(0, queued());
        assertFalse(ScheduleJobManager.getJobItems(GetOrdersJob.class).isEmpty());
        System.setProperty("tdx.service.url", stub.baseUrl());
        runJob(GetOrdersJob.class, "GetAllOrders");
        // it comes back as a new order: the refresh button lists it
        waitFor("refresh button", () -> list.findViewById(R.id.btn_refresh).getVisibility() == View.VISIBLE);
        click(list, R.id.btn_refresh);
        waitShown(list, "100103", "100101", "100102");
        assertTrue(stub.state().updatesFor("100101").isEmpty());
    }

    // ---------------------------------------------------------------- deny, bom, loading

    @Test
    public void denyAndEmptyRunNeedAReasonAndChangeTheServicesOrders() {
        AllOrdersListActivity list = loggedInList();
        runJob(GetPushDataJob.class, "GetPushData");     // the reasons to choose from
        longPress(list, "100101");
        choose("Neka order");
        AlertDialog deny = dialog();
        press(deny, DialogInterface.BUTTON_POSITIVE);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Orsak måste anges"));
        assertEquals("V12", stubOrder("100101").vehicle);

        longPress(list, "100101");
        choose("Neka order");
        deny = dialog();
        Spinner reasons = spinner(deny.getWindow().getDecorView());
        assertEquals(3, reasons.getAdapter().getCount());
        reasons.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        DbAdapter.getInstance(app).createOrder("100101", 0, 22, "V20");   // the same number on another truck
        press(deny, DialogInterface.BUTTON_POSITIVE);
        waitStatus("100101", 18);
        assertEquals("", stubOrder("100101").vehicle);
        assertTrue(stub.state().updatesFor("100101").get(0).xml.contains("<OKOMM1>Kund ej på plats</OKOMM1>"));
        assertNull(DbAdapter.getInstance(app).fetchOrdersHeadForOrder("100101", BaseActivity.currentUser.VehicleId).OrderNr);
        assertEquals("100101", DbAdapter.getInstance(app).fetchOrdersHeadForOrder("100101", "V20").OrderNr);

        list = start(AllOrdersListActivity.class, new Intent(app, AllOrdersListActivity.class));
        waitShown(list, "100103", "100102");
        longPress(list, "100103");
        choose("Bom-körning");
        AlertDialog bom = dialog();
        editTexts(bom.getWindow().getDecorView()).get(0).setText("Grind 3 & 4 stängda");
        press(bom, DialogInterface.BUTTON_POSITIVE);
        waitStatus("100103", 40);
        assertTrue(stub.state().updatesFor("100103").get(0).xml.contains("<OKOMM1>Grind 3 &amp; 4 stängda</OKOMM1>"));
    }

    @Test
    public void stopLoadingThenStartUnloading() {
        AllOrdersListActivity list = loggedInList();
        longPress(list, "100103");
        choose("Stopp lastning");
        waitFor("stopped loading", () -> "7".equals(str(stubOrder("100103").head, "iLastLossStatus")));
        String xml = stub.state().updatesFor("100103").get(0).xml;
        assertEquals(xml, 1, xml.split("</ORDERHEAD>", -1).length - 1);
        assertEquals(24, stubOrder("100103").status());

        // the list reloads at once, beside the stop's own write: open it again, as once the stop was sent
        list = start(AllOrdersListActivity.class, new Intent(app, AllOrdersListActivity.class));
        waitShown(list, "100103", "100101", "100102");
        longPress(list, "100103");
        assertFalse(menuEntries(dialog()).contains("Stopp lastning"));
        choose("Start lossning");
        waitFor("started unloading", () -> "8".equals(str(stubOrder("100103").head, "iLastLossStatus")));
    }

    // ---------------------------------------------------------------- mass report

    @Test
    public void massReportMovesTheTickedOrdersThatAreNotAlreadyFurther() {
        AllOrdersListActivity list = loggedInList();
        shadowOf(list).clickMenuItem(R.id.gotoAMassReport);
        CheckBox all = list.findViewById(R.id.checkAll);
        assertEquals(View.VISIBLE, all.getVisibility());
        waitShown(list, "100103", "100101", "100102");
        all.setChecked(true);
        shadowOf(list).clickMenuItem(R.id.gotoAMassReport);
        choose("Acceptera");
        waitStatus("100101", 23);
        assertEquals(24, stubOrder("100103").status());
        assertEquals(1, stub.state().updates.size());
        assertEquals(View.GONE, all.getVisibility());

        shadowOf(list).clickMenuItem(R.id.gotoAMassReport);
        waitShown(list, "100103", "100101", "100102");
        ListView lv = list.findViewById(R.id.listview);
        for (String order : new String[] {"100101", "100102"}) {
            View row = lv.getAdapter().getView(position(list, order), null, lv);
            CheckBox box = row.findViewById(R.id.checkBox);
            assertEquals(View.VISIBLE, ((View) box.getParent()).getVisibility());
            box.performClick();
        }
        shadowOf(list).clickMenuItem(R.id.gotoAMassReport);
        choose("Starta");
        waitStatus("100101", 24);
        waitStatus("100102", 24);
    }

    // ---------------------------------------------------------------- favourites

    @Test
    public void favouritesSavedRenamedCopiedAndDeletedReachTheService() {
        AllOrdersListActivity list = loggedInList();
        longPress(list, "100101");
        choose("Spara som favorit");
        AlertDialog name = dialog();
        editTexts(name.getWindow().getDecorView()).get(0).setText("Grus bygget ");
        press(name, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Favorit sparad!", ShadowToast.getTextOfLatestToast().trim());
        waitFor("favourite at the service", () -> favorite("Grus bygget") != null);
        assertTrue(favorite("Grus bygget").RowsSerializedJson.contains("Skönsberg"));

        // a name in use is refused
        longPress(list, "100102");
        choose("Spara som favorit");
        name = dialog();
        editTexts(name.getWindow().getDecorView()).get(0).setText("Grus bygget");
        press(name, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Namnet upptaget!", ShadowToast.getTextOfLatestToast().trim());

        ((Spinner) list.findViewById(R.id.UrvalSpinner)).setSelection(3);
        waitShown(list, "Grus bygget");
        longPress(list, "Grus bygget");
        choose("Byt namn på favorit");
        name = dialog();
        editTexts(name.getWindow().getDecorView()).get(0).setText("Grus Birsta");
        press(name, DialogInterface.BUTTON_POSITIVE);
        waitFor("renamed at the service", () -> favorite("Grus Birsta") != null && favorite("Grus bygget") == null);

        waitShown(list, "Grus Birsta");
        longPress(list, "Grus Birsta");
        choose("Kopiera favorit");
        name = dialog();
        editTexts(name.getWindow().getDecorView()).get(0).setText("Grus kopia");
        press(name, DialogInterface.BUTTON_POSITIVE);
        waitFor("copy at the service", () -> favorite("Grus kopia") != null);

        waitShown(list, "Grus Birsta", "Grus kopia");
        longPress(list, "Grus Birsta");
        choose("Ta bort favorit");
        waitFor("deleted at the service", () -> favorite("Grus Birsta") == null);
        waitShown(list, "Grus kopia");

        longPress(list, "Grus kopia");
        choose("Editera favorit");
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals("Grus kopia", edit.getStringExtra("ClickedOrder"));
        assertFalse(edit.getBooleanExtra("newOrder", true));
    }

    /** The order log screen's entries, laid out; the screen is closed again (the list stays the one screen in front). */
    RecyclerView logEntries(String order) {
        ActivityController<OrderLogActivity> screen = Robolectric.buildActivity(OrderLogActivity.class,
                new Intent(app, OrderLogActivity.class).putExtra("orderid", order)).setup();
        RecyclerView entries = screen.get().findViewById(R.id.recycler_view);
        entries.measure(0, 0);
        entries.layout(0, 0, 480, 800);
        screen.pause().stop().destroy();
        return entries;
    }

    static Spinner spinner(View v) {
        if (v instanceof Spinner)
            return (Spinner) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            Spinner s = spinner(((ViewGroup) v).getChildAt(i));
            if (s != null)
                return s;
        }
        return null;
    }

    static StubState.Favorite favorite(String name) {
        synchronized (stub.state()) {
            for (StubState.Favorite f : stub.state().favorites)
                if (f.OrderNr.equals(name))
                    return f;
        }
        return null;
    }

    // ---------------------------------------------------------------- sending, checking, the log

    @Test
    public void aQueuedNewRowIsSentToItsOrder() {
        loggedInList();
        String xml = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><XML102><ORDERHEAD><FORMAT>TDX102</FORMAT><VERSION>001</VERSION>"
                + "<OENHET></OENHET><ORDERNR>100101</ORDERNR></ORDERHEAD><ORDERRAD><ORADNR>3</ORADNR><OUPPD>TR</OUPPD>"
                + "<LAORT>Täkten</LAORT><LOORT>Skönsberg</LOORT><EMANGD>5.0</EMANGD></ORDERRAD></XML102>";
        DbAdapter.getInstance(app).createUpdateRow(xml, "100101", "newOrderRow", BaseActivity.currentUser.VehicleId, "x", "x", "x", "x");
        runJob(SendUpdatesJob.class, "Update");
        assertEquals(0, queued());
        assertEquals(3, stubOrder("100101").rows.size());
        assertEquals("Täkten", str(stubOrder("100101").rows.get(2), "ShortFrom"));
    }

    @Test
    public void anUpdateWaitsForTheServiceAndTheOrderLogShowsItQueuedSentAndProcessed() {
        AllOrdersListActivity list = loggedInList();
        System.setProperty("tdx.service.url", "https://127.0.0.1:1/MobileAndroid/AndroidService.svc");
        longPress(list, "100101");
        choose("Acceptera");
        waitFor("tried to send", () -> log("100101").size() == 1 && log("100101").get(0).noInternetCounter > 0);
        assertEquals(0, log("100101").get(0).status);
        assertEquals(1, queued());

        System.setProperty("tdx.service.url", stub.baseUrl());
        ConfigurationActivity settings = start(ConfigurationActivity.class, new Intent(app, ConfigurationActivity.class));
        Button send = settings.findViewById(R.id.buttonSendXml);
        assertEquals("Skicka 1 orderuppdatering(ar)", send.getText().toString());
        send.performClick();
        waitStatus("100101", 23);
        waitFor("sent", () -> log("100101").get(0).status == 1);

        runJob(CheckXML102Job.class, "CheckXML102");
        assertEquals(2, log("100101").get(0).status);
        RecyclerView entries = logEntries("100101");
        assertEquals(1, entries.getAdapter().getItemCount());
        View entry = entries.getChildAt(0);
        assertEquals("Accepterade", ((TextView) entry.findViewById(R.id.txtOrderLogMessage)).getText().toString());
        assertEquals(Color.GREEN, ((ColorDrawable) entry.findViewById(R.id.llOrderLogStatus).getBackground()).getColor());
    }

    @Test
    public void anUpdateTheServiceRefusesIsMarkedFailedWithItsReason() {
        AllOrdersListActivity list = loggedInList();
        synchronized (stub.state()) {
            stubOrder("100101").vehicle = "V99";
        }
        longPress(list, "100101");
        choose("Acceptera");
        waitFor("sent", () -> !log("100101").isEmpty() && log("100101").get(0).status == 1);
        runJob(CheckXML102Job.class, "CheckXML102");
        assertEquals(-1, log("100101").get(0).status);
        assertEquals("Okänd order 100101", log("100101").get(0).errorMessage);
        View entry = logEntries("100101").getChildAt(0);
        assertEquals(View.VISIBLE, entry.findViewById(R.id.txtOrderLogErrorMessage).getVisibility());
        assertEquals("Okänd order 100101", ((TextView) entry.findViewById(R.id.txtOrderLogErrorMessage)).getText().toString());

        // a session the service no longer knows: the update stays and the driver is thrown out
        synchronized (stub.state()) {
            stub.state().users.get(0).SessionId = "other";
        }
        longPress(list, "100103");
        choose("Slutför");
        waitFor("thrown out", () -> !prefs.getBoolean("Inloggad", true));
        assertEquals(1, queued());
    }
}
