/*
 * Runs a guided calibration in which the user putts with a Bluetooth-connected device while the
 * app builds an algorithm configuration, then checks it by counting recognised putts. Dialogs,
 * views, handlers and flags live in static fields, so the static methods driven by handler
 * messages can reach them; onCreate fills them and onDestroy clears them. Continue builds the
 * dialogs and, if needed, runs checkBluetooth and then btConnectAsyncTask before showing the
 * stance dialog. From then on, messages arriving on sBtHandler, which is handed to
 * BluetoothService, move the user between the stance, putt, verify and done dialogs; worker
 * threads post timed steps to sHandler. Leaving through home, back or Done runs
 * endProModeAsyncTask, which turns training mode off, closes the connection, waits up to 10 s for
 * the disconnect message and then finishes with a result code.
 */
package com.elvofen.caddieon.promode;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvofen.caddieon.R;
import com.elvofen.caddieon.library.BluetoothService;
import com.elvofen.caddieon.library.RequestCodes;
import com.elvofen.caddieon.library.SoundThread;

public class ProModeActivity extends Activity
{
	private final static String TAG = "ProModeActivity";
	
	/**
	 * Passed unchanged to the BluetoothService constructor in onCreate.
	 */
	private final static boolean DEVELOPER_MODE = false;
	/** Bluetooth state awaited variable */
	public static boolean BT_WD_DISCONNECT_SUCCESSFUL;
	/**
	 * Type codes for createAlertDialog, which picks a message only for the unexpected-disconnect
	 * type.
	 */
	private final static int ALERTDIALOG_UNEXPECTED_DISCONNECT = 1;
	private final static int ALERTDIALOG_WD_DISCONNECTED = 2;
	/**
	 * Request code for the system enable-Bluetooth prompt; checkBluetooth starts that prompt and
	 * onActivityResult matches its answer by this code.
	 */
	private final static int REQUEST_ENABLE_BT = 3;
	/** class handler and Handler methods related variables */
	private static Handler sHandler;
	/**
	 * sBtHandler receives the service's device messages, while sHandler receives the messages this
	 * class's worker threads post for UI changes.
	 */
	private static Handler sBtHandler;
	/** On-screen dialog variables */
	static Dialog sProModeDialog;
	/**
	 * Final dialog, shown after Save; its button ends the mode.
	 */
	private static Dialog sProModeDialogDone;
	static Dialog sProModeDialogPutt;
	static Dialog sProModeDialogVerify;
	/**
	 * Spinners in the putt and verify dialogs, shown while the device reports activity and hidden
	 * when a result arrives.
	 */
	static ProgressBar sProgressPutt;
	static ProgressBar sProgressPuttVerify;
	private static ImageView sImgWdPuttVerifyCheckTrue;
	private static ImageView sImgWdPuttVerifyCheckFalse;
	/**
	 * Holds the verified-putt count as text; message 1 parses it as an int, so it must hold a
	 * number, and verify init sets it to "0".
	 */
	static TextView sTvWdPuttVerifyCount;
	/** Bluetooth service variables */
	static BluetoothService sBtService;
	/**
	 * Default adapter, read by the async tasks and the enable-wait thread.
	 */
	private BluetoothAdapter mBtAdapter;
	/**
	 * These two flags are written on the UI thread in onActivityResult and checkBluetooth, and by
	 * the enable-wait thread; they are read in checkBluetooth's background loop, so volatile makes
	 * each write visible to that loop.
	 */
	private volatile boolean mUserEnabledBtAdapter;
	private volatile boolean mUserCanceledBtAdapter;
	/** Bluetooth connection failure test variables */
	static boolean sBtConnectionFailed;
	/**
	 * Set by message 14 and polled by btConnectAsyncTask to switch its progress text; reset before
	 * each connect attempt.
	 */
	static boolean sKnownConnectionProblem;
	/** Additional variables */
	static Context sContext;
	/**
	 * True from message 21 until message 22, Save, Discard or closeProModeDialogs; while it is
	 * true, updatePuttingState ignores putting states.
	 */
	static boolean sGeneratingTargetsAlready;
	/**
	 * Guards the single putt timeout thread; message 24 sets the second flag to end that thread's
	 * wait early.
	 */
	static boolean sPuttStateTimeOutCheckRunning;
	static boolean sStrokeHitDetectedMessageReceived;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_promode);

		// Static context used by every dialog and alert builder; it must be set before any of them
		// run.
		sContext = this;
		initializeHandler();
		initializeBtHandler();
		initializeButtons();
		
		// The service posts to sBtHandler, so initializeBtHandler must run before this line.
		sBtService = new BluetoothService(this, sBtHandler, true, DEVELOPER_MODE);
		
		mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		mUserEnabledBtAdapter = false;
		mUserCanceledBtAdapter = false;
		sBtConnectionFailed = false;
		BT_WD_DISCONNECT_SUCCESSFUL = false;
		
		sGeneratingTargetsAlready = false;
		
		// The static fields outlive any one activity instance, so leftovers from an earlier
		// instance are cleared here.
		sImgWdPuttVerifyCheckTrue = null; 
		sTvWdPuttVerifyCount = null;
		sProModeDialog = null;
		sProModeDialogPutt = null;
		sProModeDialogVerify = null;
		
		sPuttStateTimeOutCheckRunning = false;
		sStrokeHitDetectedMessageReceived = false;
		
		// Shows the up arrow; its press arrives as android.R.id.home and ends the mode.
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.pro_mode, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@TargetApi(16)
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// True for the two items handled here; other items go to the superclass.
		boolean returnValue = true;
		
		switch (item.getItemId()) 
		{
        	// Deletes the saved custom configuration and then restores the defaults, the same as
        	// the remove-old-config button; does nothing once the service is gone.
        	case R.id.menu_promode_clearsettings:
	            if (sBtService != null)
	            {
	            	sBtService.removeCustomAlgorithmConfig(sContext);
	            	sBtService.restoreDefaultAlgorithmConfig();
	            }
	            break;
        	// Up navigation ends the mode through the same teardown task as back and Done.
        	case android.R.id.home:
				new endProModeAsyncTask().execute();
	            break;
        	default:
        		returnValue = super.onOptionsItemSelected(item);
		}
		return returnValue;
	}

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
    	// Only the enable-Bluetooth prompt is handled; its answer sets one of the two flags that
    	// checkBluetooth's background loop waits on.
    	switch(requestCode) 
    	{
    		case REQUEST_ENABLE_BT:
		    	// Result from the 'Enable BT Adapter' dialog
    			if (resultCode == Activity.RESULT_OK)
    		    {
    				// RESULT_OK can arrive before the adapter reports enabled, so a thread polls
    				// until it does and only then sets the flag.
    				enableBtAdapterThread();
    		    }
    		    else 
    		    {
    		    	Log.e(TAG, "User pressed cancel at enable BT menu");
    		    	// Setting the cancel flag lets checkBluetooth's wait loop exit with failure.
    		    	this.mUserEnabledBtAdapter = false;
    		    	this.mUserCanceledBtAdapter = true;
			    }
    			break;
    		default:
    			break;
		}
	}
	
	@Override
	public void onBackPressed()
	{
		// super is not called; the task closes Bluetooth first and then finishes the activity
		// itself.
		new endProModeAsyncTask().execute();
	}
	
	@Override
    public void onDestroy()
	{	
		super.onDestroy();
		
		Log.d(TAG, "Stopping bluetooth");
		if (sBtService != null)
		{
        	// Stops logging and closes the service; nulling it makes the null checks elsewhere
        	// skip service calls after teardown.
        	sBtService.stopLogging(null, null);
        	sBtService.closeService();
        	sBtService = null;
        }
		
		// Dismisses any dialog still open on this activity's window, then drops the static
		// references so they no longer hold the destroyed activity.
		if (sProModeDialogVerify != null)
    	{
    		sProModeDialogVerify.dismiss();
    	}
		if (sProModeDialogPutt != null)
    	{
    		sProModeDialogPutt.dismiss();
    	}
		if (sProModeDialog != null)
    	{
    		sProModeDialog.dismiss();
    	}
		if (sProModeDialogDone != null)
    	{
    		sProModeDialogDone.dismiss();
    	}
		sProModeDialog = null;
		sProModeDialogPutt = null;
		sProModeDialogVerify = null;
		sProModeDialogDone = null;
		
		sImgWdPuttVerifyCheckTrue = null; 
		sImgWdPuttVerifyCheckFalse = null; 
		sTvWdPuttVerifyCount = null;
		
		// Remove handlers
		if (sHandler != null)
		{
			// With the handlers null, worker threads still running see null in their checks and
			// post nothing.
			sHandler = null;
		}
		if (sBtHandler != null)
		{
			sBtHandler = null;
		}
		
		// Release Bluetooth
		if(mBtAdapter != null)
		{
			mBtAdapter = null;
		}
		
		// Clears the context only when it still points to this instance, so a newer instance's
		// context stays in place.
		if (sContext == this)
		{
			sContext = null;
		}
    }
	
	private void initializeButtons()
	{
		// Does the same as the clear-settings menu item.
		Button btnRemoveOldConfig = (Button)findViewById(R.id.promodestart_btn_remove_old_config);
		btnRemoveOldConfig.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
		    	if (sBtService != null)
				{
					sBtService.removeCustomAlgorithmConfig(sContext);
					sBtService.restoreDefaultAlgorithmConfig();
				}					
			}
		});
		Button btnContinue = (Button)findViewById(R.id.promodestart_btn_continue);
		btnContinue.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Builds the dialog set and starts the flow, connecting first if needed.
				createProModeDialog();
			}
		});
	}
	
	/**
	 * Polls the adapter every 100 ms with no time limit until it reports enabled, then sets
	 * mUserEnabledBtAdapter for checkBluetooth; an interrupt is only logged and polling continues.
	 */
	private void enableBtAdapterThread()
	{
		new Thread(new Runnable()
		{	
			public void run()
			{
				if (!mBtAdapter.isEnabled())
				{
					while (!mBtAdapter.isEnabled())
					{
						try 
						{
							Thread.sleep(100);
						}
						catch (InterruptedException e) 
						{
							Log.e(TAG, "Error while enabling bluetooth: " + e);
						}
					}
				}
				mUserEnabledBtAdapter = true;
			}
		}).start();
	}
	
	/**
	 * Builds the four dialogs in this order: putt stance, putt, verify and done. If the WD is not
	 * connected, checkBluetooth runs first and hands over to btConnectAsyncTask, which on success
	 * does what the connected path does at once: restore the defaults (training mode on) and show
	 * the stance dialog.
	 */
	private void createProModeDialog()
	{
		// Cleared so the first putting-end message in this round can start generation.
		sGeneratingTargetsAlready = false;
		
		sProModeDialog = new Dialog(sContext);
		sProModeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		sProModeDialog.setContentView(R.layout.dialog_promode_putt_stance);
		sProModeDialog.setCanceledOnTouchOutside(false); 
		
		sProModeDialogPutt = new Dialog(sContext);
		sProModeDialogPutt.requestWindowFeature(Window.FEATURE_NO_TITLE);
		sProModeDialogPutt.setContentView(R.layout.dialog_promode_putt);
		sProModeDialogPutt.setCanceledOnTouchOutside(false); 
		// Views are looked up once per build and kept in statics for the handlers.
		sProgressPutt = (ProgressBar) sProModeDialogPutt.findViewById(R.id.promodeputt_progressbar);
		
		sProModeDialogVerify = new Dialog(sContext);
		sProModeDialogVerify.requestWindowFeature(Window.FEATURE_NO_TITLE);
		sProModeDialogVerify.setContentView(R.layout.dialog_promode_verify);
		sProModeDialogVerify.setCanceledOnTouchOutside(false); 
		sTvWdPuttVerifyCount = (TextView) sProModeDialogVerify.findViewById(R.id.promodeverify_textview_stroke);
		sImgWdPuttVerifyCheckTrue = (ImageView) sProModeDialogVerify.findViewById(R.id.promodeverify_imageview_checkmark);
		sImgWdPuttVerifyCheckFalse = (ImageView) sProModeDialogVerify.findViewById(R.id.promodeverify_imageview_xmark);
		sProgressPuttVerify = (ProgressBar) sProModeDialogVerify.findViewById(R.id.promodeverify_progressbar);
		
		Button btnProVerifySave = (Button)sProModeDialogVerify.findViewById(R.id.promodeverify_btn_save);
		Button btnProVerifyDiscard = (Button)sProModeDialogVerify.findViewById(R.id.promodeverify_btn_discard);
		
		// Save: closes the stance, putt and verify dialogs, writes the current configuration to
		// file and shows the done dialog.
		btnProVerifySave.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (sProModeDialog != null)
				{
					sProModeDialog.dismiss();
				}
				if (sProModeDialogPutt != null)
				{
					sProModeDialogPutt.dismiss();
				}
				
				sBtService.saveCurrentAlgorithmConfigToFile();
				
				sGeneratingTargetsAlready = false;
				if (sProModeDialogVerify != null)
				{
					sProModeDialogVerify.dismiss();
				}
				if (sProModeDialogDone != null)
				{
					sProModeDialogDone.show();
				}
			}
		});
		
		// Discard: hides both marks, restores the defaults and training mode if still connected,
		// and returns to the stance dialog for another round.
		btnProVerifyDiscard.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				sGeneratingTargetsAlready = false;
				initializeDefaults();
				
	            if (sBtService != null && sBtService.isConnected())
		        {
            		restoreDefaultThread();	
		        }
				
				if (sProModeDialogVerify != null)
				{
					sProModeDialogVerify.dismiss();
				}
				if (sProModeDialog != null)
				{
					sProModeDialog.show();
				}
			}
		});
		
		// Done dialog; its button ends the mode like back does.
		sProModeDialogDone = new Dialog(sContext);
		sProModeDialogDone.requestWindowFeature(Window.FEATURE_NO_TITLE);
		sProModeDialogDone.setContentView(R.layout.dialog_promode_done);
		sProModeDialogDone.setCanceledOnTouchOutside(false); 
		Button btnDone = (Button)sProModeDialogDone.findViewById(R.id.promodedone_btn_done);
		btnDone.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				new endProModeAsyncTask().execute();
			}
		});
		
		// When not connected, the check and connect tasks run first; on success btConnectAsyncTask
		// does the same as the else branch.
		if (!sBtService.isConnected())
		{
			new checkBluetooth().execute();
		}
		else
		{
			if (sProModeDialog != null)
			{
				restoreDefaultThread();
				sProModeDialog.show();
			}
		}
	}
	
	/**
	 * On a background thread, restores the default configuration, waits 250 ms, then turns
	 * training mode on; the two sends keep this order.
	 */
	private void restoreDefaultThread()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
    			sBtService.restoreDefaultAlgorithmConfig();
  			
    			try
    			{
    				Thread.sleep(250);
    			}
    			catch (InterruptedException e)
    			{
    				e.printStackTrace();
    			}
    			sBtService.sendTrainingMode(true);
			}
		}).start();
	}
	
	/**
	 * Hides both result marks; the null checks cover the time before the dialogs are built and
	 * after closeProModeDialogs.
	 */
	private void initializeDefaults()
	{
		if (sImgWdPuttVerifyCheckTrue != null)
		{
			sImgWdPuttVerifyCheckTrue.setVisibility(View.GONE);
		}
		if (sImgWdPuttVerifyCheckFalse != null)
		{
			sImgWdPuttVerifyCheckFalse.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Called from sBtHandler for 18 and 19 and ignored while generation runs. Example: the stance
	 * dialog shows and 19 arrives, so generation turns on and message 5 swaps in the putt dialog;
	 * then 18 arrives and a 2 s timer starts; if 24 comes in time the timer ends quietly,
	 * otherwise message 4 turns generation off and brings back the stance dialog.
	 */
	static void updatePuttingState(int state)
	{
		if (!sGeneratingTargetsAlready)
		{
			switch (state)
			{
				case 18: // Putting
					// Assumes createProModeDialog has run, because the dialogs are dereferenced
					// here without a null check.
					if (sProModeDialogPutt.isShowing())
					{
						startPuttStateTimeOutCheck();
					}
					break;
				case 19: // Putting end
					if (sProModeDialog.isShowing())
					{
						sBtService.generateAlgorithmConfig(true);
						startWaitingForPuttDialog();
					}
					break;
				default:
					break;
			}
		}
	}
	
	private static void startPuttStateTimeOutCheck()
	{
		// Only one timer runs at a time; further 18 messages are ignored while it runs.
		if (!sPuttStateTimeOutCheckRunning)
		{
			sPuttStateTimeOutCheckRunning = true;
			// Cleared first so that an earlier 24 message cannot end this wait.
			sStrokeHitDetectedMessageReceived = false;
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					long startTime = System.currentTimeMillis();
					long elapsedTime = 0;
					// Checks every 100 ms for about 2000 ms; for example, a 24 message at 650 ms
					// ends the loop at the check near 700 ms, and no message is posted.
					while (!sStrokeHitDetectedMessageReceived && elapsedTime < 2000)
					{
						try
						{
							Thread.sleep(100);
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
						elapsedTime = System.currentTimeMillis() - startTime;
					}
					if (!sStrokeHitDetectedMessageReceived)
					{
						if (sHandler != null)
						{
							// No stroke hit detected in time: back to the putt generation dialog
							sHandler.obtainMessage(4, 0).sendToTarget();
						}
					}
					// Both flags are reset so the next 18 message can start a new timer.
					sPuttStateTimeOutCheckRunning = false;
					sStrokeHitDetectedMessageReceived = false;
				}
			}).start();
		}
	}
	
	/**
	 * Posts message 5 from a worker thread; sHandler runs it on the UI thread.
	 */
	private static void startWaitingForPuttDialog()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
			    if(sHandler != null)
			    {
			    	// Show the waiting for putt dialog
			    	sHandler.obtainMessage(5, 0).sendToTarget();
			    }
			}
		}).start();
	}
	
	
	/**
	 * Runs only while the verify dialog shows: posts 1 (check mark) or 2 (cross) at once, then
	 * after about two seconds of 200 ms sleeps posts 3 to hide the marks.
	 */
	static void showStrokeRecognization(boolean status)
	{
		if (sProModeDialogVerify.isShowing())
		{
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					if (status)
					{
						if (sHandler != null)
						{
							sHandler.obtainMessage(1, 0).sendToTarget();
						}
					}
					else
					{
						if (sHandler != null)
						{
							sHandler.obtainMessage(2, 0).sendToTarget();
						}
					}
					
					long startTime = System.currentTimeMillis();
					long elapsedTime = 0;
					while (elapsedTime < 2000)
					{
						try
						{
							Thread.sleep(200);
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
						elapsedTime = System.currentTimeMillis() - startTime;
					}
					if (sHandler != null)
					{
						sHandler.obtainMessage(3, 0).sendToTarget();
					}
				}
			}).start();
		}
	}
	
	/**
	 * A Handler built with no Looper binds to the calling thread's looper, here the UI thread that
	 * runs onCreate, so the cases below may touch views.
	 */
	private static void initializeHandler()
	{
		sHandler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
					// Plays sound 1, swaps the cross for the check mark and adds one to the count,
					// for example "3" becomes "4".
					case 1: // Stroke recognized as putt
						if (sProModeDialogVerify != null)
						{
							if (sProModeDialogVerify.isShowing())
							{
								if (sImgWdPuttVerifyCheckTrue != null)
								{
									SoundThread st = new SoundThread(sContext, 1);
									st.start();
									sImgWdPuttVerifyCheckFalse.setVisibility(View.GONE);
									sImgWdPuttVerifyCheckTrue.setVisibility(View.VISIBLE);
									if (sTvWdPuttVerifyCount != null)
									{
										int currentCount = Integer.parseInt(sTvWdPuttVerifyCount.getText().toString()) + 1;
										sTvWdPuttVerifyCount.setText(String.valueOf(currentCount));
									}
								}
							}
						}
						break;
					// Shows the cross; the count stays the same.
					case 2: // Stroke not recognized
						if (sProModeDialogVerify != null)
						{
							if (sProModeDialogVerify.isShowing())
							{
								if (sImgWdPuttVerifyCheckFalse != null)
								{
									sImgWdPuttVerifyCheckTrue.setVisibility(View.GONE);
									sImgWdPuttVerifyCheckFalse.setVisibility(View.VISIBLE);
								}
							}
						}
						break;
					// Posted about two seconds after a result to hide both marks.
					case 3: // Stroke idle
						if (sProModeDialogVerify != null)
						{
							if (sProModeDialogVerify.isShowing())
							{
								if (sImgWdPuttVerifyCheckTrue != null)
								{
									sImgWdPuttVerifyCheckTrue.setVisibility(View.GONE);
								}
								if (sImgWdPuttVerifyCheckFalse != null)
								{
									sImgWdPuttVerifyCheckFalse.setVisibility(View.GONE);
								}
							}
						}
						break;
					// Posted on putt timeout: turns generation off and hides the spinner; the
					// dialogs change only if the putt dialog is showing, in which case it returns
					// to the stance dialog.
					case 4: // Putting generation dialog
						sBtService.generateAlgorithmConfig(false);
						if (sProgressPutt != null)
						{
							sProgressPutt.setVisibility(View.GONE);
						}
						if (sProModeDialogPutt != null)
						{
							if (sProModeDialogPutt.isShowing())
							{
								sProModeDialogPutt.dismiss();
								if (sProModeDialogVerify != null)
								{
									if (sProModeDialogVerify.isShowing())
									{
										sProModeDialogVerify.dismiss();
									}
								}
								if (sProModeDialog != null)
								{
									sProModeDialog.show();
								}
							}
						}
						break;
					// Leaves the stance and verify dialogs for the putt dialog, where the user
					// putts while the configuration is generated.
					case 5: // Waiting for putt dialog
						if (sProModeDialog != null)
						{
							if (sProModeDialog.isShowing())
							{
								sProModeDialog.dismiss();
							}
						}
						if (sProModeDialogVerify != null)
						{
							if (sProModeDialogVerify.isShowing())
							{
								sProModeDialogVerify.dismiss();
							}
						}
						if (sProModeDialogPutt != null)
						{
							sProModeDialogPutt.show();
						}
						break;
					default:
						break;
				}
			}
		};
	}

	/**
	 * Used on disconnect, user cancel and unexpected failure. Dialogs are dismissed but kept; the
	 * verify view references are dropped, so messages 1 to 3 change nothing until
	 * createProModeDialog builds a new set.
	 */
	static void closeProModeDialogs()
    {
    	if (sProModeDialog != null)
		{
    		sProModeDialog.dismiss();
		}
		if (sProModeDialogPutt != null)
		{
			sProModeDialogPutt.dismiss();
		}
		if (sProModeDialogVerify != null)
		{
			sProModeDialogVerify.dismiss();
		}
		
		if (sProgressPutt != null)
		{
			sProgressPutt.setVisibility(View.GONE);
		}
		if (sProgressPuttVerify != null)
		{
			sProgressPuttVerify.setVisibility(View.GONE);
		}
		
		sGeneratingTargetsAlready = false;
		sImgWdPuttVerifyCheckTrue = null;
		sImgWdPuttVerifyCheckFalse = null;
		sTvWdPuttVerifyCount = null;
		sPuttStateTimeOutCheckRunning = false;
		sStrokeHitDetectedMessageReceived = false;
    }
	
	/**
	 * Builds a non-cancelable warning with one OK button; only the unexpected-disconnect type has
	 * a message set.
	 */
	static void createAlertDialog(int type)
	{
		String errorMessage = "";
		switch (type)
		{
			case ALERTDIALOG_UNEXPECTED_DISCONNECT:
				errorMessage = sContext.getResources().getString(R.string.bluetooth_unexpected_connection_drop);
				break;
			default:
				break;
		}
		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(sContext);
		alertDialogBuilder.setIcon(R.drawable.ic_dialog_alert_holo_light)
			.setTitle(sContext.getResources().getString(R.string.general_warning))
			.setMessage(errorMessage)
			.setCancelable(false)
			.setPositiveButton(sContext.getResources().getString(R.string.menu_ok), new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int id) 
					{
						// Cancel simply closes the alert.
						dialog.cancel();
					}
				});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}	
	
	/**
	 * Like sHandler, this handler is bound to the UI thread by onCreate, so its cases update
	 * dialogs directly.
	 */
	private static void initializeBtHandler()
	{
		sBtHandler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
					// Ends btConnectAsyncTask's polling loop with failure.
					case 12: // Connection failed
						sBtConnectionFailed = true;
						break;
					// Closes the dialogs and sets the flag that endProModeAsyncTask waits on.
					case 13: // WD disconnected
						closeProModeDialogs();
						BT_WD_DISCONNECT_SUCCESSFUL = true;
						break;
					// Makes btConnectAsyncTask switch to its connection-problem message.
					case 14: // Known connection problem
						sKnownConnectionProblem = true;
						break;
					case 15: // User cancelled connection
						closeProModeDialogs();
						break;
					case 16: // Connection failed unexpectedly
						closeProModeDialogs();
						createAlertDialog(ALERTDIALOG_UNEXPECTED_DISCONNECT);
						break;
					case 18: // Putting
						updatePuttingState(18);
						break;
					case 19: // Putting end
						updatePuttingState(19);
						break;
					// Generation has started: the spinner shows, the putt dialog is locked, and
					// the flag makes updatePuttingState ignore putting states.
					case 21: // Generating targets
						sGeneratingTargetsAlready = true;
						if (sProgressPutt != null)
						{
							sProgressPutt.setVisibility(View.VISIBLE);
							sProModeDialogPutt.setCancelable(false);
							sProModeDialogPutt.setCanceledOnTouchOutside(false);
						}
						break;
					// Generation has finished: turns training mode off, moves from the putt dialog
					// to the verify dialog, resets the count to "0" and clears the generation
					// flag; setCancelable(true) lets back close the putt dialog again.
					case 22: // Putting verify init
						if (sBtService != null)
						{
							if (sBtService.isConnected())
							{
								sBtService.sendTrainingMode(false);
							}
						}
						
						if (sProgressPutt != null)
						{
							sProgressPutt.setVisibility(View.GONE);
						}
						if (sProModeDialog != null)
						{
							if (sProModeDialog.isShowing())
							{
								sProModeDialog.dismiss();
							}
						}
						if (sProModeDialogPutt != null)
						{
							sProModeDialogPutt.setCancelable(true);
							sProModeDialogPutt.setCanceledOnTouchOutside(false);
							sProModeDialogPutt.dismiss();
						}
						if (sProModeDialogVerify != null)
						{
							sProModeDialogVerify.show();
						}
						if (sTvWdPuttVerifyCount != null)
						{
							sTvWdPuttVerifyCount.setText("0");
						}
						sGeneratingTargetsAlready = false;
						break;
					// Messages 7 and 23 report a verification result; the marks are timed by
					// showStrokeRecognization, and the spinner is hidden if it shows.
					case 7: // Stroke recognized
						showStrokeRecognization(true);
						if (sProgressPuttVerify != null)
						{
							if (sProgressPuttVerify.isShown())
							{
								sProgressPuttVerify.setVisibility(View.GONE);
							}
						}
						break;
					case 23: // Stroke not recognized
						showStrokeRecognization(false);
						if (sProgressPuttVerify != null)
						{
							if (sProgressPuttVerify.isShown())
							{
								sProgressPuttVerify.setVisibility(View.GONE);
							}
						}
						break;
					// A stroke is under way: on the putt dialog the spinner shows and the dialog
					// locks, on the verify dialog its spinner shows; either way any running putt
					// timeout is told to stop, so message 4 is not sent.
					case 24: // Putt state
						// Dereferences both dialogs, so it assumes createProModeDialog has run.
						if (sProModeDialogPutt.isShowing() && sProgressPutt != null)
						{
							sProgressPutt.setVisibility(View.VISIBLE);
							sProModeDialogPutt.setCancelable(false);
							sProModeDialogPutt.setCanceledOnTouchOutside(false);
						}
						else if (sProModeDialogVerify.isShowing())
						{
							if (sProgressPuttVerify != null)
							{
								sProgressPuttVerify.setVisibility(View.VISIBLE);
							}
						}
						if (sPuttStateTimeOutCheckRunning)
						{
							sStrokeHitDetectedMessageReceived = true;
						}
						break;
					// The device version is too old or not recognised; this only warns, and the
					// flow goes on.
					case 26: // Bluetooth wrong version
				    	AlertDialog.Builder alertDialogBuilderBtWrongVersion = new AlertDialog.Builder(sContext);
				    	alertDialogBuilderBtWrongVersion.setIcon(android.R.drawable.ic_dialog_alert)  
				    		.setTitle(sContext.getString(R.string.general_warning))
				    		.setMessage(sContext.getString(R.string.bluetooth_warning_wd_version_old_or_not_recognized))
				    		.setPositiveButton(sContext.getString(R.string.general_ok), new DialogInterface.OnClickListener() 
				    		{
				    			public void onClick(DialogInterface dialog, int which) 
				    			{
				    				dialog.dismiss();
				    			}
				    		}).show();
						break;
					default:
						break;
				}
			}
		};
	}
	
	/* AsyncTask extension classes */
	public class btConnectAsyncTask extends AsyncTask<String, Integer, Boolean>
	{
		/**
		 * Chooses the failure alert: 0 for a generic failure or a disabled adapter, 1 when
		 * connect() refuses to start.
		 */
		private int errorType = 0;
		private ProgressDialog mmProgress;
		
		/**
		 * The progress dialog can be cancelled with back; cancel(true) interrupts the background
		 * thread and leads to onCancelled instead of onPostExecute.
		 */
		@Override
		protected void onPreExecute()
		{
			mmProgress = new ProgressDialog(sContext);
			mmProgress.setCancelable(true);
			mmProgress.setCanceledOnTouchOutside(false);
			mmProgress.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog) 
				{
					cancel(true);
				}
			});
			mmProgress.show();
			// Sets the first progress text through onProgressUpdate.
			this.publishProgress(1);
		}
		
		@Override
		protected Boolean doInBackground(String... params)
		{
			if (mBtAdapter.isEnabled())
			{
				// Resets flags from any earlier attempt so stale values cannot end the loop.
				sBtConnectionFailed = false;
				sKnownConnectionProblem = false;
				if (sBtService.connect(false, false))
				{
					// Polls every 100 ms with no time limit until message 12 arrives, the service
					// connects or the task is cancelled.
					while (!sBtConnectionFailed && !sBtService.isConnected() && !(isCancelled()))
					{
						if (sKnownConnectionProblem)
						{
							this.publishProgress(2);
						}
						try
						{
							Thread.sleep(100);
						}
						catch (InterruptedException e)
						{
							Log.e(TAG, "Error while connecting to WD: " + e);
						}
					}
					// On cancellation, AsyncTask calls onCancelled and not onPostExecute, so the
					// true returned below is not used.
					if(sBtConnectionFailed)
					{
						return false;
					}
				}
				else
				{
					this.errorType = 1;
					return false;
				}
			}
			else
			{
				return false;
			}
			return true;
		}
		
		@Override
		protected void onPostExecute(Boolean success)
		{
			mmProgress.dismiss();
			// Same result as the already-connected path in createProModeDialog.
			if(success)
			{
				if (sProModeDialog != null)
				{
					restoreDefaultThread();
					sProModeDialog.show();
				}
			}
			else
			{
				switch(this.errorType)
				{
					case 0:
				    	AlertDialog.Builder alertDialogBuilderNoSuccess = new AlertDialog.Builder(sContext);
				    	alertDialogBuilderNoSuccess.setIcon(android.R.drawable.ic_dialog_alert)  
				    		.setTitle(getString(R.string.general_warning))
				    		.setMessage(getString(R.string.bluetooth_warning_unable_to_connect))
				    		.setPositiveButton(R.string.menu_ok, new DialogInterface.OnClickListener() 
					    	{
					    		public void onClick(DialogInterface dialog, int which) 
					    		{
					    			dialog.dismiss();
					    		}
					    	}).show();
						break;
					case 1:
						AlertDialog.Builder alertDialogBuilderNoWDpaired = new AlertDialog.Builder(sContext);
				    	alertDialogBuilderNoWDpaired.setIcon(android.R.drawable.ic_dialog_alert)  
				    		.setTitle(getString(R.string.general_warning))
				    		.setMessage(getString(R.string.bluetooth_warning_no_wd_paired))
				    		.setPositiveButton(R.string.menu_ok, new DialogInterface.OnClickListener()
				    		{
				    			public void onClick(DialogInterface dialog, int which) 
				    			{
				    				dialog.dismiss();
				    			}
				    		}).show();
						break;
				}
			}
		}
		
		@Override
		protected void onProgressUpdate(Integer ... progress)
		{
			// 1 is the first text and 2 is the text for the known-problem case.
			switch(progress[0])
			{
				case 1:
					mmProgress.setMessage(getString(R.string.editclubs_connecting_to_wd));
					break;
				case 2:
					mmProgress.setMessage(getString(R.string.bluetooth_problem_while_connecting));
				default:
					break;
			}
		}
		
		/**
		 * Marks the attempt failed, then closes the connection if it had already completed, or
		 * tells the service the user gave up.
		 */
		@Override
		protected void onCancelled()
		{
			sBtConnectionFailed = true;
			if (sBtService.isConnected())
			{
				sBtService.closeConnectionThread(1, false);
			}
			else
			{
				sBtService.userCancelled();
			}
		}
	}
	
	/**
	 * Makes sure the adapter is on before btConnectAsyncTask runs, prompting the user if it is
	 * off.
	 */
	private class checkBluetooth extends AsyncTask<String, String, Boolean>
	{
		private ProgressDialog mmProgress;
		
		@Override
		protected void onPreExecute()
		{
			mmProgress = new ProgressDialog(sContext);
			// The progress dialog is shown only when the prompt is needed and cannot be dismissed
			// by the user.
			mmProgress.setCancelable(false);
			mmProgress.setMessage(getString(R.string.bluetooth_enabling));
			
			// Both flags are reset before the prompt so an earlier answer cannot end the wait.
			mUserCanceledBtAdapter = false;
			mUserEnabledBtAdapter = false;
	    	if(!mBtAdapter.isEnabled())
			{
				Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				// The answer arrives in onActivityResult, which sets the cancel flag or starts the
				// enable-wait thread.
				startActivityForResult(enableIntent, REQUEST_ENABLE_BT);

				mUserEnabledBtAdapter = false;
				mmProgress.show();
			}
	    	else
	    	{
	    		mUserEnabledBtAdapter = true;
	    	}
		}
		
		@Override
		protected Boolean doInBackground(String ... params)
		{
			boolean success;
			
			if (!mBtAdapter.isEnabled())
			{
				// Waits in 150 ms steps, with no time limit, for one of the two flags.
				while(!mUserCanceledBtAdapter && !mUserEnabledBtAdapter)
				{
					try 
					{
					    Thread.sleep(150);
					}
					catch (InterruptedException e) 
					{
					    Log.e(TAG, "Error while waiting user to enable BT adapter: " + e);
					}
				}	
				if (mUserCanceledBtAdapter)
				{
					success = false;
			    	Log.e(TAG, "User did not enable BT adapter");
				}
				else if (mUserEnabledBtAdapter)
				{
					success = true;
				}
				else
				{
					success = false;
			    	Log.e(TAG, "BT adapter was not enabled?");
				}
			}
			else 
			{
				success = true;
			}
			
			return success;
		}
		
		@Override
		protected void onPostExecute(Boolean success)
		{
			// Success moves on to connecting; a refused prompt shows a warning, any other failure
			// an error.
			mmProgress.dismiss();
			if (success)
			{
				new btConnectAsyncTask().execute();
			}
			else if (mUserCanceledBtAdapter)
			{
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(sContext);
		    	alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert)  
		    		.setTitle(getString(R.string.general_warning))
		    		.setMessage(getString(R.string.bluetooth_warning_not_enabled))
		    		.setPositiveButton(getString(R.string.menu_ok), new DialogInterface.OnClickListener() 
			    	{
			    		public void onClick(DialogInterface dialog, int which) 
			    		{
			    			dialog.dismiss();
			    		}
			    	}).show();
			}
			else
			{
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(sContext);
		    	alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert)  
		    		.setTitle(getString(R.string.general_error))
		    		.setMessage(getString(R.string.bluetooth_error_enabling))
		    		.setPositiveButton(R.string.menu_ok, new DialogInterface.OnClickListener()
		    		{
		    			public void onClick(DialogInterface dialog, int which) 
		    			{
		    				dialog.dismiss();
		    			}
		    		}).show();
			}
		}
	}
	
	/**
	 * Runs the exit sequence behind a progress dialog that cannot be dismissed, then finishes the
	 * activity.
	 */
	public class endProModeAsyncTask extends AsyncTask<String, String, Boolean>
	{
		private ProgressDialog mmProgress;
		
		@Override
		protected void onPreExecute()
		{
			mmProgress = new ProgressDialog(sContext);
			mmProgress.setCancelable(false);
			mmProgress.setMessage(getString(R.string.promode_checking_settings_and_closing_bt));

			mmProgress.show();
		}

		@Override
		protected Boolean doInBackground(String... params)
		{
			// Training mode is turned off whether or not the device is still connected.
			sBtService.sendTrainingMode(false);
			
            if(sBtService.isConnected())
            {
            	// Reset before closing so that only a disconnect message 13 arriving after this
            	// point ends the wait.
            	BT_WD_DISCONNECT_SUCCESSFUL = false;
            	
            	sBtService.closeConnectionThread(1, false);
            	
		    	long startTime = System.currentTimeMillis();
				long elapsedTime = 0;
				final long maxWaitTime = 10000;

				// Polls every 250 ms; once 10000 ms have passed it sets the flag itself and
				// continue re-tests the condition, so with no message 13 the loop ends after about
				// 10 s.
				while (!BT_WD_DISCONNECT_SUCCESSFUL)
		    	{
					if (elapsedTime >= maxWaitTime)
			    	{
			    		BT_WD_DISCONNECT_SUCCESSFUL = true; // assume success
			    		continue;
			    	}
					try
					{
						Thread.sleep(250);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
					elapsedTime = System.currentTimeMillis() - startTime;
		    	}
            }
            return true;
		}
		
		@Override
		protected void onPostExecute(Boolean success)
		{
			mmProgress.dismiss();
			// Finishes whether or not the disconnect was confirmed.
			finishActivity();
		}	
	}
	
    /**
     * Returns the putt-profiler result code to the caller; overridePendingTransition(0, 0) turns
     * off the closing animation.
     */
    private void finishActivity()
	{
		Intent intent = new Intent();
		setResult(RequestCodes.RESULT_COMING_FROM_PUTT_PROFILER, intent);
		finish();	
		overridePendingTransition(0, 0);
	}
}
