package com.elvofen.caddieon.playcourse;

import android.bluetooth.BluetoothAdapter;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import com.elvofen.caddieon.algorithm.LocationAlgorithm;
import com.elvofen.caddieon.items.AutomaticHoleObject;
import com.elvofen.caddieon.items.CourseDataHoleObject;
import com.elvofen.caddieon.library.BluetoothService;
import com.elvofen.caddieon.library.LocationService;

/**
 * Hosts the course-play fragments and routes location and Bluetooth events to them. Much of the
 * state is static and public, so it outlives this instance and is read from outside it.
 */
public class CourseFragmentActivity extends FragmentActivity {

	/* Activity variables */
	private String mFragmentTagDev;
	/**
	 * Fragment tags stay null until the fragment is registered; every update helper below does
	 * nothing while its tag is null.
	 */
	private String mFragmentTagRangeFinder;
	private String mFragmentTagMap;
	private String mFragmentTagStrokes;

	/**
	 * Fragment refreshes from location messages run only while this is true.
	 */
	private boolean mActivityStarted = false;
	/**
	 * While true, location messages still move the map and write the log, but skip zone checks,
	 * hole changes and distance updates.
	 */
	private boolean mLoadingData = false;

	/* Bluetooth static variables */
	public static int BT_WD_STATUS;

	/**
	 * Set only by enableBtAdapterThread, and only if the adapter was off when that thread started.
	 */
	private static boolean sUserEnabledBtAdapter = false;

	/* Bluetooth variables */
	private BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
	public static BluetoothService mBtService = null;

	/* Location static variables */
	public static Location LOCATION_USER;

	/* Location variables */
	private LocationService mLocation;
	private Handler mLocationHandler;
	private LocationAlgorithm mLocationAlgorithm;
	/**
	 * Zone from the previous location update, passed back into the algorithm and used to detect
	 * leaving zones 3 or 4.
	 */
	private int mLastAlgorithmZone;

	/* Status variables */
	private static int sL1Status;

	/**
	 * Cleared whenever the player moves out of zones 3 and 4.
	 */
	private static boolean sLastDetectedClubPutter = false;
	private static boolean sLastDetectedLocationGreen = false;

	/* Data variables */
	public static CourseDataHoleObject DATA_HOLE;

	public static int CURRENT_HOLE_ID;
	public static int CURRENT_HOLE_NO;

	private static AutomaticHoleObject sAutomaticHoleSelection;

	/**
	 * Automatic hole change also needs sGpsAahsUserDetectedInGreen set and
	 * sLastDetectedLocationGreen clear.
	 */
	private static boolean sGpsAahsEnabled;
	private static boolean sGpsAahsUserDetectedInGreen;

	private static AutomaticHoleObject sL1AutomaticHoleSelectionBorders;
	private static AutomaticHoleObject sL1AutomaticHoleSelectionNbrOfTees;

	/**
	 * Each helper below looks its fragment up by tag and calls it only if it is found and added.
	 * Otherwise the call is dropped and logged, not queued, so events that arrive before the
	 * fragment attaches are lost.
	 */
	private void updateFragmentStrokesLastStrokeDistance() {
		if (mFragmentTagStrokes != null) {
			StrokesFragment strokesFragment = (StrokesFragment) getSupportFragmentManager()
					.findFragmentByTag(mFragmentTagStrokes);
			if (strokesFragment != null && strokesFragment.isAdded()) {
				strokesFragment.updateLastStrokeDistance();
			} else {
				Log.d("CourseFragmentActivity", "StrokesFragment is not loaded yet");
			}
		}
	}

	private void updateFragmentStrokesWdStatus() {
		if (mFragmentTagStrokes != null) {
			StrokesFragment strokesFragment = (StrokesFragment) getSupportFragmentManager()
					.findFragmentByTag(mFragmentTagStrokes);
			if (strokesFragment != null && strokesFragment.isAdded()) {
				strokesFragment.updateWdStatus();
			} else {
				Log.d("CourseFragmentActivity", "StrokesFragment is not loaded yet");
			}
		}
	}

	private void updateFragmentStrokesWdBatteryLvl(int batteryLvlPercentage) {
		if (mFragmentTagStrokes != null) {
			StrokesFragment strokesFragment = (StrokesFragment) getSupportFragmentManager()
					.findFragmentByTag(mFragmentTagStrokes);
			if (strokesFragment != null && strokesFragment.isAdded()) {
				strokesFragment.updateWdBatteryLevel(batteryLvlPercentage);
			} else {
				Log.d("CourseFragmentActivity", "StrokesFragment is not loaded yet");
			}
		}
	}

