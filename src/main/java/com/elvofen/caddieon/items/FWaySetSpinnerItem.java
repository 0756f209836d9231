package com.elvofen.caddieon.items;

/**
 * Pairs a hole set id with its name; toString returns only the name, so the list text never shows
 * the id.
 */
public class FWaySetSpinnerItem {
	
	/* Private variables */
	private int mHoleSetId = 0; 
	private String mHoleSetName = "";
	
	/* Constructor */
	public FWaySetSpinnerItem(int holeSetId, String holeSetName) {
		this.mHoleSetId = holeSetId;
		this.mHoleSetName = holeSetName;
	}
	
	/* Getters */
	public int getHoleSetId() {
		return mHoleSetId;
	}
	
	public String getName() {
		return mHoleSetName;
	}
	
	/* A function to return spinner item text */
	@Override
	public String toString() {
		return mHoleSetName;
	}

}
