package com.elvofen.caddieon.playcourse;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.amap.api.maps.model.LatLng;
import com.elvofen.caddieon.R;
import com.elvofen.caddieon.endgame.EndGameFragmentActivity;
import com.elvofen.caddieon.items.AutomaticHoleObject;
import com.elvofen.caddieon.items.CourseDataHoleObject;
import com.elvofen.caddieon.items.HoleSetObject;
import com.elvofen.caddieon.items.SettingObject;
import com.elvofen.caddieon.library.BluetoothService;
import com.elvofen.caddieon.library.DatabaseHandler;
import com.elvofen.caddieon.library.LocationService;
import com.elvofen.caddieon.library.MyMath;
import com.elvofen.caddieon.library.SharedPreferencesHandler;

/**
 * Screen for playing a round. Round state lives in public static fields so fragments and the inner
 * tasks share one copy; the ids default to 0 until the round is set up.
 */
public class CourseFragmentActivity extends FragmentActivity {

    public static int HOLE_SET_ID = 0;
    public static int COURSE_ID = 0;
    public static long ROUND_ID = 0;
    public static boolean FULL_VERSION;
    public static String UNIT;
    public static int MAP_TYPE;
    public static CourseDataHoleObject DATA_HOLE;
    public static HoleSetObject DATA_HOLE_SET;
    public static Location LOCATION_HOLE_MIDDLE;

    // Bluetooth
    public static BluetoothService mBtService = null;
    public static int CURRENT_HOLE_NO = 0;
    public static int CURRENT_HOLE_PAR;
    public static int CURRENT_HOLE_ID = 0;
    public static int SHORT_PUTT_CLUB_ID;
    public static boolean BT_WD_DISCONNECT_SUCCESSFUL;


    private static boolean sUserCanceledBtAdapter = false;
    private static boolean sUserEnabledBtAdapter = false;
    private static boolean sBtConnectionFailed = false;
    private static boolean sKnownConnectionProblem = false;
    // End Bluetooth

    /**
     * STATES
     */
    private static int sL1Status = 0;
    private static AutomaticHoleObject sAutomaticHoleSelection;
    private static AutomaticHoleObject sL1AutomaticHoleSelectionBorders;
    private static AutomaticHoleObject sL1AutomaticHoleSelectionNbrOfTees;
    /**
     * True while the round is being ended, from endRoundAsyncTask.onPreExecute until its
     * onPostExecute.
     */
    private boolean mDoingSomethingElse = false;

    /**
     * Settings
     */
    private static boolean sGpsAahsEnabled = false;
    private static boolean sClubReminderEnabled = false;
    private static boolean sStrokeFilteringEnabled = false;
    private static boolean sPlayerOnGo = false;
    // End of Settings

    /**
     * System/common variables
     */
    private DatabaseHandler mDbHandler;
    private SharedPreferencesHandler mSharedPrefsHandler;
    private ProgressDialog mMainProgressDialog;

    private LocationService mLocation;
    private Context mContext;
    private MyMath mMyMath;

    /**
     * BLUETOOTH
     */
    private BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();


    /**
     * INNER CLASS
     */

    public class loadCourseData extends AsyncTask<String, String, Boolean> {


