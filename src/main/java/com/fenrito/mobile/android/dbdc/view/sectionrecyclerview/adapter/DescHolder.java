/*
 * A grid cell's view holder that caches the description text, the icon and the hint text looked up
 * once from the item layout.
 */
package com.fenrito.mobile.android.dbdc.view.sectionrecyclerview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrito.mobile.android.dbdc.R;

/**
 * 菜单格子：图标、名称和角标数字
 */
public class DescHolder extends RecyclerView.ViewHolder {
	public TextView descView;
	public ImageView imageView;
	public TextView hintView;

	/**
	 * The three views are looked up here once, so binding code can set them without searching
	 * again.
	 */
	public DescHolder(View itemView) {
		super(itemView);
		descView = (TextView) itemView.findViewById(R.id.tv_desc);
		imageView = (ImageView) itemView.findViewById(R.id.iv_icon);
		hintView = (TextView) itemView.findViewById(R.id.tv_hint);
	}
}
