/*
 * Lets the user pick a course from server search results, found by a typed name or around the
 * first usable GPS fix, with distances refreshed on later fixes. LocationService posts fix and
 * provider messages to mHandler, which starts the first nearby search, updates distances, or shows
 * and clears the enable-GPS dialog. Searches, favorite adds, purchase checks and purchases each
 * run as an AsyncTask that calls ServerHandler or DatabaseHandler in the background and updates
 * views in onPostExecute. mSearchCount lets only the newest search replace mListAdapter, which the
 * context menu and the purchase steps then share.
 */
package com.elvofen.caddieon;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvofen.caddieon.items.CoursePurchaseStatusItem;
import com.elvofen.caddieon.items.PurchaseReplyItem;
import com.elvofen.caddieon.items.SelectCourseItem;
import com.elvofen.caddieon.library.DatabaseHandler;
import com.elvofen.caddieon.library.LocationService;
import com.elvofen.caddieon.library.RequestCodes;
import com.elvofen.caddieon.library.ServerHandler;
import com.elvofen.caddieon.listadapters.SelectCourseListAdapter;

import java.util.List;

/**
 * Lets the user find a course to play: by name, or near the phone's GPS position. Rows are kept
 * sorted by distance on every fix. A child screen returning GAME_STARTED closes this screen too.
 */
public class SelectCourse extends Activity {

	/** Same value as in Favorites and the adapter. */
	public static final int GAME_STARTED = 1;

	/**
	 * Set to this in onCreate; the dialogs, toasts and list adapter are all built with it.
	 */
	private Context mContext;
	private ServerHandler mServerHandler;
	private DatabaseHandler mDbHandler;
	/**
	 * Replaced on every onResume and stopped in onPause; onNewLocation reads each new fix from it.
	 */
	private LocationService mLocationService;
	/**
	 * The last usable fix: null until onNewLocation gets one that is not 0,0, and read by every
	 * nearby search.
	 */
	private Location mLocation;
	private ListView mListView;
	private TextView mTvStatus;
	private EditText mEtSearch;
	/**
	 * Null until the first search finishes; each finished search replaces it with a new adapter
	 * over its rows.
	 */
	private SelectCourseListAdapter mListAdapter;
	/**
	 * The enable-GPS dialog while it may be showing; askToEnableGps checks it so only one is open,
	 * and the provider-enabled message clears it.
	 */
	private AlertDialog mGpsDialog;
	/** Nearby courses are listed once on the first fix; the user may ask again with the button. */
	private boolean mNearbySearched = false;
	/** Only the newest search may fill the list. */
	private int mSearchCount = 0;

