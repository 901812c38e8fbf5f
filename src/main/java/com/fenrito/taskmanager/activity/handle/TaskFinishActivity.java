/*
 * Collects a closing opinion, an optional handwritten signature and an optional SMS notice, then
 * posts a workflow finish request. The sign button starts TaskSignActivity with request code 30.
 * onActivityResult stores the returned paths and shows the signature image in signatureContainer.
 * confirm uploads the file at localPath when it exists. The SMS controls appear only when
 * TaskConfig.IS_SMS is set, and dismissing the result dialog always sets result 1 and closes the
 * screen.
 */
package com.fenrito.taskmanager.activity.handle;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrito.android.platform.dialog.MessageDialog;
import com.fenrito.android.platform.http.HttpTask;
import com.fenrito.android.platform.http.ResponseProcessor;
import com.fenrito.android.platform.util.DimensionUtils;
import com.fenrito.android.platform.util.StringUtils;
import com.fenrito.dbdc.library.BaseActivity;
import com.fenrito.dbdc.library.graphic.IBitmapLoader;
import com.fenrito.dbdc.library.graphic.adaptee.XUtilsLoader;
import com.fenrito.dbdc.library.http.ClientServiceType;
import com.fenrito.dbdc.library.http.InvokeParams;
import com.fenrito.dbdc.library.view.IconText;
import com.fenrito.taskmanager.R;
import com.fenrito.taskmanager.activity.TaskSignActivity;
import com.fenrito.taskmanager.core.TaskConfig;

import java.io.File;

import org.json.JSONObject;
import org.xutils.x;

/**
 * 任务结束
 */

public class TaskFinishActivity extends BaseActivity implements View.OnClickListener {

