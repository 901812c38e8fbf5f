package com.fenrito.email.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrito.announcement.R;
import com.fenrito.dbdc.library.adapter.common.OABaseAdapter;
import com.fenrito.dbdc.library.utils.DateUtils;

import java.util.List;
import java.util.Map;

public class EmailListAdapter extends OABaseAdapter {

    public EmailListAdapter(Context mContext, List<Map<String, Object>> dataList) {
        super(mContext, dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // 避免重复调用findViewById();提高了运行效率
            holder = new ViewHolder();
            // 导入布局
            convertView = mLayoutInflater.inflate(R.layout.item_list_emails, null);
            holder.titleTxt = (TextView) convertView.findViewById(R.id.email_title_txt);
            holder.rightTxt = (TextView) convertView.findViewById(R.id.email_right_txt);
            holder.typeTxt = (TextView) convertView.findViewById(R.id.email_content_txt);
            // typeTxt carries the read/unread mark and contentTxt the sender (FJR), whatever the
            // ids they are bound to suggest.
            holder.contentTxt = (TextView) convertView.findViewById(R.id.email_title_right_txt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Map<String, Object> data = dataList.get(position);
        holder.rightTxt.setText(DateUtils.getDayDescription((String)data.get("FSSJ")));
        // The single-argument setTextSize uses sp units; it is applied on every bind.
        holder.rightTxt.setTextSize(14);
        holder.titleTxt.setText((String)data.get("YJBT"));
        holder.contentTxt.setText((String)data.get("FJR"));
        // SFCK is compared through toString, so both the string "1" and the number 1 count as
        // read. Any other value shows 未读.
        if (data.containsKey("SFCK")) {
                if (data.get("SFCK").toString().equals("1")) {
                    holder.typeTxt.setTextColor(mContext.getResources().getColor(R.color.oa_theme_blue));
                    holder.typeTxt.setText("已读");
                } else {
                    holder.typeTxt.setTextColor(mContext.getResources().getColor(R.color.color_schedule_orange));
                    holder.typeTxt.setText("未读");
                }
            }else {
            // A row without SFCK still gets the read text and colour, but INVISIBLE hides it while
            // keeping its layout space.
            holder.typeTxt.setTextColor(mContext.getResources().getColor(R.color.oa_theme_blue));
            holder.typeTxt.setText("已读");
            holder.typeTxt.setVisibility(View.INVISIBLE);
        }
        // mContext must be an Activity, or this cast throws ClassCastException.
        Display display = ((Activity)mContext).getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        return convertView;
    }

    class ViewHolder {
        // 标题
        TextView titleTxt;
        // 右侧文字
        TextView rightTxt;
        // 发件人
        TextView contentTxt;
        // 状态标记（已读/未读）
        TextView typeTxt;
        TextView endTxt;
        TextView endTxt2;
    }
}