	private void updateFragmentStrokesBtCounter(int bytesReceived) {
		if (mFragmentTagStrokes != null) {
			StrokesFragment strokesFragment = (StrokesFragment) getSupportFragmentManager()
					.findFragmentByTag(mFragmentTagStrokes);
			if (strokesFragment != null && strokesFragment.isAdded()) {
				strokesFragment.updateBtCounter(bytesReceived);
			} else {
				Log.d("CourseFragmentActivity", "StrokesFragment is not loaded yet");
			}
		}
	}

	private void createFragmentRangeFinder() {
		if (mFragmentTagRangeFinder != null) {
			RangeFinderFragment rangeFinderFragment = (RangeFinderFragment) getSupportFragmentManager()
					.findFragmentByTag(mFragmentTagRangeFinder);
			if (rangeFinderFragment != null && rangeFinderFragment.isAdded()) {
				rangeFinderFragment.createView();
			} else {
				Log.i("CourseFragmentActivity", "RangeFinderFragment is not loaded yet");
			}
		}
	}

	private void updateFragmentRangeFinder() {
		if (mFragmentTagRangeFinder != null) {
			RangeFinderFragment rangeFinderFragment = (RangeFinderFragment) getSupportFragmentManager()
					.findFragmentByTag(mFragmentTagRangeFinder);
			if (rangeFinderFragment != null && rangeFinderFragment.isAdded()) {
				rangeFinderFragment.holeChanged();
			} else {
				Log.i("CourseFragmentActivity", "RangeFinderFragment is not loaded yet");
			}
		}
	}

	private void updateFragmentRangeFinderLocations() {
		if (mFragmentTagRangeFinder != null) {
			RangeFinderFragment rangeFinderFragment = (RangeFinderFragment) getSupportFragmentManager()
					.findFragmentByTag(mFragmentTagRangeFinder);
			if (rangeFinderFragment != null && rangeFinderFragment.isAdded()) {
				rangeFinderFragment.updateView();
			} else {
				Log.i("CourseFragmentActivity", "RangeFinderFragment is not loaded yet");
			}
		}
	}

	private void updateFragmentRangeFinderWdStatus() {
		if (mFragmentTagRangeFinder != null) {
			RangeFinderFragment rangeFinderFragment = (RangeFinderFragment) getSupportFragmentManager()
					.findFragmentByTag(mFragmentTagRangeFinder);
			if (rangeFinderFragment != null && rangeFinderFragment.isAdded()) {
				rangeFinderFragment.updateWdStatus();
			} else {
				Log.i("CourseFragmentActivity", "RangeFinderFragment is not loaded yet");
			}
		}
	}

	private void updateFragmentRangeFinderWdBatteryLvl(int batteryLvlPercentage) {
		if (mFragmentTagRangeFinder != null) {
			RangeFinderFragment rangeFinderFragment = (RangeFinderFragment) getSupportFragmentManager()
					.findFragmentByTag(mFragmentTagRangeFinder);
			if (rangeFinderFragment != null && rangeFinderFragment.isAdded()) {
				rangeFinderFragment.updateWdBatteryLevel(batteryLvlPercentage);
			} else {
				Log.i("CourseFragmentActivity", "RangeFinderFragment is not loaded yet");
			}
		}
	}

	private void updateFragmentRangeFinderUnit() {
		if (mFragmentTagRangeFinder != null) {
			RangeFinderFragment rangeFinderFragment = (RangeFinderFragment) getSupportFragmentManager()
					.findFragmentByTag(mFragmentTagRangeFinder);
			if (rangeFinderFragment != null && rangeFinderFragment.isAdded()) {
				rangeFinderFragment.updateDistanceUnit();
			} else {
				Log.i("CourseFragmentActivity", "RangeFinderFragment is not loaded yet");
			}
		}
	}

	private void createFragmentMap() {
		if (mFragmentTagMap != null) {
			MapFragment mapFragment = (MapFragment) getSupportFragmentManager().findFragmentByTag(
					mFragmentTagMap);
			if (mapFragment != null && mapFragment.isAdded()) {
				mapFragment.createView();
			} else {
				Log.i("CourseFragmentActivity", "MapFragment is not loaded yet");
			}
		}
	}

