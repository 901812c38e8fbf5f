package com.fenrito.mobile.android.dbdc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.fenrito.dbdc.library.entity.LoginUser;
import com.fenrito.dbdc.library.login.LoginManager;
import com.fenrito.dbdc.library.utils.SPUtils;
import com.fenrito.mobile.android.dbdc.OaTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Launch, log in, auto-login. */
public class LoginTest extends OaTestCase {

	@Test
	public void welcomeOpensLoginAfterItsDelay() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		ShadowLooper.idleMainLooper(1400, TimeUnit.MILLISECONDS);
		assertEquals(null, org.robolectric.Shadows.shadowOf(welcome).getNextStartedActivity());
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		Intent next = waitForStarted(welcome);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void rightPasswordStoresTheUserAndOpensMain() {
		LoginActivity login = typeAndLogin("lina", "123456", true);
		Intent next = waitForStarted(login);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		LoginUser user = LoginManager.getLastLoginedUser();
		assertEquals("lina", user.getLoginId());
		assertEquals("李娜", user.getName());
		assertEquals("BGS", user.getBmbh());
		assertEquals(true, SPUtils.getParam(app, "isAutoLogin", false));
		assertEquals(true, SPUtils.getParam(app, "isRememb", false));
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		typeAndLogin("lina", "bad", false);
		waitFor("the server's message", () -> latestDialogTexts().contains("用户名或密码错误"));
		assertEquals(null, LoginManager.getLastLoginedUser());
	}

	@Test
	public void emptyPasswordIsRefusedBeforeAnyRequest() {
		typeAndLogin("lina", "", false);
		assertTrue(latestDialogTexts().contains("请填写密码"));
	}

	@Test
	public void autoLoginLogsInAgainFromWelcome() {
		LoginActivity login = typeAndLogin("zhangwei", "123456", true);
		waitForStarted(login);
		LoginManager.mLoginUsersCache = null;

		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		Intent next = waitForStarted(welcome);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void autoLoginWithAChangedPasswordFallsBackToLogin() {
		LoginActivity login = typeAndLogin("zhangwei", "123456", true);
		waitForStarted(login);
		server.getState().user("zhangwei").addProperty("YHMM", "changed");

		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		waitFor("the failed log-in", () -> latestDialogTexts().contains("用户名或密码错误"));
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		Intent next = waitForStarted(welcome);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}
}
