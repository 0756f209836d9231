package com.elvofen.caddieon.library;

import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.elvofen.caddieon.items.CourseDataFwayObject;
import com.elvofen.caddieon.items.CourseDataHazardObject;
import com.elvofen.caddieon.items.CourseDataHoleObject;
import com.elvofen.caddieon.items.CourseDataHoleSetHoleItem;
import com.elvofen.caddieon.items.CourseDataHoleSetObject;
import com.elvofen.caddieon.items.CourseDataTeeDataItem;
import com.elvofen.caddieon.items.CourseDataTeeObject;
import com.elvofen.caddieon.items.CourseDataTeesItem;
import com.elvofen.caddieon.items.CourseInfoItem;
import java.util.ArrayList;

/**
 * Creates the app's SQLite tables and writes downloaded course data into them. Writes go through
 * the handle from DatabaseManager, or through the handle a caller passes in.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
	
	/**
	 * Creates the table used to store the scorecards of the user's rounds.
	 */
	private void createTableUserRoundsScorecard(SQLiteDatabase db)
	{
		// The CASCADE clauses here and in the other round tables only work when foreign key
		// enforcement is on for the connection. Then deleting a round also removes its scorecard
		// rows.
		String SQL_CREATE_TABLE_USER_ROUNDS_SCORECARD = "CREATE TABLE RoundsScorecard ( "
				+ "RoundID INTEGER NOT NULL REFERENCES Rounds ( RoundID )  ON DELETE CASCADE ON UPDATE CASCADE, "
				+ "HoleNo INTEGER, "
				+ "Par INTEGER, "
				+ "P1Score INTEGER, "
				+ "P2Score INTEGER, "
				+ "P3Score INTEGER, "
				+ "P4Score INTEGER, "
				+ "P1Putts INTEGER, "
				+ "P2Putts INTEGER, "
				+ "P3Putts INTEGER, "
				+ "P4Putts INTEGER, "
				+ "P1Bpu INTEGER, "
				+ "P2Bpu INTEGER, "
				+ "P3Bpu INTEGER, "
				+ "P4Bpu INTEGER, "
				+ "P1Stable INTEGER, "
				+ "P2Stable INTEGER, "
				+ "P3Stable INTEGER, "
				+ "P4Stable INTEGER"
				+ " );";

		if (db != null && db.isOpen()) {

			db.execSQL(SQL_CREATE_TABLE_USER_ROUNDS_SCORECARD);
		}else{
			Log.e("DatabaseHandler", "Error while connecting to DB");
		}	
	}

	private void createTableUserRoundsPinLocations(SQLiteDatabase db)
	{
		String SQL_CREATE_TABLE_USER_ROUNDS_PIN_LOCATIONS = "CREATE TABLE RoundsPinLocations ( "
				+ "RoundID INTEGER NOT NULL REFERENCES Rounds ( RoundID )  ON DELETE CASCADE ON UPDATE CASCADE, "
				+ "HoleId INTEGER NOT NULL, "
				+ "Lat REAL, "
				+ "Lon REAL, "
				+ "Accuracy REAL, "
				+ "TimeStamp TEXT"
				+ " );";

		if (db != null && db.isOpen()) {

			db.execSQL(SQL_CREATE_TABLE_USER_ROUNDS_PIN_LOCATIONS);
		}else{
			Log.e("DatabaseHandler", "Error while connecting to DB");
		}
	}	
	
	private void createTableOtherPlayers(SQLiteDatabase db)
	{
		String SQL_CREATE_TABLE_USER_OTHER_PLAYERS = "CREATE TABLE OtherPlayers ( "
				+ "BuddyId INTEGER PRIMARY KEY AUTOINCREMENT DEFAULT '1' NOT NULL, "
				+ "RoundID INTEGER NOT NULL REFERENCES Rounds ( RoundID )  ON DELETE CASCADE ON UPDATE CASCADE, "
				+ "PlayerNo INTEGER NOT NULL, "
				+ "FirstName TEXT DEFAULT '', "
				+ "LastName TEXT DEFAULT '', "
				+ "Hcp REAL NOT NULL DEFAULT '54.0', "
				+ "TeeID INTEGER NOT NULL, "
				+ "Gender INTEGER NOT NULL"
				+ " );";

		if (db != null && db.isOpen()) {

			db.execSQL(SQL_CREATE_TABLE_USER_OTHER_PLAYERS);
		}else{
			Log.e("DatabaseHandler", "Error while connecting to DB");
		}
	}
	
	private void createTableOtherPlayersScore(SQLiteDatabase db)
	{
		String SQL_CREATE_TABLE_OTHER_PLAYERS_SCORE = "CREATE TABLE OtherPlayersScore ( "
				+ "BuddyId INTEGER NOT NULL REFERENCES OtherPlayers ( BuddyId )  ON DELETE CASCADE ON UPDATE CASCADE, "
				+ "HoleNo INTEGER NOT NULL, "
				+ "Score INTEGER, "
				+ "Putts INTEGER, "
				+ "Penalties INTEGER, "
				+ "Bpu INTEGER "
				+ " );";

		if (db != null && db.isOpen()) {

			db.execSQL(SQL_CREATE_TABLE_OTHER_PLAYERS_SCORE);
		}else{
			Log.e("DatabaseHandler", "Error while connecting to DB");
		}
	}
	
	private void createTableUserClubs(SQLiteDatabase db)
	{
		String SQL_CREATE_TABLE_USER_CLUBS = "CREATE TABLE PlayerClubs ( "
				+ "ClubId INTEGER PRIMARY KEY AUTOINCREMENT DEFAULT '1' NOT NULL, "
				+ "PlayerClubID INTEGER NOT NULL, "
				+ "ClubName TEXT, "
				+ "ClubType TEXT, "
				+ "Loft INTEGER, "
				+ "Vendor TEXT, "
				+ "OtherInfo TEXT, "
				+ "SortOrder INTEGER, "
				+ "IsActive INTEGER NOT NULL, "
				+ "TagUID TEXT NOT NULL, "
				+ "TypeSO INTEGER, "
				+ "CreatedDate TEXT, "
				+ "Remove INTEGER"
				+ " );";

		if (db != null && db.isOpen()) {

			db.execSQL(SQL_CREATE_TABLE_USER_CLUBS);
		}else{
			Log.e("DatabaseHandler", "Error while connecting to DB");
		}
		
		// Adds an unknown club (club id = 0), as club id is used as foreign key in the RoundsStrokes table
		createUnknownClub(db); 
	}
	
	/**
	 * Puts in the placeholder club with ClubId 0, so strokes with no known club can still meet the
	 * NOT NULL ClubId reference in RoundsStrokes. A failed insert is only logged, so the table can
	 * end up without this row.
	 */
	private void createUnknownClub(SQLiteDatabase db2){
		ContentValues values = new ContentValues();
		values.put("ClubId", 0);
		values.put("PlayerClubID", 0);
		values.put("ClubType", "Unknown");
		values.put("Vendor", "");
		values.put("OtherInfo", "");
		values.put("ClubName", "");
		values.put("Loft", 0);
		values.put("SortOrder", 0);
		values.put("IsActive", 0);
		values.put("TagUID", "");
		values.put("TypeSO", 0);
		
		try{
			db2.insertOrThrow("PlayerClubs", null, values);
		}catch(SQLiteException e){
			Log.e("DatabaseHandler", "Error while writing club 0 == unknown club to DB: " + e);
		}
		
	}
	
	private void createTableUserStrokes(SQLiteDatabase db)
	{
		// ClubId has ON UPDATE CASCADE but no ON DELETE action. When foreign keys are enforced, a
		// club that strokes still point to cannot be deleted.
		String SQL_CREATE_TABLE_USER_STROKES = "CREATE TABLE RoundsStrokes ( "
				+ "StrokeId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
				+ "RoundID INTEGER NOT NULL REFERENCES Rounds ( RoundID )  ON DELETE CASCADE ON UPDATE CASCADE, "
				+ "ClubId INTEGER NOT NULL REFERENCES PlayerClubs ( ClubId )  ON UPDATE CASCADE, "
				+ "HoleNo INTEGER NOT NULL, "
				+ "StrokeNo INTEGER, "
				+ "Time TEXT NOT NULL, "
				+ "Hd INTEGER NOT NULL, "
				+ "Lat REAL, "
				+ "Lon REAL, "
				+ "Lie INTEGER, "
				+ "LieSideId INTEGER, "
				+ "Accuracy REAL, "
				+ "ParamType INTEGER, "
				+ "Remove INTEGER NOT NULL DEFAULT '0', "
				+ "Bpu INTEGER, "
				+ "Pty INTEGER"
	
				+ " );";


		if (db != null && db.isOpen()) {

			db.execSQL(SQL_CREATE_TABLE_USER_STROKES);
		}else{
			Log.e("DatabaseHandler", "Error while connecting to DB");
		}
	}
	
	private void createTableUserLocations(SQLiteDatabase db)
	{
		String SQL_CREATE_TABLE_USER_LOCATIONS = "CREATE TABLE UserLocations ( "
				+ "LocationID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
				+ "HoleID INTEGER NOT NULL, "
				+ "Lat REAL, "
				+ "Lon REAL, "
				+ "TimeStamp TEXT"
	
				+ " );";


		if (db != null && db.isOpen()) {

			db.execSQL(SQL_CREATE_TABLE_USER_LOCATIONS);
		}else{
			Log.e("DatabaseHandler", "Error while connecting to DB");
		}
	}
	
	private void createTableUserLocationsV2(SQLiteDatabase db)
	{
		// Uses the same table name as createTableUserLocations and adds RoundID and Accuracy. Only
		// one of the two can be created in a database, because CREATE TABLE fails if the table
		// already exists.
		String SQL_CREATE_TABLE_USER_LOCATIONS = "CREATE TABLE UserLocations ( "
				+ "RoundID INTEGER NOT NULL REFERENCES Rounds ( RoundID )  ON DELETE CASCADE ON UPDATE CASCADE, "
				+ "LocationID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
				+ "HoleID INTEGER NOT NULL, "
				+ "Lat REAL, "
				+ "Lon REAL, "
				+ "Accuracy REAL, "
				+ "TimeStamp TEXT"
	
				+ " );";


		if (db != null && db.isOpen()) {

			db.execSQL(SQL_CREATE_TABLE_USER_LOCATIONS);
		}else{
			Log.e("DatabaseHandler", "Error while connecting to DB");
		}
	}

	private void createTableUserOldStrokes(SQLiteDatabase db)
	{
		String SQL_CREATE_TABLE_USER_OLD_STROKES = "CREATE TABLE OldStrokes ( "
				+ "StrokeId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
				+ "StartLat TEXT, "
				+ "StartLon TEXT, "
				+ "EndLat TEXT, "
				+ "EndLon TEXT, "
				+ "HoleId INTEGER, "
				+ "FlagLat TEXT, "
				+ "FlagLon TEXT, "
				+ "StrokeTime TEXT, "
				+ "Surface TEXT, "
				+ "ClubId INTEGER, "
				+ "ClubType TEXT, "
				+ "Indexi INTEGER, "
				+ "CourseId INTEGER, "
				+ "IsPenalty INTEGER"
				+ " );";
		
		
		db.execSQL(SQL_CREATE_TABLE_USER_OLD_STROKES);
	}
	
	private void createTableUserOldStrokesV2(SQLiteDatabase db)
	{
		// Same table name as createTableUserOldStrokes, with fewer columns. The two exclusive to
		// each other in the same way.
		String SQL_CREATE_TABLE_USER_OLD_STROKES_V2 = "CREATE TABLE OldStrokes ( "
				+ "StrokeId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
				+ "StartLat TEXT, "
				+ "StartLon TEXT, "
				+ "EndLat TEXT, "
				+ "EndLon TEXT, "
				+ "HoleId INTEGER, "
				+ "ClubId INTEGER, "
				+ "ClubType TEXT"			
				+ " );";
		
		db.execSQL(SQL_CREATE_TABLE_USER_OLD_STROKES_V2);
	}
	
	private void createTablePinMarker(SQLiteDatabase db)
	{
		// An INTEGER PRIMARY KEY column is an alias for the SQLite rowid.
		String SQL_CREATE_TABLE_PLAYER_PIN_MARKER = "CREATE TABLE PlayerPinMarker ( "
				+ "MarkerID INTEGER PRIMARY KEY DEFAULT '1' NOT NULL, "
				+ "TagUID TEXT"
				+ " );";

		if (db != null && db.isOpen()) {

			db.execSQL(SQL_CREATE_TABLE_PLAYER_PIN_MARKER);
		}else{
			Log.e("DatabaseHandler", "Error while connecting to DB");
		}
	}
	
	/**
	 * db.insert returns -1 on failure and does not throw. A row that fails, for example on a
	 * repeated CourseId, goes unreported to the caller.
	 */
	public void addCourseInfo(CourseInfoItem courseData) {
		ContentValues values = new ContentValues();
		values.put("CourseId", courseData.getId());
		values.put("Name", courseData.getName());
		values.put("Description", courseData.getDescription());
		values.put("Url", courseData.getUrl());
		values.put("StreetAddress", courseData.getStreetAddress1());
		values.put("StreetAddress2", courseData.getStreetAddress2());
		values.put("ZipCode", courseData.getZipCode());
		values.put("City", courseData.getCity());
		values.put("Country", courseData.getCountry());
		values.put("Phone", courseData.getPhone());
		values.put("Email", courseData.getEmail());
		values.put("Rating", courseData.getRating());
		values.put("Favorite", courseData.getFavorite());
		values.put("ModifiedDate", courseData.getModifiedDate());
		values.put("PinModifiedDate", courseData.getPinModifiedDate());
		values.put("Origin", courseData.getOrigin());
		
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if (db != null && db.isOpen()) {
			
			db.insert("CourseInfo", null, values);
			DatabaseManager.getInstance().closeDatabase();
		}else{
			Log.e("DatabaseHandler", "Error while connecting to DB");
		}
		
	}
	
	/**
	 * Writes in a fixed order: holes with their hazards, then hole sets, then tees, then tee data.
	 * After the first failure every later step is skipped. Rows written before the failure stay,
	 * because only addHoleSets uses a transaction.
	 */
	public boolean addCourseHoles(int courseId, ArrayList<CourseDataHoleObject> holeDataArray, ArrayList<CourseDataHoleSetObject> holeSetsArray, ArrayList<CourseDataTeesItem> teesArray, ArrayList<CourseDataTeeDataItem> teeDatasArray){
		
		boolean courseDataAddedSuccesfully = true;
		boolean errorWhileProcessingData = false;
		
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if (db != null && db.isOpen()) {
		
			for (CourseDataHoleObject tempCurrentHole : holeDataArray){
				
				// Once one hole fails, the loop still runs to the end but adds nothing more.
				if(!errorWhileProcessingData){
					
					if(addCourseHoleData(db, courseId, tempCurrentHole)){
						addHazards(db, courseId, tempCurrentHole.getId(), tempCurrentHole.getHazards());
					}else{
						Log.e("DatabaseHandler", "HoleId: " + tempCurrentHole.getId() + " - Error while adding hole data to DB!");
						errorWhileProcessingData = true;
					}
				}
			}
			
			if(!errorWhileProcessingData){
				boolean holeSetsAddedSuccesfully = addHoleSets(db, courseId, holeSetsArray);
				if(holeSetsAddedSuccesfully){
						//nothing to do
				}else{
					Log.e("DatabaseHandler", "Error while adding HoleSets to DB");
					errorWhileProcessingData = true;
				}
			}
			
			if(!errorWhileProcessingData){
				boolean teesAddedSuccesfully = addTees(db, courseId, teesArray);
				if(teesAddedSuccesfully){
					//nothing to do
				}else{
					Log.e("DatabaseHandler", "Error while adding Tees to DB");
					errorWhileProcessingData = true;
				}
			}
			
			if(!errorWhileProcessingData){
				boolean teeDatasAddedSuccesfully = addTeeData(db, teeDatasArray);
				if(teeDatasAddedSuccesfully){
					//nothing to do
				}else{
					Log.e("DatabaseHandler", "Error while adding TeesDatas to DB");
					errorWhileProcessingData = true;
				}
			}
			
			if(errorWhileProcessingData){ // if error => return false
				courseDataAddedSuccesfully = false;
			}
			
			// Close is only called when open gave back a usable handle.
			DatabaseManager.getInstance().closeDatabase();
		}else{
			Log.e("DatabaseHandler", "Error while connecting to DB");
		}
		
		return courseDataAddedSuccesfully;
		
	}
	
	/**
	 * The result shows only whether db was open; an insert that fails still returns true. The
	 * insert uses insert, not insertOrThrow, so a failing row returns -1 and does not throw.
	 */
	private boolean addCourseHoleData(SQLiteDatabase db, int courseId, CourseDataHoleObject holeData){
		
		ContentValues values = new ContentValues();
		values.put("HoleId", holeData.getId());
		values.put("CourseId", courseId);
		values.put("Par", holeData.getPar());
		values.put("Length", holeData.getLength());
		values.put("GreenFrontLat", holeData.getLocationGreenFrontLat());
		values.put("GreenFrontLon", holeData.getLocationGreenFrontLon());
		values.put("GreenMiddleLat", holeData.getLocationGreenMidLat());
		values.put("GreenMiddleLon", holeData.getLocationGreenMidLon());
		values.put("GreenBackLat", holeData.getLocationGreenBackLat());
		values.put("GreenBackLon", holeData.getLocationGreenBackLon());
		values.put("FlagLat", holeData.getLocationGreenFlagLat());
		values.put("FlagLon", holeData.getLocationGreenFlagLon());
		values.put("TeeMiddleLat", holeData.getLocationTeeMiddleLat());
		values.put("TeeMiddleLon", holeData.getLocationTeeMiddleLon());
		
		boolean addDataSuccessfully = true;
		
		if (db !=null && db.isOpen()){
			
			db.insert("CourseHole", null, values);
			
			// For fairways the hole id goes in the first id slot and the fairway id in the second.
			for (CourseDataFwayObject tempFwayObject : holeData.getFairways()){
				addGeoPoints(db, 1, holeData.getId(), tempFwayObject.getId(), tempFwayObject.getGeoPoints());
			}
			
			// Border, green and tee hull points pass 0 as the second id.
			addGeoPoints(db, 2, holeData.getId(), 0, holeData.getBorderGeoPoints());
			addGeoPoints(db, 3, holeData.getId(), 0, holeData.getGreenGeoPoints());
			
			addGeoPoints(db, 5, holeData.getId(), 0, holeData.getTeeCHullGeoPoints());
			
			// For tees the order is the other way round: tee id first, hole id second.
			for (CourseDataTeeObject tempTeeObject : holeData.getTees()){
				addGeoPoints(db, 4, tempTeeObject.getId(), holeData.getId(), tempTeeObject.getGeoPoints());
			}
			
		}else{
			addDataSuccessfully = false;
			Log.e("DatabaseHandler", "Error while connecting to DB");
		}
		
		return addDataSuccessfully;
		
	}
	
	/**
	 * All hole sets and their holes are written in one transaction. One failed insertOrThrow rolls
	 * back every hole set of the call, not just the bad one.
	 */
	private boolean addHoleSets(SQLiteDatabase db, int courseId, ArrayList<CourseDataHoleSetObject> holeSetsArray){
		
		boolean success = true;
		
		if(db !=null && db.isOpen()){
			
			try{
				// If beginTransaction itself throws, the finally block finds no open transaction
				// and does not call endTransaction.
				db.beginTransaction();
				for(CourseDataHoleSetObject tempHoleSet : holeSetsArray){
					
					ContentValues valuesHoleSet = new ContentValues();
					valuesHoleSet.put("HoleSetId", tempHoleSet.getHoleSetId());
					valuesHoleSet.put("HoleSetName", tempHoleSet.getHoleSetName());
					valuesHoleSet.put("CourseId", courseId);
					db.insertOrThrow("CourseHoleSets", null, valuesHoleSet);
					valuesHoleSet.clear();
					
					for (CourseDataHoleSetHoleItem tempHoleSetHoleItem : tempHoleSet.getHoles() ){
						ContentValues valuesHoleSetHoles = new ContentValues();
						valuesHoleSetHoles.put("HoleSetId", tempHoleSet.getHoleSetId());
						valuesHoleSetHoles.put("HoleId", tempHoleSetHoleItem.getHoleId());
						valuesHoleSetHoles.put("HoleNo", tempHoleSetHoleItem.getHoleNo());
						valuesHoleSetHoles.put("HoleHcp", tempHoleSetHoleItem.getHcp());
						db.insertOrThrow("CourseHoleSetsHoles", null, valuesHoleSetHoles);
						valuesHoleSetHoles.clear();
					}
				}
				// Without this call, endTransaction in finally rolls the transaction back. So an
				// exception before this point leaves nothing written.
				db.setTransactionSuccessful();
			}catch(SQLException e){
				success = false;
				Log.e("DatabaseHandler", "Error while writing holesets to DB: " + e);
			}finally{
				if(db.inTransaction()){
					db.endTransaction();
				}
			}
		}else{
			success = false;
			Log.e("DatabaseHandler", "Error while connectin to DB");
		}
		
		return success;
	}
	
	/**
	 * There is no transaction, so each tee is committed on its own. A failed row is logged and
	 * skipped while the others stay. True is returned only if every tee was inserted. An empty
	 * list gives true (0 == 0).
	 */
	private boolean addTees(SQLiteDatabase db, int courseId, ArrayList<CourseDataTeesItem> teesArray){
		
		boolean success = false;
		
		if (db !=null && db.isOpen()){
			
			int successCount = 0;
			
			for (CourseDataTeesItem tempCurrentTee : teesArray){
				ContentValues values = new ContentValues();
				values.put("TeeID", tempCurrentTee.getTeeId());
				values.put("TeeName", tempCurrentTee.getTeeName());
				values.put("CourseId", courseId);
				
				try{
					db.insertOrThrow("CourseHoleTees", null, values);
					successCount++;
				}catch(SQLiteException e){
					Log.e("DatabaseHandler", "Error while writing Tees to DB: " + e);
				}
			}
			
			// Example: with 3 tees and 1 failed insert, successCount is 2. That is not equal to 3,
			// so the call returns false but 2 rows remain in CourseHoleTees.
			if(successCount != teesArray.size()){
				Log.e("DatabaseHandler", "Error while writing Tees to DB. Check above messages");
			}else{
				success = true;
			}
		}else{
			Log.e("DatabaseHandler", "Error while connecting to DB");
		}
		
		return success;
		
	}
	
	/**
	 * Per row, like addTees: rows that fail are logged and skipped, and the rest stay written.
	 * Success means every row went in, and an empty list counts as success. Unlike the other
	 * writers, no courseId is stored.
	 */
	private boolean addTeeData(SQLiteDatabase db, ArrayList<CourseDataTeeDataItem> teesArray){
		
		boolean success = false;
		
		if(db !=null && db.isOpen()){
			
			int successCount = 0;
			
			for(CourseDataTeeDataItem tempCurrentTee : teesArray){
				ContentValues values = new ContentValues();
				values.put("TeeID", tempCurrentTee.getTeeId());
				values.put("HoleSetId", tempCurrentTee.getHoleSetId());
				values.put("CR", tempCurrentTee.getCr());
				values.put("Slope", tempCurrentTee.getSlope());
				values.put("Gender", tempCurrentTee.getGender());
				
				try{
					db.insertOrThrow("CourseHoleTeesData", null, values);
					successCount++;
				}catch(SQLiteException e){
					Log.e("DatabaseHandler", "Error while writing Tees Data to DB: " + e);
				}
			}
			
			if(successCount != teesArray.size()){
				Log.e("DatabaseHandler", "Error while writing Tees Data to DB. Check above messages");
			}else{
				success = true;
			}
		}else{
			Log.e("DatabaseHandler", "Error while connecting to DB");
		}
		
		return success;
		
	}
	
	/**
	 * Each hazard is inserted on its own. Failures are only logged, and no result is returned to
	 * addCourseHoles.
	 */
	private void addHazards(SQLiteDatabase db, int courseId, int holeId, ArrayList<CourseDataHazardObject> hazardsArray){
		
		if(db != null && db.isOpen()){
			
			for (CourseDataHazardObject tempCurrentHazard : hazardsArray){
				
				ContentValues values = new ContentValues();
				values.put("HazardId", tempCurrentHazard.getId());
				values.put("CourseId", courseId);
				values.put("HoleId", holeId);
				values.put("Type", tempCurrentHazard.getType());
				values.put("SideId", tempCurrentHazard.getSide());
				values.put("FrontLat", tempCurrentHazard.getLocationFrontLat());
				values.put("FrontLon", tempCurrentHazard.getLocationFrontLon());
				values.put("MiddleLat", tempCurrentHazard.getLocationMidLat());
				values.put("MiddleLon", tempCurrentHazard.getLocationMidLon());
				values.put("BackLat", tempCurrentHazard.getLocationBackLat());
				values.put("BackLon", tempCurrentHazard.getLocationBackLon());
				
				try{
					db.insertOrThrow("CourseHazards", null, values);
				}catch(SQLiteException e){
					Log.e("DatabaseHandler", "Error while writing Hazard to DB: " + e);
				}
				
				// These points are still written when the hazard row itself failed to insert.
				addGeoPoints(db, 6, tempCurrentHazard.getId(), 0, tempCurrentHazard.getGeoPointArrayList());
				addGeoPoints(db, 7, tempCurrentHazard.getId(), 0, tempCurrentHazard.getBBoxArrayList());
			}
		}else{
			Log.e("DatabaseHandler", "Error while connecting to DB");
		}
		
	}
}
