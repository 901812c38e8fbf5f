/*
 * Extends the platform Spinner so a form can bind its selection as a string through a
 * BindableViewHandler, and draws a label beside the spinner. Layout attributes set up a
 * LabelDrawer, which both sets the measured height and paints the label after the spinner itself
 * is drawn. bindAdapterData fills the items, optionally with a placeholder at position 0.
 * setItemValues can give a parallel list of values; once it is non-empty, getBindValue and
 * setBindValue match by that list's index instead of the shown text, so both lists must hold the
 * same positions.
 */
package com.fenrito.dbdc.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.fenrito.android.platform.view.BindableViewHandler;
import com.fenrito.android.platform.view.IBindableView;
import com.fenrito.android.platform.view.LabelDrawer;
import com.fenrito.dbdc.library.R;

import java.util.List;

public class SpinnerElement extends Spinner implements IBindableView {

	private BindableViewHandler mBindHandler;

	private LabelDrawer mLabelDrawer = null;

	private static final int DEFAULT_LABEL_COLOR = 0xff666666;

	private List<String> mItemValues = null;
	private String mPlaceholdItem = null;

	private String spinnerGravity = null;

	public SpinnerElement(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithAttributeSet(attrs);
	}

	private void initWithAttributeSet(AttributeSet attrs) {
		mBindHandler = new BindableViewHandler<SpinnerElement>(this);
		mBindHandler.initWithTypedArray(this.getResources(), attrs);

		// Values not set in the layout fall back to defaults: text size 15 px, grey text color,
		// weight -1, zero padding and margin, left alignment.
		TypedArray ta = this.getResources().obtainAttributes(attrs, R.styleable.Spinner);
		String label = ta.getString(R.styleable.Spinner_labelTextS);
		int textSize = ta.getDimensionPixelSize(R.styleable.Spinner_labelTextSizeS, 15);
		int labelTextColor = ta.getColor(R.styleable.Spinner_labelTextColorS, DEFAULT_LABEL_COLOR);
		int labelWeight = ta.getInt(R.styleable.Spinner_labelWeightS, -1);
		int labelPaddingLeft = (int) ta.getDimension(R.styleable.Spinner_labelPaddingLeftS, 0);
		int labelMarginRight = (int) ta.getDimension(R.styleable.Spinner_labelMarginRightS, 0);
		boolean isLabelAlignRight = ta.getBoolean(R.styleable.Spinner_labelAlignRightS, false);
		mPlaceholdItem = ta.getString(R.styleable.Spinner_placeholdItemS);
		
		spinnerGravity = ta.getString(R.styleable.Spinner_spinnerGravity);

		ta.recycle();

		// A full-width colon is added only to a non-empty label, so "Name" becomes "Name：", while
		// a missing label reaches the LabelDrawer as null.
		if (!TextUtils.isEmpty(label)) {
			label = label + "：";
		}
		mLabelDrawer = new LabelDrawer(label);
		mLabelDrawer.setLabelSize(textSize);
		mLabelDrawer.setLableTextColor(labelTextColor);
		mLabelDrawer.setLabelWeight(labelWeight);
		mLabelDrawer.setLabelPaddingLeft(labelPaddingLeft);
		mLabelDrawer.setLabelMarginRight(labelMarginRight);
		mLabelDrawer.setHorizontalAlignRight(isLabelAlignRight);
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
		// A null or empty value leaves the current selection unchanged.
		if (!TextUtils.isEmpty(value)) {
			// The loop runs over adapter positions, and in alias mode it reads mItemValues by the
			// same index, so that list needs at least as many entries as the adapter.
			for (int i = 0; i < getAdapter().getCount(); i++) {
				Object item = null;
				if (bindAliasValue()) {
					item = mItemValues.get(i);
				} else {
					item = getAdapter().getItem(i);
				}

				// The first matching position is selected, so with duplicate texts or values the
				// earliest one wins.
				if (value.equals(item.toString())) {
					this.setSelection(i, true);
					break;
				}
			}
		}
	}

	@Override
	public String getBindValue() {
		String s;
		int p = this.getSelectedItemPosition();
		// Position 0 is the placeholder, so it binds as "" rather than as its text.
		if (hasPlacehold() && p == 0) {
			s = "";
		} else {
			String selectItem = null;
			if (bindAliasValue()) {
				selectItem = mItemValues.get(p);
			} else {
				// The adapter built in bindAdapterData holds Strings, which is what makes this
				// cast hold.
				selectItem = (String) this.getSelectedItem();
			}

			s = selectItem != null ? selectItem.toString() : "";
		}

		return s;
	}

	@Override
	public BindableViewHandler getBindHandler() {
		return mBindHandler;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The label drawer is given the spinner's measured size and returns the height to use; the
		// width is kept.
		int height = mLabelDrawer.measureLabel(this, getMeasuredWidth(), getMeasuredHeight());
		setMeasuredDimension(getMeasuredWidth(), height);
	}
	
	private boolean hasPlacehold() {
		return !TextUtils.isEmpty(mPlaceholdItem);
	}
	
	public String getPlacehold() {
		return mPlaceholdItem;
	}

	/**
	 * The placeholder is inserted into the caller's list itself, so the list must accept add at
	 * index 0.
	 */
	public void bindAdapterData(List<String> data) {
		if (hasPlacehold()) {
			data.add(0, mPlaceholdItem);
		}
		ArrayAdapter<String> adapter ;

		// Only the exact string "right" picks the right-aligned item layout; null or any other
		// value uses the default one.
		if (spinnerGravity != null && spinnerGravity.equals("right")) {
			adapter = new ArrayAdapter<String>(this.getContext(),R.layout.simple_textview_oa_right ,data);
		}else {
			adapter = new ArrayAdapter<String>(this.getContext(),R.layout.simple_textview_oa ,data);
		}
		this.setAdapter(adapter);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mLabelDrawer.drawLabel(canvas);
	}

	public void setItemValues(List<String> values) {
		// Keeps the caller's list and, when a placeholder fills position 0, puts "" at index 0 so
		// values line up with adapter positions: values [a, b] become ["", a, b] for items
		// [placeholder, x, y].
		mItemValues = values;
		if (hasPlacehold()) {
			mItemValues.add(0,"");
		}
	}

	/**
	 * After setItemValues with a placeholder, or with any non-empty values, the list is not empty,
	 * so binding switches from shown text to values.
	 */
	private boolean bindAliasValue() {
		return mItemValues != null && mItemValues.size() > 0;
	}

}
