/*
 * Runs log-in with the VPN switched on, so the login screen connects the VPN before the app
 * log-in. The test records every VSGService state change and checks the gateway sessions that
 * result. Robolectric starts no services by itself, so waitWithVpn, while polling its condition,
 * drains each service intent the app started and delivers it to a single CharonVpnService
 * controller. Every activity opened through open() is tracked and torn down after the test unless
 * leave() already took it off the list; the service and the state listener are released in the
 * same teardown.
 */
package com.fenrito.mobile.android.dbdc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fenrito.basemodule.oneself.activity.LogoutActivity;
import com.fenrito.dbdc.library.login.LoginManager;
import com.fenrito.dbdc.library.utils.SPUtils;
import com.fenrito.mobile.android.dbdc.OaTestCase;
import com.fenrito.mobile.android.dbdc.R;
import com.torbezo.vpn.logic.CharonVpnService;
import com.torbezo.vpn.logic.VSGService;
import com.torbezo.vpn.logic.VSGService.AuthState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.vpn.VpnGateway;

/**
 * Log-in through the VPN (SP "vpn" on) against the gateway stand-in (stubs/data/vpn_gateway.json:
 * every seeded user but zhaomin has a VPN account; the gateway collects the terminal info).
 * CharonVpnService is run as Android would run it: each intent the app starts it with is handed
 * to the one service instance.
 */
public class VpnLoginTest extends OaTestCase {

	/**
	 * Activities still in the foreground; closeScreensAndVpn pauses, stops and destroys each of
	 * them.
	 */
	private final List<ActivityController<?>> screens = new ArrayList<>();
	/**
	 * Every VPN state reported during the test, in order; the tests compare it with an exact
	 * expected sequence.
	 */
	private final List<Integer> states = new ArrayList<>();
	private final VSGService.StateListener recorder = (state, time) -> states.add(state);
	/**
	 * Created on the first service intent and reused for later ones; it stays null if the app
	 * never starts the VPN service.
	 */
	private ServiceController<CharonVpnService> vpn;
	/**
	 * Start ids passed to startCommand, counting up from 1 within each test.
	 */
	private int startId;

	@Before
	public void vpnOn() {
		// Clearing the gateway first keeps one test's sessions out of the next test's counts.
		VpnGateway.reset();
		SPUtils.setParam(app, "vpn", true);
		// Registered before any screen opens, so the first CONNECTING state is recorded.
		VSGService.registerListener(recorder);
	}

	@After
	public void closeScreensAndVpn() {
		for (ActivityController<?> screen : screens) {
			// leave() has already removed the screens it stopped, so no screen is paused or
			// stopped twice here.
			screen.pause().stop().destroy();
		}
		if (vpn != null) {
			vpn.destroy();
		}
		VSGService.unregisterListener(recorder);
	}

	@Test
	public void vpnLoginFromTheLauncherGoesThroughTheVpnStatesToMain() {
		Intent next = loginFromLauncher("lina");
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The gateway asks once for terminal info, so CONNECTING appears twice: before the info is
		// collected and again after it, before success.
		assertEquals(Arrays.asList(AuthState.STATE_CONNECTING, AuthState.AUTH_NEED_TERMINAL_INFO_COLLECT,
				AuthState.STATE_CONNECTING, AuthState.AUTH_SUCCESS), states);
		assertEquals(1, VpnGateway.sessions().size());
		assertEquals("lina", VpnGateway.sessions().get(0).user);
		assertNotNull(VpnGateway.sessions().get(0).terminal);
		assertEquals("lina", LoginManager.getLastLoginedUser().getLoginId());
	}

