/*
 * A ListView with a pull-down refresh header and an optional load-more footer, both built in code.
 * A touch drag stretches the header's height or the footer's bottom margin by the drag distance
 * divided by OFFSET_RADIO. On release, passing a threshold starts a refresh or a load and notifies
 * the IXListViewListener; a Scroller then animates the header or footer back, and computeScroll
 * applies each frame. mPullRefreshing and mPullLoading stay true until stopRefresh or
 * stopLoadMore, which blocks repeated callbacks.
 */
package com.fenrito.android.platform.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.fenrito.dbdc.library.view.BGAFlowLayout;

/**
 * 支持下拉刷新和上拉（或点击底部）加载更多的ListView
 * <p>
 * 列表固定带有一个刷新头部（不可点击），因此OnItemClickListener中的position比数据下标大1。
 * 加载更多默认关闭，通过{@link #setPullLoadEnable(boolean)}开启；下拉刷新默认开启。
 * 刷新/加载完成后需调用{@link #stopRefresh()}/{@link #stopLoadMore()}恢复状态。
 */
public class XListView extends ListView {

	/**
	 * Hint states shared by the header and footer: idle, past the trigger threshold, and loading.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	/**
	 * Records which of the two the Scroller is animating, so that computeScroll knows what to
	 * resize.
	 */
	private static final int SCROLL_BACK_HEADER = 0;
	private static final int SCROLL_BACK_FOOTER = 1;
	private static final int SCROLL_DURATION = 400;
	/**
	 * 拖动距离与头部/底部伸展距离之比，产生阻尼效果
	 */
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * -1 means no gesture is in progress, and onTouchEvent then seeds it from the first event it
	 * sees.
	 */
	private float mLastY = -1;
	private Scroller mScroller;
	private int mScrollBack;
	private IXListViewListener mListViewListener;

