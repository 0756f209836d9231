package com.elvofen.caddieon.playcourse;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import com.google.android.gms.maps.GoogleMap;
import com.elvofen.caddieon.R;
import com.elvofen.caddieon.algorithm.LocationAlgorithm;
import com.elvofen.caddieon.items.AutomaticHoleObject;
import com.elvofen.caddieon.items.ClubItem;
import com.elvofen.caddieon.items.CourseDataHoleObject;
import com.elvofen.caddieon.items.HoleSetObject;
import com.elvofen.caddieon.items.OldStrokeItem;
import com.elvofen.caddieon.items.PhoneBatteryItem;
import com.elvofen.caddieon.items.StrokeItem;
import com.elvofen.caddieon.items.UserLocationItem;
import com.elvofen.caddieon.library.BluetoothService;
import com.elvofen.caddieon.library.DatabaseHandler;
import com.elvofen.caddieon.library.LocationService;
import com.elvofen.caddieon.library.MyMath;
import com.elvofen.caddieon.library.ServerHandler;
import com.elvofen.caddieon.library.SharedPreferencesHandler;
import com.elvofen.caddieon.listadapters.ChangeHoleListAdapter;
import com.elvofen.caddieon.pageradapters.GenericPagerAdapter;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;

/**
 * Screen for playing a round. Round state lives in public static fields that other classes read
 * directly, so onCreate reassigns all of them to keep one round's values from leaking into the
 * next.
 */
public class CourseFragmentActivity extends FragmentActivity
{
	private static final String TAG = "CourseFragmentActivity";
	
	public static CourseDataHoleObject DATA_HOLE;
	public static HoleSetObject DATA_HOLE_SET;
	public static ArrayList<StrokeItem> DATA_STROKES;
	public static ArrayList<OldStrokeItem> DATA_OLD_STROKES;
	public static int COURSE_ID;
	public static int HOLE_SET_ID;
	public static int DISTANCE_TO_FLAG;
	public static int DISTANCE_TO_GREEN_FRONT;
	public static int DISTANCE_TO_GREEN_MIDDLE;
	public static int DISTANCE_TO_GREEN_BACK;
	public static int CURRENT_HOLE_ID;
	public static int CURRENT_HOLE_NO;
	public static int CURRENT_HOLE_PAR;
	public static int SHORT_PUTT_CLUB_ID;
	public static long ROUND_ID;
	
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
	public static boolean sDeveloperSettingRenderBothTCHullAndTees = false;
	
	// Target Area
	public static final int TARGET_AREA_HEADING_OFFSET_DEGREES = 20;
	public static final double TARGET_AREA_HEADING_OFFSET_DEGREES_MULTIPLIER = 0.2D;
	/**
	 * The target area heading is stepped in increments of this amount.
	 */
	public static final int TARGET_AREA_HEADING_STEP_AMOUNT = 50;
	
	public static final int TARGET_AREA_MIN_DISTANCE_BETWEEN_LONGEST_SHORTEST = 15;
	
	/**
	 * 1.07 lets side polylines run 7% past the target arc.
	 */
	public static final double TARGET_AREA_SIDE_POLYLINE_OVERFLOW_MULTIPLIER = 1.07D;
	
	public static final int TARGET_AREA_HEATMAP_RADIUS = 30;
	/**
	 * Heatmap points are offset by 10% of the distance.
	 */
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
	public static Location LOCATION_HOLE_MIDDLE;
	private static UserLocationItem UserLocation;
		
	// Bluetooth
	private static final int BT_CONNECT = 10;
	private static final int BT_RECONNECT = 11;
	public static BluetoothService mBtService;
	private static boolean sBtConnectionFailed;
	private static boolean sKnownConnectionProblem;
	public static boolean BT_WD_DISCONNECT_SUCCESSFUL;
	public static int BT_WD_STATUS;
	private static boolean sUserEnabledBtAdapter;
	private static boolean sUserCanceledBtAdapter;
	
	private DatabaseHandler mDbHandler;
	private SharedPreferencesHandler mSharedPrefsHandler ;
	private ServerHandler mServerClient;
	private MyMath mMyMath;
	public static String UNIT;
	
	public static boolean FULL_VERSION;
	
	//mLocation
	private LocationService mLocation;
	private Handler mLocationHandler;
	private ProgressDialog mMainProgressDialog;
	private LocationAlgorithm mLocationAlgorithm;
	private static LocationManager sLocManager;
	private static AutomaticHoleObject sAutomaticHoleSelection;
	private static AutomaticHoleObject sL1AutomaticHoleSelectionBorders;
	private static AutomaticHoleObject sL1AutomaticHoleSelectionNbrOfTees;
	private static int sL1Status;
	
	//Fragments
	private String mFragmentTagScorecard;
	private String mFragmentTagMap;
	private String mFragmentTagStrokes;
	private String mFragmentTagRangeFinder;
	private String mFragmentTagDev;
	
	// BluetoothAdapter
	private BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
	
	private Activity mActivity;
	private Context mContext;
	
	//Notification
	private NotificationManager mNM;
	private int NOTIFICATION_ID = 1;
	
