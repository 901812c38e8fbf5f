/*
 * Shows a flat list of TagInfo as a grid. Rows with a null startName become full-width group
 * titles, and the other rows become app cells with an icon, a name and an edit button. The edit
 * flag and the list are shared with subclasses, and bindEditView, which ApplyHeadAdapter
 * overrides, decides each cell's button. Drag moves arrive through onItemMove, which reorders the
 * caller's own list in place.
 */
package com.fenrito.mobile.android.dbdc.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrito.android.platform.util.ResourceUtils;
import com.fenrito.mobile.android.dbdc.R;
import com.fenrito.mobile.android.dbdc.callback.ItemDragHelperCallback;
import com.fenrito.mobile.android.dbdc.view.sectionrecyclerview.entity.HotelEntity;

import java.util.Collections;
import java.util.List;

/**
 * 菜单编辑界面“全部应用”表格：startName为null的一行是分组名（占满一行），其余为应用格子。
 * 编辑状态下，可添加（state为1）的格子显示添加按钮。适配器直接使用调用方的列表。
 */
public class ApplyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemDragHelperCallback.OnItemMoveListener {

	public static final int TYPE_HEADER = 0;
	public static final int TYPE_ITEM = 1;

	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<HotelEntity.TagsEntity.TagInfo> mData;
	/**
	 * Starts true, so edit buttons show until setEdit(false) is called.
	 */
	protected boolean isEdit = true;
	protected OnItemClickListener mOnItemClickListener;
	protected OnItemClickListenerEdit mOnItemClickListenerEdit;

	/**
	 * 点击格子
	 */
	public interface OnItemClickListener {
		void onItemClick(View view, HotelEntity.TagsEntity.TagInfo hotelItem);
	}

	/**
	 * 点击格子上的添加/删除按钮，position为适配器位置
	 */
	public interface OnItemClickListenerEdit {
		void onItemClick(View view, int position);
	}

	public ApplyAdapter(Context context, List<HotelEntity.TagsEntity.TagInfo> data) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.mData = data;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}

	public void setOnItemClickListenerEdit(OnItemClickListenerEdit listener) {
		this.mOnItemClickListenerEdit = listener;
	}

	public boolean getEdit() {
		return isEdit;
	}

	/**
	 * 切换编辑状态（是否显示添加/删除按钮）并刷新
	 */
	public void setEdit(boolean edit) {
		this.isEdit = edit;
		notifyDataSetChanged();
	}

	public List<HotelEntity.TagsEntity.TagInfo> getAdapterData() {
		return mData;
	}

	/**
	 * 分组名一行
	 */
	public boolean isHeader(int position) {
		// The same test picks the view type here and the span size in MoreMenuSpanSizeLookup, so
		// the two stay in step.
		return mData.get(position).getStartName() == null;
	}

	@Override
	public int getItemCount() {
		// A null list shows nothing.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public int getItemViewType(int position) {
		return isHeader(position) ? TYPE_HEADER : TYPE_ITEM;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == TYPE_HEADER) {
			return new HeaderViewHolder(mInflater.inflate(R.layout.item_apply_title, parent, false));
		}
		return new ItemViewHolder(mInflater.inflate(R.layout.item_apply, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final HotelEntity.TagsEntity.TagInfo tagInfo = mData.get(position);
		if (holder instanceof HeaderViewHolder) {
			((HeaderViewHolder) holder).titleView.setText(tagInfo.getTagName());
			return;
		}
		final ItemViewHolder itemHolder = (ItemViewHolder) holder;
		itemHolder.nameView.setText(tagInfo.getTagName());
		String img = tagInfo.getLatlon();
		// latlon holds a drawable name resolved through ResourceUtils. An empty name gives id 0,
		// which leaves the recycled holder with no icon instead of the previous row's icon.
		int resId = TextUtils.isEmpty(img) ? 0 : ResourceUtils.getResourcesId(mContext, ResourceUtils.ResoureType.DRAWABLE, img);
		itemHolder.iconView.setImageResource(resId);
		bindEditView(itemHolder.editView, tagInfo);
		itemHolder.editView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListenerEdit != null) {
					// The position is read at click time rather than captured at bind, because
					// drags move rows without rebinding them. It is -1 (NO_POSITION) while a
					// change is still pending.
					mOnItemClickListenerEdit.onItemClick(v, itemHolder.getAdapterPosition());
				}
			}
		});
		itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					// Captures the bound TagInfo object itself. Swaps move that object together
					// with its row, so it stays correct after a drag.
					mOnItemClickListener.onItemClick(v, tagInfo);
				}
			}
		});
	}

	/**
	 * 编辑状态下，可添加的格子显示添加按钮
	 */
	protected void bindEditView(ImageView editView, HotelEntity.TagsEntity.TagInfo tagInfo) {
		editView.setImageResource(R.drawable.ic_apply_add);
		// Both the icon and the visibility are set on every bind, so a recycled holder never keeps
		// another row's button.
		editView.setVisibility(isEdit && tagInfo.getState() == 1 ? View.VISIBLE : View.GONE);
	}

	@Override
	public boolean onItemMove(int fromPosition, int toPosition) {
		// Moves the row by adjacent swaps, so every row in between shifts by one, as
		// notifyItemMoved expects. For example, a move from 2 to 5 swaps (2,3), (3,4) and (4,5):
		// the old row 3 lands at 2 and the dragged row at 5.
		if (fromPosition < toPosition) {
			for (int i = fromPosition; i < toPosition; i++) {
				Collections.swap(mData, i, i + 1);
			}
		} else {
			for (int i = fromPosition; i > toPosition; i--) {
				Collections.swap(mData, i, i - 1);
			}
		}
		notifyItemMoved(fromPosition, toPosition);
		// Always reports success, because ItemDragHelperCallback has already refused moves between
		// titles and cells.
		return true;
	}

	static class HeaderViewHolder extends RecyclerView.ViewHolder {
		TextView titleView;

		HeaderViewHolder(View itemView) {
			super(itemView);
			titleView = (TextView) itemView.findViewById(R.id.apply_title);
		}
	}

	static class ItemViewHolder extends RecyclerView.ViewHolder {
		ImageView iconView;
		TextView nameView;
		ImageView editView;

		ItemViewHolder(View itemView) {
			super(itemView);
			iconView = (ImageView) itemView.findViewById(R.id.apply_icon);
			nameView = (TextView) itemView.findViewById(R.id.apply_name);
			editView = (ImageView) itemView.findViewById(R.id.apply_edit);
		}
	}
}
