/*
 * A snapshot of phone battery readings, all passed to the constructor, with no setters. It adds
 * two derived views: temperature in degrees, computed from the stored tenths, and a readable
 * health name computed from the health code.
 */
package com.elvofen.caddieon.items;

public class PhoneBatteryItem {
	private int mVoltage = 0;
	private int mLevel = 0;
	private int mPlugged = 0;
	private boolean mPresent = false;
	private int mScale = 0;
	private int mStatus = 0;
	private String mTechnology = "Unknown";
	private int mTemperature = 0;
	private int mHealth = 0;

	public PhoneBatteryItem(int voltage, int level, int plugged,
			boolean present, int scale, int status, String technology,
			int temperature, int health) {
		mVoltage = voltage;
		mLevel = level;
		mPlugged = plugged;
		mPresent = present;
		mScale = scale;
		mStatus = status;
		mTechnology = technology;
		mTemperature = temperature;
		mHealth = health;
	}

	public int getVoltage() {
		return mVoltage;
	}

	public int getLevel() {
		return mLevel;
	}

	public int getPlugged() {
		return mPlugged;
	}

	public boolean getPresent() {
		return mPresent;
	}

	public int getScale() {
		return mScale;
	}

	public int getStatus() {
		return mStatus;
	}

	public String getTechnology() {
		return mTechnology;
	}

	public int getTemperature() {
		return mTemperature;
	}

	/**
	 * The stored value is in tenths of a degree, so 253 becomes 25.3.
	 */
	public float getTemperatureFloat() {
		return (float) ((float) mTemperature / (float) 10);
	}

	public int getHealth() {
		return mHealth;
	}

	/**
	 * Hands the stored code to batteryHealthParser, which builds the name on each call.
	 */
	public String getHealthString() {
		return batteryHealthParser(mHealth);
	}

	/**
	 * Maps a BatteryManager health code to a readable name.
	 */
	private String batteryHealthParser(int health) {
		String string_health;

		// Codes 2 to 7 follow the BatteryManager BATTERY_HEALTH constants; 1 and every other
		// value, such as 0 or -1, fall through to "Unknown".
		switch (health) {
		case 2:
			string_health = "Good";
			break;
		case 3:
			string_health = "Overheat";
			break;
		case 4:
			string_health = "Dead";
			break;
		case 5:
			string_health = "OverVoltage";
			break;
		case 6:
			string_health = "UnspecifiedFailure";
			break;
		case 7:
			string_health = "Cold";
			break;
		case 1:
		default:
			string_health = "Unknown";
			break;
		}

		return string_health;
	}
}
