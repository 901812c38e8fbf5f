/*
 * A section header's view holder that caches the title text and the action text view at the right,
 * found once from the header layout.
 */
package com.fenrito.mobile.android.dbdc.view.sectionrecyclerview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenrito.mobile.android.dbdc.R;

/**
 * 分组标题：组名和右侧的操作按钮（编辑）
 */
public class HeaderHolder extends RecyclerView.ViewHolder {
	public TextView titleView;
	public TextView openView;

	/**
	 * Both views are looked up once here and reused on every bind.
	 */
	public HeaderHolder(View itemView) {
		super(itemView);
		titleView = (TextView) itemView.findViewById(R.id.tv_title);
		openView = (TextView) itemView.findViewById(R.id.tv_open);
	}
}
