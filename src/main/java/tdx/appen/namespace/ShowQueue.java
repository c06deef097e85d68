package tdx.appen.namespace;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;

import entities.QueItem;
import entities.UserItem;

import tdx.appen.namespace.FCM.LocusCrashTools;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job.Jobs.ThrowOutUserJob;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.ScheduleJobManager;

/**
 * Fetches the queue status on a background task at construction, then shows it in a dialog on the
 * thread that created this object.
 */
public class ShowQueue 
{
    private QueItem queitem;
    private Context context;

    private SharedPreferences sharedSettings;
    private UserItem currentUser;
    private ProgressDialog pd = null; //laddningsdialog
    private Handler myHandler;   
    
    public ShowQueue(Context context)
    {
      // Built without a looper argument, so it binds to the constructing thread's looper;
      // constructing on a thread without a looper throws.
      myHandler = new Handler()
      {  
         @Override
         public void handleMessage(Message msg) 
         {    
           if(msg.what == 1)  
           {
              showQueResult();
           }
         }
      };     
      this.context = context;
      sharedSettings = context.getSharedPreferences("sharedSettings",0);
      Gson gson = new Gson();
      currentUser = UserItem.currentUser(sharedSettings,gson);
	  // Must run after currentUser is set, because the background fetch reads currentUser.
	  CheckQueStatus();
    }
 
    // Visa kö status
    private void showQueResult()
    {
      if (queitem != null)
	  {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Köstatus");
        
        String message = "";
        
        // Kunde ej hämta köstatus måste visas först!!!
        if (queitem.Status == 0)
          message = queitem.ErrorText;
        
        else
        {
          // Each line appears only for a positive position. Example: EnhetKatKo 3 and GruppKo 1
          // give "Plats: 3 i kategori …" and then "Plats: 1 i grupp …".
          if (queitem.EnhetKatKo > 0)
           message = "Plats: " + queitem.EnhetKatKo + " i kategori " + queitem.EnhetKatText + "\n";
          
          if (queitem.GruppKo > 0)
            message += "Plats: " + queitem.GruppKo + " i grupp " + queitem.GruppText + "\n";
          
          // Datum must be non-null here.
          if (queitem.Datum.length() > 0)
            message += "I kö sedan: " + queitem.Datum + " " + queitem.Tid;
        }
        
        builder.setMessage(message);       
        // The listener does nothing; the dialog closes on its own when the button is clicked.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface dialog, int which) 
          {
          }
        });
                
        builder.show();
      }
    }
        
    // hämtar köstatus i en bakgrundstråd
    private void CheckQueStatus()
    {
      if (pd == null || (pd != null && pd.isShowing() == false))
        pd = ProgressDialog.show(context, "Hämtar köplats", "Var god vänta...", true,false);
        {
	        // The web service call runs in doInBackground off the UI thread; onPostExecute runs
	        // back on the UI thread.
	        new AsyncTask<Void, Void, Void>()
	        {
	           @Override
	           protected Void doInBackground(Void... params)
	           {
		          try
                  {  
                    getQueStatusFromWS();                 
                  }
                  catch (Exception ex)
                  {
                     // getQueStatusFromWS catches its own exceptions, so this only logs what
                     // escapes it.
                     LocusCrashTools.printStackTrace(ex,"");
                  }
	        return null;
	      }
          
	      @Override
	      protected void onPreExecute() { }
	  
	      @Override
	      protected void onPostExecute(Void result)
		  {
	           // The result dialog is posted through myHandler after the progress dialog is
	           // dismissed.
	           if (pd != null && pd.isShowing())
                 pd.dismiss(); 
                //visa resultatet
	            myHandler.sendEmptyMessage(1);
	      }
        }.execute((Void[]) null);   
      }
   }    
    
  
    /**
	* Hämta köstatus från webservice
	*/
    private void getQueStatusFromWS()
	{
      String method = "GetVehicleQueStatusResult";
      String address = "/json/getquestatus";
      String jsonString = "";      
      // Reset before the call, so a failed fetch leaves a fresh object rather than the previous
      // result.
      queitem = new QueItem(); 
		
      try 
	  {
        JsonComunicator jc = new JsonComunicator();
        jc.createStringer(currentUser);
          
        jsonString = jc.getJsonStringFromWebservice(address, method, currentUser.CurrentCompany);
        Gson gson = new Gson();
        // Gson returns null for empty input; the next line then throws, and the catch below
        // replaces queitem.
        queitem = gson.fromJson(jsonString,QueItem.class);
          
        // An invalid user schedules the throw-out job, but the result is still shown.
        if(!queitem.bValidUser)
        {
          // Lägg in ett jobb som körs direkt och kastar ut användaren.
          Bundle bundle = new Bundle();  
          bundle.putString("funktion", "ThrowOutUser");
          bundle.putString("name", "getQueStatusFromWS");
          ScheduleJobManager.setAlarm(context.getApplicationContext(), ThrowOutUserJob.class, bundle, 0,0);
        }
      }
      catch (Exception ex)
      {
        if(queitem == null)
          queitem = new QueItem();            
        // Only ErrorText is set; showQueResult shows it only when Status is 0.
        queitem.ErrorText = "Det gick inte att hämta köplats just nu. Försök igen senare.";
        LocusCrashTools.printStackTrace(ex, "");  
      }      
    }    
}
