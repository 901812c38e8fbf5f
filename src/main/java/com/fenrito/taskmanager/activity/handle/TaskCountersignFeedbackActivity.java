/*
 * Submits the feedback for a countersign step. onCreate posts a before-feedback request with the
 * intent's BZBH. When the reply's result is "success", the form is built and the collected-opinion
 * box is filled from countersignOpinion. The menu's go action sends the user's own opinion, the
 * collected opinion and an isUpdate flag that tells whether the collected opinion was edited. The
 * reply is shown in a dialog, and closing it sets result 1 and finishes.
 */
package com.fenrito.taskmanager.activity.handle;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrito.android.platform.dialog.MessageDialog;
import com.fenrito.android.platform.http.HttpTask;
import com.fenrito.android.platform.http.ResponseProcessor;
import com.fenrito.dbdc.library.BaseActivity;
import com.fenrito.dbdc.library.http.ClientServiceType;
import com.fenrito.dbdc.library.http.InvokeParams;
import com.fenrito.taskmanager.R;

import org.json.JSONObject;

/**
 * 会签反馈
 */
public class TaskCountersignFeedbackActivity extends BaseActivity {

    private Context mContext = this;

    private EditText clyjEt;
    private EditText hzyjEt;
    private TextView titleTxt;    //当前步骤

    /**
     * Kept after loading because toNext compares the edited collected opinion against its
     * countersignOpinion.
     */
    private JSONObject prepareJson = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadPrepare();
    }

    private void loadPrepare() {
        InvokeParams params = new InvokeParams(ClientServiceType.WORKFLOW_BEFORE_FEEDBACK);
        params.addQueryStringParameter("BZBH", getIntent().getStringExtra("BZBH"));

        HttpTask task = new HttpTask(mContext, "正在加载数据");
        task.executePost(params, true, new ResponseProcessor<JSONObject>() {
            @Override
            public void onSuccessTyped(JSONObject result) {
                prepareJson = result;
                // Runs inline in the success callback; a null reply produces the network toast
                // instead of a layout.
                viewUpdater.run();
            }
        });
    }


    private Runnable viewUpdater = new Runnable() {
        @Override
        public void run() {
            try {
                if (prepareJson == null) {
                    //如果无法获取相关信息,则直接提示用户重试
                    Toast.makeText(mContext, "未能获取到任务流转的信息,请检查网络是否正常!",
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                // A missing "result" key throws and falls to the catch, showing the short failure
                // toast.
                String result = prepareJson.getString("result");
                if (!"success".equals(result)) {
                    //如果无法获取相关信息,则直接提示用户重试
                    Toast.makeText(mContext, "未能成功获取到流转信息,错误消息：" + prepareJson.getString("message"),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                processDisplay(prepareJson);

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(mContext, "未能成功获取到流转信息", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * optString gives an empty string when countersignOpinion is absent, so the collected-opinion
     * box then starts empty.
     */
    protected void processDisplay(JSONObject transition) {
        setContentView(R.layout.task_handle_countersign_feedback);
        setCustomTitle("会办反馈");
        titleTxt = (TextView) findViewById(R.id.task_huiqianfankui_current_step);
        clyjEt = (EditText) findViewById(R.id.workflow_transition_proc_text);
        hzyjEt = (EditText) findViewById(R.id.workflow_transition_hz_text);
        String bzmc = getIntent().getStringExtra("BZMC");
        titleTxt.setText("当前步骤：" + bzmc);
        hzyjEt.setText(transition.optString("countersignOpinion"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.task_go, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_go) {
            //点击了"前往"菜单按钮
            toNext();
        }
        return super.onOptionsItemSelected(item);
    }

    private void toNext() {
        // The edit box is null until the layout is built, so tapping go before loading finishes
        // does nothing.
        if (clyjEt == null) {
            return;
        }
        if (TextUtils.isEmpty(clyjEt.getText().toString())) {
            Toast.makeText(this, "请输入反馈意见", Toast.LENGTH_SHORT).show();
            return;
        }

        InvokeParams params = new InvokeParams(ClientServiceType.WORKFLOW_FEEDBACK_ACTION);
        params.addQueryStringParameter("BZBH", getIntent().getStringExtra("BZBH"));
        params.addBodyParameter("opinion", clyjEt.getText().toString());//本步骤意见
        params.addBodyParameter("countersignOpinion", hzyjEt.getText().toString());//会签办理意见
        // 加一个字段判断是否修改了会签办理记录
        params.addBodyParameter("isUpdate", hzyjEt.getText().toString().equals(prepareJson.optString("countersignOpinion")) ? "false" : "true");

        HttpTask task = new HttpTask(mContext, "正在流转");
        task.executePost(params, true, new ResponseProcessor<JSONObject>() {
            @Override
            public void onSuccessTyped(JSONObject result) {
                //返回结果
                Log.i("zhy", "DATA:" + result);
                MessageDialog msg = new MessageDialog(mContext);
                msg.setTitle("温馨提示");
                msg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Runs on every dismissal, success or failure, so the caller always
                        // receives result 1.
                        setResult(1);
                        finish();
                    }
                });
                if (result.optBoolean("result")) {
                    msg.setMessage("流转成功");
                } else {
                    msg.setMessage("流转失败," + result.opt("message"));
                }
                msg.show();
            }
        });
    }
}
