/*
 * Loads joint-process data for a workflow step, builds the form from the response, and submits the
 * chosen lead handlers, an optional collector, a signature choice and an opinion. onCreate calls
 * loadPrepare, whose success callback stores prepareJson and runs viewUpdater. viewUpdater parses
 * the JSON into transition, and only then does processDisplay set the layout and bind the view
 * fields. The person pickers in onClick fill clrIds and hzrIds, which toNext reads when it builds
 * the submit request. That request reuses the BZBH and selectSteps intent extras that were sent
 * with the load request.
 */
package com.fenrito.taskmanager.activity.handle;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrito.android.platform.dialog.MessageDialog;
import com.fenrito.android.platform.http.HttpTask;
import com.fenrito.android.platform.http.ResponseProcessor;
import com.fenrito.android.platform.util.DimensionUtils;
import com.fenrito.dbdc.library.BaseActivity;
import com.fenrito.dbdc.library.http.ClientServiceType;
import com.fenrito.dbdc.library.http.InvokeParams;
import com.fenrito.dbdc.library.utils.OALog;
import com.fenrito.dbdc.library.view.BGAFlowLayout;
import com.fenrito.dbdc.library.view.PeopleSelectDialog;
import com.fenrito.taskmanager.R;
import com.fenrito.taskmanager.entity.taskdata.WorkflowTransition;
import com.fenrito.taskmanager.entity.taskdata.WorkflowTransitionShortCut;
import com.fenrito.taskmanager.entity.taskdata.WorkflowTransitionStep;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会稿流转窗口
 */
public class TaskJointProcessActivity extends BaseActivity implements View.OnClickListener{
	private TextView titleTxt;//标题
	private TextView clrTxt;//会稿主办人
	private ImageButton clrIb;
	private RadioGroup signRg; //签署意见 组
	private RadioButton signRb1; //同意
	private RadioButton signRb2; //不同意
	private CheckBox hzCheckBox;//汇总人
	private RelativeLayout hzrRl;
	private TextView hzrTxt;
	private ImageButton hzrIb;
	private BGAFlowLayout commonWords;//常用语
	private EditText clyjEt;//流转意见

