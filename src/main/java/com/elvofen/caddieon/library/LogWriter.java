/*
 * Records one logging session for the app: a text log plus binary stream, slice, dump and target
 * files, and later reads those files back for offline reruns. startLogging opens the log file and
 * starts a single background writer thread. That thread drains mLogQueue until stopLogging is
 * called and the queue is empty, so addLog only enqueues and can be called from any thread. Binary
 * writes each start their own short thread and write into the session's raw folder, or into the
 * app-private beta folder after passing the bytes through mEncryption. exportOldBetaLogs zips that
 * private folder onto external storage, first polling a static flag until any pending target
 * export has finished. parseLogFile turns a saved log back into OfflineAlgorithmItem records and
 * attaches their slice files.
 */
package com.elvofen.caddieon.library;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;

import com.elvofen.caddieon.R;
import com.elvofen.caddieon.calibration.ACI;
import com.elvofen.caddieon.items.LogItem;
import com.elvofen.caddieon.items.OfflineAlgorithmItem;
import com.elvofen.caddieon.items.SettingObject;
import com.elvofen.caddieon.items.StreamAlgorithmItem;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * One instance holds the state of one session at a time. Several fields are read by the background
 * threads that its write methods start, which is why the run flags are volatile.
 */
public class LogWriter {
	private static final String TAG = "LogWriter";
	
	private static final boolean DEVELOPER_MODE = false;
	private static final boolean DEVELOPER_BETA_MODE = true;
	/**
	 * Pattern for entry timestamps: month, day and time down to milliseconds, with no year.
	 */
	public static final String DEFAULT_TIMESTAMP_DATE = "MM-dd HH:mm:ss.SSS";
	
	/**
	 * Opened by createLogFiles. The writer thread copies this reference when it starts, so
	 * reassigning the field later does not redirect a thread that is already running.
	 */
	private BufferedWriter mOutputFile;
	/**
	 * A concurrent queue lets producers on any thread and the single writer thread share it
	 * without locks.
	 */
	public Queue<LogItem> mLogQueue;
	private boolean mLoggingEnabled = false;
	/**
	 * When true, side files go to the private BETA_LOG_FOLDER directory in .dat form instead of
	 * the dated folder on external storage. The background threads read this flag when they run,
	 * not when they are started.
	 */
	private boolean mLoggingBetaMode = false;
	private Context mContext;
	/**
	 * Folder paths below are relative to mSdCardPath and are set only by the external-storage
	 * branch of createLogFiles.
	 */
	private String mFolderPath = "";
	private String mRawFolderPath = "";
	/**
	 * Relative path of the file that writeSuperDump appends to, named after the session's log
	 * number.
	 */
	private String mSuperDumpFilePath = "";
	private String mSdCardPath;
	private Encryption mEncryption;
	
	/**
	 * Set to false by stopLogging. The writer thread still flushes whatever is queued before it
	 * exits.
	 */
	private volatile boolean mLogWriterThreadRunning = false;
	private volatile boolean mLogWriterTimestampTestThreadRunning = false;
	/**
	 * Set only by the thread that is currently registered in mLogWriterThread, once it has written
	 * the closing line and closed the file.
	 */
	private volatile boolean mLogWriterThreadDone = false;
	/**
	 * Identifies the current writer thread. An older writer whose identity no longer matches
	 * leaves its loop, so a second startLogging does not leave two threads draining the same
	 * queue.
	 */
	private volatile Thread mLogWriterThread;
	
	/**
	 * Static, so it is shared across instances. It is set while a target file is being written
	 * into the log folders and is cleared when that write ends. exportLogsAsZip waits on it.
	 */
	private static volatile boolean sWaitingForTargetsAreBeingExported = false;
	private static boolean sWaitingForOldLogBeingExported = false;

	/**
	 * File name markers for slice files. fetchSliceForStream builds the same names from literal
	 * strings when reading them back.
	 */
	private static final String SLICE_HIT = "-HIT-";
	private static final String SLICE_SWING = "-SWING-";
	private static final String SLICE_NA = "-NA-";
	public static final String CADDIEON_PATH =  "/CaddieON/";
	public static final String APPLICATION_PATH =  "/CaddieON/Application/";
	public static final String DATALOGGER_PATH = "/CaddieON/Datalogger/";
	private static final String FORMAT_RAW = ".raw";
	private static final String FORMAT_CSV = ".csv";
	private static final String FORMAT_DAT = ".dat";
	public static final String TARGET_FILE_NAME = "CustomTarget.csv";
	public static final String CUSTOM_TARGET_FILE_NAME = "CustomTarget.dat";
	private static final String CUSTOM_TARGET_NAME = "CustomTarget";
	
	public static final String BETA_LOG_PATH =  "/CaddieON/Logs/";

	/**
	 * Modes for parseIntFromString, selecting which part of a "value - text" field is parsed.
	 */
	private static final int TYPE_PARSE_NORMAL = 1;
	private static final int TYPE_PARSE_PARAMETER_TYPE = 2;
	private static final int TYPE_PARSE_SLICE_FIRST = 3;
	private static final int TYPE_PARSE_SLICE_LAST = 4;
	private static final int TYPE_PARSE_LOCATION_TYPE = 5;
	private static final int TYPE_PARSE_COMPARISION = 6;
	
	public static final String OFFLINE_ALGORITHM_FOLDER_PATH = "/CaddieON/AlgorithmFromFiles/";
	private static final String OFFLINE_ALGORITHM_OUTPUT_FILE_NAME = "algorithm-result-";
	
	public static final String CUSTOM_FP_FOLDER_PATH = "/CaddieON/FpCheckFromFiles/";
	public static final String CUSTOM_FP_SWINGSAMPLES_FOLDER_PATH = "/CaddieON/FpCheckFromFiles//SwingSamplesFolder/";
	private static final String CUSTOM_FP_OUTPUT_FILE_NAME = "fpFilter-result-";
	
	public static final String BETA_LOG_FOLDER = "betalogs";
	public static final String BETA_LOG_FILE = "BetaLogFile.log";
	
	/**
	 * Reads the external storage root once here, so every path this instance builds is based on
	 * the value at construction time.
	 */
	public LogWriter(Context context) {
		mLogQueue = new ConcurrentLinkedQueue<LogItem>();
		mContext = context;
		mSdCardPath = Environment.getExternalStorageDirectory().toString();
		mEncryption = new Encryption();
		
		// Clears the shared flag, which also drops a flag that an earlier instance left set.
		sWaitingForTargetsAreBeingExported = false;
	}
	
	/**
	 * Resets the log queue, creates the log files and starts the log writer thread
	 * 
	 * @return
	 * 		- Name of logfile
	 */
	public String startLogging(String algorithmVersion, String algorithmNotes, int wdVersion, boolean customTarget, SettingObject settingObject, boolean loggingBetaMode, ACI algorithmConfig) {
		// Drops entries left over from an earlier session or queued before this start.
		mLogQueue.clear();
		
		boolean customTargetCopied = false;
		// Set before createLogFiles because that method clears it on several failures. The check
		// below then reads the outcome.
		mLoggingEnabled = true;
		String returnString = createLogFiles(loggingBetaMode);
		
		if(mLoggingEnabled) {
			// The session's copy of the custom target is only made when a config is supplied.
			if(customTarget && algorithmConfig != null) {
				customTargetCopied = exportTargetToLog(algorithmConfig);
			}
			// These entries are queued before the writer thread exists; it writes them once it
			// starts.
			addLog(new LogItem(getTimeStamp(), "Log file created"));
			writeAppInfo(algorithmVersion, algorithmNotes, wdVersion, customTarget, customTargetCopied, settingObject);
		}
		
		// Started whether or not file creation succeeded. The thread captures mOutputFile as it is
		// at this moment.
		logMessageWriterThread();
		return returnString;
	}
	
	/**
	 * Does not close the file directly. The writer thread sees the cleared flag, drains the queue,
	 * writes the closing line and closes the file. isLogWriterThreadDone reports when that has
	 * happened.
	 */
	public void stopLogging() {
		if(mLoggingEnabled) {
			mLoggingEnabled = false;
		}
		if(mLoggingBetaMode) {
			mLoggingBetaMode = false;
		}
		mLogWriterThreadRunning = false;
		mLogWriterTimestampTestThreadRunning = false;
	}

