package com.drabenia.yutongxinnengyuan.util;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * “返回主页”时关闭所有已登记的页面（主页不在其中）。
 * Activities are only added, never removed one by one; finishAllActivity finishes them all and
 * empties the list.
 */
public class ActivityStackControlUtil {
	private static ActivityStackControlUtil instance;
	private List<Activity> activityList = new LinkedList<Activity>();

	private ActivityStackControlUtil() {
	}

	/**
	 * 单例
	 */
	public static synchronized ActivityStackControlUtil getInstance() {
		if (instance == null) {
			instance = new ActivityStackControlUtil();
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
