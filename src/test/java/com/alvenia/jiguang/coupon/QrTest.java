/*
 * Runs the three QR screens end to end. Each screen is reached as the app reaches it, from the
 * coupon detail or by a direct start. The test decodes the drawn code with Coupons.qr and follows
 * the screen's buttons. The expected texts join the coupon id and the user id 1001 that
 * Coupons.login sets.
 */
package com.alvenia.jiguang.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import com.alvenia.jiguang.R;
import com.alvenia.jiguang.activity.ActQr;
import com.alvenia.jiguang.activity.ActQr1;
import com.alvenia.jiguang.activity.ActQr2;
import com.alvenia.jiguang.activity.ActYouHuiDetail;
import com.alvenia.jiguang.host.Host;
import com.alvenia.weibo.ActWXShare;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Job 13: the QR screens: the code drawn, the coupon accepted (ActQr), back to it (ActQr1), shared, to WeChat here (ActQr2). */
@RunWith(RobolectricTestRunner.class)
public class QrTest {
	@Before
	public void boot() throws Exception {
		Host.boot();
		Coupons.login();
	}

	@Test
	public void qrShowsTheCodeAndAcceptsTheCoupon() throws Exception {
		ActivityController<ActYouHuiDetail> detail = Coupons.open("101");
		Coupons.tap(detail.get(), R.youhui.shared);
		Activity qr = Host.next(detail.get());
		assertTrue(qr instanceof ActQr);
		// C101 and U1001 are the opened coupon and the logged-in user.
		assertEquals("JIGUANG-C101-U1001", Coupons.qr((ImageView) qr.findViewById(R.qr.qr_img)));
		Coupons.tap(qr, R.youhui.accept);
		Host.waitFor(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
		// Pausing and resuming the detail makes it load again, so the accepted state shown comes
		// from the server.
		detail.pause().resume();
		View accepted = detail.get().findViewById(R.youhui.btn_layout2);
		Host.waitFor(() -> accepted.getVisibility() == View.VISIBLE);
		// Host.tap dispatches a real touch at the view's centre, so the back button must have a
		// size and be on screen.
		Host.tap(qr.findViewById(R.qr.back));
		assertTrue(qr.isFinishing());
	}

	@Test
	public void qr1LeadsBackToTheCoupon() throws Exception {
		ActYouHuiDetail detail = Coupons.open("102").get();
		Coupons.tap(detail, R.youhui.accepted);
		Activity qr = Host.next(detail);
		assertTrue(qr instanceof ActQr1);
		assertEquals("JIGUANG-C102-U1001", Coupons.qr((ImageView) qr.findViewById(R.qr.qr_img)));
		Coupons.tap(qr, R.youhui.share);
		ActYouHuiDetail again = (ActYouHuiDetail) Host.next(qr);
		// Host.texts ends each text with " | ", so this matches a text that ends in ¥0.
		Host.waitFor(() -> Host.texts(again.getWindow().getDecorView()).contains("¥0 |"));
		assertEquals(View.VISIBLE, again.findViewById(R.youhui.btn_layout2).getVisibility());
		Host.tap(qr.findViewById(R.qr.back));
		assertTrue(qr.isFinishing());
	}

	@Test
	public void qr2SharesTheCouponToWeChat() throws Exception {
		Activity qr = Host.start(ActQr2.class, new Intent().putExtra("token_key", "101").putExtra("code", "JIGUANG-C101-U1001"));
		assertEquals("JIGUANG-C101-U1001", Coupons.qr((ImageView) qr.findViewById(R.qr.qr_img)));
		Coupons.tap(qr, R.youhui.share);
		Coupons.pick(R.id.weim);
		Activity wechat = Host.next(qr);
		assertTrue(wechat instanceof ActWXShare);
		assertEquals("101", wechat.getIntent().getStringExtra("token_key"));
		Coupons.tap(wechat, R.main.send);
		// getNextStartedActivity takes the intent off the queue, so the peek below sees only what
		// was started after it.
		assertEquals("com.tencent.mm", shadowOf(wechat).getNextStartedActivity().getPackage());
		assertTrue(wechat.isFinishing());
		assertNull(shadowOf(wechat).peekNextStartedActivity());
		Host.tap(qr.findViewById(R.qr.back));
		assertTrue(qr.isFinishing());
	}
}
