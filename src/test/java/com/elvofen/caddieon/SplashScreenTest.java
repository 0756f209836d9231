/*
 * Launches the splash screen with no stored sign-in and checks that the app reaches the login
 * screen within 8000 ms of run time.
 */
package com.elvofen.caddieon;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
	@Test
	public void withoutStoredSignInTheStartReachesLogin() {
		AppRunner app = new AppRunner(SplashScreen.class);
		assertTrue(app.runUntil(LoginActivity.class, 8000) instanceof LoginActivity);
	}
}