        @Override
        protected Boolean doInBackground(String... params) {

            // The newest putter is stored as the club id used for short putts.
            SHORT_PUTT_CLUB_ID = mDbHandler.getNewestPutter();

            // Get all hole-information
            DATA_HOLE_SET = mDbHandler.getHoleSets(HOLE_SET_ID);
            // A mismatch is only logged; loading goes on with whatever hole set came back.
            if (HOLE_SET_ID != DATA_HOLE_SET.getHoleSetId())
                Log.e("CourseFragmentActivity", "HoleSetId didn't match. Data is invalid! Check this");

            // Get number, id and par of the first hole
            CURRENT_HOLE_NO = DATA_HOLE_SET.getHole(0).getHoleNo();
            CURRENT_HOLE_ID = DATA_HOLE_SET.getHole(0).getHoleId();
            CURRENT_HOLE_PAR = DATA_HOLE_SET.getHole(0).getPar();

            // Hole data is looked up by course id and the current hole id.
            DATA_HOLE = mDbHandler.getHoleData(COURSE_ID, CURRENT_HOLE_ID);

            // Update failsafe location with the middle of the tee
            mLocation.updateFailsafeLocation(DATA_HOLE.getLocationTeeMiddle());

            // Update the location of the pin.
            updatePinLocation();

            // Get tees for all the holes.
            sAutomaticHoleSelection = mDbHandler.getCourseTeesList(HOLE_SET_ID);

            // Get course borders.
            sL1AutomaticHoleSelectionBorders = mDbHandler.getCourseBordersList(HOLE_SET_ID);

            // Get number of tees per hole.
            sL1AutomaticHoleSelectionNbrOfTees = mDbHandler.getCourseTeeNrbPerHole(HOLE_SET_ID);

            // Get course origin.
            sL1Status = mDbHandler.getCourseOrigin(COURSE_ID);


            // Update the stroke data.
            updateDataStrokes();

            if (DATA_HOLE != null) {
                // Calculate middle point of the hole.
                LatLng midPoint = mMyMath.calculateMiddlePoint(
                        DATA_HOLE.getLocationTeeMiddleLat(),
                        DATA_HOLE.getLocationTeeMiddleLon(),
                        DATA_HOLE.getLocationGreenBackLat(),
                        DATA_HOLE.getLocationGreenBackLon());
                // LOCATION_HOLE_MIDDLE is changed in place rather than replaced, so it must
                // already exist.
                LOCATION_HOLE_MIDDLE.setLatitude(midPoint.latitude);
                LOCATION_HOLE_MIDDLE.setLongitude(midPoint.longitude);
            } else {
                // No hole data
                LOCATION_HOLE_MIDDLE.setLatitude(0);
                LOCATION_HOLE_MIDDLE.setLongitude(0);
            }
            // Always true; onPostExecute does not read the result.
            return true;

        }


        @Override
        protected void onPostExecute(Boolean result) {

            // Fragments are built on the UI thread only after the data above is loaded. Strokes
            // are pushed after all three exist, and the main progress dialog is closed last.
            createFragmentScorecard();
            createFragmentRangeFinder();
            createFragmentMap();

            updateFragmentStrokes();
            mMainProgressDialog.dismiss();
        }

    }

    public class checkSettingsAsyncTask extends AsyncTask<String, String, Boolean> {

        private ProgressDialog mmProgress;
        private boolean mmSettingsChanged = false;

