package com.fenrito.dbdc.library.adapter.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.fenrito.dbdc.library.entity.Department;

import java.util.List;

/**
 * Single-choice list of departments by short name. At most one row is checked; -1 means none.
 */
public class SinglePickerAdapter extends BaseAdapter {

	private List<Department> mDepartList;
	private LayoutInflater mInflater;
	private int mSelectedPosition = -1;

	public SinglePickerAdapter(Context context, List<Department> departList) {
		this.mDepartList = departList;
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * Checks the row at position and unchecks the one checked before.
	 */
	public void setSelectedPosition(int position) {
		this.mSelectedPosition = position;
		notifyDataSetChanged();
	}

	/**
	 * The checked department, or null when none is checked.
	 */
	public Department getSelectedItem() {
		return mSelectedPosition < 0 ? null : mDepartList.get(mSelectedPosition);
	}

	@Override
	public int getCount() {
		return mDepartList.size();
	}

	@Override
	public Department getItem(int position) {
		return mDepartList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(android.R.layout.simple_list_item_single_choice, parent, false);
		}
		CheckedTextView textView = (CheckedTextView) convertView;
		textView.setText(getItem(position).getZzjc());
		textView.setChecked(position == mSelectedPosition);
		return convertView;
	}
}
