/*
 * Checks ActShow, the category list, with 长春's 23 餐饮 shops at ten a page. It covers reaching the
 * list from the home button, load-more to the last page, a screen destroyed while a page loads,
 * the area and subcategory popups, and what a row opens by its coupon count. showFood starts the
 * screen with the home button's extras and waits for the first page through Shops.names. The
 * footer count shows whether more pages remain.
 */
package com.alvenia.jiguang.shops;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.alvenia.jiguang.R;
import com.alvenia.jiguang.activity.ActShopDetail;
import com.alvenia.jiguang.activity.ActShow;
import com.alvenia.jiguang.activity.ActYouHuiDetail;
import com.alvenia.jiguang.activity.ActYouHuiList;
import com.alvenia.jiguang.host.Host;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Category lists (job 5): ActShow's filters and paging, and what a ListAdapter row opens. 长春 has 23 餐饮 shops. */
@RunWith(RobolectricTestRunner.class)
public class ShopListTest {
	private Activity show;
	private ListView shops;

	@Before
	public void boot() throws Exception {
		Host.boot();
	}

	/** ActShow as ActHome's 餐饮 button opens it. */
	private void showFood() throws InterruptedException {
		show = Host.start(ActShow.class, new Intent().putExtra("token_key", "guid1").putExtra("code", "餐饮"));
		shops = show.findViewById(R.around.around_listview);
		Shops.names(shops);
	}

	private String text(int id) {
		return ((TextView) show.findViewById(id)).getText().toString();
	}

	@Test
	public void homeButtonListsTheCategoryTenAPage() throws Exception {
		Activity home = Shops.home();
		home.findViewById(R.main.food).performClick();
		show = Host.next(home);
		shops = show.findViewById(R.around.around_listview);
		assertEquals(10, Shops.names(shops).size());
		assertEquals("老北京涮肉火锅", Shops.names(shops).get(0));
		assertEquals("餐饮", text(R.show.title));
		// Ten of 23 are shown, so the load-more footer is present.
		assertEquals(1, shops.getFooterViewsCount());
	}

	@Test
	public void loadMoreAppendsTheNextPageAndStopsAtTheLast() throws Exception {
		showFood();
		Shops.loadMore(shops);
		assertEquals(20, Shops.names(shops).size());
		assertEquals(1, shops.getFooterViewsCount());
		// The 23 shops page as 10, 20, 23. After page two the footer remains; after the short
		// third page it is removed, and the 23rd row is 铜锅火锅.
		Shops.loadMore(shops);
		assertEquals(23, Shops.names(shops).size());
		assertEquals("铜锅火锅", Shops.names(shops).get(22));
		assertEquals(0, shops.getFooterViewsCount());
	}

	@Test
	public void aScreenLeftRightAfterAPullLoadsNoMore() throws Exception {
		// Built with a controller so the screen can be taken through pause, stop and destroy while
		// the pulled page is still pending.
		ActivityController<ActShow> leaving = Robolectric.buildActivity(ActShow.class, new Intent().putExtra("token_key", "guid1").putExtra("code", "餐饮")).setup();
		shops = leaving.get().findViewById(R.around.around_listview);
		Shops.names(shops);
		Shops.pull(shops);
		leaving.pause().stop().destroy();
		Host.idle(2000);
		Host.answered();
		// The destroyed screen's list keeps its first page of 10, and the late answer adds
		// nothing.
		assertEquals(10, Shops.names(shops).size());
	}

	@Test
	public void areaAndSubcategoryReloadFromPageOne() throws Exception {
		showFood();
		Shops.loadMore(shops);
		show.findViewById(R.food.area).performClick();
		// Choosing area row 2 reloads from page one rather than page three, so 红旗街's six shops
		// replace the 20 loaded rows.
		Shops.pick(Shops.popupList(R.id.down_list), 2, shops);
		assertEquals("红旗街", text(R.food.area));
		assertEquals(List.of("金汉斯自助烤肉", "东北家常菜馆", "巴西烤肉自助", "麦香快餐", "意式披萨坊", "四季自助餐"), Shops.names(shops));
		show.findViewById(R.food.classify).performClick();
		Shops.pick(Shops.popupList(R.id.down_list), 1, shops);
		assertEquals("自助", text(R.food.classify));
		// The subcategory keeps the chosen area: 自助 within 红旗街 leaves three shops, and with under
		// ten rows there is no footer.
		assertEquals(List.of("金汉斯自助烤肉", "巴西烤肉自助", "四季自助餐"), Shops.names(shops));
		assertEquals(0, shops.getFooterViewsCount());
	}

	@Test
	public void couponCountDecidesWhatARowOpens() throws Exception {
		showFood();
		// Three coupons open the shop's coupon list, one coupon opens that coupon's detail, and
		// none opens the shop's detail.
		assertRow(0, "共有3条优惠", ActYouHuiList.class, "retailersid", "1");
		assertRow(1, "自助午餐特价", ActYouHuiDetail.class, "couponsid", "104");
		assertRow(2, "暂无优惠！", ActShopDetail.class, "retailersid", "3");
	}

	/** Row shows coupons and, tapped, opens screen with extra key = value. */
	private void assertRow(int row, String coupons, Class<?> screen, String key, String value) {
		// getChildAt counts laid-out rows, so the row numbers match data positions only while the
		// list has no header.
		View view = shops.getChildAt(row);
		assertEquals(coupons, ((TextView) view.findViewById(R.id.show_youhui)).getText().toString());
		view.performClick();
		// getNextStartedActivity removes the intent it returns, so each row's check reads its own
		// intent.
		Intent opened = shadowOf(show).getNextStartedActivity();
		assertEquals(screen.getName(), opened.getComponent().getClassName());
		assertEquals(value, opened.getStringExtra(key));
	}
}
