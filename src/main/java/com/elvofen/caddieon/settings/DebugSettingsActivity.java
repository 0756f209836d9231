/*
 * Builds a debug screen whose buttons run maintenance actions on the local database, log files and
 * a stored target, plus one extended-hull test. onCreate inflates the layout, creates the database
 * handler and log writer, and shows or hides buttons according to two constant flags. Each button
 * method then calls one of those helpers and reports the outcome with a toast or dialog. The log
 * export runs in an AsyncTask whose background step stores a return code in a field, which the
 * UI-thread completion step reads to choose the message. Back and Up both close the screen with
 * the transition animation turned off.
 */
package com.elvofen.caddieon.settings;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.elvofen.caddieon.R;
import com.elvofen.caddieon.calibration.CA;
import com.elvofen.caddieon.calibration.ClipperPolygonItem;
import com.elvofen.caddieon.library.DatabaseHandler;
import com.elvofen.caddieon.library.LogWriter;
import com.elvofen.caddieon.library.ServerHandler;

import java.util.ArrayList;

public class DebugSettingsActivity extends Activity {
	
	
	private static final String TAG = "DebugSetting";
	/**
	 * With both flags constant, only the beta branch in onCreate takes effect: clear-courses and
	 * the two beta-log buttons become visible, and the other four are gone.
	 */
	private static final boolean DEVELOPER_MODE = false;				// Developer mode
	private static final boolean DEVELOPER_BETA_MODE = true;			// Developer beta mode
	
	// Classes
	private DatabaseHandler mDbHandler = null;
	private ServerHandler mServerHandler = null;
	private LogWriter mLogWriter = null;
	private Context mContext = null;
	
