/*
 * Shows one meeting-room booking, identified by the "XH" intent extra, and lets its applicant
 * revise or delete it. onCreate binds the views first, then loadData posts a query whose callback
 * fills them from the first returned record. Room and department names come from the local
 * database, matched against codes in that record. The revise and delete buttons are made visible
 * only when the logged-in user's name equals the applicant and the start time is still in the
 * future; their handlers reuse xh and the displayed texts.
 */
package com.fenrito.meetingroom.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.fenrito.android.platform.db.DbHelper;
import com.fenrito.android.platform.dialog.BaseDialog;
import com.fenrito.android.platform.dialog.MessageDialog;
import com.fenrito.android.platform.http.HttpTask;
import com.fenrito.android.platform.http.ResponseProcessor;
import com.fenrito.android.platform.util.BeanUtil;
import com.fenrito.announcement.R;
import com.fenrito.dbdc.library.BaseActivity;
import com.fenrito.dbdc.library.entity.Department;
import com.fenrito.dbdc.library.entity.LoginUser;
import com.fenrito.dbdc.library.http.ClientServiceType;
import com.fenrito.dbdc.library.http.InvokeParams;
import com.fenrito.dbdc.library.login.LoginManager;
import com.fenrito.meetingroom.entity.HysName;
import com.fenrito.meetingroom.entity.MeetingInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.DbException;

