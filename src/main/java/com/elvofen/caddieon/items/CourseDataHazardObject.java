/*
 * Holds one course hazard: an integer id, type and side; front, middle and back points as Location
 * objects; and two lists of GeoPointItem points. The type text comes from
 * LocationAlgorithm.checkLocationType. The Location getters return the live objects, so changes
 * made through them alter this hazard.
 */
package com.elvofen.caddieon.items;

import android.location.Location;

import com.elvofen.caddieon.algorithm.LocationAlgorithm;

import java.util.ArrayList;

public class CourseDataHazardObject {
	
	// hazard object
	
	private int mId 			= 0;
	private int mType 			= 0;
	private int mSide			= 0;
	/**
	 * The constructor sets each Location to latitude 0 and longitude 0, so a hazard whose points
	 * were never set reads as 0,0 rather than failing.
	 */
	private Location mLocationFront 	= new Location("Gps");
	private Location mLocationMiddle 	= new Location("Gps");
	private Location mLocationBack 		= new Location("Gps");
	private ArrayList<GeoPointItem> mGeoPointsArrayList = new ArrayList<GeoPointItem>();
	private ArrayList<GeoPointItem> mBoundingBoxArrayList = new ArrayList<GeoPointItem>();
	
	/**
	 * The constructor creates one LocationAlgorithm per hazard, and it is used only to turn mType
	 * into text.
	 */
	private LocationAlgorithm mLocationAlgorithm; 
	
	public CourseDataHazardObject(){
		mLocationFront.setLatitude(0);
		mLocationFront.setLongitude(0);
		mLocationMiddle.setLatitude(0);
		mLocationMiddle.setLongitude(0);
		mLocationBack.setLatitude(0);
		mLocationBack.setLongitude(0);
		mLocationAlgorithm = new LocationAlgorithm();
	}
	
	public int getId(){
		return mId;
	}
	
	public int getType(){
		return mType;
	}
	
	public String getTypeString(){
		return mLocationAlgorithm.checkLocationType(mType);
	}
	
	public int getSide(){
		return mSide;
	}
	
	public double getLocationFrontLat(){
		return mLocationFront.getLatitude();
	}
	
	public double getLocationFrontLon(){
		return mLocationFront.getLongitude();
	}
	
	public double getLocationMidLat(){
		return mLocationMiddle.getLatitude();
	}
	
	public double getLocationMidLon(){
		return mLocationMiddle.getLongitude();
	}
	
	public double getLocationBackLat(){
		return mLocationBack.getLatitude();
	}
	
	public double getLocationBackLon(){
		return mLocationBack.getLongitude();
	}
	
	public Location getLocationFront(){
		return mLocationFront;
	}
	
	public Location getLocationMiddle(){
		return mLocationMiddle;
	}
	
	public Location getLocationBack(){
		return mLocationBack;
	}
	
	public ArrayList<GeoPointItem> getGeoPointArrayList(){
		return mGeoPointsArrayList;
	}
	
	public ArrayList<GeoPointItem> getBBoxArrayList(){
		return mBoundingBoxArrayList;
	}
	
	public void setId(int id){
		mId = id;
	}
	
	public void setType(int type){
		mType = type;
	}
	
	public void setSide(int side){
		mSide = side;
	}
	
	/**
	 * Updates the existing Location in place instead of replacing it, so a Location obtained
	 * earlier from getLocationFront sees the new coordinates.
	 */
	public void setLocationFront(double lat, double lon){
		mLocationFront.setLatitude(lat);
		mLocationFront.setLongitude(lon);
	}
	
	public void setLocationMiddle(double lat, double lon){
		mLocationMiddle.setLatitude(lat);
		mLocationMiddle.setLongitude(lon);
	}
	
	public void setLocationBack(double lat, double lon){
		mLocationBack.setLatitude(lat);
		mLocationBack.setLongitude(lon);
	}
	
	/**
	 * Stores the caller's list itself, and addGeoPoint then appends to that same list.
	 */
	public void setGeoData(ArrayList<GeoPointItem> dataArray){
		mGeoPointsArrayList = dataArray;
	}
	
	/**
	 * The bounding box works the same way: the given list becomes the one that addBBox appends to.
	 */
	public void setBBoxData(ArrayList<GeoPointItem> dataArray){
		mBoundingBoxArrayList = dataArray;
	}
	
	public void addGeoPoint(GeoPointItem geoItem){
		mGeoPointsArrayList.add(geoItem);
	}
	
	public void addBBox(GeoPointItem geoItem){
		mBoundingBoxArrayList.add(geoItem);
	}
	
}
