package tdx.appen.namespace.FCM;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import tdx.appen.namespace.FCM.FCMJobService.LocationService;
import tdx.appen.namespace.FCM.FCMJobService.LogoutService;
import tdx.appen.namespace.FCM.FCMJobService.MessageService;
import tdx.appen.namespace.FCM.FCMJobService.PingService;
import tdx.appen.namespace.Logger;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job.Jobs.UpdateKeyFCMJob;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.ScheduleJobManager;

/**
 * Maps the "cmd" field of each push message to a service, started with the message fields as
 * extras.
 */
public class FCMService extends FirebaseMessagingService
{

	private static final String TAG = "FCMService";

    private Bundle extras;
    
	private FirebaseJobDispatcher dispatcher = null;
	
	private String FireBaseToken = "";
	
    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    @Override
    public void onMessageReceived(RemoteMessage message) 
    {
    	Log.d(TAG,  "Message received");

        if(dispatcher == null)
    		dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(getApplicationContext()));
        
        // Missing fields default to an empty string, so every extra is present and the switch
        // never gets a null cmd, which would throw.
        String id = "", cmd = "", ordernr = "", data = "", token = "";

        if(message != null)
        {
            if(message.getMessageId() != null)
                id = message.getMessageId();

            if(message.getData().get("cmd") != null)
                cmd = message.getData().get("cmd").toString();

            if(message.getData().get("ordernr") != null)
                ordernr = message.getData().get("ordernr").toString();

            if(message.getData().get("data") != null)
                data = message.getData().get("data").toString();

            if(message.getData().get("token") != null)
                token = message.getData().get("token").toString();
        }
        
        Logger.sendLog(this, TAG, Logger.LogInfo, "FCM Message recived - cmd:" + cmd);

        extras = new Bundle();
	    extras.putString("id", id);
	    extras.putString("cmd", cmd);
	    extras.putString("ordernr", ordernr);
	    extras.putString("data",data);
	    extras.putString("token",token);

        // "1" is ping, "2" location, "3" to "7" message types 0 to 4, and "8" logout; any other
        // value is only logged.
        switch(cmd)
        {
            case "1":
            SendPingResponse();
            break;

            case "2":
            FetchLocation();
            break;

            case "3":
            SendMessage(0);
            break;

			case "4":
			SendMessage(1);
			break;

			case "5":
                SendMessage(2);
                break;

            case "6":
                SendMessage(3);
                break;

            case "7":
                SendMessage(4);
                break;

            case "8":
            Logout();
			break;
        }

       super.onMessageReceived(message);
    } 
    
	private void SendPingResponse()
    {
		Log.d(TAG, "FCM(1) - Ping");
		
	    // Each handler starts a thread that only calls startService; extras is rebuilt for every
	    // message in onMessageReceived.
	    final Bundle msgExtras = new Bundle(extras);
	    Thread t = new Thread()
	    {
		    @Override
		    public void run()
		    {
				final Intent intent = new Intent(FCMService.this, PingService.class);
			    intent.putExtras(msgExtras);
	        	startService(intent);
		    }
		};

	    t.start();
    }

    private void FetchLocation()
    {
    	Log.d(TAG,  "FCM(2) - Location");

        final Bundle msgExtras = new Bundle(extras);
        Thread t = new Thread()
    	{
    	    @Override
    	    public void run()
    	    {
				final Intent intent = new Intent(FCMService.this, LocationService.class);
				
			    intent.putExtras(msgExtras);
	        	startService(intent);
    	    }
    	};

    	t.start();
    }

	private void SendMessage(final int msgType)
	{
		// Types 1 to 4 all log as a dialog.
		if(msgType == 0)
				Log.d(TAG,  "FCM(3) - Message Toast");
		else 
			Log.d(TAG,  "FCM(4) - Message Dialog");
		
		final Bundle msgExtras = new Bundle(extras);
		Thread t = new Thread()
		{
			@Override
			public void run()
			{
				final Intent intent = new Intent(FCMService.this, MessageService.class);
				
			    msgExtras.putInt("msgtype", msgType);
			    intent.putExtras(msgExtras);
	        	startService(intent);
			}
		};
	
		t.start();
	}
	
	private void Logout()
    {
    	Log.d(TAG,  "FCM(8) - Logout");

        final Bundle msgExtras = new Bundle(extras);
        Thread t = new Thread()
    	{
    	    @Override
    	    public void run()
    	    {
				final Intent intent = new Intent(FCMService.this, LogoutService.class);
			    intent.putExtras(msgExtras);
	        	startService(intent);
    	    }
    	};

    	t.start();
    }

	@Override
	public void onNewToken(String token)
	{
		FireBaseToken = token;
		Bundle bundle = new Bundle();
		bundle.putString("funktion", "UpdateKeyFcmUser");
		bundle.putString("key", token);
		ScheduleJobManager.setAlarm(getApplicationContext(), UpdateKeyFCMJob.class, bundle, 0, 0);
	}

}
