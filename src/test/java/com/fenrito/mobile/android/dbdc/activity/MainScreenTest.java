/*
 * Checks the main screen after log-in. It covers the three-page shell and its fragments, and the
 * home tiles with the newest notice, the open-task badge and the unread-notice count. It also
 * covers the base-data sync into the local database, the failure path of that sync, and the
 * common-menu editor, which saves to both the server and local storage. RecyclerView rows exist
 * only after layout, so the recycler helper gives each list a fixed size before any row text is
 * read. Expected values are derived from the server state, so they follow its seed data.
 */
package com.fenrito.mobile.android.dbdc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.DatabaseUtils;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenrito.android.platform.db.DbHelper;
import com.fenrito.basemodule.contacts.fragment.ContactsFragment;
import com.fenrito.basemodule.oneself.fragment.OneselfFragment;
import com.fenrito.dbdc.library.utils.SPUtils;
import com.fenrito.mobile.android.dbdc.OaTestCase;
import com.fenrito.mobile.android.dbdc.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.oa.Reply;

/** Main shell, home tiles, base-data sync, common-menu editor. */
public class MainScreenTest extends OaTestCase {

	/**
	 * Measures and lays out the RecyclerView at 720 wide and at most 4000 high, so its adapter
	 * binds rows as children; without this the list has no children for texts() to read.
	 */
	private static RecyclerView recycler(View root, int id) {
		RecyclerView view = root.findViewById(id);
		view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
		view.layout(0, 0, 720, 4000);
		return view;
	}

	@Test
	public void mainShellHostsHomeContactsAndMine() {
		MainActivity main = openMain("lina");
		ViewPager pager = main.findViewById(R.id.id_view_pager);
		assertEquals(3, pager.getAdapter().getCount());
		assertTrue(texts(main.findViewById(R.id.id_tab)).containsAll(java.util.Arrays.asList("主页", "通讯录", "我的")));
		assertTrue(main.getFragmentManager().getFragments().stream().anyMatch(f -> f instanceof HomeFragment1));
		assertTrue(main.getFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ContactsFragment));
		assertTrue(main.getFragmentManager().getFragments().stream().anyMatch(f -> f instanceof OneselfFragment));
	}

	@Test
	public void homeShowsAssetTilesServerNoticeAndTaskBadge() {
		// Adds a task with SFBJ "0" for the user before the main screen opens, so it is already in
		// the server state when the home screen first loads.
		JsonObject task = new JsonObject();
		task.addProperty("BLRID", "lina");
		task.addProperty("SFBJ", "0");
		server.getState().tasks().add(task);
		MainActivity main = openMain("lina");
		View home = main.findViewById(R.id.home_recycler).getRootView();
		// The newest notice is the one with the greatest CJSJ string, which orders correctly only
		// while all these timestamps share one fixed format.
		String notice = server.getState().notices().stream()
				.filter(n -> "TZGG".equals(n.get("TYPE").getAsString()))
				.max(java.util.Comparator.comparing(n -> n.get("CJSJ").getAsString())).get().get("BT").getAsString();
		waitFor("the notice marquee", () -> texts(home).contains(notice));
		RecyclerView tiles = recycler(home, R.id.home_recycler);
		String open = String.valueOf(server.getState().openTaskCount("lina"));
		// The tiles are laid out again on each poll, because rows bound after the first layout
		// only appear after another layout pass.
		waitFor("the to-do badge", () -> texts(recycler(home, R.id.home_recycler)).contains(open));
		// lina has read none of the four seeded notices.
		RecyclerView shown = recycler(home, R.id.home_recycler);
		// Keeps the last row containing the notice label; if no row matches, the assert below
		// throws a NullPointerException instead of a plain failure.
		View notices = null;
		for (int i = 0; i < shown.getChildCount(); i++) {
			if (texts(shown.getChildAt(i)).contains("通知公告")) {
				notices = shown.getChildAt(i);
			}
		}
		assertTrue(texts(notices).contains("4"));
		assertTrue(texts(tiles).containsAll(java.util.Arrays.asList("待办事务", "待办任务", "通知公告", "会议室", "移动督查")));
	}

	@Test
	public void syncFillsTheBaseDataTables() {
		openMain("lina");
		waitForSync();
		// Each local table's row count must equal the size of the matching server collection, so a
		// dropped or doubled record shows as a mismatch.
		assertEquals(server.getState().users().size(), DbHelper.getDao().getListValue("SELECT YHID FROM T_ADMIN_RMS_YH").length());
		assertEquals(server.getState().departments().size(), DbHelper.getDao().getListValue("SELECT ZZBH FROM T_ADMIN_RMS_ZZJG").length());
		assertEquals(server.getState().columns().size(), DbHelper.getDao().getListValue("SELECT LMXH FROM T_OA_XXGL_LMXX").length());
		assertEquals(server.getState().codes().size(), DbHelper.getDao().getListValue("SELECT DM FROM T_COMN_GGDMZ").length());
	}

	@Test
	public void failedSyncRequestClosesTheSyncDialog() {
		// Making the user query answer HTTP 500 before the main screen opens forces that sync
		// request to fail.
		server.register("QUERY_ALL_USERS", req -> Reply.text(500, "down"));
		openMain("lina");
		// The sync dialog is found among all shown dialogs by its text; findFirst().get() fails
		// the test if it was never shown.
		Dialog sync = ShadowDialog.getShownDialogs().stream()
				.filter(d -> texts(d.getWindow().getDecorView()).contains("正在同步数据")).findFirst().get();
		waitFor("the sync dialog to close", () -> !sync.isShowing());
		assertEquals("同步失败", ShadowToast.getTextOfLatestToast());
		// isSync stays at its default of false, so the failed sync is not recorded as done.
		assertEquals(false, SPUtils.getParam(app, "isSync", false));
	}

	@Test
	public void menuEditorSavesTheCommonMenuOnServerAndLocally() {
		openMain("lina");
		MoreMenuActivity editor = Robolectric.buildActivity(MoreMenuActivity.class).setup().get();
		// Waits until the head list, the user's current common menu, has been filled.
		waitFor("the menus", () -> texts(recycler(editor.getWindow().getDecorView(), R.id.mRv_head)).contains("待办任务"));
		RecyclerView all = recycler(editor.getWindow().getDecorView(), R.id.mRv_all);
		View meeting = null;
		for (int i = 0; i < all.getChildCount(); i++) {
			if (texts(all.getChildAt(i)).contains("会议室")) {
				meeting = all.getChildAt(i);
			}
		}
		// The row's edit button moves the meeting-room menu into the head list at once, so the
		// next assert reads it without waiting.
		meeting.findViewById(R.id.apply_edit).performClick();
		assertTrue(texts(recycler(editor.getWindow().getDecorView(), R.id.mRv_head)).contains("会议室"));

		// Saving asks for confirmation in a dialog; the wait below takes the editor finishing as
		// the sign that the save completed.
		shadowOf(editor).clickMenuItem(R.id.action_save_menu);
		clickInLatestDialog("确定");
		waitFor("the save", editor::isFinishing);
		assertTrue(server.getState().menu("lina", "android").contains("会议室"));
		// The local copy is read straight from SQLite with the user id bound as an argument;
		// stringForQuery throws if the user has no row.
		assertTrue(DatabaseUtils.stringForQuery(DbHelper.getDao().getDbManager().getDatabase(),
				"SELECT MENU1 FROM T_ADMIN_MENU_DATA WHERE YHID = ?", new String[] { "lina" }).contains("会议室"));
	}
}
