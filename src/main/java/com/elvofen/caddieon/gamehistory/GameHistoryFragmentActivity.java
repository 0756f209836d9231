package com.elvofen.caddieon.gamehistory;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MenuItem;

import com.elvofen.caddieon.R;
import com.elvofen.caddieon.endgame.EndGameFragmentActivity;
import com.elvofen.caddieon.gamehistory.review.RoundReviewFragmentActivity;
import com.elvofen.caddieon.library.DatabaseHandler;
import com.elvofen.caddieon.library.ServerHandler;
import com.elvofen.caddieon.pageradapters.GenericPagerAdapter;

import java.util.List;
import java.util.Vector;

/**
 * Round history screen: a pager with the rounds fragment as its only page. It opens a round's
 * review after making sure the course data is stored locally, and refreshes the pressed row on
 * CHECK_ROUND_OK.
 */
@SuppressWarnings("unused")
public class GameHistoryFragmentActivity extends FragmentActivity implements ActionBar.TabListener {

	//Debugging and developer use
	private final static boolean DEVELOPER_MODE = false;
	private final static String TAG = "StatisticsFragmentActivity";

	//Constants
	public static final int REQUEST_CODE = 1;
	
	//Error handling
	public static final int CHECK_ROUND_OK = 20;
	

	//App context and other program variables
	private Context mContext;

	//Database and server handlers
	private DatabaseHandler mDbHandler;
	private ServerHandler mServerHandler;

	//Variable for keeping track of last row that was pressed. Used to update view in case user makes
	//changes to the scorecard and data needs to be re-loaded
	private long mLastPressedRoundId = -1;
	/**
	 * Both are set only when a review activity is started, and are passed to updateRound on
	 * CHECK_ROUND_OK. A round id of -1 means nothing has been opened yet.
	 */
	private int mLasPressedRowPosition = 0;

	//Fragment tags, used to find the fragments later
	private String mFragmentTagStatisticsSummary;
	private String mFragmentTagStatisticsRounds;
	
	//Pager adapter for the swiping capability of the views
	private GenericPagerAdapter mStatisticsPagerAdapter;
	private ViewPager mViewPager;
	
	
	@Override
	@TargetApi(16)
	public void onCreate(Bundle savedInstanceState) {

		//Initialization
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_activity_statistics);
		mDbHandler = new DatabaseHandler(this);
		mServerHandler = new ServerHandler(this);
		mContext = this;
		List<Fragment> fragments = new Vector<Fragment>();
		fragments.add(Fragment.instantiate(this, GameHistoryRoundsFragment.class.getName()));

		//Initialize tab adapters
		final String[] SECTION_TAGS = {
				getString(R.string.roundhistory_tab_roundhistory),
				};

		mStatisticsPagerAdapter = new GenericPagerAdapter(getSupportFragmentManager(), fragments, SECTION_TAGS);

