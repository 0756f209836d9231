/*
 * Carries one detected hit: an arrival timestamp string, a parameter type code, a position with
 * accuracy and a putter flag, all fixed at construction. The only mutable part is a processing
 * status, meant to take one of the three STATUS_ constants as the hit is handled.
 */
package com.elvofen.caddieon.items;

public class HitDetectedDataItem {
	
	/* Process status values */
	public static final int STATUS_NOT_STARTED = 0;
	public static final int STATUS_PROCESSING = 1;
	public static final int STATUS_PROCESSED = 2;
	
	/* Private variables */
	private int mProcessStatus = STATUS_NOT_STARTED;
	private String mPacketArrivalTimestamp = "";
	private int mParameterType = 0;
	private double mLatitude = 0.0;
	private double mLongitude = 0.0;
	private float mAccuracy = 0.0f;
	private boolean mPutterDetected = false;
	
	/* Constructor */
	public HitDetectedDataItem(String packetArrivalTimestamp, int parameterType, double latitude, double longitude, float accuracy, boolean putterDetected) {
		this.mPacketArrivalTimestamp = packetArrivalTimestamp;
		this.mParameterType = parameterType;
		this.mLatitude = latitude;
		this.mLongitude = longitude;
		this.mAccuracy = accuracy;
		this.mPutterDetected = putterDetected;
	}
	
	/* Setters */
	public void changeProcessedStatus(int status) {
		this.mProcessStatus = status;
	}
	
	/* Getters */
	public int getProcessStatus() {
		return mProcessStatus;
	}
	
	public int getParameterType() {
		return mParameterType;
	}
	
	public double getLatitude() {
		return mLatitude;
	}
	
	public double getLongitude() {
		return mLongitude;
	}
	
	public float getAccuracy() {
		return mAccuracy;
	}
	
	public boolean isPutter() {
		return mPutterDetected;
	}
	
	public String getPacketArrivalTimestamp() {
		return mPacketArrivalTimestamp;
	}
}
