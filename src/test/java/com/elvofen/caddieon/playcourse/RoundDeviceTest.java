/*
 * Plays hole 1 of course 101 with the WristDevice connected and checks what the app does with its
 * frames. It covers strokes stored with club and lie, the club-tag reminder, the pin-marker tag,
 * reconnecting after the device goes off, and the parameter frames sent as the player's zone
 * changes. startRound prepares server data, club tags, preferences and permissions and opens the
 * round through AppRunner. fix feeds GPS positions, and strokes() and parameters() read back the
 * database and the frames the device received. The round's Bluetooth service is static, so
 * closeLeftRound runs both before each round and in tearDown.
 */
package com.elvofen.caddieon.playcourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvofen.caddieon.AppRunner;
import com.elvofen.caddieon.R;
import com.elvofen.caddieon.StubServer;
import com.elvofen.caddieon.items.ClubItem;
import com.elvofen.caddieon.items.StrokeItem;
import com.elvofen.caddieon.library.DatabaseHandler;
import com.elvofen.caddieon.library.ServerHandler;
import com.elvofen.caddieon.library.SharedPreferencesHandler;
import com.elvofen.caddieon.pregame.GameSettings;
import com.elvofen.caddieon.standin.WristDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The wrist device in a full-version round on course 101 (the licence set by the test, the WD
 * stand-in paired): strokes from swings and putts, the club-tag reminder, the pin marker, a dropped
 * connection, and the detection parameters that follow the player's zone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class RoundDeviceTest {
	// From stubs/server/data/courses/101.json, hole 1; CLOSE: 26 m short of the pin, off the green
	private static final double[] TEE1 = {55.586768, 13.0655762}, FAIRWAY1 = {55.588, 13.0663},
			CLOSE1 = {55.5894, 13.0672}, ON_GREEN1 = {55.5896, 13.0673};
	/**
	 * Tag UIDs that startRound writes to the Driver, 7 Iron and Putter; PIN is stored as a pin
	 * marker only in the pin test.
	 */
	private static final String DRIVER = "04A1B2C3D4E5F6A7", IRON = "04B1B2C3D4E5F6A7", PUTTER = "04C1B2C3D4E5F6A7",
			PIN = "0499887766554433";

	private final Context mCtx = RuntimeEnvironment.getApplication();
	private final DatabaseHandler mDb = new DatabaseHandler(mCtx);
	private final SharedPreferencesHandler mPrefs = new SharedPreferencesHandler(mCtx);
	/**
	 * mServer, mDevice and mApp are set by startRound and stay null in a test that never starts a
	 * round; tearDown checks for that.
	 */
	private StubServer mServer;
	private WristDevice mDevice;
	private AppRunner mApp;

	@After
	public void tearDown() {
		// Closes the round's static service first, because it outlives the activity and the test.
		closeLeftRound();
		if (mServer != null)
			mServer.stop();
		if (mDevice != null)
			mDevice.off();
	}

	// ---- jobs ---------------------------------------------------------------

	@Test
	public void swingsAndAPuttGiveStrokesWithTheTaggedClubsAndTheLieAndOneWithin3sIsIgnored() {
		mPrefs.setSettingStrokeFiltering(false); // only the 3 s rule can drop the second swing
		CourseFragmentActivity round = startRound();
		View rf = view(round, RangeFinderFragment.class);
		// 85% is what a new WristDevice reports, so this text shows that its first report reached
		// the range finder.
		waitFor(() -> "85%".equals(text(rf, R.id.textview_wd_battery)));
		assertEquals(R.drawable.ic_wd_indicator_connected, icon(rf.findViewById(R.id.imageview_top_wd)));

		fix(TEE1);
		// The toast confirms the tag was read before the swing is sent, so the stroke gets the
		// Driver.
		mDevice.tag(DRIVER);
		waitFor(() -> mCtx.getString(R.string.wd_tag_detected).equals(ShadowToast.getTextOfLatestToast()));
		mDevice.swing();
		mDevice.swing(); // right after: within 3 s of the first
		// Only one stroke results, because the second swing falls within 3 s of the first.
		waitFor(() -> strokes().size() == 1);
		// Lets 3 s pass so the next swing counts as a new stroke.
		mApp.run(3000);
		fix(FAIRWAY1);
		mDevice.tag(IRON);
		mDevice.swing();
		waitFor(() -> strokes().size() == 2);
		mApp.run(3000);
		fix(ON_GREEN1);
		mDevice.tag(PUTTER);
		mDevice.putt();
		waitFor(() -> strokes().size() == 3);
		// Each stroke carries the club tagged before it, the lie of the zone where the fix was,
		// and the fix's position.
		assertEquals(List.of("Driver Tee " + at(TEE1), "7 Iron Fairway " + at(FAIRWAY1), "Putter Green " + at(ON_GREEN1)), strokes());
		assertFalse(reminderShowing()); // every club was tagged
	}

	@Test
	public void aSwingWithoutATagReadBringsTheReminderAndTheTagThenReadSetsTheClub() {
		startRound();
		fix(FAIRWAY1);
		// No tag has been read in this round, so the stroke is stored as Unknown and the reminder
		// opens.
		mDevice.swing();
		waitFor(() -> strokes().size() == 1);
		assertEquals("Unknown Fairway " + at(FAIRWAY1), strokes().get(0));
		waitFor(this::reminderShowing);
		waitFor(() -> mDevice.received().contains(";0F;2;2;250;500")); // the WD vibrates too
		// A tag read while the reminder shows closes it and sets the club of the stored Unknown
		// stroke.
		mDevice.tag(IRON);
		waitFor(() -> !reminderShowing());
		waitFor(() -> strokes().get(0).startsWith("7 Iron Fairway"));
	}

	@Test
	public void thePinMarkerTagSetsTheCustomPinAtThePlayerOnlyOnTheGreen() {
		startRound();
		// The tag counts as a pin marker only once the database holds it.
		mDb.addPinMarker(PIN);
		// CLOSE1 is near the pin but off the green, so the tag is refused with a toast and no
		// custom pin is saved.
		fix(CLOSE1);
		mDevice.tag(PIN);
		waitFor(() -> mCtx.getString(R.string.editpinlocation_couldnt_save_location_not_at_green).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(customPin());
		fix(ON_GREEN1);
		mDevice.tag(PIN);
		waitFor(() -> customPin() != null);
		// On the green, the custom pin takes the player's position, compared at 6 decimals through
		// at().
		assertEquals(at(ON_GREEN1), at(customPin()));
	}

	@Test
	public void aDroppedConnectionIsReconnectedFromTheMenuAndEndingTheRoundDisconnects() {
		CourseFragmentActivity round = startRound();
		View rf = view(round, RangeFinderFragment.class);
		ImageView status = rf.findViewById(R.id.imageview_top_wd);
		waitFor(() -> "85%".equals(text(rf, R.id.textview_wd_battery)));
		mDevice.off(); // out of reach: the round's own reconnect fails
		waitFor(() -> icon(status) == R.drawable.ic_wd_indicator_off);
		assertEquals(mCtx.getString(R.string.not_available_battery), text(rf, R.id.textview_wd_battery));
		// The icon stays off for another 2 s, so nothing brings the connection back while the
		// device is off.
		mApp.run(2000);
		assertEquals(R.drawable.ic_wd_indicator_off, icon(status));

		// The new device reports 60%, which tells the reconnected state apart from the earlier
		// 85%.
		mDevice = new WristDevice(); // back in reach
		mDevice.battery = 60;
		shadowOf(round).clickMenuItem(R.id.menu_playcourse_coursefragmentactivity_reconnectbt);
		waitFor(() -> "60%".equals(text(rf, R.id.textview_wd_battery)));
		assertEquals(R.drawable.ic_wd_indicator_connected, icon(status));

		// With no strokes, the end dialog asks about an empty round; confirming finishes the
		// activity, after which the device is told to switch off and the connection drops.
		shadowOf(round).clickMenuItem(R.id.menu_playcourse_coursefragmentactivity_endcourse);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& mCtx.getString(R.string.playcourse_no_strokes_recorded).equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(round::isFinishing);
		assertTrue(mDevice.received().contains(";12;0")); // the WD switches off
		waitFor(() -> !mDevice.isConnected());
	}

	@Test
	public void detectionParametersFollowTheZoneAndTheHandReachesTheDevice() {
		// Set before startRound, so the first connection already sends the left-hand frame.
		mPrefs.setSettingHandedness(SharedPreferencesHandler.LEFT_HAND_PLAYER);
		startRound();
		waitFor(() -> mDevice.received().contains(";0D;1;1")); // left-handed, sent on connect
		String fairway = ";0D;2;2;16", closeRange = ";0D;2;3;16", green = ";0D;2;1;2";
		fix(TEE1);
		// The tee fix brings the fairway frame, so tee and fairway share one parameter set.
		waitFor(() -> parameters().contains(fairway));
		// Frames counted so far; the four fixes below must add exactly three more.
		int before = parameters().size();
		fix(CLOSE1);
		fix(ON_GREEN1);
		fix(FAIRWAY1);
		fix(TEE1); // the same zone: nothing new
		waitFor(() -> parameters().size() >= before + 3);
		// Only the frames after the count are compared, in the order the device got them.
		assertEquals(List.of(closeRange, green, fairway), parameters().subList(before, parameters().size()));
	}

	// ---- helpers ------------------------------------------------------------

	/**
	 * Signs anna in, fetches her clubs and tags Driver, 7 Iron and Putter, sets the licence and pairs
	 * the WD stand-in, then starts a round on course 101 from game setup; the round connects.
	 */
	private CourseFragmentActivity startRound() {
		// Closes any service an earlier test left open before a new device is paired.
		closeLeftRound();
		try {
			// mServer holds the server started here, and tearDown stops it.
			mServer = StubServer.start();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		// Points the app at this server before any ServerHandler call.
		mServer.pointApp(mCtx);
		ServerHandler server = new ServerHandler(mCtx);
		assertTrue(server.getAuthData("anna@example.com", "golf1234").getSuccesStatus());
		assertTrue(server.updateUserInfo());
		assertTrue(server.updateClubsFromServer());
		// Tags are written after the clubs arrive from the server; every active club other than
		// the three gets an empty tag.
		for (ClubItem club : mDb.getAllActiveClubs(mCtx, false)) {
			club.setTagUid(club.getType().equals("Driver") ? DRIVER : club.getType().equals("7 Iron") ? IRON
					: club.getType().equals("Putter") ? PUTTER : "");
			mDb.updateClubTag(club);
		}
		mPrefs.setFirstStartDone();
		mDevice = new WristDevice();
		// Sets the full-version flag and the paired MAC that the round connects to.
		PreferenceManager.getDefaultSharedPreferences(mCtx).edit().putBoolean("FullWDVersion", true)
				.putString(SharedPreferencesHandler.BT_DEVICE_MAC, WristDevice.MAC).commit();
		// Location permissions and an enabled GPS provider are in place before the round asks for
		// fixes.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		mApp = AppRunner.toGameSetup();
		GameSettings setup = (GameSettings) mApp.current();
		setup.findViewById(R.id.gamesettings_btn_start).performClick();
		// Allows up to 8 s for the round screen to open.
		CourseFragmentActivity round = mApp.runUntil(CourseFragmentActivity.class, 8000);
		assertNotNull(round);
		// DATA_HOLE and CURRENT_HOLE_NO are static, so they show from outside the activity when
		// hole 1 has loaded.
		waitFor(() -> CourseFragmentActivity.DATA_HOLE != null && CourseFragmentActivity.CURRENT_HOLE_NO == 1);
		waitFor(mDevice::isConnected);
		// Runs the app another 500 ms after the connection before the test drives the device.
		mApp.run(500);
		return round;
	}

	/**
	 * Closes the service of a round an earlier test left open (activities are not destroyed here),
	 * which would otherwise reconnect to this test's device.
	 */
	private static void closeLeftRound() {
		// mBtService is static, so it still exists after the earlier test's activity is gone.
		if (CourseFragmentActivity.mBtService != null)
			CourseFragmentActivity.mBtService.closeService();
	}

	/** The strokes of hole 1 as "club lie lat,lon". */
	private List<String> strokes() {
		List<String> out = new ArrayList<>();
		// Reads hole 1's strokes for the current ROUND_ID from the database.
		for (StrokeItem s : mDb.getStrokes(mCtx, CourseFragmentActivity.ROUND_ID, 1, false))
			out.add(s.getClubType() + " " + s.getLie() + " " + at(s.getLocation()));
		return out;
	}

	/** The parameter sets the WD got, in order. */
	private List<String> parameters() {
		List<String> out = new ArrayList<>();
		// Keeps only frames starting ";0D;2;", which leaves out the ";0D;1;" hand frame.
		for (String frame : mDevice.received())
			if (frame.startsWith(";0D;2;"))
				out.add(frame);
		return out;
	}

	private boolean reminderShowing() {
		// The reminder must be the latest dialog, must be showing, and must carry the forgot-tag
		// message.
		return ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing()
				&& mCtx.getString(R.string.playcourse_forgot_to_read_club_tag).equals(String.valueOf(shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage()));
	}

	private Location customPin() {
		// Uses the static CURRENT_HOLE_ID, so it reads the pin of the hole being played.
		return mDb.getCustomPinLocation(CourseFragmentActivity.ROUND_ID, CourseFragmentActivity.CURRENT_HOLE_ID);
	}

	/** A GPS fix at the point, a second after the last (the app asks for 1 s). */
	private void fix(double[] point) {
		mApp.run(1000);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(point[0]);
		l.setLongitude(point[1]);
		l.setAccuracy(5);
		// Both the wall-clock time and the elapsed-realtime timestamp are set to now.
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(locationManager()).simulateLocation(l);
		// Gives the app 200 ms to handle the fix.
		mApp.run(200);
	}

	private void waitFor(BooleanSupplier condition) {
		// Polls every 50 ms of app time for up to 15 s of wall time; on failure, the message lists
		// the strokes and frames that had arrived.
		for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean(); mApp.run(50))
			if (System.currentTimeMillis() > end)
				fail("timed out; strokes " + strokes() + ", the device got " + mDevice.received());
	}

	private static String at(double[] p) {
		// Six decimals, so TEE1 reads 55.586768,13.065576 from 13.0655762.
		return String.format("%.6f,%.6f", p[0], p[1]);
	}

	private static String at(Location l) {
		// A null location becomes "none", so a missing position fails with a readable message.
		return l == null ? "none" : at(new double[] {l.getLatitude(), l.getLongitude()});
	}

	private static int icon(ImageView v) {
		// The resource id the shown drawable was created from, compared with R.drawable ids.
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static View view(CourseFragmentActivity round, Class<? extends Fragment> type) {
		// Returns the view of the first fragment of the given type, and fails the test if there is
		// none.
		for (Fragment f : round.getSupportFragmentManager().getFragments())
			if (type.isInstance(f))
				return f.getView();
		throw new AssertionError("no " + type.getSimpleName());
	}

	private LocationManager locationManager() {
		return (LocationManager) mCtx.getSystemService(Context.LOCATION_SERVICE);
	}
}
