/*
 * Turns one hole's course geometry into a list of AMap PolygonOptions for a caller to draw, one
 * polygon per area. A dark background covers the globe, then polygons for the rough border,
 * fairways, the optional tee CHull, tees, green and hazards are added, each with its own colour
 * and z-index. The z-index, not the order in the list, decides what appears on top. An area with
 * null or empty data is logged and skipped while the other areas are still built, and a null hole
 * yields an empty list.
 */
package com.elvofen.caddieon.library;

import android.graphics.Color;
import android.util.Log;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolygonOptions;
import com.elvofen.caddieon.items.CourseDataFwayObject;
import com.elvofen.caddieon.items.CourseDataHazardObject;
import com.elvofen.caddieon.items.CourseDataHoleObject;
import com.elvofen.caddieon.items.CourseDataTeeObject;
import com.elvofen.caddieon.items.GeoPointItem;

import java.util.ArrayList;
import java.util.List;

public class RenderedMaps
{
    /**
     * Log tag for the missing-data messages; each message ends in a short code naming the area (B,
     * FA, F, TC, TS, G, H).
     */
    private static final String TAG = "RenderedMaps";

    /**
     * AMap draws higher z-index overlays above lower ones, so these values set the stacking. For
     * example, a bunker overlapping the green (6 over 5) shows as bunker, and the green (5) covers
     * the tees (4), which cover the fairway (2).
     */
    public static final int RENDEREDMAPS_ZINDEX_BACKGROUND = 0;

    public static final int RENDEREDMAPS_ZINDEX_BORDER = 1;
    public static final int RENDEREDMAPS_ZINDEX_FAIRWAY = 2;
    public static final int RENDEREDMAPS_ZINDEX_TEE_CHULL = 3;
    public static final int RENDEREDMAPS_ZINDEX_TEE = 4;
    public static final int RENDEREDMAPS_ZINDEX_GREEN = 5;
    public static final int RENDEREDMAPS_ZINDEX_HAZARDS = 6;
    public static final int RENDEREDMAPS_ZINDEX_HEATMAP = 7;
    public static final int RENDEREDMAPS_ZINDEX_TARGET_AREA_BOTTOM = 8;
    public static final int RENDEREDMAPS_ZINDEX_TARGET_AREA_TOP = 9;

    /**
     * Polyline layers sit above every polygon layer defined here, so lines stay visible over
     * hazards and the green.
     */
    public static final int RENDEREDMAPS_ZINDEX_OLD_STROKE_POLYLINE = 10;
    public static final int RENDEREDMAPS_ZINDEX_POLYLINE_TARGET = 11;

    private static final boolean GEODESIC = false;

    /**
     * While USE_TEECHULL_NOT_TEES is false, the check before adding tees is always true and every
     * non-empty tee is drawn. Setting it true hides the tees unless DEVELOPER_MODE is also true.
     */
    private static final boolean USE_TEECHULL_NOT_TEES = false;
    private static final boolean DEVELOPER_MODE = false;

    /**
     * Every colour is fully opaque and each border equals its fill, so outlines blend into their
     * area. Tees reuse the fairway colours and differ only by stacking.
     */
    private static final int COLOR_RENDER_BACKGROUND = Color.argb(255,49,49,49);
    private static final int COLOR_RENDER_BACKGROUND_BORDER = COLOR_RENDER_BACKGROUND;

    private static final int COLOR_RENDER_ROUGH = Color.argb(255,73,109,34);
    private static final int COLOR_RENDER_ROUGH_BORDER = COLOR_RENDER_ROUGH;

    private static final int COLOR_RENDER_FAIRWAY = Color.argb(255,91,172,38);
    private static final int COLOR_RENDER_FAIRWAY_BORDER = COLOR_RENDER_FAIRWAY;

    private static final int COLOR_RENDER_TEE = COLOR_RENDER_FAIRWAY;
    private static final int COLOR_RENDER_TEE_BORDER = COLOR_RENDER_FAIRWAY_BORDER;

