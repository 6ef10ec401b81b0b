/*
 * Runs the splash on a controlled clock: nothing may start by 1900 ms, and the main screen must
 * have started by 2000 ms. The test then checks the tab host's count, tag and embedded activity,
 * and taps the second tab to see the choice move and the tab looks change. look turns each tab
 * into a comparable string, so the test never depends on the actual colours.
 */
package com.alvenia.jiguang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.alvenia.jiguang.host.Host;
import java.util.List;
import java.util.stream.IntStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the splash runs 2 s, then the main screen holds five tabs with the home screen showing; a tab tapped is chosen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/** A tab's look: its background colour and whether its word is bold. */
	private static String look(View tab) {
		// getCurrent picks the drawable for the view's present state, so a state-list background
		// yields the colour of the checked or unchecked state; the cast requires that drawable to
		// be a ColorDrawable.
		Typeface face = ((TextView) tab).getTypeface();
		return Integer.toHexString(((ColorDrawable) tab.getBackground().getCurrent()).getColor())
				+ (face != null && (face.getStyle() & Typeface.BOLD) != 0 ? " bold" : "");
	}

	@Test
	public void splashLeadsToMainScreenOnHomeTab() throws Exception {
		Host.boot();
		ActLoad splash = Robolectric.buildActivity(ActLoad.class, new Intent()).setup().get();
		Host.idle(1900);
		// Nothing has started at 1900 ms, and a start appears after another 100 ms, which pins the
		// hand-over between the two times.
		assertEquals(null, org.robolectric.Shadows.shadowOf(splash).peekNextStartedActivity());
		Host.idle(100);
		Activity main = Host.next(splash);
		assertTrue(main instanceof ActMain);
		TabActivity tabs = (TabActivity) main;
		assertEquals(5, tabs.getTabHost().getTabWidget().getTabCount());
		// The home tag and ActHome as the embedded activity show that the first tab is chosen at
		// start.
		assertEquals("home", tabs.getTabHost().getCurrentTabTag());
		assertTrue(tabs.getLocalActivityManager().getCurrentActivity() instanceof ActHome);

		RadioGroup bar = main.findViewById(R.id.main_radio);
		Host.tap(bar.getChildAt(1));
		assertEquals("around", tabs.getTabHost().getCurrentTabTag());
		List<String> looks = IntStream.range(0, 5).mapToObj(i -> look(bar.getChildAt(i))).toList();
		// Only the tapped tab, index 1, looks different; the other four share the look of tab 0.
		assertEquals(List.of(looks.get(0), looks.get(1), looks.get(0), looks.get(0), looks.get(0)), looks);
		assertNotEquals(looks.get(0), looks.get(1));
	}
}
