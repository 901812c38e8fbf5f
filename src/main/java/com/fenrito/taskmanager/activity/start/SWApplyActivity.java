/*
 * Registers one incoming document from a form and submits it to a workflow service. On creation it
 * fills default values from the logged-in user, a local department table and local code tables.
 * Files picked by the user are uploaded at once, and business relations are chosen in a separate
 * activity; both are tied to the `appid` generated when the form is built. On submit, `confirm`
 * checks required fields and date order, then `upload` posts the form. On success, `turnToNext`
 * opens the task details screen with ids taken from the response and closes this one. `upload`
 * writes into `jsonObject`, which `confirm` creates, so it must only run after `confirm`.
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
import com.fenrito.dbdc.library.login.LoginManager;
import com.fenrito.dbdc.library.utils.DataUtils;
import com.fenrito.dbdc.library.view.CommonSelectDialog;
import com.fenrito.dbdc.library.view.SpinnerElement;
import com.fenrito.taskmanager.R;
import com.fenrito.taskmanager.activity.TaskDetailsNewActivity;
import com.fenrito.taskmanager.view.AttachmentLayout;
import com.fenrito.taskmanager.view.businessRelation.BusinessRelationActivity;
import com.fenrito.taskmanager.view.businessRelation.RelationLayout;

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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.db.Selector;
import org.xutils.ex.DbException;
import org.xutils.ex.HttpException;

/**
 * The ARouter path lets other modules open this screen by route string instead of by class
 * reference.
 */
