/*
 * Dialog that hosts an HYSDateTimePicker and appends a cancel and OK button row to the picker's
 * vertical layout. OK passes the picker's getDate to the listener, if one is set, and then
 * dismisses. Cancel only dismisses.
 */
package com.fenrito.dbdc.library.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * 日期时间选择对话框，确定后回调所选时间
 */
public class HYSDateTimePickerDialog extends Dialog {

	/**
	 * 时间选择回调
	 */
	public interface OnDateTimeSetListener {
		void OnDateTimeSet(Dialog dialog, long date);
	}

	private OnDateTimeSetListener mListener;

	public HYSDateTimePickerDialog(Context context, HYSDateTimePicker.PickerOptions options) {
		super(context);
		setTitle("选择时间");
		// final so the OK click handler can read the picker.
		final HYSDateTimePicker picker = new HYSDateTimePicker(context, options);
		LinearLayout buttons = new LinearLayout(context);
		Button cancel = new Button(context);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		Button ok = new Button(context);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.OnDateTimeSet(HYSDateTimePickerDialog.this, picker.getDate());
				}
				dismiss();
			}
		});
		// Width 0 with weight 1 splits the row evenly between the two buttons.
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		// The buttons go inside the picker below its pickers, so one view is the whole dialog
		// content.
		picker.addView(buttons);
		setContentView(picker);
	}

	/**
	 * Can be set any time before OK is pressed, since the click handler reads the field at click
	 * time.
	 */
	public void setOnDateTimeSetListener(OnDateTimeSetListener listener) {
		this.mListener = listener;
	}
}
