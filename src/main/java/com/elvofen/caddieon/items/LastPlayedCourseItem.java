/*
 * Records the course, round and hole set of the last played round, with a status code and upload
 * and full-version flags. Both flags can be set from a boolean or from an integer, where the
 * integer overloads reduce the value to true or false.
 */
package com.elvofen.caddieon.items;

public class LastPlayedCourseItem {
	
	/* Private variables */
	private int mCourseId		= 0;
	private String mCourseName	= "";
	private long mRoundId		= 0;
	private int mHoleSetId		= 0;
	/**
	 * Starts at 1, not 0. Its values are only stored and returned here.
	 */
	private int mStatus			= 1;
	private boolean mUploadStatus	= false;
	private boolean mFullVersion	= false;
	
	/* Getters */
	public int getCourseId() {
		return mCourseId;
	}
	
	public String getCourseName() {
		return mCourseName;
	}
	
	public long getRoundId() {
		return mRoundId;
	}
	
	public int getHoleSetId() {
		return mHoleSetId;
	}
	
	public int getStatus() {
		return mStatus;
	}
	public boolean getUploadStatus() {
		return mUploadStatus;
	}
	
	public boolean getFullVersionStatus() {
		return mFullVersion;
	}
	
	
	/* Setters */
	public void setCourseId(int courseId) {
		this.mCourseId = courseId;
	}
	
	public void setCourseName(String courseName) {
		this.mCourseName = courseName;
	}
	
	public void setRoundId(long roundId) {
		this.mRoundId = roundId;
	}
	
	public void setHoleSetId(int holeSetId) {
		this.mHoleSetId = holeSetId;
	}
	
	public void setStatus(int status) {
		this.mStatus = status;
	}
	

	public void setUploadStatus(boolean status) {
		this.mUploadStatus = status;
	}

	/**
	 * Integer overload: exactly 1 gives true, and any other value, including 0 or 2, gives false.
	 */
	public void setUploadStatus(int status) {
		if (status==1) {
			this.mUploadStatus = true;
		} else {
			this.mUploadStatus = false;
		}
	}
	
	public void setFullVersionStatus(boolean status) {
		this.mFullVersion = status;
	}
	
	/**
	 * Same integer-to-boolean rule as setUploadStatus(int): only 1 means true.
	 */
	public void setFullVersionStatus(int status) {
		if (status==1) {
			this.mFullVersion = true;
		} else {
			this.mFullVersion = false;
		}
	}
}
