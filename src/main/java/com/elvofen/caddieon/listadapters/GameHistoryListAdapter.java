/*
 * Binds a list of played rounds to rows that show course, date, stroke count and an upload-status
 * icon, and gives each row three listeners. Tapping the details area asks the hosting
 * GameHistoryFragmentActivity to open the round review, and a long press opens the activity's
 * context menu. Tapping the upload area either asks for confirmation and starts an uploadRoundData
 * task, or opens the review if the round was already sent. The task recounts strokes through
 * DatabaseHandler and stores them in the list item. It then sends game data and the round-end
 * status through ServerHandler, in that order, and on success marks the item uploaded and
 * refreshes the rows.
 */
package com.elvofen.caddieon.listadapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvofen.caddieon.R;
import com.elvofen.caddieon.gamehistory.GameHistoryFragmentActivity;
import com.elvofen.caddieon.items.GameHistoryRoundsItem;
import com.elvofen.caddieon.library.DatabaseHandler;
import com.elvofen.caddieon.library.ServerHandler;
import com.elvofen.caddieon.library.SharedPreferencesHandler;

import java.util.ArrayList;

public class GameHistoryListAdapter extends BaseAdapter {

	/**
	 * Held by reference, so clear() and the upload task change the caller's list itself.
	 */
	private ArrayList<GameHistoryRoundsItem> mListItems;
	private boolean mFullVersion = false;
	
	// Background processes
	private ServerHandler mServerHandler;
	/**
	 * Created once per adapter and shared by every upload task it starts.
	 */
	private DatabaseHandler mDbHandler;
	
	// Preferences handler
	private SharedPreferencesHandler mSharedPrefsHandler;
	// Context variable
	private Context mContext;


