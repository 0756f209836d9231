/*
 * Runs one round of play. It loads the selected hole set and hole data from the local database on
 * a background task, then shows scorecard, strokes (full version only), range finder and map
 * fragments in a swipeable pager. The round's state lives in static fields that those fragments
 * and other screens read. Location updates arrive through mLocationHandler and wrist-device
 * Bluetooth events through sBtHandler; both recompute distances, device parameters and hole
 * changes, then refresh each fragment found by the tag it registered. Stroke saving, hole changes,
 * settings checks, Bluetooth connecting, logging and ending the round run as AsyncTask subclasses,
 * and their onPostExecute steps refresh the views. onCreate must build both handlers before the
 * services they are passed to, and a fragment update does nothing until that fragment has set its
 * tag and is added.
 */
package com.elvofen.caddieon.playcourse;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;
import com.amap.api.maps.model.LatLng;
import com.elvofen.caddieon.R;
import com.elvofen.caddieon.algorithm.LocationAlgorithm;
import com.elvofen.caddieon.asynctasks.RunAlgorithmFromFileAsyncTask;
import com.elvofen.caddieon.endgame.EndGameFragmentActivity;
import com.elvofen.caddieon.items.AutomaticHoleObject;
import com.elvofen.caddieon.items.ClubItem;
import com.elvofen.caddieon.items.CourseDataHoleObject;
import com.elvofen.caddieon.items.HoleSetHolesItem;
import com.elvofen.caddieon.items.HoleSetObject;
import com.elvofen.caddieon.items.OldStrokeItem;
import com.elvofen.caddieon.items.PhoneBatteryItem;
import com.elvofen.caddieon.items.RecognizedStrokeItem;
import com.elvofen.caddieon.items.SettingObject;
import com.elvofen.caddieon.items.StrokeItem;
import com.elvofen.caddieon.items.UserLocationItem;
import com.elvofen.caddieon.library.BluetoothService;
import com.elvofen.caddieon.library.DatabaseHandler;
import com.elvofen.caddieon.library.LocationService;
import com.elvofen.caddieon.library.MyMath;
import com.elvofen.caddieon.library.NotificationActivity;
import com.elvofen.caddieon.library.RequestCodes;
import com.elvofen.caddieon.library.ServerHandler;
import com.elvofen.caddieon.library.SharedPreferencesHandler;
import com.elvofen.caddieon.library.SoundThread;
import com.elvofen.caddieon.library.VibratorThread;
import com.elvofen.caddieon.listadapters.ChangeHoleListAdapter;
import com.elvofen.caddieon.pageradapters.GenericPagerAdapter;
import com.elvofen.caddieon.playcourse.edit.EditMockLocationActivity;
import com.elvofen.caddieon.playcourse.edit.EditPinLocation;
import com.elvofen.caddieon.playcourse.edit.EditStroke;
import com.elvofen.caddieon.playcourse.edit.ReviewStrokesFragmentActivity;
import com.elvofen.caddieon.settings.DeveloperSettings;
import com.elvofen.caddieon.settings.EditClubsFragmentActivity;
import com.elvofen.caddieon.settings.GeneralSettings;
import com.google.android.gms.maps.GoogleMap;
import com.viewpagerindicator.TitlePageIndicator;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * The static fields hold one round's state and outlive any single instance, which is why onCreate
 * reassigns nearly all of them before use; a second instance would share and overwrite the same
 * values.
 */
public class CourseFragmentActivity extends FragmentActivity
{
	/**
	 * Tag for the onDestroy log lines; the other log calls in this class pass the class name as a
	 * literal.
	 */
	private static final String TAG = "CourseFragmentActivity";
	
	/**
	 * Geometry of the current hole, replaced by getHoleData on every hole load. updatePinLocation
	 * then overwrites its flag location with the round's custom pin when one exists, so reads of
	 * the flag must come after that call.
	 */
	public static CourseDataHoleObject DATA_HOLE;
	/**
	 * Holes of the selected set, loaded in loadCourseData. The first entry becomes the starting
	 * hole, and hole-number lookups scan the set in order and keep the first match.
	 */
	public static HoleSetObject DATA_HOLE_SET;
	/**
	 * Strokes of CURRENT_HOLE_NO as returned by getStrokes. Every reload goes through
	 * updateDataStrokes, which also rewrites the last entry's distance to the player's current
	 * position.
	 */
	public static ArrayList<StrokeItem> DATA_STROKES;
	public static ArrayList<OldStrokeItem> DATA_OLD_STROKES;
	/**
	 * Course and hole set come from the "CourseId" and "HoleSetId" intent extras in onCreate;
	 * loadCourseData checks the hole set id against the set it loads.
	 */
	public static int COURSE_ID;
	public static int HOLE_SET_ID;
	/**
	 * Distances from LOCATION_USER to the flag and to the green front, middle and back, from
	 * MyMath.calcDistance. onCreate seeds them with 999 so the notification and views show a value
	 * before calculateDistances first runs.
	 */
	public static int DISTANCE_TO_FLAG;
	public static int DISTANCE_TO_GREEN_FRONT;
	public static int DISTANCE_TO_GREEN_MIDDLE;
	public static int DISTANCE_TO_GREEN_BACK;
	/**
	 * CURRENT_HOLE_NO is the key a hole change sets. The matching id and par are then looked up in
	 * DATA_HOLE_SET, so the three values agree only after that lookup has run.
	 */
	public static int CURRENT_HOLE_ID;
	public static int CURRENT_HOLE_NO;
	public static int CURRENT_HOLE_PAR;
	/**
	 * Newest putter from the database, set in loadCourseData; it stays 0 until that task has run.
	 */
	public static int SHORT_PUTT_CLUB_ID;
	/**
	 * Local round id from the "RoundID" extra. Database rows and the server round id mapping are
	 * keyed by it.
	 */
	public static long ROUND_ID;
	
	/**
	 * Set when the network country ISO code is "CN"; checkIsPlayerInChina stores map type setting
	 * 2 at the same time.
	 */
	public static boolean IS_CHINA = false;
	
	//Stroke Markers
	public static final int MAX_STROKE_DISTANCE = 500;
	public static final int MIN_STROKE_DISTANCE = 30;
	
	public static boolean sPolygonSettingOverride = false;
	
	public static final boolean DRAW_POLYGONS_REVERSED = false; // ALWAYS FALSE
	
	public static final boolean SET_CAMERA_TO_NORTH = false;
	
	public static final boolean DRAW_OLD_STROKE_START_MARKER = false;
	public static final boolean DRAW_OLD_STROKE_END_MARKER = true;
	public static final boolean DRAW_OLD_STROKE_LINE = false;
	
	public static final int MAX_DISTANCE_FROM_STROKE_START_TO_FLAG = 30;
	public static final int MAX_DISTANCE_TO_FLAG = 30;
	public static final int MAX_DISTANCE_FOR_OLD_STROKES = 10;
	/**
	 * Developer toggle from the options menu. It is passed to EditStroke as an extra and makes the
	 * map fragment recheck its rendering.
	 */
	public static boolean sDeveloperSettingRenderBothTCHullAndTees = false;
	
	// Target Area
	public static final int TARGET_AREA_HEADING_OFFSET_DEGREES = 20;
	public static final double TARGET_AREA_HEADING_OFFSET_DEGREES_MULTIPLIER = 0.2D;
	public static final int TARGET_AREA_HEADING_STEP_AMOUNT = 50;
	
	public static final int TARGET_AREA_MIN_DISTANCE_BETWEEN_LONGEST_SHORTEST = 15;
	
	public static final double TARGET_AREA_SIDE_POLYLINE_OVERFLOW_MULTIPLIER = 1.07D;
	
	public static final int TARGET_AREA_HEATMAP_RADIUS = 30;
	public static final double TARGET_AREA_OFFSET_FOR_HEATMAP_MULTIPLIER = 0.1;
	
	// Target Area Alternative (3 layer)
	public static final boolean TARGET_AREA_DRAW_ARC_POLYLINES = true;
	public static final boolean TARGET_AREA_DRAW_SIDE_POLYLINES = false;
	
	public static final int COLOR_TARGET_AREA_TOP_POLYLINE = Color.WHITE;
	public static final int COLOR_TARGET_AREA_BOTTOM_POLYLINE = Color.BLACK;
	
	public static final int WIDTH_TARGET_AREA_TOP_POLYLINE = 2;
	public static final int WIDTH_TARGET_AREA_BOTTOM_POLYLINE = 8;
	
	// User Location
	public static Location LOCATION_USER;
	/**
	 * Midpoint between the tee middle and the back of the green, recomputed on each hole load; it
	 * is set to 0,0 when no hole data was found.
	 */
	public static Location LOCATION_HOLE_MIDDLE;
	/**
	 * Last row written by locationsAsyncTask.
	 */
	private static UserLocationItem UserLocation;
		
	// Bluetooth
	private static final int BT_CONNECT = 10;
	/**
	 * BT_CONNECT (10) and this value (11) select the step btConnectAsyncTask takes once the
	 * adapter is on: 10 starts btConnectingAsyncTask and 11 calls reconnectThread. The reconnect
	 * menu item passes the literal 11.
	 */
	private static final int BT_RECONNECT = 11;
	/**
	 * Created in onCreate with sBtHandler as its message target. onDestroy sets it to null after
	 * logging stops and the service closes.
	 */
	public static BluetoothService mBtService;
	/**
	 * Raised by Bluetooth message 12 or by cancelling btConnectingAsyncTask; it ends that task's
	 * wait loop and makes the task report failure.
	 */
	private static boolean sBtConnectionFailed;
	/**
	 * Raised by Bluetooth message 14; while it is set, the connecting dialog switches to the
	 * connection-problem text.
	 */
	private static boolean sKnownConnectionProblem;
	/**
	 * Raised by Bluetooth message 13. endRoundAsyncTask clears it, then polls it for up to 10
	 * seconds before finishing the round.
	 */
	public static boolean BT_WD_DISCONNECT_SUCCESSFUL;
	/**
	 * Last device status from Bluetooth message 1, read by the fragments' status refreshes.
	 */
	public static int BT_WD_STATUS;
	/**
	 * Volatile because onActivityResult and enableBtAdapterThread write these flags on other
	 * threads while btConnectAsyncTask's background loop polls them.
	 */
	private static volatile boolean sUserEnabledBtAdapter;
	private static volatile boolean sUserCanceledBtAdapter;
	
	private DatabaseHandler mDbHandler;
	private SharedPreferencesHandler mSharedPrefsHandler ;
	private ServerHandler mServerClient;
	private MyMath mMyMath;
	/**
	 * Distance unit from MyMath.getCurrentUnit. checkSettingsAsyncTask compares it
	 * case-insensitively with the stored setting to detect a unit change.
	 */
	public static String UNIT;
	
	/**
	 * Read from the round's database record. It decides whether the strokes tab, the Bluetooth
	 * connection, the device menu items and the stroke lines in the notification exist.
	 */
	public static boolean FULL_VERSION;
	
	//mLocation
	private LocationService mLocation;
	/**
	 * Receives LocationService messages. It must exist before LocationService is constructed,
	 * because the handler is passed to that constructor.
	 */
	private Handler mLocationHandler;
	/**
	 * Shown in onCreate and dismissed only in loadCourseData.onPostExecute. It cannot be
	 * cancelled, so the screen stays blocked until the first hole has loaded.
	 */
	private ProgressDialog mMainProgressDialog;
	/**
	 * Gives zones, location types and automatic hole-change decisions from a location and the
	 * current hole data.
	 */
	private LocationAlgorithm mLocationAlgorithm;
	private static LocationManager sLocManager;
	/**
	 * Tee list, course borders, tees per hole and course origin, all loaded in loadCourseData; the
	 * four are always passed together to checkIfPlayerIsChangingHole.
	 */
	private static AutomaticHoleObject sAutomaticHoleSelection;
	private static AutomaticHoleObject sL1AutomaticHoleSelectionBorders;
	private static AutomaticHoleObject sL1AutomaticHoleSelectionNbrOfTees;
	private static int sL1Status;
	
	//Fragments
	private String mFragmentTagScorecard;
	/**
	 * Tags the pager fragments register through the setTabFragmentTag setters. Each stays null
	 * until its fragment calls in, and the update helpers do nothing while it is null.
	 */
	private String mFragmentTagMap;
	private String mFragmentTagStrokes;
	private String mFragmentTagRangeFinder;
	private String mFragmentTagDev;
	
	// BluetoothAdapter
	private BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
	
	/**
	 * Both point to this activity. onDestroy sets mContext to null, and the handler branches that
	 * show toasts check it first.
	 */
	private Activity mActivity;
	private Context mContext;
	
	//Notification
	private NotificationManager mNM;
	/**
	 * One fixed id, so each updateHoleNotification call replaces the previous notification and
	 * onDestroy removes it with a single cancel.
	 */
	private int NOTIFICATION_ID = 1;
	
	// GPS AAHS
	private static boolean sGpsAahsEnabled;
	/**
	 * Together with sGpsAahsEnabled, these copy saved settings read in onCreate and refreshed by
	 * checkSettingsAsyncTask.
	 */
	private static boolean sClubReminderEnabled;
	private static boolean sStrokeFilteringEnabled;
	/**
	 * Set when the player is found in zone 3 or 4, or when a putter stroke lands on or near the
	 * green. Automatic hole change from location updates is tried only after it is set and the
	 * player has left the green.
	 */
	private static boolean sGpsAahsUserDetectedInGreen;
	/**
	 * Marks a hole change made by GPS; while it is true, addStrokeAsyncTask skips its own
	 * first-stroke hole check.
	 */
	private static boolean sGpsAahsHoleChangedByGps;
	/**
	 * Strokes counted since the last hole change; addStrokeAsyncTask checks for a hole change only
	 * when the count reaches 1.
	 */
	private static int sGpsAahsDetectedStrokeCount;
	/**
	 * Set when the last tag read belongs to a putter club. It is passed with every parameter check
	 * and cleared on a hole change, on a non-putter tag, or on leaving zone 3 or 4.
	 */
	private static boolean sLastDetectedClubPutter;
	/**
	 * Time of the last club tag read. A stroke's club reminder is skipped when this time is at or
	 * after that stroke's reminder timestamp.
	 */
	private long sLastReadTagTimeStampInMs;
	/**
	 * UID of the last club tag. addStrokeAsyncTask turns it into the club id of the next stroke,
	 * and hole changes clear it.
	 */
	private static String sLastDetectedTagUid;
	/**
	 * Copy of the last saved stroke, used for stroke filtering and club reminders; the reminder
	 * thread updates its club id when a tag arrives.
	 */
	private static StrokeItem sLastDetectedStroke;
	/**
	 * Club for the last tag, or null when the database has no club for it; the reminder thread
	 * reads its id.
	 */
	private static ClubItem sCurrentDetectedClubItem;
	
	// Club Tag Reminders
	private static boolean sHandlerRecognizedTag;
	
	/**
	 * Partial wake lock held while the reminder thread waits, keeping the CPU running with the
	 * screen off. It is created only when PowerManager is available.
	 */
	private static PowerManager.WakeLock sWakeLockClubTagReminder;
	private static final String WAKELOCK_TAG_CLUB_TAG_REMINDER = "CaddieONClubTagReminder";
	
	/**
	 * Either flag ends the reminder wait. The first is set by cancelling the reminder dialog; the
	 * second is set by checkClubReminder when a new reminder replaces one that is still running.
	 */
	private static boolean sUserCanceledClubReminderAlert;
	private static boolean sAbortClubReminderAlert;
	private PowerManager mPowerManager;
	/**
	 * Current reminder thread, checked with isAlive so that a second reminder can abort the first.
	 */
	private Thread mCheckClubTagReminderThread;
	/**
	 * 15 seconds; the wait loop in checkClubReminderAlertThread compares against the same value
	 * written inline.
	 */
	private static final long CLUB_TAG_REMINDER_MAX_WAIT_TIME_IN_MS = 15000;
	
	//GooglePlay
	public static boolean IS_GOOGLE_PLAY_AVAILABLE = false;
	private static boolean sShowGooglePlayErrorDialogOnlyOnce = false;
	/**
	 * When true, the map uses the map library's own location marker; the developer menu toggles
	 * it.
	 */
	public static boolean USE_GOOGLE_MAPS_LOCATION_MARKER = false;
	
	/**
	 * Prevents stacked GPS dialogs; cleared when the user cancels or returns from the location
	 * settings.
	 */
	private static boolean sIsGpsAlertAlreadyShown;
	
