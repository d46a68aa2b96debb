package com.drabenia.yutongxinnengyuan.util;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 登录失效时关闭所有已登记的页面（回到登录页）。
 * Activities are only added, never removed one by one; finishAllActivity finishes them all and
 * empties the list.
 */
public class CloseActivityClass {
	private static CloseActivityClass instance;
	private List<Activity> activityList = new LinkedList<Activity>();

	protected CloseActivityClass() {
	}

	/**
	 * 单例
	 */
	public static synchronized CloseActivityClass getInstance() {
		if (instance == null) {
			instance = new CloseActivityClass();
		}
		return instance;
	}

	/**
	 * 登记页面
	 */
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * 关闭所有登记的页面
	 */
	public void finishAllActivity() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}
}
