/*
 * Builds and shows the end-of-round scorecard list for up to four players. createView starts a
 * background task that reads the hole set, the round's stored per-hole scores and the other
 * players from the activity's static round fields and the database. That task emits one row per
 * hole plus OUT/IN/TOTAL summary rows, then on the UI thread wraps them in a ScorecardListAdapter
 * and fills the column initials. It then calls updateView, whose task has the adapter fill stroke
 * counts in the full version and the summary rows, refreshes the list and passes player one's
 * bogey total to the activity. getScores and getEaglesEtc read the adapter, so they need the
 * create task to have finished first.
 */
package com.elvofen.caddieon.endgame;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elvofen.caddieon.R;
import com.elvofen.caddieon.items.CustomParItem;
import com.elvofen.caddieon.items.HoleSetObject;
import com.elvofen.caddieon.items.OtherPlayersItem;
import com.elvofen.caddieon.items.ScoreItem;
import com.elvofen.caddieon.items.ScorecardItem;
import com.elvofen.caddieon.items.ScorecardStatisticsItem;
import com.elvofen.caddieon.library.DatabaseHandler;
import com.elvofen.caddieon.library.MyMath;
import com.elvofen.caddieon.library.SharedPreferencesHandler;
import com.elvofen.caddieon.listadapters.ScorecardListAdapter;

import java.util.ArrayList;

public class EndGameScorecardFragment extends Fragment{

	private static final String TAG = "EndGameScorecardFragment";
	private static final boolean DEVELOPER_MODE = false;
	
	private SharedPreferencesHandler mSharedPrefsHandler;
	private DatabaseHandler mDbHandler;
	private ListView mListView;
	/**
	 * Created only in createScorecardAsyncTask.onPostExecute and null until then, so getScores,
	 * getEaglesEtc and the update task all depend on that step having run.
	 */
	private ScorecardListAdapter mListAdapter;
	private MyMath mMyMath;
	
	/**
	 * Column headers for players two to four, filled with the other players' initials when the
	 * create task ends.
	 */
	private TextView mTvP2Initials, mTvP3Initials, mTvP4Initials;
	
	/**
	 * Row types passed as the last ScorecardItem argument: DEFAULT marks a hole row, while OUT, IN
	 * and TOTAL mark summary rows that start as zeros and are filled later by the adapter.
	 */
	private static final int DEFAULT = 0;
	private static final int OUT = 1;
	private static final int IN = 2;
	private static final int TOTAL = 3;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSharedPrefsHandler = new SharedPreferencesHandler(getActivity());
        mDbHandler = new DatabaseHandler(getActivity());
        // The handlers are built here, before any task can run; the next line records this
        // fragment's tag in the activity, as the string "null" if the fragment has no tag.
        mMyMath = new MyMath(getActivity());
        
