/*
 * Shows the vehicle's orders from the local database as a list that can be filtered, sorted and
 * searched, and lets the driver change order status, manage favourites and report several ticked
 * orders at once. Each reload goes through getOrdersAsync: it installs a fresh empty adapter, runs
 * getOrdersFromDb on a thread pool to build a new list, then posts message 0 to myHandler, whose
 * ShowOrderList copies that list into the adapter and wires the click handlers. The selection
 * (showAll), sort (sortOrderSelected) and keyword (MatchWord) are fields inherited by this
 * activity and read by the loader; the first two are stored in preferences in onPause. Ticked
 * order numbers and mass-report mode survive recreation through onSaveInstanceState. A broadcast
 * receiver is registered in onResume and unregistered in onPause; it either reloads the list or
 * shows a refresh button.
 */
package tdx.appen.namespace;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatSpinner;

import entities.KundArbPlItem;
import entities.KundItem;
import entities.RowItem;
import entities.SuperOrderItem;
import entities.ValidateObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import tdx.appen.namespace.FCM.LocusCrashTools;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job.Jobs.GetOrdersJob;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job.Jobs.OrderAlarmJob;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.ScheduleJobManager;

public class AllOrdersListActivity extends BaseActivity {

    static final String TAG = "AllOrdersListActivity";
    ListView listview;
    OrdersAdapter arrayAdapter;
    /**
     * Latest result of getOrdersFromDb. getOrdersAsync first swaps in an empty list, and the
     * background load later replaces it with the filled one, so UI code reading it in between sees
     * no orders.
     */
    List<SuperOrderItem> list;
    NewOrderServiceReceiver cNetOrderServiceReceiver;
    /**
     * True while mass-report mode is on. Each loaded item copies this value into
     * showMassReportCheckBox, so switching the mode only shows on the rows after a reload.
     */
    private boolean bShowMassReportLL;
    /**
     * Order numbers ticked for mass reporting. The list is restored from the saved bundle on
     * recreation and emptied after a mass report or a cancel.
     */
    private List<String> massReportList;
    /**
     * ORDER BY clause chosen by getOrdersFromDb from sortOrderSelected.
     */
    private String strOrderBy = "";
    /**
     * The most recently started loader task; starting a new load does not stop an earlier one.
     */
    private AsyncTask<Void, Void, Void> task;
    /**
     * Date string set in onResume and inserted into the "Dagens" selection in getOrdersFromDb.
     */
    private String todaysDate;
    /**
     * Dialect of the order the long-click menu was last opened for; the "Ny order" choice reads it
     * to pick a container or an ordinary new order.
     */
    private String strDialekt;
    /**
     * The dialog currently shown from this screen. The long-click menu's OK handler reads the
     * checked position through this field and clears it afterwards.
     */
    private AlertDialog dialog = null;
    AppCompatSpinner orderBySpinner;
    AppCompatSpinner urvalSpinner;
    /**
     * Active search keyword. The text watcher sets it only for text of three or more characters,
     * while the Done action stores any non-empty text; getOrdersFromDb widens its selection when
     * the keyword is longer than two characters.
     */
    private String MatchWord;
    EditText searchText;
    /**
     * Backing list of the adapter created by the latest getOrdersAsync; ShowOrderList refills it
     * and the click listeners index into it by position.
     */
    ArrayList<SuperOrderItem> orders = null;

    /**
     * Sets up the screen: lock-screen flags, the search field with its three listeners, the
     * select-all checkbox, mass-report state restored from the bundle, and an optional start in
     * mass-report mode taken from the launching intent. The list itself is not loaded here unless
     * that intent asks for mass reporting; the spinners created in onResume trigger the normal
     * load.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_allorderslist);
        super.onCreate(savedInstanceState);

        try {
            // Lets the list appear over the lock screen and, on API 27 and above, turns the screen
            // on. Any failure is only logged, so the activity still opens.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1)
                setTurnScreenOn(true);
        } catch (Exception ex) {
            LocusCrashTools.printStackTrace(ex, TAG);
        }

        // Opening the list cancels the pending order alarm and clears its id, so later checks such
        // as the one in onRefreshBtnClick see no alarm outstanding.
        if (!jobIdOrderAlarm.isEmpty())
        {
            ScheduleJobManager.cancelAlarm(jobIdOrderAlarm);
            jobIdOrderAlarm = "";
        }

        SetActiveActivity(1);
        listview = findViewById(R.id.listview);


        searchText = findViewById(R.id.searchfororder);
        searchText.setVisibility(EditText.VISIBLE);

        // One-time cleanup: while the DoubleOrders value is 0, duplicate orders are deleted and 1
        // is committed under "DoubleOrders" in the settings. The inherited DoubleOrders field
        // itself is not changed here.
        if (DoubleOrders == 0)
        {
            mDbHelper.deleteDoubleOrders();

            SharedPreferences.Editor editor = sharedSettings.edit();
            editor.putInt("DoubleOrders", 1);
            editor.commit();
        }

        // Starts from the keyword saved earlier. The Done and clear-icon handlers store it under
        // "MatchWord", so a search survives leaving the screen.
        MatchWord = strMatchWord;

        CheckBox chbAll = findViewById(R.id.checkAll);
        // After recreation the mode flag and the ticked order numbers come back from the bundle,
        // and the select-all box is shown only in mass-report mode. On a fresh start the mode is
        // off and nothing is ticked.
        if (savedInstanceState != null)
        {
            bShowMassReportLL = savedInstanceState.getBoolean("showmassreportll");
            if (bShowMassReportLL)
                chbAll.setVisibility(View.VISIBLE);
            else {
                chbAll.setVisibility(View.GONE);
            }
            massReportList = savedInstanceState.getStringArrayList("massReportOrders");
        }
        else
        {
            bShowMassReportLL = false;
            massReportList = new ArrayList<>();
        }
        // Ticking or unticking the select-all box is passed to checkOrUncheck, which updates every
        // loaded order and redraws the list.
        chbAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkOrUncheck(isChecked);
            }
        });
        searchText.setText(MatchWord);
        // Only changes the field icon and MatchWord; it never reloads. For example, typing "ab"
        // shows the clear icon but leaves MatchWord empty, and typing "abc" sets MatchWord to
        // "abc". An empty field gets the search icon back.
        searchText.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

                // Three or more characters count as a keyword. One or two characters show the
                // clear icon but leave no keyword, and an empty field shows the search icon.
                if (s.length() > 2) {
                    Drawable drawable = AppCompatResources.getDrawable(getApplicationContext(), R.drawable.ic_clear);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    searchText.setCompoundDrawables(null, null, drawable, null);
                    MatchWord = s.toString();
                } else if (s.length() > 0) {
                    Drawable drawable = AppCompatResources.getDrawable(getApplicationContext(), R.drawable.ic_clear);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    searchText.setCompoundDrawables(null, null, drawable, null);
                    MatchWord = "";
                } else {
                    Drawable drawable = AppCompatResources.getDrawable(getApplicationContext(), R.drawable.ic_search);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    searchText.setCompoundDrawables(null, null, drawable, null);
                    MatchWord = "";
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });
        // Only the Done action is handled. It hides the keyboard, takes the field text as the
        // keyword (even one or two characters), commits it to the settings and reloads. Returning
        // true consumes the action; any other action returns false and is left to the default
        // handling.
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView view, int action_id, KeyEvent eve)
            {
                if (action_id == EditorInfo.IME_ACTION_DONE)
                {
                    InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    String inputText = searchText.getText().toString();
                    if (inputText.length() > 0) {
                        MatchWord = inputText;
                    }
                    else {
                        MatchWord = "";
                    }

                    SharedPreferences.Editor editor = sharedSettings.edit();
                    editor.putString("MatchWord", MatchWord);
                    editor.commit();

                    getOrdersAsync();
                    return true;
                }
                return false;
            }
        });
        // On ACTION_UP, a touch whose x lies within the right-hand icon's width from the field's
        // right edge counts as a tap on the clear icon. Returning false lets the EditText still
        // handle the touch, such as placing the cursor.
        searchText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // Index 2 of getCompoundDrawables is the right-hand drawable, which the text
                    // watcher sets.
                    if (motionEvent.getRawX() >= (searchText.getRight() - searchText.getCompoundDrawables()[2].getBounds().width())) {
                        if (MatchWord.length() > 0) {
                            MatchWord = "";
                            searchText.setText("");
                            SharedPreferences.Editor editor = sharedSettings.edit();
                            editor.putString("MatchWord", MatchWord);
                            editor.commit();
                            getOrdersAsync();
                        }
                    }
                }
                return false;
            }
        });

        // The "massrapportera" extra starts the screen in mass-report mode. With nothing ticked,
        // the extra is reset so later reads of the intent do not repeat this, the select-all box
        // is shown and the list is reloaded with checkboxes. If ticked orders were restored, the
        // status dialog opens at once instead.
        boolean massrapportera = getIntent().getBooleanExtra("massrapportera",false);
        if (massrapportera && massReportList.isEmpty()) {
            getIntent().putExtra("massrapportera",false);
            chbAll.setVisibility(View.VISIBLE);
            bShowMassReportLL = true;
            getOrdersAsync();
        }
        else if (massrapportera){
            massReport();
        }
    }

    /**
     * Same three-way logic as the intent path in onCreate: with nothing ticked it turns on
     * mass-report mode and reloads; otherwise it asks which status to apply to the ticked orders.
     */
    @Override
    protected void massRapportera() {
        if (massReportList.isEmpty()) {
            CheckBox chbAll = findViewById(R.id.checkAll);
            chbAll.setVisibility(View.VISIBLE);
            bShowMassReportLL = true;
            getOrdersAsync();
        } else {
            massReport();
        }
    }

