/*
 * Lists courses for debugging, each row reading the course id, a dash and the name, so id 7 and
 * name Park show as "7 - Park". The constructor and updateList replace the backing list by
 * reference, and clear empties it and redraws. getView caches the single text view in a ViewHolder
 * tag.
 */
package com.elvofen.caddieon.listadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvofen.caddieon.R;
import com.elvofen.caddieon.items.CoursesListItem;

import java.util.ArrayList;

public class DebugCoursesListAdapter extends BaseAdapter {

	private Context						mContext					= null;
	/**
	 * The constructor replaces this empty list at once with its argument, so data must not be
	 * null, because getCount calls size on it.
	 */
	private ArrayList<CoursesListItem>	mItems						= new ArrayList<CoursesListItem>();

	public DebugCoursesListAdapter(Context context, ArrayList<CoursesListItem> data) {
		this.mContext	= context;
		this.mItems		= data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		ViewHolder holder;
		if (convertView == null) {
			convertView	= mInflater.inflate(R.layout.listview_row_debugcourselist, null);

			holder = new ViewHolder();

			holder.tvCourseInfo	= (TextView) convertView.findViewById(R.id.listview_row_debugcourselist_tv);

			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}

		CoursesListItem tmpItem = getItem(position);
		
		holder.tvCourseInfo.setText(tmpItem.getId()+" - "+tmpItem.getName());
				
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public void clear() {
		// Empties the list that was passed in, so the caller's own list is emptied too.
		mItems.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public CoursesListItem getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// indexOf returns the first equal item, so for distinct courses the id equals the
		// position.
		return mItems.indexOf(getItem(position));
	}
	
	public void updateList(ArrayList<CoursesListItem> newCourseList) {
		this.mItems	= newCourseList;
		this.notifyDataSetChanged();
	}

	private class ViewHolder {
		TextView tvCourseInfo;
	}

}
