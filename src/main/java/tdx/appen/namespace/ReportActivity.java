/*
 * Lets a driver view and edit one order row, then queue the changes for sending. onCreate reads
 * the RowItem from the intent and the order head from the local database. onResume registers the
 * material receiver and calls showReport, which fills the shared fields and then a layout chosen
 * by the row's dialect letter. Spinners, dialogs and background loads (containers from a web
 * service, goods codes from the database) write the user's choices into rowItem and set change
 * flags such as bChangeInnehBearbPl, bChangeMaterialMatPlats, changeSkrymme and bEnhKatChanged.
 * onSaveClick compares the fields with rowItem and builds an XML102 document that holds only the
 * changed values. It then stores the row and, for an existing order with at least one change,
 * passes the XML to ReportAsyncUpdate, which queues it in the database, logs it and starts
 * sending.
 */
package tdx.appen.namespace;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import entities.ContainerItem;
import entities.GodskodItem;
import entities.KundArbPlItem;
import entities.RowItem;
import entities.SuperOrderItem;

import java.lang.reflect.Type;
import java.util.ArrayList;

import tdx.appen.namespace.FCM.CustomEvent;
import tdx.appen.namespace.FCM.LocusConfigTools;
import tdx.appen.namespace.FCM.LocusCrashTools;
import tdx.appen.namespace.NewTDXmobile.ObjectBoxDatabase.Entities.OrderLogEntity;
import tdx.appen.namespace.NewTDXmobile.ObjectBoxDatabase.ObjectBoxDatabaseManager;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job.Jobs.ThrowOutUserJob;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.ScheduleJobManager;

public class ReportActivity extends BaseActivity
{

	/**
	 * Log tag for this activity. TAG further down holds the same text and is the one the logging
	 * calls in this class pass.
	 */
	static final String tag = "ReportActivity";
	
	/**
	 * Names and ids of the unit categories, kept as parallel arrays. fordonsTyp fills both to the
	 * same length, so index i in one matches index i in the other. iFTypSelected is the spinner
	 * position into both.
	 */
	private String [] strFTypNamn = null;
	private int [] strFTypId = null;
	ArrayAdapter<String> FordonsTypArrayAdapter;
	private int iFTypSelected = 0;

	/**
	 * Set by MtrlUpdateServiceReceiver when a material and material place have been chosen.
	 * onSaveClick then sends OUPPD and OZON3 in place of a plain goods-code change.
	 */
	boolean bChangeMaterialMatPlats = false;
	
	/**
	 * Filled by getContainersFromWS on a background thread and read by chooseContainer on the UI
	 * thread. It is null when the fetch failed.
	 */
	private ArrayList<ContainerItem> ContainerlList = null;
	private ContainerItem selectedContainer;
	
	/**
	 * Processing-place names and their zones, kept as parallel arrays by getBearbetningsPlatser.
	 * iCtipSelected indexes both, and the zone picks the content list in getCInneh.
	 */
	private String [] strCTipNamn = null;
	private String []  strCTipZon = null;
	private ArrayList<String> arrayListArbetsplats = null;
	private int iCtipSelected = 0;
	private int iArbetsplatsSelected = 0;
	ArrayAdapter<String> CinnehArrayAdapter;
	ArrayAdapter<String> BearbArrayAdapter;
	ArrayAdapter<String> ArbetsplatsArrayAdapter;
	Spinner spBearbpl;
	Spinner spCinneh;
	/**
	 * Content codes, descriptions and spinner labels, kept as parallel arrays by getCInneh.
	 * CreateCinnehSpinner resets all three to null before each reload, so after a reload that
	 * finds nothing they stay null.
	 */
	private String [] strCInneh = null;
	private String [] strCInnehBesk = null;
    private String [] strCInnehVisible = null;
	private int iCInnehSelected = 0;
	/**
	 * Set when the processing place and content were changed, either through onChangeClick or
	 * through a container pick. onSaveClick then sends CTIP, CINNEH and CINNEHTEXT. bChangeArbpl,
	 * set by the workplace listener, is never cleared in this class.
	 */
	boolean bChangeInnehBearbPl = false;
	boolean bChangeArbpl = false;
	
	/**
	 * changeSkrymme is set by the bulk-measure dialog and bEnhKatChanged by the unit-category
	 * spinner. Each adds its own block of elements to the XML that onSaveClick builds.
	 */
	private boolean changeSkrymme = false;
	private boolean bEnhKatChanged = false;
	
	/**
	 * Goods codes loaded off the UI thread by getGodskoder and listed by showGodskodPopUp after
	 * ReportHandler is signalled.
	 */
	ArrayList<GodskodItem> GodskoderArrayList;
	private SuperOrderItem orderHeadItem;
	private RowItem rowItem;
	private ProgressDialog pd = null;
	/**
	 * Workplace names picked in the workplace spinner. onSaveClick uses them in place of the text
	 * fields while they are non-empty, so the picked value wins over the field text.
	 */
	private String strTo = "";
	private String strFrom = "";

	public static final int SIGNATURE_ACTIVITY = 1;
	public static final String ORDER_UPDATE = "com.client.ORDER_UPDATE";

	/**
	 * A new instance is made on each onResume so that onPause can unregister the same object it
	 * registered.
	 */
	MtrlUpdateServiceReceiver cMtrlUpdateServiceReceiver;

	private static final String TAG = "ReportActivity";

