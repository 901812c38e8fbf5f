/*
 * Builds a request form screen that pre-fills the applicant, department, dates and a type list,
 * checks the user's input, and posts it to a workflow service. When the user picks files, they are
 * uploaded on their own request right away. The IDs the server returns for them are kept in the
 * attachment layout and sent later as the FJ field of the save. A random appid is generated once
 * per screen and sent both as XH in the save and as APPBH with each attachment upload, which ties
 * the files to the record. The path is confirm, then the confirmation dialog, then upload, then
 * turnToNext. turnToNext opens the task details screen and closes this one.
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
import com.fenrito.dbdc.library.entity.CommonCode;
import com.fenrito.dbdc.library.http.ClientServiceType;
import com.fenrito.dbdc.library.http.InvokeParams;
import com.fenrito.dbdc.library.login.LoginManager;
import com.fenrito.dbdc.library.utils.DataUtils;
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

@Route(path = "/taskmanager/JBApplyActivity")
public class JBApplyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The activity itself, used as the context for toasts raised inside the HTTP callbacks.
     */
    private Context mContext = this;
    private BindableTextView sqry;
    private BindableTextView sqbm;
    private BindableTextView sqsj;
    private BindableTextView jbkssj;
    private BindableTextView jbjssj;
    private BindableEditText jbsc;
    /**
     * Set once in initView and never regenerated, so every attachment uploaded on this screen and
     * the final save share the same key.
     */
    private String appid;

    /**
     * Parallel lists from the code table: the display text at index i in jbflItems belongs to the
     * code at index i in jbflValues.
     */
    private List<String> jbflItems;
    private List<String> jbflValues;
    private BindableEditText jbly;
    private RedSpinnerElement jblx;

    private CustomViewBinder viewBinder;
    private Button confirm;
    private String notEmptyMsg;
    /**
     * Rebuilt on each confirm by the view binder; upload then adds the user ID and department to
     * the same object.
     */
    private JSONObject jsonObject;
    private AttachmentLayout attachmentLayout;
    /**
     * Hold the names and paths from the most recent file picker result.
     */
    private String[] fileName;
    private String[] filePath;
    private String[] relateList;
    public static final int BROWSEFILE = 1002;
    public static final int RELATIONFILE = 1003;

    /*
    加班申请模块
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up every view with
        // findViewById.
        setContentView(R.layout.activity_jbapply);
        initView();
    }

    private void initView() {
        setCustomTitle("加班申请");
        appid = DataUtils.generate();
        sqry = (BindableTextView) findViewById(R.id.jb_sqry);
        sqbm = (BindableTextView) findViewById(R.id.jb_sqbm);
        sqsj = (BindableTextView) findViewById(R.id.jb_sqsj);
        jbkssj = (BindableTextView) findViewById(R.id.jb_kssj);
        jbjssj = (BindableTextView) findViewById(R.id.jb_jssj);
        jbsc = (BindableEditText) findViewById(R.id.jb_jbsc);
        jbly = (BindableEditText) findViewById(R.id.jb_jbly);
        jblx = (RedSpinnerElement) findViewById(R.id.jb_jblx);
        attachmentLayout = (AttachmentLayout) findViewById(R.id.attachment_layout);

        confirm = (Button) findViewById(R.id.apply_button);
        confirm.setOnClickListener(this);

        // The listener object and its field s are created once, not on every tap, so s keeps the
        // last date the user changed to, even across cancelled dialogs.
        jbkssj.setOnClickListener(new View.OnClickListener() {
            String s;
            DateTimePicker.OnCalenderChangeListener listener = new DateTimePicker.OnCalenderChangeListener() {
                @Override
                public void onCalenderChange(String value) {
                    s = value;
                }
            };
            @Override
            public void onClick(View v) {
                DateTimePicker mPicker = new DateTimePicker(JBApplyActivity.this, DateTimePicker.PickType.DATE);
                mPicker.setOnCalenderChangeListener(listener);
                ViewDialog vd = new ViewDialog(JBApplyActivity.this);
                vd.setView(mPicker);
                vd.setTitle("请选择时间");
                vd.setPositiveButton("确定", new BaseDialog.OnDialogButtonClickListener() {

                    @Override
                    public void onClick(Dialog dialog, View view) {
                        // If no change event has ever fired, s is empty and OK writes today's date
                        // in yyyy-MM-dd form instead.
                        jbkssj.setText(TextUtils.isEmpty(s) ? DateUtils.formatDate(new Date(), "yyyy-MM-dd") : s);
                        dialog.dismiss();
                    }
                });
                vd.setNegativeButton("取消", new BaseDialog.OnDialogButtonClickListener() {

                    @Override
                    public void onClick(Dialog dialog, View view) {
                        dialog.dismiss();
                    }
                });
                vd.show();
            }
        });
        // Same pattern as the start date, with its own s, so the two fields never share a picked
        // value.
        jbjssj.setOnClickListener(new View.OnClickListener() {
            String s;
            DateTimePicker.OnCalenderChangeListener listener = new DateTimePicker.OnCalenderChangeListener() {
                @Override
                public void onCalenderChange(String value) {
                    s = value;
                }
            };
            @Override
            public void onClick(View v) {
                DateTimePicker mPicker = new DateTimePicker(JBApplyActivity.this, DateTimePicker.PickType.DATE);
                mPicker.setOnCalenderChangeListener(listener);
                ViewDialog vd = new ViewDialog(JBApplyActivity.this);
                vd.setView(mPicker);
                vd.setTitle("请选择时间");
                vd.setPositiveButton("确定", new BaseDialog.OnDialogButtonClickListener() {

                    @Override
                    public void onClick(Dialog dialog, View view) {
                        jbjssj.setText(TextUtils.isEmpty(s) ? DateUtils.formatDate(new Date(), "yyyy-MM-dd") : s);
                        dialog.dismiss();
                    }
                });
                vd.setNegativeButton("取消", new BaseDialog.OnDialogButtonClickListener() {

                    @Override
                    public void onClick(Dialog dialog, View view) {
                        dialog.dismiss();
                    }
                });
                vd.show();
            }
        });

        // Routes the attachment area's add-file action to the file picker below.
        attachmentLayout.setOpenNative(new AttachmentLayout.OpenFile() {
            @Override
            public void openFile() {
                openFromActivity();
            }
        });


        // Created after all views are found; confirm uses it to collect the bound field values and
        // the messages for empty required fields.
        viewBinder = new CustomViewBinder(getRootView(this));
        // Runs last, because it writes into the views found above.
        loadData();
    }

    public void openFromActivity() {
        // The picker only opens when external storage is mounted; otherwise the tap does nothing.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String SDCARD = Environment.getExternalStorageDirectory().getAbsolutePath();
            // Request code 1000 is the one onActivityResult handles. The picker allows up to 2
            // files of at most 10485760 bytes each (10 × 1024 × 1024, i.e. 10 MB), filtered by the
            // extensions listed.
            new LFilePicker()
                    .withActivity(this)
                    .withRequestCode(1000)
                    .withTitle("文件选择")
                    .withIconStyle(1)
                    .withMutilyMode(true)
                    .withMaxNum(2)
                    .withStartPath(SDCARD)
                    .withNotFoundBooks("至少选择一个文件")
                    .withIsGreater(false)
                    .withFileSize(10485760L)
                    .withChooseMode(true)
                    .withFileFilter(new String[]{"doc", "docx", "xls", "xlsx", "pdf", "png", "jpg", "gif", "bmp", "tiff"})
                    .start();
        }
    }

    /**
     * Pre-fills the form from the logged-in user and the local database, then fills the type
     * spinner from the code table.
     */
    private void loadData() {
        sqry.setText(LoginManager.getLastLoginedUser().getName());
        String bmbh = LoginManager.getLastLoginedUser().getBmbh();
        // 转义单引号，防止拼接的SQL被篡改
        String safeBmbh = bmbh == null ? null : bmbh.replace("'", "''");
        // The department number is joined into the SQL text, so the quote doubling above is what
        // keeps a value such as O'x inside the string literal.
        JSONObject jsonObject = DbHelper.getDao().getSingleValue("SELECT ZZJC FROM T_ADMIN_RMS_ZZJG WHERE ZZBH ='" + safeBmbh + "'");
        // optString gives an empty string when the ZZJC key is absent, so the department field is
        // blank rather than showing an error.
        sqbm.setText(jsonObject.optString("ZZJC"));
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = sdf.format(date);
        Calendar c = Calendar.getInstance();
        // 为类型变量c设置时间信息
        c.setTime(date);
        // 在走过的时间（就是话明天，后面的参数是+1）
        c.add(Calendar.DATE, 1);
        // 取相关的时间返回字符串
        String tomorrow = sdf.format(c.getTime());
        sqsj.setText(dateStr);
        jbkssj.setText(dateStr);
        // The end date defaults to the day after today. Calendar rolls over month and year
        // boundaries, so a start on the 31st of December gives the 1st of January.
        jbjssj.setText(tomorrow);

        jbflItems = new ArrayList<>();
        jbflValues = new ArrayList<>();
        try {
            Selector<CommonCode> sel = DbHelper.getDao().selector(CommonCode.class);
            // Only code rows whose DMJBH column equals JBLX become spinner options.
            sel.where("DMJBH", "=", "JBLX");
            List<CommonCode> tmp = sel.findAll();
            // A null result leaves the spinner without items or values.
            if (tmp != null) {
                for (int i = 0; i < tmp.size(); i++) {
                    CommonCode item = tmp.get(i);
                    jbflValues.add(item.getDm());
                    jbflItems.add(item.getDmnr());
                }
                jblx.setItemValues(jbflValues);
                jblx.bindAdapterData(jbflItems);
            }
        } catch (DbException e) {
            // On a database error the spinner stays empty and only this toast tells the user.
            Toast.makeText(mContext, "获取加班类型失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the submit button comes through here; the date fields have their own listeners.
        if (id == R.id.apply_button) {
            confirm();
        }
    }

    //校验填写信息
    private void confirm() {
        //如果填写了必填数据，则将得到相关的json数据。且返回校验不通过的提示信息
        jsonObject = new JSONObject();
        viewBinder.recursiveFetchJson(jsonObject);
        notEmptyMsg = viewBinder.getNotEmptyMsg();
        // A non-empty message means at least one required field is blank, so the message is shown
        // and nothing is submitted.
        if (!TextUtils.isEmpty(notEmptyMsg)) {
            MessageDialog md = new MessageDialog(this, notEmptyMsg);
            md.show();
        } else {
            String sc = jbsc.getText().toString();
            // A duration passes when it has no decimal point or its decimals are 5 or 0 followed
            // only by zeros: "2", "1.5" and "2.0" pass, while "1.3" and "1.25" are rejected with
            // the half-day message.
            if (!sc.contains(".") || sc.substring(sc.indexOf('.') + 1).matches("[05]0*")) {
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    // Both dates parse to midnight, so a start equal to the end passes and only a
                    // later start is rejected.
                    long start = sdf.parse(jbkssj.getText().toString()).getTime();
                    long end = sdf.parse(jbjssj.getText().toString()).getTime();
                    if (start > end) {
                        Toast.makeText(this, "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (ParseException e) {
                    // An unparsable date is only printed, and the flow still goes on to the
                    // confirmation dialog.
                    e.printStackTrace();
                }
                // Only the confirm button calls upload; the dialog has no cancel handler set here.
                MessageDialog md = new MessageDialog(this, "是否提交");
                md.setPositiveButton("确定", new BaseDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        upload();
                    }
                }).show();
            } else {
                Toast.makeText(this, "加班时长(天)必须是0.5天的整数倍", Toast.LENGTH_SHORT).show();
            }
        }
    }


    private void upload() {
        try {
            jsonObject.put("YHID", LoginManager.getLastLoginedUser().getLoginId());
            jsonObject.put("SSBM", LoginManager.getLastLoginedUser().getBmbh());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The button is disabled and restyled before the request so repeated taps cannot send a
        // second save; both failure paths restore it.
        confirm.setClickable(false);
        confirm.setBackground(getResources().getDrawable(R.drawable.xb_bg_query_btn1));
        //调用后台上传数据
        InvokeParams invokeParams = new InvokeParams(ClientServiceType.WORKFLOW_JBSQ);
        invokeParams.addFormParameter();
        invokeParams.addFormData("Method", "save");
        // The same appid that was sent as APPBH with the attachments, so the server can match them
        // to this record.
        invokeParams.addFormData("XH", appid);
        invokeParams.addFormData("JBLX", jblx.getBindValue());
        invokeParams.addFormData("JBSC", jbsc.getText().toString());
        invokeParams.addFormData("KSSJ", jbkssj.getText().toString());
        invokeParams.addFormData("JSSJ", jbjssj.getText().toString());
        invokeParams.addFormData("JBLY", jbly.getText().toString());
        // Carries the attachment data collected from the upload responses, which includes the
        // server IDs.
        invokeParams.addFormData("FJ", attachmentLayout.getProcessData().toString());

        HttpTask httpTask = new HttpTask(this, "正在提交");
        // Timeout of 20000 ms, i.e. 20 seconds, for the save.
        httpTask.setTimeOut(20000);
        httpTask.executePost(invokeParams, new ResponseProcessor<JSONObject>() {
            @Override
            public void onSuccessTyped(JSONObject seo) {
                // Only a true result moves on; a false or missing result is treated as failure and
                // re-enables the button.
                if (seo.optBoolean("result")) {
                    turnToNext(seo, JBApplyActivity.this);
                } else {
                    MessageDialog md = new MessageDialog(JBApplyActivity.this, "提交失败");
                    md.show();
                    confirm.setClickable(true);
                    confirm.setBackground(getResources().getDrawable(R.drawable.xb_bg_query_btn));
                }
            }

            @Override
            public void onError(Throwable seo, boolean isCallbackError) {
                // The progress dialog is closed before the error message so the two do not stack.
                getDialog().dismiss();
                MessageDialog md = new MessageDialog(JBApplyActivity.this, "提交失败");
                md.show();
                confirm.setClickable(true);
                confirm.setBackground(getResources().getDrawable(R.drawable.xb_bg_query_btn));
            }

        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * 跳转到任务详细界面
     */
    private void turnToNext(JSONObject seo, Context mContext) {
        // Shows a progress dialog, builds the intent from the data object in the response, and
        // starts the next screen after a 2000 ms delay.
        final CustomProgressDialog cpd = new CustomProgressDialog(mContext, "提交成功，正在跳转到流转页面");
        cpd.show();
        JSONObject data = seo.optJSONObject("data");
        final Intent intent;
        intent = new Intent(mContext, TaskDetailsNewActivity.class);
        intent.putExtra("LCLXBH", data.optString("LCLXBH"));
        intent.putExtra("XH", data.optString("XH"));
        intent.putExtra("LCSLBH", data.optString("LCSLBH"));
        intent.putExtra("BZBH", data.optString("BZBH"));
        // Passed as the constant string 1" to the details screen on every successful save.
        intent.putExtra("ISDB", "1");

        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                startActivity(intent);
                cpd.dismiss();
                // Finishing after startActivity removes this form from the back stack, so Back
                // does not return to an already submitted form.
                finish();
                return true;
            }
        });
        // The delay keeps the success message visible for 2 seconds before the switch.
        handler.sendEmptyMessageDelayed(0, 2000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with a null intent is ignored completely, including the superclass call.
        if(null!=data){
            super.onActivityResult(requestCode, resultCode, data);
            switch (requestCode) {
                // Matches the request code passed to the file picker.
                case 1000:
                    fileName = data.getStringArrayExtra("FILENAME");
                    filePath = data.getStringArrayExtra("FILE");
                    // Only the names array is checked; the arrays are wrapped as fixed-size lists
                    // and uploaded as they are.
                    if (fileName != null) {
                        List<String> nameList = Arrays.asList(fileName);
                        List<String> pathList = Arrays.asList(filePath);
                        uploadFJ(nameList, pathList);
                    }
                    break;
            }
        }
    }
    /**
     * Uploads the picked files in one request, each as an FJXX part, under this screen's appid.
     */
    private void uploadFJ(final List<String> nameList, final List<String> pathList) {
        InvokeParams invokeParams = new InvokeParams(ClientServiceType.ACTION_UPLOAD_FILE_LIST);
        invokeParams.addFormParameter();
        invokeParams.add("APPBH", appid);
        invokeParams.add("WDSX", "QJSQ");
        // An empty or null path list returns before any request is sent.
        if (pathList == null || pathList.size() == 0) {
            return;
        }
        for (int i = 0; i < pathList.size(); i++) {
            invokeParams.addBodyParameter("FJXX", new File(pathList.get(i)), "application/octet-stream");
        }

        HttpTask httpTask = new HttpTask(this, "正在添加附件");
        httpTask.uploadFile(invokeParams, null, new UploadResponseProcessor<JSONObject>() {
            @Override
            public void onSuccessTyped(JSONObject jsonObject) {
                boolean result = jsonObject.optBoolean("result");
                if (result) {
                    // Each element of the data array contributes its BH value, in array order, to
                    // xhList; these are the IDs the attachment layout later reports.
                    JSONArray array = jsonObject.optJSONArray("data");
                    List<String> xhList = new ArrayList<>();
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json = array.optJSONObject(i);
                            xhList.add(json.optString("BH"));
                        }
                    } else {
                        // A successful result without a data array returns silently, with no toast
                        // and no update to the attachment layout.
                        return;
                    }
                    attachmentLayout.setData(nameList, pathList, xhList);

                } else {
                    Toast.makeText(mContext, "附件添加失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable seo, boolean isCallbackError) {
                // Connection, timeout and HTTP errors also go through the base processor's error
                // handling; every error, of any type, shows the toast.
                if (seo instanceof ConnectException
                        || seo instanceof SocketTimeoutException
                        || seo instanceof HttpException) {
                    super.onError(seo, isCallbackError);
                }
                Toast.makeText(mContext, "附件添加失败", Toast.LENGTH_SHORT).show();
            }
        });
    }


}
