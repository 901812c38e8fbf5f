/*
 * Screen for booking a meeting room or editing an existing booking. Room and department choices
 * come from the local database, and the intent can prefill the form. Field clicks open either a
 * date-time picker or a people picker, whose result fills the participants text. The submit path
 * checks the title and times, then posts every field to the server in one form request. It then
 * shows a success or time-conflict dialog depending on the response.
 */
package com.fenrito.meetingroom.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.fenrito.android.platform.db.DbHelper;
import com.fenrito.android.platform.dialog.BaseDialog;
import com.fenrito.android.platform.dialog.MessageDialog;
import com.fenrito.android.platform.http.HttpTask;
import com.fenrito.android.platform.http.ResponseProcessor;
import com.fenrito.android.platform.util.DimensionUtils;
import com.fenrito.android.platform.view.BindableEditText;
import com.fenrito.android.platform.view.BindableTextView;
import com.fenrito.announcement.R;
import com.fenrito.dbdc.library.BaseActivity;
import com.fenrito.dbdc.library.activitys.PeopleSelectActivity;
import com.fenrito.dbdc.library.entity.Department;
import com.fenrito.dbdc.library.entity.SelectDepart;
import com.fenrito.dbdc.library.entity.SelectUser;
import com.fenrito.dbdc.library.http.ClientServiceType;
import com.fenrito.dbdc.library.http.InvokeParams;
import com.fenrito.dbdc.library.login.LoginManager;
import com.fenrito.dbdc.library.view.HYSDateTimePicker;
import com.fenrito.dbdc.library.view.HYSDateTimePickerDialog;
import com.fenrito.dbdc.library.view.SpinnerElement;
import com.fenrito.dbdc.library.view.redspinner.RedSpinnerElement;
import com.fenrito.meetingroom.entity.HysName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.xutils.db.Selector;
import org.xutils.ex.DbException;

