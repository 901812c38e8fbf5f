/*
 * Shows a list of annual tasks and, on a click, swaps it for a detail view with that task's
 * monthly table and comments. currentTask holds the chosen task's NDRWBH and is the only record of
 * which view is shown: a click sets it, the back key clears it, and save events check it.
 * loadTasks and loadMonths each post a query through HttpTask and rebuild their views from the
 * reply's "data" array; loadMonths also reads "PJ" for comments. EventBus registration spans
 * onCreate to onDestroy, so each saved month reloads the list and, while a task is open, its
 * table.
 */
package com.fenrito.taskmanager.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.fenrito.android.platform.http.HttpTask;
import com.fenrito.android.platform.http.ResponseProcessor;
import com.fenrito.android.platform.util.JsonUtils;
import com.fenrito.dbdc.library.BaseActivity;
import com.fenrito.dbdc.library.event.AnnualTaskMonthEvent;
import com.fenrito.dbdc.library.http.ClientServiceType;
import com.fenrito.dbdc.library.http.InvokeParams;
import com.fenrito.dbdc.library.tablefixheaders.TableFixHeaders;
import com.fenrito.taskmanager.R;
import com.fenrito.taskmanager.adapter.AnnualCommentAdapter;
import com.fenrito.taskmanager.adapter.AnnualTaskAdapter;
import com.fenrito.taskmanager.adapter.AnnualTaskTableAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 年度任务：本部门的年度任务列表（{@link AnnualTaskAdapter}）；点击一项显示其月度任务表
 * （{@link AnnualTaskTableAdapter}，“编辑”打开AnnualTaskDialog填写执行情况）和评语
 * （{@link AnnualCommentAdapter}）。弹窗提交后发出{@link AnnualTaskMonthEvent}，列表和月度任务表随之刷新；
 * 返回键先从月度任务回到列表。
 */
@Route(path = "/taskmanager/AnnualTaskListActivity")
public class AnnualTaskListActivity extends BaseActivity {

	/** 月度任务表的表头；后4列（XH、ZXD、RWYD、NDRWBH）不显示，只交给编辑弹窗 */
	private static final String[] HEADER = { "周期", "月度任务", "权重", "进度", "执行情况", "操作", "XH", "ZXD", "RWYD",
			"NDRWBH" };

	private ListView taskList;
	private View detail;
	private TextView taskName;
	private TableFixHeaders monthTable;
	private AnnualTaskAdapter taskAdapter;
	private AnnualCommentAdapter commentAdapter;
	/**
	 * The list is cleared and refilled in place and never replaced, so taskAdapter keeps the same
	 * list and only needs notifyDataSetChanged.
	 */
	private final List<Map<String, Object>> tasks = new ArrayList<Map<String, Object>>();
	/** 正在查看的年度任务编号，列表界面时为null */
	private String currentTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_annual_task_list);
		setCustomTitle("年度任务");
		taskList = (ListView) findViewById(R.id.annual_task_list);
		detail = findViewById(R.id.annual_task_detail);
		taskName = (TextView) findViewById(R.id.annual_task_name);
		monthTable = (TableFixHeaders) findViewById(R.id.annual_task_table);
		ListView commentList = (ListView) findViewById(R.id.annual_comment_list);

		taskAdapter = new AnnualTaskAdapter(this, tasks);
		taskList.setAdapter(taskAdapter);
		// Created without comments; loadMonths supplies them later through setCommentData.
		commentAdapter = new AnnualCommentAdapter(this, null);
		commentList.setAdapter(commentAdapter);
		taskList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, Object> task = tasks.get(position);
				// String.valueOf turns a missing key into the text "null", not a null reference.
				// So currentTask is non-null once a task is opened, and the back key then leaves
				// detail mode.
				currentTask = String.valueOf(task.get("NDRWBH"));
				taskName.setText(String.valueOf(task.get("RWMC")));
				taskList.setVisibility(View.GONE);
				detail.setVisibility(View.VISIBLE);
				loadMonths();
			}
		});
		EventBus.getDefault().register(this);
		loadTasks();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// A non-null currentTask means the detail view is showing, so back returns to the list
		// instead of finishing the activity.
		if (currentTask != null) {
			currentTask = null;
			detail.setVisibility(View.GONE);
			taskList.setVisibility(View.VISIBLE);
		} else {
			super.onBackPressed();
		}
	}

	/** 月度执行情况已提交：任务进度和月度任务表重新获取 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMonthSaved(AnnualTaskMonthEvent event) {
		loadTasks();
		// Only loadMonths needs currentTask, because it sends it as NDRWBH.
		if (currentTask != null) {
			loadMonths();
		}
	}

	private void loadTasks() {
		InvokeParams params = new InvokeParams(ClientServiceType.QUERY_INTERFACE_LIST);
		params.addQueryStringParameter("method", "selectNdrwList");
		HttpTask task = new HttpTask(this, "正在加载");
		task.executePost(params, new ResponseProcessor<JSONObject>() {
			@Override
			public void onSuccessTyped(JSONObject result) {
				tasks.clear();
				// A null reply or a missing "data" array still clears the list, so it shows no
				// rows instead of the previous ones.
				if (result != null && result.optJSONArray("data") != null) {
					tasks.addAll(JsonUtils.parseJsonArrToMapList(result.optJSONArray("data")));
				}
				taskAdapter.notifyDataSetChanged();
			}
		});
	}

	private void loadMonths() {
		InvokeParams params = new InvokeParams(ClientServiceType.QUERY_INTERFACE_LIST);
		params.addQueryStringParameter("method", "selectYdrwList");
		params.addQueryStringParameter("NDRWBH", currentTask);
		HttpTask task = new HttpTask(this, "正在加载");
		task.executePost(params, new ResponseProcessor<JSONObject>() {
			@Override
			public void onSuccessTyped(JSONObject result) {
				// Unlike loadTasks, a reply without "data" leaves the previous table and comments
				// untouched.
				if (result == null || result.optJSONArray("data") == null) {
					return;
				}
				JSONArray months = result.optJSONArray("data");
				// Row 0 holds the header, so n months give n+1 rows. For example, 3 months make a
				// 4-row table, with month i at row i+1.
				String[][] table = new String[months.length() + 1][];
				table[0] = HEADER;
				for (int i = 0; i < months.length(); i++) {
					JSONObject m = months.optJSONObject(i);
					// Weight and progress get a "%" suffix for display, e.g. QZ "20" shows as
					// "20%". The operation cell is left empty, and the raw ZXD is repeated later
					// without the sign.
					table[i + 1] = new String[] { m.optString("RWZQ"), m.optString("RWMC"), m.optString("QZ") + "%",
							m.optString("ZXD") + "%", m.optString("ZXQK"), "", m.optString("XH"), m.optString("ZXD"),
							m.optString("RWYD"), m.optString("NDRWBH") };
				}
				// A new adapter is built on every load rather than updating the old one.
				monthTable.setAdapter(new AnnualTaskTableAdapter<String>(AnnualTaskListActivity.this, table));
				JSONArray comments = result.optJSONArray("PJ");
				// A reply without "PJ" passes null as the comment data.
				commentAdapter.setCommentData(comments == null ? null : JsonUtils.parseJsonArrToMapList(comments));
			}
		});
	}
}
