/*
 * Shared base for the app's screens. onCreate loads the stored user and display flags from the
 * sharedSettings preferences, copies older keys into a saved local-user config once, sets up
 * toolbar and drawer, and turns message or logout extras of the launching intent into handler
 * messages. Order actions build XML documents with a position from the cached, last known or
 * static location and store them as update rows, mostly through AsyncUpdate on a background task,
 * then schedule SendUpdatesJob. Static fields share instance, currentUser, messageHandler and one
 * location request across screens. Logout runs Cleanup and the logout call in the background, then
 * ThrowOutUserFromApp through myBaseClassHandler.
 */
package tdx.appen.namespace;

import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;

import entities.ChatMsgItem;
import entities.CustomMenuItem;
import entities.DenyBomObject;
import entities.MatPlatsGodskItem;
import entities.PhotoImportItem;
import entities.RowItem;
import entities.StringHelper;
import entities.SuperOrderItem;
import entities.TDXEditText;
import entities.UserItem;
import entities.ValidateObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import tdx.appen.namespace.Dialog.TDXDialogFragment;
import tdx.appen.namespace.Dialog.TDXDialogInterface;
import tdx.appen.namespace.FCM.LocusCrashTools;
import tdx.appen.namespace.LocationRequest.LocationRequest;
import tdx.appen.namespace.NewTDXmobile.ObjectBoxDatabase.Entities.OrderLogEntity;
import tdx.appen.namespace.NewTDXmobile.ObjectBoxDatabase.ObjectBoxDatabaseManager;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job.Jobs.GetMessagesJob;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job.Jobs.GetOrderDetailsJob;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job.Jobs.GetOrdersJob;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job.Jobs.QuickAccessJob;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job.Jobs.SendUpdatesJob;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.ScheduleJobManager;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.ScheduleManagerService;
import tdx.appen.namespace.data.DbAdapter;
import tdx.appen.namespace.location.GPSLocation;
import tdx.appen.namespace.location.LocationHelper;

/**
 * Every screen extending this class inherits the preference-backed flags, the order-update helpers
 * and the shared menu handling. The toolbar and drawer are found only when the subclass layout is
 * already set by the time this onCreate reaches its findViewById calls. The class also serves as
 * the GoogleApiClient callback and as the NavigationView item listener.
 */
public class BaseActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, NavigationView.OnNavigationItemSelectedListener{
    /**
     * Created anew in each onResume and registered there on API 26 and above; it shows the
     * unread-message popup two seconds after each com.client.MESSAGE_UPDATE broadcast.
     */
    protected NewMsgServiceReceiver cNetMsgServiceReceiver;
    /**
     * Registered alongside the message receiver for com.client.THROW_OUT broadcasts, each of which
     * starts LogOut.
     */
    protected ThrowOutServiceReceiver cThrowOutServiceReceiver;
    /**
     * Static so that one receiver serves all screens: startLocationRequest registers it on the
     * application context the first time, and Cleanup unregisters it and resets it to null when
     * location updates stop.
     */
    protected static PowerAdapterReceiver cPowerAdapterReceiver = null;

	private static final String TAG = "BaseActivity";
	/**
	 * Last activity that ran onCreate; the static handlers, getInstance and the logout dialog act
	 * on it, so it may differ from the activity that posted the work.
	 */
	private static BaseActivity instance;
	/**
	 * Signed-in user read from preferences in each onCreate; nearly every XML builder and database
	 * call reads vehicle id, customer number or company from it, so it must be loaded before any
	 * of them run.
	 */
	public static UserItem currentUser;
	/**
	 * Values of Message.what understood by pMessageHandler; onCreate maps intent extras to them,
	 * and other code can post them through messageHandler.
	 */
	public static final int  MSG_SHOW_MESSAGE_DIALOG = 1, 
			MSG_SHOW_MESSAGE_TOAST = 2,
			MSG_FORCE_LOGOUT = 3,
			MSG_LOGOUT_WITH_DIALOG = 4;
	/**
	 * Broadcast action sent once a new material and material-place pair has been chosen and stored
	 * in mpgk.
	 */
	public static final String MTRL_UPDATE = "com.client.MTRLMTRLPL_UPDATE";

    /**
     * Preference keys for the display flags; onCreate reads each with its own default, and the
     * migration branch re-reads older key names before copying the values into the local user
     * config.
     */
    static final String KEY_SPARA_UTF 		       = "daysToKeepOrdersWithStatus25",
            KEY_ORDERLISTA_KONTOR                      = "showkontorlist",
            KEY_ORDERLISTA_BT                          = "showbtList",
            KEY_HANDLER_KOM1                           = "showkom1",
            KEY_HANDLER_KOM2                           = "showkom2",
            KEY_HANDLER_KOM3                           = "showkom3",
            KEY_HANDLER_HISTORIK                       = "LevKvittoUse",
            KEY_OVRIGT_KAMERA					       = "ScanUse",
            KEY_HANDLER_GPS_TIMESTAMP                  = "gpstimestamp",
            KEY_HANDLER_GPS_TVINGANDE                  = "forcegps",
            KEY_SAVE_PASSWORD 				           = "SavePassword",
            KEY_OVRIGT_POPUP		                   = "ShowScanInst",
            KEY_ORDERDETALJ_LITTRA 				       = "ShowOdLittera",
            KEY_ORDERDETALJ_ID					       = "ShowOdId",
            KEY_ORDERDETALJ_FRAKTSEDEL  		       = "ShowOdFraktsedel",
            KEY_ORDERDETALJ_LASTNR				       = "ShowOdLastNr",
            KEY_ORDERDETALJ_ZON 				       = "ShowZonOd",
            KEY_ORDERDETALJ_UTRUSTNING 				   = "ShowUtrOd",
            KEY_ORDERDETALJ_REFERENS 				   = "ShowRefOd",
            KEY_ORDERDETALJ_ORGNR 				       = "ShowCustomerOrgNr",
            KEY_ORDERDETALJ_AO 					       = "ShowOdAO",
            KEY_ORDERDETALJ_SKRYMME					   = "ShowOdSkrymme",
            KEY_ORDERLISTA_SOPKNR                      = "bShowSopKnrList",
            KEY_ORDERLISTA_TID 					       = "bShowTid",
            KEY_ORDERLISTA_LOTID 				       = "bShowLoTid",
            KEY_ORDERLISTA_KUND 				       = "bShowKund",
            KEY_ORDERLISTA_FRAN 				       = "bShowFran",
            KEY_ORDERLISTA_LITTRA 					   = "bShowLittera",
            KEY_ORDERLISTA_TILL 				       = "bShowTill",
            KEY_ORDERLISTA_UPPDRAG 					   = "bShowUppd",
            KEY_ORDERLISTA_ANTAL_RADER 				   = "bShowAntR",
            KEY_ORDERLISTA_MANGD 				       = "bShowMangd",
            KEY_ORDERLISTA_UTRUSTNING 				   = "bShowUtr",
            KEY_ORDERLISTA_INNEHALL 				   = "bShowInneh",
            KEY_ORDERLISTA_ORDERNR					   = "bShowOrderNr",
		    KEY_ORDERLISTA_ORDERID                     = "bShowID",
            KEY_ORDERLISTA_FRAKTSEDEL                  = "bShowFraktsedel",
            KEY_ORDERLISTA_LASTNR                      = "bShowLastNr",
            KEY_ORDERLISTA_FORDONSTYP                  = "bShowFordonstyp",
            KEY_ORDERLISTA_REFERENS                    = "bShowReferens",
            KEY_ORDERLISTA_SEKV                        = "bShowLastSekvens",
            KEY_ORDERLISTA_NOTERINGAR                  = "bShowOrderNoteringar",
            KEY_ORDERLISTA_ORDER_INFO                  = "bShowOrderInformation",
            KEY_ORDERLISTA_ZON                         = "bShowZonList",
            KEY_ORDERLISTA_SKRYMME                     = "bShowSkrymmeList",
            KEY_ORDERLISTA_OVRIGT                      = "bShowOvrigtList",
            KEY_ORDERLISTA_ARBPLINFO                   = "bShowArbPlInfoList",
            KEY_ORDERLISTA_CONTINFO                    = "bShowContInfoList",
            KEY_SHOW_MAIN_MENU_SMG					   = "ShowMainMenuMsg",
            KEY_SHOW_MAIN_MENU_GET_ORDER			   = "ShowMainMenuGetOrder",
            KEY_SHOW_MAIN_MENU_QUE                     = "ShowMainMenuQue",
            KEY_SHOW_MAIN_MENU_STAMP				   = "ShowMainMenuStamp",
            KEY_SHOW_MAIN_MENU_MY_POS				   = "ShowMainMenuMyPos",
            KEY_SHOW_MAIN_MENU_AVV					   = "ShowMainMenuAvv",
            KEY_SHOW_MAIN_MENU_NY_ORDER                = "ShowMainMenuNyOrder",
            KEY_SHOW_MAIN_MENU_TANKA                   = "ShowMainMenuTanka",
            KEY_SHOW_MAIN_MENU_RELEASE_INFO            = "ShowMainMenuReleaseInfo",
            KEY_FRAKTSEDEL_GENERERA_LASTSEKVENS        = "bFraktsedelGenereraLastsekvens";

	static final int UPDATE_INTERVAL = 1000;
	static final int FASTEST_UPDATE_INTERVAL = 1000;
	static final int MAX_WAIT_TIME = 1000;
	/**
	 * Built at most once, by buildGoogleApiClient.
	 */
	private GoogleApiClient mGoogleApiClient;
	public static final String KEY_GPS_NOTIFICATION = "bShowGpsNotification";


    /**
     * Static login state read from the Inloggad preference in onCreate and cleared together with
     * it in ThrowOutUserFromApp; when true, onCreate checks that the scheduler service is running.
     */
    protected static boolean Inloggad;
    /**
     * Set in onCreate from the location providers; when both this and GPSEnabled stay false,
     * locationManager is dropped to null.
     */
    protected boolean NetWorkEnabled = false;
	protected boolean GPSEnabled = false;
	public static final String KEY_OVRIGT_GPS = "PositionIntervall";
	/**
	 * One location request for the whole process; null means no updates are running, which
	 * startLocationRequest checks so it does not start a second one.
	 */
	private static LocationRequest mLocationRequest;
    public static final int ACTIVITY_ALL_ORDERS_LIST = 1;
    /**
     * Chooses the item set of onMenuClick; subclasses set it with SetActiveActivity, and value 1
     * adds the mass-report entry.
     */
    protected int ACTIVE_ACTIVITY = 0;
    /**
     * Static handler created in the static block: message 0 refreshes the open order details after
     * an update, message 1 throws the user out after logout.
     */
    static Handler myBaseClassHandler;
    protected boolean bSavePassword;
    protected boolean LicenseTypeLight;
	protected String TDXlogVersion;
	protected String strPolicy;

    public static String jobIdOrderAlarm = "";
	/**
	 * Id returned by ScheduleJobManager.setAlarm for the pending message fetch; showMessagePopUp
	 * cancels the old id before storing a new one, so this activity keeps at most one such alarm.
	 */
	protected String jobIdGetMessagesOngoing = "";
	protected static List<PhotoImportItem> receivedUri = new ArrayList<>();

    /**
     * Display and feature flags copied from preferences in onCreate; subclasses read them to
     * decide which fields to show, and sendNewOrderToTdx reads bShowZonOd to decide on zone tags.
     */
    protected boolean bShowKund,bShowFran, bShowTill, bShowTid, bShowUppd, bShowAntR, bShowMangd,
                bShowUtr, bShowInneh,bShowOrderNr, bShowOdLastNr,bShowOdSkrymme,bShowRefOd,
                bShowOdLittera, bShowOdId, bShowOdFraktsedel, bShowZonOd, bShowUtrOd, bShowLittera,
				bShowCustomerOrgNr,bShowOdAO,
                bNewOrderRepeaterSound, bShowLoTid,bLevKvittoUse, bShowReferens,
                bShowFraktsedel, bShowID, bShowLastNr, bShowOrderInformation, bShowContInfoList, bShowBTList,
                bShowKontorList, bShowArbPlInfoList,bShowZonList, bShowSkrymmeList, bShowOvrigtList,
                bShowMainMenuMsg , bShowMainMenuGetOrder, bShowMainMenuQue, bShowMainMenuStamp, bShowMainMenuAvv,
                bShowMainMenuNyOrder, bShowMainMenuTanka, bUseGPSTimeStamp, permission, bMatMatPlatsKopplingarexists = false,
                bShowScanInst, bScanUse, bShowFordonstyp, bShowSopKnrList, bShowMainMenuReleaseInfo,
                bFraktsedelGenereraLastsekvens, bShowMainMenuMyPos, bShowOrderNoteringar, bShowLastSekvens;
    protected boolean bShowKom1,bShowKom2, bShowKom3;
    protected boolean initialSelectMaterial = true;
    protected boolean initialSelectMaterialPlats = true;

	/**
	 * Order that sendUpdate edits for the fraktsedel, id, littera, kundref, msg and lastnr kinds;
	 * those branches use it rather than the orderNr argument, so it has to name the right order
	 * before such an update is queued.
	 */
	protected String ClickedOrder;
    protected String strMatchWord;
	protected StringHelper stringHelper;
	/**
	 * Built by bomKorning or nekaOrder when the dialog opens, then completed and sent by that
	 * dialog's positive button.
	 */
	protected DenyBomObject DBObject;

    /**
     * Filled by checkIfMatMatPlatsKopplingarexists; a list holding a single entry with empty place
     * and material names is treated as no links.
     */
    private ArrayList<MatPlatsGodskItem> MpGkItems;
    private ArrayList<String> matPlatser;
    /**
     * Backing list of the material spinner adapter; it is cleared and refilled in place so the
     * adapter keeps pointing at the same list, which is why notifyDataSetChanged is enough after a
     * change.
     */
    private ArrayList<String> material;
    private ArrayList<String> kopplingar;
    /**
     * Chosen material and place link with its zone, set by the change button before MTRL_UPDATE is
     * broadcast; null when no choice is stored.
     */
    protected MatPlatsGodskItem mpgk = null;

	protected LocationManager locationManager;
	/**
	 * Cached position consumed by each XML builder: they fill it from the last known location or
	 * the GPSLocation static value, write it into the document and then set it to null, so the
	 * next document looks up a fresh one.
	 */
	protected Location location;
	/**
	 * Private preference file named sharedSettings, opened in onCreate; other methods also write
	 * device info and login state to it.
	 */
	protected SharedPreferences sharedSettings;
	/**
	 * Order rows and head filled by getHeadAndRowsForOrder and read by sendNewOrderToTdx.
	 */
	protected List<RowItem> rowlist = null;
	protected SuperOrderItem sItemHead = null;
    protected int DoubleOrders, showAll, sortOrderSelected, daysToKeepOrdersWithStatus25,GpsIntervall;

    /**
     * Single popup dialog for unread messages; a new popup cancels and replaces the old one.
     */
    protected Dialog msgDlg;
    protected Logger logger;

    /**
     * Static so that a new logout countdown or either dialog button can cancel the running one
     * from any screen.
     */
    public static CountDownTimer logoutTimer;
    /**
     * Static pointer to the pMessageHandler of the activity most recently created or resumed;
     * onPause sets it to null, so code using it must allow for null.
     */
    public static Handler messageHandler;
    /**
     * Progress dialog shared by AsyncUpdate and LogOut; a new one is shown only when none is
     * showing, and the task's onPostExecute dismisses it while the activity still exists.
     */
    private ProgressDialog pdia = null;
	/**
	 * Result of the last updateOrderStatus call, kept so showMessage and the dialog buttons can
	 * reach its rows, XML and order number later.
	 */
	protected ValidateObject ValObj;
	/**
	 * Set only when the layout has a navigation view; onNavigationItemSelected handles items only
	 * when it is non-null.
	 */
	private DrawerLayout myDrawer;
	protected ActionBarDrawerToggle myToggle;
	private Toolbar myToolbar;
	private int selectedItem = 0;

	protected long lVehicleKM;
	protected DbAdapter mDbHelper;
	static final String KEY_POLICY1 = "Policy";
	static final String POLICY_VER = "v1";

	protected static String orderid = null;
	/**
	 * Set in onCreate when the new activity is an OrderDetailsActivity and cleared when any other
	 * activity of this class is created; message 0 of myBaseClassHandler refreshes it.
	 */
	private static OrderDetailsActivity orderDetailsActivity;

	protected PowerManager powerManager;
	/**
	 * Partial wake lock created in onCreate; onDestroy releases it if it is held.
	 */
	protected PowerManager.WakeLock wakeLock;
	protected UserItem localProfileUser;

