/*
 * Request lifecycle hooks: start, then failure or a parsed success result.
 */
package com.android.support.http;

public interface HttpCallBack {
	
	void onHttpStarted();
	
	void onHttpFailure(Exception e);
	
	void onHttpSuccess(Object result);

}
