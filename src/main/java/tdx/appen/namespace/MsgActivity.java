/*
 * Shows the conversation of one chat, passed in as a ChatItem extra, and sends new messages to the
 * web service. Loading and sending each run in an AsyncTask behind a progress dialog. When a task
 * finishes, it posts to myHandler: what 1 redraws the list from the loaded messages and what 0
 * reports the send result. The shared fields list, bMsgSent and lastMessage carry data between the
 * worker threads and the main thread. While the activity is resumed, a broadcast receiver reloads
 * the messages whenever a message update broadcast arrives.
 */
package tdx.appen.namespace;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.Toast;

import entities.ChatItem;
import entities.ChatMsgItem;
import entities.TDXEditText;

import java.util.ArrayList;
import java.util.List;

import tdx.appen.namespace.FCM.LocusCrashTools;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job.Jobs.GetMessagesJob;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.ScheduleJobManager;

public class MsgActivity extends BaseActivity {
	
	private static final String TAG = "MsgActivity";
	
    /**
     * Set in onCreate and cleared in onDestroy, and getInstance returns it.
     */
    private static MsgActivity _instance = null;

	private MessageAdapter msgAdapter;
	
	private ListView listview;

	/**
	 * Backing list of the current adapter, rebuilt from list on each showMessages.
	 */
	private ArrayList<ChatMsgItem> MsgList = null;

	private ProgressDialog pd = null;

	/**
	 * Written by sendMsgToWS on a worker thread and read on the main thread by checkMsgResult,
	 * which then resets it.
	 */
	private boolean bMsgSent;

	private String lastMessage;

	private ChatItem chatItem;

	/**
	 * Messages of the chat as last loaded from the database, plus sent messages appended locally.
	 */
	private List<ChatMsgItem> list;

	NewMessageServiceReceiver cNetNewMessageServiceReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
			
		_instance=this;		
			
		setContentView(R.layout.msglayout);
		
		bMsgSent = false;
		
		lastMessage = "";
		
		list = new ArrayList<ChatMsgItem>();
		
		Intent intent = getIntent();
		
		// Its ChatPk selects which messages to load, and a send may replace it with the key the
		// web service returns.
		chatItem = (ChatItem) intent.getSerializableExtra("ChatItem");
        
		final TDXEditText et = (TDXEditText) findViewById(R.id.MsgToTdx);
		
		// A tap on the right-hand drawable sends the message
		et.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
			 
			    if(event.getAction() == MotionEvent.ACTION_UP) {
			 
			      // Index 2 of the compound drawables is the right-hand one, so a release within
			      // its width from the right edge counts as a tap on it. For example, with a width
			      // of 400 and a 48-pixel icon, an x of 352 or more sends.
			      if(event.getX() >= (et.getWidth() - et.getCompoundDrawables()[2].getBounds().width())) {
			 
						SendMsgClick();
			 
			        // Returning false lets the EditText process the touch as well.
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
		
		// Pairs with the registration in onResume, which registers a new receiver each time.
		unregisterReceiver(cNetNewMessageServiceReceiver);
		
		super.onPause();
	}

	@Override
	protected void onResume() {
		
		// If the user is not logged in, the login screen is opened with a logout extra, and the
		// rest of the method still runs.
		if(false==Inloggad) {
			
        	Intent iLogin = null;
        	            		
			iLogin = new Intent(this, LoginActivity.class);
     		
			iLogin.putExtra("logout", "logout");
        	startActivityForResult(iLogin,0);

        }    	
		
		final IntentFilter filter = new IntentFilter("com.client.MESSAGE_UPDATE");

		cNetNewMessageServiceReceiver = new NewMessageServiceReceiver();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

			registerReceiver(cNetNewMessageServiceReceiver, filter, Context.RECEIVER_EXPORTED);

		} else {

			registerReceiver(cNetNewMessageServiceReceiver, filter);

		}

		// Reloads on every resume, so messages that arrived while the activity was paused are
		// shown.
		getChatMessages();

		super.onResume();
		
	}
	
	@Override
	protected void onDestroy() {
		
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
		_instance=null;
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		
		// Back opens the chat list and finishes this screen instead of returning through the back
		// stack.
		final Intent myIntent = new Intent(this, SelectChatActivity.class);
        
		startActivityForResult(myIntent, 0);

		finish();
	}
	
