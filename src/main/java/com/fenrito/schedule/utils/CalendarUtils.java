/*
 * Builds the first day of a month in the default Calendar, then reads the month's length or the
 * 1st's weekday from it.
 */
package com.fenrito.schedule.utils;

import java.util.Calendar;

/**
 * 月历计算。这里的月份为1-12；超出范围的月份顺延到相邻年份，例如 (2024, 0) 即2023年12月。
 */
public class CalendarUtils {

    /**
     * 某月的天数
     */
    public static int getMonthDays(int year, int month) {
        Calendar calendar = firstDayOf(year, month);
        // Example: (2024, 2) gives 29, and (2023, 2) gives 28.
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 某月1号是星期几：{@link Calendar#SUNDAY}(1) 至 {@link Calendar#SATURDAY}(7)
     */
    public static int getFirstDayWeek(int year, int month) {
        return firstDayOf(year, month).get(Calendar.DAY_OF_WEEK);
    }

    private static Calendar firstDayOf(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // clear() runs first so that no time of day from the current moment is kept. month - 1
        // converts to Calendar's 0-based month.
        calendar.set(year, month - 1, 1);
        return calendar;
    }
}
