package tdx.appen.namespace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import entities.RowItem;
import entities.SuperOrderItem;
import entities.UserItem;
import stubs.StubState;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job.Jobs.GetFavoritsToInternalJob;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job.Jobs.GetOrdersJob;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job.Jobs.GetTemplateOrdersJob;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job.Jobs.OrderAlarmJob;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job.Jobs.QuickAccessJob;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.ScheduleJobManager;
import tdx.appen.namespace.data.DbAdapter;

/** Getting the vehicle's orders, the order list's views, opening an order and what the order screen starts. */
public class OrdersTest extends AppTestBase {

    static final String TODAY = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());

    /** These tests change the stand-in's orders: each starts from the seed. */
    @Before
    public void freshStub() throws Exception {
        restartStub();
    }

    // ---------------------------------------------------------------- helpers

    static List<String> shown(AllOrdersListActivity list) {
        ListView lv = list.findViewById(R.id.listview);
        List<String> r = new ArrayList<>();
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++)
            r.add(((SuperOrderItem) lv.getAdapter().getItem(i)).OrderNr);
        return r;
    }

    static void waitShown(AllOrdersListActivity list, String... orders) {
        waitFor("list " + List.of(orders), () -> shown(list).equals(List.of(orders)));
    }

    static int position(AllOrdersListActivity list, String order) {
        return shown(list).indexOf(order);
    }

    static AlertDialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Picks an entry of the latest single-choice dialog and presses its positive button. */
    static void choose(String entry) {
        AlertDialog d = dialog();
        ListView lv = d.getListView();
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            entries.add(lv.getAdapter().getItem(i).toString());
        assertTrue(entry + " in " + entries, entries.contains(entry));
        lv.setItemChecked(entries.indexOf(entry), true);
        press(d, DialogInterface.BUTTON_POSITIVE);
    }

    static void press(Dialog d, int button) {
        ((AlertDialog) d).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<EditText> editTexts(View v) {
        List<EditText> r = new ArrayList<>();
        if (v instanceof EditText)
            r.add((EditText) v);
        else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                r.addAll(editTexts(((ViewGroup) v).getChildAt(i)));
        return r;
    }

    static List<String> menuEntries(AlertDialog d) {
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < d.getListView().getAdapter().getCount(); i++)
            entries.add(d.getListView().getAdapter().getItem(i).toString());
        return entries;
    }

    AllOrdersListActivity orderList() {
        return start(AllOrdersListActivity.class, new Intent(app, AllOrdersListActivity.class));
    }

    static void longPress(AllOrdersListActivity list, String order) {
        ListView lv = list.findViewById(R.id.listview);
        // the list empties while it reloads
        waitFor(order + " listed", () -> position(list, order) >= 0);
        int pos = position(list, order);
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, pos, pos);
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static StubState.Order stubOrder(String nr) {
        return stub.state().order("np", nr);
    }

    // ---------------------------------------------------------------- get orders

    @Test
    public void theVehiclesOrdersFromTheServiceAppearInTheList() {
        login("1001", "abc");
        runJob(GetOrdersJob.class, "GetAllOrders");
        AllOrdersListActivity list = orderList();
        waitShown(list, "100103", "100101", "100102");
        ListView lv = list.findViewById(R.id.listview);
        View row = lv.getAdapter().getView(position(list, "100102"), null, lv);
        assertEquals("A", ((TextView) row.findViewById(R.id.Status)).getText().toString());
        String text = ((TextView) row.findViewById(R.id.textWhiteTheme)).getText().toString();
        assertTrue(text, text.contains("Kund: Kommunen Miljö") && text.contains("Uppdrag: Tömning"));

        // "Sök ny order" asks the service again shortly
        ScheduleJobManager.cancelAllAlarmsByJob(GetOrdersJob.class);
        list.onMenuClick(null);
        AlertDialog menu = dialog();
        int i = menuEntries(menu).indexOf("Sök ny order");
        menu.getListView().performItemClick(null, i, i);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ScheduleJobManager.getJobItems(GetOrdersJob.class).size());
    }

    @Test
    public void quickAccessFetchesOrdersWithTheirRowsInOneCall() {
        login("1002", "light");
        assertFalse(ScheduleJobManager.getJobItems(QuickAccessJob.class).isEmpty());
        assertTrue(ScheduleJobManager.getJobItems(GetOrdersJob.class).isEmpty());
        runJob(QuickAccessJob.class, "QuickAccess");
        AllOrdersListActivity list = orderList();
        waitShown(list, "100104");
        assertEquals(3, ((Spinner) list.findViewById(R.id.UrvalSpinner)).getAdapter().getCount());
        assertEquals(1, DbAdapter.getInstance(app).fetchOrderRowsForOrder("100104", BaseActivity.currentUser.VehicleId).size());

        // a status change asks again through QuickAccess
        longPress(list, "100104");
        AlertDialog menu = dialog();
        assertFalse(menuEntries(menu).contains("Spara som favorit"));
        choose("Acceptera");
        waitFor("accepted", () -> stubOrder("100104").status() == 23);
        assertFalse(ScheduleJobManager.getJobItems(QuickAccessJob.class).isEmpty());
        assertTrue(ScheduleJobManager.getJobItems(GetOrdersJob.class).isEmpty());
    }

    @Test
    public void ordersTheServiceNoLongerHoldsLeaveTheOpenListAndNewOnesWaitForItsRefreshButton() {
        login("1001", "abc");
        runJob(GetOrdersJob.class, "GetAllOrders");
        AllOrdersListActivity list = start(AllOrdersListActivity.class, fromMainMenu(R.id.btn_orderlist));
        waitShown(list, "100103", "100101", "100102");
        synchronized (stub.state()) {
            stubOrder("100103").vehicle = "V99";
        }
        runJob(GetOrdersJob.class, "GetAllOrders");
        waitShown(list, "100101", "100102");

        // a new order rings the alarm and offers the refresh button, which lists it and stops the alarm
        BaseActivity.jobIdOrderAlarm = "";
        prefs.edit().putBoolean("NewOrderRepeaterSound", true).commit();
        synchronized (stub.state()) {
            stubOrder("100200").vehicle = "V12";
        }
        runJob(GetOrdersJob.class, "GetAllOrders");
        View refresh = list.findViewById(R.id.btn_refresh);
        waitFor("refresh button", () -> refresh.getVisibility() == View.VISIBLE);
        assertEquals(List.of("100101", "100102"), shown(list));
        assertFalse(ScheduleJobManager.getJobItems(OrderAlarmJob.class).isEmpty());
        click(list, R.id.btn_refresh);
        waitShown(list, "100101", "100102", "100200");
        assertEquals(View.GONE, refresh.getVisibility());
        assertEquals("", BaseActivity.jobIdOrderAlarm);
        assertTrue(ScheduleJobManager.getJobItems(OrderAlarmJob.class).isEmpty());
    }

    @Test
    public void aSessionTheServiceNoLongerKnowsThrowsTheDriverOut() {
        login("1001", "abc");
        orderList();
        synchronized (stub.state()) {
            stub.state().users.get(0).SessionId = "other";
        }
        runJob(GetOrdersJob.class, "GetAllOrders");
        waitFor("thrown out", () -> !prefs.getBoolean("Inloggad", true));
    }

    // ---------------------------------------------------------------- list views

    @Test
    public void theViewsShowTodaysDoneFavouriteAndTemplateOrders() {
        login("1001", "abc");
        synchronized (stub.state()) {
            stubOrder("100102").head.addProperty("OrderDate", TODAY);
        }
        runJob(GetOrdersJob.class, "GetAllOrders");
        runJob(GetTemplateOrdersJob.class, "GetDetails", "OrderNr", "mall");
        runJob(GetFavoritsToInternalJob.class, "UpdateFavoritsInternal", "objectVersion", "1", "changeDateTime", "");
        DbAdapter.getInstance(app).updateOrderStatus(25, "100101", BaseActivity.currentUser.VehicleId);
        AllOrdersListActivity list = orderList();
        Spinner urval = list.findViewById(R.id.UrvalSpinner);
        waitShown(list, "100103", "100102");
        urval.setSelection(1);
        waitShown(list, "100102");
        urval.setSelection(2);
        waitShown(list, "100101");
        urval.setSelection(3);
        waitShown(list, "Grus Skönsberg");
        urval.setSelection(4);
        waitShown(list, "100900");

        // a template opens as a new order
        ((ListView) list.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        Intent open = nextStarted();
        assertEquals("100900", open.getStringExtra("ClickedOrder"));
        assertTrue(open.getBooleanExtra("newOrder", false));
    }

    @Test
    public void theListSortsAndSearchesByKeyword() {
        login("1001", "abc");
        runJob(GetOrdersJob.class, "GetAllOrders");
        runJob(GetTemplateOrdersJob.class, "GetDetails", "OrderNr", "mall");
        AllOrdersListActivity list = orderList();
        waitShown(list, "100103", "100101", "100102");
        ((Spinner) list.findViewById(R.id.SortSpinner)).setSelection(4);   // Ordernummer
        waitShown(list, "100101", "100102", "100103");

        // a word of three letters or more also finds templates and finished orders
        EditText search = list.findViewById(R.id.searchfororder);
        search.setText("grus");
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitShown(list, "100101", "100900");
        assertEquals("grus", prefs.getString("MatchWord", ""));
        search.setText("");
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitShown(list, "100101", "100102", "100103");
    }

    // ---------------------------------------------------------------- open an order

    @Test
    public void anOrderOpensWithItsHeadAndRows() {
        login("1001", "abc");
        runJob(GetOrdersJob.class, "GetAllOrders");
        AllOrdersListActivity list = orderList();
        waitShown(list, "100103", "100101", "100102");
        ListView lv = list.findViewById(R.id.listview);
        int pos = position(list, "100101");
        lv.performItemClick(null, pos, pos);
        Intent open = nextStarted();
        assertEquals(OrderDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("100101", open.getStringExtra("ClickedOrder"));

        OrderDetailsActivity order = start(OrderDetailsActivity.class, open);
        assertEquals("Order 100101", ((TextView) order.findViewById(R.id.tvOrderDetailsTitle)).getText().toString());
        String head = ((TextView) order.findViewById(R.id.tvOrderDetailsHead)).getText().toString();
        assertTrue(head, head.contains("Byggbolaget AB") && head.contains("Ring innan lossning"));
        ListView rows = order.findViewById(R.id.lvOrderRows);
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals(View.VISIBLE, order.findViewById(R.id.btnOrderAccept).getVisibility());

        // a row opens the row screen
        rows.performItemClick(null, 1, 1);
        Intent row = nextStarted();
        assertEquals(ReportActivity.class.getName(), row.getComponent().getClassName());
        assertEquals(2, ((RowItem) row.getSerializableExtra("RowItem")).RowNr);
    }

    @Test
    public void theOrderScreenStartsNewRowsDeviationsAndTheOrderLog() {
        login("1001", "abc");
        runJob(GetOrdersJob.class, "GetAllOrders");
        Intent open = new Intent(app, OrderDetailsActivity.class).putExtra("ClickedOrder", "100103");
        OrderDetailsActivity order = start(OrderDetailsActivity.class, open);
        click(order, R.id.btnOrderAddRow);
        Intent next = nextStarted();
        assertEquals(NewOrderRowActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("100103", next.getStringExtra("ClickedOrder"));
        assertEquals("Lastväxlare", next.getStringExtra("enhkat"));
        assertEquals(2, next.getIntExtra("enhkatid", 0));

        String[][] entries = {{"Avvikelse", AvVikelse.class.getName()}, {"Orderlogg", OrderLogActivity.class.getName()}};
        for (String[] entry : entries) {
            order = start(OrderDetailsActivity.class, open);
            order.onOrderMenuClick(null);
            AlertDialog menu = dialog();
            int i = menuEntries(menu).indexOf(entry[0]);
            assertTrue(entry[0], i >= 0);
            menu.getListView().performItemClick(null, i, i);
            shadowOf(Looper.getMainLooper()).idle();
            next = nextStarted();
            assertEquals(entry[1], next.getComponent().getClassName());
        }
        // (the last one is the order log)
        assertEquals("100103", next.getStringExtra("orderid"));
    }

    @Test
    public void anOrderWithACustomerNoteShowsItUntilTheDriverHasReadIt() {
        login("1001", "abc");
        runJob(GetOrdersJob.class, "GetAllOrders");
        Intent open = new Intent(app, OrderDetailsActivity.class).putExtra("ClickedOrder", "100102");
        start(OrderDetailsActivity.class, open);
        Dialog note = ShadowDialog.getLatestDialog();
        assertTrue(note instanceof KundnoteringDialog);
        assertEquals("Littera krävs", ((TextView) note.findViewById(R.id.noteringMessage)).getText().toString());
        note.findViewById(R.id.noteringButton).performClick();
        assertTrue(note.isShowing());
        ((android.widget.CheckBox) note.findViewById(R.id.noteringCheckbox)).setChecked(true);
        note.findViewById(R.id.noteringButton).performClick();
        assertFalse(note.isShowing());
        waitFor("the service told", () -> str(stubOrder("100102").head, "CustomerNote").isEmpty());

        // read once: not shown again, also once the orders are fetched anew
        runJob(GetOrdersJob.class, "GetAllOrders");
        start(OrderDetailsActivity.class, open);
        assertSame(note, ShadowDialog.getLatestDialog());
    }

    @Test
    public void extraInvoiceTextFromTheOrderScreenReachesTheService() {
        login("1001", "abc");
        runJob(GetOrdersJob.class, "GetAllOrders");
        OrderDetailsActivity order = start(OrderDetailsActivity.class, new Intent(app, OrderDetailsActivity.class).putExtra("ClickedOrder", "100101"));
        order.onOrderMenuClick(null);
        AlertDialog menu = dialog();
        int i = menuEntries(menu).indexOf("Extra fakturatext");
        menu.getListView().performItemClick(null, i, i);
        AlertDialog text = dialog();
        List<EditText> fields = editTexts(text.getWindow().getDecorView());
        assertEquals(10, fields.size());
        fields.get(0).setText("Extra väntetid");
        fields.get(1).setText("30 min");
        press(text, DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, order.findViewById(R.id.menu_fakttext).getVisibility());
        waitFor("invoice text at the service", () -> "Extra väntetid".equals(str(stubOrder("100101").head, "strExtraFaktura1")));
        assertEquals("30 min", str(stubOrder("100101").head, "strExtraFaktura2"));
    }

    @Test
    public void aCopyOfAnOrderIsSentAsANewOrder() {
        login("1001", "abc");
        runJob(GetOrdersJob.class, "GetAllOrders");
        int before = stub.state().orders.size();
        OrderDetailsActivity order = start(OrderDetailsActivity.class, new Intent(app, OrderDetailsActivity.class)
                .putExtra("ClickedOrder", "100103").putExtra("newOrder", true));
        assertEquals("Ny order", ((TextView) order.findViewById(R.id.tvOrderDetailsTitle)).getText().toString());
        click(order, R.id.btnSendNewOrder);
        waitFor("new order at the service", () -> stub.state().orders.size() == before + 1);
        StubState.Order created = stub.state().orders.get(before);
        assertEquals("V12", created.vehicle);
        assertEquals("2001", str(created.head, "CustomerNr"));
        assertEquals(2, created.rows.size());
    }

    // ---------------------------------------------------------------- data layer

    @Test
    public void anOrderStoredWithItsRowsIsReturnedByFetchAllOrders() {
        DbAdapter db = DbAdapter.getInstance(app);
        UserItem user = new UserItem();
        user.VehicleId = "V1";
        BaseActivity.currentUser = user;
        SuperOrderItem item = new SuperOrderItem();
        item.OrderNr = "77";
        item.OrderStatus = 22;
        item.CustomerName = "Kund";
        item.OrderDate = "2026-02-01";
        item.RadNr = 1;
        item.Mission = "Transport";
        assertTrue(db.createOrder("77", 0, 22, "V1"));
        assertTrue(db.updateOrder(item, user));
        assertTrue(db.createOrderRow(item, "V1"));
        db.setLoadedOk("77", 1);
        Cursor c = db.fetchAllOrders("(t_order_status=22) AND loaded_ok=1", "V1", "");
        assertTrue(c.moveToFirst());
        assertEquals("Kund", c.getString(c.getColumnIndex("t_kund_namn")));
        assertEquals(1, c.getCount());
        c.close();
        assertEquals("Transport", db.fetchOrderRowsForOrder("77", "V1").get(0).Mission);
        assertFalse(db.fetchAllOrders("(t_order_status=22)", "V2", "").moveToFirst());
    }
}
