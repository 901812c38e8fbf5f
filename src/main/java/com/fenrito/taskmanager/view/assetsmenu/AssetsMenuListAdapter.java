/*
 * Backs the activity's paged asset list and tracks which rows the user has ticked. Alongside the
 * row list it keeps stateList, one map per row holding a boolean "state", and selectList, the row
 * maps currently chosen. The constructor and setData add one false state per new row, so both
 * lists keep the same length and order. Clicking a row's radio button toggles its state and adds
 * the row map to selectList or removes it.
 */
package com.fenrito.taskmanager.view.assetsmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenrito.taskmanager.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 资产列表适配器
 */
public class AssetsMenuListAdapter extends BaseAdapter {
	private Context mContext;
	private List<Map<String, Object>> dataList;
	private List<Map<String, Object>> selectList;
	private List<Map<String, Object>> stateList;
	
	public AssetsMenuListAdapter(Context context, List<Map<String, Object>> datas) {
		mContext = context;
		// The caller's list is kept by reference, so setData also grows the activity's list.
		dataList = datas;
		selectList = new ArrayList<Map<String, Object>>();
		// 用于保存每个item的选择状态
		stateList = new ArrayList<Map<String, Object>>();
		// One unchecked state per initial row, so stateList positions line up with dataList.
		for (int i = 0; i < datas.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("state", false);
			stateList.add(map);
		}
	}
	
	public void setData(List<Map<String, Object>> datas) {
		// New rows go after existing ones, and the loop below adds matching false states so
		// positions stay aligned.
		dataList.addAll(datas);
		// 用于保存每个item的选择状态
		for (int i = 0; i < datas.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("state", false);
			stateList.add(map);
		}
		notifyDataSetChanged();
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_zcxx, null);
			holder.radio = (RadioButton) convertView.findViewById(R.id.select);
			holder.icon = (ImageView) convertView.findViewById(R.id.info_type_tx);
			holder.titleTxt = (TextView) convertView.findViewById(R.id.task_title_txt);
			holder.rightTxt = (TextView) convertView.findViewById(R.id.task_right_txt);
			holder.contentTxt = (TextView) convertView.findViewById(R.id.task_content_txt);
			holder.endTxt = (TextView) convertView.findViewById(R.id.task_end_txt);
			holder.endTxt2 = (TextView) convertView.findViewById(R.id.task_end2_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The row map is captured for the click listener so the same object is added to or removed
		// from selectList.
		final Map<String, Object> map = dataList.get(position);
		holder.titleTxt.setText(map.get("ZCMC") + "");
		// "DJRQ" and "ZCZTMC" are cast to String, so a non-string value throws ClassCastException;
		// the other fields use + "" and show "null" when missing.
		holder.rightTxt.setText((String) map.get("DJRQ"));
		holder.contentTxt.setText(map.get("LXMC") + "");
		holder.endTxt.setText(map.get("YHMC") + "");
		holder.endTxt2.setText((String) map.get("ZCZTMC"));
		final RadioButton button = holder.radio;
		// The stored state, not the recycled widget, decides whether this row is drawn checked.
		Boolean state = (Boolean) stateList.get(position).get("state");
		button.setChecked(state);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Boolean rbstate = (Boolean) stateList.get(position).get("state");
				if (!rbstate) {
					selectList.add(map);
					stateList.get(position).put("state", true);
				} else {
					// A RadioButton does not uncheck itself on a second click, so it is unchecked
					// here explicitly.
					button.setChecked(false);
					stateList.get(position).put("state", false);
					// remove uses equals, which compares map contents, and drops the first
					// matching entry.
					selectList.remove(map);
				}
			}
		});
		return convertView;
	}
	
	public List<Map<String, Object>> getSelectList() {
		// Returns the live selection list; the activity passes it out as the "DATA" extra.
		return selectList;
	}
	
	public void clearData() {
		// Only the selection is cleared; rows and their states are left as they are.
		selectList.clear();
	}

	class ViewHolder {
		TextView  titleTxt, rightTxt, contentTxt, endTxt,endTxt2,typeTxt;
		ImageView icon;
		RadioButton radio;
	}
}
