/*
 * Feeds a calendar-style grid of attendance cells: a run of leading blanks, then one cell per day
 * from day 26 of one month to day 25 of the next. Each cell's status is read from a shared map
 * keyed "RQ" plus a running day index, where it is stored as a two-letter code that
 * exchangeAttendance2 turns into a label. Tapping a cell opens SelectAttendanceSetDialog and
 * writes the picked label back into the same map through exchangeAttendance1. Callers set the
 * period with setMonth and read edits back with getAttendances.
 */
package com.fenrito.attendance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrito.android.platform.db.DbHelper;
import com.fenrito.announcement.R;
import com.fenrito.attendance.dialog.SelectAttendanceSetDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttendanceAdapter extends BaseAdapter {
	
	private Context mContext;
	
	// 上月天数
	private int lastMonthDays;
	
	// 上月起始日在一周中的位置
	private int lastMonthDayInWeek;
	
	/**
	 * Status codes keyed "RQ1", "RQ2" and so on in period order; the same map object is read by
	 * getView, written by the click handlers and handed out by getAttendances.
	 */
	private Map<String, Object> attendances;
	
	private boolean isClickable = true;
	
	public AttendanceAdapter(Context mContext, int lastMonthDays, int lastMonthDayInWeek) {
		super();
		this.mContext = mContext;
		this.lastMonthDays = lastMonthDays;
		this.lastMonthDayInWeek = lastMonthDayInWeek;
		this.attendances = new HashMap<String, Object>();
	}
	
	/**
	 * The map is stored by reference rather than copied, so later selections are written straight
	 * into the caller's map.
	 */
	public void setMonth(int lastMonthDays, int lastMonthDayInWeek, Map<String, Object> attendances) {
		this.lastMonthDays = lastMonthDays;
		this.lastMonthDayInWeek = lastMonthDayInWeek;
		this.attendances = attendances;
		notifyDataSetChanged();
	}
	
	public void setClickable(boolean isClick) {
		isClickable = isClick;
	}

	@Override
	public int getCount() {
		// Simplifies to lastMonthDays + lastMonthDayInWeek - 1, the leading blanks plus one cell
		// per day of the period. For lastMonthDays 31 and lastMonthDayInWeek 3 that gives 33
		// cells: two blanks and 31 days.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh view is inflated on every call and convertView is not reused, so each click
		// listener below closes over this cell's own TextViews.
		View itemView = LayoutInflater.from(mContext).inflate(R.layout.attendance_item, null);
		LinearLayout layout = (LinearLayout) itemView.findViewById(R.id.attendance_item_layout);
		final TextView date = (TextView) itemView.findViewById(R.id.attendance_item_date);
		final TextView type = (TextView) itemView.findViewById(R.id.attendance_item_type);
		
		final int count = position;
		
		// 空白单元格
		if (position < lastMonthDayInWeek - 1) { 
			date.setText("");
			type.setText("");
		} 
		// 该月天数
		else if (lastMonthDayInWeek - 1 <= position && position < lastMonthDays - 26 + lastMonthDayInWeek) { 
			int n = position + 26 - lastMonthDayInWeek + 1;
			if (attendances != null && attendances.containsKey("RQ" + (position - lastMonthDayInWeek + 2))) {
				String kq = attendances.get("RQ" + (position - lastMonthDayInWeek + 2)).toString();
				type.setText(exchangeAttendance2(kq));
			} else {
				type.setText("出勤"); // 基本考勤
			}
			date.setText(n + ""); 
		} 
		// 下月天数
		else if (position >= lastMonthDays - 26 + lastMonthDayInWeek - 1) { 
			int n = position - lastMonthDays + 26 - lastMonthDayInWeek + 1;
			date.setText(n + "");
			if (attendances != null && attendances.containsKey("RQ" + (position - lastMonthDayInWeek + 2))) {
				String kq = attendances.get("RQ" + (position - lastMonthDayInWeek + 2)).toString();
				type.setText(exchangeAttendance2(kq));
			} else {
				type.setText("出勤"); // 基本考勤
			}
		}
		
		// 点击弹出考勤类型选择框
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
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
				
				SelectAttendanceSetDialog selectAttendanceSetDialog = new SelectAttendanceSetDialog(
						mContext, new SelectAttendanceSetDialog.OnSelectAttendanceSetListener() {
							@Override
							public void onSelectAttendanceSet(
									String attendanceSet, int seletedPosition) {
								type.setText(attendanceSet);
								// 将数据存在map中
								if ((lastMonthDayInWeek - 1) <= count) {
									String kq = exchangeAttendance1(attendanceSet);
									attendances.put("RQ"+ (count + 2 - lastMonthDayInWeek), kq);
								}
							}
						}, mAttendanceTypes);
				selectAttendanceSetDialog.show();
			}
		});
		
		// 空白格不能接单击事件
		if (position < lastMonthDayInWeek - 1) {
			layout.setClickable(false);
		}
		
		if (!isClickable) {
			layout.setClickable(false);
		}
		
		return itemView;
	}
	
	/**
	 * Returns the live map, including every selection made through the dialogs.
	 */
	public Map<String, Object> getAttendances() {
		return attendances;
	}
	
	/**
	 * Converts a label to its code, the inverse of exchangeAttendance2; any label outside the nine
	 * offered by the dialog yields an empty string.
	 */
	private String exchangeAttendance1(String attendance) {
		return attendance.equals("出勤") ?"CQ" :
			attendance.equals("公假") ?"GJ" :
			attendance.equals("公出") ?"GC" :
			attendance.equals("病假") ?"BJ" :
			attendance.equals("事假") ?"SJ" :
			attendance.equals("旷工") ?"KG" :
			attendance.equals("早退") ?"ZT" :
			attendance.equals("加班") ?"JB" :
			attendance.equals("离职") ?"LZ" :
			"";
	}
	
	/**
	 * An unknown code gives an empty label rather than an error.
	 */
	private String exchangeAttendance2(String attendance) {
		return attendance.equals("CQ") ?"出勤" :
			attendance.equals("GJ") ?"公假" :
			attendance.equals("GC") ?"公出" :
			attendance.equals("BJ") ?"病假" :
			attendance.equals("SJ") ?"事假" :
			attendance.equals("KG") ?"旷工" :
			attendance.equals("ZT") ?"早退" :
			attendance.equals("JB") ?"加班" :
			attendance.equals("LZ") ?"离职" :
			"";
	}
}
