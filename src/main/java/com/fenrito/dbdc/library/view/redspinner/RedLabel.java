/*
 * Draws a text label inside a host view's own area and makes room for it by changing the host's
 * padding. measureLabel must run before drawLabel or getLabelHeight. It records the host's
 * original padding, builds and measures a RedTextDrawer, and chooses horizontal placement (label
 * left of the content) or vertical placement (label above it). It then rewrites the padding to
 * match and returns the height the host should use. That work happens only on the first call, and
 * later calls reuse the cached height; drawLabel then paints the drawer's bitmap onto the host
 * canvas.
 */
package com.fenrito.dbdc.library.view.redspinner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;

/**
 * 红色标签，带有自动换行
 */
public class RedLabel {
    /**
     * 默认标签文字颜色
     */
    private static final int DEFAULT_LABEL_COLOR = 0xff666666;


    private Context mContext;
    /**
     * 标签文字
     */
    private String mLabelText;
    /**
     * 标签文字大小，单位PX
     */
    private float mLabelTextSize;
    /**
     * 标签文字颜色
     */
    private int mLabelTextColor = DEFAULT_LABEL_COLOR;
    /**
     * 控件的初始空间padding
     */
    private int mOriginalPaddingLeft = 0, mOriginalPaddingTop = 0, mOriginalPaddingRight = 0, mOriginalPaddingBottom = 0;
    /**
     * 调整后的控件padding
     */
    private int mAdjustPadding = 0;
    /**
     * 标签内容是否向右对齐
     */
    private boolean isHorizontalAlignRight = false;
    /**
     * 标签内容垂直居中
     */
    private boolean isLabelAlignVerticalCenter = true;
    /**
     * 标签占比
     */
    private int mLabelWeight = 100;
    /**
     * 标签右边的外边距
     */
    private int mLabelMargin = 0;
    /**
     * Created in measureLabel and null until then, so getLabelHeight and drawLabel need a prior
     * measureLabel call.
     */
    private RedTextDrawer mRedTextDrawer;
    /**
     * 标签是否已经被测量过
     */
    private boolean isLabelMeasured;
    /**
     * 允许换行, 默认允许换行
     */
    private boolean mBreakAllow = true;
    /**
     * 标签的方向
     * 0 - 水平方向标签
     * 1 - 垂直方向标签
     */
    private int mLabelOrientation;
    /**
     * 目标控件
     */
    private View mTargetView;

    /**
     * Computed on the first measureLabel call and reused; later calls never recompute it, even if
     * they pass a different width.
     */
    private int mMeasureHeight = 0;

    private Bitmap textBitmap;

    public RedLabel() {
        init();
    }

    public RedLabel(Context context) {
        this.mContext = context;
        init();
    }

    public RedLabel(String label) {
        this.mLabelText = label;
        init();
    }

    private void init() {
    }

    /**
     * 设置标签文字
     *
     * @return 当前RedLabel
     */
    public RedLabel setLabel(String label) {
        this.mLabelText = label;
        return this;
    }

    public String getLabel() {
        return this.mLabelText;
    }

    /**
     * 设置标签文字大小
     *
     * @param sizeInPixel 文字大小，单位px
     */
    public RedLabel setLabelSize(float sizeInPixel) {
        this.mLabelTextSize = sizeInPixel;
        return this;
    }

    public RedLabel setLableTextColor(int textColor) {
        this.mLabelTextColor = textColor;
        return this;
    }

    public int getLableTextColor() {
        return this.mLabelTextColor;
    }

    /**
     * 设置label占比
     *
     * @param labelWeight 大于50时按50处理；-1 表示按文字长度自适配
     */
    public RedLabel setLabelWeight(int labelWeight) {
        // Values above 50 are clamped to 50, so a fixed label takes at most half the width. -1 and
        // other smaller values pass through unchanged, and -1 selects fit-to-text sizing in
        // calculateAvailableWidth and measureLabel.
        this.mLabelWeight = labelWeight > 50 ? 50 : labelWeight;
        return this;
    }

    /**
     * 设置label距离左侧的距离（已废弃，不生效）
     */
    @Deprecated
    public RedLabel setLabelPaddingLeft(int left) {
        // Ignores its argument and changes no state.
        return this;
    }

