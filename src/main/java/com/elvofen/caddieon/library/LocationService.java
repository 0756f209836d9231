/*
 * Tracks the device position from GPS, network and test ("mock") location providers and hands out
 * a single current fix on request. startGps obtains the LocationManager and registers the network
 * and GPS listeners, and must run first, since each request method needs that manager. Each
 * listener copies incoming fixes into its own long-lived Location field and pings the caller's
 * Handler with RESULT_LOCATION_UPDATE. getLocation then picks the mock, GPS, network or failsafe
 * fix, copies it and converts the coordinates through the map SDK's CoordinateConverter. While
 * setMockLocationV2 is in effect, the GPS and network listeners stay removed until
 * removeMockLocation restores normal mode.
 */
package com.elvofen.caddieon.library;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.elvofen.caddieon.R;

public class LocationService extends Service {
    // Static constants
    private static final String TAG = "LocationService";
    /**
     * Minimum interval in milliseconds and minimum distance in metres passed to
     * requestLocationUpdates for GPS in normal mode.
     */
    private static final long MIN_UPDATE_TIME_GPS = 1 * 1000;
    private static final long MIN_UPDATE_DISTANCE_GPS = 1;
    /**
     * Power-saving GPS registration only doubles the interval to 2000 ms and keeps the 1 m
     * distance.
     */
    private static final long MIN_UPDATE_TIME_POWERSAVE_GPS = 2 * 1000;
    private static final long MIN_UPDATE_DISTANCE_POWERSAVE_GPS = 1;
    /**
     * The network provider is polled far less often: at most every 30000 ms, and only after moving
     * 10 m.
     */
    private static final long MIN_UPDATE_TIME_NETWORK = 30 * 1000;
    private static final long MIN_UPDATE_DISTANCE_NETWORK = 10;
    private static final long MAX_TIME_SINCE_LAST_UPDATE = 24 * 60 * 60 * 1000; //ms * s * min * h
    /**
     * Name under which the test provider is added and queried in setMockLocationV2 and
     * removeMockLocation.
     */
    private static final String PROVIDER_MOCK_LOCATION = "Test";
    /**
     * When true, startGps and normalMode skip the network listener, so getLocation would only ever
     * compare GPS against the initial network placeholder.
     */
    private static final boolean USE_GPS_ONLY = false;
    private static final boolean USE_LAST_KNOWN_LOCATION = false;
    private static final boolean DEVELOPER_MODE = false;

    // Attributes
    private Context mContext;
    /**
     * The three provider fields are created once and then mutated in place by their listeners, so
     * getLocation reads whatever the latest callback wrote.
     */
    private Location mGpsLocation;
    private Location mNetworkLocation;
    private Location mMockLocation;
    /**
     * Coordinates supplied from outside through updateFailsafeLocation; getLocation only uses them
     * when GPS has produced no non-zero position.
     */
    private Location mFailsafeLocation;
    private LocationListener mGpsLocationListener;
    private LocationListener mNetworkLocationListener;
    private LocationListener mMockLocationListener;
    protected LocationManager mLocationManager;
    private boolean isGpsEnabled = false;
    private boolean isNetworkEnabled = false;
    private boolean isMockLocationEnabled = false;
    private Handler mHandler;
    /**
     * When true, getLocation returns the mock fix and ignores GPS and network entirely.
     */
    private boolean mMockLocationEnabled = false;

    /**
     * The Handler receives RESULT_LOCATION_UPDATE and the GPS enabled/disabled codes from the
     * listeners; the Context is used for system services, dialogs and the coordinate converter.
     */
    public LocationService(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
        
        mGpsLocation = new Location(LocationManager.GPS_PROVIDER);
        mNetworkLocation = new Location(LocationManager.NETWORK_PROVIDER);
        mMockLocation = new Location(PROVIDER_MOCK_LOCATION);
        mFailsafeLocation = new Location("failsafe");
        
        // Accuracy 999 marks "no real fix yet": it fails the under-20 test in checkIfGpsIsBetter
        // and loses any accuracy comparison against a real fix.
        if(mGpsLocation != null) {
        	mGpsLocation.setAccuracy(999);
        }
        if(mNetworkLocation != null) {
        	mNetworkLocation.setAccuracy(999);
        }
    	if(mMockLocation != null) {
    		mMockLocation.setAccuracy(999);
    	}
    }

