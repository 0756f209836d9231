/*
 * Robolectric tests that drive the app's developer tools from start to finish against a StubServer
 * serving course 101. Each test first calls signInWithCourse, which keeps the server in mServer so
 * the @After method can stop it. The round tests go through openRound, which keeps the AppRunner
 * in mApp so later steps can run the looper and wait for new screens. The shadow LocationManager
 * passes test-provider fixes to listeners, so a mock position set from the round's menu moves the
 * shown distances. The helpers read options menus, fill passcode dialogs, pick context-menu
 * entries and decrypt exported log archives.
 */
package com.elvofen.caddieon.settings;

import static com.elvofen.caddieon.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.elvofen.caddieon.AppRunner;
import com.elvofen.caddieon.MainActivity;
import com.elvofen.caddieon.R;
import com.elvofen.caddieon.StubServer;
import com.elvofen.caddieon.items.LogItem;
import com.elvofen.caddieon.items.RecognizedStrokeItem;
import com.elvofen.caddieon.library.DatabaseHandler;
import com.elvofen.caddieon.library.Encryption;
import com.elvofen.caddieon.library.LogWriter;
import com.elvofen.caddieon.library.NotificationService;
import com.elvofen.caddieon.library.ServerHandler;
import com.elvofen.caddieon.library.SharedPreferencesHandler;
import com.elvofen.caddieon.playcourse.CourseFragmentActivity;
import com.elvofen.caddieon.playcourse.edit.EditMockLocationActivity;
import com.elvofen.caddieon.pregame.GameSettings;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The debug and developer tools: debug settings behind the passcode, the stored-courses list, the
 * round's developer menu, the running-app notification and the stroke alerts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DebugToolsTest.ShadowMockLocationManager.class)
public class DebugToolsTest {
	/** The phone hands a test provider's fix to its listeners, as Android does for the chosen mock location app. */
	@Implements(LocationManager.class)
	public static class ShadowMockLocationManager extends ShadowLocationManager {
		@Implementation
		protected void setTestProviderLocation(String provider, Location location) {
			// Routing setTestProviderLocation through simulateLocation hands the fix to the
			// listeners registered for that provider, so a position chosen on the mock-location
			// screen reaches the running round.
			simulateLocation(provider, location);
		}
	}

	/**
	 * The course id used for the download, for game setup and for the database checks after
	 * removal.
	 */
	private static final int LAKESIDE = 101;

	private final Context mCtx = RuntimeEnvironment.getApplication();
	/**
	 * Set only by signInWithCourse; it stays null in a test that never starts the server, hence
	 * the null check in stopServer.
	 */
	private StubServer mServer;
	/**
	 * Set only by openRound; the round tests call mApp.run and mApp.runUntil, so they depend on
	 * openRound having run first.
	 */
	private AppRunner mApp;

	@After
	public void stopServer() {
		if (mServer != null)
			mServer.stop();
	}

	// ---- jobs ---------------------------------------------------------------

