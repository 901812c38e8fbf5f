/*
 * Progress dialog subclass; only the constructor that takes a message turns off dismissal by
 * touching outside the dialog.
 */
package com.fenrito.mobile.android.dbdc.view;

import android.content.Context;

import com.fenrito.android.platform.dialog.CustomProgressDialog;

public class NotCancellableDialog extends CustomProgressDialog {

	public NotCancellableDialog(Context context) {
		super(context);
	}
	
	public NotCancellableDialog(Context context, String tipMsg) {
		super(context, tipMsg);
		this.setCanceledOnTouchOutside(false);
	}

}
