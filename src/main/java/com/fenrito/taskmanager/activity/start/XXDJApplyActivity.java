/*
 * Collects one registration record on a form, attaches files to it and submits it to the workflow
 * service, then hands off to the task details screen. initView binds the views and generates
 * appid. loadData then fills defaults from the logged-in user and the local database and builds
 * the CustomViewBinder that confirm uses to read and check the fields. Picked files come back
 * through onActivityResult and are uploaded tagged with appid, and the numbers the server returns
 * are stored in attachmentLayout. upload then posts the form with the same appid as XH and the
 * attachment data as FJ, so the record and its files share one key.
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
import com.fenrito.android.platform.http.HttpTask;
import com.fenrito.android.platform.http.ResponseProcessor;
import com.fenrito.android.platform.http.UploadResponseProcessor;
import com.fenrito.android.platform.view.BindableEditText;
import com.fenrito.android.platform.view.BindableTextView;
import com.fenrito.android.platform.view.CustomViewBinder;
import com.fenrito.dbdc.library.BaseActivity;
import com.fenrito.dbdc.library.LFilePicker;
import com.fenrito.dbdc.library.SystemConfig;
import com.fenrito.dbdc.library.entity.CommonCode;
import com.fenrito.dbdc.library.http.ClientServiceType;
import com.fenrito.dbdc.library.http.InvokeParams;
import com.fenrito.dbdc.library.login.LoginManager;
import com.fenrito.dbdc.library.utils.DataUtils;
import com.fenrito.dbdc.library.view.redspinner.RedSpinnerElement;
import com.fenrito.taskmanager.R;
import com.fenrito.taskmanager.activity.TaskDetailsNewActivity;
import com.fenrito.taskmanager.adapter.FJListAdapter;
import com.fenrito.taskmanager.view.AttachmentLayout;

import java.io.File;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.db.Selector;
import org.xutils.ex.DbException;
import org.xutils.ex.HttpException;

/**
 * 信息登记
 */

@Route(path = "/taskmanager/XXDJApplyActivity")
public class XXDJApplyActivity extends BaseActivity implements View.OnClickListener {
	
	public static final int BROWSEFILE = 1002;
	private BindableEditText xxbt; //信息标题
	private BindableTextView ggrq; //公告日期
	private BindableTextView ggry; //公告人员
	private BindableTextView ggbm; //公告部门
    private RedSpinnerElement ndzt; //拟登载体
	private BindableEditText xxbz; //信息备注
	private Button confirm;
	private AttachmentLayout attachmentLayout;
	private String notEmptyMsg;
	private CustomViewBinder viewBinder;
	private String[] fileName;
	private String appid;
	private String[] filePath;
	private FJListAdapter adapter;
    private JSONObject jsonObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

	private void initView() {
		setContentView(R.layout.activity_xxdj_apply);
		setCustomTitle("信息登记");
		// appid is made once for each screen and reused by every attachment upload and by the
		// final save, which links them on the server.
		appid = DataUtils.generate();
		xxbt = (BindableEditText)findViewById(R.id.xxdj_xxbt);
		ggrq = (BindableTextView)findViewById(R.id.xxdj_ggrq);
		ggry = (BindableTextView)findViewById(R.id.xxdj_ggry);
		ggbm = (BindableTextView)findViewById(R.id.xxdj_ggbm);
		xxbz = (BindableEditText)findViewById(R.id.xxdj_xxbz);
		ndzt = (RedSpinnerElement)findViewById(R.id.xxdj_ndzt);
		confirm = (Button)findViewById(R.id.apply_button);
		attachmentLayout = (AttachmentLayout)findViewById(R.id.attachment_layout);
		//监听
		confirm.setOnClickListener(this);
		// Tapping the attachment area opens the file picker below.
		attachmentLayout.setOpenNative(new AttachmentLayout.OpenFile() {
			@Override
			public void openFile() {
				openFromActivity();
			}
		});
		//加载
		loadData();
	}

