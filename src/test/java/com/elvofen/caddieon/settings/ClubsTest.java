/*
 * Drives the My clubs screen under Robolectric against a StubServer started on a per-test copy of
 * its data and, where tags are read, a WristDevice object. The screen tests run signIn, optionally
 * pairDevice, and then openMyClubs, which waits until loading has finished and the list is filled.
 * Helpers then act on rows through long-press menus and read the results back from the list views,
 * the static adapter, the database and the server's HTTP replies. The last three tests check the
 * menu entry without a licence and call DatabaseHandler and the type mapping directly. stop shuts
 * down whichever server and device a test started.
 */
package com.elvofen.caddieon.settings;

import static com.elvofen.caddieon.AppRunner.waitFor;
import static com.elvofen.caddieon.AppRunner.waitForAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.elvofen.caddieon.AppRunner;
import com.elvofen.caddieon.MainActivity;
import com.elvofen.caddieon.R;
import com.elvofen.caddieon.StubServer;
import com.elvofen.caddieon.comparators.ClubSortIndexComparator;
import com.elvofen.caddieon.items.ClubItem;
import com.elvofen.caddieon.library.DatabaseHandler;
import com.elvofen.caddieon.library.ServerHandler;
import com.elvofen.caddieon.library.SharedPreferencesHandler;
import com.elvofen.caddieon.standin.WristDevice;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * My clubs (EditClubsFragmentActivity) against the backend and wrist-device stand-ins: the lists,
 * adding and tagging clubs, editing, removing, reactivating, the pin marker, leaving with the sync,
 * plus the club rules beneath. The full version is a licence: only this test switches it on.
 */
@RunWith(RobolectricTestRunner.class)
public class ClubsTest {
	/**
	 * Holds the copy of the server data, so changes made for a test never reach stubs/server/data.
	 */
	@Rule
	public TemporaryFolder mTmp = new TemporaryFolder();
	private StubServer mServer;
	private AppRunner mApp;
	private final Context mCtx = RuntimeEnvironment.getApplication();
	/**
	 * Opened on the application context, so it reads the same database the activity writes.
	 */
	private final DatabaseHandler mDb = new DatabaseHandler(mCtx);
	private WristDevice mDevice;

	/**
	 * The null checks are needed because several tests start no device, and one test stops the
	 * server itself.
	 */
	@After
	public void stop() {
		if (mServer != null)
			mServer.stop();
		if (mDevice != null)
			mDevice.off();
	}

	// ---- jobs ---------------------------------------------------------------

	@Test
	public void myClubsListsActiveAndRemovedClubsAfterTheServerCheck() throws Exception {
		// Passing "7 Iron" marks that club inactive in the server copy, which is why it appears in
		// the removed list.
		signIn("anna@example.com", "golf1234", "7 Iron");
		EditClubsFragmentActivity a = openMyClubs();
		// A static flag that stays false when the server check at opening succeeded.
		assertFalse(EditClubsFragmentActivity.OFFLINE_MODE);
		// The Putter has an empty model, so the space-joined row ends in a trailing space.
		assertEquals("[Driver Ping G425, P Wedge Titleist Vokey, Putter Other ]", rows(a, R.id.fragment_editclubs_myclubs_listview));
		assertEquals("[7 Iron Mizuno JPX]", rows(a, R.id.fragment_editclubs_removedclubs_listview));
	}

	@Test
	public void twoClubsAreAddedWithTheirTagsAndTheServerGetsThem() throws Exception {
		signIn("ben@example.com", "golf5678", null);
		pairDevice();
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		EditClubsFragmentActivity a = openMyClubs();
		// This user starts with no clubs at all.
		assertEquals("[]", rows(a, R.id.fragment_editclubs_myclubs_listview));

		addClub(a, "Driver", "Ping", "G430");
		// Bluetooth is off: the app asks to switch it on
		ShadowActivity.IntentForResult enable = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		shadowOf(a).receiveResult(enable.intent, Activity.RESULT_OK, null);
		readTag("04A1B2C3D4E5F6A7");
		// The club is listed only after its tag has been read.
		waitFor(() -> rows(a, R.id.fragment_editclubs_myclubs_listview).equals("[Driver Ping G430]"));

		addClub(a, "Putter", "Other", "Anser");
		readTag("04FFEEDDCCBBAA99");
		waitFor(() -> rows(a, R.id.fragment_editclubs_myclubs_listview).equals("[Driver Ping G430, Putter Other Anser]"));
		// club() reads from the database, so this checks the stored tags, not just the list.
		assertEquals("04A1B2C3D4E5F6A7", club("Driver").getTagUid());
		assertEquals("04FFEEDDCCBBAA99", club("Putter").getTagUid());

		a.onBackPressed();
		waitFor(a::isFinishing);
		// Leaving with Back syncs first, and the screen answers 216.
		assertEquals(216, shadowOf(a).getResultCode());
		// By the time the screen finishes, the device must also have received ";12;1".
		assertTrue(mDevice.received().contains(";12;1"));
		// serverClubs includes each club's TagUID, so this checks that the tags reached the server
		// too.
		assertEquals("[Driver Ping G430 04A1B2C3D4E5F6A7, Putter Other Anser 04FFEEDDCCBBAA99]", serverClubs());
	}

