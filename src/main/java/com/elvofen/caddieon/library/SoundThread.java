/*
 * Plays one short sound effect on its own thread and blocks that thread until the sound is over.
 * run picks a raw resource by type and starts a MediaPlayer, then polls every 100 ms while the
 * completion and error listeners release the player. The listeners and the final cleanup share
 * mMediaPlayer and mAlreadyReleasingMediaPlayer and lock on the thread object before they touch
 * them.
 */
package com.elvofen.caddieon.library;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import com.elvofen.caddieon.R;

public class SoundThread extends Thread {
	
	private static final boolean				DEVELOPER_MODE				= true;
	private static final String					TAG							= "SoundThread";
	
	public static final int						SOUND_TYPE_STROKE_DETECTED 	= 1;
	public static final int						SOUND_TYPE_NO_STROKE_DETECTED	= 2;
	
	private Context								mContext					= null;
	private int									mType						= 0;
	
	private MediaPlayer							mMediaPlayer				= null;
	/**
	 * True only while a listener is inside its reset and release block, so the wait loop keeps
	 * sleeping until that release is done.
	 */
	private boolean								mAlreadyReleasingMediaPlayer = false;
	
	public SoundThread (android.content.Context context, int type) {
		this.mContext	= context;
		this.mType		= type;
	}
	
    @Override
    public void run() {
    	
    	if (DEVELOPER_MODE) {
    		Log.d(TAG, "run - Playing sound - Type: "+mType);
    	}
    	    	
    	// Any type other than the two constants leaves the player null, which ends in the error
    	// log at the bottom.
    	switch (this.mType) {
    		case SOUND_TYPE_STROKE_DETECTED:
    			mMediaPlayer = MediaPlayer.create(mContext, R.raw.swing);
    			break;
    		case SOUND_TYPE_NO_STROKE_DETECTED:
    			mMediaPlayer = MediaPlayer.create(mContext, R.raw.unrecognizedstroke);
    			break;
    	}
    	
    	if (mMediaPlayer != null) {
    		mMediaPlayer.start();
    		
    		// MediaPlayer calls these listeners on a looper thread, not on this one, because a
    		// plain Thread runs no looper, so they lock before touching the shared fields.
    		mMediaPlayer.setOnCompletionListener(
    				new MediaPlayer.OnCompletionListener() {
						
						@Override
						public void onCompletion(MediaPlayer mp) {
							if (DEVELOPER_MODE) {
								Log.d(TAG, "run - Complete - Releasing MP");
							}
							
							synchronized (SoundThread.this) {
							// Null means the other listener or the cleanup in run has already
							// released the player.
							if (mMediaPlayer == null) {
								return;
							}
							mAlreadyReleasingMediaPlayer = true;
							
							// Reset before releasing
							mMediaPlayer.reset();
							mMediaPlayer.release();
							mMediaPlayer = null;
							
							mAlreadyReleasingMediaPlayer = false;
							}
						}
					});
    		
    		mMediaPlayer.setOnErrorListener(
    				new MediaPlayer.OnErrorListener() {
						
						@Override
						public boolean onError(MediaPlayer mp, int what, int extra) {
							Log.e(TAG, "run - Error - while playing sound - What: "+what+" Extra: "+extra);
							synchronized (SoundThread.this) {
							if (mMediaPlayer == null) {
								return false;
							}
							mAlreadyReleasingMediaPlayer = true;
							
							// Reset before releasing
							mMediaPlayer.reset();
							mMediaPlayer.release();
							mMediaPlayer = null;
							
							mAlreadyReleasingMediaPlayer = false;
							}
							// Returning false makes MediaPlayer also call the completion listener,
							// which then finds the player null and returns.
							return false;
						}
					});
    		
    		// Wait until playback has finished and the player has been released
    		try {
    			// Calling isPlaying on a released player throws IllegalStateException, which is
    			// caught below and also ends the wait.
    			while (mMediaPlayer != null && mMediaPlayer.isPlaying() || mAlreadyReleasingMediaPlayer) {
    				// Still playing or releasing -> wait 100ms
    				try {
        				sleep(100);
        			}
        			catch (InterruptedException ie) {
        				Log.w(TAG, "run - Unable to sleep 100ms. Error: "+ie);
        			}
    			}
    		}
    		catch (IllegalStateException e) {
    			Log.w(TAG, "run - MediaPlayer was probably released. No need to wait anymore");
    		}
    		
    		// If the player was not released by the listeners above - release it here
    		try {
    			// Reached when the loop ends with the player still set, for example when playback
    			// stopped without a callback; the lock keeps this from overlapping a listener's
    			// release.
    			synchronized (this) {
    			if (mMediaPlayer != null && !mAlreadyReleasingMediaPlayer) {
					Log.w(TAG, "run - MediaPlayer was not null. Trying to release it");
					// Reset before releasing
					mMediaPlayer.reset();
					mMediaPlayer.release();
					
					mMediaPlayer = null;
				}
    			}
    		}
    		catch (NullPointerException e) {
    			Log.e(TAG, "run - MediaPlayer was probably released before trying to re-release it.");
    		}
    		
    	}
    	else {
    		Log.e(TAG, "run - Error while playing sound - MediaPlayer was null");
    	}
    	
    	
    }
}
