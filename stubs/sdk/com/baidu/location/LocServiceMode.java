/*
 * Stand-in for the Baidu location SDK (com.baidu.location), not the real SDK: the service modes.
 */
package com.baidu.location;

public enum LocServiceMode {
	/** 实时定位 */
	Immediat
}
