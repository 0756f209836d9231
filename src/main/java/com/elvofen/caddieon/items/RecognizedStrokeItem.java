/*
 * Holds one stroke-recognition result: a position, a parameter type, a putter flag, a recognized
 * flag and a maximum swing deviation, all set in the constructor.
 */
package com.elvofen.caddieon.items;

import android.location.Location;

public class RecognizedStrokeItem {
	private Location mLocation = new Location("Gps");
	private int mParameterType;
	private boolean mIsPutter;
	private boolean mStrokeRecognized;
	private int mMaxSwingDeviation;

	/**
	 * Copies only latitude, longitude and accuracy into its own Location, so later changes to the
	 * caller's object don't reach this item; a null location throws NullPointerException.
	 */
	public RecognizedStrokeItem(Location location, int parameterType, boolean isPutter, boolean strokeRecognized, int maxSwingDeviation) {
		mLocation.setLatitude(location.getLatitude());
		mLocation.setLongitude(location.getLongitude());
		mLocation.setAccuracy(location.getAccuracy());
		mParameterType = parameterType;
		mIsPutter = isPutter;
		mStrokeRecognized = strokeRecognized;
		mMaxSwingDeviation = maxSwingDeviation;
	}
	
	/**
	 * Returns the internal Location, so changes made through it alter this item.
	 */
	public Location getLocation() {
		return mLocation;
	}

	public int getParameterType() {
		return mParameterType;
	}
	
	public boolean isPutter() {
		return mIsPutter;
	}

	public boolean isStrokeRecognized() {
		return mStrokeRecognized;
	}
	
	public int getMaxSwingDeviation() {
		return mMaxSwingDeviation;
	}
	
}
