/*
 * Logs in without remembering before each test, then works through ActMore's rows in turn. The
 * first test seeds the image cache with one old file and checks the size label. It then follows
 * the two information rows to ActWebView and fetches their pages, sends feedback, clears the cache
 * and logs out twice. The second test checks the feedback length rules on ActSuggest alone.
 */
package com.alvenia.jiguang.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import com.alvenia.jiguang.R;
import com.alvenia.jiguang.activity.ActMore;
import com.alvenia.jiguang.activity.ActSuggest;
import com.alvenia.jiguang.activity.ActWebView;
import com.alvenia.jiguang.comm.ShareAddress;
import com.alvenia.jiguang.host.Host;
import com.alvenia.jiguang.util.SharedPreUtil;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 21: More (ActMore) with its two pages (ActWebView), feedback (ActSuggest), logout and the cache. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {
	@Before
	public void boot() throws Exception {
		Host.boot();
		Host.waitFor(LoginTest.logIn("13800000001", "123456", false)::isFinishing);
	}

	/**
	 * This returns the newest toast right after the click, which answers only the checks made
	 * before any request; after a real send, the caller waits for the server's toast instead.
	 */
	private static String send(ActSuggest suggest, String text) {
		((EditText) suggest.findViewById(R.suggest.content)).setText(text);
		suggest.findViewById(R.main.send).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void pagesFeedbackCacheAndLogout() throws Exception {
		File cached = new File(ShareAddress.SHARE_CACHE_IMAGE, "old.jpg");
		try (RandomAccessFile file = new RandomAccessFile(cached, "rw")) {
			// A file of 3200000 bytes, which the label shows as about 3M.
			file.setLength(3200000);
		}
		// Dating the file an hour back makes it older than a cut-off at the current time, so it is
		// counted and then cleared.
		cached.setLastModified(System.currentTimeMillis() - 3600000);
		ActMore more = Host.start(ActMore.class, new Intent());
		TextView size = more.findViewById(R.more.size);
		assertEquals("约3M", size.getText().toString());

		// Each row opens ActWebView on the page with the given newid, titled as shown.
		String[][] pages = {{"21", "积分规则"}, {"20", "关于我们"}};
		int[] rows = {R.more.jifen, R.more.about};
		for (int i = 0; i < rows.length; i++) {
			more.findViewById(rows[i]).performClick();
			ActWebView web = (ActWebView) Host.next(more);
			assertEquals(pages[i][1], ((TextView) web.findViewById(R.web.title)).getText().toString());
			String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
			assertTrue(url, url.endsWith("/Service/OnlyNew.aspx?newid=" + pages[i][0]));
			// The page is fetched again from the same URL to check that it holds the title as a
			// heading.
			try (InputStream in = new URL(url).openStream()) {
				assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h3>" + pages[i][1] + "</h3>"));
			}
		}

		more.findViewById(R.more.suggest).performClick();
		ActSuggest suggest = (ActSuggest) Host.next(more);
		send(suggest, "希望多一些长春的商户");
		Host.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		// A successful send empties the text box.
		assertEquals("", ((EditText) suggest.findViewById(R.suggest.content)).getText().toString());

		more.findViewById(R.more.delete).performClick();
		assertEquals("手机缓存已经清除！", ShadowToast.getTextOfLatestToast());
		// After clearing, the label shows 0M and the seeded file is gone.
		assertEquals("0M", size.getText().toString());
		assertFalse(cached.exists());

		more.findViewById(R.more.logout).performClick();
		assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
		assertFalse(SharedPreUtil.isLogin(more));
		// A second logout finds no user and says so instead of logging out again.
		more.findViewById(R.more.logout).performClick();
		assertEquals("您已经处于注销状态", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedbackMustBeGivenAndAtMost400Characters() throws Exception {
		ActSuggest suggest = Host.start(ActSuggest.class, new Intent());
		assertEquals("请输入要提交的信息", send(suggest, ""));
		// 401 characters are refused and 400 are accepted, so exactly 400 is allowed.
		assertEquals("建议过长，建议请不要多于400个字", send(suggest, "好".repeat(401)));
		send(suggest, "好".repeat(400));
		Host.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
	}
}
