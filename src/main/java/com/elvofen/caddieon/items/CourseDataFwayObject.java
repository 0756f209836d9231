package com.elvofen.caddieon.items;

import java.util.ArrayList;

public class CourseDataFwayObject {

	// fairway object
	
	private int mId 										= 0;
	private ArrayList<GeoPointItem> mGeoPoints 		= new ArrayList<GeoPointItem>();
	
	public CourseDataFwayObject(){
		
	}
	
	/**
	 * constructs a new Fairway object. (Fairway information of the current course)
	 * @param id the fairway id
	 * @param geoPointsArray the geo points array
	 */
	public CourseDataFwayObject(int id, ArrayList<GeoPointItem> geoPointsArray){
		mId = id;
		mGeoPoints = geoPointsArray;
	}
	
	public void setId(int id){
		mId = id;
	}
	
	public void setGeopoints(ArrayList<GeoPointItem> geoPointsArray){
		mGeoPoints = geoPointsArray;
	}
	
	public int getId(){
		return mId;
	}
	
	public ArrayList<GeoPointItem> getGeoPoints(){
		return mGeoPoints;
	}
	
	public void addGeoPoint(GeoPointItem geoItem){
		mGeoPoints.add(geoItem);
	}
	
}
