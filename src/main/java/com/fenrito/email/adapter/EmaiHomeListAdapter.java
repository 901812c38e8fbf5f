/*
 * Renders the email home menu: each row takes its text from the CONTENT key and its icon resource
 * from the ICON key of the inherited dataList. Once numDataList is set, row 0 shows the NUM of its
 * first entry and row 3 the NUM of its second, while other rows hide the count. Until then, no
 * row's count visibility is touched.
 */
package com.fenrito.email.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrito.announcement.R;
import com.fenrito.dbdc.library.adapter.common.OABaseAdapter;

import java.util.List;
import java.util.Map;

public class EmaiHomeListAdapter extends OABaseAdapter {

    /**
     * Public and null until a caller assigns it; it must hold at least two maps for rows 0 and 3
     * to find their counts.
     */
    public List<Map<String,Object>> numDataList;

    public EmaiHomeListAdapter(Context mContext, List<Map<String, Object>> dataList) {
        super(mContext, dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // 避免重复调用findViewById();提高了运行效率
            holder = new ViewHolder();
            // 导入布局
            convertView = mLayoutInflater.inflate(R.layout.item_list_email, null);
            holder.titleTxt = (TextView) convertView.findViewById(R.id.email_title_txt);
            holder.iconIv = (ImageView) convertView.findViewById(R.id.email_icon_iv);
            holder.infoCountTxt = (TextView) convertView.findViewById(R.id.info_count_txt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.titleTxt.setText((String)dataList.get(position).get("CONTENT"));
        // ICON must hold an Integer resource id, or the cast throws.
        holder.iconIv.setImageResource((Integer)dataList.get(position).get("ICON"));
        if (numDataList!=null){
            holder.infoCountTxt.setVisibility(View.VISIBLE);
            switch (position){
                case 0:
                    String inbox收件箱 = "" + numDataList.get(0).get("NUM");
                    // The value is parsed as an integer and printed back, so a NUM that is not an
                    // integer string throws; e.g. 5 shows as 5, while a null NUM becomes the text
                    // null and fails to parse.
                    int inboxCount收件箱= Integer.valueOf(inbox收件箱);
                    holder.infoCountTxt.setText("" + inboxCount收件箱);
                    break;
                case 3:
                    String draft草稿箱 = "" + numDataList.get(1).get("NUM");
                    int draftCount草稿箱= Integer.valueOf(draft草稿箱);
                    holder.infoCountTxt.setText("" + draftCount草稿箱);
                    break;
                // Every other row hides the badge, which also resets visibility left on a recycled
                // view.
                default:
                    holder.infoCountTxt.setVisibility(View.GONE);
                    break;
            }
        }
        return convertView;
    }

    class ViewHolder {
        // 标题
        TextView titleTxt;
        ImageView iconIv;
        TextView infoCountTxt;
    }
}
