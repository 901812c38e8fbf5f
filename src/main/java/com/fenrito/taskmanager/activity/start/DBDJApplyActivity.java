/*
 * Runs a registration form whose choice lists come from the local CommonCode table. It has a date
 * picker for the bjqx field, department pickers for cbbm and zbbm, attachments that are uploaded
 * as soon as they are picked, and business relations returned by BusinessRelationActivity.
 * Submitting goes confirm, then upload, then turnToNext. confirm checks required fields and the
 * chosen department ids, then asks the user to agree. upload posts every field. On success,
 * turnToNext waits two seconds, opens TaskDetailsNewActivity and closes this screen. The
 * department pickers share zbbmMap and the id buffers, so cbbm must be chosen before zbbm, and
 * choosing cbbm again clears the zbbm choice.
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
import android.widget.CheckBox;
import android.widget.LinearLayout;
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
import com.fenrito.dbdc.library.http.ClientServiceType;
import com.fenrito.dbdc.library.http.InvokeParams;
import com.fenrito.dbdc.library.utils.DataUtils;
import com.fenrito.dbdc.library.view.DepartSelectDialog;
import com.fenrito.dbdc.library.view.SpinnerElement;
import com.fenrito.dbdc.library.view.redspinner.RedSpinnerElement;
import com.fenrito.taskmanager.R;
import com.fenrito.taskmanager.activity.TaskDetailsNewActivity;
import com.fenrito.taskmanager.view.AttachmentLayout;
import com.fenrito.taskmanager.view.businessRelation.BusinessRelationActivity;
import com.fenrito.taskmanager.view.businessRelation.RelationLayout;

import java.io.File;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.db.Selector;
import org.xutils.ex.DbException;
import org.xutils.ex.HttpException;

/**
 * The ARouter route lets other modules open this screen by path string instead of by class.
 */
@Route(path = "/taskmanager/DBDJApplyActivity")
public class DBDJApplyActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {
	public static final int BROWSEFILE = 1002;
	/**
	 * Request code for BusinessRelationActivity. onActivityResult reads the "DATA" list under this
	 * code.
	 */
	public static final int RELATIONFILE = 1003;
	private String appid;
	private CustomViewBinder viewBinder;
	private LinearLayout txrqL,txfsL;
	private LinearLayout zqkssjL;
	private LinearLayout zqjssjL;
	private Button confirm;
	private RedSpinnerElement dbly, dblb;
	private BindableTextView bjqx;
	private BindableTextView ggbm, cbbm, zbbm, txrq, zqkssj, zqjssj;
	private BindableEditText dbyq;
	private SpinnerElement dbzq;
	private CheckBox txfs;
	private AttachmentLayout attachmentLayout;
	private RelationLayout relationLayout;
	/**
	 * Holds one map per chosen cbbm department, keyed "ZZBH" with that department's id. It is the
	 * list the zbbm dialog offers, and while it is empty the zbbm dialog will not open.
	 */
	private List<Map<String, Object>> zbbmMap;
	/**
	 * Comma-joined department ids. confirm treats null or empty as "not chosen". zbbmId is reset
	 * every time cbbm is chosen again.
	 */
	private StringBuffer cbbmId, zbbmId;
	private JSONObject jsonObject;
	/**
	 * fileName and filePath are the parallel name and path arrays returned by the file picker
	 * under request code 1000.
	 */
	private String[] fileName, filePath, relateList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	/**
	 * The layout must be set before the views are looked up. loadData runs last because it fills
	 * the spinners and then builds viewBinder over the finished root view.
	 */
	private void initView() {
		setContentView(R.layout.activity_dbdj_apply);
		setCustomTitle("督办登记");
		dbly = (RedSpinnerElement) this.findViewById(R.id.dbdj_dbly);
		bjqx = (BindableTextView) this.findViewById(R.id.dbdj_bjqx);
		dblb = (RedSpinnerElement) this.findViewById(R.id.dbdj_dblb);
		ggbm = (BindableTextView) this.findViewById(R.id.xxdj_ggbm);
		cbbm = (BindableTextView) this.findViewById(R.id.dbdj_cbbm);
		zbbm = (BindableTextView) this.findViewById(R.id.dbdj_zbbm);
		dbyq = (BindableEditText) this.findViewById(R.id.dbdj_dbyq);
		dbzq = (SpinnerElement) this.findViewById(R.id.dbdj_dbzq);
		txrq = (BindableTextView) this.findViewById(R.id.dbdj_txrq);
		txfs = (CheckBox) this.findViewById(R.id.dbdj_txfs);
		txrqL = (LinearLayout) this.findViewById(R.id.dbdj_txrq_layout);
		txfsL = (LinearLayout) this.findViewById(R.id.dbdj_txfs_layout);
		confirm = (Button) this.findViewById(R.id.apply_button);
		attachmentLayout = (AttachmentLayout) this
				.findViewById(R.id.attachment_layout);
		relationLayout = (RelationLayout) this
				.findViewById(R.id.relation_layout);
		// Changing dbzq shows or hides the reminder rows through onItemSelected.
		dbzq.setOnItemSelectedListener(this);
		confirm.setOnClickListener(this);
		zbbm.setOnClickListener(this);
		cbbm.setOnClickListener(this);
		// The attachment layout's add action opens the file picker. Its result comes back to
		// onActivityResult with request code 1000.
		attachmentLayout.setOpenNative(new AttachmentLayout.OpenFile() {
			
			@Override
			public void openFile() {
				openFromActivity();
			}
		});
		relationLayout.setOpenRelation(new RelationLayout.OpenRelation() {

			@Override
			public void openRelation() {
				Intent intentFile = new Intent(DBDJApplyActivity.this,
						BusinessRelationActivity.class);
				startActivityForResult(intentFile, RELATIONFILE);
			}
		});
		loadData();
	}

