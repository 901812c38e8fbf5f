/*
 * Shows a paged, pull-to-refresh list of tasks fetched from the server and opens a details screen
 * for the tapped row. Whether the to-do or done list is requested depends only on whether the
 * fragment has arguments. nowType, set through setNowType, decides the search parameters and the
 * type code sent for the done list. Paging state lives in currentPage, hadAdd, totalSize and
 * first: loadData reads and advances it, the response callbacks update it, and reSet rewinds it,
 * so a full reload must call reSet before loadData. The inflated view is cached, so data loads
 * once per fragment instance unless the list is refreshed or a details screen returns.
 */
package com.fenrito.taskmanager.fragment;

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
import com.fenrito.taskmanager.R;
import com.fenrito.taskmanager.activity.SourceTaskDetailsActivity;
import com.fenrito.taskmanager.activity.TaskDetailsNewActivity;
import com.fenrito.taskmanager.adapter.TaskListAdapter;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskListFragment extends BaseFragment {
	/**
	 * Values accepted by setNowType; they choose the search fields in loadData, and YIBAN and
	 * CUIBAN also add a type code to the request.
	 */
	public static final int DAIBAN = 1;
	public static final int YIBAN = 2;
	public static final int CUIBAN = 3;

	/**
	 * -1 matches no case, so until setNowType is called neither search terms nor a type code are
	 * sent.
	 */
	private int nowType = -1;
	private XListView mListView;
	private ArrayList<Map<String,Object>> data;
	private View view;
	private String type;
	private TaskListAdapter adapter;
	public String seachval;
	private String daibanType=null;
	/**
	 * True while the next response should replace the list and build a new adapter rather than
	 * append to it.
	 */
	private boolean first=true;
	private int currentPage=1;
	private Integer pageSize=10;
	/**
	 * Row count the server reports as totalCount; it is compared with hadAdd, the rows received
	 * since the last reSet, to decide when paging stops.
	 */
	private int totalSize=-1;
	private int hadAdd=0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built and the first load started only once; later calls reuse the same view.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_task_list, container, false);
			if(this.getArguments()!=null){
				type = this.getArguments().getString("type");
			}
			initView();
			loadData();
		}
		// A cached view may still be attached to its previous container, and Android will not add
		// a view that already has a parent.
		ViewGroup p = (ViewGroup) view.getParent();
		if (p != null) {
			p.removeView(view);
		}
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result code other than this one reloads the list from page 1 after the details
		// screen returns.
		if (resultCode != 10000000) {
			reSet();
			loadData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initView() {
		mListView = (XListView) view.findViewById(R.id.task_list);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent(mContext, TaskDetailsNewActivity.class);
				// The tapped position is one ahead of the data index, so position 1 reads
				// data.get(0); rows with this LCLXBH code open SourceTaskDetailsActivity instead
				// of the default screen.
				if("1100002".equals((String)data.get(position-1).get("LCLXBH"))){
					intent = new Intent(mContext, SourceTaskDetailsActivity.class);
				} 
				intent.putExtra("LCLXBH",(String)data.get(position-1).get(
						"LCLXBH"));
				intent.putExtra("XH",(String)data.get(position-1).get(
						"YWBH"));
				intent.putExtra("LCSLBH",(String)data.get(position-1).get(
						"LCSLBH"));
				intent.putExtra("BZBH",(String)data.get(position-1).get(
						"BZBH"));
				intent.putExtra("BZMC",(String)data.get(position-1).get(
						"BZMC"));
				intent.putExtra("BZDYBH",(String)data.get(position-1).get(
						"BZDYBH"));
				intent.putExtra("BZSLR",(String)data.get(position-1).get(
						"BZSLR"));
				// ISDB is "0" for the done list (arguments present) and "1" for the to-do list.
				intent.putExtra("ISDB", getArguments() != null ? "0" : "1");
				TaskListFragment.this.startActivityForResult(intent, 0);
			}
		});
		mListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh drops any search term and starts again from page 1.
				seachval="";
				reSet();
				loadData();
			}

			@Override
			public void onLoadMore() {
				// Load-more only fetches the next page, because currentPage already points past
				// the last page requested.
				loadData();
			}
		});
	}

	@SuppressWarnings("unchecked")
	public  void loadData() {
		InvokeParams invokeParams;
		if (getArguments() != null) {
			// 当Bundle不为空时为已办
			invokeParams = new InvokeParams(ClientServiceType.QUERY_DONE_TASK_LIST);
			invokeParams.add("type", type);
		} else {
			// 代办
			invokeParams = new InvokeParams(ClientServiceType.QUERY_TODO_TASK_LIST);
		}
		// Search terms are added only when seachval is non-empty and nowType is one of the three
		// constants.
		if(!TextUtils.isEmpty(seachval)){  //增加模糊查询条件
			switch(nowType){
			case DAIBAN:
				invokeParams.addBodyParameter("dwmc", seachval);
				invokeParams.addBodyParameter("dwmc", seachval);
				invokeParams.add("", seachval);
				break;
			case YIBAN:
			case CUIBAN:
				invokeParams.addBodyParameter("dwmc", seachval);
				invokeParams.add("", seachval);
				break;
			}
		}
		invokeParams.add("P_PAGESIZE", pageSize.toString());
		// The page counter advances when the request is sent and steps back if the request fails.
		invokeParams.add("P_CURRENT", (currentPage++) + "");
		switch (nowType) {
		case YIBAN:
			invokeParams.add("type", "4400011");
			break;
		case CUIBAN:
			invokeParams.add("type", "4400012");
			break;
		}
		HttpTask task = new HttpTask(mContext, "正在加载数据");
		task.executePost(invokeParams, new ResponseProcessor<JSONObject>() {
			@Override
			public void onSuccessTyped(JSONObject result) {
				if (result != null) {
					JSONArray data = result.optJSONArray("data");
					if (data == null) {
						data = new JSONArray();
					}
					// hadAdd is updated before the replace-or-append choice. Example: with
					// totalCount 23 and a page size of 10, hadAdd goes 10, 20, 23, and the third
					// page turns load-more off.
					hadAdd+=data.length();
					totalSize = result.optInt("totalCount");
					if(first){
						// The first page replaces both the backing list and the adapter, which is
						// how reSet followed by loadData clears the old rows.
						TaskListFragment.this.data = (ArrayList<Map<String, Object>>) JsonUtils.parseJsonArrToMapList(data);
						adapter = new TaskListAdapter(mContext, TaskListFragment.this.data, 1);
						mListView.setAdapter(adapter);
						mListView.stopRefresh();
						first=false;
					}else{
						if(data !=null && data.length() >0){
							TaskListFragment.this.data.addAll((ArrayList<Map<String, Object>>) JsonUtils.parseJsonArrToMapList(data));
							adapter.notifyDataSetChanged();
						}
						mListView.stopLoadMore();
					}
					if(hadAdd==totalSize){
						mListView.stopLoadMore();
						mListView.setPullLoadEnable(false);
					}
				}
			}
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Takes back the increment made when the request was built, so the next load asks
				// for the same page again.
				currentPage--;
				mListView.stopRefresh();
				mListView.stopLoadMore();
			}
		});
	}
	/**
	 * Rewinds paging so the next loadData asks for page 1 and replaces the list; it sends no
	 * request itself.
	 */
	public void reSet(){
		first=true;
		hadAdd=0;
		currentPage=1;
		mListView.setPullLoadEnable(true);
	}
	
	public void setNowType(int type){
		this.nowType = type;
	}
}
