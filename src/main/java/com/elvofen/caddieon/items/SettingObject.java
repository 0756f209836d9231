package com.elvofen.caddieon.items;

/**
 * Object for setting
 * 
 *
 */
public class SettingObject {


	/* Strings */
	private String	mAccount			= "";

	/* Ints */
	private int		mGender,
					mDistanceUnit,
					mHandedness,
					mMapType;

	/* Floats */
	private float	mHcp;
	
	/* Booleans */
	private boolean	mAahs,
					mTagReminder,
					mStrokeFiltering,
					mSoundOnStroke,
					mVibrateOnStroke;

	
	/**
	 * Constructor
	 * 
	 */
	public SettingObject(String account,
						 int gender, 
						 float hcp, 
						 int distanceUnit,
						 int handedness,
						 boolean aahs,
						 boolean tagReminder,
						 boolean strokeFiltering,
						 int mapType,
						 boolean soundOnStroke,
						 boolean vibrateOnStroke) {

		// Arguments are positional and several neighbours share a type, such as the boolean run
		// and the int run. Reordering them still compiles. The class has no setters, so values are
		// fixed after construction. A null account replaces the "" default.
		this.mAccount			= account;
		this.mGender 			= gender;
		this.mHcp 				= hcp;
		this.mDistanceUnit 		= distanceUnit;
		this.mHandedness 		= handedness;
		this.mAahs 				= aahs;
		this.mTagReminder 		= tagReminder;
		this.mStrokeFiltering 	= strokeFiltering;
		this.mMapType			= mapType;
		this.mSoundOnStroke 	= soundOnStroke;
		this.mVibrateOnStroke 	= vibrateOnStroke;
	}

	
	/**
	 * Returns account
	 * 
	 * @return String
	 */
	public String getAccount() {
		return mAccount;
	}


	/**
	 * Returns gender
	 * 
	 * @return int
	 */
	public int getGender() {
		return mGender;
	}


	/**
	 * Returns gender as string
	 * 
	 * @return String
	 */
	public String getGenderString() {
		
		String		genderString;
		
		// Only 1 and 2 are mapped. Any other value, including 0, gives "".
		switch(mGender) {
		
		case 1:
			genderString	= "Male";
			break;
		case 2:
			genderString	= "Female";
			break;
		default:
			genderString	= "";
			break;		
		}
		
		return genderString;
	}


	/**
	 * Returns hcp
	 * 
	 * @return float
	 */
	public float getHcp() {
		return mHcp;
	}


	/**
	 * Returns distance unit
	 * 
	 * @return int
	 */
	public int getDistanceUnit() {
		return mDistanceUnit;
	}


	/**
	 * Returns distance unit string
	 * 
	 * @return String
	 */
	public String getDistanceUnitString() {
		
		String		distanceUnitString;
		
		// Only 1 and 2 are mapped. Any other value gives "".
		switch(mDistanceUnit) {
		
		case 1:
			distanceUnitString		= "Meters";
			break;
		case 2:
			distanceUnitString		= "Yards";
			break;
		default:
			distanceUnitString		= "";
			break;		
		}
		
		return distanceUnitString;
	}


	/**
	 * Returns status for handedness
	 * 
	 * @return int
	 */
	public int getHandedness() {
		return mHandedness;
	}


	/**
	 * Returns handedness as string
	 * 
	 * @return String
	 */
	public String getHandednessString() {
		
		String		handednessString;
		
		// Only 1 and 2 are mapped. Any other value gives "".
		switch(mHandedness) {
		
		case 1:
			handednessString		= "Right";
			break;
		case 2:
			handednessString		= "Left";
			break;
		default:
			handednessString		= "";
			break;		
		}
		
		return handednessString;
	}
	

	/**
	 * Returns status for AAHS
	 * 
	 * @return boolean
	 */
	public boolean getAahs() {
		return mAahs;
	}


	/**
	 * Returns status for tag reminder
	 * 
	 * @return boolean
	 */
	public boolean getTagReminder() {
		return mTagReminder;
	}
	

	/**
	 * Returns status for stroke filtering
	 * 
	 * @return boolean
	 */
	public boolean getStrokeFiltering() {
		return mStrokeFiltering;
	}


	/**
	 * Returns map type
	 * 
	 * @return int
	 */
	public int getMapType() {
		return mMapType;
	}


	/**
	 * Returns status for sound on stroke
	 * 
	 * @return boolean
	 */
	public boolean getSoundOnStroke() {
		return mSoundOnStroke;
	}
	

	/**
	 * Returns status for vibrate on stroke
	 * 
	 * @return boolean
	 */
	public boolean getVibrateOnStroke() {
		return mVibrateOnStroke;
	}
	
}
