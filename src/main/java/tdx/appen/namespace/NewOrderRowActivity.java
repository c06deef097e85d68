/*
 * Lets the driver add one row to an order and records it both as a queued update message and as a
 * local order row. onCreate takes the order number and unit category from the starting intent.
 * Each onResume rebuilds the screen: it loads the order's status, prefills from/to values from the
 * last existing row, and fills the unit category and task spinners. Picking a task runs
 * createNewOrderRow, which shapes the visible fields from the task's dialekt and abbreviation.
 * onAddClick turns those fields into an XML102 message, queues it with createUpdateRow, logs it
 * and stores a local SuperOrderItem copy. CurrentGodskodItem, rowItem, rowCount and the selection
 * indices are shared by all of these steps.
 */
package tdx.appen.namespace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import entities.GodskodItem;
import entities.RowItem;
import entities.SuperOrderItem;
import entities.ValidateObject;

import java.util.ArrayList;

import tdx.appen.namespace.FCM.CustomEvent;
import tdx.appen.namespace.FCM.LocusConfigTools;
import tdx.appen.namespace.FCM.LocusCrashTools;
import tdx.appen.namespace.NewTDXmobile.ObjectBoxDatabase.Entities.OrderLogEntity;
import tdx.appen.namespace.NewTDXmobile.ObjectBoxDatabase.ObjectBoxDatabaseManager;
import tdx.appen.namespace.location.GPSLocation;
import tdx.appen.namespace.location.LocationHelper;

/**
 * Spinner indices and selections live in fields, so each onResume rebuilds the spinners from fresh
 * database reads but puts back what the user had picked before the activity was paused.
 */
public class NewOrderRowActivity extends BaseActivity {

	/**
	 * Log tag for the location lookup in onAddClick; the Logger.log calls use tag below instead.
	 */
	private static final String TAG = "NewOrderRowActivity";
	/**
	 * Row number shown as "Radnr" and sent as ORADNR; onResume sets it to the number of existing
	 * rows plus one, and each "Ja" after a save adds one more.
	 */
	private int rowCount = 0;
	/**
	 * Holds the from/to texts and zones of the last existing row after onResume, the skrymme
	 * values typed into the skrymme dialog, and the zones sent with the row; it is also passed to
	 * the material lookups.
	 */
	private RowItem rowItem;
	
	/**
	 * Task list from getGodsKoder, without dialekt 4 entries; spinner positions are offset from
	 * these indices by 1 or 2 because of the prompt entries.
	 */
	private ArrayList<GodskodItem> GodskoderArrayList = null;
	/**
	 * Index into GodskoderArrayList of the last task picked; it is only used to restore the
	 * spinner while bGodsKodSelected is true.
	 */
	private int iSelectedGodsKodItem = 0;
	private boolean bGodsKodSelected = false;
	/**
	 * Task the new row is built for, read by createNewOrderRow and onAddClick. It is a placeholder
	 * with dialekt 0 after onResume, a list entry after a spinner pick, or a dialekt 4 item built
	 * from mpgk by the broadcast receiver.
	 */
	private GodskodItem CurrentGodskodItem;
	
	/**
	 * Parallel arrays from getBearbetningsPlatser: the name at index i belongs to the zone at the
	 * same index, and both are read at iCtipSelected.
	 */
	private String[] strCTipNamn = null;
	private String[] strCTipZon = null;
    private int iCtipSelected = 0;
    
    /**
     * Parallel arrays from getCInneh holding the id, the description and the spinner text of each
     * content entry, all read at iCInnehSelected.
     */
    private String[] strCInneh = null;
    private String[] strCInnehBesk = null;
    private String[] strCInnehVisible = null;
    private int iCInnehSelected = 0;
    
    /**
     * Parallel arrays behind the unit category spinner: name and id at the same index.
     */
    private String[] strFTypNamn = null;
    private int[] strFTypId = null;
    private int iFTypSelected = 0;
    
    static final String tag = "NewOrderRowActivity";

    /**
     * Unit category text and id sent with the row. They come from the intent, or from currentUser
     * when the intent has none, and the unit category spinner changes them.
     */
    private String enhKatRow1;
    private int enhKatIdRow1;
    
    /**
     * Both are read from the order record in onResume and passed on to the status update calls.
     */
    private String strEkrav;
    private int OrderStatus;
    
    /**
     * True only after the skrymme dialog was confirmed for the current task; createNewOrderRow
     * resets it, and onAddClick sends skrymme values only while it is true and the task's dialekt
     * is 2.
     */
    private boolean changeSkrymme = false;
    
    /**
     * Assumes the starting intent carries extras, since getExtras() is dereferenced at once. When
     * "enhkat" is missing, the category falls back to currentUser. When currentUser has no
     * category number either, the user is told to log in again and is sent back to the order
     * details.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_neworderrow);
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        ClickedOrder = extras.getString("ClickedOrder");
        enhKatRow1 = extras.getString("enhkat");
        enhKatIdRow1 = extras.getInt("enhkatid");
        
        // getInt returns 0 for a missing "enhkatid", so only the text extra decides whether the
        // fallback is used.
        if (enhKatRow1 == null) {
 	    	enhKatRow1 = currentUser.enhkattext;
 	    	if (currentUser.enhkatnr.length() > 0) {
 	    		// enhkatnr must hold digits here, for example "12" becomes 12; parseInt throws on
 	    		// anything else.
 	    		enhKatIdRow1 = Integer.parseInt(currentUser.enhkatnr);
 	    	} else {
 	    		makeImageToast(getApplicationContext(), R.drawable.appen, "Det går inte att lägga till rad på ordern!\nLogga ut och in och försök igen!", Toast.LENGTH_LONG).show();
 	    		// onBackPressed opens the order details and finishes, but the rest of onCreate
 	    		// still runs, so rowItem is still created.
 	    		onBackPressed();
 	    	}
		}
        
        CurrentGodskodItem = null;
        
        // Must exist before onResume, which copies the last row's values into it.
        rowItem = new RowItem();
	}
    
    /**
     * Registered in onResume and unregistered in onPause; the two calls must stay paired, because
     * Android throws when a receiver that is not registered gets unregistered.
     */
    MtrlUpdateServiceReceiver cMtrlUpdateServiceReceiver;	
	@Override
	protected void onPause() {
		unregisterReceiver(cMtrlUpdateServiceReceiver);
		super.onPause();
	}
   	
	/**
	 * Rebuilds the whole screen from the database on every return to the foreground. The login
	 * screen is started when the user is not logged in, yet the rest still runs. Fields are filled
	 * in this order: status and ekrav, row number and last row values, unit categories, tasks,
	 * then the receiver.
	 */
	@Override
    protected void onResume() {
	    
	    if (!Inloggad) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("logout", "logout");
			startActivityForResult(intent, 0);
		}

	    Context cContext = getApplicationContext();
	    
	    // The order number is quoted and escaped by sqlEscapeString before it goes into the WHERE
	    // clause.
	    String strWhere = "t_order_ordernr=" + DatabaseUtils.sqlEscapeString(String.valueOf(ClickedOrder));
		Cursor c = mDbHelper.fetchAllOrders(strWhere, currentUser.VehicleId, "");
		if (c != null) {
			// Assumes the order has at least one matching record; reading a column from an empty
			// cursor throws.
			c.moveToFirst();
				OrderStatus = c.getInt(c.getColumnIndex("t_order_status"));
				strEkrav = c.getString(c.getColumnIndex("t_order_fraktsedel_ekrav"));
			c.close();
		}
		
	    Cursor c2 = mDbHelper.fetchOrderRowsForOrderCursor(ClickedOrder, currentUser.VehicleId);
	    if (c2 != null) {
	    	// The new row's number is one past the existing rows, for example 3 existing rows give
	    	// "Radnr: 4".
	    	rowCount = c2.getCount() + 1;
	    	
	    	c2.moveToFirst();
	    	// Each pass overwrites rowItem, so only the last row's from/to and zone values are
	    	// left to prefill the new row.
	    	while(!c2.isAfterLast()) {
				rowItem.rowShortFrom = c2.getString(c2.getColumnIndex("t_order_shortfrom"));
				rowItem.rowShortTo = c2.getString(c2.getColumnIndex("t_order_shorttill"));
				rowItem.ZonFrom = c2.getString(c2.getColumnIndex("t_order_extra_zonkod"));
				rowItem.ZonTo = c2.getString(c2.getColumnIndex("t_order_extra_zonkod2"));
				
				c2.moveToNext();
			}
	    	c2.close();
	    }

	    EditText etOrderRowFrom = (EditText)findViewById(R.id.etNewOrderRowFrom);
	    EditText etOrderRowTo = (EditText)findViewById(R.id.etNewOrderRowTo);
	    
	    try {
	    	etOrderRowFrom.setText(rowItem.rowShortFrom);
		} catch (Exception e) {
			Logger.log(tag, "rowItem.rowShortFrom", e, Logger.LogError);
		}
	    
	    try {
	    	etOrderRowTo.setText(rowItem.rowShortTo);
		} catch (Exception e) {
			Logger.log(tag, "rowItem.rowShortTo", e, Logger.LogError);
		}
	    
		TextView NewOrderRowInfo = (TextView)findViewById(R.id.NewOrderRowText);
		// Status -2 shows no order number in the header.
		if (OrderStatus == -2) {
			NewOrderRowInfo.setText("");
		} else {
			NewOrderRowInfo.setText("Ordernr: " + ClickedOrder);
		}
		
