package com.fenrito.mobile.android.dbdc;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrito.dbdc.library.SystemConfig;
import com.fenrito.dbdc.library.login.LoginManager;
import com.fenrito.dbdc.library.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.xutils.x;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.oa.OaServer;

/**
 * Runs the app under Robolectric against the stand-in OA server, started in-process on a free port;
 * the app's server setting (SP "path") points at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class OaTestCase {

	protected OaServer server;
	protected Application app;

	@Before
	public void startServer() throws Exception {
		server = new OaServer(0);
		server.start();
		app = RuntimeEnvironment.getApplication();
		SPUtils.setParam(app, "path", server.getUrl());
		// ARouter and xUtils keep the first test's application in statics; point them at this one.
		setStatic(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext", app);
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
		setStatic(x.Ext.class, "app", null);
		LoginManager.mLoginUsersCache = null;
		SystemConfig.getInstance().initLoginedUser(null);
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Runs the main looper until the condition holds (xUtils answers on its own threads). */
	protected static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("timed out waiting for " + what);
	}

	/** The activity class the given activity started last, or null. */
	protected static Intent waitForStarted(Activity activity) {
		Intent[] started = new Intent[1];
		waitFor("an activity to start", () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return started[0];
	}

	/** Every visible text under the view. */
	protected static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** The texts of the dialog shown last. */
	protected static List<String> latestDialogTexts() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog == null ? new ArrayList<>() : texts(dialog.getWindow().getDecorView());
	}
}