    /**
     * Runs on every return to the screen. It rebuilds both spinners from the saved positions,
     * refreshes the license flag and today's date, registers the order-update receiver and cancels
     * all scheduled OrderAlarmJob alarms before calling super.
     */
    @Override
    protected void onResume() {

        // When nobody is logged in, the login screen is started with a "logout" extra, but the
        // rest of onResume still runs.
        if (false == Inloggad){
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("logout","logout");
            startActivityForResult(intent, 0);
        }
        orderBySpinner = findViewById(R.id.SortSpinner);
        urvalSpinner = findViewById(R.id.UrvalSpinner);

        // Both spinners are recreated on each resume. The urval listener reloads on every
        // selection callback, and the spinner reports its initial selection, so this is what loads
        // the list when the screen appears.
        createSortSpinner();
        createUrvalSpinner();

        // This only sets the flag when the license is "LIGHT"; any other license leaves the
        // current value unchanged.
        if (currentUser.LicenseType.equalsIgnoreCase("LIGHT")) {
            LicenseTypeLight = true;
        }

        todaysDate = stringHelper.GetTodaysDate();


        // Listens for "com.client.ORDER_UPDATE". The registration is paired with
        // unregisterReceiver in onPause, so broadcasts are handled only while the screen is in the
        // foreground.
        IntentFilter intentFilter = new IntentFilter(
                "com.client.ORDER_UPDATE");
        // Instantiates a new NewOrderServiceReceiver
        cNetOrderServiceReceiver = new NewOrderServiceReceiver();
        // Registers the receiver and its intent filter
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 the receiver is registered with RECEIVER_EXPORTED, so the broadcast can
            // also come from outside the app's own process.
            registerReceiver(cNetOrderServiceReceiver, intentFilter,
                    Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(cNetOrderServiceReceiver, intentFilter);
        }

        // ta bort alla ordermessage notiser
        getApplicationContext();
        ScheduleJobManager.cancelAllAlarmsByJob(OrderAlarmJob.class);

        super.onResume();
    }


    /**
     * Calls the inherited mainMenu before the default back handling, then finishes so this list
     * does not stay on the back stack.
     */
    @Override
    public void onBackPressed() {
        mainMenu();
        super.onBackPressed();
        this.finish();
    }

    /**
     * Handler for the refresh button that NewOrderServiceReceiver shows. The button is hidden
     * again, any pending order alarm is cancelled and its id cleared, and the list is reloaded.
     */
    public void onRefreshBtnClick(View v) {
        Button btnRefresh = findViewById(R.id.btn_refresh);
        btnRefresh.setVisibility(View.GONE);

        if (!jobIdOrderAlarm.isEmpty())
        {
            ScheduleJobManager.cancelAlarm(jobIdOrderAlarm);
            jobIdOrderAlarm = "";
        }

        getOrdersAsync();
    }


    /**
     * Mirrors onResume: the receiver is unregistered, and the sort and selection positions are
     * committed so that createSortSpinner and createUrvalSpinner can restore them.
     */
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(cNetOrderServiceReceiver);

        // Written with commit, which blocks until the values are saved, into the "sharedSettings"
        // preferences file.
        SharedPreferences settings = getSharedPreferences("sharedSettings", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("sortOrderSelected", sortOrderSelected);
        editor.putInt("showAll", showAll);
        editor.commit();
    }