	@Test
	public void refusedVpnLoginShowsTheScreensMessageAndStaysOnLogin() {
		LoginActivity login = loginScreen().get();
		typeAndPress(login, "zhaomin");
		// The refusal arrives as a toast, not a dialog, and only once the VPN service has run,
		// which is why waitWithVpn is used.
		waitWithVpn("the VPN's refusal", () -> "VPN用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// The connecting dialog shown on the press has been closed again.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(Arrays.asList(AuthState.STATE_CONNECTING, AuthState.AUTH_USER_PASSWORD_ERROR), states);
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
		assertNull(LoginManager.getLastLoginedUser());
		assertTrue(VpnGateway.sessions().isEmpty());
	}

	@Test
	public void logOutEndsTheVpnSession() {
		// The main screen is kept in the foreground, not left, so its settings list can still be
		// clicked.
		ActivityController<MainActivity> mainScreen = open(MainActivity.class, loginFromLauncher("lina"));
		MainActivity main = mainScreen.get();
		waitFor("the tabs", () -> ((ViewPager) main.findViewById(R.id.id_view_pager)).getAdapter() != null);
		assertEquals(1, VpnGateway.sessions().size());

		// 我的 → 系统设置 → 注销登录
		ListView settings = main.findViewById(R.id.setting_list);
		// Lays out the list so its rows exist as children; the row at index 1 is the settings
		// entry.
		settings.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
		settings.layout(0, 0, 720, 4000);
		assertEquals(Arrays.asList("系统设置"), texts(settings.getChildAt(1)));
		// Clicks row 1 with id 1, as a user tap on that list row would.
		settings.performItemClick(settings.getChildAt(1), 1, 1);
		Intent toSettings = waitForStarted(main);
		assertEquals(LogoutActivity.class.getName(), toSettings.getComponent().getClassName());
		// Main goes to the background before the settings screen opens, as when one activity
		// starts another.
		leave(mainScreen);
		LogoutActivity logout = open(LogoutActivity.class, toSettings).get();
		logout.findViewById(R.id.logout_btn).performClick();
		// Log-out starts the login screen by its action string, not by class.
		assertEquals("boanda.oa.Login", shadowOf(logout).getNextStartedActivity().getAction());

		// The VPN log-out runs inside the service, so service intents must still be delivered
		// while waiting.
		waitWithVpn("the VPN log-out", () -> VSGService.getState() == AuthState.USER_LOGOUT_COMPLETED);
		assertTrue(VpnGateway.sessions().isEmpty());
	}

	/** Launcher → login screen (the welcome screen's delay runs out). */
	private ActivityController<LoginActivity> loginScreen() {
		// Opened with no intent, as from the launcher; 1500 ms of looper time passes the welcome
		// delay.
		ActivityController<WelcomeActivity> welcome = open(WelcomeActivity.class, null);
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		Intent toLogin = waitForStarted(welcome.get());
		leave(welcome);
		return open(LoginActivity.class, toLogin);
	}

	/** Launcher → login screen → the user logs in (password 123456); the screen the login opens. */
	private Intent loginFromLauncher(String user) {
		ActivityController<LoginActivity> loginScreen = loginScreen();
		LoginActivity login = loginScreen.get();
		typeAndPress(login, user);
		// Right after the press the app shows its VPN-connecting dialog, before any service intent
		// has been delivered.
		assertTrue(latestDialogTexts().contains("正在连接vpn请稍候"));
		Intent[] next = new Intent[1];
		// The one-element array carries the started intent out of the lambda; each check takes one
		// started activity off the queue.
		waitWithVpn("an activity to start", () -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
		leave(loginScreen);
		return next[0];
	}

	private static void typeAndPress(LoginActivity login, String user) {
		((EditText) login.findViewById(R.id.login_user_id)).setText(user);
		((EditText) login.findViewById(R.id.login_user_password)).setText("123456");
		login.findViewById(R.id.login_btn).performClick();
	}

	/** Like waitFor, handing each intent the app starts the VPN service with to that service. */
	private void waitWithVpn(String what, BooleanSupplier condition) {
		waitFor(what, () -> {
			Intent intent;
			// Drains all service intents started since the last poll; each must be for
			// CharonVpnService, or the test fails.
			while ((intent = shadowOf(app).getNextStartedService()) != null) {
				assertEquals(CharonVpnService.class.getName(), intent.getComponent().getClassName());
				// The service is created once, from the first intent, and every intent, including
				// that first one, goes through startCommand.
				if (vpn == null) {
					vpn = Robolectric.buildService(CharonVpnService.class, intent).create();
				}
				// Each delivery gets the next start id: 1, 2, 3 and so on.
				vpn.withIntent(intent).startCommand(0, ++startId);
			}
			return condition.getAsBoolean();
		});
	}

	private <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
		ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
		screens.add(screen);
		return screen;
	}

	/** The screen goes to the background (another one is on top), and away when it finished. */
	private void leave(ActivityController<?> screen) {
		// Every screen that is left gets paused and stopped; it is destroyed only if it finished
		// itself, since an unfinished one stays in the background.
		screen.pause().stop();
		if (screen.get().isFinishing()) {
			screen.destroy();
		}
		// Removed from the tracked list so teardown does not stop it again; a left screen that had
		// not finished is therefore not destroyed at teardown.
		screens.remove(screen);
	}
}
