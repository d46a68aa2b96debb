/*
 * Exercises the home screen's side-menu actions under Robolectric: the push switch, password
 * change, feedback, version check, QR code and about. The push test reads and resets the static
 * fields stopped and alias of JPushInterface, and restarts through LoginActivity to see that the
 * saved choice is applied again. Server answers are swapped by pointing
 * ServerParamsUtil.serverAddress elsewhere or with answerAlways, and the saved address is put back
 * before later steps need it. changePassword sets zhangsan's password back, so other tests still
 * log in with 123456.
 */
package com.drabenia.yutongxinnengyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import cn.jpush.android.api.JPushInterface;

import com.drabenia.yutongxinnengyuan.activity.ErWeiMaInfoActivity;
import com.drabenia.yutongxinnengyuan.activity.FeedBackActivity;
import com.drabenia.yutongxinnengyuan.activity.HomeActivity;
import com.drabenia.yutongxinnengyuan.activity.LoginActivity;
import com.drabenia.yutongxinnengyuan.activity.R;
import com.drabenia.yutongxinnengyuan.activity.UpdatePasswordActivity;
import com.drabenia.yutongxinnengyuan.util.ServerParamsUtil;
import com.drabenia.yutongxinnengyuan.util.SharedPreferencesUtils;
import com.sun.net.httpserver.HttpServer;

