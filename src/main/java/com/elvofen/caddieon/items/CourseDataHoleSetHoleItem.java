/*
 * Holds one hole's id, its number within a hole set and its handicap value. The constructor sets
 * all three and there are no setters, so they never change afterwards.
 */
package com.elvofen.caddieon.items;

public class CourseDataHoleSetHoleItem {
    private int mHoleId;
    private int mHoleNo;
    private int mHcp;

    public CourseDataHoleSetHoleItem(int holeId, int holeNo, int hcp) {
        mHoleId = 0;
        mHoleNo = 0;
        mHcp = 54;

        mHoleId = holeId;
        mHoleNo = holeNo;
        mHcp = hcp;
    }

    public int getHoleId() {
        return mHoleId;
    }

    public int getHoleNo() {
        return mHoleNo;
    }

    public int getHcp() {
        return mHcp;
    }
}
