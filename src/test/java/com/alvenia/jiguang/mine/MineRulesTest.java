/*
 * Checks the rules behind the mine screen's lists against the server, with user 1001 logged in.
 * Each test opens a screen and acts on a row, a tab or the load-more footer. It then waits for the
 * list or toast that the server's answer produces. Some tests first change the server's data
 * through StubServer.start().data() to make it refuse or to add pages; boot resets that data
 * before every test.
 */
package com.alvenia.jiguang.mine;

import com.alibaba.fastjson.JSON;
import static com.alvenia.jiguang.mine.MineTest.logIn;
import static com.alvenia.jiguang.mine.MineTest.mine;
import static com.alvenia.jiguang.mine.MineTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.alvenia.jiguang.R;
import com.alvenia.jiguang.activity.ActHuoDongDetail;
import com.alvenia.jiguang.activity.ActMine;
import com.alvenia.jiguang.host.Host;
import jiguang.server.StubServer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The rules under the mine screen: join states, the own-entry panel, comment length, load-more. */
@RunWith(RobolectricTestRunner.class)
public class MineRulesTest {
	@Before
	public void boot() throws Exception {
		Host.boot();
		logIn("1001", "张三", "13800000001", 35);
	}

	private static View button(ListView list, int row) {
		// getChildAt counts the rows on screen, which match adapter positions here because the
		// list has not scrolled.
		return list.getChildAt(row).findViewById(R.id.huodong_btn);
	}

	private static int image(View view) {
		// The drawable resource the background was made from, as Robolectric records it.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void squareButtonFollowsJoinState() throws Exception {
		ListView list = mine().findViewById(R.mine.mine_listview);
		assertEquals(R.drawable.accepted, image(button(list, 0)));
		// Row 0 shows the accepted image and must take no clicks.
		assertFalse(button(list, 0).hasOnClickListeners());
		assertEquals(R.drawable.want_accept, image(button(list, 1)));
		assertEquals(R.drawable.stop_accept, image(button(list, 2)));
		// Row 1's view, whose button has a listener, is handed back as convertView for row 0, so
		// the adapter must clear the listener when it reuses a view.
		View recycled = list.getAdapter().getView(0, list.getAdapter().getView(1, null, list), list);
		assertFalse(recycled.findViewById(R.id.huodong_btn).hasOnClickListeners());
	}

	@Test
	public void joiningCountsOneMoreAndShowsAccepted() throws Exception {
		ListView list = mine().findViewById(R.mine.mine_listview);
		TextView count = list.getChildAt(1).findViewById(R.id.huodong_number);
		assertEquals("0", count.getText().toString());
		button(list, 1).performClick();
		Host.waitFor(() -> "参与成功".equals(ShadowToast.getTextOfLatestToast()));
		// The row is looked up again, since the adapter may have rebuilt the list's views.
		assertEquals("1", ((TextView) list.getChildAt(1).findViewById(R.id.huodong_number)).getText().toString());
		assertEquals(R.drawable.accepted, image(button(list, 1)));
	}

	@Test
	public void endingOwnPrivilegeTakesItOffTheSquare() throws Exception {
		ListView list = mine().findViewById(R.mine.mine_listview);
		button(list, 2).performClick();
		Host.waitFor(() -> rows(list) == 2);
		assertEquals("特权已结束", ShadowToast.getTextOfLatestToast());
		// Opening the screen again asks the server afresh, so the removal must hold there too.
		ListView again = mine().findViewById(R.mine.mine_listview);
		assertEquals(2, rows(again));
		assertFalse(Host.texts(again).contains("锅底免费约起来"));
	}

	@Test
	public void anEndTheServerRefusesKeepsTheRow() throws Exception {
		ListView list = mine().findViewById(R.mine.mine_listview);
		// With the server's privileges emptied, ending row 2 is refused.
		StubServer.start().data().getJSONArray("privileges").clear();
		button(list, 2).performClick();
		Host.waitFor(() -> "只能结束自己发起的特权".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, rows(list));
	}

	@Test
	public void myPrivilegesShowTheOwnPanelForTheUsersRows() throws Exception {
		ActMine mine = mine();
		ListView list = mine.findViewById(R.mine.mine_listview);
		mine.findViewById(R.mine.special).performClick();
		Host.waitFor(() -> Host.texts(list).contains("本周内有效"));
		// Row 0 is another user's and row 1 is user 1001's; each must show only its own panel.
		View others = list.getChildAt(0), own = list.getChildAt(1);
		assertEquals(View.GONE, others.findViewById(R.id.detail_info).getVisibility());
		assertEquals(View.VISIBLE, others.findViewById(R.id.detail_info1).getVisibility());
		assertEquals(View.VISIBLE, own.findViewById(R.id.detail_info).getVisibility());
		assertEquals(View.GONE, own.findViewById(R.id.detail_info1).getVisibility());
	}

