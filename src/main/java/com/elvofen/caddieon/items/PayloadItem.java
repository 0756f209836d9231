/*
 * Pairs a course id with an origin id; the no-arg constructor leaves both at 0 until the setters
 * run.
 */
package com.elvofen.caddieon.items;

public class PayloadItem {
	private int mCourseId = 0;
	private int mOriginId = 0;

	public PayloadItem(int courseId, int originId) {
		mCourseId = courseId;
		mOriginId = originId;
	}

	public PayloadItem() {

	}

	public int getCourseId() {
		return mCourseId;
	}

	public int getOriginId() {
		return mOriginId;
	}

	public void setCourseId(int mCourseId) {
		this.mCourseId = mCourseId;
	}

	public void setOriginId(int mOriginId) {
		this.mOriginId = mOriginId;
	}

}
