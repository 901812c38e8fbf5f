/*
 * Six-digit input built entirely in code: a row of six cells above a 4x3 keypad. Key clicks call
 * append or deleteLast on the mPassword buffer, which holds at most six characters. Each change
 * redraws the cells through refreshCells, showing dots or digits depending on mVisible, and
 * reports onTextChanged. onInputFinish fires when the sixth digit is typed. setPassword and
 * clearPassword change the buffer without notifying the listener.
 */
package com.fenrito.dbdc.library.password.gridpassword;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrito.dbdc.library.view.BGAFlowLayout;

/**
 * 带自定义数字键盘的密码输入框：上面一排 6 个格子，下面 0-9 与删除键。
 * 输满 6 位时回调 onInputFinish。
 */
public class GridPasswordViewWithKeyboard extends LinearLayout implements PasswordView {

	private static final int PASSWORD_LENGTH = 6;
	private static final String DOT = "●";
	private static final String DELETE = "删除";

	private TextView[] mCells = new TextView[PASSWORD_LENGTH];
	private StringBuilder mPassword = new StringBuilder();
	/**
	 * Starts false, so typed digits show as dots.
	 */
	private boolean mVisible = false;
	private OnPasswordChangedListener mListener;

	public GridPasswordViewWithKeyboard(Context context) {
		this(context, null);
	}

	public GridPasswordViewWithKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		initCells();
		initKeyboard();
	}

	private void initCells() {
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(HORIZONTAL);
		GradientDrawable border = new GradientDrawable();
		border.setColor(Color.WHITE);
		border.setStroke(1, Color.parseColor("#CCCCCC"));
		for (int i = 0; i < PASSWORD_LENGTH; i++) {
			TextView cell = new TextView(getContext());
			cell.setGravity(Gravity.CENTER);
			cell.setTextColor(Color.BLACK);
			cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			// newDrawable gives each cell its own drawable instance built from the shared border.
			cell.setBackground(border.getConstantState().newDrawable());
			row.addView(cell, new LayoutParams(0, BGAFlowLayout.dp2px(getContext(), 48), 1.0f));
			mCells[i] = cell;
		}
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private void initKeyboard() {
		// Twelve keys fill four rows of three. The empty key at index 9 is a blank placeholder
		// left of "0" and gets no click listener.
		String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", DELETE};
		LinearLayout keyboard = new LinearLayout(getContext());
		keyboard.setOrientation(VERTICAL);
		keyboard.setPadding(0, BGAFlowLayout.dp2px(getContext(), 24), 0, 0);
		LinearLayout row = null;
		for (int i = 0; i < keys.length; i++) {
			// A new row starts at indices 0, 3, 6 and 9.
			if (i % 3 == 0) {
				row = new LinearLayout(getContext());
				row.setOrientation(HORIZONTAL);
				keyboard.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, BGAFlowLayout.dp2px(getContext(), 52)));
			}
			// Declared final so the anonymous click listener can capture it.
			final String key = keys[i];
			TextView keyView = new TextView(getContext());
			keyView.setText(key);
			keyView.setGravity(Gravity.CENTER);
			keyView.setTextColor(Color.BLACK);
			keyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, DELETE.equals(key) ? 16 : 22);
			if (!key.isEmpty()) {
				keyView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (DELETE.equals(key)) {
							deleteLast();
						} else {
							append(key);
						}
					}
				});
			}
			row.addView(keyView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
		}
		addView(keyboard, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private void append(String digit) {
		// Input beyond six digits is ignored without any notification.
		if (mPassword.length() >= PASSWORD_LENGTH) {
			return;
		}
		mPassword.append(digit);
		refreshCells();
		notifyChanged();
		// Fires only when an append brings the length to exactly six, so deleting one digit and
		// typing again fires it again.
		if (mPassword.length() == PASSWORD_LENGTH && mListener != null) {
			mListener.onInputFinish(mPassword.toString());
		}
	}

	private void deleteLast() {
		// Deleting from an empty buffer is a no-op and sends no change notification.
		if (mPassword.length() == 0) {
			return;
		}
		mPassword.deleteCharAt(mPassword.length() - 1);
		refreshCells();
		notifyChanged();
	}

	private void notifyChanged() {
		if (mListener != null) {
			mListener.onTextChanged(mPassword.toString());
		}
	}

	private void refreshCells() {
		for (int i = 0; i < PASSWORD_LENGTH; i++) {
			if (i < mPassword.length()) {
				// Cells beyond the current length are blanked. For example, "123" while hidden
				// shows three dots and three empty cells.
				mCells[i].setText(mVisible ? String.valueOf(mPassword.charAt(i)) : DOT);
			} else {
				mCells[i].setText(null);
			}
		}
	}

	@Override
	public void setPassword(String psw) {
		// Keeps only the first six characters, so "12345678" becomes "123456", and null leaves the
		// buffer empty. No listener is called.
		mPassword.setLength(0);
		if (psw != null) {
			mPassword.append(psw.length() > PASSWORD_LENGTH ? psw.substring(0, PASSWORD_LENGTH) : psw);
		}
		refreshCells();
	}

	@Override
	public void setPasswordType(PasswordType type) {
		// Any type other than TEXTVISIBLE hides the digits.
		setPasswordVisibility(type == PasswordType.TEXTVISIBLE);
	}

	@Override
	public void setPasswordVisibility(boolean visible) {
		mVisible = visible;
		refreshCells();
	}

	@Override
	public void togglePasswordVisibility() {
		setPasswordVisibility(!mVisible);
	}

	@Override
	public void clearPassword() {
		// Clears the buffer without calling the listener.
		mPassword.setLength(0);
		refreshCells();
	}

	@Override
	public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
		mListener = listener;
	}

	@Override
	public String getPassWord() {
		return mPassword.toString();
	}
}
