package com.elvofen.caddieon.asynctasks;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.elvofen.caddieon.R;
import com.elvofen.caddieon.library.ServerHandler;

/**
 * Checks the club list against the server and syncs it in the background. Progress goes to the
 * optional dialog, and success is reported to the handler. Context, dialog, alert builder, server
 * handler and handler may each be null; every use is guarded.
 */
public class CheckClubsStatusAsynctask extends AsyncTask<String, Integer, Boolean>{
	private static final String TAG = "CheckClubsStatusAsynctask";
	private static final boolean DEVELOPER_MODE = false;
	
	/**
	 * Codes sent to the caller's handler. HANDLER_UNSUCCESFULLY_FINISHED is sent only when no
	 * offline alert builder was supplied.
	 */
	public static final int HANDLER_SUCCESFULLY_FINISHED = 11;
	public static final int HANDLER_UNSUCCESFULLY_FINISHED = 12;
	
	/**
	 * Progress codes for onProgressUpdate. The first three change the dialog text; the last two
	 * close the dialog and show the offline alert.
	 */
	private static final int CASE_CHECKING_FOR_UPDATE = 1;
	private static final int CASE_UPDATING_CLUBS = 2;
	private static final int CASE_SAVING_CLUBS = 3;
	private static final int CASE_UNABLE_TO_CHECK_UPDATE = 4;
	private static final int CASE_UNABLE_TO_UPDATE_CLUBS = 5;
	
	private Context mContext;
	private ProgressDialog mProgressDialog;
	private AlertDialog.Builder mOfflineAlertDialog;
	
	private ServerHandler mServerHandler;
	private boolean mShowSavingTextInstead;
	
	private Handler mHandler;
	
	public CheckClubsStatusAsynctask(Context context, ServerHandler serverHandler, ProgressDialog progressDialog, AlertDialog.Builder offlineAlertDialog, Handler handler, boolean showSavingTextInstead){
		mContext = context;
		mServerHandler = serverHandler;
		mProgressDialog = progressDialog;
		mOfflineAlertDialog = offlineAlertDialog;
		mHandler = handler;
		mShowSavingTextInstead = showSavingTextInstead;
		
		// The alert text is set once here, so every later show uses the same title and message.
		initializeOfflineClubsAlert();
	}

	@Override
    protected void onPreExecute(){
		
		// publishProgress posts to the UI thread instead of calling onProgressUpdate directly, so
		// the message text is applied after show() below.
		if(mProgressDialog != null){
			if(mShowSavingTextInstead){
				// Show "Storing clubs to database.."
				publishProgress(CASE_SAVING_CLUBS);
			} else {
				// Show "Checking for club list.."
				publishProgress(CASE_CHECKING_FOR_UPDATE);
			}
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();	
		}
	}
	
	@Override
	protected Boolean doInBackground(String... params) {
		boolean success = false;
		if(mServerHandler != null){
			
				// Codes 0 to 5 are handled as described per case, and any other value ends with
				// false. A failed send or update in cases 1, 2 and 4 returns false without an
				// alert; only cases 3 and 5 show the offline alert.
				switch(mServerHandler.checkClubsModifiedDateV2()){
				case 0 : //club lists have same modified date. Everything updated
					return true;
				case 1 : // club lists modified dates don't match. Updating.
					// Publishing progress only when something really happens
					publishProgress(CASE_UPDATING_CLUBS);
					
					if(mServerHandler.updateClubsFromServer()){
						return true;
					}
					break;
				case 2 : //club list modified dates don't match. Sending new clubs to server.
					if(mServerHandler.sendClubsToServer(false)){
						return true;
					}
					break;
				case 3 : //club list modified dates won't update. Only using offline clubs.
					// Publishing progress only when something really happens
					publishProgress(CASE_UNABLE_TO_CHECK_UPDATE);
					break;
				case 4 : //club lists have same modified date. There has been local changes since last update. Sending clubs to server.
					// Publishing progress only when something really happens
					publishProgress(CASE_UPDATING_CLUBS);
					if(mServerHandler.sendClubsToServer(true)){
						return true;
					}
					break;
				case 5 : // club list modified dates don't match. There has been local changes since last update. Sending clubs to server.
					// Publishing progress only when something really happens
					publishProgress(CASE_UPDATING_CLUBS);
					if(mServerHandler.sendClubsToServer(false)){
						return true;
					} else {
						publishProgress(CASE_UNABLE_TO_UPDATE_CLUBS);
					}
					
					break;
				default:
					break;
			
			
			}
		} else {
			publishProgress(CASE_UNABLE_TO_CHECK_UPDATE);
		}
		
		// Reaching this line means the check or sync did not complete, so the result is false.
		return success;
	}
	
	
	@Override
	protected void onPostExecute(Boolean success){
		dismissProgressDialog();
		// On false nothing is sent to the handler here; failure reaches the caller only through
		// showOfflineClubsAlert.
		if(success){
			// Clubs were updated or not need to be updated. Clubs can be shown in view.
			sendHandlerMessage(HANDLER_SUCCESFULLY_FINISHED);
		}
		
	}
	
	
	@Override
    protected void onProgressUpdate(Integer... progress){
		String message;
		
		switch(progress[0]){
		case CASE_CHECKING_FOR_UPDATE :
			message = getString(R.string.checkclubs_checking_for_updates);
			updateProgressDialog(message);
			break;
		case CASE_UPDATING_CLUBS :
			message = getString(R.string.checkclubs_updating_clubs);
			updateProgressDialog(message);
			break;
		case CASE_SAVING_CLUBS :
			message = getString(R.string.checkclubs_saving_clubs);
			updateProgressDialog(message);
			break;
		case CASE_UNABLE_TO_CHECK_UPDATE :
			dismissProgressDialog();
			showOfflineClubsAlert();
			break;
		case CASE_UNABLE_TO_UPDATE_CLUBS :
			dismissProgressDialog();
			showOfflineClubsAlert();
			break;
		}
	}
	
	private void initializeOfflineClubsAlert(){
		if(mOfflineAlertDialog != null){
			mOfflineAlertDialog.setTitle("Warning");
			mOfflineAlertDialog.setMessage("Failed to update the club list. Editing or removing clubs has been disabled until the next refresh.");
		}
	}
	
	/**
	 * Without a builder, the failure goes to the handler instead, so the caller still hears about
	 * it.
	 */
	private void showOfflineClubsAlert(){
		if(mOfflineAlertDialog != null){
			mOfflineAlertDialog.show();
		} else {
			sendHandlerMessage(HANDLER_UNSUCCESFULLY_FINISHED);
		}
	}
	
	private void sendHandlerMessage(int message){
		if(mHandler != null){
			mHandler.sendEmptyMessage(message);
		} else {
			Log.e(TAG, "sendHandlerMessage - Unable to send handler message! Handler is null");
		}
	}
	
	/**
	 * Falls back to "-" without a context, so the dialog still gets non-null text.
	 */
	private String getString(int resource){
		String returnable = "-";
		
		if(mContext != null){
			returnable = mContext.getResources().getString(resource);
		}
		return returnable;
	}
	
	private void updateProgressDialog(String message){
		if(mProgressDialog != null){
			mProgressDialog.setMessage(message);
		}
	} 
	
	private void dismissProgressDialog(){
		if(mProgressDialog != null){
			mProgressDialog.dismiss();
		}
	}
	
}
