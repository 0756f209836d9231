/*
 * Binds the favorites list to rows that show a course name and rating, with a play area and an
 * info area in each row. getView reuses recycled rows through a ViewHolder tag and rebinds the
 * listeners each time. A play click starts LoadCourseGo2Play and an info click starts
 * LoadCourseGo2Info for the row's course, while a long press on the play area opens the host
 * activity's context menu, which Favorites fills. The adapter reads and clears the list it was
 * given, not a copy.
 */
package com.elvofen.caddieon;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elvofen.caddieon.asynctasks.LoadCourseGo2Info;
import com.elvofen.caddieon.asynctasks.LoadCourseGo2Play;

import java.util.List;

public class FavoritesListAdapter extends BaseAdapter {

	/**
	 * Same value as Favorites.GAME_STARTED; passed to both course-loading tasks.
	 */
	private static final int GAME_STARTED = 1;

	private Activity mActivity;
	private Context mContext;
	/**
	 * Holds the caller's list itself, so clear() also empties the list Favorites built.
	 */
	private List<FavoritesListItem> mFavoritesListItem;


	/**
	 * initialize the listadapter
	 */
	public FavoritesListAdapter(Activity activity, Context mmContext, List<FavoritesListItem> cl) {
		mActivity = activity;
		mContext = mmContext;
		mFavoritesListItem = cl;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		/* declare viewholder object */
		ViewHolder holder;

		/* needed to get the layout inflater */
		LayoutInflater mInflater = (LayoutInflater)mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// This local item shadows the list field for the rest of getView.
		final FavoritesListItem mFavoritesListItem = getItem(position);

		// A row is inflated and its children looked up only when there is no recycled view; the
		// holder is kept as the view's tag, so reused rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listview_row_favorites, null);

			holder.txtCourseName = (TextView) convertView.findViewById(R.id.favorites_entry);
			holder.rating = (RatingBar) convertView.findViewById(R.id.favorites_rbar_rating);
			holder.linearPlay = (LinearLayout) convertView.findViewById(R.id.favorites_llayout_playcourse);
			holder.linearInfo = (LinearLayout) convertView.findViewById(R.id.favorites_llayout_courseinfo);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		/* fill the row with content */
		holder.txtCourseName.setText(mFavoritesListItem.getName());
		holder.rating.setRating(mFavoritesListItem.getRating());
		// Listeners are set on every call because a recycled row still carries listeners bound to
		// the position it showed before.
		holder.linearPlay.setOnClickListener(new mOnPlayClickListener(position));
		// The position passed here is not stored; the long click only opens the menu.
		holder.linearPlay.setOnLongClickListener(new mOnPlayLongClickListener(position));
		holder.linearInfo.setOnClickListener(new mOnInfoClickListener(position));

		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public void clear() {
		mFavoritesListItem.clear();
	}

	@Override
	public int getCount() {
		return mFavoritesListItem.size();
	}

	@Override
	public FavoritesListItem getItem(int position) {
		return mFavoritesListItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		// FavoritesListItem keeps the default equals, so indexOf matches by identity and, for
		// lists built by Favorites, returns the position itself, e.g. 2 for position 2.
		return mFavoritesListItem.indexOf(getItem(position));
	}

	/**
	 * ViewHolder class
	 */
	private class ViewHolder {
		TextView txtCourseName;
		RatingBar rating;
		LinearLayout linearPlay;
		LinearLayout linearInfo;
	}

	/* ******************************************************************
	 * custom OnClickListener / OnLongClickListener
	 ********************************************************************/

	/**
	 * custom PlayClickListener
	 * Button: go2play - load course and start playing
	 */
	class mOnPlayClickListener implements View.OnClickListener {
		int mmPosition;

		public mOnPlayClickListener(int position) {
			mmPosition = position;
		}

		@Override
		public void onClick(View v) {
			// The item is looked up by position at click time; a course id of 0 means no CourseId
			// was stored, so no task starts.
			int mmCourseId = getItem(mmPosition).getCourseId();
			String mmName = getItem(mmPosition).getName();
			if (mmCourseId != 0) {
				new LoadCourseGo2Play(mActivity, mContext, mmCourseId, mmName, GAME_STARTED).execute();
			}
		}
	}

	/**
	 * custom PlayLongClickListener
	 * Button: go2play - open context menu
	 * case: "Remove course from favorites"
	 */
	class mOnPlayLongClickListener implements View.OnLongClickListener {

		public mOnPlayLongClickListener(int position) {
		}

		@Override
		public boolean onLongClick(View v) {
			((Activity)mContext).openContextMenu(v);
			return true;
		}
	}

	/**
	 * custom InfoClickListener
	 * Button: info - load course information
	 */
	class mOnInfoClickListener implements View.OnClickListener {
		int mmPosition;

		public mOnInfoClickListener(int position) {
			mmPosition = position;
		}

		@Override
		public void onClick(View v) {
			int mmCourseId = getItem(mmPosition).getCourseId();
			// Same zero-id guard as the play listener.
			if (mmCourseId != 0) {
				new LoadCourseGo2Info(mActivity, mContext, mmCourseId, GAME_STARTED).execute();
			}
		}
	}
	
}
