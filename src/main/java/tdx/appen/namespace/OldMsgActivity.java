/*
 * Lets the user type a text message, sends it as a small XML order through JsonComunicator, and
 * lists the messages sent in this screen. A tap on the edit field's right-hand icon runs
 * SendMsgClick, which splits the text into up to three 50-character parts. SendMsg then runs
 * sendMsgXml on a background AsyncTask, and onPostExecute posts message 0 to myHandler, whose
 * checkMsgResult shows the outcome and refreshes the list. The parts, timestamp and bMsgSent are
 * fields written by the background send and read afterwards on the main thread.
 */
package tdx.appen.namespace;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.Toast;

import entities.MsgItem;
import entities.TDXEditText;
import entities.UserItem;

import java.util.ArrayList;
import java.util.List;

import tdx.appen.namespace.FCM.LocusCrashTools;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job.Jobs.ThrowOutUserJob;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.ScheduleJobManager;

public class OldMsgActivity extends BaseActivity {

    private final static String TAG = "OldMsgActivity";

    private OldMessageAdapter msgAdapter;
    private ListView listview;
    private ArrayList<MsgItem> MsgList = null;
    private String strOkomm1 = "";
    private String strOkomm2 = "";
    private String strOkomm3 = "";
    private boolean bMsgSent;
    private ProgressDialog pd = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.oldmsglayout);
        bMsgSent = false;
        // Outgoing messages live only in this list, which starts empty each time the activity is
        // created.
        list = new ArrayList<MsgItem>();
        final TDXEditText et = (TDXEditText) findViewById(R.id.MsgToTdx);
        et.setOnTouchListener(new TDXEditText.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Compound drawables are ordered left, top, right, bottom, so index 2 is the
                // right-hand icon.
                final int DRAWABLE_RIGHT = 2;

                if(event.getAction() == MotionEvent.ACTION_UP) {
                    // A release within the icon's width from the right edge counts as a tap on the
                    // icon. For example, a 400 px field with a 48 px icon sends on any x from 352
                    // up.
                    if(event.getX() >= (et.getWidth() - et.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        // Tryck på ikonen till höger skickar meddelandet
                        SendMsgClick();

                        // Returning false in both branches lets the edit text still handle the
                        // touch itself, for example to place the cursor.
                        return false;
                    }
                }
                return false;
            }
        });

        super.onCreate(savedInstanceState);




    }

    @Override
    protected void onPause() {
        super.onPause();

    }


    @Override
    protected void onDestroy() {
        // The progress dialog is dismissed here so it does not outlive the activity's window.
        if(pd != null && pd.isShowing())
            pd.dismiss();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Calls mainMenu, and finish then removes this screen instead of going back through the
        // default handling.
        mainMenu();
        finish();
    }

    @Override
    protected void onResume() {
        // When Inloggad is false, LoginActivity is started with a "logout" extra and request code
        // 0; the message list is still rebuilt below.
        if (!Inloggad) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("logout", "logout");
            startActivityForResult(intent, 0);
        }


        showMessages();
        super.onResume();
    }

    /**
     * Holds every message recorded by checkMsgResult and is the source that showMessages copies
     * into the adapter's list.
     */
    private List<MsgItem> list;

    /**
     * Each call builds a fresh adapter over a new MsgList, copies every item from list into it,
     * and scrolls to the last row. For example, with 3 messages the selection is index 2.
     */
    private void showMessages() {

        /*
         * Gör så att listvyn visas med senast katt. Detta sker även när the
         * Adapter blir ändrad, så att det sista objektet alltid kommer fram
         */
        listview = (ListView) findViewById(R.id.msglistview);
        /*
         * Array som används till listan
         */

        MsgList = new ArrayList<MsgItem>();
        msgAdapter = new OldMessageAdapter(this, R.layout.msgadapterincominglayout, MsgList);

        listview.setAdapter(msgAdapter);

        MsgList.clear();
        for(MsgItem m: list) {
            MsgList.add(m);
        }

        if (msgAdapter.getCount() > 0) {
            listview.setSelection(msgAdapter.getCount() - 1);
        }


        msgAdapter.notifyDataSetChanged();
    }

    public void SendMsgClick(){
        TDXEditText et = (TDXEditText) findViewById(R.id.MsgToTdx);
        String msg = et.getText().toString();

        // max antal i en enda mes 50 tecken. Mer än 50, men mindre än bör bli ett extra mes på 51-100 tecken etc..
        int iMsgLength = msg.length();
        // Empty input only shows a hint and sends nothing.
        if (iMsgLength == 0)
        {
            makeImageToast(getApplicationContext(), R.drawable.appen, "Skriv ett meddelande...", Toast.LENGTH_LONG).show();
            return;
        }
        // All three parts are reset first, so a longer earlier message cannot leave text in a part
        // the current message does not fill.
        strOkomm1 = "";
        strOkomm2 = "";
        strOkomm3 = "";
        if (iMsgLength <= 50)
        {
            strOkomm1 = msg.substring(0, iMsgLength);
        }
        else if (iMsgLength <= 100)
        {
            strOkomm1 = msg.substring(0, 50);
            strOkomm2 = msg.substring(50, iMsgLength);
        }
        else if (iMsgLength > 100 && iMsgLength <= 150)
        {
            strOkomm1 = msg.substring(0, 50);
            strOkomm2 = msg.substring(50, 100);
            strOkomm3 = msg.substring(100, iMsgLength);
        }
        else if (msg.length() > 150)
        {
            strOkomm1 = msg.substring(0,50);
            strOkomm2 = msg.substring(50, 100);
            strOkomm3 = msg.substring(100, 150);
        }
        else
        {
            return;
        }

        SendMsg();

    }

    /**
     * Set by sendMsgXml and reused by checkMsgResult as the time of the recorded outgoing message.
     */
    String timestamp;

    /*
     * Sänder meddelande till bilen
     */

    private void sendMsgXml() {
        // OSTATUS 70 marks the order as a message, and htmlEncode escapes characters such as < and
        // & in the user's text so it cannot break the XML.
        timestamp = stringHelper.GetTimeStamp();

        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>")		// Börjar med att fixa frampåt strängen...
                .append("<ORDER>").append("<ORDERHEAD>")
                .append("<FORMAT>").append("TDX102").append("</FORMAT>")
                .append("<VERSION>").append("001").append("</VERSION>")		// Skriver version av XML filer
                .append("<OSTATUS>").append("70").append("</OSTATUS>")	// Information om att det är ett msg.
                .append("<OENHET>").append(currentUser.VehicleId).append("</OENHET>")
                .append("<OFORARE>").append(currentUser.DriverNumber).append("</OFORARE>")
                .append("<OTIMESTAMP>").append(timestamp).append("</OTIMESTAMP>")
                .append("<OKOMM1>").append(TextUtils.htmlEncode(strOkomm1)).append("</OKOMM1>")
                .append("<OKOMM2>").append(TextUtils.htmlEncode(strOkomm2)).append("</OKOMM2>")
                .append("<OKOMM3>").append(TextUtils.htmlEncode(strOkomm3)).append("</OKOMM3>")
                .append("</ORDERHEAD>")
                .append("</ORDER>");


        try
        {
            // The credentials are copied into a new UserItem, and the XML is passed under the key
            // "xml" before createStringer builds the request.
            final JsonComunicator jc = new JsonComunicator();
            final UserItem ui = new UserItem();
            ui.CurrentCompany = currentUser.CurrentCompany;
            ui.DriverNumber = currentUser.DriverNumber;
            ui.UserPassword = currentUser.UserPassword;
            ui.VehicleId = currentUser.VehicleId;

            jc.addKey("xml", sb.toString());
            jc.createStringer(ui);


            // This is a network call, which is why sendMsgXml runs only from doInBackground and
            // never on the main thread.
            final String json= jc.getJsonStringFromWebservice("/json/insertxml", "InsertXMLResult", currentUser.CurrentCompany);
            final UserItem ukx= jc.getUserItemFromString(json);
            // There are three outcomes: inserted sets bMsgSent; rejected as an invalid user
            // schedules ThrowOutUserJob at once with this method's name in the bundle; any other
            // failure leaves bMsgSent false.
            if(true == ukx.bXmlInserted) {
                bMsgSent = true;
            } else {
                if(!ukx.bValidUser) {
                    bMsgSent = false;

                    Bundle aBundle = new Bundle();
                    aBundle.putString("funktion", "ThrowOutUser");
                    aBundle.putString("name", "sendMsgXml");
                    ScheduleJobManager.setAlarm(getApplicationContext(), ThrowOutUserJob.class, aBundle, 0L, 0);
                } else {
                    bMsgSent = false;
                }
            }
        } catch (Exception ex)
        {
            // On an exception bMsgSent keeps its earlier value, which is false because
            // checkMsgResult resets it after every send.
            LocusCrashTools.printStackTrace(ex, TAG);
        }
    }

    public void SendMsg()
    {
        // A new dialog is shown only when none is visible, so repeated taps do not stack dialogs.
        if(pd == null || (pd != null && !pd.isShowing()))
            pd = ProgressDialog.show(this, "Skickar meddelande", "Var god vänta...", true, false);

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    sendMsgXml();
                } catch (Exception ex) {
                    LocusCrashTools.printStackTrace(ex, "");
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // If the activity is already destroyed, it returns without touching the dialog or
                // the handler.
                if(isDestroyed())
                    return;

                if(pd != null && pd.isShowing())
                    pd.dismiss();

                // Message 0 makes myHandler run checkMsgResult on the main thread.
                myHandler.sendEmptyMessage(0);
            }
        }.execute((Void[]) null);
    }  // ****************************** Slut på sendmsg******************** //

    /**
     * Hides the soft keyboard using the edit field's window token and clears the field's focus.
     */
    public void shutdownInputKeyboard() {
        TDXEditText et = (TDXEditText) findViewById(R.id.MsgToTdx);

        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
        et.clearFocus();

    }

    /******* handler *********/
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {

            if (msg.what == 0) {

                checkMsgResult();
            }
        }
    };

    private void checkMsgResult()
    {

        // On success the field's text is read before it is cleared at the setText call, so the
        // stored item keeps the whole text typed. On failure the text stays in the field so the
        // user can try again.
        if (true == bMsgSent){

            makeImageToast(getApplicationContext(), R.drawable.appen, "Meddelande skickat!", Toast.LENGTH_LONG).show();

            TDXEditText et = (TDXEditText) findViewById(R.id.MsgToTdx);
            MsgItem msg = new MsgItem();
            msg.incomming = false; 			// Indikerar, att det är ett utgående medelande
            msg.text = et.getText().toString(); 		// Text
            msg.TimeStamp = timestamp;

            list.add(msg);

            et.setText("");
            shutdownInputKeyboard();

            showMessages();
        }
        else {
            shutdownInputKeyboard();						// Stoppar inmatnings-keyboarden
            makeImageToast(getApplicationContext(), R.drawable.appen, "Det gick inte att skicka meddelande!\nFörsök igen senare.", Toast.LENGTH_LONG).show();

        }
        // Reset so the next send starts out as not sent.
        bMsgSent = false;
    }

}
