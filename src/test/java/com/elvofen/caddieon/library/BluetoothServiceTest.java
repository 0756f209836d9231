/*
 * Runs BluetoothService against a WristDevice that tests switch off, drop, or make send tags,
 * swings, putts and stances. The device's address is stored in preferences so that connect can
 * find it. The service posts messages to a main-looper Handler that copies them into mMessages.
 * await idles the main looper and polls that list by what and arg1, while awaitReceived polls the
 * frames the device got. Most tests first call connect, and after every test the service is closed
 * and the device turned off.
 */
package com.elvofen.caddieon.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;

import com.elvofen.caddieon.items.BtMessageItem;
import com.elvofen.caddieon.items.RecognizedStrokeItem;
import com.elvofen.caddieon.standin.WristDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BluetoothServiceTest {
	/**
	 * Copies are kept because the looper recycles a Message once handleMessage returns.
	 */
	private final List<Message> mMessages = new ArrayList<Message>();
	private WristDevice mDevice;
	private BluetoothService mService;

	@Before
	public void setUp() {
		mDevice = new WristDevice();
		// noStoredDeviceNoConnect removes this key, and connect then returns false.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(SharedPreferencesHandler.BT_DEVICE_MAC, WristDevice.MAC).commit();
		mService = new BluetoothService(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				mMessages.add(Message.obtain(msg));
			}
		}, false, true);
	}

	@After
	public void tearDown() {
		mService.closeService();
		mDevice.off();
	}

	/** Waits (delivering the main looper's messages) for message what; arg1 -1 matches any. */
	private Message await(int what, int arg1) {
		// Waits up to 8 seconds. Each pass delivers pending main-looper messages, then takes the
		// first match out of the list, so a later await for the same what sees the next one.
		for (long end = System.currentTimeMillis() + 8000; System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
			for (Message m : mMessages) {
				if (m.what == what && (arg1 == -1 || m.arg1 == arg1)) {
					// Returning right after the removal ends the loop before the iterator meets
					// the changed list.
					mMessages.remove(m);
					return m;
				}
			}
			sleep(20);
		}
		fail("no message " + what + " in " + mMessages.size());
		return null;
	}

	private void awaitReceived(String frame) {
		// Polls every 20 ms for up to 5 seconds, matching the exact frame string among all frames
		// the device has received.
		for (long end = System.currentTimeMillis() + 5000; !mDevice.received().contains(frame); sleep(20)) {
			if (System.currentTimeMillis() > end) fail(frame + " not in " + mDevice.received());
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Rethrown unchecked so the helpers need no throws clause.
			throw new RuntimeException(e);
		}
	}

	private void connect() {
		assertTrue(mService.connect(false, true));
		await(1, BluetoothService.STATE_CONNECTED);
		// As framesSplitAndJoined shows, message 17 carries the number from a ';11;' frame; here
		// the device reports 85 after connecting.
		assertEquals(85, await(17, -1).arg1);
	}

	private static Location at(double lat, double lon) {
		Location l = new Location("Gps");
		l.setLatitude(lat);
		l.setLongitude(lon);
		return l;
	}

	@Test
	public void connectsToTheDevice() {
		assertTrue(mService.connect(true, false));
		// The CONNECTING state is posted before CONNECTED.
		await(1, BluetoothService.STATE_CONNECTING);
		await(1, BluetoothService.STATE_CONNECTED);
		assertTrue(mService.isConnected());
		awaitReceived(";04");
		await(17, 85);
		// Polls up to 100 times at 20 ms, about 2 seconds, before requiring that the service allow
		// closing.
		for (int i = 0; i < 100 && !mService.isReadyToCloseConnection(); i++) sleep(20);
		assertTrue(mService.isReadyToCloseConnection());
		mService.closeConnectionThread(1, false);
		await(13, -1);
		awaitReceived(";12;1");
		assertFalse(mService.isConnected());
	}

	@Test
	public void noStoredDeviceNoConnect() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.remove(SharedPreferencesHandler.BT_DEVICE_MAC).commit();
		assertFalse(mService.connect(false, false));
	}

	@Test
	public void unreachableDeviceEndsInFailure() {
		mDevice.off();
		// connect returns true even with the device off; the failure arrives later as message 14
		// and then message 12.
		assertTrue(mService.connect(false, false));
		await(14, -1);
		await(12, -1);
		assertFalse(mService.isConnected());
	}

	@Test
	public void tagReadGivesItsUid() {
		connect();
		mDevice.tag("04A1B2C3D4E5F6A7");
		assertEquals("04A1B2C3D4E5F6A7", await(10, -1).obj);
	}

	@Test
	public void swingAndPuttGiveStrokes() {
		connect();
		// The parameter type and location set here are carried by the next recognized stroke, as
		// the checks on type 2 and latitude 60.17 show.
		mService.checkLastSendParameter(2, false, at(60.17, 24.94));
		mDevice.swing();
		await(24, WristDevice.HIT);
		RecognizedStrokeItem swing = (RecognizedStrokeItem) await(7, -1).obj;
		assertTrue(swing.isStrokeRecognized());
		assertFalse(swing.isPutter());
		assertEquals(2, swing.getParameterType());
		assertEquals(60.17, swing.getLocation().getLatitude(), 1e-9);
		assertEquals(-2000, swing.getMaxSwingDeviation());

		mService.checkLastSendParameter(1, true, at(60.18, 24.95));
		mDevice.putt();
		RecognizedStrokeItem putt = (RecognizedStrokeItem) await(7, -1).obj;
		assertTrue(putt.isPutter());
		assertEquals(1, putt.getParameterType());
	}

	@Test
	public void swingBelowThresholdIsNoStroke() {
		connect();
		// With the threshold raised to 5000, the same swing arrives as message 23, unrecognized,
		// but it still carries its deviation of -2000.
		mService.setSwingPeakThreshold(5000);
		mDevice.swing();
		RecognizedStrokeItem none = (RecognizedStrokeItem) await(23, -1).obj;
		assertFalse(none.isStrokeRecognized());
		assertEquals(-2000, none.getMaxSwingDeviation());
	}

	@Test
	public void oldDeviceVersionIsReported() {
		// Set before connecting, so the version the service passes on as arg1 of message 26 is 1.
		mDevice.version = 1;
		connect();
		assertEquals(1, await(26, -1).arg1);
	}

	@Test
	public void proModeTargetsFromTheStance() {
		mService.closeService();
		// Rebuilt with its two flags reversed from the ones setUp uses.
		mService = new BluetoothService(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				mMessages.add(Message.obtain(msg));
			}
		}, true, false);
		connect();
		mDevice.stance();
		await(18, -1);
		await(19, -1);
		mService.generateAlgorithmConfig(true);
		mDevice.putt();
		await(18, -1);
		await(24, -1);
		await(21, -1);
		await(22, -1);
		// After the stance and generateAlgorithmConfig, the second putt comes out as a recognized
		// putter stroke.
		mDevice.putt();
		assertTrue(((RecognizedStrokeItem) await(7, -1).obj).isPutter());
	}

	@Test
	public void droppedConnectionReconnects() {
		connect();
		mDevice.drop();
		// The service posts message 16 on the drop and reconnects without a new connect call.
		await(16, -1);
		await(1, BluetoothService.STATE_CONNECTED);
		assertTrue(mService.isConnected());
		mDevice.tag("0123456789ABCDEF");
		assertEquals("0123456789ABCDEF", await(10, -1).obj);
	}

	@Test
	public void parametersFollowZoneAndHandedness() {
		connect();
		// These are the frames the device receives on connect and on each parameter change.
		awaitReceived(";0D;1;0");
		mService.checkLastSendParameter(1, false, null);
		awaitReceived(";0D;2;1;2");
		mService.checkLastSendParameter(3, false, null);
		awaitReceived(";0D;2;3;16");
		new SharedPreferencesHandler(RuntimeEnvironment.getApplication()).setSettingHandedness(SharedPreferencesHandler.LEFT_HAND_PLAYER);
		mService.checkAndSendHandednessParameters();
		awaitReceived(";0D;1;1");
		// The service keeps the last handedness it sent in a static field.
		assertEquals(SharedPreferencesHandler.LEFT_HAND_PLAYER, BluetoothService.LAST_SEND_HANDEDNESS_PARAMETERS);
	}

	@Test
	public void framesSplitAndJoined() {
		byte[] tag = new BtMessageItem(";01;04A1B2C3D4E5F6A7").getMessageBytes();
		byte[] battery = new BtMessageItem(";11;42").getMessageBytes();
		byte[] joined = new byte[tag.length + battery.length];
		System.arraycopy(tag, 0, joined, 0, tag.length);
		System.arraycopy(battery, 0, joined, tag.length, battery.length);
		// Cuts at 2 and 5 fall inside the tag frame, tag.length falls on the boundary, and
		// tag.length + 4 falls inside the battery frame. Each cut feeds the joined bytes in two
		// onBytes calls, and both messages must come out every time.
		for (int cut : new int[] { 2, 5, tag.length, tag.length + 4 }) {
			// onBytes is fed directly, with no connection, along with a count of valid bytes.
			mService.onBytes(joined, cut);
			mService.onBytes(java.util.Arrays.copyOfRange(joined, cut, joined.length), joined.length - cut);
			assertEquals("04A1B2C3D4E5F6A7", await(10, -1).obj);
			assertEquals(42, await(17, -1).arg1);
		}
	}
}
