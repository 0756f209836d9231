package com.elvofen.caddieon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start: launches the launcher activity SplashScreen in Robolectric, runs it as a phone
 * would, prints the screen it reaches and saves a picture of it as target/start-screen.png.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		AppRunner app = new AppRunner(SplashScreen.class);
		app.run(Long.getLong("start.millis", 6000));
		System.out.println("Screen reached: " + app.describe());
		app.screenshot("target/start-screen.png");
		System.out.println("Picture: target/start-screen.png");
	}
}