	/**
	 * Queues a single multi-line header entry. settingObject is dereferenced whenever logging is
	 * enabled, so it must be non-null in that case.
	 */
	private void writeAppInfo(String algorithmVersion, String algorithmNotes, int wdVersion, boolean customTargetInUse, boolean customTargetCopied, SettingObject settingObject) {
		if(mLoggingEnabled) {
			String manufacturer = Build.MANUFACTURER;
			String model = Build.MODEL;
			String AndroidVersion = Build.VERSION.RELEASE;
			
			// The WD version text below states that 0 means no version was detected.
			addLog(new LogItem(getTimeStamp(), "\n==================================" + 
					"\nAccount: " + settingObject.getAccount() +
					"\nGender: " + settingObject.getGender() + " - " + settingObject.getGenderString() +
					"\nHcp: " + settingObject.getHcp() +
					"\nDistanceUnit: " + settingObject.getDistanceUnit() + " - " + settingObject.getDistanceUnitString() +
					"\nHandedness: " + settingObject.getHandedness() + " - " + settingObject.getHandednessString() +
					"\nAahs: " + settingObject.getAahs() +
					"\nTagReminder: " + settingObject.getTagReminder() +
					"\nStrokeFiltering: " + settingObject.getStrokeFiltering() +
					"\nSoundOnStroke: " + settingObject.getSoundOnStroke() +
					"\nVibrateOnStroke: " + settingObject.getVibrateOnStroke() + "\n\n" +
					converSoftwareAndAlgorithmInfoToLogString(algorithmVersion, algorithmNotes) + 
					"\nCustomTarget: " + customTargetInUse + 
					"\nCustomTargetCopied: " + customTargetCopied + "\n\n" + 
					"WD Info\nVersion: " + wdVersion + " - if this is 0 then the version wasn't detected or no connection yet"  + "\n\n" + 
					"Phone Info\nManufacturer: " + manufacturer + "\nModel: " + model + "\nDroidVersion: " + AndroidVersion + "\n" +
					"==================================" ));
		}
	}
	
