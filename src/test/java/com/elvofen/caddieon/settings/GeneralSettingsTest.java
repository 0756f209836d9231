/*
 * Robolectric tests of the general settings screen: each change is written through
 * SharedPreferencesHandler as it is clicked, shown again when the screen reopens, and acted on by
 * a running round that is connected to a WristDevice. Further tests cover the light version hiding
 * three sections, a custom config asking before handedness changes, and a Chinese network country
 * hiding the map type. Sign-in, the full-version switch and the custom config come from
 * TutorialTest helpers, and @After stops the server and the device. The class's own waitFor runs
 * mApp's looper in 50 ms steps for up to 10 s, so it needs mApp set first.
 */
package com.elvofen.caddieon.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elvofen.caddieon.AppRunner;
import com.elvofen.caddieon.MainActivity;
import com.elvofen.caddieon.R;
import com.elvofen.caddieon.StubServer;
import com.elvofen.caddieon.library.LogWriter;
import com.elvofen.caddieon.library.SharedPreferencesHandler;
import com.elvofen.caddieon.playcourse.CourseFragmentActivity;
import com.elvofen.caddieon.standin.WristDevice;
import com.elvofen.caddieon.tutorial.TutorialTest;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The general settings: each setting stored at once and read by the round, the full-version sections, the rules beneath. */
@RunWith(RobolectricTestRunner.class)
public class GeneralSettingsTest {
	// From stubs/server/data/courses/101.json: on the green of hole 1, the tee of hole 2
	private static final double[] ON_GREEN1 = {55.5896, 13.0673}, TEE2 = {55.5891816, 13.0688239};
	private final Context mCtx = RuntimeEnvironment.getApplication();
	/**
	 * Reads and writes the same application preferences that the screens use, so stored values can
	 * be checked directly.
	 */
	private final SharedPreferencesHandler mPrefs = new SharedPreferencesHandler(mCtx);
	private AppRunner mApp;
	private StubServer mServer;
	private WristDevice mDevice;

	@After
	public void stop() {
		if (mServer != null)
			mServer.stop();
		if (mDevice != null)
			mDevice.off();
	}

	@Test
	public void everySettingFromTheMainMenuIsStoredAtOnce() throws Exception {
		mServer = TutorialTest.signIn(mCtx);
		TutorialTest.fullVersion(mCtx);
		mPrefs.setFirstStartDone();
		mApp = new AppRunner(MainActivity.class);
		shadowOf(mApp.current()).clickMenuItem(R.id.menu_mainui_gensettings);
		GeneralSettings settings = mApp.runUntil(GeneralSettings.class, 3000);
		// In the full version, the handedness, game settings and alerts sections are visible.
		for (int id : new int[] { R.id.general_settings_llayout_handedness, R.id.general_settings_llayout_game_settings, R.id.general_settings_llayout_alerts })
			assertEquals(View.VISIBLE, settings.findViewById(id).getVisibility());

		// units, hand and map type switch; the three game settings (on by default) go off, the alerts on
		int[] taps = { R.id.general_settings_rbutton_units_imperial, R.id.general_settings_rbutton_handedness_left,
				R.id.general_settings_map_type_caddieon_map, R.id.game_settings_gps_aahs, R.id.game_settings_tagreminder,
				R.id.game_settings_stroke_filtering, R.id.general_settings_stroke_sound, R.id.general_settings_stroke_vibrate };
		for (int id : taps)
			settings.findViewById(id).performClick();
		assertEquals(SharedPreferencesHandler.TYPE_YARDS, mPrefs.getSettingDistanceUnit());
		assertEquals(SharedPreferencesHandler.LEFT_HAND_PLAYER, mPrefs.getSettingHandedness());
		assertEquals(SharedPreferencesHandler.TYPE_CADDIEON_MAP, mPrefs.getSettingMapType());
		// The three game settings start on, so a single tap each turns them all off.
		assertFalse(mPrefs.getSettingGpsAahs() || mPrefs.getSettingClubTagReminder() || mPrefs.getSettingStrokeFiltering());
		assertTrue(mPrefs.getSettingSoundAlertStrokeDetected() && mPrefs.getSettingVibrateStrokeDetected());

		settings.onBackPressed();
		assertTrue(settings.isFinishing());
		// Leaving with back finishes the screen with RESULT_OK, which the round uses as its cue to
		// reapply the settings.
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());

