package com.fenrito.dbdc.library.sync;

import static org.junit.Assert.assertEquals;

import android.database.DatabaseUtils;

import com.fenrito.android.platform.db.DbHelper;
import com.fenrito.mobile.android.dbdc.OaTestCase;
import com.fenrito.mobile.android.dbdc.activity.MainActivity;

import org.junit.Test;

import stubs.oa.FormServices;

/** The incremental table sync, called as the app would after log-in. */
public class DataSyncManagerTest extends OaTestCase {

	private static String value(String sql, String... args) {
		return DatabaseUtils.stringForQuery(DbHelper.getDao().getDbManager().getDatabase(), sql, args);
	}

	private static String duty(String yhid) {
		return value("SELECT YHZW FROM T_ADMIN_RMS_YH WHERE YHID = ?", yhid);
	}

	@Test
	public void syncBringsRowsChangedOnTheServerIntoTheLocalTable() throws Exception {
		MainActivity main = openMainSynced("lina");

		// All tables in one SYNC_TABLES call, answered as JSON.
		FormServices.changeRow(server.getState(), "T_ADMIN_RMS_YH", "YHID", "lina", "YHZW", "副主任");
		FormServices.changeRow(server.getState(), "T_OA_XXGL_LMXX", "LMXH", "1E34A2BE-9611-4628-B96A-9E808FD2FF77", "LMMC", "公告");
		boolean[] done = new boolean[1];
		DataSyncManager.getInstance().syncTableAsync(main, null, () -> done[0] = true, "T_ADMIN_RMS_YH", "T_COMN_GGDMZ", "T_OA_XXGL_LMXX");
		waitFor("the sync", () -> done[0]);
		assertEquals("副主任", duty("lina"));
		// The codes the base-data sync stored are replaced, not added again.
		assertEquals(String.valueOf(server.getState().codes().size()), value("SELECT COUNT(*) FROM T_COMN_GGDMZ"));
		assertEquals("公告", value("SELECT LMMC FROM T_OA_XXGL_LMXX WHERE LMXH = ?", "1E34A2BE-9611-4628-B96A-9E808FD2FF77"));

		// One table by DATASYNC_REQUEST, answered as XML: only rows changed after the last synced XGSJ.
		String last = DataSyncManager.getInstance().getLastSyncTime("T_ADMIN_RMS_YH");
		DbHelper.getDao().getDbManager().getDatabase().execSQL("UPDATE T_ADMIN_RMS_YH SET YHZW = ? WHERE YHID = ?", new Object[] { "本地", "liuyang" });
		waitFor("a later second", () -> stubs.oa.State.now().compareTo(last) > 0);
		FormServices.changeRow(server.getState(), "T_ADMIN_RMS_YH", "YHID", "wangqiang", "YHZW", "副局长");
		Thread sync = new Thread(() -> DataSyncManager.getInstance().syncTable("T_ADMIN_RMS_YH"));
		sync.start();
		sync.join();
		assertEquals("副局长", duty("wangqiang"));
		assertEquals("本地", duty("liuyang"));
	}
}
