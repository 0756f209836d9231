/*
 * Lists the strokes recorded on one hole of a round and lets the user add, edit, remove and move
 * them through a context menu. Round and hole data come from static fields of
 * ReviewStrokesFragmentActivity (DATA_STROKES, DATA_HOLE, DATA_HOLE_SET, ROUND_ID, HOLE_NO,
 * UPLOADED and others), so the fragment must be hosted by that activity. A chosen menu action
 * starts one of the inner AsyncTasks, which writes through DatabaseHandler on a background thread
 * and, on success, calls the activity's updateData(). Editing a stroke is handed to the activity's
 * startEditing(). updateView() runs loadView, which rebuilds the adapter from DATA_STROKES with
 * one row per entry in the same order, so a list position doubles as a DATA_STROKES index. Tasks
 * that need confirmation show a dialog in onPreExecute and poll volatile flags in doInBackground
 * until a button is pressed.
 */
package com.elvofen.caddieon.playcourse.edit;

import static com.elvofen.caddieon.playcourse.edit.ReviewStrokesFragmentActivity.COURSE_ID;
import static com.elvofen.caddieon.playcourse.edit.ReviewStrokesFragmentActivity.DATA_HOLE;
import static com.elvofen.caddieon.playcourse.edit.ReviewStrokesFragmentActivity.DATA_HOLE_SET;
import static com.elvofen.caddieon.playcourse.edit.ReviewStrokesFragmentActivity.DATA_STROKES;
import static com.elvofen.caddieon.playcourse.edit.ReviewStrokesFragmentActivity.HOLE_NO;
import static com.elvofen.caddieon.playcourse.edit.ReviewStrokesFragmentActivity.ROUND_ID;
import static com.elvofen.caddieon.playcourse.edit.ReviewStrokesFragmentActivity.SHORT_PUTT_CLUB_ID;
import static com.elvofen.caddieon.playcourse.edit.ReviewStrokesFragmentActivity.UNIT;
import static com.elvofen.caddieon.playcourse.edit.ReviewStrokesFragmentActivity.UPLOADED;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.elvofen.caddieon.R;
import com.elvofen.caddieon.algorithm.LocationAlgorithm;
import com.elvofen.caddieon.items.HoleSetHolesItem;
import com.elvofen.caddieon.items.StrokeItem;
import com.elvofen.caddieon.items.StrokeListItem;
import com.elvofen.caddieon.library.DatabaseHandler;
import com.elvofen.caddieon.library.MyMath;
import com.elvofen.caddieon.listadapters.StrokesListAdapter;

import java.util.ArrayList;

/**
 * The class reads the host activity's static round state directly and casts getActivity() to
 * ReviewStrokesFragmentActivity in several places, so hosting it in any other activity fails with
 * a ClassCastException.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)

/**
 * This fragment shows all strokes recorded during the round at the selected hole.
 * From the list you can see stroke info and edit or delete them, or you can
 * add strokes or penalty strokes.
 */

public class ReviewStrokesFragment extends Fragment {
	
	private static final String TAG = "ReviewStrokesFragment";
	
	//tab_type
	private static final int REVIEWSTROKES_FRAGMENT = 1;
	
	/**
	 * A compile-time constant; while it is false, every verbose Log.v call in this class is
	 * skipped.
	 */
	private static final boolean DEVELOPER_MODE = false;
	
	//types at strokes listview
	private static final int TYPE_STROKE_PENALTY_OTHER_1 = 1;
	private static final int TYPE_STROKE_PENALTY_OTHER_2 = 2;
	
	/**
	 * Set from getActivity() in onCreate. The dialogs in the tasks build on this context, so it
	 * must stay the activity and not the application context.
	 */
	private Context mContext;
	/**
	 * Used only for midpoint calculations when a stroke is inserted between two positions or
	 * between a stroke and the flag.
	 */
	private MyMath mMyMath;
	private DatabaseHandler mDbHandler;
	/**
	 * Assigned in onCreateView. onActivityCreated registers it for the context menu, so it must
	 * exist before that callback runs.
	 */
	private ListView mListView; 						
	/**
	 * Stays null until the first loadView finishes. The context menu and the selection handler
	 * both read it, so updateView must have run before the user can open a menu.
	 */
	private StrokesListAdapter mAdapterStrokes;		    
	/**
	 * Checks whether a location lies inside the hole border and classifies a location against
	 * DATA_HOLE for newly added strokes.
	 */
	private LocationAlgorithm mLocationAlgorithm;
	
