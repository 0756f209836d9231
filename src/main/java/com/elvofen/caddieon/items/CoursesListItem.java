/*
 * Immutable pair of a course id and a name, both fixed by the constructor.
 */
package com.elvofen.caddieon.items;

public class CoursesListItem {
    private int mId;
    private String mName;

    public CoursesListItem(int id, String name) {
        mId = id;
        mName = name;
    }

    public int getId() {
        return mId;
    }

    public String getName() { return mName; }
}
