/*
 * Binds directory entries to a RecyclerView. Each entry map supplies a name and a type, and taps
 * are forwarded with that entry to an optional listener. The whole list is swapped through
 * setDataList, which redraws every row.
 */
package com.fenrito.documentcenter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrito.announcement.R;
import com.fenrito.dbdc.library.utils.OAUtils;

import java.util.List;
import java.util.Map;

/**
 * 文档中心的目录列表：每行是WORKFLOW_WDZX返回的一项（XH、WJJXH、LX、MC），
 * LX为"folder"的显示文件夹图标，其余按MC的后缀显示文件图标。
 */
public class FilesCenterAdapter extends RecyclerView.Adapter<FilesCenterAdapter.Holder> {

	public interface OnItemClickListener {
		void onItemClick(View view, int position, Map<String, Object> data);
	}

	static class Holder extends RecyclerView.ViewHolder {
		ImageView icon;
		TextView name;

		Holder(View itemView) {
			super(itemView);
			icon = (ImageView) itemView.findViewById(R.id.files_center_item_icon);
			name = (TextView) itemView.findViewById(R.id.files_center_item_name);
		}
	}

	/**
	 * May be null; getItemCount then reports zero, so no row is ever bound against it.
	 */
	private List<Map<String, Object>> dataList;
	private OnItemClickListener onItemClickListener;

	public FilesCenterAdapter(List<Map<String, Object>> dataList) {
		this.dataList = dataList;
	}

	/** 换成新的目录内容，null为空目录 */
	public void setDataList(List<Map<String, Object>> dataList) {
		this.dataList = dataList;
		notifyDataSetChanged();
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_files_center, parent, false));
	}

	@Override
	public void onBindViewHolder(final Holder holder, int position) {
		final Map<String, Object> data = dataList.get(position);
		// String.valueOf turns a missing MC into the text "null", which is then both shown and
		// passed to the icon lookup.
		String name = String.valueOf(data.get("MC"));
		holder.name.setText(name);
		// Only the exact string "folder" picks the folder icon; any other LX, including a missing
		// one, falls back to the icon chosen from the name.
		holder.icon.setImageResource("folder".equals(data.get("LX")) ? R.drawable.ic_file_folder : OAUtils.getFileIcon(name));
		// A fresh click listener is set on every bind because recycled holders are reused for
		// other entries; the map it captures is the one bound now.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					// The listener field is read at click time, so one set after binding still
					// gets clicks; the position is the holder's current adapter position, which
					// can be NO_POSITION if the row has been removed.
					onItemClickListener.onItemClick(v, holder.getAdapterPosition(), data);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return dataList == null ? 0 : dataList.size();
	}
}
