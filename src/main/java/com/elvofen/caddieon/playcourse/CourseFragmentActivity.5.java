package com.elvofen.caddieon.playcourse;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.elvofen.caddieon.R;
import com.elvofen.caddieon.algorithm.LocationAlgorithm;
import com.elvofen.caddieon.items.ClubItem;
import com.elvofen.caddieon.items.CourseDataHoleObject;
import com.elvofen.caddieon.items.HoleSetHolesItem;
import com.elvofen.caddieon.items.HoleSetObject;
import com.elvofen.caddieon.items.RecognizedStrokeItem;
import com.elvofen.caddieon.items.StrokeItem;
import com.elvofen.caddieon.library.BluetoothService;
import com.elvofen.caddieon.library.DatabaseHandler;
import com.elvofen.caddieon.library.LocationService;
import com.elvofen.caddieon.listadapters.ChangeHoleListAdapter;
import com.elvofen.caddieon.playcourse.edit.EditStroke;
import com.elvofen.caddieon.playcourse.edit.ReviewStrokesFragmentActivity;
import com.elvofen.caddieon.settings.EditClubsFragmentActivity;

public class CourseFragmentActivity extends FragmentActivity {

	private DatabaseHandler mDbHandler;
	private LocationService mLocation;
	/* Handler and the variables it updates */
	private Handler sBtHandler;
	/**
	 * These static fields outlive a single activity instance. Their values therefore carry over
	 * into a new instance unless they are reset.
	 */
	private static String sLastDetectedTagUid;
	private static ClubItem sCurrentDetectedClubItem = null;
	private static boolean sLastDetectedLocationGreen = false;
	private static boolean sLastDetectedClubPutter = false;
	private static boolean sHandlerRecognizedTag = false;
	private static boolean sKnownConnectionProblem = false;
	private static boolean sFirstStroke;
	private static boolean sPlayerOnGo = false;
	private static boolean sGpsAahsUserDetectedInGreen = false;
	/**
	 * This field is per instance, not static, despite its s prefix.
	 */
	private long sLastReadTagTimeStampInMs = 0L; // saved timestamp of the most recent tag read
	/* WD BT state */
	private static boolean sBtConnectionFailed = false;
	private static boolean sAbortClubReminderAlert = false; // Abort Club Tag reminder thread
	private static boolean sClubReminderEnabled;
	/* Class public variables/objects */
	public static BluetoothService mBtService;
	public static Location LOCATION_USER;
	public static CourseDataHoleObject DATA_HOLE;
	public static HoleSetObject DATA_HOLE_SET;
	public static long ROUND_ID = 0L;
	public static int COURSE_ID = 0;
	public static int CURRENT_HOLE_NO = 0;
	/* Class ints */
	private int mLastAlgorithmZone;
	/* Misc object/primitive public sharing vars */
	public static boolean BT_WD_DISCONNECT_SUCCESSFUL = false;
	public static boolean sDeveloperSettingRenderBothTCHullAndTees = false; // developer setting - render/show both TC Hulls and Tees for current hole
	/* Threads */
	private Thread mCheckClubTagReminderThread;
	/* Adapters */
	private ChangeHoleListAdapter mHoleAdapter;
	/* Misc */
	private Context mContext;
	private LocationAlgorithm mLocationAlgorithm;
	private boolean mMyClubsActive = false;
	private boolean mDoingSomethingElse = false; // flag states if user is doing something else to prevent Handler updates over UI elements etc.

