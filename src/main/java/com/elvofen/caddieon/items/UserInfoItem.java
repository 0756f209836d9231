/*
 * Carries a user's profile in mutable fields, each read by a getter and written by a setter with
 * no checks or conversion. A field nobody sets keeps its initializer, so the strings start empty
 * rather than null, and a setter given null stores null.
 */
package com.elvofen.caddieon.items;

/**
 * The user's profile as the server sends it. Unset values keep the same defaults that
 * SharedPreferencesHandler reads back when nothing is stored (hcp 54, gender 1 = male).
 */
public class UserInfoItem {

	/* Private variables */
	private String mFirstname		= "";
	private String mLastname		= "";
	/**
	 * A float, so a fractional handicap such as 12.4 is kept as given.
	 */
	private float mHcp				= 54;
	private String mMembership		= "";
	private int mGender				= 1;
	/**
	 * Kept as the string it was set to; nothing here parses it as a date.
	 */
	private String mRegisterDate	= "";
	private boolean mFacebook		= false;
	private boolean mTwitter		= false;

	/* Getters */
	public String getFirstname() {
		return mFirstname;
	}

	public String getLastname() {
		return mLastname;
	}

	public float getHcp() {
		return mHcp;
	}

	public String getMembership() {
		return mMembership;
	}

	public int getGender() {
		return mGender;
	}

	public String getRegisterDate() {
		return mRegisterDate;
	}

	public boolean getFacebook() {
		return mFacebook;
	}

	public boolean getTwitter() {
		return mTwitter;
	}

	/* Setters */
	public void setFirstname(String firstname) {
		this.mFirstname = firstname;
	}

	public void setLastname(String lastname) {
		this.mLastname = lastname;
	}

	public void setHcp(float hcp) {
		this.mHcp = hcp;
	}

	public void setMembership(String membership) {
		this.mMembership = membership;
	}

	public void setGender(int gender) {
		this.mGender = gender;
	}

	public void setRegisterDate(String registerDate) {
		this.mRegisterDate = registerDate;
	}

	public void setFacebook(boolean facebook) {
		this.mFacebook = facebook;
	}

	public void setTwitter(boolean twitter) {
		this.mTwitter = twitter;
	}
}
