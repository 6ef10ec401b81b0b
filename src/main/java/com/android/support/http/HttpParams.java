/*
 * Request parameter bag. Pairs live in a HashMap and are turned into NameValuePairs, either as a
 * UTF-8 URL-encoded string for queries or as a UTF-8 form entity for POST bodies. put drops null
 * keys and values, so the later toString on each value never meets null. Iteration order follows
 * the HashMap, so encoded order is not fixed.
 */
package com.android.support.http;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class HttpParams {

	/**
	 * Holds String keys and non-null values; a repeated key replaces the earlier value.
	 */
	private HashMap paramMap;

	/**
	 * Constructor of HttpParams
	 */
	public HttpParams() {
		initMap();
	}

	/**
	 * Constructs a new HttpParams containing a single key->value pair
	 * 
	 * @param key
	 *            the key for the parameter
	 * @param value
	 *            the value for the parameter
	 */
	public HttpParams(final String key, final Object value) {
		initMap();
		put(key, value);
	}

	/**
	 * Constructs a new HttpParams with the given parameters in the form of
	 * a Map
	 * 
	 * @param keyValues
	 *            the source key-value pairs to initialized this HttpParams with
	 */
	public HttpParams(final Map keyValues) {
		initMap();
		Iterator iterator = keyValues.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry entry = (Entry) iterator.next();
			// Map keys are cast to String, so a map with other key types fails here; null keys or
			// values are skipped by put.
			put((String) entry.getKey(), entry.getValue());
		}
	}

	private void initMap() {
		if (paramMap == null) {
			paramMap = new HashMap<String, Object>();
		}
	}

	private List toNameValueList() {
		List<NameValuePair> list = new LinkedList<NameValuePair>();
		for (Iterator iterator = paramMap.entrySet().iterator(); iterator
				.hasNext();) {
			Entry entry = (Entry) iterator.next();
			// Each value is sent as its toString, for example Integer 5 becomes "5".
			list.add(new BasicNameValuePair((String) entry.getKey(), entry
					.getValue().toString()));
		}
		return list;
	}

	/**
	 * URLEncode parameters
	 * 
	 * @return String
	 */
	public String toEncodedString() {
		return URLEncodedUtils.format(toNameValueList(), "UTF-8");
	}

	/**
	 * Get an HttpEntity which contains the params
	 * 
	 * @return HttpEntity
	 */
	protected HttpEntity toEntity() {
		// Returns null only if the UTF-8 encoding is rejected.
		UrlEncodedFormEntity result = null;
		try {
			result = new UrlEncodedFormEntity(toNameValueList(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Adds a parameter to the request.
	 * 
	 * @param key
	 *            key the name of the parameter.
	 * @param value
	 *            the value object of the parameter.
	 */
	public void put(final String key, final Object value) {
		if (key != null && value != null) {
			paramMap.put(key, value);
		}
	}

	/**
	 * Remove a parameter from the request.
	 * 
	 * @param key
	 *            the name of the parameter
	 */
	public void remove(final String key) {
		paramMap.remove(key);
	}

	@Override
	public String toString() {
		// Joins pairs unencoded for display; keys a=1 and b=x y give a=1&b=x y in HashMap order.
		StringBuilder stringBuilder = new StringBuilder();
		for (Iterator iterator = paramMap.entrySet().iterator(); iterator
				.hasNext();) {
			Entry entry = (Entry) iterator.next();
			if (stringBuilder.length() > 0)
				stringBuilder.append("&");
			stringBuilder.append((String) entry.getKey());
			stringBuilder.append("=");
			stringBuilder.append(entry.getValue());
		}

		return stringBuilder.toString();
	}

}
