/*
 * Mutable holder for three fairway-hit counts (centre, right, left) and a longest drive distance.
 * Every field starts at zero and is only read or replaced through its own getter and setter pair.
 * No value is checked or derived from another, so a total or a negative count is whatever the
 * caller stored.
 */
package com.elvofen.caddieon.items;

public class FairwaysHitItem {
	
	/* Private variables */
	private int mHits2Fairway = 0;
	private int mHits2FairwayRight = 0;
	private int mHits2FairwayLeft = 0;
	private int mLongestDriveDistance = 0;
	
	/* Getters */
	public int getHits2Fway() {
		return mHits2Fairway;
	}
	
	public int getHits2FwayRight() {
		return mHits2FairwayRight;
	}
	
	public int getHits2FwayLeft() {
		return mHits2FairwayLeft;
	}
	
	public int getLongestDriveDistance() {
		return mLongestDriveDistance;
	}
	
	/* Setters  */
	public void setHits2Fway(int hits) {
		this.mHits2Fairway = hits;
	}
	
	public void setHits2FwayRight(int hitsRight) {
		this.mHits2FairwayRight = hitsRight;
	}
	
	public void setHits2FwayLeft(int hitsLeft) {
		this.mHits2FairwayLeft = hitsLeft;
	}
	
	public void setLongestDriveDistance(int distance) {
		this.mLongestDriveDistance = distance;
	}

}
