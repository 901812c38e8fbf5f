package com.fenrito.dbdc.library.tablefixheaders;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * An adapter that is used by the TableFixHeaders view.
 */
public interface TableAdapter {

    /**
     * Mirrors the adapter constant of the same name: a view type value for cells whose views are
     * not recycled.
     */
    int IGNORE_ITEM_VIEW_TYPE = -1;

    /**
     * {@link android.widget.ListAdapter#getCount()}
     */
    int getRowCount();

    /**
     * Column count
     * @return Column count
     */
    int getColumnCount();

    /**
     * {@link android.widget.ListAdapter#getView(int, View, ViewGroup)}
     */
    View getView(int row, int column, View convertView, ViewGroup parent);

    /**
     * {@link android.widget.ListAdapter#getItemViewType(int)}
     */
    int getItemViewType(int row, int column);

    /**
     * {@link android.widget.ListAdapter#getViewTypeCount()}
     */
    int getViewTypeCount();

    /**
     * Same contract as the ListAdapter observer methods; unregister with the same instance that
     * was registered.
     */
    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);

    /**
     * Height of the given row
     */
    int getHeight(int row);

    /**
     * Width of the given column
     */
    int getWidth(int column);

}
