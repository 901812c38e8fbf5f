package com.fenrito.taskmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenrito.document.activity.QueryDocActivity;
import com.fenrito.mobile.android.dbdc.OaTestCase;
import com.fenrito.mobile.android.dbdc.activity.MainActivity;
import com.fenrito.taskmanager.activity.TaskDetailsNewActivity;
import com.fenrito.taskmanager.activity.TaskListActivity;
import com.fenrito.taskmanager.activity.TaskSignActivity;
import com.fenrito.taskmanager.activity.TaskedListActivity;
import com.fenrito.taskmanager.activity.start.QJApplyActivity;
import com.fenrito.taskmanager.activity.start.StartTaskActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import stubs.oa.Json;
import stubs.oa.SharedServices;
import stubs.oa.State;

/**
 * Handling a to-do step from its detail (办理): the task moves on to the next step and the
 * chosen people, back to an earlier person, or ends (with a drawn signature), as the lists and the
 * detail's history show.
 */
public class TaskHandleTest extends OaTestCase {


	/** Logs in, waits for the base-data sync and opens the to-do list through its home tile. */
	private static TaskListActivity openTodo(String user) {
		MainActivity main = openMainSynced(user);
		pressTile(main, "待办任务");
		Intent started = shadowOf(main.getApplication()).getNextStartedActivity();
		TaskListActivity list = Robolectric.buildActivity(TaskListActivity.class, started).setup().get();
		waitFor("the to-do list", () -> ((ListView) list.findViewById(R.id.task_list)).getAdapter() != null);
		return list;
	}

	/** The task rows of a list, each as its joined texts. */
	private static List<String> rows(Activity list) {
		ListView view = list.findViewById(R.id.task_list);
		ListAdapter tasks = ((HeaderViewListAdapter) view.getAdapter()).getWrappedAdapter();
		List<String> out = new ArrayList<>();
		for (int i = 0; i < tasks.getCount(); i++) {
			out.add(String.join(" ", texts(tasks.getView(i, null, view))));
		}
		return out;
	}

	/** Clicks the list row that shows the text and opens the detail it starts. */
	private static TaskDetailsNewActivity openRow(Activity list, String text) {
		ListView view = list.findViewById(R.id.task_list);
		List<String> shown = rows(list);
		int position = shown.indexOf(shown.stream().filter(r -> r.contains(text)).findFirst().get()) + view.getHeaderViewsCount();
		view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
		Intent toDetail = shadowOf(list).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(TaskDetailsNewActivity.class, toDetail).setup().get();
	}

	/** Every text of the detail once its history (办理过程) is shown. */
	private static List<String> detailTexts(TaskDetailsNewActivity detail) {
		ViewGroup content = detail.findViewById(R.id.task_detail_content_layout);
		waitFor("the detail", () -> texts(laidOut(content)).stream().anyMatch(t -> t.startsWith("办理人：")));
		return texts(laidOut(content));
	}

	/** Presses 办理 on the detail, chooses the action and opens the handle screen it starts, once it shows. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T handle(TaskDetailsNewActivity detail, String action) throws Exception {
		detailTexts(detail);
		detail.findViewById(R.id.task_next).performClick();
		waitFor("the actions", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		ListView actions = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		for (int i = 0; i < actions.getAdapter().getCount(); i++) {
			if (action.equals(actions.getAdapter().getItem(i).toString())) {
				actions.performItemClick(actions.getAdapter().getView(i, null, actions), i, i);
			}
		}
		Intent intent = shadowOf(detail).getNextStartedActivityForResult().intent;
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		T screen = Robolectric.buildActivity(type, intent).setup().get();
		waitFor("the handle screen", () -> IntStream.of(R.id.workflow_transition_proc_text, R.id.workflow_finish_opinion_text,
				R.id.workflow_read_confirm).anyMatch(id -> screen.findViewById(id) != null));
		return screen;
	}

	/** Ticks the people in the people dialog shown last and confirms. */
	private static void pick(String... names) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView people = laidOut((ListView) dialog.findViewById(R.id.people_select_list));
		for (String name : names) {
			for (int i = 0; i < people.getAdapter().getCount(); i++) {
				View row = people.getAdapter().getView(i, null, people);
				if (String.join(" ", texts(row)).contains(name)) {
					people.performItemClick(row, i, i);
				}
			}
		}
		if (dialog.isShowing()) {
			dialog.findViewById(R.id.people_create_btn).performClick();
		}
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** The open steps the user holds in the instance. */
	private List<JsonObject> open(String user, String lcslbh) {
		return server.getState().tasks().stream().filter(s -> user.equals(Json.str(s, "BLRID"))
				&& lcslbh.equals(Json.str(s, "LCSLBH")) && !"1".equals(Json.str(s, "SFBJ"))).collect(Collectors.toList());
	}

