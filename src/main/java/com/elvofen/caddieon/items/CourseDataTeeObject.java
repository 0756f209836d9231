/*
 * Holds one tee's id, the id of the hole it belongs to and its list of geo points;
 * CourseDataHoleObject keeps a list of these.
 */
package com.elvofen.caddieon.items;

import java.util.ArrayList;

public class CourseDataTeeObject {
    private int mId;
    private int mHoleId;
    private ArrayList<GeoPointItem> mGeoPoints;

    public CourseDataTeeObject() {
        mId = 0;
        mHoleId = 0;
        mGeoPoints = new ArrayList<>();
    }

    /**
     * Keeps the given list itself, so addGeoPoint appends to the caller's list; a null list makes
     * addGeoPoint throw NullPointerException.
     */
    public CourseDataTeeObject(int id, int holeId, ArrayList<GeoPointItem> geopoints) {
        mId = id;
        mHoleId = holeId;
        mGeoPoints = geopoints;
    }

    public void setId(int id) {
        mId = id;
    }

    public void setHoleId(int holeId) {mHoleId = holeId; }

    public void setGeopoints(ArrayList<GeoPointItem> geoPointArray) {
        mGeoPoints = geoPointArray;
    }

    public int getId() {
        return mId;
    }

    public int getHoleId() {
        return mHoleId;
    }

    public ArrayList<GeoPointItem> getGeoPoints() {
        return mGeoPoints;
    }

    public void addGeoPoint(GeoPointItem item) {
        mGeoPoints.add(item);
    }
}
