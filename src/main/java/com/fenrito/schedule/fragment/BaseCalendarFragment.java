/*
 * Runs a fixed setup sequence when Android asks the fragment for its view. It keeps the inflated
 * view in mView so that subclasses and searchViewById can reach it, and keeps mActivity from
 * onAttach.
 */
package com.fenrito.schedule.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 日程Fragment的基类：创建视图时依次调用 {@link #initContentView}、{@link #bindView()}、
 * {@link #initData()}、{@link #bindData()}。
 */
public abstract class BaseCalendarFragment extends Fragment {

    protected Activity mActivity;
    protected View mView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mView must be set before bindView, because searchViewById looks inside it; called any
        // earlier, the lookup would fail on a null view.
        mView = initContentView(inflater, container);
        bindView();
        initData();
        bindData();
        return mView;
    }

    /**
     * 创建Fragment的视图
     */
    protected abstract View initContentView(LayoutInflater inflater, ViewGroup container);

    /**
     * 查找控件、设置监听
     */
    protected abstract void bindView();

    protected void initData() {
    }

    protected void bindData() {
    }

    /**
     * 在Fragment的视图里查找控件，id不在布局里时抛出NullPointerException
     */
    @SuppressWarnings("unchecked")
    protected <VT extends View> VT searchViewById(int viewId) {
        // The unchecked cast is only checked where the result is assigned, so a wrong view type
        // throws ClassCastException in the caller.
        VT view = (VT) mView.findViewById(viewId);
        if (view == null) {
            throw new NullPointerException("This resource id is invalid.");
        }
        return view;
    }
}
