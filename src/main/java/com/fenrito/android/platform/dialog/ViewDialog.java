/*
 * BaseDialog with no added state or behaviour, for callers that supply their own content view.
 */
package com.fenrito.android.platform.dialog;

import android.content.Context;

/**
 * 显示自定义控件的对话框<br>
 * {@link #setView(android.view.View)}把控件放在标题和按钮之间；
 * {@link #setContentView(android.view.View)}则由控件占据整个对话框。
 */
public class ViewDialog extends BaseDialog {

	public ViewDialog(Context context) {
		super(context);
	}
}
