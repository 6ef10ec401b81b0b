/*
 * Stand-in for the Weibo Android SDK (com.weibo.sdk.android), not the real SDK: a refused request.
 */
package com.weibo.sdk.android;

public class WeiboException extends Exception {

	public WeiboException(String message) {
		super(message);
	}
}
