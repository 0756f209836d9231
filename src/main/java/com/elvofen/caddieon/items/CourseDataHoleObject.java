/*
 * Carries the full geometry and scoring data of one hole: id, par and length, the hole border,
 * fairways, green points and outline, tee middle and tee point list, individual tees and hazards.
 * Every collection starts empty and every Location starts at latitude 0, longitude 0, so a new
 * object can be read before any data is loaded. Data can be filled one item at a time through the
 * add* methods, or whole lists can be swapped in with the set* list methods. Getters hand out the
 * live lists and Locations, so edits made through them change this object.
 */
package com.elvofen.caddieon.items;

import android.location.Location;

import java.util.ArrayList;

public class CourseDataHoleObject {
    private int mId;
    private int mPar;
    private int mLength;
    private ArrayList<GeoPointItem> mBorderGeoPoints;
    private ArrayList<CourseDataFwayObject> mFairways;
    private Location mLocationGreenFront;
    private Location mLocationGreenMid;
    private Location mLocationGreenBack;
    private Location mLocationGreenFlag;
    private ArrayList<GeoPointItem> mGreenGeoPoints;
    private Location mLocationTeeMiddle;
    private ArrayList<GeoPointItem> mTeeCHullGeoPoints;
    private ArrayList<CourseDataTeeObject> mTees;
    private ArrayList<CourseDataHazardObject> mHazards;

    /**
     * Id, par and length default to 0, and none of the setters checks their range.
     */
    public CourseDataHoleObject() {
        mId = 0;
        mPar = 0;
        mLength = 0;
        mBorderGeoPoints = new ArrayList<>();
        mFairways = new ArrayList<>();
        mLocationGreenFront = new Location("Gps");
        mLocationGreenMid = new Location("Gps");
        mLocationGreenBack = new Location("Gps");
        mLocationGreenFlag = new Location("Gps");
        mGreenGeoPoints = new ArrayList<>();
        mLocationTeeMiddle = new Location("Gps");
        mTeeCHullGeoPoints = new ArrayList<>();
        mTees = new ArrayList<>();
        mHazards = new ArrayList<>();

        // Coordinates are zeroed explicitly, so any point not set later reads as 0,0 through both
        // the Location getters and the Lat/Lon getters below.
        mLocationGreenFront.setLatitude(0);
        mLocationGreenFront.setLongitude(0);
        mLocationGreenMid.setLatitude(0);
        mLocationGreenMid.setLongitude(0);
        mLocationGreenBack.setLatitude(0);
        mLocationGreenBack.setLongitude(0);
        mLocationGreenFlag.setLatitude(0);
        mLocationGreenFlag.setLongitude(0);
        mLocationTeeMiddle.setLatitude(0);
        mLocationTeeMiddle.setLongitude(0);
    }

    public int getId() {
        return mId;
    }

    public int getPar() {
        return mPar;
    }

    public int getLength() {
        return mLength;
    }

    public ArrayList<CourseDataFwayObject> getFairways() {
        return mFairways;
    }

    public ArrayList<GeoPointItem> getBorderGeoPoints() {
        return mBorderGeoPoints;
    }

    public Location getLocationGreenFront() {
        return mLocationGreenFront;
    }

    /**
     * The getter's name differs from the field (Mid) and from setLocationGreenMid, but all three
     * refer to the same Location.
     */
    public Location getLocationGreenMiddle() {
        return mLocationGreenMid;
    }

    public Location getLocationGreenBack() {
        return mLocationGreenBack;
    }

    public Location getLocationGreenFlag() {
        return mLocationGreenFlag;
    }

    /**
     * The Lat/Lon getters read from the same Location objects as the Location getters, so the two
     * always agree; for example, after setLocationGreenFront(59.3, 18.1) this returns 59.3.
     */
    public double getLocationGreenFrontLat() {
        return mLocationGreenFront.getLatitude();
    }

    public double getLocationGreenFrontLon() {
        return mLocationGreenFront.getLongitude();
    }

    public double getLocationGreenMidLat() {
        return mLocationGreenMid.getLatitude();
    }

    public double getLocationGreenMidLon() {
        return mLocationGreenMid.getLongitude();
    }

