/*
 * Runs the track search and playback under Robolectric, logged in as zhangsan. searchFor opens the
 * search screen and picks a bus from the suggestions; times are picked or written straight into
 * the fields; 查询 either opens CarTrackDetailsActivity or gives a toast. Playback moves on through
 * pass calls, and the map overlays, seek bar and labels are read after each step. expect clears
 * earlier toasts and started screens before each tap, so each check sees only its own result.
 */
package com.drabenia.yutongxinnengyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.drabenia.yutongxinnengyuan.activity.CarTrackDetailsActivity;
import com.drabenia.yutongxinnengyuan.activity.HomeActivity;
import com.drabenia.yutongxinnengyuan.activity.R;
import com.drabenia.yutongxinnengyuan.activity.SearchCarTrackMainActivity;
import com.sun.net.httpserver.HttpServer;

import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 轨迹回放: the search screen's checks, the track request and its playback. */
public class TrackTest extends AppTestBase {

	@Test
	public void aTrackOfYesterdayIsFoundAndPlayed() throws Exception {
		SearchCarTrackMainActivity search = searchFor("Y516239");
		pick(search, R.id.start_time_layout, -1, 7, 0);
		pick(search, R.id.end_time_layout, -1, 9, 30);
		// The picker writes seconds as 00.
		assertEquals(day(-1) + " 07:00:00", text(search, R.id.start_time_layout));
		click(search, R.id.go_btn);
		waitFor(() -> next(search) != null);
		CarTrackDetailsActivity track = open(search, CarTrackDetailsActivity.class);
		assertEquals("车辆号：01N29", text(track, R.id.cheliang_no_layout));
		assertEquals("总里程：4.33公里", text(track, R.id.total_distance_layout));
		BaiduMap map = ((MapView) track.findViewById(R.id.bmapView)).getMap();
		SeekBar bar = (SeekBar) track.findViewById(R.id.process_bar);
		click(track, R.id.replaying_btn_replay);
		// Right after replay starts, the first point shows: 08:00, speed 0, heading east, with
		// only the marker on the map.
		pass(10);
		assertEquals("定位时间：" + day(-1) + " 08:00:00", text(track, R.id.site_time_layout));
		assertEquals("车载机号：M00123", text(track, R.id.chezaijie_no_layout));
		assertEquals("车速：0Km/h", text(track, R.id.car_speed_layout));
		assertEquals("方向：正东方向", text(track, R.id.direction_layout));
		assertEquals(1, map.getOverlays().size());
		// 1500 later the second point shows, and a two-point line is added as a second overlay.
		pass(1500);
		assertEquals("车速：28Km/h", text(track, R.id.car_speed_layout));
		assertEquals(2, ((Polyline) map.getOverlays().get(1)).getPoints().size());
		// A second tap pauses playback: 6000 later, progress is still 2.
		click(track, R.id.replaying_btn_replay);
		pass(6000);
		assertEquals(2, bar.getProgress());
		// Seeking to 5 shows that point, 08:20 heading north, and redraws the line with 5 points.
		bar.setProgress(5);
		assertEquals("定位时间：" + day(-1) + " 08:20:00", text(track, R.id.site_time_layout));
		assertEquals("方向：正北方向", text(track, R.id.direction_layout));
		assertEquals(5, ((Polyline) map.getOverlays().get(1)).getPoints().size());
		// Reset returns to progress 0 with only the marker, back at the first point's longitude
		// 113.6253.
		click(track, R.id.replaying_btn_reset);
		assertEquals(0, bar.getProgress());
		assertEquals(1, map.getOverlays().size());
		assertEquals(113.6253, ((Marker) map.getOverlays().get(0)).getPosition().longitude, 1e-9);
		click(track, R.id.replaying_btn_replay);
		Set<String> headings = new TreeSet<String>();
		// Twelve steps, one at the start and eleven 1500 apart; the sorted set drops repeated
		// headings.
		for (int i = 0; i < 12; i++) {
			pass(i == 0 ? 10 : 1500);
			headings.add(text(track, R.id.direction_layout));
		}
		assertEquals("[方向：东北方向, 方向：东南方向, 方向：正东方向, 方向：正北方向, 方向：正南方向]", headings.toString());
		assertEquals(12, ((Polyline) map.getOverlays().get(1)).getPoints().size());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Only the step after the last point brings the end dialog.
		pass(1500);
		AlertDialog end = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("轨迹播放完毕", shadowOf(end).getMessage().toString());
		assertEquals("终点", shadowOf(end).getTitle().toString());
		// a point without a heading is played too
		HttpServer noHeading = answerAlways("[{\"lat\":\"34.7466\",\"lng\":\"113.6253\",\"direction\":\"90\"},"
				+ "{\"lat\":\"34.7466\",\"lng\":\"113.6293\",\"direction\":\"\"}]");
		// The same search is tapped again, now answered by the two-point reply.
		click(search, R.id.go_btn);
		waitFor(() -> next(search) != null);
		CarTrackDetailsActivity second = open(search, CarTrackDetailsActivity.class);
		click(second, R.id.replaying_btn_replay);
		// Just past one step, the second point shows with an empty heading.
		pass(1510);
		assertEquals("方向：", text(second, R.id.direction_layout));
		noHeading.stop(0);
	}

