/*
 * Passes the context, listener and list of attendance types unchanged to the attendance module's
 * dialog of the same name, so the schedule module can use that dialog from its own package.
 */
package com.fenrito.schedule.dialog;

import android.content.Context;

import java.util.List;

/**
 * 日程模块中的考勤类型选择框，即{@link com.fenrito.attendance.dialog.SelectAttendanceSetDialog}
 */
public class SelectAttendanceSetDialog extends com.fenrito.attendance.dialog.SelectAttendanceSetDialog {

	public SelectAttendanceSetDialog(Context context, OnSelectAttendanceSetListener listener,
			List<String> attendanceTypes) {
		super(context, listener, attendanceTypes);
	}
}
