/*
 * Holds the points a map view needs for one hole: the front, middle, back and flag positions on
 * the green, the middle of the tee, and a list of green outline points. The positions are Location
 * objects that the lat/lng setters update in place. A caller that keeps a Location returned by a
 * getter therefore sees later changes.
 */
package com.elvofen.caddieon.items;

import android.location.Location;

import java.util.ArrayList;

public class CourseDataHoleForMapsItem {
    private Location mLocationGreenFront;
    private Location mLocationGreenMiddle;
    private Location mLocationGreenBack;
    private Location mLocationGreenFlag;
    private Location mLocationTeeMiddle;
    private ArrayList<GeoPointItem> mGreenGeoPoints;

    /**
     * Each point starts as a new Location tagged with the provider name "Gps", and the outline
     * list starts empty, so the setters below can be called at once.
     */
    public CourseDataHoleForMapsItem() {
        mLocationGreenFront = new Location("Gps");
        mLocationGreenMiddle = new Location("Gps");
        mLocationGreenBack = new Location("Gps");
        mLocationGreenFlag = new Location("Gps");
        mLocationTeeMiddle = new Location("Gps");
        mGreenGeoPoints = new ArrayList<GeoPointItem>();
    }

    /**
     * Stores the given Locations by reference, not as copies, so the setLocation* methods later
     * change the caller's objects. A null argument makes the matching setter throw
     * NullPointerException.
     */
    public CourseDataHoleForMapsItem(Location front, Location middle, Location back, Location flag, Location tee) {
        mGreenGeoPoints = new ArrayList<GeoPointItem>();
        mLocationGreenFront = front;
        mLocationGreenMiddle = middle;
        mLocationGreenBack = back;
        mLocationGreenFlag = flag;
        mLocationTeeMiddle = tee;
    }

    public Location getLocationGreenFront() {
        return mLocationGreenFront;
    }

    public Location getLocationGreenMiddle() {
        return mLocationGreenMiddle;
    }

    public Location getLocationGreenBack() {
        return mLocationGreenBack;
    }

    public Location getLocationGreenFlag() {
        return mLocationGreenFlag;
    }

    public Location getLocationTeeMiddle() {
        return mLocationTeeMiddle;
    }

    public ArrayList<GeoPointItem> getGreenGeoPoints() {
        return mGreenGeoPoints;
    }

    /**
     * Writes into the existing Location instead of replacing it, so its provider and other fields
     * are kept.
     */
    public void setLocationGreenFront(double lat, double lng) {
        mLocationGreenFront.setLatitude(lat);
        mLocationGreenFront.setLongitude(lng);
    }

    public void setLocationGreenMiddle(double lat, double lng) {
        mLocationGreenMiddle.setLatitude(lat);
        mLocationGreenMiddle.setLongitude(lng);
    }

    public void setLocationGreenBack(double lat, double lng) {
        mLocationGreenBack.setLatitude(lat);
        mLocationGreenBack.setLongitude(lng);
    }

    public void setLocationGreenFlag(double lat, double lng) {
        mLocationGreenFlag.setLatitude(lat);
        mLocationGreenFlag.setLongitude(lng);
    }

    public void setLocationTeeMiddle(double lat, double lng) {
        mLocationTeeMiddle.setLatitude(lat);
        mLocationTeeMiddle.setLongitude(lng);
    }

    /**
     * Replaces the outline list with the caller's own list, so later edits to either one are
     * shared.
     */
    public void setGreenData(ArrayList<GeoPointItem> data) {
        mGreenGeoPoints = data;
    }
}