	@Test
	public void theSearchChecksBusAndTimesAndSaysWhenThereIsNoTrack() {
		SearchCarTrackMainActivity search = searchFor(null);
		expect(search, "请选择或输入车工号！");
		search = searchFor("Y516239");
		// the picked bus counts only while the box shows its job number
		type(search, R.id.car_num_layout, "Y516240");
		expect(search, "请选择或输入车工号！");
		type(search, R.id.car_num_layout, "Y516239");
		expect(search, "请选择开始时间");
		times(search, day(-1) + " 07:00:00", "");
		expect(search, "请选择结束时间");
		// The checks run in this order: bus, start, end, future end, 30-day window, same day,
		// order, then the reply.
		times(search, day(-1) + " 07:00:00", day(1) + " 09:00:00");
		expect(search, "您选择的结束时间超过当前时间");
		times(search, day(-31) + " 07:00:00", day(-1) + " 09:00:00");
		expect(search, "您选择的开始时间不是在过去的30天以内");
		times(search, day(-2) + " 07:00:00", day(-1) + " 09:00:00");
		expect(search, "您选择的开始时间和结束时间不是在同一天内");
		times(search, day(-1) + " 09:00:00", day(-1) + " 09:00:00");
		expect(search, "选择的开始时间应在结束时间之前");
		times(search, day(-1) + " 06:00:00", day(-1) + " 07:00:00");
		expect(search, "此时间段内没有车辆轨迹信息");
		// a single point is no track either
		times(search, day(-1) + " 07:59:00", day(-1) + " 08:01:00");
		expect(search, "此时间段内没有车辆轨迹信息");
	}

	/** Opens 轨迹回放 from the home screen and picks the bus from the suggestions (none if null). */
	private static SearchCarTrackMainActivity searchFor(String busJobNo) {
		HomeActivity home = loginAndOpen("zhangsan", "123456", HomeActivity.class);
		click(home, R.id.track_btn);
		SearchCarTrackMainActivity search = open(home, SearchCarTrackMainActivity.class);
		if (busJobNo != null) {
			type(search, R.id.car_num_layout, busJobNo.substring(0, 5));
			ListView suggestions = (ListView) search.findViewById(R.id.listView);
			// Typing the first five characters must leave exactly one suggestion, the full job
			// number.
			waitFor(() -> suggestions.getCount() == 1);
			pass(0);
			assertEquals(busJobNo, text(suggestions.getChildAt(0), R.id.name));
			suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
		}
		return search;
	}

	/**
	 * Writes both fields directly, so an empty end can be set.
	 */
	private static void times(Activity search, String start, String end) {
		((TextView) search.findViewById(R.id.start_time_layout)).setText(start);
		((TextView) search.findViewById(R.id.end_time_layout)).setText(end);
	}

	/** Taps 查询 and waits for the toast; no playback opens. */
	private static void expect(Activity search, String toast) {
		// Clears earlier toasts and drains the screens earlier taps started, so the toast and
		// assertNull concern only this tap.
		ShadowToast.reset();
		while (next(search) != null) {
			shadowOf(search).getNextStartedActivity();
		}
		click(search, R.id.go_btn);
		waitForToast(toast);
		assertNull(next(search));
	}
}