    public double getLocationGreenBackLat() {
        return mLocationGreenBack.getLatitude();
    }

    public double getLocationGreenBackLon() {
        return mLocationGreenBack.getLongitude();
    }

    public double getLocationGreenFlagLat() {
        return mLocationGreenFlag.getLatitude();
    }

    public double getLocationGreenFlagLon() {
        return mLocationGreenFlag.getLongitude();
    }

    public Location getLocationTeeMiddle() {
        return mLocationTeeMiddle;
    }

    public double getLocationTeeMiddleLat() {
        return mLocationTeeMiddle.getLatitude();
    }

    public double getLocationTeeMiddleLon() {
        return mLocationTeeMiddle.getLongitude();
    }

    public ArrayList<GeoPointItem> getGreenGeoPoints() {
        return mGreenGeoPoints;
    }

    /**
     * This list is kept apart from the point lists inside each CourseDataTeeObject in mTees, and
     * nothing here derives one from the other.
     */
    public ArrayList<GeoPointItem> getTeeCHullGeoPoints() { return mTeeCHullGeoPoints; }

    public ArrayList<CourseDataTeeObject> getTees() {
        return mTees;
    }

    public ArrayList<CourseDataHazardObject> getHazards() {
        return mHazards;
    }

    public void setId(int id) {
        mId = id;
    }

    public void setPar(int par) {
        mPar = par;
    }

    public void setLength(int length) {
        mLength = length;
    }

    /**
     * Updates the existing Location in place instead of swapping it, so references obtained
     * earlier from getLocationGreenFront see the new coordinates.
     */
    public void setLocationGreenFront(double lat, double lon) {
        mLocationGreenFront.setLatitude(lat);
        mLocationGreenFront.setLongitude(lon);
    }

    public void setLocationGreenMid(double lat, double lon) {
        mLocationGreenMid.setLatitude(lat);
        mLocationGreenMid.setLongitude(lon);
    }

    public void setLocationGreenBack(double lat, double lon) {
        mLocationGreenBack.setLatitude(lat);
        mLocationGreenBack.setLongitude(lon);
    }

    public void setLocationGreenFlag(double lat, double lon) {
        mLocationGreenFlag.setLatitude(lat);
        mLocationGreenFlag.setLongitude(lon);
    }

    public void setLocationTeeMiddle(double lat, double lon) {
        mLocationTeeMiddle.setLatitude(lat);
        mLocationTeeMiddle.setLongitude(lon);
    }

    /**
     * The set* list methods store the given list by reference; passing null makes the matching
     * add* method throw NullPointerException afterwards.
     */
    public void setFairways(ArrayList<CourseDataFwayObject> data) {
        mFairways = data;
    }

    public void setBorderData(ArrayList<GeoPointItem> data) {
        mBorderGeoPoints = data;
    }

    public void setGreenData(ArrayList<GeoPointItem> data) {
        mGreenGeoPoints = data;
    }

    public void setTeeCHullData(ArrayList<GeoPointItem> data) { mTeeCHullGeoPoints = data; }

    public void setTeesData(ArrayList<CourseDataTeeObject> data) {
        mTees = data;
    }

    public void setHazardsData(ArrayList<CourseDataHazardObject> data) {
        mHazards = data;
    }

    /**
     * The add* methods append to whatever list is current, including one installed by a set* call,
     * and accept duplicates without checking.
     */
    public void addFairway(CourseDataFwayObject fairway) {
        mFairways.add(fairway);
    }

    /**
     * Appends to the same list that getBorderGeoPoints returns and setBorderData replaces.
     */
    public void addBoarderGeoPoint(GeoPointItem geoPoint) {
        mBorderGeoPoints.add(geoPoint);
    }

    public void addGreenGeoPoint(GeoPointItem geoPoint) {
        mGreenGeoPoints.add(geoPoint);
    }

    public void addTeeCHullGeoPoint(GeoPointItem geoPoint) {
        mTeeCHullGeoPoints.add(geoPoint);
    }

    public void addTee(CourseDataTeeObject tee) {
        mTees.add(tee);
    }

    public void addHazard(CourseDataHazardObject hazard) {
        mHazards.add(hazard);
    }
}
