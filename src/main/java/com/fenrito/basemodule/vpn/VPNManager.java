/*
 * Brings up a VPN session through the SDK and reports the login outcome to one caller callback.
 * initVpnModule stores the context and callback on the singleton, registers it as the SDK delegate
 * and, unless the status already shows a running session, starts InitSslVpnTask. That task
 * resolves the server address off the main thread and then calls vpnInit. The SDK answers through
 * vpnCallback: init success triggers doVpnLogin with the fixed name and password, a failed login
 * is retried up to twice before onLoginFailure, and a success result with authType 17 calls
 * onLoginSuccess.
 */
package com.fenrito.basemodule.vpn;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.sangfor.ssl.IVpnDelegate;
import com.sangfor.ssl.SFException;
import com.sangfor.ssl.SangforAuth;
import com.sangfor.ssl.common.VpnCommon;
import com.sangfor.ssl.easyapp.SangforNbAuth;
import com.fenrito.dbdc.library.utils.OALog;

import java.net.InetAddress;

public class VPNManager implements IVpnDelegate {
    private Application app;
    private Context context;
    /**
     * May be null. The success path and the retry-exhausted failure path both check it first.
     */
    private vpnCallBack back;
    /**
     * Obtained once at class load; disConnectVpn and the retry in vpnCallback use this
     * SangforNbAuth instance, while the local variables named sfAuth in the methods below shadow
     * it with SangforAuth.getInstance().
     */
    private static SangforNbAuth sfAuth = SangforNbAuth.getInstance_2();
    //Vpn服务器
    private static String VPN_IP = "203.0.113.10";
    private static int VPN_PORT = 443;
    //域用户
    private static String USER_NAME = "YOUR_VPN_USER";
    private static String USER_PASSWD = "YOUR_VPN_PASSWORD";
    private static String CERT_PATH = "";
    private static String CERT_PASSWD = "";
    //测试访问地址
    private static String TEST_URL = "http://203.0.113.20";
    private static String SMS_CODE = "";
    private static String RADIUS_CODE = "";
    private final int TEST_URL_TIMEOUT_MILLIS = 8000;
    private int AUTH_MODULE = 1;
    private String TAG = "VPN_TEST";

    /**
     * 单例由静态内部类持有，首次调用getInstance时创建
     */

    private VPNManager() {

    }

    public static VPNManager getInstance()
    {
        return VPNManagerHolder.instance;
    }

    private static class VPNManagerHolder
    {
        /**
         * The JVM initialises VPNManagerHolder once, under its class-init lock, so concurrent
         * getInstance calls share this one instance without explicit locking.
         */
        private static VPNManager instance = new VPNManager();
    }

    /**
     * onLoginFailure fires only after the retries in vpnCallback run out; an init failure, an
     * empty user name, a running session or an SFException in initVpnModule calls neither method.
     */
    public interface vpnCallBack{void onLoginSuccess();void onLoginFailure();}

