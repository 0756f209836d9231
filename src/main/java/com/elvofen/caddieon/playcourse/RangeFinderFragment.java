/*
 * Range-finder tab that shows hole number, par, distances to the flag and the green front, middle
 * and back, GPS accuracy, wrist-device status and battery, and a hazard list. Every value is read
 * from static fields of CourseFragmentActivity. createView or holeChanged starts
 * createRangeFinderAsyncTask, which builds hazard items in the background, installs a new adapter
 * on the UI thread, and then chains updateRangeFinderAsyncTask. That second task has the adapter
 * recompute distances in the background, then refreshes accuracy, green distances and the list.
 * Views and adapter are held in static fields, so all instances share the most recently inflated
 * views.
 */
package com.elvofen.caddieon.playcourse;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvofen.caddieon.R;
import com.elvofen.caddieon.items.HazardListItem;
import com.elvofen.caddieon.listadapters.RangeHazardsListAdapter;

import java.util.ArrayList;

public class RangeFinderFragment extends Fragment {
	
	// Static
	private static final String TAG = "RangeFinderFragment";
	private static final boolean DEVELOPER_MODE = false;
	
	// UI
	private static TextView sTvTopGreenFlag;
	private static TextView sTvTopGreenFlagUnit;
	private static TextView sTvTopPar;
	private static TextView sTvTopFairwayNo;
	private static TextView sTvGpsAccuracy;
	private static TextView sTvWdBattery;
	
	private static ImageView sIvGpsAccuracy;
	private static ImageView sIvWdStatus;
	private static ImageView sIvPinDistanceBg;
	
	private static TextView sTvGreenFront;
	private static TextView sTvGreenFrontUnit;
	private static TextView sTvGreenMiddle;
	private static TextView sTvGreenMiddleUnit;
	private static TextView sTvGreenBack;
	private static TextView sTvGreenBackUnit;
	
	private static ListView sListViewHazards;
	
