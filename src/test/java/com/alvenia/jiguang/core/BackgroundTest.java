/*
 * Covers what runs behind the screens after start: the polling MessagePushService, the update
 * offer, quitting from the tab host, and CacheManager's local store. The push tests take the
 * service intent that ActHome started, build the service by hand and read the NotificationManager
 * shadow. The @After method then stops that service and joins its thread, so the poller cannot run
 * on into later tests. A notification is opened by sending its PendingIntent and starting, through
 * Host, whatever activity it asked for. The update and exit tests find their dialogs through
 * ShadowDialog and press the positive button.
 */
package com.alvenia.jiguang.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.TextView;
import com.alibaba.fastjson.JSONObject;
import com.alvenia.jiguang.ActHome;
import com.alvenia.jiguang.ActMain;
import com.alvenia.jiguang.R;
import com.alvenia.jiguang.activity.ActMyPrize;
import com.alvenia.jiguang.activity.ActWebView;
import com.alvenia.jiguang.activity.ActYouHuiDetail;
import com.alvenia.jiguang.comm.CacheManager;
import com.alvenia.jiguang.entity.AD;
import com.alvenia.jiguang.host.Host;
import com.alvenia.jiguang.update.MessagePushService;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import jiguang.server.StubServer;
import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 22-25: push messages, the update offer, exit from a tab screen, the local cache. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
	/**
	 * The Robolectric application the app runs in; its shadow records the activities and services
	 * started.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private MessagePushService push;

	@Before
	public void boot() throws Exception {
		Host.boot();
	}

	/** Stopping the service ends its polling at once, and nothing else: the test's process goes on. */
	@After
	public void stopPolling() throws InterruptedException {
		if (push != null) {
			// The thread is taken before onDestroy so that the join waits on the same thread the
			// service was running.
			Thread poller = ReflectionHelpers.getField(push, "mMsgThread");
			push.onDestroy();
			// The join is bounded at two seconds, so a poller that will not stop fails the
			// assertion instead of hanging the run.
			poller.join(2000);
			assertFalse(poller.isAlive());
		}
	}

	private ShadowNotificationManager startPushService(ActHome home) {
		// ActHome must have asked for the push service; if the next started service is a different
		// one, the test fails here.
		Intent started = shadowOf(home).getNextStartedService();
		assertEquals(MessagePushService.class.getName(), started.getComponent().getClassName());
		// Building from the recorded intent runs onCreate with the same extras the app gave.
		push = Robolectric.buildService(MessagePushService.class, started).create().get();
		return shadowOf(app.getSystemService(NotificationManager.class));
	}

	private static String text(Notification n) {
		// Reads the body text the notification was built with; it throws NullPointerException if
		// no text was set.
		return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	private Activity tap(Notification n) throws Exception {
		// Sending the PendingIntent only records the start on the application shadow; Host.start
		// then creates the activity with that intent.
		n.contentIntent.send();
		Intent intent = shadowOf(app).getNextStartedActivity();
		return Host.start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	@Test
	public void pushPostsANotificationPerMessageOpeningThePageOrTheCoupon() throws Exception {
		ShadowNotificationManager notes = startPushService(HomeTest.startApp());
		// The stub starts with two pushes, expected under notification ids 100 and 101, which the
		// next line reads.
		Host.waitFor(() -> notes.size() == 2);
		Notification page = notes.getNotification(100), coupon = notes.getNotification(101);
		assertEquals("极光推送", page.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("极光周末狂欢，优惠券天天领", text(page));
		Activity web = tap(page);
		assertTrue(web instanceof ActWebView);
		assertEquals("推送消息", ((TextView) web.findViewById(R.web.title)).getText().toString());
		assertEquals("http://127.0.0.1:8089/System/Propel/PropeShow.aspx?id=1", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals("老北京涮肉火锅双人套餐8折", text(coupon));
		Activity detail = tap(coupon);
		assertTrue(detail instanceof ActYouHuiDetail);
		Host.waitFor(() -> Host.texts(detail.getWindow().getDecorView()).contains("老北京涮肉火锅"));
	}

	@Test
	public void aMessageIsPostedOnceAndTheNextPollBringsOnlyNewOnes() throws Exception {
		ShadowNotificationManager notes = startPushService(HomeTest.startApp());
		Host.waitFor(() -> notes.size() == 2);
		// Adds a third message to the stub's live data while the service keeps polling.
		StubServer.start().data().getJSONArray("pushes").add(new JSONObject(Map.of("propelid", "3", "typeid", "0",
				"correlativeID", "", "ptitle", "新店开业", "content", "欢迎光临")));
		// Settling 9 s and then waiting covers the next poll. The later settle gives any repost of
		// the first two messages time to appear, which would lift the count above 3.
		Host.settle(9000); // the service polls every 10 s
		Host.waitFor(() -> notes.size() >= 3);
		Host.settle(200);
		assertEquals(3, notes.size());
		// The new message takes the next id, 102.
		assertEquals("新店开业", text(notes.getNotification(102)));
	}

	/**
	 * Returns the first shown AlertDialog that is not a ProgressDialog, since ProgressDialog
	 * extends AlertDialog and would also match; returns null when none is shown.
	 */
	private static AlertDialog updateOffer() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && !(d instanceof ProgressDialog)) {
				return (AlertDialog) d;
			}
		}
		return null;
	}

	@Test
	public void aNewerVersionIsOfferedAndItsApkHandedToTheSystem() throws Exception {
		HomeTest.startApp();
		Host.waitFor(() -> updateOffer() != null);
		// Compares against the string resource and not literal text, so the check follows whatever
		// the resources hold.
		assertEquals(app.getString(R.string.update_new_txt), shadowOf(updateOffer()).getMessage().toString());
		updateOffer().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the button posted, so the VIEW intent is recorded before it is read.
		Host.idle(0);
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1:8089/Download/JiGuang_2.0.apk", view.getDataString());
	}

	@Test
	public void theCurrentVersionIsNotOffered() throws Exception {
		// Setting the server's version to 1 should match the installed version, so no offer is
		// expected.
		StubServer.start().data().getJSONObject("version").put("version", 1);
		ActHome home = HomeTest.startApp();
		// A gallery adapter shows the home requests have answered; the settle that follows gives
		// the version check time to run before the test asserts that no offer appeared.
		Host.waitFor(() -> ((Gallery) home.findViewById(R.main.gallery)).getAdapter() != null);
		Host.settle(300);
		assertNull(updateOffer());
	}

	@Test
	public void backOnATabScreenAsksThenEveryScreenCloses() throws Exception {
		ActHome home = HomeTest.startApp();
		// ActHome runs inside ActMain's LocalActivityManager, so its parent is the tab host that
		// handles back.
		ActMain main = (ActMain) home.getParent();
		home.findViewById(R.main.search).performClick();
		Activity search = Host.next(home);
		// Back goes to ActMain while the search screen is still open, so the exit must also close
		// screens started from a tab.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("确定要退出吗?", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle(0);
		assertTrue(main.isFinishing() && home.isFinishing() && search.isFinishing());
		// Quitting ends with a HOME-category intent, which takes the user to the launcher.
		assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void keysOtherThanBackAreLeftToTheSystem() throws Exception {
		ActMain main = (ActMain) HomeTest.startApp().getParent();
		KeyEvent volume = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
		// No tab's activity, and ActMyPrize started on its own, may consume a volume key; false
		// means the key is left to the system.
		for (String tab : List.of("home", "around", "prize", "mine", "more")) {
			main.getTabHost().setCurrentTabByTag(tab);
			assertFalse(tab, main.getLocalActivityManager().getCurrentActivity().dispatchKeyEvent(volume));
		}
		assertFalse(Host.start(ActMyPrize.class, new Intent()).dispatchKeyEvent(volume));
	}

	@Test
	public void anObjectKeptUnderANameLoadsBack() {
		// CacheManager works on external storage, so the storage is marked mounted first.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AD ad = new AD();
		ad.setCouponsid("101");
		ad.setTitle("老北京涮肉火锅 双人套餐8折");
		List<AD> ads = new ArrayList<>(List.of(ad));
		assertTrue(CacheManager.getInstance().onCacheLocalData("home_ads", ads));
		// The list comes back as an ArrayList whose element casts to AD; a name never written
		// loads null.
		List<?> back = CacheManager.getInstance().onLoadLocalData("home_ads", ArrayList.class);
		assertEquals("老北京涮肉火锅 双人套餐8折", ((AD) back.get(0)).getTitle());
		assertNull(CacheManager.getInstance().onLoadLocalData("other", ArrayList.class));
		// Writing a JSONException succeeds, yet loading it under the same name must give null: the
		// store does not hand back a type that is not the app's.
		assertTrue(CacheManager.getInstance().onCacheLocalData("foreign", new JSONException("not the app's")));
		assertNull(CacheManager.getInstance().onLoadLocalData("foreign", Exception.class));
	}
}
