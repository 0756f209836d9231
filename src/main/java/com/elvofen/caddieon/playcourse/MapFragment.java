/*
 * Shows a satellite map of the current hole and lets the user set a target on it, then reports the
 * distance from the user to the target and from the target to the green flag. Almost all input
 * comes from static fields of CourseFragmentActivity, such as LOCATION_USER, DATA_HOLE, UNIT and
 * the hole number, which are read directly on each update. Setup runs from onCreate through
 * checkIfGooglePlayEnabled to createMapAsyncTask, whose onPostExecute loads the map, fits the
 * camera, places the flag and applies the polygon overlay setting. Later, updateView and
 * holeChanged refresh the map, while taps and drags move the target. Past strokes for one club can
 * be shown as dots or as a heatmap with an outlined target area, and boolean flags record which
 * overlays are on the map so each remove method acts only on what was drawn.
 */
package com.elvofen.caddieon.playcourse;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.OnMapClickListener;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.AMap.OnMarkerDragListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.Projection;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.HeatmapTileProvider;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.maps.model.TileOverlayOptions;
import com.elvofen.caddieon.R;
import com.elvofen.caddieon.algorithm.LocationAlgorithm;
import com.elvofen.caddieon.items.GeoPointItem;
import com.elvofen.caddieon.items.OldStrokeItem;
import com.elvofen.caddieon.items.TargetAreaItem;
import com.elvofen.caddieon.library.MyMath;
import com.elvofen.caddieon.library.RenderedMaps;

import java.util.ArrayList;
import java.util.List;

/**
 * loadMapSettings registers this fragment for the three listener interfaces, so taps, marker
 * clicks and drags reach onMapClick, onMarkerClick and the onMarkerDrag methods only after a map
 * has been acquired.
 */
