package com.elvofen.caddieon.playcourse;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.amap.api.maps.model.LatLng;
import com.elvofen.caddieon.R;
import com.elvofen.caddieon.items.CourseDataHoleObject;
import com.elvofen.caddieon.items.HoleSetObject;
import com.elvofen.caddieon.items.StrokeItem;
import com.elvofen.caddieon.library.BluetoothService;
import com.elvofen.caddieon.library.DatabaseHandler;
import com.elvofen.caddieon.library.LocationService;
import com.elvofen.caddieon.library.MyMath;
import com.elvofen.caddieon.library.NotificationActivity;
import com.elvofen.caddieon.pageradapters.GenericPagerAdapter;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Hosts the play-course pager and keeps round state in static fields so the fragments can read the
 * current hole, strokes, distances and user location straight from this class. Static values
 * outlive any one instance of the activity and stay until they are overwritten.
 */
public class CourseFragmentActivity extends FragmentActivity {
	
	public static Location LOCATION_USER;
	public static Location LOCATION_HOLE_MIDDLE; 
	public static BluetoothService mBtService;
	private static LocationManager sLocManager;
	/**
	 * Keeps askIfUserWantsToEnableGps to a single prompt at a time. It is cleared on cancel and on
	 * return from the settings screen (request 100).
	 */
	private static boolean sIsGpsAlertAlreadyShown = false;
	
	public static HoleSetObject DATA_HOLE_SET;
	public static CourseDataHoleObject DATA_HOLE;
	public static ArrayList<StrokeItem> DATA_STROKES;
	public static int COURSE_ID, CURRENT_HOLE_ID, CURRENT_HOLE_NO, 
	CURRENT_HOLE_PAR, DISTANCE_TO_FLAG, DISTANCE_TO_GREEN_FRONT, 
	DISTANCE_TO_GREEN_MIDDLE, DISTANCE_TO_GREEN_BACK;
	public static long ROUND_ID;
	
	private static String sLastDetectedTagUid;
	
	private static StrokeItem sLastDetectedStroke;
	
	private String mFragmentTagStrokes, mFragmentTagMap, mFragmentTagRangeFinder, 
	mFragmentTagScorecard, mFragmentTagDev;
	
	private static boolean sLastDetectedClubPutter;
	private static boolean sGpsAahsUserDetectedInGreen;
	private static boolean sGpsAahsHoleChangedByGps;

    private static boolean sUserEnabledBtAdapter;
    private static boolean sUserCanceledBtAdapter;
	
	private boolean mDoingSomethingElse = false;
	private boolean mLoadingData = false;
	
	private MyMath mMyMath;
	private GenericPagerAdapter mFairwayPagerAdapter;
	private Context mContext;
	
	private NotificationManager mNM;
    /**
     * A fixed id, so each updateHoleNotification call replaces the previous notification instead
     * of adding another.
     */
    private int NOTIFICATION_ID = 1;
	
	/**
	 * Decides whether the strokes tab exists, which shifts the index of every later tab.
	 * initialiseViewPager and changeToRangeFinderFragment must agree on it.
	 */
	public static boolean FULL_VERSION = false;
	
	private static int sGpsAahsDetectedStrokeCount = 0;
	
	private boolean mMyClubsActive = false;

	private DatabaseHandler mDbHandler;

    private ViewPager mViewPager;
    private TitlePageIndicator mTitlePageIndicator;
    
    private LocationService mLocation;
    
