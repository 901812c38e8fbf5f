/*
 * Reuses ApplyAdapter for the added-apps grid. It swaps the edit button for a remove icon on
 * non-fixed cells and keeps long-press dragging in step with edit mode.
 */
package com.fenrito.mobile.android.dbdc.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.fenrito.mobile.android.dbdc.R;
import com.fenrito.mobile.android.dbdc.callback.ItemDragHelperCallback;
import com.fenrito.mobile.android.dbdc.view.sectionrecyclerview.entity.HotelEntity;

import java.util.List;

/**
 * 菜单编辑界面“我已添加”表格：编辑状态下非固定（fixed）的格子显示删除按钮，并可长按拖动排序。
 */
public class ApplyHeadAdapter extends ApplyAdapter {

	private ItemDragHelperCallback mItemDragHelperCallback;

	public ApplyHeadAdapter(Context context, List<HotelEntity.TagsEntity.TagInfo> data) {
		super(context, data);
	}

	/**
	 * 拖动排序跟随编辑状态开关
	 */
	public void setItemDragHelperCallback(ItemDragHelperCallback callback) {
		this.mItemDragHelperCallback = callback;
		// Applies the current edit state at once, because setEdit may have run before the callback
		// was attached.
		callback.setLongPressEnabled(isEdit);
	}

	@Override
	public void setEdit(boolean edit) {
		super.setEdit(edit);
		if (mItemDragHelperCallback != null) {
			mItemDragHelperCallback.setLongPressEnabled(edit);
		}
	}

	/**
	 * 改为显示data（调用方继续直接修改这个列表）并刷新
	 */
	public void addData(List<HotelEntity.TagsEntity.TagInfo> data) {
		// Only the reference changes, so later drags reorder this new list.
		this.mData = data;
		notifyDataSetChanged();
	}

	@Override
	protected void bindEditView(ImageView editView, HotelEntity.TagsEntity.TagInfo tagInfo) {
		editView.setImageResource(R.drawable.ic_apply_remove);
		// Fixed cells never show the remove button, even in edit mode.
		editView.setVisibility(isEdit && !tagInfo.isFixed() ? View.VISIBLE : View.GONE);
	}
}
