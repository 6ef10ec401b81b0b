/*
 * Checks ActYouHuiDetail through the Coupons helpers: the summary texts, the expand buttons, the
 * share flow that asks for a login first, and which button row each coupon shows. The share test
 * hands the login's result back to the detail by hand through the shadow, then expects the share
 * screen with the coupon's id and code.
 */
package com.alvenia.jiguang.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.alvenia.jiguang.R;
import com.alvenia.jiguang.activity.ActLogin;
import com.alvenia.jiguang.activity.ActYouHuiDetail;
import com.alvenia.jiguang.host.Host;
import com.alvenia.weibo.ActTShare;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 10: a coupon's detail, its end time and expanding texts, the row its isfx picks, and login before sharing to the target tapped. */
@RunWith(RobolectricTestRunner.class)
public class CouponDetailTest {
	@Before
	public void boot() throws Exception {
		Host.boot();
	}

	@Test
	public void detailExpandsItsTextsAndAsksLoginBeforeSharing() throws Exception {
		ActYouHuiDetail detail = Coupons.open("104").get();
		String texts = Host.texts(detail.getWindow().getDecorView());
		assertTrue(texts, texts.contains("¥59 | 截止日期： | 12-05 12:30 | 5人分享") && texts.contains("金汉斯自助烤肉"));
		TextView info = detail.findViewById(R.youhui.detail), warn = detail.findViewById(R.youhui.remark);
		Coupons.tap(detail, R.youhui.down_btn);
		Coupons.tap(detail, R.youhui.remark_down_btn);
		// Expanding raises maxLines above the collapsed 3; a second tap collapses the text back to
		// 3.
		assertTrue(info.getMaxLines() > 3 && warn.getMaxLines() > 3);
		Coupons.tap(detail, R.youhui.down_btn);
		assertEquals(3, info.getMaxLines());

		Coupons.tap(detail, R.youhui.share);
		// Choosing tencent while logged out starts ActLogin for a result instead of sharing.
		Coupons.pick(R.id.tencent);
		Activity login = Host.next(detail);
		assertTrue(login instanceof ActLogin);
		((EditText) login.findViewById(R.login.user)).setText("13800000001");
		((EditText) login.findViewById(R.login.pwd)).setText("123456");
		Coupons.tap(login, R.login.login);
		Host.waitFor(login::isFinishing);
		// Replays the request the detail made, carrying the login's result code, so the detail
		// goes on to the share it was asked for.
		shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent, shadowOf(login).getResultCode(), null);
		Activity share = Host.next(detail);
		assertTrue(share instanceof ActTShare);
		assertEquals("104", share.getIntent().getStringExtra("token_key"));
		assertEquals("0", share.getIntent().getStringExtra("code"));
	}

	@Test
	public void isfxPicksItsRow() throws Exception {
		// Logging in first means the visible row depends only on each coupon's data.
		Coupons.login();
		assertRow("104", R.youhui.btn_layout1);
		assertRow("101", R.youhui.btn_layout);
		assertRow("102", R.youhui.btn_layout2);
	}

	private static void assertRow(String coupon, int row) throws Exception {
		ActYouHuiDetail detail = Coupons.open(coupon).get();
		for (int each : new int[] { R.youhui.btn_layout1, R.youhui.btn_layout, R.youhui.btn_layout2 }) {
			// Exactly one of the three rows is VISIBLE; the others are INVISIBLE, so they still
			// take up their layout space.
			assertEquals(coupon, each == row ? View.VISIBLE : View.INVISIBLE, detail.findViewById(each).getVisibility());
		}
	}
}
