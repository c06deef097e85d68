/*
 * Lets the user create a new container order that starts from an existing order. onCreate loads
 * the clicked order's head into the shared sItemHead, resets date, time, notes and free text, and
 * takes the mission, workplace and vehicle category from the order's first row. Each click handler
 * edits one field of sItemHead and then calls showOrderDetails, which redraws every field from it.
 * Containers are fetched from a web service on a background task, and the result reaches
 * chooseContainer through myHandler on the main thread. A workplace and a customer must be set
 * before containers can be fetched. Changing either one clears the chosen container, and
 * onChangeStatusClick validates the head before sendNewContainerOrderToTdx queues the order as
 * XML.
 */
package tdx.appen.namespace;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import entities.ContainerItem;
import entities.CustomItem;
import entities.GodskodItem;
import entities.KreditkodItem;
import entities.KundArbPlItem;
import entities.KundItem;
import entities.KundRefItem;
import entities.LitteraItem;
import entities.RowItem;
import entities.TDXEditText;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;

import tdx.appen.namespace.FCM.LocusCrashTools;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job.Jobs.ThrowOutUserJob;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.ScheduleJobManager;

public class NewOrderActivity extends BaseActivity {

	/**
	 * Tag used when getContainersFromWS logs a failed fetch.
	 */
	private static final String TAG = NewOrderActivity.class.getSimpleName();
	/**
	 * Order number read from the intent extra; it selects the head and rows to copy and is
	 * reopened on back press.
	 */
	private String ClickedOrder;
	/**
	 * Mission choices, loaded once in onCreate and limited to dialect-1 codes whose abbreviation
	 * starts with H or T; onChangeMission indexes it by the dialog's checked position.
	 */
	private ArrayList<GodskodItem> GodskoderArrayList = null;
	/**
	 * Customer choices, loaded once in onCreate; onChangeCustomer maps the checked dialog position
	 * straight onto this list.
	 */
	private ArrayList<KundItem> KundArrayList = null;
	/**
	 * Workplaces of the current customer, reloaded each time the workplace picker opens, so a
	 * customer change is reflected without restarting the activity.
	 */
	private ArrayList<KundArbPlItem> arbPlList = null;
	/**
	 * Rows of the source order; only the first one is read.
	 */
	private ArrayList<RowItem> rows;
	/**
	 * Written by getContainersFromWS on a background thread and read by chooseContainer on the
	 * main thread; null means the fetch failed.
	 */
	private ArrayList<ContainerItem> ContainerlList = null;
	/**
	 * Rows shown in the littera or reference dialog; item clicks read it by position, so it is
	 * replaced together with the adapter on every edit.
	 */
	private ArrayList<CustomItem> cItems;
	/**
	 * Progress dialog shown while containers load; dismissed in onPostExecute or, if the activity
	 * is torn down first, in onDestroy.
	 */
	private ProgressDialog pd = null;
	private TDXEditText etMsg;
	private TDXEditText etOvrigt;
	/**
	 * Container chosen in chooseContainer; null until picked, cleared on customer or workplace
	 * change, and required by validation.
	 */
	private ContainerItem selectedContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_neworder);
		super.onCreate(savedInstanceState);
		// getExtras() must be non-null, so this activity has to be started with the "ClickedOrder"
		// extra.
		ClickedOrder = getIntent().getExtras().getString("ClickedOrder");

		etMsg = (TDXEditText) findViewById(R.id.etNewOrderMessage);
		etMsg.ignoreKeyCodeEnter(true);
		etOvrigt = (TDXEditText) findViewById(R.id.etNewOrderOvrigt);
		etOvrigt.ignoreKeyCodeEnter(true);
			
		// Get head for order
		sItemHead = mDbHelper.fetchOrdersHeadForOrder(ClickedOrder, currentUser.VehicleId);
		// A new order always starts on today's date with no time, notes or other text, so nothing
		// of the source order's schedule carries over.
		sItemHead.OrderDate = stringHelper.GetTodaysDate();
		sItemHead.DeliveryTime = "";
		sItemHead.OrderNotes = "";
		sItemHead.Other = "";
		// get the first row for the order
		rows = mDbHelper.fetchOrderRowsForOrder(ClickedOrder, currentUser.VehicleId);
		// Throws when the order has no rows, so the source order must have at least one.
		RowItem item = rows.get(0);
		sItemHead.Mission = item.Mission;
		sItemHead.MissionAbr = item.MissionAbr;
		sItemHead.ShortFrom = item.rowShortFrom;
		// Upper-cased copy taken before MissionAbr may be cleared below; MissionAbr must be
		// non-null here.
		String missionAbrUpper = sItemHead.MissionAbr.toUpperCase();
		// dialect C uses the workplace littera
		sItemHead.Dialekt = item.dialekt;
		if(item.dialekt != null && item.dialekt.equalsIgnoreCase("C")){
			// hämta arbetsplats
			if(sItemHead.arbplLittera == null)
				sItemHead.arbplLittera = "";
			// arbplNamn must be non-null. A name whose workplace is missing or has an empty
			// littera leaves arbplLittera empty.
			if(!sItemHead.arbplNamn.isEmpty()){
				KundArbPlItem arbplItem = mDbHelper.fetchArbPlItemForArbPlNamn(currentUser.VehicleId, currentUser.CustomerNumber, sItemHead.CustomerNr, sItemHead.arbplNamn);
				if(arbplItem != null && !arbplItem.ArbPlLittera.isEmpty())
					sItemHead.arbplLittera = arbplItem.ArbPlLittera;
				else
					sItemHead.arbplLittera = "";
			}
		}
		// U missions start at the row's destination, T and H missions are kept, others are cleared
		if(missionAbrUpper.startsWith("U")){
			sItemHead.Mission = "";
			sItemHead.MissionAbr = "";
			// Example: a row with abbreviation "u3" becomes "U3", so the mission is cleared and
			// the new order starts where that row ended. "T1" or "H2" keep the mission and the
			// row's start, and any other code clears mission and workplace so the user must pick
			// both.
			sItemHead.ShortFrom = item.rowShortTo;
		}else if(missionAbrUpper.startsWith("T") || missionAbrUpper.startsWith("H")){
			// do nothing
		}else{
			sItemHead.Mission = "";
			sItemHead.MissionAbr = "";
			sItemHead.ShortFrom = "";
		}
		// The vehicle category of the first row becomes the head's category; its id is later sent
		// as OENHETKAT.
		sItemHead.CarType = item.rowEnhKat;
		try {
			sItemHead.CarTypeId = Integer.toString(item.rowEnhKatId);			
		} catch (Exception e) {
			sItemHead.CarTypeId = "";
		}
		
		// No container is carried over; the user must fetch and pick one.
		selectedContainer = null;

		// build arrays for customers and missions
		// mission
		String qwhere = " AND godsKodDialekt = 1 AND (godsKodAbr LIKE 'H%' OR godsKodAbr LIKE 'T%')";
		GodskoderArrayList = mDbHelper.fetchAllGodsKods(currentUser.VehicleId, currentUser.CustomerNumber, qwhere);		

		// Kundlista
		KundArrayList = mDbHelper.fetchAllCustomers(currentUser.VehicleId, currentUser.CustomerNumber);
		
		// Kreditkod
		try {
			if(sItemHead.CustomerCreditCode != "")
			{
				KreditkodItem kreditKod = mDbHelper.getKreditkod(sItemHead.CustomerCreditCode);
				if(kreditKod != null)
				{
					// The credit-code banner is shown only when Stopp or ShowApp is positive;
					// otherwise the view keeps its layout state.
					if(kreditKod.Stopp > 0 || kreditKod.ShowApp > 0)
					{				
						// show kreditkod
						TextView tv = (TextView)findViewById(R.id.textKreditkod);
						if(kreditKod.Beskrivning != null && !kreditKod.Beskrivning.isEmpty())
							tv.setText(Html.fromHtml("<b>" + "\t\t\t\t" + kreditKod.Beskrivning + "</b>", Html.FROM_HTML_MODE_COMPACT));
						// swap red and blue channels
						int textColor = kreditKod.TextColor;
						// Exchanges the lowest and highest of the three colour bytes and keeps the
						// middle one, e.g. 0x123456 becomes 0x563412.
						textColor = ((textColor & 0xFF) << 16) | ((textColor & 0xFF0000) >> 16) | (textColor & 0xFF00);
						int backColor = kreditKod.BackColor;
						backColor = ((backColor & 0xFF) << 16) | ((backColor & 0xFF0000) >> 16) | (backColor & 0xFF00);
						// Masking to 24 bits and formatting as six hex digits gives parseColor an
						// opaque "#RRGGBB", e.g. 0x563412 gives "#563412".
						tv.setTextColor(Color.parseColor(String.format("#%06X", 0xFFFFFF & textColor)));
						tv.setBackgroundColor(Color.parseColor(String.format("#%06X", 0xFFFFFF & backColor)));
						tv.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()));
						tv.setVisibility(View.VISIBLE);
					}
				}
			}
		}catch (Exception e) {
			// Any failure in the banner code is only logged, so the activity still opens without
			// the banner.
			LocusCrashTools.printStackTrace(e, "onCreate");		
		}
	}

    @Override
    protected void onPause() {
        super.onPause();
    }

	@Override
	protected void onResume() {
		// When the user is not logged in, ThrowOutUserJob is scheduled with no delay. Resume still
		// continues and redraws the order.
		if(Inloggad == false)	{
			Bundle params = new Bundle();
			params.putString("funktion", "ThrowOutUser");
			params.putString("name", "NewOrderActivity");
			ScheduleJobManager.setAlarm(getApplicationContext(), ThrowOutUserJob.class, params, 0L, 0);
		}
		getApplicationContext();
		super.onResume();
		// Every resume redraws all fields from sItemHead.
		showOrderDetails();
	}

	@Override
	protected void onDestroy() {
		// Dismisses a progress dialog still showing from a container fetch before the window goes
		// away.
		if(pd != null && pd.isShowing())
			pd.dismiss();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Tillbaka till forra vyn
		openOrder(ClickedOrder, false);
		finish();
	}

	/**
	 * Opens a dialog for the littera: a text field plus a list of the customer's litteras, with
	 * the workplace littera first. Only the save icon writes the text to sItemHead.Littera; the
	 * close icon discards it.
	 */
	public void onAddLitteraClick (View v)	{
		cItems = new ArrayList<CustomItem>();

		final Dialog dlg = new Dialog(this);
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE
				);
		View layout = inflater.inflate(R.layout.customdialoglayout, null);
		dlg.setContentView(layout);
		
		final EditText etLittera = (EditText) layout.findViewById(R.id.customEditText);
		
		ImageView ivClose = (ImageView)layout.findViewById(R.id.customClose);
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		ImageView ivSave = (ImageView)layout.findViewById(R.id.customSave);		
		ivSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sItemHead.Littera = etLittera.getText().toString();
				// Redraw happens before the dialog closes so the new littera is visible at once.
				showOrderDetails();
				dlg.cancel();
			}
		});		
		
		// List		
		ListView lv = (ListView)layout.findViewById(R.id.customlistview);
		final ArrayList<LitteraItem> lArray = mDbHelper.fetchAllLitteraItemsForCustomer(currentUser.VehicleId, currentUser.CustomerNumber, sItemHead.CustomerNr, "");
		
		// The workplace littera, when present, is always the first row and is labelled
		// "Arbetsplatslittera".
		if(sItemHead.arbplLittera != null && !sItemHead.arbplLittera.isEmpty()){
			CustomItem cItem = new CustomItem(sItemHead.arbplLittera, "Arbetsplatslittera");
			cItems.add(cItem);
		}
				
		if(lArray != null && lArray.size() > 0)	{
			for (LitteraItem payItem : lArray) {		    
				CustomItem cItem = new CustomItem(payItem.Littera, payItem.LitteraBesk);
				cItems.add(cItem);
			}
		}
		CustomAdapter customAdapter = new CustomAdapter(this, R.layout.customlistitem, cItems);
		lv.setAdapter(customAdapter);
		customAdapter.notifyDataSetChanged();
				
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		    	// Copying the tapped text into the field fires afterTextChanged, which refilters
		    	// the list with that text.
		    	String selectedVal = cItems.get(position).text;

		    	etLittera.setText(selectedVal);
		    }
		});	
		
		// Input
		etLittera.setHint("Ange littera...");
		etLittera.addTextChangedListener(new TextWatcher() {				
			@Override
            public void afterTextChanged(Editable s) {
				// Each edit re-queries the customer's litteras with the typed text as filter and
				// rebuilds both the list and its adapter.
				ArrayList<LitteraItem> sLArray = mDbHelper.fetchAllLitteraItemsForCustomer(currentUser.VehicleId, currentUser.CustomerNumber, sItemHead.CustomerNr, s.toString());
				
				// A new list is assigned to the field so the item click listener reads the same
				// list that the new adapter shows.
				cItems = new ArrayList<CustomItem>();
				if(sItemHead.arbplLittera != null && !sItemHead.arbplLittera.isEmpty()){
					CustomItem cItem = new CustomItem(sItemHead.arbplLittera, "Arbetsplatslittera");
					cItems.add(cItem);
				}
				
				if (sLArray != null && sLArray.size() > 0)	{
					for (LitteraItem payItem : sLArray) {		    
						CustomItem cItem = new CustomItem(payItem.Littera, payItem.LitteraBesk);
						cItems.add(cItem);
					}					
				}				

				CustomAdapter customAdapter = new CustomAdapter(NewOrderActivity.this, R.layout.customlistitem, cItems);
				lv.setAdapter(customAdapter);
				customAdapter.notifyDataSetChanged();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

		});	
		
		dlg.show();		
	}
	
	/**
	 * Writes every head field into its view; all editors call it after changing sItemHead. The
	 * littera row is hidden when bShowOdLittera is false or the littera action is "DONT_SHOW", and
	 * nothing here makes it visible again.
	 */
	public void showOrderDetails()
	{
		// Customer
		TextView tv = (TextView)findViewById(R.id.tvNewOrderCustomerText);
		tv.setText(sItemHead.CustomerNr + " " + sItemHead.CustomerName);
		// Littera
		tv = (TextView)findViewById(R.id.tvDetailsLittera);
		if(bShowOdLittera){
			// Check if "DONT_SHOW" is set as littera action
			if(sItemHead.strLitteraAction.equalsIgnoreCase("DONT_SHOW")){
				// don't show Littera
				RelativeLayout rl = (RelativeLayout)findViewById(R.id.RLDetailsLittera);
				rl.setVisibility(View.GONE);
				rl.setClickable(false);
			}
		}else{
			// don't show Littera
			RelativeLayout rl = (RelativeLayout)findViewById(R.id.RLDetailsLittera);
			rl.setVisibility(View.GONE);
			rl.setClickable(false);
		}
		tv.setText(sItemHead.Littera);
		
		// For dialect C the workplace-littera row is shown. Its text is set only when non-empty,
		// so an empty value leaves the earlier text in place; arbplLittera must be non-null here.
		if("C".equalsIgnoreCase(sItemHead.Dialekt)){
			RelativeLayout rl = (RelativeLayout)findViewById(R.id.RLNewOrderArbplatsLittera);
			rl.setVisibility(View.VISIBLE);
			if(!sItemHead.arbplLittera.isEmpty()){
				TextView arbplLitteraTv = (TextView)findViewById(R.id.NewOrderArbetsplatsLittera);
				arbplLitteraTv.setText(sItemHead.arbplLittera);
			}
		}
		
		// Date
		tv = (TextView)findViewById(R.id.tvNewOrderChangeDateText);
		tv.setText(sItemHead.OrderDate);
		// Time
		tv = (TextView)findViewById(R.id.tvNewOrderChangeTimeText);
		tv.setText(sItemHead.DeliveryTime);
		//Reference
		tv = (TextView)findViewById(R.id.NewOrderReference);
		tv.setText(sItemHead.Reference);
		// Mission
		tv = (TextView)findViewById(R.id.newOrderUppdrag);
		// An empty abbreviation shows nothing; otherwise the name is followed by the abbreviation,
		// e.g. "Name (T1)".
		if(sItemHead.MissionAbr.length() == 0)
			tv.setText("");
		else
			tv.setText(sItemHead.Mission + " (" + sItemHead.MissionAbr + ")");
		// ArbPl
		tv = (TextView)findViewById(R.id.NewOrderArbPl);
		tv.setText(sItemHead.ShortFrom);
		// Container
		tv = (TextView)findViewById(R.id.NewOrderContainer);
		// The container text is rendered as HTML.
		if(selectedContainer != null)
			tv.setText(Html.fromHtml(selectedContainer.getContainerText()));
		else
			tv.setText("");		
	}
	
	/**
	 * Offers one action, "Skapa ny order". On Ok it validates the head and either shows every
	 * missing field in a single toast or sends the order.
	 */
	public void onChangeStatusClick (View v)	{
		final String[] alternativ = new String[1];
		alternativ[0] = "Skapa ny order";
		
		new AlertDialog.Builder(NewOrderActivity.this)
		.setSingleChoiceItems(alternativ, 0, null)
		.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {				
				dialog.dismiss();
				// Item 0 is preselected and is the only item, so the checked position is 0.
				int selectedPosition = ((AlertDialog)dialog).getListView().getCheckedItemPosition();
				
				if(alternativ[selectedPosition].equalsIgnoreCase("Skapa ny order")) {
					 // check if littera required
					KundItem customer = mDbHelper.getCustomer(sItemHead.CustomerNr, currentUser.VehicleId, currentUser.CustomerNumber);
					if(customer != null) {
						sItemHead.CustomerLitteraKrav = customer.KundLitteraKrav;
					}								
										
					// Every check runs, so errMsg lists each problem on its own line. For example,
					// a missing mission and container give "Uppdrag måste anges!\nEn container
					// måste väljas!\n".
					boolean errorsOk = true;
					String errMsg = "";
					if((sItemHead.MissionAbr == null) || (sItemHead.MissionAbr.length() == 0)) {
						errorsOk = false;
						errMsg = errMsg + "Uppdrag måste anges!\n";
					}
					if((sItemHead.CustomerNr == null) || (sItemHead.CustomerNr.length() == 0)) {
						errorsOk = false;
						errMsg = errMsg + "Kund måste anges!\n";
					}
					if(selectedContainer == null){
						errorsOk = false;
						errMsg = errMsg + "En container måste väljas!\n";
					}
					if((sItemHead.ShortFrom == null) || (sItemHead.ShortFrom.length() == 0)) {
						errorsOk = false;
						errMsg = errMsg + "En arbetsplats måste väljas!\n";
					}
					if((sItemHead.OrderDate == null) || (sItemHead.OrderDate.length() == 0)) {
						errorsOk = false;
						errMsg = errMsg + "Datum måste anges!\n";
					}
					// A littera is required only when the customer's flag is "j" in either case;
					// CustomerLitteraKrav and Littera must be non-null.
					if(sItemHead.CustomerLitteraKrav.equalsIgnoreCase("j") && sItemHead.Littera.isEmpty()) {
						errorsOk = false;
						errMsg = errMsg + "Littra måste anges!\n";
					}
					
					// Free text and notes are copied into sItemHead before the error check, so
					// they are kept even when validation fails.
					String ovrigt = etOvrigt.getText().toString();
					if(ovrigt != null && ovrigt.length() > 0){
						sItemHead.Other = ovrigt;
					}else{
						sItemHead.Other = "";
					}
					
					String msg = etMsg.getText().toString();
					if(msg != null && msg.length() > 0){						
						sItemHead.OrderNotes = msg;
					}else{
						sItemHead.OrderNotes = "";
					}
					if (errorsOk == false) {
						makeImageToast(getApplicationContext(), R.drawable.appen, errMsg, Toast.LENGTH_LONG).show();
					} else	{
						sendNewContainerOrderToTdx();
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
	 * Builds the new-order XML, queues it as an update row and returns to the order list.
	 * Free-text fields, container content and the workplace go through htmlEncode, while other
	 * container codes and values are appended as they are. Optional elements are written only when non-empty.
	 */
	private void sendNewContainerOrderToTdx() {
		StringBuilder xmlSkickaData= new StringBuilder();
		
		String newLine = "";
		
		xmlSkickaData.append(newLine);
		xmlSkickaData.append("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
		xmlSkickaData.append("<XML102>");
		xmlSkickaData.append("<ORDERHEAD>");
		xmlSkickaData.append("<FORMAT>TDX102</FORMAT>");
		xmlSkickaData.append("<VERSION>001</VERSION>");
		xmlSkickaData.append("<OENHET>");
		xmlSkickaData.append(currentUser.VehicleId);
		xmlSkickaData.append("</OENHET>");
		if(sItemHead.CarTypeId != null && sItemHead.CarTypeId.length() > 0){
			xmlSkickaData.append("<OENHETKAT>");
			xmlSkickaData.append(sItemHead.CarTypeId);
			xmlSkickaData.append("</OENHETKAT>");
		}
		xmlSkickaData.append("<ORDERNR>");
		// A new order carries the literal "NY ORDER" in place of an order number.
		xmlSkickaData.append("NY ORDER");
		xmlSkickaData.append("</ORDERNR>");
		xmlSkickaData.append("<OURKOD>");
		// OurKod is written unconditionally. It comes from the loaded head unless a workplace with
		// an office was picked in onChangeNewOrderArbPlClick.
		xmlSkickaData.append(sItemHead.OurKod);
		xmlSkickaData.append("</OURKOD>");
		// The dialect is always sent as 1, whatever sItemHead.Dialekt holds.
		xmlSkickaData.append("<ODIALEKT>1</ODIALEKT>");
		xmlSkickaData.append("<OTIMESTAMP>");
		xmlSkickaData.append(stringHelper.GetTimeStamp());
		xmlSkickaData.append("</OTIMESTAMP>");
		xmlSkickaData.append("<KUNDNR>");
		xmlSkickaData.append(sItemHead.CustomerNr);
		xmlSkickaData.append("</KUNDNR>");
		if(sItemHead.Littera != null && sItemHead.Littera.length() > 0)	{
			xmlSkickaData.append("<KLITTERA>");
			xmlSkickaData.append(TextUtils.htmlEncode(sItemHead.Littera));
			xmlSkickaData.append("</KLITTERA>");
		}
		// Utkod, and the other container fields tested below, must be non-null when a container is
		// set.
		if(selectedContainer != null && selectedContainer.Utkod.length() > 0)
		{
			xmlSkickaData.append("<OUTR1>");
			xmlSkickaData.append(selectedContainer.Utkod);
			xmlSkickaData.append("</OUTR1>");
		}
		if(sItemHead.Reference != null && sItemHead.Reference.length() > 0)	{
			xmlSkickaData.append("<KREFERENS>");
			xmlSkickaData.append(TextUtils.htmlEncode(sItemHead.Reference));
			xmlSkickaData.append("</KREFERENS>");
		}
		if(sItemHead.OrderNotes != null && sItemHead.OrderNotes.length() > 0){
			xmlSkickaData.append("<ONOT1>");
			xmlSkickaData.append(TextUtils.htmlEncode(sItemHead.OrderNotes));
			xmlSkickaData.append("</ONOT1>");
		}	
		xmlSkickaData.append("</ORDERHEAD>");
		xmlSkickaData.append("<ORDERRAD>");
		xmlSkickaData.append("<ORADNR>1</ORADNR>");
		xmlSkickaData.append("<LADATUM>");
		xmlSkickaData.append(sItemHead.OrderDate);
		xmlSkickaData.append("</LADATUM>");
		// DeliveryTime is reset to "" in onCreate, so LATID appears only after a time was picked.
		if(sItemHead.DeliveryTime.length() > 0)
		{
			xmlSkickaData.append("<LATID>");
			xmlSkickaData.append(sItemHead.DeliveryTime);
			xmlSkickaData.append("</LATID>");
		}
		xmlSkickaData.append("<OUPPD>");
		xmlSkickaData.append(sItemHead.MissionAbr);
		xmlSkickaData.append("</OUPPD>");
		if(selectedContainer != null)
		{
			if(selectedContainer.InnehBesk.length() > 0)
			{
				xmlSkickaData.append("<CINNEHTEXT>");
				xmlSkickaData.append(TextUtils.htmlEncode(selectedContainer.InnehBesk));
				xmlSkickaData.append("</CINNEHTEXT>");
			}
			if(selectedContainer.Inneh.length() > 0)
			{
				xmlSkickaData.append("<CINNEH>");
				xmlSkickaData.append(TextUtils.htmlEncode(selectedContainer.Inneh));
				xmlSkickaData.append("</CINNEH>");
			}
		}
		if(selectedContainer != null && selectedContainer.Tipp.length() > 0)
		{
			xmlSkickaData.append("<LOORT>");
			xmlSkickaData.append(selectedContainer.Tipp);
			xmlSkickaData.append("</LOORT>");
		}
		if(selectedContainer != null && selectedContainer.TippZon.length() > 0)
		{
			xmlSkickaData.append("<CTIP>");
			xmlSkickaData.append(selectedContainer.TippZon);
			xmlSkickaData.append("</CTIP>");
		}
		// Validation requires a workplace, so on the normal path CARBPL is always written.
		if(sItemHead.ShortFrom.length() > 0)
		{
			xmlSkickaData.append("<CARBPL>");
			xmlSkickaData.append(TextUtils.htmlEncode(sItemHead.ShortFrom));
			xmlSkickaData.append("</CARBPL>");
		}
		if(selectedContainer != null && selectedContainer.SopKnr.length() > 0)
		{
			xmlSkickaData.append("<CSOPKNR>");
			xmlSkickaData.append(selectedContainer.SopKnr);
			xmlSkickaData.append("</CSOPKNR>");
		}
		if(selectedContainer != null && selectedContainer.UtstNr.length() > 0)
		{
			xmlSkickaData.append("<CUTSTORDERNR>");
			xmlSkickaData.append(selectedContainer.UtstNr);
			xmlSkickaData.append("</CUTSTORDERNR>");
		}
		// OOVRIGT is written even when empty, as an empty element.
		xmlSkickaData.append("<OOVRIGT>");
		xmlSkickaData.append(TextUtils.htmlEncode(sItemHead.Other));
		xmlSkickaData.append("</OOVRIGT>");	
		xmlSkickaData.append("</ORDERRAD>");
		xmlSkickaData.append("</XML102>");
		
		long rowId = mDbHelper.createUpdateRow(xmlSkickaData.toString(), "NyOrder", "NyOrder", currentUser.VehicleId, "x", "x", "x", "x");
		// A positive row id means the XML was stored; only then is sending started and success
		// reported.
		if (rowId > 0)	{
			SendUpdates(this);
			makeImageToast(getApplicationContext(), R.drawable.appen, "Ny order sänd till TDXlog!", Toast.LENGTH_LONG).show();
		} else	{
			makeImageToast(NewOrderActivity.this, R.drawable.appen, "Gick ej att skapa ny order, var god försök senare!", Toast.LENGTH_LONG).show();
		}

		// The order list opens in both outcomes, and this activity stays on the back stack.
		Intent intent = new Intent(getApplicationContext(), AllOrdersListActivity.class); 
		startActivityForResult(intent, 0);
	}
	
	/**
	 * Lists all customers as "Name (Nr)" with the first preselected; an empty register gives only
	 * a toast.
	 */
	public void onChangeCustomer (View v)	{
		int i;
		
		// List of all customers
		final int iNumberOfCustomers = KundArrayList.size();
		
		if (iNumberOfCustomers > 0)	{
			String[] alternativ = new String[iNumberOfCustomers];
			for (i = 0; i < iNumberOfCustomers; i++)	{
				alternativ[i] = KundArrayList.get(i).KundNamn + " (" + KundArrayList.get(i).KundNr + ")"; }
			
			
			new AlertDialog.Builder(NewOrderActivity.this)
			.setSingleChoiceItems(alternativ, 0, null)
			.setPositiveButton("Välj", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					int selectedPosition = ((AlertDialog)dialog).getListView().getCheckedItemPosition();

					String selectedCustomerNr = KundArrayList.get(selectedPosition).KundNr;
					// Reference, workplace and container belong to a customer, so they are cleared
					// only on a real change. Picking the same number again keeps them, and the
					// littera is never cleared here.
					boolean customerHasChanged = sItemHead.CustomerNr.equalsIgnoreCase(selectedCustomerNr)==false;
					if(customerHasChanged) {
						sItemHead.CustomerName = KundArrayList.get(selectedPosition).KundNamn;
						sItemHead.CustomerNr = KundArrayList.get(selectedPosition).KundNr;	
						sItemHead.Reference = "";
						sItemHead.ShortFrom = "";			
						selectedContainer = null;
					}
					//Redraw order						
					showOrderDetails();			
				}
			})
			.setNegativeButton("Avbryt", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();	
		
		} else	{
			makeImageToast(NewOrderActivity.this, R.drawable.appen, "Kundregister saknas på enheten", Toast.LENGTH_LONG).show();
		}		
	}

	/**
	 * The date picker opens on today's date, not on the current OrderDate.
	 */
	public void onChangeDatum (View v)	{
		final Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		
		DatePickerDialog datePickerDialog = new DatePickerDialog(this, dateSetListener, year, month, day);
		datePickerDialog.show();		
	}

	DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// DatePicker months are zero-based, hence the +1; for example, March arrives as 2 and
			// is written as month 3.
			sItemHead.OrderDate = year + "-" + stringHelper.dateTimeFormater(monthOfYear + 1) + "-" + stringHelper.dateTimeFormater(dayOfMonth);
			showOrderDetails();	
		}
	};
	
	public void onChangeTime (View v)	{
		// The time picker always opens at 12:00 in 24-hour mode, whatever time is already set.
		TimePickerDialog tpd = new TimePickerDialog(this, timeSetListener, 12, 0, true);
		tpd.show();
	}	
	 
    TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			//Redraw order start
			sItemHead.DeliveryTime = stringHelper.dateTimeFormater(hourOfDay) + ":" + stringHelper.dateTimeFormater(minute);
			showOrderDetails();			
		}
	};

	/**
	 * Lets the user pick a mission from the H and T codes. The choice sets both name and
	 * abbreviation and leaves workplace and container as they are.
	 */
	public void onChangeMission (View v)	{
		int i;
		
		// List of all godskoder
		final int iNumberOfGodsKoder = GodskoderArrayList.size();
		
		if (iNumberOfGodsKoder > 0)	{
			String[] alternativ = new String[iNumberOfGodsKoder];
			for (i = 0; i < iNumberOfGodsKoder; i++)	{
				alternativ[i] = GodskoderArrayList.get(i).godsKodNamn; }
			
			
			new AlertDialog.Builder(NewOrderActivity.this)
			.setSingleChoiceItems(alternativ, 0, null)
			.setPositiveButton("Välj", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					int selectedPosition = ((AlertDialog)dialog).getListView().getCheckedItemPosition();

					sItemHead.Mission = GodskoderArrayList.get(selectedPosition).godsKodNamn;
					sItemHead.MissionAbr = GodskoderArrayList.get(selectedPosition).godsKodAbr;
					//Redraw order start
					showOrderDetails();			
				}
			})
			.setNegativeButton("Avbryt", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();	
		
		} else	{
			makeImageToast(NewOrderActivity.this, R.drawable.appen, "Godskoder saknas", Toast.LENGTH_LONG).show();
		}		
	}
	
	/**
	 * Reference dialog built like the littera dialog: a free-text field plus the customer's
	 * references, refiltered on every edit, with no workplace entry.
	 */
	public void onChangeNewOrderRefClick (View v) {
		cItems = new ArrayList<CustomItem>();

		final Dialog dlg = new Dialog(this);
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE
				);
		View layout = inflater.inflate(R.layout.customdialoglayout, null);
		dlg.setContentView(layout);
		
		final EditText etRef = (EditText) layout.findViewById(R.id.customEditText);
		
		TextView tvHeader = (TextView)layout.findViewById(R.id.customTvOrderNr);
		tvHeader.setText(" Referens");
		
		ImageView ivClose = (ImageView)layout.findViewById(R.id.customClose);
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		ImageView ivSave = (ImageView)layout.findViewById(R.id.customSave);		
		ivSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the save icon stores the typed reference; the close icon discards it.
				sItemHead.Reference = etRef.getText().toString();
				//Redraw order
				showOrderDetails();
				dlg.cancel();
			}
		});		
		
		// List		
		ListView lv = (ListView)layout.findViewById(R.id.customlistview);
		final ArrayList<KundRefItem> kArray = mDbHelper.fetchAllKundRefItemsForCustomer(currentUser.VehicleId, currentUser.CustomerNumber, sItemHead.CustomerNr, "");
				
		if(kArray != null && kArray.size() > 0)	{
			for (KundRefItem payItem : kArray) {		    
				CustomItem cItem = new CustomItem(payItem.KundRef, payItem.KundRefBesk);
				cItems.add(cItem);
			}
		}
		CustomAdapter customAdapter = new CustomAdapter(this, R.layout.customlistitem, cItems);
		lv.setAdapter(customAdapter);
		customAdapter.notifyDataSetChanged();
		
		
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		    	// The tapped reference goes into the field and fires the refilter below.
		    	String selectedVal = cItems.get(position).text;

		    	etRef.setText(selectedVal);
		    	
		    }
		});	
		
		// Input EditText
		etRef.setHint("Ange referens...");
		etRef.addTextChangedListener(new TextWatcher() {				
			@Override
            public void afterTextChanged(Editable s) {
				// Re-queries the customer's references with the typed text as filter and rebuilds
				// list and adapter together.
				ArrayList<KundRefItem> sKArray = mDbHelper.fetchAllKundRefItemsForCustomer(currentUser.VehicleId, currentUser.CustomerNumber, sItemHead.CustomerNr, s.toString());
				
				cItems = new ArrayList<CustomItem>();
				
				if (sKArray != null && sKArray.size() > 0)	{
					for (KundRefItem payItem : sKArray) {		    
						CustomItem cItem = new CustomItem(payItem.KundRef, payItem.KundRefBesk);
						cItems.add(cItem);
					}					
				}
				CustomAdapter customAdapter = new CustomAdapter(NewOrderActivity.this, R.layout.customlistitem, cItems);
				lv.setAdapter(customAdapter);
				customAdapter.notifyDataSetChanged();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

		});	
		dlg.show();
	}
	
	/**
	 * Fetches the containers for the chosen workplace and customer in the background, then opens
	 * the picker. Without both values it shows a toast and returns.
	 */
	public void onChangeNewOrderContainerClick(View view) {
		
		if(sItemHead.ShortFrom == null || sItemHead.CustomerNr == null || sItemHead.ShortFrom.length() <= 0 || sItemHead.CustomerNr.length() <= 0){
			makeImageToast(getApplicationContext(), R.drawable.appen, "Arbetsplats och/eller container ej vald!", Toast.LENGTH_LONG).show();
			return;
		}
		
		// A new progress dialog is created only if none is showing, so repeated taps do not stack
		// dialogs.
		if (pd == null || (pd != null && !pd.isShowing())){
			pd = ProgressDialog.show(NewOrderActivity.this, "Hämtar containers", "Var god vänta...", true, false);		
		}
		
		AsyncTask<Void, Void, Void> rTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... arg0) {
				try {
					// Failures are logged and the list is left as the fetch left it, usually null,
					// which chooseContainer reports.
					getContainersFromWS();
				} catch (Exception e) {
					LocusCrashTools.printStackTrace(e, "onChangeNewOrderContainerClick");
				}
	        	return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// check activity state
				if(isDestroyed())
					return;
				if(pd != null && pd.isShowing())
					pd.dismiss();
				
				// Message 0 makes myHandler call chooseContainer.
				myHandler.sendEmptyMessage(0);
			}

			@Override
			protected void onPreExecute() {
				
			}
			
		};
		rTask.execute((Void[]) null);
	}
	
	/**
	 * Handles three cases. A null or empty list shows a failure toast. A single entry whose
	 * bValidUser is false schedules ThrowOutUserJob with no dialog. Any other list opens the
	 * picker.
	 */
	public void chooseContainer(){
		if(ContainerlList == null || ContainerlList.size() == 0){
			makeImageToast(NewOrderActivity.this, R.drawable.appen, "Misslyckades att hämta containers", Toast.LENGTH_LONG).show();
		}
		else if (ContainerlList.size() == 1 && !ContainerlList.get(0).bValidUser){
			Bundle params = new Bundle();
			params.putString("funktion", "ThrowOutUser");
			params.putString("name", "chooseContainer");
			ScheduleJobManager.setAlarm(getApplicationContext(), ThrowOutUserJob.class, params, 0L, 0);
		}
		else{
			final Dialog dlg = new Dialog(this);
			
			// size the dialog to 90% of the visible display
			Rect displayRectangle = new Rect();
			Window window = getWindow();
			window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
			
			dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
			LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.customdialogcontainerlayout, null);			
			// The dialog is at least 90% of the visible frame, e.g. 1080x1920 gives 972x1728.
			layout.setMinimumWidth((int)(displayRectangle.width() * 0.9f));
			layout.setMinimumHeight((int)(displayRectangle.height() * 0.9f));
			dlg.setContentView(layout);

			TextView tvHeader = (TextView)layout.findViewById(R.id.customcontainerTvHeaderText);
			tvHeader.setText(" Välj container");				
					
			// List		
			ListView lv = (ListView)layout.findViewById(R.id.customcontainerlistview);
			
			CustomContainerAdapter customAdapter = new CustomContainerAdapter(this, R.layout.customlistitem, ContainerlList);
			lv.setAdapter(customAdapter);
			customAdapter.notifyDataSetChanged();
					
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
			    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				    // The tapped container replaces any earlier choice and is shown at once.
				    selectedContainer = ContainerlList.get(position);

				    showOrderDetails();
				   
				    dlg.cancel();
				}
			});				
			dlg.show();				
		}
	}
	
	/**
	 * Created as a field with no looper argument, so it runs on the thread that constructs the
	 * activity, the main thread, where dialogs may be shown.
	 */
	final Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Only message 0 is handled; other codes are ignored.
			if( msg.what == 0)	{
				chooseContainer();
			}			
		}
	};	
	
	/**
	 * Runs on the background thread. Posts the workplace and customer to the container web service
	 * and parses the JSON result into a list of ContainerItem.
	 */
	public void getContainersFromWS(){
		// Reset first so a failed call leaves null, which chooseContainer reports as a failed
		// fetch.
		ContainerlList = null;

		try	{
			JsonComunicator jsonComunicator = new JsonComunicator();
			jsonComunicator.addKey("arbpl", sItemHead.ShortFrom);
			jsonComunicator.addKey("kundnr", sItemHead.CustomerNr);
			jsonComunicator.createStringer(currentUser);

			String jsonResult = jsonComunicator.getJsonStringFromWebservice("/json/getcontainers", "GetContainerInfoByKundnrAndArbetsPlatsResult", currentUser.CurrentCompany);

			// The TypeToken carries the generic element type, so Gson builds ContainerItem objects
			// and not plain maps.
			Type listType = new TypeToken<ArrayList<ContainerItem>>() {}.getType();
			ContainerlList = new Gson().fromJson(jsonResult, listType);	
        } catch(Exception e) {
        	Logger.log(TAG, "getContainersFromWS", e, Logger.LogError);
        }
	}
	 
	/**
	 * Lets the user pick a workplace of the current customer, reloaded on each open. An empty or
	 * missing list does nothing, with no message.
	 */
	public void onChangeNewOrderArbPlClick(View view){

		arbPlList = mDbHelper.fetchAllArbPlItemsForCustomer(currentUser.VehicleId, currentUser.CustomerNumber, sItemHead.CustomerNr);
		
		int i;
		
		// List of arbpl
		final int iNumberOfArbpl = arbPlList != null ? arbPlList.size() : 0;
		
		if (iNumberOfArbpl > 0)	{
			String[] alternativ = new String[iNumberOfArbpl];
			for (i = 0; i < iNumberOfArbpl; i++)	{
				alternativ[i] = arbPlList.get(i).ArbPlNamn; }
			
			
			new AlertDialog.Builder(NewOrderActivity.this)
			.setSingleChoiceItems(alternativ, 0, null)
			.setPositiveButton("Välj", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					int selectedPosition = ((AlertDialog)dialog).getListView().getCheckedItemPosition();

					String selectedArbpl = arbPlList.get(selectedPosition).ArbPlNamn;
					// Only a real change clears the container and updates OurKod and the workplace
					// littera; picking the same name again just redraws.
					boolean ArbPlHasChanged = sItemHead.ShortFrom.equalsIgnoreCase(selectedArbpl)==false;
					if(ArbPlHasChanged) {
						sItemHead.ShortFrom = selectedArbpl;
						String arbpboOurKod = arbPlList.get(selectedPosition).ArbPlKontor;	
						selectedContainer = null;
						if(arbpboOurKod != null && arbpboOurKod.length() > 0) {
							// The office code gets "OC" appended, e.g. "12" gives "12OC"; an empty
							// office keeps the previous OurKod.
							sItemHead.OurKod = arbpboOurKod + "OC";
						}
						// get littera for arbetsplats
						if(arbPlList.get(selectedPosition).ArbPlLittera != null)
						{
							sItemHead.arbplLittera = arbPlList.get(selectedPosition).ArbPlLittera;
							TextView arbplLitteraTv = (TextView)findViewById(R.id.NewOrderArbetsplatsLittera);
							arbplLitteraTv.setText(sItemHead.arbplLittera);
						}
					}
					//Redraw order
					showOrderDetails();			
				}
			})
			.setNegativeButton("Avbryt", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();	
		}
	}
}
