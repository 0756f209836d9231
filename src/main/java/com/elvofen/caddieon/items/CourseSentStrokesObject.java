/*
 * Groups the data about sent strokes: a course id, a server round id, an error message and one
 * CourseSentStrokesHoleItem per added hole. By default the message is empty and the list has no
 * items.
 */
package com.elvofen.caddieon.items;

import java.util.ArrayList;

public class CourseSentStrokesObject {
    private int mCourseId;
    private int mServerRoundId;
    private String mErrorMessage;
    private ArrayList<CourseSentStrokesHoleItem> mHoleStrokes;

    public CourseSentStrokesObject() {
        mCourseId = 0;
        mServerRoundId = 0;
        mErrorMessage = "";
        mHoleStrokes = new ArrayList<>();
    }

    public int getCourseId() { return mCourseId; }
    public int getServerRoundId() {return mServerRoundId; }
    public String getErrorMessage() { return mErrorMessage; }
    /**
     * Returns the live list, so changes made by the caller alter this object; items only enter
     * through addHoleStrokeItem, which keeps duplicates.
     */
    public ArrayList<CourseSentStrokesHoleItem> getStrokeHoleItems() { return mHoleStrokes; }

    public void setCourseId(int value) { mCourseId = value; }
    public void setServerRoundId(int value) { mServerRoundId = value; }
    public void setErrorMessage(String value) { mErrorMessage = value; }
    public void addHoleStrokeItem(CourseSentStrokesHoleItem item) {
        mHoleStrokes.add(item);
    }
}
