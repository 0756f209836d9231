/*
 * Lets the user move the flag for one hole of a round on an AMap satellite map, then stores it as
 * a custom pin or removes the custom pin. onCreate reads the round, course, hole set and hole
 * number from the intent and wires the buttons. It also starts loadViewAsyncTask, which reads hole
 * data and pins from DatabaseHandler off the main thread and then places the flag markers and
 * zooms to the green. Marker drags and the buttons edit mPinLocation in place. The Done menu item
 * runs savePinLocationAsyncTask, which checks the pin against the green, writes or deletes it, and
 * finishes with a result. An optional polygon overlay is built by drawRenderedMapsAsyncTask and
 * guarded by shared busy flags so a draw and a clear never overlap.
 */
package com.elvofen.caddieon.playcourse.edit;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapFragment;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.elvofen.caddieon.R;
import com.elvofen.caddieon.algorithm.LocationAlgorithm;
import com.elvofen.caddieon.items.CourseDataHoleObject;
import com.elvofen.caddieon.items.GeoPointItem;
import com.elvofen.caddieon.library.DatabaseHandler;
import com.elvofen.caddieon.library.MyMath;
import com.elvofen.caddieon.library.RenderedMaps;
import com.elvofen.caddieon.library.RequestCodes;
import com.elvofen.caddieon.library.SharedPreferencesHandler;
import com.elvofen.caddieon.playcourse.CourseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class EditPinLocation extends Activity implements AMap.OnMarkerDragListener {
	private final static String TAG = "EditPinLocation";
	private static final boolean DEVELOPER_MODE = false;

	private AMap mMap;
	private Marker mMarkerFlag;
	private Context mContext;

	private int mCourseId;
	private int mHoleId;
	private int mHoleNo;
	private CourseDataHoleObject mHoleData;
	private long mRoundId;
	private DatabaseHandler mDbHandler;
	private MyMath mMyMath;
	private Button mBtnResetPinLocation;
	private Button mBtnMoveToMyLocation;
	private BitmapDescriptor mDrawableFlag;
	private BitmapDescriptor mDrawableFlagCurrent;

	private LocationAlgorithm mLocationAlgorithm;

	/**
	 * Set by the overlay toggle button; once true, checkMapSettings no longer applies the saved
	 * map-type preference.
	 */
	private boolean mRenderedMapsOverride;
	/**
	 * Set true in the draw task's onPreExecute and reset only by clearRenderedMapFromButton, so it
	 * means a draw has started, not that it has finished.
	 */
	private boolean mRenderedMapsDrawnAlready;
	/**
	 * This and mDrawingRenderedMaps are both true for the whole life of a draw task, and either
	 * one blocks clearRenderedMapFromButton.
	 */
	private boolean mGeneratePolygonsThreadRunning;
	private boolean mDrawingRenderedMaps;
	private ImageView mRenderedMapsImageButton;
	private RenderedMaps mRenderedMaps;
	private List<Polygon> mRenderedMapsPolygonsList;
	private ImageView mBtnDefaultMapSettings;

	/**
	 * Starts true; loadMapRelatedStuff clears it before loadMapSettings, which only fetches the
	 * map while it is false, and onDestroy sets it back.
	 */
	private boolean mViewDestroyed = true;

	/**
	 * The position being edited; it is later replaced by the hole's flag Location in
	 * enableMarkerFlags and then changed through setters.
	 */
	private Location mPinLocation = new Location(LocationManager.GPS_PROVIDER);
	/**
	 * The course's own pin, read from the database; used by reset and by the save step to decide
	 * between removing and adding a custom pin.
	 */
	private Location mOriginalPinLocation = new Location(LocationManager.GPS_PROVIDER);
	/**
	 * The pin as it stood when the screen opened (custom if one existed); its fields are copied
	 * in, so later edits to the flag do not change it.
	 */
	private Location mLastSavedPinLocation = new Location(LocationManager.GPS_PROVIDER);

	/**
	 * False at creation so the first onResume runs checkIsGooglePlayAvailable; once true it stays
	 * true.
	 */
	private boolean mIsGooglePlayAvailable = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_pin_location_amap);
		mContext = this;

		mDbHandler = new DatabaseHandler(this);
		mLocationAlgorithm = new LocationAlgorithm();
		mMyMath = new MyMath(this);
		mRenderedMaps = new RenderedMaps();

		getActionBar().setDisplayHomeAsUpEnabled(true);
		Intent intent = getIntent();
		// getExtras must be non-null here; any key that is absent reads as 0.
		mRoundId = intent.getExtras().getLong("RoundID");
		mCourseId = intent.getExtras().getInt("CourseId");
		mHoleId = intent.getExtras().getInt("HoleSetId");
		mHoleNo = intent.getExtras().getInt("HoleNo");

		// Empty placeholder until loadViewAsyncTask replaces it with the database record.
		mHoleData = new CourseDataHoleObject();
		mRenderedMapsPolygonsList = new ArrayList<Polygon>();

		initializeButtons();
		// The availability flag is still false here, so this call only disables the pin buttons
		// and hides the zoom button; the map itself is set up from onResume.
		loadMapRelatedStuff();
		new loadViewAsyncTask().execute();

	}

	public void loadMapRelatedStuff() {
		// Both branches null-check the buttons because this can run before initializeButtons has
		// assigned them.
		if (mIsGooglePlayAvailable) {
			if (mBtnResetPinLocation != null) {
				mBtnResetPinLocation.setEnabled(true);
			}
			if (mBtnMoveToMyLocation != null) {
				mBtnMoveToMyLocation.setEnabled(true);
			}
			if (mBtnDefaultMapSettings != null) {
				mBtnDefaultMapSettings.setVisibility(View.VISIBLE);
			}

			try {
				// MapsInitializer.initialize declares RemoteException; a failure is only printed
				// and set-up continues.
				MapsInitializer.initialize(getApplicationContext());
			} catch (RemoteException e) {
				e.printStackTrace();
			}


			mDrawableFlag = BitmapDescriptorFactory.fromResource(R.drawable.caddieon_flag);
			mDrawableFlagCurrent = BitmapDescriptorFactory.fromResource(R.drawable.caddieon_flag_current);

			if (mViewDestroyed == true) {
				mViewDestroyed = false;
			}
			// The map is fetched first because checkMapSettings may start a draw or a clear, and
			// both work on mMap.
			loadMapSettings();
			checkMapSettings();

		} else {
			if (mBtnResetPinLocation != null) {
				mBtnResetPinLocation.setEnabled(false);
			}
			if (mBtnMoveToMyLocation != null) {
				mBtnMoveToMyLocation.setEnabled(false);
			}
			if (mBtnDefaultMapSettings != null) {
				mBtnDefaultMapSettings.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Only the first resume takes this branch, because checkIsGooglePlayAvailable sets the
		// flag true.
		if (!mIsGooglePlayAvailable) {
			checkIsGooglePlayAvailable();
		}

	}


	private void initializeButtons() {
		mBtnMoveToMyLocation = (Button) findViewById(R.id.editpin_btn_set_pin_to_my_location);
		mBtnMoveToMyLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Shared static last user position; null means no fix is available yet and a toast
				// is shown instead.
				Location tempLocation = CourseFragmentActivity.LOCATION_USER;
				if (tempLocation != null) {
					// Check if user is at green
					if (mLocationAlgorithm.checkIfPlayerIsAtGreen(tempLocation, mHoleData)) {
						// Only a position that checkIfPlayerIsAtGreen accepts for this hole is
						// copied into the existing pin object, including its accuracy.
						mPinLocation.setLatitude(tempLocation.getLatitude());
						mPinLocation.setLongitude(tempLocation.getLongitude());
						mPinLocation.setAccuracy(tempLocation.getAccuracy());

						mMarkerFlag.setPosition(new LatLng(mPinLocation.getLatitude(), mPinLocation.getLongitude()));
					} else {
						Toast toast;
						toast = Toast.makeText(mContext, getString(R.string.editpinlocation_location_is_outside_green), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				} else {
					Log.e(TAG, "Couldn't get user location");
					Toast toast;
					toast = Toast.makeText(mContext, getString(R.string.editpinlocation_couldnt_get_gps_location),
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		});

		mBtnDefaultMapSettings = (ImageView) findViewById(R.id.editpin_imgbtn_zoom_to_fit);

		mBtnDefaultMapSettings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zoomToGreen();
			}
		});

		mBtnResetPinLocation = (Button) findViewById(R.id.editpin_btn_reset_location);
		mBtnResetPinLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetPinLocation();
			}
		});

		mRenderedMapsImageButton = (ImageView) findViewById(R.id.editpin_imgbtn_toggle_polygons);
		mRenderedMapsImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any tap disables the preference-driven overlay handling for the rest of this
				// screen.
				mRenderedMapsOverride = true;

				// Taps made while a draw task is still running do nothing in either branch.
				if (mRenderedMapsDrawnAlready) {
					if (!mDrawingRenderedMaps) {
						clearRenderedMapFromButton();
					}
				} else {
					if (!mDrawingRenderedMaps) {
						new drawRenderedMapsAsyncTask().execute();
					}
				}
			}
		});
	}

	/**
	 * Inflates the menu that holds the Done item handled below.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_edit_pin_location, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean itemSelected = true;
		switch (item.getItemId()) {
			case android.R.id.home:
				// Up leaves without saving; passing 0 to overridePendingTransition removes the
				// transition animation.
				finish();
				overridePendingTransition(0, 0);
				break;
			case R.id.menu_edit_pin_location_done:
				// The save task finishes the activity only on success; on failure the screen stays
				// open with a toast.
				new savePinLocationAsyncTask().execute();
				break;

			default:
				itemSelected = super.onOptionsItemSelected(item);
				break;
		}
		return itemSelected;
	}

	/**
	 * With an empty body, the user can leave only through Up or a successful save.
	 */
	@Override
	public void onBackPressed() {
		// Lock back button
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			if (mMap != null) {

				// Clears markers and polygons, removes the map fragment in its own transaction,
				// and drops the reference; any exception here is only logged.
				mMap.clear();

				Fragment fragment = (getFragmentManager().findFragmentById(R.id.editpin_map));
				if (fragment != null) {
					FragmentTransaction ft = getFragmentManager().beginTransaction();
					ft.remove(fragment);
					ft.commit();
				}

				mMap = null;
			}

		} catch (Exception e) {
			Log.w(TAG, "Known bug - Fix this when you can");
		}
		// Set even if teardown failed, so a later loadMapSettings will not fetch the map again.
		mViewDestroyed = true;
	}

	private void loadMapSettings() {
		// Needs both a live view and the availability flag; a missing fragment surfaces as a
		// NullPointerException and is only logged.
		if (!mViewDestroyed && mIsGooglePlayAvailable) {
			try {
				// Gets the AMap from the MapFragment
				mMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.editpin_map)).getMap();

				// The drag listener registered below is what routes flag drags to onMarkerDragEnd.
				if (mMap != null) {
					// Configures the map UI and type
					mMap.getUiSettings().setZoomControlsEnabled(false);
					mMap.getUiSettings().setCompassEnabled(false);
					mMap.getUiSettings().setMyLocationButtonEnabled(false);
					mMap.getUiSettings().setTiltGesturesEnabled(true);
					mMap.setMapType(AMap.MAP_TYPE_SATELLITE);
					mMap.setMyLocationEnabled(true);
					mMap.setOnMarkerDragListener(this);
				} else {
					Log.w(TAG, "Map Loading error!");
				}
			} catch (NullPointerException e) {
				Log.w(TAG, "Map Loading error!");
			}
		}



	}

	/**
	 * Adds two markers at the same spot: a draggable flag that the user moves, and a fixed
	 * "current" flag that keeps showing where the pin started.
	 */
	private void enableMarkerFlags() {

		LatLng tempFlag = new LatLng(mHoleData.getLocationGreenFlag().getLatitude(), mHoleData.getLocationGreenFlag()
				.getLongitude());
		// From here on, mPinLocation is whatever object getLocationGreenFlag returns.
		mPinLocation = mHoleData.getLocationGreenFlag();
		if (mMap != null && mDrawableFlag != null) {
			// Anchor (0.26, 0.9) is a fraction of the icon's width and height; both markers use it
			// so their icons line up at the start.
			mMarkerFlag = mMap.addMarker(new MarkerOptions().position(tempFlag).icon(mDrawableFlag)
					.anchor((float) 0.26, (float) 0.9).draggable(true));
		}
		if (mMap != null && mDrawableFlagCurrent != null) {
			mMap.addMarker(new MarkerOptions().position(tempFlag).icon(mDrawableFlagCurrent).anchor((float) 0.26, (float) 0.9)
					.draggable(false));
		}
	}

	/**
	 * Centres on the midpoint of the green's front and back and turns the camera along the
	 * tee-to-green-back bearing. It then steps down from maximum zoom in 0.5 steps until every
	 * green point lies inside the visible area.
	 */
	private void zoomToGreen() {
		if (mMap != null) {
			LatLng greenFront = new LatLng(mHoleData.getLocationGreenFront().getLatitude(), mHoleData
					.getLocationGreenFront().getLongitude());
			LatLng greenBack = new LatLng(mHoleData.getLocationGreenBack().getLatitude(), mHoleData.getLocationGreenBack()
					.getLongitude());

			LatLng middlePoint = mMyMath.calculateMiddlePoint(greenFront.latitude, greenFront.longitude,
					greenBack.latitude, greenBack.longitude);
			float calculatedZoomLevel = mMap.getMaxZoomLevel();
			float bearing = mHoleData.getLocationTeeMiddle().bearingTo(mHoleData.getLocationGreenBack());

			boolean calculatingZoomLevel = true;
			while (calculatingZoomLevel) {
				ArrayList<GeoPointItem> geoPointArray = new ArrayList<GeoPointItem>();
				boolean calculated = true;
				// NaN never equals anything, so the "corner stopped moving" test cannot end the
				// first pass.
				double previousLatValue = Double.NaN;
				// Repeats the camera move until the near-left corner's latitude, rounded to a
				// whole degree, is within 1 of the green front's rounded latitude, or until the
				// corner stops changing between moves. For example,
				// 37.4 and 36.6 both round to 37, giving a difference of 0, so the loop ends.
				while (calculated) {
					geoPointArray.clear();

					CameraPosition cameraPosition = new CameraPosition.Builder().target(middlePoint)
							.zoom(calculatedZoomLevel).bearing(bearing).tilt(0).build();
					mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

					Projection projection = mMap.getProjection();

					// The corners are stored in the order near-left, near-right, far-right,
					// far-left, so they form a closed ring for the polygon test.
					geoPointArray.add(0, new GeoPointItem(projection.getVisibleRegion().nearLeft.latitude, projection
							.getVisibleRegion().nearLeft.longitude));
					geoPointArray.add(1, new GeoPointItem(projection.getVisibleRegion().nearRight.latitude, projection
							.getVisibleRegion().nearRight.longitude));
					geoPointArray.add(2, new GeoPointItem(projection.getVisibleRegion().farRight.latitude, projection
							.getVisibleRegion().farRight.longitude));
					geoPointArray.add(3, new GeoPointItem(projection.getVisibleRegion().farLeft.latitude, projection
							.getVisibleRegion().farLeft.longitude));

					// Math.round returns a long, which is widened to double for the comparison.
					double roundedValue = Math.round(greenFront.latitude);
					double roundenLatValue = Math.round(geoPointArray.get(0).getLatitude());

					Log.d(TAG, "Rounded value greenback: " + roundedValue);

					Log.d(TAG, "Rounded value rounLat: " + roundenLatValue);

					double difference = Math.abs(roundedValue - roundenLatValue);

					if (difference == 0 || difference == 1 || geoPointArray.get(0).getLatitude() == previousLatValue) {
						calculated = false;
					}
					previousLatValue = geoPointArray.get(0).getLatitude();
				}
				boolean allGeoPointsFound = true;
				// After the first point outside the view, the remaining points are skipped; an
				// empty point list counts as all found, so the search stops at maximum zoom.
				for (GeoPointItem tempGeopoint : mHoleData.getGreenGeoPoints()) {
					if (allGeoPointsFound) {
						if (mLocationAlgorithm.checkLocationAlgorithmV2(tempGeopoint.getLocation(), geoPointArray) == false) {
							allGeoPointsFound = false;
						}
					}
				}

				if (allGeoPointsFound) {
					// The camera is not moved again after this step, so the view stays at the
					// level that showed the whole green.
					calculatedZoomLevel -= 0.5f;
					calculatingZoomLevel = false;
				} else {
					float tempZoomLevel = calculatedZoomLevel - 0.5f;
					// Example: with a maximum of 20 and a minimum of 3, the levels tried are 20,
					// 19.5, 19 and so on; if none of them fits, the search stops at the last level
					// at or above 3.
					if (tempZoomLevel >= mMap.getMinZoomLevel()) {
						calculatedZoomLevel = tempZoomLevel;
					} else {
						calculatingZoomLevel = false;
					}
				}
			}
		}
	}

	public class loadViewAsyncTask extends AsyncTask<String, String, Boolean> {

		/**
		 * Runs the database reads off the main thread; the hole data loaded here is what the
		 * marker, zoom, save and polygon code use.
		 */
		@Override
		protected Boolean doInBackground(String... params) {
			mHoleData = mDbHandler.getHoleData(mCourseId, mHoleId);

			mOriginalPinLocation = mDbHandler.getPinLocation(mCourseId, mHoleId);

			// A custom pin saved for this round and hole overrides the flag position in the loaded
			// hole data.
			Location tempCustomPin = mDbHandler.getCustomPinLocation(mRoundId, mHoleId);

			if (tempCustomPin != null) {
				mHoleData.setLocationGreenFlag(tempCustomPin.getLatitude(), tempCustomPin.getLongitude());
			}

			mLastSavedPinLocation.setLatitude(mHoleData.getLocationGreenFlagLat());
			mLastSavedPinLocation.setLongitude(mHoleData.getLocationGreenFlagLon());
			mLastSavedPinLocation.setAccuracy(mHoleData.getLocationGreenFlag().getAccuracy());

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Runs on the main thread; the markers are placed before zooming, and both skip the
			// map work if the map is still null.
			enableMarkerFlags();
			zoomToGreen();
		}
	}

	/**
	 * After a reset the pin equals the original exactly, so the next save removes the custom pin
	 * instead of adding one.
	 */
	public void resetPinLocation() {
		mPinLocation.setLatitude(mOriginalPinLocation.getLatitude());
		mPinLocation.setLongitude(mOriginalPinLocation.getLongitude());
		mPinLocation.setAccuracy(mOriginalPinLocation.getAccuracy());

		LatLng tempLatLng = new LatLng(mPinLocation.getLatitude(), mPinLocation.getLongitude());
		if (mMarkerFlag != null) {
			mMarkerFlag.setPosition(tempLatLng);
		}
	}

	public class savePinLocationAsyncTask extends AsyncTask<String, String, Boolean> {
		private int mmErrorType = 0; // 0 = unknown error, 1 = couldn't save because not at green, 2 = couln't save because pin
										// location is null, 3 couldn't save because remove_error

		@Override
		protected void onPreExecute() {
		}

		/**
		 * Database work runs off the main thread; the result and mmErrorType are read in
		 * onPostExecute.
		 */
		@Override
		protected Boolean doInBackground(String... params) {
			// Add pin location to database
			boolean wasSuccess = false;

			// The coordinates are compared for exact equality, so removal happens when they were
			// copied from the original, as resetPinLocation does.
			if (mPinLocation != null) {
				// If current pin location is original pin location, the custom pin is removed
				if (mPinLocation.getLatitude() == mOriginalPinLocation.getLatitude()
						&& mPinLocation.getLongitude() == mOriginalPinLocation.getLongitude()) {
					wasSuccess = mDbHandler.removeCustomPinLocation(mRoundId, mHoleId);
					if (!wasSuccess) {
						mmErrorType = 3;
					}
				} else {
					// A new custom pin must lie on the green; otherwise nothing is written and
					// error type 1 is reported.
					if (mLocationAlgorithm.checkIfPlayerIsAtGreen(mPinLocation, mHoleData)) {
						wasSuccess = mDbHandler.addCustomPinLocation(mRoundId, mHoleId, mPinLocation.getLatitude(),
								mPinLocation.getLongitude(), mPinLocation.getAccuracy());
					} else {
						Log.e(TAG, "Pin location != green");
						mmErrorType = 1;
					}
				}
				// This runs only when the add or remove succeeded. It receives the pin as it
				// was when the screen opened and the pin now being saved.
				if (wasSuccess) {
					// The round's short-putt pin data is updated only after a successful add or
					// remove.
					mDbHandler.updateShortPuttPinLocations(mRoundId, mHoleNo, mLastSavedPinLocation, mPinLocation);
				}
			} else {
				Log.e(TAG, "Pin location was null");
				mmErrorType = 2;
			}

			return wasSuccess;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// On success an empty intent and RESULT_EDITED_PIN_POSITION go back to the caller.
			if (result) {
				Intent intent = new Intent();
				setResult(RequestCodes.RESULT_EDITED_PIN_POSITION, intent);
				finish();
				overridePendingTransition(0, 0);
			} else {
				switch (mmErrorType) {
					case 1: // Couldn't save because not at green
						// A duration of 1 equals Toast.LENGTH_LONG.
						Toast.makeText(mContext, getString(R.string.editpinlocation_couldnt_save_location_not_at_green), 1)
								.show();
						break;
					case 2: // Couldn't save because pin location null
						Toast.makeText(mContext, getString(R.string.editpinlocation_couldnt_save_location_position_null), 1)
								.show();
						break;
					case 3: // Couldn't save, database error on deleting pin
						Toast.makeText(mContext,
								getString(R.string.editpinlocation_couldnt_save_unable_to_remove_old_custom_pin_location), 1)
								.show();
						break;
					// Error type 0 also covers an add that returned false, for example when
					// addCustomPinLocation fails for a pin that is on the green.
					default:
						Toast.makeText(mContext, getString(R.string.editpinlocation_couldnt_save_unknown_error), 1).show();
				}

			}
		}
	}

	/**
	 * The position is read only when the drag ends, so this method and onMarkerDragStart stay
	 * empty.
	 */
	@Override
	public void onMarkerDrag(Marker arg0) {

	}

	@Override
	public void onMarkerDragEnd(Marker arg0) {
		// Only the draggable flag updates the pin; a hand-placed position gets its accuracy set to
		// 0.
		if (arg0.equals(mMarkerFlag)) {
			mPinLocation.setLatitude(mMarkerFlag.getPosition().latitude);
			mPinLocation.setLongitude(mMarkerFlag.getPosition().longitude);
			mPinLocation.setAccuracy(0.0f);
		}
	}

	@Override
	public void onMarkerDragStart(Marker arg0) {

	}

	private void checkIsGooglePlayAvailable() {
		// Sets the flag and reruns loadMapRelatedStuff, which now takes the branch that enables
		// the buttons and loads the map.
		mIsGooglePlayAvailable = true;
		loadMapRelatedStuff();
	}

	/**
	 * Checks what type of map is selected and changes in in graphics accordingly
	 */
	public void checkMapSettings() {

		// When the saved type is satellite, the overlay is drawn once; any other saved type clears
		// it.
		if (!mRenderedMapsOverride) {
			SharedPreferencesHandler sharedPrefsHandler = new SharedPreferencesHandler(this);
			if (sharedPrefsHandler != null && sharedPrefsHandler.getSettingMapType() == AMap.MAP_TYPE_SATELLITE) {

				if (!mRenderedMapsDrawnAlready) {
					new drawRenderedMapsAsyncTask().execute();
				}

			} else {
				clearRenderedMapFromButton();
			}
		}
	}

	private void updateRenderedMapButton(boolean status) {
		if (mRenderedMapsImageButton != null) {
			// While the overlay is shown, the button shows the image for turning it off, and the
			// other way round.
			if (status) { // Means ON
				mRenderedMapsImageButton.setImageResource(R.drawable.btn_map_overlay_off_selector);
			} else {
				mRenderedMapsImageButton.setImageResource(R.drawable.btn_map_overlay_on_selector);
			}
		}
	}

	/**
	 * Removes the rendered polygons from the map
	 */
	private void clearRenderedMap() {
		if (mRenderedMapsPolygonsList != null) {
			for (Polygon tempPoly : mRenderedMapsPolygonsList) {
				// Each polygon is hidden and removed from the map, and the list is then emptied so
				// the next draw starts fresh.
				tempPoly.setVisible(false);
				tempPoly.remove();
			}
			mRenderedMapsPolygonsList.clear();
		}
	}

	private void clearRenderedMapFromButton() {
		// Ignored while a draw task is running; otherwise it restores the satellite map type that
		// the draw task changed and resets the button.
		if (!mGeneratePolygonsThreadRunning && !mDrawingRenderedMaps) {
			mRenderedMapsDrawnAlready = false;
			mMap.setMapType(AMap.MAP_TYPE_SATELLITE);
			clearRenderedMap();

			updateRenderedMapButton(false);
		}
	}

	public class drawRenderedMapsAsyncTask extends AsyncTask<String, String, Boolean> {

		List<PolygonOptions> mmRenderedPolygonOptionsList = null;

		/**
		 * Runs on the main thread before the background work, setting the busy flags so a toggle
		 * or a clear is blocked until onPostExecute.
		 */
		@Override
		protected void onPreExecute() {
			mDrawingRenderedMaps = true;
			mGeneratePolygonsThreadRunning = true;
			mRenderedMapsDrawnAlready = true;
			if (mMap != null) {
				// Switches the base map to type 0 while the overlay is shown;
				// clearRenderedMapFromButton switches it back to satellite.
				mMap.setMapType(0);
			} else {
				Log.w(TAG, "drawRenderedMapsAsyncTask - Map not loaded yet!");
			}
			// Removes any earlier polygons so that drawing again does not stack duplicates.
			clearRenderedMap();

		}

		/**
		 * Only builds the PolygonOptions from the hole data; adding them to the map happens in
		 * onPostExecute on the main thread.
		 */
		@Override
		protected Boolean doInBackground(String... params) {
			mmRenderedPolygonOptionsList = mRenderedMaps.renderMaps(
					mHoleData,
					CourseFragmentActivity.sDeveloperSettingRenderBothTCHullAndTees);

			return true;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			if (mmRenderedPolygonOptionsList != null) {
				if (mMap != null) {
					for (PolygonOptions tempPolyOptions : mmRenderedPolygonOptionsList) {
						// Each added Polygon is kept in the list so clearRenderedMap can remove it
						// later.
						mRenderedMapsPolygonsList.add(mMap.addPolygon(tempPolyOptions));
					}
				} else {
					Log.w(TAG, "drawRenderedMapsAsyncTask - Map not loaded yet!");
				}
			}
			// The button and the busy flags are reset even when the map was null and nothing was
			// drawn.
			updateRenderedMapButton(true);
			mGeneratePolygonsThreadRunning = false;
			mDrawingRenderedMaps = false;
		}
	}

}
