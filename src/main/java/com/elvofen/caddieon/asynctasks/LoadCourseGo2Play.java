package com.elvofen.caddieon.asynctasks;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

import com.elvofen.caddieon.R;
import com.elvofen.caddieon.library.DatabaseHandler;
import com.elvofen.caddieon.library.ServerHandler;
import com.elvofen.caddieon.pregame.GameSettings;

/**
 * Makes sure the course is stored locally and current, then opens GameSettings with its id and
 * name. It downloads the course when it is absent and deletes and downloads it again when it is
 * old.
 */
public class LoadCourseGo2Play extends AsyncTask<String, Integer, Boolean>{
	private static final String TAG = "LoadCourseGo2Play";
	private static final boolean DEVELOPER_MODE = false;
	
	private ProgressDialog mProgress;
	private Context mContext;
	private Activity mActivity;
	private int mCourseId;
	private String mCourseName;
	private int mRequestCode;
	
	private DatabaseHandler mDbHandler;
	private ServerHandler mServerClient;
	
	/**
	 * Background Async Task that makes sure the course data is up to date and opens the game settings
	 * */
	public LoadCourseGo2Play(Activity activity, Context context, int courseId, String courseName, int requestCode){
		mActivity = activity;
		mContext = context;
		mCourseId = courseId;
		mCourseName = courseName;
		mRequestCode = requestCode;
		
		mDbHandler = new DatabaseHandler(mContext);
		mServerClient = new ServerHandler(mContext);
	}
	

    /**
     * Before starting background thread Show Progress Dialog
     * */
    @Override
    protected void onPreExecute() {
        // No message is set yet; the first text arrives with publishProgress(1) from
        // doInBackground.
        mProgress = new ProgressDialog(mContext);
        mProgress.setCancelable(false);
        mProgress.show();
    }
 
    /**
     * Checking and downloading the course data from server
     * returns the success/fail code
     * */
    protected Boolean doInBackground(String... args) {
    	
    	// Do checks for the current map/pin data
    	publishProgress(1);
    	// There are three paths. Stored and current: only pins are refreshed. Stored but old:
    	// removed and downloaded again. Not stored: downloaded.
    	if(mDbHandler.checkIfCourseExists(mCourseId)){
    		publishProgress(2);
    		if(!mServerClient.checkIfCourseDataOld(mCourseId)){ // Everything is up to date but the pin data might not be there.
    			// Check if the server had more pins than database 
    			publishProgress(4);
    			// The pin fetch result is ignored, so this path reports success even if it fails,
    			// because the course data itself is current.
    			mServerClient.getPinsFromServer(mCourseId);
    			return true;
    		} else { // Course data and map data are not same. Updating the db data!
    			// Removing old data and then downloading the new set
    	    	mDbHandler.removeCourse(mCourseId);
    			publishProgress(3);
    			if(mServerClient.downloadCourseData(mCourseId)){
        			return true;
        		}
    		}
    	} else { // The course has no data at all. Downloading!
    		publishProgress(3);
    		if(mServerClient.downloadCourseData(mCourseId)){
    			return true;
    		}
    	}
    	
    	return false;
    }
 
    /**
     * After completing background task Dismiss the progress dialog
     * **/
    @Override
    protected void onPostExecute(Boolean success){
        // dismiss the dialog after loading the course
    	mProgress.dismiss();
       
        if(success){
        	Intent go2Game = new Intent(mActivity, GameSettings.class);
        	go2Game.putExtra("CourseId", mCourseId);
        	go2Game.putExtra("Name", mCourseName);
        	// Same rule as in LoadCourseGo2Info: 0 means start without a result, any other value
        	// is the request code.
        	if(mRequestCode != 0){
        		mActivity.startActivityForResult(go2Game, mRequestCode);
        	} else {
        		mActivity.startActivity(go2Game);
        	}
        	mActivity.overridePendingTransition(0, 0);
        } else {
        	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
			alertDialogBuilder
				.setIcon(R.drawable.ic_dialog_alert_holo_light)
				.setTitle(mContext.getResources().getString(R.string.general_warning))
				.setMessage(mContext.getResources().getString(R.string.loadcourse_error_while_downloading_course))
				.setCancelable(false)
				.setPositiveButton(mContext.getResources().getString(R.string.general_ok),new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						// if this button is clicked, close the dialog
						dialog.cancel();
					}
				});
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress){
    	String message;
		// Codes map to dialog messages: 1 checks existence, 2 checks map updates, 3 downloads, 4
		// checks pins.
		switch(progress[0]){
		case 1 : 
			message = mContext.getResources().getString(R.string.loadcourse_checking_if_data_exists);
			mProgress.setMessage(message);
			break;
		case 4 : 
			message = mContext.getResources().getString(R.string.loadcourse_checking_for_pin_updates);
			mProgress.setMessage(message);
			break;
		case 2 : 
			message = mContext.getResources().getString(R.string.loadcourse_checking_for_map_updates);
			mProgress.setMessage(message);
			break;
		case 3 : 
			message = mContext.getResources().getString(R.string.loadcourse_downloading_course_data);
			mProgress.setMessage(message);
			break;
		case 5 : 
			message = mContext.getResources().getString(R.string.loadcourse_downloading_old_strokes);
			mProgress.setMessage(message);
			break;	
		}
	}
}
