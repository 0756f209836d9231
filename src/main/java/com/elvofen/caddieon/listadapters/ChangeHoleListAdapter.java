/*
 * Shows a list of holes, one row per hole with its number and par, backed by a list the caller
 * passes in and keeps sharing. getView builds a row once, caches its two text views in a
 * ViewHolder tag and refills them for each position.
 */
package com.elvofen.caddieon.listadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvofen.caddieon.R;
import com.elvofen.caddieon.items.HoleSetHolesItem;

import java.util.ArrayList;

public class ChangeHoleListAdapter extends BaseAdapter {
	
	private Context								mContext				= null;
	private ArrayList<HoleSetHolesItem> 		mListItems				= null;
	
	public ChangeHoleListAdapter (Context context, ArrayList<HoleSetHolesItem> listItems) {
		super();
		this.mContext				= context;
		// The list is held by reference, so clear and remove also change the caller's list.
		this.mListItems				= listItems;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		ViewHolder holder;
		
		if (convertView == null) {
			convertView	= mInflater.inflate(R.layout.listview_row_change_hole, null);
			
			holder = new ViewHolder();
			holder.tvHoleNo	= (TextView) convertView.findViewById(R.id.textview_change_hole_holenumber);
			holder.tvParNo	= (TextView) convertView.findViewById(R.id.textview_change_hole_parnumber);
			
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		HoleSetHolesItem tempItem = getItem(position);
		
		holder.tvHoleNo.setText(String.valueOf(tempItem.getHoleNo()));
		holder.tvParNo.setText(String.valueOf(tempItem.getPar()));
		
		return convertView;
	}

	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mListItems.size();
	}

	@Override
	public HoleSetHolesItem getItem(int position) {
		return mListItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the index of the first equal item, which is the position itself when the items
		// are distinct.
		return mListItems.indexOf(getItem(position));
	}

	/**
	 * Neither clear nor remove notifies the view, so the caller must call notifyDataSetChanged
	 * after them.
	 */
	public void clear() {
		mListItems.clear();
	}
	
	public void remove(int position) {
		this.mListItems.remove(position);
	}
	
	private class ViewHolder {
		TextView tvHoleNo;
		TextView tvParNo;
	}
}
