/*
 * Shows and submits an application form whose submit button posts it to the WORKFLOW_ZBDJ service.
 * loadData fills sqr with the logged-in user's name, sqsj with today's date and sqbm from a local
 * database lookup, while kssj and jssj are picked in date-time dialogs. Attachments are uploaded
 * as soon as they are picked, and the server's ids are kept in attachmentLayout; relations come
 * back from BusinessRelationActivity into relationLayout. Submitting runs the checks in confirm,
 * asks for confirmation, posts the form and, on success, opens TaskDetailsNewActivity after a
 * two-second pause and closes this screen. viewBinder is built in loadData, so loadData must run
 * before confirm.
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
import com.fenrito.basemodule.view.UnitDateTimePicker;
import com.fenrito.dbdc.library.BaseActivity;
import com.fenrito.dbdc.library.LFilePicker;
import com.fenrito.dbdc.library.SystemConfig;
import com.fenrito.dbdc.library.http.ClientServiceType;
import com.fenrito.dbdc.library.http.InvokeParams;
import com.fenrito.dbdc.library.login.LoginManager;
import com.fenrito.dbdc.library.utils.DataUtils;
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
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;

/**
 * Acts as the click listener for the submit button, and receives results from the file picker and
 * the relation screen in onActivityResult.
 */
