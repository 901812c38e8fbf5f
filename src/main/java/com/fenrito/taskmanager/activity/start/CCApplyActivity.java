/*
 * Runs a trip application form. On start it fills in the applicant, the department (looked up in
 * the local database) and default dates of today and tomorrow, and loads three dropdowns from
 * locally stored code tables. The user picks dates in dialog pickers, chooses travellers, and
 * attaches files, which are uploaded at once under the generated appid. Submitting checks required
 * fields and date order, asks for confirmation, and posts the form to the workflow service. On
 * success it opens the task details screen after a delay and closes itself. The appid ties the
 * attachments to the submitted record, and ccryId carries the chosen travellers from the selection
 * dialog to the request.
 */
package com.fenrito.taskmanager.activity.start;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.fenrito.android.platform.db.DbHelper;
import com.fenrito.android.platform.dialog.BaseDialog;
import com.fenrito.android.platform.dialog.CustomProgressDialog;
import com.fenrito.android.platform.dialog.MessageDialog;
import com.fenrito.android.platform.dialog.ViewDialog;
import com.fenrito.android.platform.http.HttpTask;
import com.fenrito.android.platform.http.ResponseProcessor;
import com.fenrito.android.platform.http.UploadResponseProcessor;
import com.fenrito.android.platform.util.DateUtils;
import com.fenrito.android.platform.view.BindableEditText;
import com.fenrito.android.platform.view.BindableTextView;
import com.fenrito.android.platform.view.CustomViewBinder;
import com.fenrito.android.platform.view.DateTimePicker;
import com.fenrito.dbdc.library.BaseActivity;
import com.fenrito.dbdc.library.LFilePicker;
import com.fenrito.dbdc.library.entity.CommonCode;
import com.fenrito.dbdc.library.entity.User;
import com.fenrito.dbdc.library.http.ClientServiceType;
import com.fenrito.dbdc.library.http.InvokeParams;
import com.fenrito.dbdc.library.login.LoginManager;
import com.fenrito.dbdc.library.utils.DataUtils;
import com.fenrito.dbdc.library.view.PeopleSelectDialog;
import com.fenrito.dbdc.library.view.SpinnerElement;
import com.fenrito.dbdc.library.view.redspinner.RedSpinnerElement;
import com.fenrito.taskmanager.R;
import com.fenrito.taskmanager.activity.TaskDetailsNewActivity;
import com.fenrito.taskmanager.view.AttachmentLayout;

import java.io.File;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.db.Selector;
import org.xutils.ex.DbException;
import org.xutils.ex.HttpException;

/**
 * Registered with ARouter under this path, so it can be opened by route as well as by an explicit
 * intent.
 */
