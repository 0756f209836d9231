/*
 * Shows the current hole on an AMap satellite map with a flag marker at the green, a marker for
 * each penalty-free stroke joined by red lines, and an optional overlay of rendered polygons.
 * onCreateView gets the map through checkIfGooglePlayEnabled and loadMapSettings, and
 * onDestroyView releases it. initializeUi, also reached through updateView and updatePinLocation,
 * then syncs the overlay, fits the camera, redraws the flag and redraws the strokes, in that
 * order. Hole and stroke data are read from static fields on ReviewStrokesFragmentActivity. The
 * toggle button, checkMapSettings and drawRenderedMapsAsyncTask share the overlay state through
 * the boolean flags.
 */
package com.elvofen.caddieon.playcourse.edit;

import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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
import com.elvofen.caddieon.items.GeoPointItem;
import com.elvofen.caddieon.library.MyMath;
import com.elvofen.caddieon.library.RenderedMaps;
import com.elvofen.caddieon.library.SharedPreferencesHandler;

import java.util.ArrayList;
import java.util.List;

public class ShowOnMapFragment extends Fragment {

    private static final String TAG = "ShowOnMapFragment";
    private static final boolean DEVELOPER_MODE = false;

    // Elements
    private MyMath mMyMath;
    private LocationAlgorithm mLocationAlgorithm;
    private AMap mMap;
    private BitmapDescriptor mDrawableFlag, mDrawableStroke;
    private Marker mMarkerFlag;
    /**
     * Markers placed by the last addStrokesToMap run; the next run removes each of them from the
     * map first.
     */
    private List<Marker> mOldStrokesMarkerList;
    private List<Polyline> mOldStrokesPolylineList;
    private RenderedMaps mRenderedMaps;

    // Buttons
    private ImageView mBtnDefaultMapSettings;
    private ImageView mRenderedMapsImageButton;

    // State
    private boolean mRenderedMapsOverride;
    /**
     * Set when a render task starts and cleared only by clearRenderedMapFromButton; the toggle
     * button uses it to choose between clearing and drawing.
     */
    private boolean mRenderedMapsDrawnAlready;
    /**
     * Polygons currently on the map from the last render; clearRenderedMap empties it and
     * onPostExecute refills it.
     */
    private List<Polygon> mRenderedMapsPolygonsList;
    /**
     * Starts true and is cleared in onCreateView before the map is loaded, because loadMapSettings
     * refuses to fetch the map while it is set; onDestroyView sets it again.
     */
    private boolean mViewDestroyed = true;
    /**
     * This and mDrawingRenderedMaps are set in onPreExecute and reset in onPostExecute, so while a
     * render runs both the button and clearRenderedMapFromButton do nothing.
     */
    private boolean mGeneratePolygonsThreadRunning;
    private boolean mDrawingRenderedMaps;

    public ShowOnMapFragment() {
    }

