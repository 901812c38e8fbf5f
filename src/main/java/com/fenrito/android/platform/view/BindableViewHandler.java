/*
 * Holds the JSON field name and the required-field message for one bindable view, and moves values
 * between that view and a JSONObject. bindValue copies data into the view through setBindValue.
 * appendValue reads getBindValue back into the data and returns the message when the value is
 * empty. CustomViewBinder drives both over a whole view tree.
 */
package com.fenrito.android.platform.view;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.fenrito.android.platform.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可绑定控件的绑定处理
 * <p>
 * 布局中通过自定义属性声明绑定（res/values/platform_view_attrs.xml 中的 declare-styleable "BindableView"）：
 * <pre>
 * xmlns:app="http://schemas.android.com/apk/res-auto"
 * app:field="QJSC"            绑定的JSON字段名
 * app:notEmptyMsg="请填写请假天数"  值为空时的提示，不写表示非必填
 * </pre>
 * 代码中也可以通过 setField / setNotEmptyMsg 设置。
 */
public class BindableViewHandler<T extends View & IBindableView> {

	protected T mHostView;
	private String mField;
	private String mEmptyMsg;

	public BindableViewHandler(T hostView) {
		this.mHostView = hostView;
	}

	/**
	 * 从布局属性中读取绑定字段和为空提示
	 */
	public void initWithTypedArray(Resources res, AttributeSet attrs) {
		if (attrs == null) {
			return;
		}
		// Reads the two BindableView styleable attributes; each is null when the layout does not
		// set it.
		TypedArray ta = res.obtainAttributes(attrs, R.styleable.BindableView);
		mField = ta.getString(R.styleable.BindableView_field);
		mEmptyMsg = ta.getString(R.styleable.BindableView_notEmptyMsg);
		// The TypedArray is recycled once both values are read.
		ta.recycle();
	}

	public void setField(String field) {
		this.mField = field;
	}

	public String getField() {
		return mField;
	}

	public void setNotEmptyMsg(String notEmptyMsg) {
		this.mEmptyMsg = notEmptyMsg;
	}

	public String getEmptyMsg() {
		return mEmptyMsg;
	}

	/**
	 * 数据中有绑定字段时回填到控件（数据中没有该字段则保留控件现有内容），并设置控件是否可用
	 */
	public void bindValue(JSONObject data, boolean enable) {
		// A view with no field, or whose field is absent from data, keeps its content; the enabled
		// state is set either way.
		if (!TextUtils.isEmpty(mField) && data.has(mField)) {
			// A JSON null is shown as "" instead of the text optString would produce for it.
			mHostView.setBindValue(data.isNull(mField) ? "" : data.optString(mField));
		}
		mHostView.setEnabled(enable);
	}

	/**
	 * 把控件的值以绑定字段名写入data
	 *
	 * @return 值为空且设置了为空提示时返回该提示，否则返回""
	 */
	public String appendValue(JSONObject data) {
		// A view without a field writes nothing and never counts as empty.
		if (TextUtils.isEmpty(mField)) {
			return "";
		}
		String value = mHostView.getBindValue();
		if (value == null) {
			value = "";
		}
		try {
			data.put(mField, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// E.g. a value of "" with a message set returns that message, while a value of "3", or any
		// value with no message set, returns "".
		if (TextUtils.isEmpty(value) && !TextUtils.isEmpty(mEmptyMsg)) {
			return mEmptyMsg;
		}
		return "";
	}
}