    /**
     * Builds a status-dependent action menu for one order and runs the chosen action when OK is
     * pressed. The values the action needs are copied into final locals first, because the OK
     * listener runs later, after the dialog closes. Codes 22, 23 and 24 are the active statuses
     * (23 is what "Acceptera" sets, 24 "Starta"), 25 is what "Slutför" sets, 10 only offers
     * accepting, 8 is the "Mallar" selection and -2 the "Favoriter" selection.
     */
    @SuppressLint({ "UseValueOf", "SimpleDateFormat" })
    public void listViewLongClickMeny(SuperOrderItem SuperItem)
    {
        final String ordernr = SuperItem.OrderNr;
        final int oStatus = SuperItem.OrderStatus;
        final int nrOfRows = SuperItem.nrOfOrderRader;
        final String fstrEkrav = SuperItem.FraktsedelEkrav;
        final String strOrderKod = SuperItem.MissionAbr;
        this.strDialekt = SuperItem.Dialekt;
        int iLastLossStatus = SuperItem.iLastLossStatus;


        // strAvvikelse is non-empty only for a non-LIGHT license with a non-empty TDXlogVersion,
        // and only then is "Avvikelse" offered in the active-status menus.
        String strAvvikelse = "";
        if (!LicenseTypeLight) {
            if (TDXlogVersion.length() > 0)
                strAvvikelse = "Avvikelse";
        }

        List<String> list = new ArrayList<String>();

        // Any status not listed here returns from the default branch without showing a menu.
        switch (oStatus) {
            case 23:
                list.add("Starta");
                list.add("Slutför");

                // "Slutför och skapa ny" is left out for dialect C, for LIGHT licenses and for the
                // companies q3 and f0.
                if (!strDialekt.equalsIgnoreCase("C"))
                    if (!LicenseTypeLight && !currentUser.CurrentCompany.equalsIgnoreCase("q3") && !currentUser.CurrentCompany.equalsIgnoreCase("f0"))
                        list.add("Slutför och skapa ny");

                list.add("Extra fakturatext");
                list.add("Neka order");
                if (strAvvikelse.length() > 0)
                    list.add("Avvikelse");
                list.add("Hämta om order");

                // "Spara som favorit" needs a non-LIGHT license. For dialect C it is offered only
                // when the mission abbreviation starts with H or T (in either case); every other
                // dialect always gets it.
                if (!LicenseTypeLight){
                    String strFirstChar = strOrderKod.substring(0,1);
                if(!strDialekt.equalsIgnoreCase("C"))
                    list.add("Spara som favorit");
                else if (strDialekt.equalsIgnoreCase("C") == true){
                    if(strFirstChar.equalsIgnoreCase("H") == true || strFirstChar.equalsIgnoreCase("T") == true)
                        list.add("Spara som favorit");}}

                list.add("Orderrad");
                break;
            // Status 22 gets the same items as 23, plus "Acceptera" first.
            case 22:
                list.add("Acceptera");
                list.add("Starta");
                list.add("Slutför");

                if(strDialekt.equalsIgnoreCase("C") == false)
                    if (!LicenseTypeLight&& !currentUser.CurrentCompany.equalsIgnoreCase("q3") && !currentUser.CurrentCompany.equalsIgnoreCase("f0"))
                        list.add("Slutför och skapa ny");

                list.add("Extra fakturatext");
                list.add("Neka order");
                if(strAvvikelse.length() > 0)
                    list.add("Avvikelse");
                list.add("Hämta om order");
                if (!LicenseTypeLight) {
                    String strFirstChar = strOrderKod.substring(0, 1);
                    if (!strDialekt.equalsIgnoreCase("C"))
                        list.add("Spara som favorit");
                    else if (strDialekt.equalsIgnoreCase("C") == true) {
                        if (strFirstChar.equalsIgnoreCase("H") == true || strFirstChar.equalsIgnoreCase("T") == true)
                            list.add("Spara som favorit");
                    }
                }
                list.add("Orderrad");
                break;
            // For a started order (24), "Bom-körning" takes the place of "Neka order" in the menu.
            case 24:
                list.add("Ny order");

                // Dialect D adds the load and unload steps from iLastLossStatus: 0 offers both
                // "Stopp lastning" and "Start lossning", 7 offers only "Start lossning", and any
                // other value offers neither. The chosen step is sent as code 7 or 8.
                if(strDialekt.equalsIgnoreCase("D") == true) {
                    if (iLastLossStatus == 0) {
                        list.add("Stopp lastning");
                        list.add("Start lossning");
                    }
                    else if (iLastLossStatus == 7)
                        list.add("Start lossning");
                }

                list.add("Slutför");

                if(strDialekt.equalsIgnoreCase("C") == false)
                    if (!LicenseTypeLight&& !currentUser.CurrentCompany.equalsIgnoreCase("q3") && !currentUser.CurrentCompany.equalsIgnoreCase("f0"))
                        list.add("Slutför och skapa ny");

                list.add("Extra fakturatext");
                list.add("Bom-körning");
                if(strAvvikelse.length() > 0)
                    list.add("Avvikelse");
                list.add("Hämta om order");

                if (!LicenseTypeLight) {
                    String strFirstChar = strOrderKod.substring(0, 1);
                    if (!strDialekt.equalsIgnoreCase("C"))
                        list.add("Spara som favorit");
                    else if (strDialekt.equalsIgnoreCase("C") == true) {
                        if (strFirstChar.equalsIgnoreCase("H") == true || strFirstChar.equalsIgnoreCase("T") == true)
                            list.add("Spara som favorit");
                    }
                }
                list.add("Orderrad");
                break;
            // A completed order (25) gets "Ny order" and "Spara som favorit" only for non-LIGHT
            // licenses outside company q3; "Extra fakturatext" and "Pricka av" are always offered.
            case 25:
                if (!LicenseTypeLight)
                    if (false == currentUser.CurrentCompany.equalsIgnoreCase("q3")) {
                        list.add("Ny order");
                        list.add("Spara som favorit");
                    }
                list.add("Extra fakturatext");
                list.add("Pricka av");
                break;
            // Status 10 can only be accepted. After it is accepted, the OK handler also schedules
            // a fresh order fetch.
            case 10:
                list.add("Acceptera");
                break;
            // Templates (status 8) can start a new order, be saved as a favourite under the same
            // dialect rule as above, or be fetched again.
            case 8:
                list.add("Ny order");
                if (!LicenseTypeLight) {
                    String strFirstChar = strOrderKod.substring(0, 1);
                    if (!strDialekt.equalsIgnoreCase("C"))
                        list.add("Spara som favorit");
                    else if (strDialekt.equalsIgnoreCase("C") == true) {
                        if (strFirstChar.equalsIgnoreCase("H") == true || strFirstChar.equalsIgnoreCase("T") == true)
                            list.add("Spara som favorit");
                    }
                }
                list.add("Hämta om order");
                break;
            // Favourites (-2) get the management actions: start an order from the favourite, edit,
            // copy, rename and delete.
            case -2:
                list.add("Ny order");
                list.add("Editera favorit");
                list.add("Kopiera favorit");
                list.add("Byt namn på favorit");
                list.add("Ta bort favorit");
                break;
            default:
                return;
        }

        // The same array both fills the dialog and maps the checked position back to a label. The
        // dispatch below compares these exact label strings, so a label must match in both places.
        final String[] alternativ = list.toArray(new String[list.size()]);
        String strAlertMeny = "Meny";
        // The single-choice list preselects index 0, so pressing OK without changing the choice
        // runs the first item of the menu.
        this.dialog =  new AlertDialog.Builder(this)
                .setTitle(strAlertMeny)
                .setSingleChoiceItems(alternativ, 0, null)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int item) {
                        AllOrdersListActivity.this.dialog.dismiss();

                        // If reading the checked position fails, selectedChoice stays -1 and no
                        // action runs. ClickedOrder is set only when the read succeeds.
                        int selectedChoice = -1;
                        ValidateObject message;
                        try {
                            selectedChoice = ((AlertDialog)AllOrdersListActivity.this.dialog).getListView().getCheckedItemPosition();
                            AllOrdersListActivity.this.ClickedOrder = ordernr;
                        } catch ( Exception ex ) {
                            LocusCrashTools.printStackTrace(ex, "listViewLongClickMeny");
                        }

                        // Each branch below calls updateOrderStatus and reloads only when the
                        // result has validateOk set and neither validateWarning nor
                        // validateLitteraError.
                        if (selectedChoice > -1)
                        {

                            String selectedAlternativ = alternativ[selectedChoice];
                            // An empty order number skips every action; only the dialog field is
                            // cleared.
                            if (ordernr.length() > 0)
                            {
                                // Accepting sets status 23. For an order that had status 10, a
                                // GetOrdersJob with funktion "GetAllOrders" is also scheduled with
                                // a 10000 ms delay.
                                if (selectedAlternativ.equals("Acceptera"))
                                {
                                    message = AllOrdersListActivity.this.updateOrderStatus(23, ordernr, oStatus, fstrEkrav, false, true);
                                    if (message.validateOk == true && message.validateWarning == false && message.validateLitteraError == false)
                                    {
                                        AllOrdersListActivity.this.getOrdersAsync();
                                        // oStatus is the status captured when the menu opened, not
                                        // the new one.
                                        if (oStatus == 10)
                                        {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("funktion", "GetAllOrders");
                                            ScheduleJobManager.setAlarm(getApplicationContext(), GetOrdersJob.class, bundle, 10000L, 1);
                                        }
                                    }
                                }
                                else if (selectedAlternativ.equals("Starta"))
                                {
                                    message = AllOrdersListActivity.this.updateOrderStatus(24, ordernr, oStatus, fstrEkrav, false, true);
                                    if (message.validateOk == true && message.validateWarning == false && message.validateLitteraError == false)
                                    {
                                        AllOrdersListActivity.this.getOrdersAsync();
                                    }
                                }
                                else if (selectedAlternativ.equals("Slutför"))
                                {
                                    // Completing sets status 25. On a failed or warning result
                                    // showMessage is called and the list is not reloaded.
                                    message = AllOrdersListActivity.this.updateOrderStatus(25, ordernr, oStatus, fstrEkrav, false, true);
                                    if (message.validateOk == true && message.validateWarning == false && message.validateLitteraError == false)
                                    {
                                        AllOrdersListActivity.this.getOrdersAsync();
                                    }
                                    else{
                                        showMessage(getApplicationContext());
                                    }
                                }
                                else if (selectedAlternativ.equalsIgnoreCase("Slutför och skapa ny"))
                                {
                                    // Same target status as "Slutför", but with the last flag
                                    // false. On success the order's head and rows are loaded, and
                                    // only if that returns true is a new order sent; otherwise a
                                    // toast reports that no new order could be created.
                                    message = AllOrdersListActivity.this.updateOrderStatus(25, ordernr, oStatus, fstrEkrav, false, false);
                                    if (message.validateOk == true && message.validateWarning == false && message.validateLitteraError == false)
                                    {
                                        AllOrdersListActivity.this.getOrdersAsync();

                                        // getHeadAndRowsForOrder must succeed before
                                        // sendNewOrderToTdx is called.
                                        if((AllOrdersListActivity.this.getHeadAndRowsForOrder(ordernr) == true))
                                        {
                                            try{
                                                AllOrdersListActivity.this.sendNewOrderToTdx();
                                            } catch (Exception ex) {
                                                // A failed send is logged and shown to the user; the
                                                // completed order stays completed.
                                                Logger.log("AllOrdersListActivity", "sendNewOrderToTdx", ex, Logger.LogError);
                                                AllOrdersListActivity.this.makeImageToast(AllOrdersListActivity.this.getApplicationContext(),R.drawable.appen, "Det gick inte att skapa en ny order!",Toast.LENGTH_LONG).show();
                                            }
                                        }
                                        else
                                        {
                                            AllOrdersListActivity.this.makeImageToast(AllOrdersListActivity.this.getApplicationContext(),R.drawable.appen, "Det gick inte att skapa en ny order!",Toast.LENGTH_LONG).show();
                                        }

                                    }
                                    else{
                                        showMessage(getApplicationContext());
                                    }
                                }
                                else if (selectedAlternativ.equalsIgnoreCase("Orderrad"))
                                {
                                    // Opens the rows of this order, passing 1, the status and the
                                    // row count captured from the item.
                                    AllOrdersListActivity.this.openOrderRow(ordernr, 1, oStatus, nrOfRows);
                                }
                                else if (selectedAlternativ.equals("Neka order"))
                                {
                                    AllOrdersListActivity.this.nekaOrder(ordernr);
                                }
                                else if ((selectedAlternativ.equals("Hämta om order")) || (selectedAlternativ.equals("Pricka av")))
                                {
                                    // "Hämta om order" and "Pricka av" both delete the local order
                                    // and its pending row updates, reload so the order leaves the
                                    // list, and schedule a GetOrdersJob with funktion
                                    // "GetAllOrders" after 10000 ms.
                                    mDbHelper.deleteOrder(ordernr, currentUser.VehicleId);
                                    mDbHelper.deleteUpdateRowByOrderNr(ordernr, currentUser.VehicleId);
                                    AllOrdersListActivity.this.getOrdersAsync();

                                    Bundle bundle = new Bundle();
                                    bundle.putString("funktion", "GetAllOrders");
                                    ScheduleJobManager.setAlarm(getApplicationContext(), GetOrdersJob.class, bundle, 10000L, 1);
                                }
                                else if (selectedAlternativ.equals("Bom-körning"))
                                {
                                    AllOrdersListActivity.this.bomKorning(ordernr);
                                }
                                else if (selectedAlternativ.equals("Ny order"))
                                {
                                    // strDialekt is null when the order had no rows, because
                                    // Dialekt is only filled from the first row. That case opens
                                    // an ordinary new order, just like any dialect other than C.
                                    if (strDialekt != null)
                                    {
                                        if (strDialekt.equalsIgnoreCase("C") == true)
                                        {
                                            AllOrdersListActivity.this.NewContainerOrder(ordernr);
                                        }
                                        else if (strDialekt.equalsIgnoreCase("C") == false)
                                        {
                                            AllOrdersListActivity.this.openOrder(ordernr, true, false);
                                        }
                                    }
                                    else
                                    {
                                        AllOrdersListActivity.this.openOrder(ordernr, true, false);
                                    }
                                }
                                else if (selectedAlternativ.equals("Avvikelse"))
                                {
                                    // Starts AvVikelse for this order, with FromView "orderlist".
                                    Intent intent2 = new Intent(AllOrdersListActivity.this.getApplicationContext(), AvVikelse.class);

                                    intent2.putExtra("OrderNr", ordernr);
                                    intent2.putExtra("FromView", "orderlist");
                                    AllOrdersListActivity.this.startActivityForResult(intent2, 0);
                                }
                                else if (selectedAlternativ.equals("Stopp lastning"))
                                {
                                    // Codes 7 and 8 go through sendStoppLassStartLass, and the
                                    // list is reloaded only when it returns true.
                                    if (true == AllOrdersListActivity.this.sendStoppLassStartLass(ordernr, 7))
                                    {
                                        AllOrdersListActivity.this.getOrdersAsync();
                                    }

                                }
                                else if (selectedAlternativ.equals("Start lossning"))
                                {
                                    if (true == AllOrdersListActivity.this.sendStoppLassStartLass(ordernr, 8))
                                    {
                                        AllOrdersListActivity.this.getOrdersAsync();
                                    }
                                }
                                else if (selectedAlternativ.equalsIgnoreCase("Extra fakturatext"))
                                {
                                    // Sends the extra invoice text with an empty text argument and
                                    // the order's current status.
                                    AllOrdersListActivity.this.sendExtraFakturaText(ordernr, "", oStatus);
                                }
                                else if (selectedAlternativ.equalsIgnoreCase("Spara som favorit") || selectedAlternativ.equalsIgnoreCase("Kopiera favorit"))
                                {
                                    // Saving and copying a favourite both go through
                                    // saveAsFavorite, which asks for a new name and copies the
                                    // order under it.
                                    AllOrdersListActivity.this.saveAsFavorite(ordernr);
                                }
                                else if (selectedAlternativ.equalsIgnoreCase("Ta bort favorit"))
                                {
                                    // Deleting a favourite removes its order and pending updates,
                                    // starts a reload, and then deletes the favourite record. The
                                    // reload runs in the background, so it is not ordered relative
                                    // to DeleteFavorit.
                                    mDbHelper.deleteOrder(ordernr, currentUser.VehicleId);
                                    mDbHelper.deleteUpdateRowByOrderNr(ordernr, currentUser.VehicleId);

                                    AllOrdersListActivity.this.getOrdersAsync();
                                    mDbHelper.DeleteFavorit(ordernr, currentUser.VehicleId);
                                }
                                else if (selectedAlternativ.equalsIgnoreCase("Editera favorit"))
                                {
                                    // ClickedOrder was set to this order's number just before the
                                    // dispatch, so this opens the favourite itself for editing.
                                    AllOrdersListActivity.this.openOrder(ClickedOrder, false, false);
                                }
                                else if (selectedAlternativ.equalsIgnoreCase("Byt namn på favorit"))
                                {
                                    AllOrdersListActivity.this.ChangeFavoriteName(ordernr);
                                }
                            }
                        }
                        // Cleared after every OK press, whether or not an action ran, so the field
                        // only refers to an open dialog.
                        AllOrdersListActivity.this.dialog = null;
                    }
                })
                .setNegativeButton("Avbryt", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int item) {
                        AllOrdersListActivity.this.dialog.dismiss();
                        AllOrdersListActivity.this.dialog = null;
                    }
                }).show();
    }

    /**
     * Copies order onr under a user-chosen name, stored as a favourite. The name becomes the order
     * number of the copy, which is why uniqueness is checked with checkIfOrderExists. The dialog
     * cannot be dismissed outside its buttons, and both buttons hide the keyboard.
     */
    private void saveAsFavorite(String onr){
        final EditText input = new EditText(this);
        input.setRawInputType(InputType.TYPE_CLASS_TEXT);
        input.setSingleLine();

        dialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle("Namnge favorit")
                .setView(input)
                .setPositiveButton("Spara", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int theButton) {

                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                        // Surrounding spaces are trimmed, so " Tipp " is saved as "Tipp", and a
                        // name of only spaces counts as empty.
                        String strOrderName = input.getText().toString().trim();

                        // An empty name shows a toast and saves nothing. The dialog still closes,
                        // so the user has to start again.
                        if (strOrderName.length() > 0){
                            Cursor orderCursor = mDbHelper.checkIfOrderExists(strOrderName, currentUser.VehicleId);
                            boolean bNameTaken = orderCursor.getCount() > 0;
                            orderCursor.close();
                            // A name is rejected when an order with that number already exists for
                            // the vehicle, or when it equals "Ny order" in any letter case.
                            if (bNameTaken || strOrderName.equalsIgnoreCase("Ny order")){
                                makeImageToast(getApplicationContext(),R.drawable.appen, "Namnet upptaget!",Toast.LENGTH_LONG).show();
                            }
                            else{
                                // The favourite record is inserted and the list reloaded only when
                                // copyOrder succeeds; a failed copy leaves no favourite record
                                // behind.
                                if (mDbHelper.copyOrder(onr, currentUser.VehicleId, true, strOrderName)) {
                                    makeImageToast(getApplicationContext(), R.drawable.appen, "Favorit sparad!", Toast.LENGTH_LONG).show();
                                    mDbHelper.InsertFavorit(strOrderName, currentUser.VehicleId);
                                    getOrdersAsync();
                                }
                                else{
                                    makeImageToast(getApplicationContext(),R.drawable.appen, "Misslyckades att spara favorit, försök igen senare!",Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                        else{
                            makeImageToast(getApplicationContext(),R.drawable.appen, "Du måste ange ett namn för att kunna spara!",Toast.LENGTH_LONG).show();
                        }
                    }})
                .setNegativeButton("Avbryt", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int item) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                    }
                })
                .show();
    }

    /**
     * Renames a favourite. The order number is renamed first with ReNameFavorite, then the
     * favourite record with RenameFavorit, and the second step runs only if the first succeeded.
     */
    private void ChangeFavoriteName(String onr)
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setCancelable(false);
        alert.setTitle("Ändra namn på favorit");

        // Set an EditText view to get user input
        final EditText input = new EditText(this);
        // Prefilled with the current name. Because that order exists, pressing "Ändra" without
        // changing the text hits the name-taken check and shows "Namnet upptaget!".
        input.setText(onr);
        input.setSingleLine();
        alert.setView(input);

        // Create button ok
        alert.setPositiveButton("Ändra", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The text is used as typed, without trimming.
                String newName = input.getText().toString();
                if(newName.length() > 0){
                    Cursor cursor = mDbHelper.checkIfOrderExists(newName, currentUser.VehicleId);
                    boolean bNameTaken = cursor.getCount() > 0;
                    cursor.close();
                    // The same uniqueness rule as saveAsFavorite: any existing order number for
                    // the vehicle, or "Ny order" in any case, is refused.
                    if (bNameTaken || newName.equalsIgnoreCase("Ny order")) {
                        makeImageToast(getApplicationContext(),R.drawable.appen, "Namnet upptaget!",Toast.LENGTH_LONG).show();
                    }
                    else {
                        // The keyboard is hidden only on this success path; the other outcomes
                        // just show a toast.
                        if (mDbHelper.ReNameFavorite(onr, currentUser.VehicleId, newName)){
                            makeImageToast(getApplicationContext(),R.drawable.appen, "Namn ändrat!",Toast.LENGTH_LONG).show();
                            getOrdersAsync();
                            mDbHelper.RenameFavorit(onr, newName, currentUser.VehicleId);

                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                        }
                        else{
                            makeImageToast(getApplicationContext(),R.drawable.appen, "Misslyckades att ändra namn, försök igen senare!",Toast.LENGTH_LONG).show();
                        }
                    }
                }
                else{
                    makeImageToast(getApplicationContext(),R.drawable.appen, "Du måste ange ett namn för att kunna ändra!",Toast.LENGTH_LONG).show();
                }
            }
        });

        // Create button cancel
        alert.setNegativeButton("Avbryt", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        alert.show();
    }

    /**
     * Select-all. Ticking adds every loaded order number that is not yet in massReportList and
     * marks each item. Unticking empties the whole massReportList, including numbers of orders not
     * currently loaded, and unmarks each item. The list is then redrawn; when no list exists
     * nothing happens.
     */
    private void checkOrUncheck(boolean bChecked){
        if (list != null){
            // With an empty list the loop does nothing, but ShowOrderList still redraws.
            for (int i = 0; i < list.size(); i++){
                String onr = list.get(i).OrderNr;
                if (bChecked) {
                    if(!massReportList.contains(onr))
                        massReportList.add(onr);
                    list.get(i).setMassReportCheckBoxChecked = true;
                }
                else{
                    // Unticking empties the whole list on the first pass; later passes only reset
                    // the item flags.
                    massReportList.clear();
                    list.get(i).setMassReportCheckBoxChecked = false;
                }
            }
            // Redrawing makes the changed item flags show up in the rows.
            ShowOrderList();
        }
    }

    /**
     * Click handler for a row's mass-report checkbox. Only massReportList and the items' flags are
     * updated; the rows are not redrawn here.
     */
    public void onCheckBoxClick(View v){
        CheckBox cb = (CheckBox) v;
        // The checkbox tag is read as the order number of its row.
        String ordernr = cb.getTag().toString();
        // After adding, every loaded item whose number is in massReportList is marked, not only
        // the clicked one.
        if (cb.isChecked()) {
            massReportList.add(ordernr);
            for (SuperOrderItem soi : list){
                if (massReportList.contains(soi.OrderNr)){
                    soi.setMassReportCheckBoxChecked = true;
                }
            }
        }
        else{
            // List.remove(Object) removes only the first matching entry.
            massReportList.remove(ordernr);
            for (SuperOrderItem soi : list){
                if (soi.OrderNr.equalsIgnoreCase(ordernr)){
                    soi.setMassReportCheckBoxChecked = false;
                }
            }
        }
    }

    /**
     * Lets the driver choose one status step for all ticked orders and maps it to a code for
     * massReport(int): Acceptera 23, Starta 24, Slutför 25, Stopp lastning 7, Start lossning 8.
     * Cancel clears the ticks, leaves mass-report mode and reloads without checkboxes.
     */
    private void massReport()
    {
        // Position in this array decides the code passed on, and the dialog preselects index 0
        // ("Acceptera").
        final String[] alternativ = {"Acceptera", "Starta", "Slutför", "Stopp lastning", "Start lossning"};
        String strAlertMeny = "Byt orderstatus på markerade order";
        new AlertDialog.Builder(this)
                .setTitle(strAlertMeny)
                .setSingleChoiceItems(alternativ, 0, null)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int item) {
                        dialog.dismiss();
                        // The dialog has just been dismissed, but the AlertDialog object and its
                        // ListView are still readable, so the checked position can be taken after
                        // dismiss.
                        int selectedChoice = ((AlertDialog)dialog).getListView().getCheckedItemPosition();
                        final String selectedAlternativ = alternativ[selectedChoice];

                        if (selectedAlternativ.equals("Acceptera"))
                        {
                            massReport(23);
                        }
                        else if (selectedAlternativ.equals("Starta"))
                        {
                            massReport(24);
                        }
                        else if (selectedAlternativ.equals("Slutför"))
                        {
                            massReport(25);
                        }
                        else if (selectedAlternativ.equals("Stopp lastning"))
                        {
                            massReport(7);
                        }
                        else if (selectedAlternativ.equals("Start lossning"))
                        {
                            massReport(8);
                        }
                    }})
                .setNegativeButton("Avbryt", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int item) {
                        // The select-all box's visibility is not changed here.
                        massReportList.clear();

                        bShowMassReportLL = false;
                        getOrdersAsync();

                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Applies one status step to every ticked order that is in the loaded list; ticked numbers
     * that are not loaded are skipped. Afterwards the ticks are cleared, mass-report mode ends,
     * the select-all box is hidden and the list reloads.
     */
    private void massReport(int orderStatus){
        // Runs on the UI thread, and each order is handled in turn through updateOrderStatus or
        // sendStoppLassStartLass.
        for (String ordernr : massReportList){
            for (SuperOrderItem soi : list){
                if(soi.OrderNr.equalsIgnoreCase(ordernr)){
                    // Load steps 7 and 8 go only to started orders (24) of dialect D; other orders
                    // are skipped without a message.
                    if (orderStatus == 7 || orderStatus == 8){
                        if(soi.OrderStatus == 24 && soi.Dialekt.equalsIgnoreCase("D")){
                            sendStoppLassStartLass(soi.OrderNr, orderStatus);
                        }
                    }
                    else if(soi.OrderStatus < orderStatus && soi.OrderStatus != 8 && soi.OrderStatus != -2){
                        // Statuses only move forward, and templates (8) and favourites (-2) are
                        // never changed. For example, with target 24 an order at 23 or 10 is
                        // updated, while one at 24 or 25 is skipped. The fifth argument is true
                        // here, where the single-order menu passes false.
                        updateOrderStatus(orderStatus, ordernr, soi.OrderStatus, soi.FraktsedelEkrav, true, true);
                    }
                    // Order numbers are taken as unique, so the search stops at the first matching
                    // item.
                    break;
                }
            }
        }

        // Cleared after the loop; the for-each over massReportList would fail if the list changed
        // during iteration.
        massReportList.clear();

        bShowMassReportLL = false;

        CheckBox chbAll = findViewById(R.id.checkAll);
        chbAll.setVisibility(View.GONE);

        getOrdersAsync();

        // Notifies the new, still empty adapter that getOrdersAsync just installed; the loaded
        // rows come later through myHandler.
        arrayAdapter.notifyDataSetChanged();
    }

    /**
     * Saves mass-report mode and the ticked numbers so onCreate can restore them after recreation,
     * for example on rotation.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        savedInstanceState.putBoolean("showmassreportll",bShowMassReportLL);
        // massReportList is created either as a new ArrayList or from getStringArrayList, so the
        // cast holds for both.
        savedInstanceState.putStringArrayList("massReportOrders", (ArrayList)massReportList);
    }

    /**
     * Inflates the shared R.menu.menu; which items are visible is decided in onPrepareOptionsMenu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);

        // The returned flag comes from super.onPrepareOptionsMenu, not from
        // super.onCreateOptionsMenu.
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Hides the all-orders and main-menu items, which would lead to this screen or away from it,
     * and shows mass reporting only for selections that contain active orders.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        MenuItem item1 = menu.findItem(R.id.gotoAllOrders);

        item1.setVisible(false);

        item1 = menu.findItem(R.id.gotoMainMenu);
        item1.setVisible(false);

        item1 = menu.findItem(R.id.gotoAMassReport);

        item1.setVisible(true);
        item1.setVisible(true);

        // Depends on urvalSpinner having been created in onResume. The urval listener calls
        // invalidateOptionsMenu, so this is re-run after each selection change.
        String selected = urvalSpinner.getSelectedItem().toString();

        if(selected.equals("Favoriter") || selected.equals("Utförda") || selected.equals("Mallar")) {
            item1.setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * The mass-report item works as a three-way toggle. With nothing ticked and the mode off, it
     * turns the mode on; with nothing ticked and the mode on, it turns the mode off. With orders
     * ticked, it opens the status dialog. The mode changes reload so the rows gain or lose their
     * checkboxes.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        CheckBox chbAll = findViewById(R.id.checkAll);


        // Other items fall through to the base class handler below.
        if (item.getItemId() == R.id.gotoAMassReport) {
            if (massReportList.isEmpty() && !bShowMassReportLL) {
                chbAll.setVisibility(View.VISIBLE);
                bShowMassReportLL = true;
                getOrdersAsync();
            }
            else if (massReportList.isEmpty() && true == bShowMassReportLL){
                chbAll.setVisibility(View.GONE);
                bShowMassReportLL = false;
                getOrdersAsync();
            }
            else {
                massReport();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Sort-order listener. Positions match the switch in getOrdersFromDb, and a reload happens
     * only when the position really changes.
     */
    public class orderBySelectedListener implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int pos, long id) {
            // onResume sets the spinner to the saved sortOrderSelected, so the spinner's initial
            // callback does not cause an extra load from here.
            if (sortOrderSelected != pos) {
                sortOrderSelected = pos;
                getOrdersAsync();
            }
        }

        public void onNothingSelected(AdapterView parent) {
            // Do nothing.
        }
    }

    /**
     * Selection listener. It reloads on every callback, including an unchanged or initial
     * position, and refreshes the options menu, whose mass-report item depends on the selection.
     */
    public class urvalSelectedListener implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int pos, long id) {
            // showAll is the spinner position, and getOrdersFromDb maps it to a SQL selection: 0
            // all active, 1 today's active, 2 completed, 3 favourites, 4 templates.
            showAll = pos;

            getOrdersAsync();
            invalidateOptionsMenu();
        }

        public void onNothingSelected(AdapterView parent) {
            // Do nothing.
        }
    }

    /**
     * Labels and their positions must stay in step with the sortOrderSelected switch in
     * getOrdersFromDb. For example, "Kund" at index 2 sorts by customer name, then delivery date
     * and time.
     */
    private void createSortSpinner()
    {
        // Eleven labels, for positions 0 to 10, which the switch cases cover one by one.
        List<String> categories = new ArrayList<String>();
        categories.add("Datum stigande");
        categories.add("Datum fallande");
        categories.add("Kund");
        categories.add("Littera");
        categories.add("Ordernummer");
        categories.add("Till");
        categories.add("Från");
        categories.add("Orderstatus");
        categories.add("Lastnr/Sekv");
        categories.add("Uppdrag");
        categories.add("Akutorder");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, categories);
        // Drop down layout style
        dataAdapter
                .setDropDownViewResource(R.layout.listitemtextandelipse);

        // attaching data adapter to spinner
        orderBySpinner.setAdapter(dataAdapter);

        // The stored position is applied before the listener is attached.
        orderBySpinner.setSelection(sortOrderSelected);
        orderBySpinner.setOnItemSelectedListener(new orderBySelectedListener());
    }

    /**
     * Labels map by position to the showAll branches in getOrdersFromDb. For LIGHT licenses only
     * positions 0 to 2 exist, so favourites and templates cannot be chosen.
     */
    private void createUrvalSpinner()
    {
        List<String> categories;
        categories = new ArrayList<String>();
        categories.add("Alla aktiva order");
        categories.add("Dagens");
        categories.add("Utförda");

        // Adding labels anywhere but at the end would shift the positions that getOrdersFromDb
        // relies on.
        if (false == LicenseTypeLight) {
            categories.add("Favoriter");
            categories.add("Mallar");
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, categories);
        // Drop down layout style
        dataAdapter
                .setDropDownViewResource(R.layout.listitemtextandelipse);

        // attaching data adapter to spinner
        urvalSpinner.setAdapter(dataAdapter);

        urvalSpinner.setSelection(showAll);
        urvalSpinner.setOnItemSelectedListener(new urvalSelectedListener());
    }

    /**
     * Runs on a worker thread from getOrdersAsync. It builds the WHERE clause from the keyword or
     * showAll and the ORDER BY clause from sortOrderSelected, reads every matching row, keeps
     * those that pass the keyword search and builds one SuperOrderItem each, then stores the
     * result in this.list. It also writes back credit codes while reading.
     */
    private void getOrdersFromDb() {
        String selectSql = "";
        try {

            // A keyword longer than two characters overrides the selection and the date. For
            // example, "Dagens" with keyword "abc" searches statuses 22, 23, 24, 25, 10 and 8 with
            // loaded_ok=1. A showAll value outside 0 to 4 leaves selectSql empty.
            if (MatchWord.length() > 2)
            {
                // This keyword selection includes completed orders (25) and templates (8) but not
                // favourites (-2).
                selectSql = "(t_order_status=24 OR t_order_status=23 OR t_order_status=22 OR t_order_status=25 OR t_order_status=10 OR t_order_status=8) AND loaded_ok=1";
            } else if (showAll == 0) {
                selectSql = "(t_order_status=24 OR t_order_status=23 OR t_order_status=22 OR t_order_status=10) AND loaded_ok=1";
            } else if (showAll == 1) {
                // todaysDate is put into the SQL as a quoted literal, so it must be in the same
                // format as the stored t_order_levdat values.
                selectSql = "t_order_levdat='"+ todaysDate + "' AND (t_order_status=24 OR t_order_status=23 OR t_order_status=22 OR t_order_status=10) AND loaded_ok=1";
            } else if (showAll == 2) {
                // The completed, favourite and template selections do not require loaded_ok=1.
                selectSql = "t_order_status=25";
            } else if (showAll == 3) {
                selectSql = "t_order_status=-2";
            } else if (showAll == 4) {
                selectSql = "t_order_status=8";
            }

            // Case numbers match spinner positions. Each sort except 10 keeps the date, and mostly
            // the time, as a later key for stable ordering within groups.
            switch (sortOrderSelected) {
                case 0:
                    strOrderBy = "t_order_levdat ASC, t_order_levkl ASC";
                    break;
                case 1:
                    strOrderBy = "t_order_levdat DESC, t_order_levkl ASC";
                    break;
                case 2:
                    strOrderBy = "t_kund_namn ASC, t_order_levdat ASC, t_order_levkl ASC";
                    break;
                case 3:
                    strOrderBy = "t_order_littra ASC, t_kund_namn ASC, t_order_levdat ASC, t_order_levkl ASC";
                    break;
                case 4:
                    strOrderBy = "t_order_ordernr ASC, t_order_levdat ASC, t_order_levkl ASC";
                    break;
                case 5:
                    strOrderBy = "t_order_shorttill ASC, t_order_levdat ASC, t_order_levkl ASC";
                    break;
                case 6:
                    strOrderBy = "t_order_shortfrom ASC, t_order_levdat ASC, t_order_levkl ASC";
                    break;
                case 7:
                    strOrderBy = "t_order_status DESC, t_order_levdat ASC, t_order_levkl ASC";
                    break;
                case 8:
                    strOrderBy = "t_order_levdat ASC, t_order_mark ASC, t_order_extra_lastsekvens ASC";
                    break;
                case 9:
                    strOrderBy = "t_order_levdat ASC, t_godsk_namn ASC";
                    break;
                case 10:
                    strOrderBy = "t_order_bt DESC, t_order_levdat ASC";
                    break;

                default:
                    strOrderBy = "t_order_levdat ASC, t_order_levkl ASC";
            }

            // this.list is replaced only after the whole cursor has been read. If anything throws,
            // the list has already been replaced by an empty one and stays empty.
            if (list != null)
                list = new ArrayList<SuperOrderItem>();

            // Results are limited to the current vehicle.
            Cursor cursor = mDbHelper.fetchAllOrders(selectSql, currentUser.VehicleId, strOrderBy);

            // Items are collected in a local list that is published only at the end.
            List<SuperOrderItem> buffList = new ArrayList<SuperOrderItem>();
            if (cursor != null) {
                // On an empty cursor, isAfterLast is already true after moveToFirst, so the loop
                // does not run and an empty list is published.
                cursor.moveToFirst();

                // Column indexes are looked up once, outside the row loop.
                final int littraCol = cursor.getColumnIndex("t_order_littra");
                final int levdatCol = cursor.getColumnIndex("t_order_levdat");
                final int notesCol = cursor.getColumnIndex("t_notes_or_text");
                final int order_nrcCol = cursor.getColumnIndex("t_order_ordernr");
                final int shortfromCol = cursor.getColumnIndex("t_order_shortfrom");
                final int levklCol = cursor.getColumnIndex("t_order_levkl");
                final int levklCol2Col = cursor.getColumnIndex("t_order_levkl2");
                final int statusCol = cursor.getColumnIndex("t_order_status");
                final int kundnrCol = cursor.getColumnIndex("t_order_kundnr");
                final int kundnamnCol = cursor.getColumnIndex("t_kund_namn");
                final int utr_beskCol = cursor.getColumnIndex("t_utr_besk");
                final int arbpl_ortCol = cursor.getColumnIndex("t_cont_arbpl_ort");
                final int orderidCol = cursor.getColumnIndex("t_order_id");
                final int fraktselnrCol = cursor.getColumnIndex("t_order_fraktsedel_nr");
                final int fraktselekravCol = cursor.getColumnIndex("t_order_fraktsedel_ekrav");
                final int lastnrCol = cursor.getColumnIndex("t_order_mark");
                final int referensCol = cursor.getColumnIndex("t_order_referens");
                final int lastsekvensCol = cursor.getColumnIndex("t_order_extra_lastsekvens");
                final int orderstatusdiffCol = cursor.getColumnIndex("orderstatusdiff");
                final int komm1Col = cursor.getColumnIndex("t_order_komm_1");
                final int komm2Col = cursor.getColumnIndex("t_order_komm_2");
                final int komm3Col = cursor.getColumnIndex("t_order_komm_3");
                final int lastlossstatusCol = cursor.getColumnIndex("lastlossstatus");
                final int godsknamnCol = cursor.getColumnIndex("t_godsk_namn");
                final int btCol = cursor.getColumnIndex("t_order_bt");
                final int contcomment1Col = cursor.getColumnIndex("t_cont_utst_komm1");
                final int contcomment2Col = cursor.getColumnIndex("t_cont_utst_komm2");
                final int contcomment3Col = cursor.getColumnIndex("t_cont_utst_komm3");
                final int contcomment4Col = cursor.getColumnIndex("t_cont_utst_komm4");
                final int contcomment5Col = cursor.getColumnIndex("t_cont_utst_komm5");
                final int containersopknrCol = cursor.getColumnIndex("t_cont_sopknr");
                final int contarbplcomment1Col = cursor.getColumnIndex("t_cont_arbpl_komm1");
                final int contarbplcomment2Col = cursor.getColumnIndex("t_cont_arbpl_komm2");
                final int contarbplcomment3Col = cursor.getColumnIndex("t_cont_arbpl_komm3");
                final int contarbplcomment4Col = cursor.getColumnIndex("t_cont_arbpl_komm4");
                final int contarbplcomment5Col = cursor.getColumnIndex("t_cont_arbpl_komm5");
                final int contarbpllitteraCol = cursor.getColumnIndex("arbpllittera");
                final int contAnlsopknrCol = cursor.getColumnIndex("AnlSopKNr");
                final int contUrkodCol  = cursor.getColumnIndex("t_order_urkod");
                final int contKontorCol  = cursor.getColumnIndex("t_order_kontor");

                KundItem kundItem = null;
                String strPrevOrderDate = "first";
                // Extra queries run inside this loop: the keyword search, the row fetch, a
                // possible workplace lookup, the customer lookup and a possible credit-code
                // update, each per order.
                while (cursor.isAfterLast() == false) {
                    String order_id = cursor.getString(order_nrcCol);
                    // Each order is checked against the keyword with a separate database search;
                    // orders that do not match are skipped and keep no item.
                    if(mDbHelper.searchForKeyWordInOrder(MatchWord, order_id, currentUser.VehicleId)){

                        SuperOrderItem currentOrder = new SuperOrderItem();
                        // A MobileSettings value of "j", in any case, sets bUseServerSettings to
                        // true.
                        currentOrder.bUseServerSettings = currentUser.MobileSettings.equalsIgnoreCase("j") ? true : false;
                        currentOrder.Mission = cursor.getString(godsknamnCol);
                        currentOrder.Littera = cursor.getString(littraCol);
                        currentOrder.OrderDate = cursor.getString(levdatCol);
                        currentOrder.OrderNotes = cursor.getString(notesCol);
                        currentOrder.OrderNr = order_id;
                        currentOrder.ShortFrom = cursor.getString(shortfromCol);
                        currentOrder.DeliveryTime = cursor.getString(levklCol);
                        currentOrder.DeliveryTime2 = cursor.getString(levklCol2Col);
                        currentOrder.OrderStatus = cursor.getInt(statusCol);
                        currentOrder.CustomerName = cursor.getString(kundnamnCol);
                        currentOrder.CustomerNr = cursor.getString(kundnrCol);
                        currentOrder.Equipment = cursor.getString(utr_beskCol);
                        currentOrder.arbplOrt = cursor.getString(arbpl_ortCol);
                        currentOrder.OrderId = cursor.getString(orderidCol);
                        currentOrder.Fraktsedel = cursor.getString(fraktselnrCol);
                        currentOrder.FraktsedelEkrav = cursor.getString(fraktselekravCol);
                        currentOrder.LastNr = cursor.getString(lastnrCol);
                        currentOrder.Reference = cursor.getString(referensCol);
                        currentOrder.LastSekvens = cursor.getInt(lastsekvensCol);
                        currentOrder.Comment1 = cursor.getString(komm1Col);
                        currentOrder.Comment2 = cursor.getString(komm2Col);
                        currentOrder.Comment3 = cursor.getString(komm3Col);
                        currentOrder.BT = cursor.getString(btCol);
                        currentOrder.OurKod = cursor.getString(contUrkodCol);
                        currentOrder.Kontor = cursor.getString(contKontorCol);
                        currentOrder.containerkomm1 = cursor.getString(contcomment1Col);
                        currentOrder.containerkomm2 = cursor.getString(contcomment2Col);
                        currentOrder.containerkomm3 = cursor.getString(contcomment3Col);
                        currentOrder.containerkomm4 = cursor.getString(contcomment4Col);
                        currentOrder.containerkomm5 = cursor.getString(contcomment5Col);
                        currentOrder.ContainerSopKnr = cursor.getString(containersopknrCol);
                        currentOrder.AnlSopKNr = cursor.getString(contAnlsopknrCol);
                        currentOrder.arbplkomm1 = cursor.getString(contarbplcomment1Col);
                        currentOrder.arbplkomm2 = cursor.getString(contarbplcomment2Col);
                        currentOrder.arbplkomm3 = cursor.getString(contarbplcomment3Col);
                        currentOrder.arbplkomm4 = cursor.getString(contarbplcomment4Col);
                        currentOrder.arbplkomm5 = cursor.getString(contarbplcomment5Col);
                        // Some columns, such as this one and the signature and extra-invoice
                        // columns below, are looked up by name on every row instead of once before
                        // the loop.
                        currentOrder.CustomerCreditCode = cursor.getString(cursor.getColumnIndex("t_varning_kreditkod"));
                        currentOrder.arbplLittera = cursor.getString(contarbpllitteraCol);
                        // Which fields to show in the list
                        currentOrder.bShowTid = bShowTid;
                        currentOrder.bShowLoTid = bShowLoTid;
                        currentOrder.bShowKund = bShowKund;
                        currentOrder.bShowFran = bShowFran;
                        currentOrder.bShowLittera = bShowLittera;
                        currentOrder.bShowTill = bShowTill;
                        currentOrder.bShowUppd = bShowUppd;
                        currentOrder.bShowAntR = bShowAntR;
                        currentOrder.bShowMangd = bShowMangd;
                        currentOrder.bShowUtr = bShowUtr;
                        currentOrder.bShowInneh = bShowInneh;
                        currentOrder.bShowOrderNr = bShowOrderNr;
                        currentOrder.bShowID = bShowID;
                        currentOrder.bShowFraktsedel = bShowFraktsedel;
                        currentOrder.bShowLastNr = bShowLastNr;
                        currentOrder.bShowFordonstyp = bShowFordonstyp;
                        currentOrder.bShowReferens = bShowReferens;
                        currentOrder.bShowLastSekvens = bShowLastSekvens;
                        currentOrder.bShowOrderInformation = bShowOrderInformation;
                        currentOrder.bShowKom1 = bShowKom1;
                        currentOrder.bShowKom2 = bShowKom2;
                        currentOrder.bShowKom3 = bShowKom3;
                        currentOrder.bShowZonList = bShowZonList;
                        currentOrder.bShowSkrymmeList = bShowSkrymmeList;
                        currentOrder.bShowOvrigtList = bShowOvrigtList;
                        currentOrder.bShowNoteringar = bShowOrderNoteringar;
                        currentOrder.bShowContInfoList = bShowContInfoList;
                        currentOrder.bShowArbPlInfoList = bShowArbPlInfoList;
                        currentOrder.bShowSopKnrList = bShowSopKnrList;
                        currentOrder.bShowKontorList = bShowKontorList;
                        currentOrder.bShowBTList = bShowBTList;

                        // The checkbox flag is fixed at load time, so turning mass-report mode on
                        // or off needs a reload to show on the rows.
                        currentOrder.showMassReportCheckBox = bShowMassReportLL;

                        currentOrder.OrderStatusDiff = cursor.getInt(orderstatusdiffCol);
                        currentOrder.iLastLossStatus = cursor.getInt(lastlossstatusCol);

                        // Loads all rows of the order. The first row then supplies the summary
                        // fields below.
                        currentOrder.Rows = mDbHelper.fetchOrderRowsForOrder(order_id, currentUser.VehicleId);
                        currentOrder.lastname = cursor.getString(cursor.getColumnIndex("signname1"));
                        currentOrder.lossname = cursor.getString(cursor.getColumnIndex("signname2"));
                        currentOrder.strExtraFaktura1 = cursor.getString(cursor.getColumnIndex("extrafakt1"));

                        // Hämta ArbPlLittera från arbetsplatsen om den saknas på ordern
                        if (currentOrder.arbplLittera == null) {
                            // After this block arbplLittera is never null: it is the workplace's
                            // littera when that exists, and otherwise "".
                            KundArbPlItem ArbPlItem = mDbHelper.fetchArbPlItemForArbPlNamn(currentUser.VehicleId, currentUser.CustomerNumber, currentOrder.CustomerNr, currentOrder.arbplNamn);
                            if (ArbPlItem != null) {
                                if (ArbPlItem.ArbPlLittera != null)
                                    currentOrder.arbplLittera = ArbPlItem.ArbPlLittera;
                                else
                                    currentOrder.arbplLittera = "";
                            } else
                                currentOrder.arbplLittera = "";
                        }

                        if ("" != currentOrder.CustomerNr)
                            kundItem = mDbHelper.getCustomer(currentOrder.CustomerNr, currentUser.VehicleId, currentUser.CustomerNumber);
                        // Writes the customer's credit code into the item and back to the stored
                        // order, so the order keeps the customer's code.
                        if (kundItem != null && currentOrder.CustomerCreditCode != kundItem.KundKreditkod) {
                            currentOrder.CustomerCreditCode = kundItem.KundKreditkod;
                            mDbHelper.updateOrderKreditkod(currentOrder.OrderNr, kundItem.KundKreditkod);
                        }

                        // Shows a date header on the first order and whenever the date differs
                        // from the previous order's, ignoring case. For example, dates A, A, B
                        // give true, false, true. Sorts that do not put the date first can repeat
                        // headers.
                        if (strPrevOrderDate != null) {
                            if (strPrevOrderDate.equalsIgnoreCase("first") || !strPrevOrderDate.equalsIgnoreCase(currentOrder.OrderDate)) {
                                currentOrder.bShowDateInList = true;
                            }
                        }
                        strPrevOrderDate = currentOrder.OrderDate;

                        // Orders without rows keep default summary fields, including a null
                        // Dialekt and a null MissionAbr, which the long-click menu reads.
                        if (currentOrder.Rows != null) {
                            if (currentOrder.Rows.size() > 0) {
                                currentOrder.nrOfOrderRader = currentOrder.Rows.size();
                                RowItem firstRow = currentOrder.Rows.get(0);
                                double dAm = firstRow.Amount;
                                String strType = firstRow.Type;
                                // Builds an HTML fragment for display. For example, type "ton"
                                // with amount 2.5 gives "<b>Mängd(</b>ton<b>):</b> 2.5".
                                currentOrder.AmountAndType = "<b>Mängd(</b>" + firstRow.Type + "<b>):</b> " + Double.toString(dAm);
                                currentOrder.CarType = firstRow.rowEnhKat;
                                currentOrder.CarTypeId = Integer.toString(firstRow.rowEnhKatId);
                                currentOrder.Mission = firstRow.Mission;
                                currentOrder.MissionTfk = firstRow.MissionTFK;
                                currentOrder.MissionAbr = firstRow.MissionAbr;
                                currentOrder.Content = firstRow.rowContent;
                                currentOrder.ContentKod = firstRow.rowContentCode;
                                currentOrder.ShortTo = firstRow.rowShortTo;
                                // Dialekt comes only from the first row, and the menus and click
                                // handling branch on it.
                                currentOrder.Dialekt = firstRow.dialekt;

                                currentOrder.ZonFrom = firstRow.ZonFrom;
                                currentOrder.ZonTo = firstRow.ZonTo;

                                currentOrder.pallpl = firstRow.pallpl;
                                currentOrder.flm = firstRow.flm;
                                currentOrder.m3 = firstRow.m3;
                                currentOrder.vikt = firstRow.vikt;
                                currentOrder.kolli = firstRow.kolli;
                                currentOrder.pall = firstRow.pall;
                                currentOrder.rc = firstRow.rc;
                                currentOrder.langd = firstRow.langd;
                                currentOrder.bredd = firstRow.bredd;
                                currentOrder.hojd = firstRow.hojd;

                                currentOrder.Other = firstRow.ovrigt;
                            }
                        }
                        buffList.add(currentOrder);
                    }
                    cursor.moveToNext();
                }
                cursor.close();
            }
            // The list is published only after the loop finishes.
            this.list = buffList;
        } catch ( Exception ex ) {
            // Any failure is logged. Because the exception is caught here, the task's
            // doInBackground catch only sees errors thrown outside this try.
            Logger.log("AllOrdersListActivity", "getOrdersFromDb", ex, Logger.LogError);
        }
    }

    /**
     * Starts a reload. It installs a new empty adapter at once, so the list view goes blank, then
     * reads the database on a background thread and posts message 0 to myHandler to show the
     * result. Loads run on the thread pool, so several can overlap, and each completion shows
     * whatever this.list holds at that moment.
     */
    private void getOrdersAsync(){
        listview = findViewById(R.id.listview);

        // orders is recreated with the adapter, so both always refer to the same backing list.
        orders = new ArrayList<>();

        arrayAdapter = new OrdersAdapter(this, R.layout.listitemswhitetheme, orders);
        listview.setAdapter(arrayAdapter);

        // Until the background load publishes its result, this.list is an empty list, so
        // select-all or a redraw in the meantime sees no orders.
        list  = new ArrayList<SuperOrderItem>();


        // The task only wraps getOrdersFromDb; the result travels through the list field rather
        // than through the task's result.
        task = new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Void doInBackground(Void... params) {

                try {
                    getOrdersFromDb();
                } catch (Exception e) {

                    LocusCrashTools.printStackTrace(e,"getOrdersAsync");
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void results) {

                // After the activity is destroyed nothing is posted, so ShowOrderList never
                // touches views of a finished activity.
                if (isDestroyed())
                    return;

                myHandler.sendEmptyMessage(0);
            }

            // A cancelled task still triggers a redraw, with whatever list is current.
            @Override
            protected void onCancelled() {

                if (isDestroyed())
                    return;

                myHandler.sendEmptyMessage(0);
            }
        };
        // Uses THREAD_POOL_EXECUTOR rather than the default serial executor, so a new load does
        // not wait behind earlier ones.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Runs on the UI thread through myHandler, and also from checkOrUncheck. It refills the
     * adapter's list from this.list, marks items whose numbers are ticked, notifies the adapter
     * and sets the click and long-click listeners again.
     */
    private void ShowOrderList()
    {
        orders.clear();


        // Works on a snapshot, so a background load that replaces this.list during the copy loop
        // cannot disturb the iteration.
        List<SuperOrderItem> list = new CopyOnWriteArrayList<SuperOrderItem>();

        list.addAll(this.list);

        for (SuperOrderItem soi : list){
            if (soi != null)
            {
                // Re-applies ticks from massReportList, so ticked orders stay ticked across
                // reloads; items are only ever marked here, never unmarked.
                if (massReportList.contains(soi.OrderNr))
                    soi.setMassReportCheckBoxChecked = true;
                orders.add(soi);
            }
            }

        list.clear();

        // Notifying is needed because orders was changed in place, and it is the same list object
        // the adapter holds.
        arrayAdapter.notifyDataSetChanged();

        // A tap opens the order. Favourites (-2) show the action menu instead. Templates (8) of
        // dialect "c", in any case, start a container order, and other templates open with the
        // second argument true. Every other status opens with false. Exceptions are logged and
        // ignored.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                try {
                    ClickedOrder = orders.get(position).OrderNr;
                    SuperOrderItem orderselected = orders.get(position);

                    // ClickedOrder is set first, so code run from here can read the tapped order's
                    // number.
                    if (orderselected.OrderStatus == -2)
                        listViewLongClickMeny(orderselected);
                    else if (orderselected.OrderStatus == 8) {
                        if (orderselected.Dialekt.equalsIgnoreCase("c"))
                            NewContainerOrder(orderselected.OrderNr);
                        else
                            openOrder(ClickedOrder, true);
                    }
                    else
                    {
                        openOrder(ClickedOrder, false);
                    }
                } catch ( Exception ex ) {
                    LocusCrashTools.printStackTrace(ex, "onItemClick");
                }

            }});

        // A long press always shows the status menu for the item.
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                SuperOrderItem orderselected = orders.get(position);
                listViewLongClickMeny(orderselected);

                // Returning true consumes the long press, so no normal click follows it.
                return true;
            }
        });

    }

    /**
     * Created with the no-argument constructor while the activity is constructed on the main
     * thread, so it is bound to the main looper and handleMessage runs on the UI thread. Message 0
     * is the only one handled.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                ShowOrderList();
            }
        }
    };



    /**
     * Receives "com.client.ORDER_UPDATE" while the screen is resumed.
     */
    public class NewOrderServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String message = intent.getStringExtra("UpdateView");

            // Only an "UpdateView" extra equal to "true" reloads at once. Any other broadcast just
            // shows the refresh button, and the list stays as it is until the driver taps it.
            if (null != message && message.contentEquals("true"))
            {
                getOrdersAsync();
            }
            else
            {
                // The refresh button is not shown while the completed-orders selection (showAll 2)
                // is active.
                if (showAll != 2) {
                    Button btnRefresh = findViewById(R.id.btn_refresh);
                    btnRefresh.setVisibility(View.VISIBLE);
                }
            }
        }
    }

}