		// the screen shows what is stored
		Activity again = new AppRunner(GeneralSettings.class).current();
		for (int i = 0; i < taps.length; i++)
			assertEquals(i < 3 || i > 5, ((CompoundButton) again.findViewById(taps[i])).isChecked());
	}

	@Test
	public void changesMadeFromTheRoundTakeEffectInTheRound() throws Exception {
		TutorialTest.fullVersion(mCtx);
		mDevice = new WristDevice();
		// Storing the device's MAC lets the round connect to the WristDevice when it starts.
		PreferenceManager.getDefaultSharedPreferences(mCtx).edit().putString(SharedPreferencesHandler.BT_DEVICE_MAC, WristDevice.MAC).commit();
		CourseFragmentActivity round = startRound();
		// Waits for the frame the round sends with the initial hand, so the later frame can only
		// come from the change.
		waitFor(() -> mDevice.received().contains(";0D;1;0"));

		shadowOf(round).clickMenuItem(R.id.menu_playcourse_coursefragmentactivity_settings);
		GeneralSettings settings = mApp.runUntil(GeneralSettings.class, 3000);
		settings.findViewById(R.id.general_settings_rbutton_handedness_left).performClick();
		settings.findViewById(R.id.game_settings_gps_aahs).performClick();
		settings.findViewById(R.id.game_settings_tagreminder).performClick();
		settings.findViewById(R.id.general_settings_stroke_vibrate).performClick();
		settings.onBackPressed();
		// The settings result is handed to the round by hand, because Robolectric does not pass it
		// between activities.
		shadowOf(round).receiveResult(settings.getIntent(), shadowOf(settings).getResultCode(), null);
		// the device is told the hand
		waitFor(() -> mDevice.received().contains(";0D;1;1"));
		// no automatic hole change: the green of hole 1, then the tee of hole 2
		fix(ON_GREEN1);
		// Each call to fix first runs the looper for a second, so the two fixes arrive a second
		// apart.
		fix(TEE2);
		mApp.run(2000);
		assertEquals("1", ((TextView) round.findViewById(R.id.textview_top_hole_value)).getText().toString());
		// a swing without a tag read: the phone vibrates, and no reminder goes to the device
		mDevice.swing();
		// With vibration turned on, the recognized swing makes the phone vibrate for 1000 ms.
		waitFor(() -> shadowOf(mCtx.getSystemService(Vibrator.class)).getMilliseconds() == 1000);
		mApp.run(2500);
		// After 2.5 s more, none of the frames the device received may start with ";0F".
		assertFalse(mDevice.received().toString(), mDevice.received().stream().anyMatch(f -> f.startsWith(";0F")));
	}

	@Test
	public void theLightVersionHidesHandednessGameSettingsAndAlerts() {
		// Without the full-version switch the app is in the light version, so the three sections
		// are GONE and the map type stays visible.
		Activity settings = new AppRunner(GeneralSettings.class).current();
		for (int id : new int[] { R.id.general_settings_llayout_handedness, R.id.general_settings_llayout_game_settings, R.id.general_settings_llayout_alerts })
			assertEquals(View.GONE, settings.findViewById(id).getVisibility());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.general_settings_llayout_map_type).getVisibility());
	}

	@Test
	public void changingHandednessWithACustomConfigAsksFirst() throws Exception {
		TutorialTest.fullVersion(mCtx);
		// Writes the custom target file that makes a handedness change ask first.
		TutorialTest.writeCustomConfig(mCtx);
		mApp = new AppRunner(GeneralSettings.class);
		Activity settings = mApp.current();
		CompoundButton right = settings.findViewById(R.id.general_settings_rbutton_handedness_right);
		CompoundButton left = settings.findViewById(R.id.general_settings_rbutton_handedness_left);

		left.performClick();
		// Declining keeps right-handed play and the custom file; the 100 ms run lets the dialog's
		// handler finish before the checks.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		mApp.run(100);
		assertTrue(right.isChecked());
		assertEquals(SharedPreferencesHandler.RIGHT_HAND_PLAYER, mPrefs.getSettingHandedness());
		assertTrue(mCtx.getFileStreamPath(LogWriter.CUSTOM_TARGET_FILE_NAME).exists());

		left.performClick();
		// Confirming switches to left-handed play and deletes the custom file.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		mApp.run(100);
		assertEquals(SharedPreferencesHandler.LEFT_HAND_PLAYER, mPrefs.getSettingHandedness());
		assertFalse(mCtx.getFileStreamPath(LogWriter.CUSTOM_TARGET_FILE_NAME).exists());
	}

	@Test
	public void whereTheNetworkIsInChinaTheMapTypeIsHiddenAndTheCourseMapUsed() {
		mPrefs.setSettingMapType(SharedPreferencesHandler.TYPE_AERIAL_MAP);
		// With the network country set to "cn", the map type row is INVISIBLE rather than GONE,
		// and the stored aerial choice is replaced by the course map.
		shadowOf(mCtx.getSystemService(TelephonyManager.class)).setNetworkCountryIso("cn");
		Activity settings = new AppRunner(GeneralSettings.class).current();
		assertEquals(View.INVISIBLE, settings.findViewById(R.id.general_settings_llayout_map_type).getVisibility());
		assertEquals(SharedPreferencesHandler.TYPE_CADDIEON_MAP, mPrefs.getSettingMapType());
	}

	// ---- helpers ------------------------------------------------------------

	/** Signs anna in against the stand-in, downloads course 101 through the app and starts a round from game setup. */
	private CourseFragmentActivity startRound() throws Exception {
		mServer = TutorialTest.signIn(mCtx);
		mPrefs.setFirstStartDone();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// toGameSetup brings the app to the game settings screen for the downloaded course.
		mApp = AppRunner.toGameSetup();
		mApp.current().findViewById(R.id.gamesettings_btn_start).performClick();
		CourseFragmentActivity round = mApp.runUntil(CourseFragmentActivity.class, 8000);
		assertNotNull(round);
		return round;
	}

	/** A GPS fix at the point, a second after the last. */
	private void fix(double[] at) {
		// Running the looper for a second first keeps consecutive fixes a second apart.
		mApp.run(1000);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(at[0]);
		l.setLongitude(at[1]);
		l.setAccuracy(5);
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(locationManager()).simulateLocation(l);
		// The short run after the fix lets the round process it before the caller checks anything.
		mApp.run(200);
	}

	private LocationManager locationManager() {
		return (LocationManager) mCtx.getSystemService(Context.LOCATION_SERVICE);
	}

	private void waitFor(BooleanSupplier condition) {
		// The condition is checked before each 50 ms looper run; after 10 s the test fails,
		// listing the frames the device received.
		for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); mApp.run(50))
			if (System.currentTimeMillis() > end)
				fail("timed out; the device got " + mDevice.received());
	}
}
