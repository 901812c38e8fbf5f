package com.fenrito.dbdc.library.view.pagerTab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrito.dbdc.library.view.BGAFlowLayout;

/**
 * Row of equal-width tabs. The selected tab has blue text and a blue line under it; the first tab
 * starts selected. A click selects the tab and reports its index, also when it is already
 * selected.
 */
public class PagerTabs extends LinearLayout {

	private static final int TEXT_COLOR = 0xff666666;
	private static final int SELECTED_COLOR = 0xff0091dd;
	private static final int UNDERLINE_COLOR = 0x1a000000;

	private int mSelected = 0;
	private OnTabClickListener mListener;
	private final Paint mPaint = new Paint();
	private final int mIndicatorHeight;
	private final int mUnderlineHeight;

	public PagerTabs(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setWillNotDraw(false);
		mIndicatorHeight = BGAFlowLayout.dp2px(getContext(), 3);
		mUnderlineHeight = BGAFlowLayout.dp2px(getContext(), 1);
	}

	/**
	 * Builds one tab per title and selects the first.
	 */
	public void setTabData(String[] titles) {
		removeAllViews();
		mSelected = 0;
		for (int i = 0; i < titles.length; i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(titles[i]);
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tab.setSingleLine();
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					select(position);
					if (mListener != null) {
						mListener.onTabClick(position);
					}
				}
			});
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
		}
		updateTabStyles();
	}

	private void select(int position) {
		mSelected = position;
		updateTabStyles();
		invalidate();
	}

	private void updateTabStyles() {
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(i == mSelected ? SELECTED_COLOR : TEXT_COLOR);
		}
	}

	public void setOnTabClickListener(OnTabClickListener listener) {
		this.mListener = listener;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int height = getHeight();
		mPaint.setColor(UNDERLINE_COLOR);
		canvas.drawRect(0, height - mUnderlineHeight, getWidth(), height, mPaint);
		if (mSelected < getChildCount()) {
			View tab = getChildAt(mSelected);
			mPaint.setColor(SELECTED_COLOR);
			canvas.drawRect(tab.getLeft(), height - mIndicatorHeight, tab.getRight(), height, mPaint);
		}
	}

	/**
	 * Tab click callback.
	 */
	public interface OnTabClickListener {
		/**
		 * @param position index of the clicked tab, from 0
		 */
		void onTabClick(int position);
	}
}
