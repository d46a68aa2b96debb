/*
 * Drives the home screen through the AppTestBase helpers against StandInServer. Each test logs in
 * with an account and acts as a user on HomeActivity and the screens it opens. It then checks
 * toasts, started intents and the stored session. Some steps point ServerParamsUtil.serverAddress
 * at a fixed-reply server from answerAlways or at a newly started StandInServer, so the order of
 * steps inside a test matters. assertSignedOut holds the checks shared by the chosen and the
 * forced log-out tests.
 */
package com.drabenia.yutongxinnengyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.drabenia.yutongxinnengyuan.activity.CarCommonInfoActivity;
import com.drabenia.yutongxinnengyuan.activity.HomeActivity;
import com.drabenia.yutongxinnengyuan.activity.LoginActivity;
import com.drabenia.yutongxinnengyuan.activity.R;
import com.drabenia.yutongxinnengyuan.activity.ReportFormMainActivity;
import com.drabenia.yutongxinnengyuan.model.FuzzySearchModel;
import com.drabenia.yutongxinnengyuan.util.ServerParamsUtil;
import com.drabenia.yutongxinnengyuan.util.SharedPreferencesUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.StandInServer;

public class HomeTest extends AppTestBase {

	@Test
	public void searchShowsTheBusCommonInfoAndMeter() throws Exception {
		HomeActivity home = loginAndOpen("admin", "admin123", HomeActivity.class);
		final ListView list = (ListView) home.findViewById(R.id.pull_refresh_listView);
		// Typing lower-case "y5162" still lists Y516239 and Y516240, so the fuzzy search is
		// expected to ignore case.
		type(home, R.id.car_num_layout, "y5162");
		// The list fills from a network reply on another thread, so the test waits rather than
		// asserting at once.
		waitFor(() -> list.getCount() == 2);
		assertTrue(visible(home.findViewById(R.id.fuzzySraech_list_layout)));
		assertEquals("Y516239", jobNo(list, 0));
		assertEquals("Y516240", jobNo(list, 1));
		list.performItemClick(null, 0, 0);
		assertEquals("Y516239", text(home, R.id.car_num_layout));
		assertFalse(visible(home.findViewById(R.id.fuzzySraech_list_layout)));
		click(home, R.id.search_btn);
		final CarCommonInfoActivity info = open(home, CarCommonInfoActivity.class);
		assertEquals("", text(home, R.id.car_num_layout));
		// The wait covers both the bus number and the odometer, since either field may be filled
		// last.
		waitFor(() -> !text(info, R.id.bus_no_layout).isEmpty() && !text(info, R.id.odometer_layout).isEmpty());
		assertEquals("Y516239", text(info, R.id.bus_no_layout));
		assertEquals("豫A12345", text(info, R.id.car_no_layout));
		assertEquals("客户自编号：0101", text(info, R.id.busserial_no_layout));
		assertEquals("ZK6105BEVG", text(info, R.id.bus_type_name_layout));
		assertEquals("85321.4", text(info, R.id.odometer_layout));
		assertEquals("15234.6", text(info, R.id.energyconsume_layout));
		assertEquals("kWh", text(info, R.id.energyconsume_unit_layout));
		assertEquals("78", text(info, R.id.battery_capacity_soc_layout));
		// an energy reading without its unit
		HttpServer noUnit = answerAlways("[{\"BUSNO\":\"01N29\",\"BUSJOBNO\":\"Y516239\",\"energyConsume\":\"15234.6\"}]");
		type(home, R.id.car_num_layout, "y5162");
		waitFor(() -> list.getCount() == 1);
		list.performItemClick(null, 0, 0);
		click(home, R.id.search_btn);
		final CarCommonInfoActivity second = open(home, CarCommonInfoActivity.class);
		waitFor(() -> !text(second, R.id.energyconsume_layout).isEmpty());
		assertEquals("15234.6", text(second, R.id.energyconsume_layout));
		// A reply without a unit leaves the unit text empty rather than showing a default.
		assertEquals("", text(second, R.id.energyconsume_unit_layout));
		// stop(0) closes the server at once without waiting for open exchanges.
		noUnit.stop(0);
	}

	@Test
	public void searchWithoutAPickedBusAsksForOne() {
		final HomeActivity home = loginAndOpen("zhangsan", "123456", HomeActivity.class);
		click(home, R.id.search_btn);
		assertEquals("请选择或输入车工号！", lastToast());
		// A typed job number that was not picked from the list is not enough either.
		type(home, R.id.car_num_layout, "Y516239");
		final ListView list = (ListView) home.findViewById(R.id.pull_refresh_listView);
		// Waiting for the single suggestion makes sure the search reply has arrived before the
		// button is tried.
		waitFor(() -> list.getCount() == 1);
		click(home, R.id.search_btn);
		assertEquals("请选择或输入车工号！", lastToast());
		assertNull(next(home));
		// Nor is a picked bus once the box is edited to another number.
		list.performItemClick(null, 0, 0);
		type(home, R.id.car_num_layout, "Y516240");
		click(home, R.id.search_btn);
		assertEquals("请选择或输入车工号！", lastToast());
		assertNull(next(home));
	}

