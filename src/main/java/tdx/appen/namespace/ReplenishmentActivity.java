/*
 * Lets a driver report a refuelling or fluid top-up for the current vehicle. onCreate loads two
 * product lists from the database helper (category 1 and category 2) and shows each non-empty list
 * as a grid of buttons. It also pre-fills the trip reading, date and time. Tapping a grid item
 * finds the matching product, stamps it with the date and time from the buttons, and opens a
 * dialog for quantity and prices. Save calls SendTankning, which builds a TDX102 XML report,
 * queues it through the helper and adds it to an on-screen list of reported items. The chosen
 * product is held in SelectedRpt, which the dialog listeners and SendTankning share.
 */
package tdx.appen.namespace;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import entities.ReplenishmentType;

import java.util.ArrayList;
import java.util.Calendar;

public class ReplenishmentActivity extends BaseActivity
{
	
	/**
	 * The date and time exist only as the text of these two buttons; showReplenishMentPopUp reads
	 * that text back when a product is picked.
	 */
	private Button btnDatum;
	private Button btnTime;
	private EditText etTripp;
	private TextView tvReportedProduct;
	private TextView tvReportedMangd;
	/**
	 * These two strings grow by one <br>-separated line per successful report during this
	 * activity's life and are kept in step, so line n of each column describes the same report.
	 */
	private String strReportedProducts;
	private String strReportedMangds;
	
	/**
	 * Set once in onCreate; the picker listeners only change button text and never update it.
	 */
	private Calendar calendar;
	/**
	 * Each array runs parallel to its list, so grid position pos names the product at list index
	 * pos.
	 */
	private String[] drivmnames, vatskornames;
	private boolean bDrivmExists, bVatskorExists;
	private ArrayList<ReplenishmentType> ReplenishListDrivm = new ArrayList<ReplenishmentType>();
	private ArrayList<ReplenishmentType> ReplenishListVatska = new ArrayList<ReplenishmentType>();
		
