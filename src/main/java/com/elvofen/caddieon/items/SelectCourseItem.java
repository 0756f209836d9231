package com.elvofen.caddieon.items;

import android.location.Location;

/**
 * Object class for selectcourse objects
 *
 */
public class SelectCourseItem {


	private boolean	mIsOwned		= false,
					mIsAd			= false,
					mFavoriteStatus;


	private float 	mRating;


	private int 	mCourseId,
					mDistance		= 999;


	private String	mName;


	private Location mLocation;


	/**
	 * Regular constructor
	 *
	 * @param id
	 * @param name
	 * @param rating
	 * @param isOwned
	 * @param latitude
	 * @param longitude
	 */
	public SelectCourseItem(int id, String name, float rating, boolean isOwned, double latitude, double longitude) {

		mCourseId 			= id;
		mName 				= name;
		mRating 			= rating;
		mIsOwned 			= isOwned;
		mIsAd 				= false;

        // The provider name only labels the Location. Its coordinates come from the constructor
        // arguments.
        mLocation           = new Location("gps");
        mLocation.setLatitude(latitude);
        mLocation.setLongitude(longitude);
	}


	/**
	 * Ad constructor
	 *
	 * @param isAd
	 */
	public SelectCourseItem(boolean isAd) {
		// An ad item keeps course id 0, a null name and a null location. getLocation returns null
		// for it.
		mIsAd 				= isAd;
	}


	/**
	 * Getter function for course id
	 *
	 * @return int
	 */
	public int getCourseId() {
		return mCourseId;
	}


	/**
	 * Getter function for favorite status
	 *
	 * @return boolean
	 */
	public boolean getFavoriteStatus() {
		// No method in this class sets this field, so it is always false.
		return mFavoriteStatus;
	}


	/**
	 * Getter function for course name
	 *
	 * @return String
	 */
	public String getName() {
		return mName;
	}


	/**
	 * Getter function for course rating
	 *
	 * @return float
	 */
	public float getRating() {
		return mRating;
	}


	/**
	 * Check if course is owned
	 *
	 * @return boolean
	 */
	public boolean isOwned() {
		return mIsOwned;
	}


	/**
	 * Check if course is ad
	 *
	 * @return boolean
	 */
	public boolean isAd() {
		return mIsAd;
	}


	/**
	 * Function sets course owned status
	 *
	 * @param boolean
	 */
	public void setOwnedStatus(boolean status) {
		mIsOwned = status;
	}


	/**
	 * Sets distance to course
	 *
	 * @param int
	 */
	public void setDistance(int distance) {
		mDistance = distance;
	}


	/**
	 * Returns distance to course
	 *
	 * @return int
	 */
	public int getDistance() {
		return mDistance;
	}

    /**
     * Returns location
     * @return Location
     */
    public Location getLocation() {
        return mLocation;
    }


}