        @Override
        protected void onPreExecute() {
            // Not cancelable, so the user waits until every setting has been compared.
            mmProgress = new ProgressDialog(mContext);
            mmProgress.setMessage(getString(R.string.playcourse_checking_if_settings_were_changed));
            mmProgress.setCancelable(false);
            mmProgress.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {

            boolean settingsChanged = false;

            /**
             * Check if anything in the settings has changed during the RoundFragment (this Activity).
             * If anything has changed, load the new values and update Activity
             */

            if (BluetoothService.LAST_SEND_HANDEDNESS_PARAMETERS != mSharedPrefsHandler.getSettingHandedness()) {
                settingsChanged = true;
                if (FULL_VERSION) {
                    mBtService.reloadAlgorithmConfig();
                    if (mBtService.isConnected())
                        mBtService.checkAndSendHandednessParameters();
                }
            }

            // Update the GPS_AAHS status
            if (mSharedPrefsHandler.getSettingGpsAahs()) {
                if (!sGpsAahsEnabled)
                    settingsChanged = true;
                sGpsAahsEnabled = true;
            } else {
                if (sGpsAahsEnabled)
                    settingsChanged = true;
                sGpsAahsEnabled = false;
            }

            // Update the Strokereminder status
            if (mSharedPrefsHandler.getSettingClubTagReminder()) {
                if (!sClubReminderEnabled)
                    settingsChanged = true;
                sClubReminderEnabled = true;
            } else {
                if (sClubReminderEnabled)
                    settingsChanged = true;
                sClubReminderEnabled = false;
            }

            // Update the Stroke-filter status
            if (mSharedPrefsHandler.getSettingStrokeFiltering()) {
                if (!sStrokeFilteringEnabled)
                    settingsChanged = true;
                sStrokeFilteringEnabled = true;
            } else {
                if (sStrokeFilteringEnabled)
                    settingsChanged = true;
                sStrokeFilteringEnabled = false;
            }

            mmSettingsChanged = settingsChanged;
            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {

            // Get the updated unit
            String unit_in_settings = mMyMath.getCurrentUnit(mContext);
            // Check if the units have changed
            if (!UNIT.equalsIgnoreCase(unit_in_settings)) {
                mmSettingsChanged = true;
                UNIT = unit_in_settings;
                // Update Map units
                updateFragmentMapUnit();
                // Update RangeFinder units
                updateFragmentRangeFinderUnit();
                // Update Scorecard strokes
                updateStrokes();
            }

            boolean renderChanged = false;
            // Check if the maptype has changed
            if (mSharedPrefsHandler.getSettingMapType() == 2) {
                if (MAP_TYPE == 1) {
                    renderChanged = true;
                    mmSettingsChanged = true;
                    mapTypeSettingChanged();
                }
                MAP_TYPE = 2;
            } else {
                if (MAP_TYPE == 2) {
                    renderChanged = true;
                    mmSettingsChanged = true;
                    mapTypeSettingChanged();
                }
                MAP_TYPE = 1;
            }

            // All settings are sent to the Bluetooth service only when at least one of them
            // changed; a missing handler or service skips the send.
            if (mmSettingsChanged) {
                if (mSharedPrefsHandler != null) {
                    SettingObject settingObject = mSharedPrefsHandler.getAllSettingsDeveloper();
                    if (mBtService != null) {
                        mBtService.writeSettingsChanged(settingObject);
                    }
                } else {
                    Log.e("CourseFragmentActivity", "Prefs was null!");
                }
            }

            mmProgress.dismiss();

            // The map is redrawn only after the progress dialog has been dismissed, and only if
            // the map type switched.
            if (renderChanged) {
                updateFragmentMap();
            }
        }
    }

    public class checkEndRoundAsyncTask extends AsyncTask<String, String, Boolean> {

        private boolean mmAnyStrokesDetected = false;
        private ProgressDialog mmProgress;

        @Override
        protected void onPreExecute() {
            mmProgress = new ProgressDialog(mContext);
            mmProgress.setCancelable(true);
            mmProgress.setMessage(getString(R.string.playcourse_checking_strokes_count));
            mmProgress.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {

            // Lets update the round data cached.
            mDbHandler.updateTotalStrokes(ROUND_ID);

            mmAnyStrokesDetected = mDbHandler.checkIfAnyStrokes(ROUND_ID, FULL_VERSION);

            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            mmProgress.dismiss();
            // With no strokes, confirming runs type 16, which deletes the round and closes the
            // screen. Otherwise type 15 keeps the round and opens the end-game screen.
            if (!mmAnyStrokesDetected) {
                new AlertDialog.Builder(mContext)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(getString(R.string.general_warning))
                        .setMessage(getString(R.string.playcourse_no_strokes_recorded))
                        .setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                // Close the thread gracefully and send "Disconnect" to WD, before closing the Activity.

                                new endRoundAsyncTask(16).execute();
                            }
                        })
                        .setNegativeButton(getString(R.string.menu_cancel), null)
                        .show();
            } else {
                new AlertDialog.Builder(mContext)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(getString(R.string.general_warning))
                        .setMessage(getString(R.string.playcourse_end_round))
                        .setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                // Close the thread gracefully and send "Disconnect" to WD, before closing the Activity.

                                new endRoundAsyncTask(15).execute();
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(getString(R.string.menu_cancel), null)
                        .show();
            }
        }
    }

    /**
     * Ends the round. In doInBackground type 15 stores the end time and any other type removes the
     * round. In onPostExecute type 16 only finishes, and any other type also opens
     * EndGameFragmentActivity.
     */
    public class endRoundAsyncTask extends AsyncTask<String, String, Boolean> {

