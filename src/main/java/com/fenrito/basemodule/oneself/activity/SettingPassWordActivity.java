/*
 * Lets the signed-in user change their password. The button handler trims the three inputs, then
 * checks them in order: none is empty, the two new entries match, the new password differs from
 * the old one, and the old one equals the password held for the last logged-in user. The first
 * check that fails shows a toast and stops. Only when every check passes does modifyKeyWord post
 * the change; on success the new password is saved back to the stored user before the screen
 * closes.
 */
package com.fenrito.basemodule.oneself.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fenrito.android.platform.http.HttpTask;
import com.fenrito.android.platform.http.ResponseProcessor;
import com.fenrito.basemodule.R;
import com.fenrito.dbdc.library.BaseActivity;
import com.fenrito.dbdc.library.entity.LoginUser;
import com.fenrito.dbdc.library.http.ClientServiceType;
import com.fenrito.dbdc.library.http.InvokeParams;
import com.fenrito.dbdc.library.login.LoginManager;

import org.json.JSONObject;

/**
 * 修改密码
 */
public class SettingPassWordActivity extends BaseActivity {
    private Context mContext = this;

    // 输入的新旧密码
    private String newKey1;
    /**
     * Set by the click handler and read later by modifyKeyWord and its success callback, so both
     * must be filled before that call.
     */
    private String oldKey;

    // 页面控件
    private EditText newWordEt1, newWordEt2, oldWordEt;
    private Button okBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd);

        setCustomTitle("密码修改");

        initView();
    }

    /**
     * 控件初始化
     */
    private void initView() {
        oldWordEt = (EditText) findViewById(R.id.set_keyword_old);
        newWordEt1 = (EditText) findViewById(R.id.set_keyword_new1);
        newWordEt2 = (EditText) findViewById(R.id.set_keyword_new2);
        okBtn = (Button) findViewById(R.id.set_keyword_btn);
        // 确定
        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Trimming drops leading and trailing spaces before every comparison and before
                // sending, so an input of only spaces counts as empty.
                oldKey = oldWordEt.getText().toString().trim();
                newKey1 = newWordEt1.getText().toString().trim();
                String newKey2 = newWordEt2.getText().toString().trim();

                if (TextUtils.isEmpty(oldKey) || TextUtils.isEmpty(newKey1) || TextUtils.isEmpty(newKey2)) {
                    Toast.makeText(mContext, "输入信息不完整", Toast.LENGTH_SHORT).show();
                } else if (!newKey1.equals(newKey2)) {
                    Toast.makeText(mContext, "输入新密码不一致", Toast.LENGTH_SHORT).show();
                } else if (newKey1.equals(oldKey)) {
                    Toast.makeText(mContext, "新旧密码相同", Toast.LENGTH_SHORT).show();
                }
                // 判断旧密码是否正确
                else if (!LoginManager.getLastLoginedUser().getPassword().equals(oldKey)) {
                    Toast.makeText(mContext, "旧密码错误", Toast.LENGTH_SHORT).show();
                } else {
                    modifyKeyWord();
                }
            }
        });
    }

    protected void modifyKeyWord() {

        // Sends the login id as YHID, the new password as XMM and the old one as JMM in one POST.
        InvokeParams params = new InvokeParams(ClientServiceType.MODIFY_USER_PASSWORD);
        String id = LoginManager.getLastLoginedUser().getLoginId();
        params.add("YHID", id);
        params.add("XMM", newKey1);
        params.add("JMM", oldKey);
        HttpTask task = new HttpTask(mContext, "正在修改密码");
        task.executePost(params, true, new ResponseProcessor<JSONObject>() {

            @Override
            public void onSuccessTyped(JSONObject result) {
                Toast.makeText(mContext, "修改成功", Toast.LENGTH_SHORT).show();
                // Writes the new password into the last logged-in user and saves it through a new
                // LoginManager, so the local copy matches the password the server accepted.
                LoginUser lu = LoginManager.getLastLoginedUser();
                lu.setPassword(newKey1);
                LoginManager lm = new LoginManager(mContext);
                lm.saveLoginedUser(lu);
                finish();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure the stored password is left unchanged and the screen stays open, so
                // the user can try again.
                super.onError(ex, isOnCallback);
                Toast.makeText(mContext, "修改失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

}
