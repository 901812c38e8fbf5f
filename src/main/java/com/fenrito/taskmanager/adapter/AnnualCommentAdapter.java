/*
 * Feeds a list view with evaluation comments, one map per row, showing the "PJNR", "PJR" and "SJ"
 * values as content, person and date. Row views are reused through a ViewHolder kept in the view
 * tag, and setCommentData can later swap the whole list.
 */
package com.fenrito.taskmanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrito.taskmanager.R;

import java.util.List;
import java.util.Map;

/**
 * 年度任务评语适配器
 */

public class AnnualCommentAdapter extends BaseAdapter {

    private Context mContext;
    private List<Map<String,Object>> commentData;

    public AnnualCommentAdapter(Context context,List<Map<String,Object>> data) {
        this.mContext = context;
        this.commentData = data;
    }

    /**
     * The adapter keeps the caller's list itself, not a copy. notifyDataSetInvalidated makes the
     * list view drop its current rows.
     */
    public void setCommentData(List<Map<String,Object>> data) {
        this.commentData = data;
        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be built before data arrives. getItem
        // and getView have no such guard and are only reached for positions below this count.
        return commentData == null ? 0 : commentData.size();
    }

    @Override
    public Object getItem(int i) {
        return commentData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A row is inflated only when no recycled view is offered. Otherwise the holder saved in
        // the tag gives the three TextViews without repeating the findViewById lookups.
        if(view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_list_annual_comment,null);
            holder.commentDate = (TextView) view.findViewById(R.id.annual_comment_item_date);
            holder.commentPerson = (TextView) view.findViewById(R.id.annual_comment_item_person);
            holder.commentContent = (TextView) view.findViewById(R.id.annual_comment_item_content);
            view.setTag(holder);
        } else {
            holder =(ViewHolder)view.getTag();
        }

        // Each of the three keys must hold a non-null value, since toString is called on it
        // directly.
        holder.commentContent.setText(commentData.get(i).get("PJNR").toString());
        holder.commentPerson.setText(commentData.get(i).get("PJR").toString());
        holder.commentDate.setText(commentData.get(i).get("SJ").toString());
        return view;
    }

    class ViewHolder {
        TextView commentDate;
        TextView commentPerson;
        TextView commentContent;
    }
}
