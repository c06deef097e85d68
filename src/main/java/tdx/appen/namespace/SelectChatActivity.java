/*
 * Lists the user's chats and lets them send a new message. Database and network work run in
 * AsyncTasks whose onPostExecute posts to myHandler: what 0 carries a loaded chat list to
 * showAvailableChats, and what 1 makes checkMsgResult read bMsgSent, which sendMsgToWS set on the
 * worker thread. Chats reload on each onResume and whenever either receiver gets a CHATT_UPDATE or
 * MESSAGE_UPDATE broadcast; the receivers are registered in onResume and removed in onPause. One
 * ProgressDialog field, pd, serves both loading and sending and is dismissed in onPostExecute and
 * onDestroy.
 */
package tdx.appen.namespace;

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
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import entities.ChatItem;
import entities.TDXEditText;

import java.util.ArrayList;
import java.util.List;

import tdx.appen.namespace.FCM.LocusCrashTools;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job.Jobs.GetMessagesJob;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.ScheduleJobManager;

public class SelectChatActivity extends BaseActivity
{
	
	/**
	 * Created anew in each onResume so onPause unregisters the same instance that was registered.
	 */
	NewChattServiceReceiver cNetChattServiceReceiver;
	NewMessageServiceReceiver cNetNewMessageServiceReceiver;
    private ListView listview;
    private List<ChatItem> list;
    private ChatItemAdapter arrayAdapter;
	/**
	 * Written by sendMsgToWS on the worker thread and read by checkMsgResult on the main thread;
	 * reset to false after every read.
	 */
	private boolean bMsgSent;
	
	private final static String TAG = "SelectChatActivity";
	
	/**
	 * Backing list of arrayAdapter; showAvailableChats refills it in place so the adapter sees the
	 * changes.
	 */
	private ArrayList<ChatItem> orders = null;
	private ProgressDialog pd = null;
	
