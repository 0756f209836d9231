/*
 * Shows the splash screen with the app version while the database is checked and, for a user with
 * stored auth data, tokens are refreshed and clubs synced. onCreate sets up the handlers, then
 * either starts refreshAuthAsyncTask or posts a delayed jump to LoginActivity. The task copies the
 * connectivity and server handlers when it is created, does all network work in doInBackground,
 * and keeps the splash up for at least 3000 ms. Its success flag and error code then choose
 * between MainActivity, with a connectivity flag extra, and LoginActivity, with or without a
 * toast.
 */
package com.elvofen.caddieon;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvofen.caddieon.calibration.CA;
import com.elvofen.caddieon.items.AuthenticationItem;
import com.elvofen.caddieon.library.CheckConnectivity;
import com.elvofen.caddieon.library.DatabaseHandler;
import com.elvofen.caddieon.library.ServerHandler;
import com.elvofen.caddieon.library.SharedPreferencesHandler;

/**
 * SplashScreen purpose is to display the logo of the software to the user,
 * while the database is set up or clubs are being synced with the server.
 * If there is no known user, user will be redirected to the login activity. 
 */
public class SplashScreen extends Activity {
	
	private static final String TAG = "SplashScreen - ";
	private static final boolean DEVELOPER_MODE = false;
	
