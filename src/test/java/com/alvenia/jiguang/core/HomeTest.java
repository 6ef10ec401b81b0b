/*
 * Tests the home tab the way a user reaches it: through the ActLoad splash into ActMain, whose
 * current tab is ActHome. Host.position fixes the reported location. The first start stores it
 * through SharedPreUtil, and a second start must show that city and its own ads. Ads are read from
 * the gallery adapter and counted by the visible slide dots. The last test calls
 * JiGuangApplication.getLocationInfo directly to check the two errors it logs.
 */
package com.alvenia.jiguang.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;
import com.alvenia.jiguang.ActHome;
import com.alvenia.jiguang.ActLoad;
import com.alvenia.jiguang.ActMain;
import com.alvenia.jiguang.R;
import com.alvenia.jiguang.activity.ActYouHuiDetail;
import com.alvenia.jiguang.comm.JiGuangApplication;
import com.alvenia.jiguang.entity.AD;
import com.alvenia.jiguang.host.Host;
import com.alvenia.jiguang.util.SharedPreUtil;
import com.baidu.location.LocationClient;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 2 and 3: the located city on the home tab, its ad carousel, an ad opening its coupon; the location's error codes. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void boot() throws Exception {
		Host.boot();
	}

	/**
	 * Advancing 2000 ms lets the splash finish its delay and start ActMain; the tab host's current
	 * activity is then taken to be ActHome.
	 */
	static ActHome startApp() throws Exception {
		ActLoad splash = Host.start(ActLoad.class, new Intent());
		Host.idle(2000);
		return (ActHome) ((ActMain) Host.next(splash)).getLocalActivityManager().getCurrentActivity();
	}

	private static List<String> ads(ActHome home) {
		Gallery gallery = home.findViewById(R.main.gallery);
		List<String> ids = new ArrayList<>();
		// Gives an empty list while the adapter is null, so waits can poll before the data
		// arrives.
		for (int i = 0; gallery.getAdapter() != null && i < gallery.getAdapter().getCount(); i++) {
			ids.add(((AD) gallery.getAdapter().getItem(i)).getCouponsid());
		}
		return ids;
	}

	/**
	 * Counts the visible dots among the five; one per ad is expected, so two ads show two dots.
	 */
	private static int dots(ActHome home) {
		int[] ids = {R.main.slide_identification1, R.main.slide_identification2, R.main.slide_identification3,
				R.main.slide_identification4, R.main.slide_identification5};
		int shown = 0;
		for (int id : ids) {
			shown += home.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		return shown;
	}

	@Test
	public void locatedCityIsStoredAndTheHomeShowsItAndItsAds() throws Exception {
		Host.position(126.5496, 43.8378, "吉林市");
		startApp();
		// The location is stored in the background, so the test waits until the city entry is no
		// longer empty.
		Host.waitFor(() -> !SharedPreUtil.getLocation(app)[0].isEmpty());
		assertArrayEquals(new String[] {"吉林市", "126.5496", "43.8378"}, SharedPreUtil.getLocation(app));
		// the next start opens on the stored city
		ActHome home = startApp();
		Host.waitFor(() -> ads(home).size() > 0 && dots(home) > 0);
		// The label is expected to show the stored city in the shorter form the assertion gives.
		assertEquals("吉林", ((TextView) home.findViewById(R.main.location)).getText().toString());
		// The stored city brings its own ads, unlike the default list in the next test.
		assertEquals(List.of("129", "130"), ads(home));
		assertEquals(2, dots(home));
	}

	@Test
	public void tappingAnAdOpensItsCoupon() throws Exception {
		ActHome home = startApp();
		Host.waitFor(() -> ads(home).size() > 0 && dots(home) > 0);
		assertEquals(List.of("101", "104", "122"), ads(home));
		assertEquals(3, dots(home));
		Gallery gallery = home.findViewById(R.main.gallery);
		// Position 1 is the second ad, coupon 104, which must reach the detail screen as the
		// couponsid extra.
		gallery.performItemClick(null, 1, 1);
		Activity coupon = Host.next(home);
		assertTrue(coupon instanceof ActYouHuiDetail);
		assertEquals("104", coupon.getIntent().getStringExtra("couponsid"));
		Host.waitFor(() -> Host.texts(coupon.getWindow().getDecorView()).contains("金汉斯自助烤肉"));
	}

	@Test
	public void locationErrorCodesAreLogged() {
		JiGuangApplication application = (JiGuangApplication) app;
		// The first call comes before the client has started and the second after a start with no
		// listener, giving the two log messages in that order.
		application.getLocationInfo();
		// started with no listener: the app always adds one first, so the client is started by hand
		((LocationClient) ReflectionHelpers.getField(application, "mLocationClient")).start();
		application.getLocationInfo();
		List<String> logged = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("locationApplicationBeanError")) {
			logged.add(item.msg);
		}
		assertEquals(List.of("getLocationInfo() : SDK还未启动。", "getLocationInfo() : 没有监听函数。"), logged);
	}
}
