/*
 * Drives the app through Robolectric against a stub server to check the round-history screen that
 * opens from the main screen's history tile. Each test signs in and stores rounds in the same
 * database the app reads. Most tests then call openHistory, which starts a fresh AppRunner on
 * MainActivity and returns the list once every row is laid out, so rows can be read by position.
 * Rows run newest first, so the round stored last is row 0. Helpers from EndGameTest create, play
 * and end rounds and read what the stub server received.
 */
package com.elvofen.caddieon.gamehistory;

import static com.elvofen.caddieon.endgame.EndGameTest.COURSE;
import static com.elvofen.caddieon.endgame.EndGameTest.COURSE_NAME;
import static com.elvofen.caddieon.endgame.EndGameTest.dbRound;
import static com.elvofen.caddieon.endgame.EndGameTest.endCourse;
import static com.elvofen.caddieon.endgame.EndGameTest.latestAlert;
import static com.elvofen.caddieon.endgame.EndGameTest.play;
import static com.elvofen.caddieon.endgame.EndGameTest.ready;
import static com.elvofen.caddieon.endgame.EndGameTest.received;
import static com.elvofen.caddieon.endgame.EndGameTest.scores;
import static com.elvofen.caddieon.endgame.EndGameTest.signIn;
import static com.elvofen.caddieon.endgame.EndGameTest.text;
import static com.elvofen.caddieon.AppRunner.waitFor;
import static com.elvofen.caddieon.AppRunner.waitForAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.elvofen.caddieon.AppRunner;
import com.elvofen.caddieon.MainActivity;
import com.elvofen.caddieon.R;
import com.elvofen.caddieon.StubServer;
import com.elvofen.caddieon.endgame.EndGameFragmentActivity;
import com.elvofen.caddieon.gamehistory.review.RoundReviewFragmentActivity;
import com.elvofen.caddieon.library.DatabaseHandler;
import com.elvofen.caddieon.playcourse.CourseFragmentActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The round history on the main screen's tile: the list, opening a round, uploading and removing it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class HistoryTest {
	private final Context mCtx = RuntimeEnvironment.getApplication();
	/**
	 * Shares the app's database, so rounds written here are the ones the history screen lists, and
	 * the assertions read back whatever the screen changed.
	 */
	private final DatabaseHandler mDb = new DatabaseHandler(mCtx);
	/**
	 * Set by each test's signIn call and stopped after every test; the null check covers a test
	 * that failed before signIn returned.
	 */
	private StubServer mServer;
	/**
	 * Replaced on each openHistory call; tests use it to wait for the next activity to come to the
	 * front.
	 */
	private AppRunner mApp;

	@After
	public void stopServer() {
		if (mServer != null)
			mServer.stop();
	}

	// ---- jobs ---------------------------------------------------------------

	@Test
	public void theListShowsEndedRoundsNewestFirstAndATapOpensTheReviewOrTheEndScreen() throws Exception {
		mServer = signIn();
		long older = dbRound(new int[] {1, 5, 2}, new int[] {2, 4, 2});
		long newer = dbRound(new int[] {1, 6, 2});
		// Marks the older round uploaded, so its row shows the uploaded icon and a tap opens the
		// review. The newer round keeps the upload icon and opens the end screen.
		mDb.updateRoundUploadStatus(0, older, true);
		// Reuses the older round's hole set and tee for a round that never ended; the count of 2
		// below shows that such a round stays out of the list.
		mDb.addStartedRound(COURSE, COURSE_NAME, mDb.getRoundHoleSetId(older), mDb.getRoundTeeId(older), false); // still playing

		ListView list = openHistory();
		assertEquals(2, list.getCount());
		// Row 0 is the newer round because the list runs newest first. getChildAt works by
		// position because openHistory waited until every row is a child, which the tall h800dp
		// screen allows.
		View first = list.getChildAt(0), second = list.getChildAt(1);
		assertEquals(COURSE_NAME + " 6", text(first, R.id.gamehistory_row_textview_coursename) + " " + text(first, R.id.gamehistory_row_textview_strokes));
		assertTrue(text(first, R.id.gamehistory_row_textview_date).matches("\\d\\d/\\d\\d/\\d{4}"));
		assertEquals(R.drawable.ic_history_upload, icon(first));
		// The older round's 9 matches 5 + 4, the second entries of its two arrays, just as the
		// newer round's single array gives 6.
		assertEquals("9", text(second, R.id.gamehistory_row_textview_strokes));
		assertEquals(R.drawable.ic_history_uploaded, icon(second));

		first.findViewById(R.id.gamehistory_row_rlayout_details).performClick();
		EndGameFragmentActivity end = mApp.runUntil(EndGameFragmentActivity.class, 5000);
		assertEquals(newer, end.getIntent().getLongExtra("RoundID", 0));
		// A round not yet uploaded reopens the end screen, with the upload box unchecked.
		assertFalse(((CheckBox) ready(end).findViewById(R.id.endround_cbox_upload)).isChecked());

		second.findViewById(R.id.gamehistory_row_rlayout_details).performClick();
		RoundReviewFragmentActivity review = mApp.runUntil(RoundReviewFragmentActivity.class, 5000);
		assertEquals(older, review.getIntent().getLongExtra("RoundID", 0));
		assertEquals(COURSE_NAME, review.getActionBar().getTitle().toString());
	}

	@Test
	public void aRoundWhoseCourseIsNoLongerStoredOffersToDownloadItFirst() throws Exception {
		mServer = signIn();
		long roundId = dbRound(new int[] {1, 5, 2});
		mDb.removeCourse(COURSE); // as the developer course list does
		ListView list = openHistory();
		// Kept to prove that declining the download leaves this same activity in front.
		Activity history = mApp.current();

		list.getChildAt(0).findViewById(R.id.gamehistory_row_rlayout_details).performClick();
		AlertDialog ask = waitForAlert(mCtx.getString(R.string.gamehistory_need_to_download_course_data));
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Gives any activity start time to happen before checking that none did.
		mApp.run(500);
		assertTrue(mApp.current() == history);
		assertFalse(mDb.checkIfCourseExists(COURSE));

		list.getChildAt(0).findViewById(R.id.gamehistory_row_rlayout_details).performClick();
		waitForAlert(mCtx.getString(R.string.gamehistory_need_to_download_course_data)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Accepting first downloads the course from the stub server before the end screen opens,
		// hence the longer wait.
		EndGameFragmentActivity end = mApp.runUntil(EndGameFragmentActivity.class, 8000);
		assertNotNull(end);
		assertEquals(roundId, end.getIntent().getLongExtra("RoundID", 0));
		assertTrue(mDb.checkIfCourseExists(COURSE));
	}

	@Test
	public void aRoundEndedWithoutUploadIsUploadedLaterFromItsRow() throws Exception {
		mServer = signIn();
		AppRunner playing = play(false, new int[] {0, 1, 6, 2}, new int[] {1, 1, 4, 2});
		// Read right after play, while this static still holds the id of the round just played.
		long roundId = CourseFragmentActivity.ROUND_ID;
		EndGameFragmentActivity end = endCourse(playing);
		((CheckBox) ready(end).findViewById(R.id.endround_cbox_upload)).setChecked(false);
		// Ends the round with upload unchecked. The server still gets the round, but without
		// buddycards, and the local upload status stays 0.
		shadowOf(end).clickMenuItem(R.id.menu_end_round_strokes_done);
		waitFor(end::isFinishing);
		assertEquals(0, mDb.checkRoundUploadStatus(roundId));
		assertFalse(received(mServer).getJSONObject("rounds").getJSONObject(String.valueOf(mDb.getServerRoundId(roundId))).has("buddycards"));

		ListView list = openHistory();
		View row = list.getChildAt(0);
		assertEquals("10", text(row, R.id.gamehistory_row_textview_strokes));
		// On a row not yet uploaded, the upload icon asks for confirmation and then sends the
		// round again, this time with its buddy cards.
		row.findViewById(R.id.gamehistory_row_llayout_upload).performClick();
		waitForAlert(mCtx.getString(R.string.endround_dialog_upload_to_server)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> mCtx.getString(R.string.endround_toast_upload_succeed).equals(ShadowToast.getTextOfLatestToast()));
		// The icon changes only after the background upload completes, so the test waits for it
		// rather than reading it once.
		waitFor(() -> icon(list.getChildAt(0)) == R.drawable.ic_history_uploaded);
		assertEquals(1, mDb.checkRoundUploadStatus(roundId));
		JSONObject round = received(mServer).getJSONObject("rounds").getJSONObject(String.valueOf(mDb.getServerRoundId(roundId)));
		// Both the row's 10 and the buddy card's [6,4] match the third entries, 6 and 4, of the
		// two arrays passed to play.
		assertEquals("[6,4]", scores(round.getJSONArray("buddycards").getJSONObject(0)));
		assertEquals("1", round.getJSONObject("end").getString("SharingFlag"));

		// uploaded: the icon opens the review
		list.getChildAt(0).findViewById(R.id.gamehistory_row_llayout_upload).performClick();
		assertNotNull(mApp.runUntil(RoundReviewFragmentActivity.class, 5000));
	}

	@Test
	public void removingARoundFromItsContextMenuDeletesItAndItsData() throws Exception {
		mServer = signIn();
		long keep = dbRound(new int[] {1, 5, 2});
		long gone = dbRound(new int[] {1, 4, 1});
		// Gives the round to be removed a custom pin, so the test can check that removal deletes
		// that data too.
		assertTrue(mDb.addCustomPinLocation(gone, 1011, 55.5896, 13.0673, 4f));
		ListView list = openHistory();

		// Row 0 is gone, the round stored last, since the list runs newest first.
		list.getChildAt(0).findViewById(R.id.gamehistory_row_rlayout_details).performLongClick();
		shadowOf(latestAlert()).clickOnItem(0); // the context menu's "remove round"
		waitForAlert(mCtx.getString(R.string.gamehistory_alert_remove_round_text)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Removal runs in the background; the list shrinking to one row marks its end.
		waitFor(() -> list.getCount() == 1);
		assertEquals(keep, ((com.elvofen.caddieon.items.GameHistoryRoundsItem) list.getItemAtPosition(0)).getRoundId());
		// The -1 shows that the round itself is gone. Keep still having one other-player score
		// below shows that only gone's data was deleted.
		assertEquals(-1, mDb.checkRoundStatus(gone));
		assertEquals(0, mDb.getOtherPlayersScoreForServer(gone).size());
		assertEquals(0, mDb.getCustomPinLocationsAll(gone).size());
		assertEquals(1, mDb.getOtherPlayersScoreForServer(keep).size());
	}

	// ---- rules --------------------------------------------------------------

	@Test
	public void aRoundRemovedWhileTheScreenTurnsIsGoneFromTheTurnedList() throws Exception {
		mServer = signIn();
		long keep = dbRound(new int[] {1, 5, 2});
		long gone = dbRound(new int[] {1, 4, 1});
		// Built through Robolectric's controller instead of openHistory, so the test can call
		// recreate on it.
		ActivityController<GameHistoryFragmentActivity> history = Robolectric.buildActivity(GameHistoryFragmentActivity.class).setup();
		ListView list = (ListView) history.get().findViewById(R.id.gamehistory_listview);
		waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);

		list.getChildAt(0).findViewById(R.id.gamehistory_row_rlayout_details).performLongClick();
		shadowOf(latestAlert()).clickOnItem(0);
		// The confirm click, a looper idle that starts the removal, and the recreation all run
		// inside holdingBackgroundWork. The removal is therefore still underway when the activity
		// is rebuilt, and the rebuilt list must still end with only keep.
		AppRunner.holdingBackgroundWork(() -> {
			waitForAlert(mCtx.getString(R.string.gamehistory_alert_remove_round_text)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle(); // the removal starts
			history.recreate();
		});
		// Looked up again because recreation builds a new activity; the earlier list belongs to
		// the destroyed one.
		ListView turned = (ListView) history.get().findViewById(R.id.gamehistory_listview);
		waitFor(() -> turned.getAdapter() != null && turned.getCount() == 1);
		assertEquals(keep, ((com.elvofen.caddieon.items.GameHistoryRoundsItem) turned.getItemAtPosition(0)).getRoundId());
		assertEquals(-1, mDb.checkRoundStatus(gone));
	}

	@Test
	public void aRoundWithoutStrokesIsNotUploaded() throws Exception {
		mServer = signIn();
		// Stored with no stroke arrays, so the round has nothing to upload.
		long roundId = dbRound();
		ListView list = openHistory();
		list.getChildAt(0).findViewById(R.id.gamehistory_row_llayout_upload).performClick();
		waitForAlert(mCtx.getString(R.string.endround_dialog_upload_to_server)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The no-strokes alert takes the place of the upload, so the row keeps its upload icon and
		// status 0.
		waitForAlert(mCtx.getString(R.string.gamehistory_no_strokes_recorded));
		assertEquals(R.drawable.ic_history_upload, icon(list.getChildAt(0)));
		assertEquals(0, mDb.checkRoundUploadStatus(roundId));
	}

	// ---- helpers ------------------------------------------------------------

	/** The main screen's history tile; returns the history's list once loaded. */
	private ListView openHistory() {
		// A new AppRunner per call starts MainActivity afresh, and later runUntil calls follow
		// this run.
		mApp = new AppRunner(MainActivity.class);
		mApp.current().findViewById(R.id.mainui_rlayout_history).performClick();
		GameHistoryFragmentActivity history = mApp.runUntil(GameHistoryFragmentActivity.class, 5000);
		ListView list = (ListView) history.findViewById(R.id.gamehistory_listview);
		// Waits until the adapter is set and the child count equals the item count, meaning every
		// row is laid out, so getChildAt(i) is the row at position i.
		waitFor(() -> list.getAdapter() != null && list.getChildCount() == list.getCount());
		return list;
	}

	private static int icon(View row) {
		// Identifies the row's status by the drawable resource its image background was created
		// from, which Robolectric's shadow records.
		return shadowOf(row.findViewById(R.id.gamehistory_row_imageview_uploadstatus).getBackground()).getCreatedFromResId();
	}
}
