/*
 * Drives each report search of the app under Robolectric from log-in to results: a bus is picked
 * from the suggestions, start and end times are picked or typed, 查询 is tapped, and the list screen
 * that opens is read, paged by pulling and mailed through the chooser. Times come from time, day
 * and later, all counted from today, so the expected rows and texts move with the clock. The
 * private helpers share one pattern: refused and nothingFound assert that no screen started, while
 * results waits for one and opens it. The last tests check the date rules with fixed dates,
 * repeated mailing, and paging that fails; that last one rewrites the static
 * ServerParamsUtil.serverAddress.
 */
package com.drabenia.yutongxinnengyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drabenia.yutongxinnengyuan.activity.DianRongDetailsActivity;
import com.drabenia.yutongxinnengyuan.activity.DianZuDetailsActivity;
import com.drabenia.yutongxinnengyuan.activity.GuZhangDetailsActivity;
import com.drabenia.yutongxinnengyuan.activity.HomeActivity;
import com.drabenia.yutongxinnengyuan.activity.LoginActivity;
import com.drabenia.yutongxinnengyuan.activity.NengHaoDetailsActivity;
import com.drabenia.yutongxinnengyuan.activity.R;
import com.drabenia.yutongxinnengyuan.activity.ReportFormMainActivity;
import com.drabenia.yutongxinnengyuan.activity.SearchDianRongMainActivity;
import com.drabenia.yutongxinnengyuan.activity.SearchDianZuMainActivity;
import com.drabenia.yutongxinnengyuan.activity.SearchGuZhangMainActivity;
import com.drabenia.yutongxinnengyuan.activity.SearchNengHaoMainActivity;
import com.drabenia.yutongxinnengyuan.util.DateUtils;
import com.drabenia.yutongxinnengyuan.util.ServerParamsUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sun.net.httpserver.HttpServer;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The fault, energy, thermistor and super-capacitor jobs, each from the log-in through its search
 * screen to its list, then the rules they rest on.
 */
public class ReportsTest extends AppTestBase {

