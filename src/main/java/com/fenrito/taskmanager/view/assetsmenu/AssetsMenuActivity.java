/*
 * Pages through an asset list fetched from a remote query service, lets the user tick rows, and
 * hands the ticked rows back to the activity that started it. queryData posts the search title,
 * the caller's "APPBH" extra, the page size and the current page number. The first successful
 * response after a reset builds a new AssetsMenuListAdapter, and later responses append to it.
 * reSet rewinds the paging fields and is called before every search and pull-to-refresh. The
 * confirm button returns the adapter's selected rows under "DATA" with result code ASSETSFILE.
 */
package com.fenrito.taskmanager.view.assetsmenu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrito.android.platform.http.HttpTask;
import com.fenrito.android.platform.http.ResponseProcessor;
import com.fenrito.android.platform.util.JsonUtils;
import com.fenrito.android.platform.view.XListView;
import com.fenrito.dbdc.library.BaseActivity;
import com.fenrito.dbdc.library.http.ClientServiceType;
import com.fenrito.dbdc.library.http.InvokeParams;
import com.fenrito.dbdc.library.view.searchview.ICallBack;
import com.fenrito.dbdc.library.view.searchview.SearchView;
import com.fenrito.taskmanager.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AssetsMenuActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Holds the activity itself so the anonymous response callback can pass it to the adapter and
	 * the toast.
	 */
	private Context mContext = this ;
	private String searchTitle = "";
	/**
	 * While true, the next successful response creates a fresh adapter instead of appending; reSet
	 * sets it back to true.
	 */
	private boolean first = true;
	/**
	 * 1-based page number sent as P_CURRENT; queryData post-increments it, so after the first
	 * request it already holds 2.
	 */
	private int currentPage = 1;
	private Integer pageSize = 10;
	private int totalSize = 0;
	/**
	 * Rows received since the last reSet, compared against totalSize, the server's totalCount.
	 */
	private int hadAdd = 0;
	private AssetsMenuListAdapter adapter;
	private SearchView searchView;
	private XListView mListView;
	private TextView countTxt;
	private Button confirm;
	private ArrayList<Map<String, Object>> data;
	static final String template = "查询结果:当前加载${hadAdd}条记录/总共${totalSize}条";
	public static final int ASSETSFILE = 1004;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_relation);
		setCustomTitle("资产列表");
		initView();
	}
	
	private void initView() {
		countTxt = (TextView) findViewById(R.id.business_query_count_txt);
		searchView = (SearchView) findViewById(R.id.business_list_search);
		// A search replaces the title filter, rewinds paging and asks for page 1 again.
		searchView.setOnClickSearch(new ICallBack() {
			
			@Override
			public void SearchAciton(String string) {
				searchTitle = string;
				reSet();
				queryData();
			}
		});
		
		mListView = (XListView) findViewById(R.id.business_list);
		mListView.setPullLoadEnable(true);// 设置上啦更多
		mListView.setPullRefreshEnable(true);// 设置可下拉刷新
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
		mListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				reSet();// 重置分页参数并清空已选数据
				queryData();
			}

			@Override
			public void onLoadMore() {
				// Loading more keeps the paging state, so this fetches the page currentPage points
				// at.
				queryData();
			}
		});
		
		confirm = (Button) findViewById(R.id.business_confirm_button);
		confirm.setOnClickListener(this);
		loadData();
	}
	
	private void loadData(){
		queryData();
	}


	private void queryData() {
		InvokeParams params = new InvokeParams(
				ClientServiceType.QUERY_ZCXX_LIST);
		params.addFormParameter();
		params.addFormData("SQLX", "ZCZY");
		params.addFormData("BT", searchTitle);
		// The source id comes from the "APPBH" extra of the intent that started this activity.
		params.addFormData("SourceId", getIntent().getStringExtra("APPBH"));
		params.addFormData("P_PAGESIZE", pageSize.toString());
		// Example: on a fresh reset currentPage is 1, so "1" is sent and the field becomes 2 for
		// the next load-more.
		params.addFormData("P_CURRENT", (currentPage++) + "");
		HttpTask task = new HttpTask(this, "正在查询，请稍候");
		task.executePost(params, true, new ResponseProcessor<JSONObject>() {

			@Override
			public void onSuccessTyped(JSONObject result) {
				mListView.stopRefresh();
				mListView.stopLoadMore();
				if (result != null) {
					// Rows, counts and the counter text change only when "result" is true and
					// "data" is an array; any other reply just stops the list animations.
					boolean resu = result.optBoolean("result");
					if (resu) {
						JSONArray array = result.optJSONArray("data");
						if (null != array) {
							hadAdd += array.length();
							totalSize = result.optInt("totalCount");
							if (first) {
								// The parsed list becomes the adapter's backing list, and later
								// pages are appended to it through adapter.setData.
								data = (ArrayList<Map<String, Object>>) JsonUtils
										.parseJsonArrToMapList(array);
								adapter = new AssetsMenuListAdapter(mContext, data);
								mListView.setAdapter(adapter);
								mListView.stopRefresh();
								first = false;
							} else {
								if (array != null && array.length() > 0) {
									adapter.setData((ArrayList<Map<String, Object>>) JsonUtils
											.parseJsonArrToMapList(array));
								}
								mListView.stopLoadMore();
							}
							// Pull-up loading is switched off once the loaded count reaches
							// totalCount or a page comes back short; reSet switches it back on.
							if (hadAdd >= totalSize || array.length() < pageSize) {
								mListView.stopLoadMore();
								mListView.setPullLoadEnable(false);// 禁止上啦更多
							}
							setCountString();
						}

					}
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				// The failure path closes the progress dialog, ends the refresh and load-more
				// animations and steps the page number back before showing the error toast.
				getDialog().dismiss();
				mListView.stopRefresh();
				mListView.stopLoadMore();
				currentPage--;
				Toast.makeText(mContext, "数据加载异常", Toast.LENGTH_SHORT).show();
			};

		});
	}
	
	public void reSet() {
		// Setting first makes the next response rebuild the adapter, so earlier rows are dropped
		// then, not here.
		first = true;
		hadAdd = 0;
		currentPage = 1;// 重新加载
		totalSize = 0;
		mListView.setPullLoadEnable(true);// 打开上啦更多
		if (adapter != null) {
			// Only the adapter's selection is cleared here; its rows stay visible until the new
			// first page arrives.
			adapter.clearData();
		}
	}
	
	private void setCountString() {
		// replaceAll takes a regex, so "$" and the braces are escaped; with hadAdd 10 and
		// totalSize 23 the text reads "…当前加载10条记录/总共23条".
		String retstr = template.replaceAll("\\$\\{hadAdd\\}", hadAdd + "");
		retstr = retstr.replaceAll("\\$\\{totalSize\\}", totalSize + "");
		countTxt.setText(retstr);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// The first item of R.menu.main is shown disabled on this screen.
		menu.getItem(0).setEnabled(false);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.business_confirm_button:
			intent = new Intent();
			if(adapter != null){
				// Without an adapter, because no page loaded successfully, the result intent
				// carries no "DATA" extra.
				intent.putExtra("DATA", (Serializable)adapter.getSelectList());
			}
			// ASSETSFILE is passed as the result code, so the caller tells this result apart by
			// resultCode.
			setResult(ASSETSFILE,intent);
			finish();
			break;
		}
	}

}
