/*
 * Runs the end-of-round screen, with a scorecard review page and a round summary page shown as
 * action-bar tabs over a ViewPager. Round data is read from the local database on background tasks
 * into public static fields, which the fragments and the popup setters below read and write. A
 * blocking progress dialog opened in onCreate closes only after both fragments report ready
 * through setScorecardStatus and setSummaryStatus. The activity reaches its fragments by the tags
 * they register, and the done menu item runs endGame: an optional server check of the clubs list,
 * then endCourseAsyncTask saves the round, uploads it, computes statistics and finishes.
 */
package com.elvofen.caddieon.endgame;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.elvofen.caddieon.R;
import com.elvofen.caddieon.asynctasks.CheckClubsStatusAsynctask;
import com.elvofen.caddieon.gamehistory.review.RoundReviewFragmentActivity;
import com.elvofen.caddieon.items.HoleSetObject;
import com.elvofen.caddieon.items.RoundInfoDataItem;
import com.elvofen.caddieon.items.ScoreItem;
import com.elvofen.caddieon.items.ScorecardItem;
import com.elvofen.caddieon.items.StartAndEndTimeItem;
import com.elvofen.caddieon.library.DatabaseHandler;
import com.elvofen.caddieon.library.MyMath;
import com.elvofen.caddieon.library.RequestCodes;
import com.elvofen.caddieon.library.ServerHandler;
import com.elvofen.caddieon.library.SharedPreferencesHandler;
import com.elvofen.caddieon.pageradapters.GenericPagerAdapter;
import com.elvofen.caddieon.playcourse.edit.ReviewStrokesFragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class EndGameFragmentActivity extends FragmentActivity implements ActionBar.TabListener {
	
	private static final String TAG = "EndGameFragmentActivity";
	
	// INFO PARAMETERS
	public static int COURSE_ID;
	public static int HOLE_SET_ID;
	public static long ROUND_ID;
	public static HoleSetObject COURSE_HOLE_SETS;
	/**
	 * Filled by loadDataAsync on its worker thread, so it stays null until that task has run. Its
	 * comment and sharing flag seed UPLOAD_COMMENT and the three UPLOAD_ flags.
	 */
	public static RoundInfoDataItem INFO_DATA_ITEM;
	public static StartAndEndTimeItem TIMES;
	/**
	 * Reset to 0 in onCreate, then overwritten with the result of updateTotalStrokes by
	 * loadDataAsync and by updateDataAsync.
	 */
	public static int TOTAL_STROKES;
	/**
	 * Set only by the updateDataAsync constructor and passed to calculateStatistics when the round
	 * ends.
	 */
	public static int TOTAL_BOGEY_SCORE;
	
	/**
	 * Both sharing fields are read from shared preferences in onCreate and are not changed
	 * anywhere else in this class.
	 */
	public static boolean SHARING_FACEBOOK;
	public static boolean SHARING_TWITTER;
	
	private static final boolean DEVELOPER_MODE = false;
	/**
	 * Read per round from the database in onCreate, then passed to both the upload and the
	 * statistics calculation.
	 */
	public static boolean FULL_VERSION;
	
	private ProgressDialog mProgressDialog;
	
	/**
	 * Both tags stay null until the fragments call the setters below, and every lookup helper does
	 * nothing while its tag is null.
	 */
	private String mFragmentTagScorecard = null;
	private String mFragmentTagSummary = null;
	
	private GenericPagerAdapter mEndGamePagerAdapter;
	private ViewPager mViewPager;
	/**
	 * Both flags must be true before checkIfLoadingComplete dismisses the opening progress dialog.
	 */
	private boolean mScorecardReady;
	private boolean mSummaryReady;
	
	// POPUP item parameters
	public static boolean UPLOAD_PORTAL = true;
	/**
	 * Intent extra key; when the extra is missing, CHECK_UPLOAD_BOX_CHECK_AT_START defaults to
	 * true.
	 */
	public static final String CHECK_UPLOAD_BOX = "CheckUploadCheckBox";
	public static boolean CHECK_UPLOAD_BOX_CHECK_AT_START = false;
	/**
	 * These flags are static so the summary popup and the end-round task share one copy. onCreate
	 * clears them, and loadDataAsync then rewrites them from the stored sharing flag.
	 */
	public static boolean UPLOAD_FACEBOOK = false;
	public static boolean UPLOAD_TWITTER = false;
	public static String UPLOAD_COMMENT = "";
	
	// HANDLEERS AND CLIENTS
	private DatabaseHandler mDbHandler;
    private ServerHandler mServerClient;
    private SharedPreferencesHandler mSharedPrefsHandler;
    private MyMath mMyMath;
    
    private Context mContext;
    
	// UPLOAD PARAMETERS
	public static final int TYPE_FACEBOOK = 21;
	public static final int TYPE_TWITTER = 22;
	/**
	 * Decides whether endGame contacts the server and whether endCourseAsyncTask uploads. The
	 * upload error dialog sets it to false, so a retry saves locally only.
	 */
	private boolean mUploadCheckboxChecked = true;
	
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_activity_end_round);
		
		// Both ready flags start false, so the progress dialog below stays up until each fragment
		// reports in.
		mScorecardReady = false;
		mSummaryReady = false;
		mContext = this;
		
		// SHOW PROGRESS DIALOG
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getString(R.string.endround_progressdialog_calculating_statistics));
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		
		// DATABASE PARAMETERS
		mDbHandler = new DatabaseHandler(this);
		
		// SERVER AND SHARED PREFFERENCES HANDLERS
		mServerClient = new ServerHandler(this);
		mSharedPrefsHandler = new SharedPreferencesHandler(this);
		mMyMath = new MyMath();
		
		// OTHER PARAMETERS
		TOTAL_STROKES = 0;
		TOTAL_BOGEY_SCORE = 0;
		TIMES = new StartAndEndTimeItem();
		SHARING_FACEBOOK = mSharedPrefsHandler.getUserFacebook();
		SHARING_TWITTER = mSharedPrefsHandler.getUserTwitter();
		
		// Sharing choices stay off until loadDataAsync decodes the flag stored for this round.
		UPLOAD_PORTAL = false;
		UPLOAD_FACEBOOK = false;
		UPLOAD_TWITTER = false;
		UPLOAD_COMMENT = "";

		// GET ROUND ID AND COURSE ID
		Intent i = getIntent();
		// The launching intent must carry extras, because getExtras() is dereferenced directly.
		COURSE_ID = i.getExtras().getInt("CourseId");
		ROUND_ID = i.getExtras().getLong("RoundID");
		HOLE_SET_ID = i.getExtras().getInt("HoleSetId");
		CHECK_UPLOAD_BOX_CHECK_AT_START = i.getExtras().getBoolean(CHECK_UPLOAD_BOX, true);
		
		// GET FULL VERSION STATUS
		FULL_VERSION = mDbHandler.getRoundFullVersionStatus(ROUND_ID);
		
		// SET UP VIEWPAGER & FRAGMENTS
		List<Fragment> fragments = new Vector<Fragment>();
		// List order sets the tab index: 0 is the scorecard and 1 is the summary.
		fragments.add(Fragment.instantiate(this, EndGameScorecardFragment.class.getName()));
		fragments.add(Fragment.instantiate(this, EndGameSummaryFragment.class.getName()));
		
		String[] tab_titles = new String[] { getString(R.string.endgame_tab_reviewscore), getString(R.string.endgame_tab_roundsummary) };
			
		mEndGamePagerAdapter = new GenericPagerAdapter(getSupportFragmentManager(), fragments, tab_titles);
			
		// SHOW SUMMARY TAB INITIALLY
		final ActionBar actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(false);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		
		mViewPager = (ViewPager) findViewById(R.id.end_round_pager);
		mViewPager.setAdapter(mEndGamePagerAdapter);
		
		// Swiping the pager selects the matching tab, and onTabSelected moves the pager when a tab
		// is tapped, which keeps the two in step.
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// When swiping between different sections, select the corresponding
				// tab. We can also use ActionBar.Tab#select() to do this if we have
				// a reference to the Tab.
				actionBar.setSelectedNavigationItem(position);
			}
		});
		
		// ADD TABS TO ACTION BAR
		for (int i1 = 0; i1 < mEndGamePagerAdapter.getCount(); i1++) {
			actionBar.addTab(actionBar.newTab()
					.setText(mEndGamePagerAdapter.getPageTitle(i1))
					.setTabListener(this));
		}
			
		// Index 1 is the summary page, so the screen opens on the round summary.
		actionBar.selectTab(actionBar.getTabAt(1));
        
		// START LOADING DATA
		new loadDataAsync().execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_end_game, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {  
		boolean result = false;
		switch (item.getItemId()) {
		// The done item is the only route out of this screen, because onBackPressed is empty.
		case R.id.menu_end_round_strokes_done:
			endGame();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		
		return result;
    }
	
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		mViewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		
	}
	
	/**
	 * The back key is ignored, so the round cannot be left without going through endGame.
	 */
	@Override
	public void onBackPressed() {
		// DO NOTHING
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Stops the summary fragment's character-limit thread, if that fragment can be found by
		// its tag.
		summaryFragmentCloseCharLimitThread();
	}
	
	private void summaryFragmentCloseCharLimitThread() {
		if(mFragmentTagSummary != null) {
			// GET SUMMARY FRAGMENT
			EndGameSummaryFragment fragment = (EndGameSummaryFragment) getSupportFragmentManager().findFragmentByTag(mFragmentTagSummary);
			if (fragment != null) {
				fragment.closeCharLimitThread();
			} else {
				Log.i(TAG, "SummaryFragment is not loaded yet");
			}
		}
	}
	
	/**
	 * Opens the stroke editor for one hole with request code 1. onActivityResult checks only the
	 * result code, so this request code is never read here.
	 */
	public void checkStrokes(int oldHoleId, int oldHoleNo, int par) {
		Intent i = new Intent(getBaseContext(), ReviewStrokesFragmentActivity.class);
		i.putExtra("CourseId", COURSE_ID);
		i.putExtra("HoleId", oldHoleId);
		i.putExtra("HoleNo", oldHoleNo);
		i.putExtra("RoundID", ROUND_ID);
		i.putExtra("Par", par);
		
		startActivityForResult(i, 1);
		// A zero animation pair switches screens without a transition.
		overridePendingTransition(0, 0);
	}
	
	/**
	 * Refreshes the total strokes in the background and stores the given bogey score for the
	 * end-of-round statistics.
	 */
	public void updateData(int bogeyScore) {
		new updateDataAsync(bogeyScore).execute();
	}
	
	// LOADS DATA FROM INTERNE APP DATABASE TO FRAGMENTS
	public class loadDataAsync extends AsyncTask<String, String, Boolean> {

		@Override
		protected void onPreExecute() {
			
		}
		
		/**
		 * Runs on a worker thread and writes only static fields. The fragments are told to read
		 * them in onPostExecute, on the UI thread.
		 */
		@Override
		protected Boolean doInBackground(String... params) {
			// READ ALL NECESSARY DATA FROM DATABASE
			TOTAL_STROKES = mDbHandler.updateTotalStrokes(ROUND_ID);
			INFO_DATA_ITEM = mDbHandler.getRoundInfoData(ROUND_ID);
			UPLOAD_COMMENT = INFO_DATA_ITEM.getComment();
			
			// Decodes the stored flag bit by bit: 1 is the portal, 2 is Facebook and 4 is Twitter.
			// For example, 6 gives Facebook and Twitter, 5 gives the portal and Twitter, and any
			// value outside 0 to 7 falls back to the portal only.
			switch(INFO_DATA_ITEM.getSharingFlag()) {
			case 0:
				UPLOAD_PORTAL = false;
				UPLOAD_FACEBOOK = false;
				UPLOAD_TWITTER = false;
				break;
			case 1: 
				UPLOAD_PORTAL = true;
				UPLOAD_FACEBOOK = false;
				UPLOAD_TWITTER = false;
				break;
			case 2: 
				UPLOAD_PORTAL = false;
				UPLOAD_FACEBOOK = true;
				UPLOAD_TWITTER = false;
				break;
			case 3:
				UPLOAD_PORTAL = true;
				UPLOAD_FACEBOOK = true;
				UPLOAD_TWITTER = false;
				break;
			case 4:
				UPLOAD_PORTAL = false;
				UPLOAD_FACEBOOK = false;
				UPLOAD_TWITTER = true;
				break;
			case 5: 
				UPLOAD_PORTAL = true;
				UPLOAD_FACEBOOK = false;
				UPLOAD_TWITTER = true;
				break;
			case 6: 
				UPLOAD_PORTAL = false;
				UPLOAD_FACEBOOK = true;
				UPLOAD_TWITTER = true;
				break;
			case 7: 
				UPLOAD_PORTAL = true;
				UPLOAD_FACEBOOK = true;
				UPLOAD_TWITTER = true;
				break;
			default:
				UPLOAD_PORTAL = true;
				UPLOAD_FACEBOOK = false;
				UPLOAD_TWITTER = false;
				break;
			}
			
			TIMES = mDbHandler.getRoundStartAndEndTimes(ROUND_ID);
			
			COURSE_HOLE_SETS = mDbHandler.getHoleSets(HOLE_SET_ID);
			
			return true;
		}
		
		/**
		 * Pushes the sharing choices and the start and end times into the summary, then builds the
		 * scorecard view. The fragments later report readiness through the status setters.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			
			updateFragmentSummarySharing();
			updateFragmentSummaryTimes();
			
			createFragmentScorecard();
		}
	}
	
	public class updateDataAsync extends AsyncTask<String, String, Boolean> {
		
		/**
		 * The constructor runs on the calling thread, so TOTAL_BOGEY_SCORE is already set before
		 * the background work starts.
		 */
		public updateDataAsync(int bogeyScore) {
			TOTAL_BOGEY_SCORE = bogeyScore;
		}
		
		@Override
		protected void onPreExecute() {
			
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
			// READ ALL NECESSARY DATA FROM DATABASE
			TOTAL_STROKES = mDbHandler.updateTotalStrokes(ROUND_ID);
			
			return true;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			// Refreshes the summary with the new stroke total, then rechecks whether the opening
			// dialog can close.
			updateFragmentSummary();
			checkIfLoadingComplete();
		}
	}
	
	// END GAME AND SAVE PLAYER DATA TO INTERNAL DATABASE
	private void endGame() {
		// With upload on, the clubs list is checked against the server first, and the round is
		// closed only when that check posts message 11. Message 12 shows the retry dialog, and any
		// other message is ignored.
		if(mUploadCheckboxChecked) {
			// CHECK FROM SERVER IF CLUBS LIST IS UP TO DATE
		    ProgressDialog pDialog = new ProgressDialog(this);
		    Handler progressHandler = new Handler(new Handler.Callback() {
		    	public boolean handleMessage(Message msg) {
		    		switch(msg.what) {
		    		case 11:
		    			// OK
		    			new endCourseAsyncTask(mContext).execute();
		    			break;
		    		case 12:
		    			// ERROR WHILE UPDATING CLUBS STATE
		    			showAlerDialogErroWhileUploading();
		    			break;
		    		}
		    		
		    		return true;
		    	}
		    });
		    
			// The handler above receives the check's outcome, and pDialog is handed to the task
			// for its own progress display.
			new CheckClubsStatusAsynctask(this,mServerClient,pDialog, null, progressHandler, false).execute();
		} else {
			// With upload off, the server check is skipped and the round is saved straight away.
			new endCourseAsyncTask(this).execute();
		}
	}
	
	public class endCourseAsyncTask extends AsyncTask<String, Integer, Boolean> {

		private ProgressDialog mmProgress;
		
		/**
		 * The dialog is built with the given context, which must be able to show windows: either
		 * this activity or mContext.
		 */
		public endCourseAsyncTask(Context context) {
			mmProgress = new ProgressDialog(context);
		}
		
		@Override
		protected void onPreExecute() {
			// onPreExecute runs on the UI thread, so this update sets the "saving round data"
			// message around the time the dialog appears.
			publishProgress(1);
			
			mmProgress.setCancelable(false);
			mmProgress.show();
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
			boolean result = true;
			
			// UPDATE TOTAL STOKES
			int totalStrokes = mDbHandler.updateTotalStrokes(ROUND_ID);
			// Packs the three share choices into one int through checkSomeFlag. The same value is
			// saved locally and later sent to the server.
			int sharingFlag = mMyMath.checkSomeFlag(UPLOAD_PORTAL, UPLOAD_FACEBOOK, UPLOAD_TWITTER);
			
			// FORCE SAVE SHARING INFORMATIONS
			mDbHandler.updateEndRound(ROUND_ID, sharingFlag, UPLOAD_COMMENT);
			
			// IF USER WANTS TO UPLOAD NEW STATISTICS TO THE SERVER, DO THIS
			if(mUploadCheckboxChecked) {
				// IF TOTAL STROKES IS OVER 0 (OR -2), SEND DATA TO SERVER
				if(totalStrokes > 0 || totalStrokes == -2) {
					
					// SENDING GAME DATA TO SERVER
					publishProgress(2);
					// A false result skips the statistics and sends onPostExecute to the retry
					// dialog.
					result = mServerClient.uploadGameData(ROUND_ID, COURSE_ID, FULL_VERSION);
					
					if(result) {
						// CALCULATE STATISTICS (FROM EdittableHoleItems (arrays) to Hole_Result, Player_Results, Shots, Putts and Round!)
						publishProgress(3);
						// Statistics are calculated only after a successful upload. The scorecard
						// arguments are null when the scorecard fragment cannot be found by its
						// tag.
						mDbHandler.calculateStatistics(FULL_VERSION, COURSE_ID, ROUND_ID, HOLE_SET_ID, getFragmentScorecardScores(), 
								getFragmentScorecardEaglesEtc(), TOTAL_BOGEY_SCORE);
						
						// SEND RESULTS TO SERVER (SHARE)
						mServerClient.sendRoundEndStatus(ROUND_ID, sharingFlag, UPLOAD_COMMENT);
					}
				} else {
					result = true;
				}
			} else {
				result = true;
			}
			
			return result;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			mmProgress.dismiss();
			
			if(result) {
				// UPDATE ResultActivity AND CLOSE THIS ONE
				Intent intent = new Intent();
				// The launching activity receives result code 20 with an empty intent.
				setResult(20, intent);
				
				// The stored upload status decides whether the round review screen opens before
				// this one finishes.
				boolean upload = mDbHandler.getRoundUploadStatus(ROUND_ID);
				if(upload) {
					Intent iii = new Intent(mContext, RoundReviewFragmentActivity.class);
					iii.putExtra("CourseId", COURSE_ID);
					iii.putExtra("RoundID", ROUND_ID);
					iii.putExtra("HoleSetId", HOLE_SET_ID);
					iii.putExtra("Name", mDbHandler.getCourseName(COURSE_ID));
					startActivity(iii);
					
					finish();
				} else {
					finish();
				}
			} else {
				// SHOW ERROR DIALOG AND ALLOW USER TO TRY AGAIN
				showAlerDialogErroWhileUploading();
			}
		}
			
		@Override
		protected void onProgressUpdate(Integer... progress) {
			// The codes 1, 2 and 3 come from onPreExecute and doInBackground, and each swaps the
			// dialog text for its stage.
			switch(progress[0]) {
			case 1:
				// SAVING ROUND DATA
				mmProgress.setMessage(getString(R.string.endround_upload_saving_round_data));
				break;
			case 2:
				// UPLOADING DATA
				mmProgress.setMessage(getString(R.string.endround_progressdialog_sendingdata));
				break;
			case 3:
				// UPDATE MESSAGE FOR PROGRESS DIALOG
				mmProgress.setMessage(getString(R.string.endround_progressdialog_calculating_statistics));
				break;
			}
		}
	}
	
	/**
	 * Used both when the clubs check fails and when the upload fails. The only button turns
	 * uploading off and reruns the end-round task, so the retry saves locally and always reaches a
	 * result without the server.
	 */
	private void showAlerDialogErroWhileUploading() {
		// BUILD DIALOG
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
		alertDialogBuilder
			.setIcon(R.drawable.ic_dialog_alert_holo_light)
			.setTitle(getString(R.string.general_warning))
			.setMessage(getString(R.string.endround_alertdialog_sending))
			.setCancelable(false)
			.setPositiveButton(getString(R.string.general_ok), 
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int id) {
							
							mUploadCheckboxChecked = false;
							// TRY AGAIN
							new endCourseAsyncTask(mContext).execute();
						}
					  });
	
		// CREATE DIALOG
		AlertDialog alertDialog = alertDialogBuilder.create();
	
		// SHOW DIALOG
		alertDialog.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Dispatches on the result code alone, so any launched activity that returns
		// RESULT_CHECK_STROKES_OK triggers a scorecard refresh.
		switch(resultCode) {
		case RequestCodes.RESULT_CHECK_STROKES_OK:
			updateFragmentScorecard();
			break;
		}
	}
	
	// GET SCORECARD FRAGMENT TAG
	public void setTabFragmentTagScorecard(String tag) {
		// Called by the fragments so the activity can find them again through the fragment
		// manager.
		mFragmentTagScorecard = tag;
	}
	
	// GET SUMMARY FRAGMENT TAG
	public void setTabFragmentTagSummary(String tag) {
		mFragmentTagSummary = tag;
	}
	
	// CREATES NEW SCORECARD VIEW FOR FRAGMENT
	private void createFragmentScorecard() {
		// This helper and the ones below share one pattern: look up the fragment by its tag and
		// call it only when it is attached. Otherwise they log and do nothing.
		if(mFragmentTagScorecard != null) {
			// GET FRAGMENT
			EndGameScorecardFragment fragment = (EndGameScorecardFragment) getSupportFragmentManager().findFragmentByTag(mFragmentTagScorecard);
			if (fragment != null && fragment.isAdded()) {
				fragment.createView();
			} else {
				Log.d(TAG, "EndGameScorecardFragment is not loaded yet");
			}
		}
	}
	
	// UPDATE SCORECARD VIEW
	private void updateFragmentScorecard() {
		if(mFragmentTagScorecard != null) {
			// GET FRAGMENT
			EndGameScorecardFragment fragment = (EndGameScorecardFragment) getSupportFragmentManager().findFragmentByTag(mFragmentTagScorecard);
			if (fragment != null && fragment.isAdded()) {
				fragment.updateView();
			} else {
				Log.d(TAG, "EndGameScorecardFragment is not loaded yet");
			}
		}
	}
	
	// GET FRAGMENT PLAYER SCORES
	private ArrayList<ScorecardItem> getFragmentScorecardScores() {
		// Returns null when the tag is unset or the fragment is not attached, and that null is
		// passed straight on to calculateStatistics.
		if(mFragmentTagScorecard != null) {
			// GET FRAGMENT
			EndGameScorecardFragment fragment = (EndGameScorecardFragment) getSupportFragmentManager().findFragmentByTag(mFragmentTagScorecard);
			if (fragment != null && fragment.isAdded()) {
				return fragment.getScores();
			} else {
				Log.d(TAG, "EndGameScorecardFragment is not loaded yet");
			}
		}
		
		return null;
	}
	
	// GET FRAGMENT PLAYER EAGLES, ACESETC
	private ScoreItem getFragmentScorecardEaglesEtc() {
		if(mFragmentTagScorecard != null) {
			// GET FRAGMENT
			EndGameScorecardFragment fragment = (EndGameScorecardFragment) getSupportFragmentManager().findFragmentByTag(mFragmentTagScorecard);
			if (fragment != null && fragment.isAdded()) {
				return fragment.getEaglesEtc();
			} else {
				Log.d(TAG, "EndGameScorecardFragment is not loaded yet");
			}
		}
		
		return null;
	}
	
	// UPDATE SUMMARY VIEW
		private void updateFragmentSummary() {
			if(mFragmentTagSummary != null) {
				// GET FRAGMENT
				EndGameSummaryFragment fragment = (EndGameSummaryFragment) getSupportFragmentManager().findFragmentByTag(mFragmentTagSummary);
				if (fragment != null && fragment.isAdded()) {
					fragment.updateView();
				} else {
					Log.d(TAG, "EndGameSummaryFragment is not loaded yet");
				}
			}
		}
		
	// UPDATE SUMMARY VIEW TIMES (STARTING & ENDING TIMES)
	private void updateFragmentSummaryTimes() {
		if(mFragmentTagSummary != null) {
			// GET FRAGMENT
			EndGameSummaryFragment fragment = (EndGameSummaryFragment) getSupportFragmentManager().findFragmentByTag(mFragmentTagSummary);
			if (fragment != null && fragment.isAdded()) {
				fragment.updateTimes();
			} else {
				Log.d(TAG, "EndGameSummaryFragment is not loaded yet");
			}
		}
	}
	
	// UPDATE SUMMARY VIEW SHARING & COMMENT
	private void updateFragmentSummarySharing() {
		if(mFragmentTagSummary != null) {
			// GET FRAGMENT
			EndGameSummaryFragment fragment = (EndGameSummaryFragment) getSupportFragmentManager().findFragmentByTag(mFragmentTagSummary);
			if (fragment != null && fragment.isAdded()) {
				fragment.updateSharingFlagAndComment();
			} else {
				Log.d(TAG, "EndGameSummaryFragment is not loaded yet");
			}
		}
	}
	
	// TELLS IF SCORECARD HAS COMPLETED LOADING DATA
	public void setScorecardStatus(boolean status) {
		mScorecardReady = status;
		checkIfLoadingComplete();
	}
	
	// TELLS IF SUMMARY HAS COMPLETED LOADING DATA
	public void setSummaryStatus(boolean status) {
		mSummaryReady = status;
		checkIfLoadingComplete();
	}
	
	private void checkIfLoadingComplete() {
		// Called after each status change and after updateDataAsync. If a fragment later reports
		// false, the dialog is not shown again.
		if(mScorecardReady && mSummaryReady && mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}
	
	//
	// *** POPUP CLASS FUNCTIONS ***
	//
	// TELLS IF USER HAS CHECKED UPLOAD CHECKBOX. 
	public void updateUploadCheckBoxStatus(boolean status) {
		// Set from the summary popup and read by endGame and endCourseAsyncTask.
		mUploadCheckboxChecked = status;
	}
	
	// UPDATE USER CHOISE OF UPLOADING PLAYER ROUND DATA TO CADDIEON SERVER
	public void updatePortalCheckBoxStatus(boolean status) {
		// These setters write the shared static flags that endCourseAsyncTask packs into the
		// sharing flag.
		UPLOAD_PORTAL = status;
	}

	// UPDATE USER CHOISE OF SHARING PLAYER ROUND DATA TO FACEBOOK
	public void updateFacebookCheckBoxStatus(boolean status) {
		UPLOAD_FACEBOOK = status;
	}

	// UPDATE USER CHOISE OF SHARING PLAYER ROUND DATA TO TWITTER
	public void updateTwitterCheckBoxStatus(boolean status) {
		UPLOAD_TWITTER = status;
	}
	
	// UPDATE USER COMMENT
	public void updateComment(String comment) {
		// Saved with the round and sent with the end status, as is.
		UPLOAD_COMMENT = comment;
	}
	
	// SHOWS ALERT FOR PLAYER THAT SHARING TO THE SOCIAL MEDIA SERVICE IS NOT MADE BY SOME REASON
	public void showSharingAlert(int type) {
		// Stays empty for any type other than TYPE_FACEBOOK or TYPE_TWITTER.
		String message = "";
		
		switch(type) {
		case TYPE_FACEBOOK:
			// The service name fills the format argument of the shared error string.
			message = getResources().getString(R.string.endround_upload_some_error, "Facebook");
			break;
		case TYPE_TWITTER:
			message = getResources().getString(R.string.endround_upload_some_error, "Twitter");
			break;
		}
		
		// BUILD DIALOG
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder
			.setIcon(R.drawable.ic_dialog_alert_holo_light)
			.setTitle(getString(R.string.general_warning))
			.setMessage(message)
			.setCancelable(false)
			.setPositiveButton(getString(R.string.general_ok), 
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int id) {
							dialog.dismiss();
						}
					  });
	
		// CREATE DIALOG
		AlertDialog alertDialog = alertDialogBuilder.create();
	
		// SHOW DIALOG
		alertDialog.show();
	}
	
	/**
	 * Warns that the comment is over the character limit. The button only closes the dialog and
	 * leaves the comment as it is.
	 */
	public void showTooMuchCharsAlert() {
		// BUILD DIALOG
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder
			.setIcon(R.drawable.ic_dialog_alert_holo_light)
			.setTitle(getString(R.string.general_warning))
			.setMessage(getString(R.string.endround_upload_too_many_characters))
			.setCancelable(false)
			.setPositiveButton(getString(R.string.general_ok), 
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int id) {
							dialog.cancel();
						}
					  });
	
		// CREATE DIALOG
		AlertDialog alertDialog = alertDialogBuilder.create();
	
		// SHOW DIALOG
		alertDialog.show();
	}
	
	
}
