/*
 * A focusable PopupWindow around a caller's view, full width and as tall as its content. The
 * transparent background is set so that outside touches can close it.
 */
package com.drabenia.yutongxinnengyuan.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 地图页底部详情弹出框：以传入的视图为内容，宽度铺满、高度自适应，点击外部关闭。
 */
public class SelectmapListPopupWindow extends PopupWindow {

	public SelectmapListPopupWindow(Activity context, View contentView) {
		super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0));
	}
}
