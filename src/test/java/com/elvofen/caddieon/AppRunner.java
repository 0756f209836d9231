package com.elvofen.caddieon;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvofen.caddieon.asynctasks.LoadCourseGo2Play;
import com.elvofen.caddieon.pregame.GameSettings;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Runs the app in Robolectric as a phone would: the main looper advances with real time, and every
 * activity the app starts is created and resumed in turn.
 */
public final class AppRunner {
	private Activity mCurrent;

	public AppRunner(Class<? extends Activity> start) {
		// A serial executor of this test's own: a task an earlier test left waiting (a round's wait
		// for the Bluetooth adapter) would otherwise hold AsyncTask's shared one.
		ShadowPausedAsyncTask.overrideExecutor(Executors.newSingleThreadExecutor());
		mCurrent = Robolectric.buildActivity(start, new Intent(RuntimeEnvironment.getApplication(), start)).setup().get();
	}

	/**
	 * Starts on the main screen and opens game setup for the stand-in course 101 as the course
	 * screens do (downloading the course when it is not stored).
	 */
	public static AppRunner toGameSetup() {
		AppRunner app = new AppRunner(MainActivity.class);
		new LoadCourseGo2Play(app.current(), app.current(), 101, "Lakeside Golf Club", 0).execute();
		assertNotNull(app.runUntil(GameSettings.class, 8000));
		return app;
	}

	public Activity current() {
		return mCurrent;
	}

	/** Advances the app by millis of real time, following started activities; returns the screen reached. */
	public Activity run(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				try {
					Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
					mCurrent = Robolectric.buildActivity(cls, next).setup().get();
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		} while (System.currentTimeMillis() < end);
		return mCurrent;
	}

	/** Runs until the current screen is of the given class, at most timeoutMillis. */
	public <T extends Activity> T runUntil(Class<T> screen, long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!screen.isInstance(mCurrent) && System.currentTimeMillis() < end)
			run(100);
		return screen.cast(mCurrent);
	}

	/** Lets the app run in real time, without following started screens, until the condition holds. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Holds the background work of the tasks that action starts until action returns, then runs it in order. */
	public static void holdingBackgroundWork(Runnable action) {
		List<Runnable> held = Collections.synchronizedList(new ArrayList<Runnable>());
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		action.run();
		ExecutorService executor = Executors.newSingleThreadExecutor();
		ShadowPausedAsyncTask.overrideExecutor(executor);
		held.forEach(executor::execute);
	}

	/** Waits until an alert dialog with this message shows, and returns it. */
	public static AlertDialog waitForAlert(String message) {
		waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()));
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The texts shown on the current screen, one per line. */
	public String describe() {
		StringBuilder sb = new StringBuilder(mCurrent.getClass().getSimpleName()).append('\n');
		collect(mCurrent.getWindow().getDecorView(), sb);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing())
			sb.append("  [Dialog] ").append(shadowOf(dialog).getTitle()).append(": ").append(shadowOf(dialog).getMessage()).append('\n');
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView) {
			TextView tv = (TextView) v;
			String text = tv.getText().length() > 0 ? tv.getText().toString() : String.valueOf(tv.getHint());
			sb.append("  [").append(v.getClass().getSimpleName()).append("] ").append(text).append('\n');
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), sb);
	}

	/** Draws the current screen into a PNG file (needs the native graphics mode). */
	public void screenshot(String path) throws Exception {
		View root = mCurrent.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
