/*
 * Serves as the home screen after login: it shows the last played course, the total rounds played
 * and the handicap, and it opens the app's other screens from buttons and the options menu.
 * onCreate builds the helpers, wires the buttons and either starts the tutorial or checks for an
 * unfinished round. onResume checks the stored auth data, then refreshes the summary through
 * updateInfoForButtons. When the user comes back after pressing Back, onResume also starts a
 * server refresh through refreshAuthOnly. The static flag sAppMovingToBack links onBackPressed,
 * onPause and onResume, so the notification service is stopped when the task goes to the
 * background and restarted when it returns. Logout clears the tokens and replaces this screen with
 * LoginActivity.
 */
package com.elvofen.caddieon;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvofen.caddieon.asynctasks.CheckClubsStatusAsynctask;
import com.elvofen.caddieon.calibration.CA;
import com.elvofen.caddieon.gamehistory.GameHistoryFragmentActivity;
import com.elvofen.caddieon.items.AuthenticationItem;
import com.elvofen.caddieon.items.CourseInfoItem;
import com.elvofen.caddieon.items.LastPlayedCourseItem;
import com.elvofen.caddieon.library.CheckConnectivity;
import com.elvofen.caddieon.library.DatabaseHandler;
import com.elvofen.caddieon.library.NotificationService;
import com.elvofen.caddieon.library.ServerHandler;
import com.elvofen.caddieon.library.SharedPreferencesHandler;
import com.elvofen.caddieon.playcourse.CourseFragmentActivity;
import com.elvofen.caddieon.promode.ProModeActivity;
import com.elvofen.caddieon.settings.BluetoothPairing;
import com.elvofen.caddieon.settings.DebugSettingsActivity;
import com.elvofen.caddieon.settings.DeveloperSettings;
import com.elvofen.caddieon.settings.EditClubsFragmentActivity;
import com.elvofen.caddieon.settings.GeneralSettings;
import com.elvofen.caddieon.tutorial.TutorialWelcomeActivity;

import java.util.Locale;

public class MainActivity extends Activity {
	/**
	 * Log tag used by every Log call in this class.
	 */
	private static final String TAG							= "MainActivity";
	/**
	 * The two mode flags are OR-ed in onCreateOptionsMenu; because the beta flag is true, the
	 * debug settings item is always made visible.
	 */
	private static final boolean DEVELOPER_MODE  			= false;
	private static final boolean DEVELOPER_BETA_MODE  		= true;
	private Context mContext;
	private CA mAlgorithms;
	private Drawable mBackground;
	private TextView mTvLastPlayedCourseDate;
	private TextView mTvLastPlayedCourseName;
	private TextView mTvTotalRoundPlayed;
	private TextView mTvHcp;
	/**
	 * Type code passed to createAlertDialog; it selects the "unable to sign out" message.
	 */
	public static final int ALERTDIALOG_FAILED_TO_LOGOUT			= 1;
	/**
	 * Request code that links the permission request from the pairing menu item to its answer in
	 * onRequestPermissionsResult.
	 */
	private static final int PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION = 102;

	/**
	 * Static, so it belongs to the class and not to one instance. It is set only by onBackPressed,
	 * read by onPause to stop the notification service, and reset by onResume, which then
	 * refreshes auth and restarts the service.
	 */
	private static boolean sAppMovingToBack = false;
	private CheckConnectivity mCheckConn;

