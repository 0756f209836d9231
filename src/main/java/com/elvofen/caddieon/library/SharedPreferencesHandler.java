package com.elvofen.caddieon.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.util.Log;

import com.elvofen.caddieon.items.SettingObject;
import com.elvofen.caddieon.items.UserInfoItem;

/**
 * Handler for the SharedPreferences. Includes actions to retrieve, write and
 * check data from the SharedPreferences.
 */
public class SharedPreferencesHandler {

	private final static boolean DEVELOPER_MODE = false;

	// Defines a log tag for this class
	private static final String TAG = "SharedPreferencesHandler";

	// String tags for shared preference objects - to be used for keys
	public static final String CONFIG_CLUBS_MODIFIEDDATE = "configClubsModifiedDate";
	/**
	 * Key strings are what is persisted on the device. Renaming one leaves values saved under the
	 * old name unreachable and makes the getter fall back to its default.
	 */
	public static final String CONFIG_CLUBS_LAST_KNOWN_SERVER_MODIFIEDDATE = "configClubsLastKnownServerModifiedDate";
	private static final String CONFIG_USERINFO_MODIFIED_DATE = "configUserInfoModifiedDate";
	public static final String TOKEN_ACCESS = "access_token";
	public static final String TOKEN_REFRESH = "refresh_token";
	public static final String BT_DEVICE_MAC = "bt-device-mac";
	public static final String SETTING_BT_HANDEDNESS_OPTION = "bt-WD-handedness";
	public static final String SETTING_DISTANCE_UNIT = "settings-units";
	public static final String SETTING_SERVER_URL = "settings-server-url";
	public static final String DEFAULT_SERVER_URL = "https://api.golfbackend.example";
	public static final String USER_INFO_FIRSTNAME = "FirstName";
	public static final String USER_INFO_LASTNAME = "LastName";
	public static final String USER_INFO_HCP = "Hcp";
	public static final String USER_INFO_MEMBERSHIP = "Membership";
	public static final String USER_INFO_GENDER = "Gender";
	public static final String USER_INFO_REGISTERDATE = "RegisterDate";
	public static final String USER_INFO_FACEBOOK = "Facebook";
	public static final String USER_INFO_TWITTER = "Twitter";
	public static final String USER_INFO_CREDITS = "Credits";

	// These tags shall only be used private (not accessible from outside)
	private static final String FIRSTTIME = "FirstTime";
	/**
	 * Only activateFullWdVersion, deactivateFullWdVersion and clearData change this flag. It also
	 * suppresses the first-start result in isFirstStart().
	 */
	private static final String FULLWDVERSION = "FullWDVersion";
	private static final String LAST_EMAIL = "lastEmail";
	private static final String NEW_LOGIN = "newLogIn";
	private static final String SETTINGS_GPS_AAHS = "settings-GpsAahs";
	private static final String SETTINGS_CLUB_TAG_REMINDER = "settings-ClubTagReminder";
	private static final String SETTINGS_STROKE_FILTERING = "settings-StrokeFiltering";
	private static final String SETTINGS_MAP_TYPE = "settings-mapType";
	private static final String SETTINGS_SOUNDALERT_STROKE_DETECTED = "settings-soundalert-strokedetected";
	private static final String SETTINGS_VIBRATE_STROKE_DETECTED = "settings-vibrate-strokedetected";

	// General default time value
	public static final String DEFAULT_MODIFIED_DATE = "0000-00-00T00:00:00.000+0000";
	/**
	 * These codes are persisted as plain ints. Changing a number makes settings already saved read
	 * back as a different option. Each pair's getter falls back to the first value, 1.
	 */
	public static final int RIGHT_HAND_PLAYER = 1;
	public static final int LEFT_HAND_PLAYER = 2;
	public static final int TYPE_MALE = 1;
	public static final int TYPE_FEMALE = 2;
	public static final int TYPE_AERIAL_MAP = 1;
	public static final int TYPE_CADDIEON_MAP = 2;
	public static final int TYPE_METERS = 1;
	public static final int TYPE_YARDS = 2;

	/**
	 * A null default lets the token getters tell an absent key from a stored value. It is also the
	 * value clearAuthTokens writes, and writing it removes the key.
	 */
	private static final String DEFAULT_VALUE = null;

	private SharedPreferences mSharedPrefs;

