package com.drabenia.yutongxinnengyuan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.drabenia.yutongxinnengyuan.activity.LoginActivity;
import com.drabenia.yutongxinnengyuan.activity.R;
import com.drabenia.yutongxinnengyuan.db.MytabOperate;
import com.drabenia.yutongxinnengyuan.util.ServerParamsUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.StandInServer;

/**
 * Shared set-up: the stand-in backend on 127.0.0.1, the app pointed at it, and helpers that act
 * as the user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	private static StandInServer server;
	/** The method and address of the last request that answerAlways answered. */
	protected static String lastRequest;

	@Before
	public void pointAtStandIn() throws Exception {
		if (server == null) {
			server = StandInServer.start(0);
		}
		ServerParamsUtil.serverAddress = "http://127.0.0.1:" + server.getPort();
		// MytabOperate keeps the first Context for the process; each test has a new application.
		Field dao = MytabOperate.class.getDeclaredField("MytabDao");
		dao.setAccessible(true);
		dao.set(null, null);
	}

	/** Runs the main looper until the condition holds, while replies come in on other threads. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The text of the last toast (ToastUtils shows its own view). */
	protected static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
	}

	protected static void waitForToast(final String text) {
		waitFor(() -> text.equals(lastToast()));
	}

	/** The next activity started from this one, or null. */
	protected static Intent next(Activity activity) {
		return shadowOf(activity).peekNextStartedActivity();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** Logs in on the login screen, as a user would, and returns the screen. */
	protected static LoginActivity login(String name, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.name, name);
		type(login, R.id.password, password);
		click(login, R.id.login_btn);
		return login;
	}

	/** Logs in and starts the activity the login screen opened. */
	protected static <T extends Activity> T loginAndOpen(String name, String password, Class<T> home) {
		final LoginActivity login = login(name, password);
		waitFor(() -> next(login) != null);
		return Robolectric.buildActivity(home, shadowOf(login).getNextStartedActivity()).setup().get();
	}

	/** Starts the activity that the given one opened last. */
	protected static <T extends Activity> T open(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue(String.valueOf(intent), intent != null && type.getName().equals(intent.getComponent().getClassName()));
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static boolean visible(View view) {
		return view.getVisibility() == View.VISIBLE;
	}

	/** The text of a TextView in an activity or a view. */
	protected static String text(Object in, int id) {
		return ((TextView) (in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id))).getText().toString();
	}

	/** Lets the main looper's clock run on by ms. */
	protected static void pass(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** "yyyy-MM-dd" of the day (from today). */
	protected static String day(int day) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, day);
		return String.format("%tF", c);
	}

	/** Taps a time field and sets the day (from today), hour and minute in the popup, then 确定. */
	protected static void pick(Activity search, int field, int day, int hour, int minute) {
		click(search, field);
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, day);
		((DatePicker) popup.findViewById(R.id.date_picker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
		TimePicker clock = popup.findViewById(R.id.time_picker);
		if (clock != null) {
			clock.setHour(hour);
			clock.setMinute(minute);
		}
		popup.findViewById(R.id.ok_btn).performClick();
	}

	/** Calls the refresh listener the screen set, as the library does at the end of a pull. */
	@SuppressWarnings("unchecked")
	protected static void pull(PullToRefreshListView list, boolean down) {
		try {
			Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
			f.setAccessible(true);
			PullToRefreshBase.OnRefreshListener2<ListView> listener = (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(list);
			if (down) {
				listener.onPullDownToRefresh(list);
			} else {
				listener.onPullUpToRefresh(list);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** Points the app at a server giving every request this reply. */
	protected static HttpServer answerAlways(String body) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			lastRequest = ex.getRequestMethod() + " " + ex.getRequestURI();
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, bytes.length);
			ex.getResponseBody().write(bytes);
			ex.close();
		});
		server.start();
		ServerParamsUtil.serverAddress = "http://127.0.0.1:" + server.getAddress().getPort();
		return server;
	}
}
