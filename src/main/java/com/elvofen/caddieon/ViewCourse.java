package com.elvofen.caddieon;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvofen.caddieon.items.CourseInfoItem;
import com.elvofen.caddieon.library.DatabaseHandler;
import com.elvofen.caddieon.pregame.GameSettings;

/**
 * This class handles all the actions and visual content on the view course screen.
 * It fetches all the information about the course (name, address, contact info)
 * and displays it on the screen. When the user presses play, it sends the user to
 * game settings screen, passing along the CourseId and the course name.
 */
public class ViewCourse extends Activity {

	private static final String TAG = "ViewCourse";

	private static final boolean DEVELOPER_MODE = false;
	
	private int mCourseId;

	private String mCourseName,
		mCourseAddress,
		mCourseUrl,
		mCoursePhone,
		mCourseEmail;
	
	private DatabaseHandler mDbHandler;
	
	private Drawable mBackground;
	
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_course);
		
		// Set general objects in screen
		getActionBar().setDisplayHomeAsUpEnabled(true);
		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.viewcourse_main_llayout);
		// Set theme
		mBackground = getResources().getDrawable(R.drawable.bg_caddieon_ab);
		// setBackground exists from Jelly Bean on. Older versions need setBackgroundDrawable.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			mainLayout.setBackground(mBackground);
		} else {
			mainLayout.setBackgroundDrawable(mBackground);
		}
		
		// Get value from activity
		Bundle b = getIntent().getExtras();
		// The caller must put an int extra "CourseId". Without any extras getExtras() returns null
		// and this line throws. A missing key reads as course 0.
		mCourseId = b.getInt("CourseId"); 
		
		// Init DbHandler
		mDbHandler = new DatabaseHandler(this);
		// Load content
		loadInfo();
		// Initialize buttons
		initializeButtons();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
        case android.R.id.home:
        	finish();
        	overridePendingTransition(0, 0); // No animation
            return true;
	    default:
            return super.onOptionsItemSelected(item);
	    }
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	    overridePendingTransition(0, 0);  // No animation
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Clear menory
		if (mBackground != null) {
			mBackground = null;
		}
	}
	
	/**
	 * Initialize the buttons available in this activity and add on click listeners
	 * to them
	 */
	private void initializeButtons() {
		Button btnPlay = (Button) findViewById(R.id.viewcourse_btn_play);
		btnPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Open game settings for this course
				Intent intent = new Intent(v.getContext(), GameSettings.class);
				intent.putExtra("CourseId", mCourseId);
				intent.putExtra("Name", mCourseName);
				startActivity(intent);
				// Finishing here means that going back from game settings does not return to this
				// screen.
				ViewCourse.this.finish();
				overridePendingTransition(0, 0); // No animation
			}
		});
		
		TextView btnTextAddress = (TextView) findViewById(R.id.viewcourse_textview_address);
		btnTextAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				navigation();
			}
		});
		
		TextView btnTextPhone = (TextView) findViewById(R.id.viewcourse_textview_phone);
		btnTextPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				call();
			}
		});
		
		TextView btnTextEmail = (TextView) findViewById(R.id.viewcourse_textview_email);
		btnTextEmail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendEmail();
			}
		});
		
		TextView btnTextUrl = (TextView) findViewById(R.id.viewcourse_textview_website);
		btnTextUrl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openBrowser();
			}
		});
	}

	/**
	 * Load general info
	 */
	private void loadInfo() {
		TextView tvCourseName = (TextView) findViewById(R.id.viewcourse_label_heading);
		TextView tvAddress = (TextView) findViewById(R.id.viewcourse_textview_address);
		TextView tvPhone = (TextView) findViewById(R.id.viewcourse_textview_phone);
		TextView tvEmail = (TextView) findViewById(R.id.viewcourse_textview_email);
		TextView tvWebsite = (TextView) findViewById(R.id.viewcourse_textview_website);
		
		CourseInfoItem courseInfo = mDbHandler.getCourseInfo(mCourseId);
		
		mCourseName = courseInfo.getName();
		tvCourseName.setText(mCourseName);

		// getUrl, getPhone and getEmail must return non-null values, since each is trimmed before
		// display.
		mCourseUrl = courseInfo.getUrl().trim();
		tvWebsite.setText(mCourseUrl);

		String address = courseInfo.getStreetAddress1();
		String address2 = courseInfo.getStreetAddress2();
		String zipCode = courseInfo.getZipCode();
		String city = courseInfo.getCity();
		String country = courseInfo.getCountry();
		// Parts are joined as they are, so an empty second street line leaves a blank line in the
		// shown address.
		mCourseAddress = address + "\n" + address2 + "\n" +
				zipCode + " " +
				city + " " +
				country;

		tvAddress.setText(mCourseAddress);
		
		// The stored number is kept without a leading plus, so one is prepended: "46701234567" is
		// shown and dialled as "+46701234567". A char plus a String concatenates as text here.
		mCoursePhone = '+' + courseInfo.getPhone().trim();
		tvPhone.setText(mCoursePhone);
		
		mCourseEmail = courseInfo.getEmail().trim();
		tvEmail.setText(mCourseEmail);
	}
	
	/**
	 * Retrieve location for this course and open it up in an map application
	 */
	private void navigation() {
		try {
			// Coordinates 0,0 with a q parameter tell the map app to search by the name and
			// address text rather than open a fixed point.
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
					Uri.parse("geo:0,0?q=" + Uri.encode(mCourseName + " " + mCourseAddress)));
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.e(TAG, "Address is invalid couldn't start navigation: " + e);
		}
	}
	
	/**
	 * Send user to phone dialer with the phone number preset
	 */
	private void call() {
		String phone = PhoneNumberUtils.formatNumber(mCoursePhone);
		try {
			// ACTION_DIAL only opens the dialer with the number filled in and places no call.
			Intent call = new Intent(Intent.ACTION_DIAL);
			call.setData(Uri.parse("tel:" + phone));
			startActivity(call);
		} catch (ActivityNotFoundException e) {
			Log.e(TAG, "PhoneNumber was not in valid format (" + Uri.parse(phone) + "): " + e);
		}
	}
	
	/**
	 * Send user to mail client with the appropriate email address preset
	 */
	private void sendEmail() {
		try {
			Intent email = new Intent(Intent.ACTION_SEND);
			email.putExtra(Intent.EXTRA_EMAIL, new String[]{ mCourseEmail });
			// The rfc822 type limits the chooser to apps that handle mail. The address goes in
			// EXTRA_EMAIL as a one-element array.
			email.setType("message/rfc822");
			startActivity(Intent.createChooser(email, getString(R.string.viewcourse_choose_email_client)));
		} catch (ActivityNotFoundException e) {
			Log.e(TAG, "Couldn't start email client: " + e);
		}
	}

	/**
	 * Open course URL in web browser installed on device
	 */
	private void openBrowser() {
		try {
			// guessUrl adds an http scheme when the stored value lacks one, so a bare host name
			// still opens in a browser.
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(URLUtil.guessUrl(mCourseUrl)));
			startActivity(browserIntent);
		} catch (ActivityNotFoundException e) {
			Log.e(TAG, "Url was not in valid format (" + Uri.parse(URLUtil.guessUrl(mCourseUrl)) + "): " + e);
		}
	}
}
