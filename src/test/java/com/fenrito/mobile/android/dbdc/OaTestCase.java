package com.fenrito.mobile.android.dbdc;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import com.fenrito.dbdc.library.activitys.PeopleSelectActivity;
import android.widget.ExpandableListView;
import android.widget.CheckBox;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrito.dbdc.library.SystemConfig;
import com.fenrito.dbdc.library.database.SyncDatabase;
import com.fenrito.dbdc.library.entity.Attachment;
import com.fenrito.dbdc.library.login.LoginManager;
import com.fenrito.dbdc.library.utils.SPUtils;
import com.fenrito.mobile.android.dbdc.activity.LoginActivity;
import com.fenrito.mobile.android.dbdc.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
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
		// ARouter, xUtils, the sync and the attachments keep the first test's application in statics.
		setStatic(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext", app);
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
		setStatic(x.Ext.class, "app", null);
		setStatic(SyncDatabase.class, "syncDatabase", null);
		setStatic(Attachment.class, "ATTACHMENT_PATH", null);
		LoginManager.mLoginUsersCache = null;
		SystemConfig.getInstance().initLoginedUser(null);
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Lays the view out on a phone-sized area so its rows exist. */
	protected static <V extends View> V laidOut(V view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST));
		view.layout(0, 0, 720, 8000);
		return view;
	}

	/** Picks the named people in the picker the activity started, and hands its answer back. */
	protected static void pickPeople(Activity caller, String... names) {
		Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
		PeopleSelectActivity picker = Robolectric.buildActivity(PeopleSelectActivity.class, request).setup().get();
		ExpandableListView groups = picker.findViewById(R.id.people_select_expand_list);
		for (int g = 0; g < groups.getExpandableListAdapter().getGroupCount(); g++) {
			groups.expandGroup(g);
		}
		laidOut(groups);
		for (String name : names) {
			for (int i = 0; i < groups.getChildCount(); i++) {
				View row = groups.getChildAt(i);
				View check = row.findViewById(R.id.item_person_select_check);
				if (check != null && texts(row).stream().anyMatch(t -> t.startsWith(name))) {
					((CheckBox) check).performClick();
				}
			}
		}
		picker.findViewById(R.id.people_select_confirm).performClick();
		shadowOf(caller).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** Types the user and password on a new login screen and presses 登录. */
	protected static LoginActivity typeAndLogin(String user, String password, boolean autoLogin) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_user_id)).setText(user);
		((EditText) login.findViewById(R.id.login_user_password)).setText(password);
		if (autoLogin) {
			login.findViewById(R.id.auto_login_check).performClick();
		}
		login.findViewById(R.id.login_btn).performClick();
		return login;
	}

	/** Logs in as the user (password 123456) and opens the main screen the login starts. */
	protected static MainActivity openMain(String user) {
		Intent next = waitForStarted(typeAndLogin(user, "123456", false));
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		waitFor("the tabs", () -> ((ViewPager) main.findViewById(R.id.id_view_pager)).getAdapter() != null);
		return main;
	}

	/** Logs in as the user and waits for the base-data sync the main screen starts. */
	protected static MainActivity openMainSynced(String user) {
		MainActivity main = openMain(user);
		waitForSync();
		return main;
	}

	/** Waits for the base-data sync to report 同步完毕. */
	protected static void waitForSync() {
		waitFor("the sync", () -> "同步完毕".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Lays the home tiles out and presses the one with this name. */
	protected static void pressTile(MainActivity main, String name) {
		RecyclerView tiles = laidOut((RecyclerView) main.findViewById(R.id.home_recycler));
		for (int i = 0; i < tiles.getChildCount(); i++) {
			if (texts(tiles.getChildAt(i)).contains(name)) {
				tiles.getChildAt(i).performClick();
				return;
			}
		}
		fail("no tile " + name + " in " + texts(tiles));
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

	/** Clicks the view that shows the text, under the root. */
	protected static void clickText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			root.performClick();
			return;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				clickText(((ViewGroup) root).getChildAt(i), text);
			}
		}
	}

	/** The activity's window root. */
	protected static View decor(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	/** The visible view under root that shows exactly this text, or null. */
	protected static TextView findText(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			TextView found = findText(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The first view of this type under root, or null. */
	protected static <V extends View> V find(View root, Class<V> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			V found = find(((ViewGroup) root).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Lays the list out (no window does it here) and clicks the row that shows the text. */
	protected static void clickRow(ListView list, String text) {
		laidOut(list);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				int position = list.getFirstVisiblePosition() + i;
				list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
				return;
			}
		}
		throw new AssertionError("no row " + text + " in " + texts(list));
	}

	/** Clicks the adapter's row that shows the text, for a list in a dialog that is not laid out. */
	protected static void clickAdapterRow(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (String.join(" ", texts(row)).contains(text)) {
				list.performItemClick(row, i, i);
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** Clicks the button with the text on the dialog shown last. */
	protected static void clickInLatestDialog(String text) {
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
	}

	/** The texts of the dialog shown last. */
	protected static List<String> latestDialogTexts() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog == null ? new ArrayList<>() : texts(dialog.getWindow().getDecorView());
	}
}
