package com.elvofen.caddieon.tutorial;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import com.elvofen.caddieon.R;
import com.elvofen.caddieon.items.BtDeviceItem;
import com.elvofen.caddieon.library.BluetoothService;
import com.elvofen.caddieon.library.SharedPreferencesHandler;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Set;

/**
 * Tutorial step that finds a CaddieON device over Bluetooth, pairs with it and test-connects. On
 * success it activates the full version and moves on to the clubs tutorial.
 */
public class TutorialPairingActivity extends Activity  {
	private static final String TAG = "TutorialPairingActivity";
	private static final boolean DEVELOPER_MODE = false;
	private static final int REQUEST_ENABLE_BT = 3;

	private static final int PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION = 102;

    private static final String BT_DEFAULT_MAC = "00:00:00:00:00:00";
    private static final String BT_DEFAULT_NAME = "No Name";
	
	/**
	 * Static so that the static handler and the inner tasks can reach it. Each onCreate replaces
	 * it with the newest instance.
	 */
	private static Context sContext;

	/**
	 * Owned by this activity. It is closed and cleared in onDestroy, so each creation builds a new
	 * service.
	 */
	private static BluetoothService sBtService;
	private static Handler sBtHandler;
	private BluetoothAdapter mBtAdapter;
	
	/**
	 * Set by sBtHandler on the main thread and read by the polling loop in testConnectToHd. Both
	 * flags are reset in onCreate and before every connect attempt.
	 */
	private static boolean sBtConnectionFailed;
	private static boolean sKnownConnectionProblem;
    private static final int MESSAGE_STATE_CHANGE = 1;
    
    // Saves all the data
    private SharedPreferences mSharedPrefs;
	private static final String BT_DEVICE_NAME = "bt-device-name";
	private static final String BT_DEVICE_MAC = "bt-device-mac";
	
	// License Handler
	private SharedPreferencesHandler mLicenseHandler;
	private static final String CADDIEON = "CaddieON";

	// Background Value
	private Drawable mBackground;
	
	// BT Discovery
	private boolean mBtDiscovery = false;
	private int mBtDiscoveryRestartCount = 0;
	private static final int MAX_BT_DISCOVERY_RESTART_COUNT = 1;
	private ArrayList<BtDeviceItem> mFoundBtDevicesArray = new ArrayList<BtDeviceItem>();
	
