/*
 * Opens the search screen from the home tab and checks a name search and an empty one. Results are
 * read through Shops.names, which waits for the result list's adapter.
 */
package com.alvenia.jiguang.shops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import com.alvenia.jiguang.R;
import com.alvenia.jiguang.host.Host;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Search shops by name (job 6), from the home screen's search. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	private Activity search;

	@Before
	public void openSearch() throws Exception {
		Host.boot();
		Activity home = Shops.home();
		home.findViewById(R.main.search).performClick();
		search = Host.next(home);
	}

	@Test
	public void findsTheCitysShopsByPartOfTheName() throws Exception {
		((EditText) search.findViewById(R.search.edit_search)).setText("火锅");
		search.findViewById(R.search.submit).performClick();
		// Part of a name, 火锅, matches these four shops of the city, in the order the server
		// returns them.
		assertEquals(List.of("老北京涮肉火锅", "重庆小天鹅火锅", "蜀香火锅", "铜锅火锅"), Shops.names(search.findViewById(R.search.listview)));
	}

	@Test
	public void emptySearchIsRefusedWithAToast() throws Exception {
		search.findViewById(R.search.submit).performClick();
		assertEquals("请输入查询信息", ShadowToast.getTextOfLatestToast());
		// The clock moves on before the check that no adapter was set, so any request would have
		// had time to be answered.
		Host.settle(300);
		assertNull(((ListView) search.findViewById(R.search.listview)).getAdapter());
	}
}
