/*
 * Fragment for the summary tab of the round review screen, which shows one round's scoring,
 * hole-result, putting, GIR and around-the-green figures. onCreate registers the fragment's tag
 * with the hosting RoundReviewFragmentActivity. onCreateView inflates the layout, hides the
 * full-version sections when needed, caches every TextView and sets the activity's summary status
 * to true. updateView later copies the activity's static TOTAL_STROKES and STATISTICS values into
 * those cached views. Each write sits behind a null check that logs a warning instead, so calling
 * updateView before onCreateView reads nothing from STATISTICS and changes no text.
 */
package com.elvofen.caddieon.gamehistory.review;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvofen.caddieon.R;

/**Class that displays summarized information regarding the selected round.
 * Will display basic statistics regarding the round that was selected, such
 * as those related to girs, putts, etc*/
public class RoundReviewSummaryFragment extends Fragment {
	
	/**
	 * Log tag for the warnings written when a cached TextView is still null.
	 */
	private static final String TAG = "RoundReviewSummaryFragment";
	private static final boolean DEVELOPER_MODE = false;
	
	/**
	 * Cached views, filled once in onCreateView; until then they are null, and each update method
	 * checks for that before writing.
	 */
	private TextView mTvTotalStrokes;
	private TextView mTvStablefordScore;
	private TextView mTvDoubleEagles;
	private TextView mTvEagles;
	private TextView mTvBirdies;
	private TextView mTvPars;
	private TextView mTvBogeys;
	private TextView mTvDoubleBogeys;
	private TextView mTvTripleOrWorse;
	private TextView mTvFwayHits;
	private TextView mTvLongestDrive;
	private TextView mTvFwayHitsLeft;
	private TextView mTvFwayHitsRight;
	private TextView mTvChipIn;
	private TextView mTvSandSaves;
	private TextView mTvScrambling;
	private TextView mTvGirs;
	private TextView mTvTotalPutts;
	private TextView mTv0Putts;
	private TextView mTv1Putts;
	private TextView mTv2Putts;
	private TextView mTv3Putts;
	private TextView mTvOver3Putts;
	private TextView mTvGir0Putts;
	private TextView mTvGir1Putts;
	private TextView mTvGir2Putts;
	private TextView mTvGir3Putts;
	private TextView mTvGirOver3Putts;
	/**
	 * Containers for the teeing-off and around-the-green sections, shown or removed according to
	 * RoundReviewFragmentActivity.FULL_VERSION.
	 */
	private LinearLayout mLinearTeeingOff;
	private LinearLayout mLinearAroundGreen;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The cast below requires the host activity to be a RoundReviewFragmentActivity, or a
		// ClassCastException is thrown; String.valueOf turns a null tag into the text "null"
		// rather than passing null on.
		super.onCreate(savedInstanceState);
		//Get the Fragment tag and store it in the activity
		((RoundReviewFragmentActivity) getActivity()).setTabFragmentTagSummary(String.valueOf(this.getTag()));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The value returned by the superclass is ignored; the fragment's view is the inflated
		// layout below.
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView;
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself; attaching here as well would add it twice.
		rootView = inflater.inflate(R.layout.fragment_round_review_summary, container, false);
		
		//Sections only shown in the full version
		mLinearTeeingOff = (LinearLayout)rootView.findViewById(R.id.roundreviewsummary_llayout_teeingoff);
		// GONE removes the section from the layout, so it takes no space, unlike INVISIBLE, which
		// would leave a blank gap.
		if (RoundReviewFragmentActivity.FULL_VERSION)
			mLinearTeeingOff.setVisibility(View.VISIBLE);
		else
			mLinearTeeingOff.setVisibility(View.GONE);
		mLinearAroundGreen = (LinearLayout)rootView.findViewById(R.id.roundreviewsummary_llayout_around_the_green);
		if (RoundReviewFragmentActivity.FULL_VERSION)
			mLinearAroundGreen.setVisibility(View.VISIBLE);
		else
			mLinearAroundGreen.setVisibility(View.GONE);
		
