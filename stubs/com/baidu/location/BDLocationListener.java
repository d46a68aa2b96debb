/*
 * Stand-in for Baidu's BDLocationListener: hears LocationClient's fixes.
 */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
