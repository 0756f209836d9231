package com.elvofen.caddieon.playcourse;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import com.elvofen.caddieon.R;
import com.elvofen.caddieon.asynctasks.RunAlgorithmFromFileAsyncTask;
import com.elvofen.caddieon.library.BluetoothService;
import com.elvofen.caddieon.library.LocationService;
import com.elvofen.caddieon.playcourse.edit.EditMockLocationActivity;
import com.elvofen.caddieon.playcourse.edit.EditPinLocation;
import com.elvofen.caddieon.settings.DeveloperSettings;
import com.elvofen.caddieon.settings.EditClubsFragmentActivity;
import com.elvofen.caddieon.settings.GeneralSettings;

/**
 * Screen that hosts a round in play. Course, hole and round ids and the developer toggles are
 * static so that other classes can read them without holding this instance.
 */
public class CourseFragmentActivity extends FragmentActivity {
    /**
     * Current course, hole set, hole number and round, passed as extras to the mock location and
     * pin location editors.
     */
    public static int COURSE_ID;
    public static int CURRENT_HOLE_ID;
    public static int CURRENT_HOLE_NO;
    public static long ROUND_ID;

    /**
     * Starts hidden and becomes true only after the correct developer passcode is entered.
     */
    private static boolean SHOW_DEBUG_MENU_ITEMS = false;

    /**
     * When true, the Google Maps marker is used and the app's own user location rendering is
     * disabled.
     */
    public static boolean USE_GOOGLE_MAPS_LOCATION_MARKER;
    public static boolean sDeveloperSettingRenderBothTCHullAndTees;
    private static boolean sFirstStroke;
    private static boolean sPlayerOnGo = false;

    /**
     * Held in milliseconds; the developer dialogs read seconds from the user and multiply by 1000
     * before storing.
     */
    private static double sLocationSavingInterval;
    private static double sLocationSendingInterval;

    private BroadcastReceiver mBatteryInfoReceiver;

    private BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
    public static BluetoothService mBtService = null;

    private LocationService mLocation;

    private Context mContext;

    private boolean mMyClubsActive = false;

    /**
     * Toggled between 1 and 2 by the developer menu.
     */
    public static int sDotsOrHeatmap = 1;

