package com.elvofen.caddieon.library;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.elvofen.caddieon.items.GreenStatisticsItem;
import com.elvofen.caddieon.items.HoleSetObject;
import com.elvofen.caddieon.items.ScorecardItem;
import com.elvofen.caddieon.items.StatisticsItem;
import java.util.ArrayList;

public class DatabaseHandler extends SQLiteOpenHelper {

	private boolean writeStatisticsScorecard(long roundID,
			ArrayList<ScorecardItem> scorecardArray) {
		boolean success = false;

		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		// Check for success
		if (db == null || !db.isOpen()) {
			Log.e("DatabaseHandler", "Error while connecting to DB");
			return false;
		}

		try {
			// create transaction
			db.beginTransaction();
			// Go through scorecard holes and update/add
			for (ScorecardItem iterItem : scorecardArray) {
				String table = "RoundsScorecard";

				String whereClause = "RoundID= ? AND HoleNo= ?";

				String[] whereArgs = { String.valueOf(roundID),
						String.valueOf(iterItem.getHoleNo()) };

				String nullColumnHack = null;

				// In/out/total rows are not stored; getStatisticsScorecard adds its own summary
				// rows on read.
				if (!iterItem.isInOutTotalRow()) {
					ContentValues values = new ContentValues();
					values.put("RoundID", roundID);
					values.put("HoleNo", iterItem.getHoleNo());
					values.put("Par", iterItem.getPar());
					// Zero scores, putts and points are not put, so on update the stored value
					// stays as it was and on insert the column stays NULL. The readers treat NULL
					// as "no value", and a non-NULL column as a participating player.
					if (iterItem.getP1Score() != 0)
						values.put("P1Score", iterItem.getP1Score());
					if (iterItem.getP2Score() != 0)
						values.put("P2Score", iterItem.getP2Score());
					if (iterItem.getP3Score() != 0)
						values.put("P3Score", iterItem.getP3Score());
					if (iterItem.getP4Score() != 0)
						values.put("P4Score", iterItem.getP4Score());

					if (iterItem.getP1Putts() != 0)
						values.put("P1Putts", iterItem.getP1Putts());
					if (iterItem.getP2Putts() != 0)
						values.put("P2Putts", iterItem.getP2Putts());
					if (iterItem.getP3Putts() != 0)
						values.put("P3Putts", iterItem.getP3Putts());
					if (iterItem.getP4Putts() != 0)
						values.put("P4Putts", iterItem.getP4Putts());

					// Only a true flag is written, as 1; false writes nothing, so an update leaves
					// any earlier stored value in place.
					if (iterItem.getP1Bpu())
						values.put("P1Bpu", 1);
					if (iterItem.getP2Bpu())
						values.put("P2Bpu", 1);
					if (iterItem.getP3Bpu())
						values.put("P3Bpu", 1);
					if (iterItem.getP4Bpu())
						values.put("P4Bpu", 1);

					// Bogey values are stored in the PnStable columns, and getStatisticsScorecard
					// reads PnStable back into the bogey setters.
					if (iterItem.getP1Bogey() != 0)
						values.put("P1Stable", iterItem.getP1Bogey());
					if (iterItem.getP2Bogey() != 0)
						values.put("P2Stable", iterItem.getP2Bogey());
					if (iterItem.getP3Bogey() != 0)
						values.put("P3Stable", iterItem.getP3Bogey());
					if (iterItem.getP4Bogey() != 0)
						values.put("P4Stable", iterItem.getP4Bogey());

					int updated = db.update(table, values, whereClause,
							whereArgs);

					// Update first, then insert, so each (RoundID, HoleNo) pair gets one row
					// whether or not the hole was saved before. All holes go in one transaction,
					// so a SQLiteException before setTransactionSuccessful makes endTransaction
					// roll back every hole of this call.
					if (updated <= 0) {

						// Add row anyway

						db.insert(table, nullColumnHack, values);

					}
				}

			}

			// Set transaction as successful
			db.setTransactionSuccessful();
		} catch (SQLiteException e) {
			Log.e("DatabaseHandler", "Error while fetching data from DB: " + e);
			success = false;
		} finally {
			// The return value is set here, not in the try block: it becomes true whenever a
			// transaction was still open at this point.
			if (db.inTransaction()) {
				db.endTransaction();
				success = true;
			}
		}

		DatabaseManager.getInstance().closeDatabase();

		return success;
	}