	/** Initialize Bluetooth (WD) Handler messages. */
	private void initializeBtHandler() {
		// The no-argument Handler binds to the Looper of the thread that calls this method. This
		// method must therefore run on the UI thread, because the cases below show toasts and
		// dialogs.
		sBtHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1: // WD state changed
					updateWdStatus(msg.arg1);
					break;
				case 5: // Toast (long)
					// The long toast is suppressed while the user is busy, but the short toast
					// below is always shown when a context exists.
					if (mContext != null && !mDoingSomethingElse) {
						Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_LONG).show();
					}
					break;
				case 6: // Toast (short)
					if (mContext != null) {
						Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
					}
					break;
				case 9: // Developer fragment message
					devFragmentAddMessageToListView(msg.obj.toString());
					break;
				case 17: // Battery level
					updateBatteryLvl(msg.arg1);
					break;
				case 10: // Tag UID recognized
					String tempUID = msg.obj.toString();
					// A null, empty or all-zero UID counts as an unread tag and only raises the
					// "not recognized" toast; the last stored UID is left unchanged.
					if (tempUID != null && !tempUID.isEmpty() && !tempUID.equals("0000000000000000")) {
						// The previous UID is kept so a pin-marker read can restore it below,
						// leaving the last club tag in place.
						String tempOldUID = sLastDetectedTagUid;
						sLastDetectedTagUid = tempUID;
						// Check that are we in MyClubs or from course
						if (mMyClubsActive) {
							// We are in MyClubs - pass the tag to club editing
							EditClubsFragmentActivity.setLastDetectedTagUid(sLastDetectedTagUid);
						} else {
							// The UID has already been stored above, but while the user is busy
							// there is no club lookup, timestamp or stroke-parameter update.
							if (mDoingSomethingElse) {
								/* No toast, tag UID is already saved */
							} else {
								if (mContext != null) {
									Toast.makeText(mContext, getString(R.string.wd_tag_detected), Toast.LENGTH_LONG).show();
								}
								// Check if club is actually a Club from DB - Club Handling
								// Set last detected timestamp
								// Check was it a Pin marker tag
								// Nothing else - continue normal WD stroke handling
								sCurrentDetectedClubItem = mDbHandler.getClub(tempUID);
								sLastReadTagTimeStampInMs = System.currentTimeMillis();
								sHandlerRecognizedTag = true;
								// check for putter
								if (sCurrentDetectedClubItem != null && sCurrentDetectedClubItem.getType().equalsIgnoreCase("Putter")) {
									sLastDetectedClubPutter = true;
									mBtService.checkLastSendParameter(1, sLastDetectedClubPutter, LOCATION_USER);
								} else if (tempUID.equals(mDbHandler.getPinMarkerId())) {
									new savePinLocationAsyncTask().execute(new String[0]);
									// Restores the UID from before the pin-marker read, so a pin
									// marker never becomes the last detected club tag.
									sLastDetectedTagUid = tempOldUID;
								} else {
									sLastDetectedClubPutter = false;
									// The zone is derived from the last stored zone as well as the
									// current user location and hole.
									int tempZone = mLocationAlgorithm.checkAlgorithmZoneForWd(LOCATION_USER, DATA_HOLE, mLastAlgorithmZone);
									checkWdParameters(tempZone);
								}
							}
						}
					} else {
						if (mContext != null && !mDoingSomethingElse) {
							Toast.makeText(mContext, getString(R.string.wd_tag_not_recognized), Toast.LENGTH_LONG).show();
						}
					}
					break;
				case 12: // Connection failed
					sBtConnectionFailed = true;
					break;
				case 14: // Known connection problem
					sKnownConnectionProblem = true;
					break;
				case 7: // ADDSTROKE
					try {
						RecognizedStrokeItem tempRecsObj = (RecognizedStrokeItem) msg.obj;
						if (tempRecsObj != null) {
							// A putter stroke can mark the user as on the green even when no tag
							// was read, either inside the green or within a 10 margin of it.
							if (tempRecsObj.isPutter()) { // Check if the user is at the green even if tag wasn't read during.
								String tempLogString = "Checking if player is at Green(+WSM)";
								mBtService.writeLogOnly(tempLogString);
								// A null DATA_HOLE or LOCATION_USER throws here and is caught by
								// the NullPointerException handler below, which drops the whole
								// stroke.
								if (mLocationAlgorithm != null
										&& (mLocationAlgorithm.checkLocationAlgorithmV2(LOCATION_USER, DATA_HOLE.getGreenGeoPoints())
										|| mLocationAlgorithm.checkObjectWithSafetyMarginal(LOCATION_USER, 10, DATA_HOLE.getGreenGeoPoints()))) {
									tempLogString = "User is at or at WSM distance from green. Setting GpsAahsUserDetectedInGreen and LastDetectedLocationGreen as TRUE";
									mBtService.writeLogOnly(tempLogString);
									sGpsAahsUserDetectedInGreen = true;
									sLastDetectedLocationGreen = true;
								} else {
									tempLogString = "User was not at green";
									mBtService.writeLogOnly(tempLogString);
								}
							}
							int lastSendParameterType = tempRecsObj.getParameterType();
							// The first-stroke and green flags are updated even when the stroke
							// itself is dropped below because the user is busy.
							if (sFirstStroke) { // First stroke of the round
								sPlayerOnGo = true;
								sFirstStroke = false;
							}
							// Strokes arriving while the user is busy are discarded, not queued.
							if (!mDoingSomethingElse) { // Check if user has another thing to do than monitor WD detection  
								mBtService.writeLogOnly("Stroke detected!!!");
								// Latitude and longitude both exactly 0 is treated as "no fix",
								// and the current location from the location service is used
								// instead.
								if (tempRecsObj.getLocation().getLatitude() == 0 && tempRecsObj.getLocation().getLongitude() == 0) {
									new addStrokeAsyncTask(lastSendParameterType, mLocation.getLocation(true), tempRecsObj.isStrokeRecognized()).execute(new String[0]);
								} else {
									new addStrokeAsyncTask(lastSendParameterType, tempRecsObj.getLocation(), tempRecsObj.isStrokeRecognized()).execute(new String[0]);
								}
							}
						} else {
							Log.e("CourseFragmentActivity", "ERROR: RECS WAS NULL!");
						}
					} catch (NullPointerException e) {
						Log.e("CourseFragmentActivity", "ERROR - Unable to add stroke: " + e);
					}
					break;
				case 8: // Byte counters (debug)
					updateBtByteReceivedCounters(msg.arg1);
					break;
				case 23: // CHANGEHOLE
					try {
						// Parameter object
						RecognizedStrokeItem tempRecsObj = (RecognizedStrokeItem) msg.obj;
						if (tempRecsObj != null) {
							if (!mDoingSomethingElse) { // Check if user has another thing to do than monitor WD detection  
								// Only a deviation beyond 200 in either direction counts. For
								// example, -250 or 250 qualifies, but 150 does not. Smaller swings
								// are ignored.
								if (Math.abs(tempRecsObj.getMaxSwingDeviation()) > 200) {
									mBtService.writeLogOnly("No stroke but swing max deviation was over 200 -> Cheking if hole can be changed");
									int lastSendParameterType = tempRecsObj.getParameterType();
									if (tempRecsObj.getLocation().getLatitude() == 0 && tempRecsObj.getLocation().getLongitude() == 0) {
										new addStrokeAsyncTask(lastSendParameterType, mLocation.getLocation(true), tempRecsObj.isStrokeRecognized()).execute(new String[0]);
									} else {
										new addStrokeAsyncTask(lastSendParameterType, tempRecsObj.getLocation(), tempRecsObj.isStrokeRecognized()).execute(new String[0]);
									}
								}
							}
						} else {
							Log.e("CourseFragmentActivity", "ERROR: RECS WAS NULL!");
						}
					} catch (NullPointerException e) {
						Log.e("CourseFragmentActivity", "ERROR - Unable to change hole: " + e);
					}
					break;
				case 25: // Debug: new stream
					int tid = msg.arg1;
					@SuppressWarnings("unused")
					int bytes = msg.arg2;
					if (mContext != null) {
						Toast.makeText(mContext, "StreamId: " + tid + " - First packet", Toast.LENGTH_SHORT).show();
					}
					break;
				case 13: // Disconnect successful
					BT_WD_DISCONNECT_SUCCESSFUL = true;
					break;
				case 26: // WD version warning
					// Unlike the toast cases, this does not check mContext for null.
					new AlertDialog.Builder(mContext).setIcon(android.R.drawable.ic_dialog_alert).setTitle(getString(R.string.general_warning))
							.setMessage(getString(R.string.bluetooth_warning_wd_version_old_or_not_recognized))
							.setPositiveButton(getString(R.string.general_ok), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).show();
					break;
				}
			}
		};
	}

	/** Opens the stroke editor for the given stroke. */
	public void startEditing(int strokeId, boolean addStroke) {
		Intent intent = new Intent(CourseFragmentActivity.this, EditStroke.class);
		intent.putExtra("RoundID", ROUND_ID);
		intent.putExtra("StrokeId", strokeId);
		intent.putExtra("CourseId", COURSE_ID);
		// DATA_HOLE must be set before editing a stroke, or this throws.
		intent.putExtra("HoleId", DATA_HOLE.getId());
		intent.putExtra("HoleNo", CURRENT_HOLE_NO);
		intent.putExtra("AddMode", addStroke);
		intent.putExtra("UseMapsRenderForBothTCHullAndTees", sDeveloperSettingRenderBothTCHullAndTees);
		// Request code 1 is shared with the stroke review in checkStrokes, so the two results
		// cannot be told apart by code.
		startActivityForResult(intent, 1);
	}

	/** Shows the change-hole dialog */
	public void changeHole() {
		final Dialog holeDialog = new Dialog(mContext);
		holeDialog.setContentView(R.layout.dialog_change_hole);
		holeDialog.setTitle(getString(R.string.change_hole_dialog_title));
		LinearLayout linearPrevious = (LinearLayout) holeDialog.findViewById(R.id.llayout_change_hole_previous_hole);
		LinearLayout linearNext = (LinearLayout) holeDialog.findViewById(R.id.llayout_change_hole_next_hole);
		TextView tvPreviousHoleNo = (TextView) holeDialog.findViewById(R.id.textview_change_hole_previous_hole_no);
		TextView tvPreviousHolePar = (TextView) holeDialog.findViewById(R.id.textview_change_hole_previous_par);
		TextView tvNextHoleNo = (TextView) holeDialog.findViewById(R.id.textview_change_hole_next_hole_no);
		TextView tvNextHolePar = (TextView) holeDialog.findViewById(R.id.textview_change_hole_next_par);
		mHoleAdapter = new ChangeHoleListAdapter(mContext, DATA_HOLE_SET.getAllHoles());
		ListView mHoleListView = (ListView) holeDialog.findViewById(R.id.listview_change_hole);
		// Set adapter for list view
		mHoleListView.setAdapter(mHoleAdapter);
		// With an empty hole set the dialog is never shown, and the adapter and list are built for
		// nothing.
		if (DATA_HOLE_SET.getAllHoles().isEmpty() == false) {
			final HoleSetHolesItem previousHoleItem = DATA_HOLE_SET.getPreviousHole(CURRENT_HOLE_NO);
			if (previousHoleItem != null) {
				tvPreviousHoleNo.setText(getString(R.string.hole) + " " + String.valueOf(previousHoleItem.getHoleNo()));
				tvPreviousHolePar.setText(String.valueOf(previousHoleItem.getPar()));
				// For the next-hole row, setOnClickListener makes the view clickable on its own.
				// Only the "no hole" branches need to disable clicks explicitly.
				linearPrevious.setClickable(true);
				/* Previous hole handling */
				linearPrevious.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (previousHoleItem != null) {
							int selectedHoleNo = previousHoleItem.getHoleNo();
							if (mBtService != null) {
								if (mBtService.isLogging()) {
									// The hole-change log reads LOCATION_USER and DATA_HOLE, so
									// both must be non-null whenever logging is on.
									int locationType = mLocationAlgorithm.checkLocation(LOCATION_USER, DATA_HOLE);
									String locationTypeString = mLocationAlgorithm.checkLocationType(locationType);
									mBtService.writeLogOnly("ProLog; HoleChange: " + "UserChangedHole; CurrentHoleNo: " + CURRENT_HOLE_NO 
											+ "; NextHoleNo: " + selectedHoleNo + "; UserDetectedInGreen: " + sGpsAahsUserDetectedInGreen
											+ "; Lat: " + LOCATION_USER.getLatitude() + "; Lon: " + LOCATION_USER.getLongitude() 
											+ "; Accuracy: " + LOCATION_USER.getAccuracy() + "; LocationType: " + locationType + " - " + locationTypeString);
								}
							}
							new updateCurrentHoleAsyncTask(selectedHoleNo, false).execute(new String[0]);
							holeDialog.dismiss();
						}
					}
				});
			} else {
				tvPreviousHoleNo.setText(getString(R.string.playcourse_no_previous));
				tvPreviousHolePar.setText("");
				linearPrevious.setClickable(false);
			}
			final HoleSetHolesItem nextHoleItem = DATA_HOLE_SET.getNextHole(CURRENT_HOLE_NO);
			if (nextHoleItem != null) {
				tvNextHoleNo.setText(getString(R.string.hole) + " " + String.valueOf(nextHoleItem.getHoleNo()));
				tvNextHolePar.setText(String.valueOf(nextHoleItem.getPar()));
				/* Next hole handling */
				linearNext.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (nextHoleItem != null) {
							int selectedHoleNo = nextHoleItem.getHoleNo();
							if (mBtService != null) {
								if (mBtService.isLogging()) {
									int locationType = mLocationAlgorithm.checkLocation(LOCATION_USER, DATA_HOLE);
									String locationTypeString = mLocationAlgorithm.checkLocationType(locationType);
									mBtService.writeLogOnly("ProLog; HoleChange: " + "UserChangedHole; CurrentHoleNo: " + CURRENT_HOLE_NO 
											+ "; NextHoleNo: " + selectedHoleNo + "; UserDetectedInGreen: " + sGpsAahsUserDetectedInGreen
											+ "; Lat: " + LOCATION_USER.getLatitude() + "; Lon: " + LOCATION_USER.getLongitude() 
											+ "; Accuracy: " + LOCATION_USER.getAccuracy() + "; LocationType: " + locationType + " - " + locationTypeString);
								}
							}
							new updateCurrentHoleAsyncTask(selectedHoleNo, false).execute(new String[0]);
							holeDialog.dismiss();
						}
					}
				});
			} else {
				tvNextHoleNo.setText(getString(R.string.playcourse_no_next));
				tvNextHolePar.setText("");
				linearNext.setClickable(false);
			}
			mHoleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					int selectedHoleNo = mHoleAdapter.getItem(position).getHoleNo();
					if (mBtService != null) {
						if (mBtService.isLogging()) {
							int locationType = mLocationAlgorithm.checkLocation(LOCATION_USER, DATA_HOLE);
							String locationTypeString = mLocationAlgorithm.checkLocationType(locationType);
							mBtService.writeLogOnly("ProLog; HoleChange: " + "UserChangedHole; CurrentHoleNo: " + CURRENT_HOLE_NO 
									+ "; NextHoleNo: " + selectedHoleNo + "; UserDetectedInGreen: " + sGpsAahsUserDetectedInGreen
									+ "; Lat: " + LOCATION_USER.getLatitude() + "; Lon: " + LOCATION_USER.getLongitude() 
									+ "; Accuracy: " + LOCATION_USER.getAccuracy() + "; LocationType: " + locationType + " - " + locationTypeString);
						}
					}
					new updateCurrentHoleAsyncTask(selectedHoleNo, false).execute(new String[0]);
					holeDialog.dismiss();
				}
			});
			
			holeDialog.show();
		}
	}

	/** Opens the stroke review for the given hole */
	public void checkStrokes(int oldHoleId, int oldHoleNo, int par) {
		Intent intent = new Intent(getBaseContext(), ReviewStrokesFragmentActivity.class);
		intent.putExtra("CourseId", COURSE_ID);
		intent.putExtra("HoleId", oldHoleId);
		intent.putExtra("HoleNo", oldHoleNo);
		intent.putExtra("RoundID", ROUND_ID);
		intent.putExtra("Par", par);
		startActivityForResult(intent, 1);
		// A zero animation pair switches off the activity transition.
		overridePendingTransition(0, 0);
	}

	/** Checks if club reminder-notification should be displayed to the user and starts the reminder thread */
	private void checkClubReminder(StrokeItem previousStroke, StrokeItem currentStroke) {
		// Nothing happens unless reminders are enabled and the alert check passes for this pair of
		// strokes.
		if (sClubReminderEnabled) {
			if (checkClubReminderAlert(previousStroke, currentStroke)) {
				// A reminder thread that is still running is told to abort through the shared
				// static flag before a new one starts. Because the flag is static, it also affects
				// any thread from an earlier instance.
				if (mCheckClubTagReminderThread != null && mCheckClubTagReminderThread.isAlive()) {
					sAbortClubReminderAlert = true;
				}
				checkClubReminderAlertThread(currentStroke.getStrokeId());
			}
		}
	}

}
