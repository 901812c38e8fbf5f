/*
 * Robolectric tests for the month attendance sheet opened from the home tile, plus the schedule
 * module's sheet, both run against the stub server. A day is marked through the type dialog and
 * the month is saved or submitted. stored() then reads lina's record for the current month from
 * the stub state. Reopening the sheet checks that the saved values load back, that the remark
 * round-trips and that a submitted month locks. Every sheet waits for its loading dialog to close
 * before it is used, because until then the month's answer has not arrived.
 */
package com.fenrito.attendance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrito.mobile.android.dbdc.OaTestCase;
import com.fenrito.mobile.android.dbdc.R;
import com.fenrito.mobile.android.dbdc.activity.MainActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import com.fenrito.schedule.activity.AttendanceActivity;

import stubs.oa.AttendanceServices;

/** The attendance month sheet from the home tile 个人考勤 (OA: QUERY_INTERFACE_LIST QueryKqxx / insertKqxx). */
public class MyAttendanceActivityTest extends OaTestCase {

	/**
	 * Today's year and month, e.g. 2024-10, in the same form as the sheet's month label and the
	 * stub's record key.
	 */
	private static final String MONTH = new SimpleDateFormat("yyyy-MM").format(new Date());

	private static void layout(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
		view.layout(0, 0, 720, 4000);
	}

	/** Clicks the home tile 个人考勤 and opens the sheet it starts, once its month has loaded. */
	private MyAttendanceActivity openFromTile(MainActivity main) {
		pressTile(main, "个人考勤");
		// A lambda can only capture effectively final locals, so the condition stores the matching
		// intent in this one-slot array.
		Intent[] next = new Intent[1];
		// Each poll pops one started intent and discards any that is not the attendance screen.
		waitFor("the attendance screen to start", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
				&& MyAttendanceActivity.class.getName().equals(next[0].getComponent().getClassName()));
		MyAttendanceActivity sheet = Robolectric.buildActivity(MyAttendanceActivity.class, next[0]).setup().get();
		// The loading dialog is captured right after setup. Once it closes, the month query has
		// answered and the grid holds its marks.
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor("the month", () -> !loading.isShowing());
		return sheet;
	}

	/** The grid cell of this day of the month. */
	private static View cell(MyAttendanceActivity sheet, String day) {
		GridView grid = sheet.findViewById(R.id.gridview);
		layout(grid);
		for (int i = 0; i < grid.getChildCount(); i++) {
			// The date text must be equal, so day "1" never matches the cell of the 11th or the
			// 21st.
			if (day.equals(((TextView) grid.getChildAt(i).findViewById(R.id.attendance_item_date)).getText().toString())) {
				return grid.getChildAt(i);
			}
		}
		throw new AssertionError("no cell " + day);
	}

	/** Marks the day through the type dialog. */
	private static void mark(MyAttendanceActivity sheet, String day, String type) {
		cell(sheet, day).performClick();
		ListView types = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
		for (int i = 0; i < types.getCount(); i++) {
			// The dialog's items are compared as strings. If no type matches, nothing is clicked
			// and the test fails later at its checks.
			if (type.equals(types.getItemAtPosition(i))) {
				// Passing a null view is enough for the item-click listener; the position doubles
				// as the id.
				types.performItemClick(null, i, i);
			}
		}
	}

	private static void clickAndWait(MyAttendanceActivity sheet, int button, String message) {
		sheet.findViewById(button).performClick();
		waitFor(message, () -> latestDialogTexts().contains(message));
		// The result message is a dialog, closed with 确定 so the next click reaches the sheet.
		clickInLatestDialog("确定");
	}

	/** RQ1 is the 26th of the month before, so the 1st is RQ(days of that month - 24). */
	private static String firstDayKey() {
		Calendar before = Calendar.getInstance();
		before.set(Calendar.DAY_OF_MONTH, 1);
		// Setting the day to 1 and stepping back one day gives the last day of the month before.
		// For example, September's 30 gives RQ6, since the 26th to the 30th are RQ1 to RQ5.
		// February's 28 gives RQ4.
		before.add(Calendar.DAY_OF_MONTH, -1);
		return "RQ" + (before.get(Calendar.DAY_OF_MONTH) - 24);
	}

	private JsonObject stored() {
		return AttendanceServices.find(server.getState(), "lina", MONTH);
	}

