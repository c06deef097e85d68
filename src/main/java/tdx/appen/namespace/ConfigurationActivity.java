/*
 * Builds a settings screen that shows device, user, vehicle and version facts and lets the user
 * switch display options on or off. Option toggles backed by a config item read from currentUser
 * take their checked state from the item's value, and a locked item disables the control. A click
 * on such a toggle writes a boolean preference to sharedSettings and copies the same 0 or 1 into
 * both localUser and currentUser, saving each through UserItem. Collapsible headers swap an arrow
 * icon and show or hide a LinearLayout. Click handlers below onCreate send pending updates, purge
 * finished orders, change the retention days and schedule server fetch jobs.
 */
package tdx.appen.namespace;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.gson.Gson;

import entities.ConfigItem;
import entities.UserItem;

import java.io.File;

import tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job.Jobs.GetPushDataJob;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job.Jobs.GetReplenishmentTypesJob;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.Job.Jobs.GetTemplateOrdersJob;
import tdx.appen.namespace.NewTDXmobile.ScheduleManager.ScheduleJobManager;
import tdx.appen.namespace.data.DbAdapter;
import tdx.appen.namespace.location.GPSLocation;

/**
 * Activity that depends on state declared in its base class chain: sharedSettings, currentUser,
 * LicenseTypeLight, the sound and menu flags, Inloggad, TDXlogVersion, stringHelper and helpers
 * such as mainMenu, SendUpdates and makeImageToast are used here but not declared here. The class
 * adds localUser as a second user record that config-backed toggles keep in step with currentUser.
 */
public class ConfigurationActivity extends BaseActivity {
    /**
     * Log tag used when opening a photo from the path link fails.
     */
    private static final String TAG = "ConfigurationActivity";
    static int FILE_PICKER_RESTORE = 203457;
    static int FILE_PICKER_BACKUP = 203458;

    public int CurrentStatus;
    /**
     * Second UserItem, loaded from sharedSettings in onCreate. Toggle handlers write the same
     * value into it and into currentUser and save both, so both stored copies carry the latest
     * setting.
     */
    private UserItem localUser;

    /**
     * Calls mainMenu first, so the menu screen is requested before this activity is torn down;
     * super.onBackPressed then runs the framework's back handling and finish() closes this
     * activity.
     */
    @Override
    public void onBackPressed() {
        mainMenu();
        super.onBackPressed();
        finish();
    }

