/*
 * Gives each group title every column of the grid, so it sits on its own row, and each app cell a
 * single column. The header test is read from the adapter at layout time.
 */
package com.fenrito.mobile.android.dbdc.utils;

import android.support.v7.widget.GridLayoutManager;

import com.fenrito.mobile.android.dbdc.adapter.ApplyAdapter;

/**
 * 菜单编辑表格中分组名占满一行，应用格子各占一格
 */
public class MoreMenuSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

	private final ApplyAdapter adapter;
	private final GridLayoutManager layoutManager;

	public MoreMenuSpanSizeLookup(ApplyAdapter adapter, GridLayoutManager layoutManager) {
		this.adapter = adapter;
		this.layoutManager = layoutManager;
	}

	@Override
	public int getSpanSize(int position) {
		return adapter.isHeader(position) ? layoutManager.getSpanCount() : 1;
	}
}