	private String countryName;
	private ServerHandler mServerClient;
	private DatabaseHandler mDbHandler;
	private SharedPreferencesHandler mSharedPrefHandler;
	
	
	/**
	 * Order matters here: the preferences handler must exist before initializeButtons, which reads
	 * the full-version flag. The database handler must exist before isThereOnGoingRounds reads the
	 * last round.
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_main_ui);
		
		mContext 						= this;
		getActionBar().show(); 
		
		// createBackground is called again in onResume, because onPause drops the mBackground
		// reference.
		createBackground(); 
		
		mDbHandler						= new DatabaseHandler(this);
		mServerClient					= new ServerHandler(this);
		mCheckConn 						= new CheckConnectivity(this); 
		mSharedPrefHandler 				= new SharedPreferencesHandler(this);
		
		mTvLastPlayedCourseDate			= (TextView) findViewById(R.id.mainui_tview_text_lround_date);
		mTvLastPlayedCourseName			= (TextView) findViewById(R.id.mainui_tview_text_lround_course);
		mTvTotalRoundPlayed				= (TextView) findViewById(R.id.mainui_tview_trounds);
		mTvHcp				= (TextView) findViewById(R.id.mainui_tview_hcp);

		initializeButtons();

		// Started once here; on later returns, onResume restarts it only after the Back-button
		// path stopped it.
		runNotificationService();
		
		//Start tutorial if first start
		if(mSharedPrefHandler != null && mSharedPrefHandler.isFirstStart()){
			// On a first start the unfinished-round check is skipped, so the tutorial is the only
			// thing shown.
			Intent intentTutorial = new Intent(this, TutorialWelcomeActivity.class);
			startActivity(intentTutorial);
			overridePendingTransition(0, 0);
		}else{
			//NOT first start and check for unfinished rounds
			isThereOnGoingRounds(false);
		}
	}

	
	/**
	 * Runs again after each invalidateOptionsMenu call from onResume, so a change in the
	 * full-version flag updates the menu and banner without recreating the activity.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.activity_main_ui, menu);

		// The help entry is a parent item; its submenu is filled from a second menu resource.
		MenuItem helpItem = menu.findItem(R.id.menu_mainui_help);
		inflater.inflate(R.menu.activity_main_ui_help, helpItem.getSubMenu());

		MenuItem mItemDebug = menu.findItem(R.id.menu_mainui_debugsettings);
		
		if (DEVELOPER_MODE || DEVELOPER_BETA_MODE) {
			mItemDebug.setVisible(true);
		}
		
		MenuItem mItemClubsMenu = menu.findItem(R.id.menu_mainui_clubs);
		MenuItem mItemProMode = menu.findItem(R.id.menu_mainui_promode);

		//Enable features only for full version users
		if(mSharedPrefHandler.isFullWdVersion()){
			mItemClubsMenu.setEnabled(true);
			mItemProMode.setEnabled(true);
		}
		else{
			mItemClubsMenu.setEnabled(false);
			mItemProMode.setEnabled(false);
		}

		ImageView btnIndieGogo = (ImageView) findViewById(R.id.mainui_btn_indiegogo);
		TextView newsboxEventName = (TextView) findViewById(R.id.mainui_textview_eventname);

		// Repeats the banner hiding from initializeButtons and also hides the event name, so both
		// disappear on the next menu rebuild if the user upgrades while this activity is alive.
		if(mSharedPrefHandler.isFullWdVersion()){ //remove banner and commercial text if full version
			btnIndieGogo.setVisibility(View.GONE);
			newsboxEventName.setVisibility(View.GONE);
		}
		
		return true;
	}

	/**
	 * The offline flag tells the clubs editor whether the server check succeeded. The second extra
	 * records that the editor was opened from here, not from a running round.
	 */
	private void startMyClubs(boolean offline){
		Intent intent = new Intent(mContext, EditClubsFragmentActivity.class);
		intent.putExtra("EditClubsIntentOffline", offline);
		intent.putExtra("EditClubsIntentStartedFromRound", false);
		startActivity(intent);
		overridePendingTransition(0, 0);				
	}
	
	
	/**
	 * Every branch returns true, including unknown ids, so no selection is passed on to the
	 * superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_mainui_gensettings:
			Intent myGenSettingsIntent = new Intent(getBaseContext(), GeneralSettings.class);
			startActivity(myGenSettingsIntent);
			overridePendingTransition(0, 0);
			break;
		case R.id.menu_mainui_clubs:
			// Two results are possible. The alert's OK button opens the clubs editor in offline
			// mode. Message 11 sent to the handler opens it in online mode. The last constructor
			// argument false means nothing is shown when everything is fine.
			ProgressDialog progressDialog = new ProgressDialog(MainActivity.this);

			AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this)
			.setPositiveButton(R.string.menu_ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							startMyClubs(true);
						}
					});


			// The handler is created inside a menu callback on the main thread, so it is bound to
			// the main looper and can start the activity directly.
			Handler handler = new Handler(new Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {
					switch (msg.what) {
					case 11:
						startMyClubs(false);
						break;
					}

					return true;
				}
			});

			new CheckClubsStatusAsynctask(
					MainActivity.this,
					mServerClient,
					progressDialog,
					alertDialog,
					handler,
					false					// true = show popup if everything OK, false = show nothing
					).execute();   
			break;
		case R.id.menu_mainui_pairto:
			// Before API 23 no runtime permission is needed. From API 23 on, coarse location is
			// needed before pairing, and the denied case is handled in onRequestPermissionsResult.
			if (android.os.Build.VERSION.SDK_INT >= 23) {
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) !=  PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(this,
							new String [] {Manifest.permission.ACCESS_COARSE_LOCATION},
							PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION);
				} else { //If permission granted start bluetooth scanning
					Intent intent = new Intent(this, BluetoothPairing.class);
					startActivity(intent);
					overridePendingTransition(0, 0);
				}
			} else { //If earlier than Marshmallow start bluetooth scanning
				Intent intent = new Intent(this, BluetoothPairing.class);
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
			break;
		case R.id.menu_mainui_promode:
			Intent intentProMode = new Intent(this, ProModeActivity.class);
			startActivity(intentProMode);
			overridePendingTransition(0, 0);
			break;
		case R.id.menu_mainui_debugsettings:
			checkSuperSecretPinCode();
			break;
		case R.id.menu_mainui_logout:
			new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(getString(R.string.general_warning))
			.setMessage(getString(R.string.mainui_logout_alertdialog_text))

			.setPositiveButton(R.string.menu_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which){
					logout(true);
					dialog.dismiss();
				}

			})
			.setNegativeButton(R.string.menu_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// do nothing
					dialog.dismiss();
				}
			})
			.show();
			break;
		// The help item only opens its submenu; its children, such as tutorial and about, are
		// handled as separate cases.
		case R.id.menu_mainui_help: //reserved for main item: does not do any work when pressed
			break;
		case R.id.menu_mainui_tutorial:
			Intent intentTutorial = new Intent(this, TutorialWelcomeActivity.class);
			startActivity(intentTutorial);
			overridePendingTransition(0, 0);
			break;
		case R.id.menu_mainui_about:
			// If the package lookup fails, the dialog shows the literal text "null" as the app
			// version.
			String appVersion = "null";
			try {
				appVersion = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e1) {
				Log.e(TAG, e1.getMessage());
			}
			// This fallback text stays when constructing CA throws ExceptionInInitializerError, so
			// the about dialog still opens.
			String algorithmVersion = "THIS BUILD IS BROKEN. CONTACT JORDAN!";
			try {
				mAlgorithms 	= new CA();
				algorithmVersion = mAlgorithms.getVersion();
				mAlgorithms.getNotes();
			} catch (ExceptionInInitializerError e1) {
				Log.w(TAG, "Error while loading library: " + e1);
			}
			AlertDialog.Builder alert = new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_info)
			.setTitle(getString(R.string.general_about))
			.setPositiveButton(R.string.menu_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which){
					dialog.dismiss();
				}
			});
			// The about text is a format string filled with the app version, the algorithm version
			// and the last used email, in that order.
			final String userName		= mSharedPrefHandler.getLastUsedEmail();
			alert.setMessage(this.getString(R.string.mainui_about_alertdialog_text, appVersion, algorithmVersion, userName));
			alert.show();
			break;
		default:
			break;
		}

		return true;
	}

	/**
	 * Only the coarse-location request code is handled. A cancelled request gives empty arrays,
	 * which the length check treats as a denial.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		switch (requestCode) {
		case PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION: {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// permission was granted
				Intent intent = new Intent(this, BluetoothPairing.class);
				startActivity(intent);
				overridePendingTransition(0, 0);

			} else {
				// permission denied
				// Inform user about missing permissions. Click ok again to prompt new dialog.
				AlertDialog bluetoothPairingDialog= new AlertDialog.Builder(mContext)
				.setIcon(R.drawable.ic_dialog_alert_holo_light)
				.setTitle(getString(R.string.general_notification))
				.setMessage(getString(R.string.bluetooth_permission_denied))
				.setPositiveButton(getString(R.string.menu_ok), null)
				.show();
				// After a denial, the user can choose the pairing item again to get a new
				// permission prompt.
				overridePendingTransition(0, 0);
			}
			return;
		}
		}
	}

	/**
	 * Sets the flag before moving the task back, so the onPause call that follows stops the
	 * notification service instead of finishing this activity.
	 */
	@Override
	public void onBackPressed(){
		sAppMovingToBack = true;
		moveTaskToBack(true);
	}

