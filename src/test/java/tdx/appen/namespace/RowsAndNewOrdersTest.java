package tdx.appen.namespace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tdx.appen.namespace.ReferenceDataTest.choose;
import static tdx.appen.namespace.ReferenceDataTest.items;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.journeyapps.barcodescanner.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import entities.ContainerItem;
import entities.SuperOrderItem;
import stubs.StubState;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job.Jobs.GetOrdersJob;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job.Jobs.GetPushDataJob;
import tdx.appen.namespace.data.DbAdapter;

/** Order rows (edit, add), new container orders, freight-bill requests and deviations. */
public class RowsAndNewOrdersTest extends AppTestBase {

    private ActivityController<?> shown;

    /** Shows a screen as the app does: the one shown before goes to the background (paused and stopped). */
    @Override
    protected <T extends Activity> T start(Class<T> activity, Intent intent) {
        if (shown != null && !shown.get().isDestroyed())
            shown.pause().stop();
        ActivityController<T> next = Robolectric.buildActivity(activity, intent).setup();
        shown = next;
        return next.get();
    }

    /** Logs in as driver 1001; the screens login opened are left behind. */
    private void signIn() {
        login("1001", "abc");
        while (nextStarted() != null) { }
    }

    private void loginWithOrdersAndPushData() {
        signIn();
        runJob(GetOrdersJob.class, "GetAllOrders");
        runJob(GetPushDataJob.class, "GetPushData");
    }

    /** The updates the stand-in took for an order (its number, or NyOrder / GetOrderByFS). */
    private List<StubState.Update> received(String orderNr) {
        synchronized (stub.state()) {
            return new ArrayList<>(stub.state().updatesFor(orderNr));
        }
    }

