/*
 * Shows one golf course's details, fetched from the server for the id passed in the "CourseId"
 * intent extra. onCreate starts loadCourseInfoAsyncTask, which shows a blocking progress dialog
 * and fetches the course JSON off the UI thread. On success the task calls loadInfo, which fills
 * the text views and caches name, address, phone, email and URL in fields, and then
 * initializeButtons. On failure an alert closes the activity. The address, phone, email and
 * website views double as buttons whose handlers read those cached fields at click time to start
 * the map, dialer, email or browser app.
 */
package com.elvofen.caddieon;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.URLUtil;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvofen.caddieon.library.ServerHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class PreviewCourse extends Activity {
	private static final String TAG = "ViewCourse";
    private static final boolean DEVELOPER_MODE = false;

	private Context mContext;
	private ServerHandler mServerHandler;
	/**
	 * Replaced in onCreate by the "CourseId" extra; Bundle.getInt returns 0 when that key is
	 * absent.
	 */
	private int mCourseId = 0;
	/**
	 * These five fields are written only by loadInfo and read by the click handlers; a key missing
	 * from the JSON leaves its field as an empty string.
	 */
	private String mCourseName = "";
	private String mCourseUrl = "";
	private String mCourseEmail = "";
	private String mCourseAddress = "";
	private String mCoursePhone = "";
	
	private Drawable mBackground;

    /**
     * Written by doInBackground on the worker thread and read by loadInfo on the UI thread after
     * onPostExecute; it stays null when the fetch returned nothing.
     */
    private JSONObject mCourseInfoJson;
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview_course);

		mContext = this;
		mServerHandler = new ServerHandler(this);

		getActionBar().setDisplayHomeAsUpEnabled(true);

		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.viewcourse_main_llayout);
		mBackground = getResources().getDrawable(R.drawable.bg_caddieon_ab);

		// Set the background for devices with different android version
		if (Build.VERSION.SDK_INT >= 16) {
			mainLayout.setBackground(mBackground);
		} else {
			mainLayout.setBackgroundDrawable(mBackground);
		}
		
		Bundle mExtras = getIntent().getExtras();
		mCourseId = mExtras.getInt("CourseId");
		
		// Created after mContext is set, because onPreExecute builds its progress dialog from
		// mContext.
		new loadCourseInfoAsyncTask(mCourseId).execute();

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean mReturn = false;
		
		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			finish();
			// Passing 0 for both animations closes the screen with no transition, matching
			// onBackPressed.
			overridePendingTransition(0, 0);
			mReturn = true;
			break;
        default:
        	mReturn = super.onOptionsItemSelected(item);
        	break;
        }
		
		return mReturn;
	}
	
	// Disable anim when pressed back
		@Override
		public void onBackPressed() {
	        super.onBackPressed();
	        overridePendingTransition(0, 0);
	    }
		
		@Override
		public void onDestroy() {
			super.onDestroy();
			
			if (mBackground != null)
				mBackground = null;
		}
	
	/**
	 * The Boolean result picks onPostExecute's branch: true fills the screen, false shows the
	 * error alert.
	 */
	private class loadCourseInfoAsyncTask extends AsyncTask<String,Integer,Boolean> {

        private int mmCourseId;
        private ProgressDialog mmProgress;

        public loadCourseInfoAsyncTask(int CourseId) {
            mmCourseId = CourseId;
        }

    @Override
    protected void onPreExecute() {
        mmProgress = new ProgressDialog(mContext);
        // Not cancelable, so the dialog stays until onPostExecute dismisses it after the fetch
        // ends.
        mmProgress.setCancelable(false);
        mmProgress.setMessage(getString(R.string.previewcourse_note_downloading_course_info));
        mmProgress.show();
    }


    @Override
    protected Boolean doInBackground(String... params) {

        boolean mStatus = false;
        // Runs on the worker thread; a null reply counts as failure and leaves mCourseInfoJson
        // untouched.
        JSONObject tempJsonObject = mServerHandler.getCourseInfo(mmCourseId);
        if (tempJsonObject != null) {
            mStatus = true;
            mCourseInfoJson = tempJsonObject;
        }
        return mStatus;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // Dismissed first in both branches, so the progress dialog never stays under the content
        // or the error alert.
        mmProgress.dismiss();

        if(success) {
            // loadInfo fills the cached fields before the click handlers are attached.
            loadInfo();
            initializeButtons();
        } else {
         // Show error and return on error
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
            // Set Dialog Title and Message
            alertDialogBuilder
                .setIcon(R.drawable.ic_dialog_alert_holo_light)
                .setTitle(getString(R.string.general_warning))
                .setMessage(getString(R.string.previewcourse_error_unable_to_download_info))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.menu_ok),
                    new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.dismiss();
                        // With no data to show, the OK button also closes the activity.
                        finish();
                        }
                    });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
    }
}
	
	/**
	 * Each of the four text views gets a listener calling its action method, which reads the
	 * cached field only when clicked, so the values set by loadInfo are used.
	 */
	private void initializeButtons() {
		TextView btnTextAddress = (TextView) findViewById(R.id.viewcourse_textview_address);
		
		btnTextAddress.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				navigation();
			}
		});
		
		TextView btnTextPhone = (TextView) findViewById(R.id.viewcourse_textview_phone);

		btnTextPhone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				call();
			}
		});
		
		TextView btnTextEmail = (TextView) findViewById(R.id.viewcourse_textview_email);

		btnTextEmail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendEmail();
			}
		});
		
		TextView btnTextUrl = (TextView) findViewById(R.id.viewcourse_textview_website);

		btnTextUrl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openBrowser();
			}
		});
		
		
		
	}
	
	/**
	 * Each key is handled the same way: if the JSON exists and isNull reports the key as present
	 * and not JSON null, its string is cached and shown. Otherwise the field is emptied and the
	 * view shows the not_available text. A JSONException is only printed, leaving the field's
	 * previous value.
	 */
	private void loadInfo() {
		
		TextView tvCourseName = (TextView) findViewById(R.id.viewcourse_label_heading);
		TextView tvAddress = (TextView) findViewById(R.id.viewcourse_textview_address);
		TextView tvPhone = (TextView) findViewById(R.id.viewcourse_textview_phone);
		TextView tvEmail = (TextView) findViewById(R.id.viewcourse_textview_email);
		TextView tvWebsite = (TextView) findViewById(R.id.viewcourse_textview_website);

        // Determine if the Name exist in the json Object
        if(mCourseInfoJson != null && !mCourseInfoJson.isNull("Name"))
        {
            try {
                mCourseName = mCourseInfoJson.getString("Name");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            tvCourseName.setText(mCourseName);


        } else {
            mCourseName = "";
            tvCourseName.setText(getString(R.string.not_available));
        }
		
		// Determine if the Url exist in the json Object
		if(mCourseInfoJson != null && !mCourseInfoJson.isNull("WebsiteURL"))
		{
		    try {
                // Trimmed so the shown text and the URL handed to openBrowser carry no surrounding
                // whitespace.
                mCourseUrl = mCourseInfoJson.getString("WebsiteURL").trim();
            } catch (JSONException e) {
                e.printStackTrace();
            }
			tvWebsite.setText(mCourseUrl);
		} else {
			mCourseUrl = "";
			tvWebsite.setText(getString(R.string.not_available));
		}
		
		
		//Determine if address exist
        if(mCourseInfoJson != null && !mCourseInfoJson.isNull("StreetAddress"))
		{
		    String mStreetAddress = "";
			String mStreetAddress2 = "";
			String mZipCode = "";
			String mCity = "";
			String mCountry = "";
			
			// Read StreetAddress from the json Object
			try {
                mStreetAddress = mCourseInfoJson.getString("StreetAddress");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
			
			// Check if StreetAddress2 exist in the json Object
			if(mCourseInfoJson != null && !mCourseInfoJson.isNull("StreetAddress2"))
			{
                try {
                    mStreetAddress2 = mCourseInfoJson.getString("StreetAddress2");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
			}

			// Check if ZipCode exist in the json Object
            if(mCourseInfoJson != null && !mCourseInfoJson.isNull("ZipCode")) {
                try {
                    mZipCode = mCourseInfoJson.getString("ZipCode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
			}

			if(mCourseInfoJson != null && !mCourseInfoJson.isNull("City")) {
                try {
                    mCity = mCourseInfoJson.getString("City");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
			}

			if(mCourseInfoJson != null && !mCourseInfoJson.isNull("Country")) {
                try {
                    mCountry = mCourseInfoJson.getString("Country");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
			}
			
			
			// Missing parts still leave their separators. For example, StreetAddress "1 Main", no
			// StreetAddress2, ZipCode "123", City "Town" and no Country give "1 Main\n\n123 Town
			// ", with a blank middle line and a trailing space.
			mCourseAddress = mStreetAddress+ "\n" + mStreetAddress2 + "\n" + mZipCode + " " + mCity + " " + mCountry;
			tvAddress.setText(mCourseAddress);
			
		} else {
			mCourseAddress = "";
			tvAddress.setText(getString(R.string.not_available));
		}
		
		//Determine if the Phone number exist in the json Object
        if(mCourseInfoJson != null && !mCourseInfoJson.isNull("Phone"))
		{
            try {
                // Trimmed before call() formats it into the tel: URI.
                mCoursePhone = mCourseInfoJson.getString("Phone").trim();
            } catch (JSONException e) {
                e.printStackTrace();
            }
			tvPhone.setText(mCoursePhone);
			
		} else {
			mCoursePhone = "";
			tvPhone.setText(getString(R.string.not_available));
		}
		
		//Determine if the email exist in the json Object
        if(mCourseInfoJson != null && !mCourseInfoJson.isNull("Email"))
		{
            try {
                mCourseEmail = mCourseInfoJson.getString("Email").trim();
            } catch (JSONException e) {
                e.printStackTrace();
            }
			tvEmail.setText(mCourseEmail);

		} else {
			mCourseEmail = "";
			tvEmail.setText(getString(R.string.not_available));
		}
		
		
		
	}
	
	/**
	 * A geo URI with coordinates 0,0 and a q query asks a map app to search for the name plus
	 * address. Uri.encode escapes the spaces and newlines. If no app handles it, the error is only
	 * logged.
	 */
	private void navigation() {
		try
		{
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
			    Uri.parse("geo:0,0?q=" + Uri.encode(mCourseName + " " + mCourseAddress)));
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.e(TAG, "Address is invalid couldn't start navigation: " + e);
		}
    }
	
	private void call() {
		
		// formatNumber arranges the digits in a local phone format. ACTION_DIAL opens the dialer
		// with the number filled in and does not place the call.
		String formattedNumber = PhoneNumberUtils.formatNumber(mCoursePhone);
		
		try {
			    Intent intent = new Intent(Intent.ACTION_DIAL);
			    intent.setData(Uri.parse("tel:" + formattedNumber));
			    startActivity(intent);
			
			} 
			catch (ActivityNotFoundException e) {
				Log.e(TAG, "PhoneNumber was not in valid format (" + 
			             Uri.parse(formattedNumber) + "): " + e);
			} 
	}
	
	private void sendEmail() {
		try {
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			// EXTRA_EMAIL takes an array of recipients, here only the cached course address.
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
					new String[] { mCourseEmail });
			// The message/rfc822 type limits the chooser to apps that handle email.
			emailIntent.setType("message/rfc822");
			startActivity(Intent.createChooser(emailIntent, getString(R.string.viewcourse_choose_email_client)));
		} catch (ActivityNotFoundException e) {
			Log.e(TAG, "Couldn't start email client: " + e);
		}
	}
	
	private void openBrowser() {
		try {
		    // guessUrl adds an http scheme to a bare host name, so a website stored without a
		    // scheme can still be opened.
		    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(URLUtil.guessUrl(mCourseUrl)));
		    startActivity(browserIntent);
			} 
			catch (ActivityNotFoundException e) {
				Log.e(TAG, "Url was not in valid format (" + 
			             Uri.parse(URLUtil.guessUrl(mCourseUrl) + "): " + e));  
			} 
	}
	
}
