/*
 * Checks the app as built: HttpSyncClient's failure callback, FileUtil's age-based cache size and
 * clearing, BitmapUtil's QR bitmap, and that every activity in the manifest can start. The screen
 * test first saves a logged-in user so that guarded screens open directly. It builds each intent
 * with the extras its callers pass and compares the set of classes that came up against the
 * manifest's activities. The last test takes the server down and checks that no list screen adds a
 * load-more footer after its first page fails.
 */
package com.alvenia.jiguang.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import com.alvenia.jiguang.ActLoad;
import com.alvenia.jiguang.ActMain;
import com.alvenia.jiguang.R;
import com.alvenia.jiguang.activity.*;
import com.alvenia.jiguang.city.ActCityList;
import com.alvenia.jiguang.comm.ShareToken;
import com.alvenia.jiguang.entity.Info;
import com.alvenia.jiguang.entity.UserEntity;
import com.alvenia.jiguang.host.Host;
import com.alvenia.jiguang.http.HttpCallBack;
import com.alvenia.jiguang.http.HttpSyncClient;
import com.alvenia.jiguang.util.BitmapUtil;
import com.alvenia.jiguang.util.FileUtil;
import com.alvenia.jiguang.util.SharedPreUtil;
import com.alvenia.jiguang.view.XListView;
import com.alvenia.weibo.ActTShare;
import com.alvenia.weibo.ActWXShare;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import java.io.File;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Build and start: the http client's failure path, the cache files, the QR code, every screen opening. */
@RunWith(RobolectricTestRunner.class)
public class BuildTest {
	/**
	 * A fresh folder for each test, removed afterwards, so cache files never carry over between
	 * tests.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void aRefusedConnectionReachesOnFailure() throws Exception {
		int port;
		// Binding port 0 gets a free loopback port, and closing it at once leaves a port that
		// refuses connections.
		try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = closed.getLocalPort();
		}
		List<Object> seen = new ArrayList<>();
		// Each callback records what it saw, in order, so the test can check that the start comes
		// before the outcome.
		HttpSyncClient.getInstance().post(app, "http://127.0.0.1:" + port + "/Service/Public/strlist.ashx", null, new HttpCallBack<Info>() {
			public void onStartRequest() {
				seen.add("start");
			}

			public void onSuccess(Info info) {
				seen.add(info);
			}

			public void onFailure(Exception e) {
				seen.add(e);
			}
		}, Info.class);
		// Two entries are expected: the start marker and exactly one outcome, either the Info or
		// the exception.
		Host.waitFor(() -> seen.size() == 2);
		assertEquals("start", seen.get(0));
		// The refusal must reach onFailure as the ConnectException itself.
		assertTrue(seen.get(1) instanceof ConnectException);
	}

	@Test
	public void cacheCountsAndClearsOnlyFilesOlderThanTheTime() throws Exception {
		File dir = tmp.newFolder("JIGUANG"), images = new File(dir, "cache/images");
		images.mkdirs();
		// old sits two folders deep so that both size and clearing must recurse; newer sits at the
		// top.
		File old = new File(images, "old.jpg"), newer = new File(dir, "new.jpg");
		Files.write(old.toPath(), new byte[300]);
		Files.write(newer.toPath(), new byte[50]);
		long now = System.currentTimeMillis();
		// Times one minute either side of now: only files older than the given time count. old's
		// 300 bytes count and newer's 50 do not, so the size is 300.
		old.setLastModified(now - 60000);
		newer.setLastModified(now + 60000);
		assertEquals(300, FileUtil.getCacheSize(dir, now));
		FileUtil.clearCacheFolder(dir, now);
		assertFalse(old.exists());
		// Clearing removes old files only and leaves the folders in place.
		assertTrue(newer.exists() && images.isDirectory());
		// Only newer is left, and it is newer than the time, so the size drops to 0.
		assertEquals(0, FileUtil.getCacheSize(dir, now));
	}

	@Test
	public void qrCodeDecodesBackToItsText() throws Exception {
		Bitmap qr = BitmapUtil.Create2DCode("JIGUANG-C101-U1001");
		int w = qr.getWidth(), h = qr.getHeight();
		// Copies the ARGB pixels row by row with stride w, the layout RGBLuminanceSource reads.
		int[] pixels = new int[w * h];
		qr.getPixels(pixels, 0, w, 0, 0, w, h);
		BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
		// Decoding with ZXing's own reader shows the encoded text comes back unchanged.
		assertEquals("JIGUANG-C101-U1001", new QRCodeReader().decode(image).getText());
	}

	/**
	 * kv alternates key and value. Each value is put by its runtime type (Double, Integer,
	 * Boolean, else String), so every extra has the type the screen reads. An odd-length kv throws
	 * ArrayIndexOutOfBoundsException, and a value of any other type throws ClassCastException.
	 */
	private static Intent extras(Class<?> screen, Object... kv) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			if (v instanceof Double) intent.putExtra((String) kv[i], (double) v);
			else if (v instanceof Integer) intent.putExtra((String) kv[i], (int) v);
			else if (v instanceof Boolean) intent.putExtra((String) kv[i], (boolean) v);
			else intent.putExtra((String) kv[i], (String) v);
		}
		return intent;
	}

	/** Each screen of the manifest, with the extras its callers give, opens behind the login and takes the server's answers. */
	@Test
	public void everyScreenOpensWithItsCallersExtras() throws Exception {
		Host.boot();
		UserEntity user = new UserEntity();
		user.setId("1001");
		user.setName("张三");
		user.setPhone("13800000001");
		user.setUsername("zhangsan");
		user.setHeadphoto("u1001.png");
		user.setCrc32("guid1,guid5_3");
		user.setState(35);
		// Saving the user and the login status first lets screens that need a login open instead
		// of sending the user to ActLogin.
		SharedPreUtil.saveUser(app, user, "123456");
		SharedPreUtil.setLoginStatue(app, true);
		Intent[] screens = {
				extras(ActLoad.class), extras(ActMain.class), extras(ActCityList.class), extras(ActSearch.class),
				extras(ActShow.class, "token_key", "guid1", "code", "餐饮"),
				extras(ActShopDetail.class, "title", "商家详情", "retailersid", "1"),
				extras(ActShowWebImage.class, "image", ShareToken.getImage1("shop/1_1.png")),
				extras(ActAddress.class, "mapx", 125.3245, "mapy", 43.888149),
				extras(ActYouHuiList.class, "title", "优惠列表", "retailersid", "1"),
				extras(ActYouHuiDetail.class, "title", "优惠详情", "couponsid", "101"),
				extras(ActShare.class, "token_key", "101", "code", "0", "yuehui", true),
				extras(ActTShare.class, "token_key", "101", "code", "0", "yuehui", true),
				extras(ActWXShare.class, "token_key", "101", "code", "0", "yuehui", true),
				extras(ActQr.class, "token_key", "101", "code", "JIGUANG-C101-U1001", "yuehui", true),
				extras(ActQr1.class, "title", "新闻详情", "token_key", "101", "code", "201"),
				extras(ActQr2.class, "token_key", "101", "code", "JIGUANG-C101-U1001"),
				extras(ActLogin.class), extras(ActReg.class), extras(ActRegSec.class), extras(ActCenter.class), extras(ActModify.class),
				extras(ActHuoDongDetail.class, "title", "老北京涮肉火锅", "aid", "301", "rid", "1", "logo", "/shop/1.png",
						"info", "火锅节开幕，全场菜品8折，到店即送酸梅汤。", "time", "2024-06-01 10:00:00"),
				extras(ActYueHuiDetail.class, "title", "新闻详情", "isAccept", 1, "couponsid", "101", "privilegeid", "201"),
				extras(ActPrizeList.class), extras(ActMyPrize.class), extras(ActPrizeResult.class),
				extras(ActPrizeDetail.class, "image", "/prize/401.png", "info", "万达影城2D电影票两张，全国通用。", "id", "401"),
				extras(ActSuggest.class),
				extras(ActWebView.class, "token_key", ShareToken.getHttpUrl(ShareToken.url_webview + "21"), "code", "积分规则")};
		TreeSet<String> opened = new TreeSet<>();
		for (Intent screen : screens) {
			// Records the class that actually came up, not only the one the intent named.
			Activity activity = Host.start(Class.forName(screen.getComponent().getClassName()).asSubclass(Activity.class), screen);
			opened.add(activity.getClass().getName());
			// Tab activities live inside ActMain and are never started on their own, so each radio
			// button is checked in turn to bring its activity up and record it.
			if (activity instanceof ActMain) {
				for (int tab : new int[] {R.id.radio_button1, R.id.radio_button2, R.id.radio_button3, R.id.radio_button4, R.id.radio_button0}) {
					((RadioButton) activity.findViewById(tab)).setChecked(true);
					opened.add(((ActMain) activity).getLocalActivityManager().getCurrentActivity().getClass().getName());
				}
			}
		}
		// Lets pending server answers arrive, so a screen that fails while handling them fails
		// this test.
		Host.settle(1500);
		TreeSet<String> manifest = new TreeSet<>();
		for (ActivityInfo a : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
			manifest.add(a.name);
		}
		// Equal sets prove both directions: every manifest activity opened, and nothing outside
		// the manifest came up.
		assertEquals(manifest, opened);
	}

	/** A list screen whose first page failed offers no load-more: there is no list yet to add a page to. */
	@Test
	public void aListWhoseFirstPageFailedOffersNoMore() throws Exception {
		Host.boot();
		// With the server down, every list's first page fails.
		Host.serverDown();
		Intent[] lists = {extras(ActShow.class, "token_key", "guid1", "code", "餐饮"), extras(ActAround.class), extras(ActSearch.class),
				extras(ActYouHuiList.class, "title", "优惠列表", "retailersid", "1"), extras(ActPrizeList.class), extras(ActMyPrize.class),
				extras(ActPrize.class), extras(ActMine.class), extras(ActHuoDongDetail.class, "aid", "301", "rid", "1", "logo", "/shop/1.png")};
		for (Intent screen : lists) {
			Activity activity = Host.start(Class.forName(screen.getComponent().getClassName()).asSubclass(Activity.class), screen);
			// A footer count of 0 means no load-more was added; the screen's simple name labels
			// the failure.
			assertEquals(activity.getClass().getSimpleName(), 0, list(activity.getWindow().getDecorView()).getFooterViewsCount());
		}
	}

	/**
	 * Searches the view tree depth first for the first XListView and returns null when there is
	 * none, which makes the caller throw NullPointerException.
	 */
	private static XListView list(View view) {
		if (view instanceof XListView) return (XListView) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			XListView found = list(((ViewGroup) view).getChildAt(i));
			if (found != null) return found;
		}
		return null;
	}
}
