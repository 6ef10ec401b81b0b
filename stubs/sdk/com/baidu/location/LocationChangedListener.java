/*
 * Stand-in for the Baidu location SDK (com.baidu.location), not the real SDK: told that the
 * position changed.
 */
package com.baidu.location;

public interface LocationChangedListener {
	void onLocationChanged();
}