    /**
     * 初始化VPN模块，未初始化时发起初始化，初始化成功后自动登录
     */
    public void initVpnModule(Application app, final Context context, String userName, String userPswd, vpnCallBack back1) {
        this.app = app;
        this.context = context;
        // The singleton keeps only the latest context and callback, so a second call replaces them
        // for any result still pending from the first.
        this.back = back1;
        SangforAuth sfAuth = SangforAuth.getInstance();
        try {
            if (sfAuth != null) {
                // Registering the delegate makes the SDK deliver init, login and relogin results
                // to the IVpnDelegate methods of this instance.
                sfAuth.setDelegate(this);
                OALog.i(TAG, "set IVpnDelegate");
            }

            sfAuth.init(app, context, this, AUTH_MODULE);

            // 设置tcp登录连接超时为60秒
            sfAuth.setLoginParam("Auth.Connect.timeout", String.valueOf(60));

            // When the status equals 5, no init task starts, so this call never leads to
            // vpnCallback or the caller's callback.
            if (SangforAuth.getInstance().vpnQueryStatus() != 5) // 避免重复Init
            {
                if (!initSslVpn())// 初始化失败
                {
                    OALog.e(TAG, "init ssl vpn fail.");
                }
            } else {
                Toast.makeText(context, "VPN正常运行中,注销后才能重新登录", Toast.LENGTH_SHORT).show();
            }
        } catch (SFException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化VPN客户端
     */
    private boolean initSslVpn() {
        // A new task is created on every call, because an AsyncTask instance can execute only
        // once.
        InitSslVpnTask initSslVpnTask = new InitSslVpnTask();
        initSslVpnTask.execute();

        // Returns as soon as the task is queued; whether vpnInit succeeded is known only later, in
        // onPostExecute and vpnCallback.
        return true;
    }

    private void doVpnLogin(int authType) {
        OALog.d(TAG, "doVpnLogin authType "+authType);
        boolean ret = false;
        SangforAuth sfAuth = SangforAuth.getInstance();
        switch (authType) {
            case 1: { // 用户名密码认证
                String user = USER_NAME;
                // An empty name stops here with a toast and no vpnLogin call, so no result for
                // this attempt reaches vpnCallback.
                if(user.isEmpty()) {
                    Toast.makeText(context, "vpn用户名不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                String passwd = USER_PASSWD;
                sfAuth.setLoginParam("NamePasswordAuth.name", user);
                sfAuth.setLoginParam("NamePasswordAuth.password", passwd);
                // The return value only says the request was accepted; the login outcome arrives
                // later through vpnCallback.
                ret = sfAuth.vpnLogin(1);
                break;
            }

            default:
                OALog.w(TAG, "default authType " + authType);
                break;
        }

        if (ret) {
            OALog.i(TAG, "success to call login method");
        } else {
            OALog.i(TAG, "fail to call login method");
        }
    }

    private void displayToast(String sss){
        Toast.makeText(context, sss, Toast.LENGTH_SHORT).show();
    }

    /**
     * Counts login retries; it lives on the singleton, so it is shared by every caller and visible
     * from outside.
     */
    public int i = 0;

    @Override
    public void vpnCallback(int vpnResult, int authType) {
        SangforAuth sfAuth = SangforAuth.getInstance();
        switch (vpnResult) {
            case -1:
                String errString = sfAuth.vpnGeterr();
                OALog.i(TAG, errString);
                displayToast("自动连接失败：" + errString);
                if (errString.contains("psw_errorCode")) {
                    String pwdMsg = sfAuth.getPasswordSafePolicyPrompt(errString);
                    displayToast("自动连接失败：" + pwdMsg);
                }
                // 最多重试两次登录
                if (i < 2) {
                    SangforNbAuth sForward = SangforNbAuth.getInstance_2();
                    sForward.setLoginParam("NamePasswordAuth.name", USER_NAME);
                    sForward.setLoginParam("NamePasswordAuth.password", USER_PASSWD);
                    // The retry logs out the SangforNbAuth instance first and then logs in again
                    // with the same static credentials.
                    sForward.vpnLogout();
                    sForward.vpnLogin(1);
                    i++;
                } else {
                    if (back != null) {
                        back.onLoginFailure();
                    }
                }
                break;

            case -2:
                OALog.i(TAG, "RESULT_VPN_INIT_FAIL, error is " + sfAuth.vpnGeterr());
                displayToast("连接失败：" + sfAuth.vpnGeterr());
                break;

            case 1:
                OALog.i(TAG, "RESULT_VPN_INIT_SUCCESS, current vpn status is " + sfAuth.vpnQueryStatus());
                OALog.i(TAG, "vpnResult============" + vpnResult + "\nauthType ============" + authType);
                // 初始化成功，开始登录
                sfAuth.setLoginParam("Auth.Device.language", "zh_CN");
                doVpnLogin(1);
                break;

            case 2:
                // Success is reported only for authType 17 when getModuleUsed() returns 1; any
                // other authType in this result starts another name and password login.
                if (authType == 17)
                {
                    OALog.i(TAG, "welcome to sangfor sslvpn!");
                    if (SangforAuth.getInstance().getModuleUsed() == 1)
                    {
                        if (back != null) {
                            back.onLoginSuccess();
                        }
                    }
                } else
                {
                    doVpnLogin(1);
                }
                break;

            case 3:
                OALog.i(TAG, "RESULT_VPN_AUTH_LOGOUT");
                displayToast("vpn已注销");
                break;

            case 4:
                OALog.i(TAG, "RESULT_VPN_AUTH_CANCEL");
                // 用户取消登录
                break;

            default:
                OALog.i(TAG, "default result, vpn result is " + vpnResult);
                displayToast("其他情况：" + vpnResult);
                break;
        }

    }

    @Override
    public void vpnRndCodeCallback(byte[] np_nbImageData) {
        // Logs true when no image data arrived; the bytes are never shown or answered.
        OALog.d(TAG, "vpnRndCodeCallback data: " + Boolean.toString(null == np_nbImageData));
        if(np_nbImageData!=null){
            OALog.i(TAG, "vpnRndCodeCallback RndCo we not support RndCode now");
        }
    }

    /**
     * 重新登录状态回调
     */
    @Override
    public void reloginCallback(int relogin_state, int hasOnline) {
        // Only logs; no branch reaches the caller's vpnCallBack.
        switch(relogin_state) {
            case 0:
                OALog.e(TAG, "relogin callback start relogin start ...");
                break;

            case 1:
                OALog.e(TAG, "relogin callback end relogin ...");
                if (hasOnline == -1) // 表示重登陆成功
                {
                    OALog.e(TAG, "relogin callback, relogin success!" );
                } else // 表示重登陆失败
                {
                    OALog.e(TAG, "relogin callback, relogin failed");
                }
                break;

            default:
                break;
        }
    }

    /**
     * Static and usable without initVpnModule, because it goes through the class-load
     * SangforNbAuth instance rather than SangforAuth.getInstance().
     */
    public static void disConnectVpn() {
        sfAuth.vpnLogout();
    }

    /**
     * An inner class, so onPostExecute can use the outer context and TAG.
     */
    class InitSslVpnTask extends AsyncTask<Void, Void, Boolean> {
        InetAddress m_iAddr = null;

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // The lookup may use the network, so it runs here off the main thread; any failure
                // leaves m_iAddr null for onPostExecute to handle.
                m_iAddr = InetAddress.getByName(VPN_IP);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // onPostExecute does not read this value.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            SangforAuth sfAuth = SangforAuth.getInstance();

            String strHost = "";
            if (m_iAddr != null) {
                strHost = m_iAddr.getHostAddress();
            }

            if (TextUtils.isEmpty(strHost)) {
                OALog.i(TAG, "解析VPN服务器域名失败");
                Toast.makeText(context, "解析VPN服务器域名失败", Toast.LENGTH_SHORT).show();
                // The fallback keeps ipToLong and vpnInit fed with a well-formed address after a
                // failed lookup.
                strHost = "0.0.0.0";
            }
            OALog.i(TAG, "vpn server ip is: " + strHost);
            long host = VpnCommon.ipToLong(strHost);

            // Runs on the main thread; a false return is only logged here, and init success is
            // acted on in vpnCallback.
            if (!sfAuth.vpnInit(host, VPN_PORT)) {
                OALog.d(TAG, "vpn init fail, errno is " + sfAuth.vpnGeterr());
            }
        }
    }
}
