/*
 * Runs the clubs step of the setup tutorial, from which the user can open the club editor, page
 * through a six-step illustrated guide in a dialog, or move on to the settings step. Opening the
 * clubs runs CheckClubsStatusAsynctask with a progress dialog, an alert builder and a handler.
 * Depending on what the task does with these, the editor starts in offline mode from the alert's
 * OK button, or in online mode when the handler receives message code 11. The editor is started
 * for a result, and its return moves on to TutorialSettingsActivity after 300 ms. Up goes back to
 * TutorialPairingActivity and the back key is ignored.
 */
package com.elvofen.caddieon.tutorial;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvofen.caddieon.R;
import com.elvofen.caddieon.asynctasks.CheckClubsStatusAsynctask;
import com.elvofen.caddieon.library.RequestCodes;
import com.elvofen.caddieon.library.ServerHandler;
import com.elvofen.caddieon.settings.EditClubsFragmentActivity;

public class TutorialClubsActivity extends Activity {
	private static final String TAG = TutorialClubsActivity.class
			.getSimpleName();
	private static final boolean DEVELOPER_MODE = false;

	// Activity needs.
	private Context mContext;
	private ServerHandler mServerClient;

	// Graphics
	private Drawable mBackground;
	/**
	 * Current page of the guide dialog, from 1 to 6. showTutorial resets it to 1 each time the
	 * guide opens, and the dialog's Next and Previous buttons step it. It is null until the guide
	 * first opens.
	 */
	private Integer mStepCount;

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_tutorial_clubs);

		// Set context
		mContext = this;

		// Initialize server client
		mServerClient = new ServerHandler(this);

		// The Up arrow is enabled from JELLY_BEAN on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}

		// Set main layout background drawable
		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.tutorialclubs_main_llayout);
		mBackground = getResources().getDrawable(R.drawable.bg_caddieon_ab);
		// setBackground exists only from API 16, so older devices use setBackgroundDrawable; the
		// TargetApi annotation on onCreate covers the newer call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			mainLayout.setBackground(mBackground);
		} else {
			mainLayout.setBackgroundDrawable(mBackground);
		}

		initializeButtons();
	}

	private void initializeButtons() {

		Button btnOpenMyClubs = (Button) findViewById(R.id.tutorialclubs_btn_open_my_clubs);
		btnOpenMyClubs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The dialogs and the handler are built anew on each click and handed to the task,
				// which decides which of them to show or signal.
				ProgressDialog progressDialog = new ProgressDialog(mContext);

				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						mContext).setPositiveButton(R.string.menu_ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

								// The alert's OK button opens the editor in offline mode.
								startMyClubs(true);
							}
						});

				// The handler is created on the UI thread, so handleMessage runs there and can
				// start an activity directly.
				Handler handler = new Handler(new Handler.Callback() {

					@Override
					public boolean handleMessage(Message msg) {

						// Code 11 opens the editor in online mode; every other code is consumed
						// with no action, and true marks the message as handled.
						switch (msg.what) {

						case 11:

							startMyClubs(false);
							break;

						default:
							break;
						}

						return true;
					}
				});

				// DEVELOPER_MODE is false in this class, so the task always gets false here.
				new CheckClubsStatusAsynctask(mContext, mServerClient,
						progressDialog, alertDialog, handler, DEVELOPER_MODE)
						.execute();
			}
		});

		Button btnShowTutorial = (Button) findViewById(R.id.tutorialclubs_btn_watch_tutorial);
		btnShowTutorial.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showTutorial();
			}
		});

		Button btnNext = (Button) findViewById(R.id.tutorialclubs_btn_next);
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

		// The Up arrow goes to the previous tutorial step instead of a parent activity.
		case android.R.id.home:
			previousPressed();
			success = true;
			break;

		default:
			success = super.onOptionsItemSelected(item);
			break;
		}

		return success;
	}

	/**
	 * Left empty so that the back key does nothing and the user leaves this step only through the
	 * buttons or Up.
	 */
	@Override
	public void onBackPressed() {
		// Prevent user back button press.
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the request code is checked, so any return from the editor, including a cancel,
		// moves on to the next step.
		switch (requestCode) {
		case RequestCodes.RESULT_COMING_FROM_CLUBS:
			goNextActivityWithTimer();
			break;

		default:
			break;
		}
	}

	/**
	 * offline is passed as the "EditClubsIntentOffline" extra, and
	 * "EditClubsIntentStartedFromRound" is always false from this screen. The request code is what
	 * lets onActivityResult recognise the editor's return, and overridePendingTransition(0, 0)
	 * switches screens without animation.
	 */
	private void startMyClubs(boolean offline) {
		Intent intent = new Intent(mContext, EditClubsFragmentActivity.class);
		intent.putExtra("EditClubsIntentOffline", offline);
		intent.putExtra("EditClubsIntentStartedFromRound", false);
		startActivityForResult(intent, RequestCodes.RESULT_COMING_FROM_CLUBS);
		overridePendingTransition(0, 0);
	}

	/**
	 * Start next Activity with delay.
	 */
	private void goNextActivityWithTimer() {
		// Posts nextPressed(false) to run 300 ms later, so the next step opens shortly after the
		// editor closes and keeps the default transition.
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				nextPressed(false);
			}
		}, 300);
	}

	/**
	 * finish removes this step from the back stack, so the tutorial only moves forward;
	 * overridePendingTransition is called after startActivity and finish so that it applies to
	 * this switch.
	 */
	private void nextPressed(boolean overrideTransition) {
		Intent intent = new Intent(mContext, TutorialSettingsActivity.class);
		startActivity(intent);
		finish();
		if (overrideTransition)
			overridePendingTransition(0, 0);
	}

	private void previousPressed() {
		Intent intent = new Intent(mContext, TutorialPairingActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(0, 0);
	}

	/**
	 * Builds a new dialog on each call, so the guide always starts again at page 1.
	 */
	private void showTutorial() {
		// Add clubs tutorial dialog
		final Dialog addClubsTutorialDialog = new Dialog(mContext);

		addClubsTutorialDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		addClubsTutorialDialog
				.setContentView(R.layout.dialog_tutorial_clubs);
		// Touching outside closes the guide, which leaves mStepCount at its last page until the
		// next showTutorial resets it.
		addClubsTutorialDialog.setCanceledOnTouchOutside(true);

		// Find views
		final Button mBtnNext = (Button) addClubsTutorialDialog
				.findViewById(R.id.dialog_tutorialclubs_steps_btn_next);

		final Button mBtnPrevious = (Button) addClubsTutorialDialog
				.findViewById(R.id.dialog_tutorialclubs_steps_btn_previous);

		final ImageView mIvTutorialSteps = (ImageView) addClubsTutorialDialog
				.findViewById(R.id.dialog_tutorialclubs_img_steps);

		final TextView mTvTutorialStepsDesc = (TextView) addClubsTutorialDialog
				.findViewById(R.id.dialog_tutorialclubs_desc_steps);

		// Set first step
		mTvTutorialStepsDesc.setText(R.string.tutorialclubs_step1_desc);
		mIvTutorialSteps.setImageResource(R.drawable.img_setup_wizard_step_1);

		// Previous starts hidden because page 1 has nothing before it.
		mBtnPrevious.setVisibility(View.GONE);

		mStepCount = 1;

		mBtnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Pages 1 to 4 advance one step each, page 5 advances to the last page and
				// relabels Next as Done, and page 6 closes the dialog. For example, from page 5 a
				// tap shows step 6 and sets the count to 6, and the next tap dismisses.
				switch (mStepCount) {

				case 1:

					mBtnPrevious.setVisibility(View.VISIBLE);

					mTvTutorialStepsDesc
							.setText(R.string.tutorialclubs_step2_desc);

					mIvTutorialSteps
							.setImageResource(R.drawable.img_setup_wizard_step_2);

					mStepCount += 1;
					break;

				case 2:

					mTvTutorialStepsDesc
							.setText(R.string.tutorialclubs_step3_desc);

					mIvTutorialSteps
							.setImageResource(R.drawable.img_setup_wizard_step_3);

					mStepCount += 1;
					break;

				case 3:

					mTvTutorialStepsDesc
							.setText(R.string.tutorialclubs_step4_desc);

					mIvTutorialSteps
							.setImageResource(R.drawable.img_setup_wizard_step_4);

					mStepCount += 1;
					break;

				case 4:

					mTvTutorialStepsDesc
							.setText(R.string.tutorialclubs_step5_desc);

					mIvTutorialSteps
							.setImageResource(R.drawable.img_setup_wizard_step_5);

					mStepCount += 1;
					break;

				case 5:

					mBtnNext.setText(R.string.general_done);

					mTvTutorialStepsDesc
							.setText(R.string.tutorialclubs_step6_desc);

					mIvTutorialSteps
							.setImageResource(R.drawable.img_setup_wizard_step_6);

					mStepCount += 1;
					break;

				case 6:
					addClubsTutorialDialog.dismiss();
					break;

				default:

					break;
				}
			}
		});

		mBtnPrevious.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Mirrors Next: leaving page 2 hides Previous again, and leaving page 6 restores
				// the Next label. Page 1 needs no case because Previous is hidden there.
				switch (mStepCount) {

				case 2:

					mBtnPrevious.setVisibility(View.GONE);

					mTvTutorialStepsDesc
							.setText(R.string.tutorialclubs_step1_desc);

					mIvTutorialSteps
							.setImageResource(R.drawable.img_setup_wizard_step_1);

					mStepCount -= 1;
					break;

				case 3:

					mTvTutorialStepsDesc
							.setText(R.string.tutorialclubs_step2_desc);

					mIvTutorialSteps
							.setImageResource(R.drawable.img_setup_wizard_step_2);

					mStepCount -= 1;
					break;

				case 4:

					mTvTutorialStepsDesc
							.setText(R.string.tutorialclubs_step3_desc);

					mIvTutorialSteps
							.setImageResource(R.drawable.img_setup_wizard_step_3);

					mStepCount -= 1;
					break;

				case 5:

					mTvTutorialStepsDesc
							.setText(R.string.tutorialclubs_step4_desc);

					mIvTutorialSteps
							.setImageResource(R.drawable.img_setup_wizard_step_4);

					mStepCount -= 1;
					break;

				case 6:

					mBtnNext.setText(R.string.general_next);

					mTvTutorialStepsDesc
							.setText(R.string.tutorialclubs_step5_desc);

					mIvTutorialSteps
							.setImageResource(R.drawable.img_setup_wizard_step_5);

					mStepCount -= 1;
					break;

				default:
					break;
				}
			}
		});

		addClubsTutorialDialog.show();
	}
}
