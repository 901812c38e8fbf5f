/*
 * Lets the user search and page through business records fetched from the workflow service and
 * pick several of them to return to the caller. queryData posts one page request at a time; the
 * first response after a reset builds a new adapter over data, and later responses append to it.
 * Paging state (currentPage, hadAdd, totalSize, first) is shared by search, pull-to-refresh and
 * load-more, and reSet runs before queryData whenever the list should start over. The confirm
 * button hands the adapter's ticked records back as the activity result.
 */
package com.fenrito.taskmanager.view.businessRelation;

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
import com.fenrito.taskmanager.activity.TaskedDetailsActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 业务关联
 */

public class BusinessRelationActivity extends BaseActivity implements View.OnClickListener {
	public static final int RELATIONFILE = 1003;
	/**
	 * Placeholders are filled in by setCountString.
	 */
	static final String template = "查询结果:当前加载${hadAdd}条记录/总共${totalSize}条";

	private Context mContext = this;
	private TextView countTxt;
	private SearchView searchView;
	private XListView mListView;
	private Button confirm;
	private BusinessListAdapter adapter;
	private ArrayList<Map<String, Object>> data;

	private String searchTitle = "";
	/**
	 * True until a page has been shown since the last reset; decides between building a new
	 * adapter and appending to the current one.
	 */
	private boolean first = true;
	/**
	 * Next page to request, starting at 1.
	 */
	private int currentPage = 1;
	private Integer pageSize = 10;
	private int totalSize = 0;
	/**
	 * Records loaded so far, compared with totalSize to stop paging.
	 */
	private int hadAdd = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_relation);
		this.setCustomTitle("业务关联");

		initView();
	}

	private void initView() {
		countTxt = (TextView) this.findViewById(R.id.business_query_count_txt);
		searchView = (SearchView) this.findViewById(R.id.business_list_search);
		searchView.setOnClickSearch(new ICallBack() {
			@Override
			public void SearchAciton(String str) {
				searchTitle = str;
				// A new search starts again at page 1 with a fresh adapter.
				reSet();
				queryData();
			}
		});

		mListView = (XListView) this.findViewById(R.id.business_list);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				Intent intent = new Intent(mContext, TaskedDetailsActivity.class);
				// Positions are one ahead of data indexes here: position 1 reads data index 0.
				// data is the adapter's own list, so pages appended later are visible here too.
				intent.putExtra("LCLXBH", (String) data.get(position - 1).get("LCLXBH"));
				intent.putExtra("XH", (String) data.get(position - 1).get("XH"));
				intent.putExtra("LCSLBH", (String) data.get(position - 1).get("YWLXBH"));
				intent.putExtra("LCMC", (String) data.get(position - 1).get("YWLXMC"));
				startActivityForResult(intent, 0);
			}
		});

		mListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				reSet();
				queryData();
			}

			@Override
			public void onLoadMore() {
				// Load-more keeps the paging state and asks for the next page.
				queryData();
			}
		});

		confirm = (Button) this.findViewById(R.id.business_confirm_button);
		confirm.setOnClickListener(this);
		loadData();
	}

	private void loadData() {
		this.queryData();
	}

	/*查询业务列表*/
	private void queryData() {
		InvokeParams params = new InvokeParams(ClientServiceType.WORKFLOW_YWGL);
		params.addFormParameter();
		params.addFormData("BT", this.searchTitle);
		// The source id comes from the launching intent's "APPBH" extra.
		params.addFormData("SourceId", getIntent().getStringExtra("APPBH") );
		params.addFormData("P_PAGESIZE", this.pageSize.toString());
		// Sends the current page and then advances it, e.g. sends "1" and leaves currentPage at 2;
		// onError steps it back so a retry asks for the same page.
		params.addFormData("P_CURRENT", Integer.valueOf(currentPage++).toString());
		HttpTask task = new HttpTask(BusinessRelationActivity.this, "正在查询，请稍候");
		task.executePost(params, true, new ResponseProcessor<JSONObject>(){
			@Override
			public void onSuccessTyped(JSONObject result) {
				if(result != null){
					JSONArray array = result.optJSONArray("data");
					if(array != null){
						// Example with totalCount 23 and page size 10: hadAdd goes 10, 20, 23, and
						// at 23 load-more is switched off below.
						hadAdd = hadAdd + array.length();
						totalSize = result.optInt("totalCount");
						if(first){
							// Replaces data with the new list, so item clicks and the new adapter
							// share one list.
							data = (ArrayList<Map<String, Object>>) JsonUtils.parseJsonArrToMapList(array);
							adapter = new BusinessListAdapter(mContext, data);
							mListView.setAdapter(adapter);
							mListView.stopRefresh();
							first = false;
						}else{
							if(array != null && array.length() > 0){
								adapter.setData((ArrayList<Map<String, Object>>) JsonUtils.parseJsonArrToMapList(array));
							}
							mListView.stopLoadMore();
						}
						if(hadAdd == totalSize){
							mListView.stopLoadMore();
							mListView.setPullLoadEnable(false);
						}
						setCountString();
					}
				}
			}
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				this.getDialog().dismiss();
				// Undoes the advance made when the request was built.
				currentPage--;
				mListView.stopRefresh();
				mListView.stopLoadMore();
				Toast.makeText(mContext, "数据加载异常", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	public void reSet(){
		// Setting first makes the next response rebuild the adapter, which also drops the old tick
		// flags.
		first = true;
		hadAdd = 0;
		currentPage = 1;
		totalSize = 0;
		// Re-enables the load-more that a completed result may have switched off.
		mListView.setPullLoadEnable(true);
		if(adapter != null){
			adapter.clearData();
		}
	}
	
    /**设置查询结果**/
    private void setCountString(){
    	// The patterns escape $ and the braces because replaceAll takes a regex; with 10 of 23
    	// loaded the text becomes 查询结果:当前加载10条记录/总共23条.
    	String result = template.replaceAll("\\$\\{hadAdd\\}", ""+hadAdd);
    	result = result.replaceAll("\\$\\{totalSize\\}", ""+totalSize);
    	countTxt.setText(result);
    }
	
	/**
	 * 加载菜单资源，并禁用第一项
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		// Item 0 of the inflated menu is disabled before the base class handles the menu.
		menu.getItem(0).setEnabled(false);
		return super.onCreateOptionsMenu(menu);
	}


	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.business_confirm_button){
			Intent intent = new Intent();
			if(adapter != null){
				// With no adapter (no page ever loaded) the result carries no DATA extra.
				intent.putExtra("DATA", (Serializable)adapter.getSelectList());
			}
			// The result code sent is RELATIONFILE (1003), not RESULT_OK.
			setResult(RELATIONFILE, intent);
			finish();
		}
	}

	
	
}
