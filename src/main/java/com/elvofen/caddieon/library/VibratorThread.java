/*
 * Vibrates the device count times, each time starting a pulse of length milliseconds and then
 * sleeping pauseBetween milliseconds; vibrate does not wait for the pulse, so count 3, length 200,
 * pause 500 starts a new pulse every 500 ms.
 */
package com.elvofen.caddieon.library;

import android.content.Context;
import android.os.Vibrator;

public class VibratorThread extends Thread {
	
	
	private Context							mContext	= null;
	private int								mCount		= 0;
	private int								mLength		= 0;
	private int								mPauseBetween	= 0;
	
	
	public VibratorThread (Context context, int count, int length, int pauseBetween) {
		this.mContext	= context;
		this.mCount		= count;
		this.mLength	= length;
		this.mPauseBetween	= pauseBetween;
	}
	
    @Override
    public void run() {
    	Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
    	
    	for (int i = 0; i < mCount; i++) {
			vibrator.vibrate(mLength);
			try {
				sleep(mPauseBetween);
			}
			catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
    }
}
