/*
 * Holds the steps the shop tests share: reaching the main tabs through the splash, reading shop
 * names, tapping load-more and picking popup rows. names waits for an adapter and is how tests
 * wait for a list's first answer. loadMore and pick then wait for a change measured against a
 * value taken before acting.
 */
package com.alvenia.jiguang.shops;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import com.alvenia.jiguang.ActLoad;
import com.alvenia.jiguang.entity.Shop;
import com.alvenia.jiguang.host.Host;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.RuntimeEnvironment;

/** What the shop tests do often: reach the home screen as a user does, read and page shop lists, pick in popups. */
final class Shops {
	private Shops() {
	}

	/** The splash, then the main screen with its five tabs. */
	static TabActivity main() throws Exception {
		Activity splash = Host.start(ActLoad.class, new Intent());
		// Two seconds of clock pass before the splash's next started activity is taken as the main
		// screen.
		Host.idle(2000);
		return (TabActivity) Host.next(splash);
	}

	/** The main screen's home tab. */
	static Activity home() throws Exception {
		return main().getLocalActivityManager().getCurrentActivity();
	}

	/** The names of the shops a list shows, once the server has answered. */
	static List<String> names(ListView list) throws InterruptedException {
		Host.waitFor(() -> list.getAdapter() != null);
		List<String> names = new ArrayList<>();
		// The footer positions at the end are left out. Positions start at 0, so a header would be
		// read as a shop.
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			names.add(((Shop) list.getItemAtPosition(i)).getName());
		}
		return names;
	}

	/** Taps the load-more footer and waits for the next page to be added. */
	static void loadMore(ListView list) throws InterruptedException {
		int before = names(list).size();
		pull(list);
		// Two seconds pass before the wait. The wait needs at least one more row, which a list
		// with no next page does not give.
		Host.idle(2000);
		Host.waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() > before);
	}

	/** Taps the load-more footer. */
	static void pull(ListView list) {
		// The footer is the adapter's last position, and the header-view wrapper returns the
		// footer view itself there, so clicking it runs the footer's own listener.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
	}

	/** The list with id in the popup shown last. */
	static ListView popupList(int id) throws InterruptedException {
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
		Host.waitFor(() -> list.getAdapter() != null);
		return list;
	}

	/** Picks row position of a popup list, then waits for shops to show the server's new answer. */
	static void pick(ListView popupList, int position, ListView shops) throws InterruptedException {
		ListAdapter before = shops.getAdapter();
		shadowOf(popupList).performItemClick(position);
		// Waits for a different adapter object, so this only ends when the screen sets a new
		// adapter for the answer, not when it refreshes the old one.
		Host.waitFor(() -> shops.getAdapter() != before);
	}
}
