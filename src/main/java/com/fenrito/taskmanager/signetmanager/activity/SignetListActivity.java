package com.fenrito.taskmanager.signetmanager.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.fenrito.dbdc.library.BaseActivity;
import com.fenrito.taskmanager.R;
import com.fenrito.taskmanager.signetmanager.fragment.SignetListFragment;

/**
 * 印章列表：{@link SignetListFragment}（申请中的用章）的宿主，带右侧滑出的筛选面板
 * （base_drawer_layout / base_menu / base_screen_view，由列表查找）。
 */
@Route(path = "/taskmanager/SignetListActivity")
public class SignetListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signet_list);
		setCustomTitle("印章列表");
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.replace(R.id.signet_list_content, new SignetListFragment()).commit();
		}
	}
}
