/*
 * Pairs a timestamp string with a message. Both are set once by the constructor and only read
 * afterwards.
 */
package com.elvofen.caddieon.items;

public class LogItem {
	
	/* Private variables */
	private String mTimeStamp 	= "";
	private String mMessage 	= "";
	
	
	/* Constructor */
	public LogItem(String timeStamp, String message) {
		this.mTimeStamp = timeStamp;
		this.mMessage = message;
	}
	
	/* Getters */
	public String getTimeStamp() {
		return mTimeStamp;
	}
	
	public String getMessage() {
		return mMessage;
	}

}
