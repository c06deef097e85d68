package tdx.appen.namespace;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import java.util.ArrayList;

import entities.ConfigItem;
import entities.PhotoImportItem;
import entities.UserItem;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job.Jobs.LoginFCMUserJob;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job.TDXmobileJobs;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.ScheduleJobManager;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.ScheduleManagerService;

/**
 * The launcher: privacy policy first, then the login form. A valid login saves the user and its
 * settings, starts the scheduler with its jobs and the position reports, and opens the main menu.
 * With extra "StartService" it only (re)starts the scheduler and returns.
 */
public class LoginActivity extends BaseActivity {

	/** Config item (group, item) → the pref that the screens read. */
	private static final String[][] CONFIG_PREFS = {
			{"ORDERDETALJ", "LITTRA", KEY_ORDERDETALJ_LITTRA}, {"ORDERDETALJ", "ID", KEY_ORDERDETALJ_ID},
			{"ORDERDETALJ", "FRAKTSEDEL", KEY_ORDERDETALJ_FRAKTSEDEL}, {"ORDERDETALJ", "LASTNR", KEY_ORDERDETALJ_LASTNR},
			{"ORDERDETALJ", "ZON", KEY_ORDERDETALJ_ZON}, {"ORDERDETALJ", "UTRUSTNING", KEY_ORDERDETALJ_UTRUSTNING},
			{"ORDERDETALJ", "REFERENS", KEY_ORDERDETALJ_REFERENS}, {"ORDERDETALJ", "ORGNR", KEY_ORDERDETALJ_ORGNR},
			{"ORDERDETALJ", "AO", KEY_ORDERDETALJ_AO}, {"ORDERDETALJ", "SKRYMME", KEY_ORDERDETALJ_SKRYMME},
			{"ORDERLISTA", "TID", KEY_ORDERLISTA_TID}, {"ORDERLISTA", "LOTID", KEY_ORDERLISTA_LOTID},
			{"ORDERLISTA", "KUND", KEY_ORDERLISTA_KUND}, {"ORDERLISTA", "FRAN", KEY_ORDERLISTA_FRAN},
			{"ORDERLISTA", "LITTRA", KEY_ORDERLISTA_LITTRA}, {"ORDERLISTA", "TILL", KEY_ORDERLISTA_TILL},
			{"ORDERLISTA", "UPPDRAG", KEY_ORDERLISTA_UPPDRAG}, {"ORDERLISTA", "ANTAL_RADER", KEY_ORDERLISTA_ANTAL_RADER},
			{"ORDERLISTA", "MANGD", KEY_ORDERLISTA_MANGD}, {"ORDERLISTA", "UTRUSTNING", KEY_ORDERLISTA_UTRUSTNING},
			{"ORDERLISTA", "INNEHALL", KEY_ORDERLISTA_INNEHALL}, {"ORDERLISTA", "ORDERNR", KEY_ORDERLISTA_ORDERNR},
			{"ORDERLISTA", "ORDERID", KEY_ORDERLISTA_ORDERID}, {"ORDERLISTA", "FRAKTSEDEL", KEY_ORDERLISTA_FRAKTSEDEL},
			{"ORDERLISTA", "LASTNR", KEY_ORDERLISTA_LASTNR}, {"ORDERLISTA", "FORDONSTYP", KEY_ORDERLISTA_FORDONSTYP},
			{"ORDERLISTA", "REFERENS", KEY_ORDERLISTA_REFERENS}, {"ORDERLISTA", "SEKV", KEY_ORDERLISTA_SEKV},
			{"ORDERLISTA", "NOTERINGAR", KEY_ORDERLISTA_NOTERINGAR}, {"ORDERLISTA", "ORDER_INFO", KEY_ORDERLISTA_ORDER_INFO},
			{"ORDERLISTA", "ZON", KEY_ORDERLISTA_ZON}, {"ORDERLISTA", "SKRYMME", KEY_ORDERLISTA_SKRYMME},
			{"ORDERLISTA", "OVRIGT", KEY_ORDERLISTA_OVRIGT}, {"ORDERLISTA", "CONTINFO", KEY_ORDERLISTA_CONTINFO},
			{"ORDERLISTA", "ARBPLINFO", KEY_ORDERLISTA_ARBPLINFO}, {"ORDERLISTA", "SOPKNR", KEY_ORDERLISTA_SOPKNR},
			{"ORDERLISTA", "BT", KEY_ORDERLISTA_BT}, {"ORDERLISTA", "KONTOR", KEY_ORDERLISTA_KONTOR},
			{"HUVUDMENY", "MEDDELANDE", KEY_SHOW_MAIN_MENU_SMG}, {"HUVUDMENY", "SKANNA", KEY_SHOW_MAIN_MENU_GET_ORDER},
			{"HUVUDMENY", "KOPLATS", KEY_SHOW_MAIN_MENU_QUE}, {"HUVUDMENY", "TIDSTAMP", KEY_SHOW_MAIN_MENU_STAMP},
			{"HUVUDMENY", "AVVIKELSE", KEY_SHOW_MAIN_MENU_AVV}, {"HUVUDMENY", "TANK_RAPPORT", KEY_SHOW_MAIN_MENU_TANKA},
			{"HUVUDMENY", "RELEASE_INFO", KEY_SHOW_MAIN_MENU_RELEASE_INFO},
			{"OVRIGT", "FRAKTSEDEL_GENERERA_LASTSEKVENS", KEY_FRAKTSEDEL_GENERERA_LASTSEKVENS},
			{"OVRIGT", "POPUP", KEY_OVRIGT_POPUP}, {"OVRIGT", "KAMERA", KEY_OVRIGT_KAMERA},
			{"HANDLER", "HISTORIK", KEY_HANDLER_HISTORIK}, {"HANDLER", "KOM1", KEY_HANDLER_KOM1},
			{"HANDLER", "KOM2", KEY_HANDLER_KOM2}, {"HANDLER", "KOM3", KEY_HANDLER_KOM3},
			{"HANDLER", "GPS_TIMESTAMP", KEY_HANDLER_GPS_TIMESTAMP}, {"HANDLER", "GPS_TVINGANDE", KEY_HANDLER_GPS_TVINGANDE}};

