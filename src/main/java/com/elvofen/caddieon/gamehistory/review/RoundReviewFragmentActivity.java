package com.elvofen.caddieon.gamehistory.review;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.elvofen.caddieon.R;
import com.elvofen.caddieon.items.StatisticsItem;
import com.elvofen.caddieon.library.DatabaseHandler;
import com.elvofen.caddieon.pageradapters.GenericPagerAdapter;
import com.elvofen.caddieon.playcourse.edit.ReviewStrokesFragmentActivity;

import java.util.List;
import java.util.Vector;

/**
 * Acitivity for showing statistics report for one round 
 */
public class RoundReviewFragmentActivity extends FragmentActivity implements ActionBar.TabListener {
	private static final String TAG = "RoundReviewFragmentActivity";
	private static final boolean DEVELOPER_MODE = false;
	
	//GUI items
	private ViewPager mViewPager;
	private GenericPagerAdapter mPagerAdapter;
	private Context mContext;
	private ProgressDialog mProgressDialog;
	
	//Persistent values
	public static boolean FULL_VERSION;
	/**
	 * The tab fragments read these statics by class name. onCreate overwrites them, so they always
	 * hold the most recently created review.
	 */
	public static int COURSE_ID;
	public static long ROUND_ID;
	public static int HOLE_SET_ID;
	public static int TOTAL_STROKES;
	public static final int CHECK_STROKES_OK = 2;
	public static boolean UPLOADED;
	
	//Database handlers
	private DatabaseHandler mDbHandler;
	
	//Fragment initialized flags
	private String mFragmentTagScorecard = null;
	private String mFragmentTagSummary = null;
	private boolean mScorecardReady;
	private boolean mSummaryReady;
	
	//Static values
	public static final int REQUEST_CODE = 1; //For external activity query to check the strokes
	
	//Class stored values
	public static StatisticsItem STATISTICS;
	
	
	/*-------------------------------------------------------------------------------------------------------------------------*/
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//Set view for the activity
		setContentView(R.layout.fragment_activity_round_review);
		
		// The progress dialog closes only after both fragments have reported ready through
		// setScorecardStatus and setSummaryStatus.
		mScorecardReady = false;
		mSummaryReady = false;
		
		mContext = this;
		
		//Create the progress bar which is visible until all tabs and rounds are loaded
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setMessage(getString(R.string.roundreview_loading_data_and_calculating));
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		
		// Initialize values
		TOTAL_STROKES = 0;
        // Reset before the async load, so fragments see an empty item, 0 strokes and not-uploaded
        // until loadDataAsyncTask finishes.
        STATISTICS = new StatisticsItem();
        UPLOADED = false;
        
        //connect to database Handler
		mDbHandler = new DatabaseHandler(this);
		
		//Get the course id from extras		
		Intent intent = this.getIntent();
		// Extras must be present. A missing id key gives -1, which is then passed to the database
		// calls unchanged.
		COURSE_ID = intent.getExtras().getInt("CourseId", -1);
		
		//Get the round id from extras
        ROUND_ID = intent.getExtras().getLong("RoundID", -1);
        
        //Get the hole set id from extras
        HOLE_SET_ID = intent.getExtras().getInt("HoleSetId", -1);
				
		//Get the course name from extras
		String courseName;
		
		//Fix for API 8 getString when allowed API level is lower than 11 as getString does not support default value before API level 12
		if(Build.VERSION.SDK_INT >= 12){
			// The two branches differ. On API 12+ a missing name shows the unknown-course title;
			// on older versions a missing or empty name leaves the title blank.
			courseName = intent.getExtras().getString("Name", getString(R.string.roundreview_unknown_course));
		}else{
			courseName = intent.getExtras().getString("Name");
			if(courseName == null || courseName.isEmpty()){
				//If courseName is null set empty string to text
        		courseName = "";
        		
			}
		}
		
