/*
 * Splash screen that, after a 1.5 second delay, either opens LoginActivity or logs the last user
 * in automatically when "isAutoLogin" is stored as true. With the "vpn" preference on, it shows a
 * non-cancellable dialog, starts the VPN password login and waits for VSGService state callbacks,
 * where state 0 closes the dialog and runs the LoginManager login. With it off, LoginManager is
 * called at once. LoginManager reports back through ISystemLogin: success opens MainActivity, and
 * failure ends the VPN session and returns to LoginActivity.
 */
package com.fenrito.mobile.android.dbdc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.fenrito.android.platform.dialog.CustomProgressDialog;
import com.fenrito.android.platform.util.NetworkUtils;
import com.fenrito.dbdc.library.core.GlobalConstant;
import com.fenrito.dbdc.library.entity.LoginUser;
import com.fenrito.dbdc.library.login.ISystemLogin;
import com.fenrito.dbdc.library.login.LoginManager;
import com.fenrito.dbdc.library.utils.SPUtils;
import com.fenrito.dbdc.library.view.NotCancellableDialog;
import com.fenrito.mobile.android.dbdc.R;
import com.fenrito.mobile.android.dbdc.utils.AuthTypeUtil;
import com.torbezo.vpn.logic.VSGService;

public class WelcomeActivity extends Activity implements ISystemLogin, VSGService.StateListener {

    private Context mContext = this;
    /**
     * Handler created with the activity and used for both 1500 ms delays; onDestroy clears it.
     */
    final Handler handler = new Handler();
    /**
     * 自动密码登录标识
     */
    private boolean autoFlag;
    private CustomProgressDialog dialog;
    /**
     * Read once in onCreate, so registration in onStart and removal in onStop use the same value
     * even if the preference changes meanwhile.
     */
    private boolean isVpn;
    private String TAG = "VPN_TEST";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        isVpn = (Boolean) SPUtils.getParam(getApplicationContext(), "vpn", GlobalConstant.isVpn);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The flag is read only when the delay ends, and the same field is reused later by
                // the login callbacks.
                WelcomeActivity.this.autoFlag = (Boolean) SPUtils.getParam(WelcomeActivity.this, "isAutoLogin", false);
                if (autoFlag) {
                    initVPN();
                } else {
                    //进入登录界面
                    Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                    WelcomeActivity.this.finish();
                    // autoFlag is false on this branch, so the "register" extra is the string
                    // "false".
                    intent.putExtra("register", autoFlag + "");
                    WelcomeActivity.this.startActivity(intent);
                    WelcomeActivity.this.overridePendingTransition(android.R.anim.fade_in,
                            android.R.anim.fade_out);
                }
            }
        }, 1500);
    }

    private void initVPN() {
        LoginManager mLoginManager = new LoginManager(mContext);
        // Both branches rely on a stored last logged-in user.
        LoginUser lastLoginedUser = LoginManager.getLastLoginedUser();
        String loginId = lastLoginedUser.getLoginId();
        String pwd = lastLoginedUser.getPassword();
        if (isVpn) {
            // The user cannot cancel this dialog; it stays up until stateChanged dismisses it, in
            // state 0 or in any state not listed there.
            dialog = new NotCancellableDialog(WelcomeActivity.this, "正在连接vpn请稍候");
            dialog.show();
            userlogin(loginId);
        } else {
            // Without VPN the stored user goes straight to LoginManager, with current network
            // availability and autoFlag passed along.
            mLoginManager.login(lastLoginedUser, WelcomeActivity.this, NetworkUtils.isNetworkOpened(WelcomeActivity.this), true, autoFlag);
        }
    }

    private void userlogin(String loginId) {
        Bundle ad = new Bundle();
        ad.putString("vsg_mode", "vsg_mode_cs");
        AuthTypeUtil.userPasswordLogin(WelcomeActivity.this, true, loginId);
    }

    @Override
    public void onLoginSuccess(LoginUser loginUser) {
        Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
        WelcomeActivity.this.finish();
        // autoFlag + "" turns the flag into the string "true" or "false" for MainActivity.
        intent.putExtra("register", autoFlag + "");
        WelcomeActivity.this.startActivity(intent);
        WelcomeActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onLoginFail() {
        if (isVpn) {
            // When VPN was used, its session is logged out before leaving.
            VSGService.logout(getApplicationContext(), null);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // LoginActivity is opened only when autoFlag is set; without it the activity
                // simply finishes.
                if (autoFlag) {
                    //进入登录界面
                    Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                    intent.putExtra("register", "false");
                    WelcomeActivity.this.startActivity(intent);
                }
                WelcomeActivity.this.finish();
            }
        }, 1500);
    }


    @Override
    public void stateChanged(int iNewState, int iOldState) {
        // Listed states are ignored and leave any dialog showing; -2147483557 and 2 hand off to
        // other AuthTypeUtil steps; 0 starts the system login; every other state only closes the
        // dialog and starts no login.
        switch (iNewState) {
            // 以下状态不做处理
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
                break;
            case -2147483557:
                // 终端信息收集
                AuthTypeUtil.terminalinfocollectLogin(this, false);
                break;
            case 0: {
                // 登录系统
                LoginManager mLoginManager = new LoginManager(mContext);
                LoginUser lastLoginedUser = LoginManager.getLastLoginedUser();
                String loginId = lastLoginedUser.getLoginId();
                String pwd = lastLoginedUser.getPassword();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                mLoginManager.login(lastLoginedUser, WelcomeActivity.this, NetworkUtils.isNetworkOpened(mContext), true, autoFlag);
                break;
            }
            case 2:
                // 证书认证
                AuthTypeUtil.certifactorLogin(this, false);
                break;
            default:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
        }
    }

    @Override
    protected void onStart() {
        // Registered before super.onStart and only with the VPN flag set, so callbacks arrive just
        // while the activity is started.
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

    @Override
    protected void onDestroy() {
        // Passing null removes every pending runnable and message, so neither delayed navigation
        // runs after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