	public GameHistoryListAdapter(Context context, ArrayList<GameHistoryRoundsItem> items) {
		this.mContext = context;
		this.mListItems = items;

		mServerHandler = new ServerHandler(context);
		mDbHandler = new DatabaseHandler(context);
		mSharedPrefsHandler = new SharedPreferencesHandler(context);
		
		// Full version flag, passed on when uploading game data
		mFullVersion = mSharedPrefsHandler.isFullWdVersion();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;
        
        // New rows are inflated and their views looked up once; recycled rows reuse the holder
        // stored as the view's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            
            convertView = mInflater.inflate(R.layout.listview_row_statistics, null);
            holder.relativeInfo = (RelativeLayout) convertView.findViewById(R.id.gamehistory_row_rlayout_details);
            holder.linearUpload = (LinearLayout) convertView.findViewById(R.id.gamehistory_row_llayout_upload);
            holder.tvCourseName = (TextView) convertView.findViewById(R.id.gamehistory_row_textview_coursename);
            holder.tvDate = (TextView) convertView.findViewById(R.id.gamehistory_row_textview_date);
            holder.tvStrokes = (TextView) convertView.findViewById(R.id.gamehistory_row_textview_strokes);
            holder.ivUploaded = (ImageView) convertView.findViewById(R.id.gamehistory_row_imageview_uploadstatus);
            
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        
        GameHistoryRoundsItem tempItem = getItem(position);
        
        if (tempItem != null) {
        	holder.tvCourseName.setText(tempItem.getCourseName());
        	holder.tvDate.setText(tempItem.getParsedDate());
        	
        	// -2 marks a round without recorded holes
        	if (tempItem.getStrokesCount() != -2) {
        		holder.tvStrokes.setText(String.valueOf(tempItem.getStrokesCount()));
        	} else {
        		holder.tvStrokes.setText("-");
        	}
        	
        	// The icon follows the item's upload flag, which onPostExecute sets after a successful
        	// upload.
        	if (tempItem.getUploadStatus()) {
        		holder.ivUploaded.setBackgroundResource(R.drawable.ic_history_uploaded);
			} else {
				holder.ivUploaded.setBackgroundResource(R.drawable.ic_history_upload);
			}

        	// Listeners are rebuilt on every bind so they carry the current position; a recycled
        	// row would otherwise act on the round it showed before.
        	holder.relativeInfo.setOnClickListener(new mOnLoadReviewClickListener(position));
        	holder.relativeInfo.setOnLongClickListener(new mOnLoadLongClickListener(position));
        	holder.linearUpload.setOnClickListener(new mOnUploadClickListener(position));
        	
        }
		
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Empties the shared list but does not notify; the list view only changes after
	 * notifyDataSetChanged.
	 */
	public void clear() {
		mListItems.clear();
	}

	@Override
	public int getCount() {
		return mListItems.size();
	}

	@Override
	public GameHistoryRoundsItem getItem(int position) {
		return mListItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the index of the first element equal to the item at this position, which is the
		// position itself unless an earlier element is equal.
		return mListItems.indexOf(getItem(position));
	}


	private class ViewHolder {
        private RelativeLayout relativeInfo;
        private LinearLayout linearUpload;
        private TextView tvCourseName, tvDate, tvStrokes;
        private ImageView ivUploaded;
    }
	
	/**
	 * 
	 * onLongClickListener which opens the context menu of the activity
	 *
	 */
	
	class mOnLoadLongClickListener implements View.OnLongClickListener {

		/**
		 * The position is not stored; the listener works only with the view it is attached to.
		 */
		public mOnLoadLongClickListener(int position) {
		}

		@Override
		public boolean onLongClick(View v) {
			((Activity)mContext).openContextMenu(v); 
			return true;
		}
	}
	
	/**
	 * 
	 * OnClickListener class which loads the selected roundreview
	 *
	 */	
	class mOnLoadReviewClickListener implements View.OnClickListener {

		/**
		 * Position captured when the row was bound, used to read the item at click time.
		 */
		int mmPosition;

		public mOnLoadReviewClickListener(int position) {
			this.mmPosition = position;
		}

		/**
		 * Passes course, round, hole set, name and list position to the hosting activity; the
		 * context must be a GameHistoryFragmentActivity or the cast throws ClassCastException.
		 */
		@Override
		public void onClick(View v) {
			((GameHistoryFragmentActivity) mContext).startRoundReview(getItem(mmPosition).getCourseId(), getItem(mmPosition).getRoundId(), getItem(mmPosition).getHoleSetId(), getItem(mmPosition).getCourseName(), mmPosition);
		}
	}
	
	/**
	 * 
	 * OnClickListener class that will send the selected round to the server.
	 *
	 */
	class mOnUploadClickListener implements View.OnClickListener {

		int mmPosition;

		public mOnUploadClickListener(int position) {
			this.mmPosition = position;
		}

		@Override
		public void onClick(View v) {
			
			// Only rounds not yet uploaded get the confirmation dialog; uploaded ones go straight
			// to the review, the same as tapping the details area.
			if (!getItem(mmPosition).getUploadStatus()) {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);

				// set dialog message
				alertDialogBuilder.setIcon(R.drawable.ic_dialog_alert_holo_light)
				.setTitle(mContext.getResources().getString(R.string.general_notification)).setMessage(mContext.getResources().getString(R.string.endround_dialog_upload_to_server))
				.setCancelable(false)
				.setPositiveButton(mContext.getResources().getString(R.string.general_yes), new DialogInterface.OnClickListener() {
					// A new task is built on each confirmation, because an AsyncTask instance can
					// be executed only once.
					public void onClick(DialogInterface dialog, int id) {
						// If "yes" then upload round data
						new uploadRoundData(mmPosition).execute();
					}
				}).setNegativeButton(mContext.getResources().getString(R.string.general_no), new DialogInterface.OnClickListener() {
					// Declining only closes the dialog; the item and its icon stay unchanged.
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();	
					}
				});
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			} else {
				// If data already uploaded, show review. 
				((GameHistoryFragmentActivity) mContext).startRoundReview(getItem(mmPosition).getCourseId(), getItem(mmPosition).getRoundId(), getItem(mmPosition).getHoleSetId(), getItem(mmPosition).getCourseName(), mmPosition);
			}
		}
	}
	
	/**
	 * 
	 * AsyncTask class used for sending strokes of individual round.
	 * 
	 *
	 */
	public class uploadRoundData extends AsyncTask<String, String, Boolean> {

		private int mmPosition = -1;
		/**
		 * Kept after doInBackground so onPostExecute can pick which warning to show.
		 */
		private int mmStrokeCount = 0;
		/**
		 * Built when the task is constructed, which happens on the UI thread inside the dialog's
		 * yes handler.
		 */
		private ProgressDialog mmProgressDialog = new ProgressDialog(mContext);

		/**
		 * 
		 * @param listViewPosition listview position of the round
		 */
		public uploadRoundData(int listViewPosition) {
			this.mmPosition = listViewPosition;
		}

		@Override
		protected void onPreExecute() {
			mmProgressDialog.setMessage(mContext.getResources().getString(R.string.endround_progressdialog_sendingdata));
			// Not cancelable, so the dialog stays up until onPostExecute dismisses it.
			mmProgressDialog.setCancelable(false);
			mmProgressDialog.show();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// First update total strokes, then send game data

			mmStrokeCount = mDbHandler.updateTotalStrokes(getItem(mmPosition).getRoundId());
			getItem(mmPosition).setStrokesCount(mmStrokeCount);
			
			boolean sendRoundStrokesSuccess = false;
			boolean sendRoundEndRoundSuccess = false;

			// Upload runs only for a positive count or -2, the no-holes marker that getView shows
			// as "-"; 0 or -1, for example, skip both server calls and the task returns false.
			if (mmStrokeCount > 0 || mmStrokeCount == -2) {
				sendRoundStrokesSuccess = mServerHandler.uploadGameData(getItem(mmPosition).getRoundId(), getItem(mmPosition).getCourseId(), mFullVersion);

				// The end status is sent only after the game data succeeded, so a failed first
				// call leaves both flags false.
				if (sendRoundStrokesSuccess) {
					sendRoundEndRoundSuccess = mServerHandler.sendRoundEndStatus(getItem(mmPosition).getRoundId(), getItem(mmPosition).getSharingFlag(), getItem(mmPosition).getComment());
				}
			}

			// If both functions are successful, return true
			return sendRoundStrokesSuccess && sendRoundEndRoundSuccess ? true : false;
		}

		@Override
		protected void onPostExecute(Boolean success) {

			// Close popup
			mmProgressDialog.dismiss();

			if (success) {
				// Set uploaded status and refresh listview
				getItem(mmPosition).setUploadStatus(success);
				Toast.makeText(mContext, mContext.getResources().getString(R.string.endround_toast_upload_succeed), Toast.LENGTH_LONG).show();
				notifyDataSetChanged();


			} else {
				// Strokes recorded, but sending failed
				if (mmStrokeCount > 0) {
					// Only a positive count gets this sending warning; a count of zero, below zero
					// or -2 gets the no-strokes warning below.
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);

					// set dialog message
					alertDialogBuilder.setIcon(R.drawable.ic_dialog_alert_holo_light)
					.setTitle(mContext.getResources().getString(R.string.general_warning))
					.setMessage(mContext.getResources().getString(R.string.endround_alertdialog_sending))
					.setCancelable(false)
					.setPositiveButton(mContext.getResources().getString(R.string.general_ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();	
						}
					});
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				} else {
					// No strokes recorded
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);

					// set dialog message
					alertDialogBuilder.setIcon(R.drawable.ic_dialog_alert_holo_light)
					.setTitle(mContext.getResources().getString(R.string.general_warning))
					.setMessage(mContext.getResources().getString(R.string.gamehistory_no_strokes_recorded))
					.setCancelable(false)
					.setPositiveButton(mContext.getResources().getString(R.string.general_ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();	
						}
					});
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				}
			}
		}
	}
}
