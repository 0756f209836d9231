/*
 * Describes one hazard by id, type and side codes plus its front and back positions. The distances
 * to those positions start as a placeholder and are filled in later through setDistances.
 */
package com.elvofen.caddieon.items;

import android.location.Location;

public class HazardListItem {
	
	/* Private variables */
	private int mId = 0;
	private int mType = 0;
	private int mSide = 0;
	/**
	 * 999 marks a distance that has not been set yet. Readers should treat 999 as unknown until
	 * setDistances runs.
	 */
	private int mDistanceFront = 999;  /* invalid default value */
	private int mDistanceBack = 999;   /* invalid default value */
	/**
	 * These defaults are always replaced by the constructor, which stores the caller's Location
	 * references as given.
	 */
	private Location mFrontLocation = new Location("Gps");
	private Location mBackLocation = new Location("Gps");

	
	/* Constructor */
	public HazardListItem(int id, int type, int side, Location frontLocation, Location backLocation) {
		this.mId = id;
		this.mType = type;
		this.mSide = side;
		this.mFrontLocation = frontLocation;
		this.mBackLocation = backLocation;
	}
	
	/* Getters */
	public int getId() {
		return mId;
	}
	
	public int getType() {
		return mType;
	}
	
	public int getSide() {
		return mSide;
	}
	
	public int getDistanceFront() {
		return mDistanceFront;
	}
	
	public int getDistanceBack() {
		return mDistanceBack;
	}
	
	public Location getLocationFront() {
		return mFrontLocation;
	}
	
	public Location getLocationBack() {
		return mBackLocation;
	}
	
	/* Setters */
	public void setDistances(int frontDistance, int backDistance) {
		this.mDistanceFront = frontDistance;
		this.mDistanceBack = backDistance;
	}

}
