package com.elvofen.caddieon.playcourse;

import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.Toast;

import com.amap.api.maps.model.LatLng;
import com.elvofen.caddieon.R;
import com.elvofen.caddieon.algorithm.LocationAlgorithm;
import com.elvofen.caddieon.items.CourseDataHoleObject;
import com.elvofen.caddieon.items.HoleSetObject;
import com.elvofen.caddieon.items.StrokeItem;
import com.elvofen.caddieon.items.UserLocationItem;
import com.elvofen.caddieon.library.BluetoothService;
import com.elvofen.caddieon.library.DatabaseHandler;
import com.elvofen.caddieon.library.LocationService;
import com.elvofen.caddieon.library.MyMath;
import com.elvofen.caddieon.library.ServerHandler;
import com.elvofen.caddieon.library.SharedPreferencesHandler;

/**
 * Round and hole state lives in static fields shared by all nested tasks, so each task reads
 * whatever hole is current when it runs.
 */
public class CourseFragmentActivity extends FragmentActivity {
	public static int COURSE_ID;						// Id of the course we are currently playing
	public static int CURRENT_HOLE_ID;
	public static int CURRENT_HOLE_NO;
	public static int CURRENT_HOLE_PAR;
	public static long ROUND_ID;

	public static CourseDataHoleObject DATA_HOLE;		// Static data of the current hole
	public static HoleSetObject DATA_HOLE_SET;			// Static holes dataset which holds data about description of the course
	public static Location LOCATION_USER;
	public static Location LOCATION_HOLE_MIDDLE;

	private static UserLocationItem UserLocation;

	public static BluetoothService mBtService;
	private LocationService mLocation;

	private MyMath mMyMath;
	private SharedPreferencesHandler mSharedPrefsHandler;
	private ServerHandler mServerClient;
	private Context mContext;
	private DatabaseHandler mDbHandler;

	private boolean mDoingSomethingElse = false;
	private boolean mLoadingData = false;

	private static double sLastSentLocationTimestamp, sLastRecordedLocationTimestamp;
	private static double sLocationSendingInterval, sLocationSavingInterval;

	private String mLastLogFileName = "";

	private static String sLastDetectedTagUid = null;
	private static boolean sLastDetectedLocationGreen, sLastDetectedClubPutter, sGpsAahsUserDetectedInGreen, sGpsAahsHoleChangedByGps;
	private static int sGpsAahsDetectedStrokeCount;
	private static StrokeItem sLastDetectedStroke = null;

	public class locationsAsyncTask extends AsyncTask<Void, Integer, Integer> {
		long timeUsed = 0;

		@Override
		protected Integer doInBackground(Void... arg0) {
			long timeNow = System.currentTimeMillis();
			int sendingResult = 0;

			// Saving is throttled in milliseconds against System.currentTimeMillis. A row needs a
			// known hole id, and a fix at exactly 0,0 is treated as no location.
			if (timeNow - sLastRecordedLocationTimestamp > sLocationSavingInterval) {
				// Check if location is null, if it is, don't save it
				if (CURRENT_HOLE_ID != 0 && (LOCATION_USER.getLatitude() != 0 || LOCATION_USER.getLongitude() != 0)) {
					UserLocation = new UserLocationItem(ROUND_ID, CURRENT_HOLE_ID, mMyMath.getCurrentTimeFormat1(),
							LOCATION_USER.getLatitude(), LOCATION_USER.getLongitude(), LOCATION_USER.getAccuracy());

					mDbHandler.saveUserLocation(UserLocation);
					// The timestamp is taken after the write, so the interval counts from when the
					// save finished, not from timeNow.
					sLastRecordedLocationTimestamp = System.currentTimeMillis();

					mDbHandler.getUserLocationDbCount();
				}
			}

			// Always check if its time to send the locations
			if (timeNow - sLastSentLocationTimestamp > sLocationSendingInterval) {
				// Locations are sent only once this round has a server id, and 0 means no id yet.
				int serverRoundId = mDbHandler.getServerRoundId(ROUND_ID);
				if (serverRoundId != 0) {
					mServerClient.sendLocationsToServer(ROUND_ID);
					sLastSentLocationTimestamp = System.currentTimeMillis();
				}
				else {
					// No server round id yet, try to get it now
					mServerClient.updateServerRoundIDs();
					if (mDbHandler.getServerRoundId(ROUND_ID) != 0) {
						sendingResult = mServerClient.sendLocationsToServer(ROUND_ID);
					}
					// The timestamp advances even when the id lookup failed, so the next attempt
					// waits a full sending interval.
					sLastSentLocationTimestamp = System.currentTimeMillis();
				}
			}

			// This is 0 unless the retry path sent locations. The normal sending path does not
			// keep its result.
			return sendingResult;
		}