		//Retrieve and store all the textViews in the layout in order to display them when they have been updated
		mTvTotalStrokes = (TextView)rootView.findViewById(R.id.roundreviewsummary_upload_stat_score);
		// Each lookup depends on the id existing in fragment_round_review_summary; a missing id
		// leaves the field null, which the update methods report through Log.w instead of failing.
		mTvStablefordScore = (TextView)rootView.findViewById(R.id.roundreviewsummary_upload_stat_sfd);
		mTvDoubleEagles = (TextView)rootView.findViewById(R.id.roundreviewsummary_upload_stat_deagles);
		mTvEagles = (TextView)rootView.findViewById(R.id.roundreviewsummary_upload_stat_eagles);
		mTvBirdies = (TextView)rootView.findViewById(R.id.roundreviewsummary_upload_stat_birdies);
		mTvPars = (TextView)rootView.findViewById(R.id.roundreviewsummary_upload_stat_pars);
		mTvBogeys = (TextView)rootView.findViewById(R.id.roundreviewsummary_upload_stat_bogeys);
		mTvDoubleBogeys = (TextView)rootView.findViewById(R.id.roundreviewsummary_upload_stat_dbogeys);
		mTvTripleOrWorse = (TextView)rootView.findViewById(R.id.roundreviewsummary_upload_stat_tripleorworse);
		mTvFwayHits = (TextView)rootView.findViewById(R.id.roundreviewsummary_upload_stat_fairwayshit);
		mTvLongestDrive = (TextView)rootView.findViewById(R.id.roundreviewsummary_upload_stat_lngstdrive);
		mTvFwayHitsLeft = (TextView)rootView.findViewById(R.id.roundreviewsummary_upload_stat_fairwaysleft);
		mTvFwayHitsRight = (TextView)rootView.findViewById(R.id.roundreviewsummary_upload_stat_fairwaysright);
		mTvChipIn = (TextView)rootView.findViewById(R.id.roundreviewsummary_upload_stat_chipin);
		mTvSandSaves = (TextView)rootView.findViewById(R.id.roundreviewsummary_upload_stat_sandsaves);
		mTvScrambling = (TextView)rootView.findViewById(R.id.roundreviewsummary_upload_stat_scrambling);
		mTvGirs = (TextView)rootView.findViewById(R.id.roundreviewsummary_upload_greens_in_regulation);
		mTvTotalPutts = (TextView)rootView.findViewById(R.id.roundreviewsummary_upload_stat_tputts);
		mTv0Putts = (TextView)rootView.findViewById(R.id.roundreviewsummary_upload_stat_0_putts);
		mTv1Putts = (TextView)rootView.findViewById(R.id.roundreviewsummary_upload_stat_1_putts);
		mTv2Putts = (TextView)rootView.findViewById(R.id.roundreviewsummary_upload_stat_2_putts);
		mTv3Putts = (TextView)rootView.findViewById(R.id.roundreviewsummary_upload_stat_3_putts);
		mTvOver3Putts = (TextView)rootView.findViewById(R.id.roundreviewsummary_upload_stat_3_over_putts);
		mTvGir0Putts = (TextView)rootView.findViewById(R.id.roundreviewsummary_upload_stat_gir_0_putts);
		mTvGir1Putts = (TextView)rootView.findViewById(R.id.roundreviewsummary_upload_stat_gir_1_putts);
		mTvGir2Putts = (TextView)rootView.findViewById(R.id.roundreviewsummary_upload_stat_gir_2_putts);
		mTvGir3Putts = (TextView)rootView.findViewById(R.id.roundreviewsummary_upload_stat_gir_3_putts);
		mTvGirOver3Putts = (TextView)rootView.findViewById(R.id.roundreviewsummary_upload_stat_gir_3_over_putts);
		
		//Set the update status of the Summary fragment to true
		((RoundReviewFragmentActivity)getActivity()).setSummaryStatus(true);
		
