/*
 * Stand-in for Baidu's SDKInitializer: keeps the application context, which GeoCoder
 * needs to reach android.location.Geocoder. Baidu's setup calls initialize once, in the
 * Application's onCreate.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	private static Context context;

	public static void initialize(Context context) {
		SDKInitializer.context = context.getApplicationContext();
	}

	/** The context given to initialize, or null before it. */
	public static Context getContext() {
		return context;
	}
}
