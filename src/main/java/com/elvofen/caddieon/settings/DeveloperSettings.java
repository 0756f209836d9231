package com.elvofen.caddieon.settings;

/**
 * Developer and beta tester settings of Caddieon.
 */
public class DeveloperSettings {

	// Access codes to getting developers preferences
	private static final int TYPE_DEVELOPER = 0; 
	private static final int TYPE_DEVELOPER_BETA = 1; 
	/**
	 * Computed once when the class loads, from the type constants above.
	 */
	public static final int DEVELOPER_ACCESS_CODE = getDeveloperAccessCode(TYPE_DEVELOPER);
	public static final int DEVELOPER_BETA_ACCESS_CODE = getDeveloperAccessCode(TYPE_DEVELOPER_BETA);
	// Is this beta version?
	public static final boolean DEVELOPER_MODE = false;
	/**
	 * DebugSettingsActivity declares its own mode flags, so changing these does not alter that
	 * screen.
	 */
	public static final boolean DEVELOPER_BETA_MODE = true;
	public static final boolean CLUB_HELPER_ENABLED = false;
	
	public static final boolean USER_TRAILS = false;
	public static final String DEVELOPER_FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";
	
	
	/**
	 * Returns the access code for the given developer type
	 */
	private static int getDeveloperAccessCode(int deviceType) {
		int code = 1000;
		int codeCycles = 0;
		// Case: Developer
		if (deviceType == TYPE_DEVELOPER) {
			codeCycles = 247;
		} else if (deviceType == TYPE_DEVELOPER_BETA) { 
			codeCycles = 256;
		}
		
		// Count the access code up from the base value
		for (int i=0; i<codeCycles; i++) code++;
		return code;
	}
	

}
