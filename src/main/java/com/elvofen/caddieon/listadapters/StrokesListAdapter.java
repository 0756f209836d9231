package com.elvofen.caddieon.listadapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvofen.caddieon.R;
import com.elvofen.caddieon.items.StrokeListItem;

import java.util.ArrayList;

/**
 * Adapter for the stroke list. It has three view types: stroke, penalty and empty placeholder.
 */
public class StrokesListAdapter extends BaseAdapter {

	// FRAGMENT TYPES ---------------------------------------------------
	public static int FRAGMENT_TYPE = 0;	
	/**
	 * FRAGMENT_TYPE is static and holds the value from the most recently constructed adapter.
	 * Each instance renders with its own mFragmentType.
	 */
	private static final int STROKES_FRAGMENT = 0;
	private static final int REVIEWSTROKES_FRAGMENT = 1;
	
	// DEVELOPER MODE ---------------------------------------------------
	private static final boolean TRANSLATE_UNKNOWN_CLUB = false;

	// STROKE TYPES ---------------------------------------------------
	public static final int STROKE = 0;
	public static final int PENALTY = 1;
	public static final int EMPTY_LIST_ITEM = 2;
	private static final int BPU_ITEM = 3;
	/**
	 * View types must run from 0 to getViewTypeCount() - 1. With STROKE, PENALTY,
	 * EMPTY_LIST_ITEM and BPU_ITEM that gives 4.
	 */
	private static final int TYPE_MAX_COUNT = BPU_ITEM + 1;
	  
	// MEMBERS ---------------------------------------------------
	private Context mContext;
	private ArrayList<StrokeListItem> mListItems;
	private String mUnit = "m";
	private int mFragmentType = STROKES_FRAGMENT;

	// BASIC FUNCTIONALITY ---------------------------------------------------
	
	public StrokesListAdapter(Context context, ArrayList<StrokeListItem> items, String unit, int fragment_type) {
		mContext = context;
		mListItems = items;
		mUnit = unit;
		FRAGMENT_TYPE = fragment_type;
		mFragmentType = fragment_type;
	}

	
	// ADAPTER'S NECESSARY PUBLIC FUNCTIONS ---------------------------------------------------

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// get the layout inflater
		LayoutInflater mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		StrokeListItem strokesListItem = getItem(position);

