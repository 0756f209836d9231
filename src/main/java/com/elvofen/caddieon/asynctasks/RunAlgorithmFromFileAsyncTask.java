/*
 * Runs BluetoothService.runOfflineAlgorithmCheckFromFile with the context on a background thread
 * behind a progress dialog that cannot be dismissed. It then shows a notification alert on success
 * or a warning alert on failure, each closed by its OK button. The result is false when no service
 * was given or when the check returns false. The private getString falls back to "-" when the
 * context is null, so building dialog text needs no null check of its own.
 */
package com.elvofen.caddieon.asynctasks;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.elvofen.caddieon.R;
import com.elvofen.caddieon.library.BluetoothService;

public class RunAlgorithmFromFileAsyncTask extends AsyncTask<String, String, Boolean>{
	private static final boolean DEVELOPER_MODE = false;
	
	private static final String TAG = "RunAlgorithmFromFileAsyncTask";

	private ProgressDialog mProgress;
	private Context mContext;
	private BluetoothService mBtService;
	
	public RunAlgorithmFromFileAsyncTask(Context context, BluetoothService btService){
		mContext = context;
		mBtService = btService;
	}
	
	@Override
    protected void onPreExecute(){
		// Without a context no dialog is made and mProgress stays null, yet onPostExecute still
		// calls dismiss on it.
		if(mContext != null){
			mProgress = new ProgressDialog(mContext);
			mProgress.setMessage(mContext.getString(R.string.dev_running_offline_algorithm_check));
			mProgress.setCancelable(false);
			mProgress.show();
		}
	}
	
	@Override
	protected Boolean doInBackground(String... params) {
		boolean success = false;
		// A null service gives false directly, which leads to the warning path.
		if(mBtService != null){
			if(mBtService.runOfflineAlgorithmCheckFromFile(mContext)){
				success = true;
			}
		}
		return success;
	}
	
	@Override
	protected void onPostExecute(Boolean success){
		// Dismissed before either alert appears so the two dialogs are never stacked.
		mProgress.dismiss();
		if(success){
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
			alertDialogBuilder
				.setIcon(R.drawable.ic_dialog_alert_holo_light)
				.setTitle(getString(R.string.general_notification))
				.setMessage(getString(R.string.dev_offline_algorithm_success))
				.setCancelable(false)
				.setPositiveButton(getString(R.string.general_ok),new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						dialog.cancel();
					}
				});
		
			// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();

			// show it
			alertDialog.show();
			
		} else {
			// Only the failure path guards the context; with a null context it logs an error
			// instead of building a dialog.
			if(mContext != null){
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
				alertDialogBuilder
					.setIcon(R.drawable.ic_dialog_alert_holo_light)
					.setTitle(getString(R.string.general_warning))
					.setMessage(getString(R.string.dev_error_while_running_offline_algorithm_check))
					.setCancelable(false)
					.setPositiveButton(getString(R.string.general_ok),new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							dialog.cancel();
						}
					});
			
				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();

				// show it
				alertDialog.show();
			} else {
				Log.e(TAG, "Unable to show alert. Context was null");
			}		
		}
	}
	
	/**
	 * Reads through getResources and returns "-" with no context, so a missing context shows a
	 * dash in the dialog text.
	 */
	private String getString(int resource){
		String returnable = "-";
		
		if(mContext != null){
			returnable = mContext.getResources().getString(resource);
		}
		return returnable;
	}
}
