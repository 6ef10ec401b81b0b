/*
 * Stand-in for the Weibo Android SDK (com.weibo.sdk.android.api), not the real SDK: posting a
 * status answers on a worker thread, with the posted text, or with an error for a token that is
 * empty or expired.
 */
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

public class StatusesAPI {
	private Oauth2AccessToken accessToken;

	public StatusesAPI(Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	/**
	 * Ignores lat and lon, which the Weibo SDK sends along with the status.
	 */
	public void update(final String content, String lat, String lon, final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				if (accessToken.isSessionValid()) {
					listener.onComplete(content);
				} else {
					listener.onError(new WeiboException("access token is empty or expired"));
				}
			}
		}.start();
	}
}
