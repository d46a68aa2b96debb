/*
 * Covers the message centre and the local tables behind it. A pushed message is broadcast as the
 * push service would send it, stored unread for the logged-in user with the time it arrived, and
 * listed newest first by the time written in its text; a tap marks it read and the clear button
 * empties the tab. The two history tabs load from the server page by page, with pull-up appending
 * and pull-down reloading. Rows are read back as text plus text colour through the adapter, so
 * read state is checked by colour.
 */
package com.drabenia.yutongxinnengyuan;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.drabenia.yutongxinnengyuan.activity.HomeActivity;
import com.drabenia.yutongxinnengyuan.activity.PushMessageMainActivity;
import com.drabenia.yutongxinnengyuan.activity.R;
import com.drabenia.yutongxinnengyuan.comparator.ComparatorTime;
import com.drabenia.yutongxinnengyuan.db.MytabOperate;
import com.drabenia.yutongxinnengyuan.model.NowMessageModel;
import com.drabenia.yutongxinnengyuan.util.DateUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class PushMessageTest extends AppTestBase {
	/**
	 * Text colours as Integer.toHexString gives them in rows, which is how read and unread rows
	 * are told apart.
	 */
	private static final String READ = "ff999999", UNREAD = "ff222222";

	/** A message pushed while 即时信息 is open is stored for the user, unread, timed now, and listed at once. */
	@Test
	public void pushedMessageReachesTheOpenList() {
		HomeActivity home = loginAndOpen("admin", "admin123", HomeActivity.class);
		click(home, R.id.select_push_btn);
		PushMessageMainActivity messages = open(home, PushMessageMainActivity.class);
		// Empty before anything is pushed.
		assertEquals(asList(), rows(messages));
		push(home, "Y516239车上2024-05-01 09:58:00 电池温度过高");
		// The pushed text is listed at once, unread.
		assertEquals(asList("Y516239车上2024-05-01 09:58:00 电池温度过高#" + UNREAD), rows(messages));
		NowMessageModel stored = MytabOperate.getInstance(home).getRealTimeMessageByName("admin").get(0);
		assertEquals("0", stored.getIsReaded());
		// The stored time is the time of arrival, within 5 seconds of now, not the time written in
		// the message.
		assertTrue(Math.abs(System.currentTimeMillis() - DateUtils.getTime(stored.getTime(), "yyyy-MM-dd HH:mm:ss")) < 5000);
	}

	/** 即时信息 newest first, a tap marks read, 清空; then the server's two history tabs. */
	@Test
	public void messageCentre() throws Exception {
		HomeActivity home = loginAndOpen("admin", "admin123", HomeActivity.class);
		// Pushed out of order: by the time in their text the third is between the first and the
		// second.
		push(home, "Y516239车上2024-05-01 09:58:00 电池温度过高");
		push(home, "Y531007车上2024-05-03 07:00:00 电机过温");
		push(home, "Y516240车上2024-05-02 18:30:00 绝缘电阻低");
		click(home, R.id.select_push_btn);
		PushMessageMainActivity messages = open(home, PushMessageMainActivity.class);
		// Listed by the time in the text, newest first, not in the order they arrived.
		assertEquals(asList("Y531007车上2024-05-03 07:00:00 电机过温#" + UNREAD, "Y516240车上2024-05-02 18:30:00 绝缘电阻低#" + UNREAD,
				"Y516239车上2024-05-01 09:58:00 电池温度过高#" + UNREAD), rows(messages));
		list(messages).getRefreshableView().performItemClick(null, 2, 0); // row 1 after the pull header
		// Only the tapped row turns to the read colour.
		assertEquals(asList(UNREAD, READ, UNREAD), colours(rows(messages)));
		for (NowMessageModel m : MytabOperate.getInstance(home).getRealTimeMessageByName("admin")) {
			// The stored read flag changes for that message alone.
			assertEquals(m.getDetails().endsWith("绝缘电阻低") ? "1" : "0", m.getIsReaded());
		}

		click(messages, R.id.clear_btn);
		// The toast comes before the list is emptied, which shows once the main thread has run.
		assertEquals("清除数据成功", lastToast());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(asList(), rows(messages));
		click(messages, R.id.clear_btn);
		// A second clear finds nothing and says so.
		assertEquals("暂无需要清空的数据", lastToast());

		tab(messages, R.id.history_push_message_btn);
		// The history tab loads from the server, so its rows are polled for.
		waitFor(() -> rows(messages).size() > 0);
		assertEquals(asList("电池温度过高", "绝缘电阻低", "电机过温"), alarms(rows(messages)));
		// A pull-up finds no further page and keeps the rows.
		pull(messages, false);
		assertEquals("没有更多了", lastToast());
		pull(messages, true);
		// A pull-down reloads the same three rows.
		assertEquals(3, rows(messages).size());
		tab(messages, R.id.history_three_daysago_push_message_btn);
		waitFor(() -> rows(messages).size() > 0);
		assertEquals(asList("电池单体欠压", "胎压异常", "制动系统故障"), alarms(rows(messages)));
	}

	/** Re-created (a rotation, say), the screen takes up the restored tabs and adds none twice. */
	@Test
	public void recreatedMessageCentreKeepsOneFragmentATab() {
		HomeActivity home = loginAndOpen("admin", "admin123", HomeActivity.class);
		click(home, R.id.select_push_btn);
		ActivityController<PushMessageMainActivity> screen = Robolectric.buildActivity(PushMessageMainActivity.class,
				shadowOf(home).getNextStartedActivity()).setup();
		tab(screen.get(), R.id.history_push_message_btn);
		// After recreation the screen reuses the restored tab fragments.
		screen.recreate();
		tab(screen.get(), R.id.history_push_message_btn);
		// Two fragments in all, one a tab, even after the history tab is tapped again.
		assertEquals(2, screen.get().getFragmentManager().getFragments().size());
	}

	/** History paging: pull-up appends the next page, pull-down replaces, an empty first page says 没有数据. */
	@Test
	public void historyPagesAppendAndReload() throws Exception {
		HomeActivity home = loginAndOpen("admin", "admin123", HomeActivity.class);
		click(home, R.id.select_push_btn);
		PushMessageMainActivity messages = open(home, PushMessageMainActivity.class);
		// Every request gets this one-row reply, so each page has one row.
		HttpServer server = answerAlways("[{\"ADDTIME\":\"2024-05-01 09:58:00\",\"CONTENT\":\"Y516239车上2024-05-01 09:58:00 电池温度过高\"}]");
		tab(messages, R.id.history_three_daysago_push_message_btn);
		waitFor(() -> rows(messages).size() > 0);
		pull(messages, false);
		// The pull-up appends the second page to the first.
		assertEquals(2, rows(messages).size());
		pull(messages, true);
		// The pull-down replaces the list with the first page alone.
		assertEquals(1, rows(messages).size());
		server.stop(0);
		// Swapped for an empty reply before reloading.
		server = answerAlways("[]");
		pull(messages, true);
		assertEquals("没有数据", lastToast());
		// An empty first page clears the list and shows the no-data toast.
		assertEquals(asList(), rows(messages));
		server.stop(0);
	}

	@Test
	public void comparatorPutsTheTimeAfterCheShangNewestFirst() {
		List<NowMessageModel> list = new ArrayList<NowMessageModel>();
		// The prefixes before 車上 differ in length and one is empty, so the sort must read the time
		// right after 车上.
		for (String details : new String[] { "Y5车上2024-05-01 09:58:01 a", "Y516239车上2024-05-01 09:58:02 b",
				"车上2023-12-31 23:59:59 c", "Y1车上2024-05-01 10:00:00 d" }) {
			list.add(message("admin", details, ""));
		}
		Collections.sort(list, new ComparatorTime());
		// Newest first: 10:00:00, then 09:58:02, then 09:58:01, then the one in the earlier year.
		assertEquals(asList("d", "b", "a", "c"), alarms(details(list)));
		// A different user and prefix with the same time compare as equal, so only the time
		// counts.
		assertEquals(0, new ComparatorTime().compare(list.get(0), message("lisi", "X车上2024-05-01 10:00:00 e", "")));
	}

	@Test
	public void collectedCarsArePerUserAndNeverTwice() {
		MytabOperate db = MytabOperate.getInstance(RuntimeEnvironment.getApplication());
		db.addOneCollectCarData("admin", "01N29", "Y516239");
		// The same user, bus number and job number added twice are stored once.
		db.addOneCollectCarData("admin", "01N29", "Y516239");
		db.addOneCollectCarData("zhangsan", "01N29", "Y516239");
		// One row for this user; the other user's copy is kept apart.
		assertEquals(1, db.getCollectCarByName("admin").size());
		assertFalse(db.isExistCollectCarInSqlite("lisi", "01N29", "Y516239"));
		// A match needs the user, the bus number and the job number all equal.
		assertFalse(db.isExistCollectCarInSqlite("admin", "01N29", "Y516240"));
		db.deleteOneCollectCarData("admin", "01N29", "Y516239");
		assertEquals(0, db.getCollectCarByName("admin").size());
		// Deleting for one user leaves the other user's copy.
		assertTrue(db.isExistCollectCarInSqlite("zhangsan", "01N29", "Y516239"));
	}

	@Test
	public void realTimeMessagesArePerUser() {
		MytabOperate db = MytabOperate.getInstance(RuntimeEnvironment.getApplication());
		String details = "Y516239车上2024-05-01 09:58:00 电池温度过高", time = "2024-05-01 09:58:05";
		db.addOneRealTimeMessageData("admin", details, time, "0");
		// Unlike favourites, duplicates are kept: this user ends with two identical rows and one
		// with a later time.
		db.addOneRealTimeMessageData("admin", details, time, "0");
		db.addOneRealTimeMessageData("admin", details, "2024-05-01 09:59:00", "0");
		db.addOneRealTimeMessageData("zhangsan", details, time, "0");
		// Marks read every row with this user, text and time, here both duplicates.
		db.updateOneRealTimeMessage(message("admin", details, time));
		List<String> admin = new ArrayList<String>();
		for (NowMessageModel m : db.getRealTimeMessageByName("admin")) {
			admin.add(m.getTime() + " " + m.getIsReaded());
		}
		// The later time comes first, and the row with the other time is still unread.
		assertEquals(asList("2024-05-01 09:59:00 0", "2024-05-01 09:58:05 1", "2024-05-01 09:58:05 1"), admin);
		// The other user's row with the same text and time stays unread.
		assertEquals("0", db.getRealTimeMessageByName("zhangsan").get(0).getIsReaded());
		// Clearing removes only this user's messages.
		db.deleteAllRealTimeMessage("admin");
		assertEquals(0, db.getRealTimeMessageByName("admin").size());
		assertEquals(1, db.getRealTimeMessageByName("zhangsan").size());
	}

	/** Broadcasts a custom message as the push service does. */
	private static void push(Context context, String message) {
		// The receiver action and message extra of the push library, with the app's package as
		// category.
		Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
		intent.putExtra(JPushInterface.EXTRA_MESSAGE, message);
		intent.addCategory(context.getPackageName());
		context.sendBroadcast(intent);
		// Runs the main looper so the broadcast has been handled before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static NowMessageModel message(String name, String details, String time) {
		NowMessageModel m = new NowMessageModel();
		m.setName(name);
		m.setDetails(details);
		m.setTime(time);
		// New messages start unread.
		m.setIsReaded("0");
		return m;
	}

	private static List<String> details(List<NowMessageModel> list) {
		List<String> out = new ArrayList<String>();
		for (NowMessageModel m : list) {
			out.add(m.getDetails());
		}
		return out;
	}

	/** The alarm words at the end of each text. */
	private static List<String> alarms(List<String> texts) {
		List<String> out = new ArrayList<String>();
		for (String s : texts) {
			// Drops everything from '#' on, then everything up to the last space; for example "x
			// 09:58:00 电机过温#ff222222" becomes "电机过温".
			out.add(s.replaceAll("#.*", "").replaceAll(".* ", ""));
		}
		return out;
	}

	private static List<String> colours(List<String> rows) {
		List<String> out = new ArrayList<String>();
		for (String s : rows) {
			// Keeps what follows the first '#', so a row text must not contain '#'.
			out.add(s.substring(s.indexOf('#') + 1));
		}
		return out;
	}

	/** Taps a tab; its fragment shows once the main thread runs the transaction. */
	private static void tab(Activity activity, int id) {
		click(activity, id);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The list on the tab shown. */
	private static PullToRefreshListView list(Activity activity) {
		// The first fragment that is not hidden is taken as the shown tab; if every one is hidden
		// it gives null.
		for (Fragment f : activity.getFragmentManager().getFragments()) {
			if (!f.isHidden()) {
				return (PullToRefreshListView) f.getView().findViewById(R.id.pull_refresh_listView);
			}
		}
		return null;
	}

	/** Each row as drawn: its text, '#', its text colour. */
	private static List<String> rows(Activity activity) {
		ListView lv = list(activity).getRefreshableView();
		// The pull-to-refresh list wraps its adapter, so header and footer views are skipped by
		// index.
		HeaderViewListAdapter a = (HeaderViewListAdapter) lv.getAdapter();
		List<String> out = new ArrayList<String>();
		for (int i = a.getHeadersCount(); i < a.getCount() - a.getFootersCount(); i++) {
			// Each row is built from the adapter instead of read from the screen, so rows beyond
			// the visible area are included.
			TextView t = (TextView) a.getView(i, null, lv).findViewById(R.id.details_value);
			out.add(t.getText() + "#" + Integer.toHexString(t.getCurrentTextColor()));
		}
		return out;
	}

	/** Releases a pull on the tab shown as the library does: refreshing state, then its listener; waits until the list completes it. */
	private static void pull(Activity activity, boolean down) {
		PullToRefreshListView view = list(activity);
		// Sets the refreshing state without scrolling to the header, then fires the listener for
		// the given direction; true reloads, false asks for the next page.
		view.setRefreshing(false);
		pull(view, down);
		// The tab has finished once it marks the refresh complete.
		waitFor(() -> !view.isRefreshing());
	}
}