	/**
	 * The picker opens only when external storage is mounted; otherwise the tap does nothing.
	 */
	public void openFromActivity(){
		if((Environment.MEDIA_MOUNTED).equals(Environment.getExternalStorageState())){
			String path=Environment.getExternalStorageDirectory().getAbsolutePath();
			// The picker starts at the storage root and allows up to two files at once, from the
			// listed extensions only. The size limit is 10 * 1024 * 1024 = 10485760 bytes. The
			// result returns with request code 1000.
			new LFilePicker()
			.withActivity(DBDJApplyActivity.this)
			.withRequestCode(1000)
			.withTitle("文件选择")
			.withIconStyle(1)
			.withMutilyMode(true)
			.withMaxNum(2)
			.withStartPath(path)
			.withNotFoundBooks("至少选择一个文件")
			.withIsGreater(false)
			.withFileSize(10* 1024 * 1024)
			.withChooseMode(true)
					.withFileFilter(new String[]{"doc","docx","xls","xlsx","pdf","png","jpg","gif","bmp","tiff"})
			.start();
		}
	}

	private void loadData() {
		Date date = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// bjqx starts as today's date in yyyy-MM-dd form.
		String startTime = dateFormat.format(date);
		// 将上面创建的date，通过calendar，添加一天的时间
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.DATE, 1);
		String endTime = dateFormat.format(c.getTime());
		bjqx.setText(startTime);
		bjqx.setOnClickListener(new View.OnClickListener() {
			// s keeps the last value reported by the picker. It lives on this one click listener,
			// so it carries over between openings of the dialog.
			String s;
			DateTimePicker.OnCalenderChangeListener listener = new DateTimePicker.OnCalenderChangeListener() {
				
				@Override
				public void onCalenderChange(String formatValue) {
					s = formatValue;
				}
			};

			@Override
			public void onClick(View v) {
				DateTimePicker dateTimePicker = new DateTimePicker(
						DBDJApplyActivity.this, DateTimePicker.PickType.DATE);
				dateTimePicker.setOnCalenderChangeListener(listener);
				ViewDialog dialog = new ViewDialog(DBDJApplyActivity.this);
				dialog.setView(dateTimePicker);
				dialog.setTitle("请选择时间");
				dialog.setPositiveButton("确定",
						new BaseDialog.OnDialogButtonClickListener() {

							@Override
							public void onClick(Dialog dialog, View v) {
								// If the picker was never moved, s is empty and today's date is
								// written instead.
								bjqx.setText(TextUtils.isEmpty(s) ? DateUtils
										.formatDate(new Date(), "yyyy-MM-dd")
										: s);
								dialog.dismiss();
							}
						});
				dialog.show();
			}
		});
		List<String> dblyItems = new ArrayList<String>();
		List<String> dblyValues = new ArrayList<String>();
		List<String> dblbItems = new ArrayList<String>();
		List<String> dblbValues = new ArrayList<String>();
		zbbmMap = new ArrayList<Map<String, Object>>();
		List<String> dbzqItems = new ArrayList<String>();
		List<String> dbzqValues = new ArrayList<String>();
		// The outer try exists only for its finally block. Each inner try catches its own
		// DbException, so a failed lookup shows a toast and the next lookup still runs.
		try {
		try {
			Selector<CommonCode> selector = DbHelper.getDao().selector(
					CommonCode.class);
			selector.where("DMJBH", "=", "DBJBXX_LY");
			List<CommonCode> dataList = selector.findAll();
			// A null result returns from loadData at once and the later lookups are skipped;
			// viewBinder is still created in the finally block.
			if (dataList == null)
				return;
			// Each CommonCode adds its getDm value and its getDmnr display text at the same index.
			// A spinner position therefore maps back to the matching code value.
			for (int i = 0; i < dataList.size(); i++) {
				CommonCode item = dataList.get(i);
				dblyValues.add(item.getDm());
				dblyItems.add(item.getDmnr());
			}
			dbly.setItemValues(dblyValues);
			dbly.bindAdapterData(dblyItems);
		} catch (DbException e) {
			Toast.makeText(this, "获取督办来源失败", Toast.LENGTH_SHORT).show();
		}
		try {
			Selector<CommonCode> selector = DbHelper.getDao().selector(
					CommonCode.class);
			selector.where("DMJBH", "=", "DBJBXX_LB");
			List<CommonCode> dataList = selector.findAll();
			if (dataList == null)
				return;
			for (int i = 0; i < dataList.size(); i++) {
				CommonCode item = dataList.get(i);
				dblbValues.add(item.getDm());
				dblbItems.add(item.getDmnr());
			}
			dblb.setItemValues(dblbValues);
			dblb.bindAdapterData(dblbItems);
		} catch (DbException e) {
			Toast.makeText(this, "获取督办类别失败", Toast.LENGTH_SHORT).show();
		}
		try {
			Selector<CommonCode> selector = DbHelper.getDao().selector(
					CommonCode.class);
			selector.where("DMJBH", "=", "ZQTXLX");
			List<CommonCode> dataList = selector.findAll();
			if (dataList == null)
				return;
			for (int i = 0; i < dataList.size(); i++) {
				CommonCode item = dataList.get(i);
				dbzqValues.add(item.getDm());
				dbzqItems.add(item.getDmnr());
			}
			dbzq.setItemValues(dbzqValues);
			dbzq.bindAdapterData(dbzqItems);
		} catch (DbException e) {
			Toast.makeText(this, "获取督办周期失败", Toast.LENGTH_SHORT).show();
		}
		} finally {
			// confirm reads required-field messages through viewBinder, so it has to exist
			// whenever the form can be submitted.
			viewBinder = new CustomViewBinder(getRootView(this));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		// One listener serves the submit button and both department fields, and the branch is
		// chosen by view id.
		if (v.getId() == R.id.apply_button) {
			confirm();
		} else if (v.getId() == R.id.dbdj_cbbm) {
			// The dialog is created with the value 9002 and no preset list, so it offers
			// departments without a preset list. It reports the chosen names through onSelect and
			// the chosen ids through onSelectId.
			DepartSelectDialog dialog = new DepartSelectDialog(
					DBDJApplyActivity.this, 9002, null) {
				@Override
				public void onSelect(List<String> list) {
					if (list != null) {
						// Choosing cbbm again clears its text and resets zbbm to the prompt,
						// because the zbbm choice has to come from the new cbbm set.
						cbbm.setText("");
						zbbm.setText("请选择");
						for (String string : list) {
							// The names are joined with commas; for example, the names A and B
							// give "A,B".
							if (TextUtils.isEmpty(cbbm.getText().toString())) {
								cbbm.append(string);
							} else {
								cbbm.append("," + string);
							}
						}
					}
				}

				@Override
				public void onSelectId(List<String> list) {
					if (list != null) {
						// cbbmId, zbbmMap and zbbmId are rebuilt from scratch. zbbmMap gets one
						// {"ZZBH": id} entry per id, and zbbmId is emptied, so confirm asks for
						// zbbm again.
						cbbmId = new StringBuffer();
						zbbmMap.clear();
						zbbmId = new StringBuffer();
						for (String string : list) {
							if (cbbmId.length() == 0) {
								cbbmId.append(string);
							} else {
								cbbmId.append("," + string);
							}
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("ZZBH", string);
							zbbmMap.add(map);
						}
					}
				}
			};
			dialog.show();
		} else if (v.getId() == R.id.dbdj_zbbm) {
			// An empty zbbmMap means no cbbm has been chosen yet, so a toast asks for it first.
			if (zbbmMap.size() == 0) {
				Toast.makeText(this, "请先选择承办部门", Toast.LENGTH_SHORT).show();
			} else {
				// This dialog is limited to zbbmMap, so zbbm can only be one of the departments
				// already chosen for cbbm.
				DepartSelectDialog dialog = new DepartSelectDialog(
						DBDJApplyActivity.this,
						9001, zbbmMap) {

					@Override
					public void onSelect(List<String> list) {
						if (list != null) {
							zbbm.setText("");
							// Only the first name and the first id in the returned lists are kept,
							// so zbbm holds a single department.
							zbbm.setText(list.get(0).toString());
						}
					}

					@Override
					public void onSelectId(List<String> list) {
						if (list != null) {
							zbbmId = new StringBuffer();
							zbbmId.append(list.get(0).toString());
						}
					}
				};
				dialog.show();
			}
		}
	}

	
	
