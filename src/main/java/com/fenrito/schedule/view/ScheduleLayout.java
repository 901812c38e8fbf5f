/*
 * Holds a month calendar and a schedule list, finds both by id once the layout has been inflated,
 * and forwards calendar clicks and per-day task hints to the calendar. onFinishInflate must have
 * run before any other method is called: until then both fields are null, and the forwarding
 * methods would throw.
 */
package com.fenrito.schedule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.fenrito.announcement.R;
import com.fenrito.schedule.calendar.month.MonthCalendarView;
import com.fenrito.schedule.listener.OnCalendarClickListener;

/**
 * 日程页：上方月历（id mcvCalendar），下方当天的日程列表（id rvScheduleList）
 */
public class ScheduleLayout extends LinearLayout {

    private MonthCalendarView mcvCalendar;
    private ScheduleRecyclerView rvScheduleList;

    public ScheduleLayout(Context context) {
        super(context);
    }

    public ScheduleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children are looked up here and not in the constructors because they exist only
        // after the layout's XML has been inflated.
        mcvCalendar = (MonthCalendarView) findViewById(R.id.mcvCalendar);
        rvScheduleList = (ScheduleRecyclerView) findViewById(R.id.rvScheduleList);
    }

    public void setOnCalendarClickListener(OnCalendarClickListener listener) {
        mcvCalendar.setOnCalendarClickListener(listener);
    }

    public MonthCalendarView getMonthCalendar() {
        return mcvCalendar;
    }

    public ScheduleRecyclerView getSchedulerRecyclerView() {
        return rvScheduleList;
    }

    /**
     * 在当前月份的某天显示有日程的提示
     */
    public void addTaskHint(Integer day) {
        // The day is applied to whichever month view the calendar currently shows. It is not tied
        // to a given month.
        mcvCalendar.getCurrentMonthView().addTaskHint(day);
    }

    public void removeTaskHint(Integer day) {
        mcvCalendar.getCurrentMonthView().removeTaskHint(day);
    }
}
