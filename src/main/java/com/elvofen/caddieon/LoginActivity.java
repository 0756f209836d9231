/*
 * Signs the user in and loads their data before opening MainActivity. The login button, or the
 * keyboard's Done key while that button is enabled, runs checkLogin, which checks connectivity and
 * starts checkCredentialsAsyncTask to verify email and password with the server off the UI thread.
 * On success, a login with a different email than last time first clears preferences, the database
 * and algorithm configs; updateDataFromServers then refreshes user info and syncs clubs before
 * MainActivity starts and this screen finishes. onDestroy nulls the handlers, and the credential
 * task checks mDbHandler to skip its result once the screen is gone.
 */
package com.elvofen.caddieon;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvofen.caddieon.items.AuthenticationItem;
import com.elvofen.caddieon.library.BluetoothService;
import com.elvofen.caddieon.library.CheckConnectivity;
import com.elvofen.caddieon.library.DatabaseHandler;
import com.elvofen.caddieon.library.ServerHandler;
import com.elvofen.caddieon.library.SharedPreferencesHandler;

public class LoginActivity extends Activity {

	private static final String TAG = "LoginActivity";
	private static final boolean DEVELOPER_MODE = false;

	private ServerHandler mServerClient;
	private SharedPreferencesHandler mSharedPrefHandler;
	private CheckConnectivity mCheckConn;
	private DatabaseHandler mDbHandler;
	/**
	 * Used only after a successful login with a different email, to drop stored algorithm configs
	 * and restore the defaults.
	 */
	private BluetoothService mBtService;

	private Drawable mBackground;
	private EditText mEditEmail;
	private EditText mEditPasswd;


