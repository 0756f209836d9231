/*
 * Robolectric tests that drive the app's screens from the splash screen through login to the main
 * screen, and call ServerHandler directly, against a StubServer started before each test and
 * stopped after it. setUp marks the first start as done and opens a DatabaseHandler, so each test
 * begins with no stored tokens. Helpers set up state without the UI: signedIn fetches tokens
 * through ServerHandler so a test can start at MainActivity, and fullVersion sets the licence
 * flag. AppRunner advances an activity and the ones it starts; a non-null runUntil result means
 * the named screen was reached within the given budget. The checks then read shared preferences,
 * the club table, request bodies the server logged, and TextViews.
 */
package com.elvofen.caddieon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.elvofen.caddieon.calibration.CA;
import com.elvofen.caddieon.gamehistory.GameHistoryFragmentActivity;
import com.elvofen.caddieon.items.ClubItem;
import com.elvofen.caddieon.items.CourseInfoItem;
import com.elvofen.caddieon.library.DatabaseHandler;
import com.elvofen.caddieon.library.ServerHandler;
import com.elvofen.caddieon.library.SharedPreferencesHandler;
import com.elvofen.caddieon.settings.BluetoothPairing;
import com.elvofen.caddieon.settings.DebugSettingsActivity;
import com.elvofen.caddieon.settings.DeveloperSettings;
import com.elvofen.caddieon.settings.EditClubsFragmentActivity;
import com.elvofen.caddieon.settings.GeneralSettings;
import com.elvofen.caddieon.tutorial.TutorialWelcomeActivity;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Sign in, stay signed in, sign out, the main screen and the club sync, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Account the server accepts; for it the tests expect the first name shown, HCP 18.4 and
	 * player clubs 101 to 104.
	 */
	private static final String EMAIL = "anna@example.com";
	private static final String PASSWORD = "golf1234";

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * A new server per test; its url field is also read by received() to fetch the logged
	 * requests.
	 */
	private StubServer server;
	private SharedPreferencesHandler prefs;
	private DatabaseHandler db;

	@Before
	public void setUp() throws Exception {
		// A serial executor of this test's own: a task another test left waiting (a round's wait
		// for the Bluetooth adapter) would otherwise hold AsyncTask's shared one and every task here.
		ShadowPausedAsyncTask.overrideExecutor(Executors.newSingleThreadExecutor());
		server = StubServer.start();
		server.pointApp(app);
		prefs = new SharedPreferencesHandler(app);
		prefs.setFirstStartDone();
		db = new DatabaseHandler(app);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void loginButtonIsEnabledOnlyForAValidEmailAndAPassword() {
		// Each assertion follows a setText at once, so the button state must be updated on every
		// text change.
		LoginActivity login = (LoginActivity) new AppRunner(LoginActivity.class).current();
		Button button = login.findViewById(R.id.login_btn_login);
		EditText email = login.findViewById(R.id.login_edit_email);
		EditText password = login.findViewById(R.id.login_edit_passwd);
		assertFalse(button.isEnabled());
		email.setText(EMAIL);
		assertFalse("empty password", button.isEnabled());
		// Whitespace alone counts as no password.
		password.setText("   ");
		assertFalse("blank password", button.isEnabled());
		password.setText(PASSWORD);
		assertTrue(button.isEnabled());
		// Without an @ the email is rejected even with a valid password.
		email.setText("anna.example.com");
		assertFalse("invalid email", button.isEnabled());
	}

	@Test
	public void signInStoresTokensUserInfoAndClubsAndShowsTheHcp() {
		prefs.updateLastUsedEmail(EMAIL); // signed in on this phone before
		AppRunner run = new AppRunner(SplashScreen.class);
		MainActivity main = signIn(run, EMAIL, PASSWORD).runUntil(MainActivity.class, 10000);
		// Main is reached before its loads end; the extra run gives that work time to finish
		// before the checks.
		run.run(500);
		assertTrue(prefs.checkAuthData());
		assertEquals("Anna", PreferenceManager.getDefaultSharedPreferences(app).getString(SharedPreferencesHandler.USER_INFO_FIRSTNAME, null));
		// Sorted ids compared as a string, so order and count are both checked.
		assertEquals("[101, 102, 103, 104]", playerClubIds().toString());
		assertEquals("18.4", text(main, R.id.mainui_tview_hcp));
	}

	@Test
	public void signInWithAnotherAccountWipesTheLastOnesDataAndStartsTheTutorial() {
		prefs.updateLastUsedEmail(EMAIL);
		// A played round for the earlier account, so the wipe shows up as the round count dropping
		// to 0.
		db.endRound(db.addStartedRound(101, "Lakeside Golf Club", 1, 1, false));
		AppRunner run = new AppRunner(SplashScreen.class);
		// Another email than the last used one takes the path that clears data and opens the
		// tutorial.
		assertTrue(signIn(run, "ben@example.com", "golf5678").runUntil(TutorialWelcomeActivity.class, 10000) != null);
		assertEquals(0, db.getCountOfPlayedRounds());
		assertEquals("ben@example.com", prefs.getLastUsedEmail());
		// 36.0 is the HCP the server holds for the second account, proving the new user info was
		// stored.
		assertEquals(36.0f, prefs.getUserHcp(), 0.01f);
	}

	@Test
	public void wrongPasswordShowsTheServersErrorAndStaysOnLogin() {
		AppRunner run = new AppRunner(SplashScreen.class);
		// A plain run with no target screen, since the app is expected to stay on login.
		signIn(run, EMAIL, "wrong").run(1500);
		assertTrue(run.current() instanceof LoginActivity);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The text is the server's error reply, not a local string.
		assertEquals("Wrong email or password", shadowOf(dialog).getMessage().toString());
		assertFalse(prefs.checkAuthData());
	}

	@Test
	public void storedTokensAreRefreshedAtTheStartThenUserInfoAndClubsThenMain() {
		signedIn();
		// Kept to prove the splash screen replaced it with a refreshed token.
		String oldToken = prefs.getTokenAccess();
		AppRunner run = new AppRunner(SplashScreen.class);
		// Read before the runner advances, while the splash screen is still current.
		assertEquals("1.0", text(run.current(), R.id.splashscreen_tv_version));
		assertTrue(run.runUntil(MainActivity.class, 10000) != null);
		assertNotEquals(oldToken, prefs.getTokenAccess());
		assertEquals(18.4f, prefs.getUserHcp(), 0.01f);
		assertEquals("[101, 102, 103, 104]", playerClubIds().toString());
	}

	@Test
	public void storedTokensTheServerNoLongerKnowsLeadToLogin() {
		// Tokens the server never issued, so the refresh at startup fails and the app falls back
		// to login.
		prefs.saveTokenAccess("stale");
		prefs.saveTokenRefresh("stale");
		assertTrue(new AppRunner(SplashScreen.class).runUntil(LoginActivity.class, 10000) != null);
	}

	@Test
	public void signOutAsksThenClearsTheTokensAndOpensLogin() {
		signedIn();
		AppRunner run = new AppRunner(MainActivity.class);
		shadowOf(run.current()).clickMenuItem(R.id.menu_mainui_logout);
		// The negative button cancels: the screen and the tokens stay.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertTrue(run.run(300) instanceof MainActivity);
		assertTrue(prefs.checkAuthData());
		shadowOf(run.current()).clickMenuItem(R.id.menu_mainui_logout);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(run.run(300) instanceof LoginActivity);
		assertNull(prefs.getTokenAccess());
		assertNull(prefs.getTokenRefresh());
	}

	@Test
	public void mainScreenShowsTheLastRoundTheRoundCountAndTheHcp() {
		signedIn();
		// Loads the HCP into preferences first, because main is started directly and skips the
		// splash screen's loads.
		new ServerHandler(app).updateUserInfo();
		CourseInfoItem course = new CourseInfoItem();
		course.setId(101);
		course.setName("Lakeside Golf Club");
		db.addCourseInfo(course);
		db.endRound(db.addStartedRound(101, "Lakeside Golf Club", 1, 1, false));
		AppRunner run = new AppRunner(MainActivity.class);
		run.run(1000);
		// The round was ended today, so the expected date is today in dd/MM/yyyy.
		assertEquals(new SimpleDateFormat("dd/MM/yyyy", Locale.UK).format(new Date()), text(run.current(), R.id.mainui_tview_text_lround_date));
		assertEquals("Lakeside Golf Club", text(run.current(), R.id.mainui_tview_text_lround_course));
		assertEquals("1", text(run.current(), R.id.mainui_tview_trounds));
		assertEquals("18.4", text(run.current(), R.id.mainui_tview_hcp));
	}

	@Test
	public void mainScreenTilesAndMenuOpenTheirScreens() {
		signedIn();
		// Granted before any click, so the tiles are expected to start their screens without a
		// permission prompt.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		MainActivity main = (MainActivity) new AppRunner(MainActivity.class).current();
		main.findViewById(R.id.mainui_rlayout_favorites).performClick();
		opens(main, Favorites.class);
		main.findViewById(R.id.mainui_rlayout_history).performClick();
		opens(main, GameHistoryFragmentActivity.class);
		shadowOf(main).clickMenuItem(R.id.menu_mainui_gensettings);
		opens(main, GeneralSettings.class);
		shadowOf(main).clickMenuItem(R.id.menu_mainui_pairto);
		opens(main, BluetoothPairing.class);
		shadowOf(main).clickMenuItem(R.id.menu_mainui_tutorial);
		opens(main, TutorialWelcomeActivity.class);

		shadowOf(main).clickMenuItem(R.id.menu_mainui_debugsettings);
		// A wrong passcode starts no activity and shows an alert instead.
		enterPasscode("1234");
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals("Wrong passcode...", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		shadowOf(main).clickMenuItem(R.id.menu_mainui_debugsettings);
		enterPasscode(String.valueOf(DeveloperSettings.DEVELOPER_BETA_ACCESS_CODE));
		opens(main, DebugSettingsActivity.class);

		shadowOf(main).clickMenuItem(R.id.menu_mainui_about);
		String about = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		// About must name the app version, the CA version and the signed-in email.
		assertTrue(about, about.contains("1.0") && about.contains(new CA().getVersion()) && about.contains(EMAIL));
	}

	@Test
	public void clubsAndProModeAreEnabledOnlyInTheFullVersion() {
		signedIn();
		MainActivity main = (MainActivity) new AppRunner(MainActivity.class).current();
		// menu() builds a fresh menu through onCreateOptionsMenu, so enabled states reflect the
		// flag at the time of the call.
		Menu menu = menu(main);
		assertFalse(menu.findItem(R.id.menu_mainui_clubs).isEnabled());
		assertFalse(menu.findItem(R.id.menu_mainui_promode).isEnabled());
		// Help holds the tutorial and About alone, not a second, enabled copy of the items above
		assertEquals(2, menu.findItem(R.id.menu_mainui_help).getSubMenu().size());
		fullVersion();
		// Rebuilt after the flag changes; the old menu keeps the states it was built with.
		menu = menu(main);
		assertTrue(menu.findItem(R.id.menu_mainui_clubs).isEnabled());
		assertTrue(menu.findItem(R.id.menu_mainui_promode).isEnabled());
		assertTrue(menu.findItem(R.id.menu_mainui_help).getSubMenu().findItem(R.id.menu_mainui_about) != null);
	}

	@Test
	public void clubSyncDownloadsTheClubsNewerOnTheServer() {
		signedIn();
		fullVersion();
		AppRunner run = new AppRunner(MainActivity.class);
		shadowOf(run.current()).clickMenuItem(R.id.menu_mainui_clubs);
		assertTrue(run.runUntil(EditClubsFragmentActivity.class, 5000) != null);
		assertEquals("[101, 102, 103, 104]", playerClubIds().toString());
		// The server's modification time for the club list, stored by the download.
		assertEquals("2024-05-01T10:00:00.000+0000", prefs.getClubsModifiedDate());
	}

	@Test
	public void clubSyncUploadsThePhonesChangesAndStoresTheServersReply() throws Exception {
		signedIn();
		// A first sync stores clubs 101 to 104, so the added club is the phone's only change.
		assertTrue(new ServerHandler(app).updateClubsFromServer());
		ClubItem hybrid = new ClubItem();
		hybrid.setType("Hybrid");
		hybrid.setVendor("Ping");
		// A club made on the phone with no player club id; after the upload the server's reply
		// gives it 105.
		assertTrue(db.addNewClub(hybrid));
		fullVersion();
		AppRunner run = new AppRunner(MainActivity.class);
		shadowOf(run.current()).clickMenuItem(R.id.menu_mainui_clubs);
		assertTrue(run.runUntil(EditClubsFragmentActivity.class, 5000) != null);
		assertEquals("[101, 102, 103, 104, 105]", playerClubIds().toString());
		// The upload's JSON body, logged by the server, must carry the new club's type.
		assertTrue(received().contains("\"ClubType\":\"Hybrid\""));
		// Equal dates show the server's reply after the upload was stored as the last known server
		// state.
		assertEquals(prefs.getClubsModifiedDate(), prefs.getClubsLastKnownServerModifiedDate());
	}

	@Test
	public void aRequestRejectedWithAnExpiredTokenIsRetriedAfterARefresh() {
		signedIn();
		// Only the access token is bad: the request is rejected, the refresh succeeds and the
		// retry passes with a new token.
		prefs.saveTokenAccess("expired");
		assertTrue(new ServerHandler(app).updateUserInfo());
		assertNotEquals("expired", prefs.getTokenAccess());
		prefs.saveTokenAccess("expired");
		// With the refresh token bad too, the refresh fails and updateUserInfo returns false.
		prefs.saveTokenRefresh("expired");
		assertFalse(new ServerHandler(app).updateUserInfo());
	}

	/** Types the credentials on the login screen the runner reaches and clicks login. */
	private AppRunner signIn(AppRunner run, String email, String password) {
		// Returns the same runner so callers can chain run or runUntil after the click.
		LoginActivity login = run.runUntil(LoginActivity.class, 8000);
		((EditText) login.findViewById(R.id.login_edit_email)).setText(email);
		((EditText) login.findViewById(R.id.login_edit_passwd)).setText(password);
		login.findViewById(R.id.login_btn_login).performClick();
		return run;
	}

	/** Tokens and email stored as after an earlier sign-in. */
	private void signedIn() {
		// Signs in through ServerHandler directly, storing the tokens without the login screen.
		assertTrue(new ServerHandler(app).getAuthData(EMAIL, PASSWORD).getSuccesStatus());
		prefs.updateLastUsedEmail(EMAIL);
	}

	/** The licence flag, which only tests set. */
	private void fullVersion() {
		// commit writes synchronously, so the flag is visible to the very next read.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("FullWDVersion", true).commit();
	}

	/**
	 * Clubs whose player club id is 0 are left out; the rest are sorted so the string form is
	 * stable.
	 */
	private List<Integer> playerClubIds() {
		List<Integer> ids = new ArrayList<>();
		for (ClubItem club : db.getAllClubsForServer())
			if (club.getPlayerClubId() != 0)
				ids.add(club.getPlayerClubId());
		Collections.sort(ids);
		return ids;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void opens(Activity from, Class<? extends Activity> screen) {
		// getNextStartedActivity takes the intent off the queue, so each call checks the next
		// started screen.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		// Building the screen from that intent checks it can be created and shown with the extras
		// it was given.
		Robolectric.buildActivity(screen, next).setup();
		// Clears any intents the new screen started itself, so the next check sees only the next
		// click's screen.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	private static void enterPasscode(String code) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.debug_list_courses_dialog_check_passwd_edittext)).setText(code);
		dialog.findViewById(R.id.debug_list_courses_dialog_btn_check_passwd).performClick();
	}

	private static Menu menu(Activity activity) {
		// The PopupMenu is only a way to get an empty Menu to fill.
		Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
		activity.onCreateOptionsMenu(menu);
		return menu;
	}

	private String received() throws Exception {
		try (InputStream in = new URL(server.url + "/stub/received").openStream()) {
			// The \A delimiter makes the whole stream one token; on an empty stream next() throws
			// NoSuchElementException.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}
}