	@Test
	public void aClubIsEditedRemovedAndReactivated() throws Exception {
		signIn("anna@example.com", "golf1234", null);
		EditClubsFragmentActivity a = openMyClubs();
		contextMenu(a, R.id.fragment_editclubs_myclubs_listview, "7 Iron", "Edit model");
		Dialog edit = ShadowDialog.getLatestDialog();
		// The edit dialog opens already filled with the club's stored vendor.
		assertEquals("Mizuno", ((TextView) edit.findViewById(R.id.settings_clubs_dialog_textview_vendor)).getText().toString());
		((EditText) edit.findViewById(R.id.settings_club_dialog_model_edittext)).setText("JPX 923");
		edit.findViewById(R.id.settings_clubs_dialog_btn_save).performClick();
		waitFor(() -> rows(a, R.id.fragment_editclubs_myclubs_listview).contains("7 Iron Mizuno JPX 923"));
		// Saving closes the dialog.
		assertFalse(edit.isShowing());

		contextMenu(a, R.id.fragment_editclubs_myclubs_listview, "7 Iron", "Remove");
		waitFor(() -> rows(a, R.id.fragment_editclubs_removedclubs_listview).equals("[7 Iron Mizuno JPX 923]"));
		assertEquals("[Driver Ping G425, P Wedge Titleist Vokey, Putter Other ]", rows(a, R.id.fragment_editclubs_myclubs_listview));

		// Navigation item 1 switches to the removed clubs list, which must be current before one
		// of its rows can be long-pressed.
		a.getActionBar().setSelectedNavigationItem(1);
		contextMenu(a, R.id.fragment_editclubs_removedclubs_listview, "7 Iron", "Set as active");
		waitFor(() -> rows(a, R.id.fragment_editclubs_removedclubs_listview).equals("[]"));
		// The reactivated club is listed in type order between Driver and P Wedge, not at the end.
		assertEquals("[Driver Ping G425, 7 Iron Mizuno JPX 923, P Wedge Titleist Vokey, Putter Other ]", rows(a, R.id.fragment_editclubs_myclubs_listview));
	}

	@Test
	public void leavingSyncsTheClubsWithTheServerAndAnswers216() throws Exception {
		signIn("anna@example.com", "golf1234", null);
		EditClubsFragmentActivity a = openMyClubs();
		// Read before the change, so the later comparison shows that the sync changed the server's
		// modification date.
		String before = serverModifiedDate();
		contextMenu(a, R.id.fragment_editclubs_myclubs_listview, "P Wedge", "Remove");
		waitFor(() -> rows(a, R.id.fragment_editclubs_removedclubs_listview).contains("P Wedge"));
		// The home button leaves with the same sync and result as Back.
		shadowOf(a).clickMenuItem(android.R.id.home);
		waitFor(a::isFinishing);
		assertEquals(216, shadowOf(a).getResultCode());
		// The removed P Wedge is missing from the server, and serverClubs trims each entry, so the
		// empty-model Putter has no trailing space here.
		assertEquals("[Driver Ping G425, 7 Iron Mizuno JPX, Putter Other]", serverClubs());
		assertFalse(before.equals(serverModifiedDate()));
		// the server's answer drops the removed club from the phone too
		assertEquals(0, mDb.getAllInactiveClubs(mCtx, true).size());
	}

