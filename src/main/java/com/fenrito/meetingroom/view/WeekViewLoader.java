package com.fenrito.meetingroom.view;

import java.util.Calendar;
import java.util.List;

/**
 * Supplies the events shown in the week view.
 */
public interface WeekViewLoader {

    /**
     * 根据周期的索引来加载事件的列表
     *
     * @param periodIndex The index of the period to load.
     * @return A list with the relevant events.
     */
    List<? extends WeekViewEvent> onLoad(int periodIndex);

    /**
     * 将Date转换到周索引
     * Converts the Date into week index.
     *
     * @param date The date to convert
     * @return The week index of the given value
     */
    double toWeekViewPeriodIndex(Calendar date);

}
