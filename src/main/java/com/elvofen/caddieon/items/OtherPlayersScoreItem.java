/*
 * Holds one hole's result for a playing partner: hole number, score, putts and a bpu flag. No
 * constructor or setter writes mPenalties, so getPenalties always returns 0.
 */
package com.elvofen.caddieon.items;

public class OtherPlayersScoreItem {
	private int mHoleNo = 0;
	private int mScore = 0;
	private int mPutts = 0;
	private int mPenalties = 0;
	private boolean mBpu = false;

	/**
	 * Turns the int flag into a boolean: only 1 gives true, so 0, 2 or -1 all give false.
	 */
	public OtherPlayersScoreItem(int hole, int score, int putts, int bpu) {
		mHoleNo = hole;
		mScore = score;
		mPutts = putts;
		if (bpu == 1) {
			mBpu = true;
		} else {
			mBpu = false;
		}
	}

	public OtherPlayersScoreItem(int hole, int score, int putts, boolean bpu) {
		mHoleNo = hole;
		mScore = score;
		mPutts = putts;
		mBpu = bpu;
	}

	public int getHoleNo() {
		return mHoleNo;
	}

	public int getScore() {
		return mScore;
	}

	public int getPutts() {
		return mPutts;
	}
	
	public int getPenalties() {
		return mPenalties;
	}

	public boolean getBpu() {
		return mBpu;
	}

}