	// Helpers, data, adapters, flags etc
	private boolean mAlreadyStarted = false;
	/**
	 * Null until the first createRangeFinderAsyncTask finishes; updateRangeFinderAsyncTask
	 * dereferences it without a check.
	 */
	private static RangeHazardsListAdapter sAdapterRangeFinder;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		CourseFragmentActivity activity = (CourseFragmentActivity) getActivity();
        // Lets the activity look this fragment up by tag to push updates into it.
        activity.setTabFragmentTagRangeFinder(String.valueOf(getTag()));
    }


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		View rootView = inflater.inflate(R.layout.fragment_playcourse_rangefinder, container, false);
		
		// Initialize UI
		sTvTopGreenFlag = (TextView) rootView.findViewById(R.id.textview_top_pindistance_value);
		sTvTopGreenFlagUnit = (TextView) rootView.findViewById(R.id.textview_top_pindistance_title);
		sTvTopPar = (TextView) rootView.findViewById(R.id.textview_top_par);
		sTvTopFairwayNo = (TextView) rootView.findViewById(R.id.textview_top_hole_value);
		sTvGpsAccuracy = (TextView) rootView.findViewById(R.id.textview_gps_signal);
		sTvWdBattery = (TextView) rootView.findViewById(R.id.textview_wd_battery);
		sIvGpsAccuracy = (ImageView) rootView.findViewById(R.id.imageview_top_gps);
		sIvWdStatus = (ImageView) rootView.findViewById(R.id.imageview_top_wd);
		sIvPinDistanceBg = (ImageView) rootView.findViewById(R.id.image_top_right_bg);
		
		// Distances
		sTvGreenFront = (TextView) rootView.findViewById(R.id.rangefinder_textview_greenfrontdistance);
		sTvGreenFrontUnit = (TextView) rootView.findViewById(R.id.rangefinder_dunit_dtgreen_front);
		sTvGreenMiddle = (TextView) rootView.findViewById(R.id.rangefinder_textview_greenmiddledistance);
		sTvGreenMiddleUnit = (TextView) rootView.findViewById(R.id.rangefinder_dunit_dtgreen_middle);
		sTvGreenBack = (TextView) rootView.findViewById(R.id.rangefinder_textview_greenbackdistance);
		sTvGreenBackUnit = (TextView) rootView.findViewById(R.id.rangefinder_dunit_dtgreen_back);
		
		// Make full/basic version buttons
		if (CourseFragmentActivity.FULL_VERSION) {
			sTvWdBattery.setVisibility(View.VISIBLE);
			sIvWdStatus.setVisibility(View.VISIBLE);
			sIvPinDistanceBg.setImageResource(R.drawable.bg_top_bar_pindistance_full_selector);
		} else {
			sTvWdBattery.setVisibility(View.GONE);
			sIvWdStatus.setVisibility(View.GONE);
			sIvPinDistanceBg.setImageResource(R.drawable.bg_top_bar_pindistance_basic_selector);
		}
		
		// Hazard's list
		sListViewHazards = (ListView) rootView.findViewById(R.id.rangefinder_listview_hazards);

		// Initialize values, objects etc
		initializeButtons(rootView);
		// Only the device icon and unit labels are set here; the distances, accuracy and list wait
		// for the async tasks.
		updateWdStatus();
		setDistanceUnit();
		
		return rootView;
	}
	
	
	public void updateDistanceUnit() {
		setDistanceUnit();
		// Relabels the units and then recomputes the distances so the numbers match the new unit.
		new updateRangeFinderAsyncTask().execute();
	}
	
	private void setDistanceUnit() {
		if (sTvTopGreenFlagUnit != null) sTvTopGreenFlagUnit.setText(CourseFragmentActivity.UNIT);
		if (sTvGreenFrontUnit != null) sTvGreenFrontUnit.setText(CourseFragmentActivity.UNIT);
		if (sTvGreenMiddleUnit != null) sTvGreenMiddleUnit.setText(CourseFragmentActivity.UNIT);
		if (sTvGreenBackUnit != null) sTvGreenBackUnit.setText(CourseFragmentActivity.UNIT);
	}
	
	
	private void initializeButtons(View view)
	{
		RelativeLayout btnChangeFairway = (RelativeLayout) view.findViewById(R.id.topbar_left);
		btnChangeFairway.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((CourseFragmentActivity) getActivity()).changeHole();
			}
		});

	}
	
	private void setAccuracy() {
		// The icon is chosen by accuracy thresholds: 5 or less is full, 10 or less medium, 20 or
		// less low, and anything above stays none. For example, 12.4 picks the low icon and shows
		// "±12" plus UNIT, because %.0f rounds. Values above 100 show the not-available text
		// instead.
		if (CourseFragmentActivity.checkIsGpsEnabled()) {
			int gpsAccuracyId = R.drawable.ic_gps_indicator_none;
			if (CourseFragmentActivity.LOCATION_USER.getAccuracy() <= 5) {
				gpsAccuracyId = R.drawable.ic_gps_indicator_full;
			} else if (CourseFragmentActivity.LOCATION_USER.getAccuracy() <= 10) {
				gpsAccuracyId = R.drawable.ic_gps_indicator_medium;
			} else if (CourseFragmentActivity.LOCATION_USER.getAccuracy() <= 20) {
				gpsAccuracyId = R.drawable.ic_gps_indicator_low;
			}
			
			if (CourseFragmentActivity.LOCATION_USER.getAccuracy() > 100) {
				if (sTvGpsAccuracy != null) sTvGpsAccuracy.setText(getString(R.string.not_available_accuracy));
			} else {
				if (sTvGpsAccuracy != null) sTvGpsAccuracy.setText("±".concat(String.format("%.0f", CourseFragmentActivity.LOCATION_USER.getAccuracy()).concat(CourseFragmentActivity.UNIT)));
			}
			
			if (sIvGpsAccuracy != null) sIvGpsAccuracy.setImageResource(gpsAccuracyId);
		} else {
			// The text view is set without its own check; it is assigned in onCreateView together
			// with the image view.
			if (sIvGpsAccuracy != null) {
				sIvGpsAccuracy.setImageResource(R.drawable.ic_gps_indicator_off);
				sTvGpsAccuracy.setText(getString(R.string.not_available_accuracy));
			}
		}
	}
	
	public void updateWdStatus() {
		int sensorStatusId;
		// 3 = connected, 2 = connecting
		switch (CourseFragmentActivity.BT_WD_STATUS) {
			case 3:
				sensorStatusId = R.drawable.ic_wd_indicator_connected;
				break;
			case 2:
				sensorStatusId = R.drawable.ic_wd_indicator_connecting;
				break;
			// Covers status 0 and any other value. The battery text is reset only here, so while
			// connected or connecting it keeps the last reported level.
			default:
				sensorStatusId = R.drawable.ic_wd_indicator_off;
				if (sTvWdBattery != null) sTvWdBattery.setText(getString(R.string.not_available_battery));
				break;
		}
		
		if (sIvWdStatus != null) {
			sIvWdStatus.setImageResource(sensorStatusId);
		} else {
			Log.w(TAG, "WristDevice Textview was null");
		}
	}
	
	public void updateWdBatteryLevel(int percentage) {
		if (sTvWdBattery != null) {
			// For example, 80 is shown as "80%".
			sTvWdBattery.setText(String.valueOf(percentage).concat("%"));
		}
	}
	
	private void setTopBarValues() {
		// Top bar
		sTvTopFairwayNo.setText(String.valueOf(CourseFragmentActivity.CURRENT_HOLE_NO));
		sTvTopPar.setText(String.valueOf(CourseFragmentActivity.CURRENT_HOLE_PAR));
	}
	
	private void setGreenDistances() {
		sTvTopGreenFlag.setText(String.valueOf(CourseFragmentActivity.DISTANCE_TO_FLAG));
		sTvGreenFront.setText(String.valueOf(CourseFragmentActivity.DISTANCE_TO_GREEN_FRONT));
		sTvGreenMiddle.setText(String.valueOf(CourseFragmentActivity.DISTANCE_TO_GREEN_MIDDLE));
		sTvGreenBack.setText(String.valueOf(CourseFragmentActivity.DISTANCE_TO_GREEN_BACK));
	}
	
	public void holeChanged() {
		// The top bar is set right away and set again when the task's onPostExecute runs.
		new createRangeFinderAsyncTask().execute();
		setTopBarValues();
	}
	
	
	public void createView() {
		new createRangeFinderAsyncTask().execute();
	}
	
	
	/**
	 * mAlreadyStarted becomes true only after a create task has installed the adapter, which
	 * guards the update task against a null adapter.
	 */
	public void updateView() {
		if (mAlreadyStarted) {
			// We started initializing hazards well
			new updateRangeFinderAsyncTask().execute();
		}
	}
	
	
	public class createRangeFinderAsyncTask extends AsyncTask<String, String, Boolean> {
		
		private ArrayList<HazardListItem> mmListItems;
		
		@Override
		protected Boolean doInBackground(String... params) {
			// Reads DATA_HOLE off the UI thread; the list is handed to the adapter only in
			// onPostExecute.
			mmListItems = createHazardsListItems();
			return true;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			// Nothing to show if the fragment is no longer attached
			if (getActivity() == null) {
				return;
			}
			setTopBarValues();
			
			// A fresh adapter replaces the old one on each run, so the list shows only the current
			// hole's hazards.
			sAdapterRangeFinder = new RangeHazardsListAdapter(getActivity(), mmListItems, CourseFragmentActivity.UNIT);
			sListViewHazards.setAdapter(sAdapterRangeFinder);
			
			if (!mAlreadyStarted) {
				mAlreadyStarted = true;
			}
			
			// Chained so distances are computed for the newly installed items and the accuracy and
			// green fields refresh.
			new updateRangeFinderAsyncTask().execute();
		}
		
	}
	
	private ArrayList<HazardListItem> createHazardsListItems() {
		ArrayList<HazardListItem> hazardsListArray = new ArrayList<HazardListItem>();
		
		// Check if there's anything to inflate
		if (CourseFragmentActivity.DATA_HOLE.getHazards() == null || CourseFragmentActivity.DATA_HOLE.getHazards().isEmpty()) {
			return hazardsListArray;
		}

		// Builds one item per hazard, in the hole's order, copying id, type, side and front and
		// back locations.
		for (int i=0; i<CourseFragmentActivity.DATA_HOLE.getHazards().size(); i++) {
			
			HazardListItem hazardItem = new HazardListItem(
				CourseFragmentActivity.DATA_HOLE.getHazards().get(i).getId(),
				CourseFragmentActivity.DATA_HOLE.getHazards().get(i).getType(),
				CourseFragmentActivity.DATA_HOLE.getHazards().get(i).getSide(),
				CourseFragmentActivity.DATA_HOLE.getHazards().get(i).getLocationFront(),
				CourseFragmentActivity.DATA_HOLE.getHazards().get(i).getLocationBack()
			);
			
			hazardsListArray.add(hazardItem);
		}
		
		return hazardsListArray;
	}
	
	
	public class updateRangeFinderAsyncTask extends AsyncTask<String, String, Boolean> {
		
		
		@Override
		protected Boolean doInBackground(String... params) {
			// Runs in the background; the adapter's boolean decides whether the list needs
			// redrawing.
			return sAdapterRangeFinder.updateDistances(
				CourseFragmentActivity.LOCATION_USER,
				CourseFragmentActivity.DATA_HOLE.getLocationGreenFlag(),
				CourseFragmentActivity.UNIT
			);
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			// Nothing to show if the fragment is no longer attached
			if (getActivity() == null) {
				return;
			}
			setAccuracy();
			setGreenDistances();
			// The list is redrawn only when the adapter reported a change, while accuracy and
			// green distances refresh on every run.
			if (result) sAdapterRangeFinder.notifyDataSetChanged();
		}
		
	}
	
}
