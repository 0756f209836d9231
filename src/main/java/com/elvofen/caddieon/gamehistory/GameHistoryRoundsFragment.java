package com.elvofen.caddieon.gamehistory;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elvofen.caddieon.R;
import com.elvofen.caddieon.items.GameHistoryRoundsItem;
import com.elvofen.caddieon.library.DatabaseHandler;
import com.elvofen.caddieon.listadapters.GameHistoryListAdapter;

import java.util.ArrayList;

/**
 * Fragment for showing the list of played rounds
 * The data is fetched from database
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class GameHistoryRoundsFragment extends Fragment {
	private static final String TAG = "GameHistoryRoundsFragment";
	private static final boolean DEVELOPER_MODE = false;
	
	//Database handlers
	private DatabaseHandler mDbHandler;
	
	//GUI items
	private ListView mListView;
	private GameHistoryListAdapter mListAdapter;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//Connect to database Handler
		mDbHandler = new DatabaseHandler(getActivity());
		
		//Set the tag name to interface class so that other activities/fragments can acces this instance
		((GameHistoryFragmentActivity)getActivity()).setTabFragmentTagStatisticsRounds(String.valueOf(getTag()));
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// onCreateView runs before onActivityCreated, so mListView is already bound when it is
		// registered for the context menu.
		super.onActivityCreated(savedInstanceState);

		//Register the listview for context menu listener (long press)
		registerForContextMenu(mListView);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		//connect elements from the XML layout definition
		View rootView = inflater.inflate(R.layout.fragment_gamehistory_rounds, container, false);
		
		//Bind items to matching layout elements
		mListView = (ListView)rootView.findViewById(R.id.gamehistory_listview);
		
		// Create a list of the played rounds and fill the array from database
		new loadViewAsyncTask().execute();
		
		return rootView;
	}
	
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		MenuInflater inflater = getActivity().getMenuInflater();
		inflater.inflate(R.menu.contextmenu_gamehistory_rounds, menu);
	}
	
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		boolean returnStatus;
		// The position is captured when the menu opens and is read later, only if the user
		// confirms the dialog.
		final int itemPosition = info.position;

		switch (item.getItemId()) {
		case R.id.contextmenu_remove_round:
			AlertDialog alertDialogRemoveRound = new AlertDialog.Builder(getActivity())
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(getString(R.string.general_warning))
			.setMessage(getString(R.string.gamehistory_alert_remove_round_text))
			.setPositiveButton(getString(android.R.string.yes),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The adapter is looked up when "yes" is pressed, so the position must still
					// point to the same row at that time.
					long roundId = mListAdapter.getItem(itemPosition).getRoundId();

					// A round id of 0 is never sent for removal; the removal task also treats 0 as
					// a failure.
					if (roundId != 0) {
						new removeRoundAsynctask(roundId).execute();
					}
				}
			}).setNegativeButton(getString(R.string.menu_cancel), null)
			.show();

			returnStatus = true;
			break;

		default:
			returnStatus = super.onContextItemSelected(item);
		}

		return returnStatus;
	}
	
	
	/**
	 * Updates the information for the changed round
	 * @param roundId Round ID which needs to be updated
	 * @param rowId The row number in the list
	 */
	public void updateRound(long roundId, int rowId){
		// Expects the list to have finished loading, because the task's onPostExecute reads
		// mListAdapter and the row at rowId.
		new updateRound(roundId, rowId).execute();
	}


	
	/**
	 * Asynctask for loading the View background
	 */
	public class loadViewAsyncTask extends AsyncTask<String, String, Boolean> {
		
		private ArrayList<GameHistoryRoundsItem> mmRoundsArray;
		
		@Override
		  protected void onPreExecute() {
			
		}

		@Override
		  protected Boolean doInBackground(String... params) {
			
			// Can return null; in that case onPostExecute keeps whatever adapter the list already
			// has.
			mmRoundsArray = mDbHandler.getListOfPlayedRounds();;
			
			return true;
		  }

		 @Override
		  protected void onPostExecute(Boolean result) {
			// Nothing to show if the fragment is no longer attached
			if (getActivity() == null) {
				return;
			}

			//Create the adapter for the listview and give it to the view, if the array is not null
			if(mmRoundsArray != null){
				// Each load builds a fresh adapter, so a reload after a removal replaces the whole
				// list rather than patching one row.
				mListAdapter = new GameHistoryListAdapter(getActivity(), mmRoundsArray);
				mListView.setAdapter(mListAdapter);			
			}

		}
	}
	
	
	/**
	 * Asynctask for updating the statistics listview row
	 */
	public class updateRound extends AsyncTask<String, String, Boolean> {
		
		private long mmRoundId;
		private int mmPosition;
		private int mmNewTotalStrokes;
		private boolean mmUploadStatus;
		
		/**
		 * updateRound asynctask class constructor
		 * @param roundId Round id to be updated
		 * @param position The desired row position to be updated
		 */
		public updateRound(long roundId, int position) {
			// -1 is the "no round" marker. Both task steps skip their work for it, and it is
			// reached only if the caller passes -1.
			mmRoundId = -1;
			mmPosition = 0;
			mmNewTotalStrokes = 0;
			mmUploadStatus = false;
			
			mmRoundId = roundId;
			mmPosition = position;
		}
		
		
		@Override
		  protected Boolean doInBackground(String... params) {
				
			// Database reads stay on the background thread; the adapter item is changed only in
			// onPostExecute on the UI thread.
			if(mmRoundId != -1){				
				//Calculate the new total strokes from database
				mmNewTotalStrokes = mDbHandler.updateTotalStrokes(mmRoundId);
				
				//Get upload status of the round
				mmUploadStatus = mDbHandler.getRoundUploadStatus(mmRoundId);
			}
			
			return true;
		  }

		 @Override
		  protected void onPostExecute(Boolean result) {
			//Sets the item information from this class attributes and tells adapter to update it self
			if(mmRoundId != -1){
				//Set new total score for this round_id 
				mListAdapter.getItem(mmPosition).setStrokesCount(mmNewTotalStrokes);
				
				//Set the upload status for this round_id
				mListAdapter.getItem(mmPosition).setUploadStatus(mmUploadStatus);
				
				//Update the list
				mListAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Asynctask for removing a round. Prevents possible ANR message for user.
	 */
	public class removeRoundAsynctask extends AsyncTask<String, String, Boolean> {

		private long mmRoundId;
		private ProgressDialog mmProgress;
		
		/**
		 * removeRound asynctask class constructor
		 * @param roundId Round id to be removed
		 */
		public removeRoundAsynctask(long roundId) {
			mmRoundId = roundId;
		}
		
		
		 @Override
		  protected void onPreExecute() {
			 // The dialog cannot be cancelled, so the list cannot be used until the removal
			 // finishes and onPostExecute dismisses it.
			 mmProgress = new ProgressDialog(getActivity());
			 mmProgress.setCancelable(false);
		   	 mmProgress.setMessage(getString(R.string.general_please_wait));
		   	 mmProgress.show();
		  }
		
		@Override
		  protected Boolean doInBackground(String... params) {
				
			// Remove the selected round from the database
			boolean returnValue = false;
			
			if (mmRoundId != 0){
				returnValue = mDbHandler.removeRound(mmRoundId);
			}
				
			// False for id 0 or a failed removal, and either one shows the error dialog.
			return returnValue;
		  }

		 @Override
		  protected void onPostExecute(Boolean result) {
			// Nothing to show if the fragment is no longer attached
			if (getActivity() == null) {
				return;
			}

			// The list is reloaded whether or not the removal worked, so it always matches the
			// database.
			mmProgress.dismiss();
			
			/* Show warning if there was errors and data can't be removed */
			 if (result == false) {
				AlertDialog alertDialogRemoveRoundError = new AlertDialog.Builder(getActivity())
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(getString(R.string.general_warning))
						.setMessage(getString(R.string.gamehistory_alert_unable_to_remove_selected_round_text))
						.setPositiveButton(getString(android.R.string.ok),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										// Do nothing							
									}
								}).show();
			} // Round was succesfully removed
			
			//Call the creation of rounds list second time to update the view
			new loadViewAsyncTask().execute();
		}
	}

	//-------------------------------------------------------------------------------------------------------------------//
}
