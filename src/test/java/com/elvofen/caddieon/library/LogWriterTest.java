/*
 * Checks, under Robolectric with external storage marked mounted, how LogWriter lays out plain
 * session logs and how it exports beta logs. A session is started through the start helpers, fed
 * entries and device streams, and ended with stopLogging. Each test waits on isLogWriterThreadDone
 * before it reads any file, because the writing happens on the writer thread. Session logs go
 * under CaddieON/Application/<yyyy-MM-dd> and are numbered per day, with each session's raw
 * streams in a folder of the same number. Exports go to CaddieON/Logs.
 */
package com.elvofen.caddieon.library;

import static com.elvofen.caddieon.AppRunner.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.elvofen.caddieon.items.LogItem;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The rules of LogWriter's plain session logs and of the beta log export. */
@RunWith(RobolectricTestRunner.class)
public class LogWriterTest {
	private final Context mCtx = RuntimeEnvironment.getApplication();

	@Test
	public void plainSessionLogsAreNumberedPerDayWithTheDeviceStreamsBesideThem() throws Exception {
		// Marks external storage as mounted before any LogWriter starts, because every file
		// checked here is read back from the external storage directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The day folder uses the same yyyy-MM-dd pattern as the export names below, and Locale.UK
		// fixes how the date is written whatever the default locale is.
		File day = new File(Environment.getExternalStorageDirectory(), "CaddieON/Application/" + new SimpleDateFormat("yyyy-MM-dd", Locale.UK).format(new Date()));
		LogWriter first = new LogWriter(mCtx);
		// startLogging returns the new log's file name, and in fresh storage the first session of
		// the day is 001.
		assertEquals("001.log", start(first));
		first.addLog(new LogItem(first.getTimeStamp(), "entry"));
		// The bytes for stream id 7 belong in 001/7.raw, inside the folder named after the session
		// log.
		first.writeStream(7, new byte[] {1, 2, 3});
		first.stopLogging();
		// Waits for the writer thread, which writes both the log and the streams, before any file
		// is read.
		waitFor(first::isLogWriterThreadDone);
		File stream = new File(day, "001/7.raw");
		// Polls until all 3 written bytes are in the stream file.
		waitFor(() -> stream.length() == 3);
		assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(stream.toPath()));
		String log = new String(Files.readAllBytes(new File(day, "001.log").toPath()), StandardCharsets.UTF_8);
		// The log holds the header with the version number passed to startLogging (4) and each
		// entry as " - text" ending in CRLF, and its last line is the close line.
		assertTrue(log, log.contains("Log file created") && log.contains("Version: 4 - ") && log.contains(" - entry\r\n") && log.endsWith(" - Log file closed\r\n"));

		LogWriter second = new LogWriter(mCtx);
		// A second LogWriter on the same day takes the next number, 002, and its stream folder
		// exists even though no stream was written.
		assertEquals("002.log", start(second));
		second.stopLogging();
		waitFor(second::isLogWriterThreadDone);
		assertTrue(new File(day, "002").isDirectory());
	}

	@Test
	public void aSecondBetaLogExportOnTheSameDayGetsTheNextName() {
		LogWriter writer = new LogWriter(mCtx);
		// A beta session (beta true) leaves logs that can be exported.
		start(writer, true);
		writer.stopLogging();
		waitFor(writer::isLogWriterThreadDone);
		// Both calls report 2. The second export on the same day gets ".1" before ".dat" rather
		// than replacing the first, so the folder ends with two names.
		assertEquals(2, writer.exportOldBetaLogs());
		assertEquals(2, writer.exportOldBetaLogs());
		String day = new SimpleDateFormat("yyyy-MM-dd", Locale.UK).format(new Date());
		String[] names = new File(Environment.getExternalStorageDirectory(), "CaddieON/Logs").list();
		// Sorting fixes the listing order: ".1.dat" comes before ".dat" because '1' sorts before
		// 'd'.
		Arrays.sort(names);
		assertEquals("[CaddieON-Logs-" + day + ".1.dat, CaddieON-Logs-" + day + ".dat]", Arrays.toString(names));
	}

	private String start(LogWriter writer) {
		return start(writer, false);
	}

	private String start(LogWriter writer, boolean beta) {
		// Every session here gets the same app version, notes, version number 4 and developer
		// settings; the final argument is passed as null.
		return writer.startLogging("1.0", "notes", 4, false, new SharedPreferencesHandler(mCtx).getAllSettingsDeveloper(), beta, null);
	}
}