    @SuppressLint("NewApi")
	public void startGps(boolean showNoGpsAlert) {
        try {
            // The manager stored here is required by every request and remove method; until this
            // runs they log an error and return false.
            mLocationManager = (LocationManager) mContext.getSystemService(LOCATION_SERVICE);
            isGpsEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            isNetworkEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // Network is registered before the dialog and GPS, so a failure later in this try
            // block still leaves network updates running.
            if(!USE_GPS_ONLY) {
                if(!requestNetworkUpdates(MIN_UPDATE_TIME_NETWORK, MIN_UPDATE_DISTANCE_NETWORK)) {
                   Log.e(TAG, "Couldn't start network location listener");
                }
            }

            // GPS updates are requested even when the provider is off, so the listener's
            // onProviderEnabled can report it being switched on later.
            if(showNoGpsAlert) {
                if (!isGpsEnabled) {
                	showUserNoGpsAlert();
                }
            }

            if(!requestGpsUpdates(MIN_UPDATE_TIME_GPS, MIN_UPDATE_DISTANCE_GPS)) {
                 Log.e(TAG, "Couldn't start GPS location listener");
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a fresh Location built from the chosen source, so the caller's object is not changed
     * by later listener callbacks. Source order: mock if enabled, otherwise GPS or network as
     * decided by checkIfGpsIsBetter, with the failsafe point replacing an empty GPS fix.
     */
    @SuppressLint("NewApi")
	public Location getLocation(boolean useFailsafeLocation) {
        Location tempLocation = new Location("");
        
        if(!mMockLocationEnabled) {
	        if(checkIfGpsIsBetter()) {
	        	// Failsafe is taken only if requested, GPS latitude and longitude are both exactly
	        	// 0 (the state after construction or a provider-disabled reset), and both failsafe
	        	// coordinates are non-zero. Only position, accuracy and provider are copied, so
	        	// time stays 0.
	        	if(useFailsafeLocation && mGpsLocation.getLatitude() == 0 && mGpsLocation.getLongitude() == 0 && (mFailsafeLocation.getLatitude() != 0 && mFailsafeLocation.getLongitude() != 0)) {
	        		tempLocation.setLatitude(mFailsafeLocation.getLatitude());
                    tempLocation.setLongitude(mFailsafeLocation.getLongitude());
                    tempLocation.setAccuracy(mFailsafeLocation.getAccuracy());
                    tempLocation.setProvider(mFailsafeLocation.getProvider());
	        	}else {
	        		tempLocation.setLatitude(mGpsLocation.getLatitude());
	                tempLocation.setLongitude(mGpsLocation.getLongitude());
	                tempLocation.setAccuracy(mGpsLocation.getAccuracy());
	                tempLocation.setTime(mGpsLocation.getTime());
	                tempLocation.setAltitude(mGpsLocation.getAltitude());
	                tempLocation.setProvider(mGpsLocation.getProvider());
	                tempLocation.setSpeed(mGpsLocation.getSpeed());
	                tempLocation.setExtras(mGpsLocation.getExtras());
	                tempLocation.setBearing(mGpsLocation.getBearing());
	                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
	                	tempLocation.setElapsedRealtimeNanos(mGpsLocation.getElapsedRealtimeNanos());
	                }
	        	}
	        }else {
	            tempLocation.setLatitude(mNetworkLocation.getLatitude());
	            tempLocation.setLongitude(mNetworkLocation.getLongitude());
	            tempLocation.setAccuracy(mNetworkLocation.getAccuracy());
	            tempLocation.setTime(mNetworkLocation.getTime());
	            tempLocation.setAltitude(mNetworkLocation.getAltitude());
	            tempLocation.setProvider(mNetworkLocation.getProvider());
	            tempLocation.setSpeed(mNetworkLocation.getSpeed());
	            tempLocation.setExtras(mNetworkLocation.getExtras());
	            tempLocation.setBearing(mNetworkLocation.getBearing());
	            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                	tempLocation.setElapsedRealtimeNanos(mNetworkLocation.getElapsedRealtimeNanos());
                }
	        }
        }else {
        	tempLocation.setLatitude(mMockLocation.getLatitude());
            tempLocation.setLongitude(mMockLocation.getLongitude());
            tempLocation.setAccuracy(mMockLocation.getAccuracy());
            tempLocation.setTime(mMockLocation.getTime());
            tempLocation.setAltitude(mMockLocation.getAltitude());
            tempLocation.setProvider(mMockLocation.getProvider());
            tempLocation.setSpeed(mMockLocation.getSpeed());
            tempLocation.setExtras(mMockLocation.getExtras());
            tempLocation.setBearing(mMockLocation.getBearing());
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            	tempLocation.setElapsedRealtimeNanos(mMockLocation.getElapsedRealtimeNanos());
            }
        }

        // Coordinate conversion
        CoordinateConverter Converter = new CoordinateConverter(mContext);
		Converter.from(CoordinateConverter.CoordType.GPS);
		LatLng sourceLatLng = new LatLng(tempLocation.getLatitude(), tempLocation.getLongitude());
		Converter.coord(sourceLatLng);
		LatLng desLatLng = Converter.convert();
		
		tempLocation.setLatitude(desLatLng.latitude);
		tempLocation.setLongitude(desLatLng.longitude);

        return tempLocation;
    }

