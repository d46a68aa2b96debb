/*
 * Holds the app's custom message permission name as a constant string.
 */
package com.drabenia.yutongxinnengyuan.activity;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.drabenia.yutongxinnengyuan.activity.permission.JPUSH_MESSAGE";
	}
}
