package com.drabenia.yutongxinnengyuan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabenia.yutongxinnengyuan.activity.LoginActivity;
import com.drabenia.yutongxinnengyuan.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app as its launcher does, with Robolectric as the host and the stand-in backend on
 * 127.0.0.1, and prints what the screen shows. With -Dname=… -Dpassword=… it also logs in and
 * prints the screen that opens (or the toast). Run: mvn test -Dtest=StartApp
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		print(login);
		String name = System.getProperty("name");
		if (name == null) {
			return;
		}
		type(login, R.id.name, name);
		type(login, R.id.password, System.getProperty("password", ""));
		click(login, R.id.login_btn);
		waitFor(() -> next(login) != null || lastToast() != null);
		Intent intent = shadowOf(login).getNextStartedActivity();
		if (intent == null) {
			System.out.println("toast: " + lastToast());
			return;
		}
		try {
			print(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get());
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView(), "");
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			System.out.println(indent + view.getClass().getSimpleName() + " \"" + text.getText() + "\""
					+ (text.getHint() == null ? "" : " hint \"" + text.getHint() + "\""));
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + (view.getId() == View.NO_ID ? "" : "  "));
			}
		}
	}
}
