/*
 * Walks the guided tutorial screen by screen: a first start from the main screen through every
 * step to the last, Up and Back on each step, the pairing step with no matching device and
 * Bluetooth refused, and the settings step's confirmation when a custom config exists. Each test
 * builds its screens with an AppRunner kept in mApp and checks results through the same
 * preferences the screens write. Because the runner builds each started activity on its own,
 * returned hands a finished screen's result back to the step that started it. The static helpers
 * signIn, fullVersion and writeCustomConfig are shared with other tests.
 */
package com.elvofen.caddieon.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elvofen.caddieon.AppRunner;
import com.elvofen.caddieon.MainActivity;
import com.elvofen.caddieon.R;
import com.elvofen.caddieon.StubServer;
import com.elvofen.caddieon.calibration.ACI;
import com.elvofen.caddieon.library.LogWriter;
import com.elvofen.caddieon.library.ServerHandler;
import com.elvofen.caddieon.library.SharedPreferencesHandler;
import com.elvofen.caddieon.promode.ProModeActivity;
import com.elvofen.caddieon.settings.EditClubsFragmentActivity;
import com.elvofen.caddieon.standin.WristDevice;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The guided tutorial: its steps from a first start, Up and Back, and the settings step's rules. */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {
	private final Context mCtx = RuntimeEnvironment.getApplication();
	/**
	 * Reads the same default preferences the tutorial screens write, so settings can be checked
	 * right after a click.
	 */
	private final SharedPreferencesHandler mPrefs = new SharedPreferencesHandler(mCtx);
	private AppRunner mApp;
	private StubServer mServer;

	/**
	 * Only tests that sign in set mServer; the others leave it null.
	 */
	@After
	public void stopServer() {
		if (mServer != null)
			mServer.stop();
	}

	@Test
	public void aFirstStartWalksThroughEveryStepToComplete() throws Exception {
		mServer = signIn(mCtx);
		mApp = new AppRunner(MainActivity.class);
		// No first-start flag is set, so the main screen leads on to the welcome step within 5 s.
		TutorialWelcomeActivity welcome = mApp.runUntil(TutorialWelcomeActivity.class, 5000);
		assertNotNull(welcome);
		// Set before the pairing step is built, so that step shows its Skip button.
		fullVersion(mCtx); // as if a device had been paired before: Pairing offers Skip

		TutorialPairingActivity pairing = tap(welcome, R.id.tutorialwelcome_btn_next, TutorialPairingActivity.class);
		TutorialClubsActivity clubs = tap(pairing, R.id.tutorialpairing_btn_skip, TutorialClubsActivity.class);

		// the six-step help dialog
		clubs.findViewById(R.id.tutorialclubs_btn_watch_tutorial).performClick();
		Dialog help = ShadowDialog.getLatestDialog();
		Button next = help.findViewById(R.id.dialog_tutorialclubs_steps_btn_next);
		// Five clicks move from step 1 to step 6; the next click, now labelled done, closes the
		// dialog.
		for (int i = 0; i < 5; i++)
			next.performClick();
		assertEquals(mCtx.getString(R.string.tutorialclubs_step6_desc), text(help.findViewById(R.id.dialog_tutorialclubs_desc_steps)));
		assertEquals(mCtx.getString(R.string.general_done), next.getText().toString());
		next.performClick();
		assertFalse(help.isShowing());

		// My clubs, and its return leads on
		clubs.findViewById(R.id.tutorialclubs_btn_open_my_clubs).performClick();
		EditClubsFragmentActivity myClubs = mApp.runUntil(EditClubsFragmentActivity.class, 8000);
		assertNotNull(myClubs);
		// Back finishes My clubs; returned waits for that and passes its result to the clubs step,
		// which then starts the settings step.
		myClubs.onBackPressed();
		TutorialSettingsActivity settings = returned(myClubs, clubs, TutorialSettingsActivity.class);

		// No custom config is saved here, so the handedness click takes effect at once without the
		// dialog seen in the last test.
		settings.findViewById(R.id.tutorialsettings_rbutton_handedness_left).performClick();
		settings.findViewById(R.id.tutorialsettings_rbutton_units_imperial).performClick();
		settings.findViewById(R.id.tutorialsettings_stroke_sound).performClick();
		assertEquals(SharedPreferencesHandler.LEFT_HAND_PLAYER, mPrefs.getSettingHandedness());
		assertEquals(SharedPreferencesHandler.TYPE_YARDS, mPrefs.getSettingDistanceUnit());
		assertTrue(mPrefs.getSettingSoundAlertStrokeDetected());

		// the putt profiler opens Pro mode; leaving it leads on
		TutorialPuttProfilerActivity profiler = tap(settings, R.id.tutorialsettings_btn_next, TutorialPuttProfilerActivity.class);
		ProModeActivity proMode = tap(profiler, R.id.tutorialputtprofiler_btn_open_putt_profiler, ProModeActivity.class);
		proMode.onBackPressed();
		TutorialCompleteActivity complete = returned(proMode, profiler, TutorialCompleteActivity.class);
		complete.findViewById(R.id.tutorialcomplete_btn_finish).performClick();
		assertTrue(complete.isFinishing());

		// the next start opens the main screen only
		mApp = new AppRunner(MainActivity.class);
		assertTrue(mApp.run(1000) instanceof MainActivity);
	}

	@Test
	public void upGoesToThePreviousStepAndBackStays() {
		// Starts on the last step; steps lists, in order, the step each Up should reach.
		mApp = new AppRunner(TutorialCompleteActivity.class);
		Class<?>[] steps = { TutorialPuttProfilerActivity.class, TutorialSettingsActivity.class,
				TutorialClubsActivity.class, TutorialPairingActivity.class, TutorialWelcomeActivity.class };
		for (Class<?> step : steps) {
			Activity current = mApp.current();
			// Back is ignored on every step: the screen does not finish.
			current.onBackPressed();
			assertFalse(current.isFinishing());
			// Up finishes the step and starts the one before it.
			shadowOf(current).clickMenuItem(android.R.id.home);
			assertTrue(current.isFinishing());
			assertNotNull(mApp.runUntil(step.asSubclass(Activity.class), 3000));
		}
		// Up on the first step closes the tutorial
		shadowOf(mApp.current()).clickMenuItem(android.R.id.home);
		assertTrue(mApp.current().isFinishing());
	}

	@Test
	public void pairingWithoutACaddieOnDeviceSaysSoAndOffersNoSkip() {
		WristDevice device = new WristDevice(); // on and paired, but not named like the real device
		try {
			// and a bonded device whose name is not known yet
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			Set<BluetoothDevice> bonded = new HashSet<BluetoothDevice>(adapter.getBondedDevices());
			// A bonded device whose name is not known, added to the bonded set the WristDevice
			// left.
			bonded.add(adapter.getRemoteDevice("00:11:22:33:44:55"));
			shadowOf(adapter).setBondedDevices(bonded);
			shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
			mApp = new AppRunner(TutorialPairingActivity.class);
			Activity pairing = mApp.current();
			// Skip is hidden because fullVersion was not called in this test.
			assertEquals(View.GONE, pairing.findViewById(R.id.tutorialpairing_btn_skip).getVisibility());
			// Bluetooth off: asked to turn it on; refused, the step closes
			Intent enable = shadowOf(pairing).getNextStartedActivityForResult().intent;
			assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
			// Refusing to turn Bluetooth on closes the step.
			shadowOf(pairing).receiveResult(enable, Activity.RESULT_CANCELED, null);
			assertTrue(pairing.isFinishing());

			shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
			// The second run starts with Bluetooth on and the permission granted, so the pairing
			// button goes straight to discovery.
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
			mApp = new AppRunner(TutorialPairingActivity.class);
			mApp.current().findViewById(R.id.tutorialpairing_btn_pairing).performClick();
			for (int i = 0; i < 50 && !BluetoothAdapter.getDefaultAdapter().isDiscovering(); i++)
				mApp.run(100);
			// Discovery ends with no found broadcast at all.
			mCtx.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
			for (int i = 0; i < 50 && !alertShows(R.string.bluetoothpairing_msg_couldnt_find_wd); i++)
				mApp.run(100);
			assertTrue(alertShows(R.string.bluetoothpairing_msg_couldnt_find_wd));
			assertFalse(mPrefs.isFullWdVersion());
		} finally {
			// Turned off even when an assertion fails, so the device does not carry into later
			// tests.
			device.off();
		}
	}

	@Test
	public void changingHandednessWithACustomConfigAsksThenRemovesIt() throws Exception {
		fullVersion(mCtx);
		writeCustomConfig(mCtx);
		mApp = new AppRunner(TutorialSettingsActivity.class);
		Activity settings = mApp.current();
		settings.findViewById(R.id.tutorialsettings_rbutton_handedness_left).performClick();
		// The change waits on this dialog: handedness is still right-handed until the positive
		// button is pressed.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(mCtx.getString(R.string.general_settings_changing_handedness_warning), shadowOf(ask).getMessage().toString());
		assertEquals(SharedPreferencesHandler.RIGHT_HAND_PLAYER, mPrefs.getSettingHandedness());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// After confirming, the handedness is switched, the custom config file is gone and the
		// left button is checked.
		mApp.run(100);
		assertEquals(SharedPreferencesHandler.LEFT_HAND_PLAYER, mPrefs.getSettingHandedness());
		assertFalse(mCtx.getFileStreamPath(LogWriter.CUSTOM_TARGET_FILE_NAME).exists());
		assertTrue(((RadioButton) settings.findViewById(R.id.tutorialsettings_rbutton_handedness_left)).isChecked());
	}

	// ---- helpers ------------------------------------------------------------

	/** Starts the backend stand-in and signs anna in, as the main screen needs. */
	public static StubServer signIn(Context ctx) throws IOException {
		StubServer server = StubServer.start();
		server.pointApp(ctx);
		// The credentials must be accepted by the server just started; the assertion stops the
		// test otherwise.
		assertTrue(new ServerHandler(ctx).getAuthData("anna@example.com", "golf1234").getSuccesStatus());
		return server;
	}

	/** The full version: set by test code only. */
	public static void fullVersion(Context ctx) {
		// Written straight to the preference key; commit is synchronous, so the flag is set before
		// the next screen reads it.
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("FullWDVersion", true).commit();
	}

	/** A custom algorithm config saved by the app's writer. */
	public static void writeCustomConfig(Context ctx) throws InterruptedException {
		new LogWriter(ctx).writeTargetEncrypt(new ACI(ACI.RIGHT_HANDED));
		// Waits up to 100 polls of 50 ms for a non-empty file, in case the write finishes after
		// the call returns.
		for (int i = 0; i < 100 && ctx.getFileStreamPath(LogWriter.CUSTOM_TARGET_FILE_NAME).length() == 0; i++)
			Thread.sleep(50);
		assertTrue(ctx.getFileStreamPath(LogWriter.CUSTOM_TARGET_FILE_NAME).length() > 0);
	}

	private boolean alertShows(int message) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d != null && d.isShowing() && mCtx.getString(message).equals(String.valueOf(shadowOf(d).getMessage()));
	}

	private <T extends Activity> T tap(Activity screen, int button, Class<T> next) {
		screen.findViewById(button).performClick();
		// Waits up to 5 s; the assertion message names the screen that was not reached.
		T reached = mApp.runUntil(next, 5000);
		assertNotNull(next.getSimpleName(), reached);
		return reached;
	}

	/** Hands a finished screen's result to the step that started it, and waits for the step after. */
	private <T extends Activity> T returned(Activity child, Activity step, Class<T> next) {
		// Waits up to 100 runs of 100 ms for the child to finish.
		for (int i = 0; i < 100 && !child.isFinishing(); i++)
			mApp.run(100);
		assertTrue(child.isFinishing());
		// The child's result code and intent are read from its shadow and delivered to the step;
		// the intent names the child's class so the step can match it to the request it started.
		shadowOf(step).receiveResult(new Intent(step, child.getClass()), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		T reached = mApp.runUntil(next, 5000);
		assertNotNull(next.getSimpleName(), reached);
		return reached;
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}
}
