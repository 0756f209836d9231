/*
 * Holds one favorite course row (its id, name and rating), fixed in the constructor and read
 * through getters by the favorites adapter.
 */
package com.elvofen.caddieon;

public class FavoritesListItem {
	private int mCourseId;
	private String mName;
	private float mRating;

	/**
	 * save data for one item
	 */
	public FavoritesListItem(int mmCourseId, String mmName, float mmRating) {
		this.mCourseId = mmCourseId;
		this.mName = mmName;
		this.mRating = mmRating;
	}

	public int getCourseId() {
		return mCourseId;
	}

	public String getName() {
		return mName;
	}

	public float getRating() {
		return mRating;
	}
}
