/*
 * Turns one week's schedule entries into a list that runs from Monday to Sunday, with a weekday
 * header shown only above the first row of each day. The constructor sorts the entries by their
 * start-time string. It splits them into seven per-day lists, adds a KONG placeholder for any day
 * with no entries, joins the lists in order and records for each row whether it starts a day.
 * getView then fills a row from that joined list. It works out the day's date from the current
 * week shifted by weekFlag, looks up a user name in the local database, and greys rows whose end
 * time has passed.
 */
package com.fenrito.schedule.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrito.android.platform.db.DbHelper;
import com.fenrito.android.platform.db.SQLiteDao;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <class description> 日程安排页面中List的适配器
 * 
 */
public class ScheduleListAdapter extends OABaseAdapter {
	/**
	 * Joined Monday-to-Sunday rows; getView positions and visibleList both index into this list.
	 */
	private ArrayList<Map<String, Object>> dataListNew;
	/**
	 * Filled only by DisposedData, which the constructor calls once.
	 */
	ArrayList<Map<String, Object>> MonList = new ArrayList<Map<String, Object>>();// 一周每天的list
	ArrayList<Map<String, Object>> TusList = new ArrayList<Map<String, Object>>();
	ArrayList<Map<String, Object>> WedList = new ArrayList<Map<String, Object>>();
	ArrayList<Map<String, Object>> ThuList = new ArrayList<Map<String, Object>>();
	ArrayList<Map<String, Object>> FriList = new ArrayList<Map<String, Object>>();
	ArrayList<Map<String, Object>> SatList = new ArrayList<Map<String, Object>>();
	ArrayList<Map<String, Object>> SunList = new ArrayList<Map<String, Object>>();

	/**
	 * 1 uses the current week, 2 the week before and 3 the week after; any other value leaves the
	 * date text null.
	 */
	private int weekFlag;
	/**
	 * One flag per row of dataListNew, true where the row is the first of its weekday.
	 */
	private List<Boolean> visibleList;