	private CheckConnectivity mCheckConn;
	private ServerHandler mServerClient;
	private SharedPreferencesHandler mSharedPrefHandler;
	private DatabaseHandler mDbHandler;
	/**
	 * Set in showVersionNumber; stays null if constructing CA fails during class initialization.
	 */
	private CA mAlgorithms;
	private Drawable mBackground;


	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        // The action bar is hidden only on API levels above 16.
        if(Build.VERSION.SDK_INT > 16) {
        	getActionBar().hide();
        }

		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.splashscreen_main_rlayout);
		mBackground = getResources().getDrawable(R.drawable.bg_caddieon);

        if(Build.VERSION.SDK_INT >= 16) {
        	mainLayout.setBackground(mBackground);
        } else {
        	mainLayout.setBackgroundDrawable(mBackground);
        }
        
        // Runs before any handler is created; it needs only the package manager and the CA class.
        showVersionNumber();
              
        mServerClient = new ServerHandler(this);
        mSharedPrefHandler = new SharedPreferencesHandler(this);
        mCheckConn = new CheckConnectivity(this);
        mDbHandler = new DatabaseHandler(this);

        Log.d(TAG, "Database Version: " + mDbHandler.getDbVersion());

        // Call test on database for version upgrade
        mDbHandler.testConnectDb();

        // If we have user information
		if(mSharedPrefHandler.checkAuthData())
		{
			// The task's field initializers copy mCheckConn and mServerClient, so it must be built
			// after those are assigned.
			new refreshAuthAsyncTask().execute();
		} else {
            // Start please log in activity with delay
            final ProgressBar progressBar = (ProgressBar) findViewById(R.id.splashscreen_progressbar);
            progressBar.setVisibility(View.VISIBLE);
            Handler handler = new Handler();
            // With no stored auth data, the splash stays 3000 ms, the same as the task's minimum
            // wait, before opening login and finishing.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                    Intent myIntent = new Intent(SplashScreen.this, LoginActivity.class);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(myIntent);
                    finish();
                }
            }, 3000);

        }
	}

    @Override
	public void onDestroy() {
		super.onDestroy();

			if (mCheckConn != null)
				mCheckConn = null;
			
			if (mServerClient != null)
				mServerClient = null;
			
			if (mBackground != null)
				mBackground = null;
	}
	
    /**
     * Start the LoginActivity
     */
    private void startLogin() {
        Intent myIntent = new Intent(this, LoginActivity.class);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(myIntent);
        finish();
    }

    /**
     * Shows the installed versionName, or an empty string if the package lookup fails.
     * ExceptionInInitializerError is what Java throws when a class's static initializer fails, so
     * a CA failure is logged and the splash carries on.
     */
    private void showVersionNumber() {
        TextView tvVersion = (TextView) findViewById(R.id.splashscreen_tv_version);
        String mVersion = "";
        try {
            mVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch(PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }
        tvVersion.setText(mVersion);

        String mAppName = getString(R.string.error_build_broken);
        try {
            mAlgorithms = new CA();
            mAlgorithms.getVersion();
        } catch (ExceptionInInitializerError e) {
            Log.w(TAG, "Error while loading library: " + e);
        }
    }
	
    /**
     * error codes: 0 means none, 1 means the main UI opens with a toast, 2 means go to login with
     * no toast. success decides whether the main UI or login opens.
     */
    public class refreshAuthAsyncTask extends AsyncTask<String, String, Boolean> {
    	private long startTime;
    	private long elapsedTime;
    	private boolean success = false;
    	private boolean internetConnectivityError = false;
    	private long minimumWaitTime = 3000; //Milliseconds
    	private int error = 0;
    	private String errorString = "";
    	/**
    	 * Field initializers run when the task is constructed on the UI thread, so these capture
    	 * the activity's views and handlers at that point.
    	 */
    	private ProgressBar mmProgressBar = (ProgressBar) findViewById(R.id.splashscreen_progressbar);
    	private final CheckConnectivity mmCheckConn = mCheckConn;
    	private final ServerHandler mmServerClient = mServerClient;
    	
    	@Override
    	protected void onPreExecute() {
    		mmProgressBar.setVisibility(View.VISIBLE);
        }
    	
		@Override
    	protected Boolean doInBackground(String... params) {
    		startTime = System.currentTimeMillis();

    		// With no connection, success is set without refreshing and error stays 0, so the main
    		// UI opens with its connectivity flag false.
    		if(mmCheckConn.checkForInternetConnection()) {
    			AuthenticationItem auth = mmServerClient.refreshAuthData();

	    		if (auth.getSuccesStatus())
			    {
                    // Update user data
                    mmServerClient.checkUserData();

                    // Sync the clubs depending on which side holds the newer version
                    switch(mmServerClient.checkClubsModifiedDateV2()) {
                        case 1:
                            mmServerClient.updateClubsFromServer();
                            break;
                        case 2:
                            mmServerClient.sendClubsToServer(false);
                            break;
                        case 4:
                            mmServerClient.sendClubsToServer(true);
                            break;
                        case 5:
                            mmServerClient.sendClubsToServer(false);
                            break;
                        default:
                            break;
                    }// End Switch statement
	    			success = true;
			    } else {
		    		// Classification: a logout request or "User not found" clears the tokens and
		    		// sets error 2. "RefreshToken not found." and "Error in server reply" set
		    		// error 2 without clearing. "No Internet connection" and any other message set
		    		// error 1 with success, so the main UI still opens.
		    		errorString = auth.getErrorMessage();
		    		
    		    	// If the user has to log in again, clear the tokens and go to the login
    		    	if(auth.getAppNeedsToLogout()){
    		    		Log.d("SplashScreen - ", "Unauthorized connection. User needs to relogin");
            			mSharedPrefHandler.clearAuthTokens();
            			error = 2;
            		}
            		// Error 2 goes to the login without the please restart the app toast
            		else if (errorString.equalsIgnoreCase("User not found")) {
            			mSharedPrefHandler.clearAuthTokens();
            			error = 2;
            		} else if (errorString.equalsIgnoreCase("RefreshToken not found.")) {
            			error = 2;
            		} else if (errorString.equalsIgnoreCase("Error in server reply")) {
            			error = 2;
            		} else if (errorString.equalsIgnoreCase("No Internet connection")) {
            			error = 1;
            			success = true;
            		} else {
            			if(errorString.isEmpty())
            				errorString = getString(R.string.error_unknown);
            			error = 1;
            			success = true;
            		}
		    	}
		    } else {
		    	success = true;
		    }
		    // Polls in 500 ms steps until more than 3000 ms have passed. For example, work taking
		    // 1200 ms is followed by four sleeps, to about 1700, 2200, 2700 and 3200 ms.
		    elapsedTime = System.currentTimeMillis() - startTime;
		    // Check if the program should wait for the minimum elapsed time to finish
		    if(elapsedTime <= minimumWaitTime) {
		    	// Wait the minimum time before exiting
		    	while (elapsedTime <= minimumWaitTime) {
		    		try
		    		{
		    		    Thread.sleep(500);
		    		} catch (InterruptedException e) {
		    		    e.printStackTrace();
		    		}
		    		elapsedTime = System.currentTimeMillis() - startTime;
            	}
		    }
		    return success;
    	}
    	
    	@Override
        protected void onPostExecute(Boolean success) {
           if (success) {
				// Only error 1 adds a toast here; it also sets the flag passed to MainActivity.
				switch(error) {
					case 0:
						break;
					case 1:
						Log.d(getClass().getName(), "refreshOauthAsyncTask() - Error: " + errorString);
			        	Toast.makeText(getApplicationContext(), (getString(R.string.error) + ": " + errorString), Toast.LENGTH_LONG).show();
			        	internetConnectivityError = true;
			        	break;
					default:
						break;
				}//End of inner switch statement
				mmProgressBar.setVisibility(View.GONE);
				Intent intentStartMainUI = new Intent(SplashScreen.this, MainActivity.class);
				intentStartMainUI.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intentStartMainUI.putExtra("internetConnectivityError", internetConnectivityError);	//Save the connectivity status in the intent call
				startActivity(intentStartMainUI);
				finish();
			} else { 
	    	    // doInBackground returns false only after setting error to 2, which goes to login
	    	    // without a toast.
	    	    switch(error) {
	    			
	    			case 0:	// Default error
	    				Toast.makeText(getApplicationContext(), getString(R.string.error_restart_software), Toast.LENGTH_LONG).show();
	    				startLogin();
	    				break;
	    				
	    			case 1:	// Could not connect to server. Server down
	    				Toast.makeText(getApplicationContext(), getString(R.string.error_servers_down), Toast.LENGTH_LONG).show();
	    				startLogin();
	    				break;
	    			case 2: // Error with Authentication or the user needs to relogin 
	    				startLogin();
	    				break;
	    			default:
	    				Log.w(TAG, "SOMETHING WENT WRONG. DEFAULT CASE IN SPLASH!");
	    				startLogin();
	    				break;
	    		}
			}
    	}
    }
}
