package com.elvofen.caddieon.library;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;
import android.util.Log;
import android.util.SparseArray;
import com.elvofen.caddieon.algorithm.LocationAlgorithm;
import com.elvofen.caddieon.items.CourseDataHazardObject;
import com.elvofen.caddieon.items.CustomPinItem;
import com.elvofen.caddieon.items.GreenStatisticsItem;
import com.elvofen.caddieon.items.HoleSetHolesItem;
import com.elvofen.caddieon.items.HoleSetObject;
import java.util.ArrayList;

/**
 * Holds the round and course queries. Each method opens the database through DatabaseManager and
 * calls closeDatabase once before returning, whether or not the query succeeded.
 */
public class DatabaseHandler extends SQLiteOpenHelper
{
	private MyMath mMyMath;
	private LocationAlgorithm mLocationAlgorithm;

    /**
     * Parse shots data from Round db and calculate statistics for all holes.
     */
    public GreenStatisticsItem getGreenStatistics(long roundId, int courseId,
												  HoleSetObject holeSetData) {

        GreenStatisticsItem tempGreenItem = new GreenStatisticsItem();

		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        if (db != null && db.isOpen()) {
            String[] columns = new String[]{"*"};
            String selection = "RoundID=?";
            String[] selectionArgs = {String.valueOf(roundId)};
            // Strokes without a stroke number last, the rest by hole and stroke number
            try {

                Cursor cursor = db.query("RoundsStrokes", columns, selection, selectionArgs, null, null,
                        "case when StrokeNo is null then 1 else 0 end, " +
                                "HoleNo, StrokeNo");

                int lastHoleNo = 0;
                int hitsDetected = 0;
                int puttsDetected = 0;
                int puttsDetectedGir = 0;
                int totalPuttsDetected = 0;
                int currentHolePar = 0;
                int totalGir = 0;
                int lastLieType = 0;
                boolean checkIfSandSave = false;
				boolean bpuFoundOnAnyHole = false;
                boolean bpuFound = false;

                // Rows arrive grouped by hole. A row with the same HoleNo as lastHoleNo continues
                // the current hole; any other HoleNo first stores the previous hole and then
                // starts a new one. Because lastHoleNo starts at 0, the first row always starts a
                // hole unless its HoleNo is 0.
                while (cursor.moveToNext()) {

                    if (cursor.getInt(cursor.getColumnIndex("HoleNo")) == lastHoleNo) {

                        // Every stroke of the hole counts as a hit, including putts and strokes
                        // after a Bpu stroke.
                        hitsDetected++;
						if (cursor.getInt(cursor.getColumnIndex("Bpu")) == 1) {
							bpuFoundOnAnyHole = true;
                            bpuFound = true;
						}
                        // Once a Bpu stroke appears on a hole, its later strokes are no longer
                        // counted as putts, and the hole is left out of every per-hole statistic.
                        if (!bpuFound) {
                            boolean lieIsGreen;
                            if (cursor.getInt(cursor.getColumnIndex("Lie")) == 4) {
                                lieIsGreen = true;
                            }
                            else {
                                lieIsGreen = false;
                            }
                            // A stroke counts as a putt if it was played from lie 4 or with a
                            // putter. Only lie 4 strokes count towards puttsDetectedGir, so a
                            // putter used off the green still counts as a putt but not as a GIR
                            // putt.
                            if (lieIsGreen || isPutter(cursor.getInt(cursor.getColumnIndex("ClubId")))) {
                                puttsDetected++;
                                totalPuttsDetected++;
                                if (lieIsGreen) {
                                    puttsDetectedGir++;
                                }
                                // Previous stroke was from lie type 5: check whether it was a green side bunker
                                if (lastLieType == 5 && cursor.moveToPrevious()) {
                                    // The cursor is now on the previous stroke, so these are the
                                    // coordinates of the shot played from lie 5.
                                    Location tempLocation = new Location("gps");
                                    tempLocation.setLatitude(cursor.getDouble(cursor.getColumnIndex("Lat")));
                                    tempLocation.setLongitude(cursor.getDouble(cursor.getColumnIndex("Lon")));
									tempLocation.setAccuracy(cursor.getFloat(cursor.getColumnIndex("Accuracy")));
                                    ArrayList<CourseDataHazardObject> tempHazardsArray = getHazards(db, courseId,
                                            holeSetData.getHoleNo(lastHoleNo).getHoleId());
                                    // When mLocationAlgorithm is null, sand saves are never
                                    // detected, but putts are still counted.
                                    if (mLocationAlgorithm != null && mLocationAlgorithm.checkIfGreenSideBunker(
                                            tempLocation, tempHazardsArray)) {
                                        checkIfSandSave = true;
                                    }
                                    // Steps back to the current row, so the reads below and the
                                    // loop's moveToNext continue from the right place.
                                    cursor.moveToNext();
                                }
                            }
                        }
                        // Read after the cursor has been restored, so this holds the lie of the
                        // current stroke for the next iteration.
                        lastLieType = cursor.getInt(cursor.getColumnIndex("Lie"));
                        // The last row has no following row to trigger the store, so the final
                        // hole is stored here. This block mirrors the new-hole block below, and
                        // both must be changed together.
                        if (cursor.isLast() && lastHoleNo != 0 && !bpuFound) {
							// A sand save is counted only when the hole ends in 0 or 1 putts after
							// a green side bunker shot. The default branch catches 4 or more
							// putts.
							switch (puttsDetected) {
                                case 0: {
                                    tempGreenItem.set0Putts(tempGreenItem.get0Putts() + 1);
                                    if (checkIfSandSave) {
                                        tempGreenItem.setSandSaves(tempGreenItem.getSandSaves() + 1);
                                    }
                                    break;
                                }
                                case 1: {
                                    tempGreenItem.set1Putts(tempGreenItem.get1Putts() + 1);
                                    if (checkIfSandSave) {
                                        tempGreenItem.setSandSaves(tempGreenItem.getSandSaves() + 1);
                                    }
                                    break;
                                }
                                case 2:
                                    tempGreenItem.set2Putts(tempGreenItem.get2Putts() + 1);
                                    break;
                                case 3:
                                    tempGreenItem.set3Putts(tempGreenItem.get3Putts() + 1);
                                    break;
                                default: {
                                    if (puttsDetected > 3) {
                                        tempGreenItem.setOver3Putts(tempGreenItem.getOver3Putts() + 1);
                                    }
                                    break;
                                }
                            }
                            // GIR means the strokes before reaching the green are at most par
                            // minus 2. For example, on a par 4 with 5 hits and 2 green putts, 3 >
                            // 2, so there is no GIR. With 4 hits and 2 green putts, 2 <= 2, so it
                            // counts as a GIR with 2 putts.
                            if (hitsDetected - puttsDetectedGir <= currentHolePar - 2) {
								totalGir++;
								switch (puttsDetectedGir) {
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
										if (puttsDetectedGir > 3) {
											tempGreenItem.setGirOver3Putts(tempGreenItem.getGirOver3Putts() + 1);
										}
										break;
								}
							}
							else if (hitsDetected <= currentHolePar) {
								// No GIR, but par or better counts as a scramble. If there was no
								// putt at all, the hole also counts as a chip-in.
								if (puttsDetected == 0) {
									tempGreenItem.setChipIns(tempGreenItem.getChipIns() + 1);
								}
								tempGreenItem.setScramblings(tempGreenItem.getScramblings() + 1);
							}
                            continue;
                        }
                        continue;
                    }

                    // New hole starts: store the statistics of the previous one
                    if (lastHoleNo != 0 && !bpuFound) {
						switch (puttsDetected) {
							case 0:
								tempGreenItem.set0Putts(tempGreenItem.get0Putts() + 1);
								if (checkIfSandSave) {
									tempGreenItem.setSandSaves(tempGreenItem.getSandSaves() + 1);
								}
								break;
							case 1:
								tempGreenItem.set1Putts(tempGreenItem.get1Putts() + 1);
								if (checkIfSandSave) {
									tempGreenItem.setSandSaves(tempGreenItem.getSandSaves() + 1);
								}
								break;
							case 2:
								tempGreenItem.set2Putts(tempGreenItem.get2Putts() + 1);
								break;
							case 3:
								tempGreenItem.set3Putts(tempGreenItem.get3Putts() + 1);
								break;
							default: {
								if (puttsDetected  > 3) {
									tempGreenItem.setOver3Putts(tempGreenItem.getOver3Putts() + 1);
								}
								break;
							}
						}
                        if ((hitsDetected - puttsDetectedGir) <= (currentHolePar - 2)) {
							totalGir++;
							switch (puttsDetectedGir) {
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
									if (puttsDetectedGir > 3) {
										tempGreenItem.setGirOver3Putts(tempGreenItem.getGirOver3Putts() + 1);
									}
									break;
							}
						}
						else if (hitsDetected <= currentHolePar) {
							if (puttsDetected == 0) {
								tempGreenItem.setChipIns(tempGreenItem.getChipIns() + 1);
							}
							tempGreenItem.setScramblings(tempGreenItem.getScramblings() + 1);
						}
                    }

                    // Per-hole state is reset here. lastLieType goes back to 0, so the sand check
                    // never looks at a stroke from the previous hole.
                    lastHoleNo = cursor.getInt(cursor.getColumnIndex("HoleNo"));
					bpuFound = false;
                    checkIfSandSave = false;
                    // Starts at 1 because this row is already the first stroke of the new hole.
                    hitsDetected = 1;
                    lastLieType = 0;
                    // holeSetData has to have an entry for every HoleNo found in the round's
                    // strokes.
                    currentHolePar = holeSetData.getHoleNo(lastHoleNo).getPar();
                    if (cursor.getInt(cursor.getColumnIndex("Bpu")) == 1) {
                        bpuFoundOnAnyHole = true;
                        bpuFound = true;
                    }
                    if (!bpuFound) {
                        boolean lieIsGreen;
                        if (cursor.getInt(cursor.getColumnIndex("Lie")) == 4) {
                            lieIsGreen = true;
                        }
                        else {
                            lieIsGreen = false;
                        }
                        if (lieIsGreen || isPutter(cursor.getInt(cursor.getColumnIndex("ClubId")))) {
                            // The counters are set rather than incremented because this is the
                            // first stroke of the hole. totalPuttsDetected keeps running across
                            // holes.
                            puttsDetected = 1;
                            totalPuttsDetected++;
                            if (lieIsGreen) {
                                puttsDetectedGir = 1;
                            }
                            else {
                                puttsDetectedGir = 0;
                            }
                        }
                        else {
                            puttsDetected = 0;
                            puttsDetectedGir = 0;
                        }
                    }
                    else {
                        puttsDetected = 0;
                        puttsDetectedGir = 0;
                    }
                }

				// -2 when a Bpu stroke was found on any hole
				if (bpuFoundOnAnyHole) {
					tempGreenItem.setTotalPutts(-2);
				}
				else {
					tempGreenItem.setTotalPutts(totalPuttsDetected);
				}
				// If a query error occurs, the item is still returned, holding whatever was
				// counted before the error.
				tempGreenItem.setGirTotal(totalGir);

                cursor.close();
            } catch (SQLiteException e) {
                Log.e("DatabaseHandler", "Error while fetching data from DB: " + e);
            }
            DatabaseManager.getInstance().closeDatabase();
        } else {
            Log.e("DatabaseHandler", "Error while connecting to DB");
        }
        return tempGreenItem;
    }

