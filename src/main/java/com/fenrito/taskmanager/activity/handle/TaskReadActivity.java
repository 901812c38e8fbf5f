/*
 * Lets the user confirm a forwarded workflow item as read, with an optional opinion. The confirm
 * button and the menu's action_go item both call readTran. readTran posts an automatic transition
 * request built from the launching intent's extras and the opinion text. The response is shown in
 * a dialog, and dismissing that dialog sets result code 1 and closes the screen.
 */
package com.fenrito.taskmanager.activity.handle;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenrito.android.platform.dialog.MessageDialog;
import com.fenrito.android.platform.http.HttpTask;
import com.fenrito.android.platform.http.ResponseProcessor;
import com.fenrito.dbdc.library.BaseActivity;
import com.fenrito.dbdc.library.http.ClientServiceType;
import com.fenrito.dbdc.library.http.InvokeParams;
import com.fenrito.taskmanager.R;

import org.json.JSONObject;

/**
 * Keeps references to the opinion field and confirm button from initView so that readTran can read
 * the opinion when it runs.
 */
public class TaskReadActivity extends BaseActivity implements View.OnClickListener {

	private Button confirm;
	private EditText suggestion;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_read);
		initView();
	}

	private void initView() {
		setCustomTitle("来文已阅");
		suggestion =(EditText)findViewById(R.id.workflow_read_view);
		confirm = (Button)findViewById(R.id.workflow_read_confirm);
		confirm.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		// The first menu item is disabled here, yet onOptionsItemSelected still routes action_go
		// to readTran by its id.
		menu.getItem(0).setEnabled(false);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Sends the same request as the confirm button, so both paths submit identical form data.
		if (id == R.id.action_go) {
			readTran();			
		}
		return super.onOptionsItemSelected(item);
	}
	
	

	private void readTran() {
		InvokeParams params = new InvokeParams(
				ClientServiceType.WORKFLOW_TRANSITION_AUTO);
		params.addFormParameter();
		// Form keys differ from extra keys: the LCLXBH extra is sent as LCBH and the BZSLR extra
		// is sent as processer.
		params.addFormData("LCBH", getIntent().getStringExtra("LCLXBH"));
		params.addFormData("BZDYBH", getIntent().getStringExtra("BZDYBH"));   	
		params.addFormData("BZBH", getIntent().getStringExtra("BZBH"));		
		params.addFormData("LCSLBH", getIntent().getStringExtra("LCSLBH"));		
		params.addFormData("processer", getIntent().getStringExtra("BZSLR"));
		params.addFormData("processType", getIntent().getStringExtra("processType"));
		// Only an exactly empty opinion is replaced by the default text; whitespace-only input is
		// not empty and is sent unchanged.
		params.addFormData("opinion", suggestion.getText().toString().equals("") ? "已阅" : suggestion.getText().toString());
		HttpTask task = new HttpTask(this, "正在处理");
		task.setTimeOut(20000);
		task.executePost(params, new ResponseProcessor<JSONObject>() {
			@Override
			public void onSuccessTyped(JSONObject result) {
				MessageDialog msg = new MessageDialog(TaskReadActivity.this);
				msg.setTitle("温馨提示");
				msg.setOnDismissListener(new DialogInterface.OnDismissListener(){

					@Override
					public void onDismiss(DialogInterface dialogInterface) {
						// Result code 1 is set on every dismissal, success or failure, so the
						// caller cannot tell the outcome from the code alone.
						setResult(1);
						finish();
					}
					
				});
				// optBoolean returns false when "result" is missing or not a boolean, so such
				// replies take the failure branch.
				if (result.optBoolean("result")) {
					msg.setMessage("流转成功");
				} else {
					msg.setMessage("流转失败," +  result.opt("message"));
				}
				msg.show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		readTran();
	} 
	
	
}