	@Test
	public void debugSettingsBehindThePasscodeClearCoursesAndExportAndRemoveBetaLogs() throws Exception {
		signInWithCourse();
		AppRunner app = new AppRunner(MainActivity.class);
		// The debug settings entry is visible on the main screen before any passcode has been
		// entered.
		assertTrue(item(app.current(), R.id.menu_mainui_debugsettings).isVisible());
		enterPasscode(app.current(), "1234");
		// A wrong code shows this alert and starts no activity; the next line checks the second
		// part.
		assertEquals("Wrong passcode...", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		assertNull(shadowOf(app.current()).peekNextStartedActivity());
		// The beta access constant is the accepted code; runUntil then waits up to 3000 ms for the
		// debug screen to become current.
		enterPasscode(app.current(), String.valueOf(DeveloperSettings.DEVELOPER_BETA_ACCESS_CODE));
		DebugSettingsActivity debug = app.runUntil(DebugSettingsActivity.class, 3000);
		assertNotNull(debug);
		// visibleButtons walks seven ids in a fixed order, so this string pins both which buttons
		// show and their order.
		assertEquals("[Clear courses from DB, Export beta logs, Remove beta logs]", visibleButtons(debug).toString());

		debug.findViewById(R.id.debug_clear_courses_from_db).performClick();
		assertEquals("Courses cleared", ShadowToast.getTextOfLatestToast());
		assertEquals(0, new DatabaseHandler(mCtx).getAllCourses().size());

		clickAndWaitForToast(debug, R.id.debug_export_beta_logs, R.string.dev_log_export_files_found); // result 1: no log files yet
		// A beta log is written through LogWriter and closed, so the next export has a file to
		// pack.
		LogWriter writer = new LogWriter(mCtx);
		writer.startLogging("1.0", "notes", 0, false, new SharedPreferencesHandler(mCtx).getAllSettingsDeveloper(), true, null);
		writer.addLog(new LogItem(writer.getTimeStamp(), "beta entry"));
		writer.stopLogging();
		// stopLogging finishes on a writer thread; exporting before that thread is done could find
		// no file or a partial one.
		waitFor(writer::isLogWriterThreadDone);
		clickAndWaitForToast(debug, R.id.debug_export_beta_logs, R.string.dev_log_export_successfully);
		// A successful export leaves exactly one zip under CaddieON/Logs on external storage.
		File[] zips = new File(Environment.getExternalStorageDirectory(), "CaddieON/Logs").listFiles();
		assertEquals(1, zips.length);
		assertTrue(zips[0].getName(), zips[0].getName().startsWith("CaddieON-Logs-"));
		String log = betaLog(zips[0]);
		// The closing line in the decrypted log shows the file was fully written before it was
		// archived.
		assertTrue(log, log.contains("beta entry") && log.contains("Log file closed"));

		debug.findViewById(R.id.debug_remove_beta_logs).performClick();
		assertEquals(mCtx.getString(R.string.dev_log_export_removed_successfully), ShadowToast.getTextOfLatestToast());
		// Removing empties the private beta log folder that LogWriter writes into.
		assertEquals(0, mCtx.getDir(LogWriter.BETA_LOG_FOLDER, Context.MODE_PRIVATE).list().length);
	}

	@Test
	public void storedCoursesAreListedExportedAsKmlAndRemoved() throws Exception {
		signInWithCourse();
		// The KML export writes to external storage, so the storage is reported as mounted first.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the list's button shows only outside beta builds; the screen itself is the same
		AppRunner app = new AppRunner(DebugListCoursesActivity.class);
		ListView list = (ListView) app.current().findViewById(R.id.debug_showallcourses_listview);
		// The list is filled off the main thread; waitFor runs the looper until the single stored
		// course has a row.
		waitFor(() -> list.getChildCount() == 1);
		assertEquals("101 - Lakeside Golf Club", ((TextView) list.getChildAt(0).findViewById(R.id.listview_row_debugcourselist_tv)).getText().toString());

		// A long click opens the row's context menu as an AlertDialog, and clickMenuItem picks an
		// entry by its title.
		list.getChildAt(0).performLongClick();
		clickMenuItem("Export as KML");
		assertEquals("CourseId: 101 KML was exported successfully!", ShadowToast.getTextOfLatestToast());
		File kml = new File(Environment.getExternalStorageDirectory(), "CaddieON/KML/CaddieON-101-Lakeside Golf Club.kml");
		String text = new String(Files.readAllBytes(kml.toPath()), StandardCharsets.UTF_8);
		assertTrue(text, text.startsWith("<?xml") && text.endsWith("</kml>"));
		// Splitting with limit -1 keeps trailing empty parts, so the count of "<Folder>" is parts
		// minus one: three folders give four parts.
		assertEquals(3, text.split("<Folder>", -1).length - 1);
		assertTrue(text.contains("<name>HoleID: 1011</name>") && text.contains("13.0674647,55.5897004,0 "));

		list.getChildAt(0).performLongClick();
		clickMenuItem("Remove course");
		// Removal is also asynchronous; the row disappears only after the database delete.
		waitFor(() -> list.getChildCount() == 0);
		assertFalse(new DatabaseHandler(mCtx).checkIfCourseExists(LAKESIDE));
		// Both the course record and all its holes are gone, not just the course row.
		assertEquals(0, new DatabaseHandler(mCtx).getAllHolesData(LAKESIDE).size());
	}

	@Test
	public void theMainScreenPostsTheRunningAppNotificationAndItIsClearedWithTheService() {
		signInWithCourse();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// The main screen's setup requests NotificationService; Robolectric records started
		// services without running them, so the test builds the service itself from the captured
		// intent.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
		ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class, started).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).size());
		assertEquals("CaddieON", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentTitle().toString());
		service.startCommand(0, 2); // started again on resume: still one entry
		assertEquals(1, shadowOf(nm).size());

		main.pause().stop().destroy();
		// Destroying the main screen asks for the service to stop; the notification is cleared
		// only when the service itself is destroyed on the next line.
		assertEquals(NotificationService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		service.destroy();
		assertEquals(0, shadowOf(nm).size());
	}

	@Test
	public void theRoundsDeveloperMenuLogsSetsAMockPositionAndRunsTheOfflineCheck() throws Exception {
		CourseFragmentActivity round = openRound();
		TextView toMiddle = (TextView) round.findViewById(R.id.rangefinder_textview_greenmiddledistance);
		// A fix on the first tee; the wait below accepts any distance to the green's middle
		// between 301 and 998.
		shadowOf((LocationManager) mCtx.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix(LocationManager.GPS_PROVIDER, 55.586768, 13.0655762)); // first tee
		waitFor(() -> Integer.parseInt(toMiddle.getText().toString()) > 300 && Integer.parseInt(toMiddle.getText().toString()) < 999);

		int logging = R.id.menu_playcourse_coursefragmentactivity_dev_logging;
		// The logging item stays hidden until the round's passcode has been accepted.
		assertFalse(item(round, logging).isVisible());
		enterRoundPasscode(round, "1234");
		assertEquals(mCtx.getString(R.string.dev_wrong_passcode), String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		enterRoundPasscode(round, String.valueOf(DeveloperSettings.DEVELOPER_BETA_ACCESS_CODE));
		assertTrue(item(round, logging).isVisible());
		// Write access is granted before logging is started from the menu.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		shadowOf(round).clickMenuItem(logging);
		// Once logging has started, the item's title becomes the stop text followed by the log
		// file suffix "-001.log"; this waits for that change.
		waitFor(() -> item(round, logging).getTitle().toString().equals(mCtx.getString(R.string.menu_playcourse_dev_stop_logging) + "-001.log"));

		shadowOf(round).clickMenuItem(R.id.menu_playcourse_coursefragmentactivity_dev_bt_set_swing_threshold);
		Dialog peak = ShadowDialog.getLatestDialog();
		((EditText) peak.findViewById(R.id.dialog_main_peakthresh_edit_value)).setText("2.5");
		peak.findViewById(R.id.dialog_main_peakthresh_btn_set).performClick();
		// After Set, the dialog's current-value field shows the threshold that was just entered.
		assertEquals("2.5", ((TextView) peak.findViewById(R.id.dialog_main_peakthresh_tv_current)).getText().toString());

		// mock position: the green's middle, then accuracy 8 m in the position dialog
		shadowOf(round).clickMenuItem(R.id.menu_playcourse_coursefragmentactivity_dev_set_mocklocation);
		// The mock-location screen opens from the round's menu; the extra 500 ms run happens
		// before its menu is used.
		EditMockLocationActivity mock = mApp.runUntil(EditMockLocationActivity.class, 3000);
		mApp.run(500);
		shadowOf(mock).clickMenuItem(R.id.menu_editmock_set_green_middle);
		shadowOf(mock).clickMenuItem(R.id.menu_editmock_set_accuracy);
		Dialog position = ShadowDialog.getLatestDialog();
		// Picking the green's middle fills this latitude, which also appears in the log line
		// checked below.
		assertEquals("55.5895652", ((EditText) position.findViewById(R.id.dialog_set_mocklocation_edit_latitude)).getText().toString());
		((EditText) position.findViewById(R.id.dialog_set_mocklocation_edit_accuracy)).setText("8");
		position.findViewById(R.id.dialog_set_mocklocation_btn_set).performClick();
		shadowOf(mock).clickMenuItem(R.id.menu_editmock_location_done);
		// Robolectric does not pass results between activities, so the mock screen's result code
		// and intent are handed to the round here.
		shadowOf(round).receiveResult(mock.getIntent(), shadowOf(mock).getResultCode(), shadowOf(mock).getResultIntent());
		// With the position on the green's middle, the distance to the middle drops to 0.
		waitFor(() -> toMiddle.getText().toString().equals("0"));

		// The second click stops logging; the wait then needs exactly one archive under
		// CaddieON/Logs and an empty private beta folder, meaning the log was moved out.
		shadowOf(round).clickMenuItem(logging);
		File logs = new File(Environment.getExternalStorageDirectory(), "CaddieON/Logs");
		waitFor(() -> logs.list() != null && logs.list().length == 1 && mCtx.getDir(LogWriter.BETA_LOG_FOLDER, Context.MODE_PRIVATE).list().length == 0);
		String log = betaLog(logs.listFiles()[0]);
		// The log records the mock fix with the 8 m accuracy entered in the dialog, and its last
		// line is the closing entry.
		assertTrue(log, log.contains("Log file created") && log.contains("LocationUpdate; Lat: 55.5895652; Lon: 13.0673776; Accuracy: 8.0") && log.endsWith("Log file closed\n"));

		// the check itself is BluetoothService's; the menu runs it behind a progress dialog and reports
		shadowOf(round).clickMenuItem(R.id.menu_playcourse_coursefragmentactivity_dev_offline_algorithm_check);
		// ProgressDialog is an AlertDialog, so the wait skips it and ends only when the report
		// dialog is the latest one.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
	}

	@Test
	public void aStoredStrokePlaysTheSwingSoundAndVibratesWhenTheSettingsAskForIt() throws Exception {
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// Each MediaPlayer the app creates has its shadow collected, so the test can count plays
		// and inspect their state.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		// The swing sound's data source is given a 300 ms duration so the shadow player can
		// prepare and play it to completion.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + mCtx.getPackageName() + "/" + R.raw.swing), new ShadowMediaPlayer.MediaInfo(300, 0));
		CourseFragmentActivity round = openRound();
		long roundId = round.getIntent().getLongExtra("RoundID", 0);
		Vibrator vibrator = (Vibrator) mCtx.getSystemService(Context.VIBRATOR_SERVICE);
		// sBtHandler is a private static field, so the round passed to get is ignored; the handler
		// is read through reflection.
		Field handler = CourseFragmentActivity.class.getDeclaredField("sBtHandler");
		handler.setAccessible(true);
		Handler wd = (Handler) handler.get(round); // where BluetoothService posts the device's strokes

		// A stroke message is sent straight to that handler, as if it came from the device; it is
		// stored for hole 1 of this round.
		wd.obtainMessage(7, new RecognizedStrokeItem(fix(LocationManager.GPS_PROVIDER, 55.5869, 13.0657), 1, false, true, 0)).sendToTarget();
		waitFor(() -> new DatabaseHandler(mCtx).getStrokesCount(roundId, 1) == 1);
		mApp.run(3000); // strokes within 3 s of the last one are dropped
		// The stroke alerts are off by default, so the first stored stroke creates no player and
		// starts no vibration.
		assertTrue(players.isEmpty());
		assertFalse(shadowOf(vibrator).isVibrating());

		SharedPreferencesHandler prefs = new SharedPreferencesHandler(mCtx);
		prefs.setSettingSoundAlertStrokeDetected(true);
		prefs.setSettingVibrateStrokeDetected(true);
		// A second stroke at a different point, sent after both alert settings were turned on.
		wd.obtainMessage(7, new RecognizedStrokeItem(fix(LocationManager.GPS_PROVIDER, 55.5880, 13.0664), 1, false, true, 0)).sendToTarget();
		waitFor(() -> new DatabaseHandler(mCtx).getStrokesCount(roundId, 1) == 2);
		waitFor(() -> players.size() == 1 && players.get(0).getState() == ShadowMediaPlayer.State.END); // played, then released
		assertEquals(R.raw.swing, players.get(0).getSourceResId());
		// The stroke vibration lasts 1000 ms.
		assertEquals(1000, shadowOf(vibrator).getMilliseconds());
	}

	// ---- helpers ------------------------------------------------------------

	/** Signs anna in against the stand-in and downloads course 101 into the database. */
	private void signInWithCourse() {
		try {
			// StubServer.start throws checked exceptions; wrapping them keeps this helper and its
			// callers free of throws clauses.
			mServer = StubServer.start();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		// Points the app's server address at the stub before any request is made.
		mServer.pointApp(mCtx);
		ServerHandler server = new ServerHandler(mCtx);
		// Sign-in must succeed, or course loading below would have no authentication data.
		assertTrue(server.getAuthData("anna@example.com", "golf1234").getSuccesStatus());
		// First start is marked done before any screen opens.
		new SharedPreferencesHandler(mCtx).setFirstStartDone();
		// Downloads course 101 into the local database and fails the test if the load fails.
		assertTrue(server.loadCourse(LAKESIDE));
	}

	/** Sets up a game on course 101 in the full version (Bluetooth on, GPS on) and starts the round. */
	private CourseFragmentActivity openRound() {
		signInWithCourse();
		// This preference flag switches the app to the full version, which the round's developer
		// and Bluetooth features rely on.
		PreferenceManager.getDefaultSharedPreferences(mCtx).edit().putBoolean("FullWDVersion", true).commit();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		shadowOf((LocationManager) mCtx.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		mApp = new AppRunner(MainActivity.class);
		// GameSettings is opened with the course id and name as extras, just as the course list
		// would open it.
		mApp.current().startActivity(new Intent(mCtx, GameSettings.class).putExtra("CourseId", LAKESIDE).putExtra("Name", "Lakeside Golf Club"));
		mApp.runUntil(GameSettings.class, 5000).findViewById(R.id.gamesettings_btn_start).performClick();
		// Starting the round can take several seconds, so it gets up to 8000 ms to become the
		// current screen.
		CourseFragmentActivity round = mApp.runUntil(CourseFragmentActivity.class, 8000);
		assertNotNull(round);
		return round;
	}

	private static Location fix(String provider, double lat, double lon) {
		// Builds a 5 m fix stamped with both the wall-clock time and elapsed-realtime of now, so
		// it counts as current.
		Location l = new Location(provider);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setAccuracy(5);
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return l;
	}

	/** The options menu item as the screen prepares it now. */
	private static MenuItem item(Activity a, int id) {
		// A fresh Menu from a PopupMenu is filled by the activity's onCreateOptionsMenu, so the
		// item reflects the screen's state at the moment of the call, not an earlier menu.
		Menu menu = new PopupMenu(a, null).getMenu();
		a.onCreateOptionsMenu(menu);
		return menu.findItem(id);
	}

	private static void enterPasscode(Activity main, String code) {
		shadowOf(main).clickMenuItem(R.id.menu_mainui_debugsettings);
		// Both the main screen and the round open the same passcode dialog, so one helper fills
		// it.
		submitPasscode(code);
	}

	private static void enterRoundPasscode(Activity round, String code) {
		shadowOf(round).clickMenuItem(R.id.menu_playcourse_coursefragmentactivity_dev_enable_dev_menu);
		submitPasscode(code);
	}

	private static void submitPasscode(String code) {
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.debug_list_courses_dialog_check_passwd_edittext)).setText(code);
		d.findViewById(R.id.debug_list_courses_dialog_btn_check_passwd).performClick();
		// The dialog closes whether or not the code was right; a wrong code shows a separate
		// alert.
		assertFalse(d.isShowing());
	}

	/** The session log inside an exported beta log archive, decrypted. */
	private static String betaLog(File archive) throws Exception {
		try (ZipFile zip = new ZipFile(archive)) {
			// Both entries must be in the archive; BetaLogFile.dat holds the encrypted log as
			// UTF-8 text, which Encryption turns back into the plain log.
			assertNotNull(zip.getEntry("CaddieOn-Target.dat"));
			String cipher = new String(zip.getInputStream(zip.getEntry("BetaLogFile.dat")).readAllBytes(), StandardCharsets.UTF_8);
			return new String(new Encryption().decryptEncryptedData(cipher), StandardCharsets.UTF_8);
		}
	}

	private void clickAndWaitForToast(Activity a, int button, int text) {
		// Clearing earlier toasts means a toast with the same text from a previous click cannot
		// end the wait.
		ShadowToast.reset();
		a.findViewById(button).performClick();
		waitFor(() -> mCtx.getString(text).equals(ShadowToast.getTextOfLatestToast()));
	}

	private static List<String> visibleButtons(Activity a) {
		List<String> out = new ArrayList<>();
		// The order of these ids sets the order of the returned labels.
		int[] ids = {R.id.debug_clear_courses_from_db, R.id.debug_show_courses_from_db, R.id.debug_save_db_to_file,
				R.id.debug_save_target_to_file, R.id.debug_extend_chull, R.id.debug_export_beta_logs, R.id.debug_remove_beta_logs};
		for (int id : ids) {
			TextView b = (TextView) a.findViewById(id);
			if (b.getVisibility() == View.VISIBLE)
				out.add(b.getText().toString());
		}
		return out;
	}

	/** Picks an entry of the context menu just opened. */
	private static void clickMenuItem(String title) {
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		ListView lv = menu.getListView();
		// Entries are matched by the adapter item's toString; performItemClick needs no view, and
		// the test fails if no title matches.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (lv.getAdapter().getItem(i).toString().equals(title)) {
				lv.performItemClick(null, i, i);
				return;
			}
		}
		fail("no menu entry " + title);
	}

}
