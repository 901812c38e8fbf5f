/*
 * Drives each form reached from the 任务发起 tile end to end under Robolectric against the stubbed
 * server held by OaTestCase. A test logs in with openMainSynced, turns the next started intent
 * into a built activity, fills fields and pickers, and submits. It then checks three things: the
 * task detail the form jumps to, the saved record and its waiting step read from the server's
 * shared state, and the to-do list reopened from home. Pickers that run as separate screens hand
 * back their choice only when the test feeds the result in with receiveResult, because each
 * activity is built on its own.
 */
package com.fenrito.taskmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenrito.basemodule.view.UnitDateTimePicker;
import com.fenrito.dbdc.library.FileBroweActivity;
import com.fenrito.document.activity.QueryDocActivity;
import com.fenrito.mobile.android.dbdc.OaTestCase;
import com.fenrito.mobile.android.dbdc.R;
import com.fenrito.mobile.android.dbdc.activity.MainActivity;
import com.fenrito.taskmanager.activity.TaskDetailsNewActivity;
import com.fenrito.taskmanager.activity.TaskListActivity;
import com.fenrito.taskmanager.activity.handle.TaskCopyActivity;
import com.fenrito.taskmanager.activity.handle.TaskCountersignTransitionActivity;
import com.fenrito.taskmanager.activity.start.CCApplyActivity;
import com.fenrito.taskmanager.activity.start.DBDJApplyActivity;
import com.fenrito.taskmanager.activity.start.GWJDApplyActivity;
import com.fenrito.taskmanager.activity.start.JBApplyActivity;
import com.fenrito.taskmanager.activity.start.QJApplyActivity;
import com.fenrito.taskmanager.activity.start.SWApplyActivity;
import com.fenrito.taskmanager.activity.start.StartTaskActivity;
import com.fenrito.taskmanager.activity.start.XXDJApplyActivity;
import com.fenrito.taskmanager.activity.start.YCApplyActivity;
import com.fenrito.taskmanager.activity.start.YZApplyActivity;
import com.fenrito.taskmanager.activity.start.ZBApplyActivity;
import com.fenrito.taskmanager.view.assetsmenu.AssetsMenuActivity;
import com.fenrito.taskmanager.view.businessRelation.BusinessRelationActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubs.oa.State;
import stubs.oa.WorkflowServices;

