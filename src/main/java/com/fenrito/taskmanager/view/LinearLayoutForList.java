/*
 * Fills the layout with one inflated task_linearlayout row per string, sets each row's title text,
 * and appends the rows in list order.
 */
package com.fenrito.taskmanager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrito.taskmanager.R;

import java.util.List;

public class LinearLayoutForList extends LinearLayout{

	private Context mContext;
	public LinearLayoutForList(Context context) {
		super(context);
		this.mContext = context;
	}

	public LinearLayoutForList(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	public LinearLayoutForList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}

	public void bindView(List<String> viewList){
		// Existing children are not removed, so calling this again adds a second set of rows below
		// the first.
		int count = viewList.size();
		for(int i = 0; i < count; i++){
			// Inflating with a null parent means the layout_ attributes on the row's root element
			// are not applied.
			View v = LayoutInflater.from(mContext).inflate(R.layout.task_linearlayout, null);
			TextView title = (TextView) v.findViewById(R.id.task_move_form_title);
			title.setText(viewList.get(i));
			addView(v);
		}
		invalidate();
	}
}
