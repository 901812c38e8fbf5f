/*
 * Adds no behaviour of its own: the schedule module's date-time picker is HYSDateTimePicker, built
 * from the same context and options.
 */
package com.fenrito.schedule.calendar;

import android.content.Context;

import com.fenrito.dbdc.library.view.HYSDateTimePicker;

/**
 * 日期时间选择器，与 {@link HYSDateTimePicker} 同一实现
 */
public class ScheduleDateTimePicker extends HYSDateTimePicker {

	public ScheduleDateTimePicker(Context context, PickerOptions options) {
		super(context, options);
	}
}
