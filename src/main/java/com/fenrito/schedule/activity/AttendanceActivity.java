/*
 * Shows a month calendar on which the user sets an attendance label for each day, loads that
 * month's record from a remote service and posts it back. onCreate restores a stored edit flag,
 * binds the views and then calls loadAttendance, which queries "QueryKqxx" for the calendar's
 * selected month and fills each day cell of the current MonthView. Tapping a date while shzt is
 * "BJ" opens SelectAttendanceSetDialog, and its callback writes the chosen label into that
 * MonthView's attendance map. The save and submit buttons move shzt between "BJ", "WTJ" and "YTJ",
 * refresh the widgets through loadStatus and post the map through uploadAttendance. Paging to
 * another month resets shzt to "BJ" and reloads.
 */
package com.fenrito.schedule.activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrito.android.platform.db.DbHelper;
import com.fenrito.android.platform.http.HttpTask;
import com.fenrito.android.platform.http.ResponseProcessor;
import com.fenrito.android.platform.util.JsonUtils;
import com.fenrito.announcement.R;
import com.fenrito.dbdc.library.BaseActivity;
import com.fenrito.dbdc.library.entity.LoginUser;
import com.fenrito.dbdc.library.http.ClientServiceType;
import com.fenrito.dbdc.library.http.InvokeParams;
import com.fenrito.dbdc.library.login.LoginManager;
import com.fenrito.dbdc.library.utils.DateUtils;
import com.fenrito.schedule.calendar.month.MonthCalendarView;
import com.fenrito.schedule.calendar.month.MonthView;
import com.fenrito.schedule.dialog.SelectAttendanceSetDialog;
import com.fenrito.schedule.entity.Attendance;
import com.fenrito.schedule.listener.OnCalendarClickListener;
import com.fenrito.schedule.utils.CalendarUtils;
import com.fenrito.schedule.utils.DateExtraUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.DbException;