    /**
     * Lays out and wires the whole screen in one pass. The content view is set before
     * super.onCreate, so the views already exist while the base class's onCreate runs. Order
     * matters further down: the license check sets LicenseTypeLight, which the large if block
     * later reads to choose between wiring the order-list toggles and writing fixed defaults.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_configuration);

        super.onCreate(savedInstanceState);
        // Deserialises the stored local user with a fresh Gson. currentUser is not assigned in
        // this class, so it must already be populated when the lines below read it.
        localUser = UserItem.localUser(sharedSettings, new Gson());
        String Info = "";
        // LicenseType is dereferenced directly, so currentUser must carry a non-null license type.
        // equalsIgnoreCase means "light", "Light" and "LIGHT" all select the reduced screen.
        String LicenceType = currentUser.LicenseType;
        if (LicenceType.equalsIgnoreCase("LIGHT")) {
            // Sets the inherited flag that the if block further down reads to decide whether
            // order-list toggles get listeners or whether default order-list preferences are
            // written instead.
            LicenseTypeLight = true;
        	// Hides the push-data, order-list and scan sections for light licenses. GONE also
        	// removes their space, so the remaining sections close up instead of leaving gaps.
        	findViewById(R.id.llConfigPushData).setVisibility(View.GONE);
            findViewById(R.id.ConfigLLOrderList).setVisibility(View.GONE);
            findViewById(R.id.llConfigScan).setVisibility(View.GONE);
        }

        // Expandable header pattern reused for several sections below: the toggle's checked state
        // decides whether the content LinearLayout is visible, and the right-hand drawable
        // switches between an up arrow while open and a down arrow while closed.
        final ToggleButton tgBtnData = (ToggleButton) findViewById(R.id.tglBtnConfigData);
        tgBtnData.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The section is looked up on each click instead of being cached in a field; the
                // id must match the layout or the visibility calls below fail on null.
                LinearLayout llConfigData = (LinearLayout) findViewById(R.id.LLConfigData);

                if (tgBtnData.isChecked()) {
                    // setCompoundDrawablesWithIntrinsicBounds replaces all four drawables at once,
                    // so the left info icon must be passed again in both branches; only the right
                    // arrow changes. Passing null for top and bottom clears those positions.
                    tgBtnData.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(android.R.drawable.ic_dialog_info), null,
                            getResources().getDrawable(android.R.drawable.arrow_up_float), null);
                    llConfigData.setVisibility(View.VISIBLE);
                } else {
                    tgBtnData.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(android.R.drawable.ic_dialog_info), null,
                            getResources().getDrawable(android.R.drawable.arrow_down_float), null);
                    llConfigData.setVisibility(View.GONE);
                }
            }
        });

        // Info om enheten
        Info = getOsVersion() + " " + getOsName();
        ((TextView) findViewById(R.id.ConfigTvAndroid)).setText(Info);

        // Info is reused as a scratch string for every label. The user name fills the driver label
        // unconditionally, even when a separate driver name is shown below it.
        Info = currentUser.UserName;
        ((TextView) findViewById(R.id.ConfigTvDriver)).setText(Info);
        // The driver-name row becomes visible only when DriverName is non-null and has at least
        // one character; otherwise its visibility stays as the layout declares it.
        if ((currentUser.DriverName != null) && (currentUser.DriverName.length() > 0)) {
            ((LinearLayout) findViewById(R.id.ConfigLLDriverName)).setVisibility(View.VISIBLE);
            Info = currentUser.DriverName;
            ((TextView) findViewById(R.id.ConfigTvDriverName)).setText(Info);
        }

        // The vehicle id is shown as stored. The same VehicleId is what onRensaUtfordaClick passes
        // to the database purge.
        Info = currentUser.VehicleId;
        ((TextView) findViewById(R.id.ConfigTvFordon)).setText(Info);

        // The retention field starts from the OVRIGT/SPARA_UTF config value, the same item
        // onChangeUtfordaClick writes back. A ValueItem of 14, for example, shows as "14".
        // getConfigItem's result is used without a null check, so it must return an item for this
        // key pair, as it must for every pair read below.
        EditText etUtforda = (EditText) findViewById(R.id.ConfigEtUtforda);
        ConfigItem item = currentUser.getConfigItem("OVRIGT", "SPARA_UTF");
        etUtforda.setText(Integer.toString(item.ValueItem));
        // A locked item disables both the text field and its apply button, so the stored retention
        // cannot be edited from this screen.
        if (item.isLocked()) {
            etUtforda.setEnabled(false);
            findViewById(R.id.buttonChangeNrOfUtforda).setEnabled(false);
        }

        // Joins the app version and the raw license type with a space; an app version of 5.2 and a
        // LIGHT license give "5.2 LIGHT".
        Info = getAppVersion() + " " + currentUser.LicenseType;
        ((TextView) findViewById(R.id.ConfigTvVersion)).setText(Info);

        // TDXlogVersion comes from the base class and is shown without formatting.
        Info = TDXlogVersion;
        ((TextView) findViewById(R.id.ConfigTvTdxVersion)).setText(Info);

        // The build label is filled from the constant -1 converted to text, not from any runtime
        // value.
        Info = String.valueOf(-1);
        ((TextView) findViewById(R.id.ConfigTvBuild)).setText(Info);

        // When the GPS provider is already enabled, llConfigGPS is hidden; when it is off, the
        // section keeps its layout visibility. onActivateGPSClick opens the system location
        // settings.
        LocationManager locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
            ((LinearLayout)findViewById(R.id.llConfigGPS)).setVisibility(View.GONE);
        // This toggle controls LLGPS, the position details panel, which is distinct from
        // llConfigGPS above. It uses the same arrow pattern as the data section.
        final ToggleButton tglBtnConfigGPS = (ToggleButton) findViewById(R.id.tglBtnGPS);
        tglBtnConfigGPS.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                LinearLayout llConfigGPS = (LinearLayout) findViewById(R.id.LLGPS);
                if (tglBtnConfigGPS.isChecked()) {
                    tglBtnConfigGPS.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(android.R.drawable.ic_dialog_info), null,
                            getResources().getDrawable(android.R.drawable.arrow_up_float), null);
                    llConfigGPS.setVisibility(View.VISIBLE);

                    // Details are filled only when GPSLocation has a stored location; with none,
                    // the labels keep whatever text they had. getLocation is called again for each
                    // label, so each value comes from whatever it returns at that moment.
                    if (GPSLocation.getLocation() != null) {
                        ((TextView) findViewById(R.id.txtGPSPosition)).setText("Senaste position");
                        ((TextView) findViewById(R.id.txtGPSTime)).setText(stringHelper.getLocationTimeStamp(GPSLocation.getLocation(), currentUser.CurrentCompany, true));
                        ((TextView) findViewById(R.id.txtGPSLatitude)).setText("lat: " + stringHelper.getLocationLatitude(GPSLocation.getLocation()));
                        ((TextView) findViewById(R.id.txtGPSLongitude)).setText("lon: " + stringHelper.getLocationLongitude(GPSLocation.getLocation()));
                        ((TextView) findViewById(R.id.txtGPSSpeed)).setText("hastighet: " + stringHelper.getLocationSpeed(GPSLocation.getLocation()) + " km/h");
                        ((TextView) findViewById(R.id.txtGPSAccuracy)).setText("felmarginal: " + GPSLocation.getLocation().getAccuracy() + " m");
                    }

                    // The notification toggle is re-read from the bShowGpsNotification preference,
                    // default false, each time the panel opens. Its listener is set again on every
                    // open, but setOnClickListener replaces the previous listener, so handlers do
                    // not stack up.
                    final ToggleButton tgBtnGPSNotify = (ToggleButton) findViewById(R.id.tgBtnGPSNotify);
                    tgBtnGPSNotify.setChecked(sharedSettings.getBoolean("bShowGpsNotification", false));
                    tgBtnGPSNotify.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Writes the toggle's new state straight to preferences with a
                            // synchronous commit. No config item or user record is touched for
                            // this option.
                            SharedPreferences.Editor editor = sharedSettings.edit();
                            editor.putBoolean("bShowGpsNotification", tgBtnGPSNotify.isChecked()).commit();
                        }
                    });
                } else {
                    tglBtnConfigGPS.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(android.R.drawable.ic_dialog_info), null,
                            getResources().getDrawable(android.R.drawable.arrow_down_float), null);
                    llConfigGPS.setVisibility(View.GONE);
                }
            }
        });

        // Photo section header, with the same arrow pattern; opening it also builds the folder
        // link and its click handler.
        final ToggleButton tglBtnConfigPhoto = (ToggleButton) findViewById(R.id.tglBtnPhoto);
        tglBtnConfigPhoto.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Two layouts are shown and hidden together: the photo section and the row that
                // holds the folder path.
                LinearLayout llConfigPhoto = (LinearLayout) findViewById(R.id.LLPhoto);
                LinearLayout llConfigPhotoPath = (LinearLayout) findViewById(R.id.PhotoLLPath);

                if (tglBtnConfigPhoto.isChecked()) {
                    tglBtnConfigPhoto.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(android.R.drawable.ic_dialog_info), null,
                            getResources().getDrawable(android.R.drawable.arrow_up_float), null);
                    llConfigPhoto.setVisibility(View.VISIBLE);
                    llConfigPhotoPath.setVisibility(View.VISIBLE);
                    TextView tv = (TextView) findViewById(R.id.PhotoTvPath);
                    // The saved photo folder path, or the placeholder text when none is saved,
                    // becomes an HTML anchor whose target and visible text are both that path.
                    String sPath = sharedSettings.getString("PhotoPath", "Sökväg saknas...");
                    tv.setText(Html.fromHtml("<a href='" + sPath + "'>" + sPath + "</a>"));
                    // LinkMovementMethod lets the anchor in the TextView react to touches; the
                    // click listener set next supplies the folder and gallery handling.
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                    tv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The path is read again on click, so a path saved after the section
                            // was opened is the one used.
                            String sPath = sharedSettings.getString("PhotoPath", "Sökväg saknas...");
                            if (sPath != "Sökväg saknas...") {
                                try {
                                    File myDirectory = new File(sPath);
                                    // File.list returns null when the path is not a readable
                                    // directory. Both null and an empty listing fall back to
                                    // opening the general external image gallery and return early.
                                    String[] allFiles = myDirectory.list();
                                    if ((allFiles == null) || (allFiles.length <= 0)) {
                                        Intent i = new Intent(Intent.ACTION_VIEW, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                        startActivity(i);
                                        return;
                                    }
                                    String fn = sPath + allFiles[0];

                                    // Visa sista tagna bild i mappen
                                    String selection = MediaStore.MediaColumns.DISPLAY_NAME + " LIKE 'TDX_O%'";
                                    // Queries MediaStore for the ids of images whose display name
                                    // starts with TDX_O, newest DATE_TAKEN first, so the first row
                                    // is the most recently taken match. The filter uses the file
                                    // name only, not the folder listed above.
                                    Cursor allPictureInFolderCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                            new String[] { MediaStore.Images.Media._ID }, selection, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
                                    // moveToFirst returns false for an empty result, so a single
                                    // picture is opened only when the query yields at least one
                                    // row.
                                    if (allPictureInFolderCursor != null && allPictureInFolderCursor.moveToFirst()) {
                                        int count = allPictureInFolderCursor.getCount();
                                        int idx = allPictureInFolderCursor.getColumnIndex(MediaStore.Images.Media._ID);
                                        // The id is read before close(). An id of 42, for example,
                                        // is appended to the external images URI to form a URI
                                        // ending in /42, which the viewer intent opens.
                                        int imgId = allPictureInFolderCursor.getInt(idx); // _ID
                                        allPictureInFolderCursor.close();

                                        Intent myIntent1 = new Intent(Intent.ACTION_VIEW, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imgId + ""));
                                        startActivity(myIntent1);
                                        return;
                                    }
                                    // Reached when the query returned null or no rows; the cursor,
                                    // if any, is closed before falling back to the gallery.
                                    if (allPictureInFolderCursor != null) {
                                        allPictureInFolderCursor.close();
                                    }
                                    Intent i = new Intent("android.intent.action.VIEW", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                    startActivity(i);
                                } catch (Exception ex) {
                                    Log.e(TAG, "Kunde inte visa bilden", ex);
                                    makeImageToast(ConfigurationActivity.this, R.drawable.appen, "Kunde inte visa bilden", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    });
                } else {
                    tglBtnConfigPhoto.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(android.R.drawable.ic_dialog_info), null,
                            getResources().getDrawable(android.R.drawable.arrow_down_float), null);
                    llConfigPhoto.setVisibility(View.GONE);
                    llConfigPhotoPath.setVisibility(View.GONE);
                }
            }
        });

        // Starts the privacy policy screen using the application context.
        final View buttonGetPolicy = (View) findViewById(R.id.buttonGetPolicy);
        buttonGetPolicy.setOnClickListener(new OnClickListener() {
    		public void onClick(View v) {
    			Intent i = new Intent(getApplicationContext(), PrivacyPolicyActivity.class);
    			startActivity(i);
    		}
        });

        // Header for the order-detail options, using the same arrow and visibility pattern with
        // the preferences icon on the left.
        final ToggleButton tgBtnConfigOrderDetails = (ToggleButton) findViewById(R.id.tglBtnConfigDetails);
		tgBtnConfigOrderDetails.setOnClickListener(new OnClickListener() {

		    @Override
		    public void onClick(View v) {
		        LinearLayout llConfigOrderDetails = (LinearLayout) findViewById(R.id.llConfigOrderDetails);

		        if (tgBtnConfigOrderDetails.isChecked()) {
		        	tgBtnConfigOrderDetails.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(android.R.drawable.ic_menu_preferences), null, getResources().getDrawable(android.R.drawable.arrow_up_float), null);
		        	llConfigOrderDetails.setVisibility(View.VISIBLE);
		        } else
		        {
		        	tgBtnConfigOrderDetails.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(android.R.drawable.ic_menu_preferences), null, getResources().getDrawable(android.R.drawable.arrow_down_float), null);
		        	llConfigOrderDetails.setVisibility(View.GONE);
		        }
		    }
		});
	
        // Order-detail toggle pattern, repeated below with its own preference and ORDERDETALJ key:
        // a locked config item disables the toggle, and the checked state comes from ValueItem ==
        // 1, so any other value, such as 0 or 2, shows as off.
        final ToggleButton tgBtnOdLittera = (ToggleButton) findViewById(R.id.tgBtnOdLittera);
		ConfigItem configItemLitteraOd = currentUser.getConfigItem("ORDERDETALJ", "LITTRA");
        tgBtnOdLittera.setEnabled(!configItemLitteraOd.isLocked());
        tgBtnOdLittera.setChecked(configItemLitteraOd.ValueItem == 1);
		tgBtnOdLittera.setOnClickListener(new OnClickListener() {
			 @Override
			    public void onClick(View v) {
			      // Checked path: the preference is committed at once, then the value, which can
			      // only be 1 inside this branch, goes to both users. The same steps follow in the
			      // toggles below.
			      if (tgBtnOdLittera.isChecked()) {
			    	  SharedPreferences.Editor editor = sharedSettings.edit();
			    	  editor.putBoolean("ShowOdLittera", tgBtnOdLittera.isChecked()).commit();
                      int ovLittera = (tgBtnOdLittera.isChecked() ? 1 : 0);
                      // Updates localUser and currentUser with the same value and saves each, so
                      // the local copy and the active user stay in step; a new Gson is built for
                      // each save.
                      localUser.setConfigItemValue("ORDERDETALJ", "LITTRA", ovLittera);
                      UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                      currentUser.setConfigItemValue("ORDERDETALJ", "LITTRA", ovLittera);
                      UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
			      } else
			      {
			    	  // Unchecked path: false is staged on the editor, both users are saved with
			    	  // 0, and editor.commit() runs last, so here the preference is written after
			    	  // the user records instead of before them.
			    	  SharedPreferences.Editor editor = sharedSettings.edit();
			    	  editor.putBoolean("ShowOdLittera", false);
                      localUser.setConfigItemValue("ORDERDETALJ", "LITTRA", 0);
                      UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                      currentUser.setConfigItemValue("ORDERDETALJ", "LITTRA", 0);
                      UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
			    	  editor.commit();
			      }
			 }
        	});
	
        // ORDERDETALJ/ID option, stored as the ShowOdId preference; it is separate from the
        // order-list ORDERID option further down, which uses bShowID.
        final ToggleButton tgBtnOdID = (ToggleButton) findViewById(R.id.tgBtnOdID);
		ConfigItem configItemIDOd = currentUser.getConfigItem("ORDERDETALJ", "ID");
        tgBtnOdID.setEnabled(!configItemIDOd.isLocked());
        tgBtnOdID.setChecked(configItemIDOd.ValueItem == 1);
		tgBtnOdID.setOnClickListener(new OnClickListener() {
			 @Override
			    public void onClick(View v) {
			      if (tgBtnOdID.isChecked()) {
			    	  SharedPreferences.Editor editor = sharedSettings.edit();
			    	  editor.putBoolean("ShowOdId", tgBtnOdID.isChecked()).commit();
                      int ovId = (tgBtnOdID.isChecked() ? 1 : 0);
                      localUser.setConfigItemValue("ORDERDETALJ", "ID", ovId);
                      UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                      currentUser.setConfigItemValue("ORDERDETALJ", "ID", ovId);
                      UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
			      } else
			      {
			    	  SharedPreferences.Editor editor = sharedSettings.edit();
			    	  editor.putBoolean("ShowOdId", false);
                      localUser.setConfigItemValue("ORDERDETALJ", "ID", 0);
                      UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                      currentUser.setConfigItemValue("ORDERDETALJ", "ID", 0);
                      UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
			    	  editor.commit();
			      }
			 }
        	});
	
        // ORDERDETALJ/FRAKTSEDEL option, mirrored to ShowOdFraktsedel; the order-list FRAKTSEDEL
        // item further down uses a different preference, bShowFraktsedel.
        final ToggleButton tgBtnOdFS = (ToggleButton) findViewById(R.id.tgBtnOdFraktSedel);
		ConfigItem configItemOdFS = currentUser.getConfigItem("ORDERDETALJ", "FRAKTSEDEL");
        tgBtnOdFS.setEnabled(!configItemOdFS.isLocked());
        tgBtnOdFS.setChecked(configItemOdFS.ValueItem == 1);
		tgBtnOdFS.setOnClickListener(new OnClickListener() {
			 @Override
			    public void onClick(View v) {
			      if (tgBtnOdFS.isChecked()) {
			    	  SharedPreferences.Editor editor = sharedSettings.edit();
			    	  editor.putBoolean("ShowOdFraktsedel", tgBtnOdFS.isChecked()).commit();
                      int ovFS = (tgBtnOdFS.isChecked() ? 1 : 0);
                      localUser.setConfigItemValue("ORDERDETALJ", "FRAKTSEDEL", ovFS);
                      UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                      currentUser.setConfigItemValue("ORDERDETALJ", "FRAKTSEDEL", ovFS);
                      UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
			      } else
			      {
			    	  SharedPreferences.Editor editor = sharedSettings.edit();
			    	  editor.putBoolean("ShowOdFraktsedel", false);
                      localUser.setConfigItemValue("ORDERDETALJ", "FRAKTSEDEL", 0);
                      UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                      currentUser.setConfigItemValue("ORDERDETALJ", "FRAKTSEDEL", 0);
                      UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
			    	  editor.commit();
			      }
			 }
        	});
	
        // ORDERDETALJ/LASTNR option, mirrored to ShowOdLastNr; the order-list LASTNR item later is
        // independent and uses bShowLastNr.
        final ToggleButton tgBtnOdLnr = (ToggleButton) findViewById(R.id.tgBtnOdLastnr);
		ConfigItem configItemOdLnr = currentUser.getConfigItem("ORDERDETALJ", "LASTNR");
        tgBtnOdLnr.setEnabled(!configItemOdLnr.isLocked());
        tgBtnOdLnr.setChecked(configItemOdLnr.ValueItem == 1);
		tgBtnOdLnr.setOnClickListener(new OnClickListener() {
			 @Override
			    public void onClick(View v) {
			      if (tgBtnOdLnr.isChecked()) {
			    	  SharedPreferences.Editor editor = sharedSettings.edit();
			    	  editor.putBoolean("ShowOdLastNr", tgBtnOdLnr.isChecked()).commit();
			    	  int ovLnr = (tgBtnOdLnr.isChecked() ? 1: 0);

                      localUser.setConfigItemValue("ORDERDETALJ", "LASTNR", ovLnr);
                      UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                      currentUser.setConfigItemValue("ORDERDETALJ", "LASTNR", ovLnr);
                      UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
			      } else
			      {
			    	  SharedPreferences.Editor editor = sharedSettings.edit();
			    	  editor.putBoolean("ShowOdLastNr", false);
                      localUser.setConfigItemValue("ORDERDETALJ", "LASTNR", 0);
                      UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                      currentUser.setConfigItemValue("ORDERDETALJ", "LASTNR", 0);
                      UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
			    	  editor.commit();
			      }
			 }
        	});
	
        // ORDERDETALJ/ZON option, stored as ShowZonOd; the order-list ZON toggle uses
        // bShowZonList, so the two can differ.
        final ToggleButton tgBtnOdZon = (ToggleButton) findViewById(R.id.tgBtnOdZon);
		ConfigItem configItemZonOd = currentUser.getConfigItem("ORDERDETALJ", "ZON");
        tgBtnOdZon.setEnabled(!configItemZonOd.isLocked());
        tgBtnOdZon.setChecked(configItemZonOd.ValueItem == 1);
		tgBtnOdZon.setOnClickListener(new OnClickListener() {
			 @Override
			    public void onClick(View v) {
			      if (tgBtnOdZon.isChecked()) {
			    	  SharedPreferences.Editor editor = sharedSettings.edit();
			    	  editor.putBoolean("ShowZonOd", tgBtnOdZon.isChecked()).commit();
                      int ovZon = (tgBtnOdZon.isChecked() ? 1: 0);

                      localUser.setConfigItemValue("ORDERDETALJ", "ZON", ovZon);
                      UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                      currentUser.setConfigItemValue("ORDERDETALJ", "ZON", ovZon);
                      UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
			      } else
			      {
			    	  SharedPreferences.Editor editor = sharedSettings.edit();
			    	  editor.putBoolean("ShowZonOd", false);
                      localUser.setConfigItemValue("ORDERDETALJ", "ZON", 0);
                      UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                      currentUser.setConfigItemValue("ORDERDETALJ", "ZON", 0);
                      UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
			    	  editor.commit();
			      }
			 }
        	});
	
        // ORDERDETALJ/UTRUSTNING option, stored as ShowUtrOd and independent of the order-list
        // UTRUSTNING item.
        final ToggleButton tgBtnOdUtr = (ToggleButton) findViewById(R.id.tgBtnOdUtr);
		ConfigItem configItemUtrOd = currentUser.getConfigItem("ORDERDETALJ", "UTRUSTNING");
        tgBtnOdUtr.setEnabled(!configItemUtrOd.isLocked());
        tgBtnOdUtr.setChecked(configItemUtrOd.ValueItem == 1);
		tgBtnOdUtr.setOnClickListener(new OnClickListener() {
			 @Override
			    public void onClick(View v) {
			      if (tgBtnOdUtr.isChecked()) {
			    	  SharedPreferences.Editor editor = sharedSettings.edit();
			    	  editor.putBoolean("ShowUtrOd", tgBtnOdUtr.isChecked()).commit();
                      int localEnabled = (tgBtnOdUtr.isChecked() ? 1: 0);

                      localUser.setConfigItemValue("ORDERDETALJ", "UTRUSTNING", localEnabled);
                      UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                      currentUser.setConfigItemValue("ORDERDETALJ", "UTRUSTNING", localEnabled);
                      UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
			      } else
			      {
			    	  SharedPreferences.Editor editor = sharedSettings.edit();
			    	  editor.putBoolean("ShowUtrOd", false);
                      localUser.setConfigItemValue("ORDERDETALJ", "UTRUSTNING", 0);
                      UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                      currentUser.setConfigItemValue("ORDERDETALJ", "UTRUSTNING", 0);
                      UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
			    	  editor.commit();
			      }
			 }
        	});
	
        // ORDERDETALJ/REFERENS option, stored as ShowRefOd.
        final ToggleButton tgBtnOdRef = (ToggleButton) findViewById(R.id.tgBtnOdRef);
		ConfigItem configItemRefOd = currentUser.getConfigItem("ORDERDETALJ", "REFERENS");
        tgBtnOdRef.setEnabled(!configItemRefOd.isLocked());
        tgBtnOdRef.setChecked(configItemRefOd.ValueItem == 1);
		tgBtnOdRef.setOnClickListener(new OnClickListener() {
			 @Override
			    public void onClick(View v) {
			      if (tgBtnOdRef.isChecked()) {
			    	  SharedPreferences.Editor editor = sharedSettings.edit();
			    	  editor.putBoolean("ShowRefOd", tgBtnOdRef.isChecked()).commit();
                      int localEnabled = (tgBtnOdRef.isChecked() ? 1: 0);

                      localUser.setConfigItemValue("ORDERDETALJ", "REFERENS", localEnabled);
                      UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                      currentUser.setConfigItemValue("ORDERDETALJ", "REFERENS", localEnabled);
                      UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
			      } else
			      {
			    	  SharedPreferences.Editor editor = sharedSettings.edit();
			    	  editor.putBoolean("ShowRefOd", false);
                      localUser.setConfigItemValue("ORDERDETALJ", "REFERENS", 0);
                      UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                      currentUser.setConfigItemValue("ORDERDETALJ", "REFERENS", 0);
                      UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
			    	  editor.commit();
			      }
			 }
        	});
	
        // ORDERDETALJ/ORGNR option; here the preference key, ShowCustomerOrgNr, does not follow
        // the ShowOd prefix of its neighbours, so readers of that preference must use this exact
        // key.
        final ToggleButton tgBtnOdOrgNr = (ToggleButton) findViewById(R.id.tgBtnOdOrgNr);
		ConfigItem configItemOrgNrOd = currentUser.getConfigItem("ORDERDETALJ", "ORGNR");
        tgBtnOdOrgNr.setEnabled(!configItemOrgNrOd.isLocked());
        tgBtnOdOrgNr.setChecked(configItemOrgNrOd.ValueItem == 1);
		tgBtnOdOrgNr.setOnClickListener(new OnClickListener() {
			 @Override
			    public void onClick(View v) {
			      if (tgBtnOdOrgNr.isChecked()) {
			    	  SharedPreferences.Editor editor = sharedSettings.edit();
			    	  editor.putBoolean("ShowCustomerOrgNr", tgBtnOdOrgNr.isChecked()).commit();
                      int localEnabled = (tgBtnOdOrgNr.isChecked() ? 1: 0);

                      localUser.setConfigItemValue("ORDERDETALJ", "ORGNR", localEnabled);
                      UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                      currentUser.setConfigItemValue("ORDERDETALJ", "ORGNR", localEnabled);
                      UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
			      } else
			      {
			    	  SharedPreferences.Editor editor = sharedSettings.edit();
			    	  editor.putBoolean("ShowCustomerOrgNr", false);
                      localUser.setConfigItemValue("ORDERDETALJ", "ORGNR", 0);
                      UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                      currentUser.setConfigItemValue("ORDERDETALJ", "ORGNR", 0);
                      UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
			    	  editor.commit();
			      }
			 }
        	});
	
        // ORDERDETALJ/AO option, stored as ShowOdAO.
        final ToggleButton tgBtnOdAO = (ToggleButton) findViewById(R.id.tgBtnOdAO);
		ConfigItem configItemAOOd = currentUser.getConfigItem("ORDERDETALJ", "AO");
        tgBtnOdAO.setEnabled(!configItemAOOd.isLocked());
        tgBtnOdAO.setChecked(configItemAOOd.ValueItem == 1);
		tgBtnOdAO.setOnClickListener(new OnClickListener() {
			 @Override
			    public void onClick(View v) {
			      if (tgBtnOdAO.isChecked()) {
			    	  SharedPreferences.Editor editor = sharedSettings.edit();
			    	  editor.putBoolean("ShowOdAO", tgBtnOdAO.isChecked()).commit();
                      int localEnabled = (tgBtnOdAO.isChecked() ? 1: 0);

                      localUser.setConfigItemValue("ORDERDETALJ", "AO", localEnabled);
                      UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                      currentUser.setConfigItemValue("ORDERDETALJ", "AO", localEnabled);
                      UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
			      } else
			      {
			    	  SharedPreferences.Editor editor = sharedSettings.edit();
			    	  editor.putBoolean("ShowOdAO", false);
                      localUser.setConfigItemValue("ORDERDETALJ", "AO", 0);
                      UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                      currentUser.setConfigItemValue("ORDERDETALJ", "AO", 0);
                      UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
			    	  editor.commit();
			      }
			 }
        	});
	
        // ORDERDETALJ/SKRYMME option, stored as ShowOdSkrymme; the order-list SKRYMME item uses
        // bShowSkrymmeList.
        final ToggleButton tgBtnOdSkrymme = (ToggleButton) findViewById(R.id.tgBtnOdSkrymme);
		ConfigItem configItemSkrymmeOd = currentUser.getConfigItem("ORDERDETALJ", "SKRYMME");
        tgBtnOdSkrymme.setEnabled(!configItemSkrymmeOd.isLocked());
        tgBtnOdSkrymme.setChecked(configItemSkrymmeOd.ValueItem == 1);
		tgBtnOdSkrymme.setOnClickListener(new OnClickListener() {
			 @Override
			    public void onClick(View v) {
			      if (tgBtnOdSkrymme.isChecked()) {
			    	  SharedPreferences.Editor editor = sharedSettings.edit();
			    	  editor.putBoolean("ShowOdSkrymme", tgBtnOdSkrymme.isChecked()).commit();
                      int localEnabled = (tgBtnOdSkrymme.isChecked() ? 1: 0);

                      localUser.setConfigItemValue("ORDERDETALJ", "SKRYMME", localEnabled);
                      UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                      currentUser.setConfigItemValue("ORDERDETALJ", "SKRYMME", localEnabled);
                      UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
			      } else
			      {
			    	  SharedPreferences.Editor editor = sharedSettings.edit();
			    	  editor.putBoolean("ShowOdSkrymme", false);
                      localUser.setConfigItemValue("ORDERDETALJ", "SKRYMME", 0);
                      UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                      currentUser.setConfigItemValue("ORDERDETALJ", "SKRYMME", 0);
                      UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
			    	  editor.commit();
			      }
			 }
        	});
	
        // Header for the OVRIGT section, with the same arrow and visibility pattern.
        final ToggleButton tgBtnConfigOvrigt = (ToggleButton) findViewById(R.id.tglBtnConfigOvrigt);
        tgBtnConfigOvrigt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                LinearLayout llConfigOvrigt = (LinearLayout) findViewById(R.id.llConfigOvrigt);

                if (tgBtnConfigOvrigt.isChecked()) {
                    tgBtnConfigOvrigt.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(android.R.drawable.ic_menu_preferences), null,
                            getResources().getDrawable(android.R.drawable.arrow_up_float), null);
                    llConfigOvrigt.setVisibility(View.VISIBLE);
                } else {
                    tgBtnConfigOvrigt.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(android.R.drawable.ic_menu_preferences), null,
                            getResources().getDrawable(android.R.drawable.arrow_down_float), null);
                    llConfigOvrigt.setVisibility(View.GONE);
                }
            }
        });

        // Full license: the order-list header and its option toggles get their initial state and
        // listeners. Light license: the else branch writes fixed order-list preferences instead,
        // and the toggles in this block keep their layout defaults without listeners.
        if (!LicenseTypeLight) {
            // Header for the order-list options; for light licenses the surrounding
            // ConfigLLOrderList was hidden above.
            final ToggleButton tgBtnConfigOrderList = (ToggleButton) findViewById(R.id.tglBtnConfigOrderList);
            tgBtnConfigOrderList.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    LinearLayout llConfigOrderList = (LinearLayout) findViewById(R.id.llConfigOrderList);

                    if (tgBtnConfigOrderList.isChecked()) {
                        tgBtnConfigOrderList.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(android.R.drawable.ic_menu_preferences), null,
                            getResources().getDrawable(android.R.drawable.arrow_up_float), null);
                        llConfigOrderList.setVisibility(View.VISIBLE);
                    } else {
                        tgBtnConfigOrderList.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(android.R.drawable.ic_menu_preferences), null,
                                getResources().getDrawable(android.R.drawable.arrow_down_float), null);
                        llConfigOrderList.setVisibility(View.GONE);
                    }
                }
            });

            // Order-list toggles follow the order-detail pattern but use the ORDERLISTA section
            // and mostly bShow-prefixed preference keys. TID maps to bShowTid, which the
            // light-license branch also sets to true.
            final ToggleButton tgBtnTid = (ToggleButton) findViewById(R.id.tgBtnTid);
    		ConfigItem configItem = currentUser.getConfigItem("ORDERLISTA", "TID");
            tgBtnTid.setEnabled(!configItem.isLocked());
            tgBtnTid.setChecked(configItem.ValueItem == 1);
    		tgBtnTid.setOnClickListener(new OnClickListener() {
    			 @Override
                 public void onClick(View v) {
    			      if (tgBtnTid.isChecked()) {
    			    	  SharedPreferences.Editor editor = sharedSettings.edit();
    			    	  editor.putBoolean("bShowTid", tgBtnTid.isChecked()).commit();
                          int localEnabled = (tgBtnTid.isChecked() ? 1: 0);

                          localUser.setConfigItemValue("ORDERLISTA", "TID", localEnabled);
                          UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                          currentUser.setConfigItemValue("ORDERLISTA", "TID", localEnabled);
                          UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
    			      } else
    			      {
    			    	  SharedPreferences.Editor editor = sharedSettings.edit();
    			    	  editor.putBoolean("bShowTid", false);
                          localUser.setConfigItemValue("ORDERLISTA", "TID", 0);
                          UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                          currentUser.setConfigItemValue("ORDERLISTA", "TID", 0);
                          UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
    			    	  editor.commit();
    			      }
    			 }
            	});

            // ORDERLISTA/LOTID maps to bShowLoTid. That key is not among those the light-license
            // branch writes, so for light users it keeps whatever was stored before.
            final ToggleButton tgBtnLoTid = (ToggleButton) findViewById(R.id.tgBtnLoTid);
    		ConfigItem configItemLoTid = currentUser.getConfigItem("ORDERLISTA", "LOTID");
            tgBtnLoTid.setEnabled(!configItemLoTid.isLocked());
            tgBtnLoTid.setChecked(configItemLoTid.ValueItem == 1);
            tgBtnLoTid.setOnClickListener(new OnClickListener() {
    			 @Override
    			    public void onClick(View v) {
    			      if (tgBtnLoTid.isChecked()) {
    			    	  SharedPreferences.Editor editor = sharedSettings.edit();
    			    	  editor.putBoolean("bShowLoTid", tgBtnLoTid.isChecked()).commit();
                          int localEnabled = (tgBtnLoTid.isChecked() ? 1: 0);

                          localUser.setConfigItemValue("ORDERLISTA", "LOTID", localEnabled);
                          UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                          currentUser.setConfigItemValue("ORDERLISTA", "LOTID", localEnabled);
                          UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
    			      } else
    			      {
    			    	  SharedPreferences.Editor editor = sharedSettings.edit();
    			    	  editor.putBoolean("bShowLoTid", false);
                          localUser.setConfigItemValue("ORDERLISTA", "LOTID", 0);
                          UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                          currentUser.setConfigItemValue("ORDERLISTA", "LOTID", 0);
                          UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
    			    	  editor.commit();
    			      }
    			 }
            	});

            // ORDERLISTA/KUND maps to bShowKund; the light-license branch sets the same key to
            // true.
            final ToggleButton tgBtnKund = (ToggleButton) findViewById(R.id.tgBtnKund);
    		ConfigItem configItemKund = currentUser.getConfigItem("ORDERLISTA", "KUND");
            tgBtnKund.setEnabled(!configItemKund.isLocked());
            tgBtnKund.setChecked(configItemKund.ValueItem == 1);
    		tgBtnKund.setOnClickListener(new OnClickListener() {
    			 @Override
    			    public void onClick(View v) {
    			      if (tgBtnKund.isChecked()) {
    			    	  SharedPreferences.Editor editor = sharedSettings.edit();
    			    	  editor.putBoolean("bShowKund", tgBtnKund.isChecked()).commit();
                          int localEnabled = (tgBtnKund.isChecked() ? 1: 0);

                          localUser.setConfigItemValue("ORDERLISTA", "KUND", localEnabled);
                          UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                          currentUser.setConfigItemValue("ORDERLISTA", "KUND", localEnabled);
                          UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
    			      } else
    			      {
    			    	  SharedPreferences.Editor editor = sharedSettings.edit();
    			    	  editor.putBoolean("bShowKund", false);
                          localUser.setConfigItemValue("ORDERLISTA", "KUND", 0);
                          UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                          currentUser.setConfigItemValue("ORDERLISTA", "KUND", 0);
                          UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
    			    	  editor.commit();
    			      }
    			 }
            	});

            // ORDERLISTA/FRAN maps to bShowFran.
            final ToggleButton tgBtnFran = (ToggleButton) findViewById(R.id.tgBtnFran);
    		ConfigItem configItemFran = currentUser.getConfigItem("ORDERLISTA", "FRAN");
            tgBtnFran.setEnabled(!configItemFran.isLocked());
            tgBtnFran.setChecked(configItemFran.ValueItem == 1);
    		tgBtnFran.setOnClickListener(new OnClickListener() {
    			 @Override
    			    public void onClick(View v) {
    			      if (tgBtnFran.isChecked()) {
    			    	  SharedPreferences.Editor editor = sharedSettings.edit();
    			    	  editor.putBoolean("bShowFran", tgBtnFran.isChecked()).commit();
                          int localEnabled = (tgBtnFran.isChecked() ? 1: 0);

                          localUser.setConfigItemValue("ORDERLISTA", "FRAN", localEnabled);
                          UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                          currentUser.setConfigItemValue("ORDERLISTA", "FRAN", localEnabled);
                          UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
    			      } else
    			      {
    			    	  SharedPreferences.Editor editor = sharedSettings.edit();
    			    	  editor.putBoolean("bShowFran", false);
                          localUser.setConfigItemValue("ORDERLISTA", "FRAN", 0);
                          UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                          currentUser.setConfigItemValue("ORDERLISTA", "FRAN", 0);
                          UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
    			    	  editor.commit();
    			      }
    			 }
            	});

            // ORDERLISTA/LITTRA maps to bShowLittera; this is a separate item from
            // ORDERDETALJ/LITTRA above even though the config key matches.
            final ToggleButton tgBtnLittera = (ToggleButton) findViewById(R.id.tgBtnLittera);
    		ConfigItem configItemLittera = currentUser.getConfigItem("ORDERLISTA", "LITTRA");
            tgBtnLittera.setEnabled(!configItemLittera.isLocked());
            tgBtnLittera.setChecked(configItemLittera.ValueItem == 1);
    		tgBtnLittera.setOnClickListener(new OnClickListener() {
    			 @Override
    			    public void onClick(View v) {
    			      if (tgBtnLittera.isChecked()) {
    			    	  SharedPreferences.Editor editor = sharedSettings.edit();
    			    	  editor.putBoolean("bShowLittera", tgBtnLittera.isChecked()).commit();
                          int localEnabled = (tgBtnLittera.isChecked() ? 1: 0);

                          localUser.setConfigItemValue("ORDERLISTA", "LITTRA", localEnabled);
                          UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                          currentUser.setConfigItemValue("ORDERLISTA", "LITTRA", localEnabled);
                          UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
    			      } else
    			      {
    			    	  SharedPreferences.Editor editor = sharedSettings.edit();
    			    	  editor.putBoolean("bShowLittera", false);
                          localUser.setConfigItemValue("ORDERLISTA", "LITTRA", 0);
                          UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                          currentUser.setConfigItemValue("ORDERLISTA", "LITTRA", 0);
                          UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
    			    	  editor.commit();
    			      }
    			 }
            	});

            // ORDERLISTA/TILL maps to bShowTill.
            final ToggleButton tgBtnTill = (ToggleButton) findViewById(R.id.tgBtnTill);
    		ConfigItem configItemTill = currentUser.getConfigItem("ORDERLISTA", "TILL");
            tgBtnTill.setEnabled(!configItemTill.isLocked());
            tgBtnTill.setChecked(configItemTill.ValueItem == 1);
    		tgBtnTill.setOnClickListener(new OnClickListener() {
    			 @Override
    			    public void onClick(View v) {
    			      if (tgBtnTill.isChecked()) {
    			    	  SharedPreferences.Editor editor = sharedSettings.edit();
    			    	  editor.putBoolean("bShowTill", tgBtnTill.isChecked()).commit();
                          int localEnabled = (tgBtnTill.isChecked() ? 1: 0);

                          localUser.setConfigItemValue("ORDERLISTA", "TILL", localEnabled);
                          UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                          currentUser.setConfigItemValue("ORDERLISTA", "TILL", localEnabled);
                          UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
    			      } else
    			      {
    			    	  SharedPreferences.Editor editor = sharedSettings.edit();
    			    	  editor.putBoolean("bShowTill", false);
                          localUser.setConfigItemValue("ORDERLISTA", "TILL", 0);
                          UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                          currentUser.setConfigItemValue("ORDERLISTA", "TILL", 0);
                          UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
    			    	  editor.commit();
    			      }
    			 }
            	});

            // ORDERLISTA/UPPDRAG maps to bShowUppd.
            final ToggleButton tgBtnUppd = (ToggleButton) findViewById(R.id.tgBtnUppdrag);
    		ConfigItem configItemUppd = currentUser.getConfigItem("ORDERLISTA", "UPPDRAG");
            tgBtnUppd.setEnabled(!configItemUppd.isLocked());
            tgBtnUppd.setChecked(configItemUppd.ValueItem == 1);
    		tgBtnUppd.setOnClickListener(new OnClickListener() {
    			 @Override
    			    public void onClick(View v) {
    			      if (tgBtnUppd.isChecked()) {
    			    	  SharedPreferences.Editor editor = sharedSettings.edit();
    			    	  editor.putBoolean("bShowUppd", tgBtnUppd.isChecked()).commit();
                          int localEnabled = (tgBtnUppd.isChecked() ? 1: 0);

                          localUser.setConfigItemValue("ORDERLISTA", "UPPDRAG", localEnabled);
                          UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                          currentUser.setConfigItemValue("ORDERLISTA", "UPPDRAG", localEnabled);
                          UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
    			      } else
    			      {
    			    	  SharedPreferences.Editor editor = sharedSettings.edit();
    			    	  editor.putBoolean("bShowUppd", false);
                          localUser.setConfigItemValue("ORDERLISTA", "UPPDRAG", 0);
                          UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                          currentUser.setConfigItemValue("ORDERLISTA", "UPPDRAG", 0);
                          UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
    			    	  editor.commit();
    			      }
    			 }
            	});

            // ORDERLISTA/ANTAL_RADER maps to bShowAntR.
            final ToggleButton tgBtnAntRader = (ToggleButton) findViewById(R.id.tgBtnAntRader);
    		ConfigItem configItemAntRader = currentUser.getConfigItem("ORDERLISTA", "ANTAL_RADER");
            tgBtnAntRader.setEnabled(!configItemAntRader.isLocked());
            tgBtnAntRader.setChecked(configItemAntRader.ValueItem == 1);
    		tgBtnAntRader.setOnClickListener(new OnClickListener() {
    			 @Override
    			    public void onClick(View v) {
    			      if (tgBtnAntRader.isChecked()) {
    			    	  SharedPreferences.Editor editor = sharedSettings.edit();
    			    	  editor.putBoolean("bShowAntR", tgBtnAntRader.isChecked()).commit();
                          int localEnabled = (tgBtnAntRader.isChecked() ? 1: 0);

                          localUser.setConfigItemValue("ORDERLISTA", "ANTAL_RADER", localEnabled);
                          UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                          currentUser.setConfigItemValue("ORDERLISTA", "ANTAL_RADER", localEnabled);
                          UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
    			      } else
    			      {
    			    	  SharedPreferences.Editor editor = sharedSettings.edit();
    			    	  editor.putBoolean("bShowAntR", false);
                          localUser.setConfigItemValue("ORDERLISTA", "ANTAL_RADER", 0);
                          UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                          currentUser.setConfigItemValue("ORDERLISTA", "ANTAL_RADER", 0);
                          UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
    			    	  editor.commit();
    			      }
    			 }
            	});

            // ORDERLISTA/MANGD maps to bShowMangd.
            final ToggleButton tgBtnMangd = (ToggleButton) findViewById(R.id.tgBtnMangd);
    		ConfigItem configItemMangd = currentUser.getConfigItem("ORDERLISTA", "MANGD");
            tgBtnMangd.setEnabled(!configItemMangd.isLocked());
            tgBtnMangd.setChecked(configItemMangd.ValueItem == 1);
    		tgBtnMangd.setOnClickListener(new OnClickListener() {
    			 @Override
    			    public void onClick(View v) {
    			      if (tgBtnMangd.isChecked()) {
    			    	  SharedPreferences.Editor editor = sharedSettings.edit();
    			    	  editor.putBoolean("bShowMangd", tgBtnMangd.isChecked()).commit();
                          int localEnabled = (tgBtnMangd.isChecked() ? 1: 0);

                          localUser.setConfigItemValue("ORDERLISTA", "MANGD", localEnabled);
                          UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                          currentUser.setConfigItemValue("ORDERLISTA", "MANGD", localEnabled);
                          UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
    			      } else
    			      {
    			    	  SharedPreferences.Editor editor = sharedSettings.edit();
    			    	  editor.putBoolean("bShowMangd", false);
                          localUser.setConfigItemValue("ORDERLISTA", "MANGD", 0);
                          UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                          currentUser.setConfigItemValue("ORDERLISTA", "MANGD", 0);
                          UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
    			    	  editor.commit();
    			      }
    			 }
            	});

            // ORDERLISTA/UTRUSTNING maps to bShowUtr, distinct from the order-detail ShowUtrOd.
            final ToggleButton tgBtnUtr = (ToggleButton) findViewById(R.id.tgBtnUtr);
    		ConfigItem configItemUtrustning = currentUser.getConfigItem("ORDERLISTA", "UTRUSTNING");
            tgBtnUtr.setEnabled(!configItemUtrustning.isLocked());
            tgBtnUtr.setChecked(configItemUtrustning.ValueItem == 1);
    		tgBtnUtr.setOnClickListener(new OnClickListener() {
    			 @Override
    			    public void onClick(View v) {
    			      if (tgBtnUtr.isChecked()) {
    			    	  SharedPreferences.Editor editor = sharedSettings.edit();
    			    	  editor.putBoolean("bShowUtr", tgBtnUtr.isChecked()).commit();
                          int localEnabled = (tgBtnUtr.isChecked() ? 1: 0);

                          localUser.setConfigItemValue("ORDERLISTA", "UTRUSTNING", localEnabled);
                          UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                          currentUser.setConfigItemValue("ORDERLISTA", "UTRUSTNING", localEnabled);
                          UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
    			      } else
    			      {
    			    	  SharedPreferences.Editor editor = sharedSettings.edit();
    			    	  editor.putBoolean("bShowUtr", false);
                          localUser.setConfigItemValue("ORDERLISTA", "UTRUSTNING", 0);
                          UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                          currentUser.setConfigItemValue("ORDERLISTA", "UTRUSTNING", 0);
                          UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
    			    	  editor.commit();
    			      }
    			 }
            	});

            // ORDERLISTA/INNEHALL maps to bShowInneh.
            final ToggleButton tgBtnInneh = (ToggleButton) findViewById(R.id.tgBtnInneh);
    		ConfigItem configItemInnehall = currentUser.getConfigItem("ORDERLISTA", "INNEHALL");
            tgBtnInneh.setEnabled(!configItemInnehall.isLocked());
            tgBtnInneh.setChecked(configItemInnehall.ValueItem == 1);
    		tgBtnInneh.setOnClickListener(new OnClickListener() {
    			 @Override
    			    public void onClick(View v) {
    			      if (tgBtnInneh.isChecked()) {
    			    	  SharedPreferences.Editor editor = sharedSettings.edit();
    			    	  editor.putBoolean("bShowInneh", tgBtnInneh.isChecked()).commit();
                          int localEnabled = (tgBtnInneh.isChecked() ? 1: 0);

                          localUser.setConfigItemValue("ORDERLISTA", "INNEHALL", localEnabled);
                          UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                          currentUser.setConfigItemValue("ORDERLISTA", "INNEHALL", localEnabled);
                          UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
    			      } else
    			      {
    			    	  SharedPreferences.Editor editor = sharedSettings.edit();
    			    	  editor.putBoolean("bShowInneh", false);
                          localUser.setConfigItemValue("ORDERLISTA", "INNEHALL", 0);
                          UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                          currentUser.setConfigItemValue("ORDERLISTA", "INNEHALL", 0);
                          UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
    			    	  editor.commit();
    			      }
    			 }
            	});

            // ORDERLISTA/ORDERNR maps to bShowOrderNr.
            final ToggleButton tgBtnOrderNr = (ToggleButton) findViewById(R.id.tgBtnOrdernr);
    		ConfigItem configItemOrderNr = currentUser.getConfigItem("ORDERLISTA", "ORDERNR");
            tgBtnOrderNr.setEnabled(!configItemOrderNr.isLocked());
            tgBtnOrderNr.setChecked(configItemOrderNr.ValueItem == 1);
    		tgBtnOrderNr.setOnClickListener(new OnClickListener() {
    			 @Override
    			    public void onClick(View v) {
    			      if (tgBtnOrderNr.isChecked()) {
    			    	  SharedPreferences.Editor editor = sharedSettings.edit();
    			    	  editor.putBoolean("bShowOrderNr", tgBtnOrderNr.isChecked()).commit();
                          int localEnabled = (tgBtnOrderNr.isChecked() ? 1: 0);

                          localUser.setConfigItemValue("ORDERLISTA", "ORDERNR", localEnabled);
                          UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                          currentUser.setConfigItemValue("ORDERLISTA", "ORDERNR", localEnabled);
                          UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
    			      } else
    			      {
    			    	  SharedPreferences.Editor editor = sharedSettings.edit();
    			    	  editor.putBoolean("bShowOrderNr", false);
                          localUser.setConfigItemValue("ORDERLISTA", "ORDERNR", 0);
                          UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                          currentUser.setConfigItemValue("ORDERLISTA", "ORDERNR", 0);
                          UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
    			    	  editor.commit();
    			      }
    			 }
            	});

            // ORDERLISTA/ORDERID maps to bShowID; the light branch does not write this key.
            final ToggleButton tgBtnOrderId = (ToggleButton) findViewById(R.id.tgBtnOrderId);
    		ConfigItem configItemOrderId = currentUser.getConfigItem("ORDERLISTA", "ORDERID");
            tgBtnOrderId.setEnabled(!configItemOrderId.isLocked());
            tgBtnOrderId.setChecked(configItemOrderId.ValueItem == 1);
    		tgBtnOrderId.setOnClickListener(new OnClickListener() {
    			 @Override
    			    public void onClick(View v) {
    			      if (tgBtnOrderId.isChecked()) {
    			    	  SharedPreferences.Editor editor = sharedSettings.edit();
    			    	  editor.putBoolean("bShowID", tgBtnOrderId.isChecked()).commit();
                          int localEnabled = (tgBtnOrderId.isChecked() ? 1: 0);

                          localUser.setConfigItemValue("ORDERLISTA", "ORDERID", localEnabled);
                          UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                          currentUser.setConfigItemValue("ORDERLISTA", "ORDERID", localEnabled);
                          UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
    			      } else
    			      {
    			    	  SharedPreferences.Editor editor = sharedSettings.edit();
    			    	  editor.putBoolean("bShowID", false);
                          localUser.setConfigItemValue("ORDERLISTA", "ORDERID", 0);
                          UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                          currentUser.setConfigItemValue("ORDERLISTA", "ORDERID", 0);
                          UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
    			    	  editor.commit();
    			      }
    			 }
            	});

            // ORDERLISTA/FRAKTSEDEL maps to bShowFraktsedel; not written by the light branch.
            final ToggleButton tgBtnFraktsedel = (ToggleButton) findViewById(R.id.tgBtnFraktsedel);
    		ConfigItem configItemFraktsedel = currentUser.getConfigItem("ORDERLISTA", "FRAKTSEDEL");
            tgBtnFraktsedel.setEnabled(!configItemFraktsedel.isLocked());
            tgBtnFraktsedel.setChecked(configItemFraktsedel.ValueItem == 1);
    		tgBtnFraktsedel.setOnClickListener(new OnClickListener() {
    			 @Override
    			    public void onClick(View v) {
    			      if (tgBtnFraktsedel.isChecked()) {
    			    	  SharedPreferences.Editor editor = sharedSettings.edit();
    			    	  editor.putBoolean("bShowFraktsedel", tgBtnFraktsedel.isChecked()).commit();
                          int localEnabled = (tgBtnFraktsedel.isChecked() ? 1: 0);

                          localUser.setConfigItemValue("ORDERLISTA", "FRAKTSEDEL", localEnabled);
                          UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                          currentUser.setConfigItemValue("ORDERLISTA", "FRAKTSEDEL", localEnabled);
                          UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
    			      } else
    			      {
    			    	  SharedPreferences.Editor editor = sharedSettings.edit();
    			    	  editor.putBoolean("bShowFraktsedel", false);
                          localUser.setConfigItemValue("ORDERLISTA", "FRAKTSEDEL", 0);
                          UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                          currentUser.setConfigItemValue("ORDERLISTA", "FRAKTSEDEL", 0);
                          UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
    			    	  editor.commit();
    			      }
    			 }
            	});

            // ORDERLISTA/LASTNR maps to bShowLastNr; not written by the light branch.
            final ToggleButton tgBtnLastNr = (ToggleButton) findViewById(R.id.tgBtnLastNr);
            ConfigItem configItem23 = currentUser.getConfigItem("ORDERLISTA", "LASTNR");
            tgBtnLastNr.setEnabled(!configItem23.isLocked());
            tgBtnLastNr.setChecked(configItem23.ValueItem == 1);
    		tgBtnLastNr.setOnClickListener(new OnClickListener() {
    			 @Override
    			    public void onClick(View v) {
    			      if (tgBtnLastNr.isChecked()) {
    			    	  SharedPreferences.Editor editor = sharedSettings.edit();
    			    	  editor.putBoolean("bShowLastNr", tgBtnLastNr.isChecked()).commit();
                          int localEnabled = (tgBtnLastNr.isChecked() ? 1: 0);

                          localUser.setConfigItemValue("ORDERLISTA", "LASTNR", localEnabled);
                          UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                          currentUser.setConfigItemValue("ORDERLISTA", "LASTNR", localEnabled);
                          UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
    			      } else
    			      {
    			    	  SharedPreferences.Editor editor = sharedSettings.edit();
    			    	  editor.putBoolean("bShowLastNr", false);
                          localUser.setConfigItemValue("ORDERLISTA", "LASTNR", 0);
                          UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                          currentUser.setConfigItemValue("ORDERLISTA", "LASTNR", 0);
                          UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
    			    	  editor.commit();
    			      }
    			 }
            	});

            // ORDERLISTA/FORDONSTYP maps to bShowFordonstyp.
            final ToggleButton tgBtnFordonstyp = (ToggleButton) findViewById(R.id.tgBtnFordonstyp);
            ConfigItem confFT = currentUser.getConfigItem("ORDERLISTA", "FORDONSTYP");
            tgBtnFordonstyp.setEnabled(!confFT.isLocked());
            tgBtnFordonstyp.setChecked(confFT.ValueItem == 1);
    		tgBtnFordonstyp.setOnClickListener(new OnClickListener() {
    			 @Override
    			    public void onClick(View v) {
    			      if (tgBtnFordonstyp.isChecked()) {
    			    	  SharedPreferences.Editor editor = sharedSettings.edit();
    			    	  editor.putBoolean("bShowFordonstyp", tgBtnFordonstyp.isChecked()).commit();
                          int localEnabled = (tgBtnFordonstyp.isChecked() ? 1: 0);

                          localUser.setConfigItemValue("ORDERLISTA", "FORDONSTYP", localEnabled);
                          UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                          currentUser.setConfigItemValue("ORDERLISTA", "FORDONSTYP", localEnabled);
                          UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
    			      } else
    			      {
    			    	  SharedPreferences.Editor editor = sharedSettings.edit();
    			    	  editor.putBoolean("bShowFordonstyp", false);
                          localUser.setConfigItemValue("ORDERLISTA", "FORDONSTYP", 0);
                          UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                          currentUser.setConfigItemValue("ORDERLISTA", "FORDONSTYP", 0);
                          UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
    			    	  editor.commit();
    			      }
    			 }
            	});

            // ORDERLISTA/REFERENS maps to bShowReferens.
            final ToggleButton tgBtnReferens = (ToggleButton) findViewById(R.id.tgBtnReferens);
    		ConfigItem conBtnReferens = currentUser.getConfigItem("ORDERLISTA", "REFERENS");
            tgBtnReferens.setEnabled(!conBtnReferens.isLocked());
            tgBtnReferens.setChecked(conBtnReferens.ValueItem == 1);
    		tgBtnReferens.setOnClickListener(new OnClickListener() {
    			 @Override
    			    public void onClick(View v) {
    			      if (tgBtnReferens.isChecked()) {
    			    	  SharedPreferences.Editor editor = sharedSettings.edit();
    			    	  editor.putBoolean("bShowReferens", tgBtnReferens.isChecked()).commit();
                          int localEnabled = (tgBtnReferens.isChecked() ? 1: 0);

                          localUser.setConfigItemValue("ORDERLISTA", "REFERENS", localEnabled);
                          UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                          currentUser.setConfigItemValue("ORDERLISTA", "REFERENS", localEnabled);
                          UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
    			      } else
    			      {
    			    	  SharedPreferences.Editor editor = sharedSettings.edit();
    			    	  editor.putBoolean("bShowReferens", false);
                          localUser.setConfigItemValue("ORDERLISTA", "REFERENS", 0);
                          UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                          currentUser.setConfigItemValue("ORDERLISTA", "REFERENS", 0);
                          UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
    			    	  editor.commit();
    			      }
    			 }
            	});

            // This toggle uses the OVRIGT section rather than ORDERLISTA: item POPUP, mirrored to
            // ShowScanInst. It is wired only for full licenses, because it sits inside the license
            // check.
            final ToggleButton tgBtnScanInst = (ToggleButton) findViewById(R.id.tgBtnScan);

            ConfigItem scInst = currentUser.getConfigItem("OVRIGT", "POPUP");
            tgBtnScanInst.setEnabled(!scInst.isLocked());
            tgBtnScanInst.setChecked(scInst.ValueItem == 1);

            tgBtnScanInst.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tgBtnScanInst.isChecked()) {
                        SharedPreferences.Editor editor = sharedSettings.edit();
                        editor.putBoolean("ShowScanInst", tgBtnScanInst.isChecked()).commit();
                        int localEnabled = (tgBtnScanInst.isChecked() ? 1 : 0);
                        localUser.setConfigItemValue("OVRIGT", "POPUP", localEnabled);
                        UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                        currentUser.setConfigItemValue("OVRIGT", "POPUP", localEnabled);
                        UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
                    } else {
                        SharedPreferences.Editor editor = sharedSettings.edit();
                        editor.putBoolean("ShowScanInst", false);
                        localUser.setConfigItemValue("OVRIGT", "POPUP", 0);
                        UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                        currentUser.setConfigItemValue("OVRIGT", "POPUP", 0);
                        UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
                        editor.commit();
                    }
                }
            });

            // OVRIGT/KAMERA, mirrored to the ScanUse preference; same locking, initial state and
            // two-path save as the toggles above.
            final ToggleButton tgBtnScanUse = (ToggleButton) findViewById(R.id.tgBtnScanUse);

            ConfigItem sc = currentUser.getConfigItem("OVRIGT", "KAMERA");
            tgBtnScanUse.setEnabled(!sc.isLocked());
            tgBtnScanUse.setChecked(sc.ValueItem == 1);

            tgBtnScanUse.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tgBtnScanUse.isChecked()) {
                        SharedPreferences.Editor editor = sharedSettings.edit();
                        editor.putBoolean("ScanUse", tgBtnScanUse.isChecked()).commit();
                        int localEnabled = (tgBtnScanUse.isChecked() ? 1 : 0);
                        localUser.setConfigItemValue("OVRIGT", "KAMERA", localEnabled);
                        UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                        currentUser.setConfigItemValue("OVRIGT", "KAMERA", localEnabled);
                        UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
                    } else {
                        SharedPreferences.Editor editor = sharedSettings.edit();
                        editor.putBoolean("ScanUse", false);
                        localUser.setConfigItemValue("OVRIGT", "KAMERA", 0);
                        UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                        currentUser.setConfigItemValue("OVRIGT", "KAMERA", 0);
                        UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
                        editor.commit();
                    }
                }
            });

            // Uses the HANDLER section, item HISTORIK, mirrored to the LevKvittoUse preference.
            final ToggleButton tgBtnLevEpost = (ToggleButton) findViewById(R.id.tgBtnLevKvitto);

            ConfigItem lev = currentUser.getConfigItem("HANDLER", "HISTORIK");
            tgBtnLevEpost.setEnabled(!lev.isLocked());
            tgBtnLevEpost.setChecked(lev.ValueItem == 1);

            tgBtnLevEpost.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tgBtnLevEpost.isChecked()) {
                        SharedPreferences.Editor editor = sharedSettings.edit();
                        editor.putBoolean("LevKvittoUse", tgBtnLevEpost.isChecked()).commit();
                        int localEnabled = (tgBtnLevEpost.isChecked() ? 1 : 0);
                        localUser.setConfigItemValue("HANDLER", "HISTORIK", localEnabled);
                        UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                        currentUser.setConfigItemValue("HANDLER", "HISTORIK", localEnabled);
                        UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
                    } else {
                        SharedPreferences.Editor editor = sharedSettings.edit();
                        editor.putBoolean("LevKvittoUse", false);
                        localUser.setConfigItemValue("HANDLER", "HISTORIK", 0);
                        UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                        currentUser.setConfigItemValue("HANDLER", "HISTORIK", 0);
                        UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
                        editor.commit();
                    }
                }
            });

            // Not backed by a config item: the initial state comes from the inherited
            // bNewOrderRepeaterSound flag, the toggle is never disabled, and a click writes the
            // NewOrderRepeaterSound preference without touching either user record or the flag
            // itself.
            final ToggleButton tgBtnNote = (ToggleButton) findViewById(R.id.tgBtnNote);
            tgBtnNote.setChecked(bNewOrderRepeaterSound);

            tgBtnNote.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences.Editor editor = sharedSettings.edit();
                    if (tgBtnNote.isChecked()) {
                        editor.putBoolean("NewOrderRepeaterSound", true);
                    } else {
                        editor.putBoolean("NewOrderRepeaterSound", false);
                    }
                    editor.commit();
                }
            });

            // ORDERLISTA/SEKV maps to bShowLastSekvens, which the light branch sets to true.
            final ToggleButton tgBtnLastSekvens = (ToggleButton) findViewById(R.id.tgBtnLastSekvens);

    		ConfigItem lsConfigItem = currentUser.getConfigItem("ORDERLISTA", "SEKV");
            tgBtnLastSekvens.setEnabled(!lsConfigItem.isLocked());
            tgBtnLastSekvens.setChecked(lsConfigItem.ValueItem == 1);

    		tgBtnLastSekvens.setOnClickListener(new OnClickListener() {
    			 @Override
    			    public void onClick(View v) {
    			      if (tgBtnLastSekvens.isChecked()) {
    			    	  SharedPreferences.Editor editor = sharedSettings.edit();
    			    	  editor.putBoolean("bShowLastSekvens", tgBtnLastSekvens.isChecked()).commit();
                          int localEnabled = (tgBtnLastSekvens.isChecked() ? 1: 0);

                          localUser.setConfigItemValue("ORDERLISTA", "SEKV", localEnabled);
                          UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                          currentUser.setConfigItemValue("ORDERLISTA", "SEKV", localEnabled);
                          UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
    			      } else
    			      {
    			    	  SharedPreferences.Editor editor = sharedSettings.edit();
    			    	  editor.putBoolean("bShowLastSekvens", false);
                          localUser.setConfigItemValue("ORDERLISTA", "SEKV", 0);
                          UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                          currentUser.setConfigItemValue("ORDERLISTA", "SEKV", 0);
                          UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
    			    	  editor.commit();
    			      }
    			 }
            	});

            // ORDERLISTA/NOTERINGAR maps to bShowOrderNoteringar, which the light branch sets to
            // false.
            final ToggleButton tgBtnNoteringar = (ToggleButton) findViewById(R.id.tgBtnNoteringar);

    		ConfigItem noteringarConfigItem = currentUser.getConfigItem("ORDERLISTA", "NOTERINGAR");
            tgBtnNoteringar.setEnabled(!noteringarConfigItem.isLocked());
            tgBtnNoteringar.setChecked(noteringarConfigItem.ValueItem == 1);

            tgBtnNoteringar.setOnClickListener(new OnClickListener() {
    			 @Override
    			    public void onClick(View v) {
    			      if (tgBtnNoteringar.isChecked()) {
    			    	  SharedPreferences.Editor editor = sharedSettings.edit();
    			    	  editor.putBoolean("bShowOrderNoteringar", tgBtnNoteringar.isChecked()).commit();
                          int localEnabled = (tgBtnNoteringar.isChecked() ? 1: 0);

                          localUser.setConfigItemValue("ORDERLISTA", "NOTERINGAR", localEnabled);
                          UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                          currentUser.setConfigItemValue("ORDERLISTA", "NOTERINGAR", localEnabled);
                          UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
    			      } else
    			      {
    			    	  SharedPreferences.Editor editor = sharedSettings.edit();
    			    	  editor.putBoolean("bShowOrderNoteringar", false);
                          localUser.setConfigItemValue("ORDERLISTA", "NOTERINGAR", 0);
                          UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                          currentUser.setConfigItemValue("ORDERLISTA", "NOTERINGAR", 0);
                          UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
    			    	  editor.commit();
    			      }
    			 }
            	});

            // ORDERLISTA/ORDER_INFO maps to bShowOrderInformation, which the light branch sets to
            // false.
            final ToggleButton tgBtnOrderInfo = (ToggleButton) findViewById(R.id.tgBtnOrderInfo);

    		ConfigItem orderInfoConfigItem = currentUser.getConfigItem("ORDERLISTA", "ORDER_INFO");
            tgBtnOrderInfo.setEnabled(!orderInfoConfigItem.isLocked());
            tgBtnOrderInfo.setChecked(orderInfoConfigItem.ValueItem == 1);

            tgBtnOrderInfo.setOnClickListener(new OnClickListener() {
    			 @Override
    			    public void onClick(View v) {
    			      if (tgBtnOrderInfo.isChecked()) {
    			    	  SharedPreferences.Editor editor = sharedSettings.edit();
    			    	  editor.putBoolean("bShowOrderInformation", tgBtnOrderInfo.isChecked()).commit();
                          int localEnabled = (tgBtnOrderInfo.isChecked() ? 1: 0);

                          localUser.setConfigItemValue("ORDERLISTA", "ORDER_INFO", localEnabled);
                          UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                          currentUser.setConfigItemValue("ORDERLISTA", "ORDER_INFO", localEnabled);
                          UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
    			      } else
    			      {
    			    	  SharedPreferences.Editor editor = sharedSettings.edit();
    			    	  editor.putBoolean("bShowOrderInformation", false);
                          localUser.setConfigItemValue("ORDERLISTA", "ORDER_INFO", 0);
                          UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                          currentUser.setConfigItemValue("ORDERLISTA","ORDER_INFO", 0);
                          UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
    			    	  editor.commit();
    			      }
    			 }
            	});

            // ORDERLISTA/ZON maps to bShowZonList.
            final ToggleButton tgBtnZonList = (ToggleButton) findViewById(R.id.tgBtnZonList);

    		ConfigItem zonConfigItem = currentUser.getConfigItem("ORDERLISTA", "ZON");
            tgBtnZonList.setEnabled(!zonConfigItem.isLocked());
            tgBtnZonList.setChecked(zonConfigItem.ValueItem == 1);

            tgBtnZonList.setOnClickListener(new OnClickListener() {
    			 @Override
    			    public void onClick(View v) {
    			      if (tgBtnZonList.isChecked()) {
    			    	  SharedPreferences.Editor editor = sharedSettings.edit();
    			    	  editor.putBoolean("bShowZonList", tgBtnZonList.isChecked()).commit();
                          int localEnabled = (tgBtnZonList.isChecked() ? 1: 0);

                          localUser.setConfigItemValue("ORDERLISTA", "ZON", localEnabled);
                          UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                          currentUser.setConfigItemValue("ORDERLISTA", "ZON", localEnabled);
                          UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
    			      } else
    			      {
    			    	  SharedPreferences.Editor editor = sharedSettings.edit();
    			    	  editor.putBoolean("bShowZonList", false);
                          localUser.setConfigItemValue("ORDERLISTA", "ZON", 0);
                          UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                          currentUser.setConfigItemValue("ORDERLISTA", "ZON", 0);
                          UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
    			    	  editor.commit();
    			      }
    			 }
            	});

            // ORDERLISTA/SKRYMME maps to bShowSkrymmeList.
            final ToggleButton tgBtnSkrymmeList = (ToggleButton) findViewById(R.id.tgBtnSkrymmeList);

    		ConfigItem skrymmeConfigItem = currentUser.getConfigItem("ORDERLISTA", "SKRYMME");
            tgBtnSkrymmeList.setEnabled(!skrymmeConfigItem.isLocked());
            tgBtnSkrymmeList.setChecked(skrymmeConfigItem.ValueItem == 1);
            tgBtnSkrymmeList.setOnClickListener(new OnClickListener() {
    			 @Override
    			    public void onClick(View v) {
    			      if (tgBtnSkrymmeList.isChecked()) {
    			    	  SharedPreferences.Editor editor = sharedSettings.edit();
    			    	  editor.putBoolean("bShowSkrymmeList", tgBtnSkrymmeList.isChecked()).commit();
                          int localEnabled = (tgBtnSkrymmeList.isChecked() ? 1: 0);

                          localUser.setConfigItemValue("ORDERLISTA", "SKRYMME", localEnabled);
                          UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                          currentUser.setConfigItemValue("ORDERLISTA", "SKRYMME", localEnabled);
                          UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
    			      } else
    			      {
    			    	  SharedPreferences.Editor editor = sharedSettings.edit();
    			    	  editor.putBoolean("bShowSkrymmeList", false);
                          localUser.setConfigItemValue("ORDERLISTA", "SKRYMME", 0);
                          UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                          currentUser.setConfigItemValue("ORDERLISTA", "SKRYMME", 0);
                          UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
    			    	  editor.commit();
    			      }
    			 }
            	});

            // ORDERLISTA/OVRIGT maps to bShowOvrigtList; it lives in the order-list section
            // despite sharing its name with the OVRIGT config section.
            final ToggleButton tgBtnOvrigtList = (ToggleButton) findViewById(R.id.tgBtnOvrigtList);

    		ConfigItem ovrigtConfigItem = currentUser.getConfigItem("ORDERLISTA", "OVRIGT");
            tgBtnOvrigtList.setEnabled(!ovrigtConfigItem.isLocked());
            tgBtnOvrigtList.setChecked(ovrigtConfigItem.ValueItem == 1);

            tgBtnOvrigtList.setOnClickListener(new OnClickListener() {
    			 @Override
    			    public void onClick(View v) {
    			      if (tgBtnOvrigtList.isChecked()) {
    			    	  SharedPreferences.Editor editor = sharedSettings.edit();
    			    	  editor.putBoolean("bShowOvrigtList", tgBtnOvrigtList.isChecked()).commit();
                          int localEnabled = (tgBtnOvrigtList.isChecked() ? 1: 0);

                          localUser.setConfigItemValue("ORDERLISTA", "OVRIGT", localEnabled);
                          UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                          currentUser.setConfigItemValue("ORDERLISTA", "OVRIGT", localEnabled);
                          UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
    			      } else
    			      {
    			    	  SharedPreferences.Editor editor = sharedSettings.edit();
    			    	  editor.putBoolean("bShowOvrigtList", false);
                          localUser.setConfigItemValue("ORDERLISTA", "OVRIGT", 0);
                          UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                          currentUser.setConfigItemValue("ORDERLISTA", "OVRIGT", 0);
                          UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
    			    	  editor.commit();
    			      }
    			 }
            	});

            // ORDERLISTA/CONTINFO maps to bShowContInfoList.
            final ToggleButton tgBtnContInfoList = (ToggleButton) findViewById(R.id.tgBtnContInfoList);

            ConfigItem configContInfoItem = currentUser.getConfigItem("ORDERLISTA", "CONTINFO");
            tgBtnContInfoList.setEnabled(!configContInfoItem.isLocked());
            tgBtnContInfoList.setChecked(configContInfoItem.ValueItem == 1);

    		tgBtnContInfoList.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tgBtnContInfoList.isChecked()) {
                            SharedPreferences.Editor editor = sharedSettings.edit();
                            editor.putBoolean("bShowContInfoList", tgBtnContInfoList.isChecked()).commit();
                            int localEnabled = (tgBtnContInfoList.isChecked() ? 1 : 0);
                            localUser.setConfigItemValue("ORDERLISTA", "CONTINFO", localEnabled);
                            UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                            currentUser.setConfigItemValue("ORDERLISTA", "CONTINFO", localEnabled);
                            UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
                        } else {
                            SharedPreferences.Editor editor = sharedSettings.edit();
                            editor.putBoolean("bShowContInfoList", false);
                            localUser.setConfigItemValue("ORDERLISTA", "CONTINFO", 0);
                            UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                            currentUser.setConfigItemValue("ORDERLISTA", "CONTINFO", 0);
                            UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
                            editor.commit();
                        }
                    }
                });

            // ORDERLISTA/ARBPLINFO maps to bShowArbPlInfoList.
            final ToggleButton tgBtnArbPlInfoList = (ToggleButton) findViewById(R.id.tgBtnArbPlInfoList);

            ConfigItem configArbPlInfoItem = currentUser.getConfigItem("ORDERLISTA", "ARBPLINFO");
            tgBtnArbPlInfoList.setEnabled(!configArbPlInfoItem.isLocked());
            tgBtnArbPlInfoList.setChecked(configArbPlInfoItem.ValueItem == 1);

    		tgBtnArbPlInfoList.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tgBtnArbPlInfoList.isChecked()) {
                            SharedPreferences.Editor editor = sharedSettings.edit();
                            editor.putBoolean("bShowArbPlInfoList", tgBtnArbPlInfoList.isChecked()).commit();
                            int localEnabled = (tgBtnArbPlInfoList.isChecked() ? 1 : 0);
                            localUser.setConfigItemValue("ORDERLISTA", "ARBPLINFO", localEnabled);
                            UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                            currentUser.setConfigItemValue("ORDERLISTA", "ARBPLINFO", localEnabled);
                            UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
                        } else {
                            SharedPreferences.Editor editor = sharedSettings.edit();
                            editor.putBoolean("bShowArbPlInfoList", false);
                            localUser.setConfigItemValue("ORDERLISTA", "ARBPLINFO", 0);
                            UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                            currentUser.setConfigItemValue("ORDERLISTA", "ARBPLINFO", 0);
                            UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
                            editor.commit();
                        }
                    }
                });

            // ORDERLISTA/SOPKNR maps to bShowSopKnrList.
            final ToggleButton tgBtnSopKnrList = (ToggleButton) findViewById(R.id.tgBtnSopKnrList);

            ConfigItem confSopKnrConfig = currentUser.getConfigItem("ORDERLISTA", "SOPKNR");
            tgBtnSopKnrList.setEnabled(!confSopKnrConfig.isLocked());
            tgBtnSopKnrList.setChecked(confSopKnrConfig.ValueItem == 1);

            tgBtnSopKnrList.setOnClickListener(new OnClickListener() {
    			 @Override
    			    public void onClick(View v) {
    			      if (tgBtnSopKnrList.isChecked()) {
    			    	  SharedPreferences.Editor editor = sharedSettings.edit();
    			    	  editor.putBoolean("bShowSopKnrList", tgBtnSopKnrList.isChecked()).commit();
                          int localEnabled = (tgBtnSopKnrList.isChecked() ? 1: 0);
                          localUser.setConfigItemValue("ORDERLISTA", "SOPKNR", localEnabled);
                          UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                          currentUser.setConfigItemValue("ORDERLISTA", "SOPKNR", localEnabled);
                          UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
    			      } else
    			      {
    			    	  SharedPreferences.Editor editor = sharedSettings.edit();
    			    	  editor.putBoolean("bShowSopKnrList", false);
                          localUser.setConfigItemValue("ORDERLISTA", "SOPKNR", 0);
                          UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                          currentUser.setConfigItemValue("ORDERLISTA", "SOPKNR", 0);
                          UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
    			    	  editor.commit();
    			      }
    			 }
            	});

            // ORDERLISTA/BT maps to the lower-case showbtList preference, which the light branch
            // sets to false; readers must match that exact spelling.
            final ToggleButton tgBtnBTList = (ToggleButton) findViewById(R.id.tgBtnBTList);
            ConfigItem conBTConfigItem = currentUser.getConfigItem("ORDERLISTA", "BT");
            tgBtnBTList.setEnabled(!conBTConfigItem.isLocked());
            tgBtnBTList.setChecked(conBTConfigItem.ValueItem == 1);
            tgBtnBTList.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tgBtnBTList.isChecked()) {
                        SharedPreferences.Editor editor = sharedSettings.edit();
                        editor.putBoolean("showbtList", tgBtnBTList.isChecked()).commit();
                        int localEnabled = (tgBtnBTList.isChecked() ? 1 : 0);
                        localUser.setConfigItemValue("ORDERLISTA", "BT", localEnabled);
                        UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                        currentUser.setConfigItemValue("ORDERLISTA", "BT", localEnabled);
                        UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
                    } else {
                        SharedPreferences.Editor editor = sharedSettings.edit();
                        editor.putBoolean("showbtList", false);
                        localUser.setConfigItemValue("ORDERLISTA", "BT", 0);
                        UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                        currentUser.setConfigItemValue("ORDERLISTA", "BT", 0);
                        UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
                        editor.commit();
                    }
                }
            });

            // ORDERLISTA/KONTOR maps to showkontorlist, also written as false by the light branch.
            final ToggleButton tgBtnKontorList = (ToggleButton) findViewById(R.id.tgBtnKontorList);

            ConfigItem conKontor = currentUser.getConfigItem("ORDERLISTA", "KONTOR");
            tgBtnKontorList.setEnabled(!conKontor.isLocked());
            tgBtnKontorList.setChecked(conKontor.ValueItem == 1);
            tgBtnKontorList.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tgBtnKontorList.isChecked()) {
                        SharedPreferences.Editor editor = sharedSettings.edit();
                        editor.putBoolean("showkontorlist", tgBtnKontorList.isChecked()).commit();
                        int localEnabled = (tgBtnKontorList.isChecked() ? 1 : 0);
                        localUser.setConfigItemValue("ORDERLISTA", "KONTOR", localEnabled);
                        UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                        currentUser.setConfigItemValue("ORDERLISTA", "KONTOR", localEnabled);
                        UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
                    } else {
                        SharedPreferences.Editor editor = sharedSettings.edit();
                        editor.putBoolean("showkontorlist", false);
                        localUser.setConfigItemValue("ORDERLISTA", "KONTOR", 0);
                        UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                        currentUser.setConfigItemValue("ORDERLISTA", "KONTOR", 0);
                        UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
                        editor.commit();
                    }
                }
            });

            // Preference-only option: ShowIkoner defaults to true when never saved, the toggle is
            // always enabled, and no config item or user record is involved.
            final ToggleButton tgBtnIkonerList = (ToggleButton) findViewById(R.id.tgBtnIkonerList);

            boolean showIkoner = sharedSettings.getBoolean("ShowIkoner", true);
            tgBtnIkonerList.setEnabled(true);
            tgBtnIkonerList.setChecked(showIkoner);

            tgBtnIkonerList.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // apply() writes asynchronously, unlike the commit() calls elsewhere, so the
                    // in-memory preference changes at once while the disk write happens later.
                    sharedSettings.edit().putBoolean("ShowIkoner", tgBtnIkonerList.isChecked()).apply();
                }
            });

        } else
        {
            // Light license: twelve order-list keys are set to true and four to false in one
            // commit. Keys not listed here, such as bShowLoTid or bShowID, keep their previous
            // stored values, and no config items are changed.
            SharedPreferences.Editor editor = sharedSettings.edit();
            editor.putBoolean("bShowTid", true);
            editor.putBoolean("bShowKund", true);
            editor.putBoolean("bShowFran", true);
            editor.putBoolean("bShowLittera", true);
            editor.putBoolean("bShowTill", true);
            editor.putBoolean("bShowUppd", true);
            editor.putBoolean("bShowAntR", true);
            editor.putBoolean("bShowMangd", true);
            editor.putBoolean("bShowUtr", true);
            editor.putBoolean("bShowInneh", true);
            editor.putBoolean("bShowOrderNr", true);
            editor.putBoolean("bShowLastSekvens", true);
            editor.putBoolean("bShowOrderNoteringar", false);
            editor.putBoolean("bShowOrderInformation", false);
            editor.putBoolean("showbtList", false);
            editor.putBoolean("showkontorlist", false);
            editor.commit();
        }

        // Header for the main-menu options, wired for every license type because it sits after the
        // license check.
        final ToggleButton tgBtnMainMenu = (ToggleButton) findViewById(R.id.tglBtnConfigMainMenu);
        tgBtnMainMenu.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                LinearLayout llConfigMainMenu = (LinearLayout) findViewById(R.id.llConfigMainMenu);

                if (tgBtnMainMenu.isChecked()) {
                	tgBtnMainMenu.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(android.R.drawable.ic_menu_preferences), null,
                    getResources().getDrawable(android.R.drawable.arrow_up_float), null);
                    llConfigMainMenu.setVisibility(View.VISIBLE);
                } else
                {
                	tgBtnMainMenu.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(android.R.drawable.ic_menu_preferences), null,
                    getResources().getDrawable(android.R.drawable.arrow_down_float), null);
                	llConfigMainMenu.setVisibility(View.GONE);
                }
            }
        });

        // Main-menu toggles use the HUVUDMENY section and a single click path: the preference is
        // committed with the toggle's state, then 1 or 0 is written to both users and saved.
        // MEDDELANDE maps to ShowMainMenuMsg.
        final ToggleButton tgBtnMainMenuMsg = (ToggleButton) findViewById(R.id.tgBtnMeddelande);

        ConfigItem conMM = currentUser.getConfigItem("HUVUDMENY", "MEDDELANDE");
        tgBtnMainMenuMsg.setEnabled(!conMM.isLocked());
        tgBtnMainMenuMsg.setChecked(conMM.ValueItem == 1);

        tgBtnMainMenuMsg.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                SharedPreferences.Editor editor = sharedSettings.edit();
                editor.putBoolean("ShowMainMenuMsg", tgBtnMainMenuMsg.isChecked()).commit();
                int localEnabled = (tgBtnMainMenuMsg.isChecked() ? 1 : 0);

                localUser.setConfigItemValue("HUVUDMENY", "MEDDELANDE", localEnabled);
                UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                currentUser.setConfigItemValue("HUVUDMENY", "MEDDELANDE", localEnabled);
                UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
            }
        });

        // HUVUDMENY/SKANNA maps to ShowMainMenuGetOrder.
        final ToggleButton tgBtnMainMenuGetOrder = (ToggleButton) findViewById(R.id.tgBtnGetOrder);

        ConfigItem conGO = currentUser.getConfigItem("HUVUDMENY", "SKANNA");
        tgBtnMainMenuGetOrder.setEnabled(!conGO.isLocked());
        tgBtnMainMenuGetOrder.setChecked(conGO.ValueItem == 1);

        tgBtnMainMenuGetOrder.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                SharedPreferences.Editor editor = sharedSettings.edit();
                editor.putBoolean("ShowMainMenuGetOrder", tgBtnMainMenuGetOrder.isChecked()).commit();
                int localEnabled = (tgBtnMainMenuGetOrder.isChecked() ? 1 : 0);

                localUser.setConfigItemValue("HUVUDMENY", "SKANNA", localEnabled);
                UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                currentUser.setConfigItemValue("HUVUDMENY", "SKANNA", localEnabled);
                UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
            }
        });

        // HUVUDMENY/AVVIKELSE maps to ShowMainMenuAvv.
        final ToggleButton tgBtnMainMenuAvv = (ToggleButton) findViewById(R.id.tgBtnConfAvv);

        ConfigItem conAV = currentUser.getConfigItem("HUVUDMENY", "AVVIKELSE");
        tgBtnMainMenuAvv.setEnabled(!conAV.isLocked());
        tgBtnMainMenuAvv.setChecked(conAV.ValueItem == 1);

        tgBtnMainMenuAvv.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                SharedPreferences.Editor editor = sharedSettings.edit();
                editor.putBoolean("ShowMainMenuAvv", tgBtnMainMenuAvv.isChecked()).commit();
                int localEnabled = (tgBtnMainMenuAvv.isChecked() ? 1 : 0);

                localUser.setConfigItemValue("HUVUDMENY", "AVVIKELSE", localEnabled);
                UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                currentUser.setConfigItemValue("HUVUDMENY", "AVVIKELSE", localEnabled);
                UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
            }
        });

        // Preference-only option initialised from the inherited bShowMainMenuNyOrder flag; a click
        // commits ShowMainMenuNyOrder and leaves both user records and the flag unchanged.
        final ToggleButton tgBtnMainMenuNyOrder = (ToggleButton) findViewById(R.id.tgBtnConfNyOrder);
        tgBtnMainMenuNyOrder.setChecked(bShowMainMenuNyOrder);

        tgBtnMainMenuNyOrder.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                SharedPreferences.Editor editor = sharedSettings.edit();
                if (tgBtnMainMenuNyOrder.isChecked()) {
                    editor.putBoolean("ShowMainMenuNyOrder", true);
                } else {
                    editor.putBoolean("ShowMainMenuNyOrder", false);
                }
                editor.commit();
            }
        });

        // HUVUDMENY/TANK_RAPPORT maps to ShowMainMenuTanka.
        final ToggleButton tgBtnMainMenuTanka = (ToggleButton) findViewById(R.id.tgBtnConfTanka);

        ConfigItem conTR = currentUser.getConfigItem("HUVUDMENY", "TANK_RAPPORT");
        tgBtnMainMenuTanka.setEnabled(!conTR.isLocked());
        tgBtnMainMenuTanka.setChecked(conTR.ValueItem == 1);

        tgBtnMainMenuTanka.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                SharedPreferences.Editor editor = sharedSettings.edit();
                editor.putBoolean("ShowMainMenuTanka", tgBtnMainMenuTanka.isChecked()).commit();
                int localEnabled = (tgBtnMainMenuTanka.isChecked() ? 1 : 0);

                localUser.setConfigItemValue("HUVUDMENY", "TANK_RAPPORT", localEnabled);
                UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                currentUser.setConfigItemValue("HUVUDMENY", "TANK_RAPPORT", localEnabled);
                UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
            }
        });

        // HUVUDMENY/RELEASE_INFO maps to ShowMainMenuReleaseInfo; the conditional expression gives
        // the same result as ValueItem == 1.
        final ToggleButton tgBtnMainMenuReleaseInfo = (ToggleButton) findViewById(R.id.tgBtnConfReleaseInfo);

        ConfigItem conRI = currentUser.getConfigItem("HUVUDMENY", "RELEASE_INFO");
        tgBtnMainMenuReleaseInfo.setEnabled(!conRI.isLocked());
        tgBtnMainMenuReleaseInfo.setChecked(conRI.ValueItem == 1 ? true : false);

        tgBtnMainMenuReleaseInfo.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                SharedPreferences.Editor editor = sharedSettings.edit();
                editor.putBoolean("ShowMainMenuReleaseInfo", tgBtnMainMenuReleaseInfo.isChecked()).commit();
                int localEnabled = (tgBtnMainMenuReleaseInfo.isChecked() ? 1 : 0);

                localUser.setConfigItemValue("HUVUDMENY", "RELEASE_INFO", localEnabled);
                UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
                currentUser.setConfigItemValue("HUVUDMENY", "RELEASE_INFO", localEnabled);
                UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
            }
        });

        // Runs last so the send button's text and visibility reflect the database when the screen
        // opens.
        notSentXml();
    }

    /**
     * Counts stored updates that still need sending and reveals the send button with that count.
     * When the count is 0, the button keeps the visibility the layout gives it.
     */
    public void notSentXml() {
        // The filter leaves out signature updates and the Position and NewPosition order numbers,
        // so only order updates are counted. The cursor is used without a null check, so
        // fetchAllUpdates must return one.
        Cursor cr = DbAdapter.getInstance(getApplicationContext()).fetchAllUpdates("update_function != 'signatur' AND t_order_ordernr != 'Position' AND t_order_ordernr != 'NewPosition' ");
        int countXml = cr.getCount();
        cr.close();

        // With 3 matching rows, for example, the button reads "Skicka 3 orderuppdatering(ar)".
        if (countXml > 0) {
            Button btnSendXml = (Button) findViewById(R.id.buttonSendXml);
            btnSendXml.setText("Skicka " + countXml + " orderuppdatering(ar)");
            btnSendXml.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts sending the pending updates through the inherited SendUpdates, shows a long toast,
     * then navigates to the main menu without waiting for the send to finish.
     */
    public void onSendXmlClick(View view) {
        SendUpdates(ConfigurationActivity.this);
        makeImageToast(this, R.drawable.appen, "Startar inskickning......", Toast.LENGTH_LONG).show();
        mainMenu();
    }

    /**
     * Only delegates to the base class; no state is saved here, because the toggles persist their
     * values on each click.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * When the inherited Inloggad flag is false, the login screen is started with a "logout" extra
     * and request code 0; super.onResume still runs afterwards in both cases.
     */
    @Override
    protected void onResume() {
        if (!Inloggad) {
            Intent i = new Intent(this, LoginActivity.class);
            i.putExtra("logout", "logout");
            startActivityForResult(i, 0);
        }
        super.onResume();
    }

    /**
     * Shows the toast first, then asks the database to delete orders for the current vehicle,
     * passing true; the deletion runs on the calling thread.
     */
    public void onRensaUtfordaClick(View view) {
        makeImageToast(this, R.drawable.appen, "Utförda order tas bort.....", Toast.LENGTH_LONG).show();
        DbAdapter.getInstance(getApplicationContext()).deleteOrdersWithAbnormalStatus(currentUser.VehicleId, true);

    }

    /**
     * Parses the retention days from the text field and stores them in three places: the
     * daysToKeepOrdersWithStatus25 preference and the OVRIGT/SPARA_UTF item of both users.
     */
    public void onChangeUtfordaClick(View view) {
        EditText et = (EditText) findViewById(R.id.ConfigEtUtforda);
        String hTxt = et.getText().toString();
        int nTxt = 0;
        // An empty field becomes "0" both in the variable and on screen, so "" stores 0 days.
        if ((hTxt == null) || hTxt.length() == 0) {
            hTxt = "0";
            et.setText("0");
        }
        // A parse failure resets to 30 and shows it; for example, "abc" or "99999999999", which
        // exceeds the int range, both store 30, while "21" stores 21. Negative input such as "-3"
        // parses and is stored as -3.
        try {
            nTxt = Integer.parseInt(hTxt);
        } catch (Exception e) {
            hTxt = "30";
            nTxt = 30;
            et.setText("30");
        }
        // The toast echoes hTxt, which by this point matches the stored number in each of the
        // cases above.
        makeImageToast(this, R.drawable.appen, "Utförda order sparas " + hTxt + " dagar", Toast.LENGTH_LONG).show();
        // Committed synchronously before the users are updated, so the preference holds the new
        // value even if a later save fails.
        sharedSettings.edit().putInt("daysToKeepOrdersWithStatus25", nTxt).commit();

        // Keeps the config item in step with the preference, so onCreate shows this value in the
        // retention field the next time the screen opens.
        localUser.setConfigItemValue("OVRIGT", "SPARA_UTF", nTxt);
        UserItem.saveLocalUser(sharedSettings, new Gson(), localUser);
        currentUser.setConfigItemValue("OVRIGT", "SPARA_UTF", nTxt);
        UserItem.saveCurrentUser(sharedSettings, new Gson(), currentUser);
    }
    
    /**
     * Opens the system location source settings so the user can enable GPS; the GPS section's
     * visibility is decided again only when onCreate runs.
     */
    public void onActivateGPSClick(View view) {
    	Intent viewIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(viewIntent);
    }

    /**
     * Schedules three fetch jobs through ScheduleJobManager, each with a Bundle whose "funktion"
     * entry names the operation, and all with the same 0L and 0 arguments. The first uses the
     * activity as context, the other two the application context.
     */
    public void onGetPushDataClick(View view) {
        makeImageToast(this, R.drawable.appen, "Hämtning av pushdata startad....", Toast.LENGTH_LONG).show();

        Bundle bundle = new Bundle();
        bundle.putString("funktion", "GetPushData");
        // Push-data job; the toast above is shown before scheduling, so it appears even if
        // scheduling fails.
        ScheduleJobManager.setAlarm(this, GetPushDataJob.class, bundle, 0L, 0);

        Bundle bundle2 = new Bundle();
        bundle2.putString("funktion", "GetReplenishmentTypes");
        // Replenishment-types job, scheduled right after the push-data job.
        ScheduleJobManager.setAlarm(getApplicationContext(), GetReplenishmentTypesJob.class, bundle2, 0L, 0);

        Bundle bundle3 = new Bundle();
        bundle3.putString("funktion", "GetDetails");
        // The template-orders job also receives OrderNr set to "mall" next to its "funktion"
        // entry.
        bundle3.putString("OrderNr", "mall");
        ScheduleJobManager.setAlarm(getApplicationContext(), GetTemplateOrdersJob.class, bundle3, 0L, 0);
    }


}
