package com.elvofen.caddieon.settings;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.elvofen.caddieon.R;
import com.elvofen.caddieon.library.BluetoothService;
import com.elvofen.caddieon.library.SharedPreferencesHandler;
import com.elvofen.caddieon.playcourse.CourseFragmentActivity;

import java.util.Locale;

/**
 * Settings screen that saves every change to shared preferences immediately. It has no separate
 * save step.
 */
public class GeneralSettings extends Activity {
	
	/**
	 * Request code for starting this screen for a result. The screen always finishes with
	 * RESULT_OK.
	 */
	public static final int REQUEST_GENERAL_SETTINGS = 23;

	// Debugging
	private static final String TAG = "GeneralSettings";
	private static final boolean DEVELOPER_MODE = false;				// Developer mode
	
	// Classes
	private SharedPreferencesHandler mSharedPrefsHandler = null;
	private BluetoothService mBtService = null;
	
	// Background image
	private Drawable mBackground = null;
	
	/** Called when the activity is first created. */
	@Override
	@TargetApi(16) 
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_general_settings);
		
		// Handler for shared preferences
		mSharedPrefsHandler = new SharedPreferencesHandler(this);
		mBtService = new BluetoothService(this);
		
	    // Show Home as an Up button in the applications ActionBar.
		if ( Build.VERSION.SDK_INT >= 16 ) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
	    
        // Set first step background image
        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.general_settings_main_llayout);	    
        mBackground = getResources().getDrawable(R.drawable.bg_caddieon_ab);
        // setBackground exists only from API 16. Older versions need the deprecated
        // setBackgroundDrawable.
        if ( Build.VERSION.SDK_INT >= 16) {
        	mainLayout.setBackground(mBackground);
        } else {
        	mainLayout.setBackgroundDrawable(mBackground);
        }	
		
        // When the network country is China, hide the map type selection
        // and always use the Caddieon Map
        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Get network-country ISO.  Value will be two lowercase characters (i.e. us, fi, in, dk)
        String networkCountryIso = manager.getNetworkCountryIso().toUpperCase(Locale.ENGLISH);
        if  (networkCountryIso.equals("CN")) {
        	LinearLayout llLayout = (LinearLayout) findViewById(R.id.general_settings_llayout_map_type);
        	// INVISIBLE keeps the section's space in the layout, unlike GONE.
        	llLayout.setVisibility(View.INVISIBLE);
        	// Shared preferences set always by default - no choice for the user
        	mSharedPrefsHandler.setSettingMapType(2);
        }
        
        // Hide or show new settings
        if (mSharedPrefsHandler.isFullWdVersion()) {
			LinearLayout llayoutHandedness = (LinearLayout) findViewById(R.id.general_settings_llayout_handedness);
			LinearLayout llayoutGameSettings = (LinearLayout) findViewById(R.id.general_settings_llayout_game_settings);
			LinearLayout llayoutAlerts = (LinearLayout) findViewById(R.id.general_settings_llayout_alerts);
			llayoutHandedness.setVisibility(View.VISIBLE);
			llayoutGameSettings.setVisibility(View.VISIBLE);
			llayoutAlerts.setVisibility(View.VISIBLE);
        }
			
        // Show the current settings in the GUI
        initializeView();
   }

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    @TargetApi(16) 
	public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
				sendResultOkIntent();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }       
    
	@Override 
	public void onBackPressed() {
		// super.onBackPressed() is not called. sendResultOkIntent() finishes the activity itself.
		sendResultOkIntent();
	}  
    
	private void sendResultOkIntent() {
	    // Return intent back to use
	    Intent returnIntent = new Intent();
	    // setResult must come before finish() for the result to reach the caller.
	    setResult(RESULT_OK,returnIntent);
	    finish();
		overridePendingTransition(0, 0);			    
	}   
    
	
    private void initializeView() {
    	
	   // Set current shared preferences option for the distance unit
	   switch (mSharedPrefsHandler.getSettingDistanceUnit()) {
	   // 1 is metric and 2 is imperial. Any other stored value leaves both buttons unchecked.
	   case 1:
		   RadioButton rbUnitMetric = (RadioButton) findViewById(R.id.general_settings_rbutton_units_metric);
		   rbUnitMetric.setChecked(true);
		   break;
	   case 2:
		   RadioButton rbUnitImperial = (RadioButton) findViewById(R.id.general_settings_rbutton_units_imperial);
		   rbUnitImperial.setChecked(true);
		   break;
	   default:
		   break;
	   }	   
    	
	   // Set current shared preferences option for the handedness
	   switch (mSharedPrefsHandler.getSettingHandedness()) {
	   case 1:
		   RadioButton rbHandednessRight = (RadioButton) findViewById(R.id.general_settings_rbutton_handedness_right);
		   rbHandednessRight.setChecked(true);
		   break;
	   case 2:
		   RadioButton rbHandednessLeft = (RadioButton) findViewById(R.id.general_settings_rbutton_handedness_left);
		   rbHandednessLeft.setChecked(true);
		   break;
	   default:
		   break;
	   }	    	
	   
	   // Get the users map settings to the GUI
	   if (mSharedPrefsHandler.getSettingMapType() == 2) {
    		RadioButton rbMapTypeCaddieOnMap = (RadioButton) findViewById(R.id.general_settings_map_type_caddieon_map);
    		rbMapTypeCaddieOnMap.setChecked(true);
    		// The static override flag in CourseFragmentActivity is cleared whichever map type is
    		// shown, every time the view is initialised.
    		if (CourseFragmentActivity.sPolygonSettingOverride) {
    			CourseFragmentActivity.sPolygonSettingOverride = false; 
    		}    			
    	} else {
    		// Else use standard google maps as a default if settings are not defined
    		RadioButton rbMapTypeSatellite = (RadioButton) findViewById(R.id.general_settings_map_type_aerial);
    		rbMapTypeSatellite.setChecked(true);
    		if (CourseFragmentActivity.sPolygonSettingOverride) {
	    		CourseFragmentActivity.sPolygonSettingOverride = false; 
    		}	    	            			
    	}
	   
	   // Get the users beta GPS A/A/HS switch to the GUI
	   CheckBox gpsAahsCheckbox = (CheckBox) findViewById(R.id.game_settings_gps_aahs);
	   CheckBox gpsTagCheckbox= (CheckBox) findViewById(R.id.game_settings_tagreminder);
	   CheckBox gpsStrokeFilteringCheckbox= (CheckBox) findViewById(R.id.game_settings_stroke_filtering);
	   if (mSharedPrefsHandler.getSettingGpsAahs()) {
		   gpsAahsCheckbox.setChecked(true);
	   } else {
		   gpsAahsCheckbox.setChecked(false);
	   }
	   if (mSharedPrefsHandler.getSettingClubTagReminder()) {
		   gpsTagCheckbox.setChecked(true);
	   } else {
		   gpsTagCheckbox.setChecked(false);
	   }
	   if (mSharedPrefsHandler.getSettingStrokeFiltering()) {
		   gpsStrokeFilteringCheckbox.setChecked(true);
	   } else {
		   gpsStrokeFilteringCheckbox.setChecked(false);
	   } 

	   // Stroke detected alerts: sound and vibration
	   CheckBox checkBoxSoundStroke = (CheckBox) findViewById(R.id.general_settings_stroke_sound);
	   if (mSharedPrefsHandler.getSettingSoundAlertStrokeDetected()) {
		   checkBoxSoundStroke.setChecked(true);
	   } else {
		   checkBoxSoundStroke.setChecked(false); 
	   }
	   CheckBox checkBoxVibrateStroke = (CheckBox) findViewById(R.id.general_settings_stroke_vibrate);
	   if (mSharedPrefsHandler.getSettingVibrateStrokeDetected()) {
		   checkBoxVibrateStroke.setChecked(true);
	   } else {
		   checkBoxVibrateStroke.setChecked(false); 
	   }
   }	    

    
	/**
	 * Each selection is stored at once. Only a button that is now checked writes a value.
	 */
	public void onClickRadioButton(View view) {
		// Is the button now checked?
		boolean checked = ((RadioButton) view).isChecked();
		
	    // Check which radio button was clicked and store selection 
		// to the shared preferences
	    switch(view.getId()) {
	    	// Distance unit
	        case R.id.general_settings_rbutton_units_metric:
	            if (checked) {
	            	mSharedPrefsHandler.setSettingDistanceUnit(1);	            	
	            }
	            break;
	        case R.id.general_settings_rbutton_units_imperial:
	            if (checked) {
	            	mSharedPrefsHandler.setSettingDistanceUnit(2);	            	
	            }
	            break;
	            
	    	// Handedness 
	        case R.id.general_settings_rbutton_handedness_left:
	            // Acts only when the selection really changes from the stored hand. Re-tapping the
	            // current hand does not remove any targets.
	            if ((checked) && mSharedPrefsHandler.getSettingHandedness() != 2) {
	            	// Check if the users has already uses left handed targets and show alert if required
        	     	checkHandednessSettings(false);
	            }
	            break;
	        case R.id.general_settings_rbutton_handedness_right:
	            if ((checked) && mSharedPrefsHandler.getSettingHandedness() != 1) {
            		// Check if the users has already right handed targets and show alert if required
    	     		checkHandednessSettings(true);
	            }
	            break;	
	            
	        // Set the map type as shown 
	        case R.id.general_settings_map_type_aerial:
	            if (checked) {
	            	mSharedPrefsHandler.setSettingMapType(1);
	            }
	            break;
	        case R.id.general_settings_map_type_caddieon_map:
	            if (checked) {
	            	mSharedPrefsHandler.setSettingMapType(2);
	            }
	            break;
	    } 
	}	    
    
	private void checkHandednessSettings(final boolean rightHand) {
		// Check if there are custom targets available
  	    boolean alert = mBtService.checkIfCustomAlgorithmExists(this);
	    // Custom targets exist, so the user must confirm before they are deleted. The dialog
	    // cannot be dismissed by back or outside touch, which forces a choice.
	    if (alert) {
	   		// Write confirmation message to user and do the same if user wishes to continue
	   		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
	   		// Set title, icon, & message
	   		alertDialogBuilder.setIcon(R.drawable.ic_dialog_alert_holo_light)
	   			.setTitle(getString(R.string.general_warning))
	   			.setMessage(getString(R.string.general_settings_changing_handedness_warning))
	   			.setCancelable(false)
	  			// Positive button
	   			.setPositiveButton(getString(R.string.general_ok), new DialogInterface.OnClickListener() {
	   				public void onClick(DialogInterface dialog, int id) {
	   					removeTargetsAndSetHandedness(rightHand);
	   					dialog.cancel();
	   				}
	   			})
	  			// Negative button
	   			.setNegativeButton(getString(R.string.general_cancel), new DialogInterface.OnClickListener() {
	   				public void onClick(DialogInterface dialog, int id) {
	   					// Cancel the dialog and change nothing
	   					dialog.cancel();
	   					// The click has already checked the new radio button. Re-reading the
	   					// preferences puts the old hand back on screen.
	   					initializeView();
	   				}
	   			});
	
	   		// create alert dialog
	   		final AlertDialog alertDialog = alertDialogBuilder.create();
	
	   		// show it
	   		alertDialog.show();	    	
	    } else {
        	// Without custom targets, the switch happens without asking.
        	removeTargetsAndSetHandedness(rightHand);
	    }
	}	
	
	private void removeTargetsAndSetHandedness(final boolean rightHand) {
	    	// Order matters: custom config is removed first, and the new hand is stored before
	    	// restoreDefaultAlgorithmConfig runs.
	    	mBtService.removeCustomAlgorithmConfig(this);
        	if (rightHand) mSharedPrefsHandler.setSettingHandedness(1);
        	else mSharedPrefsHandler.setSettingHandedness(2);
        	// Replace current default algorithms with new one with required hand
        	mBtService.restoreDefaultAlgorithmConfig();
	}    
	 	    
	// Checkbox clicked
	public void onCheckboxClicked(View view) {
	    
		// Is the view now checked?
	    boolean checked = ((CheckBox) view).isChecked();
	    
	    // Check which checkbox was clicked
	    switch(view.getId()) {
	    	// GPS A/A/HS
	        case R.id.game_settings_gps_aahs:
	        	// Each checkbox writes its new state straight to preferences on every click.
	        	mSharedPrefsHandler.setSettingGpsAahs(checked);
	            break;
	    		// GPS tagging reminder
	        case R.id.game_settings_tagreminder:
	        	mSharedPrefsHandler.setSettingClubTagReminder(checked);
	        	break;
	        	
	        case R.id.game_settings_stroke_filtering:
	        	mSharedPrefsHandler.setSettingStrokeFiltering(checked);
	        	break;		            
            
	        // Stroke alerts
	        case R.id.general_settings_stroke_sound:	        	
	        	mSharedPrefsHandler.setSettingSoundAlertStrokeDetected(checked);
	        	break;
	        case R.id.general_settings_stroke_vibrate:	        	
	        	mSharedPrefsHandler.setSettingVibrateStrokeDetected(checked);
	        	break;	        	
        }
	}    
}