@Route(path = "/taskmanager/CCApplyActivity")
public class CCApplyActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

	private BindableTextView sqry;// 申请人员
	private BindableTextView sqbm;// 申请部门
	private BindableTextView sqsj;// 申请时间
	private BindableTextView cckssj;// 开始时间
	private BindableTextView ccjssj;// 结束时间
	private RedSpinnerElement rwlx;// 任务类型
	private TextView cclxTitle;
	private BindableEditText cclx;// 出差地点
	private BindableEditText ccrs;// 出差人数
	private RedSpinnerElement pxxs;// 培训形式
	private BindableEditText ccrw;// 出差任务
	private SpinnerElement jtgj;// 交通工具
	private BindableEditText jddw;// 接待单位
	private BindableTextView ccry;// 出差人员
	private BindableEditText pxkc;// 培训课程
	private BindableEditText cbdw;// 承办单位
	private BindableEditText pxzt;// 培训主题
	private BindableEditText pxdd;// 培训地点
	private BindableTextView pxkssj;// 培训开始时间
	private BindableTextView pxjssj;// 培训结束时间
	private Button confirm;
	private AttachmentLayout attachmentLayout;

	/**
	 * Set when the instance is created and refers to the activity itself; used for toasts,
	 * including those raised from network callbacks.
	 */
	private Context mContext = CCApplyActivity.this;

	public static final int BROWSEFILE = 1002;
	public static final int RELATIONFILE = 1003;

	/**
	 * Generated once per screen in initView. It is sent as XH with the application and as APPBH
	 * with each attachment upload, which is how the server links the two.
	 */
	private String appid;

	/**
	 * Set from the file picker result in onActivityResult; the names and paths are matched by
	 * position.
	 */
	private String[] fileName;
	private String[] filePath;

	private CustomViewBinder viewBinder;
	/**
	 * Built fresh by confirm from the bound views and then extended by upload, so upload must only
	 * run after confirm.
	 */
	private JSONObject jsonObject;

	/**
	 * Comma-separated traveller IDs. loadData seeds it with the current user's login ID, and it is
	 * rebuilt whenever the selection dialog returns IDs. It is sent as CCRY2 and used to resolve
	 * the CCRY details.
	 */
	private StringBuffer ccryId;// 出差人员名单
	private String[] relateList;

	private LinearLayout pxLayout;// 培训信息布局

	/**
	 * Holds the binder's collected required-field messages; any non-empty value blocks submission.
	 */
	private String notEmptyMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ccapply);
		initView();
	}

	private void initView() {
		setCustomTitle("出差申请");
		// Created before the views are wired, so an attachment upload started from this screen
		// always has an appid to send.
		appid = DataUtils.generate();
		sqry = (BindableTextView) findViewById(R.id.cc_sqry);
		sqbm = (BindableTextView) findViewById(R.id.cc_sqbm);
		sqsj = (BindableTextView) findViewById(R.id.cc_sqsj);
		ccrs = (BindableEditText) findViewById(R.id.cc_ccrs);
		cckssj = (BindableTextView) findViewById(R.id.cc_kssj);
		ccjssj = (BindableTextView) findViewById(R.id.cc_jssj);
		cclxTitle= (TextView) findViewById(R.id.cc_cclx_title);
		cclx = (BindableEditText) findViewById(R.id.cc_cclx);
		rwlx = (RedSpinnerElement) findViewById(R.id.cc_rwlx);	
		ccrw = (BindableEditText) findViewById(R.id.cc_ccrw);
		jtgj = (SpinnerElement) findViewById(R.id.cc_zyjtgj);
		jddw = (BindableEditText) findViewById(R.id.cc_jddw);
		ccry = (BindableTextView) findViewById(R.id.cc_ccry);
		pxkc = (BindableEditText) findViewById(R.id.cc_pxkc);
		cbdw = (BindableEditText) findViewById(R.id.cc_cbdw);
		pxzt = (BindableEditText) findViewById(R.id.cc_pxzt);
		pxxs = (RedSpinnerElement) findViewById(R.id.cc_pxxs);		
		pxdd = (BindableEditText) findViewById(R.id.cc_pxdd);	
		pxkssj = (BindableTextView) findViewById(R.id.cc_pxkssj);
		pxjssj = (BindableTextView) findViewById(R.id.cc_pxjssj);
		confirm = (Button) findViewById(R.id.apply_button);
		pxLayout = (LinearLayout) findViewById(R.id.px_layout);

		// 附件
		attachmentLayout = (AttachmentLayout) findViewById(R.id.attachment_layout);

		// Start-date picker. s is a field of this listener object, so a value reported in an
		// earlier dialog carries over into the next one. The confirm button falls back to today's
		// date only while no change has ever been reported.
		cckssj.setOnClickListener(new View.OnClickListener() {

			String s;
			DateTimePicker dateTimePicker;
			DateTimePicker.OnCalenderChangeListener listener = new DateTimePicker.OnCalenderChangeListener() {

				@Override
				public void onCalenderChange(String formatValue) {
					s = formatValue;
				}
			};

			@Override
			public void onClick(View v) {
				dateTimePicker = new DateTimePicker(CCApplyActivity.this, DateTimePicker.PickType.DATE);
				dateTimePicker.setOnCalenderChangeListener(listener);
				ViewDialog dialog = new ViewDialog(CCApplyActivity.this);
				dialog.setView(dateTimePicker);
				dialog.setTitle("请选择时间");
				dialog.setPositiveButton("确定", new BaseDialog.OnDialogButtonClickListener() {

					@Override
					public void onClick(Dialog dialog, View v) {
						// For example, if the user opens the dialog and confirms without touching
						// the picker on the first try, the field gets today's date in yyyy-MM-dd
						// form.
						cckssj.setText(TextUtils.isEmpty(s) ? DateUtils.formatDate(new Date(), "yyyy-MM-dd") : s);
						dialog.dismiss();
					}
				});

				dialog.setNegativeButton("取消", new BaseDialog.OnDialogButtonClickListener() {

					@Override
					public void onClick(Dialog dialog, View v) {

						dialog.dismiss();
					}
				});

				dialog.show();

			}
		});

		// End-date picker; it behaves the same as the start-date picker, including the
		// carried-over value and the today fallback.
		ccjssj.setOnClickListener(new View.OnClickListener() {

			String s;
			DateTimePicker dateTimePicker;
			DateTimePicker.OnCalenderChangeListener listener = new DateTimePicker.OnCalenderChangeListener() {

				@Override
				public void onCalenderChange(String formatValue) {
					s = formatValue;
				}
			};

			@Override
			public void onClick(View v) {
				dateTimePicker = new DateTimePicker(CCApplyActivity.this, DateTimePicker.PickType.DATE);
				dateTimePicker.setOnCalenderChangeListener(listener);
				ViewDialog dialog = new ViewDialog(CCApplyActivity.this);
				dialog.setView(dateTimePicker);
				dialog.setTitle("请选择时间");
				dialog.setPositiveButton("确定", new BaseDialog.OnDialogButtonClickListener() {

					@Override
					public void onClick(Dialog dialog, View v) {
						ccjssj.setText(TextUtils.isEmpty(s) ? DateUtils.formatDate(new Date(), "yyyy-MM-dd") : s);
						dialog.dismiss();
					}
				});

				dialog.setNegativeButton("取消", new BaseDialog.OnDialogButtonClickListener() {

					@Override
					public void onClick(Dialog dialog, View v) {

						dialog.dismiss();
					}
				});

				dialog.show();

			}
		});

		// Training start-date picker. Its dialog has only a confirm button, so it is closed by
		// confirming.
		pxkssj.setOnClickListener(new View.OnClickListener() {

			String s;
			DateTimePicker dateTimePicker;
			DateTimePicker.OnCalenderChangeListener listener = new DateTimePicker.OnCalenderChangeListener() {

				@Override
				public void onCalenderChange(String formatValue) {
					s = formatValue;
				}
			};

			@Override
			public void onClick(View v) {
				dateTimePicker = new DateTimePicker(CCApplyActivity.this, DateTimePicker.PickType.DATE);
				dateTimePicker.setOnCalenderChangeListener(listener);
				ViewDialog dialog = new ViewDialog(CCApplyActivity.this);
				dialog.setView(dateTimePicker);
				dialog.setTitle("请选择时间");
				dialog.setPositiveButton("确定", new BaseDialog.OnDialogButtonClickListener() {

					@Override
					public void onClick(Dialog dialog, View v) {
						pxkssj.setText(TextUtils.isEmpty(s) ? DateUtils.formatDate(new Date(), "yyyy-MM-dd") : s);
						dialog.dismiss();
					}
				});

				dialog.show();

			}
		});

		// Training end-date picker. Apart from setting the title before the view, it matches the
		// training start picker.
		pxjssj.setOnClickListener(new View.OnClickListener() {

			String s;
			DateTimePicker dateTimePicker;
			DateTimePicker.OnCalenderChangeListener listener = new DateTimePicker.OnCalenderChangeListener() {

				@Override
				public void onCalenderChange(String formatValue) {
					s = formatValue;
				}
			};

			@Override
			public void onClick(View v) {
				dateTimePicker = new DateTimePicker(CCApplyActivity.this, DateTimePicker.PickType.DATE);
				dateTimePicker.setOnCalenderChangeListener(listener);
				ViewDialog dialog = new ViewDialog(CCApplyActivity.this);
				dialog.setTitle("请选择时间");
				dialog.setView(dateTimePicker);
				dialog.setPositiveButton("确定", new BaseDialog.OnDialogButtonClickListener() {

					@Override
					public void onClick(Dialog dialog, View v) {
						pxjssj.setText(TextUtils.isEmpty(s) ? DateUtils.formatDate(new Date(), "yyyy-MM-dd") : s);
						dialog.dismiss();
					}
				});

				dialog.show();
			}
		});

		// Choosing a task type shows or hides the training section through onItemSelected.
		rwlx.setOnItemSelectedListener(this);

		ccry.setOnClickListener(this);
		confirm.setOnClickListener(this);

		// The attachment area's open action launches the file picker. Its result returns through
		// onActivityResult with request code 1000.
		attachmentLayout.setOpenNative(new AttachmentLayout.OpenFile() {
			@Override
			public void openFile() {
				openFromActivity();
			}
		});

		// 必填值提醒
		viewBinder = new CustomViewBinder(getRootView(CCApplyActivity.this));

		// Must come after all findViewById calls, because loadData writes into these views and
		// binds the dropdowns.
		loadData();
	}

	/**
	 * Does nothing unless external storage is mounted. Request code 1000 must match the case in
	 * onActivityResult. The picker allows up to two files in multi-select mode, with the listed
	 * extensions and the 10 MB size filter.
	 */
	public void openFromActivity() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			LFilePicker aa = new LFilePicker().withActivity(CCApplyActivity.this)
					.withRequestCode(1000).withTitle("文件选择").withIconStyle(1)
					.withMutilyMode(true).withMaxNum(2).withStartPath(sdPath)
					.withNotFoundBooks("至少选择一个文件").withIsGreater(false) // 过滤文件大小
					.withFileSize(10 * 1024 * 1024) // 指定文件大小为10M
					.withChooseMode(true).withFileFilter(new String[]{"doc", "docx", "xls", "xlsx", "pdf", "png",
							"jpg", "gif", "bmp", "tiff"});
			aa.start();
		}
	}

	/**
	 * Fills the defaults and the dropdowns. The three dropdowns are loaded independently, so a
	 * database error in one only shows a toast and moves on to the next.
	 */
	private void loadData() {

		ccryId = new StringBuffer();
		// The applicant is the default traveller until the selection dialog returns other IDs.
		ccryId.append(LoginManager.getLastLoginedUser().getLoginId());

		sqry.setText(LoginManager.getLastLoginedUser().getName());

		// 转义单引号，避免拼接SQL被注入
		String bmbh = String.valueOf(LoginManager.getLastLoginedUser().getBmbh()).replace("'", "''");
		// Reads the department's short name for the user's department number from the local
		// organisation table. The number is passed through the quote-doubling above before it is
		// put into the SQL.
		JSONObject j = DbHelper.getDao().getSingleValue(
				"SELECT ZZJC FROM T_ADMIN_RMS_ZZJG WHERE ZZBH ='" + bmbh + "'");
		sqbm.setText(j.optString("ZZJC"));

		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = format.format(date);

		// The end date defaults to one day after the start. Calendar.add carries over month and
		// year ends, so the last day of a month becomes the first day of the next.
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.DATE, 1);
		String jsDate = format.format(c.getTime());

		sqsj.setText(dateString);
		ccry.setText(LoginManager.getLastLoginedUser().getName());

		cckssj.setText(dateString);
		ccjssj.setText(jsDate);

		List<String> rwlxs = new ArrayList<>();
		List<String> rwlxDms = new ArrayList<String>();

		// Task types come from CommonCode rows in category CCRWLX. A null result returns from
		// loadData entirely, so the transport and training lists are not loaded in that case.
		try {
			Selector<CommonCode> rwSelector = DbHelper.getDao().selector(CommonCode.class);
			rwSelector.where("DMJBH", "=", "CCRWLX");
			List<CommonCode> rwlxList = rwSelector.findAll();
			if (rwlxList == null)
				return;
			for (int i = 0; i < rwlxList.size(); i++) {
				CommonCode commonCode = rwlxList.get(i);
				rwlxDms.add(commonCode.getDm());
				rwlxs.add(commonCode.getDmnr());
			}

			// The codes and display texts are added in the same order, so each index matches.
			// getBindValue later returns the code for the selected row, for example "PX".
			rwlx.setItemValues(rwlxDms);
			rwlx.bindAdapterData(rwlxs);

		} catch (DbException e) {
			Toast.makeText(mContext, "获取请假类型失败", Toast.LENGTH_SHORT).show();
		}

		List<String> zyjtgjs = new ArrayList<>();
		List<String> zyjtgjSelectValues = new ArrayList<String>();

		try {
			Selector<CommonCode> zyjtgjSelector = DbHelper.getDao().selector(CommonCode.class);
			// Transport options come from category CCJJGJ; a null result leaves that dropdown
			// unbound.
			zyjtgjSelector.where("DMJBH", "=", "CCJJGJ");
			List<CommonCode> zyjtgjList = zyjtgjSelector.findAll();
			if (zyjtgjList != null) {
				for (int i = 0; i < zyjtgjList.size(); i++) {
					CommonCode commonCode = zyjtgjList.get(i);
					zyjtgjSelectValues.add(commonCode.getDm());
					zyjtgjs.add(commonCode.getDmnr());
				}

				jtgj.setItemValues(zyjtgjSelectValues);
				jtgj.bindAdapterData(zyjtgjs);
			}

		} catch (DbException e) {
			Toast.makeText(mContext, "获取请假类型失败", Toast.LENGTH_SHORT).show();
		}

		List<String> pxxss = new ArrayList<>();
		List<String> pxxsSelectValues = new ArrayList<String>();

		try {
			Selector<CommonCode> pxxsSelector = DbHelper.getDao().selector(CommonCode.class);
			// Training formats come from category CCPXXS, handled the same way as the transport
			// list.
			pxxsSelector.where("DMJBH", "=", "CCPXXS");
			List<CommonCode> pxxsList = pxxsSelector.findAll();
			if (pxxsList != null) {
				for (int i = 0; i < pxxsList.size(); i++) {
					CommonCode commonCode = pxxsList.get(i);
					pxxsSelectValues.add(commonCode.getDm());
					pxxss.add(commonCode.getDmnr());
				}

				pxxs.setItemValues(pxxsSelectValues);
				pxxs.bindAdapterData(pxxss);
			}

		} catch (DbException e) {
			Toast.makeText(mContext, "获取培训形式失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Shared handler for the submit button and the traveller field; all other clicks are ignored.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.apply_button) {
			confirm();
		} else if (id == R.id.cc_ccry) {
			// The anonymous dialog fills two things. onSelect writes the received entries into the
			// traveller field, and onSelectId rebuilds ccryId, each joined with commas. For
			// example, entries a, b and c become "a,b,c". A null list leaves both unchanged.
			PeopleSelectDialog peopleSelectDialog = new PeopleSelectDialog(CCApplyActivity.this,
					9002, null) {
				@Override
				public void onSelect(List<String> list) {
					if (list != null) {
						// The field is cleared first so the empty check adds no comma before the
						// first entry.
						ccry.setText("");
						for (String userId : list) {

							if (TextUtils.isEmpty(ccry.getText().toString())) {
								ccry.append(userId);
							} else {
								ccry.append(","+userId);
							}

						}
					}
				}

				@Override
				public void onSelectId(List<String> list) {
					if (list != null) {
						ccryId = new StringBuffer();
						for (String userId : list) {

							if (ccryId.length() == 0) {
								ccryId.append(userId);
							} else {
								ccryId.append(","+userId);
							}
						}
					}
				}
			};
			peopleSelectDialog.show();
		}
	}

	/**
	 * Collects values, blocks on any required-field message, checks date order, and only then asks
	 * for confirmation. upload runs only from that dialog's confirm button.
	 */
	private void confirm() {

		jsonObject = new JSONObject();
		viewBinder.recursiveFetchJson(jsonObject);

		notEmptyMsg = viewBinder.getNotEmptyMsg();

		if (!TextUtils.isEmpty(notEmptyMsg)) {
			MessageDialog messageDialog = new MessageDialog(CCApplyActivity.this,notEmptyMsg);
			messageDialog.show();

			return;
		}

		// Equal dates pass; only a start date later than the end date is rejected. Training dates
		// are checked only when the training start is non-empty, which clearNotEmptyMsg guarantees
		// when the task type is not training. A date that fails to parse skips the remaining
		// checks and still reaches the confirm dialog.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			long cckstime = sdf.parse(cckssj.getText().toString()).getTime();
			long ccjstime = sdf.parse(ccjssj.getText().toString()).getTime();
			if (cckstime > ccjstime) {
				Toast.makeText(CCApplyActivity.this, "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
				return;
			}

			if (!pxkssj.getText().toString().equals("")) {
				long pxkstime = sdf.parse(pxkssj.getText().toString()).getTime();
				long pxjstime = sdf.parse(pxjssj.getText().toString()).getTime();
				if (pxkstime > pxjstime) {
					Toast.makeText(CCApplyActivity.this, "培训开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
					return;
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// The dialog has only a confirm button.
		MessageDialog dialog = new MessageDialog(this, "是否提交");
		dialog.setPositiveButton("确定", new BaseDialog.OnDialogButtonClickListener() {

			@Override
			public void onClick(Dialog dialog, View v) {
				upload();
				return;
			}
		}).show();
	}

	private void upload() {

		try {
			// Adds the applicant, the department and the traveller IDs to the collected JSON, and
			// gives JTGJ an empty value when the binder supplied none.
			jsonObject.put("SQRBH", LoginManager.getLastLoginedUser().getLoginId());
			jsonObject.put("SQBMBH", LoginManager.getLastLoginedUser().getBmbh());
			jsonObject.put("CCRYXH", ccryId);
			jsonObject.put("CCRY2", ccryId);
			if (!jsonObject.has("JTGJ")){
				jsonObject.put("JTGJ", "");
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}


		// Disables the button and shows the inactive background to stop repeat submits. Both
		// failure paths restore it. On success the activity finishes instead.
		confirm.setClickable(false);
		confirm.setBackground(getResources().getDrawable(R.drawable.xb_bg_query_btn1));

		// The request fields are read straight from the views, and the dropdowns send their bound
		// codes. appid goes as XH, matching the APPBH used for the attachments.
		InvokeParams params = new InvokeParams(ClientServiceType.WORKFLOW_CCSQ);
		params.addFormParameter();

		params.addFormData("Method", "save");
		params.addFormData("XH", appid);
		params.addFormData("CCRS", ccrs.getText().toString());
		params.addFormData("SQRQ", sqsj.getText().toString());
		params.addFormData("KSRQ", cckssj.getText().toString());
		params.addFormData("JSRQ", ccjssj.getText().toString());
		params.addFormData("CCDD", cclx.getText().toString());
		params.addFormData("CCRWLX", rwlx.getBindValue());
		params.addFormData("CCRW", ccrw.getText().toString());
		params.addFormData("CCJTGJ", jtgj.getBindValue());
		params.addFormData("JDDW", jddw.getText().toString());
		params.addFormData("PXKC", pxkc.getText().toString());
		params.addFormData("CBDW", cbdw.getText().toString());
		params.addFormData("PXZT", pxzt.getText().toString());
		params.addFormData("PXXS", pxxs.getBindValue());
		params.addFormData("PXDD", pxdd.getText().toString());
		params.addFormData("PXKSSJ", pxkssj.getText().toString());
		params.addFormData("PXJSSJ", pxjssj.getText().toString());
		JSONArray array=new JSONArray();

		// Resolves the traveller IDs against the local User table with an IN query. An ID with no
		// local row is left out of CCRY but still appears in CCRY2. If there are no IDs, or the
		// lookup fails, CCRY is sent as "[]".
		if(!TextUtils.isEmpty(ccryId.toString())){
			String[] ccryIds=ccryId.toString().split(",");
			try {
				List<User>users=DbHelper.getDao().selector(User.class).where("YHID","in",ccryIds).findAll();
				if(users!=null&&users.size()>0){
					for (User user : users) {
						JSONObject object=new JSONObject();
						object.put("userId",user.getYhid());
						object.put("userName",user.getYhmc());
						object.put("phone",user.getYhsj());
						object.put("departmentId",user.getBmbh());

						array.put(object);
					}
				}
			} catch (DbException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		params.addFormData("CCRY", array.toString());
		params.addFormData("CCRY2", ccryId.toString());

		HttpTask task = new HttpTask(this, "正在提交");
		task.setTimeOut(20000);
		// The server signals acceptance through a boolean "result" field. A false value is
		// reported to the user as a failure, just like a transport error.
		task.executePost(params, new ResponseProcessor<JSONObject>() {
			@Override
			public void onSuccessTyped(final JSONObject result) {


				if(result.optBoolean("result")){
					turnToNext(result, CCApplyActivity.this);
				}else{
					MessageDialog messageDialog = new MessageDialog(CCApplyActivity.this, "提交失败");
					messageDialog.show();
					confirm.setClickable(true);
					confirm.setBackground(getResources().getDrawable(R.drawable.xb_bg_query_btn));

				}

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// The progress dialog is dismissed here by hand before the failure message is
				// shown.
				getDialog().dismiss();

				MessageDialog messageDialog = new MessageDialog(CCApplyActivity.this, "提交失败");
				messageDialog.show();
				confirm.setClickable(true);
				confirm.setBackground(getResources().getDrawable(R.drawable.xb_bg_query_btn));

			}
		});

	}

	/**
	 * The selected task type's code, not its position, decides the layout. "PX" shows the training
	 * section and makes its fields required. Any other code hides the section and clears it.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (rwlx.getBindValue().equals("PX")) {
			pxLayout.setVisibility(View.VISIBLE);
            
			setNotEmptyMsg();
		} else {
			pxLayout.setVisibility(View.GONE);
			clearNotEmptyMsg();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

    /**
     * Puts required-field messages on all training fields. It sets the training start to today and
     * the end to tomorrow, overwriting earlier values each time "PX" is selected again.
     */
    private void setNotEmptyMsg() {
    	pxkc.setEmptyMsg("请填写培训课程");
		cbdw.setEmptyMsg("请填写承办单位");
		pxzt.setEmptyMsg("请填写培训主题");
		pxdd.setEmptyMsg("请填写培训地点");
		pxxs.setEmptyMsg("请选择培训形式");
		pxkssj.setEmptyMsg("请选择培训开始时间");
		pxjssj.setEmptyMsg("请选择培训结束时间");

		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String lastDayString = format.format(date);

		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.DATE, 1);
		String nowDayString = format.format(c.getTime());

		pxkssj.setText(lastDayString);
		pxjssj.setText(nowDayString);	
    }
    
    /**
     * Removes the required-field messages and empties the training fields. The dropdown goes back
     * to its first row, and the empty training start makes confirm skip the training date check.
     */
    private void clearNotEmptyMsg() {
    	pxkc.setEmptyMsg("");
		pxkc.setText("");
		cbdw.setEmptyMsg("");
		cbdw.setText("");
		pxzt.setEmptyMsg("");
		pxzt.setText("");
		pxxs.setEmptyMsg("");
		pxxs.setSelection(0);
		pxdd.setEmptyMsg("");
		pxdd.setText("");
		pxkssj.setEmptyMsg("");
		pxkssj.setText("");
		pxjssj.setEmptyMsg("");
		pxjssj.setText("");
    }
    
	/**
	 * Shows a progress dialog and builds the task details intent from the "data" object of the
	 * response. A Handler on the current thread's looper then starts that screen, dismisses the
	 * dialog and finishes this activity after 2000 ms.
	 */
	private void turnToNext(JSONObject result, Context context) {

		final CustomProgressDialog dialog = new CustomProgressDialog(context, "提交成功，正在跳转到流转页面");
		dialog.show();

		JSONObject data = result.optJSONObject("data");

		final Intent intent = new Intent(context, TaskDetailsNewActivity.class);
		intent.putExtra("LCMC", "出差"); // 流程名称
		intent.putExtra("LCLXBH", data.optString("LCLXBH")); // 流程类型编号
		intent.putExtra("XH", data.optString("XH")); // 业务编号
		intent.putExtra("LCSLBH", data.optString("LCSLBH")); // 流程实例编号
		intent.putExtra("BZBH", data.optString("BZBH"));// 步骤编号
		intent.putExtra("ISDB", "1");// 当前用户是否有该步骤的待办

		Handler h = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				startActivity(intent);
				dialog.dismiss();
				finish();
				return true;
			}
		});
		h.sendEmptyMessageDelayed(0, 2000);

	}

	/**
	 * A null intent returns before the superclass runs, so cancelled picks are ignored. Request
	 * 1000 is the file picker opened by openFromActivity.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data == null)
			return;
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {

		case 1000: {

			fileName = data.getStringArrayExtra("FILENAME");
			filePath = data.getStringArrayExtra("FILE");
			// Only fileName is checked for null; the two arrays are then handled as parallel lists
			// of the same length.
			if (fileName != null) {
				List<String> nameList = Arrays.asList(fileName);
				List<String> pathList = Arrays.asList(filePath);
				uploadFJ(nameList, pathList);
			}

			break;
		}

		default:
			break;
		}
	}

	/**
	 * Uploads every chosen file under this screen's appid. A null or empty path list returns
	 * before any request is made. Each path becomes one FJXX body part.
	 */
	private void uploadFJ(final List<String> nameList, final List<String> pathList) {

		InvokeParams params = new InvokeParams(ClientServiceType.ACTION_UPLOAD_FILE_LIST);
		params.addFormParameter();
		params.add("APPBH", appid);
		params.add("WDSX", "CCSQ");
		if (pathList != null && pathList.size() != 0) {
			for (int i = 0; i < pathList.size(); i++) {
				params.addBodyParameter("FJXX", new File(pathList.get(i)), "application/octet-stream");
			}

		} else {
			return;
		}

		HttpTask task = new HttpTask(this, "正在添加附件");
		task.uploadFile(params, null, new UploadResponseProcessor<JSONObject>() {
			@Override
			public void onSuccessTyped(final JSONObject result) {
				// The "BH" values are collected in the order the server returns them and paired
				// with the names and paths by position. If "data" is missing, the attachment area
				// is not updated.
				if (result.optBoolean("result")) {
					JSONArray jsonArray = result.optJSONArray("data");
					List<String> xhList = new ArrayList<String>();
					if (jsonArray != null) {
						for(int i=0;i<jsonArray.length();i++){
							xhList.add(jsonArray.optJSONObject(i).optString("BH"));
						}
						attachmentLayout.setData(nameList, pathList, xhList);

					}

				} else {
					Toast.makeText(mContext, "附件添加失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Only connection, timeout and HTTP errors are passed to the base handler. Every
				// error, including those, ends with the failure toast.
				if (ex instanceof ConnectException || ex instanceof SocketTimeoutException) {

					super.onError(ex, isOnCallback);
				} else if (ex instanceof HttpException) {

					super.onError(ex, isOnCallback);
				}
				Toast.makeText(mContext, "附件添加失败", Toast.LENGTH_SHORT).show();
			}
		});

	}
	
}