	public static MsgActivity getInstance() {
	      return _instance;
	}
	
	/**
	 * Reloads from the database on every update broadcast, and is registered only between onResume
	 * and onPause.
	 */
	public class NewMessageServiceReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(android.content.Context context, Intent intent) {			
			getChatMessages();
		}
		
	}

	/**
	 * Runs on the main thread through myHandler. It builds a new adapter over a copy of list, then
	 * scrolls to the last row.
	 */
	private void showMessages() {
		
		listview = (ListView) findViewById(R.id.msglistview);
										
		MsgList = new ArrayList<ChatMsgItem>();
		
		msgAdapter = new MessageAdapter(this, R.layout.msgadapterincominglayout, this.MsgList);
		
		listview.setAdapter(msgAdapter);
					         
		ChatMsgItem item = null;    
	            
		MsgList.clear();
		
		for (ChatMsgItem aList : list) {
			
			item = aList;
            
			MsgList.add(item);
			
        }    	
    		
		// With no messages there is no row to select.
		if (msgAdapter.getCount() > 0)
			listview.setSelection(msgAdapter.getCount()-1);
			
		msgAdapter.notifyDataSetChanged();

	}

	/**
	 * Called when the send icon is tapped. Empty text shows a prompt and sends nothing.
	 */
	public void SendMsgClick() {

		TDXEditText Msg = null;

		Msg = (TDXEditText) findViewById(R.id.MsgToTdx);

		String TextToTDX = Msg.getText().toString();
		if (TextToTDX.length() <= 0) {
			makeImageToast(getApplicationContext(),
					R.drawable.appen, "Skriv ett meddelande...",
					Toast.LENGTH_LONG).show();
			return;
		}

		SendMsg(TextToTDX);
	}

	/**
	 * Runs on a worker thread, and the reply is parsed as a number. 0 means sent, a positive value
	 * means sent and gives the chat's new key, and a negative, non-numeric or failed reply counts
	 * as not sent.
	 */
	private void sendMsgToWS(String Msg) {

		long result;

		try {

			JsonComunicator jsonComunicator = new JsonComunicator();

			jsonComunicator.addKey("chatPK", chatItem.ChatPk);
			jsonComunicator.addKey("message", Msg);
			jsonComunicator.createStringer(currentUser);

			String jsonStringFromWebservice = jsonComunicator.getJsonStringFromWebservice("/json/sendmsg", "SendMessageResult", currentUser.CurrentCompany);
			// A non-numeric reply throws here and leaves result at -1.
			result = Long.parseLong(jsonStringFromWebservice);

		} catch (Exception e) {
			e.getMessage();
			result = -1;
		}

		if (result == 0) {
			bMsgSent = true;
			lastMessage = Msg;
		} else if (result > 0) {
			bMsgSent = true;
			lastMessage = Msg;
			// Example: a reply of 57 sets ChatPk to "57", so later loads use that key. A
			// GetMessagesJob is then scheduled in silent mode to fetch the messages.
			chatItem.ChatPk = String.valueOf(result);
			// Schedule a job that fetches the messages
			Bundle bundle = new Bundle();
			bundle.putString("funktion", "GetMsg");
			bundle.putBoolean("silent", true);

			ScheduleJobManager.setAlarm(getApplicationContext(), GetMessagesJob.class, bundle, 0, 0);
		} else {
			bMsgSent = false;
		}

	}

	public void SendMsg(final String finalMsg) {

		// Reuses a dialog that is already showing instead of opening a second one.
		if (pd == null || (pd != null && !pd.isShowing())) {
			pd = ProgressDialog.show(this, "Skickar meddelande",
					"Var god vänta...", true, false);
		}

		new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {

			}

			@Override
			protected Void doInBackground(Void... unused) {

				try {

					sendMsgToWS(finalMsg);

				} catch (Exception e) {

					LocusCrashTools.printStackTrace(e, "SendMsg");

				}

				return null;
			}

			@Override
			protected void onPostExecute(Void unused) {

				// The activity may be gone by the time the send finishes, and then the result is
				// dropped.
				if (isDestroyed()) {

					return;

				}

				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}

				// what 0 makes the handler run checkMsgResult on the main thread.
				myHandler.sendEmptyMessage(0);

			}

		}.execute((Void[]) null);

	}
	
	public void shutdownInputKeyboard() {
	    
		TDXEditText Msg = null;
		
		Msg = (TDXEditText) findViewById(R.id.MsgToTdx);
	    
	    InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
	 
	    imm.hideSoftInputFromWindow(Msg.getWindowToken(), 0);
	    
	    Msg.clearFocus();
	}
	
	/**
	 * On success, the sent text is appended to list as an outgoing item with the current timestamp
	 * and the vehicle id as nickname. It is shown without reloading from the database, and the
	 * input field is cleared. bMsgSent is reset at the end, so the next send counts as failed
	 * until the worker reports otherwise.
	 */
	private void checkMsgResult() {
		
		if(true==bMsgSent) {
		
			makeImageToast(getApplicationContext(),
					R.drawable.appen, "Meddelande skickat!",
					Toast.LENGTH_LONG).show();
		
			String ImeiTimeStamp = stringHelper.GetTimeStamp();
			
			ChatMsgItem item = new ChatMsgItem();
			
			item.incomming=0;
			
			item.TimeStamp=ImeiTimeStamp;
			
			item.text = lastMessage;
			
			item.NickName = currentUser.VehicleId;
			
			list.add(item); 
			
			TDXEditText Msg = (TDXEditText) findViewById(R.id.MsgToTdx);
			Msg.setText("");

			shutdownInputKeyboard();
			
			showMessages();
			
		} else {

			shutdownInputKeyboard();
			
			makeImageToast(getApplicationContext(),
					R.drawable.appen, "Det gick inte att skicka meddelande!\nFörsök igen senare.",
					Toast.LENGTH_LONG).show();
		
		}

		bMsgSent = false;

	}
	
	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler()
	{
		
		@Override
		public void handleMessage(Message msg)
		{
		
			switch (msg.what)
			{
		
			case 0:
				checkMsgResult(); 
				break;

			case 1:    			
    			showMessages();
    			break;
    			
			}
		
		}
	
	};
	
	private void getChatMessages() {
		
		listview = (ListView) findViewById(R.id.msglistview);
										
		// The list view gets an empty adapter right away, so the old rows disappear until the load
		// finishes.
		MsgList = new ArrayList<ChatMsgItem>();
		
		msgAdapter = new MessageAdapter(this, R.layout.msgadapterincominglayout, this.MsgList);
		
		listview.setAdapter(msgAdapter);
			
		// Replaced by getMessagesFromDb, and if that load fails this empty list stays.
		list = new ArrayList<ChatMsgItem>();
		
				
        if(pd == null || (pd != null && !pd.isShowing())) {
        	  pd = ProgressDialog.show(this, "Hämtar meddelanden", "Var god vänta...", true, false);
        }
        
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute()
            {

            }

            @Override
            protected Void doInBackground(Void... unused)
            {
            	
                try {
                	
                	getMessagesFromDb();
                					
                }
                catch(Exception e) {
                	LocusCrashTools.printStackTrace(e,"getChatMessages");

                }
                                        
                return null;
            }

            
            @Override
            protected void onPostExecute(Void unused)
            {

            	if(isDestroyed()) {
        			
            		return;

            	}
            	
            	if(pd != null && pd.isShowing()) {
                	pd.dismiss();
                }
                
                // what 1 makes the handler run showMessages with the freshly loaded list.
                myHandler.sendEmptyMessage(1);
            	                
            }

        }.execute((Void[]) null);
	}

	/**
	 * Runs on a worker thread. It loads the chat's messages for this vehicle and customer, then
	 * marks them as read in the database. A failure in either step is only logged.
	 */
	public void getMessagesFromDb() {
		
		try {

			list = mDbHelper.getMessagesForChat(chatItem.ChatPk, currentUser.VehicleId, currentUser.CustomerNumber);

			mDbHelper.setMsgStatusReadOkForChat(chatItem.ChatPk, currentUser.VehicleId, currentUser.CustomerNumber);

		} catch (Exception e) {

			LocusCrashTools.printStackTrace(e, "getMessagesFromDb");

		}

	}
	
}
