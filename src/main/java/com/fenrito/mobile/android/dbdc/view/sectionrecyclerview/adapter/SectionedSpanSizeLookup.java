/*
 * Makes section header and footer rows span the whole grid row while every item takes a single
 * cell, using the adapter's position tables.
 */
package com.fenrito.mobile.android.dbdc.view.sectionrecyclerview.adapter;

import android.support.v7.widget.GridLayoutManager;

/**
 * 表格布局中组头、组尾占满一行，条目各占一格
 */
public class SectionedSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

	private final SectionedRecyclerViewAdapter<?, ?, ?> adapter;
	private final GridLayoutManager layoutManager;

	public SectionedSpanSizeLookup(SectionedRecyclerViewAdapter<?, ?, ?> adapter, GridLayoutManager layoutManager) {
		this.adapter = adapter;
		this.layoutManager = layoutManager;
	}

	@Override
	public int getSpanSize(int position) {
		// The span count is read on each call, so a later change to the layout manager's span
		// count is picked up.
		if (adapter.isSectionHeaderPosition(position) || adapter.isSectionFooterPosition(position)) {
			return layoutManager.getSpanCount();
		}
		return 1;
	}
}
