/*
 * Shares a coupon to the two Weibo services and checks the toasts, the intents started and the
 * detail's share count. The share screen is opened from a coupon detail, from a QR screen, or
 * directly with token_key and code extras. The sign-in passes between screens through
 * ShareToken.accessToken and AccessTokenKeeper. The server records the first share, which the
 * detail then shows.
 */
package com.alvenia.jiguang.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import com.alvenia.jiguang.R;
import com.alvenia.jiguang.activity.ActQr;
import com.alvenia.jiguang.activity.ActShare;
import com.alvenia.jiguang.activity.ActYouHuiDetail;
import com.alvenia.jiguang.comm.ShareToken;
import com.alvenia.jiguang.host.Host;
import com.alvenia.weibo.AccessTokenKeeper;
import com.alvenia.weibo.ActTShare;
import com.weibo.sdk.android.Oauth2AccessToken;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 11 and 12: sharing a coupon to Sina Weibo (through the Weibo stand-in) and Tencent Weibo; WeChat in QrTest. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	@Before
	public void boot() throws Exception {
		Host.boot();
		Coupons.login();
	}

	@Test
	public void sinaSignsInPostsReportsFirstShareAndShowsQr() throws Exception {
		ActivityController<ActYouHuiDetail> detail = Coupons.open("103");
		Coupons.tap(detail.get(), R.youhui.share);
		Coupons.pick(R.id.sina);
		Activity share = Host.next(detail.get());
		// The toast is already there once the activity has started, so the sign-in happens during
		// its start.
		assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
		Coupons.tap(share, R.main.send);
		Host.waitFor(share::isFinishing);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		// Only a first share goes on to the QR screen; secondShareIsNotReportedAgain covers the
		// other case.
		Activity qr = Host.next(share);
		assertTrue(qr instanceof ActQr);
		assertEquals("JIGUANG-C103-U1001", Coupons.qr((ImageView) qr.findViewById(R.qr.qr_img)));
		assertEquals(View.GONE, qr.findViewById(R.youhui.btn_layout).getVisibility());
		// The share count is read after a reload of the detail.
		detail.pause().resume();
		Host.waitFor(() -> Host.texts(detail.get().getWindow().getDecorView()).contains("8人分享 |"));
	}

	@Test
	public void textOver140OrEmptyIsRefused() throws Exception {
		ActShare share = Host.start(ActShare.class, new Intent().putExtra("token_key", "104").putExtra("code", "0"));
		EditText content = share.findViewById(R.suggest.content);
		// 141 is one over the 140-character limit the toast names.
		content.setText("券".repeat(141));
		Coupons.tap(share, R.main.send);
		// settle runs a fixed 200 ms with no condition, so the assertion sees whichever toast was
		// last by then.
		Host.settle(200);
		assertEquals("内容过长，请不要多于140个字", ShadowToast.getTextOfLatestToast());
		content.setText("");
		Coupons.tap(share, R.main.send);
		Host.settle(200);
		assertEquals("请输入要分享的信息", ShadowToast.getTextOfLatestToast());
		Host.tap(share.findViewById(R.main.back));
		assertTrue(share.isFinishing());
	}

	@Test
	public void aPostThatFailsSaysSoAndStays() throws Exception {
		ActShare share = Host.start(ActShare.class, new Intent().putExtra("token_key", "104").putExtra("code", "0"));
		// The start puts its token into ShareToken (keptTokenSkipsSignInNextTime checks this), so
		// setting it afterwards replaces the one the post uses.
		ShareToken.accessToken = new Oauth2AccessToken("kept", "-60"); // a sign-in that has run out
		Coupons.tap(share, R.main.send);
		Host.waitFor(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
		// After the failure the latest dialog must no longer be showing, and the screen stays
		// open.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(share.isFinishing());
	}

	@Test
	public void secondShareIsNotReportedAgain() throws Exception {
		// Coupon 101 has a shared button for this user, the one QrTest uses to reach its QR
		// screen, so this share is not the first.
		ActYouHuiDetail detail = Coupons.open("101").get();
		Coupons.tap(detail, R.youhui.shared);
		Activity qr = Host.next(detail);
		Coupons.tap(qr, R.youhui.share);
		Coupons.pick(R.id.sina);
		Activity share = Host.next(qr);
		Coupons.tap(share, R.main.send);
		Host.waitFor(share::isFinishing);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		// peek leaves the queue as it is; null means no QR screen followed.
		assertNull(shadowOf(share).peekNextStartedActivity());
	}

	@Test
	public void keptTokenSkipsSignInNextTime() throws Exception {
		Intent intent = new Intent().putExtra("token_key", "104").putExtra("code", "1");
		Host.start(ActShare.class, intent);
		String kept = AccessTokenKeeper.readAccessToken(RuntimeEnvironment.getApplication()).getToken();
		assertTrue(kept.length() > 0);
		// Clearing toasts lets the count below show that the second start made none, so it did not
		// sign in again.
		ShadowToast.reset();
		Host.start(ActShare.class, intent);
		assertEquals(0, ShadowToast.shownToastCount());
		assertEquals(kept, ShareToken.accessToken.getToken());
	}

	@Test
	public void tencentPostsThroughItsAppReportsFirstShareAndShowsQr() throws Exception {
		ActYouHuiDetail detail = Coupons.open("103").get();
		Coupons.tap(detail, R.youhui.share);
		Coupons.pick(R.id.tencent);
		Activity tencent = Host.next(detail);
		assertTrue(tencent instanceof ActTShare);
		Coupons.tap(tencent, R.main.send);
		// ActTShare hands the post to the Tencent Weibo app through an ACTION_SEND intent carrying
		// that package and the wx_content text.
		Intent sent = shadowOf(tencent).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("com.tencent.WBlog", sent.getPackage());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.wx_content), sent.getStringExtra(Intent.EXTRA_TEXT));
		Host.waitFor(tencent::isFinishing);
		Activity qr = Host.next(tencent);
		// The QR screen is checked only by its code extra.
		assertEquals("JIGUANG-C103-U1001", qr.getIntent().getStringExtra("code"));
		assertEquals(View.GONE, qr.findViewById(R.youhui.btn_layout).getVisibility());
	}
}
