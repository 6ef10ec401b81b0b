/*
 * Reuses the whole share flow of ActTShare and only names a different receiving package.
 */
package com.alvenia.weibo;

/**
 * 分享到微信: 与 ActTShare 相同, 文字交给微信应用
 */
public class ActWXShare extends ActTShare {

	@Override
	protected String sharePackage() {
		return "com.tencent.mm";
	}
}
