/*
 * Stand-in for SlidingMenu: a small working replacement. The behind view sits at the left
 * of the content, hidden until showMenu(); a tap on the content closes it. Nothing slides,
 * so the touch mode, shadow and fade degree are not used.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class SlidingMenu extends LinearLayout {
	public static final int LEFT = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private View behind;
	private int behindWidth = LayoutParams.WRAP_CONTENT;

	public SlidingMenu(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	/** Puts the content view in, filling what the menu leaves. */
	public void setContent(View view) {
		addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
	}

	/** Puts the behind (menu) view in at the left, hidden. */
	public void setMenu(View view) {
		behind = view;
		view.setVisibility(GONE);
		addView(view, 0, new LayoutParams(behindWidth, LayoutParams.MATCH_PARENT));
	}

	/** Only the left menu (LEFT) is made here. */
	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int touchMode) {
	}

	public void setShadowWidthRes(int resId) {
	}

	public void setShadowDrawable(int resId) {
	}

	public void setBehindWidth(int width) {
		behindWidth = width;
		behind.getLayoutParams().width = width;
		behind.requestLayout();
	}

	public void setFadeDegree(float degree) {
	}

	public void showMenu() {
		behind.setVisibility(VISIBLE);
	}

	public void showContent() {
		behind.setVisibility(GONE);
	}

	public boolean isMenuShowing() {
		return behind.getVisibility() == VISIBLE;
	}

	/** A tap beside the open menu closes it. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && isMenuShowing() && ev.getX() >= behind.getRight()) {
			showContent();
			return true;
		}
		return false;
	}
}
