/*
 * Holds the display values of one stroke row: ids, club type, location and length text, and
 * penalty status. It can instead mark an empty or bpu placeholder row. Unlike
 * StrokeItem.isPenalty, isPenaltyItem treats any non-zero pty as a penalty.
 */
package com.elvofen.caddieon.items;

public class StrokeListItem {
	
	private int mStrokeId = 0;
	private int mStrokeNo = 0;
	private int mListStrokeNo = 0;
	private String mClubType = "";
	private String mLocation = "";
	private String mLength = "";
	private int mPty = 0;
	private boolean mBpuItem = false;
	private boolean mEmptyListItem = false;
	
	public StrokeListItem(int strokeId, int strokeNo, int listStrokeNo, String clubType, String location, String length, int pty) {
		this.mStrokeId = strokeId;
		this.mStrokeNo = strokeNo;
		this.mListStrokeNo = listStrokeNo;
		this.mClubType = clubType; 
		this.mLocation = location;
		this.mLength = length;
		this.mPty = pty;
	}
	
	/**
	 * All other fields keep their defaults, so the getters return 0 for the numbers and empty
	 * strings for the texts.
	 */
	public StrokeListItem(int strokeId, boolean emptyListItem, boolean bpu) { // Initialize an "empty space"
		this.mStrokeId = strokeId;
		this.mEmptyListItem = emptyListItem;
		mBpuItem = bpu;
	}
	
	public void setLength(String length) {
		// String.valueOf turns a null length into the text "null" rather than storing null.
		mLength = String.valueOf(length);
	}
	
	public int getStrokeId() {
		return mStrokeId;	
	}
	public int getStrokeNo() {
		return mStrokeNo;
	}
	public int getListStrokeNo() {
		return mListStrokeNo;
	}
	public String getClubType() {
		return mClubType;
	}
	public String getLocation() {
		return mLocation;
	}
	public String getLength() {
		return mLength;
	}
	public int getPty() {
		return mPty;
	}
	public boolean isPenaltyItem() {
		if (mPty != 0) return true;  // If penalty status is other than zero, mark it as Penalty item
		else return false;
	}
	public boolean isEmptyListItem() {
		return mEmptyListItem;
	}
	public boolean isBpuItem() {
		return mBpuItem;
	}
}