    /**
     * Dispatches both the normal play menu items and the developer-only Bluetooth, logging,
     * location and rendering items. Returns true for every id handled here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_connect:
                // This case differs from the next one only in the second argument to connect().
                if (mBtAdapter.isEnabled()) mBtService.connect(false, true);
                else {
                    AlertDialog.Builder alertDialogBuilder2 = new AlertDialog.Builder(mContext);
                    alertDialogBuilder2.setTitle(getString(R.string.general_warning)).setMessage("Please enable BT").setCancelable(false)
                            .setPositiveButton(getString(R.string.menu_ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id)
                                {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alertDialog2 = alertDialogBuilder2.create();
                    alertDialog2.show();
                }
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_connect_wout_reconnect:
                if (mBtAdapter.isEnabled()) mBtService.connect(false, false);
                else {
                    AlertDialog.Builder alertDialogBuilder2 = new AlertDialog.Builder(mContext);
                    alertDialogBuilder2.setTitle("Warning").setMessage("Please enable BT").setCancelable(false)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id)
                                {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alertDialog2 = alertDialogBuilder2.create();
                    alertDialog2.show();
                }
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_disconnect_for_dummies:
                // Makes the same call as the "disconnect app, stay on" item further down.
                mBtService.closeConnectionThread(1, false);
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_ping:
                mBtService.btSendMessage(";04", false);
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_pong:
                mBtService.btSendMessage(";05", false);
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_ok:
                mBtService.btSendMessage(";09", false);
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_set_green_threshold:
                // The override flag is switched on before each threshold send. The "disable user
                // set threshold" item is the only place in this menu that switches it off again.
                mBtService.setParameterOverrideStatus(true);
                mBtService.sendGreenParameters();
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_set_closerange_threshold:
                mBtService.setParameterOverrideStatus(true);
                mBtService.sendCloseRangeParameters();
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_set_fairway_threshold:
                mBtService.setParameterOverrideStatus(true);
                mBtService.sendFairwayParameters();
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_set_swing_threshold:
                final Dialog setPeakDialog = new Dialog(mContext);
                setPeakDialog.setContentView(R.layout.dialog_main_peakthresh);
                setPeakDialog.setTitle(getString(R.string.playcourse_set_peak_threshold));

                final TextView tvCurrentValue = (TextView) setPeakDialog.findViewById(R.id.dialog_main_peakthresh_tv_current);
                final Button btnSet = (Button) setPeakDialog.findViewById(R.id.dialog_main_peakthresh_btn_set);
                final Button btnDefault = (Button) setPeakDialog.findViewById(R.id.dialog_main_peakthresh_btn_default);
                final EditText editPeakValue = (EditText) setPeakDialog.findViewById(R.id.dialog_main_peakthresh_edit_value);

                String currentValueString = getString(R.string.not_available);
                // Shows the "not available" text when there is no service instance, instead of a
                // number.
                if (mBtService != null) {
                    currentValueString = String.valueOf(mBtService.getSwingPeakThreshold());
                }
                tvCurrentValue.setText(currentValueString);
                editPeakValue.setText(currentValueString);

                btnSet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If the text does not parse, the threshold is left as it was. The refresh
                        // below then overwrites the field with the value the service really holds,
                        // so a bad entry never stays on screen.
                        double value = 0;
                        try {
                            value = Double.valueOf(editPeakValue.getText().toString());
                            if (mBtService != null) {
                                mBtService.setSwingPeakThreshold(value);
                            }
                        }
                        catch (NumberFormatException e) {
                            Log.e("CourseFragmentActivity", "Error while converting double to number: " + e);
                        }

                        // Read the value back from the service instead of echoing the input, so
                        // the dialog shows what was actually stored.
                        String currentValueString = getString(R.string.not_available);
                        if (mBtService != null) {
                            currentValueString = String.valueOf(mBtService.getSwingPeakThreshold());
                        }
                        tvCurrentValue.setText(currentValueString);
                        editPeakValue.setText(currentValueString);
                    }
                });

                btnDefault.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Resets the threshold to the service default and then refreshes both
                        // views from the service, the same way the Set button does.
                        if (mBtService != null) { mBtService.setSwingPeakThresholdAsDefault(); }
                        String currentValueString = getString(R.string.not_available);
                        if (mBtService != null) {
                            currentValueString = String.valueOf(mBtService.getSwingPeakThreshold());
                        }
                        tvCurrentValue.setText(currentValueString);
                        editPeakValue.setText(currentValueString);
                    }
                });

                setPeakDialog.show();
                break;

            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_disable_user_set_threshold:
                mBtService.setParameterOverrideStatus(false);
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_stop_detection:
                mBtService.btSendMessage(";08", false);
                break;
            // Algorithm commands: ";02;" + silence detector (0 = off, 1 = on) + ";" + mode
            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_putt_fir:
                // Silence detector off, mode 2. The cases below follow the same layout with a
                // different mode or detector value.
                String puttFIR_withoutSilence = ";02;" + "0" + ";" + "2";
                mBtService.btSendMessage(puttFIR_withoutSilence, false);
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_putt_fir_with_sm:
                String puttFIR_withSilence = ";02;" + "1" + ";" + "2";
                mBtService.btSendMessage(puttFIR_withSilence, false);
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_diff:
                String diff_withoutSilence = ";02;" + "0" + ";" + "1";
                mBtService.btSendMessage(diff_withoutSilence, false);
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_diff_with_sm:
                String diff_withSilence = ";02;" + "1" + ";" + "1";
                mBtService.btSendMessage(diff_withSilence, false);
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_orientation:
                String orientation = ";02;" + "0" + ";" + "3";
                mBtService.btSendMessage(orientation, false);
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_rfid_calibrate:
                String calibration = ";02;" + "0" + ";" + "8";
                mBtService.btSendMessage(calibration, false);
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_toggle_continous_streaming:
                String continousStreaming = ";02;" + "0" + ";" + "5";
                mBtService.btSendMessage(continousStreaming, false);
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_toggle_realtime_streaming:
                String realtimeStreaming = ";02;" + "0" + ";" + "6";
                mBtService.btSendMessage(realtimeStreaming, false);
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_toggle_orientation_streaming:
                String orientationStreaming = ";02;" + "0" + ";" + "7";
                mBtService.btSendMessage(orientationStreaming, false);
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_toggle_delay_after_hit_detection:
                String delayAfterHitDetection = ";02;" + "0" + ";" + "A";
                mBtService.btSendMessage(delayAfterHitDetection, false);
                break;

            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_set_left_hand_mode:
                mBtService.rightHandedMode();
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_set_right_hand_mode:
                mBtService.leftHandedMode();
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_vibration1:
                mBtService.sendVibration(0,3,200,500);
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_vibration2:
                mBtService.sendVibration(1,1,500,1000);
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_vibration3:
                mBtService.sendVibration(2,1,100,0);
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_debugging_on:
                mBtService.sendDebuggingMode(true);
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_debugging_off:
                mBtService.sendDebuggingMode(false);
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_send_request_sm2_int:
                mBtService.requestSendSM2();
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_send_wd_normal_mode:
                mBtService.sendNormalMode();
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_send_wd_double_tap_mode:
                mBtService.sendDoubleTapSimulationMode();
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_send_training_mode_on:
                mBtService.sendTrainingMode(true);
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_send_training_mode_off:
                mBtService.sendTrainingMode(false);
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_disconnect_close_connection:
                mBtService.closeConnectionHazardWay();
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_disconnect_stay_on:
                mBtService.sendDisconnectMessage(1);
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_disconnect_shutdown:
                mBtService.sendDisconnectMessage(0);
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_disconnect_app_stay_on:
                mBtService.closeConnectionThread(1, false);
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_disconnect_app_shutdown:
                mBtService.closeConnectionThread(0, false);
                break;

            case R.id.menu_playcourse_coursefragmentactivity_dev_enable_dev_menu:
                final Dialog typeAndTagDialog = new Dialog(this);
                typeAndTagDialog.setContentView(R.layout.dialog_debug_export_course);
                typeAndTagDialog.setTitle("Checking permission");

                final EditText editTvPasswd = (EditText) typeAndTagDialog.findViewById(R.id.debug_list_courses_dialog_check_passwd_edittext);
                final Button btnCancel = (Button) typeAndTagDialog.findViewById(R.id.debug_list_courses_dialog_btn_check_passwd);

                final CourseFragmentActivity activity = this;
                // On click, check the passcode and show the debug menu items if it matches
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Empty or non-numeric input leaves passCode at 0, and that 0 is what gets
                        // compared with the access code.
                        int passCode = 0;
                        try {
                            passCode = Integer.parseInt(editTvPasswd.getText().toString());
                        } catch (NumberFormatException e) {

                        }
                        if (passCode == DeveloperSettings.DEVELOPER_BETA_ACCESS_CODE) {
                            // Static, so once unlocked the debug items stay visible for the rest
                            // of the process, even across recreations of this activity.
                            SHOW_DEBUG_MENU_ITEMS = true;
                            // Forces the options menu to be prepared again so the new flag can
                            // take effect right away.
                            invalidateOptionsMenu();
                        } else {
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                            alertDialogBuilder.setIcon(R.drawable.ic_dialog_alert_holo_light)
                                    .setTitle(getString(R.string.general_warning)).setMessage(getString(R.string.dev_wrong_passcode))
                                    .setCancelable(false).setPositiveButton(getString(R.string.general_ok), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id)
                                        {
                                            dialog.cancel();
                                        }
                                    });

                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();
                        }
                        // The passcode dialog closes on both outcomes; to retry, the user has to
                        // pick the menu item again.
                        typeAndTagDialog.dismiss();
                    }
                });
                typeAndTagDialog.show();
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_timestamp_check:
                // Toggles the timestamp check according to its current state.
                if (!mBtService.isLogTimestampCheckRunning()) {
                    mBtService.startLogTimeStampCheck();
                } else {
                    mBtService.stopLogTimestampCheck();
                }
                // Prepares the menu again so it can reflect whether the check is now running.
                invalidateOptionsMenu();
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_battery_check:
                // A non-null receiver means battery updates are running, so this item works as an
                // on/off toggle.
                if (mBatteryInfoReceiver != null) {
                    stopPhoneBatteryUpdates();
                } else {
                    startPhoneBatteryUpdates();
                }
                // Prepares the menu again after the battery receiver is started or stopped.
                invalidateOptionsMenu();
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_logging:
                // Check permission for SDK 23
                if (Build.VERSION.SDK_INT >= 23) {
                    // Permission to write external storage is not available.
                    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                        // Request the permission.
                        ActivityCompat.requestPermissions(this,
                                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                103);

                    } else {
                        // Start or stop logging
                        if (!mBtService.isLogging()) {
                            // Battery updates are started together with logging. The stop branch
                            // does not stop them.
                            startPhoneBatteryUpdates();
                            new startLoggingAsyncTask().execute();
                        } else {
                            new stopLoggingAsyncTask().execute();
                            mBtService.writeLogOnly("Logging: User stopped logging");
                        }
                    }
                } else {
                    // SDK less than 23
                    // Start or stop logging
                    if (!mBtService.isLogging()) {
                        startPhoneBatteryUpdates();
                        new startLoggingAsyncTask().execute();
                    } else {
                        new stopLoggingAsyncTask().execute();
                        mBtService.writeLogOnly("Logging: User stopped logging");
                    }
                }
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_set_mocklocation:
                Intent intentCourse = new Intent(mContext, EditMockLocationActivity.class);
                // The mock location and pin location screens get the same four extras and the same
                // request code 1, so onActivityResult cannot tell them apart by request code
                // alone.
                intentCourse.putExtra("RoundID", ROUND_ID);
                intentCourse.putExtra("CourseId", COURSE_ID);
                intentCourse.putExtra("HoleSetId", CURRENT_HOLE_ID);
                intentCourse.putExtra("HoleNo", CURRENT_HOLE_NO);
                startActivityForResult(intentCourse, 1);
                // A zero resource id for both arguments turns off the enter and exit animations
                // for this transition.
                overridePendingTransition(0, 0);
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_remove_mocklocation:
                if (mLocation != null) mLocation.removeMockLocation();
                updateFragmentMapDisableMockLocation();
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_caddieon_gps_marker:
                // Only one location marker is active at a time. Turning the Google Maps marker off
                // re-enables the app's own user location updates, and turning it on disables them.
                if (USE_GOOGLE_MAPS_LOCATION_MARKER) {
                    USE_GOOGLE_MAPS_LOCATION_MARKER = false;
                    updateFragmentMapUpdateUserLocation();
                    // The title is set to describe what the next tap will do, not the current
                    // state.
                    item.setTitle(getText(R.string.menu_playcourse_dev_disable_caddieon_gps_marker));
                } else {
                    USE_GOOGLE_MAPS_LOCATION_MARKER = true;
                    updateFragmentMapUpdateDisableUserLocation();
                    item.setTitle(getText(R.string.menu_playcourse_dev_enable_caddieon_gps_marker));
                }
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_toggle_render_for_tchull_and_tees:
                // Each branch updates the title and the flag, then forces the map rendering check
                // so the change shows without waiting for another trigger.
                if (sDeveloperSettingRenderBothTCHullAndTees) {
                    item.setTitle(getString(R.string.menu_playcourse_dev_enable_render_for_both_teechull_and_tees));
                    sDeveloperSettingRenderBothTCHullAndTees = false;
                    updateFragmentForceCheckMapRendering();
                } else {
                    item.setTitle(getString(R.string.menu_playcourse_dev_disable_render_for_both_teechull_and_tees));
                    sDeveloperSettingRenderBothTCHullAndTees = true;
                    updateFragmentForceCheckMapRendering();
                }
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_send_locations:
                new locationsAsyncTask().execute();
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_player_on_go:

                // Flips the flag. The toast below reports the resulting value.
                if (sPlayerOnGo) {
                    sPlayerOnGo = false;
                } else {
                    sPlayerOnGo = true;
                }

                Toast.makeText(mContext, "PlayerOnGo " + sPlayerOnGo, Toast.LENGTH_LONG).show();

                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_simulate_first_stroke:

                // Forces both flags to true whatever their previous state was, unlike the toggle
                // above.
                sFirstStroke = true;
                sPlayerOnGo = true;

                Toast.makeText(mContext, "PlayerOnGo " + sPlayerOnGo + ", FirstStroke " + sFirstStroke, Toast.LENGTH_LONG).show();

                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_set_saving_interval:

                // Cancel does nothing, so the stored interval stays as it was.
                AlertDialog.Builder alert = new AlertDialog.Builder(this);

                alert.setTitle("Location saving interval");
                alert.setMessage("Set value (seconds, default 10):");

                // A plain EditText is used as the dialog body, so its text is read directly in the
                // positive button handler.
                final EditText input = new EditText(this);
                input.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
                alert.setView(input);

                alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Editable value = input.getText();
                        try {
                            // The value is typed in seconds but stored in milliseconds, e.g. "2.5"
                            // becomes 2500.0. On a parse error the previous interval is kept and
                            // no toast is shown.
                            sLocationSavingInterval = Double.parseDouble(value.toString()) * 1000;
                        } catch (NumberFormatException e) {
                            Log.e("CourseFragmentActivity", "Error while converting double to number: " + e);
                            return;
                        }
                        // Divided back by 1000 so the toast reports seconds again.
                        Toast.makeText(mContext, "Location saving interval " + sLocationSavingInterval / 1000 + " seconds", Toast.LENGTH_LONG).show();
                    }
                });
                alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
                alert.show();

                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_set_sending_interval:

                AlertDialog.Builder alert1 = new AlertDialog.Builder(this);

                alert1.setTitle("Location sending interval");
                alert1.setMessage("Set value (seconds, default 60):");

                final EditText input1 = new EditText(this);
                input1.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
                alert1.setView(input1);

                alert1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Editable value = input1.getText();
                        try {
                            // Same seconds-to-milliseconds rule as the saving interval, e.g. "60"
                            // becomes 60000.0. Bad input keeps the old value.
                            sLocationSendingInterval = Double.parseDouble(value.toString()) * 1000;
                        } catch (NumberFormatException e) {
                            Log.e("CourseFragmentActivity", "Error while converting double to number: " + e);
                            return;
                        }
                        Toast.makeText(mContext, "Location sending interval " + sLocationSendingInterval / 1000 + " seconds", Toast.LENGTH_LONG).show();
                    }
                });
                alert1.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
                alert1.show();

                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_set_dots_or_heatmap:

                // Only two states are used: any value other than 1, including the initial one if
                // it were changed, switches back to 1.
                if (sDotsOrHeatmap == 1) {
                    sDotsOrHeatmap = 2;
                } else {
                    sDotsOrHeatmap = 1;
                }
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_offline_algorithm_check:
                new RunAlgorithmFromFileAsyncTask(mContext, mBtService).execute();
                break;

            case R.id.menu_playcourse_coursefragmentactivity_dev_fp_filter_ongreen:
                // Guarded here because mBtService is static and can be null when no Bluetooth
                // service has been created.
                if(mBtService!=null) mBtService.runFpFilterFromFile(this, true);
                break;

            case R.id.menu_playcourse_coursefragmentactivity_dev_fp_filter_offgreen:
                if(mBtService!=null) mBtService.runFpFilterFromFile(this, false);
                break;

            case R.id.menu_playcourse_coursefragmentactivity_set_pin_location:
                Intent intent_set_pin_location = new Intent(this, EditPinLocation.class);
                intent_set_pin_location.putExtra("RoundID", ROUND_ID);
                intent_set_pin_location.putExtra("CourseId", COURSE_ID);
                intent_set_pin_location.putExtra("HoleSetId", CURRENT_HOLE_ID);
                intent_set_pin_location.putExtra("HoleNo", CURRENT_HOLE_NO);
                startActivityForResult(intent_set_pin_location, 1);
                overridePendingTransition(0, 0);
                break;

            case R.id.menu_playcourse_coursefragmentactivity_endcourse:
                new checkEndRoundAsyncTask().execute();
                break;
            case R.id.menu_playcourse_coursefragmentactivity_reconnectbt:
                new btConnectAsyncTask(11).execute();
                break;
            case R.id.menu_playcourse_coursefragmentactivity_myclubs:
                Intent intentMyClubs = new Intent(getBaseContext(), EditClubsFragmentActivity.class);
                intentMyClubs.putExtra("EditClubsIntentOffline", false);
                intentMyClubs.putExtra("EditClubsIntentStartedFromRound", true);
                // Request code 216 identifies the clubs screen result. The flag below is set as
                // soon as the screen is launched, not when it returns.
                startActivityForResult(intentMyClubs, 216);
                overridePendingTransition(0, 0);
                mMyClubsActive = true;
                break;
            case R.id.menu_playcourse_coursefragmentactivity_settings:
                Intent intent_settings = new Intent(getBaseContext(), GeneralSettings.class);
                // Request code 23 identifies the return from general settings.
                startActivityForResult(intent_settings, 23);
                overridePendingTransition(0, 0);
                break;
            default:
                // Ids not listed here, such as framework items, are passed on to FragmentActivity,
                // and its result is returned.
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }
}
