/*
 * Stand-in for Baidu's BaiduMap: a plain stand-in of the map renderer's state. It keeps
 * the overlays, the map status, the info window and the device location, and MapView
 * draws them on a Web Mercator projection. There is no base map, so no points of
 * interest are shown, and status changes take effect at once, without animation.
 */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	private final View view;
	private final UiSettings uiSettings = new UiSettings();
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private MapStatus status = new MapStatus(null, 12f);
	private InfoWindow infoWindow;
	private boolean myLocationEnabled;
	private MyLocationData locationData;

	BaiduMap(View view) {
		this.view = view;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/** There is no base map here, so there are no points of interest to show. */
	public void showMapPoi(boolean show) {
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = update.apply(status);
		view.invalidate();
	}

	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.newOverlay();
		overlays.add(overlay);
		view.invalidate();
		return overlay;
	}

	/** Removes every overlay (the info window stays). */
	public void clear() {
		overlays.clear();
		view.invalidate();
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		this.infoWindow = infoWindow;
		view.invalidate();
	}

	public void hideInfoWindow() {
		showInfoWindow(null);
	}

	public InfoWindow getInfoWindow() {
		return infoWindow;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		view.invalidate();
	}

	boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public void setMyLocationData(MyLocationData data) {
		locationData = data;
		view.invalidate();
	}

	public MyLocationData getLocationData() {
		return locationData;
	}

	/** Width of the whole world in pixels at the current zoom. */
	double worldSize() {
		return 256 * Math.pow(2, status.zoom);
	}

	private static double mercX(double lng) {
		return (lng + 180) / 360;
	}

	private static double mercY(double lat) {
		double r = Math.toRadians(lat);
		return (1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2;
	}

	/** Where a point falls on the view, the target being at its centre. */
	float[] toScreen(LatLng p) {
		double w = worldSize();
		return new float[] { (float) ((mercX(p.longitude) - mercX(status.target.longitude)) * w + view.getWidth() / 2.0),
				(float) ((mercY(p.latitude) - mercY(status.target.latitude)) * w + view.getHeight() / 2.0) };
	}

	/** Drags the map by a distance in pixels. */
	void moveBy(float dx, float dy) {
		double w = worldSize();
		double x = mercX(status.target.longitude) - dx / w;
		double y = mercY(status.target.latitude) - dy / w;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
		status = new MapStatus(new LatLng(lat, x * 360 - 180), status.zoom);
		view.invalidate();
	}

	/** Zooms by a scale factor, between levels 3 and 21. */
	void zoomBy(float factor) {
		float zoom = (float) (status.zoom + Math.log(factor) / Math.log(2));
		status = new MapStatus(status.target, Math.max(3, Math.min(21, zoom)));
		view.invalidate();
	}
}
