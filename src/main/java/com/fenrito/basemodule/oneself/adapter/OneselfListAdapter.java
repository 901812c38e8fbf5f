package com.fenrito.basemodule.oneself.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrito.basemodule.R;

import java.util.List;
import java.util.Map;

/**
 * 个人中心列表适配器，每行数据为 {"CONTENT": 标题, "ICON": 图标资源id}
 */
public class OneselfListAdapter extends BaseAdapter {

	private List<Map<String, Object>> dataList;

	private LayoutInflater mInflater;

	public OneselfListAdapter(Context mContext, List<Map<String, Object>> dataList) {
		this.dataList = dataList;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_oneself_list, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.oneself_item_icon);
			holder.content = (TextView) convertView.findViewById(R.id.oneself_item_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Map<String, Object> map = dataList.get(position);
		holder.content.setText((String) map.get("CONTENT"));
		holder.icon.setImageResource((Integer) map.get("ICON"));
		return convertView;
	}

	class ViewHolder {
		// 图标
		ImageView icon;
		// 标题
		TextView content;
	}
}
