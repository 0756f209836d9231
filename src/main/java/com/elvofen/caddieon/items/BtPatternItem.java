package com.elvofen.caddieon.items;

/**
 * A byte pattern that marks a command of the given BtCommandItem type in the Bluetooth stream.
 */
public class BtPatternItem {

	/* Private variables */
	private int mType;
	private byte[] mData;

	/* Constructor */
	public BtPatternItem(int type, byte[] data) {
		this.mType = type;
		this.mData = data;
	}

	/* Getters */
	public int getType() {
		return mType;
	}

	public byte[] getData() {
		return mData;
	}
}
