/*
 * Drives the meeting-room screens end to end through Robolectric against the in-process OA server
 * that OaTestCase starts, checking both what the screens show and the booking rows left in the
 * server's state. Each test logs in, opens the room calendar from the home tile and acts on its
 * WeekView. The WeekView's content is read by capturing the texts it draws, and its slots are hit
 * by synthesised touch events at those texts' coordinates. Bookings are seeded or looked up
 * directly in the server's meetings list, and booking forms are filled through their spinners and
 * date-time dialogs. The calendar controller and main screen are kept in fields so a test can
 * resume the calendar or press another tile later.
 */
package com.fenrito.meetingroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.fenrito.meetingroom.activity.ApplyDetailActivity;
import com.fenrito.meetingroom.activity.HYSApplyActivity;
import com.fenrito.meetingroom.activity.HysViewActivity;
import com.fenrito.meetingroom.activity.MeetingRoomActivity;
import com.fenrito.meetingroom.activity.MeetingRoomDetailActivity;
import com.fenrito.meetingroom.view.WeekView;
import com.fenrito.mobile.android.dbdc.OaTestCase;
import com.fenrito.mobile.android.dbdc.R;
import com.fenrito.mobile.android.dbdc.activity.MainActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import stubs.oa.Json;
import stubs.oa.MeetingServices;
import stubs.oa.State;

