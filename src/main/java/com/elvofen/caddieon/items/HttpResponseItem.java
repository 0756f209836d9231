/*
 * Bundles the outcome of an HTTP request: body text, status code, an error flag, an MD5 check
 * result and a connection-problem flag. Each value can be replaced later through its setter.
 */
package com.elvofen.caddieon.items;

public class HttpResponseItem {

	/* Private variables */
	private String mHttpResponse 		= "";
	private int mStatusCode 			= 0;
	/**
	 * Defaults to true, so an item built with the no-argument constructor reports an error until
	 * setError(false) is called.
	 */
	private boolean mError 				= true;
	private boolean mMd5Check 			= false;
	private boolean mConnectionProblem 	= false; 

	/* Default constructor */
	public HttpResponseItem() {

	}

	/**
	 * The connection-problem flag is not a parameter here. It stays false unless
	 * setConnectionProblem is called.
	 */
	public HttpResponseItem(String response, int statusCode, boolean errorStatus, boolean md5Status) {
		mHttpResponse 	= response;
		mStatusCode 	= statusCode;
		mError 			= errorStatus;
		mMd5Check 		= md5Status;
	}

	/* Getters */
	public String getResponse() {
		return mHttpResponse;
	}

	public int getStatusCode() {
		return mStatusCode;
	}

	public boolean getErrorStatus() {
		return mError;
	}

	public boolean getMd5Status() {
		return mMd5Check;
	}
	
	public boolean getConnectionProblemStatus() {
		return mConnectionProblem;
	}


	/* Setters  */
	public void setResponse(String response) {
		this.mHttpResponse = response;
	}

	public void setStatusCode(int statusCode) {
		this.mStatusCode = statusCode;
	}

	public void setError(boolean errorStatus) {
		this.mError = errorStatus;
	}

	public void setMd5Status(boolean md5Status) {
		this.mMd5Check = md5Status;
	}
	
	public void setConnectionProblem(boolean status) {
		mConnectionProblem = status;
	}
}
