/*
 * Shows the main menu of option buttons for a logged-in driver and sends each tap to the matching
 * screen or action. The layout, toolbar and drawer are set up in onCreate. Each onResume offers a
 * pending app update, registers a message-update receiver and rebuilds the menu through
 * showMainMenu. showMainMenu filters a list of option labels by license, company, TdxLog version
 * and show-flags, then copies it into filenames, which ButtonAdapter draws and the grid click
 * listener matches label by label. The queue option runs a background fetch into queitem, then
 * posts a Handler message that shows the result dialog.
 */
package tdx.appen.namespace;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;

import entities.QueItem;

import java.util.ArrayList;

import tdx.appen.namespace.FCM.LocusCrashTools;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job.Jobs.ThrowOutUserJob;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.ScheduleJobManager;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.ScheduleManagerService;

/**
 * The menu labels act both as button text and as dispatch keys, so a label held in a field must
 * stay the same string everywhere it is compared.
 */
public class MenuActivity extends BaseActivity
		implements NavigationView.OnNavigationItemSelectedListener{

	// Tags
	private static final String TAG = MenuActivity.class.getSimpleName();

	/**
	 * Holds the live activity so the static broadcast receiver can rebuild the menu. It is set in
	 * onCreate and cleared in onDestroy, and the receiver checks it for null before use.
	 */
	private static MenuActivity _instance;
	
	/**
	 * Holds the receiver registered in onResume so onPause can unregister that same instance. It
	 * stays null when no receiver was registered.
	 */
	NewMessageServiceReceiver cNetNewMessageServiceReceiver;
	
	private boolean bUpdateApp;

	/**
	 * Unread message count from the database, read again on every showMainMenu pass so the message
	 * label shows a current number.
	 */
	private int nrOfUnReadMessages;
	
	private ArrayList<String> meny;
	/**
	 * Array snapshot of the filtered menu, indexed by grid position. ButtonAdapter draws it and
	 * the click listener reads it, so both must see the same array.
	 */
	public String[] filenames;
	
	/**
	 * Result of the last queue-status fetch. It is written on the background thread and read by
	 * showQueResult after the Handler message arrives.
	 */
	private QueItem queitem;
	
	private String strMenuOptionOrderlist = "Orderlista";
	/**
	 * Not a constant, because showMainMenu rewrites it to include the unread count. Removal from
	 * the menu, icon choice and click dispatch all compare against its current value.
	 */
	private String strMenuOptionMeddelande = "Meddelande";
	private String strMenuOptionScann = "Scanna fraktsedel";
	private String strMenuOptionQueue = "Visa köplats";
	private String strMenuOptionSearch = "Sök ny order";
	private String strMenuOptionStamp = "Stämpla in/ut";
	private String strMenuOptionAvv = "Avvikelse";
	private String strMenuOptionPosition = "Min position";
	private String strMenuOptionSettings = "Inställningar";
	private String strMenuOptionLogout = "Logga ut";
	private String strMenuOptionNewOrder = "Ny order";
	private String strMenuOptionFillUp = "Tankrapport";
	private String strMenuOptionLog = "Release info";
	
	/**
	 * Progress dialog shown while the queue status loads. onDestroy dismisses it if the activity
	 * is destroyed before the fetch ends.
	 */
	private ProgressDialog pd = null;
	
	

    @Override
     public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		_instance = this;
		setContentView(R.layout.menu);
		// The toolbar must be installed as the action bar before the drawer toggle is built on it.
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.app_name, R.string.Andra);
		drawer.addDrawerListener(toggle);
		// Syncs the hamburger icon with the drawer's current open or closed state.
		toggle.syncState();

		NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
		navigationView.setNavigationItemSelectedListener(this);
		// A null tint list makes navigation items draw their icons in their own colours.
		navigationView.setItemIconTintList(null);
		
		// When the user is logged in but the scheduler service is not running, LoginActivity is
		// launched with the StartService extra to start it again.
		if (true == Inloggad && true !=ScheduleManagerService.isRunning()) {
			Intent intentLoginForService = new Intent(MenuActivity.this, LoginActivity.class);
			intentLoginForService.putExtra("StartService", "true");
			startActivityForResult(intentLoginForService, 0);
		}
    }

    @Override
	protected void onResume() {
		try {
			// showMainMenu works on the footer and grid views of the layout inflated in onCreate.
			getApplicationContext();

			//Titta om det finns någon uppdatering
			bUpdateApp = sharedSettings.getBoolean("UpdateApp", false);
			// The flag is read fresh on every resume. Both dialog buttons clear it, so the prompt
			// appears once each time the flag is set to true.
			if (true == bUpdateApp) {
				new AlertDialog.Builder(this)
				.setIcon(R.drawable.appen)
				.setTitle("Uppdatering tillgänglig!")
				.setMessage("Vill du öppna google play och uppdatera TDXmobile?")
				.setPositiveButton("Ja", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
						SharedPreferences.Editor editor = sharedSettings.edit();
						editor.putBoolean("UpdateApp", false);
				        editor.commit();
						
						// The market URI opens this app's store page in the installed store app.
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=tdx.appen.namespace"));
						startActivity(intent);
					}
				})
				.setNegativeButton("Senare", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferences.Editor editor = sharedSettings.edit();
						editor.putBoolean("UpdateApp", false);
				        editor.commit();
					}
				})
				.show();
			}
			
			IntentFilter ff = new IntentFilter("com.client.MESSAGE_UPDATE");
			// The receiver is registered only on API 26 and up.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				NewMessageServiceReceiver receiver = new NewMessageServiceReceiver();
				registerReceiver(receiver, ff, Context.RECEIVER_EXPORTED);
				cNetNewMessageServiceReceiver = receiver;
			}
					
			// Super runs before showMainMenu, so any exception thrown while building the menu is
			// caught and logged below instead of escaping onResume.
			super.onResume();

			showMainMenu();
		}
		catch (Exception ex) {
			ex.getMessage();
			ex.getStackTrace().toString();
			LocusCrashTools.printStackTrace(ex, "onResume");
		}

	}
    
    @Override
    protected void onPause() {
    	// Unregistering and clearing the field pairs each registration with one unregister. The
    	// next onResume then registers a fresh receiver.
    	if (null != cNetNewMessageServiceReceiver) {
    		unregisterReceiver(cNetNewMessageServiceReceiver);
    		cNetNewMessageServiceReceiver = null;
    	}
    	super.onPause();
    }
    
    @Override
    protected void onDestroy() {
    	// Clearing the static reference stops a later broadcast from rebuilding the menu on a
    	// destroyed activity.
    	_instance = null;
    	if(null!=pd && pd.isShowing()) {
    		pd.dismiss();
    	}
    	
    	super.onDestroy();
    }    

	@SuppressWarnings("deprecation")
	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		// Drawer selections only close the drawer, and the item id is not used for anything else.
		int id = item.getItemId();

		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawer.closeDrawer(GravityCompat.START);
		return true;
	}

	@Override
	public void onBackPressed() {
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		// Back first closes an open drawer and leaves the activity only when the drawer is already
		// closed.
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
		} else {
			super.onBackPressed();
		}
	}
	
	/**
	 * Rebuilds the whole menu. It is called from onResume and from the message-update receiver,
	 * and it replaces both filenames and the grid adapter each time.
	 */
	private void showMainMenu() {

		// The footer shows the driver name only when one is set, and otherwise keeps its layout
		// visibility.
		if (null != currentUser.DriverName && currentUser.DriverName.length() > 0) {

			LinearLayout llfooter = (LinearLayout)findViewById(R.id.menufooter);
			llfooter.setVisibility(View.VISIBLE);

			TextView tvfooter = (TextView)findViewById(R.id.menutvfooter);
			tvfooter.setText("Inloggad: " + currentUser.DriverName);
		}

		nrOfUnReadMessages = mDbHelper.getNrOfUnReadMessages(currentUser.VehicleId, currentUser.CustomerNumber);
		
		meny = new ArrayList<String>();
		meny.add(strMenuOptionOrderlist);
		// With 3 unread messages the label becomes "Meddelande (3)". Later removals and the click
		// handler compare against that same updated field, so they still match this entry.
		if (nrOfUnReadMessages > 0) {
			strMenuOptionMeddelande = "Meddelande (" + nrOfUnReadMessages +")";
			meny.add(strMenuOptionMeddelande);
		} else {
			strMenuOptionMeddelande = "Meddelande";
			meny.add("Meddelande");
		}
		
		// Options are added in display order, and the filters below only remove entries. Grid
		// order is therefore this add order minus whatever is removed.
		meny.add(strMenuOptionScann);
		
		meny.add(strMenuOptionQueue);
		meny.add(strMenuOptionSearch);
		meny.add(strMenuOptionNewOrder);
		meny.add(strMenuOptionAvv);
		meny.add(strMenuOptionFillUp);
		meny.add(strMenuOptionPosition);
		meny.add(strMenuOptionSettings);
		meny.add(strMenuOptionLog);
		meny.add(strMenuOptionLogout);
		
		// finish() does not return from this method. The rest of the menu is still built on this
		// pass while LoginActivity starts with the logout extra.
		if (false == Inloggad) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("logout", "logout");
			startActivityForResult(intent, 0);
			finish();
		}

		//Lite-version
		if (true == currentUser.LicenseType.equalsIgnoreCase("Light")) {
			meny.remove(strMenuOptionScann);
			meny.remove(strMenuOptionMeddelande);
			meny.remove(strMenuOptionNewOrder);
			meny.remove(strMenuOptionFillUp);
		}

		//Stäng av vissa delar om versionen är för gammal
		if (true == currentUser.TdxLogVersion.length() > 0 && true == (currentUser.TdxLogVersion.compareToIgnoreCase("4.1p") < 0)) {
			meny.remove(strMenuOptionFillUp);
		} else {
			if (false == bShowMainMenuTanka) {
				meny.remove(strMenuOptionFillUp);
			}
		}
		if (false == bShowMainMenuReleaseInfo) {
			meny.remove(strMenuOptionLog);
		}

		// This writes to the show-flag itself, not just the local menu. The queue option stays
		// hidden for these two companies on every later rebuild.
		if (true == (currentUser.CurrentCompany.equalsIgnoreCase("r1")) ||
				true == (currentUser.CurrentCompany.equalsIgnoreCase("r9"))) {
			bShowMainMenuQue = false;
		}

		if (true == (currentUser.CurrentCompany.equalsIgnoreCase("q3")) ||
				false == (bShowMainMenuNyOrder)) {
			bShowMainMenuNyOrder = false;
		}
		if (false == bShowMainMenuMsg) {
			meny.remove(strMenuOptionMeddelande);
		}
		if (false == bShowMainMenuGetOrder) {
			meny.remove(strMenuOptionScann);
		}
		if (false == bShowMainMenuStamp) {
			meny.remove(strMenuOptionStamp);	
		}
		if (false == bShowMainMenuMyPos) {
			meny.remove(strMenuOptionPosition);
		}
		if (false == bShowMainMenuQue) {
			meny.remove(strMenuOptionQueue);
		}
		
		// New order is removed here whatever the flags say, so it never appears in the grid.
		meny.remove(strMenuOptionNewOrder);
		
		// Deviation is kept only when its show-flag is on and the license is exactly FULL,
		// compared case-insensitively. Light or any other license removes it.
		boolean bRemoveAvv = true;
		if ((true == bShowMainMenuAvv && true == (currentUser.LicenseType.equalsIgnoreCase("FULL")))) {
			bRemoveAvv = false;
		}
			
		if (true == bRemoveAvv) {
			meny.remove(strMenuOptionAvv);
		}

		// Copies the list into an array so adapter positions and click positions index the same
		// labels.
		int k =0;
		filenames = new String[meny.size()];
		for (String s : meny) {
			filenames[k] = s;
			k=k+1;
		}
		
		GridView gridview = (GridView) findViewById(R.id.gridview);
		// A new adapter is set on every rebuild, so the grid redraws from the new filenames array.
		gridview.setAdapter(new ButtonAdapter(this));

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            // Dispatch is by label text, not by position, because the filters change which option
            // sits at each position.
            public void onItemClick(AdapterView<?> l, View v, int position, long id)
            {
            	
            	try {
					String s = filenames[position];
					
					if (null != s) {
						if (s.equalsIgnoreCase(strMenuOptionOrderlist)) {
							openAllOrdersListActivity(null);
						} else if (s.equalsIgnoreCase(strMenuOptionMeddelande)) {
							// The message option opens chat when the user's NewMessage value is
							// "J", and the older message screen otherwise. ButtonAdapter uses the
							// same test to choose the icon.
							if (currentUser.NewMessage.equalsIgnoreCase("J")) {
								StartChat();
							} else {
								SendMsg();
							}
						
						} else if (s.equalsIgnoreCase(strMenuOptionScann)) {
							Scan();
						} else if (s.equalsIgnoreCase(strMenuOptionQueue)) {
							CheckQueStatus();
						} else if (s.equalsIgnoreCase(strMenuOptionSearch)) {
							SearchForOrders();
					  	} else if (s.equalsIgnoreCase(strMenuOptionAvv)) {
					    	AvVikelse();
					  	} else if (s.equalsIgnoreCase(strMenuOptionPosition)) {
					    	MyPosition();
					  	} else if (s.equalsIgnoreCase(strMenuOptionSettings)) {
					    	Configuration();
					    } else if  (s.equalsIgnoreCase(strMenuOptionLogout)) {
					    	LogOut();
					    } else if (s.equalsIgnoreCase(strMenuOptionNewOrder)) {
					    	openOrder("Ny order", true);
					    } else if (s.equalsIgnoreCase(strMenuOptionFillUp)) {
					    	Tanka();
					    } else if (s.equalsIgnoreCase(strMenuOptionLog)) {
					    	showLog();
					    }
					}
            	} catch (Exception ex) {
                    // Any exception from a menu action is logged here so it cannot propagate out
                    // of the grid's click callback.
                    LocusCrashTools.logException(ex);
                }

          }
      });
	}
	
	/**
	 * Does nothing when no fetch result exists. Otherwise it shows a dialog built from queitem.
	 */
	private void showQueResult() {

		if (null!=queitem) {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(MenuActivity.this);
			alertDialog.setTitle("Köstatus");
	
			String sStatus = "";
			// Status 0 shows the server's error text. Otherwise each positive queue place adds a
			// line. For example, EnhetKatKo 3 with text "A" gives "Plats: 3 i kategori A", and
			// GruppKo 5 with text "B" appends "Plats: 5 i grupp B".
			if(queitem.Status==0) {
				sStatus = queitem.ErrorText;
			} else {
				if(queitem.EnhetKatKo>0) {
					sStatus="Plats: " + queitem.EnhetKatKo + " i kategori " + queitem.EnhetKatText + "\n";
				}
				if(queitem.GruppKo>0) {
					sStatus+= "Plats: " + queitem.GruppKo + " i grupp " + queitem.GruppText + "\n";
				}
				// Datum must be non-null here, because length() is called on it before the time is
				// appended.
				if(queitem.Datum.length()>0) {
					sStatus+="I kö sedan: " + queitem.Datum + " " + queitem.Tid;
				}
			}
			
			alertDialog.setMessage(sStatus);
			// The OK button only closes the dialog.
			alertDialog.setPositiveButton("OK",new DialogInterface.OnClickListener () {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
	            
			alertDialog.show();
		}
   	}	

	/**
	 * Built while the activity object is created, so it is bound to that thread's Looper. This
	 * lets the background task show its dialog from handleMessage rather than from the worker
	 * thread.
	 */
	Handler myHandler = new Handler() {
		 
		@Override
		public void handleMessage(android.os.Message msg) {
			// What code 1 is the only message handled, and it is sent by CheckQueStatus after the
			// fetch.
			if (msg.what == 1) {
				showQueResult();
            }
        }
	};

	/**
	 * Opens the older message screen used when chat is not enabled for the user.
	 */
	public void SendMsg() {   
    	Intent intent = new Intent(this, OldMsgActivity.class); 
    	startActivityForResult(intent, 0);
	}
	
	public void StartChat() {   
    	Intent intent = new Intent(this, SelectChatActivity.class); 
    	startActivityForResult(intent, 0);
	}	
	
	/**
	 * Overrides an inherited MyPosition and opens the map screen.
	 */
	@Override
	public void MyPosition() {   
    	Intent intent = new Intent(this, MapsActivity.class); 
    	startActivityForResult(intent, 0);
	}
	
	public void Scan() {
		Intent intent = new Intent(this, GetOrderActivity.class); 
    	startActivityForResult(intent, 0);		
	}
	
	public void Tanka() {
		Intent intent = new Intent(this, ReplenishmentActivity.class); 
    	startActivityForResult(intent, 0);		
	}	
	
	/**
	 * Passes an empty order number and a mainmenu origin, so the deviation screen knows it was
	 * opened without an order.
	 */
	public void AvVikelse() {   
		Intent intent = new Intent(this, AvVikelse.class); 
		intent.putExtra("OrderNr", "");
		intent.putExtra("FromView", "mainmenu");
    	startActivityForResult(intent, 0);		
	}
	
	/**
	 * Shows the release notes in a title-less custom dialog whose heading is the release-info menu
	 * label.
	 */
	public void showLog() {
        final Dialog logdialog = new Dialog(this);
        logdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);            
        View layout = inflater.inflate(R.layout.custominfodialog,null);            
        logdialog.setContentView(layout);

        TextView orderstr = (TextView)layout.findViewById(R.id.customTvOrderNr);
        orderstr.setText(strMenuOptionLog);

        TextView content = (TextView)layout.findViewById(R.id.customText);
        content.setText(Html.fromHtml("<b>Release 11.02 Build 171 (beta)</b><br>" +
        		" - Ny jobb-schemaläggare.<br>" +
				" - Åtgärdat problem med att meddelanden inte sparades på ordrar.<br>" +
				" - Lossnings-signering med samtidigt inskick av (mobilt) utförd.<br>" +
        		"<br><b>Release 11.01 Build 167</b><br>" +
        		" - Löst ett problem som gjort att man blir utloggad sporadiskt ifrån TDXmobile.<br>" +
        		" - Löst ett problem med inläsning av favoriter som uppstod vid blanksteg i början eller slutet av namnet.<br>" +
        		" - Förlängt tiden för kontrollering av orderstatus, som ger röda ordrar om status i appen inte överensstämmer med TDXlog.<br>" + 
        		" - Bättre felloggning för undersökning av prestanda.<br>" +
        		 "<br><b>Release 11.00 Build 166</b><br>" + 
        		" - Löst problem med dubbla ordrar.<br>" +
        		" - Löst problem med skrymme-fält.<br>" +
        		" - Ny jobb schemaläggare, åtgärdar problem med hämtning av ordrar och övrig kommunikation med TDX.<br>" +
        		" - Borttag av datumavskiljare på mall-ordrar.<br>" +
        		" - Tillbaka till den gamla ursprungliga orderlistan.<br>" + 
        		 "<br><b>Release 10.09 Build 163</b><br>" +
        		" - Bekräftelse av kundnotering.<br>" + 
        		" - Arbetslittera tillagt på kontainer-ordrar.<br>" +
        		" - Litterakrav validering.<br>" +
        		" - Kreditkod synlig på order.<br>" +
        		" - Länk till uppladdade bilder, under inställningar.<br>" +
        		" - Kommunikationskanal (FCM) för bättre kommunikation mellan TDXlog och app.<br>" +
        		" - Favoritordrar sparas i TDXlog.<br>" +
        		" - GPS-position notifiering.<br>" +
        		"<br><b>Release 10.07 Build 147</b><br>" +
        		" - Åtgärdat problem med utförda ordrar som saknades efter Release 10.07 Build 144<br>" +
        		"<br><b>Release 10.07 Build 144</b><br>" + 
        		" - Lagt till integritetspolicy.<br>" + 
        		" - Åtgärdat problem med funktionen upprepande ordernotifiering.<br>" + 
        		" - Buggfix - Stor dataförbrukning på grund av bilduppladning som hängt sig.<br>" + 
        		" - Stängt möjligheten för lägre statusuppdateringar på en order som är 'Mobilt utförd'.<br>" + 
        		"<br><b>Release 10.06</b><br>" + 
        		" - Åtgärdat problem med röda ordrar.<br>" + 
         		" - Felrättning för minusvärden i orderrad.<br>" +
        		"<br><b>Release 10.05</b><br>" + 
        		" - Åtgärdat problem med röda ordrar.<br>" + 
        		" - Laggt till möjlighet till att inte spara lösenord vid utloggning.<br>" +
         	 	" - Möjlighet till minusvärden för orderrad mängd.<br>" +
        		"<br><b>Release 10.04</b><br>" + 
        		" - Återgärdat problem med broadcast ordrar.<br>" + 
         			 		" - Återgärdat problem med röda ordrar.<br>" +
            		"<br><b>Release 10.03</b><br>" +
            		" - Ny schemaläggningsrutin som säkrar upp problem med röda ordrar och ordrar som försvann.<br>" + 
            		" - Ändrat färgschema för SMS och E-post avisering, text var oläslig på vissa mobilversioner.<br>" + 
            		" - Massrapportering tillagd i huvudmeny vid orderlistning.<br>" +
            	"<br><b>Release 10.02</b><br>" + 
            		" - Buggfix - Bugg i Google Play Services, gjorde att appen kraschade.<br>" + 
            	"<br><b>Release 10.01</b><br>" + 
            		" - Ny GPS positioneringsrutin, som har bättre batteri prestanda.<br>" + 
            		" - 'Min Postion' tillbakalagd med realtids GPS-positionering och trafikinformation.<br>" +
            		" - 'Skicka in position' tillbakalagd för utställningsorder.<br>" +
        		"<br><b>Release 10.00</b><br>" +
        			"- Säkerställer att position skickas med vid orderstatus uppdateringar.<br>" + 
        			"- Rättat så att orderaviseringen fungerar som länk till ordervyn.<br>" + 
        		"<br><b>Release 9.90</b><br>" +
        			"- Ny funktionalitet för att ta foto och bifoga med ordern in till TDXlog.<br>" + 
        			"Fungerar både för att ta foto samt infoga fotot från galleriet.<br>" + 
        			"(Kräver TDXlog version 4.2*)<br>" + 
        			"- Säkrat upp funktionen för GPS positionering för att få bort låsningar i positioneringen.<br>" + 
        		"<br><b>Release 9.80</b><br>" +
        			"- Rättat visning av internkommentar vid konfigurering av app från TDXlog.<br>" + 
        			"- Kompletterat med numrering av antal scannade fraktsedlar samt möjlighet att skicka in scanningsekvensen till TDXlog. (Kräver TDXlog version 4.1x*)<br>" + 
        		"<br><b>Release 9.70</b><br>" +
        			"- Möjlighet att från TDXlog konfigurera inställningarna i appen dvs vad som ska synas eller inte.<br>" + 
        			"- Tvingande GPS styrs från TDXlog.<br>" +
        		"<br><b>Release 9.60</b><br>" +
        			"- Tvingande GPS vid inloggning<br>" +
        			"- Möjlighet att ställa in hur ofta enheten ska positionera borttagen. Positionera alltid 1 gång per minut om position finns tillgänglig och inget annat konfigurerats från TDXlog.<br>" + 
        			"- Möjlighet att visa fälten kontor och BT i orderlistan tillagd<br>" +
        		"<br><b>Release 9.50</b><br>" +
        			"- Begränsat antal tecken som går att mata in för ID (15tkn) och Fraktsedel (20tkn)<br>" +
        			"- Vid skapa ny order tas hänsyn även till internorder-flaggan<br>" +
        			"- Övrigt texten synlig vid signering<br>" +
        		"<br><b>Release 9.40</b><br>" +
        			"- Förbättrat trafiken mellan TDXmobile och kommunikationsserver<br>" +
        		"<br><b>Relese 9.30</b><br>" +
        			"- Förbättring kring tidsstämpel för GPS-positioner<br>" +
        		"<br><b>Release 9.20</b><br>" +        	
        			"- Möjligt att se extra fakturatext på utförda order<br>" +
        			"- Ändrat så skärmen inte går i viloläge för sidorna orderlista, orderdetaljer, signera och ändra mängd på rader<br>" +
        			"- Diverse förbättringar<br>" +
        		"<br><b>Release 9.10</b><br>" +        	
	    			"- Möjlighet att ändra skrymme för fler dialekter än distribution tillagd<br>" +
	    			"- Vid byte av fraktioner sorteras listan i bokstavsordning<br>" +
		    		"- Ny containerorder utvecklad<br>" +
        		"<br><b>Release 9.00</b><br>" +
	    			"- Notering ej synlig på orderdetaljerna som visas vid signering av order<br>" +
	    			"- Extrafakturatext utvecklad, synlig på orderdetaljerna som visas vid signering av order samt utökad synkronisering av texten mot TDXlog<br>" +
	    			"- Möjligthet att dölja Arbetsorder vid ändring av rad data tillagd<br>" +
	    			"- Vid positionering av slambrunn och arbetsplats är en förhandsgranskning av positionen tillagd där även möjlighet att korrigera positionen finns<br>" +
	    			"- Visning av sopkärlsnummer på container tillagd<br>" +
	    			"- Fler möjligheter att konfigurera orderlistan tillagda, bland annat sopkärlsnummer, containerinformation, arbetsplatsinformation<br>" +
        		"<br><b>Release 8.90</b><br>" +
	    			"- Meddelandefunktionen förbättrad<br>" +
        		"<br><b>Release 8.80</b><br>" +
        			"- Referens på anläggningar visas i orderdetaljerna som Anl.referens<br>" +
        			"- Container, möjligt att skapa en tömning eller hemtagning från en utställningsorder. Utställningen måste vara utförd, favorit eller mall<br>" +
	    			"- Huvudmenyn, ett nytt menyalternativ har lagts till som ger kortfattad information om innehållet i de senaste releaserna av TDXmobile"));

        
        // Makes the long release text scroll inside its TextView.
        content.setMovementMethod(new ScrollingMovementMethod());
        
        ImageView btncancel = (ImageView)layout.findViewById(R.id.customClose);
        btncancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                    // Cancelling dismisses the dialog, and nothing else depends on it.
                    logdialog.cancel();
            }
        });	
        
        logdialog.show();
	}


	private void CheckQueStatus() {
		// A new progress dialog is shown only when none is currently showing. Repeated taps reuse
		// the visible one, while each tap still starts its own fetch.
		if (null==pd || (null !=pd && !pd.isShowing())) {
			pd = ProgressDialog.show(this, "Hämtar köplats",
					"Var god vänta...", true, false);
		}

		new AsyncTask<Void, Void, Void>() {
			protected void onPreExecute(){
				
			}        
			
			// The web-service call runs off the main thread. Its errors are already turned into
			// queitem.ErrorText inside getQueStatusFromWS.
			protected Void doInBackground(Void... unused) {
				try {
					getQueStatusFromWS();
				} catch (Exception ex) {
					LocusCrashTools.printStackTrace(ex, "CheckQueStatus");
				}
				return(null);
			}

			protected void onPostExecute(Void unused) {
				// A destroyed activity gets no dialog. onDestroy has already dismissed the
				// progress dialog in that case.
				if (isDestroyed()) {
					return;
				}

				if(null!=pd && pd.isShowing()) {
					pd.dismiss();
				}
			
				// The result dialog is shown by way of the Handler rather than directly here.
				myHandler.sendEmptyMessage(1);        
			}
		}.execute((Void)null);
	}	

	/**
	 * Runs on the AsyncTask worker thread and always leaves queitem non-null, even when the call
	 * or the parsing fails.
	 */
	private void getQueStatusFromWS() {
		queitem = new QueItem();
		try {
			String strJson = null;
			JsonComunicator jc = new JsonComunicator();
			// The stringer is built from the current user before the request, and the company is
			// passed separately to the web-service call.
			jc.createStringer(currentUser);
	
			strJson = jc.getJsonStringFromWebservice("/json/getquestatus", "GetVehicleQueStatusResult", currentUser.CurrentCompany);		
	
			//deserialization with gson
			Gson gson = new Gson();
			// Gson returns null for a null or empty response. The bValidUser read below then
			// throws, and the catch replaces queitem with a fresh object that carries the error
			// text.
			queitem = gson.fromJson(strJson, QueItem.class); 

			// An invalid user schedules the throw-out-user job through the job manager instead of
			// acting directly on this thread.
			if (false == queitem.bValidUser){
				//Sätt ett alarm för thrw-ut av usern
				Bundle bundle = new Bundle();
				bundle.putString("funktion", "ThrowOutUser");
				bundle.putString("name", "getQueStatusFromWS");
				
				ScheduleJobManager.setAlarm(getApplicationContext(), ThrowOutUserJob.class, bundle, 0, 0);

			}
		} catch (Exception ex3) {
			if (null==queitem) {
				queitem = new QueItem();
			}
			// The shown error message is set on the fetched or new object. showQueResult displays
			// it when Status is 0.
			queitem.ErrorText = "Det gick inte att hämta köplats just nu. Försök igen senare.";
			LocusCrashTools.printStackTrace(ex3, queitem.ErrorText);
		}
	}
	
	/**
	 * Static, so it holds no reference to an activity of its own and reaches the menu only through
	 * _instance. Any com.client.MESSAGE_UPDATE broadcast while the activity is resumed rebuilds
	 * the menu and its unread count.
	 */
	public static class NewMessageServiceReceiver extends BroadcastReceiver {

	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	if (null != _instance) {
	    		_instance.showMainMenu();
	    	}
	    }
	}
	
	
	/**
	 * Inner class that reads the activity's filenames array directly, so it always draws the array
	 * set just before it was attached.
	 */
	public class ButtonAdapter extends BaseAdapter {
		private Context context;

		public ButtonAdapter(Context context) {
		  this.context = context;
		}

		public int getCount() {
		  // The grid's item count equals the number of labels left after filtering.
		  return filenames.length;
		}

		public Object getItem(int position) {
		  // Items are identified only by position, and the labels are looked up in filenames
		  // during getView.
		  return position;
		}

		public long getItemId(int position) {
		  return position;
		}

		@SuppressWarnings("deprecation")
		public View getView(int position, View convertView, ViewGroup parent) {
		    Button button;
		    Drawable img = null;
		    // A recycled view is reused as is. Only a newly created button gets its layout params
		    // and padding, and every button is re-texted and re-iconed below.
		    if (convertView == null) {
		    	button = new Button(context);
		      button.setLayoutParams(new GridView.LayoutParams(
		                          GridView.LayoutParams.MATCH_PARENT, GridView.LayoutParams.MATCH_PARENT));
		      button.setPadding(5, 8, 5, 15);
		      // The button neither takes focus nor handles clicks, so taps reach the GridView's
		      // item click listener instead of being consumed by the button.
		      button.setFocusable(false);
		      button.setClickable(false);
		      // A null transformation keeps the label's own case instead of the button's default
		      // caps.
		      button.setTransformationMethod(null);
		    } else {
		      button = (Button) convertView;
		    }

		    // Icons are chosen by label text. Some branches compare literals and others compare
		    // the fields, and a label with no match gets a null image and no icon.
		    if (filenames[position].equalsIgnoreCase("Min position")) {
		    	img = getApplicationContext().getResources().getDrawable(R.drawable.mapsicon);
		    	// setCompoundDrawables uses the drawable's own bounds, so each icon needs its
		    	// 60x60 bounds set first or it would not show.
		    	img.setBounds(0, 0, 60, 60);
		    } else if  (filenames[position].equalsIgnoreCase(strMenuOptionSearch)) {
		    	img = getApplicationContext().getResources().getDrawable(R.drawable.refreshicon);
		    	img.setBounds(0, 0, 60, 60);
		    } else if  (filenames[position].equalsIgnoreCase("Scanna fraktsedel")) {
		    	img = getApplicationContext().getResources().getDrawable(R.drawable.scanicon);
		    	img.setBounds(0, 0, 60, 60);		    	
		    } else if  (filenames[position].equalsIgnoreCase(strMenuOptionMeddelande)) {
		    	if (currentUser.NewMessage.equalsIgnoreCase("J")) {
		    		img = getApplicationContext().getResources().getDrawable(R.drawable.chaticon);
		    	} else {
		    		img = getApplicationContext().getResources().getDrawable(R.drawable.messageicon);
		    	}		    	
		    	img.setBounds(0, 0, 60, 60);
		    } else if  (filenames[position].equalsIgnoreCase("Inställningar")) {
		    	img = getApplicationContext().getResources().getDrawable(R.drawable.settingicon);
		    	img.setBounds(0, 0, 60, 60);		    	
		    }  else if  (filenames[position].equalsIgnoreCase("Logga ut")) {
		    	img = getApplicationContext().getResources().getDrawable(R.drawable.logouticon);
		    	img.setBounds(0, 0, 60, 60);		    	
		    }  else if  (filenames[position].equalsIgnoreCase(strMenuOptionOrderlist)) {
		    	img = getApplicationContext().getResources().getDrawable(R.drawable.tasksicon);
		    	img.setBounds(0, 0, 60, 60);		    	
		    }  else if  (filenames[position].equalsIgnoreCase(strMenuOptionNewOrder)) {
		    	img = getApplicationContext().getResources().getDrawable(R.drawable.newordericon);
		    	img.setBounds(0, 0, 60, 60);		    	
		    } else if  (filenames[position].equalsIgnoreCase("Visa köplats")) {
		    	img = getApplicationContext().getResources().getDrawable(R.drawable.queicon);
		    	img.setBounds(0, 0, 60, 60);		    	
		    } else if  (filenames[position].equalsIgnoreCase(strMenuOptionAvv)) {
		    	img = getApplicationContext().getResources().getDrawable(R.drawable.erroricon);
		    	img.setBounds(0, 0, 60, 60);		    	
		    } else if  (filenames[position].equalsIgnoreCase(strMenuOptionFillUp)) {
		    	img = getApplicationContext().getResources().getDrawable(R.drawable.replenishicon);
		    	img.setBounds(0, 0, 60, 60);		    	
		    } else if  (filenames[position].equalsIgnoreCase(strMenuOptionLog)) {
				img = getApplicationContext().getResources().getDrawable(R.drawable.logicon);
				img.setBounds(0, 0, 60, 60);
			}
		    		    		   
		    

		    // The icon is placed above the text, and a null image clears any icon left on a
		    // recycled button.
		    button.setCompoundDrawables(null, img, null, null);
		    button.setText(filenames[position]);
		    button.setTextAppearance(context, R.style.list_item_wh);
		    button.setBackgroundResource(R.drawable.shadow);
		    // The view id is set to the grid position of this button.
		    button.setId(position);

		    return button;
		}
    }

}
