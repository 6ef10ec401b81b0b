/*
 * Provides what a phone supplies around the app and drives the main looper while the app's HTTP
 * work runs on worker threads. boot runs before each test: it resets the server's data and
 * installs permissions, a position and the media provider. start and next bring activities up,
 * then wait with answered, which watches the HttpClientAsync pool. waitFor and settle poll in real
 * time, while idle moves the looper's own clock on.
 */
package com.alvenia.jiguang.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import com.android.support.http.HttpClientAsync;
import com.sun.net.httpserver.HttpServer;
import jiguang.server.StubServer;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The host's part, as a phone does it: server up, permissions granted, a position fix, a media provider, activities started. */
public final class Host {
	public static final double LONGITUDE = 125.3245;
	public static final double LATITUDE = 43.8868;

	private Host() {
	}

	/** Starts the server replacement on fresh data and gives the device its permissions, a position in 长春 and a media provider. */
	public static void boot() throws Exception {
		StubServer.start().reset();
		Application app = RuntimeEnvironment.getApplication();
		// Every permission the manifest requests is granted, so permission checks pass.
		shadowOf(app).grantPermissions(app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		position(LONGITUDE, LATITUDE, "长春市");
		// Registering under MediaStore.AUTHORITY puts DeviceMediaProvider in place of the provider
		// for that authority.
		Robolectric.setupContentProvider(DeviceMediaProvider.class, MediaStore.AUTHORITY);
	}

	/** The server answers every call with a failure (503) until {@link StubServer#start()} runs again. */
	public static void serverDown() {
		// StubServer keeps its HttpServer in the system properties under its class name; replacing
		// the root context makes every path answer 503.
		HttpServer http = (HttpServer) System.getProperties().get(StubServer.class.getName());
		http.removeContext("/");
		http.createContext("/", exchange -> {
			// A length of -1 sends the status with no body.
			exchange.sendResponseHeaders(503, -1);
			exchange.close();
		});
	}

	/** Gives the device a position fix and the locality its geocoder answers there. */
	public static void position(double longitude, double latitude, String locality) {
		Application app = RuntimeEnvironment.getApplication();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(longitude);
		fix.setLatitude(latitude);
		fix.setTime(System.currentTimeMillis());
		shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		// The geocoder reads this static for any coordinates, so a later position call changes its
		// answers everywhere.
		DeviceGeocoderShadow.locality = locality;
	}

	/** Starts an activity and lets the server's answers to what it asked at its start arrive. */
	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		try {
			// The activity's start has sent its first requests; answered waits for them and for
			// their handling on the main thread.
			answered();
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		return activity;
	}

	/** Starts the activity that {@code from} asked for last, as the system would. */
	@SuppressWarnings("unchecked")
	public static Activity next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
		}
		// The class comes from the intent's component and the same intent is passed on, so the new
		// activity sees the extras it was sent.
		return start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
	}

	/** Lets the main thread's clock run on by {@code millis}. */
	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main thread until {@code done} holds (the server's answers arrive on worker threads). */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Ten seconds of real time, checked every 20 ms.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling first runs what the worker threads have posted, so a condition that already
			// holds returns after one round.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** Runs the main thread until every request the app has sent is answered and its answer handled. */
	public static void answered() throws InterruptedException {
		// The executor field, read by reflection, is the pool the app's requests run on.
		ThreadPoolExecutor pool = ReflectionHelpers.getField(HttpClientAsync.getInstance(), "executor");
		do {
			waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
			shadowOf(Looper.getMainLooper()).idle();
		} while (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty());
	}

	/** Lets answers from the server arrive for {@code millis} of real time, running the main thread meanwhile. */
	public static void settle(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		// Unlike waitFor it stops only on time, which lets a test wait for something that must not
		// happen.
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Taps the centre of the view's rect on the screen as a finger does, through its window: a view of no size is missed. */
	public static void tap(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			// Down and up are sent at the same point and time through the root view, so the
			// window's touch handling picks the view that receives them.
			view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, action,
					at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
		}
		idle(ViewConfiguration.getPressedStateDuration()); // a list's item clicks once its press has shown
	}

	/** The visible texts of a screen, in order. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		// A hidden view ends its whole subtree, so texts inside a gone layout never appear.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			// A screen showing "¥0" then "8" gives "¥0 | 8 | ", which lets a test match a whole
			// text by the separator after it.
			out.append(((TextView) view).getText()).append(" | ");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** Draws the screen into target/NAME.png. */
	public static File screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The decor view must already be laid out, since createBitmap throws for a width or height
		// of zero.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The target directory must exist; FileOutputStream does not create it.
		File file = new File("target", name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
