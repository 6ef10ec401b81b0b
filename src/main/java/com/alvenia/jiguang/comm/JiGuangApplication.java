/*
 * Keeps a static reference to the application, creates the shared storage directories at startup,
 * and runs periodic location lookups. openLocationTask starts the client and a Timer whose task
 * posts to handler every 100 s; handler restarts the client if it was stopped and requests a fix.
 * Results reach onLocationReceived, which saves latitude, longitude and city through SharedPreUtil
 * and stops the client, so each tick starts it anew. closeLocationTask stops both client and timer
 * and resets the flags that block double starts.
 */
package com.alvenia.jiguang.comm;

import android.app.Application;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.support.http.HttpClientAsync;
import com.baidu.location.LocServiceMode;
import com.baidu.location.LocationChangedListener;
import com.baidu.location.LocationClient;
import com.baidu.location.ReceiveListener;
import com.alvenia.jiguang.util.SharedPreUtil;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class JiGuangApplication extends Application {

	private static JiGuangApplication mInstance;
	private LocationClient mLocationClient = null;
	private int myLocationTime = 100 * 1000;// 记录定位的时间
	private boolean isOpenLocation = false;// 记录是否开启了定位
	private boolean isOpenLocationTask = false;// 记录是否开启了定位定时器线程
	private String[] jingweidu = new String[3];// 记录定位返回的经纬度
	private static String TAG = "locationApplicationBeanError";
	private String mData;
	/**
	 * Bound to the looper of the thread that constructs the application, so Timer ticks do their
	 * work on that thread rather than on the Timer thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!isOpenLocation) {
				startLocation();
			}
			getLocationInfo();
			Log.i(TAG, "调用了获取经纬度方法");
			super.handleMessage(msg);
		}
	};
	/**
	 * Timer delay and period in milliseconds: the first tick comes 100 s after openLocationTask,
	 * then one every 100 s.
	 */
	private static int myTime = 1000 * 100;

	private Timer myLocationTimer = null;// 定位定时器
	private TimerTask myLocationTimerTask = null;// 定位定时器线程

	/**
	 * @return JiGuangApplication
	 */
	public static JiGuangApplication getInstance() {
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mLocationClient = new LocationClient(this);
		mInstance = this;
		HttpClientAsync.getInstance().setPrintLog(true);
		initEnvironment();
	}

	/**
	 * 初始化运行环境
	 */
	public void initEnvironment() {
		File file = new File(ShareAddress.SHARE_STORAGE_PATH);
		if (!file.exists()) {
			file.mkdirs();
		}

		file = new File(ShareAddress.SHARE_CACHE_IMAGE);
		if (!file.exists()) {
			file.mkdirs();
		}

		file = new File(ShareAddress.SHARE_CACHE_DATA);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * 用于获取 信息。
	 */
	private class MyReceiveListenner implements ReceiveListener {
		@Override
		public void onReceive(String strData) {
			onLocationReceived(strData);
		}
	}

	/**
	 * 解析定位结果并保存所在城市。
	 */
	public void onLocationReceived(String data) {
		try {
			mData = data.trim();
			// Expects content.point.x/y and content.addr.city; any missing key throws, is logged,
			// and leaves the client running with isOpenLocation still true.
			JSONObject jsonObject = new JSONObject(mData);
			JSONObject point = jsonObject.getJSONObject("content")
					.getJSONObject("point");
			String latitude = point.getString("y");
			String longitude = point.getString("x");
			String addrStr = jsonObject.getJSONObject("content").getJSONObject("addr").getString("city");
			jingweidu = new String[] { latitude, longitude,addrStr };
			Log.i(TAG, "longitude :" + jingweidu[0] + "latitude : "
					+ jingweidu[1]);
			if(!"".equals(addrStr)){
				SharedPreUtil.setLocation(this, addrStr, longitude, latitude);
			}
			// Stopping after each result makes every lookup one-shot; handler's next tick sees
			// isOpenLocation false and starts the client again.
			mLocationClient.stop();
			this.isOpenLocation = false;
		} catch (Exception e) {
			Log.i(TAG, "更新操作异常" + e.toString());
		}

	}

	/**
	 * 将String转成成double
	 * 
	 * @param source
	 * @return
	 */
	private double stringToDouble(String source) {
		// Returns 0.0 for null, blank or unparsable input; " 2.5 " is trimmed and gives 2.5.
		double result = 0.0;
		if (source != null) {
			try {
				if (!source.trim().equals(""))
					result = Double.parseDouble(source.trim());
			} catch (NumberFormatException e) {
				Log.i(TAG, "string转换成double 失败 ");
			}
		}
		return result;
	}

	/**
	 * 设置定位选项
	 */
	public void startLocation() {
		try {

			// Options and a new receive listener are applied only while the client is not running;
			// isOpenLocation becomes true only after start returns without throwing.
			if (!isOpenLocation) {
				mLocationClient.setCoorType("bd09ll");
				mLocationClient.setTimeSpan(myLocationTime);
				mLocationClient.setAddrType("city");
				mLocationClient.setServiceMode(LocServiceMode.Immediat);// 实时定位
				mLocationClient.setProdName("JiGuang");
				mLocationClient.addRecerveListener(new MyReceiveListenner());
				mLocationClient.start();
				isOpenLocation = true;
			}
		} catch (Exception e) {
			Log.i(TAG, "打开定位异常" + e.toString());
		}
	}

	/**
	 * 关闭定位
	 */
	private void closeLocation() {
		try {
			mLocationClient.stop();
			isOpenLocation = false;
		} catch (Exception e) {
			Log.i(TAG, "结束定位异常" + e.toString());
		}

	}

	private class MyLocationChangedListener implements LocationChangedListener {

		@Override
		public void onLocationChanged() {
			
		}
	}

	/**
	 * 初始化 定位 监听器 以及 定位监听器线程
	 */
	private void initLocationTime() {
		// Reuses an existing Timer; closeLocationTask nulls the field after cancelling, since a
		// cancelled Timer cannot schedule again.
		if (myLocationTimer == null) {
			Log.i(TAG, "myLocationTimer 已经被清空了");
			myLocationTimer = new Timer();
		} else {
			Log.i(TAG, "myLocationTimer 已经存在");
		}

	}

	/**
	 * 初始化定位监听器的线程
	 */
	private void initLocationTimeTask() {
		// A fresh TimerTask every time, because a TimerTask that has already been scheduled cannot
		// be scheduled again.
		myLocationTimerTask = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(1);
			}
		};
	}

	/**
	 * 初始化定位监听器的监听器以及定位监听器的线程
	 */
	private void initLocationTimeAndTimeTask() {
		initLocationTime();
		initLocationTimeTask();
	}

	/**
	 * 置空 定位监听器 和 定位监听器线程
	 */
	private void destroyLocationTimeAndTimeTask() {
		myLocationTimer = null;
		myLocationTimerTask = null;
	}

	/**
	 * 打开定位定时器线程
	 */
	public void openLocationTask() {
		try {

			// isOpenLocationTask makes repeated calls no-ops until closeLocationTask runs.
			if (!isOpenLocationTask) {
				startLocation();
				initLocationTimeAndTimeTask();
				myLocationTimer.schedule(myLocationTimerTask, myTime, myTime);
				Log.i(TAG, "打开了定位定时器线程");
				isOpenLocationTask = true;
			} else {
				Log.i(TAG, " 已经开启了定位定时器线程");
			}
		} catch (Exception e) {
			Log.i(TAG, "打开定位定时器线程 异常" + e.toString());
		}
	}

	/**
	 * 获得经纬度
	 */
	public void getLocationInfo() {
		// Only logs the status code with the meanings in the messages below; it is not returned,
		// and location data reaches the app only through MyReceiveListenner.
		int result = mLocationClient.getLocation();
		String TAGfont = "getLocationInfo() : ";
		switch (result) {
		case 0:
			Log.i(TAG, TAGfont + "正常。");
			break;
		case 1:
			Log.i(TAG, TAGfont + "SDK还未启动。");
			break;
		case 2:
			Log.i(TAG, TAGfont + "没有监听函数。");
			break;
		case 6:
			Log.i(TAG, TAGfont + "请求间隔过短。 ");
			break;
		default:
			Log.i(TAG, TAGfont + "其他原因");
			break;
		}
	}

	/**
	 * 关闭定位定时器线程
	 */
	public void closeLocationTask() {

		try {
			if (isOpenLocationTask) {
				closeLocation();
				// 定位定时器
				myLocationTimer.cancel();
				// Nulling both fields forces the next openLocationTask to build a new Timer and
				// task.
				destroyLocationTimeAndTimeTask();
				Log.i(TAG, "关闭了定位定时器线程");
				isOpenLocationTask = false;
			} else {
				Log.i(TAG, " 已经关闭了定位定时器线程 ");
			}

		} catch (Exception e) {
			Log.i(TAG, "关闭定位定时器线程异常: " + e.toString());
		}

	}
}
