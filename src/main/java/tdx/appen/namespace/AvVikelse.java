/*
 * Android screen for reporting a deviation against an order: it fills in the order number passed
 * by the caller and today's date, lets the user pick another date, and on send posts date,
 * heading, order number and description as JSON to the "/json/insertavvikelse" service on a
 * background thread. That thread records success in bMsgSent, then a Handler message runs
 * checkAvvSendResult on the main thread, which shows a toast and, on success, opens the screen
 * named by the FromView extra.
 */
package tdx.appen.namespace;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import entities.UserItem;

import java.util.Calendar;

import tdx.appen.namespace.FCM.LocusCrashTools;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job.Jobs.ThrowOutUserJob;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.ScheduleJobManager;

public class AvVikelse extends BaseActivity {

	private ProgressDialog pd = null;
	private boolean bMsgSent;
	private String strOrdernr;
	private String FromView;
	private static final String TAG = "AvVikelse";

	DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			TextView tvAvvDatum = findViewById(R.id.TvAvvDatum);
			// DatePicker months are zero-based, so month + 1 is needed: picking March arrives as 2
			// and is formatted as 3.
			tvAvvDatum.setText(year + "-" + stringHelper.dateTimeFormater(month + 1) + "-" + stringHelper.dateTimeFormater(day));
		}
	};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_avvikelse);

		/**** Getting the parameter from referensing activity. ****/
		Bundle extras = getIntent().getExtras();
		// The launching intent must carry extras; FromView must also be non-null because
		// checkAvvSendResult calls equalsIgnoreCase on it.
		strOrdernr = extras.getString("OrderNr");
		FromView = extras.getString("FromView");

		EditText OrdernrField = findViewById(R.id.avvOrdernr);
		OrdernrField.setText(strOrdernr);
		bMsgSent = false;

        super.onCreate(savedInstanceState);
    }


	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// Back returns to the order that was passed in, or to the main menu when no order number
		// was given.
		if (null != strOrdernr && strOrdernr.length() > 0){
			openOrder(strOrdernr, false);
		}
		else{
			mainMenu();
		}
		super.onBackPressed();
		finish();
	}


	@Override
	protected void onResume() {
		TextView tvDatum = findViewById(R.id.TvAvvDatum);
		// The date is reset to today on every resume, so a date picked earlier is replaced after
		// the activity is paused and resumed.
		tvDatum.setText(stringHelper.GetTodaysDate());

		super.onResume();
	}

 
	public void onAvvChangeDatum(View v) {
		final Calendar c = Calendar.getInstance();
        // The dialog opens on the current date, not on the date currently shown in TvAvvDatum.
        new DatePickerDialog(AvVikelse.this, dateSetListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show(); 
		return;
	}


	public void onSendAvvClick(View v){
		SendAvv();
	}

	
	private void sendAvvToTDX() {
		UserItem userItem;
		String sDatum;
		String sRubrik;
		String sOrderNr;
		String sBeskrivning;

		TextView etDatum = findViewById(R.id.TvAvvDatum);
		sDatum = etDatum.getText().toString();

		EditText etRubrik = findViewById(R.id.avvRubrik);
		sRubrik = etRubrik.getText().toString();

		EditText etOrderNr = findViewById(R.id.avvOrdernr);
		sOrderNr = etOrderNr.getText().toString();
		// An empty order number is sent as "0".
		if (0 == sOrderNr.length()) {
			sOrderNr = "0";
		}

		EditText etBeskrivning = findViewById(R.id.etAvvBeskrivning);
		sBeskrivning = etBeskrivning.getText().toString();
		try {

			JsonComunicator jcomunicat = new JsonComunicator();
			jcomunicat.addKey("bytePicture", "");
			jcomunicat.addKey("filename", "");
			jcomunicat.addKey("xml", "");
			jcomunicat.addKey("datum", sDatum);
			jcomunicat.addKey("rubrik", sRubrik);
			jcomunicat.addKey("ordernr", sOrderNr);
			jcomunicat.addKey("beskrivning", sBeskrivning);
			jcomunicat.createStringer(currentUser);

			String result = jcomunicat.getJsonStringFromWebservice("/json/insertavvikelse",
					"InsertAvVikelseResult",currentUser.CurrentCompany);

			userItem = jcomunicat.getUserItemFromString(result);

			// Three outcomes: inserted sets bMsgSent true; an invalid user schedules
			// ThrowOutUserJob with no delay and returns with bMsgSent unchanged, so the failure
			// toast follows; otherwise bMsgSent is false.
			if (true == userItem.bXmlInserted) {
				bMsgSent = true;
				return;
			} else {
				if (false == userItem.bValidUser) {
					Bundle msgBundle = new Bundle();
					msgBundle.putString("funktion", "ThrowOutUser");
					msgBundle.putString("name", "sendAvvToTDX");
					ScheduleJobManager.setAlarm(getApplicationContext(), ThrowOutUserJob.class, msgBundle, 0L, 0);
					return;
				} else {
					bMsgSent = false;
				}
			}
		} catch (Exception e) {
			// Exceptions are logged and not rethrown here, so bMsgSent keeps its earlier value and the failure
			// toast is shown.
			String error = e.getMessage();
			LocusCrashTools.printStackTrace(e, "sendAvvToTDX");
		}
	}
	 
 		@Override
	protected void onDestroy() {
		// Dismissing here keeps the progress dialog's window from outliving the activity if it is
		// destroyed while sending.
		if(pd != null && pd.isShowing())
			pd.dismiss();
		super.onDestroy();
	}
 	
	public void SendAvv(){
		// An already visible dialog is reused, but each tap still starts a new background task.
		if (pd == null || !pd.isShowing()) {
			pd = ProgressDialog.show(this, "Skickar avvikelse till TDXlog", "Var god vänta...", true, false);
		}

		new AsyncTask<Void, Void, Void>(){

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected Void doInBackground(Void... arg0) {

				try {
					sendAvvToTDX();
				}
				catch (Exception e) {
					LocusCrashTools.printStackTrace(e,"SendAvv");
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// Once the activity is destroyed, the dialog was already dismissed in onDestroy
				// and no result is shown.
				if (isDestroyed()) return;
				if(pd != null && pd.isShowing())
					pd.dismiss();

				// The result is read through avvHandler rather than directly, so
				// checkAvvSendResult runs via the main-thread message queue.
				avvHandler.sendEmptyMessage(0);
			}

		}.execute((Void[]) null);
	}

	 	
	 
	/**
	 * A Handler created without a Looper binds to the creating thread, which is the main thread
	 * since this field is initialised with the activity.
	 */
	Handler avvHandler = new Handler() {
		public void handleMessage(Message msg) {	
			if(0 == msg.what)
				checkAvvSendResult();
		}
	};

		
	private void checkAvvSendResult(){
 
		if(true == bMsgSent) {
			makeImageToast(getApplicationContext(), R.drawable.appen, "Avvikelse skickad till TDXlog!", Toast.LENGTH_LONG).show();

			// "orderlist" opens the order list, "activity_orderdetails" reopens the order with
			// ClickedOrder set, and any other value goes to the main menu.
			if (FromView.equalsIgnoreCase("orderlist")) {
				Intent orderlistintent = new Intent(AvVikelse.this, AllOrdersListActivity.class);
				startActivityForResult(orderlistintent, 0);
			} else if (FromView.equalsIgnoreCase("activity_orderdetails")) {
				Intent orderdetailsintent = new Intent(AvVikelse.this, OrderDetailsActivity.class);
				/**** 	Sending parameter to referencing activity. ****/
				orderdetailsintent.putExtra("ClickedOrder", strOrdernr);
				startActivityForResult(orderdetailsintent, 0);
			}else {
				mainMenu();
			}

		}
		else{
			makeImageToast(getApplicationContext(), R.drawable.appen, "Det gick inte att skicka avvikelsen!\nFörsök igen senare.", Toast.LENGTH_LONG).show();
		}
		// Resetting makes the next send start from the failure state until the service confirms an
		// insert.
		bMsgSent = false;

	}
}
