/*
 * Sends a workflow task back to an earlier step. onCreate only posts a preparation request for the
 * intent's BZBH. The reply is parsed into a WorkflowTransition of candidate parent steps, each
 * with its candidate users, and only then is the layout built. The user picks a step and then a
 * handler through two list dialogs, and a lone step or lone user is picked automatically. toNext
 * checks the inputs and posts the send-back. Its reply is shown in a dialog whose dismissal sets
 * result code 1 and finishes the activity.
 */
package com.fenrito.taskmanager.activity.handle;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrito.android.platform.dialog.MessageDialog;
import com.fenrito.android.platform.http.HttpTask;
import com.fenrito.android.platform.http.ResponseProcessor;
import com.fenrito.dbdc.library.BaseActivity;
import com.fenrito.dbdc.library.http.ClientServiceType;
import com.fenrito.dbdc.library.http.InvokeParams;
import com.fenrito.dbdc.library.view.IconText;
import com.fenrito.taskmanager.R;
import com.fenrito.taskmanager.core.TaskConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskSendBackActivity extends BaseActivity  implements View.OnClickListener{

	private TextView titleTxt;
	private EditText txtProc;
	private TextView htr;// 选择回退人
	private TextView stepDes;// 选择回退步骤
	private AlertDialog alertDialog; 
	private AlertDialog alertDialogHtr; 
	private TextView ryxzLl;// 人员选择链接
	private ImageView stepSelect;
	private RelativeLayout thbzLayout;
	private RelativeLayout thryLayout;
    /**
     * Holds the send-back reply, written by the callback in toNext and read by viewUpdater2.
     */
    protected JSONObject jsonSendback;
    
    private IconText smsContent;
    /** 是否短信通知 */
    private CheckBox isSms;
    private RelativeLayout smsLayout;

	private Context mContext = this;

	/**
	 * Holds the preparation reply, written by the callback in loadPrepare and read by viewUpdater.
	 */
	private JSONObject prepareJson = null;

	/**
	 * Its parents list is index-aligned with stepIds and stepDescs, so a position in the step
	 * dialog selects the matching step here.
	 */
	private WorkflowTransition transition = null;

	/** 备选办理人员 */
	private String[] userIds;
	/**
	 * Index-aligned with userIds: position i in the handler dialog gives the label at i and the id
	 * at the same i.
	 */
	private String[] userNames;
	/** 用户消息名称*/
	private List<Map<String,Object>> yhmcList;
	/** 备选流程环节 */
	private String[] stepIds;
	/**
	 * Filled in parents order by processDisplay, and only when at least one parent step exists.
	 */
	private String[] stepDescs;

	/** 下一步选择的环节 */
	protected WorkflowTransitionStep nextStep; 
	/** 下一步选择的人员 */
	protected String nextUserId; 
	protected StringBuffer clrIds;

	/**
	 * Called directly from the loadPrepare callback, not posted to a handler. The layout is only
	 * set on the success path, through processDisplay.
	 */
	private Runnable viewUpdater = new Runnable() {
		@Override
		public void run() {
			try {
				if (prepareJson == null) {
					Toast.makeText(
							TaskSendBackActivity.this,
							"未能获取到任务退回的信息,请检查网络是否正常!",
							Toast.LENGTH_SHORT).show();
				} else {
					// Clears earlier choices so that a reload cannot carry a stale step or handler
					// into toNext.
					nextStep = null;
					nextUserId = null;
					if(prepareJson == null || prepareJson.optBoolean("result") == false) {
						Toast.makeText(
								TaskSendBackActivity.this,
								"未能成功获取到退回信息，请联系技术支持人员,错误消息："+prepareJson.optString("message"),
								Toast.LENGTH_SHORT).show();
					}
					else {
						transition = parseWorkflowTransition(prepareJson);
						processDisplay(transition);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	
	/**
	 * Called from the toNext callback. A null reply or a false "result" produces only a toast, so
	 * the dialog appears just for replies whose "result" is true.
	 */
	private Runnable viewUpdater2 = new Runnable() {
		@Override
		public void run() {
			try {
				if (jsonSendback == null || jsonSendback.optBoolean("result") == false) {
					Toast.makeText(
							TaskSendBackActivity.this,
							"退回不成功，请检查网络连接是否正常!",
							Toast.LENGTH_SHORT).show();
				} else {
					MessageDialog msg = new MessageDialog(mContext);
					msg.setTitle("温馨提示");
					msg.setOnDismissListener(new DialogInterface.OnDismissListener(){

						@Override
						public void onDismiss(DialogInterface dialogInterface) {
							// Result code 1 tells the caller the send-back went through, and
							// finish closes the screen.
							setResult(1);
							finish();
						}
						
					});
					if (jsonSendback.optBoolean("result")) {
						msg.setMessage("回退成功");
					} else {
						msg.setMessage("回退失败," +  jsonSendback.opt("message"));
					}
					msg.show();
				} 
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(
						TaskSendBackActivity.this,
						"退回不成功，请检查网络连接是否正常!",
						Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * No content view is set here; the views exist only after processDisplay runs on a successful
	 * preparation reply.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		loadPrepare();
	}

	/**
	 * 加载退回准备信息
	 */
	protected void loadPrepare() {
		InvokeParams params = new InvokeParams(ClientServiceType.WORKFLOW_BEFORE_SENDBACK);
		params.addQueryStringParameter("BZBH", getIntent().getStringExtra("BZBH"));
		HttpTask task = new HttpTask(mContext, "正在加载数据");
		task.executePost(params, true, new ResponseProcessor<JSONObject>() {
			@Override
			public void onSuccessTyped(JSONObject result) {
				Log.i("wfdebug", "流转准备信息:" + result);
				prepareJson = result;
				// Runs the updater inline inside the response callback.
				viewUpdater.run();
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Only step_to_next reaches this handler, because initStepSelect and initHtrSelect replace
		// the activity listener on the two selection layouts.
		if (id == R.id.step_to_next) {
			toNext();
		}
	}

	/**
	 * 解析流转信息
	 * 
	 * @param json
	 * @return
	 */
	protected WorkflowTransition parseWorkflowTransition(JSONObject json) {
		WorkflowTransition transition = new WorkflowTransition();
		try {
			transition.setParentDefId(json.getString("parentDefId"));

			// 解析下一环节信息
			JSONArray array = json.getJSONArray("parents");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					transition.getParents().add(
							parseWorkflowTransitionStep(array.getJSONObject(i)));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return transition;
	}

	/**
	 * 解析环节流转信息
	 * 
	 * @param jso
	 * @return
	 * @throws JSONException
	 */
	private WorkflowTransitionStep parseWorkflowTransitionStep(JSONObject jso)
			throws JSONException {
		WorkflowTransitionStep step = new WorkflowTransitionStep();
		step.setStepId(jso.getString("stepId"));
		step.setProcessType(jso.getString("processType"));
		step.setStepDesc(jso.getString("stepDesc"));
		step.setStepDefId(jso.getString("stepDefId"));

		JSONArray array = jso.getJSONArray("users");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject user = array.getJSONObject(i);
				String userId = user.getString("userId");
				String userName = user.getString("userName");
				boolean isProcessor = user.getBoolean("isProcessor");
				if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(userName)) {
					continue;
				}
				step.getUsers().add(
						new String[] {
								userId,
								isProcessor ? (userName + "(原处理人)")
										: userName });
			}
		}

		return step;
	}

	/**
	 * 显示流转界面
	 * 
	 * @param transition
	 */
	protected void processDisplay(WorkflowTransition transition) {
		// The layout is set here, so every findViewById in this activity depends on a successful
		// preparation reply.
		setContentView(R.layout.activity_task_send_back);
		setCustomTitle("任务回退");
		titleTxt = (TextView)findViewById(R.id.task_sendback_current_step);
		titleTxt.setText(getIntent().getStringExtra("BZMC"));
		
 		txtProc =(EditText)findViewById(R.id.workflow_transition_proc_text);
		htr = (TextView) findViewById(R.id.back_clr_txt);
		stepDes =  (TextView) findViewById(R.id.back_step_des); 
		
		findViewById(R.id.step_to_next).setOnClickListener(this);
		thbzLayout = (RelativeLayout) findViewById(R.id.task_back_step_layout);
		thryLayout = (RelativeLayout) findViewById(R.id.task_back_thry_layout);
		thbzLayout.setOnClickListener(this);
		thryLayout.setOnClickListener(this);

		// With zero parent steps, both arrays keep whatever value they already had and are not
		// rebuilt.
		if (transition.getParents().size() > 0) {
			stepIds = new String[transition.getParents().size()];
			stepDescs = new String[transition.getParents().size()];
			for (int i = 0; i < transition.getParents().size(); i++) {
				WorkflowTransitionStep step = transition.getParents().get(i);
				stepIds[i] = step.getStepId();
				stepDescs[i] = step.getStepDesc();
			}
		}

		// initStepSelect may auto-select a step and call processUserList, which writes htr, so htr
		// must already be found above; it is.
		initStepSelect();
		initHtrSelect();
		initSms();
		
	}

	/**
	 * Builds a default SMS text from the BT and LCMC extras. The SMS row is shown only when
	 * TaskConfig.IS_SMS is set, and the checkbox starts checked only when the isDefaultSMS extra
	 * equals "true".
	 */
	private void initSms() {
		final String bt = getIntent().getStringExtra("BT");
		final String lx = getIntent().getStringExtra("LCMC");
		String isChecked = getIntent().getStringExtra("isDefaultSMS");
		
		isSms = (CheckBox) findViewById(R.id.task_back_sms_select);		
		smsContent = (IconText) findViewById(R.id.task_back_sms_content);
		smsLayout =(RelativeLayout)findViewById(R.id.task_back_sms_layout);
				
		if(TaskConfig.IS_SMS){
			smsLayout.setVisibility(View.VISIBLE);
		}else{
			smsLayout.setVisibility(View.GONE);
		}
		
		isSms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
				if (checked) {
					// Checking the box restores the default text and unchecking it clears the
					// text, so any edit to the text is lost on each toggle.
					smsContent.setText("您有一个【" + bt + "】" + lx + "流程任务，请及时处理！");
					smsContent.setVisibility(View.VISIBLE);
				} else {
					smsContent.setText("");
					smsContent.setVisibility(View.GONE);
				}
			}
		});
		// Set before setChecked because the listener fires only when the checked state actually
		// changes; if it does not change, this text is what remains.
		smsContent.setText("您有一个【" + bt + "】" + lx + "流程任务，请及时处理！");
		boolean isCheck = false;
		if(isChecked.equals("true")){
			isCheck = true;
		}else{
			isCheck = false;
		}
		isSms.setChecked(isCheck);
	}

	/**
	 * Rebuilds the parallel arrays userIds and userNames from the step, and auto-selects the
	 * handler when there is exactly one. With zero or several users, nextUserId and the handler
	 * label are cleared here.
	 */
	private void processUserList(WorkflowTransitionStep step){
		if(step.getUsers() == null){
			new MessageDialog(mContext,"当前步骤没有回退人员");
		}
		List<String[]> users = step.getUsers();
		// The arrays are replaced on every call, so showHtrSelect, which builds its dialog fresh,
		// always lists the users of the most recently chosen step.
		userIds = new String[users.size()];
		userNames = new String[users.size()];
		for(int i=0;i<users.size();i++){
			userIds[i] = users.get(i)[0];
			userNames[i] = users.get(i)[1];
		}
		// For example, one user is filled in at once, while three users leave the handler empty
		// until the user picks one.
		if(users != null && users.size() == 1){
			nextUserId = userIds[0];
			htr.setText(userNames[0]); 
		} else {
			nextUserId = null;
			htr.setText("");
		}
	}

	/*
	 * 环节选择
	 * */
	private void initStepSelect(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择下一个步骤：");
		builder.setItems(stepDescs,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int i) {		 
						nextStep = transition.getParents().get(i);
						processUserList(transition.getParents().get(i));
						stepDes.setText(stepDescs[i]);
					}
				});
		// The positive button only dismisses the dialog and leaves the current selection
		// unchanged.
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (alertDialog != null) {
					alertDialog.dismiss();
				}
			}
		});
		alertDialog = builder.create();
		
		// Replaces the activity listener set in processDisplay, so a tap on this layout opens the
		// dialog instead of reaching onClick.
		thbzLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) { 
				alertDialog.show();
			}
			
		});
		
 
		// With exactly one candidate step, the step, its users and its label are applied without
		// opening the dialog.
		if(stepDescs != null && stepDescs.length==1){
			nextStep = transition.getParents().get(0);
			processUserList(transition.getParents().get(0));
			stepDes.setText(stepDescs[0]);
		}
	}
	
	/**
	 * Builds a new dialog on each call so it reflects the current userNames and userIds.
	 */
	private void showHtrSelect(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择回退人：");
		builder.setItems(userNames,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int i) {		 
						nextUserId = userIds[i];
						htr.setText(userNames[i]);  
					}
				});
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (alertDialogHtr != null) {
					alertDialogHtr.dismiss();
				}
			}
		});
		alertDialogHtr = builder.create();
		alertDialogHtr.show(); 
	}
	
	private void initHtrSelect(){
		thryLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Requires a chosen step first, because userNames and userIds are filled only when
				// a step is processed.
				if(nextStep == null){
					Toast.makeText(TaskSendBackActivity.this, "请先选择下一步步骤!", Toast.LENGTH_SHORT).show();
				}else{
					showHtrSelect();
				}
			}
			
		});
	}
	
	private void initStep(int index){ 
		htr.setText(""); 
	}
	
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		menu.getItem(0).setEnabled(false);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_go) {
			toNext();			
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * 工作流流转
	 */
	private void toNext() { 
		
		// Checks run in order: step, then handler, then opinion, then SMS text. Only the first
		// failing check shows a toast, and nothing is sent.
		if (nextStep == null) {
			Toast.makeText(this, "请选择退回步骤!", Toast.LENGTH_SHORT).show();
		}else if(nextUserId == null || htr.getText().toString().equals("")){
			Toast.makeText(this, "请选择退回处理人!", Toast.LENGTH_SHORT).show();
		}else if (TextUtils.isEmpty(txtProc.getText().toString())) {
			Toast.makeText(TaskSendBackActivity.this, "请输入退回意见", Toast.LENGTH_SHORT).show();
		}else if (TaskConfig.IS_SMS && isSms.isChecked() && TextUtils.isEmpty(smsContent.getText().toString())) {
			Toast.makeText(TaskSendBackActivity.this, "请输入短信内容", Toast.LENGTH_SHORT).show();
		} else {
			InvokeParams params = new InvokeParams(ClientServiceType.WORKFLOW_SENDBACK_ACTION);
			params.addFormParameter();
			params.addFormData("bzbh", getIntent().getStringExtra("BZBH"));
			params.addFormData("backStepIds", nextStep.getStepId());
			// The handler is keyed by step: a step id of "S1" sends the field "sdf_S1".
			params.addFormData("sdf_"+nextStep.getStepId(), nextUserId); 
			params.addFormData("opinion", txtProc.getText().toString());
			// SFFS ("1" or "0") and DXNR are added only when SMS is enabled, so otherwise the
			// request carries no SMS fields at all.
			if(TaskConfig.IS_SMS){
				params.addFormData("SFFS", isSms.isChecked() ? "1" : "0");
				params.addFormData("DXNR", smsContent.getText().toString());
			}
			HttpTask task = new HttpTask(mContext,"正在退回");
			task.executePost(params, true, new ResponseProcessor<JSONObject>() {
				@Override
				public void onSuccessTyped(JSONObject result) {
					Log.i("wfdebug", "退回信息:" + result);
					jsonSendback = result;
					viewUpdater2.run();
				}
			});
		}
	}

	/**
	 * The parsed preparation reply. getParents returns the live list that parseWorkflowTransition
	 * appends to.
	 */
	public static final class WorkflowTransition {
		private String parentDefId;
		private List<WorkflowTransitionStep> parents = new ArrayList<WorkflowTransitionStep>();

		public final String getParentDefId() {
			return parentDefId;
		}

		public final void setParentDefId(String parentDefId) {
			this.parentDefId = parentDefId;
		}

		public final List<WorkflowTransitionStep> getParents() {
			return parents;
		}

		public final void setParents(List<WorkflowTransitionStep> parents) {
			this.parents = parents;
		}

		@Override
		public String toString() {
			return "WorkflowTransition [parentDefId=" + parentDefId
					+ ", parents=" + parents + "]";
		}

	}

	/**
	 * One candidate step to send back to. Each entry of users is a {userId, label} pair, and
	 * processUserList splits these pairs into the activity's parallel arrays.
	 */
	public static final class WorkflowTransitionStep {
		private String stepId;
		private String processType;
		private String stepDesc;
		private String stepDefId;
		private List<String[]> users = new ArrayList<String[]>();

		public final String getStepId() {
			return stepId;
		}

		public final void setStepId(String stepId) {
			this.stepId = stepId;
		}

		public final String getProcessType() {
			return processType;
		}

		public final void setProcessType(String processType) {
			this.processType = processType;
		}

		public final String getStepDesc() {
			return stepDesc;
		}

		public final void setStepDesc(String stepDesc) {
			this.stepDesc = stepDesc;
		}

		public final String getStepDefId() {
			return stepDefId;
		}

		public final void setStepDefId(String stepDefId) {
			this.stepDefId = stepDefId;
		}

		public final List<String[]> getUsers() {
			return users;
		}

		public final void setUsers(List<String[]> users) {
			this.users = users;
		}

		@Override
		public String toString() {
			return "WorkflowTransitionStep [stepId=" + stepId
					+ ", processType=" + processType + ", stepDesc=" + stepDesc
					+ ", stepDefId=" + stepDefId + ", users=" + users + "]";
		}

	}
 
	
}
