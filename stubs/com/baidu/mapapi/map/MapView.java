/*
 * Stand-in for Baidu's MapView: a small working replacement that draws BaiduMap's
 * overlays, device location and info window on a blank ground (no map tiles), with
 * a scale bar and zoom buttons. It pans by dragging, zooms by pinching, and hands a
 * tap on the info window to that window's listener.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ZoomControls;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap(this);
	private final ZoomControls zoomControls;
	private final ScaleGestureDetector pinch;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean scaleShown = true;
	private RectF infoBounds;
	private float downX, downY, lastX, lastY;
	private boolean dragging;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		zoomControls = new ZoomControls(context);
		zoomControls.setOnZoomInClickListener(v -> map.zoomBy(2));
		zoomControls.setOnZoomOutClickListener(v -> map.zoomBy(0.5f));
		addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
		pinch = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				map.zoomBy(d.getScaleFactor());
				return true;
			}
		});
	}

	public BaiduMap getMap() {
		return map;
	}

	public void showScaleControl(boolean show) {
		scaleShown = show;
		invalidate();
	}

	public void showZoomControls(boolean show) {
		zoomControls.setVisibility(show ? VISIBLE : GONE);
	}

	/** Nothing runs between draws, so there is nothing to pause. */
	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
		map.clear();
		map.hideInfoWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		infoBounds = null;
		MapStatus status = map.getMapStatus();
		if (status.target == null) {
			return;
		}
		List<Overlay> overlays = new ArrayList<Overlay>(map.getOverlays());
		Collections.sort(overlays, (a, b) -> a.zIndex - b.zIndex);
		for (Overlay o : overlays) {
			o.draw(canvas, map, getResources());
		}
		double metresPerPixel = 40075016.686 * Math.cos(Math.toRadians(status.target.latitude)) / map.worldSize();
		MyLocationData me = map.getLocationData();
		if (map.isMyLocationEnabled() && me != null) {
			float[] p = map.toScreen(new com.baidu.mapapi.model.LatLng(me.latitude, me.longitude));
			paint.setColor(0x331E90FF);
			canvas.drawCircle(p[0], p[1], (float) (me.accuracy / metresPerPixel), paint);
			paint.setColor(0xFF1E90FF);
			canvas.drawCircle(p[0], p[1], 8, paint);
		}
		InfoWindow info = map.getInfoWindow();
		if (info != null && info.getPosition() != null) {
			Bitmap b = info.getBitmapDescriptor().getBitmap(getResources());
			float[] p = map.toScreen(info.getPosition());
			infoBounds = new RectF(p[0] - b.getWidth() / 2f, p[1] + info.getYOffset() - b.getHeight(), p[0] + b.getWidth() / 2f, p[1] + info.getYOffset());
			canvas.drawBitmap(b, infoBounds.left, infoBounds.top, null);
		}
		if (scaleShown) {
			paint.setColor(0xFF000000);
			paint.setTextSize(24);
			canvas.drawLine(20, getHeight() - 20, 120, getHeight() - 20, paint);
			canvas.drawText(Math.round(metresPerPixel * 100) + "米", 20, getHeight() - 28, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		UiSettings ui = map.getUiSettings();
		if (ui.zoom) {
			pinch.onTouchEvent(e);
		}
		float x = e.getX(), y = e.getY();
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = x;
			downY = lastY = y;
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			dragging |= Math.hypot(x - downX, y - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (dragging && ui.scroll && e.getPointerCount() == 1 && map.getMapStatus().target != null) {
				map.moveBy(x - lastX, y - lastY);
			}
			lastX = x;
			lastY = y;
			break;
		case MotionEvent.ACTION_UP:
			InfoWindow info = map.getInfoWindow();
			if (!dragging && infoBounds != null && infoBounds.contains(x, y) && info.getListener() != null) {
				info.getListener().onInfoWindowClick();
			}
			break;
		default:
			break;
		}
		return true;
	}
}