    /**
     * Decides between the GPS and network fixes. A GPS accuracy under 20 m wins outright.
     * Otherwise GPS wins if it is at least as new and at least as accurate. If GPS is less
     * accurate, network wins only while its fix is under 60000 ms old. If GPS is more accurate but
     * older, GPS still wins. Example: GPS 35 m against network 25 m fixed 30 s ago gives network;
     * the same network fix 90 s old gives GPS.
     */
    @SuppressLint("NewApi")
	private boolean checkIfGpsIsBetter() {
        boolean tempIsGpsBetter = false;
        
        if(mGpsLocation.getAccuracy() < 20) {
        	tempIsGpsBetter = true;
        }else {
	        long timestampGps = mGpsLocation.getTime();
	        long timestampNetwork = mNetworkLocation.getTime();
	        // Before any callback both fields have time 0 and accuracy 999, so both tests hold and
	        // GPS is chosen.
	        boolean gpsHasBetterTime = timestampGps >= timestampNetwork;
	        boolean gpsHasBetterAccuracy = mGpsLocation.getAccuracy() <= mNetworkLocation.getAccuracy();
	        
	        if(gpsHasBetterTime && gpsHasBetterAccuracy) {
	        	tempIsGpsBetter = true;
	        }else {
	        	if(!gpsHasBetterAccuracy) {
	        		long currentTimestamp = System.currentTimeMillis();
	        		
	        		if(currentTimestamp - timestampNetwork < (1 * 60 * 1000)) { // ms * s * min
	        			tempIsGpsBetter = false;
	        		}else {
	        			tempIsGpsBetter = true;
	        		}
	        	}else if(gpsHasBetterAccuracy) {
	        		tempIsGpsBetter = true;
	        	}
	        }
        }
        
        return tempIsGpsBetter;
    }

    /**
     * The handler is cleared before the listeners are removed, and every listener callback checks
     * it for null, so callbacks arriving during removal post no message.
     */
    public void stopGps() {
        mHandler = null;
        removeLocationListeners(true);
    }