	/** Called when the activity is first created. */
	@Override
	@TargetApi(16) 
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_debug_settings);
		// The up arrow and title are set only on API 16 and above. Below that the action bar keeps
		// its defaults.
		if ( Build.VERSION.SDK_INT >= 16 ) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
			getActionBar().setTitle("DebugSettingsActivity");
		}

		mDbHandler = new DatabaseHandler(this);
		mLogWriter = new LogWriter(this);
		// Kept so that toasts raised from the inner async task class can reach this activity as
		// their context.
		mContext = this;
		
		// Find all Views from xml
		Button btnClearCourses = (Button) findViewById(R.id.debug_clear_courses_from_db);
		Button btnShowCourses = (Button) findViewById(R.id.debug_show_courses_from_db);
		Button btnSaveDbToFile = (Button) findViewById(R.id.debug_save_db_to_file);
		Button btnSaveTargetToFile = (Button) findViewById(R.id.debug_save_target_to_file);
		Button btnExtendedChull = (Button) findViewById(R.id.debug_extend_chull);
		Button btnBetaLogs = (Button) findViewById(R.id.debug_export_beta_logs);
		Button btnRemoveBetaLogs = (Button) findViewById(R.id.debug_remove_beta_logs);
		
		if (DEVELOPER_MODE) {
			btnClearCourses.setVisibility(View.VISIBLE);
			btnShowCourses.setVisibility(View.VISIBLE);
			btnSaveDbToFile.setVisibility(View.VISIBLE);
			btnSaveTargetToFile.setVisibility(View.VISIBLE);
			// The extended-hull button is gone in both branches, so calculateExtendedCHull has no
			// visible button in either mode.
			btnExtendedChull.setVisibility(View.GONE);
			btnBetaLogs.setVisibility(View.VISIBLE);
			btnRemoveBetaLogs.setVisibility(View.VISIBLE);
		} else if (DEVELOPER_BETA_MODE) {
			btnClearCourses.setVisibility(View.VISIBLE);
			btnShowCourses.setVisibility(View.GONE);
			btnSaveDbToFile.setVisibility(View.GONE);
			btnSaveTargetToFile.setVisibility(View.GONE);
			btnExtendedChull.setVisibility(View.GONE);
			
			btnBetaLogs.setVisibility(View.VISIBLE);
			btnRemoveBetaLogs.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    case android.R.id.home:
					finish();
					// Passing 0 for both animations turns off the closing transition, the same as
					// onBackPressed does.
					overridePendingTransition(0, 0);
					return true;
	    default:
	        return super.onOptionsItemSelected(item);
	    }
	}	
	
	@Override 
	public void onBackPressed() {
	   super.onBackPressed();
		// Runs after super.onBackPressed, which finishes the activity, so the exit animation of
		// that finish is suppressed.
		overridePendingTransition(0, 0);		
	}	
	
	// Write Db to a file
	public void saveDbToFile(View v) {
		mDbHandler.exportDatabase();
	} 
	
	// Write target to the file
	public void saveTargetToFile(View v) {
		// exportTarget returns false on failure; that case gets a warning dialog the user must
		// dismiss, while success only shows a short toast.
		if (!mLogWriter.exportTarget()) {
			new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(getString(R.string.general_warning))
				.setMessage("Unable to save target to a file")
				.setPositiveButton(getString(R.string.menu_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}
				).show();
		} else {
			Toast.makeText(this, "Target file was saved", Toast.LENGTH_SHORT).show();			
		}
	}
	
	// Remove courses
	public void clearCoursesFromDb(View v) {
		// A false result shows nothing, so a failed clear gives the user no feedback.
		if (mDbHandler.removeAllCourses()) {
			Toast.makeText(getApplicationContext(), "Courses cleared", Toast.LENGTH_SHORT).show();			
		}
	}
	
	// Show the all courses
	public void showAllCourses(View v) {
		Intent intent = new Intent(DebugSettingsActivity.this, DebugListCoursesActivity.class);
		startActivity(intent);
		overridePendingTransition(0, 0);
	}
	
	public void exportBetaLogs(View v) {
		// A new task instance is created on every click because an AsyncTask can be executed only
		// once.
		new exportBetaLogsAsyncTask().execute();
	}
	
	public void removeBetaLogs(View v){
		// Unlike clearing courses, both outcomes are reported with a long toast.
		if (mLogWriter.removeOldBetaLogs()) {
			// Log removed
			Toast.makeText(mContext, getString(R.string.dev_log_export_removed_successfully), Toast.LENGTH_LONG).show();							
		} else {
			// Cannot remove log
			Toast.makeText(mContext, getString(R.string.dev_log_export_couldnt_remove_log), Toast.LENGTH_LONG).show();							
		}
	}
	
	// Calculate extended hull for following coordinates
	public void calculateExtendedCHull(View v) {
		
		// Selects which hard-coded polygon to build; with 3, the third set is used. Every set ends
		// by repeating its first point to close the ring, so set 2 has five entries for four
		// corners and set 3 has eight entries for seven corners.
		int testSet = 3;
		ArrayList<ClipperPolygonItem> geopointArrayList = new ArrayList<ClipperPolygonItem>();
		switch (testSet) {
			case 1: 
				geopointArrayList.add(new ClipperPolygonItem(64.227693277833,  23.787327405981));
				geopointArrayList.add(new ClipperPolygonItem(64.227714852774,	23.787284490637));
				geopointArrayList.add(new ClipperPolygonItem(64.227682198803,	23.787205365471));
				geopointArrayList.add(new ClipperPolygonItem(64.227264691069, 23.786226359180));
				geopointArrayList.add(new ClipperPolygonItem(64.227218041768, 23.786125776342));
				geopointArrayList.add(new ClipperPolygonItem(64.227200548260, 23.786172715000));
				geopointArrayList.add(new ClipperPolygonItem(64.227405804723, 23.786930439047));
				geopointArrayList.add(new ClipperPolygonItem(64.227444873252, 23.787021634153));
				geopointArrayList.add(new ClipperPolygonItem(64.227693277833, 23.787327405981));
				break;
			case 2:
				geopointArrayList.add(new ClipperPolygonItem(-29.5128962732338,  31.1956438422203));
				geopointArrayList.add(new ClipperPolygonItem(-29.5127585566057,	31.1956304311752));
				geopointArrayList.add(new ClipperPolygonItem(-29.512816911132,	31.1948043107986));
				geopointArrayList.add(new ClipperPolygonItem(-29.5129943086854, 31.1948257684708));
				geopointArrayList.add(new ClipperPolygonItem(-29.5128962732338, 31.1956438422203));
				break;
				
			case 3:
				geopointArrayList.add(new ClipperPolygonItem(36.4715459669218,  -5.00722289085388));
				geopointArrayList.add(new ClipperPolygonItem(36.4719665620945,	-5.00732615590096));
				geopointArrayList.add(new ClipperPolygonItem(36.4723785274614,	-5.00747233629227));
				geopointArrayList.add(new ClipperPolygonItem(36.4725111755298, -5.00755816698074));
				geopointArrayList.add(new ClipperPolygonItem(36.4725834308862, -5.00770434737206));
				geopointArrayList.add(new ClipperPolygonItem(36.4725208814771, -5.00791892409325));
				geopointArrayList.add(new ClipperPolygonItem(36.4715211625198, -5.00739589333534));
				geopointArrayList.add(new ClipperPolygonItem(36.4715459669218, -5.00722289085388));
				break;				
		}
		
		// Without a server handler, the method only builds the point list and returns.
		if (mServerHandler != null) {
			CA algorithms = mServerHandler.loadAlgorithmsLibrary();
			mServerHandler.calculateExtendedPolygon(algorithms, geopointArrayList, 5.0);
		}
	}	

	
	
	// Async task for logs
	public class exportBetaLogsAsyncTask extends AsyncTask<String, String, Boolean>{ 
			    	
		/**
		 * Written on the background thread and read in onPostExecute. AsyncTask runs onPostExecute
		 * only after doInBackground returns, so the value is set before it is read. It starts at
		 * 0, which maps to the no-folder message.
		 */
		private int mmReturnCode = 0;
			
	 	@Override
		protected void onPreExecute(){

		}

		@Override
		protected Boolean doInBackground(String... params) {  
			mmReturnCode = mLogWriter.exportOldBetaLogs();
			// Always true; the real outcome travels through mmReturnCode instead, so the success
			// parameter of onPostExecute is never consulted.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean success) { 
			// Codes 0, 1 and 2 each show their own message; any other value returned by
			// exportOldBetaLogs shows the unknown-error text.
			switch (mmReturnCode) {
				case 0:
					// No folder found
					Toast.makeText(mContext, getString(R.string.dev_log_export_no_folder_found), Toast.LENGTH_LONG).show();	
					break;
				case 1:
					// Log files found
					Toast.makeText(mContext, getString(R.string.dev_log_export_files_found), Toast.LENGTH_LONG).show();	
					break;
				case 2:
					// Copying succeeded
					Toast.makeText(mContext, getString(R.string.dev_log_export_successfully), Toast.LENGTH_LONG).show();
					break;
				default:
					// Write an error message to user
					Toast.makeText(mContext, getString(R.string.dev_log_export_unknown_error), Toast.LENGTH_LONG).show();	
					break;
			}
		}
 	} 	
}
