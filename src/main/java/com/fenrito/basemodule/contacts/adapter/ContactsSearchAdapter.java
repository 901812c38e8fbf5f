/*
 * Shows contact search results with the department member row; the adapter keeps the caller's list
 * object itself, so replacing, clearing and reading all act on that shared list.
 */
package com.fenrito.basemodule.contacts.adapter;

import android.content.Context;

import com.fenrito.dbdc.library.entity.User;

import java.util.List;

/**
 * 联系人搜索结果适配器，行与部门人员列表相同
 */
public class ContactsSearchAdapter extends UserListAdapter {

	public ContactsSearchAdapter(Context mContext, List<User> userList) {
		super(mContext, userList);
	}

	/**
	 * 换成新的查询结果并刷新列表，list 可为 null
	 */
	public void updateListView(List<User> list) {
		// Stores the reference, not a copy, and null shows zero rows.
		setDatas(list);
		notifyDataSetChanged();
	}

	/**
	 * 清空当前结果
	 */
	public void clearData() {
		// Clears in place, which also empties the list the caller passed in, since the adapter
		// holds that same object.
		if (mDatas != null) {
			mDatas.clear();
		}
		notifyDataSetChanged();
	}

	public List<User> getData() {
		return mDatas;
	}
}
