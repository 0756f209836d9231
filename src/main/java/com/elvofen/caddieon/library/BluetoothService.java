package com.elvofen.caddieon.library;

import java.util.ArrayList;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.util.SparseArray;

import com.elvofen.caddieon.calibration.ACI;
import com.elvofen.caddieon.calibration.ACR;
import com.elvofen.caddieon.items.CustomPinItem;
import com.elvofen.caddieon.items.LogItem;
import com.elvofen.caddieon.items.SettingObject;

/**
 * The app's link to its Bluetooth wrist device (WD).
 * Unfinished: the RFCOMM connection is not written yet, so connect() always fails and every
 * command meant for the WD is dropped as "not connected". Logging (through LogWriter), the
 * algorithm config files and the stored values already work.
 */
public class BluetoothService {
	/** Handedness (SharedPreferencesHandler values) last sent to the WD; 0 until one is sent. */
	public static int LAST_SEND_HANDEDNESS_PARAMETERS = 0;

	/** Algorithm library info written into logs; not set yet. */
	public static final String ALGORITHM_VERSION = "";
	public static final String ALGORITHM_NOTES = "";

	/** Placeholder until the real default swing peak threshold is chosen. */
	private static final double DEFAULT_SWING_PEAK_THRESHOLD = 0;

	private Context mContext;
	private Handler mHandler;
	private boolean mProMode;
	private boolean mRoundMode;
	private SharedPreferencesHandler mSharedPrefsHandler;
	private LogWriter mLogWriter;

	private boolean mConnected = false;
	private boolean mUserCancelled = false;
	private boolean mParameterOverride = false;
	private double mSwingPeakThreshold = DEFAULT_SWING_PEAK_THRESHOLD;

	/** Current algorithm config; null until restored or reloaded. */
	private ACI mAlgorithmConfig;
	private boolean mCustomAlgorithmConfig = false;

	/** For screens that only use the algorithm config methods. */
	public BluetoothService(Context context) {
		this(context, null, false, false);
	}

	/**
	 * Messages go to handler. proMode is true only in ProModeActivity; roundMode is true in the
	 * round screen (and in ProModeActivity's developer mode).
	 */
	public BluetoothService(Context context, Handler handler, boolean proMode, boolean roundMode) {
		mContext = context;
		mHandler = handler;
		mProMode = proMode;
		mRoundMode = roundMode;
		mSharedPrefsHandler = new SharedPreferencesHandler(context);
	}

	/*=== Connection ===*/

	/**
	 * Starts connecting to the stored WD. False when no WD is stored or the connection cannot be
	 * started (always, for now).
	 */
	public boolean connect(boolean testConn, boolean autoReconnect) {
		mUserCancelled = false;
		if (mSharedPrefsHandler.getWdMacAddress().isEmpty()) {
			return false;
		}
		// The RFCOMM connection is not implemented yet.
		return false;
	}

	public boolean isConnected() {
		return mConnected;
	}

	/** True when nothing is pending on the link, so it can be closed. */
	public boolean isReadyToCloseConnection() {
		return !mConnected;
	}

	public void closeConnectionThread(int disconnectType, boolean endOfRound) {
		sendDisconnectMessage(disconnectType);
		mConnected = false;
	}

	/** Drops the link without telling the WD. */
	public void closeConnectionHazardWay() {
		mConnected = false;
	}

	public void sendDisconnectMessage(int disconnectType) {
		// Not sent: no connection.
	}

	public void userCancelled() {
		mUserCancelled = true;
	}

	public void reconnectThread(boolean testConn) {
		// Needs connect(), which is not implemented yet.
	}

	public void closeService() {
		closeConnectionHazardWay();
		mHandler = null;
	}

	/** Queues a message for the WD. False when it cannot be sent (no connection). */
	public boolean btSendMessage(String message, boolean waitForReply) {
		// Nothing can be sent until connections are implemented.
		return false;
	}

	/*=== WD commands: nothing is sent while there is no connection ===*/

	public void rightHandedMode() {
	}

	public void leftHandedMode() {
	}

	public void sendVibration(int type, int count, int onTime, int offTime) {
	}

	public void sendDebuggingMode(boolean enabled) {
	}

	public void sendNormalMode() {
	}

	public void sendTrainingMode(boolean enabled) {
	}

	public void sendDoubleTapSimulationMode() {
	}

	public void requestSendSM2() {
	}

	public void sendGreenParameters() {
	}

	public void sendFairwayParameters() {
	}

	public void sendCloseRangeParameters() {
	}

	/** Sends the detection parameters for parameterType when they differ from the last sent. */
	public void checkLastSendParameter(int parameterType, boolean putter, Location location) {
	}

