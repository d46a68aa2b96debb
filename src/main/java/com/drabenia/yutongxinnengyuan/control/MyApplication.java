/*
 * Runs once per process, before any activity starts. It stores this instance and the display size
 * in pixels in static fields, then starts the map SDK. Until onCreate has run, getInstence returns
 * null and width and height are 0.
 */
package com.drabenia.yutongxinnengyuan.control;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import com.baidu.mapapi.SDKInitializer;

/**
 * 全局Application：保存自身实例和屏幕宽高（像素）。
 */
public class MyApplication extends Application {
	/**
	 * 屏幕宽度（像素）
	 */
	public static int width;
	/**
	 * 屏幕高度（像素）
	 */
	public static int height;

	private static MyApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		width = dm.widthPixels;
		height = dm.heightPixels;
		// 地图SDK初始化（反地理编码用）
		SDKInitializer.initialize(this);
	}

	/**
	 * 获取全局Context
	 */
	public static MyApplication getInstence() {
		return instance;
	}

	/**
	 * 获取当前版本名称，取不到时返回""
	 */
	public static String getAppVersionName(Context context) {
		String versionName = "";
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// PackageInfo.versionName can be null, so both that case and a package that cannot be
		// found give an empty string.
		return versionName == null ? "" : versionName;
	}
}
