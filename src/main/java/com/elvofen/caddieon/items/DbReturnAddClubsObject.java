/*
 * Bundles the result of adding clubs: an int-to-int SparseIntArray, an int-keyed
 * SparseBooleanArray for removed clubs, and a success flag.
 */
package com.elvofen.caddieon.items;

import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

public class DbReturnAddClubsObject {
    private SparseIntArray mClubsIdArray;
    private SparseBooleanArray mRemovedClubsArray;
    private boolean mSuccess;

    /**
     * Starts with two empty arrays and success false, so the arrays can be read without a null
     * check unless a setter later stores null.
     */
    public DbReturnAddClubsObject() {
        mClubsIdArray = new SparseIntArray();
        mRemovedClubsArray = new SparseBooleanArray();
        mSuccess = false;
    }

    /**
     * Keeps the given arrays by reference, so later edits by the caller show through the getters.
     */
    public DbReturnAddClubsObject(SparseIntArray clubIdArray, SparseBooleanArray removedClubsArray, boolean success) {
        mClubsIdArray = clubIdArray;
        mRemovedClubsArray = removedClubsArray;
        mSuccess = success;
    }

    public SparseIntArray getClubsIdArray() {
        return mClubsIdArray;
    }

    public SparseBooleanArray getRemovedClubsArray() {
        return mRemovedClubsArray;
    }

    public boolean getSuccess() {
        return mSuccess;
    }

    public void setClubsIdArray(SparseIntArray array) {
        mClubsIdArray = array;
    }

    public void setRemovedClubsArray(SparseBooleanArray array) {
        mRemovedClubsArray = array;
    }

    public void setSuccess(boolean success) { mSuccess = success; }
}