	@Test
	public void buttonsWithoutPermissionSayWhy() {
		// This account lacks the permissions behind these five buttons, the push switch and two
		// report buttons, but it can still open the vehicle overview.
		HomeActivity home = loginAndOpen("lisi", "654321", HomeActivity.class);
		int[] ids = { R.id.track_btn, R.id.select_guzhang_btn, R.id.select_push_btn, R.id.update_password_btn, R.id.feedback_btn };
		String[] toasts = { "暂无查看历史轨迹权限", "暂无查看故障信息权限", "暂无查看推送消息权限", "暂无修改密码权限", "暂无意见反馈权限" };
		// ids[i] and toasts[i] are paired by index, so both arrays must keep the same length and
		// order.
		for (int i = 0; i < ids.length; i++) {
			click(home, ids[i]);
			assertEquals(toasts[i], lastToast());
			assertNull(next(home));
		}
		// Without the push permission the switch is disabled instead of answering with a toast.
		assertFalse(home.findViewById(R.id.slipButton_push).isEnabled());
		click(home, R.id.report_form_btn);
		ReportFormMainActivity report = open(home, ReportFormMainActivity.class);
		click(report, R.id.dianzu_btn);
		assertEquals("暂无查看NTE热敏电阻信息权限", lastToast());
		click(report, R.id.dianrong_btn);
		assertEquals("暂无查看车辆超级电容信息权限", lastToast());
		assertNull(next(report));
		// The overview button is still allowed and passes type "common" to the screen it starts.
		click(home, R.id.cars_overview_btn);
		assertEquals("common", next(home).getStringExtra("type"));
	}

	@Test
	public void logOutClearsTheSessionAndReturnsToLogin() {
		HomeActivity home = loginAndOpen("admin", "admin123", HomeActivity.class);
		click(home, R.id.open_caidan_btn);
		assertTrue(visible(home.findViewById(R.id.login_out_btn)));
		((CheckBox) home.findViewById(R.id.slipButton_push)).setChecked(true);
		assertEquals("开启推送", lastToast());
		assertFalse(JPushInterface.stopped);
		click(home, R.id.login_out_btn);
		// The login screen opened after log-out starts nothing, because no token remains for an
		// automatic entry.
		assertNull(next(assertSignedOut(home)));
	}

	@Test
	public void expiredSessionReturnsToLogin() {
		// The saved token is one the backend does not know (for example after its restart).
		SharedPreferencesUtils.saveStringValue("token", "t-old");
		// With a name and permission saved as well, LoginActivity skips the form and opens
		// HomeActivity directly, as it would after a real login.
		SharedPreferencesUtils.saveStringValue("name", "admin");
		SharedPreferencesUtils.saveStringValue("permission", "mobile_1_clzl");
		// Push starts switched on, so assertSignedOut's push and JPush checks show that the expiry
		// itself turned them off.
		SharedPreferencesUtils.saveBooleanValue("push", true);
		LoginActivity start = Robolectric.buildActivity(LoginActivity.class).setup().get();
		HomeActivity home = open(start, HomeActivity.class);
		assertFalse(JPushInterface.stopped);
		// Typing sends the first request that carries the old token, and its reply reports the
		// expiry.
		type(home, R.id.car_num_layout, "Y5");
		waitForToast("登录过期，请重新登录");
		assertNull(next(assertSignedOut(home)));
	}

	@Test
	public void expiredSessionOnBusInfoClosesEveryScreen() throws Exception {
		HomeActivity home = loginAndOpen("zhangsan", "123456", HomeActivity.class);
		final ListView list = (ListView) home.findViewById(R.id.pull_refresh_listView);
		// The bus is picked while the first backend still accepts the token.
		type(home, R.id.car_num_layout, "Y520");
		waitFor(() -> list.getCount() == 1);
		list.performItemClick(null, 0, 0);
		// The backend restarts and no longer knows the token: both screens are closed.
		StandInServer restarted = StandInServer.start(0);
		try {
			ServerParamsUtil.serverAddress = "http://127.0.0.1:" + restarted.getPort();
			click(home, R.id.search_btn);
			final CarCommonInfoActivity info = open(home, CarCommonInfoActivity.class);
			// The info screen finishes itself once its request reports expiry, and the home screen
			// behind it must be finishing as well.
			waitFor(() -> info.isFinishing());
			assertEquals("登录过期，请重新登录", lastToast());
			assertSignedOut(info);
			assertTrue(home.isFinishing());
		} finally {
			// Stopping in finally means a failed assertion does not leave this server's port open
			// for later tests.
			restarted.stop();
		}
	}

	/** The log-in is cleared, and the screen is closed after opening the log-in form. */
	private static LoginActivity assertSignedOut(Activity screen) {
		assertEquals("", SharedPreferencesUtils.getStringValue("token"));
		assertEquals("", SharedPreferencesUtils.getStringValue("name"));
		assertEquals("", SharedPreferencesUtils.getStringValue("permission"));
		assertFalse(SharedPreferencesUtils.getBooleanValue("push"));
		assertTrue(JPushInterface.stopped);
		assertTrue(screen.isFinishing());
		// open also asserts that the next started intent targets LoginActivity, and it returns
		// that built screen for further checks.
		return open(screen, LoginActivity.class);
	}

	private static String jobNo(ListView list, int position) {
		// The list items are FuzzySearchModel rows, so this cast holds only while the adapter
		// keeps that type.
		return ((FuzzySearchModel) list.getItemAtPosition(position)).getBUSJOBNO();
	}
}
