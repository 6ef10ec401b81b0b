/*
 * Walks the prize screen and the screens it opens: points and badge, the prize list, the draw's
 * result, the winners list, the user's own prizes and one prize's detail. Every test starts logged
 * in as user 1001 with 0 points. prizes() returns once the list has rows, so the asserted values
 * come from the server's answer. Each sub-screen is reached by a click and Host.next, then the
 * test waits on a field that the sub-screen fills from its own answer.
 */
package com.alvenia.jiguang.prize;

import static com.alvenia.jiguang.mine.MineTest.logIn;
import static com.alvenia.jiguang.mine.MineTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ListView;
import android.widget.TextView;
import com.alvenia.jiguang.R;
import com.alvenia.jiguang.activity.ActMyPrize;
import com.alvenia.jiguang.activity.ActPrize;
import com.alvenia.jiguang.activity.ActPrizeDetail;
import com.alvenia.jiguang.activity.ActPrizeList;
import com.alvenia.jiguang.activity.ActPrizeResult;
import com.alvenia.jiguang.host.Host;
import com.alvenia.jiguang.util.SharedPreUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 20: points and badge, the prize list, the draw and its result, winners, my prizes, a prize's detail. */
@RunWith(RobolectricTestRunner.class)
public class PrizeTest {
	@Before
	public void boot() throws Exception {
		Host.boot();
		// Zero points here, so a 35 shown later can only have come from the server.
		logIn("1001", "张三", "13800000001", 0);
	}

	/** The prize screen once the server's answer has filled it. */
	static ActPrize prizes() throws Exception {
		ActPrize prize = Host.start(ActPrize.class, new Intent());
		// Waiting for rows, not just for an adapter, means the answer has been put into the list.
		Host.waitFor(() -> rows(prize.findViewById(R.prize.prize_listview)) > 0);
		return prize;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsAndStoresPointsWithBadgeAndPrizes() throws Exception {
		ActPrize prize = prizes();
		assertEquals("35", text(prize, R.prize.my_fen));
		// The screen writes the points it shows back into the saved user: logged in with 0, the
		// stored state then reads 35.
		assertEquals(35, SharedPreUtil.getUser(prize).getState());
		// One prize won by this user gives my_prize1.
		assertEquals(R.drawable.my_prize1, shadowOf(prize.findViewById(R.prize.myprize).getBackground()).getCreatedFromResId());
		assertEquals(4, rows(prize.findViewById(R.prize.prize_listview)));
	}

	@Test
	public void drawOpensTheResultWithThePrizeJustWon() throws Exception {
		ActPrize prize = prizes();
		prize.findViewById(R.prize.want_prize).performClick();
		// The result screen starts only after the draw's answer, hence the wait before taking it.
		Host.waitFor(() -> shadowOf(prize).peekNextStartedActivity() != null);
		Activity result = Host.next(prize);
		assertTrue(result instanceof ActPrizeResult);
		// The result fills its title after it starts, so the title is waited on before comparing.
		Host.waitFor(() -> text(result, R.id.prize_title).length() > 0);
		assertEquals("电影票两张", text(result, R.id.prize_title));
		assertEquals("万达影城2D电影票两张，全国通用。", text(result, R.id.prize_content));
	}

	@Test
	public void winnersListColoursTheWinnersName() throws Exception {
		ActPrize prize = prizes();
		prize.findViewById(R.prize.prize).performClick();
		Activity winners = Host.next(prize);
		assertTrue(winners instanceof ActPrizeList);
		ListView list = winners.findViewById(R.prize.prize_listview);
		Host.waitFor(() -> rows(list) == 3);
		TextView first = list.getChildAt(0).findViewById(R.id.prizelist_title);
		assertEquals("用户张三抽中【100元代金券】极品大奖，特此祝贺！", first.getText().toString());
		Spanned text = (Spanned) first.getText();
		// The single colour span must cover exactly the winner's name inside the sentence and use
		// the blue colour resource.
		ForegroundColorSpan colour = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
		assertEquals("张三", text.subSequence(text.getSpanStart(colour), text.getSpanEnd(colour)).toString());
		assertEquals(winners.getResources().getColor(R.color.blue), colour.getForegroundColor());
	}

	@Test
	public void myPrizesListOnlyTheUsersPrizes() throws Exception {
		ActPrize prize = prizes();
		prize.findViewById(R.prize.myprize).performClick();
		Activity mine = Host.next(prize);
		assertTrue(mine instanceof ActMyPrize);
		ListView list = mine.findViewById(R.prize.prize_listview);
		// One row, the user's 100元代金券. 电影票两张, though in the prize list, must be absent.
		Host.waitFor(() -> rows(list) == 1);
		assertTrue(Host.texts(list).contains("100元代金券"));
		assertFalse(Host.texts(list).contains("电影票两张"));
	}

	@Test
	public void prizeRowOpensItsDetail() throws Exception {
		ActPrize prize = prizes();
		((ListView) prize.findViewById(R.prize.prize_listview)).getChildAt(1).performClick();
		// The second visible row of the prize list opens its detail, whose text arrives after the
		// screen opens and so is waited on.
		Activity detail = Host.next(prize);
		assertTrue(detail instanceof ActPrizeDetail);
		Host.waitFor(() -> text(detail, R.prize.detail).length() > 0);
		assertEquals("合作商家通用代金券100元。", text(detail, R.prize.detail));
	}
}
