/*
 * Screen for composing and sending a text message. The picker icon opens PeopleSelectActivity for
 * a result. The returned department list is walked and each selected user is appended to the
 * recipient field as "(getYhmc)getYhsj,". Both the send button and the confirm menu item run the
 * same check, recipients first and then content, before sendSMS posts the recipient text and
 * message to the server. A success dialog closes the activity when it is dismissed.
 */
package com.fenrito.sms.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.fenrito.android.platform.dialog.MessageDialog;
import com.fenrito.android.platform.http.HttpTask;
import com.fenrito.android.platform.http.ResponseProcessor;
import com.fenrito.announcement.R;
import com.fenrito.dbdc.library.BaseActivity;
import com.fenrito.dbdc.library.activitys.PeopleSelectActivity;
import com.fenrito.dbdc.library.entity.SelectDepart;
import com.fenrito.dbdc.library.entity.SelectUser;
import com.fenrito.dbdc.library.http.ClientServiceType;
import com.fenrito.dbdc.library.http.InvokeParams;

import java.util.List;

import org.json.JSONObject;

/**
 * Registers this screen under the path used for ARouter navigation.
 */
@Route(path = "/sms/SMSActivity")
public class SMSActivity extends BaseActivity implements View.OnClickListener {
    private TextView smsPerson;
    private EditText smsContent;
    private ImageView smsPersonSelect;
    private Button sendSms;
    /**
     * Latest selection returned by the picker; each new result replaces it.
     */
    private List<SelectDepart> departList;
    private StringBuffer name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms);
        initView();
    }

    private void initView() {
        setCustomTitle("发短信");
        smsPerson = (TextView) findViewById(R.id.sms_person);
        smsContent = (EditText) findViewById(R.id.sms_content);
        smsPersonSelect = (ImageView) findViewById(R.id.sms_person_select);
        smsPersonSelect.setOnClickListener(this);
        sendSms = (Button) findViewById(R.id.sms_send);
        sendSms.setOnClickListener(this);
    }

    /**
     * If no list has been received, the recipient field is left as it is. Entries appear in
     * department order and then user order, and each one ends with a comma, including the last.
     */
    private void processData() {
        name = new StringBuffer();
        if (departList != null) {
            // Clearing first makes a new selection replace the earlier recipients instead of
            // adding to them.
            smsPerson.setText("");
            for (SelectDepart depart : departList) {
                List<SelectUser> users = depart.getChilds();
                if (users != null) {
                    for (SelectUser user : users) {
                        if (user.isSelected()) {
                            smsPerson.append("(" + user.getYhmc() + ")" + user.getYhsj() + ",");
                        }
                    }
                }
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // 21 和 0 表示未选择人员
        if (resultCode != 21 && resultCode != 0) {
            // The picker is expected to return a Bundle under the key "data", which in turn holds
            // the serializable list under "data".
            Bundle bundle = data.getBundleExtra("data");
            departList = (List<SelectDepart>) bundle.getSerializable("data");
            processData();
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.confirm, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Mirrors the send button's check. Only the first empty field is reported, so recipients
        // are checked before content.
        if (item.getItemId() == R.id.action_confirm) {
            String content = smsContent.getText().toString();
            if (smsPerson.getText().toString().equals("")) {
                Toast.makeText(this, "发送人不能为空", Toast.LENGTH_SHORT).show();
            } else if (content.equals("")) {
                Toast.makeText(this, "短信内容不能为空", Toast.LENGTH_SHORT).show();
            } else {
                sendSMS();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sms_person_select) {
            final Intent intent = new Intent(this, PeopleSelectActivity.class);
            // Request code 1 is not examined in onActivityResult; only the result code decides
            // whether the selection is read.
            startActivityForResult(intent, 1);
        } else if (id == R.id.sms_send) {
            String content = smsContent.getText().toString();
            if (smsPerson.getText().toString().equals("")) {
                Toast.makeText(this, "发送人不能为空", Toast.LENGTH_SHORT).show();
            } else if (content.equals("")) {
                Toast.makeText(this, "短信内容不能为空", Toast.LENGTH_SHORT).show();
            } else {
                sendSMS();
            }
        }

    }

    private void sendSMS() {
        InvokeParams params = new InvokeParams(ClientServiceType.QUERY_INTERFACE_LIST);
        params.addFormParameter();
        params.addFormData("method", "DxxxSend");
        // The recipient value is exactly the displayed text, including the bracketed names and the
        // trailing comma.
        params.addFormData("DXJSR", smsPerson.getText().toString());
        params.addFormData("DXNR", smsContent.getText().toString());
        HttpTask task = new HttpTask(this, "正在发送");
        // Only the success callback is overridden here.
        task.executePost(params, new ResponseProcessor<JSONObject>() {
            @Override
            public void onSuccessTyped(JSONObject result) {
                MessageDialog dialog = new MessageDialog(SMSActivity.this, "发送成功");
                // Finishing on dismiss keeps the screen open until the user acknowledges the
                // confirmation.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        SMSActivity.this.finish();
                    }
                });
                dialog.show();
            }
        });
    }

}