    /**
     * Registers this fragment's tag with the hosting activity, which must be a
     * ReviewStrokesFragmentActivity or the cast throws.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((ReviewStrokesFragmentActivity)getActivity()).setTabFragmentTagShowOnMap(String.valueOf(getTag()));

        // Helpers and the three lists are created once per fragment instance, so they outlive view
        // destruction and recreation.
        mMyMath = new MyMath();
        mLocationAlgorithm = new LocationAlgorithm();
        mRenderedMaps = new RenderedMaps();

        mRenderedMapsPolygonsList = new ArrayList<>();
        mOldStrokesMarkerList = new ArrayList<>();
        mOldStrokesPolylineList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_reviewstrokes_show_on_map_amap, container, false);

        // Cleared before checkIfGooglePlayEnabled runs, since loadMapSettings only fetches the map
        // while the view is marked alive.
        if (mViewDestroyed)
            mViewDestroyed = false;

        // Buttons are bound first so checkIfGooglePlayEnabled can show or hide the zoom-to-fit
        // button.
        initializeButtons(rootView);
        checkIfGooglePlayEnabled();

        return rootView;
    }

    /**
     * Clears all overlays, removes the map fragment through the activity's framework fragment
     * manager rather than the support one, and drops mMap, so updateView and the drawing methods
     * do nothing until a new view loads the map.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        try {
            if (mMap != null) {
                mMap.clear();
                android.app.Fragment fragment = getActivity().getFragmentManager().findFragmentById(R.id.map);
                if (fragment != null) {
                    android.app.FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();
                    ft.remove(fragment);
                    ft.commit();
                }
                mMap = null;
            }
        } catch (Exception e) {
            // Any exception during teardown is logged and swallowed so that mViewDestroyed is
            // still set below.
            Log.w(TAG, "Known bug - Fix this when you can");
        }

        mViewDestroyed = true;
    }

    /**
     * Fetches the AMap from the MapFragment with id map and switches it to a plain satellite view
     * with zoom buttons, compass, location button, tilt gestures and my-location all off; does
     * nothing while the view is destroyed or maps are unavailable.
     */
    private void loadMapSettings() {

        if ((!mViewDestroyed) && (ReviewStrokesFragmentActivity.IS_GOOGLE_PLAY_AVAILABLE)
                ) {
            try {
                // If no fragment with that id exists, the cast yields null and getMap throws the
                // NullPointerException caught below.
                mMap = ((MapFragment) getActivity().getFragmentManager().findFragmentById(R.id.map)).getMap();

                if (mMap != null) {
                    mMap.getUiSettings().setZoomControlsEnabled(false);
                    mMap.getUiSettings().setCompassEnabled(false);
                    mMap.getUiSettings().setMyLocationButtonEnabled(false);
                    mMap.getUiSettings().setTiltGesturesEnabled(false);
                    mMap.setMapType(AMap.MAP_TYPE_SATELLITE);
                    mMap.setMyLocationEnabled(false);
                } else {
                    Log.w(TAG, "Map Loading error!");
                }
            } catch (NullPointerException npe) {
                Log.w(TAG, "Map Loading error!");
            }
        }
    }

    /**
     * enableMarkerFlag must run before addStrokesToMap, because the last stroke's line to the flag
     * reads mMarkerFlag's position.
     */
    public void initializeUi() {
        checkMapSettings();
        focusMapV3();
        enableMarkerFlag();
        addStrokesToMap();
    }

