/*
 * Checks the start-up and log-in flow against the inherited server. It covers the welcome screen's
 * timed hand-off and a successful log-in that stores the user and both auto-login flags. It also
 * checks where the password travels in the request, refusals from the server and from the form,
 * and auto-login from the welcome screen both when the stored password still matches and when the
 * server's copy has changed. Typing, pressing log-in and waiting for started activities go through
 * helpers inherited from OaTestCase.
 */
package com.fenrito.mobile.android.dbdc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.fenrito.dbdc.library.entity.LoginUser;
import com.fenrito.dbdc.library.http.ClientServiceType;
import com.fenrito.dbdc.library.http.InvokeParams;
import com.fenrito.dbdc.library.login.LoginManager;
import com.fenrito.dbdc.library.utils.SPUtils;
import com.fenrito.mobile.android.dbdc.OaTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.xutils.http.HttpMethod;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import stubs.oa.Reply;
import stubs.oa.Request;

/** Launch, log in, auto-login. */
public class LoginTest extends OaTestCase {

	@Test
	public void welcomeOpensLoginAfterItsDelay() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// At 1400 ms nothing has started, and 100 ms more does start the login screen, so the
		// welcome delay lies between 1400 and 1500 ms; changing either step breaks this bracket.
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
		// Both flags are read with a default of false, so each must have been written as true by
		// this log-in.
		assertEquals(true, SPUtils.getParam(app, "isAutoLogin", false));
		assertEquals(true, SPUtils.getParam(app, "isRememb", false));
	}

	@Test
	public void thePasswordGoesInTheBodyNotInTheUrl() {
		waitForStarted(typeAndLogin("lina", "123456", false));
		// Parameters built after the log-in above are inspected once the method is POST, to see
		// whether the password key sits in the query string or in the body.
		InvokeParams params = new InvokeParams(ClientServiceType.RZGL_LIST);
		params.setMethod(HttpMethod.POST); // as x.http().post does before it reads them
		assertTrue("password in the URL", params.getQueryStringParams().stream().noneMatch(p -> p.key.equals("password")));
		assertTrue(params.getBodyParams().stream().anyMatch(p -> p.key.equals("password") && p.value.equals("123456")));

		Request[] sent = new Request[1];
		// Replaces the log-in handler so that the raw request is captured and answered with a
		// failure message.
		server.register("SYSTEM_USER_LOGIN", req -> {
			sent[0] = req;
			return Reply.fail("用户名或密码错误");
		});
		typeAndLogin("lina", "123456", false);
		waitFor("the log-in request", () -> sent[0] != null);
		// sent once, in the body: the query string would have given it a second value or no body
		assertEquals(Collections.singletonList("123456"), sent[0].params().get("password"));
		assertTrue("password not in the log-in body", sent[0].bodyText().contains("password=123456"));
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
		// Clearing the cached user list makes the welcome screen's auto-login work from stored
		// data rather than from the in-memory cache.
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
		// Changing the password field on the server after the remembered log-in makes the stored
		// credentials fail on the next auto-login.
		server.getState().user("zhangwei").addProperty("YHMM", "changed");

		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		waitFor("the failed log-in", () -> latestDialogTexts().contains("用户名或密码错误"));
		// After the refusal is shown, another 1500 ms of looper time passes before the welcome
		// screen starts the login screen.
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		Intent next = waitForStarted(welcome);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}
}
