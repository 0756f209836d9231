/*
 * Shows a golf round's scorecard as a list and fills a top bar with the hole number, par, score
 * relative to par, Stableford total, GPS accuracy and wrist-device status. createView starts
 * createScorecardAsyncTask, which reads tee statistics, players and scores from the database off
 * the UI thread. It builds one row per hole plus OUT, IN and TOTAL subtotal rows, installs a
 * ScorecardListAdapter, then chains into updateScorecardAsyncTask. That task reloads stroke counts
 * in the full version, has the adapter recompute subtotals, and refreshes the top bar from the
 * adapter. Round data comes from static fields of CourseFragmentActivity.
 */
package com.elvofen.caddieon.playcourse;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvofen.caddieon.R;
import com.elvofen.caddieon.items.CustomParItem;
import com.elvofen.caddieon.items.HoleSetObject;
import com.elvofen.caddieon.items.OtherPlayersItem;
import com.elvofen.caddieon.items.ScorecardItem;
import com.elvofen.caddieon.items.ScorecardStatisticsItem;
import com.elvofen.caddieon.items.TopbarScoreItem;
import com.elvofen.caddieon.library.DatabaseHandler;
import com.elvofen.caddieon.library.MyMath;
import com.elvofen.caddieon.library.SharedPreferencesHandler;
import com.elvofen.caddieon.listadapters.ScorecardListAdapter;

import java.util.ArrayList;

public class ScorecardFragment extends Fragment {

	private final static String		TAG						= "ScorecardFragment";
	private final static boolean	DEVELOPER_MODE			= false;

	/**
	 * Static, so these views are shared by every instance of the fragment and outlive its view;
	 * they are assigned in onCreateView, and the public update methods null-check them because
	 * they may be called before that.
	 */
	private static TextView			sTvTopScore2Par;
	private static TextView			sTvTopStablefordTotal;
	private static TextView			sTvTopPar;
	private static TextView			sTvTopFairwayNo;
	private static TextView			sTvGpsAccuracy;
	private static TextView			sTvWdBattery;
	private static ImageView		sIvGpsAccuracy;
	private static ImageView		sIvWdStatus;
	private static ImageView		sIvPinDistanceBg;
	private TextView				tvP2Initials;
	private TextView				tvP3Initials;
	private TextView				tvP4Initials;

	private SharedPreferencesHandler	mSharedPrefsHandler;
	private DatabaseHandler			mDbHandler;
	private MyMath					mMyMath;
	private ScorecardListAdapter	mListAdapter;

	private HoleSetObject			mCourseHoleSet;

	private ListView				mListView;

	/**
	 * Row kinds passed as the last ScorecardItem argument: DEFAULT marks a hole row, OUT and IN
	 * the subtotals after the first and second nine, TOTAL the closing row.
	 */
	private static final int		DEFAULT					= 0;
	private static final int		OUT						= 1;
	private static final int		IN						= 2;
	private static final int		TOTAL					= 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((CourseFragmentActivity) getActivity()).setTabFragmentTagScorecard(String.valueOf(getTag()));
		mDbHandler = new DatabaseHandler(getActivity());
		mMyMath = new MyMath();
		mSharedPrefsHandler = new SharedPreferencesHandler(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.fragment_playcourse_scorecard, container, false);
		mListView = (ListView) rootView.findViewById(R.id.scorecard_listview_scorecard);

		tvP2Initials = (TextView) rootView.findViewById(R.id.scorecardvertical_label_p2);
		tvP3Initials = (TextView) rootView.findViewById(R.id.scorecardvertical_label_p3);
		tvP4Initials = (TextView) rootView.findViewById(R.id.scorecardvertical_label_p4);