    private static final int COLOR_RENDER_TEECHULL = COLOR_RENDER_FAIRWAY;
    private static final int COLOR_RENDER_TEECHULL_BORDER = COLOR_RENDER_FAIRWAY_BORDER;
    /**
     * Red marks the tee CHull when it is drawn together with the individual tees.
     */
    private static final int COLOR_RENDER_TEECHULL_WHEN_BOTH_TEE_AND_TCHULL = Color.argb(255,255,0,0);
    private static final int COLOR_RENDER_TEECHULL_WHEN_BOTH_TEE_AND_TCHULL_BORDER = COLOR_RENDER_TEECHULL_WHEN_BOTH_TEE_AND_TCHULL;

    private static final int COLOR_RENDER_GREEN = Color.argb(255,177,200,0);
    private static final int COLOR_RENDER_GREEN_BORDER = COLOR_RENDER_GREEN;

    private static final int COLOR_RENDER_BUNKER = Color.argb(255,241,241,241);
    private static final int COLOR_RENDER_BUNKER_BORDER = COLOR_RENDER_BUNKER;

    private static final int COLOR_RENDER_WATER = Color.argb(255,41,126,253);
    private static final int COLOR_RENDER_WATER_BORDER = COLOR_RENDER_WATER;

    /**
     * Builds a new list on each call. When renderBothTCHullAndTees is false, no tee CHull polygon
     * is produced at all; when true, it is added in red beneath the tees (3 under 4).
     */
    public List<PolygonOptions> renderMaps(CourseDataHoleObject holeData, boolean renderBothTCHullAndTees)
    {
        List<PolygonOptions> mapPolygonsList = new ArrayList<PolygonOptions>();

        if(holeData != null)
        {
            //* Background polygon of nine points, slightly inset from the world's limits, covering
            //* everything outside the hole's own polygons.
            float DELTA = 0.1f; // degrees offset
            // The nine points trace north, SW, S, SE, E, NE, N, NW and W. The midpoints at
            // longitude 0 and latitude 0 split each side so that no edge spans more than 180
            // degrees of longitude. With z-index 0, this background lies under every hole polygon.
            LatLng[] degreeBoundaries = new LatLng[9];
            List<LatLng> polygonCoordinates = new ArrayList<LatLng>();
            degreeBoundaries[0] = new LatLng(90.d, -180.d); // NORTH DEGREE @
            degreeBoundaries[1] = new LatLng(-90.f+(float)DELTA, -180.f+(float)DELTA); // SW @
            degreeBoundaries[2] = new LatLng(-90.f+(float)DELTA, 0d); // S DEGREE @
            degreeBoundaries[3] = new LatLng(-90.f+(float)DELTA, 180.f-(float)DELTA); // SE @
            degreeBoundaries[4] = new LatLng(0.d, 180.f-(float)DELTA); // E DEGREE @
            degreeBoundaries[5] = new LatLng(90.f-(float)DELTA, 180.f-(float)DELTA); // NE @
            degreeBoundaries[6] = new LatLng(90.f-(float)DELTA, 0.d); // N DEGREE @
            degreeBoundaries[7] = new LatLng(90.f-(float)DELTA, -180.f+(float)DELTA); // NW @
            degreeBoundaries[8] = new LatLng(0.d, -180.f+(float)DELTA); // W DEGREE @

            // PolygonOptions.addAll takes an Iterable, so the array is copied into a list first.
            for(int i = 0; i < degreeBoundaries.length; ++i) polygonCoordinates.add(degreeBoundaries[i]);
            PolygonOptions backgroundPolygon = new PolygonOptions().addAll(polygonCoordinates).fillColor(COLOR_RENDER_BACKGROUND).strokeColor(COLOR_RENDER_BACKGROUND_BORDER).zIndex(RENDEREDMAPS_ZINDEX_BACKGROUND);
            mapPolygonsList.add(backgroundPolygon);

            // RENDER 1: BORDER (ROUGH)
            List<LatLng> polygonCoordinates2 = new ArrayList<LatLng>();
            // A missing border is logged and skipped, and the later layers are still rendered over
            // the bare background.
            if(holeData.getBorderGeoPoints() != null && holeData.getBorderGeoPoints().size() > 0)
            {
                for(GeoPointItem tempGeo : holeData.getBorderGeoPoints())
                    polygonCoordinates2.add(new LatLng(tempGeo.getLatitude(), tempGeo.getLongitude()));

                PolygonOptions borderPolygon = new PolygonOptions().addAll(polygonCoordinates2).fillColor(COLOR_RENDER_ROUGH).strokeColor(COLOR_RENDER_ROUGH_BORDER).zIndex(RENDEREDMAPS_ZINDEX_BORDER);
                mapPolygonsList.add(borderPolygon);
            }
            else Log.e(TAG, "ERROR: NULL DATA! B");

            // RENDER: FAIRWAYS
            if(holeData.getFairways() != null && holeData.getFairways().size() > 0)
            {
                // Each fairway becomes its own polygon. A fairway with no points is logged (FA)
                // and skipped without stopping the loop, while a hole with no fairway list only
                // logs a warning (F).
                for(CourseDataFwayObject tempFairway : holeData.getFairways())
                {
                    List<LatLng> polygonCoordinatesFA = new ArrayList<LatLng>();
                    if(tempFairway.getGeoPoints() != null && tempFairway.getGeoPoints().size() > 0)
                    {
                        for(GeoPointItem tempGeo : tempFairway.getGeoPoints())
                            polygonCoordinatesFA.add(new LatLng(tempGeo.getLatitude(), tempGeo.getLongitude()));

                        PolygonOptions tempFairwayPolygon = new PolygonOptions().addAll(polygonCoordinatesFA).fillColor(COLOR_RENDER_FAIRWAY).strokeColor(COLOR_RENDER_FAIRWAY_BORDER).zIndex(RENDEREDMAPS_ZINDEX_FAIRWAY);
                        mapPolygonsList.add(tempFairwayPolygon);
                    }
                    else Log.e(TAG, "ERROR: NULL DATA! FA");
                }
            }
            else Log.w(TAG, "ERROR: NULL DATA! F");

            // RENDER: TEE CHULL
            if(renderBothTCHullAndTees)
            {
                List<LatLng> polygonCoordinatesTC = new ArrayList<LatLng>();
                // Reached only when renderBothTCHullAndTees is true.
                if(holeData.getTeeCHullGeoPoints() != null && holeData.getTeeCHullGeoPoints().size() > 0)
                {
                    for(GeoPointItem tempGeo : holeData.getTeeCHullGeoPoints())
                        polygonCoordinatesTC.add(new LatLng(tempGeo.getLatitude(), tempGeo.getLongitude()));

                    // The hull defaults to the fairway colours, but because this whole block runs
                    // only with the flag set, the red pair is what gets applied.
                    int COLOR_SELECTOR_TEE = COLOR_RENDER_TEECHULL;
                    int COLOR_SELECTOR_TEE_BORDER = COLOR_RENDER_TEECHULL_BORDER;
                    if(renderBothTCHullAndTees)
                    {
                        COLOR_SELECTOR_TEE = COLOR_RENDER_TEECHULL_WHEN_BOTH_TEE_AND_TCHULL;
                        COLOR_SELECTOR_TEE_BORDER = COLOR_RENDER_TEECHULL_WHEN_BOTH_TEE_AND_TCHULL_BORDER;
                    }

                    PolygonOptions teeCHullPolygon = new PolygonOptions().addAll(polygonCoordinatesTC).fillColor(COLOR_SELECTOR_TEE).strokeColor(COLOR_SELECTOR_TEE_BORDER).zIndex(RENDEREDMAPS_ZINDEX_TEE_CHULL);
                    mapPolygonsList.add(teeCHullPolygon);
                }
                else Log.e(TAG, "ERROR: NULL DATA! TC");
            }

            // RENDER: TEES
            if(holeData.getTees() != null && holeData.getTees().size() > 0)
            {
                // Each tee becomes its own polygon. A tee whose point list is empty is logged (TS)
                // and produces nothing.
                for(CourseDataTeeObject tempTee : holeData.getTees())
                {
                    List<LatLng> polygonCoordinatesTS = new ArrayList<LatLng>();
                    for(GeoPointItem tempGeo : tempTee.getGeoPoints())
                    {
                        polygonCoordinatesTS.add(new LatLng(tempGeo.getLatitude(), tempGeo.getLongitude()));
                    }

                    if(polygonCoordinatesTS.size() > 0)
                    {
                        // Z-index 4 keeps tees above the fairway and the red hull, but under the
                        // green.
                        if(!USE_TEECHULL_NOT_TEES || DEVELOPER_MODE)
                        {
                            PolygonOptions teesPolygon = new PolygonOptions().addAll(polygonCoordinatesTS).fillColor(COLOR_RENDER_TEE).strokeColor(COLOR_RENDER_TEE_BORDER).zIndex(RENDEREDMAPS_ZINDEX_TEE);
                            mapPolygonsList.add(teesPolygon);
                        }
                    }
                    else Log.e(TAG,"ERROR: EMPTY LIST! TS");
                }
            }
            else Log.e(TAG, "ERROR: NULL DATA! TS");

            // RENDER: GREEN
            {
                // The hole has a single green, built from one point list.
                List<LatLng> polygonCoordinatesG = new ArrayList<LatLng>();
                if(holeData.getGreenGeoPoints() != null && holeData.getGreenGeoPoints().size() > 0)
                {
                    for(GeoPointItem tempGeo : holeData.getGreenGeoPoints())
                        polygonCoordinatesG.add(new LatLng(tempGeo.getLatitude(), tempGeo.getLongitude()));

                    PolygonOptions greenPolygon = new PolygonOptions().addAll(polygonCoordinatesG).fillColor(COLOR_RENDER_GREEN).strokeColor(COLOR_RENDER_GREEN_BORDER).zIndex(RENDEREDMAPS_ZINDEX_GREEN);
                    mapPolygonsList.add(greenPolygon);
                }
                else Log.e(TAG, "ERROR: NULL DATA! G");
            }

            // RENDER: HAZARDS
            if(holeData.getHazards() != null && holeData.getHazards().size() > 0)
            {
                // Each hazard becomes its own polygon. Its z-index is set first and its colours
                // afterwards, according to type: a type 6 hazard gets the blue water fill, while
                // for example a type 3 hazard gets the light grey bunker fill.
                for(CourseDataHazardObject tempHazard : holeData.getHazards())
                {
                    List<LatLng> hazardCoordinates = new ArrayList<LatLng>();
                    for(GeoPointItem tempGeo : tempHazard.getGeoPointArrayList())
                        hazardCoordinates.add(new LatLng(tempGeo.getLatitude(), tempGeo.getLongitude()));

                    PolygonOptions hazardPolygon = new PolygonOptions().addAll(hazardCoordinates).zIndex(RENDEREDMAPS_ZINDEX_HAZARDS);

                    // Type 6 is water, everything else is drawn as a bunker
                    if(tempHazard.getType() == 6)
                    {
                        hazardPolygon.fillColor(COLOR_RENDER_WATER);
                        hazardPolygon.strokeColor(COLOR_RENDER_WATER_BORDER);
                    }
                    else
                    {
                        hazardPolygon.fillColor(COLOR_RENDER_BUNKER);
                        hazardPolygon.strokeColor(COLOR_RENDER_BUNKER_BORDER);
                    }

                    mapPolygonsList.add(hazardPolygon);
                }
            }
            else Log.e(TAG, "ERROR: NULL DATA! H");
        }

        // The list is ready to add to a map in any order, and it is empty only when holeData is
        // null, since the background is always added otherwise.
        return mapPolygonsList;
    }

}
