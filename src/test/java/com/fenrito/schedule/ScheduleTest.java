/*
 * Drives the calendar screens against the test server's "schedules" table, which each test seeds
 * through addSchedule and reads back afterwards. A test opens the calendar from its home tile with
 * openCalendar, taps DAY on the month page, then polls with waitFor until the asynchronous loads
 * reach the list, the day mark or a popup. Every screen built through open is recorded in
 * controllers and taken down in destroyScreens after the test. deviceHasACalendar runs before each
 * test so the app's device-calendar writes reach the shadow content resolver, where the tests
 * check the recorded insert and delete statements. All times fall on DAY of the current month, so
 * the month page, the list and the popup show the same day.
 */
package com.fenrito.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.fenrito.dbdc.library.utils.OAUtils;
import com.fenrito.mobile.android.dbdc.OaTestCase;
import com.fenrito.mobile.android.dbdc.R;
import com.fenrito.mobile.android.dbdc.activity.MainActivity;
import com.fenrito.schedule.activity.CalendarActivity;
import com.fenrito.schedule.activity.RemindSetActivity;
import com.fenrito.schedule.activity.ScheduleActivity;
import com.fenrito.schedule.activity.ScheduleDetailActivity;
import com.fenrito.schedule.activity.ScheduleEditActivity;
import com.fenrito.schedule.calendar.month.MonthCalendarView;
import com.fenrito.schedule.calendar.month.MonthView;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/** The calendar from its home tile, the schedule popup, add / edit, the week list. */
public class ScheduleTest extends OaTestCase {

	/** A day of this month whose number shows only once on the month page. */
	private static final int DAY = 18;

	/**
	 * Filled by open in the order screens are built; JUnit makes a fresh test instance for each
	 * test method, so the list starts empty every time.
	 */
	private final List<ActivityController<?>> controllers = new ArrayList<>();

	/** The device's one calendar (the calendar provider stand-in answers nothing else). */
	private static class OneCalendar extends BaseCursor {
		/**
		 * Returning true makes any query against this cursor look like it has a first row.
		 */
		@Override
		public boolean moveToFirst() {
			return true;
		}

		/**
		 * Every column read as a long gives 1, so whatever id the app takes from the calendar row
		 * is 1.
		 */
		@Override
		public long getLong(int column) {
			return 1;
		}

		/**
		 * Does nothing, so the single cursor registered in deviceHasACalendar still answers if the
		 * app queries and closes it more than once.
		 */
		@Override
		public void close() {
		}
	}

	@Before
	public void deviceHasACalendar() {
		// Only the Calendars URI gets this cursor; event inserts and deletes are just recorded by
		// the shadow resolver and checked later.
		shadowOf(app.getContentResolver()).setCursor(CalendarContract.Calendars.CONTENT_URI, new OneCalendar());
	}

	@After
	public void destroyScreens() {
		// The calendar fragment stays on the EventBus until its screen is destroyed.
		for (ActivityController<?> c : controllers) {
			// setup() leaves each screen resumed, so the calls step back down the lifecycle in its
			// normal order before destroy.
			c.pause().stop().destroy();
		}
	}

