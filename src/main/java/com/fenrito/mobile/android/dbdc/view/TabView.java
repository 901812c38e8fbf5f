/*
 * A horizontal bar of equal-width tabs built from a ViewPager whose adapter also implements
 * OnItemIconTextSelectListener. setViewPager creates one icon-and-text tab per page and links the
 * two both ways: tapping a tab switches page without animation, and every page change repaints the
 * selection. setSelected depends on the icon and text arrays that setViewPager creates.
 */
package com.fenrito.mobile.android.dbdc.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrito.mobile.android.dbdc.R;

/**
 * 主界面底部标签栏：每页一个标签（图标+文字），点击切换页面，翻页时同步选中状态。
 * 图标和文字由ViewPager的适配器通过{@link OnItemIconTextSelectListener}提供。
 */
public class TabView extends LinearLayout {

	/**
	 * 由ViewPager的适配器实现，提供每个标签的图标和文字
	 */
	public interface OnItemIconTextSelectListener {
		/**
		 * @return {选中图标, 未选中图标}
		 */
		int[] onIconSelect(int position);

		String onTextSelect(int position);
	}

	private ViewPager mViewPager;
	private OnItemIconTextSelectListener mListener;
	private ImageView[] mIcons;
	private TextView[] mTexts;

	public TabView(Context context) {
		this(context, null);
	}

	public TabView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TabView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setOrientation(HORIZONTAL);
	}

	/**
	 * 按适配器的页数建立标签。适配器必须实现{@link OnItemIconTextSelectListener}。
	 */
	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
		PagerAdapter adapter = viewPager.getAdapter();
		// Fails early with IllegalStateException instead of a later cast error. This also happens
		// when the pager has no adapter, since null is not an instance of the interface.
		if (!(adapter instanceof OnItemIconTextSelectListener)) {
			throw new IllegalStateException("ViewPager的适配器需实现TabView.OnItemIconTextSelectListener");
		}
		mListener = (OnItemIconTextSelectListener) adapter;
		// Clears earlier tabs, so a repeated call rebuilds the bar instead of appending to it.
		removeAllViews();
		int count = adapter.getCount();
		mIcons = new ImageView[count];
		mTexts = new TextView[count];
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (int i = 0; i < count; i++) {
			View item = inflater.inflate(R.layout.item_main_tab, this, false);
			// Width 0 with weight 1 splits the bar evenly. For example, four tabs on a 1080-pixel
			// bar get 270 pixels each.
			LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
			item.setLayoutParams(lp);
			mIcons[i] = (ImageView) item.findViewById(R.id.tab_icon);
			mTexts[i] = (TextView) item.findViewById(R.id.tab_text);
			mTexts[i].setText(mListener.onTextSelect(i));
			// Final copy of i for the click listener.
			final int position = i;
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(position, false);
				}
			});
			addView(item);
		}
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setSelected(position);
			}
		});
		// Paints the starting selection, because onPageSelected fires only on later page changes.
		setSelected(viewPager.getCurrentItem());
	}

	private void setSelected(int selected) {
		int colorSelect = ContextCompat.getColor(getContext(), R.color.home_tab_text_select);
		int colorNormal = ContextCompat.getColor(getContext(), R.color.home_tab_text_normal);
		for (int i = 0; i < mIcons.length; i++) {
			// Icons are fetched again for every tab on each repaint rather than cached.
			int[] icons = mListener.onIconSelect(i);
			boolean isSelected = i == selected;
			mIcons[i].setImageResource(isSelected ? icons[0] : icons[1]);
			mTexts[i].setTextColor(isSelected ? colorSelect : colorNormal);
		}
	}
}
