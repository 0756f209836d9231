package com.elvofen.caddieon.library;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;
import android.util.Log;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.elvofen.caddieon.items.HoleSetHolesItem;
import com.elvofen.caddieon.items.OldStrokeItem;
import com.elvofen.caddieon.items.StrokeItem;
import com.elvofen.caddieon.items.StrokeListItem;
import com.elvofen.caddieon.items.UserLocationItem;
import com.elvofen.caddieon.playcourse.CourseFragmentActivity;
import java.util.ArrayList;
import java.util.List;

/**
 * Every method takes the shared connection from DatabaseManager and hands it back with
 * closeDatabase on the same path. Keep that pairing when adding early returns.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    public boolean moveStrokes(Context mContext, long roundId, int courseId, int currentHoleNo, HoleSetHolesItem
            nextHoleTemp,
                               StrokeListItem BPUStroke, int option, Location holePinLocation) {
        // Gets all strokes from database
        boolean strokesMoved = false;
        // When the current hole has no strokes nothing moves and false is returned.
        ArrayList<StrokeItem> currentHoleStrokes = getStrokes(mContext, roundId, currentHoleNo, true);
        ArrayList<StrokeItem> tempWaitingStrokeArray = new ArrayList<>();
        if (!currentHoleStrokes.isEmpty()) {
            ArrayList<StrokeItem> nextHoleStrokes = getStrokes(mContext, roundId, nextHoleTemp.getHoleNo(), true);
            // The custom pin set for this round takes precedence over the course pin of the next
            // hole.
            Location tempLocation = getCustomPinLocation(roundId, nextHoleTemp.getHoleId());
            if (tempLocation == null) {
                tempLocation = getPinLocation(courseId, nextHoleTemp.getHoleId());

            }

            //Create new array with right strokes
            ArrayList<StrokeItem> nextHoleNewStrokesList = new ArrayList<>();
            // Any option other than 1 or 2 leaves the list empty, so no row changes, yet the
            // method still returns true once the database opens.
            switch (option) {
                case 1:
                    // Add selected stroke and all strokes after it to next hole
                    for (StrokeItem tempStrokeItem : currentHoleStrokes) {
                        // Moved strokes are placed ahead of those already on the next hole. BPU
                        // strokes at or after the selected one stay on the current hole.
                        if (tempStrokeItem.getStrokeNo() >= BPUStroke.getStrokeNo()
                                && !tempStrokeItem.getBpu()) {
                            nextHoleNewStrokesList.add(tempStrokeItem);
                        }
                    }
                    if (nextHoleStrokes != null) {
                        for (StrokeItem tempStrokeItem : nextHoleStrokes) {
                            if (tempStrokeItem.getBpu()) {
                                tempWaitingStrokeArray.add(tempStrokeItem);
                            } else {
                                nextHoleNewStrokesList.add(tempStrokeItem);
                            }
                        }
                    }
                    // BPU strokes already on the next hole are appended last so the renumbering
                    // below leaves them out.
                    for (StrokeItem tempStrokeItem : tempWaitingStrokeArray) {
                        nextHoleNewStrokesList.add(tempStrokeItem);
                    }
                    break;
                case 2:
                    // Add strokes before selected + selected
                    boolean pastLiapTee = false;
                    // In this option the next hole's own strokes come first and the moved strokes
                    // follow them.
                    if (nextHoleStrokes != null) {
                        for (StrokeItem tempStrokeItem : nextHoleStrokes) {
                            if (tempStrokeItem.getBpu()) {
                                tempWaitingStrokeArray.add(tempStrokeItem);
                            } else {
                                nextHoleNewStrokesList.add(tempStrokeItem);
                            }
                        }
                    }
                    // Strokes up to and including the selected one move. After it, strokes with
                    // penalty status 1 or 2 follow until the first other status, and pastLiapTee
                    // then stops the scan for good.
                    for (StrokeItem tempStrokeItem : currentHoleStrokes) {
                        if (tempStrokeItem.getStrokeNo() <= BPUStroke.getStrokeNo()) {
                            if (!tempStrokeItem.getBpu()) {
                                nextHoleNewStrokesList.add(tempStrokeItem);
                            }
                        } else if (!pastLiapTee) {
                            // Following strokes with penalty status 1 or 2 move along, stop at the first other one
                            switch (tempStrokeItem.getPenaltyStatus()) {
                                case 1:
                                case 2:
                                    nextHoleNewStrokesList.add(tempStrokeItem);
                                    break;
                                default:
                                    pastLiapTee = true;
                                    break;
                            }
                        }
                    }
                    for (StrokeItem tempStrokeItem : tempWaitingStrokeArray) {
                        nextHoleNewStrokesList.add(tempStrokeItem);
                    }
                    break;
            }

            // Open database
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

            if (db != null && db.isOpen()) {
                // Move all strokes to next hole
                db.beginTransaction();
                // Set before any update; only a thrown SQLiteException clears it again.
                strokesMoved = true;

                try {
                    for (int i = 0; i < nextHoleNewStrokesList.size(); i++) {
                        ContentValues cv = new ContentValues();
                        if (!nextHoleNewStrokesList.get(i).getBpu()) {
                            // Only non-BPU strokes are renumbered; BPU strokes keep their
                            // StrokeNo. The BPU strokes sit at the end of the list, so the others
                            // get 1..n without gaps. Example: two strokes move onto a hole that
                            // already has three. With option 1 the moved ones become 1 and 2 and
                            // the existing ones become 3, 4 and 5. With option 2 the existing ones
                            // stay 1 to 3 and the moved ones become 4 and 5.
                            cv.put("StrokeNo", i + 1); // Update stroke no to new hole
                        }
                        cv.put("HoleNo", nextHoleTemp.getHoleNo());

                        // This is exact double equality, so only strokes whose coordinates are
                        // identical to holePinLocation match. Those are moved onto the next hole's
                        // pin, custom pin first. When neither pin is known the stroke keeps its
                        // position.
                        if (tempLocation != null && nextHoleNewStrokesList.get(i).getLocation().getLatitude() == holePinLocation.getLatitude() &&
                                nextHoleNewStrokesList.get(i).getLocation().getLongitude() == holePinLocation.getLongitude()) {
                            //check if stroke is at pin position, if so, set stroke position to custom pin/pin
                            cv.put("Lat", tempLocation.getLatitude());
                            cv.put("Lon", tempLocation.getLongitude());
                            cv.put("Accuracy", tempLocation.getAccuracy());
                        }

                        String sDb1WhereStatement = "StrokeId= ?";
                        String[] sWhereArgs = {String.valueOf(nextHoleNewStrokesList.get(i).getStrokeId())};

                        try {
                            int rowsAffected = db.update("RoundsStrokes", cv, sDb1WhereStatement, sWhereArgs);
                            if (rowsAffected <= 0) {
                                Log.e("DatabaseHandler", "Unable to update StrokeId: " + nextHoleNewStrokesList.get(i).getStrokeId() +
                                        " - rowsAffected 0");
                            }
                        } catch (SQLiteException e) {
                            strokesMoved = false;
                            Log.e("DatabaseHandler", "Error while updating stroke data for strokeId: " +
                                    nextHoleNewStrokesList.get(i).getStrokeId() + ": " + e);
                        }

                    }
                    // This is reached even when one update threw, so every other update is still
                    // committed and only the return value reports the failure. An update that hits
                    // no row is only logged and does not change the result.
                    db.setTransactionSuccessful();
                } finally {
                    if (db.inTransaction()) {
                        db.endTransaction();
                    }
                }

                // Close database
                DatabaseManager.getInstance().closeDatabase();
            } else {
                Log.e("DatabaseHandler", "Error while connecting to DB");
            }
        } else {
            Log.e("DatabaseHandler", "MoveStrokes: Error while fetching current hole strokes");
        }
        return strokesMoved;
    }

    public boolean saveUserLocation(UserLocationItem loc) {
        boolean saved = false;

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) {
            ContentValues cv = new ContentValues();
            cv.put("RoundID", loc.getRoundId());
            cv.put("Lat", loc.getUserLatitude());
            cv.put("Lon", loc.getUserLongitude());
            cv.put("Accuracy", loc.getUserAccuracy());
            cv.put("TimeStamp", loc.getTime());
            cv.put("HoleID", loc.getHoleId());

            try {
                db.insert("UserLocations", null, cv);
                // saved only reflects that no SQLiteException escaped insert.
                saved = true;
            } catch (SQLiteException e) {
            }
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Could not connect to DB");
        }
        return saved;
    }

    /**
     * Returns the stored locations of every round. It returns an empty or partial list when the
     * query throws or the database cannot be opened.
     */
    public ArrayList<UserLocationItem> getAllLocationsForServer() {
        ArrayList<UserLocationItem> locationsArray = new ArrayList<>();

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) {
            String[] sColumnsToReturn = {"*"};

            try {
                Cursor mCursor = db.query("UserLocations", sColumnsToReturn, null, null, null,
                        null, null, null);
                while (mCursor.moveToNext()) {
                    long roundId = mCursor.getLong(mCursor.getColumnIndex("RoundID"));
                    int holeId = mCursor.getInt(mCursor.getColumnIndex("HoleID"));
                    String time = mCursor.getString(mCursor.getColumnIndex("TimeStamp"));
                    double lat = mCursor.getDouble(mCursor.getColumnIndex("Lat"));
                    double lon = mCursor.getDouble(mCursor.getColumnIndex("Lon"));
                    float acc = mCursor.getFloat(mCursor.getColumnIndex("Accuracy"));

                    UserLocationItem currentItem = new UserLocationItem(roundId, holeId, time, lat, lon, acc);
                    locationsArray.add(currentItem);
                }
                // Close cursor
                mCursor.close();
            } catch (SQLiteException e) {
                Log.e("DatabaseHandler", "Error while fetching data from DB: " + e);
            }

            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }

        return locationsArray;
    }

    /**
     * Same as getAllLocationsForServer, limited to one round.
     */
    public ArrayList<UserLocationItem> getLocationsForServerForRound(long roundID) {
        ArrayList<UserLocationItem> locationsArray = new ArrayList<>();

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) {
            String[] sColumnsToReturn = {"*"};
            String sDb1WhereStatement = "RoundID= ?";
            String[] sWhereArgs = {String.valueOf(roundID)};

            try {
                Cursor mCursor = db.query("UserLocations", sColumnsToReturn, sDb1WhereStatement, sWhereArgs,
                        null, null, null, null);
                while (mCursor.moveToNext()) {
                    long roundId = mCursor.getLong(mCursor.getColumnIndex("RoundID"));
                    int holeId = mCursor.getInt(mCursor.getColumnIndex("HoleID"));
                    String time = mCursor.getString(mCursor.getColumnIndex("TimeStamp"));
                    double lat = mCursor.getDouble(mCursor.getColumnIndex("Lat"));
                    double lon = mCursor.getDouble(mCursor.getColumnIndex("Lon"));
                    float acc = mCursor.getFloat(mCursor.getColumnIndex("Accuracy"));

                    UserLocationItem currentItem = new UserLocationItem(roundId, holeId, time, lat, lon, acc);
                    locationsArray.add(currentItem);
                }
                // Close cursor
                mCursor.close();
            } catch (SQLiteException e) {
                Log.e("DatabaseHandler", "Error while fetching data from DB: " + e);
            }

            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }

        return locationsArray;
    }

    public void emptyUserLocationsTable() {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) {
            try {
                // Clears the locations of every round; removeRoundFromUserLocationsTable deletes
                // only one round.
                db.delete("UserLocations", null, null);
            } catch (SQLiteException e) {
                Log.e("DatabaseHandler", "Error while fetching data from DB: " + e);
            }
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Error while connecting to DB");
        }
    }

    public void removeRoundFromUserLocationsTable(long roundID) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) {
            String sDb1WhereStatement = "RoundID= ?";
            String[] sWhereArgs = {String.valueOf(roundID)};

            try {
                db.delete("UserLocations", sDb1WhereStatement, sWhereArgs);
            } catch (SQLiteException e) {
                Log.e("DatabaseHandler", "Error while fetching data from DB: " + e);
            }
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Error while connecting to DB");
        }
    }

    public boolean removeOldStrokes() {
        boolean deleted = false;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) {
            try {
                // Deletes old strokes for all holes.
                db.delete("OldStrokes", null, null);
                deleted = true;
            } catch (SQLiteException e) {
                Log.e("DatabaseHandler", "Error while removing old strokes: " + e);
            }
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Error while connecting to DB");
        }
        return deleted;
    }

    public boolean addOldStrokes(List<OldStrokeItem> old) {
        // Starts true, so an empty list, or a database that cannot be opened, also returns true.
        boolean added = true;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) {
            try {
                db.beginTransaction();
                for (OldStrokeItem oldStroke : old) {
                    ContentValues values = new ContentValues();
                    values.put("HoleId", oldStroke.getHoleId());
                    values.put("StartLat", oldStroke.getStartLatitude());
                    values.put("StartLon", oldStroke.getStartLongitude());
                    values.put("EndLat", oldStroke.getEndLatitude());
                    values.put("EndLon", oldStroke.getEndLongitude());
                    values.put("ClubId", oldStroke.getClubId());
                    values.put("ClubType", oldStroke.getClubType());

                    try {
                        db.insert("OldStrokes", null, values);
                    } catch (SQLiteException e) {
                        added = false;
                    }
                }
                // Rows that inserted are committed even if another insert threw; added is then
                // false.
                db.setTransactionSuccessful();
            } finally {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
            }
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Error while connecting to DB");
        }
        return added;
    }

    /**
     * Single-row version of addOldStrokes, without a transaction. It returns false when the
     * database cannot be opened.
     */
    public boolean addOldStroke(OldStrokeItem oldstroke) {
        boolean added = false;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) {
            ContentValues values = new ContentValues();
            values.put("HoleId", oldstroke.getHoleId());
            values.put("StartLat", oldstroke.getStartLatitude());
            values.put("StartLon", oldstroke.getStartLongitude());
            values.put("EndLat", oldstroke.getEndLatitude());
            values.put("EndLon", oldstroke.getEndLongitude());
            values.put("ClubId", oldstroke.getClubId());
            values.put("ClubType", oldstroke.getClubType());
            try {
                db.insert("OldStrokes", null, values);
                added = true;
            } catch (SQLiteException e) {
            }
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Error while connecting to DB");
        }
        return added;
    }

    public ArrayList<OldStrokeItem> getOldStrokesV2(int holeID, Context mContext) {
        ArrayList<OldStrokeItem> oldStrokesArray = new ArrayList<>();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) {
            String[] sColumnsToReturn = {"*"};
            String sWhereStatement = "HoleId= ?";
            String[] sWhereArgs = {String.valueOf(holeID)};

            Cursor mCursor = db.query("OldStrokes", sColumnsToReturn, sWhereStatement, sWhereArgs, null, null, null);


            while (mCursor.moveToNext()) {


                // Coordinates are read as text and parsed, so a null or non-numeric value throws
                // here, outside any try block.
                double latitude = Double.parseDouble(mCursor.getString(mCursor.getColumnIndex("StartLat")));
                double longitude = Double.parseDouble(mCursor.getString(mCursor.getColumnIndex("StartLon")));
                LatLng source = new LatLng(latitude, longitude);
                // The green flag comes from the static hole data in CourseFragmentActivity, not
                // from holeID, so callers must pass the hole that is currently loaded there.
                LatLng destination = new LatLng(CourseFragmentActivity.DATA_HOLE.getLocationGreenFlagLat(), CourseFragmentActivity.DATA_HOLE.getLocationGreenFlagLon());

                // Convert the stored GPS start point to map coordinates
                CoordinateConverter Converter = new CoordinateConverter(mContext);
                Converter.from(CoordinateConverter.CoordType.GPS);
                Converter.coord(source);
                source = Converter.convert();
                Location LOCATON1 = new Location("");
                Location LOCATON2 = new Location("");
                LOCATON1.setLatitude(source.latitude);
                LOCATON1.setLongitude(source.longitude);

                LOCATON2.setLatitude(destination.latitude);
                LOCATON2.setLongitude(destination.longitude);


                float distance = LOCATON1.distanceTo(LOCATON2);

                String clubType = mCursor.getString(mCursor.getColumnIndex("ClubType"));
                // Keeps only strokes that start more than 30 metres from the green flag, since
                // distanceTo gives metres, and that carry a club type other than empty or
                // "unknown".
                if (distance > 30 && clubType != null && (!clubType.equalsIgnoreCase("unknown")) && !clubType.isEmpty()) {

                    int holeId = mCursor.getInt(mCursor.getColumnIndex("HoleId"));
                    double latitude1 = Double.parseDouble(mCursor.getString(mCursor.getColumnIndex("EndLat")));
                    double longitude1 = Double.parseDouble(mCursor.getString(mCursor.getColumnIndex("EndLon")));
                    int clubId = mCursor.getInt(mCursor.getColumnIndex("ClubId"));

                    OldStrokeItem oldstroke = new OldStrokeItem(holeId, latitude, longitude, latitude1, longitude1, clubId, clubType);
                    oldStrokesArray.add(oldstroke);
                }

            }

            mCursor.close();
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Error while connecting to DB");
        }
        return oldStrokesArray;
    }

    public ArrayList<String> getAllZeroServerRoundIDs() {
        ArrayList<String> roundsIDs = new ArrayList<>();

        // Open database
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) {
            String[] sColumnsToReturn = {"*"};

            Cursor mCursor = db.query("Rounds", sColumnsToReturn, null, null, null,
                    null, null);

            while (mCursor.moveToNext()) {
                if (mCursor.isNull(mCursor.getColumnIndex("ServerRoundID"))) {
                    // Entries have the form "RoundID:CourseId", for example "12:3". Rounds whose
                    // ServerRoundID is null or 0 are both included.
                    roundsIDs.add(mCursor.getInt(mCursor.getColumnIndex("RoundID"))
                            + ":" + mCursor.getInt(mCursor.getColumnIndex("CourseId")));
                } else {
                    if (mCursor.getInt(mCursor.getColumnIndex("ServerRoundID")) == 0) {
                        roundsIDs.add(mCursor.getInt(mCursor.getColumnIndex("RoundID"))
                                + ":" + mCursor.getInt(mCursor.getColumnIndex("CourseId")));
                    }
                }
            }

            // Close cursor
            mCursor.close();

            // Close database
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }

        return roundsIDs;
    }

    public int getUserLocationDbCount() {
        int rCount = 0;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) {

            String[] sColumnsToReturn = {"*"};

            // Counts by fetching every row. The result is 0 when the database is unavailable.
            Cursor sCursor = db.query("UserLocations", sColumnsToReturn, null, null, null, null, null);
            rCount = sCursor.getCount();
            sCursor.close();
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }
        return rCount;
    }
}
