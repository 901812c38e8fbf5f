/*
 * Shows a paged list of to-do tasks fetched from the server, with pull-to-refresh, load-more and a
 * filter drawer. onCreateView inflates the layout once and reuses it on later calls, detaching it
 * from its previous parent first. loadData requests the page in currentPage and post-increments
 * it; its response handler either builds a new adapter (when first is set) or appends to data,
 * then updates the loaded/total count text. reSet restores the paging fields so that the next
 * response starts the list over from page 1.
 */
package com.fenrito.taskmanager.signetmanager.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrito.android.platform.http.HttpTask;
import com.fenrito.android.platform.http.ResponseProcessor;
import com.fenrito.android.platform.util.JsonUtils;
import com.fenrito.android.platform.view.XListView;
import com.fenrito.dbdc.library.entity.CommonData;
import com.fenrito.dbdc.library.fragmengt.BaseFragment;
import com.fenrito.dbdc.library.http.ClientServiceType;
import com.fenrito.dbdc.library.http.InvokeParams;
import com.fenrito.dbdc.library.view.ScreenView;
import com.fenrito.dbdc.library.view.searchview.ICallBack;
import com.fenrito.dbdc.library.view.searchview.SearchView;
import com.fenrito.dbdc.library.view.searchview.cCallBack;
import com.fenrito.taskmanager.R;
import com.fenrito.taskmanager.activity.SourceTaskDetailsActivity;
import com.fenrito.taskmanager.activity.TaskedDetailsActivity;
import com.fenrito.taskmanager.adapter.TaskListAdapter;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignetListFragment extends BaseFragment {

	private View view;
	private boolean first = true;
	private int currentPage = 1;
	/**
	 * Kept as an Integer so toString can be called on it directly when building the request.
	 */
	private Integer pageSize = 10;
	private int totalSize = 0;
	/**
	 * Running count of rows received since the last reSet; it is compared with totalSize to decide
	 * when to stop paging.
	 */
	private int hadAdd = 0;
	private TextView countTxt;

	/**
	 * The placeholders are replaced with the current counts in setCountString.
	 */
	static final String template = "查询结果:当前加载${hadAdd}条记录/总共${totalSize}条";

	private SearchView searchView;
	private ArrayList<CommonData> dataList;
	private XListView mListView;
	private TaskListAdapter adapter;
	private ArrayList<Map<String, Object>> data;
	private String state = "SQZ";

	private DrawerLayout drawerLayout;
	private RelativeLayout menu;
	private ScreenView screenView;
	private String screenName;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_signet_list, container,
					false);
			initData();

		} else {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}

		return view;
	}

	private void initData() {
		loadData();
		initView();
	}

	private void initView() {
		// 搜索
		searchView = (SearchView) view.findViewById(R.id.signet_search);
		// 计数
		countTxt = (TextView) view.findViewById(R.id.signet_count_txt);
		// list
		mListView = (XListView) view.findViewById(R.id.signet_list);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						TaskedDetailsActivity.class);
				// Click positions run one ahead of the data indexes, so row position 1 reads
				// data.get(0); rows whose LCLXBH equals this code open SourceTaskDetailsActivity
				// instead of TaskedDetailsActivity.
				if ("1100002".equals(data.get(position - 1).get("LCLXBH"))) {
					intent = new Intent(getActivity(),
							SourceTaskDetailsActivity.class);
				}
				intent.putExtra("LCLXBH", (String) data.get(position - 1)
						.get("LCLXBH"));
				// The YWBH value is passed under the extra name XH.
				intent.putExtra("XH", (String) data.get(position - 1)
						.get("YWBH"));
				intent.putExtra("LCSLBH",
						(String) data.get(position - 1).get("LCSLBH"));
				intent.putExtra("BZBH", (String) data.get(position - 1)
						.get("BZBH"));
				intent.putExtra("BZMC", (String) data.get(position - 1)
						.get("BZMC"));
				intent.putExtra("BZDYBH",
						(String) data.get(position - 1).get("BZDYBH"));
				intent.putExtra("BZSLR",
						(String) data.get(position - 1).get("BZSLR"));
				intent.putExtra("LCMC", (String) data.get(position - 1)
						.get("LCMC"));
				intent.putExtra("ISDB", "1");
				startActivity(intent);
			}
		});

		mListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Refresh resets paging so the response rebuilds the adapter from page 1;
				// load-more only requests the next page.
				reSet();
				loadData();
			}

			@Override
			public void onLoadMore() {
				loadData();
			}
		});

		// The drawer and filter views belong to the host activity's layout, so they are looked up
		// through getActivity(); the drawer is locked closed, so only the search view's choice
		// button opens it.
		drawerLayout = (DrawerLayout) this.getActivity().findViewById(
				R.id.base_drawer_layout);
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		menu = (RelativeLayout) this.getActivity().findViewById(
				R.id.base_menu);
		screenView = (ScreenView) this.getActivity().findViewById(
				R.id.base_screen_view);
		screenView.addTimeScreen(screenName == null ? "时间选择" : screenName);
		screenView.setBottom();
		screenView.addStateScreen("状态");

		searchView = (SearchView) view.findViewById(R.id.signet_search);
		searchView.setOnClickChoice(new cCallBack() {
			@Override
			public void ChoiceAciton() {
				if (!drawerLayout.isDrawerOpen(menu)) {
					drawerLayout.openDrawer(menu);
					// Hides the keyboard so it does not cover the drawer while it is open.
					BaseFragment.hideInputMethod(mContext, searchView);
				} else {
					drawerLayout.closeDrawer(menu);
				}
			}
		});

		searchView.setOnClickSearch(new ICallBack() {
			@Override
			public void SearchAciton(String keyword) {
			}
		});

		screenView.setTimeI(new ScreenView.TimeI() {
			@Override
			public void getTime(String start, String end) {

			}

		});
		screenView.setStateI(new ScreenView.StateI() {
			@Override
			public void getState(String zt) {
				if (zt.equals("WBJ")) {
				} else if (zt.equals("YBJ")) {
				} else if (zt.equals("ALL")) {
				} else {
				}
				reSet();
			}
		});
		screenView.setConfirmI(new ScreenView.ConfirmI() {
			@Override
			public void confirm() {
				// Confirming a filter closes the drawer and reloads the list from the first page.
				if (drawerLayout.isDrawerOpen(menu)) {
					drawerLayout.closeDrawers();
				}
				reSet();
				loadData();
			}

		});
	}

	/**
	 * Resets only the paging counters and load-more; data and the adapter are replaced when the
	 * first response after this call arrives.
	 */
	public void reSet() {
		first = true;
		hadAdd = 0;
		currentPage = 1;
		totalSize = 0;
		mListView.setPullLoadEnable(true);
		dataList = new ArrayList<CommonData>();

	}

	/**
	 * 总计
	 */
	private void setCountString() {

		// The pattern escapes the dollar sign and braces because replaceAll takes a regex; for
		// example, hadAdd 20 and totalSize 35 put 20 and 35 into the template.
		String result = template.replaceAll("\\$\\{hadAdd\\}", "" + hadAdd);
		result = result.replaceAll("\\$\\{totalSize\\}", "" + totalSize);
		countTxt.setText(result);
	}

	/**
	 * 待办列表获取
	 */
	public void loadData() {

		InvokeParams params = new InvokeParams(
				ClientServiceType.QUERY_TODO_TASK_LIST);
		params.add("STATE", state);
		params.add("P_PAGESIZE", pageSize.toString());
		// Sends the current page and then advances it: the first call sends 1 and leaves
		// currentPage at 2.
		params.add("P_CURRENT", Integer.valueOf(currentPage++).toString());

		HttpTask task = new HttpTask(mContext, "正在查询，请稍候");
		task.executePost(params, true, new ResponseProcessor<JSONObject>() {

			@Override
			public void onSuccessTyped(JSONObject result) {
				if (result != null) {

					JSONArray array = result.optJSONArray("data");
					// A missing data array counts as empty, so hadAdd stays the same and only the
					// count text is refreshed.
					if (array == null)
						array = new JSONArray();
					hadAdd += array.length();
					totalSize = result.optInt("totalCount");
					// The first response after a reset replaces the list and adapter; later
					// responses append and notify the existing adapter.
					if (first) {
						data = (ArrayList) JsonUtils.parseJsonArrToMapList(array);
						adapter = new TaskListAdapter(getActivity(), data, 1);
						mListView.setAdapter(adapter);
						mListView.stopRefresh();
						first = false;
					} else {
						if (array != null && array.length() > 0) {
							data.addAll(JsonUtils.parseJsonArrToMapList(array));
							adapter.notifyDataSetChanged();
						} else {
							adapter.notifyDataSetChanged();
						}

						mListView.stopLoadMore();
					}
					// With 25 rows in total and a page size of 10, hadAdd goes 10, 20, 25, so
					// load-more is turned off after the third page; the test needs an exact match.
					if (hadAdd == totalSize) {
						mListView.stopLoadMore();
						mListView.setPullLoadEnable(false);
					}
					setCountString();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				// Undoes the post-increment so that a retry requests the same page again.
				currentPage--;
				mListView.stopRefresh();
				mListView.stopLoadMore();
			}
		});
	}

	public void setState(String state) {
	}
}
