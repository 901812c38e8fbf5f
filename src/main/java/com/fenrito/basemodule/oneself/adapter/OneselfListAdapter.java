/*
 * Fills each personal-center row from a map, taking the title text from "CONTENT" and the icon
 * resource id from "ICON".
 */
package com.fenrito.basemodule.oneself.adapter;

import android.content.Context;

import com.fenrito.basemodule.R;
import com.fenrito.dbdc.library.adapter.common.CommonAdapter;
import com.fenrito.dbdc.library.adapter.common.ViewHolder;

import java.util.List;
import java.util.Map;

/**
 * 个人中心列表适配器，每行数据为 {"CONTENT": 标题, "ICON": 图标资源id}
 */
public class OneselfListAdapter extends CommonAdapter<Map<String, Object>> {

	public OneselfListAdapter(Context mContext, List<Map<String, Object>> dataList) {
		super(mContext, dataList, R.layout.item_oneself_list);
	}

	@Override
	public void convert(ViewHolder holder, Map<String, Object> map) {
		// CONTENT must be a String and ICON a non-null Integer; another type fails the cast, and a
		// missing ICON fails when it is unboxed to int.
		holder.setText(R.id.oneself_item_content, (String) map.get("CONTENT"))
				.setImageResource(R.id.oneself_item_icon, (Integer) map.get("ICON"));
	}
}
