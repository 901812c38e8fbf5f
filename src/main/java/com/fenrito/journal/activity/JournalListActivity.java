/*
 * Shows a paged list of the logged-in user's journal entries, with pull-to-refresh and load-more.
 * queryContent posts the user id, page size and current page number. It then either builds the
 * adapter from the first page or appends later pages to the same list, and it updates the count
 * text and whether more rows can be loaded. onRefresh and a return from the edit screen call reSet
 * before queryContent, so paging starts again at page 1. Tapping a row opens JournalDetailActivity
 * with that row's XH key.
 */
package com.fenrito.journal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.fenrito.android.platform.http.HttpTask;
import com.fenrito.android.platform.http.ResponseProcessor;
import com.fenrito.android.platform.util.JsonUtils;
import com.fenrito.android.platform.view.XListView;
import com.fenrito.announcement.R;
import com.fenrito.dbdc.library.BaseActivity;
import com.fenrito.dbdc.library.entity.CommonData;
import com.fenrito.dbdc.library.http.ClientServiceType;
import com.fenrito.dbdc.library.http.InvokeParams;
import com.fenrito.dbdc.library.login.LoginManager;
import com.fenrito.journal.adapter.JournalListAdapter;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@Route(path = "/journal/JournalListActivity")
public class JournalListActivity extends BaseActivity {

	/**
	 * Request code for the edit screen; any return from it with a result code other than 12314
	 * reloads the list.
	 */
	private static int JOURNAL_EDIT = 2018;
	private Context mContext = this;
	private InvokeParams params;
	private ArrayList<CommonData> dataList;
	/**
	 * Rows shown by the adapter; the adapter holds this same list, so appending to it and calling
	 * notifyDataSetChanged updates the view.
	 */
	private ArrayList<Map<String, Object>> data;
	/**
	 * Next page to request; starts at 1.
	 */
	private int currentPage = 1;
	/**
	 * True until the first page after a reset arrives; it decides whether a response creates the
	 * adapter or appends to the list.
	 */
	private boolean first=true;
	private Integer pageSize = 10;
	private int totalSize = 0;
	private TextView countTxt;
	private XListView mListView;
	private JournalListAdapter adapter;
	/**
	 * Rows loaded since the last reset; compared with totalSize to decide whether load-more stays
	 * on.
	 */
	private int hadAdd = 0;

	static final String template = "查询结果:当前加载${hadAdd}条记录";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_journal_list);
		this.setCustomTitle("日志查询");
		initView();
		queryContent();
	}

	private void initView() {
		countTxt = (TextView) this.findViewById(R.id.journal_query_count_txt);
		mListView = (XListView) this.findViewById(R.id.journal_list);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 日志详情

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, JournalDetailActivity.class);
				// The row's map is read at position minus one, so the list's positions run one
				// ahead of data.
				intent.putExtra("XH", (String) data.get(position - 1).get("XH"));
				startActivity(intent);
			}
		});
		
		mListView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				reSet();
				queryContent();
				
			}
			
			@Override
			public void onLoadMore() {
				queryContent();
				
				
			}
		});
		setCountString();
	}

	private void queryContent() {
		params = new InvokeParams(ClientServiceType.RZGL_LIST);
		params.addFormParameter();
		params.addFormData("yhid", LoginManager.getLastLoginedUser().getLoginId());
		params.addFormData("P_PAGESIZE", pageSize.toString());
		// The post-increment sends the current page and then advances it, e.g. the first call
		// sends 1 and leaves 2 for the next load-more.
		params.addFormData("P_CURRENT", Integer.valueOf(currentPage++).toString());
		
		HttpTask task = new HttpTask(mContext, "正在查询，请稍候");
		task.executePost(params, true, new ResponseProcessor<JSONObject>() {
			@Override
			public void onSuccessTyped(JSONObject data) {

				if (data != null) {
					if(data.optString("result").equals("true")){
						JSONArray dataArray = data.optJSONArray("data");
						if(dataArray != null){
							hadAdd += dataArray.length();
							// Each response's totalCount replaces the stored total.
							totalSize = data.optInt("totalCount");
							
							if(first){
								// The first page after a reset replaces data and creates a new
								// adapter bound to it.
								JournalListActivity.this.data  = (ArrayList<Map<String, Object>>) JsonUtils.parseJsonArrToMapList(dataArray);
								
									adapter = new JournalListAdapter(mContext,JournalListActivity.this.data,1);
									mListView.setAdapter(adapter);
									mListView.stopRefresh();
									first = false;
								
							}else{
								if(dataArray != null && dataArray.length() > 0){
									JournalListActivity.this.data.addAll(JsonUtils.parseJsonArrToMapList(dataArray));
									adapter.notifyDataSetChanged();
								}else{
									JournalListActivity.this.data.clear();
									adapter.notifyDataSetChanged();
								}
								mListView.stopLoadMore();
							}
							
							mListView.stopLoadMore();
							// Load-more stays on only while fewer rows are loaded than the server
							// total. E.g. with totalCount 25 and page size 10, it is turned off
							// after the third page brings hadAdd to 25.
							mListView.setPullLoadEnable(hadAdd < totalSize);
							setCountString();
						}
						
					}
					else{
						Toast.makeText(JournalListActivity.this, "获取日志列表信息失败", Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				// Undoes the increment made when the request was built, so the next attempt asks
				// for the same page.
				currentPage--;
				mListView.stopRefresh();
				mListView.stopLoadMore();
			}
		});
	}

	private void setCountString() {
		// Replaces the ${hadAdd} placeholder with the number of loaded rows.
		String tem = template.replaceAll("\\$\\{hadAdd\\}", "" + hadAdd);
		tem = tem.replaceAll("\\$\\{totalSize\\}", "" + totalSize);
		countTxt.setText(tem);
	}

	public void reSet() {
		// Resets paging so the next queryContent asks for page 1 and builds a fresh adapter;
		// load-more is re-enabled until a response says otherwise.
		first = true;
		hadAdd = 0;
		currentPage = 1;
		totalSize = 0;
		mListView.setPullLoadEnable(true);
		dataList = new ArrayList<CommonData>();
	}

	/**
	 * 加载选项菜单
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.journal_edit, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * 点击事件
	 */
	public boolean onOptionsItemSelected(final MenuItem item) {

		if (item.getItemId() == R.id.journal_edit) {
			Intent intent = new Intent(this, JournalEditActivity.class);
			startActivityForResult(intent, JOURNAL_EDIT);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 12314 skips the reload; every other result, including a cancel, resets the
		// list and queries page 1 again.
		if(resultCode == 12314){
			return ;
		}
			reSet();
			queryContent();
	}
}
