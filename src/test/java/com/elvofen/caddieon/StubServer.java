/*
 * Starts a Python backend process on a port the process picks itself, and reads that port from the
 * first line the process prints. It then points the app's stored server URL at it. start must
 * succeed before url or pointApp are used, and stop ends the process.
 */
package com.elvofen.caddieon;

import android.content.Context;
import android.preference.PreferenceManager;

import com.elvofen.caddieon.library.SharedPreferencesHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Runs the backend stand-in (stubs/server/server.py) on a free port of 127.0.0.1 for a test.
 */
public final class StubServer {
	private final Process mProcess;
	public final String url;

	private StubServer(Process process, int port) {
		mProcess = process;
		url = "http://127.0.0.1:" + port;
	}

	public static StubServer start() throws IOException {
		return start(null);
	}

	/** dataDir: the server's data folder; null for stubs/server/data. */
	public static StubServer start(File dataDir) throws IOException {
		// Port 0 lets the script pick a free port itself, and the chosen port is reported back on
		// stdout.
		ProcessBuilder pb = new ProcessBuilder("python3", "stubs/server/server.py", "--port", "0");
		if (dataDir != null) {
			pb.command().add("--data");
			pb.command().add(dataDir.getPath());
		}
		Process process = pb.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
		if (line == null || !line.startsWith("listening on 127.0.0.1:")) {
			process.destroy();
			throw new IOException("stub server did not start: " + line);
		}
		return new StubServer(process, Integer.parseInt(line.substring(line.lastIndexOf(':') + 1)));
	}

	/** Makes the app's ServerHandler talk to this server. */
	public void pointApp(Context context) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(SharedPreferencesHandler.SETTING_SERVER_URL, url).commit();
	}

	public void stop() {
		mProcess.destroy();
	}
}