	/**
	 * Kept as a field so the anonymous callbacks, dialogs and runnables below can reach the
	 * activity as a Context.
	 */
	private Context mContext = this;
	/**
	 * Assigned by the load callback; viewUpdater shows a toast instead of building the form when
	 * it is null.
	 */
	private JSONObject prepareJson = null;//返回数据
	/**
	 * Assigned in viewUpdater before processDisplay attaches the click listeners, so onClick sees
	 * it filled.
	 */
	private WorkflowTransition transition = null;
	private WorkflowTransitionStep nextStep;
	/**
	 * Built by the lead picker as ids joined with '#', e.g. ids a and b give "a#b"; it stays null
	 * until that picker reports a selection.
	 */
	private StringBuffer clrIds;//下一步选择的人员id
	/**
	 * Built by the collector picker and emptied when the collector checkbox is unchecked.
	 */
	private StringBuffer hzrIds;//汇总人id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No layout is set here; the form appears only after the response arrives and
		// processDisplay runs.
		loadPrepare();
	}

	private void loadPrepare(){
		InvokeParams params = new InvokeParams(ClientServiceType.WORKFLOW_BEFORE_JOINT_PROCESS);
		// The step number and selected steps come from the launching intent and are sent again on
		// submit.
		params.addQueryStringParameter("BZBH", this.getIntent().getStringExtra("BZBH"));
		params.addQueryStringParameter("selectSteps", this.getIntent().getStringExtra("selectSteps"));
		// Both shortcut flags ask the server for the phrase lists that become the common-word
		// labels.
		params.addQueryStringParameter("showUserShortCut", "true");
		params.addQueryStringParameter("showStepShortCut", "true");

		HttpTask task = new HttpTask(this.mContext, "正在加载数据");
		task.executePost(params, true, new ResponseProcessor<JSONObject>() {
			@Override
			public void onSuccessTyped(JSONObject result) {
				prepareJson = result;
				// Runs the view update directly from the success callback.
				viewUpdater.run();
			}
		});
	}

	private Runnable viewUpdater = new Runnable(){
		@Override
		public void run() {
			try {
				// A JSONException, for example a missing "result" key, is caught below; only a toast
				// shows and the window stays blank.
				if (prepareJson == null) {
					Toast.makeText(mContext, "未能获取到任务流转的信息,请检查网络是否正常!", Toast.LENGTH_SHORT).show();
				}else if("success".equals(prepareJson.getString("result"))){//返回成功
					transition = parseWorkflowTransition(prepareJson);//解析流转信息
					processDisplay(transition);
				} else {
					Toast.makeText(mContext, "未能成功获取到流转信息,错误消息："+prepareJson.getString("message"), Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(mContext, "未能成功获取到流转信息", Toast.LENGTH_SHORT).show();
			}
		}
	};


	/**
	 * Any exception stops parsing where it occurs and returns what was filled so far. For example,
	 * a missing "userShortCut" key keeps the parsed steps but yields no shortcuts at all.
	 */
	protected WorkflowTransition parseWorkflowTransition(JSONObject json){
		WorkflowTransition transition = new WorkflowTransition();
		try {
			JSONArray array = json.getJSONArray("steps");
			if(array != null){
				for(int i = 0 ; i<array.length() ; i++){
					transition.getSteps().add(parseWorkflowTransitionStep(array.getJSONObject(i)));
				}
			}
			// The value is read as a string and reparsed, so it may arrive as a JSON object or as
			// a string holding one. Each key yields exactly one shortcut entry.
			JSONObject userShortobject = new JSONObject(json.getString("userShortCut"));
			if(userShortobject !=null){
				transition.getUserShortCut().add(parseWorkflowTransitionShortCut(userShortobject));
			}
			JSONObject stepShortobject = new JSONObject(json.getString("stepShortCut"));
			if(stepShortobject != null){
				transition.getStepShortCut().add(parseWorkflowTransitionShortCut(stepShortobject));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return transition;
	}

	/**
	 * A missing key throws JSONException, which ends parsing in parseWorkflowTransition.
	 */
	private WorkflowTransitionStep parseWorkflowTransitionStep(JSONObject json) throws JSONException{
		WorkflowTransitionStep step = new WorkflowTransitionStep();

		step.setCountersignStep(json.getBoolean("isCountersignStep"));
		step.setStepId(json.getString("stepId"));
		step.setStepDesc(json.getString("stepDesc"));
		step.setProcessType(json.getString("processType"));

		JSONArray array = json.getJSONArray("users");
		if(array != null){
			for(int i = 0 ; i< array.length() ; i++){
				JSONObject user = array.getJSONObject(i);
				String userId = user.getString("userId");
				String userName = user.getString("userName");
				// Users with an empty id or name are dropped; kept users are stored as {userId,
				// userName}.
				if(!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userName)){
					String [] proc = {userId,userName};
					step.getUsers().add(proc);
				}
			}
		}
		return step;
	}

	/**
	 * Entries are stored as {dm, dmnr, bz, pxm}, and index 1 is the text that processDisplay shows
	 * as a label. Any missing key throws to the caller.
	 */
	private WorkflowTransitionShortCut parseWorkflowTransitionShortCut(JSONObject json) throws JSONException{
		WorkflowTransitionShortCut shortCut = new WorkflowTransitionShortCut();

		shortCut.setDmjbh(json.getString("dmjbh"));

		JSONArray dmarray = json.getJSONArray("dmList");
		if(dmarray != null && dmarray.length() >0){
			for(int i = 0 ; i < dmarray.length() ; i++){
				JSONObject dmjson = dmarray.getJSONObject(i);
				String dm = dmjson.getString("dm");
				String dmnr = dmjson.getString("dmnr");
				String bz = dmjson.getString("bz");
				String pxm = dmjson.getString("pxm");

				// Entries with an empty dm or dmnr are skipped.
				if(!TextUtils.isEmpty(dm) && !TextUtils.isEmpty(dmnr)){
					String [] content = {dm,dmnr,bz,pxm};
					shortCut.getDmList().add(content);
				}
			}
		}
		return shortCut;
	}

	/**
	 * 原型窗口显示
	 * @param transition
	 */
	protected void processDisplay(WorkflowTransition transition) {
		// The layout is set only here, so every view field stays null until a successful load.
		setContentView(R.layout.task_handle_jointprocess);

		this.setCustomTitle("发起会商");
		titleTxt = (TextView)this.findViewById(R.id.task_huiban_current_step);
		clrTxt = (TextView)this.findViewById(R.id.rwlz_clr_txt);
		clrIb = (ImageButton)this.findViewById(R.id.rwlz_clr_select);
		signRg = (RadioGroup) this.findViewById(R.id.workflow_hb_sing_group);
		signRb1 = (RadioButton) this.findViewById(R.id.workflow_hb_sing_agree);
		signRb2 = (RadioButton) this.findViewById(R.id.workflow_hb_sing_noagree);
		hzCheckBox = (CheckBox)this.findViewById(R.id.workflow_hb_hz_agree);
		hzrRl = (RelativeLayout)this.findViewById(R.id.rwhb_hzr_rl);
		hzrTxt = (TextView) this.findViewById(R.id.rwlz_hzr_txt);
		hzrIb = (ImageButton) this.findViewById(R.id.rwlz_hzr_select);
		commonWords = (BGAFlowLayout)this.findViewById(R.id.workflow_handler_common_words);
		clyjEt = (EditText)this.findViewById(R.id.workflow_transition_proc_text);
		this.findViewById(R.id.step_to_next).setOnClickListener(this);
		// Unchecking hides the collector row and clears its name and ids, so a later submit
		// carries no stale collector.
		hzCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				if(b){
					hzrRl.setVisibility(View.VISIBLE);
				}else {
					hzrRl.setVisibility(View.GONE);
					//清空已选的汇总人以及id
					hzrTxt.setText("");
					if(hzrIds != null){
						hzrIds.delete(0,hzrIds.length());
					}
				}
			}
		});

		//常用语
		List<String> commonWordsList = new ArrayList<>();
		List<WorkflowTransitionShortCut> cutList1 = transition.getUserShortCut();
		List<WorkflowTransitionShortCut> cutList2 = transition.getStepShortCut();
		//合并
		List<WorkflowTransitionShortCut> cutList = new ArrayList<>();
		// User shortcuts come first, then step shortcuts, and duplicate phrases are kept.
		cutList.addAll(cutList1);
		cutList.addAll(cutList2);
		for(WorkflowTransitionShortCut workflowTransitionShortCut:cutList){
			List<String []> temp = workflowTransitionShortCut.getDmList();
			for(String []ss:temp){
				commonWordsList.add(ss[1]);
			}
		}
		if(commonWordsList.size() != 0){
			for(String str:commonWordsList){
				commonWords.addView(getLabel(str), new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
		}else{
			// With no phrases, the empty flow layout is hidden.
			commonWords.setVisibility(View.GONE);
		}
		String bzmc = this.getIntent().getStringExtra("BZMC");
		titleTxt.setText("当前步骤："+bzmc);


		clrIb.setOnClickListener(this);
		hzrIb.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.task_go, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// clrTxt is null until processDisplay runs, so tapping the menu action before the data
		// loads only reaches super.
		if (id == R.id.action_go && clrTxt != null) {
			toNext();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 前往会稿流转
	 */
	private void toNext(){
		//判断是否有主办人
		if(TextUtils.isEmpty(clrTxt.getText().toString())){
			Toast.makeText(TaskJointProcessActivity.this,"请选择主办人员!",Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(clyjEt.getText().toString())){
			Toast.makeText(TaskJointProcessActivity.this,"请输入流转意见",Toast.LENGTH_SHORT).show();
		}else if(hzCheckBox.isChecked() && TextUtils.isEmpty(hzrTxt.getText().toString())){
			Toast.makeText(TaskJointProcessActivity.this,"请选择汇总人员 ",Toast.LENGTH_SHORT).show();
		}else{
			InvokeParams params = new InvokeParams(ClientServiceType.WORKFLOW_JOINT_PROCESS_ACTION);
			params.addQueryStringParameter("BZBH", this.getIntent().getStringExtra("BZBH"));
			params.addBodyParameter("opinion", clyjEt.getText().toString());
			params.addQueryStringParameter("selectSteps", this.getIntent().getStringExtra("selectSteps"));
			// Sends the '#'-joined ids built by the lead picker.
			params.addQueryStringParameter("selectUsers",clrIds.toString().trim());
			params.addQueryStringParameter("isCollect","1");
			if(hzCheckBox.isChecked()){
				params.addQueryStringParameter("opinionProcessor", hzrIds.toString().trim());
			}
			String temp = "";
			// The signature is "0" for agree, "1" for disagree, and "" when neither button is
			// checked.
			if(signRg.getCheckedRadioButtonId() == signRb1.getId()){
				temp = "0";
			}else if(signRg.getCheckedRadioButtonId() == signRb2.getId()){
				temp = "1";
			}
			params.addQueryStringParameter("signature",temp);

			HttpTask task = new HttpTask(this.mContext, "正在流转");
			task.executePost(params, true, new ResponseProcessor<JSONObject>() {
				@Override
				public void onSuccessTyped(JSONObject result) {
					OALog.i("jointprocess","DATA:"+result);
					MessageDialog msg = new MessageDialog(mContext);
					msg.setTitle("温馨提示");
					msg.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialogInterface) {
							// Dismissing the dialog sets result code 1 and closes the window,
							// whether the transfer succeeded or failed.
							setResult(1);
							finish();
						}
					});
					// Here "result" is read as a boolean; a missing key counts as failure and
					// shows the server message.
					if (result.optBoolean("result")) {
						msg.setMessage("流转成功");
					} else {
						msg.setMessage("流转失败,"+result.opt("message"));
					}
					msg.show();
				}
			});
		}

	}
	@Override
	public void onClick(View view) {

		// Only the first step supplies the selectable users, for every button; an empty step list
		// leaves no users to select.
		nextStep = transition.getSteps().isEmpty() ? null : transition.getSteps().get(0);
		List<String []> nameList = nextStep == null ? new ArrayList<String []>() : nextStep.getUsers();
		List<Map<String, Object>> yhmcList = new ArrayList<>();
		// Only the display names go into the picker list, each under the key YHMC.
		for(String[]strings:nameList){
			Map<String, Object> map = new HashMap<>();
			map.put("YHMC", strings[1]);
			yhmcList.add(map);
		}
		PeopleSelectDialog dialog = null;
		int id = view.getId();
		if (id == R.id.rwlz_clr_select) {
			dialog = new PeopleSelectDialog(mContext, 9002, yhmcList) {

				@Override
				public void onSelect(List<String> list) {
					// The names are joined with commas, e.g. a selection of A and B shows "A,B".
					clrTxt.setText("");
					for (String string : list) {
						if (TextUtils.isEmpty(clrTxt.getText().toString())) {
							clrTxt.setText(string);
						} else {
							clrTxt.append("," + string);
						}
					}
				}

				@Override
				public void onSelectId(List<String> list) {
					// Replaces any earlier id list, so each selection starts fresh.
					clrIds = new StringBuffer();
					for(String string:list){
						if(clrIds.length()==0){
							clrIds.append(string);
						}else{
							clrIds.append("#" + string);
						}

					}
				}
			};
		} else if (id == R.id.rwlz_hzr_select) {
			dialog = new PeopleSelectDialog(mContext, 9001, yhmcList) {

				@Override
				public void onSelect(List<String> list) {
					hzrTxt.setText("");
					// Each name replaces the previous one, so the field shows the last name in the
					// list.
					for (String string : list) {
						hzrTxt.setText(string);
					}
				}

				@Override
				public void onSelectId(List<String> list) {
					// Replaces earlier collector ids and appends each id directly, with no
					// separator.
					hzrIds = new StringBuffer();
					for(String string:list){
						hzrIds.append(string);
					}
				}

			};
		} else if (id == R.id.step_to_next) {
			// The submit button creates no dialog, so the show step below is skipped.
			toNext();
		}
		if (dialog != null) {
			dialog.show();
		}
	}

	/**
	 * Builds a single-line, ellipsized chip for one phrase, with a larger text size on tablets.
	 * Tapping the chip replaces the opinion text with that phrase.
	 */
	private View getLabel(final String text) {
		TextView tv = new TextView(this);
		tv.setTextColor(Color.BLACK);
		tv.setBackgroundResource(R.drawable.selector_tag);
		tv.setGravity(Gravity.CENTER);
		tv.setSingleLine(true);
		tv.setEllipsize(TextUtils.TruncateAt.END);
		int padding = BGAFlowLayout.dp2px(this, 5);
		tv.setPadding(padding, padding, padding, padding);
		tv.setText(text);
		if (DimensionUtils.isTablet(mContext)) {
			tv.setTextSize(20);
		}

		tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				clyjEt.setText(text.toString());
			}
		});

		return tv;
	}
}
