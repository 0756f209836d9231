/*
 * Shows the strokes of the current hole in a list, under a top bar with hole number, par, stroke
 * count, GPS accuracy and wrist-device status, and lets the user edit the strokes through a
 * context menu on the rows. All round and hole data is read from static fields of
 * CourseFragmentActivity. loadView rebuilds the adapter from DATA_STROKES. Each menu action starts
 * an AsyncTask that writes through DatabaseHandler on a worker thread, then on the main thread
 * asks the activity to updateStrokes and, for most new strokes, startEditing. The views and
 * adapter sit in static fields, so onCreateView must run before loadView or any update method
 * touches them.
 */
package com.elvofen.caddieon.playcourse;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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

public class StrokesFragment extends Fragment {
	private static final String 	TAG 							= "StrokesFragment";
	
	private static final boolean 	DEVELOPER_MODE = false;
	
	/**
	 * Passed to StrokesListAdapter as its fragment type in loadView.
	 */
	private static final int		STROKES_FRAGMENT 				= 0;
	/**
	 * Penalty status set on the new penalty stroke when the user picks "1" in the add-penalty
	 * dialog; the value 2 below is set for "2".
	 */
	private static final int 		TYPE_STROKE_PENALTY_OTHER_1 	= 1;
	private static final int 		TYPE_STROKE_PENALTY_OTHER_2 	= 2;
	
	/**
	 * Replaced by a new adapter on every loadView call. Context-menu handlers and the async tasks
	 * read rows from it, so their positions always refer to the latest load.
	 */
	private static StrokesListAdapter sAdapterStrokes;
	/**
	 * Needed by loadView, which calls setAdapter on it without a null check, and by
	 * onActivityCreated, which registers it for the context menu.
	 */
	private static ListView sListView;
	
	private static TextView sTvTopFairwayNo;
	private static TextView sTvTopPar;
	private static TextView sTvTopStrokes;
	private static TextView sTvGpsAccuracy;
	private static TextView sTvWdBattery;
	
	private static TextView sTvTopDebugBtCounter;
	/**
	 * Reset to 0 in each onCreateView.
	 */
	private static int sDebugBtReceivedByteCount;
	
	private static ImageView sIvGpsAccuracy;
	private static ImageView sIvWdStatus;
	private static ImageView sIvPinDistanceBg;
	
	private Context mContext;
	private DatabaseHandler mDbHandler;
	private LocationAlgorithm mLocationAlgorithm;
	private MyMath mMyMath;
	/**
	 * Set on the main thread in onDestroy and read by the addPenaltyAsyncTask worker while it
	 * waits on its dialog. volatile makes the write visible to that thread, so the wait loop can
	 * end once the fragment is gone.
	 */
	private volatile boolean mDestroyed;
	
	//----------------------------------------------------------------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registers this fragment's tag with the hosting activity. The cast means the fragment can
		// only be hosted by CourseFragmentActivity.
		super.onCreate(savedInstanceState);
		
		((CourseFragmentActivity) getActivity()).setTabFragmentTagStrokes(String.valueOf(getTag()));
		