    /** Waits for the stand-in to take one more update for the order than it had; its XML. */
    private String waitForUpdate(String orderNr, int before) {
        waitFor("update of " + orderNr, () -> received(orderNr).size() > before);
        return received(orderNr).get(before).xml;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The orders the order list shows. */
    private List<String> ordersInTheList() {
        AllOrdersListActivity list = start(AllOrdersListActivity.class, new Intent(app, AllOrdersListActivity.class));
        ListView lv = list.findViewById(R.id.listview);
        waitFor("the order list", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
        List<String> r = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            r.add(((SuperOrderItem) lv.getAdapter().getItem(i)).OrderNr);
        return r;
    }

    private static String message(Dialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The choice list the screen shows next (after its background work, if any). */
    private static AlertDialog waitForChoice() {
        waitFor("a choice", () -> dialog() instanceof AlertDialog && dialog().isShowing());
        return (AlertDialog) dialog();
    }

    private static List<String> choices(AlertDialog d) {
        return items(d.getListView().getAdapter());
    }

    /** Picks an item of a plain list (menu) dialog. */
    private static void pick(AlertDialog d, String item) {
        ListView lv = d.getListView();
        int position = choices(d).indexOf(item);
        assertTrue(item + " in " + choices(d), position >= 0);
        lv.performItemClick(null, position, position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The container list the screens show once /json/getcontainers answered. */
    private static ListView waitForContainers() {
        waitFor("containers", () -> dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.customcontainerlistview) != null);
        return dialog().findViewById(R.id.customcontainerlistview);
    }

    private static List<String> containerCodes(Adapter adapter) {
        List<String> r = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++)
            r.add(((ContainerItem) adapter.getItem(i)).Utkod);
        return r;
    }

    private OrderDetailsActivity orderScreen(String orderNr) {
        return start(OrderDetailsActivity.class, new Intent(app, OrderDetailsActivity.class).putExtra("ClickedOrder", orderNr));
    }

    /** Opens a row from the order screen, as a tap on it does. */
    private ReportActivity openRow(String orderNr, int position) {
        ListView rows = orderScreen(orderNr).findViewById(R.id.lvOrderRows);
        shadowOf(rows).populateItems();
        rows.performItemClick(rows.getChildAt(position), position, position);
        Intent next = nextStarted();
        assertEquals(ReportActivity.class.getName(), next.getComponent().getClassName());
        return start(ReportActivity.class, next);
    }

    @Test
    public void editingARowFromTheOrderScreenSavesItAndTheStandInTakesTheChange() {
        loginWithOrdersAndPushData();
        ReportActivity report = openRow("100103", 0);
        assertEquals("Ordernr: 100103 Rad: 1 / 2", ((TextView) report.findViewById(R.id.reportBtnChangeRow)).getText().toString());
        report.onChangeGodsKodClick(null);
        AlertDialog goods = waitForChoice();
        assertEquals(List.of("Ändra Material - Materialplats", "Transport (TR)", "Tömning (TÖ)", "Vägning (VÄ)"), choices(goods));
        assertEquals(List.of("Skåpbil", "Lastväxlare"), items(((Spinner) report.findViewById(R.id.SpReportEnhKat)).getAdapter()));
        goods.dismiss();

        type(report, R.id.ETReportMangd, "9");
        type(report, R.id.ETReportTimmar, "2");
        type(report, R.id.etReportRowTo, "Birsta 2");
        type(report, R.id.reportEtOvrigt, "Lossat vid grind");
        int before = received("100103").size();
        report.onSaveClick(null);
        assertEquals("Rad: 1 uppdaterad", ShadowToast.getTextOfLatestToast());
        assertEquals(9.0, DbAdapter.getInstance(app).fetchOrderRowsForOrder("100103", "V12").get(0).Amount, 0);

        String xml = waitForUpdate("100103", before);
        assertTrue(xml, xml.contains("<ORADNR>1</ORADNR><LOORT>Birsta 2</LOORT>"));
        assertFalse(xml, xml.contains("<LAORT>"));
        JsonObject row = stub.state().order("np", "100103").rows.get(0);
        assertEquals("Birsta 2", row.get("ShortTo").getAsString());
        assertEquals(9.0, row.get("Amount").getAsDouble(), 0);
        assertEquals(2.0, row.get("Time").getAsDouble(), 0);
        assertEquals("Lossat vid grind", row.get("Other").getAsString());
    }

    @Test
    public void containerAndWasteRowsKeepTheirPlacesAndAGravelRowNeedsItsMaterialPlace() {
        synchronized (stub.state()) {
            stub.state().order("np", "100103").rows.get(1).addProperty("Dialekt", "S");
        }
        loginWithOrdersAndPushData();

        // container row: the container picked sets the processing place and content, never the row's places
        ReportActivity container = openRow("100102", 0);
        assertFalse(container.findViewById(R.id.etReportRowTo).isEnabled());
        container.onChangeReportContainerClick(null);
        ListView containers = waitForContainers();
        assertEquals(List.of("C10", "C20"), containerCodes(containers.getAdapter()));
        containers.performItemClick(null, 1, 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Sorteringen", ((EditText) container.findViewById(R.id.etReportRowTo)).getText().toString());
        int before = received("100102").size();
        container.onSaveClick(null);
        String xml = waitForUpdate("100102", before);
        assertTrue(xml, xml.contains("<OUTR1>C20</OUTR1>") && xml.contains("<CTIP>S1</CTIP><CINNEH>TR</CINNEH>"));
        assertFalse(xml, xml.contains("<LOORT>") || xml.contains("<LAORT>"));
        JsonObject row = stub.state().order("np", "100102").rows.get(0);
        assertEquals("Blåberget", row.get("ShortTo").getAsString());
        assertEquals("S1", row.get("CTipZon").getAsString());

        // waste row: places set on it are not sent, the amount is
        ReportActivity waste = openRow("100103", 1);
        assertFalse(waste.findViewById(R.id.etReportRowFrom).isEnabled());
        type(waste, R.id.etReportRowFrom, "Annanstans");
        type(waste, R.id.etReportRowTo, "Någon annanstans");
        type(waste, R.id.ETReportMangd, "7");
        before = received("100103").size();
        waste.onSaveClick(null);
        xml = waitForUpdate("100103", before);
        assertTrue(xml, xml.contains("<EMANGD>7.0</EMANGD>"));
        assertFalse(xml, xml.contains("<LOORT>") || xml.contains("<LAORT>"));

        // gravel row without a material place: refused before anything is stored or queued
        ReportActivity gravel = openRow("100102", 2);
        type(gravel, R.id.ETReportMangd, "3");
        gravel.onSaveClick(null);
        assertEquals("Materialplats & material måste väljas!", message(dialog()));
        assertEquals(0.0, DbAdapter.getInstance(app).fetchOrderRowsForOrder("100102", "V12").get(2).Amount, 0);
        assertEquals(0, DbAdapter.getInstance(app).fetchAllUpdates(null).getCount());
    }

    @Test
    public void aNewGoodsCodeOrMaterialOnARowIsSentAsItsMission() {
        loginWithOrdersAndPushData();

        // goods code: the row is shown again with the code chosen, and saving sends it
        ReportActivity report = openRow("100103", 1);
        report.onChangeGodsKodClick(null);
        choose(waitForChoice(), "Tömning (TÖ)");
        Intent again = nextStarted();
        assertEquals(ReportActivity.class.getName(), again.getComponent().getClassName());
        report = start(ReportActivity.class, again);
        assertEquals("Tömning", text(report, R.id.tvGodsKod));
        int before = received("100103").size();
        report.onSaveClick(null);
        String xml = waitForUpdate("100103", before);
        assertTrue(xml, xml.contains("<OUPPD>TÖ</OUPPD>"));
        assertEquals("Tömning", stub.state().order("np", "100103").rows.get(1).get("Mission").getAsString());

        // material and material place of a gravel row, picked from the reference data
        ReportActivity gravel = openRow("100102", 2);
        Spinner places = gravel.findViewById(R.id.spMatrialPlats), materials = gravel.findViewById(R.id.spMaterial);
        assertEquals(List.of("(Välj Materialplats)", "Blåberget"), items(places.getAdapter()));
        places.setSelection(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(List.of("(Välj Material)", "Tömning"), items(materials.getAdapter()));
        materials.setSelection(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        click(gravel, R.id.btnChangeMtrl);
        assertEquals("Blåberget", text(gravel, R.id.tvMaterial));
        before = received("100102").size();
        gravel.onSaveClick(null);
        xml = waitForUpdate("100102", before);
        assertTrue(xml, xml.contains("<OUPPD>TÖ</OUPPD><OZON3>B1</OZON3>"));
        assertEquals("B1", stub.state().order("np", "100102").rows.get(2).get("MaterialPlatsZon").getAsString());
    }

    @Test
    public void addingARowFromTheOrderScreenReachesTheStandIn() {
        loginWithOrdersAndPushData();
        OrderDetailsActivity order = orderScreen("100101");
        click(order, R.id.btnOrderAddRow);
        Intent next = nextStarted();
        assertEquals(NewOrderRowActivity.class.getName(), next.getComponent().getClassName());
        NewOrderRowActivity add = start(NewOrderRowActivity.class, next);
        assertEquals("Radnr: 3", ((TextView) add.findViewById(R.id.neworderrownr)).getText().toString());
        Spinner missions = add.findViewById(R.id.spinneruppdrag);
        assertEquals(List.of("Välj uppdrag...", "Välj Material - Materialplats...", "Transport (TR)", "Tömning (TÖ)"), items(missions.getAdapter()));
        missions.setSelection(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(android.view.View.VISIBLE, add.findViewById(R.id.buttonAdd).getVisibility());
        type(add, R.id.etNewOrderRowFrom, "Hamnen");
        type(add, R.id.etNewOrderRowTo, "Birsta");
        type(add, R.id.ethours, "1.5");
        type(add, R.id.etkm, "18");
        type(add, R.id.etMangd, "11");
        int before = received("100101").size();
        click(add, R.id.buttonAdd);
        assertEquals(3, DbAdapter.getInstance(app).fetchOrderRowsForOrder("100101", "V12").size());
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        next = nextStarted();
        assertEquals(OrderDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("100101", next.getStringExtra("ClickedOrder"));

        String xml = waitForUpdate("100101", before);
        assertTrue(xml, xml.contains("<ORADNR>3</ORADNR><OUPPD>TR</OUPPD><LAORT>Hamnen</LAORT><LOORT>Birsta</LOORT>"));
        List<JsonObject> rows = stub.state().order("np", "100101").rows;
        assertEquals(3, rows.size());
        assertEquals("Transport", rows.get(2).get("Mission").getAsString());
        assertEquals(11.0, rows.get(2).get("Amount").getAsDouble(), 0);
    }

    @Test
    public void aRowWithItsKilometresAndAmountLeftEmptyIsStillAdded() {
        loginWithOrdersAndPushData();
        click(orderScreen("100101"), R.id.btnOrderAddRow);
        NewOrderRowActivity add = start(NewOrderRowActivity.class, nextStarted());
        ((Spinner) add.findViewById(R.id.spinneruppdrag)).setSelection(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        type(add, R.id.etNewOrderRowFrom, "Hamnen");
        type(add, R.id.etNewOrderRowTo, "Birsta");
        type(add, R.id.ethours, "2");
        int before = DbAdapter.getInstance(app).fetchOrderRowsForOrder("100101", "V12").size();
        click(add, R.id.buttonAdd);
        assertEquals(before + 1, DbAdapter.getInstance(app).fetchOrderRowsForOrder("100101", "V12").size());
    }

    @Test
    public void aNewContainerOrderFromTheOrderScreenReachesTheStandInAndComesBackToTheList() {
        synchronized (stub.state()) {
            stub.state().order("np", "100102").setStatus(24);
        }
        loginWithOrdersAndPushData();
        orderScreen("100102").onOrderMenuClick(null);
        pick(waitForChoice(), "Ny order");
        Intent next = nextStarted();
        assertEquals(NewOrderActivity.class.getName(), next.getComponent().getClassName());
        NewOrderActivity screen = start(NewOrderActivity.class, next);
        assertEquals("2002 Kommunen Miljö", text(screen, R.id.tvNewOrderCustomerText));
        assertEquals("Tömning (TÖ)", text(screen, R.id.newOrderUppdrag));
        assertEquals("Återvinningen Nord", text(screen, R.id.NewOrderArbPl));

        screen.onChangeNewOrderContainerClick(null);
        ListView containers = waitForContainers();
        assertEquals(List.of("C10", "C20"), containerCodes(containers.getAdapter()));
        containers.performItemClick(null, 0, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(text(screen, R.id.NewOrderContainer), text(screen, R.id.NewOrderContainer).contains("Container 10m3"));
        type(screen, R.id.etNewOrderMessage, "Ring vid grinden");
        int before = received("NyOrder").size();
        screen.onChangeStatusClick(null);
        choose(waitForChoice(), "Skapa ny order");
        assertEquals("Ny order sänd till TDXlog!", ShadowToast.getTextOfLatestToast());
        assertEquals(AllOrdersListActivity.class.getName(), nextStarted().getComponent().getClassName());

        waitForUpdate("NyOrder", before);
        String nr = String.valueOf(received("NyOrder").get(before).OrderNr);
        StubState.Order created = stub.state().order("np", nr);
        assertEquals("V12", created.vehicle);
        assertEquals("2002", created.head.get("CustomerNr").getAsString());
        assertEquals("K-9", created.head.get("Littera").getAsString());
        assertEquals("Ring vid grinden", created.head.get("OrderNotes").getAsString());
        JsonObject row = created.rows.get(0);
        assertEquals("TÖ", row.get("MissionAbr").getAsString());
        assertEquals("Återvinningen Nord", row.get("ShortFrom").getAsString());
        assertEquals("U-555", row.get("CUtstNr").getAsString());

        runJob(GetOrdersJob.class, "GetAllOrders");
        assertTrue(ordersInTheList().contains(nr));
    }

    @Test
    public void aNewOrderTellsWhatIsMissingAndQueuesNothing() {
        synchronized (stub.state()) {
            // a container order without a customer, whose first row's mission a new order does not take over
            stub.state().orders.add(new com.google.gson.Gson().fromJson("{\"company\":\"np\",\"owner\":\"5000\",\"vehicle\":\"V12\","
                    + "\"head\":{\"OrderNr\":\"100160\",\"OrderStatus\":24,\"OrderDate\":\"2026-01-16\",\"CustomerCreditCode\":\"S\"},"
                    + "\"rows\":[{\"RadNr\":1,\"Mission\":\"Vägning\",\"MissionAbr\":\"VÄ\",\"Dialekt\":\"C\",\"ShortFrom\":\"Blåberget\",\"ShortTo\":\"Blåberget\"}]}",
                    StubState.Order.class));
        }
        loginWithOrdersAndPushData();
        NewOrderActivity screen = start(NewOrderActivity.class, new Intent(app, NewOrderActivity.class).putExtra("ClickedOrder", "100160"));
        // the credit code's banner, from the reference data
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.textKreditkod).getVisibility());
        assertTrue(text(screen, R.id.textKreditkod), text(screen, R.id.textKreditkod).contains("Kreditstopp"));
        screen.onChangeNewOrderContainerClick(null);
        assertEquals("Arbetsplats och/eller container ej vald!", ShadowToast.getTextOfLatestToast());
        screen.onChangeStatusClick(null);
        choose(waitForChoice(), "Skapa ny order");
        assertEquals("Uppdrag måste anges!\nKund måste anges!\nEn container måste väljas!\nEn arbetsplats måste väljas!\n", ShadowToast.getTextOfLatestToast());

        // a customer who wants a littera, and no littera given
        screen.onChangeCustomer(null);
        choose(waitForChoice(), "Kommunen Miljö (2002)");
        screen.onChangeStatusClick(null);
        choose(waitForChoice(), "Skapa ny order");
        assertEquals("Uppdrag måste anges!\nEn container måste väljas!\nEn arbetsplats måste väljas!\nLittra måste anges!\n", ShadowToast.getTextOfLatestToast());
        assertEquals(0, DbAdapter.getInstance(app).fetchAllUpdates(null).getCount());
    }

    @Test
    public void aTypedFreightBillGivesTheVehicleItsOrder() {
        signIn();
        runJob(GetOrdersJob.class, "GetAllOrders");
        assertFalse(ordersInTheList().contains("100200"));
        GetOrderActivity screen = start(GetOrderActivity.class, new Intent(app, GetOrderActivity.class));
        screen.onGetOrderClick(null);
        assertEquals("Minst ett fraktsedelsnummer måste anges!", ShadowToast.getTextOfLatestToast());
        screen.onAddFSClick(null);
        assertEquals("Fraktsedelsnummer måste anges!", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.getOrderFS, "FS777");
        screen.onAddFSClick(null);
        assertEquals("FS777 (1)", text(screen, R.id.etFsList));

        int before = received("GetOrderByFS").size();
        screen.onGetOrderClick(null);
        waitFor("request queued", () -> "Begäran att hämta order utförd!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(screen, R.id.etFsList));
        String xml = waitForUpdate("GetOrderByFS", before);
        assertTrue(xml, xml.contains("<OFRAKTSEDEL>FS777</OFRAKTSEDEL><ODPROC>7</ODPROC>"));
        assertEquals("V12", stub.state().order("np", "100200").vehicle);

        runJob(GetOrdersJob.class, "GetAllOrders");
        assertTrue(ordersInTheList().contains("100200"));
    }

    @Test
    public void scannedFreightBillsComeBackFromTheScannerUntilTheDriverLeavesIt() {
        signIn();
        GetOrderActivity screen = start(GetOrderActivity.class, new Intent(app, GetOrderActivity.class));
        click(screen, R.id.Scanna);
        AlertDialog instructions = (AlertDialog) dialog();
        instructions.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowActivity shadow = shadowOf(screen);
        ShadowActivity.IntentForResult scan = shadow.getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        while (shadow.getNextStartedActivityForResult() != null) { }
        for (String code : new String[] {"FS777", "FS102"}) {
            shadow.receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code).putExtra("SCAN_RESULT_FORMAT", "CODE_128"));
            // the scanner is opened again for the next code
            scan = shadow.getNextStartedActivityForResult();
            assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        }
        shadow.receiveResult(scan.intent, Activity.RESULT_CANCELED, new Intent());
        assertNull(shadow.getNextStartedActivityForResult());
        assertEquals("FS777 (1)\nFS102 (2)", text(screen, R.id.etFsList));
    }

    @Test
    public void aDeviationFromTheMainMenuIsStoredByTheStandIn() {
        signIn();
        DrawerTestActivity menu = start(DrawerTestActivity.class, new Intent(app, DrawerTestActivity.class));
        click(menu, R.id.btn_deviation);
        Intent next = nextStarted();
        assertEquals(AvVikelse.class.getName(), next.getComponent().getClassName());
        AvVikelse deviation = start(AvVikelse.class, next);
        String today = text(deviation, R.id.TvAvvDatum);
        type(deviation, R.id.avvRubrik, "Trasig grind");
        type(deviation, R.id.etAvvBeskrivning, "Grinden vid hamnen går inte att öppna");
        int before;
        synchronized (stub.state()) {
            before = stub.state().deviations.size();
        }
        deviation.onSendAvvClick(null);
        waitFor("deviation sent", () -> "Avvikelse skickad till TDXlog!".equals(ShadowToast.getTextOfLatestToast()));
        StubState.Received stored = stub.state().deviations.get(before);
        assertEquals("V12", stored.vehicle);
        assertEquals("Trasig grind", stored.data.get("rubrik"));
        assertEquals("Grinden vid hamnen går inte att öppna", stored.data.get("beskrivning"));
        assertEquals("0", stored.data.get("ordernr"));
        assertEquals(today, stored.data.get("datum"));
        assertEquals(DrawerTestActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aDeviationFromAnOrderReturnsToItAndOneThatCannotBeSentSaysSo() {
        signIn();
        runJob(GetOrdersJob.class, "GetAllOrders");
        orderScreen("100101").onOrderMenuClick(null);
        pick(waitForChoice(), "Avvikelse");
        Intent next = nextStarted();
        assertEquals("activity_orderdetails", next.getStringExtra("FromView"));
        AvVikelse deviation = start(AvVikelse.class, next);
        assertEquals("100101", text(deviation, R.id.avvOrdernr));
        type(deviation, R.id.avvRubrik, "Skadat gods");
        deviation.onSendAvvClick(null);
        waitFor("deviation sent", () -> "Avvikelse skickad till TDXlog!".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (stub.state()) {
            List<StubState.Received> deviations = stub.state().deviations;
            assertEquals("100101", deviations.get(deviations.size() - 1).data.get("ordernr"));
        }
        next = nextStarted();
        assertEquals(OrderDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("100101", next.getStringExtra("ClickedOrder"));

        String url = System.getProperty("tdx.service.url");
        System.setProperty("tdx.service.url", "https://127.0.0.1:1/MobileAndroid/AndroidService.svc");
        try {
            deviation.onSendAvvClick(null);
            waitFor("failure shown", () -> "Det gick inte att skicka avvikelsen!\nFörsök igen senare.".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("tdx.service.url", url);
        }
        assertNull(nextStarted());
    }
}
