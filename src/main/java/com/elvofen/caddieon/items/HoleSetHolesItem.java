/*
 * Describes one hole of a hole set: id, hole number, handicap index, par and a list of
 * GeoPointItem tee points. All values are set once by the constructor.
 */
package com.elvofen.caddieon.items;

import java.util.ArrayList;

public class HoleSetHolesItem {
	
	/* Private Variables */
	private int mHoleId 								= 0; 
	private int mHoleNo 								= 0;
	private int mHcp 									= 0;
	private int mPar 									= 0;
	private ArrayList<GeoPointItem> mTeeCHullGeoPoints 	= new ArrayList<GeoPointItem>();
	
	/* Constructors */
	public HoleSetHolesItem(int holeId, int holeNo, int hcp, int par, ArrayList<GeoPointItem> teeCHull) {
		this.mHoleId = holeId;
		this.mHoleNo = holeNo;
		this.mHcp = hcp;
		this.mPar = par;
		// The caller's list reference is stored, and getTeeCHullGeoData returns that same list.
		// Changes made through either reference are seen here.
		this.mTeeCHullGeoPoints = teeCHull;
	}
	
	/* Getters */
	public int getHoleId() {
		return mHoleId;
	}
	
	public int getHoleNo() {
		return mHoleNo;
	}
	
	public int getHcp() {
		return mHcp;
	}
	
	public int getPar() {
		return mPar;
	}
	
	public ArrayList<GeoPointItem> getTeeCHullGeoData() {
		return mTeeCHullGeoPoints;
	}

}
