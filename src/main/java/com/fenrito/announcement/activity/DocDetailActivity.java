/*
 * Opens the task module's document detail under the announcement route, and accepts the sequence
 * number under lowercase "xh" as well as "XH".
 */
package com.fenrito.announcement.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * 公告详情：即文档详情{@link com.fenrito.taskmanager.activity.DocDetailActivity}（按XH查询），
 * 以公告模块的名称和路由{@code RouterList.ANNOUNCE_DETAIL}打开。路由调用方以"xh"传序号。
 */
@Route(path = "/announcement/DocDetailActivity")
public class DocDetailActivity extends com.fenrito.taskmanager.activity.DocDetailActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Copies only when "XH" is absent, so an explicit "XH" wins; it runs before super.onCreate
		// so the value is already in the intent when the parent's onCreate runs.
		if (!getIntent().hasExtra("XH") && getIntent().hasExtra("xh")) {
			getIntent().putExtra("XH", getIntent().getStringExtra("xh"));
		}
		super.onCreate(savedInstanceState);
	}
}
