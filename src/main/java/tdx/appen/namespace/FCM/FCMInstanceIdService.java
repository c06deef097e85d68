package tdx.appen.namespace.FCM;

import android.os.Bundle;
import android.util.Log;

import tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job.Jobs.UpdateKeyFCMJob;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.ScheduleJobManager;

public class FCMInstanceIdService extends FirebaseInstanceIdService
{
  private static final String TAG = "FCMInstanceIdService";
  
  @Override
  public void onTokenRefresh()
  {
	  String token = FirebaseInstanceIdService.getInstance().getToken();
      Log.d(TAG, "Refreshed token: " + token);

	  Bundle bundle = new Bundle();
      bundle.putString("funktion", "UpdateKeyFcmUser");
      bundle.putString("key", token);
     
      ScheduleJobManager.setAlarm(getApplicationContext(), UpdateKeyFCMJob.class, bundle, 0,0);

      super.onTokenRefresh();
  } 
}
