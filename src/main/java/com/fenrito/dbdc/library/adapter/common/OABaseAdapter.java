package com.fenrito.dbdc.library.adapter.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;
import java.util.Map;

/**
 * Base for list adapters whose rows are maps of column name to value. Subclasses write getView;
 * they may replace dataList, and count and items always follow the current dataList.
 */
public abstract class OABaseAdapter extends BaseAdapter {

	protected Context mContext;
	protected List<Map<String, Object>> dataList;
	protected LayoutInflater mLayoutInflater;

	public OABaseAdapter(Context context, List<Map<String, Object>> dataList) {
		this.mContext = context;
		this.dataList = dataList;
		this.mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
