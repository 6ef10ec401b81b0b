/*
 * Stand-in for the Weibo Android SDK (com.weibo.sdk.android.net), not the real SDK: the answer to
 * a request.
 */
package com.weibo.sdk.android.net;

import com.weibo.sdk.android.WeiboException;

import java.io.IOException;

public interface RequestListener {
	void onComplete(String response);

	void onError(WeiboException e);

	void onIOException(IOException e);
}
