/*
 * Records one stroke: hole id, start and end positions, club id and club type. Both positions are
 * android Location objects created with provider "Gps" when the item is built. The setters
 * overwrite latitude and longitude inside those objects rather than replacing them. The coordinate
 * getters return 0.0 when a location is null.
 */
package com.elvofen.caddieon.items;

import android.location.Location;

public class OldStrokeItem {
	private int mHoleId;
	/**
	 * Created up front so that the constructor and setStartLocation or setEndLocation can write
	 * coordinates into it; the no-arg constructor leaves Location's default coordinates.
	 */
	private Location mStartLocation = new Location("Gps");
	private Location mEndLocation = new Location("Gps");
	private int mClubId;
	private String mClubType;

	public OldStrokeItem(int holeId, double startLat, double startLon, double endLat, double endLon, int clubId, String clubType){
		mHoleId = holeId;
		mStartLocation.setLatitude(startLat);
		mStartLocation.setLongitude(startLon);
		mEndLocation.setLatitude(endLat);
		mEndLocation.setLongitude(endLon);
		mClubId = clubId;
		mClubType = clubType;
	}
	
	public OldStrokeItem() {
		
	}

	public int getHoleId() {
		return mHoleId;
	}

	/**
	 * Returns the live Location, so a caller's changes to it change this stroke.
	 */
	public Location getStartLocation() {
		return mStartLocation;
	}

	public Location getEndLocation() {
		return mEndLocation;
	}

	public int getClubId() {
		return mClubId;
	}

	public String getClubType() {
		return mClubType;
	}

	/**
	 * Reads the start latitude through a null check and returns 0.0 when there is no start
	 * location.
	 */
	public double getStartLatitude() {
		double returnLat = 0.0;
		
		if (mStartLocation != null) {
			returnLat = mStartLocation.getLatitude();
		}
		
		return returnLat;
	}

	public double getStartLongitude() {
		double returnLong = 0.0;
		
		if (mStartLocation != null) {
			returnLong = mStartLocation.getLongitude();
		}
		
		return returnLong;
	}
	
	public double getEndLatitude() {
		double returnLat = 0.0;
		
		if (mEndLocation != null) {
			returnLat = mEndLocation.getLatitude();
		}
		
		return returnLat;
	}

	public double getEndLongitude() {
		double returnLong = 0.0;
		
		if (mEndLocation != null) {
			returnLong = mEndLocation.getLongitude();
		}
		
		return returnLong;
	}
	
	public void setHoleId(int mHoleId) {
		this.mHoleId = mHoleId;
	}

	/**
	 * Changes only latitude and longitude on the existing object; the provider and any other
	 * Location values stay as they were.
	 */
	public void setStartLocation(double lat, double lon) {
		this.mStartLocation.setLatitude(lat);
		this.mStartLocation.setLongitude(lon);
	}

	public void setEndLocation(double lat, double lon) {
		this.mEndLocation.setLatitude(lat);
		this.mEndLocation.setLongitude(lon);
	}

	public void setClubId(int mClubId) {
		this.mClubId = mClubId;
	}

	public void setClubType(String mClubType) {
		this.mClubType = mClubType;
	}

}
