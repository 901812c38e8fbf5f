package com.fenrito.schedule.calendar.week;

/**
 * 周选择点击事件
 */

public interface OnWeekClickListener {
    // 点击了周视图中的某一天
    void onClickDate(int year, int month, int day);
}
