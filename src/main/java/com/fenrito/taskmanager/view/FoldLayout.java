/*
 * A collapsible section: a header with a title, a mark image and an arrow, above a content
 * container that callers fill with setContent. Clicking the arrow toggles the content between
 * VISIBLE and GONE and swaps the arrow icon, and setState sets either state directly.
 */
package com.fenrito.taskmanager.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrito.taskmanager.R;

public class FoldLayout extends LinearLayout {

	

	private Context context;
	private TextView title;
	private ImageView mark;
	private ImageView arrow;
	private LinearLayout content;
	private View parentView;
	private RelativeLayout clickLayout;

	public FoldLayout(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.layout_task_detail_fold, this);
		title = (TextView) v.findViewById(R.id.task_detail_fold_title);
		arrow = (ImageView) v.findViewById(R.id.task_detail_fold_arrow);
		mark = (ImageView) v.findViewById(R.id.task_detail_fold_img);
		content = (LinearLayout) v.findViewById(R.id.task_detail_fold_content);
		clickLayout = (RelativeLayout) v.findViewById(R.id.fold_title_layout);
		// The header row is made clickable, but the toggle listener is attached only to the arrow.
		clickLayout.setClickable(true);
		arrow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Content that is INVISIBLE matches neither branch and is left as it is.
				if (content.getVisibility() == View.VISIBLE) {
					content.setVisibility(View.GONE);
					arrow.setImageResource(R.drawable.ic_arrow_up);
				} else if (content.getVisibility() == View.GONE) {
					content.setVisibility(View.VISIBLE);
					arrow.setImageResource(R.drawable.ic_arrow_down);
				}
			}
		});

	}

	public void setTitle(String name) {
		title.setText(name);
	}

	public ImageView getMark() {
		return mark;
	}

	public ImageView getArrow() {
		return arrow;
	}

	public void setBgColor(int color) {
		// getRootView returns the top of the whole view hierarchy, so this colours that root
		// rather than this layout alone.
		this.getRootView().setBackgroundColor(color);
	}

	public void setContent(View v) {
		content.addView(v);
	}

	// 展开折叠
	public void setState(boolean opened) {
		if (opened) {
			content.setVisibility(View.VISIBLE);
			arrow.setImageResource(R.drawable.ic_arrow_down);
		} else {
			content.setVisibility(View.GONE);
			arrow.setImageResource(R.drawable.ic_arrow_up);
		}
	}

}
