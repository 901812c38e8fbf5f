package com.fenrito.taskmanager.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.fenrito.dbdc.library.BaseActivity;
import com.fenrito.taskmanager.R;
import com.fenrito.taskmanager.fragment.TaskListFragment;

/**
 * 已办任务列表：TaskListFragment 的宿主。带参数的 TaskListFragment 即已办列表，参数 type 取启动时的
 * "action"（待办列表的类别），查询时原样送出。
 */
@Route(path = "/taskmanager/TaskedListActivity")
public class TaskedListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tasked_list);
		setCustomTitle("已办任务");
		if (savedInstanceState == null) {
			Bundle args = new Bundle();
			args.putString("type", getIntent().getStringExtra("action"));
			TaskListFragment fragment = new TaskListFragment();
			fragment.setArguments(args);
			getFragmentManager().beginTransaction().replace(R.id.tasked_list_container, fragment).commit();
		}
	}
}
