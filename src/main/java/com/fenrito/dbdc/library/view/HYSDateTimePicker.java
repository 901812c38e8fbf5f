/*
 * Builds a vertical date picker and a 24-hour time picker seeded from one Calendar, and getDate
 * combines their values into epoch milliseconds. A change in either picker calls
 * onDateTimeChanged, which is empty here for subclasses to override. The time picker is always
 * created and listened to but is added to the layout only for selectType 0.
 */
package com.fenrito.dbdc.library.view;

import android.content.Context;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * 日期时间选择器：日期与时分
 */
public class HYSDateTimePicker extends LinearLayout {

	/**
	 * 选择器参数
	 */
	public static class PickerOptions {
		/**
		 * 滚动摩擦系数
		 */
		public float friction;
		/**
		 * 初始时间（毫秒），0 表示当前时间
		 */
		public long date;
		/**
		 * 选择类型：0 选择日期和时间，1 只选择日期
		 */
		public int selectType;

		public PickerOptions(int selectType) {
			this.selectType = selectType;
		}
	}

	private final DatePicker mDatePicker;
	private final TimePicker mTimePicker;

	public HYSDateTimePicker(Context context, PickerOptions options) {
		super(context);
		setOrientation(VERTICAL);
		Calendar calendar = Calendar.getInstance();
		// A date of 0 or below keeps the current time.
		if (options.date > 0) {
			calendar.setTimeInMillis(options.date);
		}
		mDatePicker = new DatePicker(context);
		mDatePicker.setCalendarViewShown(false);
		mDatePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
				new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						onDateTimeChanged();
					}
				});
		addView(mDatePicker);
		mTimePicker = new TimePicker(context);
		mTimePicker.setIs24HourView(true);
		mTimePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
		mTimePicker.setMinute(calendar.get(Calendar.MINUTE));
		mTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				onDateTimeChanged();
			}
		});
		// For selectType 1 the time picker is not shown but still holds the starting hour and
		// minute, and getDate includes them.
		if (options.selectType == 0) {
			addView(mTimePicker);
		}
	}

	/**
	 * 日期或时分被改动后调用，子类据此回调
	 */
	protected void onDateTimeChanged() {
	}

	/**
	 * 当前选择的时间（毫秒）
	 */
	public long getDate() {
		Calendar calendar = Calendar.getInstance();
		// clear() zeroes seconds and milliseconds, so the result falls on a whole minute in the
		// default time zone.
		calendar.clear();
		calendar.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth(),
				mTimePicker.getHour(), mTimePicker.getMinute());
		return calendar.getTimeInMillis();
	}
}
