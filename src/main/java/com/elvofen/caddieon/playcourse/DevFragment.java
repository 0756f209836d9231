/*
 * A debug tab that registers its tag with the hosting CourseFragmentActivity and then shows four
 * things: a scrolling list of messages pushed in through addToListview, a running total of
 * received bytes in KB, the stored device MAC, and the connection status read from
 * CourseFragmentActivity.BT_WD_STATUS. The adapter and the scroll mode live in fields created
 * outside onCreateView, so they survive view recreation. The text views stay null until
 * onCreateView runs, which is why the public update methods check for null before touching them.
 */
package com.elvofen.caddieon.playcourse;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.elvofen.caddieon.R;
import com.elvofen.caddieon.library.SharedPreferencesHandler;

public class DevFragment extends Fragment {
	
	// Static
	private static final String TAG = "DevFragment";
	private static final boolean DEVELOPER_MODE = false;
	
	// Helpers
	private Context mContext;
	private SharedPreferencesHandler mSharedPrefsHandler;
	
	// UI
	private ListView mListView;
	private ArrayAdapter<String> mArrayAdapter;
	private TextView mTvWdName;
	private TextView mTvWdMac;
	private TextView mTvWdStatus;
	private TextView mTvBtCounter;
	private int mBtReceivedByteCount;
	ToggleButton mToggleButtonScroll;
	private int mListViewTranscriptionMode = ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL;
	Button mBtnClear;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The cast assumes the host is a CourseFragmentActivity; any other host throws
		// ClassCastException here.
		CourseFragmentActivity activity = (CourseFragmentActivity) getActivity();
        activity.setTabFragmentTagDev(String.valueOf(getTag()));
        mContext = getActivity();
        // The adapter is created here rather than in onCreateView, so messages added while no view
        // exists are kept and shown once the list is attached.
        mArrayAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1);
        mSharedPrefsHandler = new SharedPreferencesHandler(mContext);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		View rootView = inflater.inflate(R.layout.fragment_playcourse_dev, container, false);
		
		// Initialize UI
		mListView = (ListView) rootView.findViewById(R.id.playcourse_dev_list_view);
		mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		mListView.setAdapter(mArrayAdapter);
		
		mTvWdName = (TextView) rootView.findViewById(R.id.playcourse_dev_tv_current_name);
		mTvWdMac = (TextView) rootView.findViewById(R.id.playcourse_dev_tv_current_mac);
		mTvWdStatus = (TextView) rootView.findViewById(R.id.playcourse_dev_tv_status);
		mTvBtCounter = (TextView) rootView.findViewById(R.id.playcourse_dev_tv_bytes_transfered);
		
		mToggleButtonScroll = (ToggleButton) rootView.findViewById(R.id.playcourse_dev_togglebtn_scrolllock);
		mBtnClear = (Button) rootView.findViewById(R.id.playcourse_dev_btn_clear_list);
		
		// Initialize objects, values etc
    	mListView.setTranscriptMode(mListViewTranscriptionMode);
    	// Keeps the toggle in step with the stored mode. Only these two modes are ever assigned in
    	// this class, so no other case arises.
    	switch (mListViewTranscriptionMode) {
    		case ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL:
    			mToggleButtonScroll.setChecked(true);
    			break;
    		case ListView.TRANSCRIPT_MODE_DISABLED:
    			mToggleButtonScroll.setChecked(false);
    			break;
    	}
    	
		// Fills the device and status fields as soon as the views exist, since later updates come
		// only from outside calls.
		currentDevice();
    	updateWdStatus();
    	
    	// UI
    	initializeButtons();
    	
		return rootView;
	}
	
	
	private void initializeButtons()
	{
		mToggleButtonScroll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mToggleButtonScroll.isChecked()) {
					mListViewTranscriptionMode = ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL;
				} else {
					mListViewTranscriptionMode = ListView.TRANSCRIPT_MODE_DISABLED;
				}
				
				if (mListView != null) {
					mListView.setTranscriptMode(mListViewTranscriptionMode);
				}
			}
		});
		
		mBtnClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mArrayAdapter.clear();
				mArrayAdapter.notifyDataSetChanged();
			}
		});

	}
	
	public void updateBtCounter(int byteCount) {
		if (mTvBtCounter != null) {
			// Bytes reported before onCreateView are dropped, because the total only grows once
			// the view exists. Example: calls with 1500 and then 600 give 2100 bytes, and integer
			// division by 1024 shows "2KB".
			mBtReceivedByteCount += byteCount;
			int currentKbCount = mBtReceivedByteCount / 1024;
			if (mTvBtCounter != null) {
				mTvBtCounter.setText(String.valueOf(currentKbCount).concat("KB"));
			}

		}
	}
	
	private void currentDevice()
	{
		if (mTvWdName != null) {
			// The name is always shown as "-"; only the MAC comes from the stored preferences.
			mTvWdName.setText("-");
		}
		
		if (mTvWdMac != null) {
			mTvWdMac.setText(mSharedPrefsHandler.getWdMacAddress());
		}
	}
	
	public void addToListview(String message) {

		// ArrayAdapter notifies its list on add by default, so the ListView updates and, in
		// always-scroll mode, jumps to the new row.
		mArrayAdapter.add(message);
	}
	
	public void updateWdStatus() {
		// Any status value other than 3, 2 or 0 leaves the previous text unchanged.
		if (mTvWdStatus != null) {
			// 3 = connected, 2 = connecting, 0 = none
			switch (CourseFragmentActivity.BT_WD_STATUS) {
				case 3:
					mTvWdStatus.setText(getString(R.string.bluetooth_connected));
					break;
				case 2:
					mTvWdStatus.setText(getString(R.string.bluetooth_connecting));
					break;
				case 0:
					mTvWdStatus.setText(getString(R.string.bluetooth_none));
					break;
			}
		}
	}

}