public class HYSApplyActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	
	private RedSpinnerElement mRoomName;
	/**
	 * Two fixed choices set up in initView: bind value "1" for "启用" and "0" for "待定".
	 */
	private RedSpinnerElement mIsUse;
	private BindableTextView mStartDate;
	private BindableTextView mEndDate;
	private BindableEditText mApplyTitle;
	private BindableTextView mJoinPerson;
	private BindableEditText mApplyPerson;
	private BindableEditText mContent;
	private EditText mDescribe;
	private Button mApplyButton;
	private SpinnerElement mDepart;
	private List<HysName>hysNameList;
	
	private DatePickerDialog dp;
	private List<String> time;
	private String date_time;
	
	private List<SelectDepart> departList;
	private ListView mHyscyrList;
	/**
	 * Record key read from the "XH" extra; when non-null the screen edits an existing booking
	 * instead of creating one.
	 */
	private String hyxh=null;
	private List<Department> hysDepartList;
	/**
	 * Start time for the pickers, from the "CurrentTime" extra; 0 when that extra is absent, which
	 * makes the pickers parse the current field text instead.
	 */
	private long currentTime = 0;
	private String hysmc=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_broadroom_apply);
		// loadDate also calls initView, so the views are bound once this returns; setContentView
		// must come first.
		loadDate();
		initApply();
	}
	
	private void initApply() {
		
	}
	
	private void initView() {
		setCustomTitle("会议室预订");
		mRoomName = (RedSpinnerElement) findViewById(R.id.apply_roomname);
		mIsUse = (RedSpinnerElement) findViewById(R.id.apply_is_use);
		mStartDate = (BindableTextView) findViewById(R.id.apply_start_date);
		mEndDate = (BindableTextView) findViewById(R.id.apply_end_date);
		mApplyTitle = (BindableEditText) findViewById(R.id.apply_title);
		mJoinPerson = (BindableTextView) findViewById(R.id.apply_join_people);
		mApplyPerson = (BindableEditText) findViewById(R.id.apply_people);
		mApplyPerson.setText(LoginManager.getLastLoginedUser().getName());
		mContent = (BindableEditText) findViewById(R.id.apply_content);
		mDescribe = (EditText) findViewById(R.id.apply_describe);
		mApplyButton = (Button) findViewById(R.id.apply_button);
		mDepart = (SpinnerElement)findViewById(R.id.apply_department);
		
		mJoinPerson.setOnClickListener(this);
		mStartDate.setOnClickListener(this);
		mEndDate.setOnClickListener(this);
		List<String> hysValues = new ArrayList<String>();
		List<String> hysItems = new ArrayList<String>();
		if (hysNameList !=null) {
			for (int i = 0; i < hysNameList.size(); i++) {
				HysName hysName = hysNameList.get(i);
				hysValues.add(hysName.getXh());
				hysItems.add(hysName.getHysmc());
			}
		}
		mRoomName.setItemValues(hysValues);
		mRoomName.bindAdapterData(hysItems);
		List<String> isuseValues = new ArrayList<String>();
		List<String> isuseItems = new ArrayList<String>();
		isuseValues.add("1");
		isuseValues.add("0");
		isuseItems.add("启用");
		isuseItems.add("待定");
		mIsUse.setItemValues(isuseValues);
		mIsUse.bindAdapterData(isuseItems);
		List<String> deparValues = new ArrayList<String>();
		List<String> deparItems = new ArrayList<String>();
		if (hysDepartList !=null) {
			for (int i = 0; i < hysDepartList.size(); i++) {
				Department department = hysDepartList.get(i);
				deparValues.add(department.getZzbh());
				deparItems.add(department.getZzjc());
			}
		}
		mDepart.setItemValues(deparValues);
		mDepart.bindAdapterData(deparItems);
		
	}
	
	
	/**
	 * Reads rooms and top-level departments (SJZZXH = "ROOT") from the local database, then binds
	 * the views and applies intent extras. If the query throws, the lists stay null and initView
	 * shows empty spinners.
	 */
	private void loadDate() {
		try {
			hysNameList = DbHelper.getDao().findAll(HysName.class);
			Selector<Department> selector = DbHelper.getDao().selector(Department.class);
			selector.where("SJZZXH", "=", "ROOT");
			hysDepartList = selector.findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		
		// Must run before the extras below are applied, because the fields are still unassigned
		// until initView finds them.
		initView();
		hyxh = getIntent().getStringExtra("XH");
		hysmc = getIntent().getStringExtra("HYSMC");
		mRoomName.setBindValue(getIntent().getStringExtra("HYSXH"));
		currentTime = getIntent().getLongExtra("CurrentTime", 0);

		// Edit mode: each field is prefilled from the booking passed in the intent.
		if(hyxh != null){
			String hysxh = null;
			// The room is matched by display name; the last match wins, and no match binds null.
			for (HysName hysName : hysNameList) {
				if (getIntent().getStringExtra("HYSMC").equals(hysName.getHysmc())) {
					hysxh = hysName.getXh();
				}
			}
			mRoomName.setBindValue(hysxh);
			// Only "启用" maps to "1"; any other value, or no extra at all, maps to "0".
			mIsUse.setBindValue(getIntent().getStringExtra("HYSFQY")!=null?(getIntent().getStringExtra("HYSFQY").equals("启用")?"1":"0"):"0");
			mStartDate.setText(getIntent().getStringExtra("HYKSSJ"));
			mEndDate.setText(getIntent().getStringExtra("HYJSSJ"));
			mApplyTitle.setText(getIntent().getStringExtra("HYBT"));
			mApplyPerson.setText(getIntent().getStringExtra("HYSQR"));
			String bmxh = null;
			// The "SSBM" extra holds a department short name (zzjc), which is turned back into its
			// zzbh value for the spinner.
			for (Department department : hysDepartList) {
				if(getIntent().getStringExtra("SSBM").equals(department.getZzjc())){
					bmxh = department.getZzbh();
				}
			}
			mDepart.setBindValue(bmxh);
			mContent.setText(getIntent().getStringExtra("NRGK"));
			mDescribe.setText(getIntent().getStringExtra("BZ"));
			mJoinPerson.setText(getIntent().getStringExtra("CYRS"));
		}
		
		
	}
	
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.apply_end_date) {
			// 结束日期选择
			if (currentTime != 0) {
				getDate(currentTime,v.getId());
			} else {
				//处理字符串为时间戳
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				try {
					// The text uses the same pattern the picker writes. The "请选择" placeholder
					// fails to parse, so the exception is only printed and no picker opens.
					Date d= sdf.parse(mEndDate.getText().toString());
					getDate(d.getTime(),v.getId());
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

		} else if (viewId == R.id.apply_start_date) {
			// 开始日期选择
			if (currentTime != 0) {
				getDate(currentTime,v.getId());
			} else {
				//处理字符串为时间戳
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				try {
					Date d= sdf.parse(mStartDate.getText().toString());
					getDate(d.getTime(),v.getId());
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

		} else if (viewId == R.id.apply_button) {
			// 如果标题为空
			if (mApplyTitle.getText().toString().equals("")) {
				Toast.makeText(this, "请输入会议主题", Toast.LENGTH_SHORT).show();
			}
			// 如果开始或者结束时间未填写完整（只是判断了是否长度是否是需要的长度，并没有指定是1位or2位）
			else if (mStartDate.getText().toString().equals("请选择")
					|| mStartDate.getText().length() <= 15) {
				Toast.makeText(this, "请输入开始时间", Toast.LENGTH_SHORT).show();
			} else if (mEndDate.getText().toString().equals("请选择")
					|| mEndDate.getText().length() <= 15) {
				Toast.makeText(this, "请输入结束时间", Toast.LENGTH_SHORT).show();
			} else {
				String sTime = mStartDate.getText().toString();
				String eTime = mEndDate.getText().toString();
				// 去掉分隔符后转换成数字(yyyyMMddHHmm)
				Long l1 = Long.valueOf(sTime.replace("-", "")
						.replace(":", "").replace(" ", ""));
				Long l2 = Long.valueOf(eTime.replace("-", "")
						.replace(":", "").replace(" ", ""));
				// 开始大于结束-----时间输入有误
				if (l1 > l2) {
					Toast.makeText(this, "时间输入有误", Toast.LENGTH_SHORT).show();
					return;
				}
				// 日期不同
				else if (l1 / 10000 != l2 / 10000) {
					Toast.makeText(this, "会议申请不能跨天", Toast.LENGTH_SHORT).show();
					return;
				}
				commit();
			}
		} else if (viewId == R.id.apply_join_people) {
			Intent intent = new Intent(this, PeopleSelectActivity.class);
			// Request code 1; the selection comes back through onActivityResult.
			startActivityForResult(intent, 1);
		}
	}
	
	/**
	 * Builds the "EditHyxx" form from the current field values and posts it. Spinners contribute
	 * their bind values rather than the labels shown.
	 */
	private void commit() {
		InvokeParams params = new InvokeParams(ClientServiceType.QUERY_INTERFACE_LIST);
		params.addFormParameter();
		params.addFormData("method", "EditHyxx");
		// When editing, the record key and the originally booked times from the intent go along
		// with the possibly changed new times.
		if (hyxh!=null) {
		params.addFormData("XH", hyxh);
		params.addFormData("YYHYKSSJ",getIntent().getStringExtra("HYKSSJ"));
		params.addFormData("YYHYJSSJ",getIntent().getStringExtra("HYJSSJ"));
		}
		params.addFormData("SFQYHYS", mIsUse.getBindValue());
		params.addFormData("HYKSSJ", mStartDate.getText().toString());
		params.addFormData("HYJSSJ", mEndDate.getText().toString());
		params.addFormData("HYBT", mApplyTitle.getText().toString());
		params.addFormData("HYSQR", mApplyPerson.getText().toString());
		params.addFormData("CYRS", mJoinPerson.getText().toString());
		params.addFormData("CYRS", mJoinPerson.getText().toString());
		params.addFormData("SSBM", mDepart.getBindValue());
		params.addFormData("HYSXH", mRoomName.getBindValue());
		params.addFormData("NRGK", mContent.getText().toString());
		params.addFormData("BZ", mDescribe.getText().toString());
		HttpTask task = new HttpTask(this, "正在提交");
		task.executePost(params, new ResponseProcessor<JSONObject>() {

			@Override
			public void onSuccessTyped(JSONObject result) {
				// Only the string "true" in "result" counts as success. Any other value is
				// reported as a time conflict, and the form stays open for changes.
				if (result.optString("result")
						.equals("true")) {
					final MessageDialog messageDialog = new MessageDialog(
							HYSApplyActivity.this, "提交成功");
					messageDialog.setNegativeButton("确定",
							new BaseDialog.OnDialogButtonClickListener() {

								@Override
								public void onClick(Dialog dialog, View v) {
									messageDialog.dismiss();
									// Closing the screen after a successful submit returns the
									// user to the previous activity.
									HYSApplyActivity.this.finish();
								}
							});
					messageDialog.show();
				} else {
					final MessageDialog messageDialog = new MessageDialog(
							HYSApplyActivity.this, "提交失败，时间冲突");
					messageDialog.setNegativeButton("确定",
							new BaseDialog.OnDialogButtonClickListener() {

								@Override
								public void onClick(Dialog dialog, View v) {
									messageDialog.dismiss();
								}
							});
					messageDialog.show();
				}
			}
		});
		
	}
	
	
	/**
	 * Opens the date-time picker centred at time l (epoch milliseconds). The chosen value is
	 * written into the start or end field, depending on which view id started it.
	 */
	private void getDate(long l, final int id) {
		HYSDateTimePicker.PickerOptions options = new HYSDateTimePicker.PickerOptions(0);
		options.friction = 4;
		options.date = l;
		options.selectType = 0;
		HYSDateTimePickerDialog dialog = new HYSDateTimePickerDialog(this,
				options);
		WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
		attributes.gravity = Gravity.CENTER;
		attributes.width = DimensionUtils.getScreenWidth(
				HYSApplyActivity.this.getApplicationContext(), 80);
		dialog.setOnDateTimeSetListener(new HYSDateTimePickerDialog.OnDateTimeSetListener() {

			@Override
			public void OnDateTimeSet(Dialog dialog, long date) {
				// This pattern matches the one onClick parses and validates, so picked values
				// always pass the 16-character check.
				String time = new SimpleDateFormat("yyyy-MM-dd HH:mm")
						.format(date);
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(new Date(date));
				if (id == R.id.apply_start_date) {
					mStartDate.setText(time);
					// Removing the compound drawables clears any icon set on the field once a time
					// has been chosen.
					mStartDate.setCompoundDrawables(null, null, null, null);
				} else if (id == R.id.apply_end_date) {
					mEndDate.setText(time);
					mEndDate.setCompoundDrawables(null, null, null, null);
				}
			}
		});
		dialog.show();
	}
	
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	
	
	/**
	 * Rebuilds the participants text from departList as a comma-separated list of the selected
	 * users' names. csrIds collects their ids separated by ";", and its empty length marks the
	 * first name, which replaces the text instead of being appended.
	 */
	private void processData() {
		StringBuffer csrIds = new StringBuffer();
		// Cleared first, so the field stays empty when nothing comes back selected.
		mJoinPerson.setText("");
		if (departList != null) {
			for (SelectDepart depart : departList) {
				List<SelectUser> users = depart.getChilds();
				if (users != null) {
					for (SelectUser user : users) {
						if (user.isSelected()) {
							if (csrIds.length() == 0) {
								csrIds.append(user.getYhid());
								mJoinPerson.setText(user.getYhmc());
							} else {
								csrIds.append(";" + user.getYhid());
								mJoinPerson.append("," + user.getYhmc());
							}
						}
					}
				}
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 0 is RESULT_CANCELED; a cancel or the code 21 leaves the current participants unchanged.
		// Any other code expects a bundle under "data" that holds the department/user selection
		// list under "data".
		if (resultCode != 21 && resultCode != 0) {
			Bundle bundle = data.getBundleExtra("data");
			departList = (List<SelectDepart>) bundle.getSerializable("data");
			processData();
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
