/*
 * A tagged value that holds either an int or a float, with the tag given to the constructor. Each
 * getter returns its own slot only when the tag matches and otherwise logs a warning and returns
 * 0.
 */
package com.elvofen.caddieon.items;

import android.util.Log;

public class ParameterItem {
	private static final String TAG = "ParameterItem";
	private static final boolean DEBUG = true;
	public static final int TYPE_INT = 1;
	public static final int TYPE_FLOAT = 2;
	private int mType = 0;
	private int mIntValue = 0;
	private float mFloatValue = 0f;

	/**
	 * Java picks the constructor from the value's static type, and the tag is stored as given. For
	 * example, new ParameterItem(TYPE_FLOAT, 3) puts 3 in the int slot, so getValueFloat returns
	 * 0, and getValueInt also returns 0 because the tag is not TYPE_INT.
	 */
	public ParameterItem(int type, int value) {
		mType = type;
		mIntValue = value;
	}

	public ParameterItem(int type, float value) {
		mType = type;
		mFloatValue = value;
	}

	public int getType() {
		return mType;
	}

	/**
	 * On a tag mismatch this returns 0 and logs a warning, since DEBUG is true.
	 */
	public int getValueInt() {
		if (mType == TYPE_INT) {
			return mIntValue;
		} else {
			if (DEBUG)
				Log.w(TAG, "Your value type is " + mType
						+ " and you're trying to get value type " + TYPE_INT
						+ ". Returning 0");
			return 0;
		}
	}

	public float getValueFloat() {
		if (mType == TYPE_FLOAT) {
			return mFloatValue;
		} else {
			if (DEBUG)
				Log.w(TAG, "Your value type is " + mType
						+ " and you're trying to get value type " + TYPE_FLOAT
						+ ". Returning 0");
			return 0;
		}
	}
}
