// Stand-in for MuPDF's com.artifex.mupdfdemo (a native PDF renderer that cannot be had here): one view per page, drawn blank.
package com.artifex.mupdfdemo;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * The pages of a {@link MuPDFCore}. Plain stand-in: each page is a blank white view.
 */
public class MuPDFPageAdapter extends BaseAdapter {

	private final Context mContext;
	private final MuPDFCore mCore;

	public MuPDFPageAdapter(Context context, MuPDFCore core) {
		this.mContext = context;
		this.mCore = core;
	}

	@Override
	public int getCount() {
		return mCore.countPages();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View page = convertView != null ? convertView : new View(mContext);
		page.setBackgroundColor(Color.WHITE);
		return page;
	}
}
