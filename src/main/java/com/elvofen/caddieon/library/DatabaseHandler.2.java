package com.elvofen.caddieon.library;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHandler extends SQLiteOpenHelper {
    private SharedPreferencesHandler mSharedPrefsHandler;

    /**
     * Every create method below uses a plain CREATE TABLE, which throws if the table exists. That
     * is why each step drops a table before it recreates it, and why a step assumes the schema
     * left by the step before it.
     */
    private void update1to2(SQLiteDatabase db) {
        Log.d("DatabaseHandler", "DB - Upgrade - 1 to 2");
        if (db != null && db.isOpen()) {

            // Drop tables and create new ones
            dropTable(db, "PlayerClubSetClubs");
            dropTable(db, "PlayerClubSets");
            dropTable(db, "PlayerClubs");

            createTableUserClubs(db);

            // OtherPlayersScore is dropped before OtherPlayers. They are then recreated in the
            // reverse order.
            dropTable(db, "OtherPlayersScore");
            dropTable(db, "OtherPlayers");

            createTableOtherPlayers(db);
            createTableOtherPlayersScore(db);

            Log.d("DatabaseHandler", "DB - Upgrades complete - Clearing login info");
            // Reset the clubs modified date and clear the auth tokens
            mSharedPrefsHandler.updateClubsModifiedDate("0000-00-00T00:00:00.000+0000"); // Default modified date
            mSharedPrefsHandler.clearAuthTokens();

            Log.d("DatabaseHandler", "DB - Upgrade - 1 to 2 - Complete");
        } else Log.e("DatabaseHandler", "Error while connecting to DB");
    }

    private void update2to3(SQLiteDatabase db) {
        Log.d("DatabaseHandler", "DB - Upgrade - 2 to 3");
        if (db != null && db.isOpen()) {
            // Delete all rounds
            db.delete("Rounds", null, null);

            // Drop tables and create new ones
            dropTable(db, "OtherPlayersScore");
            dropTable(db, "OtherPlayers");

            createTableOtherPlayers(db);
            createTableOtherPlayersScore(db);

            Log.d("DatabaseHandler", "DB - Upgrade - 2 to 3 - Complete");
        } else Log.e("DatabaseHandler", "Error while connecting to DB");
    }

    private void update3to4(SQLiteDatabase db) {
        Log.d("DatabaseHandler", "DB - Upgrade - 3 to 4");
        if (db != null && db.isOpen()) {
            // Delete all rounds
            db.delete("RoundsPenaltys", null, null);
            db.delete("RoundsStrokes", null, null);
            db.delete("Rounds", null, null);

            // Drop tables and create new ones
            dropTable(db, "RoundsPenaltys");
            dropTable(db, "RoundsStrokes");
            dropTable(db, "Rounds");

            createTableUserRounds(db);
            createTableUserStrokes(db);

            // CourseHole and CourseHoleSets reference CourseInfo with ON DELETE CASCADE. So this
            // delete also clears their rows when foreign keys are on.
            db.delete("CourseInfo", null, null);
            // CourseHoleSetsHoles references CourseHole, so the child table is dropped first. On
            // the way back, the parent is created first.
            dropTable(db, "CourseHoleSetsHoles");
            dropTable(db, "CourseHole");

            createTableCourseHole(db);
            createTableCourseHoleSetHoles(db);

            Log.d("DatabaseHandler", "DB - Upgrade - 3 to 4 - Complete");
        } else Log.e("DatabaseHandler", "Error while connecting to DB");
    }

    private void update4to5(SQLiteDatabase db) {
        Log.d("DatabaseHandler", "DB - Upgrade - 4 to 5");
        if (db != null && db.isOpen()) {
            // Delete all rounds
            db.delete("Rounds", null, null);

            dropTable(db, "Rounds");
            dropTable(db, "OtherPlayersScore");

            createTableUserRounds(db);
            createTableUserRoundsPinLocations(db);

            createTableOtherPlayersScore(db);

            db.delete("CourseInfo", null, null);
            // The rows are cleared first, then the table is recreated with the PinModifiedDate and
            // Origin columns.
            dropTable(db, "CourseInfo");

            createTableCourseInfo(db);
            Log.d("DatabaseHandler", "DB - Upgrade - 4 to 5 - Complete");
        } else Log.e("DatabaseHandler", "Error while connecting to DB");
    }

    private void update5to6(SQLiteDatabase db) {
        Log.d("DatabaseHandler", "DB - Upgrade 5 to 6");
        if (db != null && db.isOpen()) {
            createTableUserRoundsStatistics(db);
            createTableUserRoundsScorecard(db);
            Log.d("DatabaseHandler", "DB - Upgrade - 5 to 6 - Complete");
        } else Log.e("DatabaseHandler", "Error while connecting to DB");
    }

    private void update6to7(SQLiteDatabase db) {
        Log.d("DatabaseHandler", "DB - Upgrade 6 to 7");
        if (db != null && db.isOpen()) {
            // Rounds keeps its schema here, and only its rows are cleared. RoundsStrokes is
            // rebuilt from scratch.
            db.delete("Rounds", null, null);
            dropTable(db, "RoundsStrokes");
            createTableUserStrokes(db);
            Log.d("DatabaseHandler", "DB - Upgrade - 6 to 7 - Complete");
        } else Log.e("DatabaseHandler", "Error while connecting to DB");
    }

    private void update7to8(SQLiteDatabase db) {
        Log.d("DatabaseHandler", "DB - Upgrade 7 to 8");
        if (db != null && db.isOpen()) {
            db.delete("Rounds", null, null);
            db.delete("CourseInfo", null, null);

            dropTable(db, "Rounds");
            // The table named here is rebuilt by createTableCourseHoleGeoData, whose table name is
            // CourseHoleFairwayGeoData.
            dropTable(db, "CourseHoleFairwayGeoData");

            createTableUserRounds(db);
            createTableCourseHoleGeoData(db);
            Log.d("DatabaseHandler", "DB - Upgrade - 7 to 8 - Complete");
        } else Log.e("DatabaseHandler", "Error while connecting to DB");
    }

    private void update8to9(SQLiteDatabase db) {
        Log.d("DatabaseHandler", "DB - Upgrade 8 to 9");
        // Only this step calls its create method without first checking db.
        createTableUserOldStrokes(db);
        Log.d("DatabaseHandler", "DB - Upgrade - 8 to 9 - Complete");
    }

    private void update9to10(SQLiteDatabase db) {
        Log.d("DatabaseHandler", "DB - Upgrade 9 to 10");
        if (db != null && db.isOpen()) {
            createTableUserLocations(db);
            Log.d("DatabaseHandler", "DB - Upgrade - 9 to 10 - Complete");
        } else Log.e("DatabaseHandler", "Error while connecting to DB");
    }

    private void update10to11(SQLiteDatabase db) {
        Log.d("DatabaseHandler", "DB - Upgrade 10 to 11");
        if (db != null && db.isOpen()) {
            db.delete("UserLocations", null, null);
            dropTable(db, "UserLocations");

            // The previous UserLocations rows are discarded. The V2 table starts empty.
            createTableUserLocationsV2(db);
            Log.d("DatabaseHandler", "DB - Upgrade - 10 to 11 - Complete");
        } else Log.e("DatabaseHandler", "Error while connecting to DB");
    }

    private void update11to12(SQLiteDatabase db) {
        Log.d("DatabaseHandler", "DB - Upgrade 11 to 12");
        if (db != null && db.isOpen()) {
            db.delete("OldStrokes", null, null);
            dropTable(db, "OldStrokes");

            // Old rows are deleted and the table is dropped, so nothing carries over into the V2
            // table.
            createTableUserOldStrokesV2(db);
            Log.d("DatabaseHandler", "DB - Upgrade - 11 to 12 - Complete");
        } else Log.e("DatabaseHandler", "Error while connecting to DB");
    }

    private void update12to13(SQLiteDatabase db) {
        Log.d("DatabaseHandler", "DB - Upgrade 12 to 13");
        if (db != null && db.isOpen()) {
            final String[] columns = new String[]{
                    "*"
            };
            try {
                // TypeSO must already exist in PlayerClubs. This step adds no column; it only
                // fills values. An empty table leaves the loop without any update.
                Cursor cursor = db.query("PlayerClubs", columns,
                        null, null,
                        null, null, null, null);
                int id;
                String typeString;
                int typeSO;
                // Fill in the club type sort order for every stored club
                while (cursor.moveToNext()) {
                    id = cursor.getInt(cursor.getColumnIndex("ClubId"));
                    typeString = cursor.getString(cursor.getColumnIndex("ClubType"));
                    typeSO = getClubTypeSortOrderFor(typeString);

                    ContentValues values = new ContentValues();
                    String where = "ClubId" + "= ?";
                    String[] whereArgs = new String[]{String.valueOf(id)};

                    values.put("TypeSO", typeSO);
                    // There is one update per row, keyed by ClubId, while the cursor over the same
                    // table is still open. If a SQLiteException stops the loop, the rows it has
                    // not reached keep their old TypeSO.
                    db.update("PlayerClubs", values, where, whereArgs);

                }
                cursor.close();
            } catch (SQLiteException e) {
                Log.e("DatabaseHandler", "Error while fetching data from DB: " + e);
            }
        } else Log.e("DatabaseHandler", "Couldn't connect to DB");
    }

    private void update13to14(SQLiteDatabase db) {
        Log.d("DatabaseHandler", "DB - Upgrade 13 to 14");
        if (db != null && db.isOpen()) {
            db.delete("CourseHoleTeesGeoData", null, null);
            dropTable(db, "CourseHoleTeesGeoData");

            createTableCourseTeesGeodata(db);
            // This runs after the tees geodata table has been rebuilt and before Origin is added
            // to CourseInfo.
            clearAllModifiedDates(db);
            // db is passed through, so the ALTER uses the upgrade's own connection.
            // DatabaseManager is neither opened nor closed here.
            updateScriptL1(db);
            Log.d("DatabaseHandler", "DB - Upgrade - 13 to 14 - Complete");
        } else Log.e("DatabaseHandler", "Error while connecting to DB");
    }


    private void update14to15(SQLiteDatabase db) {
        Log.d("DatabaseHandler", "DB - Upgrade 14 to 15");
        if (db != null && db.isOpen()) {
            createTablePinMarker(db);
            Log.d("DatabaseHandler", "DB - Upgrade - 14 to 15 - Complete");
        } else Log.e("DatabaseHandler", "Error while connecting to DB");
    }

    // Correct scripts:
    // Adds the Origin column to CourseInfo; opens its own connection when none is given
    private boolean updateScriptL1(SQLiteDatabase db) {
        boolean connectIsNull = false;
        boolean results = false;
        // With no connection given, one is borrowed from DatabaseManager. Only a connection
        // borrowed here is closed again, so a caller's db stays open.
        if (db == null) {
            db = DatabaseManager.getInstance().openDatabase();
            connectIsNull = true;
        }

        if (db != null && db.isOpen()) {
            try {
                // This runs on tables made by createTableCourseInfo too, and those already have
                // Origin. There the ALTER throws, the error is only logged, and the method returns
                // false. The 13 to 14 step ignores that result.
                db.execSQL("ALTER TABLE " + "CourseInfo" + " ADD COLUMN " + "Origin" + " INTEGER DEFAULT 0");
                results = true;
            } catch (SQLiteException e) {
                Log.e("DatabaseHandler", "DB Error: " + e);
            }
            if (connectIsNull) DatabaseManager.getInstance().closeDatabase();
        }
        return results;
    }

    // ================================================================================= //
    // Generics                                                                              //
    // ================================================================================= //
    // Generic methods

    public void testConnectDb() {
        // This only opens and closes a connection. A failure is logged and not reported to the
        // caller.
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) DatabaseManager.getInstance().closeDatabase();
        else Log.e("DatabaseHandler", "Error while connecting to DB");
    }

    public int getDbVersion() {
        // This must match the highest upgrade step, currently 14 to 15. Adding a step means
        // raising it to 16.
        return 15;
    }

    public void clearDatabase() {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) {
            clearDatabase(db);
            // PlayerClubs has just been emptied, so the unknown club row is added back. It goes in
            // on the same connection, before that connection is closed.
            createUnknownClub(db);
            DatabaseManager.getInstance().closeDatabase();
        } else Log.e("DatabaseHandler", "Error while connecting to DB");
    }

    /**
     * This works on the caller's connection and never closes it.
     */
    private void clearDatabase(SQLiteDatabase db) {
        if (db != null && db.isOpen()) {
            // Several tables declare ON DELETE CASCADE on Rounds or CourseInfo. They are emptied
            // along with them only when foreign keys are enabled on this connection. Otherwise
            // their rows stay behind.
            db.delete("Rounds", null, null);
            db.delete("PlayerClubs", null, null);
            db.delete("CourseInfo", null, null);
            db.delete("OldStrokes", null, null);
        } else Log.e("DatabaseHandler", "Error while connecting to DB");
    }

    public void exportDatabase() {
    }

    /**
     * IF EXISTS makes dropping an absent table a no-op. Any other SQL error is only logged, so the
     * upgrade step carries on with the next statement.
     */
    private void dropTable(SQLiteDatabase db, String table) {
        if (db != null && db.isOpen()) {
            try {
                db.execSQL("DROP TABLE IF EXISTS " + table);
            } catch (SQLiteException e) {
                Log.e("DatabaseHandler", "DB Error: " + e);
            }
        } else {
            Log.e("DatabaseHandler", "DB Error - DropTable: Unable to connect DB");
        }
    }

    // ================================================================================= //
    // Code for creating tables                                                              //
    // ================================================================================= //

    private void createTableCourseInfo(SQLiteDatabase db) {
        // The Origin default is written as the text '0'. With INTEGER affinity it is stored as the
        // number 0.
        String createTableStatement =
                "CREATE TABLE " + "CourseInfo" +
                        " ( " +
                        "CourseId" + " INTEGER PRIMARY KEY NOT NULL, " +
                        "Name" + " TEXT, " +
                        "Description" + " TEXT, " +
                        "Url" + " TEXT, " +
                        "StreetAddress" + " TEXT, " +
                        "StreetAddress2" + " TEXT, " +
                        "ZipCode" + " TEXT, " +
                        "City" + " TEXT, " +
                        "Country" + " TEXT, " +
                        "Phone" + " TEXT, " +
                        "Email" + " TEXT, " +
                        "Rating" + " REAL, " +
                        "Favorite" + " INTEGER, " +
                        "ModifiedDate" + " TEXT, " +
                        "PinModifiedDate" + " TEXT, " +
                        "Origin" + " INTEGER DEFAULT '" + "0" +
                        "' " +
                        ");";
        if (db != null && db.isOpen()) {
            // Unlike dropTable, an SQL error here is not caught. It propagates to the caller.
            db.execSQL(createTableStatement);
        } else Log.e("DatabaseHandler", "Error while connecting to DB");
    }

    private void createTableCourseHole(SQLiteDatabase db) {
        String createTableStatement =
                "CREATE TABLE " + "CourseHole" +
                        " ( " +
                        "HoleId" + " INTEGER PRIMARY KEY NOT NULL, " +
                        "CourseId" + " INTEGER NOT NULL " +
                        "REFERENCES " + "CourseInfo" + " ( " + "CourseId" + " ) " +
                        " ON DELETE CASCADE, " +
                        "Par" + " INTEGER, " +
                        "ParF" + " INTEGER, " +
                        "Length" + " INTEGER, " +
                        "FlagLat" + " REAL, " +
                        "FlagLon" + " REAL, " +
                        "GreenFrontLat" + " REAL, " +
                        "GreenFrontLon" + " REAL, " +
                        "GreenMiddleLat" + " REAL, " +
                        "GreenMiddleLon" + " REAL, " +
                        "GreenBackLat" + " REAL, " +
                        "GreenBackLon" + " REAL, " +
                        "TeeMiddleLat" + " REAL, " +
                        "TeeMiddleLon" + " REAL " +
                        ");";
        if (db != null && db.isOpen()) {
            db.execSQL(createTableStatement);
        } else Log.e("DatabaseHandler", "Error while connecting to DB");
    }

    private void createTableCourseHoleSets(SQLiteDatabase db) {
        String createTableStatement =
                "CREATE TABLE " + "CourseHoleSets" +
                        " ( " +
                        "HoleSetId" + " INTEGER PRIMARY KEY NOT NULL, " +
                        "HoleSetName" + " TEXT, " +
                        "CourseId" + " INTEGER NOT NULL " +
                        "REFERENCES " + "CourseInfo" + " ( " + "CourseId" + " ) " +
                        " ON DELETE CASCADE " +
                        ");";
        if (db != null && db.isOpen()) {
            db.execSQL(createTableStatement);
        } else Log.e("DatabaseHandler", "Error while connecting to DB");
    }

    private void createTableCourseHoleSetHoles(SQLiteDatabase db) {
        // There is no primary key. One row links a hole to a hole set, and HoleNo is NOT NULL for
        // every link. The same pair can be stored twice.
        String createTableStatement =
                "CREATE TABLE " + "CourseHoleSetsHoles" +
                        " ( " +
                        "HoleSetId" + " INTEGER NOT NULL " +
                        "REFERENCES " + "CourseHoleSets" + " ( " + "HoleSetId" + " ) " +
                        " ON DELETE CASCADE, " +
                        "HoleId" + " INTEGER NOT NULL " +
                        "REFERENCES " + "CourseHole" + " ( " + "HoleId" + " ) " +
                        " ON DELETE CASCADE, " +
                        "HoleNo" + " INTEGER NOT NULL, " +
                        "HoleHcp" + " INTEGER, " +
                        "HoleHcpF" + " INTEGER " +
                        ");";
        if (db != null && db.isOpen()) {
            db.execSQL(createTableStatement);
        } else Log.e("DatabaseHandler", "Error while connecting to DB");
    }

    private void createTableCourseHoleGeoData(SQLiteDatabase db) {
        // There is no primary key, so one HoleId can have many rows. ON UPDATE CASCADE keeps
        // HoleId in step if a CourseHole id changes.
        String createTableStatement =
                "CREATE TABLE " + "CourseHoleFairwayGeoData" +
                        " ( " +
                        "FairwayId" + " INTEGER NOT NULL, " +
                        "i" + " INTEGER NOT NULL, " +
                        "HoleId" + " INTEGER NOT NULL " +
                        "REFERENCES " + "CourseHole" + " ( " + "HoleId" + " ) " +
                        " ON DELETE CASCADE ON UPDATE CASCADE, " +
                        "Lat" + " REAL, " +
                        "Lon" + " REAL " +
                        ");";
        if (db != null && db.isOpen()) {
            db.execSQL(createTableStatement);
        } else Log.e("DatabaseHandler", "Error while connecting to DB");
    }

    private void createTableCourseHoleBorder(SQLiteDatabase db) {
        String createTableStatement =
                "CREATE TABLE " + "CourseHoleBorder" +
                        " ( " +
                        "i" + " INTEGER NOT NULL, " +
                        "HoleId" + " INTEGER NOT NULL " +
                        "REFERENCES " + "CourseHole" + " ( " + "HoleId" + " ) " +
                        " ON DELETE CASCADE ON UPDATE CASCADE, " +
                        "Lat" + " REAL, " +
                        "Lon" + " REAL " +
                        ");";
        if (db != null && db.isOpen()) {
            db.execSQL(createTableStatement);
        } else Log.e("DatabaseHandler", "Error while connecting to DB");
    }

    private void createTableCourseHoleGreenGeoData(SQLiteDatabase db) {
        String createTableStatement =
                "CREATE TABLE " + "CourseHoleGreenGeoData" +
                        " ( " +
                        "i" + " INTEGER NOT NULL, " +
                        "HoleId" + " INTEGER NOT NULL " +
                        "REFERENCES " + "CourseHole" + " ( " + "HoleId" + " ) " +
                        " ON DELETE CASCADE ON UPDATE CASCADE, " +
                        "Lat" + " REAL, " +
                        "Lon" + " REAL " +
                        ");";
        if (db != null && db.isOpen()) {
            db.execSQL(createTableStatement);
        } else Log.e("DatabaseHandler", "Error while connecting to DB");
    }

    private void createTableCourseTees(SQLiteDatabase db) {
        String createTableStatement =
                "CREATE TABLE " + "CourseHoleTees" +
                        " ( " +
                        "TeeID" + " INTEGER PRIMARY KEY NOT NULL, " +
                        "CourseId" + " INTEGER NOT NULL " +
                        "REFERENCES " + "CourseInfo" + " ( " + "CourseId" + " ) " +
                        " ON DELETE CASCADE ON UPDATE CASCADE, " +
                        "TeeName" + " TEXT " +
                        ");";
        if (db != null && db.isOpen()) {
            db.execSQL(createTableStatement);
        } else Log.e("DatabaseHandler", "Error while connecting to DB");
    }

    private void createTableCourseTeesData(SQLiteDatabase db) {
        // Each row ties a tee to a hole set. CR and Slope are required, while Gender may be NULL.
        String createTableStatement =
                "CREATE TABLE " + "CourseHoleTeesData" +
                        " ( " +
                        "TeeID" + " INTEGER NOT NULL " +
                        "REFERENCES " + "CourseHoleTees" + " ( " + "TeeID" + " ) " +
                        " ON DELETE CASCADE ON UPDATE CASCADE, " +
                        "HoleSetId" + " INTEGER NOT NULL " +
                        "REFERENCES " + "CourseHoleSets" + " ( " + "HoleSetId" + " ) " +
                        " ON DELETE CASCADE ON UPDATE CASCADE, " +
                        "CR" + " REAL NOT NULL, " +
                        "Slope" + " INTEGER NOT NULL, " +
                        "Gender" + " INTEGER " +
                        ");";
        if (db != null && db.isOpen()) {
            db.execSQL(createTableStatement);
        } else Log.e("DatabaseHandler", "Error while connecting to DB");
    }

    private void createTableCourseTeesGeodata(SQLiteDatabase db) {
        String createTableStatement =
                "CREATE TABLE " + "CourseHoleTeesGeoData" +
                        " ( " +
                        "i" + " INTEGER NOT NULL, " +
                        "TeeGeoID" + " INTEGER NOT NULL, " +
                        "HoleId" + " INTEGER NOT NULL " +
                        "REFERENCES " + "CourseHole" + " ( " + "HoleId" + " ) " +
                        " ON DELETE CASCADE ON UPDATE CASCADE, " +
                        "Lat" + " REAL, " +
                        "Lon" + " REAL " +
                        ");";
        if (db != null && db.isOpen()) {
            db.execSQL(createTableStatement);
        } else Log.e("DatabaseHandler", "Error while connecting to DB");
    }

    private void createTableCourseHoleTeeCHull(SQLiteDatabase db) {
        String createTableStatement =
                "CREATE TABLE " + "CourseHoleTeeCHull" +
                        " ( " +
                        "i" + " INTEGER NOT NULL, " +
                        "HoleId" + " INTEGER NOT NULL " +
                        "REFERENCES " + "CourseHole" + " ( " + "HoleId" + " ) " +
                        " ON DELETE CASCADE ON UPDATE CASCADE, " +
                        "Lat" + " REAL, " +
                        "Lon" + " REAL " +
                        ");";
        if (db != null && db.isOpen()) {
            db.execSQL(createTableStatement);
        } else Log.e("DatabaseHandler", "Error while connecting to DB");
    }

    private void createTableCourseHazards(SQLiteDatabase db) {
        // A hazard hangs off both its course and its hole. Deleting either one removes it when
        // foreign keys are on.
        String createTableStatement =
                "CREATE TABLE " + "CourseHazards" +
                        " ( " +
                        "HazardId" + " INTEGER PRIMARY KEY NOT NULL, " +
                        "CourseId" + " INTEGER NOT NULL " +
                        "REFERENCES " + "CourseInfo" + " ( " + "CourseId" + " ) " +
                        " ON DELETE CASCADE ON UPDATE CASCADE, " +
                        "HoleId" + " INTEGER NOT NULL " +
                        "REFERENCES " + "CourseHole" + " ( " + "HoleId" + " ) " +
                        " ON DELETE CASCADE ON UPDATE CASCADE, " +
                        "Type" + " INTEGER, " +
                        "SideId" + " INTEGER, " +
                        "FrontLat" + " REAL, " +
                        "FrontLon" + " REAL, " +
                        "MiddleLat" + " REAL, " +
                        "MiddleLon" + " REAL, " +
                        "BackLat" + " REAL, " +
                        "BackLon" + " REAL " +
                        ");";
        if (db != null && db.isOpen()) {
            db.execSQL(createTableStatement);
        } else Log.e("DatabaseHandler", "Error while connecting to DB");
    }

    private void createTableCourseHazardsGeodata(SQLiteDatabase db) {
        String createTableStatement =
                "CREATE TABLE " + "CourseHazardsGeoData" +
                        " ( " +
                        "i" + " INTEGER NOT NULL, " +
                        "HazardId" + " INTEGER NOT NULL " +
                        "REFERENCES " + "CourseHazards" + " ( " + "HazardId" + " ) " +
                        " ON DELETE CASCADE ON UPDATE CASCADE, " +
                        "Lat" + " REAL, " +
                        "Lon" + " REAL " +
                        ");";
        if (db != null && db.isOpen()) {
            db.execSQL(createTableStatement);
        } else Log.e("DatabaseHandler", "Error while connecting to DB");
    }

    private void createTableCourseHazardsBBox(SQLiteDatabase db) {
        String createTableStatement =
                "CREATE TABLE " + "CourseHazardsBBox" +
                        " ( " +
                        "i" + " INTEGER NOT NULL, " +
                        "HazardId" + " INTEGER NOT NULL " +
                        "REFERENCES " + "CourseHazards" + " ( " + "HazardId" + " ) " +
                        " ON DELETE CASCADE ON UPDATE CASCADE, " +
                        "Lat" + " REAL, " +
                        "Lon" + " REAL " +
                        ");";
        if (db != null && db.isOpen()) {
            db.execSQL(createTableStatement);
        } else Log.e("DatabaseHandler", "Error while connecting to DB");
    }

    private void createTableUserRounds(SQLiteDatabase db) {
        // AUTOINCREMENT means SQLite never reuses a RoundID, even after all rounds are deleted by
        // an upgrade step. CourseId, HoleSetId and TeeID are plain integers with no REFERENCES, so
        // deleting a course does not remove its rounds.
        String createTableStatement = "CREATE TABLE " + "Rounds" +
                " ( " +
                "RoundID" + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "CourseId" + " INTEGER NOT NULL, " +
                "Name" + " TEXT, " +
                "HoleSetId" + " INTEGER NOT NULL, " +
                "TeeID" + " INTEGER NOT NULL, " +
                "ServerRoundID" + " INTEGER, " +
                "StartTime" + " TEXT NOT NULL, " +
                "EndTime" + " TEXT, " +
                "RoundStatus" + " INTEGER DEFAULT '" +
                "0" + "' NOT NULL, " +
                "UploadStatus" + " INTEGER DEFAULT '" + "0" + "' NOT NULL, " +
                "StrokesCount" + " INTEGER DEFAULT '0', " +
                "Comment" + " TEXT, " +
                "SharingFlag" + " INTEGER NOT NULL DEFAULT '1', " +
                "FullVersion" + " INTEGER NOT NULL DEFAULT '0' " +
                ");";
        if (db != null && db.isOpen()) {
            db.execSQL(createTableStatement);
        } else Log.e("DatabaseHandler", "Error while connecting to DB");
    }

    private void createTableUserRoundsStatistics(SQLiteDatabase db) {
        // There is no primary key. Nothing here stops several statistics rows for one RoundID, and
        // all of them go when that round is deleted with foreign keys on.
        String createTableStatement = "CREATE TABLE " + "RoundsStatistics" +
                " ( " +
                "RoundID" + " INTEGER NOT NULL REFERENCES " + "Rounds" + " ( " + "RoundID" +
                " )  ON DELETE CASCADE ON UPDATE CASCADE, " +
                "StablefordPoints" + " INTEGER, " +
                "DEagles" + " INTEGER, " +
                "Eagles" + " INTEGER, " +
                "Birdie" + " INTEGER, " +
                "Pars" + " INTEGER, " +
                "Bogeys" + " INTEGER, " +
                "DBogeys" + " INTEGER, " +
                "TBogeyOrWorse" + " INTEGER, " +    // Triple or worse
                "TotalPutts" + " INTEGER, " +
                "Ppr0" + " INTEGER, " +
                "Ppr1" + " INTEGER, " +
                "Ppr2" + " INTEGER, " +
                "Ppr3" + " INTEGER, " +
                "Ppr4OrMore" + " INTEGER, " +
                "PprGIR0" + " INTEGER, " +
                "PprGIR1" + " INTEGER, " +
                "PprGIR2" + " INTEGER, " +
                "PprGIR3" + " INTEGER, " +
                "PprGIR4OrMore" + " INTEGER, " +
                "LongestDrive" + " INTEGER, " +
                "GIRs" + " INTEGER, " +
                "ChipUpAndDown" + " INTEGER, " +
                "ChipIn" + " INTEGER, " +
                "SandSaves" + " INTEGER, " +      // Sand saves
                "Scrambling" + " INTEGER, " +
                "FairwaysHit" + " INTEGER, " +
                "FwayHitLeft" + " INTEGER, " +
                "FwayHitRight" + " INTEGER " +
                ");";
        if (db != null && db.isOpen()) {
            db.execSQL(createTableStatement);
        } else Log.e("DatabaseHandler", "Error while connecting to DB");
    }

}
