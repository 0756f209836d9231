/*
 * Backs a list of extra players, one row per player showing the name, handicap and tee name.
 * addPlayer and removePlayer keep each player's number equal to its list index plus 2 and then
 * refresh the list view. getView builds each row layout once and reuses it through a ViewHolder
 * stored as the view tag.
 */
package com.elvofen.caddieon.listadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvofen.caddieon.R;
import com.elvofen.caddieon.items.OtherPlayersItem;

import java.util.ArrayList;

public class AddPlayersListAdapter extends BaseAdapter {
	private static final boolean DEVELOPER_MODE = false;
	private static final String TAG = "AddPlayersListAdapter";

	private Context mContext;
	private ArrayList<OtherPlayersItem> mOtherPlayersList;

	public AddPlayersListAdapter(Context context) {
		super();
		this.mContext = context;
		mOtherPlayersList = new ArrayList<OtherPlayersItem>();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		OtherPlayersItem tmpItem = getItem(position);

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.listview_row_addplayer,
					null);

			holder.tvName = (TextView) convertView
					.findViewById(R.id.gamesettings_row_name);
			holder.tvHcp = (TextView) convertView
					.findViewById(R.id.gamesettings_row_hcp);
			holder.tvTee = (TextView) convertView
					.findViewById(R.id.gamesettings_row_tee);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvName.setText(tmpItem.getWholeName());
		holder.tvHcp.setText(String.valueOf(tmpItem.getHcp()));
		holder.tvTee.setText(tmpItem.getTeeName());

		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Does not notify the view, so call notifyDataSetChanged afterwards.
	 */
	public void clear() {
		mOtherPlayersList.clear();
	}

	@Override
	public int getCount() {
		return mOtherPlayersList.size();
	}

	public void addPlayer(OtherPlayersItem newPlayer) {
		// Numbers start at 2, so the first player added gets 2 and the third gets 4.
		newPlayer.setPlayerNo(mOtherPlayersList.size() + 2);
		mOtherPlayersList.add(newPlayer);

		notifyDataSetChanged();
	}
	
	public void removePlayer(int position) {
		// Remove player from array
		mOtherPlayersList.remove(position);
		
		// Set new playerNo's
		for (int i=0;i<mOtherPlayersList.size();i++) {
			// Renumbers after the removal: with players 2, 3 and 4, removing position 0 leaves the
			// former 3 and 4 as 2 and 3.
			mOtherPlayersList.get(i).setPlayerNo(i+2);
		}
		
		notifyDataSetChanged();
	}

	/**
	 * Returns the adapter's own list, so changes made to it show up in the adapter.
	 */
	public ArrayList<OtherPlayersItem> getAllOtherPlayers() {
		return mOtherPlayersList;
	}

	@Override
	public OtherPlayersItem getItem(int position) {
		return mOtherPlayersList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// indexOf matches the first equal item, so for distinct items the id equals the position.
		return mOtherPlayersList.indexOf(getItem(position));
	}

	private class ViewHolder {
		TextView tvName;
		TextView tvHcp;
		TextView tvTee;
	}
}
