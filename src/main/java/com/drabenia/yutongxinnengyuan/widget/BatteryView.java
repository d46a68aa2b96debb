/*
 * Draws a small battery icon: a black rounded frame, a white inner area, a charge bar sized to the
 * power level, a head on the right and the power number centred on top. Every dimension is derived
 * from MyApplication.width when the view is created. onMeasure reports those fixed sizes and
 * ignores the layout's specs. setPower clamps negative values to 0 and triggers a redraw.
 */
package com.drabenia.yutongxinnengyuan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.drabenia.yutongxinnengyuan.activity.R;
import com.drabenia.yutongxinnengyuan.control.MyApplication;

public class BatteryView extends View {
	// 电量
	private int mPower = 100;

	// 电池外框左上角横坐标
	private int battery_left = 0;

	// 电池外框左上角纵坐标
	private int battery_top = 0;

	// 电池外框宽度
	private int battery_width = MyApplication.width / 12;

	// 电池外框高度
	private int battery_height = battery_width / 2;

	// 电池头部宽度
	private int battery_head_width = battery_width / 10;

	// 电池头部高度
	private int battery_head_height = battery_width / 5;

	// 里框距离外框间距
	private int battery_inside_margin = battery_width / 10 / 2;

	public BatteryView(Context context) {
		super(context);
	}

	public BatteryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 电量绘制长度所占比例
		float power_percent = mPower / 100f;

		// 画外边黑框
		Paint paint = new Paint();
		paint.setColor(getResources().getColor(R.color.battery_black));
		paint.setAntiAlias(true); // 设置画笔抗锯齿
		paint.setStyle(Paint.Style.FILL);
		// Example with MyApplication.width 720: battery_width 60, battery_height 30, head 6 by 12,
		// and inside margin 3 (60/10/2).
		RectF rect = new RectF(battery_left, battery_top, battery_left + battery_width, battery_top + battery_height);
		canvas.drawRoundRect(rect, 3, 3, paint);

		// 画里边白框
		Paint paint1 = new Paint(paint);
		paint1.setColor(getResources().getColor(R.color.white));
		int p_left1 = battery_left + battery_inside_margin;
		int p_top1 = battery_top + battery_inside_margin;
		// This simplifies to battery_left + battery_width - margin. With the example sizes, the
		// inner box spans x 3 to 57 and y 3 to 27.
		int p_right1 = p_left1 - battery_inside_margin + (battery_width - battery_inside_margin);
		int p_bottom1 = p_top1 + battery_height - battery_inside_margin * 2;
		RectF rect2 = new RectF(p_left1, p_top1, p_right1, p_bottom1);
		canvas.drawRoundRect(rect2, 3, 3, paint1);

		// 画电量部分
		Paint paint2 = new Paint(paint);
		// Below 40 the bar is drawn red, and 40 or more is green.
		if (mPower < 40) {
			paint2.setColor(getResources().getColor(R.color.battery_red));
		} else {
			paint2.setColor(getResources().getColor(R.color.battery_green));
		}
		// At zero charge no bar is drawn, leaving only the white inner box.
		if (power_percent != 0) {
			int p_left = battery_left + battery_inside_margin;
			int p_top = battery_top + battery_inside_margin;
			// The bar width scales from the left edge to the inner box's right edge. At 50% with
			// the example sizes, (60-3)*0.5 = 28.5 truncates to 28, so the bar ends at x 28. At
			// 100% it ends at 57.
			int p_right = p_left - battery_inside_margin + (int) ((battery_width - battery_inside_margin) * power_percent);
			int p_bottom = p_top + battery_height - battery_inside_margin * 2;
			RectF rect21 = new RectF(p_left, p_top, p_right, p_bottom);
			canvas.drawRoundRect(rect21, 0, 0, paint2);
		}

		// 画电池头部
		int h_left = battery_left + battery_width;
		// The head is centred vertically on the frame: 30/2 - 12/2 = 9, so with the example sizes
		// it spans y 9 to 21.
		int h_top = battery_top + battery_height / 2 - battery_head_height / 2;
		int h_right = h_left + battery_head_width;
		int h_bottom = h_top + battery_head_height;
		Rect rect4 = new Rect(h_left, h_top, h_right, h_bottom);
		canvas.drawRect(rect4, paint);

		// 画电池上文字
		Paint paint_text = new Paint(paint);
		// The text is three quarters of the frame height, using integer division: 30*3/4 = 22.
		paint_text.setTextSize(battery_height * 3 / 4);
		Paint.FontMetricsInt fontMetrics = paint_text.getFontMetricsInt();
		// Font metrics top is negative and bottom positive, so subtracting both from the box's top
		// plus bottom and halving gives a baseline that centres the glyphs vertically in rect2.
		float baseline = (rect2.bottom + rect2.top - fontMetrics.bottom - fontMetrics.top) / 2;
		paint_text.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(mPower + "", rect2.centerX(), baseline, paint_text);
	}

	public void setPower(int power) {
		this.mPower = power;
		// Only negatives are clamped here. Values above 100 are stored as given.
		if (mPower < 0) {
			mPower = 0;
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width includes the head so it is not clipped. The incoming measure specs are not
		// consulted.
		setMeasuredDimension(battery_width + battery_head_width, battery_height);
	}

}
