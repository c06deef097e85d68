package tdx.appen.namespace;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import entities.RowItem;
import entities.SuperOrderItem;
import entities.ValidateObject;

import java.util.ArrayList;
import java.util.List;

import tdx.appen.namespace.NewTDXmobile.ObjectBoxDatabase.ObjectBoxDatabaseManager;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job.Jobs.GetOrdersJob;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job.Jobs.SendApprovKundnoteringJob;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.ScheduleJobManager;

/**
 * The order screen: head and rows of one order ("ClickedOrder"), with the order actions. All the
 * work is done by BaseActivity; this class only shows the order and calls it.
 * "newOrder" = true shows a copy of the order (the local order "Ny order") that is sent as a new
 * order; "showLittera" = true opens the littera input.
 */
public class OrderDetailsActivity extends BaseActivity {

    private static final String TAG = "OrderDetailsActivity";
    private static final String NEW_ORDER = "Ny order";
    private static final int REQUEST_TAKE_PHOTO = 65;

    private String orderNr = "";
    private SuperOrderItem head = new SuperOrderItem();
    private List<RowItem> rows = new ArrayList<>();
    private boolean bShowLitteraInput = false;
    private boolean bCustomerNoteShown = false;
    private PhotoManager photoManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_orderdetails);
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getString("ClickedOrder") != null) {
            orderNr = extras.getString("ClickedOrder");
        }

        if (savedInstanceState != null) {
            orderNr = savedInstanceState.getString("orderNr", orderNr);
        } else if (extras != null) {
            // Ny order: kopiera ordern till den lokala ordern "Ny order" och visa kopian
            if (extras.getBoolean("newOrder", false) && !orderNr.equalsIgnoreCase(NEW_ORDER)) {
                if (mDbHelper.copyOrder(orderNr, currentUser.VehicleId, false, orderNr)) {
                    orderNr = NEW_ORDER;
                } else {
                    makeImageToast(this, R.drawable.appen, "Det gick inte att skapa en ny order!", Toast.LENGTH_LONG).show();
                }
            }
            bShowLitteraInput = extras.getBoolean("showLittera", false);
        }
        ClickedOrder = orderNr;

        ListView lvRows = findViewById(R.id.lvOrderRows);
        lvRows.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RowItem row = rows.get(position);
                openOrderRow(orderNr, row.RowNr, head.OrderStatus, rows.size());
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("orderNr", orderNr);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!sharedSettings.getBoolean("Inloggad", false)) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("logout", "logout");
            startActivity(intent);
            finish();
            return;
        }

        updateOrderAndPhotoLog();
        if (isFinishing()) {
            return;
        }

        // Kundnotering: visas en gång och måste bekräftas
        if (!bCustomerNoteShown && !isLocalOrder() && head.CustomerNote != null && head.CustomerNote.trim().length() > 0) {
            bCustomerNoteShown = true;
            KundnoteringDialog noteDialog = new KundnoteringDialog(this);
            noteDialog.setMessage(head.CustomerNote);
            noteDialog.setCancelable(false);
            noteDialog.setListener(new KundnoteringDialog.ApprovedListener() {
                @Override
                public void approved() {
                    mDbHelper.updateCustomerNote(orderNr, "");
                    Bundle approval = new Bundle();
                    approval.putString("funktion", "SendApprovKundnotering");
                    approval.putString("OrderNr", orderNr);
                    ScheduleJobManager.setAlarm(getApplicationContext(), SendApprovKundnoteringJob.class, approval, 0, 0);
                }
            });
            noteDialog.show();
        }

        if (bShowLitteraInput) {
            bShowLitteraInput = false;
            onLitteraClick(null);
        }
    }

    /**
     * Reloads the order head, rows and icons. BaseActivity calls it after each update.
     */
    public void updateOrderAndPhotoLog() {
        if (isFinishing() || isDestroyed()) {
            return;
        }

        head = mDbHelper.fetchOrdersHeadForOrder(orderNr, currentUser.VehicleId);
        if (head.OrderNr == null) {
            makeImageToast(this, R.drawable.appen, "Ordern finns inte längre!", Toast.LENGTH_LONG).show();
            openAllOrdersListActivity(null);
            return;
        }

        rows = mDbHelper.fetchOrderRowsForOrder(orderNr, currentUser.VehicleId);
        int rowStatus = isNewOrder() ? 0 : head.OrderStatus;
        for (RowItem row : rows) {
            row.nrOfRows = rows.size();
            row.OrderStatus = rowStatus;
        }
        head.Dialekt = (!rows.isEmpty() && rows.get(0).dialekt != null) ? rows.get(0).dialekt : "";

        TextView title = findViewById(R.id.tvOrderDetailsTitle);
        title.setText(isNewOrder() ? NEW_ORDER : "Order " + orderNr);

        String extraFakturaText = getExtraFakturaText();
        TextView tvHead = findViewById(R.id.tvOrderDetailsHead);
        tvHead.setText(Html.fromHtml(getHeadHtml(extraFakturaText)));

        ListView lvRows = findViewById(R.id.lvOrderRows);
        lvRows.setAdapter(new RowAdapter(this, R.layout.rowlayout, rows));

        // Ikoner: extra fakturatext och bilder
        findViewById(R.id.menu_fakttext).setVisibility(extraFakturaText.length() > 0 ? View.VISIBLE : View.GONE);
        boolean bPhotos = false;
        try {
            bPhotos = ObjectBoxDatabaseManager.getInstance(this).photosExisits(orderNr,
                    currentUser.DriverNumber, currentUser.VehicleId);
        } catch (Exception e) {
            Logger.sendLog(this, TAG, Logger.LogError, "updateOrderAndPhotoLog(): " + e.getMessage());
        }
        findViewById(R.id.menu_photo).setVisibility(bPhotos ? View.VISIBLE : View.GONE);

        // Knappar efter orderstatus
        int status = head.OrderStatus;
        boolean local = isLocalOrder();
        findViewById(R.id.btnOrderAccept).setVisibility(!local && (status == 10 || status == 22) ? View.VISIBLE : View.GONE);
        findViewById(R.id.btnOrderStart).setVisibility(!local && (status == 22 || status == 23) ? View.VISIBLE : View.GONE);
        findViewById(R.id.btnOrderFinish).setVisibility(!local && (status == 22 || status == 23 || status == 24) ? View.VISIBLE : View.GONE);
        findViewById(R.id.btnSendNewOrder).setVisibility(isNewOrder() ? View.VISIBLE : View.GONE);
        findViewById(R.id.btnOrderAddRow).setVisibility(status != 25 && status != 8 ? View.VISIBLE : View.GONE);
        findViewById(R.id.btnOrderLittera).setVisibility(status != 25 && status != 8 ? View.VISIBLE : View.GONE);
    }

    public void onAcceptClick(View v) {
        changeStatus(23);
    }

    public void onStartClick(View v) {
        changeStatus(24);
    }

    public void onFinishClick(View v) {
        changeStatus(25);
    }

    private void changeStatus(int newStatus) {
        int oldStatus = head.OrderStatus;
        String ekrav = (head.FraktsedelEkrav != null) ? head.FraktsedelEkrav : "";
        ValidateObject message = updateOrderStatus(newStatus, orderNr, oldStatus, ekrav, false, true);
        if (message.validateOk && !message.validateWarning && !message.validateLitteraError) {
            if (newStatus == 23 && oldStatus == 10) {
                Bundle bundle = new Bundle();
                bundle.putString("funktion", "GetAllOrders");
                ScheduleJobManager.setAlarm(getApplicationContext(), GetOrdersJob.class, bundle, 10000L, 1);
            }
        } else {
            showMessage(this);
        }
    }

    public void onSendNewOrderClick(View v) {
        if (getHeadAndRowsForOrder(orderNr)) {
            sendNewOrderToTdx();
        } else {
            makeImageToast(this, R.drawable.appen, "Det gick inte att skapa en ny order!", Toast.LENGTH_LONG).show();
        }
    }

    public void onAddRowClick(View v) {
        Intent intent = new Intent(this, NewOrderRowActivity.class);
        intent.putExtra("ClickedOrder", orderNr);
        // Fordonskategori från rad 1; utan rader används förarens
        if (!rows.isEmpty() && rows.get(0).rowEnhKat != null) {
            intent.putExtra("enhkat", rows.get(0).rowEnhKat);
            intent.putExtra("enhkatid", rows.get(0).rowEnhKatId);
        }
        leaveTo(intent);
    }

    public void onLitteraClick(View v) {
        final EditText input = new EditText(this);
        input.setSingleLine();
        input.setText(head.Littera != null ? head.Littera : "");
        new AlertDialog.Builder(this)
                .setTitle("Ange littera")
                .setView(input)
                .setPositiveButton("Spara", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        saveLittera(input.getText().toString().trim());
                    }
                })
                .setNegativeButton("Avbryt", null)
                .show();
    }

    private void saveLittera(String littera) {
        if (littera.length() == 0) {
            makeImageToast(this, R.drawable.appen, "Littera måste anges!", Toast.LENGTH_LONG).show();
            return;
        }
        ClickedOrder = orderNr;
        if (isLocalOrder()) {
            // Ny order och favoriter sparas bara lokalt
            mDbHelper.UpdateLittera(littera, orderNr, currentUser.VehicleId);
            updateOrderAndPhotoLog();
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
        sb.append("<XML102>");
        sb.append("<ORDERHEAD>");
        sb.append("<FORMAT>TDX102</FORMAT>");
        sb.append("<VERSION>001</VERSION>");
        sb.append("<OENHET>").append(currentUser.VehicleId).append("</OENHET>");
        sb.append("<OTIMESTAMP>").append(stringHelper.GetTimeStamp()).append("</OTIMESTAMP>");
        sb.append("<ORDERNR>").append(orderNr).append("</ORDERNR>");
        sb.append("<KLITTERA>").append(TextUtils.htmlEncode(littera)).append("</KLITTERA>");
        sb.append("</ORDERHEAD>");
        sb.append("<ORDERRAD>");
        sb.append("</ORDERRAD>");
        sb.append("</XML102>");
        AsyncUpdate(sb.toString(), "littera", littera, orderNr, 0, 0, true);
    }

    public void onExtraFakturaTextClick(View v) {
        sendExtraFakturaText(orderNr, "OrderDetails", head.OrderStatus);
    }

    public void onShowPhotosClick(View v) {
        Intent intent = new Intent(this, ListPhotoActivity.class);
        intent.putExtra("orderid", orderNr);
        leaveTo(intent);
    }

    /**
     * Starts a screen that opens the order again when it is done, so this copy is closed.
     */
    private void leaveTo(Intent intent) {
        startActivityForResult(intent, 0);
        finish();
    }

    /**
     * The remaining order actions, chosen from a list.
     */
    public void onOrderMenuClick(View v) {
        final int status = head.OrderStatus;
        final List<String> list = new ArrayList<>();
        if (!isLocalOrder()) {
            list.add("Extra fakturatext");
            if (!LicenseTypeLight && TDXlogVersion != null && TDXlogVersion.length() > 0)
                list.add("Avvikelse");
            list.add("Ta foto");
            list.add("Visa bilder");
            if (!receivedUri.isEmpty())
                list.add("Importera bilder");
            list.add("Orderlogg");
            if (status == 22 || status == 23)
                list.add("Neka order");
            if (status == 24) {
                if (head.Dialekt.equalsIgnoreCase("D")) {
                    if (head.iLastLossStatus == 0)
                        list.add("Stopp lastning");
                    if (head.iLastLossStatus == 0 || head.iLastLossStatus == 7)
                        list.add("Start lossning");
                }
                list.add("Bom-körning");
            }
            if (!LicenseTypeLight && (status == 24 || status == 25 || status == 8))
                list.add("Ny order");
        }
        list.add("Orderlista");

        final String[] alternativ = list.toArray(new String[0]);
        new AlertDialog.Builder(this)
                .setTitle("Meny")
                .setItems(alternativ, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        onOrderMenuItem(alternativ[which]);
                    }
                })
                .setNegativeButton("Avbryt", null)
                .show();
    }

    private void onOrderMenuItem(String item) {
        if (item.equals("Extra fakturatext")) {
            onExtraFakturaTextClick(null);
        } else if (item.equals("Avvikelse")) {
            Intent intent = new Intent(this, AvVikelse.class);
            intent.putExtra("OrderNr", orderNr);
            intent.putExtra("FromView", "activity_orderdetails");
            leaveTo(intent);
        } else if (item.equals("Ta foto")) {
            takePhoto();
        } else if (item.equals("Visa bilder")) {
            onShowPhotosClick(null);
        } else if (item.equals("Importera bilder")) {
            Intent intent = new Intent(this, ImportPhotoActivity.class);
            intent.putExtra("orderid", orderNr);
            leaveTo(intent);
        } else if (item.equals("Orderlogg")) {
            Intent intent = new Intent(this, OrderLogActivity.class);
            intent.putExtra("orderid", orderNr);
            leaveTo(intent);
        } else if (item.equals("Neka order")) {
            nekaOrder(orderNr);
        } else if (item.equals("Bom-körning")) {
            bomKorning(orderNr);
        } else if (item.equals("Stopp lastning")) {
            sendStoppLassStartLass(orderNr, 7);
        } else if (item.equals("Start lossning")) {
            sendStoppLassStartLass(orderNr, 8);
        } else if (item.equals("Ny order")) {
            if (head.Dialekt.equalsIgnoreCase("C"))
                NewContainerOrder(orderNr);
            else
                openOrder(orderNr, true);
        } else if (item.equals("Orderlista")) {
            openAllOrdersListActivity(null);
        }
    }

    private void takePhoto() {
        photoManager = new PhotoManager(this);
        photoManager.setOrderNr(orderNr);
        photoManager.setVehicleId(currentUser.VehicleId);
        Intent intent = photoManager.createTakePictureIntent();
        try {
            if (intent == null)
                throw new IllegalStateException("no photo intent");
            startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        } catch (Exception e) {
            Logger.sendLog(this, TAG, Logger.LogError, "takePhoto(): " + e.getMessage());
            makeImageToast(this, R.drawable.appen, "Kunde inte starta kameran!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK && photoManager != null) {
            if (photoManager.loadBitmap() && photoManager.setOrientationBitmap()) {
                photoManager.photoCaptionDialog(this);
            } else {
                makeImageToast(this, R.drawable.appen, "Kunde inte spara bilden!", Toast.LENGTH_LONG).show();
            }
        }
    }

    /** The local copy "Ny order" that is sent as a new order. */
    private boolean isNewOrder() {
        return orderNr.equalsIgnoreCase(NEW_ORDER);
    }

    /** Orders that live only on the phone: the new order copy (-1) and favourites (-2). */
    private boolean isLocalOrder() {
        return isNewOrder() || head.OrderStatus == -1 || head.OrderStatus == -2;
    }

    private String getExtraFakturaText() {
        StringBuilder sb = new StringBuilder();
        ArrayList<String> texts = mDbHelper.getExtraFakturaTexts(orderNr, currentUser.VehicleId);
        if (texts != null) {
            for (String text : texts) {
                if (text != null && text.trim().length() > 0) {
                    if (sb.length() > 0)
                        sb.append(" / ");
                    sb.append(text.trim());
                }
            }
        }
        return sb.toString();
    }

    private String getStatusText(int status) {
        switch (status) {
            case -2: return "Favorit";
            case -1: return "Ny order";
            case 8: return "Mall";
            case 10: return "Beordrad";
            case 22: return "Ej accepterad";
            case 23: return "Accepterad";
            case 24: return "Startad";
            case 25: return "Utförd";
            default: return "" + status;
        }
    }

    private String getHeadHtml(String extraFakturaText) {
        StringBuilder sb = new StringBuilder();
        addLine(sb, "Order", orderNr + " (" + getStatusText(head.OrderStatus) + ")");
        addLine(sb, "Kund", head.CustomerName);
        if (bShowCustomerOrgNr)
            addLine(sb, "Org.nr", head.CustomerOrgNr);
        addLine(sb, "Från", notEmpty(head.From) ? head.From : head.ShortFrom);
        addLine(sb, "Tel från", head.FromTel);
        addLine(sb, "Till", head.To);
        addLine(sb, "Tel till", head.ToTel);
        addLine(sb, "Datum", join(" ", head.OrderDate, head.DeliveryTime));
        addLine(sb, "Lossdatum", join(" ", head.OrderDate2, head.DeliveryTime2));
        if (bShowOdLittera)
            addLine(sb, "Littera", notEmpty(head.Littera) ? head.Littera : head.arbplLittera);
        if (bShowRefOd)
            addLine(sb, "Referens", head.Reference);
        if (bShowOdId)
            addLine(sb, "ID", head.OrderId);
        if (bShowOdFraktsedel)
            addLine(sb, "Fraktsedel", head.Fraktsedel);
        addLine(sb, "Efterkrav", head.FraktsedelEkrav);
        if (bShowOdLastNr)
            addLine(sb, "Lastnr", head.LastNr);
        if (bShowUtrOd)
            addLine(sb, "Utrustning", join(", ", head.Equipment, head.Equipment2, head.Equipment3,
                    head.Equipment4, head.Equipment5, head.Equipment6));
        addLine(sb, "Kommentar", join(" / ", bShowKom1 ? head.Comment1 : null,
                bShowKom2 ? head.Comment2 : null, bShowKom3 ? head.Comment3 : null));
        addLine(sb, "Noteringar", head.OrderNotes);
        addLine(sb, "Meddelanden", head.Onot1History);
        addLine(sb, "Arbetsplats", join(" / ", head.arbplOrt, head.arbplkomm1, head.arbplkomm2,
                head.arbplkomm3, head.arbplkomm4, head.arbplkomm5));
        addLine(sb, "Container", join(" / ", head.containerkomm1, head.containerkomm2,
                head.containerkomm3, head.containerkomm4, head.containerkomm5));
        addLine(sb, "Extra fakturatext", extraFakturaText);
        return sb.toString();
    }

    private static boolean notEmpty(String s) {
        return s != null && s.trim().length() > 0;
    }

    private static String join(String separator, String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (notEmpty(part)) {
                if (sb.length() > 0)
                    sb.append(separator);
                sb.append(part.trim());
            }
        }
        return sb.toString();
    }

    private static void addLine(StringBuilder sb, String label, String value) {
        if (!notEmpty(value))
            return;
        if (sb.length() > 0)
            sb.append("<br>");
        sb.append("<b>").append(label).append(":</b> ").append(TextUtils.htmlEncode(value.trim()));
    }
}
