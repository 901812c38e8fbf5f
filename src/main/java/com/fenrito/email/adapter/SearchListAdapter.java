/*
 * Shows mixed search results (emails, notices and tasks) in one list. It tells each map's kind by
 * which key it holds: FJR, TZBT or YWBH, checked in that order. The constructor walks the data
 * once and records in visibleList whether each row starts a new run of its kind. getView shows the
 * section header with its label for those rows and fills the title, date, sub-line and content
 * fields from that kind's own keys.
 */
package com.fenrito.email.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrito.announcement.R;
import com.fenrito.dbdc.library.adapter.common.OABaseAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchListAdapter extends OABaseAdapter {
    List<Boolean> visibleList = new ArrayList<Boolean>();
    /**
     * Kind of the previous row during the constructor's scan; it starts null, so the first row
     * always gets a header.
     */
    String flag;
    public SearchListAdapter(Context mContext, List<Map<String, Object>> dataListList) {
        super(mContext, dataListList);
        // For example, kinds email, email, notice, email give true, false, true, true: a header
        // appears whenever the kind changes, so data grouped by kind yields one header per group.
        // Each map must hold one of the three keys for visibleList to line up with dataList by
        // position.
        for (Map<String, Object> dataMap : dataList) {
            if (dataMap.containsKey("FJR")) {
                if ("YJ".equals(flag)) {
                    visibleList.add(false);
                } else {
                    visibleList.add(true);
                }
                flag = "YJ";
            } else if (dataMap.containsKey("TZBT")) {
                if ("GG".equals(flag)) {
                    visibleList.add(false);
                } else {
                    visibleList.add(true);
                }
                flag = "GG";
            } else if (dataMap.containsKey("YWBH")) {
                if ("RW".equals(flag)) {
                    visibleList.add(false);
                } else {
                    visibleList.add(true);
                }
                flag = "RW";
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        Map<String,Object> map = dataList.get(position);
        if (convertView == null) {
            // 避免重复调用findViewById();提高了运行效率
            holder = new ViewHolder();
            // 导入布局
            convertView = mLayoutInflater.inflate(R.layout.item_list_search, null);
            holder.titleTxt = (TextView) convertView.findViewById(R.id.search_title_tx);
            holder.dateTxt = (TextView) convertView.findViewById(R.id.search_time_tx);
            holder.fbtTxt = (TextView) convertView.findViewById(R.id.search_fbt_tx);
            holder.nrTxt = (TextView) convertView.findViewById(R.id.search_nr_tx);
            holder.xqTxt = (TextView) convertView.findViewById(R.id.search_list_week_day);
            holder.xqLL = (LinearLayout)convertView.findViewById(R.id.search_list_week_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Set on both branches because a recycled row may carry the other state.
        if (visibleList.get(position)) {
            holder.xqLL.setVisibility(View.VISIBLE);
        } else {
            holder.xqLL.setVisibility(View.GONE);
        }

        // The key order matches the constructor, so the header and the content agree on each row's
        // kind.
        if (map.containsKey("FJR")) {
            holder.xqTxt.setText("邮件");
            holder.titleTxt.setText((String)map.get("FJR"));
            String dateString = (String)map.get("FSSJ");
            // A null or empty FSSJ clears the date. Longer values keep only their first 11
            // characters.
            if (!TextUtils.isEmpty(dateString)) {
                // For example, a 19-character value keeps its first 11 characters, and values of
                // 11 or fewer are shown whole.
                if (dateString.length() > 11) {
                    dateString = dateString.substring(0,11);
                }
                holder.dateTxt.setText(dateString);
            } else {
                holder.dateTxt.setText("");
            }
            holder.fbtTxt.setText((String)map.get("YJBT"));
            holder.nrTxt.setText((String)map.get("YJNR"));
        }else if (map.containsKey("TZBT")){
            holder.xqTxt.setText("公告");
            holder.titleTxt.setText((String)map.get("TZBT"));
            // Notice and task dates are shown as stored, without trimming.
            holder.dateTxt.setText((String)map.get("FBSJ"));
            // String concatenation turns a missing value into the text null after the label.
            holder.fbtTxt.setText("发布人:"+(String)map.get("FBRMC"));
            holder.nrTxt.setText("内容:"+(String)map.get("CONTENT"));
        }else if (map.containsKey("YWBH")){
            holder.xqTxt.setText("任务");
            holder.titleTxt.setText("标题:"+(String)map.get("BT"));
            holder.dateTxt.setText((String)map.get("BZKSSJ"));
            holder.fbtTxt.setText("办理阶段:"+(String)map.get("BZMC"));
            holder.nrTxt.setText("办理期限:"+(String)map.get("BZQX"));
        }

        return convertView;
    }

    class ViewHolder {
        // 标题
        TextView titleTxt;
        // 时间
        TextView dateTxt;
        //发布人Title
        TextView fbtTxt;
        // 内容
        TextView nrTxt;
        //星期几
        TextView xqTxt;
        //星期布局
        LinearLayout xqLL;
    }
}
