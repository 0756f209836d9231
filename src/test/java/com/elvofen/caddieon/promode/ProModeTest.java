/*
 * Drives pro mode end to end under Robolectric, with a StubServer for sign-in and a WristDevice
 * object that sends stance and putt events and records what the app sends to it. The long test
 * starts from the Bluetooth-enable request, goes through the stance, putt and verify dialogs to
 * the saved custom config, and then reads that file back through LogWriter and ACR. Two further
 * tests check that an ACI comes back with the same target, limits and hand, both when written
 * encrypted and when written as its debug string in a file. openProMode fills mApp, mDevice and
 * mServer, which waitFor and switchOff then use.
 */
package com.elvofen.caddieon.promode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.elvofen.caddieon.AppRunner;
import com.elvofen.caddieon.MainActivity;
import com.elvofen.caddieon.R;
import com.elvofen.caddieon.StubServer;
import com.elvofen.caddieon.calibration.ACI;
import com.elvofen.caddieon.calibration.ACR;
import com.elvofen.caddieon.library.LogWriter;
import com.elvofen.caddieon.library.SharedPreferencesHandler;
import com.elvofen.caddieon.standin.WristDevice;
import com.elvofen.caddieon.tutorial.TutorialTest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Pro mode's putt profiler, and the algorithm config it saves: written by ACI, read back by ACR. */
@RunWith(RobolectricTestRunner.class)
public class ProModeTest {
	/**
	 * Every preference, LogWriter and file path in this class goes through this context, so the
	 * activity and the test read the same private files and preferences.
	 */
	private final Context mCtx = RuntimeEnvironment.getApplication();
	private final SharedPreferencesHandler mPrefs = new SharedPreferencesHandler(mCtx);
	/**
	 * Set only by openProMode; waitFor calls mApp.run, so tests that do not open pro mode must not
	 * call waitFor.
	 */
	private AppRunner mApp;
	private WristDevice mDevice;
	private StubServer mServer;

	/**
	 * Used only by aConfigFileReadsBackItsTargetLimitsAndHand; JUnit deletes the folder after each
	 * test.
	 */
	@Rule
	public TemporaryFolder mTmp = new TemporaryFolder();

	/**
	 * Runs after pass or failure; the null checks are needed because only some tests start a
	 * device or a server.
	 */
	@After
	public void switchOff() {
		if (mDevice != null)
			mDevice.off();
		if (mServer != null)
			mServer.stop();
	}

