/*
 * A horizontal strip of text tabs tied to a ViewPager. setViewPager registers a page listener and
 * builds one equally weighted TextView per adapter page. The listener keeps mCurrentPosition and
 * mCurrentPositionOffset in step with paging, scrolls the strip and asks for redraws. onDraw
 * paints a thin line across the bottom and an indicator under the current tab that slides toward
 * the next tab during a swipe.
 */
package com.fenrito.android.platform.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrito.dbdc.library.view.BGAFlowLayout;

/**
 * 与ViewPager联动的标签栏
 * 标签文字取自ViewPager适配器的getPageTitle，标签平分宽度（放不下时可横向滚动），
 * 当前页标签下方绘制指示线并以选中颜色显示文字；点击标签切换页面。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private static final int DEFAULT_TEXT_COLOR = 0xff666666;
	private static final int DEFAULT_SELECTED_COLOR = 0xff0091dd;
	private static final int UNDERLINE_COLOR = 0x1a000000;

	private LinearLayout mTabsContainer;
	private ViewPager mPager;
	private int mTabCount;
	/**
	 * Page index reported by the pager, which is also the child index of its tab in
	 * mTabsContainer.
	 */
	private int mCurrentPosition = 0;
	/**
	 * Fraction from 0 to 1 of the way toward the next page; onDraw uses it to place the indicator
	 * between two tabs.
	 */
	private float mCurrentPositionOffset = 0f;

	private int mTabTextSize = 16; // sp
	private int mTabTextColor = DEFAULT_TEXT_COLOR;
	private int mSelectedTextColor = DEFAULT_SELECTED_COLOR;
	private int mIndicatorHeight;
	private int mUnderlineHeight;
	private int mTabPadding;

	private Paint mRectPaint;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stretches the tab container to the scroll view's width, so weighted tabs share that
		// width when they fit.
		setFillViewport(true);
		// Without this a ViewGroup skips onDraw, and neither line would be painted.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);

		mTabsContainer = new LinearLayout(context);
		mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		mTabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mTabsContainer);

		// Sizes are converted from dp to pixels once, at construction.
		mIndicatorHeight = BGAFlowLayout.dp2px(getContext(), 3);
		mUnderlineHeight = BGAFlowLayout.dp2px(getContext(), 1);
		mTabPadding = BGAFlowLayout.dp2px(getContext(), 12);

		mRectPaint = new Paint();
		mRectPaint.setAntiAlias(true);
		mRectPaint.setStyle(Paint.Style.FILL);
	}

	/**
	 * 绑定ViewPager，ViewPager需已设置适配器
	 */
	public void setViewPager(ViewPager pager) {
		this.mPager = pager;
		pager.addOnPageChangeListener(new PageListener());
		notifyDataSetChanged();
	}

	/**
	 * 按适配器重新生成标签
	 */
	public void notifyDataSetChanged() {
		// Clearing first keeps each tab's child index equal to its page index.
		mTabsContainer.removeAllViews();
		PagerAdapter adapter = mPager.getAdapter();
		mTabCount = adapter.getCount();
		for (int i = 0; i < mTabCount; i++) {
			CharSequence title = adapter.getPageTitle(i);
			addTab(i, title != null ? title.toString() : "");
		}
		// Uses the pager's current page so that the highlighted tab matches after a rebuild.
		mCurrentPosition = mPager.getCurrentItem();
		updateTabStyles();
	}

	private void addTab(final int position, String title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setPadding(mTabPadding, 0, mTabPadding, 0);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPager.setCurrentItem(position);
			}
		});
		// Width 0 with weight 1 splits the container width equally among all tabs.
		mTabsContainer.addView(tab, position,
				new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
	}

	private void updateTabStyles() {
		for (int i = 0; i < mTabCount; i++) {
			// This cast holds because addTab only ever puts TextViews in the container.
			TextView tab = (TextView) mTabsContainer.getChildAt(i);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTabTextSize);
			tab.setTextColor(i == mCurrentPosition ? mSelectedTextColor : mTabTextColor);
		}
	}

	/**
	 * 设置标签文字大小，单位sp
	 */
	public void setTabTextSize(int textSizeSp) {
		this.mTabTextSize = textSizeSp;
		updateTabStyles();
	}

	/**
	 * 设置选中标签的文字颜色（同时作为指示线颜色）
	 *
	 * @param resId 颜色资源id
	 */
	public void setTabTextColorSelectedResource(int resId) {
		this.mSelectedTextColor = getResources().getColor(resId);
		updateTabStyles();
		// Redraws the indicator, which uses the same selected color.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With no tabs there is no child at mCurrentPosition to measure.
		if (isInEditMode() || mTabCount == 0) {
			return;
		}
		final int height = getHeight();

		// 底部分隔线
		mRectPaint.setColor(UNDERLINE_COLOR);
		// Spans the container width, which can exceed the visible width when the tabs scroll.
		canvas.drawRect(0, height - mUnderlineHeight, mTabsContainer.getWidth(), height, mRectPaint);

		// 当前页指示线，滑动时向下一个标签过渡
		View currentTab = mTabsContainer.getChildAt(mCurrentPosition);
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		// The last tab has no next tab, so its own bounds are used unchanged.
		if (mCurrentPositionOffset > 0f && mCurrentPosition < mTabCount - 1) {
			View nextTab = mTabsContainer.getChildAt(mCurrentPosition + 1);
			// Linear blend of the two tabs' edges: e.g. offset 0.25, current left 0 and next left
			// 200 give 0.25*200 + 0.75*0 = 50.
			lineLeft = mCurrentPositionOffset * nextTab.getLeft() + (1f - mCurrentPositionOffset) * lineLeft;
			lineRight = mCurrentPositionOffset * nextTab.getRight() + (1f - mCurrentPositionOffset) * lineRight;
		}
		mRectPaint.setColor(mSelectedTextColor);
		canvas.drawRect(lineLeft, height - mIndicatorHeight, lineRight, height, mRectPaint);
	}

	private void scrollToChild(int position, int offset) {
		if (mTabCount == 0) {
			return;
		}
		// The target is the tab's left edge plus how far the swipe has moved through that tab.
		int newScrollX = mTabsContainer.getChildAt(position).getLeft() + offset;
		// Everywhere except the very start, leaves a 52dp margin so the previous tab stays partly
		// in view; HorizontalScrollView clamps a negative result to 0.
		if (position > 0 || offset > 0) {
			newScrollX -= BGAFlowLayout.dp2px(getContext(), 52);
		}
		scrollTo(newScrollX, 0);
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			mCurrentPosition = position;
			mCurrentPositionOffset = positionOffset;
			// The offset is in pixels, e.g. positionOffset 0.5 across a 300px tab scrolls to 150px
			// past its left edge.
			scrollToChild(position, (int) (positionOffset * mTabsContainer.getChildAt(position).getWidth()));
			invalidate();
		}

		@Override
		public void onPageSelected(int position) {
			// Selection clears the offset and recolors the tab text, so only the chosen tab uses
			// the selected color.
			mCurrentPosition = position;
			mCurrentPositionOffset = 0f;
			updateTabStyles();
			invalidate();
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// Once scrolling settles, snaps the strip to the tab of the final page with no offset.
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				scrollToChild(mPager.getCurrentItem(), 0);
			}
		}
	}
}