	/** Sends the handedness parameters when they differ from LAST_SEND_HANDEDNESS_PARAMETERS. */
	public void checkAndSendHandednessParameters() {
	}

	public void setParameterOverrideStatus(boolean override) {
		mParameterOverride = override;
	}

	public double getSwingPeakThreshold() {
		return mSwingPeakThreshold;
	}

	public void setSwingPeakThreshold(double threshold) {
		mSwingPeakThreshold = threshold;
	}

	public void setSwingPeakThresholdAsDefault() {
		mSwingPeakThreshold = DEFAULT_SWING_PEAK_THRESHOLD;
	}

	/*=== Algorithm config ===*/

	public boolean checkIfCustomAlgorithmExists(Context context) {
		return context.getFileStreamPath(LogWriter.CUSTOM_TARGET_FILE_NAME).exists();
	}

	public void removeCustomAlgorithmConfig(Context context) {
		context.deleteFile(LogWriter.CUSTOM_TARGET_FILE_NAME);
		mCustomAlgorithmConfig = false;
	}

	/** Default config for the stored handedness (sent to the WD once connections exist). */
	public void restoreDefaultAlgorithmConfig() {
		int handed = mSharedPrefsHandler.getSettingHandedness() == SharedPreferencesHandler.LEFT_HAND_PLAYER
				? ACI.LEFT_HANDED : ACI.RIGHT_HANDED;
		mAlgorithmConfig = new ACI(handed);
		mCustomAlgorithmConfig = false;
	}

	/** The saved custom config if there is one, else the default one. */
	public void reloadAlgorithmConfig() {
		byte[] data = checkIfCustomAlgorithmExists(mContext) ? getLogWriter().loadCustomTarget() : null;
		if (data != null) {
			mAlgorithmConfig = ACR.getConfigFromData(data);
			mCustomAlgorithmConfig = true;
		} else {
			restoreDefaultAlgorithmConfig();
		}
	}

	/** Builds a custom config from the putting samples of the WD; none arrive yet. */
	public void generateAlgorithmConfig(boolean fromStanceDialog) {
	}

	/** Saves the current config as the custom one, if it is a custom one. */
	public void saveCurrentAlgorithmConfigToFile() {
		if (mCustomAlgorithmConfig && mAlgorithmConfig != null) {
			getLogWriter().writeTargetEncrypt(mAlgorithmConfig);
		}
	}

	/** Not implemented yet: false. */
	public boolean runOfflineAlgorithmCheckFromFile(Context context) {
		return false;
	}

	/** Not implemented yet. */
	public void runFpFilterFromFile(Context context, boolean onGreen) {
	}

	/*=== Logging ===*/

	private LogWriter getLogWriter() {
		if (mLogWriter == null) {
			mLogWriter = new LogWriter(mContext);
		}
		return mLogWriter;
	}

	/** @return name of the log file */
	public String startLogging(String algorithmVersion, String algorithmNotes, SettingObject settingObject, boolean betaMode) {
		// WD version 0: not detected.
		return getLogWriter().startLogging(algorithmVersion, algorithmNotes, 0,
				mCustomAlgorithmConfig, settingObject, betaMode, mAlgorithmConfig);
	}

	/** The pins are not written into the log yet. */
	public void stopLogging(ArrayList<CustomPinItem> pins, SparseArray<CustomPinItem> customPins) {
		if (mLogWriter != null) {
			mLogWriter.stopLogging();
		}
	}

	public boolean isLogging() {
		return mLogWriter != null && mLogWriter.isLogging();
	}

	public boolean isLogWriterThreadDone() {
		return mLogWriter == null || mLogWriter.isLogWriterThreadDone();
	}

	public void writeLogOnly(String message) {
		if (isLogging()) {
			mLogWriter.addLog(new LogItem(mLogWriter.getTimeStamp(), message));
		}
	}

	public void writeSettingsChanged(SettingObject settingObject) {
		if (isLogging()) {
			mLogWriter.writeSettingsChanged(settingObject);
		}
	}

	public void startLogTimeStampCheck() {
		getLogWriter().startLogTimestampTestThread();
	}

	public boolean isLogTimestampCheckRunning() {
		return mLogWriter != null && mLogWriter.isLogTimestampCheckRunning();
	}

	public void stopLogTimestampCheck() {
		if (mLogWriter != null) {
			mLogWriter.stopLogTimestampCheck();
		}
	}

	public int exportOldBetaLogs() {
		return getLogWriter().exportOldBetaLogs();
	}

	public boolean removeOldBetaLogs() {
		return getLogWriter().removeOldBetaLogs();
	}
}
