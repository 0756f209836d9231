package com.elvofen.caddieon.items;

/**
 * Pairs a tee id with its name; toString returns only the name, which the spinner shows.
 */
public class TeeSpinnerItem {

	/* Private variables */
	private int mTeeId = 0;
	private String mTeeName = "";

	/* Constructor */
	public TeeSpinnerItem(int teeId, String teeName) {
		this.mTeeId = teeId;
		this.mTeeName = teeName;
	}

	/* Getters */
	public int getTeeId() {
		return mTeeId;
	}

	public String getName() {
		return mTeeName;
	}

	/* A function to return spinner item text */
	@Override
	public String toString() {
		return mTeeName;
	}
}
