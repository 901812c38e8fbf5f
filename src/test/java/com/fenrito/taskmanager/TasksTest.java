/*
 * Drives the task screens end to end against the shared test server that OaTestCase provides. Each
 * test starts from the home tile through openTodo and waits for the list adapter before reading
 * rows. The rows and openRow helpers go from the visible list to the detail screen. From there the
 * tests follow the intents to the done list, the handle screen or the copy screen. The copy test
 * then reads the server state to check the stored record, not just the screen.
 */
package com.fenrito.taskmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrito.dbdc.library.view.FixedListView;
import com.fenrito.mobile.android.dbdc.OaTestCase;
import com.fenrito.mobile.android.dbdc.R;
import com.fenrito.mobile.android.dbdc.activity.MainActivity;
import com.fenrito.taskmanager.activity.TaskDetailsNewActivity;
import com.fenrito.taskmanager.activity.TaskListActivity;
import com.fenrito.taskmanager.activity.TaskedListActivity;
import com.fenrito.taskmanager.activity.handle.TaskCopyActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.oa.WorkflowServices;

/** The to-do and done lists from the home tile, a task's detail, and a copy to another person. */
public class TasksTest extends OaTestCase {



	/** Logs in, waits for the base-data sync and opens the to-do list through its home tile (tagId 1101). */
	private static TaskListActivity openTodo(String user) {
		MainActivity main = openMainSynced(user);
		pressTile(main, "待办任务");
		// getNextStartedActivity pops the intent the tile press queued, so the list is built from
		// exactly that intent and its extras reach it.
		Intent started = shadowOf(main.getApplication()).getNextStartedActivity();
		assertEquals(TaskListActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("SINGLE_MASTER", started.getStringExtra("action"));
		return Robolectric.buildActivity(TaskListActivity.class, started).setup().get();
	}

	/** The task rows of the list (without its pull header and footer), each as its joined texts. */
	private static List<String> rows(ListView list) {
		// The cast needs the pull header and footer to be installed, which makes the list wrap its
		// adapter; the wrapped adapter counts only task rows, from zero.
		ListAdapter tasks = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> out = new ArrayList<>();
		for (int i = 0; i < tasks.getCount(); i++) {
			// A null convertView makes the adapter inflate a fresh row, so reading texts does not
			// disturb the on-screen views.
			out.add(String.join(" ", texts(tasks.getView(i, null, list))));
		}
		return out;
	}

	/** Clicks the list row that shows the text; returns the detail the list starts. */
	private static TaskDetailsNewActivity openRow(TaskListActivity list, String text) {
		ListView rows = list.findViewById(R.id.task_list);
		// The method reference evaluates rows(rows) once, and indexOf gives the first equal row,
		// so duplicate rows resolve to the earliest one; no matching row makes get() throw
		// NoSuchElementException.
		int i = rows(rows).stream().filter(r -> r.contains(text)).map(rows(rows)::indexOf).findFirst().get();
		// list positions count the pull header first
		int position = i + rows.getHeaderViewsCount();
		// With one header view, adapter row 1 becomes list position 2, and the same number is
		// passed as the row id.
		rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
		// The list starts the detail for a result, so the intent is taken from the for-result
		// queue, not from getNextStartedActivity.
		Intent toDetail = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(TaskDetailsNewActivity.class.getName(), toDetail.getComponent().getClassName());
		return Robolectric.buildActivity(TaskDetailsNewActivity.class, toDetail).setup().get();
	}

	/** Waits until the detail shows its process history, and returns every text of its page. */
	private static List<String> detailTexts(TaskDetailsNewActivity detail) {
		ViewGroup content = detail.findViewById(R.id.task_detail_content_layout);
		// A handler line (办理人：) appears only once the process history has loaded, so it marks the
		// end of the asynchronous detail load.
		waitFor("the detail", () -> texts(laidOut(content)).stream().anyMatch(t -> t.startsWith("办理人：")));
		// The texts are read again after the wait, because the list seen inside the lambda is not
		// kept.
		return texts(laidOut(content));
	}

	@Test
	public void todoListShowsTheOpenStepsAndTheSearchNarrowsThem() {
		TaskListActivity list = openTodo("lina");
		ListView rows = list.findViewById(R.id.task_list);
		// The adapter is set only after the list data arrives, so reading rows before this would
		// fail the cast in rows.
		waitFor("the to-do list", () -> rows.getAdapter() != null);
		List<String> shown = rows(rows);
		assertEquals(2, shown.size());
		assertTrue(shown.get(0).contains("信息中心合同用章") && shown.get(0).contains("办公室审核"));
		assertTrue(shown.get(1).contains("王强赴省厅参加培训") && shown.get(1).contains("办公室备案"));
		// the step's deadline (BZQX) has passed
		assertTrue(shown.get(1).contains("已超时"));
		// The count label must agree with the two rows read above.
		assertEquals("查询结果:当前共2条", ((TextView) list.findViewById(R.id.xb_query_count_txt)).getText().toString());

		ViewGroup search = list.findViewById(R.id.task_search);
		((EditText) search.getChildAt(0)).setText("培训");
		clickText(search, "搜索");
		// The search reloads asynchronously, so the test polls until the count label drops from 2
		// to 1.
		waitFor("the narrowed list", () -> "查询结果:当前共1条".equals(
				((TextView) list.findViewById(R.id.xb_query_count_txt)).getText().toString()));
		// The ListView is looked up again rather than reusing the earlier reference.
		shown = rows((ListView) list.findViewById(R.id.task_list));
		assertEquals(1, shown.size());
		assertTrue(shown.get(0).contains("王强赴省厅参加培训"));
	}

	@Test
	public void doneListShowsTheStepsTheUserFinished() {
		TaskListActivity list = openTodo("lina");
		waitFor("the to-do list", () -> ((ListView) list.findViewById(R.id.task_list)).getAdapter() != null);
		// The done menu item starts the done list and finishes the to-do list, so the two lists
		// are never open together.
		shadowOf(list).clickMenuItem(R.id.action_task_done);
		Intent toDone = shadowOf(list).getNextStartedActivity();
		assertEquals(TaskedListActivity.class.getName(), toDone.getComponent().getClassName());
		assertTrue(list.isFinishing());

		TaskedListActivity done = Robolectric.buildActivity(TaskedListActivity.class, toDone).setup().get();
		ListView rows = done.findViewById(R.id.task_list);
		waitFor("the done list", () -> rows.getAdapter() != null);
		List<String> shown = rows(rows);
		// three requests and, older, the five documents (收文, 发文, 签报) lina handled
		assertEquals(8, shown.size());
		assertTrue(shown.get(0).contains("关于开展大气污染防治专项检查的通知") && shown.get(0).contains("收文登记"));
		assertTrue(shown.get(1).contains("李娜年休假申请"));
		assertTrue(shown.get(2).contains("接待省督察组") && shown.get(2).contains("办公室审核"));
	}

	@Test
	public void aRowOpensTheDetailWithItsSectionsAttachmentsAndHandling() {
		TaskListActivity list = openTodo("lina");
		waitFor("the to-do list", () -> ((ListView) list.findViewById(R.id.task_list)).getAdapter() != null);
		TaskDetailsNewActivity detail = openRow(list, "王强赴省厅参加培训");
		List<String> shown = detailTexts(detail);
		assertTrue(shown.containsAll(Arrays.asList("李娜", "出差管理", "办公室备案", "出差地点:", "杭州、宁波", "交通工具:", "火车",
				"行程安排", "宁波", "现场检查", "附件信息", "会议通知.txt", "局领导审批", "同意", "办理人：张伟",
				"办理人：李娜（办理中）")));
		assertFalse(shown.contains("正文信息"));

		// the attachment opens through DOWNLOAD_OA_FILE
		ViewGroup content = detail.findViewById(R.id.task_detail_content_layout);
		// The loop keeps the last FixedListView whose texts include the file name, so only the
		// attachment list is clicked, not another list on the page.
		FixedListView files = null;
		for (View v : descendants(content)) {
			if (v instanceof FixedListView && texts(v).contains("会议通知.txt")) {
				files = (FixedListView) v;
			}
		}
		files.performItemClick(files.getChildAt(0), 0, 0);
		// A one-element array lets the lambda store the intent it pops, because a lambda can only
		// capture effectively final locals.
		Intent[] viewer = new Intent[1];
		// Each poll pops one started intent and drops it unless it is an ACTION_VIEW, so earlier
		// unrelated starts are skipped.
		waitFor("the viewer", () -> (viewer[0] = shadowOf(detail).getNextStartedActivity()) != null
				&& Intent.ACTION_VIEW.equals(viewer[0].getAction()));
		assertTrue(viewer[0].getData().getPath().endsWith("会议通知.txt"));

		// 办理 lists what this step allows and opens the handle screen with the extras it reads
		assertEquals(View.VISIBLE, detail.findViewById(R.id.task_action_layout).getVisibility());
		detail.findViewById(R.id.task_next).performClick();
		waitFor("the choices", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// The dialog offers only these two actions for this step; index 1, 办结, is the one clicked
		// next.
		assertEquals(Arrays.asList("退回", "办结"), Arrays.asList(
				choices.getAdapter().getItem(0).toString(), choices.getAdapter().getItem(1).toString()));
		choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
		Intent handle = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals("com.fenrito.taskmanager.activity.handle.TaskFinishActivity", handle.getComponent().getClassName());
		// BZBH, BZSLR and processType are the extras the handle screen reads, so these values must
		// come from the detail that was opened.
		assertEquals("BZ0303", handle.getStringExtra("BZBH"));
		assertEquals("lina", handle.getStringExtra("BZSLR"));
		assertEquals("BL", handle.getStringExtra("processType"));
	}

	@Test
	public void aCopyReachesTheChosenPerson() {
		TaskListActivity list = openTodo("lina");
		waitFor("the to-do list", () -> ((ListView) list.findViewById(R.id.task_list)).getAdapter() != null);
		TaskDetailsNewActivity detail = openRow(list, "王强赴省厅参加培训");
		// The returned texts are not used; the call only waits for the detail to finish loading
		// before its menu is used.
		detailTexts(detail);
		shadowOf(detail).clickMenuItem(R.id.action_menu_copy);
		Intent toCopy = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals(TaskCopyActivity.class.getName(), toCopy.getComponent().getClassName());

		TaskCopyActivity copy = Robolectric.buildActivity(TaskCopyActivity.class, toCopy).setup().get();
		assertTrue(texts(copy.getWindow().getDecorView()).contains("当前步骤：办公室备案"));
		copy.findViewById(R.id.rwlz_clr_select).performClick();
		// Clicking the select button opens the people picker, which becomes the latest dialog.
		Dialog picker = ShadowDialog.getLatestDialog();
		ListView people = picker.findViewById(R.id.people_select_list);
		laidOut(people);
		// Every row whose texts include 赵敏 is clicked; the confirm button then copies the
		// selection back to the copy screen.
		for (int i = 0; i < people.getAdapter().getCount(); i++) {
			if (String.join(" ", texts(people.getAdapter().getView(i, null, people))).contains("赵敏")) {
				people.performItemClick(people.getAdapter().getView(i, null, people), i, i);
			}
		}
		picker.findViewById(R.id.people_create_btn).performClick();
		assertEquals("赵敏", ((TextView) copy.findViewById(R.id.rwlz_clr_txt)).getText().toString());
		((EditText) copy.findViewById(R.id.workflow_transition_proc_text)).setText("请信息中心备案");
		shadowOf(copy).clickMenuItem(R.id.action_go);
		// The success message shows only after the server has answered, so the server state is
		// read after it.
		waitFor("the copy", () -> latestDialogTexts().contains("抄送成功"));

		// The copy is found by recipient (BLRID) and process instance (LCSLBH); get() fails the
		// test when no record exists.
		JsonObject sent = server.getState().tasks().stream()
				.filter(s -> "zhaomin".equals(s.get("BLRID").getAsString()) && "LC0003".equals(s.get("LCSLBH").getAsString()))
				.findFirst().get();
		assertEquals(WorkflowServices.READ, sent.get("BZLX").getAsString());
		assertEquals("传阅", sent.get("BZMC").getAsString());
		assertEquals("0", sent.get("SFBJ").getAsString());
		assertEquals("lina", sent.get("FSRID").getAsString());
		assertEquals("请信息中心备案", sent.get("FSYJ").getAsString());
	}

	/**
	 * Collects the views depth-first with the root first, then each child subtree in child order.
	 */
	private static List<View> descendants(View root) {
		List<View> out = new ArrayList<>();
		out.add(root);
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				out.addAll(descendants(((ViewGroup) root).getChildAt(i)));
			}
		}
		return out;
	}
}
