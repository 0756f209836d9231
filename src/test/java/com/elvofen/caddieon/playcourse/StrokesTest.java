/*
 * Robolectric tests drive a round in the app and check how strokes are added, edited, numbered and
 * moved, both through the screens and directly in DatabaseHandler. startRound brings up a
 * StubServer, signs in, can turn on the full licence and pair a WristDevice, and starts the round
 * from game settings. The UI tests then open row context menus with menu(), wait for each newly
 * opened screen with next(), and pass that screen's result back to the round with returnTo(). The
 * rule tests skip the UI and compare numbers() strings built from the database. Helpers read the
 * round's static state on CourseFragmentActivity (ROUND_ID, DATA_HOLE), so they only work after
 * startRound.
 */
package com.elvofen.caddieon.playcourse;

import static com.elvofen.caddieon.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapFragment;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;
import com.elvofen.caddieon.AppRunner;
import com.elvofen.caddieon.R;
import com.elvofen.caddieon.StubServer;
import com.elvofen.caddieon.items.HoleSetHolesItem;
import com.elvofen.caddieon.items.StrokeItem;
import com.elvofen.caddieon.items.StrokeListItem;
import com.elvofen.caddieon.library.DatabaseHandler;
import com.elvofen.caddieon.library.ServerHandler;
import com.elvofen.caddieon.library.SharedPreferencesHandler;
import com.elvofen.caddieon.playcourse.edit.EditPinLocation;
import com.elvofen.caddieon.playcourse.edit.EditStroke;
import com.elvofen.caddieon.playcourse.edit.ReviewStrokesFragmentActivity;
import com.elvofen.caddieon.pregame.GameSettings;
import com.elvofen.caddieon.standin.WristDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Strokes in a full-version round on the stand-in course 101 (the licence set by the test, the WD
 * stand-in paired): the Strokes tab and its context menu, the stroke editor, the review of a hole's
 * strokes from the scorecard and its map; and the numbering rules beneath them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class StrokesTest {
	// From stubs/server/data/courses/101.json, hole 1
	private static final double[] TEE1 = {55.586768, 13.0655762}, FAIRWAY1 = {55.588, 13.0663}, ON_GREEN1 = {55.5896, 13.0673};

	/**
	 * The application context that the database handler, the location manager and the string
	 * lookups all use.
	 */
	private final Context mCtx = RuntimeEnvironment.getApplication();
	/**
	 * Uses the same application context as the app, so assertions can read the strokes that the
	 * activities write.
	 */
	private final DatabaseHandler mDb = new DatabaseHandler(mCtx);
	/**
	 * Activities already returned by next(). Both add and add2 are EditStroke screens, so the
	 * second call must skip the instance it handed out before.
	 */
	private final Set<Activity> mSeen = new HashSet<>();
	/**
	 * Set only by startRound. Stays null in rule tests that only use the database, which is why
	 * tearDown checks for null.
	 */
	private StubServer mServer;
	private WristDevice mDevice;
	private AppRunner mApp;

	/**
	 * Stops the server and switches off the device after each test, so the next test can start its
	 * own.
	 */
	@After
	public void tearDown() {
		if (mServer != null)
			mServer.stop();
		if (mDevice != null)
			mDevice.off();
	}

	// ---- jobs ---------------------------------------------------------------

	@Test
	public void strokesTabAddsEditsPenaltiesShortPuttPickUpAndMovesStrokesWithScorecardAndTopBar() {
		// The Strokes tab is page 1 of the pager, and only a full round has it.
		CourseFragmentActivity round = startRound(true);
		// The fix is taken before the add, so the new stroke is placed where the player stands.
		fix(TEE1, 5);
		ListView list = strokesList(round);
		assertEquals("[No strokes]", rows(list)); // a row for the menu
		for (Class<? extends Fragment> tab : Arrays.asList(StrokesFragment.class, ScorecardFragment.class, RangeFinderFragment.class))
			RoundTest.assertTopBarReads(view(round, tab));
		menu(list, 0, R.id.contextmenu_edit_stroke_add_stroke);
		EditStroke add = next(EditStroke.class);
		assertEquals(mCtx.getString(R.string.editstroke_add_stroke), add.getActionBar().getTitle());
		returnTo(round, add, () -> shadowOf(add).clickMenuItem(R.id.menu_edit_stroke_done));
		// On the last row, the number in parentheses is the distance from the stroke to the
		// player's latest fix. Here it is 0 because the stroke sits at the player. Once a stroke
		// follows, the row shows the plain distance to the next stroke (145).
		assertEquals("[1 Unknown Tee (0) m]", rows(list)); // at the player
		// Moving the player to the fairway puts the next added stroke there.
		fix(FAIRWAY1, 5);
		menu(list, 0, R.id.contextmenu_edit_stroke_add_after);
		EditStroke add2 = next(EditStroke.class);
		returnTo(round, add2, () -> shadowOf(add2).clickMenuItem(R.id.menu_edit_stroke_done));
		assertEquals("[1 Unknown Tee 145 m, 2 Unknown Fairway (0) m]", rows(list));

		// The penalty goes on row 1 (the fairway stroke). A two-stroke penalty is one row but
		// takes two numbers, 3-4.
		menu(list, 1, R.id.contextmenu_edit_stroke_add_penalty);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // "2"
		waitFor(() -> rows(list).endsWith("3-4 2 stroke penalty]"));
		// A short putt adds a putter stroke on the green, numbered 5 because the penalty used 3
		// and 4.
		menu(list, 1, R.id.contextmenu_edit_stroke_add_short_putt);
		waitFor(() -> rows(list).endsWith("5 Putter Green (187) m]"));
		// 5 = tee, fairway, two penalty strokes and the putt. The top bar and player one's hole-1
		// cell agree.
		assertEquals("5", topBar(round));
		assertEquals("5", score(round, 0));
		// Database index 3 is the putt, because the penalty is a single row. Its position is the
		// current hole's flag.
		assertEquals(flag(), location(mDb.getStrokes(mCtx, CourseFragmentActivity.ROUND_ID, 1, false).get(3)));

		// Adding this row makes the top bar and the scorecard show "-" in place of a count.
		menu(list, 0, R.id.contextmenu_edit_stroke_bpu);
		waitFor(() -> rows(list).endsWith("Ball picked up]"));
		assertEquals("-", topBar(round));
		assertEquals("-", score(round, 0));
		// Row 4 is the row just added (tee, fairway, penalty, putt, then it). Removing it brings
		// the count back to 5.
		menu(list, 4, R.id.contextmenu_edit_stroke_remove);
		waitFor(() -> topBar(round).equals("5"));

		menu(list, 0, R.id.contextmenu_edit_stroke_edit);
		EditStroke edit = next(EditStroke.class);
		assertEquals(mCtx.getString(R.string.editstroke_edit_stroke), edit.getActionBar().getTitle());
		// Up on an unchanged edit just returns to the round.
		returnTo(round, edit, () -> shadowOf(edit).clickMenuItem(android.R.id.home));

		// stroke 2 and all after it go to hole 2; the putt at the pin goes to that hole's pin
		menu(list, 1, R.id.contextmenu_edit_stroke_move_strokes_to_next);
		// The neutral button confirms the move in this dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		// Hole 1 keeps only the tee. Its parenthesised distance is now measured to the player's
		// fix on the fairway, 145.
		waitFor(() -> rows(list).equals("[1 Unknown Tee (145) m]"));
		assertEquals("1", topBar(round));
		// Hole 2 scores 4: fairway, two penalty strokes and the putt.
		waitFor(() -> score(round, 0).equals("1") && score(round, 1).equals("4"));
		List<StrokeItem> hole2 = mDb.getStrokes(mCtx, CourseFragmentActivity.ROUND_ID, 2, false);
		assertEquals(3, hole2.size());
		// 1012 is hole 2's id (see the hole items in the moving rule test). The moved putt now
		// sits on that hole's pin.
		assertEquals(location(mDb.getPinLocation(CourseFragmentActivity.COURSE_ID, 1012)), location(hole2.get(2)));
	}

	@Test
	public void editStrokeMovesTheStrokeByDragSetsClubAndLieDoneKeepsAndUpLeaves() {
		CourseFragmentActivity round = startRound(true);
		// With no strokes yet, the new stroke is taken as a tee shot, whatever the fix.
		fix(FAIRWAY1, 5);
		ListView list = strokesList(round);
		menu(list, 0, R.id.contextmenu_edit_stroke_add_stroke);
		EditStroke edit = next(EditStroke.class);
		Spinner club = (Spinner) edit.findViewById(R.id.editstroke_spinner_club);
		Spinner lie = (Spinner) edit.findViewById(R.id.editstroke_spinner_location);
		assertEquals("Tee", lie.getSelectedItem());
		// The pin-distance part of the top bar stays hidden until the stroke lies on the green.
		assertEquals(View.GONE, edit.findViewById(R.id.topbar_right).getVisibility());

		// dragged onto the green: lie Green, the distance to the pin shown
		AMap map = ((MapFragment) edit.getFragmentManager().findFragmentById(R.id.editstroke_map)).getMap();
		// Index 0 is the flag marker, so index 1 is the stroke.
		Marker stroke = map.getMapScreenMarkers().get(1); // after the flag
		stroke.setPosition(new LatLng(ON_GREEN1[0], ON_GREEN1[1]));
		// Setting the position does not notify the editor. Calling the drag-end handler directly
		// runs what a finished drag would.
		edit.onMarkerDragEnd(stroke);
		assertEquals("Green", lie.getSelectedItem());
		assertEquals(View.VISIBLE, edit.findViewById(R.id.topbar_right).getVisibility());
		// The editor shows the pin distance to one decimal, so the expected text is formatted the
		// same way.
		assertEquals(String.format("%.1f", meters(ON_GREEN1, flagPoint())), text(edit.getWindow().getDecorView(), R.id.textview_top_pindistance_value));
		// Running the looper lets the spinner's selection reach its listener. The item text is
		// "club - ...", so the part before " - " is compared.
		club.setSelection(2);
		mApp.run(300);
		assertEquals("7 Iron", String.valueOf(club.getSelectedItem()).split(" - ")[0]);
		returnTo(round, edit, () -> shadowOf(edit).clickMenuItem(R.id.menu_edit_stroke_done));
		// The row keeps the player's distance in parentheses: from the stroke dragged onto the
		// green back to the fix on the fairway, rounded.
		assertEquals("[1 7 Iron Green (" + Math.round(meters(ON_GREEN1, FAIRWAY1)) + ") m]", rows(list));
		// Done stored the dragged latitude, not the original fix.
		assertEquals(ON_GREEN1[0], mDb.getStrokes(mCtx, CourseFragmentActivity.ROUND_ID, 1, false).get(0).getLatitude(), 1e-9);

		// Up leaves a change; in add mode it removes the new stroke
		menu(list, 0, R.id.contextmenu_edit_stroke_edit);
		// Index 4 of the lie spinner is Bunker. After Up the row still reads Green, so the change
		// was dropped.
		EditStroke again = next(EditStroke.class);
		((Spinner) again.findViewById(R.id.editstroke_spinner_location)).setSelection(4); // Bunker
		mApp.run(300);
		returnTo(round, again, () -> shadowOf(again).clickMenuItem(android.R.id.home));
		menu(list, 0, R.id.contextmenu_edit_stroke_add_after);
		EditStroke added = next(EditStroke.class);
		// "Add after" writes the new stroke before the editor opens, which gives 2 rows while it
		// is open. Up then deletes it and the list is back to one row.
		assertEquals(2, mDb.getStrokesCount(CourseFragmentActivity.ROUND_ID, 1));
		returnTo(round, added, () -> shadowOf(added).clickMenuItem(android.R.id.home));
		assertEquals("[1 7 Iron Green (" + Math.round(meters(ON_GREEN1, FAIRWAY1)) + ") m]", rows(list));
	}

	@Test
	public void reviewStrokesFromPlayerOnesScorecardCellEditsTheHoleAndDoneRefreshesTheScorecard() {
		CourseFragmentActivity round = startRound(true);
		// review() writes two strokes and opens the hole from player one's scorecard cell.
		ReviewStrokesFragmentActivity review = review(round);
		assertEquals("Hole 1, Par 4", review.getActionBar().getTitle());
		// Two tabs: the list, and the map used by the next test at index 1.
		assertEquals(2, review.getActionBar().getTabCount());
		ListView list = (ListView) review.findViewById(R.id.reviewstrokes_listview_entries);
		// Without a fix, the last row shows its distance to the flag with no parentheses.
		String shown = "[1 Unknown Tee 145 m, 2 Unknown Fairway " + Math.round(meters(FAIRWAY1, flagPoint())) + " m]";
		waitFor(() -> rows(list).equals(shown)); // the list loads in the background
		// The penalty goes on the tee row and is inserted after it, so the fairway stroke becomes
		// 3.
		menu(list, 0, R.id.contextmenu_edit_stroke_add_penalty);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick(); // "1"
		waitFor(() -> rows(list).contains("2 1 stroke penalty, 3 Unknown Fairway"));

		shadowOf(review).clickMenuItem(R.id.menu_review_strokes_set_pin_location);
		// The pin editor is opened and closed with no change. The review must still finish
		// normally afterwards.
		next(EditPinLocation.class).finish();
		returnTo(round, review, () -> shadowOf(review).clickMenuItem(R.id.menu_review_strokes_done));
		// Done refreshes the scorecard: tee, one penalty and fairway make 3.
		waitFor(() -> score(round, 0).equals("3"));

		// an uploaded round's review (as from the game history) is read-only
		Intent uploaded = new Intent(review.getIntent()).putExtra("UploadStatus", true);
		ReviewStrokesFragmentActivity old = Robolectric.buildActivity(ReviewStrokesFragmentActivity.class, uploaded).setup().get();
		ListView oldList = (ListView) old.findViewById(R.id.reviewstrokes_listview_entries);
		// The three rows left by the penalty above.
		waitFor(() -> oldList.getChildCount() == 3);
		AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
		oldList.performItemClick(oldList.getChildAt(0), 0, 0);
		// The latest dialog is still the same object, so tapping a row opened nothing new.
		assertEquals(last, ShadowAlertDialog.getLatestAlertDialog()); // no menu
		// The popup only supplies an empty Menu for the options menu to be inflated into.
		Menu options = new PopupMenu(old, null).getMenu();
		old.onCreateOptionsMenu(options);
		assertFalse(options.findItem(R.id.menu_review_strokes_done).isVisible());
	}

	@Test
	public void showOnMapDrawsTheStrokesAndTheFlagZoomsToFitAndTogglesThePolygons() {
		CourseFragmentActivity round = startRound(true);
		ReviewStrokesFragmentActivity review = review(round);
		review.getActionBar().setSelectedNavigationItem(1);
		// Gives the map tab time to attach and draw.
		mApp.run(500);
		AMap map = ((MapFragment) review.getFragmentManager().findFragmentById(R.id.map)).getMap();
		List<String> markers = new ArrayList<>();
		for (Marker m : map.getMapScreenMarkers())
			markers.add(location(m.getPosition().latitude, m.getPosition().longitude));
		// The flag is added first, then the strokes in order. The 7-decimal strings make exact
		// position matches.
		assertEquals(List.of(flag(), location(TEE1[0], TEE1[1]), location(FAIRWAY1[0], FAIRWAY1[1])), markers);
		assertEquals(2, RoundTest.overlays(map, Polyline.class)); // tee to fairway, fairway to the flag

		// Moves the camera far away and out, so zoom-to-fit has something to undo.
		map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(50, 10), 5f, 0f, 0f)));
		review.findViewById(R.id.showonmap_imgbtn_zoom_to_fit).performClick();
		assertTrue(map.getCameraPosition().zoom > 15);
		// 55.588 is FAIRWAY1's latitude, between the tee and the green.
		assertEquals(55.588, map.getCameraPosition().target.latitude, 0.002);

		View toggle = review.findViewById(R.id.showonmap_imgbtn_toggle_polygons);
		assertEquals(0, RoundTest.overlays(map, Polygon.class));
		toggle.performClick();
		// The polygons appear asynchronously, hence the wait. Turning them off again removes them
		// at once.
		waitFor(() -> RoundTest.overlays(map, Polygon.class) == 8); // background, rough, fairway, 2 tees, green, 2 hazards
		toggle.performClick();
		assertEquals(0, RoundTest.overlays(map, Polygon.class));
		review.findViewById(R.id.showonmap_btn_map_back).performClick();
		// The map's back button returns to the list tab.
		assertEquals(0, review.getActionBar().getSelectedNavigationIndex());
	}

	@Test
	public void aBasicRoundHasNoStrokesTab() {
		CourseFragmentActivity round = startRound(false);
		ViewPager pager = (ViewPager) round.findViewById(R.id.playcourse_main_pager);
		// A basic round has three pages, and no fragment of the Strokes type exists.
		assertEquals(3, pager.getAdapter().getCount());
		for (Fragment f : round.getSupportFragmentManager().getFragments())
			assertFalse(f instanceof StrokesFragment);
	}

	// ---- rules --------------------------------------------------------------

	@Test
	public void aPenaltyAddedOnAStrokeGoesBeforeTheNextRealStroke() {
		ReviewStrokesFragmentActivity review = review(startRound(true));
		ListView list = (ListView) review.findViewById(R.id.reviewstrokes_listview_entries);
		// Waits for the two rows that review() wrote.
		waitFor(() -> list.getChildCount() == 2);
		// A one-stroke penalty on the fairway row goes after it, as row 3.
		menu(list, 1, R.id.contextmenu_edit_stroke_add_penalty);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick(); // "1"
		waitFor(() -> list.getChildCount() == 3);
		// A penalty added on the tee lands before the fairway stroke. Rows become tee 1, penalty
		// 2, fairway 3, penalty 4.
		menu(list, 0, R.id.contextmenu_edit_stroke_add_penalty);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		waitFor(() -> list.getChildCount() == 4);
		// On failure, the message shows the rows.
		assertTrue(rows(list), rows(list).contains("2 1 stroke penalty, 3 Unknown Fairway"));
	}

	/** Strokes are numbered by row; a two-stroke penalty is one row shown as two numbers and counts two. */
	@Test
	public void insertingBeforeAndAfterRenumbersAndATwoStrokePenaltyCountsTwo() {
		long round = mDb.addStartedRound(101, "Lakeside Golf Club", 1, 1, true);
		// addStroke returns the stroke id and appends: a is 1, b is 2.
		int a = mDb.addStroke(round, 1, stroke(0, TEE1));
		int b = mDb.addStroke(round, 1, stroke(0, ON_GREEN1));
		// Inserting at 2 pushes b to 3.
		int x = mDb.addStrokeMiddle(round, 1, 2, stroke(0, FAIRWAY1)); // before b
		// A two-stroke penalty inserted at 3 takes 3-4, so b is shown as 5.
		int p = mDb.addStrokeMiddle(round, 1, 3, stroke(2, FAIRWAY1)); // after x
		assertEquals("[1:" + a + " 2:" + x + " 3:" + p + " 5:" + b + "]", numbers(round, 1));
		// 4 rows count 5 because p counts two.
		assertEquals(5, mDb.getStrokesCount(round, 1));
		// a stroke added at the end (a short putt, a WD stroke) numbers on, so "add after" still finds it
		int y = mDb.addStroke(round, 1, stroke(0, ON_GREEN1));
		// Inserting at y's stored number plus one places z right after y, numbered 7.
		int z = mDb.addStrokeMiddle(round, 1, mDb.getStroke(y).getStrokeNo() + 1, stroke(0, ON_GREEN1));
		assertEquals("[1:" + a + " 2:" + x + " 3:" + p + " 5:" + b + " 6:" + y + " 7:" + z + "]", numbers(round, 1));
		mDb.removeStroke(round, 1, x);
		// Removing x moves every later stroke down one: p now takes 2-3.
		assertEquals("[1:" + a + " 2:" + p + " 4:" + b + " 5:" + y + " 6:" + z + "]", numbers(round, 1));
		// This row adds nothing to the hole's count (still 6). The round's count at key 1 becomes
		// -2.
		mDb.addBpu(round, 1, location(ON_GREEN1));
		assertEquals(6, mDb.getStrokesCount(round, 1));
		assertEquals(-2, mDb.getAllStrokesCount(round).get(1));
	}

	/** To the next hole: the stroke and all after it, ahead of that hole's strokes; back: up to it and the penalties after it. */
	@Test
	public void movingStrokesBetweenHolesRenumbersBothHoles() {
		long round = mDb.addStartedRound(101, "Lakeside Golf Club", 1, 1, true);
		// Hole 1: a 1, b 2, one-stroke penalty p 3, c 4. Hole 2: t 1.
		int a = mDb.addStroke(round, 1, stroke(0, TEE1));
		int b = mDb.addStroke(round, 1, stroke(0, FAIRWAY1));
		int p = mDb.addStroke(round, 1, stroke(1, FAIRWAY1));
		int c = mDb.addStroke(round, 1, stroke(0, ON_GREEN1));
		int t = mDb.addStroke(round, 2, stroke(0, TEE1));
		HoleSetHolesItem hole1 = new HoleSetHolesItem(1011, 1, 1, 4, null), hole2 = new HoleSetHolesItem(1012, 2, 2, 3, null);
		Location pin = location(new double[] {55.5, 13.0});
		// Moving b forward takes b and everything after it, and puts them ahead of t on hole 2.
		assertTrue(mDb.moveStrokes(mCtx, round, 101, 1, hole2, listItem(round, 1, b), 1, pin));
		assertEquals("[1:" + a + "]", numbers(round, 1));
		assertEquals("[1:" + b + " 2:" + p + " 3:" + c + " 4:" + t + "]", numbers(round, 2));
		// Moving b back takes the strokes up to b (only b) and the penalty p after it. They are
		// appended to hole 1, and c and t stay on hole 2.
		assertTrue(mDb.moveStrokes(mCtx, round, 101, 2, hole1, listItem(round, 2, b), 2, pin));
		assertEquals("[1:" + a + " 2:" + b + " 3:" + p + "]", numbers(round, 1));
		assertEquals("[1:" + c + " 2:" + t + "]", numbers(round, 2));
	}

	// ---- helpers ------------------------------------------------------------

	/**
	 * Signs anna in against the stand-in, downloads course 101 and starts a round from game setup;
	 * full: with the licence preference and the WD stand-in paired (the round connects to it).
	 */
	private CourseFragmentActivity startRound(boolean full) {
		// The checked exception from start is wrapped so the helper can be called without a throws
		// clause.
		try {
			mServer = StubServer.start();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		// Points the app's server calls at the local stub.
		mServer.pointApp(mCtx);
		ServerHandler server = new ServerHandler(mCtx);
		// Signs in directly through the handler. The club list fetched here fills the editor's
		// club spinner.
		assertTrue(server.getAuthData("anna@example.com", "golf1234").getSuccesStatus());
		assertTrue(server.updateUserInfo()); // as the login screen does
		assertTrue(server.updateClubsFromServer());
		new SharedPreferencesHandler(mCtx).setFirstStartDone();
		if (full) {
			mDevice = new WristDevice();
			// commit writes at once, so the app sees the licence and device address when it
			// launches.
			PreferenceManager.getDefaultSharedPreferences(mCtx).edit().putBoolean("FullWDVersion", true)
					.putString(SharedPreferencesHandler.BT_DEVICE_MAC, WristDevice.MAC).commit();
		}
		// The app needs location permission and an enabled GPS provider before fix() can deliver
		// locations.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// AppRunner brings the app up to game settings. Start then opens the round.
		mApp = AppRunner.toGameSetup();
		GameSettings setup = (GameSettings) mApp.current();
		setup.findViewById(R.id.gamesettings_btn_start).performClick();
		CourseFragmentActivity round = next(CourseFragmentActivity.class);
		// Waits on the static round state, which flag() and the database calls use later.
		waitFor(() -> CourseFragmentActivity.DATA_HOLE != null && CourseFragmentActivity.CURRENT_HOLE_NO == 1);
		mApp.run(500);
		return round;
	}

	/** Tee and fairway strokes on hole 1, then a tap on player 1's scorecard cell of the hole. */
	private ReviewStrokesFragmentActivity review(CourseFragmentActivity round) {
		// Written straight to the database under the running round's id. Only the second stroke
		// gets a lie.
		mDb.addStroke(CourseFragmentActivity.ROUND_ID, 1, stroke(0, TEE1));
		StrokeItem second = stroke(0, FAIRWAY1);
		second.setLie("Fairway");
		mDb.addStroke(CourseFragmentActivity.ROUND_ID, 1, second);
		((ViewPager) round.findViewById(R.id.playcourse_main_pager)).setCurrentItem(0);
		mApp.run(300);
		scoreCell(round, 0).performClick();
		ReviewStrokesFragmentActivity review = next(ReviewStrokesFragmentActivity.class);
		mApp.run(500);
		return review;
	}

	private ListView strokesList(CourseFragmentActivity round) {
		((ViewPager) round.findViewById(R.id.playcourse_main_pager)).setCurrentItem(1);
		mApp.run(300);
		return (ListView) view(round, StrokesFragment.class).findViewById(R.id.strokes_listview_entries);
	}

	/** Taps the row (which opens its context menu, as a long press does) and picks the item. */
	private void menu(ListView list, int position, int itemId) {
		// getChildAt counts only visible children, so the adapter position is converted by
		// subtracting the first visible position.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
		// The context menu is shown as an alert dialog whose list items are MenuItems. The
		// matching id is found by scanning them.
		ListView items = ShadowAlertDialog.getLatestAlertDialog().getListView();
		for (int i = 0; i < items.getAdapter().getCount(); i++)
			if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == itemId) {
				items.performItemClick(null, i, 0);
				mApp.run(300);
				return;
			}
		fail("no menu item " + itemId);
	}

	/** Runs until a screen of the type not returned before is shown. */
	private <T extends Activity> T next(Class<T> type) {
		// Polls for up to 8 s of wall-clock time in 100 ms steps. It skips a screen already
		// returned, even if it is still the current one.
		long end = System.currentTimeMillis() + 8000;
		while ((mSeen.contains(mApp.current()) || !type.isInstance(mApp.current())) && System.currentTimeMillis() < end)
			mApp.run(100);
		// The add inside the assert records the screen as seen, so the next call of the same type
		// waits for a new one.
		assertTrue("no new " + type.getSimpleName(), type.isInstance(mApp.current()) && mSeen.add(mApp.current()));
		mApp.run(300);
		return type.cast(mApp.current());
	}

	/** Runs action on the child screen, then hands its result back to the parent as Android would. */
	private void returnTo(Activity parent, Activity child, Runnable action) {
		action.run();
		waitFor(child::isFinishing);
		// Robolectric does not pass results back by itself. This delivers the finished child's
		// code and data to the parent, as onActivityResult would receive them.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		mApp.run(300);
	}

	/** A GPS fix at the point, a second after the last (the app asks for 1 s). */
	private void fix(double[] at, float accuracy) {
		// Moving the clock on a second first keeps each new fix a second after the last, so the
		// app takes it.
		mApp.run(1000);
		Location l = location(at);
		l.setProvider(LocationManager.GPS_PROVIDER);
		l.setAccuracy(accuracy);
		// Both timestamps are taken after the run, so the fix is current on either clock.
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(locationManager()).simulateLocation(l);
		mApp.run(200);
	}

	/** The list's rows by their texts, e.g. "[1 Driver Tee 145 m, 2-3 2 stroke penalty]". */
	private static String rows(ListView list) {
		// Only attached child views are read. Rows scrolled off screen are missing from the
		// string.
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++)
			out.add(texts(list.getChildAt(i)).trim());
		return out.toString();
	}

	/**
	 * Depth-first. Each TextView adds its text and a space, e.g. "1 Unknown Tee 145 m ". rows()
	 * trims the trailing space.
	 */
	private static String texts(View v) {
		if (v instanceof TextView)
			return ((TextView) v).getText() + " ";
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The stroke count in the Strokes tab's top bar. */
	private static String topBar(CourseFragmentActivity round) {
		// The Strokes tab shows its stroke count in the view that other tabs use for the pin
		// distance.
		return text(view(round, StrokesFragment.class), R.id.textview_top_pindistance_value);
	}

	private static View scoreCell(CourseFragmentActivity round, int hole) {
		ListView card = (ListView) view(round, ScorecardFragment.class).findViewById(R.id.scorecard_listview_scorecard);
		// The row index is the hole index and must be visible on screen. scorep1 is player one's
		// column.
		return card.getChildAt(hole).findViewById(R.id.scorecard_textview_scorep1);
	}

	private static String score(CourseFragmentActivity round, int hole) {
		return ((TextView) scoreCell(round, hole)).getText().toString();
	}

	private static View view(CourseFragmentActivity round, Class<? extends Fragment> type) {
		for (Fragment f : round.getSupportFragmentManager().getFragments())
			if (type.isInstance(f))
				return f.getView();
		throw new AssertionError("no " + type.getSimpleName());
	}

	private static StrokeItem stroke(int penalty, double[] at) {
		StrokeItem s = new StrokeItem(0, 1, false, location(at), 0);
		// The penalty is set after construction: 0 for a real stroke, 1 or 2 for a penalty of that
		// many strokes.
		s.setPenaltyStatus(penalty);
		return s;
	}

	/** The hole's strokes as shown number:stroke id, in order. */
	private String numbers(long round, int hole) {
		List<String> out = new ArrayList<>();
		for (StrokeItem s : mDb.getStrokes(mCtx, round, hole, false))
			out.add(s.getListStrokeNo() + ":" + s.getStrokeId());
		// Commas are removed so ids read like "[1:12 2:15 3:16 5:13]". A gap in the numbers marks
		// a two-stroke penalty.
		return out.toString().replace(",", "");
	}

	private StrokeListItem listItem(long round, int hole, int strokeId) {
		for (StrokeItem s : mDb.getStrokes(mCtx, round, hole, false))
			if (s.getStrokeId() == strokeId)
				return new StrokeListItem(strokeId, s.getStrokeNo(), s.getListStrokeNo(), "", "", "", s.getPenaltyStatus());
		throw new AssertionError("no stroke " + strokeId);
	}

	private static Location location(double[] at) {
		Location l = new Location("gps");
		l.setLatitude(at[0]);
		l.setLongitude(at[1]);
		return l;
	}

	/**
	 * Seven decimals turn positions into exact strings, so float noise below 1e-7 degrees cannot
	 * fail a comparison.
	 */
	private static String location(double lat, double lon) {
		return String.format("%.7f,%.7f", lat, lon);
	}

	private static String location(Location l) {
		return location(l.getLatitude(), l.getLongitude());
	}

	private static String location(StrokeItem s) {
		return location(s.getLatitude(), s.getLongitude());
	}

	/** The pin of the current hole. */
	private static String flag() {
		// Reads the static hole data, so it needs a started round.
		return location(CourseFragmentActivity.DATA_HOLE.getLocationGreenFlag());
	}

	private static double[] flagPoint() {
		Location f = CourseFragmentActivity.DATA_HOLE.getLocationGreenFlag();
		return new double[] {f.getLatitude(), f.getLongitude()};
	}

	private static float meters(double[] a, double[] b) {
		float[] r = new float[1];
		// distanceBetween writes the distance in metres into r[0].
		Location.distanceBetween(a[0], a[1], b[0], b[1], r);
		return r[0];
	}

	private LocationManager locationManager() {
		// The same service that startRound enables and fix() feeds through its shadow.
		return (LocationManager) mCtx.getSystemService(Context.LOCATION_SERVICE);
	}
}
