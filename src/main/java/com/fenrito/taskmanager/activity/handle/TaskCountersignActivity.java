/*
 * Starts a countersign on a workflow step. onCreate posts a pre-countersign request built from the
 * intent's BZBH and selectSteps. On success viewUpdater checks the reply, parses its steps and the
 * user and step shortcut phrases into a WorkflowTransition, and builds the form. The two image
 * buttons open people pickers, both filled from the users of the first parsed step, and these
 * write the countersigner and collector names and ids. The menu's go action checks the form, posts
 * the countersign action and shows the reply in a dialog; closing that dialog sets result 1 and
 * finishes.
 */
package com.fenrito.taskmanager.activity.handle;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrito.android.platform.dialog.MessageDialog;
import com.fenrito.android.platform.http.HttpTask;
import com.fenrito.android.platform.http.ResponseProcessor;
import com.fenrito.android.platform.util.DimensionUtils;
import com.fenrito.dbdc.library.BaseActivity;
import com.fenrito.dbdc.library.http.ClientServiceType;
import com.fenrito.dbdc.library.http.InvokeParams;
import com.fenrito.dbdc.library.login.LoginManager;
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
 * 发起会签
 */
public class TaskCountersignActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Kept so the anonymous callbacks and dialogs below can use the activity as their Context.
	 */
	private Context mContext = this;

	/**
	 * Stays null until the prepare request succeeds; viewUpdater reads it straight after it is
	 * set.
	 */
	private JSONObject prepareJson = null;
	/**
	 * Assigned only when the prepare reply reports "success"; onClick reads its steps, so the
	 * pickers need it loaded first.
	 */
	private WorkflowTransition transition = null;

	private TextView titleTxt;     //当前步骤
	private TextView clrTxt;
	private ImageButton clrIb;     //会签人员
	/**
	 * Ids joined with '#' and rebuilt on every countersigner pick, e.g. picked ids a and b give
	 * "a#b"; null until the picker reports ids.
	 */
	private StringBuffer clrIds;   //会签人员id
	private TextView hzrTxt;
	private ImageButton hzrIb;     //汇签人员
	/**
	 * Starts as the logged-in user's login id (set in processDisplay) and is replaced whenever the
	 * collector picker reports ids.
	 */
	private StringBuffer hzrIds;   //汇签人员id

	private RadioGroup csType;
	private RadioButton csTypeSerial;
	private RadioButton csTypeParallel;
	private RadioGroup csAfterStep;
	private RadioButton csAfterStepEnd;
	private RadioButton csAfterStepWait;
	private RadioGroup csSignCollect;
	private RadioButton csSignCollectAll;
	private RadioButton csSignCollectSingle;

	private BGAFlowLayout commonWords;
	private EditText clyjEt;
	/**
	 * Recomputed on every picker click as the first parsed step, or null when the reply had no
	 * steps.
	 */
	private WorkflowTransitionStep nextStep;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//启动加载
		loadPrepare();
	}

	private void loadPrepare() {
		// Both show…ShortCut flags ask the server for the phrase lists that
		// parseWorkflowTransition later reads from "userShortCut" and "stepShortCut".
		InvokeParams params = new InvokeParams(ClientServiceType.WORKFLOW_BEFORE_COUNTERSIGN);
		params.addQueryStringParameter("BZBH",getIntent().getStringExtra("BZBH"));
		params.addQueryStringParameter("selectSteps",getIntent().getStringExtra("selectSteps"));
		params.addQueryStringParameter("showUserShortCut","true");
		params.addQueryStringParameter("showStepShortCut","true");

		HttpTask task = new HttpTask(mContext,"正在加载数据");
		task.executePost(params, true, new ResponseProcessor<JSONObject>() {
			@Override
			public void onSuccessTyped(JSONObject result) {
				prepareJson = result;
				// Runs inline in the success callback; viewUpdater itself handles a null or
				// unsuccessful reply.
				viewUpdater.run();
			}
		});
	}


	/**
	 * On a null or non-"success" response, or any exception, only a toast results and no layout is
	 * ever set.
	 */
	private Runnable viewUpdater = new Runnable() {
		@Override
		public void run() {
			try{
				if(prepareJson == null){
					//如果无法获取相关信息,则直接提示用户重试
					Toast.makeText(mContext, "未能获取到任务流转的信息,请检查网络是否正常!",
							Toast.LENGTH_SHORT).show();
					return ;
				}

				// getString throws if "result" is missing, which lands in the catch below and
				// shows the generic retry toast.
				String result = prepareJson.getString("result");
				if(!"success".equals(result)) {
					//如果无法获取相关信息,则直接提示用户重试
					Toast.makeText(mContext, "未能成功获取到流转信息,错误消息："+prepareJson.getString("message"),
							Toast.LENGTH_SHORT).show();
					return ;
				}else{
					transition = parseWorkflowTransition(prepareJson);
				}

				processDisplay(transition);

			}catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(mContext, "未能成功获取到流转信息,请稍后重试!",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * 对请求对任务流转信息数据进行解析
	 * @param json json数据
	 * @return {@link WorkflowTransition} 下一步任务相关信息
	 */
	protected WorkflowTransition parseWorkflowTransition(JSONObject json) {
		// Always returns a non-null object. An exception stops parsing where it occurs but keeps
		// what was already added; e.g. a missing "userShortCut" key keeps all parsed steps but
		// leaves both shortcut lists empty.
		WorkflowTransition transition = new WorkflowTransition();
		try{
			JSONArray array = json.getJSONArray("steps");
			if(array != null){
				for(int i=0; i<array.length(); i++){
					transition.getSteps().add(parseWorkflowTransitionStep(array.getJSONObject(i)));
				}
			}

			// The value is read as text and parsed again as an object; each shortcut list gets at
			// most one entry.
			JSONObject userShortobject = new JSONObject(json.getString("userShortCut"));
			if (userShortobject != null) {
				transition.getUserShortCut().add(parseWorkflowTransitionShortCut(userShortobject));
			}

			JSONObject stepShortobject = new JSONObject(json.getString("stepShortCut"));
			if (stepShortobject != null) {
				transition.getStepShortCut().add(parseWorkflowTransitionShortCut(stepShortobject));
			}

		}catch (Exception e) {
			e.printStackTrace();
		}

		return transition;
	}

	/**
	 * A missing key in a step or user throws to the caller, which abandons the rest of the parse.
	 */
	private WorkflowTransitionStep parseWorkflowTransitionStep(JSONObject json) throws JSONException {
		WorkflowTransitionStep step = new WorkflowTransitionStep();
		step.setCountersignStep(json.getBoolean("isCountersignStep"));
		step.setStepId(json.getString("stepId"));
		step.setStepDesc(json.getString("stepDesc"));
		step.setProcessType(json.getString("processType"));

		JSONArray array = json.getJSONArray("users");
		if(array != null){
			for(int i=0; i<array.length(); i++){
				JSONObject user = array.getJSONObject(i);
				String userId = user.getString("userId");
				String userName = user.getString("userName");
				// Users with an empty id or name are dropped; kept ones are stored as {userId,
				// userName}, and onClick shows index 1.
				if(!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userName)){
					String[] proc = {userId,userName};
					step.getUsers().add(proc);
				}
			}
		}
		return step;
	}

	/**
	 * Each kept entry is {dm, dmnr, bz, pxm}; entries with an empty dm or dmnr are dropped. Index
	 * 1, dmnr, is the phrase text shown as a label.
	 */
	private WorkflowTransitionShortCut parseWorkflowTransitionShortCut(JSONObject json) throws JSONException {

		WorkflowTransitionShortCut shortCut = new WorkflowTransitionShortCut();
		shortCut.setDmjbh(json.getString("dmjbh"));
		JSONArray dmarray = json.getJSONArray("dmList");
		if (dmarray != null && dmarray.length() > 0) {
			for (int i = 0; i < dmarray.length(); i++) {
				JSONObject dmjson = dmarray.getJSONObject(i);
				String dm = dmjson.getString("dm");
				String dmnr = dmjson.getString("dmnr");
				String bz = dmjson.getString("bz");
				String pxm = dmjson.getString("pxm");
				if(!TextUtils.isEmpty(dm) && !TextUtils.isEmpty(dmnr)){
					String[] content = {dm,dmnr,bz,pxm};
					shortCut.getDmList().add(content);
				}
			}
		}
		return  shortCut;
	}

	/**
	 * Builds the layout only after a successful load; toNext treats a null clrTxt as "not loaded
	 * yet", so the field assignments here are what enable submitting.
	 */
	protected void processDisplay(WorkflowTransition transition) {
		setContentView(R.layout.task_handle_countersign);
		setCustomTitle("发起会签");
		titleTxt = (TextView) findViewById(R.id.task_huiqian_current_step);
		clrTxt = (TextView) findViewById(R.id.rwlz_clr_txt);
		clrIb = (ImageButton) findViewById(R.id.rwlz_clr_select);

		hzrTxt = (TextView) findViewById(R.id.rwlz_hzr_txt);
		hzrIb = (ImageButton) findViewById(R.id.rwlz_hzr_select);

		//默认汇签人员为自己
		String userName = LoginManager.getLastLoginedUser().getName();
		String loginId = LoginManager.getLastLoginedUser().getLoginId();
		hzrIds = new StringBuffer();
		hzrIds.append(loginId);
		hzrTxt.setText(userName);

		csType = (RadioGroup) findViewById(R.id.workflow_hq_types_group);
		csTypeSerial = (RadioButton) findViewById(R.id.workflow_hq_types_serial);
		csTypeParallel = (RadioButton) findViewById(R.id.workflow_hq_types_parallel);

		// Choosing serial forces "all" opinion collection and makes "single" unclickable; clearing
		// it makes "single" clickable again. The csSignCollect fields are assigned a few lines
		// below, before any later check change fires this.
		csTypeSerial.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					csSignCollect.check(csSignCollectAll.getId());
					csSignCollectSingle.setClickable(false);

				}else{
					csSignCollectSingle.setClickable(true);
				}
			}
		});

		csSignCollect = (RadioGroup) findViewById(R.id.workflow_hq_yjhz);
		csSignCollectAll = (RadioButton) findViewById(R.id.workflow_hq_yjhz_all);
		csSignCollectSingle = (RadioButton) findViewById(R.id.workflow_hq_yjhz_single);


		//设置常用语
		commonWords = (BGAFlowLayout) findViewById(R.id.workflow_handler_common_words);
		clyjEt = (EditText) findViewById(R.id.workflow_transition_proc_text);

		//获取人和节点的常用语
		List<String> commonWordsList = new ArrayList<>();
		List<WorkflowTransitionShortCut> cutList1 = transition.getUserShortCut();
		List<WorkflowTransitionShortCut> cutList2 = transition.getStepShortCut();
		List<WorkflowTransitionShortCut> cutList = new ArrayList<>();
		cutList.addAll(cutList1);
		cutList.addAll(cutList2);
		for (WorkflowTransitionShortCut workflowTransitionShortCut : cutList) {
			List<String[]> temp = workflowTransitionShortCut.getDmList();
			for (String[] ss : temp) {
				commonWordsList.add(ss[1]);
			}
		}
		if (commonWordsList.size() != 0) {
			for (String string : commonWordsList) {
				commonWords.addView(getLabel(string), new ViewGroup.MarginLayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
		} else {
			// The phrase area is hidden entirely when neither shortcut list produced a phrase.
			commonWords.setVisibility(View.GONE);
		}

		String bzmc = getIntent().getStringExtra("BZMC");
		titleTxt.setText("当前步骤："+bzmc);

		// Both buttons route to onClick, which picks the dialog by view id.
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
		int itemId = item.getItemId();
		if(itemId == R.id.action_go){
			//点击了"前往"菜单按钮
			toNext();
		}
		return super.onOptionsItemSelected(item);
	}

	private void toNext() {
		// The checks run in order and stop at the first failure: layout loaded, countersigners
		// chosen, opinion entered, collector chosen.
		if(clrTxt == null){
			Toast.makeText(this, "数据尚未加载完成", Toast.LENGTH_SHORT).show();
			return;
		}
		if(TextUtils.isEmpty(clrTxt.getText().toString())){
			Toast.makeText(this, "请选择主办人员!", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(clyjEt.getText().toString())) {
			Toast.makeText(this, "请输入流转意见", Toast.LENGTH_SHORT).show();
			return;
		}

		if(TextUtils.isEmpty(hzrTxt.getText().toString())){
			Toast.makeText(this, "请选择汇总人员 ", Toast.LENGTH_SHORT).show();
			return;
		}

		InvokeParams params = new InvokeParams(ClientServiceType.WORKFLOW_COUNTERSIGN_ACTION);
		params.addQueryStringParameter("BZBH", getIntent().getStringExtra("BZBH"));
		params.addBodyParameter("opinion",clyjEt.getText().toString());//本步骤意见
		params.addQueryStringParameter("selectSteps", getIntent().getStringExtra("selectSteps"));//选择发起的步骤
		// '#'-separated ids as built by the countersigner picker's onSelectId.
		params.addQueryStringParameter("selectUsers",clrIds.toString().trim());//会签人员，多个以#分隔
		params.addQueryStringParameter("opinionProcessor",hzrIds.toString().trim());//汇签人员
		String activePoint = "ALL";//是否第一个会签完成，其他会签自动完成，默认所有人会签完成才流转.SINGLE表示第一个，ALL表示所有人
		// Only the "single" radio is checked here; any other state sends the default "ALL".
		if(csSignCollectSingle.isChecked()){
			activePoint = "SINGLE";
		}
		params.addQueryStringParameter("activePoint",activePoint);
		params.addQueryStringParameter("status", "FINISH");
		String type = "PARALLEL";//任务标识 SERIAL串行 PARALLEL并行， 默认并行
		// Likewise only "serial" is checked; anything else sends "PARALLEL".
		if(csTypeSerial.isChecked()){
			type = "SERIAL";
		}
		params.addQueryStringParameter("type",type);
		params.addQueryStringParameter("signature","1");

		HttpTask task = new HttpTask(mContext,"正在流转");
		task.executePost(params, true, new ResponseProcessor<JSONObject>() {
			@Override
			public void onSuccessTyped(JSONObject result) {
				//返回结果
				Log.i("zhy", "DATA:"+result);
				MessageDialog msg = new MessageDialog(mContext);
				msg.setTitle("温馨提示");
				msg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Runs on every dismissal, whether the action succeeded or failed, so the
                        // caller always gets result 1.
                        setResult(1);
                        finish();
                    }
                });
				// Here "result" is read as a boolean, unlike the "success" string in the prepare
				// reply; a missing value counts as failure.
				if(result.optBoolean("result")) {
					msg.setMessage("流转成功");
				}else{
					msg.setMessage("流转失败,"+result.opt("message"));
				}
				msg.show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		//下一步骤的可选人员
		nextStep = transition.getSteps().isEmpty() ? null : transition.getSteps().get(0);
		List<String[]> nameList = nextStep == null ? new ArrayList<String[]>() : nextStep.getUsers();
		final List<Map<String, Object>> yhmcList = new ArrayList<Map<String,Object>>();
		for (String[] strings : nameList) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("YHMC", strings[1]);
			yhmcList.add(map);
		}

		PeopleSelectDialog dialog = null;
		int viewId = v.getId();
		if (viewId == R.id.rwlz_clr_select) {
				dialog = new PeopleSelectDialog(mContext, 9002, yhmcList) {
					@Override
					public void onSelect(List<String> checkedNames) {
						// Names are rebuilt from scratch and comma-joined; e.g. checking A then B
						// gives "A,B".
						clrTxt.setText("");
						for (String string : checkedNames) {
							if (TextUtils.isEmpty(clrTxt.getText().toString())) {
								clrTxt.setText(string);
							} else {
								clrTxt.append("," + string);
							}
						}
					}

					@Override
					public void onSelectId(List<String> checkedIds) {
						// Ids are rebuilt with '#' between them, which is the format toNext sends
						// as selectUsers.
						clrIds = new StringBuffer();
						for(String string:checkedIds){
							if(clrIds.length() == 0){
								clrIds.append(string);
							}else{
								clrIds.append("#" + string);
							}
						}
					}
				};
		} else if (viewId == R.id.rwlz_hzr_select) {//汇总人
				dialog = new PeopleSelectDialog(mContext, 9001, yhmcList) {
					@Override
					public void onSelect(List<String> checkedNames) {
						// Only the first checked name is shown as the collector.
						String hzrName = checkedNames.get(0);
						hzrTxt.setText(hzrName);
					}

					@Override
					public void onSelectId(List<String> checkedIds) {
						// Appends every checked id with no separator, so a single checked id gives
						// exactly that id.
						hzrIds = new StringBuffer();
						for(String string: checkedIds){
							hzrIds.append(string);
						}
					}
				};
		}
        if(dialog != null) {
            dialog.show();
        }
	}

	/**
	 * Builds one tappable phrase label for the flow layout; tablets get larger 20sp text.
	 */
	private View getLabel(final String text) {
		TextView label = new TextView(this);
		label.setTextColor(Color.BLACK);
		label.setBackgroundResource(R.drawable.selector_tag);
		label.setGravity(Gravity.CENTER);
		label.setSingleLine(true);
		label.setEllipsize(TextUtils.TruncateAt.END);
		int padding = BGAFlowLayout.dp2px(this, 5.0F);
		label.setPadding(padding, padding, padding, padding);
		label.setText(text);
		if (DimensionUtils.isTablet(mContext)) {
			label.setTextSize(20.0F);
		}
		label.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping a phrase replaces the whole opinion text instead of appending to it.
				clyjEt.setText(text.toString());
			}
		});

		return label;
	}
}
