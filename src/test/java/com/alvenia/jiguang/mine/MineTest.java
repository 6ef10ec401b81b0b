/*
 * Drives the mine screen and the screens it opens, with Host starting activities and waiting for
 * server answers. logIn stores a user as a finished login would, and it must run before mine():
 * without it the screen starts ActLogin instead of listing anything. rows and comment read a
 * ListView through its adapter with headers and footers subtracted, so counts and indexes refer to
 * data rows only. The detail tests reach their screens by tapping rows of the mine list and then
 * take the next started activity from Host.
 */
package com.alvenia.jiguang.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import com.alvenia.jiguang.R;
import com.alvenia.jiguang.activity.ActCenter;
import com.alvenia.jiguang.activity.ActHuoDongDetail;
import com.alvenia.jiguang.activity.ActLogin;
import com.alvenia.jiguang.activity.ActMine;
import com.alvenia.jiguang.activity.ActQr2;
import com.alvenia.jiguang.activity.ActYueHuiDetail;
import com.alvenia.jiguang.entity.UserEntity;
import com.alvenia.jiguang.host.Host;
import com.alvenia.jiguang.util.SharedPreUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 16-18: the mine screen's lists, an activity's comments, a privilege's detail. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
	@Before
	public void boot() throws Exception {
		Host.boot();
	}

	/** Keeps the user as ActLogin does after the server accepted the login. */
	public static void logIn(String id, String name, String phone, int points) {
		// Points go in through setState, the same field PrizeTest reads back with getState. Both
		// the saved user and the login flag are written.
		UserEntity user = new UserEntity();
		user.setId(id);
		user.setName(name);
		user.setPhone(phone);
		user.setState(points);
		SharedPreUtil.saveUser(RuntimeEnvironment.getApplication(), user, "123456");
		SharedPreUtil.setLoginStatue(RuntimeEnvironment.getApplication(), true);
	}

	/** Rows of a list, its header and load-more footer left out. */
	public static int rows(ListView list) {
		// A list with no adapter yet counts as zero, so waiting on a row count simply keeps
		// waiting. With an adapter, 3 data rows plus a load-more footer give 4 - 0 - 1 = 3.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The mine screen once its square has come, from both loads (onCreate's and onResume's). */
	static ActMine mine() throws Exception {
		// Returns only after Host.answered, so callers read the list once the server's answers
		// have come.
		ActMine mine = Host.start(ActMine.class, new Intent());
		Host.answered();
		return mine;
	}

	@Test
	public void mineNeedsLoginThenListsSquareActivitiesAndPrivileges() throws Exception {
		ActMine out = Host.start(ActMine.class, new Intent());
		// Logged out, the first activity the screen starts is the login screen, compared by class
		// name on the recorded intent.
		assertEquals(ActLogin.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());

		logIn("1001", "张三", "13800000001", 35);
		ActMine mine = mine();
		ListView list = mine.findViewById(R.mine.mine_listview);
		assertEquals(3, rows(list));
		String square = Host.texts(list);
		assertTrue(square, square.contains("周五晚一起吃火锅") && square.contains("周末自助午餐拼桌") && square.contains("锅底免费约起来"));
		assertFalse(square.contains("松花湖吃鱼"));

		// The activities and privileges buttons refill the same ListView. The wait is therefore on
		// a title only the new content has, because the row count alone cannot tell the square
		// from the activities: both have 3 rows.
		mine.findViewById(R.mine.new_huodong).performClick();
		Host.waitFor(() -> Host.texts(list).contains("新店开业"));
		assertEquals(3, rows(list));

		// Privileges bring 2 rows, counted only after the wait on one of their texts.
		mine.findViewById(R.mine.special).performClick();
		Host.waitFor(() -> Host.texts(list).contains("本周内有效"));
		assertEquals(2, rows(list));

		mine.findViewById(R.mine.account).performClick();
		assertTrue(Host.next(mine) instanceof ActCenter);
	}

	@Test
	public void activityShowsCommentsAndTakesANewOneOnTop() throws Exception {
		logIn("1001", "张三", "13800000001", 35);
		ActMine mine = mine();
		ListView activities = mine.findViewById(R.mine.mine_listview);
		mine.findViewById(R.mine.new_huodong).performClick();
		Host.waitFor(() -> Host.texts(activities).contains("火锅节开幕"));
		// The third visible row is tapped only after the wait above, so it is an activity row and
		// not a square row.
		activities.getChildAt(2).performClick();
		Activity detail = Host.next(mine);
		assertTrue(detail instanceof ActHuoDongDetail);
		// The detail screen reuses the mine_listview id for its comment list.
		ListView comments = detail.findViewById(R.mine.mine_listview);
		Host.waitFor(() -> rows(comments) == 2);
		assertTrue(Host.texts(comments).contains("火锅节开幕"));
		// Index 0 is the top data row. Before sending it is 王五's comment; after sending it must be
		// the new one.
		assertEquals("王五:  活动到什么时候结束？", comment(comments, 0));

		((EditText) detail.findViewById(R.huodong.content)).setText("羊肉很好吃");
		detail.findViewById(R.huodong.send).performClick();
		Host.waitFor(() -> rows(comments) == 3);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		// The new comment is shown under the name given to logIn, in the same name, colon, two
		// spaces layout. The input box is emptied after the server accepted it.
		assertEquals("张三:  羊肉很好吃", comment(comments, 0));
		assertEquals("", ((EditText) detail.findViewById(R.huodong.content)).getText().toString());
	}

	static String comment(ListView list, int i) {
		// Builds a fresh row through the adapter instead of reading a laid-out child, so any row
		// can be read. The header count is added because adapter positions include headers.
		View row = list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
		return ((android.widget.TextView) row.findViewById(R.id.bbs_content)).getText().toString();
	}

	@Test
	public void privilegeDetailJoinsThenShowsJoinedRowAndQr() throws Exception {
		logIn("1001", "张三", "13800000001", 35);
		ActMine mine = mine();
		((ListView) mine.findViewById(R.mine.mine_listview)).getChildAt(1).performClick();
		// Row 1 of the square, which is what mine() leaves in the list, opens a privilege's
		// detail.
		Activity detail = Host.next(mine);
		assertTrue(detail instanceof ActYueHuiDetail);
		View join = detail.findViewById(R.youhui.btn_layout1), joined = detail.findViewById(R.youhui.btn_layout2);
		// Waiting for the join button to show is what lets the detail text be checked next.
		Host.waitFor(() -> join.getVisibility() == View.VISIBLE);
		assertTrue(Host.texts(detail.getWindow().getDecorView()).contains("金汉斯自助烤肉"));

		detail.findViewById(R.youhui.accept).performClick();
		Host.waitFor(() -> joined.getVisibility() == View.VISIBLE);
		assertEquals("参与成功", ShadowToast.getTextOfLatestToast());
		// After joining, the joined layout shows and the join layout turns INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, join.getVisibility());

		detail.findViewById(R.youhui.accepted).performClick();
		Activity qr = Host.next(detail);
		assertTrue(qr instanceof ActQr2);
		String texts = Host.texts(qr.getWindow().getDecorView());
		assertTrue(texts, texts.contains("分享给好友") && !texts.contains("领取优惠"));
		// The code passed to ActQr2 ends with U1001, the id given to logIn, and the screen renders
		// it as a bitmap.
		assertEquals("JIGUANG-C104-U1001", qr.getIntent().getStringExtra("code"));
		assertTrue(((ImageView) qr.findViewById(R.qr.qr_img)).getDrawable() instanceof BitmapDrawable);
	}
}