	/*
	 * Get statistics db transfer object
	 */
	public StatisticsItem getStatistics(long roundID) {
		// On a connection failure or SQLiteException an empty StatisticsItem is returned rather
		// than null.
		StatisticsItem tempStatisticsItem = new StatisticsItem();

		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		// Check for success
		if (db == null || !db.isOpen()) {
			Log.e("DatabaseHandler", "Error while connecting to DB");
			return tempStatisticsItem;
		}

		String[] columns = { "*" };
		String selection = "RoundID=?";
		String[] selectionArgs = { String.valueOf(roundID) };

		try {
			Cursor cr = db.query("RoundsStatistics", columns, selection,
					selectionArgs, null, null, null);

			if (cr.getCount() > 0) {

			}

			// Only the first matching row is read; with no row, every field keeps its
			// StatisticsItem default.
			if (cr.moveToFirst()) {

				int colIndex = cr.getColumnIndex("StablefordPoints");

				// A NULL column leaves the matching default untouched rather than writing 0.
				if(!cr.isNull(colIndex)){
					tempStatisticsItem.setStablefordScore(cr.getInt(colIndex));
				}

				colIndex = cr.getColumnIndex("DEagles");

				if(!cr.isNull(colIndex))
					tempStatisticsItem.setDoubleEagles(cr.getInt(colIndex));

				colIndex = cr.getColumnIndex("Eagles");
				if(!cr.isNull(colIndex))
					tempStatisticsItem.setEagles(cr.getInt(colIndex));

				colIndex = cr.getColumnIndex("Birdie");
				if(!cr.isNull(colIndex))
					tempStatisticsItem.setBirdies(cr.getInt(colIndex));

				colIndex = cr.getColumnIndex("Pars");
				if(!cr.isNull(colIndex))
					tempStatisticsItem.setPars(cr.getInt(colIndex));

				colIndex = cr.getColumnIndex("Bogeys");
				if(!cr.isNull(colIndex))
					tempStatisticsItem.setBogeys(cr.getInt(colIndex));

				colIndex = cr.getColumnIndex("DBogeys");
				if(!cr.isNull(colIndex))
					tempStatisticsItem.setDoubleBogeys(cr.getInt(colIndex));

				colIndex = cr.getColumnIndex("TBogeyOrWorse");
				if(!cr.isNull(colIndex))
					tempStatisticsItem.setTripleBogeyOrWorse(cr.getInt(colIndex));

				colIndex = cr.getColumnIndex("TotalPutts");
				if(!cr.isNull(colIndex))
					tempStatisticsItem.setTotalPutts(cr.getInt(colIndex));

				colIndex = cr.getColumnIndex("LongestDrive");
				if(!cr.isNull(colIndex))
					tempStatisticsItem.setLongestDrive(cr.getInt(colIndex));

				colIndex = cr.getColumnIndex("Ppr0");
				if(!cr.isNull(colIndex))
					tempStatisticsItem.setPpr0(cr.getInt(colIndex));

				colIndex = cr.getColumnIndex("Ppr1");
				if(!cr.isNull(colIndex))
					tempStatisticsItem.setPpr1(cr.getInt(colIndex));

				colIndex = cr.getColumnIndex("Ppr2");
				if(!cr.isNull(colIndex))
					tempStatisticsItem.setPpr2(cr.getInt(colIndex));

				colIndex = cr.getColumnIndex("Ppr3");
				if(!cr.isNull(colIndex))
					tempStatisticsItem.setPpr3(cr.getInt(colIndex));

				colIndex = cr.getColumnIndex("Ppr4OrMore");
				if(!cr.isNull(colIndex))
					tempStatisticsItem.setPpr4OrMore(cr.getInt(colIndex));

				colIndex = cr.getColumnIndex("PprGIR0");
				if(!cr.isNull(colIndex))
					tempStatisticsItem.setPprGir0(cr.getInt(colIndex));

				colIndex = cr.getColumnIndex("PprGIR1");
				if(!cr.isNull(colIndex))
					tempStatisticsItem.setPprGir1(cr.getInt(colIndex));

				colIndex = cr.getColumnIndex("PprGIR2");
				if(!cr.isNull(colIndex))
					tempStatisticsItem.setPprGir2(cr.getInt(colIndex));

				colIndex = cr.getColumnIndex("PprGIR3");
				if(!cr.isNull(colIndex))
					tempStatisticsItem.setPprGir3(cr.getInt(colIndex));

				colIndex = cr.getColumnIndex("PprGIR4OrMore");
				if(!cr.isNull(colIndex))
					tempStatisticsItem.setPprGir4OrMore(cr.getInt(colIndex));

				colIndex = cr.getColumnIndex("GIRs");
				if(!cr.isNull(colIndex))
					tempStatisticsItem.setGirs(cr.getInt(colIndex));

				colIndex = cr.getColumnIndex("ChipIn");
				if(!cr.isNull(colIndex))
					tempStatisticsItem.setChipIn(cr.getInt(colIndex));

				colIndex = cr.getColumnIndex("SandSaves");
				if(!cr.isNull(colIndex))
					tempStatisticsItem.setSandSaves(cr.getInt(colIndex));

				colIndex = cr.getColumnIndex("Scrambling");
				if(!cr.isNull(colIndex))
					tempStatisticsItem.setScrambling(cr.getInt(colIndex));

				colIndex = cr.getColumnIndex("FairwaysHit");
				if(!cr.isNull(colIndex))
					tempStatisticsItem.setFwaysHit(cr.getInt(colIndex));

				colIndex = cr.getColumnIndex("FwayHitLeft");
				if(!cr.isNull(colIndex))
					tempStatisticsItem.setFwaysHitLeft(cr.getInt(colIndex));

				colIndex = cr.getColumnIndex("FwayHitRight");
				if(!cr.isNull(colIndex))
					tempStatisticsItem.setFwaysHitRight(cr.getInt(colIndex));

			}
			cr.close();
		} catch (SQLiteException e) {
			Log.e("DatabaseHandler", "Error while fetching data from DB: " + e);
		}

		DatabaseManager.getInstance().closeDatabase();

		return tempStatisticsItem;
	}

