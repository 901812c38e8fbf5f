/*
 * Fills each department row with the short name and the member count followed by "人"; for example,
 * 12 becomes "12人".
 */
package com.fenrito.basemodule.contacts.adapter;

import android.content.Context;

import com.fenrito.basemodule.R;
import com.fenrito.dbdc.library.adapter.common.CommonAdapter;
import com.fenrito.dbdc.library.adapter.common.ViewHolder;
import com.fenrito.dbdc.library.entity.Department;

import java.util.List;

/**
 * 部门列表适配器：每行显示部门简称及部门人数
 */
public class DepartmentAdapter extends CommonAdapter<Department> {

	public DepartmentAdapter(Context mContext, List<Department> departments) {
		super(mContext, departments, R.layout.item_contacts_department);
	}

	@Override
	public void convert(ViewHolder holder, Department department) {
		// setText returns the holder, so both fields of the recycled row are filled in one chain.
		holder.setText(R.id.department_name_txt, department.getZzjc())
				.setText(R.id.department_count_txt, department.getUserCount() + "人");
	}
}
