/*
 * Lets the user choose a location on a hole map and returns it to the caller as latitude,
 * longitude and accuracy extras. onCreate reads the round, course and hole ids from the intent and
 * sets up the map. It then starts loadViewAsyncTask, which loads the hole from the database off
 * the UI thread. On completion it fits the camera to the hole, places the flag and a draggable
 * selection marker at the computed fairway middle, and may draw rendered polygons. Dragging, the
 * menu presets and the manual-entry dialog all write into mSelectedLocation; the done item returns
 * it, and home cancels.
 */
package com.elvofen.caddieon.playcourse.edit;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.elvofen.caddieon.playcourse.CourseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class EditMockLocationActivity extends Activity implements AMap.OnMarkerDragListener {
	
	private static final String TAG = "EditMockLocationActivity";
	private static final boolean DEVELOPER_MODE = false;

	private Context mContext;
	private AMap mMap;
	private DatabaseHandler mDbHandler;
	/**
	 * Replaced wholesale by loadViewAsyncTask; until that finishes, menu presets read an empty
	 * object.
	 */
	private CourseDataHoleObject mHoleData;
	private LocationAlgorithm mLocationAlgorithm;
	private long mRoundId;
	private int mCourseId;
	private int mHoleId;
	private BitmapDescriptor mDrawableFlag, mDrawableSelectedLocation;
	/**
	 * Kept so menu presets can move the marker; stays null when the map or its icon is missing, so
	 * presets then change only mSelectedLocation.
	 */
	private Marker mMarkerSelectedLocation;
	/**
	 * mSelectedLocation is the value returned by saveMockLocation; mFairwayMiddleLocation is set
	 * only by focusMapV3 and stays null if the map never loaded.
	 */
	private Location mSelectedLocation, mFairwayMiddleLocation;
	private MyMath mMyMath;
	private TextView mTvAccuracy;
	/**
	 * Starts true, onCreate flips it to false before loadMapSettings, and onDestroy sets it back,
	 * so map setup runs only for a live activity.
	 */
	private boolean mViewDestroyed = true;

	private RenderedMaps mRenderedMaps;
	private ImageView mRenderedMapsImageButton;
	private List<Polygon> mRenderedMapsPolygonsList;
	/**
	 * Override becomes true on the first toggle tap and then stops checkMapSettings from drawing
	 * or clearing on its own; the other two running flags block a clear while polygons are being
	 * generated.
	 */
	private boolean mRenderedMapsDrawnAlready, mRenderedMapsOverride, mDrawingRenderedMaps, mGeneratePolygonsThreadRunning;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_mock_location_amap);

		mContext = this;
		mDbHandler = new DatabaseHandler(this);
		mLocationAlgorithm = new LocationAlgorithm();
		mMyMath = new MyMath(this);
		mRenderedMaps = new RenderedMaps();

		getActionBar().setDisplayHomeAsUpEnabled(true);
		Intent intent = getIntent();
		// getExtras() is dereferenced directly, so the caller must supply these three extras;
		// "HoleSetId" is stored as the hole id.
		mRoundId = intent.getExtras().getLong("RoundID");
		mCourseId = intent.getExtras().getInt("CourseId");
		mHoleId = intent.getExtras().getInt("HoleSetId");

		mRenderedMapsPolygonsList = new ArrayList<Polygon>();
		mHoleData = new CourseDataHoleObject();

		// Icons are built only under this flag; without it both stay null and neither marker is
		// ever added.
		if (CourseFragmentActivity.IS_GOOGLE_PLAY_AVAILABLE) {
			try {
				MapsInitializer.initialize(this.getApplicationContext());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			mDrawableFlag = BitmapDescriptorFactory.fromResource(R.drawable.caddieon_flag);
			mDrawableSelectedLocation = BitmapDescriptorFactory.fromResource(R.drawable.golfer);
		}

		mSelectedLocation = new Location("Gps");
		mTvAccuracy = (TextView) findViewById(R.id.editmocklocation_accuracy);

		if (mViewDestroyed) {
			mViewDestroyed = false;
		}

		// Listeners and map setup must exist before the load task finishes, because its
		// onPostExecute draws on mMap and updates the toggle button.
		initializeButtons();
		loadMapSettings();
		new loadViewAsyncTask().execute();
	}

	private void initializeButtons() {

		ImageView btnDefaultMapSettings = (ImageView) findViewById(R.id.editmocklocation_btn_zoom_fit);
		btnDefaultMapSettings.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				focusMapV3();
			}
		});

		mRenderedMapsImageButton = (ImageView) findViewById(R.id.editmocklocation_imgbtn_toggle_polygons);
		mRenderedMapsImageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any manual tap disables the automatic map-type check for the rest of this
				// activity.
				mRenderedMapsOverride = true;
				// A tap while drawing is in progress is ignored in both branches, so the task
				// cannot be started twice.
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

	/** CREATE OPTIONS MENU STARTS HERE
	 * 
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getMenuInflater().inflate(R.menu.activity_edit_mock_location, menu);
		return true;
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		int id = item.getItemId();
		double lat;
		double lon;
		
		switch (id) {
		
			// Navigate home
			case android.R.id.home: {
				
				Intent intent = new Intent();
				setResult(RequestCodes.RESULT_CANCEL_EDITING, intent);
				finish();
				overridePendingTransition(0, 0);
				return true;
				
			}
				
			// Set center of the green as Mock Location
			case R.id.menu_editmock_set_green_middle: {
				
				// Presets move position only; the accuracy already on mSelectedLocation is kept.
				lat = mHoleData.getLocationGreenMidLat();
				lon = mHoleData.getLocationGreenMidLon();
				
				mSelectedLocation.setLatitude(lat);
				mSelectedLocation.setLongitude(lon);
				
				if (mMarkerSelectedLocation!=null) {
					mMarkerSelectedLocation.setPosition(new LatLng(lat, lon));
				}
				
				return true;
				
			}
				
			// Set Center of the fairway as Mock Location
			case R.id.menu_editmock_set_fairway_middle: {
				
				// Null when focusMapV3 never ran with a map, so the item then does nothing but
				// still consumes the event.
				if (mFairwayMiddleLocation == null) {
					return true;
				}
				lat = mFairwayMiddleLocation.getLatitude();
				lon = mFairwayMiddleLocation.getLongitude();
				
				mSelectedLocation.setLatitude(lat);
				mSelectedLocation.setLongitude(lon);
				
				if (mMarkerSelectedLocation!=null) {
					mMarkerSelectedLocation.setPosition(new LatLng(lat, lon));
				}
				
				return true;
				
			}
			
			// Set tee Box(middle) as Mock Location
			case R.id.menu_editmock_set_tee_middle: {
				
				lat = mHoleData.getLocationTeeMiddleLat();
				lon = mHoleData.getLocationTeeMiddleLon();
				
				mSelectedLocation.setLatitude(lat);
				mSelectedLocation.setLongitude(lon);
				
				if (mMarkerSelectedLocation!=null) {
					mMarkerSelectedLocation.setPosition(new LatLng(lat, lon));
				}
				
				return true;
				
			}
			
			// Set custom Mock Location
			case R.id.menu_editmock_set_accuracy: {
				
				// Prefilled with the current selection so the user edits rather than retypes it.
				final Dialog setMockLocationDialog = new Dialog(mContext);
				setMockLocationDialog.setContentView(R.layout.dialog_set_mocklocation);
				Button btnSetMockLocation = (Button) setMockLocationDialog.findViewById(R.id.dialog_set_mocklocation_btn_set);
				final EditText editLatitude = (EditText) setMockLocationDialog.findViewById(R.id.dialog_set_mocklocation_edit_latitude);
				final EditText editLongitude = (EditText) setMockLocationDialog.findViewById(R.id.dialog_set_mocklocation_edit_longitude);
				final EditText editAccuracy = (EditText) setMockLocationDialog.findViewById(R.id.dialog_set_mocklocation_edit_accuracy);

				editLatitude.setText(String.valueOf(mSelectedLocation.getLatitude()));
				editLongitude.setText(String.valueOf(mSelectedLocation.getLongitude()));
				editAccuracy.setText(String.valueOf(mSelectedLocation.getAccuracy()));

				btnSetMockLocation.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						double latitude;
						double longitude;
						float accuracy;
						// If any field fails to parse, nothing is applied and the dialog stays
						// open for correction.
						try {
							latitude = Double.valueOf(editLatitude.getText().toString());
							longitude = Double.valueOf(editLongitude.getText().toString());
							accuracy = Float.valueOf(editAccuracy.getText().toString());
						} catch (NumberFormatException e) {
							Log.w(TAG, "Invalid mock location input");
							return;
						}
						mSelectedLocation.setLatitude(latitude);
						mSelectedLocation.setLongitude(longitude);
						mSelectedLocation.setAccuracy(accuracy);
						// Unlike drags and presets, this path also sets accuracy, so the label is
						// refreshed here.
						setAccuracy(mSelectedLocation.getAccuracy());
						setMockLocationDialog.dismiss();
					}
				});
				setMockLocationDialog.show();
				return true;
				
			}

			// Save Current Mock Location
			case R.id.menu_editmock_location_done: {
				saveMockLocation();
				return true;
			}
		}
		
		return super.onOptionsItemSelected(item);
	
	}

	/**
	 * OPTIONS MENU ENDS HERE
	 * 
	 *  Block the BACK button on this view, the action bar continue key should be used instead
	 */

	@Override
	public void onBackPressed() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Map cleanup failures are logged and swallowed so destruction still completes and
		// mViewDestroyed is still reset.
		try {
			if (mMap != null) {
				mMap.clear();
				Fragment fragment = (getFragmentManager().findFragmentById(R.id.editmocklocation_map));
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
		mViewDestroyed = true;
	
	}

	private void loadMapSettings() {

		if (!mViewDestroyed) {
			if (CourseFragmentActivity.IS_GOOGLE_PLAY_AVAILABLE) {
				try {
					// A missing fragment throws NullPointerException here, which the catch below
					// turns into a log line.
					mMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.editmocklocation_map)).getMap();
					if (mMap != null) {
						mMap.getUiSettings().setZoomControlsEnabled(false);
						mMap.getUiSettings().setCompassEnabled(false);
						mMap.getUiSettings().setMyLocationButtonEnabled(false);
						mMap.getUiSettings().setTiltGesturesEnabled(true);
						mMap.setMapType(2);
						mMap.setMyLocationEnabled(true);
						// Routes drag events to onMarkerDragEnd, the only callback that updates
						// the selection.
						mMap.setOnMarkerDragListener(this);
					} else {
						Log.w(TAG, "Map Loading error!");
					
					}

				} catch (NullPointerException e) {
					Log.w(TAG, "Map Loading error!");
				
				}
			}
		}
	
	}

	private void enableMarkerFlag() {
		
		// The flag position may be the custom pin substituted by loadViewAsyncTask; this marker is
		// not stored and cannot be dragged.
		LatLng tempFlag = new LatLng(mHoleData.getLocationGreenFlag().getLatitude(),
				mHoleData.getLocationGreenFlag().getLongitude());
		
		if (mMap != null) {
			
			if (mDrawableFlag != null) {
				mMap.addMarker(new MarkerOptions().position(tempFlag).icon(mDrawableFlag)
						.anchor(0.26f, 0.90f) // Anchors the marker on the bottom left
						.draggable(false));
			}
		
		}
		
	}

	private void enableMarkerSelectedLocation() {

		// Resets the selection to the fairway middle with a fixed accuracy of 5.0, replacing the
		// Location built in onCreate, so it must run after focusMapV3.
		if (mFairwayMiddleLocation != null) {
			LatLng tempLocation = new LatLng(mFairwayMiddleLocation.getLatitude(), mFairwayMiddleLocation.getLongitude());
			mSelectedLocation = new Location("Gps");
			mSelectedLocation.setLatitude(mFairwayMiddleLocation.getLatitude());
			mSelectedLocation.setLongitude(mFairwayMiddleLocation.getLongitude());
			mSelectedLocation.setAccuracy(5.0f);
			setAccuracy(mSelectedLocation.getAccuracy());

			if (mMap != null) {
				if (mDrawableSelectedLocation != null) {
					mMarkerSelectedLocation = mMap.addMarker(new MarkerOptions().position(tempLocation).icon(mDrawableSelectedLocation)
							.anchor(0.3f, 1f) // Anchors the marker on the bottom left
							.draggable(true));
				}
			}
		}

	}

	private void focusMapV3() {

		if (mMap != null) {
			
			// Camera bearing from tee middle to green back, so the hole appears in that direction
			// on screen.
			float bearTo = CourseFragmentActivity.DATA_HOLE.getLocationTeeMiddle().bearingTo(CourseFragmentActivity.DATA_HOLE.getLocationGreenBack());
			long furthestPointStartTimeInSeconds = System.currentTimeMillis();
			Location borderPoint1Location = null,
					borderPoint2Location = null;
			float furthestKnownBorderPointDistance = 0.0f;
			
			ArrayList<GeoPointItem> borderGeoPointArray = CourseFragmentActivity.DATA_HOLE.getBorderGeoPoints();
			// Integer division rounds down first: 250 points give 250/100*49 = 98, so outer points
			// start at index 98; under 100 points every point is an outer candidate.
			int skipCount = borderGeoPointArray.size() / 100 * 49;
			
			for (int i = skipCount; i < borderGeoPointArray.size(); i++) {
				
				GeoPointItem tempPoint = borderGeoPointArray.get(i);
				
				// Every outer point is compared with the whole list, keeping the farthest pair
				// found; identity comparison skips only the point itself.
				for (GeoPointItem tempPoint2 : borderGeoPointArray) {
					
					if (tempPoint != tempPoint2) {
						float distanceBetweenPoints = tempPoint.getLocation().distanceTo(tempPoint2.getLocation());
						
						if (distanceBetweenPoints > furthestKnownBorderPointDistance) {
							
							borderPoint1Location = tempPoint.getLocation();
							borderPoint2Location = tempPoint2.getLocation();
							furthestKnownBorderPointDistance = distanceBetweenPoints;
						
						}
					
					}
				
				}
				
			}
			
			float furthestPointElapsedSeconds = (System.currentTimeMillis() - furthestPointStartTimeInSeconds) / 1000.0f;
			
			/*
			 * We will take the middle point of the two furthest points and use that as the middle of the fairway.
			 * Furthest point is probably either a tee or a green but this is not critical.
			 */
			
			LatLng tempMiddleLocation;
			// With fewer than two border points no pair is found, so tee middle and green back
			// stand in for the endpoints.
			if (borderPoint1Location != null && borderPoint2Location != null) {
				tempMiddleLocation = mMyMath.calculateMiddlePoint(borderPoint1Location.getLatitude(), borderPoint1Location.getLongitude(),
						borderPoint2Location.getLatitude(), borderPoint2Location.getLongitude());
			} else {
				tempMiddleLocation = mMyMath.calculateMiddlePoint(CourseFragmentActivity.DATA_HOLE.getLocationTeeMiddle().getLatitude(),
						CourseFragmentActivity.DATA_HOLE.getLocationTeeMiddle().getLongitude(), CourseFragmentActivity.DATA_HOLE.getLocationGreenBack()
								.getLatitude(), CourseFragmentActivity.DATA_HOLE.getLocationGreenBack().getLongitude());
			
			}
			
			// This is the only place the fairway middle is set, which is why loadViewAsyncTask
			// calls this method before enableMarkerSelectedLocation.
			mFairwayMiddleLocation = new Location("Gps");
			mFairwayMiddleLocation.setLatitude(tempMiddleLocation.latitude);
			mFairwayMiddleLocation.setLongitude(tempMiddleLocation.longitude);			

			// Zoom search starts at 18 and only moves outward until both endpoints fit in the
			// visible region or the map's minimum zoom is reached.
			float zoomLevel = 18.0f;
			Boolean calculatingZoomLevel = true;
			Boolean latLng1Found = false,
					latLng2Found = false;
			
			long zoomLevelStartTimeInSeconds = System.currentTimeMillis();
			
			// Each outer pass re-projects the camera at the current zoom and tests both endpoints
			// against the four visible corners.
			while (calculatingZoomLevel) {
				
				ArrayList<GeoPointItem> tempGeoArray = new ArrayList<GeoPointItem>();
				
				boolean calculated = true;
				LatLng previousNearLeft = null;
				// The loop exits when the whole-degree rounded latitude of the near-left corner is
				// within 1 of the reference's rounded latitude, or when a pass returns the same
				// near-left corner as the pass before.
				while (calculated) {
					
					CameraPosition cameraPosition = new CameraPosition.Builder().target(tempMiddleLocation).zoom(zoomLevel).bearing(bearTo)
							.tilt(0f).build();
					mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
					Projection projection = mMap.getProjection();
					// The list is emptied on every pass, so indices 0-3 hold only the newest corners.
					tempGeoArray.clear();
					tempGeoArray.add(0,
							new GeoPointItem(projection.getVisibleRegion().nearLeft.latitude, projection.getVisibleRegion().nearLeft.longitude));
					tempGeoArray.add(1,
							new GeoPointItem(projection.getVisibleRegion().nearRight.latitude,
									projection.getVisibleRegion().nearRight.longitude));
					tempGeoArray.add(2,
							new GeoPointItem(projection.getVisibleRegion().farRight.latitude, projection.getVisibleRegion().farRight.longitude));
					tempGeoArray.add(3,
							new GeoPointItem(projection.getVisibleRegion().farLeft.latitude, projection.getVisibleRegion().farLeft.longitude));
					
					// Without border points the tee middle serves as the reference point
					Location referenceLocation = borderPoint1Location != null ? borderPoint1Location
							: CourseFragmentActivity.DATA_HOLE.getLocationTeeMiddle();
					// Example: a reference latitude of 47.6 rounds to 48 and a near-left latitude
					// of 47.3 rounds to 47; the difference is 1, so the projection is accepted.
					double roundedBorderLat = (double) Math.round(referenceLocation.getLatitude());
					double roundedLat = (double) Math.round(tempGeoArray.get(0).getLatitude());
					
					// Repeat until the projection reflects the camera move
					if (Math.abs(roundedBorderLat - roundedLat) == 0 || Math.abs(roundedBorderLat - roundedLat) == 1) {
						calculated = false;
					} else if (projection.getVisibleRegion().nearLeft.equals(previousNearLeft)) {
						// Another pass cannot change a projection that has not moved
						calculated = false;
					}
					previousNearLeft = projection.getVisibleRegion().nearLeft;
					
				}

				// Found flags persist across passes, so once an endpoint has been inside the
				// region it is not tested again at lower zooms.
				if (!latLng1Found) {
					if (borderPoint1Location != null) {
						if (mLocationAlgorithm.checkLocationAlgorithmV2(borderPoint1Location, tempGeoArray)) {
							latLng1Found = true;
						}
					} else {
						if (mLocationAlgorithm.checkLocationAlgorithmV2(CourseFragmentActivity.DATA_HOLE.getLocationTeeMiddle(), tempGeoArray)) {
							latLng1Found = true;
								
						}
					}
				}

				if (!latLng2Found) {
					if (borderPoint2Location != null) {
						if (mLocationAlgorithm.checkLocationAlgorithmV2(borderPoint2Location, tempGeoArray)) {
							latLng2Found = true;
						}
					} else {
						if (mLocationAlgorithm.checkLocationAlgorithmV2(CourseFragmentActivity.DATA_HOLE.getLocationGreenBack(), tempGeoArray)) {
							latLng2Found = true;
						
						}
					}
				}

				// Once both fit, one extra step is taken for a margin, e.g. fit at 17.4 leaves the
				// camera at 17.3.
				if (latLng1Found && latLng2Found) {
					zoomLevel -= getMinusZoomLevelWithCurrentZoomLevel(zoomLevel);
					CameraPosition cameraPosition = new CameraPosition.Builder().target(tempMiddleLocation).zoom(zoomLevel).bearing(bearTo)
							.tilt(0f).build();
					mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
					
					calculatingZoomLevel = false;
				} else {
					// The step is chosen from the level before subtraction, and the same step is
					// applied twice per pass.
					float minusZoomLevel = getMinusZoomLevelWithCurrentZoomLevel(zoomLevel);
					zoomLevel -= minusZoomLevel;
					
					// Example from 18.0: the step is 0.10, zoom becomes 17.9, the suggestion is
					// 17.8, and 17.8 becomes the next level, so each failed pass moves two steps.
					float nextSuggestedZoomLevel = zoomLevel - minusZoomLevel;

					// When the next level would go below the minimum, the loop ends without
					// another camera move, leaving the last tested position on screen.
					if (nextSuggestedZoomLevel >= mMap.getMinZoomLevel()) {
						zoomLevel = nextSuggestedZoomLevel;
					} else {
						calculatingZoomLevel = false;
					}
					
				}
				
			}
			
			float zoomLevelElapsedSeconds = (System.currentTimeMillis() - zoomLevelStartTimeInSeconds) / 1000.0f;
			
		}
	
	}

	private float getMinusZoomLevelWithCurrentZoomLevel(float currentZoomLevel) {
		
		// Coarse 0.10 steps are used down to 17.1 and fine 0.05 steps below it, so wider views are
		// approached more slowly.
		if (currentZoomLevel >= 17.1) {
			return 0.10f;
		} else {
			return 0.05f;
		}
		
	}

	private void saveMockLocation() {
		
		Intent intent = new Intent();
		double lat;
		double lon;
		float accuracy;
		
		lat = mSelectedLocation.getLatitude();
		lon = mSelectedLocation.getLongitude();
		accuracy = mSelectedLocation.getAccuracy();
		
		// The keys "Lat", "Lon" and "Accuracy" carry a double, a double and a float; the caller
		// reads them under the RESULT_MOCK_LOCATION code.
		intent.putExtra("Lat", lat);
		intent.putExtra("Lon", lon);
		intent.putExtra("Accuracy", accuracy);
		
		setResult(RequestCodes.RESULT_MOCK_LOCATION, intent);
		finish();
		overridePendingTransition(0, 0);
		
	}

	@Override
	public void onMarkerDrag(Marker marker) {
	}

	@Override
	public void onMarkerDragEnd(Marker marker) {
		
		if (mMarkerSelectedLocation != null) {
			// Only the selection marker updates the location, and only when a drag ends; accuracy
			// is left unchanged.
			if (marker.equals(mMarkerSelectedLocation)) {
				double lat = mMarkerSelectedLocation.getPosition().latitude;
				double lon = mMarkerSelectedLocation.getPosition().longitude;
				
				mSelectedLocation.setLatitude(lat);
				mSelectedLocation.setLongitude(lon);
			
			}
		}
	
	}

	@Override
	public void onMarkerDragStart(Marker marker) {
	}

	private void setAccuracy(float accuracy) {
		
		if (mTvAccuracy != null) {
			mTvAccuracy.setText(String.valueOf(accuracy));
		}
		
	}

	public void checkMapSettings() {
		
		// Without a manual override, a static map type equal to 2 draws the polygons once, and any
		// other value clears them.
		if (!mRenderedMapsOverride) {
			if (CourseFragmentActivity.MAP_TYPE == 2) {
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
			
			if (status) {
				mRenderedMapsImageButton.setImageResource(R.drawable.btn_map_overlay_off_selector);
			} else {
				mRenderedMapsImageButton.setImageResource(R.drawable.btn_map_overlay_on_selector);
			}
		
		}
		
	}

	private void clearRenderedMap() {
		
		if (mRenderedMapsPolygonsList != null) {
			
			for (Polygon tempPoly : mRenderedMapsPolygonsList) {
				tempPoly.remove();
			}
			
			mRenderedMapsPolygonsList.clear();
		
		}
		
	}

	private void clearRenderedMapFromButton() {
		
		// Refuses to clear while a draw task is between onPreExecute and onPostExecute, so
		// half-added polygons are not orphaned in the list.
		if (!mGeneratePolygonsThreadRunning && !mDrawingRenderedMaps) {
			mRenderedMapsDrawnAlready = false;
			if (mMap != null) {
				mMap.setMapType(2);
			}
			clearRenderedMap();
			updateRenderedMapButton(false);
		}
		
	}

	/**
	 * AsyncTask that renders the polygons of the current hole in the
	 * background and draws them on the map.
	 */
	public class drawRenderedMapsAsyncTask extends AsyncTask<String, String, Boolean> {

		/**
		 * Filled off the UI thread and read in onPostExecute; when it is null no polygons are
		 * added, but the button still shows the drawn state.
		 */
		List<PolygonOptions> mmRenderedPolygonOptionsList;

		public drawRenderedMapsAsyncTask() {
			
			mmRenderedPolygonOptionsList = null;
	
		}

		@Override
		protected void onPreExecute() {
			
			mDrawingRenderedMaps = true;
			mGeneratePolygonsThreadRunning = true;
			// Drawn is marked at start, so a tap during drawing takes the clear branch, which the
			// running flags then block.
			mRenderedMapsDrawnAlready = true;
			
			if (mMap != null) {
				// Switches to a different map type while polygons are shown;
				// clearRenderedMapFromButton restores type 2.
				mMap.setMapType(0);
			} else {
				Log.w(TAG, "drawRenderedMapsAsyncTask - Map not loaded yet!");
			}
			
			// Old polygons are removed first so a redraw never stacks duplicates.
			clearRenderedMap();
		
		}

		@Override
		protected Boolean doInBackground(String... params) {
			
			// Rendering reads the static hole data, not mHoleData loaded by this activity.
			mmRenderedPolygonOptionsList = mRenderedMaps.renderMaps(CourseFragmentActivity.DATA_HOLE, CourseFragmentActivity.sDeveloperSettingRenderBothTCHullAndTees);
			return true;
		
		}

		@Override
		protected void onPostExecute(Boolean success) {
			
			if (mmRenderedPolygonOptionsList != null) {
				
				if (mMap != null) {
					
					for (PolygonOptions tempPolyOptions : mmRenderedPolygonOptionsList) {
						mRenderedMapsPolygonsList.add(mMap.addPolygon(tempPolyOptions));
					}
					
				} else {
					Log.w(TAG, "drawRenderedMapsAsyncTask - Map not loaded yet!");
				}
			}
			
			// Reached whether or not polygons were added, so the button and flags always return to
			// an idle state.
			updateRenderedMapButton(true);
			mGeneratePolygonsThreadRunning = false;
			mDrawingRenderedMaps = false;
		
		}
		
	}

	public class loadViewAsyncTask extends AsyncTask<String, String, Boolean> {

		public loadViewAsyncTask() {
		}

		@Override
		protected Boolean doInBackground(String... params) {
			
			// Runs on a worker thread; mHoleData is read afterwards only from onPostExecute on the
			// UI thread.
			mHoleData = mDbHandler.getHoleData(mCourseId, mHoleId);
			
			Location tempCustomPin = mDbHandler.getCustomPinLocation(mRoundId, mHoleId);
			
			if (tempCustomPin != null) {
				// A custom pin saved for this round and hole replaces the stored flag position.
				mHoleData.setLocationGreenFlag(tempCustomPin.getLatitude(), tempCustomPin.getLongitude());
			}
			
			return true;
		
		}

		@Override
		protected void onPostExecute(Boolean result) {
			
			// The order matters: focusMapV3 sets the fairway middle that
			// enableMarkerSelectedLocation needs, and polygons are drawn last.
			focusMapV3();
			enableMarkerFlag();
			enableMarkerSelectedLocation();
			checkMapSettings();
		}
	
	}

}
