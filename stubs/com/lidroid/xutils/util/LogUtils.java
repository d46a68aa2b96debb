/*
 * Stand-in for xUtils 2's LogUtils: writes to android.util.Log; verbose lines only while allowV.
 */
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {
	private static final String TAG = "xUtils";
	public static boolean allowV = true;

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void v(String msg) {
		if (allowV) {
			Log.v(TAG, msg);
		}
	}
}
