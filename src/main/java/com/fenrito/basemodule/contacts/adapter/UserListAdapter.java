package com.fenrito.basemodule.contacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrito.basemodule.R;
import com.fenrito.dbdc.library.entity.User;

import java.util.List;

/**
 * 部门人员列表适配器：每行显示姓名、职务及手机号
 */
public class UserListAdapter extends BaseAdapter {

	private List<User> userList;

	private LayoutInflater mInflater;

	public UserListAdapter(Context mContext, List<User> userList) {
		this.userList = userList;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return userList.size();
	}

	@Override
	public Object getItem(int position) {
		return userList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_contacts_user, parent, false);
			holder = new UserViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (UserViewHolder) convertView.getTag();
		}
		holder.bind(userList.get(position));
		return convertView;
	}

	/**
	 * 人员行控件，ContactsSearchAdapter 共用同一行布局
	 */
	static class UserViewHolder {
		// 姓名
		TextView name;
		// 职务
		TextView duty;
		// 手机
		TextView phone;

		UserViewHolder(View root) {
			name = (TextView) root.findViewById(R.id.user_name_txt);
			duty = (TextView) root.findViewById(R.id.user_duty_txt);
			phone = (TextView) root.findViewById(R.id.user_phone_txt);
		}

		void bind(User user) {
			name.setText(user.getYhmc());
			duty.setText(user.getYhzw());
			phone.setText(user.getYhsj());
		}
	}
}
