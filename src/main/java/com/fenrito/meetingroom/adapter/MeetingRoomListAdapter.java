/*
 * Lays out one week of meeting-room bookings as a list grouped Monday through Sunday. The
 * constructor sorts the incoming rows by start time and splits them by their XQ weekday into seven
 * lists. It adds a placeholder row for any day without bookings, joins the days in order into
 * dataListNew, and records which rows start a new day. getView shows a day header only on the
 * first row of each day and writes that weekday's date in the week chosen by weekFlag. Each
 * booking is shaded by whether its end time has passed and by its approval state.
 */
package com.fenrito.meetingroom.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrito.android.platform.util.DateUtils;
import com.fenrito.announcement.R;
import com.fenrito.dbdc.library.adapter.common.OABaseAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeetingRoomListAdapter extends OABaseAdapter {
	/**
	 * One bucket per weekday, filled only by DisposedData and then joined Monday first.
	 */
	ArrayList<Map<String, Object>> MonList = new ArrayList<Map<String, Object>>();
	ArrayList<Map<String, Object>> TusList = new ArrayList<Map<String, Object>>();
	ArrayList<Map<String, Object>> WedList = new ArrayList<Map<String, Object>>();
	ArrayList<Map<String, Object>> ThuList = new ArrayList<Map<String, Object>>();
	ArrayList<Map<String, Object>> FriList = new ArrayList<Map<String, Object>>();
	ArrayList<Map<String, Object>> SatList = new ArrayList<Map<String, Object>>();
	ArrayList<Map<String, Object>> SunList = new ArrayList<Map<String, Object>>();

	/**
	 * The regrouped rows actually displayed; getView indexes this list and getDataListNew exposes
	 * it.
	 */
	private ArrayList<Map<String, Object>> dataListNew;
	/**
	 * 1 is the current week, 2 the previous week and 3 the next; any other value leaves the date
	 * text null.
	 */
	private int weekFlag;

	public MeetingRoomListAdapter(Context mContext,
			List<Map<String, Object>> dataList, int weekFlag) {
		super(mContext, dataList);
		// Sorts the caller's list in place by comparing HYKSSJ strings rather than parsed dates,
		// so each day's bookings keep this order after bucketing.
		Collections.sort(dataList, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> arg0,
					Map<String, Object> arg1) {

				return ((String) arg0.get("HYKSSJ")).compareTo((String) arg1
						.get("HYKSSJ"));
			}
		});
		this.weekFlag = weekFlag;
		DisposedData(dataList);
		// Replaces the base adapter's list with the regrouped one, so placeholder rows count as
		// items too.
		this.dataList = dataListNew;
	}

	/**
	 * Runs parallel to dataListNew: it is true where a row's XQ differs from the row before it,
	 * which marks the first row of each day.
	 */
	private List<Boolean> visibleList = new ArrayList<Boolean>();

	private void DisposedData(List<Map<String, Object>> dataList) {
		for (int i = 0; i < dataList.size(); i++) {
			Map<String, Object> map = dataList.get(i);
			// Rows whose XQ matches none of the seven weekday names go into no bucket and are not
			// displayed.
			String temp = (String) map.get("XQ");
			if ("星期一".equals(temp)) {
				MonList.add(map);
			} else if ("星期二".equals(temp)) {
				TusList.add(map);
			} else if ("星期三".equals(temp)) {
				WedList.add(map);
			} else if ("星期四".equals(temp)) {
				ThuList.add(map);
			} else if ("星期五".equals(temp)) {
				FriList.add(map);
			} else if ("星期六".equals(temp)) {
				SatList.add(map);
			} else if ("星期日".equals(temp)) {
				SunList.add(map);
			}
		}

		// After this, every day has at least one row, so the list holds at least seven entries and
		// every weekday gets a header.
		if (MonList == null || MonList.size() == 0) {
			// 没有周一的数据在MonList添加一条返回值为空的map
			MonList.add(addNullDate(MonList, "星期一"));
		}
		if (TusList == null || TusList.size() == 0) {
			TusList.add(addNullDate(TusList, "星期二"));
		}
		if (WedList == null || WedList.size() == 0) {
			WedList.add(addNullDate(WedList, "星期三"));
		}
		if (ThuList == null || ThuList.size() == 0) {
			ThuList.add(addNullDate(ThuList, "星期四"));
		}
		if (FriList == null || FriList.size() == 0) {
			FriList.add(addNullDate(FriList, "星期五"));
		}
		if (SatList == null || SatList.size() == 0) {
			SatList.add(addNullDate(SatList, "星期六"));
		}
		if (SunList == null || SunList.size() == 0) {
			SunList.add(addNullDate(SunList, "星期日"));
		}
		dataListNew = new ArrayList<Map<String, Object>>();
		dataListNew.addAll(MonList);
		dataListNew.addAll(TusList);
		dataListNew.addAll(WedList);
		dataListNew.addAll(ThuList);
		dataListNew.addAll(FriList);
		dataListNew.addAll(SatList);
		dataListNew.addAll(SunList);

		// flag starts as null, so the first row always gets a header. For example, XQ values Mon,
		// Mon, Tue give true, false, true.
		String flag = null;
		for (int i = 0; i < dataListNew.size(); i++) {
			String temp = (String) dataListNew.get(i).get("XQ");
			if (!temp.equals(flag)) {
				visibleList.add(true);
			} else {
				visibleList.add(false);
			}
			flag = temp;
		}
	}

	/**
	 * The KONG key marks a placeholder; getView checks only that the key is present, not its
	 * value.
	 */
	private Map<String, Object> addNullDate(
			ArrayList<Map<String, Object>> mlist, String day) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("XQ", day);
		map.put("KONG", "0");
		return map;
	}

	class ViewHolder {
		RelativeLayout dayLL;
		TextView dayTxt;
		TextView dayTxtRight;
		ImageView logoImg;
		TextView titleTxt;
		TextView dateTxt;
		TextView themeTxt;
		TextView sqrTxt;
		TextView nullText;
		TextView spqk;
		LinearLayout nrLL;

	}

	public ArrayList<Map<String, Object>> getDataListNew() {
		return dataListNew;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.item_list_meettingroom, null);
			holder.dayTxt = (TextView) convertView.findViewById(R.id.meeting_room_list_week_day);
			holder.dayTxtRight = (TextView) convertView.findViewById(R.id.meeting_list_week_day_right);
			holder.dayLL = (RelativeLayout) convertView.findViewById(R.id.meeting_room_list_week_title);
			holder.logoImg = (ImageView) convertView.findViewById(R.id.meeting_room_list_photo);
			holder.titleTxt = (TextView) convertView.findViewById(R.id.meeting_room_list_title);
			holder.dateTxt = (TextView) convertView.findViewById(R.id.meeting_room_list_date);
			holder.themeTxt = (TextView) convertView.findViewById(R.id.meeting_room_list_theme);
			holder.sqrTxt = (TextView) convertView.findViewById(R.id.meeting_room_list_sqr);
			holder.spqk = (TextView) convertView.findViewById(R.id.meeting_room_spqk);
			holder.nullText = (TextView) convertView.findViewById(R.id.null_data_tv);
			holder.nrLL = (LinearLayout) convertView.findViewById(R.id.real_data_ll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> map = dataListNew.get(position);
		// week
		String weekDay = (String) map.get("XQ");
		// The weekday's offset from Monday, from 0 to 6.
		int dayOfWeekIndex = getInt(weekDay);
		String datTime = null;
		// The previous week subtracts 7 days from the same weekday offset, and the next week adds
		// 7.
		switch (weekFlag) {
		case 1:
			datTime = getDayDayOFWeek(dayOfWeekIndex);
			break;
		case 2:
			datTime = getDayDayOFWeek(dayOfWeekIndex - 7);
			break;
		case 3:
			datTime = getDayDayOFWeek(dayOfWeekIndex + 7);

			break;
		}

		holder.dayTxtRight.setText(datTime);

		// Rows after the first of a day hide the header; the VISIBLE branch restores it on
		// recycled views.
		if (!visibleList.get(position)) {
			holder.dayLL.setVisibility(View.GONE);
		} else {
			holder.dayLL.setVisibility(View.VISIBLE);
		}
		// A placeholder row shows only the weekday and the empty-day message.
		if (map.containsKey("KONG")) {
			// 当天无数据
			holder.nullText.setVisibility(View.VISIBLE);
			holder.nrLL.setVisibility(View.GONE);
			holder.dayTxt.setText((String) map.get("XQ"));

		} else {
			holder.nrLL.setVisibility(View.VISIBLE);
			holder.nullText.setVisibility(View.GONE);
			holder.dayTxt.setText((String) map.get("XQ"));
			holder.titleTxt.setText((String) map.get("HYSMC"));
			holder.dateTxt.setText((String) map.get("HYSJ"));
			holder.themeTxt.setText("主题:" + (String) map.get("HYBT"));
			holder.sqrTxt.setText("申请人:" + (String) map.get("HYSQR"));
			holder.spqk.setText((String) map.get("HYSSPQK"));

			// The end time is parsed to the minute. Once it has passed, the row is greyed and uses
			// the second logo whatever its approval state.
			Date theTime = DateUtils.parseDate((String) map.get("HYJSSJ"),
					"yyyy-MM-dd HH:mm");
			long endTime = theTime.getTime();
			long nowTime = System.currentTimeMillis();
			if (nowTime > endTime) {
				holder.spqk.setBackgroundColor(Color.parseColor("#ABABAB"));
			} else {
				// Status colours apply only to meetings not yet over, and only for these two
				// states.
				if ("已审批".equals((String) map.get("HYSSPQK"))) {
					holder.spqk.setBackgroundColor(mContext.getResources()
							.getColor(R.color.tab_orange));
				} else if ("未审批".equals((String) map.get("HYSSPQK"))) {
					holder.spqk.setBackgroundColor(mContext.getResources()
							.getColor(R.color.tab_blue));
				}

			}
			if (nowTime > endTime) {
				// 已结束
				holder.titleTxt.setTextColor(Color.parseColor("#ABABAB"));
				holder.dateTxt.setTextColor(Color.parseColor("#ABABAB"));
				holder.themeTxt.setTextColor(Color.parseColor("#ABABAB"));
				holder.sqrTxt.setTextColor(Color.parseColor("#ABABAB"));
				holder.logoImg.setImageResource(R.drawable.ic_hys_logo_2);
			} else {
				holder.titleTxt.setTextColor(Color.parseColor("#000000"));
				holder.dateTxt.setTextColor(Color.parseColor("#898989"));
				holder.themeTxt.setTextColor(Color.parseColor("#898989"));
				holder.sqrTxt.setTextColor(Color.parseColor("#898989"));
				holder.logoImg.setImageResource(R.drawable.ic_hys_logo_1);
			}

		}
		return convertView;
	}

	/**
	 * Maps the weekday name to 0 for Monday through 6 for Sunday; an unknown name falls back to 0.
	 */
	private int getInt(String weekDay) {
		int dayOfWeekIndex = 0;
		if ("星期一".equals(weekDay)) {
			dayOfWeekIndex = 0;// 这周周一
		} else if ("星期二".equals(weekDay)) {
			dayOfWeekIndex = 1;
		} else if ("星期三".equals(weekDay)) {
			dayOfWeekIndex = 2;
		} else if ("星期四".equals(weekDay)) {
			dayOfWeekIndex = 3;
		} else if ("星期五".equals(weekDay)) {
			dayOfWeekIndex = 4;
		} else if ("星期六".equals(weekDay)) {
			dayOfWeekIndex = 5;
		} else if ("星期日".equals(weekDay)) {
			dayOfWeekIndex = 6;
		}
		return dayOfWeekIndex;
	}

	/**
	 * Returns the Monday of the current week plus parint days, formatted yyyy-MM-dd. DAY_OF_WEEK
	 * runs from 1 for Sunday to 7 for Saturday, so subtracting 1 and turning Sunday's 0 into 7
	 * numbers Monday 1 through Sunday 7. The shift back to Monday is 1 minus that number. For
	 * example, on a Thursday the number is 4 and the shift is -3, so parint 4 (Friday) gives
	 * tomorrow's date.
	 */
	private String getDayDayOFWeek(int parint) {
		Calendar date = Calendar.getInstance();
		int dayOfWeek = date.get(Calendar.DAY_OF_WEEK) - 1;
		// 周日算作本周最后一天
		if (dayOfWeek == 0) {
			dayOfWeek = 7;
		}
		if (dayOfWeek == 1) {
			dayOfWeek = 0;
		} else {
			int temp = dayOfWeek;
			dayOfWeek = 1 - temp;
		}
		GregorianCalendar gc = new GregorianCalendar();
		gc.add(GregorianCalendar.DATE, dayOfWeek + parint);
		Date mondayData = gc.getTime();
		String time = DateUtils.formatDate(mondayData, "yyyy-MM-dd");
		return time;
	}
}
