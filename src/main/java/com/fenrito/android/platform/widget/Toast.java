/*
 * Builds a short platform toast and returns it unshown, so callers must call show themselves.
 */
package com.fenrito.android.platform.widget;

import android.content.Context;

/**
 * 提示框
 */
public class Toast {

	/**
	 * 普通的短时提示
	 */
	public static android.widget.Toast normal(Context context, CharSequence text) {
		return android.widget.Toast.makeText(context, text, android.widget.Toast.LENGTH_SHORT);
	}
}