    /**
     * 打开文件选择器选择附件，结果在onActivityResult中处理
     */
    public void openFromActivity() {
        //SD卡是否存在
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // Browsing starts at the root of external storage; when storage is not mounted, the
            // method does nothing.
            String path = Environment.getExternalStorageDirectory().getAbsolutePath();
            // Request code 1000 is the one onActivityResult handles. Up to two files can be
            // chosen, the size setting is 10 * 1024 * 1024 = 10485760 bytes, and only the listed
            // extensions are offered.
            new LFilePicker()
                    .withActivity(this)
                    .withRequestCode(1000)
                    .withTitle("文件选择")
                    .withIconStyle(1)
                    .withMutilyMode(true)
                    .withMaxNum(2)
                    .withStartPath(path)
                    .withNotFoundBooks("至少选择一个文件")
                    .withIsGreater(false)
                    .withFileSize(10 * 1024 * 1024)
                    .withChooseMode(true)
                    .withFileFilter(new String[]{"doc", "docx", "xls", "xlsx", "pdf", "png", "jpg", "gif", "bmp", "tiff"})
                    .start();
        }
    }

	private void loadData() {
		//获取应用者
		ggry.setText(LoginManager.getLastLoginedUser().getName());
		//获取当前时间
		Date date = new Date();
		// Dates use a four-digit year and a two-digit month and day, joined by hyphens; the
		// announcement date defaults to today.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String curTime = sdf.format(date);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, 1);
        String nextDate = sdf.format(cal.getTime());
        ggrq.setText(curTime);

		//加载部门简称
		String bmqcSql = "SELECT ZZJC FROM T_ADMIN_RMS_ZZJG WHERE ZZBH ='"+LoginManager.getLastLoginedUser().getBmbh()+"'";
		// Looks up the short name of the user's department by its number; optString yields an
		// empty string when the column is absent.
		JSONObject bmqc = DbHelper.getDao().getSingleValue(bmqcSql);
		ggbm.setText(bmqc.optString("ZZJC"));

        //获取拟登载体代码
        List<String> names = new ArrayList<String>();
        List<String> values = new ArrayList<String>();
        try {
            // Loads the code rows whose DMJBH is NDZT. Each row's code becomes a spinner value and
            // its text becomes the shown label, at the same index.
            Selector<CommonCode> selector = DbHelper.getDao().selector(CommonCode.class);
            selector.where("DMJBH","=","NDZT");
            List<CommonCode> codes = selector.findAll();
            // A null result is replaced by an empty list, so the spinner is bound with no items
            // instead of failing.
            if(codes == null) {
                codes = new ArrayList<CommonCode>();
            }
            for (int i = 0; i < codes.size(); i++) {
                CommonCode item = codes.get(i);
                values.add(item.getDm());
                names.add(item.getDmnr());
            }
            ndzt.setItemValues(values);
            ndzt.bindAdapterData(names);
        } catch (DbException e) {
            // On a database error the spinner is left unbound and only a toast is shown.
            Toast.makeText(XXDJApplyActivity.this, "获取拟登载体类型失败", Toast.LENGTH_SHORT).show();
        }
		// The binder is built last, after the fields hold their defaults; confirm depends on it to
		// read the form.
		viewBinder = new CustomViewBinder(getRootView(XXDJApplyActivity.this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.apply_button) {
			confirm();
		}
	}

	private void confirm() {
        JSONObject object = new JSONObject();
        // The binder fills object from the bound views and records a message for any required
        // field left empty.
        viewBinder.recursiveFetchJson(object);
        notEmptyMsg=viewBinder.getNotEmptyMsg();
        // Any such message blocks submission; otherwise the user must confirm before upload runs.
        if(!TextUtils.isEmpty(notEmptyMsg)){
            MessageDialog messageDialog = new MessageDialog(this,notEmptyMsg);
            messageDialog.show();
        }else {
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
		// The button is disabled and given the pending background so the record cannot be posted
		// twice while the request runs; both failure paths restore it.
		confirm.setClickable(false);
		confirm.setBackground(getResources().getDrawable(R.drawable.xb_bg_query_btn1));
		InvokeParams params = new InvokeParams(ClientServiceType.WORKFLOW_XXFB);
		params.addFormParameter();
		params.addFormData("Method","save");
		// XH is the same appid that was sent when the attachments were uploaded.
		params.addFormData("XH",appid);
		// Submitter and department come from the logged-in user, not from the text shown on the
		// form.
		params.addFormData("GGR", SystemConfig.getInstance().getLoginedUser().getLoginId());
		params.addFormData("GGRQ",ggrq.getBindValue());
		params.addFormData("GGBM", SystemConfig.getInstance().getLoginedUser().getBmbh());
		params.addFormData("XXBT",xxbt.getText().toString());
        params.addFormData("NDZT", ndzt.getBindValue());
		params.addFormData("BZ",xxbz.getText().toString());
		// FJ carries the attachment layout's data, which holds the numbers the server returned for
		// the uploaded files.
		params.addFormData("FJ",attachmentLayout.getProcessData().toString());

		HttpTask task = new HttpTask(this, "正在提交");
		// The request times out after 20000 ms.
		task.setTimeOut(20000);
		task.executePost(params, new ResponseProcessor<JSONObject>() {
			@Override
			public void onSuccessTyped(JSONObject result) {
				// Only a true "result" flag counts as success; a response without it is handled as
				// a failure.
				if (result.optBoolean("result")) {
					turnToNext(result,XXDJApplyActivity.this);
				} else {
					MessageDialog dialog = new MessageDialog(XXDJApplyActivity.this, "提交失败");
					dialog.show();
					confirm.setClickable(true);
					confirm.setBackground(getResources().getDrawable(R.drawable.xb_bg_query_btn));
				}
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// On request errors the dialog from getDialog() is dismissed before the failure
				// message is shown.
				getDialog().dismiss();
				MessageDialog dialog = new MessageDialog(XXDJApplyActivity.this, "提交失败");
				dialog.show();
				confirm.setClickable(true);
				confirm.setBackground(getResources().getDrawable(R.drawable.xb_bg_query_btn));
			}
		});
	}

	/**
	 * Shows a progress dialog and copies the workflow keys from the response's "data" object into
	 * an intent for the details screen. After 2000 ms it starts that screen, dismisses the dialog
	 * and finishes this form, so going back does not return to the submitted form.
	 */
	private void turnToNext(JSONObject result, final Context context) {
		final CustomProgressDialog dialog = new CustomProgressDialog(context,"提交成功，正在跳转到流转页面");
		dialog.show();
		JSONObject data = result.optJSONObject("data");
		final Intent intent =new Intent(context,TaskDetailsNewActivity.class);
        intent.putExtra("LCLXBH",data.optString("LCLXBH"));
		intent.putExtra("XH",data.optString("XH"));
		intent.putExtra("LCSLBH",data.optString("LCSLBH"));
		intent.putExtra("BZBH",data.optString("BZBH"));
        intent.putExtra("LCMC","信息登记");
        intent.putExtra("ISDB","1");
		Handler handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				startActivity(intent);
				dialog.dismiss();
				finish();
				return true;
			}
		});
		// The delay keeps the success message on screen for two seconds before the screen changes.
		handler.sendEmptyMessageDelayed(0, 2000);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that carry no intent are ignored entirely, including the call to super.
		if (data != null) {
			super.onActivityResult(requestCode, resultCode, data);
			switch (requestCode) {
			case 1000:
				// The picker returns names and paths as parallel arrays under FILENAME and FILE,
				// matched by index.
				fileName = data.getStringArrayExtra("FILENAME");
				filePath = data.getStringArrayExtra("FILE");
				if (fileName != null) {
					final List<String> nameList = Arrays.asList(fileName);
					final List<String> pathList = Arrays.asList(filePath);
					uploadFJ(nameList, pathList);
				}
				break;
			}
		}
	}

	/**
	 * 上传附件
	 *
	 * @param nameList 名字集合
	 * @param pathList 路径集合
	 */
	private void uploadFJ(final List<String> nameList, final List<String> pathList) {
		InvokeParams params = new InvokeParams(ClientServiceType.ACTION_UPLOAD_FILE_LIST);
		params.addFormParameter();
		// APPBH ties each uploaded file to this record's appid.
		params.add("APPBH", appid);
		// An empty path list returns before any request is made.
		if (pathList == null || pathList.size() == 0) {
			return;
		}
		for (int i = 0; i < pathList.size(); i++) {
			File file = new File(pathList.get(i));
			// Every file is added under the same part name, FJXX.
			params.addBodyParameter("FJXX", file, "application/octet-stream");
		}
		HttpTask task = new HttpTask(this, "正在添加附件");
		task.uploadFile(params, null, new UploadResponseProcessor<JSONObject>() {
			@Override
			public void onSuccessTyped(JSONObject result) {
				if (result.optBoolean("result")) {
					// Each returned BH is collected in order, so the n-th number belongs to the
					// n-th name and path passed to setData.
					JSONArray data = result.optJSONArray("data");
					List<String> xhList = new ArrayList<>();
					// The layout is updated only when the server sends a data array.
					if (data != null) {
						for (int i = 0; i < data.length(); i++) {
							String xh = data.optJSONObject(i).optString("BH");
							xhList.add(xh);
						}
						attachmentLayout.setData(nameList, pathList, xhList);
					}
				} else {
					Toast.makeText(XXDJApplyActivity.this, "附件添加失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Connection, timeout and HTTP errors also get the base class handling, and the
				// toast is shown for every error.
				if (ex instanceof ConnectException
						|| ex instanceof SocketTimeoutException
						|| ex instanceof HttpException) {
					super.onError(ex, isOnCallback);
				}
				Toast.makeText(XXDJApplyActivity.this, "附件添加失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
