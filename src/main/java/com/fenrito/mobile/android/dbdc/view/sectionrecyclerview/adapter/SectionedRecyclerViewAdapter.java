/*
 * Flattens sections into RecyclerView positions. For each section, a header row comes first, then
 * its items, then an optional footer. The position tables are rebuilt lazily in ensureIndices
 * whenever a data-observer callback has marked them stale. Every public query calls ensureIndices
 * first. Binding translates a flat position back into a section and an index within that section
 * before calling the subclass.
 */
package com.fenrito.mobile.android.dbdc.view.sectionrecyclerview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * 分组列表适配器：每组依次为组头、各条目、组尾（可无）。子类按组号和组内序号提供数据，
 * 本类负责把它们映射为RecyclerView的平铺位置；数据变化（notify*）后重新计算映射。
 *
 * @param <H>  组头ViewHolder
 * @param <VH> 条目ViewHolder
 * @param <F>  组尾ViewHolder
 */
public abstract class SectionedRecyclerViewAdapter<H extends RecyclerView.ViewHolder, VH extends RecyclerView.ViewHolder, F extends RecyclerView.ViewHolder>
		extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * These are negative constants distinct from one another. onCreateViewHolder forwards the same
	 * value to the subclass factory that matches the row kind.
	 */
	protected static final int TYPE_SECTION_HEADER = -1;
	protected static final int TYPE_SECTION_FOOTER = -2;
	protected static final int TYPE_ITEM = -3;

	/** 每个位置所在的组 */
	private int[] sectionForPosition;
	/** 每个位置在组内的序号（组头、组尾为0） */
	private int[] positionWithinSection;
	/**
	 * isHeader and isFooter run parallel to sectionForPosition and are each count entries long. A
	 * row is an item when both are false.
	 */
	private boolean[] isHeader;
	private boolean[] isFooter;
	private int count;
	/**
	 * This flag is false until the first ensureIndices call, and false again after any notify*
	 * call, which forces a rebuild on the next query.
	 */
	private boolean indicesValid;

	public SectionedRecyclerViewAdapter() {
		// The observer is registered in the constructor, so every notify* variant, whatever its
		// range, marks the whole table stale.
		registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				indicesValid = false;
			}

			@Override
			public void onItemRangeChanged(int positionStart, int itemCount) {
				indicesValid = false;
			}

			@Override
			public void onItemRangeInserted(int positionStart, int itemCount) {
				indicesValid = false;
			}

			@Override
			public void onItemRangeRemoved(int positionStart, int itemCount) {
				indicesValid = false;
			}

			@Override
			public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
				indicesValid = false;
			}
		});
	}

	/**
	 * Runs in two passes: the first sums row counts, the second fills the tables.
	 * getItemCountForSection and hasFooterInSection are called in both passes and must answer the
	 * same way each time, or index will not match total. Example: two sections, where the first
	 * has 3 items and a footer and the second has 0 items and no footer. The total is
	 * (1+3+1)+(1+0)=6. Position 0 is the first header, 1-3 are its items 0-2, 4 is its footer and
	 * 5 is the second header.
	 */
	private void ensureIndices() {
		if (indicesValid) {
			return;
		}
		int sections = getSectionCount();
		int total = 0;
		for (int s = 0; s < sections; s++) {
			total += 1 + getItemCountForSection(s) + (hasFooterInSection(s) ? 1 : 0);
		}
		count = total;
		sectionForPosition = new int[total];
		positionWithinSection = new int[total];
		isHeader = new boolean[total];
		isFooter = new boolean[total];
		int index = 0;
		for (int s = 0; s < sections; s++) {
			// Headers and footers record 0 as their index within the section. Only item rows carry
			// a real index.
			setPosition(index++, true, false, s, 0);
			int items = getItemCountForSection(s);
			for (int i = 0; i < items; i++) {
				setPosition(index++, false, false, s, i);
			}
			if (hasFooterInSection(s)) {
				setPosition(index++, false, true, s, 0);
			}
		}
		indicesValid = true;
	}

	private void setPosition(int index, boolean header, boolean footer, int section, int position) {
		isHeader[index] = header;
		isFooter[index] = footer;
		sectionForPosition[index] = section;
		positionWithinSection[index] = position;
	}

	@Override
	public int getItemCount() {
		ensureIndices();
		return count;
	}

	@Override
	public int getItemViewType(int position) {
		ensureIndices();
		// The header test comes before the footer test. setPosition never marks a row as both.
		if (isHeader[position]) {
			return TYPE_SECTION_HEADER;
		} else if (isFooter[position]) {
			return TYPE_SECTION_FOOTER;
		}
		return TYPE_ITEM;
	}

	public boolean isSectionHeaderPosition(int position) {
		ensureIndices();
		return isHeader[position];
	}

	public boolean isSectionFooterPosition(int position) {
		ensureIndices();
		return isFooter[position];
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == TYPE_SECTION_HEADER) {
			return onCreateSectionHeaderViewHolder(parent, viewType);
		} else if (viewType == TYPE_SECTION_FOOTER) {
			return onCreateSectionFooterViewHolder(parent, viewType);
		}
		return onCreateItemViewHolder(parent, viewType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// For an item row, the subclass gets the index within its section, not the flat position.
		// In the example above, position 3 binds section 0, item 2.
		ensureIndices();
		int section = sectionForPosition[position];
		if (isHeader[position]) {
			onBindSectionHeaderViewHolder((H) holder, section);
		} else if (isFooter[position]) {
			onBindSectionFooterViewHolder((F) holder, section);
		} else {
			onBindItemViewHolder((VH) holder, section, positionWithinSection[position]);
		}
	}

	/** 组数 */
	protected abstract int getSectionCount();

	/** 某组的条目数 */
	protected abstract int getItemCountForSection(int section);

	/** 某组是否有组尾 */
	protected abstract boolean hasFooterInSection(int section);

	protected abstract H onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType);

	protected abstract F onCreateSectionFooterViewHolder(ViewGroup parent, int viewType);

	protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

	protected abstract void onBindSectionHeaderViewHolder(H holder, int section);

	protected abstract void onBindSectionFooterViewHolder(F holder, int section);

	/**
	 * @param position 组内序号
	 */
	protected abstract void onBindItemViewHolder(VH holder, int section, int position);
}
