/*
 * Lets the user place or correct one golf stroke on a map of a hole and then saves it or backs
 * out. onCreate reads ids from the intent and starts loadViewAsyncTask, which loads the hole,
 * stroke and clubs off the UI thread. Its onPostExecute fills the spinners, frames the camera,
 * adds the flag and stroke markers and shows the distance to the pin. The map itself is set up
 * through loadMapRelatedStuff only once onResume has set mIsGooglePlayAvailable, so every map step
 * checks mMap for null. Dragging the stroke marker rewrites the stroke's location and lie and
 * marks the stroke as edited. The done action saves through DatabaseHandler; the up action in add
 * mode deletes the new stroke instead.
 */
package com.elvofen.caddieon.playcourse.edit;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.elvofen.caddieon.R;
import com.elvofen.caddieon.algorithm.LocationAlgorithm;
import com.elvofen.caddieon.comparators.ClubSortIndexComparator;
import com.elvofen.caddieon.items.ClubItem;
import com.elvofen.caddieon.items.CourseDataHoleObject;
import com.elvofen.caddieon.items.GeoPointItem;
import com.elvofen.caddieon.items.StrokeItem;
import com.elvofen.caddieon.library.DatabaseHandler;
import com.elvofen.caddieon.library.MyMath;
import com.elvofen.caddieon.library.RenderedMaps;
import com.elvofen.caddieon.library.RequestCodes;
import com.elvofen.caddieon.library.SharedPreferencesHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements the marker listeners so the map can report drags of the stroke marker back here;
 * loadMapSettings registers only the drag listener.
 */
public class EditStroke extends Activity implements AMap.OnMarkerClickListener, AMap.OnMarkerDragListener {
	
	private static final boolean DEVELOPER_MODE = false;
	private static final String TAG = "EditStroke";
	public static final String INTENT_ADDMODE = "AddMode";
	public static final String INTENT_USE_MAPS_RENDER_FOR_BOTH_TCHULL_AND_TEES = "UseMapsRenderForBothTCHullAndTees";
	
	// Data
	private Context mContext;
	private DatabaseHandler mDbHandler;
	private Spinner mSpinnerClubs;
	private Spinner mSpinnerLocation;
	private CourseDataHoleObject mHoleData;
	private StrokeItem mDataStroke;
	private ArrayList<ClubItem> mDataClubs;
	private ArrayAdapter<ClubItem> mClubsAdapter;
	private LocationAlgorithm mLocationAlgorithm;
	private MyMath mMyMath;
	/**
	 * Starts true, so loadMapSettings does nothing until loadMapRelatedStuff clears it; onDestroy
	 * sets it back to true.
	 */
	private boolean mViewDestroyed = true; 
    private int mCourseId;
    private int mHoleId;
    private int mHoleNo;
    private int mStrokeId;
    private long mRoundId;
    private boolean mAddMode;
    private boolean mUseMapsRenderForBothTCHullAndTees = false;
 
    // AMAP related
    private AMap mMap;
    private Marker mMarkerStroke;
    private Marker mMarkerPin;
    private BitmapDescriptor mDrawableFlag;
    private BitmapDescriptor mDrawableStroke;
	private Location mLocationStroke = new Location("gps");
	private boolean mUserEditedStroke = false; //Set if the user interacted with the UI and changed data
	
	private ImageView mBtnDefaultMapSettings; // Zoom Fit
    private ImageView mRenderedMapsImageButton;
	private boolean mDrawingRenderedMaps;    
    private TextView mTvTopGreenFlag;
    private TextView mTvTopGreenFlagUnit;
    private RenderedMaps mRenderedMaps;

    private List<Polygon> mRenderedMapsPolygonsList; // List of the rendered polygons.
    
    /**
     * True from the start of a polygon draw until clearRenderedMapFromButton runs, so the toggle
     * button knows whether to clear or to draw.
     */
    private boolean mRenderedMapsDrawnAlready;
    /**
     * Set together with mDrawingRenderedMaps for the whole life of drawRenderedMapsAsyncTask;
     * while either is true, clearRenderedMapFromButton does nothing.
     */
    private boolean mGeneratePolygonsThreadRunning;
    /**
     * Once the user taps the overlay button, checkMapSettings stops applying the saved map-type
     * preference.
     */
    private boolean mRenderedMapsOverride;
    
