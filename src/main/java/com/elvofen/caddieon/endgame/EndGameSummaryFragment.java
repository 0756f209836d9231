package com.elvofen.caddieon.endgame;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.elvofen.caddieon.R;

import java.util.Locale;

/**
 * Summary tab of the end-game screen. It reports its tag, its loaded state, the comment and the
 * checkbox states to EndGameFragmentActivity. A background thread shows the comment's character
 * count for a while after each edit.
 */
public class EndGameSummaryFragment extends Fragment {

	/*
	 * DEBUGGING AND DEVELOPER USE
	 */
	private final static String TAG = "EndGameSummaryFragment";
	private final static boolean DEVELOPER_MODE = false;

	/*
	 * SHARING COMMENT CHARACTER LIMIT TIMER
	 */
	private static volatile boolean sCharLimitThreadRunning = false;
	/**
	 * Milliseconds the count label should stay visible; 0 means hide it. The UI thread sets it and
	 * the timer thread reads it and resets it to 0. Static, so it is shared by every instance of
	 * this fragment.
	 */
	private static volatile int sCharacterLimitTimer = 0;
	/**
	 * Static so the Runnable built in the static startCharLimitThread() can reach it. Each
	 * onCreateView replaces it with the newest view's label.
	 */
	private static TextView sTvNotesCharLimit;
	/**
	 * A Handler created with no Looper argument is bound to the creating thread's Looper. Created
	 * in onCreateView, its messages run on the main thread, where views may be changed.
	 */
	private static Handler sHandler;

	/*
	 * SHARING COMMENT
	 */
	private EditText mEditComment;

	/*
	 * CHECKBOXES
	 */
	private CheckBox mCheckBoxPortal;
	private CheckBox mCheckBoxFacebook;
	private CheckBox mCheckBoxTwitter;

	/*
	 * TEXT VIEWS
	 */
	private TextView mTvStartTime;
	private TextView mTvDuration;
	private TextView mTvScore;
	private TextView mTvBogeyTotalScore;


