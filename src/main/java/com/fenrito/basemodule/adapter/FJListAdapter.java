/*
 * Lists attachments held in three parallel lists, a name, a path and a related value per entry,
 * and shows each name with an icon chosen from it plus a delete button. Deleting asks for
 * confirmation in a MessageDialog and then removes the same index from all three lists, so the
 * lists have to stay the same length and in the same order.
 */
package com.fenrito.basemodule.adapter;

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
import com.fenrito.basemodule.R;
import com.fenrito.dbdc.library.utils.OAUtils;

import java.util.ArrayList;
import java.util.List;

public class FJListAdapter extends BaseAdapter {
	
	/** 列表框的数据 **/
	private List<String> nameList;
	private List<String> pathList;
	private List<String> relateList;
	/** 上下文环境 **/
	private Context mContext;

	public FJListAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		nameList = new ArrayList<String>();
		pathList = new ArrayList<String>();
		relateList = new ArrayList<String>();
	}

	/**
	 * Appends to the current rows instead of replacing them; the three lists are added element for
	 * element, so they need to be equal in length.
	 */
	public void setData(List<String> list1, List<String> list2, List<String> list3) {
		nameList.addAll(list1);
		pathList.addAll(list2);
		relateList.addAll(list3);
		notifyDataSetChanged();
	}

	/**
	 * Returns the live list, so callers see deletions made through the dialog; the same holds for
	 * the other two getters.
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
	
	@Override
	public int getCount() {
		return nameList.size();
	}

	@Override
	public Object getItem(int position) {
		return nameList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (true) {
			// Every call inflates and tags a new row.
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_item_fj, null);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.attachment_logo);
			viewHolder.name = (TextView) convertView.findViewById(R.id.attachment_title);
			viewHolder.option = (ImageView) convertView.findViewById(R.id.attachment_option);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.name.setText(nameList.get(position));
		// The icon is picked from the attachment's name, not from its path.
		viewHolder.icon.setImageResource(OAUtils.getAttachmentIcon(nameList.get(position)));
		viewHolder.option.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 弹出确认删除的提示框
				showDialog(position);
			}
		});
		
		return convertView;
	}
	
	/**
	 * 点击删除图标弹出确认删除提示框
	 * @param position
	 */
	private void showDialog(final int position) {
		MessageDialog dialog = new MessageDialog(mContext, "是否删除本条？");
		// 点击“确定”之后的业务处理
		dialog.setPositiveButton("确定", new BaseDialog.OnDialogButtonClickListener() {
			@Override
			public void onClick(Dialog dialog, View view) {
				// position is the index captured when the row was drawn. notifyDataSetChanged
				// redraws the rows, so later deletes capture fresh indices.
				nameList.remove(position);
				pathList.remove(position);
				relateList.remove(position);
				notifyDataSetChanged();
			}
		}).show();
	}

	/**
	 * 目标对象
	 * 
	 */
	class ViewHolder {
		// 附件图标
		ImageView icon;
		// 附件标题
		TextView name;
		// 选项图标
		ImageView option;
	}
}