	Handler myHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
	            // The list is stored back into the field first because showAvailableChats reads
	            // list, not the message.
	            case 0: list = (List<ChatItem>) msg.obj; showAvailableChats(); break;
	            case 1: checkMsgResult(); break;
	            default: break;
			}
		}
	};
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
		setContentView(R.layout.activity_selectchatlayout);
		listview = (ListView) findViewById(R.id.selectchatlistview);

		//set editText listener here
	    final TDXEditText et = (TDXEditText) findViewById(R.id.MsgToTdx);
	    et.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	            // getCompoundDrawables returns left, top, right, bottom, so index 2 is the right
	            // drawable; MsgToTdx must have one or this lookup is null.
	            final int DRAWABLE_RIGHT = 2;

	            if(event.getAction() == MotionEvent.ACTION_UP) {
	                // A tap sends when its x falls within the right drawable's width, e.g. width
	                // 600 and drawable 48 make any x from 552 up send.
	                if(event.getX() >= (et.getWidth() - et.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
	                   // tap on the right drawable sends the message
	                	SendMsgClick();
	                }
	            }
	            // Returning false leaves the touch to the EditText, so focus and cursor placement
	            // still work.
	            return false;
	        }
	    });
		super.onCreate(savedInstanceState);
		
		AppCompatTextView tv =  findViewById(R.id.title);
		tv.setVisibility(View.VISIBLE);
		tv.setText(R.string.title_messages);
	}

	@Override
	protected void onResume() 
	{
		// Without login this starts LoginActivity but still goes on to register the receivers and
		// load chats.
		if(Inloggad == false)
		{
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("logout", "logout"); 
	    	startActivityForResult(intent, 0);
		}
		
		registerForContextMenu(listview);
        IntentFilter cMsgWsIntentFilter = new IntentFilter("com.client.CHATT_UPDATE");
        cNetChattServiceReceiver = new NewChattServiceReceiver();
        if(Build.VERSION.SDK_INT  >= Build.VERSION_CODES.O)
        {
        	// Registration is skipped below API 26, and onPause checks the same condition so it
        	// only unregisters receivers that were registered.
        	registerReceiver(cNetChattServiceReceiver , cMsgWsIntentFilter, Context.RECEIVER_EXPORTED);
        }
        
        
        IntentFilter cNetNewMessageWsIntentFilter = new IntentFilter("com.client.MESSAGE_UPDATE");
        cNetNewMessageServiceReceiver = new NewMessageServiceReceiver();
        if(Build.VERSION.SDK_INT  >= Build.VERSION_CODES.O)
        {
        	registerReceiver(cNetNewMessageServiceReceiver, cNetNewMessageWsIntentFilter, Context.RECEIVER_EXPORTED);
        }
        
        super.onResume();
        getAvailableChats();
	}

	@Override
	protected void onPause() 
	{
		if(Build.VERSION.SDK_INT  >= Build.VERSION_CODES.O)
		{
			unregisterReceiver(cNetChattServiceReceiver);
			unregisterReceiver(cNetNewMessageServiceReceiver);
		}
		super.onPause();
	}
	
	@Override
	protected void onDestroy() 
	{
		// Dismissing here keeps a dialog from outliving its window when the activity dies while a
		// task is running.
		if(pd != null)
		{
			if (pd.isShowing())
				pd.dismiss();
		}
		
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed()
    {
    	// Goes to the main menu through the base class and then closes this screen.
    	mainMenu();
    	finish();
    }
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_select_chat, menu);
        return super.onPrepareOptionsMenu(menu);
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// Handle item selection
		switch (item.getItemId()) 
		{
			case R.id.menuSearchMessages: 
				SearchForMessages();
				return true;
			case R.id.menuCreateMessage: 
				CreateNewMsg();
				return true;
			default:  return super.onOptionsItemSelected(item);
		}
	}
	
	public void SendMsgClick()
	{
		TDXEditText txtMsg = (TDXEditText) findViewById(R.id.MsgToTdx);
		String strMsg = txtMsg.getText().toString();
		// Empty text shows a prompt toast instead of sending.
		if(strMsg.length() > 0)
		{
			SendMsg(strMsg);
		}else
		{
			makeImageToast(getApplicationContext(), R.drawable.appen, "Skriv ett meddelande...", Toast.LENGTH_LONG).show();
		}
	}

	public void SendMsg(final String finalMsg)
	{	
		// A new dialog is made only when none is showing, so repeated taps do not stack dialogs;
		// it is indeterminate and cannot be cancelled.
		if(pd == null || (pd != null && !pd.isShowing()))
        {
        	pd = ProgressDialog.show(this, "Skickar meddelande" , "Var god vänta...", true, false);
        }
		
		 new AsyncTask<Void, Void, Void>() 
	        {
	            @Override
	            protected Void doInBackground(Void... params)  
	            {	
		        	try
					{
						//Send new msg
						sendMsgToWS(finalMsg);	
					} 
					catch (Exception ex) 
					{
						LocusCrashTools.printStackTrace(ex, "");
					}
					return null;
	            }
	            
	            @Override
	            protected void onPreExecute() 
	            {
	            	
	            }

	            @Override
	            protected void onPostExecute(Void result) 
	            {
	            	// Stops if the activity was destroyed while sending, so neither the dialog nor
	            	// the handler is touched on a dead screen.
	            	if(isDestroyed())
	            		return;
	            	
	            	if(pd!=null)
	    			{
	    				if (pd.isShowing())
	    					pd.dismiss();
	    			}
	            	
	            	// Hands control to checkMsgResult on the main thread, after bMsgSent has been
	            	// set.
	            	myHandler.sendEmptyMessage(1);
	            }
	        }.execute((Void[]) null);
	}
	
	private void checkMsgResult()
	{
		if(true == bMsgSent)
        {
			makeImageToast(getApplicationContext(), R.drawable.appen, "Meddelande skickat!", Toast.LENGTH_LONG).show();
			
			TDXEditText txtMsg = (TDXEditText) findViewById(R.id.MsgToTdx);
      		txtMsg.setText("");
      		shutdownInputKeyboard();
      		// After a successful send the input is hidden again; CreateNewMsg is what shows it.
      		txtMsg.setVisibility(View.GONE);
      		
      		//Call msg ws to get messages
      		Bundle b = new Bundle();
    		b.putString("funktion", "GetMsg");
    		b.putBoolean("silent", false);
    		// Schedules GetMessagesJob with the same bundle SearchForMessages uses, to fetch
    		// messages after the send.
    		ScheduleJobManager.setAlarm(getApplicationContext(), GetMessagesJob.class, b, 0, 0);
      		
	    }else
	    {
	    	shutdownInputKeyboard();
	    	makeImageToast(getApplicationContext(), R.drawable.appen, "Det gick inte att skicka meddelande!\nFörsök igen senare.", Toast.LENGTH_LONG).show();
	    }
		
		bMsgSent = false;
	}
	
	public void shutdownInputKeyboard()
	{
		TDXEditText txtMsg = (TDXEditText) findViewById(R.id.MsgToTdx);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(txtMsg.getWindowToken(), 0);
		txtMsg.clearFocus();
	}

	/**
	 * Posts the text to /json/sendnewmsg and reads SendNewMessageResult as a numeric key: "42"
	 * counts as sent, while "0", a negative number, a non-number or any exception leaves rsKey at
	 * 0 and marks the send failed.
	 */
	private void sendMsgToWS(final String finalMsg)
	{
		JsonComunicator wsMsg;
		long rsKey = 0;
		
		try
		{
			wsMsg = new JsonComunicator();
			wsMsg.addKey("chatname", "");
			wsMsg.addKey("message", finalMsg);
			wsMsg.createStringer(currentUser);
					
			String key = wsMsg.getJsonStringFromWebservice("/json/sendnewmsg", "SendNewMessageResult", currentUser.CurrentCompany);
			rsKey = Long.parseLong(key);
				
		} catch (Exception e)
		{
			e.getMessage();
			rsKey = 0;
		} 
		
		if(rsKey > 0)
		{
			bMsgSent = true;
		} else
		{
			bMsgSent = false;
		}
		
	}
	
	private void getAvailableChats()
	{
		// Each call builds a new empty orders list and adapter, so the list view stays blank until
		// this load's result arrives.
		listview = (ListView) findViewById(R.id.selectchatlistview);
	    orders = new ArrayList<ChatItem>();
	    arrayAdapter = new ChatItemAdapter(SelectChatActivity.this, R.layout.listitemswhitetheme, orders);  
	    listview.setAdapter(arrayAdapter);
        
		//populate listview with available chats
        list = new ArrayList<ChatItem>();
        
        if(pd == null || (pd != null && !pd.isShowing()))
        {
        	pd = ProgressDialog.show(this, "Hämtar meddelanden" , "Var god vänta...", true, false);
        }
        
        new AsyncTask<Void, Void, Void>() 
        {
            @Override
            protected Void doInBackground(Void... params)  
            {	
	        	try
				{
					//Start getting chat items
					getChatsFromDb();
					// Read right after getChatsFromDb assigns list; if the database call failed,
					// list still holds the empty list created above.
					loaded = list;
				} 
				catch (Exception ex) 
				{
					LocusCrashTools.printStackTrace(ex, "");
				}
				return null;
            }
            
            @Override
            protected void onPreExecute() 
            {
            	
            }

            @Override
            protected void onPostExecute(Void result) 
            {
            	// Same destroyed check as in SendMsg.
            	if(isDestroyed())
            		return;
            	
            	if(pd!=null)
        		{
        			if (pd.isShowing())
        				pd.dismiss();
        		}
            	
            	// Sends what 0 with this load's list to myHandler on the main thread.
            	myHandler.obtainMessage(0, loaded).sendToTarget();
            }

            // The list this load read, handed to the redraw so a later load cannot swap it.
            private List<ChatItem> loaded;
        }.execute((Void[]) null);
	}

	public void getChatsFromDb()
	{
		try
		{
			// Errors are logged and swallowed, leaving list unchanged.
			list = mDbHelper.getAvailableChats(currentUser.VehicleId, currentUser.CustomerNumber);
		} catch (Exception ex) 
		{
			LocusCrashTools.printStackTrace(ex, "");
		}
	}

	private void showAvailableChats()
	{
		
		orders.clear();
		for (ChatItem item : list) 
		{
			// LastUpdated is overwritten in place with the formatted time, so an item passing
			// through here twice would be formatted twice.
			item.LastUpdated = stringHelper.getTimeString(item.LastUpdated);
        	orders.add(item);
		}
		
        arrayAdapter.notifyDataSetChanged();
        
		// The listener is set on every redraw and reads orders by position, so a tap always maps
		// to the row currently shown.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
		  @Override
		  public void onItemClick(AdapterView parent, View view, int position, long id) 
		  {
			  	goToChat(orders.get(position));
		  }		  
		});
	}
	
	/**
	 * Both receivers trigger the same full reload; they differ only in the broadcast action they
	 * are registered for.
	 */
	public class NewMessageServiceReceiver extends BroadcastReceiver 
	{
	    @Override
	    public void onReceive(Context context, Intent intent) 
	    {
	    	getAvailableChats();
	    }
	}
	
	public class NewChattServiceReceiver extends BroadcastReceiver 
	{
	    @Override
	    public void onReceive(Context context, Intent intent) 
	    {
	    	getAvailableChats();
	    }
	}

	private void goToChat(final ChatItem cChat)
	{
			Intent intent = new Intent(getApplicationContext(), MsgActivity.class);
			// ChatItem goes in as an extra, so it must be Parcelable or Serializable for this
			// putExtra to compile.
			intent.putExtra("ChatItem", cChat);
			startActivityForResult(intent, 0);
	}

	public void CreateNewMsg()
	{
		TDXEditText txtMsg = (TDXEditText) findViewById(R.id.MsgToTdx);
		// Shows the input that checkMsgResult hides after a send, focuses it and asks for the soft
		// keyboard.
		txtMsg.setVisibility(View.VISIBLE);

		txtMsg.requestFocus();
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(txtMsg, InputMethodManager.SHOW_IMPLICIT);
	}
	
	public void SearchForMessages()
	{
		//Call msg ws to get messages
  		Bundle b = new Bundle();
		b.putString("funktion", "GetMsg");
		b.putBoolean("silent", false);
		// Starts the same GetMessagesJob as after a send and tells the user a search is under way.
		ScheduleJobManager.setAlarm(getApplicationContext(), GetMessagesJob.class, b, 0, 0);
		makeImageToast(SelectChatActivity.this, R.drawable.appen,"Söker efter meddelanden...", Toast.LENGTH_LONG).show();
	}

}