	/**
	 * Builds and fully starts the activity through Robolectric's setup(), which creates, starts,
	 * resumes and shows it, and records the controller for teardown.
	 */
	private <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		controllers.add(c);
		return c.get();
	}

	/** yyyy-MM-dd of DAY in this month. */
	private static String day() {
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so a month value of 2 is printed as 03; the year and DAY
		// are zero-padded to four and two digits.
		return String.format("%04d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, DAY);
	}

	/**
	 * Builds one schedule row and appends it directly to the server table, with a fixed place,
	 * type HY, reminder HOUR and ORIGINAL_ID "OID-" plus rcbh; the popup and deletion assertions
	 * rely on these fixed values.
	 */
	private JsonObject addSchedule(String rcbh, String yhid, String yhmc, String subject, String start, String end,
			String sfgk) {
		JsonObject s = new JsonObject();
		s.addProperty("RCBH", rcbh);
		s.addProperty("YHID", yhid);
		s.addProperty("YHMC", yhmc);
		s.addProperty("RCZT", subject);
		s.addProperty("RCDD", "三楼会议室");
		s.addProperty("RCXQ", subject + "的内容");
		s.addProperty("RCLX", "HY");
		s.addProperty("KSSJ", start);
		s.addProperty("JSSJ", end);
		s.addProperty("TXFS", "HOUR");
		s.addProperty("ORIGINAL_ID", "OID-" + rcbh);
		s.addProperty("SFGK", sfgk);
		s.addProperty("PTRY", yhmc + "、王强");
		s.addProperty("BZ", "带材料");
		server.getState().table("schedules").add(s);
		return s;
	}

	/**
	 * Linear scan by RCBH; returning null once the row is gone is what the deletion wait polls
	 * for.
	 */
	private JsonObject serverSchedule(String rcbh) {
		for (JsonObject s : server.getState().table("schedules")) {
			if (rcbh.equals(s.get("RCBH").getAsString())) {
				return s;
			}
		}
		return null;
	}

	/**
	 * Measures at exactly 720 px wide and up to 4000 px tall, then lays out at the measured
	 * height, so the view's children exist for texts and getChildAt to reach.
	 */
	private static <V extends View> V laidOutToContent(V view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
		view.layout(0, 0, 720, view.getMeasuredHeight());
		return view;
	}

	/** Logs in, taps the 日程管理 tile on the home screen and opens the screen it starts. */
	private CalendarActivity openCalendar(String user) {
		// Logs in as the given user and returns the home screen, whose tiles pressTile can press.
		MainActivity main = openMain(user);
		pressTile(main, "日程管理");
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(CalendarActivity.class.getName(), next.getComponent().getClassName());
		return open(CalendarActivity.class, next);
	}

	private static MonthView monthView(CalendarActivity calendar) {
		// Reads the pager's current page, so after the month is paged forward this returns the new
		// month's page.
		return ((MonthCalendarView) calendar.findViewById(R.id.mcvCalendar)).getCurrentMonthView();
	}

	/** The texts of DAY's cell on the month page (its number, and "•" when it has schedules). */
	private static List<String> dayCell(CalendarActivity calendar) {
		// findText returns a single match, so if the number appeared twice on the page the cell
		// read here would depend on which match it found.
		return texts((View) findText(monthView(calendar), String.valueOf(DAY)).getParent());
	}

	private static ViewGroup list(CalendarActivity calendar) {
		// Relaid out on every call, so each read reflects the adapter's latest data.
		return laidOutToContent((ViewGroup) calendar.findViewById(R.id.rvScheduleList));
	}

	/** Waits for the request the screen made on opening (its progress dialog closes). */
	private static void waitForLoad() {
		// Polls until the most recent dialog, the progress dialog the screen opened with, is no
		// longer showing.
		waitFor("the load", () -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Sets a time through the screen's date-time picker dialog. */
	private static void pickTime(Activity edit, int field, int hour, int minute) {
		// Clicking the field opens the picker dialog; its date is set to DAY of this month before
		// the time, and 确定 applies both.
		edit.findViewById(field).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		find(picker.getWindow().getDecorView(), DatePicker.class).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), DAY);
		TimePicker time = find(picker.getWindow().getDecorView(), TimePicker.class);
		time.setHour(hour);
		time.setMinute(minute);
		clickInLatestDialog("确定");
	}

	@Test
	public void calendarMarksTheDayAndListsPersonalAndLeaderSchedules() {
		// The same day holds the user's own row and two rows of other users that differ only in
		// SFGK; the leaders' tab is expected to show the "0" row and hide the "1" row.
		addSchedule("T1", "lina", "李娜", "编写周报", day() + " 09:00", day() + " 10:00", "1");
		addSchedule("T2", "zhangwei", "张伟", "局长接待", day() + " 14:00", day() + " 15:00", "0");
		addSchedule("T3", "wangqiang", "王强", "私人事务", day() + " 16:00", day() + " 17:00", "1");
		CalendarActivity calendar = openCalendar("lina");

		// The mark appears only after the month's schedules have loaded, so the day is not clicked
		// until then.
		waitFor("the day's mark", () -> dayCell(calendar).contains("•"));
		clickText(monthView(calendar), String.valueOf(DAY));
		// The title reads 今天 when DAY is today and otherwise the day number followed by 日, for
		// example 18日.
		assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == DAY ? "今天" : DAY + "日",
				((TextView) calendar.findViewById(R.id.tvTitleDay)).getText().toString());
		waitFor("the personal list", () -> texts(list(calendar)).contains("编写周报"));
		assertTrue(texts(list(calendar)).contains("09:00 - 10:00"));
		assertFalse(texts(list(calendar)).contains("局长接待"));

		calendar.findViewById(R.id.query_leader1).performClick();
		waitFor("the leaders' list", () -> texts(list(calendar)).contains("局长接待"));
		assertTrue(texts(list(calendar)).contains("张伟"));
		assertFalse(texts(list(calendar)).contains("编写周报"));
		assertFalse(texts(list(calendar)).contains("私人事务"));

		// Paged to next month, the personal tab lists that month's day, not this month's.
		MonthCalendarView months = calendar.findViewById(R.id.mcvCalendar);
		// Passing false switches the page at once, without the scroll animation.
		months.setCurrentItem(months.getCurrentItem() + 1, false);
		calendar.findViewById(R.id.query_personal).performClick();
		waitForLoad();
		// All seeded rows fall in this month, so the personal list for the new month's day must
		// not contain the schedule.
		assertFalse(texts(list(calendar)).contains("编写周报"));
	}

	@Test
	public void popupShowsTheScheduleAndItsOwnerDeletesIt() {
		addSchedule("T1", "lina", "李娜", "编写周报", day() + " 09:00", day() + " 10:00", "0");
		CalendarActivity calendar = openCalendar("lina");
		clickText(monthView(calendar), String.valueOf(DAY));
		waitFor("the list", () -> texts(list(calendar)).contains("编写周报"));

		// The list holds only the single seeded schedule, so child 0 is its row and clicking it
		// opens the popup.
		list(calendar).getChildAt(0).performClick();
		List<String> popup = latestDialogTexts();
		// The popup shows both times joined to the date by a dash, type HY as 会议, reminder HOUR as
		// 提前1小时, and the details that addSchedule derived from the subject.
		assertTrue(popup.containsAll(java.util.Arrays.asList("编写周报", day() + " 09:00—10:00", "三楼会议室",
				"会议", "提前1小时", "编写周报的内容", "编辑", "删除")));
		// The owner's name is not expected in the popup of one's own schedule, unlike the leader
		// popup in the next test.
		assertFalse(popup.contains("李娜"));

		// 删除 opens a confirmation dialog, and 确定 in that dialog carries out the deletion.
		clickInLatestDialog("删除");
		clickInLatestDialog("确定");
		waitFor("the deletion", () -> serverSchedule("T1") == null);
		waitFor("the refreshed list", () -> !texts(list(calendar)).contains("编写周报"));
		// With the only schedule gone, the day cell keeps its number but loses the mark.
		assertFalse(dayCell(calendar).contains("•"));
		ShadowContentResolver resolver = shadowOf(app.getContentResolver());
		// The device event is deleted by a selection whose arguments include the row's
		// ORIGINAL_ID, which addSchedule set to OID-T1.
		assertTrue(resolver.getDeleteStatements().stream().anyMatch(d -> d.getUri().equals(CalendarContract.Events.CONTENT_URI)
				&& java.util.Arrays.asList(d.getSelectionArgs()).contains("OID-T1")));
	}

	@Test
	public void leadersSchedulePopupShowsTheLeaderWithoutEditing() {
		addSchedule("T2", "zhangwei", "张伟", "局长接待", day() + " 14:00", day() + " 15:00", "0");
		CalendarActivity calendar = openCalendar("lina");
		waitForLoad();
		clickText(monthView(calendar), String.valueOf(DAY));
		calendar.findViewById(R.id.query_leader1).performClick();
		waitFor("the leaders' list", () -> texts(list(calendar)).contains("局长接待"));

		// The leaders' list holds only the other user's row, so child 0 is that row.
		list(calendar).getChildAt(0).performClick();
		List<String> popup = latestDialogTexts();
		assertTrue(popup.contains("张伟"));
		// A schedule owned by someone else gets no 删除 button in its popup.
		assertFalse(popup.contains("删除"));
	}

	@Test
	public void addAndEditSaveTheScheduleAndRefuseAnEmptySubject() {
		CalendarActivity calendar = openCalendar("lina");
		clickText(monthView(calendar), String.valueOf(DAY));
		clickText(calendar.findViewById(R.id.tvAddSchedule), "新建");
		Intent add = shadowOf(calendar).getNextStartedActivity();
		ScheduleEditActivity edit = open(ScheduleEditActivity.class, add);
		waitForLoad();
		// Refused saves are checked by this count staying the same, and the saved row is expected
		// at index before, the end of the table.
		int before = server.getState().table("schedules").size();

		// With the subject empty, 完成 shows a toast and no row is added.
		edit.findViewById(R.id.tvFinish).performClick();
		assertEquals("日程主题不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(before, server.getState().table("schedules").size());

		((EditText) edit.findViewById(R.id.etScheduleTitle)).setText("起草年度总结");
		((EditText) edit.findViewById(R.id.etScheduleDesc)).setText("汇总各处室材料");
		((EditText) edit.findViewById(R.id.tvScheduleLocation)).setText("办公室");
		// Choosing 调休 loads the user's balance, which appears as 12小时 once the request returns.
		edit.findViewById(R.id.llScheduleEventSet).performClick();
		clickInLatestDialog("调休");
		waitFor("the time-off balance", () -> "12小时".equals(((TextView) edit.findViewById(R.id.tvScheduleTx)).getText().toString()));
		// The span is counted in real minutes against the whole balance of 12 h: 12 h 10 min is refused, 11 h 30 min fits.
		pickTime(edit, R.id.schedule_start, 9, 30);
		// 09:30 to 21:40 is 730 minutes, which is more than the 720 minutes in 12 hours.
		pickTime(edit, R.id.schedule_end, 21, 40);
		edit.findViewById(R.id.tvFinish).performClick();
		assertEquals("调休时间不足", ShadowToast.getTextOfLatestToast());
		assertEquals(before, server.getState().table("schedules").size());
		// 09:30 to 21:00 is 690 minutes, which is within the 720-minute balance.
		pickTime(edit, R.id.schedule_end, 21, 0);
		edit.findViewById(R.id.schedule_remind).performClick();
		// The reminder screen is built by hand from the intent the edit screen started.
		Intent remindIntent = shadowOf(edit).getNextStartedActivity();
		RemindSetActivity remind = open(RemindSetActivity.class, remindIntent);
		remind.findViewById(R.id.type_three).performClick();
		shadowOf(remind).clickMenuItem(R.id.action_complete);
		// The reminder screen's result is passed back to the edit screen explicitly with
		// receiveResult.
		shadowOf(edit).receiveResult(remindIntent, shadowOf(remind).getResultCode(), shadowOf(remind).getResultIntent());
		assertEquals("提前5分钟", ((TextView) edit.findViewById(R.id.schedule_remind)).getText().toString());

		edit.findViewById(R.id.tvFinish).performClick();
		// The edit screen finishing is the sign that the save request has completed.
		waitFor("the save", edit::isFinishing);
		assertEquals(before + 1, server.getState().table("schedules").size());
		JsonObject saved = server.getState().table("schedules").get(before);
		assertEquals("lina", saved.get("YHID").getAsString());
		assertEquals("起草年度总结", saved.get("RCZT").getAsString());
		// The 调休 type is stored as TX, and the third reminder option is stored as FIVE_MINUTES.
		assertEquals("TX", saved.get("RCLX").getAsString());
		assertEquals(day() + " 09:30", saved.get("KSSJ").getAsString());
		assertEquals(day() + " 21:00", saved.get("JSSJ").getAsString());
		assertEquals("FIVE_MINUTES", saved.get("TXFS").getAsString());
		// Saving also inserts a device calendar event carrying the schedule's subject as its
		// title.
		assertTrue(shadowOf(app.getContentResolver()).getInsertStatements().stream()
				.anyMatch(s -> s.getUri().equals(CalendarContract.Events.CONTENT_URI)
						&& "起草年度总结".equals(s.getContentValues().getAsString(CalendarContract.Events.TITLE))));

		// The calendar reloads: the day is marked and lists it; its popup edits it.
		waitFor("the new schedule in the list", () -> texts(list(calendar)).contains("起草年度总结"));
		assertTrue(dayCell(calendar).contains("•"));
		// The new schedule is the day's only entry, so child 0 is its row, and 编辑 in its popup
		// starts the edit screen from the calendar.
		list(calendar).getChildAt(0).performClick();
		clickInLatestDialog("编辑");
		ScheduleEditActivity change = open(ScheduleEditActivity.class, shadowOf(calendar).getNextStartedActivity());
		waitForLoad();
		EditText title = change.findViewById(R.id.etScheduleTitle);
		assertEquals("起草年度总结", title.getText().toString());
		assertEquals("调休", ((TextView) change.findViewById(R.id.tvScheduleEventSet)).getText().toString());
		// The edited 调休 schedule shows its balance, which 完成 checks, as picking the type does.
		assertEquals("12小时", ((TextView) change.findViewById(R.id.tvScheduleTx)).getText().toString());
		title.setText("起草年度工作总结");
		change.findViewById(R.id.tvFinish).performClick();
		waitFor("the change", change::isFinishing);
		assertEquals(before + 1, server.getState().table("schedules").size());
		// saved is the object held in the server table, so this passes only if the edit updates
		// that same object instead of replacing it.
		assertEquals("起草年度工作总结", saved.get("RCZT").getAsString());
		assertEquals("TX", saved.get("RCLX").getAsString());
		waitFor("the changed list", () -> texts(list(calendar)).contains("起草年度工作总结"));
	}

	@Test
	public void weekListShowsTheWeeksSchedulesAndOpensOne() {
		// The result is parsed as an ISO date; Wednesday is two days after Monday and lastWeek is
		// three days before Monday, in the previous week.
		String monday = OAUtils.getDayDayOFWeek(OAUtils.THIS_MONDAY);
		String wednesday = java.time.LocalDate.parse(monday).plusDays(2).toString();
		String lastWeek = java.time.LocalDate.parse(monday).minusDays(3).toString();
		// Of the three rows, W1 is another user's schedule in this week, W2 is another user's
		// schedule from last week, and W3 is the user's own row with SFGK "1"; only W1 is expected
		// in the leaders' week list.
		addSchedule("W1", "zhangwei", "张伟", "局务会", wednesday + " 09:00", wednesday + " 11:00", "0");
		addSchedule("W2", "zhangwei", "张伟", "上周调研", lastWeek + " 09:00", lastWeek + " 11:00", "0");
		addSchedule("W3", "lina", "李娜", "整理档案", monday + " 15:00", monday + " 16:00", "1");
		CalendarActivity calendar = openCalendar("lina");
		waitForSync();

		calendar.findViewById(R.id.tvWeekSchedule).performClick();
		Intent next = shadowOf(calendar).getNextStartedActivity();
		assertEquals(ScheduleActivity.class.getName(), next.getComponent().getClassName());
		ScheduleActivity week = open(ScheduleActivity.class, next);
		// Rows show the subject prefixed with 主题:; the list is laid out here so that later reads
		// and getChildAt find its rows.
		waitFor("the leaders' week", () -> texts(laidOutToContent(leaderList(week))).contains("主题:局务会"));
		List<String> shown = texts(leaderList(week));
		// 暂无日程 is expected on days of the week that have no schedules.
		assertTrue(shown.containsAll(java.util.Arrays.asList("星期三", "09:00-11:00", "张伟", "地址:三楼会议室", "暂无日程")));
		assertFalse(shown.contains("主题:上周调研"));
		assertFalse(shown.contains("主题:整理档案"));

		ListView listView = leaderList(week);
		int position = -1;
		// Adapter items are maps; the loop keeps the last index whose RCBT matches, which is then
		// used as both the position and the id for the click.
		for (int i = 0; i < listView.getAdapter().getCount(); i++) {
			if ("局务会".equals(((Map<?, ?>) listView.getAdapter().getItem(i)).get("RCBT"))) {
				position = i;
			}
		}
		listView.performItemClick(listView.getChildAt(position), position, position);
		Intent detailIntent = shadowOf(week).getNextStartedActivity();
		// The detail screen receives the schedule's RCBH in the XH extra.
		assertEquals("W1", detailIntent.getStringExtra("XH"));
		ScheduleDetailActivity detail = open(ScheduleDetailActivity.class, detailIntent);
		waitFor("the detail", () -> "局务会".equals(((TextView) detail.findViewById(R.id.rcxq_title)).getText().toString()));
		assertEquals(wednesday + " 09:00", ((TextView) detail.findViewById(R.id.rcxq_begin_data)).getText().toString());
		// Participants come from the PTRY value that addSchedule built from the owner's name.
		assertEquals("张伟、王强", ((TextView) detail.findViewById(R.id.rcxq_participant)).getText().toString());
		assertEquals("三楼会议室", ((TextView) detail.findViewById(R.id.rcxq_place)).getText().toString());
		assertEquals("带材料", ((TextView) detail.findViewById(R.id.rcxq_remark)).getText().toString());
	}

	/**
	 * Looked up fresh on each call and not laid out here; the caller lays it out when it needs
	 * rows.
	 */
	private static ListView leaderList(ScheduleActivity week) {
		return week.findViewById(R.id.leader_schedule_list);
	}
}