	@Test
	public void commentOverFiftyCharactersIsRefused() throws Exception {
		Intent intent = new Intent().putExtra("aid", "301").putExtra("rid", "1");
		Activity detail = Host.start(ActHuoDongDetail.class, intent);
		ListView comments = detail.findViewById(R.mine.mine_listview);
		Host.waitFor(() -> rows(comments) == 2);
		EditText content = detail.findViewById(R.huodong.content);
		content.setText("好".repeat(51));
		detail.findViewById(R.huodong.send).performClick();
		// The toast is checked right after the click, with no waiting, so the length check runs
		// before any request.
		assertEquals("输入评论请小于50个字！", ShadowToast.getTextOfLatestToast());
		// Settling 300 ms shows that no row was added; 50 characters, the limit itself, is
		// accepted below.
		Host.settle(300);
		assertEquals(2, rows(comments));
		content.setText("好".repeat(50));
		detail.findViewById(R.huodong.send).performClick();
		Host.waitFor(() -> rows(comments) == 3);
	}

	@Test
	public void aCommentShowsOnceTheServerTookIt() throws Exception {
		// With the server down, the screen's first load of comments fails.
		Host.serverDown();
		Activity detail = Host.start(ActHuoDongDetail.class, new Intent().putExtra("aid", "301").putExtra("rid", "1"));
		StubServer.start();
		ListView comments = detail.findViewById(R.mine.mine_listview);
		EditText content = detail.findViewById(R.huodong.content);
		content.setText("羊肉很好吃");
		detail.findViewById(R.huodong.send).performClick();
		Host.waitFor(() -> rows(comments) == 3); // the list that had not come, with the comment
		// Emptying the activities makes the server refuse the next comment.
		StubServer.start().data().getJSONArray("activities").clear();
		content.setText("再来一次");
		detail.findViewById(R.huodong.send).performClick();
		Host.waitFor(() -> "活动不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, rows(comments));
		// A refused comment leaves its text in the box.
		assertEquals("再来一次", content.getText().toString());
	}

	@Test
	public void eachListLoadsItsNextPage() throws Exception {
		morePages();
		ActMine mine = mine();
		ListView list = mine.findViewById(R.mine.mine_listview);
		// After morePages the square has 13 rows, new_huodong 13 and special 12: ten on the first
		// page and the rest after the footer.
		loadMore(list, 13);
		mine.findViewById(R.mine.new_huodong).performClick();
		loadMore(list, 13);
		mine.findViewById(R.mine.special).performClick();
		loadMore(list, 12);
	}

	@Test
	public void theSquarePagesFromItsStartWhenItComesBack() throws Exception {
		morePages();
		ActivityController<ActMine> mine = Robolectric.buildActivity(ActMine.class).setup();
		Host.answered();
		ListView list = mine.get().findViewById(R.mine.mine_listview);
		loadMore(list, 13);
		// The resume must page again from the start: loadMore first waits for exactly 10 rows with
		// a footer.
		mine.pause().resume();
		Host.answered();
		loadMore(list, 13);
	}

	@Test
	public void commentsPageFromTheirStartWhenTheScreenComesBack() throws Exception {
		for (int i = 0; i < 48; i++) { // fifty comments: pages of 20, 20 and 10
			StubServer.start().data().getJSONArray("comments").add(JSON.parseObject("{\"aid\":\"301\",\"userid\":\"1001\",\"info\":\"评论" + i
					+ "\",\"adminname\":\"\",\"admininfo\":\"\"}"));
		}
		ActivityController<ActHuoDongDetail> detail = Robolectric.buildActivity(ActHuoDongDetail.class,
				new Intent().putExtra("aid", "301").putExtra("rid", "1")).setup();
		ListView comments = detail.get().findViewById(R.mine.mine_listview);
		Host.answered();
		pull(comments, 40);
		detail.pause().resume();
		// The resume must bring the list back to its first 20 rows, so the same pull reaches 40
		// again.
		Host.answered();
		pull(comments, 40);
	}

	/** Ten more privileges and activities on the server: two pages each. */
	private static void morePages() throws Exception {
		// Adds privileges 210 to 219 for coupon 101 and user 1001, and activities 310 to 319.
		for (int i = 0; i < 10; i++) {
			StubServer.start().data().getJSONArray("privileges").add(JSON.parseObject("{\"privilegeid\":\"" + (210 + i) + "\",\"couponsid\":\"101\",\"userid\":\"1001\","
					+ "\"title\":\"特权" + i + "\",\"info\":\"\",\"joiners\":[]}"));
			StubServer.start().data().getJSONArray("activities").add(JSON.parseObject("{\"actionsid\":\"" + (310 + i) + "\",\"retailersid\":\"1\",\"actionsinfo\":\"活动" + i
					+ "\",\"createdate\":\"2024-05-0" + i + " 10:00:00\"}"));
		}
	}

	/** Waits for the first page, taps the load-more footer and waits for the rest. */
	private static void loadMore(ListView list, int all) throws Exception {
		// The first page is 10 rows with the footer attached; once every row is in, the footer is
		// removed.
		Host.waitFor(() -> rows(list) == 10 && list.getFooterViewsCount() == 1);
		pull(list, all);
		assertEquals(0, list.getFooterViewsCount());
	}

	/** Taps the load-more footer and waits for the list to hold all rows. */
	private static void pull(ListView list, int all) throws Exception {
		// The footer is the adapter's last position. A ListView's footer adapter returns the
		// footer view itself, so this clicks the footer that is on screen.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		// Moves the looper's clock two seconds on, so delayed main-thread work due by then runs
		// before the wait.
		Host.idle(2000);
		Host.waitFor(() -> rows(list) == all);
	}
}
