/*
 * The main schedule screen. Its title shows the selected date, and a ScheduleFragment fills the
 * container below. bindView sets the title to today and adds the fragment. The selected year,
 * month and day are kept in fields, are updated through resetMainTitleDate, and are passed to
 * ScheduleEditActivity when adding a new schedule.
 */
package com.fenrito.schedule.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.fenrito.announcement.R;
import com.fenrito.schedule.fragment.ScheduleFragment;

import java.util.Calendar;

/**
 * 日程主页面：标题栏显示选中的日期，下面是 {@link ScheduleFragment}（月历和当天的日程）；
 * 标题栏的“新建”按选中的日期新建日程，“周日程”打开按周列出的日程。
 */
@Route(path = "/schedule/CalendarActivity")
public class CalendarActivity extends BaseCalendarActivity implements View.OnClickListener {

    private LinearLayout llTitleDate;
    private TextView tvTitleMonth;
    private TextView tvTitleDay;
    private TextView tvTitle;
    /**
     * Month names from calendar_month, indexed by the 0-11 month value.
     */
    private String[] mMonthText;

    /**
     * 月历上选中的日期，月份为0-11
     */
    private int mCurrentSelectYear;
    /**
     * These hold the last values given to resetMainTitleDate and are read by the add-schedule
     * button.
     */
    private int mCurrentSelectMonth;
    private int mCurrentSelectDay;

    @Override
    protected void bindView() {
        setContentView(R.layout.activity_calendar);
        llTitleDate = searchViewById(R.id.llTitleDate);
        tvTitleMonth = searchViewById(R.id.tvTitleMonth);
        tvTitleDay = searchViewById(R.id.tvTitleDay);
        tvTitle = searchViewById(R.id.tvTitle);
        searchViewById(R.id.ivMainMenu).setOnClickListener(this);
        searchViewById(R.id.tvAddSchedule).setOnClickListener(this);
        searchViewById(R.id.tvWeekSchedule).setOnClickListener(this);
        // The month names must be loaded before resetMainTitleDate, which indexes them.
        mMonthText = getResources().getStringArray(R.array.calendar_month);

        Calendar calendar = Calendar.getInstance();
        // The title starts on today's date. Calendar.MONTH is already 0-11, matching mMonthText.
        resetMainTitleDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // replace puts a single ScheduleFragment in the container, removing any fragment that was
        // there.
        getFragmentManager().beginTransaction()
                .replace(R.id.flScheduleContainer, ScheduleFragment.getInstance())
                .commit();
    }

    /**
     * 标题显示选中的日期：今天显示“今天”，不是今年时月份前加上年份；month为0-11
     */
    public void resetMainTitleDate(int year, int month, int day) {
        // The selection is stored before anything is displayed, so the add button always uses the
        // latest date passed in.
        mCurrentSelectYear = year;
        mCurrentSelectMonth = month;
        mCurrentSelectDay = day;
        // The date layout is shown and the plain title hidden, so the two never appear together
        // after this call.
        llTitleDate.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.GONE);
        Calendar calendar = Calendar.getInstance();
        // For the current year, only the month name is shown. For any other year, the
        // calendar_year text formatted with the year goes in front of the month name.
        if (year == calendar.get(Calendar.YEAR)) {
            tvTitleMonth.setText(mMonthText[month]);
        } else {
            tvTitleMonth.setText(String.format("%s%s", String.format(getString(R.string.calendar_year), year),
                    mMonthText[month]));
        }
        // Today's text appears only when year, month and day all match the device date. Otherwise
        // calendar_day is formatted with the day number.
        if (year == calendar.get(Calendar.YEAR) && month == calendar.get(Calendar.MONTH)
                && day == calendar.get(Calendar.DAY_OF_MONTH)) {
            tvTitleDay.setText(getString(R.string.calendar_today));
        } else {
            tvTitleDay.setText(String.format(getString(R.string.calendar_day), day));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivMainMenu) {
            // The menu icon closes this screen.
            finish();
        } else if (id == R.id.tvAddSchedule) {
            // ScheduleEditActivity 把 CURRENT_MONTH 加1，这里传0-11的月份
            Intent intent = new Intent(this, ScheduleEditActivity.class);
            intent.putExtra(ScheduleFragment.CURRENT_YEAR, mCurrentSelectYear);
            intent.putExtra(ScheduleFragment.CURRENT_MONTH, mCurrentSelectMonth);
            intent.putExtra(ScheduleFragment.CURRENT_DAY, mCurrentSelectDay);
            startActivity(intent);
        } else if (id == R.id.tvWeekSchedule) {
            // The week view is started without the selected date.
            startActivity(new Intent(this, ScheduleActivity.class));
        }
    }
}
