/*
 * Screen for composing a mail that can be sent or saved as a draft. onCreate builds the views,
 * then initData fills in subject, body, recipients and attachments from the launching intent for
 * forward, reply, reply-all or edit. Recipients come back from PeopleSelectActivity through
 * onActivityResult, which rebuilds name and id lists kept in step by index, plus one tag per
 * person. Picked files are queued as local paths. Sending or saving first uploads the queued files
 * one at a time, turning each path into a server xh, then posts one JSON DATA payload. Back or
 * home offers to keep a draft once anything has been entered.
 */
package com.fenrito.email.activity.email;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrito.android.platform.dialog.BaseDialog;
import com.fenrito.android.platform.dialog.MessageDialog;
import com.fenrito.android.platform.http.HttpTask;
import com.fenrito.android.platform.http.ResponseProcessor;
import com.fenrito.android.platform.http.UploadResponseProcessor;
import com.fenrito.android.platform.util.DateUtils;
import com.fenrito.android.platform.util.DimensionUtils;
import com.fenrito.android.platform.util.JsonUtils;
import com.fenrito.announcement.R;
import com.fenrito.dbdc.library.BaseActivity;
import com.fenrito.dbdc.library.LFilePicker;
import com.fenrito.dbdc.library.activitys.PeopleSelectActivity;
import com.fenrito.dbdc.library.entity.Attachment;
import com.fenrito.dbdc.library.entity.SelectDepart;
import com.fenrito.dbdc.library.entity.SelectUser;
import com.fenrito.dbdc.library.event.PeopleSelectEvent;
import com.fenrito.dbdc.library.http.ClientServiceType;
import com.fenrito.dbdc.library.http.InvokeParams;
import com.fenrito.dbdc.library.utils.OAUtils;
import com.fenrito.dbdc.library.view.BGAFlowLayout;
import com.fenrito.email.adapter.AttachmentListEmailAdapter;

import java.io.File;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;

/**
 * 功能：创建邮件
 */

public class CreateMailActivity extends BaseActivity implements View.OnClickListener {
    public static final int BROWSEFILE = 1002;
    private EditText themeEdt;
    private EditText contentEdt;
    private BGAFlowLayout mTagGroup1;       //收件人
    private BGAFlowLayout mTagGroup2;       //抄送人
    /**
     * Last department tree returned by the people picker for recipients; processSjr reads the
     * selected users from it.
     */
    private List<SelectDepart> departList1;
    /**
     * Last department tree returned by the people picker for cc; processCsr reads the selected
     * users from it.
     */
    private List<SelectDepart> departList2;
    /**
     * Holds both server attachments, which have an xh, and newly picked local files, whose xh is
     * null; its cancel callback keeps fjPathList and fjXhList in step with removed rows.
     */
    private AttachmentListEmailAdapter adapter;
    private ListView attachmentList;