	private JsonObject step(String bzbh) {
		return State.find(server.getState().tasks(), "BZBH", bzbh);
	}

	/** Chooses the people on a countersign or endorse screen, gives the opinion and sends the task on. */
	private static void handOn(Activity screen, String opinion, String... people) {
		screen.findViewById(R.id.rwlz_clr_select).performClick();
		pick(people);
		type(screen, R.id.workflow_transition_proc_text, opinion);
		go(screen, "流转成功");
	}

	/** Presses the handle screen's go (its button, else its menu item), waits for the answer and closes the screen. */
	private static void go(Activity screen, String answer) {
		View button = screen.findViewById(R.id.step_to_next);
		if (button != null) {
			button.performClick();
		} else {
			shadowOf(screen).clickMenuItem(R.id.action_go);
		}
		waitFor("the answer", () -> latestDialogTexts().contains(answer));
		clickInLatestDialog("确定");
		waitFor("the screen to close", screen::isFinishing);
	}

	/** 任务发起 → 请假申请, to the department head, sent back, on again, on to the last step, ended there signed. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aLeaveRunsFromItsFormThroughSendBackToASignedEnd() throws Exception {
		MainActivity main = openMainSynced("lina");
		pressTile(main, "任务发起");
		StartTaskActivity start = Robolectric.buildActivity(StartTaskActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		ViewGroup forms = start.findViewById(R.id.container);
		for (int i = 0; i < forms.getChildCount(); i++) {
			if (texts(forms.getChildAt(i)).contains("请假申请")) {
				forms.getChildAt(i).performClick();
			}
		}
		QJApplyActivity leave = Robolectric.buildActivity(QJApplyActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
		waitFor("the balances", () -> ((TextView) leave.findViewById(R.id.qj_njts)).length() > 0);
		Spinner kind = leave.findViewById(R.id.qj_xjfl);
		for (int i = 0; i < kind.getAdapter().getCount(); i++) {
			if ("事假".equals(kind.getAdapter().getItem(i))) {
				kind.setSelection(i);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		type(leave, R.id.qj_qjts, "1");
		type(leave, R.id.qj_xjyy, "办理房产过户");
		leave.findViewById(R.id.apply_button).performClick();
		clickInLatestDialog("确定");
		waitFor("the save", () -> latestDialogTexts().contains("提交成功，正在跳转到流转页面"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		TaskDetailsNewActivity filed = Robolectric.buildActivity(TaskDetailsNewActivity.class, shadowOf(leave).getNextStartedActivity()).setup().get();

		// the form passes no step name or title: the handle screen takes them from the detail
		Activity endorse = handle(filed, "加签");
		assertTrue(texts(decor(endorse)).contains("当前步骤：提交申请"));
		assertEquals("李娜请假申请", endorse.getIntent().getStringExtra("BT"));
		endorse.findViewById(R.id.rwlz_clr_select).performClick();
		pick("张伟");
		clickText(decor(endorse), "请领导审批");
		go(endorse, "流转成功");

		TaskListActivity todo = openTodo("zhangwei");
		assertTrue(rows(todo).stream().anyMatch(r -> r.contains("李娜请假申请") && r.contains("部门负责人审核")));
		Activity sendBack = handle(openRow(todo, "李娜请假申请"), "退回");
		// the only earlier step and its only person are chosen already
		assertTrue(texts(decor(sendBack)).containsAll(Arrays.asList("提交申请", "李娜(原处理人)")));
		type(sendBack, R.id.workflow_transition_proc_text, "请写明请假日期");
		go(sendBack, "回退成功");

		todo = openTodo("lina");
		assertTrue(rows(todo).stream().anyMatch(r -> r.contains("李娜请假申请") && r.contains("提交申请")));
		handOn(handle(openRow(todo, "李娜请假申请"), "加签"), "已写明，请审批", "张伟");
		// the head hands it on to 局领导审批, also his, and ends it there with his signature
		handOn(handle(openRow(openTodo("zhangwei"), "李娜请假申请"), "加签"), "同意，请局领导审批", "张伟");
		todo = openTodo("zhangwei");
		assertTrue(rows(todo).stream().anyMatch(r -> r.contains("李娜请假申请") && r.contains("局领导审批")));
		TaskDetailsNewActivity last = openRow(todo, "李娜请假申请");
		Activity finish = handle(last, "办结");
		finish.findViewById(R.id.sign).performClick();
		Intent toPad = shadowOf(finish).getNextStartedActivityForResult().intent;
		TaskSignActivity pad = Robolectric.buildActivity(TaskSignActivity.class, toPad).setup().get();
		laidOut(pad.getWindow().getDecorView());
		View board = pad.findViewById("sign".hashCode());
		board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 40, 40, 0));
		board.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 120, 90, 0));
		board.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 220, 60, 0));
		board.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 220, 60, 0));
		pad.findViewById(R.id.sign_to_confirm).performClick();
		waitFor("the signature files", pad::isFinishing);
		assertEquals(TaskSignActivity.SIGN_SUCCESS, shadowOf(pad).getResultCode());
		shadowOf(finish).receiveResult(toPad, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
		type(finish, R.id.workflow_finish_opinion_text, "同意休假");
		finish.findViewById(R.id.finish_button).performClick();
		waitFor("the answer", () -> latestDialogTexts().contains("结束成功"));
		clickInLatestDialog("确定");
		waitFor("the screen to close", finish::isFinishing);
		// the detail closes with the handle screen's result, so the list reloads
		shadowOf(last).receiveResult(finish.getIntent(), shadowOf(finish).getResultCode(), null);
		assertTrue(last.isFinishing());
		assertTrue(server.getState().table(SharedServices.FILES).stream().anyMatch(f -> "张伟.png".equals(Json.str(f, "WJMC"))));

		for (String user : new String[] { "lina", "zhangwei" }) {
			todo = openTodo(user);
			assertFalse(rows(todo).stream().anyMatch(r -> r.contains("李娜请假申请")));
			shadowOf(todo).clickMenuItem(R.id.action_task_done);
			TaskedListActivity done = Robolectric.buildActivity(TaskedListActivity.class, shadowOf(todo).getNextStartedActivity()).setup().get();
			waitFor("the done list", () -> ((ListView) done.findViewById(R.id.task_list)).getAdapter() != null);
			List<String> history = detailTexts(openRow(done, "李娜请假申请"));
			assertTrue(history.containsAll(Arrays.asList("提交申请", "请领导审批", "办理人：李娜", "部门负责人审核", "请写明请假日期",
					"已写明，请审批", "同意，请局领导审批", "局领导审批", "同意休假", "办理人：张伟")));
			assertTrue(history.stream().noneMatch(t -> t.endsWith("（办理中）")));
		}
	}

	/** 发起会签 toward the next step: the countersigner's feedback hands that step to the collector. */
	@Test
	public void countersignMovesTheTaskOnToTheCollector() throws Exception {
		Activity countersign = handle(openRow(openTodo("lina"), "信息中心合同用章"), "发起会签");
		assertTrue(texts(decor(countersign)).containsAll(Arrays.asList("当前步骤：办公室审核", "李娜", "请会签")));
		countersign.findViewById(R.id.rwlz_hzr_select).performClick();
		pick("张伟");
		handOn(countersign, "请局领导会签", "张伟");

		TaskListActivity todo = openTodo("zhangwei");
		assertTrue(rows(todo).stream().anyMatch(r -> r.contains("信息中心合同用章") && r.contains("会签")));
		Activity feedback = handle(openRow(todo, "信息中心合同用章"), "会签反馈");
		type(feedback, R.id.workflow_transition_proc_text, "同意盖章");
		go(feedback, "流转成功");

		todo = openTodo("zhangwei");
		assertTrue(rows(todo).stream().anyMatch(r -> r.contains("信息中心合同用章") && r.contains("局领导审批")));
		List<String> detail = detailTexts(openRow(todo, "信息中心合同用章"));
		assertTrue(detail.containsAll(Arrays.asList("办公室审核", "请局领导会签", "会签",
				"同意盖章", "局领导审批", "办理人：张伟（办理中）")));
		assertEquals(1, detail.stream().filter(t -> t.startsWith("申请时间")).count());
	}