		sTvTopScore2Par = (TextView) rootView.findViewById(R.id.textview_top_pindistance_value);
		sTvTopPar = (TextView) rootView.findViewById(R.id.textview_top_par);
		sTvTopFairwayNo = (TextView) rootView.findViewById(R.id.textview_top_hole_value);
		sTvGpsAccuracy = (TextView) rootView.findViewById(R.id.textview_gps_signal);
		sTvWdBattery = (TextView) rootView.findViewById(R.id.textview_wd_battery);
		sTvTopStablefordTotal = (TextView) rootView.findViewById(R.id.textview_top_stableford);
		sIvGpsAccuracy = (ImageView) rootView.findViewById(R.id.imageview_top_gps);
		sIvWdStatus = (ImageView) rootView.findViewById(R.id.imageview_top_wd);
		sIvPinDistanceBg = (ImageView) rootView.findViewById(R.id.image_top_right_bg);

		// The full version shows the wrist-device battery text and status icon and uses the full
		// top-bar background; the basic version sets them GONE so they take no space.
		if (CourseFragmentActivity.FULL_VERSION) {
			sTvWdBattery.setVisibility(View.VISIBLE);
			sIvWdStatus.setVisibility(View.VISIBLE);
			sIvPinDistanceBg.setImageResource(R.drawable.bg_top_bar_parscore_full_selector);
		} else {
			sTvWdBattery.setVisibility(View.GONE);
			sIvWdStatus.setVisibility(View.GONE);
			sIvPinDistanceBg.setImageResource(R.drawable.bg_top_bar_parscore_basic_selector);
		}

		// initializeView only acts if an adapter already exists, so a recreated view reuses the
		// adapter built earlier and refreshes it; on a first creation the list stays empty until
		// createView runs.
		initializeView();
		initializeButtons(rootView);

