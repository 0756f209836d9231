package com.elvofen.caddieon.library;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;

import com.elvofen.caddieon.calibration.ACI;
import com.elvofen.caddieon.calibration.ACR;
import com.elvofen.caddieon.calibration.AFFI;
import com.elvofen.caddieon.calibration.CA;
import com.elvofen.caddieon.items.BtCommandItem;
import com.elvofen.caddieon.items.BtMessageItem;
import com.elvofen.caddieon.items.BtPatternItem;
import com.elvofen.caddieon.items.CustomPinItem;
import com.elvofen.caddieon.items.FpFilterResultItem;
import com.elvofen.caddieon.items.HitDetectedDataItem;
import com.elvofen.caddieon.items.LogItem;
import com.elvofen.caddieon.items.OfflineAlgorithmItem;
import com.elvofen.caddieon.items.RecognizedStrokeItem;
import com.elvofen.caddieon.items.SettingObject;
import com.elvofen.caddieon.items.StreamAlgorithmItem;
import com.elvofen.caddieon.items.StreamDataItem;

/**
 * The app's link to its Bluetooth wrist device (WD): an RFCOMM connection to the WD whose MAC the
 * preferences hold, the WD commands, strokes recognised (through CA) from the WD's sample streams,
 * the algorithm config and the logging. The frames are described in README.md, "Wrist-device
 * protocol".
 *
 * Messages to the handler: 1 state (arg1 STATE_*), 7 stroke / 23 no stroke (RecognizedStrokeItem),
 * 8 bytes read (arg1), 9 WD frame as text, 10 tag UID, 12 connect failed, 13 disconnected,
 * 14 connect problem (retrying), 15 connect cancelled, 16 unexpected drop, 17 battery % (arg1),
 * 18/19 putting / putting end, 21/22 targets being generated / ready, 24 hit detected,
 * 25 new stream (arg1 stream id), 26 WD version too old.
 */
public class BluetoothService {
	private static final String TAG = "BluetoothService";

	/** Handedness (SharedPreferencesHandler values) last sent to the WD; 0 until one is sent. */
	public static int LAST_SEND_HANDEDNESS_PARAMETERS = 0;

	private static final CA sCa = new CA();
	/** Algorithm library info written into logs. */
	public static final String ALGORITHM_VERSION = sCa.getVersion();
	public static final String ALGORITHM_NOTES = sCa.getNotes();

	public static final int STATE_NONE = 0;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_CONNECTED = 3;

	/** Parameter sets, as callers pass them to checkLastSendParameter. */
	private static final int PARAMETERS_GREEN = 1;
	private static final int PARAMETERS_FAIRWAY = 2;
	private static final int PARAMETERS_CLOSE_RANGE = 3;

	/** WD modes of the logging-mode command. */
	private static final int MODE_NORMAL = 0;
	private static final int MODE_DEBUGGING = 1;
	private static final int MODE_TRAINING = 2;
	private static final int MODE_DOUBLE_TAP = 3;

	private static final double DEFAULT_SWING_PEAK_THRESHOLD = 95;
	/** Oldest WD version that speaks this protocol. */
	private static final int MIN_WD_VERSION = 2;
	private static final int CONNECT_TRIES = 3;
	private static final long RETRY_PAUSE_MS = 300;
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	/** The frames the WD sends. The stream packet comes first: its payload is binary. */
	private static final BtPatternItem[] PATTERNS = {
			pattern(BtCommandItem.BT_TYPE_STREAM_PACKET, true),
			pattern(BtCommandItem.BT_TYPE_TAG_DETECTED, true),
			pattern(BtCommandItem.BT_TYPE_HIT_DETECTED, true),
			pattern(BtCommandItem.BT_TYPE_MOBILE_MSG_BATTERY_LEVEL, true),
			pattern(BtCommandItem.BT_TYPE_MOBILE_WD_READY, true),
			pattern(BtCommandItem.BT_TYPE_MOBILE_MSG_BUFFERING_STATE, true),
			pattern(BtCommandItem.BT_TYPE_PONG, false) };

	private Context mContext;
	private volatile Handler mHandler;
	private boolean mProMode;
	private boolean mRoundMode;
	private SharedPreferencesHandler mSharedPrefsHandler;
	private LogWriter mLogWriter;
	private final ByteHandler mByteHandler = new ByteHandler();

