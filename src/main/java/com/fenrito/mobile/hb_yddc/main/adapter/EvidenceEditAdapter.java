/*
 * Backs a list of attachment rows, each a map with the keys WJMC (name), WJDX (size), SCSJ (time)
 * and WJID (identifier). Each row shows an icon picked from the name, the name itself, and a "time
 * | size" line. In edit mode a delete button asks for confirmation. On confirm it passes the row's
 * WJID to the DeleteI callback, removes the map from the list and invalidates the view. The
 * adapter keeps the caller's list by reference, so deletions also change the list the caller
 * holds.
 */
package com.fenrito.mobile.hb_yddc.main.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrito.android.platform.dialog.BaseDialog;
import com.fenrito.android.platform.dialog.MessageDialog;
import com.fenrito.dbdc.library.utils.FileHelper;
import com.fenrito.mobile.hb_yddc.R;
import com.fenrito.mobile.hb_yddc.main.util.YDDCFileUtil;

import java.util.List;
import java.util.Map;

public class EvidenceEditAdapter extends BaseAdapter {
	private Context mContext;
	private List<Map<String, Object>> mDataList;
	/**
	 * Decides only whether each row's delete button is shown; it is fixed at construction.
	 */
	private boolean isEdit = false;
	private DeleteI deleteI;

	public EvidenceEditAdapter(Context context, List<Map<String, Object>> dataList, boolean isEdit) {
		this.mContext = context;
		this.mDataList = dataList;
		this.isEdit = isEdit;
	}
	public void setDeleteI(DeleteI deleteI){
		this.deleteI=deleteI;
	}

	/**
	 * Optional hook, called with a row's WJID just before that row is removed from the list.
	 */
	public interface DeleteI {
		public void delete(String wjid);
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list rather than failing.
		return mDataList != null ? mDataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder viewHolder = null;
		// a new item view is always inflated; recycled views are not reused
		if (true) {
			viewHolder = new ItemViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.evidence_item9, null);
			viewHolder.mTitle = ((TextView) convertView.findViewById(R.id.gg_attachment_title));
			viewHolder.mIcon = (ImageView) convertView.findViewById(R.id.gg_attachment_logo);
			viewHolder.mSelector1 = ((TextView) convertView.findViewById(R.id.gg_attachment_size));
			viewHolder.mDelete = ((ImageView) convertView.findViewById(R.id.gg_attachment_delete));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ItemViewHolder) convertView.getTag();
		}
		// WJMC must be present, since calling toString on a missing value throws
		// NullPointerException; the text "null" is shown as an empty title.
		String mc = mDataList.get(position).get("WJMC").toString();
		Object wjdxObj = mDataList.get(position).get("WJDX");
		Object scsjObj = mDataList.get(position).get("SCSJ");
		viewHolder.mIcon.setImageResource(YDDCFileUtil.getIcon(mc));
		viewHolder.mTitle.setText(mc.equals("null")?"":mc);
		// Each part is skipped when its value is missing or empty, but the separator is always
		// added: with neither value the line reads " | ", and with only a size it starts with " |
		// ".
		StringBuilder builder = new StringBuilder();
		// 时间
		if (scsjObj != null && !TextUtils.isEmpty(scsjObj.toString())) {
			builder.append(scsjObj.toString());
		}
		builder.append(" | ");
		// 大小
		if (wjdxObj != null && !TextUtils.isEmpty(wjdxObj.toString()) && !"null".equals(wjdxObj.toString())) {
			// WJDX must be numeric text, or Float.valueOf throws NumberFormatException.
			builder.append(FileHelper.formatFileSize(Float.valueOf(wjdxObj.toString())));
		}

		viewHolder.mSelector1.setText(builder.toString());
		viewHolder.mDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MessageDialog dialog = new MessageDialog(mContext, "是否删除");
				dialog.setPositiveButton("确定", new BaseDialog.OnDialogButtonClickListener() {

					@Override
					public void onClick(Dialog dialog, View v) {
						// position comes from the getView call that built this row; WJID is read
						// before the removal so it still belongs to the tapped row.
						if(deleteI!=null)
						deleteI.delete(mDataList.get(position).get("WJID").toString());
						mDataList.remove(position);
						// After removal, later rows shift down one index, so the list must be
						// rebuilt for each row's position to match its data again.
						notifyDataSetInvalidated();

					}
				}).setNegativeButton("取消", null).show();

			}
		});
		viewHolder.mDelete.setVisibility(isEdit ? View.VISIBLE : View.GONE);

		return convertView;
	}

	/**
	 * Replaces the backing list wholesale and redraws; a null list shows zero rows.
	 */
	public void setData(List<Map<String, Object>> dataList) {
		this.mDataList = dataList;
		this.notifyDataSetInvalidated();
	}

	/**
	 * Returns the live list, which reflects any deletions made through the rows.
	 */
	public List<Map<String, Object>> getmDataList() {
		return mDataList;
	}

	/**
	 * getView fills only mTitle, mIcon, mSelector1 and mDelete.
	 */
	class ItemViewHolder {
		private TextView mJD;
		private TextView mWD;
		private TextView mCamera;
		private TextView mVoice;
		private TextView mVedio;
		private TextView mAttachment;
		private EditText mEdit;
		private TextView mTitle;
		private TextView mSelector1;
		private ImageView mIcon;
		private ImageView mDelete;
	}
}
