/*
 * An EditText whose bound value is its text. The field name and the required-field message are
 * read from layout attributes in the constructor and kept in a BindableViewHandler, and the
 * IBindableView setters delegate to that handler.
 */
package com.fenrito.android.platform.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 可绑定数据的输入框，绑定值即输入的文字。
 * 绑定字段通过布局属性 app:field / app:notEmptyMsg 声明，见{@link BindableViewHandler}。
 */
public class BindableEditText extends EditText implements IBindableView {

	private BindableViewHandler<BindableEditText> mBindHandler;

	public BindableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBindHandler = new BindableViewHandler<BindableEditText>(this);
		// If attrs is null, the handler leaves the field and the message unset.
		mBindHandler.initWithTypedArray(getResources(), attrs);
	}

	@Override
	public void setField(String field) {
		mBindHandler.setField(field);
	}

	@Override
	public void setEmptyMsg(String notEmptyTipMsg) {
		mBindHandler.setNotEmptyMsg(notEmptyTipMsg);
	}

	@Override
	public void setBindValue(String value) {
		setText(value);
	}

	@Override
	public String getBindValue() {
		// Returns the current text, so an empty box yields "".
		return getText().toString();
	}

	@Override
	public BindableViewHandler getBindHandler() {
		return mBindHandler;
	}
}