		//Get the Boolean for full version
		FULL_VERSION = mDbHandler.getRoundFullVersionStatus(ROUND_ID);			
        
        //Initialize fragments to ViewPager
		List<Fragment> fragments = new Vector<Fragment>();
		// List order sets the page positions: 0 is the scorecard and 1 is the summary. pageTitles
		// must follow the same order.
		fragments.add(Fragment.instantiate(this, RoundReviewScorecardFragment.class.getName()));
		fragments.add(Fragment.instantiate(this, RoundReviewSummaryFragment.class.getName()));
		
		//Create the labels to viewpager
		String[] pageTitles = {
				getString(R.string.roundhistoryreview_tab_scorecard), 
				getString(R.string.roundhistoryreview_tab_roundstatistics)
		};

		//Create the new pager adapter for the view pager using fragments and page titles
		mPagerAdapter = new GenericPagerAdapter(getSupportFragmentManager(), fragments, pageTitles);

		//Enable animation for tab changing and set ViewPager elements to action bar
		final ActionBar actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.setTitle(courseName);

		//Initialize the ViewPager and set an adapter
		mViewPager = (ViewPager) findViewById(R.id.historyreview_pager);
		mViewPager.setAdapter(mPagerAdapter);
		
		//When swiping between different sections, select the corresponding tab
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			
			public void onPageSelected(int position) {
				// When swiping between pages, select the corresponding tab.
				actionBar.setSelectedNavigationItem(position);
			}
		});

		// Add 2 tabs, specifying the tab's text and TabListener		
		for (int i = 0; i < mPagerAdapter.getCount(); i++) {
			// One tab per pager page, so tab index equals page index, as onTabSelected and
			// onPageSelected both assume.
			actionBar.addTab(actionBar.newTab().setText(mPagerAdapter.getPageTitle(i)).setTabListener(this));
		}
		
		//Select the second tab as default
		actionBar.selectTab(actionBar.getTabAt(1));
		
		//Fetch from database all the data
		new loadDataAsyncTask().execute();
	}
	/*-------------------------------------------------------------------------------------------------------------------------*/
	

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_round_review, menu);

		return true;
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnStatus;
		
		switch (item.getItemId()){
	        case android.R.id.home:
	    		Intent intent = new Intent();
	    		// Result code 20 is returned both here and in onBackPressed, so the caller sees
	    		// the same result either way. The zero transition removes the exit animation.
	    		setResult(20, intent);
	    		finish();
	        	overridePendingTransition(0, 0);
	        	returnStatus = true;
	            break;
	        default:
	        	returnStatus = super.onOptionsItemSelected(item);
	            break;
	    }
		
		return returnStatus;

	}
	
	
	@Override
	public void onBackPressed(){
		Intent intent = new Intent();
		setResult(20, intent);
		finish();
		overridePendingTransition(0, 0);
	}
	
	
	@Override
	protected void onDestroy(){
		if(mProgressDialog != null && mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
		mProgressDialog = null;
		super.onDestroy();
	}
	
	
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}
	
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		//On tab selected, change the ViewPager slide
		mViewPager.setCurrentItem(tab.getPosition());	
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}
	
	
	/**
	 * Defines what happens when user clicks on a score cell in the scorecard
	 * @param oldHoleId Original hole id which was used in the game configuration
	 * @param oldHoleNo Hole number which was originally in the game
	 * @param par Par number of the hole, that it can be directly passed back to the scorecard
	 */
	public void checkStrokes(int oldHoleId, int oldHoleNo, int par) {
		// Start the ReviewStrokes activity
		Intent checkStrokes = new Intent(getBaseContext(),
				ReviewStrokesFragmentActivity.class);

		checkStrokes.putExtra("CourseId", COURSE_ID);
		checkStrokes.putExtra("HoleId", oldHoleId);
		checkStrokes.putExtra("HoleNo", oldHoleNo);
		checkStrokes.putExtra("RoundID", ROUND_ID);
		checkStrokes.putExtra("UploadStatus", UPLOADED);
		checkStrokes.putExtra("Par", par);

		// REQUEST_CODE marks this launch when the result comes back to onActivityResult.
		startActivityForResult(checkStrokes, REQUEST_CODE);
		overridePendingTransition(0, 0);
	}

	
	/**
	 * Sets the first tab fragment tag name, that other activities/fragment can point to this specific fragment
	 * @param tag
	 */
	public void setTabFragmentTagScorecard(String tag){
		
		mFragmentTagScorecard = tag;
	}
	
	
	/**
	 * Sets the second tab fragment tag name, that other activities/fragment can point to this specific fragment
	 * @param tag
	 */
	public void setTabFragmentTagSummary(String tag){
		
		mFragmentTagSummary = tag;
	}
	
	
	/**
	 * Tells the scorecard fragment to create its view, if the fragment is loaded
	 */
	private void createFragmentScorecard(){
		if(mFragmentTagScorecard != null){
			// The tag is whatever the fragment reported through setTabFragmentTagScorecard; it
			// stays null until then.
			RoundReviewScorecardFragment scorecardFragment = (RoundReviewScorecardFragment) getSupportFragmentManager()
					.findFragmentByTag(mFragmentTagScorecard);
			
			if(scorecardFragment != null && scorecardFragment.isAdded()){
				scorecardFragment.createView();
			}else{
				Log.d(TAG, "RoundReviewScorecardFragment is not loaded yet");
			}
		}
	}
	
	
	/**
	 * Tells the summary fragment to update its view, if the fragment is loaded
	 */
	private void updateFragmentSummary(){
		if(mFragmentTagSummary != null){
			RoundReviewSummaryFragment summaryFragment = (RoundReviewSummaryFragment) getSupportFragmentManager()
					.findFragmentByTag(mFragmentTagSummary);
			
			if(summaryFragment != null && summaryFragment.isAdded()){
				summaryFragment.updateView();
			}else{
				Log.d(TAG, "RoundReviewSummaryFragment is not loaded yet");
			}
		}
	}
	
	
	/**
	 * Sets the scorecard loading status
	 * @param status True if the scorecard is ready
	 */
	public void setScorecardStatus(boolean status){
		mScorecardReady = status;
		checkIfLoadingComplete();
	}
	
	
	/**
	 * Sets the summary loading status
	 * @param status True if the summary is ready
	 */
	public void setSummaryStatus(boolean status){
		mSummaryReady = status;
		checkIfLoadingComplete();
	}
	
	
	/**
	 * Dismisses the progress dialog when both tabs are ready
	 */
	private void checkIfLoadingComplete(){
		// The dialog is dismissed only once both flags are true.
		if(mScorecardReady && mSummaryReady && mProgressDialog != null){
			mProgressDialog.dismiss();
		}
	}
	
	
	/**
	 * Asynctask for loading the round data from database
	 */
	public class loadDataAsyncTask extends AsyncTask<String, String, Boolean> {
		
		@Override
		  protected void onPreExecute() {
			
		}

		@Override
		  protected Boolean doInBackground(String... params) {
			
			//Check if the round has been uploaded
			if(mDbHandler.checkRoundUploadStatus(ROUND_ID) == 1){
				UPLOADED = true;
			}else{
				UPLOADED = false;
			}
			
			//Calculate the total strokes of the round
			TOTAL_STROKES = mDbHandler.updateTotalStrokes(ROUND_ID);
			
			//Get the statistics of the round
			STATISTICS = mDbHandler.getStatistics(ROUND_ID);
			
			return true;
		  }

		 @Override
		  protected void onPostExecute(Boolean result) {
			// The statics written in doInBackground are visible here, because AsyncTask publishes
			// background results to onPostExecute on the UI thread.
			createFragmentScorecard();
			updateFragmentSummary();
		}
	}


}
