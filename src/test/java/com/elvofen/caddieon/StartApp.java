package com.elvofen.caddieon;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start: runs the backend stand-in, launches the launcher activity SplashScreen in
 * Robolectric, runs it as a phone would, prints the screen it reaches and saves a picture of it as
 * target/start-screen.png. With -Dstart.email and -Dstart.password it signs in on the login screen.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		StubServer server = StubServer.start();
		try {
			server.pointApp(RuntimeEnvironment.getApplication());
			AppRunner app = new AppRunner(SplashScreen.class);
			app.run(Long.getLong("start.millis", 6000));
			String email = System.getProperty("start.email");
			if (email != null && app.current() instanceof LoginActivity) {
				System.out.println("Screen reached: " + app.describe());
				((EditText) app.current().findViewById(R.id.login_edit_email)).setText(email);
				((EditText) app.current().findViewById(R.id.login_edit_passwd)).setText(System.getProperty("start.password", ""));
				app.current().findViewById(R.id.login_btn_login).performClick();
				app.run(Long.getLong("start.millis", 6000));
			}
			System.out.println("Screen reached: " + app.describe());
			app.screenshot("target/start-screen.png");
			System.out.println("Picture: target/start-screen.png");
		} finally {
			server.stop();
		}
	}
}
