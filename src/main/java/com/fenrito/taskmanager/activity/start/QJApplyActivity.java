/*
 * Runs a leave request form: it fills in the applicant, department and default dates, loads leave
 * types from the local code table and current leave balances from the workflow service, checks the
 * entries, posts them, and then opens the workflow task page. Data moves through CustomViewBinder:
 * the "ready" response is bound into the views, and confirm() reads them back into a JSON object
 * for its checks. A single id from DataUtils.generate() is sent as XH with the saved request and
 * as APPBH with every attachment upload, which links the two. confirm() must run before upload(),
 * because upload() reuses the JSON that confirm() built. The submit button is disabled while a
 * save is pending and when balances fail to load, and only a failed save enables it again.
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

@Route(path = "/taskmanager/QJApplyActivity")
public class QJApplyActivity extends BaseActivity implements View.OnClickListener,
                                    AdapterView.OnItemSelectedListener {

    /**
     * Read-only values: the applicant, the remaining annual and compensatory leave, the department
     * and the application date.
     */
    private BindableTextView sqry,njts,txts,
                             sqbm,sqsj;
    /**
     * The user enters the day count in qjts and the reason in xjyy, and both are sent directly as
     * QJSC and QJSY.
     */
    private BindableEditText qjts,xjyy,xjdd;
    private RedSpinnerElement xjfl;
    private BindableTextView kssj,jssj;
    private Button confirm;
    /**
     * These are parallel lists built from the same query. The label at index i is shown in the
     * spinner and the code at the same index is its bound value, so onItemSelected can look up a
     * code by spinner position.
     */
    private List<String> qjflItems,qjflValues;
    private LinearLayout njLayout,txLayout;
    /**
     * Created once per activity instance in initView(). It is the request number sent with the
     * save, and every attachment batch uses it as well, so all of them belong to the same request.
     */
    private String appid;
    private String[] fileName,filePath,relateList;
    public static final int BROWSEFILE = 0x3ea; // 浏览
    public static final int RELATIONFILE = 0x3eb;
    private Context mContext=this;
    private CustomViewBinder viewBinder;
    /**
     * Filled by confirm() from the bound views and then changed by upload(). It holds state
     * between the two calls.
     */
    private JSONObject jsonObject;
    private String notEmptyMsg;
    private AttachmentLayout attachmentLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qjapply);
        initView();
    }

    /**
     * Finds the views, attaches the date pickers and the submit and attachment handlers, and then
     * calls loadData(). The binder has to be created before loadData(), because the "ready"
     * callback binds into it.
     */
    private void initView() {
        setCustomTitle("请假申请");
        appid=DataUtils.generate();
        sqry= (BindableTextView) findViewById(R.id.qj_sqry);
        sqbm= (BindableTextView) findViewById(R.id.qj_sqbm);
        sqsj= (BindableTextView) findViewById(R.id.qj_sqsj);
        njts= (BindableTextView) findViewById(R.id.qj_njts);
        txts= (BindableTextView) findViewById(R.id.qj_txts);
        xjfl= (RedSpinnerElement) findViewById(R.id.qj_xjfl);
        qjts= (BindableEditText) findViewById(R.id.qj_qjts);
        kssj= (BindableTextView) findViewById(R.id.qj_kssj);
        jssj= (BindableTextView) findViewById(R.id.qj_jssj);
        xjyy= (BindableEditText) findViewById(R.id.qj_xjyy);
        confirm= (Button) findViewById(R.id.apply_button);
        njLayout= (LinearLayout) findViewById(R.id.nj_layout);
        txLayout= (LinearLayout) findViewById(R.id.tx_layout);
        attachmentLayout= (AttachmentLayout) findViewById(R.id.attachment_layout);
        xjfl.setOnItemSelectedListener(this);
        kssj.setOnClickListener(new View.OnClickListener() {
            // Holds the last value the picker reported. It belongs to this click listener and not
            // to the dialog, so a date picked in an earlier opening is kept if a later opening is
            // confirmed without scrolling.
            String s;
            DateTimePicker.OnCalenderChangeListener listener=new DateTimePicker.OnCalenderChangeListener() {
                @Override
                public void onCalenderChange(String formatValue) {
                    s = formatValue;
                }
            };
            @Override
            public void onClick(View view) {
                DateTimePicker dateTimePicker=new DateTimePicker(QJApplyActivity.this, DateTimePicker.PickType.DATE);
                dateTimePicker.setOnCalenderChangeListener(listener);
                ViewDialog dialog = new ViewDialog(QJApplyActivity.this);
                dialog.setView(dateTimePicker);
                dialog.setTitle("请选择时间");
                dialog.setPositiveButton("确定", new BaseDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View v) {
                        // If the picker never reported a change, today's date is used, not the
                        // date already shown in the field.
                        kssj.setText(TextUtils.isEmpty(s)?DateUtils.formatDate(new Date(),"yyyy-MM-dd"):s);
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

        // Same flow as the start-date picker, but with its own remembered value, so the two fields
        // never share a selection.
        jssj.setOnClickListener(new View.OnClickListener() {
            String s;
            DateTimePicker.OnCalenderChangeListener listener=new DateTimePicker.OnCalenderChangeListener() {
                @Override
                public void onCalenderChange(String formatValue) {
                    s = formatValue;
                }
            };
            @Override
            public void onClick(View view) {
                DateTimePicker dateTimePicker=new DateTimePicker(QJApplyActivity.this, DateTimePicker.PickType.DATE);
                dateTimePicker.setOnCalenderChangeListener(listener);
                ViewDialog dialog = new ViewDialog(QJApplyActivity.this);
                dialog.setView(dateTimePicker);
                dialog.setTitle("请选择时间");
                dialog.setPositiveButton("确定", new BaseDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View v) {
                        jssj.setText(TextUtils.isEmpty(s)?DateUtils.formatDate(new Date(),"yyyy-MM-dd"):s);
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
        confirm.setOnClickListener(this);
        // When the attachment area asks to add a file, it goes through this activity so that the
        // picker result comes back to onActivityResult().
        attachmentLayout.setOpenNative(new AttachmentLayout.OpenFile() {
            @Override
            public void openFile() {
               openFromActivity();
            }
        });
        viewBinder=new CustomViewBinder(getRootView(this));
        loadData();
    }

    /**
     * Opens the multi-select file picker only when external storage is mounted, and otherwise does
     * nothing. The picker starts at the storage root, allows at most two files and accepts only
     * the listed document and image types. Request code 1000 must match the case handled in
     * onActivityResult().
     */
    public void openFromActivity() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            String SDCard_Path = Environment.getExternalStorageDirectory().getAbsolutePath();
            new LFilePicker()
                    .withActivity(this)
                    .withRequestCode(1000)
                    .withTitle("文件选择")
                    .withIconStyle(1)
                    .withMutilyMode(true)
                    .withMaxNum(2)
                    .withStartPath(SDCard_Path) //指定初始显示路径
                    .withNotFoundBooks("至少选择一个文件")
                    .withIsGreater(false)
                    .withFileSize(10 * 1024 * 1024) //指定文件大小为10M
                    .withChooseMode(true)
                    .withFileFilter(new String[]{"doc", "docx", "xls", "xlsx", "pdf", "png", "jpg", "gif", "bmp", "tiff"})
                    .start();
        }
    }


    private void loadData() {
        // Fills the header fields from the logged-in user, sets the default dates, fills the
        // leave-type spinner from the local table, and asks the workflow service for the current
        // balances.
        sqry.setText(LoginManager.getLastLoginedUser().getName());
        //组装字段码表项ZZJC部门名称
        String bmbh=String.valueOf(LoginManager.getLastLoginedUser().getBmbh()).replace("'","''");
        JSONObject object=DbHelper.getDao().getSingleValue("SELECT ZZJC FROM T_ADMIN_RMS_ZZJG WHERE ZZBH ='"+bmbh+"'");
        sqbm.setText(object.optString("ZZJC"));


        Date date = new Date();
        SimpleDateFormat timeformat = new SimpleDateFormat("yyyy-MM-dd");
        String s = timeformat.format(date);
        // The end date defaults to one day after today. Calendar carries the day over, so the 31st
        // of a 31-day month becomes the 1st of the next month.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DAY_OF_MONTH, 1);
        String s1 = timeformat.format(c.getTime());
        sqsj.setText(s);
        kssj.setText(s);
        jssj.setText(s1);

        qjflItems=new ArrayList<>();
        qjflValues=new ArrayList<>();
        try {
            // Leave types are the local code rows whose DMJBH is QJLX. Dm becomes the bound value
            // and Dmnr becomes the visible label.
            Selector<CommonCode> selector = DbHelper.getDao().selector(CommonCode.class);
            selector.where("DMJBH", "=", "QJLX");
            List<CommonCode> list = selector.findAll();
            // A null list is treated as empty, so the "ready" request below still runs and leave
            // balances are still loaded.
            if(list==null){
                list=new ArrayList<>();
            }
            for(int i=0;i<list.size();i++){
                CommonCode code=list.get(i);
                qjflValues.add(code.getDm());
                qjflItems.add(code.getDmnr());
            }
            xjfl.setItemValues(qjflValues);
            xjfl.bindAdapterData(qjflItems);
        } catch (DbException e) {
            // When the query fails, the spinner is left unbound, but the balance request below
            // still runs.
            Toast.makeText(mContext, "获取请假类型失败", Toast.LENGTH_SHORT).show();
        }
        InvokeParams params=new InvokeParams(ClientServiceType.WORKFLOW_QJSQ);
        params.addQueryStringParameter("method","ready");
        HttpTask httpTask=new HttpTask(this,"正在获取");
        httpTask.setTimeOut(20000);
        httpTask.executePost(params, new ResponseProcessor<JSONObject>() {

            @Override
            public void onSuccessTyped(JSONObject result) {
                // On success, the "data" object is bound recursively into the views that match its
                // keys. This is how the balance fields get values that confirm() later reads back.
                if(result.optBoolean("result")){
                    JSONObject data=result.optJSONObject("data");
                    viewBinder.recursiveBindData(data,true);
                }else{
                    Toast.makeText(QJApplyActivity.this, "获取剩余假期时长信息失败", Toast.LENGTH_SHORT).show();
                    // If balances cannot be loaded, submission is blocked: the button stops taking
                    // clicks and shows the inactive background.
                    confirm.setClickable(false);
                    confirm.setBackground(getResources().getDrawable(R.drawable.xb_bg_query_btn1));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The error path dismisses the task's dialog itself before reporting, which the
                // success path above does not do.
                getDialog().dismiss();
                Toast.makeText(QJApplyActivity.this, "获取剩余假期时长信息失败", Toast.LENGTH_SHORT).show();
                confirm.setClickable(false);
                confirm.setBackground(getResources().getDrawable(R.drawable.xb_bg_query_btn1));
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        if (id == R.id.apply_button) {
            confirm();
        }
    }

    /**
     * Checks run in this order: required fields, leave balance, half-day steps, then date order.
     * The first check that fails shows a dialog and stops. Only a confirmed prompt leads to
     * upload().
     */
    private void confirm() {
        jsonObject=new JSONObject();
        // The binder fills the JSON from every bound view and records a message for any required
        // field that is empty.
        viewBinder.recursiveFetchJson(jsonObject);
        notEmptyMsg=viewBinder.getNotEmptyMsg();
        if(!TextUtils.isEmpty(notEmptyMsg)){
            MessageDialog dialog=new MessageDialog(this,
                    notEmptyMsg);
            dialog.show();
        }else{
            // For annual leave, the requested days must not exceed the remaining balance. For
            // example, NJSJ "3" and QJSC "4.5" give 3 < 4.5, so the request is blocked. Equal
            // values pass.
            if(xjfl.getBindValue().equals("QJLX_NJ")){
                float has=Float.parseFloat(jsonObject.optString("NJSJ").toString());
                float qj=Float.parseFloat(jsonObject.optString("QJSC").toString());
                if(has<qj){
                    MessageDialog dialog=new MessageDialog(this,"剩余年假时间不足");
                    dialog.show();
                    return;
                }
            }
            // The same balance check for compensatory leave, using TXSJ in place of NJSJ.
            if(xjfl.getBindValue().equals("QJLX_TXJ")){
                float has=Float.parseFloat(jsonObject.optString("TXSJ").toString());
                float qj=Float.parseFloat(jsonObject.optString("QJSC").toString());
                if(has<qj){
                    MessageDialog dialog=new MessageDialog(this,"剩余调休时间不足");
                    dialog.show();
                    return;
                }
            }
            // The day count is taken from the edit text and not from the JSON. A value ending in a
            // dot, such as "2.", also fails the pattern below.
            String sc=qjts.getText().toString();
            // When the value has a decimal point, the fraction must be 5 or 0 followed only by
            // zeros: "2.5" and "3.0" pass, "2.3" and "1.25" are rejected. Whole numbers such as
            // "2" skip the check entirely.
            if(sc.contains(".")&&!sc.matches(".*\\.[05]0*")){
                MessageDialog dialog=new MessageDialog(this,"请假天数(天)必须是0.5天的整数倍");
                dialog.show();
            }else{
                try{
                    SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
                    long st=format.parse(kssj.getText().toString()).getTime();
                    long et=format.parse(jssj.getText().toString()).getTime();
                    // Only a start date after the end date is rejected, so a one-day request with
                    // equal dates passes.
                    if(st>et){
                        MessageDialog dialog=new MessageDialog(this,"开始时间不能大于结束时间");
                        dialog.show();
                        return;
                    }
                }catch (ParseException e){
                    e.printStackTrace();
                }
                // Submission happens only through the positive button of this confirmation prompt.
                MessageDialog dialog=new MessageDialog(this,"是否提交");
                dialog.setPositiveButton("确定", new BaseDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View v) {
                        upload();
                    }
                }).show();
            }
        }
    }

    /**
     * Sends the form data as a "save" call to the leave workflow service. The button is disabled
     * first so that a second tap cannot send the request twice while it is pending.
     */
    private void upload() {
        try {
            // Adds the user and department to the JSON built by confirm() and removes the
            // display-only keys ZZJC and NJSJ.
            jsonObject.put("YHID",LoginManager.getLastLoginedUser().getLoginId());
            jsonObject.put("SSBM",LoginManager.getLastLoginedUser().getBmbh());
            jsonObject.remove("ZZJC");
            jsonObject.remove("NJSJ");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        confirm.setClickable(false);
        confirm.setBackground(getResources().getDrawable(R.drawable.xb_bg_query_btn1));

        InvokeParams params=new InvokeParams(ClientServiceType.WORKFLOW_QJSQ);
        params.addFormParameter();
        params.addFormData("method", "save");
        // XH reuses appid, the same value sent as APPBH with the attachment uploads, which links
        // the uploaded files to this request.
        params.addFormData("XH", appid);
        params.addFormData("QJFL", xjfl.getBindValue());
        params.addFormData("KSSJ", kssj.getText().toString());
        params.addFormData("JSSJ", jssj.getText().toString());
        params.addFormData("QJSC", qjts.getText().toString());
        params.addFormData("QJSY", xjyy.getText().toString());
        // FJ carries the attachment layout's processed data as text, built from the BH numbers
        // returned by earlier uploads.
        params.addFormData("FJ", attachmentLayout.getProcessData().toString());
        HttpTask httpTask=new HttpTask(this,"正在提交");
        httpTask.setTimeOut(20000);
        httpTask.executePost(params, new ResponseProcessor<JSONObject>() {
            @Override
            public void onSuccessTyped(JSONObject result) {
                if(result.optBoolean("result")){
                    // On success, the response "data" holds the workflow identifiers passed on to
                    // the next screen.
                    turnToNext(result,QJApplyActivity.this);
                }else{
                    MessageDialog dialog=new MessageDialog(QJApplyActivity.this,"提交失败");
                    dialog.show();
                    // Enables the button again and restores its normal background so the user can
                    // retry after a failed save.
                    confirm.setClickable(true);
                    confirm.setBackground(getResources().getDrawable(R.drawable.xb_bg_query_btn));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                getDialog().dismiss();
                MessageDialog dialog=new MessageDialog(QJApplyActivity.this,"提交失败");
                dialog.show();
                confirm.setClickable(true);
                confirm.setBackground(getResources().getDrawable(R.drawable.xb_bg_query_btn));
            }
        });
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if(qjflValues.get(position).toString().equals("QJLX_TXJ")){
            txLayout.setVisibility(View.VISIBLE);
            njLayout.setVisibility(View.GONE);
        }else if(qjflValues.get(position).toString().equals("QJLX_NJ")){
            txLayout.setVisibility(View.GONE);
            njLayout.setVisibility(View.VISIBLE);
        }else{
            txLayout.setVisibility(View.GONE);
            njLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Shows a progress dialog, builds an intent for the task detail page from the save response,
     * and after two seconds starts that page, closes the dialog and finishes this activity.
     */
    private void turnToNext(JSONObject result, Context context) {
        final CustomProgressDialog progressDialog=new CustomProgressDialog(context,"提交成功，正在跳转到流转页面");
        progressDialog.show();
        JSONObject object=result.optJSONObject("data");
        Intent i = new Intent(context, TaskDetailsNewActivity.class);
        i.putExtra("LCMC","请假"); //流程名称
        // Each workflow key is copied as an optString, so a key missing from the response gives an
        // empty extra.
        i.putExtra("LCLXBH",object.optString("LCLXBH"));
        i.putExtra("XH",object.optString("XH")); //业务流水号
        i.putExtra("LCSLBH",object.optString("LCSLBH"));
        i.putExtra("BZBH",object.optString("BZBH"));
        i.putExtra("ISDB","1");
        // Open the workflow page after a short delay
        Handler handler=new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                startActivity(i);
                progressDialog.dismiss();
                finish();
                return true;
            }
        });
        // The 2000 ms delay keeps the success dialog visible before the switch to the next page.
        handler.sendEmptyMessageDelayed(0,2000);
    }









    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(data!=null){
            super.onActivityResult(requestCode, resultCode, data);
            switch (requestCode) {
                case 1000:
                    fileName = data.getStringArrayExtra("FILENAME");
                    filePath = data.getStringArrayExtra("FILE");
                    if(fileName!=null){
                        // Arrays.asList keeps the order of both arrays, so the name and path at
                        // the same index describe the same file.
                        List<String> fjName = Arrays.asList(fileName);
                        List<String> fjPath = Arrays.asList(filePath);
                        uploadFJ(fjName,fjPath);
                    }
                    break;
            }
        }
    }

    /**
     * Uploads the picked files as one multipart request tagged with appid and the QJSQ document
     * type. The layout is filled only after the server returns one BH per file.
     */
    private void uploadFJ(final List<String> nameList, List<String> pathList) {
        InvokeParams params=new InvokeParams(ClientServiceType.ACTION_UPLOAD_FILE_LIST);
        params.addFormParameter();
        params.add("APPBH",appid);
        params.add("WDSX", "QJSQ");
        // With an empty or null path list the method returns before any network call, even though
        // the parameters have already been prepared.
        if(pathList==null||pathList.size()==0) return;
        for(int i=0;i<pathList.size();i++){
            // Every file is added under the same FJXX field name, which sends them as a list in
            // one request.
            params.addBodyParameter("FJXX",new File(pathList.get(i)),"application/octet-stream");
        }
        HttpTask httpTask=new HttpTask(this, "正在添加附件");
        httpTask.uploadFile(params, null, new UploadResponseProcessor<JSONObject>() {
            @Override
            public void onSuccessTyped(JSONObject result) {
                if(result.optBoolean("result")){
                    JSONArray array=result.optJSONArray("data");
                    List<String> bhList=new ArrayList<>();
                    if(array!=null) {
                        for(int i=0;i<array.length();i++)
                        {
                            // The BH numbers are read in server order and passed with the picked
                            // names and paths, so the layout pairs them by index.
                            bhList.add(array.optJSONObject(i).optString("BH"));
                        }
                        attachmentLayout.setData(nameList,pathList,bhList);
                    }
                }else{
                    Toast.makeText(mContext, "附件添加失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only network errors go to the default handler
                if (ex instanceof ConnectException ||ex instanceof SocketTimeoutException|| ex instanceof HttpException) {
                    super.onError(ex, isOnCallback);
                }
                // The failure toast appears for every error, including the network errors already
                // passed to the default handler above.
                Toast.makeText(mContext, "附件添加失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