/** The room week calendar (book, clash, revise, delete) and the weekly list. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeetingRoomTest extends OaTestCase {

	/**
	 * Kept so a test can cycle the calendar through pause and resume after a booking changes.
	 */
	private ActivityController<HysViewActivity> calendar;
	/**
	 * Kept so a test can press another home tile, such as 会议安排, after leaving the calendar.
	 */
	private MainActivity main;

	/** Logs in, waits for the base data, taps the 会议室 tile: the first room's week, loaded. */
	private HysViewActivity openCalendar(String user) {
		main = openMainSynced(user);
		pressTile(main, "会议室");
		// The tile only records a started intent, so that intent is built here into a running
		// activity.
		calendar = Robolectric.buildActivity(HysViewActivity.class, waitForStarted(main)).setup();
		HysViewActivity activity = calendar.get();
		// Both the room name in the action bar and a seeded booking title must appear, so the room
		// list and that room's week have both arrived.
		waitFor("the room's bookings", () -> texts(activity.getActionBar().getCustomView()).contains("第一会议室")
				&& drawnTexts(activity.getWeekView()).contains("局务会"));
		return activity;
	}

	/** A text the week view drew, and where. */
	private static final class Drawn {
		final String text;
		final float x;
		final float y;

		Drawn(String text, float x, float y) {
			this.text = text;
			this.x = x;
			this.y = y;
		}
	}

	/**
	 * Renders the view once into an offscreen ARGB bitmap through a Canvas that records every
	 * drawText call with its baseline position before drawing it; the view must already have a
	 * nonzero size, as Bitmap.createBitmap rejects a zero width or height.
	 */
	private static List<Drawn> drawn(WeekView view) {
		List<Drawn> out = new ArrayList<>();
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				out.add(new Drawn(text, x, y));
				super.drawText(text, x, y, paint);
			}
		});
		return out;
	}

	/** All the drawn texts in a row (a booking's title may be wrapped over lines). */
	private static String drawnTexts(WeekView view) {
		StringBuilder all = new StringBuilder();
		for (Drawn d : drawn(view)) {
			all.append(d.text);
		}
		return all.toString();
	}

	/** Where the text starts (a label, or a booking's title, wrapped or not). */
	private static Drawn drawnText(WeekView view, String text) {
		List<Drawn> all = drawn(view);
		// For each fragment, joins it with the following ones until the joined text is at least as
		// long as the target, so a wrapped title matches from its first fragment; e.g. fragments
		// 项目评 and 审会 join to 项目评审会 and the first one's position is returned.
		for (int i = 0; i < all.size(); i++) {
			StringBuilder s = new StringBuilder();
			for (int j = i; j < all.size() && s.length() < text.length(); j++) {
				s.append(all.get(j).text);
			}
			// Empty fragments are skipped as start points, so the returned position is that of a
			// fragment that draws the text's first characters.
			if (!all.get(i).text.isEmpty() && s.toString().startsWith(text)) {
				return all.get(i);
			}
		}
		// Lists everything drawn, to show why the lookup failed.
		throw new AssertionError(text + " not drawn in " + drawnTexts(view));
	}

	/**
	 * Sends one event of the given action through the view's normal dispatch, then recycles the
	 * pooled event.
	 */
	private static void touch(View view, int action, float x, float y, long downTime, long time) {
		MotionEvent e = MotionEvent.obtain(downTime, time, action, x, y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
	}

	/**
	 * A press and release at the same point, 50 ms apart.
	 */
	private static void tap(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		touch(view, MotionEvent.ACTION_DOWN, x, y, t, t);
		touch(view, MotionEvent.ACTION_UP, x, y, t, t + 50);
	}

	/** Drags the week view to the left: the next week. */
	private static void swipeToNextWeek(WeekView view) {
		float y = view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// Starts 10 px from the right edge and makes ten moves 30 ms apart, each width/15 further
		// left, ending two thirds of the width away; with a width of 720 the finger goes from 710
		// to 230 and lifts at 240 at 330 ms.
		touch(view, MotionEvent.ACTION_DOWN, view.getWidth() - 10, y, t, t);
		for (int i = 1; i <= 10; i++) {
			touch(view, MotionEvent.ACTION_MOVE, view.getWidth() - 10 - i * view.getWidth() / 15f, y, t, t + i * 30);
		}
		touch(view, MotionEvent.ACTION_UP, view.getWidth() / 3f, y, t, t + 330);
	}

	/** Next week's Wednesday at the hour. */
	private static Calendar nextWednesday(int hour) {
		Calendar day = Calendar.getInstance();
		// (DAY_OF_WEEK + 5) % 7 counts days since Monday (Monday 2 gives 0, Sunday 1 gives 6), so
		// 7 minus it reaches next Monday and +2 reaches that Wednesday; from a Friday, 6 gives 4
		// and the date moves 7 - 4 + 2 = 5 days ahead. Seconds are left as they are, which hhmm
		// ignores.
		day.add(Calendar.DATE, 7 - (day.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 2);
		day.set(Calendar.HOUR_OF_DAY, hour);
		day.set(Calendar.MINUTE, 0);
		return day;
	}

	private static String hhmm(Calendar c) {
		// Date, then hour and minute, as yyyy-MM-dd HH:mm; the tests compare stored booking times
		// and the form's date fields against this form.
		return String.format("%tF %<tH:%<tM", c);
	}

	/** A booking of the room in the stand-in's state. */
	private JsonObject addBooking(String xh, String room, String title, String applicant, Calendar start, Calendar end) {
		JsonObject row = Json.obj("XH", xh, "HYSXH", room, "HYBT", title, "HYSQR", applicant, "SSBM", "BGS",
				"HYKSSJ", hhmm(start), "HYJSSJ", hhmm(end), "SFQYHYS", "1", "CYRS", "", "NRGK", "", "BZ", "", "HYSSPQK", "未审批");
		// Added straight to the server's meetings list, so it is there before the calendar first
		// loads; the returned object is that same row.
		MeetingServices.meetings(server.getState()).add(row);
		return row;
	}

	/** Taps next week's Wednesday at 9:00 on the calendar: the booking form it opens. */
	private HYSApplyActivity openFormOnNextWednesday(HysViewActivity activity) {
		WeekView week = activity.getWeekView();
		swipeToNextWeek(week);
		Calendar day = nextWednesday(9);
		// The day header is drawn as month-day with the 0-based month plus one, e.g. 3-5 for March
		// 5; its x picks the column and the 9:00 label's y picks the row.
		float x = drawnText(week, (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH)).x;
		tap(week, x, drawnText(week, "9:00").y);
		Intent form = waitForStarted(activity);
		// Fails if the tap opened anything other than the booking form.
		assertEquals(HYSApplyActivity.class.getName(), form.getComponent().getClassName());
		return Robolectric.buildActivity(HYSApplyActivity.class, form).setup().get();
	}

	private static void select(AdapterView<?> spinner, String item) {
		// Every matching item is selected in turn, so the last match wins; with no match the
		// selection stays as it was.
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			if (item.equals(spinner.getAdapter().getItem(i))) {
				spinner.setSelection(i);
			}
		}
	}

	/** Picks the time in the form's date-time dialog. */
	private static void pickTime(HYSApplyActivity form, int field, Calendar time) {
		// Clicking the field opens the date-time dialog that the latest-dialog lookup then finds.
		form.findViewById(field).performClick();
		View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		find(picker, DatePicker.class).updateDate(time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH));
		find(picker, TimePicker.class).setHour(time.get(Calendar.HOUR_OF_DAY));
		find(picker, TimePicker.class).setMinute(time.get(Calendar.MINUTE));
		clickInLatestDialog("确定");
	}

	/** Fills the form (its room the tapped slot's) and submits it: the message it answers with. */
	private static List<String> submit(HYSApplyActivity form, String title, Calendar start, Calendar end) {
		select(form.findViewById(R.id.apply_department), "办公室");
		((TextView) form.findViewById(R.id.apply_title)).setText(title);
		pickTime(form, R.id.apply_start_date, start);
		pickTime(form, R.id.apply_end_date, end);
		form.findViewById(R.id.apply_button).performClick();
		// Waits for a dialog text starting with 提交, which matches both the success answer and the
		// clash answer.
		waitFor("the answer", () -> latestDialogTexts().stream().anyMatch(t -> t.startsWith("提交")));
		return latestDialogTexts();
	}

	@Test
	public void weekShowsTheRoomsSeededBookingsAndOpensOne() {
		HysViewActivity activity = openCalendar("lina");
		WeekView week = activity.getWeekView();
		// The first room's week shows its two seeded bookings but not 业务培训, which the second
		// room's week shows.
		assertTrue(drawnTexts(week).contains("局务会") && drawnTexts(week).contains("项目评审会"));
		assertFalse(drawnTexts(week).contains("业务培训"));

		Drawn meeting = drawnText(week, "局务会");
		// drawText positions are baselines, so 2 px right and up lands inside the title's first
		// glyphs.
		tap(week, meeting.x + 2, meeting.y - 2);
		ApplyDetailActivity detail = Robolectric.buildActivity(ApplyDetailActivity.class, waitForStarted(activity)).setup().get();
		waitFor("the booking", () -> texts(detail.getWindow().getDecorView()).contains("张伟"));
		assertTrue(texts(detail.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("局务会", "第一会议室", "办公室", "启用")));

		// another room: its own bookings
		clickText(activity.getActionBar().getCustomView(), "第一会议室");
		ListView rooms = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
		// Position 1 picks the second room in the dialog's list.
		rooms.performItemClick(null, 1, 1);
		waitFor("the second room's bookings", () -> drawnTexts(week).contains("业务培训"));
		assertFalse(drawnTexts(week).contains("局务会"));
		// a room with no bookings: an empty week
		clickText(activity.getActionBar().getCustomView(), "第二会议室");
		rooms.performItemClick(null, 2, 2);
		// An empty week draws no booking titles, so the wait is for the previous room's title to
		// disappear.
		waitFor("the third room's empty week", () -> !drawnTexts(week).contains("业务培训"));
	}

	@Test
	public void bookingDeletedMeanwhileShowsAToastInItsDetail() {
		HysViewActivity activity = openCalendar("lina");
		Drawn meeting = drawnText(activity.getWeekView(), "局务会");
		tap(activity.getWeekView(), meeting.x + 2, meeting.y - 2);
		// Only the intent is taken here; the activity is built after the deletion, so its load
		// finds nothing.
		Intent opened = waitForStarted(activity);
		// another user deletes the booking before the detail loads it
		MeetingServices.meetings(server.getState()).remove(State.find(MeetingServices.meetings(server.getState()), "HYBT", "局务会"));
		ApplyDetailActivity detail = Robolectric.buildActivity(ApplyDetailActivity.class, opened).setup().get();
		waitFor("the toast", () -> "未找到预定信息".equals(ShadowToast.getTextOfLatestToast()));
		// With no booking loaded, the delete button stays hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.hys_apply_delete).getVisibility());
	}

	@Test
	public void newBookingShowsInTheWeekAndInTheWeeklyList() {
		HysViewActivity activity = openCalendar("lina");
		HYSApplyActivity form = openFormOnNextWednesday(activity);
		// contains needs the exact text 提交成功 among the dialog's texts.
		assertTrue(submit(form, "周计划会", nextWednesday(10), nextWednesday(11)).contains("提交成功"));
		clickInLatestDialog("确定");
		assertTrue(form.isFinishing());
		JsonObject saved = State.find(MeetingServices.meetings(server.getState()), "HYBT", "周计划会");
		// HYS01 comes from the first room's slot that was tapped, 李娜 for the login lina, and BGS
		// for the department chosen as 办公室.
		assertEquals("HYS01", saved.get("HYSXH").getAsString());
		assertEquals(hhmm(nextWednesday(10)), saved.get("HYKSSJ").getAsString());
		assertEquals("李娜", saved.get("HYSQR").getAsString());
		assertEquals("BGS", saved.get("SSBM").getAsString());

		// The wait below relies on the resumed calendar to show the booking made in the form
		// activity.
		calendar.pause().resume();
		waitFor("the new booking in the week", () -> drawnTexts(activity.getWeekView()).contains("周计划会"));

		pressTile(main, "会议安排");
		MeetingRoomActivity list = Robolectric.buildActivity(MeetingRoomActivity.class, waitForStarted(main)).setup().get();
		ListView rows = list.findViewById(R.id.meeting_room_list);
		waitFor("this week", () -> rows.getAdapter() != null && rowTexts(rows).contains("主题:局务会"));
		// The new booking is next week, so it appears only after switching the list; the first
		// wait makes sure this week's rows have loaded before the switch.
		list.findViewById(R.id.check_next_week).performClick();
		waitFor("next week", () -> rowTexts(rows).contains("主题:周计划会"));
		assertTrue(rowTexts(rows).containsAll(java.util.Arrays.asList("第一会议室", "申请人:李娜", "星期三")));
		// Rows are matched through freshly built row views, since the list is not laid out; every
		// row with the title is clicked.
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			if (rowTexts(rows, i).contains("主题:周计划会")) {
				rows.performItemClick(null, i, i);
			}
		}
		MeetingRoomDetailActivity detail = Robolectric.buildActivity(MeetingRoomDetailActivity.class, waitForStarted(list)).setup().get();
		waitFor("the detail", () -> texts(detail.getWindow().getDecorView()).contains("周计划会"));
		// The detail shows the full start followed by -11:00 for the end hour.
		assertTrue(texts(detail.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("第一会议室", "李娜",
				hhmm(nextWednesday(10)) + "-11:00")));
	}

	/**
	 * Builds each adapter row afresh and collects its texts, so it works on a list that has no
	 * laid-out children.
	 */
	private static List<String> rowTexts(ListView rows) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			out.addAll(rowTexts(rows, i));
		}
		return out;
	}

	private static List<String> rowTexts(ListView rows, int i) {
		return texts(rows.getAdapter().getView(i, null, rows));
	}

	@Test
	public void overlappingBookingIsRefused() {
		// Another applicant's booking of the same room, 10:00 to 11:00 next Wednesday, added
		// before the calendar loads; the new 10:00 to 12:00 request overlaps it.
		addBooking("HY0100", "HYS01", "评审会", "王强", nextWednesday(10), nextWednesday(11));
		HYSApplyActivity form = openFormOnNextWednesday(openCalendar("lina"));
		List<String> answer = submit(form, "周计划会", nextWednesday(10), nextWednesday(12));
		assertTrue(answer.contains("提交失败，时间冲突"));
		// The refused booking must not reach the server's state.
		assertNull(State.find(MeetingServices.meetings(server.getState()), "HYBT", "周计划会"));
	}

	@Test
	public void ownBookingIsRevisedThenDeleted() {
		// mine is the row object in the server's list, so the checks after the revision read it
		// directly.
		JsonObject mine = addBooking("HY0100", "HYS01", "周计划会", "李娜", nextWednesday(10), nextWednesday(11));
		HysViewActivity activity = openCalendar("lina");
		WeekView week = activity.getWeekView();
		// The booking is next week, so the calendar is moved there first.
		swipeToNextWeek(week);
		Drawn drawnBooking = drawnText(week, "周计划会");
		tap(week, drawnBooking.x + 2, drawnBooking.y - 2);
		ApplyDetailActivity detail = Robolectric.buildActivity(ApplyDetailActivity.class, waitForStarted(activity)).setup().get();
		// Waiting for the revise button to show means the detail has its booking before it is
		// clicked.
		waitFor("the revise button", () -> detail.findViewById(R.id.hys_apply_revise).getVisibility() == View.VISIBLE);

		detail.findViewById(R.id.hys_apply_revise).performClick();
		HYSApplyActivity form = Robolectric.buildActivity(HYSApplyActivity.class, waitForStarted(detail)).setup().get();
		assertEquals("周计划会", ((TextView) form.findViewById(R.id.apply_title)).getText().toString());
		assertEquals(hhmm(nextWednesday(10)), ((TextView) form.findViewById(R.id.apply_start_date)).getText().toString());
		// The seeded SFQYHYS 1 comes back as 启用; choosing 待定 is stored as 0, as checked below.
		assertEquals("启用", ((AdapterView<?>) form.findViewById(R.id.apply_is_use)).getSelectedItem());
		select(form.findViewById(R.id.apply_is_use), "待定");
		((TextView) form.findViewById(R.id.apply_title)).setText("周计划会（改期）");
		pickTime(form, R.id.apply_end_date, nextWednesday(12));
		form.findViewById(R.id.apply_button).performClick();
		// An exact match on 提交成功, not only the 提交 prefix.
		waitFor("the answer", () -> latestDialogTexts().contains("提交成功"));
		assertEquals("周计划会（改期）", mine.get("HYBT").getAsString());
		assertEquals(hhmm(nextWednesday(12)), mine.get("HYJSSJ").getAsString());
		assertEquals("HYS01", mine.get("HYSXH").getAsString());
		assertEquals("0", mine.get("SFQYHYS").getAsString());

		// Cycles the calendar again so the revised title is drawn before it is tapped.
		calendar.pause().resume();
		waitFor("the revised booking", () -> drawnTexts(week).contains("周计划会（改期）"));
		drawnBooking = drawnText(week, "周计划会（改期）");
		tap(week, drawnBooking.x + 2, drawnBooking.y - 2);
		ApplyDetailActivity again = Robolectric.buildActivity(ApplyDetailActivity.class, waitForStarted(activity)).setup().get();
		waitFor("the delete button", () -> again.findViewById(R.id.hys_apply_delete).getVisibility() == View.VISIBLE);
		// The detail shows 待定 for the stored 0.
		assertTrue(texts(again.getWindow().getDecorView()).contains("待定"));
		again.findViewById(R.id.hys_apply_delete).performClick();
		waitFor("the answer", () -> latestDialogTexts().contains("删除成功"));
		// Deleting removes the row from the server's list, looked up by its XH.
		assertNull(State.find(MeetingServices.meetings(server.getState()), "XH", "HY0100"));
	}
}
