package com.fenrito.dbdc.library.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pager of the main screen's tabs. Same as {@link NoScrollViewPager}: swiping can be turned off
 * with setScroll(false) so pages change only through the tab bar.
 */
public class MainViewPager extends NoScrollViewPager {

	public MainViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
