/*
 * Reads the query type from the launching Intent and maps it to a screen title and a date-filter
 * label. On a fresh start, it hands the type and the label to a new DocListFragment in
 * query_doc_content.
 */
package com.fenrito.document.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.fenrito.dbdc.library.BaseActivity;
import com.fenrito.document.R;
import com.fenrito.document.fragment.DocListFragment;
import com.fenrito.document.helper.QueryDocManager;

/**
 * 公文和文档的查询界面：{@link DocListFragment}的宿主，带右侧滑出的筛选面板
 * （base_drawer_layout / base_menu / base_screen_view）。查询类型是{@link QueryDocManager.QueryType}的名称，
 * 常用菜单以"nowTyped"传入，首页菜单以"action"传入，交给列表的"NowTyped"。
 */
@Route(path = "/document/QueryDocActivity")
public class QueryDocActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_query_doc);
		String type = getIntent().getStringExtra("nowTyped");
		// nowTyped wins when both extras are present.
		if (type == null) {
			type = getIntent().getStringExtra("action");
		}
		String title;
		String screenName;
		// valueOf throws when the type is null or not a QueryType name, so the launcher must pass
		// one of the two extras.
		switch (QueryDocManager.QueryType.valueOf(type)) {
		case SWCX:
			title = "收文查询";
			screenName = "收文日期";
			break;
		case FWCX:
			title = "发文查询";
			screenName = "拟稿日期";
			break;
		case QBCX:
			title = "签报查询";
			screenName = "拟稿日期";
			break;
		case JBGW:
			title = "经办公文";
			screenName = "拟稿日期";
			break;
		case HYZT:
			title = "会议纪要";
			screenName = "发布日期";
			break;
		case WXCX:
			title = "微信信息";
			screenName = "发布日期";
			break;
		// Any other QueryType constant gets the generic title and the publish-date label.
		default:
			title = "文档查询";
			screenName = "发布日期";
			break;
		}
		setCustomTitle(title);
		// After recreation the fragment manager restores the earlier fragment with its arguments,
		// so a new one is created only on a fresh start.
		if (savedInstanceState == null) {
			DocListFragment fragment = new DocListFragment();
			Bundle args = new Bundle();
			args.putString("ScreenName", screenName);
			args.putString("NowTyped", type);
			fragment.setArguments(args);
			getFragmentManager().beginTransaction().replace(R.id.query_doc_content, fragment).commit();
		}
	}
}