	/*
	 * FIRST TIME RUN used for skipping the char limit indicator at the first text change
	 */
	private boolean mFirstTimeRun = true;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Let EndGameFragmentActivity to know about the fragment tag (used to get fragment object when necessary)
		((EndGameFragmentActivity)getActivity()).setTabFragmentTagSummary(String.valueOf(getTag()));
   }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

    	super.onCreateView(inflater, container, savedInstanceState);

		// Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_endround_summary_minimal, container, false);

		// Character limit timer
		sCharacterLimitTimer = 0;
		initializeHandler();				//This shall be before startCharLimitThread()!
		// The thread runs until closeCharLimitThread() clears sCharLimitThreadRunning. A running
		// thread is reused, as it reads the static label and handler set here.
		if (sCharLimitThreadRunning == false) {
			startCharLimitThread();
		}

		// TextViews
		mTvStartTime = (TextView) rootView.findViewById(R.id.endround_upload_stat_starttime);
		mTvDuration = (TextView) rootView.findViewById(R.id.endround_upload_stat_duration);
        mTvScore = (TextView) rootView.findViewById(R.id.endround_upload_stat_1);
        mTvBogeyTotalScore = (TextView) rootView.findViewById(R.id.endround_upload_stat_2);

        // Sharing comment character limit TextView
        sTvNotesCharLimit = (TextView) rootView.findViewById(R.id.endround_upload_label_char_limit);

        // Sharing comment
        mEditComment = (EditText) rootView.findViewById(R.id.endround_edit_comment);
        mEditComment.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            	// Check sharing comment length - correct value is shown in char limit TextView
            	checkCommentCharLimit();

				// Only the first text change in this fragment instance skips the indicator. Every
				// later change shows the count for 1500 ms.
				if (mFirstTimeRun == false) {
					// Show char limit indicator for a while
					addCharLimitTimer(1500);
				}
				else {
					mFirstTimeRun = false;
				}

            }//onTextChanged()

			// The comment reaches the activity only while it has at most 140 characters. Past
			// that, updateComment is not called and the alert is shown again on every further
			// edit.
			@Override
			public void afterTextChanged(Editable s) {

				// Check that sharing comment is within limit
				if (checkCommentCharLimit() == false) {
					((EndGameFragmentActivity) getActivity()).updateComment(s.toString());
				}
				else {
					// Give user an alert
					((EndGameFragmentActivity) getActivity()).showTooMuchCharsAlert();
				}

				return;

			}//afterTextChanged()

        	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        });



        // CheckBoxes
		CheckBox checkBoxUpload = (CheckBox) rootView.findViewById(R.id.endround_cbox_upload);
        mCheckBoxPortal = (CheckBox) rootView.findViewById(R.id.endround_upload_checkbox_share_caddieon);
        mCheckBoxFacebook = (CheckBox) rootView.findViewById(R.id.endround_upload_checkbox_share_facebook);
        mCheckBoxTwitter = (CheckBox) rootView.findViewById(R.id.endround_upload_checkbox_share_twitter);

        // Upload current values to EndGameFragmentActivity when user clicks upload or sharing (CheckBox) option checkbox
        checkBoxUpload.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				((EndGameFragmentActivity)getActivity()).updateUploadCheckBoxStatus(isChecked);
        	}

        });

        // The listener is already attached, but setChecked fires it only when the state actually
        // changes. The explicit call also covers a box that was already unchecked.
        if (EndGameFragmentActivity.CHECK_UPLOAD_BOX_CHECK_AT_START == false) {
        	checkBoxUpload.setChecked(false);
        	((EndGameFragmentActivity)getActivity()).updateUploadCheckBoxStatus(false);
        }

       // Upload current values to EndGameFragmentActivity when user clicks upload or sharing (CheckBox) option checkbox
        mCheckBoxPortal.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                	((EndGameFragmentActivity)getActivity()).updatePortalCheckBoxStatus(isChecked);
        	}

        });

		// Generate alert dialog to user if sharing is not enabled in Settings
        mCheckBoxFacebook.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				// When sharing is off in Settings, the box is forced back to unchecked and the
				// activity's Facebook status is not updated.
				if (EndGameFragmentActivity.SHARING_FACEBOOK == true) {
					((EndGameFragmentActivity) getActivity()).updateFacebookCheckBoxStatus(isChecked);
				}
				else {
					mCheckBoxFacebook.setChecked(false);
					((EndGameFragmentActivity) getActivity()).showSharingAlert(21);
				}
        	}

        });

		// Generate alert dialog to user if sharing is not enabled in Settings
		mCheckBoxTwitter.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (EndGameFragmentActivity.SHARING_TWITTER == true) {
					((EndGameFragmentActivity) getActivity()).updateTwitterCheckBoxStatus(isChecked);
				}
				else if (isChecked == true) {
					mCheckBoxTwitter.setChecked(false);
					((EndGameFragmentActivity) getActivity()).showSharingAlert(22);
				}
        	}

        });

		// Disable Facebook checkbox and make it not visible
		mCheckBoxFacebook.setEnabled(false);
		// Nothing in this class makes the box visible again. updateSharingFlagCheckBoxes() can
		// still change its checked state.
		mCheckBoxFacebook.setVisibility(View.INVISIBLE);


		// Let EndGameFragmentActivity know that the summary page is loaded
		((EndGameFragmentActivity)getActivity()).setSummaryStatus(true);


		return rootView;
    }


	////////////////////////////////////////////////////////////
	/*
	 * PUBLIC METHODS
	 */
	////////////////////////////////////////////////////////////

	/*
	 * Public method that is called once score variables are set and calculated (for example total bogey score)
	 */
	public void updateView() {

		updateBogeyTotalScore();
		updateTotalStrokes();

		return;

	}//updateView()

	/*
	 * Public method that is called once time variables are set and calculated (for example duration)
	 */
	public void updateTimes() {

		// Start time
        if (mTvStartTime != null) {
        	// View fields stay null until onCreateView runs; an earlier call only logs a warning.
        	mTvStartTime.setText( EndGameFragmentActivity.TIMES.getStartTime() );
        }
        else {
        	Log.w(TAG, "Start time TextView was null");
        }

        // Duration
        if (mTvDuration != null) {
        	mTvDuration.setText( EndGameFragmentActivity.TIMES.getDuration() );
        }
        else {
        	Log.w(TAG, "Duration TextView was null");
        }

        return;

	}//updateTimes()

	/*
	 * This method updates total strokes TextView
	 */
	private void updateTotalStrokes() {

        if (mTvScore != null) {

        	String valueToBeSet;

        	// -2 is shown as "-", any other value of 0 or below as "0". For example 72 gives "72"
        	// and -1 gives "0".
        	if (EndGameFragmentActivity.TOTAL_STROKES == -2) {

        		valueToBeSet = "-";
        	}
        	else if (EndGameFragmentActivity.TOTAL_STROKES <= 0) {

        		valueToBeSet = "0";
        	}
        	else {

        		valueToBeSet = String.valueOf(EndGameFragmentActivity.TOTAL_STROKES);
        	}

        	mTvScore.setText( valueToBeSet );
        }
        else {
        	Log.w(TAG, "Score TextView was null");
        }

        return;

	}//updateTotalStrokes()

	/*
	 * This method updates bogey total score TextView
	 */
	private void updateBogeyTotalScore() {

        if (mTvBogeyTotalScore != null) {
        	// Shown unchanged, including zero or negative values.
        	mTvBogeyTotalScore.setText( String.valueOf(EndGameFragmentActivity.TOTAL_BOGEY_SCORE) );
        }
        else {
        	Log.w(TAG, "Bogey total score TextView was null");
        }

        return;

	}//updateBogeyTotalScore()

	/*
	 * This method updates upload and sharing flags (and comment) status
	 */
	public void updateSharingFlagAndComment() {

    	updateSharingFlagCheckBoxes();
    	updateSharingComment();

    	return;

	}//updateSharingFlagAndComment()


	////////////////////////////////////////////////////////////
	/*
	 * PRIVATE METHODS
	 */
	////////////////////////////////////////////////////////////

	/*
	 * This method updates sharing flags (social media checkboxes: Facebook, Twitter, Portal) to the
	 * one that user has previously marked
	 */
	private void updateSharingFlagCheckBoxes() {


        // Listeners are attached, so each state change here is also reported back to the activity
        // through the checkbox callbacks.
        if (mCheckBoxPortal != null) {
	        if (EndGameFragmentActivity.UPLOAD_PORTAL == true) {

	        	mCheckBoxPortal.setChecked(true);
	        }
	        else {

	        	mCheckBoxPortal.setChecked(false);
	        }
        }

        // Disable Facebook button in China
        TelephonyManager manager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        // Locale.ENGLISH keeps upper-casing independent of the device language. An empty ISO code
        // does not equal "CN", so it takes the else branch.
        if (manager.getNetworkCountryIso().toUpperCase(Locale.ENGLISH).equals("CN")) {

        	// User is in China
        	mCheckBoxFacebook.setChecked(false);
            mCheckBoxFacebook.setVisibility(View.INVISIBLE);
        }
        else {

            if (mCheckBoxFacebook != null) {
    	        if (EndGameFragmentActivity.UPLOAD_FACEBOOK == true) {

    	        	mCheckBoxFacebook.setChecked(true);
    	        }
    	        else {

    	        	mCheckBoxFacebook.setChecked(false);
    	        }
            }
        }

        if (mCheckBoxTwitter != null) {
	        if (EndGameFragmentActivity.UPLOAD_TWITTER == true) {

	        	mCheckBoxTwitter.setChecked(true);
	        }
	        else {

	        	mCheckBoxTwitter.setChecked(false);
	        }
        }

		return;

	}//updateSharingFlagCheckBoxes()

	/*
	 * This method updates comment EditText from data that is stored to EndGameFragmentActivity
	 */
	private void updateSharingComment() {

    	if (mEditComment != null) {

    		// setText fires the TextWatcher. This updates the count label, may start the indicator
    		// timer, and sends the comment back to the activity, or shows the alert if it is over
    		// 140 characters.
    		mEditComment.setText(EndGameFragmentActivity.UPLOAD_COMMENT);
    	}

		return;

    }//updateSharingComment()

	/*
	 * This method checks sharing comment that it does not exceed max char limit
	 */
	private boolean checkCommentCharLimit() {

		int maxCharacterLimit = 140;
		boolean tooMuchChars = false;

        // Exactly 140 characters is still within the limit.
        if (mEditComment.getText().length() > maxCharacterLimit) {

        	tooMuchChars = true;
        }
        else {

        	tooMuchChars = false;
        }

        // Value is shown in char limit TextView
        sTvNotesCharLimit.setText(new StringBuilder(String.valueOf(mEditComment.getText().length())).append("/").append(String.valueOf(maxCharacterLimit)).toString());

		return tooMuchChars;

	}//checkCommentCharLimit()


	/*
	 * Method for char limit TextView timer
	 */
	private static void startCharLimitThread() {

		// Set before the thread starts so the loop condition holds on its first check.
		sCharLimitThreadRunning = true;

		// Start a thread for running char limit timer
		Thread thread = new Thread(new Runnable() {

			public void run() {

				// Loop that updates the timer and UI
				while (sCharLimitThreadRunning == true) {

					// Timer is set - char count shall be visible
					if (sCharacterLimitTimer > 0) {

						// Show char count TextView
						if (sTvNotesCharLimit != null && sHandler != null) {

							// Views are changed only on the main thread through the handler; this
							// thread only posts messages.
							sHandler.obtainMessage(MSG_SHOW_CHAR_LIMIT_TEXTVIEW, Integer.valueOf(0)).sendToTarget();
						}//if

						// Sleep for the full timer value
						try {
							// The timer is read and cleared before sleeping, so a value set during
							// the sleep starts another full period. For example, edits at 0 ms and
							// 1000 ms keep the label visible until about 3000 ms, then hide it
							// within 250 ms more.
							int timerValue = sCharacterLimitTimer;
							sCharacterLimitTimer = 0;
							Thread.sleep(timerValue);
						}
						catch (InterruptedException e) {

							// An interrupt is only printed; the loop keeps going.
							e.printStackTrace();
						}//catch


					}
					else {

						// Hide char count TextView
						if (sHandler != null) {

							// Posted only while the label is shown, so the idle loop does not
							// queue a message every 250 ms.
							if (sTvNotesCharLimit != null && sTvNotesCharLimit.isShown() == true) {

								sHandler.obtainMessage(MSG_REMOVE_CHAR_LIMIT_TEXTVIEW, Integer.valueOf(0)).sendToTarget();
							}

						}

						// Sleep 250ms before checking again
						try {

							Thread.sleep(250);
						}
						catch (InterruptedException e) {

							e.printStackTrace();
						}//catch

					}//else

				}//while

				// Shutdown has started, notify the handler
				if (sHandler != null) {

					// what = 3 matches no case in handleMessage, so it falls to default there.
					sHandler.obtainMessage(3, Integer.valueOf(0)).sendToTarget();
				}//if

				return;

			}//run()

		});//Thread

		thread.start();

		return;

	}//startCharLimitThread()

	/*
	 * Set value for a timer (how long char limit will be shown)
	 */
	private void addCharLimitTimer(int length) {

		//Amount of time that char limit is visible
		sCharacterLimitTimer = length;

		return;

	}//addCharLimitTimer()


	///////////////////////////////////////////////////////////////
	/*
	 * HANDLER
	 */
	///////////////////////////////////////////////////////////////

	//Constants for messages coming to handler
	private static final int MSG_REMOVE_CHAR_LIMIT_TEXTVIEW = 2;	//Remove character limit TextView since timer is reseted
	private static final int MSG_SHOW_CHAR_LIMIT_TEXTVIEW = 1;		//Set character limit TextView visible


	/*
	 * Handler initialization for message passing - MUST BE INITIALIZED FROM MAIN THREAD!
	 */
	private static void initializeHandler() {

		// Initialize handler - needs to be in UI thread
		sHandler = new Handler() {

			// Runs on the main thread, where setVisibility may be called.
			public void handleMessage(Message msg) {

				switch (msg.what) {

				//Make char limit label visible
				case MSG_SHOW_CHAR_LIMIT_TEXTVIEW: {

					if (sTvNotesCharLimit != null) {

						sTvNotesCharLimit.setVisibility(View.VISIBLE);
					}

					break;
				}

				//Remove char limit label
				case MSG_REMOVE_CHAR_LIMIT_TEXTVIEW: {

					if (sTvNotesCharLimit != null) {

						sTvNotesCharLimit.setVisibility(View.GONE);
					}

					break;
				}

				default: {

					break;
				}

				}//switch

			}//handleMessage()

		};//sHandler

		return;

	}//initializeHandler()

  /*
  * public method for closing char limit thread
  */
	public void closeCharLimitThread() {

        // The thread notices the cleared flag after its current sleep. That takes up to 250 ms, or
        // up to the last timer value if a show period is running.
        sCharacterLimitTimer = 0;
        sCharLimitThreadRunning = false;

        return;

	}//closeCharLimitThread()


}//class
