/*
 * Checks the login screen against StandInServer. It covers empty and refused entries, and a
 * successful login that stores the session so the next start skips the form. It also checks the
 * request's method and path through answerAlways, and a login over HTTPS with a certificate made
 * during the test.
 */
package com.drabenia.yutongxinnengyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drabenia.yutongxinnengyuan.activity.HomeActivity;
import com.drabenia.yutongxinnengyuan.activity.LoginActivity;
import com.drabenia.yutongxinnengyuan.activity.R;
import com.drabenia.yutongxinnengyuan.util.ServerParamsUtil;
import com.drabenia.yutongxinnengyuan.util.SharedPreferencesUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.StandInServer;

public class LoginTest extends AppTestBase {

	@Test
	public void emptyNameAsksForTheAccount() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The account field is checked before the password, so only the account toast appears.
		click(login, R.id.login_btn);
		assertEquals("请输入用户账号", lastToast());
		assertNull(next(login));
	}

	@Test
	public void rightLoginStoresTheSessionAndOpensHome() {
		// The spaces around the name are trimmed before it is sent and stored, as the saved name
		// shows.
		final LoginActivity login = login(" zhangsan ", "123456");
		waitFor(() -> next(login) != null);
		assertEquals(HomeActivity.class.getName(), next(login).getComponent().getClassName());
		assertTrue(login.isFinishing());
		assertFalse(SharedPreferencesUtils.getStringValue("token").isEmpty());
		assertEquals("zhangsan", SharedPreferencesUtils.getStringValue("name"));
		// The permission codes are stored as one string joined by ###.
		assertEquals("mobile_1_clzl###mobile_3_gjhf###mobile_4_gzzd###mobile_5_ssgj###mobile_12_password###mobile_13_monitor",
				SharedPreferencesUtils.getStringValue("permission"));
		// The next start of the app goes straight to the home screen.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// With a saved token, LoginActivity starts HomeActivity and finishes during setup, without
		// any click.
		assertEquals(HomeActivity.class.getName(), next(again).getComponent().getClassName());
		assertTrue(again.isFinishing());
	}

	@Test
	public void refusedLoginsSayWhyAndStoreNothing() {
		// A password of only a space counts as empty, so it is refused on the device with no wait.
		LoginActivity login = login("zhangsan", " ");
		assertEquals("请输入用户密码", lastToast());
		login = login("zhangsan", "654321");
		waitForToast("登录失败,密码不正确");
		login = login("wangwu", "123456");
		waitForToast("登录失败,用户不存在");
		assertNull(next(login));
		assertEquals("", SharedPreferencesUtils.getStringValue("token"));
	}

	/** The password goes in a POSTed form, not in the address. */
	@Test
	public void loginIsPostedAsAForm() throws Exception {
		// A reply with code 203 and an empty token is shown as a wrong password, as the toast
		// below confirms.
		HttpServer server = answerAlways("[{\"code\":\"203\",\"token\":\"\"}]");
		login("zhangsan", "654321");
		waitForToast("登录失败,密码不正确");
		// The path carries no query string, so the name and password must travel in the request
		// body.
		assertEquals("POST /YuTongService/services/UserService/login", lastRequest);
		server.stop(0);
	}

	/** Over TLS, with a certificate for 127.0.0.1 that this machine trusts. */
	@Test
	public void loginOverHttps() throws Exception {
		File store = new File("target/stand-in.p12");
		// The old store is deleted first because keytool refuses to generate a key under an alias
		// that already exists in the store.
		store.delete();
		new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "stand-in", "-keyalg", "RSA",
				"-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-keystore", store.getPath(), "-storepass", "stand-in")
				.inheritIO().start().waitFor();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(store)) {
			keys.load(in, "stand-in".toCharArray());
		}
		KeyManagerFactory km = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		km.init(keys, "stand-in".toCharArray());
		TrustManagerFactory tm = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// The same store serves as the trust store, so the client accepts the certificate it
		// holds.
		tm.init(keys);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(km.getKeyManagers(), tm.getTrustManagers(), null);
		// This is set as the default so that the HttpsURLConnection instances the app opens use
		// this context.
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
		StandInServer server = StandInServer.start(0, tls);
		ServerParamsUtil.serverAddress = "https://127.0.0.1:" + server.getPort();
		final LoginActivity login = login("admin", "admin123");
		waitFor(() -> next(login) != null);
		assertEquals(HomeActivity.class.getName(), next(login).getComponent().getClassName());
		server.stop();
	}
}