    public RedLabel setLabelMarginRight(int right) {
        this.mLabelMargin = right;
        return this;
    }

    /**
     * 设置标签是否向右对齐
     */
    public RedLabel setHorizontalAlignRight(boolean isAlignRight) {
        this.isHorizontalAlignRight = isAlignRight;
        return this;
    }

    public RedLabel setLabelAlignVerticalCenter(boolean isAlign) {
        this.isLabelAlignVerticalCenter = isAlign;
        return this;
    }

    /**
     * 允许文字换行, 默认值为true
     */
    public RedLabel breakAllow(boolean isAllow) {
        this.mBreakAllow = isAllow;
        return this;
    }

    public int getAdjustedPadding() {
        return this.mAdjustPadding;
    }

    public int getOriginalPaddingLeft() {
        return this.mOriginalPaddingLeft;
    }

    public int getOriginalPaddingTop() {
        return this.mOriginalPaddingTop;
    }

    public float getLabelTextSize() {
        return this.mLabelTextSize;
    }

    public int getLabelHeight() {
        return mRedTextDrawer.getMeasureHeight();
    }

    public int getLabelOrientation() {
        return this.mLabelOrientation;
    }

    public int getLabelMargin() {
        return this.mLabelMargin;
    }

    /**
     * Returns the larger of the host's measured height and the label-adjusted height. Only the
     * first call does any work, and that call both configures the drawer and changes targetView's
     * padding; every later call returns the cached result.
     */
    public int measureLabel(View targetView, int width, int height) {
        if (!isLabelMeasured) {
            this.mTargetView = targetView;
            this.mOriginalPaddingLeft = targetView.getPaddingLeft();
            this.mOriginalPaddingTop = targetView.getPaddingTop();
            this.mOriginalPaddingRight = targetView.getPaddingRight();
            this.mOriginalPaddingBottom = targetView.getPaddingBottom();

            // With weight -1 this is the text's own pixel width; otherwise it is the weighted
            // share of width minus the original horizontal padding and the margin.
            int maxPrintWidth = calculateAvailableWidth(width);

            // 初始化RedTextDrawer
            mRedTextDrawer = new RedTextDrawer(targetView.getContext())
                    .text(mLabelText).textSize(mLabelTextSize).textColor(mLabelTextColor)
                    .align(isHorizontalAlignRight ? Gravity.RIGHT : Gravity.LEFT)
                    .availableWidth(maxPrintWidth);

            // Converts the fit-to-text width back into a truncated percentage of width. For
            // example, paddings of 20 and 20, text of 124 and a margin of 10 in a 1000 px host
            // give 174 / 1000 = 17.4, stored as 17.
            if (mLabelWeight == -1) {
                /* 自动适配长度
                 * 按标签实际所需宽度换算出标签占比
				 */
                float printWidth1 = mOriginalPaddingLeft + maxPrintWidth + mOriginalPaddingRight + mLabelMargin;
                float pointer1 = printWidth1 / width;

                float percentage = pointer1 * 100;
                mLabelWeight = (int) percentage;
            }

            // 判断,并设置自动换行模式
            if (mBreakAllow) {
                // 若允许换行,则直接置为水平方向
                mLabelOrientation = 0;
            } else {
                // Tests the whole unbroken text width, so the label moves above the content only
                // when it cannot fit on a single line.
                if (mRedTextDrawer.isBreaked()) {
                    // 标签宽度太长而无法在一行绘制，则标签占比强制改为100%，显示在控件上方
                    mLabelWeight = 100;
                    // With the weight now 100, the width becomes the full host width minus the
                    // original horizontal padding and margin (e.g. 1000 - 20 - 20 - 10 = 950), and
                    // the text is left-aligned.
                    mRedTextDrawer.availableWidth(calculateAvailableWidth(width)).align(Gravity.LEFT);

                    // 垂直方向
                    mLabelOrientation = 1;

                } else {
                    // 标签宽度适合在控件当前位置显示, 水平方向
                    mLabelOrientation = 0;
                }
            }

            // Runs only after width and alignment are final, because both line breaking and bitmap
            // size depend on them.
            mRedTextDrawer.measure();

            //测量之后当位置需要重置Padding
            resetPadding(targetView);

            isLabelMeasured = true;

            // Horizontal placement sits beside the content, so the height is the label plus the
            // original vertical padding. Vertical placement stacks the label on top of the host's
            // own measured height.
            if (mLabelOrientation == 0) {
                mMeasureHeight = mRedTextDrawer.getMeasureHeight() + mOriginalPaddingTop + mOriginalPaddingBottom;
            } else {
                mMeasureHeight = mRedTextDrawer.getMeasureHeight() + height;
            }
        }
        // The host never shrinks below its own measured height.
        int maxMeasureHeight = Math.max(height, mMeasureHeight);
        return maxMeasureHeight;
    }

