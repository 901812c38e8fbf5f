/*
 * Tests the journal module with Robolectric, running under its native graphics mode. openTile logs
 * in and builds whichever activity a home tile starts, so these tests begin from the journal list.
 * One test files an entry through the edit screen, checks the server's journals table, and then
 * opens the entry from the reloaded list. The other test seeds twelve entries and drags the list
 * past its end to load the second page.
 */
package com.fenrito.journal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.fenrito.journal.activity.JournalDetailActivity;
import com.fenrito.journal.activity.JournalEditActivity;
import com.fenrito.journal.activity.JournalListActivity;
import com.fenrito.mobile.android.dbdc.OaTestCase;
import com.fenrito.mobile.android.dbdc.R;
import com.fenrito.mobile.android.dbdc.activity.MainActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

import stubs.oa.JournalServices;
import stubs.oa.Json;

/** Journal list from its home tile, a new entry filed through the edit screen, its detail. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JournalTest extends OaTestCase {


	/** Logs in, waits for the base-data sync and clicks the home tile; returns the activity it starts. */
	@SuppressWarnings("unchecked")
	public static <A extends Activity> A openTile(String user, String tile, Class<A> type) {
		// Throws an assertion error if the tile starts a class other than the one asked for;
		// setup() builds the activity from the started intent.
		MainActivity main = openMainSynced(user);
		pressTile(main, tile);
		Intent started = shadowOf(main.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(type, started).setup().get();
	}


	@Test
	public void aFiledEntryShowsInTheListAndItsDetail() {
		JournalListActivity list = openTile("lina", "工作日志", JournalListActivity.class);
		// The adapter is set once the first load has finished, even when there are no entries.
		waitFor("the empty list", () -> ((ListView) list.findViewById(R.id.journal_list)).getAdapter() != null);

		// The editor is started for a result, so the list is handed that result at the end.
		shadowOf(list).clickMenuItem(R.id.journal_edit);
		Intent toEdit = shadowOf(list).getNextStartedActivityForResult().intent;
		JournalEditActivity edit = Robolectric.buildActivity(JournalEditActivity.class, toEdit).setup().get();
		((EditText) edit.findViewById(R.id.rz_rzbt)).setText("走访重点企业");
		((EditText) edit.findViewById(R.id.rz_rznr)).setText("上午检查两家化工企业的废气处理设施");
		// Opens the people picker for the 随同人员 field.
		edit.findViewById(R.id.rz_swry).performClick();
		pickPeople(edit, "张伟");
		// Submitting first asks for confirmation; the second 确定 closes the success dialog, and
		// that closes the editor.
		edit.findViewById(R.id.rz_apply_button).performClick();
		clickInLatestDialog("确定");
		waitFor("the filing", () -> latestDialogTexts().contains("提交成功"));
		clickInLatestDialog("确定");
		assertTrue(edit.isFinishing());

		List<JsonObject> stored = server.getState().table("journals");
		// The list started empty, so the new entry is the only row.
		assertEquals(1, stored.size());
		// The filer is the logged-in user, and the person picked is stored as the id zhangwei.
		assertEquals("lina", stored.get(0).get("SQRBH").getAsString());
		assertEquals("zhangwei", stored.get(0).get("SWRY2").getAsString());

		// The list gets RESULT_CANCELED with no data, and the wait below shows it reloads anyway.
		shadowOf(list).receiveResult(toEdit, Activity.RESULT_CANCELED, null);
		ListView rows = list.findViewById(R.id.journal_list);
		waitFor("the new entry in the list", () -> texts(laidOut(rows)).contains("走访重点企业"));
		// The count line counts only entries: 1 here.
		assertTrue(texts(list.findViewById(R.id.journal_query_count_txt)).contains("查询结果:当前加载1条记录"));

		// The entry sits at position 1, after one leading row.
		rows.performItemClick(rows.getChildAt(1), 1, 0);
		Intent toDetail = shadowOf(list).getNextStartedActivity();
		JournalDetailActivity detail = Robolectric.buildActivity(JournalDetailActivity.class, toDetail).setup().get();
		ViewGroup content = detail.findViewById(android.R.id.content);
		waitFor("the detail", () -> texts(content).contains("走访重点企业"));
		// The detail shows the filer's name, the department and the picked person.
		assertTrue(texts(content).containsAll(java.util.Arrays.asList("上午检查两家化工企业的废气处理设施", "李娜", "办公室", "张伟")));
	}

	@Test
	public void pullingUpPastTheFirstPageLoadsTheNextPage() {
		// Twelve entries by lina, so her list takes two pages of ten; the two oldest come on page 2.
		for (int i = 1; i <= 12; i++) {
			// Entries RZ1 to RZ12 each have their own time, so entries 1 and 2 are the oldest and
			// fall on page two.
			server.getState().table(JournalServices.JOURNALS).add(Json.obj("XH", "RZ" + i, "SQRBH", "lina", "RZBT", "巡查记录" + i,
					"RZNR", "例行巡查", "TBRY", "李娜", "SQBM", "办公室", "SQSJ", "2025-01-" + (10 + i), "CJSJ", "2025-01-" + (10 + i) + " 08:00:00"));
		}
		JournalListActivity list = openTile("lina", "工作日志", JournalListActivity.class);
		ListView rows = list.findViewById(R.id.journal_list);
		waitFor("the first page", () -> rows.getAdapter() != null);
		// Two rows besides the entries, as in the mail lists; 10 entries fill page one.
		assertEquals(10, rows.getAdapter().getCount() - 2);
		assertFalse(texts(laidOut(rows)).contains("巡查记录1"));

		// The user drags the list up past its last row and lets go.
		long t = SystemClock.uptimeMillis();
		// The pointer goes down at y 600, moves to y 300 and lifts there: a 300-pixel drag up
		// sharing one down time.
		rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 360, 600, 0));
		rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 360, 300, 0));
		rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 360, 300, 0));
		waitFor("the second page", () -> texts(laidOut(rows)).containsAll(Arrays.asList("巡查记录2", "巡查记录1")));
		// 10 entries from page one and 2 from page two make the 12 reported.
		assertTrue(texts(list.findViewById(R.id.journal_query_count_txt)).contains("查询结果:当前加载12条记录"));
	}
}
