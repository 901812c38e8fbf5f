/*
 * Base activity for chart screens; its onCreate only delegates to BaseActivity.
 */
package com.fenrito.dbdc.library.activitys;

import android.os.Bundle;

import com.fenrito.dbdc.library.BaseActivity;

/**
 * 描述：图表各个Activity的基类
 */

public class ChartBaseActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