		return rootView;
	}

	// **********************************************

	private void initializeView() {
		if (mListAdapter != null) {
			mListView.setAdapter(mListAdapter);
			new updateScorecardAsyncTask().execute();
		}
	}

	private void initializeButtons(View v) {
		RelativeLayout btnChangeFairway = (RelativeLayout) v.findViewById(R.id.topbar_left);
		btnChangeFairway.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((CourseFragmentActivity) getActivity()).changeHole();
			}
		});
	}

	// **********************************************

	public void setAccuracy() {
		if (CourseFragmentActivity.checkIsGpsEnabled()) {

			int drawableid = R.drawable.ic_gps_indicator_none;

			// Icon tiers: at most 5 gives full, at most 10 medium, at most 20 low, and anything
			// above 20 keeps the none icon. For example, 7.3 gives the medium icon and the text
			// "±7" followed by UNIT.
			if (CourseFragmentActivity.LOCATION_USER.getAccuracy() <= 5f) {
				drawableid = R.drawable.ic_gps_indicator_full;
			} else if (CourseFragmentActivity.LOCATION_USER.getAccuracy() <= 10) {
				drawableid = R.drawable.ic_gps_indicator_medium;
			} else if (CourseFragmentActivity.LOCATION_USER.getAccuracy() <= 20) {
				drawableid = R.drawable.ic_gps_indicator_low;
			}

			// The text cut-off of 100 is separate from the icon tiers, so an accuracy of 50 shows
			// the none icon but still prints "±50"; 150 shows the not-available text.
			if (CourseFragmentActivity.LOCATION_USER.getAccuracy() > 100) {
				if (sTvGpsAccuracy != null) {
					sTvGpsAccuracy.setText(getString(R.string.not_available_accuracy));
				}
			} else {
				if (sTvGpsAccuracy != null) {
					sTvGpsAccuracy.setText("±" + String.format("%.0f", CourseFragmentActivity.LOCATION_USER.getAccuracy())
							+ CourseFragmentActivity.UNIT);
				}
			}

			if (sIvGpsAccuracy != null) {
				sIvGpsAccuracy.setImageResource(drawableid);
			}

		} else {
			if (sIvGpsAccuracy != null) {
				sIvGpsAccuracy.setImageResource(R.drawable.ic_gps_indicator_off);
				sTvGpsAccuracy.setText(getString(R.string.not_available_accuracy));
			}
		}
	}

	public void updateWdStatus() {

		int wdDrawable;

		// Only codes 3 and 2 have their own icons; any other value shows the off icon and resets
		// the battery text to not-available, so no old percentage stays on screen.
		switch (CourseFragmentActivity.BT_WD_STATUS) {

			case 3: // connected
				wdDrawable = R.drawable.ic_wd_indicator_connected;
				break;
			case 2: // connecting
				wdDrawable = R.drawable.ic_wd_indicator_connecting;
				break;
			default:
				wdDrawable = R.drawable.ic_wd_indicator_off;
				if (sTvWdBattery != null) {
					sTvWdBattery.setText(getString(R.string.not_available_battery));
				}
				break;
		}

		if (sIvWdStatus != null) {
			sIvWdStatus.setImageResource(wdDrawable);
		} else {
			Log.w(TAG, "WristDevice Textview was null");
		}

	}

	/**
	 * The level is printed as given, with no range check; 85 becomes "85%".
	 */
	public void updateWdBatteryLevel(int batteryLevel) {
		if (sTvWdBattery != null) {
			sTvWdBattery.setText(String.valueOf(batteryLevel) + "%");
		}
	}

	// **********************************************

	private void setTopBarValues() {
		// These two views are not null-checked, so this must only run after onCreateView has
		// assigned them; it is called from updateScorecardAsyncTask.onPreExecute and
		// updateViewHoleChanged.
		sTvTopFairwayNo.setText(String.valueOf(CourseFragmentActivity.CURRENT_HOLE_NO));
		sTvTopPar.setText(String.valueOf(CourseFragmentActivity.CURRENT_HOLE_PAR));
	}

	/**
	 * updates the topbar score for indicating the current score for the current holes due to the holes changing in scorecard view
	 */
	public void updateTopbarScore() {
		// Does nothing until createScorecardAsyncTask has built the adapter, since the values come
		// from the adapter's player 1 data.
		if (mListAdapter != null) {
			TopbarScoreItem item = mListAdapter.getP1TopBarValues();

			if (item != null) {
				if (sTvTopScore2Par != null) {
					// A BPU flag wins over the number. Otherwise 0 shows "E", 3 shows "+3", and -2
					// shows "-2", because negative values already carry their sign.
					if (item.getBpu()) {
						sTvTopScore2Par.setText("-");
					} else if (item.getScore2Par() == 0) {
						sTvTopScore2Par.setText("E");
					} else if (item.getScore2Par() > 0) {
						sTvTopScore2Par.setText("+" + String.valueOf(item.getScore2Par()));
					} else {
						sTvTopScore2Par.setText(String.valueOf(item.getScore2Par()));
					}
				}
				if (sTvTopStablefordTotal != null) {
					sTvTopStablefordTotal.setText(String.valueOf(item.getStablefordTotal()));
				}
			}
		}
	}

	/**
	 * initializes the view for the first use of the scorecard
	 */
	public void createView() {
		// A new task object is created on each call because an AsyncTask instance can only be
		// executed once.
		new createScorecardAsyncTask().execute();
	}

	/**
	 * initializes the view in case the scorecard was already created during play and so only needs to update the view
	 */
	public void updateViewScoreUpdated() {
		new updateScorecardAsyncTask().execute();
	}

	/**
	 * Refreshes only the hole number and par; the list rows and score text are left as they are.
	 */
	public void updateViewHoleChanged() {
		setTopBarValues();
	}

	// **********************************************
	// ASYNC TASKS
	// **********************************************

	public class createScorecardAsyncTask extends AsyncTask<String, String, Boolean> {

		private ArrayList<ScorecardItem>		mmListItems;
		private SparseArray<CustomParItem>		mmCustomPars;
		private ArrayList<OtherPlayersItem>		mmOtherPlayersArray;

		/**
		 * The constructor runs on the calling thread and copies DATA_HOLE_SET into the fragment's
		 * mCourseHoleSet before the background work starts; each new task overwrites that shared
		 * field.
		 */
		public createScorecardAsyncTask() {
			mCourseHoleSet = CourseFragmentActivity.DATA_HOLE_SET;

		}

		@Override
		protected Boolean doInBackground(String... params) {

			mmListItems = new ArrayList<ScorecardItem>();

			// All database reads run here on the background thread; their results reach the views
			// only through onPostExecute.
			SparseArray<ScorecardStatisticsItem> teeStatistic = mDbHandler
					.getTeeStatisticsData(CourseFragmentActivity.HOLE_SET_ID);

			float mmUserHcp = mSharedPrefsHandler.getUserHcp();
			int mmUserGender = mSharedPrefsHandler.getUserGender();
			int mmTeeId = mDbHandler.getUserTeeId(CourseFragmentActivity.ROUND_ID);

			mmOtherPlayersArray = mDbHandler.getOtherPlayersData(CourseFragmentActivity.ROUND_ID);
			ArrayList<ScorecardItem> playerScoresArray = mDbHandler.getOtherPlayersScore(CourseFragmentActivity.ROUND_ID);

			// Per-hole custom pars for the user and the other players, derived from gender,
			// handicap, tee and tee statistics; they are handed to the adapter in onPostExecute.
			mmCustomPars = mMyMath.calculateCustomPars(mCourseHoleSet, mmUserGender, mmUserHcp, mmTeeId, mmOtherPlayersArray,
					teeStatistic);

			// With no holes, mmListItems stays an empty list, so the adapter is still created with
			// no rows; the task returns true either way.
			if (!mCourseHoleSet.getAllHoles().isEmpty()) {
				// up to 9 holes: only one set of subtotals
				if (mCourseHoleSet.getAllHoles().size() <= 9) {
					for (int holeIndex = 0; holeIndex < mCourseHoleSet.getAllHoles().size(); holeIndex++) { // Set of 9

						int mmP1Score = 0;
						int mmP2Score = 0;
						int mmP3Score = 0;
						int mmP4Score = 0;

						int mmP1Putts = 0;
						int mmP2Putts = 0;
						int mmP3Putts = 0;
						int mmP4Putts = 0;

						boolean mmP1Bpu = false;
						boolean mmP2Bpu = false;
						boolean mmP3Bpu = false;
						boolean mmP4Bpu = false;

						// Each hole row starts at zero and false, then every score entry is
						// scanned for a matching hole number, so if several match, the last one
						// wins. Player 1 is copied only in the basic version; in the full version
						// it stays zero here and stroke counts arrive later through
						// updateScorecardAsyncTask. Players 2 to 4 are copied only when that
						// other-player slot exists and is non-null.
						if (playerScoresArray != null) {
							for (int i = 0; i < playerScoresArray.size(); i++) {

								if (playerScoresArray.get(i).getHoleNo() == mCourseHoleSet.getHole(holeIndex).getHoleNo()) {
									if (!CourseFragmentActivity.FULL_VERSION) {
										mmP1Score = playerScoresArray.get(i).getP1Score();
										mmP1Putts = playerScoresArray.get(i).getP1Putts();
										mmP1Bpu = playerScoresArray.get(i).getP1Bpu();
									}
									if (mmOtherPlayersArray.size() > 0 && mmOtherPlayersArray.get(0) != null) {
										mmP2Score = playerScoresArray.get(i).getP2Score();
										mmP2Putts = playerScoresArray.get(i).getP2Putts();
										mmP2Bpu = playerScoresArray.get(i).getP2Bpu();
									}
									if (mmOtherPlayersArray.size() > 1 && mmOtherPlayersArray.get(1) != null) {
										mmP3Score = playerScoresArray.get(i).getP3Score();
										mmP3Putts = playerScoresArray.get(i).getP3Putts();
										mmP3Bpu = playerScoresArray.get(i).getP3Bpu();
									}
									if (mmOtherPlayersArray.size() > 2 && mmOtherPlayersArray.get(2) != null) {
										mmP4Score = playerScoresArray.get(i).getP4Score();
										mmP4Putts = playerScoresArray.get(i).getP4Putts();
										mmP4Bpu = playerScoresArray.get(i).getP4Bpu();
									}
								}
							}
						}

						mmListItems.add(new ScorecardItem(mCourseHoleSet.getHole(holeIndex).getHoleId(), mCourseHoleSet.getHole(holeIndex)
								.getHoleNo(), mCourseHoleSet.getHole(holeIndex).getPar(), mmP1Score, mmP1Putts, mmP1Bpu, mmP2Score,
								mmP2Putts, mmP2Bpu, mmP3Score, mmP3Putts, mmP3Bpu, mmP4Score, mmP4Putts, mmP4Bpu, DEFAULT));
					}
					// For 9 holes the list becomes 9 hole rows, OUT, then TOTAL, which is 11 rows.
					mmListItems.add(new ScorecardItem(0, 0, 0, 0, 0, 0, 0, OUT));

				} else { // 2 sets of 9
					for (int holeIndex = 0; holeIndex < mCourseHoleSet.getAllHoles().size(); holeIndex++) {

						int mmP1Score = 0;
						int mmP2Score = 0;
						int mmP3Score = 0;
						int mmP4Score = 0;

						int mmP1Putts = 0;
						int mmP2Putts = 0;
						int mmP3Putts = 0;
						int mmP4Putts = 0;

						boolean mmP1Bpu = false;
						boolean mmP2Bpu = false;
						boolean mmP3Bpu = false;
						boolean mmP4Bpu = false;

						if (playerScoresArray != null) {
							// Same score lookup as in the loop for up to nine holes.
							for (int i = 0; i < playerScoresArray.size(); i++) {

								if (playerScoresArray.get(i).getHoleNo() == mCourseHoleSet.getHole(holeIndex).getHoleNo()) {
									if (!CourseFragmentActivity.FULL_VERSION) {
										mmP1Score = playerScoresArray.get(i).getP1Score();
										mmP1Putts = playerScoresArray.get(i).getP1Putts();
										mmP1Bpu = playerScoresArray.get(i).getP1Bpu();
									}
									if (mmOtherPlayersArray.size() > 0 && mmOtherPlayersArray.get(0) != null) {
										mmP2Score = playerScoresArray.get(i).getP2Score();
										mmP2Putts = playerScoresArray.get(i).getP2Putts();
										mmP2Bpu = playerScoresArray.get(i).getP2Bpu();
									}
									if (mmOtherPlayersArray.size() > 1 && mmOtherPlayersArray.get(1) != null) {
										mmP3Score = playerScoresArray.get(i).getP3Score();
										mmP3Putts = playerScoresArray.get(i).getP3Putts();
										mmP3Bpu = playerScoresArray.get(i).getP3Bpu();
									}
									if (mmOtherPlayersArray.size() > 2 && mmOtherPlayersArray.get(2) != null) {
										mmP4Score = playerScoresArray.get(i).getP4Score();
										mmP4Putts = playerScoresArray.get(i).getP4Putts();
										mmP4Bpu = playerScoresArray.get(i).getP4Bpu();
									}
								}
							}
						}

						mmListItems.add(new ScorecardItem(mCourseHoleSet.getHole(holeIndex).getHoleId(), mCourseHoleSet.getHole(holeIndex)
								.getHoleNo(), mCourseHoleSet.getHole(holeIndex).getPar(), mmP1Score, mmP1Putts, mmP1Bpu, mmP2Score,
								mmP2Putts, mmP2Bpu, mmP3Score, mmP3Putts, mmP3Bpu, mmP4Score, mmP4Putts, mmP4Bpu, DEFAULT));

						// OUT goes after the ninth hole (index 8); 18 holes give holes 1 to 9,
						// OUT, holes 10 to 18, IN, TOTAL, which is 21 rows.
						if (holeIndex == 8) {
							mmListItems.add(new ScorecardItem(0, 0, 0, 0, 0, 0, 0, OUT));
						}
					}
					mmListItems.add(new ScorecardItem(0, 0, 0, 0, 0, 0, 0, IN));
				}
				mmListItems.add(new ScorecardItem(0, 0, 0, 0, 0, 0, 0, TOTAL));
			} else {
				Log.e(TAG, "Holes array was empty");
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Nothing to show if the fragment is no longer attached
			if (getActivity() == null) {
				return;
			}

			// mmListItems is assigned at the start of doInBackground, so it is normally non-null
			// here even when the hole set was empty.
			if (mmListItems != null) {

				mListAdapter = new ScorecardListAdapter(getActivity(), mmListItems, mmCustomPars,
						CourseFragmentActivity.FULL_VERSION, CourseFragmentActivity.ROUND_ID, 1);
				mListView.setAdapter(mListAdapter);

			} else {
				Log.e(TAG, "ListItems were null");
			}

			// update other players
			if (mmOtherPlayersArray != null) {

				// For each other-player slot that is present, its initials go into the column
				// header and the adapter enables that column; absent slots keep the layout's
				// default label.
				if (mmOtherPlayersArray.size() > 0 && mmOtherPlayersArray.get(0) != null) {
					if (tvP2Initials != null) {
						tvP2Initials.setText(mmOtherPlayersArray.get(0).getInitials());
					}
					if (mListAdapter != null) {
						mListAdapter.setPlayer2State(true);
					}
				}
				if (mmOtherPlayersArray.size() > 1 && mmOtherPlayersArray.get(1) != null) {
					if (tvP3Initials != null) {
						tvP3Initials.setText(mmOtherPlayersArray.get(1).getInitials());
					}
					if (mListAdapter != null) {
						mListAdapter.setPlayer3State(true);
					}
				}
				if (mmOtherPlayersArray.size() > 2 && mmOtherPlayersArray.get(2) != null) {
					if (tvP4Initials != null) {
						tvP4Initials.setText(mmOtherPlayersArray.get(2).getInitials());
					}
					if (mListAdapter != null) {
						mListAdapter.setPlayer4State(true);
					}
				}

			}

			// Chained here so the update task always runs after mListAdapter has been assigned,
			// since its onPostExecute uses the adapter.
			new updateScorecardAsyncTask().execute();
		}
	}

	public class updateScorecardAsyncTask extends AsyncTask<String, String, Boolean> {

		/**
		 * Stays null in the basic version, so updateHoleRows is skipped there.
		 */
		private SparseIntArray	mmPlayerStrokesArray;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// onPreExecute runs on the UI thread, so the GPS indicator, hole number and par
			// refresh at once, before the background read.
			setAccuracy();
			setTopBarValues();
		}

		@Override
		protected Boolean doInBackground(String... params) {

			if (CourseFragmentActivity.FULL_VERSION) {
				mmPlayerStrokesArray = mDbHandler.getAllStrokesCount(CourseFragmentActivity.ROUND_ID);
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Runs on the UI thread after the background read of the strokes; the adapter's data is
			// updated here. The top bar reads the adapter, so it is refreshed after the recomputation.
			if (mmPlayerStrokesArray != null) {
				// The adapter must already exist here; every path in this fragment starts this
				// task only after mListAdapter is set.
				mListAdapter.updateHoleRows(mmPlayerStrokesArray);
			}

			// Subtotals are recomputed on every run, also in the basic version, so OUT, IN and
			// TOTAL match the current hole rows before the list redraws.
			mListAdapter.updateOutInTotalRows();
			mListAdapter.notifyDataSetChanged();
			updateTopbarScore();
		}
	}
}
