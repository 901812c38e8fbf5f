/*
 * Sets the shared pager layout right after BaseActivity.onCreate; that setContentView also builds
 * the custom action bar title. The tab strip and fragment container are then exposed to
 * subclasses.
 */
package com.fenrito.dbdc.library;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.fenrito.dbdc.library.view.pagerTab.PagerTabs;

/**
 * View Pager
 */

public class BasePagerActivity extends BaseActivity {
	protected PagerTabs pagerTabs;
	protected FrameLayout fragmentContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_pager);
		pagerTabs = (PagerTabs) findViewById(R.id.tabs_indicator);
		fragmentContainer = (FrameLayout) findViewById(R.id.daiban_frame);
	}
}