    	((EndGameFragmentActivity)getActivity()).setTabFragmentTagScorecard(String.valueOf(getTag()));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_endround_scorecard, container, false);
        
        // The list and the three header labels are looked up once here; onPostExecute null-checks
        // the labels before setting their text.
        mListView = (ListView) rootView.findViewById(R.id.endround_scorecard_listview);
        mTvP2Initials = (TextView) rootView.findViewById(R.id.endround_scorecard_label_p2);
        mTvP3Initials = (TextView) rootView.findViewById(R.id.endround_scorecard_label_p3);
        mTvP4Initials = (TextView) rootView.findViewById(R.id.endround_scorecard_label_p4);

        return rootView;
    }
    
    /**
     * This function updates the list view by calling an AsyncTask
     * 
     */
    public void updateView(){    	
    	// Each call starts a fresh task that reads mListAdapter, so it must not run before the
    	// create task has set the adapter.
    	new updateScorecardAsyncTask().execute();
    }    
    
    /**
     * This function creates the list view
     * 
     */
    public void createView(){
    	// The task this starts ends by calling updateView, so one call both builds and updates the
    	// scorecard.
    	new createScorecardAsyncTask().execute();
    }
    
    public ArrayList<ScorecardItem> getScores(){
    	// Throws NullPointerException if called before the create task has built the adapter.
    	return mListAdapter.getScoresArray();
    }
    
    public ScoreItem getEaglesEtc(){
    	return mListAdapter.getEaglesBirdiesEtc();
    }
    
    /**
     * This class is an AsyncTask that creates a scorecard list view
     * 
     */
    public class createScorecardAsyncTask extends AsyncTask<String, String, Boolean> {

    	/**
    	 * Rows built in the background and handed to a new adapter in onPostExecute.
    	 */
    	private ArrayList<ScorecardItem> mmListItems;
    	/**
    	 * Other players in column order: index 0 fills player two, index 1 player three and index
    	 * 2 player four.
    	 */
    	private ArrayList<OtherPlayersItem> mmOtherPlayersArray;
    	/**
    	 * Per-hole custom pars computed from the user's handicap, gender and tee and from the
    	 * other players; passed to the adapter unchanged.
    	 */
    	private SparseArray<CustomParItem> mmCustomPars;
    	
		@Override
        protected Boolean doInBackground(String... router) {  	        	
        	// Holes come from the activity's static field; an empty hole list yields no rows at
        	// all, only a logged error.
        	HoleSetObject crsObj = EndGameFragmentActivity.COURSE_HOLE_SETS;
        		
    		mmListItems = new ArrayList<ScorecardItem>();
    		
    		// These tee statistics are used only by the custom par calculation below.
    		SparseArray<ScorecardStatisticsItem> mmTeeStatisticsArray = mDbHandler.getTeeStatisticsData(EndGameFragmentActivity.HOLE_SET_ID);
    		
			float hcp = mSharedPrefsHandler.getUserHcp();
    		int playerGender = mSharedPrefsHandler.getUserGender();
    		int playerTeeId = mDbHandler.getUserTeeId(EndGameFragmentActivity.ROUND_ID);
    		mmOtherPlayersArray = mDbHandler.getOtherPlayersData(EndGameFragmentActivity.ROUND_ID);
    		// Stored per-hole scores for all four players; when this is null every hole row keeps
    		// zero scores and putts.
    		ArrayList<ScorecardItem> playerScores = mDbHandler.getOtherPlayersScore(EndGameFragmentActivity.ROUND_ID);
    		mmCustomPars = mMyMath.calculateCustomPars(crsObj, playerGender, hcp, playerTeeId, mmOtherPlayersArray, mmTeeStatisticsArray);
    		
        	if (!crsObj.getAllHoles().isEmpty()){
        		// Nine or fewer holes get one OUT row after the last hole; more holes get OUT
        		// after the ninth and IN after the last. For example, 9 holes give 9 hole rows,
        		// OUT and TOTAL (11 rows), while 18 give holes 1-9, OUT, holes 10-18, IN and TOTAL
        		// (21 rows).
        		if (crsObj.getAllHoles().size() <= 9){        		
		        	
		        	for (int i = 0; i < crsObj.getAllHoles().size(); i++){      
		        		// Values start at zero and false, so a hole with no stored score, or a
		        		// column with no player, still gets a row.
		        		int player1_score = 0;
		        		int player1_putts = 0;
		        		boolean player1_bpu = false;
		        		
		        		int player2_score = 0;
		        		int player2_putts = 0;
		        		boolean player2_bpu = false;

		        		int player3_score = 0;
		        		int player3_putts = 0;
		        		boolean player3_bpu = false;

		        		int player4_score = 0;
		        		int player4_putts = 0;
		        		boolean player4_bpu = false;

		        		
		        		if (playerScores != null){
		        			
		        			// Stored scores are matched to the hole by hole number, not by
		        			// position; if several entries share a hole number, the last one wins.
		        			for (int j = 0 ; j < playerScores.size(); j++){
		        				if (playerScores.get(j).getHoleNo() == crsObj.getHole(i).getHoleNo()){
		        					// Player one's values are copied only outside the full
		        					// version; in the full version they stay zero here, and the
		        					// update task hands the adapter the round's stroke counts
		        					// instead.
		        					if (!EndGameFragmentActivity.FULL_VERSION){
			        			        player1_score = playerScores.get(j).getP1Score(); 
			        			        player1_putts = playerScores.get(j).getP1Putts();
			        			        player1_bpu = playerScores.get(j).getP1Bpu();
		        					}

		        					// A column is filled only when a player exists at that index;
		        					// DEFAULT is zero, so this test means at least one other
		        					// player.
		        					if (mmOtherPlayersArray.size() > DEFAULT && mmOtherPlayersArray.get(0) != null){
		        				        player2_score = playerScores.get(j).getP2Score(); 
		        				        player2_putts = playerScores.get(j).getP2Putts();
		        				        player2_bpu = playerScores.get(j).getP2Bpu();
		        					}
		        					
		        					if (mmOtherPlayersArray.size() > 1 && mmOtherPlayersArray.get(1) != null){
		        				        player3_score = playerScores.get(j).getP3Score(); 
		        				        player3_putts = playerScores.get(j).getP3Putts();
		        				        player3_bpu = playerScores.get(j).getP3Bpu();
		        					}
		        					
		        					if (mmOtherPlayersArray.size() > 2 && mmOtherPlayersArray.get(2) != null){
		        				        player4_score = playerScores.get(j).getP4Score(); 
		        				        player4_putts = playerScores.get(j).getP4Putts();
		        				        player4_bpu = playerScores.get(j).getP4Bpu();
		        					}
		        				}		        				
		        			}
        					
		        		}

		        			// The final DEFAULT argument marks this as a hole row.
		        			mmListItems.add(new ScorecardItem(crsObj.getHole(i).getHoleId(), crsObj.getHole(i).getHoleNo(), crsObj.getHole(i).getPar(), 
		        					player1_score, player1_putts, player1_bpu, player2_score, player2_putts, player2_bpu, player3_score, player3_putts, player3_bpu, player4_score, player4_putts, player4_bpu, DEFAULT));

		        	}        	
		        	
					// Summary row with zero placeholders; updateOutInTotalRows in the update task
					// fills it.
					mmListItems.add(new ScorecardItem(0, 0, 0, 0, 0, 0, 0, OUT));   

            	} else {

				// Same per-hole logic as the nine-hole branch; only the placement of the summary
				// rows differs.
				for (int i = 0; i < crsObj.getAllHoles().size(); i++){      
                		int player1_score = 0;
                		int player1_putts = 0;
                		boolean player1_bpu = false;
                		
                		int player2_score = 0;
                		int player2_putts = 0;
                		boolean player2_bpu = false;

                		int player3_score = 0;
                		int player3_putts = 0;
                		boolean player3_bpu = false;

                		int player4_score = 0;
                		int player4_putts = 0;
                		boolean player4_bpu = false;

                		
                		if (playerScores != null){
                			
                			for (int j = 0 ; j < playerScores.size(); j++){
                				if (playerScores.get(j).getHoleNo() == crsObj.getHole(i).getHoleNo()){
                					if (!EndGameFragmentActivity.FULL_VERSION){
	                			        player1_score = playerScores.get(j).getP1Score(); 
	                			        player1_putts = playerScores.get(j).getP1Putts();
	                			        player1_bpu = playerScores.get(j).getP1Bpu();
                					}

                					if (mmOtherPlayersArray.size() > 0 && mmOtherPlayersArray.get(0) != null){
                				        player2_score = playerScores.get(j).getP2Score(); 
                				        player2_putts = playerScores.get(j).getP2Putts();
                				        player2_bpu = playerScores.get(j).getP2Bpu();
                					}
                					
                					if (mmOtherPlayersArray.size() > 1 && mmOtherPlayersArray.get(1) != null){
                				        player3_score = playerScores.get(j).getP3Score(); 
                				        player3_putts = playerScores.get(j).getP3Putts();
                				        player3_bpu = playerScores.get(j).getP3Bpu();
                					}
                					
                					if (mmOtherPlayersArray.size() > 2 && mmOtherPlayersArray.get(2) != null){
                				        player4_score = playerScores.get(j).getP4Score(); 
                				        player4_putts = playerScores.get(j).getP4Putts();
                				        player4_bpu = playerScores.get(j).getP4Bpu();
                					}
                				}		        				
                			}
                					
                		}

                			mmListItems.add(new ScorecardItem(crsObj.getHole(i).getHoleId(), crsObj.getHole(i).getHoleNo(), crsObj.getHole(i).getPar(), 
                					player1_score, player1_putts, player1_bpu, player2_score, player2_putts, player2_bpu, player3_score, player3_putts, player3_bpu, player4_score, player4_putts, player4_bpu, DEFAULT));

                		// the OUT row follows the ninth hole
                		if (i == 8){
	    					mmListItems.add(new ScorecardItem(0, 0, 0, 0, 0, 0, 0, OUT));   

                		}
		        	}        	
					// The IN row follows the last hole and, like OUT, starts as zeros.
					mmListItems.add(new ScorecardItem(0, 0, 0, 0, 0, 0, 0, IN));       		
            	}

        		// TOTAL is added for every non-empty hole set, whatever its size.
        		mmListItems.add(new ScorecardItem(0, 0, 0, 0, 0, 0, 0, TOTAL)); 
        	}	else {
        		Log.e(TAG, "Holes array was empty");
        	}
			
			// Always true; onPostExecute does not read the result.
			return true;
        }

		@Override
        protected void onPostExecute(Boolean result) {
        	// Nothing to show if the fragment is no longer attached
        	if (getActivity() == null) {
        		return;
        	}
        	// mmListItems is assigned at the start of doInBackground, so when the hole set was
        	// empty it reaches here as an empty list rather than null.
        	if (mmListItems != null){
        		// Replaces any earlier adapter; getScores and getEaglesEtc read from this one.
        		mListAdapter = new ScorecardListAdapter(getActivity(), mmListItems, mmCustomPars, EndGameFragmentActivity.FULL_VERSION, EndGameFragmentActivity.ROUND_ID, 2);
                mListView.setAdapter(mListAdapter);                	        		        		
        	} else {
        		Log.e(TAG, "ListItems were null");
        	}
        	
        	
        	// Each other player present sets the matching header initials and switches on that
        	// player's column in the adapter.
        	if (mmOtherPlayersArray != null) {
        		if (mmOtherPlayersArray.size() > 0 && mmOtherPlayersArray.get(0) != null){
        			if (mTvP2Initials != null)
        				mTvP2Initials.setText(mmOtherPlayersArray.get(0).getInitials());
	        		if (mListAdapter != null)
	        			mListAdapter.setPlayer2State(true);
        		}

        		if (mmOtherPlayersArray.size() > 1 && mmOtherPlayersArray.get(1) != null){
        			if (mTvP3Initials != null)
        				mTvP3Initials.setText(mmOtherPlayersArray.get(1).getInitials());
	        		if (mListAdapter != null)
	        			mListAdapter.setPlayer3State(true);
        		}

        		if (mmOtherPlayersArray.size() > 2 && mmOtherPlayersArray.get(2) != null){
        			if (mTvP4Initials != null)
        				mTvP4Initials.setText(mmOtherPlayersArray.get(2).getInitials());
	        		if (mListAdapter != null)
	        			mListAdapter.setPlayer4State(true);
        		}

        	}
        	
            // Chained here so the update runs only after the adapter exists.
            updateView();
        }
    }
    
    /**
     * This class is an AsyncTask that updates the scorecard list view once it has been created,
     * filling in the stroke counts and the out, in and total rows.
     * 
     */
    public class updateScorecardAsyncTask extends AsyncTask<String, String, Boolean> {
    	
    	/**
    	 * Player one's bogey total from updateOutInTotalRows, carried from the background step to
    	 * onPostExecute.
    	 */
    	private int mP1BogeyTotalScore = 0;
    	
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {

    			// Stroke counts are read only in the full version, matching the create task
    			// leaving player one's hole values at zero there; a null result skips the hole-row
    			// update.
    			if (EndGameFragmentActivity.FULL_VERSION){
    				SparseIntArray strokesArray = mDbHandler.getAllStrokesCount(EndGameFragmentActivity.ROUND_ID);
    				
    				if (strokesArray != null)
    					mListAdapter.updateHoleRows(strokesArray);
    			}
    				
    			// Runs in both versions, after any hole-row update, so stroke counts are applied
    			// first and the OUT, IN and TOTAL rows second.
    			mP1BogeyTotalScore = mListAdapter.updateOutInTotalRows();	    			

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // tells the adapter that the data set has changed, and the handler will tell the view  
            mListAdapter.notifyDataSetChanged();
    		// The list is refreshed before this check; if the fragment is detached, the activity
    		// is not told about the scorecard.
    		EndGameFragmentActivity activity = (EndGameFragmentActivity) getActivity();
    		if (activity == null)
    			return;
    		// Marks the scorecard as ready, then passes player one's bogey total to the activity.
    		activity.setScorecardStatus(true);
    		activity.updateData(mP1BogeyTotalScore);
        }
    }

}