	private String notEmptyMsg;
	/**
	 * The checks run in order: the binder's required-field message first, then cbbmId, then
	 * zbbmId. Only when all three pass does the confirmation dialog appear, and its positive
	 * button calls upload.
	 */
	private void confirm() {
		JSONObject json = new JSONObject();
		viewBinder.recursiveFetchJson(json);
		notEmptyMsg = viewBinder.getNotEmptyMsg();
		if (!TextUtils.isEmpty(notEmptyMsg)) {
			MessageDialog dialog = new MessageDialog(DBDJApplyActivity.this,
					notEmptyMsg);
			dialog.show();
		} else {
			if (TextUtils.isEmpty(cbbmId)) {
				MessageDialog dialog = new MessageDialog(
						DBDJApplyActivity.this, "请选择承办部门");
				dialog.show();
			} else if (TextUtils.isEmpty(zbbmId)) {
				MessageDialog dialog = new MessageDialog(
						DBDJApplyActivity.this, "请选择主办部门");
				dialog.show();
			} else {
				 MessageDialog dialog = new MessageDialog(DBDJApplyActivity.this, "是否提交");
		                    dialog.setPositiveButton("确定", new BaseDialog.OnDialogButtonClickListener() {
		                        @Override
		                        public void onClick(Dialog dialog, View v) {
		                            upload();

		                        }
		                    }).show();

				
			}
		}
	}
	
