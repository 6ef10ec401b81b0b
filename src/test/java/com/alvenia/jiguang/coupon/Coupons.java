/*
 * Shared steps for the coupon tests. login writes the seed user into SharedPreUtil so screens
 * start logged in. open builds the coupon detail with the extras its callers pass and returns once
 * the server's answer has filled it. tap, pick and qr then act on the screens that detail leads to
 * and read what they show. tap asserts visibility before clicking, so a test fails at a hidden
 * control rather than passing a click no user could make.
 */
package com.alvenia.jiguang.coupon;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.alvenia.jiguang.R;
import com.alvenia.jiguang.activity.ActYouHuiDetail;
import com.alvenia.jiguang.entity.UserEntity;
import com.alvenia.jiguang.host.Host;
import com.alvenia.jiguang.util.SharedPreUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Steps the coupon tests share: the seed user logged in, a coupon's detail opened as its callers open it. */
final class Coupons {
	private Coupons() {
	}

	/** Stores seed user 1001 as logged in, the way ActLogin does. */
	static void login() {
		// Id 1001 is what the QR texts in the tests end with, as U1001.
		UserEntity user = new UserEntity();
		user.setId("1001");
		user.setPhone("13800000001");
		SharedPreUtil.saveUser(RuntimeEnvironment.getApplication(), user, "123456");
		SharedPreUtil.setLoginStatue(RuntimeEnvironment.getApplication(), true);
	}

	/** The coupon's detail, as ActHome, ListAdapter and YouHuiListAdapter open it, once the server has answered. */
	static ActivityController<ActYouHuiDetail> open(String couponsid) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActYouHuiDetail.class)
				.putExtra("title", "优惠详情").putExtra("couponsid", couponsid);
		// setup takes the activity through create, start, resume and visible, so its first request
		// to the server has already been sent.
		ActivityController<ActYouHuiDetail> detail = Robolectric.buildActivity(ActYouHuiDetail.class, intent).setup();
		TextView money = detail.get().findViewById(R.youhui.money);
		// The money field stays empty until the detail's answer is shown, so a non-empty text
		// marks it loaded; waitFor fails after its time limit if that never happens.
		Host.waitFor(() -> money.length() > 0);
		return detail;
	}

	/** Taps a view of the activity, which the user must see. */
	static void tap(Activity activity, int id) {
		tap(activity.findViewById(id));
	}

	/** Taps a target (R.id.sina, tencent, weim) in the share popup last shown. */
	static void pick(int target) {
		tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(target));
	}

	private static void tap(View view) {
		// isShown holds only if the view and every ancestor are visible and attached. performClick
		// then calls the listener directly, with no touch, so unlike Host.tap a view of no size
		// still clicks.
		assertTrue("not shown", view.isShown());
		view.performClick();
	}

	/** The text of the QR code an ImageView shows. */
	static String qr(ImageView view) throws Exception {
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		// Pixels are read row after row with the bitmap's width as stride, the layout
		// RGBLuminanceSource expects; decode throws when no QR code is found.
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
	}
}
