/*
 * Collects a form of text fields, a date, two yes/no spinners and attached files, then posts them
 * as one save request. initView looks up every view and wires the listeners. loadData then fills
 * the read-only applicant, department and date fields, sets up the date picker and spinner
 * choices, and builds the CustomViewBinder that confirm reads later. Attachments take their own
 * path: the attachment layout's callback opens LFilePicker with request code 1000,
 * onActivityResult receives the chosen files, and uploadFJ uploads them and hands the returned BH
 * values to the layout. Submitting runs through confirm, a confirmation dialog and upload; when
 * the response's "result" is true, turnToNext opens the task details screen after two seconds and
 * finishes this one.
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
import android.widget.Button;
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
import com.fenrito.dbdc.library.http.ClientServiceType;
import com.fenrito.dbdc.library.http.InvokeParams;
import com.fenrito.dbdc.library.login.LoginManager;
import com.fenrito.dbdc.library.utils.DataUtils;
import com.fenrito.dbdc.library.view.SpinnerElement;
import com.fenrito.dbdc.library.view.redspinner.RedSpinnerElement;
import com.fenrito.taskmanager.R;
import com.fenrito.taskmanager.activity.TaskDetailsNewActivity;
import com.fenrito.taskmanager.view.AttachmentLayout;
import com.fenrito.taskmanager.view.businessRelation.RelationLayout;

import java.io.File;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;

@Route(path = "/taskmanager/GWJDApplyActivity")
public class GWJDApplyActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Holds this activity so the anonymous listeners and callbacks below can use it as a Context
	 * without naming the outer class.
	 */
	private Context mContext = this;

	private BindableTextView sqry;
	private BindableTextView sqbm;
	private BindableTextView sqsj;
	private BindableEditText jddxdw;
	private BindableEditText gwhd;
	private BindableTextView jdsj;
	private BindableEditText jdcs;
	private BindableEditText jdrs;
	private BindableEditText pcrs;
	private RedSpinnerElement jdgh;
	private BindableEditText ysfy;
	private SpinnerElement sfsyjnct;
	private AttachmentLayout attachmentLayout;
	private Button confirm;
	private CustomViewBinder viewBinder;
	/**
	 * Overwritten on every confirm call with the binder's message; a non-empty value blocks
	 * submission.
	 */
	private String notEmptyMsg;
	private JSONObject jsonObject;

	private RelationLayout relationLayout;
	/**
	 * Filled from the picker result and read as parallel arrays, index i of one matching index i
	 * of the other.
	 */
	private String[] fileName;
	private String[] filePath;

	private String relateList[];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	/**
	 * setContentView must run before any findViewById, and loadData runs last because it writes
	 * into the views looked up here.
	 */
	private void initView() {
		this.setContentView(R.layout.activity_gwjd_apply);
		this.setCustomTitle("公务接待申请");
		sqry = (BindableTextView) findViewById(R.id.gwjd_sqry);
		sqbm = (BindableTextView) findViewById(R.id.gwjd_sqbm);
		sqsj = (BindableTextView) findViewById(R.id.gwjd_sqsj);
		jddxdw = (BindableEditText) findViewById(R.id.gwjd_jddxdw);
		gwhd = (BindableEditText) findViewById(R.id.gwjd_gwhd);
		jdsj = (BindableTextView) findViewById(R.id.gwjd_jdsj);
		jdcs = (BindableEditText) findViewById(R.id.gwjd_jdcs);
		jdrs = (BindableEditText) findViewById(R.id.gwjd_jdrs);
		pcrs = (BindableEditText) findViewById(R.id.gwjd_pcrs);
		jdgh = (RedSpinnerElement) findViewById(R.id.gwjd_jdgh);
		ysfy = (BindableEditText) findViewById(R.id.gwjd_ysfy);
		sfsyjnct = (SpinnerElement) findViewById(R.id.gwjd_sfsyjnct);
		confirm = (Button) findViewById(R.id.apply_button);
		attachmentLayout = (AttachmentLayout) findViewById(R.id.attachment_layout);
		confirm.setOnClickListener(this);
		// The layout calls back into openFromActivity when a file is to be added, so the picker
		// starts from this activity and its result comes back to onActivityResult.
		attachmentLayout.setOpenNative(new AttachmentLayout.OpenFile() {
			@Override
			public void openFile() {
				openFromActivity();
			}
		});
		loadData();
	}

	/**
	 * The picker opens only when external storage reports MEDIA_MOUNTED; in any other state
	 * nothing happens and no message is shown.
	 */
	public void openFromActivity() {

		String sdCardState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(sdCardState)) {
			String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			// Request code 1000 must match the first case in onActivityResult. The picker runs in
			// multi-select mode with at most 2 files, passes 10 * 1024 * 1024 = 10485760 bytes to
			// withFileSize and filters to the listed extensions.
			new LFilePicker()
					.withActivity(GWJDApplyActivity.this)
					.withRequestCode(1000)
					.withTitle("文件选择")
					.withIconStyle(1)
					.withMutilyMode(true)
					.withMaxNum(2)
					.withStartPath(sdPath)
					.withNotFoundBooks("至少选择一个文件")
					.withIsGreater(false)
					.withFileSize(10 * 1024 * 1024)
					// 指定文件大小
					.withChooseMode(true)
					.withFileFilter(new String[] { "doc", "docx", "xls", "xlsx", "pdf", "png", "jpg", "gif", "bmp", "tiff" }).start();
		}
	}

	/**
	 * The department name comes from a local query on T_ADMIN_RMS_ZZJG keyed by the logged-in
	 * user's getBmbh value; the ZZJC column of the row found is shown in sqbm.
	 */
	private void loadData() {
		sqry.setText(LoginManager.getLastLoginedUser().getName());
		JSONObject jsonObject = DbHelper.getDao().getSingleValue("SELECT ZZJC FROM T_ADMIN_RMS_ZZJG WHERE ZZBH ='" + LoginManager.getLastLoginedUser().getBmbh() + "'");
		sqbm.setText(jsonObject.optString("ZZJC"));
		// sqsj shows the current day formatted as yyyy-MM-dd; upload later sends its bound value
		// as SQSJ.
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = format.format(date);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DATE, 1);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String newDateStr = dateFormat.format(calendar.getTime());
		sqsj.setText(dateString);

		jdsj.setOnClickListener(new View.OnClickListener() {
			// s keeps the last value reported by the picker listener. It belongs to this click
			// listener rather than to one dialog, so it survives between openings.
			private String s;
			DateTimePicker.OnCalenderChangeListener listener = new DateTimePicker.OnCalenderChangeListener() {

				@Override
				public void onCalenderChange(String formatValue) {
					s = formatValue;
				}
			};

			@Override
			public void onClick(View view) {
				DateTimePicker picker = new DateTimePicker(mContext, DateTimePicker.PickType.DATE);
				picker.setOnCalenderChangeListener(listener);
				ViewDialog dialog = new ViewDialog(mContext);
				dialog.setView(picker);
				dialog.setTitle("请选择时间");
				dialog.setPositiveButton("确定", new BaseDialog.OnDialogButtonClickListener() {

					@Override
					public void onClick(Dialog dialog, View v) {
						// If the picker was never moved, s is empty and today's date in yyyy-MM-dd
						// is written instead. If an earlier opening set s, confirming without a
						// change writes that earlier value again.
						jdsj.setText(TextUtils.isEmpty(s) ? DateUtils.formatDate(new Date(), "yyyy-MM-dd") : s);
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

		// The values list is built in the same order as the display list, so index 0 pairs with
		// "1" and index 1 with "0"; upload sends this spinner's bound value as YWJDGH.
		List<String> jdghDatas = new ArrayList<String>();
		List<String> jdghValues = new ArrayList<String>();
		jdghValues.add("1");
		jdghValues.add("0");

		jdghDatas.add("有");
		jdghDatas.add("无");
		jdgh.setItemValues(jdghValues);
		jdgh.bindAdapterData(jdghDatas);

		// The same index pairing applies here, and upload sends this spinner's bound value as
		// SFSYCT.
		List<String> jnctDatas = new ArrayList<String>();
		List<String> jnctValues = new ArrayList<String>();

		jnctValues.add("1");
		jnctValues.add("0");
		jnctDatas.add("是");
		jnctDatas.add("否");
		sfsyjnct.setItemValues(jnctValues);
		sfsyjnct.bindAdapterData(jnctDatas);

		// Built last, over the whole root view, after every field is set up; confirm uses it to
		// collect field values and the not-empty message.
		viewBinder = new CustomViewBinder(getRootView(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		// Only the submit button registers this activity as its listener, and the id check keeps
		// any other view from starting a submission.
		if (v.getId() == R.id.apply_button) {
			confirm();
		}
	}

	/**
	 * Validation runs in order: the binder's required-field message first, then the date label
	 * check. Only when both pass is the user asked to confirm. The JSON filled here is not what
	 * gets sent, because upload reads each view directly.
	 */
	private void confirm() {
		JSONObject object = new JSONObject();
		viewBinder.recursiveFetchJson(object);
		notEmptyMsg = viewBinder.getNotEmptyMsg();
		if (!TextUtils.isEmpty(notEmptyMsg)) {
			MessageDialog dialog = new MessageDialog(this, notEmptyMsg);
			dialog.show();
		} else if (jdsj.getText().toString().equals("请选择")) {
			Toast.makeText(mContext, "请选择接待时间", Toast.LENGTH_SHORT).show();
		} else {
			MessageDialog dialog = new MessageDialog(this, "是否提交");
			dialog.setPositiveButton("确定", new BaseDialog.OnDialogButtonClickListener() {

				@Override
				public void onClick(Dialog dialog, View v) {
					upload();
				}
			}).show();
		}
	}

	private void upload() {
		// Disabling the button and swapping its background before the request blocks a double
		// submission; both failure branches below restore the button and its background.
		confirm.setClickable(false);
		confirm.setBackground(getResources().getDrawable(R.drawable.xb_bg_query_btn1));
		InvokeParams params = new InvokeParams(ClientServiceType.WORKFLOW_GWJD);
		params.addFormParameter();
		params.addFormData("Method", "save");
		// XH is a fresh value from DataUtils.generate on each submission.
		params.addFormData("XH", DataUtils.generate());
		params.addFormData("SQSJ", sqsj.getBindValue());
		params.addFormData("JDDXDW", jddxdw.getText().toString());
		params.addFormData("GWHD", gwhd.getText().toString());
		params.addFormData("JDSJ", jdsj.getText().toString());
		params.addFormData("JDCS", jdcs.getText().toString());
		params.addFormData("JDRS", jdrs.getText().toString());
		// Spinner fields send their bound "1" or "0" values, while the edit texts send their raw
		// typed text.
		params.addFormData("YWJDGH", jdgh.getBindValue());
		params.addFormData("PCRS", pcrs.getText().toString());
		params.addFormData("YSFY", ysfy.getText().toString());
		params.addFormData("SFSYCT", sfsyjnct.getBindValue());
		// FJ carries the attachment layout's process data as a string.
		params.addFormData("FJ", attachmentLayout.getProcessData().toString());

		HttpTask task = new HttpTask(this, "正在提交");
		// The timeout is 20000 ms, which is 20 seconds.
		task.setTimeOut(20000);
		task.executePost(params, new ResponseProcessor<JSONObject>() {
			@Override
			public void onSuccessTyped(JSONObject jsonObject) {
				// A response counts as success only when "result" is boolean true; a missing field
				// reads as false and takes the failure branch.
				if (jsonObject.optBoolean("result")) {
					turnToNext(jsonObject, mContext);
				} else {
					MessageDialog dialog = new MessageDialog(mContext, "提交失败");
					dialog.show();
					confirm.setClickable(true);
					confirm.setBackground(getResources().getDrawable(R.drawable.xb_bg_query_btn));
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// The task's dialog is dismissed here before the failure message is shown.
				getDialog().dismiss();
				MessageDialog dialog = new MessageDialog(mContext, "提交失败");
				dialog.show();
				confirm.setClickable(true);
				confirm.setBackground(getResources().getDrawable(R.drawable.xb_bg_query_btn));
			}
		});
	}

	/**
	 * Reads the "data" object of the save response, copies LCLXBH, XH, LCSLBH and BZBH into the
	 * intent for TaskDetailsNewActivity, and adds fixed LCMC and ISDB values.
	 */
	private void turnToNext(JSONObject json, final Context context) {
		final CustomProgressDialog dialog = new CustomProgressDialog(context, "提交成功，正在跳转到流转页面");// 实例化提示框
		dialog.show();
		JSONObject jsonObject = json.optJSONObject("data");
		final Intent intent = new Intent(context, TaskDetailsNewActivity.class);//跳转到流转页面
		intent.putExtra("LCMC", "公务接待");
		intent.putExtra("LCLXBH", jsonObject.optString("LCLXBH"));
		intent.putExtra("XH", jsonObject.optString("XH"));
		intent.putExtra("LCSLBH", jsonObject.optString("LCSLBH"));
		intent.putExtra("BZBH", jsonObject.optString("BZBH"));
		intent.putExtra("ISDB", "1");

		// The Handler is bound to the looper of the thread that calls turnToNext. After 2000 ms it
		// starts the next screen, closes the progress dialog and finishes this activity, so
		// pressing back does not return to the submitted form.
		Handler handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				startActivity(intent);
				dialog.dismiss();
				finish();
				return true;
			}
		});
		handler.sendEmptyMessageDelayed(0, 2000);
	}

	/**
	 * 系统文件选择
	 */
	public static final int BROWSEFILE = 1002;
	/**
	 * RELATIONFILE selects the branch in onActivityResult that hands the returned DATA list to
	 * relationLayout.
	 */
	public static final int RELATIONFILE = 1003;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A result that carries no intent, such as a cancelled picker, returns here before super
		// is called.
		if (intent == null) return;
		super.onActivityResult(requestCode, resultCode, intent);

		switch (requestCode) {
			// 1000 is the picker's request code; the name and path arrays are wrapped as lists and
			// uploaded together.
			case 1000:
				fileName = intent.getStringArrayExtra("FILENAME");
				filePath = intent.getStringArrayExtra("FILE");
				if (fileName != null) {
					final List<String> nameList = Arrays.asList(fileName);
					final List<String> pathList = Arrays.asList(filePath);
					uploadFJ(nameList, pathList);
				}
				break;
			case RELATIONFILE:
				// The unchecked cast expects the sender to have stored a List of maps as the
				// serializable DATA extra.
				List<Map<String, Object>> datas = (List<Map<String, Object>>) intent.getSerializableExtra("DATA");
				if (datas != null) {
					relationLayout.setData(datas);
				}

				break;
		}
	}

	/**
	 * Each path becomes a multipart body part named by its index, so two picked files give FILE0
	 * and FILE1. APPBH gets a newly generated value on each upload.
	 */
	private void uploadFJ(final List<String> nameList, final List<String> pathList) {
		InvokeParams params = new InvokeParams(ClientServiceType.ACTION_UPLOAD_FILE_LIST);
		params.addFormParameter();
		params.addFormData("APPBH", DataUtils.generate());
		for (int i = 0; i < pathList.size(); i++) {
			params.addBodyParameter("FILE" + i, new File(pathList.get(i)), "application/octet-stream");
		}

		HttpTask task = new HttpTask(this, "正在添加附件");
		task.uploadFile(params, null, new UploadResponseProcessor<JSONObject>() {

			@Override
			public void onSuccessTyped(JSONObject jsonObject) {
				if (jsonObject.optBoolean("result")) {
					// The BH of each returned item, in upload order, becomes the relate list.
					JSONArray data = jsonObject.optJSONArray("data");
					List<String> xhList = new ArrayList<String>();
					if (data != null) {
						// The i-th BH is paired with the i-th name and path in setData. If "data"
						// is absent, the layout is not updated and no message appears.
						for (int i = 0; i < data.length(); i++) {
							xhList.add(data.optJSONObject(i).optString("BH"));
						}
						attachmentLayout.setData(nameList, pathList, xhList);
					}
				} else {
					Toast.makeText(mContext, "附件添加失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Only connection, timeout and HTTP errors go to the base handler, but every
				// error, of any type, still shows the failure toast.
				if (ex instanceof ConnectException || ex instanceof SocketTimeoutException || ex instanceof HttpException) {
					super.onError(ex, isOnCallback);
				}
				Toast.makeText(mContext, "附件添加失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
