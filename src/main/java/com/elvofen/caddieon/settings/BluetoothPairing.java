/*
 * Lets the user pair and test one Bluetooth device whose name matches the CADDIEON constant. A
 * button click starts tryToFindHd, which first takes a matching device that is already bonded. If
 * none is bonded, it runs discovery for up to 11 seconds and collects matches through mReceiver.
 * When exactly one device is found by discovery, it removes any old bond and creates a new one
 * through reflection, then polls bond states that the receiver records. A paired device is saved
 * to the default SharedPreferences and checked by testConnectToHd, which connects through
 * BluetoothService while polling static flags set by sBtHandler. onCreate must build sBtHandler
 * before the service, because the service is given the handler.
 */
package com.elvofen.caddieon.settings;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvofen.caddieon.R;
import com.elvofen.caddieon.items.BtDeviceItem;
import com.elvofen.caddieon.library.BluetoothService;
import com.elvofen.caddieon.library.SharedPreferencesHandler;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Set;

public class BluetoothPairing extends Activity {
    private static final String TAG = "BluetoothPairing";

    /**
     * Keys for the chosen device's MAC and name in the default SharedPreferences;
     * updateCurrentDevice writes them and currentSelectedDevice reads them.
     */
    private static final String BT_DEVICE_MAC = "bt-device-mac";
    private static final String BT_DEVICE_NAME = "bt-device-name";
    /**
     * Fallbacks that getString returns when a key has never been written, so on a first run the
     * label shows the fallback name.
     */
    private static final String BT_DEFAULT_MAC = "00:00:00:00:00:00";
    private static final String BT_DEFAULT_NAME = "No Name";
    /**
     * The MAC whose bond change tryToFindHd is waiting for, and the last bond state the receiver
     * saw for it. Both are volatile because the receiver writes them on the main thread while the
     * background task polls them. The value 0 means no broadcast has arrived yet, since the
     * BluetoothDevice bond constants are all nonzero.
     */
    private volatile String BT_DEVICE_BONDING_MAC = "";
    private volatile int BT_DEVICE_BONDING_STATE = 0;

    /**
     * Request code passed to startActivityForResult for the enable prompt and matched again in
     * onActivityResult.
     */
    private static final int REQUEST_ENABLE_BT = 3;
    /**
     * msg.what value that sBtHandler treats as a state change; the two other codes it handles are
     * plain literals.
     */
    private static final int MESSAGE_STATE_CHANGE = 1;

    /**
     * Set by sBtHandler on the main thread and polled by the background loop in testConnectToHd.
     * They are static because the static handler has no reference to an activity instance. Both
     * are cleared in onCreate and again before each connect attempt.
     */
    private static volatile boolean sBtConnectionFailed = false;
    private static volatile boolean sKnownConnectionProblem = false;

    /**
     * tryToFindHd requires bonded device names to start with this value, while the receiver
     * accepts discovered names that merely contain it.
     */
    private final static String CADDIEON = "CaddieON";
    private final static int MAX_BT_DISCOVERY_RESTART_COUNT = 1;

    /**
     * True while the discovery window in tryToFindHd is open. The receiver adds devices only while
     * it is set, and clears it on ACTION_DISCOVERY_FINISHED, which ends the wait early.
     */
    private volatile boolean mBtDiscovery = false;
    private int mBtDiscoveryRestartCount = 0;

    private SharedPreferences mSharedPrefs;
    /**
     * Candidates for the current search; it is cleared at the start of each search and filled
     * either from bonded devices or by the receiver. Its final size (0, 1 or more) chooses the
     * outcome in onPostExecute, and during discovery it is accessed while synchronized on the list
     * itself.
     */
    private ArrayList<BtDeviceItem> mFoundBtDevicesArray = new ArrayList<BtDeviceItem>();
    /**
     * This activity, kept so that the AsyncTasks can build their ProgressDialog and AlertDialog
     * instances; it is assigned in onCreate before any task exists.
     */
    private static Context sContext;

    // Layout
    private Drawable mBackground;