	/* **********************************************************************
	 * Activity lifecycle methods
	 ********************************************************************** */

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login);

		/* get main layout and set background */
		LinearLayout mainLayout = (LinearLayout)findViewById(R.id.login_main_llayout);
		mBackground = getResources().getDrawable(R.drawable.bg_caddieon_ab);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			mainLayout.setBackground(mBackground);
		} else {
			@SuppressWarnings("deprecation")
			Drawable tempDrawable = mBackground;
			mainLayout.setBackgroundDrawable(tempDrawable);
		}

		/* initialize classes */
		mServerClient = new ServerHandler(this);
		mSharedPrefHandler = new SharedPreferencesHandler(this);
		mCheckConn = new CheckConnectivity(this);
		mDbHandler = new DatabaseHandler(this);
		mBtService = new BluetoothService(this);

		/* set up edittexts and TextWatcher */
		mEditEmail = (EditText) findViewById(R.id.login_edit_email);
		mEditPasswd = (EditText) findViewById(R.id.login_edit_passwd);
		// Both fields share one watcher, so editing either one re-evaluates whether login is
		// allowed.
		mEditEmail.addTextChangedListener(sTextWatcher);
		mEditPasswd.addTextChangedListener(sTextWatcher);

		/* set onClickListeners for buttons */
		initializeButtons();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		/* cleanup objects */
		if (mCheckConn != null) {
			mCheckConn = null;
		}
		// updateDataFromServers keeps its own reference to this handler, so a sync already running
		// still has it after it is cleared here.
		if (mServerClient != null) {
			mServerClient = null;
		}
		// checkCredentialsAsyncTask.onPostExecute takes a null mDbHandler as the sign that this
		// screen is gone.
		if (mDbHandler != null) {
			mDbHandler = null;
		}
		if (mBackground != null) {
			mBackground = null;
		}
		mEditEmail = null;
		sTextWatcher = null;
		mEditPasswd = null;
	}

	/**
	 * Back sends the whole task to the background instead of finishing this activity, so it never
	 * reveals a screen below.
	 */
	@Override
	public void onBackPressed() {
		/* close the app */
		moveTaskToBack(true);
	}

	/* **********************************************************************
	 * private custom methods
	 * ******************************************************************** */

	private void initializeButtons() {
		// Final so the editor-action listener below can check whether the login button is
		// currently enabled.
		final Button btnLogin;

		/* ************* Button: login ******************************** */
		btnLogin = (Button)findViewById(R.id.login_btn_login);
		btnLogin.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				checkLogin();
			}
		});

		/* ************* Button: forgot password ******************************** */
		Button btnForgotPasswd = (Button)findViewById(R.id.login_btn_forgotPasswd);
		btnForgotPasswd.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Opens the portal's password-reset page in a browser.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://portal.sample-golf.example/UserAccount/PasswordReset"));
				startActivity(browserIntent);
			}
		});

		/* ************* Button: create account ******************************** */
		Button btnCreateAccount = (Button)findViewById(R.id.login_btn_createAccount);
		btnCreateAccount.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://portal.sample-golf.example/UserAccount/Register"));
				startActivity(browserIntent);
			}
		});

		/* onEditorActionListener to use the softkeyboard button */
		mEditPasswd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int id, KeyEvent event) {
				// The keyboard's Done action logs in only while the button is enabled, so it
				// passes the same checks as a tap; returning false leaves the action to the
				// default handling as well.
				if (id == EditorInfo.IME_ACTION_DONE) {
					if (btnLogin.isEnabled()) {
						checkLogin();
					}
				}
				return false;
			}
		});
	}

	/**
	 * Login needs a network; without one, CheckConnectivity shows its alert and no request is
	 * made.
	 */
	private void checkLogin() {
		/* get edittexts */
		EditText email = (EditText) findViewById(R.id.login_edit_email);
		EditText passwd = (EditText) findViewById(R.id.login_edit_passwd);

		/* extract strings from edittexts */
		String emailString = email.getText().toString();
		String passwdString = passwd.getText().toString();

		/* check if device has internet connection */
		if (mCheckConn.checkForInternetConnection()) {
			/* check credentials */
			new checkCredentialsAsyncTask(this, emailString, passwdString).execute();
		} else {
			/* show no internet alertview */
			mCheckConn.internetAlert();
		}
	}

	/* **********************************************************************
	 * textwatcher
	 ****************************************************************** */

	private TextWatcher sTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			Button btnLogin = (Button) findViewById(R.id.login_btn_login);
			if ((mEditEmail.getText().toString().trim().length() > 0) && (mEditPasswd.getText().toString().trim().length() > 0)) {
				if (Patterns.EMAIL_ADDRESS.matcher(mEditEmail.getText().toString()).matches()) {
					btnLogin.setEnabled(true);
				} else {
					btnLogin.setEnabled(false);
				}
			} else {
				btnLogin.setEnabled(false);
			}
		}
	};

	/* **********************************************************************
	 * Sub-Classes
	 * ******************************************************************** */

	public class checkCredentialsAsyncTask extends AsyncTask<String, String, Boolean> {

		private Context mmContext;
		private String mmEmail;
		private String mmPassword;

		/**
		 * Stays false unless the server reports success; doInBackground returns it.
		 */
		private boolean mmSuccess = false;
		/**
		 * Filled with the server's error message on failure and shown in the alert.
		 */
		private String mmErrorMessage = "";
		private ProgressDialog progressDialog;

		public checkCredentialsAsyncTask(Context context, String email, String password) {
			mmContext = context;
			mmEmail = email;
			mmPassword = password;
			// The dialog is built here, so it belongs to the context passed in, which checkLogin
			// gives as this activity.
			progressDialog = new ProgressDialog(mmContext);
		}

		@Override
		protected void onPreExecute(){
			progressDialog.setMessage(getString(R.string.login_progressdialog_checking));
			// Not cancelable, so the user waits for the server reply.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			/* check login data on server */
			AuthenticationItem auth = mServerClient.getAuthData(mmEmail, mmPassword);
			// The password is dropped from the task once the request has returned.
			mmPassword="";
			if (auth.getSuccesStatus()) {
				mmSuccess = true;
			} else {
				/* save error message for later */
				mmErrorMessage = auth.getErrorMessage();
			}

			return mmSuccess;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			/* the screen was destroyed meanwhile */
			if (mDbHandler == null) {
				// onDestroy nulls mDbHandler, so a reply that arrives after the screen is gone is
				// ignored here, before any dialog or database call.
				return;
			}
			/* dismiss progressdialog */
			progressDialog.dismiss();

			/* check success */
			if (success) {
				/* check email again against null and empty string */
				if (mmEmail != null && !mmEmail.isEmpty()) {
					/* compare the new email with the old email */
					String lastUsedEmail = mSharedPrefHandler.getLastUsedEmail();
					// An email that differs from the last one wipes everything tied to the
					// previous account before syncing; the same email keeps local data and goes
					// straight to the sync.
					if (!lastUsedEmail.equals(mmEmail)) {
						/* clear saved course settings */
						mSharedPrefHandler.clearData();
						/* clear the complete database */
						mDbHandler.clearDatabase();
						/* clear stored algorithm configs and restore defaults */
						mBtService.removeCustomAlgorithmConfig(mmContext);
						// The new email is written after these clearing calls, so a later login
						// with the same address skips this branch.
						mBtService.restoreDefaultAlgorithmConfig();
						/* deactivate wd for current account if wd has been activated by another account before */
						mSharedPrefHandler.deactivateFullWdVersion();
						/* update username/email */
						mSharedPrefHandler.updateLastUsedEmail(mmEmail);
						/* reset the clubs modified date */
						mSharedPrefHandler.updateClubsModifiedDate("0000-00-00T00:00:00.000+0000");
					}
					/* continue to load and update all data from portal */
					new updateDataFromServers(mmContext).execute();
				}
			} else {
				// On failure the server's message is shown and the user stays on this screen to
				// try again.
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mmContext);
				alertDialogBuilder.setIcon(R.drawable.ic_dialog_alert_holo_light).setTitle(getString(R.string.general_warning))
				.setMessage(mmErrorMessage)
				.setCancelable(false)
				.setPositiveButton(getString(R.string.general_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int id) {
						dialog.cancel();
					}
				});
				/* show message */
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}
		}
	}

	/**
	 * Runs after a successful login: it refreshes user info, syncs clubs in the direction chosen
	 * by the result of checkClubsModifiedDateV2, then opens MainActivity.
	 */
	private class updateDataFromServers extends AsyncTask<String, Integer, Boolean> {

		private ProgressDialog mmProgress;
		private final ServerHandler mmServerClient;

		public updateDataFromServers(Context context) {
			 mmProgress = new ProgressDialog(context);
			 // Copied here because onDestroy clears mServerClient while this task may still be
			 // running.
			 mmServerClient = mServerClient;
		}

		@Override
		protected void onPreExecute() {
			mmProgress.setCancelable(false);
			mmProgress.setMessage(getString(R.string.login_progressdialog_downloading));
			mmProgress.show();
		}

	    @Override
	    protected Boolean doInBackground(String... params) {
			/* update user info from server */
			mmServerClient.updateUserInfo();
			
			/* sync club data between phone and server depending on the modified date check */
			int reloadClubs = mmServerClient.checkClubsModifiedDateV2();
    		// Code 1 downloads clubs, codes 2 and 5 send them with false, code 4 sends them with
    		// true, and any other code skips the club sync.
    		switch (reloadClubs) {
            case 1:
            	/* get clubs from server */
            	mmServerClient.updateClubsFromServer();
            	break;
            case 2:
            	/* send data to server */
            	mmServerClient.sendClubsToServer(false);
            	break;
            case 4:
            	/* send data to server */
            	mmServerClient.sendClubsToServer(true);
            	break;
            case 5:
            	/* send data to server */
            	mmServerClient.sendClubsToServer(false);
            	break;
            }
	
		    // Always reports true, so onPostExecute moves on to MainActivity whatever the sync
		    // calls did.
		    return true;
	    }

	    @Override
	    protected void onPostExecute(Boolean result) {
	    	/* dismiss progress dialog */
	    	mmProgress.dismiss();
	    	/* load mainactivity */
			Intent intent = new Intent(getBaseContext(), MainActivity.class);
			// CLEAR_TOP removes activities above an existing MainActivity, and finish() drops this
			// login screen, so back from MainActivity does not return here.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
	    }

	}
}
