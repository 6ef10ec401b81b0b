/*
 * Opens ActShopDetail and ActYouHuiList directly with the extras a list row passes, title and
 * retailersid 1. It checks the detail's text, photos, call and map buttons, and the coupon list.
 * openShop waits on the phone field because the detail fills it from the server's answer, and the
 * other checks on that screen rely on that answer. Started activities are read back from recorded
 * intents or through Host.next.
 */
package com.alvenia.jiguang.shops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.alvenia.jiguang.R;
import com.alvenia.jiguang.activity.ActShopDetail;
import com.alvenia.jiguang.activity.ActYouHuiDetail;
import com.alvenia.jiguang.activity.ActYouHuiList;
import com.alvenia.jiguang.entity.YouHui;
import com.alvenia.jiguang.host.Host;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** A shop's detail (job 8) and its coupons (job 9), opened as ListAdapter opens them; shop 1 of the seed. */
@RunWith(RobolectricTestRunner.class)
public class ShopDetailTest {
	private Activity shop;

	@Before
	public void boot() throws Exception {
		Host.boot();
	}

	private void openShop() throws InterruptedException {
		shop = Host.start(ActShopDetail.class, new Intent().putExtra("title", "商家详情").putExtra("retailersid", "1"));
		Host.waitFor(() -> ((TextView) shop.findViewById(R.shop.phone)).length() > 0);
	}

	@Test
	public void showsTheShopAndItsPhotosOneByOne() throws Exception {
		openShop();
		assertTrue(Host.texts(shop.getWindow().getDecorView()).contains("老北京涮肉火锅 | 地址： | 长春市重庆路101号"));
		GridView photos = shop.findViewById(R.shop.img_gridview);
		// The shop's image field is a comma-separated list of three paths, so the grid holds three
		// cells.
		assertEquals(3, photos.getAdapter().getCount()); // "shop/1_1.png,shop/1_2.png,shop/1_3.png"
		photos.getChildAt(1).performClick();
		Activity photo = Host.next(shop);
		// The second photo's address is the server's upload folder followed by shop/1_2.png, the
		// second path in the list.
		assertEquals("http://127.0.0.1:8089/UploadFile/ImgUpload/shop/1_2.png", photo.getIntent().getStringExtra("image"));
		ImageView image = photo.findViewById(R.id.show_webimage_imageview);
		Host.waitFor(() -> image.getDrawable() != null);
		photo.findViewById(R.main.back).performClick();
		// The photo screen's back button finishes it.
		assertTrue(photo.isFinishing());
	}

	@Test
	public void callDialogDialsTheShopsNumber() throws Exception {
		openShop();
		shop.findViewById(R.shop.phone_btn).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定拨打电话？0431-80001111", shadowOf(dialog).getMessage().toString());
		// AlertDialog delivers button clicks through a message on the main looper, so the looper
		// is idled before the dial intent is read.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle(0);
		Intent dial = shadowOf(shop).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0431-80001111", dial.getDataString());
	}

	@Test
	public void mapButtonShowsTheShopsPlaceOnTheMap() throws Exception {
		openShop();
		shop.findViewById(R.shop.loc_btn).performClick();
		Activity address = Host.next(shop);
		assertEquals(125.3245, address.getIntent().getDoubleExtra("mapx", 0), 0);
		assertEquals(43.888149, address.getIntent().getDoubleExtra("mapy", 0), 0);
		Intent map = shadowOf(address).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		// mapx carries the longitude 125.3245 and mapy the latitude 43.888149. The geo URI puts
		// latitude first, so mapy comes before mapx.
		assertTrue(map.getDataString(), map.getDataString().startsWith("geo:43.888149,125.3245"));
	}

	@Test
	public void listsTheShopsCouponsEachOpeningItsDetail() throws Exception {
		Activity coupons = Host.start(ActYouHuiList.class, new Intent().putExtra("title", "优惠列表").putExtra("retailersid", "1"));
		ListView list = coupons.findViewById(R.prize.prize_listview);
		Host.waitFor(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("双人火锅套餐8折", ((YouHui) list.getItemAtPosition(0)).getTitle());
		assertTrue(Host.texts(list).contains("锅底免费 | 价格： | ¥0 | 30 | 人分享"));
		// Row 1 is 锅底免费, showing price ¥0 and 30 shares, and tapping it passes couponsid 102 to
		// the coupon detail.
		list.getChildAt(1).performClick();
		Intent detail = shadowOf(coupons).getNextStartedActivity();
		assertEquals(ActYouHuiDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("102", detail.getStringExtra("couponsid"));
	}
}
