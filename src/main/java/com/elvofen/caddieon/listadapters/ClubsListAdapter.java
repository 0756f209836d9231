/*
 * Shows a club set as numbered rows with type, vendor, model and a tagged or untagged icon. Items
 * flagged as empty placeholders show the add-club labels instead of club data. updateClubs swaps
 * in a new list and redraws, and rows are reused through a ViewHolder kept in each view's tag.
 */
package com.elvofen.caddieon.listadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvofen.caddieon.R;
import com.elvofen.caddieon.items.ClubItem;

import java.util.ArrayList;

public class ClubsListAdapter extends BaseAdapter {
	private static final boolean	DEVELOPER_MODE					= false;
	private static final String		TAG								= "ClubsListAdapter";
	
	private Context					mContext						= null;
	private ArrayList<ClubItem> 	mListItems						= null;
	
	public ClubsListAdapter (Context context, ArrayList<ClubItem> listItems) {
		super();
		this.mContext				= context;
		this.mListItems				= listItems;
	}
	
	@Override
    public void notifyDataSetChanged() {
                    super.notifyDataSetChanged();
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		ViewHolder holder;
		if (convertView == null) {
			convertView	= mInflater.inflate(R.layout.listview_row_clubset, null);
			
			holder = new ViewHolder();
			holder.tvNo			= (TextView) convertView.findViewById(R.id.listview_row_clubset_clubno);
			holder.tvClubType	= (TextView) convertView.findViewById(R.id.listview_row_clubset_clubtype);
			holder.tvClubVendor	= (TextView) convertView.findViewById(R.id.listview_row_clubset_vendor);
			holder.tvClubModel	= (TextView) convertView.findViewById(R.id.listview_row_clubset_model);
			holder.imgTagged	= (ImageView) convertView.findViewById(R.id.listview_row_clubset_img_tagged);
			
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Row numbers come from the position and start at 1, so position 0 shows 1 whatever the
		// item holds.
		holder.tvNo.setText(String.valueOf(position+1));
		
		ClubItem clubItem = getItem(position);
		
		// A null item skips every update below, so a reused row keeps the texts and icon it showed
		// last.
		if (clubItem != null) {
			if (!clubItem.isEmptyListItem()) {
				holder.tvClubType.setText(clubItem.getType());
				holder.tvClubVendor.setText(clubItem.getVendor());
				holder.tvClubModel.setText(clubItem.getModel());
				
				// An empty tag UID means the club has no tag linked; getTagUid must not return
				// null here.
				if (!clubItem.getTagUid().isEmpty()) {
					holder.imgTagged.setImageResource(R.drawable.ic_clubset_tagged);
				}
				else {
					holder.imgTagged.setImageResource(R.drawable.ic_clubset_untagged);
				}
			}
			else {
				// This is an empty placeholder item
				
				// -> Replace with default "add club" strings
				holder.tvClubType.setText(mContext.getResources().getString(R.string.clubset_label_addclub));
				holder.tvClubVendor.setText(mContext.getResources().getString(R.string.clubset_label_vendor));
				holder.tvClubModel.setText(mContext.getResources().getString(R.string.clubset_label_model));
				// The untagged icon is set explicitly because a reused row may still show the
				// tagged one.
				holder.imgTagged.setImageResource(R.drawable.ic_clubset_untagged);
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
		return 0;
	}

	public void updateClubs(ArrayList<ClubItem> data) {
		// The new list replaces the old reference and is not copied, so later changes to data show
		// up in the adapter.
		this.mListItems = data;
		this.notifyDataSetChanged();
	}
	
	private class ViewHolder {
		TextView tvNo;
		TextView tvClubType;
		TextView tvClubVendor;
		TextView tvClubModel;
		ImageView imgTagged;
	}

	public void debugPrintAllClubs() {
		for (int i=0;i<mListItems.size();i++) {
		}
	}
}
