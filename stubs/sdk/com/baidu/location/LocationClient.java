/*
 * Stand-in for the Baidu location SDK (com.baidu.location), not the real SDK: works over Android's
 * own LocationManager (the newest last known fix of any provider) and Geocoder (its locality is
 * the city). Each ReceiveListener gets, on a worker thread,
 * {"content":{"point":{"x":"<longitude>","y":"<latitude>"},"addr":{"city":"<city>"}}};
 * nothing when the device has no fix.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import org.json.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
	private Context context;
	private List<ReceiveListener> listeners = new CopyOnWriteArrayList<ReceiveListener>();
	private boolean started = false;

	public LocationClient(Context context) {
		this.context = context;
	}

	/*
	 * The options of the real service (coordinate type, interval, address type, mode, product
	 * name) have no counterpart here: Android gives its own coordinates when asked.
	 */
	public void setCoorType(String coorType) {
	}

	public void setTimeSpan(int timeSpan) {
	}

	public void setAddrType(String addrType) {
	}

	public void setServiceMode(LocServiceMode mode) {
	}

	public void setProdName(String prodName) {
	}

	public void addRecerveListener(ReceiveListener listener) {
		listeners.add(listener);
	}

	public void start() {
		started = true;
		locate();
	}

	public void stop() {
		started = false;
	}

	/**
	 * @return 0 done, 1 not started, 2 no listener
	 */
	public int getLocation() {
		if (!started) {
			return 1;
		}
		if (listeners.isEmpty()) {
			return 2;
		}
		locate();
		return 0;
	}

	private void locate() {
		new Thread() {
			@Override
			public void run() {
				LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
				Location fix = null;
				for (String provider : manager.getAllProviders()) {
					Location location = manager.getLastKnownLocation(provider);
					if (location != null && (fix == null || location.getTime() > fix.getTime())) {
						fix = location;
					}
				}
				if (fix == null) {
					return;
				}
				String city = "";
				try {
					List<Address> addresses = new Geocoder(context, Locale.CHINA).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
					if (addresses != null && !addresses.isEmpty() && addresses.get(0).getLocality() != null) {
						city = addresses.get(0).getLocality();
					}
				} catch (IOException e) {
					// 地址查不到时城市为空
				}
				String data = "{\"content\":{\"point\":{\"x\":\"" + fix.getLongitude() + "\",\"y\":\"" + fix.getLatitude()
						+ "\"},\"addr\":{\"city\":" + JSONObject.quote(city) + "}}}";
				for (ReceiveListener listener : listeners) {
					listener.onReceive(data);
				}
			}
		}.start();
	}
}
