/*
 * Holds one geo shape as an id, a type code, a middle point and a list of points, with index
 * access to the points.
 */
package com.elvofen.caddieon.items;

import java.util.ArrayList;
import java.util.List;

public class CourseHoleObject {
    private int mId;
    private GeoPointItem mMiddle;
    private int mType;
    private List<GeoPointItem> mGeoData;

    /**
     * Leaves id and type at 0 and the middle point null; only the point list is created, so size
     * and index calls work before setGeoData.
     */
    public CourseHoleObject() {
        mGeoData = new ArrayList<>();
    }

    public CourseHoleObject(int id, GeoPointItem middle, int type,  List<GeoPointItem> geoData) {
        mId = id;
        mMiddle = middle;
        mType = type;
        mGeoData = geoData;
    }

    public int getId() {
        return mId;
    }

    public GeoPointItem getMiddlePoint() {
        return mMiddle;
    }

    public int getType() {
        return mType;
    }

    public List<GeoPointItem> getGeoData() {
        return mGeoData;
    }

    public int getGeoDataSize() {

        return mGeoData.size();
    }

    /**
     * Delegates to List.get, so an index outside 0 to getGeoDataSize() minus 1 throws
     * IndexOutOfBoundsException.
     */
    public GeoPointItem getGeoPoint(int i) {
        return mGeoData.get(i);
    }

    public void setId(int id) {
        mId = id;
    }

    public void setGeoData(List<GeoPointItem> geoData) {
        mGeoData = geoData;
    }
}
