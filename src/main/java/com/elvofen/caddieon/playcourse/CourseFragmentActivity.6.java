package com.elvofen.caddieon.playcourse;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.TabHost;
import android.widget.Toast;
import com.elvofen.caddieon.R;
import com.elvofen.caddieon.algorithm.LocationAlgorithm;
import com.elvofen.caddieon.items.AutomaticHoleObject;
import com.elvofen.caddieon.items.ClubItem;
import com.elvofen.caddieon.items.CourseDataHoleObject;
import com.elvofen.caddieon.items.StrokeItem;
import com.elvofen.caddieon.library.BluetoothService;
import com.elvofen.caddieon.library.DatabaseHandler;
import com.elvofen.caddieon.library.MyMath;
import com.elvofen.caddieon.library.SharedPreferencesHandler;
import com.elvofen.caddieon.library.SoundThread;
import com.elvofen.caddieon.library.VibratorThread;
import java.util.Locale;

public class CourseFragmentActivity extends FragmentActivity {
	public static int CURRENT_HOLE_NO;
	private static AutomaticHoleObject sAutomaticHoleSelection;
	private static AutomaticHoleObject sL1AutomaticHoleSelectionBorders;
	private static AutomaticHoleObject sL1AutomaticHoleSelectionNbrOfTees;
	private static int sL1Status;
	private DatabaseHandler mDbHandler;
	private SharedPreferencesHandler mSharedPrefsHandler;
	private LocationAlgorithm mLocationAlgorithm;
	private String mFragmentTagMap;
	private Context mContext;

	public static BluetoothService mBtService;

	private static StrokeItem sLastDetectedStroke;
	private static String sLastDetectedTagUid;
	private static boolean sLastDetectedLocationGreen;
	private static boolean sLastDetectedClubPutter;

	/**
	 * Fix accuracy at or below this allows the distance filter; a worse fix keeps the stroke.
	 */
	private int STROKE_LOCATION_BASED_FILTERING_GPS_ACCURACY = 10;
	/**
	 * A same-club stroke must be farther than this from the last stroke to be kept.
	 */
	private int STROKE_LOCATION_BASED_FILTERING_DISTANCE = 7;

	private static boolean sGpsAahsHoleChangedByGps;
	private static boolean sGpsAahsUserDetectedInGreen;
	private static int sGpsAahsDetectedStrokeCount;
	private static boolean sHandlerRecognizedTag;
	private static ClubItem sCurrentDetectedClubItem;
	private Thread mCheckClubTagReminderThread;
	private static boolean sUserCanceledClubReminderAlert;
	private static boolean sAbortClubReminderAlert;
	private static PowerManager.WakeLock sWakeLockClubTagReminder;
	private long sLastReadTagTimeStampInMs;

	// GOOGLE PLAY SERVICES
	public static boolean IS_GOOGLE_PLAY_AVAILABLE;


	// LOCATION
	public static Location LOCATION_USER;

	// DISTANCES
	public static int DISTANCE_TO_FLAG;
	public static int DISTANCE_TO_GREEN_MIDDLE;
	public static int DISTANCE_TO_GREEN_FRONT;
	public static int DISTANCE_TO_GREEN_BACK;

	private int mLastAlgorithmZone;
	private static boolean sStrokeFilteringEnabled;
	private static boolean sGpsAahsEnabled;
	private MyMath mMyMath;

	// ROUND ITEMS
	public static CourseDataHoleObject DATA_HOLE;
	public static long ROUND_ID;
	public static int CURRENT_HOLE_ID;
	private long mTimeStamp;

	
	/**
	 * Needs LOCATION_USER and DATA_HOLE set.
	 */
	private void calculateDistances() {
		DISTANCE_TO_FLAG = mMyMath.calcDistance(LOCATION_USER, DATA_HOLE.getLocationGreenFlag());
		DISTANCE_TO_GREEN_FRONT = mMyMath.calcDistance(LOCATION_USER, DATA_HOLE.getLocationGreenFront());
		DISTANCE_TO_GREEN_MIDDLE = mMyMath.calcDistance(LOCATION_USER, DATA_HOLE.getLocationGreenMiddle());
		DISTANCE_TO_GREEN_BACK = mMyMath.calcDistance(LOCATION_USER, DATA_HOLE.getLocationGreenBack());
	}

