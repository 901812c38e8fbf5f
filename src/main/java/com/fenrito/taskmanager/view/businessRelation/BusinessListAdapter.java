/*
 * Adapter that shows business records as rows with a radio button and remembers which records the
 * user ticked. Each record in dataList has a matching entry at the same index in stateList holding
 * a "state" flag, so the two lists must grow together; the constructor and setData both keep this
 * pairing. Clicking a row's radio flips its flag and adds or removes the record in selectList,
 * which the hosting screen reads through getSelectList.
 */
package com.fenrito.taskmanager.view.businessRelation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenrito.taskmanager.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 业务列表适配器
 */

public class BusinessListAdapter extends BaseAdapter {

	
	private Context mContext;
	/**
	 * Held by reference, not copied: setData appends to the caller's own list, so a caller
	 * indexing that list stays in step with the rows.
	 */
	private List<Map<String, Object>> dataList;
	/**
	 * Ticked records in click order; entries are the same map objects as those in dataList.
	 */
	private List<Map<String, Object>> selectList;
	/**
	 * One map per row with key "state"; index i describes dataList index i.
	 */
	private List<Map<String, Object>> stateList;
	
	public BusinessListAdapter(Context mContext, List<Map<String, Object>> dataList) {
		super();
		this.mContext = mContext;
		this.dataList = dataList;
		selectList = new ArrayList<Map<String,Object>>();
				
		stateList = new ArrayList<Map<String,Object>>();
		for (int i = 0; i < dataList.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("state", false);
			stateList.add(map);
		}
	}

	
	/**
	 * Appends rather than replaces; each new record gets an unticked state entry so
	 * stateList.get(i) never runs past the end of dataList.
	 */
	public void setData(List<Map<String, Object>> list) {
		this.dataList.addAll(list);
		for (int i = 0; i < list.size(); i++) {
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
		return 0;
	}

	@Override
	public View getView(final int i, View view, ViewGroup parent) {
		ViewHolder holder = null;
		// 条目视图每次都重新创建，不复用
		if (true) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_business_layout, null);
			holder.icon = (TextView) view.findViewById(R.id.info_type);
			holder.title = (TextView) view.findViewById(R.id.business_title_txt);
			holder.type = (TextView) view.findViewById(R.id.business_left_txt);
			holder.people = (TextView) view.findViewById(R.id.business_right_txt);
			holder.radio = (RadioButton) view.findViewById(R.id.business_radio);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		final Map<String, Object> map = dataList.get(i);
		String name = (String) map.get("YWLXMC");
		// The row badge shows the first character of the type name, e.g. a name "ABC" shows "A".
		holder.icon.setText(name.substring(0, 1));
		holder.title.setText(map.get("YWBT") + "");
		holder.type.setText("流程类别:" + name);
		holder.people.setText("发起人:" + map.get("FQR"));

		final RadioButton button = holder.radio;
		// Reads the remembered flag because rows are rebuilt on every getView, so the radio's own
		// checked state does not survive.
		Boolean isChoosed = (Boolean) stateList.get(i).get("state");
		button.setChecked(isChoosed);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isChoose = (Boolean) stateList.get(i).get("state");
				if (!isChoose) {
					selectList.add(map);
					stateList.get(i).put("state", true);
				} else {
					// A RadioButton click can only check, never uncheck, so the uncheck has to be
					// done here by hand.
					button.setChecked(false);
					stateList.get(i).put("state", false);
					selectList.remove(map);
				}
				
			}
		});
		
		return view;
	}

	
	public List<Map<String, Object>> getSelectList() {
		return selectList;
	}
	
	public void clearData(){
		// Only the selection is cleared; the tick flags in stateList are left as they are.
		selectList.clear();
	}
	
	class ViewHolder {
		TextView icon;
		TextView title;
		TextView type;
		TextView people;
		RadioButton radio;
	}
	
	
	
}
