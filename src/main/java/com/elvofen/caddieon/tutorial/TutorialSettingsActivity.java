/*
 * Shows the tutorial's settings step, where the user picks handedness, distance unit and the
 * stroke-sound alert, and stores each choice in shared preferences as it is made. onCreate sets
 * the background, then initializeView copies the stored values into the radio buttons, checkbox
 * and handedness image. A change to the distance unit or the checkbox is written at once. A change
 * of handedness goes through checkHandednessSettings, which may ask for confirmation, and then
 * removeTargetsAndSetHandedness, which redraws the view. Next moves on to the putt profiler screen
 * and Up returns to the clubs screen, and each one finishes this activity.
 */
package com.elvofen.caddieon.tutorial;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.ScrollView;

import com.elvofen.caddieon.R;
import com.elvofen.caddieon.library.BluetoothService;
import com.elvofen.caddieon.library.SharedPreferencesHandler;

/** 
 * <p>
 * This activity is a settings screen part of the guided tutorial. The aim of 
 * this activity is to adjust settings (such as the dominant hand).
 * </p>
 * 
 * @see TutorialClubsActivity
 * @see TutorialPuttProfilerActivity
 * 
 */
@SuppressWarnings("javadoc")
public class TutorialSettingsActivity extends Activity  {
	
	private static final String TAG = "TutorialSettingsActivity";
	private static final boolean DEVELOPER_MODE = false;

	/**
	 * Holds the activity itself, so the anonymous click listeners can build intents with it.
	 */
	private Context mContext;
	
	/**
	 * In the code shown, used only to check for, remove and restore the algorithm configuration
	 * when handedness changes.
	 */
	private BluetoothService mBtService;
	private SharedPreferencesHandler mSharedPrefsHandler;
	
