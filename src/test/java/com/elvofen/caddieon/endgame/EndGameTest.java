package com.elvofen.caddieon.endgame;

import static com.elvofen.caddieon.AppRunner.waitFor;
import static com.elvofen.caddieon.AppRunner.waitForAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elvofen.caddieon.AppRunner;
import com.elvofen.caddieon.R;
import com.elvofen.caddieon.StubServer;
import com.elvofen.caddieon.gamehistory.GameHistoryFragmentActivity;
import com.elvofen.caddieon.gamehistory.review.RoundReviewFragmentActivity;
import com.elvofen.caddieon.gamehistory.review.RoundReviewScorecardFragment;
import com.elvofen.caddieon.gamehistory.review.RoundReviewSummaryFragment;
import com.elvofen.caddieon.items.GreenStatisticsItem;
import com.elvofen.caddieon.items.StrokeItem;
import com.elvofen.caddieon.library.DatabaseHandler;
import com.elvofen.caddieon.library.ServerHandler;
import com.elvofen.caddieon.library.SharedPreferencesHandler;
import com.elvofen.caddieon.playcourse.CourseFragmentActivity;
import com.elvofen.caddieon.playcourse.RangeFinderFragment;
import com.elvofen.caddieon.playcourse.ScorecardFragment;
import com.elvofen.caddieon.pregame.GameSettings;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Ending a round on the stand-in course 101 (Lakeside, pars 4, 3, 4): the summary tab, Done with
 * upload (the stand-in keeps what it was sent), the upload failure dialog, the statistics the round
 * review shows and the rules they are counted by. The static helpers are shared with HistoryTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class EndGameTest {
	/**
	 * Every round here and all downloaded course data use this id, and the name is passed to
	 * addStartedRound with it.
	 */
	public static final int COURSE = 101;
	public static final String COURSE_NAME = "Lakeside Golf Club";

	/**
	 * The order is what texts reads back: the total score, then the points total, then one count
	 * per score class from deagles to tripleorworse. So "12 29 0 0 0 2 1 0 0" means 2 pars and 1
	 * bogey.
	 */
	private static final int[] SCORE_IDS = {R.id.roundreviewsummary_upload_stat_score, R.id.roundreviewsummary_upload_stat_sfd,
			R.id.roundreviewsummary_upload_stat_deagles, R.id.roundreviewsummary_upload_stat_eagles,
			R.id.roundreviewsummary_upload_stat_birdies, R.id.roundreviewsummary_upload_stat_pars,
			R.id.roundreviewsummary_upload_stat_bogeys, R.id.roundreviewsummary_upload_stat_dbogeys,
			R.id.roundreviewsummary_upload_stat_tripleorworse};
	/**
	 * Total putts, then the number of holes with 0, 1, 2, 3 and more than 3 putts. Putts of 3, 1
	 * and 4 give "8 0 1 0 1 1".
	 */
	private static final int[] PUTT_IDS = {R.id.roundreviewsummary_upload_stat_tputts, R.id.roundreviewsummary_upload_stat_0_putts,
			R.id.roundreviewsummary_upload_stat_1_putts, R.id.roundreviewsummary_upload_stat_2_putts,
			R.id.roundreviewsummary_upload_stat_3_putts, R.id.roundreviewsummary_upload_stat_3_over_putts};
	/**
	 * Greens in regulation, then those greens split by putt count as in PUTT_IDS. A hole counts
	 * when strokes minus putts is at most par minus 2, so 4 strokes with 2 putts on a par 4 counts
	 * (2 <= 2).
	 */
	private static final int[] GIR_IDS = {R.id.roundreviewsummary_upload_greens_in_regulation,
			R.id.roundreviewsummary_upload_stat_gir_0_putts, R.id.roundreviewsummary_upload_stat_gir_1_putts,
			R.id.roundreviewsummary_upload_stat_gir_2_putts, R.id.roundreviewsummary_upload_stat_gir_3_putts,
			R.id.roundreviewsummary_upload_stat_gir_3_over_putts};

	/**
	 * Reads back round state after the screens have run, and writes the rounds for tests that skip
	 * the UI.
	 */
	private final DatabaseHandler mDb = new DatabaseHandler(ctx());
	private StubServer mServer;
	/**
	 * Set by play or openEndScreen, so later steps of the same test can keep running the same
	 * screens.
	 */
	private AppRunner mApp;

	/**
	 * Each signed-in test starts its own Python process, and stopping it here also covers tests
	 * that fail before their end.
	 */
	@After
	public void stopServer() {
		if (mServer != null)
			mServer.stop();
	}

	// ---- jobs ---------------------------------------------------------------

	@Test
	public void aPlayedRoundEndedWithUploadIsOnTheServerAndItsReviewShowsItsStatistics() throws Exception {
		mServer = signIn();
		// Anna 5/2, 3/1, 4/2 putts; Eva 6/3 on hole 1; a pin on hole 1 stored as the pin editor stores it
		mApp = play(true, new int[] {0, 1, 5, 2}, new int[] {1, 1, 3, 1}, new int[] {2, 1, 4, 2}, new int[] {0, 2, 6, 3});
		// The round screen left these static values when play started the round, and they are read
		// before endCourse moves away from it.
		long roundId = CourseFragmentActivity.ROUND_ID;
		int holeId = CourseFragmentActivity.CURRENT_HOLE_ID;
		// Stores a pin for the current hole, so the upload must carry a pins entry with this
		// hole's id, which is checked further down.
		assertTrue(mDb.addCustomPinLocation(roundId, holeId, 55.5896, 13.0673, 4f));
		EndGameFragmentActivity end = endCourse(mApp);

		View summary = ready(end);
		// Anna's strokes: 5 + 3 + 4 = 12.
		assertEquals("12", text(summary, R.id.endround_upload_stat_1));
		assertEquals("29", text(summary, R.id.endround_upload_stat_2)); // 11 points + 18 for the holes a 3-hole card lacks
		// The start time is shown exactly as the database keeps it.
		assertEquals(mDb.getRoundStartAndEndTimes(roundId).getStartTime(), text(summary, R.id.endround_upload_stat_starttime));
		assertFalse(text(summary, R.id.endround_upload_stat_duration).isEmpty());
		// Both boxes start checked, so Done uploads the round and sends it with SharingFlag 1.
		assertTrue(checked(summary, R.id.endround_cbox_upload) && checked(summary, R.id.endround_upload_checkbox_share_caddieon));
		View card = fragment(end, EndGameScorecardFragment.class).getView();
		// The second player's column label on the end scorecard.
		assertEquals("EL", text(card, R.id.endround_scorecard_label_p2));
		ListView rows = (ListView) card.findViewById(R.id.endround_scorecard_listview);
		// Child 4 of the end scorecard list holds the totals: player 1 has 12 strokes and 29
		// points, and player 2 has 6 strokes (hole 1 only) and 19 points.
		assertEquals("12 29 6 19", texts(rows.getChildAt(4), R.id.scorecard_textview_total_p1, R.id.scorecard_textview_total_bogey_p1,
				R.id.scorecard_textview_total_p2, R.id.scorecard_textview_total_bogey_p2));
		((EditText) summary.findViewById(R.id.endround_edit_comment)).setText("Windy");

		// Done with upload checked sends the round. On success it finishes the end screen and
		// opens the review, and the 15 s limit leaves room for the HTTP calls.
		shadowOf(end).clickMenuItem(R.id.menu_end_round_strokes_done);
		RoundReviewFragmentActivity review = mApp.runUntil(RoundReviewFragmentActivity.class, 15000);
		assertNotNull(review);
		assertTrue(end.isFinishing());
		// After a successful Done, both the round status and the upload status are 1. The failure
		// test expects an upload status of 0.
		assertEquals(1, mDb.checkRoundStatus(roundId));
		assertEquals(1, mDb.checkRoundUploadStatus(roundId));

		JSONObject got = received(mServer);
		JSONObject round = got.getJSONObject("rounds").getJSONObject(String.valueOf(mDb.getServerRoundId(roundId)));
		JSONArray cards = round.getJSONArray("buddycards");
		// Card 0 is the primary player's, with one Score per hole in hole order.
		assertEquals("[5,3,4]", scores(cards.getJSONObject(0)));
		assertTrue(cards.getJSONObject(0).getBoolean("Primary"));
		assertEquals("Eva [6]", cards.getJSONObject(1).getString("FirstName") + " " + scores(cards.getJSONObject(1)));
		assertEquals(12.5, cards.getJSONObject(1).getDouble("HCP"), 0.001);
		assertEquals("1 Windy", round.getJSONObject("end").getString("SharingFlag") + " " + round.getJSONObject("end").getString("Comment"));
		// The pin stored earlier reaches the server under the hole id it was saved for.
		assertEquals(holeId, got.getJSONArray("pins").getJSONObject(0).getInt("id"));

		View stats = reviewSummary(review);
		// Pars 4, 3, 4 against 5, 3, 4 strokes give one bogey and two pars.
		assertEquals("12 29 0 0 0 2 1 0 0", texts(stats, SCORE_IDS));
		// Putts 2 + 1 + 2 = 5: no hole with 0 putts, one hole with 1 and two holes with 2.
		assertEquals("5 0 1 2 0 0", texts(stats, PUTT_IDS));
		assertEquals("1 0 0 1 0 0", texts(stats, GIR_IDS)); // hole 1: 5 - 2 putts > par 4 - 2
		// Both sections stay hidden for this card-only round. The full-version test, whose strokes
		// are stored one by one, expects them shown.
		assertEquals(View.GONE, stats.findViewById(R.id.roundreviewsummary_llayout_teeingoff).getVisibility());
		assertEquals(View.GONE, stats.findViewById(R.id.roundreviewsummary_llayout_around_the_green).getVisibility());
		ListView reviewCard = (ListView) fragment(review, RoundReviewScorecardFragment.class).getView().findViewById(R.id.scorecard_listview);
		// The review's list fills only after its data loads, so the test waits for a first row
		// before reading it.
		waitFor(() -> reviewCard.getChildCount() > 0);
		// Row 0 is hole 1. Anna scores 5 strokes for 2 + 4 + 2 - 5 = 3 points, and Eva scores 6
		// strokes for 1 point.
		assertEquals("5 3 6 1", texts(reviewCard.getChildAt(0), R.id.scorecard_textview_scorep1, R.id.scorecard_textview_bogey_p1,
				R.id.scorecard_textview_scorep2, R.id.scorecard_textview_bogey_p2));
	}

	@Test
	public void theCommentShowsItsCounterAndALongerOneGivesItsMessage() throws Exception {
		// Earlier tests' end screens are never destroyed here: stop their counter threads as
		// onDestroy would, and let them see it, so that they don't hide this screen's counter.
		new EndGameSummaryFragment().closeCharLimitThread();
		// 1.6 s is longer than the 1.5 s the counter waits before it hides, so the old counter
		// threads can see the stop first.
		Thread.sleep(1600);
		mServer = signIn();
		// A basic round with a single hole entry: hole 1, 5 strokes, 2 putts.
		EndGameFragmentActivity end = openEndScreen(dbRound(new int[] {1, 5, 2}));
		View summary = ready(end);
		TextView counter = (TextView) summary.findViewById(R.id.endround_upload_label_char_limit);
		// The counter stays hidden until the comment changes.
		assertEquals(View.GONE, counter.getVisibility());
		EditText comment = (EditText) summary.findViewById(R.id.endround_edit_comment);
		comment.setText("Nic"); // the fragment's first text change, here or from the activity, shows no counter
		comment.setText("Nice");
		// While typing, the counter reads length/140.
		waitFor(() -> counter.getVisibility() == View.VISIBLE);
		assertEquals("4/140", counter.getText().toString());
		waitFor(() -> counter.getVisibility() == View.GONE); // 1.5 s after the last change

		// new char[140] is all '\0', so replacing it gives exactly 140 'a's, which fills the limit
		// without going over it.
		comment.setText(new String(new char[140]).replace('\0', 'a'));
		assertEquals("140/140", counter.getText().toString());
		// The activity's static comment to upload takes all 140 characters at the limit.
		assertEquals(140, EndGameFragmentActivity.UPLOAD_COMMENT.length());
		// One character over the limit shows the too-many-characters alert, and the stored comment
		// stays at 140.
		comment.append("b");
		assertEquals(ctx().getString(R.string.endround_upload_too_many_characters), shadowOf(latestAlert()).getMessage().toString());
		assertEquals(140, EndGameFragmentActivity.UPLOAD_COMMENT.length());
	}

	@Test
	public void anUploadFailureShowsItsDialogWhoseOkSavesTheRoundWithoutUploading() throws Exception {
		mServer = signIn();
		long roundId = dbRound(new int[] {1, 5, 2});
		EndGameFragmentActivity end = openEndScreen(roundId);
		ready(end);
		mServer.stop();
		shadowOf(end).clickMenuItem(R.id.menu_end_round_strokes_done);
		// Waits for the alert whose message is the sending string, and the end screen stays open
		// while that alert shows.
		AlertDialog failed = waitForAlert(ctx().getString(R.string.endround_alertdialog_sending));
		assertFalse(end.isFinishing());
		// OK finishes the end screen, and the round is then ended (status 1) but not uploaded
		// (upload status 0).
		failed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(end::isFinishing);
		// Runs 300 ms more, so that a review opened by mistake would have time to appear.
		mApp.run(300);
		assertFalse(mApp.current() instanceof RoundReviewFragmentActivity);
		assertEquals(1, mDb.checkRoundStatus(roundId));
		assertEquals(0, mDb.checkRoundUploadStatus(roundId));
		// Hole 1 with 5 strokes on a par 4 is a bogey, so the stored statistics count no pars.
		assertEquals(0, mDb.getStatistics(roundId).getPars());
	}

	@Test
	public void aFullVersionRoundUploadsItsStrokesAndItsReviewShowsTeeingOffAndAroundTheGreen() throws Exception {
		mServer = signIn();
		// Stored before the round is created, because this test covers the full version, whose
		// strokes are uploaded.
		PreferenceManager.getDefaultSharedPreferences(ctx()).edit().putBoolean("FullWDVersion", true).commit();
		assertTrue(new ServerHandler(ctx()).downloadCourseData(COURSE));
		long roundId = mDb.addStartedRound(COURSE, COURSE_NAME, holeSetId(), teeId(), true);
		// strokes as the Strokes tab adds them: hole 1 (par 4) tee, fairway, one putt; hole 2 (par 3) tee, rough, holed from the rough
		stroke(roundId, 1, 1, 55.586768, 13.0655762);
		stroke(roundId, 1, 2, 55.588, 13.0663);
		stroke(roundId, 1, 4, 55.5896, 13.0673);
		stroke(roundId, 2, 1, 55.5891816, 13.0688239);
		stroke(roundId, 2, 3, 55.5882, 13.0682);
		stroke(roundId, 2, 3, 55.5880, 13.0681);
		// Ends the round before the end screen opens, as the round screen does.
		mDb.endRound(roundId);
		EndGameFragmentActivity end = openEndScreen(roundId);
		View summary = ready(end);
		// Three stored strokes on each of holes 1 and 2 and none on hole 3 give 6.
		assertEquals("6", text(summary, R.id.endround_upload_stat_1));
		shadowOf(end).clickMenuItem(R.id.menu_end_round_strokes_done);
		RoundReviewFragmentActivity review = mApp.runUntil(RoundReviewFragmentActivity.class, 15000);
		assertNotNull(review);

		// The uploaded scorecard lists all three holes, and the unplayed hole 3 has an empty
		// Strokes array.
		JSONObject card = received(mServer).getJSONObject("rounds").getJSONObject(String.valueOf(mDb.getServerRoundId(roundId)))
				.getJSONObject("scorecard");
		JSONArray holes = card.getJSONArray("Holes");
		assertEquals(3, holes.length());
		assertEquals("3 3 0", holes.getJSONObject(0).getJSONArray("Strokes").length() + " "
				+ holes.getJSONObject(1).getJSONArray("Strokes").length() + " " + holes.getJSONObject(2).getJSONArray("Strokes").length());

		View stats = reviewSummary(review);
		assertEquals(View.VISIBLE, stats.findViewById(R.id.roundreviewsummary_llayout_teeingoff).getVisibility());
		assertEquals(View.VISIBLE, stats.findViewById(R.id.roundreviewsummary_llayout_around_the_green).getVisibility());
		// The longest drive is the rounded metres from hole 1's tee stroke to its fairway stroke,
		// as computed by Location.distanceBetween.
		float[] drive = new float[1];
		Location.distanceBetween(55.586768, 13.0655762, 55.588, 13.0663, drive);
		assertEquals("1 " + Math.round(drive[0]), texts(stats, R.id.roundreviewsummary_upload_stat_fairwayshit,
				R.id.roundreviewsummary_upload_stat_lngstdrive));
		// Hole 2 is holed from the rough for par, which gives one chip-in and one scrambling.
		assertEquals("1 1", texts(stats, R.id.roundreviewsummary_upload_stat_chipin, R.id.roundreviewsummary_upload_stat_scrambling));
		// Hole 1 takes 3 strokes on a par 4, a birdie, and hole 2 takes 3 on a par 3, a par.
		assertEquals("6 1 1", texts(stats, R.id.roundreviewsummary_upload_stat_score, R.id.roundreviewsummary_upload_stat_birdies,
				R.id.roundreviewsummary_upload_stat_pars));
		// One putt on hole 1 and none on hole 2. Hole 3 has no strokes and adds to no putt count.
		assertEquals("1 1 1 0 0 0", texts(stats, PUTT_IDS));
		// Only hole 1 is a green in regulation (3 - 1 = 2 <= 4 - 2), reached with 1 putt. Hole 2
		// gives 3 - 0 = 3 > 3 - 2.
		assertEquals("1 0 1 0 0 0", texts(stats, GIR_IDS));
	}

	// ---- rules --------------------------------------------------------------

	@Test
	public void statisticsCountScoreClassesPuttsGreensInRegulationAndStableford() throws Exception {
		mServer = signIn();
		// Anna (game hcp 22) gets 2 strokes a hole: points = 2 + par + 2 - strokes, at least 0
		View a = uploadedStatistics(dbRound(new int[] {1, 2, 0}, new int[] {2, 2, 1}, new int[] {3, 4, 2}));
		assertEquals("8 33 0 1 1 1 0 0 0", texts(a, SCORE_IDS)); // 6 + 5 + 4 points + 18
		// Putts 0 + 1 + 2 = 3, one hole each with 0, 1 and 2 putts.
		assertEquals("3 1 1 1 0 0", texts(a, PUTT_IDS));
		// Every hole is a green in regulation: 2 - 0 <= 2, 2 - 1 <= 1 and 4 - 2 <= 2. Each one
		// falls in a different putt column.
		assertEquals("3 1 1 1 0 0", texts(a, GIR_IDS));

		// Pars 4, 3, 4 against 5, 5, 8 strokes give a bogey, a double bogey and +4, which counts
		// as triple or worse.
		View b = uploadedStatistics(dbRound(new int[] {1, 5, 3}, new int[] {2, 5, 1}, new int[] {3, 8, 4}));
		assertEquals("18 23 0 0 0 0 1 1 1", texts(b, SCORE_IDS)); // 3 + 2 + 0 points + 18
		// Putts 3 + 1 + 4 = 8, and the 4-putt hole falls in the over-3 column.
		assertEquals("8 0 1 0 1 1", texts(b, PUTT_IDS));
		assertEquals("1 0 0 0 1 0", texts(b, GIR_IDS)); // hole 1 only: 5 - 3 putts <= par 4 - 2

		// a picked-up hole: no class, no putts, the totals unknown
		View c = uploadedStatistics(dbRound(new int[] {1, 4, 2}, new int[] {2, 0, 0}, new int[] {3, 5, 2}));
		assertEquals("- 25 0 0 0 1 1 0 0", texts(c, SCORE_IDS)); // 4 + 0 + 3 points + 18
		// The picked-up hole also makes total putts unknown, shown as "-". The other two holes
		// each have 2 putts.
		assertEquals("- 0 0 2 0 0", texts(c, PUTT_IDS));
		assertEquals("1 0 0 1 0 0", texts(c, GIR_IDS)); // hole 3: 5 - 2 putts > par 4 - 2
	}

	@Test
	public void aLastHoleWithASingleStrokeCountsInTheGreenStatistics() throws Exception {
		mServer = signIn();
		assertTrue(new ServerHandler(ctx()).downloadCourseData(COURSE));
		long roundId = mDb.addStartedRound(COURSE, COURSE_NAME, holeSetId(), teeId(), true);
		stroke(roundId, 1, 1, 55.586768, 13.0655762); // hole 1 (par 4): tee, fairway, one putt
		stroke(roundId, 1, 2, 55.588, 13.0663);
		stroke(roundId, 1, 4, 55.5896, 13.0673);
		stroke(roundId, 2, 1, 55.5891816, 13.0688239); // hole 2 (par 3): holed from the tee
		// Hole 2 is holed in its single tee stroke, 1 - 0 <= 3 - 2, so it counts as a green in
		// regulation with 0 putts. Hole 1 adds one with 1 putt (3 - 1 <= 2).
		GreenStatisticsItem green = mDb.getGreenStatistics(roundId, COURSE, mDb.getHoleSets(holeSetId()));
		assertEquals("1 1 2 1 1", green.get0Putts() + " " + green.get1Putts() + " " + green.getGirTotal() + " "
				+ green.getGir0Putts() + " " + green.getGir1Putts());
	}

	// ---- helpers (shared with HistoryTest) ----------------------------------

	/** Starts the server stand-in, signs anna in as the login screen does and lets the app use GPS. */
	public static StubServer signIn() throws Exception {
		StubServer server = StubServer.start();
		server.pointApp(ctx());
		ServerHandler handler = new ServerHandler(ctx());
		assertTrue(handler.getAuthData("anna@example.com", "golf1234").getSuccesStatus());
		assertTrue(handler.updateUserInfo());
		// Marks the first start as done, as after a first launch.
		new SharedPreferencesHandler(ctx()).setFirstStartDone();
		// Granting location permission and enabling the GPS provider lets the round screen start
		// with location available.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		shadowOf((LocationManager) ctx().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		return server;
	}

	/**
	 * Starts a round on course 101 from game setup (with Eva Lind, hcp 12.5, if withEva) and enters
	 * the scores {scorecard row, player, strokes, putts} with the scorecard's dialog.
	 */
	public static AppRunner play(boolean withEva, int[]... scores) {
		// toGameSetup leaves game setup as the current screen.
		AppRunner app = AppRunner.toGameSetup();
		GameSettings setup = (GameSettings) app.current();
		if (withEva) {
			setup.findViewById(R.id.gamesettings_btn_addplayer).performClick();
			// The add-player click opens the dialog, which is then the latest dialog.
			Dialog d = ShadowDialog.getLatestDialog();
			((EditText) d.findViewById(R.id.gamesettings_dialog_edittext_forename)).setText("Eva");
			((EditText) d.findViewById(R.id.gamesettings_dialog_edittext_surname)).setText("Lind");
			((EditText) d.findViewById(R.id.gamesettings_dialog_edittext_hcp)).setText("12.5");
			d.findViewById(R.id.gamesettings_dialog_btn_add).performClick();
		}
		setup.findViewById(R.id.gamesettings_btn_start).performClick();
		CourseFragmentActivity round = app.runUntil(CourseFragmentActivity.class, 8000);
		assertNotNull(round);
		// The range finder showing hole 1 means the round has loaded.
		waitFor(() -> text(fragment(round, RangeFinderFragment.class).getView(), R.id.textview_top_hole_value).equals("1"));
		ListView card = (ListView) fragment(round, ScorecardFragment.class).getView().findViewById(R.id.scorecard_listview_scorecard);
		// The scorecard is ready once its list has five rows.
		waitFor(() -> card.getChildCount() == 5);
		for (int[] s : scores) {
			// Player 1 clicks the first score view and any other player the second, and the click
			// opens the score dialog read just below.
			card.getChildAt(s[0]).findViewById(s[1] == 1 ? R.id.scorecard_textview_scorep1 : R.id.scorecard_textview_scorep2).performClick();
			Dialog d = ShadowDialog.getLatestDialog();
			((EditText) d.findViewById(R.id.scorecard_dialog_edittext_strokes)).setText(String.valueOf(s[2]));
			d.findViewById(R.id.scorecard_dialog_edittext_putts).requestFocus();
			((EditText) d.findViewById(R.id.scorecard_dialog_edittext_putts)).setText(String.valueOf(s[3]));
			d.findViewById(R.id.scorecard_dialog_btn_done).performClick();
			// Runs 300 ms, so each entry is handled before the next dialog opens.
			app.run(300);
		}
		return app;
	}

	/** The round screen's "end course", confirmed; returns the end screen it opens. */
	public static EndGameFragmentActivity endCourse(AppRunner app) {
		shadowOf(app.current()).clickMenuItem(R.id.menu_playcourse_coursefragmentactivity_endcourse);
		// Confirms the end-round alert, found by its message text.
		waitForAlert(ctx().getString(R.string.playcourse_end_round)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		EndGameFragmentActivity end = app.runUntil(EndGameFragmentActivity.class, 15000);
		assertNotNull(end);
		return end;
	}

	/**
	 * A basic-version round on course 101 made by the DatabaseHandler calls game setup, the
	 * scorecard and the round screen's end use; scores {hole, strokes, putts}, 0 strokes a pick-up.
	 */
	public static long dbRound(int[]... scores) {
		DatabaseHandler db = new DatabaseHandler(ctx());
		// The course is downloaded only when the local database lacks it.
		if (!db.checkIfCourseExists(COURSE))
			assertTrue(new ServerHandler(ctx()).downloadCourseData(COURSE));
		// For example, at 12.300 s past a whole second this sleeps 1010 - 300 = 710 ms, landing
		// just after the next whole second.
		try {
			Thread.sleep(1010 - System.currentTimeMillis() % 1000); // start times have whole seconds: one newer than the last round's
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		long roundId = db.addStartedRound(COURSE, COURSE_NAME, holeSetId(), teeId(), false);
		// Adds the signed-in player to the round's card, and the score updates below are written
		// for that player.
		db.addOtherPlayersPrimaryPlayer(roundId);
		for (int[] s : scores)
			db.updateOtherPlayersScore(roundId, 1, s[0], s[1], s[2], s[1] == 0);
		// Sums the stored scores into the round's total before the round is ended.
		db.updateTotalStrokes(roundId);
		db.endRound(roundId);
		return roundId;
	}

	/** Opens the end screen for the round as the round screen's end does, over the history screen. */
	private EndGameFragmentActivity openEndScreen(long roundId) {
		// Opens history first, so the end screen sits over it as it does in the app.
		mApp = new AppRunner(GameHistoryFragmentActivity.class);
		Intent intent = new Intent(ctx(), EndGameFragmentActivity.class);
		intent.putExtra("CourseId", COURSE);
		intent.putExtra("RoundID", roundId);
		// The end screen reads the course, the round and its hole set from these extras.
		intent.putExtra("HoleSetId", mDb.getRoundHoleSetId(roundId));
		mApp.current().startActivity(intent);
		EndGameFragmentActivity end = mApp.runUntil(EndGameFragmentActivity.class, 5000);
		assertNotNull(end);
		return end;
	}

	/** Ends the round with upload from its end screen; returns the statistics tab of the review. */
	private View uploadedStatistics(long roundId) {
		EndGameFragmentActivity end = openEndScreen(roundId);
		ready(end);
		// Done with the default upload setting, followed by the wait for the review that a
		// successful upload opens.
		shadowOf(end).clickMenuItem(R.id.menu_end_round_strokes_done);
		RoundReviewFragmentActivity review = mApp.runUntil(RoundReviewFragmentActivity.class, 15000);
		assertNotNull(review);
		return reviewSummary(review);
	}

	private void stroke(long roundId, int holeNo, int lie, double lat, double lon) {
		Location l = new Location("gps");
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setAccuracy(5);
		// Accuracy is 5 m. A nonzero return from addStroke is taken as a stored stroke.
		assertTrue(mDb.addStroke(roundId, holeNo, new StrokeItem(0, lie, true, l, 0)) != 0);
	}

	/** Waits until the end screen has loaded its tabs; returns the summary tab. */
	public static View ready(EndGameFragmentActivity end) {
		// A showing dialog means loading is still under way, so the test first waits for it to
		// close and then for the score field to be filled.
		waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		View summary = fragment(end, EndGameSummaryFragment.class).getView();
		waitFor(() -> !text(summary, R.id.endround_upload_stat_1).isEmpty());
		return summary;
	}

	private static View reviewSummary(RoundReviewFragmentActivity review) {
		View v = fragment(review, RoundReviewSummaryFragment.class).getView();
		// The score field is empty until the review's statistics are loaded.
		waitFor(() -> !text(v, R.id.roundreviewsummary_upload_stat_score).isEmpty());
		return v;
	}

	private static int holeSetId() {
		// Uses the first hole set that game setup lists for the course.
		return new DatabaseHandler(ctx()).getGameSettingsHoleSets(COURSE).get(0).getHoleSetId();
	}

	private static int teeId() {
		// Uses the first tee listed for the course.
		return new DatabaseHandler(ctx()).getTeesList(COURSE).get(0).getTeeId();
	}

	/** What the server stand-in received from anna. */
	public static JSONObject received(StubServer server) throws Exception {
		try (InputStream in = new URL(server.url + "/stub/received").openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("anna@example.com");
		}
	}

	/** A buddy card's strokes per hole. */
	public static String scores(JSONObject card) throws Exception {
		// Joins the Score of each entry in order, for example "[5,3,4]".
		JSONArray holes = card.getJSONArray("Scores");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < holes.length(); i++)
			sb.append(i == 0 ? "" : ",").append(holes.getJSONObject(i).getInt("Score"));
		return "[" + sb + "]";
	}

	/**
	 * Returns the first attached support fragment of the given type, and fails the test if there
	 * is none.
	 */
	public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments())
			if (type.isInstance(f))
				return type.cast(f);
		throw new AssertionError("no " + type.getSimpleName());
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String texts(View root, int... ids) {
		StringBuilder sb = new StringBuilder();
		// Joins the texts with single spaces in id order, for comparison with strings such as "1 0
		// 0 1 0 0".
		for (int id : ids)
			sb.append(sb.length() == 0 ? "" : " ").append(text(root, id));
		return sb.toString();
	}

	private static boolean checked(View root, int id) {
		return ((CheckBox) root.findViewById(id)).isChecked();
	}

	private static Context ctx() {
		return RuntimeEnvironment.getApplication();
	}

	public static AlertDialog latestAlert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

}
