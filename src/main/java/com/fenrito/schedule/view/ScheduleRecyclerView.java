/*
 * RecyclerView with no behaviour of its own. Its type is what ScheduleLayout casts to when it
 * finds and exposes the schedule list.
 */
package com.fenrito.schedule.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * {@link ScheduleLayout} 中月历下方的日程列表
 */
public class ScheduleRecyclerView extends RecyclerView {

    public ScheduleRecyclerView(Context context) {
        super(context);
    }

    public ScheduleRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
