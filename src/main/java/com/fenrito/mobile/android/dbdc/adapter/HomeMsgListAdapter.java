/*
 * Binds a list of string-keyed maps to list-view rows, one map per row. getView inflates the row
 * layout only when no recycled view is offered, keeps its four child views in a ViewHolder stored
 * as the row's tag, then fills the title, content and date text and picks an icon from the YWLX
 * value. Count, items and rows all read the list the constructor received, so any change to it
 * must keep positions in range.
 */
package com.fenrito.mobile.android.dbdc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrito.mobile.android.dbdc.R;

import java.util.List;
import java.util.Map;

/**
 * 首页消息列表适配器层
 * 
 */
public class HomeMsgListAdapter extends BaseAdapter {

	private final Context mContext;
	private final LayoutInflater mLayoutInflater;

	private final List<Map<String, Object>> dataList;

	public HomeMsgListAdapter(Context context,
			List<Map<String, Object>> dataList) {
		this.dataList = dataList;
		this.mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return dataList.size();
	}

	public Object getItem(int position) {
		return dataList.get(position);
	}

	/**
	 * The id is just the position, so a row's id changes whenever rows are inserted or removed
	 * above it.
	 */
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		TextView titleTxt;
		TextView contentTxt;
		TextView dateTxt;
		ImageView iconIv;
	}

	public View getView(int position, View convertView, ViewGroup parant) {
		// 初始化嵌套类
		ViewHolder holder;
		// 第一次加载或者ListView发生改变的时候
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.item_list_home_msg,
					null);
			// 初始化item里面的控件
			holder.titleTxt = (TextView) convertView
					.findViewById(R.id.info_title_txt);
			holder.contentTxt = (TextView) convertView
					.findViewById(R.id.info_content_txt);
			holder.dateTxt = (TextView) convertView
					.findViewById(R.id.info_date_txt);
			holder.iconIv = (ImageView) convertView
					.findViewById(R.id.info_type_icon);
			// Keeping the holder as the tag lets the else branch recover it from a recycled row
			// without calling findViewById again.
			convertView.setTag(holder);
		} else {
			// 当ListView发生改变的时候，取出之前的ViewHolder对象
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> curData = dataList.get(position);
		holder.titleTxt.setText((String) curData.get("BT"));
		// Concatenating with "" turns any value into text: a missing NR shows as the word null,
		// and a number 5 shows as "5".
		holder.contentTxt.setText(curData.get("NR") + "");
		holder.dateTxt.setText(curData.get("JSSJ") + "");
		// 不同类型的消息图标不同
		if (curData.get("YWLX").equals("31000000000000001")) {
			holder.iconIv.setBackgroundResource(R.drawable.ic_msg_type_fw);
		} else if (curData.get("YWLX").equals("31000000000000002")) {
			holder.iconIv.setBackgroundResource(R.drawable.ic_msg_type_sw);
		} else {
			holder.iconIv.setBackgroundResource(R.drawable.ic_msg_type_gg);
		}

		return convertView;
	}

}
