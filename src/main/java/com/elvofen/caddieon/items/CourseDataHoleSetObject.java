/*
 * Names a hole set by id and text name and holds its holes as a list of CourseDataHoleSetHoleItem
 * entries.
 */
package com.elvofen.caddieon.items;

import java.util.ArrayList;

public class CourseDataHoleSetObject {
    private int mHoleSetId;
    private String mHoleSetName;
    private ArrayList<CourseDataHoleSetHoleItem> mHolesArray;

    /**
     * The defaults are overwritten and the list is stored by reference, so getHoles returns the
     * caller's own list and shares its later changes.
     */
    public CourseDataHoleSetObject(int holeSetId, String holeSetName, ArrayList<CourseDataHoleSetHoleItem> holesArray) {
        mHoleSetId = 0;
        mHoleSetName = "";
        mHolesArray = new ArrayList<>();

        mHoleSetId = holeSetId;
        mHoleSetName = holeSetName;
        mHolesArray = holesArray;
    }

    public int getHoleSetId() {
        return mHoleSetId;
    }

    public String getHoleSetName() {
        return mHoleSetName;
    }

    public ArrayList<CourseDataHoleSetHoleItem> getHoles() {
        return mHolesArray;
    }

}
