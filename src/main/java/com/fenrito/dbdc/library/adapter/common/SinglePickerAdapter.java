package com.fenrito.dbdc.library.adapter.common;

import android.widget.BaseAdapter;

/**
 * The list adapter type of PersonPickerDialog, which only declares one and hands it to its list;
 * nothing creates one, so it holds no members.
 */
public abstract class SinglePickerAdapter extends BaseAdapter {
}