public class AttendanceActivity extends BaseActivity implements
		View.OnClickListener, OnCalendarClickListener, SelectAttendanceSetDialog.OnSelectAttendanceSetListener,
		ViewPager.OnPageChangeListener {

	/**
	 * Holds the paged month views; every read or write of attendance goes through its
	 * getCurrentMonthView(), so the visible page is the month being edited.
	 */
	private MonthCalendarView mMonthCalendarView;

	/**
	 * mCurrentMonth is set once from Calendar.MONTH for the initial title; mCurrentSelectMonth is
	 * set with the selected day and is later passed on to DateExtraUtils.
	 */
	private int mCurrentMonth, mCurrentSelectMonth;

	private LinearLayout llTitleDate;

	private TextView tvTitleMonth;

	private TextView tvTitleDay;

	private TextView tvTitle;

	/**
	 * Year and day of the last tapped or paged-to date; onSelectAttendanceSet writes the chosen
	 * label to mCurrentSelectDay, so onClickDate must have set it first.
	 */
	private int mCurrentSelectYear;

	private int mCurrentSelectDay;

	/**
	 * Month names from R.array.calendar_month, indexed by a zero-based month such as
	 * Calendar.MONTH.
	 */
	private String[] mMonthText;

	private ImageButton mBack;

	private Button attendanceSave;

	private Button attendanceSubmit;

	private TextView bzText;

	private EditText bzEdit;

	private LinearLayout buttonLayout;

    private SharedPreferences preferences;

	/**
	 * Read from the "ATTENDANCE" preferences in onCreate and written back in onDestroy, so its
	 * value carries over between launches; updateStatus flips it and relabels the save button.
	 */
	private boolean isEditedStatus = true;

	/**
	 * Status string that decides which widgets show and whether dates can be tapped; this class
	 * sets it to "BJ", "WTJ" or "YTJ", and loadAttendance also copies the server's SHZT value into
	 * it.
	 */
	private String shzt = "BJ";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        preferences = getSharedPreferences("ATTENDANCE", MODE_PRIVATE);
        isEditedStatus = preferences.getBoolean("IS_EDIT_STATUS", true);
		setContentView(R.layout.activity_attendance);

		// initView must run first because loadAttendance reads the selected year and month from
		// mMonthCalendarView.
		initView();
		loadAttendance();
	}

	private void initView() {
		mBack = searchViewById(R.id.ivMainMenu);
		llTitleDate = searchViewById(R.id.llTitleDate);
		tvTitleMonth = searchViewById(R.id.tvTitleMonth);
		tvTitleDay = searchViewById(R.id.tvTitleDay);
		tvTitle = searchViewById(R.id.tvTitle);
		bzText = searchViewById(R.id.attendance_describe_text);
		bzEdit = searchViewById(R.id.attendance_describe_edit);
		buttonLayout = searchViewById(R.id.attendance_button_layout);

		searchViewById(R.id.ivMainMenu).setOnClickListener(this);

		mMonthCalendarView = searchViewById(R.id.mcvCalendar);
		mMonthCalendarView.setOnCalendarClickListener(this);
        mMonthCalendarView.addOnPageChangeListener(this);
		attendanceSave = this.searchViewById(R.id.attendance_save);
		attendanceSubmit = this.searchViewById(R.id.attendance_submit);

		attendanceSave.setOnClickListener(this);
		attendanceSubmit.setOnClickListener(this);
		// initUi and loadStatus both use the title and button views found above, so they come
		// after the lookups.
		initUi();
		loadStatus();
	}

	/**
	 * Posts the current month's day labels as form data under method "insertKqxx", together with
	 * user fields, the month string NY, the status SHZT and the note BZ from bzEdit.
	 */
	private void uploadAttendance() {
		MonthView monthView = mMonthCalendarView.getCurrentMonthView();
		Map<Integer, String> map = monthView.getAttendances();
        int year = monthView.getSelectYear();
        // MonthView returns a zero-based month, so one is added before it is zero-padded into NY;
        // month 3 gives the suffix "-03", month 11 gives "-11".
        int month = monthView.getSelectMonth() + 1;
        String ny = "";
        if(String.valueOf(month).length() == 1){
            ny = year + "-0" + month;
        } else {
            ny = year + "-" + month;
        }

        int num = 0;
        int monthDays1 = CalendarUtils.getMonthDays(month - 1 < 0 ? year - 1 : year, month - 1 < 0 ? 12 : month - 1);
        CalendarUtils.getMonthDays(year, month);

        // The record's RQ fields start at day 26. With monthDays1 = 31, num is 6: the first loop
        // sends days 26 to 31 as RQ1 to RQ6, and the second loop sends days 1 to 25 as RQ7 to
        // RQ31. With 30 days, RQ1 to RQ5 hold days 26 to 30, and days 1 to 25 become RQ6 to RQ30.
        num = monthDays1 - 25;

        InvokeParams params = new InvokeParams(ClientServiceType.QUERY_INTERFACE_LIST);
        params.addFormParameter();
        params.addFormData("method", "insertKqxx");
        params.addFormData("YHBH", LoginManager.getLastLoginedUser().getLoginId());
        params.addFormData("YHMC", LoginManager.getLastLoginedUser().getName());
        params.addFormData("BMBH", LoginManager.getLastLoginedUser().getBmbh());
        params.addFormData("NY", ny);
        for (int i = 0; i < monthDays1 - 25; i++) {
            // Labels shown on the calendar are turned into two-letter codes by
            // exchangeAttendance1; a day with no entry, or a label not in that table, is sent as
            // "".
            params.addFormData("RQ" + (i + 1), map.get(26 + i) == null ? "" : exchangeAttendance1(map.get(26 + i)));
        }
        for (int i = 1; i < 26; i++) {
            params.addFormData("RQ" + (num + i), map.get(i) == null ? "" : exchangeAttendance1(map.get(i)));
        }
        // SHZT is sent as shzt holds it at the time of the call, so onClick changes shzt before
        // calling this method.
        params.addFormData("SHZT", this.shzt);
        params.addFormData("BZ", this.bzEdit.getText().toString());

        HttpTask task = new HttpTask(this, "正在查询");
        task.executePost(params, new ResponseProcessor<JSONObject>() {
            @Override
            public void onSuccessTyped(JSONObject result) {
            }
        });
	}

    /**
     * Queries "QueryKqxx" for the logged-in user and the selected month, then fills the day cells
     * of the current MonthView with the returned labels.
     */
    private void loadAttendance() {
        MonthView monthView = mMonthCalendarView.getCurrentMonthView();
        int year = monthView.getSelectYear();
        int month = monthView.getSelectMonth() + 1;
        String ny = "";
        if(String.valueOf(month).length() == 1){
            ny = year + "-0" + month;
        } else {
            ny = year + "-" + month;
        }

        int monthDays1 = CalendarUtils.getMonthDays(month - 1 < 0 ? year - 1 : year, month - 1 < 0 ? 12 : month - 1);
        CalendarUtils.getMonthDays(year, month);

        // Uses the same offset as uploadAttendance, so that a day read back lands on the day it
        // was sent from.
        final int num = monthDays1 - 25;

        InvokeParams params = new InvokeParams(ClientServiceType.QUERY_INTERFACE_LIST);
        params.addQueryStringParameter("method", "QueryKqxx");
        params.addQueryStringParameter("YHBH", LoginManager.getLastLoginedUser().getLoginId());
        params.addQueryStringParameter("NY", ny);

        HttpTask task = new HttpTask(this, "正在加载");
        task.executePost(params, new ResponseProcessor<JSONObject>() {
            @Override
            public void onSuccessTyped(JSONObject result) {
                // Expects the "result" array to parse into a single map with keys RQ1 to RQ31 and
                // SHZT; the 31 codes are turned back into labels in order, so list index k holds
                // field RQ(k+1).
                JSONArray array = result.optJSONArray("result");
                Map<String, Object> jsonData = JsonUtils.parseJsonToMap(array.toString());
                List<String> attendances = new ArrayList<String>();
                // 将Map转成List
                if(jsonData != null && jsonData.size() != 0){
                    attendances.add(exchangeAttendance2(jsonData.get("RQ1").toString()));
                    attendances.add(exchangeAttendance2(jsonData.get("RQ2").toString()));
                    attendances.add(exchangeAttendance2(jsonData.get("RQ3").toString()));
                    attendances.add(exchangeAttendance2(jsonData.get("RQ4").toString()));
                    attendances.add(exchangeAttendance2(jsonData.get("RQ5").toString()));
                    attendances.add(exchangeAttendance2(jsonData.get("RQ6").toString()));
                    attendances.add(exchangeAttendance2(jsonData.get("RQ7").toString()));
                    attendances.add(exchangeAttendance2(jsonData.get("RQ8").toString()));
                    attendances.add(exchangeAttendance2(jsonData.get("RQ9").toString()));
                    attendances.add(exchangeAttendance2(jsonData.get("RQ10").toString()));
                    attendances.add(exchangeAttendance2(jsonData.get("RQ11").toString()));
                    attendances.add(exchangeAttendance2(jsonData.get("RQ12").toString()));
                    attendances.add(exchangeAttendance2(jsonData.get("RQ13").toString()));
                    attendances.add(exchangeAttendance2(jsonData.get("RQ14").toString()));
                    attendances.add(exchangeAttendance2(jsonData.get("RQ15").toString()));
                    attendances.add(exchangeAttendance2(jsonData.get("RQ16").toString()));
                    attendances.add(exchangeAttendance2(jsonData.get("RQ17").toString()));
                    attendances.add(exchangeAttendance2(jsonData.get("RQ18").toString()));
                    attendances.add(exchangeAttendance2(jsonData.get("RQ19").toString()));
                    attendances.add(exchangeAttendance2(jsonData.get("RQ20").toString()));
                    attendances.add(exchangeAttendance2(jsonData.get("RQ21").toString()));
                    attendances.add(exchangeAttendance2(jsonData.get("RQ22").toString()));
                    attendances.add(exchangeAttendance2(jsonData.get("RQ23").toString()));
                    attendances.add(exchangeAttendance2(jsonData.get("RQ24").toString()));
                    attendances.add(exchangeAttendance2(jsonData.get("RQ25").toString()));
                    attendances.add(exchangeAttendance2(jsonData.get("RQ26").toString()));
                    attendances.add(exchangeAttendance2(jsonData.get("RQ27").toString()));
                    attendances.add(exchangeAttendance2(jsonData.get("RQ28").toString()));
                    attendances.add(exchangeAttendance2(jsonData.get("RQ29").toString()));
                    attendances.add(exchangeAttendance2(jsonData.get("RQ30").toString()));
                    attendances.add(exchangeAttendance2(jsonData.get("RQ31").toString()));
                    // The server's status replaces the local one, and loadStatus then shows or
                    // hides the editing widgets to match it.
                    shzt = jsonData.get("SHZT").toString();
                    loadStatus();
                }
                // Day i reads list index num + i - 1; with num = 6, day 1 reads index 6 (RQ7) and
                // day 25 reads index 30 (RQ31). An index beyond the list, as happens when no
                // record came back, gives an empty cell. The loop bound is the length of today's
                // month from Calendar.getInstance(), not of the month being shown.
                for (int i = 1; i < Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
                    // 没有考勤记录时显示为空
                    mMonthCalendarView.getCurrentMonthView().addAttendance(i,
                            num + i - 1 < attendances.size() ? attendances.get(num + i - 1) : "");
                }
            }
        });
    }

	/**
	 * Sets the initial title to the current month name together with the calendar_today string.
	 */
	private void initUi() {
		mMonthText = getResources().getStringArray(R.array.calendar_month);
		llTitleDate.setVisibility(View.VISIBLE);
		tvTitle.setVisibility(View.GONE);
		mCurrentMonth = Calendar.getInstance().get(Calendar.MONTH);
		tvTitleMonth.setText(mMonthText[mCurrentMonth]);
		tvTitleDay.setText(getString(R.string.calendar_today));
	}

	/**
	 * Shows calendar_today only when the date equals the device's current date. Otherwise it shows
	 * the month name, with the year formatted in front of it when the year differs, followed by
	 * the formatted day. The month is zero-based, since it is compared with Calendar.MONTH and
	 * used as an index into mMonthText.
	 */
	public void resetMainTitleDate(int year, int month, int day) {
		llTitleDate.setVisibility(View.VISIBLE);
		tvTitle.setVisibility(View.GONE);
		Calendar calendar = Calendar.getInstance();
		calendar.get(Calendar.YEAR);
		if (year == calendar.get(Calendar.YEAR)
				&& month == calendar.get(Calendar.MONTH)
				&& day == calendar.get(Calendar.DAY_OF_MONTH)) {
			tvTitleMonth.setText(mMonthText[month]);
			tvTitleDay.setText(getString(R.string.calendar_today));
		} else {
			if (year == calendar.get(Calendar.YEAR)) {
				tvTitleMonth.setText(mMonthText[month]);
			} else {
				tvTitleMonth.setText(String.format("%s%s", String.format(
						getString(R.string.calendar_year), year),
						mMonthText[month]));
			}
			tvTitleDay.setText(String.format(getString(R.string.calendar_day),
					day));
		}
	}

	private void setCurrentSelectDate(int year, int month, int day) {
		mCurrentSelectYear = year;
		mCurrentSelectMonth = month;
		mCurrentSelectDay = day;

		resetMainTitleDate(year, month, day);
	}

	/**
	 * Unchecked generic cast of findViewById, so a wrong target type fails with ClassCastException
	 * where the result is assigned. An id that is missing from the layout throws
	 * NullPointerException right away instead of later.
	 */
	@SuppressWarnings("unchecked")
	protected <VT extends View> VT searchViewById(int viewId) {
		VT view = (VT) findViewById(viewId);
		if (view == null) {
			throw new NullPointerException("This resource id is invalid.");
		}
		return view;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.ivMainMenu) {
			finish();
		} else if(id == R.id.attendance_save){
			// The save button toggles shzt. From "WTJ" it returns to "BJ", which makes the
			// calendar and note editable again without posting. From "BJ" it moves to "WTJ" and
			// posts the month.
			if(shzt.equals("WTJ")){
				shzt = "BJ";
				loadStatus();
			} else if(shzt.equals("BJ")){
				shzt = "WTJ";
				loadStatus();
				uploadAttendance();
			}
		} else if(id == R.id.attendance_submit){
			// Submitting sets "YTJ" before posting, so the post carries SHZT "YTJ", and loadStatus
			// hides the button layout.
			shzt = "YTJ";
			loadStatus();
			uploadAttendance();
			Toast.makeText(AttendanceActivity.this, "可以提交了", Toast.LENGTH_SHORT).show();
		}
	}

	private void updateStatus() {
		isEditedStatus = !isEditedStatus;
		if (isEditedStatus) {
			attendanceSave.setText("保存");
		} else {
			attendanceSave.setText("编辑");
		}
	}

	/**
	 * Only "YTJ", "WTJ" and "BJ" are handled; any other status, for example one read from the
	 * server, leaves the widgets as they were. "YTJ" hides the buttons, "WTJ" shows the note as
	 * read-only text and enables submit, and "BJ" shows the note editor and greys out and disables
	 * submit.
	 */
	private void loadStatus(){
		if(shzt.equals("YTJ")){
			bzEdit.setVisibility(View.GONE);
			bzText.setVisibility(View.VISIBLE);
			buttonLayout.setVisibility(View.GONE);
		} else if(shzt.equals("WTJ")){
			bzEdit.setVisibility(View.GONE);
			bzText.setVisibility(View.VISIBLE);
			attendanceSave.setText("编辑");
			attendanceSubmit.setBackgroundColor(getResources().getColor(R.color.oa_theme_blue));
			attendanceSubmit.setClickable(true);
		} else if(shzt.equals("BJ")){
			bzEdit.setVisibility(View.VISIBLE);
			bzText.setVisibility(View.GONE);
			attendanceSave.setText("保存");
			attendanceSubmit.setBackgroundColor(Color.GRAY);
			attendanceSubmit.setClickable(false);
		}
	}

	/**
	 * Copies the current month's map into an Attendance entity and stores it locally with
	 * saveOrUpdate. An existing xh is kept so the same row is updated, and a new serial number is
	 * generated only when the MonthView has no Attendance yet. Nothing is saved when the map is
	 * null or empty.
	 */
	private void saveAttendances() {
		// 将日历上的考勤信息封装到实体类
		MonthView monthView = mMonthCalendarView.getCurrentMonthView();
		Map<Integer, String> map = monthView.getAttendances();
		int year = monthView.getSelectYear();
		int month = monthView.getSelectMonth();
        String ny = "";
        if(String.valueOf(month).length() == 1){
            ny = ny + ny + "-0" + month;
        } else {
            ny = ny + ny + "-" + month;
        }

        CalendarUtils.getMonthDays(year, month);

        LoginUser loginUser = LoginManager.getLastLoginedUser();
        String bmbh = loginUser.getBmbh();
        String loginId = loginUser.getLoginId();
        String yhmc = loginUser.getName();

		if (map != null && map.size() > 0) {
			try {
				Attendance attendance = new Attendance();
				// 不为空说明已经有了号该月的考勤id
				if (monthView.getAttendance() != null) {
					attendance.setXh(monthView.getAttendance().getXh());
				} else {
					String xh = DateUtils.generateSerialNum();
					attendance.setXh(xh);
				}

				attendance.setBmbh(bmbh);
				attendance.setYhbh(loginId);
				attendance.setYhmc(yhmc);
                attendance.setNy(ny);

				attendance.setDay1(map.get(26) == null ? "" : map.get(1));
				attendance.setDay2(map.get(27) == null ? "" : map.get(2));
				attendance.setDay3(map.get(28) == null ? "" : map.get(3));
				attendance.setDay4(map.get(4) == null ? "" : map.get(4));
				attendance.setDay5(map.get(5) == null ? "" : map.get(5));
				attendance.setDay6(map.get(6) == null ? "" : map.get(6));
				attendance.setDay7(map.get(7) == null ? "" : map.get(7));
				attendance.setDay8(map.get(8) == null ? "" : map.get(8));
				attendance.setDay9(map.get(9) == null ? "" : map.get(9));
				attendance.setDay10(map.get(10) == null ? "" : map.get(10));
				attendance.setDay11(map.get(11) == null ? "" : map.get(11));
				attendance.setDay12(map.get(12) == null ? "" : map.get(12));
				attendance.setDay13(map.get(13) == null ? "" : map.get(13));
				attendance.setDay14(map.get(14) == null ? "" : map.get(14));
				attendance.setDay15(map.get(15) == null ? "" : map.get(15));
				attendance.setDay16(map.get(16) == null ? "" : map.get(16));
				attendance.setDay17(map.get(17) == null ? "" : map.get(17));
				attendance.setDay18(map.get(18) == null ? "" : map.get(18));
				attendance.setDay19(map.get(19) == null ? "" : map.get(19));
				attendance.setDay20(map.get(20) == null ? "" : map.get(20));
				attendance.setDay21(map.get(21) == null ? "" : map.get(21));
				attendance.setDay22(map.get(22) == null ? "" : map.get(22));
				attendance.setDay23(map.get(23) == null ? "" : map.get(23));
				attendance.setDay24(map.get(24) == null ? "" : map.get(24));
				attendance.setDay25(map.get(25) == null ? "" : map.get(25));
				attendance.setDay26(map.get(26) == null ? "" : map.get(26));
				attendance.setDay27(map.get(27) == null ? "" : map.get(27));
				attendance.setDay28(map.get(28) == null ? "" : map.get(28));
				attendance.setDay29(map.get(29) == null ? "" : map.get(29));
				attendance.setDay30(map.get(30) == null ? "" : map.get(30));
				attendance.setDay31(map.get(31) == null ? "" : map.get(31));

				// The entity is attached to the MonthView before the write, so a later call reuses
				// its xh even if the database call throws DbException, which is only printed.
				monthView.setAttendance(attendance);
				DbHelper.getDao().saveOrUpdate(attendance);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 日历点击事件
	 */
	@Override
	public void onClickDate(int year, int month, int day) {
		// Tapping a date opens the picker only while shzt is "BJ"; in any other status the tap
		// does nothing.
		if(shzt.equals("BJ")){
			setCurrentSelectDate(year, month, day);
			showDialog();
		}
	}

	/**
	 * The dialog is offered a fixed list of five labels, and each of them has a code in
	 * exchangeAttendance1; this activity is passed as the listener that receives the selection.
	 */
	private void showDialog() {
		List<String> mAttendanceTypes = new ArrayList<>();
        DbHelper.getDao().getListValue("SELECT * FROM T_COMN_GGDMZ");
        mAttendanceTypes.add("出勤");
        mAttendanceTypes.add("公假");
        mAttendanceTypes.add("公出");
        mAttendanceTypes.add("病假");
        mAttendanceTypes.add("事假");

		SelectAttendanceSetDialog dialog = new SelectAttendanceSetDialog(this,this, mAttendanceTypes);
		dialog.show();
	}

	/**
	 * Maps a calendar label to its two-letter code by exact string match; an unknown label gives
	 * "". exchangeAttendance2 below is the reverse table, so a label that is sent and loaded again
	 * comes back unchanged.
	 */
	private String exchangeAttendance1(String shortFrom){
		return shortFrom.equals("出勤") ? "CQ": shortFrom.equals("公假") ? "GJ": shortFrom.equals("公出") ? "GC": shortFrom.equals("病假") ? "BJ": shortFrom.equals("事假") ? "SJ": shortFrom.equals("旷工") ? "KG": shortFrom.equals("早退") ? "ZT": shortFrom.equals("加班") ? "JB": shortFrom.equals("离职") ? "LZ": "";
	}

	private String exchangeAttendance2(String shortFrom){
		return shortFrom.equals("CQ") ? "出勤": shortFrom.equals("GJ") ? "公假": shortFrom.equals("GC") ? "公出": shortFrom.equals("BJ") ? "病假": shortFrom.equals("SJ") ? "事假": shortFrom.equals("KG") ? "旷工": shortFrom.equals("ZT") ? "早退": shortFrom.equals("JB") ? "加班": shortFrom.equals("LZ") ? "离职": "";
	}

	@Override
	public void onPageChange(int year, int month, int day) {
		setCurrentSelectDate(year, month, day);
		shzt = "BJ";
		buttonLayout.setVisibility(View.VISIBLE);
		loadStatus();
		loadAttendance();
	}

	@Override
	public void onSelectAttendanceSet(String attendanceSet, int selectPosition) {
		MonthView currentMonthView = mMonthCalendarView.getCurrentMonthView();
		// Only the in-memory map of the visible month changes here; nothing is posted until save
		// or submit calls uploadAttendance.
		currentMonthView.addAttendance(mCurrentSelectDay, attendanceSet);

        DateExtraUtils.date2StringFormat(mCurrentSelectYear,
                mCurrentSelectMonth, mCurrentSelectDay, "yyyy-MM-dd HH");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        // Persists the edit flag so that onCreate can restore it on the next launch.
        preferences.edit().putBoolean("IS_EDIT_STATUS", isEditedStatus).commit();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// ViewPager calls this repeatedly while a swipe is in progress, so a toast is queued for
		// each call.
		Toast.makeText(AttendanceActivity.this, "滑动了", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