import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class SideMenuTest extends AppTestBase {

	/** On resumes push with the user name as alias, off stops it; each choice holds when the app starts again. */
	@Test
	public void pushSwitchIsKeptAcrossStarts() {
		HomeActivity home = loginAndOpen("admin", "admin123", HomeActivity.class);
		// Right after log-in, push is stopped.
		assertTrue(JPushInterface.stopped);
		click(home, R.id.open_caidan_btn);
		CheckBox push = (CheckBox) home.findViewById(R.id.slipButton_push);
		// The switch starts shown, enabled and off.
		assertTrue(visible(push) && push.isEnabled() && !push.isChecked());
		push.performClick();
		assertEquals("开启推送", lastToast());
		assertFalse(JPushInterface.stopped);
		assertEquals("admin", JPushInterface.alias);

		// Resets the statics by hand so that the restart alone must turn push back on and set the
		// alias.
		JPushInterface.stopped = true;
		JPushInterface.alias = null;
		home = restart();
		push = (CheckBox) home.findViewById(R.id.slipButton_push);
		assertTrue(push.isChecked());
		assertFalse(JPushInterface.stopped);
		assertEquals("admin", JPushInterface.alias);
		push.performClick();
		assertEquals("关闭推送", lastToast());
		assertTrue(JPushInterface.stopped);

		// Set to running so the next restart must stop it again from the saved off.
		JPushInterface.stopped = false;
		assertFalse(((CheckBox) restart().findViewById(R.id.slipButton_push)).isChecked());
		assertTrue(JPushInterface.stopped);
	}

	/** The stand-in really changes the password: the next log-in takes the new one (and it is set back). */
	@Test
	public void changePassword() {
		HomeActivity home = loginAndOpen("zhangsan", "123456", HomeActivity.class);
		click(home, R.id.update_password_btn);
		UpdatePasswordActivity screen = open(home, UpdatePasswordActivity.class);
		changePassword(screen, "12345", "abc789");
		// The wrong old password is refused by the server reply, hence the wait.
		waitForToast("原密码不正确");
		changePassword(screen, "123456", "abc789");
		waitForToast("密码修改成功");
		// The concatenation is empty only if all three fields were cleared.
		assertEquals("", text(screen, R.id.old_password) + text(screen, R.id.new_password) + text(screen, R.id.sure_new_password));

		click(home, R.id.login_out_btn);
		home = loginAndOpen("zhangsan", "abc789", HomeActivity.class);
		click(home, R.id.update_password_btn);
		// Sets the password back to 123456 so the account still works for other tests.
		changePassword(open(home, UpdatePasswordActivity.class), "abc789", "123456");
		waitForToast("密码修改成功");
	}

	/** The screen's own checks, then answers the stand-in gives no screen here (202, feedback 201), and 000 for a lost log-in. */
	@Test
	public void passwordChecksAndAnswers() throws Exception {
		HomeActivity home = loginAndOpen("admin", "admin123", HomeActivity.class);
		click(home, R.id.update_password_btn);
		UpdatePasswordActivity screen = open(home, UpdatePasswordActivity.class);
		// A blank old or new password counts as empty, an empty confirm field is caught next, then
		// a mismatch.
		String[][] cases = { { " ", "a", "a", "请输入旧密码" }, { "1", " ", "a", "请输入新密码" }, { "1", "a", "", "请确认新密码" },
				{ "1", "a", "b", "您两次输入的新密码不一致，请重新输入" } };
		for (String[] c : cases) {
			type(screen, R.id.old_password, c[0]);
			type(screen, R.id.new_password, c[1]);
			type(screen, R.id.sure_new_password, c[2]);
			click(screen, R.id.sure_btn);
			assertEquals(c[3], lastToast());
		}
		String standIn = ServerParamsUtil.serverAddress;
		// Code 202 is not success, so the screen reports failure.
		HttpServer server = answerAlways("[{\"code\":\"202\"}]");
		changePassword(screen, "admin123", "abc789");
		waitForToast("密码修改失败");
		// The last request seen is a POST to the password path.
		assertEquals("POST /YuTongService/services/UserService/modify/password", lastRequest);
		server.stop(0);
		click(home, R.id.feedback_btn);
		FeedBackActivity feedback = open(home, FeedBackActivity.class);
		// Feedback code 201 is likewise a failure, and the typed text is kept for another try.
		server = answerAlways("[{\"code\":\"201\"}]");
		type(feedback, R.id.info, "车辆经常掉线");
		type(feedback, R.id.contact_type_value, "13800000000");
		click(feedback, R.id.save_feedbakce_btn);
		waitForToast("保存意见反馈失败");
		assertEquals("车辆经常掉线", text(feedback, R.id.info));
		server.stop(0);

		// Puts the saved address back before the token step, which needs the normal answers.
		ServerParamsUtil.serverAddress = standIn;
		// A token the server does not know gives the expired answer: every screen finishes,
		// LoginActivity starts and the saved name and token are cleared.
		SharedPreferencesUtils.saveStringValue("token", "lost");
		changePassword(screen, "admin123", "abc789");
		waitForToast("登录过期，请重新登录");
		assertEquals(LoginActivity.class.getName(), next(screen).getComponent().getClassName());
		assertTrue(home.isFinishing() && screen.isFinishing() && feedback.isFinishing());
		assertEquals("", SharedPreferencesUtils.getStringValue("name") + SharedPreferencesUtils.getStringValue("token"));
	}

	@Test
	public void feedback() {
		HomeActivity home = loginAndOpen("admin", "admin123", HomeActivity.class);
		click(home, R.id.feedback_btn);
		FeedBackActivity screen = open(home, FeedBackActivity.class);
		type(screen, R.id.info, " 掉线了 ");
		// The counter counts the spaces, 300 − 5 = 295, but the length check still refuses:
		// trimmed, the text is only 3 characters.
		assertEquals("还可输入295字", text(screen, R.id.zishu_limit));
		click(screen, R.id.save_feedbakce_btn);
		assertEquals("请输入需要反馈的内容至少5个字", lastToast());
		type(screen, R.id.info, "车辆经常掉线");
		click(screen, R.id.save_feedbakce_btn);
		assertEquals("请输入联系方式", lastToast());
		type(screen, R.id.contact_type_value, "13800000000");
		click(screen, R.id.save_feedbakce_btn);
		waitForToast("保存意见反馈成功");
		// After saving, the counter is back at 300 and the contact field is empty.
		assertEquals("还可输入300字", text(screen, R.id.zishu_limit));
		assertEquals("", text(screen, R.id.contact_type_value));
	}

	/** No answer, then the stand-in's 1.1 against the app's 1.0 (newer, opens its url), then an app at 1.1 (newest), then 1.10 against 1.9 (newer). */
	@Test
	public void versionCheck() throws Exception {
		HomeActivity home = loginAndOpen("admin", "admin123", HomeActivity.class);
		String standIn = ServerParamsUtil.serverAddress;
		// Binding port 0 takes a free port; closing the socket at the end of the block leaves
		// nothing listening there, so the check cannot connect.
		try (ServerSocket closed = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
			ServerParamsUtil.serverAddress = "http://127.0.0.1:" + closed.getLocalPort();
		}
		assertEquals("网络连接异常或更新地址异常，请稍后再试..", checkUpdate(home));
		ServerParamsUtil.serverAddress = standIn;
		assertEquals("发现新版本V1.1，是否更新", checkUpdate(home));
		// Accepts the dialog, then idles the main looper so the view intent gets started.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent view = next(home);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(standIn + "/update/yutong/yutong.apk", view.getDataString());
		// Raising the installed version name to 1.1 makes the same answer current.
		shadowOf(home.getPackageManager()).getInternalMutablePackageInfo(home.getPackageName()).versionName = "1.1";
		assertEquals("当前版本V1.1为最新版本", checkUpdate(home));
		// 1.10 against 1.9 counts as newer, so the parts are compared as numbers (10 > 9); string
		// order or decimal value would rank 1.9 higher.
		HttpServer server = answerAlways("<update><version>1.10</version><url>" + standIn + "/update/yutong/yutong.apk</url></update>");
		shadowOf(home.getPackageManager()).getInternalMutablePackageInfo(home.getPackageName()).versionName = "1.9";
		assertEquals("发现新版本V1.10，是否更新", checkUpdate(home));
		server.stop(0);
	}

	@Test
	public void qrCodeAndAbout() {
		HomeActivity home = loginAndOpen("admin", "admin123", HomeActivity.class);
		click(home, R.id.erweima_btn);
		open(home, ErWeiMaInfoActivity.class);
		click(home, R.id.about_btn);
		assertEquals("关于", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals("示例公司版权所有 ", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/** A user without the permissions: switch disabled, and each gated entry says why. */
	/** Starts the app again: the saved log-in goes straight to the home screen. */
	private static HomeActivity restart() {
		return open(Robolectric.buildActivity(LoginActivity.class).setup().get(), HomeActivity.class);
	}

	/**
	 * The same password goes into both new fields so the mismatch check passes.
	 */
	private static void changePassword(Activity screen, String old, String password) {
		type(screen, R.id.old_password, old);
		type(screen, R.id.new_password, password);
		type(screen, R.id.sure_new_password, password);
		click(screen, R.id.sure_btn);
	}

	/** Taps 版本更新 and returns the message of the dialog that follows. */
	private static String checkUpdate(HomeActivity home) {
		// Keeps the dialog that was latest before the tap, so the wait ends only on a new one; an
		// earlier dialog would otherwise satisfy it at once.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		click(home, R.id.update_version_btn);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}
}
