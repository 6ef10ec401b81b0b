/*
 * Holds the newest version number and its APK link as read from the server, with plain accessors
 * and no checks on either value.
 */
package com.alvenia.jiguang.update;

/**
 * 服务器上的最新版本: {"version": versionCode, "url": apk 地址}
 */
public class VersionInfo {
	private int version;
	private String url;

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
