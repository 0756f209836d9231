/*
 * Holds a pin position for a hole as a Location, together with a hole number, a hole id and a
 * timestamp string.
 */
package com.elvofen.caddieon.items;

import android.location.Location;

public class CustomPinItem {
    private int mHoleNo;
    private int mHoleId;
    private Location mPinLocation;
    private String mTimestamp;

    /**
     * Leaves the timestamp at its fixed default string; the defaults set first survive only for
     * fields the arguments don't cover.
     */
    public CustomPinItem(int holeNo, int holeId, Location pinLocation) {
        mHoleNo = -1;
        mHoleId = -1;
        mPinLocation = new Location("gps");
        mTimestamp = "0000-00-00T00:00:00.000+0000";

        mHoleNo = holeNo;
        mHoleId = holeId;
        mPinLocation = pinLocation;
    }

    /**
     * Takes no hole-number argument, so getHoleNo returns -1 for pins built this way.
     */
    public CustomPinItem(int holeId, Location pinLocation, String timestamp) {
        mHoleNo = -1;
        mHoleId = -1;
        mPinLocation = new Location("gps");
        mTimestamp = "0000-00-00T00:00:00.000+0000";

        mHoleId = holeId;
        mPinLocation = pinLocation;
        mTimestamp = timestamp;
    }

    public int getHoleNo() { return mHoleNo; }
    public int getHoleId() { return mHoleId; }
    public Location getLocation() { return mPinLocation; }
    public String getTimestamp() { return mTimestamp; }
}