	/**
	 * Clears the last stroke when it is the one removed, so filtering and reminders stop comparing
	 * against it.
	 */
	public void checkAndRemoveLastDetectedStroke(int strokeId) {
		if(sLastDetectedStroke != null) {
			if(strokeId == sLastDetectedStroke.getStrokeId()) {
				sLastDetectedStroke = null;
			}
		}
	}

	/**
	 * Decides whether to ask for a club tag read. With no previous stroke it alerts only when the
	 * club is unknown (0). With a previous stroke it always alerts on an unknown club. It never
	 * alerts if a tag was read at or after the previous stroke's reminder timestamp, if the last
	 * club was the putter, or if the club differs from the previous stroke.
	 */
	private boolean checkClubReminderAlert(StrokeItem prevStroke, StrokeItem currentStroke) {
		boolean showAlertDialog = false;

		if(prevStroke != null) {
			if(currentStroke.getClubId() != 0) {
				boolean hasSameLie = false;
				if(sLastReadTagTimeStampInMs >= prevStroke.getClubTagReminderTimestampInMs()) {
					// no alert
				} else if(sLastDetectedClubPutter) {
					// no alert for the putter
				} else if(currentStroke.getClubId() == prevStroke.getClubId()) {
					// Lie 4 followed by 4, or 5 followed by 5, counts as the same lie, and a
					// repeated club there is expected. Any other lie pair falls through to the
					// distance check.
					if(prevStroke.getLieInt() == 4) {
						if(currentStroke.getLieInt() == 4) {
							hasSameLie = true;
						}
					} else if(prevStroke.getLieInt() == 5) {
						if(currentStroke.getLieInt() == 5) {
							hasSameLie = true;
						}
					} 
					if(!hasSameLie) {
						int distanceFromLastStroke = mMyMath.calcDistanceInMeters(prevStroke.getLocation(), currentStroke.getLocation());

						// With an accurate fix (5 or less), any move beyond the fix's own accuracy
						// counts. Otherwise the strokes must be more than 30 m apart, so GPS drift
						// alone does not trigger the alert.
						if(currentStroke.getAccuracy() <= 5) {
							// accurate fix: the strokes must be farther apart than the location accuracy
							if(distanceFromLastStroke > currentStroke.getLocation().getAccuracy()) {
								showAlertDialog = true;
							}
						} else {
							if(distanceFromLastStroke > 30) {
								showAlertDialog = true;
							}
						}
					}
				}
			} else {
				showAlertDialog = true;
			}

		} else {
			if(currentStroke.getClubId() == 0) {
				showAlertDialog = true;
			}
		}

		return showAlertDialog;
	}