	/**
	 * Kept as a field so that onDestroy can drop the reference.
	 */
	private Drawable mBackground;
	/**
	 * Must be looked up before initializeView runs, because that method sets its image;
	 * initializeView also null-checks it.
	 */
	private ImageView mImgHandedness;
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tutorial_settings);
		
		mContext = this;
		mBtService = new BluetoothService(this);
		mSharedPrefsHandler = new SharedPreferencesHandler(this);
		
		// The Up arrow is enabled from API 16 on. Below that the screen has no Up control, and the
		// Next button is the only way out.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			getActionBar().setDisplayHomeAsUpEnabled(true);
		
		// setBackground exists only from API 16, so older devices take the setBackgroundDrawable
		// branch.
		ScrollView mainLayout = (ScrollView) findViewById(R.id.tutorialsettings_main_scrollview);
		mBackground = getResources().getDrawable(R.drawable.bg_caddieon_ab);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			mainLayout.setBackground(mBackground);
		else
			mainLayout.setBackgroundDrawable(mBackground);
		
		mImgHandedness = (ImageView) findViewById(R.id.tutorialsettings_img_handedness);
		
		// Runs before the listeners are set, so the controls start out showing the stored
		// preferences.
		initializeView();
		initializeButtons();
	}
	
	private void initializeButtons() {
		Button btnNext = (Button) findViewById(R.id.tutorialsettings_btn_next);
		btnNext.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, TutorialPuttProfilerActivity.class);
				startActivity(intent);
				// Finishing means the next screen does not stack on top of this one, and
				// overridePendingTransition(0, 0) turns off the switch animation.
				finish();
				overridePendingTransition(0, 0);
			}
		});
	}
    
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		boolean res = false;
        switch (item.getItemId())
        {
            // Up starts the clubs screen as a new activity and finishes this one, the same way
            // Next moves forward, instead of relying on the back stack.
            case android.R.id.home:
            	Intent intent = new Intent(mContext, TutorialClubsActivity.class);
            	startActivity(intent);
				finish();
				overridePendingTransition(0, 0);
                res = true;
                break;
            default:
                res = super.onOptionsItemSelected(item);
        }
        return res;
    }
	
	@Override
	public void onBackPressed() {
		// Back is swallowed, so the user can leave only through Next or Up.
		return;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Drops the activity's reference to the background drawable once the screen is destroyed.
		if (mBackground != null) mBackground = null;
	}
	
	/**
	 * Checks the control that matches each stored value; a value outside the listed cases hits
	 * default and leaves the layout's own state. For example, stored handedness 2 checks the left
	 * radio button and shows the left-hand image. It runs again after a cancelled dialog and after
	 * a saved handedness change, so the screen goes back in step with the stored preferences.
	 */
	private void initializeView() {
		switch (mSharedPrefsHandler.getSettingHandedness()) {
		default:
			break;
		case 1: // right hand
			RadioButton rBtnRightHand = (RadioButton) findViewById(R.id.tutorialsettings_rbutton_handedness_right);
			rBtnRightHand.setChecked(true);
			if (mImgHandedness != null) mImgHandedness.setImageDrawable(getResources().getDrawable(R.drawable.img_tutorial_handedness_right));
			break;
		case 2: // left hand
			RadioButton rBtnLeftHand = (RadioButton) findViewById(R.id.tutorialsettings_rbutton_handedness_left);
			rBtnLeftHand.setChecked(true);
			if (mImgHandedness != null) mImgHandedness.setImageDrawable(getResources().getDrawable(R.drawable.img_tutorial_handedness_left));
			break;
		}		
		switch (mSharedPrefsHandler.getSettingDistanceUnit()) {
		default:
			break;
		case 1: // meters
			RadioButton rBtnUnitMeters = (RadioButton) findViewById(R.id.tutorialsettings_rbutton_units_metric);
			rBtnUnitMeters.setChecked(true);
			break;
		case 2: // yards
			RadioButton rBtnUnitYards = (RadioButton) findViewById(R.id.tutorialsettings_rbutton_units_imperial);
			rBtnUnitYards.setChecked(true);
			break;
		}
		// The checkbox is set both ways, so it always mirrors the stored flag even after a
		// refresh.
		CheckBox checkSoundStrokeDetected = (CheckBox) findViewById(R.id.tutorialsettings_stroke_sound);
		if (mSharedPrefsHandler.getSettingSoundAlertStrokeDetected()) checkSoundStrokeDetected.setChecked(true);
		else checkSoundStrokeDetected.setChecked(false);
	}
		
	public void onClickRadioButton(View view) {		
		boolean checked = ((RadioButton) view).isChecked();
		switch (view.getId()) {
		case R.id.tutorialsettings_rbutton_handedness_left: // if clicked, hold smart device rack in left hand
			// The extra comparison with the stored value means tapping the handedness that is
			// already saved does nothing. For example, with 1 stored, tapping right gives 1 != 1,
			// which is false.
			if (checked && mSharedPrefsHandler.getSettingHandedness() != 2) {
				checkHandednessSettings(false);
			} break;
		case R.id.tutorialsettings_rbutton_handedness_right: // if clicked, hold smart device rack in right hand		
			if (checked && mSharedPrefsHandler.getSettingHandedness() != 1) {
				checkHandednessSettings(true);
			} break;
		case R.id.tutorialsettings_rbutton_units_metric: // if clicked, use metric units
			// Unit changes are saved directly, with no confirmation and no change to the algorithm
			// configuration.
			if (checked) mSharedPrefsHandler.setSettingDistanceUnit(1);
			break;
		case R.id.tutorialsettings_rbutton_units_imperial: // if clicked, use imperial units (yards)
			if (checked) mSharedPrefsHandler.setSettingDistanceUnit(2);
			break;
		}
	}
	
	/**
	 * <p>
	 * Check all checkboxes included in this settings layout if a checkbox
	 * button was pressed. The following checkboxes are included:
	 * <ul>
	 * <li>Sound on stroke detection: set if app plays a notification 
	 * 	sound when a stroke was detected.</li>
	 * </ul>
	 * </p>
	 */
	public void onCheckboxClicked(View view) {
		boolean checked = ((CheckBox) view).isChecked();
		
		switch(view.getId()) {
		case R.id.tutorialsettings_stroke_sound: // sound notification for accepted strokes
			mSharedPrefsHandler.setSettingSoundAlertStrokeDetected(checked);
			break;
		default:
			break;							
		}
	}
	
	/**
	 * true means right hand. If the Bluetooth service reports a custom algorithm, the change waits
	 * for the user in a dialog that cannot be dismissed any other way; otherwise it is applied at
	 * once.
	 */
	private void checkHandednessSettings(final boolean handedness) {
		if (mBtService.checkIfCustomAlgorithmExists(this)) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
    		
    		alertDialogBuilder.setIcon(R.drawable.ic_dialog_alert_holo_light)
    			.setTitle(getString(R.string.general_warning))
    			.setMessage(getString(R.string.general_settings_changing_handedness_warning))
    			.setCancelable(false)
    			.setPositiveButton(getString(R.string.general_ok), new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int id) {
    					removeTargetsAndSetHandedness(handedness);
    					// Dismisses the dialog after the new handedness has been applied.
    					dialog.cancel();
    				}
    			})
    			.setNegativeButton(getString(R.string.general_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						// Re-reads the stored handedness, which re-checks the old radio button and
						// undoes the tap that opened the dialog.
						initializeView();
					}
    				
    			});
    		
    		AlertDialog alertDialog = alertDialogBuilder.create();
    		alertDialog.show();
		} else {
			removeTargetsAndSetHandedness(handedness);
		}
	}
	
	/**
	 * Clears the custom configuration, stores 1 for true or 2 for false, and restores the default
	 * configuration. The view is refreshed last, so the radio button and image show the value just
	 * saved. For example, false stores 2 and shows the left-hand image.
	 */
	private void removeTargetsAndSetHandedness(boolean handedness) {
		mBtService.removeCustomAlgorithmConfig(this);
		if (handedness)
			mSharedPrefsHandler.setSettingHandedness(1);
		else
			mSharedPrefsHandler.setSettingHandedness(2);
		mBtService.restoreDefaultAlgorithmConfig();
		initializeView();
	}
}
