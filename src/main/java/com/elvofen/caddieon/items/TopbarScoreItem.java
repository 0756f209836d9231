package com.elvofen.caddieon.items;

/**
 * Player 1's running totals for the play view's top bar.
 */
public class TopbarScoreItem {

	/* Private variables */
	private int mScore2Par;
	private int mStablefordTotal;
	private boolean mBpu;

	/* Constructor */
	public TopbarScoreItem(int score2Par, int stablefordTotal, boolean bpu) {
		this.mScore2Par = score2Par;
		this.mStablefordTotal = stablefordTotal;
		this.mBpu = bpu;
	}

	/* Getters */
	public int getScore2Par() {
		return mScore2Par;
	}

	public int getStablefordTotal() {
		return mStablefordTotal;
	}

	public boolean getBpu() {
		return mBpu;
	}
}
