/*
 * Defines the external-storage folders the app uses and builds the web server's base URI from
 * string resources read through ApplicationUtil's context.
 */
package com.alvenia.jiguang.comm;

import android.os.Environment;

import com.alvenia.jiguang.R;
import com.alvenia.jiguang.util.ApplicationUtil;
import com.alvenia.jiguang.util.StringUtil;

/**
 * 程序本地目录
 */
public class ShareAddress 
{
	/**
	 * 存储路径
	 */
	public static final String SHARE_STORAGE_PATH = Environment.getExternalStorageDirectory() + "/JIGUANG";
	public static final String SHARE_CACHE_IMAGE = ShareAddress.SHARE_STORAGE_PATH + "/cache/images/";
	public static final String SHARE_CACHE_FILE = "/JIGUANG/cache/images/";
	public static final String SHARE_CACHE_DATA = ShareAddress.SHARE_STORAGE_PATH + "/cache/data/";
	/**
	 * 获取web地址协议
	 * @return String
	 */
	public static String getWebServerScheme()
	{
		return ApplicationUtil.getApplicationContext().getString(R.string.web_server_scheme);
	}
	
	/**
	 * 获取web地址主机
	 * @return String
	 */
	public static String getWebServerIp()
	{
		return ApplicationUtil.getApplicationContext().getString(R.string.web_server_ip);
	}
	
	/**
	 * 获取web地址端口
	 * @return String
	 */
	public static String getWebServerPort()
	{
		return ApplicationUtil.getApplicationContext().getString(R.string.web_server_port);
	}
	
	/**
	 * 获取web地址
	 * @return String
	 */
	public static String getWebServerBaseUri()
	{
		return getWebServerScheme() + "://" + getWebServerIp() + ":" + getWebServerPort();
	}
	
	
	/**
	 * 图片本地缓存路径
	 * @return String
	 */
	public static String  getLocalCachePath()
	{
		if (StringUtil.hasSDCard())
		{
			return SHARE_CACHE_IMAGE;
		}
		else 
		{
			// Without external storage, images fall back to the app's internal cache directory,
			// whose path has no trailing slash, unlike SHARE_CACHE_IMAGE.
			return ApplicationUtil.getApplicationContext().getCacheDir().getAbsolutePath();
		}
	}
}
