package com.fenrito.schedule.listener;

/**
 * 日历点击事件
 */

public interface OnCalendarClickListener {

    /**
     * 点击事件
     *
     * @param year
     * @param month
     * @param day
     */
    void onClickDate(int year, int month, int day);

    /**
     * 月份发生变化
     *
     * @param year
     * @param month
     * @param date
     */
    void onPageChange(int year, int month, int date);
}
