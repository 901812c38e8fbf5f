/*
 * Runs a VPN client as an Android VpnService: start intents are turned into connection requests,
 * and one worker thread acts on them through native calls. onStartCommand reads the intent extras
 * into fields and a VpnProfile, then calls setNextProfile, which stores the profile, raises
 * mProfileUpdated and wakes run(). run() either tears down the current connection (null profile),
 * starts a tunnel from a cookie, or calls setBasicInfo and then commonAuth with an argument array
 * built from the stored fields. The public status callbacks forward states to VSGService and
 * optionally post a notification. BuilderAdapter is handed to native code so it can build the tun
 * interface; it caches addresses, routes and MTU so the interface can be rebuilt later.
 */
package com.torbezo.vpn.logic;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.torbezo.vpn.data.VpnProfile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CharonVpnService extends VpnService implements Runnable {

    private static final String TAG = "VSG";

    /**
     * Evaluated once at class initialization; it is the directory used for debug.txt when an
     * intent carries no "keysdklogpath" extra.
     */
    public static final String DEBUG_FILE_PATH = Environment.getExternalStorageDirectory() +  "/vsgsdklog";

    public static final String DEBUG_FILE = "debug.txt";
    public static final String LOG_FILE = "charon.log";

    /**
     * Intent extra names; the session id name is read only on the cookie path, and the logout flag
     * extra turns an intent into a disconnect request.
     */
    public static final String KEY_SESSION_ID_NAME = "vsg_session_id_name";
    public static final String KEY_COOKIE = "vsg_cookie";
    public static final String KEY_USERLOG_FLAG = "vsg_user_logout_flag";
    /**
     * Created in onCreate and returned from onBind for every access mode except MODENC.
     */
    private AuthInfoBinder mAuthInfoBinder;

    /**
     * Access mode values; convertAccessModeToString maps exactly these three to strings.
     * mAccessmode stays 0 until an intent carries a recognised "vsg_mode", and 0 maps to null.
     */
    static final int MODEREMOTEAPP = 0x4;
    static final int MODENC = 0x1;
    static final int MODECS = 0x2;
    private int mAccessmode;
    private String mAuthType;

    //连接状态
    private static final int NC_DISCONNECTED = 0xF1000000;
    /**
     * Connection states passed to setState and authNotification; isNcConncted compares
     * VSGService.getState() against NC_CONNECTED.
     */
    private static final int NC_CONNECTING = 0xF1000001;
    private static final int NC_CONNECTED = 0xF1000002;
    private static final int NC_DISCONNECTING = 0xF1000003;
    private static final int NC_INNER_ERROR = 0xF1000004;

    //认证状态
    private static final int AUTH_SUCCEED = 0;
    /**
     * Authentication result codes; in this class they only select notification text in
     * authNotification.
     */
    private static final int AUTH_SESSION_TIMEOUT = 0x80000014;
    private static final int AUTH_NO_ACCESS_RIGHT = 0x8000001E;
    private static final int AUTH_ONLINE_USERS_FULL = 0x80000021;
    private static final int AUTH_GATEWAY_UNREACHABLE = 0xF0000003;

    /**
     * Read from "vsg_reauth" on non-cookie intents, default true; when true, run stops the
     * existing connection before a new authentication and passes 1 as doReAuth to setBasicInfo.
     */
    private boolean mReAuthFlag = true;
    /**
     * Chooses the userLogOut argument in stopCurrentConnection: 1 when true, 0 when false. An
     * intent without extras sets it to true.
     */
    private boolean mLogoutFlag = true;

    //国密相关
    private boolean mUseGuomi = false;//默认不使用国密
    /**
     * Set to 1 whenever an auth type is supplied, or 4 for "externalkeylongmaiblt"; passed as
     * keyType to setBasicInfo.
     */
    private int mExternalKeyType = 0;

    //证书相关
    private int mCertStorageType = 0;//默认使用证书文件导入的方式
    private String mCertLocalCert;//p12证书
    private String mCertLocalCertPassword;//p12证书的密码
    private String mCertLocalSignCert;//国密签名证书
    private String mCertLocalSignCertPassword;//国密签名证书的密码
    private String mCertLocalEncCert;//国密加密证书
    private String mCertLocalEncCertPassword;//国密加密证书的密码
    private String mCertExternalCertPin;//外部证书的pin码
    /**
     * Read with getInt, so an absent extra gives 0.
     */
    private int mCertExternalCertContailnum = 0;//外部证书的容器编号
    /**
     * Only "certexternalcertusablesign" sets this, to 1; any other value leaves the field as it
     * was.
     */
    private int mCertExternalCertUsable = 0;//外部证书可使用的Key：0表示加密，1表示签名

    //动态令牌相关
    private String mDynamicToken;//动态令牌

    //短信验证相关
    private String mSms;//短信验证码

    //首次登入修改密码相关
    private String mOldPwd;//旧密码
    private String mNewPwd;//新密码


    //是否使用通知
    private boolean mUseNotification;
    //通知图标
    private int mNotificationIcon;
    //通知的ID
    private int mNotificationID;

    /**
     * Runs run(); started in onCreate and joined in onDestroy.
     */
    private Thread mConnectionHandler;
    /**
     * Taken only in setState, so state reports from the worker thread and from native callbacks
     * reach VSGService one at a time.
     */
    private final Object mServiceLock = new Object();

    private HardwareInfoCollector mHardwareInfoCollector;

    //C++中回调函数的返回值类型定义
    private final int TUNNEL_STATE_CHILD_SA_UP = 0;
    private final int TUNNEL_STATE_CHILD_SA_DOWN = 1;
    private final int TUNNEL_STATE_AUTH_ERROR = 0X10;
    private final int TUNNEL_STATE_PEER_AUTH_ERROR = 0X11;
    private final int TUNNEL_STATE_LOOKUP_ERROR = 0X12;
    private final int TUNNEL_STATE_UNREACHABLE_ERROR = 0X13;
    private final int TUNNEL_STATE_GENERIC_ERROR = 0X14;
    private final int TUNNEL_STATE_DOWN_BY_REMOTE = 0X15;
    /**
     * Set by stopCurrentConnection and cleared before each new authentication; while true, a
     * CHILD_SA_DOWN report does not switch the state back to connecting.
     */
    private volatile boolean mIsDisconnecting;

    /**
     * Wait condition for the worker thread; raised by setNextProfile and cleared by run, both
     * while holding the monitor of this.
     */
    private volatile boolean mProfileUpdated;

    /**
     * Set by onDestroy before posting a null profile, so the worker returns after its final
     * disconnect instead of waiting again.
     */
    private volatile boolean mTerminate;

    /**
     * Resolved from "vsg_activity"; when non-null, createBuilder attaches a PendingIntent that
     * opens it as the VPN configure intent.
     */
    private Class mMainActivity;//VPN配置界面的Activity

    private String mDebugFile;

    private String mLogFile;//charon日志文件路径

    /**
     * mCurrentProfile being non-null means a connection exists for stopCurrentConnection to end;
     * mNextProfile holds the request not yet taken by run.
     */
    private VpnProfile mCurrentProfile;
    private VpnProfile mNextProfile;

    @Override
    public IBinder onBind(Intent intent) {
        // MODENC binding uses the platform VpnService binder; other modes expose the
        // authentication details through the AIDL binder.
        return (mAccessmode == MODENC) ? super.onBind(intent): mAuthInfoBinder;
    }

    //向绑定方提供认证信息的Binder
    public class AuthInfoBinder extends IAuthInfo.Stub {
        @Override
        public boolean isAppAuthSucceed() throws RemoteException {
            // Any nonzero native result counts as success, 0 as failure.
            int authed = isAuthSucceed();
            return (authed == 0) ? false : true;
        }

        @Override
        public String getAppCookie() throws RemoteException {
            return getCookie();
        }

        @Override
        public String getAppGateway() throws RemoteException {
            return getGateway();
        }

        @Override
        public String getAppPort() throws RemoteException {
            return getPort();
        }

        @Override
        public String getAppSessionIDName() throws RemoteException {
            return getSessionIdName();
        }

        @Override
        public boolean isNcConncted() throws RemoteException {
            // Reads the state VSGService last recorded through setState.
            int state = VSGService.getState();
            return (state == NC_CONNECTED) ? true : false;
        }

        @Override
        public String getAcccessMode() throws RemoteException {
            // Returns null when mAccessmode is not one of the three mode constants.
            String mode = convertAccessModeToString(mAccessmode);
            return mode;
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is ignored, and START_NOT_STICKY asks the system not to recreate the
        // service with a null intent after it is killed.
        if (intent != null) {
            Bundle bundle = intent.getExtras();

            // An intent without extras is treated as a disconnect with logout.
            if (bundle == null) {

                mLogoutFlag = true;
                setNextProfile(null);

            } else {

                // The debug path is set for every intent that has extras, before the request type
                // is known, and is later passed to start or setBasicInfo.
                String keysdklogpath = bundle.getString("keysdklogpath");
                if (keysdklogpath == null) {
                    File dir = new File(DEBUG_FILE_PATH);
                    // mkdir creates only the last directory and its result is not checked.
                    if (!dir.exists())
                        dir.mkdir();
                    mDebugFile = dir + File.separator + DEBUG_FILE;//设置debug.txt路径
                } else {
                    mDebugFile = keysdklogpath;
                }

                //共享登录：直接设置为已连接状态
				String nc_shared_login_tag = bundle.getString("nc_shared_login_tag","no");
				// Shared login only records the connected state and MODENC; no profile is posted,
				// so the worker thread does nothing.
				if ("yes".equals(nc_shared_login_tag)) {
                    setState(NC_CONNECTED, 0);
                    mAccessmode = MODENC;
                } else {
                    String keyDisLog = bundle.getString(KEY_USERLOG_FLAG);
                    // Presence of this extra makes the intent a disconnect request; only the exact
                    // text "true" requests logout.
                    if (keyDisLog != null) {
                        if (keyDisLog.compareTo("true") == 0)
                            mLogoutFlag = true;
                        else
                            mLogoutFlag = false;

                        setNextProfile(null);
                    } else {
                        mReAuthFlag = bundle.getBoolean("vsg_reauth", true);//取不到默认值为true
                        String cookie = bundle.getString(KEY_COOKIE);
                        //只要用户传入了COOKIE，就直接走连接流程不走认证流程
                        if (cookie != null) {

                            VpnProfile profile = new VpnProfile();
                            profile.setCookie(cookie);

                            String gateway = bundle.getString("vsg_gateway");//VPN的服务器
                            profile.setGateway(gateway);

                            String port = bundle.getString("vsg_port");
                            profile.setPort(port);

                            String sessionIdNanme = bundle.getString(KEY_SESSION_ID_NAME);
                            profile.setSessionIDName(sessionIdNanme);

                            // An unrecognised or absent mode leaves mAccessmode at its previous
                            // value.
                            String accessmode = bundle.getString("vsg_mode");
                            if (accessmode != null) {
                                if (accessmode.equals("vsg_mode_cs")) {
                                    mAccessmode = MODECS;
                                } else if (accessmode.equals("vsg_mode_nc")) {
                                    mAccessmode = MODENC;
                                } else if (accessmode.equals("vsg_mode_remoteapp")) {
                                    mAccessmode = MODEREMOTEAPP;
                                }
                            }

                            setNextProfile(profile);

                        } else {
                            VpnProfile profile = new VpnProfile();
                            String gateway = bundle.getString("vsg_gateway");//VPN的服务器
                            profile.setGateway(gateway);
                            String port = bundle.getString("vsg_port");
                            profile.setPort(port);

                            mAuthType = bundle.getString("vsg_authtype");//需要进行的认证类型
                            // Encryption, key type and credential fields are updated only when an
                            // auth type is given; otherwise values from an earlier intent stay and
                            // are used again.
                            if (mAuthType != null) {

                                //获取使用的加密算法类型
                                mUseGuomi = bundle.getBoolean("keyuseguomistandard", false);
                                //获取外部密钥类型:默认使用三未信安SDK加密
                                mExternalKeyType = 1;
                                // The default makes an absent extra equal to the default type; any
                                // value except "externalkeylongmaiblt" keeps key type 1.
                                String useExternalKeyType = bundle.getString("keyexternalkeytype", "externalkeytypesansectf");
                                if (useExternalKeyType != null) {
                                    if (useExternalKeyType.equals("externalkeylongmaiblt")) {
                                        mExternalKeyType = 4;
                                    }
                                }

                                //普通用户名/密码认证
                                if (mAuthType.equals("vsg_auth_password")) {
                                    String username = bundle.getString("vsg_username");
                                    profile.setUsername(username);
                                    String password = bundle.getString("vsg_password");
                                    profile.setPassword(password);
                                }
                                //证书认证
                                else if (mAuthType.equals("vsg_auth_certificate")) {
                                    //0:本地证书；1:外部证书
                                    //获取导入证书的方式
                                    String certUseType = bundle.getString("certstoragetype", "certstoragetypelocal");
                                    mCertStorageType = 0;
                                    if (certUseType.equals("certstoragetypeexternal")) {
                                        //选择外部证书
                                        mCertStorageType = 1;
                                    }
                                    //本地证书
                                    if (mCertStorageType == 0) {
                                        // Only one certificate field set is refreshed per intent;
                                        // the other keeps older values, and all of them are sent
                                        // in the certificate argument array.
                                        if (!mUseGuomi) {
                                            //导入非国密P12证书
                                            mCertLocalCert = bundle.getString("localcertp12cert");
                                            mCertLocalCertPassword = bundle.getString("localcert12certpassword");
                                        } else {
                                            //导入国密签名证书
                                            mCertLocalSignCert = bundle.getString("localcertsigncert");
                                            mCertLocalSignCertPassword = bundle.getString("localcertsigncertpassword");
                                            //导入国密加密证书
                                            mCertLocalEncCert = bundle.getString("localcertenccert");
                                            mCertLocalEncCertPassword = bundle.getString("localcertenccertpassword");
                                        }
                                    } else {
                                        //外部证书
                                        //外部证书PIN码
                                        mCertExternalCertPin = bundle.getString("externalcertpin");
                                        //外部证书容器编号
                                        mCertExternalCertContailnum = bundle.getInt("externalcertcontainernum");
                                        //外部证书可使用的Key
                                        if (!mUseGuomi) {
                                            String useKey = bundle.getString("externalcertuseable", "certexternalcertusableenc");
                                            if (useKey.equals("certexternalcertusablesign")) {
                                                mCertExternalCertUsable = 1;
                                            }
                                        }
                                    }
                                }
                                //动态令牌
                                else if (mAuthType.equals("vsg_auth_dynamictoken")) {
                                    mDynamicToken = bundle.getString("keydynamictoken");
                                }
                                //短信验证码
                                else if (mAuthType.equals("vsg_auth_sms")) {
                                    mSms = bundle.getString("keysms");
                                }
                                //首次登录修改密码
                                else if (mAuthType.equals("vsg_auth_firstloginpwdchange")) {
                                    mOldPwd = bundle.getString("keyoldpassword");
                                    mNewPwd = bundle.getString("keynewpassword");
                                }
                            }

                            // The session name defaults to "vpn" and is later passed to
                            // Builder.setSession by BuilderAdapter.
                            String sessionname = bundle.getString("vsg_session");
                            if (sessionname == null)
                                sessionname = "vpn";
                            profile.setName(sessionname);

                            // Absent extras give false and 0, so notifications are off unless
                            // "vsg_usenotificate" is true.
                            mUseNotification = bundle.getBoolean("vsg_usenotificate");
                            mNotificationIcon = bundle.getInt("vsg_notificateicon");
                            mNotificationID = bundle.getInt("vsg_notificateid");

                            String accessmode = bundle.getString("vsg_mode");
                            if (accessmode != null) {
                                if (accessmode.equals("vsg_mode_cs")) {
                                    mAccessmode = MODECS;
                                } else if (accessmode.equals("vsg_mode_nc")) {
                                    mAccessmode = MODENC;
                                } else if (accessmode.equals("vsg_mode_remoteapp")) {
                                    mAccessmode = MODEREMOTEAPP;
                                }
                            }

                            // A class that cannot be loaded is treated like an absent one, so no
                            // configure intent is attached.
                            String classname = bundle.getString("vsg_activity");
                            if (classname == null) {
                                mMainActivity = null;
                            } else {
                                try {
                                    mMainActivity = Class.forName(classname);
                                } catch (ClassNotFoundException e) {
                                    mMainActivity = null;
                                    e.printStackTrace();
                                }
                            }
                            setNextProfile(profile);
                        }

                    }

                }
            }
        }
        // Returning START_NOT_STICKY means a killed service is not restarted just to replay these
        // requests.
        return START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        // Charon log path inside the app's private files directory.
        StringBuilder sb = new StringBuilder(getFilesDir().getAbsolutePath());
        sb.append(File.separator);
        sb.append(LOG_FILE);

        mLogFile = sb.toString();

        mAuthInfoBinder = new AuthInfoBinder();

        // The worker starts here and blocks in wait() until the first setNextProfile.
        mConnectionHandler = new Thread(this);
        mConnectionHandler.start();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onRevoke() {
        // When the system revokes VPN permission, a null profile asks the worker to disconnect.
        setNextProfile(null);
    }

    @Override
    public void onDestroy() {
        // mTerminate must be set before the null profile is posted, so the worker returns after
        // disconnecting; join then blocks until it has.
        mTerminate = true;
        setNextProfile(null);
        try {
            mConnectionHandler.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the latest request survives: if connect and then disconnect are posted before the
     * worker wakes, it sees only the null profile.
     */
    private void setNextProfile(VpnProfile profile) {
        synchronized (this) {
            mNextProfile = profile;
            mProfileUpdated = true;
            notifyAll();
        }
    }


    //工作线程：等待新的profile，据此进行连接或断开
    @Override
    public void run() {
        // The monitor of this is held for a whole iteration, including native auth calls, and is
        // released only inside wait(); setNextProfile callers block until then.
        while (true) {
            synchronized (this) {
                try {
                    // The loop guards against spurious wakeups.
                    while (!mProfileUpdated) {
                        wait();
                    }

                    mProfileUpdated = false;
                    // A null profile means disconnect; the thread exits only when onDestroy has
                    // set mTerminate.
                    if (mNextProfile == null) {
                        stopCurrentConnection();
                        setState(NC_DISCONNECTED, 0);//设置为断开状态
                        if (mTerminate)
                            return;
                    } else {
                        //用户传入了COOKIE，直接走连接流程
                        if (mNextProfile.getCookie() != null) {
                            mCurrentProfile = mNextProfile;
                            mNextProfile = null;

                            start(mCurrentProfile.getGateway(), mCurrentProfile.getPort(), mCurrentProfile.getCookie(), mCurrentProfile.getSessionIDName(), mDebugFile);

                        }else{
                            // With reauth off the previous connection is left running while the
                            // new authentication is made.
                            if (mReAuthFlag) {
                                stopCurrentConnection();//发现新的profile，断开连接准备重连
                            }

                            mCurrentProfile = mNextProfile;
                            mNextProfile = null;

                            setState(NC_CONNECTING, 0);//设置连接中状态
                            authNotification(NC_CONNECTING);

                            // Cleared so tunnel-down reports from this new connection switch the
                            // state back to connecting.
                            mIsDisconnecting = false;


                            //进行一次连接
                            BuilderAdapter adapter = new BuilderAdapter(mCurrentProfile.getName());
                            final int reauth = mReAuthFlag ? 1 : 0;

                            // setBasicInfo has to run before commonAuth so native code has the
                            // mode, gateway, debug path and adapter when authenticating.
                            setBasicInfo(mAccessmode, reauth, mCurrentProfile.getGateway(), mCurrentProfile.getPort(), mDebugFile, adapter, mUseGuomi, mExternalKeyType, getPackageName());

                            //进行各种认证时需要的参数
                            Object[] objAuth = new Object[0];

                            //用户名/密码认证
                            if (mAuthType == null) {
                                objAuth = new Object[0];
                            }
                            else if (mAuthType.equals("vsg_auth_password")) {
                                objAuth = new Object[3];
                                objAuth[0] = Integer.toString(AuthType.USERNAMEPASSWORD.ordinal());
                                objAuth[1] = mCurrentProfile.getUsername();
                                objAuth[2] = mCurrentProfile.getPassword();
                            }
                            //证书认证
                            else if (mAuthType.equals("vsg_auth_certificate")) {
                                // All certificate fields are sent whatever the storage type; for
                                // an external signing key, elements 1 and 10 are both "1".
                                objAuth = new Object[11];
                                objAuth[0] = Integer.toString(AuthType.CERTIFICATE.ordinal());
                                objAuth[1] = Integer.toString(mCertStorageType);
                                objAuth[2] = mCertLocalCert;
                                objAuth[3] = mCertLocalCertPassword;
                                objAuth[4] = mCertLocalSignCert;
                                objAuth[5] = mCertLocalSignCertPassword;
                                objAuth[6] = mCertLocalEncCert;
                                objAuth[7] = mCertLocalEncCertPassword;
                                objAuth[8] = mCertExternalCertPin;
                                objAuth[9] = Integer.toString(mCertExternalCertContailnum);
                                objAuth[10] = Integer.toString(mCertExternalCertUsable);
                            }
                            //匿名认证
                            else if (mAuthType.equals("vsg_auth_anonymity")) {
                                objAuth = new Object[1];
                                objAuth[0] = Integer.toString(AuthType.ANONYMITY.ordinal());
                            }
                            //动态令牌认证
                            else if (mAuthType.equals("vsg_auth_dynamictoken")) {
                                objAuth = new Object[2];
                                objAuth[0] = Integer.toString(AuthType.DYNAMICTOKEN.ordinal());
                                objAuth[1] = mDynamicToken;
                            }
                            //发送短信认证
                            else if (mAuthType.equals("vsg_auth_sendsms")) {
                                objAuth = new Object[1];
                                objAuth[0] = Integer.toString(AuthType.SENDSMS.ordinal());
                            }
                            //短信认证
                            else if (mAuthType.equals("vsg_auth_sms")) {
                                objAuth = new Object[2];
                                objAuth[0] = Integer.toString(AuthType.SMS.ordinal());
                                objAuth[1] = mSms;
                            }
                            //终端感知认证
                            else if (mAuthType.equals("vsg_auth_terminal")) {
                                // Hardware information is collected once per service instance and
                                // reused by later terminal authentications.
                                if (mHardwareInfoCollector == null) {
                                    mHardwareInfoCollector = new HardwareInfoCollector(this);
                                    mHardwareInfoCollector.collectHardwarInfo();
                                }
                                objAuth = new Object[5];
                                objAuth[0] = Integer.toString(AuthType.TERMINAL.ordinal());
                                objAuth[1] = mHardwareInfoCollector.getHardwareMark();
                                // A null device name is sent as "unknown".
                                objAuth[2] = mHardwareInfoCollector.getDeviceName() == null ? "unknown" : mHardwareInfoCollector.getDeviceName();
                                objAuth[3] = mHardwareInfoCollector.getManufacturer();
                                objAuth[4] = mHardwareInfoCollector.getIMEI();
                            }
                            //终端信息采集
                            else if (mAuthType.equals("vsg_auth_terminalcollectinfo")) {
                                if (mHardwareInfoCollector == null) {
                                    mHardwareInfoCollector = new HardwareInfoCollector(this);
                                    mHardwareInfoCollector.collectHardwarInfo();
                                }
                                objAuth = new Object[5];
                                objAuth[0] = Integer.toString(AuthType.TERMINALCOLLECTINFO.ordinal());
                                objAuth[1] = mHardwareInfoCollector.getHardwareMark();
                                objAuth[2] = mHardwareInfoCollector.getDeviceName() == null ? "unknown" : mHardwareInfoCollector.getDeviceName();
                                objAuth[3] = mHardwareInfoCollector.getManufacturer();
                                objAuth[4] = mHardwareInfoCollector.getIMEI();
                            }
                            //首次登录修改密码
                            else if (mAuthType.equals("vsg_auth_firstloginpwdchange")) {
                                objAuth = new Object[3];
                                objAuth[0] = Integer.toString(AuthType.FIRSTLOGINPWDCHANGE.ordinal());
                                objAuth[1] = mOldPwd;
                                objAuth[2] = mNewPwd;
                            }
                            //调用登录方法
                            commonAuth(objAuth);
                        }

                    }
                } catch (InterruptedException e) {//线程被中断时断开连接
                    stopCurrentConnection();
                    setState(NC_DISCONNECTED, 0);
                }
            }
        }
    }

    /**
     * Called from run, which already holds this monitor; the lock is re-entrant, so nesting is
     * fine.
     */
    private void stopCurrentConnection() {
        synchronized (this) {
            //说明这里已经有connection在运行了
            if (mCurrentProfile != null) {

                setState(NC_DISCONNECTING, 0);//断开的时候设置断开中状态
                //通知底层停止C部分链路
                if (mLogoutFlag) {
                    userLogOut(1);
                } else {
                    userLogOut(0);
                }

                mIsDisconnecting = true;

                mCurrentProfile = null;
            }
        }
    }

    /**
     * The native status is used both as the recorded state and as the notification selector; time
     * is forwarded only on this path.
     */
    public void authUpdateStatus(int status, int time) {
        Log.e(TAG, "authupdatestatus:" + Integer.toHexString(status));
        setState(status, time);//更新状态

        authNotification(status);//认证的时候设置通知栏状态
    }

    public void tunnelUpdateStatus(int status) {
        Log.e(TAG, "tunnelupdatestatus:" + status);

        // Tunnel codes are translated to connection states; for example CHILD_SA_UP (0) becomes
        // NC_CONNECTED.
        switch (status) {
            case TUNNEL_STATE_CHILD_SA_UP:
                authNotification(NC_CONNECTED);
                setState(NC_CONNECTED, 0);
                break;
            case TUNNEL_STATE_CHILD_SA_DOWN:
                //非手动断开时才显示"连接中"
                if (!mIsDisconnecting) {
                    setState(NC_CONNECTING, 0);
                }
                break;
            case TUNNEL_STATE_GENERIC_ERROR:
                authNotification(NC_INNER_ERROR);
                setState(NC_INNER_ERROR, 0);
                break;
            case TUNNEL_STATE_DOWN_BY_REMOTE:
                authNotification(NC_DISCONNECTED);
                setState(NC_DISCONNECTED, 0);
                break;
            // Unmapped codes are forwarded raw, e.g. TUNNEL_STATE_LOOKUP_ERROR is stored as state
            // 0x12.
            default:
                setState(status, 0);
                Log.e(TAG, "Unknown status code received");
        }
    }

    //共享登录状态更新
    public void sharedLoginUpdateStatus(int status) {
        Log.e(TAG, "sharedLoginStatus:" + Integer.toHexString(status));
        setState(status, 0);
        // Besides recording the state, the shared-login state is pushed to VSGService separately.
        VSGService.backgroundUpdatesharedState(status);
    }

    private void authNotification(int state) {
        // Every notification uses mNotificationID, so each one replaces the previous one.
        if (mUseNotification) {
            NotificationManager aManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

            String notify_title;

            // Auth codes and connection states share this switch; any other value gives the
            // generic unknown-error text.
            switch (state) {

                case AUTH_SESSION_TIMEOUT:
                    notify_title = "用户会话超时，请重新登录!";
                    break;
                case AUTH_NO_ACCESS_RIGHT:
                    notify_title = "该用户没有任何访问权限";
                    break;
                case AUTH_ONLINE_USERS_FULL:
                    notify_title = "系统在线用户数已达最大,请稍后再试";
                    break;
                case AUTH_GATEWAY_UNREACHABLE:
                    notify_title = "网关不可达";
                    break;
                case NC_DISCONNECTED:
                    notify_title = "已断开...";
                    break;
                case NC_CONNECTING:
                    notify_title = "连接中...";
                    break;
                case NC_CONNECTED:
                    notify_title = "已连接";
                    break;
                case NC_DISCONNECTING:
                    notify_title = "断开连接中...";
                    break;
                case NC_INNER_ERROR:
                    notify_title = "Vpn隧道内部错误！";
                    break;
                case AUTH_SUCCEED:
                    notify_title = "登录成功";
                    break;
                default:
                    notify_title = "未知错误！";
                    break;
            }


            // The small icon comes from "vsg_notificateicon"; the fixed title carries the state
            // text as content.
            NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(getApplicationContext())
                    .setSmallIcon(mNotificationIcon)
                    .setCategory(NotificationCompat.CATEGORY_SERVICE)
                    .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)//内容可视模式(PRIVATE)
                    .setUsesChronometer(true)
                    .setContentTitle("通知")
                    .setContentText(notify_title)
                    .setAutoCancel(true);
            Notification notification = notifyBuilder.build();

            aManager.notify(mNotificationID, notification);
        }

    }

    /**
     * All state changes from this class go through here to VSGService.stateNotify.
     */
    private void setState(int state, int time) {
        synchronized (mServiceLock) {
            VSGService.stateNotify(state, time);
        }
    }

	public native void setPkgNameForSansecKey(String PkgName);    
	public native static void getCertType(String inName,int[] inType,int[] inUsable);
    private native void start(String strGate, String strPort, String strCookie, String strSessionIdName, String strPath);
    private native int isAuthSucceed();
    private native void userLogOut(int flag);
    public static native String getIntergation();
    public native int commonAuth(Object[] objValue);
    public static native int setSSOInfo(String mapId,String user,String password);
    public static native int delSSOInfoByMapid(String mapId);
	public static native String getSSOPassword(String mapId);

    private native String getCookie();//VPN的cookie
    private native String getGateway();//VPN的服务器
    private native String getPort();
    private native String getSessionIdName();

    private native void setBasicInfo(int meMode, int doReAuth, String gateway, String port, String debugFile, BuilderAdapter builder, boolean useGuomi, int keyType, String packageName);

    static{
	System.loadLibrary("gmp");

        System.loadLibrary("cachecert");

        System.loadLibrary("TKHooklib");

        System.loadLibrary("androidbridge");

        System.loadLibrary("auth");
    }

    public static String getResource() {
        return getIntergation();
    }



    //内部维护的enum定义和C++中保持一致
    private enum AuthType {
        //用户名密码
        USERNAMEPASSWORD, //0
        //证书
        CERTIFICATE, //1
        //匿名
        ANONYMITY,//2
        //动态令牌
        DYNAMICTOKEN,//3
        //发送短信
        SENDSMS,//4
        //短信
        SMS,//5
        //终端感知
        TERMINAL,//6
        //终端信息采集
        TERMINALCOLLECTINFO,//7
        //首次登录修改密码
        FIRSTLOGINPWDCHANGE,//8
    }

    /**
     * Any value other than the three mode constants, including the initial 0, yields null.
     */
    private static String convertAccessModeToString(int accessmode){
        String mode = null;
        switch(accessmode){
            case MODEREMOTEAPP:
                mode = "vsg_mode_remoteapp";
                break;
            case MODENC:
                mode = "vsg_mode_nc";
                break;
            case MODECS:
                mode = "vsg_mode_cs";
                break;
            default:
                break;
        }
        return mode;
    }

    /**
     * Records addresses, routes and MTU so they can be replayed onto a fresh Builder; DNS servers
     * and search domains are not recorded.
     */
    public class BuilderCache {
        private final List<PrefixedAddress> mAddresses = new ArrayList<PrefixedAddress>();
        private final List<PrefixedAddress> mRoutes = new ArrayList<PrefixedAddress>();
        private int mMtu;

        public void addAddress(String address, int prefixLength) {
            mAddresses.add(new PrefixedAddress(address, prefixLength));
        }

        public void addRoute(String address, int prefixLength) {
            mRoutes.add(new PrefixedAddress(address, prefixLength));
        }

        public void setMtu(int mtu) {
            mMtu = mtu;
        }

        /**
         * Replays addresses, then routes, then the MTU; mMtu is 0 if setMtu was never called.
         */
        public void applyData(Builder builder) {
            for (PrefixedAddress address : mAddresses) {
                builder.addAddress(address.mAddress, address.mPrefix);
            }

            for (PrefixedAddress route : mRoutes) {
                builder.addRoute(route.mAddress, route.mPrefix);
            }

            builder.setMtu(mMtu);
        }

        private class PrefixedAddress {
            public String mAddress;
            public int mPrefix;

            public PrefixedAddress(String address, int prefix) {
                mAddress = address;
                mPrefix = prefix;
            }
        }
    }

    /**
     * Native-facing wrapper around VpnService.Builder: each boolean method reports whether the
     * value was accepted, and establish returns a raw descriptor or -1.
     */
    public class BuilderAdapter {
        private final String mName;
        private Builder mBuilder;
        private BuilderCache mCache;
        private BuilderCache mEstablishedCache;

        public BuilderAdapter(String name) {
            mName = name;
            // The builder must exist before native code calls the add and set methods, since DNS,
            // search domains and MTU are applied to it directly.
            mBuilder = createBuilder(name);
            mCache = new BuilderCache();
        }

        private Builder createBuilder(String name) {
            Builder builder = new CharonVpnService.Builder();
            // The session label comes from mName, the profile name set in onStartCommand.
            builder.setSession(mName);//客户端可以从Intent传进来

            Context context = getApplicationContext();

            if (mMainActivity != null) {
                Intent intent = new Intent(context, mMainActivity);
                PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setConfigureIntent(pi);
            }

            return builder;
        }

        /**
         * Addresses are only cached here, and the Builder checks them when establish applies the
         * cache.
         */
        public synchronized boolean addAddress(String address, int prefixLength) {
            try {
                mCache.addAddress(address, prefixLength);
                return true;
            } catch (IllegalArgumentException e) {
                return false;
            }
        }

        /**
         * Goes straight to the Builder, so a rejected server returns false immediately and the
         * server is not kept for establishNoDns.
         */
        public synchronized boolean addDnsServer(String address) {
            try {
                mBuilder.addDnsServer(address);
                return true;
            } catch (IllegalArgumentException e) {
                return false;
            }
        }

        public synchronized boolean addRoute(String address, int prefixLength) {
            try {
                mCache.addRoute(address, prefixLength);
                return true;
            } catch (IllegalArgumentException e) {
                return false;
            }
        }

        public synchronized boolean addSearchDomain(String domain) {
            try {
                mBuilder.addSearchDomain(domain);
                return true;
            } catch (IllegalArgumentException e) {
                return false;
            }
        }


        /**
         * MTU is applied to the Builder now and cached, so establishNoDns reuses it.
         */
        public synchronized boolean setMtu(int mtu) {
            try {
                mBuilder.setMtu(mtu);
                mCache.setMtu(mtu);
                return true;
            } catch (IllegalArgumentException e) {
                return false;
            }
        }


        //这里进行创建Vpn网卡
        public synchronized int establish() {

            // On failure mBuilder and mCache are kept as they are, and the cache has already been
            // applied to mBuilder.
            ParcelFileDescriptor fd;
            try {
                if (mCache != null) {
                    mCache.applyData(mBuilder);
                }

                fd = mBuilder.establish();
                if (fd == null) {
                    return -1;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                return -1;
            }

            // After success a new Builder and an empty cache are prepared, and the applied cache
            // is kept for establishNoDns.
            mBuilder = createBuilder(mName);
            mEstablishedCache = mCache;
            mCache = new BuilderCache();
            // detachFd hands the raw descriptor to the caller, who must close it.
            return fd.detachFd();
        }



        /**
         * Rebuilds the interface from the last established cache on a new Builder; since DNS
         * servers and search domains were never cached, the new interface has none. Returns -1 if
         * nothing has been established yet.
         */
        public synchronized int establishNoDns() {
            if (mEstablishedCache != null) {
                ParcelFileDescriptor fd;
                try {
                    Builder builder = createBuilder(mName);
                    mEstablishedCache.applyData(builder);

                    fd = builder.establish();
                    if (fd == null) {
                        return -1;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return -1;
                }
                return fd.detachFd();
            }

            return -1;
        }

    }

}
