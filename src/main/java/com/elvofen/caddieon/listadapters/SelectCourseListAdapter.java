/*
 * Shows a list of golf courses and ad rows, each with its distance from the user, and sends taps
 * on a course to play or info screens. The item list is the caller's own list: the constructor
 * stores it, then updateCourseDistances fills each course's distance in meters and sorts the list
 * in place. getView draws either an ad row or a course row, and shows the distance in km or miles
 * depending on a saved setting. Click listeners keep the row position and read the item only when
 * tapped. If the user owns the course they start a loading task; if not, they call SelectCourse
 * methods on mContext.
 */
package com.elvofen.caddieon.listadapters;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elvofen.caddieon.R;
import com.elvofen.caddieon.SelectCourse;
import com.elvofen.caddieon.asynctasks.LoadCourseGo2Info;
import com.elvofen.caddieon.asynctasks.LoadCourseGo2Play;
import com.elvofen.caddieon.comparators.SelectCourseDistanceComparator;
import com.elvofen.caddieon.items.SelectCourseItem;
import com.elvofen.caddieon.library.MyMath;
import com.elvofen.caddieon.library.SharedPreferencesHandler;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class SelectCourseListAdapter extends BaseAdapter {
	private static final boolean DEVELOPER_MODE = false;
	/**
	 * Passed as the last argument to both LoadCourseGo2Play and LoadCourseGo2Info.
	 */
	private static final int GAME_STARTED = 1;
	private static final String TAG = "SelectCourseListAdapter";
	private Activity mActivity;
	private Context mContext;
	private MyMath mMyMath;
	private SelectCourseDistanceComparator mComparator = new SelectCourseDistanceComparator();
	private SharedPreferencesHandler mSharedPrefsHandler;
	/**
	 * The caller's list, not a copy, so sorting and clear() also change the caller's list.
	 */
	private List<SelectCourseItem> mSelectCourseListItems;

	// BASIC FUNCTIONALITY ---------------------------------------------------
	
	public SelectCourseListAdapter(Activity activity, Context context, List<SelectCourseItem> items, Location userLocation) {
		mActivity = activity;
		mContext = context;
		mSelectCourseListItems = items;

		// preferences
		mSharedPrefsHandler = new SharedPreferencesHandler(mContext);	
		// Must be set before the next call, because updateCourseDistances uses mMyMath to measure
		// each distance.
		mMyMath = new MyMath();
		
		updateCourseDistances(userLocation);
	}
	
	
	// ADAPTER'S NECESSARY PUBLIC FUNCTIONS ---------------------------------------------------
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder holder;
		SelectCourseItem selectCourseListItem = getItem(position);
			
		// -------------------------------------------------------------------------------
		// ITEM IS AN AD 
		if(selectCourseListItem.isAd()) {
			// The adapter reports only one view type, so a recycled view may be either layout.
			// Course rows set tvCourseName and ad holders never do, so a recycled course row is
			// inflated again as an ad row.
			if (convertView == null || ((ViewHolder) convertView.getTag()).tvCourseName != null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.listview_row_select_course_ad, null);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

		// -------------------------------------------------------------------------------
		// OTHER ITEM THAN AN AD
		} else {
			// initialize a new view
			if (convertView == null || ((ViewHolder) convertView.getTag()).tvCourseName == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.listview_row_select_course, null);
	
				holder.tvCourseName = (TextView) convertView.findViewById(R.id.selectcourse_entry);
		        holder.linearPlay = (LinearLayout) convertView.findViewById(R.id.select_course_llayout_playcourse);
		        holder.linearInfo = (LinearLayout) convertView.findViewById(R.id.select_course_llayout_courseinfo);
	
				holder.tvDistance = (TextView) convertView.findViewById(R.id.selectcourse_entry_distance);
				convertView.setTag(holder);
				
			// display existing view
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// set course name
			holder.tvCourseName.setText(selectCourseListItem.getName());
			// click & long click on play game button
	        holder.linearPlay.setOnClickListener(new mOnPlayClickListener(position));
	        holder.linearPlay.setOnLongClickListener(new mOnPlayLongClickListener(position));
			// click on info button
	        holder.linearInfo.setOnClickListener(new mOnInfoClickListener(position));
			// set distance unit
	        String unit = "km";
	        // If the unit setting is neither 1 nor 2, distance stays 0.0 and the row shows "< 0.1
	        // km".
	        double distance = 0.0;
	        if(mSharedPrefsHandler!=null) {
				switch(mSharedPrefsHandler.getSettingDistanceUnit()) {
					case 1:
					unit = "km";
					distance = selectCourseListItem.getDistance()/1000.0;
					break;
					case 2:
					unit = "mi";
					distance = mMyMath.convertMetersToMiles(selectCourseListItem.getDistance());
					break;
				}
			}
	        // if distance is very large
	        String distanceString = "";
	        // Worked cases in km: 1500 m gives 1.5 and shows "1.5 km"; 25300 m gives 25.3 and
	        // shows "25 km"; 50 m gives 0.05 and shows "< 0.1 km".
	        if(distance>999) {
	        	distanceString = "> 999";
	        // if distance is small
	        } else if(distance < 10) {
	        	if(distance < 0.1)
	        		distanceString = "< 0.1";
	        	else
	        		distanceString = String.format(Locale.UK, "%.1f",distance);
	        // if distance is OK
	        } else {
	            distanceString = String.valueOf((int)Math.round(distance));
	        }
			holder.tvDistance.setText(distanceString + " " + unit);
		}
		
		return convertView;
	}

	// REFRESH DATA ---------------------------------------------------
	 
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	// CLEAR LIST ---------------------------------------------------
	public void clear() {
		// Does not call notifyDataSetChanged; the caller must refresh the list.
		mSelectCourseListItems.clear();
	}
		
	// SIZE OF THE LIST ---------------------------------------------------
	
	@Override
	public int getCount() {
		return mSelectCourseListItems.size();
	}

	// GET ITEM FROM POSITION ---------------------------------------------------
	
	@Override
	public SelectCourseItem getItem(int position) {
		return mSelectCourseListItems.get(position);
	}

	// GET ITEM ID FROM POSITION ---------------------------------------------------
	
	@Override 
	public long getItemId(int position) {
		// Gives the first index of an item equal to the one at position. This matches position
		// unless an equal item comes earlier.
		return mSelectCourseListItems.indexOf(getItem(position));
	}
	
	
	// CHANGE COURSE OWNED STATUS ---------------------------------------------------

	public void updateCourseOwnedStatus(int courseId, boolean status) {
		// Updates every course with a matching id, without refreshing the view; callers must call
		// notifyDataSetChanged.
		for (SelectCourseItem tempSelectCourseItem : mSelectCourseListItems)
	    {
	        if(tempSelectCourseItem.getCourseId() == courseId) {
	        	tempSelectCourseItem.setOwnedStatus(status);
	        }
	    }
	}
	
	// UPDATE COURSE DISTANCES ---------------------------------------------------

	public void updateCourseDistances(Location userLocation) {
		// create a new location to base the calculations on
		Location tempUserLocation = new Location("gps");
		// Only latitude and longitude are copied into a new Location. userLocation must not be
		// null.
		tempUserLocation.setLatitude(userLocation.getLatitude());
		tempUserLocation.setLongitude(userLocation.getLongitude());
		
		// update distances
		for (SelectCourseItem tempSelectCourseItem : mSelectCourseListItems)
	    {
			// Ad items keep whatever distance they already had.
			if(!tempSelectCourseItem.isAd()) {
				tempSelectCourseItem.setDistance(mMyMath.calcDistanceInMeters(tempUserLocation, tempSelectCourseItem.getLocation()));
			}
	    }
		
		// sort
		Collections.sort(mSelectCourseListItems, mComparator);
		
		// Called in the constructor as well, so the first display shows the sorted list.
		notifyDataSetChanged();
	}
	
	// BUTTON LISTENERS ---------------------------------------------------
	
	// play button click
	class mOnPlayClickListener implements View.OnClickListener {		
		int mmPosition;
		
		// Constructor
		public mOnPlayClickListener(int position){
			mmPosition = position;
		} 
		
		public void onClick(View v) {
			// The item is read when the button is tapped, so it is whatever item is at this
			// position after any re-sort.
			int courseId = getItem(mmPosition).getCourseId();
			String courseName = getItem(mmPosition).getName();
			
    		// A course id of 0 makes the tap do nothing.
    		if(courseId!=0) {
    			// if user owns this course
    			if(getItem(mmPosition).isOwned()) {
        			new LoadCourseGo2Play(mActivity, mContext, courseId, courseName, GAME_STARTED).execute();
    			// if not
    			} else {
    				((SelectCourse)mContext).createBuyCourseDialog(courseId, courseName);
    			}
    		}

		}
	}

	// Button long click -------------------
	class mOnPlayLongClickListener implements View.OnLongClickListener {
		
		/**
		 * The position is not stored; the long click acts only on the tapped view.
		 */
		public mOnPlayLongClickListener(int position){ } 
		
		@Override
		public boolean onLongClick(View v) {
			((Activity)mContext).openContextMenu(v);
			// Returning true consumes the long press, so no normal click follows it.
			return true;
		}
	}
	

	// Info button click -------------------
	class mOnInfoClickListener implements View.OnClickListener {		
		int mmPosition;
		
		// Constructor
		public mOnInfoClickListener(int position) { 
			mmPosition = position;
		}
		
		public void onClick(View arg0) {
			int courseId = getItem(mmPosition).getCourseId();
			
    		// As with play, id 0 is ignored. Owned courses load their info through a task, and
    		// courses not owned open a preview on SelectCourse.
    		if(courseId!=0) {
				// if user owns this course
	    		if(getItem(mmPosition).isOwned()) {
	    			new LoadCourseGo2Info(mActivity, mContext, courseId, GAME_STARTED).execute();
	    		} else {
	    			((SelectCourse)mContext).startPreviewCourseInfo(courseId);
	    		}
    		}
		}

	}
	
	// HELPER CLASS ---------------------------------------------------
	
	// view holder for list view optimization
	private class ViewHolder {
    	TextView tvCourseName;
    	TextView tvDistance;
    	LinearLayout linearPlay;
        LinearLayout linearInfo;
    	RatingBar rating;
    }

}
