/*
 * Backs RelationLayout's list: each row shows one linked record as "[type]title" plus a delete
 * icon that asks for confirmation before removing it. Records are appended through setData and
 * removed only by that dialog, which edits dataList in place and refreshes the list. The name,
 * path and relate lists are filled and returned by their own setData and getters but do not affect
 * what is drawn.
 */
package com.fenrito.taskmanager.view.businessRelation;

import android.app.Dialog;
import android.content.Context;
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
 * 业务关联列表适配器
 */

public class YWGLListAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> nameList;
	private List<String> pathList;
	private List<String> relateList;
	/**
	 * The same list object is returned by getDataList, so callers see removals.
	 */
	private List<Map<String, Object>> dataList;
	/**
	 * 注意：
	 * 列表显示只用到了 dataList
	 */
	
	public YWGLListAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		nameList = new ArrayList<String>();
		pathList = new ArrayList<String>();
		relateList = new ArrayList<String>();
		dataList = new ArrayList<Map<String,Object>>();
	}

	/**
	 * Appends to the three string lists only; dataList is untouched, so the visible rows stay the
	 * same.
	 */
	public void setData(List<String> nameList, List<String> pathList, List<String> relateList){
		this.nameList.addAll(nameList);
		this.pathList.addAll(pathList);
		this.relateList.addAll(relateList);
		notifyDataSetChanged();
	}
	
	public void setData(List<Map<String, Object>> dataList){
		this.dataList.addAll(dataList);
		notifyDataSetChanged();
	}
	
	public List<String> getNameList(){
		return nameList;
	}
	
	public List<String> getPathList(){
		return pathList;
	}
	
	public List<String> getRelateList(){
		return relateList;
	}
	
	public List<Map<String, Object>> getDataList(){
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
		return 0;
	}

	@Override
	public View getView(final int i, View view, ViewGroup parent) {
		ViewHolder holder = null;
		// 条目视图每次都重新创建，不复用
		if(true){
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_item_fj, null);
			holder.icon = (ImageView) view.findViewById(R.id.attachment_logo);
			holder.name = (TextView) view.findViewById(R.id.attachment_title);
			holder.option = (ImageView) view.findViewById(R.id.attachment_option);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		Map<String, Object> map = dataList.get(i);
		// E.g. YWLXMC "A" and YWBT "B" give the text [A]B.
		holder.name.setText("[" + map.get("YWLXMC") + "]" + map.get("YWBT"));
		// The logo slot is hidden on every row.
		holder.icon.setVisibility(View.GONE);
		holder.option.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The row index is captured on each rebuild; after a removal the refresh rebuilds
				// the rows, so later taps use the new indexes.
				showDialog(i);
			}
		});
		
		return view;
	}
	
	private void showDialog(final int position){
		// Only a positive button is set here; confirming removes the row.
		MessageDialog dialog = new MessageDialog(mContext, "是否删除本条？");
		dialog.setPositiveButton("确定", new BaseDialog.OnDialogButtonClickListener() {
			
			@Override
			public void onClick(Dialog dialog, View v) {
				// Removing by index shifts every later record down by one.
				dataList.remove(position);
				notifyDataSetChanged();
			}
		}).show();
		
	}
	
	class ViewHolder{
		ImageView icon;
		TextView name;
		ImageView option;
	}
	
}