	// GPS AAHS
	private static boolean sGpsAahsEnabled;
	private static boolean sClubReminderEnabled;
	private static boolean sStrokeFilteringEnabled;
	private static boolean sGpsAahsUserDetectedInGreen;
	private static boolean sGpsAahsHoleChangedByGps;
	private static int sGpsAahsDetectedStrokeCount;
	private static boolean sLastDetectedClubPutter;
	private long sLastReadTagTimeStampInMs;
	private static String sLastDetectedTagUid;
	private static StrokeItem sLastDetectedStroke;
	private static ClubItem sCurrentDetectedClubItem;
	
	// Club Tag Reminders
	private static boolean sHandlerRecognizedTag;
	
	private static PowerManager.WakeLock sWakeLockClubTagReminder;
	private static final String WAKELOCK_TAG_CLUB_TAG_REMINDER = "CaddieONClubTagReminder";
	
	private static boolean sUserCanceledClubReminderAlert;
	private static boolean sAbortClubReminderAlert;
	private PowerManager mPowerManager;
	private Thread mCheckClubTagReminderThread;
	/**
	 * 15000 ms is 15 s.
	 */
	private static final long CLUB_TAG_REMINDER_MAX_WAIT_TIME_IN_MS = 15000;
	
	//GooglePlay
	public static boolean IS_GOOGLE_PLAY_AVAILABLE = false;
	private static boolean sShowGooglePlayErrorDialogOnlyOnce = false;
	public static boolean USE_GOOGLE_MAPS_LOCATION_MARKER = false;
	
	private static boolean sIsGpsAlertAlreadyShown;
	
	// Stroke Filtering System
	private static boolean sLastDetectedLocationGreen;
	private int STROKE_LOCATION_BASED_FILTERING_GPS_ACCURACY = 10;
	private int STROKE_LOCATION_BASED_FILTERING_DISTANCE = 7;
	private static boolean sFirstStroke;
	
	// Server connectivity
	private long mTimeStamp;
	private static boolean sPlayerOnGo;
	private static double sLastRecordedLocationTimestamp;
	private static double sLocationSavingInterval;
	private static double sLocationSendingInterval;
	private static double sLastSentLocationTimestamp;
	
	private static final boolean DEVELOPER_BETA_MODE = true;
	private static final boolean DEVELOPER_MODE = false;
	private static boolean SHOW_DEBUG_MENU_ITEMS = false;
	
	// Logging
	private String mLastLogFileName = "";
	
	//Battery Info
	private BroadcastReceiver mBatteryInfoReceiver;
	private PhoneBatteryItem mLastKnownBatteryItem = null;
	
	public static int sDotsOrHeatmap = 1;
	
	/**
	 * Created in initializeBtHandler() and handed to BluetoothService. It is cleared in onDestroy.
	 */
	private Handler sBtHandler;
	
	// Handles map refresh, stroke refresh and the missing Google Play warning
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				// Message codes shared with the senders. 210 refreshes the map, 211 refreshes
				// strokes, and 213 warns that Google Play services are missing.
				case 210:
					updateFragmentMapCheckIfGooglePlayEnabled();
					break;
				case 211:
					updateStrokes();
					break;
				case 213:
				{
					// This builds the dialog on mContext, which onDestroy clears.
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
	private boolean mActivityStarted = false;
	private boolean mDoingSomethingElse = false;
	
	private boolean mLoadingData = false;
	
	public static int MAP_TYPE;
	
	private int mLastAlgorithmZone;
	
	private boolean mMyClubsActive = false;
	
	private static final int TYPE_ENDROUND_NORMAL = 15;
	private static final int TYPE_ENDROUND_REMOVE = 16;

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
		mMainProgressDialog.setCancelable(false);
		mMainProgressDialog.setMessage(getString(R.string.playcourse_loading_course_data));
		mMainProgressDialog.show();
		
		//Notification
		mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		
		initializeBtHandler();
		initializeLocationHandler();
		
		// Both locations start as new objects with the "gps" provider. LOCATION_USER is then
		// replaced by the service's last location.
		LOCATION_USER = new Location("gps");
		LOCATION_HOLE_MIDDLE = new Location("gps");
		
		mDbHandler = new DatabaseHandler(this);
		mMyMath = new MyMath(this);
		// LocationService gets mLocationHandler, which initializeLocationHandler() has to create
		// first.
		mLocation = new LocationService(this, mLocationHandler);
		mLocationAlgorithm = new LocationAlgorithm();
		mSharedPrefsHandler = new SharedPreferencesHandler(this);
		mServerClient = new ServerHandler(this);
		
		sLocManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		
		// Update user Location
		if(mLocation != null)
		{
			LOCATION_USER = mLocation.getLocation(false);
		}

		Intent intent = this.getIntent(); 
	    // These three extras are required. getExtras() returns null when the intent has none,
	    // which throws here. A missing key reads as 0.
	    COURSE_ID = intent.getExtras().getInt("CourseId");
	    ROUND_ID = intent.getExtras().getLong("RoundID");
		HOLE_SET_ID = intent.getExtras().getInt("HoleSetId");
		
		// Depends on ROUND_ID from the intent above. The result decides whether Bluetooth is
		// connected and which menu items are shown.
		FULL_VERSION = mDbHandler.getRoundFullVersionStatus(ROUND_ID);
		
		UNIT = mMyMath.getCurrentUnit(mContext);
		
		IS_CHINA = checkIsPlayerInChina();
		
		// Debug items start hidden in every new round until enabled from the menu.
		SHOW_DEBUG_MENU_ITEMS = false;
		
		sUserEnabledBtAdapter = false;
		sUserCanceledBtAdapter = false;
		sBtConnectionFailed = false;
		
		// BluetoothService gets sBtHandler, so initializeBtHandler() must run before this point.
		// Otherwise the service would be built with a null handler.
		mBtService = new BluetoothService(mContext, sBtHandler, false, true);
		
		// Update user Location
		if(mLocation != null)
		{
			LOCATION_USER = mLocation.getLocation(false);
		}
		
		DATA_HOLE = new CourseDataHoleObject();
		DATA_HOLE_SET = new HoleSetObject();
		DATA_STROKES = new ArrayList<StrokeItem>();
		sAutomaticHoleSelection = new AutomaticHoleObject();
		sL1AutomaticHoleSelectionBorders = new AutomaticHoleObject();
		sL1AutomaticHoleSelectionNbrOfTees = new AutomaticHoleObject();
		DATA_OLD_STROKES = new ArrayList<OldStrokeItem>();
		
		sDotsOrHeatmap = 1;
		SHORT_PUTT_CLUB_ID = 0;
		
		// Placeholder until a real distance is computed for the current hole.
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
		// Intervals are in milliseconds: 10000 is 10 s between saved locations and 60000 is 60 s
		// between sends.
		sLocationSavingInterval = 10000; // 10 sec by default
		sLocationSendingInterval = 60000; // 60 sec by default
		sLastSentLocationTimestamp = 0;
		
		// Power Manager
		mPowerManager = (PowerManager) getSystemService(POWER_SERVICE);
		// If there is no PowerManager, the club tag reminder wake lock is left unchanged.
		if (mPowerManager != null)
		{
			sWakeLockClubTagReminder = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKELOCK_TAG_CLUB_TAG_REMINDER);
		}
		