	public ScheduleListAdapter(Context context, List<Map<String, Object>> data,int weekFlag) {
		super(context, data);
		this.weekFlag = weekFlag;
		this.visibleList = new ArrayList<Boolean>();
		// Sorts the caller's list in place. Every entry needs RCKSSJ as a String, and the order is
		// plain string order, which DisposedData keeps within each day.
		Collections.sort(data, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> lhs, Map<String, Object> rhs) {
				// 按日程开始时间排序
				return ((String) lhs.get("RCKSSJ")).compareTo((String) rhs.get("RCKSSJ"));
			}
		});
		/*
		 * 这个方法是用来重新得到组装了日期为星期一到星期日的顺序排列数据 并且一天多项只在第一个显示星期几
		 */
		DisposedData(data);
		// Points the base class's dataList at the regrouped list, which also holds the placeholder
		// rows.
		this.dataList = dataListNew;
	}
	
	/**
	 * 
	 * 获得添加了空星期几数据之后的日历数据
	 * 
	 *@return
	 */
	public ArrayList<Map<String, Object>> getDataListNew(){
		return dataListNew;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.item_list_schedule, null);
			holder.dayTxt = (TextView) convertView.findViewById(R.id.schedule_list_week_day);// 星期几
			holder.dayTxtRight = (TextView) convertView.findViewById(R.id.schedule_list_week_day_right);// 日期
			holder.timeTxt = (TextView) convertView.findViewById(R.id.schedule_list_time);// 几点
			holder.nameTxt = (TextView) convertView.findViewById(R.id.schedule_list_title_name);
			holder.titleTxt = (TextView) convertView.findViewById(R.id.schedule_list_title);
			holder.contentTxt = (TextView) convertView.findViewById(R.id.schedule_list_content);
			holder.address=(TextView)convertView.findViewById(R.id.schedule_list_address);
			holder.titleLL = (RelativeLayout) convertView.findViewById(R.id.schedule_list_week_title);
			holder.nullText = (TextView) convertView.findViewById(R.id.null_data_tv);
			holder.nrLL = (LinearLayout) convertView.findViewById(R.id.real_data_ll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The position indexes the regrouped list, so placeholder rows count too.
		Map<String, Object> data = dataListNew.get(position);
		String weekDay = (String) data.get("XQ");
		// 0 for Monday up to 6 for Sunday; this offset picks the date shown on the right.
		int i = getInt(weekDay);
		
		String datTime = null;
		// Example: a 星期三 row with weekFlag 2 gets Monday of this week plus 2 - 7, which is last
		// week's Wednesday.
		switch (weekFlag) {
		case 1:
			datTime = getDayDayOFWeek(i);
			break;
		case 2:
			datTime = getDayDayOFWeek(i - 7);
			break;
		case 3:
			datTime = getDayDayOFWeek(i + 7);
			break;
		default:
			break;
		}
		holder.dayTxtRight.setText(datTime);
		// Both visibility branches and both colour branches below set every view they touch, so a
		// recycled row does not keep the previous row's state.
		if (!visibleList.get(position)) {
			holder.titleLL.setVisibility(View.GONE);
		} else {
			holder.titleLL.setVisibility(View.VISIBLE);
		}
		if (data.containsKey("KONG")) {// 为空的情况下
			// 真实数据不显示
			holder.nullText.setVisibility(View.VISIBLE);
			holder.nrLL.setVisibility(View.GONE);

			holder.dayTxt.setText((String) data.get("XQ"));
		} else {
			holder.nrLL.setVisibility(View.VISIBLE);

			// 为空数据不显示
			holder.nullText.setVisibility(View.GONE);
			
			holder.dayTxt.setText((String) data.get("XQ"));
			holder.timeTxt.setText((String) data.get("RCSJ"));
			// 单引号转义，防止拼接SQL注入
			String nameSql = "SELECT YHMC  FROM T_ADMIN_RMS_YH WHERE YHID='"
					+ String.valueOf((String) data.get("RCSSR")).replace("'", "''") + "'";
			SQLiteDao dao = DbHelper.getDao("oa.db");
			JSONArray nameArray = dao.getListValue(nameSql);
			// Cleared first because an empty result makes optJSONObject(0) return null; optString
			// then throws, the catch shows the toast, and the name stays blank.
			holder.nameTxt.setText("");
			try {
				JSONObject jsonObject = nameArray.optJSONObject(0);
				String name = jsonObject.optString("YHMC");
				holder.nameTxt.setText(name);
			} catch (Exception e) {
				Toast.makeText(mContext, "本地数据库异常，请重新同步数据", Toast.LENGTH_SHORT).show();
			}
			holder.titleTxt.setText("主题:" + (String) data.get("RCBT"));
			holder.contentTxt.setText((String) data.get("NR"));
			holder.address.setText("地址:"+(String)data.get("DD"));
			
			// RCJSSJ must match yyyy-MM-dd HH:mm; rows whose end is before now are drawn in grey,
			// and the others in the highlight colours.
			Date theTime = DateUtils.parseDate((String) data.get("RCJSSJ"), "yyyy-MM-dd HH:mm");
			long endTime = theTime.getTime();
			long nowTime = System.currentTimeMillis();
			// 改变颜色
			if (nowTime > endTime) {
				holder.timeTxt.setTextColor(Color.parseColor("#80A0AF"));
				holder.nameTxt.setTextColor(Color.parseColor("#ABABAB"));
				holder.titleTxt.setTextColor(Color.parseColor("#ABABAB"));
				holder.contentTxt.setTextColor(Color.parseColor("#ABABAB"));
				holder.address.setTextColor(Color.parseColor("#ABABAB"));
			} else {
				holder.timeTxt.setTextColor(Color.parseColor("#FF8920"));
				holder.nameTxt.setTextColor(Color.parseColor("#42687A"));
				holder.titleTxt.setTextColor(Color.parseColor("#000000"));
				holder.contentTxt.setTextColor(Color.parseColor("#ABABAB"));
				holder.address.setTextColor(Color.parseColor("#ABABAB"));
			}
		}
		return convertView;
	}

	class ViewHolder {
		// holder的属性都和convertView中的资源一一对应
		TextView dayTxt;
		TextView dayTxtRight;

		TextView timeTxt;
		TextView nameTxt;
		TextView titleTxt;
		TextView contentTxt;
		TextView address;
		RelativeLayout titleLL;// 星期几标题
		TextView nullText;// 空日程提示
		LinearLayout nrLL;// 真实数据内容
	}

	/**
	 * Any text other than the seven weekday names gives 0, the Monday offset.
	 */
	private int getInt(String weekDay) {
		int i = 0;
		if ("星期一".equals(weekDay)) {
			i = 0;
		} else if ("星期二".equals(weekDay)) {
			i = 1;

		} else if ("星期三".equals(weekDay)) {

			i = 2;
		} else if ("星期四".equals(weekDay)) {

			i = 3;
		} else if ("星期五".equals(weekDay)) {

			i = 4;
		} else if ("星期六".equals(weekDay)) {

			i = 5;
		} else if ("星期日".equals(weekDay)) {

			i = 6;
		}
		
		return i;

	}

	/**
	 * 取得本周一之后第i天的日期
	 * */
	private String getDayDayOFWeek(int i) {

		// Calendar numbers Sunday 1 to Saturday 7, so this is 0 for Sunday and 1 for Monday.
		int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;

		int mondayPlus;

		if (dayOfWeek == 1) {

			mondayPlus = 0;

		} else {

			// Wednesday (3) gives -2, which steps back to Monday. Sunday (0) gives -6, so on a
			// Sunday the week's Monday is six days earlier.
			mondayPlus = dayOfWeek == 0 ? -6 : 1 - dayOfWeek;

		}

		GregorianCalendar currentDate = new GregorianCalendar();

		// add rolls over month and year ends. Example: on a Friday mondayPlus is -4, and i = 2
		// moves back two days to this week's Wednesday.
		currentDate.add(GregorianCalendar.DATE, mondayPlus + i);

		return DateUtils.formatDate(currentDate.getTime(), "yyyy-MM-dd");

	}

	// 关键点就是重新组合第一天是从星期一开始，依次加入其他的
	private void DisposedData(List<Map<String, Object>> data) {
		// Entries whose XQ is none of the seven names go into no list and are left out of the
		// display.
		for (int i = 0; i < data.size(); i++) {
			Map<String, Object> map = data.get(i);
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
		// 如果集合为空的情况下，给它加一个空数据
		if (MonList == null || MonList.size() == 0) {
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

		// The per-day lists and visibleList are only appended to, so this must run once per
		// adapter, as the constructor does.
		dataListNew = new ArrayList<Map<String, Object>>();// 转换后的集合

		dataListNew.addAll(MonList);// 调整过的集合（星期一--星期日）
		dataListNew.addAll(TusList);
		dataListNew.addAll(WedList);
		dataListNew.addAll(ThuList);
		dataListNew.addAll(FriList);
		dataListNew.addAll(SatList);
		dataListNew.addAll(SunList);
		String flag = null;
		// Entries of one weekday sit together, so comparing with the previous row finds the first
		// of each day. For 星期一, 星期一, 星期二 the flags are true, false, true; flag starts null, so row
		// 0 is always true.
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

	/** 空数据 集合为空时执行 */
	private Map<String, Object> addNullDate(ArrayList<Map<String, Object>> mlist, String day) {
		// getView only checks that KONG is present, which marks the row as a placeholder.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("XQ", day);
		map.put("KONG", "0");
		return map;
	}
	
	

}
