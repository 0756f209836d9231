package com.elvofen.caddieon.library;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elvofen.caddieon.R;

/**
 * Tells whether the device has a connected network, and shows the "no connection" alert.
 */
public class CheckConnectivity {

	private Context mContext;

	public CheckConnectivity(Context context) {
		mContext = context;
	}

	/**
	 * @return true if the active network is connected. Safe to call off the UI thread.
	 */
	public boolean checkForInternetConnection() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Shows an alert telling that there is no internet connection. Call on the UI thread with an
	 * Activity context.
	 */
	public void internetAlert() {
		new AlertDialog.Builder(mContext)
				.setTitle(R.string.general_error)
				.setMessage(R.string.serverhandler_error_connection_problem)
				.setPositiveButton(R.string.general_ok, null)
				.show();
	}
}
