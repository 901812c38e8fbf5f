/*
 * Shows the given attendance type names in a list dialog; tapping a row reports that name and its
 * index to the listener and then dismisses the dialog, and a cancel button is added with no
 * listener of its own.
 */
package com.fenrito.attendance.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenrito.android.platform.dialog.BaseDialog;
import com.fenrito.announcement.R;

import java.util.List;

/**
 * 考勤类型选择框：列出传入的考勤类型，点选一项后回调该项文字和位置，并关闭
 */
public class SelectAttendanceSetDialog extends BaseDialog {

	/**
	 * 考勤类型选择监听
	 */
	public interface OnSelectAttendanceSetListener {
		void onSelectAttendanceSet(String attendanceSet, int selectPosition);
	}

	public SelectAttendanceSetDialog(Context context, final OnSelectAttendanceSetListener listener,
			final List<String> attendanceTypes) {
		super(context);
		setTitle("选择考勤类型");
		ListView listView = new ListView(context);
		// Each row is inflated from item_attendance_set and shows the string itself, so row
		// positions map one-to-one onto attendanceTypes indexes.
		listView.setAdapter(new ArrayAdapter<String>(context, R.layout.item_attendance_set, attendanceTypes));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null) {
					// position indexes the same list the adapter shows, so that list must not
					// change while the dialog is open or the reported name and row could differ.
					listener.onSelectAttendanceSet(attendanceTypes.get(position), position);
				}
				// Dismisses even when no listener was given, so any tap closes the dialog.
				dismiss();
			}
		});
		setView(listView);
		setNegativeButton("取消", null);
	}
}