	// Stroke Filtering System
	private static boolean sLastDetectedLocationGreen;
	/**
	 * Stroke filtering thresholds. A same-club stroke whose accuracy is at most 10 and which lies
	 * no more than 7 from the previous stroke, in calcDistance's unit, is dropped.
	 */
	private int STROKE_LOCATION_BASED_FILTERING_GPS_ACCURACY = 10;
	private int STROKE_LOCATION_BASED_FILTERING_DISTANCE = 7;
	/**
	 * True until the first stroke message of the round, which then sets sPlayerOnGo.
	 */
	private static boolean sFirstStroke;
	
	// Server connectivity
	private long mTimeStamp;
	/**
	 * sPlayerOnGo is set by the first stroke, toggled by the developer menu and cleared when the
	 * round ends. The intervals are milliseconds: a location row is saved once more than
	 * sLocationSavingInterval has passed since the last one, and locations are sent once more than
	 * sLocationSendingInterval has passed since the last send.
	 */
	private static boolean sPlayerOnGo;
	private static double sLastRecordedLocationTimestamp;
	private static double sLocationSavingInterval;
	private static double sLocationSendingInterval;
	private static double sLastSentLocationTimestamp;
	
	/**
	 * The developer menu appears when either of the first two flags is true and the round is the
	 * full version. SHOW_DEBUG_MENU_ITEMS turns on after the passcode dialog succeeds.
	 */
	private static final boolean DEVELOPER_BETA_MODE = true;
	private static final boolean DEVELOPER_MODE = false;
	private static boolean SHOW_DEBUG_MENU_ITEMS = false;
	
	// Logging
	private String mLastLogFileName = "";
	
	//Battery Info
	private BroadcastReceiver mBatteryInfoReceiver;
	private PhoneBatteryItem mLastKnownBatteryItem = null;
	
	/**
	 * Either 1 or 2; the developer menu switches between them.
	 */
	public static int sDotsOrHeatmap = 1;
	
	/**
	 * Handler for BluetoothService messages. initializeBtHandler creates it before the service,
	 * which receives it in its constructor.
	 */
	private Handler sBtHandler;
	