	private void updateFragmentMap() {
		if (mFragmentTagMap != null) {
			MapFragment mapFragment = (MapFragment) getSupportFragmentManager().findFragmentByTag(
					mFragmentTagMap);
			if (mapFragment != null && mapFragment.isAdded()) {
				mapFragment.holeChanged();
			} else {
				Log.i("CourseFragmentActivity", "MapFragment is not loaded yet");
			}
		}
	}

	private void updateFragmentMapPinLocations() {
		if (mFragmentTagMap != null) {
			MapFragment mapFragment = (MapFragment) getSupportFragmentManager().findFragmentByTag(
					mFragmentTagMap);
			if (mapFragment != null && mapFragment.isAdded()) {
				mapFragment.updatePinLocation();
			} else {
				Log.i("CourseFragmentActivity", "MapFragment is not loaded yet");
			}
		}
	}

	private void updateFragmentMapLocations() {
		if (mFragmentTagMap != null) {
			MapFragment mapFragment = (MapFragment) getSupportFragmentManager().findFragmentByTag(
					mFragmentTagMap);
			if (mapFragment != null && mapFragment.isAdded()) {
				mapFragment.updateView();
			} else {
				Log.i("CourseFragmentActivity", "MapFragment is not loaded yet");
			}
		}
	}

	private void updateFragmentMapWdStatus() {
		if (mFragmentTagMap != null) {
			MapFragment mapFragment = (MapFragment) getSupportFragmentManager().findFragmentByTag(
					mFragmentTagMap);
			if (mapFragment != null && mapFragment.isAdded()) {
				mapFragment.updateWdStatus();
			} else {
				Log.i("CourseFragmentActivity", "MapFragment is not loaded yet");
			}
		}
	}

	private void updateFragmentMapWdBatteryLvl(int batteryLvlPercentage) {
		if (mFragmentTagMap != null) {
			MapFragment mapFragment = (MapFragment) getSupportFragmentManager().findFragmentByTag(
					mFragmentTagMap);
			if (mapFragment != null && mapFragment.isAdded()) {
				mapFragment.updateWdBatteryLevel(batteryLvlPercentage);
			} else {
				Log.i("CourseFragmentActivity", "MapFragment is not loaded yet");
			}
		}
	}

	private void updateFragmentMapUnit() {
		if (mFragmentTagMap != null) {
			MapFragment mapFragment = (MapFragment) getSupportFragmentManager().findFragmentByTag(
					mFragmentTagMap);
			if (mapFragment != null && mapFragment.isAdded()) {
				mapFragment.updateDistanceUnit();
			} else {
				Log.i("CourseFragmentActivity", "MapFragment is not loaded yet");
			}
		}
	}

	private void updateFragmentMapEnableMockLocation(Location mockLocation) {
		if (mFragmentTagMap != null) {
			MapFragment mapFragment = (MapFragment) getSupportFragmentManager().findFragmentByTag(
					mFragmentTagMap);
			if (mapFragment != null && mapFragment.isAdded()) {
				mapFragment.enableMockLocation(mockLocation);
			} else {
				Log.i("CourseFragmentActivity", "MapFragment is not loaded yet");
			}
		}
	}

	private void updateFragmentMapDisableMockLocation() {
		if (mFragmentTagMap != null) {
			MapFragment mapFragment = (MapFragment) getSupportFragmentManager().findFragmentByTag(
					mFragmentTagMap);
			if (mapFragment != null && mapFragment.isAdded()) {
				mapFragment.disableMockLocation();
			} else {
				Log.i("CourseFragmentActivity", "MapFragment is not loaded yet");
			}
		}
	}

	private void updateFragmentMapUpdateUserLocation() {
		if (mFragmentTagMap != null) {
			MapFragment mapFragment = (MapFragment) getSupportFragmentManager().findFragmentByTag(
					mFragmentTagMap);
			if (mapFragment != null && mapFragment.isAdded()) {
				mapFragment.updateUserLocation();
			} else {
				Log.i("CourseFragmentActivity", "MapFragment is not loaded yet");
			}
		}
	}

	private void updateFragmentMapUpdateDisableUserLocation() {
		if (mFragmentTagMap != null) {
			MapFragment mapFragment = (MapFragment) getSupportFragmentManager().findFragmentByTag(
					mFragmentTagMap);
			if (mapFragment != null && mapFragment.isAdded()) {
				mapFragment.disableUserLocation();
			} else {
				Log.i("CourseFragmentActivity", "MapFragment is not loaded yet");
			}
		}
	}