		// Starting GPS Service
		if(mLocation != null)
		{
			mLocation.startGps(false);
		}
		
		// Read settings
		if (mSharedPrefsHandler != null)
		{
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
			
			// Setting value 2 selects satellite. Any other value falls back to the normal map.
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
		
		//Initial hole selection
		initialiseViewPager();
		
		// Only full-version rounds connect to the club tag hardware over Bluetooth.
		if(FULL_VERSION)
		{
			//Connect to BT Service
			new btConnectAsyncTask(BT_CONNECT).execute();
		}
		
		if (!mActivityStarted)
		{
			mActivityStarted = true;
		}
	}
	
	/**
	 * Location updates drop to power saving while the screen is hidden. onResume switches back to
	 * normal mode.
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
		
		// The check repeats on every resume until Google Play services are found available.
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
			// Logging is stopped before closeService(), while the database handler can still
			// supply the pin locations of this course's hole set and the round's custom pins.
			mBtService.stopLogging(mDbHandler.getPinLocationAll(COURSE_ID, DATA_HOLE_SET.getAllHoles()), mDbHandler.getCustomPinLocationsAll(ROUND_ID));
			mBtService.closeService();
			mBtService = null;
		}
		
		if (sBtHandler != null)
		{
			sBtHandler = null;
		}
		
		// Handlers and context are cleared so that nothing holds the destroyed activity.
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
	
	/**
	 * Nothing is saved. A recreated activity reloads everything in onCreate from the intent
	 * extras.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		
		// SAVE NOT SUPPORTED ATM
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
	    // Inflate the menu; this adds items to the action bar if it is present.
	    getMenuInflater().inflate(R.menu.activity_playcourse_coursefragmentactivity, menu);
	    
	    MenuItem mItemBtReconnect = menu.findItem(R.id.menu_playcourse_coursefragmentactivity_reconnectbt);
	    MenuItem mItemMyClubs = menu.findItem(R.id.menu_playcourse_coursefragmentactivity_myclubs);
	    
	    // Bluetooth reconnect and My Clubs are shown only for full-version rounds.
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
				
				// Once debug items are on, the enable entry is hidden and the logging toggle is
				// shown instead.
				if (SHOW_DEBUG_MENU_ITEMS)
				{
					
					mItemEnableDebugMenuItem.setVisible(false);
					mItemLogging.setVisible(true);
					
					if (mBtService != null)
					{
						if (mBtService.isLogging())
						{
							// While logging, the title names the current log file so the user
							// knows which file will be closed.
							mItemLogging.setTitle(getString(R.string.menu_playcourse_dev_stop_logging) + "-" + mLastLogFileName);
						}
						else
						{
							mItemLogging.setTitle(getString(R.string.menu_playcourse_dev_start_logging));
						}
					}
					else
					{
						// Without a Bluetooth service there is nothing to log, so the item is
						// shown but disabled.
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
	
}
