/*
 * Records a fairway number with a stroke count and a success flag. All three start at 0 or false
 * and change only through the plain setters. CourseSentStrokesObject collects these in a list.
 */
package com.elvofen.caddieon.items;

public class CourseSentStrokesHoleItem {
    private int mFairwayNo;
    private int mStrokesCount;
    private boolean mSuccess;

    public CourseSentStrokesHoleItem() {
        mFairwayNo = 0;
        mStrokesCount = 0;
        mSuccess = false;
    }

    public int getFairwayNo() {return mFairwayNo; }
    public int getStrokesCount() {return mStrokesCount; }
    public boolean getSuccess() {return mSuccess; }

    public void setFairwayNo(int fairwayNo) {mFairwayNo = fairwayNo; }
    public void setStrokesCount(int strokesCount) { mStrokesCount = strokesCount; }
    public void setSuccess(boolean success) { mSuccess = success; }
}