	private void updateFragmentMapCheckIfGooglePlayEnabled() {
		if (mFragmentTagMap != null) {
			MapFragment mapFragment = (MapFragment) getSupportFragmentManager().findFragmentByTag(
					mFragmentTagMap);
			if (mapFragment != null && mapFragment.isAdded()) {
				mapFragment.checkIfGooglePlayEnabled();
			} else {
				Log.i("CourseFragmentActivity", "MapFragment is not loaded yet");
			}
		}
	}

	private void updateFragmentForceCheckMapRendering() {
		if (mFragmentTagMap != null) {
			MapFragment mapFragment = (MapFragment) getSupportFragmentManager().findFragmentByTag(
					mFragmentTagMap);
			if (mapFragment != null && mapFragment.isAdded()) {
				mapFragment.forceCheckMapRendering();
			} else {
				Log.i("CourseFragmentActivity", "MapFragment is not loaded yet");
			}
		}
	}

	private void devFragmentAddMessageToListView(String message) {
		if (mFragmentTagDev != null) {
			DevFragment fragment = (DevFragment) getSupportFragmentManager().findFragmentByTag(
					mFragmentTagDev);
			if (fragment != null) {
				fragment.addToListview(message);
			} else {
				Log.i("CourseFragmentActivity", "DevFragment is not loaded yet");
			}
		}
	}

	private void devFragmentUpdateWdStatus(int status) {
		if (mFragmentTagDev != null) {
			DevFragment fragment = (DevFragment) getSupportFragmentManager().findFragmentByTag(
					mFragmentTagDev);
			if (fragment != null && fragment.isAdded()) {
				fragment.updateWdStatus();
			} else {
				Log.i("CourseFragmentActivity", "DevFragment is not loaded yet");
			}
		}
	}

	private void devFragmentUpdateBtCounter(int bytesReceived) {
		if (mFragmentTagDev != null) {
			DevFragment fragment = (DevFragment) getSupportFragmentManager().findFragmentByTag(
					mFragmentTagDev);
			if (fragment != null) {
				fragment.updateBtCounter(bytesReceived);
			} else {
				Log.i("CourseFragmentActivity", "DevFragment is not loaded yet");
			}
		}
	}

