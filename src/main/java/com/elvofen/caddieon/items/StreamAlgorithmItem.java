package com.elvofen.caddieon.items;

/**
 * Saves algorithm item info
 * 
 *
 */
public class StreamAlgorithmItem {
	
	/* Ints */
	private int		mFirstSampleNo,
					mLastSampleNo,
					mType;
	
	/* Static ints */
	public static final int		STREAM_ALGORITHM_ITEM_TYPE_HIT			= 1;
	/**
	 * getTypeString maps only these two values. Any other type reads as "Unknown".
	 */
	public static final int		STREAM_ALGORITHM_ITEM_TYPE_SWING		= 2;
	
	/* Bytes*/
	private byte[]	mData;
	
	
	/**
	 * Constructor
	 * 
	 * @param firstSampleNo
	 * @param lastSampleNo
	 * @param data
	 * @param type
	 */
	public StreamAlgorithmItem(int firstSampleNo, int lastSampleNo, byte[] data, int type) {
		mFirstSampleNo = firstSampleNo;
		mLastSampleNo = lastSampleNo;
		// The array is kept by reference and getBytes returns that same array. Changes made
		// through either side are seen by both. Sample numbers are stored without checking their
		// order.
		mData = data;
		mType = type;
	}
	
	
	/**
	 * Returns first sample no
	 * 
	 * @return int
	 */
	public int getFirstSampleNo() {
		return mFirstSampleNo;
	}
	
	
	/**
	 * Returns last sample no
	 * 
	 * @return int
	 */
	public int getLastSampleNo() {
		return mLastSampleNo;
	}
		

	/**
	 * Returns bytes
	 * 
	 * @return byte[]
	 */
	public byte[] getBytes() {
		return mData;
	}
	
	
	/**
	 * Returns type
	 * 
	 * @return int
	 */
	public int getType() {
		return mType;
	}
	
	
	/**
	 * Returns type as String
	 * 
	 * @return String
	 */
	public String getTypeString() {
		
		String		typeString;
		
		switch(mType) {
		
		case STREAM_ALGORITHM_ITEM_TYPE_HIT:
			typeString = "Hit";
			break;
		case STREAM_ALGORITHM_ITEM_TYPE_SWING:
			typeString = "Swing";
			break;
		default:
			typeString = "Unknown";
			break;
		}
		
		return typeString;
	}
}
