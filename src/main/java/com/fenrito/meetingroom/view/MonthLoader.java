package com.fenrito.meetingroom.view;

import java.util.Calendar;
import java.util.List;

/**
 * 按月加载事件：周期索引是 年*12+月（月从0起），每个周期向 MonthChangeListener 要那个月的事件。
 */
public class MonthLoader implements WeekViewLoader {

    private MonthChangeListener mOnMonthChangeListener;

    public MonthLoader(MonthChangeListener listener) {
        this.mOnMonthChangeListener = listener;
    }

    @Override
    public double toWeekViewPeriodIndex(Calendar instance) {
        return instance.get(Calendar.YEAR) * 12 + instance.get(Calendar.MONTH) + (instance.get(Calendar.DAY_OF_MONTH) - 1) / 30.0;
    }

    @Override
    public List<? extends WeekViewEvent> onLoad(int periodIndex) {
        // 回调里的月份从1起
        return mOnMonthChangeListener.onMonthChange(periodIndex / 12, periodIndex % 12 + 1);
    }

    public MonthChangeListener getOnMonthChangeListener() {
        return mOnMonthChangeListener;
    }

    public interface MonthChangeListener {
        /**
         * 加载某月的事件
         *
         * @param newYear  年
         * @param newMonth 月（1-12）
         * @return 该月要显示的事件
         */
        List<? extends WeekViewEvent> onMonthChange(int newYear, int newMonth);

        /**
         * 加载某周的事件
         *
         * @param newYear  年
         * @param newMonth 月（1-12）
         * @param newWeek  一年中的第几周
         * @return 该周要显示的事件，null 表示按月加载
         */
        List<? extends WeekViewEvent> onWeekChange(int newYear, int newMonth, int newWeek);
    }
}
