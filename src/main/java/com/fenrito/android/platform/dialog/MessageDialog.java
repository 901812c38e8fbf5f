/*
 * Puts a padded, styled TextView into BaseDialog's content frame. mDefaultButton records whether
 * show added the fallback button, so that button can be removed when a real one is bound.
 */
package com.fenrito.android.platform.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import com.fenrito.android.platform.R;

/**
 * 消息提示对话框，默认标题“提示”<br>
 * 显示时未设置按钮则显示一个关闭对话框的“确定”按钮，之后再设置按钮时替换它。
 */
public class MessageDialog extends BaseDialog {

	private TextView mMessageView;

	private boolean mDefaultButton;

	public MessageDialog(Context context) {
		super(context);
		setTitle("提示");
		float density = context.getResources().getDisplayMetrics().density;
		// Padding is 20dp on the sides and 10dp at top and bottom; at density 2 that is 40 and 20
		// pixels.
		int padding = (int) (20 * density);
		mMessageView = new TextView(context);
		mMessageView.setPadding(padding, padding / 2, padding, padding / 2);
		mMessageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		mMessageView.setTextColor(context.getResources().getColor(R.color.platform_dialog_text));
		setView(mMessageView);
	}

	public MessageDialog(Context context, String message) {
		this(context);
		setMessage(message);
	}

	public void setMessage(String message) {
		mMessageView.setText(message);
	}

	@Override
	public BaseDialog setPositiveButton(String text, OnDialogButtonClickListener listener) {
		removeDefaultButton();
		return super.setPositiveButton(text, listener);
	}

	@Override
	public BaseDialog setNegativeButton(String text, OnDialogButtonClickListener listener) {
		removeDefaultButton();
		return super.setNegativeButton(text, listener);
	}

	@Override
	public void show() {
		if (!hasButton()) {
			// Calling super here skips removeDefaultButton. The null listener makes this button
			// only dismiss the dialog.
			super.setPositiveButton("确定", null);
			mDefaultButton = true;
		}
		super.show();
	}

	private void removeDefaultButton() {
		if (mDefaultButton) {
			mDefaultButton = false;
			// hideButtons hides both buttons and the bar; the overriding setter's super call then
			// shows the button being bound.
			hideButtons();
		}
	}
}
