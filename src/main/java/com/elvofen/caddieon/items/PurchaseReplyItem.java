/*
 * The result of a purchase request: a success flag and an error text, both set once in the
 * constructor.
 */
package com.elvofen.caddieon.items;

public class PurchaseReplyItem {
	private boolean mSuccess = false;
	private String mError = "";

	public PurchaseReplyItem(boolean success, String error) {
		mSuccess = success;
		mError = error;
	}

	public boolean getSuccess() {
		return mSuccess;
	}

	public String getErrorString() {
		return mError;
	}
}
