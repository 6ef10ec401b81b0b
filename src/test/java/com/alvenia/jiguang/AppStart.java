/*
 * Runs the app from a cold start. Rather than naming the splash class, it reads the manifest's
 * launch intent, builds that activity, and lets two seconds pass so the splash can hand over. It
 * then reports the screen it reached. Nothing is asserted: the printed name, the texts and the
 * picture path are the output.
 */
package com.alvenia.jiguang;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import com.alvenia.jiguang.host.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the host (Robolectric) launches the manifest's launcher activity on a device with a position,
 * lets the splash run, prints the screen reached with its texts and saves it as target/start.png.
 * Run with `mvn test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		Host.boot();
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class is loaded by name from the launch intent, so the run follows whatever activity
		// the manifest marks as the launcher.
		Activity splash = Robolectric.buildActivity(Activity.class.getClassLoader()
				.loadClass(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		// Two seconds matches the splash delay that StartTest pins between 1900 and 2000 ms.
		Host.idle(2000);
		Activity screen = Host.next(splash);
		Host.settle(2000);
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		System.out.println("Texts: " + Host.texts(screen.getWindow().getDecorView()));
		System.out.println("Picture: " + Host.screenshot(screen, "start").getAbsolutePath());
	}
}