public class MapFragment extends Fragment implements OnMapClickListener,
		OnMarkerClickListener, OnMarkerDragListener {

	private static final String TAG = "MapFragment";
	private static final boolean DEVELOPER_MODE = false;

	private MyMath mMyMath;
	private LocationAlgorithm mLocationAlgorithm;
	private RenderedMaps mRenderedMaps;

	private RelativeLayout mRelativeTopBar = null;

	/**
	 * Starts true so that loadMapSettings, which can run from the task started in onCreate,
	 * acquires no map before onCreateView has inflated the layout. onCreateView clears it and
	 * onDestroyView sets it again.
	 */
	private boolean mViewDestroyed = true;
	private boolean mAlreadyStarted = false;
	/**
	 * True while the draggable target marker is on the map. removeMarkerTarget,
	 * enableDistancesMenu and updateDistancesMenu act only while it is set.
	 */
	private boolean mAlreadyDrawn = false;
	/**
	 * True while sPolylineTarget is shown. updateMapAsyncTask redraws the line only in that case.
	 */
	private boolean mAlreadyPolylineDrawn = false;

	/**
	 * removeStrokes removes the map objects in these lists and then empties them. drawStrokeDots
	 * and drawOldStroke append ball markers to the end-marker list.
	 */
	private ArrayList<Polyline> mOldStrokes = new ArrayList<Polyline>();
	private ArrayList<Marker> mOldStrokesStartMarkers = new ArrayList<Marker>();
	private ArrayList<Marker> mOldStrokesEndMarkers = new ArrayList<Marker>();
	private ArrayList<String> mClubs = new ArrayList<String>();

	/**
	 * Makes the club spinner's listener ignore its first selection callback, which the spinner
	 * fires after the adapter is set and setSelection(0) runs.
	 */
	private boolean mInitClubsSpinner = true;
	private Spinner mSpnClubs;
	private ArrayAdapter<String> mClubsAdapter;

	/**
	 * The old-stroke ball that shows the chosen icon and whose position the target copies. It goes
	 * back to the plain icon whenever the target is moved elsewhere or cleared.
	 */
	private Marker mCurrentOldStrokeMarker;

	private LinearLayout mLinearDistances;

	/**
	 * These views are static, so every instance of this fragment shares them. onCreateView rebinds
	 * them and onDestroy sets them to null, which is why most writers check for null first.
	 */
	private static ImageView sIvWdStatus;
	private static ImageView sIvPinDistanceBg;
	private static ImageView sIvGpsAccuracy;
	private static TextView sTvTopGreenFlag;
	private static TextView sTvTopGreenFlagUnit;
	private static TextView sTvTopPar;
	private static TextView sTvTopFairwayNo;
	private static TextView sTvDistanceToTarget;
	private static TextView sTvDistanceTargetToFlag;
	private static TextView sTvGpsAccuracy;
	private static TextView sTvWdBattery;
	private AMap mMap;

	private TileOverlay mHeatmapOverlay;

	private ImageView mRenderedMapsImageButton;
	private ImageView mZoomExtentsImageButton;
	/**
	 * Set by drawRenderedMapsAsyncTask while it runs. Together with
	 * mGeneratePolygonsThreadRunning, it keeps the toggle button and clearRenderedMapFromButton
	 * from clearing polygons that are still being built.
	 */
	private boolean mDrawingRenderedMaps;
	/**
	 * Means the polygon overlay is switched on. It is set as soon as a drawing task starts rather
	 * than when the task finishes.
	 */
	private boolean mRenderedMapsDrawnAlready;
	private List<Polygon> mRenderedMapsPolygonsList;

	private int mOldStrokeLineColor = Color.RED;

	private List<Polyline> mTargetAreaPolylineArray = new ArrayList<Polyline>();
	private boolean mAlreadyTargetAreaDrawn = false;
	private boolean mAlreadyHeatmapDrawn = false;

	private Marker mDistanceLabelMarkerUpper;
	private Marker mDistanceLabelMarkerLower;

	private boolean mGeneratePolygonsThreadRunning;
	/**
	 * Set when the user taps the overlay button. After that, checkMapSettings no longer follows
	 * CourseFragmentActivity.MAP_TYPE until mapTypeSettingChanged clears the flag.
	 */
	private boolean mRenderedMapsOverride;

	/**
	 * Icons and markers are static, so they outlive one fragment instance. onCreate and onDestroy
	 * null them, and checkIfGooglePlayEnabled reloads the icons only when they are null.
	 */
	private static BitmapDescriptor sDrawableFlag = null;
	private static BitmapDescriptor sDrawableTarget = null;
	private static BitmapDescriptor sDrawableUserLocation = null;
	private static BitmapDescriptor sDrawableMockLocation = null;
	private static Marker sMarkerFlag = null;
	private static Marker sMarkerTarget = null;
	private static Polyline sPolylineTarget = null;
	private static Marker sMarkerUserLocation = null;
	private static Marker sMarkerMockLocation = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		((CourseFragmentActivity) getActivity())
				.setTabFragmentTagMap(String.valueOf(getTag()));

		mMyMath = new MyMath(getActivity());
		mLocationAlgorithm = new LocationAlgorithm();
		mRenderedMaps = new RenderedMaps();

		// Static markers from an earlier instance would point at a map that no longer exists, so
		// they are cleared before checkIfGooglePlayEnabled loads fresh icons and starts
		// createMapAsyncTask.
		sDrawableTarget = null;
		sMarkerTarget = null;
		sPolylineTarget = null;
		sDrawableFlag = null;
		sMarkerFlag = null;
		sDrawableUserLocation = null;
		sMarkerUserLocation = null;
		sDrawableMockLocation = null;
		sMarkerMockLocation = null;

		mCurrentOldStrokeMarker = null;
		mOldStrokesEndMarkers.clear();
		mOldStrokesStartMarkers.clear();
		mRenderedMapsPolygonsList = new ArrayList<Polygon>();

		// This runs before onCreateView, so mRelativeTopBar is still null here. onCreateView sets
		// the top bar's visibility again from the same flag.
		checkIfGooglePlayEnabled();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		if (mViewDestroyed) {
			// Cleared so that loadMapSettings, run later by createMapAsyncTask, may look up the
			// map fragment in the layout inflated below.
			mViewDestroyed = false;
		}
		
		View rootView = inflater.inflate( R.layout.fragment_playcourse_map_amap, container, false);
		mRelativeTopBar = (RelativeLayout) rootView.findViewById(R.id.topbar);

		if (CourseFragmentActivity.IS_GOOGLE_PLAY_AVAILABLE) {
			mRelativeTopBar.setVisibility(View.VISIBLE);
		} else {
			mRelativeTopBar.setVisibility(View.GONE);
		}

		sTvTopGreenFlag = (TextView) rootView
				.findViewById(R.id.textview_top_pindistance_value);
		sTvTopGreenFlagUnit = (TextView) rootView
				.findViewById(R.id.textview_top_pindistance_title);
		sTvTopPar = (TextView) rootView.findViewById(R.id.textview_top_par);
		sTvTopFairwayNo = (TextView) rootView
				.findViewById(R.id.textview_top_hole_value);
		sTvDistanceToTarget = (TextView) rootView
				.findViewById(R.id.fairwaymap_textview_distancetarget);
		sTvDistanceTargetToFlag = (TextView) rootView
				.findViewById(R.id.fairwaymap_textview_distanceflag);
		sTvGpsAccuracy = (TextView) rootView
				.findViewById(R.id.textview_gps_signal);
		sTvWdBattery = (TextView) rootView.findViewById(R.id.textview_wd_battery);

		sIvGpsAccuracy = (ImageView) rootView
				.findViewById(R.id.imageview_top_gps);
		sIvWdStatus = (ImageView) rootView.findViewById(R.id.imageview_top_wd);
		sIvPinDistanceBg = (ImageView) rootView
				.findViewById(R.id.image_top_right_bg);

		// FULL_VERSION decides whether the wrist-device battery and status are shown and which
		// background the pin-distance box gets.
		if (CourseFragmentActivity.FULL_VERSION) {
			sTvWdBattery.setVisibility(View.VISIBLE);
			sIvWdStatus.setVisibility(View.VISIBLE);
			sIvPinDistanceBg
					.setImageResource(R.drawable.bg_top_bar_pindistance_full_selector);
		} else {
			sTvWdBattery.setVisibility(View.GONE);
			sIvWdStatus.setVisibility(View.GONE);
			sIvPinDistanceBg
					.setImageResource(R.drawable.bg_top_bar_pindistance_basic_selector);
		}

		mLinearDistances = (LinearLayout) rootView
				.findViewById(R.id.fairwaymap_layout_linear_distances);

		initializeButtons(rootView);
		updateWdStatus();
		setDistanceUnit();

		mSpnClubs = (Spinner) rootView
				.findViewById(R.id.fairwaymap_spinner_clubs);
		ImageView imgClubHistory = (ImageView) rootView
				.findViewById(R.id.fairwaymap_icon_clubhistory);
		// The club spinner and history icon start hidden; fillClubsSpinner is what shows the
		// spinner when matching strokes exist.
		mSpnClubs.setVisibility(View.GONE);
		imgClubHistory.setVisibility(View.GONE);

		if (!mAlreadyStarted) {
			mAlreadyStarted = true;
		}
		return rootView;
	}
	
	private void setDistanceUnit() {
		if (sTvTopGreenFlagUnit != null) {
			sTvTopGreenFlagUnit.setText(CourseFragmentActivity.UNIT);
		}
	}

	/**
	 * Stroke dots, the heatmap and the target-area labels were built with the old unit, so they
	 * are removed before the unit label is replaced. updateMapAsyncTask then recomputes the shown
	 * distances.
	 */
	public void updateDistanceUnit() {
		removeStrokes();
		removeHeatmap();
		removeTargetArea();
		mCurrentOldStrokeMarker = null;
		
		if (sTvTopGreenFlagUnit != null) {
			sTvTopGreenFlagUnit.setText(CourseFragmentActivity.UNIT);
		}

		new updateMapAsyncTask().execute();
	}

	private void initializeButtons(View view) {

		TextView btnClearTarget;
		RelativeLayout btnChangeFairway;
		ImageView btnBackToRangeFinder;

		btnClearTarget = (TextView) view
				.findViewById(R.id.fairwaymap_textview_cleartarget);
		btnClearTarget.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				clearTarget();
			}
		});

		btnChangeFairway = (RelativeLayout) view
				.findViewById(R.id.topbar_left);
		btnChangeFairway.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((CourseFragmentActivity) getActivity()).changeHole();
			}
		});

		btnBackToRangeFinder = (ImageView) view
				.findViewById(R.id.fairwaymap_btn_map_back);
		btnBackToRangeFinder.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				((CourseFragmentActivity) getActivity())
						.changeToRangeFinderFragment();
			}
		});

		mRenderedMapsImageButton = (ImageView) view
				.findViewById(R.id.fairwaymap_imgbtn_toggle_polygons);
		// The button toggles the overlay: a tap removes it if it is drawn and otherwise starts
		// drawing it. Neither branch acts while a drawing task is still running, and the override
		// flag makes the choice hold against later MAP_TYPE checks.
		mRenderedMapsImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mRenderedMapsOverride = true;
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
		
		mZoomExtentsImageButton = (ImageView) view.findViewById(R.id.fairwaymap_imgbtn_zoom_to_fit);
		mZoomExtentsImageButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				focusMapV3();
			}
		});
	}

	/**
	 * Clears the map and removes the child map fragment so that the next onCreateView starts with
	 * a fresh one, then drops mMap. Any exception during this still leaves mMap null, so later
	 * calls skip map work.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mAlreadyStarted) {
			try {
				if (mMap != null) {
					if (mAlreadyPolylineDrawn) {
						sPolylineTarget.remove();
					}
					
					mMap.clear();
					
					Fragment mapFragment = getChildFragmentManager().findFragmentById(R.id.map);
					if (mapFragment != null) {
						FragmentTransaction ft = getChildFragmentManager().beginTransaction();
						ft.remove(mapFragment);
						ft.commit();
					}
					
					mMap = null;
				}

			} catch (Exception e) {
				Log.w(TAG, "Known bug - Fix this when you can");
				mMap = null;
			}
		}

		mViewDestroyed = true;
	}

	/**
	 * Nulls every static view, icon and marker so they no longer refer to this instance's
	 * destroyed views and map.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		sTvTopGreenFlag = null;
		sTvTopGreenFlagUnit = null;
		sTvTopPar = null;
		sTvTopFairwayNo = null;
		sTvGpsAccuracy = null;
		sTvWdBattery = null;
		sTvDistanceToTarget = null;
		sTvDistanceTargetToFlag = null;
		sIvWdStatus = null;
		sIvPinDistanceBg = null;
		sIvGpsAccuracy = null;
		sDrawableTarget = null;
		sDrawableFlag = null;
		sDrawableUserLocation = null;
		sDrawableMockLocation = null;
		sMarkerTarget = null;
		sMarkerFlag = null;
		sMarkerUserLocation = null;
		sMarkerMockLocation = null;
		sPolylineTarget = null;
	}

	/**
	 * Maps CourseFragmentActivity.BT_WD_STATUS to an indicator icon. A value of 2 gives the
	 * connecting icon and 3 the connected icon. Any other value gives the off icon and also
	 * replaces the battery text with the not-available string.
	 */
	public void updateWdStatus() {
		int drawable;
		switch (CourseFragmentActivity.BT_WD_STATUS) {
		case 2:
			drawable = R.drawable.ic_wd_indicator_connecting;
			break;
		case 3:
			drawable = R.drawable.ic_wd_indicator_connected;
			break;
		default:
			drawable = R.drawable.ic_wd_indicator_off;
			if (sTvWdBattery != null) {
				sTvWdBattery.setText(getString(R.string.not_available_battery));
			}
			break;
		}

		if (sIvWdStatus != null) {
			sIvWdStatus.setImageResource(drawable);
		} else {
			Log.w(TAG, "WristDevice Textview was null");
		}
	}

	/**
	 * Shows the level with a percent sign, for example 80 becomes "80%". Nothing happens while the
	 * view is not bound.
	 */
	public void updateWdBatteryLevel(int percentage){

		if (sTvWdBattery != null) {
			sTvWdBattery.setText(String.valueOf(percentage) + "%");
		}
	}

	/**
	 * Gets the map from the child SupportMapFragment in the layout, hides the zoom, compass and
	 * my-location buttons, sets satellite view and registers this fragment for clicks and drags.
	 * It does nothing after the view is destroyed or when IS_GOOGLE_PLAY_AVAILABLE is false. A
	 * missing map fragment surfaces as a caught NullPointerException and is only logged.
	 */
	private void loadMapSettings() {
		if (!mViewDestroyed) {
			if (CourseFragmentActivity.IS_GOOGLE_PLAY_AVAILABLE) {
				try {
					Log.w(TAG, "Acquiring map with childmanager!!!!!!!");
					SupportMapFragment myMAPF = (SupportMapFragment) getChildFragmentManager()
							.findFragmentById(R.id.map);
					mMap = myMAPF.getMap();

					if (mMap != null) {
						mMap.getUiSettings().setZoomControlsEnabled(false);
						mMap.getUiSettings().setCompassEnabled(false);
						mMap.getUiSettings().setMyLocationButtonEnabled(false);
						mMap.getUiSettings().setTiltGesturesEnabled(true);

						mMap.setMapType(AMap.MAP_TYPE_SATELLITE);

						// When the map's own location layer is used, updateUserLocation draws no
						// separate user marker.
						if (CourseFragmentActivity.USE_GOOGLE_MAPS_LOCATION_MARKER) {
							mMap.setMyLocationEnabled(true);
						}

						mMap.setOnMapClickListener(this);
						mMap.setOnMarkerDragListener(this);
						mMap.setOnMarkerClickListener(this);

					} else {
						Log.w(TAG, "Map Loading error!");
					}
				} catch (NullPointerException e) {
					Log.w(TAG, "Map Loading error!");
				}
			}
		}
	}

	/**
	 * Picks the GPS icon from the accuracy of LOCATION_USER: at most 5 gives full, at most 10
	 * medium, at most 20 low, and anything above 20 the none icon. The text is "±" plus the
	 * accuracy rounded to a whole number and the unit, so 7.4 gives "±7". Above 100 the text shows
	 * the not-available string instead.
	 */
	private void setAccuracy() {
		if (CourseFragmentActivity.checkIsGpsEnabled()) {
			int drawable = R.drawable.ic_gps_indicator_none;

			if (CourseFragmentActivity.LOCATION_USER.getAccuracy() <= 5f) {
				drawable = R.drawable.ic_gps_indicator_full;
			} else if (CourseFragmentActivity.LOCATION_USER.getAccuracy() <= 10f) {
				drawable = R.drawable.ic_gps_indicator_medium;
			} else if (CourseFragmentActivity.LOCATION_USER.getAccuracy() <= 20f) {
				drawable = R.drawable.ic_gps_indicator_low;
			}

			if (CourseFragmentActivity.LOCATION_USER.getAccuracy() > 100f) {
				if (sTvGpsAccuracy != null) {
					sTvGpsAccuracy
							.setText(getString(R.string.not_available_accuracy));
				}
			} else {
				if (sTvGpsAccuracy != null) {
					sTvGpsAccuracy.setText("\u00B1"
							+ String.format("%.0f",
									CourseFragmentActivity.LOCATION_USER
											.getAccuracy())
							+ CourseFragmentActivity.UNIT);
				}
			}

			if (sIvGpsAccuracy != null) {
				sIvGpsAccuracy.setImageResource(drawable);
			}

		} else {
			if (sIvGpsAccuracy != null) {
				sIvGpsAccuracy
						.setImageResource(R.drawable.ic_gps_indicator_off);
				sTvGpsAccuracy.setText(getString(R.string.not_available_accuracy));
			}
		}

	}

	/**
	 * Fills the top bar with CURRENT_HOLE_NO and CURRENT_HOLE_PAR as plain numbers.
	 */
	private void setTopBarValues() {
		sTvTopFairwayNo
				.setText(String.valueOf(CourseFragmentActivity.CURRENT_HOLE_NO));
		sTvTopPar.setText(String
				.valueOf(CourseFragmentActivity.CURRENT_HOLE_PAR));
	}

	/**
	 * Runs on a worker thread inside the async tasks. Returns the distance from LOCATION_USER to
	 * the green flag as text, or an empty string when either location is missing.
	 */
	private String calcGreenDistances() {
		String distance2Flag = "";

		if (CourseFragmentActivity.LOCATION_USER != null) {
			if (CourseFragmentActivity.DATA_HOLE.getLocationGreenFlag() != null) {
				distance2Flag = String.valueOf(mMyMath.calcDistance(
						CourseFragmentActivity.LOCATION_USER,
						CourseFragmentActivity.DATA_HOLE.getLocationGreenFlag()));
			}
		}
		return distance2Flag;
	}

	/**
	 * A null or empty result leaves the previously shown distance in place instead of blanking it.
	 */
	private void setGreenDistances(String distance2Flag) {
		if (distance2Flag != null) {
			if (!distance2Flag.isEmpty()) {
				sTvTopGreenFlag.setText(String.valueOf(distance2Flag));
			}
		}
	}

	/**
	 * Removes every overlay of the previous hole and hides the distances panel before
	 * createMapAsyncTask rebuilds the map. If the polygon overlay was on, it is rendered again
	 * from the new hole's data.
	 */
	public void holeChanged() {
		removePolyline();
		removeMarkerTarget();
		removeMarkerFlag();
		removeStrokes();
		removeTargetArea();
		removeHeatmap();

		disableDistancesMenu();

		new createMapAsyncTask().execute();

		if (mRenderedMapsDrawnAlready) {
			new drawRenderedMapsAsyncTask().execute();
		}
	}

	/**
	 * Moves the existing flag marker to the hole's current flag coordinates and refreshes the
	 * distances. Without a flag marker it does nothing.
	 */
	public void updatePinLocation() {
		if (sMarkerFlag != null) {
			sMarkerFlag.setPosition(new LatLng(
					CourseFragmentActivity.DATA_HOLE.getLocationGreenFlagLat(),
					CourseFragmentActivity.DATA_HOLE.getLocationGreenFlagLon()));
			updateView();
		}
	}

	public void createView() {
		new createMapAsyncTask().execute();

	}

	/**
	 * Ignored until onCreateView or createMapAsyncTask has set mAlreadyStarted.
	 */
	public void updateView() {

		if (mAlreadyStarted) {
			new updateMapAsyncTask().execute();
		}
	}

	/**
	 * Only the target marker reacts. On each drag step the line is redrawn through the marker's
	 * new position and both distances are recomputed, so they follow the finger.
	 */
	@Override
	public void onMarkerDrag(Marker marker) {
		if (marker.equals(sMarkerTarget)) {
			if (mAlreadyDrawn) {
				sPolylineTarget.remove();
			}

			updatePolyline();
			updateDistancesMenu();
		}
	}

	@Override
	public void onMarkerDragEnd(Marker marker) {
	}

	/**
	 * Starting a drag on the target returns the highlighted old-stroke ball to its plain icon,
	 * because the target no longer sits on that stroke.
	 */
	@Override
	public void onMarkerDragStart(Marker marker) {
		if (marker.equals(sMarkerTarget)) {
			if (mCurrentOldStrokeMarker != null) {
				mCurrentOldStrokeMarker.setIcon(BitmapDescriptorFactory
						.fromResource(R.drawable.ic_ball_hit));
				mCurrentOldStrokeMarker = null;
			}
			updatePolyline();
			updateDistancesMenu();
		}
	}

	/**
	 * Clicks on the distance labels, the flag, either location marker or the target pass through
	 * unchanged. Any other marker is treated as an old-stroke ball: every ball is reset to the
	 * plain icon, this one gets the chosen icon, and the target moves onto it. Returning false in
	 * both cases leaves the map's default marker-click behaviour in place.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		if (marker.equals(mDistanceLabelMarkerLower)
				|| marker.equals(mDistanceLabelMarkerUpper)
				|| marker.equals(sMarkerFlag)
				|| marker.equals(sMarkerMockLocation)
				|| marker.equals(sMarkerTarget)
				|| marker.equals(sMarkerUserLocation)) {
			return false;
		} else {
			for (int i = 0; i < mOldStrokesEndMarkers.size(); i++) {
				mOldStrokesEndMarkers.get(i).setIcon(
						BitmapDescriptorFactory
								.fromResource(R.drawable.ic_ball_hit));
			}

			marker.setIcon(BitmapDescriptorFactory
					.fromResource(R.drawable.ic_ball_hit_chosen));
			removeMarkerTarget();

			enableMarkerTarget(marker.getPosition());

			updatePolyline();

			// Must be set before enableDistancesMenu, which shows and fills the panel only when
			// this flag is true.
			mAlreadyDrawn = true;
			enableDistancesMenu();

			mCurrentOldStrokeMarker = marker;
		}
		return false;
	}

	/**
	 * A tap on the map itself moves the target to that point. It replaces any earlier target and
	 * deselects a highlighted ball.
	 */
	@Override
	public void onMapClick(LatLng latLng) {
		if (mCurrentOldStrokeMarker != null) {
			mCurrentOldStrokeMarker.setIcon(BitmapDescriptorFactory
					.fromResource(R.drawable.ic_ball_hit));
			mCurrentOldStrokeMarker = null;
		}
		removeMarkerTarget();
		enableMarkerTarget(latLng);
		updatePolyline();
		mAlreadyDrawn = true;
		enableDistancesMenu();
	}

	private void enableDistancesMenu() {
		if (mAlreadyDrawn) {

			mLinearDistances.setVisibility(View.VISIBLE);
			updateDistancesMenu();
		}
	}

	private void disableDistancesMenu() {
		mLinearDistances.setVisibility(View.GONE);
	}

	/**
	 * Shows the player-to-target and target-to-flag distances with the unit appended. A missing
	 * user location or flag leaves that value at "999", so the panel reads "999" plus the unit
	 * rather than staying empty. It reads sMarkerTarget, so it only runs while mAlreadyDrawn is
	 * true.
	 */
	private void updateDistancesMenu() {
		if (mAlreadyDrawn) {
			String distancePlayerToMarker = "999";
			String distanceMarkerToGreenFlag = "999";

			// The marker's coordinates are wrapped in a Location so that MyMath.calcDistance can
			// take it like the other locations.
			Location locationMarker = new Location("Gps");
			locationMarker.setLatitude(sMarkerTarget.getPosition().latitude);
			locationMarker.setLongitude(sMarkerTarget.getPosition().longitude);

			if (CourseFragmentActivity.LOCATION_USER != null) {
				distancePlayerToMarker = String.valueOf(mMyMath.calcDistance(
						CourseFragmentActivity.LOCATION_USER, locationMarker));
			}

			if (CourseFragmentActivity.DATA_HOLE.getLocationGreenFlag() != null) {
				distanceMarkerToGreenFlag = String.valueOf(mMyMath
						.calcDistance(
								locationMarker,
								CourseFragmentActivity.DATA_HOLE
										.getLocationGreenFlag()));
			}

			sTvDistanceToTarget.setText(String.valueOf(distancePlayerToMarker)
					+ CourseFragmentActivity.UNIT);
			sTvDistanceTargetToFlag
					.setText(String.valueOf(distanceMarkerToGreenFlag)
							+ CourseFragmentActivity.UNIT);
		}
	}

	/**
	 * Replaces the red line with a new one from the user through the target to the green flag;
	 * without a user location, only the old line is removed. A zIndex of 11 keeps the line above
	 * the target-area arcs at 8 and 9 and the heatmap at 7.
	 */
	private void updatePolyline() {
		if (mMap != null) {
			removePolyline();

			if (CourseFragmentActivity.LOCATION_USER == null) {
				return;
			}

			LatLng tempUser = new LatLng(
					CourseFragmentActivity.LOCATION_USER.getLatitude(),
					CourseFragmentActivity.LOCATION_USER.getLongitude());
			LatLng tempGreenFlag = new LatLng(
					CourseFragmentActivity.DATA_HOLE.getLocationGreenFlag()
							.getLatitude(),
					CourseFragmentActivity.DATA_HOLE.getLocationGreenFlag()
							.getLongitude());

			sPolylineTarget = mMap
					.addPolyline(new PolylineOptions()
							.add(tempUser, sMarkerTarget.getPosition(),
									tempGreenFlag).width(5).color(Color.RED)
							.zIndex(11).geodesic(true));
			mAlreadyPolylineDrawn = true;
		}
	}

	private void removePolyline() {
		if (mAlreadyPolylineDrawn) {
			if (sPolylineTarget != null) {
				sPolylineTarget.remove();
			}
		}
		// The flag is reset even when nothing was drawn, so a later call does not try to remove
		// the same line again.
		mAlreadyPolylineDrawn = false;
	}

	// NOTE: The marker is added to the map
	private void enableMarkerFlag() {
		// Any earlier flag marker is removed first so that only one stays on the map. The anchor
		// places the point 26% from the icon's left edge and 90% down it on the flag coordinates.
		if (mMap != null) {
			removeMarkerFlag();
			LatLng tempFlag = new LatLng(
					CourseFragmentActivity.DATA_HOLE.getLocationGreenFlagLat(),
					CourseFragmentActivity.DATA_HOLE.getLocationGreenFlagLon());

			Log.d(TAG, "Creating MarkerFlag");
			if (sDrawableFlag != null) {
				sMarkerFlag = mMap.addMarker(new MarkerOptions()
						.position(tempFlag).icon(sDrawableFlag)
						.anchor(.26f, .90f).draggable(false));
			}
		}
	}

	private void removeMarkerFlag() {
		if (sMarkerFlag != null) {
			sMarkerFlag.remove();
		}
	}

	// NOTE: The marker is added to the map
	private void enableMarkerTarget(LatLng latLng) {
		// Adds a draggable target marker whose lower left corner (anchor 0, 1) sits on the given
		// point; being draggable is what makes the drag callbacks fire for it. Callers remove the
		// previous target first.
		if (mMap != null && sDrawableTarget != null) {
			sMarkerTarget = mMap.addMarker(new MarkerOptions()
					.position(latLng).icon(sDrawableTarget)
					.anchor(0.0f, 1.0f).draggable(true));
		}
	}

	/**
	 * Acts only while mAlreadyDrawn is true and then clears it, so a second call does nothing.
	 */
	private void removeMarkerTarget() {
		if (mAlreadyDrawn) {
			if (sMarkerTarget != null) {
				sMarkerTarget.remove();
			}
			mAlreadyDrawn = false;
		}
	}

	/**
	 * Hides the distances panel, removes the line and the target, and deselects a highlighted
	 * ball, leaving flag and strokes untouched.
	 */
	private void clearTarget() {
		disableDistancesMenu();
		removePolyline();
		removeMarkerTarget();

		if (mCurrentOldStrokeMarker != null) {
			mCurrentOldStrokeMarker.setIcon(BitmapDescriptorFactory
					.fromResource(R.drawable.ic_ball_hit));
			mCurrentOldStrokeMarker = null;
		}

	}

	/**
	 * Fits the camera to the hole, rotated so that the direction from the middle tee to the back
	 * of the green points up. It finds the two border points furthest apart and centers on their
	 * midpoint. It then zooms out from 19 in small steps until both points fall inside the visible
	 * region.
	 */
	private void focusMapV3() {
		if (mMap != null) {
			
			
			// The bearing from the middle tee to the back of the green, used as the camera bearing
			// for every move below.
			float bearTo = CourseFragmentActivity.DATA_HOLE.getLocationTeeMiddle().bearingTo(CourseFragmentActivity.DATA_HOLE.getLocationGreenBack());
			
			long furthestPointStartTimeInSeconds = System.currentTimeMillis();
			Location borderPointLocation1 = null;
			Location borderPointLocation2 = null;
			float furthestPointDistance = 0.0f;
			
			ArrayList<GeoPointItem> borderGeoPointArray = CourseFragmentActivity.DATA_HOLE.getBorderGeoPoints();
			
			// The start index is (size / 100) * 49 in integer math, so 250 points start at 98 and
			// fewer than 100 points start at 0. Each start point is compared with every border
			// point, keeping the pair that is furthest apart.
			for(int i = ((borderGeoPointArray.size() / 100 ) * 49); i < borderGeoPointArray.size(); i++){
				GeoPointItem currentPoint = borderGeoPointArray.get(i);
				for(GeoPointItem nextPoint : borderGeoPointArray){
					if(currentPoint != nextPoint){
						float tempDistance = currentPoint.getLocation().distanceTo(nextPoint.getLocation());
						if(tempDistance > furthestPointDistance){
							furthestPointDistance = tempDistance;
							
							borderPointLocation1 = currentPoint.getLocation();
							borderPointLocation2 = nextPoint.getLocation();
						}
					}
				}
			}
			
			long furthestPointStopTimeInSeconds = System.currentTimeMillis();
			float furthestPointSecondsElapsed = (float)(furthestPointStopTimeInSeconds - furthestPointStartTimeInSeconds) / (float)1000;
			
			LatLng middleLocation;
			// With no border points, the pair stays null and the middle tee and back of green are
			// used instead, here and in the checks below.
			if(borderPointLocation1 != null && borderPointLocation2 != null){
				middleLocation = mMyMath.calculateMiddlePoint(borderPointLocation1.getLatitude(), borderPointLocation1.getLongitude(), borderPointLocation2.getLatitude(), borderPointLocation2.getLongitude());
			}else{
				middleLocation = mMyMath.calculateMiddlePoint(CourseFragmentActivity.DATA_HOLE.getLocationTeeMiddle().getLatitude(), CourseFragmentActivity.DATA_HOLE.getLocationTeeMiddle().getLongitude(), CourseFragmentActivity.DATA_HOLE.getLocationGreenBack().getLatitude(), CourseFragmentActivity.DATA_HOLE.getLocationGreenBack().getLongitude());
			}
			
			// The first zoom level tried; each pass lowers it, which widens the view.
			float currentZoomLevel = 19f;																			
			
			Boolean calculatingZoomLevel = true;
			Boolean latLng1Found = false;
			Boolean latLng2Found = false;
			
			long zoomLevelStartTimeInSeconds = System.currentTimeMillis();
			
			while(calculatingZoomLevel){
				ArrayList<GeoPointItem> tempGeoArray = new ArrayList<GeoPointItem>();
				
				Boolean calculatingCurrentZoomLevel = true;
				
				// The camera moves to the current zoom, and the four visible corners are read back
				// in near-left, near-right, far-right, far-left order. Adding at indexes 0 to 3
				// keeps the newest corners at those indexes.
				while(calculatingCurrentZoomLevel){
					CameraPosition cameraPosition = new CameraPosition.Builder().target(middleLocation).zoom(currentZoomLevel).bearing(bearTo).tilt(0).build();
					mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
					
					Projection points = mMap.getProjection();
					tempGeoArray.add(0, new GeoPointItem(points.getVisibleRegion().nearLeft.latitude, points.getVisibleRegion().nearLeft.longitude));
					tempGeoArray.add(1, new GeoPointItem(points.getVisibleRegion().nearRight.latitude, points.getVisibleRegion().nearRight.longitude));
					tempGeoArray.add(2, new GeoPointItem(points.getVisibleRegion().farRight.latitude, points.getVisibleRegion().farRight.longitude));
					tempGeoArray.add(3, new GeoPointItem(points.getVisibleRegion().farLeft.latitude, points.getVisibleRegion().farLeft.longitude));
					
					double roundedBorderLat = Math.round((borderPointLocation1 != null ? borderPointLocation1 : CourseFragmentActivity.DATA_HOLE.getLocationTeeMiddle()).getLatitude());
					double roundedGeoPointLat = Math.round(tempGeoArray.get(0).getLatitude());
					
					double difference = Math.abs(roundedBorderLat - roundedGeoPointLat);
					
					// The inner loop ends once the rounded latitude of the near-left corner is
					// within one degree of the rounded latitude of the reference point.
					if(difference == 0 || difference == 1){
						calculatingCurrentZoomLevel = false;
					}
				}
				
				// A point found at one zoom level stays found, since zooming out only widens the
				// view. Each check uses LocationAlgorithm.checkLocationAlgorithmV2 against the
				// four corners.
				if(!latLng1Found){
					if(borderPointLocation1 != null){
						if(mLocationAlgorithm.checkLocationAlgorithmV2(borderPointLocation1, tempGeoArray)){
							latLng1Found = true;
						}
					}else{
						if(mLocationAlgorithm.checkLocationAlgorithmV2(CourseFragmentActivity.DATA_HOLE.getLocationTeeMiddle(), tempGeoArray)){
							latLng1Found = true;
						}
					}
				}
				
				if(!latLng2Found){
					if(borderPointLocation2 != null){
						if(mLocationAlgorithm.checkLocationAlgorithmV2(borderPointLocation2, tempGeoArray)){
							latLng2Found = true;
						}
					}else{
						if(mLocationAlgorithm.checkLocationAlgorithmV2(CourseFragmentActivity.DATA_HOLE.getLocationGreenBack(), tempGeoArray)){
							latLng2Found = true;
						}
					}
				}
				
				// When both points are visible, one more step out leaves a margin around them
				// before the final camera move.
				if(latLng1Found && latLng2Found){
					currentZoomLevel = currentZoomLevel - getMinusZoomLevelWithCurrentZoomLevel(currentZoomLevel);
					
					//Current position with extra margin
					CameraPosition tempCameraPosition = new CameraPosition.Builder().target(middleLocation).zoom(currentZoomLevel).bearing(bearTo).tilt(0).build();
					mMap.moveCamera(CameraUpdateFactory.newCameraPosition(tempCameraPosition));
					
					calculatingZoomLevel = false;
				}else{
					// Otherwise the zoom drops by two steps per pass while the second step stays
					// at or above the map's minimum, for example 19 to 18.8. If the second step
					// would go below the minimum, the loop ends and the camera stays where the
					// last check put it.
					float minusZoomLevel = getMinusZoomLevelWithCurrentZoomLevel(currentZoomLevel);
					currentZoomLevel = currentZoomLevel - minusZoomLevel;
					
					float nextSuggestedZoomLevel = currentZoomLevel - minusZoomLevel;
					if(nextSuggestedZoomLevel >= mMap.getMinZoomLevel()){
						currentZoomLevel = nextSuggestedZoomLevel;
					}else{
						calculatingZoomLevel = false;
					}
				}
			}
			
			long zoomLevelStopTimeInSeconds = System.currentTimeMillis();
			float zoomLevelSecondsElapsed = (float)(zoomLevelStopTimeInSeconds - zoomLevelStartTimeInSeconds) / (float)1000;
			
		}else{
			Log.d(TAG, "NOT CALCULATING BEARING!!!");
		}
	}
	
	/**
	 * The zoom-out step is 0.1 at zoom 17.1 and above and 0.05 below it, so 17.5 gives 0.1 and
	 * 17.0 gives 0.05.
	 */
	private float getMinusZoomLevelWithCurrentZoomLevel(float currentZoomLevel){
		if(currentZoomLevel >= 17.1){
			return 0.1f;
		}else{
			return 0.05f;
		}
	}

	/**
	 * Replaces both the user marker and the mock marker with one mock marker centered (anchor 0.5,
	 * 0.5) on the given location. Nothing is drawn while sDrawableMockLocation is null.
	 */
	public void enableMockLocation(Location mockLocation) {
		if (mMap != null) {
			removeMarkerUserLocation();
			removeMarkerMockLocation();
			LatLng tempMockLocation = new LatLng(mockLocation.getLatitude(),
					mockLocation.getLongitude());

			Log.d(TAG, "Creating MarkerMockLocation");
			if (sDrawableMockLocation != null) {
				sMarkerMockLocation = mMap.addMarker(new MarkerOptions()
						.position(tempMockLocation)
						.icon(sDrawableMockLocation).anchor(0.5f, 0.5f)
						.draggable(false));
			}
		}
	}

	public void disableMockLocation() {
		removeMarkerMockLocation();
	}

	private void removeMarkerMockLocation() {
		if (sMarkerMockLocation != null) {
			sMarkerMockLocation.remove();
		}
	}

	/**
	 * Acts only when the app draws its own marker: it turns off the map's location layer and puts
	 * a fresh centered marker at LOCATION_USER. Stroke dots, the heatmap and the target area are
	 * removed too, since fillClubsSpinner and prepareOldStroke chose them relative to the previous
	 * user position.
	 */
	public void updateUserLocation() {
		if (!CourseFragmentActivity.USE_GOOGLE_MAPS_LOCATION_MARKER) {
			if (mMap != null) {
				mMap.setMyLocationEnabled(false);
				removeMarkerUserLocation();
				removeMarkerMockLocation();
				LatLng tempUserLocation = new LatLng(
						CourseFragmentActivity.LOCATION_USER.getLatitude(),
						CourseFragmentActivity.LOCATION_USER.getLongitude());

				if (sDrawableUserLocation != null) {
					sMarkerUserLocation = mMap
							.addMarker(new MarkerOptions()
									.position(tempUserLocation)
									.icon(sDrawableUserLocation).anchor(0.5f,
											0.5f).draggable(false));
				}

				removeStrokes();
				removeHeatmap();
				removeTargetArea();
			}
		}

	}

	/**
	 * Hands location display back to the map's own location layer after removing the app's marker.
	 */
	public void disableUserLocation() {
		if (mMap != null) {
			removeMarkerUserLocation();
			mMap.setMyLocationEnabled(true);
		}
	}

	private void removeMarkerUserLocation() {
		if (sMarkerUserLocation != null) {
			sMarkerUserLocation.remove();
		}
	}

	/**
	 * Initialises the map library and caches the flag, target and user icons in static fields only
	 * when they are null, so repeated calls reuse them. It then shows the top bar and starts
	 * createMapAsyncTask. When IS_GOOGLE_PLAY_AVAILABLE is false, it only hides the top bar.
	 */
	public void checkIfGooglePlayEnabled() {

		if (CourseFragmentActivity.IS_GOOGLE_PLAY_AVAILABLE) {
			try {
				MapsInitializer.initialize(getActivity().getApplicationContext());
			} catch (RemoteException e) {
				Log.d(TAG, "checkIfGooglePlayEnabled - Couldn't initialize AMap");
				e.printStackTrace();
			}
			if (sDrawableFlag == null) {
				sDrawableFlag = BitmapDescriptorFactory
						.fromResource(R.drawable.caddieon_flag);
			}
			if (sDrawableTarget == null) {
				sDrawableTarget = BitmapDescriptorFactory
						.fromResource(R.drawable.ic_map_marker);
			}
			if (sDrawableUserLocation == null) {
				sDrawableUserLocation = BitmapDescriptorFactory
						.fromResource(R.drawable.img_gps_marker_blue);
			}

			if (mRelativeTopBar != null) {
				mRelativeTopBar.setVisibility(View.VISIBLE);
			}

			new createMapAsyncTask().execute();

		} else {
			if (mRelativeTopBar != null) {
				mRelativeTopBar.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Keeps the strokes whose club type matches, ignoring case, clears earlier overlays and builds
	 * a TargetAreaItem from those strokes and LOCATION_USER. drawTargetAreaAsyncTask draws the
	 * arcs. With more than two strokes, two labels show the distance from the area's center to its
	 * upper and lower label points.
	 */
	private void prepareOldStroke(String clubType,
			ArrayList<OldStrokeItem> myDataOldStrokes) {

		ArrayList<OldStrokeItem> oldStrokes = new ArrayList<OldStrokeItem>();
		ArrayList<Location> oldStrokeLocations = new ArrayList<Location>();

		for (int i = 0; i < myDataOldStrokes.size(); i++) {
			if (clubType.equalsIgnoreCase(myDataOldStrokes.get(i).getClubType())) {
				// This kind of club was used!

				oldStrokes.add(myDataOldStrokes.get(i));
				oldStrokeLocations.add(myDataOldStrokes.get(i).getEndLocation());
			}
		}

		removeStrokes();
		removeHeatmap();
		removeTargetArea();

		TargetAreaItem targetAreaItem = new TargetAreaItem(oldStrokes,
				CourseFragmentActivity.LOCATION_USER, 50, 0.2, 0.1, 30, 500,
				20, 15, 1.07);

		new drawTargetAreaAsyncTask().execute(targetAreaItem);

		if (targetAreaItem.getOldStrokes().size() > 2) {
			int upperDistance = mMyMath.calcDistance(
					targetAreaItem.getCenter(),
					targetAreaItem.getUpperLabelPointLocation());
			int lowerDistance = mMyMath.calcDistance(
					targetAreaItem.getCenter(),
					targetAreaItem.getLowerLabelPointLocation());

			// The negative x anchor of -0.05 places each label's text just to the right of its
			// label point.
			mDistanceLabelMarkerUpper = mMap
					.addMarker(new MarkerOptions()
							.position(targetAreaItem.getUpperLabelPoint())
							.icon(createPureTextIconV2(String
									.valueOf(upperDistance)
									+ CourseFragmentActivity.UNIT))
							.anchor(-0.05f, 0.2f));
			mDistanceLabelMarkerLower = mMap
					.addMarker(new MarkerOptions()
							.position(targetAreaItem.getLowerLabelPoint())
							.icon(createPureTextIconV2(String
									.valueOf(lowerDistance)
									+ CourseFragmentActivity.UNIT))
							.anchor(-0.05f, 0.2f));
		}

		// When sDotsOrHeatmap is 1, stroke ends are shown as dots. Otherwise a heatmap is drawn
		// only from 5 strokes up, so 3 strokes still give dots.
		if (CourseFragmentActivity.sDotsOrHeatmap == 1) {
			drawStrokeDots(targetAreaItem.getOldStrokes());
		} else {
			if (targetAreaItem.getOldStrokes().size() >= 5) {
				new drawHeatmapAsyncTask(targetAreaItem.getOldStrokes())
						.execute();
			} else {
				drawStrokeDots(targetAreaItem.getOldStrokes());
			}
		}
	}

	/**
	 * Adds one ball marker at the stroke's end, titled with its club type, to
	 * mOldStrokesEndMarkers, so removeStrokes and onMarkerClick handle it like the dots.
	 */
	private void drawOldStroke(OldStrokeItem oldStroke, String units) {
		if (mMap != null) {
			int distance = 0;
			float[] results = null;
			Location.distanceBetween(
					CourseFragmentActivity.LOCATION_USER.getLatitude(),
					CourseFragmentActivity.LOCATION_USER.getLongitude(),
					oldStroke.getEndLatitude(), oldStroke.getEndLongitude(),
					results);
		
			distance = (int) results[0];
			double strokeDistance = 0.0;

			String clubType = oldStroke.getClubType();
			mOldStrokesEndMarkers.add(mMap.addMarker(new MarkerOptions()
					.position(
							new LatLng(oldStroke.getEndLatitude(), oldStroke
									.getEndLongitude()))
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.ic_ball_hit))
					.anchor(0.5f, 0.5f)
					.title(clubType + ", distance " + strokeDistance + units)));
		}
	}

	/**
	 * Builds the spinner's club list from CourseFragmentActivity.DATA_OLD_STROKES after clearing
	 * the stroke overlays. Only strokes of the current hole with a club type other than "unknown"
	 * reach the distance filter below.
	 */
	private void fillClubsSpinner() {

		removeStrokes();
		removeHeatmap();
		removeTargetArea();

		final ArrayList<OldStrokeItem> oldClubStrokes = new ArrayList<OldStrokeItem>();

		for (int i = 0; i < CourseFragmentActivity.DATA_OLD_STROKES.size(); i++) {
			if (CourseFragmentActivity.DATA_OLD_STROKES.get(i).getHoleId() == CourseFragmentActivity.CURRENT_HOLE_ID) {
				if (!CourseFragmentActivity.DATA_OLD_STROKES.get(i)
						.getClubType().equalsIgnoreCase("unknown")) {

					// Ignore shots not started near the player's current
					// position, and shots where start to end was 30 meters
					// or less
					OldStrokeItem tempStroke = CourseFragmentActivity.DATA_OLD_STROKES
							.get(i);
					if ((CourseFragmentActivity.LOCATION_USER
							.distanceTo(tempStroke.getStartLocation()) < 10f)
							&& (tempStroke.getStartLocation().distanceTo(
									tempStroke.getEndLocation()) > 30f)) {
						oldClubStrokes.add(tempStroke);
					}
				}
			}
		}
		// The list starts with "Club" as a header, followed by each club type once, compared
		// ignoring case. Strokes with "7i", "7I" and "Driver" give "Club", "7i", "Driver".
		if (oldClubStrokes.size() > 0) {
			mClubs.clear();
			mClubs.add("Club");
			for (int i = 0; i < oldClubStrokes.size(); i++) {
				boolean inList = false;
				for (int j = 0; j < mClubs.size(); j++) {
					if (oldClubStrokes.get(i).getClubType()
							.equalsIgnoreCase(mClubs.get(j))) {
						inList = true;
					}
				}
				if (!inList) {
					mClubs.add(oldClubStrokes.get(i).getClubType());
				}
			}

			mSpnClubs.setVisibility(View.VISIBLE);

		} else {
			mSpnClubs.setVisibility(View.GONE);
		}

		if (mClubs.size() > 0) {
			mClubsAdapter = new ArrayAdapter<String>(getActivity()
					.getApplicationContext(),
					R.layout.simple_spinner_item_club, mClubs);
			mClubsAdapter
					.setDropDownViewResource(R.layout.spinner_item_club);
			mSpnClubs.setAdapter(mClubsAdapter);
			mSpnClubs.setSelection(0);

			mSpnClubs
					.setOnItemSelectedListener(new OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int pos, long id) {

							// Picking a club draws its strokes through prepareOldStroke and
							// replaces the header with "Remove". Picking "Remove" clears the
							// overlays and puts "Club" back as the first entry, and picking the
							// header itself does nothing.
							if (mInitClubsSpinner) {
								mInitClubsSpinner = false;
							} else {
								if (!mSpnClubs.getSelectedItem().toString()
										.equalsIgnoreCase("club")) {
									if (!mSpnClubs.getSelectedItem()
											.toString()
											.equalsIgnoreCase("remove")) {
										prepareOldStroke(mSpnClubs
												.getSelectedItem().toString(),
												oldClubStrokes);
										mClubsAdapter.remove("Club");
										mClubsAdapter.remove("Remove");
										mClubsAdapter.insert("Remove", 0);

									} else {
										removeTargetArea();
										removeHeatmap();
										removeStrokes();

										mClubsAdapter.remove("Remove");
										mClubsAdapter.insert("Club", 0);

									}

								}
							}

						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});

		} else {
			mSpnClubs.setVisibility(View.GONE);
			mClubs.clear();
			mClubs.add("Clubs");
		}
	}

	/**
	 * Follows MAP_TYPE unless the user has toggled the overlay: a value of 2 draws the polygons if
	 * they are not drawn yet, and any other value removes them.
	 */
	public void checkMapSettings() {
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

	/**
	 * Redraws the polygons only when they are switched on, clearing the old ones first.
	 */
	public void forceCheckMapRendering() {
		if (mRenderedMapsDrawnAlready) {
			clearRenderedMap();
			new drawRenderedMapsAsyncTask().execute();
		}
	}

	private void updateRenderedMapButton(boolean buttonStatus) {
		if (mRenderedMapsImageButton != null) {
			if (buttonStatus) {
				mRenderedMapsImageButton
						.setImageResource(R.drawable.ic_overlay_on);
			} else {
				mRenderedMapsImageButton
						.setImageResource(R.drawable.ic_overlay_off);
			}
		}
	}

	public void mapTypeSettingChanged() {
		mRenderedMapsOverride = false;
		checkMapSettings();
	}

	/**
	 * Builds polygon options for DATA_HOLE on a worker thread and adds them to the map in
	 * onPostExecute. The flags set in onPreExecute block the toggle button until onPostExecute
	 * clears them.
	 */
	public class drawRenderedMapsAsyncTask extends
			AsyncTask<String, String, Boolean> {
		List<PolygonOptions> mmRenderedPolygonOptionsList = null;

		@Override
		protected void onPreExecute() {
			mDrawingRenderedMaps = true;
			mGeneratePolygonsThreadRunning = true;
			mRenderedMapsDrawnAlready = true;

			if (mMap != null) {
				// Map type 0 is used while polygons are shown; clearRenderedMapFromButton switches
				// back to satellite.
				mMap.setMapType(0);
			} else {
				Log.w(TAG,
						"drawRenderedMapsAsyncTask - Map not loaded yet!");
			}
			clearRenderedMap();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			mmRenderedPolygonOptionsList = mRenderedMaps.renderMaps(
					CourseFragmentActivity.DATA_HOLE,
					CourseFragmentActivity.sDeveloperSettingRenderBothTCHullAndTees);
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Null options are skipped and logged. Each added polygon is kept in
			// mRenderedMapsPolygonsList so that clearRenderedMap can remove it later.
			if (mmRenderedPolygonOptionsList != null) {
				if (mMap != null) {
					for (PolygonOptions tempPolyOptions : mmRenderedPolygonOptionsList) {
						if (tempPolyOptions != null) {
							mRenderedMapsPolygonsList.add(mMap
									.addPolygon(tempPolyOptions));
						} else {
							Log.e(TAG, "PolyOptions was null!");
						}
					}
				} else {
					Log.w(TAG,
							"drawRenderedMapsAsyncTask - Map not loaded yet!");
				}
			}
			updateRenderedMapButton(true);
			mGeneratePolygonsThreadRunning = false;
			mDrawingRenderedMaps = false;
		}
	}

	/**
	 * Hides and removes each polygon, then empties the list so the next drawing task starts from
	 * nothing.
	 */
	private void clearRenderedMap() {

		if (mRenderedMapsPolygonsList != null) {
			for (Polygon tempPoly : mRenderedMapsPolygonsList) {
				tempPoly.setVisible(false);
				tempPoly.remove();
			}
			mRenderedMapsPolygonsList.clear();
		}
	}

	/**
	 * Ignored while a drawing task runs. Otherwise it switches back to satellite view, removes the
	 * polygons and shows the off icon.
	 */
	private void clearRenderedMapFromButton() {
		if (!mGeneratePolygonsThreadRunning && !mDrawingRenderedMaps) {
			mRenderedMapsDrawnAlready = false;
			if (mMap != null) {
				mMap.setMapType(AMap.MAP_TYPE_SATELLITE);
			}
			clearRenderedMap();
			updateRenderedMapButton(false);
		}
	}

	/**
	 * Computes the flag distance on a worker thread, then updates the top bar, accuracy and
	 * distances panel on the main thread. The line is redrawn only if it is shown, so it starts
	 * from the newest user location.
	 */
	public class updateMapAsyncTask extends AsyncTask<String, String, Boolean> {
		String mmDistance2Flag;

		@Override
		protected Boolean doInBackground(String... params) {
			mmDistance2Flag = calcGreenDistances();
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Nothing to show if the fragment is no longer attached
			if (getActivity() == null) {
				return;
			}
			setGreenDistances(mmDistance2Flag);
			setAccuracy();
			updateDistancesMenu();

			if (mAlreadyPolylineDrawn) {
				updatePolyline();
			}
		}
	}

	/**
	 * After the flag distance is computed, onPostExecute runs setup in a fixed order.
	 * loadMapSettings comes first because focusMapV3, enableMarkerFlag and checkMapSettings do no
	 * map work while mMap is null.
	 */
	public class createMapAsyncTask extends AsyncTask<String, String, Boolean> {
		String mmDistance2Flag;

		@Override
		protected Boolean doInBackground(String... params) {
			mmDistance2Flag = calcGreenDistances();
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Nothing to show if the fragment is no longer attached
			if (getActivity() == null) {
				return;
			}
			setTopBarValues();
			setGreenDistances(mmDistance2Flag);
			setAccuracy();

			loadMapSettings();
			focusMapV3();
			enableMarkerFlag();
			checkMapSettings();

			if (!CourseFragmentActivity.USE_GOOGLE_MAPS_LOCATION_MARKER) {
				updateUserLocation();
			}

			if (!mAlreadyStarted) {
				mAlreadyStarted = true;
			}

		}
	}

	/**
	 * With more than two strokes, it builds the upper and lower arcs twice: 8 wide in black at
	 * zIndex 8 under 2 wide in white at zIndex 9, which gives white arcs with a black edge. Fewer
	 * strokes give an empty list, so nothing is drawn.
	 */
	public class drawTargetAreaAsyncTask extends
			AsyncTask<TargetAreaItem, String, List<PolylineOptions>> {

		@Override
		protected List<PolylineOptions> doInBackground(
				TargetAreaItem... targetAreaItem) {

			List<PolylineOptions> mmTargetAreaPolylineOpts = new ArrayList<PolylineOptions>();
			if (targetAreaItem[0].getOldStrokes().size() > 2) {
				mmTargetAreaPolylineOpts.add(new PolylineOptions()
						.addAll(targetAreaItem[0].getUpperArcPoints())
						.width(8)
						.zIndex(8)
						.color(Color.BLACK));

				mmTargetAreaPolylineOpts.add(new PolylineOptions()
						.addAll(targetAreaItem[0].getLowerArcPoints())
						.width(8)
						.zIndex(8)
						.color(Color.BLACK));

				mmTargetAreaPolylineOpts.add(new PolylineOptions()
						.addAll(targetAreaItem[0].getUpperArcPoints())
						.width(2)
						.zIndex(9)
						.color(Color.WHITE));

				mmTargetAreaPolylineOpts.add(new PolylineOptions()
						.addAll(targetAreaItem[0].getLowerArcPoints())
						.width(2)
						.zIndex(9)
						.color(Color.WHITE));
			}

			return mmTargetAreaPolylineOpts;
		}

		@Override
		protected void onPostExecute(List<PolylineOptions> targetAreaPolylineOptions) {

			// Earlier arcs are removed before the new ones are added, so repeated club selections
			// do not stack.
			if (mAlreadyTargetAreaDrawn) {
				removeTargetArea();
			}

			if (mMap != null) {
				for (int i = 0; i < targetAreaPolylineOptions.size(); i++) {
					mTargetAreaPolylineArray.add(mMap
							.addPolyline(targetAreaPolylineOptions.get(i)));
				}
			}
			mAlreadyTargetAreaDrawn = true;
		}
	}

	/**
	 * Turns stroke end points into LatLng on a worker thread. The heatmap, with radius 30, is
	 * added at zIndex 7, below the arcs and the target line.
	 */
	public class drawHeatmapAsyncTask extends
			AsyncTask<String, String, Boolean> {
		ArrayList<LatLng> mmTargetAreaStrokes;
		ArrayList<OldStrokeItem> mmOldStrokes;

		public drawHeatmapAsyncTask(ArrayList<OldStrokeItem> oldStrokes) {
			this.mmOldStrokes = oldStrokes;
		}

		@Override
		protected Boolean doInBackground(String... params) {

			if (mmOldStrokes != null) {
				if (mmOldStrokes.size() > 0) {
					mmTargetAreaStrokes = new ArrayList<LatLng>();

					for (int i = 0; i < mmOldStrokes.size(); i++) {
						mmTargetAreaStrokes.add(new LatLng(mmOldStrokes.get(i)
								.getEndLatitude(), mmOldStrokes.get(i)
								.getEndLongitude()));
					}
				}
			}

			return true;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			if (mmTargetAreaStrokes != null) {
				if (mmTargetAreaStrokes.size() > 0) {
					HeatmapTileProvider mProvider = new HeatmapTileProvider.Builder()
							.data(mmTargetAreaStrokes).radius(30).build();

					if (mMap != null) {
						mHeatmapOverlay = mMap
								.addTileOverlay(new TileOverlayOptions()
										.tileProvider(mProvider).zIndex(7));
						mHeatmapOverlay.setVisible(true);
						mAlreadyHeatmapDrawn = true;
					}
				}
			}
		}
	}

	/**
	 * Removes the arc polylines when they are drawn, and removes both distance labels in any case.
	 */
	private void removeTargetArea() {

		if (mAlreadyTargetAreaDrawn) {
			if (mTargetAreaPolylineArray != null) {
				for (int i = 0; i < mTargetAreaPolylineArray.size(); i++) {
					mTargetAreaPolylineArray.get(i).remove();
				}
			}
		}

		if (mDistanceLabelMarkerUpper != null) {
			mDistanceLabelMarkerUpper.remove();
		}

		if (mDistanceLabelMarkerLower != null) {
			mDistanceLabelMarkerLower.remove();
		}

		mAlreadyTargetAreaDrawn = false;
	}

	/**
	 * The heatmap overlay is hidden and its tile cache cleared, rather than being removed from the
	 * map.
	 */
	private void removeHeatmap() {
		if (mAlreadyHeatmapDrawn) {
			if (mHeatmapOverlay != null) {
				mHeatmapOverlay.clearTileCache();
				mHeatmapOverlay.setVisible(false);
			}
		}

		mAlreadyHeatmapDrawn = false;
	}

	/**
	 * Removes the map objects in all three stroke lists, empties the lists and forgets the
	 * highlighted ball.
	 */
	private void removeStrokes() {
		for (int i = 0; i < mOldStrokesStartMarkers.size(); i++) {
			mOldStrokesStartMarkers.get(i).remove();
		}
		mOldStrokesStartMarkers.clear();

		for (int i = 0; i < mOldStrokesEndMarkers.size(); i++) {
			mOldStrokesEndMarkers.get(i).remove();
		}
		mOldStrokesEndMarkers.clear();

		for (int i = 0; i < mOldStrokes.size(); i++) {
			mOldStrokes.get(i).remove();
		}
		mOldStrokes.clear();

		mCurrentOldStrokeMarker = null;
	}

	/**
	 * Adds one centered ball marker per stroke end, skipping all of them while no map is loaded.
	 */
	private void drawStrokeDots(ArrayList<OldStrokeItem> pStrokes) {
		for (int i = 0; i < pStrokes.size(); i++) {
			if (mMap != null) {
				mOldStrokesEndMarkers.add(mMap
						.addMarker(new MarkerOptions()
								.position(
										new LatLng(pStrokes.get(i)
												.getEndLatitude(), pStrokes
												.get(i).getEndLongitude()))
								.icon(BitmapDescriptorFactory
										.fromResource(R.drawable.ic_ball_hit))
								.anchor(.5f, .5f)));
			}
		}
	}

	/**
	 * Draws the text as a white label with a black outline by drawing the black copy at four
	 * offsets two pixels around the white copy. With textSize 25, the bitmap is the text width
	 * plus 4 pixels wide and 33 pixels high, and the canvas moves down 19 pixels so the baselines
	 * land between 23 and 27.
	 */
	private BitmapDescriptor createPureTextIconV2(String text) {

		int textSize = 25;
		Paint textPaintStroke = new Paint();
		textPaintStroke.setColor(Color.BLACK);

		textPaintStroke.setAntiAlias(true);
		textPaintStroke.setTextSize(textSize);
		textPaintStroke.setTypeface(Typeface.DEFAULT_BOLD);
		textPaintStroke.setStrokeWidth(2f);

		Paint textPaint = new Paint();
		textPaint.setColor(Color.WHITE);

		textPaint.setAntiAlias(true);
		textPaint.setTextSize(textSize);
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		textPaint.setStrokeWidth(2f);

		float width = textPaint.measureText(text);
		Bitmap image = Bitmap.createBitmap((int) (width + 4), textSize + 8,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(image);
		canvas.translate(0, textSize - 6);
		canvas.drawText(text, 0, 4, textPaintStroke);
		canvas.drawText(text, 0, 8, textPaintStroke);
		canvas.drawText(text, 4, 4, textPaintStroke);
		canvas.drawText(text, 4, 8, textPaintStroke);
		canvas.drawText(text, 2, 6, textPaint);
		BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(image);

		return icon;
	}

}
