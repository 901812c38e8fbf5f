/*
 * Lets ItemTouchHelper drag cells while enabled and forwards each accepted step to the adapter
 * through OnItemMoveListener, which must reorder its data and notify. Swiping is off, and a row is
 * never moved onto a row of another view type.
 */
package com.fenrito.mobile.android.dbdc.callback;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * 菜单格子长按拖动排序。长按拖动默认关闭，由适配器在编辑状态下打开
 * （{@link #setLongPressEnabled(boolean)}）；只在同类格子之间移动，不支持侧滑。
 */
public class ItemDragHelperCallback extends ItemTouchHelper.Callback {

	/**
	 * 由适配器实现：把from位置的数据移到to位置
	 */
	public interface OnItemMoveListener {
		boolean onItemMove(int fromPosition, int toPosition);
	}

	private final OnItemMoveListener mListener;
	private boolean mLongPressEnabled;

	public ItemDragHelperCallback(OnItemMoveListener listener) {
		this.mListener = listener;
	}

	public void setLongPressEnabled(boolean longPressEnabled) {
		this.mLongPressEnabled = longPressEnabled;
	}

	@Override
	public boolean isLongPressDragEnabled() {
		return mLongPressEnabled;
	}

	@Override
	public boolean isItemViewSwipeEnabled() {
		return false;
	}

	@Override
	public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		int dragFlags;
		if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
			// A grid can also move cells sideways, while a list only reorders vertically. The 0
			// passed to makeMovementFlags gives no swipe directions.
			dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
		} else {
			dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
		}
		return makeMovementFlags(dragFlags, 0);
	}

	@Override
	public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
		// Keeps group titles and app cells from trading places. Returning false leaves the dragged
		// row where it is.
		if (source.getItemViewType() != target.getItemViewType()) {
			return false;
		}
		return mListener.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
	}

	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
	}
}