	@Test
	public void faultsOfAWeekArePagedAndMailed() {
		HomeActivity home = loginAndOpen("admin", "admin123", HomeActivity.class);
		click(home, R.id.select_guzhang_btn);
		SearchGuZhangMainActivity search = open(home, SearchGuZhangMainActivity.class);
		pickBus(search, "5162");
		// Eight days ago 09:00 to yesterday 23:59 spans 7 days 14 h 59 min, so the seven-day limit
		// refuses it.
		pickTimes(search, -8, 9, 0, -1, 23, 59);
		refused(search, "选择的开始时间和结束时间间隔不能超过7天");
		// Ten days ago 00:00 to eight days ago 23:59 is 2 days 23 h 59 min and passes every check,
		// but the reply holds no faults.
		pickTimes(search, -10, 0, 0, -8, 23, 59);
		nothingFound(search, "此时间段内没有车辆故障信息");
		// Six days ago 00:00 to yesterday 23:59 (5 days 23 h 59 min) gives rows.
		pickTimes(search, -6, 0, 0, -1, 23, 59);
		GuZhangDetailsActivity details = results(search, GuZhangDetailsActivity.class);
		assertEquals("车工号：Y516239", text(details, R.id.bus_job_no_layout));
		assertEquals(time(-6, 0, 0) + "--" + time(-1, 23, 59), text(details, R.id.time_layout));
		PullToRefreshListView list = details.findViewById(R.id.pull_refresh_listView);
		// The first page holds 20 rows.
		assertEquals(20, rows(list).getCount());
		assertEquals("电池温度过高", row(list, 0, R.id.info_value));
		// Pulling with false asks for the next page; it adds 4 rows, 24 in all.
		pull(list, false);
		waitFor(() -> rows(list).getCount() == 24);
		assertEquals("胎压异常", row(list, 20, R.id.info_value));
		Intent mail = mail(details);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("故障诊断-车工号：Y516239", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		String body = mail.getStringExtra(Intent.EXTRA_TEXT);
		// split drops the empty piece after the final newline, so 25 pieces are 25 lines, one more
		// than the 24 loaded rows, just as one row gives 2 lines in mailingTwiceSendsTheSameList.
		assertEquals(25, body.split("\n").length);
		assertTrue(body, body.contains(time(-1, 16, 39) + "   1          电池温度过高\n"));
		// With all 24 rows in, another page request ends in the no-more toast.
		pull(list, false);
		waitForToast("没有更多了");
		// Pulling with true reloads from the start, leaving just the first 20 rows.
		pull(list, true);
		waitFor(() -> rows(list).getCount() == 20);
	}

	@Test
	public void energyOfFourDaysIsListedAndCharted() {
		SearchNengHaoMainActivity search = open(reports("admin", "admin123", R.id.nenghao_btn), SearchNengHaoMainActivity.class);
		// Lower-case input still yields a suggestion.
		pickBus(search, "y5162");
		edited(search);
		// Start equal to end is refused; the toast is read at once, before any reply.
		pickTimes(search, -1, 0, 0, -1, 0, 0);
		click(search, R.id.go_btn);
		assertEquals("选择的开始时间应在结束时间之前", lastToast());
		// A ten-day span gets no seven-day refusal in the energy search, but nothing is recorded
		// then.
		pickTimes(search, -20, 0, 0, -10, 0, 0);
		nothingFound(search, "此时间段内没有能耗信息");
		// Four days ago 00:00 to yesterday 00:00 gives one row per day with the end day included:
		// 4 rows.
		pickTimes(search, -4, 0, 0, -1, 0, 0);
		NengHaoDetailsActivity details = results(search, NengHaoDetailsActivity.class);
		assertEquals("Y516239", text(details, R.id.title_info));
		PullToRefreshListView list = details.findViewById(R.id.pull_refresh_listView);
		assertEquals(4, rows(list).getCount());
		String[] d = { day(-4), day(-3), day(-2), day(-1) };
		assertEquals(d[0], row(list, 0, R.id.date));
		assertEquals("开始时间：" + d[0] + " 05:34:10", row(list, 0, R.id.start_time));
		assertEquals("223.0", row(list, 0, R.id.total_youhao));
		WebView web = details.findViewById(R.id.webview);
		// Before the chart is asked for, the web view holds the bundled page.
		assertEquals("file:///android_asset/dynamic-data.html", shadowOf(web).getLastLoadedUrl());
		click(details, R.id.chart_btn);
		assertTrue(visible(web));
		String dates = "['" + String.join("','", d) + "']";
		// The call passes the dates twice, two value lists, then 226.4 twice, which is the largest
		// value of each list.
		assertEquals("javascript:createChart(" + dates + "," + dates + ",['223.0','179.9','226.4','213.6'],"
				+ "['212.4','189.4','226.4','203.4'],226.4,226.4);", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void thermistorEventsOfADayArePagedAndMailed() {
		SearchDianZuMainActivity search = open(reports("admin", "admin123", R.id.dianzu_btn), SearchDianZuMainActivity.class);
		pickBus(search, "516239");
		// Two days ago 08:00 to yesterday 18:00 crosses a day, so the same-day rule refuses it.
		pickTimes(search, -2, 8, 0, -1, 18, 0);
		click(search, R.id.go_btn);
		assertEquals("您选择的开始时间和结束时间不是在同一天内", lastToast());
		// Only the start moves: 15:00 to 18:00 yesterday is a valid span with no events.
		pick(search, R.id.start_time_layout, -1, 15, 0);
		nothingFound(search, "此时间段内没有热敏电阻信息");
		// From 08:00, three rows come back.
		pick(search, R.id.start_time_layout, -1, 8, 0);
		DianZuDetailsActivity details = results(search, DianZuDetailsActivity.class);
		assertEquals("车工号：Y516239", text(details, R.id.bus_job_no_layout));
		assertEquals(time(-1, 8, 0) + "--" + time(-1, 18, 0), text(details, R.id.time_layout));
		PullToRefreshListView list = details.findViewById(R.id.pull_refresh_listView);
		assertEquals(3, rows(list).getCount());
		assertEquals("1路", row(list, 0, R.id.line_value));
		assertEquals("01N29", row(list, 0, R.id.car_no_value));
		// Newest first: the first row is 14:20 and the mail ends with the 09:30 row.
		assertEquals(time(-1, 14, 20), row(list, 0, R.id.time_value));
		assertEquals("3", row(list, 0, R.id.code_value));
		// Asking for more toasts no-more and leaves the count at 3.
		pull(list, false);
		waitForToast("没有更多了");
		assertEquals(3, rows(list).getCount());
		Intent mail = mail(details);
		assertEquals("热敏电阻-车工号：Y516239", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("1路   01N29          " + time(-1, 9, 30) + "    3\n"));
	}

	@Test
	public void capacitorEventsOfADayArePagedAndMailed() {
		SearchDianRongMainActivity search = open(reports("admin", "admin123", R.id.dianrong_btn), SearchDianRongMainActivity.class);
		// The car button starts a picker with type "select"; its result, code 1 with an info JSON,
		// fills the job number and hides the suggestion list.
		click(search, R.id.select_car_track_btn);
		Intent picker = shadowOf(search).getNextStartedActivity();
		assertEquals("select", picker.getStringExtra("type"));
		shadowOf(search).receiveResult(picker, 1, new Intent().putExtra("info", "{'BUSNO':'01N29','BUSJOBNO':'Y516239'}"));
		assertEquals("Y516239", text(search, R.id.car_num_layout));
		assertFalse(visible(search.findViewById(R.id.fuzzySraech_list_layout)));
		// 14:00 to 20:00 yesterday holds no capacitor events.
		pickTimes(search, -1, 14, 0, -1, 20, 0);
		nothingFound(search, "此时间段内没有电容信息");
		// From 00:00, two rows come back, 13:10 then 09:40.
		pick(search, R.id.start_time_layout, -1, 0, 0);
		DianRongDetailsActivity details = results(search, DianRongDetailsActivity.class);
		PullToRefreshListView list = details.findViewById(R.id.pull_refresh_listView);
		assertEquals(2, rows(list).getCount());
		assertEquals(time(-1, 13, 10), row(list, 0, R.id.time_value));
		assertEquals("4", row(list, 0, R.id.code_value));
		pull(list, false);
		waitForToast("没有更多了");
		Intent mail = mail(details);
		assertEquals("超级电容-车工号：Y516239", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The body is a header line, then one line per row, each ending in a newline.
		assertEquals("   车号       上传时间        故障模块号     \n01N29   " + time(-1, 13, 10) + "          4    \n01N29   "
				+ time(-1, 9, 40) + "          2    \n", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void dateRules() {
		String f = "yyyy-MM-dd HH:mm:ss";
		// compareDate gives 1, -1 or 0 for later, earlier or equal; here the two times lie one
		// second apart across midnight.
		assertEquals(1, DateUtils.compareDate("2024-05-02 00:00:00", "2024-05-01 23:59:59", f));
		assertEquals(-1, DateUtils.compareDate("2024-05-01 23:59:59", "2024-05-02 00:00:00", f));
		assertEquals(0, DateUtils.compareDate("2024-05-01 08:00:00", "2024-05-01 08:00:00", f));
		// An empty first date gives 0 rather than an error.
		assertEquals(0, DateUtils.compareDate("", "2024-05-01 08:00:00", f));
		assertEquals(-1, DateUtils.compareDate("2024-04-30", "2024-05-01", "yyyy-MM-dd"));
		// compareTwoDateString is end minus start in milliseconds: 6 days and 1 minute is 6 ×
		// 86,400,000 + 60,000 = 518,460,000.
		assertEquals(86400000L * 6 + 60000, DateUtils.compareTwoDateString("2024-05-01 08:00:00", "2024-05-07 08:01:00", f));
		// It turns negative when the end comes first.
		assertEquals(-60000L, DateUtils.compareTwoDateString("2024-05-01 08:01:00", "2024-05-01 08:00:00", f));
		assertTrue(DateUtils.isSameDayOfMillis(DateUtils.getTime("2024-05-01 00:00:00", f), DateUtils.getTime("2024-05-01 23:59:59", f)));
		assertFalse(DateUtils.isSameDayOfMillis(DateUtils.getTime("2024-05-01 23:59:59", f), DateUtils.getTime("2024-05-02 00:00:00", f)));
		// The same month and day in different years is not the same day.
		assertFalse(DateUtils.isSameDayOfMillis(DateUtils.getTime("2023-05-01 12:00:00", f), DateUtils.getTime("2024-05-01 12:00:00", f)));
		// 2024 is a leap year, so 30 days before 15 March is 14 February: 15 days back to 29
		// February, then 15 more.
		Date before = DateUtils.getDateBefore(new Date(DateUtils.getTime("2024-03-15 10:00:00", f)), 30);
		assertEquals("2024-02-14 10:00:00", DateUtils.getDateToString(before, f));
		// StringTimeToStringDate keeps the date part of a full time string.
		assertEquals("2016-06-01", DateUtils.StringTimeToStringDate("2016-06-01 23:30:00"));
	}

	@Test
	public void faultSearchRefusesEachBadChoice() {
		HomeActivity home = loginAndOpen("zhangsan", "123456", HomeActivity.class);
		click(home, R.id.select_guzhang_btn);
		SearchGuZhangMainActivity search = open(home, SearchGuZhangMainActivity.class);
		// Typing the job number without choosing a suggestion is refused.
		type(search, R.id.car_num_layout, "Y516239");
		refused(search, "请选择或输入车工号！");
		pickBus(search, "Y516239");
		edited(search);
		refused(search, "请选择开始时间");
		set(search, R.id.start_time_layout, time(-3, 8, 0));
		refused(search, "请选择结束时间");
		set(search, R.id.end_time_layout, later(0, 2));
		// An end two minutes after now lies in the future.
		refused(search, "您选择的结束时间超过当前时间");
		set(search, R.id.end_time_layout, time(-1, 8, 0));
		set(search, R.id.start_time_layout, later(-30, 0));
		// A start exactly 30 days before now is already outside the window.
		refused(search, "您选择的开始时间不是在过去的30天以内");
		set(search, R.id.start_time_layout, later(-30, 2));
		// Thirty days less 2 minutes back passes the window, but the span to yesterday 08:00 is
		// about 29 days, so the seven-day limit refuses.
		refused(search, "选择的开始时间和结束时间间隔不能超过7天");
		set(search, R.id.start_time_layout, time(-8, 7, 59));
		// Eight days ago 07:59 to yesterday 08:00 is 7 days and 1 minute: refused.
		refused(search, "选择的开始时间和结束时间间隔不能超过7天");
		set(search, R.id.start_time_layout, time(-1, 8, 0));
		// A start equal to the end is refused, and so is a start one minute after it.
		refused(search, "选择的开始时间应在结束时间之前");
		set(search, R.id.start_time_layout, time(-1, 8, 1));
		refused(search, "选择的开始时间应在结束时间之前");
		set(search, R.id.start_time_layout, time(-8, 8, 0));
		// Eight days ago 08:00 to yesterday 08:00 is exactly 7 days and is accepted, giving the
		// first page of 20 rows.
		assertEquals(20, rows(results(search, GuZhangDetailsActivity.class).findViewById(R.id.pull_refresh_listView)).getCount());
	}

	@Test
	public void energySearchTakesTodayAndTheLast29Days() {
		SearchNengHaoMainActivity search = open(reports("lisi", "654321", R.id.nenghao_btn), SearchNengHaoMainActivity.class);
		// A different account and bus from the other energy test.
		pickBus(search, "Y531");
		set(search, R.id.start_time_layout, day(-2));
		set(search, R.id.end_time_layout, day(1));
		// Dates only here: tomorrow as the end is refused.
		refused(search, "您选择的结束时间超过当前时间");
		set(search, R.id.end_time_layout, day(0));
		set(search, R.id.start_time_layout, day(-30));
		// Thirty days back is refused; 29 days back to today is accepted and gives 3 rows.
		refused(search, "您选择的开始时间不是在过去的30天以内");
		set(search, R.id.start_time_layout, day(-29));
		assertEquals(3, rows(results(search, NengHaoDetailsActivity.class).findViewById(R.id.pull_refresh_listView)).getCount());
	}

	@Test
	public void thermistorAndCapacitorSearchesKeepToOneDay() {
		ReportFormMainActivity reports = reports("admin", "admin123", R.id.dianzu_btn);
		SearchDianZuMainActivity dianZu = open(reports, SearchDianZuMainActivity.class);
		pickBus(dianZu, "Y516239");
		set(dianZu, R.id.start_time_layout, time(-2, 23, 50));
		set(dianZu, R.id.end_time_layout, time(-1, 0, 10));
		// 23:50 to 00:10 is only 20 minutes but crosses midnight, so it is refused.
		refused(dianZu, "您选择的开始时间和结束时间不是在同一天内");
		set(dianZu, R.id.start_time_layout, time(-1, 0, 10));
		refused(dianZu, "选择的开始时间应在结束时间之前");
		// The same report screen opens its other entry.
		click(reports, R.id.dianrong_btn);
		SearchDianRongMainActivity dianRong = open(reports, SearchDianRongMainActivity.class);
		pickBus(dianRong, "Y516239");
		edited(dianRong);
		set(dianRong, R.id.start_time_layout, time(-31, 9, 0));
		set(dianRong, R.id.end_time_layout, time(-31, 10, 0));
		// Thirty-one days back is refused even though both times share one day.
		refused(dianRong, "您选择的开始时间不是在过去的30天以内");
		set(dianRong, R.id.start_time_layout, time(-1, 12, 0));
		set(dianRong, R.id.end_time_layout, time(-2, 12, 0));
		// The end falls a day before the start, yet the same-day message comes, not the order
		// message: the day check runs first.
		refused(dianRong, "您选择的开始时间和结束时间不是在同一天内");
		set(dianRong, R.id.end_time_layout, time(-1, 11, 0));
		// On one day, an end before the start gets the order message.
		refused(dianRong, "选择的开始时间应在结束时间之前");
	}

	@Test
	public void mailingTwiceSendsTheSameList() {
		// A one-row list handed straight to each details screen, with no log-in or search.
		String row = "{'BUSNO':'01N29','UPLOADTIME':'2024-05-01 09:30:00','LINENO':'1路','INSERTTIME':'2024-05-01 09:30:00'}";
		for (Class<? extends Activity> type : Arrays.asList(GuZhangDetailsActivity.class, DianZuDetailsActivity.class,
				DianRongDetailsActivity.class)) {
			Activity details = Robolectric.buildActivity(type, new Intent().putExtra("list", "[" + row + "]")).setup().get();
			String first = mail(details).getStringExtra(Intent.EXTRA_TEXT);
			// Mailing a second time gives the same text, so the body does not grow with each tap.
			assertEquals(type.getSimpleName(), first, mail(details).getStringExtra(Intent.EXTRA_TEXT));
			// The header plus the one row.
			assertEquals(2, first.split("\n").length);
		}
	}

	@Test
	public void pagingWithAnExpiredLoginOrNoServerOrAnUnreadableReply() throws Exception {
		// The extras a search hands over: one row, the bus and yesterday's times.
		Intent intent = new Intent().putExtra("list", "[{'BUSNO':'01N29'}]").putExtra("busJobNo", "Y516239")
				.putExtra("busNo", "01N29").putExtra("startTime", time(-1, 0, 0)).putExtra("endTime", time(-1, 23, 0));
		GuZhangDetailsActivity faults = Robolectric.buildActivity(GuZhangDetailsActivity.class, intent).setup().get();
		// No log-in is done in this test, so asking for more ends in the expired toast and starts
		// LoginActivity.
		pull(faults.findViewById(R.id.pull_refresh_listView), false);
		waitFor(() -> next(faults) != null);
		assertEquals("登录过期，请重新登录", lastToast());
		assertEquals(LoginActivity.class.getName(), next(faults).getComponent().getClassName());
		// Port 1 on the loopback address; the test only waits for the refresh to end.
		ServerParamsUtil.serverAddress = "http://127.0.0.1:1";
		PullToRefreshListView faultList = Robolectric.buildActivity(GuZhangDetailsActivity.class, intent).setup().get()
				.findViewById(R.id.pull_refresh_listView);
		// Clears the refreshing state first, so the wait below needs the pull's own refresh to
		// end.
		faultList.setRefreshing(false);
		pull(faultList, false);
		waitFor(() -> !faultList.isRefreshing());
		DianZuDetailsActivity thermistors = Robolectric.buildActivity(DianZuDetailsActivity.class, intent).setup().get();
		PullToRefreshListView list = thermistors.findViewById(R.id.pull_refresh_listView);
		// The refresh fails with the thermistor toast and the one row stays.
		pull(list, true);
		waitForToast("获取车辆热敏电阻数据失败");
		assertEquals(1, rows(list).getCount());
		// An HTML reply instead of JSON makes the fault refresh fail with its toast and end
		// refreshing.
		HttpServer server = answerAlways("<html>服务器错误</html>");
		faultList.setRefreshing(false);
		pull(faultList, true);
		waitForToast("获取车辆故障数据失败");
		assertFalse(faultList.isRefreshing());
		// Asking for more against the same reply fails too, and the row count stays 1.
		pull(list, false);
		waitForToast("获取车辆热敏电阻数据失败");
		assertEquals(1, rows(list).getCount());
		server.stop(0);
	}

	/** Taps 查询 and checks the toast and that nothing opened. */
	private static void refused(Activity search, String toast) {
		click(search, R.id.go_btn);
		// The toast must already be there right after the tap, with no wait.
		assertEquals(toast, lastToast());
		assertNull(next(search));
	}

	/** Edits the picked Y516239 to Y516240: refused until the field shows the picked bus again. */
	private static void edited(Activity search) {
		// Y516240 differs from the picked Y516239 only in its last digit, yet it is refused;
		// retyping the picked number makes it count again.
		type(search, R.id.car_num_layout, "Y516240");
		refused(search, "请选择或输入车工号！");
		type(search, R.id.car_num_layout, "Y516239");
	}

	/** Taps 查询 and waits for the toast of an empty reply; nothing opens. */
	private static void nothingFound(Activity search, String toast) {
		click(search, R.id.go_btn);
		// Unlike refused, this toast follows a server reply, so it is waited for.
		waitForToast(toast);
		assertNull(next(search));
	}

	/** Taps 查询 and opens the list it leads to once the reply is in. */
	private static <T extends Activity> T results(Activity search, Class<T> type) {
		click(search, R.id.go_btn);
		// Waits until the search has started a screen, then opens it as the given type.
		waitFor(() -> next(search) != null);
		return open(search, type);
	}

	/** Picks the start and the end time, each as day (from today), hour and minute. */
	private static void pickTimes(Activity search, int startDay, int startHour, int startMinute, int endDay, int endHour, int endMinute) {
		pick(search, R.id.start_time_layout, startDay, startHour, startMinute);
		pick(search, R.id.end_time_layout, endDay, endHour, endMinute);
	}

	/**
	 * Writes the field directly and skips the picker, so exact seconds or odd values can be set.
	 */
	private static void set(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** Now plus the days and minutes, as "yyyy-MM-dd HH:mm:ss". */
	private static String later(int days, int minutes) {
		// Unlike time, the minutes and seconds follow the clock, so later(0, 2) is two minutes
		// past now.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		c.add(Calendar.MINUTE, minutes);
		return DateUtils.getDateToString(c.getTime(), "yyyy-MM-dd HH:mm:ss");
	}

	/** Taps 邮件 and gives the mail the details screen handed to the chooser. */
	private static Intent mail(Activity details) {
		click(details, R.id.email_btn);
		// The details screen starts a chooser; the mail is the intent inside its EXTRA_INTENT.
		return shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
	}

	/** Logs in, opens 报表 from the home screen and taps one of its entries. */
	private static ReportFormMainActivity reports(String name, String password, int entry) {
		HomeActivity home = loginAndOpen(name, password, HomeActivity.class);
		click(home, R.id.report_form_btn);
		ReportFormMainActivity reports = open(home, ReportFormMainActivity.class);
		// Returns the report screen so a test can tap another of its entries.
		click(reports, entry);
		return reports;
	}

	/** Types part of a job number and takes the first suggestion. */
	private static void pickBus(Activity search, String typed) {
		type(search, R.id.car_num_layout, typed);
		ListView suggestions = search.findViewById(R.id.listView);
		// Waits for the suggestion adapter to fill, then clicks position 0 with no view.
		waitFor(() -> suggestions.getAdapter().getCount() > 0);
		suggestions.performItemClick(null, 0, 0);
	}

	/** "yyyy-MM-dd HH:mm:00" of the day (from today) at hour:minute. */
	private static String time(int day, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, day);
		// %tF writes the Calendar as yyyy-MM-dd, hour and minute come from the arguments and
		// seconds are always 00; time(-1, 8, 0) is yesterday 08:00:00.
		return String.format("%tF %02d:%02d:00", c, hour, minute);
	}

	private static Adapter rows(PullToRefreshListView list) {
		Adapter a = list.getRefreshableView().getAdapter();
		// The list view wraps its adapter when it has headers or footers; unwrapping makes counts
		// and positions refer to data rows only.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static String row(PullToRefreshListView list, int position, int id) {
		// Builds the row view for that position with no recycled view, then reads one text from
		// it.
		View row = rows(list).getView(position, null, list.getRefreshableView());
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