	@Test
	public void aSavedMonthComesBackAfterReopening() {
		MainActivity main = openMain("lina");
		MyAttendanceActivity sheet = openFromTile(main);
		assertEquals(MONTH, ((TextView) sheet.findViewById(R.id.tv_month)).getText().toString());
		mark(sheet, "1", "事假");
		((TextView) sheet.findViewById(R.id.attendance_describe_edit)).setText("1日家中有事");
		clickAndWait(sheet, R.id.attendance_save, "保存成功！");
		// A saved but unsubmitted month has status WTJ, and 事假 is stored as SJ.
		assertEquals("WTJ", stored().get("SHZT").getAsString());
		assertEquals("SJ", stored().get(firstDayKey()).getAsString());

		MyAttendanceActivity reopened = openFromTile(main);
		assertTrue(texts(cell(reopened, "1")).contains("事假"));
		assertEquals("1日家中有事", ((TextView) reopened.findViewById(R.id.attendance_describe_text)).getText().toString());
		// A reopened saved month shows its remark as read-only text, and the save button reads 编辑.
		// Pressing it makes the remark editable again.
		assertEquals("编辑", ((TextView) reopened.findViewById(R.id.attendance_save)).getText().toString());

		reopened.findViewById(R.id.attendance_save).performClick();
		((TextView) reopened.findViewById(R.id.attendance_describe_edit)).setText("");
		clickAndWait(reopened, R.id.attendance_save, "保存成功！");
		// Clearing the remark stores an empty BZ rather than keeping the old text.
		assertEquals("", stored().get("BZ").getAsString());
	}

	@Test
	public void aSubmittedMonthIsReadOnly() {
		MainActivity main = openMain("lina");
		MyAttendanceActivity sheet = openFromTile(main);
		mark(sheet, "2", "公出");
		clickAndWait(sheet, R.id.attendance_save, "保存成功！");
		// Submitting after a save changes the status from WTJ to YTJ.
		clickAndWait(sheet, R.id.attendance_submit, "提交成功！");
		assertEquals("YTJ", stored().get("SHZT").getAsString());

		MyAttendanceActivity reopened = openFromTile(main);
		assertTrue(texts(cell(reopened, "2")).contains("公出"));
		// A submitted month hides the save and submit buttons, and its day cells no longer take
		// clicks.
		assertEquals(View.GONE, reopened.findViewById(R.id.attendance_button_layout).getVisibility());
		assertFalse(cell(reopened, "2").isClickable());
	}

	/** The schedule module's sheet (nothing opens it) keeps a marked day in the same slot as the home tile's sheet. */
	@Test
	public void theScheduleSheetSavesAMarkedDayAndReadsItBack() {
		openMain("lina");
		// This sheet is built without an intent, because no screen starts it.
		AttendanceActivity sheet = Robolectric.buildActivity(AttendanceActivity.class).setup().get();
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor("the month", () -> !loading.isShowing());
		firstOfMonth(sheet).performClick();
		ListView types = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
		// Position 3 in the type list is 病假, stored as BJ. The pick is by position, so reordering
		// that list changes the stored type.
		types.performItemClick(null, 3, 3);
		sheet.findViewById(R.id.attendance_save).performClick();
		// This sheet shows no message the test waits for, so the wait is for the record to appear
		// in the stub.
		waitFor("the saved month", () -> stored() != null);
		assertEquals("BJ", stored().get(firstDayKey()).getAsString());

		AttendanceActivity reopened = Robolectric.buildActivity(AttendanceActivity.class).setup().get();
		waitFor("the marked day", () -> texts(firstOfMonth(reopened)).contains("病假"));
	}

	/** The cell of the 1st in the calendar's current month. */
	private static ViewGroup firstOfMonth(AttendanceActivity sheet) {
		// The current month view holds one row group per week, and each day cell's first child is
		// its date text.
		ViewGroup month = ((com.fenrito.schedule.calendar.month.MonthCalendarView) sheet.findViewById(R.id.mcvCalendar))
				.getCurrentMonthView();
		for (int row = 0; row < month.getChildCount(); row++) {
			ViewGroup days = (ViewGroup) month.getChildAt(row);
			for (int i = 0; i < days.getChildCount(); i++) {
				ViewGroup cell = (ViewGroup) days.getChildAt(i);
				// Cells are scanned in reading order. Leading days from the month before carry
				// late dates, so the first cell reading "1" is this month's 1st.
				if ("1".equals(((TextView) cell.getChildAt(0)).getText().toString())) {
					return cell;
				}
			}
		}
		throw new AssertionError("no 1st");
	}
}