	@Test
	public void thePinMarkerIsTaggedWithNoClubsListed() throws Exception {
		signIn("ben@example.com", "golf5678", null);
		pairDevice();
		EditClubsFragmentActivity a = openMyClubs();
		shadowOf(a).clickMenuItem(R.id.menu_set_pin_location_tag);
		readTag("0499887766554433");
		// Success is reported only through the toast, so the test waits for its text.
		waitFor(() -> mCtx.getString(R.string.toast_pin_marker_add_ok).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0499887766554433", mDb.getPinMarkerId());
		// Tagging the pin marker adds no club to the list.
		assertEquals("[]", rows(a, R.id.fragment_editclubs_myclubs_listview));
	}

	// ---- rules --------------------------------------------------------------

	@Test
	public void aTagInUseMovesOnlyAfterTheUserAgreesAndThePinsTagStaysOffClubs() throws Exception {
		signIn("anna@example.com", "golf1234", null);
		pairDevice();
		EditClubsFragmentActivity a = openMyClubs();
		contextMenu(a, R.id.fragment_editclubs_myclubs_listview, "Driver", "Tag again");
		readTag("04A1B2C3D4E5F6A7");
		// An empty part after the colon means that club has no tag.
		waitFor(() -> tags().equals("[Driver:04A1B2C3D4E5F6A7, 7 Iron:, P Wedge:, Putter:]"));

		String inUse = mCtx.getString(R.string.clubset_warning_tag_already_assigned);
		contextMenu(a, R.id.fragment_editclubs_myclubs_listview, "Putter", "Tag again");
		readTag("04a1b2c3d4e5f6a7"); // the same tag: case does not matter
		// Declining leaves the tag on Driver.
		waitForAlert(inUse).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// not moved: the same tag is asked about again
		contextMenu(a, R.id.fragment_editclubs_myclubs_listview, "Putter", "Tag again");
		readTag("04A1B2C3D4E5F6A7");
		waitForAlert(inUse).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Accepting moves the tag: Driver loses it and Putter gets it.
		waitFor(() -> tags().equals("[Driver:, 7 Iron:, P Wedge:, Putter:04A1B2C3D4E5F6A7]"));

		// the pin marker's tag is no club's: editing the first club afterwards keeps its own tag
		shadowOf(a).clickMenuItem(R.id.menu_set_pin_location_tag);
		readTag("0499887766554433");
		// Stores the pin marker's own tag.
		waitFor(() -> "0499887766554433".equals(mDb.getPinMarkerId()));
		contextMenu(a, R.id.fragment_editclubs_myclubs_listview, "Driver", "Edit model");
		ShadowDialog.getLatestDialog().findViewById(R.id.settings_clubs_dialog_btn_save).performClick();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// After the edit is saved, Driver still has no tag and has not taken the pin marker's.
		assertEquals("", club("Driver").getTagUid());
	}

	@Test
	public void withoutTheServerMyClubsOpensOfflineWithEditingAndRemovingOff() throws Exception {
		signIn("anna@example.com", "golf1234", null);
		EditClubsFragmentActivity a = openMyClubs();
		a.onBackPressed();
		waitFor(a::isFinishing);
		// The server is stopped after a normal visit; setting mServer to null keeps stop from
		// stopping it a second time.
		mServer.stop();
		mServer = null;

		mApp = new AppRunner(MainActivity.class);
		shadowOf(mApp.current()).clickMenuItem(R.id.menu_mainui_clubs);
		// Without the server, opening My clubs shows this alert, and OK continues into the screen.
		waitForAlert("Failed to update the club list. Editing or removing clubs has been disabled until the next refresh.")
				.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		EditClubsFragmentActivity offline = mApp.runUntil(EditClubsFragmentActivity.class, 5000);
		// The static flag is now set, and it switches off the row actions.
		assertTrue(EditClubsFragmentActivity.OFFLINE_MODE);
		waitFor(() -> rows(offline, R.id.fragment_editclubs_myclubs_listview).contains("Driver"));
		// Collects the labels of all enabled entries in the long-press menu; an empty list means
		// every entry is disabled.
		row(offline, R.id.fragment_editclubs_myclubs_listview, "Driver").performLongClick();
		List<String> enabled = new ArrayList<>();
		ListView menu = ShadowAlertDialog.getLatestAlertDialog().getListView();
		for (int i = 0; i < menu.getAdapter().getCount(); i++)
			if (((MenuItem) menu.getAdapter().getItem(i)).isEnabled())
				enabled.add(menu.getAdapter().getItem(i).toString());
		assertEquals("[]", enabled.toString());
	}

	@Test
	public void withoutTheFullVersionMyClubsIsOffInTheMainMenu() {
		// No sign-in was done, so the full-version preference was never set and the entry stays
		// disabled.
		mApp = new AppRunner(MainActivity.class);
		assertFalse(clubsMenuItem().isEnabled());
	}

	@Test
	public void clubTypesSortByTheirPlaceInClubsArray() {
		String[] types = mCtx.getResources().getStringArray(R.array.clubs_array);
		// The test expects exactly 22 club types in the resource array.
		assertEquals(22, types.length);
		EditClubsFragmentActivity a = new EditClubsFragmentActivity();
		List<ClubItem> clubs = new ArrayList<>();
		// Types are added in reverse, so the sort must restore array order; sort order is the
		// array index plus one, for example types[0] gets 1 and types[21] gets 22.
		for (int i = types.length - 1; i >= 0; i--) {
			assertEquals(types[i], a.localizedTypeToDbType(types[i]));
			assertEquals(types[i], EditClubsFragmentActivity.dbTypeToLocalizedType(mCtx, types[i]));
			assertEquals(i + 1, mDb.getClubTypeSortOrderFor(types[i]));
			ClubItem c = new ClubItem();
			c.setType(types[i]);
			c.setTypeSortOrder(mDb.getClubTypeSortOrderFor(types[i]));
			clubs.add(c);
		}
		// "Unknown" maps to 0 and a name not in the array maps to -99, and localizedTypeToDbType
		// gives "" for that name.
		assertEquals(0, mDb.getClubTypeSortOrderFor("Unknown"));
		assertEquals(-99, mDb.getClubTypeSortOrderFor("Spoon"));
		assertEquals("", a.localizedTypeToDbType("Spoon"));
		Collections.sort(clubs, new ClubSortIndexComparator());
		for (int i = 0; i < types.length; i++)
			assertEquals(types[i], clubs.get(i).getType());
	}

	@Test
	public void aRemovedServerClubIsFlaggedALocalOneDeletedAndReactivationPutsItLast() {
		// The two clubs differ in the second constructor argument: 0 for the one named local, 77
		// for the one named server.
		ClubItem local = new ClubItem(0, 0, "3 Wood", "Cobra", "F9", "", 0, 0, 1, "", 2);
		ClubItem server = new ClubItem(0, 77, "Putter", "Ping", "Anser", "", 0, 0, 1, "", 22);
		assertTrue(mDb.addNewClub(local) && mDb.addNewClub(server));
		// club() searches getAllClubsForServer, which also returns clubs that carry the remove
		// flag.
		int localId = club("3 Wood").getClubId(), serverId = club("Putter").getClubId();

		assertTrue(mDb.removeClub(localId));
		assertTrue(mDb.removeClub(serverId));
		assertEquals(0, mDb.getAllActiveClubs(mCtx, true).size());
		List<ClubItem> removed = mDb.getAllInactiveClubs(mCtx, true);
		// removeClub deletes the local club and keeps the server club, now inactive and flagged.
		assertEquals(1, removed.size());
		assertEquals(serverId, removed.get(0).getClubId());
		assertEquals(1, club("Putter").getRemoveFlag());

		// The local club is added again, so it is active when the server club is reactivated.
		assertTrue(mDb.addNewClub(local));
		assertTrue(mDb.updateClubActiveStatus(serverId, true));
		List<ClubItem> active = mDb.getAllActiveClubs(mCtx, false);
		// With false passed, the reactivated club comes last among the active clubs, and its
		// remove flag is cleared again.
		assertEquals("Putter", active.get(active.size() - 1).getType());
		assertEquals(0, club("Putter").getRemoveFlag());
	}

	// ---- helpers ------------------------------------------------------------

	/**
	 * Starts the stand-in on a copy of its data (the club of type inactiveType, if any, made
	 * inactive there), signs the user in and switches the full version on.
	 */
	private void signIn(String email, String password, String inactiveType) throws Exception {
		File dir = mTmp.newFolder("data");
		Path src = Paths.get("stubs/server/data");
		Files.createDirectories(dir.toPath().resolve("courses"));
		// For every user, any club whose ClubType equals inactiveType gets IsActive set to false;
		// a null inactiveType matches no club.
		JSONArray users = new JSONArray(new String(Files.readAllBytes(src.resolve("users.json")), StandardCharsets.UTF_8));
		for (int i = 0; i < users.length(); i++) {
			JSONArray clubs = users.getJSONObject(i).getJSONObject("ClubSet").getJSONArray("Clubs");
			for (int j = 0; j < clubs.length(); j++)
				if (clubs.getJSONObject(j).getString("ClubType").equals(inactiveType))
					clubs.getJSONObject(j).put("IsActive", false);
		}
		Files.write(dir.toPath().resolve("users.json"), users.toString().getBytes(StandardCharsets.UTF_8));
		// The server serves the modified copy, and pointApp makes the app send its requests to
		// this server.
		mServer = StubServer.start(dir);
		mServer.pointApp(mCtx);
		// Signing in must succeed so that later requests carry a valid access token.
		assertTrue(new ServerHandler(mCtx).getAuthData(email, password).getSuccesStatus());
		new SharedPreferencesHandler(mCtx).setFirstStartDone();
		// The full-version preference is written directly, before any MainActivity is created.
		PreferenceManager.getDefaultSharedPreferences(mCtx).edit().putBoolean("FullWDVersion", true).commit();
	}

	/** The main screen's menu entry My clubs; waits until the clubs are listed. */
	private EditClubsFragmentActivity openMyClubs() {
		mApp = new AppRunner(MainActivity.class);
		assertTrue(clubsMenuItem().isEnabled());
		shadowOf(mApp.current()).clickMenuItem(R.id.menu_mainui_clubs);
		// Gives up after 8000 ms; a null result fails the assert below.
		EditClubsFragmentActivity a = mApp.runUntil(EditClubsFragmentActivity.class, 8000);
		assertTrue(a != null);
		String loading = mCtx.getString(R.string.editclubs_loading_clubs);
		// Not ready while a progress dialog with the loading message is showing; after that, ready
		// once every adapter item has a laid-out row, which is also true when both counts are 0.
		waitFor(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs())
				if (d instanceof ProgressDialog && d.isShowing() && loading.equals(String.valueOf(shadowOf((ProgressDialog) d).getMessage())))
					return false;
			return ((ListView) a.findViewById(R.id.fragment_editclubs_myclubs_listview)).getChildCount() == EditClubsFragmentActivity.sListAdapterMyClubs.getCount();
		});
		return a;
	}

	/** The wrist-device stand-in, paired and stored as the user's device. */
	private void pairDevice() {
		mDevice = new WristDevice();
		PreferenceManager.getDefaultSharedPreferences(mCtx).edit().putString(SharedPreferencesHandler.BT_DEVICE_MAC, WristDevice.MAC).commit();
	}

	/** Fills the add-club dialog as the user does (touch, pick) and presses Tag. */
	private void addClub(EditClubsFragmentActivity a, String type, String brand, String model) {
		a.findViewById(R.id.fragment_editclubs_myclubs_btn_add).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// Waits until the dialog is laid out, because the spinners are touched before selection.
		waitFor(() -> d.findViewById(R.id.settings_clubs_dialog_spinner_type).getWidth() > 0);
		pick(d, R.id.settings_clubs_dialog_spinner_type, type);
		pick(d, R.id.settings_clubs_dialog_spinner_vendor, brand);
		((EditText) d.findViewById(R.id.settings_club_dialog_model_edittext)).setText(model);
		// The Tag button becomes enabled only after the inputs are filled, so the test waits for
		// it before clicking.
		waitFor(() -> d.findViewById(R.id.settings_clubs_dialog_btn_tag).isEnabled());
		d.findViewById(R.id.settings_clubs_dialog_btn_tag).performClick();
	}

	private static void pick(Dialog d, int spinnerId, String entry) {
		Spinner s = (Spinner) d.findViewById(spinnerId);
		// A touch-down is sent first, as a user would, and then the matching entry is selected; if
		// no entry matches, the selection stays as it was.
		s.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		for (int i = 0; i < s.getAdapter().getCount(); i++)
			if (s.getAdapter().getItem(i).equals(entry))
				s.setSelection(i);
	}

	/** Waits until the app asks for the tag, then reads it with the device. */
	private void readTag(String uid) {
		String ask = mCtx.getString(R.string.dialog_progress_read_tag_instructions);
		// The tag is sent only while the read-tag progress dialog is showing, so the app is ready
		// to receive it.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing()
				&& ask.equals(String.valueOf(shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage())));
		mDevice.tag(uid);
	}

	/** The main screen's My clubs menu entry. */
	private MenuItem clubsMenuItem() {
		// The PopupMenu only supplies an empty Menu; the activity fills it and sets the enabled
		// states.
		android.view.Menu menu = new android.widget.PopupMenu(mCtx, new View(mCtx)).getMenu();
		mApp.current().onCreateOptionsMenu(menu);
		return menu.findItem(R.id.menu_mainui_clubs);
	}

	/** Each row's type, brand and model. */
	private static String rows(Activity a, int listId) {
		ListView lv = (ListView) a.findViewById(listId);
		List<String> out = new ArrayList<>();
		// Only laid-out child views are read, so the result shows what the list displays, with a
		// trailing space when a field is empty.
		for (int i = 0; i < lv.getChildCount(); i++)
			out.add(text(lv.getChildAt(i), R.id.listview_row_clubset_clubtype) + " " + text(lv.getChildAt(i), R.id.listview_row_clubset_vendor)
					+ " " + text(lv.getChildAt(i), R.id.listview_row_clubset_model));
		return out.toString();
	}

	/** Each listed club's type and tag, as read from the database. */
	private static String tags() {
		List<String> out = new ArrayList<>();
		// Reads the static adapter instead of the views, so every listed club is included with its
		// tag.
		for (int i = 0; i < EditClubsFragmentActivity.sListAdapterMyClubs.getCount(); i++)
			out.add(EditClubsFragmentActivity.sListAdapterMyClubs.getItem(i).getType() + ":" + EditClubsFragmentActivity.sListAdapterMyClubs.getItem(i).getTagUid());
		return out.toString();
	}

	private static View row(Activity a, int listId, String type) {
		ListView lv = (ListView) a.findViewById(listId);
		for (int i = 0; i < lv.getChildCount(); i++)
			if (text(lv.getChildAt(i), R.id.listview_row_clubset_clubtype).equals(type))
				return lv.getChildAt(i);
		// fail throws an exception, so the return below is never reached.
		fail("no row " + type + " in " + rows(a, listId));
		return null;
	}

	/** Long-presses the club's row and picks the entry of its menu. */
	private static void contextMenu(Activity a, int listId, String type, String entry) {
		row(a, listId, type).performLongClick();
		ListView lv = ShadowAlertDialog.getLatestAlertDialog().getListView();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (lv.getAdapter().getItem(i).toString().equals(entry)) {
				// There is no row view to pass, so null is used, with the position serving as the
				// id.
				lv.performItemClick(null, i, i);
				return;
			}
		}
		// Reached only when no entry label equals the requested text.
		fail("no menu entry " + entry);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The stored club of that type, with its remove flag. */
	private ClubItem club(String type) {
		// Returns the first stored club of that type, or null when there is none.
		for (ClubItem c : mDb.getAllClubsForServer())
			if (c.getType().equals(type))
				return c;
		return null;
	}

	private JSONObject serverReply(String path) throws Exception {
		// Sends a POST with an empty body and the stored access token in an oauth Authorization
		// header.
		HttpURLConnection c = (HttpURLConnection) new URL(mServer.url + path).openConnection();
		c.setRequestMethod("POST");
		c.setRequestProperty("Authorization", "oauth access_token=" + new SharedPreferencesHandler(mCtx).getTokenAccess());
		c.setDoOutput(true);
		c.getOutputStream().close();
		String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// A reply that is not a JSON object is wrapped as {"date": body}, so the modified-date
		// reply can be read with getString("date").
		return new JSONObject(body.startsWith("{") ? body : "{\"date\":" + body + "}");
	}

	/** The server's club set: type, brand and model of each club, in its sort order. */
	private String serverClubs() throws Exception {
		JSONArray clubs = serverReply("/api/clubs/getclubs").getJSONArray("Clubs");
		List<JSONObject> list = new ArrayList<>();
		for (int i = 0; i < clubs.length(); i++)
			list.add(clubs.getJSONObject(i));
		// Sorted by SortOrder; a missing SortOrder counts as 0.
		list.sort((x, y) -> Integer.compare(x.optInt("SortOrder"), y.optInt("SortOrder")));
		List<String> out = new ArrayList<>();
		for (JSONObject c : list)
			out.add((c.getString("ClubType") + " " + c.getString("Brand") + " " + c.getString("Model") + " " + c.getString("TagUID")).trim());
		return out.toString();
	}

	private String serverModifiedDate() throws Exception {
		// Returns the date as a string so that callers can compare it before and after a sync.
		return serverReply("/api/clubs/getclubsetmodifieddate").getString("date");
	}

}