		TextView NewRowNr = (TextView)findViewById(R.id.neworderrownr);
 	    NewRowNr.setText("Radnr: " + rowCount);
	    
 	    // Runs before getGodsKoder, so enhKatRow1 and enhKatIdRow1 already hold the spinner's
 	    // choice when a task is picked.
 	    fordonsTyp();
	    
    	// A non-null placeholder with dialekt 0 keeps createNewOrderRow and the spinner listener
    	// from reading a stale or null item before a task is picked.
    	CurrentGodskodItem = new GodskodItem();
    	CurrentGodskodItem.godsKodDialekt = 0;
    	
	    // getGodsKoder can return 1 through the material link alone while the list is null or
	    // empty. The get call then throws, the exception is logged, and dialekt stays 0. An
	    // out-of-range iSelectedGodsKodItem is handled the same way.
	    if (getGodsKoder() > 0) {
	    	try {
	    		CurrentGodskodItem.godsKodDialekt = GodskoderArrayList.get(iSelectedGodsKodItem).godsKodDialekt;
	    	} catch (Exception e) {
	    		Logger.log(tag, "hämtar alla godskoder", e, Logger.LogError);
	    	}
	    }
	    
	    // Only broadcasts with this action reach the receiver. The overload that takes flags
	    // exists from API 26, so older devices use the two-argument form.
	    IntentFilter intentFilter = new IntentFilter("com.client.MTRLMTRLPL_UPDATE");
	    cMtrlUpdateServiceReceiver = new MtrlUpdateServiceReceiver();
	    if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
	    	registerReceiver(cMtrlUpdateServiceReceiver,intentFilter, Context.RECEIVER_EXPORTED);
		} else {
			registerReceiver(cMtrlUpdateServiceReceiver, intentFilter);
		}
	    
	    super.onResume();
    }
	
	/**
	 * Reacts only to a "message" extra equal to "mtrlupd", ignoring case. It shows the material
	 * and place names from mpgk and builds a dialekt 4 task from mpgk's values, with tfk "0". It
	 * then lays out the row through createNewOrderRow(0), whose dialekt 4 branch does not use the
	 * position.
	 */
	public class MtrlUpdateServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Receiving broadcast intent
			String strData = intent.getStringExtra("message");
			if (strData != null) {
				if (strData.equalsIgnoreCase("mtrlupd")) {
					TextView tvMtrlPl = (TextView)findViewById(R.id.NewRowTvMtrlPl);
					tvMtrlPl.setText(mpgk.MatPlatsNamn);
					
					TextView tvMtrl = (TextView)findViewById(R.id.NewRowTvMtrl);
					tvMtrl.setText(mpgk.GodskNamn);
					
					CurrentGodskodItem = new GodskodItem();
					CurrentGodskodItem.godsKodNamn = mpgk.GodskNamn;
					CurrentGodskodItem.godsKodAbr = mpgk.GodskAbbr;
					CurrentGodskodItem.sortKodNamn = mpgk.SortNamn;
					// mpgk.SortKod must be an integer string; parseInt throws otherwise and the
					// layout steps below are skipped.
					CurrentGodskodItem.godsKodSortKod = Integer.parseInt(mpgk.SortKod);
					CurrentGodskodItem.godsKodTfk = "0";
					CurrentGodskodItem.godsKodDialekt = 4;

					Button btnAdd = (Button)findViewById(R.id.buttonAdd);
    				btnAdd.setVisibility(View.VISIBLE);
    				
    				// The three rows are shown and then hidden here, and createNewOrderRow sets
    				// all three again from the abbreviation, so their final visibility is decided
    				// there.
    				TableRow trTimmar = (TableRow)findViewById(R.id.TRNewOrderRowTimmar);
    				trTimmar.setVisibility(View.VISIBLE);
    				
    				TableRow trKilometer = (TableRow)findViewById(R.id.TRNewOrderKilometer);
    				trKilometer.setVisibility(View.VISIBLE);
    				
    				TableRow trMangd = (TableRow)findViewById(R.id.TRNewOrderMangd);
    				trMangd.setVisibility(View.VISIBLE);
    				
    				LinearLayout llChangeCTip = (LinearLayout)findViewById(R.id.NewRowChangeCtip);
    				llChangeCTip.setVisibility(View.GONE);
					
					trTimmar = (TableRow)findViewById(R.id.TRNewOrderRowTimmar);
    				trTimmar.setVisibility(View.GONE);
    				
    				trKilometer = (TableRow)findViewById(R.id.TRNewOrderKilometer);
    				trKilometer.setVisibility(View.GONE);
    				
    				trMangd = (TableRow)findViewById(R.id.TRNewOrderMangd);
    				trMangd.setVisibility(View.GONE);
    				
    				createNewOrderRow(0);
				}
			}
		}
	}
	
	
	/**
	 * Lays out the form again for the current task without rebuilding it. CurrentGodskodItem must
	 * already have dialekt 4, because any other dialekt makes createNewOrderRow(0) replace it with
	 * the first list entry.
	 */
	public void GrusOrder (){
		TextView tvMtrlPl = (TextView)findViewById(R.id.NewRowTvMtrlPl);
		TextView tvMtrl = (TextView)findViewById(R.id.NewRowTvMtrl);
		
		Button btnAdd = (Button)findViewById(R.id.buttonAdd);
		btnAdd.setVisibility(View.VISIBLE);
		
		TableRow trTimmar = (TableRow)findViewById(R.id.TRNewOrderRowTimmar);
		trTimmar.setVisibility(View.VISIBLE);
		
		TableRow trKilometer = (TableRow)findViewById(R.id.TRNewOrderKilometer);
		trKilometer.setVisibility(View.VISIBLE);
		
		TableRow trMangd = (TableRow)findViewById(R.id.TRNewOrderMangd);
		trMangd.setVisibility(View.VISIBLE);
		
		LinearLayout llChangeCTip = (LinearLayout)findViewById(R.id.NewRowChangeCtip);
		llChangeCTip.setVisibility(View.GONE);
		
		trTimmar = (TableRow)findViewById(R.id.TRNewOrderRowTimmar);
		trTimmar.setVisibility(View.GONE);
		
		trKilometer = (TableRow)findViewById(R.id.TRNewOrderKilometer);
		trKilometer.setVisibility(View.GONE);
		
		trMangd = (TableRow)findViewById(R.id.TRNewOrderMangd);
		trMangd.setVisibility(View.GONE);
		
		createNewOrderRow(0);
	}
	
	/**
	 * Sets both initial-selection flags before asking for a material and place for rowItem, the
	 * same steps as the spinner's material entry.
	 */
	public void onChangeMtrlClick(View v) {
		initialSelectMaterial = true;
		initialSelectMaterialPlats = true;
		getMaterialMaterialPlatsObject(rowItem);
	}
	
	
	/**
	 * Opens the order details for the same order before this screen finishes, so going back always
	 * lands on fresh details.
	 */
	@Override
	public void onBackPressed() {
		BackToOrderDetails();
		super.onBackPressed();
		finish();
	}
	
	private void BackToOrderDetails() {
		Intent RefreshOrders =  new Intent(this, OrderDetailsActivity.class);
		RefreshOrders.putExtra("ClickedOrder", ClickedOrder);
		startActivityForResult(RefreshOrders, 0);
	}
	
	/**
	 * The hardware menu key opens the same status popup as the more button.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			showPopUp();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public void onMoreClick(View v) {
		showPopUp();
	}
	
	/**
	 * Which steps are offered depends on OrderStatus: 22 gives three, 23 gives two, 24 gives one;
	 * any other status returns without showing a dialog. The first entry is preselected, so Ok
	 * always has a checked position.
	 */
	private void showPopUp() {
	  
		ArrayList<String> strPopUp = new ArrayList<String>();
		
		switch(OrderStatus) {
		case 22:
			strPopUp.add("Acceptera");
			strPopUp.add("Starta");
			strPopUp.add("Slutför");
			break;
		case 23:
			strPopUp.add("Starta");
			strPopUp.add("Slutför");
			break;
		case 24:
			strPopUp.add("Slutför");
			break;
		default:
			return;
		}
	 
		final String[] alternativ = new String[strPopUp.size()];
		
		for (int i = 0; i < strPopUp.size(); i++) {
			alternativ[i] = strPopUp.get(i);
		}
		
		new AlertDialog.Builder(this)
		.setSingleChoiceItems(alternativ, 0, null)
		.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			// Acceptera and Starta go through updateOrderStatus(int) with 23 and 24. Slutför calls
			// the six-argument overload with 25 directly and returns to the order details only
			// when validation passed with no warning and no littera error; otherwise showMessage
			// reports the result.
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				int selectedPosition = ((AlertDialog)dialog).getListView().getCheckedItemPosition();
				String valt = alternativ[selectedPosition];
				
				if (valt.equals("Acceptera")) {
					updateOrderStatus(23);
				} else if (valt.equals("Starta")) {
					updateOrderStatus(24);
				} else if (valt.equals("Slutför")) {
					ValidateObject validateobject = updateOrderStatus(25, ClickedOrder, OrderStatus, strEkrav, false, true);
					if (true == validateobject.validateOk) {
						if (true == !validateobject.validateWarning && !validateobject.validateLitteraError) {
							BackToOrderDetails();
						} else {
							showMessage(getApplicationContext());
						}
					} else {
						showMessage(getApplicationContext());
					}
				}
				
			}
		})
		.setNegativeButton("Avbryt", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
		}).show();
	}
	
	/**
	 * Delegates to the six-argument overload and shows a toast for the result. On success it
	 * checks the OrderStatus field, not newStatus. When that field is 25 it opens the full order
	 * list; otherwise it restarts this activity with the same order and category extras. The
	 * return value is always true.
	 */
	private boolean updateOrderStatus(int newStatus) {
		
		ValidateObject validateobject = updateOrderStatus(newStatus, ClickedOrder, OrderStatus, strEkrav, false, true);
		if (true == validateobject.validateOk) {
			if (true == !validateobject.validateWarning && !validateobject.validateLitteraError) {
				
				if (OrderStatus == 25) {
					makeImageToast(this, R.drawable.appen, "Tack för att du Utfört order: " + ClickedOrder, Toast.LENGTH_LONG).show();
					openAllOrdersListActivity(null);
				} else {
					makeImageToast(this, R.drawable.appen, "Tack för att du uppdaterar order: " + ClickedOrder, Toast.LENGTH_LONG).show();
				
					Intent RefreshNewOrderRow = new Intent(this, NewOrderRowActivity.class);
					RefreshNewOrderRow.putExtra("rowCount", rowCount);
					RefreshNewOrderRow.putExtra("ClickedOrder", ClickedOrder);
					RefreshNewOrderRow.putExtra("enhkat", enhKatRow1);
					RefreshNewOrderRow.putExtra("enhkatid", enhKatIdRow1);
					startActivityForResult(RefreshNewOrderRow, 0);
				}
			} else {
				makeImageToast(this, R.drawable.appen, "Gick ej att ändra status. Var god försök senare!", Toast.LENGTH_LONG).show();
			}
		} else {
			makeImageToast(this, R.drawable.appen, "Gick ej att ändra status. Var god försök senare!", Toast.LENGTH_LONG).show();
		}
		return true;
	}
	
	/**
	 * Fills the task spinner and returns the number of real choices: the tasks plus one when
	 * material links exist. For example, 3 tasks with links give 4, an array of 5 ("Välj
	 * uppdrag...", the material entry, then three tasks) and j = 2. With 0 the form is hidden and
	 * a toast is shown.
	 */
	private int getGodsKoder() {
		
		GodskoderArrayList = mDbHelper.fetchAllGodsKods(currentUser.VehicleId, currentUser.CustomerNumber, " AND godsKodDialekt != 4");
		
		// Sets bMatMatPlatsKopplingarexists, which decides here and in MyOnItemSelectedListener
		// whether position 1 is the material entry.
		checkIfMatMatPlatsKopplingarexists(rowItem);
		
		int iGodsKoder = 0;
		
    	if (true == bMatMatPlatsKopplingarexists) {
    		iGodsKoder = 1;
    	}
    	
		if (GodskoderArrayList != null) {
			iGodsKoder = iGodsKoder + GodskoderArrayList.size();
		}
	    
	    if (iGodsKoder > 0) {
    		// One slot more than iGodsKoder for the "Välj uppdrag..." prompt at index 0.
    		String strGodskoder[] = new String[iGodsKoder + 1];
    		strGodskoder[0] = "Välj uppdrag...";
    		
    		int j = 1;
    		
    		if (true == bMatMatPlatsKopplingarexists) {
    			strGodskoder[1] = "Välj Material - Materialplats...";
    			j = 2;
    		}
    		
    		int i = 0;
    		if (GodskoderArrayList != null) {
    			for (GodskodItem cgi : GodskoderArrayList) {
					String strName = cgi.godsKodNamn + " (" + cgi.godsKodAbr + ")";
					strGodskoder[i + j] = strName;
					i++;
				}
    		}
    		
		    spGodskod = (Spinner)findViewById(R.id.spinneruppdrag);
		    ArrayAdapter<String> adapterGodskod = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, strGodskoder);
		    adapterGodskod.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		    
		    spGodskod.setAdapter(adapterGodskod);
		    // Restores the previous pick by adding the prompt offset back, for example task index
		    // 1 with j = 2 selects position 3. Without a previous pick the prompt is selected.
		    spGodskod.setSelection(bGodsKodSelected ? iSelectedGodsKodItem + j : 0);
		    spGodskod.setOnItemSelectedListener(new MyOnItemSelectedListener());
		    
    		LinearLayout llEnhKat = (LinearLayout)findViewById(R.id.LLNewOrderRowEnhKat);
			llEnhKat.setVisibility(View.VISIBLE);
	    } else {
	    	makeImageToast(this, R.drawable.appen, "Godskoder saknas!", Toast.LENGTH_LONG).show();
	    	Button btnAdd = (Button)findViewById(R.id.buttonAdd);
			btnAdd.setVisibility(View.GONE);
			
			LinearLayout llChangeMtrl = (LinearLayout)findViewById(R.id.LLNewOrderRowChangeMtrl);
			llChangeMtrl.setVisibility(View.GONE);
			
			LinearLayout llChangeCTip = (LinearLayout)findViewById(R.id.NewRowChangeCtip);
			llChangeCTip.setVisibility(View.GONE);
			
			TableRow trTimmar = (TableRow)findViewById(R.id.TRNewOrderRowTimmar);
			trTimmar.setVisibility(View.GONE);
			
			TableRow trKilometer = (TableRow)findViewById(R.id.TRNewOrderKilometer);
			trKilometer.setVisibility(View.GONE);
			
			TableRow trMangd = (TableRow)findViewById(R.id.TRNewOrderMangd);
			trMangd.setVisibility(View.GONE);
			
			LinearLayout llBesk = (LinearLayout)findViewById(R.id.LLNewOrderBeskrivning);
			llBesk.setVisibility(View.GONE);
			
			LinearLayout llEnhKat = (LinearLayout)findViewById(R.id.LLNewOrderRowEnhKat);
			llEnhKat.setVisibility(View.GONE);
	    }
	    return iGodsKoder;
	}

	/**
	 * Builds the unit category spinner from the pushed categories and preselects the current one.
	 * When the current id is not among the pushed data, one extra slot at the end holds it and is
	 * selected. For example, 2 rows plus the current id give 3 entries with index 2 selected. With
	 * no rows at all the list holds only the current category.
	 */
	private void fordonsTyp() {
		
		boolean bEnhKatExists = mDbHelper.checkIfEnhKatExistsInPushData(currentUser.VehicleId, currentUser.CustomerNumber, enhKatIdRow1);
		
		Cursor c = mDbHelper.fetchAllEnhetskategori(currentUser.VehicleId, currentUser.CustomerNumber);
		int iCount = 0;
		if (c != null) {
			iCount = c.getCount();
		}
		
		if(iCount > 0) {
			c.moveToFirst();
			
			if (false == bEnhKatExists) {
				iCount = iCount + 1;
			}
			
			strFTypNamn = new String[iCount];
			strFTypId = new int[iCount];
			
			int a = 0;
			
			int enhKat = c.getColumnIndex("t_rader_enh_kat");
	    	int enhKatText = c.getColumnIndex("t_avr_enhkat_text");
			
	    	while(!c.isAfterLast()) {
	    		strFTypId[a] = c.getInt(enhKat);
	    		strFTypNamn[a] = c.getString(enhKatText);
	    		// When the id appears more than once, the last match becomes the selection.
	    		if (strFTypId[a] == enhKatIdRow1) {
	    			iFTypSelected = a;
	    		}
	    		a++;
	    		c.moveToNext();
	    	}
	    	c.close();
	    	
	    	if (false == bEnhKatExists) {
	    		strFTypId[iCount - 1] = enhKatIdRow1;
	    		strFTypNamn[iCount - 1] = enhKatRow1;
	    		iFTypSelected = iCount - 1;
	    	}
		} else {
			if (c != null) {
				c.close();
			}
			iFTypSelected = 0;
			strFTypNamn = new String[1];
			strFTypId = new int[1];
			strFTypId[0] = enhKatIdRow1;
	    	strFTypNamn[0] = enhKatRow1;
		}
		
		Spinner FordonsTyp = (Spinner)findViewById(R.id.SpNewOrderEnhKat);
		FordonsTypArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, strFTypNamn);
		FordonsTypArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	 
		FordonsTyp.setAdapter(FordonsTypArrayAdapter);
		FordonsTyp.setSelection(iFTypSelected);
		FordonsTyp.setOnItemSelectedListener(new FordonsTypSelectedListener());
	}
	
	/**
	 * Copies the picked name and id into enhKatRow1 and enhKatIdRow1, which onAddClick sends as
	 * OENHETKATR and stores as CarType.
	 */
	public class FordonsTypSelectedListener implements AdapterView.OnItemSelectedListener {
	    @Override
	    public void onItemSelected(AdapterView<?> parent, 
	            View view, int pos, long id) {
	    		iFTypSelected = pos;
	    		enhKatRow1 = strFTypNamn[iFTypSelected];
	    		enhKatIdRow1 = strFTypId[iFTypSelected];
	    }

	    @Override
	    public void onNothingSelected(AdapterView<?> parent) {
	      // Do nothing.
	    }
	}

	/**
	 * Loads names and zones for the CTip spinner into the parallel arrays. It returns true only
	 * when at least one row was read. On an empty result the arrays keep their earlier contents.
	 */
	private boolean getBearbetningsPlatser() {
		
		boolean bSuccess = false;
	    Cursor cBearbPl = mDbHelper.fetchAllCTip(currentUser.VehicleId, currentUser.CustomerNumber);
	    
	    int iCount = 0;
		if (cBearbPl != null) {
			iCount = cBearbPl.getCount();
		}
		
	    if(iCount > 0) {
	    	cBearbPl.moveToFirst();
	    	strCTipNamn = new String[iCount];
	    	strCTipZon = new String[iCount];
	    	
	    	int ctipnamn = cBearbPl.getColumnIndex("ctipnamn");
	    	int ctipzon = cBearbPl.getColumnIndex("ctipzon");
	    	
	    	int a = 0;
	    	while(!cBearbPl.isAfterLast()) {
		    	strCTipNamn[a] = cBearbPl.getString(ctipnamn);
		    	strCTipZon[a] = cBearbPl.getString(ctipzon);
		    	bSuccess = true;
		    	a++;
		    	cBearbPl.moveToNext();
	    	}
	    }
	    if (cBearbPl != null) {
	    	cBearbPl.close();
	    }
	    return bSuccess;
	}
	
	/**
	 * Needs strCTipNamn to be filled, so it is only called after getBearbetningsPlatser returned
	 * true. The listener builds the content spinner for each place that gets selected.
	 */
	public void CreateBearbPlSpinner () {
		spBearbpl = (Spinner)findViewById(R.id.SpinnnerNewRowBearb);
		BearbArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, strCTipNamn);
		BearbArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
 
		spBearbpl.setAdapter(BearbArrayAdapter);
		spBearbpl.setSelection(iCtipSelected);
		spBearbpl.setOnItemSelectedListener(new BearbPlSelectedListener());
	}
	
	/**
	 * Storing the position before CreateCinnehSpinner matters, because getCInneh reads the zone at
	 * iCtipSelected.
	 */
	public class BearbPlSelectedListener implements AdapterView.OnItemSelectedListener {
	    @Override
	    public void onItemSelected(AdapterView<?> parent, 
	            View view, int pos, long id) {
	    		iCtipSelected = pos;
	    		CreateCinnehSpinner();
	    }

	    @Override
	    public void onNothingSelected(AdapterView<?> parent) {
	      // Do nothing.
	    }
	}
	
	/**
	 * Rebuilds the content spinner for the selected place. The arrays are cleared first, because
	 * getCInneh only assigns them when it finds rows and old content would otherwise remain. Add
	 * is enabled only when content exists; otherwise a single "Innehåll saknas" entry is shown and
	 * Add is disabled.
	 */
	public void CreateCinnehSpinner () {
		strCInneh = null;
		strCInnehBesk = null;
		strCInnehVisible = null;
		
		getCInneh();
		
		Button btnAdd = (Button)findViewById(R.id.buttonAdd);
		spCinneh = (Spinner)findViewById(R.id.SpinnerNewRowCinneh);
		if (strCInnehBesk != null && strCInnehBesk.length > 0) {
			btnAdd.setEnabled(true);
			CinnehArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, strCInnehVisible);	
		} else {
			makeImageToast(getApplicationContext(), R.drawable.appen, "Innehåll saknas för vald bearbetningsplats", Toast.LENGTH_LONG).show();
			
			btnAdd.setEnabled(false);
			String[] strNoContent = { "Innehåll saknas" };
			CinnehArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, strNoContent);
		}
		CinnehArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
 
		spCinneh.setAdapter(CinnehArrayAdapter);
		// Keeps the earlier content choice only when it fits the new list, for example index 5
		// with 3 entries falls back to 0.
		if (strCInnehBesk != null && strCInnehBesk.length > iCInnehSelected) {
			spCinneh.setSelection(iCInnehSelected);	
		} else {
			spCinneh.setSelection(0);
		}
		spCinneh.setOnItemSelectedListener(new CinnehSelectedListener());
	}
	
	/**
	 * The position is used as the index into the content arrays, which only holds while real
	 * content is listed.
	 */
	public class CinnehSelectedListener implements AdapterView.OnItemSelectedListener {
	    @Override
	    public void onItemSelected(AdapterView<?> parent, 
	            View view, int pos, long id) {
	    		iCInnehSelected = pos;
	    }

	    @Override
	    public void onNothingSelected(AdapterView<?> parent) {
	      // Do nothing.
	    }
	}
	
	/**
	 * For company "F0" all fractions are loaded and read from the containerid and containerbesk
	 * columns. Other companies get the fractions for the selected place's zone, read from ctiplass
	 * and ctiplassbesk. Each visible entry is the description followed by the id in brackets, for
	 * example "X (12)". Returns true when at least one row was read.
	 */
	private boolean getCInneh() {
	    
		boolean bSuccess = false;

		Cursor cGetInneh;
		if (currentUser.CurrentCompany.equalsIgnoreCase("F0")) {
			cGetInneh = mDbHelper.fetchAllFraktions(currentUser.VehicleId, currentUser.CustomerNumber);
		} else {
			cGetInneh = mDbHelper.getFraktionForCTip(strCTipZon[iCtipSelected], currentUser.VehicleId, currentUser.CustomerNumber);
		}
		
		int iCount = 0;
		if (cGetInneh != null) {
			iCount = cGetInneh.getCount();
		}
		if(iCount > 0) {
	    	cGetInneh.moveToFirst();
	    	strCInneh = new String[iCount];
	    	strCInnehBesk = new String[iCount];
	    	strCInnehVisible = new String[iCount];
	    	
	    	int containerid;
	    	int containerbesk;
	    	
	    	if (currentUser.CurrentCompany.equalsIgnoreCase("F0")) {
	    		containerid = cGetInneh.getColumnIndex("containerid");
    			containerbesk = cGetInneh.getColumnIndex("containerbesk");
	    	} else {
	    		containerid = cGetInneh.getColumnIndex("ctiplass");
				containerbesk = cGetInneh.getColumnIndex("ctiplassbesk");
	    	}
	    	
	    	int a = 0;
	    	while(!cGetInneh.isAfterLast()) {
		    	strCInneh[a] = cGetInneh.getString(containerid);
		    	strCInnehBesk[a] = cGetInneh.getString(containerbesk);
		    	strCInnehVisible[a] = strCInnehBesk[a] + " (" + strCInneh[a] + ")";
		    	bSuccess = true;
		    	a++;
			    cGetInneh.moveToNext();
	    	}
	    }
		if (cGetInneh != null) {
			cGetInneh.close();
		}
		return bSuccess;
	}
	
	Spinner spGodskod;
	Spinner spBearbpl;
    Spinner spCinneh;
    
    ArrayAdapter<String> BearbArrayAdapter;
    ArrayAdapter<String> CinnehArrayAdapter;
    ArrayAdapter<String> FordonsTypArrayAdapter;
    	
	/**
	 * Decides by the selected text rather than the position. The prompt hides Add and the CTip
	 * block. The material entry resets the spinner to the prompt, which calls this listener again
	 * with the prompt text, and asks for a material and place. Any other entry maps the position
	 * back to a list index and lays out the row.
	 */
	public class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			Spinner spGodskod = (Spinner)findViewById(R.id.spinneruppdrag);
			String GodskodText = spGodskod.getSelectedItem().toString();
			
			if (GodskodText.equalsIgnoreCase("Välj uppdrag...")) {
				bGodsKodSelected = false;
				Button btnAdd = (Button)findViewById(R.id.buttonAdd);
				btnAdd.setVisibility(View.GONE);
				
				LinearLayout llChangeCTip = (LinearLayout)findViewById(R.id.NewRowChangeCtip);
				llChangeCTip.setVisibility(View.GONE);
				
			} else if (GodskodText.equalsIgnoreCase("Välj Material - Materialplats...")) {
				initialSelectMaterial = true;
				initialSelectMaterialPlats = true;
				spGodskod.setSelection(0);
				// A dialekt 4 task is already active, so GrusOrder lays out its form again before
				// the new material lookup.
				if (CurrentGodskodItem != null && CurrentGodskodItem.godsKodDialekt == 4) {
					GrusOrder ();
				}
				getMaterialMaterialPlatsObject(rowItem);
			} else {
				Button btnAdd = (Button)findViewById(R.id.buttonAdd);
				btnAdd.setVisibility(View.VISIBLE);
				
				int j = 1;
				if (true == bMatMatPlatsKopplingarexists) {
	    			j = 2;
	    		}
				// Removes the prompt offset, for example position 3 with j = 2 gives task index 1.
				iSelectedGodsKodItem = pos - j;
				bGodsKodSelected = true;
				CurrentGodskodItem = GodskoderArrayList.get(iSelectedGodsKodItem);
				createNewOrderRow(pos - j);
			}
		}

	    @Override
	    public void onNothingSelected(AdapterView<?> parent) {
	      // Do nothing.
	    }
	}

	/**
	 * Shapes the form for CurrentGodskodItem. Dialekt 4 hides zones, skrymme, description and
	 * from, shows the material change, and ignores pos. Any other dialekt replaces
	 * CurrentGodskodItem with the list entry at pos, shows skrymme only for dialekt 2, and shows
	 * zones only when bShowZonOd is set and dialekt is 0 or 2. The abbreviation then selects the
	 * TIP or the regular field set.
	 */
	public void createNewOrderRow(int pos) {
			
	    TableRow kilometer = (TableRow)findViewById(R.id.TRNewOrderKilometer);
	    TableRow timmar = (TableRow)findViewById(R.id.TRNewOrderRowTimmar);
	    TableRow mangd = (TableRow)findViewById(R.id.TRNewOrderMangd);
    	
	    TableRow trFromLoc = (TableRow)findViewById(R.id.TRNewRowTvFrom);
	    trFromLoc.setVisibility(View.VISIBLE);
	    TableRow trFromZon = (TableRow)findViewById(R.id.TRNewRowFromZon);
	    TableRow trToZon = (TableRow)findViewById(R.id.TRNewRowToZon);
	    
	    LinearLayout llNewRowTipStuff = (LinearLayout)findViewById(R.id.NewRowChangeCtip);
	    LinearLayout llSkrymme = (LinearLayout)findViewById(R.id.LLNewOrderRowSkrymme);
	    LinearLayout llChangeMtrl = (LinearLayout)findViewById(R.id.LLNewOrderRowChangeMtrl);
	    
	    TableRow trToLoc = (TableRow)findViewById(R.id.TRNewRowTvTo);
	    
	    LinearLayout llBesk = (LinearLayout)findViewById(R.id.LLNewOrderBeskrivning);
	    llBesk.setVisibility(View.VISIBLE);
	    
	    TextView tvBesk = (TextView)findViewById(R.id.tvUppdragLabel);
	    tvBesk.setVisibility(View.VISIBLE);
	    
	    llChangeMtrl.setVisibility(View.GONE);
	    // Skrymme values typed for an earlier task are not sent unless the dialog is confirmed
	    // again for this one.
	    changeSkrymme = false;
    	
    	if (CurrentGodskodItem.godsKodDialekt == 4) {
    		llSkrymme.setVisibility(View.GONE);
    		trFromZon.setVisibility(View.GONE);
    		trToZon.setVisibility(View.GONE);
    		llChangeMtrl.setVisibility(View.VISIBLE);
    		
    		tvBesk.setVisibility(View.GONE);
    	    llBesk.setVisibility(View.GONE);
    		
    		try {
    			EditText etOrderRowFrom = ((EditText)findViewById(R.id.etNewOrderRowFrom));
    			etOrderRowFrom.setText("");
			} catch (Exception e) {
				Logger.log(tag, "etNewOrderRowFrom", e, Logger.LogError);
			}
    		
    		trFromLoc.setVisibility(View.GONE);
        } else {
        	CurrentGodskodItem = GodskoderArrayList.get(pos);
        	
        	if (CurrentGodskodItem.godsKodDialekt == 2) {
    			llSkrymme.setVisibility(View.VISIBLE);
    		} else {
    			llSkrymme.setVisibility(View.GONE);
    		}
    		
        	if (true == bShowZonOd && (CurrentGodskodItem.godsKodDialekt == 0 || CurrentGodskodItem.godsKodDialekt == 2)) {
        		trFromZon.setVisibility(View.VISIBLE);
        		trToZon.setVisibility(View.VISIBLE);
        		
        		EditText etOrderRowFromZon = ((EditText)findViewById(R.id.etNewOrderRowFromZon));
        		// The zone fields are prefilled from the last existing row, which onResume copied
        		// into rowItem.
        		etOrderRowFromZon.setText(rowItem.ZonFrom);
        		
        		EditText etOrderRowToZon = ((EditText)findViewById(R.id.etNewOrderRowToZon));
        		etOrderRowToZon.setText(rowItem.ZonTo);
        	} else {
        		trFromZon.setVisibility(View.GONE);
        		trToZon.setVisibility(View.GONE);
        	}
        	
        	trToLoc.setVisibility(View.VISIBLE);
        	trFromLoc.setVisibility(View.VISIBLE);
        	
        }
	    
    	Button btnAdd = (Button)findViewById(R.id.buttonAdd);
    	// Add starts disabled; the regular branch enables it at once, while in the TIP branch only
    	// CreateCinnehSpinner enables it once content exists.
    	btnAdd.setEnabled(false);
	    
	    String Abbr = CurrentGodskodItem.godsKodAbr;
	    // Only the first three characters are compared, case-insensitively, so "TIPX" counts as
	    // TIP; a shorter abbreviation such as "TI" is kept whole and never matches.
	    if (Abbr.length() >= 3) {
	    	Abbr = Abbr.substring(0, 3);
	    }
	    if (Abbr.equalsIgnoreCase("TIP")) {
	    	
	    	// When no places are found the CTip spinner keeps its earlier adapter, if any, and Add
	    	// stays disabled.
	    	if (true == getBearbetningsPlatser()) {
	    		CreateBearbPlSpinner();
	    	}
	    	
	    	kilometer.setVisibility(View.GONE);
	    	timmar.setVisibility(View.GONE);
	    	trFromLoc.setVisibility(View.GONE);
	    	trToLoc.setVisibility(View.GONE);
	    	mangd.setVisibility(View.VISIBLE);
	    	llNewRowTipStuff.setVisibility(View.VISIBLE);
	    	
	    	try {
	    		EditText etOrderRowFrom = ((EditText)findViewById(R.id.etNewOrderRowFrom));
    			etOrderRowFrom.setText("");
    			
    			EditText etOrderRowTo = ((EditText)findViewById(R.id.etNewOrderRowTo));
    			etOrderRowTo.setText("");
			} catch (Exception e) {
				Logger.log(tag, "TIP", e, Logger.LogError);
			}
	    	
	    } else {
	    	btnAdd.setEnabled(true);
	    	// Tasks with tfk "115" take no amount field; onAddClick then sends the hours as the
	    	// amount.
	    	if (CurrentGodskodItem.godsKodTfk.equalsIgnoreCase("115")) {
	    		mangd.setVisibility(View.GONE);
	    	} else {
	    		mangd.setVisibility(View.VISIBLE);
	    	}
	    	
	    	kilometer.setVisibility(View.VISIBLE);
	    	timmar.setVisibility(View.VISIBLE);
	    	llNewRowTipStuff.setVisibility(View.GONE);

	    }
	    
	    TextView tvMangd = (TextView)findViewById(R.id.tvNewOrderMangd);
	    // The amount label names the task's sort unit.
	    tvMangd.setText("Mängd(" + CurrentGodskodItem.sortKodNamn + "):");
	}
	
	/**
	 * Builds a dialog in code with ten decimal fields in five rows, each starting at "0.0". The
	 * dialog cannot be dismissed by back or an outside tap, only by its buttons. Confirming writes
	 * every field into rowItem and sets changeSkrymme, while Avbryt leaves rowItem and
	 * changeSkrymme unchanged.
	 */
	public void onNewOrderRowSkrymmeClick(View v) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setTitle("Ändra skrymme");
		
		// The views are built with the application context rather than the activity.
		Context mContext = getApplicationContext();
	    LinearLayout layout = new LinearLayout(mContext);
	    layout.setOrientation(LinearLayout.VERTICAL);
	    
	    LinearLayout llTon = new LinearLayout(mContext);
	    llTon.setOrientation(LinearLayout.HORIZONTAL);
	    
	    TextView tvTon = new TextView(mContext);
	    tvTon.setPadding(5, 0, 0, 0);
	    tvTon.setText("Vikt(Ton):");
	    
	    // Widths are given in dp and converted to pixels for this screen, for example 70 dp at
	    // density 2.0 becomes 140 px.
	    int descriptionTextMaxWidth = (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 70, getResources().getDisplayMetrics() );
	    int descriptionEditTextMaxWidth = (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 75, getResources().getDisplayMetrics() );
	    int descriptionTextMaxWidth2 = (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics() );

	    tvTon.setWidth(descriptionTextMaxWidth);
	    final EditText etTon = new EditText(mContext);
	    etTon.setSingleLine();
	    etTon.setSelectAllOnFocus(true);
	    etTon.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
	    
		etTon.setWidth(descriptionEditTextMaxWidth);
		etTon.setText(Double.toString(0));
		
		TextView tvm3 = new TextView(mContext);
		tvm3.setPadding(5, 0, 0, 0);
		tvm3.setText("M3:");
		tvm3.setWidth(descriptionTextMaxWidth2);
		
		final EditText etm3 = new EditText(mContext);
		etm3.setSingleLine();
		etm3.setSelectAllOnFocus(true);
		etm3.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		etm3.setWidth(descriptionEditTextMaxWidth);
		etm3.setText(Double.toString(0));
	    
		llTon.addView(tvTon);
		llTon.addView(etTon);
		llTon.addView(tvm3);
		llTon.addView(etm3);
	    
	    LinearLayout llFlm = new LinearLayout(mContext);
	    llFlm.setOrientation(LinearLayout.HORIZONTAL);
	    
	    TextView tvFlm = new TextView(mContext);
	    tvFlm.setPadding(5, 0, 0, 0);
	    tvFlm.setText("Flm:");
	    tvFlm.setWidth(descriptionTextMaxWidth);
	    
	    final EditText etFlm = new EditText(mContext);
	    etFlm.setSingleLine();
	    etFlm.setSelectAllOnFocus(true);
	    etFlm.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
	    etFlm.setWidth(descriptionEditTextMaxWidth);
	    etFlm.setText(Double.toString(0));
	    
	    TextView tvPall = new TextView(mContext);
	    tvPall.setPadding(5, 0, 0, 0);
	    tvPall.setText("Pall:");
	    tvPall.setWidth(descriptionTextMaxWidth2);
	    
	    final EditText etPall = new EditText(mContext);
	    etPall.setSingleLine();
	    etPall.setSelectAllOnFocus(true);
	    etPall.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
	    etPall.setWidth(descriptionEditTextMaxWidth);
	    etPall.setText(Double.toString(0));
	    
	    llFlm.addView(tvFlm);
	    llFlm.addView(etFlm);
	    llFlm.addView(tvPall);
	    llFlm.addView(etPall);
	    
	    LinearLayout llRc = new LinearLayout(mContext);
	    llRc.setOrientation(LinearLayout.HORIZONTAL);
	    
	    TextView tvRc = new TextView(mContext);
	    tvRc.setPadding(5, 0, 0, 0);
	    tvRc.setText("Rc:");
	    tvRc.setWidth(descriptionTextMaxWidth);
	    
	    final EditText etRc = new EditText(mContext);
	    etRc.setSingleLine();
	    etRc.setSelectAllOnFocus(true);
	    etRc.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
	    etRc.setWidth(descriptionEditTextMaxWidth);
	    etRc.setText(Double.toString(0));
	    
	    TextView tvKolli = new TextView(mContext);
	    tvKolli.setPadding(5, 0, 0, 0);
	    tvKolli.setText("Kolli:");
	    tvKolli.setWidth(descriptionTextMaxWidth2);
	    
	    final EditText etKolli = new EditText(mContext);
	    etKolli.setSingleLine();
	    etKolli.setSelectAllOnFocus(true);
	    etKolli.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
	    etKolli.setWidth(descriptionEditTextMaxWidth);
	    etKolli.setText(Double.toString(0));
	    
	    llRc.addView(tvRc);
	    llRc.addView(etRc);
	    llRc.addView(tvKolli);
	    llRc.addView(etKolli);
	    
	    LinearLayout llPallPl = new LinearLayout(mContext);
	    llPallPl.setOrientation(LinearLayout.HORIZONTAL);
	    
	    TextView tvPallPl = new TextView(mContext);
	    tvPallPl.setPadding(5, 0, 0, 0);
	    tvPallPl.setText("Pallpl:");
	    tvPallPl.setWidth(descriptionTextMaxWidth);
	    
	    final EditText etPallPl = new EditText(mContext);
	    etPallPl.setSingleLine();
	    etPallPl.setSelectAllOnFocus(true);
	    etPallPl.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
	    etPallPl.setWidth(descriptionEditTextMaxWidth);
	    etPallPl.setText(Double.toString(0));
	    
	    
	    TextView tvLangd = new TextView(mContext);
	    tvLangd.setPadding(5, 0, 0, 0);
	    tvLangd.setText("Längd:");
	    tvLangd.setWidth(descriptionTextMaxWidth2);
	    
	    final EditText etLangd = new EditText(mContext);
	    etLangd.setSingleLine();
	    etLangd.setSelectAllOnFocus(true);
	    etLangd.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
	    etLangd.setWidth(descriptionEditTextMaxWidth);
	    etLangd.setText(Double.toString(0));
	    
	    llPallPl.addView(tvPallPl);
	    llPallPl.addView(etPallPl);
	    llPallPl.addView(tvLangd);
	    llPallPl.addView(etLangd);
	    
	    LinearLayout llBredd = new LinearLayout(mContext);
	    llBredd.setOrientation(LinearLayout.HORIZONTAL);
	    
	    TextView tvBredd = new TextView(mContext);
	    tvBredd.setPadding(5, 0, 0, 0);
	    tvBredd.setText("Bredd:");
	    tvBredd.setWidth(descriptionTextMaxWidth);
	    
	    final EditText etBredd = new EditText(mContext);
	    etBredd.setSingleLine();
	    etBredd.setSelectAllOnFocus(true);
	    etBredd.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
	    etBredd.setWidth(descriptionEditTextMaxWidth);
	    etBredd.setText(Double.toString(0));
	    
	    TextView tvHojd = new TextView(mContext);
	    tvHojd.setPadding(5, 0, 0, 0);
	    tvHojd.setText("Höjd:");
	    tvHojd.setWidth(descriptionTextMaxWidth2);
	    
	    final EditText etHojd = new EditText(mContext);
	    etHojd.setSingleLine();
	    etHojd.setSelectAllOnFocus(true);
	    etHojd.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
	    etHojd.setWidth(descriptionEditTextMaxWidth);
	    etHojd.setText(Double.toString(0));
	    
	    llBredd.addView(tvBredd);
	    llBredd.addView(etBredd);
	    llBredd.addView(tvHojd);
	    llBredd.addView(etHojd);
    	
	    layout.addView(llTon);
    	layout.addView(llFlm);
    	layout.addView(llRc);
    	layout.addView(llPallPl);
    	layout.addView(llBredd);
    	
    	builder.setView(layout);
	    
    	builder.setPositiveButton("Lägg till", new DialogInterface.OnClickListener() {
		   
    		@Override
    		public void onClick(DialogInterface dialog, int whichButton) {
		    	// Each field is parsed on its own. An empty field gives 0, and text that does not
		    	// parse shows a toast and sets only that field to 0, so the other fields still
		    	// take their values.
		    	try {
		    		String work = etTon.getText().toString();
			    	if (work.length() > 0) {
			    		rowItem.vikt = Double.parseDouble(work);  
			    	} else {
			    		rowItem.vikt = 0.;
			    	}
		    	} catch (Exception e) {
		    		makeImageToast(getApplicationContext(), R.drawable.appen, "Felaktigt värde inmatat för Vikt(Ton), ingen ändring gjord!", Toast.LENGTH_LONG).show();
		    		rowItem.vikt = 0.;
		    	}
		    	
		    	try {
		    		String work = etm3.getText().toString();
			    	if (work.length() > 0) {
			    		rowItem.m3 = Double.parseDouble(work);  
			    	} else {
			    		rowItem.m3 = 0.;
			    	}
		    	} catch (Exception e) {
		    		makeImageToast(getApplicationContext(), R.drawable.appen, "Felaktigt värde inmatat för m3, ingen ändring gjord!", Toast.LENGTH_LONG).show();
		    		rowItem.m3 = 0.;
		    	}
		    	
		    	try {
		    		String work = etFlm.getText().toString();
			    	if (work.length() > 0) {
			    		rowItem.flm = Double.parseDouble(work);
			    	} else {
			    		rowItem.flm = 0.;
			    	}
		    	} catch (Exception e) {
		    		makeImageToast(getApplicationContext(), R.drawable.appen, "Felaktigt värde inmatat för flakmeter, ingen ändring gjord!", Toast.LENGTH_LONG).show();
		    		rowItem.flm = 0.;
		    	}
		    	
		    	try {
		    		String work = etPall.getText().toString();
			    	if (work.length() > 0) {
			    		rowItem.pall = Double.parseDouble(work);
			    	} else {
			    		rowItem.pall = 0.;
			    	}
		    	} catch (Exception e) {
		    		makeImageToast(getApplicationContext(), R.drawable.appen, "Felaktigt värde inmatat för pall, ingen ändring gjord!", Toast.LENGTH_LONG).show();
		    		rowItem.pall = 0.;
		    	}
		    	
		    	try {
		    		String work = etRc.getText().toString();
			    	if (work.length() > 0) {
			    		rowItem.rc = Double.parseDouble(work);  
			    	} else {
			    		rowItem.rc = 0.;
			    	}
		    	} catch (Exception e) {
		    		makeImageToast(getApplicationContext(), R.drawable.appen, "Felaktigt värde inmatat för rullcontainer, ingen ändring gjord!", Toast.LENGTH_LONG).show();
		    		rowItem.rc = 0.;
		    	}
		    	
		    	try {
		    		String work = etKolli.getText().toString();
			    	if (work.length() > 0) {
			    		rowItem.kolli = Double.parseDouble(work);  
			    	} else {
			    		rowItem.kolli = 0.;
			    	}
		    	} catch (Exception e) {
		    		makeImageToast(getApplicationContext(), R.drawable.appen, "Felaktigt värde inmatat för kolli, ingen ändring gjord!", Toast.LENGTH_LONG).show();
		    		rowItem.kolli = 0.;
		    	}
		    	
		    	try {
		    		String work = etPallPl.getText().toString();
			    	if (work.length() > 0) {
			    		rowItem.pallpl = Double.parseDouble(work);  
			    	} else {
			    		rowItem.pallpl = 0.;
			    	}
		    	} catch (Exception e) {
		    		makeImageToast(getApplicationContext(), R.drawable.appen, "Felaktigt värde inmatat för pallplats, ingen ändring gjord!", Toast.LENGTH_LONG).show();
		    		rowItem.pallpl = 0.;
		    	}
		    	
		    	try {
		    		String work = etLangd.getText().toString();
			    	if (work.length() > 0) {
			    		rowItem.langd = Double.parseDouble(work);  
			    	} else {
			    		rowItem.langd = 0.;
			    	}
		    	} catch (Exception e) {
		    		makeImageToast(getApplicationContext(), R.drawable.appen, "Felaktigt värde inmatat för längd, ingen ändring gjord!", Toast.LENGTH_LONG).show();
		    		rowItem.langd = 0.;
		    	}
		    	
		    	try {
		    		String work = etBredd.getText().toString();
			    	if (work.length() > 0) {
			    		rowItem.bredd = Double.parseDouble(work);  
			    	} else {
			    		rowItem.bredd = 0.;
			    	}
		    	} catch (Exception e) {
		    		makeImageToast(getApplicationContext(), R.drawable.appen, "Felaktigt värde inmatat för bredd, ingen ändring gjord!", Toast.LENGTH_LONG).show();
		    		rowItem.bredd = 0.;
		    	}
		    	
		    	try {
		    		String work = etHojd.getText().toString();
			    	if (work.length() > 0) {
			    		rowItem.hojd = Double.parseDouble(work);  
			    	} else {
			    		rowItem.hojd = 0.;
			    	}
		    	} catch (Exception e) {
		    		makeImageToast(getApplicationContext(), R.drawable.appen, "Felaktigt värde inmatat för höjd, ingen ändring gjord!", Toast.LENGTH_LONG).show();
		    		rowItem.hojd = 0.;
		    	}
		    	
		    	// Set even when every value is 0; onAddClick sends only the values above 0.
		    	changeSkrymme = true;
		    	
		    	Button btnSkrymme = (Button)findViewById(R.id.btnNewOrderRowSkrymme);
		    	// The button shows the summary in rowItem.rowSkrymme, rendered from HTML, only
		    	// when checkSkrymme reports true.
		    	if (true == rowItem.checkSkrymme()) {
		    		btnSkrymme.setText(Html.fromHtml(rowItem.rowSkrymme));
		    	} else {
		    		btnSkrymme.setText("Lägg till skrymme");
		    	}
		    	
		    	
		    }
		});
		builder.setNegativeButton("Avbryt", new DialogInterface.OnClickListener() {

		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		    }
		});

		builder.show();
	}
	
	/**
	 * Null or blank text gives 0; anything else goes to Double.parseDouble, which ignores
	 * surrounding whitespace and throws NumberFormatException on non-numeric text, for example "
	 * 2.5" gives 2.5.
	 */
	private double parseDoubleOrZero(String value) {
		if (value == null || value.trim().length() == 0) {
			return 0.;
		}
		return Double.parseDouble(value);
	}
	
	/**
	 * Opens the order details for this order without finishing this screen.
	 */
	public void onCancelClick(View v) {
		Intent intent = new Intent(v.getContext(), OrderDetailsActivity.class);
		intent.putExtra("ClickedOrder", ClickedOrder);
	    startActivityForResult(intent, 0);
	}
	
	/**
	 * Builds an XML102 message with a header (vehicle, order, timestamp and an optional position)
	 * and one ORDERRAD whose elements depend on the task. It queues the message with
	 * createUpdateRow and, for real orders, logs it and sends the queued updates. It then stores a
	 * SuperOrderItem copy and, when that succeeds, asks whether to add another row.
	 */
	public void onAddClick(View v) {
    	
    	SuperOrderItem superOrder = new SuperOrderItem();
    	
    	StringBuilder orderBody = new StringBuilder();
    	orderBody.append("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
    	orderBody.append("<XML102><ORDERHEAD>");
    	orderBody.append("<FORMAT>TDX102</FORMAT><VERSION>001</VERSION>");
        orderBody.append("<OENHET>").append(currentUser.VehicleId).append("</OENHET>");
        orderBody.append("<ORDERNR>").append(ClickedOrder).append("</ORDERNR>");
        orderBody.append("<OTIMESTAMP>").append(stringHelper.GetTimeStamp()).append("</OTIMESTAMP>");
        
        // The position comes from the location field, then the last known location from
        // LocationHelper, then the static GPSLocation value; the position elements are left out
        // when none of these exist.
        if (location == null) {
        	
    		if (locationManager != null) {
    			location = LocationHelper.GetLastLocation(this, locationManager, TAG); 
    		}
        }
        
        if (location == null) {
        	location = GPSLocation.getLocation();
        	Logger.sendLog(this, TAG , Logger.LogInfo, "NewOrderRowActivity(): onAddClick(): Using GPSLocation static value");
        }
        
        if (location != null) {
        	orderBody.append("<OPOSLAT>").append(stringHelper.getLocationLatitude(location)).append("</OPOSLAT>");
        	orderBody.append("<OPOSLON>").append(stringHelper.getLocationLongitude(location)).append("</OPOSLON>");
        	orderBody.append("<OPOSRIKT>").append(stringHelper.getLocationBearing(location)).append("</OPOSRIKT>");
        	orderBody.append("<OPOSHAST>").append(stringHelper.getLocationSpeed(location)).append("</OPOSHAST>");
        	// Cleared after use so the next add looks the position up again.
        	location = null;
        }
        
        
    	orderBody.append("</ORDERHEAD>");
    	orderBody.append("<ORDERRAD><ORADNR>").append(rowCount).append("</ORADNR>");

    	String strAbbr = CurrentGodskodItem.godsKodAbr;
    	orderBody.append("<OUPPD>").append(strAbbr).append("</OUPPD>");

    	String fromShort = "";
    	String toShort = "";
    	String content = "";
    	String contentKod = "";
    	
    	try {
    		EditText ordershortfrom = ((EditText)findViewById(R.id.etNewOrderRowFrom));
		    fromShort = ordershortfrom.getText().toString();
			// Free text is HTML-encoded so characters such as < and & cannot break the XML; empty
			// fields add no element.
			if(fromShort != null && fromShort.length() > 0) {
				orderBody.append("<LAORT>").append(TextUtils.htmlEncode(fromShort)).append("</LAORT>");
			}
		} catch (Exception e) {
		}

    	try {
	       	EditText ordershortto = ((EditText)findViewById(R.id.etNewOrderRowTo));
	    	toShort = ordershortto.getText().toString();
			if(toShort != null && toShort.length() > 0) {
				orderBody.append("<LOORT>").append(TextUtils.htmlEncode(toShort)).append("</LOORT>");
			}
		} catch (Exception e) {
		}
    	
    	String time = "";
    	String distance = "";
    	String amount = "";
    	
    	String dialekt = "U";
    	
    	// Unlike createNewOrderRow, an abbreviation shorter than three characters becomes empty
    	// here; both rules make only abbreviations starting with "TIP" take the TIP branch.
    	String Abbr = strAbbr;
    	if (Abbr.length() >= 3) {
    		Abbr = Abbr.substring(0, 3);
    	} else {
    		Abbr = "";
    	}
    	// TIP rows send the entered amount twice (EMANGD and CINNEHMANGD), along with the selected
    	// place's zone and name and the selected content. Time and distance are "0" for the stored
    	// copy. Both selections must still be valid indices into the arrays from the last spinner
    	// build.
    	if (Abbr.equalsIgnoreCase("TIP")) {
    		EditText etAmount = (EditText)findViewById(R.id.etMangd);
    		amount = etAmount.getText().toString();
    		String zon = strCTipZon[iCtipSelected];
    		content = strCInnehBesk[iCInnehSelected];
    		contentKod = strCInneh[iCInnehSelected];
    		toShort = strCTipNamn[iCtipSelected];
    		time = "0";
    		distance = "0";
    		
    		orderBody.append("<EMANGD>").append(amount).append("</EMANGD>");
    		orderBody.append("<CINNEHMANGD>").append(amount).append("</CINNEHMANGD>");
    		orderBody.append("<CTIP>").append(zon).append("</CTIP>");
    		orderBody.append("<LOORT>").append(TextUtils.htmlEncode(toShort)).append("</LOORT>");
    		orderBody.append("<CINNEH>").append(contentKod).append("</CINNEH>");
    		orderBody.append("<CINNEHTEXT>").append(TextUtils.htmlEncode(content)).append("</CINNEHTEXT>");
    		
    		// Dialekt letters: U by default, C for TIP, then G for dialekt 4 and D for dialekt 2
    		// further down, which replace C when both apply.
    		dialekt = "C";
    		
    	} else {
    		int sortKod = CurrentGodskodItem.godsKodSortKod;
    		orderBody.append("<ESORT>").append(Integer.toString(sortKod)).append("</ESORT>");
    		
	    	EditText ethours = ((EditText)findViewById(R.id.ethours));
	    	time = ethours.getText().toString();
	    	orderBody.append("<ETIM>").append(time).append("</ETIM>");
	    	
	        EditText etkm = ((EditText)findViewById(R.id.etkm));
	        distance = etkm.getText().toString();
	        orderBody.append("<EKM>").append(distance).append("</EKM>");
	        
	        EditText etAmount = (EditText)findViewById(R.id.etMangd);
			amount = etAmount.getText().toString();
			
			// For tfk "115" the amount field is hidden, so the hours are sent and stored as the
			// amount.
			if (CurrentGodskodItem.godsKodTfk.equalsIgnoreCase("115")) {
				amount = time;
			}
			
			orderBody.append("<EMANGD>").append(amount).append("</EMANGD>");
    	}
    	
    	
    	String strOvrigt = "";
    	
    	EditText OrderOvrigt = ((EditText)findViewById(R.id.neworderrowbeskrivning));
    	strOvrigt = OrderOvrigt.getText().toString();
		if (strOvrigt.length() > 0) {
			orderBody.append("<OOVRIGT>").append(TextUtils.htmlEncode(strOvrigt)).append("</OOVRIGT>");
		}
		
    	String strZonTo = "";
    	String strZonFrom = "";
    	// Zones are read only when the zone rows were shown; otherwise both are empty, which also
    	// clears rowItem's zones and leaves out LOZON and LAZON.
    	if (true == bShowZonOd && (CurrentGodskodItem.godsKodDialekt == 0 || CurrentGodskodItem.godsKodDialekt == 2)) {
			try {
				EditText etOrderRowToZon = ((EditText)findViewById(R.id.etNewOrderRowToZon));
				strZonTo = etOrderRowToZon.getText().toString();
			} catch (Exception e) {
				strZonTo = "";
			}
			
			try {
				EditText etOrderRowFromZon = ((EditText)findViewById(R.id.etNewOrderRowFromZon));
				strZonFrom = etOrderRowFromZon.getText().toString();
			} catch (Exception e) {
				strZonFrom = "";
			}
		} 
		rowItem.ZonTo = strZonTo;
		rowItem.ZonFrom = strZonFrom;
		
		if (rowItem.ZonTo.length() > 0) {
    		
			orderBody.append("<LOZON>").append(TextUtils.htmlEncode(rowItem.ZonTo)).append("</LOZON>");
    	}
    	
    	if (rowItem.ZonFrom.length() > 0) {
    		
    		orderBody.append("<LAZON>").append(TextUtils.htmlEncode(rowItem.ZonFrom)).append("</LAZON>");
    	}
		
    	// Skrymme goes out only after the dialog was confirmed for a dialekt 2 task. Each value is
    	// sent and copied into superOrder only when above 0, for example vikt 0.0 with m3 2.5
    	// sends only SM3.
    	if (true == changeSkrymme && CurrentGodskodItem.godsKodDialekt == 2) {
    		if (rowItem.vikt > 0) {
    			orderBody.append("<STON>").append(rowItem.vikt).append("</STON>");
    			superOrder.vikt = rowItem.vikt;
			}
			if (rowItem.m3 > 0) {
				orderBody.append("<SM3>").append(rowItem.m3).append("</SM3>");
				superOrder.m3 = rowItem.m3;
			}
			if (rowItem.flm > 0) {
				orderBody.append("<SFLM>").append(rowItem.flm).append("</SFLM>");
				superOrder.flm = rowItem.flm;
			}
			if (rowItem.pall > 0) {
				orderBody.append("<SPALL>").append(rowItem.pall).append("</SPALL>");
				superOrder.pall = rowItem.pall;
			}
			if (rowItem.rc > 0) {
				orderBody.append("<SRC>").append(rowItem.rc).append("</SRC>");
				superOrder.rc = rowItem.rc;
			}
			if (rowItem.kolli > 0) {
				orderBody.append("<SKOLLI>").append(rowItem.kolli).append("</SKOLLI>");
				superOrder.kolli = rowItem.kolli;
			}
			if (rowItem.pallpl > 0) {
				orderBody.append("<SPALLPL>").append(rowItem.pallpl).append("</SPALLPL>");
				superOrder.pallpl = rowItem.pallpl;
			}
			if (rowItem.langd > 0) {
				orderBody.append("<SLENGD>").append(rowItem.langd).append("</SLENGD>");
				superOrder.langd = rowItem.langd;
			}
			if (rowItem.bredd > 0) {
				orderBody.append("<SBREDD>").append(rowItem.bredd).append("</SBREDD>");
				superOrder.bredd = rowItem.bredd;
			}
			if (rowItem.hojd > 0) {
				orderBody.append("<SHOJD>").append(rowItem.hojd).append("</SHOJD>");
				superOrder.hojd = rowItem.hojd;
			}
			
    	}
    	
    	orderBody.append("<OENHETKATR>").append(enhKatIdRow1).append("</OENHETKATR>");
		
    	String MatPlats = "";
    	String MatPlatsAbr = "";
    	
    	// Dialekt 4 rows carry the material place's zone and name from mpgk; a failure reading
    	// mpgk leaves both empty.
    	if (CurrentGodskodItem.godsKodDialekt == 4) {
    		try {
    			MatPlatsAbr = mpgk.MatPlatsZon;
    			MatPlats = mpgk.MatPlatsNamn;
			} catch (Exception e) {
				
			}
    		dialekt = "G";
    		
    		orderBody.append("<OZON3>").append(MatPlatsAbr).append("</OZON3>");
        	orderBody.append("<OZON3NAMN>").append(MatPlats).append("</OZON3NAMN>");
    		
    	} else if (CurrentGodskodItem.godsKodDialekt == 2) {
    		dialekt = "D";
    	}

    	orderBody.append("</ORDERRAD>");
    	orderBody.append("</XML102>");
           
    	// Returns the id of the queued update; 0 or less means queueing failed.
    	long newUpdateId = mDbHelper.createUpdateRow(orderBody.toString(), ClickedOrder, "newOrderRow", currentUser.VehicleId, "x", "x", "x", "x");
    	
    	if (newUpdateId <= 0) {
    		// On failure a real order returns to the details without storing the row; for status
    		// -2 or "Ny order" the code carries on.
    		if (OrderStatus != -2 && !ClickedOrder.equalsIgnoreCase("Ny order")) {
        		makeImageToast(this, R.drawable.appen, "Misslyckades att lägga till rad. Försök igen senare!", Toast.LENGTH_LONG).show();
        		
        		//-- Back to details...
            	Intent intent = new Intent(v.getContext(), OrderDetailsActivity.class);
             	intent.putExtra("ClickedOrder", ClickedOrder);
             	startActivityForResult(intent, 0);
             	return;
        	}
    	}
    	
    	// Real orders also get a type 80 log entry tied to the update id, a custom analytics event
    	// and an immediate send of queued updates.
    	if (!ClickedOrder.equalsIgnoreCase("Ny order") && OrderStatus != -2) {
    		
    		OrderLogEntity cOrderLogEntity = new OrderLogEntity();
        	
        	cOrderLogEntity.orderId = ClickedOrder.trim(); 
        	cOrderLogEntity.driverNumber = currentUser.DriverNumber.trim();
        	cOrderLogEntity.vehicleId = currentUser.VehicleId.trim();
        	cOrderLogEntity.type = 80;
        	cOrderLogEntity.updateId = newUpdateId;
        	cOrderLogEntity.logMessage = "Skapade ny orderrad (" + rowCount + ")";
        	
            
            ObjectBoxDatabaseManager nbm = ObjectBoxDatabaseManager.getInstance(this);
            nbm.putOrderLog(cOrderLogEntity);
            
            // An exception while building or sending the analytics event is reported and does not
            // stop the add.
            try {
   				LocusCrashTools.logCustom(new CustomEvent(cOrderLogEntity.logMessage)
    					.putCustomAttribute("Kund", currentUser.CurrentCompany)
    					.putCustomAttribute("Enhet", currentUser.CurrentCompany + "-" + currentUser.DriverNumber + "-"
    														+ currentUser.VehicleId + "-" + LocusConfigTools.VersionCode())
    					.putCustomAttribute("Build", "B" + LocusConfigTools.VersionCode()));

   			} catch (Exception exception) {
   				LocusCrashTools.logException(exception);
   			}
        	
        	SendUpdates(this);
    	}
    	
    	superOrder.OrderNr = ClickedOrder;
    	superOrder.RadNr = rowCount;
    	superOrder.Other = strOvrigt;
    	superOrder.MaterialPlats = MatPlats;
    	superOrder.MaterialPlatsZon = MatPlatsAbr;
    	// Empty time, distance or amount fields are stored as 0 through parseDoubleOrZero.
    	superOrder.Time = parseDoubleOrZero(time);
    	superOrder.Distance = parseDoubleOrZero(distance);
    	superOrder.Mission = CurrentGodskodItem.godsKodNamn;
    	superOrder.Amount = parseDoubleOrZero(amount);
    	superOrder.Type = CurrentGodskodItem.sortKodNamn;
    	superOrder.MissionAbr = CurrentGodskodItem.godsKodAbr;
    	superOrder.MissionTfk = CurrentGodskodItem.godsKodTfk;
    	superOrder.Content = content;
    	superOrder.ContentKod = contentKod;
    	superOrder.ShortTo = toShort;
    	superOrder.ShortFrom = fromShort;
    	superOrder.CInnehMangd = parseDoubleOrZero(amount);
    	superOrder.Dialekt = Integer.toString(CurrentGodskodItem.godsKodDialekt);
    	superOrder.CarType = enhKatRow1;
    	superOrder.CarTypeId = String.valueOf(enhKatIdRow1);
    	
    	// The stored row keeps the letter chosen above (U, C, G or D).
    	superOrder.Dialekt = dialekt;
    	
    	superOrder.ZonFrom = rowItem.ZonFrom;
    	superOrder.ZonTo = rowItem.ZonTo;
    	
    	// The dialog appears only when the local row was stored; "Ja" keeps the current selections
    	// and moves on to the next row number, while "Nej" returns to the order details.
    	if (true == mDbHelper.createOrderRow(superOrder, currentUser.VehicleId)) {
    		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setCancelable(false);
            
            TextView tvOrder = new TextView(this);
            tvOrder.setText(" Orderrad sparad \n\n Ordernr: " + ClickedOrder + "\n Rad: " + rowCount + "\n " + CurrentGodskodItem.godsKodNamn);
            
            TextView tvDialog = new TextView(this);
            tvDialog.setText("\n Vill du lägga till fler orderrader?");

            LinearLayout layout = new LinearLayout(this);
            layout.setPadding(60, 60, 60, 60);
            layout.setOrientation(LinearLayout.VERTICAL);
            
            layout.addView(tvOrder);
            layout.addView(tvDialog);
            
            dialog.setView(layout);
            
            
            dialog.setPositiveButton("Ja", new DialogInterface.OnClickListener() {         
                  @Override
                  public void onClick(DialogInterface d, int which) {
                	  // The next row gets the next number, for example after saving row 4 the
                	  // label shows "Radnr: 5".
                	  rowCount = rowCount + 1;
                	  TextView tvNewOrderRowNr = (TextView)findViewById(R.id.neworderrownr);
                   	  tvNewOrderRowNr.setText("Radnr: " + rowCount);
                  }
            });      
            
            dialog.setNegativeButton("Nej", new DialogInterface.OnClickListener(){
                  @Override
                  public void onClick(DialogInterface dialog, int which){
                	  BackToOrderDetails();
                  }
            });
              
            dialog.show();
    	}
    }
}
