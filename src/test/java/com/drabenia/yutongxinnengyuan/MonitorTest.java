/*
 * Drives the car-monitor screen through its main paths: the first location fix centres the map,
 * typed letters bring suggestions, a picked bus is searched and drawn as a marker with an info
 * window, and tapping that window opens a popup with location, gauge and warning tabs. The info
 * window is replaced once pass has added up to 10000 after it appeared, and the warnings follow
 * whichever bus was searched last. The second test closes the screen while a reply is still on its
 * way. The third opens the monitor straight from an intent, in the shape the overview screens
 * send.
 */
package com.drabenia.yutongxinnengyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.drabenia.yutongxinnengyuan.activity.CarMonitorActivity;
import com.drabenia.yutongxinnengyuan.activity.HomeActivity;
import com.drabenia.yutongxinnengyuan.activity.R;
import com.drabenia.yutongxinnengyuan.model.FuzzySearchModel;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sun.net.httpserver.HttpServer;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** 实时监控: the device's place, a bus found by its job number, its details popup and the refresh. */
public class MonitorTest extends AppTestBase {

	/** A platform geocoder that knows every place. */
	@Implements(Geocoder.class)
	public static class KnownPlaces {
		/**
		 * Reports a geocoder as present, so code that checks Geocoder.isPresent() goes on to ask
		 * it for addresses.
		 */
		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		/**
		 * Ignores the coordinates and max and gives one address with a single line, so every
		 * reverse lookup in the test that installs this shadow gets the same street; the third
		 * test runs without it and expects the unknown-place text instead.
		 */
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			Address a = new Address(Locale.CHINA);
			a.setAddressLine(0, "郑州市金水区花园路");
			return Collections.singletonList(a);
		}
	}

	/**
	 * The shadow is set for this test only.
	 */
	@Test
	@Config(shadows = KnownPlaces.class)
	public void monitorFollowsTheDeviceThenShowsTheSearchedBusWithItsDetailsAndRefreshes() throws Exception {
		HomeActivity home = loginAndOpen("admin", "admin123", HomeActivity.class);
		// Granted before the monitor is opened, so the permission is already held when the screen
		// starts.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		click(home, R.id.map_btn);
		CarMonitorActivity monitor = open(home, CarMonitorActivity.class);
		BaiduMap map = map(monitor);
		LocationManager locations = (LocationManager) monitor.getSystemService(Context.LOCATION_SERVICE);
		// First fix: the dot, the map centre and the zoom of 18 all follow it.
		shadowOf(locations).simulateLocation(fix(34.75, 113.65));
		pass(0);
		assertEquals(34.75, map.getLocationData().latitude, 1e-9);
		assertEquals(113.65, map.getMapStatus().target.longitude, 1e-9);
		assertEquals(18, map.getMapStatus().zoom, 0);
		// later fixes (one a second) move the dot and leave the map where it is
		pass(1000);
		shadowOf(locations).simulateLocation(fix(34.76, 113.66));
		pass(0);
		assertEquals(34.76, map.getLocationData().latitude, 1e-9);
		assertEquals(34.75, map.getMapStatus().target.latitude, 1e-9);

		// The lowercase prefix still brings up uppercase job numbers; this prefix yields exactly
		// two suggestions.
		type(monitor, R.id.car_num_layout, "y5162");
		ListView suggestions = (ListView) monitor.findViewById(R.id.listView);
		waitFor(() -> suggestions.getCount() == 2);
		// Lets pending work run so the list has laid out a child view at index 0 before it is
		// read.
		pass(0);
		assertTrue(visible(monitor.findViewById(R.id.fuzzySraech_list_layout)));
		assertEquals("Y516239", text(suggestions.getChildAt(0), R.id.name));
		suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
		// Picking a suggestion closes the suggestion panel.
		assertFalse(visible(monitor.findViewById(R.id.fuzzySraech_list_layout)));
		// the picked bus counts only while the box shows its job number
		type(monitor, R.id.car_num_layout, "Y516240");
		click(monitor, R.id.search_layout);
		// The toast and the empty overlay list show that the search was refused.
		assertEquals("请选择或输入车工号！", lastToast());
		assertTrue(map.getOverlays().isEmpty());
		// Typing the picked job number back makes the pick count again, so this search goes ahead.
		type(monitor, R.id.car_num_layout, "Y516239");
		click(monitor, R.id.search_layout);
		View popup = details(map);
		// The marker, the map centre and the info window all sit at the position in the server's
		// reply for this bus.
		Marker marker = (Marker) map.getOverlays().get(0);
		assertEquals(34.7466, marker.getPosition().latitude, 1e-9);
		assertEquals(113.6253, marker.getPosition().longitude, 1e-9);
		assertEquals(34.7466, map.getMapStatus().target.latitude, 1e-9);
		assertEquals(34.7466, map.getInfoWindow().getPosition().latitude, 1e-9);

		// The address fills in later than the other fields, so it is polled; its text is the
		// shadow's street after the label.
		waitFor(() -> text(popup, R.id.address_layout).equals("当前位置：郑州市金水区花园路"));
		assertEquals("Y516239", text(popup, R.id.bus_job_no_common_layout));
		assertEquals("方向：正东", text(popup, R.id.direction_layout));
		assertEquals("车载机号：M00123", text(popup, R.id.mach_no_layout));
		assertEquals("车速：32Km/h", text(popup, R.id.speed_layout));
		assertEquals("纬度：34.7466", text(popup, R.id.lat_layout));
		// The gauge button shows the gauge tab and hides the location tab.
		popup.findViewById(R.id.yibiao_info_btn).performClick();
		assertTrue(visible(popup.findViewById(R.id.yibiao_info_layout)) && !visible(popup.findViewById(R.id.car_location_layout)));
		assertEquals("SOC：78%", text(popup, R.id.soc_layout));
		assertEquals("总能耗：15234.6kWh", text(popup, R.id.energy_consume_layout));
		popup.findViewById(R.id.baojing_info_btn).performClick();
		assertTrue(visible(popup.findViewById(R.id.baojing_info_layout)));
		// The warnings sit in the list inside the pull-to-refresh view on the warning tab.
		ListView warnings = ((PullToRefreshListView) popup.findViewById(R.id.pull_refresh_listView)).getRefreshableView();
		pass(0);
		// The count includes two views that are not warnings, and the first warning is child 1, so
		// two warnings fill children 1 and 2.
		assertEquals(2, warnings.getCount() - 2);
		assertEquals("电池温度过高", text(warnings.getChildAt(1), R.id.message_value));
		assertEquals("绝缘电阻低", text(warnings.getChildAt(2), R.id.message_value));

		InfoWindow shown = map.getInfoWindow();
		// 9900 after the window was shown it is still the same object; 100 later, at 10000 in all,
		// a new one has replaced it.
		pass(9900);
		assertSame(shown, map.getInfoWindow());
		pass(100);
		assertNotSame(shown, map.getInfoWindow());
		// The refresh swaps the marker rather than adding another, so one overlay remains.
		assertEquals(1, map.getOverlays().size());

		// another bus searched with the details open: its warnings replace the old ones
		type(monitor, R.id.car_num_layout, "y5201");
		// This prefix gives a single suggestion, and the wait checks that it is the new bus, not a
		// stale list.
		waitFor(() -> suggestions.getCount() == 1 && "Y520118".equals(((FuzzySearchModel) suggestions.getItemAtPosition(0)).getBUSJOBNO()));
		suggestions.performItemClick(null, 0, 0);
		click(monitor, R.id.search_layout);
		// Passes 10 at a time until the warnings and the info window both belong to the new bus,
		// which has one warning.
		waitFor(() -> {
			pass(10);
			return warnings.getCount() - 2 == 1 && map.getInfoWindow().getPosition().latitude == 34.772;
		});
		assertEquals("电池单体欠压", text(warnings.getChildAt(1), R.id.message_value));
		// a search that gets no position: the refresh of the bus before it ends
		HttpServer none = answerAlways("[]");
		click(monitor, R.id.search_layout);
		waitForToast("获取车辆轨迹数据失败");
		// A full refresh period later the warning list is empty, so the earlier bus is no longer
		// refreshed.
		pass(10000);
		assertEquals(0, warnings.getCount() - 2);
		none.stop(0);
		// a position without a heading
		HttpServer noHeading = answerAlways("[{\"lat\":\"34.772\",\"lng\":\"113.70\",\"orientation\":\"\",\"energyConsume\":\"1,kWh\"}]");
		click(monitor, R.id.search_layout);
		waitFor(() -> {
			pass(10);
			return "方向：".equals(text(popup, R.id.direction_layout));
		});
		// Stopped so the next test does not get this reply.
		noHeading.stop(0);
	}

	@Test
	public void leavingTheMonitorEndsItsLocationUpdatesAndABusReplyStillOnTheWayStartsNoRefresh() {
		HomeActivity home = loginAndOpen("admin", "admin123", HomeActivity.class);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		click(home, R.id.map_btn);
		// Built through a controller so the test can pause, stop and destroy the screen itself.
		ActivityController<CarMonitorActivity> screen = Robolectric.buildActivity(CarMonitorActivity.class, shadowOf(home).getNextStartedActivity()).setup();
		CarMonitorActivity monitor = screen.get();
		type(monitor, R.id.car_num_layout, "y5201");
		ListView suggestions = (ListView) monitor.findViewById(R.id.listView);
		waitFor(() -> suggestions.getCount() == 1);
		suggestions.performItemClick(null, 0, 0);
		// left before the bus's reply is in
		click(monitor, R.id.search_layout);
		click(monitor, R.id.back_btn);
		screen.pause().stop().destroy();
		// Waits 1.5 seconds of wall-clock time so that a reply still in flight has time to arrive
		// after the screen is gone.
		long end = System.currentTimeMillis() + 1500;
		waitFor(() -> System.currentTimeMillis() > end);
		// A fix after the screen is destroyed must not reach the map.
		shadowOf((LocationManager) monitor.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix(34.75, 113.65));
		// Covers one whole refresh period, so a refresh started by the late reply would have shown
		// by now.
		pass(10000);
		assertNull(map(monitor).getLocationData());
		assertNull(map(monitor).getInfoWindow());
	}

	@Test
	public void detailsNameTheHeadingAndAnUnknownPlaceAndOnlyAPickedKnownBusIsShown() {
		// Each bus has a known heading; without the geocoder shadow the address falls back to the
		// unknown-place text.
		loginAndOpen("admin", "admin123", HomeActivity.class);
		for (String[] bus : new String[][] { { "01N30", "Y516240", "正南" }, { "02K11", "Y520118", "正西" },
				{ "05L07", "Y531007", "东北" }, { "60X02", "Y548602", "东南" } }) {
			View popup = details(map(monitorFor(bus[0], bus[1])));
			assertEquals(bus[1], text(popup, R.id.bus_job_no_common_layout));
			assertEquals("方向：" + bus[2], text(popup, R.id.direction_layout));
			waitFor(() -> text(popup, R.id.address_layout).equals("当前位置：未知"));
		}
		// Opened with no bus in its intent, so typing a known job number without picking it is
		// refused.
		Activity monitor = Robolectric.buildActivity(CarMonitorActivity.class).setup().get();
		type(monitor, R.id.car_num_layout, "Y516239");
		click(monitor, R.id.search_layout);
		assertEquals("请选择或输入车工号！", lastToast());
		// The server gives no position for this bus, so after the failure toast and a full refresh
		// period the map still has no info window and no overlays.
		BaiduMap map = map(monitorFor("99X99", "Y599999"));
		waitForToast("获取车辆轨迹数据失败");
		pass(10000);
		assertNull(map.getInfoWindow());
		assertTrue(map.getOverlays().isEmpty());
	}

	/**
	 * Opens the monitor the way the overview screens do: a from extra of "other" and a model extra
	 * holding the bus's BUSNO and BUSJOBNO as JSON.
	 */
	private static Activity monitorFor(String busNo, String busJobNo) {
		return Robolectric.buildActivity(CarMonitorActivity.class, new Intent().putExtra("from", "other")
				.putExtra("model", "{\"BUSNO\":\"" + busNo + "\",\"BUSJOBNO\":\"" + busJobNo + "\"}")).setup().get();
	}

	private static BaiduMap map(Activity monitor) {
		// The BaiduMap comes from the screen's MapView.
		return ((MapView) monitor.findViewById(R.id.bmapView)).getMap();
	}

	/** Waits for the bus on the map and its replies, then taps its info window; gives the popup. */
	private static View details(BaiduMap map) {
		// Passes 10 at a time until the searched bus has an info window.
		waitFor(() -> {
			pass(10);
			return map.getInfoWindow() != null;
		});
		// Then waits 1.5 seconds of wall-clock time for the replies that fill the popup, since
		// pass alone does not wait for them.
		long end = System.currentTimeMillis() + 1500;
		waitFor(() -> System.currentTimeMillis() > end);
		// Calls the info window's click listener directly instead of tapping the map.
		map.getInfoWindow().getListener().onInfoWindowClick();
		// The popup is the latest PopupWindow shown in the app.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static Location fix(double latitude, double longitude) {
		// A GPS fix with an accuracy of 20.
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(latitude);
		l.setLongitude(longitude);
		l.setAccuracy(20);
		// Stamped with the current elapsed real time, which under Robolectric follows its own
		// clock.
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return l;
	}
}
