/*
 * Robolectric tests for the mine tab and the screens its rows open, run against the stub server
 * and the local database. Changing the password is checked in three places: the stub's user
 * record, the locally remembered login and the next log-in attempt. Logging out is checked through
 * the started intent's action and flags and the cleared auto-login and remember-me flags. Each
 * screen is built from the intent the mine tab started.
 */
package com.fenrito.basemodule.oneself;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;

import com.fenrito.android.platform.db.DbHelper;
import com.fenrito.basemodule.oneself.activity.CollectionFolderActivity;
import com.fenrito.basemodule.oneself.activity.LogoutActivity;
import com.fenrito.basemodule.oneself.activity.SettingPassWordActivity;
import com.fenrito.basemodule.oneself.activity.ShowVersionActivity;
import com.fenrito.basemodule.oneself.fragment.OneselfFragment;
import com.fenrito.dbdc.library.login.LoginManager;
import com.fenrito.dbdc.library.utils.SPUtils;
import com.fenrito.mobile.android.dbdc.OaTestCase;
import com.fenrito.mobile.android.dbdc.R;
import com.fenrito.mobile.android.dbdc.activity.LoginActivity;
import com.fenrito.mobile.android.dbdc.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The mine tab's password, settings, about and log-out screens. */
public class OneselfTest extends OaTestCase {

	private static View mineTab(MainActivity main) {
		// get() fails if the main screen holds no mine-tab fragment.
		OneselfFragment mine = (OneselfFragment) main.getFragmentManager().getFragments().stream()
				.filter(f -> f instanceof OneselfFragment).findFirst().get();
		return mine.getView();
	}

	/** Opens the settings row's screen from the mine tab. */
	private static <T extends Activity> T openRow(MainActivity main, String row, Class<T> type) {
		clickRow(mineTab(main).findViewById(R.id.setting_list), row);
		// waitForStarted returns the next intent the main screen started, which must target the
		// requested screen.
		Intent next = waitForStarted(main);
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	private static void changePassword(SettingPassWordActivity screen, String old, String new1, String new2) {
		((EditText) screen.findViewById(R.id.set_keyword_old)).setText(old);
		((EditText) screen.findViewById(R.id.set_keyword_new1)).setText(new1);
		((EditText) screen.findViewById(R.id.set_keyword_new2)).setText(new2);
		screen.findViewById(R.id.set_keyword_btn).performClick();
	}

	@Test
	public void changedPasswordIsTheOneTheNextLogInNeeds() {
		MainActivity main = openMain("lina");
		SettingPassWordActivity screen = openRow(main, "修改密码", SettingPassWordActivity.class);

		// A wrong old password and mismatched new passwords are both refused with a toast, and the
		// stub keeps 123456.
		changePassword(screen, "000000", "654321", "654321");
		assertEquals("旧密码错误", ShadowToast.getTextOfLatestToast());
		changePassword(screen, "123456", "654321", "654320");
		assertEquals("输入新密码不一致", ShadowToast.getTextOfLatestToast());
		assertEquals("123456", server.getState().user("lina").get("YHMM").getAsString());

		changePassword(screen, "123456", "654321", "654321");
		// On success the screen finishes itself.
		waitFor("the change", screen::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("654321", server.getState().user("lina").get("YHMM").getAsString());
		// The remembered login takes the new password as well, not only the server.
		assertEquals("654321", LoginManager.getLastLoginedUser().getPassword());

		// The old password must now be refused by the stub.
		typeAndLogin("lina", "123456", false);
		waitFor("the refusal", () -> latestDialogTexts().contains("用户名或密码错误"));
		// Drop what was started before (the main screen's permission request), then log in anew.
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		Intent next = waitForStarted(typeAndLogin("lina", "654321", false));
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void settingsResyncAndLogOutToTheLoginAction() throws Exception {
		MainActivity main = openMainSynced("lina");
		LogoutActivity settings = openRow(main, "系统设置", LogoutActivity.class);

		// The local user table is emptied, so the count below can only match if the resync
		// refilled it.
		DbHelper.getDao().getDbManager().execNonQuery("DELETE FROM T_ADMIN_RMS_YH");
		ShadowToast.reset();
		settings.findViewById(R.id.sync_database_btn).performClick();
		waitForSync();
		// After the resync the local table holds as many users as the stub.
		assertEquals(server.getState().users().size(), DbHelper.getDao().getListValue("SELECT YHID FROM T_ADMIN_RMS_YH").length());

		settings.findViewById(R.id.logout_btn).performClick();
		Intent next = shadowOf(settings).getNextStartedActivity();
		// The log-out uses an action rather than a class, and the manifest resolves that action to
		// LoginActivity.
		assertEquals("boanda.oa.Login", next.getAction());
		// The flags must be exactly NEW_TASK and CLEAR_TASK, which clears the back stack behind
		// the login screen.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
		assertEquals(LoginActivity.class.getName(),
				app.getPackageManager().resolveActivity(next, 0).activityInfo.name);
		assertTrue(settings.isFinishing());
		assertNull(LoginManager.getLastLoginedUser());
		// The default passed is true, so reading false proves log-out stored false.
		assertEquals(false, SPUtils.getParam(app, "isAutoLogin", true));
		assertEquals(false, SPUtils.getParam(app, "isRememb", true));
	}

	@Test
	public void aboutShowsTheVersion() throws PackageManager.NameNotFoundException {
		MainActivity main = openMain("lina");
		ShowVersionActivity about = openRow(main, "关于", ShowVersionActivity.class);
		int version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
		// The label is built from the package's versionCode.
		assertEquals("环保部东北督查中心移动督查信息管理平台V" + version,
				((android.widget.TextView) about.findViewById(R.id.guanyu_version)).getText().toString());
	}

	@Test
	public void mineTabShowsMyInfoAndLogsOutAfterConfirming() {
		MainActivity main = openMain("lina");
		View tab = mineTab(main);
		assertTrue(texts(tab).containsAll(Arrays.asList("李娜", "修改密码", "系统设置", "关于", "退出登录")));

		// Tapping the user header opens an info dialog, which the confirm button closes.
		tab.findViewById(R.id.user_head_info).performClick();
		assertTrue(latestDialogTexts().contains("个人信息"));
		ShadowDialog.getLatestDialog().findViewById(R.id.my_info_confirm).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// The flag is set true first, so reading false afterwards proves the confirmed log-out
		// cleared it.
		SPUtils.setParam(app, "isAutoLogin", true);
		tab.findViewById(R.id.logout_btn).performClick();
		assertTrue(latestDialogTexts().contains("是否退出当前登录"));
		clickInLatestDialog("退出");
		Intent next = waitForStarted(main);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
		assertEquals(false, SPUtils.getParam(app, "isAutoLogin", true));

		// The collection folder has no row of its own (its case is -1); the screen itself opens.
		CollectionFolderActivity folder = Robolectric.buildActivity(CollectionFolderActivity.class).setup().get();
		assertTrue(texts(folder.getWindow().getDecorView()).contains("收藏夹"));
	}
}
