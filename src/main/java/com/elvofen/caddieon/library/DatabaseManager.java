package com.elvofen.caddieon.library;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Shares one database connection between the UI thread and the AsyncTasks. Opens nest: every
 * openDatabase that returns a database needs one closeDatabase, and the connection is closed when
 * the count gets back to zero.
 */
public class DatabaseManager {

	private static final String TAG = "DatabaseManager";

	private static final DatabaseManager sInstance = new DatabaseManager();

	/* Private variables */
	private SQLiteOpenHelper mDatabaseHelper;
	private SQLiteDatabase mDatabase;
	private int mOpenCounter = 0;

	/**
	 * Called by every new DatabaseHandler. The newest helper is taken only while no connection is
	 * open, so an open connection is never swapped under its users.
	 */
	public static void initializeInstance(SQLiteOpenHelper helper) {
		synchronized (sInstance) {
			if (sInstance.mOpenCounter == 0) {
				sInstance.mDatabaseHelper = helper;
			}
		}
	}

	public static DatabaseManager getInstance() {
		return sInstance;
	}

	/**
	 * @return the shared database, or null if it could not be opened (then no close is due)
	 */
	public synchronized SQLiteDatabase openDatabase() {
		if (mOpenCounter == 0) {
			try {
				mDatabase = mDatabaseHelper.getWritableDatabase();
			} catch (SQLiteException e) {
				Log.e(TAG, "Error while opening DB: " + e);
				return null;
			}
		}
		mOpenCounter++;
		return mDatabase;
	}

	public synchronized void closeDatabase() {
		if (mOpenCounter > 0) {
			mOpenCounter--;
			if (mOpenCounter == 0) {
				mDatabase.close();
			}
		}
	}
}
