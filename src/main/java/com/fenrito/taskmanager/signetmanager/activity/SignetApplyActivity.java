/*
 * Shows an application form whose applicant name comes from the logged-in user and whose
 * department is fetched from the server when the screen opens. onCreate calls initView, which
 * inflates the layout, binds the fields, makes the activity the check listener of the sfzgqb radio
 * group and then calls loadData. loadData posts a QUERY request: a result of "0" fills in the
 * department, while any other result or a failed request shows a toast and disables the confirm
 * button if one exists. The radio listener shows or hides the qbContainer section.
 */
package com.fenrito.taskmanager.signetmanager.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.fenrito.android.platform.http.HttpTask;
import com.fenrito.android.platform.http.ResponseProcessor;
import com.fenrito.android.platform.view.AutoLineFeedRadioGroup;
import com.fenrito.android.platform.view.BindableEditText;
import com.fenrito.android.platform.view.BindableTextView;
import com.fenrito.dbdc.library.BaseActivity;
import com.fenrito.dbdc.library.http.ClientServiceType;
import com.fenrito.dbdc.library.http.InvokeParams;
import com.fenrito.dbdc.library.login.LoginManager;
import com.fenrito.dbdc.library.view.RadioElement;
import com.fenrito.dbdc.library.view.SpinnerElement;
import com.fenrito.taskmanager.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registered with ARouter under this path, so other modules can open the screen by path instead of
 * by class reference.
 */
@Route(path = "/taskmanager/SignetApplyActivity")
public class SignetApplyActivity extends BaseActivity implements AutoLineFeedRadioGroup.OnCheckedChangeListener{
	private BindableTextView sqry;
	private BindableTextView sqbm;
	private BindableEditText yzdj;
	private BindableEditText fwdw;
	private BindableEditText yzyt;
	private RadioElement sfzgqb;
	private RadioElement sfsyzzjgdm;
	private RadioElement sfgk;
	private BindableEditText yzcs;
	private LinearLayout qbContainer;
	private ListView qbList;
	private Button confirm;
	private SpinnerElement yylx;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		setContentView(R.layout.activity_seal_apply);
		setCustomTitle("用章申请");
		sqry = (BindableTextView) findViewById(R.id.yz_sqry);
		sqbm = (BindableTextView) findViewById(R.id.yz_sqbm);
		yzdj = (BindableEditText) findViewById(R.id.yz_yzdj);
		fwdw = (BindableEditText) findViewById(R.id.yz_fwdw);
		yzcs = (BindableEditText) findViewById(R.id.yz_yzcs);
		yzyt = (BindableEditText) findViewById(R.id.yz_yzyt);
		sfzgqb = (RadioElement) findViewById(R.id.yz_sfzgqb);
		sfsyzzjgdm = (RadioElement) findViewById(R.id.yz_sfsyzzjgdm);
		sfgk = (RadioElement) findViewById(R.id.yz_sfgk);

		qbContainer = (LinearLayout) findViewById(R.id.yz_qb_container);

		// Only sfzgqb reports check changes to this activity, so onCheckedChanged reacts to that
		// group alone.
		sfzgqb.setOnCheckedChangeListener(this);

		loadData();
	}

	private void loadData() {
		// Needs a user who has already logged in; the applicant name is filled at once, while the
		// department waits for the server reply.
		sqry.setText(LoginManager.getLastLoginedUser().getName());
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String today = format.format(date);
		Calendar sevenDays = Calendar.getInstance();
		sevenDays.setTime(date);
		sevenDays.add(Calendar.DAY_OF_MONTH, 1);
		String returnBackTime = format.format(sevenDays.getTime());

		// Targets the WORKFLOW_CCSQ service, with method=QUERY sent in the query string rather
		// than the body.
		InvokeParams invokeParams = new InvokeParams(ClientServiceType.WORKFLOW_CCSQ);
		invokeParams.addQueryStringParameter("method","QUERY");
		HttpTask task = new HttpTask(this, "正在获取");
		task.setTimeOut(20000);
		task.executePost(invokeParams, new ResponseProcessor<JSONObject>() {
			@Override
			public void onSuccessTyped(JSONObject result) {
				// Only a result of "0" counts as success; every other value takes the failure
				// branch.
				if (result.optString("result").equals("0")) {
					JSONObject data=result.optJSONObject("data");
					// Each array is read into two parallel lists that share an index: codes come
					// from DM or BH, labels from DMNR or MC.
					JSONArray rwlxlist= data.optJSONArray("RWLX");
					JSONArray zyjtgllist=data.optJSONArray("ZYJTGJ");
					JSONArray pxxxlist=data.optJSONArray("PXXX");
					List<String> rwlxItems=new ArrayList<String>();
					List<String> rwlxValues=new ArrayList<String>();
					List<String> zyjtglItems=new ArrayList<String>();
					List<String> zyjtglValues=new ArrayList<String>();
					List<String> pxxxItems=new ArrayList<String>();
					List<String> pxxxValues=new ArrayList<String>();
					for(int i=0;i<rwlxlist.length();i++) {
						JSONObject object=rwlxlist.optJSONObject(i);
						rwlxValues.add(object.optString("DM"));
						rwlxItems.add(object.optString("DMNR"));
					}
					for(int i=0;i<zyjtgllist.length();i++) {
						JSONObject object=zyjtgllist.optJSONObject(i);
						zyjtglValues.add(object.optString("BH"));
						zyjtglItems.add(object.optString("MC"));
					}
					for(int i=0;i<pxxxlist.length();i++) {
						JSONObject object=pxxxlist.optJSONObject(i);
						pxxxValues.add(object.optString("BH"));
						pxxxItems.add(object.optString("MC"));
					}
					// The BM value fills the department field.
					sqbm.setText(data.optString("BM"));
				} else {

					Toast.makeText(SignetApplyActivity.this, "获取信息失败", Toast.LENGTH_SHORT)
							.show();
					// activity_seal_apply has no submit button, so confirm stays null.
					if (confirm != null) {
						confirm.setClickable(false);
						confirm.setBackground(getResources().getDrawable(R.drawable.xb_bg_query_btn1));
					}
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// A network failure dismisses the loading dialog from getDialog, then shows the
				// same toast as a non-zero result.
				getDialog().dismiss();
				Toast.makeText(SignetApplyActivity.this, "获取信息失败", Toast.LENGTH_SHORT)
						.show();
				if (confirm != null) {
					confirm.setClickable(false);
				}
			}
		});
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true lets the inflated menu be shown.
		return true;
	}

	@Override
	public void onCheckedChanged(AutoLineFeedRadioGroup group, int checkedId) {
		// Check id 1 shows the qbContainer section and 2 hides it; any other id leaves its
		// visibility unchanged.
		if (checkedId == 1) {
			qbContainer.setVisibility(View.VISIBLE);
		} else if (checkedId == 2) {
			qbContainer.setVisibility(View.GONE);
		}
	}
}
