/*
 * Base activity that lets one broadcast close every open screen, and offers helpers that start
 * other activities while passing values under ShareToken's extra keys.
 */
package com.alvenia.jiguang.comm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

/**
 * 界面基类
 */
public class ShareBaseActivity extends Activity {

	/**
	 * 关闭应用
	 */
	private BroadcastReceiver mExitBroadcastReceiver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each instance registers its own receiver for the action "<package>.ExitApplication", so
		// sending that broadcast finishes every live activity built on this class.
		if (null == mExitBroadcastReceiver) {
			mExitBroadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					finish();
				}
			};

			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(getApplicationContext().getPackageName()
					+ ".ExitApplication");
			registerReceiver(mExitBroadcastReceiver, intentFilter);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (null != mExitBroadcastReceiver) {
			// Unregisters the receiver from onCreate so it does not outlive the activity.
			unregisterReceiver(mExitBroadcastReceiver);
		}
	}

	public void onFinish() {
		this.finish();
	}

	public void turnToActivity(Class<?> classz) {
		turnToActivity(classz, true);
	}

	public void showActivity(Class<?> classz) {
		Intent intent = new Intent(this, classz);
		startActivity(intent);
	}

	/**
	 * Puts the id as an int extra under the same key the String overloads use, so the target must
	 * read it with the matching type.
	 */
	public void showActivity(Class<?> classz, int id) {
		Intent intent = new Intent(this, classz);
		intent.putExtra(ShareToken.TOKEN_KEY, id);
		startActivity(intent);
	}

	public void showActivity(Class<?> classz, String token) {
		Intent intent = new Intent(this, classz);
		intent.putExtra(ShareToken.TOKEN_KEY, token);
		startActivity(intent);
	}

	public void showActivity(Class<?> classz, String token, String code) {
		Intent intent = new Intent(this, classz);
		intent.putExtra(ShareToken.TOKEN_KEY, token);
		intent.putExtra(ShareToken.CODE, code);
		startActivity(intent);
	}

	public void showActivity(Class<?> classz, String token, String code,
			boolean yuehui) {
		Intent intent = new Intent(this, classz);
		intent.putExtra(ShareToken.TOKEN_KEY, token);
		intent.putExtra(ShareToken.CODE, code);
		intent.putExtra(ShareToken.YUEHUI, yuehui);
		startActivity(intent);
	}

	/**
	 * Starts the target and, when isFinish is true, finishes this activity so back does not return
	 * to it; the one-argument form always passes true.
	 */
	public void turnToActivity(Class<?> classz, boolean isFinish) {
		Intent intent = new Intent(this, classz);
		startActivity(intent);
		if (isFinish) {
			finish();
		}
	}
}
