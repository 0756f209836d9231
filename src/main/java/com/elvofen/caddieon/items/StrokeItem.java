/*
 * Holds one recorded stroke: club, lie, hand-device flag, position, time, penalty status and bpu
 * flag, read and changed through getters and setters. The lie is kept as an int, and
 * LocationAlgorithm converts it to and from its String form in getLie and setLie. Every
 * constructor except the no-argument one, and setLocation too, copies latitude, longitude and
 * accuracy into a fresh Location. The passed object must therefore be non-null, and later changes
 * to it are not seen here.
 */
package com.elvofen.caddieon.items;

import android.location.Location;

import com.elvofen.caddieon.algorithm.LocationAlgorithm;

public class StrokeItem {
	
	private int mStrokeId;
	private int mStrokeNo;
	private int mListStrokeNo = 0;
	private int mClubId;
	private String mClubType;
	private int mLie;
	private String mDistance;
	private boolean mHandDevice;
	private Location mLocation;
	private String mStrokeTime;
	private int mParameterType;
	private int mPenalty = 0; 	// 0 => no penalty, 1 and 2 count as penalty
	private boolean mBpu = false;
	
	private LocationAlgorithm mLocationAlgorithm; 	 // Converts the lie between its int and String forms
	
	/**
	 * Never set by a constructor, so it reads 0 until setClubTagReminderTimestampInMs is called.
	 */
	private long mClubTagReminderTimestampInMs;

	
	/**
	 * Leaves mLocation null, so the coordinate getters return 0.0, getAccuracy returns 999.0 and
	 * getLocation returns null until setLocation is called.
	 */
	public StrokeItem() {
		mLocationAlgorithm = new LocationAlgorithm();
	}
	/**
	 * handDevice is a Boolean unboxed into the boolean field, so passing null throws
	 * NullPointerException.
	 */
	public StrokeItem(int strokeId, int strokeNo, int clubid, String clubType, int lie, Location location, Boolean handDevice, String stroke_time, int pty, int parameterType) {
		this.mStrokeId = strokeId;
		this.mStrokeNo = strokeNo;
		this.mClubId = clubid;
		this.mClubType = clubType;
		this.mLie = lie;
		this.mHandDevice = handDevice;
		// The copy keeps only latitude, longitude and accuracy; other Location data such as its
		// time is not carried over.
		mLocation = new Location("Gps");
		mLocation.setLatitude(location.getLatitude());
		mLocation.setLongitude(location.getLongitude());
		mLocation.setAccuracy(location.getAccuracy());
		this.mStrokeTime = stroke_time;
		this.mPenalty = pty;
		this.mParameterType = parameterType;
		
		mLocationAlgorithm = new LocationAlgorithm();
	}
	
	/**
	 * Stroke id, stroke number, club type and stroke time stay at their defaults (0 or null) with
	 * this constructor.
	 */
	public StrokeItem(int clubid, int lie, boolean handDevice, Location location, int parameterType) {
		this.mClubId = clubid;
		this.mLie = lie;
		this.mHandDevice = handDevice;
		mLocation = new Location("Gps");
		mLocation.setLatitude(location.getLatitude());
		mLocation.setLongitude(location.getLongitude());
		mLocation.setAccuracy(location.getAccuracy());
		mParameterType = parameterType;
		mLocationAlgorithm = new LocationAlgorithm();
	}
	/**
	 * Club, lie, hand device and parameter type are fixed to 0 or false, so only the id, position
	 * and bpu flag carry data.
	 */
	public StrokeItem(int strokeId, Location location, boolean bpu) {
		this.mStrokeId = strokeId;
		this.mClubId = 0;
		this.mLie = 0;
		this.mHandDevice = false;
		mLocation = new Location("Gps");
		mLocation.setLatitude(location.getLatitude());
		mLocation.setLongitude(location.getLongitude());
		mLocation.setAccuracy(location.getAccuracy());
		this.mParameterType = 0;
		mBpu = bpu;
		mLocationAlgorithm = new LocationAlgorithm();
	}
	
	public int getStrokeId() {
		return mStrokeId;
	}
	public int getStrokeNo() {
		return mStrokeNo;
	}
	public int getListStrokeNo() {
		return mListStrokeNo;
	}
	public int getClubId() {
		return mClubId;
	}
	public String getClubType() {
		return mClubType;
	}
	public int getLieInt() {
		return mLie;
	}
	public String getLie() {
		return mLocationAlgorithm.checkLocationType(mLie);
	}
	public String getDistance() {
		return mDistance;
	}
	public boolean getHandDevice() {
		return mHandDevice;
	}
	public int getHandDeviceInt() {
		// Maps the flag to 1 for true and 0 for false, for callers that need a numeric form.
		int handDevice = 0;
		if (mHandDevice)
			handDevice = 1;
		return handDevice;
	}
	public double getLatitude() {
		double latitude = 0.0;
		if (mLocation != null)
			latitude = mLocation.getLatitude();
		return latitude;
	}
	public double getLongitude() {
		double longitude = 0.0;
		if (mLocation != null)
			longitude = mLocation.getLongitude();
		return longitude;
	}
	/**
	 * Returns the held object itself, so a caller that changes it changes this stroke's position.
	 */
	public Location getLocation() {
		return mLocation;
	}
	public float getAccuracy() {
		float accuracy = 999.0f;
		if (mLocation != null)
			accuracy = mLocation.getAccuracy();
		return accuracy;
	}
	public String getStrokeTime() {
		return mStrokeTime;
	}
	public int getParameterType() {
		return mParameterType;
	}
	public int getPenaltyStatus() {
		return mPenalty;
	}
	public boolean getBpu() {
		return mBpu;
	}
	public boolean isPenalty() {
		// Only 1 and 2 count; any other value, including other non-zero ones, is not a penalty
		// here.
		if (mPenalty == 1 || mPenalty == 2) return true;
		else return false;
	}
	public long getClubTagReminderTimestampInMs() {
		return mClubTagReminderTimestampInMs;
	}
	
	public void setStrokeId(int strokeId) {
		mStrokeId = strokeId;
	}
	public void setDistance(String distance) {
		mDistance = distance;
	}
	public void setClubId(int clubId) {
		mClubId = clubId;
	}
	public void setLie(String lie) {
		mLie = mLocationAlgorithm.checkLocationType(lie);
	}
	public void setLieInt(int lie) {
		mLie = lie;
	}
	public void setLocation(Location location) {
		mLocation = new Location("Gps");
		mLocation.setLatitude(location.getLatitude());
		mLocation.setLongitude(location.getLongitude());
		mLocation.setAccuracy(location.getAccuracy());
	}
	public void setPenaltyStatus(int pty) {
		mPenalty = pty;
	}
	public void setListStrokeNo(int listStrokeNo) {
		mListStrokeNo = listStrokeNo;
	}
	public void setBpu(boolean value) {
		mBpu = value;
	}
	public void setParameterType(int parameterType) {
		mParameterType = parameterType;
	}
	
	public void setClubTagReminderTimestampInMs(long newTime) {
		mClubTagReminderTimestampInMs = newTime;
	}
}
