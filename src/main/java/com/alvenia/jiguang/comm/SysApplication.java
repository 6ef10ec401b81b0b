/*
 * Keeps a process-wide list of activities so exit() can finish them all at once. getInstance
 * creates the single instance on first use, and screens join the list through addActivity.
 */
package com.alvenia.jiguang.comm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alvenia.jiguang.util.ApplicationUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * The screens' activity stack: exit() finishes every added activity and tells the other screens
 * (ShareBaseActivity) to close.
 */
public class SysApplication {

	private static SysApplication instance;
	/**
	 * Entries stay here until exit() clears them.
	 */
	private List<Activity> activityList = new LinkedList<Activity>();

	public static SysApplication getInstance() {
		if (instance == null) {
			instance = new SysApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		// Cleared so the finished activities are no longer referenced.
		activityList.clear();
		Context context = ApplicationUtil.getApplicationContext();
		// The action is the package name followed by .ExitApplication, so receivers must register
		// that exact string.
		context.sendBroadcast(new Intent(context.getPackageName() + ".ExitApplication"));
	}
}