	/**
	 * If auth data is missing, the user is logged out without setting the new-login flag.
	 * Otherwise the menu is rebuilt and the summary is reloaded on every resume.
	 */
	@Override
	public void onResume() { 
		super.onResume();
		createBackground();
		if(mSharedPrefHandler.checkAuthData()){
			//refresh authentication only if back button was pressed.
        	if(sAppMovingToBack){
        		// The flag is reset before the refresh starts, so a later ordinary resume does not
        		// trigger another auth refresh.
        		sAppMovingToBack = false;
        		new refreshAuthOnly().execute();
        		
        		runNotificationService();
        	}

        	invalidateOptionsMenu();
        	new updateInfoForButtons().execute();
        }else{
        	logout(false);
        }
	}

	@Override
	public void onPause() {
	    super.onPause(); 
    	if (mBackground != null) mBackground = null;
	    // The service is stopped on pause only when Back sent the task away. Pauses caused by
	    // opening other screens from here leave it running.
	    if(sAppMovingToBack){
	    	stopService(new Intent(MainActivity.this, NotificationService.class));
	    }
	}

	/**
	 * The notification service is always stopped when this activity is destroyed, whatever the
	 * flag says.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
    	if (mBackground != null) mBackground = null;
		stopService(new Intent(MainActivity.this, NotificationService.class));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("Save", true);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * API 16 and newer use setBackground; older versions use setBackgroundDrawable, which does the
	 * same job there.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void createBackground(){
	    LinearLayout mainLayout = (LinearLayout) findViewById(R.id.mainui_main_llayout); 
    	mBackground = getResources().getDrawable(R.drawable.bg_caddieon_ab); 
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) 
    		mainLayout.setBackground(mBackground);
    	else
    		mainLayout.setBackgroundDrawable(mBackground);
	}

	/**
	 * Wires the three main buttons. The store banner gets a click listener only for users without
	 * the full version; for others it is hidden.
	 */
	private void initializeButtons() {
		// Select course button
		RelativeLayout btnSelectCourse = (RelativeLayout) findViewById(R.id.mainui_rlayout_selectcourse);
		btnSelectCourse.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// When an unfinished round exists, the dialog takes over. Its "No" path opens
				// SelectCourse after closing the round, because goToSelectCourse is true.
				if(!isThereOnGoingRounds(true)){
					Intent myIntent = new Intent(getBaseContext(), SelectCourse.class);
					startActivity(myIntent);
					overridePendingTransition(0, 0);
				}
			}
		});

		// Favorites   button
		RelativeLayout btnFavorites = (RelativeLayout) findViewById(R.id.mainui_rlayout_favorites);
		btnFavorites.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent myIntent = new Intent(getBaseContext(), Favorites.class);
				startActivity(myIntent);
				overridePendingTransition(0, 0);
			}
		});

		// Statistics  button
		RelativeLayout btnStatistics = (RelativeLayout) findViewById(R.id.mainui_rlayout_history);
		btnStatistics.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent myIntent = new Intent(getBaseContext(), GameHistoryFragmentActivity.class);
				startActivity(myIntent);
				overridePendingTransition(0, 0);
			}
		});
		
		// This banner check runs only once, in onCreate; onCreateOptionsMenu checks again on every
		// rebuild.
		ImageView btnIndieGogo = (ImageView) findViewById(R.id.mainui_btn_indiegogo);
		if(mSharedPrefHandler.isFullWdVersion()){
			btnIndieGogo.setVisibility(View.GONE);
		}
		else{
			// Store banner button opens the store page in a browser
			btnIndieGogo.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String url = "http://store.example/product/2/wrist-device-android";
					try {
						// guessUrl makes the text into a full URL before it is parsed. If no app
						// can view it, the error is logged and nothing is shown to the user.
						String UrlToLoad = URLUtil.guessUrl(url);
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(UrlToLoad));
						startActivity(browserIntent);
					} catch (ActivityNotFoundException e) {
						Log.e(TAG, "Url was not in valid format (" + Uri.parse(URLUtil.guessUrl(url))+ "): " + e);
					}

				}
			});
		}

	}	
			
	private boolean checkIsPlayerInChina() {
		boolean result;
	
		// Check country by network
		@SuppressWarnings("static-access")
		TelephonyManager telephonyManager 		= (TelephonyManager) mContext.getSystemService(mContext.TELEPHONY_SERVICE);
		countryName 			= telephonyManager.getNetworkCountryIso().toUpperCase(Locale.ENGLISH);
		result					= countryName.equals("CN"); // ISO 3166-1 country code

		return result;
	}

	/**
	 * Returns true only when the last played round has status 0 and the dialog was shown. Callers
	 * use false to mean "no unfinished round, go on".
	 */
	private boolean isThereOnGoingRounds(boolean goToSelectCourse) {
		boolean result = false;
		// Declared final so both dialog listeners can read the same round after this method has
		// returned.
		final LastPlayedCourseItem tempLastCourse = mDbHandler.getLastPlayedCourse();

		// Unfinished round found
		if (tempLastCourse.getStatus()==0)
		{
			// The dialog cannot be cancelled, so the user must either resume or close the round.
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
			// set title
			alertDialogBuilder.setIcon(R.drawable.ic_dialog_alert_holo_light);
			alertDialogBuilder.setTitle(getString(R.string.general_warning));
			alertDialogBuilder.setMessage(getString(R.string.mainui_dialog_unfinished_round))
			.setCancelable(false)
			// Edit round
			.setPositiveButton(getString(R.string.general_yes), new DialogInterface.OnClickListener() {  
				// Resumes the round by passing its course, round and hole set ids to the play
				// screen.
				public void onClick(DialogInterface dialog, int id) {  
					dialog.cancel();
					// Was not finished 
					Intent intent = new Intent(getBaseContext(), CourseFragmentActivity.class);
					intent.putExtra("CourseId", tempLastCourse.getCourseId());
					intent.putExtra("RoundID", tempLastCourse.getRoundId());
					intent.putExtra("HoleSetId", tempLastCourse.getHoleSetId());
					startActivity(intent);
					overridePendingTransition(0, 0);
				}
			})
			// Close round
			.setNegativeButton(getString(R.string.general_no), new DialogInterface.OnClickListener() {  
				public void onClick(DialogInterface dialog, int id) {
					// The total strokes are updated before the stroke check, so the check sees
					// current data. A round with strokes is ended and kept; a round without
					// strokes is removed.
					mDbHandler.updateTotalStrokes(tempLastCourse.getRoundId());
					boolean anyStrokesDetected = mDbHandler.checkIfAnyStrokes(tempLastCourse.getRoundId(), tempLastCourse.getFullVersionStatus());
					if(anyStrokesDetected)
						mDbHandler.endRound(tempLastCourse.getRoundId());
					else
						mDbHandler.removeRound(tempLastCourse.getRoundId());
					dialog.cancel();

					// Set to true only by the select-course button. The call from onCreate passes
					// false, so closing the round there just leaves the user on this screen.
					if(goToSelectCourse){
						Intent myIntent = new Intent(getBaseContext(), SelectCourse.class);
						startActivity(myIntent);
						overridePendingTransition(0, 0);
					}
				}
			});    

			// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();

			// show it
			alertDialog.show();

			result = true;

		}

		return result;
	}

	/**
	 * Starts the notification service; onPause and onDestroy stop it again.
	 */
	private void runNotificationService() {
		Intent notificationService = new Intent(this,NotificationService.class);
		startService(notificationService);
	}

	/**
	 * setNewLoginFlag is true only for a logout the user confirmed from the menu. Automatic
	 * logouts, from missing auth data or a failed refresh, pass false and leave the new-login flag
	 * and clubs date as they are.
	 */
	private void logout(boolean setNewLoginFlag){
		if(mSharedPrefHandler != null){
			// If the tokens can't be cleared, the user stays here and sees a warning instead of
			// the login screen.
			if(mSharedPrefHandler.clearAuthTokens()){ 
				if(setNewLoginFlag){
					mSharedPrefHandler.updateNewLoginFlag(true);
					//To get clubs from server anyway when reloged in
					mSharedPrefHandler.updateClubsModifiedDate("0000-00-00T00:00:00.000+0000"); 
				}
				// CLEAR_TOP together with finish removes this screen, so Back from login does not
				// return to it.
				Intent intentLogOut = new Intent(mContext, LoginActivity.class);  
				intentLogOut.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
				startActivity(intentLogOut);
				finish();
				overridePendingTransition(0, 0);
			}else{
				Log.e(TAG, "Failed to logout since failed to clear authtokens");
				createAlertDialog(ALERTDIALOG_FAILED_TO_LOGOUT);				
			}
		}else{
			Log.e(TAG, "Failed to logout since SharedPreferenceHandler was null");
			createAlertDialog(ALERTDIALOG_FAILED_TO_LOGOUT);
		}
	}


	/**
	 * A type with no matching case leaves the message empty, but the dialog is still shown.
	 */
	private void createAlertDialog(int type) {
		String errorMessage = "";
		switch(type){
		case ALERTDIALOG_FAILED_TO_LOGOUT:
			errorMessage = getString(R.string.mainui_alertdialog_unable_to_signout);
			break;
		}

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);

		// set title
		alertDialogBuilder.setIcon(R.drawable.ic_dialog_alert_holo_light);
		alertDialogBuilder.setTitle(getString(R.string.general_warning));
		alertDialogBuilder.setMessage(errorMessage)
		.setCancelable(false)
		.setPositiveButton(getString(R.string.menu_ok),new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
	}
	
	/**
	 * Refreshes the auth tokens on a background thread and then syncs user data and clubs. success
	 * decides the outcome in onPostExecute: false, with error 2, logs the user out. error 1 with
	 * success true only shows a toast. error 0 shows nothing.
	 */
	public class refreshAuthOnly extends AsyncTask<String, String, Boolean> {
		private boolean success			= false;
		private String errorString		= "";
		private int error				= 0;

		@Override
		protected Boolean doInBackground(String... arg0) {		
				// With no connection the refresh is skipped and the result counts as success, so
				// an offline user is not logged out.
				if(mCheckConn.checkForInternetConnection()){
			    	final AuthenticationItem auth = mServerClient.refreshAuthData();
			    	
					// A failed refresh falls into one of three cases: a server error naming a
					// missing user or refresh token (logout), any other server error (a warning,
					// with sync still done), or a connection error (the same warning with timeout
					// text).
					if(auth.getSuccesStatus())
						success = true;
					else{
						errorString 			= auth.getErrorMessage();
						
						if(!auth.getConnectionError()){
							
							// A missing user also clears the stored tokens here, on the background
							// thread, before onPostExecute calls logout.
							if(errorString.equals("User not found")){						
								mSharedPrefHandler.clearAuthTokens();
								error = 2;							
							}
							else if(errorString.equals("RefreshToken not found.")){						
								error = 2;							
							}
							else{
								// Any other server message is treated as non-fatal: success stays
								// true, so the user data and club sync below still run.
								error = 1;						
								success = true;
							}
						}
						else{
							// On a connection error the server's message is replaced with the
							// timeout text, which the toast then shows.
							errorString 			= mContext.getResources().getString(R.string.mainui_connection_timeout_detected);
							error 			= 1;
							success 		= true; 
						}						
					}	
					
					if(success){
						// Runs for a real refresh and for the non-fatal error cases. The result of
						// the modified-date check chooses the club sync: 1 downloads from the
						// server, 2 and 5 upload with false, 4 uploads with true, and 3 and any
						// other value do nothing.
						mServerClient.checkUserData(); 
						
						// Sync the user's club set with the server depending on its modified date
				     	switch (mServerClient.checkClubsModifiedDateV2()) {
				 		case 1:
				     		mServerClient.updateClubsFromServer();
				     		break;
				     	case 2:
				     		mServerClient.sendClubsToServer(false);
				     		break;
				 		case 3:
				     		// NO ACTION
				     		break;
				     	case 4:
				     		mServerClient.sendClubsToServer(true);
				     		break;
				 		case 5:
				     		mServerClient.sendClubsToServer(false);
				     		break;
				     	}	                           
					}
					
				}else 
					success = true;
					
				// The error and message fields are read again in onPostExecute, which AsyncTask
				// runs on the main thread after this method returns.
				return success;
		}	

		@Override
		protected void onPostExecute(Boolean result) {
			// A true result with error 1 shows the error message between two fixed strings, for
			// example the prefix, then the timeout text, then the restart hint.
			if(result)
				switch(error){
				case 1:
					Toast.makeText(getApplicationContext(),getString(R.string.mainui_error)+errorString+getString(R.string.mainui_software_may_need_restart), Toast.LENGTH_LONG).show();	
					break;
				default:
					break;			    
				}
			else
				switch(error){
				// A false result with error 2 means a credentials problem: the user is told and
				// sent to login without the new-login flag.
				case 2:	
					Toast.makeText(getApplicationContext(),getString(R.string.mainui_credentials_error), Toast.LENGTH_LONG).show();
					logout(false);
					break;
				default:	
					Log.e(TAG, "SOMETHING UNKNOWN HAPPENED. DEFAULT CASE IN MainActivity!");				
					logout(false);
					break;			    
				}
		}
	}
	
	/**
	 * Asks for a numeric code in a custom dialog. The debug settings open only when the code
	 * equals one of the two access codes in DeveloperSettings.
	 */
	private void checkSuperSecretPinCode(){
		// custom dialog
		final Dialog typeAndTagDialog = new Dialog(MainActivity.this);	           
		typeAndTagDialog.setContentView(R.layout.dialog_debug_export_course);
		typeAndTagDialog.setTitle("Checking permission");

		// The password field and the button are looked up in the dialog's own layout, not in the
		// activity's view.
		final EditText editTvPasswd = (EditText) typeAndTagDialog.findViewById(R.id.debug_list_courses_dialog_check_passwd_edittext);

		// Despite its name, this button confirms the code; the dialog has no separate cancel
		// action.
		Button btnCancel = (Button) typeAndTagDialog.findViewById(R.id.debug_list_courses_dialog_btn_check_passwd);

		final MainActivity activity = this;
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {					
				int passCode = 0;
				try {
					// Empty or non-numeric input becomes 0 and is then compared like any other
					// code.
					passCode = Integer.parseInt(editTvPasswd.getText().toString());
				} catch (NumberFormatException e) {
					passCode = 0;
				}
				
				if(passCode == DeveloperSettings.DEVELOPER_ACCESS_CODE || passCode == DeveloperSettings.DEVELOPER_BETA_ACCESS_CODE){
					Intent myIntent = new Intent(getBaseContext(), DebugSettingsActivity.class);
					startActivity(myIntent);
					overridePendingTransition(0, 0);
				}else{
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
					// set title
					alertDialogBuilder.setIcon(R.drawable.ic_dialog_alert_holo_light);
					alertDialogBuilder.setTitle("Warning");
					alertDialogBuilder.setMessage("Wrong passcode...")
					.setCancelable(false)
					.setPositiveButton("Ok",new DialogInterface.OnClickListener() { 
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});

					// create alert dialog
					AlertDialog alertDialog = alertDialogBuilder.create();

					// show it
					alertDialog.show();	
				}

				// The code dialog is closed in both cases, so a wrong code needs a new menu
				// selection to try again.
				typeAndTagDialog.dismiss();
			}
		});

		typeAndTagDialog.show();
	}

	/**
	 * Loads the home screen summary from the database on a background thread and writes it into
	 * the text views on the main thread. The defaults stay when no course has been played.
	 */
	public class updateInfoForButtons extends AsyncTask<String, String, Boolean> {
        private String mmPlayedDate		= "";
        /**
         * Field initializers run when the task is created in onResume, on the main thread, so
         * getString is called before any background work starts.
         */
        private String mmPlayedName		= getString(R.string.mainui_textview_norounds);
        private int mmTotalRoundPlayed	= 0;

        @Override
        protected Boolean doInBackground(String... arg0) {

                // A last course id of 0 means no round was played. Then courseInfo stays null and
                // the date and name keep their defaults: an empty date and the "no rounds" text.
                CourseInfoItem courseInfo = null;
                int lastPlayedCourseId = mDbHandler.getLastPlayedCourseId();       	
                if(lastPlayedCourseId != 0)
                	courseInfo = mDbHandler.getCourseInfo(lastPlayedCourseId);

                if(courseInfo != null){
	                mmPlayedDate			= mDbHandler.getLastPlayedCourseTime();
	                mmPlayedName			= courseInfo.getName();
                }
                
                // The round count is read even when no last course was found, so it can be 0 or
                // more on its own.
                mmTotalRoundPlayed		= mDbHandler.getCountOfPlayedRounds();
                return true;

        }

        /**
         * Each view is null-checked before its text is set. The handicap is read from preferences
         * here on the main thread, not in the background.
         */
        @Override
        protected void onPostExecute(Boolean result) {
        	
        	if(mTvLastPlayedCourseDate != null){
        		mTvLastPlayedCourseDate.setText(mmPlayedDate);
        	}

        	if(mTvLastPlayedCourseName != null){
        		mTvLastPlayedCourseName.setText(mmPlayedName);
        	}

        	if(mTvTotalRoundPlayed != null){
        		mTvTotalRoundPlayed.setText(String.valueOf(mmTotalRoundPlayed));
        	}

        	if(mTvHcp != null){
        		// String.valueOf turns the stored handicap into display text, whatever its numeric
        		// type.
        		mTvHcp.setText(String.valueOf(mSharedPrefHandler.getUserHcp()));
        	}


        }

	}

}
