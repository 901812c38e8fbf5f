/*
 * Builds one month's 6 x 7 grid out of nested LinearLayouts in the constructor. Each cell stacks a
 * day number, an attendance label and a task dot, and the two lower views stay hidden until they
 * are set. Grid position and day of month are tied by mOffset: day d sits at cell d - 1 + mOffset,
 * and every method that touches a cell of this month uses that formula. A click on a cell is
 * turned back into a date. Days of this month are selected here; grey days of the previous or next
 * month go to the listener without changing the selection.
 */
package com.fenrito.schedule.calendar.month;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrito.announcement.R;
import com.fenrito.schedule.entity.Attendance;
import com.fenrito.schedule.utils.CalendarUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 一个月的日历：6行7列（星期日开头），本月的日期前后补上月、下月的日期（灰色）。
 * 每个日期格显示日期、考勤标签（{@link #addAttendance}）和有日程的提示点（{@link #addTaskHint}）；
 * 点击日期回调 {@link OnMonthClickListener}，月份为0-11。
 */
public class MonthView extends LinearLayout {

    private static final int ROWS = 6;
    private static final int COLUMNS = 7;
    /**
     * 有日程的日期下显示的提示点
     */
    private static final String TASK_HINT = "•";

    private final int mYear;
    private final int mMonth;
    private final int mMonthDays;
    /**
     * CalendarUtils takes months 1-12 while mMonth is 0-11, so passing mMonth gives the previous
     * month. For January, month 0 rolls back to December of the year before.
     */
    private final int mLastMonthDays;
    /**
     * 1号之前的格子数（上个月的日期）
     */
    private final int mOffset;

    private int mSelDay;

    private final LinearLayout[] mCells = new LinearLayout[ROWS * COLUMNS];
    private final TextView[] mLabels = new TextView[ROWS * COLUMNS];
    private final TextView[] mHints = new TextView[ROWS * COLUMNS];

    private final Map<Integer, String> mAttendances = new HashMap<Integer, String>();
    private Attendance mAttendance;

    private OnMonthClickListener mOnMonthClickListener;

    /**
     * @param month 0-11
     */
    public MonthView(Context context, int year, int month) {
        super(context);
        setOrientation(VERTICAL);
        mYear = year;
        mMonth = month;
        mMonthDays = CalendarUtils.getMonthDays(year, month + 1);
        mLastMonthDays = CalendarUtils.getMonthDays(year, month);
        // mOffset ranges from 0 (the 1st falls on a Sunday) to 6 (the 1st falls on a Saturday).
        // The largest case, 6 + 31 = 37 cells, still fits in the grid's 42.
        mOffset = CalendarUtils.getFirstDayWeek(year, month + 1) - Calendar.SUNDAY;

        // 本月默认选中今天，其他月份选中1号
        Calendar today = Calendar.getInstance();
        boolean isThisMonth = today.get(Calendar.YEAR) == year && today.get(Calendar.MONTH) == month;
        mSelDay = isThisMonth ? today.get(Calendar.DAY_OF_MONTH) : 1;

        // -1 matches no day, so only the current month shows today's number in the theme colour.
        createCells(isThisMonth ? today.get(Calendar.DAY_OF_MONTH) : -1);
        refreshSelection();
    }

    private void createCells(int today) {
        for (int row = 0; row < ROWS; row++) {
            LinearLayout rowLayout = new LinearLayout(getContext());
            rowLayout.setOrientation(HORIZONTAL);
            addView(rowLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            for (int column = 0; column < COLUMNS; column++) {
                final int position = row * COLUMNS + column;
                // Example: with mOffset 3 and a 31-day previous month, positions 0-2 show 29, 30
                // and 31 in grey, and position 3 shows the 1st.
                int index = position - mOffset;

                LinearLayout cell = new LinearLayout(getContext());
                cell.setOrientation(VERTICAL);
                cell.setGravity(Gravity.CENTER);

                TextView dayText = new TextView(getContext());
                dayText.setGravity(Gravity.CENTER);
                dayText.setTextSize(15);
                if (index < 0) {
                    dayText.setText(String.valueOf(mLastMonthDays + index + 1));
                    dayText.setTextColor(getResources().getColor(R.color.schedule_other_month));
                } else if (index >= mMonthDays) {
                    // Days after the month restart at 1, so index mMonthDays is the 1st of the
                    // next month.
                    dayText.setText(String.valueOf(index - mMonthDays + 1));
                    dayText.setTextColor(getResources().getColor(R.color.schedule_other_month));
                } else {
                    dayText.setText(String.valueOf(index + 1));
                    dayText.setTextColor(getResources().getColor(
                            index + 1 == today ? R.color.oa_theme_blue : R.color.schedule_text));
                }

                TextView label = new TextView(getContext());
                label.setGravity(Gravity.CENTER);
                label.setTextSize(10);
                label.setTextColor(getResources().getColor(R.color.schedule_text_light));
                label.setVisibility(GONE);

                TextView hint = new TextView(getContext());
                hint.setGravity(Gravity.CENTER);
                hint.setText(TASK_HINT);
                hint.setTextSize(10);
                hint.setTextColor(getResources().getColor(R.color.schedule_hint));
                hint.setVisibility(GONE);

                cell.addView(dayText);
                cell.addView(label);
                cell.addView(hint);
                rowLayout.addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

                // 日期文字和整个格子都响应点击
                OnClickListener clickListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickCell(position);
                    }
                };
                cell.setOnClickListener(clickListener);
                dayText.setOnClickListener(clickListener);

                mCells[position] = cell;
                mLabels[position] = label;
                mHints[position] = hint;
            }
        }
    }

    private void onClickCell(int position) {
        int index = position - mOffset;
        if (index < 0) {
            // Stepping back from January gives December of the previous year; the branch below
            // steps from December to January of the next year.
            int year = mMonth == 0 ? mYear - 1 : mYear;
            int month = mMonth == 0 ? 11 : mMonth - 1;
            if (mOnMonthClickListener != null) {
                mOnMonthClickListener.onClickLastMonth(year, month, mLastMonthDays + index + 1);
            }
        } else if (index >= mMonthDays) {
            int year = mMonth == 11 ? mYear + 1 : mYear;
            int month = mMonth == 11 ? 0 : mMonth + 1;
            if (mOnMonthClickListener != null) {
                mOnMonthClickListener.onClickNextMonth(year, month, index - mMonthDays + 1);
            }
        } else {
            // The highlight changes before the listener is told, so a listener that reads this
            // view sees the new day.
            setSelectDay(index + 1);
            if (mOnMonthClickListener != null) {
                mOnMonthClickListener.onClickThisMonth(mYear, mMonth, index + 1);
            }
        }
    }

    /**
     * 选中本月的某一天
     */
    public void setSelectDay(int day) {
        mSelDay = day;
        refreshSelection();
    }

    private void refreshSelection() {
        for (int day = 1; day <= mMonthDays; day++) {
            // Only this month's cells are walked, and resource 0 clears the background. A day
            // outside 1..mMonthDays leaves no cell highlighted.
            mCells[day - 1 + mOffset].setBackgroundResource(day == mSelDay ? R.drawable.schedule_day_selected_bg : 0);
        }
    }

    public void setOnDateClickListener(OnMonthClickListener listener) {
        this.mOnMonthClickListener = listener;
    }

    public int getSelectYear() {
        return mYear;
    }

    /**
     * @return 0-11
     */
    public int getSelectMonth() {
        return mMonth;
    }

    /**
     * 在本月某天下显示有日程的提示点
     */
    public void addTaskHint(Integer day) {
        // Days outside the month are ignored, since they would map onto grey cells of adjacent
        // months.
        if (day >= 1 && day <= mMonthDays) {
            mHints[day - 1 + mOffset].setVisibility(VISIBLE);
        }
    }

    public void removeTaskHint(Integer day) {
        if (day >= 1 && day <= mMonthDays) {
            mHints[day - 1 + mOffset].setVisibility(GONE);
        }
    }

    /**
     * 记下本月某天的考勤并显示在日期下
     */
    public void addAttendance(int day, String attendance) {
        // The day is stored even when it is out of range, but only days of this month get a label.
        // An empty text hides the label again.
        mAttendances.put(day, attendance);
        if (day >= 1 && day <= mMonthDays) {
            TextView label = mLabels[day - 1 + mOffset];
            label.setText(attendance);
            label.setVisibility(TextUtils.isEmpty(attendance) ? GONE : VISIBLE);
        }
    }

    /**
     * @return 日期 → 考勤
     */
    public Map<Integer, String> getAttendances() {
        // This is the live map, not a copy, and changing it does not update the labels.
        return mAttendances;
    }

    public Attendance getAttendance() {
        return mAttendance;
    }

    public void setAttendance(Attendance attendance) {
        this.mAttendance = attendance;
    }
}
