/*
 * Shows a Google map of the device's recent positions as yellow markers and follows the live
 * location. Positions arrive through the static AddPosition and are kept newest first in a shared
 * static list of at most 600 entries. They are drawn at once while the activity is visible, and
 * otherwise redrawn from the list in onMapReady or onResume. The inner location source takes
 * updates from the best enabled provider, feeds them to the map's my-location layer and pans the
 * camera to each fix. The lifecycle methods keep the static instance, the static map and the
 * "MapActive" preference in step with visibility, and a long press opens a map type picker.
 */
package tdx.appen.namespace;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import entities.StringHelper;

import java.util.LinkedList;

import tdx.appen.namespace.FCM.LocusCrashTools;
import tdx.appen.namespace.location.GPSLocation;

public class MapsActivity extends AppCompatActivity
		implements
			OnMapReadyCallback, GoogleMap.OnMapLongClickListener {

	private StringHelper stringHelper;
	private FollowMeLocationSource followMeLocationSource;

	private NotificationManager mNotificationManager;

	/**
	 * Holds the activity from onCreate or onResume until onPause or onStop, and is null otherwise.
	 * AddPosition uses it to reach the main looper and to tell whether the map is on screen, and
	 * the location source constructor gets the location service through it.
	 */
	static MapsActivity instance = null;

	/**
	 * Static so that positions survive the activity and can be added while no map exists. The
	 * newest entry is first, and the list is shared by AddPosition and redrawPositions.
	 */
	public static LinkedList<Location> positions;

	static final String TAG = "MapsActivity";

	/**
	 * Static so that the static AddPosition and the inner location source can draw on it. It is
	 * null until the first onMapReady, and that call is the only place it is assigned.
	 */
	public static GoogleMap mMap = null;

	private SharedPreferences sharedSettings;

	/**
	 * The index order must match the switch in showMapTypeSelectorDialog: 0 normal, 1 satellite, 2
	 * terrain, 3 hybrid.
	 */
	private static final CharSequence[] MAP_TYPE_ITEMS = { "Standard",
			"Satellit", "Terräng", "Hybrid" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maps);

		SupportMapFragment mMapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map);

		// The map arrives later in onMapReady, and until then nothing is drawn.
		mMapFragment.getMapAsync(this);

		try {

			// Lets the activity show over the keyguard, and on API 27 and later it also turns the
			// screen on. Failures are only logged, so the map still opens.
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

			if(Build.VERSION.SDK_INT >= 27) {
				setTurnScreenOn(true);
			}

		} catch (Exception e) {

			LocusCrashTools.printStackTrace(e,"onCreate(Bundle");

		}

		// Keeps any positions gathered earlier, since AddPosition may already have created the
		// list.
		if (positions == null) {

			positions = new LinkedList<Location>();

		}

		stringHelper = StringHelper.getInstance();

		this.getSupportActionBar().hide();

		// commit writes the flag synchronously before the method goes on.
		sharedSettings = getSharedPreferences("sharedSettings",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedSettings.edit();
		editor.putBoolean("MapActive", true);
		editor.commit();

		// instance must be set before the location source is built, because its constructor
		// fetches the location service through MapsActivity.instance.
		instance = this;
		followMeLocationSource = new FollowMeLocationSource();

	}

	@Override
	protected void onPause() {
		super.onPause();
		SharedPreferences.Editor editor = sharedSettings.edit();
		editor.putBoolean("MapActive", false);
		editor.commit();
		instance = null;
		// Turning off the my-location layer stops the source's location updates while the activity
		// is paused.
		if (mMap != null) {
			try {
				mMap.setMyLocationEnabled(false);
			} catch (SecurityException e) {
				Log.e(TAG, e.getMessage());
			}
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
		SharedPreferences.Editor editor = sharedSettings.edit();
		editor.putBoolean("MapActive", true);
		editor.commit();
		instance = this;

		try {

			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

			if(Build.VERSION.SDK_INT >= 27) {
				setTurnScreenOn(true);
			}

		} catch(Exception e)  {
			LocusCrashTools.printStackTrace(e,"onResume");
		}

		// onStop drops the location source, so returning from the stopped state needs a new one.
		// instance is already set above, as the constructor requires.
		if (followMeLocationSource == null) {

			followMeLocationSource = new FollowMeLocationSource();

		}

		try {
			// Before the first onMapReady there is no map, and onMapReady then does this same
			// setup.
			if (mMap != null) {
				redrawPositions();
				// The provider is chosen before the source is attached, because activate requests
				// updates only when a provider was found.
				followMeLocationSource.getBestAvailableProvider();
				mMap.setLocationSource(followMeLocationSource);
				try {
					mMap.setMyLocationEnabled(true);
				} catch (SecurityException e) {
					e.getMessage();
				}
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}

	}

	/**
	 * Clears the map and rebuilds every marker from positions, so positions added while the map
	 * was hidden appear again. It must run on the main thread with mMap set.
	 */
	private void redrawPositions() {
		mMap.clear();
		for (Location loc : positions) {
			mMap.addMarker(new MarkerOptions()
					.position(new LatLng(loc.getLatitude(), loc.getLongitude()))
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.dot_yellow))
					.title(stringHelper.getLocationTimeStamp(loc)));
		}
	}

	@Override
	protected void onStart() {
		try {

			// Turns off the transition animation when the activity starts.
			overridePendingTransition(0, 0);

		} catch (Exception e) {
			LocusCrashTools.printStackTrace(e, "MapsActivity.onStart" + e.getMessage());
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		SharedPreferences.Editor editor = sharedSettings.edit();
		editor.putBoolean("MapActive", false);
		editor.commit();
		instance = null;

		// Stops location updates and drops the source, and onResume builds a new one.
		if (followMeLocationSource != null) {

			followMeLocationSource.deactivate();
			followMeLocationSource = null;

		}

	}

	/**
	 * Stores and draws one position, and can be called from any thread, even while the activity is
	 * not shown. With addmarker false nothing is stored or drawn. Example: adding a 601st position
	 * puts it first, the size check then sees 601, and the oldest entry is dropped, leaving 600.
	 */
	public static void AddPosition(final Location location, final boolean addmarker) {

		try {

			if (positions == null)
				positions = new LinkedList<Location>();

			if (addmarker) {

				positions.offerFirst(location);

				if (positions.size() > 600) {

					positions.removeLast();

				}

			}

			// Draw now only while the map is visible. Otherwise the stored position is drawn on
			// the next onMapReady or onResume.
			if (location != null && mMap != null && instance != null) {

				// Markers are added on the main thread
				Handler handler = new Handler(instance.getMainLooper());

				// The marker uses the same icon and timestamp title as in redrawPositions, so live
				// and redrawn markers look alike.
				handler.post(new Runnable(){
					@Override
					public void run(){

						if (addmarker) {

							mMap.addMarker(new MarkerOptions()
									.position(
											new LatLng(location
													.getLatitude(), location
													.getLongitude()))
									.icon(BitmapDescriptorFactory
											.fromResource(R.drawable.dot_yellow))
									.title(StringHelper.getInstance()
											.getLocationTimeStamp(location)));

						}

					}
				});

			}
		} catch (Exception e) {

			// Errors are logged and swallowed, so the caller's location handling goes on.
			Log.d(TAG, e.getMessage());
			LocusCrashTools.printStackTrace(e,"MapsActivityAddPosition");

		}

	}

	@Override
	public void onMapReady(GoogleMap googleMap) {

		try {

			// Stored in the static field so that AddPosition and later onResume calls can reach
			// the map.
			mMap = googleMap;

			// The last known fix, if any, is used only to center the camera below.
			Location location = GPSLocation.getLocation();

			if (mMap != null) {

				redrawPositions();

				LatLng centerPosition = null;

				if (location != null) {

					centerPosition = new LatLng(location.getLatitude(),
							location.getLongitude());

				}

				// The provider must be chosen before setMyLocationEnabled makes the map activate
				// the source.
				followMeLocationSource.getBestAvailableProvider();

				mMap.setLocationSource(followMeLocationSource);

				mMap.setTrafficEnabled(true);

				mMap.setBuildingsEnabled(false);

				try {

					mMap.setMyLocationEnabled(true);

				} catch (SecurityException e) {

					e.getMessage();

				}

				// Zoom level 6 is the farthest the user can zoom out, and the first view below
				// uses zoom 14.
				mMap.setMinZoomPreference(6);

				UiSettings uiSettings = mMap.getUiSettings();

				if (uiSettings != null) {

					uiSettings.setZoomControlsEnabled(true);

					uiSettings.setZoomGesturesEnabled(true);

					uiSettings.setMapToolbarEnabled(true);

					uiSettings.setCompassEnabled(true);

					uiSettings.setTiltGesturesEnabled(true);

					uiSettings.setRotateGesturesEnabled(true);

					uiSettings.setScrollGesturesEnabled(true);

				}

				// A long press anywhere opens the map type dialog.
				mMap.setOnMapLongClickListener(this);

				// Without a known fix, the camera keeps the map's default position.
				if (centerPosition != null) {

					mMap.moveCamera(CameraUpdateFactory
							.newLatLngZoom(centerPosition, 14));

				}
			}
		} catch (Exception e) {

			LocusCrashTools.printStackTrace(e,"MapsActivityonMapReady");

		}
	}

	@Override
	public void onMapLongClick(LatLng point) {

		showMapTypeSelectorDialog();

	}

	/**
	 * Fetches the notification service once from the current instance and caches it. It returns
	 * null while no instance exists and nothing has been cached.
	 */
	private NotificationManager getNotificationManager() {

		try {
			if (instance != null && mNotificationManager == null) {
				mNotificationManager = (NotificationManager) instance
						.getSystemService(Context.NOTIFICATION_SERVICE);
			}

		} catch (Exception e) {
			LocusCrashTools.printStackTrace(e, "");
		}
		return mNotificationManager;
	}

	private void showMapTypeSelectorDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(MapsActivity.this);

		builder.setTitle("Karttyp");

		int checkedItem = 0;
		if (mMap != null) {
			// GoogleMap type constants run from 1 for normal to 4 for hybrid, so subtracting one
			// gives the dialog index. For example, satellite is 2 and gives item 1.
			checkedItem = mMap.getMapType() - 1;
		}
		builder.setSingleChoiceItems(MAP_TYPE_ITEMS, checkedItem,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int item) {

						// Maps the picked index back to a map type, and any other index falls back
						// to normal.
						switch (item) {

						case 3:

							mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
							break;

						case 2:

							mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
							break;

						case 1:

							mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
							break;

						case 0:

							mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
							break;

						default:

							mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
							break;

						}
						dialog.dismiss();

					}

				});

		AlertDialog dialog = builder.create();

		dialog.setCanceledOnTouchOutside(true);

		dialog.show();

	}

	/**
	 * A location source on the map that takes fixes from one LocationManager provider and pans the
	 * camera on each fix. getBestAvailableProvider must run before the map activates it.
	 */
	private class FollowMeLocationSource implements LocationSource,
			LocationListener {

		private final Criteria criteria = new Criteria();
		private LocationManager locationManager;
		private OnLocationChangedListener mListener;
		private String bestAvailableProvider;

		/* Updates are restricted to one every 6 seconds, and only when
		 * movement of more than 10 meters has been detected.*/
		private final int minTime = 6000;    // minimum time interval between location updates, in milliseconds
		private final int minDistance = 10; // minimum distance between location updates, in meters

		/**
		 * Can only be built while MapsActivity.instance is set, because the location service is
		 * taken from it.
		 */
		private FollowMeLocationSource() {

			// Get reference to Location Manager
			locationManager = (LocationManager) MapsActivity.instance
					.getSystemService(Context.LOCATION_SERVICE);

			// Specify Location Provider criteria
			criteria.setAccuracy(Criteria.ACCURACY_FINE);
			criteria.setPowerRequirement(Criteria.POWER_HIGH);
			criteria.setAltitudeRequired(false);
			criteria.setBearingRequired(true);
			criteria.setSpeedRequired(true);
			criteria.setCostAllowed(true);

		}

		/**
		 * Picks the best currently enabled provider that fits the criteria. The result is null
		 * when none fits, and activate then requests no updates.
		 */
		private void getBestAvailableProvider() {

			if (locationManager != null && criteria != null) {

				bestAvailableProvider = locationManager.getBestProvider(
						criteria, true);

			}
		}

		/* Activates this provider. This provider will notify the supplied
		 * listener periodically, until you call deactivate().
		 * This method is automatically invoked by enabling my-location layer. */

		@Override
		public void activate(OnLocationChangedListener listener) {

			// Set the listener
			mListener = listener;

			// Request location updates
			if (bestAvailableProvider != null) {

				// A missing location permission is swallowed, which leaves the layer without
				// updates.
				try {

					locationManager.requestLocationUpdates(bestAvailableProvider, minTime, minDistance, this);
				} catch (SecurityException e) {

					e.getMessage();

				}
			}

		}

		/* Deactivates this provider.
		 * This method is automatically invoked by disabling my-location layer. */

		@Override
		public void deactivate() {
			// Remove location updates from Location Manager
			locationManager.removeUpdates(this);
			mListener = null;

		}

		@Override
		public void onLocationChanged(Location location) {

			// Passes the fix to the map's my-location layer, then moves the camera center to it at
			// the current zoom.
			if (mListener != null) {
				mListener.onLocationChanged(location);
			}

			if (mMap != null) {
				mMap.animateCamera(CameraUpdateFactory
						.newLatLng(new LatLng(location.getLatitude(), location
								.getLongitude())));
			}

		}

		/**
		 * Provider status and enable or disable events are ignored; the provider is chosen again
		 * only in onResume and onMapReady.
		 */
		@Override
		public void onStatusChanged(String s, int i, Bundle bundle) {

		}

		@Override
		public void onProviderEnabled(String s) {

		}

		@Override
		public void onProviderDisabled(String s) {

		}
	}
}
