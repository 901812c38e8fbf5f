/*
 * Base for fragments that caches the hosting activity as a BaseActivity and as a Context during
 * onCreate and turns the options menu off. It offers empty page-selection and page-refresh hooks
 * for subclasses, plus a static helper that hides the soft keyboard and returns false when no
 * input method service is available.
 */
package com.fenrito.dbdc.library.fragmengt;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.fenrito.dbdc.library.BaseActivity;

public class BaseFragment extends Fragment {
    public BaseActivity activity = null;
    public Context mContext = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (activity == null) {
            // The cast assumes the host is a BaseActivity; any other activity throws
            // ClassCastException here.
            activity = (BaseActivity) getActivity();
        }
        if (mContext == null) {
            mContext = (BaseActivity) getActivity();
        }
        //默认menu为false，在这里统一处理
        setHasOptionsMenu(false);
    }

    /**
     * 当pager被选中时调用
     */
    public void onPageSelected() {
    }

    /**
     * 当pager刷新时调用
     */
    public void onPageRefresh() {
    }


    public static Boolean hideInputMethod(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            return imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        return false;
    }
}
