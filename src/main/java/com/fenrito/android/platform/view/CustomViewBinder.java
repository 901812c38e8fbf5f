/*
 * Walks a view tree depth-first from the root, in child order, and for each IBindableView either
 * fills it from a JSONObject or writes its value into one. Descent stops at a bindable view, so
 * views nested inside a bindable view are not visited. A fetch also records the first
 * required-field message it meets.
 */
package com.fenrito.android.platform.view;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONObject;

/**
 * 表单绑定器
 * 遍历根视图下所有{@link IBindableView}，按各自的绑定字段把JSON数据回填到控件，或把控件的值收集到JSON中。
 */
public class CustomViewBinder {

	private View mRootView;
	/**
	 * 最近一次收集时第一个为空的必填项提示
	 */
	private String mNotEmptyMsg;

	public CustomViewBinder(View rootView) {
		this.mRootView = rootView;
	}

	/**
	 * 把data中的字段回填到所有可绑定控件
	 *
	 * @param enable 控件是否可编辑
	 */
	public void recursiveBindData(JSONObject data, boolean enable) {
		bindData(mRootView, data, enable);
	}

	private void bindData(View view, JSONObject data, boolean enable) {
		// A bindable view is handled as one unit, and its children are not searched.
		if (view instanceof IBindableView) {
			((IBindableView) view).getBindHandler().bindValue(data, enable);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				bindData(group.getChildAt(i), data, enable);
			}
		}
	}

	/**
	 * 把所有可绑定控件的值写入data，同时记录为空的必填项提示（见{@link #getNotEmptyMsg()}）
	 */
	public void recursiveFetchJson(JSONObject data) {
		// Reset before every walk so that a message from an earlier pass does not remain.
		mNotEmptyMsg = "";
		fetchJson(mRootView, data);
	}

	private void fetchJson(View view, JSONObject data) {
		if (view instanceof IBindableView) {
			String msg = ((IBindableView) view).getBindHandler().appendValue(data);
			// Only the first non-empty message is kept, e.g. two empty required views give the
			// message of the one earlier in view order; every field is still written.
			if (TextUtils.isEmpty(mNotEmptyMsg) && !TextUtils.isEmpty(msg)) {
				mNotEmptyMsg = msg;
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				fetchJson(group.getChildAt(i), data);
			}
		}
	}

	/**
	 * 最近一次{@link #recursiveFetchJson(JSONObject)}中按视图顺序第一个为空的必填项提示，都已填写时为""
	 */
	public String getNotEmptyMsg() {
		return mNotEmptyMsg;
	}
}