	@Test
	public void thePuttProfilerMakesAConfigFromPuttsThatIsSavedForLaterRounds() throws Exception {
		// The device's own MAC is stored as the paired device, so the connection can succeed once
		// Bluetooth is on.
		ProModeActivity pro = openProMode(WristDevice.MAC);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// Bluetooth is switched off so that Continue has to request enabling first, which sends
		// the flow through the activity-result path.
		shadowOf(adapter).setEnabled(false);
		pro.findViewById(R.id.promodestart_btn_continue).performClick();
		// The enable request is sent with startActivityForResult; returning RESULT_OK only after
		// the adapter is enabled lets the activity go on and connect.
		Intent enable = shadowOf(pro).getNextStartedActivityForResult().intent;
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
		shadowOf(adapter).setEnabled(true);
		shadowOf(pro).receiveResult(enable, Activity.RESULT_OK, null);
		// connected: defaults restored and training mode on, as on the already-connected path
		waitFor("the stance dialog", () -> ProModeActivity.sProModeDialog.isShowing() && trainingModeOns() == 1);

		// the stance held, then no putt within 2 s: back to the stance
		mDevice.stance();
		// After the first stance event the putt dialog must appear; the second stance event
		// without a putt must lead back to the stance dialog.
		waitFor("the putt dialog", () -> ProModeActivity.sProModeDialogPutt.isShowing());
		mDevice.stance();
		waitFor("the stance dialog again", () -> ProModeActivity.sProModeDialog.isShowing());

		mDevice.stance();
		waitFor("the putt dialog", () -> ProModeActivity.sProModeDialogPutt.isShowing());
		mDevice.putt();
		// Waiting for ";14;0" as well as for the dialog makes sure the next putt is sent only
		// after that message has reached the device.
		waitFor("the verify dialog", () -> ProModeActivity.sProModeDialogVerify.isShowing() && mDevice.received().contains(";14;0"));
		// This reference is reused at the later isShowing check, so the test expects the activity
		// to show the same dialog object again.
		Dialog verify = ProModeActivity.sProModeDialogVerify;
		mDevice.putt();
		// A stroke count of "1" together with a visible checkmark shows that the second putt was
		// taken as a recognised putt.
		waitFor("a recognised putt", () -> "1".equals(text(verify, R.id.promodeverify_textview_stroke))
				&& verify.findViewById(R.id.promodeverify_imageview_checkmark).getVisibility() == View.VISIBLE);

		// Discard: the default config again, and a new stance
		verify.findViewById(R.id.promodeverify_btn_discard).performClick();
		// The training-mode count rising from 1 to 2 shows that Discard sends the training-mode
		// message again before the new stance.
		waitFor("the stance dialog after discard", () -> ProModeActivity.sProModeDialog.isShowing() && trainingModeOns() == 2);
		mDevice.stance();
		waitFor("the putt dialog", () -> ProModeActivity.sProModeDialogPutt.isShowing());
		mDevice.putt();
		waitFor("the verify dialog", () -> verify.isShowing());
		verify.findViewById(R.id.promodeverify_btn_save).performClick();
		File saved = mCtx.getFileStreamPath(LogWriter.CUSTOM_TARGET_FILE_NAME);
		// Saving finishes asynchronously, so the test polls until the file has bytes instead of
		// checking right after the click.
		waitFor("the saved config", () -> saved.length() > 0);
		// what a round loads (BluetoothService.reloadAlgorithmConfig): a right-handed config made from the putt
		ACI loaded = ACR.getConfigFromData(new LogWriter(mCtx).loadCustomTarget());
		// A right-handed config whose target id differs from a fresh default ACI and whose X
		// target differs from the defaults can only have come from the recorded putt.
		assertEquals(ACI.RIGHT_HANDED, loaded.getHandedness());
		assertNotEquals(new ACI(ACI.RIGHT_HANDED).getPuttTargetId(), loaded.getPuttTargetId());
		assertFalse(Arrays.equals(ACI.getDefaultTargetX(), loaded.getPuttTargetX()));

		// At this point the latest dialog is the done dialog, and its button ends pro mode.
		ShadowDialog.getLatestDialog().findViewById(R.id.promodedone_btn_done).performClick();
		waitFor("the end", () -> pro.isFinishing() && !mDevice.isConnected());
		// Besides finishing and dropping the connection, the activity must return result code 217.
		assertEquals(217, shadowOf(pro).getResultCode());
	}

	@Test
	public void continueExplainsWhenNoDeviceIsPairedOrItCannotBeReached() throws Exception {
		// An empty MAC means no device is stored as paired.
		ProModeActivity pro = openProMode("");
		pro.findViewById(R.id.promodestart_btn_continue).performClick();
		waitFor("no WD paired", () -> alert(R.string.bluetooth_warning_no_wd_paired));
		// The second attempt has a paired MAC, but the device is switched off, so connecting must
		// fail with the other warning.
		PreferenceManager.getDefaultSharedPreferences(mCtx).edit().putString(SharedPreferencesHandler.BT_DEVICE_MAC, WristDevice.MAC).commit();
		mDevice.off();
		pro.findViewById(R.id.promodestart_btn_continue).performClick();
		waitFor("unable to connect", () -> alert(R.string.bluetooth_warning_unable_to_connect));
		// Neither failure may go on to the stance dialog.
		assertFalse(ProModeActivity.sProModeDialog.isShowing());
	}

	@Test
	public void removeOldConfigAndTheMenusClearItemDeleteTheCustomConfig() throws Exception {
		ProModeActivity pro = openProMode("");
		File saved = mCtx.getFileStreamPath(LogWriter.CUSTOM_TARGET_FILE_NAME);
		// A custom config file is written before each removal path, so each assertFalse checks
		// that one path deletes it.
		TutorialTest.writeCustomConfig(mCtx);
		pro.findViewById(R.id.promodestart_btn_remove_old_config).performClick();
		assertFalse(saved.exists());
		TutorialTest.writeCustomConfig(mCtx);
		shadowOf(pro).clickMenuItem(R.id.menu_promode_clearsettings);
		assertFalse(saved.exists());
	}

