/*
 * Shows the sign-in screen. It restores the saved remember and auto-login choices and credentials,
 * checks the typed user name and password, and hands them to LoginManager, which reports back
 * through onLoginSuccess or onLoginFail. When the stored vpn flag is set, login() first starts a
 * VPN password login and shows a dialog, and stateChanged waits for VPN state 0 before running the
 * same LoginManager login. isVpn is read in onStart, which also registers for VPN state until
 * onStop, so VPN callbacks arrive only while the screen is started. The update manager is
 * registered only when the launching intent carries register="false".
 */
package com.fenrito.mobile.android.dbdc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.pgyersdk.update.PgyUpdateManager;
import com.fenrito.android.platform.dialog.CustomProgressDialog;
import com.fenrito.android.platform.util.NetworkUtils;
import com.fenrito.dbdc.library.core.GlobalConstant;
import com.fenrito.dbdc.library.entity.LoginUser;
import com.fenrito.dbdc.library.login.ISystemLogin;
import com.fenrito.dbdc.library.login.LoginManager;
import com.fenrito.dbdc.library.utils.OAUtils;
import com.fenrito.dbdc.library.utils.SPUtils;
import com.fenrito.mobile.android.dbdc.R;
import com.fenrito.mobile.android.dbdc.utils.AuthTypeUtil;
import com.fenrito.mobile.android.dbdc.view.NotCancellableDialog;
import com.torbezo.vpn.logic.VSGService;

@Route(path = "/more/LoginActivity")
public class LoginActivity extends Activity implements View.OnClickListener, ISystemLogin ,VSGService.StateListener {

    private Context mContext = this;

    //用户名
    private EditText editUserId;
    //密码
    private EditText editPassword;
    private ImageView bgImage;
    //保留密码
    private CheckBox remembPwdCheck;
    //自动登录
    private CheckBox autoLoginCheck;
    private int m = 0;
    private int n = 0;
    //是否保存密码提示
    private boolean isRememb;
    //是否自动登录
    private boolean isAutoLogin;
    /**
     * Built anew on each login() call before the VPN branch is chosen, so it is already set when
     * stateChanged reaches state 0 and reuses it.
     */
    private LoginManager mLoginManager;
    /**
     * Created only on the VPN path of login(). Its being shown is the signal in stateChanged that
     * a login is waiting on the VPN, and failure states and unrecognised states dismiss it.
     */
    private CustomProgressDialog dialog;
    /**
     * Set in onStart from the stored "vpn" preference, falling back to GlobalConstant.isVpn. It
     * decides whether login() goes through the VPN first and whether onLoginFail logs out of the
     * VPN.
     */
    private boolean isVpn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();