		// The fields stay bound to this view hierarchy; when the view is recreated, onCreateView
		// runs again and rebinds them.
		return rootView;
	}
	
	/**Call all the update functions*/
	public void updateView(){
		// Each update method reads only static activity state and writes only its own views, so
		// the call order does not change what is displayed.
		updateHits();
		updateStablefordScore();
		updateEaglesBirdiesEtc();
		updatePuttsStatistics();
		updateGirStatistics();
		updateAroundTheGreen();
	}
	
	/**Update the data that relates to hits*/
	private void updateHits(){
		// "-" is the value shown when the activity reports no stroke total.
		String score = "-";
		
		if (mTvTotalStrokes != null){
			// -2 is treated as "no data" and other non-positive values as zero: TOTAL_STROKES of
			// -2 shows "-", -1 or 0 shows "0", and 72 shows "72".
			if (RoundReviewFragmentActivity.TOTAL_STROKES == -2)
				score = "-";
			else if (RoundReviewFragmentActivity.TOTAL_STROKES <= 0)
				score = "0";
			else
				score = String.valueOf(RoundReviewFragmentActivity.TOTAL_STROKES);
			mTvTotalStrokes.setText(score);
		}
		else{
			Log.w(TAG, "Total Strokes TextView was null");
		}
		// Longest drive and fairways hit are written only in the full version, matching the
		// teeing-off section that onCreateView removes otherwise; updateAroundTheGreen has no such
		// check, so its views are written in every version.
		if (RoundReviewFragmentActivity.FULL_VERSION){
			if (mTvLongestDrive != null){
				// The getter's value is shown exactly as returned, with no sentinel handling like
				// the one used for total strokes.
				mTvLongestDrive.setText(String.valueOf(RoundReviewFragmentActivity.STATISTICS.getLongestDrive()));
			}
			else{
				Log.w(TAG, "Longest Drive TextView was null");
			}
			if (mTvFwayHits != null){
				mTvFwayHits.setText(String.valueOf(RoundReviewFragmentActivity.STATISTICS.getFwaysHit()));
			}
			else{
				Log.w(TAG, "Hits to fairway TextView was null");
			}
		}
	}
		
	/**Update the data that describes around the green*/
	private void updateAroundTheGreen(){
		// Chip-ins, scrambling and sand saves each come straight from the shared STATISTICS
		// object, with no formatting or range check.
		if (mTvChipIn != null){
			mTvChipIn.setText(String.valueOf(RoundReviewFragmentActivity.STATISTICS.getChipIn()));
		}
		else{
			Log.w(TAG, "Chip in TextView was null");
		}
		
		if (mTvScrambling != null){
			mTvScrambling.setText(String.valueOf(RoundReviewFragmentActivity.STATISTICS.getScrambling()));
		}
		else{
			Log.w(TAG, "Scrambling TextView was null");
		}
		
		if (mTvSandSaves != null){
			mTvSandSaves.setText(String.valueOf(RoundReviewFragmentActivity.STATISTICS.getSandSaves()));
		}
		else{
			Log.w(TAG, "Sand Saves TextView was null");
		}
	}
	
	/**Update TextView displaying Stableford Score*/
	private void updateStablefordScore(){
		if (mTvStablefordScore != null){
			// Unlike total strokes, the Stableford value has no "-" case, so any value, including
			// a negative one, is shown as-is.
			mTvStablefordScore.setText(String.valueOf(RoundReviewFragmentActivity.STATISTICS.getStablefordScore()));
		}
		else{
			Log.w(TAG, "Bogey total score TextView was null");
		}
	}
	
	/**Update data displaying the hole results, eagles, bogeys etc*/
	private void updateEaglesBirdiesEtc(){
		//Update Double Eagles
		if (mTvDoubleEagles != null){
			// The hole-result counts below follow one pattern: read the matching STATISTICS getter
			// and show it with String.valueOf, or log a warning if the view is not bound.
			mTvDoubleEagles.setText(String.valueOf(RoundReviewFragmentActivity.STATISTICS.getDoubleEagles()));
		}
		else{
			Log.w(TAG, "Double Eagles TextView was null");
		}
		//Update Eagles
		if (mTvEagles != null){
			mTvEagles.setText(String.valueOf(RoundReviewFragmentActivity.STATISTICS.getEagles()));
		}
		else{
			Log.w(TAG, "Eagles TextView was null");
		}
		//Update Birdies
		if (mTvBirdies != null){
			mTvBirdies.setText(String.valueOf(RoundReviewFragmentActivity.STATISTICS.getBirdies()));
		}
		else{
			Log.w(TAG, "Birdies TextView was null");
		}
		//Update Pars
		if (mTvPars != null){
			mTvPars.setText(String.valueOf(RoundReviewFragmentActivity.STATISTICS.getPars()));
		}
		else{
			Log.w(TAG, "Pars TextView was null");
		}
		//Update Bogeys
		if (mTvBogeys != null){
			mTvBogeys.setText(String.valueOf(RoundReviewFragmentActivity.STATISTICS.getBogeys()));
		}
		else{
			Log.w(TAG, "Bogeys TextView was null");
		}
		//Update Double Bogeys
		if (mTvDoubleBogeys != null){
			mTvDoubleBogeys.setText(String.valueOf(RoundReviewFragmentActivity.STATISTICS.getDoubleBogeys()));
		}
		else{
			Log.w(TAG, "Double Bogeys TextView was null");
		}
		//Update Triple Bogeys or worse
		if (mTvTripleOrWorse != null){
			mTvTripleOrWorse.setText(String.valueOf(RoundReviewFragmentActivity.STATISTICS.getTripleBogeyOrWorse()));
		}
		else{
			Log.w(TAG, "Triple Bogeys or worse TextView was null");
		}
	}
	
	/**Update TextViews relating to putts per round*/
	private void updatePuttsStatistics(){
		if (mTvTotalPutts != null){
			String totalPutts = "-";
			// Uses the same rule as total strokes: getTotalPutts of -2 shows "-", 0 or any other
			// negative shows "0", and 30 shows "30"; the getter may be called up to three times,
			// so it is expected to return the same value each time.
			if (RoundReviewFragmentActivity.STATISTICS.getTotalPutts() == -2)
				totalPutts = "-";
			else if (RoundReviewFragmentActivity.STATISTICS.getTotalPutts() <= 0)
				totalPutts = "0";
			else
				totalPutts = String.valueOf(RoundReviewFragmentActivity.STATISTICS.getTotalPutts());
			
			mTvTotalPutts.setText(totalPutts);
		}
		else{
			Log.w(TAG, "Total putts count TextView was null");
		}
		
		if (mTv0Putts != null){
			// getPpr0 through getPpr4OrMore fill five count fields in order; the last view takes
			// every count from the "4 or more" getter.
			mTv0Putts.setText(String.valueOf(RoundReviewFragmentActivity.STATISTICS.getPpr0()));
		}
		else{
			Log.w(TAG, "0 Putts TextView was null");
		}
		if (mTv1Putts != null){
			mTv1Putts.setText(String.valueOf(RoundReviewFragmentActivity.STATISTICS.getPpr1()));
		}
		else{
			Log.w(TAG, "1 Putts TextView was null");
		}
		if (mTv2Putts != null){
			mTv2Putts.setText(String.valueOf(RoundReviewFragmentActivity.STATISTICS.getPpr2()));
		}
		else{
			Log.w(TAG, "2 Putts TextView was null");
		}
		if (mTv3Putts != null){
			mTv3Putts.setText(String.valueOf(RoundReviewFragmentActivity.STATISTICS.getPpr3()));
		}
		else{
			Log.w(TAG, "3 Putts TextView was null");
		}
		if (mTvOver3Putts != null){
			mTvOver3Putts.setText(String.valueOf(RoundReviewFragmentActivity.STATISTICS.getPpr4OrMore()));
		}
		else{
			Log.w(TAG, "3 Putts TextView was null");
		}
	}
	
	/**Update all the GIR related information displays*/
	private void updateGirStatistics(){
		if (mTvGirs != null){
			// The GIR total is shown without sentinel handling, so whatever getGirs returns,
			// including 0 or a negative value, appears directly.
			mTvGirs.setText(String.valueOf(RoundReviewFragmentActivity.STATISTICS.getGirs()));
		}
		else{
			Log.w(TAG, "Girs total TextView was null");
		}
		
		if (mTvGir0Putts != null){
			// The GIR breakdown mirrors the putt breakdown above, taking values from getPprGir0
			// through getPprGir4OrMore.
			mTvGir0Putts.setText(String.valueOf(RoundReviewFragmentActivity.STATISTICS.getPprGir0()));
		}
		else{
			Log.w(TAG, "Gir 0 Putts TextView was null");
		}
		if (mTvGir1Putts != null){
			mTvGir1Putts.setText(String.valueOf(RoundReviewFragmentActivity.STATISTICS.getPprGir1()));
		}
		else{
			Log.w(TAG, "Gir 1 Putts TextView was null");
		}
		if (mTvGir2Putts != null){
			mTvGir2Putts.setText(String.valueOf(RoundReviewFragmentActivity.STATISTICS.getPprGir2()));
		}
		else{
			Log.w(TAG, "Gir 2 Putts TextView was null");
		}
		if (mTvGir3Putts != null){
			mTvGir3Putts.setText(String.valueOf(RoundReviewFragmentActivity.STATISTICS.getPprGir3()));
		}
		else{
			Log.w(TAG, "Gir 3 Putts TextView was null");
		}
		if (mTvGirOver3Putts != null){
			mTvGirOver3Putts.setText(String.valueOf(RoundReviewFragmentActivity.STATISTICS.getPprGir4OrMore()));
		}
		else{
			Log.w(TAG, "Gir 3 Putts TextView was null");
		}
	}
}
