/*
 * Keeps eight integer counters named after golf score results, from condors to worse. All start at
 * 0 and change only through their setters, and nothing here sums them or checks them against each
 * other.
 */
package com.elvofen.caddieon.items;

public class ScoreItem {
	private int mCondors = 0;
	private int mDoubleEagles = 0;
	private int mEagles = 0;
	private int mBirdies = 0;
	private int mPars = 0;
	private int mBogeys = 0;
	private int mDoubleBogeys = 0;
	private int mWorse = 0;

	/**
	 * Leaves every counter at 0; callers set each counter separately.
	 */
	public ScoreItem() {
	}

	public int getCondors() {
		return mCondors;
	}

	public int getDoubleEagles() {
		return mDoubleEagles;
	}

	public int getEagles() {
		return mEagles;
	}

	public int getBirdies() {
		return mBirdies;
	}

	public int getPars() {
		return mPars;
	}

	public int getBogeys() {
		return mBogeys;
	}

	public int getDoubleBogeys() {
		return mDoubleBogeys;
	}

	public int getWorse() {
		return mWorse;
	}

	public void setCondors(int mCondors) {
		this.mCondors = mCondors;
	}

	public void setDoubleEagles(int mDoubleEagles) {
		this.mDoubleEagles = mDoubleEagles;
	}

	public void setEagles(int mEagles) {
		this.mEagles = mEagles;
	}

	public void setBirdies(int mBirdies) {
		this.mBirdies = mBirdies;
	}

	public void setPars(int mPars) {
		this.mPars = mPars;
	}

	public void setBogeys(int mBogeys) {
		this.mBogeys = mBogeys;
	}

	public void setDoubleBogeys(int mDoubleBogeys) {
		this.mDoubleBogeys = mDoubleBogeys;
	}

	public void setWorse(int mWorse) {
		this.mWorse = mWorse;
	}

}
