package com.android.support.http;

public interface HttpCallBack {
	
	void onHttpStarted();
	
	void onHttpFailure(Exception iO);
	
	void onHttpSuccess(Object paramObject);

}