		//Initialize action bar
		final ActionBar actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);

		//Initialize view Pager
		mViewPager = (ViewPager) findViewById(R.id.statistics_pager);
		mViewPager.setAdapter(mStatisticsPagerAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// When swiping between different sections, select the corresponding
				// tab. We can also use ActionBar.Tab#select() to do this if we have
				// a reference to the Tab.
				actionBar.setSelectedNavigationItem(position);
			}
		});

		return;

	}//onCreate()
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean answer = false;
		
		switch (item.getItemId()) {

	        // Respond to the action bar's Up/Home button
	        case android.R.id.home:
	            
		        // Finish without transition animation
			    finish();
			    // Must follow finish() directly; 0, 0 turns off the exit animation.
			    overridePendingTransition(0, 0);
			    
			    answer = true;
			  break;

			default: {
				
				answer = super.onOptionsItemSelected(item);
				
				break;
			}
		}
		
		return answer;
		
	}//onOptionsItemsSelected()
		
	
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Do nothing
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
	    // When the given tab is selected, switch to the corresponding page in the ViewPager.
	    mViewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Do nothing
	}
	
	@Override
	public void onBackPressed() {
		
		// Override pending transition to skip the transition animation
		super.onBackPressed();
		// Must follow the super call, which finishes the activity, to turn off the exit animation.
		overridePendingTransition(0, 0);
		
		return;
		
	}//onBackPressed()
	
	
	////////////////////////////////////////////
	// PUBLIC METHODS
	////////////////////////////////////////////
	
	public void setTabFragmentTagStatisticsSummary(String tag) {
		
		mFragmentTagStatisticsSummary = tag;
		
		return;
		
	}//setTabFragmentTagStatisticsSummary()
	
	public void setTabFragmentTagStatisticsRounds(String tag) {
		
		mFragmentTagStatisticsRounds = tag;
		
		return;
		
	}//setTabFragmentTagStatisticsRounds()
	
	
	/*
	 * Updates the last pressed round when the started activity reports CHECK_ROUND_OK
	 */
	@Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
		
		// Switches on resultCode, not requestCode. 20 differs from RESULT_OK (-1) and
		// RESULT_CANCELED (0), so only an explicit CHECK_ROUND_OK triggers the refresh.
		switch (resultCode) {
			
			case CHECK_ROUND_OK: {
				
				updateFragmentRoundsRound();
				
				break;
			}

			default: {

				break;
			}
			
		}//switch
		
        
        return;
        
    }//onActivityResult()
	
	

	/*
	 * This method is called when user has made changes to the scorecard and the rounds fragment needs to update the view
	 * (User has changed something in the scorecard).
	 */
	private void updateFragmentRoundsRound() {
		
		// Null until the rounds fragment reports its tag through
		// setTabFragmentTagStatisticsRounds.
		if (mFragmentTagStatisticsRounds != null) {
			GameHistoryRoundsFragment fragment = (GameHistoryRoundsFragment)getSupportFragmentManager().findFragmentByTag(mFragmentTagStatisticsRounds);

			if (fragment != null && fragment.isAdded() == true) {
				fragment.updateRound(mLastPressedRoundId, mLasPressedRowPosition);
			}
			else {
				Log.d(TAG, "ScorecardFragment is not loaded yet");
			}
		}
		
		return;
		
	}//updateFragmentRoundsRound()

	/*
	 * This method starts the round review task, which:
	 * 1) Checks that the course data is in the local DB and downloads it if needed
	 * 2) Starts RoundReviewFragmentActivity or EndGameFragmentActivity
	 * If error occurs, it will be notified to the user.
	 */
	public void startRoundReview(int courseId, long roundId, int holeSetId, String name, int rowPosition) {

		// A new task every call, because an AsyncTask instance can execute only once.
		new startRoundReviewAsyncTask(courseId, roundId, holeSetId, name, rowPosition).execute();

		return;

	}//startRoundReview()

	/*
	 * Method runs in AsyncThread and does the following tasks:
	 * 1) Checks that course data has been downloaded from server
	 * 2) If not, starts a download
	 * 3) If everything is ok, starts fragment activity
	 * 4) Alert dialog is shown if any of the above fails
	 */
	public class startRoundReviewAsyncTask extends AsyncTask<String, Integer, Boolean> {

		private ProgressDialog mmProgress;
		private boolean mmUserCanceled;
		private boolean mmDownloadCourseData;

		/**
		 * Handshake with the background thread. doInBackground waits while this is true, and both
		 * dialog buttons clear it.
		 */
		private volatile boolean mmUserIsAtAlertDialog;

		private int mmCourseId;
		private long mmRoundId;
		private int mmError;
		private int mmHoleSetId;
		private String mmName;
		private int mmRowPosition;

		public startRoundReviewAsyncTask(int courseId, long roundId, int holeSetId, String name, int rowPosition) {

			mmDownloadCourseData = true;
			mmError = 0;

			mmCourseId = courseId;
			mmRoundId = roundId;
			mmHoleSetId = holeSetId;
			mmName = name;
			mmRowPosition = rowPosition;

			return;

		}//startRoundReviewAsyncTask()

		@Override
		protected void onPreExecute() {

			//Create waiting screen
			mmProgress = new ProgressDialog(mContext);
			// Not cancelable, so the user cannot dismiss it during a download.
			mmProgress.setCancelable(false);

			//Check if course data has been downloaded already
			if (mDbHandler.checkIfCourseExists(mmCourseId) == true) {

				//Course exists, no need to download
				mmDownloadCourseData = false;
				mmUserIsAtAlertDialog = false;
				mmUserCanceled = false;
			}
			else {

				//User has not yet stored the course data. It needs to be downloaded before continuing.
				mmDownloadCourseData = true;
				mmUserIsAtAlertDialog = true;

				new AlertDialog.Builder(mContext)
				.setTitle(getString(R.string.gamehistory_need_to_download_course_data_title))
				.setIcon(android.R.drawable.ic_dialog_info)
				.setMessage(getString(R.string.gamehistory_need_to_download_course_data))
				.setCancelable(false)
				.setPositiveButton(getString(R.string.menu_yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						//User has agreed to download the course data
						mmUserCanceled = false;
						mmUserIsAtAlertDialog = false;

						//Close the dialog
						dialog.dismiss();

					}//onClick()
				})
				.setNegativeButton(getString(R.string.menu_cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						//User has canceled the start round review screen, stop the AsyncTask
						mmUserCanceled = true;
						mmUserIsAtAlertDialog = false;

						//Close the dialog
						dialog.dismiss();

					}//onClick()
				})

				.show();

			}//else

			return;

		}//onPreExecute()

		@Override
		protected Boolean doInBackground(String... params) {

			//Loop here while user is at the alert dialog
			while (mmUserIsAtAlertDialog == true) {

				try {

					Thread.sleep(150);
				}
				catch (InterruptedException ex) {
					
					Log.e(TAG, "Error while waiting user at the alert dialog: " + ex);
				}//catch

			}//while
			
			boolean answer = false;
			
			if (mmUserCanceled == false) {

				if (mmDownloadCourseData == true) {

					//Download Course Data from Server
					publishProgress(1);
					
					// The download runs off the main thread; a failure becomes error code 1.
					if (mServerHandler.downloadCourseData(mmCourseId) == true) {

						answer = true;
					}
					else {

						//Error while downloading course
						mmError = 1;
						answer = false;
					}
				
				} else {
					
					//No need to download data, we are happy
					answer = true;
					
				}//else
			
			
			} else {
				
				//No error, user canceled
				mmError = 0;
				// Error 0 means the user canceled; createAlertDialog shows nothing for it.
				answer = false;
				
			}//else
			
			return answer;
			
		}//doInBackground()

		@Override
		protected void onPostExecute(Boolean result) {
			
			// The dialog is dismissed even when it was never shown because the course already
			// existed.
			mmProgress.dismiss();
			
			if (result == true) {
				
				//Everything was OK, start the corresponding fragment activity. (Round review is shown if upload is done, otherwise end game view.)
				
				Intent intent;
				
				if (mDbHandler.getRoundUploadStatus(mmRoundId) == true) {
					
					//Launch RoundReviewActivity
					intent = new Intent(mContext, RoundReviewFragmentActivity.class);
					
				} else {
					
					//Launch EndGameFragmentActivity, since round upload has not been done
					intent = new Intent(mContext, EndGameFragmentActivity.class);
					intent.putExtra("CheckUploadCheckBox", false);
									
				}//else
				
				//Pass round data
				intent.putExtra("CourseId", mmCourseId);
				// Extra keys are case-sensitive ("RoundID" versus "CourseId") and must match the
				// keys the started activities read.
				intent.putExtra("RoundID", mmRoundId);
				intent.putExtra("HoleSetId", mmHoleSetId);
				intent.putExtra("Name", mmName);
				
				//Store selected row position, so that it can be refreshed in case of changes
				mLasPressedRowPosition = mmRowPosition;
				// Stored just before launch so that onActivityResult refreshes this row.
				mLastPressedRoundId = mmRoundId;
				
				//Start Activity
				startActivityForResult(intent, REQUEST_CODE);

				
			} else {
				
				//We have an error...
				createAlertDialog(mmError);				
			}
			
			return;

		}//onPostExecute()
		
		@Override
		protected void onProgressUpdate(Integer... progress) {
			
			// Only code 1 shows the progress dialog, and it is published only when a download
			// starts.
			switch (progress[0]) {

				case 1: {

					mmProgress.show();
					mmProgress.setMessage(mContext.getResources().getString(R.string.loadcourse_downloading_course_data));

					break;
				}

				default: {
					
					break;
				}

			}//switch

			return;
			
		}//onProgressUpdate()

	}//AsyncTask Class

	
	/*
	 * User should be warned if there is an error related to starting activity
	 */
	public void createAlertDialog(int errorCode) {
		
		// 0 means the user canceled and gets no dialog. Any code other than 1 gets a dialog with
		// no message text.
		if (errorCode != 0) {
		
			String errorMessage = "";
			
			switch (errorCode) {
				
				//Error while downloading course
				case 1: {
					
					errorMessage = getString(R.string.loadcourse_error_while_downloading_course);
					break;
				}
				
				default: {
					
					break;
				}
			
			}//switch

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
			
			alertDialogBuilder
			.setIcon(R.drawable.ic_dialog_alert_holo_light)
			.setTitle(getString(R.string.general_warning))
			.setMessage(errorMessage)
			.setCancelable(false)
			.setPositiveButton(getString(R.string.menu_ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					
					//Stay in the alert dialog, just close it
					dialog.cancel();
				}
			});

			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		
		}//if (errorCode != 0)
		
		return;
		
	}//createAlertDialog()



}//class
