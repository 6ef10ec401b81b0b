/*
 * Stand-in for the Weibo Android SDK (com.weibo.sdk.android), not the real SDK: sign-in that
 * succeeds at once, handing the listener a new access token.
 */
package com.weibo.sdk.android;

import android.content.Context;
import android.os.Bundle;

import java.util.UUID;

public class Weibo {
	/** 授权有效期 (秒) */
	private static final String EXPIRES_IN = "86400";

	/**
	 * Returns a new object on every call; the Weibo SDK keeps one instance.
	 */
	public static Weibo getInstance(String appKey, String redirectUrl) {
		return new Weibo();
	}

	public void authorize(Context context, WeiboAuthListener listener) {
		Bundle values = new Bundle();
		values.putString("access_token", UUID.randomUUID().toString());
		values.putString("expires_in", EXPIRES_IN);
		listener.onComplete(values);
	}
}
