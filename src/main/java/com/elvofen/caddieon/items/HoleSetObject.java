/*
 * Holds a named hole set as an ordered list of HoleSetHolesItem and answers navigation queries
 * over it. Lookups by hole number scan the list from the start. Previous and next are taken by
 * list position, not by numeric hole order, so navigation follows the order in which holes were
 * passed in or added. The CanGoOver variants wrap around at either end of the list; the plain
 * variants return null there.
 */
package com.elvofen.caddieon.items;

import android.util.Log;

import java.util.ArrayList;

public class HoleSetObject {
	
	/* Private Variables */
	private static final boolean DEVELOPER_MODE = false;
	private static final String TAG = "HoleSetObject";
	
	private int mHoleSetId = 0; 
	private String mHoleSetName = "";
	private ArrayList<HoleSetHolesItem> mHolesArray = new ArrayList<HoleSetHolesItem>();
	
	/* Constructor */
	public HoleSetObject() {
		
	}
	
	public HoleSetObject(int holeSetId,
						 String name,
						 ArrayList<HoleSetHolesItem> holesArray) {
		
		this.mHoleSetId = holeSetId;
		this.mHoleSetName = name;
		this.mHolesArray = holesArray;
		
	}
	
	/* Getters */
	public int getHoleSetId() {
		return mHoleSetId;
	}
	
	public String getName() {
		return mHoleSetName;
	}
	
	
	/**
	 * Linear search that returns the first hole with this number. Returns null if none matches or
	 * the list is null.
	 */
	public HoleSetHolesItem getHoleNo(int holeNo) {
		HoleSetHolesItem item = null;
		
		if (mHolesArray!=null) {
			for (int i=0;i<mHolesArray.size();i++) {
				if (mHolesArray.get(i).getHoleNo()==holeNo) {
					item = mHolesArray.get(i);
					break;
				}
			}	
		}
		return item;
	}
	
	/**
	 * Returns the entry just before the matching hole. For holes ordered 1 to 9, 5 gives hole 4
	 * and 1 gives null. A match at index 0 does not stop the loop, so a later duplicate number can
	 * still produce a result.
	 */
	public HoleSetHolesItem getPreviousHole(int currentHoleNo) {
		HoleSetHolesItem item = null;
		
		if (mHolesArray!=null) {
			for (int i=0;i<mHolesArray.size();i++) {
				if (mHolesArray.get(i).getHoleNo()==currentHoleNo) {
					if ((i - 1 >= 0) && (i - 1 < mHolesArray.size())) {
						item = mHolesArray.get(i-1);
						break;
					}
				}


			}	
		}
		return item;
	}
	
	/**
	 * Same as getPreviousHole, except a match at index 0 yields the last list entry. For holes 1
	 * to 18, currentHoleNo 1 gives hole 18.
	 */
	public HoleSetHolesItem getPreviousHoleCanGoOver(int currentHoleNo) {
		HoleSetHolesItem item = null;
		
		if (mHolesArray!=null) {
			for (int i=0;i<mHolesArray.size();i++) {
				if (mHolesArray.get(i).getHoleNo()==currentHoleNo) {
					if ((i - 1 >= 0) && (i - 1) < mHolesArray.size()) {
						item = mHolesArray.get(i-1);
						break;
					} else {
						// Wrap around to the last hole
						if (mHolesArray.get(mHolesArray.size()-1)!=null) {
							item = mHolesArray.get(mHolesArray.size()-1);
							break;
						}
					}
				}

			}	
		}
		return item;
	}	
	
	/**
	 * Returns the entry just after the matching hole, or null when the match is the last entry. A
	 * match at the last entry keeps scanning, but no later index exists, so the result is null.
	 */
	public HoleSetHolesItem getNextHole(int currentHoleNo) {
		HoleSetHolesItem item = null;
		if (mHolesArray!=null) {
			for (int i=0;i<mHolesArray.size();i++) {
				if (mHolesArray.get(i).getHoleNo()==currentHoleNo) {
					if((i + 1 ) < mHolesArray.size() && (i + 1) >= 0) {
						item = mHolesArray.get(i + 1);
						break;
					}
				}
			}	
		}
		return item;
	}	
	

	/**
	 * Same as getNextHole, except a match at the last entry wraps to entry 0. For holes 1 to 9,
	 * currentHoleNo 9 gives hole 1.
	 */
	public HoleSetHolesItem getNextHoleCanGoOver(int currentHoleNo) {
		HoleSetHolesItem item = null;
		
		if (mHolesArray!=null) {
			for (int i=0;i<mHolesArray.size();i++) {
				if (mHolesArray.get(i).getHoleNo()==currentHoleNo) {
					if((i + 1) < mHolesArray.size() && (i + 1) >= 0) {
						item = mHolesArray.get(i + 1);
						break;
					} else {
						// Wrap around to the first hole
						if (mHolesArray.get(0)!=null) {
							item = mHolesArray.get(0);
							break;
						}
					}
				}
			}
		}
		return item;
	}
	
	/**
	 * Takes a 0-based list index, not a hole number. An index outside 0 to size-1 is logged and
	 * yields null.
	 */
	public HoleSetHolesItem getHole(int indexNo) {
		HoleSetHolesItem item = null;
		if (mHolesArray!=null) {
			if((indexNo) < mHolesArray.size() && (indexNo) >= 0) {
				item = mHolesArray.get(indexNo);
			} else {
				Log.e(TAG,"Requested value is creater than arraysize. Returning null item!");
			}
		}
		return item;
	}
	
	/**
	 * Returns the live list, so callers that modify it change this hole set.
	 */
	public ArrayList<HoleSetHolesItem> getAllHoles() {
		return mHolesArray;
	}
	
	/* Setters */
	public void setHoleSetId(int holeSetId) {
		this.mHoleSetId = holeSetId;
	}
	
	public void setName(String name) {
		this.mHoleSetName = name;
	}
	
	public void addHole(HoleSetHolesItem holeItem) {
		mHolesArray.add(holeItem);
	}
	
	/**
	 * ArrayList.remove(int) removes by 0-based position, not by hole number. An out-of-range index
	 * throws IndexOutOfBoundsException.
	 */
	public void removeHole(int no) {
		mHolesArray.remove(no);
	}

}
