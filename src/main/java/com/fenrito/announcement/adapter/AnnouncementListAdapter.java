/*
 * Shows a list of announcements, one map per row, with title, time, publisher and content taken
 * from fixed keys. The coloured dot and the status badge colour are chosen from SFYD first and
 * then YXJ, and the badge text is the YXJ value itself. Rows are reused through a ViewHolder kept
 * in the view's tag, so only a newly inflated row looks up its views.
 */
package com.fenrito.announcement.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrito.announcement.R;
import com.fenrito.dbdc.library.adapter.common.OABaseAdapter;

import java.util.List;
import java.util.Map;

public class AnnouncementListAdapter extends OABaseAdapter {

	public AnnouncementListAdapter(Context mContext, List<Map<String, Object>> dataList) {
		super(mContext, dataList);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;

		if (view == null) {
			holder = new ViewHolder();
			view = mLayoutInflater.inflate(R.layout.announcement_item_list_annoucement, null);
			holder.titleTxt = (TextView) view.findViewById(R.id.announcement_title_tx);//标题
			holder.typeTxt = (ImageView) view.findViewById(R.id.announcement_info_type_tx);//类型
			holder.dateTxt = (TextView) view.findViewById(R.id.announcement_time_tx);//时间
			holder.fbrTxt = (TextView) view.findViewById(R.id.announcement_fbr_tx);//发布人
			holder.ggztTxt = (TextView) view.findViewById(R.id.announcement_ggzt_tx);//公告状态
			holder.contentTxt = (TextView) view.findViewById(R.id.announcement_content_tx);//公告内容
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		Map<String, Object> map = dataList.get(position);
		// TZBT must be a String or null, since the cast throws on any other type; the same holds
		// for YXJ, FBSJ and CONTENT below.
		holder.titleTxt.setText((String) map.get("TZBT"));//标题
		// The read state is checked first, so a read row is grey whatever its YXJ. This tests the
		// literal's equals, so it is true only when SFYD is "1".
		if ("1".equals(map.get("SFYD"))) {
			holder.typeTxt.setImageResource(R.drawable.ic_point_g);
			holder.ggztTxt.setBackgroundColor(mContext.getResources().getColor(R.color.grey));
		} else if ("普通公告".equals(map.get("YXJ"))) {
			holder.typeTxt.setImageResource(R.drawable.ic_point_y);
			holder.ggztTxt.setBackgroundColor(Color.parseColor("#FF9D33"));
		} else if ("紧急公告".equals(map.get("YXJ"))) {
			holder.typeTxt.setImageResource(R.drawable.ic_point_r);
			holder.ggztTxt.setBackgroundColor(Color.RED);
		}
		holder.ggztTxt.setText((String) map.get("YXJ"));//公告状态
		holder.dateTxt.setText((String) map.get("FBSJ"));//时间
		// Concatenation accepts any value, so FBRMC needs no cast.
		holder.fbrTxt.setText("发布人：" + map.get("FBRMC"));//发布人
		holder.contentTxt.setText((String) map.get("CONTENT"));//公告内容
		return view;
	}

	class ViewHolder {
		TextView titleTxt;
		/**
		 * Holds the dot image; it is an ImageView despite its name.
		 */
		ImageView typeTxt;
		TextView dateTxt;
		TextView fbrTxt;
		TextView ggztTxt;
		TextView contentTxt;
	}
}