	/**
	 * Upserts one custom pin per RoundID and HoleId pair. An existing row is updated; otherwise a
	 * new one is inserted. Returns false only when the database is unavailable or the write
	 * throws.
	 */
	public boolean addCustomPinLocation(long roundId, int holeId, double pinLatitude,
									   double pinLongitude, float pinAccuracy) {

		boolean success = false;

		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if (db != null && db.isOpen()) {
			ContentValues values = new ContentValues();

			String timestamp = mMyMath.getCurrentTimeFormat2();

			values.put("RoundID", roundId);
			values.put("HoleId", holeId);
			values.put("Lat", pinLatitude);
			values.put("Lon", pinLongitude);
			values.put("Accuracy", pinAccuracy);
			values.put("TimeStamp", timestamp);

			String whereClause = "RoundID= ? AND HoleId= ?";
			String[] whereArgs = {String.valueOf(roundId), String.valueOf(holeId)};

			try {
				// Try update existing row first
				int numRowsAffected = db.update("RoundsPinLocations", values,
						whereClause, whereArgs);
				if (numRowsAffected > 0) {
					success = true;
				}
				else {
					// Insert row
					db.insertOrThrow("RoundsPinLocations", null, values);
					success = true;
				}
			}
			catch (SQLiteException e) {
				Log.e("DatabaseHandler", "Error while writing custom pin location to DB: " + e);
			}
			DatabaseManager.getInstance().closeDatabase();
		}
		else {
			Log.e("DatabaseHandler", "Error while connecting to DB");
		}
		return success;
	}

