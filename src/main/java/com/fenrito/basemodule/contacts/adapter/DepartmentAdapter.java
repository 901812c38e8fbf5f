package com.fenrito.basemodule.contacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrito.basemodule.R;
import com.fenrito.dbdc.library.entity.Department;

import java.util.List;

/**
 * 部门列表适配器：每行显示部门简称及部门人数
 */
public class DepartmentAdapter extends BaseAdapter {

	private List<Department> departments;

	private LayoutInflater mInflater;

	public DepartmentAdapter(Context mContext, List<Department> departments) {
		this.departments = departments;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return departments.size();
	}

	@Override
	public Object getItem(int position) {
		return departments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_contacts_department, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.department_name_txt);
			holder.count = (TextView) convertView.findViewById(R.id.department_count_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Department department = departments.get(position);
		holder.name.setText(department.getZzjc());
		holder.count.setText(department.getUserCount() + "人");
		return convertView;
	}

	class ViewHolder {
		// 部门名称
		TextView name;
		// 部门人数
		TextView count;
	}
}
