/*
 * Shows one row per club with its type, vendor and model, reusing row views through a holder.
 * updateClubs swaps in a new list and refreshes the view in one call.
 */
package com.elvofen.caddieon.listadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvofen.caddieon.R;
import com.elvofen.caddieon.items.ClubItem;

import java.util.ArrayList;

/**
 * Read-only list of club items; placeholder items marked as empty show their row's texts
 * blank.
 */
public class InactiveClubsListAdapter extends BaseAdapter {

	/**
	 * Held by reference and replaced as a whole by updateClubs.
	 */
	private ArrayList<ClubItem> mListItems;
	private Context mContext;


	public InactiveClubsListAdapter (Context context, ArrayList<ClubItem> listItems) {
		mContext = context;
		mListItems = listItems;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder holder;

		// Views are looked up once per inflated row and then read back from the tag when the row
		// is recycled.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listview_row_inactiveclub, null);
			holder = new ViewHolder();

			holder.tvClubType = (TextView) convertView.findViewById(R.id.listview_row_clubset_clubtype);
			holder.tvClubVendor = (TextView) convertView.findViewById(R.id.listview_row_clubset_vendor);
			holder.tvClubModel = (TextView) convertView.findViewById(R.id.listview_row_clubset_model);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ClubItem clubItem = (ClubItem) getItem(position);

		// A null item leaves the row's texts as the recycled view had them.
		if (clubItem != null) {
			// Placeholder items clear the texts, so a recycled row shows nothing from before.
			if (!clubItem.isEmptyListItem()) {
				holder.tvClubType.setText(clubItem.getType());
				holder.tvClubVendor.setText(clubItem.getVendor());
				holder.tvClubModel.setText(clubItem.getModel());
			} else {
				holder.tvClubType.setText("");
				holder.tvClubVendor.setText("");
				holder.tvClubModel.setText("");
			}
		}

		return convertView;
	}

	@Override
	public int getCount() {
		return mListItems.size();
	}

	@Override
	public ClubItem getItem(int position) {
		return mListItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids do not tell rows apart.
		return 0;
	}

	/**
	 * Swaps the reference before notifying, so the list view queries getCount and getItem against
	 * the new list.
	 */
	public void updateClubs(ArrayList<ClubItem> clubsArray) {

		mListItems = clubsArray;
		notifyDataSetChanged();
	}

	private class ViewHolder {
		TextView tvClubType, tvClubVendor, tvClubModel;
	}
}
