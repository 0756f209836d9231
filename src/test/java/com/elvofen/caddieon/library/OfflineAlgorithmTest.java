/*
 * Runs a logged round from start to finish through BluetoothService with the WristDevice paired by
 * its MAC, then replays the exported logs through the offline checks. Each stroke follows a
 * checkLastSendParameter call that sets the position and parameters it is logged with, and the
 * handler counts messages with what == 7 as strokes. Stopping logs the pins and custom pins, and
 * exportOldBetaLogs zips the beta logs into CaddieON/Logs. The zip is then unpacked into the
 * offline and false-positive folders, where runOfflineAlgorithmCheckFromFile and
 * runFpFilterFromFile read it and write result files that are compared with fixed rows.
 */
package com.elvofen.caddieon.library;

import static com.elvofen.caddieon.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.location.Location;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.SparseArray;

import com.elvofen.caddieon.items.CustomPinItem;
import com.elvofen.caddieon.standin.WristDevice;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The checks from files over what a logged round writes, and the pins written when logging stops. */
@RunWith(RobolectricTestRunner.class)
public class OfflineAlgorithmTest {
	private final Context mCtx = RuntimeEnvironment.getApplication();

	@Test
	public void aLoggedRoundsStrokesAreCheckedAgainFromItsFilesAndItsPinsAreLogged() throws Exception {
		WristDevice device = new WristDevice();
		// The service connects to the MAC stored under BT_DEVICE_MAC, so the device's MAC is saved
		// before the service is built.
		PreferenceManager.getDefaultSharedPreferences(mCtx).edit().putString(SharedPreferencesHandler.BT_DEVICE_MAC, WristDevice.MAC).commit();
		// A synchronized list, because the handler adds to it while the test's waitFor reads its
		// size.
		List<Integer> strokes = Collections.synchronizedList(new ArrayList<Integer>());
		BluetoothService service = new BluetoothService(mCtx, new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				if (msg.what == 7) strokes.add(msg.what);
			}
		}, false, true);
		assertTrue(service.connect(false, false));
		waitFor(service::isConnected);
		service.startLogging("1.0", "notes", new SharedPreferencesHandler(mCtx).getAllSettingsDeveloper(), true); // as the round does
		// The swing is logged after the call with 2 and false at the first position, and the putt
		// after the call with 1 and true at the second.
		service.checkLastSendParameter(2, false, at(55.5869, 13.0657));
		device.swing();
		waitFor(() -> strokes.size() == 1);
		service.checkLastSendParameter(1, true, at(55.5896, 13.0674));
		device.putt();
		waitFor(() -> strokes.size() == 2);
		File betaLogs = mCtx.getDir(LogWriter.BETA_LOG_FOLDER, Context.MODE_PRIVATE);
		// Waits until the two strokes have left 4 files with -HIT- or -SWING- in their names in
		// the private beta log folder.
		waitFor(() -> betaLogs.list((dir, name) -> name.contains("-HIT-") || name.contains("-SWING-")).length == 4);
		SparseArray<CustomPinItem> customPins = new SparseArray<CustomPinItem>();
		customPins.put(1011, new CustomPinItem(1011, at(55.5895, 13.0673), "2024-05-01T10:00:00.000+0000"));
		// The pin list holds hole 1's pin for hole id 1011, and the custom pins are keyed by that
		// same hole id. Both reach the beta log as the Pin and CustomPin lines asserted below.
		service.stopLogging(new ArrayList<CustomPinItem>(Arrays.asList(new CustomPinItem(1, 1011, at(55.58957, 13.06738)))), customPins);
		waitFor(service::isLogWriterThreadDone);
		// The export runs only after the writer thread is done, since the checks below read the
		// exported copy.
		assertEquals(2, service.exportOldBetaLogs()); // as the round does after stopping
		service.closeService();
		device.off();

		// the developer unzips the exported logs into the checks' folders
		File export = new File(Environment.getExternalStorageDirectory(), "CaddieON/Logs").listFiles()[0];
		// Takes the single export file in the folder and unpacks it where the offline check reads.
		File offline = unzip(export, LogWriter.OFFLINE_ALGORITHM_FOLDER_PATH);
		assertTrue(service.runOfflineAlgorithmCheckFromFile(mCtx));
		String log = new String(Files.readAllBytes(new File(offline, LogWriter.BETA_LOG_FILE).toPath()), StandardCharsets.UTF_8);
		assertTrue(log, log.contains("Pin; HoleNo: 1; HoleId: 1011; Lat: 55.58957; Lon: 13.06738;")
				&& log.contains("CustomPin; HoleNo: -1; HoleId: 1011; Lat: 55.5895; Lon: 13.0673; Accuracy: 0.0; TimeStamp: 2024-05-01T10:00:00.000+0000"));
		// The header, then one row per logged stream; the two rows differ only in the recognised
		// swing value and the swing deviation.
		assertEquals(Arrays.asList("StreamId;HitSlice;SwingSlice;LoggedComparison;Comparison;HitRecognized;SwingRecognized;SwingMaxDev",
				"1;1410 - 3450;32 - 4032;1;1;240;1666;-2000", "2;1410 - 3450;32 - 4032;1;1;240;1618;300"),
				Files.readAllLines(new File(offline, "algorithm-result-BetaLogFile.log.dat").toPath()));

		File fp = unzip(export, LogWriter.CUSTOM_FP_FOLDER_PATH);
		// Each run writes its own numbered result file: the true run writes 001 and the false run
		// 002.
		service.runFpFilterFromFile(mCtx, true);
		service.runFpFilterFromFile(mCtx, false);
		List<String> onGreen = Files.readAllLines(new File(fp, "fpFilter-result-001.csv").toPath());
		List<String> offGreen = Files.readAllLines(new File(fp, "fpFilter-result-002.csv").toPath());
		// on the green the hit slices' orientation is checked, off it the logged swing deviation
		assertTrue(onGreen.toString(), onGreen.size() == 3 && onGreen.get(2).startsWith("2;1;1;-17.97") && onGreen.get(2).endsWith(";1;1;-433.0;-733.511;-133.51100000000002"));
		// Off the green, both streams' rows hold -999.0 and 0 in every measured column.
		assertEquals("[1;1;1;-999.0;-999.0;0;0;-999.0;-999.0;-999.0, 2;1;1;-999.0;-999.0;0;0;-999.0;-999.0;-999.0]", offGreen.subList(1, 3).toString());
	}

	private static Location at(double lat, double lon) {
		Location l = new Location("gps");
		l.setLatitude(lat);
		l.setLongitude(lon);
		return l;
	}

	private static File unzip(File zip, String folderPath) throws Exception {
		// The folder sits under external storage, and mkdirs creates it when it is absent.
		File dir = new File(Environment.getExternalStorageDirectory(), folderPath);
		dir.mkdirs();
		try (ZipFile z = new ZipFile(zip)) {
			for (ZipEntry e : Collections.list(z.entries())) {
				// Files.copy without options throws if the target exists, so the folder must not
				// already hold these names.
				Files.copy(z.getInputStream(e), new File(dir, e.getName()).toPath());
			}
		}
		return dir;
	}
}