    private List<String> sjrList;        // 收件人
    private List<String> csrList;        // 抄送人
    /**
     * Index-aligned with sjrList: upload() and save() pair entry i of both lists into one
     * recipient object.
     */
    private List<String> sjrIdList;      // 收件人id
    /**
     * Index-aligned with csrList, paired the same way as the recipient lists.
     */
    private List<String> csrIdList;      // 抄送人id
    /**
     * Local files still waiting for upload; the upload chains take entries from the front and
     * remove each one after it succeeds.
     */
    private List<String> fjPathList;     // 附件路径
    /**
     * Server xh values of attachments already stored, from a forwarded or edited mail or from
     * finished uploads; every entry is sent in ATTACHMENT_DATA.
     */
    private List<String> fjXhList;       // 附件的xh
    /**
     * Raw arrays from the file picker result; they are read only inside onActivityResult.
     */
    private String[] fileName;
    private String[] filePath;
    /**
     * Sent as JSLX: "Z" for forward, "H" for reply and reply-all, and empty for a new or edited
     * mail.
     */
    private String jslx = "";
    /**
     * Mail serial: taken from the XH extra when editing, otherwise generated on the first send or
     * save and reused afterwards, so uploads (APPBH) and the mail (XH) carry the same value.
     */
    private String uuid;
    private Context mContext = CreateMailActivity.this;
    /**
     * Request codes for the people picker; onActivityResult uses them to tell a recipient result
     * from a cc result.
     */
    public static final int SJR_TAG = 111;
    public static final int CSR_TAG = 222;
    /**
     * Selection maps delivered by PeopleSelectEvent; getSelected stores each one according to the
     * event type.
     */
    protected HashMap<Integer, Boolean> fsr;
    protected HashMap<Integer, Boolean> csr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_mail);
        // initView must run first, because initData writes into the edit texts, flow layouts and
        // adapter that it creates.
        initView();
        // The lists are created before initData because each prefill path appends to them.
        sjrList = new ArrayList<>();
        csrList = new ArrayList<>();
        sjrIdList = new ArrayList<>();
        csrIdList = new ArrayList<>();
        fjPathList = new ArrayList<>();
        fjXhList = new ArrayList<>();
        initData();
        // Registered here and unregistered in onDestroy, so getSelected receives PeopleSelectEvent
        // only while this screen exists.
        EventBus.getDefault().register(this);
    }

    private void initData() {
        Intent intent = getIntent();
        // The TYPE checks below are independent of each other, so replyAll runs both the reply
        // block and the replyAll block, while Forward runs only the first.
        if (intent.hasExtra("TYPE")) {
            if ("Forward".equals(intent.getStringExtra("TYPE"))) {
                jslx = "Z";
                themeEdt.setText("转发:" + intent.getStringExtra("BT"));
                contentEdt.setText(intent.getStringExtra("YJNR"));
                //原邮件的附件
                ArrayList<Map<String, Object>> fjData = (ArrayList<Map<String, Object>>) intent.getSerializableExtra("FJ");
                // Forwarded attachments are referenced by their xh only: they go into fjXhList and
                // the adapter, never into fjPathList, so nothing is uploaded again.
                for (Map<String, Object> map : fjData) {
                    fjXhList.add((String) map.get("XH"));
                    Attachment object = new Attachment((String) map.get("XH"),
                            (String) map.get("FILE_NAME"),
                            (String) map.get("FILE_PATH"),
                            OAUtils.getAttachmentIcon((String) map.get("FILE_NAME")));
                    adapter.attachments.add(object);
                }
                adapter.notifyDataSetChanged();
            }
            // Both reply types put the original sender first; for replyAll the next block appends
            // cc and the other recipients, so sender A with recipients B and C gives sjrList [A,
            // B, C].
            if ("reply".equals(intent.getStringExtra("TYPE")) || "replyAll".equals(intent.getStringExtra("TYPE"))) {
                jslx = "H";
                themeEdt.setText("回复:" + intent.getStringExtra("BT"));
                // The lists get the FJR and FJRID extras, and the tag shows FJR.
                sjrList.add(intent.getStringExtra("FJR"));
                sjrIdList.add(intent.getStringExtra("FJRID"));
                String sjr1 = intent.getStringExtra("FJR");
                mTagGroup1.addView(getLabel(sjr1), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            if ("replyAll".equals(intent.getStringExtra("TYPE"))) {
                // Names and ids arrive as separate extras and are read with the same index i, so
                // each id list must be at least as long as its name list.
                List<String> sjList = (List<String>) intent.getSerializableExtra("JSR");
                List<String> csList = (List<String>) intent.getSerializableExtra("CSR");
                List<String> sjIdList = (List<String>) intent.getSerializableExtra("JSRID");
                List<String> csIdList = (List<String>) intent.getSerializableExtra("CSRID");
                if (csList.size() != 0) {
                    for (int i = 0; i < csList.size(); i++) {
                        csrList.add(csList.get(i));
                        csrIdList.add(csIdList.get(i));
                        mTagGroup2.addView(getLabel(csList.get(i)), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                }
                if (sjList.size() != 0) {
                    for (int i = 0; i < sjList.size(); i++) {
                        sjrList.add(sjList.get(i));
                        sjrIdList.add(sjIdList.get(i));
                        mTagGroup1.addView(getLabel(sjList.get(i)), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                }
            }
        }
        //编辑
        if (intent.hasExtra("EDIT")) {
            // Edit mode reloads a stored mail; keeping its XH as uuid makes a later send or save
            // refer to that mail instead of creating a new serial.
            themeEdt.setText(intent.getStringExtra("BT"));
            contentEdt.setText(intent.getStringExtra("YJNR"));
            uuid = intent.getStringExtra("XH");
            List<String> sjList = (List<String>) intent.getSerializableExtra("JSR");
            List<String> csList = (List<String>) intent.getSerializableExtra("CSR");
            List<String> sjIdList = (List<String>) intent.getSerializableExtra("JSRID");
            List<String> csIdList = (List<String>) intent.getSerializableExtra("CSRID");
            if (csList.size() != 0) {
                for (int i = 0; i < csList.size(); i++) {
                    csrList.add(csList.get(i));
                    csrIdList.add(csIdList.get(i));
                    mTagGroup2.addView(getLabel(csList.get(i)), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
            if (sjList.size() != 0) {
                for (int i = 0; i < sjList.size(); i++) {
                    sjrList.add(sjList.get(i));
                    sjrIdList.add(sjIdList.get(i));
                    mTagGroup1.addView(getLabel(sjList.get(i)), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
            // Stored attachments are registered the same way as forwarded ones: by xh, with no
            // upload.
            ArrayList<Map<String, Object>> fjData = (ArrayList<Map<String, Object>>) intent.getSerializableExtra("FJ");
            for (Map<String, Object> map : fjData) {
                fjXhList.add((String) map.get("XH"));
                Attachment object = new Attachment((String) map.get("XH"),
                        (String) map.get("FILE_NAME"),
                        (String) map.get("FILE_PATH"),
                        OAUtils.getAttachmentIcon((String) map.get("FILE_NAME")));
                adapter.attachments.add(object);
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void initView() {
        setCustomTitle("写邮件");
        findViewById(R.id.mail_receiver_select_btn).setOnClickListener(this);
        findViewById(R.id.mail_copy_select_btn).setOnClickListener(this);
        findViewById(R.id.mail_attach_btn).setOnClickListener(this);
        mTagGroup1 = (BGAFlowLayout) findViewById(R.id.mail_create_person_tg);
        mTagGroup2 = (BGAFlowLayout) findViewById(R.id.mail_copy_person_tg);
        attachmentList = (ListView) findViewById(R.id.mail_add_attachment_lv);
        //附件list
        adapter = new AttachmentListEmailAdapter(
                this, new AttachmentListEmailAdapter.CancleFj() {
            @Override
            public void cancle(String path, String xh) {
                // Removing a row drops its file from the list that feeds the request: a local path
                // is no longer uploaded, and a server xh is no longer listed in ATTACHMENT_DATA.
                if (path != null) {
                    if (fjPathList.contains(path))
                        fjPathList.remove(path);
                }
                if (xh != null) {
                    if (fjXhList.contains(xh))
                        fjXhList.remove(xh);
                }
            }
        });
        attachmentList.setAdapter(adapter);
        attachmentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row hands that Attachment to its own openFile with this activity as
                // context.
                Attachment attachment = (Attachment) parent.getItemAtPosition(position);
                if (attachment != null) {
                    attachment.openFile(CreateMailActivity.this);
                }
            }
        });
        themeEdt = (EditText) findViewById(R.id.mail_theme_txt);
        contentEdt = (EditText) findViewById(R.id.mail_content_txt);
    }

    //发送 先上传附件
    private void upLoadFJ() {
        // Checks the form, then uploads pending local files one per call. Each call uploads the
        // first path in fjPathList, and the success callback removes it, records the returned xh
        // and calls this method again. The mail is sent only once fjPathList is empty. With two picked files
        // that is three calls and two uploads before upload() runs. A failed upload ends the chain
        // and nothing is sent.
        if (sjrList.size() == 0) {
            Toast.makeText(this, "请选择收件人", Toast.LENGTH_SHORT).show();
            return;
        }
        // The checks compare the exact text, so a subject or body made only of spaces passes.
        if (themeEdt.getText().toString().equals("")) {
            Toast.makeText(this, "主题不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (contentEdt.getText().toString().equals("")) {
            Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (fjPathList == null || fjPathList.size() == 0) {
            upload();
        } else {
            // Only the first queued path goes into this request: PATH carries the file, and the
            // form data tags it with WDSX yjpt and the mail serial as APPBH.
            HttpTask task = new HttpTask(this, "正在上传附件");
            InvokeParams params = new InvokeParams(ClientServiceType.ACTION_UPLOAD_FILE);
            params.addFormParameter();
            params.addBodyParameter("PATH", new File(fjPathList.get(0)),
                    "application/octet-stream");
            params.addFormData("WDSX", "yjpt");
            params.addFormData("APPBH", uuid);
            task.uploadFile(params, null, new UploadResponseProcessor<JSONObject>() {
                @Override
                public void onSuccessTyped(JSONObject result) {
                    // The returned xh is recorded before the path is removed, so after this step
                    // the file counts only as a server attachment.
                    fjXhList.add((String) JsonUtils.parseJsonToMap(result)
                            .get("xh"));
                    fjPathList.remove(0);
                    upLoadFJ();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // super.onError runs only for connection, timeout and HTTP errors, while the
                    // toast shows for every error; the failed path stays at the front of
                    // fjPathList, so the next attempt starts again from that file.
                    if (ex instanceof ConnectException
                            || ex instanceof SocketTimeoutException) {
                        super.onError(ex, isOnCallback);
                    }
                    if (ex instanceof HttpException) {
                        super.onError(ex, isOnCallback);
                    }
                    Toast.makeText(CreateMailActivity.this, "附件上传失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Same one-file-per-call upload chain as upLoadFJ, but without the recipient, subject and body
     * checks, so a draft can be saved with any of them empty; the chain ends in save().
     */
    private void saveFJ() {
        if (fjPathList == null || fjPathList.size() == 0) {
            save();
        } else {
            HttpTask task = new HttpTask(this, "正在上传附件");
            InvokeParams params = new InvokeParams(ClientServiceType.ACTION_UPLOAD_FILE);
            params.addFormParameter();
            params.addBodyParameter("PATH", new File(fjPathList.get(0)),
                    "application/octet-stream");
            params.addFormData("WDSX", "yjpt");
            params.addFormData("APPBH", uuid);
            task.uploadFile(params, null, new UploadResponseProcessor<JSONObject>() {
                @Override
                public void onSuccessTyped(JSONObject result) {
                    fjXhList.add((String) JsonUtils.parseJsonToMap(result)
                            .get("xh"));
                    fjPathList.remove(0);
                    saveFJ();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    if (ex instanceof ConnectException
                            || ex instanceof SocketTimeoutException) {
                        super.onError(ex, isOnCallback);
                    }
                    if (ex instanceof HttpException) {
                        super.onError(ex, isOnCallback);
                    }
                    Toast.makeText(CreateMailActivity.this, "附件上传失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Builds the send request from the current lists and posts it as SEND_MAIL; it is reached only
     * when fjPathList is empty, so each attachment is represented by an xh.
     */
    private void upload() {
        Map<String, Object> map = new HashMap<>();

        List<Map<String, Object>> JSRListMap = new ArrayList<>();
        // Name i and id i form one entry, and isBm is the string "false" for every entry; cc
        // entries below are built the same way.
        for (int i = 0; i < sjrList.size(); i++) {
            Map<String, Object> JSRMap = new HashMap<>();
            JSRMap.put("isBm", "false");
            JSRMap.put("userName", sjrList.get(i));
            JSRMap.put("userId", sjrIdList.get(i));
            JSRListMap.add(JSRMap);
        }

        List<Map<String, Object>> CSRListMap = new ArrayList<>();
        for (int i = 0; i < csrList.size(); i++) {
            Map<String, Object> CSRMap = new HashMap<>();
            CSRMap.put("isBm", "false");
            CSRMap.put("userName", csrList.get(i));
            CSRMap.put("userId", csrIdList.get(i));
            CSRListMap.add(CSRMap);
        }

        // Each attachment is sent as an object holding only its XH.
        List<Map<String, Object>> FJListMap = new ArrayList<>();
        for (String xh : fjXhList) {
            Map<String, Object> FJMap = new HashMap<>();
            FJMap.put("XH", xh);
            FJListMap.add(FJMap);
        }
        //拼json
        map.put("JSR", new JSONArray(JSRListMap));
        map.put("CSR", new JSONArray(CSRListMap));
        map.put("ATTACHMENT_DATA", new JSONArray(FJListMap));
        map.put("XH", uuid);
        map.put("YJBT", themeEdt.getText().toString());
        map.put("YJNR", contentEdt.getText().toString());
        // YXJ and the three flags are fixed values; SFCGJ "0" here against "1" in save() is the
        // only payload difference between sending and saving.
        map.put("YXJ", "PT");
        map.put("SFCGJ", "0");
        map.put("SFDSFS", "0");
        map.put("SFYDSFS", "0");
        map.put("JSLX", jslx);
        HttpTask httpTask = new HttpTask(this, "正在发送");
        InvokeParams params = new InvokeParams(ClientServiceType.SEND_MAIL);
        String b = new JSONObject(map).toString();
        // JSR, CSR and ATTACHMENT_DATA were put into the map as JSONArray values, so they are
        // serialized as real arrays, e.g. "JSR":[{"userId":"a"}].
        params.addBodyParameter("DATA", b);
        httpTask.executePost(params, new ResponseProcessor<JSONObject>() {
            @Override
            public void onSuccessTyped(JSONObject result) {
                // The dismiss listener closes the screen whatever the outcome, so a rejected send
                // also leaves the compose screen once the message is dismissed.
                MessageDialog msg = new MessageDialog(mContext);
                msg.setTitle("温馨提示");
                msg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
                // setResult(1) is set only when result is true, so the caller gets that code only
                // after the server accepts the mail.
                if (result.optBoolean("result")) {
                    setResult(1);
                    msg.setMessage("发送成功");
                } else {
                    // When the reply has no message, opt returns null and the text reads "null"
                    // after the comma.
                    msg.setMessage("发送失败," + result.opt("message"));
                }
                msg.show();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A transport error only shows a toast and keeps the screen open, unlike a server
                // reply, which always ends in the closing dialog.
                super.onError(ex, isOnCallback);
                Toast.makeText(CreateMailActivity.this, "邮件发送失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Draft counterpart of upload(): it builds the same payload from the same lists, with SFCGJ
     * "1", and posts it as SAVE_MAIL.
     */
    private void save() {
        Map<String, Object> map = new HashMap<>();

        List<Map<String, Object>> JSRListMap = new ArrayList<>();
        for (int i = 0; i < sjrList.size(); i++) {
            Map<String, Object> JSRMap = new HashMap<>();
            JSRMap.put("isBm", "false");
            JSRMap.put("userName", sjrList.get(i));
            JSRMap.put("userId", sjrIdList.get(i));
            JSRListMap.add(JSRMap);
        }

        List<Map<String, Object>> CSRListMap = new ArrayList<>();
        for (int i = 0; i < csrList.size(); i++) {
            Map<String, Object> CSRMap = new HashMap<>();
            CSRMap.put("isBm", "false");
            CSRMap.put("userName", csrList.get(i));
            CSRMap.put("userId", csrIdList.get(i));
            CSRListMap.add(CSRMap);
        }
        List<Map<String, Object>> FJListMap = new ArrayList<>();
        for (String xh : fjXhList) {
            Map<String, Object> FJMap = new HashMap<>();
            FJMap.put("XH", xh);
            FJListMap.add(FJMap);
        }
        //拼json
        map.put("JSR", new JSONArray(JSRListMap));
        map.put("CSR", new JSONArray(CSRListMap));
        map.put("ATTACHMENT_DATA", new JSONArray(FJListMap));
        map.put("XH", uuid);
        map.put("YJBT", themeEdt.getText().toString());
        map.put("YJNR", contentEdt.getText().toString());
        map.put("YXJ", "PT");
        map.put("SFCGJ", "1");
        map.put("SFDSFS", "0");
        map.put("SFYDSFS", "0");
        map.put("JSLX", jslx);
        HttpTask httpTask = new HttpTask(this, "正在发送");
        InvokeParams params = new InvokeParams(ClientServiceType.SAVE_MAIL);
        String b = new JSONObject(map).toString();
        // As in upload(): the list fields are serialized as real JSON arrays instead of
        // escaped strings.
        params.addBodyParameter("DATA", b);
        httpTask.executePost(params, new ResponseProcessor<JSONObject>() {
            @Override
            public void onSuccessTyped(JSONObject result) {
                MessageDialog msg = new MessageDialog(mContext);
                msg.setTitle("温馨提示");
                msg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
                // As in upload(), only an accepted save sets result code 1, and dismissing the
                // dialog closes the screen either way.
                if (result.optBoolean("result")) {
                    setResult(1);
                    msg.setMessage("保存成功");
                } else {
                    msg.setMessage("保存失败," + result.opt("message"));
                }
                msg.show();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                Toast.makeText(CreateMailActivity.this, "邮件保存失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /* 邮件收件人 抄送人 附件 点击事件 */
    @Override
    public void onClick(View v) {
        Intent intent;
        int id = v.getId();
        if (id == R.id.mail_receiver_select_btn) {
            intent = new Intent(mContext, PeopleSelectActivity.class);
            // The request code tells onActivityResult which person group the returned selection
            // replaces.
            startActivityForResult(intent, SJR_TAG);
        } else if (id == R.id.mail_copy_select_btn) {
            intent = new Intent(mContext, PeopleSelectActivity.class);
            startActivityForResult(intent, CSR_TAG);
        } else if (id == R.id.mail_attach_btn) {  //附件
            // Without mounted external storage, the attachment button does nothing.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
                // Request code 1000 is matched in onActivityResult; a pick allows at most two
                // files, and the size limit is 10 * 1024 * 1024 = 10,485,760 bytes. Each pick
                // appends to the queue, so repeated picks add more files.
                new LFilePicker()
                        .withActivity(this)
                        .withRequestCode(1000)
                        .withTitle("文件选择")
                        .withIconStyle(1)
                        .withMutilyMode(true)
                        .withMaxNum(2)
                        .withStartPath(absolutePath)//指定初始显示路径
                        .withNotFoundBooks("至少选择一个文件")
                        .withIsGreater(false)//过滤文件大小 小于指定大小的文件
                        .withFileSize(10 * 1024 * 1024)//指定文件大小为10M
                        .withChooseMode(true)
                        .withFileFilter(new String[]{"doc", "docx", "xls", "xlsx", "pdf", "png", "jpg", "gif", "bmp", "tiff"})
                        .start();
            }
        }
    }

    /* 处理收件人 */
    private void processSjr() {
        // New lists replace the old ones and all tags are cleared, so a picker result replaces
        // every recipient, including those filled in for reply or edit. Only users marked selected
        // are taken, in department order.
        sjrList = new ArrayList<>();      // 收件人
        sjrIdList = new ArrayList<>();   // 收件人Id
        mTagGroup1.removeAllViews();
        if (departList1 != null) {
            for (SelectDepart depart : departList1) {
                List<SelectUser> users = depart.getChilds();
                if (users != null) {
                    for (SelectUser user : users) {
                        if (user.isSelected()) {
                            sjrList.add(user.getYhmc());
                            sjrIdList.add(user.getYhid());
                            mTagGroup1.addView(getLabel(user.getYhmc()), new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                                    ViewGroup.MarginLayoutParams.WRAP_CONTENT));
                        }
                    }
                }
            }
        }
    }

    /* 处理抄送人 */
    private void processCsr() {
        // Same rebuild as processSjr, applied to cc from departList2.
        csrList = new ArrayList<>();      // 抄送人
        csrIdList = new ArrayList<>();   // 抄送人Id
        mTagGroup2.removeAllViews();
        if (departList2 != null) {
            for (SelectDepart depart : departList2) {
                List<SelectUser> users = depart.getChilds();
                if (users != null) {
                    for (SelectUser user : users) {
                        if (user.isSelected()) {
                            csrList.add(user.getYhmc());
                            csrIdList.add(user.getYhid());
                            mTagGroup2.addView(getLabel(user.getYhmc()), new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                                    ViewGroup.MarginLayoutParams.WRAP_CONTENT));
                        }
                    }
                }
            }
        }

    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without an intent are dropped entirely, including the super call.
        if (data != null) {
            super.onActivityResult(requestCode, resultCode, data);
            switch (requestCode) {
                case SJR_TAG:
                    // Result code 0 is RESULT_CANCELED, and 21 is skipped as well; in both cases
                    // the previous selection stays.
                    if (resultCode != 21 && resultCode != 0) {
                        // The department tree sits under key "data" inside the bundle extra
                        // "data"; it is kept in a field so processSjr can read it.
                        departList1 = (List<SelectDepart>) data.getBundleExtra("data").getSerializable("data");
                        processSjr();
                    }
                    break;
                case CSR_TAG:
                    if (resultCode != 21 && resultCode != 0) {
                        departList2 = (List<SelectDepart>) data.getBundleExtra("data").getSerializable("data");
                        processCsr();
                    }
                    break;
                case 1000:
                    // Both arrays must be non-empty before any file is added.
                    fileName = data.getStringArrayExtra("FILENAME");
                    filePath = data.getStringArrayExtra("FILE");
                    if (fileName != null && filePath != null &&
                            fileName.length > 0 && filePath.length > 0) {
                        // fileName is read with the filePath index, so both arrays are expected to
                        // match in length and order.
                        for (int i = 0; i < filePath.length; i++) {
                            String path = filePath[i];
                            String name = fileName[i];
                            //获取文件图标
                            int attachmentIcon = OAUtils.getAttachmentIcon(name);
                            //记录待上传的文件路径
                            fjPathList.add(path);
                            // xh is null because the file is not on the server yet; its xh reaches
                            // fjXhList only after the upload chain succeeds.
                            Attachment object = new Attachment(
                                    null, name, path, attachmentIcon);
                            adapter.attachments.add(object);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    /**
     * Builds the tag for one person: black single-line text cut off at the end, with 4 dp
     * converted to pixels as padding on every side; tablets get 16 sp text.
     */
    private View getLabel(String name) {
        TextView textView = new TextView(this);
        if (DimensionUtils.isTablet(mContext)) {
            textView.setTextSize(16f);
        }
        textView.setTextColor(Color.BLACK);
        textView.setBackgroundResource(R.drawable.selector_tag);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        int dp2px = BGAFlowLayout.dp2px(this, 4);
        textView.setPadding(dp2px, dp2px, dp2px, dp2px);
        textView.setText(name);

        return textView;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.email_create_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.send_emails) {
            // A serial is created only when none exists, so an edited mail keeps its XH and a
            // retry after a failure reuses the first serial.
            if (uuid == null) {
                uuid = DateUtils.generateSerialNum();
            }
            upLoadFJ();
        } else if (id == android.R.id.home) {
            toFinish();
        }
        // true is returned for every item, including items not handled here.
        return true;
    }

    /**
     * Runs on the main thread; the type "fsr" or "csr" picks which field receives the map, and any
     * other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getSelected(PeopleSelectEvent event) {
        if (event.type.equals("fsr"))
            fsr = event.isSelected;
        else if (event.type.equals("csr"))
            csr = event.isSelected;
    }

    @Override
    public void onBackPressed() {
        // Back goes through toFinish instead of closing directly, so unsaved input triggers the
        // draft prompt.
        toFinish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }

    private void toFinish() {
        // The screen closes without asking only when recipients, cc, subject and body are all
        // empty; attachments are not checked.
        if (sjrList.size() == 0 && themeEdt.getText().toString().equals("") &&
                contentEdt.getText().toString().equals("") && csrList.size() == 0) {
            finish();
        } else {
            // 保存 uploads any queued files and saves a draft through saveFJ, whose result dialog
            // then closes the screen; 退出 closes without saving.
            MessageDialog message = new MessageDialog(this, "是否保存草稿");
            message
                    .setPositiveButton("保存", new BaseDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onClick(Dialog dialog, View v) {
                            if (uuid == null) {
                                uuid = DateUtils.generateSerialNum();
                            }
                            saveFJ();
                        }
                    }).setNegativeButton("退出", new BaseDialog.OnDialogButtonClickListener() {

                @Override
                public void onClick(Dialog dialog, View v) {
                    finish();
                }
            }).show();
        }
    }
}