	/**
	 * Built when the activity is created, so it uses that thread's looper and the callbacks below
	 * may touch views; every message is reported as handled.
	 */
	private final Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// A new fix may start the first nearby search or only refresh the distances of rows
			// already shown.
			case RequestCodes.RESULT_LOCATION_UPDATE:
				onNewLocation();
				break;
			// The provider was switched off while tracking, so the user is asked to turn it on
			// unless the dialog is already up.
			case RequestCodes.RESULT_GPS_PROVIDER_DISABLED:
				askToEnableGps();
				break;
			case RequestCodes.RESULT_GPS_PROVIDER_ENABLED:
				// The provider is back on, so the dialog is closed; clearing the field lets a
				// later switch-off show a fresh dialog.
				if (mGpsDialog != null && mGpsDialog.isShowing()) {
					mGpsDialog.dismiss();
				}
				mGpsDialog = null;
				break;
			}
			return true;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_course);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		findViewById(R.id.selectcourse_main_llayout).setBackground(getResources().getDrawable(R.drawable.bg_caddieon_ab));

		mContext = this;
		mServerHandler = new ServerHandler(this);
		mDbHandler = new DatabaseHandler(this);

		mTvStatus = (TextView) findViewById(R.id.selectcourse_textview_status);
		// Stays until the first fix starts a nearby search or the user searches by name.
		mTvStatus.setText(R.string.selectcourse_waiting_for_position);
		mEtSearch = (EditText) findViewById(R.id.selectcourse_edittext_search);
		mListView = (ListView) findViewById(R.id.selectcourse_listview);
		// The adapter's long press opens the context menu of its row through this list.
		registerForContextMenu(mListView);

		findViewById(R.id.selectcourse_btn_search).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				searchByName();
			}
		});
		// Any editor action, such as Enter or the keyboard's search key, runs the name search and
		// is reported as consumed.
		mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				searchByName();
				return true;
			}
		});
		findViewById(R.id.selectcourse_btn_nearby).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With no fix there is nothing to search around; clearing mNearbySearched lets the
				// next fix start the nearby search by itself.
				if (mLocation != null) {
					// A null name selects the nearby search in SearchCoursesTask.
					new SearchCoursesTask(null).execute();
				} else {
					mTvStatus.setText(R.string.selectcourse_waiting_for_position);
					mNearbySearched = false;
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// LocationService drops its handler on stopGps, so each resume starts a new one.
		mLocationService = new LocationService(this, mHandler);
		mLocationService.startGps(false);
		// The provider is also checked directly on each resume; askToEnableGps opens no second
		// dialog if one is already showing.
		LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			askToEnableGps();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops location updates while the screen is hidden; onResume builds a new service.
		mLocationService.stopGps();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			// Zero animation ids close the screen with no transition, as onBackPressed and
			// onActivityResult also do.
			overridePendingTransition(0, 0);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// As in Favorites: game setup returning GAME_STARTED closes this screen.
		if (resultCode == GAME_STARTED) {
			finish();
			overridePendingTransition(0, 0);
		}
	}

	/* ****************************************************************
	 * GPS
	 * ************************************************************** */

	private void onNewLocation() {
		Location location = mLocationService.getLocation(false);
		// A disabled provider reports 0,0, which is no position.
		if (location.getLatitude() == 0 && location.getLongitude() == 0) {
			return;
		}
		// The first usable fix runs one nearby search; later fixes only update distances. A name
		// search also sets mNearbySearched, so a fix never replaces name results with nearby ones.
		mLocation = location;
		if (!mNearbySearched) {
			mNearbySearched = true;
			new SearchCoursesTask(null).execute();
		} else if (mListAdapter != null) {
			mListAdapter.updateCourseDistances(mLocation);
		}
	}

	private void askToEnableGps() {
		// Repeated disabled messages or resumes open no second dialog.
		if (mGpsDialog != null && mGpsDialog.isShowing()) {
			return;
		}
		// Not cancelable by the back key or an outside touch, so the user must pick OK or Cancel.
		mGpsDialog = new AlertDialog.Builder(mContext)
			.setTitle(getString(R.string.selectcourse_gps_tittle))
			.setMessage(getString(R.string.warning_no_gps))
			.setCancelable(false)
			.setPositiveButton(getString(R.string.menu_ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent enableIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					// Opens the system location settings so the user can switch GPS on.
					startActivityForResult(enableIntent, RequestCodes.REQUEST_ENABLE_GPS);
				}
			})
			.setNegativeButton(getString(R.string.menu_cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Only closes the dialog; the screen keeps waiting, and a later disabled
					// message or resume asks again.
					dialog.cancel();
				}
			})
			.show();
	}

	/* ****************************************************************
	 * Search
	 * ************************************************************** */

	private void searchByName() {
		// Trimmed, so blank or whitespace-only text starts no search.
		String text = mEtSearch.getText().toString().trim();
		if (text.length() > 0) {
			// Marks the nearby search as done, so the next fix does not replace these name
			// results.
			mNearbySearched = true;
			new SearchCoursesTask(text).execute();
		}
	}

	/**
	 * Searches by name, or near mLocation when the name is null, and shows the rows found.
	 */
	private class SearchCoursesTask extends AsyncTask<Void, Void, List<SelectCourseItem>> {
		private final String mmName;
		/**
		 * Captures the fix when the task is built, so a later fix cannot change where this search
		 * looks; nearby tasks are built only while mLocation is not null.
		 */
		private final Location mmLocation = mLocation;
		/**
		 * Numbered on construction: if a name search built second gets 2 and the first search (1)
		 * finishes after it, the first sees 1 != 2 and drops its rows.
		 */
		private final int mmSearchNumber = ++mSearchCount;

		SearchCoursesTask(String name) {
			mmName = name;
			// Tasks are built only from click, editor and handler callbacks on the main thread, so
			// the status view may be set here.
			mTvStatus.setText(R.string.selectcourse_searching);
		}

		@Override
		protected List<SelectCourseItem> doInBackground(Void... params) {
			// Runs on a background thread: searches by name when one was given, otherwise around
			// the captured fix.
			if (mmName != null) {
				return mServerHandler.searchCourse(mmName);
			}
			return mServerHandler.searchCoursesNearBy(mmLocation.getLatitude(), mmLocation.getLongitude());
		}

		@Override
		protected void onPostExecute(List<SelectCourseItem> result) {
			// Results of an older search, or results arriving while the screen closes, are
			// dropped.
			if (mmSearchNumber != mSearchCount || isFinishing()) {
				return;
			}
			// An empty list still replaces the adapter below, so the old rows vanish while the
			// status says the search failed.
			if (result.isEmpty()) {
				mTvStatus.setText(R.string.selectcourse_search_failed);
			} else if (mmName != null) {
				// The searched name fills the string's format argument.
				mTvStatus.setText(getString(R.string.selectcourse_results_for, mmName));
			} else {
				mTvStatus.setText(R.string.selectcourse_courses_near);
			}
			// Without a fix yet, distances are reckoned from 0,0 until the first one arrives.
			mListAdapter = new SelectCourseListAdapter(SelectCourse.this, mContext, result,
					mLocation != null ? mLocation : new Location("none"));
			mListView.setAdapter(mListAdapter);
		}
	}

	/* ****************************************************************
	 * Favorites
	 * ************************************************************** */

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getMenuInflater().inflate(R.menu.contextmenu_selectcourse, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Any other item gets the default handling.
		if (item.getItemId() != R.id.contextmenu_selectcourse_add_to_favorites) {
			return super.onContextItemSelected(item);
		}
		// The menu comes from the list registered in onCreate, so its info holds the adapter
		// position of the long-pressed row.
		AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// Every search sets mListAdapter and the list's adapter together, so this position indexes
		// the shown rows.
		SelectCourseItem course = mListAdapter.getItem(acmi.position);
		// A course id of 0 gets no action and no message, yet the item is still reported as
		// handled.
		if (course.getCourseId() != 0) {
			// Only owned courses can become favorites; any other course gets a toast asking the
			// user to buy it first.
			if (course.isOwned()) {
				new AddFavoriteTask(course.getCourseId(), course.getName()).execute();
			} else {
				Toast.makeText(mContext, R.string.selectcourse_buy_first, Toast.LENGTH_LONG).show();
			}
		}
		return true;
	}

	/**
	 * Downloads the course if it is not stored, then marks it a favorite.
	 */
	private class AddFavoriteTask extends AsyncTask<Void, Void, Boolean> {
		private final int mmCourseId;
		private final String mmName;
		/**
		 * Shown in onPreExecute and dismissed in onPostExecute, both on the main thread.
		 */
		private ProgressDialog mmProgress;

		AddFavoriteTask(int courseId, String name) {
			mmCourseId = courseId;
			mmName = name;
		}

		@Override
		protected void onPreExecute() {
			// Indeterminate and not cancelable, so the user waits until the check and any download
			// are done.
			mmProgress = ProgressDialog.show(mContext, null, getString(R.string.loadcourse_checking_if_data_exists), true, false);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// A course already in the database needs no download; if the download fails, false is
			// returned before any favorite status is written.
			if (!mDbHandler.checkIfCourseExists(mmCourseId) && !mServerHandler.downloadCourseData(mmCourseId)) {
				return false;
			}
			// Reached only when the course was already stored or its download reported success.
			mDbHandler.updateFavoriteStatus(mmCourseId, 1);
			return true;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			// Dismissed first, whatever the outcome.
			mmProgress.dismiss();
			if (success) {
				Toast.makeText(mContext, getString(R.string.selectcourse_added_to_favorites, mmName), Toast.LENGTH_SHORT).show();
			} else {
				showMessage(getString(R.string.general_warning), getString(R.string.loadcourse_error_while_downloading_course));
			}
		}
	}

	/* ****************************************************************
	 * Purchase and preview
	 * ************************************************************** */

	/**
	 * Offers to buy a course the user does not own, showing the credits the server reports.
	 */
	public void createBuyCourseDialog(final int courseId, final String courseName) {
		// Asks the server whether the user already owns the course before offering to buy it.
		new AsyncTask<Void, Void, CoursePurchaseStatusItem>() {
			private ProgressDialog mmProgress;

			@Override
			protected void onPreExecute() {
				mmProgress = ProgressDialog.show(mContext, null, getString(R.string.selectcourse_checking_purchase), true, false);
			}

			@Override
			protected CoursePurchaseStatusItem doInBackground(Void... params) {
				return mServerHandler.getCoursePurchaseStatus(courseId);
			}

			@Override
			protected void onPostExecute(CoursePurchaseStatusItem status) {
				mmProgress.dismiss();
				// A null status is shown as a generic server error.
				if (status == null) {
					showMessage(getString(R.string.general_warning), getString(R.string.serverhandler_error_generic));
				} else if (status.getIsOwned()) {
					courseBought(courseId);
				} else {
					new AlertDialog.Builder(mContext)
						.setTitle(getString(R.string.selectcourse_buy_title, courseName))
						.setMessage(getString(R.string.selectcourse_buy_message, status.getCreditsLeft()))
						.setPositiveButton(getString(R.string.selectcourse_buy), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// The purchase runs as a second task, only after the user
								// confirms.
								buyCourse(courseId, courseName);
							}
						})
						.setNegativeButton(getString(R.string.menu_cancel), null)
						.show();
				}
			}
		}.execute();
	}

	/**
	 * Spends credits on the course through the server; on success the row is marked owned, on
	 * failure the server's error text is shown.
	 */
	private void buyCourse(final int courseId, final String courseName) {
		new AsyncTask<Void, Void, PurchaseReplyItem>() {
			private ProgressDialog mmProgress;

			@Override
			protected void onPreExecute() {
				mmProgress = ProgressDialog.show(mContext, null, getString(R.string.selectcourse_buying), true, false);
			}

			@Override
			protected PurchaseReplyItem doInBackground(Void... params) {
				return mServerHandler.purchaseCourseWithCredits(courseId);
			}

			@Override
			protected void onPostExecute(PurchaseReplyItem reply) {
				mmProgress.dismiss();
				// The row is updated before the toast, and the purchase status is not fetched
				// again.
				if (reply.getSuccess()) {
					courseBought(courseId);
					Toast.makeText(mContext, getString(R.string.selectcourse_bought, courseName), Toast.LENGTH_SHORT).show();
				} else {
					showMessage(getString(R.string.general_warning), getString(R.string.selectcourse_purchase_failed, reply.getErrorString()));
				}
			}
		}.execute();
	}

	/**
	 * With no list shown yet there is no row to update, so nothing happens.
	 */
	private void courseBought(int courseId) {
		if (mListAdapter != null) {
			mListAdapter.updateCourseOwnedStatus(courseId, true);
			// Redraws the list so the row shows its new owned status.
			mListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * A single OK button with no listener, so tapping it only closes the dialog.
	 */
	private void showMessage(String title, String message) {
		new AlertDialog.Builder(mContext)
			.setIcon(R.drawable.ic_dialog_alert_holo_light)
			.setTitle(title)
			.setMessage(message)
			.setPositiveButton(getString(R.string.general_ok), null)
			.show();
	}

	/**
	 * Shows the public info of a course the user does not own.
	 */
	public void startPreviewCourseInfo(int courseId) {
		Intent intent = new Intent(this, PreviewCourse.class);
		intent.putExtra("CourseId", courseId);
		startActivity(intent);
		// No transition animation, as in the other screen changes here.
		overridePendingTransition(0, 0);
	}
}
