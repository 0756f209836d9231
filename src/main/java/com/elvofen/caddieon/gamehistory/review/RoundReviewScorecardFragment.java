package com.elvofen.caddieon.gamehistory.review;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elvofen.caddieon.R;
import com.elvofen.caddieon.items.OtherPlayersItem;
import com.elvofen.caddieon.items.ScorecardItem;
import com.elvofen.caddieon.library.DatabaseHandler;
import com.elvofen.caddieon.listadapters.ScorecardListAdapter;

import java.util.ArrayList;

/**
 * Fragment for showing the current round scorecard in the scorecard list
 * 
 */
public class RoundReviewScorecardFragment extends Fragment {
	private static final String TAG = "RoundReviewScorecardFragment";
	private static final boolean DEVELOPER_MODE = false;

	// GUI items
	private ListView mListView;
	private ScorecardListAdapter mListAdapter;
	private TextView mTvP2Initials;
	private TextView mTvP3Initials;
	private TextView mTvP4Initials;

	// Database handler
	private DatabaseHandler mDbHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Connect to database Handler
		mDbHandler = new DatabaseHandler(getActivity());

		// Set the tag name to interface class so that other activities/fragments can acces
		((RoundReviewFragmentActivity) getActivity()).setTabFragmentTagScorecard(String.valueOf(getTag()));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// connect elements from the XML layout definition
		View rootView = inflater.inflate(R.layout.fragment_round_review_scorecard, container, false);

		// Bind items to matching layout elements
		mListView = (ListView) rootView.findViewById(R.id.scorecard_listview);
		mTvP2Initials = (TextView) rootView.findViewById(R.id.scorecard_label_p2);
		mTvP3Initials = (TextView) rootView.findViewById(R.id.scorecard_label_p3);
		mTvP4Initials = (TextView) rootView.findViewById(R.id.scorecard_label_p4);

		// createView needs mListView, so it works only after onCreateView; the activity checks
		// isAdded before calling it.
		return rootView;
	}

	/**
	 * Creates the scorecard view. Called by the activity after the round data is loaded.
	 */
	public void createView() {
		// Fetch the scorecard from database
		new createScorecardAsyncTask().execute();
	}

	/**
	 * Asynctask for loading the scorecard
	 */
	public class createScorecardAsyncTask extends AsyncTask<String, String, Boolean> {

		// Class level items
		private ArrayList<OtherPlayersItem> mmOtherPlayersArray;
		private ArrayList<ScorecardItem> mmListItems;

		@Override
		protected Boolean doInBackground(String... params) {

			// Get the other players data from database
			mmOtherPlayersArray = mDbHandler.getOtherPlayersData(RoundReviewFragmentActivity.ROUND_ID);

			// Create the scorecard items list
			mmListItems = mDbHandler.getStatisticsScorecard(RoundReviewFragmentActivity.ROUND_ID, RoundReviewFragmentActivity.HOLE_SET_ID);

			return true;
		}

		/**
		 * Readiness is reported to the activity at the end even when the items are null, so a
		 * failed load does not hold the progress dialog open.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			// Nothing to show if the fragment is no longer attached
			if (getActivity() == null) {
				return;
			}

			// Create the adapter for the listview and give it to the view, if the items are not null
			if (mmListItems != null) {
				mListAdapter = new ScorecardListAdapter(getActivity(), mmListItems, RoundReviewFragmentActivity.FULL_VERSION, RoundReviewFragmentActivity.ROUND_ID,
						3);
				mListView.setAdapter(mListAdapter);
			} else {
				Log.e(TAG, "ListItems were null");
			}

			// Create the player rows if there is information available
			if (mmOtherPlayersArray != null) {

				// Set player 2 row string
				if (mmOtherPlayersArray.size() > 0 && mmOtherPlayersArray.get(0) != null) {
					if (mTvP2Initials != null) {
						mTvP2Initials.setText(mmOtherPlayersArray.get(0).getInitials());
					}
					
					// Tell player 2 is active
					if (mListAdapter != null) {
						mListAdapter.setPlayer2State(true);
					}
				}

				// Set player 3 row string
				if (mmOtherPlayersArray.size() > 1 && mmOtherPlayersArray.get(1) != null) {
					if (mTvP3Initials != null) {
						mTvP3Initials.setText(mmOtherPlayersArray.get(1).getInitials());
					}
					
					// Tell player 3 is active
					if (mListAdapter != null) {
						mListAdapter.setPlayer3State(true);
					}
				}

				// Set player 4 row string
				if (mmOtherPlayersArray.size() > 2 && mmOtherPlayersArray.get(2) != null) {
					if (mTvP4Initials != null) {
						mTvP4Initials.setText(mmOtherPlayersArray.get(2).getInitials());
					}
					
					// Tell player 4 is active
					if (mListAdapter != null) {
						mListAdapter.setPlayer4State(true);
					}
				}
			}

			// Update the out, in and total rows and show them
			if (mListAdapter != null) {
				// Called after the player flags are set.
				mListAdapter.updateOutInTotalRows();
			}
			
			// Tell activity that scorecard is ready
			((RoundReviewFragmentActivity)getActivity()).setScorecardStatus(true);
		}
	}

}