@Route(path = "/taskmanager/SWApplyActivity")
public class SWApplyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Built over the root view only after every field exists; `confirm` uses it to collect bound
     * field values into JSON and to get the message for required fields left empty.
     */
    private CustomViewBinder viewBinder;
    private Context mContext;

    /**
     * Generated once per screen instance in `initView`. The same id is sent as XH when saving, as
     * APPBH with attachment uploads and to the relation activity, which links all three on the
     * server.
     */
    private String appid;
    private BindableEditText swbh, wjbt, wjzh, bz;
    private BindableTextView djry, djbm, swrq, bjqx;
    private SpinnerElement lwdw, jjcd;
    private Button confirm;
    private LinearLayout pxLayout;
    private AttachmentLayout attachmentLayout;
    private RelationLayout relationLayout;
    /**
     * Set in `loadData` to the current user's login id; `upload` puts it under two keys.
     */
    private StringBuffer ccryId;

    /**
     * Created fresh on each `confirm` and stays null until then; `upload` adds user keys into it,
     * so calling `upload` before `confirm` would fail.
     */
    private JSONObject jsonObject;

    /**
     * Names and paths come back from the file picker as two arrays read from the same result.
     */
    private String[] fileName;
    private String[] filePath;
    private String notEmptyMsg;

    public static final int BROWSEFILE = 1002;
    /**
     * Request code used to start the relation activity and matched again in `onActivityResult`.
     */
    public static final int RELATIONFILE = 1003;
    private String[] relateList;
    private JSONArray lwdwList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // `mContext` is set before `initView` because `loadData` shows its toasts through it.
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_swapply);
        initView();
    }

    /**
     * Finds the views and wires their listeners, then builds the binder and loads defaults last,
     * so the binder sees the complete layout before any values are filled in.
     */
    private void initView() {
        setCustomTitle("收文登记");
        appid = DataUtils.generate();
        swbh = (BindableEditText) findViewById(R.id.sw_swbh);
        djry = (BindableTextView) findViewById(R.id.sw_djry);
        djbm = (BindableTextView) findViewById(R.id.sw_djbm);
        swrq = (BindableTextView) findViewById(R.id.sw_swrq);
        wjbt = (BindableEditText) findViewById(R.id.sw_wjbt);
        wjzh = (BindableEditText) findViewById(R.id.sw_wjzh);
        lwdw = (SpinnerElement) findViewById(R.id.sw_lwdw);
        jjcd = (SpinnerElement) findViewById(R.id.sw_jjcd);
        bjqx = (BindableTextView) findViewById(R.id.sw_bjqx);
        bz = (BindableEditText) findViewById(R.id.sw_bz);
        confirm = (Button) findViewById(R.id.apply_button);
        pxLayout = (LinearLayout) findViewById(R.id.px_layout);
        attachmentLayout = (AttachmentLayout) findViewById(R.id.attachment_layout);
        relationLayout = (RelationLayout) findViewById(R.id.relation_layout);
        confirm.setOnClickListener(this);

        // The picked value is stored in the listener object's field `s`. This object lives as long
        // as the view, so reopening the dialog without moving the picker keeps the previously
        // picked value.
        bjqx.setOnClickListener(new View.OnClickListener() {
            String s;
            DateTimePicker.OnCalenderChangeListener listener = new DateTimePicker.OnCalenderChangeListener() {

                @Override
                public void onCalenderChange(String formatValue) {
                    s = formatValue;
                }
            };

            @Override
            public void onClick(android.view.View view) {
                DateTimePicker dateTimePicker = new DateTimePicker(SWApplyActivity.this, DateTimePicker.PickType.DATE);
                dateTimePicker.setOnCalenderChangeListener(listener);
                ViewDialog dialog = new ViewDialog(SWApplyActivity.this);
                dialog.setView(dateTimePicker);
                dialog.setTitle("请选择时间");
                dialog.setPositiveButton("确定", new BaseDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View v) {
                        // If the picker was never moved, `s` is empty and today's date in
                        // yyyy-MM-dd form is used, so pressing OK at once sets the deadline to
                        // today.
                        bjqx.setText(TextUtils.isEmpty(s) ? DateUtils.formatDate(new Date(), "yyyy-MM-dd") : s);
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

        //点击
        confirm.setOnClickListener(this);
        // The attachment area's add action opens the file picker; its results arrive in
        // `onActivityResult` with request code 1000.
        attachmentLayout.setOpenNative(new AttachmentLayout.OpenFile() {

            @Override
            public void openFile() {
                openFromActivity();
            }
        });
        relationLayout.setOpenRelation(new RelationLayout.OpenRelation() {

            @Override
            public void openRelation() {
                // The relation screen gets `appid` as APPBH; its chosen rows come back with
                // RELATIONFILE.
                Intent intentFile = new Intent(SWApplyActivity.this, BusinessRelationActivity.class);
                intentFile.putExtra("APPBH", appid);
                startActivityForResult(intentFile, RELATIONFILE);
            }
        });

        viewBinder = new CustomViewBinder(getRootView(this));
        loadData();
    }

    /**
     * Opens a multi-select picker at the external storage root, but only when storage is mounted;
     * otherwise nothing happens and nothing is shown. Request code 1000 must match the case in
     * `onActivityResult`. At most `MAX_NUM` = 2 files can be chosen, and the size limit 10 * 1024
     * * 1024 is 10485760 bytes. Only the listed document and image extensions are offered.
     */
    public void openFromActivity() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            String startPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            int MAX_NUM = 2;
            new LFilePicker()
                    .withActivity(this)
                    .withRequestCode(1000)
                    .withTitle("文件选择")
                    .withIconStyle(1)
                    .withMutilyMode(true)
                    .withMaxNum(MAX_NUM)
                    .withStartPath(startPath)//指定初始显示路径
                    .withNotFoundBooks("至少选择一个文件")
                    .withIsGreater(false)
                    .withFileSize(10 * 1024 * 1024L)
                    .withChooseMode(true)
                    .withFileFilter(new String[]{"doc", "docx", "xls", "xlsx", "pdf", "png", "jpg", "gif", "bmp", "tiff"})
                    .start();

        }
    }

    private void loadData() {
        ccryId = new StringBuffer();
        // Starts with the current user's login id, which `upload` later sends as CCRYXH and CCRY2.
        ccryId.append(LoginManager.getLastLoginedUser().getLoginId());

        djry.setText(LoginManager.getLastLoginedUser().getName());
        // Looks up the short name of the user's department by its number; `optString` yields an
        // empty string if the column is absent.
        JSONObject object = DbHelper.getDao().getSingleValue("SELECT ZZJC FROM T_ADMIN_RMS_ZZJG WHERE ZZBH ='" + LoginManager.getLastLoginedUser().getBmbh() + "'");
        djbm.setText(object.optString("ZZJC"));

        //获取当前系统时间
        Date date = new Date();
        // Both default dates use this yyyy-MM-dd pattern, which `confirm` parses again with the
        // same pattern.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        final String startTime = dateFormat.format(date);

        //加上一天
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DAY_OF_MONTH, 1);
        String s = dateFormat.format(c.getTime());
        // The year comes from the current date, not from the calendar moved forward one day.
        final String year = new SimpleDateFormat("yyyy").format(date);

        // The received date and the deadline both start as today, so the date-order check in
        // `confirm` passes if neither is changed.
        swrq.setText(startTime);
        bjqx.setText(startTime);
        // The document-number field is prefilled with the current year in square brackets, for the
        // user to complete.
        wjzh.setText("[" + year + "]");

        /**
         * 紧急程度在CommonCode表中取
         * 代码集编号为 "JJCD";
         */
        List<String> jjcdItems = new ArrayList<>();
        List<String> jjcdValues = new ArrayList<>();
        try {
            // Reads the code rows whose DMJBH is JJCD. Each row adds its dm to the values list and
            // its dmnr to the items list at the same index, so the spinner's selected position
            // maps to the matching value returned by `getBindValue` in `upload`.
            Selector<CommonCode> selector = DbHelper.getDao().selector(CommonCode.class);
            selector.where("DMJBH", "=", "JJCD");
            List<CommonCode> dataList = selector.findAll();
            CommonCode commonCode;
            if (dataList == null)
                return;
            for (int i = 0; i < dataList.size(); i++) {
                commonCode = dataList.get(i);
                jjcdValues.add(commonCode.getDm());
                jjcdItems.add(commonCode.getDmnr());
            }
            jjcd.setItemValues(jjcdValues);
            jjcd.bindAdapterData(jjcdItems);
        } catch (DbException e) {
            Toast.makeText(mContext, "获取紧急程度类型失败", Toast.LENGTH_SHORT).show();
        }

        List<String> lwdwItems = new ArrayList<>();
        List<String> lwdwValues = new ArrayList<>();
        try {
            // Same pattern for code set LWDW, filling the `lwdw` spinner's values and display
            // items in parallel.
            Selector<CommonCode> selector1 = DbHelper.getDao().selector(CommonCode.class);
            selector1.where("DMJBH", "=", "LWDW");
            List<CommonCode> dataList1 = selector1.findAll();
            CommonCode commonCode1;
            if (dataList1 == null)
                return;
            for (int i = 0; i < dataList1.size(); i++) {
                commonCode1 = dataList1.get(i);
                lwdwValues.add(commonCode1.getDm());
                lwdwItems.add(commonCode1.getDmnr());
            }
            lwdw.setItemValues(lwdwValues);
            lwdw.bindAdapterData(lwdwItems);
        } catch (DbException e) {
            Toast.makeText(mContext, "获取紧急程度类型失败", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflates R.menu.main; returning true makes the menu visible.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        // Only the apply button is handled here; the deadline field has its own listener.
        if (id == R.id.apply_button) {
            confirm();
        }
    }

    private void selectCommonCode(int id, final BindableTextView view) {

        JSONArray dataArray = new JSONArray();
        int flag = 9001;
        String dialogTitle = "请选择";

        if (id == R.id.sw_lwdw) {
            dataArray = lwdwList;
            flag = 9001;
            dialogTitle = "请选择来文单位";
        }
        CommonSelectDialog commonSelectDialog = new CommonSelectDialog(SWApplyActivity.this, flag, dataArray) {
            @Override
            public void onSelect(List<String> list) {
                view.setText("");
                for (String string : list) {
                    if (TextUtils.isEmpty(view.getText().toString())) {
                        view.setText(string);
                    } else {
                        view.append("," + string);
                    }
                }
            }

            @Override
            public void onSelectId(List<String> list) {
                StringBuffer clrIds = new StringBuffer();
                for (String string : list) {
                    if (clrIds.length() == 0) {
                        clrIds.append(string);
                    } else {
                        clrIds.append("," + string);
                    }
                }
            }
        };
        commonSelectDialog.setDialogTitle(dialogTitle);
        commonSelectDialog.show();
    }

    //提交数据
    private void confirm() {

        jsonObject = new JSONObject();
        // Copies every bound field into the new `jsonObject`; the binder also records which
        // required fields were empty.
        viewBinder.recursiveFetchJson(jsonObject);
        notEmptyMsg = viewBinder.getNotEmptyMsg();

        // A non-empty message means at least one required field is blank; it is shown and nothing
        // is submitted.
        if (!TextUtils.isEmpty(notEmptyMsg)) {
            final MessageDialog dialog = new MessageDialog(this, notEmptyMsg);
            dialog.show();
        } else {

            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                //收文日期与办结期限
                long dateLong = simpleDateFormat.parse(swrq.getText().toString()).getTime();
                long dataLess = simpleDateFormat.parse(bjqx.getText().toString()).getTime();

                if (dateLong > dataLess) {
                    Toast.makeText(SWApplyActivity.this, "办结期限不能小于收文日期", Toast.LENGTH_SHORT).show();
                    return;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Only the positive button starts the upload; the dialog itself offers no other
            // action.
            final MessageDialog dialog = new MessageDialog(this, "是否提交");
            dialog.setPositiveButton("确定", new BaseDialog.OnDialogButtonClickListener() {
                @Override
                public void onClick(Dialog dialog, View v) {
                    upload();
                }
            }).show();

        }
    }

    //上传
    private void upload() {
        try {
            // Adds the submitter and department numbers and the CCRY keys. JTGJ gets an empty
            // string only when the binder did not already supply one.
            jsonObject.put("SQRBH", LoginManager.getLastLoginedUser().getLoginId());
            jsonObject.put("SQBMBH", LoginManager.getLastLoginedUser().getBmbh());
            jsonObject.put("CCRYXH", ccryId);
            jsonObject.put("CCRY2", ccryId);
            if (!jsonObject.has("JTGJ")) {
                jsonObject.put("JTGJ", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The button is disabled and restyled for the duration of the request. Both failure paths
        // restore it; on success the screen finishes instead.
        confirm.setClickable(false);
        confirm.setBackground(getResources().getDrawable(R.drawable.xb_bg_query_btn1));


        // Sends the form fields. LWDW is the spinner's displayed item text, while JJCD is the
        // bound code value from the parallel values list.
        InvokeParams params = new InvokeParams(ClientServiceType.WORKFLOW_SWDJ);
        params.addFormParameter();
        params.addFormData("Method", "save");
        params.addFormData("XH", appid);
        params.addFormData("SWRQ", swrq.getText().toString());
        params.addFormData("BJQX", bjqx.getText().toString());
        params.addFormData("LWBT", wjbt.getText().toString());
        params.addFormData("LWWH", wjzh.getText().toString());
        params.addFormData("LWDW", lwdw.getSelectedItem().toString());
        params.addFormData("JJCD", jjcd.getBindValue());
        params.addFormData("BZ", bz.getText().toString());
        // Attachment and relation layouts serialise their current entries, including server ids
        // returned by earlier uploads.
        params.addFormData("FJ", attachmentLayout.getProcessData().toString());
        params.addFormData("YWGL", relationLayout.getProcessData().toString());

        JSONArray array = new JSONArray();
        HttpTask task = new HttpTask(SWApplyActivity.this, "正在提交");
        // Twenty-second timeout for the save request.
        task.setTimeOut(20000);
        task.executePost(params, new ResponseProcessor<JSONObject>() {
            @Override
            public void onSuccessTyped(JSONObject result) {
                // A missing `result` flag reads as false through `optBoolean` and is treated as a
                // failure.
                if (result.optBoolean("result")) {
                    turnToNext(result, SWApplyActivity.this);
                } else {
                    final MessageDialog dialog = new MessageDialog(SWApplyActivity.this, "提交失败");
                    dialog.show();
                    confirm.setClickable(true);
                    confirm.setBackground(getResources().getDrawable(R.drawable.xb_bg_query_btn));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The task's own progress dialog is dismissed first so the failure message is not
                // hidden behind it.
                getDialog().dismiss();
                final MessageDialog dialog = new MessageDialog(SWApplyActivity.this, "提交失败");
                dialog.show();
                confirm.setClickable(true);
                confirm.setBackground(getResources().getDrawable(R.drawable.xb_bg_query_btn));
            }
        });
    }

    /**
     * Shows a progress dialog, builds the intent from the response's `data` object, then waits
     * 2000 ms before starting the details screen, dismissing the dialog and finishing this
     * activity, so the success text stays visible for two seconds. ISDB is always sent as "1".
     */
    private void turnToNext(JSONObject result, Context context) {

        final CustomProgressDialog dialog = new CustomProgressDialog(context, "提交成功，正在跳转到流转页面");
        dialog.show();
        JSONObject object = result.optJSONObject("data");

        final Intent intent = new Intent(context, TaskDetailsNewActivity.class);
        intent.putExtra("LCMC", "收文");
        intent.putExtra("LCLXBH", object.optString("LCLXBH"));
        intent.putExtra("XH", object.optString("XH"));
        intent.putExtra("LCSLBH", object.optString("LCSLBH"));
        intent.putExtra("BZBH", object.optString("BZBH"));
        intent.putExtra("ISDB", "1");

        Handler handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message message) {
                startActivity(intent);
                dialog.dismiss();
                finish();
                return true;
            }
        });
        // The message's `what` value of 0 is ignored by the callback; only the delay matters.
        handler.sendEmptyMessageDelayed(0, 2000);
    }


    @SuppressWarnings({"unchecked"})
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the presence of returned data matters here; `resultCode` is never checked, and
        // results without data skip even the superclass call.
        if (data != null) {
            super.onActivityResult(requestCode, resultCode, data);
            switch (requestCode) {
                // Matches the picker's request code 1000 from `openFromActivity`; the name array
                // decides whether anything is uploaded.
                case 1000:
                    List<String> nameList;
                    List<String> pathList;
                    fileName = data.getStringArrayExtra("FILENAME");
                    filePath = data.getStringArrayExtra("FILE");
                    // 初始化数据
                    if (fileName != null) {
                        nameList = Arrays.asList(fileName);
                        pathList = Arrays.asList(filePath);
                        uploadFJ(nameList, pathList);
                    }
                    break;

                case RELATIONFILE:
                    // The relation activity returns its rows as a serialised list that replaces
                    // the layout's data.
                    List<Map<String, Object>> dataList = (List<Map<String, Object>>) data
                            .getSerializableExtra("DATA");
                    if (dataList != null) {
                        relationLayout.setData(dataList);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Sends every chosen file in one multipart request, each as an FJXX part under the screen's
     * APPBH, and returns early when there are no paths. On success, the server's BH values are
     * collected in array order and passed to the attachment layout with the names and paths, so
     * the three lists line up by index.
     */
    private void uploadFJ(final List<String> nameList, final List<String> pathList) {

        InvokeParams invokeParams = new InvokeParams(ClientServiceType.ACTION_UPLOAD_FILE_LIST);
        invokeParams.addFormParameter();
        invokeParams.add("APPBH", appid);
        if (pathList == null || pathList.size() == 0) {
            return;
        }
        for (int i = 0; i < pathList.size(); i++) {
            File file = new File(pathList.get(i));
            invokeParams.addBodyParameter("FJXX", file, "application/octet-stream");
        }
        final HttpTask httpTask = new HttpTask(this, "正在添加附件");
        httpTask.uploadFile(invokeParams, null, new UploadResponseProcessor<JSONObject>() {
            @Override
            public void onSuccessTyped(JSONObject result) {
                if (result.optBoolean("result")) {
                    JSONArray jsonArray = result.optJSONArray("data");
                    List<String> xhList = new ArrayList<>();
                    // When `result` is true but `data` is missing, the layout is left unchanged
                    // and no toast is shown.
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            xhList.add(jsonObject.optString("BH"));
                        }
                        attachmentLayout.setData(nameList, pathList, xhList);
                    }
                } else {
                    Toast.makeText(SWApplyActivity.this, "附件添加失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Connection, timeout and HTTP errors also go through the base processor's
                // handling before the toast; any other error only shows the toast.
                if (ex instanceof ConnectException || ex instanceof SocketTimeoutException
                        || ex instanceof HttpException) {
                    super.onError(ex, isOnCallback);
                }
                Toast.makeText(SWApplyActivity.this, "附件添加失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
