/*
 * Backs the list inside AssetsMenuLayout, showing each row of dataList by its "ZCMC" value with an
 * option icon that deletes the row after confirmation. Rows come only from dataList; the three
 * string lists filled by the other setData overload are kept apart and exposed through getters.
 * Every setData call appends rather than replaces, and deletions happen only through the
 * confirmation dialog.
 */
package com.fenrito.taskmanager.view.assetsmenu;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrito.android.platform.dialog.BaseDialog;
import com.fenrito.android.platform.dialog.MessageDialog;
import com.fenrito.taskmanager.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 关联业务适配器
 */
public class AssetsMenuAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> nameList;
	private List<String> pathList;
	private List<String> relateList;
	private List<Map<String, Object>> dataList;

	public AssetsMenuAdapter(Context context) {
		mContext = context;
		nameList = new ArrayList<String>();
		pathList = new ArrayList<String>();
		relateList = new ArrayList<String>();
		dataList = new ArrayList<Map<String, Object>>();
	}
	
	/**
	 * Appends to three parallel string lists; getCount and getView read only dataList, so this
	 * adds no visible rows.
	 */
	public void setData(List<String> names, List<String> paths, List<String> relates) {
		nameList.addAll(names);
		pathList.addAll(paths);
		relateList.addAll(relates);
		notifyDataSetChanged();
	}
	
	/**
	 * Appends, keeping earlier rows and any duplicates.
	 */
	public void setData(List<Map<String, Object>> datas) {
		dataList.addAll(datas);
		notifyDataSetChanged();
	}
	
	/**
	 * The getters return the live internal lists, so changes a caller makes to them show up here.
	 */
	public List<String> getNameList() {
		return nameList;
	}
	
	public List<String> getPathList() {
		return pathList;
	}
	
	public List<String> getRelateList() {
		return relateList;
	}
	
	public List<Map<String, Object>> getDataList() {
		return dataList;
	}
	
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (holder == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_item_fj, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.attachment_logo);
			holder.name = (TextView) convertView.findViewById(R.id.attachment_title);
			holder.option = (ImageView) convertView.findViewById(R.id.attachment_option);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> item = dataList.get(position);
		// Each row map must hold a non-null "ZCMC", or toString throws a NullPointerException.
		holder.name.setText(item.get("ZCMC").toString());
		// setFlags replaces all the paint's flags with the underline flag alone.
		holder.name.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		holder.icon.setVisibility(View.GONE);
		// The listener captures this row's position, which showDialog later removes.
		holder.option.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog(position);
			}
		});
		return convertView;
	}
	
	/**
	 * Only the positive button is wired; on confirmation the row at the captured position is
	 * removed and the list redrawn.
	 */
	private void showDialog(final int position) {
		new MessageDialog(mContext, "是否删除本条？").setPositiveButton("确定", new BaseDialog.OnDialogButtonClickListener() {
			
			@Override
			public void onClick(Dialog dialog, View v) {
				dataList.remove(position);
				notifyDataSetChanged();
			}
		}).show();
	}

	class ViewHolder {
		ImageView icon, option;
		TextView name;
	}
}
