/*
 * Shows each map as a "label:" and value row, reading TITLE, TYPE and CONTENT, and reuses rows
 * through a ViewHolder kept in the view tag. A FIELDLIST row never prints its JSON. It shows 见下表
 * when the array has more than one row, which is the same condition MyExpandableListViewAdapter
 * uses to display its table, and stays blank otherwise.
 */
package com.fenrito.taskmanager.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrito.android.platform.util.JsonUtils;
import com.fenrito.dbdc.library.adapter.common.OABaseAdapter;
import com.fenrito.taskmanager.R;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class TaskContentListAdapter extends OABaseAdapter {

	public TaskContentListAdapter(Context mContext,
			List<Map<String, Object>> dataList) {
		super(mContext, dataList);
	}

	/**
	 * Replaces the backing list and asks the list view to redraw.
	 */
	public void setData(List<Map<String, Object>> dataList) {
		this.dataList = dataList;
		notifyDataSetChanged();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.item_list_task_content, null);
			viewHolder = new ViewHolder();
			viewHolder.lab = (TextView) convertView
					.findViewById(R.id.task_content_item_lab);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.task_content_item_nr);
			viewHolder.topDiver = convertView
					.findViewById(R.id.task_content_item_top_diver);
			// The colour is set only when the row is first created, and recycled rows keep it.
			viewHolder.content.setTextColor(Color.BLACK);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Both branches are needed because a recycled view may still carry the other divider
		// state. Only the first row shows the top divider.
		if (position == 0) {
			viewHolder.topDiver.setVisibility(View.VISIBLE);
		} else {
			viewHolder.topDiver.setVisibility(View.GONE);
		}

		String lab = dataList.get(position).get("TITLE").toString().trim();
		String type = dataList.get(position).get("TYPE").toString().trim();
		String content = dataList.get(position).get("CONTENT").toString()
				.trim();
		viewHolder.lab.setText(lab + ":");

		// TYPE and CONTENT are trimmed before comparison and parsing, so surrounding whitespace
		// does not change the result.
		if (type.equals("FIELDLIST")) {
			JSONArray arr = JsonUtils.parseJsonArray(content);
			if (arr != null && arr.length() > 1) {
				viewHolder.content.setText("见下表");
			} else {
				viewHolder.content.setText("");
			}
		} else {
			viewHolder.content.setText(content);
		}

		return convertView;
	}

	static class ViewHolder {
		public TextView lab;
		public TextView content;
		public View topDiver;
	}
}