	private EditText etCompany, etDriver, etPassword, etVehicle;
	private TextView tvLoginError;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		FirebaseApp.initializeApp(getApplicationContext());
		new Logger(getApplicationContext());
		Thread.setDefaultUncaughtExceptionHandler(Logger::handleUncaughtException);
		super.onCreate(savedInstanceState);
		receiveSharedImages(getIntent());
		if ("true".equals(getIntent().getStringExtra("StartService"))) {
			// BaseActivity.onCreate has restarted the scheduler through LocalstartActivityForResult
			finish();
			return;
		}
		if (!POLICY_VER.equals(strPolicy)) {
			startActivity(new Intent(this, PrivacyPolicyActivity.class));
			finish();
			return;
		}
		if (Inloggad && getIntent().getStringExtra("logout") == null) {
			openMainMenu(null);
			return;
		}
		setContentView(R.layout.activity_login);
		etCompany = (EditText) findViewById(R.id.etLoginCompany);
		etDriver = (EditText) findViewById(R.id.etLoginDriver);
		etPassword = (EditText) findViewById(R.id.etLoginPassword);
		etVehicle = (EditText) findViewById(R.id.etLoginVehicle);
		tvLoginError = (TextView) findViewById(R.id.tvLoginError);
		etCompany.setText(currentUser.CurrentCompany);
		etDriver.setText(currentUser.DriverNumber);
		etVehicle.setText(currentUser.VehicleId);
		if (bSavePassword)
			etPassword.setText(currentUser.UserPassword);
		// the position reports and the photos need these granted before login starts them
		ArrayList<String> ask = new ArrayList<>();
		for (String permission : new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA})
			if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
				ask.add(permission);
		if (!ask.isEmpty())
			ActivityCompat.requestPermissions(this, ask.toArray(new String[0]), 1);
	}

	/** Images shared to the app wait in receivedUri until the driver imports them into an order. */
	private void receiveSharedImages(Intent intent) {
		ArrayList<Uri> uris = new ArrayList<>();
		if (Intent.ACTION_SEND.equals(intent.getAction()) && intent.getParcelableExtra(Intent.EXTRA_STREAM) != null)
			uris.add((Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM));
		else if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction()) && intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM) != null)
			uris.addAll(intent.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM));
		for (Uri uri : uris) {
			PhotoImportItem item = new PhotoImportItem();
			item.uri = uri;
			receivedUri.add(item);
		}
		if (!uris.isEmpty())
			Toast.makeText(this, uris.size() + " bild(er) att importera: öppna ordern", Toast.LENGTH_LONG).show();
	}

	/** BaseActivity asks for a scheduler restart through this screen: do it here instead of opening another one. */
	@Override
	public void LocalstartActivityForResult(Intent intent, int i) {
		if ("true".equals(intent.getStringExtra("StartService")))
			startScheduler();
		else
			super.LocalstartActivityForResult(intent, i);
	}

	private void startScheduler() {
		final android.content.Context ctx = getApplicationContext();
		ScheduleManagerService.setInitializerCallback(() -> new TDXmobileJobs(ctx).setAlarms());
		ContextCompat.startForegroundService(ctx, new Intent(ctx, ScheduleManagerService.class));
	}

	@SuppressLint("StaticFieldLeak")
	public void onLoginClick(View v) {
		final UserItem user = new UserItem();
		user.CurrentCompany = etCompany.getText().toString().trim();
		user.DriverNumber = etDriver.getText().toString().trim();
		user.UserPassword = etPassword.getText().toString();
		user.VehicleId = etVehicle.getText().toString().trim();
		user.CustomerNumber = currentUser.CustomerNumber;
		user.AndroidOSNr = getOsVersion();
		user.AndroidOSName = getOsName();
		user.HardWare = getManufacturer();
		user.TDXMobileVersion = getAppVersion();
		user.UniqueId = getDeviceUniqueID();
		user.xml102Protocol = currentUser.xml102Protocol;
		user.SessionId = "";
		tvLoginError.setText("");
		new AsyncTask<Void, Void, UserItem>() {
			@Override
			protected UserItem doInBackground(Void... params) {
				JsonComunicator jc = new JsonComunicator();
				jc.createStringer(user);
				return jc.getUserItemFromString(jc.getJsonStringFromWebservice("/json/login", "LoginResult", user.CurrentCompany));
			}

			@Override
			protected void onPostExecute(UserItem reply) {
				if (reply == null)
					tvLoginError.setText("Ingen kontakt med servern");
				else if (!reply.bValidUser)
					tvLoginError.setText(reply.inValidReason);
				else
					loggedIn(user, reply);
			}
		}.execute();
	}

	private void loggedIn(UserItem form, UserItem reply) {
		Gson gson = new Gson();
		reply.CurrentCompany = form.CurrentCompany;
		reply.DriverNumber = form.DriverNumber;
		reply.UserPassword = form.UserPassword;
		// a blank vehicle field takes the vehicle the service logged the driver in with
		if (!form.VehicleId.isEmpty() || reply.VehicleId == null)
			reply.VehicleId = form.VehicleId;
		reply.AndroidOSNr = form.AndroidOSNr;
		reply.AndroidOSName = form.AndroidOSName;
		reply.HardWare = form.HardWare;
		reply.TDXMobileVersion = form.TDXMobileVersion;
		reply.UniqueId = form.UniqueId;
		if (reply.ConfigItems == null)
			reply.ConfigItems = new java.util.ArrayList<>();
		UserItem user = UserItem.localUserExists(sharedSettings)
				? new UserItem(UserItem.localUser(sharedSettings, gson), reply, true) : reply;
		UserItem.saveCurrentUser(sharedSettings, gson, user);
		currentUser = user;
		SharedPreferences.Editor editor = sharedSettings.edit();
		for (String[] pref : CONFIG_PREFS) {
			ConfigItem item = user.getConfigItem(pref[0], pref[1]);
			if (item != ConfigItem.NONE && item.ValueItem != -1)
				editor.putBoolean(pref[2], item.ValueItem == 1);
		}
		ConfigItem days = user.getConfigItem("OVRIGT", "SPARA_UTF");
		if (days != ConfigItem.NONE && days.ValueItem >= 0)
			editor.putInt(KEY_SPARA_UTF, days.ValueItem);
		ConfigItem gps = user.getConfigItem("OVRIGT", "GPS");
		editor.putInt(KEY_OVRIGT_GPS, gps != ConfigItem.NONE && gps.ValueItem > 0 ? gps.ValueItem : 1);
		editor.putBoolean("Inloggad", true);
		editor.commit();
		Inloggad = true;
		startScheduler();
		FirebaseMessaging.getInstance().getToken().addOnSuccessListener(token -> {
			Bundle bundle = new Bundle();
			bundle.putString("funktion", "LoginFCMUser");
			bundle.putString("key", token);
			ScheduleJobManager.setAlarm(getApplicationContext(), LoginFCMUserJob.class, bundle, 0, 0);
		});
		startLocationRequest(18000);
		Toast.makeText(this, "Inloggad: " + user.DriverName, Toast.LENGTH_SHORT).show();
		openMainMenu(null);
	}
}
