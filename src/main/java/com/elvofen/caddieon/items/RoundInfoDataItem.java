/*
 * Holds a round's comment and sharing flag, starting at an empty comment and flag 1; the setters
 * replace either value.
 */
package com.elvofen.caddieon.items;

public class RoundInfoDataItem {
	private String mComment = "";
	private int mSharingFlag = 1;

	public void setComment(String comment) {
		this.mComment = comment;
	}

	public void setSharingFlag(int enableSharing) {
		this.mSharingFlag = enableSharing;
	}

	public String getComment() {
		return mComment;
	}

	public int getSharingFlag() {
		return mSharingFlag;
	}

}