	@Override
	public void onBackPressed() {
		// Back key is ignored
		return;
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Request 103 toggles logging: a grant starts logging if it is not running and stops it
		// otherwise. A denial shows only the dialog and leaves logging as it was.
		switch (requestCode) {
		case 103: {
			// grantResults can be empty when the request is interrupted, so its length is checked
			// before index 0 is read.
			if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				if (!mBtService.isLogging()) {
					startPhoneBatteryUpdates();
	            	new startLoggingAsyncTask().execute();
	            } else {
	            	new stopLoggingAsyncTask().execute();
	            	mBtService.writeLogOnly("Logging: User stopped logging");
	            }
			} else {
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
	 * Fragment order and title order must match position by position. The full version gives
	 * Scorecard, Strokes, RangeFinder, Map (0-3); otherwise it gives Scorecard, RangeFinder, Map
	 * (0-2). RangeFinder and Map are added after the branch so they follow Strokes when it exists.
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
			// Only these titles are upper-cased; the full-version titles keep their resource case.
			tabTitles = new String[] {
					getString(R.string.playcourse_tab_scorecard).toUpperCase(), 
		            getString(R.string.playcourse_tab_rangefinder).toUpperCase(),
		            getString(R.string.playcourse_tab_map).toUpperCase()
		    };
		}
		fragments.add(Fragment.instantiate(this, RangeFinderFragment.class.getName()));
		fragments.add(Fragment.instantiate(this, MapFragment.class.getName()));

		mFairwayPagerAdapter =
		        new GenericPagerAdapter(getSupportFragmentManager(), fragments,
		        		tabTitles);
		mViewPager = (ViewPager)findViewById(R.id.playcourse_main_pager);
		mViewPager.setAdapter(mFairwayPagerAdapter);
		// Which is the starting tab
		if (FULL_VERSION) {
			// In both layouts this index is the range finder tab.
			mViewPager.setCurrentItem(2);
		} else {
			mViewPager.setCurrentItem(1);
		}
		// With at most four pages, a limit of 3 keeps every page within reach of the current one.
		// Once created, each tab's fragment stays alive for the findFragmentByTag lookups below.
		mViewPager.setOffscreenPageLimit(3);
		
		mTitlePageIndicator = (TitlePageIndicator)findViewById(R.id.titles);
        mTitlePageIndicator.setViewPager(mViewPager);
	}
	
	/**
	 * Fragments report their tags here; until one does, the matching update method skips that
	 * fragment.
	 */
	public void setTabFragmentTagStrokes(String tag) {
		mFragmentTagStrokes = tag;
	}
	
	public void setTabFragmentTagMap(String tag) {
		mFragmentTagMap = tag;
	}
	
	public void setTabFragmentTagRangeFinder(String tag) {
		mFragmentTagRangeFinder = tag;
	}
	
	public void setTabFragmentTagScorecard(String tag) {
		mFragmentTagScorecard = tag;
	}
	
	public void setTabFragmentTagDev(String tag) {
		mFragmentTagDev = tag;
	}
	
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
    	super.onActivityResult(requestCode, resultCode, data);
    	
	    // Two separate switches: one on requestCode, then one on resultCode. Result codes 202-208
	    // are handled whichever request started the returning activity.
	    switch(requestCode) {
		case 3:
			if (resultCode == Activity.RESULT_OK) {
	          // Bluetooth Adapter is enabled
	        	enableBtAdapterThread();
			} else {
	          // Bluetooth Adapter is not enabled
	          Log.e("CourseFragmentActivity", "User pressed cancel at enable BT menu");
	          sUserEnabledBtAdapter = false;
	          sUserCanceledBtAdapter = true;
			}
			break;
		case 23:
			if (resultCode == Activity.RESULT_OK) {
	        	// Only an OK result clears the busy flag and reruns the settings check; on cancel
	        	// the flag stays as it was.
	        	mDoingSomethingElse = false;
	        	new checkSettingsAsyncTask().execute();
			}
			break;
		case 100:
//			Returned from the location source settings
			if (checkIsGpsEnabled() && mLocation != null) {
				mLocation.startGps(true);
			}
			sIsGpsAlertAlreadyShown = false;
			break;
		case 216:
			mMyClubsActive = false;
			break;
	    }
	    
	    switch (resultCode) {
        case 202:
        	mDoingSomethingElse = false;
//        	Get the strokes from the database
        	updateStrokes();
        	break;
        case 203:
        	mDoingSomethingElse = false;
        	break;
        case 204:
        	mDoingSomethingElse = false;
//        	Get the strokes from the database
        	updateStrokes();
        	break;
        case 207:
        	mDoingSomethingElse = false;
//        	Get the strokes from the database
        	updateStrokes();
//        	Get the custom pin from the database
        	updatePinLocation();
        	// The pin may have changed, so map and range finder are refreshed after it is
        	// reloaded.
        	updateFragmentMapPinLocations();
        	updateFragmentRangeFinderLocations();
        	break;
        case 208:
        	// Mock location selected on the map
        	mDoingSomethingElse = false;
        	// This branch needs data and its extras to be present. A missing key reads as 0.
        	double lat = data.getExtras().getDouble("Lat");
        	double lon = data.getExtras().getDouble("Lon");
        	float accuracy = data.getExtras().getFloat("Accuracy");
        	if (mLocation != null) {
        		mLocation.setMockLocationV2(lat, lon, accuracy);
        	}
        	// The map gets its own Location built from the same values, so it updates even when
        	// mLocation is null.
        	Location tempLocation = new Location(LocationManager.GPS_PROVIDER);
        	tempLocation.setLatitude(lat);
        	tempLocation.setLongitude(lon);
        	tempLocation.setAccuracy(accuracy);
        	updateFragmentMapEnableMockLocation(tempLocation);
        	break;
	    }
    }
 
    /**
     * Order matters: the pin is read into DATA_HOLE before the map and range finder read it.
     */
    public void updatePinLocations() {
        updateStrokes();
//        Get the custom pin from the database
    	updatePinLocation();
        updateFragmentMapPinLocations();
        updateFragmentRangeFinderLocations();
    }
    
    /**
     * Requires sLocManager to be set. Static so it can be called without an instance.
     */
    public static boolean checkIsGpsEnabled() {
    	return sLocManager.isProviderEnabled( LocationManager.GPS_PROVIDER );
    }
    