		// -------------------------------------------------------------------------------
		// ITEM IS A STROKE 
		if(!strokesListItem.isEmptyListItem()) {
			 
			// -------------------------------------------------------------------------------
			// ITEM IS A BPU ITEM
			if(strokesListItem.isBpuItem()) {
				// BPU rows bind no data. The tag is set only so a recycled view always carries a
				// holder.
				if (convertView == null) {
					// inflate the view
					convertView = mInflater.inflate(R.layout.listview_row_stroke_bpu, null);
					ViewHolder holder = new ViewHolder();
					convertView.setTag(holder);
				}
				
			// -------------------------------------------------------------------------------
			// ITEM IS A PENALTY
			} else if(strokesListItem.isPenaltyItem()) {
				ViewHolder holder;

				// initialize a new view
				if (convertView == null) {
					// inflate the view
					convertView = mInflater.inflate(R.layout.listview_row_stroke_penalty, null);
					
					holder = new ViewHolder();
					holder.tvStrokeNo = (TextView) convertView.findViewById(R.id.strokes_entry_penalty_strokeno);
					holder.tvReason = (TextView) convertView.findViewById(R.id.strokes_entry_penalty_reason);
	
					convertView.setTag(holder);
					
				// or display existing view
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				
				String ptyStrokeNo = String.valueOf(strokesListItem.getListStrokeNo());
				// Penalty values other than 1 or 2 show the "unknown" string.
				String ptyType = mContext.getResources().getString(R.string.unknown);
				switch(strokesListItem.getPty()) {
					case 1:
						ptyType = mContext.getString(R.string.strokes_textview_1_stroke_penalty);
					break;
					
					case 2:
						ptyType = mContext.getString(R.string.strokes_textview_2_stroke_penalty);
						// A two-stroke penalty covers two stroke numbers, e.g. stroke 4 shows
						// "4-5".
						ptyStrokeNo = String.valueOf(strokesListItem.getListStrokeNo()) + "-" + String.valueOf(strokesListItem.getListStrokeNo()+1);
				}

				holder.tvStrokeNo.setText(ptyStrokeNo);
				holder.tvReason.setText(ptyType);

			// -------------------------------------------------------------------------------
			// ITEM IS NORMAL STROKE
			} else {
				ViewHolder holder;

				// initialize a new view
				if (convertView == null) {
					// inflate the view
					convertView = mInflater.inflate(R.layout.listview_row_stroke, null);
	
					holder = new ViewHolder();
					holder.tvStrokeNo = (TextView) convertView.findViewById(R.id.strokes_entry_strokeno);
					holder.tvClub = (TextView) convertView.findViewById(R.id.strokes_entry_club);
					holder.tvLie = (TextView) convertView.findViewById(R.id.strokes_entry_lie);
					holder.tvDistance = (TextView) convertView.findViewById(R.id.strokes_entry_distance);
					holder.tvUnit = (TextView) convertView.findViewById(R.id.strokes_entry_unit);
		
					convertView.setTag(holder);
					
				// or display existing view
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				holder.tvStrokeNo.setText(String.valueOf(strokesListItem.getListStrokeNo()));
				holder.tvClub.setText(strokesListItem.getClubType());
				holder.tvLie.setText(strokesListItem.getLocation());
				holder.tvDistance.setText(strokesListItem.getLength());
				holder.tvUnit.setText(mUnit);
				
				// run this only for the last stroke (strokes fragment)
				if((position==(mListItems.size()-1))&&(mFragmentType==STROKES_FRAGMENT)) {
					// In the strokes fragment the last stroke shows its length in parentheses and
					// in green.
					holder.tvDistance.setText("(" + strokesListItem.getLength() + ")" );
					holder.tvDistance.setTextColor(mContext.getResources().getColor(R.color.CaddieonGreen));
					holder.tvUnit.setTextColor(mContext.getResources().getColor(R.color.CaddieonGreen));
				} else {
					// The color is reset because a recycled row may still be green from a former
					// last stroke.
					holder.tvDistance.setTextColor(Color.BLACK);
					holder.tvUnit.setTextColor(Color.BLACK);
				}
			}
		
		// -------------------------------------------------------------------------------
		// ITEM IS EMPTY LIST ITEM 
		} else {
			if (convertView == null) {
				// inflate the view
				convertView = mInflater.inflate(R.layout.listview_row_stroke_empty, null);
				ViewHolder holder = new ViewHolder();
				convertView.setTag(holder);
			}
		}
		
		return convertView;
	}

	private ColorStateList getResources(int caddieongreen) {
		return null;
	}

	// REFRESH DATA ---------------------------------------------------
	 
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
		
	// SIZE OF THE LIST ---------------------------------------------------
	
	@Override
	public int getCount() {
		// A null list counts as empty. getItem still needs a non-null list.
		return (mListItems!=null) ? mListItems.size() : 0;
	}
    
    // GET ITEM FROM POSITION ---------------------------------------------------
	
	@Override
	public StrokeListItem getItem(int position) {
		return mListItems.get(position);
	}
	
	// GET ITEM ID FROM POSITION ---------------------------------------------------
	
	@Override 
	public long getItemId(int position) {
		return mListItems.indexOf(getItem(position));
	}
	
	/**
	 * get different ListItem types to render different layouts
	 */
	@Override
	public int getItemViewType(int position) {
		StrokeListItem strokeListItem = getItem(position);
		if (strokeListItem.isEmptyListItem()) {
			// Checked before the penalty flag, so an item that is both renders as the empty
			// placeholder.
			return EMPTY_LIST_ITEM;
		} else if (strokeListItem.isBpuItem()) {
			return BPU_ITEM;
		} else if (strokeListItem.isPenaltyItem()) {
			return PENALTY;
		} else {
			// default as stroke
			return STROKE;
		}
	}
	
	/**
	 * these many different ListItem types are there in list
	 */
	@Override
	public int getViewTypeCount() {
		// ListView keeps one recycle pool per type. The count must cover every value
		// getItemViewType returns.
		return TYPE_MAX_COUNT;
	}
	
	// CLEAR LIST ---------------------------------------------------
	public void clear() {
		mListItems.clear();
	}
	
	// REMOVE ITEM ---------------------------------------------------
	public void remove(int position) {
		// The list changes without notifyDataSetChanged, so the caller must refresh the views.
		mListItems.remove(position);
	}

	// UPDATE STROKE DISTANCE ---------------------------------------------------
	
	/**
	 * update distance of the last stroke
	 */
	public void updateLastStrokeDistance(String length) {
		if(mListItems != null) {
			// Throws IndexOutOfBoundsException when the list is empty. Views update only after
			// notifyDataSetChanged.
			mListItems.get(mListItems.size()-1).setLength(length);
		}
	}

	// HELPER CLASS ---------------------------------------------------
	
	// view holder for list view optimization
    private class ViewHolder {
    	TextView tvStrokeNo;
    	TextView tvClub;
    	TextView tvLie;
    	TextView tvDistance;
    	TextView tvUnit;
    	TextView tvReason;

    }
    
}