	@Test
	public void theMainMenuOffersProModeOnlyInTheFullVersion() throws Exception {
		mServer = TutorialTest.signIn(mCtx);
		mPrefs.setFirstStartDone();
		// The activity is created after sign-in and the first-start flag; mainMenu rebuilds the
		// menu on each call, so the second check sees the licence change.
		Activity main = new AppRunner(MainActivity.class).current();
		assertFalse(mainMenu(main).findItem(R.id.menu_mainui_promode).isEnabled());
		TutorialTest.fullVersion(mCtx);
		assertTrue(mainMenu(main).findItem(R.id.menu_mainui_promode).isEnabled());
	}

	@Test
	public void aCustomConfigSavedEncryptedReadsBackWhole() throws Exception {
		ACI written = customConfig();
		// The write may finish off the test thread.
		new LogWriter(mCtx).writeTargetEncrypt(written);
		File file = mCtx.getFileStreamPath(LogWriter.CUSTOM_TARGET_FILE_NAME);
		// Polls at most 100 × 50 ms, about 5 s, and stops as soon as the file has any bytes.
		for (int i = 0; i < 100 && file.length() == 0; i++)
			Thread.sleep(50);
		// stored encrypted, not as the plain text ACI writes
		assertFalse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains(written.getPuttTargetId().toString()));

