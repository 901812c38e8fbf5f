package com.fenrito.schedule.calendar.month;

/**
 * 月视图的按钮点击监听器
 *
 */
public interface OnMonthClickListener {
    // 点击相对于本月1号的上个月的某一天
    void onClickLastMonth(int year, int month, int day);

    // 点击相对于本月1号的下个月的某一天
    void onClickNextMonth(int year, int month, int day);

    // 点击了在本月范围内的某一天
    void onClickThisMonth(int year, int month, int day);
}
