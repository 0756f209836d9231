package com.elvofen.caddieon.library;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;
import android.util.Log;
import com.elvofen.caddieon.items.ClubItem;
import com.elvofen.caddieon.items.FairwaysHitItem;
import com.elvofen.caddieon.items.GreenStatisticsItem;
import com.elvofen.caddieon.items.ScoreItem;
import com.elvofen.caddieon.items.ScorecardItem;
import com.elvofen.caddieon.settings.EditClubsFragmentActivity;
import java.util.ArrayList;

/**
 * Every query method opens the shared database through DatabaseManager and calls closeDatabase
 * once on the same path, even after an SQLiteException. Keep that pairing when adding methods.
 * Failures are only logged, and the caller gets the method's default value.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    private MyMath mMyMath;

    /**
     * An unknown tag yields getUnknownClub, read while the database is still open. If the database
     * is unavailable or the query fails, a default ClubItem comes back instead.
     */
    public ClubItem getClub(String tagUid){
        ClubItem tempClub = new ClubItem();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db!=null && db.isOpen()) {
            String[] columns = {"*"};
            String selection = "TagUID = ? COLLATE NOCASE";
            String[] selectionArgs = {String.valueOf(tagUid)};
            try {
                Cursor cursor = db.query("PlayerClubs", columns, selection, selectionArgs, null, null, null, null);
                if (cursor.moveToFirst()) {
                    tempClub = new ClubItem(cursor.getInt(cursor.getColumnIndex("ClubId")), cursor.getInt(cursor.getColumnIndex("PlayerClubID")), cursor.getString(cursor.getColumnIndex("ClubType")), cursor.getString(cursor.getColumnIndex("Vendor")), cursor.getString(cursor.getColumnIndex("OtherInfo")), cursor.getString(cursor.getColumnIndex("ClubName")), cursor.getInt(cursor.getColumnIndex("Loft")), cursor.getInt(cursor.getColumnIndex("SortOrder")), cursor.getInt(cursor.getColumnIndex("IsActive")), cursor.getString(cursor.getColumnIndex("TagUID")), cursor.getInt(cursor.getColumnIndex("TypeSO")));
                } else {
                    tempClub = getUnknownClub(db);
                }
                cursor.close();
            } catch (SQLiteException e) {
                Log.e("DatabaseHandler", "Error while fetching data from DB: " + e);
            }
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }
        return  tempClub;
    }

    /**
     * Looks up by ClubId without filtering on Remove. A missing or empty type becomes "Unknown".
     * If the database is unavailable or the query fails, the empty string is returned.
     */
    public String getClubType(int clubId) {
        String clubType = "";
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        if (db!= null && db.isOpen()) {
            String[] columns = {"ClubType"};
            String selection = "ClubId=?";
            String[] selectionArgs = {String.valueOf(clubId)};
            try {
                Cursor cursor = db.query("PlayerClubs", columns, selection, selectionArgs, null, null, null, null);

                if (cursor.moveToFirst()) {
                    clubType = cursor.getString(cursor.getColumnIndex("ClubType"));
                }

                // Also covers the no-row case, because clubType is still empty then.
                if (clubType.isEmpty() == true) {
                    clubType = "Unknown";
                }
                cursor.close();
            } catch (SQLiteException e) {
                Log.e("DatabaseHandler", "Error while fetching data from DB: " + e);
            }
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Error while connecting to DB");
        }
        return  clubType;
    }

    /**
     * Same defaults as the ClubId overload, but rows with Remove = 1 are excluded. Matching is
     * case-sensitive here, unlike getClub and getClubId.
     */
    public String getClubType(String tagUid) {
        String clubType = "";
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        if (db!= null && db.isOpen()) {
            String[] columns = {"ClubType"};
            String selection = "TagUID=? AND Remove!= ?";
            String[] selectionArgs = {tagUid,String.valueOf(1)};
            try {
                Cursor cursor = db.query("PlayerClubs", columns, selection, selectionArgs, null, null, null);

                if (cursor.moveToFirst()) {
                    clubType = cursor.getString(cursor.getColumnIndex("ClubType"));
                }
                if (clubType.isEmpty() == true) {
                    clubType = "Unknown";
                }
                cursor.close();
            } catch (SQLiteException e) {
                Log.e("DatabaseHandler", "Error while fetching data from DB: " + e);
            }
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Error while connecting to DB");
        }
        return  clubType;
    }

    /**
     * Returns -1 when the database is unavailable or the query failed, and 0 when no club carries
     * the tag. Callers can tell these apart.
     */
    public int getClubId(String tagUid) {
        int clubId=-1;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        if (db!= null && db.isOpen()) {
            String[] columns = {"ClubId"};
            String selection = "TagUID = ? COLLATE NOCASE";
            String[] selectionArgs = {tagUid};
            try {
                Cursor cursor = db.query("PlayerClubs", columns, selection, selectionArgs, null, null, null,null);
                if(cursor.moveToFirst()) {
                    clubId = cursor.getInt(cursor.getColumnIndex("ClubId"));
                } else {
                    clubId = 0;
                }
                cursor.close();
            } catch (SQLiteException e) {
                Log.e("DatabaseHandler", "Error while fetching data from DB: " + e);
            }
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Error while connecting to DB");
        }
        return  clubId;
    }

    /**
     * Returns 0 when there is no active, non-removed putter or no database. That is the same id
     * value getClubId uses for an unknown tag.
     */
    public int getNewestPutter() {
        int clubId=0;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        if (db!= null && db.isOpen()) {
            String[] columns = {"ClubId"};
            String selection = "ClubType= ? AND IsActive= ? AND Remove!= ?";
            String[] selectionArgs = {"Putter",String.valueOf(1), String.valueOf(1)};

            try {
                Cursor cursor = db.query("PlayerClubs", columns, selection, selectionArgs, null, null, null);
                // The last row is taken in the order the query returns rows. No ORDER BY is given,
                // so "newest" rests on SQLite's scan order.
                if(cursor.moveToLast()) {
                    clubId = cursor.getInt(cursor.getColumnIndex("ClubId"));
                } else {
                    clubId=0;
                }
                cursor.close();
            } catch (SQLiteException e) {
                Log.e("DatabaseHandler", "Error while fetching data from DB: " + e);
            }
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Error while connecting to DB");
        }
        return  clubId;
    }

    /**
     * Returns false both for a non-putter and for a database failure.
     */
    public boolean isPutter(int clubId) {
        boolean isPutter = false;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        if (db!= null && db.isOpen()) {
            String[] columns = {"ClubId"};
            String selection = "ClubType= ? AND IsActive= ? AND Remove!= ?";
            String[] selectionArgs = {"Putter",String.valueOf(1),String.valueOf(1)};
            try {
                Cursor cursor = db.query("PlayerClubs", columns, selection, selectionArgs, null, null, null);

                // The whole cursor is scanned. A match sets the flag, and later rows never clear
                // it.
                while (cursor.moveToNext()) {
                    if (clubId == cursor.getInt(cursor.getColumnIndex("ClubId"))) {
                        isPutter = true;
                    }
                }
                cursor.close();
            } catch (SQLiteException e) {
                Log.e("DatabaseHandler", "Error while fetching data from DB: " + e);
            }
            DatabaseManager.getInstance().closeDatabase();
        }
        else {
            Log.e("DatabaseHandler", "Error while connecting to DB");
        }
        return  isPutter;
    }

    /**
     * ClubType in the returned items is replaced by the localized text. Do not pass it back into
     * queries that compare against stored types.
     */
    public ArrayList<ClubItem> getAllActiveClubs(Context context, boolean desc) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        ArrayList<ClubItem> clubList = new ArrayList<>();

        if (db != null && db.isOpen()) {
            String[] columns = {"*"};
            // Requires Remove to equal 0 exactly. Other lookups only exclude Remove = 1.
            String selection = "IsActive=? AND Remove= ?";
            String[] selectionArgs = {String.valueOf(1),String.valueOf(0)};
            try {
                String orderBy;
                if (desc) {
                    orderBy = "SortOrder DESC";
                } else {
                    orderBy = "SortOrder";
                }
                Cursor cursor = db.query("PlayerClubs", columns, selection, selectionArgs, null, null, orderBy);
                while (cursor.moveToNext()) {
                    // Rows with ClubId 0 are skipped. The same applies in the inactive and by-type
                    // lists.
                    if (cursor.getInt(cursor.getColumnIndex("ClubId")) != 0) {
                        ClubItem tempClub = new ClubItem(cursor.getInt(cursor.getColumnIndex("ClubId")), cursor.getInt(cursor.getColumnIndex("PlayerClubID")), cursor.getString(cursor.getColumnIndex("ClubType")), cursor.getString(cursor.getColumnIndex("Vendor")), cursor.getString(cursor.getColumnIndex("OtherInfo")), cursor.getString(cursor.getColumnIndex("ClubName")), cursor.getInt(cursor.getColumnIndex("Loft")), cursor.getInt(cursor.getColumnIndex("SortOrder")), cursor.getInt(cursor.getColumnIndex("IsActive")), cursor.getString(cursor.getColumnIndex("TagUID")), cursor.getInt(cursor.getColumnIndex("TypeSO")));
                        String type = tempClub.getType();
                        String localizedType = EditClubsFragmentActivity.dbTypeToLocalizedType(context, type);
                        tempClub.setType(localizedType);
                        clubList.add(tempClub);
                    }
                }
                cursor.close();
            } catch (SQLiteException e) {
                Log.e("DatabaseHandler", "Error while fetching data from DB: " + e);
            }
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Error while connecting to DB");
        }
        return clubList;
    }

    /**
     * Only IsActive is filtered here, so rows with any Remove value are listed.
     */
    public ArrayList<ClubItem> getAllInactiveClubs(Context context, boolean desc) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        ArrayList<ClubItem> clubList = new ArrayList<>();

        if (db!= null && db.isOpen()) {
            String[] columns = {"*"};
            String selection = "IsActive=?";
            String[] selectionArgs = {String.valueOf(0)};
            try {
                String orderBy;
                if (desc) {
                    orderBy = "SortOrder DESC";
                } else {
                    orderBy = "SortOrder";
                }
                Cursor cursor = db.query("PlayerClubs", columns, selection, selectionArgs, null, null, orderBy);
                while (cursor.moveToNext()) {
                    if (cursor.getInt(cursor.getColumnIndex("ClubId")) != 0) {
                        ClubItem tempClub = new ClubItem(cursor.getInt(cursor.getColumnIndex("ClubId")), cursor.getInt(cursor.getColumnIndex("PlayerClubID")), cursor.getString(cursor.getColumnIndex("ClubType")), cursor.getString(cursor.getColumnIndex("Vendor")), cursor.getString(cursor.getColumnIndex("OtherInfo")), cursor.getString(cursor.getColumnIndex("ClubName")), cursor.getInt(cursor.getColumnIndex("Loft")), cursor.getInt(cursor.getColumnIndex("SortOrder")), cursor.getInt(cursor.getColumnIndex("IsActive")), cursor.getString(cursor.getColumnIndex("TagUID")), cursor.getInt(cursor.getColumnIndex("TypeSO")));
                        String type = tempClub.getType();
                        String localizedType = EditClubsFragmentActivity.dbTypeToLocalizedType(context, type);
                        tempClub.setType(localizedType);
                        clubList.add(tempClub);
                    }
                }
                cursor.close();
            } catch (SQLiteException e) {
                Log.e("DatabaseHandler", "Error while fetching data from DB: " + e);
            }
        DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Error while connecting to DB");
        }
        return clubList;
    }

    /**
     * Index 0 of the result is a placeholder marked setEmptyListItem(true), and real clubs start
     * at index 1. It is added only after the query succeeds, so failure gives an empty list. The
     * type argument is matched against the stored value, and types are not localized here.
     */
    public ArrayList<ClubItem> getAllClubsWithType(String type) {
        ArrayList<ClubItem> clubList = new ArrayList<>();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) {
            String[] columns = {"*"};
            String selection = "ClubType=? AND Remove!= ?";
            String[] selectionArgs = {type, String.valueOf(1)};
            try {
                Cursor cursor = db.query("PlayerClubs", columns, selection, selectionArgs, null, null, "SortOrder");
                ClubItem newClub = new ClubItem();
                newClub.setEmptyListItem(true);
                clubList.add(newClub);
                while (cursor.moveToNext()) {
                    int clubId = cursor.getInt(cursor.getColumnIndex("ClubId"));
                    if (clubId != 0) {
                        ClubItem tempClub = new ClubItem(clubId, cursor.getInt(cursor.getColumnIndex("PlayerClubID")), cursor.getString(cursor.getColumnIndex("ClubType")), cursor.getString(cursor.getColumnIndex("Vendor")), cursor.getString(cursor.getColumnIndex("OtherInfo")), cursor.getString(cursor.getColumnIndex("ClubName")), cursor.getInt(cursor.getColumnIndex("Loft")), cursor.getInt(cursor.getColumnIndex("SortOrder")), cursor.getInt(cursor.getColumnIndex("IsActive")), cursor.getString(cursor.getColumnIndex("TagUID")), cursor.getInt(cursor.getColumnIndex("TypeSO")));
                        clubList.add(tempClub);
                    }
                }
                cursor.close();
            } catch (SQLiteException e) {
                Log.e("DatabaseHandler", "Error while fetching data from DB: " + e);
            }
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Error while connecting to DB");
        }
        return clubList;
    }

    /**
     * Longest drive and fairway hits for one round. Per hole, the distance runs from the last
     * non-penalty Lie-1 stroke without Bpu to the next non-penalty stroke without Bpu on any other
     * lie. Later strokes on that hole are ignored.
     */
    public FairwaysHitItem getHitStatistics(long roundId){
        FairwaysHitItem tempFwayHitItem = new FairwaysHitItem();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        if (db != null && db.isOpen()) {
            String[] columns = {"*"};
            String selection = "RoundID=?";
            String[] selectionArgs = {String.valueOf(roundId)};
            try {
                // The hole-by-hole reset below depends on strokes arriving grouped by hole and in
                // stroke order.
                String OrderBy = "HoleNo, StrokeNo";
                Cursor cursor = db.query("RoundsStrokes", columns, selection, selectionArgs, null, null, OrderBy);
                int lastHoleNo = 0;
                Location tempFirstStrokeLocation = null;
                Location tempSecondStrokeLocation;
                boolean strokesFound = false;

                while (cursor.moveToNext()){
                    int currentHoleNo = cursor.getInt(cursor.getColumnIndex("HoleNo"));
                    // Start each hole with no first location and with the search open again.
                    if (currentHoleNo !=lastHoleNo) {
                        lastHoleNo = currentHoleNo;
                        tempFirstStrokeLocation=null;
                        strokesFound = false;
                    }
                    // Consecutive Lie-1 strokes overwrite the first location, so the last one
                    // before leaving that lie is used.
                    if (strokesFound == false && cursor.getInt(cursor.getColumnIndex("Pty")) == 0 && cursor.getInt(cursor.getColumnIndex("Lie"))== 1 && cursor.isNull(cursor.getColumnIndex("Bpu"))) {
                        tempFirstStrokeLocation = new Location("gps");
                        tempFirstStrokeLocation.setLatitude(cursor.getDouble(cursor.getColumnIndex("Lat")));
                        tempFirstStrokeLocation.setLongitude(cursor.getDouble(cursor.getColumnIndex("Lon")));
                        tempFirstStrokeLocation.setAccuracy(cursor.getFloat(cursor.getColumnIndex("Accuracy")));
                    } else if (strokesFound == false && cursor.getInt(cursor.getColumnIndex("Pty"))==0 && cursor.isNull(cursor.getColumnIndex("Bpu"))) {
                        tempSecondStrokeLocation = new Location("gps");
                        tempSecondStrokeLocation.setLatitude(cursor.getDouble(cursor.getColumnIndex("Lat")));
                        tempSecondStrokeLocation.setLongitude(cursor.getDouble(cursor.getColumnIndex("Lon")));
                        tempSecondStrokeLocation.setAccuracy(cursor.getFloat(cursor.getColumnIndex("Accuracy")));
                        // This closes the hole even when no Lie-1 stroke came first. That hole
                        // then adds nothing to either statistic.
                        strokesFound=true;
                        if(tempFirstStrokeLocation!=null && tempSecondStrokeLocation!=null) {
                            int driveDistance = mMyMath.calcDistance(tempFirstStrokeLocation, tempSecondStrokeLocation);

                            //Write data logic
                            if (driveDistance > tempFwayHitItem.getLongestDriveDistance()) {
                                tempFwayHitItem.setLongestDriveDistance(driveDistance);
                            }
                            // The lie checked is the second stroke's own lie, and a 2 there counts
                            // toward Hits2Fway.
                            if (cursor.getInt(cursor.getColumnIndex("Lie")) == 2) {
                                tempFwayHitItem.setHits2Fway(tempFwayHitItem.getHits2Fway() + 1);
                            }
                        }
                    }
                }
                cursor.close();
            } catch (SQLiteException e) {
                Log.e("DatabaseHandler", "Error while fetching data from DB: " + e);
            }
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Error while connecting to DB");
        }
        return tempFwayHitItem;
    }

    /**
     * Runs only for rounds whose status is not 0. Free users get green statistics without the
     * course. Their fairway figures are left at the defaults of a new FairwaysHitItem.
     */
    public boolean calculateStatistics(boolean paidVersion, /*Only full Version*/ int courseId, long roundId, int holeSetId, ArrayList<ScorecardItem> scorecardArray, ScoreItem scorecardEaglesEtc, int totalBogeyScore) {
        int roundStatus = checkRoundStatus(roundId);
        if (roundStatus != 0) {
            // Total strokes are updated before any statistics are read for this round.
            updateTotalStrokes(roundId);

            //Get all calculation needs
            GreenStatisticsItem greenStatistics;
            if (paidVersion) {
                greenStatistics = getGreenStatistics(roundId, courseId, getHoleSets(holeSetId));
            }
            else {
                greenStatistics = getGreenFreeStatistics(roundId,  getHoleSets(holeSetId));
            }

            FairwaysHitItem fwayHitStuff = new FairwaysHitItem();
            if (paidVersion) {
                fwayHitStuff = getHitStatistics(roundId);
            }

            // The statistics row is written even when the scorecard is null. Only the scorecard
            // write is skipped then.
            writeStatistics(roundId, totalBogeyScore, scorecardEaglesEtc, fwayHitStuff, greenStatistics);

            //Filling scorecard
            if (scorecardArray != null) {
                writeStatisticsScorecard(roundId, scorecardArray);
            } else {
                Log.e("DatabaseHandler", "Scorecard data was null! Couldn't write content to DB");
            }
        }
    return  false;
    }

    /**
     * Update-then-insert keyed on RoundID. The two steps are not in one transaction.
     */
    private boolean writeStatistics(long roundId, int totalBogeyScore, ScoreItem scorecardEaglesEtc, FairwaysHitItem fwayHitStatistics, GreenStatisticsItem greenStatistics) {
        boolean success = false;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db !=null && db.isOpen()) {
            String where = "RoundID= ?";
            String[] whereArgs = {String.valueOf(roundId)};
            ContentValues values = new ContentValues();

            // RoundID is part of the values so that the insert branch creates a row with the key.
            values.put("RoundID",roundId);
            values.put("StablefordPoints",totalBogeyScore);

            values.put("DEagles", scorecardEaglesEtc.getDoubleEagles());
            values.put("Eagles", scorecardEaglesEtc.getEagles());
            values.put("Birdie", scorecardEaglesEtc.getBirdies());
            values.put("Pars", scorecardEaglesEtc.getPars());
            values.put("Bogeys", scorecardEaglesEtc.getBogeys());
            values.put("DBogeys", scorecardEaglesEtc.getDoubleBogeys());
            values.put("TBogeyOrWorse", scorecardEaglesEtc.getWorse());

            values.put("LongestDrive", fwayHitStatistics.getLongestDriveDistance());

            values.put("TotalPutts", greenStatistics.getTotalPutts());
            values.put("Ppr0", greenStatistics.get0Putts());
            values.put("Ppr1", greenStatistics.get1Putts());
            values.put("Ppr2", greenStatistics.get2Putts());
            values.put("Ppr3", greenStatistics.get3Putts());
            values.put("Ppr4OrMore", greenStatistics.getOver3Putts());
            values.put("PprGIR0", greenStatistics.getGir0Putts());
            values.put("PprGIR1", greenStatistics.getGir1Putts());
            values.put("PprGIR2", greenStatistics.getGir2Putts());
            values.put("PprGIR3", greenStatistics.getGir3Putts());
            values.put("PprGIR4OrMore", greenStatistics.getGirOver3Putts());
            values.put("GIRs", greenStatistics.getGirTotal());
            values.put("ChipIn", greenStatistics.getChipIns());
            values.put("SandSaves", greenStatistics.getSandSaves());
            values.put("Scrambling", greenStatistics.getScramblings());

            values.put("FairwaysHit", fwayHitStatistics.getHits2Fway());

            try {
                // A count of 0 means no statistics row exists yet for this round, so one is
                // inserted.
                int rowsAffected = db.update("RoundsStatistics", values, where, whereArgs);
                if (rowsAffected <= 0) {
                    db.insert("RoundsStatistics", null, values);
                }
                success = true;
            } catch (SQLiteException e) {
                success = false;
                Log.e("DatabaseHandler", "Error while fetching data from DB: " + e);
            }
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Error while connecting to DB");
        }
        return success;
    }
}
