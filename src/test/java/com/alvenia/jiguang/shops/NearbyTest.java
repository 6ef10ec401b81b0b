/*
 * Opens the around tab through the splash and the main tabs after a location fix, then checks its
 * list's order, paging and filter popups. The setup keeps the tab's activity and list in fields
 * that every test reads, and the Shops helpers wait for each server answer before names are read.
 */
package com.alvenia.jiguang.shops;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.TabActivity;
import android.widget.ListView;
import android.widget.TextView;
import com.alvenia.jiguang.R;
import com.alvenia.jiguang.host.Host;
import com.alvenia.jiguang.util.SharedPreUtil;
import java.util.List;
import jiguang.server.StubServer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Nearby (job 7): the around tab lists shops near the device (21 within 3 km), nearest first. */
@RunWith(RobolectricTestRunner.class)
public class NearbyTest {
	private Activity around;
	private ListView shops;

	@Before
	public void openAroundTab() throws Exception {
		Host.boot();
		TabActivity main = Shops.main();
		Activity home = main.getLocalActivityManager().getCurrentActivity();
		// The tab is opened only after the second location field has been set.
		Host.waitFor(() -> !SharedPreUtil.getLocation(home)[1].isEmpty());
		Host.tap(main.findViewById(R.id.radio_button1));
		around = main.getLocalActivityManager().getCurrentActivity();
		shops = around.findViewById(R.around.around_listview);
	}

	private String text(int id) {
		return ((TextView) around.findViewById(id)).getText().toString();
	}

	@Test
	public void listsShopsWithinThreeKmNearestFirstWithLoadMore() throws Exception {
		assertEquals(List.of("老北京涮肉火锅", "金汉斯自助烤肉", "钱柜KTV"), Shops.names(shops).subList(0, 3));
		assertEquals(10, Shops.names(shops).size());
		// 21 shops load as 10, then 20, then 21, and the short last page removes the footer.
		Shops.loadMore(shops);
		Shops.loadMore(shops);
		assertEquals(21, Shops.names(shops).size());
		assertEquals(0, shops.getFooterViewsCount());
	}

	@Test
	public void aPageThatFailedComesWithTheNextPull() throws Exception {
		Shops.names(shops);
		Host.serverDown();
		Shops.pull(shops);
		Host.idle(2000);
		Host.answered();
		StubServer.start();
		// With the server down, the page-two pull fails. After the restart, the next pull still
		// brings page two, so the list reaches 20 rather than the 11 that skipping to page three
		// would give.
		Shops.loadMore(shops);
		assertEquals(20, Shops.names(shops).size());
	}

	@Test
	public void distanceAndCategoryPopupsFilterTheList() throws Exception {
		Shops.names(shops);
		around.findViewById(R.around.scope).performClick();
		// Row 0 of the distance popup is the 1 km scope, which leaves 7 shops.
		Shops.pick(Shops.popupList(R.id.down_list), 0, shops);
		assertEquals("1km以内", text(R.around.scope));
		assertEquals(7, Shops.names(shops).size());
		around.findViewById(R.around.classify).performClick();
		Shops.popupList(R.id.down_list).performItemClick(null, 0, 0); // 餐饮: its subcategories open beside the categories
		Shops.popupList(R.id.down_list).performItemClick(null, 1, 0); // 娱乐 instead
		// Row 1 of the subcategories shown beside 娱乐 is KTV, which leaves one shop.
		Shops.pick(Shops.popupList(R.id.down_right_list), 1, shops);
		assertEquals("KTV", text(R.around.classify));
		assertEquals(List.of("钱柜KTV"), Shops.names(shops));
	}
}
