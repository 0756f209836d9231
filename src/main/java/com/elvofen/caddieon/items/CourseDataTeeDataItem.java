/*
 * Read-only record that ties a tee id to a hole set id, with a Cr value, a slope and a gender
 * code. Values come only from the constructors.
 */
package com.elvofen.caddieon.items;

public class CourseDataTeeDataItem {

    private int mTeeId;
    private int mHoleSetId;
    private double mCr;
    private int mSlope;
    private int mGender;

    /**
     * Gives every field 0 (Cr 0.0); these are the only values a caller gets without using the
     * five-argument form.
     */
    public CourseDataTeeDataItem() {
        mTeeId = 0;
        mHoleSetId = 0;
        mCr = 0.0;
        mSlope = 0;
        mGender = 0;
    }

    public CourseDataTeeDataItem(int teeId, int holeSetId, double cr, int slope, int gender) {
        mTeeId = teeId;
        mHoleSetId = holeSetId;
        mCr = cr;
        mSlope = slope;
        mGender = gender;
    }

    public int getTeeId() {
        return mTeeId;
    }

    public int getHoleSetId() {
        return mHoleSetId;
    }

    public double getCr() {
        return mCr;
    }

    public int getSlope() {
        return mSlope;
    }

    public int getGender() {
        return mGender;
    }

}
