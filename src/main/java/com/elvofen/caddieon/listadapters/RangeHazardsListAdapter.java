/*
 * Shows the hazards of a hole with icons for hazard type and side, plus front and back distances
 * with a unit label. The full hazard list is kept apart from the shown list, which stays empty
 * until updateDistances runs. That method measures every hazard from the player through MyMath and
 * keeps all green-side hazards. It keeps a fairway hazard only when its front is nearer the pin
 * than the player is, sorts with RangeHazardsComparator and swaps in the result. It does not
 * notify, so the caller refreshes the view after a true return.
 */
package com.elvofen.caddieon.listadapters;

import android.content.Context;
import android.location.Location;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvofen.caddieon.R;
import com.elvofen.caddieon.comparators.RangeHazardsComparator;
import com.elvofen.caddieon.items.HazardListItem;
import com.elvofen.caddieon.library.MyMath;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RangeHazardsListAdapter extends BaseAdapter {

	
	private Context mContext;
	/**
	 * The first list holds every hazard of the hole; the second is the filtered, sorted subset
	 * that getCount and getItem read, replaced on each update.
	 */
	private List<HazardListItem> mHoleHazardsArrayList, mListItems;
	private RangeHazardsComparator mHazardsComparator = new RangeHazardsComparator();
	private MyMath mMyMath;
    /**
     * Overwritten by the constructor and by every updateDistances call.
     */
    private String mUnit = "m";
	
    /**
     * Side codes compared with getSide(): 1 to 4 are green sides, which updateDistances always
     * keeps, and 5 to 9 are fairway sides, which it filters.
     */
    public static final int SIDE_GREEN_FRONT = 1;
    public static final int SIDE_GREEN_BACK = 2;
    public static final int SIDE_GREEN_RIGHT = 3;
    public static final int SIDE_GREEN_LEFT = 4;
    public static final int SIDE_FAIRWAY_FRONT = 5;
    public static final int SIDE_FAIRWAY_BACK = 6;
    public static final int SIDE_FAIRWAY_RIGHT = 7;
    public static final int SIDE_FAIRWAY_LEFT = 8;
    public static final int SIDE_FAIRWAY_MIDDLE = 9;
    
	// Defines the type as integers
	private final static int LOCATION_TYPE_INT_BUNKER = 5;
	/**
	 * getView gives type 5 the sand icon, type 6 the water icon and any other type the unknown
	 * icon.
	 */
	private final static int LOCATION_TYPE_INT_WATER = 6;

	// Developer version
	private static final boolean DEVELOPER_MODE = false;

	/**
	 * Creates the adapter. The list stays empty until distances are updated.
	 * 
	 * @param context
	 * @param hazards
	 * @param unit
	 */
	public RangeHazardsListAdapter(Context context, List<HazardListItem> hazards, String unit) {
		mMyMath = new MyMath(context);
		this.mContext = context;
		this.mHoleHazardsArrayList = hazards;
		// Starts empty, so getCount is 0 and no rows show before the first update.
		this.mListItems = new ArrayList<HazardListItem>();
		this.mUnit = unit;

	}


	// Debug
	private static final String TAG = "RangeHazardsListAdapter";

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder holder;

		// Views are looked up once per inflated row and read back from the tag when the row is
		// recycled.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listview_row_range_hazards, null);
			holder = new ViewHolder();
			
			holder.imgHazardType = (ImageView) convertView.findViewById(R.id.rangehazards_imageview_hazardimage);
			holder.imgHazardArrow = (ImageView) convertView.findViewById(R.id.rangehazards_imageview_hazardarrow);
			holder.tvDistanceFront = (TextView) convertView.findViewById(R.id.rangehazards_textview_distancefront);
			holder.tvDistanceFrontUnit = (TextView) convertView.findViewById(R.id.rangehazards_front_dunit);
			holder.tvDistanceBack = (TextView) convertView.findViewById(R.id.rangehazards_textview_distanceback);
			holder.tvDistanceBackUnit = (TextView) convertView.findViewById(R.id.rangehazards_back_dunit);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HazardListItem hazardItem = (HazardListItem) getItem(position);

		switch (hazardItem.getType()) {
		case LOCATION_TYPE_INT_BUNKER:
			holder.imgHazardType.setImageResource(R.drawable.rangefinder_imageview_hazard_sand);
			break;
		case LOCATION_TYPE_INT_WATER:
			holder.imgHazardType.setImageResource(R.drawable.rangefinder_imageview_hazard_water);
			break;

		default:
			holder.imgHazardType.setImageResource(R.drawable.rangefinder_imageview_hazard_unknown);
			break;
		}
		
		// Any side code outside 1 to 9 falls back to the fairway-front arrow.
		switch (hazardItem.getSide()) {
	        case SIDE_GREEN_FRONT:
	        	holder.imgHazardArrow.setImageResource(R.drawable.rangefinder_imageview_hazard_green_front);
	            break;
	        case SIDE_GREEN_BACK:
	        	holder.imgHazardArrow.setImageResource(R.drawable.rangefinder_imageview_hazard_green_back);
	            break;
	        case SIDE_GREEN_RIGHT:
	        	holder.imgHazardArrow.setImageResource(R.drawable.rangefinder_imageview_hazard_green_right);
	            break;
	        case SIDE_GREEN_LEFT:
	        	holder.imgHazardArrow.setImageResource(R.drawable.rangefinder_imageview_hazard_green_left);
	            break;
	        case SIDE_FAIRWAY_FRONT:
	        	holder.imgHazardArrow.setImageResource(R.drawable.rangefinder_imageview_hazard_fairway_front);
	            break;
	        case SIDE_FAIRWAY_BACK:
	        	holder.imgHazardArrow.setImageResource(R.drawable.rangefinder_imageview_hazard_fairway_back);
	            break;
	        case SIDE_FAIRWAY_RIGHT:
	        	holder.imgHazardArrow.setImageResource(R.drawable.rangefinder_imageview_hazard_fairway_right);
	            break;
	        case SIDE_FAIRWAY_LEFT:
	        	holder.imgHazardArrow.setImageResource(R.drawable.rangefinder_imageview_hazard_fairway_left);
	            break;
	        case SIDE_FAIRWAY_MIDDLE:
	        	holder.imgHazardArrow.setImageResource(R.drawable.rangefinder_imageview_hazard_fairway_middle);
	            break;
	        default:
	        	holder.imgHazardArrow.setImageResource(R.drawable.rangefinder_imageview_hazard_fairway_front);
	            break;
		}
		
		// Set distances
	    holder.tvDistanceFront.setText(String.valueOf(hazardItem.getDistanceFront()));
	    // Both labels use the unit from the constructor or the latest update.
	    holder.tvDistanceFrontUnit.setText(mUnit);
	    holder.tvDistanceBack.setText(String.valueOf(hazardItem.getDistanceBack()));
	    holder.tvDistanceBackUnit.setText(mUnit);

		return convertView;
	}

	@Override
	public int getCount() {
		return mListItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mListItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the index of the first equal element, which is the position itself unless an
		// earlier element is equal.
		return mListItems.indexOf(getItem(position));
	}


	/**
	 * 
	 * Publically accessible method through which Activity can update distances.
	 * 
	 * @param userLocation
	 * @param pinLocation
	 * @param unit
	 * @return boolean true if update was succesful
	 */
	public boolean updateDistances(Location userLocation, Location pinLocation, String unit) {
		// A null hazard list logs an error and returns false, leaving the shown list as it was.
		if (mHoleHazardsArrayList != null) {
			try {

				// Temporal arraylist, where passed hazards are added
				ArrayList<HazardListItem> tempHazards = new ArrayList<HazardListItem>();

				// Set before the loop, so the unit label changes even if the update then fails.
				mUnit = unit;
				int hazardFrontDistanceToPin;
				// Computed once per update and compared with each fairway hazard's distance to the
				// pin.
				int playerDistanceToPin = mMyMath.calcDistance(userLocation, pinLocation);
				
				for (HazardListItem tempHazard : mHoleHazardsArrayList) {
					// Calculate distances to hazard front and back from players location
					tempHazard.setDistances(mMyMath.calcDistance(userLocation, tempHazard.getLocationFront()), mMyMath.calcDistance(userLocation, tempHazard.getLocationBack()));
				
					// Green-side hazards are kept whatever their distance.
					if (tempHazard.getSide() == SIDE_GREEN_FRONT ||
							tempHazard.getSide() == SIDE_GREEN_BACK ||
							tempHazard.getSide() == SIDE_GREEN_RIGHT ||
							tempHazard.getSide() == SIDE_GREEN_LEFT) {
						
						// Green hazards are always added to list
						tempHazards.add(tempHazard);
					} else {
						
						// Fairway hazards are compared to player location and pin location.
						// Only hazards between players and pins location are added.
						hazardFrontDistanceToPin = mMyMath.calcDistance(tempHazard.getLocationFront(), pinLocation);
						// Example: with the player 150 from the pin, a hazard whose front is 90
						// from the pin is kept and one at 170 is dropped; an equal distance is
						// also dropped.
						if (playerDistanceToPin > hazardFrontDistanceToPin) {
							tempHazards.add(tempHazard);
						}
					}
				}

				// Sort hazards
				Collections.sort(tempHazards, mHazardsComparator);

				// Now save arraylist
				mListItems = tempHazards;
				
				// The shown list is replaced only after the whole loop and sort, but the distances
				// already set on the shared items stay changed if an exception interrupts the
				// loop.
				return true;
			} catch (IndexOutOfBoundsException e) {
				// Only IndexOutOfBoundsException is caught here; any other exception reaches the
				// caller.
				Log.e(TAG, "Unable to update hazards. IndexOutOfBounds");
			}
		} else {
			Log.e(TAG, "Unable to show hazards. Hazards null!");
		}

		// Both failure paths end here and return false.
		Log.e(TAG, "Updating hazards failed");
		
		return false;
	}

	/**
	 * Caches the row's two icons and four texts so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		ImageView imgHazardType, imgHazardArrow;
		TextView tvDistanceFront, tvDistanceBack;
		TextView tvDistanceFrontUnit, tvDistanceBackUnit;

	}
}