	/**
	 * Constructor for the SharedPreferencesHandler
	 *
	 * @param context
	 *            Activities context
	 */
	public SharedPreferencesHandler(Context context) {

		// The default preferences file is shared by the whole app. Every instance of this class,
		// and any other code using the default preferences, reads and writes the same keys.
		mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Checks whether the App is being started for the first time.
	 *
	 * @return True when the app is started for the first time
	 */
	public boolean isFirstStart() {
		boolean value = false;

		if (null != mSharedPrefs) {
			// Default value "true" will be only used in loading when value
			// isn't available yet
			value = mSharedPrefs.getBoolean(FIRSTTIME, true);

			// Reading the flag also clears it, so only the first call on this install returns true
			// and every later call returns false, whichever instance makes it. If the full version
			// is already active, the flag is still cleared but false is returned.
			if (value) {
				setFirstStartDone();
				if (isFullWdVersion()) {
					value = false;
				}
			}
		}
		return value;
	}

	/**
	 * Stores that the first start has already been done.
	 */
	public void setFirstStartDone() {
		if (null != mSharedPrefs) {
			// edit() returns a fresh editor each call. Nothing is written until commit(), so every
			// put in this block lands together or not at all.
			Editor prefsEditor = mSharedPrefs.edit();
			if (null != prefsEditor) {
				prefsEditor.putBoolean(FIRSTTIME, false);
				prefsEditor.commit();
			}
		} else {
			Log.e(TAG, "setFirstStartDone - Error. Unable to process");
		}
	}

	/**
	 * Checks if the full version is activated or only the light one.
	 *
	 * @return True when the full version is activated.
	 */
	public boolean isFullWdVersion() {
		boolean value = false;

		if (null != mSharedPrefs) {
			// Defaults to false, so the light version is assumed until activateFullWdVersion has
			// committed.
			value = mSharedPrefs.getBoolean(FULLWDVERSION, false);
		}
		return value;

	}

	/**
	 * Activates the full watch driver version
	 */
	public void activateFullWdVersion() {
		if (null != mSharedPrefs) {
			Editor prefsEditor = mSharedPrefs.edit();
			if (null != prefsEditor) {
				prefsEditor.putBoolean(FULLWDVERSION, true);
				prefsEditor.commit();
			}
		} else {
			Log.e(TAG, "Error while activating full wd version");
		}
	}

	/**
	 * Deactivates the full watch driver version
	 */
	public void deactivateFullWdVersion() {
		if (null != mSharedPrefs) {
			Editor prefsEditor = mSharedPrefs.edit();
			if (null != prefsEditor) {
				prefsEditor.putBoolean(FULLWDVERSION, false);
				prefsEditor.commit();
			}
		} else {
			Log.e(TAG, "Error while deactivating full wd version");
		}
	}

	/**
	 * The backend's base address, which replaces DEFAULT_SERVER_URL in every server URL.
	 */
	public String getServerUrl() {
		return mSharedPrefs.getString(SETTING_SERVER_URL, DEFAULT_SERVER_URL);
	}

	/**
	 * Retrieves last watchdriver connection mac address from the shared preference
	 * @return mac address of last paired watch driver or empty string (if not available or error)
	 */
	public String getWdMacAddress() {
		String value = "";

		if (null != mSharedPrefs) {
			// Returns an empty string, never null, when no device has been stored. Callers test
			// for emptiness rather than null.
			value = mSharedPrefs.getString(BT_DEVICE_MAC, "");
		} else {
			Log.e(TAG, "Error while fetching WD bt mac address. Returning empty string");
		}

		return value;
	}

	/**
	 * Updates the clubs modifiedDate to the given value
	 *
	 * @param modifiedDate
	 *            Value which shall be saved
	 */
	public void updateClubsModifiedDate(String modifiedDate) {
		if (null != mSharedPrefs) {
			Editor prefsEditor = mSharedPrefs.edit();
			if (null != prefsEditor) {
				// The string is stored as given, with no format check. getClubsModifiedDate
				// returns DEFAULT_MODIFIED_DATE only when nothing was stored.
				prefsEditor.putString(CONFIG_CLUBS_MODIFIEDDATE, modifiedDate);
				prefsEditor.commit();
			}
		} else {
			Log.e(TAG, "Error while updating clubs modifiedDate");
		}
	}

	/**
	 * Retrieves the clubs modifiedDate value from the SharedPreferences. If not
	 * available returns the default value.
	 *
	 * @return ModifiedDate value of the clubs config
	 */
	public String getClubsModifiedDate() {
		// The same string serves as the initial value and as the getString fallback, so a missing
		// entry and missing preferences give identical results.
		String value = SharedPreferencesHandler.DEFAULT_MODIFIED_DATE;

		if (null != mSharedPrefs) {
			value = mSharedPrefs.getString(CONFIG_CLUBS_MODIFIEDDATE,
					SharedPreferencesHandler.DEFAULT_MODIFIED_DATE);
		} else {
			Log.e(TAG,
					"Error while fetching Clubs ModifiedDate. Returning default value");
		}
		return value;
	}

	/**
	 * Updates the clubs last known server modifiedDate to the given value
	 *
	 * @param modifiedDate
	 *            Value which shall be saved
	 */
	public void updateClubsLastKnownServerModifiedDate(String modifiedDate) {
		if (null != mSharedPrefs) {
			Editor prefsEditor = mSharedPrefs.edit();
			if (null != prefsEditor) {
				// Stored separately from the local clubs date, so the two can differ. clearData
				// keeps both.
				prefsEditor.putString(CONFIG_CLUBS_LAST_KNOWN_SERVER_MODIFIEDDATE, modifiedDate);
				prefsEditor.commit();
			}
		} else {
			Log.e(TAG, "Error while updating clubs modifiedDate");
		}
	}

	/**
	 * Retrieves the clubs last known server modifiedDate value from the
	 * SharedPreferences. If not available returns the default value.
	 *
	 * @return Last known server modifiedDate value of the clubs config
	 */
	public String getClubsLastKnownServerModifiedDate() {
		String value = SharedPreferencesHandler.DEFAULT_MODIFIED_DATE;

		if (null != mSharedPrefs) {
			value = mSharedPrefs.getString(CONFIG_CLUBS_LAST_KNOWN_SERVER_MODIFIEDDATE,
					SharedPreferencesHandler.DEFAULT_MODIFIED_DATE);
		} else {
			Log.e(TAG,"Error while fetching Clubs ModifiedDate. Returning default value");
		}
		return value;
	}

	/**
	 * Retrieves the last saved email address.
	 *
	 * @return Last used email address
	 */
	public String getLastUsedEmail() {
		String value = "";

		if (null != mSharedPrefs) {
			// Empty string when nothing has been saved. clearData leaves this key in place, so the
			// last email stays prefilled after a clear.
			value = mSharedPrefs.getString(LAST_EMAIL, "");
		} else {
			Log.e(TAG, "Error while fetching last used email");
		}

		return value;
	}

	/**
	 * Updates the saved last used email address with the given value.
	 *
	 * @param email
	 *            New value for the last used email
	 */
	public void updateLastUsedEmail(String email) {
		if (null != mSharedPrefs) {
			Editor prefsEditor = mSharedPrefs.edit();
			if (null != prefsEditor) {
				prefsEditor.putString(LAST_EMAIL, email);
				prefsEditor.commit();
			}
		} else {
			Log.e(TAG, "Error while updating last used email");
		}
	}

	/**
	 * Updates the new Log in flag.
	 *
	 * @param value
	 *            New value for the new Login flag
	 */
	public void updateNewLoginFlag(boolean value) {
		if (null != mSharedPrefs) {
			Editor prefsEditor = mSharedPrefs.edit();
			if (null != prefsEditor) {
				// Written here only. This class has no getter for it and clearData keeps it.
				prefsEditor.putBoolean(NEW_LOGIN, value);
				prefsEditor.commit();
			}
		} else {
			Log.e(TAG, "Error while updating last used email");
		}
	}

	/**
	 * Checks if there are authentication data stored.
	 *
	 * @return True if data is available, false if not
	 */
	public boolean checkAuthData() {
		// Both tokens must be present. Having only one of them is reported the same as having
		// none.
		return checkTokenAccess() && checkTokenRefresh();
	}

	/**
	 * Checks if an token_access string is available.
	 *
	 * @return True if token_access is available
	 */
	public boolean checkTokenAccess() {
		boolean status = false;

		if (null != mSharedPrefs) {
			String token_access = mSharedPrefs.getString(TOKEN_ACCESS,
					DEFAULT_VALUE);
			// Null and empty both count as missing, so a stored empty string makes checkAuthData()
			// false.
			if ((null != token_access) && (!token_access.isEmpty())) {
				status = true;
			}
		} else {
			Log.e(TAG, "Error while fetching access token");
		}

		return status;
	}

	/**
	 * Checks if an token_refresh string is available.
	 *
	 * @return True if token_refresh is available
	 */
	public boolean checkTokenRefresh() {
		boolean status = false;

		if (null != mSharedPrefs) {
			String token_refresh = mSharedPrefs.getString(TOKEN_REFRESH,
					DEFAULT_VALUE);
			if ((null != token_refresh) && (!token_refresh.isEmpty())) {
				status = true;
			}
		} else {
			Log.e(TAG, "Error while fetching refresh token");
		}

		return status;
	}

	/**
	 * Saves the given value to the storage and checks if it has been saved
	 * correctly. To be used in order to minimize risks of storing of wrong data
	 * or reading of wrong data.
	 *
	 * @param value
	 *            New value for the access token
	 * @return True if token has been saved correctly. False if something went
	 *         wrong.
	 */
	public boolean saveTokenAccess(String value) {
		boolean status = false;

		if (null != mSharedPrefs) {
			Editor prefsEditor = mSharedPrefs.edit();
			if (null != prefsEditor) {
				prefsEditor.putString(TOKEN_ACCESS, value);
				prefsEditor.commit();
			}
			if (value == getTokenAccess()) {
				status = true;
			} else {
				Log.e(TAG,
						"Error while saving Access Token. Token does not match requested.");
			}
		} else {
			Log.e(TAG, "Error while saving access token");
		}
		return status;
	}

	/**
	 * Saves the given value to the storage and checks if it has been saved
	 * correctly. To be used in order to minimize risks of storing of wrong data
	 * or reading of wrong data.
	 *
	 * @param value
	 *            New value for the refresh token
	 * @return True if token has been saved correctly. False if something went
	 *         wrong.
	 */
	public boolean saveTokenRefresh(String value) {
		boolean status = false;

		if (null != mSharedPrefs) {
			Editor prefsEditor = mSharedPrefs.edit();
			if (null != prefsEditor) {
				prefsEditor.putString(TOKEN_REFRESH, value);
				prefsEditor.commit();
			}
			if (value == getTokenRefresh()) {
				status = true;
			} else {
				Log.e(TAG,	"Error while saving refresh token. Token does not match requested.");
			}
		} else {
			Log.e(TAG, "Error while saving refresh token");
		}

		return status;
	}

	/**
	 * Retrieves from SharedPreferences and returns the Access Token.
	 *
	 * @return Access Token
	 */
	public String getTokenAccess() {
		// Null when no token is stored, after clearAuthTokens, or when preferences are
		// unavailable.
		String token = null;

		if (null != mSharedPrefs) {
			token = mSharedPrefs.getString(TOKEN_ACCESS, DEFAULT_VALUE);
		} else {
			Log.e(TAG, "Error while fetching access token");
		}

		return token;
	}

	/**
	 * Retrieves from SharedPreferences and returns the Refresh Token.
	 *
	 * @return Refresh Token
	 */
	public String getTokenRefresh() {
		String token = null;

		if (null != mSharedPrefs) {
			token = mSharedPrefs.getString(TOKEN_REFRESH, DEFAULT_VALUE);
		} else {
			Log.e(TAG, "Error while fetching refresh token");
		}

		return token;
	}

	/**
	 * Clears the authentication data from the SharedPreferences.
	 *
	 * @return true on success
	 */
	public boolean clearAuthTokens() {
		boolean result = false;

		if (null != mSharedPrefs) {
			Editor prefsEditor = mSharedPrefs.edit();
			if (null != prefsEditor) {
				// Passing null to putString removes the key. The read-back below then finds no
				// entry and gets DEFAULT_VALUE (null), so the result is true only when both token
				// keys are gone.
				prefsEditor.putString(TOKEN_ACCESS, DEFAULT_VALUE);
				prefsEditor.putString(TOKEN_REFRESH, DEFAULT_VALUE);
				prefsEditor.commit();
			}

			if ((mSharedPrefs.getString(TOKEN_ACCESS, DEFAULT_VALUE) == null)
					&& (mSharedPrefs.getString(TOKEN_REFRESH, DEFAULT_VALUE) == null)) {
				result = true;

			} else {
				Log.e(TAG, "Error while clearing authentication data.");
			}
		} else {
			Log.e(TAG, "Error while clearing authentication data.");
		}
		return result;
	}

	/**
	 * Clears the App data from the SharedPreferences.
     * Doesn't change the device mac address
	 */
	public void clearData() {

		// Removes the profile fields, distance unit, map type, handedness, both stroke alerts, and
		// the first-start and full-version flags. These survive: both tokens, the device mac, the
		// last email, credits, the Facebook and Twitter flags, both clubs modified dates, the new
		// login flag, GPS AAHS, club tag reminder and stroke filtering. Because FIRSTTIME is
		// removed, the next isFirstStart() returns true again.
		if (null != mSharedPrefs) {
			Editor prefsEditor = mSharedPrefs.edit();
			if (null != prefsEditor) {
				prefsEditor.remove(CONFIG_USERINFO_MODIFIED_DATE);
				prefsEditor.remove(USER_INFO_FIRSTNAME);
				prefsEditor.remove(USER_INFO_LASTNAME);
				prefsEditor.remove(USER_INFO_HCP);
				prefsEditor.remove(USER_INFO_MEMBERSHIP);
				prefsEditor.remove(USER_INFO_GENDER);
				prefsEditor.remove(USER_INFO_REGISTERDATE);
				prefsEditor.remove(SETTING_DISTANCE_UNIT);
				prefsEditor.remove(SETTINGS_MAP_TYPE);
				prefsEditor.remove(SETTING_BT_HANDEDNESS_OPTION);
				prefsEditor.remove(SETTINGS_VIBRATE_STROKE_DETECTED);
				prefsEditor.remove(SETTINGS_SOUNDALERT_STROKE_DETECTED);
				prefsEditor.remove(FIRSTTIME);
				prefsEditor.remove(FULLWDVERSION);

				prefsEditor.commit();
			}
		}
	}

	/**
	 * Updates the user info modifiedDate to the given value
	 *
	 * @param modifiedDate
	 *            Value which shall be saved
	 */
	public void updateUserInfoModifiedDate(String modifiedDate) {
		if (null != mSharedPrefs) {
			Editor prefsEditor = mSharedPrefs.edit();
			if (null != prefsEditor) {
				// This key is removed by clearData, after which getUserInfoModifiedDate returns
				// DEFAULT_MODIFIED_DATE again.
				prefsEditor.putString(CONFIG_USERINFO_MODIFIED_DATE, modifiedDate);
				prefsEditor.commit();
			}
		} else {
			Log.e(TAG, "Error while updating user info modifiedDate");
		}
	}

	/**
	 * Retrieves the user info modifiedDate value from the SharedPreferences.
	 * If not available returns the default value.
	 *
	 * @return ModifiedDate value of the user info
	 */
	public String getUserInfoModifiedDate() {
		String value = SharedPreferencesHandler.DEFAULT_MODIFIED_DATE;

		if (null != mSharedPrefs) {
			value = mSharedPrefs.getString(CONFIG_USERINFO_MODIFIED_DATE,
					SharedPreferencesHandler.DEFAULT_MODIFIED_DATE);
		} else {
			Log.e(TAG,
					"Error while fetching User info ModifiedDate. Returning default value");
		}
		return value;
	}

	/**
	 * Updates the user information with the given object.
	 * @param info UserInfoItem with user information about the current user
	 * @return true if information was written, false if not
	 */
	public boolean updateUserInfo(UserInfoItem info) {
		boolean status = false;

		if (null != mSharedPrefs) {
			Editor prefsEditor = mSharedPrefs.edit();
			if (null != prefsEditor) {
				// info must not be null. Credits are not part of this write and are kept only
				// through setCredits.
				prefsEditor.putString(USER_INFO_FIRSTNAME,info.getFirstname());
				prefsEditor.putString(USER_INFO_LASTNAME,info.getLastname());
				// Stored as a float, so getUserHcp must read it with getFloat. Reading a key with
				// a different type than it was written with throws ClassCastException.
				prefsEditor.putFloat(USER_INFO_HCP, info.getHcp());
                prefsEditor.putString(USER_INFO_MEMBERSHIP,info.getMembership());
                // Stored as an int and read back with getInt in getUserGender. Keep the types in
                // step.
                prefsEditor.putInt(USER_INFO_GENDER,info.getGender());
                prefsEditor.putString(USER_INFO_REGISTERDATE,info.getRegisterDate());
                prefsEditor.putBoolean(USER_INFO_FACEBOOK, info.getFacebook());
                prefsEditor.putBoolean(USER_INFO_TWITTER, info.getTwitter());

				prefsEditor.commit();

				// Set whenever an editor was available. The boolean returned by commit() does not
				// affect it.
				status = true;
			}
		} else {
			Log.e(TAG, "Error while updating user info");
		}

		return status;
	}

	/**
	 * Returns the user handicap.
	 * @return Users hcp if shared preference is available. Otherwise default value (54)
	 */
	public float getUserHcp(){
		// The fallback 54 appears twice here and in the Javadoc. Keep all three in step.
		float hcp = 54;

		if (null != mSharedPrefs) {
			hcp = mSharedPrefs.getFloat(USER_INFO_HCP, 54);
		} else {
			Log.e(TAG, "Error while fetching User info hcp. Returning default value");
		}
		return hcp;
	}

    /**
     * Returns the user gender.
     * @return Users gender if shared preference is available. Otherwise default value (1 - male)
     */
    public int getUserGender(){
        // Falls back to TYPE_MALE both when no gender was stored and when preferences are
        // unavailable. clearData removes the stored gender, so it also falls back after a clear.
        int gender = TYPE_MALE;

        if (null != mSharedPrefs) {
            gender = mSharedPrefs.getInt(USER_INFO_GENDER, TYPE_MALE);
        } else {
            Log.e(TAG, "Error while fetching User gender. Returning default value");
        }
        return gender;
    }

    /**
     * Returns the user facebook status.
     * @return Users Facebook status if shared preference is available.
     * Otherwise default value (false - not linked)
     */
    public boolean getUserFacebook(){
        boolean status = false;

        if (null != mSharedPrefs) {
            status = mSharedPrefs.getBoolean(USER_INFO_FACEBOOK, false);
        } else {
            Log.e(TAG, "Error while fetching User Facebook status. Returning default value");
        }
        return status;
    }

    /**
     * Returns the user Twitter status.
     * @return Users Twitter status if shared preference is available.
     * Otherwise default value (false - not linked)
     */
    public boolean getUserTwitter(){
        boolean status = false;
        if (null != mSharedPrefs) {
            status = mSharedPrefs.getBoolean(USER_INFO_TWITTER, false);
        } else {
            Log.e(TAG, "Error while fetching User Twitter status. Returning default value");
        }
        return status;
    }

    /**
     * Updates the credit value in shared preferences
     * @param credits Number of credits which shall be set
     * @return true if setting has been done, false if not
     */
    public boolean setCredits(int credits) {
        boolean status = false;

        if (null != mSharedPrefs) {
            Editor prefsEditor = mSharedPrefs.edit();
            if (null != prefsEditor) {
                // Overwrites any previous count. clearData does not remove credits, so the value
                // survives a clear.
                prefsEditor.putInt(USER_INFO_CREDITS, credits);

                prefsEditor.commit();

                status = true;
            }
        } else {
            Log.e(TAG, "Error while updating user credits");
        }
        return status;
    }

    /**
     * Retrieves the number of credits which the user currently has
     * @return number of user credits OR 0 if shared preference is not set
     */
    public int getCredits(){
        // 0 is returned both when credits were never set and when preferences are unavailable.
        int credits = 0;
        if (null != mSharedPrefs) {
            credits = mSharedPrefs.getInt(USER_INFO_CREDITS, 0);
        } else {
            Log.e(TAG, "Error while fetching User Credits. Returning default value");
        }
        return credits;
    }

	public boolean setSettingDistanceUnit(int distanceUnit){
		boolean status = false;

		if (null != mSharedPrefs) {
			Editor prefsEditor = mSharedPrefs.edit();
			if (null != prefsEditor) {
				prefsEditor.putInt(SETTING_DISTANCE_UNIT, distanceUnit);
				prefsEditor.commit();
			}
			// commit() writes synchronously, so this read-back sees the stored value. If no editor
			// was obtained, the comparison runs against the previous value, so true means the
			// stored setting equals the requested one. All setSetting methods below follow this
			// pattern.
			if (distanceUnit == getSettingDistanceUnit()) {
				status = true;
			} else {
				Log.e(TAG,"Setting - Distance Unit - Status doesn't match");
			}
		} else {
			Log.e(TAG, "Setting - Distance Unit - Error while saving status");
		}

		return status;
	}

	public int getSettingDistanceUnit(){
		int distanceUnit = TYPE_METERS;

		if (null != mSharedPrefs) {
			// Falls back to TYPE_METERS. clearData removes this key.
			distanceUnit = mSharedPrefs.getInt(SETTING_DISTANCE_UNIT, TYPE_METERS);
		} else {
			Log.e(TAG, "Error while fetching Setting - Distance Unit. Returning default value");
		}
		return distanceUnit;
	}

	public boolean setSettingHandedness(int handedness){
		boolean status = false;

		if (null != mSharedPrefs) {
			Editor prefsEditor = mSharedPrefs.edit();
			if (null != prefsEditor) {
				prefsEditor.putInt(SETTING_BT_HANDEDNESS_OPTION, handedness);
				prefsEditor.commit();
			}
			if (handedness == getSettingHandedness()) {
				status = true;
			} else {
				Log.e(TAG,"Setting - Handedness - Status doesn't match");
			}
		} else {
			Log.e(TAG, "Setting - Handedness - Error while saving status");
		}

		return status;
	}

	public int getSettingHandedness(){
		int handedness = RIGHT_HAND_PLAYER;

		if (null != mSharedPrefs) {
			// Falls back to RIGHT_HAND_PLAYER. clearData removes this key, so handedness reverts
			// to right after a clear.
			handedness = mSharedPrefs.getInt(SETTING_BT_HANDEDNESS_OPTION, RIGHT_HAND_PLAYER);
		} else {
			Log.e(TAG, "Error while fetching Setting - Handedness. Returning default value");
		}
		return handedness;
	}

	public boolean setSettingGpsAahs(boolean value){
		boolean status = false;

		if (null != mSharedPrefs) {
			Editor prefsEditor = mSharedPrefs.edit();
			if (null != prefsEditor) {
				prefsEditor.putBoolean(SETTINGS_GPS_AAHS, value);
				prefsEditor.commit();
			}
			if (value == getSettingGpsAahs()) {
				status = true;
			} else {
				Log.e(TAG,"Setting - GPS AAHS - Status doesn't match");
			}
		} else {
			Log.e(TAG, "Setting - GPS AAHS - Error while saving status");
		}

		return status;
	}

	public boolean getSettingGpsAahs(){
		// GPS AAHS, club tag reminder and stroke filtering default to true, while the two
		// stroke-detected alerts default to false. The initial value and the getBoolean fallback
		// must match, or missing preferences and a missing key would differ.
		boolean status = true;

		if (null != mSharedPrefs) {
			status = mSharedPrefs.getBoolean(SETTINGS_GPS_AAHS, true);
		} else {
			Log.e(TAG, "Error while fetching Setting - GPS AAHS. Returning default value");
		}
		return status;
	}

	public boolean setSettingClubTagReminder(boolean value){
		boolean status = false;

		if (null != mSharedPrefs) {
			Editor prefsEditor = mSharedPrefs.edit();
			if (null != prefsEditor) {
				prefsEditor.putBoolean(SETTINGS_CLUB_TAG_REMINDER, value);
				prefsEditor.commit();
			}
			if (value == getSettingClubTagReminder()) {
				status = true;
			} else {
				Log.e(TAG,"Setting - Club Tag Reminder - Status doesn't match");
			}
		} else {
			Log.e(TAG, "Setting - Club Tag Reminder - Error while saving status");
		}

		return status;
	}

	public boolean getSettingClubTagReminder(){
		boolean status = true;

		if (null != mSharedPrefs) {
			status = mSharedPrefs.getBoolean(SETTINGS_CLUB_TAG_REMINDER, true);
		} else {
			Log.e(TAG, "Error while fetching Setting - Club Tag Reminder. Returning default value");
		}
		return status;
	}

	public boolean setSettingStrokeFiltering(boolean value){
		boolean status = false;

		if (null != mSharedPrefs) {
			Editor prefsEditor = mSharedPrefs.edit();
			if (null != prefsEditor) {
				prefsEditor.putBoolean(SETTINGS_STROKE_FILTERING, value);
				prefsEditor.commit();
			}
			if (value == getSettingStrokeFiltering()) {
				status = true;
			} else {
				Log.e(TAG,"Setting - Stroke Filtering - Status doesn't match");
			}
		} else {
			Log.e(TAG, "Setting - Stroke Filtering - Error while saving status");
		}

		return status;
	}

	public boolean getSettingStrokeFiltering(){
		boolean status = true;

		if (null != mSharedPrefs) {
			status = mSharedPrefs.getBoolean(SETTINGS_STROKE_FILTERING, true);
		} else {
			Log.e(TAG, "Error while fetching Setting - Stroke Filtering. Returning default value");
		}
		return status;
	}

	public boolean setSettingMapType(int mapType){
		boolean status = false;

		if (null != mSharedPrefs) {
			Editor prefsEditor = mSharedPrefs.edit();
			if (null != prefsEditor) {
				prefsEditor.putInt(SETTINGS_MAP_TYPE, mapType);
				prefsEditor.commit();
			}
			if (mapType == getSettingMapType()) {
				status = true;
			} else {
				Log.e(TAG,"Setting - Map type - Status doesn't match");
			}
		} else {
			Log.e(TAG, "Setting - Map type - Error while saving status");
		}

		return status;
	}

	public int getSettingMapType(){
		int status = TYPE_AERIAL_MAP;

		if (null != mSharedPrefs) {
			// Falls back to TYPE_AERIAL_MAP. clearData removes this key.
			status = mSharedPrefs.getInt(SETTINGS_MAP_TYPE, TYPE_AERIAL_MAP);
		} else {
			Log.e(TAG, "Error while fetching Setting - Map type. Returning default value");
		}
		return status;
	}

	public boolean setSettingSoundAlertStrokeDetected(boolean value){
		boolean status = false;

		if (null != mSharedPrefs) {
			Editor prefsEditor = mSharedPrefs.edit();
			if (null != prefsEditor) {
				prefsEditor.putBoolean(SETTINGS_SOUNDALERT_STROKE_DETECTED, value);
				prefsEditor.commit();
			}
			if (value == getSettingSoundAlertStrokeDetected()) {
				status = true;
			} else {
				Log.e(TAG,"Setting - SoundAlert - StrokeDetected - Status doesn't match");
			}
		} else {
			Log.e(TAG, "Setting - SoundAlert - StrokeDetected - Error while saving status");
		}

		return status;
	}

	public boolean getSettingSoundAlertStrokeDetected(){
		boolean status = false;

		if (null != mSharedPrefs) {
			status = mSharedPrefs.getBoolean(SETTINGS_SOUNDALERT_STROKE_DETECTED, false);
		} else {
			Log.e(TAG, "Error while fetching Setting - SoundAlert - StrokeDetected. Returning default value");
		}
		return status;
	}

	public boolean setSettingVibrateStrokeDetected(boolean value){
		boolean status = false;

		if (null != mSharedPrefs) {
			Editor prefsEditor = mSharedPrefs.edit();
			if (null != prefsEditor) {
				prefsEditor.putBoolean(SETTINGS_VIBRATE_STROKE_DETECTED, value);
				prefsEditor.commit();
			}
			if (value == getSettingVibrateStrokeDetected()) {
				status = true;
			} else {
				Log.e(TAG,"Setting - Vibrate - Status doesn't match");
			}
		} else {
			Log.e(TAG, "Setting - Vibrate - StrokeDetected - Error while saving status");
		}

		return status;
	}

	public boolean getSettingVibrateStrokeDetected(){
		boolean status = false;

		if (null != mSharedPrefs) {
			status = mSharedPrefs.getBoolean(SETTINGS_VIBRATE_STROKE_DETECTED, false);
		} else {
			Log.e(TAG, "Error while fetching Setting - Vibrate - StrokeDetected. Returning default value");
		}
		return status;
	}

	/**
	 * Snapshot of the current values. Each field takes its getter's fallback when it is not
	 * stored. The argument order is positional and must match the SettingObject constructor.
	 */
	public SettingObject getAllSettingsDeveloper(){
		return new SettingObject(getLastUsedEmail(),
								 getUserGender(),
								 getUserHcp(),
								 getSettingDistanceUnit(),
								 getSettingHandedness(),
								 getSettingGpsAahs(),
								 getSettingClubTagReminder(),
								 getSettingStrokeFiltering(),
								 getSettingMapType(),
								 getSettingSoundAlertStrokeDetected(),
								 getSettingVibrateStrokeDetected());
	}
}