	/**
	 * Gets the pin location of a specific hole from the course data.
	 */
	public Location getPinLocation(int courseId, int holeId) {

		Location pinLocation = null;

		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if (db != null && db.isOpen()) {
			String[] columns = new String[]{"*"};
			String selection = "CourseId= ? AND HoleId= ?";
			String[] selectionArgs = {String.valueOf(courseId), String.valueOf(holeId)};

			try {
				Cursor cursor = db.query("CourseHole", columns, selection, selectionArgs,
						null, null, null);
				if (cursor.moveToFirst()) {
					pinLocation = new Location("gps");
					pinLocation.setLatitude(cursor.getDouble(cursor.getColumnIndex("FlagLat")));
					pinLocation.setLongitude(cursor.getDouble(cursor.getColumnIndex("FlagLon")));
					// Course data pins have no measured accuracy, so accuracy is set to 0.
					pinLocation.setAccuracy(0);

				}
				cursor.close();
			}
			catch (SQLiteException e) {
				Log.e("DatabaseHandler", "Error while writing custom pin location to DB: " + e);
			}
			DatabaseManager.getInstance().closeDatabase();
		}
		else {
			Log.e("DatabaseHandler", "Error while connecting to DB");
		}
		// Null when the course has no row for this hole or the query failed.
		return pinLocation;
	}

