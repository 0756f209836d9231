/*
 * Pairs a tee id with a tee name, both fixed by the constructor; the 0 and empty defaults are
 * replaced before it returns.
 */
package com.elvofen.caddieon.items;

public class CourseDataTeesItem {
    private int mTeeId;
    private String mTeeName;

    public CourseDataTeesItem(int teeId, String teeName) {
        mTeeId = 0;
        mTeeName = "";
        mTeeId = teeId;
        mTeeName = teeName;
    }

    public int getTeeId() {
        return mTeeId;
    }

    public String getTeeName() {
        return mTeeName;
    }

}
