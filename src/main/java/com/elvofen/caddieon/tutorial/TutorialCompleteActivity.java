/*
 * Shows the last tutorial screen. Its finish button closes the screen with no animation and starts
 * no other activity, which ends the tutorial flow here. Up returns to
 * TutorialPuttProfilerActivity, and the back key is ignored.
 */
package com.elvofen.caddieon.tutorial;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elvofen.caddieon.R;
import com.elvofen.caddieon.library.SharedPreferencesHandler;

public class TutorialCompleteActivity extends Activity {
	private static final String TAG = "TutorialWelcomeActivity";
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

		setContentView(R.layout.activity_tutorial_complete);

		// Set context
		mContext = this;

		// Initialize preferences handler
		mSharedPrefsHandler = new SharedPreferencesHandler(this);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}

		// Set main layout background drawable
		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.tutorialcomplete_main_llayout);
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

		Button btnNext = (Button) findViewById(R.id.tutorialcomplete_btn_finish);
		btnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Closes this screen without starting another one, and the zero transition removes
				// the closing animation.
				finish();
				overridePendingTransition(0, 0);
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
			// Up starts the previous step as a new activity and finishes this one, as the tutorial
			// steps do when moving forward, so steps do not pile up on the back stack.
			Intent intent = new Intent(mContext,
					TutorialPuttProfilerActivity.class);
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
	 * Left empty so that the back key does nothing and the user leaves only through the finish
	 * button or Up.
	 */
	@Override
	public void onBackPressed() {
		// Prevent user back button press.
	}
}
