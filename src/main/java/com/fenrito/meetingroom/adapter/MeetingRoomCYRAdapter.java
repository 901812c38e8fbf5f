/*
 * Lets the user pick meeting participants grouped by department. Each outer row shows a department
 * name over a grid of checkboxes, one per user of that department read through DbHelper. nameList
 * starts as the already chosen names passed in as spilt, and every grid shares it, so a checkbox
 * starts checked when its text is in the list. Each check or uncheck updates nameList and hands
 * the whole list back through ReturnName.getCyrName.
 */
package com.fenrito.meetingroom.adapter;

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
	private List<Department> mDepartList;
	private Context mContext;
	private List<User> mUserList;
	/**
	 * The current selection, shared across all department grids; its contents are what getCyrName
	 * receives.
	 */
	private List<String> nameList = new ArrayList<String>();
	private GridViewAdapter adapter;
	private String[] spilt;
	private ReturnName returnName;

	// 参与人
	public MeetingRoomCYRAdapter(Context context, List<Department> list,
			String[] spilt, ReturnName returnName) {
		mContext = context;
		mDepartList = list;
		this.spilt = spilt;
		this.returnName = returnName;
		getNameList(spilt);
	}

	// 得到参与人的信息
	private void getNameList(String[] spilt) {
		// Null or empty input leaves nameList empty, so no checkbox starts checked.
		if (spilt == null || spilt.length == 0) {
			return;
		} else {
			for (int i = 0; i < spilt.length; i++) {
				// Skips the 请选择 placeholder so it never counts as a participant name.
				if (!spilt[i].equals("请选择")) {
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
		ViewHolder mViewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.hys_cyrs_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.mTitle = (TextView) convertView
					.findViewById(R.id.hys_cyr_title);
			mViewHolder.mDetail = (HysGridView) convertView
					.findViewById(R.id.hys_cyr_detail);
			convertView.setTag(mViewHolder);

		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		mViewHolder.mTitle.setText(mDepartList.get(position).getZzjc()
				.toString());
		String zzbh = mDepartList.get(position).getZzbh();
		// Loads the User records whose BMBH equals this department's zzbh; the row's grid adapter
		// is rebuilt from this result every time the row is drawn.
		mUserList = DbHelper.getDao().getDataList(mUserList, new String[] {"BMBH"},
				new String[] { zzbh }, User.class);
		adapter = new GridViewAdapter(mContext, mUserList);
		mViewHolder.mDetail.setAdapter(adapter);
		return convertView;
	}

	class ViewHolder {
		private TextView mTitle;
		private HysGridView mDetail;
	}

	/* gridview */
	public class GridViewAdapter extends BaseAdapter {

		private List<User> mUserList;

		private Context mContext;

		private String name;

		public GridViewAdapter(Context context, List<User> list) {
			mContext = context;
			mUserList = list;
		}

		@Override
		public int getCount() {
			if (mUserList != null) {
				return mUserList.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return mUserList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new CheckBox is made on every call and convertView is ignored, so the checked
			// state always comes from nameList.
			final CheckBox checkBox = new CheckBox(mContext);
			checkBox.setText(mUserList.get(position).getYhmc());
			if(nameList.size()!=0){
				for (int i = 0; i < nameList.size(); i++) {
					// Matching is by the displayed getYhmc text, so every user sharing a name
					// starts checked alike.
					if (checkBox.getText().toString().equals(nameList.get(i))) {
						checkBox.setChecked(true);
					} 
				}
			}
			checkBox.setTextSize(12F);
			// The listener is attached after setChecked, so pre-checking neither fires it nor adds
			// the name again.
			checkBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton arg0,
								boolean arg1) {
							if (arg1) {
								nameList.add(checkBox.getText().toString());
							} else {
								if (nameList.contains(checkBox.getText()
										.toString())) {
									nameList.remove(checkBox.getText()
											.toString());
								}
							}
							// Reports the full current list after every change, not just the
							// toggled name.
							returnName.getCyrName(nameList);
						}
					});
			return checkBox;
		}
	}

	/**
	 * Callback to the adapter's owner with the updated participant names.
	 */
	public interface ReturnName {
		void getCyrName(List<String> nameList);
	}
}
