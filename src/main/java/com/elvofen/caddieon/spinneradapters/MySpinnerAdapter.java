/*
 * Supplies a fixed array of strings to a spinner, drawing the closed spinner with Android's
 * simple_spinner_item layout and the open list with simple_list_item_1. When the hint flag is on,
 * the closed spinner shows the hint text instead of the selected entry, while the drop-down list
 * still shows the real entries. The flag is set by the first constructor and can be switched later
 * with enableHint and disableHint. Both view methods reuse recycled rows through a ViewHolder
 * stored in the row's tag.
 */
package com.elvofen.caddieon.spinneradapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvofen.caddieon.R;

public class MySpinnerAdapter extends BaseAdapter {

	/**
	 * Single default entry that is kept when the first constructor receives a null array, so
	 * getCount then returns 1.
	 */
	private String[] mData = { "Empty" };
	private Context mContext;
	private boolean mShowHint = false;
	private String mHintText = "";

	public MySpinnerAdapter(Context context, String hint, String[] arrayData,
			boolean enableHint) {
		this.mContext = context;

		// hint must not be null, since isEmpty is called on it; an empty string falls back to the
		// app's default hint string resource.
		if (hint.isEmpty()) {
			mHintText = this.mContext.getResources().getString(
					R.string.spinneradapter_hint);
		} else {
			mHintText = hint;
		}

		if (arrayData != null) {
			this.mData = arrayData;
		} else {
			Log.w("MySpinnerAdapter", "ArrayData was null");
		}

		mShowHint = enableHint;
	}

	/**
	 * Always uses the default hint resource and leaves the hint off, because mShowHint keeps its
	 * false initial value.
	 */
	public MySpinnerAdapter(Context context, String[] arrayData) {
		this.mContext = context;
		mHintText = this.mContext.getResources().getString(
				R.string.spinneradapter_hint);
		this.mData = arrayData;
	}

	@Override
	public int getCount() {
		return mData.length;
	}

	@Override
	public String getItem(int position) {
		return mData[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		LayoutInflater mInflator = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null) {
			holder = new ViewHolder();

			// Inflated with a null parent, so the row is not attached to the spinner here; the
			// spinner adds it itself.
			convertView = mInflator.inflate(
					android.R.layout.simple_spinner_item, null);

			holder.tvSpinnerItem = (TextView) convertView
					.findViewById(android.R.id.text1);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// With the hint on, every position draws the same hint text, so the closed spinner looks
		// the same whichever entry is selected.
		if (mShowHint) {
			holder.tvSpinnerItem.setText(mHintText);
		} else {
			holder.tvSpinnerItem.setText(mData[position]);
		}

		return convertView;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		LayoutInflater mInflator = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflator.inflate(
					android.R.layout.simple_list_item_1, null);

			holder.tvSpinnerDropDownItem = (TextView) convertView
					.findViewById(android.R.id.text1);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvSpinnerDropDownItem.setText(mData[position]);

		return convertView;
	}

	/**
	 * Caches a row's TextView so findViewById runs only once per new row; getView fills only
	 * tvSpinnerItem and getDropDownView fills only tvSpinnerDropDownItem.
	 */
	private class ViewHolder {
		TextView tvSpinnerItem;
		TextView tvSpinnerDropDownItem;
	}

	public boolean getHintStatus() {
		return mShowHint;
	}

	public void enableHint() {
		mShowHint = true;
	}

	public void disableHint() {
		mShowHint = false;
	}
}
