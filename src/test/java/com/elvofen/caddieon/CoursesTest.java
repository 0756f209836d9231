/*
 * Drives the course screens of the app under Robolectric through AppRunner, against a StubServer
 * started on a per-test copy of the files under stubs/server/data, and checks what the screens
 * show, what lands in the local database and what the server reports. Every test that touches the
 * server first calls signIn, which prepares that copy, starts the server, points the app at it and
 * authenticates; only then are screens opened. The rule tests call SelectCourseListAdapter,
 * ServerHandler or GameSettings directly rather than walking the screens. The helpers share
 * mServer and mApp within one test, and stopServer shuts the server down after each test.
 */
package com.elvofen.caddieon;

import static com.elvofen.caddieon.AppRunner.waitFor;
import static com.elvofen.caddieon.AppRunner.waitForAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.elvofen.caddieon.items.OtherPlayersItem;
import com.elvofen.caddieon.items.SelectCourseItem;
import com.elvofen.caddieon.library.DatabaseHandler;
import com.elvofen.caddieon.library.DatabaseManager;
import com.elvofen.caddieon.library.RequestCodes;
import com.elvofen.caddieon.library.ServerHandler;
import com.elvofen.caddieon.library.SharedPreferencesHandler;
import com.elvofen.caddieon.listadapters.SelectCourseListAdapter;
import com.elvofen.caddieon.playcourse.CourseFragmentActivity;
import com.elvofen.caddieon.pregame.GameSettings;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The course jobs of the main screen against the backend stand-in: find, preview, buy, favourites,
 * course info, download and game setup, plus the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class CoursesTest {
	/**
	 * Course ids as found in the server's data files; the names below must match the names the
	 * server sends, since rows are found by their name text.
	 */
	private static final int LAKESIDE = 101, PINE_HILL = 202;
	private static final String LAKESIDE_NAME = "Lakeside Golf Club", PINE_HILL_NAME = "Pine Hill Golf";

	/**
	 * JUnit deletes this folder after each test, so every test's server data starts from the
	 * unedited files.
	 */
	@Rule
	public TemporaryFolder mTmp = new TemporaryFolder();
	/**
	 * Null until signIn starts a server, and set back to null by a test that stops it early.
	 */
	private StubServer mServer;
	/**
	 * Replaced by every helper that opens the main screen; play and runUntil act on the latest
	 * one.
	 */
	private AppRunner mApp;
	private final Context mCtx = RuntimeEnvironment.getApplication();
	/**
	 * Reads the local database the app writes, so tests can check what was stored without going
	 * through screens.
	 */
	private final DatabaseHandler mDb = new DatabaseHandler(mCtx);

	@After
	public void stopServer() {
		// Tests that never sign in leave no server to stop.
		if (mServer != null)
			mServer.stop();
	}

	// ---- jobs ---------------------------------------------------------------

	@Test
	public void findsCoursesNearThePositionAndByName() {
		signIn();
		SelectCourse sc = openSelectCourse();
		fix(55.60, 13.07); // about 1.6 km from Lakeside
		assertEquals("1.6 km", rowText(row(sc, LAKESIDE_NAME), R.id.selectcourse_entry_distance));
		// Before any name search only one row is listed for this position.
		assertEquals(1, list(sc).getCount());
		fix(55.5862, 13.0656); // each fix updates the distances
		// Polled rather than asserted, because the list redraws with the new distance only after
		// the looper runs.
		waitFor(() -> rowText(row(sc, LAKESIDE_NAME), R.id.selectcourse_entry_distance).equals("< 0.1 km"));

		search(sc, "PINE");
		// Any kilometre figure from 800 to 899 passes, so small changes in the distance sum do not
		// break the test.
		String distance = rowText(row(sc, PINE_HILL_NAME), R.id.selectcourse_entry_distance);
		assertTrue(distance, distance.matches("8\\d\\d km"));

		search(sc, "no such course");
		// A search with no match leaves a single row whose item reports isAd, not an empty list.
		waitFor(() -> list(sc).getCount() == 1 && item(sc, 0).isAd());
		// The nearby button brings back the position-based list, which row then waits for.
		sc.findViewById(R.id.selectcourse_btn_nearby).performClick();
		row(sc, LAKESIDE_NAME);

		// GPS turned off: the screen offers the location settings
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		// Disabling the provider while the screen is open is enough for the warning; waitForAlert
		// returns it once it shows with that message.
		AlertDialog gps = waitForAlert(mCtx.getString(R.string.warning_no_gps));
		assertEquals(mCtx.getString(R.string.selectcourse_gps_tittle), shadowOf(gps).getTitle().toString());
		gps.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The click posts its work to the main looper; idling it lets the settings activity be
		// started.
		shadowOf(Looper.getMainLooper()).idle();
		// Other activities may have been started for a result earlier in this test, so queued ones
		// are skipped until the location settings intent is reached.
		ShadowActivity.IntentForResult settings;
		do
			settings = shadowOf(sc).getNextStartedActivityForResult();
		while (!Settings.ACTION_LOCATION_SOURCE_SETTINGS.equals(settings.intent.getAction()));
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
		// The screen must start the settings with REQUEST_ENABLE_GPS as its request code.
		assertEquals(RequestCodes.REQUEST_ENABLE_GPS, settings.requestCode);
	}

	@Test
	public void previewShowsTheServersInfoOfACourseNotOwned() {
		// No course is owned or stored here, so the info tap is expected to open PreviewCourse.
		signIn();
		SelectCourse sc = openSelectCourse();
		search(sc, "lake");
		row(sc, LAKESIDE_NAME).findViewById(R.id.select_course_llayout_courseinfo).performClick();
		PreviewCourse preview = mApp.runUntil(PreviewCourse.class, 5000);
		// The heading is filled only after the screen's own request returns, so the test waits for
		// it.
		waitFor(() -> text(preview, R.id.viewcourse_label_heading).equals(LAKESIDE_NAME));
		assertEquals("Sjövägen 12\n\n218 45 Malmö Sweden", text(preview, R.id.viewcourse_textview_address));
		checkAddressIntents(preview, "+46 40 555 01 20", "info@lakeside-golf.example", "https://lakeside-golf.example");
	}

	@Test
	public void buyingACourseIsRefusedAndTheCourseStaysUnowned() {
		signIn();
		SelectCourse sc = openSelectCourse();
		search(sc, "lake");
		row(sc, LAKESIDE_NAME).findViewById(R.id.select_course_llayout_playcourse).performClick();
		// The offer is matched on its whole message, which the string resource formats with 3.
		AlertDialog offer = waitForAlert(mCtx.getString(R.string.selectcourse_buy_message, 3));
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The server refuses the payment, and its reason must appear inside the failure message.
		waitForAlert(mCtx.getString(R.string.selectcourse_purchase_failed, "Payment not completed"));
		// The refusal must leave the course unowned in the list item and on the server, and absent
		// from the local database.
		assertFalse(item(sc, 0).isOwned());
		assertFalse(new ServerHandler(mCtx).getCoursePurchaseStatus(LAKESIDE).getIsOwned());
		assertFalse(mDb.checkIfCourseExists(LAKESIDE));
	}

	@Test
	public void aFavouriteIsAddedFromTheSearchAndRemovedFromFavorites() throws Exception {
		// With LAKESIDE owned, adding it to favourites is expected to store the course locally
		// too, as the assertions below check.
		signIn(LAKESIDE);
		SelectCourse sc = openSelectCourse();
		search(sc, "lake");
		row(sc, LAKESIDE_NAME).findViewById(R.id.select_course_llayout_playcourse).performLongClick();
		clickMenuItem(mCtx.getString(R.string.selectcourse_add_to_favorites));
		// The add finishes in the background, so the favourites table is polled.
		waitFor(() -> mDb.get_course_info_favorites().size() == 1);
		assertTrue(mDb.checkIfCourseExists(LAKESIDE));

		// A fresh main screen is built so the Favorites tile is tapped from a known screen.
		mApp = new AppRunner(MainActivity.class);
		mApp.current().findViewById(R.id.mainui_rlayout_favorites).performClick();
		Favorites favorites = mApp.runUntil(Favorites.class, 5000);
		ListView lv = (ListView) favorites.findViewById(R.id.favorites_listview);
		// rowNamed looks only at rows already laid out as children of the list.
		View row = rowNamed(lv, R.id.favorites_entry, LAKESIDE_NAME);
		assertNotNull(row);
		row.findViewById(R.id.favorites_llayout_playcourse).performLongClick();
		// The context menu entry is matched by its literal title.
		clickMenuItem("Remove from favorites");
		// Removal must empty both the list and the favourites table.
		waitFor(() -> lv.getCount() == 0);
		assertEquals(0, mDb.get_course_info_favorites().size());
	}

	@Test
	public void courseInfoOfAStoredCourseLeadsToGameSetup() {
		// With LAKESIDE owned the info tap is expected to reach ViewCourse, showing the same
		// heading, address and contact intents as the preview.
		signIn(LAKESIDE);
		SelectCourse sc = openSelectCourse();
		search(sc, "lake");
		row(sc, LAKESIDE_NAME).findViewById(R.id.select_course_llayout_courseinfo).performClick();
		ViewCourse info = mApp.runUntil(ViewCourse.class, 8000);
		assertEquals(LAKESIDE_NAME, text(info, R.id.viewcourse_label_heading));
		assertEquals("Sjövägen 12\n\n218 45 Malmö Sweden", text(info, R.id.viewcourse_textview_address));
		checkAddressIntents(info, "+46 40 555 01 20", "info@lakeside-golf.example", "https://lakeside-golf.example");
		info.findViewById(R.id.viewcourse_btn_play).performClick();
		GameSettings setup = mApp.runUntil(GameSettings.class, 3000);
		// Game setup learns its course from the CourseId extra.
		assertEquals(LAKESIDE, setup.getIntent().getIntExtra("CourseId", 0));
	}

	@Test
	public void aCourseIsDownloadedThenFoundCurrentThenUpdatedWhenOld() throws Exception {
		// Both courses are owned so either can be played; PINE_HILL is kept for the failing
		// download at the end.
		signIn(LAKESIDE, PINE_HILL);
		SelectCourse sc = openSelectCourse();
		search(sc, "golf");
		// The first play downloads LAKESIDE and stores the modified date the server gives.
		play(sc, LAKESIDE_NAME);
		assertEquals("2024-04-15T08:30:00.000+0000", mDb.checkCourseModifiedDate(LAKESIDE));

		// current: kept as stored (the marked name survives), only pins are asked for
		sql("UPDATE CourseInfo SET Name='Marked' WHERE CourseId=" + LAKESIDE);
		play(openSearch("golf"), LAKESIDE_NAME);
		// The edited name surviving shows the course was not downloaded again.
		assertEquals("Marked", mDb.getCourseInfo(LAKESIDE).getName());

		// older than the server's date: downloaded again
		sql("UPDATE CourseInfo SET ModifiedDate='2020-01-01T00:00:00.000+0000' WHERE CourseId=" + LAKESIDE);
		// The stored date is now older than the server's, so this play must fetch the course
		// again, overwriting both the edited name and the date.
		play(openSearch("golf"), LAKESIDE_NAME);
		assertEquals(LAKESIDE_NAME, mDb.getCourseInfo(LAKESIDE).getName());
		assertEquals("2024-04-15T08:30:00.000+0000", mDb.checkCourseModifiedDate(LAKESIDE));

		// the server gone: the error dialog
		sc = openSearch("golf");
		// Stopping the server before the tap makes the download fail; mServer is cleared so
		// stopServer has nothing left to stop.
		mServer.stop();
		mServer = null;
		row(sc, PINE_HILL_NAME).findViewById(R.id.select_course_llayout_playcourse).performClick();
		waitForAlert(mCtx.getString(R.string.loadcourse_error_while_downloading_course));
		// A failed download stores nothing for PINE_HILL.
		assertFalse(mDb.checkIfCourseExists(PINE_HILL));
	}

	@Test
	public void aCourseWhoseTeeHullHasNoDiagonalNeighboursIsStoredWithAllItsHoles() {
		// a rectangle laid out along the meridian: no two neighbouring corners differ in both coordinates
		signIn(new double[][] {{55.5865, 13.0653}, {55.5865, 13.0658}, {55.5868, 13.0658}, {55.5868, 13.0653}}, LAKESIDE);
		GameSettings setup = play(openSearch("lake"), LAKESIDE_NAME);
		// All three holes are expected in the local database despite that hull.
		assertEquals(3, mDb.getAllHolesData(LAKESIDE).size());
		setup.findViewById(R.id.gamesettings_btn_start).performClick();
		CourseFragmentActivity round = mApp.runUntil(CourseFragmentActivity.class, 8000);
		// Reaching hole 1 shows the stored course can start a round.
		waitFor(() -> text(round, R.id.textview_top_hole_value).equals("1"));
	}

	@Test
	@Config(qualifiers = "w360dp-h800dp") // room for three player rows
	public void aGameIsSetUpWithTwoOtherPlayers() {
		signIn(LAKESIDE);
		SelectCourse sc = openSelectCourse();
		search(sc, "lake");
		GameSettings setup = play(sc, LAKESIDE_NAME);
		// Spinner entries are compared through their toString values, as items collects them.
		assertEquals("[Lakeside 1-3]", items(((Spinner) setup.findViewById(R.id.gamesettings_spinner_fairwayset)).getAdapter()));
		assertEquals("[Yellow, Red]", items(((Spinner) setup.findViewById(R.id.gamesettings_spinner_tee)).getAdapter()));

		ListView players = (ListView) setup.findViewById(R.id.gamesettings_listview_players);
		addPlayer(setup, "Eva", "Lind", "12", true);
		// A handicap of 60 is out of range: the list must not grow, a warning follows, and the
		// same dialog stays open for correcting.
		Dialog max = addPlayer(setup, "Max", "Ek", "60", false); // wrong handicap
		waitForAlert(mCtx.getString(R.string.gamesettings_hcp_has_to_be_between)).dismiss();
		// Once the warning is dismissed the handicap is corrected to 20 and Add tapped again,
		// which makes Max the second player.
		setText(max, R.id.gamesettings_dialog_edittext_hcp, "20");
		max.findViewById(R.id.gamesettings_dialog_btn_add).performClick();
		assertEquals(2, players.getAdapter().getCount());
		addPlayer(setup, "Ola", "Berg", "5", true);
		// With three other players listed the add button is disabled; removing one enables it
		// again.
		assertFalse(setup.findViewById(R.id.gamesettings_btn_addplayer).isEnabled());
		// Long clicks need laid-out rows, so the test waits for three children.
		waitFor(() -> players.getChildCount() == 3);
		// The third row, Ola, is removed; Max's handicap is then edited to 21 through the second
		// row.
		players.getChildAt(2).performLongClick();
		clickMenuItem("Remove player");
		assertTrue(setup.findViewById(R.id.gamesettings_btn_addplayer).isEnabled());
		players.getChildAt(1).performLongClick();
		clickMenuItem("Edit player");
		setText(ShadowDialog.getLatestDialog(), R.id.gamesettings_dialog_edittext_hcp, "21");
		ShadowDialog.getLatestDialog().findViewById(R.id.gamesettings_dialog_btn_add).performClick();

		setup.findViewById(R.id.gamesettings_btn_start).performClick();
		// The round is not started at once, so the test polls for the started activity.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent round = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CourseFragmentActivity.class.getName(), round.getComponent().getClassName());
		assertEquals(LAKESIDE, round.getIntExtra("CourseId", 0));
		assertEquals(1010, round.getIntExtra("HoleSetId", 0));
		long roundId = round.getLongExtra("RoundID", -1);
		// A new round is stored with status 0.
		assertEquals(0, mDb.checkRoundStatus(roundId));
		List<String> stored = new ArrayList<>();
		for (OtherPlayersItem p : mDb.getOtherPlayersData(roundId))
			stored.add(p.getFirstName() + " " + p.getHcp());
		// The order of stored players is not checked; the edited handicap must have replaced the
		// first, and the removed player must be absent.
		assertTrue(stored.toString(), stored.containsAll(Arrays.asList("Eva 12.0", "Max 21.0")) && !stored.toString().contains("Ola"));

		// game setup answers 1, which closes the course search as it closes Favorites
		assertEquals(1, shadowOf(setup).getResultCode());
		// AppRunner does not deliver activity results, so the result set by game setup is handed
		// to the search screen by hand.
		shadowOf(sc).receiveResult(setup.getIntent(), 1, shadowOf(setup).getResultIntent());
		assertTrue(sc.isFinishing());
	}

	// ---- rules --------------------------------------------------------------

	@Test
	public void aNameSearchBeforeTheFirstFixKeepsItsResultsAndTheFixGivesTheirDistances() {
		signIn();
		// The name search runs before any fix has been reported.
		SelectCourse sc = openSearch("PINE");
		fix(55.60, 13.07);
		// The later fix must fill in the distances of the name results.
		waitFor(() -> rowText(row(sc, PINE_HILL_NAME), R.id.selectcourse_entry_distance).matches("8\\d\\d km"));
		// The status still names the search, so the fix did not swap the results for the nearby
		// list.
		assertEquals(mCtx.getString(R.string.selectcourse_results_for, "PINE"), text(sc, R.id.selectcourse_textview_status));
	}

	@Test
	public void rowsAreSortedByDistanceAndShownInTheChosenUnit() {
		// A bare Activity gives the adapter a context without starting any app screen.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<SelectCourseItem> items = new ArrayList<>(Arrays.asList(
				new SelectCourseItem(1, "Far", 4f, false, 62.0, 28.0),
				new SelectCourseItem(2, "Near", 4f, false, 55.01, 13.0),
				new SelectCourseItem(3, "Middle", 4f, false, 55.2, 13.0)));
		// The items are given out of order; the adapter sorts them by distance from the given
		// position.
		SelectCourseListAdapter adapter = new SelectCourseListAdapter(activity, activity, items, at(55.0, 13.0));
		assertEquals("[Near, Middle, Far]", names(adapter));
		// 0.01 degrees of latitude is about 1.1 km, shown with one decimal; 0.2 degrees is about
		// 22.2 km, shown whole; the far course is beyond 999 km and shown as a bound.
		assertEquals("1.1 km", rowText(adapter.getView(0, null, new FrameLayout(activity)), R.id.selectcourse_entry_distance));
		assertEquals("22 km", rowText(adapter.getView(1, null, new FrameLayout(activity)), R.id.selectcourse_entry_distance));
		assertEquals("> 999 km", rowText(adapter.getView(2, null, new FrameLayout(activity)), R.id.selectcourse_entry_distance));
		new SharedPreferencesHandler(activity).setSettingDistanceUnit(SharedPreferencesHandler.TYPE_YARDS);
		// With the yards setting, 22.2 km is about 13.8 mi, shown as 14 mi.
		assertEquals("14 mi", rowText(adapter.getView(1, null, new FrameLayout(activity)), R.id.selectcourse_entry_distance));

		// A position next to the far course reverses the order, so sorting is redone on each
		// update.
		adapter.updateCourseDistances(at(62.0, 27.9));
		assertEquals("[Far, Middle, Near]", names(adapter));
	}

	@Test
	public void storedCourseIsOldOnlyWhenTheServersDateIsNewer() throws Exception {
		signIn();
		ServerHandler server = new ServerHandler(mCtx);
		// A fresh download stores the server's date, so the course is current at once.
		assertTrue(server.downloadCourseData(PINE_HILL));
		assertFalse(server.checkIfCourseDataOld(PINE_HILL));
		// A stored date one millisecond older than the server's is enough to count as old.
		sql("UPDATE CourseInfo SET ModifiedDate='2024-04-15T08:29:59.999+0000' WHERE CourseId=" + PINE_HILL);
		assertTrue(server.checkIfCourseDataOld(PINE_HILL));
		// A stored date later than the server's is not old: only a newer server date makes the
		// course old.
		sql("UPDATE CourseInfo SET ModifiedDate='2025-01-01T00:00:00.000+0000' WHERE CourseId=" + PINE_HILL);
		assertFalse(server.checkIfCourseDataOld(PINE_HILL));
	}

	@Test
	public void aHandicapFromMinus10To54IsAccepted() throws Exception {
		signIn();
		// PINE_HILL is stored directly so GameSettings can be built without the course screens.
		assertTrue(new ServerHandler(mCtx).downloadCourseData(PINE_HILL));
		Intent intent = new Intent(mCtx, GameSettings.class).putExtra("CourseId", PINE_HILL).putExtra("Name", PINE_HILL_NAME);
		GameSettings setup = Robolectric.buildActivity(GameSettings.class, intent).setup().get();
		ListView players = (ListView) setup.findViewById(R.id.gamesettings_listview_players);
		String wrong = mCtx.getString(R.string.gamesettings_hcp_has_to_be_between);
		// Each case pairs a handicap text with the alert message expected, or null when the player
		// must be accepted; both range ends are included.
		String[][] cases = {{"-10", null}, {"54", null}, {"-10.1", wrong}, {"54.1", wrong},
				{"abc", mCtx.getString(R.string.gamesettings_unable_convert_hcp)}};
		int added = 0;
		for (String[] c : cases) {
			// The player accepted in the previous case is removed first, so each case starts with
			// an empty list.
			if (added > 0) {
				players.getChildAt(0).performLongClick();
				clickMenuItem("Remove player");
				added--;
			}
			// Only dialogs shown after this count belong to this attempt.
			int shown = ShadowDialog.getShownDialogs().size();
			Dialog d = addPlayer(setup, "Test", "Player", c[0], c[1] == null);
			if (c[1] == null) {
				added++;
			} else {
				List<String> alerts = new ArrayList<>();
				for (Dialog a : ShadowDialog.getShownDialogs().subList(shown, ShadowDialog.getShownDialogs().size()))
					if (a instanceof AlertDialog)
						alerts.add(String.valueOf(shadowOf((AlertDialog) a).getMessage()));
				assertTrue(c[0] + " " + alerts, alerts.contains(c[1]));
				// A rejected add leaves its dialog open, so it is dismissed and the list must
				// still be empty.
				d.dismiss();
				assertEquals(c[0], 0, players.getAdapter().getCount());
			}
			// Rows must be laid out before the next case can long-click the first one.
			waitFor(() -> players.getChildCount() == players.getAdapter().getCount());
		}
	}

	// ---- helpers ------------------------------------------------------------

	/** Starts the stand-in on a copy of its data whose user anna owns the given courses, and signs her in. */
	private void signIn(int... owned) {
		// No tee hull is replaced.
		signIn(null, owned);
	}

	/** As signIn(owned), with the tee hull of Lakeside's first hole replaced when teeHull is given. */
	private void signIn(double[][] teeHull, int... owned) {
		try {
			// Resolved against the working directory of the test run.
			Path src = Paths.get("stubs/server/data");
			File dir = mTmp.newFolder("data");
			try (Stream<Path> files = Files.walk(src)) {
				// Files.walk lists each directory before its contents, so directories exist before
				// files are copied into them.
				for (Path p : (Iterable<Path>) files::iterator) {
					Path to = dir.toPath().resolve(src.relativize(p).toString());
					if (Files.isDirectory(p))
						Files.createDirectories(to);
					else
						Files.copy(p, to);
				}
			}
			Path usersFile = dir.toPath().resolve("users.json");
			JSONArray users = new JSONArray(new String(Files.readAllBytes(usersFile), StandardCharsets.UTF_8));
			for (int i = 0; i < users.length(); i++) {
				JSONObject u = users.getJSONObject(i);
				// Only this user's owned courses are rewritten; with no ids given the user owns
				// nothing.
				if (u.getString("email").equals("anna@example.com"))
					u.put("OwnedCourses", new JSONArray(owned));
			}
			Files.write(usersFile, users.toString().getBytes(StandardCharsets.UTF_8));
			if (teeHull != null) {
				Path courseFile = dir.toPath().resolve("courses/" + LAKESIDE + ".json");
				JSONObject course = new JSONObject(new String(Files.readAllBytes(courseFile), StandardCharsets.UTF_8));
				JSONArray geo = new JSONArray();
				for (int i = 0; i < teeHull.length; i++)
					geo.put(new JSONObject().put("i", i).put("lat", teeHull[i][0]).put("lon", teeHull[i][1]));
				// Inside the course file, the GeoData of the first fairway's TCHull becomes the
				// given corners, indexed by i in order.
				course.getJSONObject("Course").getJSONObject("Course").getJSONArray("FairwayData").getJSONObject(0)
						.getJSONObject("TCHull").put("GeoData", geo);
				Files.write(courseFile, course.toString().getBytes(StandardCharsets.UTF_8));
			}
			// The server starts only after every edit, so it serves the edited files.
			mServer = StubServer.start(dir);
		} catch (Exception e) {
			// IO and JSON failures become unchecked so callers need no throws clause.
			throw new IllegalStateException(e);
		}
		// The app must point at the server before the sign-in request below.
		mServer.pointApp(mCtx);
		assertTrue(new ServerHandler(mCtx).getAuthData("anna@example.com", "golf1234").getSuccesStatus());
		new SharedPreferencesHandler(mCtx).setFirstStartDone();
		// Location permissions and an enabled GPS provider let the course search use the position.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
	}

	/** The main screen, then its "Select course" tile. */
	private SelectCourse openSelectCourse() {
		mApp = new AppRunner(MainActivity.class);
		mApp.current().findViewById(R.id.mainui_rlayout_selectcourse).performClick();
		// Null when the search screen is not reached within five seconds.
		return mApp.runUntil(SelectCourse.class, 5000);
	}

	private SelectCourse openSearch(String text) {
		SelectCourse sc = openSelectCourse();
		search(sc, text);
		return sc;
	}

	/** Taps play on the named row and waits for game setup. */
	private GameSettings play(SelectCourse sc, String name) {
		row(sc, name).findViewById(R.id.select_course_llayout_playcourse).performClick();
		// The longer timeout leaves room for a course download before game setup opens.
		GameSettings setup = mApp.runUntil(GameSettings.class, 8000);
		assertNotNull(setup);
		return setup;
	}

	private void search(SelectCourse sc, String text) {
		((EditText) sc.findViewById(R.id.selectcourse_edittext_search)).setText(text);
		sc.findViewById(R.id.selectcourse_btn_search).performClick();
		// The status changing to the results line for this text marks the search as finished.
		waitFor(() -> text(sc, R.id.selectcourse_textview_status).equals(mCtx.getString(R.string.selectcourse_results_for, text)));
	}

	/** Fills the add-player dialog and taps Add; returns the dialog. */
	private Dialog addPlayer(GameSettings setup, String first, String last, String hcp, boolean valid) {
		// Counted before the tap, so a valid add can be checked as exactly one more row.
		int before = ((ListView) setup.findViewById(R.id.gamesettings_listview_players)).getAdapter().getCount();
		setup.findViewById(R.id.gamesettings_btn_addplayer).performClick();
		// The add-player dialog is the latest dialog shown after the tap.
		Dialog d = ShadowDialog.getLatestDialog();
		setText(d, R.id.gamesettings_dialog_edittext_forename, first);
		setText(d, R.id.gamesettings_dialog_edittext_surname, last);
		setText(d, R.id.gamesettings_dialog_edittext_hcp, hcp);
		d.findViewById(R.id.gamesettings_dialog_btn_add).performClick();
		if (valid)
			assertEquals(before + 1, ((ListView) setup.findViewById(R.id.gamesettings_listview_players)).getAdapter().getCount());
		return d;
	}

	private void checkAddressIntents(Activity screen, String phone, String email, String web) {
		screen.findViewById(R.id.viewcourse_textview_address).performClick();
		Intent i = shadowOf(screen).getNextStartedActivity();
		// The address opens a geo query for the course name; Uri.encode makes the expected prefix
		// match the encoded name.
		assertTrue(i.getDataString(), i.getAction().equals(Intent.ACTION_VIEW) && i.getDataString().startsWith("geo:0,0?q=" + Uri.encode(LAKESIDE_NAME)));
		screen.findViewById(R.id.viewcourse_textview_phone).performClick();
		i = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, i.getAction());
		// Only digits are compared, so spaces and the plus sign do not matter.
		assertEquals(phone.replaceAll("[^0-9]", ""), i.getData().getSchemeSpecificPart().replaceAll("[^0-9]", ""));
		screen.findViewById(R.id.viewcourse_textview_email).performClick();
		// The started intent carries the send intent as its EXTRA_INTENT extra, as a chooser does.
		Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(email, mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		screen.findViewById(R.id.viewcourse_textview_website).performClick();
		i = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		// A trailing slash is stripped before comparing.
		assertEquals(web, i.getDataString().replaceAll("/$", ""));
	}

	/** Picks an entry of the context menu just opened. */
	private void clickMenuItem(String title) {
		// The long click shows the context menu as an alert dialog holding a list.
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		ListView lv = menu.getListView();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (lv.getAdapter().getItem(i).toString().equals(title)) {
				// The first entry with a matching title is picked.
				lv.performItemClick(null, i, i);
				return;
			}
		}
		fail("no menu entry " + title + " in " + items(lv.getAdapter()));
	}

	private View row(SelectCourse sc, String name) {
		// Waits up to the fifteen seconds of waitFor for the row to be laid out.
		waitFor(() -> rowNamed(list(sc), R.id.selectcourse_entry, name) != null);
		return rowNamed(list(sc), R.id.selectcourse_entry, name);
	}

	private static View rowNamed(ListView lv, int nameId, String name) {
		// Only rows currently laid out as children are searched, not every adapter item.
		for (int i = 0; i < lv.getChildCount(); i++) {
			TextView tv = (TextView) lv.getChildAt(i).findViewById(nameId);
			if (tv != null && name.equals(tv.getText().toString()))
				return lv.getChildAt(i);
		}
		return null;
	}

	private static ListView list(SelectCourse sc) {
		return (ListView) sc.findViewById(R.id.selectcourse_listview);
	}

	private static SelectCourseItem item(SelectCourse sc, int position) {
		// The position counts adapter items, not visible rows.
		return (SelectCourseItem) list(sc).getAdapter().getItem(position);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String rowText(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void setText(Dialog d, int id, String text) {
		((EditText) d.findViewById(id)).setText(text);
	}

	private static String items(Adapter adapter) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++)
			out.add(String.valueOf(adapter.getItem(i)));
		return out.toString();
	}

	private static String names(SelectCourseListAdapter adapter) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++)
			out.add(adapter.getItem(i).getName());
		return out.toString();
	}

	private LocationManager locationManager() {
		return (LocationManager) mCtx.getSystemService(Context.LOCATION_SERVICE);
	}

	private static Location at(double lat, double lon) {
		// Accuracy, wall time and elapsed-realtime time are all set because Android treats a fix
		// lacking them as incomplete.
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setAccuracy(5);
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return l;
	}

	/** A GPS fix, as the phone's receiver would report it. */
	private void fix(double lat, double lon) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the GPS listener asks for a fix a second at most
		shadowOf(locationManager()).simulateLocation(at(lat, lon));
	}

	private static void sql(String statement) {
		// Each open is paired with the close below, around the single statement.
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		db.execSQL(statement);
		DatabaseManager.getInstance().closeDatabase();
	}
}
