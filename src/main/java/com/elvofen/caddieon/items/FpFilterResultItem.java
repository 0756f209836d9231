/*
 * Pairs an AFFI result with a separate comparison value of this item's own, so there are two
 * comparison numbers to keep apart.
 */
package com.elvofen.caddieon.items;

import com.elvofen.caddieon.calibration.AFFI;

public class FpFilterResultItem {
	
	/* Private variables */
	private AFFI mFpResult = new AFFI();
	private int mComparision = 0;
	
	/* Getters */
	public AFFI getFpResult() {
		return mFpResult;
	}
	
	/**
	 * Reads the comparison inside the currently held AFFI, not mComparision. After setFpResult it
	 * reflects the new object.
	 */
	public int getFpComparision() {
		return mFpResult.getComparision();
	}
	
	public int getComparision() {
		return mComparision;
	}
	
	/* Setters */
	public void setFpResult(AFFI fpResult) {
		this.mFpResult = fpResult;
	}
	
	public void setFpComparision(int value) {
		this.mFpResult.setComparision(value);
	}
	
	public void setComparision(int value) {
		this.mComparision = value;
	}

}
