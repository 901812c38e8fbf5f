/*
 * Loads the feedback targets for a joint-processing step from the server, lets the user pick
 * feedback people and type an opinion, then posts the feedback. onCreate starts a POST keyed by
 * the BZBH intent extra. Its success callback stores the reply and runs viewUpdater, which either
 * shows an error toast or calls processDisplay to inflate the layout and fill nameList from the
 * "users" array. onClick opens a picker built from nameList whose callbacks fill clrTxt with names
 * and clrIds with ids, and toNext checks these and the opinion before posting and finishing with
 * result 1 once the message dialog is dismissed.
 */
package com.fenrito.taskmanager.activity.handle;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrito.android.platform.dialog.MessageDialog;
import com.fenrito.android.platform.http.HttpTask;
import com.fenrito.android.platform.http.ResponseProcessor;
import com.fenrito.dbdc.library.BaseActivity;
import com.fenrito.dbdc.library.http.ClientServiceType;
import com.fenrito.dbdc.library.http.InvokeParams;
import com.fenrito.dbdc.library.utils.OALog;
import com.fenrito.dbdc.library.view.PeopleSelectDialog;
import com.fenrito.taskmanager.R;
import com.fenrito.taskmanager.entity.taskdata.WorkflowTransition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>类描述：会商反馈操作</p>
 */
public class TaskJointProcessFeedbackActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * The activity itself, kept in a field so anonymous callbacks can pass it where a Context is
	 * needed.
	 */
	private Context mContext = this;
	
	/**
	 * Server reply from loadPrepare; stays null until that request succeeds.
	 */
	private JSONObject prepareJson = null;
	private WorkflowTransition transition = null;
	
	private TextView titleTxt;	// 当前步骤标题
	private TextView clrTxt;	// 反馈人员
	private ImageButton clrIb;	// 选择反馈人员
	private EditText clyjEt;	// 处理意见
	
	/**
	 * {userId, userName} pairs filled by processDisplay; onClick shows index 1 as the display
	 * name.
	 */
	private List<String[]> nameList;
	/**
	 * Picked ids joined with '#', e.g. "u1#u2"; rebuilt by the picker's onSelectId and read by
	 * toNext.
	 */
	private StringBuffer clrIds;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No layout is set here; processDisplay sets it only after the data arrives, so the view
		// fields stay null until then.
		loadPrepare();
	}
	
	/**
	 * 加载会商反馈数据
	 */
	private void loadPrepare() {
		InvokeParams params = new InvokeParams(ClientServiceType.WORKFLOW_BEFORE_JOINT_PROCESS_FEEDBACK);
		params.addQueryStringParameter("BZBH", getIntent().getStringExtra("BZBH"));
		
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
					Toast.makeText(mContext, "未能获取到任务流转的信息,请检查网络是否正常!", Toast.LENGTH_SHORT).show();
				} else if (!"success".equals(prepareJson.getString("result"))) {
					Toast.makeText(mContext, "未能成功获取到流转信息,错误消息：" + prepareJson.getString("message"), Toast.LENGTH_SHORT).show();
				} else {
					processDisplay(prepareJson);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(mContext, "未能成功获取到流转信息", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	protected void processDisplay(JSONObject json) {
		setContentView(R.layout.task_handle_jointprocess_feedback);
		setCustomTitle("会商反馈");
		
		titleTxt = (TextView) findViewById(R.id.task_huibanfankui_current_step);
		clrTxt = (TextView) findViewById(R.id.rwlz_fkr_txt);
		clrIb = (ImageButton) findViewById(R.id.rwlz_fkr_select);
		clyjEt = (EditText) findViewById(R.id.workflow_transition_proc_text);
		findViewById(R.id.step_to_next).setOnClickListener(this);
		
		String bzmc = getIntent().getStringExtra("BZMC");
		titleTxt.setText("当前步骤：" + bzmc);
		
		clrIb.setOnClickListener(this);
		
		nameList = new ArrayList<String[]>();
		
		// 获取会商反馈人员列表
		JSONArray jsArray = json.optJSONArray("users");
		
		// If "users" is missing, optJSONArray gives null and the exception reaches viewUpdater's
		// catch, which shows the generic toast.
		for (int i = 0; i < jsArray.length(); i++) {
			// Per-entry try so one malformed user is skipped without losing the rest; entries with
			// an empty id or name are also dropped.
			try {
				JSONObject user = jsArray.getJSONObject(i);
				String userId = user.getString("userId");
				String userName = user.getString("userName");
				if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userName)) {
					String[] proc = new String[] { userId, userName };
					nameList.add(proc);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.task_go, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		// clrTxt is only assigned in processDisplay, so the menu action does nothing before the
		// data has loaded.
		if (itemId == R.id.action_go && clrTxt != null) {
			toNext();
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void toNext() {
		// Checks run in order: feedback person first, then opinion; the request is sent only when
		// both are non-empty.
		if (TextUtils.isEmpty(clrTxt.getText().toString())) {
			Toast.makeText(this, "请选择反馈人员!", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(clyjEt.getText().toString())) {
			Toast.makeText(this, "请输入反馈意见", Toast.LENGTH_SHORT).show();
		} else {
			InvokeParams params = new InvokeParams(ClientServiceType.WORKFLOW_JOINT_PROCESS_FEEDBACK_ACTION);
			params.addQueryStringParameter("BZBH", getIntent().getStringExtra("BZBH"));
			params.addBodyParameter("opinion", clyjEt.getText().toString());
			// BZBH and the ids go in the query string while the opinion goes in the body.
			params.addQueryStringParameter("feedbackUserId", clrIds.toString());
			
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
							// Result code 1 is set on dismiss whether the server reported success
							// or failure.
							setResult(1);
							finish();
						}
					});
					// A missing "result" flag counts as failure, so the message then shows the
					// server text.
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
		PeopleSelectDialog dialog = null;
		int viewId = view.getId();
		
		// Rebuilt on every click, including the submit button; each map holds only the display
		// name, in nameList order.
		List<Map<String, Object>> yhmcList = new ArrayList<Map<String, Object>>();
		
		for (String[] strings : nameList) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("YHMC", strings[1]);
			yhmcList.add(map);
		}
		
		if (viewId == R.id.rwlz_fkr_select) {// 反馈人
			dialog = new PeopleSelectDialog(mContext, 9001, yhmcList) {
				@Override
				public void onSelect(List<String> list) {
					// Clears and rebuilds the names, e.g. ["A","B"] becomes "A,B".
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
					// A new buffer each time, so a new selection replaces the previous ids instead
					// of adding to them.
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
}
