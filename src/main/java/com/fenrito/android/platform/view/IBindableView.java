package com.fenrito.android.platform.view;

/**
 * 可绑定数据的控件
 * 控件通过绑定字段名（JSON的key）与数据对象中的一个值对应，由{@link CustomViewBinder}统一回填和取值。
 */
public interface IBindableView {

	/**
	 * 设置绑定的字段名
	 */
	void setField(String field);

	/**
	 * 设置值为空时的提示消息，为空表示非必填
	 */
	void setEmptyMsg(String notEmptyTipMsg);

	/**
	 * 把绑定字段的值显示到控件上
	 */
	void setBindValue(String value);

	/**
	 * 控件当前的绑定值
	 */
	String getBindValue();

	/**
	 * 负责读取绑定属性、回填和取值的handler
	 */
	BindableViewHandler getBindHandler();
}
