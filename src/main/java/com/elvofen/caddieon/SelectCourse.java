package com.elvofen.caddieon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Lets the user find a course to play. Unfinished: no course search or list yet.
 */
public class SelectCourse extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Offers to buy a course the user does not own. Buying is not implemented yet.
	 */
	public void createBuyCourseDialog(int courseId, String courseName) {
	}

	/**
	 * Shows the public info of a course the user does not own.
	 */
	public void startPreviewCourseInfo(int courseId) {
		Intent intent = new Intent(this, PreviewCourse.class);
		intent.putExtra("CourseId", courseId);
		startActivity(intent);
		overridePendingTransition(0, 0);
	}
}
