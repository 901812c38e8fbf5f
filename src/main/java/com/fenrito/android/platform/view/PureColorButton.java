/*
 * A Button whose background is rebuilt as a two-color StateListDrawable whenever either color
 * changes.
 */
package com.fenrito.android.platform.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.Button;

/**
 * 纯色背景按钮，按下时显示按下颜色
 */
public class PureColorButton extends Button {

	private int mBgColor = 0xff0091dd;
	private int mPressColor = 0xff00659a;

	public PureColorButton(Context context) {
		super(context);
		// Applies the default colors at construction, replacing the theme background.
		updateBackground();
	}

	/**
	 * 设置常态背景色
	 */
	public void setBgColor(int color) {
		this.mBgColor = color;
		updateBackground();
	}

	/**
	 * 设置按下时的背景色
	 */
	public void setPressColor(int color) {
		this.mPressColor = color;
		updateBackground();
	}

	private void updateBackground() {
		StateListDrawable drawable = new StateListDrawable();
		// States are matched in the order they were added, so the pressed entry must come before
		// the empty set, which matches any state.
		drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(mPressColor));
		drawable.addState(new int[]{}, new ColorDrawable(mBgColor));
		setBackground(drawable);
	}
}