    private Polyline mPolylineTarget;
    /**
     * Tracks whether mPolylineTarget is currently on the map, so removePolyline only removes a
     * line that was added.
     */
    private boolean mAlreadyPolylineDrawn = false;
    
    /**
     * Stays false until onResume calls checkIsGooglePlayAvailable, so the loadMapRelatedStuff call
     * made from onCreate does nothing.
     */
    private boolean mIsGooglePlayAvailable=false;
    private RelativeLayout mRelativeTopBarRight;
 
	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_stroke_amap);
		mContext = this;
		mDbHandler = new DatabaseHandler(this);
		mMyMath = new MyMath(this);

		mLocationAlgorithm = new LocationAlgorithm();
	    mRenderedMaps = new RenderedMaps();

		// Intent Extras
        Intent intent = getIntent();
        // RoundID and HoleNo default to -1, which the up action in add mode treats as "unknown"
        // and then skips deleting the stroke.
        mRoundId = intent.getExtras().getLong("RoundID", -1L);
        mStrokeId = intent.getExtras().getInt("StrokeId");
        mCourseId = intent.getExtras().getInt("CourseId");
        mHoleId = intent.getExtras().getInt("HoleId");
        mHoleNo = intent.getExtras().getInt("HoleNo", -1);
        mAddMode = intent.getExtras().getBoolean("AddMode", false);
        mUseMapsRenderForBothTCHullAndTees = intent.getExtras().getBoolean(INTENT_USE_MAPS_RENDER_FOR_BOTH_TCHULL_AND_TEES, false);

		// ActionBar with up navigation and mode-dependent title
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		if (mAddMode) {
			actionBar.setTitle(getString(R.string.editstroke_add_stroke));
		} else {
			actionBar.setTitle(getString(R.string.editstroke_edit_stroke));
		}
		
        // List declarations
        mRenderedMapsPolygonsList = new ArrayList<Polygon>(); 

		mSpinnerClubs = (Spinner) findViewById(R.id.editstroke_spinner_club);
		mSpinnerLocation = (Spinner) findViewById(R.id.editstroke_spinner_location);
		mRelativeTopBarRight = (RelativeLayout) findViewById(R.id.topbar_right);
		mTvTopGreenFlag = (TextView) findViewById(R.id.textview_top_pindistance_value);
		mTvTopGreenFlagUnit = (TextView) findViewById(R.id.textview_top_pindistance_title);	    

	    // Runs before the data task is started; if the map is not ready yet, the zoom, marker and
	    // polygon steps later skip their map calls.
	    loadMapRelatedStuff();
		new loadViewAsyncTask().execute();
		initializeButtons();
	}

	
	/**
	 * Initializes the map SDK, loads the flag and golfer marker icons and then configures the map.
	 * The icons must exist before enableMarkerFlag and enableMarkerStroke add markers.
	 */
	public void loadMapRelatedStuff() {
		if (mIsGooglePlayAvailable) {
    		try {
    			MapsInitializer.initialize(getApplicationContext());
    		} catch (RemoteException e) {
    			Log.d(TAG, "loadMapRelatedStuff - Couldn't initialize AMap");
    			e.printStackTrace();
    		}
    		mDrawableFlag = BitmapDescriptorFactory.fromResource(R.drawable.caddieon_flag);
    		mDrawableStroke = BitmapDescriptorFactory.fromResource(R.drawable.golfer);
    		if (mViewDestroyed) {
    			mViewDestroyed = false;
    		}
    		loadMapSettings();
    	}
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Map setup happens here on the first resume; later resumes skip it because the flag stays
		// true.
		if (!mIsGooglePlayAvailable) {
			checkIsGooglePlayAvailable();
		}
	}
	
	
	private void initializeButtons() {
		mBtnDefaultMapSettings = (ImageView) findViewById(R.id.editstroke_btn_zoom_fit);
		mBtnDefaultMapSettings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the same choice as the first framing in loadViewAsyncTask: a lie code of 4
				// frames the green, any other code frames the stroke together with the green back.
				if (mDataStroke.getLieInt() == 4) {
					zoomToGreen();
				} else {
					zoomToStrokeAndGreen();
				}
			}
		});		
		mRenderedMapsImageButton = (ImageView) findViewById(R.id.editstrokes_imgbtn_toggle_polygons);
		mRenderedMapsImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any tap, even one ignored while drawing, stops checkMapSettings from overriding
				// the user's choice.
				mRenderedMapsOverride = true;
				// While a draw is still running, the tap is ignored in both branches, so at most
				// one drawRenderedMapsAsyncTask runs at a time.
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

	
    public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_edit_stroke, menu);
		return true;
	}
    
	
    public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
		switch (item.getItemId()) {
		case R.id.menu_edit_stroke_done:
			updateStrokeData();
			ret = true;
			break;
		case android.R.id.home:
			if (mAddMode) {
				// In add mode the stroke row already exists, so backing out deletes it. The
				// edited-stroke result is set only when a deletion was actually made.
				if (mRoundId != -1L && mHoleNo != -1 && mStrokeId != -1) {
					mDbHandler.removeStroke(mRoundId, mHoleNo, mStrokeId);
					Intent intent = new Intent();
					setResult(RequestCodes.RESULT_EDITED_STROKE,intent);
				}
				finish();
				overridePendingTransition(0, 0);
			} else {
				// Forcing the flag to false makes updateStrokeData skip the database write and
				// return RESULT_CANCEL_EDITING, so drags and spinner changes are discarded.
				mUserEditedStroke = false;
				updateStrokeData();
			}
			ret = true;
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}

    /**
     * The back key is swallowed; the activity is left only through the done or up menu actions.
     */
    @Override
    public void onBackPressed() {
    }	
    
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears the overlays, removes the map fragment and drops the map handle. Any exception is
        // logged and ignored so that destruction still finishes and mViewDestroyed is set.
        try {
            if (mMap != null) {
            	mMap.clear();
                Fragment fragment = (getFragmentManager().findFragmentById(R.id.editstroke_map));
               	if (fragment!=null)
                {
               		FragmentTransaction ft = getFragmentManager().beginTransaction();
                	ft.remove(fragment);
                	ft.commit();
                }

            	mMap=null;
            }
        } catch (Exception e) {
        	Log.w(TAG,"Known bug - Fix this when you can");
        }

        mViewDestroyed = true;
    }
    
	
	private void loadMapSettings() {
		// Load map handles
		if (!mViewDestroyed) {
			if (mIsGooglePlayAvailable) {
				try {
					mMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.editstroke_map)).getMap();
					if (mMap != null) {
				    	mMap.getUiSettings().setZoomControlsEnabled(false);
						mMap.getUiSettings().setCompassEnabled(false);
						mMap.getUiSettings().setMyLocationButtonEnabled(false);
						mMap.getUiSettings().setTiltGesturesEnabled(false);
						mMap.setMapType(2);
						mMap.setMyLocationEnabled(false);
						mMap.setOnMarkerDragListener(this);
					} else {
						Log.w(TAG,"Map Loading error!");
					}
				} catch (NullPointerException e) {
					Log.w(TAG,"Map Loading error!");
				}
			}
		}
	}
	

   
	private void zoomToFairway() {
		if (mMap != null) {
			// Frames the whole hole, from the middle tee to the back of the green, using the
			// farthest pair of border geopoints as the frame.
			focusMapV3(mHoleData.getLocationTeeMiddle(), mHoleData.getLocationGreenBack(), true, false);
		}
	}
	
	
	private void zoomToStrokeAndGreen() {
		if (mMap != null) {
			focusMapV3(mDataStroke.getLocation(), mHoleData.getLocationGreenBack(), false, false);
		}
	}
	
	
	private void zoomToGreen() {
		if (mMap != null) {
			focusMapV3(mHoleData.getLocationGreenFront(), mHoleData.getLocationGreenBack(), false, true);
		}
	}
	
	
	/**
	 * Finds the camera center and bearing, then steps the zoom out from a close start until the
	 * targets lie inside the visible region. userFurthestGeopoints replaces the two given
	 * locations with the farthest pair of border geopoints. zoomOnGreen instead requires every
	 * green geopoint to be visible.
	 */
	private void focusMapV3(Location locationStart, Location locationEnd, boolean userFurthestGeopoints, boolean zoomOnGreen) {
		if (mMap != null) {
			float tempBearing;
			if (zoomOnGreen) {
				// On the green, the bearing still follows the tee-to-green line, so the view keeps
				// the same orientation as the hole.
				tempBearing = mHoleData.getLocationTeeMiddle().bearingTo(mHoleData.getLocationGreenBack());
			} else {
				tempBearing = locationStart.bearingTo(locationEnd);				
			}
			
			Location tempFurthestGeopointLocationStart=null;
			Location tempFurthestGeopointLocationEnd=null;						
			if (userFurthestGeopoints) {
				// Search for the two furthest geopoints.
				long startTimeInMilliseconds = System.currentTimeMillis(); 
				float tmpMaxBorderDistanceQuery=0f;
				ArrayList<GeoPointItem> geopointArrayList = mHoleData.getBorderGeoPoints();
				// Integer division: 250 points give (250/100)*49 = 98, so the outer loop scans
				// indexes 98 to 249 against all points. Fewer than 100 points give 0, so all pairs
				// are scanned.
				int startValue = (geopointArrayList.size()/100)*49;
				for (int i=startValue; i<geopointArrayList.size();i++) {
					GeoPointItem temp = geopointArrayList.get(i);
					for (GeoPointItem temp2 : geopointArrayList) {
						if (temp != temp2) {
							float distance = temp.getLocation().distanceTo(temp2.getLocation());
							if (distance > tmpMaxBorderDistanceQuery) {
								tmpMaxBorderDistanceQuery = distance;
								tempFurthestGeopointLocationStart=temp.getLocation();
								tempFurthestGeopointLocationEnd=temp2.getLocation();
							}
						}
					}
				}
				float timeDifferenceInSeconds = (System.currentTimeMillis() - startTimeInMilliseconds) / 1000f;
			}
			
			LatLng locationMiddleLatLng;
			// The camera centers on the midpoint of the farthest pair when one was found,
			// otherwise on the midpoint of the two given locations.
			if (tempFurthestGeopointLocationStart != null && tempFurthestGeopointLocationEnd != null) {
				locationMiddleLatLng = mMyMath.calculateMiddlePoint(tempFurthestGeopointLocationStart.getLatitude(), tempFurthestGeopointLocationStart.getLongitude(),
						tempFurthestGeopointLocationEnd.getLatitude(), tempFurthestGeopointLocationEnd.getLongitude());
			} else {
				locationMiddleLatLng = mMyMath.calculateMiddlePoint(locationStart.getLatitude(), locationStart.getLongitude(), locationEnd.getLatitude(), locationEnd.getLongitude());
			}
			// The search starts close in, at zoom 20, or 21 for the green, and only ever zooms
			// out.
			float currentZoom = 20f;
			if (zoomOnGreen) {
				currentZoom = 21f;
			}
			
			Boolean trueLoop=true;
			Boolean latLng1Found=false;
			Boolean latLng2Found=false;
			long resultTime = System.currentTimeMillis();
			while (trueLoop) {
				// TODO: Clean the following while loop up!
				ArrayList<GeoPointItem> tempGeoArray = new ArrayList<GeoPointItem>();
				boolean setIntervalToMaxValue=true;
				// Repeats the camera move until the rounded latitudes of the center and the
				// near-left corner differ by at most 1, so a visible region far from the target is
				// not used.
				while (setIntervalToMaxValue) {
					CameraPosition currentCameraPosition = new CameraPosition.Builder().target(locationMiddleLatLng).zoom(currentZoom).bearing(tempBearing).tilt(0f).build();
					mMap.moveCamera(CameraUpdateFactory.newCameraPosition(currentCameraPosition));
					Projection projection = mMap.getProjection();
					// The corners are stored near-left, near-right, far-right, far-left, so the
					// four points go around the visible quadrilateral in order for the containment
					// check.
					tempGeoArray.add(0,new GeoPointItem(projection.getVisibleRegion().nearLeft.latitude, projection.getVisibleRegion().nearLeft.longitude));
					tempGeoArray.add(1,new GeoPointItem(projection.getVisibleRegion().nearRight.latitude, projection.getVisibleRegion().nearRight.longitude));
					tempGeoArray.add(2,new GeoPointItem(projection.getVisibleRegion().farRight.latitude, projection.getVisibleRegion().farRight.longitude));
					tempGeoArray.add(3,new GeoPointItem(projection.getVisibleRegion().farLeft.latitude, projection.getVisibleRegion().farLeft.longitude));

					double temp1 = Math.round(locationMiddleLatLng.latitude); // Middle latitude
					double temp2 = Math.round(tempGeoArray.get(0).getLatitude()); // Near-left latitude
					double temp = Math.abs(temp1 - temp2);
					if (temp<=1f) {
						setIntervalToMaxValue=false;
					}
				}
				
				// Succeeds only when all green geopoints lie inside the view on the same pass;
				// with no green geopoints it succeeds at once.
				if (zoomOnGreen) {
			    	boolean getGreenGeopointsOverlap = true;
					for(GeoPointItem tempGeopoint : mHoleData.getGreenGeoPoints()){
						if (!mLocationAlgorithm.checkLocationAlgorithmV2(tempGeopoint.getLocation(), tempGeoArray)) {
							getGreenGeopointsOverlap = false;
						}
					}
					if (getGreenGeopointsOverlap) {
						latLng1Found=true;
						latLng2Found=true;
					}					
				} else {
					// Check if Start- and End-Location/Geopoint are in the LatLng-Field.
					if (!latLng1Found) {
				    	if (tempFurthestGeopointLocationStart != null) {
				    		if (mLocationAlgorithm.checkLocationAlgorithmV2(tempFurthestGeopointLocationStart,tempGeoArray)) {
				    			latLng1Found=true;
				    		}
				    	} else {
				    		if (mLocationAlgorithm.checkLocationAlgorithmV2(locationStart,tempGeoArray)) {
				    			latLng1Found=true;
				    		}
				    	}   		
					}
					if (!latLng2Found) {
						if (tempFurthestGeopointLocationEnd != null) {
							if (mLocationAlgorithm.checkLocationAlgorithmV2(tempFurthestGeopointLocationEnd,tempGeoArray)) {
								latLng2Found=true;
							}
						} else {
							if (mLocationAlgorithm.checkLocationAlgorithmV2(locationEnd,tempGeoArray)) {
								latLng2Found=true;
							}						
						}
					}
				}
				
				// Once both targets fit, the camera zooms out one more step as a margin. From 20
				// with both visible, the final zoom is 19.9.
				if (latLng1Found && latLng2Found) {
					float temp = getMinusZoomLevelWithCurrentZoomLevel(currentZoom);
					currentZoom = currentZoom-temp;

					CameraPosition currentCameraPosition = new CameraPosition.Builder().target(locationMiddleLatLng).zoom(currentZoom).bearing(tempBearing).tilt(0f).build();
					mMap.moveCamera(CameraUpdateFactory.newCameraPosition(currentCameraPosition));
					trueLoop=false;
				} else {
					// A miss lowers the zoom by two steps before the next pass: from 20 the next
					// pass tests 19.8. Near 17 the step is 0.05, so 17.05 goes to 16.95.
					float tempValue1 = getMinusZoomLevelWithCurrentZoomLevel(currentZoom);
					currentZoom = currentZoom-(tempValue1);
					float tempValue2 = currentZoom-tempValue1;
					// If the next zoom would fall below the map's minimum, the search stops and
					// the camera stays at the last zoom it tested.
					if (tempValue2<mMap.getMinZoomLevel()) {
						trueLoop=false;
					} else {
						currentZoom=tempValue2;
					}
				}
			}
			float zoomDurationInSeconds = (System.currentTimeMillis()-resultTime)/1000f;
		}
	}
	
	
	/**
	 * Zoom steps are 0.1 at 17.1 and above and 0.05 below, so the search moves finer when zoomed
	 * out. 17.1 gives 0.1 and 17.09 gives 0.05.
	 */
	private float getMinusZoomLevelWithCurrentZoomLevel(float cZoom) {
		if (cZoom>=17.1) {
			return 0.1f;
		} else {
			return 0.05f;
		}
	}
	
	
	private void enableMarkerFlag() {
		// The pin comes from mHoleData, which may already hold a custom pin for this round set in
		// loadViewAsyncTask. The marker is fixed, so only the stroke can move.
		LatLng tempFlag = new LatLng(mHoleData.getLocationGreenFlag().getLatitude(),mHoleData.getLocationGreenFlag().getLongitude());
		if (mMap!=null) {
			mMarkerPin = mMap.addMarker(
				new MarkerOptions()
				.position(tempFlag)
				.icon(mDrawableFlag)
				.anchor(0.26f,0.9f)
				.draggable(false));
		}
	}
	

	private void enableMarkerStroke() {
		if (mLocationStroke!=null) {
			// The marker is draggable; its drag callbacks are the only path by which the map
			// changes the stroke's location.
			LatLng temp = new LatLng(mDataStroke.getLatitude(),mDataStroke.getLongitude());
			if (mMap!=null) {
				mMarkerStroke = mMap.addMarker(
					new MarkerOptions()
					.position(temp)
					.icon(mDrawableStroke)
					.anchor(0.3f,1f)
					.draggable(true));
			}
		}
	}
	
	
	public void updateStrokeData(){
		//Add club for stroke
		if (mUserEditedStroke) {
			if (mSpinnerClubs.getSelectedItem()!=null) {
				ClubItem clubItem = (ClubItem) mSpinnerClubs.getSelectedItem();
				if (clubItem!=null) {
					mDataStroke.setClubId(clubItem.getClubId());
				}
			}
			String selectedLieLocation = String.valueOf(mSpinnerLocation.getSelectedItem());
			if (!selectedLieLocation.isEmpty()) {
				mDataStroke.setLie(selectedLieLocation);
			}
			
			//Update stroke in DB
			mDbHandler.updateStroke(mDataStroke);
			Intent intent = new Intent();
			setResult(RequestCodes.RESULT_EDITED_STROKE,intent);
		} else {
			Intent intent = new Intent();
			setResult(RequestCodes.RESULT_CANCEL_EDITING, intent);
		}

		finish();
		overridePendingTransition(0, 0);
	}
    

	@Override
	public void onMarkerDrag(Marker marker) {
		// During a drag, only the location and distance are refreshed; the lie is recomputed once,
		// on drag end.
		if (mMarkerStroke != null) {
			if (marker.equals(mMarkerStroke)) {
				updateMarkerStrokeLocation();
				updateDistance2Pin();
			}
		}
	}

	@Override
	public void onMarkerDragEnd(Marker marker) {
		if (mMarkerStroke != null) {
			if (marker.equals(mMarkerStroke)) {
				updateMarkerStrokeLocation();
				// The new location is classified against the hole data. The resulting lie code
				// drives both the location spinner and the pin distance display.
				int locationTypeInt = mLocationAlgorithm.checkLocation(mDataStroke.getLocation(), mHoleData);
				mDataStroke.setLieInt(locationTypeInt);
				mUserEditedStroke = true;
				updateDistance2Pin();
				setLocationSpinner();
			}
		}
	}

	@Override
	public void onMarkerDragStart(Marker marker) {
		if (mMarkerStroke != null) {
			if (marker.equals(mMarkerStroke)) {
				updateMarkerStrokeLocation();
				updateDistance2Pin();
			}
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}
	
	
	private void updateMarkerStrokeLocation() {
		 if (mMarkerStroke != null) {
			// Accuracy 0 marks the position as exact, since it comes from the user's drag rather
			// than a GPS fix.
			Location tempMarkerLocation = new Location("gps");
			tempMarkerLocation.setLatitude(mMarkerStroke.getPosition().latitude);
			tempMarkerLocation.setLongitude(mMarkerStroke.getPosition().longitude);
			tempMarkerLocation.setAccuracy(0f);
			mDataStroke.setLocation(tempMarkerLocation);
		 }
	}
	
	
	private void setClubSpinner() {
		// Matches clubs by case-insensitive toString text. With duplicates the last match wins;
		// with no match the spinner keeps its current item. The listener is attached after
		// setSelection.
		ClubItem strokeClub = mDbHandler.getClub(mDataStroke.getClubId());
		//Search for correct index
		for(int i=0; i<mClubsAdapter.getCount();i++){
			if(mClubsAdapter.getItem(i).toString().equalsIgnoreCase(strokeClub.toString())){
				mSpinnerClubs.setSelection(i);
			}
		}

		mSpinnerClubs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
			mUserEditedStroke = true;
		}
		 
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
		});
	}
	

	private void setLocationSpinner() {
		ArrayAdapter<String> myAdap2 = (ArrayAdapter<String>) mSpinnerLocation.getAdapter(); //cast to an ArrayAdapter
		// Looks up the stroke's lie text in the location spinner's adapter and selects that
		// position.
		int  spinnerPosition2 = myAdap2.getPosition(mDataStroke.getLie());
		mSpinnerLocation.setSelection(spinnerPosition2);
		
		mSpinnerLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
			mUserEditedStroke = true;
		}
		 
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
		});
	}
	
	
	/**
	 * Sets the flag, loads the map and shows the zoom-fit button.
	 */
	private void checkIsGooglePlayAvailable() {
    	mIsGooglePlayAvailable=true;
    	loadMapRelatedStuff();
	    mBtnDefaultMapSettings.setVisibility(View.VISIBLE);
	}
	

	public class loadViewAsyncTask extends AsyncTask<String, String, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			// Database reads run in the background; onPostExecute then uses the fields on the UI
			// thread.
			mHoleData = mDbHandler.getHoleData(mCourseId,mHoleId);
			Location tempCustomPin = mDbHandler.getCustomPinLocation(mRoundId, mHoleId);
			if (tempCustomPin!=null) {
				// A custom pin saved for this round and hole replaces the course's default flag
				// location.
				mHoleData.setLocationGreenFlag(tempCustomPin.getLatitude(), tempCustomPin.getLongitude());
			}
			mDataStroke = mDbHandler.getStroke(mStrokeId);
			mDataClubs = mDbHandler.getAllActiveClubs(mContext, false);
			// The unknown club is appended and then sorted with the active clubs by sort index, so
			// it appears in the comparator's order.
			mDataClubs.add(mDbHandler.getUnknownClub(mContext));
			
			//Sort
			ClubSortIndexComparator c = new ClubSortIndexComparator();
			Collections.sort(mDataClubs, c);
			
			mClubsAdapter = new ArrayAdapter<ClubItem>(mContext, android.R.layout.simple_spinner_item, mDataClubs);
			return true;
		}		
		
		
		@Override
		protected void onPostExecute(Boolean result) {
			//Club dropdown
			mClubsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mSpinnerClubs.setAdapter(mClubsAdapter);
			setClubSpinner();
			setLocationSpinner();
			
			if (mDataStroke.getLieInt() == 4) {
				zoomToGreen();
			} else {
				zoomToStrokeAndGreen();
			}
			enableMarkerFlag();
			enableMarkerStroke();			
			checkMapSettings();
			updateDistance2Pin();
		}
	}
	
	
	public void checkMapSettings() {
		// Follows the saved map-type setting until the user taps the overlay button: setting 2
		// draws the polygons, any other value clears them.
		if (!mRenderedMapsOverride) {
			SharedPreferencesHandler sharedPrefsHandler = new SharedPreferencesHandler(this);
			if (sharedPrefsHandler != null) {			
				int temp = sharedPrefsHandler.getSettingMapType();
				if (temp==2) {
					if (!mRenderedMapsDrawnAlready) {
						new drawRenderedMapsAsyncTask().execute();
					}
				} else {
					clearRenderedMapFromButton();
				}
			} else {
				clearRenderedMapFromButton();
			}
		}
	}
	
	
	public class drawRenderedMapsAsyncTask extends AsyncTask<String, String, Boolean> {
		
	    List<PolygonOptions> mmRenderedPolygonOptionsList = null;
	    
		@Override
		protected void onPreExecute() {
			// All three flags are set on the UI thread before the background work starts, so taps
			// and checkMapSettings see a draw in progress.
			mDrawingRenderedMaps = true;
			mGeneratePolygonsThreadRunning = true;
			mRenderedMapsDrawnAlready = true;
			if (mMap != null) {
				mMap.setMapType(0);
			} else {
				Log.w(TAG, "drawRenderedMapsAsyncTask - Map not loaded yet!");
			}
			// Polygons from an earlier draw are removed first, so repeated draws do not stack.
			clearRenderedMap();
		}
		
		
		@Override
		protected Boolean doInBackground(String... params) {
			// Only the PolygonOptions are built in the background; the map calls wait for
			// onPostExecute on the UI thread.
			mmRenderedPolygonOptionsList = mRenderedMaps.renderMaps(mHoleData, mUseMapsRenderForBothTCHullAndTees);
			return true;
		}
		
		
		@Override
		protected void onPostExecute(Boolean param) {
			if (mmRenderedPolygonOptionsList != null) {
				if (mMap != null) {
					for (PolygonOptions tempPolyOptions : mmRenderedPolygonOptionsList) {
						// The returned Polygon handles are kept so that clearRenderedMap can later
						// remove them.
						mRenderedMapsPolygonsList.add(mMap.addPolygon(tempPolyOptions));
					}
				} else {
					Log.w(TAG, "drawRenderedMapsAsyncTask - Map not loaded yet!");
				}
			}
			updateRenderedMapButton(true);
			mGeneratePolygonsThreadRunning = false;
			mDrawingRenderedMaps = false;
		}
	}
	
	
	/**
	 * true sets the off selector after a draw; false sets the on selector after a clear.
	 */
	private void updateRenderedMapButton(boolean toggle) {
		if (mRenderedMapsImageButton!=null) {
			if (toggle) {
    			mRenderedMapsImageButton.setImageResource(R.drawable.btn_map_overlay_off_selector);
    		} else {
    			mRenderedMapsImageButton.setImageResource(R.drawable.btn_map_overlay_on_selector);
    		}
    	}
	}
	
	
	/**
	 * Hides and removes every stored polygon, then empties the list so later draws start fresh.
	 */
	private void clearRenderedMap() {
    	if (mRenderedMapsPolygonsList!=null) {
    		for (Polygon tempPoly:mRenderedMapsPolygonsList) {
    			tempPoly.setVisible(false);
    			tempPoly.remove();
    		}
    		mRenderedMapsPolygonsList.clear();
    	}
    }
	
	
    private void clearRenderedMapFromButton() {
		// Ignored while a draw is running. Otherwise it resets the drawn flag, sets map type 2
		// back and updates the button.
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
	 * The pin distance and the stroke-to-pin line are shown only for lie code 4; any other lie
	 * hides the top bar and removes the line.
	 */
	private void updateDistance2Pin() {
		if (mTvTopGreenFlag != null) {
    		if (mDataStroke.getLieInt() == 4) {
    			if (mMyMath != null) {
    				if (mTvTopGreenFlagUnit != null) {
    					mTvTopGreenFlagUnit.setText(mMyMath.getCurrentUnit(mContext));
    				}
    			}
    			float distance = mMyMath.calcDistanceWithDigits(mDataStroke.getLocation(), mHoleData.getLocationGreenFlag());
    			// One decimal in the default locale: a distance of 123.46 shows as "123.5".
    			mTvTopGreenFlag.setText(String.format("%.1f",distance));
				if (mRelativeTopBarRight != null) {
					mRelativeTopBarRight.setVisibility(View.VISIBLE);
				}
    			updatePolyline();
    		} else {
				if (mRelativeTopBarRight != null) {
					mRelativeTopBarRight.setVisibility(View.GONE);
				}
    			removePolyline();
    		}	
		}
	}
	
	
	/**
	 * Any old line is removed first, so each drag step leaves one red geodesic line between the
	 * stroke and pin markers. It is drawn only when both markers exist.
	 */
	private void updatePolyline() {
		if (mMap != null) {
			removePolyline();
			if (mMarkerStroke != null && mMarkerPin != null) {
				mPolylineTarget = mMap.addPolyline(new PolylineOptions()
			    .add(mMarkerStroke.getPosition(), mMarkerPin.getPosition())
			    .width(5)
			    .color(Color.RED)
			    .zIndex(11f)
			    .geodesic(true));
				mAlreadyPolylineDrawn = true;	
			}			
		}
	}
	

	private void removePolyline() {
		if (mAlreadyPolylineDrawn && (mPolylineTarget != null)) {
			mPolylineTarget.remove();
		}
		// The flag is reset even when nothing was drawn, so the next update starts clean.
		mAlreadyPolylineDrawn = false;
	}
}
