/*
 * Makes the geocoder present and answers any position with the locality Host.position last set, or
 * with nothing.
 */
package com.alvenia.jiguang.host;

import android.location.Address;
import android.location.Geocoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Host part: the device's geocoder, answering the locality that the host gives for its position. */
@Implements(Geocoder.class)
public class DeviceGeocoderShadow {
	/**
	 * Static, so it holds across geocoder instances until the next Host.position.
	 */
	static String locality;

	@Implementation
	protected static boolean isPresent() {
		return true;
	}

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int max) {
		List<Address> list = new ArrayList<>();
		// With no locality set the list is empty; max is not used, and at most one address comes
		// back.
		if (locality != null) {
			Address address = new Address(Locale.CHINA);
			address.setLatitude(latitude);
			address.setLongitude(longitude);
			address.setLocality(locality);
			list.add(address);
		}
		return list;
	}
}
