/*
 * Plays rounds on course 101 through the app's screens in the basic version, backed by a
 * StubServer. The tests check the tabs, range-finder distances in metres and yards, the map, hole
 * changes, scores, the pin editor, resuming and ending rounds, and the ongoing notification; one
 * rules test uses ScorecardListAdapter on its own. startRound signs in once per test and then goes
 * through game setup, fix feeds GPS positions through the LocationManager shadow, and returnTo
 * hands a child screen's result back to the round. Expected distances come from
 * Location.distanceBetween, rounded as m() and yd() do, so they follow the coordinates rather than
 * fixed numbers.
 */
package com.elvofen.caddieon.playcourse;

import static com.elvofen.caddieon.AppRunner.waitFor;
import static com.elvofen.caddieon.AppRunner.waitForAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.VisibleRegion;
import com.elvofen.caddieon.AppRunner;
import com.elvofen.caddieon.MainActivity;
import com.elvofen.caddieon.R;
import com.elvofen.caddieon.StubServer;
import com.elvofen.caddieon.endgame.EndGameFragmentActivity;
import com.elvofen.caddieon.items.ScorecardItem;
import com.elvofen.caddieon.library.DatabaseHandler;
import com.elvofen.caddieon.library.ServerHandler;
import com.elvofen.caddieon.library.SharedPreferencesHandler;
import com.elvofen.caddieon.listadapters.ScorecardListAdapter;
import com.elvofen.caddieon.playcourse.edit.EditPinLocation;
import com.elvofen.caddieon.pregame.GameSettings;
import com.elvofen.caddieon.settings.GeneralSettings;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Playing a round on the stand-in course 101 (Lakeside, 3 holes) in the basic version: game setup's
 * Start, the round screen's tabs, hole changes, scores, the pin, the end of the round and the main
 * screen's unfinished-round dialog, with GPS fixes fed through the LocationManager shadow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class RoundTest {
	// From stubs/server/data/courses/101.json: hole 1 (par 4) and the green of hole 3
	private static final double[] TEE1 = {55.586768, 13.0655762}, GREEN1_FRONT = {55.58943, 13.0672906},
			GREEN1_MIDDLE = {55.5895652, 13.0673776}, GREEN1_BACK = {55.5897004, 13.0674647},
			WATER1_FRONT = {55.5882462, 13.0660202}, WATER1_BACK = {55.588618, 13.0662596},
			BUNKER1_FRONT = {55.5894499, 13.067659}, BUNKER1_BACK = {55.5895851, 13.0677461},
			ON_GREEN1 = {55.5896, 13.0673}, FAIRWAY1 = {55.588, 13.0663}, GREEN3_MIDDLE = {55.5908822, 13.0714432};

	private final Context mCtx = RuntimeEnvironment.getApplication();
	private final DatabaseHandler mDb = new DatabaseHandler(mCtx);
	/**
	 * mServer is set by the first startRound of a test and reused after that; mApp is replaced at
	 * each startRound or new AppRunner.
	 */
	private StubServer mServer;
	private AppRunner mApp;

	@After
	public void stopServer() {
		if (mServer != null)
			mServer.stop();
	}

	// ---- jobs ---------------------------------------------------------------

	@Test
	public void startOpensTheRoundOnTheRangeFinderWithTheFirstHoleAndAServerRoundId() {
		CourseFragmentActivity round = startRound();
		ViewPager pager = (ViewPager) round.findViewById(R.id.playcourse_main_pager);
		// Three pages, with the range finder in the middle (index 1) as the opening page.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("SCORECARD RANGEFINDER MAP", pager.getAdapter().getPageTitle(0) + " " + pager.getAdapter().getPageTitle(1)
				+ " " + pager.getAdapter().getPageTitle(2));
		assertEquals(1, pager.getCurrentItem());
		View rf = view(round, RangeFinderFragment.class);
		assertEquals("1", text(rf, R.id.textview_top_hole_value));
		assertEquals("4", text(rf, R.id.textview_top_par));
		// The server's round id arrives after the round opens, so it is polled until it is no
		// longer 0.
		waitFor(() -> mDb.getServerRoundId(CourseFragmentActivity.ROUND_ID) != 0);
		// The top bar's contrast is checked on each of the three tabs.
		assertTopBarReads(rf);
		assertTopBarReads(view(round, ScorecardFragment.class));
		assertTopBarReads(view(round, MapFragment.class));
	}

	@Test
	public void rangeFinderShowsGreenAndHazardDistancesInTheChosenUnit() {
		CourseFragmentActivity round = startRound();
		// A fix with accuracy 6 shows as ±6m on the signal text.
		fix(TEE1, 6);
		View rf = view(round, RangeFinderFragment.class);
		// Each green distance is the fix-to-point distance in whole metres, as m() computes it.
		waitFor(() -> text(rf, R.id.rangefinder_textview_greenfrontdistance).equals(m(TEE1, GREEN1_FRONT)));
		assertEquals(m(TEE1, GREEN1_MIDDLE), text(rf, R.id.rangefinder_textview_greenmiddledistance));
		assertEquals(m(TEE1, GREEN1_BACK), text(rf, R.id.rangefinder_textview_greenbackdistance));
		assertEquals(m(TEE1, GREEN1_MIDDLE), text(rf, R.id.textview_top_pindistance_value));
		assertEquals("±6m", text(rf, R.id.textview_gps_signal));
		// The hazards are shown as front-back pairs, water first and then the bunker, in list
		// order.
		assertEquals("[" + m(TEE1, WATER1_FRONT) + "-" + m(TEE1, WATER1_BACK) + ", " + m(TEE1, BUNKER1_FRONT) + "-"
				+ m(TEE1, BUNKER1_BACK) + "]", hazards(rf));

		// yards, chosen in the round's settings
		shadowOf(round).clickMenuItem(R.id.menu_playcourse_coursefragmentactivity_settings);
		// Imperial units are chosen in the round's settings; returnTo then delivers the result so
		// the round redraws.
		GeneralSettings settings = mApp.runUntil(GeneralSettings.class, 3000);
		settings.findViewById(R.id.general_settings_rbutton_units_imperial).performClick();
		returnTo(round, settings, settings::onBackPressed);
		waitFor(() -> text(rf, R.id.rangefinder_dunit_dtgreen_front).equals("yd"));
		// Only the water hazard is checked in yards, through the start of the list text.
		assertTrue(hazards(rf).startsWith("[" + yd(TEE1, WATER1_FRONT) + "-" + yd(TEE1, WATER1_BACK)));
		// the green's distances too, before any new fix
		waitFor(() -> text(rf, R.id.rangefinder_textview_greenfrontdistance).equals(yd(TEE1, GREEN1_FRONT))
				&& text(rf, R.id.textview_top_pindistance_value).equals(yd(TEE1, GREEN1_MIDDLE)));
	}

	@Test
	public void mapShowsPlayerAndFlagMeasuresToATappedTargetZoomsToFitAndTogglesTheOverlay() {
		CourseFragmentActivity round = startRound();
		fix(TEE1, 5);
		MapFragment mf = fragment(round, MapFragment.class);
		AMap map = ((SupportMapFragment) mf.getChildFragmentManager().findFragmentById(R.id.map)).getMap();
		// Waits for both the player marker at the fix and the flag at the green middle.
		waitFor(() -> hasMarkerAt(map, TEE1) && hasMarkerAt(map, GREEN1_MIDDLE));

		double[] target = {55.5884, 13.0662};
		// A tap sets a target: the player-to-target and target-to-flag distances appear, and one
		// line is drawn.
		mf.onMapClick(new LatLng(target[0], target[1]));
		View v = mf.getView();
		assertEquals(View.VISIBLE, v.findViewById(R.id.fairwaymap_layout_linear_distances).getVisibility());
		assertEquals(m(TEE1, target) + "m", text(v, R.id.fairwaymap_textview_distancetarget));
		assertEquals(m(target, GREEN1_MIDDLE) + "m", text(v, R.id.fairwaymap_textview_distanceflag));
		assertEquals(1, overlays(map, Polyline.class));
		// Clearing the target removes the line.
		v.findViewById(R.id.fairwaymap_textview_cleartarget).performClick();
		assertEquals(0, overlays(map, Polyline.class));

		// Moves the camera far away at zoom 5, so zoom-to-fit has to move it back and zoom in past
		// 15.
		map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(50, 10), 5f, 0f, 0f)));
		v.findViewById(R.id.fairwaymap_imgbtn_zoom_to_fit).performClick();
		assertTrue(map.getCameraPosition().zoom > 15);
		// The tee and the back of the green must both lie inside the visible region.
		assertTrue(visible(map, TEE1) && visible(map, GREEN1_BACK));

		// the aerial map (the default) until the overlay is toggled on: background, rough, fairway, 2 tees, green, 2 hazards
		assertEquals(0, overlays(map, Polygon.class));
		// The polygons are added after the click, so their count is polled.
		v.findViewById(R.id.fairwaymap_imgbtn_toggle_polygons).performClick();
		waitFor(() -> overlays(map, Polygon.class) == 8);
		v.findViewById(R.id.fairwaymap_imgbtn_toggle_polygons).performClick();
		assertEquals(0, overlays(map, Polygon.class));
	}

	@Test
	public void holeChangesFromTheTopBarDialogAndByGpsOnTheNextTee() {
		CourseFragmentActivity round = startRound();
		View rf = view(round, RangeFinderFragment.class);
		// The left part of the top bar opens the change-hole dialog, which on hole 1 has no
		// previous hole.
		rf.findViewById(R.id.topbar_left).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(mCtx.getString(R.string.playcourse_no_previous), text(d, R.id.textview_change_hole_previous_hole_no));
		d.findViewById(R.id.llayout_change_hole_next_hole).performClick();
		// Hole 2 is a par 3.
		waitFor(() -> text(rf, R.id.textview_top_hole_value).equals("2") && text(rf, R.id.textview_top_par).equals("3"));
		rf.findViewById(R.id.topbar_left).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.llayout_change_hole_previous_hole).performClick();
		waitFor(() -> text(rf, R.id.textview_top_hole_value).equals("1"));
		rf.findViewById(R.id.topbar_left).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview_change_hole)).performItemClick(null, 2, 2);
		// Position 2 in the hole list is hole 3.
		waitFor(() -> text(rf, R.id.textview_top_hole_value).equals("3"));

		// GPS A/A/HS (on unless changed in the full version's settings): the green of hole 3, then the tee of the next, hole 1
		fix(GREEN3_MIDDLE, 5);
		assertEquals("3", text(rf, R.id.textview_top_hole_value));
		fix(TEE1, 5);
		waitFor(() -> text(rf, R.id.textview_top_hole_value).equals("1"));
		waitForAlert(mCtx.getString(R.string.playcourse_gps_aahs_changed_hole, 1)); // told on the play screen
		// After the automatic change, the range finder shows hole 1's distances for the tee fix.
		waitFor(() -> text(rf, R.id.rangefinder_textview_greenmiddledistance).equals(m(TEE1, GREEN1_MIDDLE)));
	}

	@Test
	public void aRoundTurnedWhileTheRangeFinderLoadsOpensAgain() {
		CourseFragmentActivity round = startRound();
		// The hole change and the recreate run while AppRunner holds background work, so the
		// hazard load is still pending when the activity is rebuilt.
		AppRunner.holdingBackgroundWork(() -> {
			fragment(round, RangeFinderFragment.class).holeChanged(); // as a hole change does
			round.recreate(); // while the hazards load
			// Idles the main looper so the recreate finishes inside the held block.
			shadowOf(Looper.getMainLooper()).idle();
		});
		// Reads the shadow's controller field to reach the new activity that the recreate created.
		ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(round), "controller");
		CourseFragmentActivity turned = (CourseFragmentActivity) controller.get();
		assertTrue(turned != round);
		// the turned screen reloads the course and starts on its first hole
		waitFor(() -> text(view(turned, RangeFinderFragment.class), R.id.textview_top_hole_value).equals("1"));
	}

	@Test
	public void scoresOfTwoPlayersFillTheCardAndTheTopBar() {
		// Adds a second player with handicap 12.5; the card labels player 2 by the initials of
		// first and last name.
		CourseFragmentActivity round = startRound("Eva", "Lind", "12.5");
		View sc = view(round, ScorecardFragment.class);
		ListView card = card(round);
		assertEquals("EL", text(sc, R.id.scorecardvertical_label_p2));

		// Anna (hcp 18.4, female, yellow: game hcp 22) gets 2 strokes a hole; Eva (12.5, male: 14) 1
		score(card, 0, R.id.scorecard_textview_scorep1, "5", "2", false);
		// Player 1 scores 5 on a par 4 with 2 handicap strokes: +1 to par, and a net par of 6
		// gives 2 + (6 − 5) = 3 points.
		waitFor(() -> text(sc, R.id.textview_top_pindistance_value).equals("+1"));
		assertEquals("3", text(sc, R.id.textview_top_stableford));
		// Hole 2 is a par 3: 2 strokes make 7 against a par of 7, shown as "E", and a net par of 5
		// adds 2 + 3 = 5 points, 8 in all.
		score(card, 1, R.id.scorecard_textview_scorep1, "2", "1", false);
		waitFor(() -> text(sc, R.id.textview_top_pindistance_value).equals("E"));
		assertEquals("8", text(sc, R.id.textview_top_stableford));
		// Player 2's 4 on hole 1, with one stroke, gives 3 points; the pick-up with no strokes on
		// hole 2 gives 0.
		score(card, 0, R.id.scorecard_textview_scorep2, "4", "2", false);
		score(card, 1, R.id.scorecard_textview_scorep2, "", "0", true);
		// Row 3 is OUT and row 4 is TOTAL; the pick-up makes player 2's OUT strokes "-".
		waitFor(() -> text(card.getChildAt(3), R.id.scorecard_textview_out_p2).equals("-"));
		assertEquals("7", text(card.getChildAt(3), R.id.scorecard_textview_out_p1));
		assertEquals("8", text(card.getChildAt(3), R.id.scorecard_textview_out_bogey_p1));
		assertEquals("3", text(card.getChildAt(3), R.id.scorecard_textview_out_bogey_p2));
		assertEquals("7", text(card.getChildAt(4), R.id.scorecard_textview_total_p1));
		// a 3-hole card counts as short: TOTAL adds 18 points for the holes it lacks
		assertEquals("26", text(card.getChildAt(4), R.id.scorecard_textview_total_bogey_p1));
		assertEquals("-", text(card.getChildAt(1), R.id.scorecard_textview_scorep2));

		// more putts than strokes is refused and the dialog stays open
		Dialog d = openScore(card, 2, R.id.scorecard_textview_scorep1);
		((EditText) d.findViewById(R.id.scorecard_dialog_edittext_strokes)).setText("3");
		((EditText) d.findViewById(R.id.scorecard_dialog_edittext_putts)).setText("4");
		// Focus goes to the putts field, as in score().
		d.findViewById(R.id.scorecard_dialog_edittext_putts).requestFocus();
		d.findViewById(R.id.scorecard_dialog_btn_done).performClick();
		// The refusal comes as an alert while the score dialog stays open.
		assertEquals(mCtx.getString(R.string.scorecard_listadapter_cant_have_more_putts_than_total),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(d.isShowing());
	}

	@Test
	public void aPinMovedOnTheGreenIsStoredAndUsedByTheRangeFinder() {
		CourseFragmentActivity round = startRound();
		fix(TEE1, 5);
		shadowOf(round).clickMenuItem(R.id.menu_playcourse_coursefragmentactivity_set_pin_location);
		EditPinLocation edit = mApp.runUntil(EditPinLocation.class, 3000);
		AMap map = pinMap(edit);
		waitFor(() -> flag(map) != null);

		edit.findViewById(R.id.editpin_btn_set_pin_to_my_location).performClick();
		assertEquals(mCtx.getString(R.string.editpinlocation_location_is_outside_green), ShadowToast.getTextOfLatestToast());
		Marker flag = flag(map);
		flag.setPosition(new LatLng(ON_GREEN1[0], ON_GREEN1[1]));
		edit.onMarkerDragEnd(flag);
		edit.findViewById(R.id.editpin_btn_reset_location).performClick();
		assertTrue(isAt(flag, GREEN1_MIDDLE));
		flag.setPosition(new LatLng(ON_GREEN1[0], ON_GREEN1[1]));
		edit.onMarkerDragEnd(flag);
		returnTo(round, edit, () -> shadowOf(edit).clickMenuItem(R.id.menu_edit_pin_location_done));
		assertEquals(ON_GREEN1[0], mDb.getCustomPinLocation(CourseFragmentActivity.ROUND_ID, CourseFragmentActivity.CURRENT_HOLE_ID).getLatitude(), 1e-7);
		View rf = view(round, RangeFinderFragment.class);
		waitFor(() -> text(rf, R.id.textview_top_pindistance_value).equals(m(TEE1, ON_GREEN1))); // before any new fix
		fix(FAIRWAY1, 5);
		waitFor(() -> text(rf, R.id.textview_top_pindistance_value).equals(m(FAIRWAY1, ON_GREEN1)));

		// standing on the green, "my location" moves the pin there
		fix(GREEN1_MIDDLE, 3);
		shadowOf(round).clickMenuItem(R.id.menu_playcourse_coursefragmentactivity_set_pin_location);
		EditPinLocation edit2 = mApp.runUntil(EditPinLocation.class, 3000);
		AMap map2 = pinMap(edit2);
		waitFor(() -> flag(map2) != null);
		edit2.findViewById(R.id.editpin_btn_set_pin_to_my_location).performClick();
		assertTrue(isAt(flag(map2), GREEN1_MIDDLE));
	}

	@Test
	public void anUnfinishedRoundIsResumedOrEndedFromTheMainScreen() {
		CourseFragmentActivity round = startRound();
		// Scores hole 1, then leaves the round unfinished by only finishing the activity.
		score(card(round), 0, R.id.scorecard_textview_scorep1, "5", "2", false);
		long first = CourseFragmentActivity.ROUND_ID;
		round.finish();

		// A new main screen finds the unfinished round, and yes resumes it under the same RoundID.
		mApp = new AppRunner(MainActivity.class);
		button(unfinishedDialog(), AlertDialog.BUTTON_POSITIVE).performClick();
		CourseFragmentActivity resumed = mApp.runUntil(CourseFragmentActivity.class, 5000);
		assertEquals(first, resumed.getIntent().getLongExtra("RoundID", 0));
		// The resumed card still shows the earlier score of 5.
		waitFor(() -> text(card(resumed).getChildAt(0), R.id.scorecard_textview_scorep1).equals("5"));
		resumed.finish();

		// with a score "No" ends the round, without one it removes it
		mApp = new AppRunner(MainActivity.class);
		button(unfinishedDialog(), AlertDialog.BUTTON_NEGATIVE).performClick();
		mApp.run(200);
		// The scored round is kept as ended (status 1); the unscored round below reads -1,
		// removed.
		assertEquals(1, mDb.checkRoundStatus(first));
		// A second round with no score; startRound reuses the server from this test.
		startRound();
		long second = CourseFragmentActivity.ROUND_ID;
		mApp = new AppRunner(MainActivity.class);
		button(unfinishedDialog(), AlertDialog.BUTTON_NEGATIVE).performClick();
		mApp.run(200);
		assertEquals(-1, mDb.checkRoundStatus(second));
	}

	@Test
	public void endingWithoutStrokesDeletesTheRoundAndWithStrokesOpensTheEndOfRound() {
		CourseFragmentActivity round = startRound();
		long first = CourseFragmentActivity.ROUND_ID;
		shadowOf(round).clickMenuItem(R.id.menu_playcourse_coursefragmentactivity_endcourse);
		// With no strokes, confirming the end removes the round, giving status -1.
		button(waitForAlert(mCtx.getString(R.string.playcourse_no_strokes_recorded)), AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(round::isFinishing);
		assertEquals(-1, mDb.checkRoundStatus(first));

		round = startRound();
		score(card(round), 0, R.id.scorecard_textview_scorep1, "4", "2", false);
		shadowOf(round).clickMenuItem(R.id.menu_playcourse_coursefragmentactivity_endcourse);
		// With a score, confirming opens the end-of-round screen for the same RoundID and keeps
		// the round as ended.
		button(waitForAlert(mCtx.getString(R.string.playcourse_end_round)), AlertDialog.BUTTON_POSITIVE).performClick();
		EndGameFragmentActivity end = mApp.runUntil(EndGameFragmentActivity.class, 15000);
		assertNotNull(end);
		assertEquals(CourseFragmentActivity.ROUND_ID, end.getIntent().getLongExtra("RoundID", 0));
		assertTrue(round.isFinishing());
		assertEquals(1, mDb.checkRoundStatus(CourseFragmentActivity.ROUND_ID));
	}

	@Test
	public void theOngoingNotificationShowsPinAndGreenDistances() {
		startRound();
		fix(TEE1, 5);
		NotificationManager nm = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification appears after the first fix, so it is polled.
		waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty());
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		// The title reads pin, then green front/middle/back, with the exact spacing and trailing
		// space compared here.
		assertEquals(mCtx.getString(R.string.label_topbar_pin) + ": " + m(TEE1, GREEN1_MIDDLE) + "  "
				+ mCtx.getString(R.string.playcourse_notification_green) + ": " + m(TEE1, GREEN1_FRONT) + "/"
				+ m(TEE1, GREEN1_MIDDLE) + "/" + m(TEE1, GREEN1_BACK) + " ",
				n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// The text reads the hole number under the fairway label and par 4, each followed by
		// spaces as compared.
		assertEquals(mCtx.getString(R.string.label_topbar_fairway) + ": 1  " + mCtx.getString(R.string.label_topbar_par) + ": 4 ",
				n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	// ---- rules --------------------------------------------------------------

	@Test
	public void scoreToParCountsOnlyScoredHolesAndNotesAPickUp() {
		// Rows for holes 1–3 with pars 4, 3 and 5; player 1 scored 6 with 2 putts, then 2 with 1,
		// and nothing on hole 3.
		ArrayList<ScorecardItem> rows = new ArrayList<>();
		rows.add(new ScorecardItem(1, 1, 4, 6, 2, false, 0, 0, false, 0, 0, false, 0, 0, false, 0));
		rows.add(new ScorecardItem(2, 2, 3, 2, 1, false, 0, 0, false, 0, 0, false, 0, 0, false, 0));
		rows.add(new ScorecardItem(3, 3, 5, 0, 0, false, 0, 0, false, 0, 0, false, 0, 0, false, 0));
		ScorecardListAdapter adapter = new ScorecardListAdapter(mCtx, rows, null, false, 1, ScorecardListAdapter.TYPE_END_ROUND);
		// Only scored holes count: hole 1 is +2 and hole 2 is −1, which gives +1; hole 3's par is
		// left out.
		assertEquals(1, adapter.getP1TopBarValues().getScore2Par());
		assertFalse(adapter.getP1TopBarValues().getBpu());
		// The adapter sees the change made in the rows list: the pick-up shows in the top bar, and
		// the score to par stays +1.
		rows.get(2).setP1Bpu(true);
		assertTrue(adapter.getP1TopBarValues().getBpu());
		assertEquals(1, adapter.getP1TopBarValues().getScore2Par());
	}

	// ---- helpers ------------------------------------------------------------

	/**
	 * Signs anna in against the stand-in, downloads course 101 through the app and starts a round
	 * from game setup, optionally with another player (first, last, hcp); returns the loaded round.
	 */
	private CourseFragmentActivity startRound(String... player) {
		// The server, sign-in, permissions and GPS provider are set up only on the first call in a
		// test; later calls go straight to game setup.
		if (mServer == null) {
			try {
				mServer = StubServer.start();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			mServer.pointApp(mCtx);
			ServerHandler server = new ServerHandler(mCtx);
			assertTrue(server.getAuthData("anna@example.com", "golf1234").getSuccesStatus());
			assertTrue(server.updateUserInfo()); // as the login screen does
			new SharedPreferencesHandler(mCtx).setFirstStartDone();
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.ACCESS_COARSE_LOCATION);
			shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		}
		// toGameSetup returns a new runner showing game setup, which becomes mApp.
		mApp = AppRunner.toGameSetup();
		GameSettings setup = (GameSettings) mApp.current();
		if (player.length > 0) {
			// Adds one player through the dialog with first name, last name and handicap in that
			// order.
			setup.findViewById(R.id.gamesettings_btn_addplayer).performClick();
			Dialog d = ShadowDialog.getLatestDialog();
			((EditText) d.findViewById(R.id.gamesettings_dialog_edittext_forename)).setText(player[0]);
			((EditText) d.findViewById(R.id.gamesettings_dialog_edittext_surname)).setText(player[1]);
			((EditText) d.findViewById(R.id.gamesettings_dialog_edittext_hcp)).setText(player[2]);
			d.findViewById(R.id.gamesettings_dialog_btn_add).performClick();
		}
		setup.findViewById(R.id.gamesettings_btn_start).performClick();
		CourseFragmentActivity round = mApp.runUntil(CourseFragmentActivity.class, 8000);
		assertNotNull(round);
		// The round counts as ready once the range finder shows hole 1.
		waitFor(() -> text(view(round, RangeFinderFragment.class), R.id.textview_top_hole_value).equals("1"));
		return round;
	}

	/** A GPS fix at the point with the given accuracy, a second after the last (the app asks for 1 s). */
	private void fix(double[] at, float accuracy) {
		mApp.run(1000);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(at[0]);
		l.setLongitude(at[1]);
		l.setAccuracy(accuracy);
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(locationManager()).simulateLocation(l);
		mApp.run(200);
	}

	/** Runs action on the child screen, then hands its result back to the round as Android would. */
	private void returnTo(Activity parent, Activity child, Runnable action) {
		// Runs the action and waits for the child to finish, then passes the child's intent,
		// result code and result intent to the parent.
		action.run();
		waitFor(child::isFinishing);
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	private void score(ListView card, int row, int playerCell, String strokes, String putts, boolean pickUp) {
		Dialog d = openScore(card, row, playerCell);
		((EditText) d.findViewById(R.id.scorecard_dialog_edittext_strokes)).setText(strokes);
		d.findViewById(R.id.scorecard_dialog_edittext_putts).requestFocus(); // the field typed in last
		((EditText) d.findViewById(R.id.scorecard_dialog_edittext_putts)).setText(putts);
		((CheckBox) d.findViewById(R.id.scorecard_dialog_cbox_bpu)).setChecked(pickUp);
		d.findViewById(R.id.scorecard_dialog_btn_done).performClick();
		// The dialog has closed, so the score was accepted.
		assertFalse(d.isShowing());
		// Gives the card and the top bar 300 ms to update.
		mApp.run(300);
	}

	/** The scorecard once its rows are shown: 3 holes, OUT, TOTAL. */
	private static ListView card(CourseFragmentActivity round) {
		ListView card = (ListView) view(round, ScorecardFragment.class).findViewById(R.id.scorecard_listview_scorecard);
		// Waits until all five rows are laid out, so getChildAt by row index finds them.
		waitFor(() -> card.getChildCount() == 5);
		return card;
	}

	private static Dialog openScore(ListView card, int row, int playerCell) {
		card.getChildAt(row).findViewById(playerCell).performClick();
		// The score dialog is the latest dialog after the click.
		return ShadowDialog.getLatestDialog();
	}

	private AlertDialog unfinishedDialog() {
		return waitForAlert(mCtx.getString(R.string.mainui_dialog_unfinished_round));
	}

	private static View button(AlertDialog d, int which) {
		return d.getButton(which);
	}

	private static <T extends Fragment> T fragment(CourseFragmentActivity round, Class<T> type) {
		for (Fragment f : round.getSupportFragmentManager().getFragments())
			if (type.isInstance(f))
				return type.cast(f);
		throw new AssertionError("no " + type.getSimpleName());
	}

	private static View view(CourseFragmentActivity round, Class<? extends Fragment> type) {
		return fragment(round, type).getView();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/** The top bar's white text has a contrast of at least 4.5:1 on its background, pressed or not. */
	static void assertTopBarReads(View tab) {
		ImageView bg = (ImageView) tab.findViewById(R.id.image_top_right_bg);
		// The text's luminance is read once; the background is checked in its default, selected
		// and pressed states.
		double text = luminance(((TextView) tab.findViewById(R.id.textview_top_pindistance_value)).getCurrentTextColor());
		for (int[] state : new int[][] {{}, {android.R.attr.state_selected}, {android.R.attr.state_pressed}}) {
			// setState picks the state's drawable, and getCurrent returns it as the
			// GradientDrawable whose colour is read.
			bg.getDrawable().setState(state);
			double back = luminance(((GradientDrawable) bg.getDrawable().getCurrent()).getColor().getDefaultColor());
			// The contrast ratio (lighter + 0.05) / (darker + 0.05) ≥ 4.5, written as a product so
			// there is no division; white on black gives 1.05 / 0.05 = 21.
			assertTrue(Math.max(text, back) + 0.05 >= 4.5 * (Math.min(text, back) + 0.05));
		}
	}

	/** Relative luminance of an sRGB colour. */
	private static double luminance(int color) {
		double l = 0;
		double[] weights = {0.2126, 0.7152, 0.0722};
		for (int i = 0; i < 3; i++) {
			// Takes red, green and blue from bits 16, 8 and 0 and leaves out alpha.
			double c = ((color >> (16 - 8 * i)) & 0xFF) / 255.0;
			// Linear value of the channel: up to 0.03928 it is divided by 12.92, above that the
			// power curve applies; 255 gives 1.0, so white has luminance 1.
			l += weights[i] * (c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
		}
		return l;
	}

	/** The range finder's hazard rows as front-back distances. */
	private static String hazards(View rf) {
		ListView lv = (ListView) rf.findViewById(R.id.rangefinder_listview_hazards);
		List<String> out = new ArrayList<>();
		// One "front-back" entry per laid-out hazard row, in list order.
		for (int i = 0; i < lv.getChildCount(); i++)
			out.add(text(lv.getChildAt(i), R.id.rangehazards_textview_distancefront) + "-"
					+ text(lv.getChildAt(i), R.id.rangehazards_textview_distanceback));
		return out.toString();
	}

	private static float meters(double[] a, double[] b) {
		float[] r = new float[1];
		// Fills r[0] with the distance in metres between the two points.
		Location.distanceBetween(a[0], a[1], b[0], b[1], r);
		return r[0];
	}

	private static String m(double[] a, double[] b) {
		// Rounded to whole metres, so 100.4 gives "100".
		return String.valueOf(Math.round(meters(a, b)));
	}

	private static String yd(double[] a, double[] b) {
		// Rounds to metres first, then converts at 1.0936 yd per metre and rounds again, so 100 m
		// gives 109 yd.
		return String.valueOf(Math.round(Math.round(meters(a, b)) * 1.0936f));
	}

	private static boolean hasMarkerAt(AMap map, double[] at) {
		for (Marker mk : map.getMapScreenMarkers())
			if (isAt(mk, at))
				return true;
		return false;
	}

	private static boolean isAt(Marker mk, double[] at) {
		// Positions match within 1e-7 degrees on both axes.
		return Math.abs(mk.getPosition().latitude - at[0]) < 1e-7 && Math.abs(mk.getPosition().longitude - at[1]) < 1e-7;
	}

	private static AMap pinMap(EditPinLocation edit) {
		// The pin editor's map sits in a framework MapFragment, reached through getFragmentManager
		// rather than the support manager.
		return ((com.amap.api.maps.MapFragment) edit.getFragmentManager().findFragmentById(R.id.editpin_map)).getMap();
	}

	/** The pin editor's draggable flag: the first marker it adds. */
	private static Marker flag(AMap map) {
		List<Marker> markers = map.getMapScreenMarkers();
		// Returns null until the editor has added a marker.
		return markers.isEmpty() ? null : markers.get(0);
	}

	private static boolean visible(AMap map, double[] at) {
		VisibleRegion r = map.getProjection().getVisibleRegion();
		double[][] q = {{r.nearLeft.latitude, r.nearLeft.longitude}, {r.nearRight.latitude, r.nearRight.longitude},
				{r.farRight.latitude, r.farRight.longitude}, {r.farLeft.latitude, r.farLeft.longitude}};
		// the point lies on the same side of all four edges
		int sign = 0;
		// Walks the four corners in order, so each edge runs from q[i] to q[i+1], wrapping at the
		// end.
		for (int i = 0; i < 4; i++) {
			double[] a = q[i], b = q[(i + 1) % 4];
			// The sign of the cross product of edge a→b and the vector a→point shows which side of
			// the edge the point is on.
			double cross = (b[1] - a[1]) * (at[0] - a[0]) - (b[0] - a[0]) * (at[1] - a[1]);
			// A zero cross product, a point exactly on an edge, counts as -1.
			int s = cross > 0 ? 1 : -1;
			if (sign != 0 && s != sign)
				return false;
			sign = s;
		}
		return true;
	}

	/** How many shapes of the type the map stand-in holds. */
	static int overlays(AMap map, Class<?> type) {
		try {
			// Reads AMap's private mOverlays list by reflection and counts the entries of the
			// given type, such as Polyline or Polygon.
			Field f = AMap.class.getDeclaredField("mOverlays");
			f.setAccessible(true);
			int n = 0;
			for (Object o : (List<?>) f.get(map))
				if (type.isInstance(o))
					n++;
			return n;
		} catch (ReflectiveOperationException e) {
			// A missing field fails the test with the reflection error as its cause.
			throw new IllegalStateException(e);
		}
	}

	private LocationManager locationManager() {
		return (LocationManager) mCtx.getSystemService(Context.LOCATION_SERVICE);
	}
}
