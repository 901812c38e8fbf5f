/*
 * Arranges visible children left to right and wraps to a new row when the next child would cross
 * the right padding, centring each child vertically within its row. Measuring and placing share
 * one routine: onMeasure runs it in a mock pass that measures children, records the tallest child
 * of each row and returns the total height, and onLayout runs it again to position children using
 * those recorded row heights. The layout pass therefore relies on a measure pass having run first.
 * Each child's tag is set to its row index, and the row count, tallest row and width left in the
 * last row can be read after a pass.
 */
package com.fenrito.android.platform.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自动换行布局
 * 通过设置水平间距和竖直间距，控制子视图的换行展示
 * 注：通过tag获取子视图所在的行号
 */

public class AutoLineFeedLayout extends ViewGroup {
	/**
	 * Maps row index to the tallest measured child in that row; it is cleared and refilled only by
	 * the measuring pass and only read by the layout pass.
	 */
	private SparseIntArray lineHeigtCache = null;
	private int horizontalMargin = 10;
	private int verticalMargin = 10;
	/**
	 * Measured width minus the running width after the last child, which already includes one
	 * trailing horizontal margin, so it can be negative.
	 */
	private int lastLineResidualWidth = 0;
	/**
	 * Added to the top only in the layout pass, so the measured height never includes it; -1 means
	 * no offset.
	 */
	private int mLayoutStartY = -1;//布局开始的位置
	public AutoLineFeedLayout(Context context) {
		super(context);
		init();
	}

	public AutoLineFeedLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		if (this.getBackground() == null) {
			this.setBackgroundColor(0x00000000);
		}
		lineHeigtCache = new SparseIntArray();
	}
	
	public void setLayoutStartY(int startY){
		mLayoutStartY = startY;
	}

	/**
	 * 设置水平方向，子视图之间间距
	 * 
	 * @param horizontalMargin
	 */
	public void setHorizontalMargin(int horizontalMargin) {
		this.horizontalMargin = horizontalMargin;
	}

	/**
	 * 获取当前横向间距
	 * 
	 * @return
	 */
	public int getHorizontalMargin() {
		return this.horizontalMargin;
	}

	/**
	 * 设置竖直方向，子视图之间间距
	 * 
	 * @param verticalMargin
	 */
	public void setVerticalMargin(int verticalMargin) {
		this.verticalMargin = verticalMargin;
	}

	/**
	 * Parent specs saved by the latest onMeasure so the mock pass can measure each child against
	 * them.
	 */
	int mWidthMeasureSpec,mHeightMeasureSpec;
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Sets the measured width from the spec first, because isEnoughWidth reads
		// getMeasuredWidth during the mock pass; only the height is replaced afterwards.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mWidthMeasureSpec = widthMeasureSpec;
		mHeightMeasureSpec = heightMeasureSpec;
		
		int viewHeight = layoutChildren(true);
		
		setMeasuredDimension(getMeasuredWidth(), viewHeight);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		layoutChildren(false);
	}

	/**
	 * Returns top padding plus every row height, a vertical margin between rows, and bottom
	 * padding. Example with no padding, both margins 10, width 100, children 40x20, 40x30, 40x25:
	 * the first two share row 0 (running width 50, then 100); the third wraps because 100-100 <
	 * 40, giving 10+30=40; the final height is 40+25=65.
	 */
	private int layoutChildren(boolean isMock) {
		if (isMock) {
			lineHeigtCache.clear();
		}
		int measureHeight = 0;
		if(!isMock && mLayoutStartY!=-1){
			measureHeight = mLayoutStartY;
		}
		int sumWidth = 0;
		measureHeight += getPaddingTop();
		sumWidth += getPaddingLeft();
		int lineNum = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			if (isMock) {
				this.measureChild(child, mWidthMeasureSpec, mHeightMeasureSpec);
			}
			int curChildWidth = child.getMeasuredWidth();
			// The first child of a row is always kept even if too wide, so an oversized child
			// never leaves an empty row behind it.
			if (sumWidth > getPaddingLeft() && !isEnoughWidth(sumWidth, curChildWidth)) {
				// 放不下时，行号+1
				sumWidth = 0;
				sumWidth += getPaddingLeft();
				measureHeight += verticalMargin;
				// By the time a row wraps all its children have been seen, so its cached height is
				// final here.
				measureHeight += lineHeigtCache.get(lineNum);
				lineNum++;
				child.setTag(lineNum);
			} else {
				// 可以放置时，放到当前行
				child.setTag(lineNum);
			}
			if (isMock) {
				changeLineHeightCache(child);
			} else {

				// 当前行最大高度
				int lh = lineHeigtCache.get(lineNum);

				// 当前子View的一半高度
				int curChildHalfHeight = child.getMeasuredHeight() / 2;

				// 通过最大行高，计算当前行的y轴0点，也就是当前行所有view的垂直居中线
				// 然后子view的y起点为当前行的0点坐标减去 图片高度/2 即可
				int t = lh / 2 + measureHeight - curChildHalfHeight;
				// With row height 30, row top 0 and child height 20, t=15-10=5 and b=25; integer
				// halving can shift odd heights by one pixel.
				int b = lh / 2 + measureHeight + curChildHalfHeight;
				child.layout(sumWidth, t, sumWidth + curChildWidth, b);
			}
			// 放下之后的宽度
			sumWidth += horizontalMargin;
			sumWidth += curChildWidth;

		}
		lastLineResidualWidth = getMeasuredWidth() - sumWidth;
		// The last row's height is never added by a wrap, so it is added here; with no visible
		// children the result is just the two paddings, since a missing key reads as 0.
		measureHeight += (lineHeigtCache.get(lineNum) + getPaddingBottom());
		return measureHeight;
	}

	// 可以放得下
	private boolean isEnoughWidth(int sumWidth, int viewWidth) {
		if (this.getMeasuredWidth() - this.getPaddingRight() - sumWidth >= viewWidth) {
			return true;
		}
		return false;
	}

	private void changeLineHeightCache(View child) {
		// The tag was set as an Integer just above in the same pass.
		int lineNum = Integer.valueOf(child.getTag().toString());
		if (lineHeigtCache.get(lineNum) == 0) {
			lineHeigtCache.put(lineNum, child.getMeasuredHeight());
		} else {
			int exitHeight = lineHeigtCache.get(lineNum);
			lineHeigtCache.put(lineNum, Math.max(exitHeight, child.getMeasuredHeight()));
		}
	}

	/**
	 * 当前视图有多少行
	 */

	public int getLineNum() {
		// Rows recorded by the last measure pass; 0 when no child was visible.
		return lineHeigtCache.size();
	}

	/**
	 * 获取当前布局最后一行的剩余宽度
	 */

	public int getLastLineResidualWidth() {
		return lastLineResidualWidth;
	}

	/**
	 * 返回当前布局中最大的行高
	 */

	public int getLineHeight() {
		int height = 0;
		// Rows are numbered consecutively from 0, so index i is also the row key.
		for (int i = 0; i < lineHeigtCache.size(); i++) {
			int h = lineHeigtCache.get(i);
			height = Math.max(height, h);
		}
		return height;
	}

	/**
	 * 返回竖直行间距
	 */

	public int getVerticalMargin() {
		return verticalMargin;
	}

}