    public void askIfUserWantsToEnableGps() {
    	if (!sIsGpsAlertAlreadyShown) {
    		sIsGpsAlertAlreadyShown = true;
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
			alertDialog.setTitle( getString(R.string.selectcourse_gps_tittle) );
	  	    alertDialog.setMessage( getString(R.string.warning_no_gps) );
	  	    alertDialog.setCancelable(false);
		 	alertDialog.setPositiveButton( getString(R.string.menu_ok), new DialogInterface.OnClickListener() {
		 		@Override
		 		public void onClick(DialogInterface dialog, int which) {
					Intent enableIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	    		  	startActivityForResult( enableIntent, 100 );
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
    
    /**
     * A custom pin stored for this round and hole takes precedence over the course pin for the
     * hole. DATA_HOLE must be non-null.
     */
    private void updatePinLocation() {
    	Location tempCustomPin = mDbHandler.getCustomPinLocation(ROUND_ID, CURRENT_HOLE_ID);
    	if (tempCustomPin != null) {
    		DATA_HOLE.setLocationGreenFlag(tempCustomPin.getLatitude(), tempCustomPin.getLongitude());
    	} else {
    		Location tempPin = mDbHandler.getPinLocation(COURSE_ID, CURRENT_HOLE_ID);
    		DATA_HOLE.setLocationGreenFlag(tempPin.getLatitude(), tempPin.getLongitude());
    	}
    	
    }
    
    /**
     * Strokes are fetched by hole number rather than hole id, then the last stroke's distance is
     * recomputed.
     */
    private void updateDataStrokes() {
    	DATA_STROKES = mDbHandler.getStrokes( 
        		mContext, ROUND_ID, CURRENT_HOLE_NO, true);
    	updateLastStrokeLength();
    }
    
    /**
     * Only the last stroke gets a distance, measured from where it was recorded to the user's
     * current position and stored as a string. A null or empty list is left alone.
     */
    private void updateLastStrokeLength() {
    	if (DATA_STROKES != null  
    			&& DATA_STROKES.size() > 0) {
	    	int lastItemIndex	= DATA_STROKES.size() - 1;     	
	    	String distanceToPlayer = String.valueOf(
	    			mMyMath.calcDistance(DATA_STROKES.get(lastItemIndex).getLocation(), LOCATION_USER));
	    	DATA_STROKES.get(lastItemIndex).setDistance(distanceToPlayer);
    	}
    }
    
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
     * Resets the per-hole detection state, then finds the hole id and par in the hole set by hole
     * number. After that it loads the hole data, pin, strokes and hole midpoint, and finally the
     * distances. The first matching hole wins. If no hole matches, the id and par keep the
     * previous hole's values and only an error is logged.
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
		sGpsAahsHoleChangedByGps = false;
		sGpsAahsDetectedStrokeCount = 0;
    	// Set here and cleared only in updateCurrentHoleViews.
    	mLoadingData = true;
    	boolean holeFound = false;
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
    	if(!holeFound) {
    		Log.e("CourseFragmentActivity","HoleNo was not found from the HoleSet! Check this!");
    	}
    	
    	DATA_HOLE = mDbHandler.getHoleData( 
    			COURSE_ID, CURRENT_HOLE_ID);
    	// updatePinLocation writes into DATA_HOLE, so it has to follow the getHoleData assignment
    	// just above.
    	updatePinLocation();
    	updateDataStrokes();
    	
//    	Calculate the middle of the hole
    	if (DATA_HOLE != null) {
	    	// Midpoint between the middle of the tee and the back of the green. Without hole data
	    	// it is reset to 0,0, so the previous hole's middle is not kept.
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
     * Second half of a hole change. It refreshes every tab, then clears mLoadingData and the last
     * detected tag and stroke, so nothing detected on the previous hole is kept.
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
    
    public void updateStrokes() {
//    	Get the strokes from the database
    	updateDataStrokes();
    	updateFragmentStrokes();
    	updateFragmentScorecardScoreUpdated();
    }
	
	private void updateBatteryLvl(int batteryLvlPercentage) {
		updateFragmentStrokesWdBatteryLvl(batteryLvlPercentage);
		updateFragmentMapWdBatteryLvl(batteryLvlPercentage);
		updateFragmentRangeFinderWdBatteryLvl(batteryLvlPercentage);
		updateFragmentScorecardWdBatteryLvl(batteryLvlPercentage);
	}

	/**
	 * The title reads like "<pin>: 145  <green>: 138/145/152" (front/middle/back). The full
	 * version adds the stroke total and one inbox line per stroke, and needs DATA_STROKES to be
	 * non-null.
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
		  		if (DATA_STROKES.get(i).isPenalty()) {
//		  			Penalty strokes
		        	final int TYPE_STROKE_PENALTY_OTHER = 2;
		        	
		        	// Status 2 is shown as a two-stroke penalty covering two numbers, e.g. stroke
		        	// 4 gives "4-5.". Every other penalty status shows one number.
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
		notificationIntent.setAction(Intent.ACTION_MAIN);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		notificationIntent.addFlags(
			    Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT 
			    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		// Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent and refreshes it
		// on every update.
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
		
	    mNM.notify(NOTIFICATION_ID, notification);
	}
	
	/**
	 * Each fragment update finds its fragment by the tag it reported. The update is skipped with a
	 * log if no tag was reported yet, or the fragment is missing or not added, so calls made
	 * before the pager builds that tab have no effect.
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
	 * Same effect as updateFragmentScorecardScoreUpdated, but callable from outside the activity.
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
	
}
