/*
 * Dialog shell with a fixed layout holding a title, a content frame and two buttons, with helpers
 * that subclasses use to fill them. A button and the button bar become visible only when
 * bindButton runs, so hasButton reports whether any button is bound; hideButtons undoes that.
 * Subclasses put their own view in the content frame through setView.
 */
package com.fenrito.android.platform.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenrito.android.platform.R;

/**
 * 对话框基类：标题、内容区和“确定/取消”两个按钮<br>
 * 按钮点击时先回调监听，再关闭对话框。
 */
public class BaseDialog extends Dialog {

	/**
	 * 对话框按钮点击监听
	 */
	public interface OnDialogButtonClickListener {
		void onClick(Dialog dialog, View v);
	}

	private TextView mTitleView;
	private FrameLayout mContentLayout;
	private View mButtonLayout;
	private Button mPositiveButton;
	private Button mNegativeButton;

	public BaseDialog(Context context) {
		super(context, R.style.PlatformDialog);
		// Calling super.setContentView installs the base layout even if a subclass overrides
		// setContentView. The view lookups below depend on this layout.
		super.setContentView(R.layout.platform_dialog_base);
		mTitleView = (TextView) findViewById(R.id.platform_dialog_title);
		mContentLayout = (FrameLayout) findViewById(R.id.platform_dialog_content);
		mButtonLayout = findViewById(R.id.platform_dialog_buttons);
		mPositiveButton = (Button) findViewById(R.id.platform_dialog_positive);
		mNegativeButton = (Button) findViewById(R.id.platform_dialog_negative);
	}

	@Override
	public void setTitle(CharSequence title) {
		mTitleView.setText(title);
		// The title is made visible whenever it is set.
		mTitleView.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置内容区显示的控件
	 */
	public void setView(View view) {
		// Removing first keeps exactly one content view, so a second setView replaces the first
		// instead of stacking.
		mContentLayout.removeAllViews();
		mContentLayout.addView(view);
	}

	public BaseDialog setPositiveButton(String text, OnDialogButtonClickListener listener) {
		bindButton(mPositiveButton, text, listener);
		return this;
	}

	public BaseDialog setNegativeButton(String text, OnDialogButtonClickListener listener) {
		bindButton(mNegativeButton, text, listener);
		return this;
	}

	/**
	 * @return 是否设置了按钮
	 */
	protected boolean hasButton() {
		// bindButton shows the bar and hideButtons hides it, so this tells whether a button is
		// currently bound.
		return mButtonLayout.getVisibility() == View.VISIBLE;
	}

	/**
	 * 隐藏已设置的按钮
	 */
	protected void hideButtons() {
		mPositiveButton.setVisibility(View.GONE);
		mNegativeButton.setVisibility(View.GONE);
		mButtonLayout.setVisibility(View.GONE);
	}

	private void bindButton(Button button, String text, final OnDialogButtonClickListener listener) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		mButtonLayout.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null listener is allowed, and the click then only dismisses. The listener runs
				// before dismiss, so it sees the dialog still open.
				if (listener != null) {
					listener.onClick(BaseDialog.this, v);
				}
				dismiss();
			}
		});
	}
}
