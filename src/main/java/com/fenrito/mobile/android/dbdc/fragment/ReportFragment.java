/*
 * Lists work reports page by page from QUERY_GZHB_LIST into an XListView; the isMy flag chooses
 * between the user's own reports and reports sent to them. Tapping a row opens
 * ReportDetailActivity by its XH. Paging state is shared by every request: reSet rewinds it, each
 * success advances the page, and the first success after a reset replaces the list while later
 * ones append. Loading stops once the running count reaches the server's totalCount.
 */
package com.fenrito.mobile.android.dbdc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.fenrito.android.platform.http.HttpTask;
import com.fenrito.android.platform.http.ResponseProcessor;
import com.fenrito.android.platform.util.JsonUtils;
import com.fenrito.android.platform.view.XListView;
import com.fenrito.dbdc.library.fragmengt.BaseFragment;
import com.fenrito.dbdc.library.http.ClientServiceType;
import com.fenrito.dbdc.library.http.InvokeParams;
import com.fenrito.mobile.android.dbdc.R;
import com.fenrito.mobile.android.dbdc.activity.report.ReportDetailActivity;
import com.fenrito.taskmanager.adapter.TaskListAdapter;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 汇报列表：参数isMy为true时是我的汇报，否则是发给我的汇报（QUERY_GZHB_LIST，分页），点击打开汇报详情。
 */
public class ReportFragment extends BaseFragment {

	private View view;
	private XListView mListView;
	private ArrayList<Map<String, Object>> data;
	private TaskListAdapter adapter;
	private boolean isMy;
	private String seachval;
	private boolean first = true;
	private int currentPage = 1;
	private Integer pageSize = 10;
	private int hadAdd = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is built once and cached. Later calls detach it from its old parent before
		// returning it, because a view can have only one parent.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_report, container, false);
			// When arguments are missing, the list shows reports sent to the user.
			isMy = getArguments() != null && getArguments().getBoolean("isMy");
			initView();
			loadData();
		}
		ViewGroup p = (ViewGroup) view.getParent();
		if (p != null) {
			p.removeView(view);
		}
		return view;
	}

	private void initView() {
		mListView = (XListView) view.findViewById(R.id.report_list);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// 列表头占一个位置
				Intent intent = new Intent(mContext, ReportDetailActivity.class);
				intent.putExtra("XH", (String) data.get(position - 1).get("XH"));
				startActivity(intent);
			}
		});
		mListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				reSet();
				loadData();
			}

			@Override
			public void onLoadMore() {
				loadData();
			}
		});
	}

	/**
	 * 按标题关键字重新查询
	 */
	public void loadData(String seachval) {
		// A null or empty keyword drops the BT title filter from the next request.
		this.seachval = seachval;
		reSet();
		loadData();
	}

	@SuppressWarnings("unchecked")
	private void loadData() {
		InvokeParams params = new InvokeParams(ClientServiceType.QUERY_GZHB_LIST);
		params.addFormParameter();
		params.addFormData("isMy", String.valueOf(isMy));
		if (!TextUtils.isEmpty(seachval)) {
			params.addFormData("BT", seachval);
		}
		params.addFormData("P_PAGESIZE", pageSize.toString());
		params.addFormData("P_CURRENT", currentPage + "");
		HttpTask task = new HttpTask(mContext, "正在加载数据");
		task.executePost(params, new ResponseProcessor<JSONObject>() {
			@Override
			public void onSuccessTyped(JSONObject result) {
				if (result == null) {
					return;
				}
				// The page advances only on a non-null success, so a failed request or a null
				// result retries the same page on the next pull.
				currentPage++;
				JSONArray array = result.optJSONArray("data");
				if (array == null) {
					array = new JSONArray();
				}
				// hadAdd counts the rows received since the last reset. For example, with
				// totalCount 23 and a page size of 10, the pages bring the count to 10, 20 and 23;
				// the third reaches the total and turns off pull-to-load.
				hadAdd += array.length();
				if (first) {
					// The first page after a reset builds a new list and a new adapter, which
					// discards the rows of any earlier search.
					data = (ArrayList<Map<String, Object>>) JsonUtils.parseJsonArrToMapList(array);
					adapter = new TaskListAdapter(mContext, data, TaskListAdapter.HUIBAO);
					mListView.setAdapter(adapter);
					mListView.stopRefresh();
					first = false;
				} else {
					data.addAll(JsonUtils.parseJsonArrToMapList(array));
					adapter.notifyDataSetChanged();
					mListView.stopLoadMore();
				}
				// 已全部加载
				if (hadAdd >= result.optInt("totalCount")) {
					mListView.stopLoadMore();
					mListView.setPullLoadEnable(false);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				mListView.stopRefresh();
				mListView.stopLoadMore();
			}
		});
	}

	/**
	 * 回到第一页，下次查询替换列表
	 */
	private void reSet() {
		// Setting first to true makes the next success replace the list instead of appending to
		// it. Pull-to-load is turned back on because the previous query may have turned it off.
		first = true;
		hadAdd = 0;
		currentPage = 1;
		mListView.setPullLoadEnable(true);
	}
}