	private volatile BluetoothSocket mSocket;
	private volatile boolean mConnected = false;
	private volatile boolean mClosing = false;
	private volatile boolean mUserCancelled = false;
	private volatile boolean mWdReady = false;
	private boolean mTestConn = false;
	private boolean mAutoReconnect = false;
	private int mWdVersion = 0;
	private Thread mReaderThread;
	private Thread mWriterThread;
	private final LinkedBlockingQueue<BtMessageItem> mSendQueue = new LinkedBlockingQueue<BtMessageItem>();
	/** Messages queued and not yet written. */
	private final AtomicInteger mPending = new AtomicInteger();
	/** Bytes read that do not make a whole frame yet. */
	private byte[] mRest = new byte[0];

	private boolean mParameterOverride = false;
	private int mParameterType = 0;
	private int mLastSentParameterType = 0;
	private boolean mPutter = false;
	private Location mLocation;
	private double mSwingPeakThreshold = DEFAULT_SWING_PEAK_THRESHOLD;

	private int mStreamId = -1;
	private StreamDataItem mStream;
	/** Set by generateAlgorithmConfig: the next hit makes the custom config. */
	private volatile boolean mGenerateConfig = false;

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

	private static BtPatternItem pattern(int type, boolean fields) {
		return new BtPatternItem(type, (command(type) + (fields ? ";" : "")).getBytes());
	}

	/** ";" and the type as two hex digits, the start of every frame after its length. */
	private static String command(int type) {
		return String.format(Locale.UK, ";%02X", type);
	}

	private void post(int what, int arg1, Object obj) {
		Handler handler = mHandler;
		if (handler != null) {
			handler.obtainMessage(what, arg1, 0, obj).sendToTarget();
		}
	}

	/*=== Connection ===*/

	/**
	 * Starts connecting to the stored WD. False when no WD is stored or Bluetooth is missing;
	 * otherwise the attempt ends connected (message 1, STATE_CONNECTED) or with message 12.
	 * autoReconnect: connect again after an unexpected drop.
	 */
	public boolean connect(boolean testConn, boolean autoReconnect) {
		mUserCancelled = false;
		String mac = mSharedPrefsHandler.getWdMacAddress();
		final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (mac.isEmpty() || !BluetoothAdapter.checkBluetoothAddress(mac) || adapter == null) {
			return false;
		}
		mTestConn = testConn;
		mAutoReconnect = autoReconnect;
		final BluetoothDevice device = adapter.getRemoteDevice(mac);
		new Thread(new Runnable() {
			public void run() {
				connectDevice(device);
			}
		}).start();
		return true;
	}

	private void connectDevice(BluetoothDevice device) {
		post(1, STATE_CONNECTING, null);
		for (int i = 0; i < CONNECT_TRIES && !mUserCancelled; i++) {
			try {
				mSocket = device.createRfcommSocketToServiceRecord(SPP_UUID);
				mSocket.connect();
				startConnection(mSocket);
				return;
			} catch (IOException | SecurityException e) {
				Log.w(TAG, "Connecting failed: " + e);
				close(mSocket);
				if (i == 0 && !mUserCancelled) {
					post(14, 0, null);
				}
				sleep(RETRY_PAUSE_MS);
			}
		}
		post(1, STATE_NONE, null);
		if (mUserCancelled) {
			post(15, 0, null);
		}
		post(12, 0, null);
	}

	private void startConnection(BluetoothSocket socket) throws IOException {
		final InputStream in = socket.getInputStream();
		final OutputStream out = socket.getOutputStream();
		synchronized (this) {
			mClosing = false;
			mWdReady = false;
			mRest = new byte[0];
			mStream = null;
			mSendQueue.clear();
			mPending.set(0);
			mConnected = true;
		}
		mReaderThread = new Thread(new Runnable() {
			public void run() {
				byte[] buffer = new byte[1024];
				try {
					int n;
					while ((n = in.read(buffer)) > 0) {
						post(8, n, null);
						onBytes(buffer, n);
					}
				} catch (IOException e) {
					Log.d(TAG, "Reading ended: " + e);
				}
				connectionLost();
			}
		});
		mWriterThread = new Thread(new Runnable() {
			public void run() {
				try {
					while (true) {
						out.write(mSendQueue.take().getMessageBytes());
						out.flush();
						mPending.decrementAndGet();
					}
				} catch (InterruptedException e) {
					// closed
				} catch (IOException e) {
					connectionLost();
				}
			}
		});
		mReaderThread.start();
		mWriterThread.start();
		post(1, STATE_CONNECTED, null);
		btSendMessage(command(BtCommandItem.BT_TYPE_PING), false);
		if (!mTestConn) {
			LAST_SEND_HANDEDNESS_PARAMETERS = 0;
			checkAndSendHandednessParameters();
			mLastSentParameterType = 0;
			if (mParameterType != 0 && !mParameterOverride) {
				sendParameters(mParameterType);
			}
		}
	}

