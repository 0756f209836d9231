/*
 * Carries a course's descriptive record: name, description, address and contact fields, a favorite
 * flag, a rating, two modification timestamps kept as strings, and an origin code. The favorite
 * flag can be read or written either as a boolean or as 0/1. The pin modification date falls back
 * to the general modification date when it is empty.
 */
package com.elvofen.caddieon.items;

public class CourseInfoItem {
    /**
     * Origin codes stored in mOrigin and turned into labels by originToString; any unknown code
     * gets the same label as ORIGIN_CADDIEON.
     */
    public static final int ORIGIN_CADDIEON = 0;
    public static final int ORIGIN_L1 = 1;

    private int mId;
    private String mName;
    private String mDescription;
    private String mUrl;
    private String mStreetAddress1;
    private String mStreetAddress2;
    private String mZipCode;
    private String mCity;
    private String mCountry;
    private String mPhone;
    private String mEmail;
    private boolean mFavorite;
    private float mRating;
    private String mModifiedDate;
    private String mPinModifiedDate;
    private int mOrigin;

    /**
     * Every string field starts non-null, with name "Unknown" and the rest empty, so getters
     * return null only if a setter was given null.
     */
    public CourseInfoItem() {
        mId = 0;
        mName = "Unknown";
        mDescription = "";
        mUrl = "";
        mStreetAddress1 = "";
        mStreetAddress2 = "";
        mZipCode = "";
        mCity = "";
        mCountry = "";
        mPhone = "";
        mEmail = "";
        mFavorite = false;
        mRating = 0;
        mModifiedDate = "";
        mPinModifiedDate = "";
        mOrigin = ORIGIN_CADDIEON;
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getStreetAddress1() {
        return mStreetAddress1;
    }

    public String getStreetAddress2() {
        return mStreetAddress2;
    }

    public String getZipCode() {
        return mZipCode;
    }

    public String getCity() {
        return mCity;
    }

    public String getCountry() {
        return mCountry;
    }

    public String getPhone() {
        return mPhone;
    }

    public String getEmail() {
        return mEmail;
    }

    public boolean getFavorite() {
        return mFavorite;
    }

    /**
     * Maps true to 1 and false to 0, the inverse of setFavoriteInt for those two values.
     */
    public int getFavoriteInt() {
        int favorite = 0;
        if (mFavorite) favorite = 1;

        return favorite;
    }

    public float getRating() {
        return mRating;
    }

    public String getModifiedDate() {
        return mModifiedDate;
    }

    public int getOrigin() {
        return mOrigin;
    }

    /**
     * Works on the argument, not on mOrigin, so pass getOrigin() to label this item. For example,
     * 1 gives "L1", while 0, 5 or -1 all give "CaddieON" through the shared default branch.
     */
    public String originToString(int origin) {
        String originString;

        switch (origin) {
            case ORIGIN_L1:
                originString = "L1";
                break;
            case ORIGIN_CADDIEON:
            default:
                originString = "CaddieON";
                break;
        }

        return originString;
    }

    /**
     * Returns the pin date when it is not empty, otherwise whatever setModifiedDate stored. A null
     * pin date makes isEmpty throw NullPointerException.
     */
    public String getPinModifiedDate() {
        if (mPinModifiedDate.isEmpty()) return mModifiedDate;
        else return mPinModifiedDate;
    }

    public void setId(int id) {
        mId = id;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setStreetAddress1(String address) {
        mStreetAddress1 = address;
    }

    public void setStreetAddress2(String address) {
        mStreetAddress2 = address;
    }

    public void setZipCode(String zipCode) {
        mZipCode = zipCode;
    }

    public void setCity(String city) {
        mCity = city;
    }

    public void setCountry(String country) {
        mCountry = country;
    }

    public void setPhone(String phone) {
        mPhone = phone;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public void setFavorite(boolean favorite) {
        mFavorite = favorite;
    }

    /**
     * Only exactly 1 sets the flag; 0, 2 or -1 all clear it, so 2 passed in here comes back as 0
     * from getFavoriteInt.
     */
    public void setFavoriteInt(int favorite) {
        if (favorite == 1) mFavorite = true;
        else mFavorite = false;
    }

    public void setRating(float rating) {
        mRating = rating;
    }

    public void setModifiedDate(String modifiedDate) {
        mModifiedDate = modifiedDate;
    }

    public void setPinModifiedDate(String modifiedDate) {
        mPinModifiedDate = modifiedDate;
    }

    public void setOrigin(int origin) {
        mOrigin = origin;
    }
}
