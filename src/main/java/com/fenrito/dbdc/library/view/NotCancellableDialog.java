/*
 * A progress dialog that stays open when the user touches outside it; both constructors turn that
 * dismissal off right after the parent's setup.
 */
package com.fenrito.dbdc.library.view;

import android.content.Context;

import com.fenrito.android.platform.dialog.CustomProgressDialog;

/**
 * 不能点外边取消的对话框
 *
 */
public class NotCancellableDialog extends CustomProgressDialog {

    public NotCancellableDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(false);
    }

    public NotCancellableDialog(Context context, String tipMsg) {
        super(context, tipMsg);
        setCanceledOnTouchOutside(false);
    }
}
