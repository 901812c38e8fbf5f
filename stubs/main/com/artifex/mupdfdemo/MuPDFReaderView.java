// Stand-in for MuPDF's com.artifex.mupdfdemo (a native PDF renderer that cannot be had here): shows one page view at a time.
package com.artifex.mupdfdemo;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * Shows the page views of its adapter one at a time, filling the view; a horizontal swipe moves to
 * the next or previous page, and {@link #onMoveToChild(int)} reports each page shown.
 */
public class MuPDFReaderView extends AdapterView<Adapter> {

	private Adapter mAdapter;
	private int mCurrent = -1;
	private View mPageView;
	private float mDownX;
	private final int mTouchSlop;

	public MuPDFReaderView(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		mCurrent = -1;
		removeAllViewsInLayout();
		mPageView = null;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return mPageView;
	}

	@Override
	public void setSelection(int position) {
		setDisplayedViewIndex(position);
	}

	/** Shows the page at index i, if the adapter has it. */
	public void setDisplayedViewIndex(int i) {
		if (mAdapter == null || i < 0 || i >= mAdapter.getCount() || i == mCurrent) {
			return;
		}
		mCurrent = i;
		View page = mAdapter.getView(i, mPageView, this);
		if (page != mPageView) {
			removeAllViewsInLayout();
			addViewInLayout(page, 0, generateDefaultLayoutParams(), true);
			mPageView = page;
		}
		onMoveToChild(i);
		requestLayout();
		invalidate();
	}

	/** Called each time a page is shown. */
	protected void onMoveToChild(int i) {
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mPageView != null) {
			mPageView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mPageView != null) {
			mPageView.layout(0, 0, right - left, bottom - top);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			return true;
		case MotionEvent.ACTION_UP:
			float dx = event.getX() - mDownX;
			if (dx < -mTouchSlop) {
				setDisplayedViewIndex(mCurrent + 1);
			} else if (dx > mTouchSlop) {
				setDisplayedViewIndex(mCurrent - 1);
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