	/**
	 * Gets the pin locations of the given holes from the course data.
	 */
	public ArrayList<CustomPinItem> getPinLocationAll(int courseId, ArrayList<HoleSetHolesItem> holeSetArray) {

		ArrayList<CustomPinItem> pinLocationArray = new ArrayList<CustomPinItem>();

		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if (db != null && db.isOpen()) {
			String[] columns = new String[]{"*"};
			String selection = "CourseId= ?";
			String[] selectionArgs = {String.valueOf(courseId)};

			try {
				Cursor cursor = db.query("CourseHole", columns, selection, selectionArgs,
						null, null, null);
				// An empty cursor gives an empty list.
				if (cursor.moveToFirst()) {
					for (HoleSetHolesItem holeItem : holeSetArray) {
						int holeNo = holeItem.getHoleNo();
						// Rewinds for each hole, so the whole course is rescanned once per hole
						// item. The first row with a matching HoleId wins.
						cursor.moveToPosition(-1);

						boolean holeFound = false;
						while (cursor.moveToNext()) {
							if (!holeFound) {
								int holeId = cursor.getInt(cursor.getColumnIndex("HoleId"));
								if (holeItem.getHoleId() == holeId) {
									holeFound = true;
									Location pinLocation = new Location("gps");
									pinLocation.setLatitude(cursor.getDouble(cursor.getColumnIndex("FlagLat")));
									pinLocation.setLongitude(cursor.getDouble(cursor.getColumnIndex("FlagLon")));
									// Holes with no matching CourseHole row are left out. The list
									// therefore follows holeSetArray order and can be shorter than
									// it.
									pinLocationArray.add(new CustomPinItem(holeNo, holeId, pinLocation));
									continue;
								}
								if (cursor.isLast() && !holeFound) {

								}
							}
						}
					}
				}
				cursor.close();
			}
			catch (SQLiteException e) {
				Log.e("DatabaseHandler", "Error while writing custom pin location to DB: " + e);
			}
			DatabaseManager.getInstance().closeDatabase();
		}
		else {
			Log.e("DatabaseHandler", "Error while connecting to DB");
		}
		return pinLocationArray;
	}

