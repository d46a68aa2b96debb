package com.drabenia.yutongxinnengyuan.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.drabenia.yutongxinnengyuan.control.MyApplication;

/**
 * 本地配置存取（用户名、权限、token、推送开关）。
 * All values live in one preferences file reached through MyApplication.getInstence(), so no
 * Context is passed in. A missing string key gives "" and a missing boolean key gives false.
 */
public class SharedPreferencesUtils {
	private static final String FILE_NAME = "yutong_config";

	private static SharedPreferences getPreferences() {
		return MyApplication.getInstence().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 读取字符串，未保存过时返回""
	 */
	public static String getStringValue(String key) {
		return getPreferences().getString(key, "");
	}

	/**
	 * 保存字符串（同步写入）
	 */
	public static void saveStringValue(String key, String value) {
		getPreferences().edit().putString(key, value).commit();
	}

	/**
	 * 读取布尔值，未保存过时返回false
	 */
	public static boolean getBooleanValue(String key) {
		return getPreferences().getBoolean(key, false);
	}

	/**
	 * 保存布尔值（同步写入）
	 */
	public static void saveBooleanValue(String key, boolean value) {
		getPreferences().edit().putBoolean(key, value).commit();
	}
}
