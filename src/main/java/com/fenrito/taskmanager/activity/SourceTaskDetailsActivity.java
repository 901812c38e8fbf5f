package com.fenrito.taskmanager.activity;

import android.os.Bundle;

/**
 * 收文（流程类型 1100002）的任务详情：列表对收文任务打开此页，其余与 TaskDetailsNewActivity 相同。
 */
public class SourceTaskDetailsActivity extends TaskDetailsNewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCustomTitle("收文详情");
	}
}