	/*
	 * ***********************************************************************************************
	 * LOCATION METHODS 
	 * ***********************************************************************************************
	 */
	/**
	 * Initializes handler for location messages.
	 */
	private void initializeLocationHandler() {
		// Handler when location is updated
		mLocationHandler = new Handler() {
			// 206 reads a new location and runs the full update, 214 prompts to enable GPS, and
			// 215 only refreshes the fragments from values already held.
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 206:
						if (mLocation != null) {
							// If mLocation is null, LOCATION_USER keeps its previous value.
							LOCATION_USER = mLocation.getLocation(false);
						}

						// Move map
						updateFragmentMapUpdateUserLocation();
						// This location log is written only while the Bluetooth service is
						// logging.
						if (mBtService.isLogging()) {
							int locationType = mLocationAlgorithm.checkLocation(LOCATION_USER, DATA_HOLE);
							String locationTypeString = mLocationAlgorithm.checkLocationType(locationType);
							String logLocation = "LocationUpdate; Lat: " + LOCATION_USER.getLatitude()
												+ "; Lon: " + LOCATION_USER.getLongitude() 
												+ "; Accuracy: " + LOCATION_USER.getAccuracy()
												+ "; LocationType: " + locationType + " - " + locationTypeString
												+ "; LocationUrl: https://maps.google.com/maps?t=h&q=loc:"
												+ LOCATION_USER.getLatitude() 
												+ ","
												+ LOCATION_USER.getLongitude()
												+ "&z=17"; 
							mBtService.writeLogOnly(logLocation);
						}
												
						if (! mLoadingData) {

							// **** Check current location and update BT ****

							// Algorithm Check player position and update BT						
							int algorithmZone = mLocationAlgorithm.checkAlgorithmZoneForWd(LOCATION_USER,
							DATA_HOLE, mLastAlgorithmZone);
							
							// Reset putter detection when leaving zone 3 or 4
							if ((mLastAlgorithmZone == 3 || mLastAlgorithmZone == 4) 
									&& (algorithmZone != 3 && algorithmZone != 4)) {
								sLastDetectedClubPutter = false;
							}
							
							// The putter flag is cleared before this call, so a zone exit is
							// handled in the same update. mLastAlgorithmZone is not assigned in
							// this handler.
							checkWdParameters(algorithmZone);

							updateLastStrokeLength();

							// **** Check GPS if hole should change ****
							// Get next hole
							
							// Check if automatic hole selection is enabled
							if (sGpsAahsEnabled && sGpsAahsUserDetectedInGreen && !sLastDetectedLocationGreen) {								
								int mmNextHoleNo = mLocationAlgorithm.checkIfPlayerIsChangingHole(
										LOCATION_USER, CURRENT_HOLE_ID, CURRENT_HOLE_NO, sAutomaticHoleSelection,
										true, sL1Status, sL1AutomaticHoleSelectionBorders, sL1AutomaticHoleSelectionNbrOfTees);

								// -1 means the algorithm found no hole change.
								if (mmNextHoleNo != -1) {
									if (mBtService != null && mBtService.isLogging()) {
										int locationType = mLocationAlgorithm.checkLocation(LOCATION_USER, DATA_HOLE);
										String locationTypeString = mLocationAlgorithm.checkLocationType(locationType);
										String logGpsHoleChange = "ProLog; HoleChange: AahsNormal; CurrentHoleNo: " + CURRENT_HOLE_NO 
																+ "; NextHoleNo: " + mmNextHoleNo + "; UserDetectedInGreen: " + sGpsAahsUserDetectedInGreen
																+ "; Lat: " + LOCATION_USER.getLatitude()
																+ "; Lon: " + LOCATION_USER.getLongitude() 
																+ "; Accuracy: " + LOCATION_USER.getAccuracy()
																+ "; LocationType: " + locationType + " - " + locationTypeString;  
										mBtService.writeLogOnly(logGpsHoleChange);
									}
									// Change Hole			
									new updateCurrentHoleAsyncTask(mmNextHoleNo, true).execute();
								}
							}

							// **** Update player location ****
							
							// Calculate distances
							calculateDistances();

							// Update Fragments with new location
							if (mActivityStarted) {
								// Runs only after the activity has started, so fragment views
								// exist. Distances are computed first so these views show fresh
								// values.
								updateFragmentRangeFinderLocations();
								updateFragmentMapLocations();
								updateFragmentStrokesAccuracy();
								updateFragmentStrokesLastStrokeDistance();
								updateFragmentScorecardGpsAccuracy();
								updateHoleNotification();
							}
						}
						break;
					case 214:
						// Ask to start GPS if not on
						askIfUserWantsToEnableGps();
						break;
					case 215:
						// Update Fragments with new location
						if (mActivityStarted) {
							// Same refresh as for 206, but without a new location, zone check or
							// hole check. The last-stroke distance and hole notification are not
							// updated here.
							updateFragmentRangeFinderLocations();
							updateFragmentMapLocations();
							updateFragmentStrokesAccuracy();
							updateFragmentScorecardGpsAccuracy();
						}
						break;
					default:
						break;
				}
			}
		};
	}
	
	/**
	 * Thread that check if user has enabled bluetooth adapter by dialog.
	 * Then updates sUserEnabledBtAdapter static variable.
	 */
	private void enableBtAdapterThread() {
		// Polls every 100 ms until the adapter reports enabled. An interrupt is only logged and
		// polling continues, so the thread ends only once the adapter is on.
		new Thread(new Runnable() {
			public void run() {
				// If not enabled, wait until the user enables bluetooth
				if (!mBtAdapter.isEnabled()) {
					// Wait 0.1 sec to see if user has enabled bluetooth 
					while (!mBtAdapter.isEnabled()) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							Log.e("CourseFragmentActivity", "Error while enabling bluetooth: " + e);
						}
					}
					// Not reached if the adapter was already on, so the flag then keeps its old
					// value.
					sUserEnabledBtAdapter = true;
				}
			}
		}).start();
	}

	/*
	 * Bluetooth methods
	 */
	private void updateWdStatus(int status) {
		// Stored before the fragments are notified, since their update calls carry no status
		// value.
		BT_WD_STATUS = status;

		updateFragmentRangeFinderWdStatus();
		updateFragmentMapWdStatus();
		updateFragmentStrokesWdStatus();
		devFragmentUpdateWdStatus(status);
		updateFragmentScorecardWdStatus();
	}
	
	/**
	 * Only the strokes and dev fragments show the byte counter.
	 */
	private void updateBtByteReceivedCounters(int bytesReceived) {
		updateFragmentStrokesBtCounter(bytesReceived);
		devFragmentUpdateBtCounter(bytesReceived);
	}
}
