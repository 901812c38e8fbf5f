package com.fenrito.taskmanager.activity.handle;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.fenrito.android.platform.dialog.MessageDialog;
import com.fenrito.android.platform.http.HttpTask;
import com.fenrito.android.platform.http.ResponseProcessor;
import com.fenrito.dbdc.library.BaseActivity;
import com.fenrito.dbdc.library.http.ClientServiceType;
import com.fenrito.dbdc.library.http.InvokeParams;
import com.fenrito.dbdc.library.view.PeopleSelectDialog;
import com.fenrito.taskmanager.R;

import java.util.List;

import org.json.JSONObject;

/**
 * 抄送：把任务送给选定的人员阅知（WORKFLOW_COPYREADAR_ACTION），他们的待办中多出一条传阅。
 * 由任务详情以 BZMC、BZBH、BZDYBH、LCLXBH、LCSLBH、BZSLR 打开。
 */
@Route(path = "/taskmanager/TaskCopyActivity")
public class TaskCopyActivity extends BaseActivity implements View.OnClickListener {

	private Context mContext = this;
	private TextView userTxt;
	private EditText opinionEt;
	/**
	 * 抄送人员id，多个以#分隔，选人之前为null
	 */
	private String userIds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_handle_copy);
		setCustomTitle("抄送");
		TextView titleTxt = (TextView) findViewById(R.id.task_copy_current_step);
		titleTxt.setText("当前步骤：" + getIntent().getStringExtra("BZMC"));
		userTxt = (TextView) findViewById(R.id.rwlz_clr_txt);
		opinionEt = (EditText) findViewById(R.id.workflow_transition_proc_text);
		findViewById(R.id.rwlz_clr_select).setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.task_go, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_go) {
			send();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 从通讯录中多选抄送人员
	 */
	@Override
	public void onClick(View v) {
		PeopleSelectDialog dialog = new PeopleSelectDialog(mContext, PeopleSelectDialog.MULTI_SELECT, null) {
			@Override
			public void onSelect(List<String> checkedNames) {
				userTxt.setText(TextUtils.join(",", checkedNames));
			}

			@Override
			public void onSelectId(List<String> checkedIds) {
				userIds = TextUtils.join("#", checkedIds);
			}
		};
		dialog.setDialogTitle("选择抄送人员");
		dialog.show();
	}

	private void send() {
		if (TextUtils.isEmpty(userIds)) {
			Toast.makeText(this, "请选择抄送人员!", Toast.LENGTH_SHORT).show();
			return;
		}
		InvokeParams params = new InvokeParams(ClientServiceType.WORKFLOW_COPYREADAR_ACTION);
		params.addQueryStringParameter("BZBH", getIntent().getStringExtra("BZBH"));
		params.addQueryStringParameter("BZDYBH", getIntent().getStringExtra("BZDYBH"));
		params.addQueryStringParameter("LCLXBH", getIntent().getStringExtra("LCLXBH"));
		params.addQueryStringParameter("LCSLBH", getIntent().getStringExtra("LCSLBH"));
		params.addQueryStringParameter("processer", getIntent().getStringExtra("BZSLR"));
		params.addQueryStringParameter("selectUsers", userIds);
		params.addBodyParameter("opinion", opinionEt.getText().toString());
		HttpTask task = new HttpTask(mContext, "正在抄送");
		task.executePost(params, true, new ResponseProcessor<JSONObject>() {
			@Override
			public void onSuccessTyped(JSONObject result) {
				MessageDialog msg = new MessageDialog(mContext);
				msg.setTitle("温馨提示");
				// 无论成败，关闭提示后本页以结果码 1 结束
				msg.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						setResult(1);
						finish();
					}
				});
				if (result != null && result.optBoolean("result")) {
					msg.setMessage("抄送成功");
				} else {
					msg.setMessage("抄送失败," + (result == null ? "" : result.opt("message")));
				}
				msg.show();
			}
		});
	}
}
