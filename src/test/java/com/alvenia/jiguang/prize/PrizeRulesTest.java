/*
 * Checks the prize screen's rules against the server's data: the badge drawable by number of
 * prizes won, the draw's login check, its ten-point cost, its refusal when points are short, and
 * the prize list's second page. won appends draw records to the server's data before a screen is
 * opened, so that screen's load counts them. prizes() and text come from PrizeTest, and logIn and
 * rows from MineTest.
 */
package com.alvenia.jiguang.prize;

import com.alibaba.fastjson.JSON;
import static com.alvenia.jiguang.mine.MineTest.logIn;
import static com.alvenia.jiguang.mine.MineTest.rows;
import static com.alvenia.jiguang.prize.PrizeTest.prizes;
import static com.alvenia.jiguang.prize.PrizeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import com.alvenia.jiguang.R;
import com.alvenia.jiguang.activity.ActLogin;
import com.alvenia.jiguang.activity.ActPrize;
import com.alvenia.jiguang.host.Host;
import jiguang.server.StubServer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules under the prize screen: the badge, the draw's login, cost and refusal, load-more. */
@RunWith(RobolectricTestRunner.class)
public class PrizeRulesTest {
	@Before
	public void boot() throws Exception {
		Host.boot();
	}

	private static int badge(ActPrize prize) {
		// Reads which drawable resource the badge's background was made from, so resource ids are
		// compared rather than images.
		return shadowOf(prize.findViewById(R.prize.myprize).getBackground()).getCreatedFromResId();
	}

	private static void won(int draws) throws Exception {
		for (int i = 0; i < draws; i++) {
			StubServer.start().data().getJSONArray("draws").add(JSON.parseObject("{\"trophyid\":\"401\",\"userid\":\"1001\",\"exchangetime\":\"2024-07-01 12:00:00\"}"));
		}
	}

	@Test
	public void badgeShowsPrizesWonUpToTen() throws Exception {
		assertEquals(R.drawable.my_prize, badge(prizes()));
		logIn("1001", "张三", "13800000001", 35);
		// User 1001 already holds one prize, as PrizeTest's my-prizes list shows, so nine more
		// make ten and my_prize10. One more makes eleven and still shows my_prize10, so the badge
		// stops at ten.
		won(9);
		assertEquals(R.drawable.my_prize10, badge(prizes()));
		won(1);
		assertEquals(R.drawable.my_prize10, badge(prizes()));
	}

	@Test
	public void drawAsksForLoginWhenLoggedOut() throws Exception {
		ActPrize prize = prizes();
		prize.findViewById(R.prize.want_prize).performClick();
		assertEquals(ActLogin.class.getName(), shadowOf(prize).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void drawCostsTenPoints() throws Exception {
		logIn("1001", "张三", "13800000001", 35);
		ActPrize prize = prizes();
		prize.findViewById(R.prize.want_prize).performClick();
		Host.waitFor(() -> shadowOf(prize).peekNextStartedActivity() != null);
		// 35 points less one draw's 10 gives 25. The value is read from a newly opened prize
		// screen, not from the one that drew.
		assertEquals("25", text(prizes(), R.prize.my_fen));
	}

	@Test
	public void drawShortOfPointsToastsTheServersReason() throws Exception {
		logIn("1002", "李四", "13800000002", 5);
		ActPrize prize = prizes();
		prize.findViewById(R.prize.want_prize).performClick();
		Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// 5 points is under the 10 a draw needs. The server's message is toasted, no result screen
		// starts, and the points stay at 5.
		assertEquals("积分不足，每次抽奖需要10积分", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(prize).peekNextStartedActivity());
		assertEquals("5", text(prizes(), R.prize.my_fen));
	}

	@Test
	public void prizeListLoadsItsNextPage() throws Exception {
		for (int i = 0; i < 10; i++) {
			// Ten prizes on top of the four already listed make fourteen. The first page shows ten
			// with a load-more footer; the second adds four and, being short, leaves no footer.
			StubServer.start().data().getJSONArray("prizes").add(JSON.parseObject("{\"trophyid\":\"" + (410 + i) + "\",\"trophyname\":\"奖品" + i
					+ "\",\"trophyinfo\":\"\",\"opentime\":\"2099-01-01 00:00:00\"}"));
		}
		ListView list = prizes().findViewById(R.prize.prize_listview);
		Host.waitFor(() -> rows(list) == 10 && list.getFooterViewsCount() == 1);
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		Host.idle(2000);
		Host.waitFor(() -> rows(list) == 14);
		assertEquals(0, list.getFooterViewsCount());
	}
}