    /**
     * The flag lets setMockLocationV2 drop GPS and network updates while keeping the mock listener
     * registered.
     */
    private void removeLocationListeners(boolean removeMockLocationListener) {
        if(mLocationManager != null) {
        	if(removeMockLocationListener) {
        		removeMockLocationListener();
        	}
            if(mNetworkLocationListener != null) {
            	mLocationManager.removeUpdates(mNetworkLocationListener);
            }
            if(mGpsLocationListener != null) {
            	mLocationManager.removeUpdates(mGpsLocationListener);
            }
        }
    }
    
    /**
     * Nulling the listener makes requestMockUpdates build a new one next time.
     */
    private void removeMockLocationListener() {
    	if(mMockLocationListener != null) {
    		mLocationManager.removeUpdates(mMockLocationListener);
    		mMockLocationListener = null;
    	}
    }

    /**
     * Only the GPS registration is replaced; network updates keep their existing 30 s / 10 m
     * settings.
     */
    public void powerSavingMode() {
        requestGpsUpdates(MIN_UPDATE_TIME_POWERSAVE_GPS, MIN_UPDATE_DISTANCE_POWERSAVE_GPS);
    }

    public void normalMode() {
        requestGpsUpdates(MIN_UPDATE_TIME_GPS, MIN_UPDATE_DISTANCE_GPS);
        if(!USE_GPS_ONLY) {
            requestNetworkUpdates(MIN_UPDATE_TIME_NETWORK, MIN_UPDATE_DISTANCE_NETWORK);
        }
    }

    /**
     * Creates the listener on first use, then unregisters it before registering, so calling this
     * again with new intervals replaces the registration rather than adding a second one. Returns
     * false only when startGps has not yet set the manager.
     */
    private boolean requestGpsUpdates(long minUpdateTime, long minDistance) {
        if(mLocationManager != null) {
            if(mGpsLocationListener == null) {
                initializeGpsLocationListener();
            }
            if(mGpsLocationListener != null) {
                mLocationManager.removeUpdates(mGpsLocationListener);
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minUpdateTime, minDistance, mGpsLocationListener);
                return true;
            }
        }else {
            Log.e(TAG,"Unable to request GPS updates. LM Null!");
        }

