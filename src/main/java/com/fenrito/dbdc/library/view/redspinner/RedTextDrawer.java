/*
 * Breaks a string into lines that fit a pixel width and renders them into an ARGB_4444 bitmap.
 * Callers set it up through the chained setters, call measure() to break the text and size the
 * bitmap, then call draw(), which repaints into a new bitmap of that size each time. In the drawn
 * output the first line's first character is replaced by a red asterisk, and each line is left- or
 * right-aligned.
 */
package com.fenrito.dbdc.library.view.redspinner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;

import java.util.ArrayList;
import java.util.List;

public class RedTextDrawer {

    /**
     * 可用宽度
     */
    private int mAvailableWidth;
    /**
     * 换行后的各行文字
     */
    private List<String> mBreakLabels = new ArrayList<String>();
    /**
     * 测量高度
     */
    private int mMeasureHeight = 0;
    /**
     * 行间距
     */
    private float mLineSpace = 0;

    private Paint mPaint;
    /**
     * 画布
     */
    private Canvas mTextCanvas;
    /**
     * Bitmap of Text
     */
    private Bitmap mTextBitmap;

    private String mText;
    private int mCanvasWidth;
    private int mCanvasHeigth;

    /**
     * draw treats any value other than Gravity.LEFT as right alignment.
     */
    private int mHorizontalAlign = Gravity.LEFT;

    /**
     * Kept so that draw can restore the text colour after painting the red asterisk.
     */
    private int defaultColor ;

    public RedTextDrawer(Context context) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // A 16sp default that stays in effect when textSize receives a non-positive value.
        float defalutTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics());
        mPaint.setTextSize(defalutTextSize);
    }

    public RedTextDrawer text(String text) {
        this.mText = text;
        return this;
    }

    public RedTextDrawer textSize(float sizeInPixel) {
        if (sizeInPixel > 0) {
            this.mPaint.setTextSize(sizeInPixel);
        }
        return this;
    }

    public RedTextDrawer textColor(int textColor) {
        mPaint.setColor(textColor);
        this.defaultColor = textColor ;

        return this;
    }

    public RedTextDrawer availableWidth(int width) {
        this.mAvailableWidth = width;
        return this;
    }

    public RedTextDrawer align(int hAlign) {
        this.mHorizontalAlign = hAlign;
        return this;
    }

    public int getTextWidth() {
        return mBreakLabels.size() > 0 ? (int) mPaint.measureText(mBreakLabels.get(0)) : 0;
    }

    public int getMeasureHeight() {
        return mMeasureHeight;
    }

    /**
     * Does nothing for null or empty text, leaving the previous lines, height and bitmap in place,
     * and the bitmap is null on first use. The bitmap width is the larger of the available width
     * and the first line's width; its height is the sum of the line heights.
     */
    public void measure() {
        if (!TextUtils.isEmpty(mText)) {

            mBreakLabels.clear();
            mMeasureHeight = 0;
            breakLabel(mText);

            mTextBitmap = Bitmap.createBitmap(
                    Math.max(mAvailableWidth, getTextWidth()),
                    mMeasureHeight, Bitmap.Config.ARGB_4444);
            mTextCanvas = new Canvas(mTextBitmap);

            mCanvasWidth = mTextBitmap.getWidth();
            mCanvasHeigth = mTextBitmap.getHeight();
        }

    }

    /**
     * 文字宽度是否超出可用宽度
     */
    public boolean isBreaked() {
        // Compares the full unbroken text against the available width, independently of measure().
        float totalTextWidth = mPaint.measureText(mText);
        boolean shouldBreak = totalTextWidth > mAvailableWidth;
        return shouldBreak;
    }

    /**
     * Recursively takes as many leading characters as fit in mAvailableWidth. If 3 characters of
     * "abcdefg" fit, the first line is "abc" and breaking continues with "defg". When no character
     * fits, no line is added and the recursion stops there.
     */
    private void breakLabel(String label) {

        // 判断每行可容纳的文字数量
        int countOfWords = mPaint.breakText(label, true, mAvailableWidth,
                null);
        if (countOfWords <= label.length()) {
            if (countOfWords > 0) {
                // 当前行文字
                String tempMiddleDelLabel = label.substring(0, countOfWords);
                mBreakLabels.add(tempMiddleDelLabel);

                // 累加行高
                mMeasureHeight += getTextHeight() + mLineSpace;


                // 剩余文字
                String tempLastDelLbl = label.substring(countOfWords,
                        label.length());
                if (!TextUtils.isEmpty(tempLastDelLbl)) {
                    breakLabel(tempLastDelLbl);
                } else {
                    //减去最后一行多加的行间距
                    mMeasureHeight -= mLineSpace;
                }
            }
        }
    }

    private int getTextHeight() {

        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        // Line height is bottom plus the absolute value of the negative top, truncated to int.
        return (int) (fontMetrics.bottom + Math.abs(fontMetrics.top));
    }

    public Bitmap draw() {
        // A new bitmap on each call keeps earlier output from showing beneath the new text.
        reset();
        if( mBreakLabels.size() > 0 ){
            // The first baseline sits at line height minus bottom, which is the distance from the
            // top of the line to its baseline.
            float h = getTextHeight() - mPaint.getFontMetrics().bottom;
            for( int i=0;i < mBreakLabels.size(); i++ ){
                if( i == 0 ){
                    int leftAlign;
                    if( mHorizontalAlign == Gravity.LEFT ){
                        leftAlign = 0;
                    }else{
                        // Right alignment offsets the line by the bitmap width minus the line's
                        // width; a width of 250 and a line of 180 give 70.
                        leftAlign = Math.max(mAvailableWidth, getTextWidth()) - (int)mPaint.measureText( mBreakLabels.get( i ) );
                    }

                    int left = (int)(leftAlign + mPaint.measureText("*"));

                    //画*号
                    mPaint.setColor(0xffff0000);
                    mTextCanvas.drawText("*", leftAlign, h, mPaint );

                    //画文字
                    mPaint.setColor(defaultColor);
                    // Draws the line from its second character onward, placed just after the
                    // asterisk's width.
                    mTextCanvas.drawText( mBreakLabels.get( i ).substring(1,mBreakLabels.get( i ).length()), left, h, mPaint );

                    h += getTextHeight() + mLineSpace;
                }else{
                    int leftAlign;
                    if( mHorizontalAlign == Gravity.LEFT ){
                        leftAlign = 0;
                    }else{
                        leftAlign = Math.max(mAvailableWidth, getTextWidth()) - (int)mPaint.measureText( mBreakLabels.get( i ) );
                    }
                    // Later lines use the text colour restored after the asterisk was drawn.
                    mTextCanvas.drawText( mBreakLabels.get( i ), leftAlign, h, mPaint );
                    h += getTextHeight() + mLineSpace;
                }
            }

        }
        return mTextBitmap;
    }

    private void reset() {
        if (mCanvasWidth > 0 && mCanvasHeigth > 0) {
            mTextBitmap = Bitmap.createBitmap(mCanvasWidth, mCanvasHeigth, Bitmap.Config.ARGB_4444);
            mTextCanvas = new Canvas(mTextBitmap);
        }
    }
}