	/*
	 * Get actual scorecard round
	 */
	public ArrayList<ScorecardItem> getStatisticsScorecard(long roundID,
			int holeSetNo) {

		// On failure the list may be empty or partly filled; null is never returned.
		ArrayList<ScorecardItem> tempScorecardArray = new ArrayList<ScorecardItem>();
		HoleSetObject courseHoleSet = getHoleSets(holeSetNo);

		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		// Check for success
		if (db == null || !db.isOpen()) {
			Log.e("DatabaseHandler", "Error while connecting to DB");
			return tempScorecardArray;
		}

		String[] columns = { "*" };
		String selection = "RoundID=?";
		String[] selectionArgs = { String.valueOf(roundID) };

		ScorecardItem tempShotItem;

		try {
			// Rows are ordered by HoleNo so that the i-th row pairs with the i-th hole of the hole
			// set. The hole set therefore needs at least as many holes as the round has rows.
			Cursor cr = db.query("RoundsScorecard", columns, selection,
					selectionArgs, null, null, "HoleNo");

			int i = 0;

			while (cr.moveToNext()) {
				tempShotItem = new ScorecardItem();
				tempShotItem.setHoleId(courseHoleSet.getHole(i).getHoleId());
				tempShotItem.setHoleNo(cr.getInt(cr.getColumnIndex("HoleNo")));
				tempShotItem.setPar(cr.getInt(cr.getColumnIndex("Par")));
				// Set score for those participating (Have column numeric values
				// at table)

				int colIndex = cr.getColumnIndex("P1Score");
				if(!cr.isNull(colIndex))
					tempShotItem.setP1Score(cr.getInt(colIndex));

				colIndex = cr.getColumnIndex("P2Score");
				if(!cr.isNull(colIndex))
					tempShotItem.setP2Score(cr.getInt(colIndex));

				colIndex = cr.getColumnIndex("P3Score");
				if(!cr.isNull(colIndex))
					tempShotItem.setP3Score(cr.getInt(colIndex));

				colIndex = cr.getColumnIndex("P4Score");
				if(!cr.isNull(colIndex))
					tempShotItem.setP4Score(cr.getInt(colIndex));

				colIndex = cr.getColumnIndex("P1Putts");
				if(!cr.isNull(colIndex))
					tempShotItem.setP1Putts(cr.getInt(colIndex));

				colIndex = cr.getColumnIndex("P2Putts");
				if(!cr.isNull(colIndex))
					tempShotItem.setP2Putts(cr.getInt(colIndex));

				colIndex = cr.getColumnIndex("P3Putts");
				if(!cr.isNull(colIndex))
					tempShotItem.setP3Putts(cr.getInt(colIndex));

				colIndex = cr.getColumnIndex("P4Putts");
				if(!cr.isNull(colIndex))
					tempShotItem.setP4Putts(cr.getInt(colIndex));

				// Any non-NULL value counts as a picked-up ball, since writeStatisticsScorecard
				// stores only 1 or nothing.
				colIndex = cr.getColumnIndex("P1Bpu");
				if(!cr.isNull(colIndex))
					tempShotItem.setP1Bpu(true);

				colIndex = cr.getColumnIndex("P2Bpu");
				if(!cr.isNull(colIndex))
					tempShotItem.setP2Bpu(true);

				colIndex = cr.getColumnIndex("P3Bpu");
				if(!cr.isNull(colIndex))
					tempShotItem.setP3Bpu(true);

				colIndex = cr.getColumnIndex("P4Bpu");
				if(!cr.isNull(colIndex))
					tempShotItem.setP4Bpu(true);

				colIndex = cr.getColumnIndex("P1Stable");
				if(!cr.isNull(colIndex))
					tempShotItem.setP1Bogey(cr.getInt(colIndex));

				colIndex = cr.getColumnIndex("P2Stable");
				if(!cr.isNull(colIndex))
					tempShotItem.setP2Bogey(cr.getInt(colIndex));

				colIndex = cr.getColumnIndex("P3Stable");
				if(!cr.isNull(colIndex))
					tempShotItem.setP3Bogey(cr.getInt(colIndex));

				colIndex = cr.getColumnIndex("P4Stable");
				if(!cr.isNull(colIndex))
					tempShotItem.setP4Bogey(cr.getInt(colIndex));

				if (tempShotItem != null || tempShotItem.getHoleNo() != 0)
					tempScorecardArray.add(tempShotItem);

				// After the ninth row an extra item with last argument 1 is added. A loop-end item
				// with argument 2 is added if there are more than nine rows, and one with argument
				// 3 is always added. Eighteen rows give 9 holes, the 1 item, 9 holes, then the 2
				// and 3 items: 21 items. Nine rows give 11 items.
				if (i == 8) {
					ScorecardItem halfScorecardItem = new ScorecardItem(0, 0, 0, 0,
							0, 0, 0, 1);
					tempScorecardArray.add(halfScorecardItem);
				}
				i++;
			}

			if (cr.getCount() > 9) {
				ScorecardItem fullScorecardItem = new ScorecardItem(0, 0, 0, 0, 0,
						0, 0, 2);
				tempScorecardArray.add(fullScorecardItem);
			}

			ScorecardItem totalScorecardItem = new ScorecardItem(0, 0, 0, 0, 0, 0,
					0, 3);
			tempScorecardArray.add(totalScorecardItem);

			cr.close();

		} catch (SQLiteException e) {
			Log.e("DatabaseHandler", "Error while fetching data from DB: " + e);
		}

		DatabaseManager.getInstance().closeDatabase();

		return tempScorecardArray;
	}

