package com.elvofen.caddieon.library;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;
import android.util.Log;
import android.util.SparseIntArray;
import com.elvofen.caddieon.items.StrokeItem;
import com.elvofen.caddieon.settings.EditClubsFragmentActivity;
import java.util.ArrayList;

/**
 * Every method gets its database from DatabaseManager.getInstance().openDatabase() and pairs it
 * with closeDatabase(). When the database is not open, methods log and return their empty default
 * (0, false, null or an empty collection).
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    private MyMath mMyMath;
    // Strokes
    public int addStrokeMiddle(long roundId, int holeNo, int strokeNo, StrokeItem stroke) {
        long rowId = updateStrokesIndex(roundId, holeNo, strokeNo, stroke);
        int strokeId = getStrokeId(rowId);
        return strokeId;
    }

    // return all strokes as SparseIntArray: holeNo, count (-2 marks a hole with a BPU)
    public SparseIntArray getAllStrokesCount(long roundId) {
        SparseIntArray playerStrokesArray = new SparseIntArray();
        int tempHoleNo, tempStrokesCount;
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        if (database != null && database.isOpen()) {
            String[] columns = {"*"};
            String selection = "RoundID= ?";
            String[] selectionArgs = {String.valueOf(roundId)};
            try {
                // Null StrokeNo rows sort after every stroke of the round. A BPU's -2 is therefore
                // written last and replaces any count for that hole.
                String orderBy = "case when StrokeNo is null then 1 else 0 end, HoleNo, StrokeNo";
                Cursor cursor = database.query("RoundsStrokes", columns, selection, selectionArgs, null, null, orderBy);
                while (cursor.moveToNext()) {
                    // Stroke
                    if (!cursor.isNull(cursor.getColumnIndex("StrokeNo"))) {
                        tempHoleNo = cursor.getInt(cursor.getColumnIndex("HoleNo"));
                        // Per hole, penalty type 2 counts as two strokes, types 0 and 1 as one,
                        // other values as none. Example: Pty 0,1,2 gives 4.
                        tempStrokesCount = playerStrokesArray.get(tempHoleNo, 0);
                        int ptyType = cursor.getInt(cursor.getColumnIndex("Pty"));
                        switch (ptyType) {
                            // Normal
                            case 0:
                                tempStrokesCount++;
                                break;
                            // Lost ball
                            case 1:
                                tempStrokesCount++;
                                break;
                            // Hole back
                            case 2:
                                tempStrokesCount += 2;
                                break;
                            default:
                                break;
                        }
                        // A stroke with an unknown Pty still creates the hole's entry, possibly
                        // with 0.
                        playerStrokesArray.put(tempHoleNo, tempStrokesCount);
                    }
                    // Warning triangle for BPU
                    else if (cursor.getInt(cursor.getColumnIndex("Bpu")) == 1) {
                        tempHoleNo = cursor.getInt(cursor.getColumnIndex("HoleNo"));
                        playerStrokesArray.put(tempHoleNo, -2);
                    }
                }
                cursor.close();
            } catch (SQLException e) {
                Log.e("DatabaseHandler", "Error while reading strokes count from DB: " + e);
            }
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }
        return playerStrokesArray;
    }
    // just calculates all strokes played in whole round
    // for free version
    private int getAllStrokesCountFreeVersion(long roundId) {
        int totalStrokesCount = 0;
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        if (database != null && database.isOpen()) {
            // Uses the already opened handle, so this lookup runs inside the same open/close pair.
            int buddyId = getBuddyId(database, roundId, 1);
            if (buddyId > 0) {
                try {
                    String[] columns = {"Score"};
                    String selection = "BuddyId=?";
                    String[] selectionArgs = {String.valueOf(buddyId)};
                    String orderBy = "HoleNo";
                    Cursor cursor = database.query("OtherPlayersScore", columns, selection, selectionArgs, null, null, orderBy);
                    while (cursor.moveToNext()) {
                        totalStrokesCount += cursor.getInt(cursor.getColumnIndex("Score"));
                    }
                    cursor.close();
                } catch (SQLException e) {
                    Log.e("DatabaseHandler", "Error while reading strokes count from DB: " + e);
                }
            } else {
                Log.e("DatabaseHandler", "Couldn't get buddyId");
            }
            // End of OtherPlayerScore
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }
        return totalStrokesCount;
    }
    // For save button, to detect if any strokes exists
    public boolean checkIfAnyStrokes(long roundId, boolean isFullVersion) {
        boolean anyStrokesDetected = false;
        // Full version
        if (isFullVersion) {
            SparseIntArray strokesArray = getAllStrokesCount(roundId);
            // Any hole with a non-zero count (BPU holes are -2)
            for (int i = 0; i < strokesArray.size(); i++) {
                if (!anyStrokesDetected) {
                    int holeNo = strokesArray.keyAt(i);
                    // A -2 BPU marker also counts as non-zero, so a hole holding only a BPU makes
                    // this return true.
                    if (strokesArray.get(holeNo, 0) != 0) {
                        anyStrokesDetected = true;
                    }
                }
            }
        }
        // Free version
        else {
            int allStrokesCountFree = getAllStrokesCountFreeVersion(roundId);
            if (allStrokesCountFree > 0) {
                anyStrokesDetected = true;
            }
        }
        return anyStrokesDetected;
    }
    // Returns all strokes of a hole, penalties included
    public int getHoleAllStrokesCount(long roundId, int holeNo) {
        int strokesCount = 0;
        strokesCount += getStrokesCount(roundId, holeNo);
    return strokesCount;
    }
    // Gets strokes count of a hole, penalty strokes included
    public int getStrokesCount(long roundId, int holeNo) {
        int strokesCount = 0;
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        // Check that database is opened
        if (database != null && database.isOpen()) {
            String[] columns = {"*"};
            String selection = "RoundID= ? AND HoleNo= ?";
            String[] selectionArgs = {String.valueOf(roundId), String.valueOf(holeNo)};
            Cursor cursor = database.query("RoundsStrokes", columns, selection, selectionArgs, null, null, null);
            while (cursor.moveToNext()) {
                if (!cursor.isNull(cursor.getColumnIndex("StrokeNo"))) {
                    int ptyType = cursor.getInt(cursor.getColumnIndex("Pty"));
                    switch (ptyType) {
                        // Normal
                        case 0:
                            strokesCount++;
                            break;
                        // Lost ball
                        case 1:
                            strokesCount++;
                            break;
                        // Hole back
                        case 2:
                            strokesCount += 2;
                            break;
                        default:
                            break;
                    }
                }
            }
            cursor.close();
            DatabaseManager.getInstance().closeDatabase();
        }
        // DB is not open
        else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }
        return strokesCount;
    }

    // Gets the number of rows (strokes and BPUs) stored for a hole
    public int getRealStrokesCount(long roundId, int holeNo) {
        int strokesCount = 0;
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        // Check that database is opened
        if (database != null && database.isOpen()) {
            String[] columns = {"*"};
            String selection = "RoundID= ? AND HoleNo= ?";
            String[] selectionArgs = {String.valueOf(roundId), String.valueOf(holeNo)};
            Cursor cursor = database.query("RoundsStrokes", columns, selection, selectionArgs, null, null, null);
            if (cursor != null) {
                // Normal count
                strokesCount = cursor.getCount();
            }
            cursor.close();
            DatabaseManager.getInstance().closeDatabase();
        }
        // DB is not open
        else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }
        return strokesCount;
    }

    // returns array of strokes and BPUs
    public ArrayList<StrokeItem> getStrokes(Context mContext, long roundId, int holeNo, boolean useLocalization) {
        int clubId;
        boolean wd;
        Location tempLocation;
        String tempDistance;
        ArrayList<StrokeItem> strokesArray = new ArrayList<>();
        boolean foundNextStroke;
        int listStrokeNo = 1;
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        // Check that database is opened
        if (database != null && database.isOpen()) {
            String[] columns = {"*"};
            String selection = "RoundID = ? AND HoleNo = ?";
            String[] selectionArgs = {String.valueOf(roundId), String.valueOf(holeNo)};
            // Strokes come first in StrokeNo order, then BPU rows, so listStrokeNo and the
            // distance pass see strokes in play order.
            String orderBy = "case when StrokeNo is null then 1 else 0 end, StrokeNo";
            Cursor cursor = database.query("RoundsStrokes", columns, selection, selectionArgs, null, null, orderBy);
            // listStrokeNo is the shown stroke number, penalty strokes counted in
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // Stroke
                    if (!cursor.isNull(cursor.getColumnIndex("StrokeNo"))) {
                        tempLocation = new Location("gps");
                        tempLocation.setLatitude(cursor.getDouble(cursor.getColumnIndex("Lat")));
                        tempLocation.setLongitude(cursor.getDouble(cursor.getColumnIndex("Lon")));
                        tempLocation.setAccuracy(cursor.getFloat(cursor.getColumnIndex("Accuracy")));
                        clubId = cursor.getInt(cursor.getColumnIndex("ClubId"));
                        String clubType = getClubType(clubId);
                        // Localization, convert DB type string to currently used
                        if (useLocalization) {
                            clubType = EditClubsFragmentActivity.dbTypeToLocalizedType(mContext, clubType);
                        }
                        wd = cursor.getInt(cursor.getColumnIndex("Hd")) == 1;
                        int ptyType = cursor.getInt(cursor.getColumnIndex("Pty"));
                        StrokeItem stroke = new StrokeItem(
                                cursor.getInt(cursor.getColumnIndex("StrokeId")),
                                cursor.getInt(cursor.getColumnIndex("StrokeNo")),
                                clubId,
                                clubType,
                                cursor.getInt(cursor.getColumnIndex("Lie")),
                                tempLocation,
                                wd,
                                cursor.getString(cursor.getColumnIndex("Time")),
                                ptyType,
                                cursor.getInt(cursor.getColumnIndex("ParamType"))
                        );
                        // A stroke shows the number before its own penalty is added. Example: Pty
                        // 0,2,0 shows 1,2,4.
                        stroke.setListStrokeNo(listStrokeNo);
                        strokesArray.add(stroke);
                        switch (ptyType) {
                            // Normal
                            case 0:
                                listStrokeNo++;
                                break;
                            // Lost ball
                            case 1:
                                listStrokeNo++;
                                break;
                            // Hole back
                            case 2:
                                listStrokeNo += 2;
                                break;
                            default:
                                break;
                        }
                    } else if (!cursor.isNull(cursor.getColumnIndex("Bpu"))) {
                        // BPU
                        tempLocation = new Location("gps");
                        tempLocation.setLatitude(cursor.getDouble(cursor.getColumnIndex("Lat")));
                        tempLocation.setLongitude(cursor.getDouble(cursor.getColumnIndex("Lon")));
                        tempLocation.setAccuracy(cursor.getFloat(cursor.getColumnIndex("Accuracy")));
                        strokesArray.add(new StrokeItem(cursor.getInt(cursor.getColumnIndex("StrokeId")), tempLocation, true));
                    }
                }
                for (int i = 0; i < strokesArray.size(); i++) {
                }
                // Set distances between real strokes
                for (int i = 0; i < strokesArray.size() - 1; i++) {
                    foundNextStroke = false;
                    tempDistance = "";
                    // skip BPUs and penalties
                    if (strokesArray.get(i).getPenaltyStatus() == 0 && !strokesArray.get(i).getBpu()) {
                        for (int nextRealStrokeIndex = i + 1; nextRealStrokeIndex < strokesArray.size(); nextRealStrokeIndex++) {
                            // First next normal stroke
                            if (!foundNextStroke && strokesArray.get(nextRealStrokeIndex).getPenaltyStatus() == 0 && !strokesArray.get(nextRealStrokeIndex).getBpu()) {
                                tempDistance = String.valueOf(mMyMath.calcDistance(strokesArray.get(i).getLocation(), strokesArray.get(nextRealStrokeIndex).getLocation()));
                                foundNextStroke = true;
                            }
                        }
                    }
                    strokesArray.get(i).setDistance(tempDistance);
                }
            }
            cursor.close();
            DatabaseManager.getInstance().closeDatabase();
        }
        // DB is not open
        else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }
        return strokesArray;
    }

    // Returns stroke item
    public StrokeItem getStroke(int strokeId) {
        int clubId;
        StrokeItem stroke = null;
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        // Check that database is opened
        if (database != null && database.isOpen()) {
            String[] columns = {"*"};
            String selection = "StrokeId= ?";
            String[] selectionArgs = {String.valueOf(strokeId)};
            Cursor cursor = database.query("RoundsStrokes", columns, selection, selectionArgs, null, null, null);
            if (cursor.moveToFirst()) {
                if (!cursor.isNull(cursor.getColumnIndex("StrokeNo"))) {
                    int strokeNo = cursor.getInt(cursor.getColumnIndex("StrokeNo"));
                    clubId = cursor.getInt(cursor.getColumnIndex("ClubId"));
                    String clubType = getClubType(clubId);
                    int lie = cursor.getInt(cursor.getColumnIndex("Lie"));
                    Location strokeLocation = new Location("gps");
                    strokeLocation.setLatitude(cursor.getDouble(cursor.getColumnIndex("Lat")));
                    strokeLocation.setLongitude(cursor.getDouble(cursor.getColumnIndex("Lon")));
                    strokeLocation.setAccuracy(cursor.getFloat(cursor.getColumnIndex("Accuracy")));
                    boolean wd = cursor.getInt(cursor.getColumnIndex("Hd")) == 1;
                    stroke = new StrokeItem(strokeId, strokeNo, clubId, clubType, lie, strokeLocation, wd, cursor.getString(cursor.getColumnIndex("Time")), cursor.getInt(cursor.getColumnIndex("Pty")), cursor.getInt(cursor.getColumnIndex("ParamType"))
                    );
                }
            }
            cursor.close();
            DatabaseManager.getInstance().closeDatabase();
        }
        // DB is not open
        else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }
        return stroke;
    }

    // Updates stroke
    public void updateStroke(StrokeItem stroke) {
        String whereClause = "StrokeId=?";
        String[] whereArgs = {String.valueOf(stroke.getStrokeId())};
        ContentValues values = new ContentValues();
        values.put("Lat", stroke.getLatitude());
        values.put("Lon", stroke.getLongitude());
        values.put("Accuracy", stroke.getAccuracy());
        values.put("ClubId", stroke.getClubId());
        values.put("Lie", stroke.getLieInt());
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        // Check that database is opened
        if (database != null && database.isOpen()) {
            try {
                database.update("RoundsStrokes", values, whereClause, whereArgs);
            } catch (SQLException e) {
                Log.e("DatabaseHandler", "Error while updating other players score to DB: " + e);
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        // DB is not open
        else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }
    }
    // Update stroke's clubId
    public boolean updateStrokeClubId(int strokeId, int clubId) {
        boolean success = false;
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        // Check that database is opened
        if (database != null && database.isOpen()) {
            String whereClause = "StrokeId=?";
            String[] whereArgs = {String.valueOf(strokeId)};
            ContentValues values = new ContentValues();
            values.put("ClubId", clubId);
            try {
                int rowsAffected = database.update("RoundsStrokes", values, whereClause, whereArgs);
                if (rowsAffected > 0) {
                    success = true;
                }

            } catch (SQLException e) {
                Log.e("DatabaseHandler", "Error while updating stroke clubId: " + e);
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        // DB is not open
        else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }
        return success;
    }


    // Update pin location
    public void updateShortPuttPinLocations(long roundId, int holeNo, Location lastPinPosition, Location location) {
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        // Check that database is opened
        if (database != null && database.isOpen()) {
            String whereClause = "RoundID=? AND HoleNo=? AND Lat=? AND Lon=?";
            String[] whereArgs = {String.valueOf(roundId), String.valueOf(holeNo), String.valueOf(lastPinPosition.getLatitude()), String.valueOf(lastPinPosition.getLongitude())};
            ContentValues values = new ContentValues();
            values.put("Lat", location.getLatitude());
            values.put("Lon", location.getLongitude());
            values.put("Accuracy", location.getAccuracy());
            try {
                database.update("RoundsStrokes", values, whereClause, whereArgs);
            } catch (SQLException e) {
                Log.e("DatabaseHandler", "Error while updating short putts: " + e);
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        // DB is not open
        else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }
    }

    // removes a stroke and updates the strokeNos after it
    public void removeStroke(long roundId, int holeNo, int strokesId) {
        String whereClause;
        String[] whereArgs;
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        // Check that database is opened
        if (database != null && database.isOpen()) {
            whereClause = "StrokeId= ?";
            whereArgs = new String[]{String.valueOf(strokesId)};
            try {
                // Deletion is by StrokeId alone, but renumbering uses roundId and holeNo. The
                // caller must pass the hole the stroke belongs to, or the gap left in that hole
                // stays. Example: 1,2,3 minus 2 becomes 1,2.
                database.delete("RoundsStrokes", whereClause, whereArgs);
                // Update indexes
                updateStrokesIndex(roundId, holeNo, 0, null);
            } catch (SQLException e) {
                Log.e("DatabaseHandler", "Error while removing stroke: " + e);
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        // DB is not open
        else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }
    }


    // Renumbers strokeNos in DB and inserts the given stroke at strokeNo, if any
    private long updateStrokesIndex(long roundId, int holeNo, int strokeNo, StrokeItem stroke) {
        long rowId = 0;
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        // Check that database is opened
        if (database != null && database.isOpen()) {
            int loopCounter = 1;
            ContentValues values;
            String[] columns = {"*"};
            String selection = "RoundID=? AND HoleNo=?";
            String[] selectionArgs = {String.valueOf(roundId), String.valueOf(holeNo)};
            // Null StrokeNo rows go last so that loopCounter counts only real strokes.
            String orderBy = "case when StrokeNo is null then 1 else 0 end, StrokeNo";
            Cursor cursor = database.query("RoundsStrokes", columns, selection, selectionArgs, null, null, orderBy);
            while (cursor.moveToNext()) {
                // StrokeNo is not null
                if (!cursor.isNull(cursor.getColumnIndex("StrokeNo"))) {
                    // Insert new stroke at its position
                    if (stroke != null) {
                        // The new stroke takes slot strokeNo before the existing row at that slot
                        // is renumbered, so that row and every later one move up by one. Example:
                        // strokes 1,2,3 and strokeNo 2 give old 1→1, new row 2, old 2→3, old 3→4.
                        if (loopCounter == strokeNo) {
                            values = new ContentValues();
                            values.put("RoundID", roundId);
                            values.put("HoleNo", holeNo);
                            values.put("StrokeNo", strokeNo);
                            values.put("Time", mMyMath.getCurrentTimeFormat1());
                            values.put("Hd", stroke.getHandDeviceInt());
                            values.put("Lat", stroke.getLatitude());
                            values.put("Lon", stroke.getLongitude());
                            values.put("Accuracy", stroke.getAccuracy());
                            values.put("ClubId", stroke.getClubId());
                            values.put("Lie", stroke.getLieInt());
                            values.put("Pty", stroke.getPenaltyStatus());
                            values.put("ParamType", stroke.getParameterType());
                            try {
                                rowId = database.insertOrThrow("RoundsStrokes", null, values);
                            } catch (SQLiteException e) {
                                Log.e("DatabaseHandler", "Error while writing stroke to DB: " + e);
                            }
                            loopCounter++;
                        }
                    }
                    // Update strokeNo
                    String whereClause = "StrokeId= ?";
                    String[] whereArgs = {cursor.getString(cursor.getColumnIndex("StrokeId"))};
                    values = new ContentValues();
                    values.put("StrokeNo", loopCounter);
                    database.update("RoundsStrokes", values, whereClause, whereArgs);
                    loopCounter++;
                }
            }
            // Add stroke after all others
            if (stroke != null) {
                // This reached only when strokeNo is one past the last numbered stroke, which
                // appends it. With strokeNo below 1 or more than count+1 nothing is inserted and 0
                // is returned.
                if (loopCounter == strokeNo) {
                    values = new ContentValues();
                    values.put("RoundID", roundId);
                    values.put("HoleNo", holeNo);
                    values.put("StrokeNo", strokeNo);
                    values.put("Time", mMyMath.getCurrentTimeFormat1());
                    values.put("Hd", stroke.getHandDeviceInt());
                    values.put("Lat", stroke.getLatitude());
                    values.put("Lon", stroke.getLongitude());
                    values.put("Accuracy", stroke.getAccuracy());
                    values.put("ClubId", stroke.getClubId());
                    values.put("Lie", stroke.getLieInt());
                    values.put("Pty", stroke.getPenaltyStatus());
                    values.put("ParamType", stroke.getParameterType());
                    try {
                        rowId = database.insertOrThrow("RoundsStrokes", null, values);
                    } catch (SQLiteException e) {
                        Log.e("DatabaseHandler", "Error while writing stroke to DB: " + e);
                    }
                }
            }
            cursor.close();
            DatabaseManager.getInstance().closeDatabase();
        }
        // DB is not open
        else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }
        return rowId;
    }

    // method for getting strokeId, when adding new stroke rowID is got first
    private int getStrokeId(long rowId) {
        int strokeId = 0;
        String[] columns = {"StrokeId"};
        String selection = "ROWID = ?";
        String[] selectionArgs = {String.valueOf(rowId)};
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        // Check that database is opened
        if (database != null && database.isOpen()) {
            Cursor cursor = database.query("RoundsStrokes", columns, selection, selectionArgs, null, null, null);
            // If exists
            if (cursor.moveToFirst()) {
                strokeId = cursor.getInt(cursor.getColumnIndex("StrokeId"));
            }
            cursor.close();
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }
        return strokeId;
    }
}
