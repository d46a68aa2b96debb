/*
 * Draws a chart for a list of EnergyInfo records on a white background. Axes, legend and grid are
 * drawn first. Then each record gets a blue per-100km consumption bar, a red daily-mileage marker
 * and a rotated date label, and black lines join adjacent markers. The first record's energy type
 * picks the units and right-axis scale: "1" for fuel, "2" for gas, "3" for electricity. Vertical
 * positions are fixed pixel values. Horizontal spacing divides the view width by the record count.
 * The list must be non-empty, and its numeric fields must be strings that Float.parseFloat
 * accepts.
 */
package com.drabenia.yutongxinnengyuan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.drabenia.yutongxinnengyuan.model.EnergyInfo;

import java.util.ArrayList;
import java.util.List;

public class ChartView extends View {

	private Paint paint;

	private List<EnergyInfo> energyList;

	/**
	 * Vertical offset of the current gridline. It is reset to 0 at the start of each drawAxis and
	 * advanced 60 per line.
	 */
	private int margin;

	public ChartView(Context context, List<EnergyInfo> energyList) {
		super(context);
		this.energyList = energyList;
		paint = new Paint();
		paint.setAntiAlias(true);
	}

	public void drawAxis(Canvas canvas) {
		margin = 0;
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(2);
		paint.setTextSize(25);
		canvas.drawText("日行驶里程", 45, 40, paint);
		canvas.drawText("KM", 5, 100, paint);
		if ("1".equals(energyList.get(0).getEnergyType())) {
			canvas.drawText("L/100KM", this.getWidth() - 110, 100, paint);
			canvas.drawText("百公里油耗", this.getWidth() / 2 + 40, 40, paint);
		} else if ("2".equals(energyList.get(0).getEnergyType())) {
			canvas.drawText("KG/100KM", this.getWidth() - 130, 100, paint);
			canvas.drawText("百公里气耗", this.getWidth() / 2 + 40, 40, paint);
		} else if ("3".equals(energyList.get(0).getEnergyType())) {
			canvas.drawText("kwh/100KM", this.getWidth() - 140, 100, paint);
			canvas.drawText("百公里电耗", this.getWidth() / 2 + 40, 40, paint);
		}

		paint.setColor(Color.RED);
		canvas.drawRect(25, 25, 40, 40, paint);
		paint.setColor(Color.BLUE);
		canvas.drawRect(this.getWidth() / 2 + 20, 25, this.getWidth() / 2 + 35, 40, paint);
		// Draws seven gridlines at y 143, 203 … 503. Left labels run from 360 down to 0 in steps
		// of 60. Right labels run from 60 down to 0, or from 120 down to 0 for type "3". The last
		// line, at 503, is the baseline of the bars.
		for (int i = 0; i < 7; i++) {
			// 画Y轴左坐标值
			paint.setColor(Color.BLACK);
			canvas.drawText((6 - i) * 60 + "", 5, margin + 150, paint);

			// 画横向刻度线
			canvas.drawLine(50, margin + 143, this.getWidth() - 45, margin + 143, paint);

			if ("3".equals(energyList.get(0).getEnergyType())) {
				canvas.drawText((6 - i) * 20 + "", this.getWidth() - 40, margin + 150, paint);
			} else {
				canvas.drawText((6 - i) * 10 + "", this.getWidth() - 40, margin + 150, paint);
			}

			margin += 60;
		}
	}

	public void drawChart(Canvas canvas) {
		int temp_screen = 0;
		List<MyPoint> pointList = new ArrayList<MyPoint>();
		for (int i = 0; i < energyList.size(); i++) {
			paint.setColor(Color.BLUE);
			if ("3".equals(energyList.get(0).getEnergyType())) {
				// For type "3" the value is halved before scaling by 6, giving 3 px per unit to
				// match the right axis's 20 per 60 px. For other types it is 6 px per unit,
				// matching 10 per 60 px. For example, 20 kwh gives a bar top of 503-60 = 443,
				// level with the gridline labelled 20.
				canvas.drawRect(55 + temp_screen, 503 - (Float.parseFloat(energyList.get(i).getHundredEnergyConsum()) / 2 * 6), 70 + temp_screen, 503, paint);
			} else {
				canvas.drawRect(55 + temp_screen, 503 - (Float.parseFloat(energyList.get(i).getHundredEnergyConsum()) * 6), 70 + temp_screen, 503, paint);
			}

			paint.setColor(Color.BLACK);
			// Takes characters 5 through 9 of the upload time, so the string needs at least 10
			// characters. The label is rotated -75 degrees about (x, 580).
			drawRotateText(energyList.get(i).getStartUploadTime().substring(5, 10), 55 + temp_screen, 580f, -75f, canvas, paint);

			paint.setColor(Color.RED);
			// A 15 px marker whose top sits at 503 minus the daily mileage, so 1 km is 1 px,
			// matching the left axis's 60 per 60 px.
			canvas.drawRect(55 + temp_screen, 503 - Float.parseFloat(energyList.get(i).getDayOdometer()), 70 + temp_screen, 518 - Float.parseFloat(energyList.get(i).getDayOdometer()), paint);

			MyPoint p = new MyPoint();
			p.x = 55 + temp_screen;
			// Each record adds two points at the marker's vertical middle, one at its left edge
			// and one at its right edge.
			p.y = 510 - Float.parseFloat(energyList.get(i).getDayOdometer());
			pointList.add(p);

			MyPoint pp = new MyPoint();
			pp.x = 70 + temp_screen;
			pp.y = 510 - Float.parseFloat(energyList.get(i).getDayOdometer());
			pointList.add(pp);

			// Integer step per record. For example, a width of 1080 with 7 records gives 1040/7 =
			// 148 px.
			temp_screen += (this.getWidth() - 40) / energyList.size();
		}

		// Pairs each record's right-edge point (odd index) with the next record's left-edge point,
		// joining consecutive markers. A single record draws no line.
		for (int i = 1; i < pointList.size() - 1; i += 2) {
			paint.setColor(Color.BLACK);
			canvas.drawLine(pointList.get(i).x, pointList.get(i).y, pointList.get(i + 1).x, pointList.get(i + 1).y, paint);
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		canvas.drawColor(Color.WHITE);
		drawAxis(canvas);
		drawChart(canvas);
	}

	public void drawRotateText(String text, float x, float y, float angle, Canvas canvas, Paint paint) {
		// Empty text is skipped without touching the canvas rotation.
		if ("" == text || text.length() == 0)
			return;
		// The canvas is rotated about the text anchor and then rotated back, so later drawing uses
		// the normal orientation.
		if (angle != 0)
			canvas.rotate(angle, x, y);
		canvas.drawText(text, x, y, paint);
		if (angle != 0)
			canvas.rotate(-angle, x, y);
	}

	/**
	 * Pixel coordinates of one end of a mileage marker, used to join neighbouring markers.
	 */
	public class MyPoint {
		float x;
		float y;
	}
}