	/**
	 * Gets custom pin location for specific hole
	 */
	public Location getCustomPinLocation(long roundId, int holeId) {

		Location customPinLocation = null;

		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if (db != null && db.isOpen()) {
			String[] columns = new String[]{"*"};
			String selection = "RoundID= ? AND HoleId= ?";
			String[] selectionArgs = {String.valueOf(roundId), String.valueOf(holeId)};

			try {
				Cursor cursor = db.query("RoundsPinLocations", columns, selection, selectionArgs,
						null, null, null);
				if (cursor.moveToFirst()) {
					customPinLocation = new Location("gps");
					customPinLocation.setLatitude(cursor.getDouble(cursor.getColumnIndex("Lat")));
					customPinLocation.setLongitude(cursor.getDouble(cursor.getColumnIndex("Lon")));
					customPinLocation.setAccuracy(cursor.getFloat(cursor.getColumnIndex("Accuracy")));
				}
				cursor.close();
			}
			catch (SQLiteException e) {
				Log.e("DatabaseHandler", "Error while writing custom pin location to DB: " + e);
			}
			DatabaseManager.getInstance().closeDatabase();
		}
		else {
			Log.e("DatabaseHandler", "Error while connecting to DB");
		}

		// Null when no custom pin is stored for this round and hole, or when the query failed.
		return customPinLocation;
	}

	/**
	 * Gets all custom pins for a specific round, keyed by hole id
	 */
	public SparseArray<CustomPinItem> getCustomPinLocationsAll(long roundId) {

		SparseArray<CustomPinItem> customPinsArray = new SparseArray<CustomPinItem>();

		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if (db != null && db.isOpen()) {
			String[] columns = new String[]{"*"};
			String selection = "RoundID= ?";
			String[] selectionArgs = {String.valueOf(roundId)};

			try {
				Cursor cursor = db.query("RoundsPinLocations", columns, selection, selectionArgs,
						null, null, null);
				while (cursor.moveToNext()) {
					int holeNo = cursor.getInt(cursor.getColumnIndex("HoleId"));
					Location tempCustomPinLocation = new Location("gps");
					tempCustomPinLocation.setLatitude(cursor.getDouble(cursor.getColumnIndex("Lat")));
					tempCustomPinLocation.setLongitude(cursor.getDouble(cursor.getColumnIndex("Lon")));
					tempCustomPinLocation.setAccuracy(cursor.getFloat(cursor.getColumnIndex("Accuracy")));
					String timeStamp = cursor.getString(cursor.getColumnIndex("TimeStamp"));
					// Rows with a HoleId of 0 or less are skipped. The array is keyed by the
					// HoleId column value.
					if (holeNo > 0) {
						customPinsArray.append(holeNo, new CustomPinItem(holeNo, tempCustomPinLocation, timeStamp));
					}
				}
				cursor.close();
			}
			catch (SQLiteException e) {
				Log.e("DatabaseHandler", "Error while writing custom pin location to DB: " + e);
			}
			DatabaseManager.getInstance().closeDatabase();
		}
		else {
			Log.e("DatabaseHandler", "Error while connecting to DB");
		}
		return customPinsArray;
	}

	public boolean removeCustomPinLocation(long roundId, int holeId) {

		boolean success = false;

		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if (db != null && db.isOpen()) {
			String whereClause = "RoundID= ? AND HoleId= ?";
			String[] whereArgs = {String.valueOf(roundId), String.valueOf(holeId)};

			try {
				// Succeeds even when no row matched, so true does not mean a pin was removed.
				db.delete("RoundsPinLocations", whereClause, whereArgs);
				success = true;
			}
			catch (SQLiteException e) {
				Log.e("DatabaseHandler", "Error while writing custom pin location to DB: " + e);
			}
			DatabaseManager.getInstance().closeDatabase();
		}
		else {
			Log.e("DatabaseHandler", "Error while connecting to DB");
		}
		return success;
	}