	private void checkClubReminderAlertThread(final int strokeId) {
		final ProgressDialog dialog = new ProgressDialog(mContext);
		dialog .setCancelable(true);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface arg0) {
				sUserCanceledClubReminderAlert = true;
			}
		});
		dialog.setMessage(getString(R.string.playcourse_forgot_to_read_club_tag));
		dialog.show();

		mCheckClubTagReminderThread = new Thread(new Runnable() {

			public void run() {

				boolean keepRunning = true;
				long currentTime;
				// The 15 s window starts before the 1.5 s delay, so polling lasts about 13.5 s at
				// 250 ms steps.
				long startTime = System.currentTimeMillis();
				try {
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// Flags are cleared after the delay, so a tag read, cancel or abort during the
				// first 1.5 s is ignored.
				sHandlerRecognizedTag = false;

				if(mBtService != null) {
					mBtService.sendVibration(2, 2, 250, 500);
				}
				sWakeLockClubTagReminder.acquire();
				sUserCanceledClubReminderAlert = false;
				sAbortClubReminderAlert = false;
				sHandlerRecognizedTag = false;
				// waits for a club tag read, an abort or a user cancel
				while(keepRunning) {
					currentTime = System.currentTimeMillis();
					if(currentTime - startTime < 15000) { // waits a maximum of 15sec
						if(!sAbortClubReminderAlert) {
							if(!sUserCanceledClubReminderAlert) {
								if(sHandlerRecognizedTag) {
									if(sCurrentDetectedClubItem != null) {
										int detectedClubId = sCurrentDetectedClubItem.getClubId();
										// A club id of -1 leaves the stored club unchanged, but
										// the reminder timestamp is still advanced.
										if(detectedClubId != -1) {
											mDbHandler.updateStrokeClubId(strokeId, detectedClubId);
											sLastDetectedStroke.setClubId(detectedClubId);
										}
										// reminder timestamp is set one second after the last tag read
										sLastDetectedStroke.setClubTagReminderTimestampInMs(sLastReadTagTimeStampInMs + 1000);
										mHandler.sendEmptyMessage(211);
									}
									keepRunning = false;
								}
								try {
									Thread.sleep(250);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							} else {
								keepRunning = false;
							}
						} else {
							keepRunning = false;
						}
					} else {
						keepRunning = false;
					}
				}
				dialog.dismiss();
				// The wake lock is released only if still held, so a second release cannot throw.
				if(sWakeLockClubTagReminder.isHeld()) {
					sWakeLockClubTagReminder.release();
				}
			}
		});
		mCheckClubTagReminderThread.start();
	}

	private boolean checkIsGooglePlayAvailable() {
		IS_GOOGLE_PLAY_AVAILABLE = true;
		if(mHandler != null) {
			mHandler.sendEmptyMessage(210);
		}
		return true;
	}

	private void checkIfGooglePlayIsEnabledThread() {
		new Thread(new Runnable() {

			public void run() {
				boolean keepRunning = true;
				while(keepRunning) {
					// checkIsGooglePlayAvailable always returns true, so this loop ends after one
					// pass.
					if(checkIsGooglePlayAvailable()) {
						keepRunning = false;
					} else {
						try {
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}						
					}
				}

			}
		}).start();
	}

	/**
	 * Besides returning the result, a network country of "CN" switches the saved map type setting
	 * to 2.
	 */
	private boolean checkIsPlayerInChina() {
		TelephonyManager tele = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		boolean result = false;
		String netCo = tele.getNetworkCountryIso().toUpperCase(Locale.ENGLISH);

		if(netCo.equals("CN")) {
			mSharedPrefsHandler.setSettingMapType(2);
			result = true;
		}
		return result;
	}

	private void mapTypeSettingChanged() {
		if(mFragmentTagMap != null) {
			// Cast assumes the map tag always belongs to a MapFragment; a fragment that is absent
			// or not yet added is only logged.
			MapFragment mapFragment = (MapFragment) getSupportFragmentManager().findFragmentByTag(mFragmentTagMap);
			if (mapFragment != null && mapFragment.isAdded()) {
				mapFragment.mapTypeSettingChanged();
			} else {
				Log.i("CourseFragmentActivity", "MapFragment is not loaded yet");
			}
		}
	}

	/**
	 * Zones 1 and 2 send parameter 3. Zones 3 and 4 send 1 and mark the user as seen on the green.
	 * Any other zone sends 2. mBtService must be non-null.
	 */
	private void checkWdParameters(int locationZone) {
		mLastAlgorithmZone = locationZone;

		switch (locationZone) {
		case 1:
		case 2:
			sLastDetectedLocationGreen = false;
			mBtService.checkLastSendParameter(3, sLastDetectedClubPutter, LOCATION_USER);
			break;
		case 3:
		case 4:
			sGpsAahsUserDetectedInGreen = true;
			sLastDetectedLocationGreen = true;
			mBtService.checkLastSendParameter(1, sLastDetectedClubPutter, LOCATION_USER);
			break;
		default:
			sLastDetectedLocationGreen = false;
			mBtService.checkLastSendParameter(2, sLastDetectedClubPutter, LOCATION_USER);
			break;
		}
	}

	private void startPhoneBatteryUpdates() {
		Log.e("CourseFragmentActivity", "UNABLE TO START BATUP NO D");
	}

	private void stopPhoneBatteryUpdates() {
		if(mBtService != null) {
			mBtService.writeLogOnly("Unregistering intentfilter for ACTION_BATTERY_CHANGED");
		}
		Log.e("CourseFragmentActivity", "UNABLE TO STOP BATUP NO D");
	}

	public static boolean isLastDetectedClubPutter() {
		return sLastDetectedClubPutter;
	}

	class TabFactory implements TabHost.TabContentFactory {
		private Context mContext;
		public TabFactory(Context context) {
			mContext = context;
		}

		/**
		 * Every tab gets an empty zero-size view.
		 */
		public View createTabContent(String tag) {
			View v = new View(mContext);
			v.setMinimumWidth(0);
			v.setMinimumHeight(0);
			return v;
		}
	}

	private class TabInfo {
		private Fragment mmFragment;
		private String mmTag;
		private Class<?> mmClass;
		private Bundle mmArgs;
		TabInfo(String _tag, Class<?> _class, Bundle _args) {
			mmTag = _tag;
			mmClass = _class;
			mmArgs = _args;
		}
	}
	
	public class addStrokeAsyncTask extends AsyncTask<String, String, Boolean> {

		private int mmParameterType;
		private StrokeItem mmStrokeItem;
		private Location mmStrokeLocation;
		private boolean mStrokeRecognized;
		private boolean mmUserChangedHole = false;
		private boolean mmUserChangedHoleBySwing = false;
		private String sTempLastDetectedTagUid = null;

		public addStrokeAsyncTask(int type, Location location, boolean recognized) {
			mmParameterType = type;
			mmStrokeLocation = location;
			mStrokeRecognized = recognized;
		}

		@Override
		protected Boolean doInBackground(String... arg0) {
			boolean resultOK = false;
			mBtService.writeLogOnly("AddStroke: Trying to add stroke");

			// Any event within 3 s of the last recognized stroke is dropped entirely. Only
			// recognized strokes reset this timer, so swings do not extend it.
			if((System.currentTimeMillis() - mTimeStamp) >= 3000) {
				sGpsAahsDetectedStrokeCount++;

				if(mStrokeRecognized) {
					mTimeStamp = System.currentTimeMillis();
				}

				if(sGpsAahsEnabled) {
					mBtService.writeLogOnly("AddStroke: GPS AAHS - Checking if player is changing hole");

					// If Gps Aahs is enabled we have to check if the player is changing hole
					if(!sGpsAahsHoleChangedByGps) {
						// Hole change by location is tried only on the first detected event, and
						// only when GPS has not already changed the hole. The counter grows for
						// swings as well as strokes.
						if(sGpsAahsDetectedStrokeCount == 1) {
							int newHole = mLocationAlgorithm.checkIfPlayerIsChangingHole(mmStrokeLocation, CURRENT_HOLE_ID, CURRENT_HOLE_NO, sAutomaticHoleSelection, false, sL1Status, sL1AutomaticHoleSelectionBorders, sL1AutomaticHoleSelectionNbrOfTees);
							if(newHole != -1) {
								mmUserChangedHole = true;
								if(mBtService != null && mBtService.isLogging()) {
									int locationType = mLocationAlgorithm.checkLocation(LOCATION_USER, DATA_HOLE);
									String locationTypeString = mLocationAlgorithm.checkLocationType(locationType);
									
									if(mStrokeRecognized) {
										mBtService.writeLogOnly("ProLog; HoleChange: " + "AahsFirstStroke" + "; CurrentHoleNo: " + CURRENT_HOLE_NO + "; NextHoleNo: " + newHole + "; UserDetectedInGreen: " + sGpsAahsUserDetectedInGreen + "; Lat: " + LOCATION_USER.getLatitude() + "; Lon: " + LOCATION_USER.getLongitude() + "; Accuracy: " + LOCATION_USER.getAccuracy() + "; LocationType: " + locationType + " - " + locationTypeString);										
									} else {
										mBtService.writeLogOnly("ProLog; HoleChange: " + "AahsFirstSwing" + "; CurrentHoleNo: " + CURRENT_HOLE_NO + "; NextHoleNo: " + newHole + "; UserDetectedInGreen: " + sGpsAahsUserDetectedInGreen + "; Lat: " + LOCATION_USER.getLatitude() + "; Lon: " + LOCATION_USER.getLongitude() + "; Accuracy: " + LOCATION_USER.getAccuracy() + "; LocationType: " + locationType + " - " + locationTypeString);
									}
								}
								updateCurrentHole(newHole, true);
							}
						}
					}
				}

				int clubId = 0;
				if(sLastDetectedTagUid != null) {
					clubId = mDbHandler.getClubId(sLastDetectedTagUid);
					// An unknown tag is stored as club 0, which makes the club reminder fire.
					if(clubId == -1) { 
						Log.e("CourseFragmentActivity", "Returned ClubId was -1. So we couldn't recognize it");
						clubId = 0;
					}
				}
				if(mStrokeRecognized) {
					int locationZone = mLocationAlgorithm.checkLocation(mmStrokeLocation, DATA_HOLE);
					mmStrokeItem = new StrokeItem(clubId, locationZone, true, mmStrokeLocation, mmParameterType);
				}

				if(mmStrokeItem != null && mStrokeRecognized) {
					boolean resultFilter = true;
					// With filtering on, a stroke is dropped only if it uses the same club as the
					// last stroke, the last lie was not 5, and the fix is within 10 accuracy while
					// staying within 7 distance units of the last stroke. Lies 4 and 5 and a
					// missing last stroke always pass.
					if(sStrokeFilteringEnabled) {
						resultFilter = false;
						if(mmStrokeItem.getLieInt() == 4 || mmStrokeItem.getLieInt() == 5) {
							resultFilter = true;
						} else if(sLastDetectedStroke != null) {
							if(mmStrokeItem.getClubId() != sLastDetectedStroke.getClubId()) {
								resultFilter = true;
							} else if(sLastDetectedStroke.getLieInt() == 5) {
								resultFilter = true;
							} else if(mmStrokeItem.getAccuracy() <= STROKE_LOCATION_BASED_FILTERING_GPS_ACCURACY) {
								int distance = mMyMath.calcDistance(sLastDetectedStroke.getLocation(), mmStrokeItem.getLocation());
								if(distance > STROKE_LOCATION_BASED_FILTERING_DISTANCE) {
									resultFilter = true;										
								}
							} else {
								resultFilter = true;
							}
						} else {
							resultFilter = true;
						}
					}
					if(resultFilter) {
						int strokeId = mDbHandler.addStroke(ROUND_ID, CURRENT_HOLE_NO, mmStrokeItem);
						// A stroke id of 0 means the insert failed; the sound and vibration still
						// play.
						if(strokeId != 0) {
							resultOK = true;
							mmStrokeItem.setStrokeId(strokeId);
						}
						if(mSharedPrefsHandler != null) {
							if(mSharedPrefsHandler.getSettingSoundAlertStrokeDetected()) {
								new SoundThread(mContext, 1).start();
							}
							if(mSharedPrefsHandler.getSettingVibrateStrokeDetected()) {
								new VibratorThread(mContext, 1, 1000, 0).start();
							}
						}
					}
				} else if(!mStrokeRecognized && mmUserChangedHole) {
					mmUserChangedHoleBySwing = true;
					sTempLastDetectedTagUid = sLastDetectedTagUid;
					resultOK = true;
				}
			}
			return resultOK;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if(result) {
				if(mmUserChangedHole) {
					updateCurrentHoleViews();
					if(mmUserChangedHoleBySwing) {
						// Puts back the captured tag UID after the hole views are updated.
						sLastDetectedTagUid = sTempLastDetectedTagUid;
					}
				}
				if(!mmUserChangedHoleBySwing) {
					updateStrokes();
					updateHoleNotification();
					Toast.makeText(getBaseContext(), getString(R.string.stroke_added), Toast.LENGTH_SHORT).show();
					// The reminder compares against the previous stroke, so it must run before
					// sLastDetectedStroke is replaced.
					checkClubReminder(sLastDetectedStroke, mmStrokeItem);
					// A new StrokeItem is kept as the last stroke; the reminder thread later
					// changes its club id and timestamp.
					sLastDetectedStroke = new StrokeItem(mmStrokeItem.getStrokeId(), mmStrokeItem.getStrokeNo(), mmStrokeItem.getClubId(), mmStrokeItem.getClubType(), mmStrokeItem.getLieInt(), mmStrokeItem.getLocation(), mmStrokeItem.getHandDevice(), mmStrokeItem.getStrokeTime(), mmStrokeItem.getPenaltyStatus(), mmStrokeItem.getParameterType());
					sLastDetectedStroke.setClubTagReminderTimestampInMs(System.currentTimeMillis());
				}
			}
		}
	}
}
