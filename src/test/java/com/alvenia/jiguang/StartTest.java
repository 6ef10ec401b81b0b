package com.alvenia.jiguang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import com.alvenia.jiguang.host.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the splash runs 2 s, then the main screen holds five tabs with the home screen showing. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void splashLeadsToMainScreenOnHomeTab() throws Exception {
		Host.boot();
		ActLoad splash = Robolectric.buildActivity(ActLoad.class, new Intent()).setup().get();
		Host.idle(1900);
		assertEquals(null, org.robolectric.Shadows.shadowOf(splash).peekNextStartedActivity());
		Host.idle(100);
		Activity main = Host.next(splash);
		assertTrue(main instanceof ActMain);
		TabActivity tabs = (TabActivity) main;
		assertEquals(5, tabs.getTabHost().getTabWidget().getTabCount());
		assertEquals("home", tabs.getTabHost().getCurrentTabTag());
		assertTrue(tabs.getLocalActivityManager().getCurrentActivity() instanceof ActHome);
	}
}
