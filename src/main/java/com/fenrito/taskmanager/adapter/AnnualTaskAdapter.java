/*
 * Binds annual task maps to list rows that show a circular percentage view plus task name, type,
 * department and end time text. Rows are recycled through a ViewHolder kept in the view tag. Every
 * bind rewrites all six views, so a reused row never keeps the previous task's values.
 */
package com.fenrito.taskmanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrito.dbdc.library.view.CyclePercentView;
import com.fenrito.taskmanager.R;

import java.util.List;
import java.util.Map;

/**
 * 年度任务adapter
 */

public class AnnualTaskAdapter extends BaseAdapter{

    private Context mContext;
    /**
     * Held by reference and never null-checked, so it must be non-null before the list asks for
     * its count.
     */
    private List<Map<String,Object>> dataList;

    public AnnualTaskAdapter(Context context,List<Map<String,Object>> dataList){
        this.mContext = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int i) {
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if(view == null){
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_list_annual_task,null);
            holder.taskDepart = (CyclePercentView) view.findViewById(R.id.task_cycle_percent);
            holder.taskName = (TextView) view.findViewById(R.id.task_title_txt);
            holder.taskType = (TextView) view.findViewById(R.id.task_right_txt);
            holder.executePepple = (TextView) view.findViewById(R.id.task_content_txt);
            holder.endDate = (TextView) view.findViewById(R.id.task_end_txt);
            holder.taskSchedule = (TextView) view.findViewById(R.id.task_end2_txt);
            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }
        // The ring's stroke width is set on each bind, for new and recycled rows alike.
        holder.taskDepart.setmCircleLineStrokeWidth(24);
            // RWZXD must hold an integer string: "75" draws 75 percent, while "75.5" or an empty
            // string makes Integer.parseInt throw NumberFormatException.
            holder.taskDepart.setPercent(Integer.parseInt(dataList.get(i).get("RWZXD").toString()));
        holder.taskName.setText(dataList.get(i).get("RWMC").toString());
        holder.taskType.setText(dataList.get(i).get("RWLXMC").toString());
        holder.executePepple.setText(dataList.get(i).get("RWBMMC").toString());
        // JHJSSJ feeds two views: here with the "截止时间:" label, and on the next line bare.
        holder.endDate.setText("截止时间:" + dataList.get(i).get("JHJSSJ").toString());
        holder.taskSchedule.setText(dataList.get(i).get("JHJSSJ").toString());
        return view;
    }

    class ViewHolder{
        CyclePercentView taskDepart;
        TextView taskName;
        TextView executePepple;
        TextView taskType;
        TextView endDate;
        TextView taskSchedule;
    }


}
