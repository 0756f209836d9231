package com.elvofen.caddieon.library;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.elvofen.caddieon.items.AutomaticHoleObject;
import com.elvofen.caddieon.items.ClubItem;
import com.elvofen.caddieon.items.CourseDataFwayObject;
import com.elvofen.caddieon.items.CourseDataHazardObject;
import com.elvofen.caddieon.items.CourseDataHoleForMapsItem;
import com.elvofen.caddieon.items.CourseDataTeeObject;
import com.elvofen.caddieon.items.GeoPointItem;
import com.elvofen.caddieon.items.TeeSpinnerItem;
import java.util.ArrayList;

/**
 * Each public method opens the database through DatabaseManager, checks that the handle is open,
 * and closes it on that path. The private helpers take an already open handle and leave it open
 * for the caller.
 */
public class DatabaseHandler extends SQLiteOpenHelper{

    /**
     * Method returns tee middle, green front, middle, back and flag location and the green
     * geopoints for one target hole
     *
     *
     * @return CourseDataHoleForMapsItem object containing all data related on one hole
     *
     */

    public CourseDataHoleForMapsItem getHoleDataForMaps(int courseId, int holeId){
        CourseDataHoleForMapsItem dataItem = new CourseDataHoleForMapsItem();

        // OPEN DATABASE
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if(db != null && db.isOpen()){
            // CALL DATA FROM THE PROPER TABLE FROM THE DATABASE FOR LOCATIONS
            String[] queryColumns = new String[] {"*"};
            String queryWhereClause = "CourseId= ? AND HoleId= ?";
            String[] queryWhereArguments = new String[] {String.valueOf(courseId), String.valueOf(holeId)};
            Cursor cursor = db.query("CourseHole", queryColumns, queryWhereClause,
                    queryWhereArguments, null, null, null);

            // Only the first matching row is read. If no row matches, the item keeps its default
            // locations and is still returned, not null.
            if (cursor.moveToFirst()){
                dataItem.setLocationTeeMiddle(cursor.getDouble(cursor.getColumnIndex("TeeMiddleLat")),
                        cursor.getDouble(cursor.getColumnIndex("TeeMiddleLon")));
                dataItem.setLocationGreenFront(cursor.getDouble(cursor.getColumnIndex("GreenFrontLat")),
                        cursor.getDouble(cursor.getColumnIndex("GreenFrontLon")));
                dataItem.setLocationGreenMiddle(cursor.getDouble(cursor.getColumnIndex("GreenMiddleLat")),
                        cursor.getDouble(cursor.getColumnIndex("GreenMiddleLon")));
                dataItem.setLocationGreenBack(cursor.getDouble(cursor.getColumnIndex("GreenBackLat")),
                        cursor.getDouble(cursor.getColumnIndex("GreenBackLon")));
                dataItem.setLocationGreenFlag(cursor.getDouble(cursor.getColumnIndex("FlagLat")),
                        cursor.getDouble(cursor.getColumnIndex("FlagLon")));
            }
            cursor.close();

            // CALL DATA FOR GREEN SURFACE
            dataItem.setGreenData(getGeoPointData(db, 3, holeId));

            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Error while connecting to DB");
        }

        return dataItem;
    }

    /**
     * Method returns a list of teeSpinnerItems for target course
     *
     *
     * @return ArrayList with TeeSpinnerItems for one course (or empty if no Tees are available
     * or course does not exist)
     *
     */

