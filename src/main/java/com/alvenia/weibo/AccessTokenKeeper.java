/*
 * Stores a token and its expiry time in one private preferences file and rebuilds a token object
 * from them, so readAccessToken returns saved values only after keepAccessToken has run.
 */
package com.alvenia.weibo;

import android.content.Context;
import android.content.SharedPreferences;

import com.weibo.sdk.android.Oauth2AccessToken;

/**
 * 保存和读取新浪微博的 access token (SharedPreferences)
 */
public class AccessTokenKeeper {
	private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

	public static void keepAccessToken(Context context, Oauth2AccessToken token) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
		editor.putString("token", token.getToken());
		editor.putLong("expiresTime", token.getExpiresTime());
		// commit writes synchronously, so a read right after it sees the new values.
		editor.commit();
	}

	/**
	 * 没有保存时 token 为 ""
	 */
	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setToken(pref.getString("token", ""));
		// When nothing is stored, the expiry time reads as 0.
		token.setExpiresTime(pref.getLong("expiresTime", 0));
		return token;
	}
}
