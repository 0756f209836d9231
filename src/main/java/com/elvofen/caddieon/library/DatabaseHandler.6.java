package com.elvofen.caddieon.library;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;
import android.util.Log;
import android.util.SparseIntArray;
import com.elvofen.caddieon.items.GameHistoryRoundsItem;
import com.elvofen.caddieon.items.LastPlayedCourseItem;
import com.elvofen.caddieon.items.StartAndEndTimeItem;
import com.elvofen.caddieon.items.StrokeItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Reads and writes rounds, strokes, BPUs and favourite courses. Each method opens the shared
 * connection from DatabaseManager and calls closeDatabase once it has finished with it. When
 * openDatabase fails, the method logs the error and returns its default value.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    private MyMath mMyMath;
    
    public ArrayList<HashMap<String, String>> get_course_info_favorites() {
        ArrayList<HashMap<String, String>> coursesList = new ArrayList<>();

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if(db != null && db.isOpen()) {
            String[] columns = {"CourseId", "Name", "Rating"};
            String selection = "Favorite= ?";
            // Only rows with Favorite = 1 are returned. Each map holds CourseId, Name and Rating
            // as strings, Rating included.
            String[] selectionArgs = {String.valueOf(1)}; // 1 means favorite course
            String groupBy = null;
            String having = null;
            String orderBy = null;

            Cursor cursor = db.query("CourseInfo", columns, selection, selectionArgs, groupBy, having, orderBy);

            if (cursor != null) {
                int count = cursor.getCount();
                for (int count_i = 0; count_i < count; count_i++) {
                    cursor.moveToNext();
                    HashMap<String, String> map = new HashMap<>();
                    map.put("CourseId", cursor.getString(cursor.getColumnIndex("CourseId")));
                    map.put("Name", cursor.getString(cursor.getColumnIndex("Name")));
                    map.put("Rating", cursor.getString(cursor.getColumnIndex("Rating")));
                    coursesList.add(map);
                }
            }

            cursor.close();
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }
        return coursesList;
    }
    
    public int checkRoundStatus(long roundId) {
        // Returns -1 when the round does not exist or the database cannot be opened. 0 marks an
        // active round and 1 an ended one.
        int roundStatus = -1;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        if (db != null && db.isOpen()) {
            String[] columns = {"RoundStatus"};
            String selection = "RoundID=?";
            String[] selectionArgs = {String.valueOf(roundId)};
            String groupBy = null;
            String having = null;
            String orderBy = null;

            Cursor cursor = db.query("Rounds", columns, selection, selectionArgs, groupBy, having, orderBy);
            if (cursor.moveToFirst()) {
                roundStatus = cursor.getInt(cursor.getColumnIndex("RoundStatus"));
            }
            cursor.close();
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }
        return roundStatus;
    }

    /**
     * Marks the round ended (status 1) and stores the comment and sharing flag. EndTime is left
     * unchanged; endRound is the method that stamps it.
     */
    public void updateEndRound(long roundId, int sharingFlag, String comment) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) {
            ContentValues values = new ContentValues();

            String whereClause = "RoundID= ?";
            String[] whereArgs = new String[1];
            whereArgs[0] = String.valueOf(roundId);

            // Write
            values.put("RoundStatus", 1);
            values.put("Comment", comment);
            values.put("SharingFlag", sharingFlag);


            db.update("Rounds", values, whereClause, whereArgs);


            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }
    }
    
    /**
     * Sets EndTime to the current time and status 1. Comment and SharingFlag are left as they
     * were.
     */
    public void endRound(long roundId) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) {
            ContentValues values = new ContentValues();

            String whereClause = "RoundID= ?";
            String[] whereArgs = new String[1];
            whereArgs[0] = String.valueOf(roundId);

            // Time when round has ended
            values.put("EndTime", mMyMath.getCurrentTimeFormat1());
            values.put("RoundStatus", 1);


            db.update("Rounds", values, whereClause, whereArgs);


            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }
    }

    /**
     * Returns an empty item when the round has no row, the query throws, or the database cannot be
     * opened.
     */
    public StartAndEndTimeItem getRoundStartAndEndTimes(long roundId) {
        StartAndEndTimeItem times = new StartAndEndTimeItem();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if(db != null && db.isOpen()) {
            try {
                String[] columns = {"*"};
                String selection = "RoundID= ?";
                String[] selectionArgs = new String[1];
                selectionArgs[0] = String.valueOf(roundId);
                String groupBy = null;
                String having = null;
                String orderBy = null;

                Cursor cursor = db.query("Rounds", columns, selection, selectionArgs, groupBy, having, orderBy);

                if(cursor.moveToFirst()) {
                    String start = cursor.getString(cursor.getColumnIndex("StartTime"));
                    String end = cursor.getString(cursor.getColumnIndex("EndTime"));
                    times = new StartAndEndTimeItem(start, end);
                } else {
                    Log.e("DatabaseHandler", "Couldn't find times for round");
                }

                cursor.close();
            } catch (SQLiteException e) {
                Log.e("DatabaseHandler", "Error while fetching data from DB: " + e);
            }
            // Closing sits outside the try, so the connection is released even after an
            // SQLiteException.
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }
        return times;
    }
    
    public void setServerId(long roundId, int serverId) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if(db != null && db.isOpen()) {
            ContentValues values = new ContentValues();

            String whereClause = "RoundID=" + roundId;
            String[] whereArgs = null;

            // Write to DB
            values.put("ServerRoundID", serverId);

            db.update("Rounds", values, whereClause, whereArgs);

            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }
    }
    
    public int getServerRoundId(long roundId) {
        // Returns -1 when the round has no row or the database cannot be opened.
        int serverId = -1;
        String[] columns = {"ServerRoundID"};
        String selection = "RoundID=" + roundId;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) {
            Cursor cursor = db.query("Rounds", columns, selection, null, null, null, null);
            if (cursor.moveToFirst()) {
                serverId = cursor.getInt(cursor.getColumnIndex("ServerRoundID"));
            }
            cursor.close();
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }
        return serverId;
    }

    public int getRoundTeeId(long roundId) {
        // Returns -1 when the round has no row or the database cannot be opened.
        int teeId = -1;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if(db != null && db.isOpen()) {

            String[] columns = {"TeeID"};
            String selection = "RoundID=" + roundId;
            String groupBy = null;
            String having = null;
            String orderBy = null;

            Cursor cursor = db.query("Rounds", columns, selection, null, groupBy, having, orderBy);
            if(cursor.moveToFirst()) {
                teeId = cursor.getInt(cursor.getColumnIndex("TeeID"));
            }
            cursor.close();
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }
        return teeId;
    }

    public int getRoundHoleSetId(long roundId) {
        // Returns -1 when the round has no row or the database cannot be opened.
        int holeSetId = -1;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if(db != null && db.isOpen()) {

            String[] columns = {"HoleSetId"};
            String selection = "RoundID=" + roundId;
            String groupBy = null;
            String having = null;
            String orderBy = null;

            Cursor cursor = db.query("Rounds", columns, selection, null, groupBy, having, orderBy);
            if(cursor.moveToFirst()) {
                holeSetId = cursor.getInt(cursor.getColumnIndex("HoleSetId"));
            }
            cursor.close();
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }
        return holeSetId;
    }
    
    
    // Get all non-active rounds
    public ArrayList<GameHistoryRoundsItem> getListOfPlayedRounds() {
        ArrayList<GameHistoryRoundsItem> returnArray = new ArrayList<>();

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if(db != null && db.isOpen()) {
            String[] columns = {"*"};
            // Status 0 is an active round. endRound and updateEndRound set 1, so only rounds that
            // were ended are listed.
            String selection = "RoundStatus != ?";
            String[] selectionArgs = {String.valueOf(0)};
            String groupBy = null;
            String having = null;
            // StartTime is parsed elsewhere in this class as yyyy-MM-dd'T'HH:mm:ss. In that format
            // text order matches time order, so DESC gives the newest round first.
            String orderBy = "StartTime DESC";

            try {
                Cursor cursor = db.query("Rounds", columns, selection, selectionArgs, groupBy, having, orderBy);


                while (cursor.moveToNext()) {
                    GameHistoryRoundsItem tempItem = new GameHistoryRoundsItem(
                            cursor.getInt(cursor.getColumnIndex("RoundID")),
                            cursor.getInt(cursor.getColumnIndex("CourseId")),
                            cursor.getInt(cursor.getColumnIndex("HoleSetId")),
                            cursor.getString(cursor.getColumnIndex("Name")),
                            cursor.getInt(cursor.getColumnIndex("StrokesCount")),
                            cursor.getInt(cursor.getColumnIndex("UploadStatus")),
                            cursor.getString(cursor.getColumnIndex("StartTime")),
                            cursor.getInt(cursor.getColumnIndex("SharingFlag")),
                            cursor.getString(cursor.getColumnIndex("Comment"))
                    );
                    returnArray.add(tempItem);
                }

                cursor.close();
            } catch(SQLiteException e) {
                Log.e("DatabaseHandler", "Error while fetching data from DB: " + e);
            }
            DatabaseManager.getInstance().closeDatabase();

        } else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }
        // Returns an empty list when there are no ended rounds, the query throws, or the database
        // cannot be opened.
        return returnArray;
    }

    public int getCountOfPlayedRounds() {
        int count = 0;

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if(db != null && db.isOpen()) {
            String[] columns = {"*"};
            // Uses the same filter as getListOfPlayedRounds, so the count matches that list's
            // size. The ORDER BY does not change the count.
            String selection = "RoundStatus != ?";
            String[] selectionArgs = {String.valueOf(0)};
            String groupBy = null;
            String having = null;
            String orderBy = "StartTime DESC";

            try {
                Cursor cursor = db.query("Rounds", columns, selection, selectionArgs, groupBy, having, orderBy);
                count = cursor.getCount();
                cursor.close();
            } catch(SQLiteException e) {
                Log.e("DatabaseHandler", "Error while fetching data from DB: " + e);
            }
            DatabaseManager.getInstance().closeDatabase();

        } else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }
        return count;
    }
    
    

    
    public String getLastPlayedCourseTime() {
        String returnedTime = "";

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if(db != null && db.isOpen()) {
            String[] columns = {"StartTime"};
            String selection = null;
            String[] selectionArgs = null;
            String groupBy = null;
            String having = null;
            String orderBy = null;

            Cursor cursor = db.query("Rounds", columns, selection, selectionArgs, groupBy, having, orderBy);

            // Takes the final row the query returns. The query has no ORDER BY.
            if(cursor.moveToLast()) {
                String startTime = cursor.getString(cursor.getColumnIndex("StartTime"));
                // Both formats are pinned to Locale.UK, so parsing and the digits printed do not
                // depend on the device locale. The stored year-month-day value is returned as
                // day/month/year.
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.UK);
                SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy", Locale.UK);
                Date newDate = null;
                try {
                    newDate = sdf1.parse(startTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Returns an empty string when there are no rounds or StartTime does not parse in
                // the expected format.
                if(newDate != null) {
                    returnedTime = sdf2.format(newDate);
                }
            }
            cursor.close();
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }
        return returnedTime;
    }

    public int getLastPlayedCourseId() {
        int courseId = 0;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if(db != null && db.isOpen()) {
            try {
                String[] columns = {"CourseId"};
                String selection = null;
                String[] selectionArgs = null;
                String groupBy = null;
                String having = null;
                String orderBy = null;

                Cursor cursor = db.query("Rounds", columns, selection, selectionArgs, groupBy, having, orderBy, null);

                // Returns 0 when the Rounds table has no rows or the query throws.
                if (cursor.moveToLast()) {
                    courseId = cursor.getInt(cursor.getColumnIndex("CourseId"));
                }
                cursor.close();
            } catch (SQLiteException e) {
                Log.e("DatabaseHandler", "Error while writing stroke to DB: " + e);
            }
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }
        return courseId;
    }

    // This function returns last played round
    public LastPlayedCourseItem getLastPlayedCourse() {
        LastPlayedCourseItem tempLastCourse = new LastPlayedCourseItem();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if(db != null && db.isOpen()) {
            try {
                String[] columns = {"*"};
                String selection = null;
                String[] selectionArgs = null;
                String groupBy = null;
                String having = null;
                String orderBy = null;

                Cursor cursor = db.query("Rounds", columns, selection, selectionArgs, groupBy, having, orderBy, null);

                // With no rows, the item is returned exactly as its no-argument constructor left
                // it.
                if (cursor.moveToLast()) {
                    tempLastCourse.setCourseId(cursor.getInt(cursor.getColumnIndex("CourseId")));
                    tempLastCourse.setCourseName(cursor.getString(cursor.getColumnIndex("Name")));
                    tempLastCourse.setRoundId(cursor.getLong(cursor.getColumnIndex("RoundID")));
                    tempLastCourse.setHoleSetId(cursor.getInt(cursor.getColumnIndex("HoleSetId")));
                    tempLastCourse.setStatus(cursor.getInt(cursor.getColumnIndex("RoundStatus")));
                    tempLastCourse.setUploadStatus(cursor.getInt(cursor.getColumnIndex("UploadStatus")));
                    tempLastCourse.setFullVersionStatus(cursor.getInt(cursor.getColumnIndex("FullVersion")));
                }
                cursor.close();
            } catch (SQLiteException e) {
                Log.e("DatabaseHandler", "Error while writing stroke to DB: " + e);
            }
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }
        return tempLastCourse;
    }
    
    
    
    /**
     * Only sets the Remove flag on the stroke. The row itself stays in RoundsStrokes.
     */
    public void updateStrokeRemoveFlagStatus(int strokeId, boolean removeFlagStatus) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) {
            ContentValues values = new ContentValues();
            String whereClause = "StrokeId=" + strokeId;
            // SQLite has no boolean type, so the flag is stored as 1 for true and 0 for false.
            int removeFlagStatusInt = 0;
            if (removeFlagStatus) {
                removeFlagStatusInt = 1;
            }

            // What to write
            values.put("Remove", removeFlagStatusInt);


            String[] whereArgs = null;
            db.update("RoundsStrokes", values, whereClause, whereArgs);


            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }
    }


    // Add stroke to database
    public int addStroke(long roundId, int holeNo, StrokeItem mStroke) {
        // The returned id comes from getStrokeId for the inserted row, not from the insert's row
        // id itself.
        int strokeId = 0;

        // Get total amount of strokes for this hole and round and add 1, so this new stroke has got right stroke number
        int strokeNo = getStrokesCount(roundId, holeNo) + 1;

        // Database strokes columns
        ContentValues values = new ContentValues();
        String time = mMyMath.getCurrentTimeFormat1();

        values.put("RoundID", roundId);
        values.put("HoleNo", holeNo);
        values.put("StrokeNo", strokeNo);
        values.put("Time", time);
        values.put("Hd", mStroke.getHandDeviceInt());
        values.put("Lat", mStroke.getLatitude());
        values.put("Lon", mStroke.getLongitude());
        values.put("Accuracy", mStroke.getAccuracy());
        values.put("ClubId", mStroke.getClubId());
        values.put("Lie", mStroke.getLieInt());
        values.put("Pty", mStroke.getPenaltyStatus());
        values.put("ParamType", mStroke.getParameterType());
        values.put("ParamType", 0);

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if(db != null && db.isOpen()) {
            try {
                long dbStrokeRowId = db.insert("RoundsStrokes", null, values);

                // insert returns -1 on failure. In that case, and when an SQLiteException is
                // caught, the method returns 0.
                if (dbStrokeRowId != -1) {
                    strokeId = getStrokeId(db, dbStrokeRowId);
                }
            } catch (SQLiteException e) {
                Log.e("DatabaseHandler", "Error while writing stroke to DB: " + e);
            }
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }
        return strokeId;
    }
    
    
    // Adds a BPU row (no stroke number) and returns its stroke ID
    public int addBpu(long roundId, int holeNo, Location mLocation) {
        int strokeId = 0;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if(db != null && db.isOpen()) {
            ContentValues values = new ContentValues();
            long strokeRowId;
            String time = mMyMath.getCurrentTimeFormat1();

            values.put("RoundID", roundId);
            values.put("HoleNo", holeNo);
            values.put("Time", time);
            values.put("Hd", 0);
            values.put("Lat", mLocation.getLatitude());
            values.put("Lon", mLocation.getLongitude());
            values.put("Accuracy", mLocation.getAccuracy());
            values.put("ClubId", 0);
            values.put("Lie", 0);
            values.put("Pty", 0);
            values.put("ParamType", 0);
            values.put("Bpu", 1);

            try {
                strokeRowId = db.insert("RoundsStrokes", null, values);

                if (strokeRowId != -1) {
                    strokeId = getStrokeId(db, strokeRowId);
                }
            } catch (SQLiteException e) {
                Log.e("DatabaseHandler", "Error while writing stroke to DB: " + e);
            }
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }
        return strokeId;
    }
    
    // Update total strokes count to Rounds table (-2 if a BPU was found)
    public int updateTotalStrokes(long roundId) {
        // Returns the stored total: -2 when a BPU was found, otherwise the sum, and 0 when the
        // database cannot be opened.
        int updatedStrokesCount = 0;
        // The full-version flag is read before this method opens its connection. It picks whether
        // strokes come from RoundsStrokes or from OtherPlayersScore.
        boolean isFullVersion = getRoundFullVersionStatus(roundId);

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if(db != null && db.isOpen()) {


            if (isFullVersion) {
                // temporary array which contains strokes per hole (holeNo as a key)
                SparseIntArray tempStrokeArray = new SparseIntArray();

                // Count all strokes from RoundsStrokes (including only strokes, not BPUs)
                String[] columns = {"*"};
                String selection = "RoundID= ?";
                String[] selectionArgs = {String.valueOf(roundId)};
                String groupBy = null;
                String having = null;
                // Rows with a null StrokeNo (BPU rows) are sorted after every real stroke. A
                // hole's count is built up first and then replaced by -2. If a BPU row came first,
                // a later stroke would add to -2 and give -1, and the hole would no longer be
                // marked.
                String orderBy = "case when StrokeNo is null then 1 else 0 end, HoleNo, StrokeNo";


                try {
                    Cursor cursor = db.query("RoundsStrokes", columns, selection, selectionArgs, groupBy, having, orderBy);

                    while (cursor.moveToNext()) {
                        // Include only real strokes, not BPUs
                        if (!cursor.isNull(cursor.getColumnIndex("StrokeNo"))) {
                            int holeNo = cursor.getInt(cursor.getColumnIndex("HoleNo"));
                            int strokes = tempStrokeArray.get(holeNo, 0);
                            // Move forward depending on the type of stroke
                            int ptyType = cursor.getInt(cursor.getColumnIndex("Pty"));
                            // Pty 0 and 1 each add one stroke, Pty 2 adds two, and any other value
                            // adds nothing. A hole with Pty values 0, 0, 2 counts as 4.
                            switch (ptyType) {
                                case 0:
                                    // Count: 1 normal stroke
                                    strokes += 1;
                                    break;
                                case 1:
                                    // Count: Lateral penalty stroke or drop
                                    strokes += 1;
                                    break;
                                case 2:
                                    // Count: Penalty stroke (after hitting ball back on to the course)
                                    strokes += 2;
                                    break;
                                default:
                                    break;
                            }
                            // update value to temporary array
                            tempStrokeArray.put(holeNo, strokes);
                            // If BPU found
                        } else {
                            // A row with a null StrokeNo counts only when Bpu is 1. Any other
                            // null-StrokeNo row is ignored.
                            if (cursor.getInt(cursor.getColumnIndex("Bpu")) == 1) {
                                int holeNo = cursor.getInt(cursor.getColumnIndex("HoleNo"));
                                // Set -2 for holes with BPU
                                tempStrokeArray.put(holeNo, -2);
                            }
                        }
                    }
                    cursor.close();
                } catch(SQLException e) {
                    Log.e("DatabaseHandler", "Error while reading strokes count from DB: " + e);
                }

                // Iterate through array to check if BPU
                boolean bpuExists = false;
                // Sums the per-hole counts in key order. Once any hole holds -2, the result
                // becomes -2 and the remaining holes are skipped. With holes {1: 4, 2: 5, 3: -2},
                // the running total goes 4, then 9, then -2.
                for (int i = 0; i < tempStrokeArray.size(); i++) {
                    if (!bpuExists) {
                        int holeNo = tempStrokeArray.keyAt(i);
                        if (tempStrokeArray.get(holeNo, 0) == -2) {
                            bpuExists = true;
                            updatedStrokesCount = -2;
                        } else {
                            updatedStrokesCount = updatedStrokesCount + tempStrokeArray.get(holeNo, 0);
                        }
                    }
                }

            } else { // Score only

                // Get first buddyId
                int buddyId = getBuddyId(db, roundId, 1);
                if (buddyId > 0) {
                    // Get strokes
                    String[] columns = {"Score", "Bpu"};
                    String selection = "BuddyId=?";
                    String[] selectionArgs = {String.valueOf(buddyId)};
                    String groupBy = null;
                    String having = null;
                    String orderBy = "HoleNo";

                    Cursor cursor = db.query("OtherPlayersScore", columns, selection, selectionArgs, groupBy, having, orderBy);

                    boolean bpuExists = false;
                    while (cursor.moveToNext()) {
                        if (!bpuExists) {
                            // The first BPU score row fixes the total at -2, and the rows after it
                            // are skipped. The rows are ordered by HoleNo, so holes before the BPU
                            // are summed and then discarded.
                            if (cursor.getInt(cursor.getColumnIndex("Bpu")) == 1) {
                                bpuExists = true;
                                updatedStrokesCount = -2;
                            } else {
                                updatedStrokesCount = updatedStrokesCount + cursor.getInt(cursor.getColumnIndex("Score"));
                            }
                        }
                    }
                    cursor.close();
                } else {
                    Log.e("DatabaseHandler", "Couldn't get buddyId");
                }
            }

            // Update to Rounds Table
            try {
                ContentValues values = new ContentValues();
                String whereClause = "RoundID= ?";
                String[] whereArgs = new String[1];
                whereArgs[0] = String.valueOf(roundId);

                values.put("StrokesCount", updatedStrokesCount);

                db.update("Rounds", values, whereClause , whereArgs);
            } catch (SQLiteException e) {
            }
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }
        return updatedStrokesCount;
    }
}