	/**
	 * Gets pins modified date for specific course
	 */
	public String getPinsModifiedDate(int courseId) {

		// Returned as is when the course has no CourseInfo row or the query fails.
		String pinModifiedDate = "0000-00-00T00:00:00.000+0000";

		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if (db != null && db.isOpen()) {
			String[] columns = new String[]{"*"};
			String selection = "CourseId= ?";
			String[] selectionArgs = {String.valueOf(courseId)};

			try {
				Cursor cursor = db.query("CourseInfo", columns, selection, selectionArgs,
						null, null, null);
				if (cursor.moveToFirst()) {
					// If the column is NULL, getString returns null, and that null replaces the
					// default value.
					pinModifiedDate = cursor.getString(cursor.getColumnIndex("PinModifiedDate"));
				}
				cursor.close();
			}
			catch (SQLiteException e) {
				Log.e("DatabaseHandler", "Error while writing custom pin location to DB: " + e);
			}
			DatabaseManager.getInstance().closeDatabase();
		}
		else {
			Log.e("DatabaseHandler", "Error while connecting to DB");
		}
		return pinModifiedDate;
	}

	/**
	 * Update "CourseInfo" table on "PinModifiedDate"
	 */
	public boolean updatePinsModifiedDate(int courseId, String pinModifiedDate) {

		boolean success = false;

		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if (db != null && db.isOpen()) {
			String whereClause = "CourseId= ?";
			String[] whereArgs = {String.valueOf(courseId)};

			ContentValues values = new ContentValues();
			values.put("PinModifiedDate", pinModifiedDate);

			try {
				int numRowsAffected = db.update("CourseInfo", values,
						whereClause, whereArgs);
				// Only updates an existing CourseInfo row and never inserts one. Returns false if
				// the course has no row.
				if (numRowsAffected > 0) {
					success = true;
				}
			}
			catch (SQLiteException e) {
				Log.e("DatabaseHandler", "Error while writing custom pin location to DB: " + e);
			}
			DatabaseManager.getInstance().closeDatabase();
		}
		else {
			Log.e("DatabaseHandler", "Error while connecting to DB");
		}
		return success;
	}

	/**
	 * Updates FlagLat and FlagLon for each HoleId key in one transaction. The match is on HoleId
	 * alone, without CourseId. An empty array writes nothing and returns true.
	 */
	public boolean updatePinLocations(SparseArray<Location> pinLocations) {

		boolean success = true;

		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if (db != null && db.isOpen()) {
			db.beginTransaction();
			try {
				int key;
				for (int i = 0; i < pinLocations.size(); i++) {
					key = pinLocations.keyAt(i);
					ContentValues values = new ContentValues();
					values.put("FlagLat", pinLocations.get(key).getLatitude());
					values.put("FlagLon", pinLocations.get(key).getLongitude());

					String whereClause = "HoleId= ?";
					String[] whereArgs = {String.valueOf(key)};
					// A failed update is caught here, so the transaction is still marked
					// successful. The other holes are committed, and only the return value reports
					// the failure.
					try {
						db.update("CourseHole", values, whereClause, whereArgs);
					}
					catch (SQLiteException e) {
						Log.e("DatabaseHandler", "Error while updating pin location for holeId: " + key +
								" to DB: " + e);
						success = false;
					}
				}
				db.setTransactionSuccessful();
			}
			finally {
				if (db.inTransaction()) {
					db.endTransaction();
				}
			}
			DatabaseManager.getInstance().closeDatabase();
		}
		else {
			Log.e("DatabaseHandler", "Error while connecting to DB");
		}
		return success;
	}

	public boolean removeRound(long roundId) {

		boolean success = false;

		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if (db != null && db.isOpen()) {

			String whereClause = "RoundID= ?";
			String[] whereArgs = {String.valueOf(roundId)};

			// Deletes only from the Rounds table. Returns true when at least one row was removed.
			int roundRemoved = db.delete("Rounds", whereClause, whereArgs);

			if (roundRemoved > 0) {
				success = true;
			}

			DatabaseManager.getInstance().closeDatabase();
		}
		else {
			Log.e("DatabaseHandler", "Error while connecting to DB");
		}
		return success;
	}
}