		protected void onPostExecute(int result) {
		}
	}

	/**
	 * The constructor reads LOCATION_USER, COURSE_ID and CURRENT_HOLE_ID, so these must be set
	 * before the task is created.
	 */
	public class savePinLocationAsyncTask extends AsyncTask<String, String, Boolean> {
		private Location mPinLocation;
		private Location mOriginalPinLocation;
		private Location mLastSavedPinLocation;
		private CourseDataHoleObject mHoleData;
		private LocationAlgorithm mLocationAlgorithm;

		// To know why error happened
		private int mmErrorType = 0;
		// 0 -> doInBackground didn't do anything, so save unknown error
		// 1 -> Pin location isn't on green
		// 2 -> Pin location is null
		// 3 -> Unable to remove old custom pin location

		public savePinLocationAsyncTask() {
			mPinLocation = new Location("gps");
			mOriginalPinLocation = new Location("gps");
			mLastSavedPinLocation = new Location("gps");
			mLocationAlgorithm = new LocationAlgorithm();
			mHoleData = new CourseDataHoleObject();

			// The pin is a snapshot of the user's position when the task is constructed. GPS
			// updates after that do not move it.
			mPinLocation.setLatitude(LOCATION_USER.getLatitude());
			mPinLocation.setLongitude(LOCATION_USER.getLongitude());
			mPinLocation.setAccuracy(LOCATION_USER.getAccuracy());

			mHoleData = mDbHandler.getHoleData(COURSE_ID, CURRENT_HOLE_ID);
			mOriginalPinLocation = mDbHandler.getPinLocation(COURSE_ID, CURRENT_HOLE_ID); // get original pin location
			// The last saved pin comes from the hole's green flag and is passed as the old
			// position to updateShortPuttPinLocations.
			mLastSavedPinLocation.setLatitude(mHoleData.getLocationGreenFlagLat());
			mLastSavedPinLocation.setLongitude(mHoleData.getLocationGreenFlagLon());
			mLastSavedPinLocation.setAccuracy(mHoleData.getLocationGreenFlag().getAccuracy());
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean saveResult = false;
			/*
			 * If the pin location matches the original one, remove the custom pin location, otherwise save it to db
			 * Don't allow the saving of pin location if it's not in green location
			 */
			if (mPinLocation != null) {
				// This uses exact double equality, so only a pin at exactly the original
				// coordinates counts as a reset to the original pin.
				if (mPinLocation.getLatitude() == mOriginalPinLocation.getLatitude() && mPinLocation.getLongitude() == mOriginalPinLocation.getLongitude()) {
					// Pin is back at the original location, so remove the old Custom Pin Location entry
					saveResult = mDbHandler.removeCustomPinLocation(ROUND_ID, CURRENT_HOLE_ID);
					if (!saveResult) {
						mmErrorType = 3;
					}
				}
				else if (mLocationAlgorithm.checkIfPlayerIsAtGreen(mPinLocation, mHoleData)) {
					saveResult = mDbHandler.addCustomPinLocation(ROUND_ID, CURRENT_HOLE_ID, mPinLocation.getLatitude(), mPinLocation.getLongitude(), mPinLocation.getAccuracy());
				}
				else {
					Log.e("CourseFragmentActivity", "Pin location != green");
					mmErrorType = 1;
				}

				// This runs after any of the three branches. It uses the green flag from the hole
				// data as the old position and the new pin as the new position.
				mDbHandler.updateShortPuttPinLocations(ROUND_ID, CURRENT_HOLE_NO, mLastSavedPinLocation, mPinLocation);
			}
			else {
				Log.e("CourseFragmentActivity", "Pin location was null");
				mmErrorType = 2;
			}

			return saveResult;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				Log.w("CourseFragmentActivity", "SET RESULT RESULT_EDITED_PIN_POSITION");
				updatePinLocations();
			}
			else {
				// Error type 0 is left when addCustomPinLocation returns false, so that case shows
				// the unknown-error message.
				switch(mmErrorType) {
				case 1:
					Toast.makeText(mContext, getString(R.string.editpinlocation_couldnt_save_location_not_at_green), Toast.LENGTH_LONG).show();
					break;
				case 2:
					Toast.makeText(mContext, getString(R.string.editpinlocation_couldnt_save_location_position_null), Toast.LENGTH_LONG).show();
					break;
				case 3:
					Toast.makeText(mContext, getString(R.string.editpinlocation_couldnt_save_unable_to_remove_old_custom_pin_location), Toast.LENGTH_LONG).show();
					break;
				default:
					Toast.makeText(mContext, getString(R.string.editpinlocation_couldnt_save_unknown_error), Toast.LENGTH_LONG).show();
					break;
				}
			}
		}
	}

	public class sendAllLocationsAsyncTask extends AsyncTask<Void, Void, Integer> {
		long timeUsed = 0;

		protected Integer doInBackground(Void... dummy) {
			long timeNow = System.currentTimeMillis();

			mServerClient.updateServerRoundIDs();

			int sendingResult = mServerClient.sendAllLocationsToServer();

			long timeNow2 = System.currentTimeMillis();
			timeUsed = timeNow2 - timeNow;

			return sendingResult;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// 0 or more is the number of locations sent, -1 means user locations are disabled, and
			// -2 means sending failed.
			if (result >= 0) {
				Toast.makeText(mContext, result + " locations sent, took " + timeUsed + " sec", Toast.LENGTH_LONG).show();
			}
			else if (result == -1) {
				Toast.makeText(mContext, "User locations disabled", Toast.LENGTH_LONG).show();
			}
			else if (result == -2) {
				Toast.makeText(mContext, "Error when sending locations", Toast.LENGTH_LONG).show();
			}
			else {
				Toast.makeText(mContext, "Nastyyyyy", Toast.LENGTH_LONG).show();
			}
		}
	}

	public class updateCurrentHoleAsyncTask extends AsyncTask<String, String, Boolean> {
		private boolean mmGpsAahsHoleChangedByGps;

		/**
		 * The constructor runs on the calling thread, so CURRENT_HOLE_NO is already changed before
		 * execute(). The instance flag keeps this task's own GPS-change value for onPostExecute
		 * even if a later task overwrites the static copy.
		 */
		public updateCurrentHoleAsyncTask(int currentHoleNo, boolean gpsAahsHoleChangedByGps) {
			// Update current hole to be the one user sent to us
			CURRENT_HOLE_NO = currentHoleNo;

			if (gpsAahsHoleChangedByGps) {
				mmGpsAahsHoleChangedByGps = true;
				sGpsAahsHoleChangedByGps = true;
			}
			else {
				mmGpsAahsHoleChangedByGps = false;
				sGpsAahsHoleChangedByGps = false;
			}
		}

		@Override
		protected void onPreExecute() {
			// Per-hole detection state is reset on the UI thread before the background lookup
			// starts.
			sLastDetectedClubPutter = false;
			sGpsAahsUserDetectedInGreen = false;
			sGpsAahsDetectedStrokeCount = 0;
			sLastDetectedLocationGreen = false;
			// This stays true until onPostExecute has refreshed all fragments.
			mLoadingData = true;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean foundHole = false;
			// Update current hole ID and PAR data
			for (int i = 0; i < DATA_HOLE_SET.getAllHoles().size(); i++) {
				if (!foundHole) {
					if (CURRENT_HOLE_NO == DATA_HOLE_SET.getHole(i).getHoleNo()) {
						CURRENT_HOLE_ID = DATA_HOLE_SET.getHole(i).getHoleId();
						CURRENT_HOLE_PAR = DATA_HOLE_SET.getHole(i).getPar();
						foundHole = true;
					}
				}
			}

			if (!foundHole) {
				Log.e("CourseFragmentActivity", "HoleNo was not found from the HoleSet! Check this!");
			}

			DATA_HOLE = mDbHandler.getHoleData(COURSE_ID, CURRENT_HOLE_ID);

			// Use the tee middle location of the hole as failsafe location
			mLocation.updateFailsafeLocation(DATA_HOLE.getLocationTeeMiddle());
			updatePinLocation();
			updateDataStrokes();

			if (DATA_HOLE != null) {
				LatLng calculatedTeeMiddle = mMyMath.calculateMiddlePoint(DATA_HOLE.getLocationTeeMiddleLat(),DATA_HOLE.getLocationTeeMiddleLon(),
						DATA_HOLE.getLocationGreenBackLat(),DATA_HOLE.getLocationGreenBackLon());
				LOCATION_HOLE_MIDDLE.setLatitude(calculatedTeeMiddle.latitude);
				LOCATION_HOLE_MIDDLE.setLongitude(calculatedTeeMiddle.longitude);
			}
			else {
				// Without hole data the hole middle becomes 0,0, the same value the location
				// saving treats as no location.
				LOCATION_HOLE_MIDDLE.setLatitude(0);
				LOCATION_HOLE_MIDDLE.setLongitude(0);
			}

			calculateDistances();

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			updateFragmentStrokes();
			updateFragmentRangeFinder();

			updateFragmentMap();
			updateFragmentScorecardHoleChanged();

			// Updating current hole is complete
			mLoadingData = false;

			// Clear last detected tag and stroke
			sLastDetectedTagUid = null;
			sLastDetectedStroke = null;

			mBtService.checkLastSendParameter(2, sLastDetectedClubPutter, LOCATION_USER);

			// Hole was changed by GPS: show the hole change dialog
			if (mmGpsAahsHoleChangedByGps && mDoingSomethingElse) {
				createGpsAahsChangedHoleDialog();
			}
		}
	}

	public class startRoundAsyncTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void...nope) {
			// The returned id is stored as is. locationsAsyncTask treats 0 as not yet assigned and
			// asks updateServerRoundIDs again.
			int serverRoundId = mServerClient.sendRoundStartStatusV2(ROUND_ID, COURSE_ID);
			mDbHandler.setServerId(ROUND_ID, serverRoundId);

			sLastSentLocationTimestamp = System.currentTimeMillis(); // So we don't send locations right after start

			return null;
		}
	}

	public class startLoggingAsyncTask extends AsyncTask<String, Integer, Boolean> {
		private ProgressDialog mmProgress;

		@Override
		protected void onPreExecute() {
			mmProgress = new ProgressDialog(mContext);
			mmProgress.setCancelable(true);
			mmProgress.show();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Export old logs
			publishProgress(1);
			int exportResult = mBtService.exportOldBetaLogs();

			switch(exportResult) {
			case -1:
				break;
			default:
				break;
			}

			// Remove old logs
			publishProgress(2);
			mBtService.removeOldBetaLogs();

			// Start logging on logger app
			publishProgress(3);
			mLastLogFileName = mBtService.startLogging(mBtService.ALGORITHM_VERSION, mBtService.ALGORITHM_NOTES, mSharedPrefsHandler.getAllSettingsDeveloper(), true);
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			invalidateOptionsMenu();
			mmProgress.dismiss();
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			switch(progress[0]) {
			case 1:
				mmProgress.setMessage(mContext.getResources().getString(R.string.dev_log_export_checking_old_logs));
				break;
			case 2:
				mmProgress.setMessage(mContext.getResources().getString(R.string.dev_log_export_removing_old_logs));
				break;
			case 3:
				mmProgress.setMessage(mContext.getResources().getString(R.string.dev_log_export_start_logs));
				break;
			default:
				break;
			}
		}
	}

	public class stopLoggingAsyncTask extends AsyncTask<String, Integer, Boolean> {
		private ProgressDialog mmProgress;

		@Override
		protected void onPreExecute() {
			mmProgress = new ProgressDialog(mContext);
			mmProgress.setCancelable(true);
			mmProgress.show();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Stop logging on logger app
			publishProgress(1);
			// The logger receives the original pins for every hole of the course and this round's
			// custom pins.
			mBtService.stopLogging(mDbHandler.getPinLocationAll(COURSE_ID, DATA_HOLE_SET.getAllHoles()), mDbHandler.getCustomPinLocationsAll(ROUND_ID));


			// Wait for logger to totally close
			while (mBtService.isLogWriterThreadDone() == false) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			// Start exporting the file
			publishProgress(2);
			int exportResult = mBtService.exportOldBetaLogs();

			switch(exportResult) {
			case -1:
				break;
			default:
				break;
			}

			// Remove temporary file
			publishProgress(3);
			mBtService.removeOldBetaLogs();

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Stop phone battery updates
			stopPhoneBatteryUpdates();

			invalidateOptionsMenu();
			mmProgress.dismiss();
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			switch(progress[0]) {
			case 1:
				mmProgress.setMessage(mContext.getResources().getString(R.string.dev_log_export_waiting_logger_to_stop));
				break;
			case 2:
				mmProgress.setMessage(mContext.getResources().getString(R.string.dev_log_export_exporting_logs));
				break;
			case 3:
				mmProgress.setMessage(mContext.getResources().getString(R.string.dev_log_export_removing_temporary_files));
				break;
			default:
				break;
			}
		}
	}
}
