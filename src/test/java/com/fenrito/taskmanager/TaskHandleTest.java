package com.fenrito.taskmanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fenrito.mobile.android.dbdc.OaTestCase;
import com.fenrito.mobile.android.dbdc.activity.MainActivity;
import com.fenrito.taskmanager.activity.TaskDetailsNewActivity;
import com.fenrito.taskmanager.activity.TaskListActivity;
import com.fenrito.taskmanager.activity.TaskSignActivity;
import com.fenrito.taskmanager.activity.TaskedListActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;

import stubs.oa.Json;
import stubs.oa.SharedServices;
import stubs.oa.State;

/**
 * J39, J50: handling a to-do step from its detail (办理), against the stand-in workflow: the step goes to
 * the chosen people, back to an earlier person, or ends (with a drawn signature).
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

	/** Clicks the list row that shows the text and opens the to-do detail it starts. */
	private static TaskDetailsNewActivity openRow(TaskListActivity list, String text) {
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

	/** Presses 办理 on the detail, chooses the action and opens the handle screen it starts. */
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
		return Robolectric.buildActivity(type, intent).setup().get();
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

	/** Calls a service of the stand-in as the user, the way the app does (to set a task up). */
	private void call(String user, String service, String... params) throws IOException {
		StringBuilder body = new StringBuilder("service=" + service + "&userid=" + user);
		for (int i = 0; i + 1 < params.length; i += 2) {
			body.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], StandardCharsets.UTF_8));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + "/invoke").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"result\":true"));
		}
	}

	@Test
	public void countersignSendsTheTaskToTheChosenPersonWithTheOpinion() throws Exception {
		TaskDetailsNewActivity detail = openRow(openTodo("zhangwei"), "李娜年休假申请");
		Activity countersign = handle(detail, "发起会签");
		waitFor("the countersign form", () -> countersign.findViewById(R.id.rwlz_clr_select) != null);
		assertTrue(texts(countersign.getWindow().getDecorView()).containsAll(Arrays.asList("当前步骤：部门负责人审核", "张伟", "请会签")));
		countersign.findViewById(R.id.rwlz_clr_select).performClick();
		pick("王强");
		type(countersign, R.id.workflow_transition_proc_text, "请王处长会签");
		shadowOf(countersign).clickMenuItem(R.id.action_go);
		waitFor("the answer", () -> latestDialogTexts().contains("流转成功"));
		clickInLatestDialog("确定");
		waitFor("the screen to close", countersign::isFinishing);

		TaskListActivity todo = openTodo("wangqiang");
		assertTrue(rows(todo).stream().anyMatch(r -> r.contains("李娜年休假申请") && r.contains("会签")));
		List<String> history = detailTexts(openRow(todo, "李娜年休假申请"));
		assertTrue(history.containsAll(Arrays.asList("部门负责人审核", "请王处长会签", "办理人：张伟", "办理人：王强（办理中）")));
	}

	@Test
	public void endorseAddsTheChosenSignerWithACommonPhrase() throws Exception {
		Activity endorse = handle(openRow(openTodo("zhangwei"), "李娜年休假申请"), "加签");
		waitFor("the endorse form", () -> endorse.findViewById(R.id.rwlz_clr_select) != null);
		endorse.findViewById(R.id.rwlz_clr_select).performClick();
		pick("陈杰");
		clickText(endorse.getWindow().getDecorView(), "请会签");
		shadowOf(endorse).clickMenuItem(R.id.action_go);
		waitFor("the answer", () -> latestDialogTexts().contains("流转成功"));

		assertEquals("1", Json.str(step("BZ0102"), "SFBJ"));
		assertEquals("请会签", Json.str(step("BZ0102"), "YJ"));
		JsonObject asked = open("chenjie", "LC0001").get(0);
		assertEquals("会签", Json.str(asked, "BZMC"));
		assertEquals("zhangwei", Json.str(asked, "FSRID"));
	}

	@Test
	public void countersignFeedbackGivesTheTaskBackToTheCollector() throws Exception {
		call("zhangwei", "WORKFLOW_COUNTERSIGN_ACTION", "BZBH", "BZ0102", "selectUsers", "wangqiang", "opinion", "请王处长会签");
		Activity feedback = handle(openRow(openTodo("wangqiang"), "李娜年休假申请"), "会签反馈");
		waitFor("the feedback form", () -> feedback.findViewById(R.id.workflow_transition_proc_text) != null);
		type(feedback, R.id.workflow_transition_proc_text, "同意休假");
		shadowOf(feedback).clickMenuItem(R.id.action_go);
		waitFor("the answer", () -> latestDialogTexts().contains("流转成功"));

		JsonObject back = open("zhangwei", "LC0001").get(0);
		assertEquals("部门负责人审核", Json.str(back, "BZMC"));
		assertEquals("王强：同意休假", Json.str(back, "FSYJ"));
		assertTrue(open("wangqiang", "LC0001").isEmpty());
	}

	@Test
	public void jointProcessSendsTheTaskToTheChosenPeople() throws Exception {
		// zhangwei instructs the incoming document again; 领导批示 may start a joint process
		server.getState().tasks().add(Json.obj("BZBH", "BZ0705", "LCSLBH", "LC0007", "BZDYBH", "1100002-02", "BZMC", "领导批示",
				"BZLX", "BL", "BLRID", "zhangwei", "FSRID", "lina", "FSYJ", "", "BZKSSJ", State.now(), "BZQX", "2099-12-31",
				"SFBJ", "0", "BLSJ", "", "YJ", ""));
		Activity joint = handle(openRow(openTodo("zhangwei"), "大气污染防治"), "发起会商");
		waitFor("the joint-process form", () -> joint.findViewById(R.id.rwlz_clr_select) != null);
		joint.findViewById(R.id.rwlz_clr_select).performClick();
		pick("刘洋", "赵敏");
		joint.findViewById(R.id.workflow_hb_sing_agree).performClick();
		type(joint, R.id.workflow_transition_proc_text, "请综合处、信息中心会商");
		joint.findViewById(R.id.step_to_next).performClick();
		waitFor("the answer", () -> latestDialogTexts().contains("流转成功"));

		assertEquals("同意", Json.str(step("BZ0705"), "QSYJ"));
		for (String user : new String[] { "liuyang", "zhaomin" }) {
			assertTrue(open(user, "LC0007").stream().anyMatch(s -> "会商".equals(Json.str(s, "BZMC"))
					&& "请综合处、信息中心会商".equals(Json.str(s, "FSYJ"))));
		}
	}

	@Test
	public void jointTransferPassesTheTaskOn() throws Exception {
		call("zhangwei", "WORKFLOW_JOINT_PROCESS_ACTION", "BZBH", "BZ0102", "selectUsers", "liuyang", "opinion", "请会商");
		Activity transfer = handle(openRow(openTodo("liuyang"), "李娜年休假申请"), "会商转办");
		waitFor("the transfer form", () -> transfer.findViewById(R.id.rwlz_clr_select) != null);
		transfer.findViewById(R.id.rwlz_clr_select).performClick();
		pick("赵敏");
		type(transfer, R.id.workflow_transition_proc_text, "请赵工办理");
		transfer.findViewById(R.id.step_to_next).performClick();
		waitFor("the answer", () -> latestDialogTexts().contains("流转成功"));

		assertTrue(open("liuyang", "LC0001").isEmpty());
		JsonObject passed = open("zhaomin", "LC0001").get(0);
		assertEquals("会商", Json.str(passed, "BZMC"));
		assertEquals("请赵工办理", Json.str(passed, "FSYJ"));
	}

	@Test
	public void jointFeedbackGivesTheTaskBackToTheChosenPerson() throws Exception {
		call("zhangwei", "WORKFLOW_JOINT_PROCESS_ACTION", "BZBH", "BZ0102", "selectUsers", "liuyang", "opinion", "请会商");
		Activity feedback = handle(openRow(openTodo("liuyang"), "李娜年休假申请"), "会商反馈");
		waitFor("the feedback form", () -> feedback.findViewById(R.id.rwlz_fkr_select) != null);
		feedback.findViewById(R.id.rwlz_fkr_select).performClick();
		pick("张伟");
		type(feedback, R.id.workflow_transition_proc_text, "已会商，同意");
		feedback.findViewById(R.id.step_to_next).performClick();
		waitFor("the answer", () -> latestDialogTexts().contains("流转成功"));

		JsonObject back = open("zhangwei", "LC0001").get(0);
		assertEquals("部门负责人审核", Json.str(back, "BZMC"));
		assertEquals("刘洋：已会商，同意", Json.str(back, "FSYJ"));
	}

	@Test
	public void sendBackReturnsTheTaskToTheEarlierPerson() throws Exception {
		Activity sendBack = handle(openRow(openTodo("zhangwei"), "李娜年休假申请"), "退回");
		waitFor("the send-back form", () -> sendBack.findViewById(R.id.step_to_next) != null);
		// the only earlier step and its only person are chosen already
		assertTrue(texts(sendBack.getWindow().getDecorView()).containsAll(Arrays.asList("提交申请", "李娜(原处理人)")));
		type(sendBack, R.id.workflow_transition_proc_text, "请补充休假天数");
		sendBack.findViewById(R.id.step_to_next).performClick();
		waitFor("the answer", () -> latestDialogTexts().contains("回退成功"));

		TaskListActivity todo = openTodo("lina");
		assertTrue(rows(todo).stream().anyMatch(r -> r.contains("李娜年休假申请") && r.contains("提交申请")));
		assertTrue(detailTexts(openRow(todo, "李娜年休假申请")).containsAll(Arrays.asList("请补充休假天数", "办理人：李娜（办理中）")));
	}

	@Test
	public void finishWithADrawnSignatureEndsTheTask() throws Exception {
		TaskDetailsNewActivity detail = openRow(openTodo("wangqiang"), "接待省督察组");
		Activity finish = handle(detail, "办结");
		finish.findViewById(R.id.sign).performClick();
		Intent toPad = shadowOf(finish).getNextStartedActivityForResult().intent;
		assertEquals(TaskSignActivity.class.getName(), toPad.getComponent().getClassName());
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

		type(finish, R.id.workflow_finish_opinion_text, "同意接待");
		finish.findViewById(R.id.finish_button).performClick();
		waitFor("the answer", () -> latestDialogTexts().contains("结束成功"));
		clickInLatestDialog("确定");
		waitFor("the screen to close", finish::isFinishing);
		assertEquals(1, shadowOf(finish).getResultCode());
		// the detail closes with the handle screen's result, so the list reloads
		shadowOf(detail).receiveResult(finish.getIntent(), 1, null);
		assertTrue(detail.isFinishing());

		for (JsonObject user : server.getState().users()) {
			assertTrue(open(Json.str(user, "YHID"), "LC0004").isEmpty());
		}
		JsonObject signature = State.find(server.getState().table(SharedServices.FILES), "XH", Json.str(step("BZ0403"), "QMXH"));
		assertEquals("王强.png", Json.str(signature, "WJMC"));
		assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G' },
				Arrays.copyOf(Base64.getDecoder().decode(Json.str(signature, "DATA")), 4));

		TaskListActivity todo = openTodo("wangqiang");
		assertFalse(rows(todo).stream().anyMatch(r -> r.contains("接待省督察组")));
		shadowOf(todo).clickMenuItem(R.id.action_task_done);
		TaskedListActivity done = Robolectric.buildActivity(TaskedListActivity.class, shadowOf(todo).getNextStartedActivity()).setup().get();
		waitFor("the done list", () -> ((ListView) done.findViewById(R.id.task_list)).getAdapter() != null);
		assertTrue(rows(done).stream().anyMatch(r -> r.contains("接待省督察组")));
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
		waitFor("the countersign form", () -> countersign.findViewById(R.id.rwlz_clr_select) != null);
		type(countersign, R.id.workflow_transition_proc_text, "请会签");
		shadowOf(countersign).clickMenuItem(R.id.action_go);
		assertEquals("请选择主办人员!", ShadowToast.getTextOfLatestToast());
		assertEquals("0", Json.str(step("BZ0102"), "SFBJ"));
	}
}