	/**
	 * Registered as a field initializer, so registration happens while the activity is constructed
	 * and before it starts, as the Activity Result API requires; every LocalstartActivityForResult
	 * call goes through this one launcher.
	 */
	ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
			new ActivityResultCallback<ActivityResult>() { @Override public void onActivityResult(ActivityResult result) {
							if (result.getResultCode() == -1) {
								result.getData();
							}
						}
					});

	/**
	 * Launches through someActivityResultLauncher; the request code i is not used.
	 */
	public void LocalstartActivityForResult(Intent intent, int i) {
		someActivityResultLauncher.launch(intent);
	}

	/**
	 * Handler bound to the thread that constructs the activity; it turns the MSG_ codes into a
	 * logout countdown, an immediate logout, a toast, or a dialog with a notification sound.
	 */
	private Handler pMessageHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Any exception while handling a message is caught and dropped, so a failed toast or
			// dialog does not end the app.
			try {
				String message;
				int what = msg.what;
				switch (what) {
					case MSG_LOGOUT_WITH_DIALOG:
						// Timeout is in minutes; LogOutWithDialog multiplies it by 60000, so the
						// default 20 gives a 1,200,000 ms countdown.
						int timeout = msg.getData().getInt("timeout", 20);
						message = msg.getData().getString("message", "");
						LogOutWithDialog(timeout, message);
						break;
					case MSG_FORCE_LOGOUT:
						LogOut();
						break;
					case MSG_SHOW_MESSAGE_TOAST:
						message = msg.getData().getString("message", "");
						// An empty message shows nothing, in both the toast and the dialog case.
						if (!message.isEmpty()) {
							Toast toast = makeImageToast(instance, R.drawable.appen, message, Toast.LENGTH_LONG);
							toast.show();
						}
						break;
					case MSG_SHOW_MESSAGE_DIALOG:
						message = msg.getData().getString("message", "");
						if (!message.isEmpty()) {
							TDXDialogFragment dlg = new TDXDialogFragment();
							dlg.setMessage(message);
							dlg.setPositiveButton("OK", null);
							// Uses the fragment manager of instance, the latest created activity,
							// which is not necessarily the one owning this handler.
							dlg.show(instance.getFragmentManager(),"messagedialog");
							// A sound failure is printed and ignored; the dialog is already shown
							// by then.
							try {
								Uri notification = RingtoneManager
										.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
								Ringtone rt = RingtoneManager.getRingtone(getApplicationContext(),
										notification);
								rt.play();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
				}
			} catch (Exception e) {
			}
		}
	};

	static {
		// Lets vector drawables load through AppCompat; done once, when the class is initialized.
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
		// 0: refresh the open order details, 1: throw the user out of the app
		myBaseClassHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int what = msg.what;
				if (what == 0) {
					// orderDetailsActivity is non-null only when the latest created activity is an
					// OrderDetailsActivity; otherwise the refresh is skipped.
					if (orderDetailsActivity != null) {
						orderDetailsActivity.updateOrderAndPhotoLog();
					}
				} else if (what == 1 && instance != null) {
					instance.ThrowOutUserFromApp();
				}
			}
		};
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Recorded before anything else so an update finishing later refreshes order details only
		// while the details screen is the newest activity.
		if (this instanceof OrderDetailsActivity) {
			orderDetailsActivity = (OrderDetailsActivity)this;
		} else {
			orderDetailsActivity = null;
		}
		// Transitions are not overlapped; startActivity, finish and onStart below also turn
		// animations off.
		getWindow().setAllowEnterTransitionOverlap(false);
		getWindow().setAllowReturnTransitionOverlap(false);

		// Publishing this activity's handler and instance before super.onCreate lets the intent
		// handling below and static callers reach it.
		messageHandler = pMessageHandler;
		instance = this;

		ACTIVE_ACTIVITY = 0; //MAIN activity
		new GPSLocation(getApplicationContext());
        LicenseTypeLight = false;
		// Every preference read below comes from this file; the defaults in the get calls apply
		// when a key has never been written.
		sharedSettings = getSharedPreferences("sharedSettings", Context.MODE_PRIVATE);
		// Loaded with Gson from the stored user; later lines read LicenseType, CurrentCompany and
		// TdxLogVersion from it directly, so a stored user is expected here.
		BaseActivity.currentUser = UserItem.currentUser(sharedSettings, new Gson());
		strPolicy = sharedSettings.getString(KEY_POLICY1, "");
		bSavePassword = sharedSettings.getBoolean(KEY_SAVE_PASSWORD, true);
		strMatchWord = sharedSettings.getString("MatchWord", "");
		Inloggad = sharedSettings.getBoolean("Inloggad", false);
        lVehicleKM = sharedSettings.getLong("longVehicleKM", 0);

		// First pass: each flag from its current key with its own default, for example
		// KEY_ORDERDETALJ_ZON defaults to false and KEY_ORDERDETALJ_UTRUSTNING to true.
		bShowZonOd = sharedSettings.getBoolean(KEY_ORDERDETALJ_ZON, false); //Copy config value
        bShowUtrOd = sharedSettings.getBoolean(KEY_ORDERDETALJ_UTRUSTNING, true); //Copy config value
		bShowRefOd = sharedSettings.getBoolean(KEY_ORDERDETALJ_REFERENS, true); //Copy config value
        bShowOdLittera = sharedSettings.getBoolean(KEY_ORDERDETALJ_LITTRA, true); //Copy config value
        bShowOdId = sharedSettings.getBoolean(KEY_ORDERDETALJ_ID, true); //Copy config value
        bShowOdFraktsedel = sharedSettings.getBoolean(KEY_ORDERDETALJ_FRAKTSEDEL, true); //Copy config value
        bShowOdLastNr = sharedSettings.getBoolean(KEY_ORDERDETALJ_LASTNR, true); //Copy config value
        bFraktsedelGenereraLastsekvens = sharedSettings.getBoolean(KEY_FRAKTSEDEL_GENERERA_LASTSEKVENS, false);
        bShowScanInst = sharedSettings.getBoolean(KEY_OVRIGT_POPUP, true); //Copy config value
        bLevKvittoUse = sharedSettings.getBoolean(KEY_HANDLER_HISTORIK, true); //Copy config value
        bNewOrderRepeaterSound = sharedSettings.getBoolean("NewOrderRepeaterSound", false);
        bScanUse = sharedSettings.getBoolean(KEY_OVRIGT_KAMERA, true); //Copy config value

        sortOrderSelected = sharedSettings.getInt("sortOrderSelected", 0);
        showAll = sharedSettings.getInt("showAll", 0);
		bShowTid = sharedSettings.getBoolean(KEY_ORDERLISTA_TID, true); 						//Copy config value
		bShowLoTid = sharedSettings.getBoolean(KEY_ORDERLISTA_LOTID, false); 					//Copy config value
		bShowKund = sharedSettings.getBoolean(KEY_ORDERLISTA_KUND, true); 						//Copy config value
		bShowFran = sharedSettings.getBoolean(KEY_ORDERLISTA_FRAN, true); 						//Copy config value
        bShowLittera = sharedSettings.getBoolean(KEY_ORDERLISTA_LITTRA, true); 					//Copy config value
		bShowTill = sharedSettings.getBoolean(KEY_ORDERLISTA_TILL, true); 						//Copy config value
		bShowUppd = sharedSettings.getBoolean(KEY_ORDERLISTA_UPPDRAG, true); 					//Copy config value
		bShowAntR = sharedSettings.getBoolean(KEY_ORDERLISTA_ANTAL_RADER, true);    			//Copy config value
		bShowMangd = sharedSettings.getBoolean(KEY_ORDERLISTA_MANGD, true); 					//Copy config value
		bShowUtr = sharedSettings.getBoolean(KEY_ORDERLISTA_UTRUSTNING, true); 					//Copy config value
		bShowInneh = sharedSettings.getBoolean(KEY_ORDERLISTA_INNEHALL, true); 					//Copy config value
		bShowOrderNr = sharedSettings.getBoolean(KEY_ORDERLISTA_ORDERNR, true);
        bShowID = sharedSettings.getBoolean(KEY_ORDERLISTA_ORDERID, false);
        bShowFraktsedel = sharedSettings.getBoolean(KEY_ORDERLISTA_FRAKTSEDEL, false);
        bShowCustomerOrgNr = sharedSettings.getBoolean(KEY_ORDERDETALJ_ORGNR, false);
		bShowOdAO = sharedSettings.getBoolean(KEY_ORDERDETALJ_AO, true);
		bShowOdSkrymme = sharedSettings.getBoolean(KEY_ORDERDETALJ_SKRYMME, true);
        bShowLastNr = sharedSettings.getBoolean(KEY_ORDERLISTA_LASTNR, false);
        bShowFordonstyp = sharedSettings.getBoolean(KEY_ORDERLISTA_FORDONSTYP, false);
        bShowReferens = sharedSettings.getBoolean(KEY_ORDERLISTA_REFERENS, false);
        bShowLastSekvens = sharedSettings.getBoolean(KEY_ORDERLISTA_SEKV, true);
        bShowOrderNoteringar = sharedSettings.getBoolean(KEY_ORDERLISTA_NOTERINGAR, false);
        bShowOrderInformation = sharedSettings.getBoolean(KEY_ORDERLISTA_ORDER_INFO, false);
        bShowZonList = sharedSettings.getBoolean(KEY_ORDERLISTA_ZON, false);
        bShowSkrymmeList = sharedSettings.getBoolean(KEY_ORDERLISTA_SKRYMME, false);
        bShowOvrigtList = sharedSettings.getBoolean(KEY_ORDERLISTA_OVRIGT, false);
        bShowContInfoList = sharedSettings.getBoolean(KEY_ORDERLISTA_CONTINFO, false);
        bShowArbPlInfoList = sharedSettings.getBoolean(KEY_ORDERLISTA_ARBPLINFO, false);
        bShowSopKnrList  = sharedSettings.getBoolean(KEY_ORDERLISTA_SOPKNR, false);
		TDXlogVersion = BaseActivity.currentUser.TdxLogVersion;
        // Days to keep orders with status 25; 30 when unset.
        daysToKeepOrdersWithStatus25 = sharedSettings.getInt(KEY_SPARA_UTF, 30);
		bShowMainMenuMsg = sharedSettings.getBoolean(KEY_SHOW_MAIN_MENU_SMG, true);
		bShowMainMenuGetOrder = sharedSettings.getBoolean(KEY_SHOW_MAIN_MENU_GET_ORDER, true);
		bShowMainMenuStamp = sharedSettings.getBoolean(KEY_SHOW_MAIN_MENU_STAMP, true);
		bShowMainMenuMyPos = sharedSettings.getBoolean(KEY_SHOW_MAIN_MENU_MY_POS, true);
		bShowMainMenuAvv = sharedSettings.getBoolean(KEY_SHOW_MAIN_MENU_AVV, true);
        bShowMainMenuNyOrder = sharedSettings.getBoolean(KEY_SHOW_MAIN_MENU_NY_ORDER, true);
        bShowMainMenuTanka = sharedSettings.getBoolean(KEY_SHOW_MAIN_MENU_TANKA, true);
        bShowMainMenuReleaseInfo = sharedSettings.getBoolean(KEY_SHOW_MAIN_MENU_RELEASE_INFO, true);
        bShowMainMenuQue = sharedSettings.getBoolean(KEY_SHOW_MAIN_MENU_QUE, true);
        // Read from the literal GpsIntervall key, not from KEY_OVRIGT_GPS, with default 1.
        GpsIntervall = sharedSettings.getInt("GpsIntervall", 1);
        DoubleOrders = sharedSettings.getInt("DoubleOrders", 0);
        bUseGPSTimeStamp = sharedSettings.getBoolean(KEY_HANDLER_GPS_TIMESTAMP, false);
        bShowKom1 = sharedSettings.getBoolean(KEY_HANDLER_KOM1, true);
        bShowKom2 = sharedSettings.getBoolean(KEY_HANDLER_KOM2, true);
        bShowKom3 = sharedSettings.getBoolean(KEY_HANDLER_KOM3, true);
        bShowBTList = sharedSettings.getBoolean(KEY_ORDERLISTA_BT, false);
        bShowKontorList = sharedSettings.getBoolean(KEY_ORDERLISTA_KONTOR, false);

		// The migration branch runs only while no local user is stored; saving one at its end
		// makes later onCreate calls skip it.
		if (UserItem.localUserExists(sharedSettings)) {
			//Local user already exists and nothing will change at copy since new config keys now can be used directly.
			//Local user will be used every time when specific user changes configuration
		} else {
			// Copy existing keys to UserItem-HashMap if no local user exists.
            // Otherwise use keys from UserItem-HashMap
            bShowOdLittera = sharedSettings.getBoolean(KEY_ORDERDETALJ_LITTRA, bShowOdLittera); 					//Copy user value
            bShowOdId = sharedSettings.getBoolean(KEY_ORDERDETALJ_ID, bShowOdId); 						//Copy user value
            bShowOdFraktsedel = sharedSettings.getBoolean(KEY_ORDERDETALJ_FRAKTSEDEL, bShowOdFraktsedel); 				//Copy user value
            bShowOdLastNr = sharedSettings.getBoolean(KEY_ORDERDETALJ_LASTNR, bShowOdLastNr); 						//Copy user value
            bShowZonOd = sharedSettings.getBoolean(KEY_ORDERDETALJ_ZON, bShowZonOd);                                 //Copy user value
            bShowUtrOd = sharedSettings.getBoolean(KEY_ORDERDETALJ_UTRUSTNING, bShowUtrOd);                          //Copy user value
			bShowRefOd = sharedSettings.getBoolean(KEY_ORDERDETALJ_REFERENS, bShowRefOd);
			bShowCustomerOrgNr = sharedSettings.getBoolean(KEY_ORDERDETALJ_ORGNR, bShowCustomerOrgNr);
			bShowOdAO = sharedSettings.getBoolean(KEY_ORDERDETALJ_AO, bShowOdAO);
			bShowOdSkrymme = sharedSettings.getBoolean(KEY_ORDERDETALJ_SKRYMME, bShowOdSkrymme);

			// Older lowercase keys win when present, with the first-pass value as default;
			// example: bShowTid is true from a missing bShowTid key, a stored showTid false turns
			// it false, and TID is then saved as 0. Where the older name equals the current key,
			// as for the ORDERDETALJ keys, ShowScanInst, ScanUse, LevKvittoUse, the main-menu keys
			// and the BT and KONTOR list keys, the re-read gives the same value.
			bShowTid = sharedSettings.getBoolean("showTid", bShowTid); 						//Copy user value
			bShowLoTid = sharedSettings.getBoolean("showLoTid", bShowLoTid); 				//Copy user value
			bShowKund = sharedSettings.getBoolean("showKund", bShowKund); 					//Copy user value
			bShowFran = sharedSettings.getBoolean("showFran", bShowFran); 					//Copy user value
            bShowLittera = sharedSettings.getBoolean("showLittera", bShowLittera); 			//Copy user value
			bShowTill = sharedSettings.getBoolean("showTill", bShowTill); 					//Copy user value
			bShowUppd = sharedSettings.getBoolean("showUppd", bShowUppd); 					//Copy user value
			bShowAntR = sharedSettings.getBoolean("showAntR", bShowAntR); 			 			//Copy user value
			bShowMangd = sharedSettings.getBoolean("showMangd", bShowMangd); 						//Copy user value
			bShowUtr = sharedSettings.getBoolean("showUtr", bShowUtr); 				 			//Copy user value
			bShowInneh = sharedSettings.getBoolean("showInneh", bShowInneh); 				 			//Copy user value
			bShowOrderNr = sharedSettings.getBoolean("showOrderNr", bShowOrderNr);
            bShowID = sharedSettings.getBoolean("ShowID", bShowID);
            bShowFraktsedel = sharedSettings.getBoolean("ShowFraktsedel", bShowFraktsedel);
            bShowLastNr = sharedSettings.getBoolean("ShowLastNr", bShowLastNr);
            bShowFordonstyp = sharedSettings.getBoolean("ShowFordonstyp", bShowFordonstyp);
            bShowReferens = sharedSettings.getBoolean("ShowReferens", bShowReferens);
            bShowScanInst = sharedSettings.getBoolean("ShowScanInst", bShowScanInst);
            bScanUse = sharedSettings.getBoolean("ScanUse", bScanUse);
            bLevKvittoUse = sharedSettings.getBoolean("LevKvittoUse", bLevKvittoUse);
            bShowLastSekvens = sharedSettings.getBoolean("ShowLastSekvens", bShowLastSekvens);
            bShowOrderNoteringar = sharedSettings.getBoolean("ShowOrderNoteringar", bShowOrderNoteringar);
            bShowOrderInformation = sharedSettings.getBoolean("ShowOrderInformation", bShowOrderInformation);
            bShowZonList = sharedSettings.getBoolean("ShowZonList", bShowZonList);
            bShowSkrymmeList = sharedSettings.getBoolean("ShowSkrymmeList", bShowSkrymmeList);
            bShowOvrigtList = sharedSettings.getBoolean("ShowOvrigtList", bShowOvrigtList);
            bShowContInfoList = sharedSettings.getBoolean("ShowContInfoList", bShowContInfoList);
            bShowArbPlInfoList = sharedSettings.getBoolean("ShowArbPlInfoList", bShowArbPlInfoList);
            bShowSopKnrList = sharedSettings.getBoolean("ShowSopKnrList", bShowSopKnrList);
            bShowBTList = sharedSettings.getBoolean("showbtList", bShowBTList);
            bShowKontorList = sharedSettings.getBoolean("showkontorlist", bShowKontorList);

            bShowMainMenuMsg = sharedSettings.getBoolean("ShowMainMenuMsg", bShowMainMenuMsg);
            bShowMainMenuGetOrder = sharedSettings.getBoolean("ShowMainMenuGetOrder", bShowMainMenuGetOrder);
            bShowMainMenuQue = sharedSettings.getBoolean("ShowMainMenuQue", bShowMainMenuQue);
            bShowMainMenuStamp = sharedSettings.getBoolean("ShowMainMenuStamp", bShowMainMenuStamp);
			bShowMainMenuAvv = sharedSettings.getBoolean("ShowMainMenuAvv", bShowMainMenuAvv);
            bShowMainMenuTanka = sharedSettings.getBoolean("ShowMainMenuTanka", bShowMainMenuTanka);
            bShowMainMenuReleaseInfo = sharedSettings.getBoolean("ShowMainMenuReleaseInfo", bShowMainMenuReleaseInfo);
            daysToKeepOrdersWithStatus25 = sharedSettings.getInt("daysToKeepOrdersWithStatus25", daysToKeepOrdersWithStatus25);

			// New local user based on currentUser; each boolean flag is stored under a section and
			// key pair as 1 or 0.
			UserItem newLocalUser = new UserItem(BaseActivity.currentUser, BaseActivity.currentUser,false);
			newLocalUser.setConfigItemValue("ORDERDETALJ", "LITTRA", (bShowOdLittera) ? 1 : 0);
			newLocalUser.setConfigItemValue("ORDERDETALJ", "ID", (bShowOdId) ? 1 : 0);
			newLocalUser.setConfigItemValue("ORDERDETALJ", "FRAKTSEDEL", (bShowOdFraktsedel) ? 1 : 0);
			newLocalUser.setConfigItemValue("ORDERDETALJ", "LASTNR", (bShowOdLastNr) ? 1 : 0);
			newLocalUser.setConfigItemValue("ORDERDETALJ", "ZON", (bShowZonOd) ? 1 : 0);
			newLocalUser.setConfigItemValue("ORDERDETALJ", "UTRUSTNING", (bShowUtrOd) ? 1 : 0);
			newLocalUser.setConfigItemValue("ORDERDETALJ", "REFERENS", (bShowRefOd) ? 1 : 0);
			newLocalUser.setConfigItemValue("ORDERDETALJ", "ORGNR", (bShowCustomerOrgNr) ? 1 : 0);
			newLocalUser.setConfigItemValue("ORDERDETALJ", "AO", (bShowOdAO) ? 1 : 0);
			newLocalUser.setConfigItemValue("ORDERDETALJ", "SKRYMME", (bShowOdSkrymme) ? 1 : 0);

			newLocalUser.setConfigItemValue("ORDERLISTA", "TID", (bShowTid) ? 1 : 0);
			newLocalUser.setConfigItemValue("ORDERLISTA", "LOTID", (bShowLoTid) ? 1 : 0);
			newLocalUser.setConfigItemValue("ORDERLISTA", "KUND", (bShowKund) ? 1 : 0);
			newLocalUser.setConfigItemValue("ORDERLISTA", "FRAN", (bShowFran) ? 1 : 0);
			newLocalUser.setConfigItemValue("ORDERLISTA", "LITTRA", (bShowLittera) ? 1 : 0);
			newLocalUser.setConfigItemValue("ORDERLISTA", "TILL", (bShowTill) ? 1 : 0);
			newLocalUser.setConfigItemValue("ORDERLISTA", "UPPDRAG", (bShowUppd) ? 1 : 0);
			newLocalUser.setConfigItemValue("ORDERLISTA", "ANTAL_RADER", (bShowAntR) ? 1 : 0);
			newLocalUser.setConfigItemValue("ORDERLISTA", "MANGD", (bShowMangd) ? 1 : 0);
			newLocalUser.setConfigItemValue("ORDERLISTA", "UTRUSTNING", (bShowUtr) ? 1 : 0);
			newLocalUser.setConfigItemValue("ORDERLISTA", "INNEHALL", (bShowInneh) ? 1 : 0);
			newLocalUser.setConfigItemValue("ORDERLISTA", "ORDERNR", (bShowOrderNr) ? 1 : 0);
			newLocalUser.setConfigItemValue("ORDERLISTA", "ORDERID", (bShowID) ? 1 : 0);
            newLocalUser.setConfigItemValue("ORDERLISTA", "FRAKTSEDEL", (bShowFraktsedel) ? 1 : 0);
            newLocalUser.setConfigItemValue("ORDERLISTA", "LASTNR", (bShowLastNr) ? 1 : 0);
            newLocalUser.setConfigItemValue("ORDERLISTA", "FORDONSTYP", (bShowFordonstyp) ? 1 : 0);
            newLocalUser.setConfigItemValue("ORDERLISTA", "REFERENS", (bShowReferens) ? 1 : 0);
            newLocalUser.setConfigItemValue("ORDERLISTA", "SEKV", (bShowLastSekvens) ? 1 : 0);
            newLocalUser.setConfigItemValue("ORDERLISTA", "NOTERINGAR", (bShowOrderNoteringar) ? 1 : 0);
            newLocalUser.setConfigItemValue("ORDERLISTA", "ORDER_INFO", (bShowOrderInformation) ? 1 : 0);
            newLocalUser.setConfigItemValue("ORDERLISTA", "ZON", (bShowZonList) ? 1 : 0);
            newLocalUser.setConfigItemValue("ORDERLISTA", "SKRYMME", (bShowSkrymmeList) ? 1 : 0);
            newLocalUser.setConfigItemValue("ORDERLISTA", "OVRIGT", (bShowOvrigtList) ? 1 : 0);
            newLocalUser.setConfigItemValue("ORDERLISTA", "CONTINFO", (bShowContInfoList) ? 1 : 0);
            newLocalUser.setConfigItemValue("ORDERLISTA", "ARBPLINFO", (bShowArbPlInfoList) ? 1 : 0);
            newLocalUser.setConfigItemValue("ORDERLISTA", "SOPKNR", (bShowSopKnrList) ? 1 : 0);
            newLocalUser.setConfigItemValue("ORDERLISTA", "BT", (bShowBTList) ? 1 : 0);
            newLocalUser.setConfigItemValue("ORDERLISTA", "KONTOR", (bShowKontorList) ? 1 : 0);

            newLocalUser.setConfigItemValue("HUVUDMENY", "MEDDELANDE", (bShowMainMenuMsg) ? 1 : 0);
            newLocalUser.setConfigItemValue("HUVUDMENY", "SKANNA", (bShowMainMenuGetOrder) ? 1 : 0);
			newLocalUser.setConfigItemValue("HUVUDMENY", "KOPLATS", (bShowMainMenuQue) ? 1 : 0);
			newLocalUser.setConfigItemValue("HUVUDMENY", "TIDSTAMP", (bShowMainMenuStamp) ? 1 : 0);
			newLocalUser.setConfigItemValue("HUVUDMENY", "AVVIKELSE", (bShowMainMenuAvv) ? 1 : 0);
			newLocalUser.setConfigItemValue("HUVUDMENY", "TANK_RAPPORT", (bShowMainMenuTanka) ? 1 : 0);
			newLocalUser.setConfigItemValue("HUVUDMENY", "RELEASE_INFO", (bShowMainMenuReleaseInfo) ? 1 : 0);

			// SPARA_UTF holds the day count itself, 30 by default, not a 1 or 0 flag.
			newLocalUser.setConfigItemValue("OVRIGT", "SPARA_UTF", daysToKeepOrdersWithStatus25);
			newLocalUser.setConfigItemValue("OVRIGT", "FRAKTSEDEL_GENERERA_LASTSEKVENS", (bFraktsedelGenereraLastsekvens) ? 1 : 0);
			newLocalUser.setConfigItemValue("OVRIGT", "POPUP", (bShowScanInst) ? 1 : 0);
			newLocalUser.setConfigItemValue("OVRIGT", "KAMERA", (bScanUse) ? 1 : 0);
			// GPS and GPS_TVINGANDE are written as fixed values rather than taken from
			// preferences.
			newLocalUser.setConfigItemValue("OVRIGT", "GPS", 1);
			newLocalUser.setConfigItemValue("HANDLER", "HISTORIK", (bLevKvittoUse) ? 1 : 0);
            newLocalUser.setConfigItemValue("HANDLER", "KOM1", (bShowKom1) ? 1 : 0);
            newLocalUser.setConfigItemValue("HANDLER", "KOM2", (bShowKom2) ? 1 : 0);
            newLocalUser.setConfigItemValue("HANDLER", "KOM3", (bShowKom3) ? 1 : 0);
			newLocalUser.setConfigItemValue("HANDLER", "GPS_TIMESTAMP", (bUseGPSTimeStamp) ? 1 : 0);
			newLocalUser.setConfigItemValue("HANDLER", "GPS_TVINGANDE", (0));
			// Persisted so the next onCreate finds localUserExists true; the flags of this run
			// already hold the migrated values.
			UserItem.saveLocalUser(sharedSettings, new Gson(), newLocalUser);
		}

		// The Light licence also hides four drawer entries further down.
		if (BaseActivity.currentUser.LicenseType.equalsIgnoreCase("LIGHT")) {LicenseTypeLight = true;}

        // Shared singletons used by the order, message and XML helpers of this class.
        mDbHelper = DbAdapter.getInstance(getApplicationContext());
        stringHelper = StringHelper.getInstance();

        //Don't allow LeveransKvitto on W0 or W5
        if ((BaseActivity.currentUser.CurrentCompany.equalsIgnoreCase("W0"))
            || (BaseActivity.currentUser.CurrentCompany.equalsIgnoreCase("W5"))
            ){
            //No picture during delivery
            if (bLevKvittoUse) {
                // The stored flag is cleared too, so other readers of the preference see false;
                // commit writes synchronously.
                SharedPreferences.Editor e = sharedSettings.edit();
                e.putBoolean(KEY_HANDLER_HISTORIK, false);
                e.commit();
            }
            // Forced off in memory for companies W0 and W5 even when the preference was already
            // false.
            bLevKvittoUse = false;
        }

		// A provider counts as enabled only as reported by isProviderEnabled at creation; later
		// changes are not tracked here.
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) == true) {
			Logger.sendLog(getApplicationContext(), TAG, Logger.LogInfo, "BaseActivity-onCreate(): GPSEnabled = true");
			GPSEnabled = true;
		}
		if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) == true) {
			Logger.sendLog(getApplicationContext(), TAG, Logger.LogInfo, "BaseActivity-onCreate(): NetworkEnabled = true");
			NetWorkEnabled = true;
		}

		// With no enabled provider the manager is dropped, and every later lookup skips
		// LocationHelper and falls back to the static GPSLocation value.
		if (!GPSEnabled && !NetWorkEnabled) {
			Logger.sendLog(getApplicationContext(), TAG, Logger.LogInfo, "BaseActivity-onCreate(): Network or GPS disabled");
			locationManager = null;
		}

		// Local copy shadows the field for the null check and call below.
		LocationManager locationManager = this.locationManager;
		if (locationManager != null) {
			location = LocationHelper.GetLastLocation(this, locationManager, TAG);
			if (location != null) {
				// Seeds the static GPSLocation value with the last known position so later
				// fallbacks have something to use.
				GPSLocation.setLocation(location,false);
				double lat1 = location.getLatitude();
				double lng1 = location.getLongitude();
				String lat2 = Double.toString(lat1);
				String lng2 = Double.toString(lng1);
				if (lat2.length() > 10) lat2 = lat2.substring(0, 10);
				if (lng2.length() > 10) lng2 = lng2.substring(0, 10);
			}
		}
		powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		// Created but not acquired here; onDestroy releases it only if some other code acquired
		// it.
		wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "gps_service");

		// super.onCreate runs after preferences and statics are set up but before the intent and
		// view handling.
		super.onCreate(savedInstanceState);

        // Extras with Function MessageReceived or LogoutDialog are turned into handler messages;
        // other values are ignored.
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String function = extras.getString("Function","");
            // Removing Function from this activity's intent means later reads of getIntent in this
            // activity no longer see it.
            getIntent().removeExtra("Function");
            if (function.equals("MessageReceived")) {
				String message = extras.getString("message","");
				// msgtype 0 becomes a toast and any other value a dialog; sending through the
				// handler makes it run after onCreate returns.
				int msgtype = extras.getInt("msgtype", 0);
			    Message msg = messageHandler.obtainMessage();
				if (msgtype == 0) {
					msg.what = MSG_SHOW_MESSAGE_TOAST;
				} else {
					msg.what = MSG_SHOW_MESSAGE_DIALOG;
				}

                Bundle b = new Bundle();
                b.putString("message", message);
                msg.setData(b);

				// Send each message
                messageHandler.sendMessage(msg);
            }
            else if (function.equals("LogoutDialog")) {
            	// logouttype 0 logs out at once; any other value, 1 by default, starts the
            	// countdown dialog with the given timeout in minutes, 10 when missing.
            	int logouttype = extras.getInt("logouttype",1);
				String message = extras.getString("message","");
				int timeout = extras.getInt("timeout",10);

				Message msg = messageHandler.obtainMessage();
				if (logouttype == 0) {
					msg.what = MSG_FORCE_LOGOUT;
				} else {
					msg.what = MSG_LOGOUT_WITH_DIALOG;
				}
				Bundle b = new Bundle();
				b.putInt("timeout", timeout);
				b.putString("message", message);
				msg.setData(b);

				// Send info to messageHandler
				messageHandler.sendMessage(msg);
			}
		}

		// Toolbar, drawer and menu setup are all optional and are skipped when the layout lacks
		// these views.
		myToolbar = (Toolbar) findViewById(R.id.toolbar);

		NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);

		if(null != myToolbar){
			setSupportActionBar(myToolbar);
			getSupportActionBar().setDisplayShowTitleEnabled(false);

			// Without a navigation view the up arrow is hidden and no drawer toggle exists, so
			// myDrawer stays null.
			if(null == navigationView){
				getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			} else {
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				//We are using a NavigationView
				myDrawer = (DrawerLayout)findViewById(R.id.myDrawer);
				// The toggle links the drawer to the toolbar's navigation button; syncState shows
				// the indicator for the current drawer state.
				myToggle = new ActionBarDrawerToggle(this, myDrawer, myToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
				myDrawer.addDrawerListener(myToggle);
				myToggle.syncState();
				Menu menu = navigationView.getMenu();
				// The order list entry is shown; the Light licence hides scan, messages, refuel
				// and deviation, and each main-menu flag that is false hides its own entry, so an
				// entry stays visible only when neither rule hides it.
				menu.findItem(R.id.nav_orderlist).setVisible(true);
				if(BaseActivity.currentUser.LicenseType.equalsIgnoreCase("Light")){
					menu.findItem(R.id.nav_scan).setVisible(false);
					menu.findItem(R.id.nav_messages).setVisible(false);
					menu.findItem(R.id.nav_refuel).setVisible(false);
					menu.findItem(R.id.nav_deviation).setVisible(false);
				}
				if(!bShowMainMenuTanka){
					menu.findItem(R.id.nav_refuel).setVisible(false);
				}
				if(!bShowMainMenuMsg){
					menu.findItem(R.id.nav_messages).setVisible(false);
				}
				if(!bShowMainMenuGetOrder){
					menu.findItem(R.id.nav_scan).setVisible(false);
				}
				if(!bShowMainMenuMyPos){
					menu.findItem(R.id.nav_position).setVisible(false);
				}
				if(!bShowMainMenuAvv){
					menu.findItem(R.id.nav_deviation).setVisible(false);
				}
				navigationView.setNavigationItemSelectedListener(this);
				// A null tint keeps the icons' own colours.
				navigationView.setItemIconTintList(null);
			} //endif null != navigationView
		} //endif null != myToolbar

		// For a logged-in user whose scheduler service is not running, LoginActivity is opened
		// with StartService true.
		if (Inloggad) {
			Log.d(TAG, "Check if service is running." + getClass().getName());
			boolean isRunning = ScheduleManagerService.isRunning();
			if (!isRunning) {
				Intent hangOnscreen = new Intent(this, LoginActivity.class);
				hangOnscreen.putExtra("StartService", "true");
				LocalstartActivityForResult(hangOnscreen,0);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle inState) {
		super.onRestoreInstanceState(inState);
	}

	@Override
	protected void onResume() {
		//Set filters
		IntentFilter intentFilter = new IntentFilter("com.client.MESSAGE_UPDATE");
		// Receivers are registered only on API 26 and above; below that they are created but not
		// registered.
		cNetMsgServiceReceiver = new NewMsgServiceReceiver();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			registerReceiver( cNetMsgServiceReceiver, intentFilter,RECEIVER_NOT_EXPORTED);
		}

		IntentFilter intentFilter2 = new IntentFilter("com.client.THROW_OUT");
		cThrowOutServiceReceiver = new ThrowOutServiceReceiver();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			registerReceiver(cThrowOutServiceReceiver, intentFilter2,RECEIVER_NOT_EXPORTED);
		}
		// Restored here because onPause sets the static handler to null.
		messageHandler = pMessageHandler;
		Logger.sendLog(this, TAG, Logger.LogInfo, "BaseActivity-onResume()");
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	@Override
	protected void onPause() {
		//Free resources
		try {
			// Receivers are released here and recreated in onResume; failures are logged through
			// LocusCrashTools.
			unregisterReceiver(cNetMsgServiceReceiver);
			unregisterReceiver(cThrowOutServiceReceiver);

			// Stays null until the next onResume of an activity of this class sets it.
			messageHandler = null;
			super.onPause();
		} catch (Exception e) {
			LocusCrashTools.logException(e);
		}
	}

	@Override
	protected void onDestroy() {
		//Free resources
		if (pdia != null && pdia.isShowing()) pdia.dismiss();
		// The receivers are normally already unregistered in onPause, so the exception from a
		// second unregister is ignored here.
		try {
			unregisterReceiver(cNetMsgServiceReceiver);
			unregisterReceiver(cThrowOutServiceReceiver);
		} catch (Exception e) {
		}

		// Released only if held, since releasing a lock that is not held throws.
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}

		super.onDestroy();
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches outside the window are consumed instead of reaching the default handling.
		if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
			return true;
		}
		return super.onTouchEvent(event);
	}


	/**
	 * Sets the item set used by onMenuClick; pass ACTIVITY_ALL_ORDERS_LIST to add the mass-report
	 * entry.
	 */
	public void SetActiveActivity(int activeActivity) {
		ACTIVE_ACTIVITY = activeActivity;
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		// Without a drawer the selection is reported as not handled; with one, the item's screen
		// is opened and the drawer closed.
		if(null != myDrawer){
			int itemId = item.getItemId();
			if (itemId == R.id.nav_menu) {
				openMainMenu(null);
			} else if (itemId == R.id.nav_orderlist) {
				openAllOrdersListActivity(null);
			} else if (itemId == R.id.nav_scan) {
				openScan(null);
			} else if (itemId == R.id.nav_messages) {
				openChat(null);
			} else if (itemId == R.id.nav_search) {
				openSearchForOrders(null);
			} else if (itemId == R.id.nav_deviation) {
				openAvvikelse(null);
			} else if (itemId == R.id.nav_refuel) {
				openRefuel(null);
			} else if (itemId == R.id.nav_position) {
				openMyPostion(null);
			} else if (itemId == R.id.nav_settings) {
				openSettings(null);
			} else if (itemId == R.id.nav_logout) {
				logOut(null);
			}
			// Closed for every item, including ids that match none of the branches.
			myDrawer.closeDrawer(GravityCompat.START);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Shows the first unread message of the current vehicle and customer in a custom dialog, plays
	 * the notification sound and reschedules the message fetch; with no unread messages it does
	 * nothing. Close and next both mark the shown message read; next and a successful reply call
	 * this method again, which re-reads the database, so the dialog steps through the unread list
	 * one message at a time.
	 */
	private void showMessagePopUp(final Context context) {
		final ArrayList<ChatMsgItem> alUnreadMessages = mDbHelper.getUnReadMessages(currentUser.VehicleId, currentUser.CustomerNumber);
		int iAntal = alUnreadMessages.size();
		if (iAntal > 0) {
			//Change alarm time if time won't be overwritten by job
			if (!jobIdGetMessagesOngoing.isEmpty()) {
				ScheduleJobManager.cancelAlarm(jobIdGetMessagesOngoing);
				jobIdGetMessagesOngoing = "";
			}
			Bundle arguments = new Bundle();
			arguments.putString("funktion", "GetMsg");
			arguments.putBoolean("silent", false);
			// New message fetch in 10000 ms, replacing any earlier one this activity scheduled.
			jobIdGetMessagesOngoing = ScheduleJobManager.setAlarm(context.getApplicationContext(), GetMessagesJob.class, arguments, 10000, 61);
			// Only the first entry of the query is shown while the count line reports the total;
			// example: 3 unread shows a count of 3, and pressing next then shows a count of 2.
			final ChatMsgItem item = alUnreadMessages.get(0);

			// custom dialog
			if (msgDlg != null) {
				if (msgDlg.isShowing()) {
					msgDlg.cancel();
				}
				msgDlg = null;
			}
			// The previous dialog, if any, was cancelled above, so two popups are not stacked.
			msgDlg = new Dialog(context);
			msgDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);

			LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View textEntryView = factory.inflate(R.layout.custommsgdialoglayout, null);

			TextView functionNrOfMsgs = (TextView) textEntryView.findViewById(R.id.chatmsgnrofmsgs);
			// Plural wording for more than one message.
			if (iAntal > 1) {
				functionNrOfMsgs.setText(iAntal + " olästa meddelanden");
			} else {
				functionNrOfMsgs.setText(iAntal + " oläst meddelanden");
			}

			((TextView) textEntryView.findViewById(R.id.chatmsgdatetime)).setText(item.TimeStamp);
			((TextView) textEntryView.findViewById(R.id.chatmsgfrom)).setText(item.NickName + ":");
			((TextView) textEntryView.findViewById(R.id.chatmsgtext)).setText(item.text);
			((ImageView) textEntryView.findViewById(R.id.customClose)).setOnClickListener(new View.OnClickListener() {
				// Close marks only the shown message read; the remaining unread ones appear on the
				// next broadcast.
				public void onClick(View v) {
					mDbHelper.setMsgStatusReadOk(item.MsgPK, currentUser.VehicleId, currentUser.CustomerNumber);
					msgDlg.cancel();
				}
			});
            ((ImageView) textEntryView.findViewById(R.id.customNext)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Cancelling first and then marking read lets the recursive call find the next
                    // unread message and build a fresh dialog.
                    msgDlg.cancel();
					mDbHelper.setMsgStatusReadOk(item.MsgPK, currentUser.VehicleId, currentUser.CustomerNumber);
					showMessagePopUp(context);
                }
            });

            // Created on the calling thread so the send result, computed on a worker thread, is
            // applied back on that thread.
            final Handler uiHandler = new Handler();
            final TDXEditText etInput = (TDXEditText) textEntryView.findViewById(R.id.MsgToTdx2);
			etInput.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Index 2 of getCompoundDrawables is the right-hand drawable, in left, top,
					// right, bottom order.
					final int DRAWABLE_RIGHT = 2;

					if (event.getAction() == MotionEvent.ACTION_UP) {
						// A release within the right drawable's width from the right edge counts
						// as a send; for a 600 px field with a 48 px icon, x of 552 or more sends.
						if (event.getX() >= (etInput.getWidth() - etInput.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {

							// Send icon tapped
							final String msg = etInput.getText().toString();
							// Empty input sends nothing.
							if (msg.length() > 0) {
									// The network call runs on its own thread, since the touch
									// listener runs on the UI thread.
									new Thread(new Runnable() {
										@Override
										public void run() {
											long lRetVal = -1;
											JsonComunicator jc = null;
											try {
												jc = new JsonComunicator();
												jc.addKey("chatPK", item.ChatFK);
												jc.addKey("message", msg);
												jc.createStringer(currentUser);
												String response = jc.getJsonStringFromWebservice("/json/sendmsg", "SendMessageResult",currentUser.CurrentCompany);
												// A non-numeric response or any exception gives -1,
												// the failure path.
												lRetVal = Long.parseLong(response);
											} catch (Exception e) {
												lRetVal = -1;
												String errorMessage = e.getMessage();
											}
											final long lResult = lRetVal;
											uiHandler.post(new Runnable() {
												@Override
												public void run() {
											// 0 means sent: the input is cleared, the message
											// marked read and an immediate non-silent fetch
											// scheduled. A positive result is a new chat key:
											// local messages move to it and the fetch runs silent.
											// A negative result keeps the text and turns it red.
											if (0 == lResult) {
												makeImageToast(BaseActivity.this, R.drawable.appen, "Meddelande skickat!", Toast.LENGTH_LONG).show();
												etInput.setText("");
												mDbHelper.setMsgStatusReadOk(item.MsgPK, currentUser.VehicleId, currentUser.CustomerNumber);
												Bundle arguments = new Bundle();
												arguments.putString("funktion", "GetMsg");
												arguments.putBoolean("silent", false);
												ScheduleJobManager.setAlarm(context.getApplicationContext(), GetMessagesJob.class, arguments, 0, 0);
												msgDlg.cancel();
												showMessagePopUp(context);
											} else if (0 < lResult) {
												makeImageToast(context.getApplicationContext(), R.drawable.appen, "Meddelande skickat!", Toast.LENGTH_LONG).show();
												etInput.setText("");
												mDbHelper.setMsgStatusReadOk(item.MsgPK, currentUser.VehicleId, currentUser.CustomerNumber);
												mDbHelper.updateChatPkAndRemoveMessages(item.ChatFK, lResult, currentUser.VehicleId, currentUser.CustomerNumber);
												Bundle arguments = new Bundle();
												arguments.putString("funktion", "GetMsg");
												arguments.putBoolean("silent", true);
												ScheduleJobManager.setAlarm(context.getApplicationContext(), GetMessagesJob.class, arguments, 0, 0);
												msgDlg.cancel();
												showMessagePopUp(context);
											} else {
												makeImageToast(context.getApplicationContext(), R.drawable.appen, "Det gick inte att skicka meddelande. Var god försök senare!", Toast.LENGTH_LONG).show();
												etInput.setTextColor(Color.parseColor("#FF0000"));
											}
												}
											});
										}
									}).start();

							}
						} // endif event.getX()
					} // endif event.getAction()
					// Returning false lets the field still handle the touch, so ordinary taps
					// place the cursor and focus the field.
					return false;
				}
			});

			// A sound failure is logged; the popup is still shown.
			try {
				Uri notification = RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				Ringtone r = RingtoneManager.getRingtone(context.getApplicationContext(), notification);
				r.play();
			} catch (Exception e) {
				LocusCrashTools.logException(e);
			}

			try {
				// Shown through runOnUiThread and only when the activity is not finishing, since a
				// finishing activity cannot host the dialog.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!isFinishing()) {
							// The keyboard stays hidden until the user taps the reply field.
							msgDlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
							msgDlg.setContentView(textEntryView);
							msgDlg.show();
						}
					}
				});
			} catch (Exception e) {
				LocusCrashTools.logException(e);
			}
		}
	}


	/**
	 * Checks one row's amount against its format: MANDATORY_NOT_ZERO turns a zero into an error
	 * and clears validateOk, MANDATORY turns it into a warning, and any other format is not
	 * checked. The same ValidateObject is returned so calls can be chained; example: Amount 0 with
	 * MANDATORY_NOT_ZERO on row 3 adds an error naming row 3 and passes the row to
	 * addFirstErrorRow for gotoErrorRow.
	 */
	public ValidateObject validateQuantity(ValidateObject valObj, RowItem rowItem, String strFormat) {
		// Rows of type timmar are skipped here; validateTime checks their hours instead.
		if (!rowItem.Type.equalsIgnoreCase("timmar")) {
			if (strFormat.equalsIgnoreCase("MANDATORY_NOT_ZERO")) {
				if (rowItem.Amount == 0) {
					valObj.addErrorMessage("Mängd(" + rowItem.Type + ") har värdet 0 på rad " + rowItem.RowNr);
					valObj.validateOk = false;
					valObj.addFirstErrorRow(rowItem);
				}
			} else if (strFormat.equalsIgnoreCase("MANDATORY")) {
				if (rowItem.Amount == 0) {
					valObj.addWarningMessage("Mängd(" + rowItem.Type + " har värdet 0 på rad " + rowItem.RowNr);
					valObj.validateWarning = true;
					valObj.addFirstWarningRow(rowItem);
				}
			}
		}
		return valObj;
	}

	/**
	 * Same rules as validateQuantity applied to hours, for every row type.
	 */
	public ValidateObject validateTime(ValidateObject valObj, RowItem rowItem, String strFormat) {
		if (strFormat.equalsIgnoreCase("MANDATORY_NOT_ZERO")) {
			if (rowItem.hours == 0) {
				valObj.addErrorMessage("Timmar har värdet 0 på rad " + rowItem.RowNr);
				valObj.validateOk = false;
				valObj.addFirstErrorRow(rowItem);
			}
		} else if (strFormat.equalsIgnoreCase("MANDATORY")) {
			if (rowItem.hours == 0) {
				valObj.addWarningMessage("Timmar har värdet 0 på rad " + rowItem.RowNr);
				valObj.validateWarning = true;
				valObj.addFirstWarningRow(rowItem);
			}
		}
		return valObj;
	}

	/**
	 * Same rules applied to distance; only a value of exactly 0 triggers a message.
	 */
	public ValidateObject validateDistance(ValidateObject valObj, RowItem rowItem, String strFormat) {
		if (strFormat.equalsIgnoreCase("MANDATORY_NOT_ZERO")) {
			if (rowItem.distance == 0) {
				valObj.addErrorMessage("Kilometer har värdet 0 på rad " + rowItem.RowNr);
				valObj.validateOk = false;
				valObj.addFirstErrorRow(rowItem);
			}
		} else if (strFormat.equalsIgnoreCase("MANDATORY")) {
			if (rowItem.distance == 0) {
				valObj.addWarningMessage("Kilometer har värdet 0 på rad " + rowItem.RowNr);
				valObj.validateWarning = true;
				valObj.addFirstWarningRow(rowItem);
			}
		}
		return valObj;
	}

	/**
	 * An error takes precedence: warnings are then shown inside the error dialog rather than in
	 * their own.
	 */
	public void showMessage(Context context) {
		if (!ValObj.validateOk) {
			showErrorMessage(context);
		} else if (ValObj.validateWarning) {
			showWarningMessage(context);
		}
	}

	/**
	 * Error text followed by any warnings after a blank line; the action button opens the recorded
	 * error row.
	 */
	private void showErrorMessage(Context context) {
		try {
			String text;
			text = ValObj.strValidateError;
			if (ValObj.strValidateWarning.length() > 0) {
				text = text + "\n\n" + ValObj.strValidateWarning;
			}

			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("FEL!");
			dialog.setMessage(text);
			// Åtgärda opens ReportActivity for the recorded error row.
			dialog.setPositiveButton("Åtgärda", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					gotoErrorRow(ValObj.ErrorRowItem);
				}
			});
			dialog.show();
		} catch (Exception e) {
			LocusCrashTools.printStackTrace(e, "showErrorMessage");
		}
	}

	/**
	 * Warning dialog: Åtgärda opens the warning row, while Ignorera sends the XML kept in ValObj
	 * as it is.
	 */
	private void showWarningMessage(Context context) {
		try {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("VARNING!");
			dialog.setMessage(ValObj.strValidateWarning);
			dialog.setPositiveButton("Åtgärda", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					gotoErrorRow(ValObj.WarningRowItem);
				}
			});
			dialog.setNegativeButton("Ignorera", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Sends the stored document with old status 0 and sendUp true, then leaves for
					// the order list, which finishes this activity.
					UpdateOrder(ValObj.xml, ValObj.strOrderNr, ValObj.iOrderStatus, 0,true);
					openAllOrdersListActivity(null);
				}
			});
			dialog.show();
		} catch (Exception e) {
			LocusCrashTools.printStackTrace(e, "showWarningMessage");
		}
	}

	/**
	 * Opens ReportActivity with the row as the RowItem extra.
	 */
	public void gotoErrorRow(RowItem rowItem) {
		Intent errorReportActivity = new Intent(getApplicationContext(), ReportActivity.class);
		errorReportActivity.putExtra("RowItem", rowItem);
		LocalstartActivityForResult(errorReportActivity, 0);
	}

	/**
	 * Builds a bom report for an order: a dialog asks for a reason, optionally picked from stored
	 * reasons, and Rapportera deletes the order locally, queues the report XML through AsyncUpdate
	 * with kind bom and returns to the order list. The DenyBomObject gets status 40 and its
	 * position before the dialog opens, so the position is the one at opening time.
	 */
	protected void bomKorning(final String strOrderNr) {
		final ArrayList<String> orsaker = mDbHelper.getOrsaker(currentUser.VehicleId, currentUser.CustomerNumber);
		final AlertDialog.Builder bomDlg = new AlertDialog.Builder(this);
		// Not cancelable, so the dialog closes only through Rapportera or Avbryt.
		bomDlg.setCancelable(false);
		bomDlg.setTitle("Bom-körning: " + strOrderNr);

		DBObject = new DenyBomObject();
		DBObject.oPosLat = "";
		DBObject.oPosLon = "";
		// Position lookup order: cached field, then the last known location through
		// LocationHelper, then the static GPSLocation value; with none available, both coordinates
		// stay empty strings.
		if (location == null) {
			LocationManager locationManager = this.locationManager;
			if (locationManager != null) {
				location = LocationHelper.GetLastLocation(this, locationManager, TAG);
			}
		}
        if (location == null) {
            location = GPSLocation.getLocation();
            Logger.sendLog(this, TAG, Logger.LogInfo, "BaseActivity: bomKorning(): Using GPSLocation static value");
        }
        if (location != null) {
			DBObject.oPosLat = stringHelper.getLocationLatitude(location);
			DBObject.oPosLon = stringHelper.getLocationLongitude(location);
			// Cleared after use so the next document fetches its own position.
			location = null;
		}
		DBObject.oStatus = "40";
		DBObject.orderNr = strOrderNr;

		LinearLayout myLayout = new LinearLayout(this);
		myLayout.setOrientation(LinearLayout.VERTICAL);
		final Spinner bomKorningreasonSpinner = new Spinner(this);
		final EditText input = new EditText(this);
		TextView myTextView = new TextView(this);
		myTextView.setText(" Välj orsak:");
		TextView myTextView2 = new TextView(this);
		myTextView2.setText(" Ange orsak:");

		// With no stored reasons only the free-text field is shown.
		if (orsaker != null) {
			// A blank first entry is prepended; since the spinner starts on it, the text field
			// first receives a single space, which trims to empty, so the user must pick or type a
			// reason.
			orsaker.add(0, " ");
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, orsaker);
			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			bomKorningreasonSpinner.setAdapter(dataAdapter);
			bomKorningreasonSpinner.setSelection(0);
			// Picking a reason copies it into the text field, where it can still be edited.
			bomKorningreasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					input.setText(orsaker.get(position));
				}

				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			myLayout.addView(myTextView);
			myLayout.addView(bomKorningreasonSpinner);
		}
		myLayout.addView(myTextView2);
		myLayout.addView(input);
		bomDlg.setView(myLayout);
		bomDlg.setPositiveButton("Rapportera", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The trimmed text must be non-empty; otherwise a toast says nothing was sent and
				// the dialog closes.
				String strEditText = input.getText().toString().trim();
				if (strEditText.length() > 0) {
					DBObject.oNot1 = strEditText;
					DBObject.oTimeStamp = stringHelper.GetTimeStamp();
					DBObject.oEnhet = currentUser.VehicleId;
					DBObject.DriverNumber = currentUser.DriverNumber;
                    DBObject.UserPassword = currentUser.UserPassword;
                    DBObject.CurrentCompany = currentUser.CurrentCompany;
					DBObject.CustomerNumber = currentUser.CustomerNumber;

					// The local order is deleted before the report is queued.
					mDbHelper.deleteOrder(DBObject.orderNr, currentUser.VehicleId);
					makeImageToast(getApplicationContext(),R.drawable.appen, "Du har BOM-rapporterat order: " + DBObject.orderNr, Toast.LENGTH_LONG).show();
					// sendUpdate sets no log type for bom, so no order log entry is written; the
					// update row is still stored and sent.
					AsyncUpdate(DBObject.getXml(),"bom",DBObject.orderNr, DBObject.orderNr, 0, 0,true);
					// Opening the order list finishes this activity.
					openAllOrdersListActivity(null);
				} else {
					makeImageToast(getApplicationContext(),R.drawable.appen, "\nOBS!!! \n\nOrsak måste anges.\n\nBom-rapport ej sänd!\n", Toast.LENGTH_LONG).show();
				}
			}
		});
		bomDlg.setNegativeButton("Avbryt", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		bomDlg.show();
	}

	/**
	 * Same flow as bomKorning, with the Neka title, status 18 and update kind neka.
	 */
	protected void nekaOrder(final String strOrderNr) {
		final ArrayList<String> orsaker = mDbHelper.getOrsaker(currentUser.VehicleId, currentUser.CustomerNumber);
		final AlertDialog.Builder nekaDlg = new AlertDialog.Builder(this);
		nekaDlg.setCancelable(false);
		nekaDlg.setTitle("Neka order: " + strOrderNr);

		DBObject = new DenyBomObject();
		DBObject.oPosLat = "";
		DBObject.oPosLon = "";

		if (location == null) {
			LocationManager locationManager = this.locationManager;
			if (locationManager != null) {
				location = LocationHelper.GetLastLocation(this, locationManager, TAG);
			}
		}
        if (location == null) {
            location = GPSLocation.getLocation();
            Logger.sendLog(this, TAG, Logger.LogInfo, "BaseActivity: nekaOrder(): Using GPSLocation static value");
        }
        if (location != null) {
			DBObject.oPosLat = stringHelper.getLocationLatitude(location);
			DBObject.oPosLon = stringHelper.getLocationLongitude(location);
			location = null;
		}
		DBObject.oStatus = "18";
		DBObject.orderNr = strOrderNr;

		LinearLayout myLayout = new LinearLayout(this);
		myLayout.setOrientation(LinearLayout.VERTICAL);
		final Spinner nekaOrderOrsakSpinner = new Spinner(this);
		final EditText input = new EditText(this);
		TextView myTextView = new TextView(this);
		myTextView.setText(" Välj orsak:");
		TextView myTextView2 = new TextView(this);
		myTextView2.setText(" Ange orsak:");

		if (orsaker != null) {
			// Blank first entry as in bomKorning, so an unchanged selection leaves no reason.
			orsaker.add(0, " ");
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, orsaker);
			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			nekaOrderOrsakSpinner.setAdapter(dataAdapter);
			nekaOrderOrsakSpinner.setSelection(0);
			nekaOrderOrsakSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					input.setText(orsaker.get(position));
				}

				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			myLayout.addView(myTextView);
			myLayout.addView(nekaOrderOrsakSpinner);
		}
		myLayout.addView(myTextView2);
		myLayout.addView(input);
		nekaDlg.setView(myLayout);
		nekaDlg.setPositiveButton("Neka", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String strEditText = input.getText().toString().trim();
				if (strEditText.length() > 0) {
					DBObject.oNot1 = strEditText;
					DBObject.oTimeStamp = stringHelper.GetTimeStamp();
					DBObject.oEnhet = currentUser.VehicleId;
					DBObject.DriverNumber = currentUser.DriverNumber;
					DBObject.UserPassword = currentUser.UserPassword;
					DBObject.CurrentCompany = currentUser.CurrentCompany;
					DBObject.CustomerNumber = currentUser.CustomerNumber;

					mDbHelper.deleteOrder(DBObject.orderNr, currentUser.VehicleId);
					makeImageToast(getApplicationContext(),R.drawable.appen, "Du har nekat order: " + DBObject.orderNr, Toast.LENGTH_LONG).show();
					// Queued and sent like the bom report; no order log entry results.
					AsyncUpdate(DBObject.getXml(),"neka",DBObject.orderNr, DBObject.orderNr, 0, 0,true);
					openAllOrdersListActivity(null);
				} else {
					makeImageToast(getApplicationContext(),R.drawable.appen, "\nOBS!!! \n\nOrsak måste anges.\n\nOrdern inte nekad!\n", Toast.LENGTH_LONG).show();
				}
			}
		});
		nekaDlg.setNegativeButton("Avbryt", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		nekaDlg.show();
	}

	/**
	 * Loads the order head and rows for the current vehicle into sItemHead and rowlist; true only
	 * when both exist and at least one row was found.
	 */
	protected boolean getHeadAndRowsForOrder(String strOrderNr) {
		sItemHead = mDbHelper.fetchOrdersHeadForOrder(strOrderNr, currentUser.VehicleId);
		rowlist = mDbHelper.fetchOrderRowsForOrder(strOrderNr, currentUser.VehicleId);
		// The head's row count is set whenever both were loaded, even when there are no rows.
		if (sItemHead != null && rowlist != null) sItemHead.nrOfOrderRader = rowlist.size();
		return sItemHead != null && rowlist != null && rowlist.size() > 0;
	}

    // Send new order to orderhantering
	protected void sendNewOrderToTdx() {
		StringBuilder xml = new StringBuilder();
		// Set to 1 when required data is missing; checked only after the whole document is built.
		int finnsInteDataSomMaste = 0;
		// Marks that the missing data is the littera, which gets its own dialog instead of the
		// generic toast.
		int littrakrav = 0;
		xml.append("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
		xml.append("<XML102>");
		xml.append("<ORDERHEAD>");
		xml.append("<FORMAT>TDX102</FORMAT>");
		xml.append("<VERSION>001</VERSION>");
		xml.append("<OENHET>").append(currentUser.VehicleId).append("</OENHET>");
		// With no rows get(0) throws and OENHETKAT is left out.
		try {
			RowItem rowitem = (RowItem) rowlist.get(0);
			xml.append("<OENHETKAT>").append(rowitem.rowEnhKatId).append("</OENHETKAT>");
		} catch (Exception e) {
		}

		xml.append("<ORDERNR>NY ORDER</ORDERNR>");

		// Default code HKOM when the head has none.
		if (null != sItemHead.OurKod && sItemHead.OurKod.length() > 0) {
			xml.append("<OURKOD>").append(sItemHead.OurKod) .append("</OURKOD>");
		} else {
			xml.append("<OURKOD>HKOM</OURKOD>");
		}

		xml.append("<ODIALEKT>0</ODIALEKT>");
		xml.append("<OTIMESTAMP>").append(stringHelper.GetTimeStamp()).append("</OTIMESTAMP>");

		// OINTERN0 appears only for internal orders.
		if (1 == sItemHead.Intern) {
			xml.append("<OINTERN0>1</OINTERN0>");
		}

		if (null != sItemHead.CustomerNr && sItemHead.CustomerNr.length() > 0) {
			xml.append("<KUNDNR>").append(sItemHead.CustomerNr).append("</KUNDNR>");
		} else {
			finnsInteDataSomMaste = 1;
		}

		// J means the customer requires littera; then the order's own littera must be filled, and
		// the workplace littera does not count.
		if (sItemHead.CustomerLitteraKrav.equalsIgnoreCase("J")) {
			if ((sItemHead.Littera == null) || (sItemHead.Littera.length() < 1)){
				finnsInteDataSomMaste = 1;
				littrakrav = 1;
			}
		}
		if ((sItemHead.Littera != null) && (sItemHead.Littera.length() > 0)) {
			// Free-text fields are HTML-encoded before going into the XML, while codes and numbers
			// are appended as they are.
			xml.append("<KLITTERA>").append(TextUtils.htmlEncode(sItemHead.Littera)).append("</KLITTERA>");
		} else {if (sItemHead.arbplLittera != null && sItemHead.arbplLittera.length() >0)
			xml.append("<KLITTERA>").append(TextUtils.htmlEncode(sItemHead.arbplLittera)).append("</KLITTERA>");
		}

		if ((sItemHead.OrderId != null) && (sItemHead.OrderId.length() > 0)) {
			xml.append("<OID>").append(sItemHead.OrderId).append("</OID>");
		}
		if ((sItemHead.EquipmentCode != null) && (sItemHead.EquipmentCode.length() > 0)) {
			xml.append("<OUTR1>").append(sItemHead.EquipmentCode).append("</OUTR1>");
		}
		if ((sItemHead.Equipment2Code != null) && (sItemHead.Equipment2Code.length() > 0)) {
			xml.append("<OUTR2>").append(sItemHead.Equipment2Code).append("</OUTR2>");
		}
		if ((sItemHead.Reference != null) && (sItemHead.Reference.length() > 0)) {
			xml.append("<KREFERENS>").append(sItemHead.Reference).append("</KREFERENS>");
		}
		if ((sItemHead.Fraktsedel != null) && (sItemHead.Fraktsedel.length() > 0)) {
			xml.append("<OFRAKTSEDEL>").append(sItemHead.Fraktsedel).append("</OFRAKTSEDEL>");
		}
		if ((sItemHead.Onot1History != null) && (sItemHead.Onot1History.length() > 0)) {
			xml.append("<ONOT1>").append(TextUtils.htmlEncode(sItemHead.Onot1History)).append("</ONOT1>");
		}

		// Same position lookup chain as bomKorning; coordinates, bearing and speed are added only
		// when some location was found.
		if (location == null) {
			LocationManager locationManager = this.locationManager;
			if (locationManager != null) {
				location = LocationHelper.GetLastLocation(this, locationManager, TAG);
			}
		}

        //Use last saved GPSLocation if no location was found
        if (location == null) {
            location = GPSLocation.getLocation();
            Logger.sendLog(this, TAG, Logger.LogInfo, "BaseActivity: sendNewOrderToTdx(): Using GPSLocation static value");
        }
        if (location != null) {
			xml.append("<OPOSLAT>").append(stringHelper.getLocationLatitude(location)).append("</OPOSLAT>");
			xml.append("<OPOSLON>").append(stringHelper.getLocationLongitude(location)).append("</OPOSLON>");
			xml.append("<OPOSRIKT>").append(stringHelper.getLocationBearing(location)).append("</OPOSRIKT>");
			xml.append("<OPOSHAST>").append(stringHelper.getLocationSpeed(location)).append("</OPOSHAST>");
			location = null;
		}

		if ((sItemHead.LastNr != null) && (sItemHead.LastNr.length() > 0)) {
			xml.append("<OLASTNR>").append(sItemHead.LastNr).append("</OLASTNR>");
		}
		// Comment fields are read without null checks, so the head must carry empty strings rather
		// than null.
		if (sItemHead.Comment1.length() > 0) {
			xml.append("<OKOMM1>").append(TextUtils.htmlEncode(sItemHead.Comment1)).append("</OKOMM1>");
		}
		if (sItemHead.Comment2.length() > 0) {
			xml.append("<OKOMM2>").append(TextUtils.htmlEncode(sItemHead.Comment2)).append("</OKOMM2>");
		}
		if (sItemHead.Comment3.length() > 0) {
			xml.append("<OKOMM3>").append(TextUtils.htmlEncode(sItemHead.Comment3)).append("</OKOMM3>");
		}
		xml.append("</ORDERHEAD>");
		// Counts only rows that are written, so ORADNR stays contiguous; rows 1 to 3 with row 2
		// hidden become ORADNR 1 and 2.
		int i = 1;
		Iterator<RowItem> it = rowlist.iterator();
		RowItem cRowItem;
		while (it.hasNext()) {
			cRowItem = it.next();
			//Skip rows not visible on mobile
			if (cRowItem.MissonMobileVisible.equalsIgnoreCase("N")) {
			} else {
				xml.append("<ORDERRAD>");
				xml.append("<ORADNR>" + i + "</ORADNR>");
				// Dates go only into the row whose own RowNr is 1; if that row is hidden, no date
				// is written and none is required.
				if (cRowItem.RowNr == 1){
					// Treated as a new order when the number is Ny order or the status is -2;
					// other orders get today's date as LADATUM.
					if ((true == sItemHead.OrderNr.equalsIgnoreCase("Ny order")) || (sItemHead.OrderStatus == -2)){
						if (sItemHead.OrderDate.length() > 0) {
							xml.append("<LADATUM>").append(sItemHead.OrderDate).append("</LADATUM>");
						} else {
							finnsInteDataSomMaste = 1;
						}

						if (sItemHead.DeliveryTime.length() > 0) {
							xml.append("<LATID>").append(sItemHead.DeliveryTime).append("</LATID>");
						}

						if (sItemHead.OrderDate2.length() > 0) {
							xml.append("<LODATUM>").append(sItemHead.OrderDate2).append("</LODATUM>");
						}

						// The second delivery time fills both LOTID and LOTID2.
						if (sItemHead.DeliveryTime2.length() > 0) {
							xml.append("<LOTID>").append(sItemHead.DeliveryTime2).append("</LOTID>");
							xml.append("<LOTID2>").append(sItemHead.DeliveryTime2).append("</LOTID2>");
						}
					} else {//No newOrder
						xml.append("<LADATUM>").append(stringHelper.GetTodaysDate()).append("</LADATUM>");
					}
				}

				// A visible row without a mission abbreviation blocks the whole order.
				if (null != cRowItem.MissionAbr && cRowItem.MissionAbr.length() > 0) {
					xml.append("<OUPPD>").append(cRowItem.MissionAbr).append("</OUPPD>");
				} else {
					finnsInteDataSomMaste = 1;
				}

				//Get the 3 first letters in the mission
				String strThreeFirstLettersOfMission = "";
				// Shorter abbreviations leave this empty, which does not match TIP.
				if (null != cRowItem.MissionAbr && cRowItem.MissionAbr.length() >= 3) {
					strThreeFirstLettersOfMission = cRowItem.MissionAbr.substring(0, 3);
				}

				//Add tags needed when order with PlanningMission
				if (strThreeFirstLettersOfMission.equalsIgnoreCase("TIP")) {
					// TIP rows carry container amount, tip zone, destination and content fields
					// when they are set.
					if (cRowItem.cInnehMangd > 0) {
						xml.append("<CINNEHMANGD>").append(cRowItem.cInnehMangd).append("</CINNEHMANGD>");
					}
					if ((null != cRowItem.BearbPlZon) && (0 < cRowItem.BearbPlZon.length())) {
						xml.append("<CTIP>").append(cRowItem.BearbPlZon).append("</CTIP>");
					}
					if ((null != cRowItem.rowShortTo) && (0 < cRowItem.rowShortTo.length())) {
						xml.append("<LOORT>").append(TextUtils.htmlEncode(cRowItem.rowShortTo)).append("</LOORT>");
					}
					if ((null != cRowItem.rowContent) && (0 < cRowItem.rowContent.length())) {
						xml.append("<CINNEHTEXT>").append(TextUtils.htmlEncode(cRowItem.rowContent)).append("</CINNEHTEXT>");
					}
					if ((null != cRowItem.rowContentCode) && (0 < cRowItem.rowContentCode.length())) {
						xml.append("<CINNEH>").append(cRowItem.rowContentCode).append("</CINNEH>");
					}
				} else { //No planning
					if ((null != cRowItem.rowShortTo) && (0 < cRowItem.rowShortTo.length())) {
						xml.append("<LOORT>").append(TextUtils.htmlEncode(cRowItem.rowShortTo)).append("</LOORT>");
					}
				}
				// Zone tags are sent only when zone display on order details is on.
				if (true == bShowZonOd) {
					if ((null != cRowItem.ZonTo) && (0 < cRowItem.ZonTo.length())) {
						xml.append("<LOZON>").append(TextUtils.htmlEncode(cRowItem.ZonTo)).append("</LOZON>");
					}
					if ((null != cRowItem.ZonFrom) && (0 < cRowItem.ZonFrom.length())) {
						xml.append("<LAZON>").append(TextUtils.htmlEncode(cRowItem.ZonFrom)).append("</LAZON>");
					}
				}
				//Add the material plats if exists
				if ((null != cRowItem.MaterialPlats) && (0 < cRowItem.MaterialPlats.length())) {
					xml.append("<OZON3NAMN>").append(cRowItem.MaterialPlats).append("</OZON3NAMN>");
                    // LAORT takes the material place when one is set; rowShortFrom is the
                    // fallback.
                    xml.append("<LAORT>").append(TextUtils.htmlEncode(cRowItem.MaterialPlats)).append("</LAORT>");
                } else {
					//Loading
					if ((null != cRowItem.rowShortFrom) && (0 < cRowItem.rowShortFrom.length())) {
						xml.append("<LAORT>").append(TextUtils.htmlEncode(cRowItem.rowShortFrom)).append("</LAORT>");
					}
				}
				// Dialect C rows that are not TIP add workplace, tip zone, destination and
				// content; these row fields are read without null checks.
				if (cRowItem.dialekt.equalsIgnoreCase("C") && !strThreeFirstLettersOfMission.equalsIgnoreCase("TIP")) {
					if ((cRowItem.rowShortFrom.length() > 0)) {
						xml.append("<CARBPL>").append(sItemHead.ShortFrom).append("</CARBPL>");
					}

					if ((cRowItem.BearbPlZon.length() > 0)) {
						xml.append("<CTIP>").append(cRowItem.BearbPlZon).append("</CTIP>");
					}

					if ((cRowItem.rowShortTo.length() > 0)) {
						xml.append("<LOORT>").append(TextUtils.htmlEncode(cRowItem.rowShortTo)).append("</LOORT>");
					}

					if ((cRowItem.rowContent.length() > 0) && (cRowItem.rowContentCode.length() > 0)) {
						xml.append("<CINNEH>").append(cRowItem.rowContentCode).append("</CINNEH>");
						xml.append("<CINNEHTEXT>").append(TextUtils.htmlEncode(cRowItem.rowContent)).append("</CINNEHTEXT>");
					}
				}
				// The material place zone is written when set, whatever the dialect.
				if (null != cRowItem.MaterialPlatsZon && 0 < cRowItem.MaterialPlatsZon.length()) {
					xml.append("<OZON3>").append(cRowItem.MaterialPlatsZon).append("</OZON3>");
				}

				// Every written row carries its unit category, even when zero.
				xml.append("<OENHETKATR>").append(cRowItem.rowEnhKatId).append("</OENHETKATR>");
				if ((null != cRowItem.ovrigt) &&(cRowItem.ovrigt.length() > 0)) {
					xml.append("<OOVRIGT>").append(TextUtils.htmlEncode(cRowItem.ovrigt)).append("</OOVRIGT>");
				}
				// Distance and hours are written only when positive.
				if (cRowItem.distance > 0) {
					xml.append("<EKM>").append(cRowItem.distance).append("</EKM>");
				}
				if (cRowItem.hours > 0) {
					xml.append("<ETIM>").append(cRowItem.hours).append("</ETIM>");
				}

				//Mission 115 -> hours, otherwise Amount
				if (cRowItem.MissionTFK.equalsIgnoreCase("115")) {
					// For mission 115 a zero hours value leaves EMANGD out; for other missions a
					// zero amount does.
					if (cRowItem.hours != 0) {
						xml.append("<EMANGD>").append(cRowItem.hours).append("</EMANGD>");
					}
				} else {
					if (cRowItem.Amount != 0) {
						xml.append("<EMANGD>").append(cRowItem.Amount).append("</EMANGD>");
					}
				}

				if (cRowItem.TypeCode != null && cRowItem.TypeCode.length() > 0) {
					xml.append("<ESORT>").append(cRowItem.TypeCode).append("</ESORT>");
				}

				// Each size and weight measure is written only when greater than zero.
				if (cRowItem.pallpl > 0) {
					xml.append("<SPALLPL>").append(cRowItem.pallpl).append("</SPALLPL>");
				}
				if (cRowItem.pall > 0) {
					xml.append("<SPALL>").append(cRowItem.pall).append("</SPALL>");
				}
				if (cRowItem.flm > 0) {
					xml.append("<SFLM>").append(cRowItem.flm).append("</SFLM>");
				}
				if (cRowItem.rc > 0) {
					xml.append("<SRC>").append(cRowItem.rc).append("</SRC>");
				}
				if (cRowItem.m3 > 0) {
					xml.append("<SM3>").append(cRowItem.m3).append("</SM3>");
				}
				if (cRowItem.vikt > 0) {
					xml.append("<STON>").append(cRowItem.vikt).append("</STON>");
				}
				if (cRowItem.kolli > 0) {
					xml.append("<SKOLLI>").append(cRowItem.kolli).append("</SKOLLI>");
				}
				if (cRowItem.langd > 0) {
					xml.append("<SLENGD>").append(cRowItem.langd).append("</SLENGD>");
				}
				if (cRowItem.bredd > 0) {
					xml.append("<SBREDD>").append(cRowItem.bredd).append("</SBREDD>");
				}
				if (cRowItem.hojd > 0) {
					xml.append("<SHOJD>").append(cRowItem.hojd).append("</SHOJD>");
				}
				if (cRowItem.strAo != null && cRowItem.strAo.length() > 0) {
					xml.append("<OAO>").append(TextUtils.htmlEncode(cRowItem.strAo)).append("</OAO>");
				}
				xml.append("</ORDERRAD>");
				i++;
			}
		}
		xml.append("</XML102>");

		// When required data is missing nothing is stored or sent and the user stays on this
		// screen.
		if (1 == finnsInteDataSomMaste) {
			// Littera case: an OK-only dialog asks for the littera and a retry.
			if (littrakrav == 1){
				new AlertDialog.Builder(this).setIcon(R.drawable.appen).setTitle("OBS littera krav!").setMessage(" Ingen ny order skapad!\n Kunden kräver att littera anges.\n Ange littera och försök igen").setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) { }
				}).show();
			} else {
				makeImageToast(getApplicationContext(), R.drawable.appen, "Gick ej att skapa ny order, var god försök senare!", Toast.LENGTH_LONG).show();
			}
		} else {
			long retVal;
			Logger.sendLog(this, TAG, Logger.LogInfo, "CreateUpdateRow - NyOrder");
			// Stored as an update row keyed NyOrder; a positive id means success.
			retVal = mDbHelper.createUpdateRow(xml.toString(), "NyOrder", "NyOrder", currentUser.VehicleId, "x",  "x", "x", "x");
			// On success SendUpdates schedules the immediate send of stored updates.
			if (retVal > 0L)
			{
				SendUpdates(this);
				makeImageToast(getApplicationContext(), R.drawable.appen, "Ny order sänd till TDXlog!", Toast.LENGTH_LONG).show();
			} else {
				makeImageToast(this, R.drawable.appen, "Gick ej att skapa ny order, var god försök senare!", Toast.LENGTH_LONG).show();
			}
			// The order list is opened after both success and storage failure; this activity is
			// not finished.
			Intent inkorgActivity = new Intent(getApplicationContext(), AllOrdersListActivity.class);
			LocalstartActivityForResult(inkorgActivity, 0);
		}
	}
    //Fakturatext
	protected void sendExtraFakturaText(final String strFinalOrderNr, final String strFinalClassName, final int oStatus) {
		final ArrayList<String> strArrayList = mDbHelper.getExtraFakturaTexts(strFinalOrderNr, currentUser.VehicleId);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setTitle("Extra fakturatext");

		// Extra invoice text is queued with sending on.
		final boolean sendToServer = true;
		final ScrollView scrollView = new ScrollView(this);
		scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		final LinearLayout myLayout = new LinearLayout(this);
		myLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		myLayout.setOrientation(LinearLayout.VERTICAL);
		myLayout.setPadding(5, 0, 5, 0);
        scrollView.addView(myLayout);

		final EditText texteditextRad1 = new EditText(this);
		final EditText texteditextRad2 = new EditText(this);
		final EditText texteditextRad3 = new EditText(this);
		final EditText texteditextRad4 = new EditText(this);
		final EditText texteditextRad5 = new EditText(this);
		final EditText texteditextRad6 = new EditText(this);
		final EditText texteditextRad7 = new EditText(this);
		final EditText texteditextRad8 = new EditText(this);
		final EditText texteditextRad9 = new EditText(this);
		final EditText texteditextRad10 = new EditText(this);

		int k = 0;
		String strText = "";
		ArrayList<String> alRader = strArrayList;

		strText = alRader.get(9);
		if (strText.length() > 0) {
			texteditextRad10.setText(strText);
			k = 1;
		}
		if (1 == k) {
			texteditextRad10.setVisibility(View.VISIBLE);
		} else {
			texteditextRad10.setVisibility(View.GONE);
		}

		strText = alRader.get(8);
		if (strText.length() > 0) {
			texteditextRad9.setText(strText);
			texteditextRad10.setVisibility(View.VISIBLE);
			k = 1;
		}
		if (1 == k) {
			texteditextRad9.setVisibility(View.VISIBLE);
		} else {
			texteditextRad9.setVisibility(View.GONE);
		}

		strText = alRader.get(7);
		if (strText.length() > 0) {
			texteditextRad8.setText(strText);
			texteditextRad9.setVisibility(View.VISIBLE);
			k = 1;
		}
		if (1 == k) {
			texteditextRad8.setVisibility(View.VISIBLE);
		} else {
			texteditextRad8.setVisibility(View.GONE);
		}

		strText = alRader.get(6);
		if (strText.length() > 0) {
			texteditextRad7.setText(strText);
			texteditextRad8.setVisibility(View.VISIBLE);
			k = 1;
		}
		if (1 == k) {
			texteditextRad7.setVisibility(View.VISIBLE);
		} else {
			texteditextRad7.setVisibility(View.GONE);
		}

		strText = alRader.get(5);
		if (strText.length() > 0) {
			texteditextRad6.setText(strText);
			texteditextRad7.setVisibility(View.VISIBLE);
			k = 1;
		}
		if (1 == k) {
			texteditextRad6.setVisibility(View.VISIBLE);
		} else {
			texteditextRad6.setVisibility(View.GONE);
		}

		strText = alRader.get(4);
		if (strText.length() > 0) {
			texteditextRad5.setText(strText);
			texteditextRad6.setVisibility(View.VISIBLE);
			k = 1;
		}
		if (1 == k) {
			texteditextRad5.setVisibility(View.VISIBLE);
		} else {
			texteditextRad5.setVisibility(View.GONE);
		}

		strText = alRader.get(3);
		if (strText.length() > 0) {
			texteditextRad4.setText(strText);
			texteditextRad5.setVisibility(View.VISIBLE);
			k = 1;
		}
		if (1 == k) {
			texteditextRad4.setVisibility(View.VISIBLE);
		} else {
			texteditextRad4.setVisibility(View.GONE);
		}

		strText = alRader.get(2);
		if (strText.length() > 0) {
			texteditextRad3.setText(strText);
			texteditextRad4.setVisibility(View.VISIBLE);
			k = 1;
		}
		if (1 == k) {
			texteditextRad3.setVisibility(View.VISIBLE);
		} else {
			texteditextRad3.setVisibility(View.GONE);
		}

		strText = alRader.get(1);
		if (strText.length() > 0) {
			texteditextRad2.setText(strText);
			texteditextRad3.setVisibility(View.VISIBLE);
			k = 1;
		}
		if (1 == k) {
			texteditextRad2.setVisibility(View.VISIBLE);
		} else {
			texteditextRad2.setVisibility(View.GONE);
		}

		strText = alRader.get(0);
		if (strText.length() > 0) {
			texteditextRad1.setText(strText);
			texteditextRad2.setVisibility(View.VISIBLE);
		}

		// One 35-character length filter is shared by all ten fields.
		InputFilter[] filterArray = new InputFilter[1];
		filterArray[0] = new InputFilter.LengthFilter(35);
		texteditextRad1.setFilters(filterArray);
		texteditextRad1.setHint("Rad 1 max 35tkn");
		texteditextRad1.setSingleLine();
		texteditextRad1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				texteditextRad2.setVisibility(View.VISIBLE);
			}
		});
		myLayout.addView(texteditextRad1);

		texteditextRad2.setFilters(filterArray);
		texteditextRad2.setHint("Rad 2 max 35tkn");
		texteditextRad2.setSingleLine();
		texteditextRad2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					texteditextRad3.setVisibility(View.VISIBLE);
				}
			}
		});
		myLayout.addView(texteditextRad2);

		texteditextRad3.setFilters(filterArray);
		texteditextRad3.setHint("Rad 3 max 35tkn");
		texteditextRad3.setSingleLine();
		texteditextRad3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					texteditextRad4.setVisibility(View.VISIBLE);
				}
			}
		});
		myLayout.addView(texteditextRad3);

		texteditextRad4.setFilters(filterArray);
		texteditextRad4.setHint("Rad 4 max 35tkn");
		texteditextRad4.setSingleLine();
		texteditextRad4.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					texteditextRad5.setVisibility(View.VISIBLE);
				}
			}
		});
		myLayout.addView(texteditextRad4);

		texteditextRad5.setFilters(filterArray);
		texteditextRad5.setHint("Rad 5 max 35tkn");
		texteditextRad5.setSingleLine();
		texteditextRad5.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					texteditextRad6.setVisibility(View.VISIBLE);
				}
			}
		});
		myLayout.addView(texteditextRad5);

		texteditextRad6.setFilters(filterArray);
		texteditextRad6.setHint("Rad 6 max 35tkn");
		texteditextRad6.setSingleLine();
		texteditextRad6.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					texteditextRad7.setVisibility(View.VISIBLE);
				}
			}
		});
		myLayout.addView(texteditextRad6);

		texteditextRad7.setFilters(filterArray);
		texteditextRad7.setHint("Rad 7 max 35tkn");
		texteditextRad7.setSingleLine();
		texteditextRad7.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					texteditextRad8.setVisibility(View.VISIBLE);
				}
			}
		});
		myLayout.addView(texteditextRad7);

		texteditextRad8.setFilters(filterArray);
		texteditextRad8.setHint("Rad 8 max 35tkn");
		texteditextRad8.setSingleLine();
		texteditextRad8.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					texteditextRad9.setVisibility(View.VISIBLE);
				}
			}
		});
		myLayout.addView(texteditextRad8);

		texteditextRad9.setFilters(filterArray);
		texteditextRad9.setHint("Rad 9 max 35tkn");
		texteditextRad9.setSingleLine();
		texteditextRad9.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					texteditextRad10.setVisibility(View.VISIBLE);
				}
			}
		});
		myLayout.addView(texteditextRad9);

		texteditextRad10.setFilters(filterArray);
		texteditextRad10.setHint("Rad 10 max 35tkn");
		texteditextRad10.setSingleLine();
		myLayout.addView(texteditextRad10);

		builder.setView(scrollView);
		builder.setPositiveButton("Skicka", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Status 25 sends nothing; the fields are read-only in that case.
				if (oStatus != 25) {
					String strNewValue = "";
					int iMaxValue = 0;
					String strText = texteditextRad1.getText().toString();
					strArrayList.set(0, strText);
					// A slash inside a line becomes a bar, because slashes separate the lines in
					// the sent value.
					strNewValue = strText.replace("/", "|");
					if (strNewValue.length() > 0) {
						strNewValue = strNewValue + "/";
					}

					strText = texteditextRad2.getText().toString();
					strArrayList.set(1, strText);
					// Empty lines are left out of the sent value but keep their slot, empty, in
					// the stored list; example: A/B, empty, C gives A|B/C/.
					strText = strText.replace("/", "|");
					if (strText.length() > 0) {
						strText = strText + "/";
						strNewValue = strNewValue + strText;
					}

					strText = texteditextRad3.getText().toString();
					strArrayList.set(2, strText);
					strText = strText.replace("/", "|");
					if (strText.length() > 0) {
						strText = strText + "/";
						strNewValue = strNewValue + strText;
					}

					strText = texteditextRad4.getText().toString();
					strArrayList.set(3, strText);
					strText = strText.replace("/", "|");
					if (strText.length() > 0) {
						strText = strText + "/";
						strNewValue = strNewValue + strText;
					}

					strText = texteditextRad5.getText().toString();
					strArrayList.set(4, strText);
					strText = strText.replace("/", "|");
					if (strText.length() > 0) {
						strText = strText + "/";
						strNewValue = strNewValue + strText;
					}

					strText = texteditextRad6.getText().toString();
					strArrayList.set(5, strText);
					strText = strText.replace("/", "|");
					if (strText.length() > 0) {
						strText = strText + "/";
						strNewValue = strNewValue + strText;
					}

					strText = texteditextRad7.getText().toString();
					strArrayList.set(6, strText);
					strText = strText.replace("/", "|");
					if (strText.length() > 0) {
						strText = strText + "/";
						strNewValue = strNewValue + strText;
					}

					strText = texteditextRad8.getText().toString();
					strArrayList.set(7, strText);
					strText = strText.replace("/", "|");
					if (strText.length() > 0) {
						strText = strText + "/";
						strNewValue = strNewValue + strText;
					}

					strText = texteditextRad9.getText().toString();
					strArrayList.set(8, strText);
					strText = strText.replace("/", "|");
					if (strText.length() > 0) {
						strText = strText + "/";
						strNewValue = strNewValue + strText;
					}

					strText = texteditextRad10.getText().toString();
					strArrayList.set(9, strText);
					strText = strText.replace("/", "|");
					if (strText.length() > 0) {
						strNewValue = strNewValue + strText;
					}

					// With every line empty nothing is stored or sent and a toast says text is
					// missing.
					if (strNewValue.length() > 0) {
						mDbHelper.setExtraFakturaTexts(strArrayList, strFinalOrderNr, currentUser.VehicleId);
						//Skicka till server

						iMaxValue = 360;

						// The sent value is cut to 360 characters.
						if (strNewValue.length() > iMaxValue) {
							strNewValue = strNewValue.substring(0, iMaxValue);
						}
						String strTimeStamp = stringHelper.GetTimeStamp();
						StringBuilder sb = new StringBuilder();
						sb.append("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
						sb.append("<XML102>");
						sb.append("<ORDERHEAD>");
						sb.append("<FORMAT>TDX102</FORMAT>");
						sb.append("<VERSION>001</VERSION>");
						sb.append("<OENHET>").append(currentUser.VehicleId).append("</OENHET>");
						sb.append("<OTIMESTAMP>").append(strTimeStamp).append("</OTIMESTAMP>");
						sb.append("<ORDERNR>").append(strFinalOrderNr).append("</ORDERNR>");
						Context context = getApplicationContext();
						// Same position lookup chain as the other builders.
						if (location == null) {
							if (locationManager != null) {
								location = LocationHelper.GetLastLocation(context, locationManager, TAG);
							}
						}
                        if (location == null) {
                            location = GPSLocation.getLocation();
                            Logger.sendLog(BaseActivity.this, TAG, Logger.LogInfo, "BaseActivity: sendExtraFakturaText(): Using GPSLocation static value");
                        }
                        if (location != null) {
							sb.append("<OPOSLAT>").append(stringHelper.getLocationLatitude(location)).append("</OPOSLAT>");
							sb.append("<OPOSLON>").append(stringHelper.getLocationLongitude(location)).append("</OPOSLON>");
							sb.append("<OPOSRIKT>").append(stringHelper.getLocationBearing(location)).append("</OPOSRIKT>");
							sb.append("<OPOSHAST>").append(stringHelper.getLocationSpeed(location)).append("</OPOSHAST>");
							location = null;
						}
						// The joined text is HTML-encoded; the row element stays empty.
						sb.append("<OXTRFAKTTEXT>").append(TextUtils.htmlEncode(strNewValue)).append("</OXTRFAKTTEXT>");
						sb.append("</ORDERHEAD>");
						sb.append("<ORDERRAD>");
						sb.append("</ORDERRAD>");
						sb.append("</XML102>");
						// sendUpdate stores it and logs it as type 78 for this order.
						AsyncUpdate(sb.toString(), "xtrafakturatext", "", strFinalOrderNr, 0, 0,sendToServer);
						makeImageToast(getApplicationContext(), R.drawable.appen, "Extra fakturatext sänd till TDXlog!", Toast.LENGTH_LONG).show();


						// From the order details screen, the invoice-text icon is made visible
						// once text has been sent.
						if (strFinalClassName.equalsIgnoreCase("OrderDetails")) {
							ImageView imgViewFakttext = (ImageView) findViewById(R.id.menu_fakttext);
							imgViewFakttext.setVisibility(View.VISIBLE);

						}
					} else	{
						makeImageToast(getApplicationContext(), R.drawable.appen, "\nOBS!!! \n\nText saknas.\n\nIngenting har blivit sänt!\n", Toast.LENGTH_LONG).show();
					}
				}
			}
		});
		builder.setNegativeButton("Avbryt", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();

		// For status 25 the fields are made non-focusable after showing, so they can be read but
		// not edited.
		if (oStatus == 25) {
			texteditextRad1.setFocusable(false);
			texteditextRad2.setFocusable(false);
			texteditextRad3.setFocusable(false);
			texteditextRad4.setFocusable(false);
			texteditextRad5.setFocusable(false);
			texteditextRad6.setFocusable(false);
			texteditextRad7.setFocusable(false);
			texteditextRad8.setFocusable(false);
			texteditextRad9.setFocusable(false);
			texteditextRad10.setFocusable(false);
		}
	}

	/**
	 * Builds the status-change XML for an order, validates rows for status 25, and sends it
	 * through UpdateOrder only when validation passed without warnings or littera error. Otherwise
	 * the returned ValidateObject keeps the XML, order and rows so the caller can call
	 * showMessage; a littera error shows its own dialog here. askIfSend true skips row validation,
	 * and sendUp decides whether stored updates are pushed right away.
	 */
	protected ValidateObject updateOrderStatus(int iOrderStatus, String strOrderNr, int oldOrderStatus, String faktEfter, boolean askIfSend, boolean sendUp) {
		// The order number is recorded with LocusCrashTools so crash reports name the order.
		LocusCrashTools.setString("OrderNr",strOrderNr);

		// Fresh result for each call; showMessage and the dialog buttons read this field later.
		ValObj = new ValidateObject();
		ValObj.iOrderStatus = iOrderStatus;
		ValObj.strOrderNr = strOrderNr;

		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
		sb.append("<XML102>");
		sb.append("<ORDERHEAD>");
		sb.append("<FORMAT>TDX102</FORMAT>");
		sb.append("<VERSION>001</VERSION>");
		sb.append("<OENHET>").append(currentUser.VehicleId).append("</OENHET>");
		sb.append("<ORDERNR>").append(strOrderNr).append("</ORDERNR>");
		sb.append("<OSTATUS>").append(iOrderStatus).append("</OSTATUS>");
		sb.append("<OTIMESTAMP>").append(stringHelper.GetTimeStamp()).append("</OTIMESTAMP>");

		// Position lookup as in the other builders, without the log line.
		if (location == null) {
			LocationManager locationManager = this.locationManager;
			if (locationManager != null) {
				location = LocationHelper.GetLastLocation(this, locationManager, TAG);
			}
		}
		if (location == null) {
			location = GPSLocation.getLocation();
		}
		if (location != null) {
			sb.append("<OPOSLAT>").append(stringHelper.getLocationLatitude(location)).append("</OPOSLAT>");
			sb.append("<OPOSLON>").append(stringHelper.getLocationLongitude(location)).append("</OPOSLON>");
			sb.append("<OPOSRIKT>").append(stringHelper.getLocationBearing(location)).append("</OPOSRIKT>");
			sb.append("<OPOSHAST>").append(stringHelper.getLocationSpeed(location)).append("</OPOSHAST>");
			location = null;
		}

		// For status 23 with a non-empty faktEfter, a dialog shows that amount in kronor; the
		// update continues regardless.
		if (iOrderStatus == 23 && !faktEfter.isEmpty()) {
			if (faktEfter.length() > 0) {
				new AlertDialog.Builder(this).setIcon(android.R.drawable.stat_sys_warning).setTitle("Efterkrav!").setMessage(" OBS!\n Ordern har efterkrav på " + faktEfter + " kronor").setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {}
				}).show();
			}
		}

		// Only status 25 adds delivery contacts, littera and row amounts; other statuses close the
		// head with no rows.
		if (iOrderStatus == 25) {
			// Filter clause for the order query, built from the order number.
			String andStatement = "t_order_ordernr=" + strOrderNr;
			Cursor cursor = mDbHelper.fetchAllOrders(andStatement, currentUser.VehicleId,"");
			if (cursor != null && cursor.moveToFirst()) {
				String strLittera = cursor.getString(cursor.getColumnIndex("t_order_littra"));
                String arbplLittera = cursor.getString(cursor.getColumnIndex("arbpllittera"));
                String strLittraKrav = cursor.getString(cursor.getColumnIndex("t_kund_littra_krav"));

				// Littera is flagged missing only when the customer flag is J and the order's own
				// littera is empty.
				if ("J".equalsIgnoreCase(strLittraKrav)) {
					if ((strLittera == null) || (strLittera.length() < 1)){
						ValObj.validateLitteraError = true;
					}
				}

				// Delivery e-mail and SMS fields are passed on when stored.
				String strLevepost = cursor.getString(cursor.getColumnIndex("levepost"));
				String strLevsms = cursor.getString(cursor.getColumnIndex("levsms"));
				if (strLevepost != null && strLevepost.length() > 0) {
					sb.append("<OLEVMAIL>").append(strLevepost).append("</OLEVMAIL>");
				}
				if (strLevsms != null && strLevsms.length() > 0) {
					sb.append("<OLEVSMS>").append(strLevsms).append("</OLEVSMS>");
				}

				// The workplace littera is used only when the order's littera is null; an empty
				// order littera adds no KLITTERA.
				if ((strLittera != null)) {
					if (strLittera.length() > 0) {
						sb.append("<KLITTERA>").append(TextUtils.htmlEncode(strLittera)).append("</KLITTERA>");
					}
				} else {
                    if (arbplLittera != null && arbplLittera.length() >0)
					sb.append("<KLITTERA>").append(TextUtils.htmlEncode(arbplLittera)).append("</KLITTERA>");
				}
				// The cursor is closed on both paths.
				cursor.close();
			} else if (cursor != null) {
				cursor.close();
			}

			sb.append("</ORDERHEAD>");

			// Rows with their formats and amounts; each column index is looked up once before the
			// loop.
			Cursor c = mDbHelper.fetchOrderRowsForOrderCursor(strOrderNr, currentUser.VehicleId);
			if (c != null) {
				// finally closes the cursor even when a row read throws.
				try {
				int iRowNr = c.getColumnIndex("t_rader_radnr");
				int iRowMangd = c.getColumnIndex("t_rader_mangd");
				int iRowTime = c.getColumnIndex("t_rader_tim");
				int iRowDistance = c.getColumnIndex("t_rader_km");
				int iGodsDialekt = c.getColumnIndex("t_godskod_dialekt");

                int iOrderRowCInnehall = c.getColumnIndex("cinnehmangd");
				int iEnhetsText = c.getColumnIndex("t_avr_enhkat_text");
				int iRowText = c.getColumnIndex("t_rader_text_4");
				int iRowEnhetsTyp = c.getColumnIndex("t_rader_enh_kat");

				int iRowPallpl = c.getColumnIndex("t_order_m_pallpl");
                int iRowFlm = c.getColumnIndex("t_order_m_flm");
                int iRowVol = c.getColumnIndex("t_order_m_vol");
                int iRowVikt = c.getColumnIndex("t_order_m_ton");
                int iRowKli = c.getColumnIndex("t_order_m_kli");
                int iRowPall = c.getColumnIndex("t_order_m_pall");
                int iRowRc = c.getColumnIndex("t_order_m_rc");
                int iRowL = c.getColumnIndex("t_order_m_l");
                int iRowB = c.getColumnIndex("t_order_m_b");
                int iRowH = c.getColumnIndex("t_order_m_h");
                int iRowLass = c.getColumnIndex("t_order_m_lass");

                int iRowAvrPris = c.getColumnIndex("avrpris");
				int iGodsNamn = c.getColumnIndex("t_godsk_namn");
				int iGodsAbrr = c.getColumnIndex("t_godsk_abbr");
                //Materialplats/Arbplats koppling
                int iMpNamn = c.getColumnIndex("t_mp0_namn");
                int iMpZon = c.getColumnIndex("t_mp0_zon");

                //Planning
				int iCInneh = c.getColumnIndex("t_cont_lass_beskr");
				int iCInnehKod = c.getColumnIndex("t_order_extra_lass");

				int iGodsTypSort = c.getColumnIndex("t_sort_namn");
				int iGodsTypKod = c.getColumnIndex("t_rader_sortk");

				// Validation formats for quantity, distance and time
				int iQuantityFormat = c.getColumnIndex("siquantity");
				int iDistanceFormat = c.getColumnIndex("sidistance");
				int iTimeFormat = c.getColumnIndex("sitime");

                int strShortTo = c.getColumnIndex("t_order_shorttill");
                c.moveToFirst();

				// Every row gets the total count as nrOfRows.
				int count = c.getCount();
				while (c.isAfterLast() == false) {
					RowItem rowItem = new RowItem();
					rowItem.OrderNr = strOrderNr;
					// Rows carry the old status, the one before this change.
					rowItem.OrderStatus = oldOrderStatus;
					rowItem.vehicle = currentUser.VehicleId;
					rowItem.company = currentUser.UserName;
					rowItem.RowNr = c.getInt(iRowNr);
					rowItem.nrOfRows = count;
					rowItem.hours = c.getDouble(iRowTime);
					rowItem.distance = c.getDouble(iRowDistance);
					rowItem.Amount = c.getDouble(iRowMangd);
					rowItem.ovrigt = c.getString(iRowText);

                    rowItem.cInnehMangd = c.getDouble(iOrderRowCInnehall);
					rowItem.rowContent = c.getString(iCInneh);
					rowItem.rowContentCode = c.getString(iCInnehKod);
					rowItem.Mission = c.getString(iGodsNamn);
					rowItem.MissionAbr = c.getString(iGodsAbrr);
					rowItem.rowEnhKat = c.getString(iEnhetsText);
					rowItem.rowEnhKatId = c.getInt(iRowEnhetsTyp);
                    rowItem.MaterialPlats = c.getString(iMpNamn);
                    rowItem.MaterialPlatsZon = c.getString(iMpZon);
					rowItem.Type = c.getString(iGodsTypSort);
					rowItem.TypeCode = c.getString(iGodsTypKod);
                    rowItem.rowShortTo = c.getString(strShortTo);
					String strOrderDialekt = c.getString(iGodsDialekt);
					rowItem.dialekt = strOrderDialekt;

                    rowItem.iFyllnadsgrad = c.getInt(iRowLass);
                    rowItem.pallpl = c.getDouble(iRowPallpl);
                    rowItem.flm = c.getDouble(iRowFlm);
                    rowItem.m3 = c.getDouble(iRowVol);
                    rowItem.vikt = c.getDouble(iRowVikt);
                    rowItem.kolli = c.getDouble(iRowKli);
                    rowItem.pall = c.getDouble(iRowPall);
                    rowItem.rc = c.getDouble(iRowRc);
                    rowItem.langd = c.getDouble(iRowL);
                    rowItem.bredd = c.getDouble(iRowB);
                    rowItem.hojd = c.getDouble(iRowH);

                    rowItem.strAvrPris = c.getString(iRowAvrPris);
                    String Dialekt = c.getString(iGodsDialekt);
                    String strQuantity = c.getString(iQuantityFormat);
					String strDistance = c.getString(iDistanceFormat);
					String strTime = c.getString(iTimeFormat);

					// When askIfSend is false every row is validated, whether or not it is written
					// below.
					if (!askIfSend) {
						ValObj = validateQuantity(ValObj, rowItem, strQuantity);
						ValObj = validateDistance(ValObj, rowItem, strDistance);
						ValObj = validateTime(ValObj, rowItem, strTime);
					}

					// Abbreviations shorter than three letters are compared whole.
					String strThreeFirstLettersOfMission = rowItem.MissionAbr;
					if (rowItem.MissionAbr.length() >= 3) {
						strThreeFirstLettersOfMission = rowItem.MissionAbr.substring(0, 3);
					}

					// Only TIP rows and dialect C rows are written; other rows are validated but
					// not sent.
					if (strThreeFirstLettersOfMission.equalsIgnoreCase("TIP")) {
						sb.append("<ORDERRAD>");
						sb.append("<ORADNR>").append(rowItem.RowNr).append("</ORADNR>");
                        sb.append("<CINNEHMANGD>").append(rowItem.cInnehMangd).append("</CINNEHMANGD>");
                        sb.append("<EMANGD>").append(rowItem.Amount).append("</EMANGD>");
						sb.append("</ORDERRAD>");
					} else if (Dialekt.equalsIgnoreCase("C")) {
						sb.append("<ORDERRAD>");
						sb.append("<ORADNR>").append(rowItem.RowNr).append("</ORADNR>");
                        sb.append("<CINNEHMANGD>").append(rowItem.cInnehMangd).append("</CINNEHMANGD>");
                        sb.append("<ETIM>").append(rowItem.hours).append("</ETIM>");
						sb.append("<EKM>").append(rowItem.distance).append("</EKM>");
						sb.append("<EMANGD>").append(rowItem.Amount).append("</EMANGD>");
						sb.append("</ORDERRAD>");
					}
					// The loop ends once the cursor is past the last row.
					c.moveToNext();
				}
				} finally {
				c.close();
				}
			}

			sb.append("</XML102>");
		} else {
			sb.append("</ORDERHEAD>");
			sb.append("</XML102>");
		}

		ValObj.xml = sb.toString();
		// Sent only when validateOk is true and there is neither a warning nor a littera error.
		if ( (true == ValObj.validateOk) && (!ValObj.validateWarning && !ValObj.validateLitteraError) ) {
			UpdateOrder(sb.toString(), strOrderNr, iOrderStatus, oldOrderStatus, sendUp);
			// Old status 10 shows an acceptance toast.
			if (oldOrderStatus == 10) {
				makeImageToast(this, R.drawable.appen, "Skickar status accepterad. Order: " + strOrderNr, Toast.LENGTH_LONG).show();
			}
			return ValObj;
		} else {
			// Littera error: Ja opens the order with the littera field shown, Senare does nothing;
			// skipped while finishing.
			if ((true == ValObj.validateLitteraError)) {
				if (!isFinishing()) {
                    new AlertDialog.Builder(this).setIcon(R.drawable.appen).setTitle("Littera krav!").setMessage(" Kunden kräver att littera anges.\n Vill du ange littera nu?").setPositiveButton("Ja", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) { openOrder(ValObj.strOrderNr, false, true);
                        }
                    })
                            .setNegativeButton("Senare", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) { }
                    }).show();
                }
			}
			// The caller decides from ValObj whether to call showMessage.
			return ValObj;
		}
	}

	/**
	 * Reschedules the order polling jobs and then queues the status XML through AsyncUpdate with
	 * kind update. The pending order, details and quick-access alarms are cancelled, details are
	 * fetched again in 15 minutes (900000 ms), and either the full order list or the quick-access
	 * list in 5 minutes (300000 ms), depending on the QuickAccess preference.
	 */
	public void UpdateOrder(String xml, String strOrderNr, int newOrderStatus, int oldOrderStatus, boolean sendUp) {
		try {
			ScheduleJobManager.cancelAllAlarmsByJob(GetOrdersJob.class);
			ScheduleJobManager.cancelAllAlarmsByJob(GetOrderDetailsJob.class);
			ScheduleJobManager.cancelAllAlarmsByJob(QuickAccessJob.class);

			// j selects the quick-access job instead of the full order list.
			String strCounter = sharedSettings.getString("QuickAccess", "");

			Bundle arguments = new Bundle();
			arguments.putString("funktion", "GetDetails");
			arguments.putString("OrderNr", "");
			ScheduleJobManager.setAlarm(this, GetOrderDetailsJob.class, arguments, 15*60*1000);

			if (!strCounter.equalsIgnoreCase("j")) {
				Bundle arguments2 = new Bundle();
				arguments2.putString("funktion", "GetAllOrders");
				ScheduleJobManager.setAlarm(this, GetOrdersJob.class, arguments2, 5*60*1000);
			} else {
				Bundle arguments2 = new Bundle();
				arguments2.putString("funktion", "QuickAccess");
				ScheduleJobManager.setAlarm(this, QuickAccessJob.class, arguments2, 5*60*1000);
			}
		} catch (Exception e) {
			// Scheduling failures are logged and the update is still queued.
			LocusCrashTools.printStackTrace(e, "UpdateOrder");
		}

		AsyncUpdate(xml, "update", strOrderNr, strOrderNr, newOrderStatus, oldOrderStatus, sendUp);
	}

	/**
	 * Builds the XML for load status 7 or 8 and queues it with kind lassloss. 7 sends previous
	 * status 24 and new 7, 8 sends previous 7 and new 8, and any other value sends neither tag.
	 * Returns true in all cases.
	 */
	protected boolean sendStoppLassStartLass(String strOrderNr, int newOrderStatus) {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
		sb.append("<XML102>");
		sb.append("<ORDERHEAD>");
		sb.append("<FORMAT>TDX102</FORMAT>");
		sb.append("<VERSION>001</VERSION>");
		if (newOrderStatus == 7) {
			sb.append("<LASTOSTATUS>24</LASTOSTATUS>");
			sb.append("<OSTATUS>7</OSTATUS>");
		} else if (newOrderStatus == 8) {
			sb.append("<LASTOSTATUS>7</LASTOSTATUS>");
			sb.append("<OSTATUS>8</OSTATUS>");
		}
		sb.append("<ORDERNR>" + strOrderNr + "</ORDERNR>");
		String strTimeStamp = stringHelper.GetTimeStamp();
		sb.append("<OTIMESTAMP>").append(strTimeStamp).append("</OTIMESTAMP>");
		sb.append("<OENHET>").append(currentUser.VehicleId).append("</OENHET>");
		if (location == null) {
			LocationManager locationManager = this.locationManager;
			if (locationManager != null) {
				location = LocationHelper.GetLastLocation(this, locationManager, TAG);
			}
		}
        if (location == null) {
            location = GPSLocation.getLocation();
            Logger.sendLog(this, TAG, Logger.LogInfo, "BaseActivity: sendStoppLassStartLass(): Using GPSLocation static value");
        }
        if (location != null) {
			sb.append("<OPOSLAT>").append(stringHelper.getLocationLatitude(location)).append("</OPOSLAT>");
			sb.append("<OPOSLON>").append(stringHelper.getLocationLongitude(location)).append("</OPOSLON>");
			sb.append("<OPOSRIKT>").append(stringHelper.getLocationBearing(location)).append("</OPOSRIKT>");
			sb.append("<OPOSHAST>").append(stringHelper.getLocationSpeed(location)).append("</OPOSHAST>");
			location = null;
		}
		sb.append("</ORDERHEAD>");
		sb.append("<ORDERRAD>");
		sb.append("</ORDERRAD>");

		sb.append("</XML102>");

		// sendUpdate logs 7 as Stoppade lastning and any other value as Startade lossning, and
		// updates the local load status.
		AsyncUpdate(sb.toString(), "lassloss", strOrderNr, strOrderNr, newOrderStatus, 0, true);
		return true;
	}

	/**
	 * Shows a progress dialog, runs sendUpdate on an AsyncTask background thread and, when done,
	 * dismisses the dialog and posts message 0 so an open order details screen refreshes. The
	 * final boolean decides whether SendUpdates is started after storing.
	 */
	protected void AsyncUpdate(final String updateXml, final String updateWhat, final String updateExtra, final String orderNr, final int updateOrderStatus, final int updateOrgOrderStatus, final boolean boolSendXml) {
		// A dialog already showing is reused rather than stacked.
		if (pdia == null || ((pdia != null) && !pdia.isShowing())) {
			pdia = ProgressDialog.show(BaseActivity.this, "Uppdaterar order", "Var god vänta...", true, false);
		}
		//Avoid NetworkOnMainThreadException
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {	}

			@Override
			protected Void doInBackground(Void... arg0) {
				try {
					// Exceptions are logged; onPostExecute still runs.
					sendUpdate(updateXml, updateWhat, updateExtra, orderNr, updateOrderStatus, updateOrgOrderStatus,  boolSendXml);
				} catch (Exception e) {
					LocusCrashTools.printStackTrace(e, "AsyncUpdate");
				}
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				// Nothing is touched once the activity is destroyed, including the refresh
				// message.
				if (isDestroyed()) return;
				if (pdia != null && pdia.isShowing()) pdia.dismiss();
				myBaseClassHandler.sendEmptyMessage(0);
				return;
			}
		}.execute((Void[]) null);
	}

	/**
	 * Runs on the background thread: applies the local change for the update kind, stores the XML
	 * as an update row, writes an order log entry for kinds with a log type, and optionally
	 * schedules SendUpdates.
	 */
	protected  void sendUpdate(String updateXml, String updateWhat, String updateExtra, String orderNr, int updateOrderStatus, int updateOrgOrderStatus, boolean boolSendXml) {
		// The log entry starts with type 0; only kinds that set a type are logged.
		OrderLogEntity orderLogEntity = new OrderLogEntity();
		orderLogEntity.orderId = orderNr.trim();
		orderLogEntity.driverNumber = currentUser.DriverNumber.trim();
		orderLogEntity.vehicleId = currentUser.VehicleId.trim();

		// With original status 10 every kind skips its local change and log, but the XML is still
		// stored; bom, neka and replan set no log type either.
		if (updateOrgOrderStatus != 10) {
			if (updateWhat.equalsIgnoreCase("fraktsedel")) {
				orderLogEntity.type = 70;
				orderLogEntity.logMessage = "Uppdaterade fraktsedel";
				// Field updates apply to ClickedOrder, not to orderNr.
				mDbHelper.UpdateFraktsedel(updateExtra, ClickedOrder, currentUser.VehicleId);
			} else if (updateWhat.equalsIgnoreCase("id")) {
				orderLogEntity.type = 71;
				orderLogEntity.logMessage = "Uppdaterade ID";
				mDbHelper.UpdateId(updateExtra, ClickedOrder, currentUser.VehicleId);
			} else if (updateWhat.equalsIgnoreCase("littera")) {
				orderLogEntity.type = 72;
				orderLogEntity.logMessage = "Uppdaterade littera";
				mDbHelper.UpdateLittera(updateExtra, ClickedOrder, currentUser.VehicleId);
			} else if (updateWhat.equalsIgnoreCase("kundref")) {
				orderLogEntity.type = 73;
				orderLogEntity.logMessage = "Uppdaterade referens";
				mDbHelper.UpdateKundRef(updateExtra, ClickedOrder, currentUser.VehicleId);
			} else if (updateWhat.equalsIgnoreCase("msg")) {
				orderLogEntity.type = 74;
				orderLogEntity.logMessage = "Skickade in meddelande";
				mDbHelper.UpDateOrderOnot1(updateExtra, ClickedOrder, currentUser.VehicleId, false);
			} else if (updateWhat.equalsIgnoreCase("lastnr")) {
				orderLogEntity.type = 75;
				orderLogEntity.logMessage = "Uppdaterade lastnr";
				mDbHelper.UpdateLastNr(updateExtra, ClickedOrder, currentUser.VehicleId);
			} else if (updateWhat.equalsIgnoreCase("bom") || updateWhat.equalsIgnoreCase("neka")) {
			} else if (updateWhat.equalsIgnoreCase("pos")) {
				orderLogEntity.type = 76;
				orderLogEntity.logMessage = "Ändrade position";
			} else if (updateWhat.equalsIgnoreCase("utrustning")) {
				orderLogEntity.type = 77;
				orderLogEntity.logMessage = "Ändrade utrustning";
			} else if (updateWhat.equalsIgnoreCase("xtrafakturatext")) {
				try {
					orderLogEntity.type = 78;
					orderLogEntity.logMessage = "Skickade in extra fakturatext";
				} catch (Exception e) {
					LocusCrashTools.printStackTrace(e, "sendUpdate");
				}
			} else if (updateWhat.equalsIgnoreCase("sopknr")) {
				try {
					orderLogEntity.type = 79;
					orderLogEntity.logMessage = "Ändrade sopkärl";
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (updateWhat.equalsIgnoreCase("replan")) {
				// Set alarm for replanning
				Bundle arguments = new Bundle();
				arguments.putString("funktion", "GetAllOrders");
				// replan only schedules an order-list fetch in 10 s.
				ScheduleJobManager.setAlarm(getApplicationContext(), GetOrdersJob.class, arguments, 10000, 1);
			} else if (updateWhat.equalsIgnoreCase("update")) {
				// The local status is updated for the order named by updateExtra.
				mDbHelper.updateOrderStatus(updateOrderStatus, updateExtra, currentUser.VehicleId);
				try {
					// The new status doubles as the log type.
					orderLogEntity.type = updateOrderStatus;
					orderLogEntity.orderId = updateExtra.trim();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Log texts exist only for statuses 23, 24 and 25.
				switch (updateOrderStatus) {
					case 23:
						orderLogEntity.logMessage = "Accepterade";
						break;
					case 24:
						orderLogEntity.logMessage = "Startade";
						break;
					case 25:
						orderLogEntity.logMessage = "Slutförde";
						break;
				}
			} else if (updateWhat.equalsIgnoreCase("lassloss")) {
				try {
					orderLogEntity.type = updateOrderStatus;
					if (updateOrderStatus == 7) {
						orderLogEntity.logMessage = "Stoppade lastning";
					} else {
						orderLogEntity.logMessage = "Startade lossning";
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The local load status follows the new status.
				mDbHelper.UpdateLastLossStatus(updateOrderStatus, updateExtra, currentUser.VehicleId);
			}
		}

		// Stored whatever the kind; a positive id means stored.
		long retVal = mDbHelper.createUpdateRow(updateXml, orderNr, "UpdateOrder", currentUser.VehicleId, "x", "x", "x", "x");
		if (retVal > 0L)
		{
			// A log entry needs a type and an order id, and is linked to the stored update by
			// updateId.
			if (orderLogEntity.type != 0 && orderLogEntity.orderId.length() > 0) {
				orderLogEntity.updateId = retVal;
				ObjectBoxDatabaseManager.getInstance(this).putOrderLog(orderLogEntity);
			}
			//Enable execution of all updates that are stored in database
			if (true == boolSendXml) {
				// Pushing stored updates is requested only when the caller asked for it.
				SendUpdates(this);
			}
		}
	}

	/**
	 * Opens the order list and finishes this screen.
	 */
	public void openAllOrdersListActivity(View b) {
		Intent inkorgActivity = null;
		inkorgActivity = new Intent(this, AllOrdersListActivity.class);
		LocalstartActivityForResult(inkorgActivity, 0);
		finish(); //change activity without animation
	}
	
	/**
	 * Opens the main menu screen and finishes this one.
	 */
	public void openMainMenu(View v) {
		Intent menuActivity = null;
		menuActivity = new Intent(this, DrawerTestActivity.class);
		LocalstartActivityForResult(menuActivity, 0);
		finish();
	}

	/**
	 * Starts a background search for new orders.
	 */
	public void openSearchForOrders(View b){
		SearchForOrders();
	}

	public void openOldMsgActivity(View b) {
		Intent MsgActivity = null;
		MsgActivity = new Intent(this, OldMsgActivity.class);
		LocalstartActivityForResult(MsgActivity, 0);
	}

	public void openSelectChatActivity(View b) {
		Intent MsgActivity = null;
		MsgActivity = new Intent(this, SelectChatActivity.class);
		LocalstartActivityForResult(MsgActivity, 0);
	}

	/**
	 * NewMessage J opens the chat selection; otherwise the older message screen.
	 */
	public void openChat(View b) {
		if(BaseActivity.currentUser.NewMessage.equalsIgnoreCase("J")) {
			openSelectChatActivity(b);
		} else {
			openOldMsgActivity(b);
		}
	}

	public void openScan(View b){
		Intent GetOrderAct = null;
		GetOrderAct = new Intent(this, GetOrderActivity.class);
		LocalstartActivityForResult(GetOrderAct, 0);
	}

	public void openAvvikelse(View b){
		Intent inkorgActivity = null;
		inkorgActivity = new Intent(this, AvVikelse.class);
		// Empty order number and FromView mainmenu.
		inkorgActivity.putExtra("OrderNr","");
		inkorgActivity.putExtra("FromView","mainmenu");
		LocalstartActivityForResult(inkorgActivity, 0);
	}

	public void openRefuel(View b){
		Intent refuelActivity = null;
		refuelActivity = new Intent(this, ReplenishmentActivity.class);
		LocalstartActivityForResult(refuelActivity, 0);
	}

	public void openMyPostion(View b){
		Intent inkorgActivity = null;
		inkorgActivity = new Intent(this, MapsActivity.class);
		LocalstartActivityForResult(inkorgActivity, 0);
	}
	
	public void openSettings(View b){
		Intent inkorgActivity = null;
		inkorgActivity = new Intent(this, ConfigurationActivity.class);
		LocalstartActivityForResult(inkorgActivity, 0);
	}

	public void openReleaseDialog(View b){
		// Created with this activity; the object is not kept.
		new ReleaseDialog(BaseActivity.this);
	}
	
	public void openQueuePosition(View b){
		// Created with this activity; the object is not kept.
		ShowQueue queue = new ShowQueue(BaseActivity.this);
	}

	/**
	 * Drawer and layout entry point for LogOut.
	 */
	public void logOut(View b){
		LogOut();
	}

	//Menu Actions

	protected void massRapportera() {
		// Opens the order list with massrapportera true; this screen is not finished.
		Intent AllOrdersListActivity = new Intent(this, AllOrdersListActivity.class);
		AllOrdersListActivity.putExtra("massrapportera", true);
		LocalstartActivityForResult(AllOrdersListActivity, 0);

	}

	/**
	 * Same target as openMainMenu, used by onMenuClick.
	 */
	protected void mainMenu() {
		Intent lActivity = null;
		lActivity = new Intent(this, DrawerTestActivity.class);
		LocalstartActivityForResult(lActivity, 0);
		finish();
	}

	/**
	 * The order fetch is scheduled 10 s later.
	 */
	protected void SearchForOrders() {
		makeImageToast(this, R.drawable.appen, "Sökning efter nya order startades....", Toast.LENGTH_LONG).show();

		Bundle arguments = new Bundle();
		arguments.putString("funktion", "GetAllOrders");
		ScheduleJobManager.setAlarm(getApplicationContext(), GetOrdersJob.class, arguments, 10000, 1);
	}

	/**
	 * Same screen as openMyPostion.
	 */
	protected void MyPosition() {
		Intent inkorgActivity = null;
		inkorgActivity = new Intent(this, MapsActivity.class);
		LocalstartActivityForResult(inkorgActivity, 0);

	}

	protected void Configuration() {
		Intent configActivity = null;
		configActivity = new Intent(this, ConfigurationActivity.class);
		LocalstartActivityForResult(configActivity, 0);
	}


	/**
	 * Runs on LogOut's background thread: stops the shared location request, releasing the power
	 * receiver with it, then cancels all alarms and stops ScheduleManagerService.
	 */
	private void Cleanup() {
		// Stop recieving position
		if (null != mLocationRequest) {
			mLocationRequest.stopLocationUpdates();
			mLocationRequest = null;
			// The power receiver is unregistered only together with an active location request.
			if (null != cPowerAdapterReceiver) {
				getApplicationContext().unregisterReceiver(cPowerAdapterReceiver);
				cPowerAdapterReceiver = null;
			}
		}
		// Cancel all alarms and stop scheduler
		ScheduleJobManager.cancelAllAlarms();
		// The scheduler service is stopped after its alarms are cancelled.
		stopService(new Intent(getApplicationContext(), ScheduleManagerService.class));
	}

    /**
     * Shows a progress dialog unless finishing, then in the background runs Cleanup and
     * sendLogoutXml and waits one second; afterwards it posts message 1 so instance clears login
     * state and opens LoginActivity. If this activity is destroyed by then, no message is posted.
     */
    protected void LogOut() {
        // Show info to user
        if (pdia == null || ((pdia != null) && !pdia.isShowing())) {
            if (!isFinishing()) {
                pdia = ProgressDialog.show(BaseActivity.this, "Loggar ut", "Var god vänta...", true, false);
            }
        }
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {	}

            @Override
            protected Void doInBackground(Void... arg0) {
                try {
                    // Alarms and location are stopped before the logout request is sent.
                    Cleanup();
                    sendLogoutXml();
                    try {
                        // One second pause before returning to the UI thread.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
				if (isDestroyed()) return;
                if (pdia != null && pdia.isShowing()) pdia.dismiss();
                // Message 1 runs ThrowOutUserFromApp on instance, the latest created activity.
                myBaseClassHandler.sendEmptyMessage(1);
            }
        }.execute((Void[]) null);

    }

	/**
	 * Sends status 83 with vehicle and driver to /json/logout; the response and any error are
	 * ignored.
	 */
	private void sendLogoutXml() {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
		// The root element is ORDER, not XML102 as in the update documents.
		sb.append("<ORDER>");
		sb.append("<ORDERHEAD>");
		sb.append("<FORMAT>TDX102</FORMAT>");
		sb.append("<VERSION>001</VERSION>");
		sb.append("<OSTATUS>83</OSTATUS>");//83 = Logout
		sb.append("<OENHET>").append(currentUser.VehicleId).append("</OENHET>");
		sb.append("<OFORARE>").append(currentUser.DriverNumber).append("</OFORARE>");
		sb.append("<OTIMESTAMP>").append(stringHelper.GetTimeStamp()).append("</OTIMESTAMP>");
		sb.append("<OKOMM1></OKOMM1>");
		sb.append("<OKOMM2></OKOMM2>");
		sb.append("</ORDERHEAD>");
		sb.append("</ORDER>");

		try {
			JsonComunicator jc = new JsonComunicator();
			jc.addKey("xml", sb.toString());
			jc.createStringer(currentUser);
			jc.getJsonStringFromWebservice("/json/logout", "LogoutResult",currentUser.CurrentCompany);
		} catch (Exception e) {
			String errorMessage = e.getMessage();
		}
	}

	/**
	 * Clears login state in preferences and memory, drops stored e-mails, cancels every
	 * notification of the app and replaces this screen with LoginActivity.
	 */
	protected void ThrowOutUserFromApp() {
		SharedPreferences.Editor editor = sharedSettings.edit();
		// Inloggad, MatchWord and SessionId are cleared in one commit, which writes synchronously.
		editor.putBoolean("Inloggad", false);
		editor.putString("MatchWord", "");
		editor.putString("SessionId", "");
		currentUser.SessionId = "";
		BaseActivity.Inloggad = false;
		editor.commit();


		stringHelper.setEmails(null);
		//Cancel all notifications
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager nMgr = (NotificationManager) getApplicationContext().getSystemService(ns);
		nMgr.cancelAll();

		Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
		// startActivity is overridden below to turn off the transition animation.
		startActivity(intent);
		finish();
	}

    /**
     * Layout click target that opens the options menu.
     */
    public void onMoreClick(View view) {
        openOptionsMenu();
    }

    @Override
    public void openOptionsMenu() {
        // On screens above LARGE size, screenLayout is set to LARGE while the menu opens and
        // restored afterwards; the toolbar's overflow menu is shown in both cases.
        Configuration config = getResources().getConfiguration();
        View decorView = getWindow().getDecorView();
        View toolbar = decorView.findViewById(R.id.toolbar);

        // Masked size values are ordered, so XLARGE compares greater than LARGE.
        if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) > Configuration.SCREENLAYOUT_SIZE_LARGE) {
            int originalScreenLayout = config.screenLayout;
            config.screenLayout = Configuration.SCREENLAYOUT_SIZE_LARGE;
            super.openOptionsMenu();
            if (toolbar instanceof Toolbar) {
                ((Toolbar) toolbar).showOverflowMenu();
            }
            config.screenLayout = originalScreenLayout;
        } else {
            super.openOptionsMenu();
            if (toolbar instanceof Toolbar) {
                ((Toolbar) toolbar).showOverflowMenu();
            }
        }
    }

	@Override
	public void startActivity(Intent intent) {
		try {
			// No transition animation; any exception is ignored.
			overridePendingTransition(0, 0);
		} catch (Exception e){
        }
		super.startActivity(intent);
	}

	@Override
	public void finish() {
		try {
			// No transition animation on finish; any exception is ignored.
			overridePendingTransition(0, 0);
		} catch (Exception e){}
		super.finish();
	}

    @Override
    protected void onStart() {
        try {
            // No transition animation when the screen starts; any exception is ignored.
            overridePendingTransition(0, 0);
        } catch (Exception e){}
        super.onStart();
    }

	/**
	 * Shows a list dialog of navigation actions; the order list screen gets an extra mass-report
	 * entry. Clicks are matched by item text, so labels and branches must change together.
	 */
	public void onMenuClick(View v) {
		CustomMenuItem[] items;
		Integer menuIcons[];

		// Get item depending on activity
		if (ACTIVE_ACTIVITY == ACTIVITY_ALL_ORDERS_LIST) {
			// The icon array lines up with the items by index.
			menuIcons = new Integer[]{R.drawable.homeicon, R.drawable.tasksicon,  R.drawable.tasksicon, R.drawable.refreshicon, R.drawable.mapsicon, R.drawable.settingicon, R.drawable.logouticon};
			items = new CustomMenuItem[] {
					new CustomMenuItem("Huvudmeny", menuIcons[0]),
					new CustomMenuItem("Orderlista", menuIcons[1]),
					new CustomMenuItem("Massrapportera", menuIcons[2]),
					new CustomMenuItem("Sök ny order", menuIcons[3]),
					new CustomMenuItem("Min position", menuIcons[4]),
					new CustomMenuItem("Inställningar", menuIcons[5]),
					new CustomMenuItem("Logga ut", menuIcons[6])
			};
		} else {
			menuIcons = new Integer[]{R.drawable.homeicon, R.drawable.tasksicon, R.drawable.refreshicon, R.drawable.mapsicon, R.drawable.settingicon, R.drawable.logouticon};
			items = new CustomMenuItem[] {
					new CustomMenuItem("Huvudmeny", menuIcons[0]),
					new CustomMenuItem("Orderlista", menuIcons[1]),
					new CustomMenuItem("Sök ny order", menuIcons[2]),
					new CustomMenuItem("Min position", menuIcons[3]),
					new CustomMenuItem("Inställningar", menuIcons[4]),
					new CustomMenuItem("Logga ut", menuIcons[5])
			};
		}

		ListAdapter adapter = new ArrayAdapter<CustomMenuItem>(
				this,
				android.R.layout.select_dialog_item,
				android.R.id.text1,
				items){
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				TextView tv = (TextView) v.findViewById(android.R.id.text1);
				// The icon is drawn left of the text in each row.
				tv.setCompoundDrawablesWithIntrinsicBounds(items[position].icon, 0, 0, 0);

				// 5 dp in pixels, rounded; at density 2.0 that is 10.
				int dp5 = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
				tv.setCompoundDrawablePadding(dp5);

				return v;
			}
		};

		new AlertDialog.Builder(this).setTitle("Meny")
				.setAdapter(adapter, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						CustomMenuItem item = items[which];
						// Matched case-insensitively by label.
						if (item.text.equalsIgnoreCase("Huvudmeny")) {
							mainMenu();
						} else if (item.text.equalsIgnoreCase("Orderlista")) {
							openAllOrdersListActivity(null);
						} else if (item.text.equalsIgnoreCase("Massrapportera")) {
							massRapportera();
						} else if (item.text.equalsIgnoreCase("Sök ny order")) {
							SearchForOrders();
						} else if (item.text.equalsIgnoreCase("Min position")) {
							MyPosition();
						} else if (item.text.equalsIgnoreCase("Inställningar")) {
							Configuration();
						} else if (item.text.equalsIgnoreCase("Logga ut")) {
							LogOut();
						}
					}
				}).show();
	}

    /**
     * Opens order details without forcing the littera field.
     */
    protected void openOrder(String strOrder, boolean newOrder) {
        openOrder(strOrder, newOrder, false);
    }


    /**
     * Passes ClickedOrder, newOrder and showLittera as extras to OrderDetailsActivity.
     */
    protected void openOrder(String strOrder, boolean newOrder, boolean showLittera) {
        Intent OrderDetailActivity = null;
        OrderDetailActivity = new Intent(getApplicationContext(), OrderDetailsActivity.class);
        OrderDetailActivity.putExtra("ClickedOrder", strOrder);
        OrderDetailActivity.putExtra("newOrder", newOrder);
        OrderDetailActivity.putExtra("showLittera", showLittera);
        LocalstartActivityForResult(OrderDetailActivity, 0);
    }

	protected void NewContainerOrder(String strOrder) {
		// The local status difference is updated before NewOrderActivity opens.
		mDbHelper.updateStatusDiff(strOrder, currentUser.VehicleId);
		Intent NewOrderActivity = new Intent(getApplicationContext(), NewOrderActivity.class);
		NewOrderActivity.putExtra("ClickedOrder", strOrder);
		LocalstartActivityForResult(NewOrderActivity, 0);
	}

	/**
	 * Loads one row by order, row, slide position and sort number and opens it in ReportActivity;
	 * a toast reports when no row is found.
	 */
	protected void openOrderRow(String strOrderNr, int rowNr, int slidePos, int sortNr) {
		RowItem rowItem = null;
		rowItem = mDbHelper.fetchOrderRowForOrder(strOrderNr, rowNr, slidePos, sortNr, currentUser.VehicleId);
		if (rowItem != null) {
			Intent rowactivity = new Intent(this, ReportActivity.class);
			rowactivity.putExtra("RowItem", rowItem);
			LocalstartActivityForResult(rowactivity, 0);
		} else {
			makeImageToast(this, R.drawable.appen, "Misslyckades att öppna orderrad. Var god försök senare!", Toast.LENGTH_LONG).show();
		}
	}

    /**
     * Reloads places, materials and their links for the vehicle and customer, sets
     * bMatMatPlatsKopplingarexists, and shows the picker for rows of dialect G.
     */
    protected void checkIfMatMatPlatsKopplingarexists(RowItem rowItem){

        bMatMatPlatsKopplingarexists = false;

        matPlatser = mDbHelper.fetchAllMaterialPlatserWithMaterialKoppling(currentUser.VehicleId, currentUser.CustomerNumber);
        material = mDbHelper.fetchAllMaterialWithMaterialPlatsKoppling(currentUser.VehicleId, currentUser.CustomerNumber);
        MpGkItems = mDbHelper.fetchAllMaterialMaterialPlatsKopplingar(currentUser.VehicleId, currentUser.CustomerNumber, "","");

        if (MpGkItems != null) {
            if (!MpGkItems.isEmpty()) {
                // A single entry with empty place and material names means no links exist.
                if (MpGkItems.size() == 1 && MpGkItems.get(0).MatPlatsNamn.length() == 0 && MpGkItems.get(0).GodskNamn.length() == 0) {
                    bMatMatPlatsKopplingarexists = false;
                } else {
                    bMatMatPlatsKopplingarexists = true;
					// The picker is built only for rows of dialect G.
					if (rowItem.dialekt.equals("G")) {
						getMaterialMaterialPlatsObject(rowItem);
					}
                }
            }
        }
    }


	/**
	 * Fills the material place and material spinners on layouts that contain llMtrl, preselects
	 * the row's current pair and shows the change button only when a different complete pair is
	 * chosen. The change button looks up the chosen link, stores it in mpgk with its zone,
	 * broadcasts MTRL_UPDATE and collapses the picker. It relies on material being non-null, as
	 * checkIfMatMatPlatsKopplingarexists leaves it.
	 */
	protected void getMaterialMaterialPlatsObject(final RowItem rowItem) {

		LinearLayout llMtrl = (LinearLayout) findViewById(R.id.llMtrl);
		if (llMtrl != null) {
			llMtrl.setVisibility(View.VISIBLE);

			final ToggleButton toogleMtrl = (ToggleButton) findViewById(R.id.toogleMtrl);
			// The toggle shows or hides the change area.
			toogleMtrl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					LinearLayout llChangeMtrl = (LinearLayout) findViewById(R.id.llChangeMtrl);
					if (isChecked) {
						llChangeMtrl.setVisibility(View.VISIBLE);
					} else { //Default
						llChangeMtrl.setVisibility(View.GONE);
					}
				}
			});

			final Spinner spMatrialPlats = (Spinner) findViewById(R.id.spMatrialPlats);
			final Spinner spMaterial = (Spinner) findViewById(R.id.spMaterial);

			// Reloaded on each call; the list must be non-empty since get(0) is read.
			matPlatser = mDbHelper.fetchAllMaterialPlatserWithMaterialKoppling(currentUser.VehicleId, currentUser.CustomerNumber);

			// A prompt entry is added at index 0 when the first place has a name; when the first
			// place is empty, that entry serves as the blank choice.
			if (matPlatser.get(0).length() > 0) {
				matPlatser.add(0, "(Välj Materialplats)");
			}

			// The material list starts with the prompt, then the materials linked to the row's
			// current place.
			material.clear();
			material.add("(Välj Material)");
			if (rowItem != null) {
				ArrayList<MatPlatsGodskItem> materialMaterialPlats ;
				materialMaterialPlats = new ArrayList<MatPlatsGodskItem>();
				materialMaterialPlats = mDbHelper.fetchAllMaterialMaterialPlatsKopplingar(currentUser.VehicleId, currentUser.CustomerNumber, "", rowItem.MaterialPlats);
				for (MatPlatsGodskItem ol : materialMaterialPlats) {
					if (ol.GodskNamn.trim().length() > 0) {
						material.add(ol.GodskNamn);
					}
				}
			}

			ArrayAdapter<String> matPlatsListAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, matPlatser);
			ArrayAdapter<String> materialListAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, material);

			// Changing the place reloads its materials into the same list; the row's own material
			// is reselected when the row's place is picked, otherwise the prompt.
			spMatrialPlats.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
					ArrayList<MatPlatsGodskItem> materialMaterialPlats ;
					materialMaterialPlats = new ArrayList<MatPlatsGodskItem>();
					materialMaterialPlats = mDbHelper.fetchAllMaterialMaterialPlatsKopplingar(currentUser.VehicleId, currentUser.CustomerNumber, "", matPlatser.get(pos).toString());
					material.clear();
					material.add("(Välj Material)");
					for (MatPlatsGodskItem ol : materialMaterialPlats) {
						if (ol.GodskNamn.trim().length() > 0) {
							material.add(ol.GodskNamn);
						}
					}
					materialListAdapter.notifyDataSetChanged();
					if (matPlatser.get(pos).toString().equals(rowItem.MaterialPlats)) {
						int itemIndex = material.indexOf(rowItem.Mission);
						spMaterial.setSelection(itemIndex);
					} else {
						spMaterial.setSelection(0);
					}
				}

				public void onNothingSelected(AdapterView<?> parent) {	}
			});

			// Compares the chosen pair with the row's pair, where a row value not found in a list
			// counts as index 0.
			spMaterial.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
					int selectedMatPlats = spMatrialPlats.getSelectedItemPosition();
					int selectedMaterial = pos;
					if (selectedMatPlats < 0) {
						selectedMatPlats = 0;
					}
					if (selectedMaterial < 0) {
						selectedMaterial = 0;
					}
					int matPlatsIndex = 0;
					int materialIndex = 0;
					if (rowItem != null) {
						matPlatsIndex = matPlatser.indexOf(rowItem.MaterialPlats);
						materialIndex = material.indexOf(rowItem.Mission);
						if (matPlatsIndex < 0) {
							matPlatsIndex = 0;
						}
						if (materialIndex < 0) {
							materialIndex = 0;
						}
					}
					Button btnChangeMtrl = (Button) findViewById(R.id.btnChangeMtrl);
					if (btnChangeMtrl != null) {
						// Visible only when both spinners are off their prompts and the pair
						// differs; example: with the row at place 2 and material 3, choosing place
						// 2 and material 1 shows it, choosing place 0 hides it.
						if (selectedMatPlats != 0 && selectedMaterial != 0 && (selectedMaterial != materialIndex || selectedMatPlats != matPlatsIndex)) {
							btnChangeMtrl.setVisibility(View.VISIBLE);
						} else {
							btnChangeMtrl.setVisibility(View.GONE);
						}
					}
				}

				public void onNothingSelected(AdapterView<?> parent) {}
			});

			materialListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			matPlatsListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			// Adapters are set after the listeners so the initial selections below reach them.
			spMatrialPlats.setAdapter(matPlatsListAdapter);
			spMaterial.setAdapter(materialListAdapter);

			// The initial selection is the row's pair, with values not found falling back to the
			// prompts.
			if (rowItem != null) {
				int matPlatsIndex = matPlatser.indexOf(rowItem.MaterialPlats);
				int materialIndex = material.indexOf(rowItem.Mission);
				if (materialIndex < 0) {
					materialIndex = 0;
				}
				if (matPlatsIndex < 0) {
					matPlatsIndex = 0;
				}
				spMatrialPlats.setSelection(matPlatsIndex);
				spMaterial.setSelection(materialIndex);
			} else {
				spMatrialPlats.setSelection(0);
				spMaterial.setSelection(0);
			}

			final Button btnChangeMtrl = (Button) findViewById(R.id.btnChangeMtrl);
			if (btnChangeMtrl != null) {
				btnChangeMtrl.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						ArrayList<MatPlatsGodskItem> materialMaterialPlats;
						materialMaterialPlats = new ArrayList<MatPlatsGodskItem>();
						// Looks up the link by the chosen material and place names; the first
						// match is used.
						materialMaterialPlats = mDbHelper.fetchAllMaterialMaterialPlatsKopplingar(currentUser.VehicleId, currentUser.CustomerNumber, spMaterial.getSelectedItem().toString(), spMatrialPlats.getSelectedItem().toString());
						// With no match nothing changes and the picker stays open.
						if (materialMaterialPlats.size() > 0) {
							mpgk = materialMaterialPlats.get(0);
							mpgk.MatPlatsZon = mDbHelper.fetchMatPlatsZon(currentUser.VehicleId, currentUser.CustomerNumber, mpgk.MatPlatsNamn);
							// Broadcast after mpgk and its zone are set, so the value is filled
							// when the broadcast goes out.
							Intent intent = new Intent(BaseActivity.MTRL_UPDATE);
							intent.putExtra("message", "mtrlupd");
							sendBroadcast(intent);
							toogleMtrl.setChecked(false);
							LinearLayout llMtrl = (LinearLayout) findViewById(R.id.llMtrl);
							llMtrl.setVisibility(View.GONE);
						}
					}
				});
			}
		}
		// mpgk is cleared when either list is missing.
		if (matPlatser == null) {
			mpgk = null;
		}
		if (material == null) {
			mpgk = null;
		}
	}



	/**
	 * Shows a logout dialog with a countdown of iLogOutMinutes minutes, updated each second with
	 * the remaining m:ss and the optional message. Logga ut stops the timer and logs out at once,
	 * Avbryt stops the timer and keeps the session, and the timer's end dismisses the dialog and
	 * logs out through instance.
	 */
	private void LogOutWithDialog(int iLogOutMinutes, final String message) {
		final TDXDialogFragment td = new TDXDialogFragment();
		td.setPositiveButton("Logga ut", new TDXDialogInterface.OnClickListener(){
			public void onClick() {
				if (logoutTimer != null) {
					logoutTimer.cancel();
					logoutTimer = null;
				}
				instance.LogOut();
			}
		});
		td.setNegativeButton("Avbryt", new TDXDialogInterface.OnClickListener(){
			public void onClick() { //Cancel
				if (logoutTimer != null) {
					logoutTimer.cancel();
					logoutTimer = null;
				}
			}
		});
		td.setMessage("Loggar ut om " + iLogOutMinutes  + " minuter.");
		// Shown on the fragment manager of instance, the latest created activity.
		td.show(instance.getFragmentManager(),"Logout");
		try {
			Uri notification = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Ringtone r = RingtoneManager.getRingtone(getApplicationContext(),
					notification);
			r.play();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A running countdown from an earlier dialog is cancelled first.
		if (logoutTimer != null) {
			logoutTimer.cancel();
		}
		// Minutes to milliseconds, ticking every 1000 ms; 10 minutes gives 600000 ms.
		logoutTimer = new CountDownTimer(iLogOutMinutes*60000, 1000) {

		    public void onTick(long millisUntilFinished) {
				if (td != null) {
					// Remaining time as minutes and zero-padded seconds; 90500 ms left shows 1:30.
					td.setMessage("Loggar ut om "
							+ String.valueOf(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))
							+ ":"
							+ String.format(
							"%02d",
							TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
									- TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
									* 60) + " minuter." + (message.isEmpty() ? "" : "\n\n" + message));
				}
		    }

		    public void onFinish() {
				// Logout goes through instance, so it acts on the latest created activity.
				if (td != null) td.Dismiss();
				instance.LogOut();
		    }
		}.start();
	}


    /**
     * Returns a standard text toast with the given image placed left of the text when the toast's
     * view is a LinearLayout holding one TextView; in any other case, including a null view, the
     * plain toast is returned.
     */
    protected Toast makeImageToast(Context context, int imageResource, CharSequence text, int duration)
    {
        // Image.
        Toast toast = Toast.makeText(context, text, duration);
        View toastView = toast.getView();
        TextView messageTextView = null;
        LinearLayout parentLayout = null;
        if(toastView instanceof LinearLayout)
        {
            parentLayout = (LinearLayout) toastView;
            if(parentLayout.getChildCount() == 1)
            {
                View possibleTextView = parentLayout.getChildAt(0);
                if(possibleTextView instanceof TextView)
                {
                    messageTextView = (TextView) possibleTextView;
                }
            }
        }

        if(parentLayout != null && messageTextView != null)
        {
            LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams)
                    messageTextView.getLayoutParams();
            textParams.gravity = Gravity.CENTER_VERTICAL;

            float density = context.getResources().getDisplayMetrics().density;
            // A 25 dp image and a 15 dp gap, rounded; at density 3.0 these are 75 and 45 px.
            int dp25 = (int) (25 * density + 0.5f);
            int dp15 = (int) (15 * density + 0.5f);

            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(dp25, dp25);
            imageParams.setMargins(0, 0, dp15, 0);
            imageParams.gravity = Gravity.CENTER_VERTICAL;

            ImageView imageView = new ImageView(context);
            imageView.setImageResource(imageResource);
            imageView.setLayoutParams(imageParams);

            // Horizontal layout with the image inserted before the text.
            parentLayout.setOrientation(LinearLayout.HORIZONTAL);
            parentLayout.addView(imageView, 0);
        }

        return toast;
    }

	/**
	 * Reads the ANDROID_ID setting, stores it under UniqueId and returns it.
	 */
	public String getDeviceUniqueID() {
		String strAndroidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

		SharedPreferences.Editor editor = sharedSettings.edit();
		editor.putString("UniqueId", strAndroidId);
		editor.commit();

		return strAndroidId;
	}

	/**
	 * Returns the app's version name, unknown when empty; on a lookup error the empty string is
	 * stored and returned.
	 */
	public String getAppVersion() {
		String strVersion = "";
		try {
			strVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		  	if (strVersion == null || strVersion.length() == 0) {
		  		strVersion = "unknown";
		  	}
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		SharedPreferences.Editor editor = sharedSettings.edit();
		editor.putString("TDXMobileVersion", strVersion);
		editor.commit();

		return strVersion;
	}

	/**
	 * Returns Build.VERSION.RELEASE, unknown when empty, after storing it under AndroidOSNr.
	 */
	public String getOsVersion() {
		String strOsVersion = "";
	  	try {
			strOsVersion = Build.VERSION.RELEASE;

	  	} catch (Exception e1) {
	  		e1.printStackTrace();
	  		strOsVersion = "";
	  	}
  	
		if (strOsVersion == null || strOsVersion.length() == 0) {
			strOsVersion = "unknown";
	  	}
	  	
		SharedPreferences.Editor editor = sharedSettings.edit();
		editor.putString("AndroidOSNr", strOsVersion);
		editor.commit();
	  	
	  	return strOsVersion;
	}

	/**
	 * Builds a device name and stores it under HardWare: the capitalized model when it already
	 * starts with the maker, otherwise the capitalized maker plus the model. Example: maker abc
	 * with model abc X1 gives Abc X1, and with model X1 also gives Abc X1.
	 */
	public String getManufacturer() {
		String strDeviceName = "";

		String strManufactured = Build.MANUFACTURER;
		String strModel = Build.MODEL;
		if (strModel.startsWith(strManufactured)) {
			strDeviceName = capitalize(strModel);
		} else {
			strDeviceName = capitalize(strManufactured) + " " + strModel;
		}

		if (strDeviceName == null || strDeviceName.length() == 0) {
			strDeviceName = "unknown";
		}

		SharedPreferences.Editor editor = sharedSettings.edit();
		editor.putString("HardWare", strDeviceName);
		editor.commit();

		return strDeviceName;
	}

	/**
	 * Upper-cases the first character only; null or empty gives an empty string.
	 */
	private String capitalize(String str) {
		if (str == null || str.length() == 0) {
			return "";
		}
		char first = str.charAt(0);
		if (Character.isUpperCase(first)) {
			return str;
		} else {
			return Character.toUpperCase(first) + str.substring(1);
		}
	}

	/**
	 * Finds by reflection the VERSION_CODES constant whose value equals the running SDK level and
	 * stores its name under AndroidOSName; unknown when none matches. If several constants share
	 * the value, the last one in getFields order wins.
	 */
	public String getOsName() {
		String strOsName = "";
	  	try { 
	  		Field[] fields = Build.VERSION_CODES.class.getFields();
		    for (Field field : fields) {
		        String fieldName = field.getName();
		        int fieldValue = -1;
		  
		        try {
		            // The fields are static, so the object argument is ignored; a field that is
		            // not an int throws and keeps -1.
		            fieldValue = field.getInt(new Object());
		        } catch (IllegalArgumentException e) {
		            e.printStackTrace();
		        } catch (IllegalAccessException e) {
		            e.printStackTrace();
		        } catch (NullPointerException e) {
		            e.printStackTrace();
		        }
		  
		        if (fieldValue == Build.VERSION.SDK_INT) {
		            strOsName = fieldName;
		        }
		    }

	  	} catch (Exception e1) {
	  		e1.printStackTrace();
	  		strOsName = "";
	  	}
	  	
	  	if (strOsName == null || strOsName.length() == 0) {
	  		strOsName = "unknown";
	  	}
	  	
	  	SharedPreferences.Editor editor = sharedSettings.edit();
		editor.putString("AndroidOSName", strOsName);
		editor.commit();
	  	
	  	return strOsName;
	}

	/**
	 * Schedules SendUpdatesJob with no delay to push all stored updates.
	 */
	public static void SendUpdates(Context context) {
		//Start immediate
		Bundle arguments = new Bundle();
		arguments.putString("funktion", "Update");
		ScheduleJobManager.setAlarm(context, SendUpdatesJob.class, arguments, 0, 0);
	}

	/**
	 * Starts location updates at the given interval unless a request already runs, and registers
	 * the power receiver once so charger changes restart the request from any screen.
	 */
	public void startLocationRequest(int milliSeconds){
		if (mLocationRequest == null) {
			mLocationRequest = new LocationRequest(getApplicationContext());
			mLocationRequest.startLocationUpdates(milliSeconds);
			if (cPowerAdapterReceiver == null) {
				cPowerAdapterReceiver = new PowerAdapterReceiver();
				IntentFilter f = new IntentFilter();
				f.addAction(Intent.ACTION_POWER_CONNECTED);
				f.addAction(Intent.ACTION_POWER_DISCONNECTED);
				// Registered on the application context, so it outlives this activity until
				// Cleanup unregisters it.
				this.getApplicationContext().registerReceiver(cPowerAdapterReceiver, f);
			}
		}
	}

	@Override
	public void onConnected(Bundle bundle) {
	}

	@Override
	public void onConnectionSuspended(int i) {
	}

	/**
	 * Only failures are acted on: the error code and message are logged.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		Logger.sendLog(BaseActivity.this, TAG, Logger.LogError, "Could not connect to GoogleApiClient - " + connectionResult.getErrorCode() + " - " + connectionResult.getErrorMessage());
	}

	/**
	 * Built once; enableAutoManage ties the connection to this activity's lifecycle.
	 */
	public void buildGoogleApiClient() {
		if (mGoogleApiClient != null) return;
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.enableAutoManage(this, this)
				.addApi(LocationServices.API)
				.build();
	}

	/**
	 * Clamps the value to 0..255 and writes the system brightness setting, so 300 becomes 255;
	 * writing system settings needs the write-settings permission.
	 */
	public void setBrightness(int brightness) {
		//constrain the value of brightness
				if(brightness < 0)
					brightness = 0;
				else if(brightness > 255)
					brightness = 255;
				ContentResolver cResolver = getApplicationContext().getContentResolver();
				Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
	}

	/**
	 * Shows the unread-message popup 2000 ms after each broadcast, using a handler on the thread
	 * that delivers the broadcast.
	 */
	public class NewMsgServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, Intent intent) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					showMessagePopUp(context);
				}
			}, 2000);
		}
	}

	/**
	 * Any com.client.THROW_OUT broadcast received while resumed starts the full logout.
	 */
	public class ThrowOutServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, Intent intent) {
			LogOut();
		}
	}

	/**
	 * Restarts the shared location request on charger changes: every 4000 ms while charging, every
	 * 18000 ms on battery.
	 */
	public class PowerAdapterReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// The old request is stopped and nulled first, since startLocationRequest does nothing
			// while one exists.
			if(action.equals(Intent.ACTION_POWER_CONNECTED))
			{
				Log.d(TAG, "Power adapter connected");
				if (mLocationRequest != null) {
					mLocationRequest.stopLocationUpdates();
					mLocationRequest = null;
				}
				startLocationRequest(4000);
			}
			else
			if (action.equals(Intent.ACTION_POWER_DISCONNECTED))
			{
				Log.d(TAG, "Power adapter disconnected");
				if (mLocationRequest != null) {
					mLocationRequest.stopLocationUpdates();
					mLocationRequest = null;
				}
				startLocationRequest(18000);
			}
		}

	}

	/**
	 * Latest created activity, or null before any was created.
	 */
	public static BaseActivity getInstance() {
		return instance;
	}

}