public class ZBApplyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * confirm treats the text "请选择" in kssj or jssj as not yet chosen and blocks submission.
     */
    private BindableTextView sqr, sqbm, sqsj, kssj, jssj;
    private BindableEditText zbsy, bz;
    private Button confirm;
    /**
     * Generated once in initView and sent as both XH and APPBH, so a second submit from the same
     * screen reuses the same value.
     */
    private String appid;
    private JSONObject jsonObject;
    private CustomViewBinder viewBinder;
    /**
     * Set by confirm from viewBinder; any non-empty text stops the submit and is shown in a
     * MessageDialog.
     */
    private String notEmptyMsg;
    private AttachmentLayout attachmentLayout;
    private RelationLayout relationLayout;
    /**
     * Filled from the picker result together with filePath; the two arrays are read index by
     * index, so entry i of each describes the same file.
     */
    private String[] fileName;
    private String[] filePath;
    public static final int BROWSEFILE = 0X3EA;
    /**
     * Equals 1003; passed to startActivityForResult for BusinessRelationActivity and matched in
     * onActivityResult.
     */
    public static final int RELATIONFILE = 0X3EB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * 加载控件
     */
    private void initView() {
        setContentView(R.layout.activity_zb_apply);
        setCustomTitle("值班申请");
        appid = DataUtils.generate();
        sqr = (BindableTextView) findViewById(R.id.zb_sqr);
        sqbm = (BindableTextView) findViewById(R.id.zb_sqbm);
        sqsj = (BindableTextView) findViewById(R.id.zb_sqsj);
        kssj = (BindableTextView) findViewById(R.id.zb_kssj);
        jssj = (BindableTextView) findViewById(R.id.zb_jssj);
        zbsy = (BindableEditText) findViewById(R.id.zb_zbsy);
        bz = (BindableEditText) findViewById(R.id.zb_bz);
        confirm = (Button) findViewById(R.id.apply_button);
        attachmentLayout = (AttachmentLayout) findViewById(R.id.attachment_layout);
        relationLayout = (RelationLayout) findViewById(R.id.relation_layout);
        // Only apply_button is handled by this activity's onClick; the date fields get their own
        // listeners in loadData.
        confirm.setOnClickListener(this);
        // Tapping add in the attachment layout opens the file picker instead of a built-in
        // chooser.
        attachmentLayout.setOpenNative(new AttachmentLayout.OpenFile() {
            @Override
            public void openFile() {
                openFromActivity();
            }
        });
        relationLayout.setOpenRelation(new RelationLayout.OpenRelation() {
            @Override
            public void openRelation() {
                Intent intentFile = new Intent(ZBApplyActivity.this, BusinessRelationActivity.class);
                startActivityForResult(intentFile, RELATIONFILE);
            }
        });

        // Runs last because it writes into the views found above and builds viewBinder over the
        // finished layout.
        loadData();

    }

    //打开文件选择器
    public void openFromActivity() {
        // When external storage is not mounted nothing happens and no message is shown.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath();
            // Results come back under request code 1000, which onActivityResult matches; at most 2
            // files may be chosen, each below 10 * 1024 * 1024 = 10485760 bytes, limited to the
            // listed extensions.
            new LFilePicker()
                    .withActivity(ZBApplyActivity.this)
                    .withRequestCode(1000)
                    .withTitle("文件选择")
                    .withIconStyle(1)
                    .withMutilyMode(true)
                    .withMaxNum(2)
                    .withStartPath(path)//指定初始显示路径
                    .withNotFoundBooks("至少选择一个文件")
                    .withIsGreater(false)//过滤文件大小 小于指定大小的文件
                    .withFileSize(10 * 1024 * 1024L)//指定文件大小为10M
                    .withChooseMode(true)
                    .withFileFilter(new String[]{"doc", "docx", "xls", "xlsx", "pdf", "png", "jpg", "gif", "bmp", "tiff"})//指定筛选文件类型
                    .start();
        }
    }

    /**
     * 加载数据
     */
    private void loadData() {
        /**
         * 申请人
         */
        sqr.setText(LoginManager.getLastLoginedUser().getName());

        /**
         * 申请时间
         */
        java.util.Date date = new java.util.Date();
        // Gives a four-digit year, two-digit month and two-digit day joined by hyphens; the time
        // of day is dropped.
        SimpleDateFormat sb = new SimpleDateFormat("yyyy-MM-dd");
        String startTime = sb.format(date);
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DAY_OF_MONTH, 1);
        sb.format(c.getTime());
        // The date shown here is what upload later sends as SQSJ through getBindValue.
        sqsj.setText(startTime);

        /**
         * 开始时间
         */
        kssj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new picker and dialog are made on every tap, but the listener and s belong to
                // this one anonymous listener object, so the last value picked survives between
                // taps.
                final UnitDateTimePicker customDatePicker = new UnitDateTimePicker(ZBApplyActivity.this,
                        UnitDateTimePicker.PickType.DATE_TIME);
                customDatePicker.setOnCalenderChangeListener(listener);
                final ViewDialog dialog = new ViewDialog(ZBApplyActivity.this);
                dialog.setView(customDatePicker);
                dialog.setTitle("请选择时间");
                dialog.setPositiveButton("确定", new BaseDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onClick(Dialog dla, View v) {
                        // If the picker never reported a change, s is null and the current time is
                        // used, e.g. a start of 08:30 today; otherwise the last string the picker
                        // reported is kept, even from an earlier dialog.
                        kssj.setText(TextUtils.isEmpty(s) ? DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm") : s);
                        dla.dismiss();
                    }
                });
                dialog.setNegativeButton("取消", new BaseDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onClick(Dialog dla, View v) {
                        dla.dismiss();
                    }
                });
                dialog.show();
            }

            // Written by the picker's change listener and read by the positive button; shared
            // across every dialog opened from kssj.
            String s;
            private UnitDateTimePicker.OnCalenderChangeListener listener = new UnitDateTimePicker.OnCalenderChangeListener() {
                @Override
                public void onCalenderChange(String str) {
                    s = str;
                }
            };
        });

        /**
         * 结束时间
         */

        jssj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final UnitDateTimePicker customDatePicker = new UnitDateTimePicker(ZBApplyActivity.this,
                        UnitDateTimePicker.PickType.DATE_TIME);
                customDatePicker.setOnCalenderChangeListener(listener);
                final ViewDialog dialog = new ViewDialog(ZBApplyActivity.this);
                dialog.setView(customDatePicker);
                dialog.setTitle("请选择时间");
                dialog.setPositiveButton("确定", new BaseDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onClick(Dialog dla, View v) {
                        // Same rule as for kssj, but with its own s, so the start and end choices
                        // never affect each other.
                        jssj.setText(TextUtils.isEmpty(s) ? DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm") : s);
                        dla.dismiss();
                    }
                });
                dialog.setNegativeButton("取消", new BaseDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onClick(Dialog dla, View v) {
                        dla.dismiss();
                    }
                });
                dialog.show();
            }

            String s;
            private UnitDateTimePicker.OnCalenderChangeListener listener = new UnitDateTimePicker.OnCalenderChangeListener() {
                @Override
                public void onCalenderChange(String str) {
                    s = str;
                }
            };
        });

        /**
         * 申请部门
         */
        String bmbh = "SELECT ZZJC FROM T_ADMIN_RMS_ZZJG WHERE ZZBH ='" + LoginManager.getLastLoginedUser().getBmbh() + "'";
        // Reads one row for the user's department number and shows its ZZJC column in sqbm.
        JSONObject json = DbHelper.getDao().getSingleValue(bmbh);
        sqbm.setText(json.optString("ZZJC"));

        // Wraps the whole root view; confirm later reads every bound field through it.
        viewBinder = new CustomViewBinder(getRootView(ZBApplyActivity.this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.apply_button:
                confirm();
                break;
        }

    }

    /**
     * 提交
     */
    private void confirm() {
        JSONObject object = new JSONObject();
        // Walks the bound views to collect their values and prepare the message read on the next
        // line.
        viewBinder.recursiveFetchJson(object);
        notEmptyMsg = viewBinder.getNotEmptyMsg();
        // Checks run in order, start time, end time, then the binder's message, and only the first
        // failure is reported.
        if (kssj.getText().toString().equals("请选择")) {
            Toast.makeText(this, "请选择开始时间", Toast.LENGTH_SHORT).show();
        } else if (jssj.getText().toString().equals("请选择")) {
            Toast.makeText(this, "请选择结束时间", Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isEmpty(notEmptyMsg)) {
            MessageDialog messageDialog = new MessageDialog(this, notEmptyMsg);
            messageDialog.show();
        } else {

            MessageDialog messageDialog = new MessageDialog(this, "是否提交");
            // Only the positive button is set, so upload starts only after the user confirms.
            messageDialog.setPositiveButton("确定", new BaseDialog.OnDialogButtonClickListener() {
                @Override
                public void onClick(Dialog dla, View v) {
                    upload();
                }
            }).show();

        }

    }

    private void upload() {
        // Disables the button and swaps its background to stop double submits; both are restored
        // only on failure, since success leaves the screen.
        confirm.setClickable(false);
        confirm.setBackground(getResources().getDrawable(R.drawable.xb_bg_query_btn1));
        InvokeParams invokeParams = new InvokeParams(ClientServiceType.WORKFLOW_ZBDJ);
        invokeParams.addFormParameter();
        invokeParams.addFormData("Method", "save");
        invokeParams.addFormData("XH", appid);
        invokeParams.addFormData("APPBH", appid);
        invokeParams.addFormData("SQR", SystemConfig.getInstance().getLoginedUser().getLoginId());
        invokeParams.addFormData("SQSJ", sqsj.getBindValue());
        invokeParams.addFormData("SQBM", SystemConfig.getInstance().getLoginedUser().getBmbh());
        invokeParams.addFormData("ZBSY", zbsy.getText().toString());
        invokeParams.addFormData("BZ", bz.getText().toString());
        // The picker text has minutes only, so ":00" adds seconds, e.g. "… 08:30" becomes "…
        // 08:30:00".
        invokeParams.addFormData("KSSJ", kssj.getText().toString() + ":00");
        invokeParams.addFormData("JSSJ", jssj.getText().toString() + ":00");
        // FJ carries the attachment ids collected by uploadFJ, and YWGL carries the relations
        // chosen in BusinessRelationActivity, both as JSON text.
        invokeParams.addFormData("FJ", attachmentLayout.getProcessData().toString());
        invokeParams.addFormData("YWGL", relationLayout.getProcessData().toString());
        HttpTask httpTask = new HttpTask(this, "正在提交");
        // 20000 ms, i.e. 20 seconds, before the request times out.
        httpTask.setTimeOut(20000);
        httpTask.executePost(invokeParams, new ResponseProcessor<JSONObject>() {
            @Override
            public void onSuccessTyped(JSONObject result) {
                // Success requires the boolean "result" to be true; any other reply shows the
                // failure dialog and makes the button usable again.
                if (result.optBoolean("result")) {
                    turnToNext(result, ZBApplyActivity.this);
                } else {
                    MessageDialog messageDialog = new MessageDialog(ZBApplyActivity.this, "提交失败");
                    messageDialog.show();
                    confirm.setClickable(true);
                    confirm.setBackground(getResources().getDrawable(R.drawable.xb_bg_query_btn));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Closes the task's "正在提交" progress dialog before showing the failure message.
                getDialog().dismiss();
                MessageDialog messageDialog = new MessageDialog(ZBApplyActivity.this, "提交失败");
                messageDialog.show();
                confirm.setClickable(true);
                confirm.setBackground(getResources().getDrawable(R.drawable.xb_bg_query_btn));
            }
        });
    }

    private void turnToNext(JSONObject result, final Context context) {
        final CustomProgressDialog customProgressDialog = new CustomProgressDialog(context, "提交成功，正在跳转到流转页面");
        customProgressDialog.show();
        // The "data" object holds the workflow keys that TaskDetailsNewActivity needs; each is
        // copied into the intent as a string extra.
        final JSONObject jsonObject = result.optJSONObject("data");
        final Intent intent = new Intent(context, TaskDetailsNewActivity.class);
        intent.putExtra("LCMC", "值班登记");
        intent.putExtra("LCLXBH", jsonObject.optString("LCLXBH"));
        intent.putExtra("XH", jsonObject.optString("XH"));
        intent.putExtra("LCSLBH", jsonObject.optString("LCSLBH"));
        intent.putExtra("BZBH", jsonObject.optString("BZBH"));
        // ISDB is always sent as "1" from this screen.
        intent.putExtra("ISDB", "1");

        // The callback starts the next screen, closes the progress dialog and finishes this
        // activity, so Back does not return to the submitted form.
        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                startActivity(intent);
                customProgressDialog.dismiss();
                finish();
                return true;
            }
        });

        // Waits 2000 ms so the success message stays visible before moving on.
        handler.sendEmptyMessageDelayed(0, 2000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with no intent are dropped entirely, including cancels, and super is not called
        // for them.
        if (data != null) {
            super.onActivityResult(requestCode, resultCode, data);
            switch (requestCode) {
                // Matches the request code given to LFilePicker in openFromActivity.
                case 1000:
                    //返回文件名称列表地址
                    fileName = data.getStringArrayExtra("FILENAME");

                    //返回文件路径列表
                    filePath = data.getStringArrayExtra("FILE");

                    if (fileName != null) {
                        // Both lists keep the picker's order, so uploadFJ can pair each name with
                        // its path by index.
                        List<String> nameList = Arrays.asList(fileName);
                        final List<String> pathList = Arrays.asList(filePath);
                        uploadFJ(nameList, pathList);
                    }
                    break;
                case RELATIONFILE:
                    // The relation screen returns its selection as a serializable list under
                    // "DATA"; a missing list leaves relationLayout unchanged.
                    List<Map<String, Object>> dataList = (List<Map<String, Object>>) data.getSerializableExtra("DATA");
                    if (dataList != null) {
                        relationLayout.setData(dataList);
                    }
                    break;
            }
        }
    }

    private void uploadFJ(final List<String> nameList, final List<String> pathList) {
        InvokeParams invokeParams = new InvokeParams(ClientServiceType.ACTION_UPLOAD_FILE_LIST);
        invokeParams.addFormParameter();
        // Each upload batch gets a fresh APPBH from DataUtils.generate, separate from appid.
        invokeParams.addFormData("APPBH", DataUtils.generate());
        for (int i = 0; i < pathList.size(); i++) {
            // Files become parts named FILE0, FILE1 and so on, in the same order as pathList.
            invokeParams.addBodyParameter("FILE" + i, new File(pathList.get(i)), "application/octet-stream");
        }
        HttpTask httpTask = new HttpTask(this, "正在添加附件");
        httpTask.uploadFile(invokeParams, null, new UploadResponseProcessor<JSONObject>() {
            @Override
            public void onSuccessTyped(JSONObject result) {
                if (result.optBoolean("result")) {
                    // The BH of each returned item, in upload order, becomes the relate list.
                    JSONArray data = result.optJSONArray("data");
                    List<String> xhList = new ArrayList<String>();
                    if (data != null) {
                        for (int i = 0; i < data.length(); i++) {
                            xhList.add(data.optJSONObject(i).optString("BH"));
                        }
                        // Names, paths and returned BH values are matched by index; when "data" is
                        // missing nothing is added and no message is shown.
                        attachmentLayout.setData(nameList, pathList, xhList);
                    }
                } else {
                    Toast.makeText(ZBApplyActivity.this, "附件添加失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only connection, timeout and HTTP errors reach the parent handler; every error,
                // whatever its type, still shows the toast.
                if (ex instanceof ConnectException || ex instanceof SocketTimeoutException || ex instanceof HttpException) {
                    super.onError(ex, isOnCallback);
                }
                Toast.makeText(ZBApplyActivity.this, "附件添加失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