	public ReviewStrokesFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanseState) {
		// The cast further down requires the host to be ReviewStrokesFragmentActivity. The
		// fragment's tag is passed to it so the activity can look this fragment up later.
		if (DEVELOPER_MODE) Log.v(TAG, "onCreate()");
		super.onCreate(savedInstanseState);	
		
		//Initialize the app context for your class 
		mContext = getActivity();
		
		//Initialize DatabaseHandler
		mDbHandler = new DatabaseHandler(mContext);
		
		//Initialize MyMath
		mMyMath = new MyMath(mContext);
		
		//Initialize LocationAlgorithm
		mLocationAlgorithm = new LocationAlgorithm();
		
		//Set fragment tag to ReviewStrokesFragmentActivity
		((ReviewStrokesFragmentActivity) getActivity()).setTabFragmentTagReviewStrokes(String.valueOf(getTag()));		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {			
		if (DEVELOPER_MODE) Log.v(TAG, "onCreateView()");
		
		// The inflated layout is returned; the list stays empty until updateView fills the
		// adapter.
		super.onCreateView(inflater, container, savedInstanceState);
		//Create a new view
		View rootView = inflater.inflate(R.layout.fragment_reviewstrokes_review_strokes, container, false);

		//Initialize listView
		mListView = (ListView) rootView.findViewById(R.id.reviewstrokes_listview_entries);
		// A normal tap opens the same context menu that a long press would, so every action is
		// reachable from a single tap.
		mListView.setOnItemClickListener(new OnItemClickListener() { 			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				getActivity().openContextMenu(view);
			}}
		);
		
		//Change label text
		TextView tvLabel = (TextView) rootView.findViewById(R.id.reviewstrokes_label_reviewstrokes);
		// For an uploaded round the label switches to the plain strokes text. In that case the
		// context menu also reveals no actions.
		if (UPLOADED) {
			tvLabel.setText(getString(R.string.reviewstrokes_strokes));
		}
		
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		if (DEVELOPER_MODE) Log.v(TAG+"/onActivityCreated()", "Activity created");
		
		super.onActivityCreated(savedInstanceState);
		// Registration has to wait until onCreateView has assigned mListView, which is why it
		// happens here and not in onCreate.
		registerForContextMenu(mListView);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		if (DEVELOPER_MODE) Log.v(TAG, "onCreateContextMenu()");
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getActivity().getMenuInflater();
		inflater.inflate(R.menu.contextmenu_edit_stroke, menu);
				
		// For a menu opened from the ListView, the menu info carries the adapter position of the
		// row that was pressed.
		AdapterContextMenuInfo acmi = (AdapterContextMenuInfo) menuInfo;
		final int itemPosition = acmi.position;
		
		// Editing is allowed only while the round is not uploaded. For an uploaded round no menu
		// item is made visible here.
		if (!UPLOADED) {
			
			//If It's not yet uploaded set possible menu items visible
			if (mAdapterStrokes.getItem(itemPosition).isEmptyListItem()) {
				// The placeholder row exists only when the hole has no strokes, so the only
				// actions offered are adding a first stroke or a BPU.
				MenuItem mItemAdd = menu.findItem(R.id.contextmenu_edit_stroke_add_stroke);
				MenuItem mItemBpu = menu.findItem(R.id.contextmenu_edit_stroke_bpu);
				mItemAdd.setVisible(true);
				mItemBpu.setVisible(true);
			} else if (mAdapterStrokes.getItem(itemPosition).isPenaltyItem() || mAdapterStrokes.getItem(itemPosition).isBpuItem()) {	
				MenuItem mItemRemove = menu.findItem(R.id.contextmenu_edit_stroke_remove);
				String title = "";
				if (mAdapterStrokes.getItem(itemPosition).isBpuItem()) {
					title = getString(R.string.strokes_alertdialog_label_remove_bpu);							
				} else if (mAdapterStrokes.getItem(itemPosition).isPenaltyItem()) {
					title = getString(R.string.strokes_alertdialog_label_remove_penalty);							
				} else {
					title = getString(R.string.strokes_alertdialog_remove_stroke_message);
				}
				mItemRemove.setTitle(title);
				mItemRemove.setVisible(true);
			} else {
				
				//Loop all listItems to check if bpu item already exists
				boolean bpuItemFound = false;
				// Scans every row for an existing BPU. The BPU action is offered only when none is
				// found, which keeps at most one BPU per hole through this menu.
				for (int i=0; i<mAdapterStrokes.getCount(); i++) {
					if (!bpuItemFound) {
						if (mAdapterStrokes.getItem(i).isBpuItem()) {
							bpuItemFound = true;
						}
					}
				}
				
				MenuItem mItemEdit = menu.findItem(R.id.contextmenu_edit_stroke_edit);
				MenuItem mItemAddBefore = menu.findItem(R.id.contextmenu_edit_stroke_add_before);
				MenuItem mItemAddAfter = menu.findItem(R.id.contextmenu_edit_stroke_add_after);
				MenuItem mItemRemove = menu.findItem(R.id.contextmenu_edit_stroke_remove);
				MenuItem mItemAddPenalty = menu.findItem(R.id.contextmenu_edit_stroke_add_penalty);	
				MenuItem mItemAddLessThanMPutt = menu.findItem(R.id.contextmenu_edit_stroke_add_short_putt);	
				MenuItem mItemBpu = menu.findItem(R.id.contextmenu_edit_stroke_bpu);	
				MenuItem mItemMoveStrokesToNext = menu.findItem(R.id.contextmenu_edit_stroke_move_strokes_to_next);	
				MenuItem mItemMoveStrokesToPrevious = menu.findItem(R.id.contextmenu_edit_stroke_move_strokes_to_previous);	
									
				// A real stroke gets the full set of edit, insert, remove, penalty, short putt and
				// move actions.
				mItemEdit.setVisible(true);
				mItemAddBefore.setVisible(true);
				mItemAddAfter.setVisible(true);
				mItemRemove.setVisible(true);
				mItemAddPenalty.setVisible(true);
				mItemAddLessThanMPutt.setVisible(true);
				mItemMoveStrokesToNext.setVisible(true);
				mItemMoveStrokesToPrevious.setVisible(true);
				if (!bpuItemFound) mItemBpu.setVisible(true);
			}
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (DEVELOPER_MODE) Log.v(TAG, "onContextItemSelected()");
		
		// The position is an adapter index. Because loadView keeps rows in DATA_STROKES order, the
		// same index is also used for DATA_STROKES below.
		AdapterContextMenuInfo acmi = (AdapterContextMenuInfo) item.getMenuInfo();
		int itemPosition = acmi.position;
		Location tempLocation;
		boolean success = false;
		
		switch (item.getItemId()) {
		
		// Editing is delegated to the activity with the row's stroke id; the false flag marks it
		// as an existing stroke, unlike the true passed after an insert.
		case R.id.contextmenu_edit_stroke_edit:
			if (DEVELOPER_MODE) Log.v(TAG, "Edit clicked at stroke listview");
			((ReviewStrokesFragmentActivity) getActivity()).startEditing(mAdapterStrokes.getItem(itemPosition).getStrokeId(), false);
			success = true;	
			break;
		case R.id.contextmenu_edit_stroke_add_stroke:
			if (DEVELOPER_MODE) Log.v(TAG, "Add stroke clicked at stroke listview (nothing has been recorded yet)");
			
			//Added stroke location will be at the middle of tee box
			tempLocation = DATA_HOLE.getLocationTeeMiddle();
			
			// The first stroke starts at the tee middle. Saving runs in the background, and the
			// task then opens the new stroke in edit mode.
			StrokeItem stroke = new StrokeItem(0, 1, false, tempLocation, 0);
			//Note: addStroke asyncTask will check if the added location is inside the hole. If not, it will set it to tee middle
			new addStrokeAsyncTask(stroke, false).execute();
			success = true;	
			break;
		case R.id.contextmenu_edit_stroke_add_before:
			if (DEVELOPER_MODE) Log.v(TAG, "Add before clicked at stroke listview");		
			
			//Desired stroke no is the same as clicked listitem strokeno
			//Desired index no is the previous value and is calculated below
			//Loop listview from the clicked position to the top
			int desiredBeforeIndexNo = 0;
			// Walks upward from the row above the clicked one and keeps the first real (pty 0)
			// row. Example: with real strokes at rows 0, 1 and 2, a click on row 2 gives index 1.
			// A click on row 0 skips the loop and leaves 0, which the task maps to the tee middle.
			boolean nextBeforeRealStrokeFound = false;
			for (int i=itemPosition-1; i>=0; i--) {
				if (!nextBeforeRealStrokeFound) {
					//Search for the next non penalty stroke
					if (mAdapterStrokes.getItem(i).getPty() == 0) {
						desiredBeforeIndexNo = i;
						nextBeforeRealStrokeFound = true;
					}
				}
			}
			
			if (DEVELOPER_MODE) Log.v(TAG+"/Add before clicked at stroke listview", "Selected index no was: " + itemPosition);
			if (DEVELOPER_MODE) Log.v(TAG+"/Add before clicked at stroke listview", "Final desiredBeforeIndexNo was: " + desiredBeforeIndexNo);
			
			// The new stroke takes the clicked row's stroke number. The task places it between
			// DATA_STROKES[desiredBeforeIndexNo] and the clicked row.
			if (desiredBeforeIndexNo >= 0) {
				new addBeforeOrAfterAsyncTask(mAdapterStrokes.getItem(itemPosition).getStrokeNo(), desiredBeforeIndexNo, itemPosition).execute();
				success = true;	
			}
			break;
		case R.id.contextmenu_edit_stroke_add_after:
			if (DEVELOPER_MODE) Log.v(TAG, "Add after clicked at stroke listview");		
			//Desired stroke no is the next real stroke no (non penalty stroke)
			//Desired index no is the next value and is calculated below
			//Loop listview from the clicked position to the bottom
			int desiredIndexNo = mAdapterStrokes.getCount();
			// These defaults are for a click on the last real stroke: the index points one past
			// the end and the number is the last row's number plus one. Example: rows numbered 1,
			// 2, 3 give index 3 and number 4.
			int desiredStrokeNo = mAdapterStrokes.getItem(mAdapterStrokes.getCount()-1).getStrokeNo()+1;
			boolean nextRealStrokeFound = false;
			// Searches downward for the next real stroke, stepping over penalty rows. Example:
			// click on row 1 of rows 1, 2, 3; row 2 has pty 0, so the index becomes 2 and the
			// number becomes 3.
			for (int i=itemPosition+1; i<mAdapterStrokes.getCount(); i++) {
				if (!nextRealStrokeFound) {
					//Search for the next non penalty stroke
					if (mAdapterStrokes.getItem(i).getPty() == 0) {
						desiredIndexNo = i; 
						desiredStrokeNo = mAdapterStrokes.getItem(desiredIndexNo).getStrokeNo(); 
						nextRealStrokeFound = true;
					}
				}
			}
			if (DEVELOPER_MODE) Log.v(TAG+"/Add after clicked at stroke listview", "Selected index no was: " + itemPosition);
			if (DEVELOPER_MODE) Log.v(TAG+"/Add after clicked at stroke listview", "Final desiredIndexNo was: " + desiredIndexNo);
			// When no later real stroke exists, desiredStrokeNo stays above the row count, and the
			// task then places the new stroke halfway to the green flag.
			if (desiredIndexNo > 0) {
				new addBeforeOrAfterAsyncTask(desiredStrokeNo, itemPosition, desiredIndexNo).execute();
			}
			success = true;	
			
			break;
		case R.id.contextmenu_edit_stroke_add_penalty:
			if (DEVELOPER_MODE) Log.v(TAG, "Add penalty clicked at stroke listview");	
			//stroke no will be equal to selected listitem strokeno +1
			tempLocation = DATA_STROKES.get(itemPosition).getLocation();
			StrokeItem penalty = new StrokeItem(0, 0, false, tempLocation, 0);
			
			// By default the penalty follows the clicked stroke directly. The loop below moves it
			// past any penalties already attached to that stroke.
			int ptyDesiredStrokeNo = mAdapterStrokes.getItem(itemPosition).getStrokeNo() + 1;
			//Loop listview from the clicked position to the bottom
			boolean ptyNextRealStrokeFound = false;
			// Every penalty row below the clicked one, up to the next real stroke, raises the number
			// to that row's stroke no + 1, and the last such row decides it. Example: a click on
			// stroke 2 followed by penalties 3 and 4 gives 5.
			for (int i=itemPosition+1; i<mAdapterStrokes.getCount(); i++) {
				if (!ptyNextRealStrokeFound) {
					//Place the penalty after the penalty strokes following the selected stroke
					if (mAdapterStrokes.getItem(i).getPty() != 0) {
						ptyDesiredStrokeNo = mAdapterStrokes.getItem(i).getStrokeNo() + 1; 
					} else {
						ptyNextRealStrokeFound = true;
					}
				}
			}
			// The task asks for 1 or 2 penalty strokes before anything is written.
			new addPenaltyAsyncTask(ptyDesiredStrokeNo, penalty).execute();
			success = true;	
			break;
		case R.id.contextmenu_edit_stroke_add_short_putt:
			if (DEVELOPER_MODE) Log.v(TAG, "Add less than m putt clicked at stroke listview");		
			// A short putt is stored at the green flag with the configured short putt club. Its
			// task is told shortPutt = true, so the border check is skipped and no edit screen
			// opens afterwards.
			StrokeItem shortPutt = new StrokeItem(SHORT_PUTT_CLUB_ID, 4, false, DATA_HOLE.getLocationGreenFlag(), 0);
			new addStrokeAsyncTask(shortPutt, true).execute();
			success = true;	
			break;
		case R.id.contextmenu_edit_stroke_remove:
			
			if (DEVELOPER_MODE) Log.v(TAG, "Remove clicked at stroke listview");			
			// The whole row item is passed so the task can decide whether a confirmation dialog is
			// needed.
			new removeStrokeAsyncTask(mAdapterStrokes.getItem(itemPosition)).execute();
			success = true;	
			break;
		case R.id.contextmenu_edit_stroke_bpu:
			if (DEVELOPER_MODE) Log.v(TAG, "Add bpu clicked at stroke listview");			
			// The BPU is stored at the green flag by the task; no row position is needed.
			new addBpuAsyncTask().execute();
			success = true;	
			break;
		case R.id.contextmenu_edit_stroke_move_strokes_to_next:
			//moveStrokeAsyncTask moves all strokes starting from the selected stroke
			//of this hole to the next hole
			new moveStrokeAsyncTask(mAdapterStrokes.getItem(itemPosition), 1).execute();
			success = true;	
			break;
		case R.id.contextmenu_edit_stroke_move_strokes_to_previous:
			
			//moveStrokeAsyncTask moves all strokes starting from the selected stroke
			//of this hole to the previous hole
			new moveStrokeAsyncTask(mAdapterStrokes.getItem(itemPosition), 2).execute();
			success = true;	
			break;
		default:
			// Ids not handled here fall through to the default handling, whose return value is
			// passed on unchanged.
			success = super.onContextItemSelected(item);
			if (DEVELOPER_MODE) Log.v(TAG, "Switch failed");
		}
			
		return success;
	}
	
	/**
	 * The list only changes when this is called; the tasks update the database and notify the
	 * activity, not the adapter.
	 */
	public void updateView() {		
		if (DEVELOPER_MODE) Log.v(TAG, "updateView()");
		
		//Load view data
		new loadView().execute();
	}
	
	/**
	 * Turns DATA_STROKES into list rows off the UI thread and swaps in a new adapter on the UI
	 * thread.
	 */
	public class loadView extends AsyncTask<String, String, Boolean> {
		
		private ArrayList<StrokeListItem> mmListViewItems = new ArrayList<StrokeListItem>();
		
		
		public loadView() {
			if (DEVELOPER_MODE) Log.v(TAG+"/loadView()", "Starting asyncTask");
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
			if (DEVELOPER_MODE) Log.v(TAG+"/loadView()", "doInBackground()");
			// Rows are added in DATA_STROKES order. The selection handlers depend on this, because
			// they use a row position directly as a DATA_STROKES index.
			if (DATA_STROKES != null) {
				for (int i=0; i<DATA_STROKES.size(); i++) {
					StrokeListItem tempItem;
					// BPU entries use the short constructor, which records only the id and the BPU
					// flag. Every other entry copies number, list number, club type, lie, distance
					// and penalty status.
					if (DATA_STROKES.get(i).getBpu()) {
						tempItem = new StrokeListItem(DATA_STROKES.get(i).getStrokeId(), false, true);
					} else {
						tempItem = new StrokeListItem(DATA_STROKES.get(i).getStrokeId(), 
								DATA_STROKES.get(i).getStrokeNo(), 
								DATA_STROKES.get(i).getListStrokeNo(), 
								DATA_STROKES.get(i).getClubType(), 
								DATA_STROKES.get(i).getLie(), 
								DATA_STROKES.get(i).getDistance(), 
								DATA_STROKES.get(i).getPenaltyStatus());
					}
					mmListViewItems.add(tempItem);
				}
			}
			//No strokes: show an empty list item
			if (DATA_STROKES == null || DATA_STROKES.size() == 0) {
				// The placeholder has stroke id 0 and the empty flag set. The context menu uses
				// that flag to offer only add stroke and BPU.
				StrokeListItem tempItem = new StrokeListItem(0, true, false);
				mmListViewItems.add(tempItem);
			}
			return true;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			// Nothing to show if the fragment is no longer attached
			if (getActivity() == null) {
				return;
			}
			if (DEVELOPER_MODE) Log.v(TAG+"/loadView()", "onPostExecute");
			if (mmListViewItems != null) {
				int fragment_type = 0;
				fragment_type = REVIEWSTROKES_FRAGMENT;
				// A new adapter replaces the old one on each reload, so the field always matches
				// the rows on screen.
				mAdapterStrokes = new StrokesListAdapter(getActivity(), mmListViewItems, UNIT, fragment_type);
				mListView.setAdapter(mAdapterStrokes);
				if (DEVELOPER_MODE) Log.v(TAG+"/loadView()", "Finished updating listview");
			}
		}
	}
	
	/**
	 * Returns the midpoint of the strokes at DATA_STROKES positions posA and posB as a Location
	 * with provider "gps" and accuracy 0. Both positions must be valid indices.
	 */
	private Location calculateMiddleLocation(int posA, int posB) {
		LatLng tempLocationLatLng = mMyMath.calculateMiddlePoint(DATA_STROKES.get(posA).getLatitude(), DATA_STROKES.get(posA).getLongitude(), DATA_STROKES.get(posB).getLatitude(), DATA_STROKES.get(posB).getLongitude());
		Location tempLocation = new Location("gps");
		tempLocation.setLatitude(tempLocationLatLng.latitude);
		tempLocation.setLongitude(tempLocationLatLng.longitude);
		tempLocation.setAccuracy(0);
		return tempLocation;
	}
	
	/**
	 * Stores one new stroke for the current round and hole. Unless it is a short putt, the task
	 * then opens the new stroke for editing.
	 */
	public class addStrokeAsyncTask extends AsyncTask<String, String, Boolean> {
		
		private StrokeItem mmStrokeItem;
		private boolean mmShortPutt;
		/**
		 * Holds the id returned by addStroke. The value 0 is treated as a failed insert, both here
		 * and in onPostExecute.
		 */
		private int mmStrokeId = -1;
		
		public addStrokeAsyncTask(StrokeItem strokeItem, boolean shortPutt) {
			if (DEVELOPER_MODE) Log.v(TAG+"/addStrokeAsyncTask()", "Starting asyncTask");
			mmStrokeItem = strokeItem;
			mmShortPutt = shortPutt;
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
			if (DEVELOPER_MODE) Log.v(TAG+"/addStrokeAsyncTask()", "doInBackground()");	
			boolean success = false;
			
			//Check if added stroke was inside hole, if not set location tee middle
			if (!mmShortPutt) {
				// A location outside the hole border is replaced with the tee middle before
				// saving, so a normal added stroke always starts inside the hole.
				if (!mLocationAlgorithm.checkIfUserInsideBorder(mmStrokeItem.getLocation(), DATA_HOLE)) {
					mmStrokeItem.setLocation(DATA_HOLE.getLocationTeeMiddle());
				}
			}
			
			// This runs on the background thread. The static ROUND_ID and HOLE_NO select which
			// round and hole receive the stroke.
			mmStrokeId = mDbHandler.addStroke(ROUND_ID, HOLE_NO, mmStrokeItem);
			if (mmStrokeId != 0) {
				success = true;
				if (DEVELOPER_MODE) Log.v(TAG+"/addStrokeAsyncTask()", "Stroke added, id: "+mmStrokeId);
			}
			return success;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			// Nothing to show if the fragment is no longer attached
			if (getActivity() == null) {
				return;
			}
			if (DEVELOPER_MODE) Log.v(TAG+"/addStrokeAsyncTask()", "onPostExecute()");
			// updateData runs before startEditing, so the activity's data already contains the new
			// stroke when the edit screen opens.
			if (result) {
    			((ReviewStrokesFragmentActivity) getActivity()).updateData();
    			//If stroke was not a short putt show the stroke at play course edit mode
    			if (!mmShortPutt) {
    				//If stroke was added, start editing
    				if (mmStrokeId != 0) {
    					((ReviewStrokesFragmentActivity) getActivity()).startEditing(mmStrokeId, true);
    				}
    			}
			}
		}
	}
	
	/**
	 * Inserts a stroke at a given stroke number for the current hole and places it from the
	 * positions of its neighbours. The three constructor values come from the add before and add
	 * after searches.
	 */
	public class addBeforeOrAfterAsyncTask extends AsyncTask<String, String, Boolean> {
		
		private int  mmSelectedIndexNo;
		private int  mmDesiredStrokeNo;
		private int  mmDesiredIndexNo;
		private int mmStrokeId = -1;
		
		public addBeforeOrAfterAsyncTask(int desiredStrokeNo, int selectedIndexNo, int desiredIndexNo) {
			if (DEVELOPER_MODE) Log.v(TAG+"/addBeforeOrAfterAsyncTask()", "Starting asyncTask");
			mmDesiredStrokeNo = desiredStrokeNo;
			mmSelectedIndexNo = selectedIndexNo;
			mmDesiredIndexNo = desiredIndexNo;
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
			if (DEVELOPER_MODE) Log.v(TAG+"/addBeforeOrAfterAsyncTask()", "doInBackground()");				
			
			Location tempLocation;
			int locationType = 0;
			
			// Three cases are possible. An index of 0 means nothing comes before, so the tee
			// middle is used with location type 1. A stroke number above the row count means
			// nothing comes after, so the stroke goes halfway between the selected stroke and the
			// flag. Otherwise it goes halfway between the two rows.
			if (mmDesiredIndexNo <= 0) {
				
				//Set new stroke location to tee middle
				if (DEVELOPER_MODE) Log.v(TAG+"/addBeforeOrAfterAsyncTask()", "There wasn't previous stroke. Storing tee middle");
				tempLocation = DATA_HOLE.getLocationTeeMiddle();
				locationType = 1;
			} else if (mmDesiredStrokeNo > mAdapterStrokes.getCount()){
				
				// Example: after a click on the last of rows numbered 1, 2, 3, the number is 4 and
				// 4 > 3, so the midpoint of stroke index 2 and the green flag is used.
				if (DEVELOPER_MODE) Log.v(TAG+"/addBeforeOrAfterAsyncTask()", "Added stroke is last, lets create middle stroke between last stroke and flag");
				LatLng tempLocationLatLng = mMyMath.calculateMiddlePoint(DATA_STROKES.get(mmSelectedIndexNo).getLatitude(), DATA_STROKES.get(mmSelectedIndexNo).getLongitude(), DATA_HOLE.getLocationGreenFlag().getLatitude(), DATA_HOLE.getLocationGreenFlag().getLongitude());	
				tempLocation = new Location("gps");
				tempLocation.setLatitude(tempLocationLatLng.latitude);
				tempLocation.setLongitude(tempLocationLatLng.longitude);
				tempLocation.setAccuracy(0);								
				locationType = mLocationAlgorithm.checkLocation(tempLocation, DATA_HOLE);						
			} else {
				
				if (DEVELOPER_MODE) Log.v(TAG+"/addBeforeOrAfterAsyncTask()", "Previous stroke is at index "+mmDesiredIndexNo+" storing average value");
				
				// Both indices refer to DATA_STROKES and match the adapter rows. For add after,
				// mmDesiredIndexNo is the next real stroke; for add before, it is the earlier real
				// stroke.
				tempLocation = calculateMiddleLocation(mmDesiredIndexNo, mmSelectedIndexNo);
				locationType = mLocationAlgorithm.checkLocation(tempLocation, DATA_HOLE);
			}
			
			// The new stroke number is passed to addStrokeMiddle, which places it at that number
			// for the hole.
			if (tempLocation != null) {
				final StrokeItem strokeItem = new StrokeItem(0, locationType, false, tempLocation, 0);	
				mmStrokeId = mDbHandler.addStrokeMiddle(ROUND_ID, HOLE_NO, mmDesiredStrokeNo, strokeItem);
				// Here -1 marks a failed insert. The other add tasks compare their ids against 0
				// instead.
				if (mmStrokeId != -1) {
					return true;
				} else {
					Log.e(TAG, "Stroke was not added");
				}
			} else {
				Log.e(TAG, "Location was null. Couldn't do anything");
			}
			return false;
		}
			
		@Override
		protected void onPostExecute(Boolean success) {
			// Nothing to show if the fragment is no longer attached
			if (getActivity() == null) {
				return;
			}
			if (DEVELOPER_MODE) Log.v(TAG+"/addBeforeOrAfterAsyncTask()", "onPostExecute()");
			if (success) {
    			((ReviewStrokesFragmentActivity) getActivity()).updateData();
    			//If stroke was added, start editing
    			if (mmStrokeId != -1) {
    				((ReviewStrokesFragmentActivity) getActivity()).startEditing(mmStrokeId, true);
    			}
			}
		}
	}
	
	/**
	 * Stores a BPU entry for the current hole at the green flag location. Success means a positive
	 * id was returned.
	 */
	public class addBpuAsyncTask extends AsyncTask<String, String, Boolean> { 
		
    	public addBpuAsyncTask () {
    		if (DEVELOPER_MODE) Log.v(TAG+"/addBpuStrokeAsyncTask()", "Starting asyncTask");
    	}
    		
		@Override
		protected Boolean doInBackground(String... params) {
			if (DEVELOPER_MODE) Log.v(TAG+"/addBpuStrokeAsyncTask()", "doInBackground()");	
			// The context menu only offers this when no BPU row exists yet, and no second check is
			// made here.
			int strokeId = mDbHandler.addBpu(ROUND_ID, HOLE_NO, DATA_HOLE.getLocationGreenFlag());
			boolean success = false;
			if (strokeId > 0) {
				success = true;
			}
			return success;
		}
		
		@Override
		protected void onPostExecute(Boolean success) {
			// Nothing to show if the fragment is no longer attached
			if (getActivity() == null) {
				return;
			}
			if (DEVELOPER_MODE) Log.v(TAG+"/addBpuStrokeAsyncTask()", "onPostExecute()");
			if (success) {
    			((ReviewStrokesFragmentActivity) getActivity()).updateData();
			}
		}
	}
	
	/**
	 * Asks for one or two penalty strokes, then inserts the penalty at the given stroke number
	 * unless the dialog was cancelled.
	 */
	public class addPenaltyAsyncTask extends AsyncTask<String, String, Boolean> { 
		
		/**
		 * Both flags are written by dialog clicks on the UI thread and read by doInBackground on a
		 * worker thread. Declaring them volatile makes each write visible to the polling loop.
		 */
		private volatile boolean mmUserCanceled = false;
		private volatile boolean mmUserIsAtAlertDialog = false;
		private int mmDesiredStrokeNo = 0;
		private StrokeItem mmStrokeItem;
		private int mmStrokeId = -1;
		
    	public addPenaltyAsyncTask (int desiredStrokeNo, StrokeItem strokeItem) {
    		if (DEVELOPER_MODE) Log.v(TAG+"/addPenaltyStrokeAsyncTask()", "Starting asyncTask");
    		mmDesiredStrokeNo = desiredStrokeNo;
    		mmStrokeItem = strokeItem;
    	}
    	
    	@Override
        protected void onPreExecute() {
    		// The flag is raised before the dialog appears so the background loop waits. The
    		// dialog cannot be cancelled from outside, so only a button press lowers the flag.
    		mmUserIsAtAlertDialog = true;
			AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
			alert.setTitle(getString(R.string.strokesfragment_add_penalty))
			.setCancelable(false)
			.setMessage(getString(R.string.strokesfragment_select_number_of_pty_strokes))
			.setNeutralButton("1", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int arg) {
					if (DEVELOPER_MODE) Log.v(TAG+"/addPenaltyStrokeAsyncTask()", "Neutral button clicked");		
					// The chosen count is stored on the shared StrokeItem before the flag is
					// lowered, so the worker sees it once the loop ends.
					mmStrokeItem.setPenaltyStatus(1);
					mmUserCanceled = false;
					mmUserIsAtAlertDialog = false;
					dialog.dismiss();  		
				}
			})
			.setPositiveButton("2", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int arg) {
					if (DEVELOPER_MODE) Log.v(TAG+"/addPenaltyStrokeAsyncTask()", "Positive button clicked");		
					mmStrokeItem.setPenaltyStatus(2);
					mmUserCanceled = false;
					mmUserIsAtAlertDialog = false;
					dialog.dismiss();  		
				}
			})
			.setNegativeButton(getString(R.string.menu_cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int arg) {
					if (DEVELOPER_MODE) Log.v(TAG+"/addPenaltyStrokeAsyncTask()", "Negative button clicked");		
					if (DEVELOPER_MODE) Log.v(TAG+"/addPenaltyStrokeAsyncTask()", "User clicked cancel button at Alert Dialog");
					mmUserCanceled = true;
					mmUserIsAtAlertDialog = false;
					dialog.dismiss();  		
				}
			}).show();
        }
		
		@Override
		protected Boolean doInBackground(String... params) {	
			if (DEVELOPER_MODE) Log.v(TAG+"/addPenaltyStrokeAsyncTask()", "doInBackground()");	
			// The worker checks the flag every 150 ms until a dialog button clears it; an
			// interrupt is only logged before the wait continues.
			boolean success = false;
			
			//Wait until the user has answered the alert dialog
			while(mmUserIsAtAlertDialog) {
				try {
					Thread.sleep(150);
				} catch (InterruptedException e) {
					Log.e(TAG, "Error while waiting user at the alert dialog: " + e);
				}
			}
			if (!mmUserCanceled) {
				if (DEVELOPER_MODE) Log.v(TAG+"/addPenaltyStrokeAsyncTask()", "User didn't cancel");	
				// A stroke number of 0 skips the insert. Otherwise, an id other than 0 counts as
				// success.
				if (mmDesiredStrokeNo != 0) {
					mmStrokeId = mDbHandler.addStrokeMiddle(ROUND_ID, HOLE_NO, mmDesiredStrokeNo, mmStrokeItem);
					if (mmStrokeId != 0) {
						success = true;
					}
				}
			}		
			return success;
		}
		
		@Override
		protected void onPostExecute(Boolean success) {
			// Nothing to show if the fragment is no longer attached
			if (getActivity() == null) {
				return;
			}
			if (success) {
				if (DEVELOPER_MODE) Log.v(TAG+"/addPenaltyStrokeAsyncTask()", "onPostExecute()");
    			((ReviewStrokesFragmentActivity) getActivity()).updateData();
			}
		}
	}
	
	/**
	 * Moves strokes of this hole to the next hole (type 1) or the previous hole (type 2) after the
	 * user confirms.
	 */
	public class moveStrokeAsyncTask extends AsyncTask<String, String, Boolean> {
		
		
		private StrokeListItem mmSelectedStroke;
		private int mmSelectedType;
		private volatile boolean mmUserCanceled, mmUserIsAtAlertDialog;
		
		public moveStrokeAsyncTask(StrokeListItem strokeListItem, int type) {
			if (DEVELOPER_MODE) Log.v(TAG+"/moveStrokeAsyncTask()", "Starting asyncTask, type: "+type);
			mmSelectedStroke = strokeListItem;
			mmSelectedType = type;
		}
			
		@Override
	    protected void onPreExecute() {
			if (DEVELOPER_MODE) Log.v(TAG+"/moveStrokeAsyncTask()", "Pre executing...");	
			// Uses the same wait handshake as the penalty task: the flag stays up until OK or
			// Cancel is pressed.
			mmUserIsAtAlertDialog = true;
			String alerDialogMessage="";
			
			// Any type other than 1 or 2 leaves the dialog message empty.
			switch (mmSelectedType) {
			case 1:	
				//Move to next hole
				alerDialogMessage = getString(R.string.strokes_alertdialog_move_strokes_next);
				break;
			case 2: 
				alerDialogMessage = getString(R.string.strokes_alertdialog_move_strokes_previous);
				//Move to previous hole
				break;
			default:
				break;
			}
			
			// The task does nothing until the user confirms in this dialog.
			AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
			alert.setTitle(getString(R.string.strokes_alertdialog_label_move_strokes))
			.setMessage(alerDialogMessage).setCancelable(false)
			.setNeutralButton(getString(R.string.menu_ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int arg) {		
					if (DEVELOPER_MODE) Log.v(TAG+"/moveStrokeAsyncTask()", "Neutral button clicked");		
					mmUserCanceled = false;
					mmUserIsAtAlertDialog = false;
					dialog.dismiss();  		
				}
			}).setNegativeButton(getString(R.string.menu_cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int arg) {		
					if (DEVELOPER_MODE) Log.v(TAG+"/moveStrokeAsyncTask()", "Negative button clicked");		
					if (DEVELOPER_MODE) Log.v(TAG+"/moveStrokeAsyncTask()", "User clicked cancel button at Alert Dialog");
					mmUserCanceled = true;
					mmUserIsAtAlertDialog = false;
					dialog.dismiss();  		
				}
			}).show();
	    }
			
		@Override
		protected Boolean doInBackground(String... params) {
			if (DEVELOPER_MODE) Log.v(TAG+"/moveStrokeAsyncTask()", "doInBackground()");	
			boolean success = false;
			
			//Wait until the user has answered the alert dialog
			while(mmUserIsAtAlertDialog) {
				try {
					Thread.sleep(150);
				} catch (InterruptedException e) {
					Log.e(TAG, "Error while waiting user at the alert dialog: " + e);
				}
			}
			// Nothing is moved if the user cancelled or the hole set has no holes; success then
			// stays false and no reload happens.
			if (!mmUserCanceled) {
				if (!DATA_HOLE_SET.getAllHoles().isEmpty()) {
					HoleSetHolesItem nextHoleItem = null;
					switch (mmSelectedType) {
					case 1: 
						if (DEVELOPER_MODE) Log.v(TAG+"/moveStrokeAsyncTask()", "Switch case: 1");
						// The current HOLE_NO is the reference point. A null result means there is
						// no hole in that direction, and nothing is moved.
						nextHoleItem = DATA_HOLE_SET.getNextHoleCanGoOver(HOLE_NO);
						break;
					case 2: 
						if (DEVELOPER_MODE) Log.v(TAG+"/moveStrokeAsyncTask()", "Switch case: 2");
						nextHoleItem = DATA_HOLE_SET.getPreviousHoleCanGoOver(HOLE_NO);
						break;
					default:
						break;
					}
					
					//Note: if next hole wasn't found, it will be null
					
					if (mmSelectedStroke != null && nextHoleItem != null) {
						// The selected row, the direction type and the current hole's flag
						// location are all passed through. How the strokes are split and relocated
						// is decided inside DatabaseHandler.
						success = mDbHandler.moveStrokes(mContext, ROUND_ID, COURSE_ID, HOLE_NO, nextHoleItem, mmSelectedStroke , mmSelectedType, DATA_HOLE.getLocationGreenFlag());
					} else {
						Log.e(TAG, "SelectedStroke or Next Hole was null. This shouldn't happen");
					}
				} else {
					Log.e(TAG, "Unable to move strokes to next/previous hole. HoleSet is empty");
				}
			}
			return success;
		}
			
		@Override
		protected void onPostExecute(Boolean success) {
			// Nothing to show if the fragment is no longer attached
			if (getActivity() == null) {
				return;
			}
			if (DEVELOPER_MODE) Log.v(TAG+"/moveStrokeAsyncTask()", "onPostExecute()");
			if (success) {
				if (DEVELOPER_MODE) Log.v(TAG+"/moveStrokeAsyncTask()", "onPostExecute()");
    			((ReviewStrokesFragmentActivity) getActivity()).updateData();
			}
		}
	}			
	
	
	/**
	 * Deletes one stroke row from the current hole. Real strokes need confirmation; penalty and
	 * BPU rows are removed at once.
	 */
	public class removeStrokeAsyncTask extends AsyncTask<String, String, Boolean> {
		
		private StrokeListItem mmStrokeItem;
		private volatile boolean mmUserCanceled, mmUserIsAtAlertDialog;
		
		public removeStrokeAsyncTask(StrokeListItem strokeItem) {
			if (DEVELOPER_MODE) Log.v(TAG+"/removeStrokeAsyncTask()", "Starting asyncTask");	
			mmStrokeItem = strokeItem;
		}
		
		 @Override
	     protected void onPreExecute() {
				// The flag is raised first; the else branch lowers it at once when no dialog is
				// shown, so doInBackground does not wait.
				mmUserIsAtAlertDialog = true;
				
				//Check if user really wants to delete the stroke
				if (!mmStrokeItem.isBpuItem() && !mmStrokeItem.isPenaltyItem() && !mmStrokeItem.isEmptyListItem()) {
					// Only real strokes are confirmed; removing one is treated as the step that
					// needs a second check.
					AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
					alert.setTitle(getString(R.string.strokes_alertdialog_label_remove_stroke))
					.setMessage(getString(R.string.strokes_alertdialog_remove_stroke_message)).setCancelable(false)
					.setPositiveButton(getString(R.string.menu_yes), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int arg) {
							if (DEVELOPER_MODE) Log.v(TAG+"/removeStrokeAsyncTask()", "Ok clicked");	
							mmUserCanceled = false;
							mmUserIsAtAlertDialog = false;
							dialog.dismiss();  		
						}
					}).setNegativeButton(getString(R.string.menu_cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int arg) {
							if (DEVELOPER_MODE) Log.v(TAG+"/removeStrokeAsyncTask()", "Cancel clicked");	
							if (DEVELOPER_MODE) Log.v(TAG+"/removeStrokeAsyncTask()", "User clicked cancel button at Alert Dialog");
							mmUserCanceled = true;
							mmUserIsAtAlertDialog = false;
							dialog.dismiss();  		
						}
					}).show();
				}  else {
					// This branch handles penalty and BPU rows. The empty placeholder also lands
					// here, though the menu never offers remove for it.
					mmUserIsAtAlertDialog = false;
					mmUserCanceled = false;
				}
	     }
			
		@Override
		protected Boolean doInBackground(String... params) {	
			if (DEVELOPER_MODE) Log.v(TAG+"/removeStrokeAsyncTask()", "doInBackground()");					
			boolean success = false;
			
			//Wait until the user has answered the alert dialog
			while(mmUserIsAtAlertDialog) {
				try {
					Thread.sleep(150);
				} catch (InterruptedException e) {
					Log.e(TAG, "Error while waiting user at the alert dialog: " + e);
				}
			}
			
			if (!mmUserCanceled) {
				// An id of -1 is refused. removeStroke returns nothing checked here, so success
				// only means the call was made.
				if (mmStrokeItem.getStrokeId() != -1 ) {
					if (DEVELOPER_MODE) Log.v(TAG+"/removeStrokeAsyncTask()", "Removing stroke "+mmStrokeItem.getStrokeId());	
					// The stroke is removed by id within the current round and hole. onPostExecute
					// then asks the activity to reload its data.
					mDbHandler.removeStroke(ROUND_ID, HOLE_NO, mmStrokeItem.getStrokeId());
					success = true;
				} else {
					Log.e(TAG, "StrokeId was -1. This shouldn't happen");
				}
			}	
			return success;
		}
		
	    @Override
	     protected void onPostExecute(Boolean success) {
	    	// Nothing to show if the fragment is no longer attached
	    	if (getActivity() == null) {
	    		return;
	    	}
	    	if (DEVELOPER_MODE) Log.v(TAG+"/removeStrokeAsyncTask()", "onPostExecute()");
	    	if (success) {
    			((ReviewStrokesFragmentActivity) getActivity()).updateData();
	    	}
	    }
	 }
}