        return false;
    }

    /**
     * Same replace-on-request pattern as requestGpsUpdates, but an IllegalArgumentException from
     * the manager is caught and reported as false, which startGps logs.
     */
    private boolean requestNetworkUpdates(long minUpdateTime, long minDistance) {
        if(mLocationManager != null) {
            if(mNetworkLocationListener == null) {
                initializeNetworkLocationListener();
            }

            if(mNetworkLocationListener != null) {
                mLocationManager.removeUpdates(mNetworkLocationListener);
                try {
                    mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minUpdateTime, minDistance, mNetworkLocationListener);
                    return true;
                }catch( java.lang.IllegalArgumentException e) {}
            }
        }else {
            Log.e(TAG,"Unable to request network updates. LM Null!");
        }

        return false;
    }
    
    private boolean requestMockUpdates(long minUpdateTime, long minDistance) {
        if(mLocationManager != null) {
            if(mMockLocationListener == null) {
                initializeMocklocationListener();
            }

            if(mMockLocationListener != null) {
                mLocationManager.removeUpdates(mMockLocationListener);
                mLocationManager.requestLocationUpdates(PROVIDER_MOCK_LOCATION, minUpdateTime, minDistance, mMockLocationListener);
                return true;
            }
        }else {
            Log.e(TAG,"Unable to request mock updates. LM Null!");
        }

        return false;
    }
    
    /**
     * Switches getLocation to the mock source, stops GPS and network updates, makes sure the test
     * provider exists and is enabled, registers the mock listener, then pushes the given point.
     * The pushed fix reaches mMockLocation only through the listener's onLocationChanged, not
     * directly. Does nothing if startGps has not run.
     */
    @SuppressLint("NewApi")
	public void setMockLocationV2(double latitude, double longitude, float accuracy) {
    	if(mLocationManager != null) {
    		mMockLocationEnabled = true;
    		
            removeLocationListeners(false);

	    	// Adding is attempted only when the provider is not found, and an existing-provider
	    	// IllegalArgumentException is logged and tolerated.
	    	if(mLocationManager.getProvider(PROVIDER_MOCK_LOCATION) == null) {
	    		try {
	    			mLocationManager.addTestProvider(PROVIDER_MOCK_LOCATION, false, false, false, false, true, true, true, Criteria.POWER_LOW, Criteria.ACCURACY_FINE);
	    		}catch(IllegalArgumentException iae) {
                    Log.w(TAG, "Not adding test provider since it already exists: " + iae);
                }
	    	}
	    	mLocationManager.setTestProviderEnabled(PROVIDER_MOCK_LOCATION, true);
	    	
	    	if(mMockLocationListener == null) {
                initializeMocklocationListener();
            }
	    	// This registration also creates the listener when it is missing.
	    	requestMockUpdates(MIN_UPDATE_TIME_GPS, MIN_UPDATE_DISTANCE_GPS);
	    	
	    	Location tempMockLocation = new Location(PROVIDER_MOCK_LOCATION);
	    	if(tempMockLocation != null) {
	    		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
	    			// The elapsed-realtime value and current wall time are set before pushing; the
	    			// Location also carries the caller's coordinates and accuracy.
	    			tempMockLocation.setElapsedRealtimeNanos(1000);
	    		}
			    tempMockLocation.setLatitude(latitude);
			    tempMockLocation.setLongitude(longitude);
			    tempMockLocation.setAccuracy(accuracy);
			    tempMockLocation.setTime(System.currentTimeMillis());

			    mLocationManager.setTestProviderLocation(PROVIDER_MOCK_LOCATION, tempMockLocation);
	    	}
    	}
    }
    
    /**
     * Unregisters the mock listener, removes the test provider only if a mock was active, clears
     * the flag so getLocation uses GPS/network again, and then re-registers GPS and network
     * through normalMode in every case.
     */
    public void removeMockLocation() {
        removeMockLocationListener();
        
        if(mMockLocationEnabled) {
	    	try { 
	        	mLocationManager.removeTestProvider(PROVIDER_MOCK_LOCATION); 
	        }catch (IllegalArgumentException e) { }
	    	
	        mMockLocationListener = null;
	        mMockLocationEnabled = false;
        }

        // Request normal mode
        normalMode();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    /**
     * Non-cancelable dialog; "yes" opens the system location settings, "no" closes it. The result
     * is always false and does not reflect the user's choice.
     */
    public boolean showUserNoGpsAlert() {
    	AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle(mContext.getString(R.string.general_warning));
        alertDialog.setMessage(mContext.getString(R.string.warning_no_gps));
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(mContext.getString(R.string.general_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                mContext.startActivity(intent);
            }
        });
        alertDialog.setNegativeButton(mContext.getString(R.string.general_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	dialog.cancel();
            }
        });
        alertDialog.show();
        
        return false;
    }

    /**
     * GPS fixes are copied field by field into mGpsLocation instead of replacing the reference,
     * keeping the object created in the constructor.
     */
    private void initializeGpsLocationListener() {
        mGpsLocationListener = new LocationListener() {
            @SuppressLint("NewApi")
			public void onLocationChanged(Location location) {
                if(mGpsLocation != null) {
                    mGpsLocation.setLatitude(location.getLatitude());
                    mGpsLocation.setLongitude(location.getLongitude());
                    mGpsLocation.setAccuracy(location.getAccuracy());
                    mGpsLocation.setTime(location.getTime());
                    mGpsLocation.setAltitude(location.getAltitude());
                    mGpsLocation.setProvider(location.getProvider());
                    mGpsLocation.setSpeed(location.getSpeed());
                    mGpsLocation.setExtras(location.getExtras());
                    mGpsLocation.setBearing(location.getBearing());
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    	mGpsLocation.setElapsedRealtimeNanos(location.getElapsedRealtimeNanos());
                    }
                }

                if(mHandler != null) {
                    mHandler.sendEmptyMessage(RequestCodes.RESULT_LOCATION_UPDATE);
                }
            }

            // Resets the GPS fix to a blank Location: latitude and longitude 0, time 0, accuracy
            // 999. With a real network fix this makes GPS lose on accuracy, so getLocation falls
            // back to network while that fix is under a minute old, and otherwise returns the zero
            // GPS position or the failsafe point.
            @SuppressLint("NewApi")
			public void onProviderDisabled(String provider) {
                isGpsEnabled = false;

                Location location = new Location(LocationManager.GPS_PROVIDER);

                if(mGpsLocation != null) {
                    mGpsLocation.setLatitude(location.getLatitude());
                    mGpsLocation.setLongitude(location.getLongitude());
                    mGpsLocation.setAccuracy(999);
                    mGpsLocation.setTime(location.getTime());
                    mGpsLocation.setAltitude(location.getAltitude());
                    mGpsLocation.setProvider(location.getProvider());
                    mGpsLocation.setSpeed(location.getSpeed());
                    mGpsLocation.setExtras(location.getExtras());
                    mGpsLocation.setBearing(location.getBearing());
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    	mGpsLocation.setElapsedRealtimeNanos(location.getElapsedRealtimeNanos());
                    }
                }

                // Two messages are sent: first a location update so the caller re-reads
                // getLocation, then the provider-disabled notice.
                if(mHandler != null) {
                    mHandler.sendEmptyMessage(RequestCodes.RESULT_LOCATION_UPDATE);
                }
                
                if(mHandler != null) {
                	mHandler.sendEmptyMessage(RequestCodes.RESULT_GPS_PROVIDER_DISABLED);
                }
            }

            // Only GPS sends enable/disable codes to the handler; the network and mock listeners
            // just update their flags.
            public void onProviderEnabled(String provider) {
                isGpsEnabled = true;

                if(mHandler != null) {
                    mHandler.sendEmptyMessage(RequestCodes.RESULT_GPS_PROVIDER_ENABLED);
                }
            }

            public void onStatusChanged(String provider, int status, Bundle extras) {}
        };
    }

    private void initializeNetworkLocationListener() {
        mNetworkLocationListener = new LocationListener() {
            @SuppressLint("NewApi")
			public void onLocationChanged(Location location) {
                if(mNetworkLocation != null) {
                    mNetworkLocation.setLatitude(location.getLatitude());
                    mNetworkLocation.setLongitude(location.getLongitude());
                    mNetworkLocation.setAccuracy(location.getAccuracy());
                    mNetworkLocation.setTime(location.getTime());
                    mNetworkLocation.setAltitude(location.getAltitude());
                    mNetworkLocation.setProvider(location.getProvider());
                    mNetworkLocation.setSpeed(location.getSpeed());
                    mNetworkLocation.setExtras(location.getExtras());
                    mNetworkLocation.setBearing(location.getBearing());
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    	mNetworkLocation.setElapsedRealtimeNanos(location.getElapsedRealtimeNanos());
                    }	
                }
                
                if(mHandler != null) {
                    mHandler.sendEmptyMessage(RequestCodes.RESULT_LOCATION_UPDATE);
                }
            }

            // Same reset as the GPS listener: zero coordinates, time 0 and accuracy 999, after
            // which checkIfGpsIsBetter prefers GPS whenever its accuracy is 999 or better.
            @SuppressLint("NewApi")
			public void onProviderDisabled(String provider) {
                isNetworkEnabled = false;

                Location location = new Location(LocationManager.NETWORK_PROVIDER);

                if(mNetworkLocation != null) {
                    mNetworkLocation.setLatitude(location.getLatitude());
                    mNetworkLocation.setLongitude(location.getLongitude());
                    mNetworkLocation.setAccuracy(999);
                    mNetworkLocation.setTime(location.getTime());
                    mNetworkLocation.setAltitude(location.getAltitude());
                    mNetworkLocation.setProvider(location.getProvider());
                    mNetworkLocation.setSpeed(location.getSpeed());
                    mNetworkLocation.setExtras(location.getExtras());
                    mNetworkLocation.setBearing(location.getBearing());
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    	mNetworkLocation.setElapsedRealtimeNanos(location.getElapsedRealtimeNanos());
                    }
                }
                
                if(mHandler != null) {
                    mHandler.sendEmptyMessage(RequestCodes.RESULT_LOCATION_UPDATE);
                    
                }
            }

            public void onProviderEnabled(String provider) {
                isNetworkEnabled = true;
            }

            public void onStatusChanged(String provider, int status, Bundle extras) {}
        };
    }
    
    private void initializeMocklocationListener() {
    	mMockLocationListener = new LocationListener() {
            @SuppressLint("NewApi")
			public void onLocationChanged(Location location) {
                if(mMockLocation != null) {
                    mMockLocation.setLatitude(location.getLatitude());
                    mMockLocation.setLongitude(location.getLongitude());
                    mMockLocation.setAccuracy(location.getAccuracy());
                    mMockLocation.setTime(location.getTime());
                    mMockLocation.setAltitude(location.getAltitude());
                    mMockLocation.setProvider(location.getProvider());
                    mMockLocation.setSpeed(location.getSpeed());
                    mMockLocation.setExtras(location.getExtras());
                    mMockLocation.setBearing(location.getBearing());

                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    	mMockLocation.setElapsedRealtimeNanos(location.getElapsedRealtimeNanos());
                    }
                }
                
                if(mHandler != null) {
                    mHandler.sendEmptyMessage(RequestCodes.RESULT_LOCATION_UPDATE);
                }				
            }

            // The reset point is built with the GPS provider name, so mMockLocation's provider
            // becomes that name while a mock is still selected.
            @SuppressLint("NewApi")
			public void onProviderDisabled(String provider) {
                isMockLocationEnabled = false;

                Location location = new Location(LocationManager.GPS_PROVIDER);

                if(mMockLocation != null) {
                    mMockLocation.setLatitude(location.getLatitude());
                    mMockLocation.setLongitude(location.getLongitude());
                    mMockLocation.setAccuracy(999);
                    mMockLocation.setTime(location.getTime());
                    mMockLocation.setAltitude(location.getAltitude());
                    mMockLocation.setProvider(location.getProvider());
                    mMockLocation.setSpeed(location.getSpeed());
                    mMockLocation.setExtras(location.getExtras());
                    mMockLocation.setBearing(location.getBearing());
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    	mMockLocation.setElapsedRealtimeNanos(location.getElapsedRealtimeNanos());
                    }
                }

                if(mHandler != null) {
                    mHandler.sendEmptyMessage(RequestCodes.RESULT_LOCATION_UPDATE);
                }
            }

            public void onProviderEnabled(String provider) {
                isMockLocationEnabled = true;
            }

            public void onStatusChanged(String provider, int status, Bundle extras) {}
        };
    }
    
    /**
     * Replaces the failsafe point with a new object carrying only latitude and longitude; accuracy
     * is fixed at 999 whatever the input said. The handler is notified so the caller can re-read
     * getLocation.
     */
    public void updateFailsafeLocation(Location location) {
    	mFailsafeLocation = new Location("failsafe");
    	mFailsafeLocation.setLatitude(location.getLatitude());
    	mFailsafeLocation.setLongitude(location.getLongitude());
    	mFailsafeLocation.setAccuracy(999);
    	
    	if(mHandler != null) {
            mHandler.sendEmptyMessage(RequestCodes.RESULT_LOCATION_UPDATE);
        }
    }
}
