/*
 * Stand-in for the Weibo Android SDK (com.weibo.sdk.android), not the real SDK: an error of the
 * sign-in page (the stand-in signs in without one, so nothing raises it).
 */
package com.weibo.sdk.android;

public class WeiboDialogError extends Exception {
}
