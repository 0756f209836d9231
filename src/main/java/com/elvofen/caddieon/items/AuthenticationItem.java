package com.elvofen.caddieon.items;

/**
 * Holds one authentication server reply. Defaults mean not successful, error text "None", no
 * logout required and no connection error.
 */
public class AuthenticationItem {
	
	// to store the data received from authentication server
	private boolean mSuccess 				= false;
	private String mErrorMessage 			= "None";
	private boolean mAppNeedsToLogout 		= false;				// if user has to log out of the application
	private boolean mConnectionError 		= false;
	
	
	public AuthenticationItem(){
		
	}
	
	/**
	 * Only success and message are set here; the logout and connection error flags stay false
	 * unless their setters are called.
	 */
	public AuthenticationItem(boolean success, String errorMessage){
		mSuccess = success;
		mErrorMessage = errorMessage;
	}
	
	public boolean getSuccesStatus(){
		return mSuccess;
	}
	
	public String getErrorMessage(){
		return mErrorMessage;
	}
	
	public boolean getAppNeedsToLogout(){
		return mAppNeedsToLogout;
	}
	
	public boolean getConnectionError(){
		return mConnectionError;
	}
	
	/**
	 * @param success the success (server) status to set
	 */
	public void setSuccessStatus(boolean success){
		mSuccess = success;
	}
	
	/**
	 * @param errorMessage the error message (returned from server) to set
	 */
	public void setErrorMessage(String errorMessage){
		mErrorMessage = errorMessage;
	}
	
	/**
	 * @param status the logout status to set
	 */
	public void setAppNeedsToLogout(boolean status){
		mAppNeedsToLogout = status;
	}
	
	/**
	 * @param status the connection error status to set
	 */
	public void setConnectionError(boolean status){
		mConnectionError = status;
	}

}