    public ArrayList<TeeSpinnerItem> getTeesList(int courseId){
        ArrayList<TeeSpinnerItem> teesList = new ArrayList<TeeSpinnerItem>();

        // SET QUERY DATA
        String[] queryColumns = new String[] {"*"};
        String queryWhereClause = "CourseId=?";
        String[] queryWhereArguments = new String[] {String.valueOf(courseId)};

        // OPEN DATABASE
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if(db != null && db.isOpen()){
            try {
                // GET DATA FROM THE DATABASE
                Cursor cursor = db.query("CourseHoleTees", queryColumns, queryWhereClause,
                        queryWhereArguments, null, null, null);
                while (cursor.moveToNext()){
                    // Each row becomes one spinner entry in query order, so a course with no tee
                    // rows yields an empty list. On SQLiteException the entries read so far are
                    // kept, the error is logged, and the database is still closed below.
                    teesList.add(new TeeSpinnerItem(cursor.getInt(cursor.getColumnIndex("TeeID")),
                            cursor.getString(cursor.getColumnIndex("TeeName"))));
                }
                cursor.close();
            } catch (SQLiteException e) {
                Log.e("DatabaseHandler", "Error while fetching data from DB: " + e);
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        return teesList;
    }

    /**
     * Method returns the tee area geopoints of each hole in the hole set, by hole number
     */
    public AutomaticHoleObject getCourseTeesList(int holeSetId){
        AutomaticHoleObject holesObject = new AutomaticHoleObject();

        // SET QUERY DATA
        String[] queryColumns;
        String queryWhereClause;
        String[] queryWhereArguments;
        String queryOrderBy;

        // OPEN DATABASE
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if(db != null && db.isOpen()){

            // CALL DATA FROM THE PROPER TABLE FROM THE DATABASE FOR HOLE LIST
            queryColumns = new String[] {"*"};
            queryWhereClause = "HoleSetId= ?";
            queryWhereArguments = new String[] {String.valueOf(holeSetId)};
            // Ordering by HoleNo makes each hole's entries get added in playing order.
            queryOrderBy = "HoleNo";
            try {
                // GET DATA FROM THE DATABASE
                Cursor cursor = db.query("CourseHoleSetsHoles", queryColumns, queryWhereClause,
                        queryWhereArguments,
                        null, null, queryOrderBy, null);
                while (cursor.moveToNext()){
                    int holeId = cursor.getInt(cursor.getColumnIndex("HoleId"));
                    int holeNo =  cursor.getInt(cursor.getColumnIndex("HoleNo"));
                    // Tees are stored under both the hole number and the hole id. Borders, by
                    // contrast, are stored under the hole id only.
                    holesObject.addTee(holeNo, holeId, getGeoPointData(db, 5, holeId));
                }
                cursor.close();
            } catch (SQLiteException e) {
                Log.e("DatabaseHandler", "Error while fetching data from DB: " + e);
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        return holesObject;

    }

    /**
     * get the border geopoints of each hole in the hole set
     *
     *
     * @return an AutomaticHoleObject with hole id -> border geopoints
     *
     */
    public AutomaticHoleObject getCourseBordersList(int holeSetId){
        AutomaticHoleObject holesObject = new AutomaticHoleObject();

        // SET QUERY DATA
        String[] queryColumns;
        String queryWhereClause;
        String[] queryWhereArguments;
        String queryOrderBy;

        // OPEN DATABASE
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if(db != null && db.isOpen()){

            // CALL DATA FROM THE PROPER TABLE FROM THE DATABASE FOR HOLE LIST
            queryColumns = new String[] {"*"};
            queryWhereClause = "HoleSetId= ?";
            queryWhereArguments = new String[] {String.valueOf(holeSetId)};
            queryOrderBy = "HoleNo";
            try {
                // GET DATA FROM THE DATABASE
                Cursor cursor = db.query("CourseHoleSetsHoles", queryColumns, queryWhereClause,
                        queryWhereArguments,
                        null, null, queryOrderBy, null);
                while (cursor.moveToNext()){
                    int holeId = cursor.getInt(cursor.getColumnIndex("HoleId"));
                    holesObject.addBorder(holeId, getGeoPointData(db, 2, holeId));
                }
                cursor.close();
            } catch (SQLiteException e) {
                Log.e("DatabaseHandler", "Error while fetching data from DB: " + e);
            }
            DatabaseManager.getInstance().closeDatabase();
        }

        return holesObject;
    }

    /**
     * Method returns the number of distinct tees of each hole in the hole set
     */

    public AutomaticHoleObject getCourseTeeNrbPerHole(int holeSetId){
        AutomaticHoleObject holesObject = new AutomaticHoleObject();

        // SET QUERY DATA
        String[] queryColumns;
        String queryWhereClause;
        String[] queryWhereArguments;
        String queryOrderBy;

        // OPEN DATABASE
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if(db != null && db.isOpen()){

            // CALL DATA FROM THE PROPER TABLE FROM THE DATABASE FOR HOLE LIST
            queryColumns = new String[] {"*"};
            queryWhereClause = "HoleSetId= ?";
            queryWhereArguments = new String[] {String.valueOf(holeSetId)};
            queryOrderBy = "HoleNo";
            try {
                // GET DATA FROM THE DATABASE
                Cursor cursor = db.query("CourseHoleSetsHoles", queryColumns, queryWhereClause,
                        queryWhereArguments,
                        null, null, queryOrderBy, null);
                while (cursor.moveToNext()){
                    int holeId = cursor.getInt(cursor.getColumnIndex("HoleId"));
                    int teeId;
                    int pastTeeId = 0;
                    int teeCount = 0;

                    // COUNT DISTINCT TEE IDS OF THE HOLE
                    queryWhereClause = "HoleId= ?";
                    queryWhereArguments = new String[] {String.valueOf(holeId)};
                    queryOrderBy = "TeeGeoID";
                    // This query runs once for each hole in the set, on the same open handle,
                    // before the outer cursor is closed.
                    Cursor cursor2 = db.query("CourseHoleTeesGeoData", queryColumns, queryWhereClause,
                            queryWhereArguments, null, null, queryOrderBy);
                    // Rows are ordered by TeeGeoID, so counting id changes gives the number of
                    // distinct tees. For ids 3,3,5,5,5,8 the count is 3. Because the count starts
                    // from id 0, rows with TeeGeoID 0 are not counted.
                    while (cursor2.moveToNext()){
                        teeId = cursor2.getInt(cursor2.getColumnIndex("TeeGeoID"));
                        if(teeId != pastTeeId){
                            pastTeeId = teeId;
                            teeCount++;
                        }
                    }
                    holesObject.addNbrOfTees(holeId, teeCount);
                    cursor2.close();
                }
                cursor.close();
            } catch (SQLiteException e) {
                Log.e("DatabaseHandler", "Error while fetching data from DB: " + e);
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        return holesObject;
    }



    /**
     * Method returns all hazards with their locations and geopoints for target course hole
     *
     *
     * @return ArrayList with CourseDataHazardObjects
     *
     */

    private ArrayList<CourseDataHazardObject> getHazards(SQLiteDatabase db, int courseId, int holeId){
        ArrayList<CourseDataHazardObject> hazardsArray = new ArrayList<CourseDataHazardObject>();
        // The caller owns db. This method neither opens nor closes it, and it returns an empty
        // list if the handle is missing or closed.
        if(db != null && db.isOpen()) {
            // SET QUERY DATA
            String[] queryColumns = new String[] {"*"};
            String queryWhereClause = "CourseId= ? AND HoleId= ?";
            String[] queryWhereArguments = new String[] {String.valueOf(courseId), String.valueOf(holeId)};

            // GET DATA FROM DATABASE
            Cursor cursor = db.query("CourseHazards", queryColumns, queryWhereClause,
                    queryWhereArguments, null, null, null);
            while (cursor.moveToNext()) {
                CourseDataHazardObject tempHazard = new CourseDataHazardObject();
                tempHazard.setId(cursor.getInt(cursor.getColumnIndex("HazardId")));
                tempHazard.setType(cursor.getInt(cursor.getColumnIndex("Type")));
                tempHazard.setSide(cursor.getInt(cursor.getColumnIndex("SideId")));
                tempHazard.setLocationFront(cursor.getDouble(cursor.getColumnIndex("FrontLat")),
                        cursor.getDouble(cursor.getColumnIndex("FrontLon")));
                tempHazard.setLocationMiddle(cursor.getDouble(cursor.getColumnIndex("MiddleLat")),
                        cursor.getDouble(cursor.getColumnIndex("MiddleLon")));
                tempHazard.setLocationBack(cursor.getDouble(cursor.getColumnIndex("BackLat")),
                        cursor.getDouble(cursor.getColumnIndex("BackLon")));
                // Outline and bounding box both come from CourseHazardsGeoData keyed by the hazard
                // id, through type codes 6 and 7. The hazard id must be set before these lookups.
                tempHazard.setGeoData(getGeoPointData(db, 6, tempHazard.getId()));
                tempHazard.setBBoxData(getGeoPointData(db, 7, tempHazard.getId()));
                hazardsArray.add(tempHazard);
            }
            cursor.close();
            return hazardsArray;
        }
        return hazardsArray;
    }

    private ArrayList<CourseDataTeeObject> getTees(SQLiteDatabase db, int holeId){
        ArrayList<CourseDataTeeObject> teesArray = new ArrayList<CourseDataTeeObject>();
        if(db != null && db.isOpen()) {

            // SET QUERY DATA
            String queryWhereClause = "HoleId= ?";
            String[] queryWhereArguments = new String[] {String.valueOf(holeId)};
            String[] queryColumns = new String[] {"*"};
            String queryOrderBy = "TeeGeoID, i";

            // GET DATA FROM DATABASE
            Cursor cursor = db.query("CourseHoleTeesGeoData", queryColumns, queryWhereClause,
                    queryWhereArguments,
                    null, null, queryOrderBy);
            int lastKnownTeeId = 0;
            int teeId;
            ArrayList<GeoPointItem> geopointsArray = new ArrayList<GeoPointItem>();
            while (cursor.moveToNext()) {
                // CHECK IF TEE ID HAS CHANGED
                teeId = cursor.getInt(cursor.getColumnIndex("TeeGeoID"));
                // Grouping relies on the ORDER BY "TeeGeoID, i": all rows of one tee arrive
                // together, so a change of id closes the previous tee. Without that order one tee
                // could be split into several objects. Since 0 is the starting value, rows whose
                // TeeGeoID is 0 are never emitted as a tee.
                if(teeId != lastKnownTeeId){
                    // TEE CHANGED, ADD OLD TEE GEOPOINTS TO TEES ARRAY
                    if(lastKnownTeeId != 0) {
                        teesArray.add(new CourseDataTeeObject(lastKnownTeeId, holeId, geopointsArray));
                    }
                    // SET NEW TEE ID AND A NEW EMPTY GEOPOINTS ARRAY
                    geopointsArray = new ArrayList<GeoPointItem>();
                    lastKnownTeeId = teeId;
                }

                // CREATE NEW GEOPOINT
                int index = cursor.getInt(cursor.getColumnIndex("i"));
                double lat = cursor.getDouble(cursor.getColumnIndex("Lat"));
                double lon = cursor.getDouble(cursor.getColumnIndex("Lon"));
                GeoPointItem object = new GeoPointItem(index, lat, lon);

                // ADD ITEM TO GEOPOINTS ARRAY
                geopointsArray.add(object);
                // WE HAVE REACHED THE LAST ITEM, ADD ALSO THE CURRENT TEE TO THE TEES ARRAY
                if(cursor.isLast() && lastKnownTeeId != 0){
                    teesArray.add(new CourseDataTeeObject(lastKnownTeeId, holeId, geopointsArray));
                }
            }
            cursor.close();
            return teesArray;
        }
        return teesArray;
    }

    // Method to get fairway data from database for maps
    private ArrayList<CourseDataFwayObject> getFairways(SQLiteDatabase db, int holeId){
        ArrayList<CourseDataFwayObject> fairwaysArray = new ArrayList<CourseDataFwayObject>();
        if(db != null && db.isOpen()) {
            // SET QUERY DATA
            String[] queryColumns = new String[] {"*"};
            String queryWhereClause = "HoleId= ?";
            String[] queryWhereArguments = new String[] {String.valueOf(holeId)};
            String queryOrderBy = "FairwayId, i";

            // GET DATA FROM DATABASE
            Cursor cursor = db.query("CourseHoleFairwayGeoData", queryColumns, queryWhereClause,
                    queryWhereArguments, null, null, queryOrderBy);
            // START LOOP
            int lastKnownFwayId = -1;
            CourseDataFwayObject tempFwayObject = null;
            while (cursor.moveToNext()) {
                // CHECK IF FAIRWAY ID HAS CHANGED
                if(lastKnownFwayId != cursor.getInt(cursor.getColumnIndex("FairwayId"))){
                    // FAIRWAY HAS CHANGED, ADD OLD FAIRWAY TO FAIRWAY ARRAY
                    if(lastKnownFwayId != -1 && tempFwayObject !=  null){
                        fairwaysArray.add(tempFwayObject);
                    }
                    // START A NEW FAIRWAY WITH THE NEW FAIRWAY ID
                    tempFwayObject = new CourseDataFwayObject();
                    lastKnownFwayId = cursor.getInt(cursor.getColumnIndex("FairwayId"));
                    tempFwayObject.setId(lastKnownFwayId);
                }

                // CREATE NEW GEOPOINT
                int index = cursor.getInt(cursor.getColumnIndex("i"));
                double lat = cursor.getDouble(cursor.getColumnIndex("Lat"));
                double lon = cursor.getDouble(cursor.getColumnIndex("Lon"));
                GeoPointItem tempGeopoint = new GeoPointItem(index, lat, lon);

                // ADD ITEM TO GEOPOINTS ARRAY
                tempFwayObject.addGeoPoint(tempGeopoint);
                // WE HAVE REACHED THE LAST ITEM, ADD ALSO THE CURRENT FAIRWAY TO THE FAIRWAY ARRAY
                if(cursor.isLast() && lastKnownFwayId != -1 && tempFwayObject !=  null){
                    fairwaysArray.add(tempFwayObject);
                }
            }
            cursor.close();
            return fairwaysArray;
        }
        return fairwaysArray;
    }


    public void updateClubTag(ClubItem clubItem){
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()){
            // SET SELECTION VALUES
            ContentValues values = new ContentValues();
            String whereClause = "PlayerClubID= ?";
            String[] whereArgs = new String[]{String.valueOf(clubItem.getPlayerClubId())};
            values.put("Vendor", clubItem.getVendor());
            // The item's model is stored in the OtherInfo column. Rows are matched only by
            // PlayerClubID.
            values.put("OtherInfo", clubItem.getModel());
            values.put("ClubType", clubItem.getType());
            values.put("TagUID", clubItem.getTagUid());
            db.update("PlayerClubs", values, whereClause, whereArgs);
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * Method returns the geopoints ordered by index for the given type and hole or hazard id
     */
    private ArrayList<GeoPointItem> getGeoPointData(SQLiteDatabase db, int type, int key){
        ArrayList<GeoPointItem> geoDataArray = new ArrayList<GeoPointItem>();
        if(db != null && db.isOpen()) {
            // SET VARIABLES
            String queryWhereClause;
            String[] queryWhereArguments;
            String[] queryColumns;
            String queryOrderBy;
            String tableName;
            // The type code picks the table and the key column. 2, 3 and 5 are keyed by hole id, 6
            // and 7 by hazard id, and both 6 and 7 read CourseHazardsGeoData with the same clause.
            // Any other code returns an empty list without querying.
            switch (type){
                case 1:
                    tableName = "CourseHoleFairwayGeoData";
                    queryWhereClause = "HoleId= ?";
                    break;
                case 2:
                    tableName = "CourseHoleBorder";
                    queryWhereClause = "HoleId= ?";
                    break;
                case 3:
                    tableName = "CourseHoleGreenGeoData";
                    queryWhereClause = "HoleId= ?";
                    break;
                case 5:
                    tableName = "CourseHoleTeeCHull";
                    queryWhereClause = "HoleId= ?";
                    break;
                case 6:
                    tableName = "CourseHazardsGeoData";
                    queryWhereClause = "HazardId= ?";
                    break;
                case 7:
                    tableName = "CourseHazardsGeoData";
                    queryWhereClause = "HazardId= ?";
                    break;
                default:
                    return geoDataArray;
            }

            queryWhereArguments = new String[] {String.valueOf(key)};
            queryColumns = new String[] {"*"};
            // Points are returned in ascending "i" order, so callers get them in stored sequence
            // whatever the table's row order.
            queryOrderBy = "i";

            // GET DATA FROM DATABASE
            Cursor cursor2 = db.query(tableName, queryColumns, queryWhereClause,
                    queryWhereArguments, null, null, queryOrderBy);
            while (cursor2.moveToNext()) {
                // CREATE NEW GEOPOINT
                int index = cursor2.getInt(cursor2.getColumnIndex("i"));
                double lat = cursor2.getDouble(cursor2.getColumnIndex("Lat"));
                double lon = cursor2.getDouble(cursor2.getColumnIndex("Lon"));
                GeoPointItem object = new GeoPointItem(index, lat, lon);
                // ADD ITEM TO GEOPOINTS ARRAY
                geoDataArray.add(object);
            }
            cursor2.close();
            return geoDataArray;
        }
        return geoDataArray;
    }

    public void removeCourse(int courseId){
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if(db != null && db.isOpen()) {

            // SET QUERY DATA
            String queryWhereClause = "CourseId= ?";
            String[] queryWhereArguments = new String[]{String.valueOf(courseId)};
            // DELETE SELECTED COURSE FROM DATABASE
            db.delete("CourseInfo", queryWhereClause, queryWhereArguments);
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    public boolean removeAllCourses(){
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if(db != null && db.isOpen()) {

            // DELETE ALL COURSES FROM DATABASE
            db.delete("CourseInfo", null, null);
            DatabaseManager.getInstance().closeDatabase();
        }
        // Returns true whether or not the database could be opened.
        return true;
    }

    public boolean checkIfCourseExists(int courseId){
        // Stays false both when the course is absent and when the database is unavailable.
        boolean courseExists = false;

        // OPEN DATABASE
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if(db != null && db.isOpen()){
            // SET QUERY VALUES
            String[] queryColumns = new String[] {"CourseId"};
            String queryWhereClause = "CourseId= ?";
            String[] queryWhereArguments = new String[] {String.valueOf(courseId)};

            // CALL COURSE ID FROM DB
            Cursor cursor = db.query("CourseInfo", queryColumns, queryWhereClause,
                    queryWhereArguments, null, null, null);
            if(cursor.moveToFirst() && cursor.getCount() != 0){
                courseExists = true;
            }
            cursor.close();
            DatabaseManager.getInstance().closeDatabase();
        }

        return courseExists;

    }

    public String checkCourseModifiedDate(int courseId){
        // An empty string is returned when the course is missing or the database could not be
        // opened, so callers cannot tell those cases apart from the value alone.
        String returnValue = "";
        // OPEN DATABASE
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if(db != null && db.isOpen()) {

            // SET QUERY VALUES
            String[] queryColumns = new String[]{"ModifiedDate"};
            String queryWhereClause = "CourseId= ?";
            String[] queryWhereArguments = new String[]{String.valueOf(courseId)};

            // CALL MODIFIED DATE FROM DB
            Cursor cursor = db.query("CourseInfo", queryColumns, queryWhereClause,
                    queryWhereArguments, null, null, null);
            if (cursor.moveToFirst()) {
                returnValue = cursor.getString(cursor.getColumnIndex("ModifiedDate"));
            }
            cursor.close();
            DatabaseManager.getInstance().closeDatabase();
        }
        return returnValue;
    }

    public void updateCourseModifiedDate(int courseId, String modifiedDate){
        // OPEN DATABASE
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) {
            // SET SELECTION VALUES
            String whereClause =  "CourseId=" + String.valueOf(courseId);
            String[] whereArgs = null;
            ContentValues values = new ContentValues();
            values.put("ModifiedDate", modifiedDate);
            db.update("CourseInfo", values, whereClause, whereArgs);

            DatabaseManager.getInstance().closeDatabase();
        }

    }


    public void clearAllModifiedDates(SQLiteDatabase db){
        boolean closeDB = false;

        // OPEN DATABASE IF NONE WAS GIVEN
        if(db == null) {
            db = DatabaseManager.getInstance().openDatabase();
            closeDB = true;
        }
        if (db != null && db.isOpen()) {
            // SET SELECTION VALUES
            String whereClause = null;
            String[] whereArgs = null;
            ContentValues values = new ContentValues();
            values.put("ModifiedDate", "0000-00-00T00:00:00.000+0000");
            // With a null where clause, every CourseInfo row gets the same constant ModifiedDate.
            db.update("CourseInfo", values, whereClause, whereArgs);

            if(closeDB){
                DatabaseManager.getInstance().closeDatabase();
            }
        }

    }

    public void printAllModifiedDates(SQLiteDatabase db){
        boolean closeDB = false;

        // OPEN DATABASE IF NONE WAS GIVEN
        if(db == null) {
            db = DatabaseManager.getInstance().openDatabase();
            closeDB = true;
        }
        if (db != null && db.isOpen()) {
            // SET QUERY VALUES
            String[] queryColumns = new String[] {"CourseId", "ModifiedDate"};
            String queryWhereClause = null;
            String[] queryWhereArguments = null;

            // CALL COURSE IDS AND MODIFIED DATES FROM DB
            Cursor cursor = db.query("CourseInfo", queryColumns, queryWhereClause,
                    queryWhereArguments, null, null, null);
            if(cursor != null){
                while(cursor.moveToNext()){
                }
                cursor.close();
            }

            if(closeDB){
                DatabaseManager.getInstance().closeDatabase();
            }
        }

    }

    public void updateRoundUploadStatus(int type, long roundId, boolean status){
        // SET SELECTION VALUES
        String whereClause = "RoundID= ?";
        String[] whereArgs = new String[]{String.valueOf(roundId)};
        ContentValues values = new ContentValues();
        int statusInt = 0;
        // The boolean is stored as 1 for true and 0 for false, the values checkRoundUploadStatus
        // reads back.
        if(status){
            statusInt = 1;
        }
        values.put("UploadStatus", statusInt);
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) {
            db.update("Rounds", values, whereClause, whereArgs);
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    public int checkRoundUploadStatus(long roundId){
        // -1 means no round with this id was found, or the database could not be opened. Otherwise
        // the stored UploadStatus is returned.
        int returnValue = -1;
        // OPEN DATABASE
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if(db != null && db.isOpen()) {

            // SET QUERY VALUES
            String[] queryColumns = new String[]{"UploadStatus"};
            String queryWhereClause = "RoundID=?";
            String[] queryWhereArguments = new String[]{String.valueOf(roundId)};

            // CALL DATA FROM THE DATABASE
            Cursor cursor = db.query("Rounds", queryColumns, queryWhereClause,
                    queryWhereArguments, null, null, null);
            if (cursor.moveToFirst()) {
                returnValue = cursor.getInt(cursor.getColumnIndex("UploadStatus"));
            }
            cursor.close();
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }
        return returnValue;
    }

    public void updateFavoriteStatus(int courseId, int status){

        // OPEN DATABASE
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if(db != null && db.isOpen()) {
            // SET COLUMNS AND VALUES
            ContentValues values = new ContentValues();
            String whereClause = "CourseId= ?";
            String[] whereArgs = new String[]{String.valueOf(courseId)};

            // CHECK FOR VALID VALUE, IF OK DO UPDATE INFO
            if(status >= 0 && status <=1){
                values.put("Favorite", status);
                db.update("CourseInfo", values, whereClause, whereArgs);
                DatabaseManager.getInstance().closeDatabase();
            } else {
                Log.e("DatabaseHandler", "Error in favorite value while updating database. Nothing was done");
            }
        } else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }
    }
}