        private ProgressDialog mmProgress;
        private int mmType;

        public endRoundAsyncTask(int type) {
            super();
            mmType = type;
        }

        @Override
        protected void onPreExecute() {
            // Marks the player as no longer playing before the connection is closed.
            sPlayerOnGo = false;
            mDoingSomethingElse = true;
            mmProgress = new ProgressDialog(mContext);
            mmProgress.setCancelable(true);
            mmProgress.setMessage(getString(R.string.playcourse_ending_round));
            mmProgress.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {

            // Reset this variable first.
            BT_WD_DISCONNECT_SUCCESSFUL = false;

            // First close the connection
            mBtService.closeConnectionThread(0, true);

            // The round is ended or removed right after the close call, without waiting for the
            // disconnect.
            if (mmType == 15) {
                // Set the end-time.
                mDbHandler.endRound(ROUND_ID);
                mBtService.writeLogOnly("End round: User ended round normally");
            } else {
                //Delete the round
                mDbHandler.removeRound(ROUND_ID);
            }

            // Wait for the disconnect, at most timeToWait milliseconds
            long timeToWait = 10000;
            long startTime = System.currentTimeMillis();
            long waitedTime = 0;
            while (!BT_WD_DISCONNECT_SUCCESSFUL) {
                if (waitedTime >= timeToWait) {
                    BT_WD_DISCONNECT_SUCCESSFUL = true;
                } else {
                    try {
                        Thread.sleep(250);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    waitedTime = System.currentTimeMillis() - startTime;
                }
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {

            mmProgress.dismiss();
            mDoingSomethingElse = false;
            switch (mmType) {
                case 16: //Just finishing without anything extra activity launched and data recorded.
                    finish();
                    break;
                default: //Finishing this activity and launching the next
                    Intent intent = new Intent(mContext, EndGameFragmentActivity.class);
                    // Extras carry the course id, round id and hole set id under these keys to the
                    // end-game screen.
                    intent.putExtra("CourseId", COURSE_ID);
                    intent.putExtra("RoundID", ROUND_ID);
                    intent.putExtra("HoleSetId", HOLE_SET_ID);
                    startActivity(intent);
                    finish();
                    break;
            }
        }
    }

    /**
     * Connects to the WD. errorType 0 covers a disabled adapter and a failed or refused
     * connection. errorType 1 means connect() did not start, which is reported as no WD paired.
     */
    public class btConnectingAsyncTask extends AsyncTask<String, Integer, Boolean> {

        private ProgressDialog mmProgress;
        private int errorType = 0;

        @Override
        protected void onPreExecute() {
            mmProgress = new ProgressDialog(mContext);
            mmProgress.setCancelable(true);
            mmProgress.setCanceledOnTouchOutside(false);
            mmProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    // cancel(true) interrupts the background thread. The interrupted sleep is
                    // logged and the loop then sees isCancelled().
                    btConnectingAsyncTask.this.cancel(true);
                }
            });
            mmProgress.show();
            // Sets the first "connecting" message through onProgressUpdate.
            publishProgress(1);
        }

        @Override
        protected Boolean doInBackground(String... params) {

            boolean success = false;
            if (mBtAdapter.isEnabled()) {
                // Only start connecting if Bt is enabled, else stop and give message and return false;

                sBtConnectionFailed = false;
                sKnownConnectionProblem = false;

                boolean qualifiedConnectionStarted = mBtService.connect(false, true);

                if (qualifiedConnectionStarted) {

                    // Polls every 100 ms until a failure is flagged, the service reports a
                    // connection, or the task is cancelled. While sKnownConnectionProblem stays
                    // set, the problem message is published on every pass.
                    while (!sBtConnectionFailed && !mBtService.isConnected() && !isCancelled()) {
                        if (sKnownConnectionProblem) {
                            // Update the progress with new message
                            publishProgress(2);
                        }

                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            Log.e("CourseFragmentActivity", "Error while connecting to WD: " + e);
                        }
                    }
                    // Leaving the loop through cancellation gives true here, but a cancelled task
                    // runs onCancelled instead of onPostExecute.
                    if (sBtConnectionFailed) {
                        success = false;
                    } else {
                        success = true;
                    }
                } else {
                    errorType = 1;
                    success = false;
                }
            } else {
                success = false;
            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            mmProgress.dismiss();
            if (!success) {
                switch (errorType) {
                    case 0:
                        new AlertDialog.Builder(mContext)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle(getString(R.string.general_warning))
                                .setMessage(getString(R.string.bluetooth_warning_unable_to_connect_reconnect))
                                .setPositiveButton(R.string.menu_ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                    }
                                }).show();
                        break;
                    case 1:
                        new AlertDialog.Builder(mContext)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle(getString(R.string.general_warning))
                                .setMessage(getString(R.string.bluetooth_warning_no_wd_paired))
                                .setPositiveButton(R.string.menu_ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                    }
                                }).show();
                        break;
                }
            }
        }
        @Override
        protected void onProgressUpdate(Integer... progress) {

            switch (progress[0]) {
                case 1:
                    mmProgress.setMessage(getString(R.string.bluetooth_connecting_to_wd));
                    break;
                case 2:
                    mmProgress.setMessage(getString(R.string.bluetooth_problem_while_connecting));
                    break;
            }
        }

        @Override
        protected void onCancelled() {
            // Closes the thread if a connection came up, otherwise tells the service the user
            // cancelled. In both cases the failure flag is set so the polling loop stops.
            if (mBtService.isConnected()) {
                mBtService.closeConnectionThread(1, false);
            } else {
                mBtService.userCancelled();
            }
            sBtConnectionFailed = true;
        }
    }


    /**
     * Makes sure the Bluetooth adapter is on, then acts by type: 10 starts a new connection and 11
     * reconnects. Other types do nothing.
     */
    public class btConnectAsyncTask extends AsyncTask<String, String, Boolean> {

        private ProgressDialog mmProgress;
        private int mmConnectionType;

        public btConnectAsyncTask(int connectionType) {
            super();
            mmConnectionType = connectionType;
        }

        @Override
        protected void onPreExecute() {

            mmProgress = new ProgressDialog(mContext);
            mmProgress.setCancelable(false);
            mmProgress.setMessage(getString(R.string.bluetooth_enabling));

            // Both flags are cleared before a request is made, so a result from an earlier request
            // cannot end the wait.
            sUserCanceledBtAdapter = false;
            sUserEnabledBtAdapter = false;
            // Check if Bt adapter is enabled
            if (!mBtAdapter.isEnabled()) {
                // Request user to turn on Bt adapter
                Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // The enable request is started with request code 3.
                startActivityForResult(enableIntent, 3);
                sUserEnabledBtAdapter = false;
                // The "enabling" dialog is shown only when a request was made; dismissing it later
                // is harmless when it was never shown.
                mmProgress.show();
            } else {
                sUserEnabledBtAdapter = true;
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {

            boolean result = true;

            // If the adapter is already on, the result is true at once. Otherwise the loop has no
            // time limit and waits until one of the two flags is set.
            if (!mBtAdapter.isEnabled()) {
                // Wait until the onActivityResult changed the boolean value
                while (!sUserCanceledBtAdapter && !sUserEnabledBtAdapter) {
                    // Wait 0.15s

                    try {
                        Thread.sleep(150);
                    } catch (InterruptedException e) {
                        Log.e("CourseFragmentActivity", "Error while waiting user to enable BT adapter: " + e);
                    }
                }
                if (sUserCanceledBtAdapter) {
                    Log.e("CourseFragmentActivity", "User did not enable BT adapter");
                    result = false;
                } else if (sUserEnabledBtAdapter) {
                    result = true;
                } else {
                    Log.e("CourseFragmentActivity", "BT adapter was not enabled?");
                    result = false;
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            mmProgress.dismiss();
            // On failure the dialog just closes. The user is told nothing here.
            if (success) {
                switch (mmConnectionType) {
                    case 10: //When connecting
                        new btConnectingAsyncTask().execute();
                        break;
                    case 11: //When reconnecting
                        mBtService.reconnectThread(false);
                        break;
                }

            }
        }
    }

}
