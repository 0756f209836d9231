/*
 * Holds one played round for a history list: identifiers, course name, stroke count, upload and
 * sharing state, a comment and a raw start-time string. getParsedDate reformats that string for
 * display. Only the stroke count and the upload status can change after construction.
 */
package com.elvofen.caddieon.items;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GameHistoryRoundsItem {
	
	/* Private variables */
	private long mRoundId = -1;
	private int mCourseId = -1;	
	private int mHoleSetId = -1;
	private String mCourseName = "";
	private int mStrokesCount = 0;
	private boolean mUploadStatus = false;
	private String mStartTime = "";
	private int mSharingFlag = 0;
	private String mComment = "";
	
	/* Constructor */
	public GameHistoryRoundsItem(long roundId,int courseId, int holeSetId, String courseName,
			int strokesCount, int uploadStatus, String startTime, int sharingFlag, String comment) {
		
		this.mRoundId = roundId;
		this.mCourseId = courseId;
		this.mHoleSetId = holeSetId;
		this.mCourseName = courseName;
		this.mStrokesCount = strokesCount;
		// The integer flag becomes a boolean. Exactly 1 means uploaded; 0, 2 or any other value
		// means not uploaded.
		if (uploadStatus==1) {
			this.mUploadStatus = true;
		} else {
			this.mUploadStatus = false;
		}
		this.mStartTime = startTime;
		this.mSharingFlag = sharingFlag;
		this.mComment = comment;
	}

	
	/* Getters */
	public long getRoundId() {
		return mRoundId;
	}

	public int getCourseId() {
		return mCourseId;
	}

	public int getHoleSetId() {
		return mHoleSetId;
	}

	public String getCourseName() {
		return mCourseName;
	}

	public int getStrokesCount() {
		return mStrokesCount;
	}

	public boolean getUploadStatus() {
		return mUploadStatus;
	}
	
	/**
	 * Expects mStartTime in the yyyy-MM-dd'T'HH:mm:ss pattern and prints it as dd/MM/yyyy,
	 * dropping the time of day. Both formatters are built on each call, so no formatter instance
	 * is shared between calls or threads.
	 */
	public String getParsedDate() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.UK);
		SimpleDateFormat formatterNew = new SimpleDateFormat("dd/MM/yyyy",Locale.UK);
		Date date = null;
		try {
			// A ParseException is printed as a stack trace and leaves date null instead of
			// propagating, which leads to the empty result below.
			date = formatter.parse(mStartTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// An empty string is returned whenever the start time could not be parsed.
		String dateStr = "";
		if (date!=null) {
			dateStr = formatterNew.format(date);
		}
		return dateStr;
	}

	public int getSharingFlag() {
		return mSharingFlag;
	}


	public String getComment() {
		return mComment;
	}
	
	
	/* Setters */
	public void setStrokesCount(int strokesCount) {
		this.mStrokesCount = strokesCount;
	}
	
	public void setUploadStatus(boolean status) {
		this.mUploadStatus = status;
	}

}
