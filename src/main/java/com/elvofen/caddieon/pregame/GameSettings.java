/*
 * Lets the user set up a round on one course before play: choose a hole set and a tee, build a
 * list of up to three other players, then start the round. onCreate reads the course id and name
 * from the launching intent, loads hole sets and tees from the database through getHoleData, and
 * only then attaches the resulting adapters to the spinners. The adapters, the players adapter and
 * the spinners sit in static fields that the add/edit player dialog and the startRound task also
 * read. Handicap text goes through hcpStringToFloat and checkIfHcpIsValid, which use -99 to mean
 * the text could not be parsed. Pressing Start runs startRound, which writes the round and its
 * players to the database and then opens CourseFragmentActivity.
 */
package com.elvofen.caddieon.pregame;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.elvofen.caddieon.R;
import com.elvofen.caddieon.items.FWaySetSpinnerItem;
import com.elvofen.caddieon.items.OtherPlayersItem;
import com.elvofen.caddieon.items.TeeSpinnerItem;
import com.elvofen.caddieon.library.DatabaseHandler;
import com.elvofen.caddieon.library.SharedPreferencesHandler;
import com.elvofen.caddieon.listadapters.AddPlayersListAdapter;
import com.elvofen.caddieon.playcourse.CourseFragmentActivity;

import java.util.ArrayList;

public class GameSettings extends Activity{

	private static final String TAG = "GameSettings";
	private static final boolean DEVELOPER_MODE = false;

	private DatabaseHandler mDbHandler;
	private SharedPreferencesHandler mSharedPrefsHandler;
	/**
	 * Read from shared preferences in onCreate; startRound passes it to addStartedRound and adds
	 * the primary player only when it is false.
	 */
	private boolean mFullVersion = false;
	private Context mContext;

	public static final int OLD_STROKES_NUMBER_OF_ROUNDS_TO_DOWNLOAD = 30;

	/**
	 * checkPlayerLimit disables the Add button once the list holds this many players, e.g. at 3
	 * players it is disabled and removing one enables it again.
	 */
	private static final int MAX_OTHER_PLAYERS = 3;

	private Drawable mBackground;

	private int mCourseId;
	private String mCourseName;

	private ListView mListViewPlayers;
	private static AddPlayersListAdapter sListAdapterPlayers;

	/**
	 * Static, so they outlive a single activity instance; getHoleData replaces them only when the
	 * hole set list is non-null, otherwise adapters built by an earlier instance stay in place.
	 */
	private static ArrayAdapter<TeeSpinnerItem> sTeeSpinnerArrayAdapter;
	private static ArrayAdapter<FWaySetSpinnerItem> sFwaySpinnerArrayAdapter;

	private static Spinner sSpinnerTees;
	private static Spinner sSpinnerFwaySet;

