package com.fenrito.taskmanager.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import com.fenrito.android.platform.http.HttpTask;
import com.fenrito.android.platform.http.ResponseProcessor;
import com.fenrito.dbdc.library.http.ClientServiceType;
import com.fenrito.dbdc.library.http.InvokeParams;
import com.fenrito.taskmanager.R;
import com.fenrito.taskmanager.activity.handle.TaskCountersignActivity;
import com.fenrito.taskmanager.activity.handle.TaskCountersignFeedbackActivity;
import com.fenrito.taskmanager.activity.handle.TaskCountersignTransitionActivity;
import com.fenrito.taskmanager.activity.handle.TaskFinishActivity;
import com.fenrito.taskmanager.activity.handle.TaskJointProcessActivity;
import com.fenrito.taskmanager.activity.handle.TaskJointProcessFeedbackActivity;
import com.fenrito.taskmanager.activity.handle.TaskJointProcessTransActivity;
import com.fenrito.taskmanager.activity.handle.TaskReadActivity;
import com.fenrito.taskmanager.activity.handle.TaskSendBackActivity;
import com.fenrito.taskmanager.entity.taskdata.WorkflowTransition;
import com.fenrito.taskmanager.entity.taskdata.WorkflowTransitionStep;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 任务详情（待办）：各列表与发起表单打开此页，附带 LCLXBH、XH、LCSLBH、BZBH、BZMC、BZDYBH、BZSLR、LCMC、BT、ISDB。
 * 详情各部分由 TaskedDetailsActivity 显示；ISDB 不为 "0"（待办）时显示办理栏：“办理”先查询本步骤可做的操作
 * （WORKFLOW_BEFORE_TRANSITION_NEW），选定后进入 activity/handle 中对应的办理页面，“抄送”同菜单中的抄送。
 * 办理页面返回后本页带其结果关闭，列表随之刷新。
 */
public class TaskDetailsNewActivity extends TaskedDetailsActivity {

	/** 办理页面的请求码 */
	private static final int HANDLE = 1;

