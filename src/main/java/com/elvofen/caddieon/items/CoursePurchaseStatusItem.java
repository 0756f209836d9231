/*
 * Holds whether a course is owned and how many credits remain; the default constructor means not
 * owned with 0 credits.
 */
package com.elvofen.caddieon.items;

public class CoursePurchaseStatusItem {
    private boolean mIsOwned;
    private int mCreditsLeft;

    public CoursePurchaseStatusItem() {
        mIsOwned = false;
        mCreditsLeft = 0;
    }

    public CoursePurchaseStatusItem(boolean isOwned, int creditsLeft) {
        mIsOwned = isOwned;
        mCreditsLeft = creditsLeft;
    }

    public void setOwned(boolean isOwned) {
        mIsOwned = isOwned;
    }

    /**
     * There is no range check, so a negative count is stored as given.
     */
    public void setCreditsLeft(int creditsLeft) {
        mCreditsLeft = creditsLeft;
    }

    public boolean getIsOwned() {
        return mIsOwned;
    }

    public int getCreditsLeft() {
        return mCreditsLeft;
    }
}
