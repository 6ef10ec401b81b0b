/*
 * Singleton HTTP client whose overloads all narrow to two methods. Every GET turns the trimmed URL
 * plus params into a full URL with buildUrl. Every POST converts params into a form entity. Both
 * then pass the request, origin, callback and result class to the inherited sendRequest. Missing
 * arguments are filled with null along the way.
 */
package com.android.support.http;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;

import unnamed.AsyncHttpBase;

public class HttpClientAsync extends AsyncHttpBase {

	private static HttpClientAsync sharedInstance;

	/**
	 * Private, so getInstance is the only way to obtain the client.
	 */
	private HttpClientAsync() {
	}

	public static HttpClientAsync getInstance() {
		// Created lazily on the first call and reused afterwards.
		if (sharedInstance == null) {
			sharedInstance = new HttpClientAsync();
		}
		return sharedInstance;
	}

	public boolean isPrintLog() {
		return logEnabled;
	}

	/**
	 * GET请求
	 */
	public void get(String url, final HttpCallBack callBack, Class clazz) {
		get(url, null, callBack, clazz);
	}

	/**
	 * GET请求
	 */
	public void get(String url, HttpParams params, final HttpCallBack callBack) {
		get(url, params, null, callBack, null);
	}

	/**
	 * GET请求
	 */
	public void get(String url, HttpParams params,
			final HttpCallBack callBack, Class clazz) {
		get(url, params, null, callBack, clazz);
	}

	/**
	 * GET请求
	 */
	public void get(String url, HttpParams params, String origin,
			final HttpCallBack callBack, Class clazz) {
		// The URL is trimmed before params are added to it.
		HttpGet httpGet = new HttpGet(buildUrl(url.trim(), params));
		sendRequest(httpGet, origin, callBack, clazz);
	}

	/**
	 * POST请求
	 */
	public void post(String url, final HttpCallBack callBack) {
		post(url, null, callBack);
	}

	/**
	 * POST请求
	 */
	public void post(String url, HttpParams params,
			final HttpCallBack callBack) {
		post(url, params, callBack, null);
	}

	/**
	 * POST请求
	 */
	public void post(String url, HttpParams params,
			final HttpCallBack callBack, Class clazz) {
		// Null params give a null entity, and the final post then sends no body.
		post(url, params != null ? params.toEntity() : null, null, callBack,
				clazz);
	}

	/**
	 * POST请求
	 */
	public void post(String url, HttpParams params, String origin,
			final HttpCallBack callBack, Class clazz) {
		post(url, params != null ? params.toEntity() : null, origin, callBack,
				clazz);
	}

	public void post(String url, HttpEntity entity, String origin,
			final HttpCallBack callBack, Class clazz) {
		HttpPost httpPost = new HttpPost(url);
		if (entity != null) {
			httpPost.setEntity(entity);
		}
		sendRequest(httpPost, origin, callBack, clazz);
	}

	public void setPrintLog(boolean printLog) {
		// Writes the inherited logEnabled flag that isPrintLog reads.
		this.logEnabled = printLog;
	}

}
