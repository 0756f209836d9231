/*
 * Shows the first screen of the guided tutorial, with a background set for the running API level.
 * Close and the Up arrow both just finish the activity and leave the tutorial. Next opens the
 * pairing screen and finishes this one, and Back is ignored.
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
import android.widget.ScrollView;

import com.elvofen.caddieon.R;
import com.elvofen.caddieon.library.SharedPreferencesHandler;

/** 
 * <p>
 * This activity is a start screen for the guided tutorial. Users can either 
 * close the tutorial or move on to the Bluetooth pairing screen.
 * </p>
 * 
 * @see TutorialPairingActivity
 * 
 */
@SuppressWarnings("javadoc")
public class TutorialWelcomeActivity extends Activity  {
	
	private static final String TAG = "TutorialWelcomeActivity";
	private static final boolean DEVELOPER_MODE = false;

	/**
	 * Holds the activity itself so that the Next listener can build its intent.
	 */
	private Context mContext;
	
	private SharedPreferencesHandler mSharedPrefsHandler;
	/**
	 * Kept as a field so that onDestroy can release it.
	 */
	private Drawable mBackground;
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tutorial_welcome);
		
		mContext = this;
		mSharedPrefsHandler = new SharedPreferencesHandler(this);
		
		// The Up arrow is enabled from API 16 on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			getActionBar().setDisplayHomeAsUpEnabled(true);
		
		ScrollView mainLayout = (ScrollView) findViewById(R.id.tutorialwelcome_scrollview);
		mBackground = getResources().getDrawable(R.drawable.bg_caddieon_ab);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			mainLayout.setBackground(mBackground);
		else
			mainLayout.setBackgroundDrawable(mBackground);
	
		initializeButtons();
	}
	
	private void initializeButtons() {
		Button btnExit = (Button) findViewById(R.id.tutorialwelcome_btn_close);
		btnExit.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Ends the tutorial here; no later screen is started.
				finish();
				overridePendingTransition(0, 0);
			}
		});
		
		Button btnNext = (Button) findViewById(R.id.tutorialwelcome_btn_next);
		btnNext.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, TutorialPairingActivity.class);
				startActivity(intent);
				// Finishing keeps the welcome screen off the back stack, and the transition call
				// turns off the animation.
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
		boolean res = false;
        switch (item.getItemId())
        {
            case android.R.id.home:
            	// Up leaves the tutorial exactly as Close does.
            	finish();
				overridePendingTransition(0, 0);
                res = true;
                break;
            default:
                res = super.onOptionsItemSelected(item);
        }
        return res;
    }
	
	@Override
	public void onBackPressed() {
		// Back is swallowed, so the user must pick Close, Next or Up.
		return;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Drops the activity's reference to the background drawable once the screen is destroyed.
		if (mBackground != null) mBackground = null;
	}
}
