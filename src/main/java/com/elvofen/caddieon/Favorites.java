/*
 * Shows the user's favorite courses from the local database as a list and lets a row be removed
 * from favorites through its context menu. getFavorites turns each database row into a
 * FavoritesListItem and sets a new adapter on the ListView. The context menu handler writes
 * favorite status 0 for the chosen course and then calls getFavorites again. onResume reloads the
 * list on every resume after the first, and a GAME_STARTED result from a started screen closes
 * this one. Up, back and result exits all finish without a transition animation.
 */
package com.elvofen.caddieon;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elvofen.caddieon.library.DatabaseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Favorites extends Activity {

	private static final String TAG = "Favorites";
	private static final boolean DEVELOPER_MODE = false;

	/**
	 * Result code that makes this screen close in onActivityResult; the adapter keeps its own
	 * private constant with the same value 1 and hands it to the course-loading tasks.
	 */
	public static final int GAME_STARTED = 1;

	private DatabaseHandler mDbHandler;
	private ListView mListView;
	private Drawable mBackground;
	/**
	 * Replaced by getFavorites on every load; the context menu and clearListView reach rows
	 * through whichever adapter was set last.
	 */
	private static FavoritesListAdapter sListAdapter;
	private List<FavoritesListItem> mListItem;
	/**
	 * Stays false until the first onResume, which follows onCreate, so only later resumes reload
	 * the list and the initial load is not done twice.
	 */
	private boolean activityAlreadyStarted = false;


	/* ****************************************************************
	 * Activity lifecycle methods
	 * ************************************************************** */

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_favorites);

		/* set actionbar items */
		getActionBar().setDisplayHomeAsUpEnabled(true);

		/* get main layout and set background */
		LinearLayout mainLayout = (LinearLayout)findViewById(R.id.favorites_main_llayout);
		mBackground = getResources().getDrawable(R.drawable.bg_caddieon_ab);
		// setBackground exists from API 16 on; older devices get the same drawable through the
		// deprecated setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			mainLayout.setBackground(mBackground);
		} else {
			@SuppressWarnings("deprecation")
			Drawable tempDrawable = mBackground;
			mainLayout.setBackgroundDrawable(tempDrawable);
		}

		/* initialize classes */
		mDbHandler = new DatabaseHandler(this);

		/* initialize layout items */
		mListView = (ListView) findViewById(R.id.favorites_listview);
		// Registering the ListView lets the adapter's long-click handler open the menu built in
		// onCreateContextMenu.
		registerForContextMenu(mListView);

		/* fill listview with entries */
		getFavorites();

	}

	/* handle action bar item clicks here, handle action bar home/up action */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			// Passing 0 and 0 turns off the exit animation, as the back and result paths also do.
			overridePendingTransition(0, 0);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, 0);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (activityAlreadyStarted) {
			// Returning from another screen rebuilds the list, so favorites changed elsewhere show
			// up.
			clearListView();
			getFavorites();
		}
		activityAlreadyStarted = true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		/* clean objects */
		if (mBackground != null) {
			mBackground = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		// Any other result code leaves this screen open.
		case GAME_STARTED:
			finish();
			overridePendingTransition(0, 0);
			break;
		}
	}

	/* ****************************************************************
	 * Context menu methods
	 * ************************************************************** */

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo){
		super.onCreateContextMenu(menu, v, menuInfo);
		getMenuInflater().inflate(R.menu.contextmenu_favorites, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		final int itemPosition = acmi.position;

		switch (item.getItemId()) {
		case R.id.contextmenu_favorites_remove_from_favorites:
			int mmCourseId = sListAdapter.getItem(itemPosition).getCourseId();
			// An id of 0 is what getFavorites stores when a row had no CourseId, so such rows are
			// not written back; otherwise status 0 is saved and the list is reloaded from the
			// database.
			if (mmCourseId != 0) {
				mDbHandler.updateFavoriteStatus(mmCourseId, 0);
				/* reload favorites */
				getFavorites();
			}
			return true;
		default:
			return super.onContextItemSelected(item);
		}
	}

	/* ****************************************************************
	 * call classes and methods
	 * ************************************************************** */

	/**
	 * delete objects to clear listview
	 */
	private void clearListView() {
		sListAdapter.clear();
		sListAdapter.notifyDataSetChanged();
	}

	/**
	 * ask database for favorite courses
	 * and fill list
	 */
	private void getFavorites() {
		ArrayList<HashMap<String,String>> mResult;

		/* call database for info */
		mResult = mDbHandler.get_course_info_favorites();

		/* now put every item into an array */
		mListItem = new ArrayList<FavoritesListItem>();
		// An empty result still reaches the adapter below, which then shows an empty list.
		if (!mResult.isEmpty()) {
			for (int i=0; i<mResult.size(); i++) {
				/* initialize temporary variables to store list data */
				int tempCourseId = 0;
				String tempName = "";
				float tempRating = 0;

				/* get data from hash map */
				if (mResult.get(i).get("CourseId") != null) {
					// Example: a row with CourseId "12", Name "Oak" and Rating "3.5" becomes item
					// (12, "Oak", 3.5f); a missing key keeps the default 0, "" or 0.
					tempCourseId = Integer.valueOf(mResult.get(i).get("CourseId"));
				}
				if (mResult.get(i).get("Name") != null) {
					tempName = mResult.get(i).get("Name");
				}
				if (mResult.get(i).get("Rating") != null) {
					tempRating = Float.valueOf(mResult.get(i).get("Rating"));
				}

				FavoritesListItem item = new FavoritesListItem(tempCourseId, tempName, tempRating);
				mListItem.add(item);
			}
		}

		/* fill adapter and set listview */
		sListAdapter = new FavoritesListAdapter(this, this, mListItem);
		// A fresh adapter is set on each load instead of updating the old one, so the list shown
		// mirrors the latest query.
		mListView.setAdapter(sListAdapter);
	}
}
