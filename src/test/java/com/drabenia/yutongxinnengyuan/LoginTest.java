package com.drabenia.yutongxinnengyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drabenia.yutongxinnengyuan.activity.HomeActivity;
import com.drabenia.yutongxinnengyuan.activity.LoginActivity;
import com.drabenia.yutongxinnengyuan.activity.R;
import com.drabenia.yutongxinnengyuan.util.HttpUtil;
import com.drabenia.yutongxinnengyuan.util.ServerParamsUtil;
import com.drabenia.yutongxinnengyuan.util.SharedPreferencesUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends AppTestBase {

	@Test
	public void emptyNameAsksForTheAccount() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.login_btn);
		assertEquals("请输入用户账号", lastToast());
		assertNull(next(login));
	}

	@Test
	public void rightLoginStoresTheSessionAndOpensHome() {
		final LoginActivity login = login(" zhangsan ", "123456");
		waitFor(() -> next(login) != null);
		assertEquals(HomeActivity.class.getName(), next(login).getComponent().getClassName());
		assertTrue(login.isFinishing());
		assertFalse(SharedPreferencesUtils.getStringValue("token").isEmpty());
		assertEquals("zhangsan", SharedPreferencesUtils.getStringValue("name"));
		assertEquals("mobile_1_clzl###mobile_3_gjhf###mobile_4_gzzd###mobile_5_ssgj###mobile_12_password###mobile_13_monitor",
				SharedPreferencesUtils.getStringValue("permission"));
		// The next start of the app goes straight to the home screen.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(HomeActivity.class.getName(), next(again).getComponent().getClassName());
		assertTrue(again.isFinishing());
	}

	@Test
	public void refusedLoginsSayWhyAndStoreNothing() {
		LoginActivity login = login("zhangsan", " ");
		assertEquals("请输入用户密码", lastToast());
		login = login("zhangsan", "654321");
		waitForToast("登录失败,密码不正确");
		login = login("wangwu", "123456");
		waitForToast("登录失败,用户不存在");
		assertNull(next(login));
		assertEquals("", SharedPreferencesUtils.getStringValue("token"));
	}

	@Test
	public void loginPostedAsAFormIsAnswered() {
		RequestParams params = new RequestParams("utf-8");
		params.addBodyParameter("name", "admin");
		params.addBodyParameter("password", "admin123");
		final String[] reply = new String[1];
		HttpUtil.post(ServerParamsUtil.serverAddress + "/YuTongService/services/UserService/login", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				reply[0] = responseInfo.result;
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				reply[0] = msg;
			}
		});
		waitFor(() -> reply[0] != null);
		JsonObject answer = JsonParser.parseString(reply[0]).getAsJsonArray().get(0).getAsJsonObject();
		assertEquals(reply[0], "200", answer.get("code").getAsString());
		assertFalse(answer.get("token").getAsString().isEmpty());
	}
}