	// Handles map refresh, stroke refresh and the missing Google Play warning
	private Handler mHandler = new Handler()
	{
		// Runs on the main thread, where the handler was created. The reminder thread and the
		// Google Play check thread post here so that their UI work happens on that thread.
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				// Google Play reported available: the map fragment rechecks it.
				case RequestCodes.RESULT_GOOGLE_PLAY_ENABLED:
					updateFragmentMapCheckIfGooglePlayEnabled();
					break;
				// The reminder thread attached a club to the stroke; reloading the strokes shows
				// it.
				case RequestCodes.RESULT_CLUB_REMINDER_TAGGED:
					updateStrokes();
					break;
				case RequestCodes.RESULT_GOOGLE_PLAY_NOT_USER_RECOVERABLE_ERROR:
				{
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
					alertDialogBuilder.setIcon(R.drawable.ic_dialog_alert_holo_light)
							.setTitle(getString(R.string.general_warning))
							.setMessage(getString(R.string.error_gplay_missing))
							.setCancelable(false)
							.setPositiveButton(getString(R.string.menu_ok), new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int id)
								{
									dialog.cancel();
								}
							});
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
					break;
				}
				default:
					break;
			}
		}
	};
	
	private ViewPager mViewPager;
	private TitlePageIndicator mTitlePageIndicator;
	private ChangeHoleListAdapter mHoleAdapter;
	private GenericPagerAdapter mFairwayPagerAdapter;
	/**
	 * Set at the end of onCreate. Location updates refresh fragments and the notification only
	 * after it is true.
	 */
	private boolean mActivityStarted = false;
	/**
	 * True while the user is busy in an editor or the round is ending. It suppresses long toasts
	 * and tag toasts and stops stroke messages from adding strokes; most activity results clear
	 * it.
	 */
	private boolean mDoingSomethingElse = false;
	
	/**
	 * True while a hole change is loading. Location updates skip zone checks, distances and view
	 * refreshes until it is false again.
	 */
	private boolean mLoadingData = false;
	
	/**
	 * Map type in GoogleMap's constants, where normal is 1 and satellite is 2;
	 * checkSettingsAsyncTask compares it with those numbers.
	 */
	public static int MAP_TYPE;
	
	/**
	 * Zone from the previous check. It is fed back into checkAlgorithmZoneForWd and used to notice
	 * the player leaving zone 3 or 4.
	 */
	private int mLastAlgorithmZone;
	
	/**
	 * True while the club editor is open, so Bluetooth tag reads go to that editor instead of
	 * stroke handling.
	 */
	private boolean mMyClubsActive = false;
	
	/**
	 * End-round types; checkEndRoundAsyncTask passes 15 to end the round and 16 to remove it, as
	 * literals.
	 */
	private static final int TYPE_ENDROUND_NORMAL = 15;
	private static final int TYPE_ENDROUND_REMOVE = 16;

	/**
	 * The logging menu item and onRequestPermissionsResult use the literal 103, the same value.
	 */
	private static final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 103;
		
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_playcourse_coursefragment);
		
		mActivity = this;
		mContext = this;
		
		// Show Loading Dialog
		mMainProgressDialog = new ProgressDialog(this);
		// Not cancelable, so the user waits for the course data before touching the pager.
		mMainProgressDialog.setCancelable(false);
		mMainProgressDialog.setMessage(getString(R.string.playcourse_loading_course_data));
		mMainProgressDialog.show();
		
		//Notification
		mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		
		// Both handlers must exist before the services below are constructed, since
		// BluetoothService and LocationService receive them as message targets.
		initializeBtHandler();
		initializeLocationHandler();
		
		// Empty GPS locations give later reads an object before the first location update.
		// LOCATION_USER, the player's position, is then replaced on every update and feeds all
		// distance, zone and pin calculations.
		LOCATION_USER = new Location("gps");
		LOCATION_HOLE_MIDDLE = new Location("gps");
		
		mDbHandler = new DatabaseHandler(this);
		mMyMath = new MyMath(this);
		mLocation = new LocationService(this, mLocationHandler);
		mLocationAlgorithm = new LocationAlgorithm();
		mSharedPrefsHandler = new SharedPreferencesHandler(this);
		mServerClient = new ServerHandler(this);
		
		// Stored statically so that the static checkIsGpsEnabled can query the GPS provider.
		sLocManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		
		// Update user Location
		if(mLocation != null)
		{
			// Takes the service's current location so distances can be computed before the first
			// update message arrives.
			LOCATION_USER = mLocation.getLocation(false);
		}

		Intent intent = this.getIntent(); 
	    // The intent must carry these extras; a Bundle getter returns 0 for an absent int or long
	    // extra.
	    COURSE_ID = intent.getExtras().getInt("CourseId");
	    ROUND_ID = intent.getExtras().getLong("RoundID");
		HOLE_SET_ID = intent.getExtras().getInt("HoleSetId");
		
		// Read per round, so the same activity can run a full or a limited round.
		FULL_VERSION = mDbHandler.getRoundFullVersionStatus(ROUND_ID);
		
		UNIT = mMyMath.getCurrentUnit(mContext);
		
		// Runs before the settings are read below, so a "CN" network stores map type 2 and
		// MAP_TYPE becomes satellite.
		IS_CHINA = checkIsPlayerInChina();
		
		// The debug items stay hidden until the passcode is entered again in this activity.
		SHOW_DEBUG_MENU_ITEMS = false;
		
		sUserEnabledBtAdapter = false;
		sUserCanceledBtAdapter = false;
		sBtConnectionFailed = false;
		
		// Built before any connection exists; btConnectAsyncTask connects later, and only in the
		// full version.
		mBtService = new BluetoothService(mContext, sBtHandler, false, true);
		
		// Update user Location
		if(mLocation != null)
		{
			LOCATION_USER = mLocation.getLocation(false);
		}
		
		// Empty objects that fragments and handlers can read until loadCourseData replaces them
		// with database values.
		DATA_HOLE = new CourseDataHoleObject();
		DATA_HOLE_SET = new HoleSetObject();
		DATA_STROKES = new ArrayList<StrokeItem>();
		sAutomaticHoleSelection = new AutomaticHoleObject();
		sL1AutomaticHoleSelectionBorders = new AutomaticHoleObject();
		sL1AutomaticHoleSelectionNbrOfTees = new AutomaticHoleObject();
		DATA_OLD_STROKES = new ArrayList<OldStrokeItem>();
		
		sDotsOrHeatmap = 1;
		SHORT_PUTT_CLUB_ID = 0;
		
		DISTANCE_TO_FLAG = 999; // Just something to have a realistic value
		DISTANCE_TO_GREEN_FRONT = 999;
		DISTANCE_TO_GREEN_MIDDLE = 999;
		DISTANCE_TO_GREEN_BACK = 999;
		
		// Bluetooth Weak Disconnect
		BT_WD_DISCONNECT_SUCCESSFUL = false;
		BT_WD_STATUS = 0;
		
		sGpsAahsEnabled = false;
		sClubReminderEnabled = false;
		sStrokeFilteringEnabled = false;
		MAP_TYPE = GoogleMap.MAP_TYPE_NORMAL;
		sPolygonSettingOverride = false;
		
		// GPS AAHS etc
		sGpsAahsUserDetectedInGreen = false;
		sGpsAahsHoleChangedByGps = false;
		sGpsAahsDetectedStrokeCount = 0;
		sLastDetectedClubPutter = false;
		sLastDetectedTagUid = null;
		sLastDetectedStroke = null;
		sCurrentDetectedClubItem = null;
		// Club Tag Reminders
		sUserCanceledClubReminderAlert = false;
		sAbortClubReminderAlert = false;
		// Google Play
		IS_GOOGLE_PLAY_AVAILABLE = false;
		sShowGooglePlayErrorDialogOnlyOnce = false;
		USE_GOOGLE_MAPS_LOCATION_MARKER = false;
		// GPS
		sIsGpsAlertAlreadyShown = false;
		// Stroke Filtering
		sLastDetectedLocationGreen = false;
		sFirstStroke = true;
		//Server Handler
		sPlayerOnGo = false;
		sPolygonSettingOverride = false;
		sLastRecordedLocationTimestamp = 0;
		sLocationSavingInterval = 10000; // 10 sec by default
		sLocationSendingInterval = 60000; // 60 sec by default
		sLastSentLocationTimestamp = 0;
		
		// Power Manager
		mPowerManager = (PowerManager) getSystemService(POWER_SERVICE);
		// The wake lock is created once here and acquired only by the reminder thread.
		if (mPowerManager != null)
		{
			sWakeLockClubTagReminder = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKELOCK_TAG_CLUB_TAG_REMINDER);
		}
		
		// Starting GPS Service
		if(mLocation != null)
		{
			// GPS starts before the hole data is loaded, so early location updates see the empty
			// DATA_HOLE created above.
			mLocation.startGps(false);
		}
		
		// Read settings
		if (mSharedPrefsHandler != null)
		{
			// Each flag mirrors its saved setting; checkSettingsAsyncTask repeats these reads
			// after the settings screen closes.
			if (mSharedPrefsHandler.getSettingGpsAahs())
			{
				sGpsAahsEnabled = true;
			}
			else
			{
				sGpsAahsEnabled = false;
			}
			
			if (mSharedPrefsHandler.getSettingClubTagReminder())
			{
				sClubReminderEnabled = true;
			}
			else
			{
				sClubReminderEnabled = false;
			}
			
			if (mSharedPrefsHandler.getSettingStrokeFiltering())
			{
				sStrokeFilteringEnabled = true;
			}
			else
			{
				sStrokeFilteringEnabled = false;
			}
			
			// Setting value 2 means satellite; any other value gives the normal map.
			if (mSharedPrefsHandler.getSettingMapType() == 2)
			{
				MAP_TYPE = GoogleMap.MAP_TYPE_SATELLITE;
			}
			else
			{
				MAP_TYPE = GoogleMap.MAP_TYPE_NORMAL;
			}
			
		}
		
		//loading data
		new loadCourseData().execute();
		// Get the server's round id, off the serial queue the tabs' tasks use
		new startRoundAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		
		//Initial hole selection
		initialiseViewPager();
		
		// loadCourseData, started above, runs on AsyncTask's default serial executor. Tasks
		// started later with execute, such as this Bluetooth connect and any stroke or hole-change
		// task, therefore wait until the course data is in place; startRoundAsyncTask uses the
		// thread pool instead.
		if(FULL_VERSION)
		{
			//Connect to BT Service
			new btConnectAsyncTask(BT_CONNECT).execute();
		}
		
		// Set last, after the pager exists, so location updates start refreshing fragments only
		// from this point on.
		if (!mActivityStarted)
		{
			mActivityStarted = true;
		}
	}
	
	/**
	 * The location service drops to power-saving mode while the activity is in the background, and
	 * onResume restores normal mode; GPS itself stops only in onDestroy.
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		
		if (mLocation != null)
		{
			mLocation.powerSavingMode();
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// Each resume starts the Google Play check thread again until the availability flag has
		// been set.
		if (!IS_GOOGLE_PLAY_AVAILABLE)
		{
			checkIfGooglePlayIsEnabledThread();
		}
		
		// Always restart location service if activity is restarted
		if(mLocation != null)
		{
			mLocation.normalMode();
		}
		
	}
	
	/**
	 * Teardown order: battery logging, then mock location and GPS, then Bluetooth logging and the
	 * service itself, then the handler and context references. Once mContext is null, handler
	 * branches that check it show nothing.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		stopPhoneBatteryUpdates();
		
		Log.d(TAG, "Stopping GPS");
		
		if (mLocation != null)
		{
			mLocation.removeMockLocation();
			mLocation.stopGps();
			mLocation = null;
		}
		
		if (mLocationHandler != null)
		{
			mLocationHandler = null;
		}
		
		Log.d(TAG, "Stopping bluetooth");
		
		if (mBtService != null)
		{
			// Logging stops with the course pin positions of every hole in the set and the round's
			// custom pins, before the service closes.
			mBtService.stopLogging(mDbHandler.getPinLocationAll(COURSE_ID, DATA_HOLE_SET.getAllHoles()), mDbHandler.getCustomPinLocationsAll(ROUND_ID));
			mBtService.closeService();
			mBtService = null;
		}
		
		if (sBtHandler != null)
		{
			sBtHandler = null;
		}
		
		if (mHandler != null)
		{
			mHandler = null;
		}

		if(mContext != null)
		{
			mContext = null;
		}
		
		//Notification
		mNM.cancel(NOTIFICATION_ID);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// Nothing is saved; a recreated activity rebuilds everything from its intent extras in
		// onCreate.
		super.onSaveInstanceState(outState);
		
		// SAVE NOT SUPPORTED ATM
	}
	
	/**
	 * The reconnect and club items appear only in the full version. The developer menu needs the
	 * full version and one of the developer flags; after the passcode, its logging item shows
	 * either start, or stop plus the current log file name.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
	    // Inflate the menu; this adds items to the action bar if it is present.
	    getMenuInflater().inflate(R.menu.activity_playcourse_coursefragmentactivity, menu);
	    
	    MenuItem mItemBtReconnect = menu.findItem(R.id.menu_playcourse_coursefragmentactivity_reconnectbt);
	    MenuItem mItemMyClubs = menu.findItem(R.id.menu_playcourse_coursefragmentactivity_myclubs);
	    
	    if (FULL_VERSION)
	    {
	    	mItemBtReconnect.setVisible(true);
	    	mItemMyClubs.setVisible(true);
	    }
	    
	    //Developer Menu Items Part 1
	    if (DEVELOPER_MODE || DEVELOPER_BETA_MODE)
		{
	    	if (FULL_VERSION)
			{
				MenuItem mItemDebugMenuItem = menu.findItem(R.id.menu_playcourse_coursefragmentactivity_dev_menu);
				MenuItem mItemEnableDebugMenuItem = menu.findItem(R.id.menu_playcourse_coursefragmentactivity_dev_enable_dev_menu);
				MenuItem mItemLogging = menu.findItem(R.id.menu_playcourse_coursefragmentactivity_dev_logging);
				
				mItemDebugMenuItem.setVisible(true);
				
				// invalidateOptionsMenu re-runs this method, so turning on SHOW_DEBUG_MENU_ITEMS
				// swaps the passcode item for the logging item.
				if (SHOW_DEBUG_MENU_ITEMS)
				{
					
					mItemEnableDebugMenuItem.setVisible(false);
					mItemLogging.setVisible(true);
					
					if (mBtService != null)
					{
						if (mBtService.isLogging())
						{
							mItemLogging.setTitle(getString(R.string.menu_playcourse_dev_stop_logging) + "-" + mLastLogFileName);
						}
						else
						{
							mItemLogging.setTitle(getString(R.string.menu_playcourse_dev_start_logging));
						}
					}
					else
					{
						// Without a Bluetooth service, the logging item stays visible but
						// disabled.
						mItemLogging.setEnabled(false);
					}
				}
				else
				{
					mItemEnableDebugMenuItem.setVisible(true);
					mItemLogging.setVisible(false);
				}
			}
		}
		return true;
	}

    /**
     * Dispatches every menu item. The developer items mostly forward to mBtService, and items that
     * change menu titles call invalidateOptionsMenu so onCreateOptionsMenu redraws them. Unknown
     * ids go to the superclass, whose result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_connect:
                // A connection is attempted only with the adapter on; otherwise a dialog asks the
                // user to enable Bluetooth.
                if (mBtAdapter.isEnabled()) mBtService.connect(false, true);
                else {
                    AlertDialog.Builder alertDialogBuilder2 = new AlertDialog.Builder(mContext);
                    alertDialogBuilder2.setTitle(getString(R.string.general_warning)).setMessage("Please enable BT").setCancelable(false)
                            .setPositiveButton(getString(R.string.menu_ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id)
                                {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alertDialog2 = alertDialogBuilder2.create();
                    alertDialog2.show();
                }
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_connect_wout_reconnect:
                // Same as the connect item above, but with false as the second connect argument.
                if (mBtAdapter.isEnabled()) mBtService.connect(false, false);
                else {
                    AlertDialog.Builder alertDialogBuilder2 = new AlertDialog.Builder(mContext);
                    alertDialogBuilder2.setTitle("Warning").setMessage("Please enable BT").setCancelable(false)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id)
                                {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alertDialog2 = alertDialogBuilder2.create();
                    alertDialog2.show();
                }
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_disconnect_for_dummies:
                mBtService.closeConnectionThread(1, false);
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_ping:
                mBtService.btSendMessage(";04", false);
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_pong:
                mBtService.btSendMessage(";05", false);
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_ok:
                mBtService.btSendMessage(";09", false);
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_set_green_threshold:
                // Each threshold item turns the parameter override on before sending its parameter
                // set; the disable item below turns the override off again.
                mBtService.setParameterOverrideStatus(true);
                mBtService.sendGreenParameters();
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_set_closerange_threshold:
                mBtService.setParameterOverrideStatus(true);
                mBtService.sendCloseRangeParameters();
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_set_fairway_threshold:
                mBtService.setParameterOverrideStatus(true);
                mBtService.sendFairwayParameters();
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_set_swing_threshold:
                // The dialog shows the service's current swing threshold. Set parses the field as
                // a double and stores it; Default restores the service default. Both buttons then
                // reread the value from the service, so entering 1.5 shows 1.5 again, while text
                // that does not parse is logged and the old value reappears.
                final Dialog setPeakDialog = new Dialog(mContext);
                setPeakDialog.setContentView(R.layout.dialog_main_peakthresh);
                setPeakDialog.setTitle(getString(R.string.playcourse_set_peak_threshold));

                final TextView tvCurrentValue = (TextView) setPeakDialog.findViewById(R.id.dialog_main_peakthresh_tv_current);
                final Button btnSet = (Button) setPeakDialog.findViewById(R.id.dialog_main_peakthresh_btn_set);
                final Button btnDefault = (Button) setPeakDialog.findViewById(R.id.dialog_main_peakthresh_btn_default);
                final EditText editPeakValue = (EditText) setPeakDialog.findViewById(R.id.dialog_main_peakthresh_edit_value);

                // Shows the not-available text when no service exists.
                String currentValueString = getString(R.string.not_available);
                if (mBtService != null) {
                    currentValueString = String.valueOf(mBtService.getSwingPeakThreshold());
                }
                tvCurrentValue.setText(currentValueString);
                editPeakValue.setText(currentValueString);

                btnSet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        double value = 0;
                        try {
                            value = Double.valueOf(editPeakValue.getText().toString());
                            if (mBtService != null) {
                                mBtService.setSwingPeakThreshold(value);
                            }
                        }
                        catch (NumberFormatException e) {
                            Log.e("CourseFragmentActivity", "Error while converting double to number: " + e);
                        }

                        String currentValueString = getString(R.string.not_available);
                        if (mBtService != null) {
                            currentValueString = String.valueOf(mBtService.getSwingPeakThreshold());
                        }
                        tvCurrentValue.setText(currentValueString);
                        editPeakValue.setText(currentValueString);
                    }
                });

                btnDefault.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mBtService != null) { mBtService.setSwingPeakThresholdAsDefault(); }
                        String currentValueString = getString(R.string.not_available);
                        if (mBtService != null) {
                            currentValueString = String.valueOf(mBtService.getSwingPeakThreshold());
                        }
                        tvCurrentValue.setText(currentValueString);
                        editPeakValue.setText(currentValueString);
                    }
                });

                setPeakDialog.show();
                break;

            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_disable_user_set_threshold:
                mBtService.setParameterOverrideStatus(false);
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_stop_detection:
                mBtService.btSendMessage(";08", false);
                break;
            // Algorithm commands: ";02;" + silence detector (0 = off, 1 = on) + ";" + mode
            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_putt_fir:
                // The concatenation gives ";02;0;2"; the items below differ only in the middle
                // digit and the last character.
                String puttFIR_withoutSilence = ";02;" + "0" + ";" + "2";
                mBtService.btSendMessage(puttFIR_withoutSilence, false);
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_putt_fir_with_sm:
                String puttFIR_withSilence = ";02;" + "1" + ";" + "2";
                mBtService.btSendMessage(puttFIR_withSilence, false);
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_diff:
                String diff_withoutSilence = ";02;" + "0" + ";" + "1";
                mBtService.btSendMessage(diff_withoutSilence, false);
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_diff_with_sm:
                String diff_withSilence = ";02;" + "1" + ";" + "1";
                mBtService.btSendMessage(diff_withSilence, false);
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_orientation:
                String orientation = ";02;" + "0" + ";" + "3";
                mBtService.btSendMessage(orientation, false);
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_rfid_calibrate:
                String calibration = ";02;" + "0" + ";" + "8";
                mBtService.btSendMessage(calibration, false);
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_toggle_continous_streaming:
                String continousStreaming = ";02;" + "0" + ";" + "5";
                mBtService.btSendMessage(continousStreaming, false);
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_toggle_realtime_streaming:
                String realtimeStreaming = ";02;" + "0" + ";" + "6";
                mBtService.btSendMessage(realtimeStreaming, false);
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_toggle_orientation_streaming:
                String orientationStreaming = ";02;" + "0" + ";" + "7";
                mBtService.btSendMessage(orientationStreaming, false);
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_toggle_delay_after_hit_detection:
                String delayAfterHitDetection = ";02;" + "0" + ";" + "A";
                mBtService.btSendMessage(delayAfterHitDetection, false);
                break;

            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_set_left_hand_mode:
                mBtService.rightHandedMode();
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_set_right_hand_mode:
                mBtService.leftHandedMode();
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_vibration1:
                mBtService.sendVibration(0,3,200,500);
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_vibration2:
                mBtService.sendVibration(1,1,500,1000);
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_vibration3:
                mBtService.sendVibration(2,1,100,0);
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_debugging_on:
                mBtService.sendDebuggingMode(true);
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_debugging_off:
                mBtService.sendDebuggingMode(false);
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_send_request_sm2_int:
                mBtService.requestSendSM2();
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_send_wd_normal_mode:
                mBtService.sendNormalMode();
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_send_wd_double_tap_mode:
                mBtService.sendDoubleTapSimulationMode();
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_send_training_mode_on:
                mBtService.sendTrainingMode(true);
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_send_training_mode_off:
                mBtService.sendTrainingMode(false);
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_disconnect_close_connection:
                mBtService.closeConnectionHazardWay();
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_disconnect_stay_on:
                mBtService.sendDisconnectMessage(1);
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_disconnect_shutdown:
                mBtService.sendDisconnectMessage(0);
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_disconnect_app_stay_on:
                mBtService.closeConnectionThread(1, false);
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_bt_disconnect_app_shutdown:
                mBtService.closeConnectionThread(0, false);
                break;

            // Passcode dialog. The entered text is parsed as an int, and text that does not parse
            // leaves passCode at its initial value. A match with
            // DeveloperSettings.DEVELOPER_BETA_ACCESS_CODE unlocks the debug items, and the dialog
            // closes in both cases.
            case R.id.menu_playcourse_coursefragmentactivity_dev_enable_dev_menu:
                final Dialog typeAndTagDialog = new Dialog(this);
                typeAndTagDialog.setContentView(R.layout.dialog_debug_export_course);
                typeAndTagDialog.setTitle("Checking permission");

                final EditText editTvPasswd = (EditText) typeAndTagDialog.findViewById(R.id.debug_list_courses_dialog_check_passwd_edittext);
                final Button btnCancel = (Button) typeAndTagDialog.findViewById(R.id.debug_list_courses_dialog_btn_check_passwd);

                final CourseFragmentActivity activity = this;
                // On click, check the passcode and show the debug menu items if it matches
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int passCode = 0;
                        try {
                            passCode = Integer.parseInt(editTvPasswd.getText().toString());
                        } catch (NumberFormatException e) {

                        }
                        if (passCode == DeveloperSettings.DEVELOPER_BETA_ACCESS_CODE) {
                            SHOW_DEBUG_MENU_ITEMS = true;
                            // Rebuilds the options menu so the debug items appear at once.
                            invalidateOptionsMenu();
                        } else {
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                            alertDialogBuilder.setIcon(R.drawable.ic_dialog_alert_holo_light)
                                    .setTitle(getString(R.string.general_warning)).setMessage(getString(R.string.dev_wrong_passcode))
                                    .setCancelable(false).setPositiveButton(getString(R.string.general_ok), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id)
                                        {
                                            dialog.cancel();
                                        }
                                    });

                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();
                        }
                        typeAndTagDialog.dismiss();
                    }
                });
                typeAndTagDialog.show();
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_timestamp_check:
                // Toggles the device log timestamp check; the menu is rebuilt so the item reflects
                // the new state.
                if (!mBtService.isLogTimestampCheckRunning()) {
                    mBtService.startLogTimeStampCheck();
                } else {
                    mBtService.stopLogTimestampCheck();
                }
                invalidateOptionsMenu();
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_battery_check:
                if (mBatteryInfoReceiver != null) {
                    stopPhoneBatteryUpdates();
                } else {
                    startPhoneBatteryUpdates();
                }
                invalidateOptionsMenu();
                break;
            // Toggles logging. On API 23 and later the storage permission is checked first; when
            // it is not granted, it is requested with code 103, and onRequestPermissionsResult
            // then performs the same start-or-stop step. Starting also calls
            // startPhoneBatteryUpdates; stopping writes a last log line after the stop task is
            // queued.
            case R.id.menu_playcourse_coursefragmentactivity_dev_logging:
                // Check permission for SDK 23
                if (Build.VERSION.SDK_INT >= 23) {
                    // Permission to write external storage is not available.
                    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                        // Request the permission.
                        ActivityCompat.requestPermissions(this,
                                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                103);

                    } else {
                        // Start or stop logging
                        if (!mBtService.isLogging()) {
                            startPhoneBatteryUpdates();
                            new startLoggingAsyncTask().execute();
                        } else {
                            new stopLoggingAsyncTask().execute();
                            mBtService.writeLogOnly("Logging: User stopped logging");
                        }
                    }
                } else {
                    // SDK less than 23
                    // Start or stop logging
                    if (!mBtService.isLogging()) {
                        startPhoneBatteryUpdates();
                        new startLoggingAsyncTask().execute();
                    } else {
                        new stopLoggingAsyncTask().execute();
                        mBtService.writeLogOnly("Logging: User stopped logging");
                    }
                }
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_set_mocklocation:
                // Opens the mock-location editor with request code 1. Its result arrives as
                // RESULT_MOCK_LOCATION, and onActivityResult applies the chosen point to
                // LocationService and the map.
                Intent intentCourse = new Intent(mContext, EditMockLocationActivity.class);
                intentCourse.putExtra("RoundID", ROUND_ID);
                intentCourse.putExtra("CourseId", COURSE_ID);
                intentCourse.putExtra("HoleSetId", CURRENT_HOLE_ID);
                intentCourse.putExtra("HoleNo", CURRENT_HOLE_NO);
                startActivityForResult(intentCourse, 1);
                overridePendingTransition(0, 0);
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_remove_mocklocation:
                // Removes any mock location and tells the map to drop its mock marker.
                if (mLocation != null) mLocation.removeMockLocation();
                updateFragmentMapDisableMockLocation();
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_caddieon_gps_marker:
                // The flag flips and the title is set for the opposite action. Turning the flag on
                // hides this activity's own user marker on the map; turning it off redraws it.
                if (USE_GOOGLE_MAPS_LOCATION_MARKER) {
                    USE_GOOGLE_MAPS_LOCATION_MARKER = false;
                    updateFragmentMapUpdateUserLocation();
                    item.setTitle(getText(R.string.menu_playcourse_dev_disable_caddieon_gps_marker));
                } else {
                    USE_GOOGLE_MAPS_LOCATION_MARKER = true;
                    updateFragmentMapUpdateDisableUserLocation();
                    item.setTitle(getText(R.string.menu_playcourse_dev_enable_caddieon_gps_marker));
                }
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_toggle_render_for_tchull_and_tees:
                // Flips the TC hull and tees rendering flag, retitles the item for the next
                // toggle, and asks the map to recheck its rendering.
                if (sDeveloperSettingRenderBothTCHullAndTees) {
                    item.setTitle(getString(R.string.menu_playcourse_dev_enable_render_for_both_teechull_and_tees));
                    sDeveloperSettingRenderBothTCHullAndTees = false;
                    updateFragmentForceCheckMapRendering();
                } else {
                    item.setTitle(getString(R.string.menu_playcourse_dev_disable_render_for_both_teechull_and_tees));
                    sDeveloperSettingRenderBothTCHullAndTees = true;
                    updateFragmentForceCheckMapRendering();
                }
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_send_locations:
                // Runs one pass of the location save-and-send check immediately.
                new locationsAsyncTask().execute();
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_player_on_go:

                if (sPlayerOnGo) {
                    sPlayerOnGo = false;
                } else {
                    sPlayerOnGo = true;
                }

                Toast.makeText(mContext, "PlayerOnGo " + sPlayerOnGo, Toast.LENGTH_LONG).show();

                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_simulate_first_stroke:

                // Sets both sFirstStroke and sPlayerOnGo to true and shows them in a toast.
                sFirstStroke = true;
                sPlayerOnGo = true;

                Toast.makeText(mContext, "PlayerOnGo " + sPlayerOnGo + ", FirstStroke " + sFirstStroke, Toast.LENGTH_LONG).show();

                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_set_saving_interval:

                // The value is read in seconds and stored in milliseconds, so 5 becomes 5000. Text
                // that does not parse, including empty text, is logged and the old interval is
                // kept.
                AlertDialog.Builder alert = new AlertDialog.Builder(this);

                alert.setTitle("Location saving interval");
                alert.setMessage("Set value (seconds, default 10):");

                final EditText input = new EditText(this);
                input.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
                alert.setView(input);

                alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Editable value = input.getText();
                        try {
                            sLocationSavingInterval = Double.parseDouble(value.toString()) * 1000;
                        } catch (NumberFormatException e) {
                            Log.e("CourseFragmentActivity", "Error while converting double to number: " + e);
                            return;
                        }
                        Toast.makeText(mContext, "Location saving interval " + sLocationSavingInterval / 1000 + " seconds", Toast.LENGTH_LONG).show();
                    }
                });
                alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
                alert.show();

                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_set_sending_interval:

                // Same as the saving interval, for sLocationSendingInterval; 30 becomes 30000.
                AlertDialog.Builder alert1 = new AlertDialog.Builder(this);

                alert1.setTitle("Location sending interval");
                alert1.setMessage("Set value (seconds, default 60):");

                final EditText input1 = new EditText(this);
                input1.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
                alert1.setView(input1);

                alert1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Editable value = input1.getText();
                        try {
                            sLocationSendingInterval = Double.parseDouble(value.toString()) * 1000;
                        } catch (NumberFormatException e) {
                            Log.e("CourseFragmentActivity", "Error while converting double to number: " + e);
                            return;
                        }
                        Toast.makeText(mContext, "Location sending interval " + sLocationSendingInterval / 1000 + " seconds", Toast.LENGTH_LONG).show();
                    }
                });
                alert1.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
                alert1.show();

                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_set_dots_or_heatmap:

                // Switches between 1 and 2; any value other than 1 resets to 1.
                if (sDotsOrHeatmap == 1) {
                    sDotsOrHeatmap = 2;
                } else {
                    sDotsOrHeatmap = 1;
                }
                break;
            case R.id.menu_playcourse_coursefragmentactivity_dev_offline_algorithm_check:
                // Runs the offline algorithm check on the Bluetooth service in its own task.
                new RunAlgorithmFromFileAsyncTask(mContext, mBtService).execute();
                break;

            case R.id.menu_playcourse_coursefragmentactivity_dev_fp_filter_ongreen:
                if(mBtService!=null) mBtService.runFpFilterFromFile(this, true);
                break;

            case R.id.menu_playcourse_coursefragmentactivity_dev_fp_filter_offgreen:
                if(mBtService!=null) mBtService.runFpFilterFromFile(this, false);
                break;

            case R.id.menu_playcourse_coursefragmentactivity_set_pin_location:
                // Opens the pin editor. Its RESULT_EDITED_PIN_POSITION result makes
                // onActivityResult reload the pin and recalculate distances.
                Intent intent_set_pin_location = new Intent(this, EditPinLocation.class);
                intent_set_pin_location.putExtra("RoundID", ROUND_ID);
                intent_set_pin_location.putExtra("CourseId", COURSE_ID);
                intent_set_pin_location.putExtra("HoleSetId", CURRENT_HOLE_ID);
                intent_set_pin_location.putExtra("HoleNo", CURRENT_HOLE_NO);
                startActivityForResult(intent_set_pin_location, 1);
                overridePendingTransition(0, 0);
                break;

            case R.id.menu_playcourse_coursefragmentactivity_endcourse:
                // Counts the strokes first; the confirmation dialog then chooses between ending
                // and removing the round.
                new checkEndRoundAsyncTask().execute();
                break;
            case R.id.menu_playcourse_coursefragmentactivity_reconnectbt:
                // 11 is BT_RECONNECT: once the adapter is on, the service's reconnect thread
                // starts.
                new btConnectAsyncTask(11).execute();
                break;
            case R.id.menu_playcourse_coursefragmentactivity_myclubs:
                // While the club editor is open, tag reads are handed to it. The flag clears when
                // the editor returns with request RESULT_COMING_FROM_CLUBS.
                Intent intentMyClubs = new Intent(getBaseContext(), EditClubsFragmentActivity.class);
                intentMyClubs.putExtra("EditClubsIntentOffline", false);
                intentMyClubs.putExtra("EditClubsIntentStartedFromRound", true);
                startActivityForResult(intentMyClubs, RequestCodes.RESULT_COMING_FROM_CLUBS);
                overridePendingTransition(0, 0);
                mMyClubsActive = true;
                break;
            case R.id.menu_playcourse_coursefragmentactivity_settings:
                Intent intent_settings = new Intent(getBaseContext(), GeneralSettings.class);
                // Request code 23; onActivityResult runs checkSettingsAsyncTask when the settings
                // screen returns RESULT_OK.
                startActivityForResult(intent_settings, 23);
                overridePendingTransition(0, 0);
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }
    
	/**
	 * The back key does nothing, so the round is left through the end-round item.
	 */
	@Override
	public void onBackPressed() {
		// Back key is ignored
		return;
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case 103: {
			// An empty result array counts as denied. When the permission is granted, the same
			// start-or-stop logging step as in the menu item runs.
			if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				if (!mBtService.isLogging()) {
					startPhoneBatteryUpdates();
	            	new startLoggingAsyncTask().execute();
	            } else {
	            	new stopLoggingAsyncTask().execute();
	            	mBtService.writeLogOnly("Logging: User stopped logging");
	            }
			} else {
				// A denial only shows a notice; logging stays as it was.
				new AlertDialog.Builder(mContext)
				.setIcon(R.drawable.ic_dialog_alert_holo_light)
				.setTitle(getString(R.string.general_notification))
				.setMessage(getString(R.string.write_external_storage_permission_denied))
				.setPositiveButton(getString(R.string.menu_ok), null)
				.show();
				overridePendingTransition(0, 0);
			}
			break;
		}
		}
	}

	/**
	 * Builds the pages and their titles in matching order. The full version has scorecard,
	 * strokes, range finder and map; otherwise scorecard, range finder and map with upper-cased
	 * titles. The range finder is the first page shown in both cases (index 2 or 1).
	 */
	private void initialiseViewPager() {
		
		String[] tabTitles = null;
		
		List<Fragment> fragments = new Vector<Fragment>();
		fragments.add(Fragment.instantiate(this, ScorecardFragment.class.getName()));
		if (FULL_VERSION) {
			fragments.add(Fragment.instantiate(this, StrokesFragment.class.getName()));
			tabTitles = new String[] {
					getString(R.string.playcourse_tab_scorecard), 
		            getString(R.string.playcourse_tab_strokes),
		            getString(R.string.playcourse_tab_rangefinder),
		            getString(R.string.playcourse_tab_map)
		    };
		} else {
			tabTitles = new String[] {
					getString(R.string.playcourse_tab_scorecard).toUpperCase(), 
		            getString(R.string.playcourse_tab_rangefinder).toUpperCase(),
		            getString(R.string.playcourse_tab_map).toUpperCase()
		    };
		}
		// Added after the optional strokes page so the page order matches the title order.
		fragments.add(Fragment.instantiate(this, RangeFinderFragment.class.getName()));
		fragments.add(Fragment.instantiate(this, MapFragment.class.getName()));

		mFairwayPagerAdapter =
		        new GenericPagerAdapter(getSupportFragmentManager(), fragments,
		        		tabTitles);
		mViewPager = (ViewPager)findViewById(R.id.playcourse_main_pager);
		mViewPager.setAdapter(mFairwayPagerAdapter);
		// Which is the starting tab
		if (FULL_VERSION) {
			mViewPager.setCurrentItem(2);
		} else {
			mViewPager.setCurrentItem(1);
		}
		// With at most four pages, keeping three offscreen neighbours means no page is destroyed
		// while swiping, so every fragment stays added and can receive this activity's updates.
		mViewPager.setOffscreenPageLimit(3);
		
		mTitlePageIndicator = (TitlePageIndicator)findViewById(R.id.titles);
        mTitlePageIndicator.setViewPager(mViewPager);
	}
	
	/**
	 * Stores the tag the strokes fragment is found by; until it is set, the strokes update helpers
	 * do nothing.
	 */
	public void setTabFragmentTagStrokes(String tag) {
		mFragmentTagStrokes = tag;
	}
	
	/**
	 * Stores the map fragment's tag, which the map helpers need before they act.
	 */
	public void setTabFragmentTagMap(String tag) {
		mFragmentTagMap = tag;
	}
	
	/**
	 * Stores the range finder fragment's tag, which its helpers need before they act.
	 */
	public void setTabFragmentTagRangeFinder(String tag) {
		mFragmentTagRangeFinder = tag;
	}
	
	/**
	 * Stores the scorecard fragment's tag, which its helpers need before they act.
	 */
	public void setTabFragmentTagScorecard(String tag) {
		mFragmentTagScorecard = tag;
	}
	
	/**
	 * Stores the developer fragment's tag for the developer message and counter helpers.
	 */
	public void setTabFragmentTagDev(String tag) {
		mFragmentTagDev = tag;
	}
	
	/**
	 * Range finder page index: 2 when the strokes page exists, otherwise 1, matching
	 * initialiseViewPager.
	 */
	public void changeToRangeFinderFragment() {
		// Range finder tab index depends on whether the strokes tab exists
		if (FULL_VERSION) {
			mTitlePageIndicator.setCurrentItem(2);
		} else {
			mTitlePageIndicator.setCurrentItem(1);
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Both switches below run for every result. The first reacts to the request code and the
    	// second to the result code, so editors that share request code 1 are told apart by what
    	// they return.
    	super.onActivityResult(requestCode, resultCode, data);
    	
	    switch(requestCode) {
		case RequestCodes.REQUEST_ENABLE_BT:
			// enableBtAdapterThread waits until the adapter reports enabled, then sets
			// sUserEnabledBtAdapter, which btConnectAsyncTask is polling.
			if (resultCode == Activity.RESULT_OK) {
	          // Bluetooth Adapter is enabled
	        	enableBtAdapterThread();
			} else {
	          // Bluetooth Adapter is not enabled
	          Log.e("CourseFragmentActivity", "User pressed cancel at enable BT menu");
	          // Lets btConnectAsyncTask's wait loop end with a failure.
	          sUserEnabledBtAdapter = false;
	          sUserCanceledBtAdapter = true;
			}
			break;
		case 23:
			// Settings are compared only after a RESULT_OK return.
			if (resultCode == Activity.RESULT_OK) {
	        	mDoingSomethingElse = false;
	        	new checkSettingsAsyncTask().execute();
			}
			break;
		case RequestCodes.REQUEST_ENABLE_GPS:
//			Returned from the location source settings
			if (checkIsGpsEnabled() && mLocation != null) {
				// GPS is restarted only if the user actually turned the provider on.
				mLocation.startGps(true);
			}
			// Allows the GPS dialog to appear again later.
			sIsGpsAlertAlreadyShown = false;
			break;
		case RequestCodes.RESULT_COMING_FROM_CLUBS:
			// Tag reads go back to stroke handling.
			mMyClubsActive = false;
			break;
	    }
	    
	    // Editors return these codes; each case clears mDoingSomethingElse so that stroke and tag
	    // handling resumes.
	    switch (resultCode) {
        case RequestCodes.RESULT_CHECK_STROKES_OK:
        	mDoingSomethingElse = false;
//        	Get the strokes from the database
        	updateStrokes();
        	break;
        case RequestCodes.RESULT_CANCEL_EDITING:
        	mDoingSomethingElse = false;
        	break;
        case RequestCodes.RESULT_EDITED_STROKE:
        	mDoingSomethingElse = false;
//        	Get the strokes from the database
        	updateStrokes();
        	break;
        case RequestCodes.RESULT_EDITED_PIN_POSITION:
        	mDoingSomethingElse = false;
//        	Get the strokes from the database
        	updateStrokes();
//        	Get the custom pin from the database
        	updatePinLocation();
        	// The pin may have changed, so its distance is recomputed and map and range finder
        	// are refreshed after it is reloaded.
        	calculateDistances();
        	updateFragmentMapPinLocations();
        	updateFragmentRangeFinderLocations();
        	break;
        case RequestCodes.RESULT_MOCK_LOCATION:
        	// Mock location selected on the map
        	mDoingSomethingElse = false;
        	// The mock editor is read for "Lat", "Lon" and "Accuracy" extras, so data has to be
        	// non-null for this code.
        	double lat = data.getExtras().getDouble("Lat");
        	double lon = data.getExtras().getDouble("Lon");
        	float accuracy = data.getExtras().getFloat("Accuracy");
        	if (mLocation != null) {
        		mLocation.setMockLocationV2(lat, lon, accuracy);
        	}
        	// A separate Location object carries the same point to the map's mock marker.
        	Location tempLocation = new Location(LocationManager.GPS_PROVIDER);
        	tempLocation.setLatitude(lat);
        	tempLocation.setLongitude(lon);
        	tempLocation.setAccuracy(accuracy);
        	updateFragmentMapEnableMockLocation(tempLocation);
        	break;
	    }
    }
 
    /**
     * Used after a pin tag saves a new pin: it reloads strokes and the pin, then refreshes the map
     * and range finder. It does not call calculateDistances, so DISTANCE_TO_FLAG changes at the
     * next location update.
     */
    public void updatePinLocations() {
        updateStrokes();
//        Get the custom pin from the database
    	updatePinLocation();
        updateFragmentMapPinLocations();
        updateFragmentRangeFinderLocations();
    }
    
    /**
     * Static; it reads the LocationManager stored in onCreate.
     */
    public static boolean checkIsGpsEnabled() {
    	return sLocManager.isProviderEnabled( LocationManager.GPS_PROVIDER );
    }
    
    public void askIfUserWantsToEnableGps() {
    	// The flag keeps repeated provider-disabled messages from stacking dialogs. It is reset on
    	// cancel and when the settings screen returns.
    	if (!sIsGpsAlertAlreadyShown) {
    		sIsGpsAlertAlreadyShown = true;
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
			alertDialog.setTitle( getString(R.string.selectcourse_gps_tittle) );
	  	    alertDialog.setMessage( getString(R.string.warning_no_gps) );
	  	    alertDialog.setCancelable(false);
		 	alertDialog.setPositiveButton( getString(R.string.menu_ok), new DialogInterface.OnClickListener() {
		 		@Override
		 		public void onClick(DialogInterface dialog, int which) {
					// The result comes back as REQUEST_ENABLE_GPS, where GPS restarts if the
					// provider is now on.
					Intent enableIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	    		  	startActivityForResult( enableIntent, RequestCodes.REQUEST_ENABLE_GPS );
		    	}
		 	});
		  	alertDialog.setNegativeButton( getString(R.string.menu_cancel), new DialogInterface.OnClickListener() {
		  		@Override
		  		public void onClick(DialogInterface dialog, int which) {
		  			dialog.cancel();
		  			sIsGpsAlertAlreadyShown = false;
		    	}
		  	});
		  	alertDialog.show();
    	}
    }
    
    private void updatePinLocation() {
    	// A custom pin saved for this round and hole wins over the course's pin. Either position
    	// is written into DATA_HOLE's flag, so DATA_HOLE must already hold the current hole.
    	Location tempCustomPin = mDbHandler.getCustomPinLocation(ROUND_ID, CURRENT_HOLE_ID);
    	if (tempCustomPin != null) {
    		DATA_HOLE.setLocationGreenFlag(tempCustomPin.getLatitude(), tempCustomPin.getLongitude());
    	} else {
    		Location tempPin = mDbHandler.getPinLocation(COURSE_ID, CURRENT_HOLE_ID);
    		DATA_HOLE.setLocationGreenFlag(tempPin.getLatitude(), tempPin.getLongitude());
    	}
    	
    }
    
    private void updateDataStrokes() {
    	// Loads the current hole's strokes, then refreshes the last one's distance to the player.
    	DATA_STROKES = mDbHandler.getStrokes( 
        		mContext, ROUND_ID, CURRENT_HOLE_NO, true);
    	updateLastStrokeLength();
    }
    
    private void updateLastStrokeLength() {
    	// Only the last stroke gets a live distance. With three strokes, index 2 has its distance
    	// replaced by the string form of calcDistance from its location to LOCATION_USER; an empty
    	// or null list is left alone.
    	if (DATA_STROKES != null  
    			&& DATA_STROKES.size() > 0) {
	    	int lastItemIndex	= DATA_STROKES.size() - 1;     	
	    	String distanceToPlayer = String.valueOf(
	    			mMyMath.calcDistance(DATA_STROKES.get(lastItemIndex).getLocation(), LOCATION_USER));
	    	DATA_STROKES.get(lastItemIndex).setDistance(distanceToPlayer);
    	}
    }
    
    /**
     * Formats CURRENT_HOLE_NO into the message, so it reports the hole already switched to.
     */
    private void createGpsAahsChangedHoleDialog() {
		// Tell the user
		new AlertDialog.Builder(mContext)
		.setIcon(android.R.drawable.ic_dialog_info)
		.setTitle(getString(R.string.general_notification))
		.setMessage(getString(R.string.playcourse_gps_aahs_changed_hole, CURRENT_HOLE_NO))
		.setPositiveButton(R.string.menu_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
    }
    
    /**
     * Synchronous hole change used from addStrokeAsyncTask's background step. It resets the
     * per-hole detection state, looks up id and par for the number, loads hole data, pin and
     * strokes, and recomputes the midpoint and distances. The views are refreshed separately by
     * updateCurrentHoleViews, which also clears mLoadingData again.
     */
    private void updateCurrentHole(int holeNo, boolean gpsAahs) {
    	if (gpsAahs) {
    		sGpsAahsHoleChangedByGps = true;
    	} else {
    		sGpsAahsHoleChangedByGps = false;
    	}
    	CURRENT_HOLE_NO = holeNo;
		sLastDetectedClubPutter = false;
		sGpsAahsUserDetectedInGreen = false;
		sGpsAahsDetectedStrokeCount = 0;
    	mLoadingData = true;
    	boolean holeFound = false;
    	// The scan continues after a match, but only the first matching hole number is used.
    	for (int i=0;i<DATA_HOLE_SET.getAllHoles().size();i++) {
//    		get the particular hole from the hole set
    		if (!holeFound) {
	    		if ( CURRENT_HOLE_NO ==	DATA_HOLE_SET.getHole(i).getHoleNo() ) {
		    		CURRENT_HOLE_ID  = DATA_HOLE_SET.getHole(i).getHoleId();
		     		CURRENT_HOLE_PAR = DATA_HOLE_SET.getHole(i).getPar();
		     		holeFound = true;
	    		}
	    	}
    	}
    	// When the number is not in the set, CURRENT_HOLE_ID and CURRENT_HOLE_PAR keep the
    	// previous hole's values.
    	if(!holeFound) {
    		Log.e("CourseFragmentActivity","HoleNo was not found from the HoleSet! Check this!");
    	}
    	
    	DATA_HOLE = mDbHandler.getHoleData( 
    			COURSE_ID, CURRENT_HOLE_ID);
    	updatePinLocation();
    	updateDataStrokes();
    	
//    	Calculate the middle of the hole
    	if (DATA_HOLE != null) {
	    	// The hole middle is the midpoint of the tee middle and the back of the green.
	    	LatLng middlePoint = mMyMath.calculateMiddlePoint(
	    			DATA_HOLE.getLocationTeeMiddleLat(), DATA_HOLE.getLocationTeeMiddleLon(), 
	    			DATA_HOLE.getLocationGreenBackLat(), DATA_HOLE.getLocationGreenBackLon());
	    	LOCATION_HOLE_MIDDLE.setLatitude(middlePoint.latitude);
	    	LOCATION_HOLE_MIDDLE.setLongitude(middlePoint.longitude);
    	} else {
    		LOCATION_HOLE_MIDDLE.setLatitude(0.0);
    		LOCATION_HOLE_MIDDLE.setLongitude(0.0);
    	}
    	calculateDistances();
    }
    
    /**
     * Second half of updateCurrentHole: it refreshes all fragments, ends the loading state, drops
     * the previous hole's tag and stroke, and sends parameter type 2 to the device.
     */
    private void updateCurrentHoleViews() {
//    	Need to update the strokes, to bring over the strokes from the previous hole
    	updateFragmentStrokes();
    	updateFragmentRangeFinder();
    	updateFragmentMap();
    	updateFragmentScorecardHoleChanged();
    	
    	mLoadingData = false;
    	
    	sLastDetectedTagUid = null;
		sLastDetectedStroke = null;
		
		mBtService.checkLastSendParameter( 2, sLastDetectedClubPutter, LOCATION_USER );
    }
    
    /**
     * Order matters: the strokes list is read from the database before the strokes and scorecard
     * views redraw from it.
     */
    public void updateStrokes() {
//    	Get the strokes from the database
    	updateDataStrokes();
    	updateFragmentStrokes();
    	updateFragmentScorecardScoreUpdated();
    }
	
	/**
	 * Passes the device battery level from Bluetooth message 17 to all four fragments.
	 */
	private void updateBatteryLvl(int batteryLvlPercentage) {
		updateFragmentStrokesWdBatteryLvl(batteryLvlPercentage);
		updateFragmentMapWdBatteryLvl(batteryLvlPercentage);
		updateFragmentRangeFinderWdBatteryLvl(batteryLvlPercentage);
		updateFragmentScorecardWdBatteryLvl(batteryLvlPercentage);
	}

	/**
	 * Builds the ongoing hole notification. The title lists the flag distance and the
	 * front/middle/back green distances, such as 142 and 130/141/155. In the full version the text
	 * adds hole, par and stroke total, and an inbox style lists one line per stroke; otherwise
	 * only hole and par are shown.
	 */
	private void updateHoleNotification() {
		Notification.InboxStyle inboxStyle = null;
		// Time of the event shown in the notification
		long when = 0;
		
		CharSequence contentTitle = getString(R.string.label_topbar_pin) + ": " + DISTANCE_TO_FLAG + "  " + 
    			getString(R.string.playcourse_notification_green) + ": " + DISTANCE_TO_GREEN_FRONT + "/" + 
    			DISTANCE_TO_GREEN_MIDDLE + "/" + DISTANCE_TO_GREEN_BACK + " ";
		CharSequence contentText;
		
    	if (FULL_VERSION) {
//	    	Show everything
	    	contentText = getString(R.string.label_topbar_fairway) + ": " + CURRENT_HOLE_NO + "  " + 
	    			getString(R.string.label_topbar_par) + ": " + CURRENT_HOLE_PAR + "   " +
	    			getString(R.string.label_topbar_total) + ": " + DATA_STROKES.size() + " ";

	    	// Set the summary in a notification of the InBoxStyle 
	    	inboxStyle = new Notification.InboxStyle();
	    	inboxStyle.setBigContentTitle(getString(R.string.strokes_label_reviewstrokes) + ":");
	    	// One line per stroke
	    	String[] Strokes = new String[DATA_STROKES.size()];
	    	
	    	// Populate the array with the strokes
		  	for (int i=0; i < Strokes.length; i++) {
		  		// A penalty stroke with status 2 covers two stroke numbers, so stroke 4 is shown
		  		// as "4-5." with the two-stroke text. Other penalties show one number with the
		  		// one-stroke text, and normal strokes show club, lie and distance.
		  		if (DATA_STROKES.get(i).isPenalty()) {
//		  			Penalty strokes
		        	final int TYPE_STROKE_PENALTY_OTHER = 2;
		        	
		        	if (DATA_STROKES.get(i).getPenaltyStatus() == TYPE_STROKE_PENALTY_OTHER) {
		        		Strokes[i] = DATA_STROKES.get(i).getListStrokeNo() + "-" +
		        					(DATA_STROKES.get(i).getListStrokeNo() + 1 ) + ".  " + 
		        					getString(R.string.strokes_textview_2_stroke_penalty) + " ";
		        	} else {
		        		Strokes[i] = DATA_STROKES.get(i).getListStrokeNo() + ".      " + 
		        					getString(R.string.strokes_textview_1_stroke_penalty) + " ";
		        	}
		  		} else {
		  			Strokes[i] = DATA_STROKES.get(i).getListStrokeNo() + ".      " + 
		  					DATA_STROKES.get(i).getClubType() + "   " + 
		  					DATA_STROKES.get(i).getLie() + "   " + 
		  					DATA_STROKES.get(i).getDistance() + " ";
		  		}
		  		inboxStyle.addLine(Strokes[i]);
		  	}
	    	
    	} else {
//    		Hide the shots
	    	contentText = getString(R.string.label_topbar_fairway) + ": " + CURRENT_HOLE_NO + "  " + 
	    			getString(R.string.label_topbar_par) + ": " + CURRENT_HOLE_PAR + " ";
    	}

    	// The PendingIntent to launch our activity if the user selects this notification
		Intent notificationIntent = new Intent(this, NotificationActivity.class);
		// Tapping the notification opens NotificationActivity with the launcher action and flags
		// that bring an existing task to the front.
		notificationIntent.setAction(Intent.ACTION_MAIN);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		notificationIntent.addFlags(
			    Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT 
			    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and updates it on every
		// rebuild.
		PendingIntent contentIntent = PendingIntent.getActivity(
				this, 0, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		
    	Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);

		Notification notification = new Notification.Builder(this)
			.setSmallIcon(R.drawable.ic_stat_notify)
			.setLargeIcon(bm)
			.setWhen(when)
			.setContentText(contentText)
			.setContentTitle(contentTitle)
			.setContentIntent(contentIntent)
			.setStyle(inboxStyle)
			.build();
		
	    // Uses the same id as every earlier call, so the previous notification is replaced.
	    mNM.notify(NOTIFICATION_ID, notification);
	}
	
	/**
	 * The fragment helpers follow this pattern: look the fragment up by its stored tag and call it
	 * only when it exists and is added, otherwise log. This one builds the scorecard once course
	 * data has loaded.
	 */
	private void createFragmentScorecard() {
		if (mFragmentTagScorecard != null) {
        	ScorecardFragment scorecardFragment =
        	(ScorecardFragment) getSupportFragmentManager()
	        .findFragmentByTag(mFragmentTagScorecard);
        	if (scorecardFragment != null 
        			&& scorecardFragment.isAdded()) {
	        	// Create scorecard view
        		scorecardFragment.createView();
        	} else {
        		Log.d("CourseFragmentActivity","ScorecardFragment is not loaded yet");
        	}
		}
	}
	
	/**
	 * Refreshes the score after the strokes list changed.
	 */
	private void updateFragmentScorecardScoreUpdated() {
		if (mFragmentTagScorecard != null) {
        	ScorecardFragment scorecardFragment =
        	(ScorecardFragment) getSupportFragmentManager()
	        .findFragmentByTag(mFragmentTagScorecard);
        	if (scorecardFragment != null 
        			&& scorecardFragment.isAdded()) {
	        	// Update score on scorecard
        		scorecardFragment.updateViewScoreUpdated();
        	} else {
        		Log.d("CourseFragmentActivity","ScorecardFragment is not loaded yet");
        	}
		}
	}
	
	/**
	 * Public counterpart of updateFragmentScorecardScoreUpdated with the same effect.
	 */
	public void updateFragmentScorecardTopbarScoreUpdated() {
		if (mFragmentTagScorecard != null) {
        	ScorecardFragment scorecardFragment =
        	(ScorecardFragment) getSupportFragmentManager()
	        .findFragmentByTag(mFragmentTagScorecard);
        	if (scorecardFragment != null 
        			&& scorecardFragment.isAdded()) {
	        	// Update score on scorecard
        		scorecardFragment.updateViewScoreUpdated();
        	} else {
        		Log.d("CourseFragmentActivity","ScorecardFragment is not loaded yet");
        	}
		}
	}
	
	/**
	 * Redraws the scorecard for the new hole at the end of a hole change.
	 */
	private void updateFragmentScorecardHoleChanged() {
		if (mFragmentTagScorecard != null) {
        	ScorecardFragment scorecardFragment =
        	(ScorecardFragment) getSupportFragmentManager()
	        .findFragmentByTag(mFragmentTagScorecard);
        	if (scorecardFragment != null 
        			&& scorecardFragment.isAdded()) {
	        	// Update scorecard for the new hole
        		scorecardFragment.updateViewHoleChanged();
        	} else {
        		Log.d("CourseFragmentActivity","ScorecardFragment is not loaded yet");
        	}
		}
	}
	
	private void updateFragmentScorecardWdStatus() {
		if (mFragmentTagRangeFinder != null) {
        	ScorecardFragment scorecardFragment =
        	(ScorecardFragment) getSupportFragmentManager()
	        .findFragmentByTag(mFragmentTagScorecard);
        	if (scorecardFragment != null 
        			&& scorecardFragment.isAdded()) {
        		// Update status on scorecard
        		scorecardFragment.updateWdStatus();
        	} else {
        		Log.i("CourseFragmentActivity","RangeFinderFragment is not loaded yet");
        	}
		}
	}
	
	private void updateFragmentScorecardWdBatteryLvl(int batteryLvlPercentage) {
		if (mFragmentTagMap != null) {
        	ScorecardFragment scorecardFragment =
        	(ScorecardFragment) getSupportFragmentManager()
	        .findFragmentByTag(mFragmentTagScorecard);
        	if (scorecardFragment != null 
        			&& scorecardFragment.isAdded()) {
        		// Update battery level on scorecard
        		scorecardFragment.updateWdBatteryLevel(batteryLvlPercentage);
        	} else {
        		Log.i("CourseFragmentActivity","RangeFinderFragment is not loaded yet");
        	}
		}
	}
	
	private void updateFragmentScorecardGpsAccuracy() {
		if (mFragmentTagMap != null) {
        	ScorecardFragment scorecardFragment =
        	(ScorecardFragment) getSupportFragmentManager()
	        .findFragmentByTag(mFragmentTagScorecard);
        	if (scorecardFragment != null 
        			&& scorecardFragment.isAdded()) {
        		// Update accuracy on scorecard
        		scorecardFragment.setAccuracy();
        	} else {
        		Log.i("CourseFragmentActivity","RangeFinderFragment is not loaded yet");
        	}
		}
	}
	
	/**
	 * Redraws the strokes list from DATA_STROKES.
	 */
	private void updateFragmentStrokes() {
		if (mFragmentTagStrokes != null) {
        	StrokesFragment strokesFragment =
        	(StrokesFragment) getSupportFragmentManager()
	        .findFragmentByTag(mFragmentTagStrokes);
        	if (strokesFragment != null 
        			&& strokesFragment.isAdded()) {
	        	// Update text on strokes
        		strokesFragment.updateView();
        	} else {
        		Log.d("CourseFragmentActivity","StrokesFragment is not loaded yet");
        	}
		}
	}
	
	private void updateFragmentStrokesAccuracy() {
		if (mFragmentTagStrokes != null) {
        	StrokesFragment strokesFragment =
        	(StrokesFragment) getSupportFragmentManager()
	        .findFragmentByTag(mFragmentTagStrokes);
        	if (strokesFragment != null 
        			&& strokesFragment.isAdded()) {
	        	// Update accuracy on strokes
        		strokesFragment.updateAccuracy();
        	} else {
        		Log.d("CourseFragmentActivity","StrokesFragment is not loaded yet");
        	}
		}
	}

	/**
	 * Refreshes the live last-stroke distance on each location update.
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

	/**
	 * Builds the range finder view once course data has loaded.
	 */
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

	/**
	 * Tells the range finder the hole changed; its distances are refreshed by
	 * updateFragmentRangeFinderLocations.
	 */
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

	/**
	 * Builds the map view after loadCourseData has finished.
	 */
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

	/**
	 * Passes the mock point to the map so it can mark it.
	 */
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

	/**
	 * Appends a developer message from Bluetooth message 9 to the developer fragment's list.
	 */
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
			// For each location update, refreshes LOCATION_USER and the map marker and logs the
			// fix when logging is on. Unless a hole change is loading, it then runs the zone
			// check, device parameters, last-stroke distance, automatic hole change, distances and
			// view refreshes, in that order.
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case RequestCodes.RESULT_LOCATION_UPDATE:
						if (mLocation != null) {
							LOCATION_USER = mLocation.getLocation(false);
						}

						// Move map
						updateFragmentMapUpdateUserLocation();
						// The log line holds coordinates, accuracy, location type and a map link.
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
												
						// While a hole change is loading, DATA_HOLE is being replaced, so zone and
						// distance work waits until mLoadingData is false again.
						if (! mLoadingData) {

							// **** Check current location and update BT ****

							// Algorithm Check player position and update BT						
							int algorithmZone = mLocationAlgorithm.checkAlgorithmZoneForWd(LOCATION_USER,
							DATA_HOLE, mLastAlgorithmZone);
							
							// Reset putter detection when leaving zone 3 or 4
							if ((mLastAlgorithmZone == 3 || mLastAlgorithmZone == 4) 
									&& (algorithmZone != 3 && algorithmZone != 4)) {
								// Leaving the green zones (3 or 4) for any other zone clears the
								// putter flag, so the next parameter check no longer reports a
								// putter.
								sLastDetectedClubPutter = false;
							}
							
							// Also stores the new zone in mLastAlgorithmZone for the next
							// comparison.
							checkWdParameters(algorithmZone);

							updateLastStrokeLength();

							// **** Check GPS if hole should change ****
							// Get next hole
							
							// Check if automatic hole selection is enabled
							if (sGpsAahsEnabled && sGpsAahsUserDetectedInGreen && !sLastDetectedLocationGreen) {								
								// Tried only when automatic selection is on, the player has been
								// seen on this hole's green, and the latest zone check is off the
								// green, that is after walking off the green. -1 means stay; any
								// other value is the next hole number, loaded by
								// updateCurrentHoleAsyncTask.
								int mmNextHoleNo = mLocationAlgorithm.checkIfPlayerIsChangingHole(
										LOCATION_USER, CURRENT_HOLE_ID, CURRENT_HOLE_NO, sAutomaticHoleSelection,
										true, sL1Status, sL1AutomaticHoleSelectionBorders, sL1AutomaticHoleSelectionNbrOfTees);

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
								updateFragmentRangeFinderLocations();
								updateFragmentMapLocations();
								updateFragmentStrokesAccuracy();
								updateFragmentStrokesLastStrokeDistance();
								updateFragmentScorecardGpsAccuracy();
								// Once the activity has started, the notification is rebuilt with
								// the new distances on every update.
								updateHoleNotification();
							}
						}
						break;
					case RequestCodes.RESULT_GPS_PROVIDER_DISABLED:
						// Ask to start GPS if not on
						askIfUserWantsToEnableGps();
						break;
					case RequestCodes.RESULT_GPS_PROVIDER_ENABLED:
						// Update Fragments with new location
						if (mActivityStarted) {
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
		// Polls every 100 ms until the adapter is on, then sets sUserEnabledBtAdapter for
		// btConnectAsyncTask; if the adapter was already on, the flag is set at once. An interrupt
		// is logged and polling continues.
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
				}
				// Reached once the adapter is on, including when it was already on.
				sUserEnabledBtAdapter = true;
			}
		}).start();
	}

	/*
	 * Bluetooth methods
	 */
	private void updateWdStatus(int status) {
		// Stores the device status from message 1 and refreshes it on every fragment.
		BT_WD_STATUS = status;

		updateFragmentRangeFinderWdStatus();
		updateFragmentMapWdStatus();
		updateFragmentStrokesWdStatus();
		devFragmentUpdateWdStatus(status);
		updateFragmentScorecardWdStatus();
	}
	
	/**
	 * Debug byte counter from message 8, shown on the strokes and developer fragments.
	 */
	private void updateBtByteReceivedCounters(int bytesReceived) {
		updateFragmentStrokesBtCounter(bytesReceived);
		devFragmentUpdateBtCounter(bytesReceived);
	} // flag states if user is doing something else to prevent Handler updates over UI elements etc.

	/** Initialize Bluetooth (WD) Handler messages. */
	private void initializeBtHandler() {
		// Dispatches BluetoothService messages by number on the main thread; the comment on each
		// case names the event.
		sBtHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1: // WD state changed
					updateWdStatus(msg.arg1);
					break;
				case 5: // Toast (long)
					// Long toasts are suppressed while the user is busy elsewhere; short ones are
					// not.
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
					// Only a non-empty UID that differs from the constant string checked here is
					// processed; anything else shows the tag-not-recognized toast.
					if (tempUID != null && !tempUID.isEmpty() && !tempUID.equals("0000000000000000")) {
						// The previous UID is kept so that a pin marker read can put it back
						// instead of replacing the club tag used for the next stroke.
						String tempOldUID = sLastDetectedTagUid;
						sLastDetectedTagUid = tempUID;
						// Check that are we in MyClubs or from course
						if (mMyClubsActive) {
							// We are in MyClubs - pass the tag to club editing
							EditClubsFragmentActivity.setLastDetectedTagUid(sLastDetectedTagUid);
						} else {
							// While the user is busy, the UID is still stored above, so the next
							// stroke still gets its club.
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
									// A putter tag switches the device to parameter type 1 at
									// once.
									sLastDetectedClubPutter = true;
									mBtService.checkLastSendParameter(1, sLastDetectedClubPutter, LOCATION_USER);
								} else if (tempUID.equals(mDbHandler.getPinMarkerId())) {
									// The pin marker tag saves the player's current position as
									// the pin and restores the previous club UID.
									new savePinLocationAsyncTask().execute(new String[0]);
									sLastDetectedTagUid = tempOldUID;
								} else {
									// Any other tag is treated as a non-putter club, and the zone
									// is rechecked so the matching parameters are resent.
									sLastDetectedClubPutter = false;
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
							// For a putt the green is checked directly: inside the green polygon
							// or within a 10 margin counts. Both green flags are then set, which
							// enables the automatic hole change once the player walks off.
							if (tempRecsObj.isPutter()) { // Check if the user is at the green even if tag wasn't read during.
								String tempLogString = "Checking if player is at Green(+WSM)";
								mBtService.writeLogOnly(tempLogString);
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
							// The first stroke of the round starts location sending through
							// sPlayerOnGo.
							if (sFirstStroke) { // First stroke of the round
								sPlayerOnGo = true;
								sFirstStroke = false;
							}
							// Strokes reported while the user is busy are dropped.
							if (!mDoingSomethingElse) { // Check if user has another thing to do than monitor WD detection  
								mBtService.writeLogOnly("Stroke detected!!!");
								// A stroke location of exactly 0,0 is replaced by the service's
								// current location, getLocation(true).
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
						// A null value inside the handling ends this case with a log entry, and
						// the handler keeps running.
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
								// A swing with an absolute maximum deviation over 200, such as
								// -250, still goes through addStrokeAsyncTask. When the item is
								// not recognized as a stroke, that task can only change the hole.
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
					// Ends endRoundAsyncTask's wait for the disconnect.
					BT_WD_DISCONNECT_SUCCESSFUL = true;
					break;
				case 26: // WD version warning
					// Shows a warning each time this message arrives, saying the device version is
					// old or not recognized.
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
		// onActivityResult handles the editor's return by its result code. AddMode selects adding
		// a stroke instead of editing one.
		Intent intent = new Intent(CourseFragmentActivity.this, EditStroke.class);
		intent.putExtra("RoundID", ROUND_ID);
		intent.putExtra("StrokeId", strokeId);
		intent.putExtra("CourseId", COURSE_ID);
		intent.putExtra("HoleId", DATA_HOLE.getId());
		intent.putExtra("HoleNo", CURRENT_HOLE_NO);
		intent.putExtra("AddMode", addStroke);
		intent.putExtra("UseMapsRenderForBothTCHullAndTees", sDeveloperSettingRenderBothTCHullAndTees);
		startActivityForResult(intent, 1);
	}

	/** Shows the change-hole dialog */
	public void changeHole() {
		// Builds the hole picker: previous and next shortcuts plus a list of every hole in the
		// set. Each choice writes a log line when logging is on, then loads the hole through
		// updateCurrentHoleAsyncTask with the GPS flag false. An empty hole set shows no dialog.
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
		if (DATA_HOLE_SET.getAllHoles().isEmpty() == false) {
			// The hole set supplies the neighbours. Null means there is none; that side then shows
			// a no-previous or no-next text and is not clickable.
			final HoleSetHolesItem previousHoleItem = DATA_HOLE_SET.getPreviousHole(CURRENT_HOLE_NO);
			if (previousHoleItem != null) {
				tvPreviousHoleNo.setText(getString(R.string.hole) + " " + String.valueOf(previousHoleItem.getHoleNo()));
				tvPreviousHolePar.setText(String.valueOf(previousHoleItem.getPar()));
				linearPrevious.setClickable(true);
				/* Previous hole handling */
				linearPrevious.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (previousHoleItem != null) {
							int selectedHoleNo = previousHoleItem.getHoleNo();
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
		// Opens the stroke review for an earlier hole; its results come back through
		// onActivityResult.
		Intent intent = new Intent(getBaseContext(), ReviewStrokesFragmentActivity.class);
		intent.putExtra("CourseId", COURSE_ID);
		intent.putExtra("HoleId", oldHoleId);
		intent.putExtra("HoleNo", oldHoleNo);
		intent.putExtra("RoundID", ROUND_ID);
		intent.putExtra("Par", par);
		startActivityForResult(intent, 1);
		overridePendingTransition(0, 0);
	}

	/** Checks if club reminder-notification should be displayed to the user and starts the reminder thread */
	private void checkClubReminder(StrokeItem previousStroke, StrokeItem currentStroke) {
		// When a reminder is due and one is still running, the old thread is told to stop, which
		// it sees within its 250 ms poll. The new thread clears the flag after its 1.5 s start
		// delay.
		if (sClubReminderEnabled) {
			if (checkClubReminderAlert(previousStroke, currentStroke)) {
				if (mCheckClubTagReminderThread != null && mCheckClubTagReminderThread.isAlive()) {
					sAbortClubReminderAlert = true;
				}
				checkClubReminderAlertThread(currentStroke.getStrokeId());
			}
		}
	}

	
	private void calculateDistances() {
		// Requires DATA_HOLE to be loaded; all four values use the same LOCATION_USER.
		DISTANCE_TO_FLAG = mMyMath.calcDistance(LOCATION_USER, DATA_HOLE.getLocationGreenFlag());
		DISTANCE_TO_GREEN_FRONT = mMyMath.calcDistance(LOCATION_USER, DATA_HOLE.getLocationGreenFront());
		DISTANCE_TO_GREEN_MIDDLE = mMyMath.calcDistance(LOCATION_USER, DATA_HOLE.getLocationGreenMiddle());
		DISTANCE_TO_GREEN_BACK = mMyMath.calcDistance(LOCATION_USER, DATA_HOLE.getLocationGreenBack());
	}

	/**
	 * Clears the remembered last stroke only if its id matches, so later filtering and reminders
	 * do not compare against a stroke that is gone.
	 */
	public void checkAndRemoveLastDetectedStroke(int strokeId) {
		if(sLastDetectedStroke != null) {
			if(strokeId == sLastDetectedStroke.getStrokeId()) {
				sLastDetectedStroke = null;
			}
		}
	}

	/**
	 * Decides whether the club reminder shows. Without a previous stroke, it shows when the new
	 * stroke has no club (id 0); with one, a clubless new stroke always shows it. Otherwise it
	 * stays silent after a tag read since the previous reminder time, after a putter tag, or with
	 * different clubs. With the same club, a repeat of lie 4 or of lie 5 stays silent; else
	 * distance decides, so accuracy 8 with strokes 45 apart is over 30 and shows it.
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

						// With accuracy at most 5, the strokes must be farther apart than the new
						// location's accuracy, for example 6 apart at accuracy 4; otherwise more
						// than 30 is needed.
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

	/**
	 * Shows a cancelable dialog asking for the club tag and starts a thread that waits for one.
	 * The thread sleeps 1.5 s, vibrates the device, holds the wake lock and polls every 250 ms. It
	 * stops on a tag, a cancel, an abort, or 15 s after start, with the first 1.5 s counted. It
	 * then closes the dialog and releases the lock if held.
	 */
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
				long startTime = System.currentTimeMillis();
				try {
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// Clears any tag read during the start delay, so only a tag read after the
				// vibration counts.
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
									// A tag with no known club ends the wait without changing the
									// stroke.
									if(sCurrentDetectedClubItem != null) {
										int detectedClubId = sCurrentDetectedClubItem.getClubId();
										// A club id of -1 leaves the database row and the cached
										// stroke unchanged.
										if(detectedClubId != -1) {
											mDbHandler.updateStrokeClubId(strokeId, detectedClubId);
											sLastDetectedStroke.setClubId(detectedClubId);
										}
										// reminder timestamp is set one second after the last tag read
										sLastDetectedStroke.setClubTagReminderTimestampInMs(sLastReadTagTimeStampInMs + 1000);
										// The message makes mHandler reload the strokes on the
										// main thread.
										mHandler.sendEmptyMessage(RequestCodes.RESULT_CLUB_REMINDER_TAGGED);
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
				if(sWakeLockClubTagReminder.isHeld()) {
					sWakeLockClubTagReminder.release();
				}
			}
		});
		mCheckClubTagReminderThread.start();
	}

	/**
	 * Sets the availability flag and tells the map through mHandler. It returns true, so the
	 * polling thread below stops after its first pass.
	 */
	private boolean checkIsGooglePlayAvailable() {
		IS_GOOGLE_PLAY_AVAILABLE = true;
		if(mHandler != null) {
			mHandler.sendEmptyMessage(RequestCodes.RESULT_GOOGLE_PLAY_ENABLED);
		}
		return true;
	}

	private void checkIfGooglePlayIsEnabledThread() {
		new Thread(new Runnable() {

			public void run() {
				boolean keepRunning = true;
				while(keepRunning) {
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
	 * The ISO code is upper-cased with Locale.ENGLISH so the comparison does not depend on the
	 * device language. "CN" also stores map type 2, which the settings read in onCreate turn into
	 * satellite.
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

	/**
	 * Tells the map fragment the map type setting changed.
	 */
	private void mapTypeSettingChanged() {
		if(mFragmentTagMap != null) {
			MapFragment mapFragment = (MapFragment) getSupportFragmentManager().findFragmentByTag(mFragmentTagMap);
			if (mapFragment != null && mapFragment.isAdded()) {
				mapFragment.mapTypeSettingChanged();
			} else {
				Log.i("CourseFragmentActivity", "MapFragment is not loaded yet");
			}
		}
	}

	/**
	 * Maps the zone to a device parameter type and updates the green flags, storing the zone as
	 * mLastAlgorithmZone first. Zones 1 and 2 send type 3 and mark the player off the green. Zones
	 * 3 and 4 send type 1, mark the player on the green and set the seen-on-green flag. Any other
	 * zone sends type 2; so zone 4 gives type 1.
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

	/**
	 * Static read of the putter flag.
	 */
	public static boolean isLastDetectedClubPutter() {
		return sLastDetectedClubPutter;
	}

	/**
	 * Tab content factory that returns an empty zero-size view for any tag.
	 */
	class TabFactory implements TabHost.TabContentFactory {
		private Context mContext;
		public TabFactory(Context context) {
			mContext = context;
		}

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
	
	/**
	 * Saves a stroke reported by the device, off the main thread. doInBackground debounces, may
	 * change the hole, resolves the club from the last tag, then filters and stores the stroke.
	 * onPostExecute refreshes the views, checks the club reminder and remembers the stroke. The
	 * result is true only when a stroke row was stored or a swing changed the hole.
	 */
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

			// Reports less than 3000 ms after the last recognized stroke are ignored: a stroke at
			// 11 500 ms after one at 10 000 ms returns false. Only recognized strokes move the
			// timestamp.
			if((System.currentTimeMillis() - mTimeStamp) >= 3000) {
				sGpsAahsDetectedStrokeCount++;

				if(mStrokeRecognized) {
					mTimeStamp = System.currentTimeMillis();
				}

				if(sGpsAahsEnabled) {
					mBtService.writeLogOnly("AddStroke: GPS AAHS - Checking if player is changing hole");

					// If Gps Aahs is enabled we have to check if the player is changing hole
					if(!sGpsAahsHoleChangedByGps) {
						// Only the first report after a hole change checks for a new hole, and not
						// after GPS has already changed it; the stroke's own location is used. A
						// result other than -1 loads the new hole synchronously here, before the
						// stroke is stored under CURRENT_HOLE_NO.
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

				// clubId 0 means no club: either no tag has been read, or the tag was unknown (-1)
				// and is mapped to 0.
				int clubId = 0;
				if(sLastDetectedTagUid != null) {
					clubId = mDbHandler.getClubId(sLastDetectedTagUid);
					if(clubId == -1) { 
						Log.e("CourseFragmentActivity", "Returned ClubId was -1. So we couldn't recognize it");
						clubId = 0;
					}
				}
				if(mStrokeRecognized) {
					// The stroke's lie is the location type of the stroke position within the
					// hole.
					int locationZone = mLocationAlgorithm.checkLocation(mmStrokeLocation, DATA_HOLE);
					mmStrokeItem = new StrokeItem(clubId, locationZone, true, mmStrokeLocation, mmParameterType);
				}

				if(mmStrokeItem != null && mStrokeRecognized) {
					// Filtering keeps a stroke when any of these hold: lie 4 or 5, no previous
					// stroke, a different club, previous lie 5, accuracy over 10, or more than 7
					// from the previous stroke. With the same club, accuracy 6 and 4 from the last
					// stroke, the stroke is dropped.
					boolean resultFilter = true;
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
						// A stroke id of 0 counts as failure and leaves the result false; the
						// sound and vibration alerts still follow the insert either way.
						int strokeId = mDbHandler.addStroke(ROUND_ID, CURRENT_HOLE_NO, mmStrokeItem);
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
					// A swing that changed the hole keeps the tag UID, because
					// updateCurrentHoleViews in onPostExecute clears it and it is put back
					// afterwards.
					mmUserChangedHoleBySwing = true;
					sTempLastDetectedTagUid = sLastDetectedTagUid;
					resultOK = true;
				}
			}
			return resultOK;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The hole views refresh first. For stroke saves, the reminder is then checked against
			// the previous stroke before sLastDetectedStroke becomes a copy of the new one,
			// stamped with the current time. After a hole change the previous stroke is null, so
			// the reminder looks only at the new stroke's club.
			if(result) {
				if(mmUserChangedHole) {
					updateCurrentHoleViews();
					if(mmUserChangedHoleBySwing) {
						sLastDetectedTagUid = sTempLastDetectedTagUid;
					}
				}
				if(!mmUserChangedHoleBySwing) {
					updateStrokes();
					updateHoleNotification();
					Toast.makeText(getBaseContext(), getString(R.string.stroke_added), Toast.LENGTH_SHORT).show();
					checkClubReminder(sLastDetectedStroke, mmStrokeItem);
					// A copy is stored; the reminder thread started just before changes this
					// copy's club id after its 1.5 s delay.
					sLastDetectedStroke = new StrokeItem(mmStrokeItem.getStrokeId(), mmStrokeItem.getStrokeNo(), mmStrokeItem.getClubId(), mmStrokeItem.getClubType(), mmStrokeItem.getLieInt(), mmStrokeItem.getLocation(), mmStrokeItem.getHandDevice(), mmStrokeItem.getStrokeTime(), mmStrokeItem.getPenaltyStatus(), mmStrokeItem.getParameterType());
					sLastDetectedStroke.setClubTagReminderTimestampInMs(System.currentTimeMillis());
				}
			}
		}
	}


    /**
     * INNER CLASS
     */

    public class loadCourseData extends AsyncTask<String, String, Boolean> {


        /**
         * Loads the starting state in the background: putter id, hole set, first hole (index 0),
         * hole data, failsafe location at the tee middle, pin, automatic selection data, strokes
         * and hole middle. Hole data must load before the pin, since updatePinLocation writes into
         * it.
         */
        @Override
        protected Boolean doInBackground(String... params) {

            SHORT_PUTT_CLUB_ID = mDbHandler.getNewestPutter();

            // Get all hole-information
            DATA_HOLE_SET = mDbHandler.getHoleSets(HOLE_SET_ID);
            // A mismatch is only logged; the loaded set is used anyway.
            if (HOLE_SET_ID != DATA_HOLE_SET.getHoleSetId())
                Log.e("CourseFragmentActivity", "HoleSetId didn't match. Data is invalid! Check this");

            // Get number, id and par of the first hole
            CURRENT_HOLE_NO = DATA_HOLE_SET.getHole(0).getHoleNo();
            CURRENT_HOLE_ID = DATA_HOLE_SET.getHole(0).getHoleId();
            CURRENT_HOLE_PAR = DATA_HOLE_SET.getHole(0).getPar();

            DATA_HOLE = mDbHandler.getHoleData(COURSE_ID, CURRENT_HOLE_ID);

            // Update failsafe location with the middle of the tee
            mLocation.updateFailsafeLocation(DATA_HOLE.getLocationTeeMiddle());

            // Update the location of the pin.
            updatePinLocation();

            // Get tees for all the holes.
            sAutomaticHoleSelection = mDbHandler.getCourseTeesList(HOLE_SET_ID);

            // Get course borders.
            sL1AutomaticHoleSelectionBorders = mDbHandler.getCourseBordersList(HOLE_SET_ID);

            // Get number of tees per hole.
            sL1AutomaticHoleSelectionNbrOfTees = mDbHandler.getCourseTeeNrbPerHole(HOLE_SET_ID);

            // Get course origin.
            sL1Status = mDbHandler.getCourseOrigin(COURSE_ID);


            // Update the stroke data.
            updateDataStrokes();

            if (DATA_HOLE != null) {
                // Calculate middle point of the hole.
                LatLng midPoint = mMyMath.calculateMiddlePoint(
                        DATA_HOLE.getLocationTeeMiddleLat(),
                        DATA_HOLE.getLocationTeeMiddleLon(),
                        DATA_HOLE.getLocationGreenBackLat(),
                        DATA_HOLE.getLocationGreenBackLon());
                LOCATION_HOLE_MIDDLE.setLatitude(midPoint.latitude);
                LOCATION_HOLE_MIDDLE.setLongitude(midPoint.longitude);
            } else {
                // No hole data
                LOCATION_HOLE_MIDDLE.setLatitude(0);
                LOCATION_HOLE_MIDDLE.setLongitude(0);
            }
            return true;

        }


        @Override
        protected void onPostExecute(Boolean result) {

            // Views are created only for fragments already added; the others log and wait. The
            // blocking dialog then closes.
            createFragmentScorecard();
            createFragmentRangeFinder();
            createFragmentMap();

            updateFragmentStrokes();
            mMainProgressDialog.dismiss();
        }

    }

    /**
     * Runs after the settings screen returns OK. It compares each stored setting with the value in
     * use, adopts the new ones, and notes whether anything changed so the settings can be written
     * to the device log.
     */
    public class checkSettingsAsyncTask extends AsyncTask<String, String, Boolean> {

        private ProgressDialog mmProgress;
        private boolean mmSettingsChanged = false;

        @Override
        protected void onPreExecute() {
            mmProgress = new ProgressDialog(mContext);
            mmProgress.setMessage(getString(R.string.playcourse_checking_if_settings_were_changed));
            mmProgress.setCancelable(false);
            mmProgress.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {

            boolean settingsChanged = false;

            /**
             * Check if anything in the settings has changed during the RoundFragment (this Activity).
             * If anything has changed, load the new values and update Activity
             */

            if (BluetoothService.LAST_SEND_HANDEDNESS_PARAMETERS != mSharedPrefsHandler.getSettingHandedness()) {
                // In the full version, a handedness change reloads the algorithm configuration and
                // resends handedness when connected.
                settingsChanged = true;
                if (FULL_VERSION) {
                    mBtService.reloadAlgorithmConfig();
                    if (mBtService.isConnected())
                        mBtService.checkAndSendHandednessParameters();
                }
            }

            // Update the GPS_AAHS status
            if (mSharedPrefsHandler.getSettingGpsAahs()) {
                // These blocks set settingsChanged only when a flag actually flips; for example,
                // the setting is stored as enabled while the flag in use is false.
                if (!sGpsAahsEnabled)
                    settingsChanged = true;
                sGpsAahsEnabled = true;
            } else {
                if (sGpsAahsEnabled)
                    settingsChanged = true;
                sGpsAahsEnabled = false;
            }

            // Update the Strokereminder status
            if (mSharedPrefsHandler.getSettingClubTagReminder()) {
                if (!sClubReminderEnabled)
                    settingsChanged = true;
                sClubReminderEnabled = true;
            } else {
                if (sClubReminderEnabled)
                    settingsChanged = true;
                sClubReminderEnabled = false;
            }

            // Update the Stroke-filter status
            if (mSharedPrefsHandler.getSettingStrokeFiltering()) {
                if (!sStrokeFilteringEnabled)
                    settingsChanged = true;
                sStrokeFilteringEnabled = true;
            } else {
                if (sStrokeFilteringEnabled)
                    settingsChanged = true;
                sStrokeFilteringEnabled = false;
            }

            mmSettingsChanged = settingsChanged;
            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {

            // Get the updated unit
            String unit_in_settings = mMyMath.getCurrentUnit(mContext);
            // Check if the units have changed
            if (!UNIT.equalsIgnoreCase(unit_in_settings)) {
                // A unit change redraws the units on map and range finder, recomputes distances in
                // the new unit and reloads the strokes.
                mmSettingsChanged = true;
                UNIT = unit_in_settings;
                // Update Map units
                updateFragmentMapUnit();
                // Update RangeFinder units
                updateFragmentRangeFinderUnit();
                // Distances in the new unit
                calculateDistances();
                updateFragmentRangeFinderLocations();
                // Update Scorecard strokes
                updateStrokes();
            }

            boolean renderChanged = false;
            // Check if the maptype has changed
            if (mSharedPrefsHandler.getSettingMapType() == 2) {
                // Map type is compared as GoogleMap numbers, 1 for normal and 2 for satellite.
                // Only a real switch tells the map and sets renderChanged.
                if (MAP_TYPE == 1) {
                    renderChanged = true;
                    mmSettingsChanged = true;
                    mapTypeSettingChanged();
                }
                MAP_TYPE = 2;
            } else {
                if (MAP_TYPE == 2) {
                    renderChanged = true;
                    mmSettingsChanged = true;
                    mapTypeSettingChanged();
                }
                MAP_TYPE = 1;
            }

            if (mmSettingsChanged) {
                if (mSharedPrefsHandler != null) {
                    // The developer settings object is written to the device log through the
                    // service.
                    SettingObject settingObject = mSharedPrefsHandler.getAllSettingsDeveloper();
                    if (mBtService != null) {
                        mBtService.writeSettingsChanged(settingObject);
                    }
                } else {
                    Log.e("CourseFragmentActivity", "Prefs was null!");
                }
            }

            mmProgress.dismiss();

            // The map is reloaded after the dialog closes when its type changed.
            if (renderChanged) {
                updateFragmentMap();
            }
        }
    }

    /**
     * Refreshes the round's stroke total, then asks for confirmation. With no strokes, the
     * confirmed round is removed (type 16); otherwise it is ended and the end-game screen opens
     * (type 15).
     */
    public class checkEndRoundAsyncTask extends AsyncTask<String, String, Boolean> {

        private boolean mmAnyStrokesDetected = false;
        private ProgressDialog mmProgress;

        @Override
        protected void onPreExecute() {
            mmProgress = new ProgressDialog(mContext);
            mmProgress.setCancelable(true);
            mmProgress.setMessage(getString(R.string.playcourse_checking_strokes_count));
            mmProgress.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {

            // Lets update the round data cached.
            mDbHandler.updateTotalStrokes(ROUND_ID);

            mmAnyStrokesDetected = mDbHandler.checkIfAnyStrokes(ROUND_ID, FULL_VERSION);

            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            mmProgress.dismiss();
            if (!mmAnyStrokesDetected) {
                new AlertDialog.Builder(mContext)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(getString(R.string.general_warning))
                        .setMessage(getString(R.string.playcourse_no_strokes_recorded))
                        .setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                // Close the thread gracefully and send "Disconnect" to WD, before closing the Activity.

                                new endRoundAsyncTask(16).execute();
                            }
                        })
                        .setNegativeButton(getString(R.string.menu_cancel), null)
                        .show();
            } else {
                new AlertDialog.Builder(mContext)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(getString(R.string.general_warning))
                        .setMessage(getString(R.string.playcourse_end_round))
                        .setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                // Close the thread gracefully and send "Disconnect" to WD, before closing the Activity.

                                new endRoundAsyncTask(15).execute();
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(getString(R.string.menu_cancel), null)
                        .show();
            }
        }
    }

    /**
     * Ends or removes the round: closes the device connection, writes the end time or deletes the
     * round, waits for the disconnect, then finishes.
     */
    public class endRoundAsyncTask extends AsyncTask<String, String, Boolean> {

        private ProgressDialog mmProgress;
        private int mmType;

        public endRoundAsyncTask(int type) {
            super();
            mmType = type;
        }

        @Override
        protected void onPreExecute() {
            // Stops location sending and marks the user busy, so Bluetooth strokes and long toasts
            // are ignored while closing.
            sPlayerOnGo = false;
            mDoingSomethingElse = true;
            mmProgress = new ProgressDialog(mContext);
            mmProgress.setCancelable(true);
            mmProgress.setMessage(getString(R.string.playcourse_ending_round));
            mmProgress.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {

            // Reset this variable first.
            BT_WD_DISCONNECT_SUCCESSFUL = false;

            // First close the connection
            mBtService.closeConnectionThread(0, true);

            // 15 ends the round normally; any other type, here 16 from checkEndRoundAsyncTask,
            // removes it.
            if (mmType == 15) {
                // Set the end-time.
                mDbHandler.endRound(ROUND_ID);
                mBtService.writeLogOnly("End round: User ended round normally");
            } else {
                //Delete the round
                mDbHandler.removeRound(ROUND_ID);
            }

            // Wait for the disconnect, at most timeToWait milliseconds
            long timeToWait = 10000;
            // Polls every 250 ms. If message 13 never arrives, after 10 000 ms the flag is forced
            // true and the round closes anyway.
            long startTime = System.currentTimeMillis();
            long waitedTime = 0;
            while (!BT_WD_DISCONNECT_SUCCESSFUL) {
                if (waitedTime >= timeToWait) {
                    BT_WD_DISCONNECT_SUCCESSFUL = true;
                } else {
                    try {
                        Thread.sleep(250);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    waitedTime = System.currentTimeMillis() - startTime;
                }
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {

            mmProgress.dismiss();
            mDoingSomethingElse = false;
            // Type 16 just closes; other types open the end-game screen with course, round and
            // hole set ids.
            switch (mmType) {
                case 16: //Just finishing without anything extra activity launched and data recorded.
                    finish();
                    break;
                default: //Finishing this activity and launching the next
                    Intent intent = new Intent(mContext, EndGameFragmentActivity.class);
                    intent.putExtra("CourseId", COURSE_ID);
                    intent.putExtra("RoundID", ROUND_ID);
                    intent.putExtra("HoleSetId", HOLE_SET_ID);
                    startActivity(intent);
                    finish();
                    break;
            }
        }
    }

    /**
     * Connects to the device while showing a cancelable dialog. Cancelling ends the wait loop,
     * skips onPostExecute and runs onCancelled, which closes or abandons the connection.
     */
    public class btConnectingAsyncTask extends AsyncTask<String, Integer, Boolean> {

        private ProgressDialog mmProgress;
        private int errorType = 0;

        @Override
        protected void onPreExecute() {
            mmProgress = new ProgressDialog(mContext);
            mmProgress.setCancelable(true);
            mmProgress.setCanceledOnTouchOutside(false);
            mmProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    btConnectingAsyncTask.this.cancel(true);
                }
            });
            mmProgress.show();
            // Publishing here sets the first dialog message through onProgressUpdate.
            publishProgress(1);
        }

        @Override
        protected Boolean doInBackground(String... params) {

            boolean success = false;
            if (mBtAdapter.isEnabled()) {
                // Only start connecting if Bt is enabled, else stop and give message and return false;

                sBtConnectionFailed = false;
                // Both flags are cleared before connecting, so an earlier failure cannot end the
                // new wait.
                sKnownConnectionProblem = false;

                // A false result means no qualified connection could start; it is reported as
                // errorType 1, the no-paired-device text.
                boolean qualifiedConnectionStarted = mBtService.connect(false, true);

                if (qualifiedConnectionStarted) {

                    // Waits in 100 ms steps until the connection fails, succeeds or the task is
                    // cancelled; a known problem switches the dialog text.
                    while (!sBtConnectionFailed && !mBtService.isConnected() && !isCancelled()) {
                        if (sKnownConnectionProblem) {
                            // Update the progress with new message
                            publishProgress(2);
                        }

                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            Log.e("CourseFragmentActivity", "Error while connecting to WD: " + e);
                        }
                    }
                    // Success means no failure was flagged, so the loop ended because the service
                    // reports connected.
                    if (sBtConnectionFailed) {
                        success = false;
                    } else {
                        success = true;
                    }
                } else {
                    errorType = 1;
                    success = false;
                }
            } else {
                success = false;
            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            mmProgress.dismiss();
            if (!success) {
                // errorType 0 covers both a failed connection and a disabled adapter.
                switch (errorType) {
                    case 0:
                        new AlertDialog.Builder(mContext)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle(getString(R.string.general_warning))
                                .setMessage(getString(R.string.bluetooth_warning_unable_to_connect_reconnect))
                                .setPositiveButton(R.string.menu_ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                    }
                                }).show();
                        break;
                    case 1:
                        new AlertDialog.Builder(mContext)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle(getString(R.string.general_warning))
                                .setMessage(getString(R.string.bluetooth_warning_no_wd_paired))
                                .setPositiveButton(R.string.menu_ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                    }
                                }).show();
                        break;
                }
            }
        }
        @Override
        protected void onProgressUpdate(Integer... progress) {

            switch (progress[0]) {
                case 1:
                    mmProgress.setMessage(getString(R.string.bluetooth_connecting_to_wd));
                    break;
                case 2:
                    mmProgress.setMessage(getString(R.string.bluetooth_problem_while_connecting));
                    break;
            }
        }

        @Override
        protected void onCancelled() {
            // A connection that completed during the cancel is closed; otherwise the service is
            // told the user cancelled.
            if (mBtService.isConnected()) {
                mBtService.closeConnectionThread(1, false);
            } else {
                mBtService.userCancelled();
            }
            sBtConnectionFailed = true;
        }
    }


    /**
     * Makes sure the adapter is on, then either connects (type 10) or reconnects (type 11).
     */
    public class btConnectAsyncTask extends AsyncTask<String, String, Boolean> {

        private ProgressDialog mmProgress;
        private int mmConnectionType;

        public btConnectAsyncTask(int connectionType) {
            super();
            mmConnectionType = connectionType;
        }

        @Override
        protected void onPreExecute() {

            mmProgress = new ProgressDialog(mContext);
            mmProgress.setCancelable(false);
            mmProgress.setMessage(getString(R.string.bluetooth_enabling));

            sUserCanceledBtAdapter = false;
            sUserEnabledBtAdapter = false;
            // Check if Bt adapter is enabled
            if (!mBtAdapter.isEnabled()) {
                // Request user to turn on Bt adapter
                Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // The enable request result arrives in onActivityResult, which sets one of the two
                // flags this task's background step waits for; the dialog shows only in this case.
                startActivityForResult(enableIntent, RequestCodes.REQUEST_ENABLE_BT);
                sUserEnabledBtAdapter = false;
                mmProgress.show();
            } else {
                sUserEnabledBtAdapter = true;
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {

            boolean result = true;

            // Rechecked in the background: if the adapter is on by now, no waiting is needed.
            if (!mBtAdapter.isEnabled()) {
                // Wait until the onActivityResult changed the boolean value
                while (!sUserCanceledBtAdapter && !sUserEnabledBtAdapter) {
                    // Wait 0.15s

                    try {
                        // Polls every 150 ms until the user has enabled the adapter or cancelled.
                        Thread.sleep(150);
                    } catch (InterruptedException e) {
                        Log.e("CourseFragmentActivity", "Error while waiting user to enable BT adapter: " + e);
                    }
                }
                if (sUserCanceledBtAdapter) {
                    Log.e("CourseFragmentActivity", "User did not enable BT adapter");
                    result = false;
                } else if (sUserEnabledBtAdapter) {
                    result = true;
                } else {
                    Log.e("CourseFragmentActivity", "BT adapter was not enabled?");
                    result = false;
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            mmProgress.dismiss();
            if (success) {
                switch (mmConnectionType) {
                    case 10: //When connecting
                        new btConnectingAsyncTask().execute();
                        break;
                    case 11: //When reconnecting
                        mBtService.reconnectThread(false);
                        break;
                }

            }
        }
    }

	/**
	 * One pass of location saving and sending, started from the developer menu.
	 */
	public class locationsAsyncTask extends AsyncTask<Void, Integer, Integer> {
		long timeUsed = 0;

		@Override
		protected Integer doInBackground(Void... arg0) {
			long timeNow = System.currentTimeMillis();
			int sendingResult = 0;

			// Saves a row when more than the saving interval has passed (10 000 ms by default),
			// and only with a current hole and a position other than 0,0.
			if (timeNow - sLastRecordedLocationTimestamp > sLocationSavingInterval) {
				// Check if location is null, if it is, don't save it
				if (CURRENT_HOLE_ID != 0 && (LOCATION_USER.getLatitude() != 0 || LOCATION_USER.getLongitude() != 0)) {
					UserLocation = new UserLocationItem(ROUND_ID, CURRENT_HOLE_ID, mMyMath.getCurrentTimeFormat1(),
							LOCATION_USER.getLatitude(), LOCATION_USER.getLongitude(), LOCATION_USER.getAccuracy());

					mDbHandler.saveUserLocation(UserLocation);
					sLastRecordedLocationTimestamp = System.currentTimeMillis();

					mDbHandler.getUserLocationDbCount();
				}
			}

			// Always check if its time to send the locations
			if (timeNow - sLastSentLocationTimestamp > sLocationSendingInterval) {
				// A server round id of 0 means none is known yet. The task then fetches ids and
				// sends only if one arrived; the send timestamp advances either way, so the next
				// try waits a full interval.
				int serverRoundId = mDbHandler.getServerRoundId(ROUND_ID);
				if (serverRoundId != 0) {
					mServerClient.sendLocationsToServer(ROUND_ID);
					sLastSentLocationTimestamp = System.currentTimeMillis();
				}
				else {
					// No server round id yet, try to get it now
					mServerClient.updateServerRoundIDs();
					if (mDbHandler.getServerRoundId(ROUND_ID) != 0) {
						sendingResult = mServerClient.sendLocationsToServer(ROUND_ID);
					}
					sLastSentLocationTimestamp = System.currentTimeMillis();
				}
			}

			return sendingResult;
		}

		protected void onPostExecute(int result) {
		}
	}

	/**
	 * Saves the player's current position as this hole's custom pin after the pin marker tag is
	 * read.
	 */
	public class savePinLocationAsyncTask extends AsyncTask<String, String, Boolean> {
		private Location mPinLocation;
		private Location mOriginalPinLocation;
		private Location mLastSavedPinLocation;
		private CourseDataHoleObject mHoleData;
		private LocationAlgorithm mLocationAlgorithm;

		// To know why error happened
		private int mmErrorType = 0;
		// 0 -> doInBackground didn't do anything, so save unknown error
		// 1 -> Pin location isn't on green
		// 2 -> Pin location is null
		// 3 -> Unable to remove old custom pin location

		public savePinLocationAsyncTask() {
			// The constructor runs on the thread that creates the task and copies LOCATION_USER at
			// once, so the pin is where the player stood at the tag read; hole data and the course
			// pin are loaded here too.
			mPinLocation = new Location("gps");
			mOriginalPinLocation = new Location("gps");
			mLastSavedPinLocation = new Location("gps");
			mLocationAlgorithm = new LocationAlgorithm();
			mHoleData = new CourseDataHoleObject();

			mPinLocation.setLatitude(LOCATION_USER.getLatitude());
			mPinLocation.setLongitude(LOCATION_USER.getLongitude());
			mPinLocation.setAccuracy(LOCATION_USER.getAccuracy());

			mHoleData = mDbHandler.getHoleData(COURSE_ID, CURRENT_HOLE_ID);
			mOriginalPinLocation = mDbHandler.getPinLocation(COURSE_ID, CURRENT_HOLE_ID); // get original pin location
			mLastSavedPinLocation.setLatitude(mHoleData.getLocationGreenFlagLat());
			mLastSavedPinLocation.setLongitude(mHoleData.getLocationGreenFlagLon());
			mLastSavedPinLocation.setAccuracy(mHoleData.getLocationGreenFlag().getAccuracy());
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean saveResult = false;
			/*
			 * If the pin location matches the original one, remove the custom pin location, otherwise save it to db
			 * Don't allow the saving of pin location if it's not in green location
			 */
			if (mPinLocation != null) {
				// A position equal to the course pin removes the custom pin, so the course pin
				// applies again. Any other position must lie on the green to be stored.
				if (mPinLocation.getLatitude() == mOriginalPinLocation.getLatitude() && mPinLocation.getLongitude() == mOriginalPinLocation.getLongitude()) {
					// Pin is back at the original location, so remove the old Custom Pin Location entry
					saveResult = mDbHandler.removeCustomPinLocation(ROUND_ID, CURRENT_HOLE_ID);
					if (!saveResult) {
						mmErrorType = 3;
					}
				}
				else if (mLocationAlgorithm.checkIfPlayerIsAtGreen(mPinLocation, mHoleData)) {
					saveResult = mDbHandler.addCustomPinLocation(ROUND_ID, CURRENT_HOLE_ID, mPinLocation.getLatitude(), mPinLocation.getLongitude(), mPinLocation.getAccuracy());
				}
				else {
					Log.e("CourseFragmentActivity", "Pin location != green");
					mmErrorType = 1;
				}

				// Short-putt positions of this hole move from the last saved pin to the new one
				// even when the save failed.
				mDbHandler.updateShortPuttPinLocations(ROUND_ID, CURRENT_HOLE_NO, mLastSavedPinLocation, mPinLocation);
			}
			else {
				Log.e("CourseFragmentActivity", "Pin location was null");
				mmErrorType = 2;
			}

			return saveResult;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Success reloads strokes and pin and refreshes the map and range finder. A failure
			// shows a toast chosen by mmErrorType, where 0 covers a database call that returned
			// false.
			if (result) {
				Log.w("CourseFragmentActivity", "SET RESULT RESULT_EDITED_PIN_POSITION");
				updatePinLocations();
			}
			else {
				switch(mmErrorType) {
				case 1:
					Toast.makeText(mContext, getString(R.string.editpinlocation_couldnt_save_location_not_at_green), Toast.LENGTH_LONG).show();
					break;
				case 2:
					Toast.makeText(mContext, getString(R.string.editpinlocation_couldnt_save_location_position_null), Toast.LENGTH_LONG).show();
					break;
				case 3:
					Toast.makeText(mContext, getString(R.string.editpinlocation_couldnt_save_unable_to_remove_old_custom_pin_location), Toast.LENGTH_LONG).show();
					break;
				default:
					Toast.makeText(mContext, getString(R.string.editpinlocation_couldnt_save_unknown_error), Toast.LENGTH_LONG).show();
					break;
				}
			}
		}
	}

	/**
	 * Refreshes the server round ids and sends every stored location, timing both calls. The
	 * result is the number sent, -1 when user locations are disabled, or -2 for a send error.
	 */
	public class sendAllLocationsAsyncTask extends AsyncTask<Void, Void, Integer> {
		long timeUsed = 0;

		protected Integer doInBackground(Void... dummy) {
			long timeNow = System.currentTimeMillis();

			mServerClient.updateServerRoundIDs();

			int sendingResult = mServerClient.sendAllLocationsToServer();

			long timeNow2 = System.currentTimeMillis();
			timeUsed = timeNow2 - timeNow;

			return sendingResult;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result >= 0) {
				Toast.makeText(mContext, result + " locations sent, took " + timeUsed + " ms", Toast.LENGTH_LONG).show();
			}
			else if (result == -1) {
				Toast.makeText(mContext, "User locations disabled", Toast.LENGTH_LONG).show();
			}
			else if (result == -2) {
				Toast.makeText(mContext, "Error when sending locations", Toast.LENGTH_LONG).show();
			}
			else {
				Toast.makeText(mContext, "Nastyyyyy", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Loads a new hole. The constructor sets CURRENT_HOLE_NO and the GPS flag on the caller's
	 * thread; onPreExecute resets per-hole detection and blocks location work; doInBackground
	 * loads the hole; onPostExecute refreshes the views and resumes.
	 */
	public class updateCurrentHoleAsyncTask extends AsyncTask<String, String, Boolean> {
		private boolean mmGpsAahsHoleChangedByGps;

		public updateCurrentHoleAsyncTask(int currentHoleNo, boolean gpsAahsHoleChangedByGps) {
			// Update current hole to be the one user sent to us
			CURRENT_HOLE_NO = currentHoleNo;

			if (gpsAahsHoleChangedByGps) {
				mmGpsAahsHoleChangedByGps = true;
				sGpsAahsHoleChangedByGps = true;
			}
			else {
				mmGpsAahsHoleChangedByGps = false;
				sGpsAahsHoleChangedByGps = false;
			}
		}

		@Override
		protected void onPreExecute() {
			sLastDetectedClubPutter = false;
			sGpsAahsUserDetectedInGreen = false;
			sGpsAahsDetectedStrokeCount = 0;
			sLastDetectedLocationGreen = false;
			// While this is true, location updates skip zone and distance work.
			mLoadingData = true;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean foundHole = false;
			// Update current hole ID and PAR data
			for (int i = 0; i < DATA_HOLE_SET.getAllHoles().size(); i++) {
				if (!foundHole) {
					// The first matching hole number wins; without a match, id and par stay from
					// the previous hole.
					if (CURRENT_HOLE_NO == DATA_HOLE_SET.getHole(i).getHoleNo()) {
						CURRENT_HOLE_ID = DATA_HOLE_SET.getHole(i).getHoleId();
						CURRENT_HOLE_PAR = DATA_HOLE_SET.getHole(i).getPar();
						foundHole = true;
					}
				}
			}

			if (!foundHole) {
				Log.e("CourseFragmentActivity", "HoleNo was not found from the HoleSet! Check this!");
			}

			DATA_HOLE = mDbHandler.getHoleData(COURSE_ID, CURRENT_HOLE_ID);

			// Use the tee middle location of the hole as failsafe location
			mLocation.updateFailsafeLocation(DATA_HOLE.getLocationTeeMiddle());
			// Pin and strokes load after DATA_HOLE, since updatePinLocation writes into it.
			updatePinLocation();
			updateDataStrokes();

			if (DATA_HOLE != null) {
				LatLng calculatedTeeMiddle = mMyMath.calculateMiddlePoint(DATA_HOLE.getLocationTeeMiddleLat(),DATA_HOLE.getLocationTeeMiddleLon(),
						DATA_HOLE.getLocationGreenBackLat(),DATA_HOLE.getLocationGreenBackLon());
				LOCATION_HOLE_MIDDLE.setLatitude(calculatedTeeMiddle.latitude);
				LOCATION_HOLE_MIDDLE.setLongitude(calculatedTeeMiddle.longitude);
			}
			else {
				LOCATION_HOLE_MIDDLE.setLatitude(0);
				LOCATION_HOLE_MIDDLE.setLongitude(0);
			}

			calculateDistances();

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			updateFragmentStrokes();
			updateFragmentRangeFinder();

			updateFragmentMap();
			updateFragmentScorecardHoleChanged();

			// Updating current hole is complete
			mLoadingData = false;

			// Clear last detected tag and stroke
			sLastDetectedTagUid = null;
			sLastDetectedStroke = null;

			// After a hole change the device gets parameter type 2, the same type sent for a zone
			// outside 1 to 4.
			mBtService.checkLastSendParameter(2, sLastDetectedClubPutter, LOCATION_USER);

			// Hole was changed by GPS: show the hole change dialog
			if (mmGpsAahsHoleChangedByGps && !mDoingSomethingElse) {
				// The GPS hole-change dialog is skipped while the user is busy.
				createGpsAahsChangedHoleDialog();
			}
		}
	}

	public class startRoundAsyncTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void...nope) {
			// Reports the round start to the server and stores the returned server id;
			// locationsAsyncTask treats 0 as no server id yet.
			int serverRoundId = mServerClient.sendRoundStartStatusV2(ROUND_ID, COURSE_ID);
			mDbHandler.setServerId(ROUND_ID, serverRoundId);

			sLastSentLocationTimestamp = System.currentTimeMillis(); // So we don't send locations right after start

			return null;
		}
	}

	/**
	 * Exports and removes old logs, then starts a new log with the algorithm version, notes and
	 * developer settings; the returned file name appears in the menu.
	 */
	public class startLoggingAsyncTask extends AsyncTask<String, Integer, Boolean> {
		private ProgressDialog mmProgress;

		@Override
		protected void onPreExecute() {
			mmProgress = new ProgressDialog(mContext);
			mmProgress.setCancelable(true);
			mmProgress.show();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Export old logs
			publishProgress(1);
			int exportResult = mBtService.exportOldBetaLogs();

			switch(exportResult) {
			case -1:
				break;
			default:
				break;
			}

			// Remove old logs
			publishProgress(2);
			mBtService.removeOldBetaLogs();

			// Start logging on logger app
			publishProgress(3);
			mLastLogFileName = mBtService.startLogging(mBtService.ALGORITHM_VERSION, mBtService.ALGORITHM_NOTES, mSharedPrefsHandler.getAllSettingsDeveloper(), true);
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Rebuilds the menu so the logging item shows stop and the file name.
			invalidateOptionsMenu();
			mmProgress.dismiss();
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			switch(progress[0]) {
			case 1:
				mmProgress.setMessage(mContext.getResources().getString(R.string.dev_log_export_checking_old_logs));
				break;
			case 2:
				mmProgress.setMessage(mContext.getResources().getString(R.string.dev_log_export_removing_old_logs));
				break;
			case 3:
				mmProgress.setMessage(mContext.getResources().getString(R.string.dev_log_export_start_logs));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Stops logging with all course and custom pins, waits in 100 ms steps for the log writer
	 * thread to finish, exports the file and removes the temporary one.
	 */
	public class stopLoggingAsyncTask extends AsyncTask<String, Integer, Boolean> {
		private ProgressDialog mmProgress;

		@Override
		protected void onPreExecute() {
			mmProgress = new ProgressDialog(mContext);
			mmProgress.setCancelable(true);
			mmProgress.show();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Stop logging on logger app
			publishProgress(1);
			mBtService.stopLogging(mDbHandler.getPinLocationAll(COURSE_ID, DATA_HOLE_SET.getAllHoles()), mDbHandler.getCustomPinLocationsAll(ROUND_ID));


			// Wait for logger to totally close
			while (mBtService.isLogWriterThreadDone() == false) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			// Start exporting the file
			publishProgress(2);
			int exportResult = mBtService.exportOldBetaLogs();

			switch(exportResult) {
			case -1:
				break;
			default:
				break;
			}

			// Remove temporary file
			publishProgress(3);
			mBtService.removeOldBetaLogs();

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Stop phone battery updates
			stopPhoneBatteryUpdates();

			// Rebuilds the menu so the logging item offers start again.
			invalidateOptionsMenu();
			mmProgress.dismiss();
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			switch(progress[0]) {
			case 1:
				mmProgress.setMessage(mContext.getResources().getString(R.string.dev_log_export_waiting_logger_to_stop));
				break;
			case 2:
				mmProgress.setMessage(mContext.getResources().getString(R.string.dev_log_export_exporting_logs));
				break;
			case 3:
				mmProgress.setMessage(mContext.getResources().getString(R.string.dev_log_export_removing_temporary_files));
				break;
			default:
				break;
			}
		}
	}
	
}