	/**
	 * Each field falls back to its error text when there is no context or the package lookup
	 * throws. The algorithm fields are copied through unchanged.
	 */
	public String converSoftwareAndAlgorithmInfoToLogString(String algorithmVersion, String algorithmNotes) {
		String appNameString = "ERROR WHILE FETCHING APP NAME";
		if(mContext != null) {
			appNameString = mContext.getString(R.string.app_name);
		}
		
		String appPackageString = "ERROR WHILE FETCHING APP PACKAGE";
		String appVersionString = "ERROR WHILE FETCHING APP VERSION";
		
		try {
			if (mContext != null) {
				// Looks up package info twice, once for the package name and once for versionName.
				// Both lookups use the app's own package name.
				appPackageString = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).packageName;
				appVersionString = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
			}
		}
		catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, e.getMessage());
		}

		return "Software: " + appNameString +
				"\nPackage: " + appPackageString +
				"\nVersion: " + appVersionString + "\n\n" +
				"Algorithm-Library\n" +
				"Version: " + algorithmVersion +
				"\nNotes: " + algorithmNotes;
	}
	
	/**
	 * Queues an entry regardless of mLoggingEnabled. After the writer thread has exited, such
	 * entries stay in the queue until the next startLogging clears it.
	 */
	public void writeSettingsChanged(SettingObject settingsObject) {
		addLog(new LogItem(getTimeStamp(), "\n==================================" + 
				"\nSETTINGS CHANGED: " +
				"\nAccount: " + settingsObject.getAccount() +
				"\nGender: " + settingsObject.getGender() + " - " + settingsObject.getGenderString() +
				"\nHcp: " + settingsObject.getHcp() +
				"\nDistanceUnit: " + settingsObject.getDistanceUnit() + " - " + settingsObject.getDistanceUnitString() +
				"\nHandedness: " + settingsObject.getHandedness() + " - " + settingsObject.getHandednessString() +
				"\nAahs: " + settingsObject.getAahs() +
				"\nTagReminder: " + settingsObject.getTagReminder() +
				"\nStrokeFiltering: " + settingsObject.getStrokeFiltering() +
				"\nSoundOnStroke: " + settingsObject.getSoundOnStroke() +
				"\nVibrateOnStroke: " + settingsObject.getVibrateOnStroke() +
				"\n==================================" ));
	}
	
	public boolean isLogging() {
		return mLoggingEnabled;
	}
	
	/*===Create all needed files===*/
	@SuppressLint("SimpleDateFormat")
	private String createLogFiles(boolean loggingBetaMode) {
		String returnString = "Error while creating logfile";
		
		if(loggingBetaMode) {
			// Set first so that every side-file write from here on goes to the private folder.
			mLoggingBetaMode = true;

			File fileBetaLogFolder = null;
			if (mContext != null) {
				// getDir creates the folder when it is missing, so it normally exists after this
				// call.
				fileBetaLogFolder = mContext.getDir(BETA_LOG_FOLDER, Context.MODE_PRIVATE); //Creating an internal dir;
			}

			if (fileBetaLogFolder != null) {
				// Make sure directories exists
				Log.d(TAG, "Checking if old beta log files exists");
				// The previous session's private files are deleted here. Old beta logs must
				// therefore be exported with exportOldBetaLogs before a new beta session starts.
				if (fileBetaLogFolder.exists()) {
					Log.d(TAG, "Removing old beta log files");
					if (removeOldBetaLogs()) {
						Log.d(TAG, "Removed old beta log files successfully");
					} else {
						Log.d(TAG, "Error while removing old beta log files");
						// stopLogging clears both mLoggingEnabled and mLoggingBetaMode.
						// startLogging then skips the header, but this method still goes on to
						// open the file.
						stopLogging();
					}
				}

				if (fileBetaLogFolder.exists()) {
					Log.d(TAG, "Created beta log folders");
				} else {
					Log.e(TAG, "Couldn't create directories");
					stopLogging();
				}

				FileWriter fileWriter = null;
				File betaLogFile = null;

				if (mContext != null) {
					Log.d(TAG, "Creating .log file");

					betaLogFile = new File(fileBetaLogFolder, BETA_LOG_FILE);
				}

				if (betaLogFile != null) {
					try {
						// FileWriter without the append flag truncates any existing BETA_LOG_FILE.
						fileWriter = new FileWriter(betaLogFile);
						mOutputFile = new BufferedWriter(fileWriter);
						// The name returned is fixed. The file on disk is BETA_LOG_FILE.
						returnString = "001.log";
					}
					catch(IOException e) {
						Log.e(TAG, "Error while doing something with raw log file: " + e);
						stopLogging();
					}
				} else {
					Log.e(TAG, "Couldn't create beta log file");
				}
			} else {
				Log.e(TAG, "Error while creating log folders");
			}
		}
		else if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			try {
				
				/*===Get timestamp and format it===*/
				Date date = new Date();
				// Locale.UK keeps the folder name in ASCII digits whatever the device locale is.
				// One folder is created per calendar day.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
				String timeStamp = sdf.format(date.getTime());
				
				Log.d(TAG, "startLogging - Directory is: " + mSdCardPath);
	
				/*===Create paths===*/
				File caddieONFolder = new File(mSdCardPath + "/CaddieON/");
				File caddieONAppFolder = new File(mSdCardPath + "/CaddieON/Application/");
				
				mFolderPath = "/CaddieON/Application/" + timeStamp + "/";
				File directory = new File(mSdCardPath + mFolderPath);
				
				/*===Make folders and file===*/
				if(!caddieONFolder.exists()) {
					if (caddieONFolder.mkdir()) {
						Log.d(TAG, "Created folder /CaddieON/");
					} else {
						Log.e(TAG, "Unable to create /CaddieON/");
					}
				}
				
				if(!caddieONAppFolder.exists()) {
					if (caddieONAppFolder.mkdir()) {
						Log.d(TAG, "Created folder: /CaddieON/Application/");
					} else {
						Log.e(TAG, "Unable to create folder: /CaddieON/Application/");
					}
				}
				
				if(!directory.exists()) {
					if (directory.mkdir()) {
						Log.d(TAG, "Created folder: /CaddieON/Application/" + timeStamp + "/");
					} else {
						Log.e(TAG, "Unable to create folder: /CaddieON/Application/" + timeStamp + "/");
					}
				}
				
				// Picks the first free number. With 001.log and 002.log already present, the loop
				// stops at 003.log. %03d pads to three digits; numbers from 1000 up simply get
				// four.
				int number = 1;
				String formatedNumber = String.format(Locale.UK, "%03d",number);	// Number has always 3 digits adding 0 before if needed
				String filePath = mSdCardPath + mFolderPath + formatedNumber + ".log";
				File logFile = new File(filePath);
				
				while(logFile.exists()) {
					number++;
				    formatedNumber = String.format(Locale.UK, "%03d", number);
				    filePath = mSdCardPath + mFolderPath + formatedNumber + ".log";
				    logFile = new File(filePath);
				}
					
				FileWriter fileWriter = null;
				// The raw folder is named after the log number, so 003.log pairs with the
				// subfolder 003 that holds that session's stream and slice files.
				mRawFolderPath = mFolderPath + "/" + formatedNumber + "/";

				File rawDirectory = new File(mSdCardPath + mRawFolderPath);
				
				if(!rawDirectory.exists()) {
					if (rawDirectory.mkdir()) {
						Log.d(TAG, "Created folder: /CaddieON/Application/" + timeStamp + "/" + formatedNumber);
					} else {
						Log.e(TAG, "Unable to create folder: /CaddieON/Application/" + timeStamp + "/" + formatedNumber);
					}
				}
				
		        // The dump file sits beside the log, for example 003-SUPERDUMP.raw.
		        mSuperDumpFilePath = mFolderPath + formatedNumber + "-SUPERDUMP" + FORMAT_RAW;
		        
				// The loop above ensured the file did not exist, so this creates an empty file.
				logFile.createNewFile();
	
				try {
					if(logFile.exists()) {
						fileWriter = new FileWriter(logFile, true);
					}
	
					if(fileWriter != null) {
						mOutputFile = new BufferedWriter(fileWriter);
					} else {
						Log.e(TAG, "Error while creating fileWriter: ");
						stopLogging();
					}
				}
				catch(IOException e) {
					Log.e(TAG, "Error while doing something with raw log file: " + e);
				}
				
				// Returns the file name even when the writer could not be created.
				returnString = logFile.getName();
			}
			catch(Exception e) {
				// Any exception in this branch disables logging and leaves the error text as the
				// return value.
				mLoggingEnabled = false;
				Log.e(TAG, "Error while creating log file: " + e);
			}
		}
		else {
			mLoggingEnabled = false;
			Log.e(TAG, "Can't find Storage");
		}
		
		return returnString;
	}
	
	/*===Write different types of data into files===*/
	public void writeStream(final int streamId, final byte[] streamByteArray) {
		Thread dataWriterThread = new Thread(new Runnable() { 
			@Override
			public void run() {
				File dataFile = null;
				
				if(mLoggingBetaMode) {
					if (mContext != null) {
						File fileBetaLogFolder = mContext.getDir(BETA_LOG_FOLDER, Context.MODE_PRIVATE); //Creating an internal dir;
						if (fileBetaLogFolder != null) {
							// In beta mode the file is named "<streamId>.dat".
							dataFile = new File(fileBetaLogFolder, streamId + FORMAT_DAT);
						}
					}

					// A null result from getWritableEncryptionBytes skips the write entirely.
					byte[] rawByteArray = mEncryption.getWritableEncryptionBytes(streamByteArray);
					if (rawByteArray != null) {
						FileOutputStream outputStream = null;
						try {
							outputStream = new FileOutputStream(dataFile, false);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
						if (outputStream != null) {
							try {
								BufferedOutputStream outputStreamBuffer = new BufferedOutputStream(outputStream);

								if (outputStreamBuffer != null) {
									outputStreamBuffer.write(rawByteArray);
									outputStreamBuffer.flush();
									outputStreamBuffer.close();
								}

								outputStream.close();
							} catch (IOException e) {
								Log.e(TAG, "Error while doing something with raw log file: " + e);
							}
						}
					}
				}
				else {
					/*===Stream data===*/
					String filePath = mSdCardPath + mRawFolderPath + streamId + FORMAT_RAW;
					dataFile = new File(filePath);

					if (dataFile != null) {
						try {
							dataFile.createNewFile();

							OutputStream rawFileOutputStream = null;
							try {
								rawFileOutputStream = new FileOutputStream(dataFile, false);
							} catch (FileNotFoundException e) {
								Log.e(TAG, "Couldn't find outputstream file: " + e);
							}

							if (rawFileOutputStream != null) {
								try {
									// The write sits in try/finally so the stream is closed even
									// when the write throws.
									rawFileOutputStream.write(streamByteArray, 0, streamByteArray.length);
								} finally {
									rawFileOutputStream.close();
								}
							}
						} catch (IOException e) {
							Log.e(TAG, "Error while writing stream to log file: " + e);
						}
					}
				}
			}
		});
		dataWriterThread.start();
	}
	
	/**
	 * type 1 selects the HIT marker, 2 selects SWING, and any other value selects NA. For example,
	 * type 1, stream 7 and samples 120 to 480 give "7-HIT-120-480.raw", or ".dat" in beta mode.
	 * These are the names fetchSliceForStream looks for.
	 */
	public void writeSlice(final int type, final int streamId, final StreamAlgorithmItem streamAlgorithmItem) {
		Thread dataWriterThread = new Thread(new Runnable() { 
			@Override
			public void run() {
				String fileName = "";
				
				String extension = FORMAT_RAW;
				if(mLoggingBetaMode) {
					extension = FORMAT_DAT;
				}
				
				switch(type) {
					case 1:
						fileName = streamId + SLICE_HIT + streamAlgorithmItem.getFirstSampleNo() + "-" + streamAlgorithmItem.getLastSampleNo() + extension;
						break;
					case 2:
						fileName = streamId + SLICE_SWING + streamAlgorithmItem.getFirstSampleNo() + "-" + streamAlgorithmItem.getLastSampleNo() + extension;
						break;
					default:
						fileName = streamId + SLICE_NA + streamAlgorithmItem.getFirstSampleNo() + "-" + streamAlgorithmItem.getLastSampleNo() + extension;
				}
				
				File dataFile = null;
				if(mLoggingBetaMode) {
					if (mContext != null) {
						File fileBetaLogFolder = mContext.getDir(BETA_LOG_FOLDER, Context.MODE_PRIVATE); //Creating an internal dir;
						if (fileBetaLogFolder != null) {
							dataFile = new File(fileBetaLogFolder, fileName);
						}
					}
					
					byte[] rawByteArray = mEncryption.getWritableEncryptionBytes(streamAlgorithmItem.getBytes());
					if(rawByteArray != null) {
						FileOutputStream outputStream = null;
						try {
							outputStream = new FileOutputStream(dataFile, false);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}

						if (outputStream != null) {
							try {
								BufferedOutputStream outputStreamBuffer = new BufferedOutputStream(outputStream);

								if (outputStreamBuffer != null) {
									outputStreamBuffer.write(rawByteArray);
									outputStreamBuffer.flush();
									outputStreamBuffer.close();
								}

								outputStream.close();
							} catch (IOException e) {
								Log.e(TAG, "Error while doing something with raw log file: " + e);
							}
						}
					}
				}
				else {
					if(!fileName.isEmpty()) {
						/*===Stream data===*/
						String filePath = mSdCardPath + mRawFolderPath + fileName;

						dataFile = new File(filePath);
					}
	
	
					if (dataFile != null) {
						try {
							dataFile.createNewFile();
	
							OutputStream rawFileOutputStream = null;
							if (dataFile.exists()) {
								// Both branches open the file for overwrite, because createNewFile
								// has just run.
								rawFileOutputStream = new FileOutputStream(dataFile, false);
							} else {
								rawFileOutputStream = new FileOutputStream(dataFile);
							}
	
							if (rawFileOutputStream != null) {
								rawFileOutputStream.write(streamAlgorithmItem.getBytes(), 0, streamAlgorithmItem.getBytes().length);
								rawFileOutputStream.close();
							}
						} catch (IOException e) {
							Log.e(TAG, "Error while doing something with raw log file: " + e);
						}
					}
				}
			}
		});
		dataWriterThread.start();
	}
	
	/**
	 * Stores the config in the app-private file that loadCustomTarget and exportTarget read back.
	 * The "sep=;" first line tells spreadsheet programs that fields are separated by semicolons.
	 * MODE_PRIVATE replaces any earlier content.
	 */
	public void writeTargetEncrypt(final ACI algorithmConfig) {
		Thread dataWriterThread = new Thread(new Runnable() { 
			@Override
			public void run() {
				try {
					String targetString = "sep=;\n" + algorithmConfig.toDebugString(true);
					
					// Nothing is written when this returns null, and the previous stored target
					// remains.
					byte[] rawByteArray = mEncryption.getWritableEncryptionBytes(targetString);
					
					if(rawByteArray != null) {
						FileOutputStream fileOutputStream = null;
						
						if (mContext != null) {
							fileOutputStream = mContext.openFileOutput(CUSTOM_TARGET_FILE_NAME, Context.MODE_PRIVATE);
						}
						
						if(fileOutputStream != null) {
							BufferedOutputStream fileOutputStreamBuffer = new BufferedOutputStream(fileOutputStream);
							
							if(fileOutputStreamBuffer != null) {
								fileOutputStreamBuffer.write(rawByteArray);
								fileOutputStreamBuffer.flush();
								fileOutputStreamBuffer.close();
							}
							
							fileOutputStream.close();
						}
					}
				} catch(IOException e) {
					Log.e(TAG, "Error while writing target to file: " + e);
				}
			}
		});
		dataWriterThread.start();
	}
	
	/**
	 * Sets the shared flag, then copies the stored target into the session folders byte for byte.
	 * When no stored target exists, it hands the config to a background writer and returns true at
	 * once, before that write has finished. It returns false when logging is disabled or the copy
	 * streams cannot be opened.
	 */
	public boolean exportTargetToLog(ACI algorithmConfig) {
		sWaitingForTargetsAreBeingExported = true;
		
		if(mLoggingEnabled) {
			/*===Find memory file===*/
			File savedFile = null;

			if (mContext != null) {
				savedFile = mContext.getFileStreamPath(CUSTOM_TARGET_FILE_NAME);
			}
			
			if(savedFile == null || !savedFile.exists()) {
				// The writer thread clears the waiting flag when it is done
				writeTargetEncryptToLog(algorithmConfig);
				return true;
			}

			/*===Find location where to put it===*/
			File copyTarget = null;

			// In beta mode the copy has a fixed name and replaces the earlier one. Otherwise a
			// free name is chosen: after CaddieOn-Target.dat come CaddieOn-Target.2.dat, .3 and so
			// on.
			if(mLoggingBetaMode) {
				if (mContext != null) {
					File fileBetaLogFolder = mContext.getDir(BETA_LOG_FOLDER, Context.MODE_PRIVATE); //Creating an internal dir;
					if (fileBetaLogFolder != null) {
						copyTarget = new File(fileBetaLogFolder, "CaddieOn-Target" + FORMAT_DAT);
					}
				}
			}
			else {
				File caddieONFolder = new File(mSdCardPath + CADDIEON_PATH);
				File caddieONAppFolder = new File(mSdCardPath + APPLICATION_PATH);
				File caddieONRawFolder = new File(mSdCardPath + mRawFolderPath);

				/*===Create folder if they don't exist and create file===*/
				if(!caddieONFolder.exists() && !caddieONFolder.mkdir()) {
					Log.e(TAG, "Unable to create " + CADDIEON_PATH);
				}
				if(!caddieONAppFolder.exists() && !caddieONAppFolder.mkdir()) {
					Log.e(TAG, "Unable to create " + APPLICATION_PATH);
				}
				if(!caddieONRawFolder.exists() && !caddieONRawFolder.mkdir()) {
					Log.e(TAG, "Unable to create " + mRawFolderPath);
				}

				copyTarget = new File(caddieONRawFolder, "CaddieOn-Target" + FORMAT_DAT);

				int i = 1;
				while(copyTarget.exists()) {
					i++;

					copyTarget = new File(caddieONRawFolder, "CaddieOn-Target." + i + FORMAT_DAT);
				}
			}

			/*===Write to file like any other file lowest level "in Android"===*/
			FileInputStream inputStream = null;
			FileOutputStream outputStream = null;

			try {
				if (mContext != null) {
					inputStream = mContext.openFileInput(CUSTOM_TARGET_FILE_NAME);
				}
				if(copyTarget != null) {
					outputStream = new FileOutputStream(copyTarget);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			if(inputStream != null && outputStream != null) {
				boolean result = false;
				FileChannel src = inputStream.getChannel();
				FileChannel dst = outputStream.getChannel();

				try {
					// transferFrom copies from position 0 for the full source size. result becomes
					// true only when this and both channel closes succeed.
					dst.transferFrom(src, 0, src.size());
					
					src.close();
					dst.close();
					result = true;
				} catch (IOException e) {
					e.printStackTrace();
				}

				try {
					inputStream.close();
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

				// The flag is cleared on every synchronous return path, so exportLogsAsZip is not
				// left waiting.
				sWaitingForTargetsAreBeingExported = false;
				return result;
			}
		}
		sWaitingForTargetsAreBeingExported = false;
		
		return false;
	}
	
	/**
	 * Sets the flag before the thread starts, so a caller that checks right after this call
	 * already sees the export as pending.
	 */
	private void writeTargetEncryptToLog(final ACI algorithmConfig) {
		sWaitingForTargetsAreBeingExported = true;
		
		Thread dataWriterThread = new Thread(new Runnable() { 
			@Override
			public void run() {
				/*===Find location where to put it===*/
				File copyTarget = null;
				
				if(mLoggingBetaMode) {
					if (mContext != null) {
						File fileBetaLogFolder = mContext.getDir(BETA_LOG_FOLDER, Context.MODE_PRIVATE); //Creating an internal dir;
						if (fileBetaLogFolder != null) {
							copyTarget = new File(fileBetaLogFolder, "CaddieOn-Target" + FORMAT_DAT);
						}
					}
				}
				else {
					File caddieONFolder = new File(mSdCardPath + CADDIEON_PATH);
					File caddieONAppFolder = new File(mSdCardPath + APPLICATION_PATH);
					File caddieONRawFolder = new File(mSdCardPath + mRawFolderPath);

					
					/*===Create folder if they don't exist and create file===*/
					if(!caddieONFolder.exists() && !caddieONFolder.mkdir()) {
						Log.e(TAG, "Unable to create " + CADDIEON_PATH);
					}
					if(!caddieONAppFolder.exists() && !caddieONAppFolder.mkdir()) {
						Log.e(TAG, "Unable to create " + APPLICATION_PATH);
					}
					if(!caddieONRawFolder.exists() && !caddieONRawFolder.mkdir()) {
						Log.e(TAG, "Unable to create " + mRawFolderPath);
					}

					copyTarget = new File(caddieONRawFolder, "CaddieOn-Target" + FORMAT_DAT);

					int i = 1;
					while(copyTarget.exists()) {
						i++;

						copyTarget = new File(caddieONRawFolder, "CaddieOn-Target." + i + FORMAT_DAT);
					}
				}
				
				if(copyTarget != null) {
					try {
						copyTarget.createNewFile();
						
						// Writes the same content that writeTargetEncrypt stores, but into the log
						// folder instead of the private target file.
						String targetString = "sep=;\n" + algorithmConfig.toDebugString(true);
						
						byte[] rawByteArray = mEncryption.getWritableEncryptionBytes(targetString);
						
						if(rawByteArray != null) {
							FileOutputStream fileOutputStream = new FileOutputStream(copyTarget);
							
							BufferedOutputStream fileOutputStreamBuffer = new BufferedOutputStream(fileOutputStream);
							if(fileOutputStreamBuffer != null) {
								fileOutputStreamBuffer.write(rawByteArray);
								fileOutputStreamBuffer.flush();
								fileOutputStreamBuffer.close();
							}
							
							fileOutputStream.close();
						}
					} catch (IOException e) {
						Log.e(TAG, "Error while writing target to file: " + e);
					}
				}
					
				// Cleared after the write attempt whether it succeeded or an IOException was
				// caught.
				sWaitingForTargetsAreBeingExported = false;
			}
		});
		dataWriterThread.start();
	}
	
	/*
	 * ===Copies the custom target -file from internal memory to the sd-card
	 * 
	 * @return 
	 * - True if export was successfully done
	 */
	public boolean exportTarget() {
		/*===Check folder and make sure they are in place===*/
		File caddieONFolder = new File(mSdCardPath + "/CaddieON/");
		File caddieONAppFolder = new File(mSdCardPath + "/CaddieON/Application/");
		
		if(!caddieONFolder.exists() && !caddieONFolder.mkdir()) {
			Log.e(TAG, "Unable to create /CaddieON/");
		}
		if(!caddieONAppFolder.exists() && !caddieONAppFolder.mkdir()) {
			Log.e(TAG, "Unable to create /CaddieON/Application/");
		}
			
		int i = 0;
		
		/*===Get date and time===*/
		CharSequence currentDate = DateFormat.format("dd.MM.yyyy", new Date().getTime());

		/*===Create file for stream===*/
		File copyTarget = new File(caddieONAppFolder, "CaddieOn-Target-" + currentDate + "." + i + FORMAT_DAT);
		
		/*===Check file existency and create file===*/
		while(copyTarget.exists()) {
			i++;

			copyTarget = new File(caddieONAppFolder, "CaddieOn-Target-" + currentDate + "." + i + FORMAT_DAT);
		}
        
		FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        
        try {
        	if (mContext != null) {
				inputStream = mContext.openFileInput(CUSTOM_TARGET_FILE_NAME);
			}
			outputStream = new FileOutputStream(copyTarget);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
        
        // Both streams must have opened. Without a context, or without a stored target, the method
        // returns false.
        if(inputStream != null && outputStream != null) {
        	FileChannel src = inputStream.getChannel();
            FileChannel dst = outputStream.getChannel();
            
            try {
				dst.transferFrom(src, 0, src.size());
				src.close();
	            dst.close();

	            inputStream.close();
	            outputStream.close();
	            
	            
				return true;
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
        
        return false;
	}
	
	/*
	 * Reads the custom target file from internal memory and decrypts it
	 * 
	 * @return 
	 * - Decrypted content of the file or null if the file was not found or was empty
	 */
	public byte[] loadCustomTarget() {
		try {
			FileInputStream customTargetFileInput = null;
			
			if (mContext != null) {
				customTargetFileInput = mContext.openFileInput(CUSTOM_TARGET_FILE_NAME);
			}
			
			if(customTargetFileInput != null) {
				BufferedReader rd = new BufferedReader(new InputStreamReader(customTargetFileInput));
				
				StringBuilder customTargetStringBuilder = new StringBuilder();
				String line = "";
				try {
					while ((line = rd.readLine()) != null) {
						customTargetStringBuilder.append(line).append("\n");
					}

					rd.close();
					
					String customTargetCipherString = customTargetStringBuilder.toString();
					if(!customTargetCipherString.isEmpty()) {
						return mEncryption.decryptEncryptedData(customTargetCipherString);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		catch(FileNotFoundException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Appends to the session's dump file. createNewFile runs first, so the file exists on the
	 * normal path and every chunk, the first one included, is preceded by three newlines.
	 */
	public void writeSuperDump(final byte[] superDumpByteArray) {
		Thread dataWriterThread = new Thread(new Runnable() { 
			@Override
			public void run() {
				try {
					/*===Stream data===*/
					File dataFile = new File(mSdCardPath + mSuperDumpFilePath);
					dataFile.createNewFile();

					OutputStream rawFileOutputStream = null;
					boolean newLinesAdded = false;
					if(dataFile.exists()) {
						rawFileOutputStream = new FileOutputStream(dataFile, true);

						newLinesAdded = true;
					} else { 
						rawFileOutputStream = new FileOutputStream(dataFile);
					}

					try {
					if (rawFileOutputStream != null) {
						if(newLinesAdded) {
							/*===Little add on at end, so following packages start again via "new row"===*/
							String test = "\n\n\n";
							rawFileOutputStream.write(test.getBytes(), 0, test.getBytes().length);
						}
						
						rawFileOutputStream.write(superDumpByteArray, 0, superDumpByteArray.length);
					}
					
					} finally {
						rawFileOutputStream.close();
					}
				}
				catch(IOException e) {
					Log.e(TAG, "Error while doing something with log file: " + e);
				}
			}
		});
		dataWriterThread.start();
	}
	
	/*===Get current timestamp and format it just the way defined===*/
	@SuppressLint("SimpleDateFormat")
	public String getTimeStamp() {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat(DEFAULT_TIMESTAMP_DATE, Locale.UK);
		String timeStamp = sdf.format(date.getTime());
		return timeStamp;
	}
	
	/*===Add log to queue===*/
	public void addLog(LogItem logItem) {
		mLogQueue.add(logItem);
	}
	
	/*===Check and write logs from queue every 100ms if exist; until told to stop writing===*/
	private void logMessageWriterThread() {
		mLogWriterThreadRunning = true;
		mLogWriterThreadDone = false;
		// Captured so that this thread keeps writing to and closing its own session's file even if
		// a later start replaces the field.
		final BufferedWriter outputFile = mOutputFile;
		Thread logMessageWriterThread = new Thread(new Runnable() { 
			@Override
			public void run() {
				// The loop continues while this thread is still the registered writer and either
				// logging is on or entries remain. A stop request therefore still flushes
				// everything that was queued before it.
				while(mLogWriterThread == Thread.currentThread() && (mLogWriterThreadRunning || !mLogQueue.isEmpty())) {
					try {
						/*===If can't get any logItems wait 0,1 seconds===*/
						LogItem tempLogItem = mLogQueue.poll();
						if(tempLogItem != null) {
							// Each entry becomes "<timestamp> - <message>" with a CRLF line
							// ending.
							String logItemString = tempLogItem.getTimeStamp() + " - " + tempLogItem.getMessage() + "\r\n";

							if(outputFile != null) {
								outputFile.write(logItemString);
							} else {
								Log.e(TAG, "Error while writing to logfile. Outputfile is null");
							}
						} else {
							try {
								// When the queue is empty the thread polls every 100 ms instead of
								// blocking.
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					catch (IOException e) {
						Log.e(TAG, "Error while doing something with log file: " + e);
					}
				}
				
				try {
					/*===Add end text and close connection===*/
					if(outputFile != null) {
						Date date = new Date();
						SimpleDateFormat sdf = new SimpleDateFormat(DEFAULT_TIMESTAMP_DATE, Locale.UK);
						String timeStamp = sdf.format(date.getTime());
						// The closing line gets its own timestamp and is written directly,
						// bypassing the queue.
						outputFile.write(timeStamp + " - Log file closed\r\n");
					}
					
				} catch (IOException e) {
					Log.e(TAG, "Error while doing something with log file: " + e);
				}
				
				try {
					if(outputFile != null) {
						outputFile.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				// Only the registered writer reports done, so a replaced writer that finishes late
				// does not signal completion of the newer session.
				if(mLogWriterThread == Thread.currentThread()) {
					mLogWriterThreadDone = true;
				}
			}
		});
		// Assigned before start so that the loop condition holds on the thread's first check.
		mLogWriterThread = logMessageWriterThread;
		logMessageWriterThread.start();
	}
	
	public boolean isLogWriterThreadDone() {
		return mLogWriterThreadDone;
	}
	
	public void startLogTimestampTestThread() {
		logTimestampTestWriterThread();
	}
	
	public boolean isLogTimestampCheckRunning() {
		return mLogWriterTimestampTestThreadRunning;
	}
	
	public void stopLogTimestampCheck() {
		mLogWriterTimestampTestThreadRunning = false;
	}

	/**
	 * Queues a marker entry every 30 s through the normal queue. A stop request takes effect only
	 * after the current sleep ends, up to 30 s later.
	 */
	private void logTimestampTestWriterThread() {
		mLogWriterTimestampTestThreadRunning = true;
		Thread logMessageWriterThread = new Thread(new Runnable() { 
			@Override
			public void run() {
				while(mLogWriterTimestampTestThreadRunning) {
					int testTime = 30000;
					
					String timeStamp = getTimeStamp();
					String testLogString = "TIMESTAMP CHECK; " + timeStamp + "; Wait " + testTime + "ms";
					addLog(new LogItem(timeStamp, testLogString));

					try {
						Thread.sleep(testTime);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
		logMessageWriterThread.start();
	}

	// Deletes the content of the folder, not the folder itself
	private boolean deleteAllFilesOnFolder(File folder) {
		boolean noProblems = true;
		if(folder != null && folder.isDirectory()) {

			File[] entries = folder.listFiles();
			for(File currentFile : entries) {
				if(!deleteFileOrFolder(currentFile)) {
					noProblems = false;
				}
			}
		}
		return noProblems;
	}

	/**
	 * A directory's children are deleted recursively, but the directory itself is not, so nested
	 * folders remain behind empty.
	 */
	private boolean deleteFileOrFolder(File fileOrFolder) {
		boolean successfullyDeleted = true;
		if(fileOrFolder != null) {
			if(fileOrFolder.isDirectory()) {
				File[] entries = fileOrFolder.listFiles();

				for(File childFile : entries) {
					boolean currentStatus = deleteFileOrFolder(childFile);
					if(!currentStatus) {
						successfullyDeleted = false;
					}
				}
			} else {
				successfullyDeleted = fileOrFolder.delete();
			}
		}

		return successfullyDeleted;
	}

	// Ignores .zip files
	public String[] getFolderFileList(File folder) {
		ArrayList<String> fileList = new ArrayList<>();

		if(folder != null && folder.isDirectory()) {
			// Add files and folders
			File[] entries = folder.listFiles();

			for(File childFile : entries) {
				if(childFile.isFile()) {
					if(!childFile.getName().contains(".zip")) {
						// The size in KiB uses integer division and is only logged; 3000 bytes
						// shows as 2.
						int fileSize = Integer.parseInt(String.valueOf(childFile.length() / 1024));
						Log.d(TAG, "Adding file: " + childFile.getName() + " size: " + fileSize);
						fileList.add(childFile.getName());
					}
				}
				else {
					String[] files = getFolderFileList(childFile);

					for(String tempFileName : files) {
						fileList.add(tempFileName);
					}
				}
			}

			String[] returnArray = new String[fileList.size()];
			returnArray = fileList.toArray(returnArray);

			return returnArray;
		}

		return null;
	}

	/**
	 * Runs in three steps. First it rewrites BETA_LOG_FILE as BetaLogFile.dat through mEncryption
	 * and deletes the plain file. Next it waits for any pending target export. Finally it zips
	 * every listed file of the private folder into a dated file under BETA_LOG_PATH on external
	 * storage.
	 */
	private void exportLogsAsZip() {
		Log.d(TAG, "Encrypting log file");
		File encryptedBetaLogFile = null;
		File betaLogFile = null;

		if(mContext != null) {
			File fileBetaLogFolder = mContext.getDir(BETA_LOG_FOLDER, Context.MODE_PRIVATE); //Creating an internal dir;
			if(fileBetaLogFolder != null) {
				encryptedBetaLogFile = new File(fileBetaLogFolder, "BetaLogFile" + FORMAT_DAT);
				betaLogFile = new File(fileBetaLogFolder, BETA_LOG_FILE);
			}
		}

		if(encryptedBetaLogFile != null && betaLogFile != null) {
			if(betaLogFile.exists()) {
				FileInputStream savedFileInput = null;

				try {
					savedFileInput = new FileInputStream(betaLogFile);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

				if (savedFileInput != null) {
					BufferedReader rd = new BufferedReader(new InputStreamReader(savedFileInput));

					StringBuilder customTargetStringBuilder = new StringBuilder();
					String line = "";
					try {
						while ((line = rd.readLine()) != null) {
							customTargetStringBuilder.append(line).append("\n");
						}

						rd.close();

						String textString = customTargetStringBuilder.toString();
						if (!textString.isEmpty()) {
							byte[] rawByteArray = mEncryption.getWritableEncryptionBytes(textString);
							if (rawByteArray != null) {
								FileOutputStream fileOutputStream = new FileOutputStream(encryptedBetaLogFile);

								BufferedOutputStream fileOutputStreamBuffer = new BufferedOutputStream(fileOutputStream);
								if (fileOutputStreamBuffer != null) {
									fileOutputStreamBuffer.write(rawByteArray);
									fileOutputStreamBuffer.flush();
									fileOutputStreamBuffer.close();

									Log.d(TAG, "Writing target to file finished.");
								}

								fileOutputStream.close();
							}

							// The plain log is deleted once it has been read, even when
							// getWritableEncryptionBytes returned null.
							boolean success = betaLogFile.delete();
							if (success) {
								Log.d(TAG, "Removed old .log file successfully");
							} else {
								Log.d(TAG, "Error while removing old .log file");
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		Log.d(TAG, "Trying to zip logs and export them");

		// Wait until targets have been exported
		Log.d(TAG, "Checking if targets are being exported");
		if(sWaitingForTargetsAreBeingExported) {
			Log.d(TAG, "Targets are being exported. Waiting them to finish");
		}
		// Polls every 100 ms. The flag is static, so this also waits for exports started by other
		// instances.
		while(sWaitingForTargetsAreBeingExported) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		final int BUFFER = 2048;

		FileOutputStream rawFileOutputStream = null;
		File fileBetaLogFolder = null;
		String[] filesArray = null;

		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
		String timeStamp = sdf.format(date.getTime());

		if (mContext != null) {
			fileBetaLogFolder = mContext.getDir(BETA_LOG_FOLDER, Context.MODE_PRIVATE); //Creating an internal dir;
			if (fileBetaLogFolder != null) {
				// The list is taken after the conversion above, so it holds the .dat version of
				// the log when the delete succeeded.
				filesArray = getFolderFileList(fileBetaLogFolder);

				/*===Stream data===*/
				String fileNameOnSdCard = "CaddieON-Logs-" + timeStamp + FORMAT_DAT;

				File caddieONAppFolder = new File(mSdCardPath + BETA_LOG_PATH);

				/*===Create folder if they don't exist and create file===*/
				if (!caddieONAppFolder.exists()) {
					// mkdirs creates the whole missing chain of folders at once.
					if(caddieONAppFolder.mkdirs()) {
						Log.d(TAG, "Created folder " + BETA_LOG_PATH);
					} else {
						Log.e(TAG, "Unable to create " + BETA_LOG_PATH);
					}
				}

				int i = 0;

				/*===Create file for stream===*/
				File rawFile = new File(caddieONAppFolder, fileNameOnSdCard);

				/*===Check file existency and create file===*/
				while (rawFile.exists()) {
					i++;
					fileNameOnSdCard = "CaddieON-Logs-" + timeStamp + "." + i + FORMAT_DAT;
					rawFile = new File(caddieONAppFolder, fileNameOnSdCard);
				}

				try {
					rawFileOutputStream = new FileOutputStream(rawFile, false);
				} catch (FileNotFoundException e) {
					Log.e(TAG, "Couldn't find outputstream file: " + e);
				}
			}
		}

		if(rawFileOutputStream != null) {
			try
			{
				BufferedInputStream originInputStream = null;
				ZipOutputStream zipOutputStream = new ZipOutputStream(new BufferedOutputStream(rawFileOutputStream));
				byte data[] = new byte[BUFFER];

				if(zipOutputStream != null && filesArray != null) {
					for(int i = 0; i < filesArray.length; i++) {
						FileInputStream fileInputStream = null;

						if(fileBetaLogFolder != null) {
							File tempFileToBeAdded = new File(fileBetaLogFolder, filesArray[i]);

							fileInputStream = new FileInputStream(tempFileToBeAdded);
						}

						if(fileInputStream != null) {
							originInputStream = new BufferedInputStream(fileInputStream, BUFFER);
							// Entry names keep only the text after the last "/". Names from
							// getFolderFileList contain no "/", so they are kept whole.
							ZipEntry entry = new ZipEntry(filesArray[i].substring(filesArray[i].lastIndexOf("/") + 1));

							zipOutputStream.putNextEntry(entry);

							int count;

							while((count = originInputStream.read(data, 0, BUFFER)) != -1)
							{
								zipOutputStream.write(data, 0, count);
							}

							originInputStream.close();
						}
					}

					// Closing the zip stream writes the archive's central directory and also
					// closes the underlying file stream.
					zipOutputStream.close();

					Log.d(TAG, "Log file extracted to SD card");
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		} else {
			Log.e(TAG, "Unable to write .zip");
		}
	}

	/**
	 * Returns true when the folder is missing or every file in it was deleted. Returns false
	 * without a context or when any delete fails.
	 */
	public boolean removeOldBetaLogs() {
		boolean noProblems = false;

		Log.d(TAG, "Removing tempLog files");

		File fileBetaLogFolder = null;

		if (mContext != null) {
			fileBetaLogFolder = mContext.getDir(BETA_LOG_FOLDER, Context.MODE_PRIVATE); //Creating an internal dir;
		}

		if (fileBetaLogFolder != null) {
			if(fileBetaLogFolder.exists()) {
				if(deleteAllFilesOnFolder(fileBetaLogFolder)) {
					noProblems = true;
					Log.d(TAG, "Removed old beta log files successfully");
				}
				else {
					Log.d(TAG, "Error while removing old beta log files");
				}
			}
			else {
				noProblems = true;
				Log.d(TAG, "No beta log folder exists");
			}
		}

		return noProblems;
	}

	// 0 = Beta log folder not available
	// 1 = No files found
	// 2 = Files found
	public int exportOldBetaLogs() {

		boolean wasLoggingAlreadyEnabled = false;
		boolean wasLoggingBetaAlreadyEnabled = false;
		if(mLoggingEnabled) {
			wasLoggingAlreadyEnabled = true;
		}

		if(mLoggingBetaMode) {
			wasLoggingBetaAlreadyEnabled = true;
		}

		File fileBetaLogFolder = null;
		if (mContext != null) {
			fileBetaLogFolder = mContext.getDir(BETA_LOG_FOLDER, Context.MODE_PRIVATE); //Creating an internal dir;
		}

		int returnValue = 0;

		if(fileBetaLogFolder != null) {
			String[] tempArray = getFolderFileList(fileBetaLogFolder);

			if(tempArray != null && tempArray.length > 0) {
				mLoggingEnabled = true;
				mLoggingBetaMode = true;

				// A default ACI is passed. It is written only when no stored target exists;
				// otherwise the stored file is copied. exportLogsAsZip then waits on the shared
				// flag, so the target ends up in the zip either way.
				exportTargetToLog(new ACI());
				exportLogsAsZip();

				returnValue = 2;
			}
			else {
				returnValue = 1;
			}
		}

		if(!wasLoggingAlreadyEnabled) {
			mLoggingEnabled = false;
		}

		if(!wasLoggingBetaAlreadyEnabled) {
			mLoggingBetaMode = false;
		}

		return returnValue;
	}

	/**
	 * Prefers TARGET_FILE_NAME in the given folder and falls back to CUSTOM_TARGET_FILE_NAME. The
	 * bytes are returned unchanged, with no decoding step.
	 */
	public byte[] loadCustomTargetFromFolder(String folderPath) {
		File savedFile = null;

		File caddieONAppFolder = new File(mSdCardPath + folderPath);
		savedFile = new File(caddieONAppFolder, TARGET_FILE_NAME);

		if(savedFile == null || !savedFile.exists()) {
			savedFile = new File(caddieONAppFolder, CUSTOM_TARGET_FILE_NAME);
		}

		return loadFileAsByteArray(savedFile);
	}

	/**
	 * The buffer is sized from the file length, and readFully fills it completely. It returns null
	 * for a missing file, a directory or a read error.
	 */
	public byte[] loadFileAsByteArray(File fileToBeReadIn) {
		if(fileToBeReadIn != null && fileToBeReadIn.exists() && fileToBeReadIn.isFile()) {
			try {
				DataInputStream stream = new DataInputStream(new FileInputStream(fileToBeReadIn));

				if(stream != null) {
					byte[] tempByteArray = new byte[(int) fileToBeReadIn.length()];
					try {
						stream.readFully(tempByteArray);
						stream.close();

						return tempByteArray;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * Writes one line per string to the first free "fpFilter-result-NNN.csv", for example 001 then
	 * 002, and returns that name. The folder is not created here, so a missing folder makes
	 * createNewFile throw, and the method returns null.
	 */
	public String writeRunFpFilterFromFileLogs(List<String> fpString) {
		int number = 1;
		String formatedNumber = String.format(Locale.UK, "%03d", number);	// Number has always 3 digits adding 0 before if needed
		String filePath = mSdCardPath + CUSTOM_FP_FOLDER_PATH + CUSTOM_FP_OUTPUT_FILE_NAME + formatedNumber + FORMAT_CSV;
		File logFile = new File(filePath);

		while(logFile.exists()) {
			number++;
			formatedNumber = String.format(Locale.UK, "%03d",number);
			filePath = mSdCardPath + CUSTOM_FP_FOLDER_PATH + CUSTOM_FP_OUTPUT_FILE_NAME + formatedNumber + FORMAT_CSV;
			logFile = new File(filePath);
		}

		try {
			logFile.createNewFile();
			BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(logFile));

			for(String tempLineString : fpString) {
				bufferedWriter.write(tempLineString + "\n");
			}

			bufferedWriter.close();

			return logFile.getName();
		} catch(IOException e) {
			Log.e(TAG, "writeRunFpFilterFromFileLogs - Error while doing something: " + e);
		}

		return null;
	}

	/**
	 * Log lines come back with "\n" appended by loadLogFile, which is why the separator comparison
	 * includes it. A separator line opens a block and the next separator line closes and parses
	 * it. Lines outside blocks are ignored, and a block that is never closed is dropped.
	 */
	public ArrayList<OfflineAlgorithmItem> parseLogFile(File logFile, File algorithmFolder) {
		ArrayList<String> logFileStringArray = loadLogFile(logFile);

		ArrayList<OfflineAlgorithmItem> tempOfflineAlgorithmItemArray = new ArrayList<OfflineAlgorithmItem>();

		if(logFileStringArray != null && !logFileStringArray.isEmpty()) {
			boolean streamItemRowDetected = false;

			ArrayList<String> tempStreamItemStringArray = new ArrayList<String>();
			for(String tempString : logFileStringArray) {
				if(tempString.equalsIgnoreCase("----------------------\n")) {
					if(streamItemRowDetected) {
						streamItemRowDetected = false;

						OfflineAlgorithmItem tempOfflineAlgorithmItem = parseStreamItemFromStringArray(tempStreamItemStringArray);

						if(tempOfflineAlgorithmItem != null) {
							tempOfflineAlgorithmItemArray.add(tempOfflineAlgorithmItem);
						}

						tempStreamItemStringArray = new ArrayList<String>();
					}
					else {
						streamItemRowDetected = true;
					}
				}
				else {
					if(streamItemRowDetected) {
						tempStreamItemStringArray.add(tempString);
					}
				}
			}

			// Items are returned even when the folder is invalid; they simply have no slice bytes
			// attached.
			if(algorithmFolder != null && algorithmFolder.isDirectory()) {
				for(OfflineAlgorithmItem tempItem : tempOfflineAlgorithmItemArray) {
					fetchSliceForStream(tempItem, algorithmFolder);
				}
			}
			else {
				Log.e(TAG, "parseLogFile - Algorithm folder was null or not a directory");
			}
		}

		return tempOfflineAlgorithmItemArray;
	}

	/**
	 * Builds names the same way writeSlice does, for example "7-HIT-120-480", and tries .raw
	 * before .dat. If neither file exists, the item is left unchanged.
	 */
	private void fetchSliceForStream(OfflineAlgorithmItem offlineAlgorithmItem, File algorithmFolder) {
		if(offlineAlgorithmItem != null && algorithmFolder != null && algorithmFolder.isDirectory()) {

			String hitSliceFileNameString = offlineAlgorithmItem.getStreamId() + "-HIT-" + offlineAlgorithmItem.getHitSliceFirstSample() + "-" + offlineAlgorithmItem.getHitSliceLastSample();
			File hitSliceFile = new File(algorithmFolder, hitSliceFileNameString + FORMAT_RAW);

			// Fall back to the .dat format
			if(hitSliceFile == null || !hitSliceFile.exists()) {
				hitSliceFile = new File(algorithmFolder, hitSliceFileNameString + FORMAT_DAT);
			}

			if(hitSliceFile != null && hitSliceFile.exists()) {
				byte[] hitSliceByteArray = loadFileAsByteArray(hitSliceFile);
				if(hitSliceByteArray != null) {
					offlineAlgorithmItem.setHitSliceByteArray(hitSliceByteArray);
				}
				else {
					Log.e(TAG, "fetchSliceForStream - Error while loading hit slice file");
				}
			}

			String swingSliceFileNameString = offlineAlgorithmItem.getStreamId() + "-SWING-" + offlineAlgorithmItem.getSwingSliceFirstSample() + "-" + offlineAlgorithmItem.getSwingSliceLastSample();
			File swingSliceFile = new File(algorithmFolder, swingSliceFileNameString + FORMAT_RAW);

			// Fall back to the .dat format
			if(swingSliceFile == null || !swingSliceFile.exists()) {
				swingSliceFile = new File(algorithmFolder, swingSliceFileNameString + FORMAT_DAT);
			}

			if(swingSliceFile != null && swingSliceFile.exists()) {
				byte[] swingSliceByteArray = loadFileAsByteArray(swingSliceFile);

				if(swingSliceByteArray != null) {
					offlineAlgorithmItem.setSwingSliceByteArray(swingSliceByteArray);
				}
				else {
					Log.e(TAG, "fetchSliceForStream - Error while loading swing slice file");
				}
			}

		}
	}

	/**
	 * Each line is split on ":" and the key is matched case-insensitively. Only the second part is
	 * taken as the value, so text after a further ":" is lost. A known key whose value fails to
	 * parse rejects the whole block with null. Unknown keys are skipped. Only the first StreamId
	 * line is used, and the item is returned only when its stream id is not the no-value marker.
	 */
	private OfflineAlgorithmItem parseStreamItemFromStringArray(ArrayList<String> streamItemStringArray) {
		if(streamItemStringArray != null && !streamItemStringArray.isEmpty()) {

			boolean isFirstStreamIdRow = true;
			OfflineAlgorithmItem offlineAlgorithmItem = new OfflineAlgorithmItem();
			for(String tempString : streamItemStringArray) {
				String[] tempSubStringsArray = tempString.split(":");

				if(tempSubStringsArray != null && tempSubStringsArray.length > 0 && tempSubStringsArray[0] != null && tempSubStringsArray.length > 1 && tempSubStringsArray[1] != null) {

					String valueSubString = tempSubStringsArray[1];

					// Once a stream id has been taken, later StreamId lines match none of the keys
					// below and are ignored.
					if(isFirstStreamIdRow && checkIfStringEqualsAndValueNotNull("StreamId", tempSubStringsArray)) {
						int streamId = parseIntFromString(valueSubString, TYPE_PARSE_NORMAL);

						if(checkIfValuePasses(streamId)) {
							offlineAlgorithmItem.setStreamId(streamId);

							isFirstStreamIdRow = false;
						}
						else {
							return null;
						}
					}
					else if(checkIfStringEqualsAndValueNotNull("Triggered Sample", tempSubStringsArray)) {
						int triggeredSample = parseIntFromString(valueSubString, TYPE_PARSE_NORMAL);

						if(checkIfValuePasses(triggeredSample)) {
							offlineAlgorithmItem.setTriggeredSample(triggeredSample);
						}
						else {
							return null;
						}
					}
					else if(checkIfStringEqualsAndValueNotNull("ParameterType", tempSubStringsArray)) {
						int parameterType = parseIntFromString(valueSubString, TYPE_PARSE_PARAMETER_TYPE);

						if(checkIfValuePasses(parameterType)) {
							offlineAlgorithmItem.setParameterType(parameterType);
						}
						else {
							return null;
						}
					}
					else if(checkIfStringEqualsAndValueNotNull("IsPutter", tempSubStringsArray)) {
						int isPutter = parseIntFromString(valueSubString, TYPE_PARSE_PARAMETER_TYPE);

						if(checkIfValuePasses(isPutter)) {
							offlineAlgorithmItem.setIsPutterInt(isPutter);

						}
						else {
							return null;
						}
					}
					else if(checkIfStringEqualsAndValueNotNull("Hit Slice", tempSubStringsArray)) {
						// A line such as "Hit Slice: 120 - 480" is parsed twice, giving a first
						// sample of 120 and a last sample of 480.
						int hitSliceFirst = parseIntFromString(valueSubString, TYPE_PARSE_SLICE_FIRST);
						if(checkIfValuePasses(hitSliceFirst)) {
							offlineAlgorithmItem.setHitSliceFirstSample(hitSliceFirst);

							int hitSliceLast = parseIntFromString(valueSubString, TYPE_PARSE_SLICE_LAST);
							if(checkIfValuePasses(hitSliceLast)) {
								offlineAlgorithmItem.setHitSliceLastSample(hitSliceLast);
							}
							else {
								return null;
							}
						}
						else {
							return null;
						}
					}
					else if(checkIfStringEqualsAndValueNotNull("Hit Recognized", tempSubStringsArray)) {
						int hitRecognisedSample = parseIntFromString(valueSubString, TYPE_PARSE_NORMAL);

						if(checkIfValuePasses(hitRecognisedSample)) {
							offlineAlgorithmItem.setHitRecognizedSample(hitRecognisedSample);
						}
						else {
							return null;
						}
					}
					else if(checkIfStringEqualsAndValueNotNull("HitMaxDev", tempSubStringsArray)) {
						int hitMaxDev = parseIntFromString(valueSubString, TYPE_PARSE_NORMAL);

						if(checkIfValuePasses(hitMaxDev)) {
							offlineAlgorithmItem.setHitMaxDev(hitMaxDev);
						}
						else {
							return null;
						}
					}
					else if(checkIfStringEqualsAndValueNotNull("Swing Threshold", tempSubStringsArray)) {
						float swingThreshold = parseFloatFromString(valueSubString);

						if(checkIfValuePasses(swingThreshold)) {
							offlineAlgorithmItem.setSwingThreshold(swingThreshold);
						}
						else {
							return null;
						}
					}
					else if(checkIfStringEqualsAndValueNotNull("Swing Slice", tempSubStringsArray)) {
						int swingSliceFirst = parseIntFromString(valueSubString, TYPE_PARSE_SLICE_FIRST);
						if(checkIfValuePasses(swingSliceFirst)) {
							offlineAlgorithmItem.setSwingSliceFirstSample(swingSliceFirst);

							int swingSliceLast = parseIntFromString(valueSubString, TYPE_PARSE_SLICE_LAST);
							if(checkIfValuePasses(swingSliceLast)) {
								offlineAlgorithmItem.setSwingSliceLastSample(swingSliceLast);
							}
							else {
								return null;
							}
						}
						else {
							return null;
						}
					}
					else if(checkIfStringEqualsAndValueNotNull("Swing Recognized", tempSubStringsArray)) {
						int swingRecognizedSample = parseIntFromString(valueSubString, TYPE_PARSE_NORMAL);

						if(checkIfValuePasses(swingRecognizedSample)) {
							offlineAlgorithmItem.setSwingRecognizedSample(swingRecognizedSample);
						}
						else {
							return null;
						}
					}
					else if(checkIfStringEqualsAndValueNotNull("SwingMaxDev", tempSubStringsArray)) {
						int swingMaxDev = parseIntFromString(valueSubString, TYPE_PARSE_NORMAL);

						if(checkIfValuePasses(swingMaxDev)) {
							offlineAlgorithmItem.setSwingMaxDev(swingMaxDev);
						}
						else {
							return null;
						}
					}
					else if(checkIfStringEqualsAndValueNotNull("HoleNo", tempSubStringsArray)) {
						int holeNo = parseIntFromString(valueSubString, TYPE_PARSE_NORMAL);

						if(checkIfValuePasses(holeNo)) {
							offlineAlgorithmItem.setHoleNo(holeNo);
						}
						else {
							return null;
						}
					}
					else if(checkIfStringEqualsAndValueNotNull("Lat", tempSubStringsArray)) {
						double lat = parseDoubleFromString(valueSubString);

						if(checkIfValuePasses(lat)) {
							offlineAlgorithmItem.setLat(lat);
						}
						else {
							return null;
						}
					}
					else if(checkIfStringEqualsAndValueNotNull("Lon", tempSubStringsArray)) {
						double lon = parseDoubleFromString(valueSubString);

						if(checkIfValuePasses(lon)) {
							offlineAlgorithmItem.setLon(lon);
						}
						else {
							return null;
						}
					}
					else if(checkIfStringEqualsAndValueNotNull("Accuracy", tempSubStringsArray)) {
						float accuracy = parseFloatFromString(valueSubString);

						if(checkIfValuePasses(accuracy)) {
							offlineAlgorithmItem.setAccuracy(accuracy);
						}
						else {
							return null;
						}
					}
					else if(checkIfStringEqualsAndValueNotNull("LocationType", tempSubStringsArray)) {
						int locationType = parseIntFromString(valueSubString, TYPE_PARSE_LOCATION_TYPE);

						if(checkIfValuePasses(locationType)) {
							offlineAlgorithmItem.setLocationType(locationType);
						}
						else {
							return null;
						}
					}
					else if(checkIfStringEqualsAndValueNotNull("Comparison", tempSubStringsArray)) {
						int comparision = parseIntFromString(valueSubString, TYPE_PARSE_COMPARISION);

						if(checkIfValuePasses(comparision)) {
							offlineAlgorithmItem.setComparision(comparision);
						}
						else {
							return null;
						}
					}
				}
			}

			if(offlineAlgorithmItem.getStreamId() != -999999999) {
				return offlineAlgorithmItem;
			}
			else {
				return null;
			}
		}
		else {
			return null;
		}
	}

	/**
	 * -999999999 is the int marker that parseIntFromString returns on failure. A real value equal
	 * to it is rejected too.
	 */
	private boolean checkIfValuePasses(int tempInt) {
		if(tempInt != -999999999) {
			return true;
		}

		return false;
	}

	/**
	 * Compares against the float marker that parseFloatFromString uses.
	 */
	private boolean checkIfValuePasses(float tempFloat) {
		if(tempFloat != -1.0E9f) {
			return true;
		}

		return false;
	}

	/**
	 * Compares against the double marker that parseDoubleFromString uses.
	 */
	private boolean checkIfValuePasses(double tempDouble) {
		if(tempDouble != -9.99999999E8) {
			return true;
		}

		return false;
	}

	/**
	 * Expects a non-empty array; the caller has already checked this.
	 */
	private boolean checkIfStringEqualsAndValueNotNull(String keyString, String[] subStringArray) {
		if(subStringArray[0].equalsIgnoreCase(keyString) && subStringArray.length > 1 && subStringArray[1] != null) {
			return true;
		}

		return false;
	}

	/**
	 * Newlines are removed first. NORMAL trims the whole value. The PARAMETER_TYPE and SLICE modes
	 * split on " - ": "120 - 480" gives 120 in SLICE_FIRST mode and 480 in SLICE_LAST mode. The
	 * LOCATION_TYPE and COMPARISION modes first turn "=" into "-", so "1 = text" yields 1. An
	 * empty or non-numeric part returns the marker.
	 */
	private int parseIntFromString(String text, int typeOfParse) {
		String tempString = "";
		String textWithoutEnters = text.replaceAll("\n", "");
		switch(typeOfParse) {
			case TYPE_PARSE_NORMAL:
				tempString = textWithoutEnters.trim();
				break;
			case TYPE_PARSE_PARAMETER_TYPE:
				String[] subStringArrayForParameterType = textWithoutEnters.split(" - ");
				if(subStringArrayForParameterType != null && subStringArrayForParameterType.length > 0) {
					tempString = subStringArrayForParameterType[0].trim();
				}
				break;
			case TYPE_PARSE_SLICE_FIRST:
				String[] subStringArrayForSliceFirst = textWithoutEnters.split(" - ");
				if(subStringArrayForSliceFirst != null && subStringArrayForSliceFirst.length > 0) {
					tempString = subStringArrayForSliceFirst[0].trim();
				}
				break;
			case TYPE_PARSE_SLICE_LAST:
				String[] subStringArrayForSliceLast = textWithoutEnters.split(" - ");
				// With fewer than two parts, tempString stays empty, and the parse below returns
				// the marker.
				if(subStringArrayForSliceLast != null && subStringArrayForSliceLast.length > 1) {
					tempString = subStringArrayForSliceLast[1].trim();
				}
				break;
			case TYPE_PARSE_LOCATION_TYPE:
				textWithoutEnters = textWithoutEnters.replaceAll("=", "-");
				String[] subStringArrayForLocationType = textWithoutEnters.split(" - ");
				if(subStringArrayForLocationType != null && subStringArrayForLocationType.length > 0) {
					tempString = subStringArrayForLocationType[0].trim();
				}
				break;
			case TYPE_PARSE_COMPARISION:
				textWithoutEnters = textWithoutEnters.replaceAll("=", "-");
				String[] subStringArrayForComparison = textWithoutEnters.split(" - ");
				if(subStringArrayForComparison != null && subStringArrayForComparison.length > 0) {
					tempString = subStringArrayForComparison[0].trim();
				}
				break;
			default:
				// Shouldn't happen
				break;
		}

		int number = -999999999;
		try {
			number = Integer.parseInt(tempString);
		} catch (NumberFormatException e) {
			// Keep the no-value marker
		}

		return number;
	}

	/**
	 * Any value that does not parse as a float becomes the -1.0E9f marker.
	 */
	private float parseFloatFromString(String text) {
		String tempString = text.replaceAll("\n", "").trim();

		float number = -1.0E9f;
		try {
			number = Float.parseFloat(tempString);
		} catch (NumberFormatException e) {
			// Keep the no-value marker
		}

		return number;
	}

	private double parseDoubleFromString(String text) {
		String tempString = text.replaceAll("\n", "").trim();

		double number = -9.99999999E8;
		try {
			number = Double.parseDouble(tempString);
		} catch (NumberFormatException e) {
			// Keep the no-value marker
		}

		return number;
	}

	/**
	 * Appends "\n" to every line read; parseLogFile's separator comparison depends on this.
	 * Returns null for a missing file or a read error.
	 */
	private ArrayList<String> loadLogFile(File logFileToBeRead) {
		if(logFileToBeRead != null && logFileToBeRead.exists()) {

			ArrayList<String> logArrayList = new ArrayList<String>();

			try {
				BufferedReader br = new BufferedReader(new FileReader(logFileToBeRead));

				String currentLine;
				while ((currentLine = br.readLine()) != null) {
					logArrayList.add(currentLine + "\n");
				}
				br.close();

				return logArrayList;
			} catch (IOException e) {
				Log.e(TAG, "loadLogFile - Error while reading file");
			}
		}

		return null;
	}

	/**
	 * Writes one line per entry to "algorithm-result-<logFileName>.dat", moving on to ".1.dat",
	 * ".2.dat" and so on when the name is taken. Returns true once the file is written and false
	 * on an IOException.
	 */
	public boolean writeOfflineAlgorithmOutput(String logFileName, ArrayList<String> outputArray) {
		String filePath = getSdCardPath() + OFFLINE_ALGORITHM_FOLDER_PATH + OFFLINE_ALGORITHM_OUTPUT_FILE_NAME + logFileName + FORMAT_DAT;
		File logFile = new File(filePath);

		int number = 0;

		while(logFile.exists()) {
			number++;

			filePath = getSdCardPath() + OFFLINE_ALGORITHM_FOLDER_PATH + OFFLINE_ALGORITHM_OUTPUT_FILE_NAME + logFileName + "." + number + FORMAT_DAT;
			logFile = new File(filePath);
		}

		try {
			logFile.createNewFile();
			BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(logFile));

			for(String tempLineString : outputArray) {
				bufferedWriter.write(tempLineString + "\n");
			}

			bufferedWriter.close();

			return true;
		} catch(IOException e) {
			Log.e(TAG, "writeRunFpFilterFromFileLogs - Error while doing something: " + e);
			return false;
		}
	}

	public String getSdCardPath() {
		return mSdCardPath;
	}
}
