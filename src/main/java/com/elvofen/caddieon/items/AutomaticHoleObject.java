package com.elvofen.caddieon.items;

import android.util.SparseArray;
import android.util.SparseIntArray;

import java.util.ArrayList;

public class AutomaticHoleObject {
	
	private static final String TAG = "AutomaticHoleObject";
	private static final boolean DEVELOPER_MODE = false;
	
	/**
	 *  Stores information about current course.
	 *  
	 *  Tee & Hole boundaries coordinates and ids, borders ids.
	 *  
	 *  -----------
	 *  Holes - hole no is the key, value is hole id
	 *  Tee & Hole boundaries - id is the key, value is a GeoPointItem arrayList
	 *  Borders - id is the key, value is a GeoPointItem arrayList
	 *  Nbr of tees - id is the key, value is the number of tees
	 *  
	 */
	
	// holds the hole numbers (key) and ids (values) (one hole can have multiple tees/boundaries)
	private SparseIntArray mHoles = new SparseIntArray();
	
	// holds the ids (key) for tee/hole (one hole can have multiple tees/boundaries) 
	// and coordinates (GeoPointItem is the item)
	private SparseArray<ArrayList<GeoPointItem>> mTeeBoundingBoxes = new SparseArray<ArrayList<GeoPointItem>>();
	
	// holds the ids (key) for border (one hole can have multiple borders) 
	// and coordinates (GeoPointItem is the item)
	private SparseArray<ArrayList<GeoPointItem>> mBorders = new SparseArray<ArrayList<GeoPointItem>>();
	
	// holds the tee nbr (value) for a hole with a certain id (key)
	private SparseIntArray mTeeNbr = new SparseIntArray();
	
	public AutomaticHoleObject(){
		
	}
	
	/**
	 * @param holeNo the hole nbr(hole to search) for which we want the 'id'
	 * @return returns the id for the hole. Returns -1 if id not found.
	 */
	public int getHoleId(int holeNo){
		// -1 means the hole number is unknown. getTeeBoundingBox and getBorder treat -1 as no hole
		// and return null.
		return mHoles.get(holeNo, -1);
	}
	
	/**
	 * @param currentHoleNo the current hole no(hole to search) in the course
	 * @return returns a NextHoleItem containing the current hole no and id
	 */
	public NextHoleItem getCurrentHole(int currentHoleNo){
		NextHoleItem nextHole;
		int nextHoleNo;
		int nextHoleId;
		// SparseIntArray keeps its keys sorted, so index order follows hole numbers in ascending
		// order.
		int i = mHoles.indexOfKey(currentHoleNo);
		if(i >= 0 && i < mHoles.size()){
			nextHoleNo = mHoles.keyAt(i);
			nextHoleId = mHoles.get(nextHoleNo, -1);
			
		} else {
			nextHoleNo = mHoles.keyAt(0);
			nextHoleId = mHoles.get(nextHoleNo, -1);
		}
		nextHole = new NextHoleItem(nextHoleNo, nextHoleId);
		return nextHole;
	}
	
	/**
	 * @param currentHoleNo the current hole no(hole to search) in the course
	 * @return returns a NextHoleItem containing the next hole no and id
	 */
	public NextHoleItem getNextHole(int currentHoleNo){
		NextHoleItem nextHole;
		int nextHoleNo;
		int nextHoleId;
		int i = mHoles.indexOfKey(currentHoleNo);
		if(i < 0){
			i = ~i - 1;
		}
		// Past the highest hole number this wraps to the lowest. With holes 1 to 18, current 18
		// gives hole 1. The course needs at least one hole for keyAt(0).
		if(i + 1 < mHoles.size()){
			nextHoleNo = mHoles.keyAt(i + 1);
			nextHoleId = mHoles.get(nextHoleNo, -1);
			
		} else {
			nextHoleNo = mHoles.keyAt(0);
			nextHoleId = mHoles.get(nextHoleNo, -1);
		}
		nextHole = new NextHoleItem(nextHoleNo, nextHoleId);
		return nextHole;
	}
	
	/**
	 * @param holeId the hole/tee id
	 * @return returns the list with the coordinates for a certain ' tee boundary ', null if holeId is -1
	 */
	public ArrayList<GeoPointItem> getTeeBoundingBox(int holeId){
		// The -1 check handles getHoleId's not-found value. Any other unknown id also gives null
		// from SparseArray.get.
		if(holeId == -1){
			return null;
		}
		return mTeeBoundingBoxes.get(holeId);
	}
	
	/**
	 * @param holeId the hole/boundary id
	 * @return returns the list with the coordinates for a certain ' hole boundary ', null if holeId is -1
	 */
	public ArrayList<GeoPointItem> getBorder(int holeId){
		if(holeId == -1){
			return null;
		}
		return mBorders.get(holeId);
	}
	
	/**
	 * @param holeId the hole id
	 * @return the number of tees for the hole, -1 if not found
	 */
	public int getNbrOfTees(int holeId){
		// -1 separates an unknown hole id from a hole stored with zero tees.
		return mTeeNbr.get(holeId, -1);
	}
	
	/**
	 * @return the holes object
	 */
	public SparseIntArray getHoles(){
		// Returns the live map, not a copy, so caller changes affect getHoleId and hole
		// navigation.
		return mHoles;
	}
	
	/**
	 * @param holeNo		(unique)
	 * @param holeId		(unique)
	 * @param boundingBox 	for tee/hole with with holeId
	 */
	public void addTee(int holeNo, int holeId, ArrayList<GeoPointItem> boundingBox){
		// A repeated holeNo overwrites its earlier id. The bounding box stored under the old id
		// remains in mTeeBoundingBoxes.
		mHoles.put(holeNo, holeId);
		mTeeBoundingBoxes.put(holeId, boundingBox);
	}
	
	/**
	 * @param holeId		(unique)
	 * @param boundingBox 	for border with with holeId
	 */
	public void addBorder(int holeId, ArrayList<GeoPointItem> boundingBox){
		mBorders.put(holeId, boundingBox);
	}
	
	/**
	 * @param holeId the hole id
	 * @param nbrOfTees the number of tees for the hole
	 */
	public void addNbrOfTees(int holeId, int nbrOfTees){
		mTeeNbr.put(holeId, nbrOfTees);
	}

}