/**
 * The forms of 任务发起 (home tile), each saved as a workflow whose first step waits in the
 * applicant's to-do list; required fields and the leave balance refuse; the pickers hand back their choice.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartFormsTest extends OaTestCase {



	/** Clicks the home tile; returns the activity it starts. */
	private static <A extends Activity> A tile(MainActivity main, String name, Class<A> type) {
		// Each intent can be read from getNextStartedActivity only once, so this must run right
		// after the click; the class-name assertion stops the test at once if the tile started a
		// different screen, and setup() takes the activity through create, start and resume before
		// it is returned.
		pressTile(main, name);
		Intent started = shadowOf(main.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(type, started).setup().get();
	}

	/** Clicks the row of the start list; returns the form it opens (by class, or by route). */
	private static <A extends Activity> A form(StartTaskActivity start, String name, Class<A> type) {
		// texts yields one string per view, so contains matches a row only when one of its texts
		// equals the name exactly. There is no break, so every matching row is clicked.
		ViewGroup rows = start.findViewById(R.id.container);
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (texts(rows.getChildAt(i)).contains(name)) {
				rows.getChildAt(i).performClick();
			}
		}
		// A form started by class comes out of the start activity's own shadow, while one started
		// by route is launched through the application, so the activity is checked first and the
		// application second.
		Intent started = shadowOf(start).getNextStartedActivity();
		if (started == null) {
			started = shadowOf(start.getApplication()).getNextStartedActivity();
		}
		assertEquals(type.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(type, started).setup().get();
	}

	/**
	 * setText replaces the whole field without focus or key events, so only text watchers see the
	 * change.
	 */
	private static void type(Activity form, int id, String text) {
		((EditText) form.findViewById(id)).setText(text);
	}

	/** Chooses the spinner item that shows the text. */
	private static void choose(Activity form, int id, String text) {
		// Items are compared to the text with equals, so this works only for adapters whose items
		// are the shown strings.
		Spinner spinner = form.findViewById(id);
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			if (text.equals(spinner.getAdapter().getItem(i))) {
				spinner.setSelection(i);
				// Idling the main looper lets the selection listener run before the caller checks
				// dependent views, such as nj_layout turning visible after 年休假.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// Reaching here means no item matched; the test stops rather than going on with the old
		// selection.
		throw new AssertionError("no item " + text);
	}

	/** Picks a new file of that name in the form's file browser and waits until its upload is listed. */
	private static void attach(Activity form, String name) throws Exception {
		// With storage marked mounted, the file goes under
		// Environment.getExternalStorageDirectory(); its content is the name's UTF-8 bytes, so it
		// is never empty.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File file = new File(Environment.getExternalStorageDirectory(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(name.getBytes("UTF-8"));
		}
		// The browse button starts FileBroweActivity for a result. That screen is never built: the
		// test answers in its place with result code BROWSEFILE and one-element FILENAME and FILE
		// arrays.
		form.findViewById(R.id.attachment_open).performClick();
		Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(FileBroweActivity.class.getName(), pick.getComponent().getClassName());
		shadowOf(form).receiveResult(pick, FileBroweActivity.BROWSEFILE, new Intent()
				.putExtra("FILENAME", new String[] { file.getName() }).putExtra("FILE", new String[] { file.getPath() }));
		// The upload runs asynchronously, so the attachment list is laid out and polled until it
		// shows the file's name.
		waitFor("the upload", () -> texts(laidOut(form.findViewById(R.id.attachment_layout))).contains(name));
	}

	/** Presses 提交 and confirms; waits for the jump and returns the detail the form opens. */
	private static Intent submit(Activity form) {
		// Order matters: the 是否提交 confirmation must appear before 确定 is pressed, and the success
		// message must appear before the looper clock is moved.
		form.findViewById(R.id.apply_button).performClick();
		assertTrue(latestDialogTexts().contains("是否提交"));
		clickInLatestDialog("确定");
		waitFor("the save", () -> latestDialogTexts().contains("提交成功，正在跳转到流转页面"));
		// Two seconds of looper time let the delayed jump to the detail run; without it no
		// activity would be started yet and next would be null.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(form).getNextStartedActivity();
		assertEquals(TaskDetailsNewActivity.class.getName(), next.getComponent().getClassName());
		// The form finishes itself on the jump, so a finished form is part of a correct submit.
		assertTrue(form.isFinishing());
		return next;
	}

	/** Opens the task detail; returns it once its history is shown. */
	private static TaskDetailsNewActivity opened(Intent toDetail) {
		// The history loads asynchronously; its rows start with 办理人：, so the first such text shows
		// that the detail has finished filling in.
		TaskDetailsNewActivity detail = Robolectric.buildActivity(TaskDetailsNewActivity.class, toDetail).setup().get();
		ViewGroup content = detail.findViewById(R.id.task_detail_content_layout);
		waitFor("the detail", () -> texts(laidOut(content)).stream().anyMatch(t -> t.startsWith("办理人：")));
		return detail;
	}

	/** Opens the task detail and returns its texts once its history is shown. */
	private static List<String> detail(Intent toDetail) {
		return texts(laidOut(opened(toDetail).findViewById(R.id.task_detail_content_layout)));
	}

	/** The rows of the user's to-do list (home tile 待办任务), each as its joined texts. */
	private static List<String> todo(MainActivity main) {
		// The list is opened from home on every call, so it reflects the server state at that
		// moment rather than a cached screen.
		TaskListActivity list = tile(main, "待办任务", TaskListActivity.class);
		ListView rows = list.findViewById(R.id.task_list);
		// The adapter is set only after the list has loaded, so a null adapter means the load is
		// still pending.
		waitFor("the to-do list", () -> rows.getAdapter() != null);
		return rows(rows);
	}

	/** The rows of a pull list (without its header and footer), each as its joined texts. */
	private static List<String> rows(ListView list) {
		// The pull list wraps its data adapter in a HeaderViewListAdapter for its header and
		// footer; unwrapping it keeps positions and counts free of those rows.
		ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> out = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built fresh with getView and its texts are joined by spaces, so callers
			// can match substrings that span several views of one row.
			out.add(String.join(" ", texts(adapter.getView(i, null, list))));
		}
		return out;
	}

	/** Ticks the radio button of the pull-list row that shows the text. */
	private static void tick(ListView list, String text) {
		// Rows are found the same way as in rows; the first row whose joined texts contain the
		// text is the one ticked.
		ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			if (String.join(" ", texts(row)).contains(text)) {
				// Business-relation rows carry business_radio, while rows of other pull lists,
				// such as the asset list, carry select instead; whichever is present gets the
				// click.
				View radio = row.findViewById(R.id.business_radio);
				(radio != null ? radio : row.findViewById(R.id.select)).performClick();
				return;
			}
		}
		// No row matched, so the test stops here instead of confirming an empty choice.
		throw new AssertionError("no row " + text);
	}

	/**
	 * Looks up the saved record by its BT field; the assertion uses the title as its message, so a
	 * missing record is named in the failure.
	 */
	private JsonObject record(String title) {
		JsonObject r = State.find(server.getState().table(WorkflowServices.RECORDS), "BT", title);
		assertNotNull(title, r);
		return r;
	}

	/** The step the record's instance waits on. */
	private JsonObject openStep(JsonObject record) {
		// The record's XH is the instance's YWBH, and the instance's LCSLBH then leads to its
		// task. This two-step lookup is how a title is tied to the step that waits on it.
		JsonObject instance = State.find(server.getState().table(WorkflowServices.INSTANCES), "YWBH", record.get("XH").getAsString());
		return State.find(server.getState().tasks(), "LCSLBH", instance.get("LCSLBH").getAsString());
	}

	@Test
	public void aLeaveWithAnAttachmentBecomesATaskInTheApplicantsToDoList() throws Exception {
		// The start list must offer at least these three forms, which together cover a direct
		// class start and a start by route.
		MainActivity main = openMainSynced("lina");
		StartTaskActivity start = tile(main, "任务发起", StartTaskActivity.class);
		assertTrue(texts(start.findViewById(R.id.container)).containsAll(Arrays.asList("请假申请", "督办登记", "收文登记")));
		QJApplyActivity leave = form(start, "请假申请", QJApplyActivity.class);
		// The balance view fills in asynchronously; the fixture gives this user 5 days, so waiting
		// for 5 shows that the balances have loaded.
		waitFor("the balances", () -> "5".equals(((TextView) leave.findViewById(R.id.qj_njts)).getText().toString()));
		assertTrue(texts(leave.getWindow().getDecorView()).containsAll(Arrays.asList("李娜", "办公室")));

		// Choosing this kind must reveal nj_layout, which holds the fields specific to it.
		choose(leave, R.id.qj_xjfl, "年休假");
		assertEquals(View.VISIBLE, leave.findViewById(R.id.nj_layout).getVisibility());
		type(leave, R.id.qj_qjts, "2");
		type(leave, R.id.qj_xjyy, "回家探亲");

		// the attachment goes up with the form's number before the form is saved
		attach(leave, "行程单.pdf");

		// The current step appears with （办理中） appended, so this checks that the new task is open
		// and held by the applicant.
		List<String> shown = detail(submit(leave));
		assertTrue(shown.containsAll(Arrays.asList("李娜请假申请", "年休假", "2", "回家探亲", "行程单.pdf",
				"提交申请", "办理人：李娜（办理中）")));
		JsonObject record = record("李娜请假申请");
		// The record stores a code for the chosen label, not the label itself.
		assertEquals("QJLX_NJ", record.get("QJFL").getAsString());
		// The first step is assigned to the applicant, which is why the task appears in that
		// user's own to-do list.
		assertEquals("lina", openStep(record).get("BLRID").getAsString());
		assertTrue(todo(main).stream().anyMatch(r -> r.contains("李娜请假申请") && r.contains("提交申请")));
	}

	@Test
	public void aLeaveIsRefusedWithoutItsRequiredFieldsOrBeyondTheBalance() {
		MainActivity main = openMainSynced("lina");
		QJApplyActivity leave = form(tile(main, "任务发起", StartTaskActivity.class), "请假申请", QJApplyActivity.class);
		// The 调休 balance of 0 is what makes one day of 调休 exceed it below.
		waitFor("the balances", () -> "0".equals(((TextView) leave.findViewById(R.id.qj_txts)).getText().toString()));

		// Each press shows only the first failing check, in this order: kind, then days, then
		// balance, then the 0.5-day step.
		leave.findViewById(R.id.apply_button).performClick();
		assertTrue(latestDialogTexts().contains("请选择请假类型"));
		choose(leave, R.id.qj_xjfl, "调休");
		leave.findViewById(R.id.apply_button).performClick();
		assertTrue(latestDialogTexts().contains("请填写请假天数"));
		type(leave, R.id.qj_qjts, "1");
		type(leave, R.id.qj_xjyy, "调休一天");
		leave.findViewById(R.id.apply_button).performClick();
		assertTrue(latestDialogTexts().contains("剩余调休时间不足"));
		choose(leave, R.id.qj_xjfl, "事假");
		type(leave, R.id.qj_qjts, "1.25");
		leave.findViewById(R.id.apply_button).performClick();
		// 1.25 / 0.5 = 2.5, which is not a whole number, so 1.25 days is refused while 1 or 1.5
		// would pass this check.
		assertTrue(latestDialogTexts().contains("请假天数(天)必须是0.5天的整数倍"));
		// None of the refusals may leave a saved record behind; the 调休一天 reason identifies this
		// attempt.
		assertTrue(server.getState().table(WorkflowServices.RECORDS).stream()
				.noneMatch(r -> "lina".equals(r.get("SQRBH").getAsString()) && r.has("QJSY")
						&& "调休一天".equals(r.get("QJSY").getAsString())));
	}

	/** 加班, 用章, 信息登记, 出差 and 用车: code lists from the synced tables, the same save path. */
	@Test
	public void theCodeListFormsEachStartAWorkflow() {
		// All five forms run in sequence for one user, and each is opened from a fresh start list,
		// because a submit finishes its form.
		MainActivity main = openMainSynced("wangqiang");
		JBApplyActivity overtime = form(tile(main, "任务发起", StartTaskActivity.class), "加班申请", JBApplyActivity.class);
		choose(overtime, R.id.jb_jblx, "休息日加班");
		type(overtime, R.id.jb_jbsc, "1");
		type(overtime, R.id.jb_jbly, "整理督察材料");
		assertTrue(detail(submit(overtime)).containsAll(Arrays.asList("王强加班申请", "休息日加班", "整理督察材料")));

		YZApplyActivity seal = form(tile(main, "任务发起", StartTaskActivity.class), "用章申请", YZApplyActivity.class);
		choose(seal, R.id.yz_yylx, "合同专用章");
		type(seal, R.id.yz_sy, "监测服务合同盖章");
		assertTrue(detail(submit(seal)).containsAll(Arrays.asList("王强用章申请", "合同专用章", "监测服务合同盖章")));

		XXDJApplyActivity info = form(tile(main, "任务发起", StartTaskActivity.class), "信息登记", XXDJApplyActivity.class);
		type(info, R.id.xxdj_xxbt, "综合处开展饮用水源地巡查");
		choose(info, R.id.xxdj_ndzt, "工作简报");
		assertTrue(detail(submit(info)).containsAll(Arrays.asList("综合处开展饮用水源地巡查", "工作简报")));

		CCApplyActivity trip = form(tile(main, "任务发起", StartTaskActivity.class), "出差申请", CCApplyActivity.class);
		type(trip, R.id.cc_ccrs, "1");
		type(trip, R.id.cc_cclx, "宁波");
		// 培训 with a 培训形式, then left for 检查: no 培训形式 is kept or sent
		choose(trip, R.id.cc_rwlx, "培训");
		choose(trip, R.id.cc_pxxs, "在职培训");
		choose(trip, R.id.cc_rwlx, "检查");
		type(trip, R.id.cc_ccrw, "化工园区执法检查");
		choose(trip, R.id.cc_zyjtgj, "火车");
		Intent toTrip = submit(trip);
		TaskDetailsNewActivity tripDetail = opened(toTrip);
		assertTrue(texts(tripDetail.findViewById(R.id.task_detail_content_layout)).containsAll(
				Arrays.asList("出差", "王强出差申请", "宁波", "检查", "化工园区执法检查", "火车")));
		assertFalse(texts(tripDetail.findViewById(R.id.task_detail_content_layout)).contains("在职培训"));
		// The stored 培训形式 is an empty string, not the previously chosen value.
		assertEquals("", record("王强出差申请").get("PXXS").getAsString());
		// 抄送 from the new task names its current step, which the form does not pass
		tripDetail.findViewById(R.id.task_copy).performClick();
		// The copy screen is started for a result from the detail, so its intent comes from
		// getNextStartedActivityForResult.
		Intent toCopy = shadowOf(tripDetail).getNextStartedActivityForResult().intent;
		TaskCopyActivity copy = Robolectric.buildActivity(TaskCopyActivity.class, toCopy).setup().get();
		assertTrue(texts(decor(copy)).contains("当前步骤：提交申请"));
		copy.findViewById(R.id.rwlz_clr_select).performClick();
		// dialogList lays out the people list so that its rows exist before one is clicked; the
		// button inside the same dialog then confirms the choice.
		clickAdapterRow(dialogList(), "李娜");
		ShadowDialog.getLatestDialog().findViewById(R.id.people_create_btn).performClick();
		// On this screen sending is a menu action, not a button.
		shadowOf(copy).clickMenuItem(R.id.action_go);
		waitFor("the copy", () -> latestDialogTexts().contains("抄送成功"));
		// loaded again after the copy (turning the phone), the copy row (传阅) is not the current step
		TaskDetailsNewActivity again = opened(toTrip);
		again.findViewById(R.id.task_copy).performClick();
		toCopy = shadowOf(again).getNextStartedActivityForResult().intent;
		assertTrue(texts(decor(Robolectric.buildActivity(TaskCopyActivity.class, toCopy).setup().get())).contains("当前步骤：提交申请"));
		// The detail's next button first loads the possible actions and then shows them in an
		// AlertDialog, so the test waits for that dialog type before choosing.
		again.findViewById(R.id.task_next).performClick();
		waitFor("the choices", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		clickAdapterRow(choices, "加签");
		// The endorse screen loads its step asynchronously; it must still name the current step
		// after the copy was made.
		Activity endorse = Robolectric.buildActivity(TaskCountersignTransitionActivity.class,
				shadowOf(again).getNextStartedActivityForResult().intent).setup().get();
		waitFor("the endorse screen", () -> texts(decor(endorse)).contains("当前步骤：提交申请"));

		YCApplyActivity car = form(tile(main, "任务发起", StartTaskActivity.class), "用车申请", YCApplyActivity.class);
		type(car, R.id.yc_yclx, "执法用车");
		type(car, R.id.yc_ycsy, "赴化工园区检查");
		assertTrue(detail(submit(car)).containsAll(Arrays.asList("王强用车申请", "执法用车", "赴化工园区检查")));

		// Every form started by this user must leave a task in the user's own list, with its open
		// step held by that same user.
		List<String> todo = todo(main);
		for (String title : Arrays.asList("王强加班申请", "王强用章申请", "综合处开展饮用水源地巡查", "王强出差申请", "王强用车申请")) {
			assertTrue(title, todo.stream().anyMatch(r -> r.contains(title)));
			assertEquals("wangqiang", openStep(record(title)).get("BLRID").getAsString());
		}
	}

	/** 出差 of type 培训: its 培训形式 from the synced codes, its 培训 fields saved and shown in the detail. */
	@Test
	public void aTrainingTripTakesItsTrainingFields() {
		MainActivity main = openMainSynced("chenjie");
		CCApplyActivity trip = form(tile(main, "任务发起", StartTaskActivity.class), "出差申请", CCApplyActivity.class);
		type(trip, R.id.cc_ccrs, "1");
		type(trip, R.id.cc_cclx, "杭州");
		choose(trip, R.id.cc_rwlx, "培训");
		type(trip, R.id.cc_ccrw, "参加执法培训");
		type(trip, R.id.cc_pxkc, "环境执法业务培训");
		type(trip, R.id.cc_cbdw, "省生态环境厅");
		type(trip, R.id.cc_pxzt, "新法规解读");
		type(trip, R.id.cc_pxdd, "省厅培训中心");
		choose(trip, R.id.cc_pxxs, "脱产培训");
		// The training start and end times are prefilled, so they are read before submit and
		// expected back unchanged in the detail.
		String from = ((TextView) trip.findViewById(R.id.cc_pxkssj)).getText().toString();
		String to = ((TextView) trip.findViewById(R.id.cc_pxjssj)).getText().toString();
		assertTrue(detail(submit(trip)).containsAll(Arrays.asList("陈杰出差申请", "培训", "环境执法业务培训", "省生态环境厅",
				"新法规解读", "脱产培训", "省厅培训中心", from, to)));
		// The saved 培训形式 is the code behind the chosen label, which is 01 here.
		assertEquals("01", record("陈杰出差申请").get("PXXS").getAsString());
	}

	/** 值班: the times come from the date-time picker, and a related business from the relation picker. */
	@Test
	public void aDutyTakesItsPickedTimesAndRelatedBusiness() {
		MainActivity main = openMainSynced("lina");
		ZBApplyActivity duty = form(tile(main, "任务发起", StartTaskActivity.class), "值班申请", ZBApplyActivity.class);
		duty.findViewById(R.id.apply_button).performClick();
		// This form reports a missing start time with a toast rather than a dialog, so the toast
		// text is checked.
		assertEquals("请选择开始时间", ShadowToast.getTextOfLatestToast());

		duty.findViewById(R.id.zb_kssj).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		UnitDateTimePicker times = find(picker.getWindow().getDecorView(), UnitDateTimePicker.class);
		// DatePicker months start at 0, so updateDate(2030, 4, 1) is 2030-05-01. The time part is
		// left at the picker's value, so only the date prefix is checked.
		find(times, DatePicker.class).updateDate(2030, 4, 1);
		clickInLatestDialog("确定");
		String from = ((TextView) duty.findViewById(R.id.zb_kssj)).getText().toString();
		assertTrue(from, from.startsWith("2030-05-01 "));
		duty.findViewById(R.id.zb_jssj).performClick();
		find(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), UnitDateTimePicker.class), DatePicker.class)
				.updateDate(2030, 4, 2);
		clickInLatestDialog("确定");


		// The relation block reuses the attachment_open id, so the lookup is scoped to
		// relation_layout to avoid clicking the attachment button.
		duty.findViewById(R.id.relation_layout).findViewById(R.id.attachment_open).performClick();
		Intent toRelate = shadowOf(duty).getNextStartedActivityForResult().intent;
		BusinessRelationActivity relate = Robolectric.buildActivity(BusinessRelationActivity.class, toRelate).setup().get();
		ListView records = relate.findViewById(R.id.business_list);
		waitFor("the records", () -> records.getAdapter() != null);
		assertTrue(rows(records).stream().anyMatch(r -> r.contains("李娜年休假申请") && r.contains("发起人:李娜")));
		tick(records, "李娜年休假申请");
		relate.findViewById(R.id.business_confirm_button).performClick();
		// The relation picker's result code and intent are forwarded to the form by hand; without
		// this the form would never see the ticked record.
		shadowOf(duty).receiveResult(toRelate, shadowOf(relate).getResultCode(), shadowOf(relate).getResultIntent());
		// The chosen business is shown as its kind in square brackets followed by its title.
		assertTrue(texts(laidOut(duty.findViewById(R.id.relation_layout))).contains("[请假申请]李娜年休假申请"));

		type(duty, R.id.zb_zbsy, "汛期值班");
		List<String> shown = detail(submit(duty));
		assertTrue(shown.containsAll(Arrays.asList("李娜值班登记", "汛期值班", "李娜年休假申请")));
		JsonObject record = record("李娜值班登记");
		// The saved start time keeps the picked date, any hour and minute, and seconds of 00.
		assertTrue(record.get("KSSJ").getAsString().matches("2030-05-01 \\d\\d:\\d\\d:00"));
		assertTrue(record.get("JSSJ").getAsString().startsWith("2030-05-02 "));
		assertTrue(todo(main).stream().anyMatch(r -> r.contains("李娜值班登记")));
	}

	/** 公务接待: its reception day from the date picker dialog, and its picked file saved as the upload's number. */
	@Test
	public void aReceptionTakesItsPickedDay() throws Exception {
		MainActivity main = openMainSynced("chenjie");
		GWJDApplyActivity reception = form(tile(main, "任务发起", StartTaskActivity.class), "公务接待", GWJDApplyActivity.class);
		type(reception, R.id.gwjd_jddxdw, "省生态环境督察组");
		type(reception, R.id.gwjd_gwhd, "专项督察反馈会");
		type(reception, R.id.gwjd_jdcs, "机关食堂");
		type(reception, R.id.gwjd_jdrs, "6");
		choose(reception, R.id.gwjd_jdgh, "有");
		reception.findViewById(R.id.apply_button).performClick();
		// Like the duty form, a missing reception time is reported by a toast.
		assertEquals("请选择接待时间", ShadowToast.getTextOfLatestToast());

		reception.findViewById(R.id.gwjd_jdsj).performClick();
		// Month 5 is June under zero-based months, giving the 2030-06-18 checked next.
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), DatePicker.class).updateDate(2030, 5, 18);
		clickInLatestDialog("确定");
		assertEquals("2030-06-18", ((TextView) reception.findViewById(R.id.gwjd_jdsj)).getText().toString());

		attach(reception, "接待方案.docx");

		assertTrue(detail(submit(reception)).containsAll(Arrays.asList("陈杰公务接待", "省生态环境督察组", "2030-06-18", "6", "接待方案.docx")));
		// The choice 有 is saved as the code 1.
		assertEquals("1", record("陈杰公务接待").get("YWJDGH").getAsString());
		assertTrue(todo(main).stream().anyMatch(r -> r.contains("陈杰公务接待")));
	}

	/** 督办登记: handling departments, then the main one among them, from the department dialogs. */
	@Test
	public void aSupervisionSheetTakesItsPickedDepartments() {
		MainActivity main = openMainSynced("lina");
		DBDJApplyActivity sheet = form(tile(main, "任务发起", StartTaskActivity.class), "督办登记", DBDJApplyActivity.class);
		choose(sheet, R.id.dbdj_dbly, "领导批示");
		choose(sheet, R.id.dbdj_dblb, "专项督办");
		type(sheet, R.id.dbdj_dbyq, "月底前完成整改");
		sheet.findViewById(R.id.apply_button).performClick();
		assertTrue(latestDialogTexts().contains("请选择承办部门"));

		sheet.findViewById(R.id.dbdj_zbbm).performClick();
		// The main department may be chosen only from the handling departments, so with none
		// chosen the form answers with a toast.
		assertEquals("请先选择承办部门", ShadowToast.getTextOfLatestToast());
		sheet.findViewById(R.id.dbdj_cbbm).performClick();
		// The handling dialog allows several choices, which are confirmed together and shown
		// joined by a comma.
		clickAdapterRow(dialogList(), "综合处");
		clickAdapterRow(dialogList(), "监察支队");
		clickInLatestDialog("确定");
		assertEquals("综合处,监察支队", ((TextView) sheet.findViewById(R.id.dbdj_cbbm)).getText().toString());
		sheet.findViewById(R.id.dbdj_zbbm).performClick();
		// The main-department dialog offers exactly the two handling departments. A single click
		// picks one and closes it without any confirm.
		assertEquals(2, dialogList().getAdapter().getCount());
		clickAdapterRow(dialogList(), "监察支队");
		assertEquals("监察支队", ((TextView) sheet.findViewById(R.id.dbdj_zbbm)).getText().toString());

		// Choosing 每天 as the cycle reveals the reminder-date fields.
		choose(sheet, R.id.dbdj_dbzq, "每天");
		assertEquals(View.VISIBLE, sheet.findViewById(R.id.dbdj_txrq_layout).getVisibility());
		assertTrue(detail(submit(sheet)).containsAll(Arrays.asList("李娜督办单", "领导批示", "专项督办", "监察支队",
				"综合处,监察支队", "月底前完成整改")));
		assertTrue(todo(main).stream().anyMatch(r -> r.contains("李娜督办单")));
	}

	/** 收文登记 is reached through its route; the received document's title names the task and 收文查询 finds it. */
	@Test
	public void anIncomingDocumentIsRegisteredThroughItsRoute() {
		MainActivity main = openMainSynced("zhaomin");
		// This form opens by route, so form finds its intent on the application's shadow rather
		// than the start activity's.
		SWApplyActivity incoming = form(tile(main, "任务发起", StartTaskActivity.class), "收文登记", SWApplyActivity.class);
		type(incoming, R.id.sw_wjbt, "关于做好夏季臭氧污染防治的通知");
		incoming.findViewById(R.id.apply_button).performClick();
		assertTrue(latestDialogTexts().contains("请选择来文单位"));
		choose(incoming, R.id.sw_lwdw, "市财政局");
		choose(incoming, R.id.sw_jjcd, "特急");
		assertTrue(detail(submit(incoming)).containsAll(Arrays.asList("关于做好夏季臭氧污染防治的通知", "市财政局", "特急")));
		assertEquals("zhaomin", openStep(record("关于做好夏季臭氧污染防治的通知")).get("BLRID").getAsString());
		assertTrue(todo(main).stream().anyMatch(r -> r.contains("关于做好夏季臭氧污染防治的通知")));
		QueryDocActivity query = tile(main, "收文查询", QueryDocActivity.class);
		TextView count = query.findViewById(R.id.xb_query_count_txt);
		// The count text ends in /总共0条 until the query has loaded, so the wait ends once any total
		// other than zero is shown.
		waitFor("the list", () -> !count.getText().toString().endsWith("/总共0条"));
		ViewGroup search = query.findViewById(R.id.query_search);
		((EditText) search.getChildAt(0)).setText("夏季臭氧");
		clickText(search, "搜索");
		// Exactly one record must match the searched words.
		waitFor("the search", () -> "查询结果:当前加载1条记录/总共1条".equals(count.getText().toString()));
		// The row's date is today's in ISO form, since the registration was saved during the test.
		assertTrue(texts(laidOut((ListView) query.findViewById(R.id.sfw_list))).containsAll(
				Arrays.asList("关于做好夏季臭氧污染防治的通知", "收文登记", LocalDate.now().toString(), "未办结")));
	}

	/** Nothing of ours opens the asset picker yet; it lists the transferable assets, searches and hands back the ticked ones. */
	@Test
	@SuppressWarnings("unchecked")
	public void theAssetPickerSearchesAndReturnsTheTickedAssets() {
		openMainSynced("lina");
		// No screen of the app launches the picker, so it is built directly with the APPBH extra
		// it reads.
		AssetsMenuActivity picker = Robolectric.buildActivity(AssetsMenuActivity.class,
				new Intent(app, AssetsMenuActivity.class).putExtra("APPBH", "ZCZY0001")).setup().get();
		ListView assets = picker.findViewById(R.id.business_list);
		waitFor("the assets", () -> assets.getAdapter() != null);
		// The first page loads 10 of the 11 assets, so paging limits the first load.
		assertEquals("查询结果:当前加载10条记录/总共11条",
				((TextView) picker.findViewById(R.id.business_query_count_txt)).getText().toString());

		ViewGroup search = picker.findViewById(R.id.business_list_search);
		((EditText) search.getChildAt(0)).setText("仪");
		clickText(search, "搜索");
		// Searching for 仪 narrows the result to 4 records, all of which load on one page.
		waitFor("the found assets", () -> "查询结果:当前加载4条记录/总共4条".equals(
				((TextView) picker.findViewById(R.id.business_query_count_txt)).getText().toString()));
		List<String> shown = rows((ListView) picker.findViewById(R.id.business_list));
		// The third row, at index 2, must show this asset with its holder and its in-use state.
		assertTrue(shown.get(2), shown.get(2).contains("烟气分析仪") && shown.get(2).contains("陈杰") && shown.get(2).contains("在用"));
		tick((ListView) picker.findViewById(R.id.business_list), "烟气分析仪");
		picker.findViewById(R.id.business_confirm_button).performClick();

		// Confirming sets result code ASSETSFILE and puts the ticked assets under DATA as a
		// serializable list of maps.
		assertEquals(AssetsMenuActivity.ASSETSFILE, shadowOf(picker).getResultCode());
		List<Map<String, Object>> picked = (List<Map<String, Object>>) shadowOf(picker).getResultIntent().getSerializableExtra("DATA");
		assertEquals(1, picked.size());
		assertEquals("ZC2022003", picked.get(0).get("ZCBH"));
		// Each returned asset carries the APPBH it was opened with as its LYYWXH.
		assertEquals("ZCZY0001", picked.get(0).get("LYYWXH"));
	}

	/**
	 * Reads the list of the latest dialog and lays it out, so that its rows exist for clicks and
	 * for getCount.
	 */
	private static ListView dialogList() {
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.people_select_list);
		laidOut(list);
		return list;
	}
}
