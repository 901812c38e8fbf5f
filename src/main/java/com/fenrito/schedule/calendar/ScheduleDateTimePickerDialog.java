/*
 * Passes the context and picker options straight to HYSDateTimePickerDialog, so the schedule
 * module has its own type for the same dialog with no extra behaviour.
 */
package com.fenrito.schedule.calendar;

import android.content.Context;

import com.fenrito.dbdc.library.view.HYSDateTimePicker;
import com.fenrito.dbdc.library.view.HYSDateTimePickerDialog;

/**
 * 日期时间选择对话框，与 {@link HYSDateTimePickerDialog} 同一实现
 */
public class ScheduleDateTimePickerDialog extends HYSDateTimePickerDialog {

	public ScheduleDateTimePickerDialog(Context context, HYSDateTimePicker.PickerOptions options) {
		super(context, options);
	}
}