	/*
	 * Putt distribution and GIR putt distribution of player 1 of the round
	 */
	public GreenStatisticsItem getGreenFreeStatistics(long roundID, HoleSetObject holeSetData) {
		// Buckets count holes: 0, 1, 2, 3 and more than 3 putts, each also counted separately for
		// GIR holes.
		GreenStatisticsItem tempGreenItem = new GreenStatisticsItem();

		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		// Check for success
		if (db == null || !db.isOpen()) {
			Log.e("DatabaseHandler", "Error while connecting to DB");
			return tempGreenItem;
		}

		// Putt figures are for player 1 only, read from OtherPlayersScore through that player's
		// buddy id.
		int buddyID = getBuddyId(db, roundID, 1);

		if (buddyID <= 0) {
			Log.e("DatabaseHandler", "Couldn't get buddyId");
			// The database was opened above, so it is closed before this early return.
			DatabaseManager.getInstance().closeDatabase();
			return tempGreenItem;
		}

		String[] columns = { "*" };
		String selection = "BuddyId=?";
		String[] selectionArgs = { String.valueOf(buddyID) };

		try {
			Cursor cr = db.query("OtherPlayersScore", columns, selection,
					selectionArgs, null, null, "HoleNo");

			int totalPutts = 0;
			boolean bpuRound = false;

			while (cr.moveToNext()) {

				int holeNo = cr.getInt(cr.getColumnIndex("HoleNo"));
				int score = 0;
				int putts = 0;

				boolean bpu = false;

				// Bpu flag of the hole
				int bpuFlag = cr.getInt(cr.getColumnIndex("Bpu"));
				// On a picked-up hole the score and putts are not read and stay 0, and the hole is
				// left out of all putt and GIR counts.
				if(bpuFlag == 1) {
					bpu = true;
					bpuRound = true;
				} else {
					score = cr.getInt(cr.getColumnIndex("Score"));
					putts = cr.getInt(cr.getColumnIndex("Putts"));
					// Putts are summed before the HoleNo check, so a row with HoleNo 0 still adds
					// to the total.
					totalPutts += putts;
				}

				// Make sure there's such a hole num and no bpu
				if(holeNo != 0 && !bpu) {
					switch(putts){
						case 0:
							tempGreenItem.set0Putts(tempGreenItem.get0Putts() + 1);
							break;
						case 1:
							tempGreenItem.set1Putts(tempGreenItem.get1Putts() + 1);
							break;
						case 2:
							tempGreenItem.set2Putts(tempGreenItem.get2Putts() + 1);
							break;
						case 3:
							tempGreenItem.set3Putts(tempGreenItem.get3Putts() + 1);
							break;
						default:
							// Negative putt values fall through here and are counted in no bucket.
							if(putts > 3)
								tempGreenItem.setOver3Putts(tempGreenItem.getOver3Putts() + 1);
							break;
					}

					// Adjust Girs
					if((score - putts) <= (holeSetData.getHoleNo(holeNo).getPar() - 2)) {
						tempGreenItem.setGirTotal(tempGreenItem.getGirTotal() + 1);
						switch(putts) {
							case 0:
								tempGreenItem.setGir0Putts(tempGreenItem.getGir0Putts() + 1);
								break;
							case 1:
								tempGreenItem.setGir1Putts(tempGreenItem.getGir1Putts() + 1);
								break;
							case 2:
								tempGreenItem.setGir2Putts(tempGreenItem.getGir2Putts() + 1);
								break;
							case 3:
								tempGreenItem.setGir3Putts(tempGreenItem.getGir3Putts() + 1);
								break;
							default:
								if(putts > 3)
									tempGreenItem.setGirOver3Putts(tempGreenItem.getGirOver3Putts() + 1);
								break;
						}
					}

				}
			}

			// A picked up ball on any hole marks the total putts as unavailable
			if(bpuRound)
				tempGreenItem.setTotalPutts(-2);
			else
				tempGreenItem.setTotalPutts(totalPutts);

			cr.close();
		} catch (SQLiteException e) {
			Log.e("DatabaseHandler", "Error while fetching data from DB: " + e);
		}

		DatabaseManager.getInstance().closeDatabase();

		return tempGreenItem;
	}

}
