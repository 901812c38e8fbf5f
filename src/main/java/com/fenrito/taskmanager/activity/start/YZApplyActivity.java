/*
 * Runs a form for filing a seal-use application: it shows the applicant and today's date, offers
 * seal types from a local code table, and sends everything to the workflow service. Attachments
 * are uploaded as soon as they are picked. Business relations come back from a separate screen.
 * Both are then sent again as part of the save request. The id generated in initView links the
 * attachment upload, the relation screen and the save request, so initView must run before any of
 * them. A successful save shows a progress dialog, then opens the workflow detail screen after a
 * two-second delay and closes this one.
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
import org.xutils.db.Selector;
import org.xutils.ex.DbException;
import org.xutils.ex.HttpException;

/**
 * 用章申请
 */
@Route(path = "/taskmanager/YZApplyActivity")
public class YZApplyActivity extends BaseActivity implements View.OnClickListener {

    public static final int BROWSEFILE = 1002;
    /**
     * Request code for the business-relation screen; onActivityResult uses it to take the chosen
     * relations from the result's DATA extra.
     */
    public static final int RELATIONFILE = 1003;

    private BindableTextView sqr;
    private BindableTextView sqsj;
    private BindableEditText sy;
    private BindableEditText bz;
    private RedSpinnerElement yzlx;

    private AttachmentLayout attachmentLayout;
    private RelationLayout relationLayout;

    /**
     * Generated once per screen in initView and sent as APPBH with uploaded attachments, as APPBH
     * to the relation screen, and as both XH and APPBH in the save request, so all three refer to
     * the same application.
     */
    private String appid;
    private Button confirm;

    private CustomViewBinder viewBinder;
    private String notEmptyMsg;

    /**
     * Parallel arrays from the last picker result: the name at index i belongs to the path at
     * index i, and uploadFJ keeps that pairing.
     */
    private String[] fileName;
    private String[] filePath;