        // A missing extra or any value other than "false" skips registration, and onDestroy
        // repeats the same test so registering and unregistering stay paired.
        String flag = getIntent().getStringExtra("register");
        if (flag != null && flag.equals("false")) {
            PgyUpdateManager.register(this, "com.fenrito.mobile.android.dbdc");
        }
    }

    private void initView() {
        editUserId = (EditText) findViewById(R.id.login_user_id);
        editPassword = (EditText) findViewById(R.id.login_user_password);
        remembPwdCheck = (CheckBox) findViewById(R.id.rememb_pwd_check);
        autoLoginCheck = (CheckBox) findViewById(R.id.auto_login_check);

        //设置单击监听
        remembPwdCheck.setOnClickListener(this);
        autoLoginCheck.setOnClickListener(this);
        findViewById(R.id.login_btn).setOnClickListener(this);

        // Any exception while reading the saved flags or the last user's credentials ends in the
        // toast asking for manual login, and check boxes already set before the failure keep their
        // state.
        try {
            //根据sp中值，设置请心框状态
            isRememb = (boolean) SPUtils.getParam(mContext, "isRememb", false);
            isAutoLogin = (boolean) SPUtils.getParam(mContext, "isAutoLogin", false);
            remembPwdCheck.setChecked(isRememb);
            autoLoginCheck.setChecked(isAutoLogin);
            //那上次登录的用户和密码，回显
            if (isRememb) {
                editUserId.setText(LoginManager.getLastLoginedUser().getLoginId());
                editPassword.setText(LoginManager.getLastLoginedUser().getPassword());
            }
        } catch (Exception e) {
            OAUtils.toast(mContext, "本地数据异常，请手动登录");
        }
        bgImage = (ImageView) findViewById(R.id.login_bg);
    }

    //登录请求
    private void login() {
        mLoginManager = new LoginManager(this);
        String loginId = editUserId.getText().toString();
        String password = editPassword.getText().toString();
        LoginUser loginUser = new LoginUser();
        loginUser.setName(loginId);
        loginUser.setPassword(password);
        loginUser.setLoginId(loginId);

        // On the VPN path the dialog is shown before the VPN login starts, and the system login is
        // put off until stateChanged sees state 0. Without VPN, login goes straight to
        // LoginManager with the current network state and the two check-box choices.
        if (isVpn) {
            dialog = new NotCancellableDialog(this, "正在连接vpn请稍候");
            dialog.show();
            userlogin(loginId);
        } else {
            mLoginManager.login(loginUser, this, NetworkUtils.isNetworkOpened(this), isRememb, isAutoLogin);
        }
    }

    @Override
    public void onLoginSuccess(LoginUser user) {
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        // MainActivity is still launched after finish(); this screen is only removed from the back
        // stack, so Back from the main screen does not return here.
        finish();
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onClick(View v) {
        // The two check-box branches keep the rule that auto-login implies remember-password. For
        // example, with both ticked the user unticks remember: isRememb becomes false, the
        // auto-login box is unticked and isAutoLogin becomes false.
        switch (v.getId()) {
            case R.id.rememb_pwd_check:
                isRememb = remembPwdCheck.isChecked();
                if (!isRememb) {
                    if (isAutoLogin) {
                        autoLoginCheck.setChecked(false);
                        isAutoLogin = autoLoginCheck.isChecked();
                    }
                }
                break;
            case R.id.auto_login_check:
                isAutoLogin = autoLoginCheck.isChecked();
                if (isAutoLogin && !isRememb) {
                    remembPwdCheck.setChecked(true);
                    isRememb = remembPwdCheck.isChecked();
                }
                break;
            // The user name is checked first, so with both fields empty only the user-name message
            // appears; TextUtils.isEmpty only tests for length 0, so whitespace counts as filled.
            case R.id.login_btn:
                String userName = editUserId.getText().toString();
                String passWord = editPassword.getText().toString();
                if (TextUtils.isEmpty(userName)) {
                    OAUtils.showMsg(mContext, "请填写用户名");
                } else if (TextUtils.isEmpty(passWord)) {
                    OAUtils.showMsg(mContext, "请填写密码");
                } else {
                    login();
                }
                break;
        }

    }

    @Override
    public void onLoginFail() {
        // Only the VPN session is logged out here; without VPN, a failed login leaves the screen
        // unchanged.
        if (isVpn) {
            VSGService.logout(getApplicationContext(), null);
        }

    }

    @Override
    public void onBackPressed() {
        //返回键直接退出
        super.onBackPressed();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        String flag = getIntent().getStringExtra("register");
        if (flag != null && flag.equals("false")) {
            PgyUpdateManager.unregister();
        }


    }

    @Override
    protected void onStart() {
        // isVpn is reread on every start, so a changed "vpn" preference takes effect when the
        // screen returns. onStop tests the same field, so the listener is unregistered exactly
        // when it was registered.
        isVpn = (boolean) SPUtils.getParam(getApplicationContext(), "vpn", GlobalConstant.isVpn);
        if (isVpn) {
            VSGService.registerListener(this);
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        if (isVpn) {
            VSGService.unregisterListener(this);
        }
        super.onStop();
    }

    /**
     * Starts the VPN user and password login for loginId through AuthTypeUtil; the outcome arrives
     * later as state codes in stateChanged.
     */
    private void userlogin(String loginId) {
        Bundle bundle = new Bundle();
        bundle.putString("vsg_mode", "vsg_mode_cs");
        AuthTypeUtil.userPasswordLogin(this, true, loginId);

    }

    @Override
    public void stateChanged(int stateCode, int extra) {
        // Codes are grouped by how they are handled: one group toasts that the VPN disconnected,
        // one code reports wrong VPN credentials and one the online-user limit, each dismissing
        // the dialog. Another group is left alone, two codes hand off to other AuthTypeUtil
        // logins, 0 continues the system login, and any other code just dismisses the dialog.
        switch (stateCode) {
            case -2147483647:
            case -2147483628:
            case -2147483625:
            case -2147483623:
            case -2147483622:
            case -2147483618:
            case -2147483614:
            case -2147483581:
            case -2147483567:
            case -268435455:
            case -268435454:
            case -268435453:
            case 256:
                Toast.makeText(getBaseContext(), "VPN已断开连接，请退出重新登录", Toast.LENGTH_LONG).show();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
            case -2147483646:
                Toast.makeText(getApplicationContext(), "VPN用户名或密码错误", Toast.LENGTH_SHORT).show();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
            case -2147483645:
            case -2147483641:
            case -2147483640:
            case -2147483626:
            case -2147483566:
            case -2147483565:
            case -2147483560:
            case -2147483554:
            case -2147483553:
            case -2147483547:
            case -268435451:
            case -268435450:
            case -251658240:
            case -251658239:
            case -251658237:
            case 1:
            case 4:
            case 8:
            case 16:
            case 128:
                // 这些状态不做处理
                break;
            case -2147483615:
                Toast.makeText(getApplicationContext(), "系统在线用户数已达最大,请稍后再试", Toast.LENGTH_SHORT).show();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
            case -2147483557:
                // The dialog stays up here, so a later state still finds the login pending.
                AuthTypeUtil.terminalinfocollectLogin(this, false);
                break;
            case 0:
                // VPN就绪后继续系统登录
                String loginId = editUserId.getText().toString();
                String password = editPassword.getText().toString();
                LoginUser loginUser = new LoginUser();
                loginUser.setName(loginId);
                loginUser.setPassword(password);
                loginUser.setLoginId(loginId);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    mLoginManager.login(loginUser, this, NetworkUtils.isNetworkOpened(this), isRememb, isAutoLogin);
                }
                break;
            case 2:
                // As with terminalinfocollectLogin, the dialog is kept showing while this login
                // proceeds.
                AuthTypeUtil.certifactorLogin(this, false);
                break;
            default:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;

        }
    }
}
