/*
 * Drives pairing a wrist device from the main screen's menu, checking each gate in turn: the
 * location permission is denied and then granted, Bluetooth is turned on from the pairing screen,
 * and a discovery that finds only a device not named like the expected one ends in the "couldn't
 * find" alert with nothing saved. The test sets the Bluetooth adapter and preferences before the
 * first screen is built, answers the permission and enable requests by hand, and sends the
 * discovery broadcasts itself. The server and the device are shut down after the test.
 */
package com.elvofen.caddieon.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.elvofen.caddieon.AppRunner;
import com.elvofen.caddieon.MainActivity;
import com.elvofen.caddieon.R;
import com.elvofen.caddieon.StubServer;
import com.elvofen.caddieon.library.SharedPreferencesHandler;
import com.elvofen.caddieon.standin.WristDevice;
import com.elvofen.caddieon.tutorial.TutorialTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Pairing a WD from the main menu: the location permission, Bluetooth off, no CaddieON device. */
@RunWith(RobolectricTestRunner.class)
public class PairingTest {
	/**
	 * The application context, so preferences written and broadcasts sent here reach the
	 * activities the runner builds.
	 */
	private final Context mCtx = RuntimeEnvironment.getApplication();
	private StubServer mServer;
	private WristDevice mDevice;

	/**
	 * Runs after a failed test too; each field is checked for null because the test can fail
	 * before it is set.
	 */
	@After
	public void stop() {
		if (mServer != null)
			mServer.stop();
		if (mDevice != null)
			mDevice.off();
	}

	@Test
	public void pairingFromTheMainMenuAsksForLocationThenBluetoothAndFindsNoCaddieOnDevice() throws Exception {
		mServer = TutorialTest.signIn(mCtx);
		// Without this, the main screen would treat the start as a first start and lead into the
		// tutorial's welcome step.
		new SharedPreferencesHandler(mCtx).setFirstStartDone();
		mDevice = new WristDevice(); // on, paired and found, but not named like the real device
		// Bluetooth is off before the screen exists, so the pairing screen must ask to turn it on.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		AppRunner app = new AppRunner(MainActivity.class);
		MainActivity main = (MainActivity) app.current();

		// the location permission is asked first; denied, its dialog
		shadowOf(main).clickMenuItem(R.id.menu_mainui_pairto);
		// The request is only recorded; the test answers it by calling onRequestPermissionsResult
		// with the same code, first denied and then granted.
		ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
		assertArrayEquals(new String[] { Manifest.permission.ACCESS_COARSE_LOCATION }, asked.requestedPermissions);
		main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] { PackageManager.PERMISSION_DENIED });
		assertTrue(alertShows(R.string.bluetooth_permission_denied));
		// 300 ms of running must not start the pairing screen after a denial.
		assertFalse(app.run(300) instanceof BluetoothPairing);

		// granted: the pairing screen, which asks to turn Bluetooth on
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] { PackageManager.PERMISSION_GRANTED });
		BluetoothPairing pairing = app.runUntil(BluetoothPairing.class, 3000);
		assertNotNull(pairing);
		assertEquals("No Name", ((TextView) pairing.findViewById(R.id.btpairing_current_name)).getText().toString()); // none saved yet
		Intent enable = shadowOf(pairing).getNextStartedActivityForResult().intent;
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
		// The adapter is enabled before RESULT_OK is delivered, so the screen finds Bluetooth on
		// and stays open.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		shadowOf(pairing).receiveResult(enable, Activity.RESULT_OK, null);
		assertFalse(pairing.isFinishing());

		// the search: the bonded stand-in is passed over, discovery finds only it
		pairing.findViewById(R.id.bt_pairing_btn_connect_hd).performClick();
		// Waits up to 50 runs of 100 ms for discovery to begin, so the broadcasts below come after
		// the search has started.
		for (int i = 0; i < 50 && !BluetoothAdapter.getDefaultAdapter().isDiscovering(); i++)
			app.run(100);
		BluetoothDevice standIn = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(WristDevice.MAC);
		// Only this device is reported found.
		mCtx.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, standIn));
		mCtx.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		for (int i = 0; i < 50 && !alertShows(R.string.bluetoothpairing_msg_couldnt_find_wd); i++)
			app.run(100);
		assertTrue(alertShows(R.string.bluetoothpairing_msg_couldnt_find_wd));
		// No device was taken: the full version flag stays off and the saved address stays empty.
		assertFalse(new SharedPreferencesHandler(mCtx).isFullWdVersion());
		assertEquals("", new SharedPreferencesHandler(mCtx).getWdMacAddress());
	}

	/**
	 * String.valueOf turns a missing message into "null", which just fails the comparison.
	 */
	private boolean alertShows(int message) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d != null && d.isShowing() && mCtx.getString(message).equals(String.valueOf(shadowOf(d).getMessage()));
	}
}