	// 头部
	private LinearLayout mHeaderContainer;
	private View mHeaderContent;
	private TextView mHeaderHint;
	private ProgressBar mHeaderProgress;
	/**
	 * Header height beyond which a release starts a refresh; it is also the height the header
	 * rests at while refreshing.
	 */
	private int mHeaderContentHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	// 底部
	private LinearLayout mFooterContent;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;
	/**
	 * Footer bottom margin beyond which a release starts a load.
	 */
	private int mPullLoadDelta;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The header and footer are added here, before any adapter can be set.
		mScroller = new Scroller(context);
		initHeader(context);
		initFooter(context);
	}

	/** A centred row of a hidden small spinner and a grey hint, as the header and the footer show. */
	private LinearLayout hintRow(Context context, String hint) {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER);
		ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progress.setVisibility(View.GONE);
		row.addView(progress);
		TextView text = new TextView(context);
		text.setTextColor(0xff666666);
		text.setPadding(BGAFlowLayout.dp2px(getContext(), 8), 0, 0, 0);
		text.setText(hint);
		row.addView(text);
		return row;
	}

	private void initHeader(Context context) {
		mHeaderContentHeight = BGAFlowLayout.dp2px(getContext(), 60);

		LinearLayout content = hintRow(context, "下拉刷新");
		// The hintRow children are the progress bar at index 0 and the text at index 1.
		mHeaderProgress = (ProgressBar) content.getChildAt(0);
		mHeaderHint = (TextView) content.getChildAt(1);
		mHeaderContent = content;

		// 容器高度即头部露出的高度，内容贴底逐渐露出
		mHeaderContainer = new LinearLayout(context);
		mHeaderContainer.setGravity(Gravity.BOTTOM);
		mHeaderContainer.addView(content, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, mHeaderContentHeight));

		LinearLayout header = new LinearLayout(context);
		header.setOrientation(LinearLayout.VERTICAL);
		// A starting height of 0 hides the header; getHeaderVisibleHeight reads this layout height
		// and drags change it.
		header.addView(mHeaderContainer, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// Added as not selectable, so it takes no item clicks, yet it still shifts item positions
		// by one.
		addHeaderView(header, null, false);
	}

	private void initFooter(Context context) {
		mPullLoadDelta = BGAFlowLayout.dp2px(getContext(), 50);

		mFooterContent = hintRow(context, "查看更多");
		mFooterProgress = (ProgressBar) mFooterContent.getChildAt(0);
		mFooterHint = (TextView) mFooterContent.getChildAt(1);
		// Hidden until setPullLoadEnable(true).
		mFooterContent.setVisibility(View.GONE);

		LinearLayout footer = new LinearLayout(context);
		footer.setOrientation(LinearLayout.VERTICAL);
		footer.addView(mFooterContent, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, BGAFlowLayout.dp2px(getContext(), 50)));
		// Added as not selectable; taps reach mFooterContent's own click listener instead.
		addFooterView(footer, null, false);
	}

	/**
	 * 是否允许下拉刷新
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// INVISIBLE keeps the header's space, and mEnablePullRefresh stops onTouchEvent from
		// stretching it.
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 是否允许加载更多，允许时显示底部“查看更多”（点击或上拉触发加载）
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			mFooterContent.setVisibility(View.GONE);
			mFooterContent.setOnClickListener(null);
		} else {
			// Enabling load-more clears any pending loading flag and resets the hint.
			mPullLoading = false;
			mFooterContent.setVisibility(View.VISIBLE);
			setFooterState(STATE_NORMAL);
			mFooterContent.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	/**
	 * 结束刷新状态，收起头部
	 */
	public void stopRefresh() {
		// Acts only while refreshing; with the flag cleared, resetHeaderHeight animates the header
		// down to 0.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	/**
	 * 结束加载更多状态
	 */
	public void stopLoadMore() {
		// Only the flag and the hint are restored, because the margin already animates back on
		// release.
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.mListViewListener = listener;
	}

	private void setHeaderState(int state) {
		applyState(mHeaderProgress, mHeaderHint, state, "松开刷新数据", "下拉刷新");
	}

	private void setFooterState(int state) {
		applyState(mFooterProgress, mFooterHint, state, "松开载入更多", "查看更多");
	}

	/** Shows the spinner only while loading, and the hint of the state. */
	private static void applyState(ProgressBar progress, TextView hint, int state, String ready, String normal) {
		progress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		if (state == STATE_READY) {
			hint.setText(ready);
		} else if (state == STATE_LOADING) {
			hint.setText("正在加载...");
		} else {
			hint.setText(normal);
		}
	}

	private int getHeaderVisibleHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
		// Clamped at 0 so an upward drag cannot give a negative height.
		lp.height = Math.max(height, 0);
		mHeaderContainer.setLayoutParams(lp);
	}

	private int getFooterBottomMargin() {
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterBottomMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		// Clamped at 0, like the header height, so the margin never goes negative.
		lp.bottomMargin = Math.max(margin, 0);
		mFooterContent.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta) {
		// delta is already divided by OFFSET_RADIO; e.g. a 90px drag adds 50px.
		int height = (int) delta + getHeaderVisibleHeight();
		setHeaderVisibleHeight(height);
		if (!mPullRefreshing) {
			// While refreshing, the hint stays on loading; otherwise it switches to ready once the
			// height passes mHeaderContentHeight.
			setHeaderState(height > mHeaderContentHeight ? STATE_READY : STATE_NORMAL);
		}
		// Keeps the list pinned to its top while the header grows.
		setSelection(0);
	}

	private void resetHeaderHeight() {
		int height = getHeaderVisibleHeight();
		if (height == 0) {
			return;
		}
		// 刷新中且头部未完全露出时保持不动
		if (mPullRefreshing && height <= mHeaderContentHeight) {
			return;
		}
		// While refreshing, the header settles at its full content height, otherwise it collapses;
		// e.g. from 150 with a content height of 120, it animates by -30 to 120.
		int finalHeight = mPullRefreshing ? mHeaderContentHeight : 0;
		mScrollBack = SCROLL_BACK_HEADER;
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		// The caller passes -deltaY, so an upward drag grows the margin.
		int margin = getFooterBottomMargin() + (int) delta;
		if (!mPullLoading) {
			setFooterState(margin > mPullLoadDelta ? STATE_READY : STATE_NORMAL);
		}
		setFooterBottomMargin(margin);
	}

	private void resetFooterHeight() {
		int margin = getFooterBottomMargin();
		if (margin > 0) {
			mScrollBack = SCROLL_BACK_FOOTER;
			// Always animates back to 0, even while a load is running.
			mScroller.startScroll(0, margin, 0, -margin, SCROLL_DURATION);
			invalidate();
		}
	}

	private void startRefresh() {
		// Stops a second onRefresh from firing while one is still pending.
		if (!mPullRefreshing) {
			mPullRefreshing = true;
			setHeaderState(STATE_LOADING);
			if (mListViewListener != null) {
				mListViewListener.onRefresh();
			}
		}
	}

	private void startLoadMore() {
		if (!mPullLoading) {
			mPullLoading = true;
			setFooterState(STATE_LOADING);
			if (mListViewListener != null) {
				mListViewListener.onLoadMore();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Seeds the last position when the first event seen is not ACTION_DOWN.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Positive when the finger moves down.
				final float deltaY = ev.getRawY() - mLastY;
				mLastY = ev.getRawY();
				// The header changes only at the top of the list, when dragging down or when it is
				// already showing, so an upward drag can shrink it back.
				if (mEnablePullRefresh && getFirstVisiblePosition() == 0
						&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
					updateHeaderHeight(deltaY / OFFSET_RADIO);
				} else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1
						&& (getFooterBottomMargin() > 0 || deltaY < 0)) {
					// Runs when the last row, which is the footer, is visible; getCount includes
					// the header and footer rows.
					updateFooterHeight(-deltaY / OFFSET_RADIO);
				}
				break;
			default:
				// 抬起或取消
				mLastY = -1;
				if (getHeaderVisibleHeight() > 0) {
					// A release past the content height starts a refresh; resetHeaderHeight then
					// holds the header at content height or collapses it.
					if (mEnablePullRefresh && getHeaderVisibleHeight() > mHeaderContentHeight) {
						startRefresh();
					}
					resetHeaderHeight();
				}
				if (getFooterBottomMargin() > 0) {
					// A release beyond mPullLoadDelta starts a load, and the margin always
					// animates back to 0.
					if (mEnablePullLoad && getFooterBottomMargin() > mPullLoadDelta) {
						startLoadMore();
					}
					resetFooterHeight();
				}
				break;
		}
		// The event still reaches ListView for normal scrolling and item clicks.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// True while the animation runs; postInvalidate asks for another frame until it ends.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLL_BACK_HEADER) {
				setHeaderVisibleHeight(mScroller.getCurrY());
			} else {
				setFooterBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	/**
	 * 刷新与加载更多的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