	private void upload() {		
		// The button is disabled and restyled while the request runs. Both failure paths restore
		// it; on success the activity finishes instead.
		confirm.setClickable(false);
		confirm.setBackground(getResources()
				.getDrawable(R.drawable.xb_bg_query_btn1));
		InvokeParams params = new InvokeParams(
				ClientServiceType.WORKFLOW_DBDJ);
		params.addFormParameter();
		params.addFormData("method", "save");
		String appbh = DataUtils.generate();
		params.addFormData("APPBH", appbh);
		// Spinners and department fields send their bound values through getBindValue. bjqx and
		// dbyq send their visible text.
		params.addFormData("DBLY", dbly.getBindValue());
		params.addFormData("BJQX", bjqx.getText().toString());
		params.addFormData("DBLB", dblb.getBindValue());
		params.addFormData("CBBM",cbbm.getBindValue());
		params.addFormData("ZBBM", zbbm.getBindValue());
		params.addFormData("DBYQ", dbyq.getText().toString());
		params.addFormData("DBZQ", dbzq.getBindValue());
		// Attachments and relations are sent as the toString form of whatever the two layouts
		// return.
		params.addFormData("DBFJ",attachmentLayout.getRelateList().toString());
		params.addFormData("YWGL",relationLayout.getData().toString());
		HttpTask task = new HttpTask(DBDJApplyActivity.this, "正在提交");
		// The request times out after 20000 ms, which is 20 seconds.
		task.setTimeOut(20000);
		task.executePost(params,
				new ResponseProcessor<JSONObject>() {

					@Override
					public void onSuccessTyped(JSONObject result) {
						// Success depends only on the boolean "result" key. If the key is missing,
						// optBoolean gives false and the failure branch runs.
						if (result.optBoolean("result")) {
							turnToNext(result, DBDJApplyActivity.this);

						} else {
							MessageDialog dialog = new MessageDialog(
									DBDJApplyActivity.this, "提交失败");
							dialog.show();
							confirm.setClickable(true);
							confirm.setBackground(getResources()
									.getDrawable(R.drawable.xb_bg_query_btn));
						}

					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {

						// The task's progress dialog is dismissed before the failure message is
						// shown.
						getDialog().dismiss();
						MessageDialog dialog = new MessageDialog(
								DBDJApplyActivity.this, "提交失败");
						dialog.show();
						confirm.setClickable(true);
						confirm.setBackground(getResources()
								.getDrawable(R.drawable.xb_bg_query_btn));

					}
				});
		
	}

	/**
	 * 办理流程添加
	 * 
	 * @param jsonObject
	 * @param context
	 */
	private void turnToNext(JSONObject jsonObject, Context context) {
		// Shows a progress dialog and copies LCLXBH, XH, LCSLBH and BZBH from the response's
		// "data" object into the intent. ISDB is set to "1". The navigation itself is postponed
		// through a Handler.
		CustomProgressDialog dialog = new CustomProgressDialog(context,
				"提交成功，正在跳转到流转页面");
		dialog.show();
		JSONObject js = jsonObject.optJSONObject("data");
		Intent intent = new Intent(context, TaskDetailsNewActivity.class);
		intent.putExtra("LCLXBH", js.optString("LCLXBH"));
		intent.putExtra("XH", js.optString("XH"));
		intent.putExtra("LCSLBH", js.optString("LCSLBH"));
		intent.putExtra("BZBH", js.optString("BZBH"));
		intent.putExtra("ISDB", "1");
		Handler dialogHandler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				startActivity(intent);
				dialog.dismiss();
				DBDJApplyActivity.this.finish();
				return true;
			}
		});
		// After the 2000 ms delay, the handler starts TaskDetailsNewActivity, dismisses the
		// progress dialog and finishes this activity, so back navigation does not return to the
		// filled form.
		dialogHandler.sendEmptyMessageDelayed(0, 2000);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that come back without an Intent are ignored for every request code, including
		// the superclass handling.
		if (data != null) {
			super.onActivityResult(requestCode, resultCode, data);
			List<String> nameList;
			List<String> pathList;
			switch (requestCode) {
			case RELATIONFILE:
				// The relation list replaces the layout's data. A missing "DATA" extra leaves the
				// layout unchanged.
				List<Map<String, Object>> dataList = (List) data
						.getSerializableExtra("DATA");
				if (dataList == null)
					return;
				relationLayout.setData(dataList);
				break;
			// 1000 is the request code given to the file picker in openFromActivity.
			case 1000:
				fileName = data.getStringArrayExtra("FILENAME");
				filePath = data.getStringArrayExtra("FILE");
				// Only the name array is checked for null. The picked files are uploaded, and
				// uploadFJ fills the layout.
				if(fileName!=null){
					// The picked files are not shown yet; they reach the attachment layout only
					// after uploadFJ succeeds.
					nameList = Arrays.asList(fileName);
					pathList = Arrays.asList(filePath);
					uploadFJ(nameList, pathList);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Each path becomes a multipart part named FILE0, FILE1 and so on, sent as
	 * application/octet-stream together with an APPBH value. On success the server's "data" array
	 * gives one BH per uploaded file. Those values go to attachmentLayout.setData with the names
	 * and paths in the same order.
	 */
	private void uploadFJ(final List<String> nameList,final List<String> pathList) {
		InvokeParams params = new InvokeParams(
                ClientServiceType.ACTION_UPLOAD_FILE_LIST);
		params.addFormParameter();
        String appbh = DataUtils.generate();
        params.addFormData("APPBH", appbh);
        for(int i = 0;i < pathList.size(); i++)
        {
            params.addBodyParameter("FILE"+i, new File(pathList.get(i)), "application/octet-stream");
        }
        HttpTask task = new HttpTask(DBDJApplyActivity.this, "正在添加附件");
        task.uploadFile(params,null,new UploadResponseProcessor<JSONObject>() {
            @Override
            public void onSuccessTyped(JSONObject result) {
                if (result.optBoolean("result")) {
                    JSONArray js = result.optJSONArray("data");
                    List<String> xhList = new ArrayList<String>();
                    // When "data" is absent nothing is added to the layout and no message is
                    // shown.
                    if (js != null) {
                        for (int i = 0; i < js.length(); i++) {
                            xhList.add(js.optJSONObject(i).optString("BH"));
                        }
                        attachmentLayout.setData(nameList, pathList, xhList);
                    }
                }else{
                	Toast.makeText(DBDJApplyActivity.this, "附件添加失败", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only connection, timeout and HTTP exceptions are passed on to the superclass
                // handler. Every error shows the failure toast.
                if (ex instanceof ConnectException || ex instanceof SocketTimeoutException
                        || ex instanceof HttpException) {
                    super.onError(ex, isOnCallback);
                }
                Toast.makeText(DBDJApplyActivity.this, "附件添加失败", Toast.LENGTH_SHORT).show();
            }
        });
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Both reminder rows are hidden first, and only the "DAY" value shows them again. Every
		// other value leaves them hidden.
		disLayout();
		switch (dbzq.getBindValue()) {
		case "ONE":
			break;
		case "DAY":
			txfsL.setVisibility(View.VISIBLE);
			txrqL.setVisibility(View.VISIBLE);
			break;
		case "WEEK":
			break;
		case "MONTH":
			break;
		case "QUARTER":
			break;
		case "SJD":
			break;
		case "YEAR":
			break;
		default:
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
	/**
	 * Hides both the txfs and txrq rows. onItemSelected calls it before deciding which rows to
	 * show.
	 */
	private void disLayout() {
		txfsL.setVisibility(View.GONE);
		txrqL.setVisibility(View.GONE);
	}
	
}
