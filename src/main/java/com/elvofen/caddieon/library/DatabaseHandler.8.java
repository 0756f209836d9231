package com.elvofen.caddieon.library;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.elvofen.caddieon.R;
import com.elvofen.caddieon.items.ClubItem;
import com.elvofen.caddieon.items.OtherPlayersItem;
import com.elvofen.caddieon.items.OtherPlayersScoreItem;
import com.elvofen.caddieon.items.ScorecardItem;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper 
{

	/**
	 * Static, because getClubTypeSortOrderFor needs it to load clubs_array. When it is null, that
	 * method returns -99.
	 */
	private static Context sContext;
	private SharedPreferencesHandler mSharedPrefsHandler;
	private MyMath mMyMath;
	
	/**
	 * Uses the caller's open database and does not close it. Returns -1 when no row has this
	 * ROWID.
	 */
	private int getStrokeId(SQLiteDatabase db, long rowID)
	{
		int strokeId = -1;
		if (db != null && db.isOpen()) 
		{
			// Filter results WHERE "ROWID" = rowID
			String columns[] = {"StrokeId"};
			String selection = "ROWID = ?";
			String[] selectionArgs = { String.valueOf(rowID) };
			
			Cursor cursor = db.query("RoundsStrokes", 
					columns,
					selection,
					selectionArgs,
					null,
					null,
					null);
			if (cursor.moveToFirst() )
			{
				strokeId = cursor.getInt(cursor.getColumnIndex("StrokeId"));
			}	
			cursor.close();
		} else {
			Log.e("DatabaseHandler", "Couldn't connect to DB");
		}		
		return strokeId;
	}
	
	/**
	 * All players are inserted in one transaction, so they are committed together. A single failed
	 * insert is only logged and does not roll back the others. The method returns true whenever
	 * the database could be opened.
	 */
	public boolean addOtherPlayers(long roundID, ArrayList<OtherPlayersItem> otherPlayersArray)
	{
		boolean success = false;
		
		// Each public method opens the shared database once and closes it once on every path that
		// opened it. The private helpers work on the database they are given.
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if (db != null && db.isOpen()) 
		{
			try 
			{
				db.beginTransaction();
				for (OtherPlayersItem tempOtherPlayer: otherPlayersArray) 
				{
					ContentValues values = new ContentValues();
					values.put("RoundID", roundID);
					values.put("TeeID", tempOtherPlayer.getTeeId());
					values.put("FirstName", tempOtherPlayer.getFirstName());
					values.put("LastName", tempOtherPlayer.getLastName());
					values.put("PlayerNo", tempOtherPlayer.getPlayerNo());
				
					values.put("Hcp", tempOtherPlayer.getHcp());
					values.put("Gender",tempOtherPlayer.getGender());
					try
					{
						db.insertOrThrow("OtherPlayers",null, values);
					} catch (SQLException e) {
						Log.e("DatabaseHandler","Error while other players to DB: " + e);
					}
					values.clear();
				}
				db.setTransactionSuccessful();
			} finally {
			    // This guards endTransaction, which must be paired with beginTransaction.
			    if (db.inTransaction())
			        db.endTransaction();
			}
			success = true;
			// close DB
			DatabaseManager.getInstance().closeDatabase();
		} else {
			Log.e("DatabaseHandler", "Couldn't connect to DB");
		}
		return success;
	}
	
	// main player
	public boolean addOtherPlayersPrimaryPlayer(long roundID)
	{
		boolean success = true;
		
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if (db != null && db.isOpen()) 
		{   
			ContentValues values = new ContentValues();
			values.put("RoundID", roundID);
			values.put("TeeID", -1);
			values.put("PlayerNo",1);
			values.put("Hcp",-99);
			values.put("Gender",0);
			try
			{
				db.insertOrThrow("OtherPlayers",null, values);
			} catch (SQLException e) {
				success = false;
				Log.e("DatabaseHandler","DB - Error while other players - primary player to DB: " + e);
			}
			values.clear();
			// close DB
			DatabaseManager.getInstance().closeDatabase();
		} else {
			Log.e("DatabaseHandler", "Couldn't connect to DB");
		}
		return success;
	}
	
	/**
	 * Returns one two-letter string for each player after the main player, ordered by PlayerNo.
	 * Each string is the first letter of the first name followed by the first letter of the last
	 * name.
	 */
	public ArrayList<String> getOtherPlayerInitials(long roundID)
	{
		ArrayList<String> otherPlayersArray = new ArrayList<String>();		
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();		
		
		if (db != null && db.isOpen()) 
		{
			try 
			{
				
				// Filter results WHERE "roundID" = roundID 
				String columns[] = {"*"};
				String selection = "RoundID= ?";
				String[] selectionArgs = { String.valueOf(roundID) };
				String ORDERBY = "PlayerNo";	
				
				// cursor
				Cursor cursor = db.query("OtherPlayers", 
										 columns, 
										 selection,
										 selectionArgs, 
										 null, 
										 null, 
										 ORDERBY,
										 null);
				
				// iterating through results
				while(cursor.moveToNext())
				{
					// because we need only those who have initials
					if (cursor.getInt(cursor.getColumnIndex("PlayerNo")) > 1) {
						
						// For PlayerNo above 1, both names must be non-null and non-empty, or
						// charAt fails.
						String firstName = cursor.getString(cursor.getColumnIndex("FirstName"));
						String lastName = cursor.getString(cursor.getColumnIndex("LastName"));
						// take initials
						otherPlayersArray.add(String.valueOf((String.valueOf(firstName.charAt(0)) + String.valueOf(lastName.charAt(0)))));
					}
				}
				cursor.close();
			} catch (SQLiteException se ) {
								
			}
			// close DB
			DatabaseManager.getInstance().closeDatabase();
			
		} else {
			Log.e("DatabaseHandler", "Error while connectin to DB");
		}
		
		return otherPlayersArray;
	}
	
	public boolean updateOtherPlayersScore(long roundID, int playerNo, int holeNo, int score, int putts, boolean bpu)
	{
		boolean success = true;
		
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		
		if (db != null && db.isOpen())
		{
			// get BuddyId
			int buddyId = getBuddyId(db, roundID, playerNo);
			
			if (buddyId != -1)
			{
				String where = "BuddyId=? AND HoleNo=?";
                String[] whereArgs = { String.valueOf(buddyId), String.valueOf(holeNo) };
                int bpuInt = 0;
                if (bpu)
                {
                	bpuInt = 1;
                }
                ContentValues values = new ContentValues();
                values.put("Score",score);
                values.put("Putts",putts);
                values.put("Bpu",bpuInt);
                
                // update score
                try
                {
                	// This works as an upsert. The update changes the row if one exists for this
                	// buddy and hole; otherwise the key columns are added and a new row is
                	// inserted.
                	int rowsAffected = db.update("OtherPlayersScore",values,where,whereArgs);
                	
                	if (rowsAffected <= 0) // if no row was updated, then insert row
                	{
                		// insert row
                		values.put("BuddyId", buddyId);
                		values.put("HoleNo", holeNo);
                		db.insertOrThrow("OtherPlayersScore",null,values);
                	}
                } catch (SQLException e) {
                	success = false;
        			Log.e("DatabaseHandler","Error while updating other players score to DB: " + e);
        		}
                
                	
			} else {
				Log.e("DatabaseHandler","Error while updating other players score to DB: BuddyId -1");
			}
				// close DB
			DatabaseManager.getInstance().closeDatabase();			
		} else {
			success = false;
			Log.e("DatabaseHandler", "Couldn't connect to DB");
		}	
		return success;
	}
	
	/**
	 * Uses the caller's open database and leaves closing it to the caller. Returns -1 when no row
	 * matches or the query fails.
	 */
	private int getBuddyId(SQLiteDatabase db, long roundID, int playerNo)
	{
		int buddyId = -1;
		
		if (db != null && db.isOpen()) 
		{
			try
			{
				String columns[] = {"BuddyId"};
				String selection = "RoundID=? AND PlayerNo=?";
				String[] selectionArgs = { String.valueOf(roundID), String.valueOf(playerNo) };
				
				Cursor cursor = db.query("OtherPlayers", 
						columns, 
						selection, 
						selectionArgs, 
						null, 
						null, 
						null);
				if (cursor.moveToFirst())
				{
					buddyId = cursor.getInt(cursor.getColumnIndex("BuddyId"));
				} else {
					Log.e("DatabaseHandler", "Error while fetching buddyId");
				}
				cursor.close();
			} catch (SQLiteException se) {
				Log.e("DatabaseHandler", "Error while fetching buddyId: " + se);
			}		
		} else {
			Log.e("DatabaseHandler", "Error while connectin to DB");
		}
		
		
		return buddyId;		
	}
	
	/**
	 * Returns every player of the round with all their hole scores, ordered by PlayerNo and then
	 * by HoleNo. Players whose BuddyId is 0 are skipped.
	 */
	public ArrayList<OtherPlayersItem> getOtherPlayersScoreForServer(long roundID)
	{
		ArrayList<OtherPlayersItem> otherPlayersArray = new ArrayList<OtherPlayersItem>();
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		
		if (db != null && db.isOpen())
		{
			try
			{
				// where condition
				String columns[] = {"*"};
				String selection = "RoundID=?";
				String[] selectionArgs = { String.valueOf(roundID) };
				String orderBy = "PlayerNo";
				// query
				Cursor cursor = db.query("OtherPlayers", 
						columns, 
						selection, 
						selectionArgs, 
						null, 
						null, 
						orderBy);
				// iterating through results
				while(cursor.moveToNext())
				{
					// get the buddy id
					int buddyId = cursor.getInt(cursor.getColumnIndex("BuddyId"));
					
					if (buddyId != 0) 
					{
						// list to temporary keep scores
						ArrayList<OtherPlayersScoreItem> scoreArray = new ArrayList<OtherPlayersScoreItem>();
						
						// where condition
						String selectionScore = "BuddyId=?";
						String[] selectionArgsScore = { String.valueOf(buddyId) };
						String orderByScore = "HoleNo";
						
						// query
						Cursor cursorScore = db.query("OtherPlayersScore", 
								columns, 
								selectionScore, 
								selectionArgsScore, 
								null, 
								null, 
								orderByScore);
						// iterating through scores
						while (cursorScore.moveToNext())
						{
							scoreArray.add(new OtherPlayersScoreItem(
													cursorScore.getInt(cursorScore.getColumnIndex("HoleNo")),
													cursorScore.getInt(cursorScore.getColumnIndex("Score")),
													cursorScore.getInt(cursorScore.getColumnIndex("Putts")),
													cursorScore.getInt(cursorScore.getColumnIndex("Bpu"))));
						}
						cursorScore.close();
						
						// The main player's row holds only placeholders, so the handicap and
						// gender come from shared preferences and the tee from getUserTeeId. The
						// names are sent as empty strings.
						if (cursor.getInt(cursor.getColumnIndex("PlayerNo")) == 1 ) // If main player
						{
							// get main player Hcp and gender
							float playerHcp = mSharedPrefsHandler.getUserHcp();
							int playerGender = mSharedPrefsHandler.getUserGender();
							
							int teeId = getUserTeeId(roundID);
							
							OtherPlayersItem primaryPlayer = new OtherPlayersItem(
										1, 
										"",
										"",
										playerHcp,
										teeId,
										buddyId,scoreArray, 
										playerGender);
							primaryPlayer.setPrimary(true);
							otherPlayersArray.add(primaryPlayer);
									
						} else { // if it's someone else
							// add items to a list
							otherPlayersArray.add(new  OtherPlayersItem(
															cursor.getInt(cursor.getColumnIndex("PlayerNo")),
															cursor.getString(cursor.getColumnIndex("FirstName")),
															cursor.getString(cursor.getColumnIndex("LastName")),
															cursor.getInt(cursor.getColumnIndex("Hcp")),
															cursor.getInt(cursor.getColumnIndex("TeeID")),
															buddyId,
															scoreArray,
															cursor.getInt(cursor.getColumnIndex("Gender"))));
						}
						
					} else {
						Log.e("DatabaseHandler", "Error other player id were 0");
					}
					
				}
				cursor.close();
			} catch (SQLiteException se) {
				Log.e("DatabaseHandler", "Error while fetching other player scores for server: " + se);
			}			
			DatabaseManager.getInstance().closeDatabase();
		} else {
			Log.e("DatabaseHandler", "Error while connectin to DB");
		}
		
		
		return otherPlayersArray;
	}
	
	/**
	 * Returns all players except the main player (PlayerNo 1), without their scores.
	 */
	public ArrayList<OtherPlayersItem> getOtherPlayersData(long roundID)
	{
		ArrayList<OtherPlayersItem> otherPlayersArray = new ArrayList<OtherPlayersItem>();
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		
		if (db != null && db.isOpen())
		{
			try
			{
				// where condition
				String columns[] = {"*"};
				String selection = "RoundID=?";
				String[] selectionArgs = { String.valueOf(roundID) };
				String orderBy = "PlayerNo";
				// query
				Cursor cursor = db.query("OtherPlayers", 
						columns, 
						selection, 
						selectionArgs, 
						null, 
						null, 
						orderBy);
				// iterating through results
				while(cursor.moveToNext())
				{
					if (cursor.getInt(cursor.getColumnIndex("PlayerNo")) != 1) // if is not main player
					{
						otherPlayersArray.add( new OtherPlayersItem(
								cursor.getInt(cursor.getColumnIndex("PlayerNo")),
								cursor.getString(cursor.getColumnIndex("FirstName")),
								cursor.getString(cursor.getColumnIndex("LastName")),
								cursor.getInt(cursor.getColumnIndex("Hcp")),
								cursor.getInt(cursor.getColumnIndex("TeeID")),
								cursor.getInt(cursor.getColumnIndex("BuddyId")),
								cursor.getInt(cursor.getColumnIndex("Gender"))));
					}
				}
				cursor.close();
			} catch (SQLiteException se) {
				Log.e("DatabaseHandler", "Error while fetching other player scores for server: " + se);
			}			
			DatabaseManager.getInstance().closeDatabase();
		} else {
			Log.e("DatabaseHandler", "Error while connectin to DB");
		}
		
		
		return otherPlayersArray;
	}	
	
	/**
	 * Builds one ScorecardItem per hole from the joined rows. The grouping works only because the
	 * rows come sorted by HoleNo: a new item starts whenever HoleNo changes. For example, rows
	 * (hole 1, player 1), (hole 1, player 2), (hole 2, player 1) give two items, with the second
	 * holding only player 1. An empty result gives an empty list.
	 */
	public ArrayList<ScorecardItem> getOtherPlayersScore(long roundID)
	{
		ArrayList<ScorecardItem> scorecardItemsArray = new ArrayList<ScorecardItem>();
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		
		if (db != null && db.isOpen()) 
		{
			try 
			{
				// String to get all the scores
				String QUERY 
					= "SELECT OtherPlayers.PlayerNo,"
						+ "OtherPlayersScore.HoleNo,"
						+ "OtherPlayersScore.Score,"
						+ "OtherPlayersScore.Putts,"
						+ "OtherPlayersScore.Bpu FROM OtherPlayers INNER JOIN OtherPlayersScore ON OtherPlayersScore.BuddyId=OtherPlayers.BuddyId WHERE RoundID=? "
						+ "ORDER BY OtherPlayersScore.HoleNo";
				// Where arguments
				String queryArgs[] = {String.valueOf(roundID)};
				// Cursor	
				Cursor cursor = db.rawQuery(QUERY,queryArgs);
				
				// iterating through cursor
				int tempHoleNo = 0;
				// A tempHoleNo of 0 means no hole has been started yet, so a real hole number of 0
				// would not start or store an item of its own.
				int playerNo = 0;
				ScorecardItem tempScorecardItem = new ScorecardItem();
				
				while ( cursor.moveToNext() )
				{
				    // updating hole number
					if (cursor.getInt(cursor.getColumnIndex("HoleNo")) != tempHoleNo) 
					{
						// if not the first run store temp value
						if (tempHoleNo != 0)  
						{
							// storing temporary item
							scorecardItemsArray.add(tempScorecardItem);
							// start a new one
							tempScorecardItem = new ScorecardItem();						
						}
						// updating hole number
						tempScorecardItem.setHoleNo(cursor.getInt(cursor.getColumnIndex("HoleNo")));
						// updating temp value
						tempHoleNo = cursor.getInt(cursor.getColumnIndex("HoleNo"));
					}

					// Only PlayerNo 1 to 4 are copied into the item, and any other player number
					// is silently skipped. PlayerNo 1 is the main player.
					playerNo = cursor.getInt(cursor.getColumnIndex("PlayerNo"));
					
					// update score, putts, bpu with right order
					switch(playerNo)
					{
						case 1:
							tempScorecardItem.setP1Score(cursor.getInt(cursor.getColumnIndex("Score")));
							tempScorecardItem.setP1Putts(cursor.getInt(cursor.getColumnIndex("Putts")));
							if (cursor.getInt(cursor.getColumnIndex("Bpu")) == 1){
								tempScorecardItem.setP1Bpu(true);
							} else {
								tempScorecardItem.setP1Bpu(false);
							}
							break;
						case 2:
							tempScorecardItem.setP2Score(cursor.getInt(cursor.getColumnIndex("Score")));
							tempScorecardItem.setP2Putts(cursor.getInt(cursor.getColumnIndex("Putts")));
							if (cursor.getInt(cursor.getColumnIndex("Bpu")) == 1){
								tempScorecardItem.setP2Bpu(true);
							} else {
								tempScorecardItem.setP2Bpu(false);
							}							
							break;
						case 3:
							tempScorecardItem.setP3Score(cursor.getInt(cursor.getColumnIndex("Score")));
							tempScorecardItem.setP3Putts(cursor.getInt(cursor.getColumnIndex("Putts")));
							if (cursor.getInt(cursor.getColumnIndex("Bpu")) == 1){
								tempScorecardItem.setP3Bpu(true);
							} else {
								tempScorecardItem.setP3Bpu(false);
							}
							break;
						case 4:
							tempScorecardItem.setP4Score(cursor.getInt(cursor.getColumnIndex("Score")));
							tempScorecardItem.setP4Putts(cursor.getInt(cursor.getColumnIndex("Putts")));
							if (cursor.getInt(cursor.getColumnIndex("Bpu")) == 1){
								tempScorecardItem.setP4Bpu(true);
							} else {
								tempScorecardItem.setP4Bpu(false);
							}
							break;
					}
					// if is last item
					if (cursor.getPosition() == cursor.getCount()-1)
					{
						if (tempHoleNo != 0 ) {
							scorecardItemsArray.add(tempScorecardItem);
						}
					}
				}
				cursor.close();
			} catch (SQLiteException se) {
				Log.e("DatabaseHandler", "Error while fetching other player scores for server: " + se);
			}			
			DatabaseManager.getInstance().closeDatabase();		
		} else {
			Log.e("DatabaseHandler", "Error while connectin to DB");
		}				
		
		return scorecardItemsArray;
	}	
	
	
	/**
	 * Returns the 1-based position of the type in clubs_array, compared case-insensitively, so the
	 * third entry gives 3. "Unknown" gives 0. A missing context, a null or empty type, or a type
	 * not in the list gives -99.
	 */
	public int getClubTypeSortOrderFor(String clubType)
	{
		if (sContext != null && clubType != null  && clubType.length() > 0) 
		{
			// if club type is wrong
			if (clubType.equalsIgnoreCase("Unknown"))
			{
				return 0;
			}
			
			String[] typeSortOrderArray = sContext.getResources().getStringArray(R.array.clubs_array);
			List<String> typeSortOrderList = new ArrayList<String>(Arrays.asList(typeSortOrderArray));
			for (int i=0;i<typeSortOrderList.size();i++) {
				if (clubType.equalsIgnoreCase(typeSortOrderList.get(i)))
				{
					return (i+1);
				}
			}
		}
		return -99;
	}

	public boolean addNewClub(ClubItem clubItem)
	{
		boolean success = false;
		
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		
		if (db != null && db.isOpen()) 
		{
			// A value of 0 means the ClubId could not be read back, and the method then reports
			// failure.
			int createdClubId = 0;

			ContentValues values = new ContentValues();
			values.put("PlayerClubID", clubItem.getPlayerClubId());
			values.put("ClubType", clubItem.getType());
			values.put("Vendor", clubItem.getVendor());
			values.put("OtherInfo", clubItem.getModel());
			
			// get last sort order number
			int lastClubSortOrderNo = getLastClubSortOrderNo(db);
			// add club to the end
			values.put("SortOrder", lastClubSortOrderNo + 1);
			// mark as active
			values.put("IsActive", 1);
			// put tag uid
			values.put("TagUID", clubItem.getTagUid());
			// not marked for removal
			values.put("Remove", 0);
			// because we did not get this, we have to count it
			values.put("TypeSO", getClubTypeSortOrderFor(clubItem.getType()));
			
			// try to create a new club
			try 
			{
				long rowID = db.insert("PlayerClubs", null, values);
				// if the row was inserted
				if (rowID != -1) 
				{
					// get club id
					String columns[] = {"ClubId"};
					String selection = "ROWID = ?";
					String[] selectionArgs = { String.valueOf(rowID) };
					
					Cursor cursor = db.query("PlayerClubs", 
						columns, 
						selection, 
						selectionArgs, 
						null, 
						null, 
						null, 
						null);
					// get new club id
					if (cursor.moveToFirst())
					{
						createdClubId = cursor.getInt(cursor.getColumnIndex("ClubId"));
					} 
					cursor.close();
					
					if (createdClubId != 0)
					{
						success = true;
						// update shared preferences
						mSharedPrefsHandler.updateClubsModifiedDate(mMyMath.getCurrentTimeFormat2());
					}
				} else {
					// table row was not created
					Log.e("DatabaseHandler", "RowId was -1. Error while inserting PlayerClubId: " + clubItem.getPlayerClubId() + " row to DB");
				}				
			} catch (SQLiteException sqlE) {
				success = false;
			}
			// close DB
			DatabaseManager.getInstance().closeDatabase();
		} else {
			Log.e("DatabaseHandler", "Could not connect to DB");
		}
		
		return success;
	}
	
	/**
	 * Only OtherInfo and TagUID are changed. The result tells whether the update ran, not whether
	 * any ClubId matched.
	 */
	public boolean updateClub(ClubItem clubItem)
	{
		boolean success = false; 
		
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if (db != null && db.isOpen()) 
		{
			// where condition
			String where = "ClubId= ?";
			String[] whereArgs = { String.valueOf(clubItem.getClubId()) };
		
			// values to insert
			ContentValues values = new ContentValues();
			values.put("OtherInfo", clubItem.getModel());
			values.put("TagUID", clubItem.getTagUid());
		
			// update club
			try
			{
				db.update("PlayerClubs",values,where,whereArgs);
				success = true;
				
				// update shared preferences
				mSharedPrefsHandler.updateClubsModifiedDate(mMyMath.getCurrentTimeFormat2());
			} catch (SQLiteException se) {
				
			}
			// close DB
			DatabaseManager.getInstance().closeDatabase();
		} else {
			Log.e("DatabaseHandler", "Could not connect to DB");
		}
		return success;
	}
	
	public boolean addPinMarker(String TagUid)
	{
		boolean success = false;
		
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		
		if (db != null && db.isOpen()) 
		{
			int createdPinMarkerId = 0;
			
			ContentValues values = new ContentValues();
			values.put("TagUID", TagUid);
		
			// try to create a new pin marker
			try 
			{
				long rowID = db.insert("PlayerPinMarker", null, values);
				// if the row was inserted
				if (rowID != -1) 
				{
					// get pin marker from the first row
					String columns[] = {"*"};
					String selection = "ROWID = ?";
					String[] selectionArgs = { String.valueOf(1) };
					
					Cursor cursor = db.query("PlayerPinMarker", 
						columns, 
						selection, 
						selectionArgs, 
						null, 
						null, 
						null, 
						null);
					// get pin marker id
					if (cursor.moveToFirst())
					{
						createdPinMarkerId = cursor.getInt(cursor.getColumnIndex("MarkerID"));
					} 
					cursor.close();
					
					if (createdPinMarkerId != 0)
					{
						success = true;					
					}
				} else {
					// table row was not created
					Log.e("DatabaseHandler", "RowId was -1. Error while inserting PinMarkeId: " + TagUid + " row to DB");
				}				
			} catch (SQLiteException sqlE) {
				
			}
			// close DB
			DatabaseManager.getInstance().closeDatabase();
		} else {
			Log.e("DatabaseHandler", "Could not connect to DB");
		}
		
		
		return success;
	}
	
	public boolean updatePinMarker(String TagUid)
	{
		boolean success = false;
		
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if (db != null && db.isOpen()) 
		{
			// Always updates the marker with MarkerID 1. Any other marker rows are left as they
			// are.
			String where = "MarkerID= ?";
			String[] whereArgs = {String.valueOf(1)};
			
			ContentValues values = new ContentValues();
			values.put("TagUID",TagUid);
			
			try
			{
				db.update("PlayerPinMarker", values, where, whereArgs);
				success = true;
			} catch (SQLiteException se) {
				
			}
			// close DB
			DatabaseManager.getInstance().closeDatabase();
		} else {
			Log.e("DatabaseHandler", "Could not connect to DB");
		}
		return success;
	}

}
