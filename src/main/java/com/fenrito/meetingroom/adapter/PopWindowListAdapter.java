/*
 * Adapter for a plain list of strings shown in a pop-up, one text row per string. After
 * setBackground is called, every row drawn uses a blue background.
 */
package com.fenrito.meetingroom.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrito.announcement.R;

import java.util.ArrayList;

public class PopWindowListAdapter extends BaseAdapter {
	private ArrayList<String> mObjs;
	private Context mContext;
	private LayoutInflater mLayoutInflater = null;
	/**
	 * 0 means no background is applied; setBackground is the only place that changes it.
	 */
	private int color;

	public PopWindowListAdapter(Context context, ArrayList<String> mObjs) {
		super();
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		this.mObjs = mObjs;
	}

	public void setBackground() {
		color = Color.BLUE;
	}

	@Override
	public int getCount() {
		return mObjs.size();
	}

	class ViewHolder {
		TextView titleTxt;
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
	public View getView(int position, View convertView, ViewGroup parant) {
		ViewHolder holder = null;
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.item_list_pop_window,
					null);
			holder.titleTxt = (TextView) convertView
					.findViewById(R.id.number_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.titleTxt.setText(mObjs.get(position));
		// Skipped while color is 0, so rows keep the layout's own background until setBackground
		// is called; after that, every row drawn, recycled ones included, gets the set color.
		if(color != 0){
		holder.titleTxt.setBackgroundColor(color);
		}
		return convertView;
	}

}
