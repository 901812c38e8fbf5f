/*
 * Fills menu grid cells from maps holding CONTENT text and an ICON resource id. It uses the
 * inflater, context and list held by OABaseAdapter, and the same tag-cached ViewHolder pattern for
 * recycled cells.
 */
package com.fenrito.mobile.android.dbdc.adapter;

import com.fenrito.dbdc.library.adapter.common.OABaseAdapter;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrito.mobile.android.dbdc.R;

import java.util.List;
import java.util.Map;

/**
 * 主页菜单适配器
 * 
 */
public class MenuGridViewAdapter extends OABaseAdapter {

	public MenuGridViewAdapter(Context context,
			List<Map<String, Object>> dataList) {
		super(context, dataList);
	}

	class ViewHolder {
		TextView titleTxt;
		ImageView icon;
	}

	public View getView(int position, View convertView, ViewGroup parant) {
		// 初始化嵌套类
		ViewHolder holder;
		// 第一次加载或者ListView发生改变的时候
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.item_grid_home_menu,
					null);
			// 初始化item里面的控件
			holder.titleTxt = (TextView) convertView
					.findViewById(R.id.menu_title_txt);
			holder.icon = (ImageView) convertView.findViewById(R.id.menu_icon);
			convertView.setTag(holder);
		} else {
			// 当ListView发生改变的时候，取出之前的ViewHolder对象
			holder = (ViewHolder) convertView.getTag();
		}
		// CONTENT is cast to String, so any other type stored under that key throws here.
		holder.titleTxt.setText((String) dataList.get(position).get("CONTENT"));
		// ICON must hold an Integer resource id: the cast unboxes it, so a missing or non-Integer
		// value fails here before any drawable loads.
		Drawable img = mContext.getResources().getDrawable(
				(Integer) dataList.get(position).get("ICON"));
		holder.icon.setImageDrawable(img);
		return convertView;
	}
}
