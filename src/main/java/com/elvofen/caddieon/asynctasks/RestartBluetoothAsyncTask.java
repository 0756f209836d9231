/*
 * Turns the default Bluetooth adapter off and back on in the background behind a progress dialog
 * the user can cancel. Each switch is followed by polling the adapter state every 100 ms and then
 * a 500 ms pause. Results reach the caller's Handler as empty messages: one when the task starts,
 * one on cancel, one on success, and an error code after the failure alert. The UI thread sets
 * mUserCancelled from the cancel listener or onCancelled, and the worker thread reads it to stop
 * polling.
 */
package com.elvofen.caddieon.asynctasks;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.elvofen.caddieon.R;

public class RestartBluetoothAsyncTask extends AsyncTask<String, Integer, Boolean> {
	private static final String TAG = "RestartBluetoothAsyncTask";
	private static final boolean DEVELOPER_MODE = false;

	public static final int HANDLER_DISCOVERY_RESTART_COUNT = 1;
	public static final int HANDLER_USER_CANCELLED = 2;
	public static final int HANDLER_RESTART_OK = 3;
	private static final int HANDLER_ERROR_WHILE_RESTARTING = 4;
	
	private Context mContext;
	private ProgressDialog mProgressDialog;
	/**
	 * Volatile so the worker thread sees a cancel set on the UI thread without extra locking.
	 */
	private volatile boolean mUserCancelled;
	
	private BluetoothAdapter mBtAdapter;
	private Handler mHandler;
	
	public RestartBluetoothAsyncTask(Context context, Handler handler){
		mContext = context;
		mHandler = handler;
	}

	@Override
	protected void onPreExecute(){
		
		// Sent before any Bluetooth work, so the caller hears of every attempt, including ones
		// later cancelled or failed.
		sendHandlerMessage(HANDLER_DISCOVERY_RESTART_COUNT);
		// Null on a device without Bluetooth; doInBackground then logs and returns false, which
		// shows the failure alert.
		mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		
		if(mContext != null){
			mProgressDialog = new ProgressDialog(mContext);
		}		
		
		if(mProgressDialog != null){
			mProgressDialog.setMessage(getString(R.string.bt_pairing_restarting_bluetooth));
			// The back key cancels the dialog and fires the listener below, but a touch outside it
			// does nothing.
			mProgressDialog.setCancelable(true);
	        mProgressDialog.setCanceledOnTouchOutside(false);
	        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
	            @Override
	            public void onCancel(DialogInterface dialog) {
	                // cancel(true) also interrupts the worker thread. An interrupted sleep is
	                // caught below, and polling then stops on mUserCancelled.
	                mUserCancelled = true;
	                cancel(true);
	            }
	        });
	        
			mProgressDialog.show();
			
			
		}
		
		
		
	}
	
	
	@Override
	protected Boolean doInBackground(String... params) {
		boolean success = false;
		
		if(mBtAdapter != null){
			if(!mUserCancelled){
				// Disable the adapter and wait until it is off
				mBtAdapter.disable();
				// Ends only when isEnabled reports false or the user cancels; each pass sleeps 100
				// ms first, so the check runs about ten times a second.
				while(!mUserCancelled){
					try {
						Thread.sleep(100);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					if(!mBtAdapter.isEnabled()){
						break;
					}
				}
				try {
					// Checked before the pause so a cancel during polling returns at once instead
					// of waiting another 500 ms.
					if(mUserCancelled) return false;
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if(mUserCancelled) return false;
				
				// Enable the adapter and wait until it is on
				publishProgress(2);
				mBtAdapter.enable();
				while(!mUserCancelled){
					try {
						Thread.sleep(100);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					if(mBtAdapter.isEnabled()){
						break;
					}
				}
				try {
					if(mUserCancelled) return false;
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Reached only after the enable loop broke on isEnabled, because a cancel returns
				// false just above.
				success = true;
			}
		} else {
			Log.e(TAG, "ERROR: BLUETOOTH ADAPTER IS NULL!");
		}
		return success;
	}
	
	@Override
	protected void onPostExecute(Boolean success){
		// AsyncTask calls onCancelled instead of this method once cancel has been called, so this
		// path covers runs that finished without cancel.
		mProgressDialog.dismiss();
		if(mUserCancelled){
			sendHandlerMessage(HANDLER_USER_CANCELLED);
		} else {
			if(success){
				sendHandlerMessage(HANDLER_RESTART_OK);
			} else {
				Log.e(TAG, "ERROR: UNABLE TO START BT ADAPTER. SHOWING ALERT");
				showUnableToRestartBluetoothAlert();
			}
		}
		
	}
	
	@Override
    protected void onCancelled(){
		// Also set here, since cancel may come from outside the dialog, and the worker loops must
		// see it to stop.
		mUserCancelled = true;
		if(mProgressDialog != null){
			mProgressDialog.dismiss();
		}
		sendHandlerMessage(HANDLER_USER_CANCELLED);
	}
	
	
	private void sendHandlerMessage(int message){
		if(mHandler != null){
			mHandler.sendEmptyMessage(message);
		} else {
			Log.e(TAG, "sendHandlerMessage - Unable to send handler message! Handler is null");
		}
	}
	
	private String getString(int resource){
		String returnable = "-";
		
		if(mContext != null){
			returnable = mContext.getResources().getString(resource);
		}
		return returnable;
	}
	
	private void showUnableToRestartBluetoothAlert(){
		if(mContext != null){
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
			// set dialog message
			alertDialogBuilder
				.setIcon(R.drawable.ic_dialog_alert_holo_light)
				.setTitle(getString(R.string.general_warning))
				.setMessage(getString(R.string.bluetooth_error_enabling))
				.setCancelable(false)
				.setPositiveButton(getString(R.string.menu_ok),new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						dialog.cancel();
					}
				});
		
			
					// create alert dialog
					AlertDialog alertDialog = alertDialogBuilder.create();
		
					// show it
					alertDialog.show();
					// Sent only when a context exists to show the alert; with a null context
					// neither the alert nor this message appears.
					sendHandlerMessage(HANDLER_ERROR_WHILE_RESTARTING);
		}
		
		
		
	}
}
