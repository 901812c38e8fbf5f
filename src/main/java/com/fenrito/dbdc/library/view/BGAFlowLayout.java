/*
 * Lays children out in wrapping rows. onMeasure and onLayout walk the visible children in the same
 * order with the same wrap test, so layout breaks rows where measuring counted them. Each child's
 * size includes its margins, and spacing is added only between children of a row and between rows,
 * not at the edges. Layout params are always made MarginLayoutParams, so the margin casts in both
 * passes succeed.
 */
package com.fenrito.dbdc.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/**
 * Flow layout for tag labels: children are placed left to right and wrap onto a new line when
 * the row is full. Children keep their margins, with a further 8dp gap between labels in a row
 * and between rows.
 */
public class BGAFlowLayout extends ViewGroup {

	private int mHorizontalSpacing;
	private int mVerticalSpacing;

	public BGAFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHorizontalSpacing = dp2px(context, 8);
		mVerticalSpacing = dp2px(context, 8);
	}

	/**
	 * Converts dp to whole pixels for the given context's screen.
	 */
	public static int dp2px(Context context, float dpValue) {
		// applyDimension returns a float, which is truncated here. For example, 8dp at density 1.5
		// gives 12, and 1dp at density 0.75 gives 0.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
				context.getResources().getDisplayMetrics());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// An UNSPECIFIED width means no limit, so every child stays in one row.
		int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: widthSize - getPaddingLeft() - getPaddingRight();

		int lineWidth = 0;
		int lineHeight = 0;
		int usedWidth = 0;
		int totalHeight = 0;
		boolean firstInLine = true;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// measureChildWithMargins subtracts this view's padding and the child's margins from
			// the parent specs.
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

			// The first child of a row never wraps, so a child wider than the row gets a row to
			// itself. Example: limit 300, row 200 wide, spacing 12, child 100 gives 312 > 300, so
			// the child opens a new row.
			if (!firstInLine && lineWidth + mHorizontalSpacing + childWidth > maxLineWidth) {
				usedWidth = Math.max(usedWidth, lineWidth);
				// Closes the row with one vertical gap after it. The last row is closed after the
				// loop without a gap.
				totalHeight += lineHeight + mVerticalSpacing;
				lineWidth = 0;
				lineHeight = 0;
				firstInLine = true;
			}
			lineWidth += (firstInLine ? 0 : mHorizontalSpacing) + childWidth;
			lineHeight = Math.max(lineHeight, childHeight);
			firstInLine = false;
		}
		// With no visible children both totals stay 0, and only padding is measured.
		usedWidth = Math.max(usedWidth, lineWidth);
		totalHeight += lineHeight;

		// EXACTLY keeps the given width. AT_MOST uses the widest row plus padding, capped at the
		// limit. UNSPECIFIED uses the widest row plus padding uncapped.
		int width = widthMode == MeasureSpec.EXACTLY ? widthSize
				: usedWidth + getPaddingLeft() + getPaddingRight();
		if (widthMode == MeasureSpec.AT_MOST) {
			width = Math.min(width, widthSize);
		}
		int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Content right edge in local coordinates. Rows wrap as measured when the final width
		// holds the widest measured row.
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		boolean firstInLine = true;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			if (!firstInLine && x + mHorizontalSpacing + childWidth > maxRight) {
				x = getPaddingLeft();
				y += lineHeight + mVerticalSpacing;
				lineHeight = 0;
				firstInLine = true;
			}
			if (!firstInLine) {
				x += mHorizontalSpacing;
			}
			// The child sits inside its margins, and x then advances past the whole margin box.
			int left = x + lp.leftMargin;
			int top = y + lp.topMargin;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			x += childWidth;
			lineHeight = Math.max(lineHeight, childHeight);
			firstInLine = false;
		}
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		// Children added in code without params get margin params as well.
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return new MarginLayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		// Params that fail this check are converted through generateLayoutParams(LayoutParams)
		// when the child is added.
		return p instanceof MarginLayoutParams;
	}
}
