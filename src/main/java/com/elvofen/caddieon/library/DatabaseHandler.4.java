package com.elvofen.caddieon.library;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.util.SparseArray;
import com.elvofen.caddieon.items.CourseDataHoleObject;
import com.elvofen.caddieon.items.CourseInfoItem;
import com.elvofen.caddieon.items.CoursesListItem;
import com.elvofen.caddieon.items.FWaySetSpinnerItem;
import com.elvofen.caddieon.items.GeoPointItem;
import com.elvofen.caddieon.items.HoleSetHolesItem;
import com.elvofen.caddieon.items.HoleSetObject;
import com.elvofen.caddieon.items.RoundInfoDataItem;
import com.elvofen.caddieon.items.ScorecardStatisticsItem;
import java.util.ArrayList;

/**
 * Reads and writes course, hole and round data. Every public method opens through DatabaseManager
 * and must call closeDatabase exactly once on the same path, so the shared open count stays
 * balanced. When the database is unavailable, each method logs and returns its default value.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    private MyMath mMyMath;

    // geoDataType: 1 fairway, 2 border, 3 green, 4 tee, 5 tee convex hull, 6 hazard, 7 hazard bounding box
    private void addGeoPoints(SQLiteDatabase db, int geoDataType, int id, int idType, ArrayList<GeoPointItem> geoData) {

        if (db != null && db.isOpen()) {
            String tableName = "";
            String ID1 = "";

            switch (geoDataType) {
                case 1:
                    tableName = "CourseHoleFairwayGeoData";
                    ID1="HoleId";
                    break;
                case 2:
                    tableName = "CourseHoleBorder";
                    ID1="HoleId";
                    break;
                case 3:
                    tableName = "CourseHoleGreenGeoData";
                    ID1="HoleId";
                    break;
                case 4:
                    tableName = "CourseHoleTeesGeoData";
                    ID1="TeeGeoID";
                    break;
                case 5:
                    tableName = "CourseHoleTeeCHull";
                    ID1="HoleId";
                    break;
                case 6:
                    tableName = "CourseHazardsGeoData";
                    ID1="HazardId";
                    break;
                case 7:
                    tableName = "CourseHazardsBBox";
                    ID1="HazardId";
                    break;
                default:
                    return;
            }

            if (!tableName.isEmpty() && !ID1.isEmpty()) {
                try {
                    // All points of one shape go in one transaction, so a shape is stored whole or
                    // not at all. An empty list commits an empty transaction and writes nothing.
                    db.beginTransaction();
                    for (int i = 0; i < geoData.size(); i++) {
                        ContentValues values = new ContentValues();

                        // The "i" column keeps the point's position in the polygon, since rows in
                        // a table carry no order of their own.
                        values.put("i", geoData.get(i).getIndex());

                        // idType is only used by types 1 and 4, where the table needs a second
                        // key. Example: type 4 with id 7 and idType 12 writes TeeGeoID=7 and
                        // HoleId=12. Other types ignore idType.
                        if (geoDataType == 1) {
                            values.put("FairwayId", idType);
                        } else if (geoDataType == 4) {
                            values.put("HoleId", idType);
                        }

                        // Insert the remaining data to the correct table
                        values.put(ID1, id);
                        values.put("Lat", geoData.get(i).getLatitude());
                        values.put("Lon", geoData.get(i).getLongitude());
                        // insertOrThrow raises SQLException on a bad row. It leaves this method
                        // before setTransactionSuccessful, so the finally block ends the
                        // transaction unmarked and every point of this call is rolled back. No
                        // partial shape is ever stored.
                        db.insertOrThrow(tableName, null, values);
                        values.clear();
                    }
                    db.setTransactionSuccessful();

                } finally {
                    // endTransaction is only valid after beginTransaction succeeded, so the check
                    // keeps a failed begin from throwing a second error here.
                    if (db.inTransaction()) {
                        db.endTransaction();
                    }
                }
            }
        }
        else {
            Log.e("DatabaseHandler", "Error while connecting to DB");
        }
    }

    /**
     * Returns 0 when the database could not be opened, and -1 when SQLiteDatabase.insert fails.
     * Otherwise it returns the new row id, so callers can tell the two failures apart.
     */
    public long addStartedRound(int courseId, String courseName, int holeSetId, int teeId, boolean fullVersion) {
        long rowId = 0;

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) {
            // Add round data
            ContentValues values = new ContentValues();
            values.put("CourseId", courseId);
            values.put("Name", courseName);
            values.put("StartTime", mMyMath.getCurrentTimeFormat1());
            values.put("HoleSetId", holeSetId);
            values.put("TeeID", teeId);
            // A new round starts with RoundStatus 0.
            values.put("RoundStatus", 0);
            // The boolean is stored as 1 or 0, which is why getRoundFullVersionStatus tests for 1.
            values.put("FullVersion", fullVersion);
            // Inserting row
            rowId = db.insert("Rounds", null, values);

            DatabaseManager.getInstance().closeDatabase();
        }
        else {
            Log.e("DatabaseHandler", "Error while connecting to DB");
        }
        return rowId;
    }

    /**
     * This method fetches round infos from database.
     */
    public RoundInfoDataItem getRoundInfoData(long roundId) {
        RoundInfoDataItem roundData 	= new RoundInfoDataItem();

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) {
            // columns to return
            String[] columns = {"*"};
            // query condition
            String selection = "RoundID=?";
            String[] selectionArgs = {String.valueOf(roundId)};

            try {
                Cursor cursor = db.query("Rounds", columns, selection, selectionArgs, null, null, null);
                if (cursor.moveToFirst()) {
                    // Round info
                    if (!cursor.isNull(cursor.getColumnIndex("Comment"))) {
                        roundData.setComment(cursor.getString(cursor.getColumnIndex("Comment")));
                    }
                    if (!cursor.isNull(cursor.getColumnIndex("SharingFlag"))) {
                        roundData.setSharingFlag(cursor.getInt(cursor.getColumnIndex("SharingFlag")));
                    }
                }
                cursor.close();

            }	catch(SQLiteException e){
                Log.e("DatabaseHandler", "Error while fetching data from DB: " + e);
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        else {
            Log.e("DatabaseHandler", "Error while connecting to DB");
        }

        return roundData;
    }

    /**
     * This method returns whether the round was stored as a full version round.
     */
    public boolean getRoundFullVersionStatus(long roundId) {
        boolean status 				= false;

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) {
            // columns to return
            String[] columns = {"FullVersion"};
            // query condition
            String selection = "RoundID=?";
            String[] selectionArgs = {String.valueOf(roundId)};

            try {
                Cursor cursor = db.query("Rounds", columns, selection, selectionArgs, null, null, null);
                if (cursor.moveToFirst()) {
                    int dummy = cursor.getInt(cursor.getColumnIndex("FullVersion"));

                    if (dummy == 1) {
                        status = true;
                    }

                }
                else {
                    Log.e("DatabaseHandler", "No status found");
                }

                cursor.close();

            }	catch(SQLiteException e){
                Log.e("DatabaseHandler", "Error while fetching data from DB: " + e);
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        else {
            Log.e("DatabaseHandler", "Error while connecting to DB");
        }

        return status;
    }

    /**
     * This method returns the upload status of the round.
     */
    public boolean getRoundUploadStatus(long roundId) {
        boolean status 				= false;

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) {
            // columns to return
            String[] columns = {"UploadStatus"};
            // query condition
            String selection = "RoundID=?";
            String[] selectionArgs = {String.valueOf(roundId)};

            try {
                Cursor cursor = db.query("Rounds", columns, selection, selectionArgs, null, null, null);
                if (cursor.moveToFirst()) {
                    int dummy = cursor.getInt(cursor.getColumnIndex("UploadStatus"));

                    if (dummy == 1) {
                        status = true;
                    }

                }
                else {
                    Log.e("DatabaseHandler", "No status found");
                }

                cursor.close();

            }	catch(SQLiteException e){
                Log.e("DatabaseHandler", "Error while fetching data from DB: " + e);
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        else {
            Log.e("DatabaseHandler", "Error while connecting to DB");
        }
        return status;
    }

    /**
     * This method  returns the tee id (for the round data) of given round id.
     */
    public int getUserTeeId(long roundId) {
        int teeId 	= -1;

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) {
            // columns to return
            String[] columns = {"TeeID"};
            // query condition
            String selection = "RoundID=?";
            String[] selectionArgs = {String.valueOf(roundId)};

            try {
                Cursor cursor = db.query("Rounds", columns, selection, selectionArgs, null, null, null);
                if (cursor.moveToFirst()) {
                    teeId = cursor.getInt(cursor.getColumnIndex("TeeID"));
                }
                else {
                    Log.e("DatabaseHandler", "No teeId found");
                }

                cursor.close();

            }	catch(SQLiteException e){
                Log.e("DatabaseHandler", "Error while fetching data from DB: " + e);
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        else {
            Log.e("DatabaseHandler", "Error while connecting to DB");
        }

        return teeId;
    }

    /**
     * No try/catch here, so an SQLiteException from the query reaches the caller. When no row
     * matches, the item is returned with its defaults.
     */
    public CourseInfoItem getCourseInfo(int courseId) {
        CourseInfoItem courseData 	= new CourseInfoItem();

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) {
            // columns to return
            String[] columns = {"*"};
            // query condition
            String selection = "CourseId= ?";
            String[] selectionArgs = {String.valueOf(courseId)};

            Cursor cursor = db.query("CourseInfo", columns, selection, selectionArgs, null, null, null);
            if (cursor.moveToFirst()) {
                courseData.setId(cursor.getInt(cursor.getColumnIndex("CourseId")));
                courseData.setName(cursor.getString(cursor.getColumnIndex("Name")));
                courseData.setDescription(cursor.getString(cursor.getColumnIndex("Description")));
                courseData.setUrl(cursor.getString(cursor.getColumnIndex("Url")));
                courseData.setStreetAddress1(cursor.getString(cursor.getColumnIndex("StreetAddress")));
                courseData.setStreetAddress2(cursor.getString(cursor.getColumnIndex("StreetAddress2")));
                courseData.setZipCode(cursor.getString(cursor.getColumnIndex("ZipCode")));
                courseData.setCity(cursor.getString(cursor.getColumnIndex("City")));
                courseData.setCountry(cursor.getString(cursor.getColumnIndex("Country")));
                courseData.setPhone(cursor.getString(cursor.getColumnIndex("Phone")));
                courseData.setEmail(cursor.getString(cursor.getColumnIndex("Email")));
                courseData.setRating(cursor.getFloat(cursor.getColumnIndex("Rating")));
                courseData.setFavoriteInt(cursor.getInt(cursor.getColumnIndex("Favorite")));
                courseData.setOrigin(cursor.getInt(cursor.getColumnIndex("Origin")));
            }

            cursor.close();
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Unable to connect to the DB");
        }

        return courseData;
    }

    /**
     * This method returns the name of the course for the given id.
     */
    public String getCourseName(int courseId) {
        String name = "";

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) {
            // columns to return
            String[] columns = {"Name"};
            // query condition
            String selection = "CourseId= ?";
            String[] selectionArgs = {String.valueOf(courseId)};

            Cursor cursor = db.query("CourseInfo", columns, selection, selectionArgs, null, null, null);
            if (cursor.moveToFirst()) {
                name = cursor.getString(cursor.getColumnIndex("Name"));
            }

            cursor.close();
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Unable to connect to the DB");
        }

        return name;
    }

    /**
     * Lists every course sorted by CourseId. The list is empty when there are none or the database
     * is unavailable.
     */
    public ArrayList<CoursesListItem> getAllCourses() {
        ArrayList<CoursesListItem> coursesData	= new ArrayList<CoursesListItem>();

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) {
            // columns to return
            String[] columns = {"*"};							// * - all
            // query condition
            String selection = null;							// selection - clause for the WHERE part
            String[] selectionArgs = null; 						// selectionArgs - values for the WHERE part
            // order of sorted items
            String orderBy = "CourseId";						// orderBy - clause for the sort order

            Cursor cursor = db.query("CourseInfo", columns, selection, selectionArgs, null, null, orderBy);					// null - simply ignore the field
            while (cursor.moveToNext()) {
                coursesData.add(new CoursesListItem(cursor.getInt(cursor.getColumnIndex("CourseId")),cursor.getString(cursor.getColumnIndex("Name"))));
            }

            cursor.close();
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Unable to connect to the DB");
        }

        return coursesData;
    }

    /**
     * This method returns the origin status of the given course id, 0 if none is found.
     */
    public int getCourseOrigin(int courseId) {
        int origin 	= 0;

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) {
            // columns to return
            String[] columns = {"Origin"};
            // query condition
            String selection = "CourseId= ?";
            String[] selectionArgs = {String.valueOf(courseId)};

            Cursor cursor = db.query("CourseInfo", columns, selection, selectionArgs, null, null, null);
            if (cursor.moveToFirst()) {
                origin = cursor.getInt(cursor.getColumnIndex("Origin"));
            }

            cursor.close();
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Unable to connect to the DB");
        }

        return origin;
    }

    public ArrayList<CourseDataHoleObject> getAllHolesData(int courseId) {
        ArrayList<CourseDataHoleObject> holeData 	= new ArrayList<CourseDataHoleObject>();

        return holeData;
    }

    /**
     * Builds one spinner item per hole set of the course. If a query error happens partway, the
     * items read so far are still returned.
     */
    public ArrayList<FWaySetSpinnerItem> getGameSettingsHoleSets(int courseId) {
        ArrayList<FWaySetSpinnerItem> holeSets 	= new ArrayList<FWaySetSpinnerItem>();

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) {
            try {
                // columns to return
                String[] columns = {"*"};
                // query condition
                String selection = "CourseId= ?";
                String[] selectionArgs = {String.valueOf(courseId)};

                Cursor cursor = db.query("CourseHoleSets", columns, selection, selectionArgs, null, null, null);
                while (cursor.moveToNext()) {
                    holeSets.add(new FWaySetSpinnerItem(cursor.getInt(cursor.getColumnIndex("HoleSetId")), cursor.getString(cursor.getColumnIndex("HoleSetName"))));
                }
                cursor.close();
            } catch (SQLException e) {
                Log.e("DatabaseHandler", "Error while fetching holesets from DB: " + e);
            }
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Unable to connect to the DB");
        }

        return holeSets;
    }

    public HoleSetObject getHoleSets(int holeSetId) {
        HoleSetObject holeSets = new HoleSetObject();

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) {
            try {
                // HoleId is qualified with CourseHole because both CourseHole and
                // CourseHoleSetsHoles have it, and an unqualified name would be ambiguous. The
                // result column is still named HoleId, which the getColumnIndex lookup below
                // relies on.
                String query = "SELECT " + "CourseHole" + ".HoleId," + "HoleSetName," + "HoleNo," + "HoleHcp," + "Par" +
                        " FROM " + "CourseHoleSets" + " INNER JOIN " + "CourseHoleSetsHoles" +
                        " ON " + "CourseHoleSetsHoles" + ".HoleSetId=" + "CourseHoleSets" + ".HoleSetId" +
                        " INNER JOIN " + "CourseHole" + " ON " + "CourseHole" + ".HoleId=" + "CourseHoleSetsHoles" + ".HoleId" +
                        " WHERE " + "CourseHoleSets" + ".HoleSetId=" + String.valueOf(holeSetId) + " ORDER BY HoleNo";

                boolean onlyOnce 			= false;

                Cursor cursor = db.rawQuery(query, null);
                while (cursor.moveToNext()) {
                    // Every joined row repeats the set name, so id and name are taken from the
                    // first row only. With no rows, the returned object keeps its defaults and the
                    // id is not set.
                    if (onlyOnce == false) {
                        holeSets.setHoleSetId(holeSetId);
                        holeSets.setName(cursor.getString(cursor.getColumnIndex("HoleSetName")));
                        onlyOnce = true;
                    }

                    int holeId = cursor.getInt(cursor.getColumnIndex("HoleId"));
                    // fetch needed additional data for user location processing
                    ArrayList<GeoPointItem> teeCHull = getGeoPointData(db, 5, holeId);

                    HoleSetHolesItem holeSetHolesData = new HoleSetHolesItem(holeId,
                            cursor.getInt(cursor.getColumnIndex("HoleNo")),
                            cursor.getInt(cursor.getColumnIndex("HoleHcp")),
                            cursor.getInt(cursor.getColumnIndex("Par")), teeCHull);

                    holeSets.addHole(holeSetHolesData);		// array adds each hole to the holeset
                }
                cursor.close();

            } catch (SQLException e) {
                Log.e("DatabaseHandler", "Error while writing holesets to DB: " + e);
            }
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Unable to connect to the DB");
        }

        return holeSets;
    }

    /**
     * Both courseId and holeId must match. Geo data is only loaded when the hole row exists, so a
     * missing hole returns a bare object.
     */
    public CourseDataHoleObject getHoleData(int courseId, int holeId) {

        CourseDataHoleObject holeData = new CourseDataHoleObject();

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) {
            // columns to return
            String[] columns = {"*"};
            // query condition
            String selection = "CourseId= ? AND HoleId= ?";
            String[] selectionArgs = {String.valueOf(courseId), String.valueOf(holeId)};

            Cursor cursor = db.query("CourseHole", columns, selection, selectionArgs, null, null, null);
            if (cursor.moveToFirst()) {

                holeData.setId(cursor.getInt(cursor.getColumnIndex("HoleId")));
                holeData.setPar(cursor.getInt(cursor.getColumnIndex("Par")));
                holeData.setLength(cursor.getInt(cursor.getColumnIndex("Length")));
                holeData.setLocationTeeMiddle(cursor.getDouble(cursor.getColumnIndex("TeeMiddleLat")), cursor.getDouble(cursor.getColumnIndex("TeeMiddleLon")));
                holeData.setLocationGreenFront(cursor.getDouble(cursor.getColumnIndex("GreenFrontLat")), cursor.getDouble(cursor.getColumnIndex("GreenFrontLon")));
                holeData.setLocationGreenMid(cursor.getDouble(cursor.getColumnIndex("GreenMiddleLat")), cursor.getDouble(cursor.getColumnIndex("GreenMiddleLon")));
                holeData.setLocationGreenBack(cursor.getDouble(cursor.getColumnIndex("GreenBackLat")), cursor.getDouble(cursor.getColumnIndex("GreenBackLon")));
                holeData.setLocationGreenFlag(cursor.getDouble(cursor.getColumnIndex("FlagLat")), cursor.getDouble(cursor.getColumnIndex("FlagLon")));

                // fetch map geo data
                holeData.setFairways(getFairways(db, holeData.getId()));
                holeData.setBorderData(getGeoPointData(db, 2, holeData.getId()));
                holeData.setGreenData(getGeoPointData(db, 3, holeData.getId()));
                holeData.setTeeCHullData(getGeoPointData(db, 5, holeData.getId()));
                holeData.setTeesData(getTees(db, holeData.getId()));
                holeData.setHazardsData(getHazards(db, courseId, holeData.getId()));
            }

            cursor.close();
            DatabaseManager.getInstance().closeDatabase();
        }
        else {
            Log.e("DatabaseHandler", "Error while connecting to DB");
        }

        return holeData;
    }

    public SparseArray<ScorecardStatisticsItem> getTeeStatisticsData(int holeSetId) {
        // sparse arrays are designed to be used in place of hashmaps when possible
        SparseArray<ScorecardStatisticsItem> statisticsData	= new SparseArray<ScorecardStatisticsItem>();

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) {
            // columns to return
            String[] columns = {"*"};
            // query condition
            String selection = "HoleSetId= ?";
            String[] selectionArgs = {String.valueOf(holeSetId)};
            // order of sorted items
            String orderBy = "TeeID";

            Cursor cursor = db.query("CourseHoleTeesData", columns, selection, selectionArgs, null, null, orderBy);
            while (cursor.moveToNext()) {
                int teeId 				= cursor.getInt(cursor.getColumnIndex("TeeID"));

                // One item is kept per tee, and the male and female rows fill its halves. Example:
                // rows (3, gender 1), (3, gender 2), (5, gender 1) give two entries. Tee 3 has
                // both ratings, and tee 5 has only male values set.
                if (statisticsData.get(teeId) == null) {
                    statisticsData.append(teeId, new ScorecardStatisticsItem());
                }

                int gender = cursor.getInt(cursor.getColumnIndex("Gender"));
                // Gender values other than 1 and 2 are skipped, but the tee entry has already been
                // created, so it can exist with no ratings set.
                switch (gender) {
                    case 1:		// male
                        statisticsData.get(teeId).setMaleCr(cursor.getDouble(cursor.getColumnIndex("CR")));
                        statisticsData.get(teeId).setMaleSlope(cursor.getInt(cursor.getColumnIndex("Slope")));
                        break;
                    case 2:		// female
                        statisticsData.get(teeId).setFemaleCr(cursor.getDouble(cursor.getColumnIndex("CR")));
                        statisticsData.get(teeId).setFemaleSlope(cursor.getInt(cursor.getColumnIndex("Slope")));
                        break;
                }
            }
            cursor.close();
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Error while connecting to DB");
        }

        return statisticsData;
    }

}