    /**
     * Opens the picker only when external storage is mounted; otherwise the call does nothing and
     * shows no message. Up to two files may be chosen, each limited to 10L * 1024 * 1024 =
     * 10,485,760 bytes, starting at the storage root and filtered by the listed extensions.
     */
    public void openFromActivity() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            // the picker result comes back in onActivityResult with request code 1000
            new LFilePicker()
                    .withActivity(YZApplyActivity.this)
                    .withRequestCode(1000)
                    .withTitle("文件选择")
                    .withIconStyle(1)
                    .withMutilyMode(true)
                    .withMaxNum(2)
                    .withStartPath(sdCardPath)
                    .withNotFoundBooks("至少选择一个文件")
                    .withIsGreater(false)
                    .withFileSize(10L * 1024 * 1024)
                    .withChooseMode(true)
                    .withFileFilter(new String[]{"doc", "docx", "xls", "xlsx", "pdf", "png", "jpg", "gif", "bmp", "tiff"})
                    .start();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        // The layout must be set before the findViewById calls and before the binder wraps the
        // root view, or the views and bound fields would be missing.
        setContentView(R.layout.activity_yz_apply);
        setCustomTitle("用章申请");
        appid = DataUtils.generate();
        sqr = (BindableTextView) findViewById(R.id.yz_sqr);
        sqsj = (BindableTextView) findViewById(R.id.yz_sqsj);
        sy = (BindableEditText) findViewById(R.id.yz_sy);
        bz = (BindableEditText) findViewById(R.id.yz_bz);
        yzlx = (RedSpinnerElement) findViewById(R.id.yz_yylx);
        confirm = (Button) findViewById(R.id.apply_button);
        attachmentLayout = (AttachmentLayout) findViewById(R.id.attachment_layout);
        relationLayout = (RelationLayout) findViewById(R.id.relation_layout);
        // The binder walks the root view; confirm relies on it to collect bound values and report
        // required fields that are still empty.
        viewBinder = new CustomViewBinder(getRootView(this));
        confirm.setOnClickListener(this);
        attachmentLayout.setOpenNative(new AttachmentLayout.OpenFile() {
            @Override
            public void openFile() {
                openFromActivity();
            }
        });
        relationLayout.setOpenRelation(new RelationLayout.OpenRelation() {
            @Override
            public void openRelation() {
                Intent intentFile = new Intent(YZApplyActivity.this, BusinessRelationActivity.class);
                intentFile.putExtra("APPBH", appid);
                startActivityForResult(intentFile, RELATIONFILE);
            }
        });
        // Runs last, after every view field is assigned, because it writes into those views.
        loadData();
    }

    private void loadData() {
        // Only the applicant's display name is shown here; upload sends the login id instead.
        sqr.setText(LoginManager.getLastLoginedUser().getName());
        Date date = new Date();
        // The date is formatted as year-month-day; the same text is later sent as SQSJ through the
        // view's bound value.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String startTime = dateFormat.format(date);

        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DATE, 1);
        String endTime = dateFormat.format(c.getTime());
        sqsj.setText(startTime);

        // Codes and display texts are added at the same index, so the spinner's selected position
        // maps to the code that upload sends as YZLX.
        List<String> yzlxItems = new ArrayList<String>();
        List<String> yzlxValues = new ArrayList<String>();
        Selector<CommonCode> selector;
        try {
            selector = DbHelper.getDao().selector(CommonCode.class);
            // Only CommonCode rows whose DMJBH column equals YZLX are seal types.
            selector.where("DMJBH", "=", "YZLX");
            List<CommonCode> dataList = selector.findAll();
            // A null result leaves the spinner without items; a database error shows a toast
            // instead.
            if (dataList != null) {
                for (int i = 0; i < dataList.size(); i++) {
                    CommonCode item = dataList.get(i);
                    yzlxValues.add(item.getDm());
                    yzlxItems.add(item.getDmnr());
                }
                yzlx.setItemValues(yzlxValues);
                yzlx.bindAdapterData(yzlxItems);
            }
        } catch (DbException e) {
            Toast.makeText(this, "获取用章类型失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.apply_button) {
            confirm();
        }
    }

    /**
     * Fetching into the JSON first fills the binder's not-empty message. A non-empty message means
     * a required field is blank, so it is shown and nothing is sent. Otherwise a confirmation
     * dialog appears, and only its positive button calls upload.
     */
    private void confirm() {
        JSONObject json = new JSONObject();
        viewBinder.recursiveFetchJson(json);
        notEmptyMsg = viewBinder.getNotEmptyMsg();
        if (!TextUtils.isEmpty(notEmptyMsg)) {
            MessageDialog dialog = new MessageDialog(YZApplyActivity.this, notEmptyMsg);
            dialog.show();
        } else {
            final MessageDialog dialog = new MessageDialog(YZApplyActivity.this, "是否提交");
            dialog.setPositiveButton("确定", new BaseDialog.OnDialogButtonClickListener() {
                @Override
                public void onClick(Dialog dialog, View v) {
                    upload();
                }
            }).show();
        }
    }

    /**
     * Disables the button and swaps its background before sending, so repeated taps cannot send
     * another save while one is pending. Both failure paths restore the click handling and the
     * original background.
     */
    private void upload() {
        confirm.setClickable(false);
        confirm.setBackground(getResources().getDrawable(R.drawable.xb_bg_query_btn1));
        InvokeParams params = new InvokeParams(ClientServiceType.WORKFLOW_YZSQ);
        params.addFormParameter();
        params.addFormData("Method", "save");
        params.addFormData("XH", appid);
        params.addFormData("APPBH", appid);
        params.addFormData("SQR", SystemConfig.getInstance().getLoginedUser().getLoginId());
        params.addFormData("SQSJ", sqsj.getBindValue());
        params.addFormData("YZLX", yzlx.getBindValue());
        params.addFormData("SY", sy.getText().toString());
        params.addFormData("BZ", bz.getText().toString());
        // FJ and YWGL carry the string form of the attachment and relation layouts' data, so files
        // uploaded earlier are linked by that data, not sent again.
        params.addFormData("FJ", attachmentLayout.getProcessData().toString());
        params.addFormData("YWGL", relationLayout.getProcessData().toString());

        HttpTask task = new HttpTask(this, "正在提交");
        task.setTimeOut(20000);
        task.executePost(params, new ResponseProcessor<JSONObject>() {
            @Override
            public void onSuccessTyped(JSONObject result) {
                // optBoolean returns false when "result" is missing, so a reply without it is
                // treated as a failure.
                if (result.optBoolean("result")) {
                    turnToNext(result, YZApplyActivity.this);
                } else {
                    MessageDialog dialog = new MessageDialog(YZApplyActivity.this, "提交失败");
                    dialog.show();
                    confirm.setClickable(true);
                    confirm.setBackground(getResources().getDrawable(R.drawable.xb_bg_query_btn));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Closes the task's progress dialog before the failure message appears.
                getDialog().dismiss();
                MessageDialog dialog = new MessageDialog(YZApplyActivity.this, "提交失败");
                dialog.show();
                confirm.setClickable(true);
                confirm.setBackground(getResources().getDrawable(R.drawable.xb_bg_query_btn));
            }
        });
    }

    /**
     * Passes the server's LCLXBH, XH, LCSLBH and BZBH values to the detail screen. optString gives
     * an empty string for any missing key. The process name is fixed to 用章 and ISDB to "1".
     */
    private void turnToNext(JSONObject result, final Context context) {
        final CustomProgressDialog dialog = new CustomProgressDialog(context, "提交成功，正在跳转到流转页面");
        dialog.show();
        JSONObject object = result.optJSONObject("data");
        final Intent intent = new Intent(context, TaskDetailsNewActivity.class);
        intent.putExtra("LCMC", "用章");
        intent.putExtra("LCLXBH", object.optString("LCLXBH"));
        intent.putExtra("XH", object.optString("XH"));
        intent.putExtra("LCSLBH", object.optString("LCSLBH"));
        intent.putExtra("BZBH", object.optString("BZBH"));
        intent.putExtra("ISDB", "1");
        // The callback runs 2000 ms after the message is sent. It starts the detail screen, closes
        // the progress dialog and finishes this activity, which removes the submitted form from
        // the back stack.
        Handler handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message message) {
                startActivity(intent);
                dialog.dismiss();
                finish();
                return true;
            }

        });
        handler.sendEmptyMessageDelayed(0, 2000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with no data Intent is ignored completely, including the super call, so a
        // cancelled picker or relation screen leaves the form unchanged.
        if (data != null) {
            super.onActivityResult(requestCode, resultCode, data);
            List<String> nameList;
            List<String> pathList;
            switch (requestCode) {
                // Matches the literal request code given to the picker in openFromActivity. Both
                // lists are built only when names came back, and they are assumed to have the same
                // length as the paths.
                case 1000:
                    fileName = data.getStringArrayExtra("FILENAME");
                    filePath = data.getStringArrayExtra("FILE");
                    if (fileName != null) {
                        nameList = Arrays.asList(fileName);
                        pathList = Arrays.asList(filePath);
                        uploadFJ(nameList, pathList);
                    }
                    break;
                case RELATIONFILE:
                    // The relation screen returns its rows as a serialized list of maps; the
                    // unchecked cast relies on that shape.
                    List<Map<String, Object>> dataList =
                            (List<Map<String, Object>>) data.getSerializableExtra("DATA");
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
     * Each path is added as an FJXX body part of type application/octet-stream in list order. A
     * null or empty path list sends no request.
     */
    private void uploadFJ(final List<String> nameList, final List<String> pathList) {
        InvokeParams params = new InvokeParams(ClientServiceType.ACTION_UPLOAD_FILE_LIST);
        params.addFormParameter();
        params.add("APPBH", appid);

        if (pathList != null && pathList.size() != 0) {
            for (int i = 0; i < pathList.size(); i++) {
                params.addBodyParameter("FJXX", new File(pathList.get(i)), "application/octet-stream");
            }

            HttpTask task = new HttpTask(this, "正在添加附件");
            task.uploadFile(params, null, new UploadResponseProcessor<JSONObject>() {
                @Override
                public void onSuccessTyped(JSONObject result) {
                    // The BH of each entry in the response's data array is collected in order, and
                    // the layout pairs it with the file at the same index. For example, two
                    // uploaded files produce two BH values, with the first belonging to the first
                    // path. If the data array is absent, the layout is not updated.
                    if (result.optBoolean("result")) {
                        JSONArray dataArray = result.optJSONArray("data");
                        List<String> xhList = new ArrayList<String>();
                        if (dataArray != null) {
                            for (int i = 0; i < dataArray.length(); i++) {
                                xhList.add(dataArray.optJSONObject(i).optString("BH"));
                            }
                            attachmentLayout.setData(nameList, pathList, xhList);
                        }
                    } else {
                        Toast.makeText(YZApplyActivity.this, "附件添加失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Connection, timeout and HTTP errors also go through the base handler. Every
                    // error, including other kinds, then shows the same toast.
                    if (ex instanceof ConnectException) {
                        super.onError(ex, isOnCallback);
                    } else if (ex instanceof SocketTimeoutException) {
                        super.onError(ex, isOnCallback);
                    } else if (ex instanceof HttpException) {
                        super.onError(ex, isOnCallback);
                    }

                    Toast.makeText(YZApplyActivity.this, "附件添加失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