    /**
     * In fit-to-text mode the text is measured with a fresh Paint, which uses the configured size
     * only when it is positive. The result is rounded up to a whole pixel: 123.4 rounds to 123,
     * which is below 123.4, so 124 is used.
     */
    private int calculateAvailableWidth(int width) {

        int maxPrintWidth;
        if (mLabelWeight == -1) {
            Paint mLabelPaint = new Paint();
            if (mLabelTextSize > 0) {
                mLabelPaint.setTextSize(mLabelTextSize);
            }
            float labelLength = mLabelText == null ? 0 : mLabelPaint.measureText(mLabelText);
            int labelLengthInt = Math.round(labelLength);
            // 四舍五入后小于实际宽度时补1，保证文字能完整显示
            boolean missed = labelLengthInt < labelLength;
            labelLengthInt += missed ? 1 : 0;
            maxPrintWidth = labelLengthInt;
        } else {
            // 固定长度
            maxPrintWidth = width * mLabelWeight / 100 - mOriginalPaddingLeft - mOriginalPaddingRight - mLabelMargin;
        }
        return maxPrintWidth;
    }

    /**
     * Horizontal placement sets the left padding to the weighted share of the host's measured
     * width, so content starts after the label column (1000 px at weight 30 gives 300). Vertical
     * placement sets the top padding to the label height plus the margin, so content starts below
     * the label. The new edge is stored in mAdjustPadding.
     */
    private void resetPadding(View targetView) {
        if (mLabelOrientation == 0) {
            int adjustPadLeft = targetView.getMeasuredWidth() * mLabelWeight / 100;
            //设置padding
            targetView.setPadding(adjustPadLeft, mOriginalPaddingTop, mOriginalPaddingRight, mOriginalPaddingBottom);
            mAdjustPadding = targetView.getPaddingLeft();
        } else {
            //设置padding
            targetView.setPadding(mOriginalPaddingLeft, mRedTextDrawer.getMeasureHeight() + mLabelMargin, mOriginalPaddingRight, mOriginalPaddingBottom);
            mAdjustPadding = targetView.getPaddingTop();
        }

    }

    /**
     * 绘制标签
     */
    public void drawLabel(Canvas canvas) {
        // save and restore undo the translate below, so later drawing on the host canvas is not
        // shifted.
        canvas.save();
        // Redraws the text into a new bitmap on every call; the result is null when the text was
        // empty, and then nothing is drawn.
        textBitmap = mRedTextDrawer.draw();
        if (textBitmap != null) {
            if (mLabelOrientation == 0) {
                if (isLabelAlignVerticalCenter) {
                    // Centres the label on the host's full measured height; a host of 120 and a
                    // label of 40 translate by 60 - 20 = 40.
                    int originH = mTargetView.getMeasuredHeight() / 2;
                    int labelH = mRedTextDrawer.getMeasureHeight() / 2;
                    canvas.translate(0, originH - labelH);
                    canvas.drawBitmap(textBitmap, 0, 0, null);
                } else {
                    int paddingTop = mOriginalPaddingTop;
                    canvas.drawBitmap(textBitmap, 0, paddingTop, null);
                }

            } else {
                // Vertical placement draws at the top-left, since resetPadding has already pushed
                // the content below the label.
                canvas.drawBitmap(textBitmap, 0, 0, null);
            }
        }
        canvas.restore();


    }
}
