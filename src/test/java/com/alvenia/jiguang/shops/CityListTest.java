/*
 * Tests the city chooser: picking a city, the my-location row, and the letter bar that scrolls the
 * list. Position 0 of the list is the my-location header, so row searches and counts start after
 * it. tap sends a raw finger down and up to a view at a given height, for views that react to
 * touches rather than to clicks. The chosen city is read back from SharedPreUtil and from what the
 * next screens list.
 */
package com.alvenia.jiguang.shops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.alvenia.jiguang.R;
import com.alvenia.jiguang.city.ActCityList;
import com.alvenia.jiguang.city.CityModel;
import com.alvenia.jiguang.host.Host;
import com.alvenia.jiguang.util.SharedPreUtil;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** City choice (job 4): the list from raw/china_city_name, its letter bar, the "my location" row. */
@RunWith(RobolectricTestRunner.class)
public class CityListTest {
	@Before
	public void boot() throws Exception {
		Host.boot();
	}

	private static int row(ListView cities, String name) {
		// Starts at 1 to skip the my-location header. A name that is not found fails the test.
		for (int i = 1; i < cities.getCount(); i++) {
			if (name.equals(((CityModel) cities.getItemAtPosition(i)).getCityName())) {
				return i;
			}
		}
		throw new AssertionError(name + " not listed");
	}

	@Test
	public void chosenCityBecomesTheCityOfTheLists() throws Exception {
		Activity home = Shops.home();
		home.findViewById(R.main.location).performClick();
		Activity choice = Host.next(home);
		ListView cities = choice.findViewById(R.id.city_list);
		// Choosing 吉林 finishes the chooser, and the 餐饮 list opened afterwards holds only that
		// city's two shops.
		shadowOf(cities).performItemClick(row(cities, "吉林"));
		assertTrue(choice.isFinishing());
		home.findViewById(R.main.food).performClick();
		Activity show = Host.next(home);
		assertEquals(List.of("松花湖鱼馆", "江城火锅"), Shops.names(show.findViewById(R.around.around_listview)));
	}

	@Test
	public void myLocationRowChoosesTheLocatedCity() throws Exception {
		Activity home = Shops.home();
		// Waits until a location fix has been stored, so the my-location row has a city to show.
		Host.waitFor(() -> !SharedPreUtil.getLocation(home)[0].isEmpty());
		home.findViewById(R.main.location).performClick();
		Activity choice = Host.next(home);
		TextView mine = choice.findViewById(R.id.myloc);
		assertEquals("长春市", mine.getText().toString());
		tap(choice.findViewById(R.id.city_list), mine.getTop() / 2); // the row's label chooses nothing
		assertEquals("", SharedPreUtil.getUserLocation(choice));
		mine.performClick();
		// The row shows 长春市 but stores 长春, the name without 市.
		assertEquals("长春", SharedPreUtil.getUserLocation(choice));
		assertTrue(choice.isFinishing());
	}

	@Test
	public void myLocationRowBeforeAnyFixChoosesNothing() throws Exception {
		Activity choice = Host.start(ActCityList.class, new Intent());
		// Without a fix, the row still closes the chooser but leaves the stored city empty.
		Host.tap(choice.findViewById(R.id.myloc));
		assertTrue(choice.isFinishing());
		assertEquals("", SharedPreUtil.getUserLocation(choice));
	}

	@Test
	public void letterBarJumpsToTheFirstCityOfALetter() throws Exception {
		Activity choice = Host.start(ActCityList.class, new Intent());
		ListView cities = choice.findViewById(R.id.city_list);
		// One header plus 117 cities from the raw file, with 鞍山 at the first city position.
		assertEquals(1 + 117, cities.getCount());
		assertEquals("鞍山", ((CityModel) cities.getItemAtPosition(1)).getCityName());
		View bar = choice.findViewById(R.id.cityLetterListView);
		// The bar is split into 26 equal letter slots. 8.5/26 of its height is the middle of the
		// ninth slot, and 9.5/26 the middle of the tenth.
		tap(bar, bar.getHeight() * 8.5f / 26); // I: no city, the list stays
		assertEquals(0, cities.getFirstVisiblePosition());
		tap(bar, bar.getHeight() * 9.5f / 26); // J
		assertEquals("吉林", ((CityModel) cities.getItemAtPosition(cities.getFirstVisiblePosition())).getCityName());
	}

	/** A finger down and up at height y of view. */
	private static void tap(View view, float y) {
		// Both events share one down time, and the up is stamped 50 ms later. The clock is
		// advanced between and after them so the views' handlers run before the test checks.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
		Host.idle(50);
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, y, 0));
		Host.idle(500);
	}
}
