/*
 * Shows a progress dialog that cannot be dismissed, then runs ServerHandler.loadCourse for the
 * given course id on a background thread. Back on the UI thread it opens ViewCourse with that id,
 * or shows a warning dialog if loading failed. The ServerHandler is built in the constructor from
 * the given context. The dialog is created in onPreExecute and dismissed in onPostExecute, so the
 * task relies on AsyncTask calling these in order.
 */
package com.elvofen.caddieon.asynctasks;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

import com.elvofen.caddieon.R;
import com.elvofen.caddieon.ViewCourse;
import com.elvofen.caddieon.library.ServerHandler;

public class LoadCourseGo2Info extends AsyncTask<String, String, Boolean>{
	
	private ProgressDialog mProgressDialog;
	private Context mContext;
	private Activity mActivity;
	private int mCourseId;
	private int mRequestCode;
	
	private ServerHandler mServerClient;
	
	/**
	 * Background Async Task that loads the course data and opens the course view
	 * */
	public LoadCourseGo2Info(Activity activity, Context context, int courseId, int requestCode){
		mActivity = activity;
		mContext = context;
		mCourseId = courseId;
		mRequestCode = requestCode;
		
		// Built once per task; a task instance can run only once, so each course load gets its own
		// ServerHandler.
		mServerClient = new ServerHandler(mContext);
	}
	

    /**
     * Before starting background thread Show Progress Dialog
     * */
    @Override
    protected void onPreExecute() {
        // Not cancelable, so the user stays on this screen until loadCourse returns and
        // onPostExecute runs.
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage(mContext.getResources().getString(R.string.loadcourse_checking_course_data));
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }
 
    /**
     * Loading the course data
     * */
    protected Boolean doInBackground(String... args) {
    	// The only background step: its boolean alone decides between opening the course view and
    	// showing the warning.
    	boolean success = mServerClient.loadCourse(mCourseId);
    
    	return success;
    }
 
    /**
     * After completing background task Dismiss the progress dialog
     * **/
    @Override
    protected void onPostExecute(Boolean success){
        // dismiss the dialog after loading the course
    	mProgressDialog.dismiss();
       
        if(success){
        	Intent go2ViewCourse = new Intent(mActivity, ViewCourse.class);
        	go2ViewCourse.putExtra("CourseId", mCourseId);
        	// A request code of 0 means the caller wants no result back, so a plain startActivity
        	// is used; any other value is passed through to onActivityResult.
        	if(mRequestCode != 0){
        		mActivity.startActivityForResult(go2ViewCourse, mRequestCode);
        	} else {
        		mActivity.startActivity(go2ViewCourse);
        	}
        	// Zero for both animations turns off the switch animation between the two screens.
        	mActivity.overridePendingTransition(0, 0);
        } else {
        	// The dialog needs an Activity-backed context to show, and its OK button only closes
        	// it.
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
}