	/** 加签 toward one of two next steps: 张伟's 领导批示 of SW-0002 offers the people of 办结, and 办结 goes to the one chosen. */
	@Test
	public void endorseOffersThePeopleOfTheChosenStep() throws Exception {
		Activity endorse = handle(openRow(openTodo("zhangwei"), "环境统计"), "加签（办结）");
		endorse.findViewById(R.id.rwlz_clr_select).performClick();
		List<String> offered = texts(laidOut((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.people_select_list)));
		assertTrue(offered.stream().anyMatch(r -> r.contains("张伟")));
		assertTrue(offered.stream().noneMatch(r -> r.contains("陈杰") || r.contains("刘洋") || r.contains("王强")));
		pick("张伟");
		type(endorse, R.id.workflow_transition_proc_text, "请办结");
		go(endorse, "流转成功");
		assertEquals(Arrays.asList("办结"), open("zhangwei", "LC-SW-0002").stream().map(s -> Json.str(s, "BZMC")).collect(Collectors.toList()));
	}

	/** 发起会商 (agreed) toward 承办: the joint processor passes it on, whose feedback gives 领导批示 back to the starter. */
	@Test
	public void jointProcessIsPassedOnAndFedBackToItsStarter() throws Exception {
		Activity joint = handle(openRow(openTodo("zhangwei"), "大气污染防治"), "发起会商");
		joint.findViewById(R.id.rwlz_clr_select).performClick();
		pick("刘洋");
		joint.findViewById(R.id.workflow_hb_sing_agree).performClick();
		type(joint, R.id.workflow_transition_proc_text, "请综合处会商");
		go(joint, "流转成功");

		Activity transfer = handle(openRow(openTodo("liuyang"), "会商"), "会商转办");
		transfer.findViewById(R.id.rwlz_clr_select).performClick();
		pick("赵敏");
		type(transfer, R.id.workflow_transition_proc_text, "请信息中心会商");
		go(transfer, "流转成功");

		Activity feedback = handle(openRow(openTodo("zhaomin"), "大气污染防治"), "会商反馈");
		feedback.findViewById(R.id.rwlz_fkr_select).performClick();
		pick("张伟");
		type(feedback, R.id.workflow_transition_proc_text, "已会商，同意");
		go(feedback, "流转成功");

		TaskListActivity todo = openTodo("zhangwei");
		assertTrue(rows(todo).stream().anyMatch(r -> r.contains("大气污染防治") && r.contains("领导批示")));
		assertTrue(detailTexts(openRow(todo, "大气污染防治")).containsAll(Arrays.asList("请综合处会商（同意）", "会商",
				"请信息中心会商", "办理人：刘洋", "已会商，同意", "办理人：赵敏", "办理人：张伟（办理中）")));
	}

