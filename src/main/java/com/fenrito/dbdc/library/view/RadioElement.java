/*
 * Two-option radio group whose label is drawn on the canvas by a LabelDrawer and whose two buttons
 * come from the positive and negative text and value settings. Built from XML, it reads those
 * settings from RadioElementThr attributes and adds its buttons at once. Built in code, it starts
 * empty, and the setters plus invalidate1() build the buttons and label. RadioBindHandler connects
 * it to JSON form data: bindValue checks the button whose value equals the bound field, and
 * appendValue writes the checked value back and returns the empty-field message when no value is
 * chosen. Check changes go to each button, which toggles its optional comment view and notifies
 * the IOnCheckChangeListener.
 */
package com.fenrito.dbdc.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.fenrito.android.platform.util.JsonUtils;
import com.fenrito.android.platform.view.AutoLineFeedRadioGroup;
import com.fenrito.android.platform.view.BindableViewHandler;
import com.fenrito.android.platform.view.IBindableView;
import com.fenrito.android.platform.view.LabelDrawer;
import com.fenrito.dbdc.library.R;

import org.json.JSONObject;

/**
 * RadioElement
 */

public class RadioElement extends AutoLineFeedRadioGroup implements IBindableView,
        AutoLineFeedRadioGroup.OnCheckedChangeListener {

    private LabelDrawer mLabelDrawer = null;
    private String mPositiveText = null;
    private String mNegativeText = null;
    private String mPositiveValue = null;
    private String mNegativeValue = null;
    private String label = null;
    /**
     * The field defaults to true, but XML inflation overwrites it with the attribute, whose
     * default is false.
     */
    private boolean isLabelAlignRight = true;

    private BindableViewHandler mBindHandler;
    private IOnCheckChangeListener mChangeListener = null;

    /**
     * This constructor adds no buttons and leaves every label size and padding field at zero until
     * the setters and invalidate1() are called.
     */
    public RadioElement(Context context) {
        super(context);
        mLabelDrawer = new LabelDrawer();
        mBindHandler = new RadioBindHandler(this);

        setOnCheckedChangeListener(this);
    }

    /**
     * Children are added only after the attributes are read, because addChild needs the button
     * texts, the values and the drawer's label size.
     */
    public RadioElement(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithAttributeSet(attrs);
        addChild();
        setBackgroundColor(Color.WHITE);
    }

    /**
     * 解析AttributeSet
     */
    private void initWithAttributeSet(AttributeSet attrs) {
        mBindHandler = new RadioBindHandler(this);
        mBindHandler.initWithTypedArray(getResources(), attrs);

        TypedArray ta = getResources().obtainAttributes(attrs, R.styleable.RadioElementThr);
        mPositiveText = ta.getString(R.styleable.RadioElementThr_positiveText);
        mNegativeText = ta.getString(R.styleable.RadioElementThr_negativeText);
        mPositiveValue = ta.getString(R.styleable.RadioElementThr_positiveValue);
        mNegativeValue = ta.getString(R.styleable.RadioElementThr_negativeValue);
        // label text 设置
        String label = ta.getString(R.styleable.RadioElementThr_labelText);
        // The default of 15 is in pixels, not sp, because getDimensionPixelSize returns pixels.
        textSize = ta.getDimensionPixelSize(R.styleable.RadioElementThr_labelTextSize, 15);
        labelTextColor = ta.getColor(R.styleable.RadioElementThr_labelTextColor, DEFAULT_LABEL_COLOR);
        labelWeight = ta.getInt(R.styleable.RadioElementThr_labelWeight, -1);
        labelPaddingLeft = (int) ta.getDimension(R.styleable.RadioElementThr_labelPaddingLeft, 0);
        labelMarginRight = (int) ta.getDimension(R.styleable.RadioElementThr_labelMarginRight, 0);
        isLabelAlignRight = ta.getBoolean(R.styleable.RadioElementThr_labelAlignRight, false);
        ta.recycle();

        // The full-width colon is added only to a non-empty label, so a missing attribute leaves
        // the drawer with no suffix.
        if (!TextUtils.isEmpty(label)) {
            label += "：";
        }
        mLabelDrawer = new LabelDrawer(label);
        mLabelDrawer.setLabelSize(textSize);
        mLabelDrawer.setLableTextColor(labelTextColor);
        mLabelDrawer.setLabelWeight(labelWeight);
        mLabelDrawer.setLabelPaddingLeft(labelPaddingLeft);
        mLabelDrawer.setLabelMarginRight(labelMarginRight);
        mLabelDrawer.setHorizontalAlignRight(isLabelAlignRight);
        setOnCheckedChangeListener(this);
    }

    private static final int DEFAULT_LABEL_COLOR = 0xFF666666;
    private int textSize;
    private int labelTextColor;
    private int labelWeight;
    private int labelPaddingLeft;
    private int labelMarginRight;

    //用于初始化控件
    public void invalidate1() {
        // The buttons of an earlier call are replaced, and the colon is added to the drawn label
        // only, so calling this again after a setter adds no buttons or colons.
        removeAllViews();
        // addChild sizes the buttons from the drawer's label size as it stands before setLabelSize
        // runs below, so a new text size reaches the buttons only on a later call.
        addChild();
        mLabelDrawer.setLabel(TextUtils.isEmpty(label) ? label : label + "：");
        mLabelDrawer.setLabelSize(textSize);
        mLabelDrawer.setLableTextColor(labelTextColor);
        mLabelDrawer.setLabelWeight(labelWeight);
        mLabelDrawer.setLabelPaddingLeft(labelPaddingLeft);
        mLabelDrawer.setLabelMarginRight(labelMarginRight);
        mLabelDrawer.setHorizontalAlignRight(isLabelAlignRight);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keeps the measured width and replaces the measured height with the value the drawer
        // returns from both measured sizes.
        int height = mLabelDrawer.measureLabel(this, getMeasuredWidth(), getMeasuredHeight());
        //重新设置控件的高
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mLabelDrawer.drawLabel(canvas);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Each button is enabled or disabled with the group, which is how bindValue makes the
        // field read-only.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setEnabled(enabled);
        }
    }

    public void addChild() {
        String[] items = new String[]{mPositiveText, mNegativeText};
        String[] values = new String[]{mPositiveValue, mNegativeValue};

        if (items == null || items.length <= 0)
            return;

        for (int i = 0; i < items.length; i++) {
            RadioElementBtn btn = new RadioElementBtn(getContext());
            // The ids are 1 and 2, positive first. These are the ids that getCheckedRadioButtonId
            // returns and that findViewById looks up in appendRadioValue.
            btn.setId(i + 1);
            btn.setText(items[i]);
            // Example: with positive value "1" and negative value "0" both set, the buttons carry
            // 1 and 0. If either value is empty, both buttons carry their display texts instead.
            btn.setValue((bindAliasValue()) ? values[i] : items[i]);
            btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLabelDrawer.getLabelTextSize());
            addView(btn);
        }
    }

    @Override
    public void onCheckedChanged(AutoLineFeedRadioGroup group, int checkedId) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RadioElementBtn) {
                ((RadioElementBtn) child).onCheckChanged();
            }
        }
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

    }

    @Override
    public String getBindValue() {
        return null;
    }

    public void setRadioBindValue(JSONObject data) {
        // optString yields an empty string when the field is absent, and then no button is
        // touched. Otherwise each button whose value equals it is checked.
        String radioValue = data.optString(mBindHandler.getField());
        if (!TextUtils.isEmpty(radioValue)) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof RadioElementBtn
                        && ((RadioElementBtn) child).getValue().equals(radioValue)) {
                    ((RadioElementBtn) child).setChecked(true);
                }
            }
        }
    }

    /**
     * Always writes the field: the checked button's value, or an empty string when none is
     * checked.
     */
    public String appendRadioValue(JSONObject data) {
        String tipMsg = "";
        int checkId = getCheckedRadioButtonId();
        String value = "";
        if (checkId != -1) {
            RadioElementBtn view = (RadioElementBtn) findViewById(checkId);
            value = view.getValue();
            JsonUtils.put(data, mBindHandler.getField(), value);
        } else {
            JsonUtils.put(data, mBindHandler.getField(), "");
        }

        // Example: when nothing is checked, value stays empty and the configured empty message is
        // returned; a checked button with an empty value gives the same result. A null message is
        // returned as an empty string.
        if (TextUtils.isEmpty(value)) {
            tipMsg = TextUtils.isEmpty(mBindHandler.getEmptyMsg()) ? "" : mBindHandler.getEmptyMsg();
        }

        return tipMsg;
    }

    /**
     * Aliases are used only when both values are non-empty, so a single value on its own is
     * ignored.
     */
    private boolean bindAliasValue() {
        return !TextUtils.isEmpty(mPositiveValue) && !TextUtils.isEmpty(mNegativeValue);
    }

    /**
     * Clears the check without touching the bound JSON; a later appendValue writes an empty
     * string.
     */
    public void reset() {
        clearCheck();
    }

    @Override
    public BindableViewHandler getBindHandler() {
        return mBindHandler;
    }

    public void setChangeListener(IOnCheckChangeListener l) {
        this.mChangeListener = l;
    }

    /**
     * Binding adapter used by the form framework. bindValue checks the matching button first and
     * then sets the enabled state of the whole group.
     */
    class RadioBindHandler extends BindableViewHandler {
        public RadioBindHandler(RadioElement hostView) {
            super(hostView);
        }

        @Override
        public void bindValue(JSONObject data, boolean enable) {
            setRadioBindValue(data);
            setEnabled(enable);
        }

        @Override
        public String appendValue(JSONObject data) {
            return appendRadioValue(data);
        }
    }

    /**
     * RadioButton that carries its bound value and an optional EditText that is shown only while
     * the button is checked.
     */
    class RadioElementBtn extends RadioButton {
        private View commentView;
        private String value;

        public RadioElementBtn(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public RadioElementBtn(Context context) {
            super(context);
        }

        public void setCommentView(View v) {
            commentView = v;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public EditText getCommentView() {
            return (EditText) commentView;
        }

        public String getValue() {
            return value;
        }

        /**
         * The comment counts only while its view is shown, so text left in a hidden view is not
         * returned.
         */
        public String getComment() {
            return (commentView != null && commentView.isShown()) ? ((EditText) commentView).getText().toString() : "";
        }

        /**
         * Called for each button on every check change of the group. Only the button that is now
         * checked notifies the listener.
         */
        void onCheckChanged() {
            if (commentView != null) {
                commentView.setVisibility(isChecked() ? VISIBLE : GONE);
            }
            if (isChecked() && mChangeListener != null) {
                mChangeListener.onCheck(this);
            }
        }
    }

    /**
     * Button texts and values are read by addChild, so changes take effect when invalidate1
     * rebuilds the buttons.
     */
    public void setmPositiveValue(String mPositiveValue) {
        this.mPositiveValue = mPositiveValue;
    }

    /**
     * Replaces the drawer used for measuring and drawing; invalidate1 then applies the stored
     * label settings to it.
     */
    public void setmLabelDrawer(LabelDrawer mLabelDrawer) {
        this.mLabelDrawer = mLabelDrawer;
    }

    public void setmPositiveText(String mPositiveText) {
        this.mPositiveText = mPositiveText;
    }

    public void setmNegativeText(String mNegativeText) {
        this.mNegativeText = mNegativeText;
    }

    public void setmNegativeValue(String mNegativeValue) {
        this.mNegativeValue = mNegativeValue;
    }

    /**
     * These label setters only store values, which reach the drawer on the next invalidate1()
     * call.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setLabelTextColor(int labelTextColor) {
        this.labelTextColor = labelTextColor;
    }

    public void setLabelWeight(int labelWeight) {
        this.labelWeight = labelWeight;
    }

    public void setLabelPaddingLeft(int labelPaddingLeft) {
        this.labelPaddingLeft = labelPaddingLeft;
    }

    public void setLabelMarginRight(int labelMarginRight) {
        this.labelMarginRight = labelMarginRight;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Receives the button that has just become checked.
     */
    public interface IOnCheckChangeListener {
        void onCheck(View view);
    }
}