		// Read back through the same loader and parser the long test uses for what a round loads.
		ACI read = ACR.getConfigFromData(new LogWriter(mCtx).loadCustomTarget());
		assertSameTarget(written, read);
		assertArrayEquals(new double[] { written.getMeanX(), written.getMeanY(), written.getMeanZ(), written.getSdX(), written.getSdY(), written.getSdZ() },
				new double[] { read.getMeanX(), read.getMeanY(), read.getMeanZ(), read.getSdX(), read.getSdY(), read.getSdZ() }, 0);
		// Three filtered values per axis, as set in customConfig.
		assertEquals(3, read.getFilteredCount());
		assertArrayEquals(written.getFilteredX(), read.getFilteredX(), 0);
		assertArrayEquals(written.getFilteredY(), read.getFilteredY(), 0);
		assertArrayEquals(written.getFilteredZ(), read.getFilteredZ(), 0);
	}

	@Test
	public void aConfigFileReadsBackItsTargetLimitsAndHand() throws Exception {
		ACI written = customConfig();
		File file = mTmp.newFile("target.csv");
		// The file holds a "sep=;" line followed by the ACI's debug string, and getConfigFromFile
		// must parse that layout.
		Files.write(file.toPath(), ("sep=;\n" + written.toDebugString()).getBytes(StandardCharsets.UTF_8));
		assertSameTarget(written, ACR.getConfigFromFile(file.getPath()));
	}

	// ---- helpers ------------------------------------------------------------

	/** Pro mode from the main menu of the full version, with the device stand-in on and mac stored as the paired WD. */
	private ProModeActivity openProMode(String mac) throws Exception {
		// The order matters: sign-in, licence, first-start flag and paired MAC are all in place
		// before MainActivity is created and builds its menu.
		mServer = TutorialTest.signIn(mCtx);
		TutorialTest.fullVersion(mCtx);
		mPrefs.setFirstStartDone();
		mDevice = new WristDevice();
		PreferenceManager.getDefaultSharedPreferences(mCtx).edit().putString(SharedPreferencesHandler.BT_DEVICE_MAC, mac).commit();
		mApp = new AppRunner(MainActivity.class);
		shadowOf(mApp.current()).clickMenuItem(R.id.menu_mainui_promode);
		// runUntil gives up after 3000 ms; a null result fails the test here, not later with a
		// NullPointerException.
		ProModeActivity pro = mApp.runUntil(ProModeActivity.class, 3000);
		assertNotNull(pro);
		return pro;
	}

	private static Menu mainMenu(Activity main) {
		// A PopupMenu only supplies an empty Menu for onCreateOptionsMenu to fill; its enabled
		// states reflect the preferences at the time of the call.
		Menu menu = new PopupMenu(main, main.getWindow().getDecorView()).getMenu();
		main.onCreateOptionsMenu(menu);
		return menu;
	}

	/** How often the device was put into training mode. */
	private long trainingModeOns() {
		// Counts only entries that equal ";14;2" exactly, so every other message the device
		// received is ignored.
		return mDevice.received().stream().filter(";14;2"::equals).count();
	}

	private boolean alert(int message) {
		// False while no alert has been shown yet, when the latest alert is hidden, or when its
		// message is a different string resource.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d != null && d.isShowing() && mCtx.getString(message).equals(String.valueOf(shadowOf(d).getMessage()));
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	private void waitFor(String what, BooleanSupplier condition) {
		// Checks the condition first, then lets the app run 50 ms per round until 10 s have
		// passed; the failure message lists everything the device received, to show how far the
		// flow got.
		for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); mApp.run(50))
			if (System.currentTimeMillis() > end)
				fail("no " + what + "; the device got " + mDevice.received());
	}

	/** A left-handed config with its own target, limits and recording, as generateAlgorithmConfig makes one. */
	private static ACI customConfig() {
		// Eight samples per axis; for example, at i = 3 the values are x = sin(1) ≈ 0.841, y =
		// -0.75 and z = 1 + 3/7 ≈ 1.43.
		int n = 8;
		double[] x = new double[n], y = new double[n], z = new double[n];
		for (int i = 0; i < n; i++) {
			x[i] = Math.sin(i / 3.0);
			y[i] = -0.25 * i;
			z[i] = 1 + i / 7.0;
		}
		ACI aci = new ACI(x, y, z, n, -12.5, 30.25, -40.0, 15.5, 3, 4, 5, ACI.LEFT_HANDED);
		// These two limits are set explicitly so that the round trip covers them as well.
		aci.setPuttPeakPositionWindowStart(-80);
		aci.setSwingPeakPositionWindowEnd(150);
		aci.setMeanX(0.5);
		aci.setMeanY(-1.25);
		aci.setMeanZ(9.75);
		aci.setSdX(0.125);
		aci.setSdY(0.0625);
		aci.setSdZ(2.5);
		// Three values per axis, the filtered count checked after reading back.
		aci.setFilteredX(new double[] { 1.5, 2.5, -3.5 });
		aci.setFilteredY(new double[] { 0.1, 0.2, 0.3 });
		aci.setFilteredZ(new double[] { 9.81, 9.8, 9.79 });
		return aci;
	}

	private static void assertSameTarget(ACI a, ACI b) {
		// Compares the target id, nine int fields, the three target arrays and the four pitch/roll
		// limits with zero tolerance, so any rounding in the stored form fails the test.
		assertEquals(a.getPuttTargetId(), b.getPuttTargetId());
		assertArrayEquals(new int[] { a.getPuttPeakPositionWindowStart(), a.getPuttPeakPositionWindowEnd(), a.getSwingPeakPositionWindowStart(),
				a.getSwingPeakPositionWindowEnd(), a.getTargetLength(), a.getSmConstantShiftX(), a.getSmConstantShiftY(), a.getSmConstantShiftZ(), a.getHandedness() },
				new int[] { b.getPuttPeakPositionWindowStart(), b.getPuttPeakPositionWindowEnd(), b.getSwingPeakPositionWindowStart(),
						b.getSwingPeakPositionWindowEnd(), b.getTargetLength(), b.getSmConstantShiftX(), b.getSmConstantShiftY(), b.getSmConstantShiftZ(), b.getHandedness() });
		assertArrayEquals(a.getPuttTargetX(), b.getPuttTargetX(), 0);
		assertArrayEquals(a.getPuttTargetY(), b.getPuttTargetY(), 0);
		assertArrayEquals(a.getPuttTargetZ(), b.getPuttTargetZ(), 0);
		assertArrayEquals(new double[] { a.getMinPitch(), a.getMaxPitch(), a.getMinRoll(), a.getMaxRoll() },
				new double[] { b.getMinPitch(), b.getMaxPitch(), b.getMinRoll(), b.getMaxRoll() }, 0);
	}
}