	/** 王强 hands SW-0003's 处室承办 on to 张伟, who ends it at 办结; 收文查询's row follows its workflow. */
	@Test
	public void aFinishedDocumentMovesToTheFinishedQuery() throws Exception {
		handOn(handle(openRow(openTodo("wangqiang"), "工作要点"), "加签"), "已承办，请办结", "张伟");
		Activity finish = handle(openRow(openTodo("zhangwei"), "工作要点"), "办结");
		type(finish, R.id.workflow_finish_opinion_text, "已阅，存档");
		finish.findViewById(R.id.finish_button).performClick();
		waitFor("the answer", () -> latestDialogTexts().contains("结束成功"));

		pressTile(openMainSynced("lina"), "收文查询");
		QueryDocActivity query = Robolectric.buildActivity(QueryDocActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		ListView list = query.findViewById(R.id.sfw_list);
		waitFor("the list", () -> texts(laidOut(list)).contains("未办结"));
		filter(query, "已办结", "未办结");
		clickRow(list, "关于印发大气污染防治工作要点的通知");
		assertEquals("办结", shadowOf(query).getNextStartedActivityForResult().intent.getStringExtra("BZMC"));
		filter(query, "未办结", "已办结");
		assertFalse(texts(list).contains("关于印发大气污染防治工作要点的通知"));
	}

	/** Narrows the query list to the state and waits for its answer, in which no row shows the other. */
	private static void filter(Activity query, String state, String other) {
		clickText(query.findViewById(R.id.query_search), "筛选");
		clickText(query.findViewById(R.id.base_screen_view), state);
		clickText(query.findViewById(R.id.base_screen_view), "确定");
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(state, () -> !loading.isShowing() && !texts(laidOut((ListView) query.findViewById(R.id.sfw_list))).contains(other));
	}

	@Test
	public void readMarksTheCopyRead() throws Exception {
		Activity read = handle(openRow(openTodo("chenjie"), "大气污染防治"), "已阅");
		read.findViewById(R.id.workflow_read_confirm).performClick();
		waitFor("the answer", () -> latestDialogTexts().contains("流转成功"));

		assertEquals("1", Json.str(step("BZ0704"), "SFBJ"));
		assertEquals("已阅", Json.str(step("BZ0704"), "YJ"));
		assertTrue(open("chenjie", "LC0007").isEmpty());
	}

	@Test
	public void anEmptyRequiredChoiceIsRefused() throws Exception {
		Activity countersign = handle(openRow(openTodo("zhangwei"), "李娜年休假申请"), "发起会签");
		type(countersign, R.id.workflow_transition_proc_text, "请会签");
		shadowOf(countersign).clickMenuItem(R.id.action_go);
		assertEquals("请选择主办人员!", ShadowToast.getTextOfLatestToast());
		assertEquals("0", Json.str(step("BZ0102"), "SFBJ"));
	}
}
