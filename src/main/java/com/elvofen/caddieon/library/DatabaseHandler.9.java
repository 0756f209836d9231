package com.elvofen.caddieon.library;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import com.elvofen.caddieon.R;
import com.elvofen.caddieon.items.ClubItem;
import com.elvofen.caddieon.items.DbReturnAddClubsObject;
import java.util.ArrayList;
import java.util.List;

/**
 * Every public method here opens the database through DatabaseManager and closes it the same way
 * on the path where it opened; each open must stay paired with one close. Methods that take a
 * SQLiteDatabase use the caller's connection and leave it open.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
    private SharedPreferencesHandler mSharedPrefsHandler;
    private MyMath mMyMath;

    /**
     * Fetches PinMarker tag-id from DB
     *
     * @return PinMarker tag-id
     */
    public String getPinMarkerId() {
        // Returns an empty string when the row is missing, the query fails or the database cannot
        // be opened.
        String pinMarkerId = "";
        int id = 1;
        // Each openDatabase call must be matched by closeDatabase below, including after a caught
        // query error.
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) {
            Cursor cursor = null;
            String[] columns = new String[]{"*"};
            // Only the first row of PlayerPinMarker (ROWID 1) is ever read.
            String selection = "ROWID = ?";
            String[] selectionArgs = new String[]{String.valueOf(id)};

            try {
                cursor = db.query(
                        "PlayerPinMarker",
                        columns,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        null,
                        null
                );

                if (cursor.moveToFirst()) {
                    pinMarkerId = cursor.getString(cursor.getColumnIndex("TagUID"));
                } else {
                    Log.e("DatabaseHandler", "Couldn't found pin marker tag");
                }

                cursor.close();
            } catch (SQLiteException e) {
                Log.e("DatabaseHandler", "Error while fetching data from DB: " + e);
            }


            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Error while connecting to DB");
        }

        return pinMarkerId;
    }

    /**
     * Updates player club id of club in DB after successful syncing.
     *
     * @param clubId        Club id that needs to be updated.
     * @param playerClubId  Matching PlayerClubID number from server.
     * @param sortOrderNo   SortOrder no from server
     * @return              If the the update was successful.
     */
    public boolean updatePlayerClubId(int clubId, int playerClubId, int sortOrderNo) {
        boolean success = true;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) {

            ContentValues values = new ContentValues();
            // Called after a club has synced; the server's id and sort order replace the local
            // ones.
            values.put("PlayerClubID", playerClubId);
            values.put("SortOrder", sortOrderNo);

            try {
                String WHERECLAUSE = "ClubId= ?";
                String[] WHEREArgs = new String[]{String.valueOf(clubId)};

                db.update(
                        "PlayerClubs",
                        values,
                        WHERECLAUSE,
                        WHEREArgs
                );
            }catch (SQLiteException e) {
                // Only an exception counts as failure; an update that matched no row still returns
                // true.
                success = false;
            }

            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Error while connectin to DB");
            success = false;
        }

        return success;

    }

    /**
     * Update club IsActive status.
     * @param clubId    ClubId of the club that needs to be updated.
     * @param status    Status boolean of the club.
     * @return          if the update was successful.
     */
    public boolean updateClubActiveStatus(int clubId, boolean status) {
        boolean success = true;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) {

            ContentValues values = new ContentValues();
            // IsActive is stored as 1 or 0, not as a boolean.
            if (status) {
                values.put("IsActive", 1);
                // Activating moves the club to the end of the order: if the highest SortOrder is
                // 7, the club gets 8, even if it already held 7 itself. Deactivating leaves
                // SortOrder and Remove unchanged.
                values.put("SortOrder", getLastClubSortOrderNo(db) + 1);
                values.put("Remove", 0);
            } else {
                values.put("IsActive", 0);
            }

            try {
                String WHERECLAUSE = "ClubId= ?";
                String[] WHEREArgs = new String[]{String.valueOf(clubId)};

                db.update(
                        "PlayerClubs",
                        values,
                        WHERECLAUSE,
                        WHEREArgs
                );
                // Stamped whenever the update does not throw, even if no row had this ClubId.
                mSharedPrefsHandler.updateClubsModifiedDate(mMyMath.getCurrentTimeFormat2());
            }catch (SQLiteException e) {
                success = false;
            }

            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Error while connectin to DB");
            success = false;
        }

        return success;
    }

    /**
     * Get the last club Sort Order Number.
     * @return  Sort Order Number of the last club, or -1 if it couldn't be fetched.
     */
    private int getLastClubSortOrderNo(SQLiteDatabase db) {
        // Starts at -1 so that "-1 + 1" gives sort order 0 when the table is empty or the query
        // fails.
        int lastSortOrderNo = -1;
        if (db != null && db.isOpen()) {
            Cursor cursor = null;
            try {
                String[] columns = new String[]{ "SortOrder" };
                String orderBy = "SortOrder";
                cursor = db.query(
                        "PlayerClubs",
                        columns,
                        null,
                        null,
                        null,
                        null,
                        orderBy
                );

                // Rows are sorted ascending by SortOrder, so the last row holds the highest value;
                // removed and inactive clubs count too.
                if (cursor.moveToLast()) {
                    lastSortOrderNo = cursor.getInt(cursor.getColumnIndex("SortOrder"));
                } else {
                    Log.e("DatabaseHandler", "Error while fetching last sort order no");
                }
                cursor.close();

            } catch (SQLiteException e) {
                Log.e("DatabaseHandler", "Error while fetching Sort Order No: " + e );
            }

        } else {
            Log.e("DatabaseHandler", "Error while connectin to DB");
        }

        return lastSortOrderNo;
    }

    /**
     * Finds and returns player club id.
     *
     * @param clubId Club id of the club that is checked.
     * @return If all went well, then the found player club id, otherwise -1.
     */
    public int getPlayerClubId(int clubId) {
        // -1 is returned when no club has this ClubId, when the query fails or when the database
        // cannot be opened.
        int playerClubId = -1;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) {
            try {
                String TABLE = "PlayerClubs";
                String[] COLUMNS = new String[]{ "PlayerClubID" };
                String WHERECLAUSE = "ClubId= ?";
                String[] WHEREArgs = new String[]{String.valueOf(clubId)};
                String GROUPBY = null;
                String HAVING = null;
                String ORDERBY = null;
                String LIMIT = null;
                Cursor cursor = db.query(
                        TABLE,
                        COLUMNS,
                        WHERECLAUSE,
                        WHEREArgs,
                        GROUPBY,
                        HAVING,
                        ORDERBY,
                        LIMIT);

                if (cursor.moveToFirst()) {
                    playerClubId = cursor.getInt(cursor.getColumnIndex("PlayerClubID"));
                }
                cursor.close();
            }catch (SQLiteException e) {}

        DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Error while connectin to DB");
        }

        return playerClubId;
    }

    /**
     * Checks if given tag-id is found from player clubs table.
     *
     * @param tagUid Tag-id that is searched
     * @return If a club with the tag-id was found then return true, otherwise false;
     */
    public boolean checkTagUid(String tagUid) {
        boolean TagIdWasFound = false;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        if (db != null && db.isOpen()) {

            String[] columns = new String[]{"ClubId"};
            // COLLATE NOCASE makes the tag match case-insensitive, so "AB12" and "ab12" count as
            // the same tag.
            String selection = "TagUID= ? COLLATE NOCASE";
            String[] selectionArgs = new String[]{tagUid};

            // No SQLiteException handling here; a query error leaves this method without releasing
            // the database.
            Cursor cursor = db.query(
                    "PlayerClubs",
                    columns,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    null
            );

            if (cursor.moveToFirst()) {
                TagIdWasFound = true;
            } else {
                TagIdWasFound = false;
            }

            cursor.close();

            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Could not connect to DB");
        }

        return TagIdWasFound;
    }

    /**
     * Clear all club tags from DB matching club tag-id.
     *
     * @param tagUid Tag that is searched and cleared
     * @return If at least one tag was found and cleared then return true, otherwise false.
     */
    public boolean clearTagUid(String tagUid) {
        boolean success = false;

        // Same case-insensitive match as checkTagUid; every club holding the tag is cleared, not
        // only the first.
        String whereClause = "TagUID= ? COLLATE NOCASE";
        String[] whereArgs = new String[]{tagUid};

        ContentValues values = new ContentValues();
        // Tags are cleared to an empty string, not NULL, so the tag column is never NULL after a
        // clear.
        values.put("TagUID", "");

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        if (db != null && db.isOpen()) {
            try {
                int rowsAffected = db.update(
                        "PlayerClubs",
                        values,
                        whereClause,
                        whereArgs
                );

                // More than one club may have held the tag; any cleared row counts as success.
                if (rowsAffected >= 1) {
                    success = true;
                } else {
                    Log.w("DatabaseHandler", "No clubs with TagUid: " + tagUid + " was found at the DB");
                }
            } catch (SQLiteException e) {}

            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }

        return success;
    }

    /**
     * Clears the tags of all clubs except the unknown club and sets their remove flag.
     */
    public void clearClubs() {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        if (db != null && db.isOpen()) {

            // The unknown club, ClubId 0, is never cleared or flagged; the other rows stay in the
            // table with IsActive untouched.
            String whereClause = "ClubId" + " != ?";
            String[] whereArgs = new String[]{"0"};

            ContentValues values = new ContentValues();
            values.put("TagUID", "");
            values.put("Remove", 1);

            db.update(
                    "PlayerClubs",
                    values,
                    whereClause,
                    whereArgs
            );

            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }
    }

    /**
     * Adds given clubs to DB.
     *
     * @param clubItemsArray List of ClubItem objects
     * @return object holding the club ids by player club id, the removed clubs and the overall success
     */
    public DbReturnAddClubsObject addClubs(List<ClubItem> clubItemsArray) {
        SparseIntArray clubsIdArray = new SparseIntArray();
        SparseBooleanArray removedClubsArray = new SparseBooleanArray();
        boolean success = true;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        if (db != null && db.isOpen()) {
            // All rows are written in one transaction; a failing club is caught inside the loop,
            // so the others are still committed and only the returned success flag records the
            // failure.
            db.beginTransaction();
            try {
                for (ClubItem clubItem : clubItemsArray) {
                    // Catching per club lets one bad row fail alone instead of aborting the whole
                    // batch.
                    try {
                        ContentValues values = new ContentValues();
                        values.put("PlayerClubID", clubItem.getPlayerClubId());
                        values.put("ClubType", clubItem.getType());
                        values.put("Vendor", clubItem.getVendor());
                        values.put("OtherInfo", clubItem.getModel());
                        values.put("ClubName", clubItem.getName());
                        values.put("Loft", clubItem.getLoft());
                        values.put("IsActive", clubItem.isActiveInt());
                        values.put("TagUID", clubItem.getTagUid());
                        values.put("Remove", clubItem.getRemoveFlag());
                        values.put("TypeSO", clubItem.getTypeSortOrder());

                        String WHERECLAUSE;
                        String[] WHEREARGS;

                        // ClubId 0 marks a club the caller has no local id for, so the row is
                        // matched by its server PlayerClubID instead, and its stored SortOrder is
                        // not overwritten on update.
                        if (clubItem.getClubId() != 0) {
                            values.put("SortOrder", clubItem.getSortOrder());
                            WHERECLAUSE = "ClubId= ?";
                            WHEREARGS = new String[]{String.valueOf(clubItem.getClubId())};

                        } else {
                            WHERECLAUSE = "PlayerClubID= ?";
                            WHEREARGS = new String[]{String.valueOf(clubItem.getPlayerClubId())};
                        }

                        // A club flagged for removal is deleted with the same match rule, keyed by
                        // ClubId in the result; every such club with ClubId 0 shares key 0, so
                        // later entries overwrite earlier ones.
                        if (clubItem.getRemoveFlagBoolean()) {
                            int row = db.delete(
                                    "PlayerClubs",
                                    WHERECLAUSE,
                                    WHEREARGS
                            );

                            // A delete that matched no row is recorded as false for this ClubId
                            // but does not change the overall success flag.
                            if (row > 0) {
                                removedClubsArray.put(clubItem.getClubId(), true);
                            } else {
                                Log.e("DatabaseHandler", "Couldn't remove club " + clubItem.getClubId());
                                removedClubsArray.put(clubItem.getClubId(), false);
                            }

                        } else {
                            int row = db.update(
                                    "PlayerClubs",
                                    values,
                                    WHERECLAUSE,
                                    WHEREARGS
                            );

                            // The item matched an existing row, so the update already wrote all
                            // its fields.
                            if (row > 0) {
                                values.put(
                                        "SortOrder",
                                        clubItem.getSortOrder()
                                );

                                // Maps server PlayerClubID to local ClubId so the caller can link
                                // synced clubs to local rows.
                                clubsIdArray.append(
                                        clubItem.getPlayerClubId(),
                                        clubItem.getClubId()
                                );

                            } else {
                                // Not found, so insert it as a new club at the end of the sort order
                                values.put(
                                        "SortOrder",
                                        getLastClubSortOrderNo(db) + 1
                                );
                                // insertOrThrow throws SQLiteException on failure, which the
                                // per-club catch below turns into success = false.
                                long rowId = db.insertOrThrow(
                                        "PlayerClubs",
                                        null,
                                        values
                                );

                                // Guard kept for a -1 row id; insertOrThrow reports failures by
                                // throwing.
                                if (rowId != -1) {

                                    Cursor cursor = null;
                                    String[] columns = new String[]{"ClubId"};
                                    String selection = "ROWID = ?";
                                    String[] selectionArgs = new String[]{String.valueOf(rowId)};

                                    // The values never set ClubId, so the id the database gave the
                                    // new row is read back through its ROWID.
                                    cursor = db.query(
                                            "PlayerClubs",
                                            columns,
                                            selection,
                                            selectionArgs,
                                            null,
                                            null,
                                            null,
                                            null
                                    );

                                    if (cursor.moveToFirst()) {
                                        // A ClubId of -1 read back is treated as a failed insert.
                                        if (cursor.getInt(cursor.getColumnIndex("ClubId")) != -1) {
                                            clubsIdArray.append(
                                                    clubItem.getPlayerClubId(),
                                                    cursor.getInt(cursor.getColumnIndex("ClubId"))
                                            );
                                        } else {
                                            Log.e("DatabaseHandler", "ClubId was -1. Error while inserting PlayerClubId: " + clubItem.getPlayerClubId() + " row to DB");
                                            success = false;
                                        }
                                    } else {
                                        Log.e("DatabaseHandler", "Cursor moveToFirst returned false. This shouldn't happen");
                                        success = false;
                                    }

                                    cursor.close();

                                } else {
                                    Log.e("DatabaseHandler", "RowId was -1. Error while inserting PlayerClubId: " + clubItem.getPlayerClubId() + " row to DB");
                                    success = false;
                                }
                            }
                        }
                    } catch (SQLiteException e) {
                        Log.e("DatabaseHandler", "Error while writing changes to club " + clubItem.getPlayerClubId() + " to DB: " + e);
                        success = false;
                    }
                }
                // Reached even when some clubs failed, because per-club SQLiteExceptions never
                // leave the loop; the batch is committed with whatever rows succeeded.
                db.setTransactionSuccessful();
            } finally {
                // endTransaction runs only while a transaction is still open, so the finally block
                // can run after any exception from the loop without a second end.
                if (db.inTransaction()) {
                    db.endTransaction();
                }
            }

            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }

        // Returned even when the database could not be opened, with both maps empty and success
        // still true.
        return new DbReturnAddClubsObject(clubsIdArray, removedClubsArray, success);
    }

    /**
     * Remove given club. Clubs without a player club id are deleted, others are
     * flagged for removal.
     *
     * @param clubId ClubId of the club that is removed
     * @return If the removing of the club from DB was successful then
     * return true, otherwise false.
     */
    public boolean removeClub(int clubId) {

        boolean success = false;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        if (db != null && db.isOpen()) {
            Cursor cursor = null;

            String[] columns = new String[]{"PlayerClubID"};
            String selection = "ClubId=?";
            String[] selectionArgs = new String[]{String.valueOf(clubId)};
            // Stays -1 when the ClubId is not found.
            int playerClubId = -1;

            try {
                cursor = db.query(
                        "PlayerClubs",
                        columns,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        null,
                        null
                );

                if (cursor.moveToFirst()) {
                    playerClubId = cursor.getInt(cursor.getColumnIndex("PlayerClubID"));
                } else {
                    Log.w("DatabaseHandler", "Couldn't found club with ClubId: " + clubId);
                }

                cursor.close();

                // A PlayerClubID of 0 or less means the club has no server id, so the row is
                // deleted outright. An unknown ClubId also ends here with -1 and deletes nothing,
                // so false is returned.
                if (playerClubId <= 0) {
                    String WHERECLAUSE = "ClubId= ?";
                    String[] WHEREARGS = new String[]{String.valueOf(clubId)};

                    int rows = db.delete(
                            "PlayerClubs",
                            WHERECLAUSE,
                            WHEREARGS
                    );

                    if (rows > 0) {
                        success = true;
                    } else {
                        Log.w("DatabaseHandler", "Couldn't remove row");
                    }
                } else {
                    // A club with a server id is kept as an inactive row with Remove = 1 and no
                    // tag, so getAllClubsForServer still returns it with its remove flag.
                    ContentValues values = new ContentValues();
                    values.put("IsActive", 0);
                    values.put("Remove", 1);
                    values.put("TagUID", "");

                    // Reuses the lookup selection, so the same single ClubId is updated.
                    int rows = db.update(
                            "PlayerClubs",
                            values,
                            selection,
                            selectionArgs
                    );

                    if (rows > 0) {
                        success = true;
                    } else {
                        Log.w("DatabaseHandler", "Couldn't update row");
                    }
                }

            } catch (SQLiteException e) {
                Log.e("DatabaseHandler", "Error while fetching data from DB: " + e);
            }

            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }

        // The modified date is stamped only after a successful delete or update, once the database
        // has been released.
        if (success) {
            mSharedPrefsHandler.updateClubsModifiedDate(mMyMath.getCurrentTimeFormat2());
        }

        return success;
    }

    /**
     * Fetch unknown club from DB.
     *
     * @param mContext Application context.
     * @return CLubItem object with unknown club data.
     */
    public ClubItem getUnknownClub(Context mContext) {
        // If the unknown club row is missing, a ClubItem from the no-argument constructor is
        // returned, not null.
        ClubItem unknownClub = new ClubItem();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        if (db != null && db.isOpen()) {

            Cursor cursor = null;
            String[] columns = new String[]{"*"};
            String selection = "ClubId=?";
            // ClubId 0 is reserved for the unknown club.
            String[] selectionArgs = new String[]{String.valueOf(0)};

            try {
                cursor = db.query(
                        "PlayerClubs",
                        columns,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        null
                );

                if (cursor.moveToFirst()) {
                    unknownClub = new ClubItem(
                            cursor.getInt(cursor.getColumnIndex("ClubId")),
                            cursor.getInt(cursor.getColumnIndex("PlayerClubID")),
                            cursor.getString(cursor.getColumnIndex("ClubType")),
                            cursor.getString(cursor.getColumnIndex("Vendor")),
                            cursor.getString(cursor.getColumnIndex("OtherInfo")),
                            cursor.getString(cursor.getColumnIndex("ClubName")),
                            cursor.getInt(cursor.getColumnIndex("Loft")),
                            cursor.getInt(cursor.getColumnIndex("SortOrder")),
                            cursor.getInt(cursor.getColumnIndex("IsActive")),
                            cursor.getString(cursor.getColumnIndex("TagUID")),
                            cursor.getInt(cursor.getColumnIndex("TypeSO"))
                    );
                    // Only this overload replaces the type with the localized "unknown" text; the
                    // SQLiteDatabase overload keeps the stored ClubType.
                    unknownClub.setType(mContext.getResources().getString(R.string.unknown));
                } else {
                    Log.e("DatabaseHandler", "Couldn't find unknown club");
                }

                cursor.close();

            } catch (SQLiteException e) {
                Log.e("DatabaseHandler", "Error while fetching data from DB: " + e);
            }

            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }

        return unknownClub;
    }

    /**
     * Returns unknown club from DB.
     *
     * @param db Database.
     * @return  Object of Unknown club.
     */
    public ClubItem getUnknownClub(SQLiteDatabase db) {
        // Works on the caller's connection and does not close it, unlike the Context overload.
        ClubItem unknownClub = new ClubItem();

        if (db != null && db.isOpen()) {

            Cursor cursor = null;
            String[] columns = new String[]{"*"};
            // ClubId 0 is reserved for the unknown club.
            String selection = "ClubId=?";
            String[] selectionArgs = new String[]{String.valueOf(0)};

            try {
                cursor = db.query(
                        "PlayerClubs",
                        columns,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        null
                );

                if (cursor.moveToFirst()) {
                    unknownClub = new ClubItem(
                            cursor.getInt(cursor.getColumnIndex("ClubId")),
                            cursor.getInt(cursor.getColumnIndex("PlayerClubID")),
                            cursor.getString(cursor.getColumnIndex("ClubType")),
                            cursor.getString(cursor.getColumnIndex("Vendor")),
                            cursor.getString(cursor.getColumnIndex("OtherInfo")),
                            cursor.getString(cursor.getColumnIndex("ClubName")),
                            cursor.getInt(cursor.getColumnIndex("Loft")),
                            cursor.getInt(cursor.getColumnIndex("SortOrder")),
                            cursor.getInt(cursor.getColumnIndex("IsActive")),
                            cursor.getString(cursor.getColumnIndex("TagUID")),
                            cursor.getInt(cursor.getColumnIndex("TypeSO"))
                    );
                } else {
                    Log.e("DatabaseHandler", "Couldn't find unknown club");
                }

                cursor.close();

            } catch (SQLiteException e) {
                Log.e("DatabaseHandler", "Error while fetching data from DB: " + e);
            }

        } else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }

        return unknownClub;
    }

    /**
     * Extracts all clubs and removed clubs and returns them as an array.
     *
     * @return Array of all clubs in DB including removed clubs.
     */
    public ArrayList<ClubItem> getAllClubsForServer() {
        ArrayList<ClubItem> clubsArray = new ArrayList<>();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        if (db != null && db.isOpen()) {
            Cursor cursor = null;
            String[] columns = new String[]{"*"};

            try {

                cursor = db.query(
                        "PlayerClubs",
                        columns,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null
                );

                // Every row is returned, including inactive clubs and clubs flagged with Remove,
                // together with that flag.
                while (cursor.moveToNext()) {

                    ClubItem tempClub = new ClubItem(
                            cursor.getInt(cursor.getColumnIndex("ClubId")),
                            cursor.getInt(cursor.getColumnIndex("PlayerClubID")),
                            cursor.getString(cursor.getColumnIndex("ClubType")),
                            cursor.getString(cursor.getColumnIndex("Vendor")),
                            cursor.getString(cursor.getColumnIndex("OtherInfo")),
                            cursor.getString(cursor.getColumnIndex("ClubName")),
                            cursor.getInt(cursor.getColumnIndex("Loft")),
                            cursor.getInt(cursor.getColumnIndex("SortOrder")),
                            cursor.getInt(cursor.getColumnIndex("IsActive")),
                            cursor.getString(cursor.getColumnIndex("TagUID")),
                            cursor.getInt(cursor.getColumnIndex("TypeSO"))
                    );

                    // The Remove value is read apart from the constructor, which takes no remove
                    // flag.
                    try {
                        int remove = cursor.getInt(cursor.getColumnIndex("Remove"));
                        tempClub.setRemoveFlag(remove);
                        tempClub.getRemoveFlagBoolean();
                    } catch (NullPointerException e){
                    }

                    clubsArray.add(tempClub);
                }

                cursor.close();

            } catch (SQLiteException e) {
                Log.e("DatabaseHandler", "Error while fetching data from DB: " + e);
            }

            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }

        return clubsArray;
    }

    /**
     * Fetch all information about given club-id.
     *
     * @param clubId Club-id of the club that is searched.
     * @return ClubItem object containing all necessary information of the club that was searched.
     */
    public ClubItem getClub(int clubId) {
        // When no row has this ClubId, a ClubItem from the no-argument constructor is returned,
        // not null.
        ClubItem tempClub = new ClubItem();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        if (db != null && db.isOpen()) {

            Cursor cursor = null;
            String[] columns = new String[]{"*"};
            String selection = "ClubId=?";
            String[] selectionArgs = new String[]{String.valueOf(clubId)};

            try {
                cursor = db.query(
                        "PlayerClubs",
                        columns,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        null,
                        null
                );

                if (cursor.moveToFirst()) {
                    tempClub = new ClubItem(
                            cursor.getInt(cursor.getColumnIndex("ClubId")),
                            cursor.getInt(cursor.getColumnIndex("PlayerClubID")),
                            cursor.getString(cursor.getColumnIndex("ClubType")),
                            cursor.getString(cursor.getColumnIndex("Vendor")),
                            cursor.getString(cursor.getColumnIndex("OtherInfo")),
                            cursor.getString(cursor.getColumnIndex("ClubName")),
                            cursor.getInt(cursor.getColumnIndex("Loft")),
                            cursor.getInt(cursor.getColumnIndex("SortOrder")),
                            cursor.getInt(cursor.getColumnIndex("IsActive")),
                            cursor.getString(cursor.getColumnIndex("TagUID")),
                            cursor.getInt(cursor.getColumnIndex("TypeSO"))
                    );
                }

                cursor.close();

            } catch (SQLiteException e) {
                Log.e("DatabaseHandler", "Error while fetching data from DB: " + e);
            }

            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Couldn't connect to DB");
        }

        return tempClub;
    }
}