	/** Ends the link; false when it was not up. */
	private synchronized boolean shutdown() {
		if (!mConnected) {
			return false;
		}
		mConnected = false;
		close(mSocket);
		if (mReaderThread != null) mReaderThread.interrupt();
		if (mWriterThread != null) mWriterThread.interrupt();
		return true;
	}

	private void connectionLost() {
		if (shutdown()) {
			post(1, STATE_NONE, null);
			if (mClosing) {
				post(13, 0, null);
			} else {
				post(16, 0, null);
				if (mAutoReconnect) {
					reconnectThread(mTestConn);
				}
			}
		}
	}

	private static void close(BluetoothSocket socket) {
		try {
			if (socket != null) socket.close();
		} catch (IOException e) {
			Log.w(TAG, "Closing the socket failed: " + e);
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public boolean isConnected() {
		return mConnected;
	}

	/** True when nothing is pending on the link: the WD has reported ready and all is sent. */
	public boolean isReadyToCloseConnection() {
		return !mConnected || (mWdReady && mPending.get() == 0);
	}

	/**
	 * Tells the WD to disconnect (disconnectType 0: switch off, 1: stay on), then closes the link
	 * and posts 13. endOfRound also stops reconnecting.
	 */
	public void closeConnectionThread(final int disconnectType, final boolean endOfRound) {
		mClosing = true;
		if (endOfRound) {
			mAutoReconnect = false;
		}
		new Thread(new Runnable() {
			public void run() {
				boolean wasConnected = mConnected;
				if (wasConnected) {
					sendDisconnectMessage(disconnectType);
					for (int i = 0; i < 50 && mPending.get() > 0 && mConnected; i++) {
						sleep(20);
					}
				}
				if (shutdown() || !wasConnected) {
					post(1, STATE_NONE, null);
					post(13, 0, null);
				}
			}
		}).start();
	}

	/** Drops the link without telling the WD. */
	public void closeConnectionHazardWay() {
		mClosing = true;
		if (shutdown()) {
			post(1, STATE_NONE, null);
			post(13, 0, null);
		}
	}

	public void sendDisconnectMessage(int disconnectType) {
		mClosing = true;
		btSendMessage(command(BtCommandItem.BT_MOBILE_MSG_DISCONNECTING) + ";" + disconnectType, false);
	}

	/** Stops a connect in progress (message 15, then 12). */
	public void userCancelled() {
		mUserCancelled = true;
		if (!mConnected) {
			close(mSocket);
		}
	}

	/** Closes the link if it is up and connects again. */
	public void reconnectThread(final boolean testConn) {
		mUserCancelled = false;
		new Thread(new Runnable() {
			public void run() {
				mClosing = true;
				if (shutdown()) {
					post(1, STATE_NONE, null);
				}
				sleep(RETRY_PAUSE_MS);
				if (mUserCancelled) {
					return;
				}
				if (!connect(testConn, mAutoReconnect)) {
					post(12, 0, null);
				}
			}
		}).start();
	}

	public void closeService() {
		mAutoReconnect = false;
		mUserCancelled = true;
		closeConnectionHazardWay();
		mHandler = null;
	}

	/**
	 * Queues a message (";" type [";" fields]) for the WD. False when there is no connection.
	 * The WD's replies are handled as they come, so waitForReply changes nothing.
	 */
	public boolean btSendMessage(String message, boolean waitForReply) {
		if (!mConnected) {
			return false;
		}
		mPending.incrementAndGet();
		mSendQueue.add(new BtMessageItem(message));
		return true;
	}

	/*=== Frames from the WD ===*/

	/** Cuts whole frames (by their length prefix) from what was read and handles each. */
	void onBytes(byte[] buffer, int length) {
		byte[] all = Arrays.copyOf(mRest, mRest.length + length);
		System.arraycopy(buffer, 0, all, mRest.length, length);
		int start = 0;
		while (all.length - start >= 3) {
			int size = 0;
			try {
				size = Integer.parseInt(new String(all, start, 3));
			} catch (NumberFormatException e) {
				Log.e(TAG, "Bad frame length, dropping " + (all.length - start) + " bytes");
			}
			if (size < 6) {
				start = all.length;
			} else if (all.length - start >= size) {
				for (BtCommandItem command : mByteHandler.checkForCommands(Arrays.copyOfRange(all, start, start + size), PATTERNS).getCommands()) {
					handleCommand(command);
				}
				start += size;
			} else {
				break;
			}
		}
		mRest = Arrays.copyOfRange(all, start, all.length);
	}

	private void handleCommand(BtCommandItem command) {
		byte[] data = command.getData();
		if (command.getType() == BtCommandItem.BT_TYPE_STREAM_PACKET) {
			onStreamPacket(data);
			return;
		}
		String text = new String(data);
		post(9, 0, "WD: " + text.substring(3));
		// [length, type, fields...]
		String[] f = text.split(";");
		try {
			switch (command.getType()) {
			case BtCommandItem.BT_TYPE_TAG_DETECTED:
				post(10, 0, f[2]);
				break;
			case BtCommandItem.BT_TYPE_HIT_DETECTED:
				onHit(Integer.parseInt(f[2]), Integer.parseInt(f[3]));
				break;
			case BtCommandItem.BT_TYPE_MOBILE_MSG_BATTERY_LEVEL:
				post(17, Integer.parseInt(f[2]), null);
				break;
			case BtCommandItem.BT_TYPE_MOBILE_WD_READY:
				mWdVersion = Integer.parseInt(f[2]);
				if (mWdVersion < MIN_WD_VERSION) {
					post(26, mWdVersion, null);
				}
				mWdReady = true;
				break;
			case BtCommandItem.BT_TYPE_MOBILE_MSG_BUFFERING_STATE:
				if ("1".equals(f[2])) {
					post(18, 0, null);
				} else {
					post(19, 0, null);
				}
				break;
			default:
				break;
			}
		} catch (RuntimeException e) {
			Log.e(TAG, "Bad frame " + text + ": " + e);
		}
	}

	private String timestamp() {
		return new SimpleDateFormat(LogWriter.DEFAULT_TIMESTAMP_DATE, Locale.UK).format(new Date());
	}

	/** The stream of streamId, a new one (message 25) when it is not the current one. */
	private StreamDataItem stream(int streamId) {
		if (mStream == null || mStreamId != streamId) {
			mStream = new StreamDataItem();
			mStreamId = streamId;
			post(25, streamId, null);
		}
		return mStream;
	}

	/** A hit at sampleNo of the stream; it keeps the parameters and location of the moment. */
	private void onHit(int streamId, int sampleNo) {
		StreamDataItem stream = stream(streamId);
		if (!stream.isSampleAlreadyAdded(sampleNo)) {
			Location l = mLocation;
			stream.addHitDetectedSample(sampleNo, timestamp(), mParameterType, l != null ? l.getLatitude() : 0,
					l != null ? l.getLongitude() : 0, l != null ? l.getAccuracy() : 0, mPutter || mProMode);
			post(24, sampleNo, null);
			writeLogOnly("Hit detected: stream " + streamId + ", sample " + sampleNo);
		}
		processHits(stream);
	}

	/** Header ";0C;<stream id>;<packet no>;", then the stand-in-encoded samples. */
	private void onStreamPacket(byte[] data) {
		int start = 0;
		for (int i = 0; i < 4; i++) {
			while (start < data.length && data[start] != ';') start++;
			start++;
		}
		if (start > data.length) {
			return;
		}
		String[] f = new String(data, 0, start - 1).split(";");
		byte[] samples = sCa.decompressChunk(false, Arrays.copyOfRange(data, start, data.length));
		if (samples == null) {
			Log.e(TAG, "Stream packet could not be decoded");
			return;
		}
		int streamId;
		int packetNo;
		try {
			streamId = Integer.parseInt(f[2]);
			packetNo = Integer.parseInt(f[3]);
		} catch (RuntimeException e) {
			Log.e(TAG, "Bad stream packet header: " + e);
			return;
		}
		StreamDataItem stream = stream(streamId);
		stream.addStreamData(packetNo, samples);
		stream.setLastPacketArrivalTimestamp(timestamp());
		processHits(stream);
	}

	/** Decides every hit that now has its samples around it. */
	private void processHits(StreamDataItem stream) {
		for (int sampleNo : stream.checkIfEnoughData()) {
			stream.setSampleProcessedStatus(sampleNo, HitDetectedDataItem.STATUS_PROCESSING);
			ArrayList<StreamAlgorithmItem> slices = stream.getHitAndSwingSampleDatas(sampleNo);
			if (slices != null && mGenerateConfig) {
				generateConfig(slices.get(0));
			} else if (slices != null) {
				recognize(stream.getHitDetectedSample(sampleNo), slices.get(0), slices.get(1));
			}
			stream.setSampleProcessedStatus(sampleNo, HitDetectedDataItem.STATUS_PROCESSED);
		}
	}

	/** A hit in its hit slice and a swing peak near it, then the FP check: message 7 or 23. */
	private void recognize(HitDetectedDataItem hit, StreamAlgorithmItem hitSlice, StreamAlgorithmItem swingSlice) {
		int[] check = checkStroke(hitSlice, swingSlice, hit.isPutter() || hit.getParameterType() == PARAMETERS_GREEN, mSwingPeakThreshold);
		int comparision = check[0];
		int maxDev = check[3];
		if (isLogging()) {
			mLogWriter.writeSlice(StreamAlgorithmItem.STREAM_ALGORITHM_ITEM_TYPE_HIT, mStreamId, hitSlice);
			mLogWriter.writeSlice(StreamAlgorithmItem.STREAM_ALGORITHM_ITEM_TYPE_SWING, mStreamId, swingSlice);
			mLogWriter.writeStream(mStreamId, mStream.getWholeStreamData());
		}
		// The block LogWriter.parseLogFile reads back for the checks from files
		writeLogOnly("Stroke check\n" + LOG_BLOCK + "\nStreamId: " + mStreamId + "\nParameterType: " + hit.getParameterType()
				+ "\nIsPutter: " + (hit.isPutter() ? 1 : 0) + "\nHit Slice: " + hitSlice.getFirstSampleNo() + " - " + hitSlice.getLastSampleNo()
				+ "\nHit Recognized: " + check[1] + "\nSwing Threshold: " + mSwingPeakThreshold
				+ "\nSwing Slice: " + swingSlice.getFirstSampleNo() + " - " + swingSlice.getLastSampleNo() + "\nSwing Recognized: " + check[2]
				+ "\nSwingMaxDev: " + maxDev + "\nLat: " + hit.getLatitude() + "\nLon: " + hit.getLongitude() + "\nAccuracy: " + hit.getAccuracy()
				+ "\nComparison: " + comparision + " - " + sCa.convertComparision(comparision) + "\n" + LOG_BLOCK);
		Location location = new Location("Gps");
		location.setLatitude(hit.getLatitude());
		location.setLongitude(hit.getLongitude());
		location.setAccuracy(hit.getAccuracy());
		boolean recognized = comparision == CA.COMPARISION_RECOGNITION;
		post(recognized ? 7 : 23, 0, new RecognizedStrokeItem(location, hit.getParameterType(), hit.isPutter(), recognized, maxDev));
	}

	/**
	 * The stroke check of a hit slice and its swing slice (live and from files):
	 * {comparision, hit position, swing position, swing max deviation}.
	 */
	private int[] checkStroke(StreamAlgorithmItem hitSlice, StreamAlgorithmItem swingSlice, boolean onGreen, double threshold) {
		synchronized (sCa) {
			ACI config = algorithmConfig();
			byte[] hitBytes = hitSlice.getBytes();
			byte[] swingBytes = swingSlice.getBytes();
			int hitPos = sCa.processHitStream(hitBytes, hitBytes.length / StreamDataItem.SAMPLE_SIZE);
			int swingPos = sCa.processSwingStream(swingBytes, swingBytes.length / StreamDataItem.SAMPLE_SIZE, threshold, config);
			int maxDev = sCa.getSwingMaxDev();
			int comparision;
			if (hitPos < 0) {
				comparision = CA.COMPARISION_HIT_TOO_WEAK;
			} else if (swingPos < 0) {
				comparision = CA.COMPARISION_SWING_TOO_WEAK;
			} else if (sCa.hitAndSwingMaxDeviationsMatchAHit(hitPos + hitSlice.getFirstSampleNo() - swingSlice.getFirstSampleNo(), swingPos) != 1) {
				comparision = CA.COMPARISION_PEAK_DISTANCE_EXCEEDS_ALLOWED_LIMITS;
			} else if (onGreen) {
				comparision = sCa.CheckFPOnGreen(hitBytes, config.getTargetLength(), config, false).getComparision();
			} else {
				comparision = sCa.CheckFPOffGreen(maxDev).getComparision();
			}
			return new int[] { comparision, hitPos, swingPos, maxDev };
		}
	}

	/*=== WD commands: nothing is sent while there is no connection ===*/

	public void rightHandedMode() {
		btSendMessage(command(BtCommandItem.BT_TYPE_PARAMETER_MESSAGE) + ";1;" + ACI.RIGHT_HANDED, false);
	}

	public void leftHandedMode() {
		btSendMessage(command(BtCommandItem.BT_TYPE_PARAMETER_MESSAGE) + ";1;" + ACI.LEFT_HANDED, false);
	}

	public void sendVibration(int type, int count, int onTime, int offTime) {
		btSendMessage(command(BtCommandItem.BT_TYPE_MOBILE_MSG_PULSE_VIBRA) + ";" + type + ";" + count + ";" + onTime + ";" + offTime, false);
	}

	private void sendMode(int mode) {
		btSendMessage(command(BtCommandItem.BT_TYPE_MOBILE_MSG_LOGGING_MODE) + ";" + mode, false);
	}

	public void sendDebuggingMode(boolean enabled) {
		sendMode(enabled ? MODE_DEBUGGING : MODE_NORMAL);
	}

	public void sendNormalMode() {
		sendMode(MODE_NORMAL);
	}

	public void sendTrainingMode(boolean enabled) {
		sendMode(enabled ? MODE_TRAINING : MODE_NORMAL);
	}

	public void sendDoubleTapSimulationMode() {
		sendMode(MODE_DOUBLE_TAP);
	}

	public void requestSendSM2() {
		btSendMessage(command(BtCommandItem.BT_TYPE_MOBILE_MSG_ACC_SM_INTERRUPT), false);
	}

	public void sendGreenParameters() {
		sendParameters(PARAMETERS_GREEN);
	}

	public void sendFairwayParameters() {
		sendParameters(PARAMETERS_FAIRWAY);
	}

	public void sendCloseRangeParameters() {
		sendParameters(PARAMETERS_CLOSE_RANGE);
	}

	/** Detection parameter set and the accelerometer range that goes with it. */
	private void sendParameters(int parameterType) {
		int gRange = parameterType == PARAMETERS_GREEN ? CA.G_RANGE_GREEN : CA.G_RANGE_FAIRWAY_CLOSERANGE;
		if (btSendMessage(command(BtCommandItem.BT_TYPE_PARAMETER_MESSAGE) + ";2;" + parameterType + ";" + gRange, false)) {
			mLastSentParameterType = parameterType;
		}
	}

	/**
	 * Keeps parameterType (1 green, 2 fairway, 3 close range), putter and location for the next
	 * hits, and sends the parameter set when it differs from the last sent (unless overridden).
	 */
	public void checkLastSendParameter(int parameterType, boolean putter, Location location) {
		mParameterType = parameterType;
		mPutter = putter;
		if (location != null) {
			mLocation = new Location(location);
		}
		if (!mParameterOverride && parameterType != mLastSentParameterType) {
			sendParameters(parameterType);
		}
	}

	/** Sends the handedness parameters when they differ from LAST_SEND_HANDEDNESS_PARAMETERS. */
	public void checkAndSendHandednessParameters() {
		int handedness = mSharedPrefsHandler.getSettingHandedness();
		if (handedness != LAST_SEND_HANDEDNESS_PARAMETERS
				&& btSendMessage(command(BtCommandItem.BT_TYPE_PARAMETER_MESSAGE) + ";1;" + aciHandedness(), false)) {
			LAST_SEND_HANDEDNESS_PARAMETERS = handedness;
		}
	}

	/** Preferences keep 1 right / 2 left; ACI and CA use 0 right / 1 left. */
	private int aciHandedness() {
		return mSharedPrefsHandler.getSettingHandedness() == SharedPreferencesHandler.LEFT_HAND_PLAYER
				? ACI.LEFT_HANDED : ACI.RIGHT_HANDED;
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

	private ACI algorithmConfig() {
		if (mAlgorithmConfig == null) {
			reloadAlgorithmConfig();
		}
		return mAlgorithmConfig;
	}

	private void setAlgorithmConfig(ACI config, boolean custom) {
		mAlgorithmConfig = config;
		mCustomAlgorithmConfig = custom;
		sCa.setNativeAlgorithmParameters(config);
	}

	public boolean checkIfCustomAlgorithmExists(Context context) {
		return context.getFileStreamPath(LogWriter.CUSTOM_TARGET_FILE_NAME).exists();
	}

	public void removeCustomAlgorithmConfig(Context context) {
		context.deleteFile(LogWriter.CUSTOM_TARGET_FILE_NAME);
		mCustomAlgorithmConfig = false;
	}

	/** Default config for the stored handedness. */
	public void restoreDefaultAlgorithmConfig() {
		setAlgorithmConfig(new ACI(aciHandedness()), false);
	}

	/** The saved custom config if there is one, else the default one. */
	public void reloadAlgorithmConfig() {
		byte[] data = checkIfCustomAlgorithmExists(mContext) ? getLogWriter().loadCustomTarget() : null;
		ACI config = data != null ? ACR.getConfigFromData(data) : null;
		if (config != null) {
			setAlgorithmConfig(config, true);
		} else {
			restoreDefaultAlgorithmConfig();
		}
	}

	/**
	 * true (the stance was held): the next putt's hit makes the custom config (messages 21, then
	 * 22); false (no hit came): no config is made.
	 */
	public void generateAlgorithmConfig(boolean fromStanceDialog) {
		mGenerateConfig = fromStanceDialog;
	}

	/** Builds the custom config from the samples around a putt's hit. */
	private void generateConfig(StreamAlgorithmItem hitSlice) {
		mGenerateConfig = false;
		post(21, 0, null);
		byte[] samples = hitSlice.getBytes();
		ACI config = sCa.generateAlgorithmConfig(false, samples, samples.length / StreamDataItem.SAMPLE_SIZE, aciHandedness());
		if (config != null) {
			setAlgorithmConfig(config, true);
		}
		post(22, 0, null);
	}

	/** Saves the current config as the custom one, if it is a custom one. */
	public void saveCurrentAlgorithmConfigToFile() {
		if (mCustomAlgorithmConfig && mAlgorithmConfig != null) {
			getLogWriter().writeTargetEncrypt(mAlgorithmConfig);
		}
	}

	/*=== Checks from files: session logs (their stroke blocks) and slices as the logger writes them ===*/

	/** Opens and closes a stroke's block in the log (LogWriter.parseLogFile). */
	private static final String LOG_BLOCK = "----------------------";

	/**
	 * Runs the stroke check again over the strokes logged in OFFLINE_ALGORITHM_FOLDER_PATH and
	 * writes per log a result file of the logged and the new comparison. False when no stroke
	 * could be checked or a result could not be written.
	 */
	public boolean runOfflineAlgorithmCheckFromFile(Context context) {
		LogWriter writer = getLogWriter();
		File folder = new File(writer.getSdCardPath() + LogWriter.OFFLINE_ALGORITHM_FOLDER_PATH);
		boolean checked = false;
		for (File log : logFiles(writer, folder)) {
			ArrayList<String> out = new ArrayList<String>();
			out.add("StreamId;HitSlice;SwingSlice;LoggedComparison;Comparison;HitRecognized;SwingRecognized;SwingMaxDev");
			for (OfflineAlgorithmItem item : writer.parseLogFile(log, folder)) {
				if (item.getHitSliceByteArray() != null && item.getSwingSliceByteArray() != null) {
					int[] check = checkStroke(
							new StreamAlgorithmItem(item.getHitSliceFirstSample(), item.getHitSliceLastSample(), item.getHitSliceByteArray(), StreamAlgorithmItem.STREAM_ALGORITHM_ITEM_TYPE_HIT),
							new StreamAlgorithmItem(item.getSwingSliceFirstSample(), item.getSwingSliceLastSample(), item.getSwingSliceByteArray(), StreamAlgorithmItem.STREAM_ALGORITHM_ITEM_TYPE_SWING),
							item.getIsPutterInt() == 1 || item.getParameterType() == PARAMETERS_GREEN, item.getSwingThreshold());
					out.add(item.getStreamId() + ";" + item.getHitSliceFirstSample() + " - " + item.getHitSliceLastSample() + ";"
							+ item.getSwingSliceFirstSample() + " - " + item.getSwingSliceLastSample() + ";" + item.getComparision() + ";"
							+ check[0] + ";" + check[1] + ";" + check[2] + ";" + check[3]);
				}
			}
			if (out.size() > 1 && !writer.writeOfflineAlgorithmOutput(log.getName(), out)) {
				return false;
			}
			checked |= out.size() > 1;
		}
		return checked;
	}

	/**
	 * The FP check on the green (of each logged stroke's hit slice) or off it (of its logged swing
	 * max deviation) over the strokes logged in CUSTOM_FP_FOLDER_PATH, into fpFilter-result-NNN.csv there.
	 */
	public void runFpFilterFromFile(Context context, boolean onGreen) {
		LogWriter writer = getLogWriter();
		File folder = new File(writer.getSdCardPath() + LogWriter.CUSTOM_FP_FOLDER_PATH);
		ACI config = algorithmConfig();
		ArrayList<String> out = new ArrayList<String>();
		out.add("StreamId;LoggedComparison;FpComparison;Pitch;Roll;PitchResult;RollResult;AvgZ;ZMin;ZMax");
		for (File log : logFiles(writer, folder)) {
			for (OfflineAlgorithmItem item : writer.parseLogFile(log, folder)) {
				FpFilterResultItem result = new FpFilterResultItem();
				result.setComparision(item.getComparision());
				if (!onGreen) {
					result.setFpResult(sCa.CheckFPOffGreen(item.getSwingMaxDev()));
				} else if (item.getHitSliceByteArray() != null) {
					result.setFpResult(sCa.CheckFPOnGreen(item.getHitSliceByteArray(), config.getTargetLength(), config, true));
				} else {
					continue;
				}
				AFFI fp = result.getFpResult();
				out.add(item.getStreamId() + ";" + result.getComparision() + ";" + result.getFpComparision() + ";" + fp.getPitch() + ";" + fp.getRoll()
						+ ";" + fp.getPitchResultInt() + ";" + fp.getRollResultInt() + ";" + fp.getAvgZ() + ";" + fp.getZMin() + ";" + fp.getZMax());
			}
		}
		if (out.size() > 1) {
			writer.writeRunFpFilterFromFileLogs(out);
		}
	}

	/**
	 * The session logs in folder. Beta logs are exported encrypted: the files of an export unzipped
	 * there are decrypted first (BetaLogFile.dat to BetaLogFile.log, the slices to .raw).
	 */
	private File[] logFiles(LogWriter writer, File folder) {
		File[] files = folder.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			String name = files[i].getName();
			byte[] plain = name.endsWith(".dat") ? decrypt(writer.loadFileAsByteArray(files[i])) : null;
			if (plain != null) {
				String plainName = name.equals("BetaLogFile.dat") ? LogWriter.BETA_LOG_FILE : name.replace(".dat", ".raw");
				try (FileOutputStream out = new FileOutputStream(new File(folder, plainName))) {
					out.write(plain);
				} catch (IOException e) {
					Log.e(TAG, "Writing " + plainName + " failed: " + e);
				}
			}
		}
		File[] logs = folder.listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(".log");
			}
		});
		return logs != null ? logs : new File[0];
	}

	/** The plain bytes of an encrypted file's content; null when it is not encrypted. */
	private static byte[] decrypt(byte[] data) {
		try {
			return data != null ? new Encryption().decryptEncryptedData(new String(data, StandardCharsets.UTF_8)) : null;
		} catch (RuntimeException e) {
			return null;
		}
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
		return getLogWriter().startLogging(algorithmVersion, algorithmNotes, mWdVersion,
				mCustomAlgorithmConfig, settingObject, betaMode, mAlgorithmConfig);
	}

	/** Writes the course's pins and the round's custom pins (either may be null) into the log, then stops it. */
	public void stopLogging(ArrayList<CustomPinItem> pins, SparseArray<CustomPinItem> customPins) {
		for (int i = 0; pins != null && i < pins.size(); i++) {
			writePin("Pin", pins.get(i));
		}
		for (int i = 0; customPins != null && i < customPins.size(); i++) {
			writePin("CustomPin", customPins.valueAt(i));
		}
		if (mLogWriter != null) {
			mLogWriter.stopLogging();
		}
	}

	private void writePin(String kind, CustomPinItem pin) {
		Location l = pin.getLocation();
		writeLogOnly(kind + "; HoleNo: " + pin.getHoleNo() + "; HoleId: " + pin.getHoleId() + "; Lat: " + l.getLatitude()
				+ "; Lon: " + l.getLongitude() + "; Accuracy: " + l.getAccuracy() + "; TimeStamp: " + pin.getTimestamp());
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