		// The activity serves as the context for the database handler, MyMath and every
		// AlertDialog the tasks build.
		mContext = getActivity();
		mDbHandler = new DatabaseHandler(mContext);
		mMyMath = new MyMath(getActivity());
        mLocationAlgorithm = new LocationAlgorithm();
	}
	//----------------------------------------------------------------------------------------------
	@Override
	public void onDestroy() {
		mDestroyed = true;
		super.onDestroy();
	}
	//----------------------------------------------------------------------------------------------
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Views are found here and stored in the static fields. Every later update method reads
		// them from there.
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.fragment_playcourse_strokes, container, false);

		sTvTopFairwayNo = (TextView) rootView.findViewById(R.id.textview_top_hole_value);
		sTvTopPar = (TextView) rootView.findViewById(R.id.textview_top_par);
		sTvTopStrokes = (TextView) rootView.findViewById(R.id.textview_top_pindistance_value);
		sTvGpsAccuracy = (TextView) rootView.findViewById(R.id.textview_gps_signal);
		sTvWdBattery = (TextView) rootView.findViewById(R.id.textview_wd_battery);
		sIvGpsAccuracy = (ImageView) rootView.findViewById(R.id.imageview_top_gps);
		sIvWdStatus = (ImageView) rootView.findViewById(R.id.imageview_top_wd);
		sIvPinDistanceBg = (ImageView) rootView.findViewById(R.id.image_top_right_bg);

		// With FULL_VERSION the wrist-device battery text and status icon are shown, and the
		// stroke-count background uses the full selector. Otherwise the battery text and icon are
		// GONE and the basic selector is used.
		if (CourseFragmentActivity.FULL_VERSION) {
			sTvWdBattery.setVisibility(View.VISIBLE);
			sIvWdStatus.setVisibility(View.VISIBLE);
			sIvPinDistanceBg.setImageResource(R.drawable.bg_top_bar_strokecount_full_selector);
		} else {
			sTvWdBattery.setVisibility(View.GONE);
			sIvWdStatus.setVisibility(View.GONE);
			sIvPinDistanceBg.setImageResource(R.drawable.bg_top_bar_strokecount_basic_selector);
		}

		sDebugBtReceivedByteCount = 0;
		
		// Initialize ListView for Strokes
		sListView = (ListView) rootView.findViewById(R.id.strokes_listview_entries);
		// Tapping a row opens the same context menu as a long press. This works only because
		// onActivityCreated, which runs after onCreateView, registers sListView for context menus.
		if (sListView != null ) {
			sListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					getActivity().openContextMenu(view);
				}

			});
		}

		//Initialize UI elements.
        loadView();

		// Called after loadView, so the top bar and list are filled before the wrist-device icon
		// is set.
		updateWdStatus();
        initializeButtons(rootView);
		return rootView;
	}
	
	/** 
	 * Updates the accuracy of device used for GPS
	 */
	public void updateAccuracy() {

		// When GPS is on, the icon follows the reported accuracy in metres: up to 5 gives full, up
		// to 10 medium, up to 20 low, and anything above 20 keeps the "none" icon. For example,
		// 7.4 gives the medium icon. LOCATION_USER is read without a null check in this branch.
		if (CourseFragmentActivity.checkIsGpsEnabled()) {
			// GPS Quality Indicator
			int drawable = R.drawable.ic_gps_indicator_none;

			if (CourseFragmentActivity.LOCATION_USER.getAccuracy() <= 5.0F) {
				// High Accuracy
				drawable = R.drawable.ic_gps_indicator_full;
			} else if (CourseFragmentActivity.LOCATION_USER.getAccuracy() <= 10.0F) {
				// Medium Accuracy
				drawable = R.drawable.ic_gps_indicator_medium;
			} else if (CourseFragmentActivity.LOCATION_USER.getAccuracy() <= 20.0F){
				// Low Accuracy
				drawable = R.drawable.ic_gps_indicator_low;
			}

			// Above 100 the number is replaced by the not-available text. Otherwise it is rounded
			// to whole units by %.0f, so an accuracy of 7.4 shows as "±7" followed by UNIT.
			if (CourseFragmentActivity.LOCATION_USER.getAccuracy() > 100.0F) {
				if (sTvGpsAccuracy != null) {
					sTvGpsAccuracy.setText(getString(R.string.not_available_accuracy));
				}
			} else {
				if (sTvGpsAccuracy != null) {
					sTvGpsAccuracy.setText("±"+String.format("%.0f", CourseFragmentActivity.LOCATION_USER.getAccuracy())+CourseFragmentActivity.UNIT);
				}
			}

			if (sIvGpsAccuracy != null) {
				sIvGpsAccuracy.setImageResource(drawable);
			}
		} else {
			if (sIvGpsAccuracy != null) {
				sIvGpsAccuracy.setImageResource(R.drawable.ic_gps_indicator_off);
				sTvGpsAccuracy.setText(getString(R.string.not_available_accuracy));
			}
		}

	}

    /** 
     * Updates distance of last stroke row
     */
    public void updateLastStrokeDistance() {

        // Runs only when there is at least one stroke. It passes the distance of the last entry in
        // DATA_STROKES to the adapter and refreshes the list without rebuilding it, unlike
        // loadView.
        if (sAdapterStrokes != null && CourseFragmentActivity.DATA_STROKES != null && CourseFragmentActivity.DATA_STROKES.size() > 0) {
            String lastStrokeDistance = CourseFragmentActivity.DATA_STROKES
                    .get(CourseFragmentActivity.DATA_STROKES.size()-1)
                    .getDistance();

            sAdapterStrokes.updateLastStrokeDistance(lastStrokeDistance);

            sAdapterStrokes.notifyDataSetChanged();
        }
    }

	/**
	 * Updates connection status for WristDevice
	 * <p>
	 * <ul>
	 * <li>2 = connecting</li>
	 * <li>3 = connected</li>
	 * <li>any other value = off</li>
	 * </ul>
	 * </p>
	 */
	public void updateWdStatus() {

		int drawable;

		// Only the "off" branch resets the battery text. In the connecting and connected states
		// the last value written by updateWdBatteryLevel stays on screen.
		switch (CourseFragmentActivity.BT_WD_STATUS) {
		case 3:
			drawable = R.drawable.ic_wd_indicator_connected;
			break;
		case 2:
			drawable = R.drawable.ic_wd_indicator_connecting;
			break;
		default:
			drawable = R.drawable.ic_wd_indicator_off;
			if (sTvWdBattery != null) {
				sTvWdBattery.setText(getString(R.string.not_available_battery));
			}
			break;
		}

		if (sIvWdStatus != null) {
			sIvWdStatus.setImageResource(drawable);
		} else {
			Log.w(TAG, "WristDevice Textview was null");
		}
	}

	/**
	 * Shows the level followed by a percent sign, so 85 displays as "85%". The text view is null
	 * until onCreateView has run, and calls before that change nothing.
	 */
	public void updateWdBatteryLevel(int batteryLevel) {
		if (sTvWdBattery != null) {
			sTvWdBattery.setText(String.valueOf(batteryLevel)+"%");
		}
	}

	public void updateBtCounter(int byteCount) {
	}
	
	/** 
	 * ListViews contextmenu initialization
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// sListView is already set at this point because onCreateView runs before
		// onActivityCreated.
		registerForContextMenu(sListView);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getActivity().getMenuInflater();
		// This method only switches menu items to visible. Which items appear depends on the kind
		// of row that was pressed: the empty placeholder, a penalty or BPU row, or a regular
		// stroke.
		inflater.inflate(R.menu.contextmenu_edit_stroke, menu);

		AdapterView.AdapterContextMenuInfo adapterInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int itemPosition = adapterInfo.position;

		// The placeholder row exists only when the hole has no strokes (see loadView). In that
		// case only adding a stroke or a BPU makes sense.
		if (sAdapterStrokes.getItem(itemPosition).isEmptyListItem()) {
			// If there's no strokes in DATA_STROKES, the "Add Stroke" and "Add BPU" menu items will be shown in the menu
            MenuItem mItemAdd = menu.findItem(R.id.contextmenu_edit_stroke_add_stroke);
            MenuItem mItemBpu = menu.findItem(R.id.contextmenu_edit_stroke_bpu);

            mItemAdd.setVisible(true);
            mItemBpu.setVisible(true);
		} else if (sAdapterStrokes.getItem(itemPosition).isPenaltyItem() || sAdapterStrokes.getItem(itemPosition).isBpuItem()) {
			// If it's a penalty-stroke or BPU, then "Remove" menu item will be shown in the menu
            MenuItem mItemRemove = menu.findItem(R.id.contextmenu_edit_stroke_remove);
            
            String title;
            if (sAdapterStrokes.getItem(itemPosition).isBpuItem()) {
            	title = getString(R.string.strokes_alertdialog_label_remove_bpu);
            } else if (sAdapterStrokes.getItem(itemPosition).isPenaltyItem()) {
            	title = getString(R.string.strokes_alertdialog_label_remove_penalty);
            } else {
            	title = getString(R.string.strokes_alertdialog_remove_stroke_message);
            }
            // Penalty and BPU rows offer only removal, with a title that names the kind of row
            // being removed.
            mItemRemove.setTitle(title);
            mItemRemove.setVisible(true);
		} else {
			// Scans every row for a BPU entry. The BPU option is offered for a regular stroke only
			// when the hole has no BPU yet.
			boolean bpuItemFound = false;
			
			for (int i = 0; i < sAdapterStrokes.getCount(); i++) {
				if (!bpuItemFound) {
					if (sAdapterStrokes.getItem(i).isBpuItem()) {
						bpuItemFound = true;
	            	}
	            }
			}

			// If the item is a regular stroke, full menu will be shown
			MenuItem mItemEdit = menu.findItem(R.id.contextmenu_edit_stroke_edit);
            MenuItem mItemAddBefore = menu.findItem(R.id.contextmenu_edit_stroke_add_before);
            MenuItem mItemAddAfter = menu.findItem(R.id.contextmenu_edit_stroke_add_after);
            MenuItem mItemRemove = menu.findItem(R.id.contextmenu_edit_stroke_remove);
            MenuItem mItemAddPenalty = menu.findItem(R.id.contextmenu_edit_stroke_add_penalty);
            MenuItem mItemAddLessThanMPutt = menu.findItem(R.id.contextmenu_edit_stroke_add_short_putt);
            MenuItem mItemBpu = menu.findItem(R.id.contextmenu_edit_stroke_bpu);
            MenuItem mItemMoveStrokesToNext = menu.findItem(R.id.contextmenu_edit_stroke_move_strokes_to_next);
			MenuItem mItemMoveStrokesToPrevious = menu.findItem(R.id.contextmenu_edit_stroke_move_strokes_to_previous);

            // A regular stroke gets the full set of actions: edit, add before or after, remove,
            // add penalty, add short putt, and move strokes to the next or previous hole.
            mItemEdit.setVisible(true);
            mItemAddBefore.setVisible(true);
            mItemAddAfter.setVisible(true);
            mItemRemove.setVisible(true);
            mItemAddPenalty.setVisible(true);
            mItemAddLessThanMPutt.setVisible(true);
			mItemMoveStrokesToNext.setVisible(true);
			mItemMoveStrokesToPrevious.setVisible(true);
            
            if ( !(bpuItemFound) ) {
            	mItemBpu.setVisible(true);
            }
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
	    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
	    // This is the adapter row index. In the add-penalty branch it also indexes DATA_STROKES
	    // directly. That works because loadView builds exactly one row per entry of DATA_STROKES,
	    // in the same order.
	    int itemPosition = info.position;
	    boolean onOption = true;
	    StrokeItem tempStrokeItem;
	    Location tempLocation;
	    
	    switch (item.getItemId()) {
	    case R.id.contextmenu_edit_stroke_add_short_putt:
	    	// A short putt is placed at the green flag location with the short-putt club. Passing
	    	// true tells the task to skip the border check and not to open the editor afterwards.
	    	tempStrokeItem = new StrokeItem(CourseFragmentActivity.SHORT_PUTT_CLUB_ID,
					4, false, CourseFragmentActivity.DATA_HOLE.getLocationGreenFlag(), 0);
	    	new addStrokeAsyncTask(tempStrokeItem, true).execute();
	    	break;
	    case R.id.contextmenu_edit_stroke_add_penalty: 
	    	// The penalty stroke takes the location of the stroke it is attached to.
	    	tempStrokeItem = new StrokeItem(0,0,false,CourseFragmentActivity.DATA_STROKES.get(itemPosition).getLocation(), 0);
	    	
	    	// Starts with the number after the selected stroke, then steps past every penalty row
	    	// that follows and stops at the first real stroke. For example, with rows numbered 3
	    	// (selected, real), 4 (penalty), 5 (penalty) and 6 (real), the number becomes 4, then
	    	// 5, then 6. The new penalty goes after the existing ones.
	    	int ptyDesiredStrokeNo = sAdapterStrokes.getItem(itemPosition).getStrokeNo()+1; // Default for next stroke calculation
			boolean ptyNextRealStrokeFound = false;
			for (int i = itemPosition+1; i < sAdapterStrokes.getCount(); i++) {
				if (!ptyNextRealStrokeFound) {
					if (sAdapterStrokes.getItem(i).getPty() != 0) {
						ptyDesiredStrokeNo = sAdapterStrokes.getItem(i).getStrokeNo()+1;
					} else {
						ptyNextRealStrokeFound = true;
					}
				}
			}
	    	
	    	new addPenaltyAsyncTask(ptyDesiredStrokeNo, tempStrokeItem).execute();
	    	break;
	    case R.id.contextmenu_edit_stroke_add_stroke:
	    	// A zero latitude or longitude counts as "no fix". The new stroke then falls back to
	    	// the middle of the tees. addStrokeAsyncTask may still move it there if it lies
	    	// outside the hole border.
	    	if (CourseFragmentActivity.LOCATION_USER != null && 
					CourseFragmentActivity.LOCATION_USER.getLatitude() != 0 && 
					CourseFragmentActivity.LOCATION_USER.getLongitude() != 0) {
				// User location is used if it's not zero
				tempLocation = CourseFragmentActivity.LOCATION_USER;
			} else {
				// If locations are not available or they are zero, location in middle of tees are set as default
				tempLocation = CourseFragmentActivity.DATA_HOLE.getLocationTeeMiddle();
			}
	    	tempStrokeItem = new StrokeItem(0,1,false,tempLocation, 0);
	    	new addStrokeAsyncTask(tempStrokeItem,false).execute();
	    	break;
	    case R.id.contextmenu_edit_stroke_remove: 
	    	new removeStrokeAsyncTask(sAdapterStrokes.getItem(itemPosition)).execute();
	    	break;
	    case R.id.contextmenu_edit_stroke_edit: 
	    	((CourseFragmentActivity) getActivity()).startEditing(sAdapterStrokes.getItem(itemPosition).getStrokeId(),false);
	    	break;
	    case R.id.contextmenu_edit_stroke_bpu: 
	    	new addBpuAsyncTask().execute();
	    	break;
	    case R.id.contextmenu_edit_stroke_add_before: 
	    	// Searches upward from the row above the selected one for the nearest real stroke,
	    	// meaning a row with pty 0, and records its index. If there is none, the index stays
	    	// 0.
	    	int beforeDesiredStrokeNo = 0;
			boolean nextBeforeRealStrokeFound = false;
			for (int i = itemPosition-1; i >= 0; i--) {
				if (!nextBeforeRealStrokeFound) {
					if (sAdapterStrokes.getItem(i).getPty() == 0) {
						beforeDesiredStrokeNo = i; 			// set beforeDesiredStrokeNo to i, if pty is 0
						nextBeforeRealStrokeFound = true;
					} 
				}
			}
			
			if (beforeDesiredStrokeNo >= 0) {
				// The new stroke takes the selected stroke's number. Its location is computed
				// between the earlier real stroke and the selected row. When the selected row is
				// index 0, the task uses the tee middle instead.
				new addBeforeOrAfterAsyncTask(sAdapterStrokes.getItem(itemPosition).getStrokeNo(),beforeDesiredStrokeNo,itemPosition).execute();
			}
	    	break;
	    case R.id.contextmenu_edit_stroke_add_after: 
	    	// The default points one past the end, with a number one past the last row's number.
	    	// It is replaced by the index and number of the first real stroke after the selected
	    	// row. Example: four real rows numbered 1 to 4. Selecting row 1 gives index 2 and
	    	// number 3. Selecting row 3 keeps index 4 and number 5, which sends the task into its
	    	// "after the last stroke" branch.
	    	int afterDesiredIndexNo = sAdapterStrokes.getCount();
			int afterDesiredStrokeNo = sAdapterStrokes.getItem(sAdapterStrokes.getCount()-1).getStrokeNo()+1;
			boolean nextRealStrokeFound = false;
			for (int i = itemPosition+1; i < sAdapterStrokes.getCount(); i++) {
				if (!nextRealStrokeFound) {
					if (sAdapterStrokes.getItem(i).getPty() == 0) {
						afterDesiredIndexNo = i; 			// set desiredIndexNo to i, if pty is 0
						afterDesiredStrokeNo = sAdapterStrokes.getItem(afterDesiredIndexNo).getStrokeNo();
						nextRealStrokeFound = true;
					} 
				}
			}
			
			if (afterDesiredIndexNo > 0) {
				new addBeforeOrAfterAsyncTask(afterDesiredStrokeNo,itemPosition,afterDesiredIndexNo).execute();
			}
	    	break;
		case R.id.contextmenu_edit_stroke_move_strokes_to_next:
			// Type 1 moves strokes to the next hole and type 2 to the previous one.
			// moveStrokeAsyncTask uses the same codes for its dialog text and for picking the
			// target hole.
			new moveStrokeAsyncTask(sAdapterStrokes.getItem(itemPosition), 1).execute();
			break;
		case R.id.contextmenu_edit_stroke_move_strokes_to_previous:
			new moveStrokeAsyncTask(sAdapterStrokes.getItem(itemPosition), 2).execute();
			break;
	    default:
	        onOption = super.onContextItemSelected(item);
	    }
		
	    return onOption;
	}

	/**
	 * Both indices refer to DATA_STROKES, not the adapter. The midpoint comes from MyMath and is
	 * wrapped in a Location with provider "gps" and accuracy 0.
	 */
	private Location calculateMiddleLocation(int desiredIndexNo, int itemPosition) {
		LatLng tempLocationLatLng = mMyMath.calculateMiddlePoint(
				CourseFragmentActivity.DATA_STROKES.get(desiredIndexNo).getLatitude(), 
				CourseFragmentActivity.DATA_STROKES.get(desiredIndexNo).getLongitude(), 
				CourseFragmentActivity.DATA_STROKES.get(itemPosition).getLatitude(), 
				CourseFragmentActivity.DATA_STROKES.get(itemPosition).getLongitude());
		Location tempLocation = new Location("gps");
		tempLocation.setLatitude(tempLocationLatLng.latitude);
		tempLocation.setLongitude(tempLocationLatLng.longitude);
		tempLocation.setAccuracy(0);
		
		return tempLocation;
	}

	private void initializeButtons(View view) {
		RelativeLayout btnChangeFairway = (RelativeLayout) view.findViewById(R.id.topbar_left);
		btnChangeFairway.setOnClickListener(new View.OnClickListener() {
			
            @Override
            public void onClick(View v) {
            	((CourseFragmentActivity) getActivity()).changeHole();
            }
        });
	}

	//----------------------------------------------------------------------------------------------
	//
	// LISTVIEW FILLING AND EVENT HANDLING
	//
	//----------------------------------------------------------------------------------------------
	private void setTopBarValues() {
		
		// Reads CURRENT_HOLE_NO and CURRENT_HOLE_PAR straight from the activity. The text views
		// must already have been found in onCreateView.
		sTvTopFairwayNo.setText(String.valueOf(CourseFragmentActivity.CURRENT_HOLE_NO));
		sTvTopPar.setText(String.valueOf(CourseFragmentActivity.CURRENT_HOLE_PAR));
		
		String strokesCountString = "0";
		// The count comes from the database, not from the list rows. When any BPU row exists, "-"
		// is shown instead of a number. It stays "0" if the list or adapter is missing.
		if (sListView != null && sAdapterStrokes != null) {
			boolean bpuItemFound = false;
			for (int i = 0; i < sAdapterStrokes.getCount(); i++) {
				if (!bpuItemFound) {
					if (sAdapterStrokes.getItem(i).isBpuItem()) {
						bpuItemFound = true;
	            	}
				}
	        }
			
			if (!bpuItemFound) {
				strokesCountString = String.valueOf(
						mDbHandler.getStrokesCount(
								CourseFragmentActivity.ROUND_ID, 
								CourseFragmentActivity.CURRENT_HOLE_NO));
			} else {
				strokesCountString = "-";
			}
		}
		
		sTvTopStrokes.setText(strokesCountString);
	}

    /**
     * Prepares strokeItems for Adapter.
     */
    public void loadView() {
    	// Builds one list row per stroke, in DATA_STROKES order. BPU strokes get a row with only
    	// their id and the BPU flag. All other strokes carry their number, list number, club, lie,
    	// distance and penalty status.
    	ArrayList<StrokeListItem> listViewItems = new ArrayList<StrokeListItem>(); 
		
		StrokeListItem tempItem;
		if (CourseFragmentActivity.DATA_STROKES != null) {
			for (int i = 0; i < CourseFragmentActivity.DATA_STROKES.size(); i++) {
				if (CourseFragmentActivity.DATA_STROKES.get(i).getBpu()) {
					tempItem = new StrokeListItem(CourseFragmentActivity.DATA_STROKES.get(i).getStrokeId(),
							false,true);
				} else {
					tempItem = new StrokeListItem(
							CourseFragmentActivity.DATA_STROKES.get(i).getStrokeId(),
							CourseFragmentActivity.DATA_STROKES.get(i).getStrokeNo(),
							CourseFragmentActivity.DATA_STROKES.get(i).getListStrokeNo(), 
							CourseFragmentActivity.DATA_STROKES.get(i).getClubType(), 
							CourseFragmentActivity.DATA_STROKES.get(i).getLie(),
							CourseFragmentActivity.DATA_STROKES.get(i).getDistance(), 
							CourseFragmentActivity.DATA_STROKES.get(i).getPenaltyStatus());
				}
				
				listViewItems.add(tempItem);
			}
		}
		
		// With no strokes, a single placeholder row with id 0 is added. The context menu needs a
		// row to open on, and this row offers "Add Stroke" and "Add BPU".
		if (CourseFragmentActivity.DATA_STROKES == null || CourseFragmentActivity.DATA_STROKES.size() == 0) {
			// Add empty item. Since it's not possible to see menu without a listItem
			tempItem = new StrokeListItem(0, true, false);
			listViewItems.add(tempItem);
		}
		
		int fragment_type = STROKES_FRAGMENT;
		// A new adapter replaces the static one each time, so rows fetched earlier from the old
		// adapter no longer match the list on screen.
		sAdapterStrokes = new StrokesListAdapter(getActivity(), listViewItems, CourseFragmentActivity.UNIT,fragment_type);
		sListView.setAdapter(sAdapterStrokes);
		
		// The top bar is refreshed after the adapter is set, because setTopBarValues scans the new
		// adapter for a BPU row.
		updateAccuracy();
		
		setTopBarValues();

    }

	//----------------------------------------------------------------------------------------------
	/**
	 * Updates the ListView and all visible fields in the {@link StrokesFragment}.
	 */
	public void updateView() {
		// Rebuilds everything through loadView. There is no partial refresh path apart from
		// updateLastStrokeDistance.
		loadView();
	}
	//----------------------------------------------------------------------------------------------
	//
	// CONTEXTMENU ACTIONS
	// 
	//----------------------------------------------------------------------------------------------
	public class addStrokeAsyncTask extends AsyncTask<String, String, Boolean> {
		
		/**
		 * The stroke to insert. doInBackground may replace its location before it is stored.
		 */
		private StrokeItem mmStrokeItem;
		/**
		 * Stays -1 until the database returns an id. A result of 0 counts as failure.
		 */
		private int mmStrokeId;
		private boolean mmShortPutt;
		
		public addStrokeAsyncTask(StrokeItem strokeItem, boolean shortPutt) {
			mmStrokeId = -1;
			mmStrokeItem = strokeItem;
			mmShortPutt = shortPutt;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean success = false;
			
			// Don't do this if stroke is short putt 
			// (short putts might be outside border)
			if (!mmShortPutt) {
				// Regular strokes outside the hole border are moved to the middle of the tees.
				// Short putts skip this check.
				if  ( !(mLocationAlgorithm.checkIfUserInsideBorder(mmStrokeItem.getLocation(), CourseFragmentActivity.DATA_HOLE)) ) {
					mmStrokeItem.setLocation(CourseFragmentActivity.DATA_HOLE.getLocationTeeMiddle());
				}
			}
			
			mmStrokeId = mDbHandler.addStroke(
					CourseFragmentActivity.ROUND_ID, 
					CourseFragmentActivity.CURRENT_HOLE_NO, 
					mmStrokeItem);
			
			// The stroke counts as added only when the returned id is not 0.
			if (mmStrokeId != 0) {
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
			// After a successful insert the activity reloads the strokes. For a regular stroke it
			// then opens the editor on the new id, marked with true.
			if (success) {
				((CourseFragmentActivity) getActivity()).updateStrokes();
				
				// Start edit stroke, if it's not a short putt
				if (!mmShortPutt) {
					if (mmStrokeId != 0) {
						((CourseFragmentActivity) getActivity()).startEditing(mmStrokeId, true);
					}
				}
			}
		}
	}
	
	public class addPenaltyAsyncTask extends AsyncTask<String, String, Boolean> {
		
		private StrokeItem mmStrokeItem;
		private int mmDesiredStrokeNo;
		/**
		 * Written by the dialog buttons on the main thread and read by the worker thread, hence
		 * volatile.
		 */
		private volatile boolean mmUserCanceled;
		private volatile boolean mmUserIsAtAlertDialog;
		private int mmStrokeId;

		public addPenaltyAsyncTask(int desiredStrokeNo, StrokeItem strokeItem) {
			mmDesiredStrokeNo = 0;
			mmUserCanceled = false;
			mmUserIsAtAlertDialog = false;
			mmStrokeId = -1;
			mmDesiredStrokeNo = desiredStrokeNo;
			mmStrokeItem = strokeItem;
		}
		
		@Override
		protected void onPreExecute() {
			// The flag is raised before the dialog appears, and doInBackground runs only after
			// onPreExecute returns. The worker therefore blocks until a button clears the flag
			// or the fragment is destroyed.
			// The dialog is not cancelable, so back or an outside touch cannot dismiss it while
			// the flag is still set.
			mmUserIsAtAlertDialog = true;
			// Each button sets the state the worker needs before it clears the wait flag. "1" and
			// "2" store the matching penalty status on the stroke, and cancel sets mmUserCanceled
			// so nothing is written.
			new AlertDialog.Builder(mContext)
			.setTitle(getString(R.string.strokesfragment_add_penalty))
			.setMessage(getString(R.string.strokesfragment_select_number_of_pty_strokes))
			.setCancelable(false)
			.setNeutralButton("1", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					mmStrokeItem.setPenaltyStatus(TYPE_STROKE_PENALTY_OTHER_1);
					mmUserCanceled = false;
					mmUserIsAtAlertDialog = false;
					dialog.dismiss();
				}
			})
			.setPositiveButton("2", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					mmStrokeItem.setPenaltyStatus(TYPE_STROKE_PENALTY_OTHER_2);
					mmUserCanceled = false;
					mmUserIsAtAlertDialog = false;
					dialog.dismiss();
				}
			})
			.setNegativeButton(getString(R.string.menu_cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					mmUserCanceled = true;
					mmUserIsAtAlertDialog = false;
					dialog.dismiss();
				}
			}).show();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean success = false;
			
			// Wait till user makes a decision from dialog
			while (mmUserIsAtAlertDialog) {
				// Polls every 150 ms and holds the AsyncTask worker for as long as the dialog is
				// open and the fragment is alive. An interrupt is logged and the wait continues.
				if (mDestroyed) {
					mmUserCanceled = true;
					break;
				}
				try {
					Thread.sleep(150L);
				} catch (InterruptedException e) {
					Log.e(TAG, "Error while waiting user at the alert dialog: "+e);
				}
			}
			
			// The penalty is stored only if the user confirmed and a stroke number was computed.
			// addStrokeMiddle inserts it at that number, and an id of 0 means failure.
			if (!mmUserCanceled) {
				if (mmDesiredStrokeNo != 0) {
					mmStrokeId = mDbHandler.addStrokeMiddle(
												CourseFragmentActivity.ROUND_ID, 
												CourseFragmentActivity.CURRENT_HOLE_NO, 
												mmDesiredStrokeNo, 
												mmStrokeItem);
			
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
				// Skips the refresh when the fragment is no longer attached.
				return;
			}
			if (success) {
				((CourseFragmentActivity) getActivity()).updateStrokes();
			}
		}
	}
	
	public class moveStrokeAsyncTask extends AsyncTask<String, String, Boolean> {

		private StrokeListItem mmSelectedStroke;
		/**
		 * Written by the dialog buttons on the main thread and read in the worker's wait loop.
		 */
		private boolean mmUserCanceled;
		private boolean mmUserIsAtAlertDialog;
		private int mmSelectedType;

		public moveStrokeAsyncTask(StrokeListItem strokeListItem, int type) {
			mmUserCanceled = false;
			mmUserIsAtAlertDialog = false;
			mmSelectedStroke = strokeListItem;
			mmSelectedType = type;
		}

		@Override
		protected void onPreExecute() {
			// The flag is raised before the dialog is shown. doInBackground, which starts after
			// onPreExecute returns, waits until OK or Cancel clears it.
			mmUserIsAtAlertDialog = true;

			// 1 = move to next hole, 2 = move to previous hole
			String alerDialogMessage = "";
			// The message names the direction. A type other than 1 or 2 leaves it empty.
			switch (mmSelectedType) {
				case 1:
					alerDialogMessage = getString(R.string.strokes_alertdialog_move_strokes_next);
					break;
				case 2:
					alerDialogMessage = getString(R.string.strokes_alertdialog_move_strokes_previous);
					break;
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
			.setTitle(getString(R.string.strokes_alertdialog_label_move_strokes))
			.setMessage(alerDialogMessage)
			.setCancelable(false)
				.setNeutralButton(getString(R.string.menu_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mmUserCanceled = false;
						mmUserIsAtAlertDialog = false;
						dialog.dismiss();
					}
				})
				.setNegativeButton(getString(R.string.menu_cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mmUserCanceled = true;
						mmUserIsAtAlertDialog = false;
						dialog.dismiss();
					}
				});

			builder.show();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean success = false;

			// Wait till user makes a decision from dialog
			while (mmUserIsAtAlertDialog) {
				try {
					Thread.sleep(150L);
				} catch (InterruptedException e) {
					Log.e(TAG, "Error while waiting user at the alert dialog: " + e);
				}
			}

			if (!mmUserCanceled) {
				// The outer switch has only a default branch, so its body runs for every type. The
				// inner switch picks the target hole. For any type other than 1 or 2 it stays
				// null, and the null check below logs an error.
				switch (mmSelectedType) {
					default:
						if (!CourseFragmentActivity.DATA_HOLE_SET.getAllHoles().isEmpty()) {
							HoleSetHolesItem nextHoleItem = null;
							switch (mmSelectedType) {
								case 1:
									nextHoleItem = CourseFragmentActivity.DATA_HOLE_SET.getNextHoleCanGoOver(
											CourseFragmentActivity.CURRENT_HOLE_NO);
									break;
								case 2:
									nextHoleItem = CourseFragmentActivity.DATA_HOLE_SET.getPreviousHoleCanGoOver(
											CourseFragmentActivity.CURRENT_HOLE_NO);
									break;
							}

							if (mmSelectedStroke != null && nextHoleItem != null) {
								// The selected row, the target hole, the type and the current
								// hole's green flag location go to moveStrokes, and its boolean
								// result becomes the task result.
								success = mDbHandler.moveStrokes(
										mContext,
										CourseFragmentActivity.ROUND_ID,
										CourseFragmentActivity.COURSE_ID,
										CourseFragmentActivity.CURRENT_HOLE_NO,
										nextHoleItem,
										mmSelectedStroke,
										mmSelectedType,
										CourseFragmentActivity.DATA_HOLE.getLocationGreenFlag());
							} else {
								Log.e(TAG, "SelectedStroke or Next Hole was null. This shouldn't happen");
							}
						} else {
							Log.e(TAG, "Unable to move strokes to next/previous hole. HoleSet is empty");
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
			// After a successful move the activity reloads the strokes for the current hole.
			if (success) {
				((CourseFragmentActivity) getActivity()).updateStrokes();
			}
		}
	}
	
	public class addBeforeOrAfterAsyncTask extends AsyncTask<String, String, Boolean> {
		
		private int mmSelectedIndexNo;
		/**
		 * Row index that marks the insertion point. A value of 0 or less places the new stroke at
		 * the tee, and a value equal to the row count means after the last row.
		 */
		private int mmDesiredIndexNo;
		/**
		 * Number the new stroke is stored under. The BPU branch of doInBackground may recompute
		 * it.
		 */
		private int mmDesiredStrokeNo;
		private int mmStrokeId;
		
		public addBeforeOrAfterAsyncTask(int desiredStrokeNo, int selectedIndexNo, int desiredIndexNo) {
			mmStrokeId = -1;
			
			mmDesiredStrokeNo = desiredStrokeNo;
			mmSelectedIndexNo = selectedIndexNo;
			mmDesiredIndexNo = desiredIndexNo;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			
			Location tempLocation;
			int locationType;
			
			// Location and location type are chosen from where the insertion falls: at the tee,
			// past the last stroke, between two strokes, or just before a BPU row.
			if (mmDesiredIndexNo <= 0) {
				// Desired location is tee middle.
				tempLocation = CourseFragmentActivity.DATA_HOLE.getLocationTeeMiddle();
				locationType = 1;
			} else if (mmDesiredStrokeNo > sAdapterStrokes.getCount()) {
				// Desired location may lie between last stroke and green.
				if (sAdapterStrokes.getItem(mmDesiredIndexNo-1).getLocation().equals("Green")) {
					// If last stroke was a green shot, desired location is middle of green.
					tempLocation = CourseFragmentActivity.DATA_HOLE.getLocationGreenMiddle();
					locationType = 4;
				} else {
					// Otherwise user location is used, or the hole middle if user is outside the hole border.
					
					tempLocation = CourseFragmentActivity.LOCATION_USER;
					if  ( !(mLocationAlgorithm.checkIfUserInsideBorder(tempLocation, CourseFragmentActivity.DATA_HOLE)) ) {
						tempLocation = CourseFragmentActivity.LOCATION_HOLE_MIDDLE;
					}
					locationType = mLocationAlgorithm.checkLocation(tempLocation, CourseFragmentActivity.DATA_HOLE);
				}
			} else if (!sAdapterStrokes.getItem(mmDesiredIndexNo).isBpuItem()) {
				// Desired location lies between the selected stroke and the stroke at the desired index.

				tempLocation = calculateMiddleLocation(mmDesiredIndexNo, mmSelectedIndexNo);
				locationType = mLocationAlgorithm.checkLocation(tempLocation, CourseFragmentActivity.DATA_HOLE);
			} else {
				// Item at the desired index is a BPU

				if (sAdapterStrokes.getItem(mmSelectedIndexNo).getLocation().equals("Green")) {
					// If stroke was a green shot, desired location is middle of green.
					
					tempLocation = CourseFragmentActivity.DATA_HOLE.getLocationGreenMiddle();
					locationType = 4;
				} else {
					// Otherwise user location is used, or the hole middle if user is outside the hole border.
					
					tempLocation = CourseFragmentActivity.LOCATION_USER;
					if  ( !(mLocationAlgorithm.checkIfUserInsideBorder(tempLocation, CourseFragmentActivity.DATA_HOLE)) ) {
						tempLocation = CourseFragmentActivity.LOCATION_HOLE_MIDDLE;
					}
					locationType = mLocationAlgorithm.checkLocation(tempLocation, CourseFragmentActivity.DATA_HOLE);
				}
				
				// Before a BPU, if penalty rows follow the selected stroke, the number is advanced
				// past each of them up to the BPU. Example: selected 3, penalty 4, then BPU gives
				// 4, then 5. Otherwise the number is the selected number + 1.
				if (sAdapterStrokes.getItem(mmSelectedIndexNo+1).isPenaltyItem()) {
					boolean realStrokeNoNotFound = true;
					for (int i = mmSelectedIndexNo; i < sAdapterStrokes.getCount(); i++) {
						if (realStrokeNoNotFound) {
							if (sAdapterStrokes.getItem(i).isBpuItem()) {
								realStrokeNoNotFound = false;
			            	} else {
			            		mmDesiredStrokeNo = sAdapterStrokes.getItem(i).getStrokeNo()+1;
			            	}
						}
			        }
				} else {
					mmDesiredStrokeNo = sAdapterStrokes.getItem(mmSelectedIndexNo).getStrokeNo()+1;
				}
			}
			
			// The location comes from the static activity fields. Without one, nothing is stored.
			if (tempLocation != null) {
				StrokeItem strokeItem = new StrokeItem(0,locationType,false,tempLocation, 0);
				
				mmStrokeId = mDbHandler.addStrokeMiddle(
						CourseFragmentActivity.ROUND_ID, 
						CourseFragmentActivity.CURRENT_HOLE_NO, 
						mmDesiredStrokeNo, 
						strokeItem);

				// Here only -1 counts as failure. onPostExecute opens the editor only when the id
				// is also not 0.
				if (mmStrokeId != -1) {
					return true;
				}
				Log.e(TAG, "Stroke was not added");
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
			// On success the list is reloaded first, then the new stroke opens in the editor.
			if (success) {
				((CourseFragmentActivity) getActivity()).updateStrokes();
				if (mmStrokeId != 0) {
					((CourseFragmentActivity) getActivity()).startEditing(mmStrokeId, true);
				} else {
					Log.e(TAG, "Unable to add stroke");
				}
			}
		}
	}
	
	public class addBpuAsyncTask extends AsyncTask<String, String, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			boolean success = false;
			
			// The BPU is stored at the green flag location of the current hole.
			int strokeId = mDbHandler.addBpu(
					CourseFragmentActivity.ROUND_ID, 
					CourseFragmentActivity.CURRENT_HOLE_NO,
					CourseFragmentActivity.DATA_HOLE.getLocationGreenFlag());
			
			// Only a positive id counts as a stored BPU.
			if (strokeId > 0 ) {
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
			if (success) {
				((CourseFragmentActivity) getActivity()).updateStrokes();
			}
		}
	}

	/**
	 * Deletes one stroke. Regular strokes need confirmation first; penalties, BPUs and the
	 * placeholder row are removed without asking.
	 */
	public class removeStrokeAsyncTask extends AsyncTask<String, String, Boolean> {
		
		private StrokeListItem mmStrokeItem;
		private boolean mmUserCanceled;
		private boolean mmUserIsAtAlertDialog;
		
		public removeStrokeAsyncTask(StrokeListItem strokeItem) {
			mmUserCanceled = false;
			mmUserIsAtAlertDialog = false;
			mmStrokeItem = strokeItem;
		}
		
		@Override
		protected void onPreExecute() {
			mmUserIsAtAlertDialog = true;
			// For these rows the flag is cleared again before doInBackground starts, so it skips
			// the wait loop and goes straight to the delete.
			if (mmStrokeItem.isBpuItem() || mmStrokeItem.isPenaltyItem() || mmStrokeItem.isEmptyListItem()) {
				mmUserIsAtAlertDialog = false;
				mmUserCanceled = false;
			} else {
				new AlertDialog.Builder(mContext)
				.setTitle(getString(R.string.strokes_alertdialog_label_remove_stroke))
				.setMessage(getString(R.string.strokes_alertdialog_remove_stroke_message))
				.setCancelable(false)
				.setPositiveButton(getString(R.string.menu_yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mmUserCanceled = false;
						mmUserIsAtAlertDialog = false;
						dialog.dismiss();
					}
				})
				.setNegativeButton(getString(R.string.menu_cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mmUserCanceled = true;
						mmUserIsAtAlertDialog = false;
						dialog.dismiss();
					}
				}).show();
			}
			
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean success = false;
			
			// Wait till user makes a decision from dialog
			while (mmUserIsAtAlertDialog) {
				try {
					Thread.sleep(150L);
				} catch (InterruptedException e) {
					Log.e(TAG, "Error while waiting user at the alert dialog: "+e);
				}
			}
			
			if (!mmUserCanceled) {
				// A -1 id is not sent to the database. When another id is sent, success is
				// reported no matter what removeStroke does.
				if (mmStrokeItem.getStrokeId() != -1) {
					mDbHandler.removeStroke(CourseFragmentActivity.ROUND_ID, CourseFragmentActivity.CURRENT_HOLE_NO, mmStrokeItem.getStrokeId());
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
			// The activity is told which id was removed before the strokes are reloaded.
			if (success) {
				((CourseFragmentActivity) getActivity()).checkAndRemoveLastDetectedStroke(mmStrokeItem.getStrokeId());
				((CourseFragmentActivity) getActivity()).updateStrokes();
			}
		}

	}
}
