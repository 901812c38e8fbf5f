/*
 * A BaseAdapter over a list given by the caller, in which every row inflates the same layout.
 * getView inflates only when no recycled view is passed in, then hands the row view and its item
 * to the subclass's bindViewsData. The adapter keeps a reference to the given list, so clearData
 * and addData change that same list.
 */
package com.fenrito.android.platform.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;
import java.util.Map;

/**
 * 通用适配器：每项使用同一个布局，子类在{@link #bindViewsData}中把数据绑定到视图上
 */
public abstract class UniversalAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mData;
	private int mLayoutId;

	public UniversalAdapter(Context context, List<T> data, int layoutId) {
		this.mContext = context;
		this.mData = data;
		this.mLayoutId = layoutId;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public T getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay with items when the data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with attachToRoot false uses the parent's layout params without adding the
			// row to the parent.
			convertView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
		}
		// Binding also runs for recycled views, so bindViewsData must set every field or the row
		// shows stale content.
		bindViewsData(position, convertView, getItem(position));
		return convertView;
	}

	/**
	 * 清空数据（需自行调用notifyDataSetChanged）
	 */
	public void clearData() {
		// The list must be mutable; clear on an unmodifiable list throws
		// UnsupportedOperationException.
		mData.clear();
	}

	/**
	 * 追加数据（需自行调用notifyDataSetChanged）
	 */
	public void addData(List<T> data) {
		mData.addAll(data);
	}

	/**
	 * 把数据绑定到该项视图上，convertView可能是复用的视图
	 */
	public abstract void bindViewsData(int position, View convertView, T itemData);

	/**
	 * 该项数据的键值形式
	 */
	public abstract Map<String, Object> getMapData(int position);
}
