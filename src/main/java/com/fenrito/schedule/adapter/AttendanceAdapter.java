/*
 * Lays out one attendance period as a grid of cells and lets the user set each day's attendance
 * type. After lastMonthDayInWeek - 1 blank cells, the period runs from the 26th to the last day of
 * one month, then from the 1st to the 25th. Each dated cell reads a code from the attendances map
 * under RQ plus the day's position in the period, and shows 出勤 when there is no entry. Picking a
 * type in the dialog writes the matching code back into that same map, which getAttendances hands
 * to the caller.
 */
package com.fenrito.schedule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrito.android.platform.db.DbHelper;
import com.fenrito.announcement.R;
import com.fenrito.schedule.dialog.SelectAttendanceSetDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttendanceAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Length of the month the period starts in; dates 26 up to this value fill the first part of
	 * the grid.
	 */
	private int lastMonthDays;
	/**
	 * One-based column of the first dated cell; lastMonthDayInWeek - 1 blank cells come before it.
	 */
	private int lastMonthDayInWeek;
	/**
	 * Keyed RQ1, RQ2 and so on by day of the period, with two-letter codes as values; it is shared
	 * with the caller through setMonth and getAttendances, so dialog edits change the caller's
	 * map.
	 */
	private Map<String, Object> attendances;

	/**
	 * Read only while a cell is built, so a change affects cells built later, such as after the
	 * next setMonth.
	 */
	private boolean isClickable = true;

	public AttendanceAdapter(Context context, int days, int dayInWeek) {
		this.mContext = context;
		this.lastMonthDays = days;
		this.lastMonthDayInWeek = dayInWeek;
		this.attendances = new HashMap<String, Object>();
	}

	/**
	 * Takes the given map itself, so later dialog choices are written straight into it.
	 */
	public void setMonth(int days, int dayInWeek, Map<String, Object> attendances) {
		this.lastMonthDays = days;
		this.lastMonthDayInWeek = dayInWeek;
		this.attendances = attendances;
		notifyDataSetChanged();
	}

	public void setClickable(boolean isClick) {
		this.isClickable = isClick;
	}

	@Override
	public int getCount() {
		// Equals lastMonthDays + lastMonthDayInWeek - 1: the blanks, then lastMonthDays - 25 days,
		// then 25 more. For a 31-day month starting in column 3 that is 2 + 6 + 25 = 33 cells.
		return lastMonthDays - 26 + lastMonthDayInWeek + 25;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int count, View convertView, ViewGroup parent) {
		// A new cell is inflated on every call, so no text or click state carries over from a
		// recycled view.
		convertView = LayoutInflater.from(mContext).inflate(R.layout.attendance_item, null);
		LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.attendance_item_layout);
		TextView item_date = (TextView) convertView.findViewById(R.id.attendance_item_date);
		final TextView item_type = (TextView) convertView.findViewById(R.id.attendance_item_type);

		if (count < lastMonthDayInWeek - 1) {
			item_date.setText("");
			item_type.setText("");
		} else if (lastMonthDayInWeek - 1 <= count && count < lastMonthDays - 26 + lastMonthDayInWeek) {
			int index = count + 26 - lastMonthDayInWeek + 1;
			if (attendances != null && attendances.containsKey("RQ" + (count - lastMonthDayInWeek + 2))) {
				String attendance = attendances.get("RQ" + (count - lastMonthDayInWeek + 2)).toString();
				item_type.setText(exchangeAttendance2(attendance));
			} else {
				item_type.setText("出勤");
			}
			item_date.setText("" + index);
		} else if (count >= lastMonthDays - 26 + lastMonthDayInWeek - 1) {
			int index = count - lastMonthDays + 26 - lastMonthDayInWeek + 1;
			item_date.setText("" + index);
			if (attendances != null && attendances.containsKey("RQ" + (count - lastMonthDayInWeek + 2))) {
				String attendance = attendances.get("RQ" + (count - lastMonthDayInWeek + 2)).toString();
				item_type.setText(exchangeAttendance2(attendance));
			} else {
				item_type.setText("出勤");
			}
		}
		// The listener must be set before the setClickable(false) calls below, because setting an
		// OnClickListener makes the view clickable again.
		linearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				List<String> mAttendanceTypes = new ArrayList<String>();
				DbHelper.getDao().getListValue("SELECT * FROM T_COMN_GGDMZ");
				mAttendanceTypes.add("出勤");
				mAttendanceTypes.add("公假");
				mAttendanceTypes.add("公出");
				mAttendanceTypes.add("病假");
				mAttendanceTypes.add("事假");
				mAttendanceTypes.add("旷工");
				mAttendanceTypes.add("早退");
				mAttendanceTypes.add("加班");
				mAttendanceTypes.add("离职");
				SelectAttendanceSetDialog selectAttendanceSetDialog = new SelectAttendanceSetDialog(mContext,
						new SelectAttendanceSetDialog.OnSelectAttendanceSetListener() {
							@Override
							public void onSelectAttendanceSet(String text, int which) {
								item_type.setText(text);
								// Only dated cells store a choice, turning the chosen label into
								// its code under the same RQ key the cell was read from.
								if (lastMonthDayInWeek - 1 <= count) {
									String attendance = exchangeAttendance1(text);
									attendances.put("RQ" + (count - lastMonthDayInWeek + 2), attendance);
								}
							}
						}, mAttendanceTypes);
				selectAttendanceSetDialog.show();
			}
		});
		// Blank leading cells, and every cell of a read-only grid, take no taps.
		if (count < lastMonthDayInWeek - 1) {
			linearLayout.setClickable(false);
		}
		if (!isClickable) {
			linearLayout.setClickable(false);
		}
		return convertView;

	}

	public Map<String, Object> getAttendances() {
		return attendances;
	}

	/**
	 * Label to two-letter code; any other text gives an empty string.
	 */
	private String exchangeAttendance1(String attendance) {
		return attendance.equals("出勤") ? "CQ"
				: attendance.equals("公假") ? "GJ"
						: attendance.equals("公出") ? "GC"
								: attendance.equals("病假") ? "BJ"
										: attendance.equals("事假") ? "SJ"
												: attendance.equals("旷工") ? "KG"
														: attendance.equals("早退") ? "ZT"
																: attendance.equals("加班") ? "JB"
																		: attendance.equals("离职") ? "LZ" : "";
	}

	/**
	 * Reverse of exchangeAttendance1; an unknown code shows as an empty cell.
	 */
	private String exchangeAttendance2(String attendance) {
		return attendance.equals("CQ") ? "出勤"
				: attendance.equals("GJ") ? "公假"
						: attendance.equals("GC") ? "公出"
								: attendance.equals("BJ") ? "病假"
										: attendance.equals("SJ") ? "事假"
												: attendance.equals("KG") ? "旷工"
														: attendance.equals("ZT") ? "早退"
																: attendance.equals("JB") ? "加班"
																		: attendance.equals("LZ") ? "离职" : "";
	}

}
