/*
 * A Spinner that paints a RedLabel beside or above its selection and takes part in field binding
 * through BindableViewHandler. The constructor reads the label and placeholder attributes,
 * onMeasure lets RedLabel adjust padding and height, and onDraw paints the label over the spinner.
 * Bound values are read and written as the adapter's item strings, or as the same position in a
 * parallel list once setItemValues supplies one. A placeholder from the attributes is inserted at
 * position 0 of both lists and reads back as an empty string.
 */
package com.fenrito.dbdc.library.view.redspinner;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.fenrito.android.platform.view.BindableViewHandler;
import com.fenrito.android.platform.view.IBindableView;
import com.fenrito.dbdc.library.R;

import java.util.List;

public class RedSpinnerElement extends Spinner implements IBindableView {
	private RedLabel mLabelDrawer = null;
	private List<String> mItemValues = null;
	private String mPlaceholdItem = null;
	private String spinnerGravity = null;

	/**
	 * 默认标签文字颜色
	 */
	private static final int DEFAULT_LABEL_COLOR = 0xff666666;
	public RedSpinnerElement(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithAttributeSet(attrs);
	}

	private BindableViewHandler mBindHandler;

	private void initWithAttributeSet(AttributeSet attrs) {
		// 设置绑定的数据
		mBindHandler = new BindableViewHandler<RedSpinnerElement>(this);
		// 通过handler的封装来读取绑定属性
		mBindHandler.initWithTypedArray(getResources(), attrs);
		//获取属性
		TypedArray ta = getResources().obtainAttributes(attrs, R.styleable.Spinner);

		String label = ta.getString( R.styleable.Spinner_labelTextS );
		//如果属性未指定值，默认值为15像素
		int textSize = ta.getDimensionPixelSize( R.styleable.Spinner_labelTextSizeS, 15 );
		int labelTextColor = ta.getColor( R.styleable.Spinner_labelTextColorS, DEFAULT_LABEL_COLOR );
		// The default of -1 makes the label width fit its text.
		int labelWeight = ta.getInt( R.styleable.Spinner_labelWeightS, -1 );
		// Passed to setLabelPaddingLeft, which does nothing with it.
		int labelPaddingLeft = (int) ta.getDimension( R.styleable.Spinner_labelPaddingLeftS, 0 );
		int labelMarginRight = (int) ta.getDimension( R.styleable.Spinner_labelMarginRightS, 0 );
		boolean isLabelAlignRight = ta.getBoolean( R.styleable.Spinner_labelAlignRightS, false );
		mPlaceholdItem = ta.getString(R.styleable.Spinner_placeholdItemS);
		spinnerGravity = ta.getString(R.styleable.Spinner_spinnerGravity);
		ta.recycle();

		if( !TextUtils.isEmpty( label ) ){
			// A full-width colon is appended only when the label is non-empty.
			label += "：";
		}

		mLabelDrawer = new RedLabel( label ).setLabelSize( textSize ).
				setLableTextColor( labelTextColor ).setLabelWeight( labelWeight )
				.setLabelPaddingLeft( labelPaddingLeft ).setLabelMarginRight(labelMarginRight)
				.setHorizontalAlignRight( isLabelAlignRight );
	}

	@Override
	public void setField(String field) {
		// 设置绑定字段
		mBindHandler.setField( field );
	}

	@Override
	public void setEmptyMsg(String notEmptyTipMsg) {
		// 设置为空时的提示消息
		mBindHandler.setNotEmptyMsg( notEmptyTipMsg );
	}

	/**
	 * Selects the first position whose alias or item text equals the value; an empty or unmatched
	 * value leaves the selection unchanged. Alias lookups need mItemValues to have at least as
	 * many entries as the adapter.
	 */
	@Override
	public void setBindValue(String value) {
		// 为自己设置当前选中为传入值
		// 找到匹配项
		if( !TextUtils.isEmpty( value ) ){
			for( int i=0;i<getAdapter().getCount(); i++ ){
				Object item;
				if( bindAliasValue() ){
					item = mItemValues.get( i );
				}else{
					item = getAdapter().getItem( i );
				}
				
				if( value.equals( item.toString() ) ){
					this.setSelection( i, true );
					return;
				}
			}
		}
	}

	@Override
	public String getBindValue() {
		// 返回当前选中
		int p = this.getSelectedItemPosition();
		String s;
		// The placeholder at position 0 reads as empty, so a spinner still on its placeholder
		// reports no value.
		if( hasPlacehold() && p ==  0){
			s = "";
		}else{
			String selectItem;
			if( bindAliasValue() ){
				selectItem = mItemValues.get( p );
			}else{
				selectItem = (String )this.getSelectedItem();
			}
			s = ( selectItem != null ) ? selectItem.toString() : "";
		}
		
		return s;
	}

	@Override
	public BindableViewHandler getBindHandler() {
		// 返回当前绑定的handler
		return mBindHandler;
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super must run first so getMeasuredWidth and getMeasuredHeight hold the spinner's own
		// size; measureLabel then adjusts the padding and may raise the height.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int height = mLabelDrawer.measureLabel( this, getMeasuredWidth(), getMeasuredHeight() );
		setMeasuredDimension( getMeasuredWidth(), height );
	}
	
	//是否有占位项
	private boolean hasPlacehold(){
		return !TextUtils.isEmpty( mPlaceholdItem );
	}
	
	public String getPlacehold(){
		return mPlaceholdItem;
	}
	
	/**
	 * The caller's list is changed in place, with the placeholder inserted at index 0.
	 */
	public void bindAdapterData( List<String> data ){
		// 若有占位项，需要先添加进去
		if( hasPlacehold() ){
			data.add(0, mPlaceholdItem);
		}

		ArrayAdapter<String> adapter;
		// Only the exact value "right" selects the right-aligned item layout.
		if (spinnerGravity != null && spinnerGravity.equals("right")) {
			adapter = new ArrayAdapter<String>(
					getContext(),
					R.layout.simple_textview_oa_right,
					data);
		} else {
			adapter = new ArrayAdapter<String>(
					getContext(),
					R.layout.simple_textview_oa,
					data);
		}

		setAdapter(adapter);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// The label is painted after the spinner content, so it appears on top.
		super.onDraw(canvas);
		mLabelDrawer.drawLabel(canvas);
	}

	public void setItemValues( List<String> itemValues ){
		this.mItemValues = itemValues;
		// With a placeholder, a leading empty entry keeps alias indices aligned with the adapter,
		// where position 0 holds the placeholder. The caller's list is modified.
		if( hasPlacehold() ){
			this.mItemValues.add(0, "");
		}
	}
	
	/**
	 * An empty alias list counts as absent, so values fall back to the adapter items.
	 */
	private boolean bindAliasValue(){
		return mItemValues != null && mItemValues.size() > 0;
	}

}
