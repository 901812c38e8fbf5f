/*
 * Starts a joint-processing transition: loads the possible next steps plus user and step phrase
 * sets, shows the phrases as tappable labels, and lets the user pick handlers and send an opinion
 * with an agree or disagree choice. loadPrepare posts BZBH with both shortcut flags. viewUpdater
 * checks the reply, parseWorkflowTransition turns it into the transition field, and processDisplay
 * builds the screen from it. onClick fills a picker from the users of the first step; its
 * callbacks fill clrTxt and clrIds, and toNext validates and posts, finishing with result 1 when
 * the message dialog closes.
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
 * <p>类描述：发起会商</p>
 */
public class TaskJointProcessTransActivity extends BaseActivity implements
		View.OnClickListener {
	
	/**
	 * The activity itself, kept so anonymous callbacks can pass it as the Context.
	 */
	private Context mContext = this;
	
	/**
	 * Server reply from loadPrepare; null until the request succeeds.
	 */
	private JSONObject prepareJson = null;
	/**
	 * Set in viewUpdater before processDisplay registers the click listeners, so onClick can read
	 * its steps without a null check.
	 */
	private WorkflowTransition transition = null;
	
	private TextView titleTxt;                // 当前步骤标题
	private TextView clrTxt;                // 承办人
	private ImageButton clrIb;
	private RadioGroup signRg;
	private RadioButton signRb1;
	private RadioButton signRb2;
	private BGAFlowLayout commonWords;        // 常用语
	private EditText clyjEt;                // 处理意见
	
	/**
	 * Picked ids joined with '#', e.g. "u1#u2"; written by onSelectId and sent by toNext.
	 */
	private StringBuffer clrIds;
	/**
	 * Recomputed on each click as the first step, or null when there are no steps.
	 */
	private WorkflowTransitionStep nextStep;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadPrepare();
	}
	
	/**
	 * 加载会商数据
	 */
	private void loadPrepare() {
		InvokeParams params = new InvokeParams(ClientServiceType.WORKFLOW_BEFORE_JOINT_PROCESS_TRANSITION);
		params.addQueryStringParameter("BZBH", getIntent().getStringExtra("BZBH"));
		
		// 显示流转人员常用选择
		params.addQueryStringParameter("showUserShortCut", "true");
		// 显示流转步骤常用选择
		params.addQueryStringParameter("showStepShortCut", "true");
		
		HttpTask task = new HttpTask(mContext, "正在加载数据");
		task.executePost(params, true, new ResponseProcessor<JSONObject>() {
			@Override
			public void onSuccessTyped(JSONObject result) {
				prepareJson = result;
				viewUpdater.run();
			}
		});
	}
	
	private Runnable viewUpdater = new Runnable() {
		@Override
		public void run() {
			try {
				if (prepareJson == null) {
					Toast.makeText(mContext,
							"未能获取到任务流转的信息,请检查网络是否正常!", Toast.LENGTH_SHORT)
							.show();
				} else if (!"success".equals(prepareJson.getString("result"))) {
					Toast.makeText(
							mContext,
							"未能成功获取到流转信息,错误消息："
									+ prepareJson.getString("message"),
							Toast.LENGTH_SHORT).show();
				} else {
					// parseWorkflowTransition catches its own errors, so this gets a possibly
					// partial object rather than an exception.
					transition = parseWorkflowTransition(prepareJson);
					
					processDisplay(transition);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(mContext, "未能成功获取到流转信息", Toast.LENGTH_SHORT).show();
			}
		}
		
	};
	
	/**
	 * Fills the three lists in order: steps, user shortcut, step shortcut. One try covers all
	 * three, so a failure at any stage leaves the later lists empty but still returns the object;
	 * e.g. a missing "userShortCut" key keeps the parsed steps and leaves both shortcut lists
	 * empty.
	 */
	protected WorkflowTransition parseWorkflowTransition(JSONObject json) {
		
		WorkflowTransition transition = new WorkflowTransition();
		
		WorkflowTransitionStep step = null;
		WorkflowTransitionShortCut userShort = null;
		WorkflowTransitionShortCut stepShort = null;
		
		try {
			
			JSONArray array = json.getJSONArray("steps");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					step = parseWorkflowTransitionStep(array.getJSONObject(i));
					transition.getSteps().add(step);
				}
			}
			
			// The value is read as text and then parsed, so it works whether the server sends a
			// nested object or a string holding JSON; each shortcut list receives at most one
			// entry here.
			JSONObject userShortobject = new JSONObject(
					json.getString("userShortCut"));
			if (userShortobject != null) {
				userShort = parseWorkflowTransitionShortCut(userShortobject);
				transition.getUserShortCut().add(userShort);
			}
			
			JSONObject stepShortobject = new JSONObject(
					json.getString("stepShortCut"));
			if (stepShortobject != null) {
				stepShort = parseWorkflowTransitionShortCut(stepShortobject);
				transition.getStepShortCut().add(stepShort);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return transition;
	}
	
	/**
	 * 解析流转步骤及其人员
	 */
	private WorkflowTransitionStep parseWorkflowTransitionStep(JSONObject json) throws JSONException {
		WorkflowTransitionStep step = new WorkflowTransitionStep();
		// These getters throw JSONException on a missing or mistyped key; the exception propagates
		// to parseWorkflowTransition and stops the remaining steps.
		step.setCountersignStep(json.getBoolean("isCountersignStep"));
		step.setStepId(json.getString("stepId"));
		step.setStepDesc(json.getString("stepDesc"));
		step.setProcessType(json.getString("processType"));
		JSONArray array = json.getJSONArray("users");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject user = array.getJSONObject(i);
				String userId = user.getString("userId");
				String userName = user.getString("userName");
				// Users with an empty id or name are skipped; the rest are stored as {userId,
				// userName}.
				if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userName)) {
					String[] proc = new String[]{userId, userName};
					step.getUsers().add(proc);
				}
			}
		}
		return step;
	}
	
	/**
	 * 解析常用语代码集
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
				// bz and pxm must exist, or getString throws, even though only dm and dmnr are
				// checked for emptiness; entries are stored as {dm, dmnr, bz, pxm}.
				String bz = dmjson.getString("bz");
				String pxm = dmjson.getString("pxm");
				if (!TextUtils.isEmpty(dm) && !TextUtils.isEmpty(dmnr)) {
					String[] content = new String[]{dm, dmnr, bz, pxm};
					shortCut.getDmList().add(content);
				}
			}
		}
		return shortCut;
	}
	
	
	protected void processDisplay(WorkflowTransition transition) {
		
		setContentView(R.layout.task_handle_jointprocess_transition);
		setCustomTitle("发起会商");
		
		titleTxt = (TextView) findViewById(R.id.task_huiban_current_step);
		clrTxt = (TextView) findViewById(R.id.rwlz_clr_txt);
		clrIb = (ImageButton) findViewById(R.id.rwlz_clr_select);
		
		signRg = (RadioGroup) findViewById(R.id.workflow_hb_sing_group);
		signRb1 = (RadioButton) findViewById(R.id.workflow_hb_sing_agree);
		signRb2 = (RadioButton) findViewById(R.id.workflow_hb_sing_noagree);
		
		commonWords = (BGAFlowLayout) findViewById(R.id.workflow_handler_common_words);
		clyjEt = (EditText) findViewById(R.id.workflow_transition_proc_text);
		findViewById(R.id.step_to_next).setOnClickListener(this);
		
		List<String> commonWordsList = new ArrayList<String>();
		
		List<WorkflowTransitionShortCut> cutList1 = transition.getUserShortCut();
		List<WorkflowTransitionShortCut> cutList2 = transition.getStepShortCut();
		List<WorkflowTransitionShortCut> cutList = new ArrayList<WorkflowTransitionShortCut>();
		
		// User shortcuts come first, then step shortcuts, and their phrases appear in the layout
		// in that order.
		cutList.addAll(cutList1);
		cutList.addAll(cutList2);
		
		for (WorkflowTransitionShortCut workflowTransitionShortCut : cutList) {
			List<String[]> temp = workflowTransitionShortCut.getDmList();
			for (String[] ss : temp) {
				// Index 1 is the dmnr text, which becomes the label shown to the user.
				commonWordsList.add(ss[1]);
			}
		}
		
		if (commonWordsList.size() != 0) {        // 如果常用语不为空,向流式布局中添加数据
			for (String string : commonWordsList) {
				// Each label is sized to its own text, so the flow layout wraps labels onto new
				// rows as needed.
				commonWords.addView(getLabel(string), new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
		} else {        // 如果常用语为空,将会商流程中常用语-布局隐藏
			commonWords.setVisibility(View.GONE);
		}
		
		String bzmc = getIntent().getStringExtra("BZMC");
		titleTxt.setText("当前步骤：" + bzmc);
		
		clrIb.setOnClickListener(this);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.task_go, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		// No null check here because toNext guards against the screen not being built yet.
		if (itemId == R.id.action_go) {
			toNext();
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void toNext() {
		// clrTxt stays null until processDisplay runs, so a submit before the data has loaded is
		// ignored.
		if (clrTxt == null) {
			return;
		}
		if (TextUtils.isEmpty(clrTxt.getText().toString())) {
			Toast.makeText(this, "请选择主办人员!", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(clyjEt.getText().toString())) {
			Toast.makeText(this, "请输入流转意见", Toast.LENGTH_SHORT).show();
		} else {
			InvokeParams params = new InvokeParams(ClientServiceType.WORKFLOW_JOINT_PROCESS_TRANSITION_ACTION);
			params.addQueryStringParameter("BZBH", getIntent().getStringExtra("BZBH"));
			params.addBodyParameter("opinion", clyjEt.getText().toString());
			params.addQueryStringParameter("selectUsers", clrIds.toString().trim());
			// signature is "0" when the button with the agree id is checked, "1" for the other
			// one, and an empty string when neither is checked.
			String temp = "";
			if (signRg.getCheckedRadioButtonId() == signRb1.getId()) {
				temp = "0";
			} else if (signRg.getCheckedRadioButtonId() == signRb2.getId()) {
				temp = "1";
			}
			params.addQueryStringParameter("signature", temp);
			
			HttpTask task = new HttpTask(mContext, "正在流转");
			task.executePost(params, true, new ResponseProcessor<JSONObject>() {
				@Override
				public void onSuccessTyped(JSONObject result) {
					OALog.i("wlm", "DATA:" + result);
					MessageDialog msg = new MessageDialog(mContext);
					msg.setTitle("温馨提示");
					msg.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialogInterface) {
							// Result code 1 is set on dismiss regardless of the reported outcome.
							setResult(1);
							finish();
						}
					});
					// A missing "result" flag counts as failure and shows the server message.
					if (result.optBoolean("result")) {
						msg.setMessage("流转成功");
					} else {
						msg.setMessage("流转失败," + result.opt("message"));
					}
					msg.show();
				}
			});
		}
	}
	
	@Override
	public void onClick(View view) {
		
		// Only the first step's users are offered; with no steps the picker opens with an empty
		// list.
		nextStep = transition.getSteps().isEmpty() ? null : transition.getSteps().get(0);
		List<String[]> nameList = nextStep != null ? nextStep.getUsers() : new ArrayList<String[]>();
		
		List<Map<String, Object>> yhmcList = new ArrayList<Map<String, Object>>();
		
		for (String[] strings : nameList) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("YHMC", strings[1]);
			yhmcList.add(map);
		}
		
		PeopleSelectDialog dialog = null;
		int viewId = view.getId();
		if (viewId == R.id.rwlz_clr_select) {
			dialog = new PeopleSelectDialog(mContext, 9002, yhmcList) {
				@Override
				public void onSelect(List<String> list) {
					// Clears and rebuilds the shown names, e.g. ["A","B"] becomes "A,B".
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
					// A fresh buffer each time, so a new pick replaces earlier ids rather than
					// adding to them.
					clrIds = new StringBuffer();
					for (String string : list) {
						if (clrIds.length() == 0) {
							clrIds.append(string);
						} else {
							clrIds.append("#" + string);
						}
					}
				}
			};
		} else if (viewId == R.id.step_to_next) {
			toNext();
		}
		
		if (dialog != null) {
			dialog.show();
		}
	}
	
	/**
	 * 创建常用语标签
	 */
	private View getLabel(final String text) {
		TextView label = new TextView(this);
		label.setTextColor(Color.BLACK);
		label.setBackgroundResource(R.drawable.selector_tag);
		label.setGravity(Gravity.CENTER);
		label.setSingleLine(true);
		label.setEllipsize(TextUtils.TruncateAt.END);
		// Converts 5dp to pixels for the current screen density.
		int padding = BGAFlowLayout.dp2px(this, 5.0F);
		label.setPadding(padding, padding, padding, padding);
		label.setText(text);
		boolean isTablet = DimensionUtils.isTablet(mContext);
		if (isTablet) {
			label.setTextSize(20.0F);
		}
		label.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clyjEt.setText(text.toString());
			}
		});
		return label;
	}
	
}