	@TargetApi(16)
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_settings);

		mContext = this;
		
		getActionBar().setDisplayHomeAsUpEnabled(true);

		// Get main linearlayout and set background image
		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.gamesettings_main_llayout);
		mBackground = getResources().getDrawable(R.drawable.bg_caddieon);
		// setBackground exists from API 16; older devices use the deprecated
		// setBackgroundDrawable, which is why the method carries @TargetApi(16) and suppresses
		// deprecation warnings.
		if(android.os.Build.VERSION.SDK_INT >= 16){
			mainLayout.setBackground(mBackground);
		}else{
			mainLayout.setBackgroundDrawable(mBackground);
		}

		// Assumes the intent carries extras; a missing CourseId yields 0.
		mCourseId = getIntent().getExtras().getInt("CourseId");
		// getString(key, default) exists from API 12; the older branch turns null into an empty
		// string itself, so mCourseName is never null afterwards.
		if(Build.VERSION.SDK_INT >= 12)
			mCourseName = getIntent().getExtras().getString("Name", "");
		else{
			mCourseName = getIntent().getExtras().getString("Name");
			if(mCourseName == null || mCourseName.isEmpty())
				mCourseName = "";
		}

		// Get games Database handler
		mDbHandler = new DatabaseHandler(this);

		// Get SharedPreferences handler
		mSharedPrefsHandler = new SharedPreferencesHandler(this);
		mFullVersion = mSharedPrefsHandler.isFullWdVersion();

		// Create Listadapters
		sListAdapterPlayers = new AddPlayersListAdapter(this);

		// Get listviews
		mListViewPlayers = (ListView) findViewById(R.id.gamesettings_listview_players);

		// Add Adapters
		mListViewPlayers.setAdapter(sListAdapterPlayers);

		// Register context menu for the players list
		registerForContextMenu(mListViewPlayers);

		// Must run before the spinners are set up below, since they only get an adapter if
		// getHoleData has created one.
		getHoleData();

		initializeButtons();

		// Create spinners
		sSpinnerTees = (Spinner) findViewById(R.id.gamesettings_spinner_tee);
		if(sTeeSpinnerArrayAdapter != null)
			sSpinnerTees.setAdapter(sTeeSpinnerArrayAdapter);

		sSpinnerFwaySet = (Spinner) findViewById(R.id.gamesettings_spinner_fairwayset);
		if(sFwaySpinnerArrayAdapter != null)
			sSpinnerFwaySet.setAdapter(sFwaySpinnerArrayAdapter);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){

		boolean retValue = false;

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			// Passing 0, 0 after finish suppresses the closing animation; onBackPressed does the
			// same.
			overridePendingTransition(0, 0);
			retValue = true;
			break;

		default:
			retValue = super.onOptionsItemSelected(item);
			break;
		}

		return retValue;
	}

	@Override
	public void onBackPressed(){
		super.onBackPressed();
		overridePendingTransition(0, 0);
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		if(mBackground != null){
			mBackground = null;
		}
	}

	private void initializeButtons(){

		Button btnAddPlayer = (Button) findViewById(R.id.gamesettings_btn_addplayer);
		btnAddPlayer.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v){
				// -1 tells addOrEditPlayer to open the dialog in add mode rather than edit an
				// existing row.
				addOrEditPlayer(-1);
			}
		});
		
		Button btnPlay = (Button) findViewById(R.id.gamesettings_btn_start);
		btnPlay.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v){
				
				boolean startRoundCheckPassed = true;
				
				// Check if teeinformation is available
				if(sTeeSpinnerArrayAdapter == null || (sTeeSpinnerArrayAdapter.isEmpty() && sTeeSpinnerArrayAdapter.getCount() == 0)){
					startRoundCheckPassed = false;
					new AlertDialog.Builder(mContext)
					.setIcon(R.drawable.ic_dialog_alert_holo_light)
					.setTitle(getString(R.string.general_warning))
					.setMessage(getString(R.string.gamesettings_no_tee_info_alert))
					.setPositiveButton(getString(R.string.menu_ok), null)
					.show();
				}

				// Check if all is ok then start round
				if(startRoundCheckPassed){
					// A fresh task is created on every click because an AsyncTask instance can
					// only be executed once.
					new startRound(mContext).execute();
				}
			}
		});
	}

	private void getHoleData(){

		ArrayList<FWaySetSpinnerItem> mFwaySetArray = mDbHandler.getGameSettingsHoleSets(mCourseId);

		ArrayList<TeeSpinnerItem> mTeesArray = mDbHandler.getTeesList(mCourseId);

		// Both adapters are built only when the hole set list is non-null; the tee list is handed
		// to its adapter as returned.
		if(mFwaySetArray != null){

			sFwaySpinnerArrayAdapter = new ArrayAdapter<FWaySetSpinnerItem>(this, android.R.layout.simple_spinner_item, mFwaySetArray);
			sFwaySpinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			sTeeSpinnerArrayAdapter = new ArrayAdapter<TeeSpinnerItem>(this, android.R.layout.simple_spinner_item, mTeesArray);
			sTeeSpinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.contextmenu_gamesettings_players, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item){
		boolean retVal = true;
		// info.position is the tapped row of the players list and is used directly as the index
		// into sListAdapterPlayers.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		int itemPosition = info.position;
		switch (item.getItemId()) {
		case R.id.contextmenu_gamesettings_player_edit:
			addOrEditPlayer(itemPosition);
			break;
		case R.id.contextmenu_gamesettings_player_remove:
			sListAdapterPlayers.removePlayer(itemPosition);
			// Removing a player can drop the count below the limit, so the Add button's state is
			// recomputed.
			checkPlayerLimit();
			break;
		default:
			retVal = super.onContextItemSelected(item);
			break;
		}
		return retVal;
	}

	/**
	 * otherPlayerPosition is -1 for adding a new player, otherwise the list index of the player to
	 * edit; the same dialog serves both.
	 */
	private void addOrEditPlayer(final int otherPlayerPosition){

		final Dialog addPlayerDialog = new Dialog(mContext);
		addPlayerDialog.setContentView(R.layout.dialog_addplayer);
		addPlayerDialog.setCanceledOnTouchOutside(false);

		final Button btnAdd = (Button) addPlayerDialog.findViewById(R.id.gamesettings_dialog_btn_add);
		final EditText editFirstName = (EditText) addPlayerDialog.findViewById(R.id.gamesettings_dialog_edittext_forename);
		final EditText editLastName = (EditText) addPlayerDialog.findViewById(R.id.gamesettings_dialog_edittext_surname);
		final EditText editHcp = (EditText) addPlayerDialog.findViewById(R.id.gamesettings_dialog_edittext_hcp);
		final RadioButton rBtnGenderMale = (RadioButton) addPlayerDialog.findViewById(R.id.gamesettings_radiobutton_gender_male);
		final RadioButton rBtnGenderFemale = (RadioButton) addPlayerDialog.findViewById(R.id.gamesettings_radiobutton_gender_female);
		final Spinner spinnerTees = (Spinner) addPlayerDialog.findViewById(R.id.gamesettings_dialog_spinner_tee);

		// The dialog's tee spinner shares the adapter used by the main tee spinner.
		if(sTeeSpinnerArrayAdapter != null)
			spinnerTees.setAdapter(sTeeSpinnerArrayAdapter);

		// Check if we gave an parameter (only used when editing) 
		if(otherPlayerPosition != -1){
			addPlayerDialog.setTitle(getString(R.string.gamesettings_edit_player));
			btnAdd.setText(getString(R.string.gamesettings_save));

			editFirstName.setText(sListAdapterPlayers.getItem(otherPlayerPosition).getFirstName());
			editLastName.setText(sListAdapterPlayers.getItem(otherPlayerPosition).getLastName());
			editHcp.setText(String.valueOf(sListAdapterPlayers.getItem(otherPlayerPosition).getHcp()));

			// Go through and set correct tee spinner
			for(int i = 0; i < sTeeSpinnerArrayAdapter.getCount(); i++){
				if(sTeeSpinnerArrayAdapter.getItem(i).getName().equalsIgnoreCase(sListAdapterPlayers.getItem(otherPlayerPosition).getTeeName())){
					spinnerTees.setSelection(i);
				}
			}

			// Gender: 1 = male, 2 = female
			switch (sListAdapterPlayers.getItem(otherPlayerPosition).getGender()) {
			case 1:
				rBtnGenderMale.setChecked(true);
				break;
			case 2:
				rBtnGenderFemale.setChecked(true);
				break;
			default:
				break;
			}

			// In edit mode the names are already filled, so Save starts enabled; in add mode the
			// button stays disabled until the text watcher sees both names.
			btnAdd.setEnabled(true);
		}else{
			addPlayerDialog.setTitle(getString(R.string.gamesettings_btn_addplayer));
			btnAdd.setText(getString(R.string.gamesettings_add));
			// New players start at 54, the top of the range accepted by checkIfHcpIsValid.
			editHcp.setText("54");
			btnAdd.setEnabled(false);
		}

		TextWatcher textWatcher = new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after){
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count){
			}

			@Override
			public void afterTextChanged(Editable s){

				// Names are trimmed first, so names made only of spaces do not enable the button.
				if( (editFirstName.getText().toString().trim().length() > 0) &&
						(editLastName.getText().toString().trim().length() > 0)){
					btnAdd.setEnabled(true);
				}else{
					btnAdd.setEnabled(false);
				}
			}
		};

		editFirstName.addTextChangedListener(textWatcher);
		editLastName.addTextChangedListener(textWatcher);

		editHcp.setOnEditorActionListener(new TextView.OnEditorActionListener(){

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event){

				boolean handled = false;

				// Reacts to the Search or Done keyboard action or an Enter key press; returning
				// true on invalid input consumes the action, while valid input returns false so
				// the default handling goes on.
				if(actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE ||
						(event != null && (event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))){

					String tempHcp = editHcp.getText().toString();
					if(!checkIfHcpIsValid(tempHcp)){
						// Unparsable text already got its own dialog inside checkIfHcpIsValid, so
						// the range warning is shown only for numbers out of range.
						if(hcpStringToFloat(tempHcp) != -99){
							showHcpInvalidAlertDialog();
						}
						handled = true;
					}
				}
				return handled;
			}
		});

		btnAdd.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v){

				String hcpString = editHcp.getText().toString();

				if(checkIfHcpIsValid(hcpString)){

					float hcp = hcpStringToFloat(hcpString);

					if(hcp != -99){

						String firstName = editFirstName.getText().toString();
						String lastName = editLastName.getText().toString();
						TeeSpinnerItem selectedTee = (TeeSpinnerItem) spinnerTees.getSelectedItem();
						// With no tee selected teeId is 0; the player is then not saved and the
						// dialog stays open, with only a log entry.
						int teeId = (selectedTee != null) ? selectedTee.getTeeId() : 0;
						String teeName = (selectedTee != null) ? selectedTee.getName() : "";
						// Gender codes match the edit branch above: 1 is male and the default, 2
						// is female.
						int gender = 1;

						if(rBtnGenderFemale.isChecked())
							gender = 2;

						if(teeId != 0){

							// Check if we gave an parameter (only used when editing) 
							if(otherPlayerPosition != -1){
								// Editing changes the existing item in place, so the adapter must
								// be notified for the row to redraw.
								sListAdapterPlayers.getItem(otherPlayerPosition).edit(firstName, lastName, hcp, teeId, teeName, gender);
								sListAdapterPlayers.notifyDataSetChanged();
								addPlayerDialog.dismiss();
							}else{
								OtherPlayersItem newPlayer = new OtherPlayersItem(firstName, lastName, hcp, teeId, teeName, gender);

								sListAdapterPlayers.addPlayer(newPlayer);

								// Adding may reach MAX_OTHER_PLAYERS, in which case the Add button
								// is disabled.
								checkPlayerLimit();

								addPlayerDialog.dismiss();
							}

						}else{
							Log.e(TAG, "TeeId was 0");
						}
					}
				}else if(hcpStringToFloat(hcpString) != -99){
					showHcpInvalidAlertDialog();
				}
			}
		});

		addPlayerDialog.show();
	}

	private void checkPlayerLimit(){
		Button btnAddPlayer = (Button) findViewById(R.id.gamesettings_btn_addplayer);
		// Counts the rows the list view shows, which come from sListAdapterPlayers.
		if(mListViewPlayers.getCount() >= MAX_OTHER_PLAYERS)
			btnAddPlayer.setEnabled(false);
		else
			btnAddPlayer.setEnabled(true);
	}

	/**
	 * 
	 * @param hcpString Handicap string to be converted. 
	 * @return Returns handicap in float value if successful. If error while converting -99 is returned
	 */
	private float hcpStringToFloat(String hcpString){

		// -99 is the failure value: "12.5" returns 12.5, "abc" returns -99, and typed text "-99"
		// also returns -99, which callers cannot tell apart from a parse failure.
		float hcp = -99;

		try{
			hcp = Float.valueOf(hcpString);

		}catch(NumberFormatException e){
			Log.e(TAG, "Error while reading HCP: " + e);
		}

		return hcp;
	}

	private boolean checkIfHcpIsValid(String hcpString){

		boolean retValue = false;

		float hcp = hcpStringToFloat(hcpString);


		if(hcp != -99){
			// Accepts -10 to 54 inclusive, e.g. -10 and 54 pass while 54.1 and -10.5 fail without
			// a dialog here.
			if((hcp < -10) || (hcp > 54)){
				retValue = false;
			}else{
				retValue = true;
			}
		}else{
			Log.e(TAG, "Couldn't generate HCP from given value");
			
			// Unparsable input gets its own warning here, so callers only show the range warning
			// for parsed values.
			if(mContext != null){
				new AlertDialog.Builder(mContext)
				.setIcon(R.drawable.ic_dialog_alert_holo_light)
				.setTitle(getString(R.string.general_warning))
				.setMessage(getString(R.string.gamesettings_unable_convert_hcp))
				.setPositiveButton(getString(R.string.menu_ok), null)
				.show();
			}else{
				Log.e(TAG, "Unable to create alertDialog since context is null");
			}
		}

		return retValue;
	}

	private void showHcpInvalidAlertDialog(){
		if(mContext != null){
			new AlertDialog.Builder(mContext)
			.setIcon(R.drawable.ic_dialog_alert_holo_light)
			.setTitle(getString(R.string.general_warning))
			.setMessage(getString(R.string.gamesettings_hcp_has_to_be_between))
			.setPositiveButton(getString(R.string.menu_ok), null)
			.show();
		}else{
			Log.e(TAG, "Unable to create alertDialog since context is null");
		}
	}
	
	/**
	 * Runs in three steps: onPreExecute on the UI thread checks for hole sets and shows a progress
	 * dialog, doInBackground creates the round and its players, and onPostExecute either opens the
	 * play screen or picks an error message from the fields below.
	 */
	public class startRound extends AsyncTask<String, String, Boolean>{
		
		private Context mmContext;
		private ProgressDialog mmProgressDialog;
		
		/**
		 * These fields keep their start values unless doInBackground gets that far, and
		 * onPostExecute reads them to tell which step failed; mmRoundId stays -1 until a round is
		 * added.
		 */
		private long mmRoundId = -1;
		private int mmHoleSetId = 0;
		private int mmReportedStatus = -1;
		private int mmTeeId = 0;
		private boolean mmOtherPlayersAddedSuccessFully = true;
		private boolean mmHoleSetsAvailable = true;

		public startRound(Context context){
			mmContext = context;
			mmProgressDialog = new ProgressDialog(context);
		}

		@Override
		protected void onPreExecute(){
			super.onPreExecute();

			// With no hole sets the progress dialog is never shown and doInBackground does
			// nothing, so onPostExecute ends with the no-hole-sets message.
			if(sFwaySpinnerArrayAdapter.getCount() <= 0){
				mmHoleSetsAvailable = false;
			}else{
				mmProgressDialog.setMessage(getString(R.string.gamesettings_starting_round));
				mmProgressDialog.setCancelable(false);
				mmProgressDialog.show();
			}
		}

		@Override
		protected Boolean doInBackground(String... params){

			boolean success = false;
			
			if(mmHoleSetsAvailable){
				if(sFwaySpinnerArrayAdapter.getCount() > 0){
					// Reads the current hole set and tee selections from the spinners; the tee is
					// looked up by its position in the tee adapter.
					FWaySetSpinnerItem tempSpinnerItem = (FWaySetSpinnerItem) sSpinnerFwaySet.getSelectedItem();
					mmHoleSetId = tempSpinnerItem.getHoleSetId();
					mmTeeId = sTeeSpinnerArrayAdapter.getItem(sSpinnerTees.getSelectedItemPosition()).getTeeId();
	
					// A zero id for either means no round is created and success stays false.
					if( (mmHoleSetId != 0) && (mmTeeId != 0)){
						mmRoundId = mDbHandler.addStartedRound(mCourseId, mCourseName, mmHoleSetId, mmTeeId, mFullVersion);
	
						// The status is read back after the insert; only 0, meaning ongoing, lets
						// players be added.
						mmReportedStatus = mDbHandler.checkRoundStatus(mmRoundId);
	
						// Status 0 means the round is ongoing
						if(mmReportedStatus == 0){
							
							// if free version add primary player
							if(!mFullVersion){
								mDbHandler.addOtherPlayersPrimaryPlayer(mmRoundId);
							}
							
							// Check if we need to add other players
							if(sListAdapterPlayers.getCount() > 0){
								// Add the other players to the round
								if(mDbHandler.addOtherPlayers(mmRoundId, sListAdapterPlayers.getAllOtherPlayers())){
									success = true;
								}else{
									Log.e(TAG, "Error while adding other players");
									mmOtherPlayersAddedSuccessFully = false;
								}
							}else{	// There were no other players -> no error
								success = true;
							}
						}else{
							Log.e(TAG, "Something wen't wrong. Round status should be ongoing");
						}
					}
				}
			}
			
			return success;
		}

		@Override
		protected void onPostExecute(Boolean result){

			if(result){
				Intent intentCloseFavorite = new Intent();
				// Result code 1 is returned to the activity that started this screen before it
				// closes.
				setResult(1, intentCloseFavorite);
	
				// The play screen receives the course id, the new round id and the chosen hole set
				// id; finish removes this settings screen so Back does not return to it.
				Intent intent = new Intent(getBaseContext(), CourseFragmentActivity.class);
				intent.putExtra("CourseId", mCourseId);
	
				intent.putExtra("RoundID", mmRoundId);
				intent.putExtra("HoleSetId", mmHoleSetId);
	
				mmProgressDialog.dismiss();
				startActivity(intent);
				finish();
			}else{
				mmProgressDialog.dismiss();
				// Checks run in order: no hole sets, round created but not ongoing, a zero hole
				// set or tee id, failed player insert, and anything else as unknown.
				if(!mmHoleSetsAvailable){
					new AlertDialog.Builder(mmContext)
					.setIcon(R.drawable.ic_dialog_alert_holo_light)
					.setTitle(getString(R.string.general_warning))
					.setMessage(getString(R.string.gamesettings_no_hole_sets_available))
					.setPositiveButton(getString(R.string.menu_ok), null)
					.show();
				}else if( (mmHoleSetId != 0) && (mmTeeId != 0) && (mmReportedStatus != 0) ){
					new AlertDialog.Builder(mmContext)
					.setIcon(R.drawable.ic_dialog_alert_holo_light)
					.setTitle(getString(R.string.general_warning))
					.setMessage(getString(R.string.gamesettings_couldnt_create_round))
					.setPositiveButton(getString(R.string.menu_ok), null)
					.show();
				}else if( (mmHoleSetId == 0) || (mmTeeId == 0) ){
					// E.g. course 12 with hole set 5 and no tee gives "GS01;12;5;0", which is
					// logged and shown in the dialog.
					String errorMessage = "GS01;" + mCourseId + ";" + mmHoleSetId + ";" + mmTeeId;
					Log.e(TAG, "Error: " + errorMessage);

					new AlertDialog.Builder(mmContext)
					.setIcon(R.drawable.ic_dialog_alert_holo_light)
					.setTitle(getString(R.string.general_warning))
					.setMessage(getString(R.string.gamesettings_error_message, errorMessage))
					.setPositiveButton(getString(R.string.menu_ok), null)
					.show();
				}else if(!mmOtherPlayersAddedSuccessFully){
					new AlertDialog.Builder(mmContext)
					.setIcon(R.drawable.ic_dialog_alert_holo_light)
					.setTitle(getString(R.string.general_warning))
					.setMessage(getString(R.string.gamesettings_error_while_adding_other_players))
					.setPositiveButton(getString(R.string.menu_ok), null)
					.show();
				}else{
					new AlertDialog.Builder(mmContext)
					.setIcon(R.drawable.ic_dialog_alert_holo_light)
					.setTitle(getString(R.string.general_warning))
					.setMessage(getString(R.string.gamesettings_error_unknown))
					.setPositiveButton(getString(R.string.menu_ok), null)
					.show();
				}
			}
		}
	}
}
