/*
 * Lists departments, each row showing the department's getZzjc() text above a HysGridView of check
 * boxes, one per user whose BMBH column equals the department's zzbh, read from the local database
 * each time a row is bound. The selected names live in one nameList shared by all rows. It is
 * seeded from spilt, leaving out "请选择" entries. Ticking or unticking any box adds or removes that
 * box's text and hands the whole list to the ReturnName callback. Each box's checked state is
 * rebuilt from nameList whenever the grid draws it.
 */
package com.fenrito.sms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.fenrito.android.platform.db.DbHelper;
import com.fenrito.announcement.R;
import com.fenrito.dbdc.library.entity.Department;
import com.fenrito.dbdc.library.entity.User;
import com.fenrito.dbdc.library.view.HysGridView;

import java.util.ArrayList;
import java.util.List;

public class MeetingRoomCYRAdapter extends BaseAdapter {

	private Context mContext;
	private List<Department> mDepartList;
	private String[] spilt;
	/**
	 * Current selection shared by every row's grid. The constructor seeds it and each check box
	 * listener changes it.
	 */
	private List<String> nameList = new ArrayList<>();
	/**
	 * Holds the users of whichever row was bound last, since every outer getView call overwrites
	 * it.
	 */
	private List<User> mUserList;
	private GridViewAdapter adapter;
	private ReturnName returnName;

	public MeetingRoomCYRAdapter(Context context, List<Department> departList,
			String[] spilt, ReturnName returnName) {
		this.mContext = context;
		this.mDepartList = departList;
		this.spilt = spilt;
		this.returnName = returnName;
		// Seeds the selection before any row is drawn, so the boxes built later can show as
		// checked.
		getNameList(spilt);
	}

	private void getNameList(String[] spilt) {
		if (spilt != null && spilt.length != 0) {
			for (int i = 0; i < spilt.length; i++) {
				// Every element must be non-null because equals is called on it. Only exact "请选择"
				// entries are dropped.
				if (!(spilt[i].equals("请选择"))) {
					nameList.add(spilt[i]);
				}
			}
		}
	}

	@Override
	public int getCount() {
		return mDepartList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDepartList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.hys_cyrs_item, null);
			mHolder = new ViewHolder();
			mHolder.mTitle = (TextView) convertView
					.findViewById(R.id.hys_cyr_title);
			mHolder.mDetail = (HysGridView) convertView
					.findViewById(R.id.hys_cyr_detail);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		mHolder.mTitle.setText(mDepartList.get(position).getZzjc().toString());
		String zzbh = mDepartList.get(position).getZzbh();
		// Queries users with BMBH equal to this row's zzbh on every bind. Each row then gets a new
		// GridViewAdapter over that result.
		mUserList = DbHelper.getDao().getDataList(mUserList, new String[]{"BMBH"}, new String[]{zzbh}, User.class);
		adapter = new GridViewAdapter(mContext, mUserList);
		mHolder.mDetail.setAdapter(adapter);

		return convertView;
	}

	public class GridViewAdapter extends BaseAdapter {
		private List<User> mUserList;
		private Context mContext;

		public GridViewAdapter(Context context, List<User> userList) {
			this.mContext = context;
			this.mUserList = userList;
		}

		@Override
		public int getCount() {
			return mUserList != null ? mUserList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mUserList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new CheckBox is built on every call and convertView is ignored. setChecked runs
			// before the listener is attached, so restoring a saved selection does not fire the
			// callback or add the name twice.
			final CheckBox checkBox = new CheckBox(mContext);
			checkBox.setText(mUserList.get(position).getYhmc());
			if (nameList.size() != 0) {
				for (int i = 0; i < nameList.size(); i++) {
					if (checkBox.getText().toString().equals(nameList.get(i))) {
						checkBox.setChecked(true);
					}
				}
			}
			checkBox.setTextSize(12);
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						// No duplicate check is made, so a name shown by two boxes can be added
						// twice. List.remove(Object) drops only its first occurrence.
						nameList.add(checkBox.getText().toString());
					} else if (nameList.contains(checkBox.getText().toString())) {
						nameList.remove(checkBox.getText().toString());
					}
					// Passes the shared nameList object itself, so later ticks keep changing the
					// list the receiver holds.
					returnName.getCyrName(nameList);
				}
			});

			return checkBox;
		}

	}

	class ViewHolder {
		private TextView mTitle;
		private HysGridView mDetail;
	}

	public interface ReturnName {
		void getCyrName(List<String> nameList);
	}

}
