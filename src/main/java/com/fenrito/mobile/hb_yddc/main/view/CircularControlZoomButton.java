/*
 * Round white button with a light gray border whose fill switches between selected and unselected
 * colors. A value of 0 in either color field means the default is used: gray 190 when selected,
 * white when not.
 */
package com.fenrito.mobile.hb_yddc.main.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 带边框的圆形按钮，可切换选中与未选中的背景颜色
 * 
 */
public class CircularControlZoomButton extends ImageView {
	private final int COLOR_BORDER = Color.rgb(220, 220, 220);// 边框
	private final int COLOR_BUTTON_ON_SELECTED = Color.rgb(190, 190, 190);// 按钮被选中

	private GradientDrawable gd;
	private int backgroundUnselected;
	private int backgroundSelected;

	public CircularControlZoomButton(Context context) {
		super(context);
		init();
	}

	public CircularControlZoomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		setLayoutParams(rlp);
		gd = new GradientDrawable();
		gd.setColor(Color.WHITE);
		gd.setStroke(1, COLOR_BORDER);
		gd.setCornerRadius(360);
		setBackground(gd);
	}

	public void onSelected() {
		gd.setColor(backgroundSelected == 0 ? COLOR_BUTTON_ON_SELECTED
				: backgroundSelected);
	}

	public void onUnselected() {
		gd.setColor(backgroundUnselected == 0 ? Color.WHITE
				: backgroundUnselected);
	}

	public void setBackgroundColorUnselected(int color) {
		// Only stored; it takes effect at the next onUnselected.
		backgroundUnselected = color;
	}

	public void setBackgroundColorSelected(int color) {
		backgroundSelected = color;
		// Applied at once, so the button shows the selected color before onSelected is ever
		// called.
		gd.setColor(color);
	}

	public void setStroke(int width, int color) {
		gd.setStroke(width, color);
	}
}
