/*
 * Lists the user's document-handling opinions as underlined text rows, one per map in the
 * inherited data list. Tapping a row opens TaskedDetailsActivity with that row's XH, LCLXBH,
 * LCSLBH and BZBH values plus a "BWYJ" marker extra. The context, inflater and data list come from
 * OABaseAdapter.
 */
package com.fenrito.taskmanager.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrito.dbdc.library.adapter.common.OABaseAdapter;
import com.fenrito.dbdc.library.entity.CommonData;
import com.fenrito.taskmanager.R;
import com.fenrito.taskmanager.activity.TaskedDetailsActivity;

import java.util.List;
import java.util.Map;

/**
 * 我的办文意见adapter
 */

public class BWYJListAdapter extends OABaseAdapter {
    public BWYJListAdapter(Context context, List<Map<String, Object>> data) {
        super(context, data);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.item_list_bwyj, null);
            holder = new ViewHolder();
            holder.content = (TextView) view.findViewById(R.id.bwyj_content_item);
            // setFlags replaces every paint flag with the underline flag instead of adding it to
            // the existing ones.
            holder.content.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // CONTENT, XH, LCLXBH and LCSLBH must be non-null in every map, since toString is called
        // on them directly; only BZBH may be missing.
        String content = dataList.get(i).get("CONTENT").toString().trim();
        holder.content.setText(content);
        // A fresh CommonData per bind, captured by the listener, makes a recycled row open the
        // item now shown in it rather than the one it first displayed.
        final CommonData commonData = new CommonData();
        commonData.setXH(dataList.get(i).get("XH").toString().trim());
        commonData.setLCLXBH(dataList.get(i).get("LCLXBH").toString().trim());
        commonData.setLCSLBH(dataList.get(i).get("LCSLBH").toString().trim());
        Object bzbh = dataList.get(i).get("BZBH");
        // A missing BZBH is sent as an empty string, so the detail screen always receives that
        // extra.
        if( bzbh == null) {
            commonData.setBZBH("");
        } else {
            commonData.setBZBH(bzbh.toString().trim());
        }
        // The listener covers the whole row view and is replaced on every bind.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 跳转到办文详情
                Intent intent = new Intent(mContext, TaskedDetailsActivity.class);
                intent.putExtra("XH", commonData.getXH());
                intent.putExtra("LCLXBH", commonData.getLCLXBH());
                intent.putExtra("LCSLBH", commonData.getLCSLBH());
                intent.putExtra("BZBH", commonData.getBZBH());
                intent.putExtra("BWYJ", "BWYJ");
                mContext.startActivity(intent);
            }
        });
        return view;
    }

    static class ViewHolder {
        public TextView content;
    }
}
