/*
 * Covers four screens against the test server: the seal list of applications under way, the form
 * opened by the 印章申请 tile, SignetApplyActivity reached by its route while the server refuses its
 * query, and the annual task list whose month progress dialog writes back. openFromTile polls
 * until the tile's intent targets the expected class, then builds that screen. layout gives lists
 * a fixed size so their rows exist, and annualTask and month read the server state to check what
 * the dialog saved.
 */
package com.fenrito.taskmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.fenrito.dbdc.library.utils.RouterList;
import com.fenrito.mobile.android.dbdc.OaTestCase;
import com.fenrito.mobile.android.dbdc.activity.MainActivity;
import com.fenrito.android.platform.view.XListView;
import com.fenrito.taskmanager.activity.AnnualTaskListActivity;
import com.fenrito.taskmanager.activity.TaskedDetailsActivity;
import com.fenrito.taskmanager.activity.start.YZApplyActivity;
import com.fenrito.taskmanager.signetmanager.activity.SignetApplyActivity;
import com.fenrito.taskmanager.signetmanager.activity.SignetListActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.oa.Json;
import stubs.oa.Reply;
import stubs.oa.SealServices;
import stubs.oa.State;

/** Seal applications under way (QUERY_TODO_TASK_LIST STATE=SQZ), the 印章申请 tile (the 用章申请 form), an annual task's month progress (updateYdrw). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SealsAndAnnualTasksTest extends OaTestCase {

	/**
	 * Unlike a content-sized layout, both sizes here are exact, and a ListView creates only the
	 * rows that fit, so the height limits how many rows can be read.
	 */
	private static void layout(View view, int height) {
		view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 720, height);
	}

	/** Clicks the home tile and builds the activity of type it starts. */
	private <T extends Activity> T openFromTile(MainActivity main, String tile, Class<T> type) {
		pressTile(main, tile);
		// A one-element array lets the lambda keep the intent it fetched, since captured locals
		// must be effectively final.
		Intent[] next = new Intent[1];
		// Each poll takes one started intent off the queue, so intents for other classes are
		// consumed and skipped.
		waitFor(tile + " to start", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
				&& type.getName().equals(next[0].getComponent().getClassName()));
		return Robolectric.buildActivity(type, next[0]).setup().get();
	}

	private static List<Button> editButtons(View root) {
		List<Button> out = new ArrayList<>();
		// Collects every Button labelled 编辑 in the tree, depth first.
		if (root instanceof Button && "编辑".equals(((Button) root).getText().toString())) {
			out.add((Button) root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				out.addAll(editButtons(((ViewGroup) root).getChildAt(i)));
			}
		}
		// Sorted by each button's parent's top so the indexes follow row order on screen; for
		// example, get(2) is the third month row.
		out.sort((a, b) -> Integer.compare(((View) a.getParent()).getTop(), ((View) b.getParent()).getTop()));
		return out;
	}

	private JsonObject annualTask(String ndrwbh) {
		// Looks up the annual task in the server's table by its NDRWBH value.
		return State.find(server.getState().table(SealServices.ANNUAL_TASKS), "NDRWBH", ndrwbh);
	}

	private JsonObject month(String ndrwbh, String xh) {
		// Searches the task's YDRW array by XH and throws AssertionError when none matches, so a
		// missing month fails the test.
		for (JsonElement m : annualTask(ndrwbh).getAsJsonArray("YDRW")) {
			if (xh.equals(m.getAsJsonObject().get("XH").getAsString())) {
				return m.getAsJsonObject();
			}
		}
		throw new AssertionError("no month " + xh);
	}

	@Test
	public void theSealListShowsTheUsersApplicationsUnderWay() {
		MainActivity main = openMain("zhaomin");
		SignetListActivity seals = openFromTile(main, "印章列表", SignetListActivity.class);
		TextView count = seals.findViewById(R.id.signet_count_txt);
		// The count line reads 1 loaded of 1 in total once the STATE=SQZ query has answered for
		// this user.
		waitFor("the seal applications", () -> "查询结果:当前加载1条记录/总共1条".equals(count.getText().toString()));
		XListView list = seals.findViewById(R.id.signet_list);
		layout(list, 1200);
		assertTrue(texts(list).containsAll(java.util.Arrays.asList("信息中心合同用章", "办公室审核")));
		// Row 0 is the list's pull-to-refresh header.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent detail = shadowOf(seals).getNextStartedActivity();
		assertEquals(TaskedDetailsActivity.class.getName(), detail.getComponent().getClassName());
		// The detail intent carries the clicked application's LCSLBH.
		assertEquals("LC0005", detail.getStringExtra("LCSLBH"));
	}

	@Test
	public void theSealApplyTileOpensTheSealForm() {
		MainActivity main = openMain("lina");
		YZApplyActivity form = openFromTile(main, "印章申请", YZApplyActivity.class);
		assertEquals("李娜", ((TextView) form.findViewById(R.id.yz_sqr)).getText().toString());
	}

	@Test
	public void theSignetFormShowsItsToastWhenTheServerRefusesItsChoices() {
		// Every QUERY call to WORKFLOW_CCSQ returns result "1" with a MSG, and the form answers
		// with its own toast text instead of that MSG.
		server.registerMethod("WORKFLOW_CCSQ", "QUERY", req -> Reply.json(Json.obj("result", "1", "MSG", "查询失败")));
		openMain("lina");
		// No tile opens this form in this build; it is reached only by its route.
		ARouter.getInstance().build(RouterList.getURL("SEAL_APPLY")).navigation();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(SignetApplyActivity.class.getName(), started.getComponent().getClassName());
		SignetApplyActivity form = Robolectric.buildActivity(SignetApplyActivity.class, started).setup().get();
		waitFor("the failure toast", () -> "获取信息失败".equals(ShadowToast.getTextOfLatestToast()));
		// The applicant field is still filled with the logged-in user's name even though the query
		// failed.
		assertEquals("李娜", ((TextView) form.findViewById(R.id.yz_sqry)).getText().toString());
	}

	@Test
	public void aMonthProgressSavedInTheDialogIsKept() {
		MainActivity main = openMain("lina");
		AnnualTaskListActivity annual = openFromTile(main, "年度任务", AnnualTaskListActivity.class);
		ListView list = annual.findViewById(R.id.annual_task_list);
		// The list is ready once the request has returned both of the department's tasks.
		waitFor("the department's annual tasks", () -> list.getCount() == 2);
		layout(list, 1200);
		assertTrue(texts(list).containsAll(java.util.Arrays.asList("机关公文流转规范化", "档案数字化整理")));
		list.performItemClick(list.getChildAt(0), 0, 0);

		View table = annual.findViewById(R.id.annual_task_table);
		// The table is laid out again on every poll because its month rows arrive asynchronously;
		// four 编辑 buttons means all months have loaded.
		waitFor("the month tasks", () -> {
			layout(table, 800);
			return editButtons(table).size() == 4;
		});
		// The third month (3月, 规范试运行) has no progress yet.
		editButtons(table).get(2).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(latestDialogTexts().contains("规范试运行"));
		((SeekBar) dialog.findViewById(R.id.annual_info_seekbar)).setProgress(60);
		((EditText) dialog.findViewById(R.id.annual_info_describe)).setText("已在三个处室试运行");
		// Confirming sends the progress and the description for the clicked month to the server.
		dialog.findViewById(R.id.annual_dialog_confirm).performClick();
		waitFor("the save", () -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));

		// ZXD holds the progress as the string "60", and ZXQK holds the typed description.
		assertEquals("60", month("ND2025001", "YD0013").get("ZXD").getAsString());
		assertEquals("已在三个处室试运行", month("ND2025001", "YD0013").get("ZXQK").getAsString());
		// After saving, the table reloads and shows the new progress as a percentage.
		waitFor("the table to show the new progress", () -> {
			layout(table, 800);
			return texts(table).contains("60%");
		});
	}
}
