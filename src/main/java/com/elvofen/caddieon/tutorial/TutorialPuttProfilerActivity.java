/*
 * Runs the putt-profiler step of the setup tutorial, between the settings step and the final
 * screen. One button opens ProModeActivity for a result, and its return moves on to
 * TutorialCompleteActivity after 300 ms. The Next button moves on at once without animation. Up
 * returns to TutorialSettingsActivity, and the back key is ignored, so the user leaves only
 * through these paths.
 */
package com.elvofen.caddieon.tutorial;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elvofen.caddieon.R;
import com.elvofen.caddieon.library.RequestCodes;
import com.elvofen.caddieon.library.SharedPreferencesHandler;
import com.elvofen.caddieon.promode.ProModeActivity;

public class TutorialPuttProfilerActivity extends Activity {
	private static final String TAG = TutorialPuttProfilerActivity.class
			.getSimpleName();
	private static final boolean DEVELOPER_MODE = false;

	// Activity needs.
	private Context mContext;
	private SharedPreferencesHandler mSharedPrefsHandler;

	// Graphics
	private Drawable mBackground;

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_tutorial_puttprofiler);

		// Set context
		mContext = this;

		// Initialize preferences handler
		mSharedPrefsHandler = new SharedPreferencesHandler(this);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}

		// Set main layout background drawable
		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.tutorialputtprofiler_main_llayout);
		mBackground = getResources().getDrawable(R.drawable.bg_caddieon_ab);
		// setBackground exists only from API 16; older devices use setBackgroundDrawable with the
		// same drawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			mainLayout.setBackground(mBackground);
		} else {
			mainLayout.setBackgroundDrawable(mBackground);
		}

		initializeButtons();
	}

	private void initializeButtons() {

		Button btnPuttProfiler = (Button) findViewById(R.id.tutorialputtprofiler_btn_open_putt_profiler);
		btnPuttProfiler.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ProModeActivity.class);
				// The request code is what onActivityResult matches to recognise the return from
				// ProModeActivity.
				startActivityForResult(intent, RequestCodes.RESULT_COMING_FROM_PUTT_PROFILER);
				overridePendingTransition(0, 0);
			}
		});

		Button btnNext = (Button) findViewById(R.id.tutorialputtprofiler_btn_next);
		btnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				nextPressed(true);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean success;

		switch (item.getItemId()) {

		case android.R.id.home:
			// Up starts the settings step as a new activity and finishes this one, so going back
			// does not leave this step on the back stack.
			Intent intent = new Intent(mContext,
					TutorialSettingsActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(0, 0);
			success = true;
			break;

		default:
			success = super.onOptionsItemSelected(item);
			break;
		}

		return success;
	}

	/**
	 * Left empty so that the back key does nothing here.
	 */
	@Override
	public void onBackPressed() {
		// Prevent user back button press.
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the request code is checked, so any return from ProModeActivity, including a
		// cancel, moves on to the final screen.
		switch (requestCode) {
		case RequestCodes.RESULT_COMING_FROM_PUTT_PROFILER:
			goNextActivityWithTimer();
			break;

		default:
			break;
		}
	}

	/**
	 * Start next Activity with delay.
	 */
	private void goNextActivityWithTimer() {
		// The handler is created on the main thread, so the posted Runnable runs there 300 ms
		// later and can start the next activity.
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				nextPressed(false);
			}
		}, 300);
	}

	/**
	 * overrideTransition is true from the Next button, which removes the animation, and false
	 * after the delayed return, which keeps the default one. finish is called so this step does
	 * not remain on the back stack.
	 */
	private void nextPressed(boolean overrideTransition) {
		Intent intent = new Intent(mContext, TutorialCompleteActivity.class);
		startActivity(intent);
		finish();
		if (overrideTransition)
			overridePendingTransition(0, 0);
	}
}
