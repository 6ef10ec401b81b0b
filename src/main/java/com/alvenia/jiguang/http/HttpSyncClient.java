/*
 * Wraps HttpClientAsync behind a single post call. It adapts the library's callback to the app's
 * HttpCallBack and chooses between a plain and a multipart body. hasFile scans the params first,
 * and a single existing file makes the whole request multipart.
 */
package com.alvenia.jiguang.http;

import android.content.Context;

import com.android.support.http.HttpClientAsync;
import com.android.support.http.HttpParams;

import java.io.File;
import java.util.Map;

import org.apache.http.Consts;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;

/**
 * The app's entry to the server: posts params to url through HttpClientAsync and hands its answer,
 * parsed into clazz, to an HttpCallBack. A param whose value names an existing file goes as a file
 * part of a multipart body, with the other params as text parts.
 */
public class HttpSyncClient {

	private static HttpSyncClient instance;

	public static HttpSyncClient getInstance() {
		if (instance == null) {
			instance = new HttpSyncClient();
		}
		return instance;
	}

	public <T> void post(Context context, String url, Map<String, String> params,
			final HttpCallBack<T> callBack, final Class<T> clazz) {
		com.android.support.http.HttpCallBack asyncCallBack = new com.android.support.http.HttpCallBack() {
			@Override
			public void onHttpStarted() {
				callBack.onStartRequest();
			}

			@Override
			public void onHttpFailure(Exception e) {
				callBack.onFailure(e);
			}

			@Override
			public void onHttpSuccess(Object result) {
				// Class.cast lets null through, so onSuccess can receive null. A result of any
				// other type throws ClassCastException here.
				callBack.onSuccess(clazz.cast(result));
			}
		};
		if (hasFile(params)) {
			MultipartEntityBuilder builder = MultipartEntityBuilder.create();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				String value = entry.getValue();
				// Only a path to an existing regular file becomes a file part; a directory or a
				// missing path goes as text. For example, {user: 12, img: path of a saved jpg}
				// sends img as binary and user as text.
				if (value != null && new File(value).isFile()) {
					builder.addBinaryBody(entry.getKey(), new File(value));
				} else if (value != null) {
					// UTF-8 is set explicitly so Chinese text survives, because the builder's
					// default text type is ISO-8859-1. Null values are left out of the body.
					builder.addTextBody(entry.getKey(), value, ContentType.create("text/plain", Consts.UTF_8));
				}
			}
			HttpClientAsync.getInstance().post(url, builder.build(), null, asyncCallBack, clazz);
		} else {
			// Without a file the params go as a plain form, and a null map posts no params.
			HttpClientAsync.getInstance().post(url, params != null ? new HttpParams(params) : null, asyncCallBack, clazz);
		}
	}

	/**
	 * Checks the file system once for each non-null value and stops at the first file.
	 */
	private static boolean hasFile(Map<String, String> params) {
		if (params != null) {
			for (String value : params.values()) {
				if (value != null && new File(value).isFile()) {
					return true;
				}
			}
		}
		return false;
	}
}