	@Override
	protected void onCreate(Bundle savedInstanceState){
		
		setContentView(R.layout.activity_replanishment);
		super.onCreate(savedInstanceState);
		
		GridView gvDrivm = (GridView) findViewById(R.id.gridviewDrivMedel);
		GridView gvVatskor = (GridView) findViewById(R.id.gridviewVatskor);
		bDrivmExists = true;
		bVatskorExists = true;
		// Category 1 feeds the first grid and category 2 the second; a null result is handled the
		// same as an empty list below.
		ReplenishListDrivm = mDbHelper.getReplenishments(currentUser.VehicleId,
				currentUser.CustomerNumber, 1);
		ReplenishListVatska = mDbHelper.getReplenishments(currentUser.VehicleId,
				currentUser.CustomerNumber, 2);
		strReportedProducts = "";
        strReportedMangds = "";
		calendar = Calendar.getInstance();
		
		// An empty list hides its grid; if both are empty, the else branch below leaves for the
		// main menu instead of building the form.
		if(ReplenishListDrivm == null || ReplenishListDrivm.size() == 0){
			gvDrivm.setVisibility(View.GONE);
			bDrivmExists = false;
		}
		if(ReplenishListVatska == null || ReplenishListVatska.size() == 0){
			gvVatskor.setVisibility(View.GONE);
			bVatskorExists = false;
		}
		
		if(bDrivmExists || bVatskorExists){
			
			if(true == bDrivmExists){
				
				((TextView)findViewById(R.id.tvReplenishGridDrivmHeader)).setVisibility(View.VISIBLE);
				
				// Names are copied in list order, which keeps grid positions and list indexes
				// aligned for the click listener.
				drivmnames = new String[ReplenishListDrivm.size()];
				int ii = 0;
				for(ReplenishmentType rt : ReplenishListDrivm){
					
					drivmnames[ii] = rt.DrivMedelText;
					ii++;
				}
				
				ButtonAdapter ba = new ButtonAdapter(this);
				gvDrivm.setAdapter(ba);
				
				gvDrivm.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					public void onItemClick(AdapterView<?> parent, View v, int pos, long id)
					{
						// Flag 0 makes showReplenishMentPopUp search the first list.
						showReplenishMentPopUp(drivmnames[pos], 0);
					}
				});
			}
			if(true == bVatskorExists){
				
				((TextView)findViewById(R.id.tvReplenishGridVatskorHeader)).setVisibility(View.VISIBLE);
				
				vatskornames = new String[ReplenishListVatska.size()];
				int ii = 0;
				for(ReplenishmentType rt : ReplenishListVatska){
					
					vatskornames[ii] = rt.DrivMedelText;
					ii++;
				}
				
				VatskorAdapter ba = new VatskorAdapter(this);
				gvVatskor.setAdapter(ba);
				
				gvVatskor.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					public void onItemClick(AdapterView<?> parent, View v, int pos, long id)
					{
						// Flag 1 makes showReplenishMentPopUp search the second list.
						showReplenishMentPopUp(vatskornames[pos], 1);
					}
				});
			}
			
			//Vehicle tripp
			etTripp = (EditText)findViewById(R.id.etReplenishTripp);
			// The trip field starts at lVehicleKM, the same value SendTankning stores under
			// "longVehicleKM" after each report.
			etTripp.setText(Long.toString(lVehicleKM));
			
			//Date & time
			btnDatum = (Button)findViewById(R.id.btnReplenishDatum);
			btnTime = (Button)findViewById(R.id.btnReplenishTid);
			
			//Reported data
			tvReportedProduct = (TextView)findViewById(R.id.tvReplenishReportedProduct);
			tvReportedMangd = (TextView)findViewById(R.id.tvReplenishReportedMangd);
			
			btnDatum.setText(stringHelper.GetTodaysDate());
			String str = stringHelper.dateTimeFormater(calendar.get(Calendar.HOUR_OF_DAY))
					+ ":" + stringHelper.dateTimeFormater(calendar.get(Calendar.MINUTE));
			btnTime.setText(str);
		}
		else{
			// Neither category has any products, so there is nothing to report.
			makeImageToast(ReplenishmentActivity.this,
        			R.drawable.appen, "Inga produkter tillgängliga!", Toast.LENGTH_LONG).show();
			
			mainMenu();
		}	
	}
	
	@Override
	protected void onPause() {
		
		super.onPause();
		
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		
		
	}
	
	@Override
    public void onBackPressed() {
	   
		mainMenu();
		
		super.onBackPressed();
	    finish();
    }
	
	public void onChangeReplenishDateClick(View view){

		// The picker opens at the calendar value from onCreate, not at the date last chosen,
		// because the listener never writes back to calendar.
		new DatePickerDialog(this, dateSetListener,
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH)).show();
		
	}
		
	public void onChangeReplenishTimeClick(View view){

		new TimePickerDialog(this, ReplenishTimeSetListener,
				calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
		
	}
	
	DatePickerDialog.OnDateSetListener dateSetListener =
			new DatePickerDialog.OnDateSetListener(){
		public void onDateSet(DatePicker view, int year,
				int monthOfYear, int dayOfMonth){
			// monthOfYear is zero-based (January is 0), hence the +1. The result is year-month-day
			// joined by hyphens, which later becomes the date part of DRIVMTID.
			String tmpstr = year + "-" + stringHelper.dateTimeFormater(monthOfYear + 1)  + "-"
					+ stringHelper.dateTimeFormater(dayOfMonth);	
			
			btnDatum.setText(tmpstr);
		}
		
	};
	TimePickerDialog.OnTimeSetListener ReplenishTimeSetListener = 
			new TimePickerDialog.OnTimeSetListener(){
		public void onTimeSet(TimePicker view, int hourOfDay, int minute){
			String tmpstr = stringHelper.dateTimeFormater(hourOfDay) + ":"
					+ stringHelper.dateTimeFormater(minute);
			btnTime.setText(tmpstr);
		}
		
	};
	
	private ReplenishmentType SelectedRpt;
	/**
	 * Picks the first product in the chosen list whose name equals text, ignoring case, so with
	 * duplicate names the first one wins. A flag other than 0 or 1, or no match, leaves
	 * SelectedRpt null and no dialog is shown.
	 */
	private void showReplenishMentPopUp(String text, int drivmOrVatska){
		
		SelectedRpt = null;
		
		if(0 == drivmOrVatska){
			for(ReplenishmentType rt : ReplenishListDrivm){
				
				if(text.equalsIgnoreCase(rt.DrivMedelText)){
					SelectedRpt = rt;
					break;
				}
			}
		}
		else if(1 == drivmOrVatska){
			for(ReplenishmentType rt : ReplenishListVatska){
				
				if(text.equalsIgnoreCase(rt.DrivMedelText)){
					SelectedRpt = rt;
					break;
				}
			}
		}
		
		if(null != SelectedRpt){
			
			Button btnD = (Button)findViewById(R.id.btnReplenishDatum);
			Button btnT = (Button)findViewById(R.id.btnReplenishTid);			
			// The timestamp is fixed when the product is tapped: date text, a space, time text and
			// ":00" seconds, so a time button showing "14:30" gives "14:30:00" at the end.
			// Changing the pickers while the dialog is open does not affect it.
			SelectedRpt.strDateAndTime = btnD.getText().toString() +
					" " + btnT.getText().toString() + ":00";
			
			final Dialog rpDlg = new Dialog(this);
	        rpDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        View layout = inflater.inflate(R.layout.customreplenishinputdialoglayout, null);
	
	        TextView tv = (TextView) layout.findViewById(R.id.tankproductname);
	        tv.setText(SelectedRpt.DrivMedelText);

	        final EditText etMangd = (EditText) layout.findViewById(R.id.etTankMangd);
	        final EditText etApris = (EditText) layout.findViewById(R.id.etPrisPerLiter);
	        final EditText etTotPris = (EditText) layout.findViewById(R.id.etTotalPris);
	        
            rpDlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	        
	        rpDlg.setContentView(layout);
	        rpDlg.show();
	
	        Button btnClose = (Button) layout.findViewById(R.id.tankBtnClose);
	        btnClose.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	rpDlg.cancel();
	            }
	        });
	
	        Button btnSave = (Button) layout.findViewById(R.id.tankBtnSave);
	        btnSave.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	
	            	// An empty quantity field gets the same message as a zero quantity.
	            	if(null != etMangd.getText() && etMangd.getText().length() > 0){
	            		
	            		SelectedRpt.fMangd = stringHelper.ParseStringToFloat(etMangd.getText().toString());
	            		// Both prices are parsed with no check here; SendTankning writes each
	            		// price only when it is above 0.
	            		SelectedRpt.fAPris = stringHelper.ParseStringToFloat(etApris.getText().toString());
	            		SelectedRpt.fTotPris = stringHelper.ParseStringToFloat(etTotPris.getText().toString());
	            		
	            		// The dialog closes after SendTankning whether or not the report was
	            		// stored; with a zero quantity it stays open for correction.
	            		if(0 != SelectedRpt.fMangd)
	            		{	            			
	            			SendTankning();
		            		
		            		rpDlg.cancel();
	            		}
	            		else
	            		{
	            			makeImageToast(getApplicationContext(),
	                    			R.drawable.appen, "Mängd får inte vara 0", Toast.LENGTH_LONG).show();
	            		}
	            	}
	            	else
	            	{
	            		makeImageToast(getApplicationContext(),
                    			R.drawable.appen, "Mängd får inte vara 0", Toast.LENGTH_LONG).show();
	            	}
	            }
	        });            
		}
	}
	
	/**
	 * Saves the trip reading and builds the TDX102 XML from SelectedRpt. It then stores the XML as
	 * an update row and, on success, triggers SendUpdates and extends the reported-items table.
	 */
	private void SendTankning(){
		
		String s1 = etTripp.getText().toString();
		if(null != s1 && s1.length() > 0){
			// The trip reading is parsed as a float and then truncated, so "1234.9" becomes 1234.
			// The field must hold a number for parseFloat to succeed.
			// A value that does not parse keeps the previous lVehicleKM.
			try{
				lVehicleKM = Float.valueOf(Float.parseFloat(s1)).longValue();
			}catch(NumberFormatException e){
			}
			
			// Save the vehicle KM
			SharedPreferences.Editor settingsEditor = sharedSettings.edit();
			// This runs even when parsing failed, in which case the unchanged previous lVehicleKM
			// is written again.
			settingsEditor.putLong("longVehicleKM", lVehicleKM);
			
			settingsEditor.commit();
		}
		
		String timestamp = stringHelper.GetTimeStamp();
		
		//Create the TDX102 (Tankningsrapport)
		StringBuilder sb = new StringBuilder();
        // Product names and values are appended as they are, without escaping, under an ISO-8859-1
        // declaration.
        sb.append("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
        sb.append("<XML102><ORDERHEAD><FORMAT>TDX102</FORMAT><VERSION>001</VERSION>");
        sb.append("<OENHET>").append(currentUser.VehicleId).append("</OENHET>");
        sb.append("<OTIMESTAMP>").append(timestamp).append("</OTIMESTAMP>");
        sb.append("<OSTATUS>507</OSTATUS></ORDERHEAD><DRIVMEDEL><DRIVMNAMN>");
        sb.append(SelectedRpt.DrivMedelText);
        sb.append("</DRIVMNAMN><DRIVMMANGD>").append(SelectedRpt.fMangd).append("</DRIVMMANGD>");
        // Optional tags are left out for a unit or total price of 0 or less, so a report may carry
        // neither, either one or both.
        if(SelectedRpt.fAPris > 0){
        	sb.append("<DRIVMAPRIS>").append(SelectedRpt.fAPris).append("</DRIVMAPRIS>");
        }
        if(SelectedRpt.fTotPris > 0){
        	sb.append("<DRIVMPRIS>").append(SelectedRpt.fTotPris).append("</DRIVMPRIS>");
        }
        sb.append("<DRIVMTID>").append(SelectedRpt.strDateAndTime).append("</DRIVMTID>");        
        sb.append("<DRIVMMSTALL>").append(lVehicleKM).append("</DRIVMMSTALL>");
        sb.append("</DRIVMEDEL><ORDERRAD></ORDERRAD></XML102>");
        
        String strOrderXML = sb.toString();
        // A return value above 0 is treated as a stored row. Zero or less shows the retry message
        // and leaves the reported list unchanged.
        long ll = mDbHelper.createUpdateRow(strOrderXML, "Tankrapport", "UpdateOrder",
        		currentUser.VehicleId, "x", "x", "x", "x");
        
        if(ll > 0){
        	
        	SendUpdates(this);
        	
        	makeImageToast(ReplenishmentActivity.this, R.drawable.appen,
        			SelectedRpt.fMangd + " liter " + SelectedRpt.DrivMedelText + " rapporterad",
        			Toast.LENGTH_LONG).show();
        	
        	// The separator goes only between entries, so the first line has no leading <br>.
        	if(strReportedProducts.length() > 0){
        		strReportedProducts += "<br>";
        	}
        	strReportedProducts += SelectedRpt.DrivMedelText;
        	
        	if(strReportedMangds.length() > 0){
        		strReportedMangds += "<br>";
        	}
        	strReportedMangds += SelectedRpt.fMangd + " liter";
        	
        	((TextView)findViewById(R.id.tvReplenishReportedHeader)).setVisibility(View.VISIBLE);
        	((TableLayout)findViewById(R.id.tlReplenishReportedTable)).setVisibility(View.VISIBLE);
        	
        	// Html.fromHtml turns the <br> separators into line breaks, so each report shows on
        	// its own row in the two columns.
        	tvReportedProduct.setText(Html.fromHtml(strReportedProducts));
        	tvReportedMangd.setText(Html.fromHtml(strReportedMangds));
        	
        } else {
        	makeImageToast(ReplenishmentActivity.this, R.drawable.appen,
        			"Misslyckades att skicka, försök igen senare!", Toast.LENGTH_LONG).show();
        }
	}
	
	/**
	 * Supplies the first grid with one Button per entry in drivmnames. getItem and getItemId both
	 * return the position itself, which is all the click listener needs to index drivmnames.
	 */
	public class ButtonAdapter extends BaseAdapter{
		
		private Context context;
				
		public ButtonAdapter(Context context){
			this.context = context;
		};
		
		public int getCount(){
			return drivmnames.length;
		}
		
		public Object getItem(int position){
			return position;
		}
		
		public long getItemId(int position){
			return position;
		}
		
		public View getView(int pos, View convView, ViewGroup parent){
			Button button;
			
			if(convView == null){
				button = new Button(context);
				button.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
				button.setPadding(5, 8, 5, 15);
				// The button is made non-focusable and non-clickable so that taps reach the
				// GridView's item click listener instead of being taken by the button.
				button.setFocusable(false);
				button.setClickable(false);
			}
			else{
				
				// A recycled button may have shown another product, so its text, style, background
				// and id are all set again below.
				button = (Button) convView;
			
			}
			button.setText(drivmnames[pos]);
			button.setTextAppearance(context, R.style.list_item_wh);
			button.setBackgroundResource(R.drawable.shadow);
			button.setId(pos);
			return button;
		}
	}
	
/**
 * Same as ButtonAdapter, but it reads vatskornames to fill the second grid.
 */
public class VatskorAdapter extends BaseAdapter{
		
		private Context context;
				
		public VatskorAdapter(Context context){
			this.context = context;
		};
		
		public int getCount(){
			return vatskornames.length;
		}
		
		public Object getItem(int position){
			return position;
		}
		
		public long getItemId(int position){
			return position;
		}
		
		public View getView(int pos, View convView, ViewGroup parent){
			Button button;
			
			if(convView == null){
				button = new Button(context);
				button.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
				button.setPadding(5, 8, 5, 15);
				button.setFocusable(false);
				button.setClickable(false);
			}
			else{
				
				button = (Button) convView;
			
			}
			button.setText(vatskornames[pos]);
			button.setTextAppearance(context, R.style.list_item_wh);
			button.setBackgroundResource(R.drawable.shadow);
			button.setId(pos);
			return button;
		}
	}
}
