package com.drabenia.yutongxinnengyuan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.drabenia.yutongxinnengyuan.activity.LoginActivity;
import com.drabenia.yutongxinnengyuan.activity.R;
import com.drabenia.yutongxinnengyuan.db.MytabOperate;
import com.drabenia.yutongxinnengyuan.util.ServerParamsUtil;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.StandInServer;

/**
 * Shared set-up: the stand-in backend on 127.0.0.1, the app pointed at it, and helpers that act
 * as the user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	private static StandInServer server;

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
}
