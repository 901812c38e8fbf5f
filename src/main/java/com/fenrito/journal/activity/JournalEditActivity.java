/*
 * Lets the logged-in user fill in and submit a new journal entry. loadData fills in the reporter
 * name, the department name read from the local database, today's date and the options of the two
 * spinners. The date field opens a picker dialog, and the recipient field opens
 * PeopleSelectActivity, whose result processData turns into a comma-joined id list and name text.
 * The submit button runs confirm, which collects the bound fields, checks the required ones and
 * checks that recipients are chosen, then asks for confirmation before upload posts the JSON; a
 * successful submit closes the screen.
 */
package com.fenrito.journal.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.fenrito.android.platform.db.DbHelper;
import com.fenrito.android.platform.dialog.BaseDialog;
import com.fenrito.android.platform.dialog.MessageDialog;
import com.fenrito.android.platform.dialog.ViewDialog;
import com.fenrito.android.platform.http.HttpTask;
import com.fenrito.android.platform.http.ResponseProcessor;
import com.fenrito.android.platform.util.DateUtils;
import com.fenrito.android.platform.view.BindableEditText;
import com.fenrito.android.platform.view.BindableTextView;
import com.fenrito.android.platform.view.CustomViewBinder;
import com.fenrito.android.platform.view.DateTimePicker;
import com.fenrito.announcement.R;
import com.fenrito.basemodule.view.AttachmentLayout;
import com.fenrito.dbdc.library.BaseActivity;
import com.fenrito.dbdc.library.activitys.PeopleSelectActivity;
import com.fenrito.dbdc.library.entity.SelectDepart;
import com.fenrito.dbdc.library.entity.SelectUser;
import com.fenrito.dbdc.library.http.ClientServiceType;
import com.fenrito.dbdc.library.http.InvokeParams;
import com.fenrito.dbdc.library.login.LoginManager;
import com.fenrito.dbdc.library.view.SpinnerElement;
import com.fenrito.dbdc.library.view.redspinner.RedSpinnerElement;
import com.fenrito.taskmanager.view.businessRelation.RelationLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JournalEditActivity extends BaseActivity implements View.OnClickListener {
	
	public static final int BROWSEFILE = 1002; // 浏览文件
	public static final int RELATIONFILE = 1003; // 关联文件
	private BindableTextView tbry; // 填报人员
	private BindableTextView sqbm; // 申请部门
	private BindableTextView sqsj; // 日志的申请时间
	private BindableEditText rzbt;
	private BindableEditText rznr;
	private SpinnerElement txfs;
	private RedSpinnerElement qxfw;
	private BindableTextView swry;
	/**
	 * Departments with their users, as returned by the people selector; replaced by each new
	 * result.
	 */
	private List<SelectDepart> departList;
	private RelationLayout relationLayout;
	private CustomViewBinder viewBinder;
	/**
	 * Required-field message from the binder; an empty message means every required field is
	 * filled.
	 */
	private String notEmptyMsg;
	private String appid;
	/**
	 * Form data collected by confirm and extended by upload, so upload must run after confirm.
	 */
	private JSONObject jsonObject;
	/**
	 * Comma-joined ids of the selected recipients; null until a selection returns, and confirm
	 * refuses to submit while it is null or empty.
	 */
	private StringBuffer csrIds;
	/**
	 * Names of the selected recipients, in the same order as the ids.
	 */
	private List<String> csrList;
	private Button confirm;
	private AttachmentLayout attachmentLayout;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_journal_edit);
		initView();
	}

	/**
	 * 初始化视图
	 */

	private void initView() {
		this.setCustomTitle("日志填报");
		tbry = (BindableTextView) this.findViewById(R.id.rz_tbry);
		sqbm = (BindableTextView) this.findViewById(R.id.rz_sqbm);
		sqsj = (BindableTextView) this.findViewById(R.id.rz_tbsj);
		swry = (BindableTextView) this.findViewById(R.id.rz_swry);
		rznr = (BindableEditText) this.findViewById(R.id.rz_rznr);
		rzbt = (BindableEditText) this.findViewById(R.id.rz_rzbt);
		txfs = (SpinnerElement) this.findViewById(R.id.rz_txfs);
		qxfw = (RedSpinnerElement) this.findViewById(R.id.rz_qxfw);
		attachmentLayout = (AttachmentLayout) this.findViewById(com.fenrito.taskmanager.R.id.attachment_layout);
		relationLayout = (RelationLayout) this.findViewById(com.fenrito.taskmanager.R.id.relation_layout);
		confirm = (Button) this.findViewById(R.id.rz_apply_button);
		confirm.setOnClickListener(this);
		swry.setOnClickListener(this);
		// Only shows a toast for the selected value ("0", "1" or anything else); it does not
		// change the form.
		qxfw.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (qxfw.getBindValue().equals("0")) {

					Toast.makeText(JournalEditActivity.this, "选择0", Toast.LENGTH_SHORT).show();
				} else if (qxfw.getBindValue().equals("1")) {
					Toast.makeText(JournalEditActivity.this, "选择1", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(JournalEditActivity.this, "选择没", Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		sqsj.setOnClickListener(new View.OnClickListener() {

			// Last value reported by the picker; it stays null until the picker reports a change,
			// and it keeps the previous pick when the dialog is opened again.
			String s;

			@Override
			public void onClick(View v) {
				DateTimePicker dateTimePicker = new DateTimePicker(JournalEditActivity.this, DateTimePicker.PickType.DATE);
				dateTimePicker.setOnCalenderChangeListener(listener);
				ViewDialog dialog = new ViewDialog(JournalEditActivity.this);
				dialog.setView(dateTimePicker);
				dialog.setPositiveButton("确定", new BaseDialog.OnDialogButtonClickListener() {

					@Override
					public void onClick(Dialog dialog, View v) {
						// If the picker never reported a value, the field gets today's date as
						// yyyy-MM-dd instead.
						sqsj.setText(
								TextUtils.isEmpty(s) ? DateUtils.formatDate(new Date(), "yyyy-MM-dd") : s);
						dialog.dismiss();
					}
				});
				dialog.show();

			}

			// Created when the anonymous listener is constructed, so it exists before the first
			// click hands it to a picker.
			DateTimePicker.OnCalenderChangeListener listener = new DateTimePicker.OnCalenderChangeListener() {

				@Override
				public void onCalenderChange(String formatValue) {
					s = formatValue;
				}

			};
		});

		// Built after all views are found; confirm later fetches the form JSON through it.
		viewBinder = new CustomViewBinder(this.getRootView(this));
		loadData();
	}

	private void loadData() {
		// The reporter is always the last logged-in user.
		tbry.setText(LoginManager.getLastLoginedUser().getName());

		// 部门编号中的单引号转义后再拼入SQL
		JSONObject jsonObject = DbHelper.getDao()
				.getSingleValue("SELECT ZZJC FROM T_ADMIN_RMS_ZZJG"
				+ " WHERE ZZBH ='" + String.valueOf(LoginManager.getLastLoginedUser().getBmbh()).replace("'", "''") + "'");
		// Reads ZZJC from the single returned row; a missing column gives an empty string.
		sqbm.setText(jsonObject.optString("ZZJC").toString());

		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String startTime = format.format(date);

		List<String> qxfwStrings = new ArrayList<>();
		List<String> xianshi1 = new ArrayList<>();
		qxfwStrings.add("0");
		qxfwStrings.add("1");
		xianshi1.add("特定人员");
		xianshi1.add("全部人员");

		// Item values and display labels are paired by index: value "0" shows the first label and
		// "1" the second.
		qxfw.setItemValues(qxfwStrings);
		qxfw.bindAdapterData(xianshi1);

		List<String> rwlxStrings = new ArrayList<>();
		List<String> xianshi = new ArrayList<>();
		rwlxStrings.add("0");
		rwlxStrings.add("1");
		rwlxStrings.add("2");
		xianshi.add("系统提醒");
		xianshi.add("短信提醒");
		xianshi.add("邮箱提醒");
		// The notice type uses the same pairing: values "0" to "2" map to the three labels in
		// order.
		txfs.setItemValues(rwlxStrings);
		txfs.bindAdapterData(xianshi);

		// 设置默认申请时间
		sqsj.setText(startTime);

	}

	/**
	 * 加载选项菜单
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		// Disables the first item of the shared main menu on this screen and returns true so that
		// the menu is shown.
		menu.getItem(0).setEnabled(false);
		return true;
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rz_apply_button)
			confirm();
		if (v.getId() == R.id.rz_swry) {
			Intent intent = new Intent(this, PeopleSelectActivity.class);
			// Request code 1 is the one onActivityResult handles.
			startActivityForResult(intent, 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// Result code 0 is Activity.RESULT_CANCELED; that code or 21 leaves the current
			// selection unchanged.
			if ((resultCode == 21) || (resultCode == 0))// 0 为手机默认
			{
				return;
			}
			Bundle b = data.getBundleExtra("data");
			// The selector's result arrives as a serializable list in the "data" bundle inside the
			// "data" extra.
			departList = (List<SelectDepart>) b.getSerializable("data");

			processData();
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void processData() {
		// Clears the previous selection first, so each selector result replaces the old one
		// instead of adding to it.
		csrIds = new StringBuffer();
		csrList = new ArrayList<>();
		swry.setText("");
		if (departList != null) {
			for (SelectDepart departDto : departList) {
				List<SelectUser> users = departDto.getChilds();
				if (users != null) {
					for (SelectUser user : users) {
						if (user.isSelected()) {
							// The first selected user sets the ids and the text without a comma;
							// later users are prefixed with one. E.g. users with ids 7 and 9 and
							// names A and B give "7,9" and "A,B".
							if (csrIds.length() == 0) {
								csrIds.append(user.getYhid());
								swry.setText(user.getYhmc());
							} else {
								csrIds.append("," + user.getYhid());
								swry.append("," + user.getYhmc());
							}
							csrList.add(user.getYhmc());
						}
					}
				}
			}
		}

	}

	private void confirm() {
		jsonObject = new JSONObject();
		// The binder fills jsonObject from the bound views and records which required fields are
		// empty.
		viewBinder.recursiveFetchJson(jsonObject);
		notEmptyMsg = viewBinder.getNotEmptyMsg();

		if (!TextUtils.isEmpty(notEmptyMsg)) {
			MessageDialog dialog = new MessageDialog(this, notEmptyMsg);

			dialog.show();
		} else {

			// Recipients are required as well, and this check is separate from the binder's.
			if (csrIds != null && !csrIds.toString().equals("")) {

				MessageDialog dialog = new MessageDialog(this, "是否提交");
				dialog.setPositiveButton("确定", new BaseDialog.OnDialogButtonClickListener() {

					@Override
					public void onClick(Dialog dialog, View v) {
						// Upload works on the jsonObject built just above.
						upload();
					}

				}).show();

			} else {
				MessageDialog dialog = new MessageDialog(this, "请选择送往人员");

				dialog.show();
			}

		}
	}

	private void upload() {
		try {
			// Adds the applicant's login id, department number and the recipient id list to the
			// bound form fields.
			jsonObject.put("SQRBH", LoginManager.getLastLoginedUser().getLoginId());
			jsonObject.put("SQBMBH", LoginManager.getLastLoginedUser().getBmbh());
			jsonObject.put("SWRY2", csrIds);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		InvokeParams params = new InvokeParams(ClientServiceType.RZGL_ADD);
		params.addFormParameter();
		// The whole form is sent as one JSON string in the "data" form field.
		params.addFormData("data", jsonObject.toString());

		HttpTask task = new HttpTask(this, "正在提交");
		task.setTimeOut(20000);
		task.executePost(params, new ResponseProcessor<JSONObject>() {

			@Override
			public void onSuccessTyped(JSONObject data) {
				if (data.optString("result").equals("true")) {
					MessageDialog dialog = new MessageDialog(JournalEditActivity.this, "提交成功");

					dialog.setPositiveButton("确定", new BaseDialog.OnDialogButtonClickListener() {

						@Override
						public void onClick(Dialog dialog, View v) {
							// Closing waits for the dialog button, so the user sees the success
							// message first.
							JournalEditActivity.this.finish();
						}
					});
					dialog.show();
				} else {
					MessageDialog dialog = new MessageDialog(JournalEditActivity.this, "提交失败");
					dialog.show();
					// On a failed result the button is made clickable again with its normal
					// background, so the user can retry.
					confirm.setClickable(true);
					confirm.setBackground(getResources().getDrawable(R.drawable.xb_bg_query_btn));
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {

				// Dismisses the processor's own dialog before the failure message is shown.
				this.getDialog().dismiss();
				MessageDialog dialog = new MessageDialog(JournalEditActivity.this, "提交失败");
				dialog.show();
				confirm.setClickable(true);
				confirm.setBackground(getResources().getDrawable(R.drawable.xb_bg_query_btn));

			}

		});

	}

}
