/*
 * Collects freight bill numbers that are typed, entered or scanned, then sends a request to fetch
 * the matching orders. The bills live in FSList, survive recreation through the saved-state bundle
 * and are shown numbered by updateFsList. On send, an XML request with the vehicle, the bills, the
 * chosen status code and a load date is written to the local database on a background task. That
 * task posts to myHandler, which reports the outcome from bWriteToDbResult on the UI thread.
 * Scanning uses ZXing's IntentIntegrator and restarts after each read.
 */
package tdx.appen.namespace;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;
import java.util.List;

import tdx.appen.namespace.FCM.LocusCrashTools;

public class GetOrderActivity extends BaseActivity { 

    private List<String> FSList;
    private ProgressDialog pd = null;
    public int CurrentStatus;
    private EditText textMessage;
    boolean appendFSGroups;
    private boolean bWriteToDbResult;
    private int sequenceNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_getorder);
        super.onCreate(savedInstanceState);

        sequenceNumber = 0;

        appendFSGroups = false;
        // Load-sequence groups are added only when the flag is on and TdxLogVersion sorts at or
        // after "4.1x" as a case-insensitive string. For example, "4.2" passes because '2' follows
        // '1', while "4.1" fails because it is a shorter prefix.
        if (bFraktsedelGenereraLastsekvens==true) {
            if (currentUser.TdxLogVersion.compareToIgnoreCase("4.1x") >= 0)
                appendFSGroups = true;
        }

        bWriteToDbResult = false;

        // The value 6 holds until the spinner's listener reports a position and replaces it with
        // that position plus one.
        CurrentStatus = 6;
        FSList = new ArrayList<String>();
        // After recreation the saved list replaces the empty one, so bills entered before a
        // rotation are kept.
        if (savedInstanceState != null) {
            FSList = savedInstanceState.getStringArrayList("FSList");
        }

        String [] statuses = {"Inhämtning","Inlämning", "Intag", "Uttag", "Utlämning", "Utkörning", "Direkt", "Linje in", "Linje ut"};
        Spinner spinner = (Spinner) findViewById(R.id.spinnerstatus);
        ArrayAdapter <String>adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, statuses);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(6);
        spinner.setOnItemSelectedListener(new OnItemStatusSelectedListener());
        textMessage = (EditText) findViewById(R.id.getOrderFS);
        textMessage.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                String str = textMessage.getText().toString();
                // Returning true consumes Enter. Because updateFsList clears the field after an
                // add, the other key event of the same press finds it empty and adds nothing.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (str.length() > 0)) {
                    FSList.add(str);
                    updateFsList();
                    return true;
                }
                return false;
            }
        });
        if (bScanUse==false) {
            Button b = (Button) findViewById(R.id.Scanna);
            b.setVisibility(View.GONE);
        }
        textMessage.requestFocus();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The cast holds because FSList is always an ArrayList, whether it was created here or
        // restored from the bundle.
        savedInstanceState.putStringArrayList("FSList", (ArrayList<String>) FSList);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mainMenu();
        this.finish();
    }

    @Override
    protected void onResume() {
        Intent intent = null;
        // A logged-out session sends the user to the login screen with a logout extra before the
        // screen resumes.
        if (Inloggad==false)
        {
            intent = new Intent(this, LoginActivity.class);
            intent.putExtra("logout", "logout");
            startActivityForResult(intent, 0);
        }
        this.getApplicationContext();
        textMessage.requestFocus();
        super.onResume();
    }

    public void onAvbrytClick(View view) {
        Intent intent = new Intent(this, MenuActivity.class);
        startActivityForResult(intent, 0);
    }

    public void onAddFSClick(View view) {
        EditText et = (EditText)findViewById(R.id.getOrderFS);
        String FS = et.getText().toString();
        // An empty field only shows a warning. Otherwise the bill goes through addFraktSedel,
        // which also counts it.
        if (FS.length() == 0) {
            makeImageToast(GetOrderActivity.this, R.drawable.appen, "Fraktsedelsnummer måste anges!", Toast.LENGTH_LONG ).show();
        } else {
            addFraktSedel(FS);
            updateFsList();
        }
    }

    private void updateFsList() {
        String connectedStr = "";
        EditText fsListView = (EditText)findViewById(R.id.etFsList);
        EditText fsInputView = (EditText)findViewById(R.id.getOrderFS);
        // Each bill becomes one line suffixed with its 1-based position, so ["A", "B"] shows as "A
        // (1)" and "B (2)" on separate lines. The input field is then emptied.
        for (int i = 0; i < FSList.size(); i++) {
            if (i > 0)
                connectedStr = connectedStr + "\n";
            connectedStr = connectedStr + FSList.get(i);
            int nr = i + 1;
            connectedStr = connectedStr + " (" + nr + ")";
        }
        fsListView.setText(connectedStr);
        fsInputView.setText("");
    }

    public void onRensaFSClick(View view) {
        // Clearing resets both the list and the counter, so a new batch starts from 1.
        sequenceNumber = 0;
        FSList.clear();
        updateFsList();
        EditText et = (EditText)findViewById(R.id.getOrderFS);
        et.setText("");
    }

    @Override
    protected void onDestroy() {
        // Dismissing a still-visible progress dialog here keeps it from outliving the window it
        // belongs to.
        if (pd != null && pd.isShowing())
            pd.dismiss();
        super.onDestroy();
    }

    public void onGetOrderClick(View view) {
        if (FSList.size() == 0) {
            makeImageToast(GetOrderActivity.this, R.drawable.appen, "Minst ett fraktsedelsnummer måste anges!", Toast.LENGTH_LONG ).show();
        } else {
            DatePicker datePicker = (DatePicker) findViewById(R.id.getOrderDatePicker);

            // DatePicker months are zero-based, hence the +1 before the year-month-day string is
            // built.
            String dateStr = "" + datePicker.getYear() + "-" +
                    stringHelper.dateTimeFormater(Integer.parseInt(String.valueOf((datePicker.getMonth() + 1)))) + "-" +
                    stringHelper.dateTimeFormater(Integer.parseInt(String.valueOf((datePicker.getDayOfMonth()) )));

            String docProc = String.valueOf(CurrentStatus);

            String timeStamp = stringHelper.GetTimeStamp();

            //Create xmlString
            StringBuilder strXml = new StringBuilder();
            // The head carries fixed format, version and status values, the vehicle id, one
            // OFRAKTSEDEL per bill and the spinner's status code. The single order row carries the
            // load date.
            strXml.append("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><XML102><ORDER><ORDERHEAD><FORMAT>");
            strXml.append("TDX102");
            strXml.append("</FORMAT><VERSION>");
            strXml.append("001");
            strXml.append("</VERSION><OSTATUS>");
            strXml.append("4");
            strXml.append("</OSTATUS><OENHET>");
            strXml.append(currentUser.VehicleId);
            strXml.append("</OENHET>");
            for (int i = 0; i < FSList.size(); i++) {
                strXml.append("<OFRAKTSEDEL>");
                strXml.append(FSList.get(i));
                strXml.append("</OFRAKTSEDEL>");
            }
            strXml.append("<ODPROC>");
            strXml.append(docProc);
            strXml.append("</ODPROC><OTIMESTAMP>");
            strXml.append(timeStamp);
            strXml.append("</OTIMESTAMP></ORDERHEAD><ORDERRAD><ORADNR>1</ORADNR><LADATUM>");
            strXml.append(dateStr);
            strXml.append("</LADATUM></ORDERRAD>");
            // With appendFSGroups, each bill also gets a FRAKTSEDEL group whose load sequence is
            // its 1-based list position, so the second bill gets 2.
            if (appendFSGroups) {
                for (int i = 0; i < FSList.size(); i++) {
                    strXml.append("<FRAKTSEDEL><FRAKTSEDELNR>");
                    strXml.append(FSList.get(i));
                    strXml.append("</FRAKTSEDELNR><FSLASTSEKVENS>");
                    strXml.append(i + 1);
                    strXml.append("</FSLASTSEKVENS></FRAKTSEDEL>");
                }

            }
            strXml.append("</ORDER></XML102>");

            // A new dialog is shown only when none is showing; since && binds tighter than ||,
            // this reads as null or not showing. The user cannot cancel the dialog.
            if (pd == null || pd != null && pd.isShowing() == false) {
                pd = ProgressDialog.show(GetOrderActivity.this, "Skickar begäran", "Var god vänta...", true, false);
            }

            // The database write runs off the UI thread. Exceptions are logged and swallowed, and
            // the result flag, cleared before the write, then stays false.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected void onPreExecute() {
                }

                @Override
                protected Void doInBackground(Void... params) {
                    bWriteToDbResult = false;
                    try {
                        WriteRequestToDb(strXml.toString());
                    } catch (Exception e) {
                        LocusCrashTools.printStackTrace(e, "onGetOrderClick");
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    // A destroyed activity skips the dialog and the report, since its views are
                    // gone.
                    if (isDestroyed())
                        return;
                    if (pd != null && pd.isShowing())
                        pd.dismiss();
                    myHandler.sendEmptyMessage(0);
                }
            }.execute((Void[]) null);
        }
    }

    /**
     * Created without a Looper argument, the handler binds to the thread that builds the activity,
     * which is the UI thread, so reportSendResult can touch views.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what==0)
                reportSendResult();
        }
    };

    private void reportSendResult() {
        // Only a confirmed write clears the list. On failure the bills stay, so the user can
        // retry.
        if (true==bWriteToDbResult) {
            makeImageToast(GetOrderActivity.this, R.drawable.appen, "Begäran att hämta order utförd!", Toast.LENGTH_LONG ).show();
            FSList.clear();
            updateFsList();
        } else {
            makeImageToast(GetOrderActivity.this, R.drawable.appen, "Gick ej att hämta order, försök igen senare!", Toast.LENGTH_LONG ).show();
        }
    }

    private void WriteRequestToDb(String request) {
        // A positive return from createUpdateRow counts as stored. The flag turns true only after
        // SendUpdates returns, so an exception there leaves it false.
        long j = mDbHelper.createUpdateRow(request.toString(), "GetOrderByFS", "UpdateOrder", currentUser.VehicleId, "x", "x", "x", "x");
        if (j > 0) {
            SendUpdates(this);
            bWriteToDbResult = true;
        } else
            bWriteToDbResult = false;
    }

    public void onScannClick(View view) {
        if (true==bScanUse) {
            // When instructions are enabled, the scanner starts only after the user dismisses a
            // non-cancellable notice explaining how to finish.
            if (true == bShowScanInst) {
                AlertDialog.Builder adb = new AlertDialog.Builder(this);
                adb.setCancelable(false);
                adb.setTitle("OBS!");
                adb.setMessage("När du scannat alla fraktsedlar,\ntryck på telefonens/surfplattans tillbaka knapp.");
                adb.setPositiveButton("OK", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1)
                    {
                        initiateScan();
                    }
                });
                adb.show();
            } else {
                initiateScan();
            }
        }
    }

    private void initiateScan() {
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.initiateScan();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (intent != null) {
            // parseActivityResult returns null for request codes that are not the integrator's
            // own, so results such as the login screen's are ignored here.
            IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
            if (scanningResult != null ) {
                String contents = scanningResult.getContents();
                // A successful read is added and the scanner is relaunched at once. This loops
                // until a scan returns no contents, as when the user backs out.
                if (contents != null) {
                    addFraktSedel(contents);
                    updateFsList();
                    initiateScan();
                }
            }
        }
    }

    private void addFraktSedel(String contents) {
        // sequenceNumber counts bills added through this method; additions made with the Enter key
        // bypass it.
        sequenceNumber ++;
        FSList.add(contents);
    }

    public class OnItemStatusSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            // The status code is the position plus one: "Inhämtning" at 0 sends 1, and "Direkt" at
            // 6 sends 7.
            CurrentStatus = pos+1;
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    }
}
