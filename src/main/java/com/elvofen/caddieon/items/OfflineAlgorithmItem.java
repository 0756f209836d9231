/*
 * Holds one record of algorithm output: a stream id, a triggered sample, a parameter type, a
 * putter flag kept as an int, a hit slice and a swing slice, a swing threshold, a hole number, a
 * position (latitude, longitude, accuracy, location type) and a comparison value. Each slice has
 * first, last and recognized sample indexes, a maximum deviation and its raw bytes. Every numeric
 * field starts at OFFLINE_ALGORITHM_ERROR_VALUE, so a reader can tell an unset field from a real
 * one by comparing with that constant. The byte arrays start as null. Getters and setters only
 * store and return, so the fields can be filled in any order.
 */
package com.elvofen.caddieon.items;

public class OfflineAlgorithmItem {
	/**
	 * Using the constant before its declaration compiles because it is a static final compile-time
	 * constant, so every field sees the sentinel and not 0.
	 */
	private int mStreamId = OFFLINE_ALGORITHM_ERROR_VALUE;
	private int mTriggeredSample = OFFLINE_ALGORITHM_ERROR_VALUE;
	private int mParameterType = OFFLINE_ALGORITHM_ERROR_VALUE;
	/**
	 * Kept as an int rather than a boolean so that it can also hold the sentinel while unset.
	 */
	private int mIsPutterInt = OFFLINE_ALGORITHM_ERROR_VALUE;
	private int mHitSliceFirstSample = OFFLINE_ALGORITHM_ERROR_VALUE;
	private int mHitSliceLastSample = OFFLINE_ALGORITHM_ERROR_VALUE;
	private int mHitRecognizedSample = OFFLINE_ALGORITHM_ERROR_VALUE;
	private int mHitMaxDev = OFFLINE_ALGORITHM_ERROR_VALUE;
	/**
	 * Null until setHitSliceByteArray runs; the setter and getter pass the same array reference,
	 * so caller and item share one array.
	 */
	private byte[] mHitSliceByteArray = null;
	/**
	 * A float cannot hold -999999999 exactly and stores it rounded to -1.0E9, but a comparison
	 * with the int constant still matches because Java widens the int to float the same way.
	 */
	private float mSwingThreshold = OFFLINE_ALGORITHM_ERROR_VALUE;
	private int mSwingSliceFirstSample = OFFLINE_ALGORITHM_ERROR_VALUE;
	private int mSwingSliceLastSample = OFFLINE_ALGORITHM_ERROR_VALUE;
	private int mSwingRecognizedSample = OFFLINE_ALGORITHM_ERROR_VALUE;
	private int mSwingMaxDev = OFFLINE_ALGORITHM_ERROR_VALUE;
	private byte[] mSwingSliceByteArray = null;
	private int mHoleNo = OFFLINE_ALGORITHM_ERROR_VALUE;
	/**
	 * A double holds the sentinel exactly, so printing the latitude or longitude shows
	 * -9.99999999E8.
	 */
	private double mLat = OFFLINE_ALGORITHM_ERROR_VALUE;
	private double mLon = OFFLINE_ALGORITHM_ERROR_VALUE;
	private float mAccuracy = OFFLINE_ALGORITHM_ERROR_VALUE;
	private int mLocationType = OFFLINE_ALGORITHM_ERROR_VALUE;
	private int mComparision = OFFLINE_ALGORITHM_ERROR_VALUE;

	/**
	 * The one sentinel for every numeric field; it is declared as an int and reaches the float and
	 * double fields through widening.
	 */
	public static final int OFFLINE_ALGORITHM_ERROR_VALUE = -999999999;
	
	public int getStreamId() {
		return mStreamId;
	}

	public int getTriggeredSample() {
		return mTriggeredSample;
	}

	public int getParameterType() {
		return mParameterType;
	}

	public int getIsPutterInt() {
		return mIsPutterInt;
	}

	public int getHitSliceFirstSample() {
		return mHitSliceFirstSample;
	}

	public int getHitSliceLastSample() {
		return mHitSliceLastSample;
	}

	public int getHitRecognizedSample() {
		return mHitRecognizedSample;
	}

	public int getHitMaxDev() {
		return mHitMaxDev;
	}

	public byte[] getHitSliceByteArray() {
		return mHitSliceByteArray;
	}

	public float getSwingThreshold() {
		return mSwingThreshold;
	}

	public int getSwingSliceFirstSample() {
		return mSwingSliceFirstSample;
	}

	public int getSwingSliceLastSample() {
		return mSwingSliceLastSample;
	}

	public int getSwingRecognizedSample() {
		return mSwingRecognizedSample;
	}

	public int getSwingMaxDev() {
		return mSwingMaxDev;
	}

	public byte[] getSwingSliceByteArray() {
		return mSwingSliceByteArray;
	}

	public int getHoleNo() {
		return mHoleNo;
	}

	public double getLat() {
		return mLat;
	}

	public double getLon() {
		return mLon;
	}

	public float getAccuracy() {
		return mAccuracy;
	}

	public int getLocationType() {
		return mLocationType;
	}

	public int getComparision() {
		return mComparision;
	}

	public void setStreamId(int mStreamId) {
		this.mStreamId = mStreamId;
	}

	public void setTriggeredSample(int mTriggeredSample) {
		this.mTriggeredSample = mTriggeredSample;
	}

	public void setParameterType(int mParameterType) {
		this.mParameterType = mParameterType;
	}

	public void setIsPutterInt(int isPutterInt) {
		this.mIsPutterInt = isPutterInt;
	}

	public void setHitSliceFirstSample(int mHitSliceFirstSample) {
		this.mHitSliceFirstSample = mHitSliceFirstSample;
	}

	public void setHitSliceLastSample(int mHitSliceLastSample) {
		this.mHitSliceLastSample = mHitSliceLastSample;
	}

	public void setHitRecognizedSample(int mHitRecognizedSample) {
		this.mHitRecognizedSample = mHitRecognizedSample;
	}

	public void setHitMaxDev(int mHitMaxDev) {
		this.mHitMaxDev = mHitMaxDev;
	}

	public void setHitSliceByteArray(byte[] hitSliceByteArray) {
		this.mHitSliceByteArray = hitSliceByteArray;
	}

	public void setSwingThreshold(float mSwingThreshold) {
		this.mSwingThreshold = mSwingThreshold;
	}

	public void setSwingSliceFirstSample(int mSwingSliceFirstSample) {
		this.mSwingSliceFirstSample = mSwingSliceFirstSample;
	}

	public void setSwingSliceLastSample(int mSwingSliceLastSample) {
		this.mSwingSliceLastSample = mSwingSliceLastSample;
	}

	public void setSwingRecognizedSample(int mSwingRecognizedSample) {
		this.mSwingRecognizedSample = mSwingRecognizedSample;
	}

	public void setSwingMaxDev(int mSwingMaxDev) {
		this.mSwingMaxDev = mSwingMaxDev;
	}

	public void setSwingSliceByteArray(byte[] swingSliceByteArray) {
		this.mSwingSliceByteArray = swingSliceByteArray;
	}

	public void setHoleNo(int mHoleNo) {
		this.mHoleNo = mHoleNo;
	}

	public void setLat(double mLat) {
		this.mLat = mLat;
	}

	public void setLon(double mLon) {
		this.mLon = mLon;
	}

	public void setAccuracy(float mAccuracy) {
		this.mAccuracy = mAccuracy;
	}

	public void setLocationType(int mLocationType) {
		this.mLocationType = mLocationType;
	}

	public void setComparision(int mComparision) {
		this.mComparision = mComparision;
	}

	
}