    // BT
    private BluetoothAdapter mBtAdapter;
    /**
     * Created in onCreate with sBtHandler and closed and cleared in onDestroy; testConnectToHd
     * calls it from a background thread.
     */
    private static BluetoothService sBtService;

    // Handlers
    private static Handler sBtHandler;

    // Shared Preferences for the License
    private SharedPreferencesHandler mLicenseHandler;

    // Developer mode
    private final static boolean DEVELOPER_MODE = false;

    /**
     * Sets up the action bar and background, reads preferences, then creates the handler before
     * the service, because BluetoothService is given sBtHandler at construction.
     * currentSelectedDevice needs mSharedPrefs and the content view, so it runs after both exist.
     * The receiver stays registered for the whole life of the activity, so bond changes are seen
     * while tryToFindHd waits.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth_pairing);
        sContext = this;

        // Getting the ActionBar
        ActionBar actionBar = getActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.bluetoothpairing_wrist_device));

        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.bluetooth_pairing_main_llayout);
        mBackground = getResources().getDrawable(R.drawable.bg_caddieon_ab);
        // setBackground exists only from API 16; older versions fall back to
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            mainLayout.setBackground(mBackground);
        }
        else {
            mainLayout.setBackgroundDrawable(mBackground);
        }

        // BT
        sBtConnectionFailed = false;
        // These flags are static, so they can still hold values from an earlier instance of this
        // activity and must be reset here.
        sKnownConnectionProblem = false;
        mLicenseHandler = new SharedPreferencesHandler(this);

        // Getting the Shared Preferences
        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Calling the methods
        initializeHandler();
        currentSelectedDevice();

        // Initializing BT Connection
        sBtService = new BluetoothService(BluetoothPairing.this, sBtHandler, false, false);

        // Initializing the Bluetooth Adapter
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();

        // Assigning the Broadcast Receiver for the Bluetooth Discovery
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        // One receiver is registered for three actions. The single unregisterReceiver call in
        // onDestroy removes all three registrations.
        this.registerReceiver(mReceiver, filter);
        filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        this.registerReceiver(mReceiver, filter);
        filter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        this.registerReceiver(mReceiver, filter);

        // Initializing buttons
        initializeButtons();
    }

    /**
     * Method to initialize the Buttons
     */
    private void initializeButtons() {
        Button btnConnectHd = (Button) findViewById(R.id.bt_pairing_btn_connect_hd);
        btnConnectHd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The counter is reset before each search. A new task instance is needed on every
                // click because an AsyncTask can execute only once.
                mBtDiscoveryRestartCount = 0;
                new tryToFindHd().execute();
            }
        });
    }

    /**
     * Method to create the options in the menu
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_bluetooth_pairing, menu);
        return true;
    }

    /**
     * Handling the different items and their behavior on the menu
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            // The up button finishes the screen with no transition animation; any other item goes
            // to the default handling.
            case android.R.id.home:
                finish();
                overridePendingTransition(0,0);
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }


    /**
     * Handling what happen when the user pressed the back button
     */
    public void onBackPressed() {
        super.onBackPressed();
        // Suppresses the exit animation, in the same way the up button does.
        overridePendingTransition(0,0);
    }

    /** Called when the activity has become visible. */
    public void onResume() {
        super.onResume();
        // Runs on every resume. If the adapter is off, it asks the system to enable it and the
        // answer arrives in onActivityResult; otherwise it starts checkingBluetoothStatus.
        if (!mBtAdapter.isEnabled()) {
            if (DEVELOPER_MODE) {
                Log.d(TAG, "The Bluetooth wasn't enabled");
            }

            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
        } else {
            new checkingBluetoothStatus().execute();
        }
    }

    /** Called when the activity is closed. */
    public void onDestroy() {
        // Closes the service and nulls the static fields so they hold no service or handler once
        // this activity is gone. It also unregisters the receiver that onCreate registered.
        super.onDestroy();
        if (mBackground != null) {
            mBackground = null;
        }
        if (sBtService != null) {
            sBtService.closeService();
        }
        sBtService = null;
        if (sBtHandler != null) {
            sBtHandler = null;
        }
        if (mReceiver != null) {
            this.unregisterReceiver(mReceiver);
        }
    }

    /**
     * Handling the result of the BT Enable request
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_ENABLE_BT:
                // When the request to enable Bluetooth returns
                if (resultCode == Activity.RESULT_OK) {
                    new checkingBluetoothStatus().execute();
                } else {
                    // User did not enable Bluetooth or an error occurred
                    finish();
                }
                break;
            default:
                if (DEVELOPER_MODE) {
                    Log.d(TAG, "No Action to Handle");
                }
                break;
        }
    }

    /**
     * Waiting until the Bluetooth adapter is enabled
     */
    public class checkingBluetoothStatus extends AsyncTask<String, String, Boolean> {
        boolean mSuccess = false;

        /**
         * The private constructor means instances are created only from inside this activity.
         */
        private checkingBluetoothStatus() {}

        @Override
        protected Boolean doInBackground(String... params) {
            // The polling loop runs only if the adapter already reports enabled, and the do-while
            // sleeps at least one 100 ms step before rechecking. If the adapter is not enabled,
            // the task returns false at once.
            if (mBtAdapter.isEnabled()) {
                mSuccess = true;
                do {
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } while (!mBtAdapter.isEnabled());
                if (DEVELOPER_MODE) {
                    Log.d(TAG, "Bluetooth has successfully started");
                }
            }
            return mSuccess;
        }

        @Override
        protected void onPostExecute(Boolean mSuccess) {
        }
    }

    /**
     * Getting info of the current configured Wrist Device
     */
    private void currentSelectedDevice() {
        // Both reads use fallbacks; the label is updated only when both values are non-null, and
        // the MAC is read only for that check.
        String tempDeviceName = mSharedPrefs.getString(BT_DEVICE_NAME, BT_DEFAULT_NAME);
        String tempDeviceMac = mSharedPrefs.getString(BT_DEVICE_MAC, BT_DEFAULT_MAC);

        if (tempDeviceName != null && tempDeviceMac != null) {
            TextView tvCurrentName = (TextView) findViewById(R.id.btpairing_current_name);
            tvCurrentName.setText(tempDeviceName);
        }
    }

    /**
     * All the handler's action for the Bluetooth Communication
     *
     */
    @SuppressLint({ "HandlerLeak", "InflateParams" })
    private static void initializeHandler() {
        // All the things that can happen related to the Bluetooth connection
        sBtHandler = new Handler() {

            // The no-argument Handler binds to the looper of the thread that creates it, so
            // messages arrive on the main thread, since onCreate creates it. It only sets static
            // flags, which testConnectToHd reads from its background thread.
            public void handleMessage(Message msg) {
                if (msg != null) {
                    int mWhat = msg.what;

                    switch (mWhat) {
                        // Failed Bluetooth connection
                        case 12:
                            if (DEVELOPER_MODE) {
                                Log.e(TAG, "CaddieON WD not connected");
                            }
                            // Ends the wait loop in testConnectToHd, which then reports failure
                            // unless isConnected has already become true.
                            sBtConnectionFailed = true;
                            break;
                        // Known connection problem
                        case 14:
                            if (DEVELOPER_MODE) {
                                Log.e(TAG, "There was a known connection problem");
                            }
                            // While this flag is set, the wait loop publishes progress 1 on every
                            // 100 ms pass, which switches the dialog text.
                            sKnownConnectionProblem = true;
                            break;
                        case MESSAGE_STATE_CHANGE:
                            if (DEVELOPER_MODE) {
                                Log.d(TAG, "State Changed: " + msg.arg1);
                            }
                            // No state value has its own case, so state changes are only logged in
                            // developer mode.
                            switch (msg.arg1) {
                                default:
                                    break;
                            }
                            break;
                        default:
                            if (DEVELOPER_MODE) {
                                Log.d(TAG, "Default case. No message to handle");
                            }
                            break;
                    }
                }
            }
        };
    }

    /**
     * Each run shows a non-cancelable progress dialog, drops any existing connection, connects and
     * waits, then closes the test connection. It reports the result in a dialog, and on success it
     * unlocks the full version and closes the screen.
     */
    public class testConnectToHd extends AsyncTask<String, Integer, Boolean> {
        /**
         * This dialog is built when the task object is constructed, which happens on the main
         * thread in tryToFindHd.onPostExecute, using sContext.
         */
        private ProgressDialog mmProgressDialog =  new ProgressDialog(sContext);
        private int mmErrorType = 0;

        @Override
        protected void onPreExecute() {
            mmProgressDialog.setMessage(getString(R.string.bluetoothpairing_trying_to_connect_wd));
            mmProgressDialog.setCancelable(false);
            mmProgressDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... mString) {

            // If the Bluetooth has not been connected to...
            if (!sBtService.isConnected()) {
                if (DEVELOPER_MODE) {
                    Log.w(TAG, "Connection is down!");
                }
            }
            else {
                // Closing the current connection before testing a new one
                if (DEVELOPER_MODE) {
                    Log.w(TAG, "The previously connected device wasn't the same as the current one selected");
                }

                // An existing connection is closed first, and 5 seconds are allowed to pass before
                // the new attempt.
                sBtService.closeConnectionThread(1, false);
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // The flags are cleared just before connect, so that a failure left over from an
            // earlier attempt cannot end this wait at once.
            sBtConnectionFailed = false;
            sKnownConnectionProblem = false;
            if (sBtService.connect(true, false)) {
                // Polls every 100 ms; the loop ends only when message 12 sets the failure flag or
                // the service reports connected, and it has no time limit of its own.
                while (!sBtConnectionFailed && !sBtService.isConnected()) {
                    if (sKnownConnectionProblem) {
                        publishProgress(1);
                    }

                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        Log.e(TAG, "Error while connecting to WD: " + e);
                    }
                }
            }
            else {
                // connect returned false, so there is no wait and the isConnected check below
                // decides the result.
                mmErrorType = 1;
            }

            boolean mmSuccess;

            // Checking if is connected
            if (sBtService.isConnected()) {
                // Even though the BT connection is established, the connection is not ready
                // immediately. Wait until we are sure the connection is ready
                Log.d(TAG, "Test Connection with CaddieON WD succesful");
                mmSuccess = true;

                // Once connected, the task waits in 200 ms steps until the service reports that it
                // is ready to close, and only then closes the test connection.
                while (!sBtService.isReadyToCloseConnection()) {
                    try {
                        Thread.sleep(200L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // Close BT Connection
                sBtService.closeConnectionThread(1, false);
            }
            else {
                Log.d(TAG, "Could not connect with CaddieON WD");
                mmSuccess = false;
            }

            return mmSuccess;
        }

        @Override
        protected void onPostExecute(Boolean mmSuccess) {
            // The progress dialog is dismissed before either result dialog is shown, so the two
            // never appear together.
            mmProgressDialog.dismiss();

            if (mmSuccess) {
                // Reached only after a test connection has succeeded.
                mLicenseHandler.activateFullWdVersion();

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(sContext);

                // Setting the Icon, Tittle, Message, and disabling the Cancel Button
                alertDialogBuilder.setIcon(R.drawable.ic_menu_done)
                                  .setTitle(getString(R.string.bluetoothpairing_title_connection_success))
                                  .setMessage(getString(R.string.bluetoothpairing_msg_connection_success))
                                  .setCancelable(false);

                // Setting OK option
                alertDialogBuilder.setPositiveButton(getString(R.string.menu_ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();

                                // Only the success dialog closes the activity. The error dialog
                                // just closes itself, leaving the user on this screen to try
                                // again.
                                finish();
                                overridePendingTransition(0,0);
                            }
                        });

                // Create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();

                // Show it
                alertDialog.show();

            }
            else {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(sContext);

                // Setting the Icon, Tittle, Message, and disabling the Cancel Button
                alertDialogBuilder.setIcon(R.drawable.ic_dialog_alert_holo_light)
                        .setTitle(getString(R.string.bluetoothpairing_title_connection_error))
                        .setMessage(getString(R.string.bluetoothpairing_msg_connection_error))
                        .setCancelable(false);

                // Setting OK option
                alertDialogBuilder.setPositiveButton(getString(R.string.menu_ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                // Create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();

                // Show it
                alertDialog.show();
            }
        }

        @Override
        protected void onProgressUpdate (Integer... progress) {
            // Only code 1 changes the text, and it sets the same string each time it is published.
            switch(progress[0]) {
                // Known connection problem
                case 1:
                    mmProgressDialog.setMessage(getString(R.string.bluetooth_problem_while_connecting_wo_cancel));
                    break;
            }
        }
    }

    /**
     * Finds one matching device, pairs it if it came from discovery, then hands it to
     * testConnectToHd. The result is carried by mFoundBtDevicesArray and mmDevicePaired, not by
     * the returned Boolean.
     */
    public class tryToFindHd extends AsyncTask<String, Integer, Boolean> {
        private boolean mmDevicePaired = false;
        private ProgressDialog mmProgressDialog =  new ProgressDialog(sContext);

        @Override
        protected void onPreExecute() {
            // publishProgress queues its update to the main thread, so onProgressUpdate sets the
            // searching message after show() has run.
            publishProgress(1);
            mmProgressDialog.setCancelable(false);
            mmProgressDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... mString) {
            // Drops entries from an earlier click, which would otherwise change the size checks in
            // onPostExecute.
            mFoundBtDevicesArray.clear();

            boolean mmFirstDevice = false;
            Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();

            // If there are paired devices
            if (pairedDevices.size() > 0) {
                // Loop through paired devices
                for (BluetoothDevice device : pairedDevices) {
                    // The mmFirstDevice guard keeps only the first bonded name that starts with
                    // CADDIEON, so this path leaves at most one entry. For example, with two
                    // matching bonded devices only the first in the set's iteration order is used,
                    // and discovery is skipped.
                    if (device.getName() != null && device.getName().startsWith(CADDIEON) && !mmFirstDevice) {
                        mFoundBtDevicesArray.add(new BtDeviceItem(device.getAddress(), device.getName(), true));
                        mmFirstDevice = true;
                        if (DEVELOPER_MODE) {
                            Log.d(TAG, "Bonded Device Name: " + device.getName());
                            Log.d(TAG, "Bonded Device Address: " + device.getAddress());
                        }
                    }
                }

                // An already bonded CaddieON WD is used directly
                if (mmFirstDevice) {
                    // Returns before discovery. onPostExecute then sees size 1 with mmDevicePaired
                    // true, so it saves the device and tests it without touching the existing
                    // bond.
                    mmDevicePaired = true;
                    return true;
                }
            }

            // If there are no bonded devices...
            if (!mmDevicePaired) {
                // Do a BT Discovery
                synchronized (mFoundBtDevicesArray) {
                    // The flag is set and the list cleared under the lock that the receiver uses
                    // when adding, so the receiver never adds to the list in the middle of this
                    // reset.
                    mBtDiscovery = true;
                    mFoundBtDevicesArray.clear();
                }
                mBtAdapter.startDiscovery();

                // Waits in 100 ms steps until the receiver clears mBtDiscovery or 11000 ms pass.
                // For example, if the finished broadcast comes at 4 s, the loop stops at about 4.1
                // s; if no broadcast comes, it stops at the first check after 11000 ms.
                long startTime = System.currentTimeMillis();
                long mTimer = System.currentTimeMillis() - startTime;
                long mMaxTimer = 11000;
                while (mBtDiscovery && mTimer <= mMaxTimer) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    mTimer = System.currentTimeMillis() - startTime;
                }

                // Logging only when the discovery timed out
                if (mTimer > mMaxTimer) {
                    // mTimer can only exceed the limit when the time limit, not the broadcast,
                    // ended the loop.
                    Log.w(TAG, "Bluetooth Discovery timeout");
                }

                // Discovery is cancelled in both cases. Clearing the flag under the lock stops the
                // receiver from adding more entries, so the size checked below stays fixed.
                mBtAdapter.cancelDiscovery();
                synchronized (mFoundBtDevicesArray) {
                    mBtDiscovery = false;
                }
            }

            // One potential device found
            if (mFoundBtDevicesArray != null && mFoundBtDevicesArray.size() == 1 ) {
                Log.d(TAG, "One CaddieON WD found in Discovery. Trying to automatically pair with it");

                publishProgress(2);

                // Obtain Bluetooth Device
                BluetoothDevice btDevice1 = mBtAdapter.getRemoteDevice(mFoundBtDevicesArray.get(0).getMac());

                Log.d(TAG, "Checking if device is already paired");
                boolean thereWasErrorBonding = false;

                // Check if Bluetooth Device is already paired
                Set<BluetoothDevice> bondedBtDevicesSet = mBtAdapter.getBondedDevices();
                for (BluetoothDevice tempBtDevice : bondedBtDevicesSet) {
                    if (!thereWasErrorBonding && tempBtDevice.getAddress().equalsIgnoreCase(btDevice1.getAddress())) {
                        Log.d(TAG, "Device already paired. Trying to remove current pairing");

                        // The target MAC is set and the state reset to 0 before removeBond. This
                        // way the wait can end only on a broadcast for this device, not on an old
                        // state.
                        BT_DEVICE_BONDING_MAC = mFoundBtDevicesArray.get(0).getMac();
                        BT_DEVICE_BONDING_STATE = 0;

                        try {
                            if (removeBond(tempBtDevice)) {
                                // The wait ends once the receiver reports a state other than 0 or
                                // BOND_BONDED; it has no timeout.
                                while (BT_DEVICE_BONDING_STATE == 0
                                        || BT_DEVICE_BONDING_STATE == BluetoothDevice.BOND_BONDED) {
                                    try {
                                        Thread.sleep(100L);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }

                                Log.d(TAG, "Pairing removed successfully");
                            } else {
                                Log.e(TAG, "Unable to remove pairing!");
                                // Setting this flag stops checks on later bonded entries and skips
                                // createBond below.
                                thereWasErrorBonding = true;
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "Error - Unable to remove pairing: " + e);
                            thereWasErrorBonding = true;
                        }
                    }
                }

                // Pairing with device
                if (!thereWasErrorBonding) {
                    try {
                        // The state is reset again before createBond. The wait ends once the state
                        // leaves 0 and BOND_BONDING. For example, BOND_BONDING followed by
                        // BOND_BONDED sets mmDevicePaired, while BOND_BONDING followed by
                        // BOND_NONE leaves it false.
                        BT_DEVICE_BONDING_MAC = mFoundBtDevicesArray.get(0).getMac();
                        BT_DEVICE_BONDING_STATE = 0;
                        if (createBond(btDevice1)) {
                            Log.d(TAG, "Pairing request send. Waiting user to reply");

                            while (BT_DEVICE_BONDING_STATE == 0
                                    || BT_DEVICE_BONDING_STATE == BluetoothDevice.BOND_BONDING) {
                                try {
                                    Thread.sleep(100L);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }

                            // Checking user response
                            if (BT_DEVICE_BONDING_STATE == BluetoothDevice.BOND_BONDED) {
                                mmDevicePaired = true;
                            }
                        } else {
                            Log.w(TAG, "Error while BT pairing CaddieON WD");
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                else {
                    Log.e(TAG, "Unable to continue. Pairing check failed. Check above");
                    mmDevicePaired = false;
                }
            }

            // Both return statements in doInBackground give true, and onPostExecute does not read
            // the value.
            return true;
        }

        @Override
        protected void onProgressUpdate (Integer... progress) {
            switch(progress[0]) {
                // Searching for the WD
                case 1:
                    if (mmProgressDialog != null) {
                        mmProgressDialog.setMessage(getString(R.string.bluetoothpairing_searching_for_wd));
                    }
                    break;
            }
        }

        @Override
        protected void onPostExecute(Boolean mmSuccess) {
            // Branches on the list size: more than one shows the multiple-device dialog, exactly
            // one saves and tests the device if it is paired (or shows an error if not), and zero
            // shows the not-found dialog.
            mmProgressDialog.dismiss();
            if (mFoundBtDevicesArray != null) {
                if (mFoundBtDevicesArray.size() > 1) {
                    Log.d(TAG, "Multiple WD found in Discovery");
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(sContext);

                    // Setting the Icon, Tittle, Message, and disabling the Cancel Button
                    alertDialogBuilder.setIcon(R.drawable.ic_dialog_alert_holo_light)
                            .setTitle(getString(R.string.bluetoothpairing_multiple_device_found))
                            .setMessage(getString(R.string.bluetoothpairing_multiple_wd_detected_no_chosen))
                            .setCancelable(false);


                    // Setting OK option
                    alertDialogBuilder.setPositiveButton(getString(R.string.menu_ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

                    // Create alert dialog
                    AlertDialog alertDialog = alertDialogBuilder.create();

                    // Show it
                    alertDialog.show();

                } else if (mFoundBtDevicesArray.size() == 1) {
                    if (mmDevicePaired) {
                        // The device is saved before the test runs, so it stays stored as current
                        // even if testConnectToHd later fails.
                        updateCurrentDevice(mFoundBtDevicesArray.get(0).getName(), mFoundBtDevicesArray.get(0).getMac());
                        new testConnectToHd().execute();
                    }
                    else {
                        Log.e(TAG, "Device was found but the pairing failed");
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(sContext);

                        // Setting the Icon, Tittle, Message, and disabling the Cancel Button
                        alertDialogBuilder.setIcon(R.drawable.ic_dialog_alert_holo_light)
                                .setTitle(getString(R.string.bluetooth_error_connection))
                                .setMessage(getString(R.string.bluetoothpairing_couldnt_connect_wd))
                                .setCancelable(false);


                        // Setting OK option
                        alertDialogBuilder.setPositiveButton(getString(R.string.menu_ok),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                        // Create alert dialog
                        AlertDialog alertDialog = alertDialogBuilder.create();

                        // Show it
                        alertDialog.show();
                    }
                }
                // No devices found
                else {
                    Log.d(TAG, "No CaddieON WD was found on the BT Discovery");

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(sContext);

                    // Setting the Icon, Tittle, Message, and disabling the Cancel Button
                    alertDialogBuilder.setIcon(R.drawable.ic_dialog_alert_holo_light)
                            .setTitle(getString(R.string.bluetoothpairing_title_couldnt_find_wd))
                            .setCancelable(false);

                    alertDialogBuilder.setMessage(getString(R.string.bluetoothpairing_msg_couldnt_find_wd));

                    // Setting OK option
                    alertDialogBuilder.setPositiveButton(getString(R.string.menu_ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

                    // Create alert dialog
                    AlertDialog alertDialog = alertDialogBuilder.create();

                    // Show it
                    alertDialog.show();
                }
            }
            else {
                Log.e(TAG, "Error while searching CaddieON WD. Array should not be null!");
            }
        }
    }

    /** The BroadcastReceiver that listens for Bluetooth broadcasts
     *
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        // Runs on the main thread for the three registered actions. Any exception is caught and
        // logged, so a malformed broadcast does not reach the activity.
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent != null) {
                    String action = intent.getAction();
                    if (action != null && !action.isEmpty()) {
                        // When discovered a remote device
                        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                            if (intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE) != null) {
                                BluetoothDevice btDevice = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                                // Matches names that contain CADDIEON anywhere, which is looser
                                // than the startsWith check used for bonded devices.
                                if (btDevice != null && btDevice.getName().contains(CADDIEON) ) {
                                    BtDeviceItem tempBtDevice = new BtDeviceItem(
                                            btDevice.getAddress(),
                                            btDevice.getName(),
                                            btDevice.getBondState() == BluetoothDevice.BOND_BONDED
                                    );

                                    // Checking if device wasn't found before
                                    boolean tempNotDuplicate = true;
                                    // Discovery can report the same device more than once, so
                                    // entries are compared by MAC ignoring case; for example, an
                                    // address seen a second time in lower case is not added again.
                                    // Devices are added only while mBtDiscovery is true, so
                                    // broadcasts that arrive after the window closes are ignored.
                                    synchronized (mFoundBtDevicesArray) {
                                        for (int loop = 0; loop < mFoundBtDevicesArray.size(); loop++) {
                                            if (tempNotDuplicate && mFoundBtDevicesArray.get(loop).getMac().equalsIgnoreCase(tempBtDevice.getMac())) {
                                                tempNotDuplicate = false;
                                            }
                                        }
                                        if (tempNotDuplicate && mBtDiscovery) {
                                            mFoundBtDevicesArray.add(tempBtDevice);
                                        }
                                    }
                                }
                            }
                        }

                        // When discovery is finished
                        else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                            // Lets the wait loop in tryToFindHd stop before its 11000 ms limit.
                            mBtDiscovery = false;
                        }

                        // When a device bond state changed
                        else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                            BluetoothDevice btDevice = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                            if (btDevice != null) {
                                if (DEVELOPER_MODE) {
                                    Log.d(TAG, "Getting current state. Which is: " + btDevice.getBondState());
                                }
                                // Only bond changes for the device that tryToFindHd is waiting on
                                // are recorded, so bond events from other devices cannot end its
                                // loops.
                                if (BT_DEVICE_BONDING_MAC.equalsIgnoreCase(btDevice.getAddress())) {
                                    BT_DEVICE_BONDING_STATE = btDevice.getBondState();
                                }
                            }
                        }
                    } else {
                        Log.e(TAG, "BT BroadcastReceiver action was null");
                    }
                } else {
                    Log.e(TAG, "BT Intent was null");
                }
            } catch (Exception e) {
                Log.e(TAG, "Error onReceive: " + e);
            }
        }
    };

    /**
     * Looks up createBond by name through reflection and unboxes the Boolean it returns. getMethod
     * throws if the method is absent, and tryToFindHd catches that throw and leaves mmDevicePaired
     * false. A false return only produces a warning there.
     */
    private boolean createBond(BluetoothDevice btDevice) throws Exception
    {
        boolean returnValue = false;

        Class<?> btDeviceClass = Class.forName("android.bluetooth.BluetoothDevice");

        Method createBondMethod = btDeviceClass.getMethod("createBond");

        if (createBondMethod != null) {
            Boolean result = (Boolean) createBondMethod.invoke(btDevice);
            returnValue = result;
        }

        return returnValue;
    }

    /**
     * Looks up removeBond by name through reflection, in the same way as createBond. tryToFindHd
     * treats a false return or a thrown exception as a failed removal and then skips pairing.
     */
    private boolean removeBond(BluetoothDevice btDevice) throws Exception
    {
        boolean returnValue = false;

        Class<?> btDeviceClass = Class.forName("android.bluetooth.BluetoothDevice");

        Method removeBondMethod = btDeviceClass.getMethod("removeBond");

        if (removeBondMethod != null) {
            Boolean result = (Boolean) removeBondMethod.invoke(btDevice);
            returnValue = result;
        }

        return returnValue;
    }

    private void updateCurrentDevice(String deviceName, String deviceMac) {
        SharedPreferences.Editor prefsEditor = mSharedPrefs.edit();
        prefsEditor.putString(BT_DEVICE_NAME, deviceName);
        prefsEditor.putString(BT_DEVICE_MAC, deviceMac);
        // commit writes synchronously, so currentSelectedDevice reads the new values when it
        // refreshes the label. The caller is onPostExecute, so the TextView is updated on the main
        // thread.
        prefsEditor.commit();

        currentSelectedDevice();
    }
}