	//Visar containervalet när containrarna hämtats
	Handler myHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Message 0 is posted by onChangeReportContainerClick once the background fetch has
			// finished, so chooseContainer runs on the main thread and can build its dialog.
			if(msg.what == 0)
				chooseContainer();
		}
	};

	//Visar godskodsvalet när godskoderna hämtats
	Handler ReportHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Only message 0, sent after the goods codes are loaded, opens the popup. The message
			// 1 that ReportAsyncUpdate posts matches no branch, so nothing is shown for it.
			if(msg.what == 0)
				showGodskodPopUp();
		}
	};

	/**
	 * Called when the activity is first created.
	 */

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The layout is set before super.onCreate, so views exist by the time the base class
		// finishes creating the activity.
		setContentView(R.layout.activity_report);
		super.onCreate(savedInstanceState);

		// LicenseTypeLight is an inherited flag. When it is true, onEditSkrymmeClick does nothing,
		// so the bulk-measure dialog is not offered on a LIGHT license.
		if(true == currentUser.LicenseType.equalsIgnoreCase("LIGHT"))
			LicenseTypeLight = true;

		Intent i = this.getIntent();
	    rowItem = (RowItem)i.getSerializableExtra("RowItem");
		// A row marked "N" shows a toast and opens the order view. The method does not return
		// here, so the rest of onCreate still runs for this row.
		if(true == rowItem.MissonMobileVisible.equalsIgnoreCase("N"))
		{
			makeImageToast(getApplicationContext(),R.drawable.appen,"Orderrader får ej att ändras!", Toast.LENGTH_LONG).show();	
			openOrder(rowItem.OrderNr, false);
		}

		//Hämta order info
		orderHeadItem = mDbHelper.fetchOrdersHeadForOrder(rowItem.OrderNr, currentUser.VehicleId);
		// For container rows the order head's workplace name comes from the row. For example, a
		// mission abbreviation starting with "T" or "H" takes rowShortTo, and one starting with
		// "U" takes rowShortFrom. getContainersFromWS later sends this name as "arbpl".
		if(rowItem.dialekt.equalsIgnoreCase("C"))
		{
			String strTU = rowItem.MissionAbr.substring(0, 1);
			if(strTU.equalsIgnoreCase("T") || strTU.equalsIgnoreCase("H"))
				orderHeadItem.arbplNamn = rowItem.rowShortTo;
			else if(strTU.equalsIgnoreCase("U"))
				orderHeadItem.arbplNamn = rowItem.rowShortFrom;
		}
		final ToggleButton toggle = (ToggleButton) findViewById(R.id.toggleTipp);

		// Checking the toggle swaps the view to the processing-place and content picker and hides
		// the normal fields and the content amount. Unchecking it restores them. onChangeClick
		// unchecks it after applying a choice.
		toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				LinearLayout changeCtip = (LinearLayout)findViewById(R.id.ReportChangeCtip);
				LinearLayout hide = (LinearLayout)findViewById(R.id.ReportLLHide);
				LinearLayout LLReportCInnehMangd = (LinearLayout)findViewById(R.id.LLReportCInnehMangd);

				if (true == isChecked)
				{
					changeCtip.setVisibility(View.VISIBLE);
					hide.setVisibility(View.GONE);
					LLReportCInnehMangd.setVisibility(View.GONE);
				} 
				else if(!isChecked)
				{
					changeCtip.setVisibility(View.GONE);
					hide.setVisibility(View.VISIBLE);
					LLReportCInnehMangd.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	protected void onResume()
	{
		// When no one is logged in, the login screen is opened with a logout extra, but the rest
		// of onResume still runs.
		if(!Inloggad)
		{
			Intent i = new Intent(this, LoginActivity.class);
			i.putExtra("logout", "logout");
			startActivityForResult(i, 0);
		}

		//Lyssnare för ändring av material och materialplats
		getApplicationContext();
		// MtrlUpdateServiceReceiver listens for this action. It is how a material and material
		// place chosen in the dialog opened by getMaterialMaterialPlatsObject reach this row.
		IntentFilter iF = new IntentFilter("com.client.MTRLMTRLPL_UPDATE");
		cMtrlUpdateServiceReceiver = new MtrlUpdateServiceReceiver();

		// The receiver takes only broadcasts from this app. It is registered only from Android O,
		// and onPause unregisters it only there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			registerReceiver(cMtrlUpdateServiceReceiver, iF, RECEIVER_NOT_EXPORTED);
		// The inherited check sets bMatMatPlatsKopplingarexists. That flag decides whether
		// ChangeMtrl does anything and whether showGodskodPopUp adds its material option, so the
		// check must run before showReport and before those handlers.
		checkIfMatMatPlatsKopplingarexists(rowItem);
		showReport();
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		// Mirrors the version check in onResume, so the receiver is only unregistered on versions
		// where it was registered.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			unregisterReceiver(cMtrlUpdateServiceReceiver);
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		// A progress dialog still showing when the activity is destroyed would leak its window, so
		// it is dismissed first.
		if(pd != null && pd.isShowing())
			pd.dismiss();
		super.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
		// The toast is still shown after the default back handling has run.
		super.onBackPressed();
		makeImageToast(this,R.drawable.appen,"Använd 'Avbryt' eller 'Spara' för att gå tillbaka!", Toast.LENGTH_LONG).show();
	}

	private void showReport()
	{
		//Visa BearbPlats/Material
		Button change = (Button) findViewById(R.id.reportBtnChangeRow);

		// Status -2 marks a new order that has no server order number yet, so only the row
		// position is shown, for example "Rad: 2 / 5".
		if(rowItem.OrderStatus == -2) //if Nya Ordrar
			change.setText("Rad: " + rowItem.RowNr + " / " + rowItem.nrOfRows);
		else
			change.setText("Ordernr: " + rowItem.OrderNr +" Rad: " + rowItem.RowNr + " / " + rowItem.nrOfRows);

		fordonsTyp();
		inputFields();

		// The notes and AO fields are only filled when the row has text. onSaveClick compares
		// these same fields with rowItem.ovrigt and rowItem.strAo to decide what to send.
		if(rowItem.ovrigt.length() > 0)
		{
			TextView Report = (TextView) findViewById(R.id.reportEtOvrigt);
			Report.setText(rowItem.ovrigt);
		}

		if(rowItem.strAo.length() > 0)
		{
			TextView Report = (TextView) findViewById(R.id.reportEtAO);
			Report.setText(rowItem.strAo);
		}

		// The dialect letter on the row picks the layout: G for gravel with material place, C for
		// container, O for oil, D for distribution, and any other letter for the standard layout.
		// Each variant calls setGodskodStandard first.
		if(rowItem.dialekt.equalsIgnoreCase("G"))
			DialektGrus();
		else if(rowItem.dialekt.equalsIgnoreCase("C"))
			DialektContainer();
		else if(rowItem.dialekt.equalsIgnoreCase("O"))
			DialektOlja();
		else if(rowItem.dialekt.equalsIgnoreCase("D"))
			DialektDistribution();
		else
			DialektStandard();
	}


	public void ChangeMtrl(RowItem newRowItem)
	{
		// The flag and the two initial-select flags are inherited. Setting the initial-select
		// flags before opening the dialog tells the base class to preselect the row's current
		// material and place.
		if(true == bMatMatPlatsKopplingarexists)
		{
			initialSelectMaterial = true;
			initialSelectMaterialPlats = true;
			getMaterialMaterialPlatsObject(newRowItem);  // öppna dialog
		}
	}

	public void onChangeMtrlClick(View view)
	{
		ChangeMtrl(rowItem);
	}

	private void DialektDistribution()
	{
		setGodskodStandard();
	}

	private void DialektOlja()
	{
		setGodskodStandard();
		LinearLayout OljaLayout = (LinearLayout) findViewById(R.id.LLReportOlja);
		OljaLayout.setVisibility(View.VISIBLE);
		TextView Olja = (TextView) findViewById(R.id.TvReportOlja);
		// The fill level is shown as text: 1 as "Full tank" and 2 as "Exakt". Any other value
		// leaves the view's existing text.
		if(rowItem.iFyllnadsgrad == 1)
			Olja.setText("Full tank");
		else if(rowItem.iFyllnadsgrad == 2)
			Olja.setText("Exakt");
	}

	private void DialektGrus()
	{
		setGodskodStandard();
		//Materialplats, material
		LinearLayout MtrlLayout = (LinearLayout)findViewById(R.id.reportLLMtrlPlats);
		// Gravel rows show the material place and hide both zone rows, even when
		// setGodskodStandard has just shown them because bShowZonOd is on.
		MtrlLayout.setVisibility(View.VISIBLE); 
		TextView MtrlPlats = (TextView) findViewById(R.id.tvMaterial);
		MtrlPlats.setText(rowItem.MaterialPlats);

		TableRow trFrom = (TableRow) findViewById(R.id.TRReportZonFrom);
		trFrom.setVisibility(View.GONE);
		TableRow trTo = (TableRow) findViewById(R.id.TRReportZonTo);
		trTo.setVisibility(View.GONE);
		LinearLayout llMtrl = (LinearLayout)findViewById(R.id.llMtrl); //Vilket mtrl?
		if(llMtrl != null)
			llMtrl.setVisibility(View.VISIBLE);
	}


	private void DialektStandard()
	{
		setGodskodStandard();
	}

	private void DialektContainer()
	{
		setGodskodStandard();
		// Abbreviations of three or more characters only get special handling when they start with
		// "TIP". Any other abbreviation of that length keeps the standard layout. Shorter
		// abbreviations go to the single-letter branch below.
		if(rowItem.MissionAbr.length() >= 3)
		{
			if(rowItem.MissionAbr.substring(0, 3).equalsIgnoreCase("TIP"))   //Hårdkodar TIP om TIP. Men samma för alla? Vad som ska ut i fältet, hur det fylls...
			{
				TableRow trTimmar = (TableRow)findViewById(R.id.TRReportTimmar);
				trTimmar.setVisibility(View.GONE);

				TableRow trKm = (TableRow)findViewById(R.id.TRReportKM);	
				trKm.setVisibility(View.GONE);

				// In TIP mode the container content amount takes the place of hours, distance and
				// amount. onSaveClick then sends cInnehMangd as both EMANGD and CINNEHMANGD.
				TableRow trMangd = (TableRow)findViewById(R.id.TRReportMangd);
				trMangd.setVisibility(View.GONE);

				LinearLayout CInneh = (LinearLayout)findViewById(R.id.reportLLCInneh);
				CInneh.setVisibility(View.VISIBLE);

				TextView rowContent = (TextView) findViewById(R.id.reportTvCInneh);
				String strTmp = rowItem.rowContent+" ("+rowItem.rowContentCode+")";
				rowContent.setText(strTmp);

				LinearLayout BearbLayout = (LinearLayout)findViewById(R.id.reportLLBearbPlats);
				BearbLayout.setVisibility(View.VISIBLE);

				TextView BearbPlats = (TextView) findViewById(R.id.reportTvBearbPlats);
				BearbPlats.setText(rowItem.BearbPlats);

				LinearLayout LLCInnehMangd = (LinearLayout)findViewById(R.id.LLReportCInnehMangd);
				LLCInnehMangd.setVisibility(View.VISIBLE);
				EditText input = (EditText)findViewById(R.id.ETReportCInnehMangd);
				input.setText(String.valueOf(rowItem.Amount));

				changeBearbPlMtrl();
			}
		}
		else
		{
			// Looks only at the first letter. For "T" or "H" the first block runs and the else
			// below also runs, so setGodskodStandard is applied again after the T/H setup. "U"
			// runs only the second block.
			String strType = rowItem.MissionAbr.substring(0, 1);
			if (strType.equalsIgnoreCase("T") || strType.equalsIgnoreCase("H")) //Tipp eller hämta
			{
				EditText RowMangd = (EditText)findViewById(R.id.ETReportCInnehMangd);
				// The content amount can only be edited when the row has a content description or
				// a destination.
				if(rowItem.rowContent.length() <= 0 && rowItem.rowShortTo.length() <= 0)
					RowMangd.setEnabled(false);
				else
					RowMangd.setEnabled(true);

				LinearLayout LLTippavgift = (LinearLayout)findViewById(R.id.reportLLTippavgift);
				LLTippavgift.setVisibility(View.VISIBLE);

				LinearLayout LLBearbPlats = (LinearLayout)findViewById(R.id.reportLLBearbPlats);
				LLBearbPlats.setVisibility(View.VISIBLE);

				TextView tvBP = (TextView)findViewById(R.id.reportTvBearbPlats);
				tvBP.setText(rowItem.BearbPlats);

				LinearLayout LLCInneh = (LinearLayout)findViewById(R.id.reportLLCInneh);
				LLCInneh.setVisibility(View.VISIBLE);

				//Ändra gods
				TextView rowContent = (TextView) findViewById(R.id.reportTvCInneh);
				String strTmp = rowItem.rowContent+" ("+rowItem.rowContentCode+")";
				rowContent.setText(strTmp);

				LinearLayout LLCInnehMangd = (LinearLayout)findViewById(R.id.LLReportCInnehMangd);
				LLCInnehMangd.setVisibility(View.VISIBLE);
				EditText input = (EditText)findViewById(R.id.ETReportCInnehMangd);
				input.setText(String.valueOf(rowItem.cInnehMangd));

				changeBearbPlMtrl();
				// Collection and tipping rows take their workplace from rowShortFrom, while the
				// "U" branch below uses rowShortTo. This mirrors the choice of field in the
				// workplace listener.
				setArbetsplats(rowItem.rowShortFrom);
			}
			if (strType.equalsIgnoreCase("U")) //Utkörning
			{
				EditText RowMangd = (EditText)findViewById(R.id.ETReportCInnehMangd);
				if(rowItem.rowContent.length() <= 0 && rowItem.rowShortTo.length() <= 0)
					RowMangd.setEnabled(false);
				else
					RowMangd.setEnabled(true);

				LinearLayout LLTippavgift = (LinearLayout)findViewById(R.id.reportLLTippavgift);
				LLTippavgift.setVisibility(View.GONE);

				LinearLayout LLBearbPlats = (LinearLayout)findViewById(R.id.reportLLBearbPlats);
				LLBearbPlats.setVisibility(View.VISIBLE);

				TextView tvBP = (TextView)findViewById(R.id.reportTvBearbPlats);
				tvBP.setText(rowItem.BearbPlats);

				LinearLayout LLCInneh = (LinearLayout)findViewById(R.id.reportLLCInneh);
				LLCInneh.setVisibility(View.VISIBLE);

				TextView tvCI = (TextView)findViewById(R.id.reportTvCInneh);
				tvCI.setText(rowItem.rowContent+" ("+rowItem.rowContentCode+")");

				LinearLayout LLCInnehMangd = (LinearLayout)findViewById(R.id.LLReportCInnehMangd);
				LLCInnehMangd.setVisibility(View.GONE);

				setArbetsplats(rowItem.rowShortTo);
			}
			else
			{
				setGodskodStandard();//schabloon
			}
		}
	}


	/**
	 * Replaces the order head's workplace name only with a non-empty name. The littera row is
	 * shown only when the row has a littera value and the name is non-empty, and it displays the
	 * head's littera, not the row's.
	 */
	private void setArbetsplats(String strArbPlNamn)
	{
		//NamnArbpl
		if(strArbPlNamn != null && strArbPlNamn.length() > 0)
			orderHeadItem.arbplNamn = strArbPlNamn;

		if(rowItem.ArbPlLittera != null && strArbPlNamn.length() > 0)
		{
			LinearLayout LLLittera = (LinearLayout) findViewById(R.id.ReportLLArbetsplatsLittera);
			LLLittera.setVisibility(View.VISIBLE);

			TextView reportLittera = (TextView) findViewById(R.id.ReportTvArbetsplatslittera);
			reportLittera.setText(orderHeadItem.arbplLittera);
		}
	}

	/**
	 * Builds the workplace spinner from the customer's workplaces in the local database. Entries
	 * with a null or empty name are skipped.
	 */
	private void CreateArbetsplatsSpinner(String strArbPlNamn)
	{

		Spinner spArbetsplats = (Spinner) findViewById(R.id.SpReportArbetsplats);
		spArbetsplats.setVisibility(View.VISIBLE);

		int i = 0;

		//Hämta kundarbetsplatserna
		ArrayList<KundArbPlItem> arbPlList = mDbHelper.fetchAllArbPlItemsForCustomer(currentUser.VehicleId, currentUser.CustomerNumber, orderHeadItem.CustomerNr);

		//Skapa arraylista
		this.arrayListArbetsplats = new ArrayList<>();
		// Position 0 is a placeholder meaning no workplace, and ArbetsplatsPlSelectedListener
		// ignores it. Names start at position 1, so the counter i is raised before it is compared.
		this.arrayListArbetsplats.add("Saknar arbetsplats.");
		for (KundArbPlItem arbPlItem :  arbPlList)
		{
			if(arbPlItem.ArbPlNamn != null && arbPlItem.ArbPlNamn.length() > 0)
			{
				this.arrayListArbetsplats.add(arbPlItem.ArbPlNamn);
				i++;
				// Example: names "A", "" and "B" with strArbPlNamn "B" give [placeholder, A, B],
				// and iArbetsplatsSelected becomes 2. With no match the field keeps its earlier
				// value, which is 0 on a first call.
				if (arbPlItem.ArbPlNamn.equals(strArbPlNamn))
					iArbetsplatsSelected = i;
			}
		}

		ArbetsplatsArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, this.arrayListArbetsplats);
		ArbetsplatsArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spArbetsplats.setAdapter(ArbetsplatsArrayAdapter);
		spArbetsplats.setSelection(iArbetsplatsSelected);
		spArbetsplats.setOnItemSelectedListener(new ArbetsplatsPlSelectedListener());
	}


	public void onChangeReportContainerClick(View view)
	{
		// A progress dialog that is already showing is reused instead of a second one being
		// stacked.
		if(pd == null || (pd != null && !pd.isShowing()) )
			pd = ProgressDialog.show(this, "H\u00e4mtar containers", "Var god v\u00e4nta...", true, false);
		new AsyncTask<Void, Void, Void>()
		{
			protected void onPreExecute()
			{

			}

			protected Void doInBackground(Void... params)
			{
				try
				{
					getContainersFromWS();
				}
				catch (Exception e)
				{
					Logger.log(TAG,"getContainersFromWS",e,Logger.LogError);
				}
				return null;
			}

			protected void onPostExecute(Void unused)
			{
				// The task can finish after the activity is gone, so it stops before touching the
				// dialog or posting to the handler.
				if(isDestroyed()) return;

				if(pd != null && pd.isShowing())
					pd.dismiss();
				// The list is handed over through myHandler with message 0 rather than shown here
				// directly.
				myHandler.sendEmptyMessage(0);
			}

		}.execute((Void[]) null);
	}


	public void chooseContainer()
	{
		// A null or empty list, which is what a failed fetch leaves, only shows a toast.
		if(ContainerlList == null || ContainerlList.size() == 0)
			makeImageToast(this,R.drawable.appen,"Misslyckades att h\u00e4mta containers", Toast.LENGTH_LONG).show();
		else if (ContainerlList.size() == 1 && !ContainerlList.get(0).bValidUser)
		{
			// A single entry whose bValidUser is false means the user was rejected. The
			// ThrowOutUserJob is scheduled with zero for both numeric arguments, and no picker is
			// shown.
			Bundle bExtras = new Bundle();
			bExtras.putString("funktion", "ThrowOutUser");
			bExtras.putString("name", "chooseContainer");

			ScheduleJobManager.setAlarm(getApplicationContext(), ThrowOutUserJob.class, bExtras, 0, 0);
		}
		else
		{
			final Dialog dlg = new Dialog(this);
			Rect displayRectangle = new Rect();
			Window window = getWindow();
			window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

			dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
			LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.customdialogcontainerlayout, null);

			// The dialog is sized to 90 percent of the visible window. For example, a 1080 by 1920
			// frame gives a minimum of 972 by 1728.
			layout.setMinimumWidth((int)(displayRectangle.width() * 0.9f));
			layout.setMinimumHeight((int)(displayRectangle.height() * 0.9f));
			dlg.setContentView(layout);

			TextView tv = (TextView) layout.findViewById(R.id.customcontainerTvHeaderText);
			tv.setText(" V\u00e4lj container");

			final ListView listview = (ListView) layout.findViewById(R.id.customcontainerlistview);
			CustomContainerAdapter adapter = new CustomContainerAdapter(this, R.layout.customlistitem, ContainerlList);
			listview.setAdapter(adapter);
			adapter.notifyDataSetChanged();

			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{
				public void onItemClick(AdapterView<?> parent, final View view, int position, long id) 
				{
					// The picked container replaces the row's processing place, zone and content,
					// and bChangeInnehBearbPl is set so onSaveClick sends them. Its Utkod is later
					// written as OUTR1 in the order head.
					selectedContainer = ContainerlList.get(position);

					TextView tvOC = (TextView)findViewById(R.id.ReportOrderContainer);
					if(tvOC != null)
						tvOC.setText(Html.fromHtml(selectedContainer.getContainerText(), Html.FROM_HTML_MODE_COMPACT));
					dlg.cancel();

					//Ska vi spara eller bara visa?
					EditText etRowTo = (EditText) findViewById(R.id.etReportRowTo);
					etRowTo.setText(selectedContainer.Tipp);
					rowItem.BearbPlats = selectedContainer.Tipp;
					rowItem.BearbPlZon = selectedContainer.TippZon;
					rowItem.rowContentCode = selectedContainer.Inneh;
					rowItem.rowContent = selectedContainer.InnehBesk;
					bChangeInnehBearbPl = true;
					changeBearbPlMtrl();
				}
			}
					);
			dlg.show();
		}		
	}

	public void getContainersFromWS()
	{
		// The list is cleared first, so an exception or empty reply leaves it null and
		// chooseContainer reports a failure instead of showing an old list.
		ContainerlList = null;

		String sWebMethodName = "/json/getcontainers";												//WS - metodbeskrivning
		String sJsonResultName = "GetContainerInfoByKundnrAndArbetsPlatsResult";					//Json - namn
		try
		{
			JsonComunicator jsonComunicator = new JsonComunicator();
			// Containers are looked up by the order head's workplace name and customer number.
			// That is why the workplace listener drops selectedContainer when the workplace
			// changes.
			jsonComunicator.addKey("arbpl", orderHeadItem.arbplNamn);
			jsonComunicator.addKey("kundnr", orderHeadItem.CustomerNr);
			jsonComunicator.createStringer(currentUser);
			String jsonResult = jsonComunicator.getJsonStringFromWebservice(sWebMethodName, sJsonResultName, currentUser.CurrentCompany);

			Type listType = new TypeToken<ArrayList<ContainerItem>>() {}.getType();
			Gson gson = new Gson();	
			// Gson maps the JSON array in the named result field to ContainerItem objects through
			// the TypeToken, which keeps the element type that erasure would otherwise lose.
			ContainerlList = (ArrayList<ContainerItem>) gson.fromJson(jsonResult, listType);
		}
		catch (Exception e)	
		{
			Logger.log(TAG,"getContainersFromWS",e,Logger.LogError);	
		} 
	}

	private void setGodskodStandard()
	{
		//Visa data
		//GodsKod
		TextView RowIdx = (TextView) findViewById(R.id.tvGodsKod);
		RowIdx.setText(rowItem.Mission);

		//Ifrån
		EditText RowFrom = (EditText)findViewById(R.id.etReportRowFrom);
		try
		{
			RowFrom.setText(rowItem.rowShortFrom);
		}
		catch (Exception e)
		{
			Logger.log(TAG,"setGodskodStandard",e,Logger.LogError);
		}

		//Zon
		if(bShowZonOd == true)
		{
			// Zone rows are shown only when bShowZonOd is on and the dialect is not C, S or G.
			// onSaveClick reads the zone fields whenever bShowZonOd is on.
			if(!rowItem.dialekt.equalsIgnoreCase("C") && !rowItem.dialekt.equalsIgnoreCase("S") &&!rowItem.dialekt.equalsIgnoreCase("G"))
			{
				TableRow trFrom = (TableRow)findViewById(R.id.TRReportZonFrom);
				trFrom.setVisibility(View.VISIBLE);

				TableRow trTo = (TableRow)findViewById(R.id.TRReportZonTo);
				trTo.setVisibility(View.VISIBLE);

				EditText ZonRowFrom = (EditText)findViewById(R.id.etReportRowZonFrom);
				ZonRowFrom.setText(rowItem.ZonFrom);

				EditText ZonRowTo = (EditText)findViewById(R.id.etReportRowZonTo);
				ZonRowTo.setText(rowItem.ZonTo);
			}
		}
		//Till
		EditText RowTo = (EditText)findViewById(R.id.etReportRowTo);
		try
		{
			RowTo.setText(rowItem.rowShortTo);
		}
		catch (Exception e)
		{
			Logger.log(TAG,"setGodskodStandard",e,Logger.LogError);
		}

		// Gravel rows hide the from row. Container (C) and S rows keep both places visible but
		// read-only, and onSaveClick does not send LOORT or LAORT for them.
		if(rowItem.dialekt.equalsIgnoreCase("G"))
		{
			TableRow Tr = (TableRow)findViewById(R.id.TRReportFrom);
			Tr.setVisibility(View.GONE);
		}
		else if(rowItem.dialekt.equalsIgnoreCase("C") || rowItem.dialekt.equalsIgnoreCase("S"))
		{
			EditText RowFrom1 = (EditText)findViewById(R.id.etReportRowFrom);
			RowFrom1.setEnabled(false);

			EditText RowTo1 = (EditText)findViewById(R.id.etReportRowTo);
			RowTo1.setEnabled(false);
		}
		//Skrymme
		if(bShowOdSkrymme == true && !rowItem.dialekt.equalsIgnoreCase("C") && !rowItem.dialekt.equalsIgnoreCase("O") && !rowItem.dialekt.equalsIgnoreCase("S"))
		{
			LinearLayout LLSkrymme = (LinearLayout)findViewById(R.id.LLReportSkrymme);
			LLSkrymme.setVisibility(View.VISIBLE);

			Button BTNSkrymme = (Button)findViewById(R.id.btnReportSkrymme);
			// The button shows the stored bulk-measure summary as HTML when the row reports one.
			// Otherwise it shows a prompt to change the bulk measures.
			if(true == rowItem.checkSkrymme())
 				BTNSkrymme.setText(Html.fromHtml(rowItem.rowSkrymme));
			else
				BTNSkrymme.setText("Ändra skrymme");

		}
	}

	private void inputFields()
	{
		//Visa data
		//Tid
		EditText hours = (EditText)findViewById(R.id.ETReportTimmar);
		hours.setText(String.valueOf(rowItem.hours));
		// These flags allow signed decimal input. onSaveClick parses the text with
		// Double.parseDouble and falls back to 0 when parsing fails.
		hours.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);

		EditText distance = (EditText)findViewById(R.id.ETReportKM);
		distance.setText(String.valueOf(rowItem.distance));
		distance.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);

		//Mängd
		if(true == rowItem.MissionTFK.equalsIgnoreCase("115"))
		{
			// A MissionTFK of "115" hides the amount row. On save, Amount is then set from hours
			// instead of from this field.
			TableRow trMangd = (TableRow)findViewById(R.id.TRReportMangd);
			trMangd.setVisibility(View.GONE);
		}
		else
		{
			TextView MangdTV = (TextView)findViewById(R.id.TvReportMangd);
			MangdTV.setText("Mängd("+rowItem.Type+"): "); //TypeNamn
			EditText amount = (EditText)findViewById(R.id.ETReportMangd);
			amount.setText(String.valueOf(rowItem.Amount));
			amount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		}			
		// Each row is hidden independently when its show-flag on the row equals DONT_SHOW,
		// ignoring case.
		if(true == rowItem.strShowTime.equalsIgnoreCase("DONT_SHOW"))
		{
			TableRow trTimmar = (TableRow)findViewById(R.id.TRReportTimmar);
			trTimmar.setVisibility(View.GONE);
		}
		if(true == rowItem.strShowKm.equalsIgnoreCase("DONT_SHOW"))
		{
			TableRow trKm = (TableRow)findViewById(R.id.TRReportKM);
			trKm.setVisibility(View.GONE);
		}
		if(true == rowItem.strShowAmount.equalsIgnoreCase("DONT_SHOW"))
		{
			TableRow trMangd = (TableRow)findViewById(R.id.TRReportMangd);
			trMangd.setVisibility(View.GONE);
		}
		if(bShowOdAO == false)
		{
			LinearLayout LLAO = (LinearLayout)findViewById(R.id.LLReportAO);
			LLAO.setVisibility(View.GONE);
		}
	}

	/*
	 * Fyller upp enhetskategori / fordonstyp - spinnern.
	 */
	private void fordonsTyp()
	{		
		// Records whether the row's current category is among those in the push data. If it is
		// not, one extra slot is reserved below so the current value can still be shown and kept.
		boolean bexists = mDbHelper.checkIfEnhKatExistsInPushData(currentUser.VehicleId, currentUser.CustomerNumber, rowItem.rowEnhKatId);
		//Hämta EnhKat som flera fordon kan köra
		Cursor list = mDbHelper.fetchAllEnhetskategori(currentUser.VehicleId, currentUser.CustomerNumber);

		//Hitta rätt enhetskategori
		int num_records = 0;
		if (list != null)
		{
			num_records = list.getCount();
		}
		// Example: 3 cursor rows with bexists false give arrays of length 4. Slots 0 to 2 come
		// from the cursor and slot 3 holds the row's own id and name, which becomes the selection.
		if(num_records > 0)
		{
			int i = 0;
			list.moveToFirst();
			if(false == bexists)
				++num_records;
			strFTypNamn = new String [num_records];
			strFTypId = new int [num_records];

			int EnhKatIndex = list.getColumnIndex("t_rader_enh_kat");
			int EnhKatTypIndex = list.getColumnIndex("t_avr_enhkat_text");
			//Lägg till strängarna i spinnern.
			while(!list.isAfterLast())
			{
				strFTypId[i] = list.getInt(EnhKatIndex);	
				strFTypNamn[i] = list.getString(EnhKatTypIndex);

				// If more than one entry has the row's id, the last one found is selected.
				if(strFTypId[i] == rowItem.rowEnhKatId)
					iFTypSelected = i;
				i++;
				list.moveToNext();
			}
			list.close();
			if(false == bexists)
			{
				strFTypId[num_records-1] = rowItem.rowEnhKatId;
				strFTypNamn[num_records-1] = rowItem.rowEnhKat;
				iFTypSelected = num_records-1;				
			}
		}
		else
		{
			if (list != null)
				list.close();
			// With no categories at all the spinner holds only the row's current category.
			iFTypSelected = 0;
			strFTypNamn = new String [1];
			strFTypId = new int [1];
			strFTypId[0] = rowItem.rowEnhKatId;
			strFTypNamn[0] = rowItem.rowEnhKat;
		}
		Spinner spFordonsTyp = (Spinner) findViewById(R.id.SpReportEnhKat);
		FordonsTypArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, strFTypNamn);
		FordonsTypArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spFordonsTyp.setAdapter(FordonsTypArrayAdapter);
		spFordonsTyp.setSelection(iFTypSelected);
		// The listener is attached after setSelection. The first selection callback that Android
		// posts still reaches it, and it finds the current category unchanged.
		spFordonsTyp.setOnItemSelectedListener(new FordonsTypSelectedListener());
	}

	/*
	 * Skapar Containerspinner (Containertyp) och laddar bearbetningsplatserna
	 */
	private void changeBearbPlMtrl()
	{
		// The processing-place toggle and spinner only appear when places exist. The content
		// spinner is always rebuilt, because getCInneh depends on the current place selection.
		if(true == getBearbetningsPlatser())
		{
			if(strCTipNamn != null && strCTipNamn.length > 0)
			{
				ToggleButton toggle = (ToggleButton)findViewById(R.id.toggleTipp);
				toggle.setVisibility(View.VISIBLE);
				CreateBearbPlSpinner();
			}
		}
		CreateCinnehSpinner();
	}

	/*
	 * Skapar Bearbetningsplats Spinner (Bearbetningsplats)
	 */

	private void CreateBearbPlSpinner()
	{
		// strCTipNamn must already be filled by getBearbetningsPlatser. iCtipSelected is the index
		// matched there against rowShortTo.
		spBearbpl = (Spinner) findViewById(R.id.SpReportBearb);

		//Skapa adapter och initiera den med arraylistan.
		BearbArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, strCTipNamn);
		BearbArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spBearbpl.setAdapter(BearbArrayAdapter);
		spBearbpl.setSelection(iCtipSelected);
		spBearbpl.setOnItemSelectedListener(new BearbPlSelectedListener());
		if(rowItem.BearbPlats != null)
		{
			TextView BearbPlats = (TextView) findViewById(R.id.reportTvBearbPlats);
			BearbPlats.setText(rowItem.BearbPlats);
		}
	}

	/*
	 * Skapar godsspinnern(CInneh)
	 */
	private void CreateCinnehSpinner()
	{
		// The arrays are cleared first, so an empty query leaves them null and the spinner shows
		// the "Innehåll saknas" placeholder with the change button hidden.
		strCInneh = null;
		strCInnehBesk = null;
		strCInnehVisible = null;
		getCInneh();
		Button btnChange = (Button)findViewById(R.id.ChangeCtipCinnehBtn);
		spCinneh = (Spinner)findViewById(R.id.SpReportCinneh);

		if(strCInnehBesk != null && strCInnehBesk.length > 0)
		{
			btnChange.setVisibility(View.VISIBLE);
			CinnehArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, strCInnehVisible);
		}
		else 
		{
			btnChange.setVisibility(View.GONE);
			String[] strTekniskFel = {"Innehåll saknas"};
			CinnehArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, strTekniskFel);
		}

		CinnehArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spCinneh.setAdapter(CinnehArrayAdapter);
		// The row's content code is matched case-insensitively against the codes, and the first
		// match wins. Without a match iCInnehSelected keeps its last value, and the bound check
		// avoids selecting past the end of a shorter list.
		if (strCInnehBesk != null && strCInnehBesk.length > iCInnehSelected)
		{
			if(rowItem.rowContentCode != null)
			{
				int i = 0;
				for(String cInnehCode : strCInneh)
				{
					if(true == cInnehCode.equalsIgnoreCase(rowItem.rowContentCode))
					{
						iCInnehSelected = i;
						break;
					}
					i++;
				}
				TextView rowContent = (TextView) findViewById(R.id.reportTvCInneh);
				rowContent.setText(rowItem.rowContent);
			}
			spCinneh.setSelection(iCInnehSelected);
		}
		else
			spCinneh.setSelection(0);
		spCinneh.setOnItemSelectedListener(new CinnehSelectedListener());

		TextView rowContent = (TextView) findViewById(R.id.reportTvCInneh);
		rowContent.setText(rowItem.rowContent);

		TextView BearbPlats = (TextView) findViewById(R.id.reportTvBearbPlats);
		BearbPlats.setText(rowItem.BearbPlats);

	}

	private boolean getCInneh()
	{
		boolean bFound = false;
		Cursor list = null;
		// For company "F0" every fraction is listed. For any other company, only the fractions for
		// the zone of the selected processing place are listed, and nothing is loaded when no zone
		// is known.
		if(currentUser.CurrentCompany.equalsIgnoreCase("F0"))
			list = mDbHelper.fetchAllFraktions(currentUser.VehicleId, currentUser.CustomerNumber);
		else
		{
			if(strCTipZon != null && strCTipZon[iCtipSelected] != null)
				list = mDbHelper.getFraktionForCTip(strCTipZon[iCtipSelected], currentUser.VehicleId, currentUser.CustomerNumber);
		}
		int num_records = 0;
		if (list != null)
			num_records = list.getCount();
		if(num_records > 0)
		{
			bFound = true;
			int i = 0;
			list.moveToFirst();

			strCInneh  = new String[num_records];
			strCInnehBesk = new String [num_records];
			strCInnehVisible = new String [num_records];


			// The column names depend on the source query: container id and description for "F0",
			// ctiplass columns otherwise.
			int cTipLassIdx = -1;
			int cTipLassBeskIdx = -1;
			if(currentUser.CurrentCompany.equalsIgnoreCase("F0"))
			{
				cTipLassIdx = list.getColumnIndex("containerid");
				cTipLassBeskIdx = list.getColumnIndex("containerbesk");
			}
			else
			{
				cTipLassIdx = list.getColumnIndex("ctiplass");
				cTipLassBeskIdx = list.getColumnIndex("ctiplassbesk");
			}
			//Lägg till strängarna i spinnern.
			while(!list.isAfterLast())
			{
				strCInneh[i] = list.getString(cTipLassIdx);	
				strCInnehBesk[i] = list.getString(cTipLassBeskIdx);	
				// The label joins description and code. For example, description "Mixed" and code
				// "A1" give "Mixed (A1)".
				strCInnehVisible[i] = strCInnehBesk[i] + " (" + strCInneh[i] + ")";
				i++;
				list.moveToNext();
			}
		}
		if (list != null) 
			list.close();
		return bFound;
	}

	private class CinnehSelectedListener implements AdapterView.OnItemSelectedListener
	{
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
		{
			// Only the index is stored. onChangeClick reads the code and description from the
			// parallel arrays at this index.
			iCInnehSelected = position;
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0)
		{
		}

	}

	private boolean getBearbetningsPlatser()
	{
		boolean bFound = false;
		// When the query returns no rows, the arrays and index from an earlier call are left as
		// they were.
		Cursor list = mDbHelper.fetchAllCTip(currentUser.VehicleId, currentUser.CustomerNumber);
		int num_records = 0;
		if (list != null)
			num_records = list.getCount();
		if(num_records > 0)
		{
			bFound = true;
			int i = 0;
			list.moveToFirst();

			strCTipNamn = new String [num_records];
			strCTipZon = new String [num_records];

			int cTipNamnIdx = list.getColumnIndex("ctipnamn");
			int cTipZonIdx = list.getColumnIndex("ctipzon");
			//Lägg till strängarna i spinnern.
			while(!list.isAfterLast())
			{
				strCTipNamn[i] = list.getString(cTipNamnIdx);	
				strCTipZon[i] =  list.getString(cTipZonIdx);
				// Selects the place whose name equals the row's destination, ignoring case. When
				// several match, the last one wins.
				if (strCTipNamn[i].equalsIgnoreCase(rowItem.rowShortTo))
					iCtipSelected = i;
				i++;
				list.moveToNext();
			}
		}
		if (list != null) 
			list.close();
		return bFound;
	}

	private class BearbPlSelectedListener implements AdapterView.OnItemSelectedListener
	{
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
		{
			// A new processing place changes the zone, so the content list for that zone is
			// reloaded. This also runs when the spinner reports its first selection.
			iCtipSelected = position;
			CreateCinnehSpinner();
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0)
		{

		}

	}


	/*
	 * Knappar  - ändra/detaljer/orderlista
	 * Sätter vald bearbetningsplats och valt innehåll på raden
	 */
	public void onChangeClick(View view)
	{
		// Copies the selected place, its zone, and the selected content code and description into
		// the row, using the current indexes into the parallel arrays.
		rowItem.rowShortTo = strCTipNamn[iCtipSelected];
		rowItem.BearbPlats = rowItem.rowShortTo;
		rowItem.BearbPlZon = strCTipZon[iCtipSelected];
		rowItem.rowContent = strCInnehBesk[iCInnehSelected];
		rowItem.rowContentCode = strCInneh[iCInnehSelected];
		TextView bp = (TextView) findViewById(R.id.reportTvBearbPlats);
		bp.setText(rowItem.BearbPlats);
		TextView ci = (TextView) findViewById(R.id.reportTvCInneh);
		ci.setText(rowItem.rowContentCode + " - " + rowItem.rowContent); 
		bChangeInnehBearbPl = true;
		// Unchecking the toggle fires its listener, which hides the picker panel again. showReport
		// then redraws every field from the updated row.
		ToggleButton tb = (ToggleButton)findViewById(R.id.toggleTipp);
		tb.setChecked(false);
		showReport();
	}


	public void onDetailsClick(View view)
	{
		openOrder(rowItem.OrderNr, false);  	//Öppna ordern
	}

	public void onOrderListClick(View view)
	{
		openAllOrdersListActivity(null);   	//Öppna orderlistan
	}


	/*
	 * Byt orderrad
	 */
	public void onChangeRow(View view)
	{
		// The choices are the row numbers 1 to nrOfRows as text. For example, 3 rows give "1", "2"
		// and "3".
		final String[] alternativ = new String [rowItem.nrOfRows]; 
		for(int i = 1; i <= rowItem.nrOfRows; i++)
		{
			alternativ[i-1] = String.valueOf(i);
		}

		new AlertDialog.Builder(this)
				.setTitle("Välj orderrad")
				.setSingleChoiceItems(alternativ, 0, null)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						dialog.dismiss();
						AlertDialog dAlert = (AlertDialog) dialog;
						// The checked position maps back to a row number. Picking "3" while on row
						// 2 opens row 3, while picking the current row or failing to parse leaves
						// iNewPos so that nothing is opened.
						int selectedPosition = dAlert.getListView().getCheckedItemPosition();
						int iNewPos = 0;
						try
						{
							String strTmp = alternativ[selectedPosition];
							iNewPos = Integer.valueOf(strTmp);

						}
						catch (Exception e)
						{
							makeImageToast(ReportActivity.this, R.drawable.appen, "Gick ej att byta orderrad!", Toast.LENGTH_LONG).show();
						}
						if (iNewPos > 0 && iNewPos != rowItem.RowNr)
						{
							openOrderRow(rowItem.OrderNr, iNewPos, rowItem.OrderStatus, rowItem.nrOfRows);
						}
					}
				})
				.setNegativeButton("Avbryt", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						/* User clicked Cancel */
						dialog.dismiss();
					}
				})
				.show();
	}



	/*****************************************************************
	 * Funktion:	onSaveClick
	 * Beskrivning: Sparar ändringarna på orderraden. Värdena läses från
	 * 				fälten i layouten och jämförs med raden; ändrade värden
	 * 				läggs i en XML102 som skickas om raden har ändrats.
	 * 				Misslyckas uppdateringen av databasen visas ett felmeddelande.
	 * Parametrar:	View view, klicket av kontrollen
	 * **************************************************************/
	public void onSaveClick(View view)
	{
		String strInput = "", strZonInput = "";
		// Gravel rows cannot be saved without a material place. The alert is shown and nothing is
		// written.
		if(rowItem.MaterialPlats.trim().length() <= 0 && rowItem.dialekt.equalsIgnoreCase("G"))
		{
			AlertDialog infoDialog = new AlertDialog.Builder(this).create();
			infoDialog.setTitle("Materialplats & material");
			infoDialog.setMessage("Materialplats & material m\u00E5ste v\u00E4ljas!");		
			infoDialog.setButton(AlertDialog.BUTTON_NEUTRAL,"OK", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			});
			infoDialog.show();
			return;
		}

		// The XML is built in a fixed order: the order head with unit, order number, timestamp and
		// optional OUTR1, then one ORDERRAD that holds only the changed values. iVal counts how
		// many changes were added.
		StringBuilder xml102 = new StringBuilder(); 
		xml102.append("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>"); //Version och teckenkodning
		xml102.append("<XML102><ORDERHEAD><FORMAT>TDX102</FORMAT><VERSION>001</VERSION>");
		xml102.append("<OENHET>" + currentUser.VehicleId + "</OENHET>");
		xml102.append("<ORDERNR>" + rowItem.OrderNr + "</ORDERNR>");
		xml102.append("<OTIMESTAMP>" + stringHelper.GetTimeStamp() + "</OTIMESTAMP>");
		if(this.selectedContainer != null && selectedContainer.Utkod.length() > 0)
			xml102.append("<OUTR1>" + selectedContainer.Utkod + "</OUTR1>");
		xml102.append("</ORDERHEAD>");
		xml102.append("<ORDERRAD>");
		xml102.append("<ORADNR>" + rowItem.RowNr + "</ORADNR>");

		try
		{
			// strFrom and strTo are read from their fields only while empty. A value set by the
			// workplace listener is kept, and both are cleared once this save has used them.
			if(strFrom.isEmpty())
			{
				EditText tvd = (EditText) findViewById(R.id.etReportRowFrom);
				strFrom = tvd.getText().toString();
			}
		}
		catch (Exception e)
		{strFrom = "";}

		try
		{
			if(strTo.isEmpty())
			{
				EditText tvd = (EditText) findViewById(R.id.etReportRowTo);
				strTo = tvd.getText().toString();
			}
		}
		catch (Exception e)
		{strTo = "";}

		// With zones turned off, both zone inputs are empty strings, so the zone checks below send
		// nothing and the row's zones are set to empty.
		if(true == bShowZonOd)
		{
			try
			{
				EditText tvd = (EditText) findViewById(R.id.etReportRowZonTo);
				strInput = tvd.getText().toString();
			}
			catch (Exception e)
			{strInput = "";}
		}
		else
			strInput = "";

		if(true == bShowZonOd)
		{
			try
			{
				EditText tvd = (EditText) findViewById(R.id.etReportRowZonFrom);
				strZonInput = tvd.getText().toString();
			}
			catch (Exception e)
			{strZonInput = "";}
		}
		else
			strZonInput = "";

		int iVal = 0;
		String strVal = "";

		if(!(rowItem.dialekt.equalsIgnoreCase("C") ||  rowItem.dialekt.equalsIgnoreCase("S"))) //Får ej uppdatera ifrån/till på container och sophantering
		{
			// LOORT is sent only when the destination text differs from the row. The row is
			// updated either way, and the value is HTML-encoded because it is placed inside XML.
			if(false == rowItem.rowShortTo.equals(strTo))
			{
				strVal = "<LOORT>" + TextUtils.htmlEncode(strTo) + "</LOORT>";
				xml102.append(strVal); 
				iVal += 1;
			}
			rowItem.rowShortTo = strTo;
		}
		if(strInput != null)
		{
			// Zones are sent only when they changed and are non-empty, but the row always takes
			// the field value, including an empty one.
			if(false == rowItem.ZonTo.equals(strInput) && strInput.length() > 0)
			{
				strVal = "<LOZON>" + TextUtils.htmlEncode(strInput) + "</LOZON>";
				xml102.append(strVal); 
				iVal += 1;
			}
			rowItem.ZonTo = strInput;
		}
		if(strZonInput != null)
		{
			if(false == rowItem.ZonFrom.equals(strZonInput) && strZonInput.length() > 0)
			{
				strVal = "<LAZON>" + TextUtils.htmlEncode(strZonInput) + "</LAZON>";
				xml102.append(strVal); 
				iVal += 1;
			}
			rowItem.ZonFrom = strZonInput;
		}
		// The origin is also left alone for gravel rows, because their from row is hidden in
		// setGodskodStandard.
		if(!((rowItem.dialekt.equalsIgnoreCase("C") || rowItem.dialekt.equalsIgnoreCase("G")) ||  rowItem.dialekt.equalsIgnoreCase("S"))) //Får ej uppdatera ifrån/till på container och sophantering
		{
			if(false == rowItem.rowShortFrom.equals(strFrom))
			{
				strVal = "<LAORT>" + TextUtils.htmlEncode(strFrom) + "</LAORT>";
				xml102.append(strVal);
				iVal += 1;
			}
			rowItem.rowShortFrom = strFrom;
		}
		strFrom = "";
		strTo = "";

		//Ändra tipp+inneh
		if(true == bChangeInnehBearbPl)
		{
			// The zone, code and description come from rowItem, where onChangeClick or the
			// container pick wrote them.
			strVal = "<CTIP>" + rowItem.BearbPlZon + "</CTIP><CINNEH>" + rowItem.rowContentCode + "</CINNEH><CINNEHTEXT>" + TextUtils.htmlEncode(rowItem.rowContent) + "</CINNEHTEXT>";
			xml102.append(strVal); 
			iVal += 1;
		}
		/*
		 * Ändra material+materialplats
		 */
		if(true == bChangeMaterialMatPlats)
		{
			// A material change sends the mission abbreviation together with the material place
			// zone. Because of the else, a goods-code change flagged on the row is not sent again
			// as a separate OUPPD.
			strVal = "<OUPPD>" + rowItem.MissionAbr + "</OUPPD><OZON3>" + rowItem.MaterialPlatsZon + "</OZON3>";
			xml102.append(strVal);
			iVal += 1;
		}
		/*
		 * Ändra gods
		 */
		else if(true == rowItem.bChangeMission)
		{
			strVal = "<OUPPD>" + rowItem.MissionAbr + "</OUPPD>";
			xml102.append(strVal);
			iVal += 1;
		}
		//ÄndrskymOD
		if(true == changeSkrymme)
		{
			// All ten bulk measures are sent together, even if only one was edited in the dialog.
			strVal = "<STON>" + rowItem.vikt + "</STON><SM3>" + rowItem.m3 + "</SM3><SFLM>" + rowItem.flm + 
					"</SFLM><SPALL>" + rowItem.pall +"</SPALL><SRC>" + rowItem.rc + 
					"</SRC><SKOLLI>" + rowItem.kolli + "</SKOLLI><SPALLPL>" + rowItem.pallpl + 
					"</SPALLPL><SLENGD>" + rowItem.langd + "</SLENGD><SBREDD>" + rowItem.bredd + "</SBREDD><SHOJD>" + rowItem.hojd + "</SHOJD>";
			xml102.append(strVal); 
			iVal += 1;
		}

		/*
		 * Visa tid
		 */
		TextView Report = (TextView) findViewById(R.id.ETReportTimmar);
		boolean bTid = false;
		try
		{
			double dTid = Double.parseDouble(Report.getText().toString());
			// Hours count as changed only when the value differs and is positive. Entering 0 is
			// stored but not sent, and unparsable text sets hours to 0 without counting a change.
			if(dTid != rowItem.hours && dTid > 0) //Endast ÄndrOmRätt
			{
				bTid = true;
				iVal += 1;
			}
			rowItem.hours = dTid;
		}
		catch (Exception e)
		{
			rowItem.hours = 0;
		}
		/*
		 * Visa km
		 */
		Report = (TextView) findViewById(R.id.ETReportKM);
		boolean bKm= false;

		try
		{
			double dKm = Double.parseDouble(Report.getText().toString());
			if(dKm != rowItem.distance && dKm > 0) //Endast ÄndrOmRätt
			{
				bKm = true;
				iVal += 1;
			}
			rowItem.distance = dKm;
		}
		catch (Exception e)
		{
			rowItem.distance = 0;
		}	

		/*
		 * Visa ändrad mängd
		 */
		Report = (TextView) findViewById(R.id.ETReportMangd);
		boolean bMangd= false;

		try
		{
			double dAmount = Double.parseDouble(Report.getText().toString());
			// Unlike hours and distance, a negative amount counts as a change. Only 0 is excluded.
			if(dAmount != rowItem.Amount && dAmount != 0) //Endast ÄndrOmRätt
			{
				bMangd = true;
				iVal += 1;
			}
			rowItem.Amount = dAmount;
		}
		catch (Exception e)
		{
			rowItem.Amount = 0;
		}

		/*
		 * Mängd
		 */
		try
		{
			// The container content amount is always read from its field, whether or not that
			// field is visible.
			TextView ETCInnehMangd = (TextView) findViewById(R.id.ETReportCInnehMangd);
			rowItem.cInnehMangd = Double.parseDouble(ETCInnehMangd.getText().toString());
		}
		catch (Exception e)
		{
			rowItem.cInnehMangd = 0;
		}

		//Om fält är låst använd ej data
		if(rowItem.MissionTFK.equalsIgnoreCase("115"))
			rowItem.Amount = rowItem.hours;

		// The first three letters of the abbreviation are kept to detect container tipping.
		// Shorter abbreviations leave strType empty, so they never match.
		String strType = "";
		if(rowItem.MissionAbr.length() >= 3)
			strType = rowItem.MissionAbr.substring(0, 3);

		// For a container TIP row the content amount replaces Amount and is sent as both elements.
		// The hours, distance and amount flags are not written here, although they may already
		// have raised iVal.
		if(strType.equalsIgnoreCase("TIP") && rowItem.dialekt.equalsIgnoreCase("C"))
		{
			rowItem.Amount = rowItem.cInnehMangd;//Om fält är låst använd ej data
			strVal = "<EMANGD>" + rowItem.cInnehMangd + "</EMANGD><CINNEHMANGD>"  + rowItem.cInnehMangd + "</CINNEHMANGD>";
			xml102.append(strVal);

			iVal += 1;
		}
		else
		{
			// Example: the hours field "2.5" against a stored 2.0 sets bTid, so ETIM with 2.5 is
			// added after any earlier elements.
			if(true == bTid)
			{
				strVal = "<ETIM>" + rowItem.hours + "</ETIM>";
				xml102.append(strVal); 
			}
			if(true == bKm)
			{
				strVal = "<EKM>" + rowItem.distance + "</EKM>";
				xml102.append(strVal); 
			}
			if(true == bMangd)
			{
				strVal = "<EMANGD>" + rowItem.Amount + "</EMANGD>";
				xml102.append(strVal); 
			}
		}

		/*
		 * Ändra övrigt
		 */
		Report = (TextView) findViewById(R.id.reportEtOvrigt);
		// Notes are sent only when non-empty and changed. The row takes the field text either way,
		// so clearing the notes clears them locally without sending anything.
		String strOvrigt = Report.getText().toString();
		if(null != strOvrigt)
		{
			if(strOvrigt.length() > 0)
			{
				if(!strOvrigt.equals(rowItem.ovrigt))
				{
					strVal = "<OOVRIGT>" + TextUtils.htmlEncode(strOvrigt) + "</OOVRIGT>";
					xml102.append(strVal);
					iVal += 1;
				}
			}
			rowItem.ovrigt = strOvrigt;
		}
		try
		{
			// AO follows the same rule as the notes. An exception here is logged and does not stop
			// the save.
			Report = (TextView) findViewById(R.id.reportEtAO);
			String strAO = Report.getText().toString();
			if(null != strAO)
			{
				if(strAO.length() > 0)
				{
					if(!strAO.equals(rowItem.strAo))
					{
						strVal = "<OAO>" + TextUtils.htmlEncode(strAO) + "</OAO>";
						xml102.append(strVal);
						iVal += 1;
					}
				}
				rowItem.strAo = strAO;
			}
		}catch (Exception e)
		{
			LocusCrashTools.printStackTrace(e,"");
		}

		// rowEnhKatId already holds the new category, because the unit-category listener writes it
		// into the row when it sets the flag.
		if(true == bEnhKatChanged)
		{
			strVal = "<OENHETKATR>" + rowItem.rowEnhKatId + "</OENHETKATR>";
			xml102.append(strVal);
			++iVal;
		}
		xml102.append("</ORDERRAD>");
		xml102.append("</XML102>");

		try
		{
			// The local row is written first and the order view is opened. The XML is queued only
			// after that, and only for orders that are not new, are not status -2, and have at
			// least one counted change.
			if(true == mDbHelper.updateOrderRow(rowItem)) //Uppdatera rad i hämmatOrdrar
			{
				makeImageToast(getApplicationContext(),R.drawable.appen,"Rad: " + rowItem.RowNr + " uppdaterad", Toast.LENGTH_LONG).show();
				/*
				 * Efter uppdatering av rad öppnas ordern med öppna/ej öppna priopoppar
				 */
				openOrder(rowItem.OrderNr, false);  	//Öppna ordern
				if (!rowItem.OrderNr.equalsIgnoreCase("Ny order") && rowItem.OrderStatus != -2 && iVal > 0) //Nya ordrar skickas ej
				{
					/*
					 * Uppdatera ordergränssnitt med ändringar
					 */
					ReportAsyncUpdate(xml102.toString(), "update", "" + rowItem.RowNr);
				}
			}
			else
			{
				makeImageToast(getApplicationContext(),R.drawable.appen,"Gick ej att uppdatera rad, var god försök senare!", Toast.LENGTH_LONG).show();
			}
		}
		catch (Exception e)
		{
			LocusCrashTools.printStackTrace(e,"");
		}
	}


	public void ReportAsyncUpdate(final String xml, final String strWhat, final String strWhere)
	{
		// Shows or reuses the progress dialog, runs ReportsendUpdate on a background thread, and
		// then dismisses the dialog on the main thread unless the activity is already destroyed.
		if(pd == null || (pd != null && !pd.isShowing()) )
			pd = ProgressDialog.show(this, "Uppdaterar order", "Var god v\u00e4nta...", true, false);
		new AsyncTask<Void, Void, Void>()
		{
			protected void onPreExecute()
			{

			}

			protected Void doInBackground(Void... params)
			{
				try
				{
					ReportsendUpdate(xml, strWhat, strWhere);
				}
				catch (Exception e)
				{
					LocusCrashTools.printStackTrace(e,"");
				}
				return null;
			}

			protected void onPostExecute(Void unused)
			{
				if(isDestroyed()) return;

				if(pd != null && pd.isShowing())
					pd.dismiss();
				ReportHandler.sendEmptyMessage(1);
			}

		}.execute((Void[]) null);
	}

	private void ReportsendUpdate(String sXml102, String strWhat, String strError)
	{
		// createUpdateRow stores the XML as an "UpdateOrder" entry for this order and vehicle. A
		// positive return value is taken as its id, and only then are the log entry and sending
		// triggered.
		long Update = mDbHelper.createUpdateRow(sXml102, rowItem.OrderNr, "UpdateOrder", currentUser.VehicleId, "x", "x", "x", "x");
		if(Update > 0)
		{
			OrderLogEntity orderLogEntity = new OrderLogEntity();
			orderLogEntity.orderId = rowItem.OrderNr.trim();
			orderLogEntity.driverNumber = currentUser.DriverNumber.trim();
			orderLogEntity.vehicleId = currentUser.VehicleId.trim();
			// The log entry is linked to the stored update through updateId. strError here carries
			// the row number that onSaveClick passes as strWhere, so the message names the changed
			// row.
			orderLogEntity.type = 80;
			orderLogEntity.updateId = Update;
			orderLogEntity.logMessage = "Ändrade på orderrad (" + strError + ")";
			ObjectBoxDatabaseManager.getInstance(this).putOrderLog(orderLogEntity);

			try
			{
				// The analytics event is wrapped in its own try, so a failure there is logged and
				// does not stop SendUpdates from running.
				LocusCrashTools.Answers.getInstance().logCustom(new CustomEvent(orderLogEntity.logMessage)
						.putCustomAttribute("Kund", currentUser.CurrentCompany)
						.putCustomAttribute("Enhet", currentUser.CurrentCompany + "-" + currentUser.DriverNumber + "-" + currentUser.VehicleId + "-" + LocusConfigTools.VersionCode())
						.putCustomAttribute("Build", "B" + LocusConfigTools.VersionCode()));
			}
			catch (Exception e)
			{
				LocusCrashTools.logException(e);
			}

			//Kör updates direkt
			SendUpdates(this);
		}
	}



    
    private void showGodskodPopUp()
	{
    	// Counts the choices: one for the material option when material links exist, plus one for
    	// each goods code. With no choices no dialog is shown.
    	int iNrOfAlternatives = 0;
    	if(true == bMatMatPlatsKopplingarexists)
    		++iNrOfAlternatives;
		if(GodskoderArrayList != null)
			iNrOfAlternatives += GodskoderArrayList.size();
    		
		if(iNrOfAlternatives > 0) //Det finns godskoder att visa
		{
			// fnadjust shifts the goods codes by one when the material option takes slot 0. With
			// the option and 2 codes there are 3 choices, and choice 2 maps to
			// GodskoderArrayList.get(1).
			final int fnadjust = (true == bMatMatPlatsKopplingarexists) ? 1 : 0;
			final String[] alternativ = new String [iNrOfAlternatives]; 
			if(true == bMatMatPlatsKopplingarexists)
				alternativ[0] = "Ändra Material - Materialplats";
			if(GodskoderArrayList != null)
			{
				for(int i = 0; i < GodskoderArrayList.size(); i++)
				{
					GodskodItem item = GodskoderArrayList.get(i);
					alternativ[i+fnadjust] = item.godsKodNamn + " (" + item.godsKodAbr +")";
				}
			}
				
            new AlertDialog.Builder(this)
            .setSingleChoiceItems(alternativ, 0, null)
            .setPositiveButton("Ok", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int whichButton)
                {
                	dialog.dismiss();
                    
                    AlertDialog dAlert = (AlertDialog) dialog;
                    int selectedPosition = dAlert.getListView().getCheckedItemPosition();
                    // The material option is found by comparing label text. It turns a row that is
                    // not yet gravel into a gravel row with its mission, material place,
                    // abbreviation and TFK cleared, so the gravel layout asks for a material.
                    if (alternativ[selectedPosition].equalsIgnoreCase("Ändra Material - Materialplats"))
                    {
                    	if(false == rowItem.dialekt.equals("G"))
                    	{
                        	rowItem.Mission = "";
                        	rowItem.MaterialPlats = "";
                        	rowItem.MissionAbr = "";
                        	rowItem.MissionTFK = "";
                        	rowItem.dialekt = "G";
                    	}
                    }
                    else //Godskodsändring
                    {
                    	// bChangeMission is set only when the abbreviation really differs, and
                    	// onSaveClick reads it to send OUPPD.
                    	GodskodItem godskodItem = GodskoderArrayList.get(selectedPosition-fnadjust);
	                    rowItem.Mission = godskodItem.godsKodNamn;
	                    if(false == rowItem.MissionAbr.equals(godskodItem.godsKodAbr))
	                    	rowItem.bChangeMission = true;
	                    rowItem.MissionAbr = godskodItem.godsKodAbr;
	                    rowItem.TypeCode = Integer.toString(godskodItem.godsKodSortKod);
	                    rowItem.Type = godskodItem.sortKodNamn;
	     
	                    rowItem.MissionTFK = godskodItem.godsKodTfk;
	                    // The goods code's numeric dialect maps to a letter: 1 to C, 2 to D, 4 to
	                    // G, and any other value to U, which showReport lays out as standard.
	                    if(godskodItem.godsKodDialekt == 1)
	                    	rowItem.dialekt = "C";
	                    else if(godskodItem.godsKodDialekt == 2)
	                    	rowItem.dialekt = "D";
	                    else if(godskodItem.godsKodDialekt == 4)
	                    	rowItem.dialekt = "G";
	                    else
	                    	rowItem.dialekt = "U";
                    	
	                    // The values typed so far are copied into the row before a new screen is
	                    // opened with it. Parsing failures give 0, as in onSaveClick.
	                    TextView Report = (TextView) findViewById(R.id.ETReportTimmar);
	            		try
	            		{
	            			rowItem.hours = Double.parseDouble(Report.getText().toString());
	            		}
	            		catch (Exception e)
	            		{
	            			rowItem.hours = 0;
	            		}
	            		
	                    Report = (TextView) findViewById(R.id.ETReportKM);
	            		try
	            		{
	            			rowItem.distance = Double.parseDouble(Report.getText().toString());
	            		}
	            		catch (Exception e)
	            		{
	            			rowItem.distance = 0;
	            		}
	            		
		                Report = (TextView) findViewById(R.id.ETReportMangd);
	            		try
	            		{
	            			rowItem.Amount = Double.parseDouble(Report.getText().toString());
	            		}
	            		catch (Exception e)
	            		{
	            			rowItem.Amount = 0;
	            		}
	            		
	            		EditText reportEtOvrigt = (EditText) findViewById(R.id.reportEtOvrigt);
                    	rowItem.ovrigt = reportEtOvrigt.getText().toString();
                    	
                    	EditText reportEtAO = (EditText) findViewById(R.id.reportEtAO);
                    	rowItem.strAo = reportEtAO.getText().toString();
                    	
                    	try
                    	{
		                    Report = (TextView) findViewById(R.id.etReportRowFrom);
                    		rowItem.rowShortFrom = Report.getText().toString();
                    	}
                    	catch (Exception e)
            			{
            				Logger.log(TAG,"showGodskodPopUp etReportRowFrom",e,Logger.LogError);
            			}
                    	
                    	try
                    	{
		                    Report = (TextView) findViewById(R.id.etReportRowTo);
                    		rowItem.rowShortTo = Report.getText().toString();
                    	}
                    	catch (Exception e)
            			{
            				Logger.log(TAG,"showGodskodPopUp etReportRowTo",e,Logger.LogError);
            			}
                    	
                    	try
                    	{
		                    Report = (TextView) findViewById(R.id.etReportRowZonFrom);
                    		rowItem.ZonFrom = Report.getText().toString();
                    	}
                    	catch (Exception e)
            			{
            				Logger.log(TAG,"showGodskodPopUp etReportRowZonFrom",e,Logger.LogError);
            			}
                    	
                    	try
                    	{
		                    Report = (TextView) findViewById(R.id.etReportRowZonTo);
                    		rowItem.ZonTo = Report.getText().toString();
                    	}
                    	catch (Exception e)
            			{
            				Logger.log(TAG,"showGodskodPopUp etReportRowZonTo",e,Logger.LogError);
            			}
                    }

                    /*
                     * Öppna sidan för att byta dialekt
                     */
                    Intent intentReport = new Intent(getApplicationContext(), ReportActivity.class);
                	// A new ReportActivity is started with the changed row, so the new dialect's
                	// layout is built from scratch by showReport there.
                	intentReport.putExtra("RowItem", rowItem);
                	startActivityForResult(intentReport,0);
					}
                
            })
            .setNegativeButton("Avbryt", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int whichButton)
                {
                    /* User clicked Cancel */
                	dialog.dismiss();
                }
            })
            .show();
        }				
	}
	
	private void getGodskoder()
	{
		// Reads the goods codes from the local database for this vehicle and customer. It is
		// called from the background task in onChangeGodsKodClick.
		GodskoderArrayList = mDbHelper.fetchAllGodsKods(currentUser.VehicleId, currentUser.CustomerNumber,  ""); 
	}
	
	public void onChangeGodsKodClick(View v)
	{	
		// Same pattern as the container fetch: reuse or show the progress dialog, load off the UI
		// thread, then post message 0 so the popup is built on the main thread.
		if(pd == null || (pd != null && !pd.isShowing()) )
			pd = ProgressDialog.show(this, "H\u00e4mtar godskoder", "Var god v\u00e4nta...", true, false);
		new AsyncTask<Void, Void, Void>()
		{
			protected void onPreExecute()
			{
				
			}

			protected Void doInBackground(Void... params)
			{
				try
				{
					getGodskoder();
				}
				catch (Exception e)
				{
					LocusCrashTools.printStackTrace(e,"");
				}
				return null;
			}

			protected void onPostExecute(Void unused)
			{
				if(isDestroyed()) return;

				if(pd != null && pd.isShowing())
					pd.dismiss();
				ReportHandler.sendEmptyMessage(0);
			}

		}.execute((Void[]) null);
	}
	
	public void onEditSkrymmeClick(View v)
	{
		// The dialog is only offered when the license is not LIGHT.
		if(false == LicenseTypeLight)
		{
			AlertDialog.Builder skrymmesbuilder = new AlertDialog.Builder(this);
			// The dialog cannot be dismissed by tapping outside it, so it ends through one of its
			// two buttons.
			skrymmesbuilder.setCancelable(false);
			skrymmesbuilder.setTitle("Ändra skrymme");
			getApplicationContext();

			//DE LAYOUTS VÅRT DIALOG FÖNSTER BESTÅR AV
			LinearLayout TONLayout;
			LinearLayout FLMLayout;
			LinearLayout RCLayout;
			LinearLayout PALLPLLayout;
			LinearLayout BREDDLayout;

			//LAYOUT FÖR DIALOG LINEARLAYOUT
			LinearLayout dialog;

			//DETTA ÄR VÅRT DIALOGLINEARLAYOUT
			dialog = new LinearLayout(this);
			dialog.setOrientation(LinearLayout.VERTICAL);

			//THE REST OF THE HORIZONTAL LINEARLAYOUT
			TONLayout = new LinearLayout(this);
			TONLayout.setPadding(30, 0, 0, 0);
			TONLayout.setOrientation(LinearLayout.HORIZONTAL);
			TextView tvTON = new TextView(this);
			tvTON.setPadding(5, 0, 0, 0);
			tvTON.setText("Vikt(Ton):");
			// Widths are given in dp and converted to pixels. At a density of 2.0, for example,
			// 70, 75 and 50 dp become 140, 150 and 100 px.
			int LabelswidhtPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources().getDisplayMetrics());
			int TextEditwidhtPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75, getResources().getDisplayMetrics());
			int Smalllabelwidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());

			tvTON.setWidth(LabelswidhtPx);
			final EditText etTON = new EditText(this);
			etTON.setSingleLine();
			etTON.setSelectAllOnFocus(true);
			etTON.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			etTON.setWidth(TextEditwidhtPx);
			etTON.setText(Double.toString(rowItem.vikt));
			TextView tvM3 = new TextView(this);
			tvM3.setPadding(5, 0, 0, 0);
			tvM3.setText("M3:");
			tvM3.setWidth(Smalllabelwidth);
			final EditText etM3 = new EditText(this);
			etM3.setSingleLine();
			etM3.setSelectAllOnFocus(true);
			etM3.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			etM3.setWidth(TextEditwidhtPx);
			etM3.setText(Double.toString(rowItem.m3));

			TONLayout.addView(tvTON);
			TONLayout.addView(etTON);
			TONLayout.addView(tvM3);
			TONLayout.addView(etM3);

			FLMLayout = new LinearLayout(this);
			FLMLayout.setPadding(30, 0, 0, 0);
			FLMLayout.setOrientation(LinearLayout.HORIZONTAL);
			TextView tvFlm = new TextView(this);
			tvFlm.setPadding(5, 0, 0, 0);
			tvFlm.setText("Flm:");
			tvFlm.setWidth(LabelswidhtPx);
			final EditText etFLM = new EditText(this);
			etFLM.setSingleLine();
			etFLM.setSelectAllOnFocus(true);
			etFLM.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			etFLM.setWidth(TextEditwidhtPx);
			etFLM.setText(Double.toString(rowItem.flm));
			TextView tvPall = new TextView(this);
			tvPall.setPadding(5, 0, 0, 0);
			tvPall.setText("Pall:");
			tvPall.setWidth(Smalllabelwidth);
			final EditText etPall = new EditText(this);
			etPall.setSingleLine();
			etPall.setSelectAllOnFocus(true);
			etPall.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			etPall.setWidth(TextEditwidhtPx);
			etPall.setText(Double.toString(rowItem.pall));

			FLMLayout.addView(tvFlm);
			FLMLayout.addView(etFLM);
			FLMLayout.addView(tvPall);
			FLMLayout.addView(etPall);

			RCLayout = new LinearLayout(this);
			RCLayout.setPadding(30, 0, 0, 0);
			RCLayout.setOrientation(LinearLayout.HORIZONTAL);
			TextView tvRc = new TextView(this);
			tvRc.setPadding(5, 0, 0, 0);
			tvRc.setText("Rc:");
			tvRc.setWidth(LabelswidhtPx);
			final EditText etRc = new EditText(this);
			etRc.setSingleLine();
			etRc.setSelectAllOnFocus(true);
			etRc.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			etRc.setWidth(TextEditwidhtPx);
			etRc.setText(Double.toString(rowItem.rc));
			TextView tvKolli = new TextView(this);
			tvKolli.setPadding(5, 0, 0, 0);
			tvKolli.setText("Kolli:");
			tvKolli.setWidth(Smalllabelwidth);
			final EditText etKolli = new EditText(this);
			etKolli.setSingleLine();
			etKolli.setSelectAllOnFocus(true);
			etKolli.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			etKolli.setWidth(TextEditwidhtPx);
			etKolli.setText(Double.toString(rowItem.kolli));

			RCLayout.addView(tvRc);
			RCLayout.addView(etRc);
			RCLayout.addView(tvKolli);
			RCLayout.addView(etKolli);

			PALLPLLayout = new LinearLayout(this);
			PALLPLLayout.setPadding(30, 0, 0, 0);
			PALLPLLayout.setOrientation(LinearLayout.HORIZONTAL);
			TextView tvPallpl = new TextView(this);
			tvPallpl.setPadding(5, 0, 0, 0);
			tvPallpl.setText("Pallpl:");
			tvPallpl.setWidth(LabelswidhtPx);
			final EditText etPallpl = new EditText(this);
			etPallpl.setSingleLine();
			etPallpl.setSelectAllOnFocus(true);
			etPallpl.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			etPallpl.setWidth(TextEditwidhtPx);
			etPallpl.setText(Double.toString(rowItem.pallpl));
			TextView tvLangd = new TextView(this);
			tvLangd.setPadding(5, 0, 0, 0);
			tvLangd.setText("Längd:");
			tvLangd.setWidth(Smalllabelwidth);
			final EditText etLangd = new EditText(this);
			etLangd.setSingleLine();
			etLangd.setSelectAllOnFocus(true);
			etLangd.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			etLangd.setWidth(TextEditwidhtPx);
			etLangd.setText(Double.toString(rowItem.langd));

			PALLPLLayout.addView(tvPallpl);
			PALLPLLayout.addView(etPallpl);
			PALLPLLayout.addView(tvLangd);
			PALLPLLayout.addView(etLangd);

			BREDDLayout = new LinearLayout(this);
			BREDDLayout.setPadding(30, 0, 0, 0);
			BREDDLayout.setOrientation(LinearLayout.HORIZONTAL);
			TextView tvBredd = new TextView(this);
			tvBredd.setPadding(5, 0, 0, 0);
			tvBredd.setText("Bredd:");
			tvBredd.setWidth(LabelswidhtPx);
			final EditText etBredd = new EditText(this);
			etBredd.setSingleLine();
			etBredd.setSelectAllOnFocus(true);
			etBredd.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			etBredd.setWidth(TextEditwidhtPx);
			etBredd.setText(Double.toString(rowItem.bredd));
			TextView tvHojd = new TextView(this);
			tvHojd.setPadding(5, 0, 0, 0);
			tvHojd.setText("Höjd:");
			tvHojd.setWidth(Smalllabelwidth);
			final EditText etHojd = new EditText(this);
			etHojd.setSingleLine();
			etHojd.setSelectAllOnFocus(true);
			etHojd.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			etHojd.setWidth(TextEditwidhtPx);
			etHojd.setText(Double.toString(rowItem.hojd));

			BREDDLayout.addView(tvBredd);
			BREDDLayout.addView(etBredd);
			BREDDLayout.addView(tvHojd);
			BREDDLayout.addView(etHojd);

			// Five rows of two label and field pairs each, stacked vertically, cover the ten bulk
			// measures that onSaveClick sends.
			dialog.addView(TONLayout);
			dialog.addView(FLMLayout);
			dialog.addView(RCLayout);
			dialog.addView(PALLPLLayout);
			dialog.addView(BREDDLayout);

			skrymmesbuilder.setView(dialog);

			DialogInterface.OnClickListener skrymmesListener =  new DialogInterface.OnClickListener()
			{

				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// Each field is parsed on its own. A bad value keeps the row's old number for
					// that measure and shows a toast, while the other measures are still applied.
					try
					{
						rowItem.vikt = Double.parseDouble(etTON.getText().toString());
					}
					catch(Exception e)
					{
						makeImageToast(getApplicationContext(),R.drawable.appen,"Felaktigt värde inmatat för Vikt(Ton), ingen ändring gjord!", Toast.LENGTH_LONG).show();
					}
					try
					{
						rowItem.m3 = Double.parseDouble(etM3.getText().toString());
					}
					catch(Exception e)
					{
						makeImageToast(getApplicationContext(),R.drawable.appen,"Felaktigt värde inmatat för m3, ingen ändring gjord!", Toast.LENGTH_LONG).show();
					}
					try
					{
						rowItem.flm = Double.parseDouble(etFLM.getText().toString());
					}
					catch(Exception e)
					{
						makeImageToast(getApplicationContext(),R.drawable.appen,"Felaktigt värde inmatat för flakmeter, ingen ändring gjord!", Toast.LENGTH_LONG).show();
					}
					try
					{
						rowItem.pall = Double.parseDouble(etPall.getText().toString());
					}
					catch(Exception e)
					{
						makeImageToast(getApplicationContext(),R.drawable.appen,"Felaktigt värde inmatat för pall, ingen ändring gjord!", Toast.LENGTH_LONG).show();
					}
					try
					{
						rowItem.rc = Double.parseDouble(etRc.getText().toString());
					}
					catch(Exception e)
					{
						makeImageToast(getApplicationContext(),R.drawable.appen,"Felaktigt värde inmatat för rullcontainer, ingen ändring gjord!", Toast.LENGTH_LONG).show();
					} 
					try
					{
						rowItem.kolli = Double.parseDouble(etKolli.getText().toString());
					}
					catch(Exception e)
					{
						makeImageToast(getApplicationContext(),R.drawable.appen,"Felaktigt värde inmatat för kolli, ingen ändring gjord!", Toast.LENGTH_LONG).show();
					} 
					try
					{
						rowItem.pallpl = Double.parseDouble(etPallpl.getText().toString());
					}
					catch(Exception e)
					{
						makeImageToast(getApplicationContext(),R.drawable.appen,"Felaktigt värde inmatat för pallplats, ingen ändring gjord!", Toast.LENGTH_LONG).show();
					}  
					try
					{
						rowItem.langd = Double.parseDouble(etLangd.getText().toString());
					}
					catch(Exception e)
					{
						makeImageToast(getApplicationContext(),R.drawable.appen,"Felaktigt värde inmatat för längd, ingen ändring gjord!", Toast.LENGTH_LONG).show();
					} 
					try
					{
						rowItem.bredd = Double.parseDouble(etBredd.getText().toString());
					}
					catch(Exception e)
					{
						makeImageToast(getApplicationContext(),R.drawable.appen,"Felaktigt värde inmatat för bredd, ingen ändring gjord!", Toast.LENGTH_LONG).show();
					} 
					try
					{
						rowItem.hojd = Double.parseDouble(etHojd.getText().toString());
					}
					catch(Exception e)
					{
						makeImageToast(getApplicationContext(),R.drawable.appen,"Felaktigt värde inmatat för höjd, ingen ändring gjord!", Toast.LENGTH_LONG).show();
					}
					// The flag is set even when every parse failed, so the next save sends all ten
					// measures. showReport refreshes the bulk-measure button text.
					changeSkrymme = true;
					showReport();
				}     
			};
			skrymmesbuilder.setPositiveButton("Ändra",skrymmesListener);        
			skrymmesbuilder.setNegativeButton("Avbryt", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int whichButton) 
				{
					/* User clicked Cancel */
					return;
				}
			});
			skrymmesbuilder.show();
		}
	}

	public class MtrlUpdateServiceReceiver extends BroadcastReceiver 
	{
		//Tar emot valt material och materialplats och sätter dem på raden
		@Override
		public void onReceive(Context c, Intent intent) 
		{	
			// Only the "mtrlupd" message is handled. The values come from the inherited mpgk
			// object that the material dialog fills before broadcasting.
			String strTmp = intent.getStringExtra("message");
			if(strTmp != null && strTmp.equalsIgnoreCase("mtrlupd"))
			{
				// The row becomes a gravel row with the chosen goods code, sort and material
				// place, and its TFK is cleared. showReport then redraws it in the gravel layout.
				rowItem.MissionAbr = mpgk.GodskAbbr;
				rowItem.Mission = mpgk.GodskNamn;
				rowItem.TypeCode = mpgk.SortKod;
				rowItem.Type = mpgk.SortNamn;
				rowItem.MaterialPlats = mpgk.MatPlatsNamn;
				rowItem.MaterialPlatsZon = mpgk.MatPlatsZon;
				rowItem.dialekt = "G";
				rowItem.MissionTFK = "";
				TextView tvMaterial  = (TextView) findViewById(R.id.tvMaterial);
				tvMaterial.setText(rowItem.MaterialPlats);
				bChangeMaterialMatPlats = true;
				showReport();
			}

		}
	}

	public class FordonsTypSelectedListener implements AdapterView.OnItemSelectedListener
	{
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int iPos, long arg3)
		{
			iFTypSelected = iPos;
			// The name is compared with != (by reference) and the id by value. The row, and
			// bEnhKatChanged, are updated only when both tests pass.
			if(rowItem.rowEnhKat != strFTypNamn[iPos] && rowItem.rowEnhKatId != strFTypId[iPos])
			{
				rowItem.rowEnhKat = strFTypNamn[iPos];
				rowItem.rowEnhKatId = strFTypId[iPos];
				bEnhKatChanged = true;
			}
		}
		@Override
		public void onNothingSelected(AdapterView<?> arg0)
		{}
	}
	private class ArbetsplatsPlSelectedListener implements AdapterView.OnItemSelectedListener
	{
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
		{
			String strArbpl = arrayListArbetsplats.get(position);
			// Position 0 is the "no workplace" placeholder and does nothing. Other positions look
			// up the workplace item by name for this customer.
			if(position > 0)
			{
				KundArbPlItem arbPlItem = mDbHelper.fetchArbPlItemForArbPlNamn(currentUser.VehicleId, currentUser.CustomerNumber, orderHeadItem.CustomerNr, strArbpl);
				
				String strTU = rowItem.MissionAbr.substring(0, 1);
				// For collection or tipping ("T" or "H") the workplace becomes the origin, and for
				// "U" it becomes the destination. The value goes into strFrom or strTo so
				// onSaveClick uses it over the field text.
				if(strTU.equalsIgnoreCase("T") || strTU.equalsIgnoreCase("H")) //Tippning edit laddningstjänsten
				{
					if(!rowItem.rowShortFrom.equalsIgnoreCase(strArbpl))
					{
						bChangeArbpl = true;
						strFrom = strArbpl;
						try
			    		{
							EditText et = (EditText)findViewById(R.id.etReportRowFrom);
							et.setText(strArbpl);
			    		}
			        	catch (Exception e)
						{
			        		Logger.log(TAG,"ArbetsplatsPlSelectedListener IH",e,Logger.LogError);
						}
					}
				}
				else if(strTU.equalsIgnoreCase("U")) //Tankning edit åkertjänsten
				{
					if(!rowItem.rowShortTo.equalsIgnoreCase(strArbpl))
					{
						bChangeArbpl = true;
						strTo = strArbpl;
						try
			    		{
							EditText et = (EditText)findViewById(R.id.etReportRowTo);
							et.setText(strArbpl);
			    		}
			        	catch (Exception e)
						{
			        		Logger.log(TAG,"ArbetsplatsPlSelectedListener U",e,Logger.LogError);
						}
					}
				}
				// bChangeArbpl is never reset in this class, so once set, later picks also update
				// the head's workplace and littera and drop the chosen container.
				if(true == bChangeArbpl)
				{
					orderHeadItem.arbplNamn = strArbpl;
					String strArbPlLittera = arbPlItem.ArbPlLittera;
					TextView tvLittera = (TextView)findViewById(R.id.ReportTvArbetsplatslittera);
					tvLittera.setText(strArbPlLittera);
					// Containers are fetched by workplace name, so a container chosen for the old
					// workplace is dropped. OUTR1 is then not sent unless a new container is
					// picked.
					selectedContainer = null;
					TextView tvOC = (TextView)findViewById(R.id.ReportOrderContainer);
					tvOC.setText("");
				}
			}
		}
		@Override
		public void onNothingSelected(AdapterView<?> arg0)
		{

		}
	}

}
