/*
 * Stand-in for the Baidu location SDK (com.baidu.location), not the real SDK: receives a position
 * as JSON text.
 */
package com.baidu.location;

public interface ReceiveListener {
	void onReceive(String strData);
}
