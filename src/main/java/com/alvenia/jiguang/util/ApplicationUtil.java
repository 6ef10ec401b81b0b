/*
 * Static helpers: one returns the running application object as a Context, and the other reports
 * whether a network is both active and connected.
 */
package com.alvenia.jiguang.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alvenia.jiguang.comm.JiGuangApplication;

public class ApplicationUtil {

	/**
	 * The running JiGuangApplication.
	 */
	public static Context getApplicationContext() {
		return JiGuangApplication.getInstance();
	}

	public static boolean isNetWorkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// Having no active network gives null, which counts as not connected; an active network
		// must also report that it is connected.
		return info != null && info.isConnected();
	}
}
