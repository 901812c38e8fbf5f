/*
 * The RecyclerView adapter for a day's schedules under the month view. Each row shows the time
 * range, topic, type name and leader name, and a tap opens ScheduleDetailDialog for that row's
 * schedule. changeAllData copies the given entries into the adapter's own list and refreshes all
 * rows.
 */
package com.fenrito.schedule.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrito.announcement.R;
import com.fenrito.schedule.dialog.ScheduleDetailDialog;
import com.fenrito.schedule.entity.ScheduleEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 月历下方当天的日程列表：时间、主题、类型、所属领导；点击打开 {@link ScheduleDetailDialog}
 */
public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.ScheduleViewHolder> {

    private final Context mContext;
    /**
     * The adapter keeps its own list, so later changes to the caller's list do not reach the rows
     * until changeAllData runs again.
     */
    private final List<ScheduleEntity> mSchedules = new ArrayList<ScheduleEntity>();

    public ScheduleAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * 换成这些日程（复制一份，调用方之后清空自己的列表不影响显示）
     */
    public void changeAllData(List<ScheduleEntity> schedules) {
        // Clears first, so a null argument leaves the list empty and shows no rows.
        mSchedules.clear();
        if (schedules != null) {
            mSchedules.addAll(schedules);
        }
        notifyDataSetChanged();
    }

    @Override
    public ScheduleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_schedule, parent, false);
        return new ScheduleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ScheduleViewHolder holder, int position) {
        // The schedule is final so the click listener below can capture it.
        final ScheduleEntity schedule = mSchedules.get(position);
        holder.tvScheduleTime.setText(String.format("%s - %s", timeOf(schedule.getKSSJ()), timeOf(schedule.getJSSJ())));
        holder.tvScheduleTitle.setText(schedule.getRCZT());
        holder.tvScheduleType.setText(schedule.getLXMC());
        holder.tvScheduleLeader.setText(schedule.getLDNAME());
        // The listener is set again on each bind, so a recycled row always opens the schedule it
        // currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ScheduleDetailDialog(mContext, schedule).show();
            }
        });
    }

    /**
     * "yyyy-MM-dd HH:mm..." 中的 HH:mm
     */
    private static String timeOf(String dateTime) {
        // For a text such as "yyyy-MM-dd HH:mm:ss", characters 11-15 are HH:mm. Null or any text
        // shorter than 16 characters is returned unchanged.
        if (dateTime == null || dateTime.length() < 16) {
            return dateTime;
        }
        return dateTime.substring(11, 16);
    }

    @Override
    public int getItemCount() {
        return mSchedules.size();
    }

    /**
     * Holds the four text views of item_schedule, found once per created row.
     */
    static class ScheduleViewHolder extends RecyclerView.ViewHolder {

        TextView tvScheduleTime;
        TextView tvScheduleTitle;
        TextView tvScheduleType;
        TextView tvScheduleLeader;

        ScheduleViewHolder(View itemView) {
            super(itemView);
            tvScheduleTime = (TextView) itemView.findViewById(R.id.tvScheduleTime);
            tvScheduleTitle = (TextView) itemView.findViewById(R.id.tvScheduleTitle);
            tvScheduleType = (TextView) itemView.findViewById(R.id.tvScheduleType);
            tvScheduleLeader = (TextView) itemView.findViewById(R.id.tvScheduleLeader);
        }
    }
}