	private Menu menu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 已办（ISDB "0"）只看详情，不显示办理栏
		boolean todo = !"0".equals(getIntent().getStringExtra("ISDB"));
		findViewById(R.id.task_action_layout).setVisibility(todo ? View.VISIBLE : View.GONE);
		findViewById(R.id.task_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadTransition();
			}
		});
		findViewById(R.id.task_copy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (menu != null) {
					onOptionsItemSelected(menu.findItem(R.id.action_menu_copy));
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean show = super.onCreateOptionsMenu(menu);
		this.menu = menu;
		return show;
	}

	/**
	 * 查询当前步骤的流转信息：可做的操作及后续步骤
	 */
	private void loadTransition() {
		InvokeParams params = new InvokeParams(ClientServiceType.WORKFLOW_BEFORE_TRANSITION_NEW);
		params.addQueryStringParameter("BZBH", getIntent().getStringExtra("BZBH"));
		params.addQueryStringParameter("LCSLBH", getIntent().getStringExtra("LCSLBH"));
		HttpTask task = new HttpTask(this, "正在加载数据");
		task.executePost(params, new ResponseProcessor<JSONObject>() {
			@Override
			public void onSuccessTyped(JSONObject result) {
				if (result == null) {
					Toast.makeText(TaskDetailsNewActivity.this, "未能获取到任务流转的信息,请检查网络是否正常!",
							Toast.LENGTH_SHORT).show();
				} else if (!"success".equals(result.optString("result"))) {
					Toast.makeText(TaskDetailsNewActivity.this, "未能成功获取到流转信息,错误消息：" + result.optString("message"),
							Toast.LENGTH_SHORT).show();
				} else {
					showActions(result);
				}
			}
		});
	}

	private WorkflowTransition parseWorkflowTransition(JSONObject json) {
		WorkflowTransition transition = new WorkflowTransition();
		transition.setCountersignStep(json.optBoolean("isCountersignStep"));
		transition.setCanCountersign(json.optBoolean("canCountersign"));
		transition.setCanEndorse(json.optBoolean("canEndorse"));
		transition.setCanFeedback(json.optBoolean("canFeedback"));
		transition.setCanSplit(json.optBoolean("canSplit"));
		transition.setCanFinish(json.optBoolean("canFinish"));
		transition.setCanSendback(json.optBoolean("canSendback"));
		transition.setCanTransition(json.optBoolean("canTransition"));
		JSONArray steps = json.optJSONArray("steps");
		for (int i = 0; steps != null && i < steps.length(); i++) {
			JSONObject s = steps.optJSONObject(i);
			WorkflowTransitionStep step = new WorkflowTransitionStep();
			step.setStepId(s.optString("stepId"));
			step.setStepDesc(s.optString("stepDesc"));
			step.setProcessType(s.optString("processType"));
			step.setCountersignStep(s.optBoolean("isCountersignStep"));
			step.setJointProcessStep(s.optBoolean("isJointProcessStep"));
			transition.getSteps().add(step);
		}
		return transition;
	}

	/**
	 * 列出可做的操作：向后续步骤发起会签、加签、会商（后续步骤多于一个时每步一项），会签步骤的反馈，
	 * 会商步骤的反馈与转办，退回，办结，已阅。
	 */
	private void showActions(JSONObject json) {
		WorkflowTransition transition = parseWorkflowTransition(json);
		String processType = json.optString("processType");
		String isDefaultSMS = json.optString("isDefaultSMS");
		final List<String> names = new ArrayList<String>();
		final List<Intent> intents = new ArrayList<Intent>();
		for (WorkflowTransitionStep step : transition.getSteps()) {
			String suffix = transition.getSteps().size() > 1 ? "（" + step.getStepDesc() + "）" : "";
			if (transition.isCanCountersign()) {
				names.add("发起会签" + suffix);
				intents.add(handleIntent(TaskCountersignActivity.class, step.getStepId(), processType, isDefaultSMS));
			}
			if (transition.isCanEndorse()) {
				names.add("加签" + suffix);
				intents.add(handleIntent(TaskCountersignTransitionActivity.class, step.getStepId(), processType, isDefaultSMS));
			}
			if (transition.isCanSplit()) {
				names.add("发起会商" + suffix);
				intents.add(handleIntent(TaskJointProcessActivity.class, step.getStepId(), processType, isDefaultSMS));
			}
		}
		if (transition.isCanFeedback() && transition.isCountersignStep()) {
			names.add("会签反馈");
			intents.add(handleIntent(TaskCountersignFeedbackActivity.class, null, processType, isDefaultSMS));
		}
		if (transition.isCanFeedback() && json.optBoolean("isJointProcessStep")) {
			names.add("会商反馈");
			intents.add(handleIntent(TaskJointProcessFeedbackActivity.class, null, processType, isDefaultSMS));
			names.add("会商转办");
			intents.add(handleIntent(TaskJointProcessTransActivity.class, null, processType, isDefaultSMS));
		}
		if (transition.isCanSendback()) {
			names.add("退回");
			intents.add(handleIntent(TaskSendBackActivity.class, null, processType, isDefaultSMS));
		}
		if (transition.isCanFinish()) {
			names.add("办结");
			intents.add(handleIntent(TaskFinishActivity.class, null, processType, isDefaultSMS));
		}
		if (transition.isCanTransition()) {
			names.add("已阅");
			intents.add(handleIntent(TaskReadActivity.class, null, processType, isDefaultSMS));
		}
		if (names.isEmpty()) {
			Toast.makeText(this, "当前步骤没有可办理的操作", Toast.LENGTH_SHORT).show();
			return;
		}
		new AlertDialog.Builder(this).setTitle("办理")
				.setItems(names.toArray(new String[names.size()]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivityForResult(intents.get(which), HANDLE);
					}
				}).show();
	}

	/**
	 * 办理页面的 Intent：带上本页的任务信息、当前步骤名称（currentStep）与标题（发起表单不带时取自已加载详情的基本信息），
	 * 以及各办理页面读取的 selectSteps、processType、isDefaultSMS
	 */
	private Intent handleIntent(Class<?> activity, String selectSteps, String processType, String isDefaultSMS) {
		Intent intent = new Intent(this, activity);
		for (String key : new String[] { "LCLXBH", "XH", "LCSLBH", "BZBH", "BZDYBH", "BZSLR", "LCMC", "BT" }) {
			intent.putExtra(key, getIntent().getStringExtra(key));
		}
		intent.putExtra("BZMC", currentStep());
		for (int i = 0; intent.getStringExtra("BT") == null && jbxxData != null && i < jbxxData.size(); i++) {
			if ("标题".equals(jbxxData.get(i).get("TITLE"))) {
				intent.putExtra("BT", (String) jbxxData.get(i).get("CONTENT"));
			}
		}
		if (selectSteps != null) {
			intent.putExtra("selectSteps", selectSteps);
		}
		intent.putExtra("processType", processType);
		intent.putExtra("isDefaultSMS", isDefaultSMS);
		return intent;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 办理页面以结果码 1 返回（无论成败），本页随之关闭，由列表重新加载
		if (requestCode == HANDLE && resultCode == 1) {
			setResult(resultCode);
			finish();
		}
	}
}
