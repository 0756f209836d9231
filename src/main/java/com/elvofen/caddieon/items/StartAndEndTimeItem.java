package com.elvofen.caddieon.items;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Object class for starttime, endtime and duration
 *
 */
public class StartAndEndTimeItem {


	/* Strings */
	private String 	mStartTime		= "",
					mEndTime		= "";

	/**
	 * Constructor
	 *
	 */
	public StartAndEndTimeItem() {

	}

	/**
	 * Constructor
	 *
	 */
	public StartAndEndTimeItem(String startTime, String endTime) {

		this.mStartTime				= startTime;
		this.mEndTime				= endTime;
	}


	/**
	 * Start time getter, converted from UTC to local HH:mm
	 *
	 * @return String
	 */
	public String getStartTime() {

		// The stored text has no zone field and is read as UTC. Fresh formatter instances are
		// built on every call.
		SimpleDateFormat 	curFormater 	= new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.UK),
							destFormat 		= new SimpleDateFormat("HH:mm", Locale.UK);


		curFormater.setTimeZone(TimeZone.getTimeZone("UTC"));

		// The output is shown in the device's current default zone, so the same stored value can
		// read differently after a zone change.
		destFormat.setTimeZone(TimeZone.getDefault());

		Date 				dt;

		String				convertedValue;

		// Only ParseException is caught. A null start time throws instead of returning "".
		try {
			dt = curFormater.parse(mStartTime);
			convertedValue 	= destFormat.format(dt);

		} catch (ParseException e) {

			e.printStackTrace();

			Log.e("StartAndEndTimeItem", "Could not calculate duration returning empty value");

			convertedValue = "";
		}

		return convertedValue;
	}


    /**
     * Start time getter
     * Returns the stored start time unconverted
     *
     * @return String
     */
    public String getStartTimeReal() {
        return mStartTime;
    }

	/**
	 * End time getter
	 *
	 * @return String
	 */
	public String getEndTime() {
        // Converted from UTC to local HH:mm in the same way as getStartTime.
        SimpleDateFormat 	curFormater 	= new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.UK),
							destFormat 		= new SimpleDateFormat("HH:mm", Locale.UK);
        curFormater.setTimeZone(TimeZone.getTimeZone("UTC"));
        destFormat.setTimeZone(TimeZone.getDefault());
        try {
            return destFormat.format(curFormater.parse(mEndTime));
        } catch (ParseException e) {
            e.printStackTrace();
            Log.e("StartAndEndTimeItem", "Could not convert end time returning empty value");
            return "";
        }
	}

    /**
     * End time getter
     * Returns the stored end time unconverted
     *
     * @return String
     */
    public String getEndTimeReal() {
        return mEndTime;
    }




	/**
	 * Get Duration time
     * according to UTC
	 *
	 * @return String
	 */
	public String getDuration() {

		SimpleDateFormat 	curFormater 	= new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.UK);


		curFormater.setTimeZone(TimeZone.getTimeZone("UTC"));

		String			 	duration;

		try {

			/* Start and end time */
			Date 			startTime,
							endTime;

			/* Start and end time as long */
			long			startTimeLong,
					  		endTimeLong,
					  		durationLong,
							timeInMinutes,
							hours,
							minutes;

			/* Parse times as dates */
			startTime 		= curFormater.parse(mStartTime.trim());
			// Both values are trimmed here, unlike in getStartTime. A null value throws, because
			// only ParseException is caught.
			endTime			= curFormater.parse(mEndTime.trim());

			/* Retrieve date values */
			startTimeLong 	= startTime.getTime();
			endTimeLong   	= endTime.getTime();
			durationLong  	= endTimeLong - startTimeLong;

			/* Convert to minutes */
			timeInMinutes 	= TimeUnit.MILLISECONDS.toMinutes(durationLong);

			/* Calculate duration */
			hours         	= timeInMinutes / 60;
		    // toMinutes truncates, so 08:15:00 to 12:40:30 is 265 minutes, giving "4h 25min". If
		    // end is before start, both parts are negative: -90 minutes gives "-1h -30min".
		    minutes         = timeInMinutes % 60;

		    duration        = hours + "h " + minutes + "min";

		} catch (ParseException e) {

			e.printStackTrace();

			Log.e("StartAndEndTimeItem", "Could not calculate duration returning empty value");

			duration = "";
		}

		return duration;
	}

}
