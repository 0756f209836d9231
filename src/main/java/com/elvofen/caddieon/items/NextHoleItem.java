/*
 * Pairs a hole number with a hole id, both fixed at construction. The no-argument constructor
 * leaves each at -1.
 */
package com.elvofen.caddieon.items;

public class NextHoleItem {
	
	/* Private Variables */
	private int mHoleNo = -1;
	private int mHoleId = -1;
	
	/* Constructors */
	public NextHoleItem() {
		
	}
	
	public NextHoleItem(int holeNo, int holeId) {
		this.mHoleNo = holeNo;
		this.mHoleId = holeId;
	}
	
	/* Getters */
	public int getHoleNo() {
		return mHoleNo;
	}
	
	public int getHoleId() {
		return mHoleId;
	}
}
