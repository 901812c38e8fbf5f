package com.fenrito.basemodule.contacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenrito.basemodule.R;
import com.fenrito.dbdc.library.entity.User;

import java.util.List;

/**
 * 联系人搜索结果适配器
 */
public class ContactsSearchAdapter extends BaseAdapter {

	private List<User> userList;

	private LayoutInflater mInflater;

	public ContactsSearchAdapter(Context mContext, List<User> userList) {
		this.userList = userList;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * 换成新的查询结果并刷新列表，list 可为 null
	 */
	public void updateListView(List<User> list) {
		this.userList = list;
		notifyDataSetChanged();
	}

	/**
	 * 清空当前结果
	 */
	public void clearData() {
		if (userList != null) {
			userList.clear();
		}
		notifyDataSetChanged();
	}

	public List<User> getData() {
		return userList;
	}

	@Override
	public int getCount() {
		return userList == null ? 0 : userList.size();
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
		UserListAdapter.UserViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_contacts_user, parent, false);
			holder = new UserListAdapter.UserViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (UserListAdapter.UserViewHolder) convertView.getTag();
		}
		holder.bind(userList.get(position));
		return convertView;
	}
}
