/*
 * The base for calendar screens. It removes the window title, then runs bindView, initData and
 * bindData in that order, so setup and finding views happen before data is shown. It also provides
 * a typed view lookup that throws when an id is absent.
 */
package com.fenrito.schedule.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.fenrito.dbdc.library.BaseActivity;

/**
 * 日程页面的基类：页面用布局里自己的标题栏（不要ActionBar），
 * 创建时依次调用 {@link #bindView()}、{@link #initData()}、{@link #bindData()}。
 */
public abstract class BaseCalendarActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 须在窗口内容创建之前
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // bindView calls setContentView, and the hooks run only after BaseActivity's onCreate.
        super.onCreate(savedInstanceState);
        bindView();
        initData();
        bindData();
    }

    /**
     * 设置布局、查找控件
     */
    protected abstract void bindView();

    /**
     * 初始化数据
     */
    protected void initData() {
    }

    /**
     * 把数据显示到控件上
     */
    protected void bindData() {
    }

    /**
     * 查找控件，id不在布局里时抛出NullPointerException
     */
    @SuppressWarnings("unchecked")
    protected <VT extends View> VT searchViewById(int viewId) {
        // The cast is unchecked, so a view of the wrong type fails with ClassCastException where
        // the result is assigned, not here.
        VT view = (VT) findViewById(viewId);
        if (view == null) {
            throw new NullPointerException("This resource id is invalid.");
        }
        return view;
    }

    /**
     * Returns this activity, so subclasses and their helpers can obtain a Context by this name.
     */
    public Context getContext() {
        return this;
    }
}
