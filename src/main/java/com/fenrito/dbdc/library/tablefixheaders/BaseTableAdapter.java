/*
 * Keeps a DataSetObservable so a table view can register an observer through
 * registerDataSetObserver. Subclasses call notifyDataSetChanged or notifyDataSetInvalidated after
 * their data changes, which reaches every registered observer. In TableFixHeaders, both calls lead
 * to a full rebuild.
 */
package com.fenrito.dbdc.library.tablefixheaders;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

/**
 * {@link TableAdapter}的基类：管理数据观察者，数据变化后调用{@link #notifyDataSetChanged()}使表格重建
 */
public abstract class BaseTableAdapter implements TableAdapter {

	private final DataSetObservable mDataSetObservable = new DataSetObservable();

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		mDataSetObservable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		mDataSetObservable.unregisterObserver(observer);
	}

	/**
	 * 通知表格数据已变化
	 */
	public void notifyDataSetChanged() {
		mDataSetObservable.notifyChanged();
	}

	/**
	 * 通知表格数据已失效
	 */
	public void notifyDataSetInvalidated() {
		mDataSetObservable.notifyInvalidated();
	}
}
