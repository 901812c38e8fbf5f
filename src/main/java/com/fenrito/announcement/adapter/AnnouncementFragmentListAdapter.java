/*
 * Fills the rows of a reply list, one map from dataList per row, showing either a person or a
 * department according to the flag fixed at construction. Views are recycled: getView inflates a
 * row only when none is passed in, keeps its text views in a ViewHolder stored as the view's tag,
 * and rewrites the shown fields from the row's map on every call.
 */
package com.fenrito.announcement.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrito.announcement.R;
import com.fenrito.dbdc.library.adapter.common.OABaseAdapter;

import java.util.List;
import java.util.Map;

public class AnnouncementFragmentListAdapter extends OABaseAdapter {
    /**
     * ORG and PER are distinct single-bit values, but the flag is compared with ==, so only an
     * exact PER selects the person row; ORG or any other value shows the department name.
     */
    public final static int ORG = 1 << 0;
    public final static int PER = 1 << 1;
    private int flag;
    public AnnouncementFragmentListAdapter(Context mContext, List<Map<String, Object>> dataList, int Flag) {
        super(mContext, dataList);
        this.flag = Flag;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = mLayoutInflater.inflate(R.layout.announcement_item_list_gg_fragment, null);
            holder.logo = (TextView) view.findViewById(R.id.gg_org_logo);//图标
            holder.titleTxt = (TextView) view.findViewById(R.id.gg_org_name);//标题
            holder.timesTxt = (TextView) view.findViewById(R.id.gg_org_times);//阅读次数
            holder.readDateTxt = (TextView) view.findViewById(R.id.gg_org_readdate);//阅读时间
            holder.contentTxt = (TextView) view.findViewById(R.id.gg_org_content);//发表内容
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Map<String, Object> map = dataList.get(position);

        if (flag == PER) {
            try {
                holder.logo.setBackgroundResource(R.drawable.bg_text_orange_circle);
                // A YHMC that is not a String makes the cast throw. The catch keeps that
                // one row from stopping the list.
                String yhmc = (String) map.get("YHMC");
                // For a name such as "ab" the logo shows "a"; a null or empty YHMC leaves the logo
                // text empty, so substring never runs on it.
                holder.logo.setText(TextUtils.isEmpty(yhmc) ? "" : yhmc.substring(0, 1));//显示名字的第一个字
                holder.titleTxt.setText(yhmc);//填充用户名
            }catch (Exception e){}
        } else {
            holder.titleTxt.setText("部门："+map.get("BMMC"));//填充部门名
        }
        // Concatenation turns any value into text, so a count of 3 shows as "3次" and no cast is
        // needed.
        holder.timesTxt.setText(map.get("YDCS") + "次");//填充次数
        holder.readDateTxt.setText("最新阅读时间：" + map.get("ZHYDSJ"));//填充阅读时间
        // This cast sits outside any try, so FKNR must be a String or absent; null or "" is shown
        // as "无".
        String fknr = (String) map.get("FKNR");
        if(TextUtils.isEmpty(fknr))fknr="无";
        holder.contentTxt.setText("反馈内容：" + fknr);//填充内容
        return view;
    }

    /**
     * Caches the row's views so a recycled row skips the findViewById lookups.
     */
    class ViewHolder {
        TextView logo;
        TextView titleTxt;
        TextView timesTxt;
        TextView readDateTxt;
        TextView contentTxt;
    }
}