    private void initializeButtons(View view) {

        ImageView btnBackToStrokes = (ImageView) view.findViewById(R.id.showonmap_btn_map_back);
        btnBackToStrokes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ReviewStrokesFragmentActivity)getActivity()).changeToStrokesFragment();
            }
        });

        mBtnDefaultMapSettings = (ImageView) view.findViewById(R.id.showonmap_imgbtn_zoom_to_fit);
        // Re-runs the full camera fit, including the quadratic border search.
        mBtnDefaultMapSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                focusMapV3();
            }
        });

        // The overlay toggle is only made visible and given a listener when ALLOW_RENDERED_MAPS is
        // set.
        mRenderedMapsImageButton = (ImageView) view.findViewById(R.id.showonmap_imgbtn_toggle_polygons);
        if (ReviewStrokesFragmentActivity.ALLOW_RENDERED_MAPS) {
            mRenderedMapsImageButton.setEnabled(true);
            mRenderedMapsImageButton.setVisibility(View.VISIBLE);
            mRenderedMapsImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Once pressed, the user's choice overrides the stored map-type setting in
                    // checkMapSettings for the rest of this fragment's life; nothing here resets
                    // it.
                    mRenderedMapsOverride = true;
                    // Decide whether to clear or draw the rendered maps!
                    if (mRenderedMapsDrawnAlready) {
                        // Taps while a render is running are ignored in both branches.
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
    }

    /**
     * Fits the camera to the hole: finds the two border points farthest apart, centres on their
     * midpoint with the tee-to-green bearing, then steps the zoom down from 19 until both points
     * lie in the visible region or the next step would pass the map's minimum zoom. Each pass
     * moves the camera and reads its projection, which is what makes this costly.
     */
    private void focusMapV3() {
        // This is one intensive task!

        if (mMap != null) {
            // Used as the camera bearing, this rotates the map so the direction from tee middle to
            // green back points to the top of the screen.
            float bearTo = ReviewStrokesFragmentActivity.DATA_HOLE.getLocationTeeMiddle().bearingTo(ReviewStrokesFragmentActivity.DATA_HOLE.getLocationGreenBack());
            float mDistToStrokePinCurrentTarget, furthestKnownBorderPointDistance;
            long t1;
            Location borderPoint1Location = null, borderPoint2Location = null;
            LatLng tempMiddleLocation;

            //Now search the furtherst distance between two border points!
            furthestKnownBorderPointDistance = 0;
            t1 = System.currentTimeMillis();
            ArrayList<GeoPointItem> borderGeoPointArray = ReviewStrokesFragmentActivity.DATA_HOLE.getBorderGeoPoints();
            // Integer division makes the outer loop start at a multiple of 49: with 250 points,
            // 250/100 = 2 and 2*49 = 98, so indices 98 to 249 are paired with every point; with
            // fewer than 100 points skipCount is 0 and all points are used.
            int skipCount = ((borderGeoPointArray.size() / 100) * 49);
            for (int i = skipCount; i < borderGeoPointArray.size(); i++) {
                GeoPointItem tempPoint = borderGeoPointArray.get(i);

                for (GeoPointItem tempPoint2 : borderGeoPointArray) {
                    // Reference comparison skips pairing a point with itself; separate points at
                    // the same position give distance 0 and never win.
                    if (tempPoint != tempPoint2) {
                        mDistToStrokePinCurrentTarget = tempPoint.getLocation().distanceTo(tempPoint2.getLocation());

                        if (mDistToStrokePinCurrentTarget > furthestKnownBorderPointDistance) {
                            borderPoint1Location = tempPoint.getLocation();
                            borderPoint2Location = tempPoint2.getLocation();

                            furthestKnownBorderPointDistance = mDistToStrokePinCurrentTarget;
                        }
                    }
                }
            }

            float tempTimeSeconds = ((System.currentTimeMillis() - t1) / 1000.0f);

            // Both stay null when there are fewer than two border points or all share one
            // position; then the tee middle and green back take their place below.
            if ((borderPoint1Location != null) && (borderPoint2Location != null)) {
                tempMiddleLocation = mMyMath.calculateMiddlePoint(
                        borderPoint1Location.getLatitude(),
                        borderPoint1Location.getLongitude(),
                        borderPoint2Location.getLatitude(),
                        borderPoint2Location.getLongitude());
            } else {
                // Fall back to traditional tee middle to green back LatLng ;)
                tempMiddleLocation = mMyMath.calculateMiddlePoint(
                        ReviewStrokesFragmentActivity.DATA_HOLE.getLocationTeeMiddle().getLatitude(),
                        ReviewStrokesFragmentActivity.DATA_HOLE.getLocationTeeMiddle().getLongitude(),
                        ReviewStrokesFragmentActivity.DATA_HOLE.getLocationGreenBack().getLatitude(),
                        ReviewStrokesFragmentActivity.DATA_HOLE.getLocationGreenBack().getLongitude());
            }

            // We have now the middle point between border points, let's calculate the zoom level
            float initialZoomLevel = 19;
            float zoomLevel = initialZoomLevel;
            CameraPosition cameraPosition;
            Boolean calculatingZoomLevel = true, calculatedCameraPos = false, latLng1Found = false, latLng2Found = false;
            ArrayList<GeoPointItem> mGeoPointsList;
            Projection projection;

            long t2 = System.currentTimeMillis();
            while (calculatingZoomLevel) {
                mGeoPointsList = new ArrayList<>();
                cameraPosition = new CameraPosition.Builder()
                        .target(tempMiddleLocation)
                        .zoom(zoomLevel)
                        .bearing(bearTo)
                        .tilt(0)
                        .build();

                mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                projection = mMap.getProjection();

                mGeoPointsList.clear();
                // Corners are stored in order around the visible quadrilateral (near-left,
                // near-right, far-right, far-left), the shape passed to checkLocationAlgorithmV2.
                mGeoPointsList.add(0, new GeoPointItem(projection.getVisibleRegion().nearLeft.latitude, projection.getVisibleRegion().nearLeft.longitude));
                mGeoPointsList.add(1, new GeoPointItem(projection.getVisibleRegion().nearRight.latitude, projection.getVisibleRegion().nearRight.longitude));
                mGeoPointsList.add(2, new GeoPointItem(projection.getVisibleRegion().farRight.latitude, projection.getVisibleRegion().farRight.longitude));
                mGeoPointsList.add(3, new GeoPointItem(projection.getVisibleRegion().farLeft.latitude, projection.getVisibleRegion().farLeft.longitude));

                // Check once if the tempMiddleLocation more or less the middle of the projected area
                // Difference between the calculation and above should now be max 1 in distance
                double tempMiddleLat = Math.round(tempMiddleLocation.latitude);
                // Only whole-degree latitudes are compared: a middle of 31.23 and a near-left of
                // 30.6 both round to 31, difference 0, so the flag is set; once set it stays true
                // for all later passes.
                double tempProjNearLeftLat = Math.round(mGeoPointsList.get(0).getLatitude());
                double tempDiff = Math.abs(tempMiddleLat - tempProjNearLeftLat);
                if ((tempDiff == 0) || (tempDiff == 1)) {
                    calculatedCameraPos = true;
                }

                // Checks both border points from inside the projection()
                if ((!latLng1Found) && calculatedCameraPos) {
                    // Point 1 is tested only after the centring check has passed, while point 2
                    // below is tested on every pass; a point once found counts as found for all
                    // later zoom levels.
                    if (borderPoint1Location != null) {
                        if (mLocationAlgorithm.checkLocationAlgorithmV2(borderPoint1Location, mGeoPointsList)) {
                            latLng1Found = true;
                        }
                    } else if (mLocationAlgorithm.checkLocationAlgorithmV2(ReviewStrokesFragmentActivity.DATA_HOLE.getLocationTeeMiddle(), mGeoPointsList)) {
                        latLng1Found = true;
                    }
                }

                // When no border pair was found, the green back takes the place of point 2.
                if (!latLng2Found){
                    if (borderPoint2Location != null) {
                        if (mLocationAlgorithm.checkLocationAlgorithmV2(borderPoint2Location, mGeoPointsList)) {
                            latLng2Found = true;
                        }
                    } else if (mLocationAlgorithm.checkLocationAlgorithmV2(ReviewStrokesFragmentActivity.DATA_HOLE.getLocationGreenBack(), mGeoPointsList)) {
                        latLng2Found = true;
                    }
                }

                // At this point we either have zoom level - 0.1 / 0.05 with location lat/lngs found OR
                // Location lat lngs not yet found and the zoomLevel is minused
                if (latLng1Found && latLng2Found) {
                    // Both border points are within the projected range! This is the final zoom level!
                    zoomLevel = zoomLevel - getMinusZoomLevelWithCurrentZoomLevel(zoomLevel);
                    // One extra step out leaves a margin around both points: found at 18.8 gives
                    // 18.7, found at 17.0 gives 16.95.
                    cameraPosition = new CameraPosition.Builder()
                            .target(tempMiddleLocation)
                            .zoom(zoomLevel)
                            .bearing(bearTo)
                            .tilt(0)
                            .build();
                    mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                    calculatingZoomLevel = false;
                } else {
                    // Current zoomlevel - the bigger minus
                    float minusZoomLevel = getMinusZoomLevelWithCurrentZoomLevel(zoomLevel);
                    // When not both found, the zoom drops two steps per pass: 19 goes to 18.9 then
                    // 18.8; below 17.1 the steps are 0.05, so 17.0 goes to 16.95 then 16.9.
                    zoomLevel = zoomLevel - minusZoomLevel;

                    // Step once more while the next zoom level stays above the minimum zoom level
                    float nextSuggestedZoomLevel = zoomLevel - minusZoomLevel;
                    // If the second step would go below the minimum zoom, the loop ends with the
                    // camera left at the last tested zoom, since zoomLevel is not applied again.
                    if (nextSuggestedZoomLevel >= mMap.getMinZoomLevel()) {
                        zoomLevel = nextSuggestedZoomLevel;
                    } else {
                        // Minimum zoom level reached, stop searching
                        calculatingZoomLevel = false;
                    }
                }
            }

            float tempZoomTimeSeconds = ((System.currentTimeMillis() - t2) / 1000.0f);
        }
    }

    /**
     * Zoom search step size: 0.1 at zoom 17.1 and above, 0.05 below it, so steps get finer once
     * the view is wider.
     */
    private float getMinusZoomLevelWithCurrentZoomLevel(float currentZoomLevel) {
        return ((currentZoomLevel >= 17.1) ? 0.1f : 0.05f);
    }

    /**
     * Replaces the flag marker with a new one at DATA_HOLE's flag location. Without a map nothing
     * changes; with a map but no flag icon the old marker is removed and no new one is added.
     */
    private void enableMarkerFlag() {
        // Read before the map check, so DATA_HOLE and its flag location must be non-null even when
        // no map is loaded.
        LatLng tempFlag = new LatLng((ReviewStrokesFragmentActivity.DATA_HOLE).getLocationGreenFlag().getLatitude(), (ReviewStrokesFragmentActivity.DATA_HOLE).getLocationGreenFlag().getLongitude());

        if (mMap != null) {
            // Remove Old marker
            if (mMarkerFlag != null) {
                mMarkerFlag.setVisible(false);
                mMarkerFlag.remove();
            }

            if (mDrawableFlag != null) {
                // The anchor puts the map point at 26% across and 90% down the icon.
                mMarkerFlag = mMap.addMarker(new MarkerOptions()
                        .position(tempFlag)
                        .icon(mDrawableFlag)
                        .anchor(0.26f, 0.9f)
                        .draggable(false));
            }
        }
    }

    /**
     * Removes the previous stroke markers and lines, then walks DATA_STROKES in order. Each stroke
     * with penalty status 0 gets a marker titled with its list stroke number and a red line from
     * the previous such stroke; the stroke at the final index also gets a line to the flag. With
     * strokes A (0), B (penalty), C (0), C being last, the lines are A to C and C to the flag.
     */
    private void addStrokesToMap() {

        String tempStrokeNo;

        // Clear current markers
        if ((mOldStrokesMarkerList != null) && (!mOldStrokesMarkerList.isEmpty())) {
            for (Marker tempMarker : mOldStrokesMarkerList) {
                tempMarker.setVisible(false);
                tempMarker.remove();
            }
        }

        // Clear current polylines
        if ((mOldStrokesPolylineList != null) && (!mOldStrokesPolylineList.isEmpty())) {
            for (Polyline tempPolyline : mOldStrokesPolylineList) {
                tempPolyline.setVisible(false);
                tempPolyline.remove();
            }
        }

        if (ReviewStrokesFragmentActivity.DATA_STROKES != null) {
            if (!ReviewStrokesFragmentActivity.DATA_STROKES.isEmpty()) {
                LatLng lastRealStrokeLocation = null;
                LatLng tempLatLng;

                for (int i = 0; i < ReviewStrokesFragmentActivity.DATA_STROKES.size(); i++) {
                    // Only strokes without a penalty are drawn
                    if (ReviewStrokesFragmentActivity.DATA_STROKES.get(i).getPenaltyStatus() == 0) {
                        tempStrokeNo = String.valueOf(ReviewStrokesFragmentActivity.DATA_STROKES.get(i).getListStrokeNo());
                        tempLatLng = new LatLng(ReviewStrokesFragmentActivity.DATA_STROKES.get(i).getLatitude(), ReviewStrokesFragmentActivity.DATA_STROKES.get(i).getLongitude());

                        if (mMap != null) {
                            if (mDrawableStroke != null) {
                                if (mOldStrokesMarkerList == null) {
                                    mOldStrokesMarkerList = new ArrayList<>();
                                }

                                Marker tempMarker = mMap.addMarker(new MarkerOptions()
                                                .position(tempLatLng)
                                                .title("Stroke #" + tempStrokeNo)
                                                .icon(mDrawableStroke)
                                                .anchor(0.3f, 1f)
                                                .draggable(false)
                                );

                                // Kept so the next call can remove it from the map.
                                mOldStrokesMarkerList.add(tempMarker);
                            }

                            if (mOldStrokesPolylineList == null) {
                                mOldStrokesPolylineList = new ArrayList<>();
                            }


                            // This tests the index in the full list, so if the final stroke is
                            // penalised it is skipped above and no line to the flag is drawn.
                            if (i == ReviewStrokesFragmentActivity.DATA_STROKES.size() - 1) {
                                // This is the last stroke - Draw a red line according to lastRealStrokeLocation to tempLatLng and then another one according to tempLatLng to FlagLatLng
                                if (lastRealStrokeLocation != null) {
                                    mOldStrokesPolylineList.add(addPolyline(lastRealStrokeLocation, tempLatLng));
                                }
                                // mMarkerFlag comes from enableMarkerFlag, which initializeUi runs
                                // first.
                                if (mMarkerFlag != null) {
                                    mOldStrokesPolylineList.add(addPolyline(tempLatLng, mMarkerFlag.getPosition()));
                                }
                            } else {
                                // This is not the last stroke - Draw a red line according to lastRealStrokeLocation to tempLatLng
                                if (lastRealStrokeLocation != null) {
                                    mOldStrokesPolylineList.add(addPolyline(lastRealStrokeLocation, tempLatLng));
                                }
                            }
                        }

                        // Remember the location of the last stroke without a penalty
                        lastRealStrokeLocation = tempLatLng;
                    }
                }
            }
        }
    }

    /**
     * Re-runs the whole initializeUi sequence, costly camera fit included, but only while a map is
     * loaded.
     */
    public void updateView() {
        if (mMap != null) {
            initializeUi();
        }
    }

    /**
     * Moves the existing flag to DATA_HOLE's flag coordinates, then rebuilds the view, in which
     * enableMarkerFlag replaces the marker and the stroke lines end at the new position; nothing
     * happens before a flag marker exists.
     */
    public void updatePinLocation() {
        if (mMarkerFlag != null) {
            mMarkerFlag.setPosition(new LatLng((ReviewStrokesFragmentActivity.DATA_HOLE).getLocationGreenFlagLat(), (ReviewStrokesFragmentActivity.DATA_HOLE).getLocationGreenFlagLon()));
            updateView();
        }
    }

    // This is used to draw the red lines to map!
    private Polyline addPolyline(LatLng mStart, LatLng mEnd) {
        // Returns null when no map is loaded; geodesic draws the segment along the great-circle
        // path.
        Polyline oneStrokePolyline = null;
        if (mMap != null) {
            oneStrokePolyline = mMap.addPolyline(new PolylineOptions()
                    .add(mStart, mEnd)
                    .width(5)
                    .color(Color.RED)
                    .geodesic(true)
                    .zIndex(11));
        }
        return oneStrokePolyline;
    }

    /**
     * Initialises the maps SDK, creates the flag and stroke icons, loads the map and shows the
     * zoom-to-fit button; when maps are unavailable it only hides that button, leaving mMap null
     * so the map-dependent methods do nothing.
     */
    public void checkIfGooglePlayEnabled() {
        if (ReviewStrokesFragmentActivity.IS_GOOGLE_PLAY_AVAILABLE) {
            try {
                MapsInitializer.initialize(getActivity().getApplicationContext());
            } catch (RemoteException e) {
                // A RemoteException is only printed and setup continues.
                e.printStackTrace();
            }

            // Icons are created on the first call and reused across view recreation, since this
            // runs from every onCreateView.
            if (mDrawableFlag == null) {
                mDrawableFlag = BitmapDescriptorFactory.fromResource(R.drawable.caddieon_flag);
            }
            if(mDrawableStroke == null) {
                mDrawableStroke = BitmapDescriptorFactory.fromResource(R.drawable.golfer);
            }

            loadMapSettings();
            if (mBtnDefaultMapSettings != null)
                mBtnDefaultMapSettings.setVisibility(View.VISIBLE);
        } else {
            if (mBtnDefaultMapSettings != null)
                mBtnDefaultMapSettings.setVisibility(View.GONE);
        }
    }

    /**
     * Until the overlay button has been pressed, the stored map-type setting decides: value 2
     * starts a render if none is shown, and any other value clears the overlay. After a press the
     * setting is ignored, and an overlay that is shown is rendered again so it follows the current
     * DATA_HOLE.
     */
    public void checkMapSettings() {
        // Decide whether to clear or draw the rendered maps!

        if (!mRenderedMapsOverride) {
            SharedPreferencesHandler sharedPrefsHandler = new SharedPreferencesHandler(getActivity().getBaseContext());
            if (sharedPrefsHandler != null) {
                if (sharedPrefsHandler.getSettingMapType() == 2) {
                    if (!mRenderedMapsDrawnAlready) {
                        new drawRenderedMapsAsyncTask().execute();
                    }
                } else {
                    clearRenderedMapFromButton();
                }
            }
        } else {
            if (mRenderedMapsDrawnAlready) {
                new drawRenderedMapsAsyncTask().execute();
            }
        }
    }

    /**
     * Shows the on or off overlay icon; ignored before initializeButtons has bound the button.
     */
    private void updateRenderedMapButton(boolean status) {
        if (mRenderedMapsImageButton != null) {
            if (status) {
                mRenderedMapsImageButton.setImageResource(R.drawable.ic_overlay_on);
            } else {
                mRenderedMapsImageButton.setImageResource(R.drawable.ic_overlay_off);
            }
        }
    }

    /**
     * Removes every overlay polygon from the map and empties the list, leaving the state flags
     * alone; the render task calls it before adding new polygons.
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
     * Turns the overlay off: marks it not drawn, restores the satellite map type, removes the
     * polygons and shows the off icon. It is skipped while a render runs, so it cannot race with
     * onPostExecute adding polygons.
     */
    private void clearRenderedMapFromButton() {
        if ((!mGeneratePolygonsThreadRunning) && (!mDrawingRenderedMaps)) {
            mRenderedMapsDrawnAlready = false;
            if (mMap != null)
                mMap.setMapType(AMap.MAP_TYPE_SATELLITE);
            clearRenderedMap();
            updateRenderedMapButton(false);
        }
    }

    /**
     * Renders overlay polygons off the main thread. onPreExecute marks a render as running and
     * shown, sets map type 0 and clears the old polygons; doInBackground asks RenderedMaps for
     * polygon options for DATA_HOLE; onPostExecute adds them to the map, shows the on icon and
     * clears the running flags.
     */
    public class drawRenderedMapsAsyncTask extends AsyncTask<String, String, Boolean> {

        /**
         * Filled by doInBackground and read in onPostExecute; if renderMaps returns null, nothing
         * is added but the button still shows the on icon.
         */
        List<PolygonOptions> mmRenderedPolygonOptionsList;

        public drawRenderedMapsAsyncTask() {
            mmRenderedPolygonOptionsList = null;
        }

        @Override
        protected void onPreExecute() {
            mDrawingRenderedMaps = true;
            mGeneratePolygonsThreadRunning = true;
            // Marked shown at the start; until onPostExecute the running flags block the button
            // either way.
            mRenderedMapsDrawnAlready = true;
            if (mMap != null)
                mMap.setMapType(0);
            else {
                Log.w(TAG, "drawRenderedMapsAsyncTask - Map not loaded yet!");
            }
            // directly clear up the existing rendered polygons
            clearRenderedMap();
        }

        @Override
        protected Boolean doInBackground(String... strArr) {
            // Runs on a background thread and touches no map objects; all map calls stay in
            // onPreExecute and onPostExecute on the main thread.
            mmRenderedPolygonOptionsList = mRenderedMaps.renderMaps(ReviewStrokesFragmentActivity.DATA_HOLE, false);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (mmRenderedPolygonOptionsList != null) {
                // If the map was released in the meantime, for example by onDestroyView, the
                // computed polygons are dropped.
                if (mMap != null) {
                    // add new ready calculated polygons to view
                    for (PolygonOptions tempPolyOptions : mmRenderedPolygonOptionsList) {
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
}