	// BT Manual Pairing
	private String BT_DEVICE_BONDING_MAC = "";
	private int BT_DEVICE_BONDING_STATE = 0;

	
	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tutorial_pairing);
		sContext = this;

		// The Up button is only shown on API 16 and later.
		if(android.os.Build.VERSION.SDK_INT>=16) {
			// Shows the Up button on the ActionBar
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
		
		// Settings the background on the activity to match other screens
		ScrollView mainLayout = (ScrollView)findViewById(R.id.tutorialpairing_scrollview);
		mBackground = getResources().getDrawable(R.drawable.bg_caddieon_ab);
		
		// setBackground needs API 16. Older versions fall back to the deprecated
		// setBackgroundDrawable.
		if (android.os.Build.VERSION.SDK_INT >= 16) {
			mainLayout.setBackground(mBackground);
		} else {
			mainLayout.setBackgroundDrawable(mBackground);
		}
		
		// Static flags outlive the activity, so a new instance must not inherit a previous
		// failure.
		sBtConnectionFailed = false;
		sKnownConnectionProblem = false;
		
		mLicenseHandler = new SharedPreferencesHandler(this);
		mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		// The handler has to exist before it is handed to the BluetoothService.
		initializeHandler();
		sBtService = new BluetoothService(TutorialPairingActivity.this, sBtHandler, false, false);	

		// Get BT Adapter
		mBtAdapter = BluetoothAdapter.getDefaultAdapter();

		// Register for broadcasts when a device is discovered
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        // One receiver serves all three actions, so the single unregisterReceiver in onDestroy
        // covers every registration.
        registerReceiver(mReceiver, filter);
        // Register for broadcasts when discovery has finished
        filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(mReceiver, filter);
        
        // BT Manual Pairing Track
        filter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        registerReceiver(mReceiver, filter);

		initializeButtons();
	}
	

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
		
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		boolean mmResult = false;
		
		switch (item.getItemId()) {				
			// Respond to the action bar's Up/Home button
	        case android.R.id.home:
	        	// Open Tutorial Welcome
	        	Intent returnIntent = new Intent(sContext, TutorialWelcomeActivity.class);
	        	// Up goes back explicitly to the welcome step and ends this one without a
	        	// transition animation.
	        	startActivity(returnIntent);	        	
	        	finish();
	        	overridePendingTransition(0, 0);
	        	mmResult = true;
	        	break;
	    
	        default:
	            mmResult = super.onOptionsItemSelected(item);
	    }
		
		return mmResult;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		// A refused enable request finishes the activity through onActivityResult, so the pairing
		// steps always start with Bluetooth on.
		if (!mBtAdapter.isEnabled()) {
	        Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
	        startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
	    } else {
	    	new checkingBluetoothStatus().execute();
	    }
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if(mBackground != null) {
			mBackground = null;
		}
		
		if (sBtService != null) {
			// Closed before the static reference is cleared so the connection doesn't outlive the
			// activity.
			sBtService.closeService();
		}
		sBtService = null;
		
		if (sBtHandler != null) {
			sBtHandler = null;
		}
		
		// Make sure we unregister any receivers
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data) {
	    switch (requestCode) {
	        case REQUEST_ENABLE_BT:
	            if (resultCode == RESULT_OK) {
	            	new checkingBluetoothStatus().execute();
	            } else {
	            	// Leaving the tutorial is the only outcome when the user keeps Bluetooth off.
	            	finish();
	            }
	            break;
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
    public void onBackPressed() {
		// Do nothing
		return;
	}

	
	//########################################################################################
	// Custom Methods
	//########################################################################################
	
	/*
	 * Initialize listeners for the buttons
	 */
	private void initializeButtons() {
		Button btnConnectHd = (Button) findViewById(R.id.tutorialpairing_btn_pairing);
		btnConnectHd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkBtPermission();
			}
		});
		
		// Initialize Skip Button
		Button btnSkip = (Button) findViewById(R.id.tutorialpairing_btn_skip);
		// Skip is offered only once the full version is active. Otherwise the button is hidden and
		// does nothing.
		if (btnSkip != null) {
			if(mLicenseHandler != null && mLicenseHandler.isFullWdVersion()) {
				if (btnSkip != null) {
					btnSkip.setEnabled(true);
					btnSkip.setVisibility(View.VISIBLE);
					btnSkip.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Open Tutorial Clubs
							Intent returnIntent = new Intent(sContext, TutorialClubsActivity.class);
							startActivity(returnIntent);
				        	finish();
							overridePendingTransition(0, 0);
						}
					});	
				}
			} else {
				btnSkip.setEnabled(false);
				btnSkip.setVisibility(View.GONE);
			}
		}
	}

	/*
	 * Checks for BT Permissions in Android 6+
	 */
	private void checkBtPermission() {
		// Verify for Location permission on Android 6+ 
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Android 6.0+ requires at least Coarse Location to be able to use a BT Discovery properly 
			if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			    // First time opening or not allowed
			    // Request for permission
				ActivityCompat.requestPermissions(this,
				        new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION},
				        PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION);
			} else {				
				// Try to automatically conntect to a CaddieON HD
				mBtDiscoveryRestartCount = 0;
				// The restart counter is reset before each new search, the same as on the other
				// two start paths.
				new tryToFindHd().execute();
			}
		} else {
			// Try to automatically conntect to a CaddieON HD
			mBtDiscoveryRestartCount = 0;
			new tryToFindHd().execute();
		}		

	}
	
	/*
	 * Return result back from a Permission request
	 * @see android.support.v4.app.ActivityCompat.OnRequestPermissionsResultCallback#onRequestPermissionsResult(int, java.lang.String[], int[])
	 */
	@Override
    public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION:
            	// If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                	// Try to automatically connect to a CaddieON HD
    				mBtDiscoveryRestartCount = 0;
                	new tryToFindHd().execute();
                } else {
                	// Let the user know that bluetooth Permission needs to be allowed
					AlertDialog.Builder dlgALert = new AlertDialog.Builder(sContext);
					dlgALert.setIcon(R.drawable.ic_dialog_alert_holo_light);
					dlgALert.setTitle(getString(R.string.general_notification));			        		
					dlgALert.setMessage(getString(R.string.bluetooth_permission_denied));

					dlgALert.setPositiveButton(getString(R.string.menu_ok), null);
					dlgALert.show();
					overridePendingTransition(0, 0);

				}
            	break;
        }
    }
	
	/**
	 * Calls BluetoothDevice.createBond through reflection. getMethod throws rather than returning
	 * null, so a missing method or a failed invoke reaches the caller as an exception. False means
	 * the platform refused to start bonding.
	 */
	private boolean createBond(BluetoothDevice btDevice) throws Exception {
        boolean mmResult = false;
		Class<?> btDeviceClass = Class.forName("android.bluetooth.BluetoothDevice");
                            
        Method method = btDeviceClass.getMethod("createBond");

        if (method != null) {
            // create bond with the selected device
            Boolean bondCreated = (Boolean) method.invoke(btDevice);       
            mmResult = bondCreated;
        }
        
        return mmResult;
    }	    

	/**
	 * Same reflective pattern as createBond. The result is only whether removal was started; the
	 * actual state change arrives later through ACTION_BOND_STATE_CHANGED.
	 */
	private boolean removeBond(BluetoothDevice btDevice) throws Exception {
    	boolean mmResult = false;
    	Class<?> btDeviceClass = Class.forName("android.bluetooth.BluetoothDevice");
                            
        Method method = btDeviceClass.getMethod("removeBond");

        if (method != null) {
            // remove bond with the selected device
            Boolean bondRemoved = (Boolean) method.invoke(btDevice);       
            mmResult = bondRemoved;
        }
        
        return mmResult;
    }
    
    // Updates the db on the current mapped device    
	private void updateCurrentDevice(String deviceName, String deviceMac) {
		// commit writes synchronously, so the stored device is already in place when the
		// connection test starts.
		SharedPreferences.Editor prefsEditor = mSharedPrefs.edit();
		prefsEditor.putString(BT_DEVICE_NAME, deviceName);
		prefsEditor.putString(BT_DEVICE_MAC, deviceMac);
		prefsEditor.commit();
	}
	
	//########################################################################################
    // Create a BroadcastReceiver for ACTION_FOUND and bond state change
    //########################################################################################
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	try {
        		if (intent != null) {
		            String action = intent.getAction();
		            if (action != null && !action.isEmpty()) {
			            // When discovery finds a device
			            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
			                // Get the BluetoothDevice object from the Intent
			            	if (intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE) != null) {
			            		BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			            		if (btDevice != null) {
			            			// Discovery accepts any name containing CaddieON, while the
			            			// bonded-device search requires it as a prefix.
			            			if (btDevice.getName().contains(CADDIEON)) {
				                        boolean isPaired = false;
				                        // 12 is BluetoothDevice.BOND_BONDED.
				                        if(btDevice.getBondState() == 12) {
				                        	isPaired = true;
				                        } else {
				                        	isPaired = false;
				                        }
			                        	BtDeviceItem tempBtDevice = new BtDeviceItem(btDevice.getAddress(), btDevice.getName(), isPaired);
			                        	// Stores just one instance of each device
			                    		boolean ignoreDeviceMac = true;
			                    		
			                    		// Devices are kept unique by MAC, compared without case.
			                    		// The first entry seen for a MAC wins.
			                    		for (int i = 0; i < mFoundBtDevicesArray.size(); i++) {
			                    			if(ignoreDeviceMac && mFoundBtDevicesArray.get(i).getMac().equalsIgnoreCase(tempBtDevice.getMac())) {
			                    				ignoreDeviceMac = false;
			                    			}
			                    		}
			                    		
			                    		if(ignoreDeviceMac) {
			                    			// New Device stored
			                    			mFoundBtDevicesArray.add(tempBtDevice);
			                    		}
			            			}
			            		}
			            	}
			            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
			            	// Discovery finished
			            	mBtDiscovery = false;
			            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
			                BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			                if (btDevice != null) {
			                	// Bond changes of any other device are ignored. The MAC compare
			                	// ignores case, matching how it is stored from getAddress.
			                	if (BT_DEVICE_BONDING_MAC.equalsIgnoreCase(btDevice.getAddress())) {
			                		// Updates the bonding state
			                		BT_DEVICE_BONDING_STATE = btDevice.getBondState();
			                	}
			                }
			            }
		            } else {
		            	Log.e(TAG, "BT BroadcastReceiver action was null");
		            }
	            } else {
	            	Log.e(TAG, "BT Intent was null");
	            }
			} catch (Exception e) {
				// Every exception is logged and swallowed, so a bad broadcast never ends the
				// activity.
				Log.e(TAG, "Error onReceive: " + e);
			}
        }
    };

	
	// Checking Bluetooth Status
	public class checkingBluetoothStatus extends AsyncTask<String, String, Boolean> {
    	boolean success = false;

    	private checkingBluetoothStatus() {
    	}

		@Override
		protected Boolean doInBackground(String... params) {
			
			if (mBtAdapter.isEnabled()) {
	    		success = true;
	    		do {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
	    		} while (!mBtAdapter.isEnabled());

	    	}

			return success;
		}

		@Override
		protected void onPostExecute(Boolean success) {
		}
	}	
	
	/**
	 * Creates the appropriate connection handler with the CaddieON HD
	 */
	private static void initializeHandler() {
        // A static handler that can only reach static state. It turns the service's messages into
        // the two flags polled by testConnectToHd. State-change messages are ignored.
        sBtHandler = new Handler() {
            @Override
           public void handleMessage(Message msg) {
            	if (msg != null) {
	                switch (msg.what) {
	                    case MESSAGE_STATE_CHANGE:
	                        switch (msg.arg1) {
		                        default:
		                            break;
	                        }
	                        break;
		                case 12:
		                    // Connecting failed. Enables the connection with a new device
		                    sBtConnectionFailed = true;
		                    break;
		                case 14:
		                    // Connecting failed with a known problem. Send the respective feedback
		                    sKnownConnectionProblem = true;
		                	break;
	            	}
            	}
            }
        };
    }
	
	//########################################################################################
    // AsyncTask to look for a CaddieON HD
    //########################################################################################
	public class tryToFindHd extends AsyncTask<String, Integer, Boolean> {
		/**
		 * Built from sContext when the task object is constructed, so the task must be created
		 * after onCreate has run.
		 */
		private ProgressDialog mmProgressDialog = new ProgressDialog(sContext);
		private boolean mmDevicePaired = false;
		
		@Override
		protected void onPreExecute() {
			// The searching message reaches the dialog through onProgressUpdate. Progress value 2
			// has no case there and leaves the message unchanged.
			publishProgress(1);
	        mmProgressDialog.setCancelable(false);
	        mmProgressDialog.show();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean mmBtDeviceFound = false;
			// Try to pair with a CaddieON that is already paired
			mFoundBtDevicesArray.clear();
			
			Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
			// If there are paired devices
			if (pairedDevices.size() > 0) {
				// Loop through paired devices
				for (BluetoothDevice device : pairedDevices) {
					// Only the first bonded device whose name starts with CaddieON is taken. The
					// list then holds one entry and discovery is skipped. Note that discovery
					// matches names that merely contain CaddieON.
					if(device.getName() != null && device.getName().startsWith(CADDIEON) && !mmBtDeviceFound) {
						mFoundBtDevicesArray.add(new BtDeviceItem(device.getAddress(), device.getName(), true));
						mmBtDeviceFound = true;
					}
				}
				
				if(mmBtDeviceFound) {
					mmDevicePaired = true;
					// Already paired with a CaddieON HD
					// Returning true without even start the BT Discovery
					return true;
				}
			}

			// Didn't find a BT device yet. Need to search through BT Discovery
			boolean noDiscoveryNeeded = false;
			
			if (!noDiscoveryNeeded) {
				// No BT device currently paired
				// Initiates a full BT Discovery to find a BT CaddieON device
				mBtDiscovery = true;
				// Clears previous entries, if any
				mFoundBtDevicesArray.clear();
				
				// mBtDiscovery was set before starting, so the ACTION_DISCOVERY_FINISHED broadcast
				// clears it and ends the wait loop below.
				mBtAdapter.startDiscovery();

				long startTime = System.currentTimeMillis();
				long elapsedTime = System.currentTimeMillis() - startTime;
				
				// The wait is polled every 100 ms, so it runs at most about 110 rounds before the
				// timeout is logged.
				long minimumWaitTime = 11000;
				
				while(mBtDiscovery && elapsedTime <= minimumWaitTime) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					elapsedTime = System.currentTimeMillis() - startTime;
				}
				
				if(elapsedTime > minimumWaitTime) {
					Log.w(TAG, "Bluetooth Discovery timeout");
				} 
				
				// Makes sure to stop the BT Discovery
				mBtAdapter.cancelDiscovery();
			} 

			// Automatic pairing only happens for exactly one found device. With zero or several,
			// onPostExecute shows a dialog and nothing is stored.
			if (mFoundBtDevicesArray != null && mFoundBtDevicesArray.size() == 1) {
				// Pairing with the device automatically
				Log.d(TAG, "One CaddieON WD found in Discovery. Trying to automatically pair with it");
				// Update User
				publishProgress(2);
				BluetoothDevice remoteDevice = mBtAdapter.getRemoteDevice(mFoundBtDevicesArray.get(0).getMac());
				
				boolean pairingCheckFinishedOk = true;
				// Before pairing with the device, we will verify if the device is currently paired			
				Log.d(TAG, "Checking if device is already paired");
				Set<BluetoothDevice> bondedBtDevicesSet = mBtAdapter.getBondedDevices();
				// Tries to find a match in the bonded devices
				for (BluetoothDevice tempBtDevice : bondedBtDevicesSet) {
					if (pairingCheckFinishedOk) {
						if (tempBtDevice.getAddress().equalsIgnoreCase(remoteDevice.getAddress())) {
							// Match. Need to remove the current bond first
							Log.d(TAG, "Device already paired. Trying to remove current pairing");
							// Creates a variable to be able to receiver and verify the bond state changes
							BT_DEVICE_BONDING_MAC = mFoundBtDevicesArray.get(0).getMac();
							// Reset to 0 before removeBond so the wait below can't end on a state
							// left over from an earlier bond change.
							BT_DEVICE_BONDING_STATE = 0;
							
							try {
								// Removes the current bond
								if (removeBond(tempBtDevice)) {
				                    // Blocks until the receiver reports a bond state for this MAC
				                    // other than BOND_BONDED. A value of 0 means no broadcast has
				                    // arrived yet, since the platform's bond states are BOND_NONE,
				                    // BOND_BONDING and BOND_BONDED. The loop only ends when that
				                    // broadcast comes.
				                    while(BT_DEVICE_BONDING_STATE == 0 || BT_DEVICE_BONDING_STATE == BluetoothDevice.BOND_BONDED) {
				                        try {
				                            Thread.sleep(100);
				                        } catch (InterruptedException e) {
				                            e.printStackTrace();
				                        }
				                    }
                                    
				                    // Update the user
				                    Log.d(TAG, "Pairing removed successfully");
				                    
								} else {
									Log.e(TAG, "Unable to remove pairing!");
									pairingCheckFinishedOk = false;
								}
							} catch (Exception e) {
								Log.e(TAG, "Error - Unable to remove pairing: " + e);
								pairingCheckFinishedOk = false;
							}
							
						} 
					}
				}
				// Pairing (Only if pairing check finished OK.. or if there was no match with currently paired devices)
				if(pairingCheckFinishedOk) {
					try {			
						// Creates a variable to be able to receiver and verify the bond state changes
						BT_DEVICE_BONDING_MAC = mFoundBtDevicesArray.get(0).getMac();
						BT_DEVICE_BONDING_STATE = 0;
						
						if(createBond(remoteDevice)) {
	                        Log.d(TAG, "Pairing request send. Waiting user to reply");
		                    // The loop ends once the state leaves 0 and BOND_BONDING. BOND_NONE
		                    // means the request was rejected or failed. Only BOND_BONDED marks the
		                    // device as paired.
		                    while(BT_DEVICE_BONDING_STATE == 0 || BT_DEVICE_BONDING_STATE == BluetoothDevice.BOND_BONDING) {
		                        try {
		                            Thread.sleep(100);
		                        } catch (InterruptedException e) {
		                            e.printStackTrace();
		                        }
		                    }
		                    
		                    if(BT_DEVICE_BONDING_STATE == BluetoothDevice.BOND_BONDED) {
		                        mmDevicePaired = true;
		                    }

						} else {
							// Bonding failed
							Log.w(TAG, "Error while BT pairing CaddieON WD");
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// Pairing variable set to true because an error occurred while remove the bonding with the current device
					Log.e(TAG, "Unable to continue. Pairing check failed. Check above");
					// Treated as paired even though the old bond could not be removed.
					// onPostExecute then still saves the device and runs the connection test.
					mmDevicePaired = true;
				}
				
			}
			
			// Always returns true. onPostExecute ignores it and decides only by the list size and
			// mmDevicePaired.
			return true;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Only value 1 changes the message. Any other value is ignored.
			switch(values[0]) {
				case 1:
					if (mmProgressDialog != null) {
						mmProgressDialog.setMessage(getString(R.string.bluetoothpairing_searching_for_wd));
					}
					break;
					
				default:
					break;
			}
		}
		
		@Override
		protected void onPostExecute(Boolean success) {
			mmProgressDialog.dismiss();
			if (mFoundBtDevicesArray != null) {
				// With several devices nothing is paired or stored. The user is only told to
				// choose one.
				if(mFoundBtDevicesArray.size() > 1) {
					Log.d(TAG, "Multiple WD found in Discovery");
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(sContext);
					alertDialogBuilder.setIcon(R.drawable.ic_dialog_alert_holo_light);
					alertDialogBuilder.setTitle(getString(R.string.bluetoothpairing_multiple_device_found));
					alertDialogBuilder
						.setMessage(getString(R.string.bluetoothpairing_multiple_wd_detected_no_chosen))
						.setCancelable(false)
						.setPositiveButton(getString(R.string.menu_ok),new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
						});
		
					AlertDialog alertDialog = alertDialogBuilder.create();		
					alertDialog.show();		
				} else if(mFoundBtDevicesArray.size() == 1) {
					// Found only one device from the found devices
					if(mmDevicePaired) {
						// Updates the current local database with the device details
						updateCurrentDevice(mFoundBtDevicesArray.get(0).getName(), mFoundBtDevicesArray.get(0).getMac());					
						
						// Test Connect with CaddieON WD
						new testConnectToHd().execute();
					} else {
						// The device wasn't paired
						Log.e(TAG, "Device was found but the pairing failed");
						// Inform the user about what happened
				        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(sContext);
				        alertDialogBuilder.setIcon(R.drawable.ic_dialog_alert_holo_light);
				        alertDialogBuilder.setTitle(getString(R.string.bluetooth_error_connection));
				        
			            alertDialogBuilder
			            	.setMessage(getString(R.string.bluetoothpairing_couldnt_connect_wd))
			                .setCancelable(false)
			                .setPositiveButton(getString(R.string.menu_ok),new DialogInterface.OnClickListener() {
			               		public void onClick(DialogInterface dialog,int id) {
			               			dialog.cancel();
			               		}
			               	});
	
			            AlertDialog alertDialog = alertDialogBuilder.create();		
			            alertDialog.show();
					}
				} else {
					Log.d(TAG, "No CaddieON WD was found on the BT Discovery");
					
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(sContext);
					alertDialogBuilder.setIcon(R.drawable.ic_dialog_alert_holo_light);
					alertDialogBuilder.setTitle(getString(R.string.bluetoothpairing_title_couldnt_find_wd));
					alertDialogBuilder
						.setCancelable(false);
		
					// Show message for the No device found
					alertDialogBuilder.setMessage(getString(R.string.bluetoothpairing_msg_couldnt_find_wd));
					
					alertDialogBuilder.setPositiveButton(getString(R.string.menu_ok),new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
						});							

					AlertDialog alertDialog = alertDialogBuilder.create();		
					alertDialog.show();
				}
			} else {
				Log.e(TAG, "Error while searching CaddieON WD. Array should not be null!");
			}			
		}
	}	

	//########################################################################################
    // AsyncTask to test bluetooth connection with the CaddieON HD
    //########################################################################################
	public class testConnectToHd extends AsyncTask<String, Integer, Boolean> {
		private ProgressDialog mmProgressDialog;
		
		private int mmErrorType = 0;
		
		public testConnectToHd() {
			mmProgressDialog = new ProgressDialog(sContext);
		}

		@Override
		protected void onPreExecute() {
			mmProgressDialog.setMessage(getString(R.string.bluetoothpairing_trying_to_connect_wd));
			mmProgressDialog.setCancelable(false);
			mmProgressDialog.show();
		}

		@Override
		protected Boolean doInBackground(String... params) {
        	boolean mmResult = false;
        	
			// Try connecting with the CaddieON WD for the first time
			// If already connected, close the connection first
			if (sBtService.isConnected()) {
				sBtService.closeConnectionThread(1, false);	
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} 
        	
    		// Cleared before connecting so a failure flag from an earlier attempt can't end the
    		// wait right away.
    		sBtConnectionFailed = false;
    		sKnownConnectionProblem = false;
    		// Waits until the service reports a connection or the handler flags a failure. While a
    		// known problem is flagged, the dialog message is refreshed every 100 ms.
    		if (sBtService.connect(true, false)) {
				// Wait for it to connect or until the connection fails
				while (!sBtConnectionFailed && !sBtService.isConnected()) {
					// Check if a known problem occurred
					if (sKnownConnectionProblem) {
						publishProgress(1);
					}
					
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                    	Log.e(TAG, "Error while connecting to WD: " + e);
                    }
				}
			} else {
				mmErrorType = 1;
			}

    		// Verify if it's still connected
			if(sBtService.isConnected()) {
				Log.d(TAG, "Test Connection with CaddieON WD succesful");
				
				mmResult = true;
	            // Waits for the service to say it can be closed, polling every 200 ms, before the
	            // test connection is dropped.
	            while (!sBtService.isReadyToCloseConnection()) {
	            	try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
	            }
	            
				sBtService.closeConnectionThread(1, false);
			} else {
				Log.d(TAG, "Could not connect with CaddieON WD");
			}
			
			return mmResult;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			mmProgressDialog.dismiss();
			// A successful test connection is what activates the full version. From then on the
			// skip button is shown when this screen is created.
			if (success) {
				// Activate full version
				mLicenseHandler.activateFullWdVersion();
							
				// Show message that everything worked fine
		        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(sContext);
	            alertDialogBuilder.setIcon(R.drawable.ic_menu_done);
	            alertDialogBuilder.setTitle(getString(R.string.bluetoothpairing_title_connection_success));
	            
	            alertDialogBuilder
	            	.setMessage(getString(R.string.bluetoothpairing_msg_connection_success))
	                .setCancelable(false)
	                .setPositiveButton(getString(R.string.menu_ok),new DialogInterface.OnClickListener() {
	               		public void onClick(DialogInterface dialog,int id) {
	               			// Confirming the success dialog is what moves the tutorial on to the
	               			// clubs step.
	               			dialog.cancel();
							// Open Tutorial Clubs
							Intent returnIntent = new Intent(sContext, TutorialClubsActivity.class);
							startActivity(returnIntent);
				        	finish();
				        	overridePendingTransition(0, 0);
	               		}
	               	});
	
	            AlertDialog alertDialog = alertDialogBuilder.create();		
	            alertDialog.show();
			} else {
		        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(sContext);
		        alertDialogBuilder.setIcon(R.drawable.ic_dialog_alert_holo_light);
		        alertDialogBuilder.setTitle(getString(R.string.bluetoothpairing_title_connection_error));
		        
	            alertDialogBuilder
	            	.setMessage(getString(R.string.bluetoothpairing_msg_connection_error))
	                .setCancelable(false)
	                .setPositiveButton(getString(R.string.menu_ok),new DialogInterface.OnClickListener() {
	               		public void onClick(DialogInterface dialog,int id) {
	               			dialog.cancel();
	               		}
	               	});

	            AlertDialog alertDialog = alertDialogBuilder.create();		
	            alertDialog.show();
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			switch(values[0]) {
				case 1:
					mmProgressDialog.setMessage(getString(R.string.bluetooth_problem_while_connecting_wo_cancel));
					break;
				default:
					break;
			}
		}
	}

}