public class ApplyDetailActivity extends BaseActivity implements View.OnClickListener{
	private TextView mHysName;
	private TextView mSfqy;
	private TextView mStartTime;
	private TextView mEndTime;
	private TextView mHysqr;
	private TextView mDepartment;
	private TextView mHybt;
	private TextView mBz;
	private TextView mCyrs;
	private TextView mNrgk;
	private Button mReviseButton;
	private Button mDeleteButton;
	/**
	 * Read once when the activity object is created, so a later login change is not reflected on
	 * this screen.
	 */
	private LoginUser loginUser = LoginManager.getLastLoginedUser();
	private MeetingInfo mi;
	/**
	 * Set by loadData and reused by both button handlers, so it must be filled before any click.
	 */
	private String xh=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_apply_detail);
		setCustomTitle("预定详情");		
		
		// initView must run first: the asynchronous callback in loadData writes into these views
		// and relies on the button listeners already being attached.
		initView();
		loadData();
	}

	private void loadData() {
		xh=getIntent().getStringExtra("XH");
		InvokeParams invokeParams=new InvokeParams(ClientServiceType.QUERY_INTERFACE_LIST);
		invokeParams.add("method", "selectHysqList");
		invokeParams.add("XH",xh);
		HttpTask httpTask=new HttpTask(this, "正在加载");
		httpTask.executePost(invokeParams, new ResponseProcessor<JSONObject>() {

			@Override
			public void onSuccessTyped(JSONObject result) {
				JSONArray jsonArray = result.optJSONArray("data");
				// No record (e.g. the booking was deleted meanwhile): only a toast.
				if (jsonArray == null || jsonArray.length() == 0) {
					Toast.makeText(ApplyDetailActivity.this, "未找到预定信息", Toast.LENGTH_SHORT).show();
					return;
				}
				List<MeetingInfo> entityList = BeanUtil.<MeetingInfo>convertArrayStr2Entitys(jsonArray.toString(), new TypeToken<List<MeetingInfo>>() {}.getType());
				
				// Only the first record of "data" is shown.
				mi=entityList.get(0);
				Date date=new Date(mi.getHYKSSJ().getTime());
				SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
				sdf.format(date).toString();
				

				// Only the exact string "1" shows 启用; any other value shows 待定.
				mSfqy.setText(mi.getSFQYHYS().equals("1")?"启用":"待定");
				
				mStartTime.setText(mi.getKSSJ());
				
				mEndTime.setText(mi.getJSSJ());
				
				mHysqr.setText(mi.getHYSQR());
				
				mCyrs.setText(mi.getCYRS());
				
				mNrgk.setText(mi.getNRGK());
				
				mHybt.setText(mi.getHYBT());
				
				try {
					// Room names are resolved locally by matching each cached HysName's Xh against
					// the booking's HYSXH; the loop does not stop early, so the last match wins,
					// and with no match the view keeps its previous text.
					List<HysName> listhys= DbHelper.getDao().findAll(HysName.class);
					for (int i = 0; i < listhys.size(); i++) {
						if(listhys.get(i).getXh().equals(mi.getHYSXH())){
							mHysName.setText(listhys.get(i).getHysmc());
						}
					}
					
					// Same lookup for the department: Zzbh is compared with SSBM and the short
					// name Zzjc is shown.
					List<Department> list= DbHelper.getDao().findAll(Department.class);
					for (int i = 0; i < list.size(); i++) {
						if(list.get(i).getZzbh().equals(mi.getSSBM())){
							mDepartment.setText(list.get(i).getZzjc());
						}
					}
				} catch (DbException e) {
					// A database failure only prints the trace; the remaining fields are still
					// filled and the button check below still runs.
					e.printStackTrace();
				}
				
				mBz.setText(mi.getBZ());
				
				// If KSSJ cannot be parsed with the "yyyy-MM-dd HH:mm" pattern, time stays 0,
				// which is never greater than the current time, so the buttons stay as they were.
				long time=0;
				try {
					time = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(mi.getKSSJ()).getTime();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				long curTime = System.currentTimeMillis();
				//判断登录人是否等于申请人并且是在当前时间之后，显示修改和删除
				if(mi.getHYSQR().equals(loginUser.getName())&&time>curTime){
					// Visibility is only ever switched to VISIBLE here, never back.
					mReviseButton.setVisibility(View.VISIBLE);
					mDeleteButton.setVisibility(View.VISIBLE);
				}
				
			}
		});
	}

	private void initView() {
		mHysName=(TextView) findViewById(R.id.apply_detail_name);		
		mSfqy=(TextView) findViewById(R.id.apply_detail_is_use);
		mStartTime=(TextView) findViewById(R.id.apply_detail_start_time);
		mEndTime=(TextView) findViewById(R.id.apply_detail_end_time);
		mHysqr=(TextView) findViewById(R.id.apply_detail_apply_people);
		mDepartment=(TextView) findViewById(R.id.apply_detail_department);
		mHybt=(TextView) findViewById(R.id.apply_detail_title);
		mBz=(TextView) findViewById(R.id.apply_detail_describe);
		mCyrs=(TextView) findViewById(R.id.apply_detail_join_people);
		mNrgk=(TextView) findViewById(R.id.apply_detail_content);
		mReviseButton=(Button) findViewById(R.id.hys_apply_revise);
		mDeleteButton=(Button) findViewById(R.id.hys_apply_delete);
		mReviseButton.setOnClickListener(this);
		mDeleteButton.setOnClickListener(this);
	}	
	/**
	 * 点击左上角返回图标时关闭页面
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any item other than the home icon returns false without calling super.
		boolean result = false;
		if (item.getItemId() == android.R.id.home) {
			finish();
			result = true;
		}
		return result;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates the shared main menu; returning true makes it shown.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.hys_apply_revise) {
			// The editor receives the displayed labels, not the raw codes: HYSFQY carries 启用 or
			// 待定, SSBM the department short name and HYSMC the room name as resolved above.
			Intent intent=new Intent(this,HYSApplyActivity.class);
			intent.putExtra("XH", xh);
			intent.putExtra("HYSMC", mHysName.getText().toString());
			intent.putExtra("HYSFQY", mSfqy.getText().toString());			
			intent.putExtra("HYKSSJ", mStartTime.getText().toString());
			intent.putExtra("HYJSSJ", mEndTime.getText().toString());
			intent.putExtra("HYBT", mHybt.getText().toString());
			intent.putExtra("HYSQR", mHysqr.getText().toString());
			intent.putExtra("SSBM", mDepartment.getText().toString());
			intent.putExtra("CYRS", mCyrs.getText().toString());
			intent.putExtra("NRGK", mNrgk.getText().toString());
			intent.putExtra("BZ", mBz.getText().toString());
			startActivity(intent);
			// Closing here means going back from the editor does not return to this now possibly
			// outdated detail page.
			finish();
		} else if (id == R.id.hys_apply_delete) {
			InvokeParams invokeParams = new InvokeParams(
					ClientServiceType.QUERY_INTERFACE_LIST);
			// Unlike loadData, which uses add, these parameters go through
			// addQueryStringParameter.
			invokeParams.addQueryStringParameter("method", "deleteHY");
			invokeParams
					.addQueryStringParameter("XH", xh);

			HttpTask httpTask = new HttpTask(this, "正在刪除");
			httpTask.executePost(invokeParams,
					new ResponseProcessor<JSONObject>() {

						// Overridden with an empty body, so a network or server error produces no
						// message to the user.
						@Override
						public void onError(Throwable paramThrowable,
								boolean isOnCallback) {
						}

						@Override
						public void onSuccessTyped(JSONObject result) {		
							// Success requires the "result" field to be exactly the string "true";
							// a missing field or any other value shows the failure dialog.
							if(result.optString("result").equals("true")){
								final MessageDialog messageDialog=new MessageDialog(ApplyDetailActivity.this, "删除成功");
								messageDialog.setNegativeButton("确定", new BaseDialog.OnDialogButtonClickListener() {
									
									@Override
									public void onClick(Dialog dialog, View v) {
										messageDialog.dismiss();
										//成功后关闭页面
										ApplyDetailActivity.this.finish();
									}
								});
								messageDialog.show();								
							}else{
								final MessageDialog messageDialog=new MessageDialog(ApplyDetailActivity.this, "删除失败");
								messageDialog.setNegativeButton("确定", new BaseDialog.OnDialogButtonClickListener() {
									
									@Override
									public void onClick(Dialog dialog, View v) {
										// On failure the dialog only closes and the page stays
										// open, so the user can retry.
										messageDialog.dismiss();
									}
								});
								messageDialog.show();
							}
						}
					});
		}
	}
}
