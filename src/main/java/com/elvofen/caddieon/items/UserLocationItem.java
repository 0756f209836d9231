/*
 * Holds one recorded player position as values set once in the constructor and read back through
 * getters. There are no setters, so a changed reading needs a new object.
 */
package com.elvofen.caddieon.items;

/**
 * One recorded position of the player during a round (a row of UserLocations).
 */
public class UserLocationItem {

	/* Private variables */
	private long mRoundId;
	private int mHoleId;
	/**
	 * Stored as a string, with no parsing or format check.
	 */
	private String mTime;
	private double mUserLatitude;
	private double mUserLongitude;
	private float mUserAccuracy;

	/* Constructor */
	public UserLocationItem(long roundId, int holeId, String time, double latitude, double longitude, float accuracy) {
		this.mRoundId = roundId;
		this.mHoleId = holeId;
		this.mTime = time;
		this.mUserLatitude = latitude;
		this.mUserLongitude = longitude;
		this.mUserAccuracy = accuracy;
	}

	/* Getters */
	public long getRoundId() {
		return mRoundId;
	}

	public int getHoleId() {
		return mHoleId;
	}

	public String getTime() {
		return mTime;
	}

	public double getUserLatitude() {
		return mUserLatitude;
	}

	public double getUserLongitude() {
		return mUserLongitude;
	}

	public float getUserAccuracy() {
		return mUserAccuracy;
	}
}
