/*
 * Spinner dialog with an optional message that also serves as a progress view. Progress appears as
 * a percentage of the maximum given to initProgressMax, appended to the message. onFinish
 * dismisses the dialog only if it is showing.
 */
package com.fenrito.android.platform.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenrito.android.platform.R;
import com.fenrito.android.platform.http.impl.IProgressChangeView;

/**
 * 进度提示框：转圈加提示文字<br>
 * 作为进度控件时在提示文字后显示百分比，结束时关闭。
 */
public class CustomProgressDialog extends Dialog implements IProgressChangeView {

	private TextView mMessageView;

	private String mMessage;

	private long mMax;

	public CustomProgressDialog(Context context) {
		this(context, null);
	}

	public CustomProgressDialog(Context context, String message) {
		super(context, R.style.PlatformDialog);
		setContentView(R.layout.platform_dialog_progress);
		mMessageView = (TextView) findViewById(R.id.platform_progress_message);
		setMessage(message);
	}

	public void setMessage(String message) {
		this.mMessage = message;
		mMessageView.setText(message);
		// An empty or null message hides the text line.
		mMessageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
	}

	@Override
	public void initProgressMax(long max) {
		this.mMax = max;
	}

	@Override
	public void onProgressChange(long progress) {
		// Updates are ignored until a positive maximum is set, which avoids dividing by zero.
		// Example: with max 2000 and progress 500, 500*100/2000 = 25. The dialog then shows
		// "Loading 25%" for the message "Loading", or "25%" when there is no message.
		if (mMax > 0) {
			long percent = progress * 100 / mMax;
			mMessageView.setText((mMessage == null ? "" : mMessage + " ") + percent + "%");
			mMessageView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onFinish() {
		// Because of the showing check, calling onFinish twice or before show has no effect.
		if (isShowing()) {
			dismiss();
		}
	}
}
