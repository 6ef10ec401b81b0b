/*
 * Stand-in for the Weibo Android SDK (com.weibo.sdk.android), not the real SDK: the answer to a
 * sign-in.
 */
package com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {
	void onComplete(Bundle values);

	void onError(WeiboDialogError e);

	void onCancel();

	void onWeiboException(WeiboException e);
}
