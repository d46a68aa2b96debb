package com.drabenia.yutongxinnengyuan.util;

/**
 * “返回主页”时关闭所有已登记的页面（主页不在其中）。
 * A second list of its own, kept the same way as CloseActivityClass's.
 */
public class ActivityStackControlUtil extends CloseActivityClass {
	private static ActivityStackControlUtil instance;

	/**
	 * 单例
	 */
	public static synchronized ActivityStackControlUtil getInstance() {
		if (instance == null) {
			instance = new ActivityStackControlUtil();
		}
		return instance;
	}
}
