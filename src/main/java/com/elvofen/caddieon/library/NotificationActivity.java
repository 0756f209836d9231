/*
 * Finishes as soon as it is created, so launching it shows no screen.
 */
package com.elvofen.caddieon.library;

import android.app.Activity;
import android.os.Bundle;

public class NotificationActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