    private EditText opinion;
    private TextView lm;
    private TextView qx;
    private ListView mTree;
    private ImageView lmSelect;
    private ImageView peopleSelect;
    private Button confirm;
    private StringBuffer lmXH;
    private StringBuffer qxId;
    private CheckBox isSms;
    private IconText smsContent;
    private RelativeLayout smsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_finish);
        initView();
    }

    /**
     * 初始化
     */
    private void initView() {
        setCustomTitle("任务结束");
        confirm = (Button) findViewById(R.id.finish_button);
        opinion = (EditText) findViewById(R.id.workflow_finish_opinion_text);
        confirm.setOnClickListener(this);

        signatureContainer= (FrameLayout) findViewById(R.id.signature_container);
        findViewById(R.id.sign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(TaskFinishActivity.this,TaskSignActivity.class);
                // Earlier signature paths are passed back to the signing screen. "path" is added
                // only when set, while "path2" is always added, possibly as null.
                if(localPath!=null){
                    intent.putExtra("path",localPath);
                }
                intent.putExtra("path2",localPath2);
                // Request code 30 matches the case handled in onActivityResult.
                startActivityForResult(intent,30);
            }
        });
        String  bt= getIntent().getStringExtra("BT");
        String lx = getIntent().getStringExtra("LCMC");
        String isChecked = getIntent().getStringExtra("isDefaultSMS");
        isSms = (CheckBox) findViewById(R.id.workflow_finish_sms_select);
        smsContent = (IconText) findViewById(R.id.workflow_finish_sms_content);
        smsLayout = (RelativeLayout) findViewById(R.id.workflow_finish_sms_layout);
       // The SMS section is shown only when the global SMS switch is on.
       if(TaskConfig.IS_SMS){
           smsLayout.setVisibility(View.VISIBLE);
       }else{
           smsLayout.setVisibility(View.GONE);
       }
        isSms.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    // For BT "A" and LCMC "B", the text becomes 您有一个【A】B流程任务，请及时处理！.
                    smsContent.setText("您有一个【"+bt+"】"+lx+"流程任务，请及时处理！");
                    smsContent.setVisibility(View.VISIBLE);
                }else{
                    smsContent.setText("");
                    smsContent.setVisibility(View.GONE);
                }
            }
        });
        // The text is filled before setChecked, because setChecked calls the listener only when
        // the state actually changes. If the box stays unchecked, the listener never runs and this
        // text remains.
        smsContent.setText("您有一个【"+bt+"】"+lx+"流程任务，请及时处理！");
        boolean isCheck=false;
        // Only the exact string "true" checks the box; a missing extra leaves it unchecked.
        if("true".equals(isChecked)){
            isCheck=true;
        }
        isSms.setChecked(isCheck);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu1) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu1);
        return super.onCreateOptionsMenu(menu1);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.finish_button) {
            confirm();
        }
    }

    /**
     * 任务结束
     */
    private void confirm() {
        // Blocks only when SMS is enabled, the box is checked and the message is empty; otherwise
        // the request goes ahead, even with an empty opinion.
        if(TaskConfig.IS_SMS&&isSms.isChecked()&&TextUtils.isEmpty(smsContent.getText().toString())){
            Toast.makeText(this,"请输入短信内容",Toast.LENGTH_SHORT).show();
        }else{
            InvokeParams params = new InvokeParams(ClientServiceType.WORKFLOW_FINISH_ACTION);
            params.addFormParameter();
            params.addFormData("processer", getIntent().getStringExtra("BZSLR"));
            params.addFormData("processType", getIntent().getStringExtra("processType"));
            // The step id sent is the BZBH extra.
            params.addFormData("stepId", getIntent().getStringExtra("BZBH"));
            params.addFormData("opinion", opinion.getText().toString());
            // The signature is attached only when localPath names an existing file. The part name
            // is that file's name.
            if (localPath != null && new File(localPath).isFile()) {
                String fileName = StringUtils.parseFileName(localPath);
                params.addBodyParameter(fileName, new File(localPath));
            }
            // SFFS is "1" or "0", and DXNR is sent even when the box is unchecked.
            if(TaskConfig.IS_SMS){
                params.addFormData("SFFS", isSms.isChecked() ? "1" : "0");
                params.addFormData("DXNR", smsContent.getText().toString());
            }

            HttpTask task = new HttpTask(this, "正在结束");
            task.setTimeOut(20000);
            task.executePost(params, true, new ResponseProcessor<JSONObject>() {
                @Override
                public void onSuccessTyped(JSONObject result) {
                    final MessageDialog msg = new MessageDialog(TaskFinishActivity.this);
                    msg.setTitle("温馨提示");
                    msg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface arg0) {
                            TaskFinishActivity.this.setResult(1);
                            TaskFinishActivity.this.finish();
                        }
                    });
                    // A missing "result" reads as false, and a missing message shows as "null".
                    if(result.optBoolean("result")){
                        msg.setMessage("结束成功");
                    }else{
                        msg.setMessage("结束失败,"+result.opt("message"));
                    }
                    msg.show();
                }
            });
        }
    }

    private FrameLayout signatureContainer;
    private IBitmapLoader mBitmapLoader=null;
    /**
     * Replaces any shown signature. An empty path leaves the container empty, and the bitmap
     * argument is not read.
     */
    private void addSignItem(String path,Bitmap b){


        signatureContainer.removeAllViews();
        ImageView itemView=new ImageView(getApplicationContext());
        final FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        itemView.setLayoutParams(lp);
        if(!TextUtils.isEmpty(path)){
            itemView.setScaleType(ImageView.ScaleType.FIT_XY);
            itemView.setAdjustViewBounds(true);
            DimensionUtils.dip2Px(getApplicationContext(),5);
            // After removeAllViews the child count is 0, so the index is -1, which ViewGroup
            // treats as appending at the end.
            signatureContainer.addView(itemView,signatureContainer.getChildCount()-1);

            if(mBitmapLoader==null){
                mBitmapLoader=new XUtilsLoader();
            }
            // Both image caches are cleared so a new signature saved to the same path is loaded
            // again.
            x.image().clearCacheFiles();
            x.image().clearMemCache();
            mBitmapLoader.load(itemView,path);
        }

    }

    private String localPath;
    private String localPath2;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case 30://签字
                // Paths are read from the "data" bundle only on SIGN_SUCCESS with non-null data.
                // Other results keep the previous signature.
                if(data!=null&&resultCode== TaskSignActivity.SIGN_SUCCESS){
                   Bundle bundle=data.getBundleExtra("data");
                    localPath=bundle.getString("path");
                    localPath2=bundle.getString("path2");


                    addSignItem(localPath,null);
                }
                break;
            default:
                break;
        }
        // The superclass is called for every request code, after local handling.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
