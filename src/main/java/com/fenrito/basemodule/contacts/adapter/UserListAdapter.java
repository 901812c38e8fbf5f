/*
 * Fills each member row of a department list with name, duty and mobile number through the shared
 * row holder.
 */
package com.fenrito.basemodule.contacts.adapter;

import android.content.Context;

import com.fenrito.basemodule.R;
import com.fenrito.dbdc.library.adapter.common.CommonAdapter;
import com.fenrito.dbdc.library.adapter.common.ViewHolder;
import com.fenrito.dbdc.library.entity.User;

import java.util.List;

/**
 * 部门人员列表适配器：每行显示姓名、职务及手机号；ContactsSearchAdapter 共用同一行布局
 */
public class UserListAdapter extends CommonAdapter<User> {

	public UserListAdapter(Context mContext, List<User> userList) {
		super(mContext, userList, R.layout.item_contacts_user);
	}

	@Override
	public void convert(ViewHolder holder, User user) {
		// Each value goes to its own TextView by id; the holder caches those views, so a recycled
		// row skips the lookup.
		holder.setText(R.id.user_name_txt, user.getYhmc())
				.setText(R.id.user_duty_txt, user.getYhzw())
				.setText(R.id.user_phone_txt, user.getYhsj());
	}
}
