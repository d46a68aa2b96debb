/*
 * Stand-in for SlidingMenu: a small working replacement. The behind view sits beside the
 * content, hidden until showMenu(); a swipe opens it (per the touch mode), a tap on the
 * content closes it. There is no slide animation, so the fade degree only is kept.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class SlidingMenu extends LinearLayout {
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	private View behind;
	private View content;
	private int mode = LEFT;
	private int touchMode = TOUCHMODE_MARGIN;
	private int behindWidth = LayoutParams.WRAP_CONTENT;
	private int shadowWidth;
	private Drawable shadow;
	private float fadeDegree;
	private float downX;

	public SlidingMenu(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	/** Puts the content view in, filling what the menu leaves. */
	public void setContent(View view) {
		if (content != null) {
			removeView(content);
		}
		content = view;
		addView(view, mode == LEFT ? getChildCount() : 0, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
	}

	/** Puts the behind (menu) view in, hidden. */
	public void setMenu(View view) {
		if (behind != null) {
			removeView(behind);
		}
		behind = view;
		view.setVisibility(GONE);
		addView(view, mode == LEFT ? 0 : getChildCount(), new LayoutParams(behindWidth, LayoutParams.MATCH_PARENT));
	}

	public void setMode(int mode) {
		this.mode = mode;
		if (behind != null) {
			setMenu(behind);
		}
	}

	public void setTouchModeAbove(int touchMode) {
		this.touchMode = touchMode;
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		shadow = getResources().getDrawable(resId);
	}

	public void setBehindWidth(int width) {
		behindWidth = width;
		if (behind != null) {
			behind.getLayoutParams().width = width;
			behind.requestLayout();
		}
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	public void showMenu() {
		behind.setVisibility(VISIBLE);
	}

	public void showContent() {
		behind.setVisibility(GONE);
	}

	public boolean isMenuShowing() {
		return behind != null && behind.getVisibility() == VISIBLE;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			if (isMenuShowing() && (downX < behind.getLeft() || downX >= behind.getRight())) {
				showContent();
				return true;
			}
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && behind != null && !isMenuShowing()) {
			float dx = (ev.getX() - downX) * (mode == LEFT ? 1 : -1);
			float edge = mode == LEFT ? downX : getWidth() - downX;
			boolean may = touchMode == TOUCHMODE_FULLSCREEN || (touchMode == TOUCHMODE_MARGIN && edge < getWidth() / 20f);
			if (may && dx > 3 * ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				showMenu();
				return true;
			}
		}
		return false;
	}

	/** Touches no child took: watched for the same swipe. */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		onInterceptTouchEvent(ev);
		return true;
	}

	/** Draws the shadow on the content's edge next to the open menu. */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (shadow != null && isMenuShowing()) {
			int x = mode == LEFT ? behind.getRight() : behind.getLeft() - shadowWidth;
			shadow.setBounds(x, 0, x + shadowWidth, getHeight());
			shadow.draw(canvas);
		}
	}
}
