/*
 * Static client for a VPN gateway SDK. authStart checks the authentication parameters in a bundle
 * and passes them to CharonVpnService as intent extras. stateNotify turns that service's detailed
 * status codes into public AuthState values and posts them to registered listeners. sharedLogin
 * and logout scan running services for other apps that host the same service class, and
 * checkServiceLoop binds those apps one at a time. GetSharedAuthInfoConnection then either ends
 * the run or advances a static index and binds the next app, and backgroundUpdatesharedState
 * resumes that same loop from a status code. All state is kept in static fields, so one run's
 * context, package list, index and connection are shared by every call until the next run resets
 * them.
 */
package com.torbezo.vpn.logic;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static, so there is one auth state, one listener list and one shared login or
 * logout run per process; starting a new run clears and refills the package list and resets the
 * index that callbacks of an earlier run still read.
 */
public class VSGService {
	//add for shared login
	public interface SharedLoginCallback
	{
		/**
		 * Receives a SharedCallbackValue code; it is called before sharedLogin returns for a
		 * parameter error or when no other package can be bound, and otherwise from a service
		 * connection callback or a Runnable posted to sHandler.
		 */
		void sharedLoginCallback(int arg);
	}
	public interface SharedCallbackValue
	{
		int CALLBACK_SHARED_SUCCESS = 0;
		int CALLBACK_SHARED_FAILED = 1;
		int CALLBACK_PARAMETER_ERROR = 2;
	}
	//end for shared login
	
	public interface Key {
		/**
		 * Bundle keys read by authStart; which ones are required depends on KEY_AUTHTYPE, and the
		 * whole bundle, checked or not, is passed on as intent extras.
		 */
		String KEY_ACCESSMODE = "vsg_mode";
		String KEY_AUTHTYPE = "vsg_authtype";
		String KEY_ACTIVITY_NAME = "vsg_activity";
		String KEY_GATEWAY = "vsg_gateway";
		String KEY_PORT = "vsg_port";
		String KEY_SESSION_NAME = "vsg_session";
		String KEY_USERNAME = "vsg_username";
		String KEY_PASSWORD = "vsg_password";
		String KEY_REAUTH = "vsg_reauth";
		String KEY_NOTIFICATEID = "vsg_notificateid";
		String KEY_NOTIFICATEICON = "vsg_notificateicon";
		String KEY_USENOTIFICATE = "vsg_usenotificate";
		
		String KEY_USEGUOMISTANDARD = "keyuseguomistandard";
		String KEY_EXTERNALKEYTYPE = "keyexternalkeytype";

		String KEY_DYNAMICTOKEN = "keydynamictoken";
		String KEY_SMS = "keysms";

		String KEY_OLDPASSWORD = "keyoldpassword";
		String KEY_NEWPASSWORD = "keynewpassword";

		String KEY_SDKLOGPATH = "keysdklogpath";
	}

	// add for shared login
	interface PrivateKey {
		/**
		 * Extra set to "yes" only when a shared login reuses an MODENC session; no gateway or
		 * credentials are sent in that case.
		 */
		String KEY_NC_SHARED_LOGIN_TAG = "nc_shared_login_tag";
	}
	// end for shared login

	public interface AuthenticateType {
		/**
		 * Matched with String.equals against KEY_AUTHTYPE in authStart; ANONYMITY, SENDSMS,
		 * TERMINAL and TERMINALCOLLECTINFO require no key beyond the four common ones.
		 */
		String ANONYMITY = "vsg_auth_anonymity";
		String CERTIFICATE = "vsg_auth_certificate";
		String USERNAME_PASSWORD = "vsg_auth_password";
		String SMS = "vsg_auth_sms";
		String SENDSMS = "vsg_auth_sendsms";
		String DYNAMICTOKEN = "vsg_auth_dynamictoken";

		String FIRSTLOGINPWDCHANGE = "vsg_auth_firstloginpwdchange";
		String TERMINAL = "vsg_auth_terminal";
		String TERMINALCOLLECTINFO = "vsg_auth_terminalcollectinfo";
	}

	/**
	 * MODENC changes how a bound service is asked whether it is logged in (isNcConncted instead of
	 * isAppAuthSucceed), and it makes a shared login report success at once without copying
	 * gateway data.
	 */
	public interface AccessMode {
		String MODECS = "vsg_mode_cs";
		String MODEREMOTEAPP = "vsg_mode_remoteapp";
		// add for shared login
		String MODENC = "vsg_mode_nc";
		// end for shared login

	}

	// Cert Param Key
	public interface CertParamKey {
		/**
		 * authStart reads KEY_CERTSTORAGETYPE with CERTSTORAGETYPELOCAL as default, so a bundle
		 * without it is checked as a local certificate.
		 */
		public static final String KEY_CERTSTORAGETYPE = "certstoragetype";
		public static final String KEY_LOCALCERT_P12CERT = "localcertp12cert";
		public static final String KEY_LOCALCERT_P12PASSWORD = "localcert12certpassword";

		public static final String KEY_LOCALCERTSIGNCERT = "localcertsigncert";
		public static final String KEY_LOCALCERTSIGNCERTPASSWORD = "localcertsigncertpassword";
		public static final String KEY_LOCALCERTENCCERT = "localcertenccert";
		public static final String KEY_LOCALCERTENCCERTPASSWORD = "localcertenccertpassword";

		public static final String KEY_EXTERNALCERT_PIN = "externalcertpin";
		public static final String KEY_EXTERNALCERT_USEABLE = "externalcertuseable";
		public static final String KEY_EXTERNALCERT_CONTAINERNUM = "externalcertcontainernum";
	}

	// 证书存储类型
	public interface CertStorageType {
		/**
		 * Any storage type string other than CERTSTORAGETYPELOCAL, including an unknown one, is
		 * validated as external and only needs KEY_EXTERNALCERT_PIN.
		 */
		String CERTSTORAGETYPELOCAL = "certstoragetypelocal";
		String CERTSTORAGETYPEEXTERNAL = "certstoragetypeexternal";
	}

	public interface CertExternalCertUsable {
		String CERTEXTERNALCERTUSABLESIGN = "certexternalcertusablesign";
		String CERTEXTERNALCERTUSABLEENC = "certexternalcertusableenc";
	}

	public interface ExternalKeyType {
		String EXTERNALKEYTYPE_LONGMAIBLT = "externalkeylongmaiblt";
		String EXTERNALKEYTYPE_SANSECTF = "externalkeytypesansectf";
	}

	public interface AuthState {
		/**
		 * Connection life-cycle states lie in the 0xF1000000 range; none of them equals a
		 * PrivateAuthState case, so stateNotify passes them to listeners unchanged.
		 */
		int STATE_DISABLED = -251658240; // 0xF1000000
		int STATE_CONNECTING = -251658239;// 0xF1000001
		int STATE_CONNECTED = -251658238;// 0xF1000002
		int STATE_DISCONNECTING = -251658237;// 0xF1000003
		int STATE_GENERIC_ERROR = -251658236;// 0xF1000004
		
		/**
		 * backgroundUpdatesharedState treats this code as final for a shared login and reports
		 * CALLBACK_SHARED_FAILED instead of trying the next package.
		 */
		int AUTH_GATEWAY_UNREACHABLE_ERROR = -268435453; // 0xF0000003
		int AUTH_GET_RESOURCE_ERROR = -268435455; // 0xF0000001
		// 国密证书下未配置sdkey
		int AUTH_NEED_SDKEY_ERROR = -268435452;
		// 资源不存在
		int AUTH_RESOURCE_NOTEXIST_ERROR = -268435454;
		
		/**
		 * Single-bit values 1, 2, 4 and 8 for the factor still needed; stateNotify does not remap
		 * them, and a combined value such as 0x3 reaches listeners as it is.
		 */
		int AUTH_NEED_USERNAMEPASSWORD = 0x00000001;
		int AUTH_NEED_CERTIFICATE = 0x00000002;
		int AUTH_NEED_DYNAMICTOKEN = 0x00000004;
		int AUTH_NEED_SMS = 0x00000008;
		// 认证成功
		int AUTH_SUCCESS = 0x00000000;
		// 已到期用户
		int AUTH_PASSWORD_OVERTIME_USER = 0x00000100;
		// 需要终端授权
		int AUTH_NEED_TERMINAL_AUTH = 0x00000010;
		// 证书错误统一处理为此状态
		int AUTH_CERTIFICATE_ERROR = -2147483645;
		// 用户名或密码错误
		int AUTH_USER_PASSWORD_ERROR = -2147483646;
		// 用户不存在
		int AUTH_USER_NOT_FOUND_ERROR = -2147483647;

		// 短信认证错误
		int AUTH_SMS_ERROR = -2147483640;
		// 未找到手机号
		int AUTH_SMS_NO_FIND_PHONENUM_ERROR = -2147483566;
		// 短信连接错误
		int AUTH_CONNECT_SMS_ERROR = -2147483565;
		
		// 用户用户与密码错误次数超限
		int AUTH_FORCE_ATTACK_LOCK = -2147483614;
		
		//到达终端上限，认证失败
		int AUTH_TERMINAL_LIMIT_REACHED = -2147483560;
		
		//用户与系统对应关系验证失败
		int AUTH_USER_NOT_SAME = -2147483567;

		//动态口令认证失败
		int AUTH_DYNAMICTOKEN_AUTH_FAILED = -2147483641;
		//动态密码请求不合法
		int AUTH_MULTIFACTOR_REQUEST_NOT_LEGAL = -2147483626;

		//在线用户数超出授权
		int AUTH_ONLINE_OVER_LICENSE = -2147483615;
		//用户被锁定
		int AUTH_USERNAME_LOCKED = -2147483625;
		//用户不存在或用户组不存在
		int AUTH_USER_AND_GROUP_NOT_FOUND = -2147483622;
		//用户超出有效期
		int AUTH_USER_OUTOF_VALID_PERIOD = -2147483623;
		//用户无权限访问
		int AUTH_USER_NO_ACL = -2147483618;
		//用户会话不存在
		int AUTH_USER_SESSION_NOT_FOUND = -2147483628;


		//需要采集终端信息
		int AUTH_NEED_TERMINAL_INFO_COLLECT = -2147483557;
		// 允许首次登录修改密码
		int AUTH_FRIST_LOGIN_MODIFY_PSW = 0x00000080;
		//首次密码修改失败
		int AUTH_PWD_CHANGE_ERROR = -2147483581;


		int SSO_USERNOTLOGIN_OR_MAPIDNOTEXIST = -268435451;
		// 用户自行退出完成
		int USER_LOGOUT_COMPLETED = -268435450;
		
		// 重复提交终端信息
		int AUTH_TERMINAL_INFO_ALREADY_SUBMITTED = -2147483547;
		// 终端信息正在审核
		int AUTH_TERMINAL_INFO_APPROVING = -2147483553;
		// 终端信息需要审核
		int AUTH_TERMINAL_INFO_NEED_APPROVE = -2147483554;
	}

	/**
	 * Detailed codes that stateNotify folds into coarser AuthState values. Several equal their
	 * public target: AUTH_CERT_CHECK_ERROR and AUTH_CERTIFICATE_ERROR are both -2147483645, and
	 * AUTH_NEED_TERMINAL_AUTH_HARDWARE_HASH and AUTH_NEED_TERMINAL_AUTH are both 0x10, so those
	 * cases change nothing.
	 */
	private interface PrivateAuthState {
		int AUTH_CERT_CHECK_ERROR = -2147483645;
		int AUTH_CERT_EXPIRED = -2147483644;
		int AUTH_CERT_REVOKED = -2147483643;
		int AUTH_CERT_SIGNATURE_FAILED = -2147483642;
		int AUTH_OLD_PWD_CHECK_ERROR = -2147483581;
		int AUTH_PWD_STRLENGTH_ERROR = -2147483580;
		int AUTH_PWD_EXCEPT_NAME_ERROR = -2147483579;
		int AUTH_PWD_SAME_ERROR = -2147483578;
		int AUTH_PWD_CONSTRUCTION_ERROR = -2147483577;
		//未绑定令牌
		int AUTH_USER_NOT_BIND_TOKEN = -2147483563;
		//令牌未找到
		int AUTH_TOKEN_NOT_FOUND = -2147483562;
		//令牌已锁定
		int AUTH_TOKEN_IS_LOCAKED = -2147483561;
		// 进行终端硬件码幂等校验时失败，或者进行终端硬件码管理时失败
		int AUTH_TERMINAL_HARDWARE_HASH_FAILED_AND_LIMIT_REACHED = -2147483560;
		// 进行终端mac+硬件码幂等校验时失败，或者进行终端mac地址+硬件码管理时失败
		int AUTH_TERMINAL_MAC_FAILED_AND_LIMIT_REACHED = -2147483559;
		// 进行终端主机名+硬件码幂等校验时失败，或者进行终端主机名+硬件码管理时失败
		int AUTH_TERMINAL_HOST_FAILED_AND_LIMIT_REACHED = -2147483558;
		// 对终端信息采集时，上报了硬件码
		int AUTH_NEED_TERMINAL_INFO_COLLECT_FOR_HARDWARE_HASH = -2147483557;
		// 对终端信息采集时，上报了mac地址
		int AUTH_NEED_TERMINAL_INFO_COLLECT_FOR_MAC = -2147483556;
		// 对终端信息采集时，上报了主机名
		int AUTH_NEED_TERMINAL_INFO_COLLECT_FOR_HOST = -2147483555;
		// 对终端信息采集时，上报了主机ip
		int AUTH_NEED_TERMINAL_INFO_COLLECT_FOR_IP = -2147483548;
		// 终端信息提交时失败
		int AUTH_TERMINAL_INFO_COMMIT_FAILED_AND_LIMIT_REACHED = -2147483552;
		/**
		 * Terminal-auth needs are bit flags: hardware hash 0x10, host 0x20, mac 0x40 and ip 0x200,
		 * and each combined constant is their OR, e.g. HARDWARE_HASH_HOST_MAC_IP =
		 * 0x10|0x20|0x40|0x200 = 0x270. The fifteen constants cover every non-empty mix of these
		 * four bits.
		 */
		int AUTH_NEED_TERMINAL_AUTH_HARDWARE_HASH = 0x00000010;
		int AUTH_NEED_TERMINAL_AUTH_MAC = 0x00000040;
		int AUTH_NEED_TERMINAL_AUTH_HOST = 0x00000020;
		int AUTH_NEED_TERMINAL_AUTH_IP = 0x00000200;
		int AUTH_NEED_TERMINAL_AUTH_HARDWARE_HASH_MAC = 0x00000050;
		int AUTH_NEED_TERMINAL_AUTH_HARDWARE_HASH_HOST = 0x00000030;
		int AUTH_NEED_TERMINAL_AUTH_HARDWARE_HASH_IP = 0x00000210;
		int AUTH_NEED_TERMINAL_AUTH_MAC_IP = 0x00000240;
		int AUTH_NEED_TERMINAL_AUTH_HOST_MAC = 0x00000060;
		int AUTH_NEED_TERMINAL_AUTH_HOST_IP = 0x00000220;
		int AUTH_NEED_TERMINAL_AUTH_HARDWARE_HASH_MAC_IP = 0x00000250;
		int AUTH_NEED_TERMINAL_AUTH_HARDWARE_HASH_HOST_MAC = 0x00000070;
		int AUTH_NEED_TERMINAL_AUTH_HARDWARE_HASH_HOST_IP = 0x00000230;
		int AUTH_NEED_TERMINAL_AUTH_HOST_MAC_IP = 0x00000260;
		int AUTH_NEED_TERMINAL_AUTH_HARDWARE_HASH_HOST_MAC_IP = 0x00000270;
	}
	
	/**
	 * Created with the no-argument constructor, so it is tied to the Looper of the thread that
	 * first loads this class; listener and shared-login callbacks posted through it run on that
	 * thread.
	 */
	private static Handler         sHandler                     = new Handler();
	static final String TAG = "VSG";
	/**
	 * Fully qualified class name compared with each running service's class name to find other
	 * packages that host the same VPN service.
	 */
	private static final String CHARON_SERVICE_CLASS_NAME = "com.torbezo.vpn.logic.CharonVpnService";
	/**
	 * Action used by checkServiceLoop to bind other packages' services; both sharedLogin and
	 * logout set it, so the latest of those calls decides it.
	 */
	private static String sCharonServiceIntentAction;

	/**
	 * Context for logout binds and logout(boolean); it must be set before a
	 * GetSharedAuthInfoConnection(true) is created, because the constructor copies it.
	 */
	private static Context sLogoutServiceContext;
	/**
	 * Context for shared-login binds and for starting this app's service; it must likewise be set
	 * before GetSharedAuthInfoConnection(false) is built.
	 */
	private static Context sStartServiceContext;
	private static String          sSDKVersion                  = "Version 2.1.2";
	/**
	 * Kept in registration order; a listener added twice is notified twice, and unregisterListener
	 * removes only the first copy.
	 */
	private static ArrayList<StateListener> sStateListeners = new ArrayList<StateListener>();
	//add for shared login
	private static SharedLoginCallback sSharedLoginCallback;
	/**
	 * Upper bound passed to getRunningServices when scanning for other packages' VPN services.
	 */
	private static final int MAX_RUNNING_SERVICE_NUM = 1000;
	
	//two lists of packageNames
	private static ArrayList<String> sAppPkgNamesForLogin = new ArrayList<String>();//for login
	/**
	 * Packages other than this app that run the service class, collected by logout with an action;
	 * the list above is filled the same way by sharedLogin.
	 */
	private static ArrayList<String> sAppPkgNamesForLogout = new ArrayList<String>();//for logout

	/**
	 * Position of the package being tried; reset to 0 at the start of a run, raised by one after
	 * each package that is not logged in, and written by checkServiceLoop only when a bind
	 * succeeds.
	 */
	private static int sAppIndexForLogin = 0;
	private static int sAppIndexForLogout = 0;
	
	/**
	 * One connection per run, reused for every package bound in turn; backgroundUpdatesharedState
	 * rebinds with sLoginConn, so it must be the object sharedLogin created.
	 */
	private static GetSharedAuthInfoConnection sLoginConn;
	private static GetSharedAuthInfoConnection sLogoutConn;
	//end for shared login
	
	private static int sState = AuthState.STATE_DISABLED;
	
	/**
	 * current service state
	 * 
	 * @return current state
	 */
	public static int getState() {
		// Set synchronously in stateNotify, before listeners are posted, so a caller can see a
		// state its listeners have not received yet; STATE_DISABLED before any notification.
		return sState;
	}


	/**
	 * Single slot: registering replaces the earlier listener, and it is read only when a
	 * getKeyCertState task finishes, so the listener present at that moment is called.
	 */
	private static KeyCertStateListener certStateListener;
	public interface KeyCertStateListener{
		void keyCertState(KeyCertType type, int container);
	}
	
	public static void registerKeyCertStateListener(
			KeyCertStateListener listener) {
		certStateListener = listener;
	}

	public static void unregisterKeyCertStateListener() {
		certStateListener = null;
	}
	
	/**
	 * Declaration order matters: getKeyCertState maps type codes 0 to 6 onto these constants in
	 * this order.
	 */
	public enum KeyCertType {
		KEYCERTTYPE_KEYNOTEXIST, KEYCERTTYPE_CERTNOTEXIST, KEYCERTTYPE_SM2_SIGN, KEYCERTTYPE_SM2_ENC, KEYCERTTYPE_SM2_SIGN_ENC, KEYCERTTYPE_RSA_SIGN, KEYCERTTYPE_RSA_ENC	
	}
	
	/**
	 * 异步函数，检查key和证书类型
	 * 
	 * @param context
	 *            caller context
	 * 
	 * @param container if external key cert, container is valuable
	 */
	@SuppressLint("NewApi")
	public static void getKeyCertState(final Context context,
			final int[] container) {
		// The returned directories are discarded; only the call itself matters here, and it needs
		// API 19, hence the version check and the NewApi suppression.
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			context.getExternalFilesDirs(null);
		}

		// One-element array so the background task can write the type code that onPostExecute
		// reads; container is shared the same way and must have at least one element, since
		// container[0] is read whenever a callback is made.
		final int[] certtype = new int[1];
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... unsed) {
				// Runs off the main thread for this app's own package name; the Integer result is
				// always null and is not used.
				CharonVpnService.getCertType(context.getPackageName(), certtype, container);
				return null;
			}

			@Override
			protected void onPostExecute(Integer v) {
				// onPostExecute runs on the main thread; with no listener registered the result is
				// dropped.
				if (certStateListener == null) {
					return;
				}
				// Codes map in order, e.g. 4 gives KEYCERTTYPE_SM2_SIGN_ENC. If getCertType leaves
				// the slot untouched it stays 0 from array creation and reports
				// KEYCERTTYPE_KEYNOTEXIST; codes outside 0 to 6 produce no callback.
				switch (certtype[0]) {
				case 0:
					certStateListener.keyCertState(KeyCertType.KEYCERTTYPE_KEYNOTEXIST, container[0]);
					break;
				case 1:
					certStateListener.keyCertState(KeyCertType.KEYCERTTYPE_CERTNOTEXIST, container[0]);
					break;
				case 2:
					certStateListener.keyCertState(KeyCertType.KEYCERTTYPE_SM2_SIGN, container[0]);
					break;
				case 3:
					certStateListener.keyCertState(KeyCertType.KEYCERTTYPE_SM2_ENC, container[0]);
					break;
				case 4:
					certStateListener.keyCertState(KeyCertType.KEYCERTTYPE_SM2_SIGN_ENC, container[0]);
					break;
				case 5:
					certStateListener.keyCertState(KeyCertType.KEYCERTTYPE_RSA_SIGN, container[0]);
					break;
				case 6:
					certStateListener.keyCertState(KeyCertType.KEYCERTTYPE_RSA_ENC, container[0]);
					break;
				}
			}

		}.execute();
	}

	/**
	 * StateListener interface
	 */
	public interface StateListener {
		/**
		 * call one state changed
		 * 
		 * @param state
		 *            new auth state , description in AuthState
		 * 
		 * @param sendSmsTime
		 *            (dynamic password auth) remain time for next send sms
		 */
		void stateChanged(int state, int sendSmsTime);
	}

	/**
	 * AuthState Change Listener
	 * 
	 * @param listener
	 *            Listener
	 */
	public static void registerListener(StateListener listener) {
		sStateListeners.add(listener);
	}

	/**
	 * Unregister State Listener
	 * 
	 * @param listener
	 *            Listener
	 */
	public static void unregisterListener(StateListener listener) {
		sStateListeners.remove(listener);
	}

	/**
	 * Overwrites sState only for the detailed codes listed; any other value keeps what stateNotify
	 * stored. Example: 0x60 (host and mac needed) becomes AUTH_NEED_TERMINAL_AUTH, 0x10.
	 */
	private static void privateState2PublicState(int privateState) {

		switch (privateState) {
		case PrivateAuthState.AUTH_CERT_CHECK_ERROR:
		case PrivateAuthState.AUTH_CERT_EXPIRED:
		case PrivateAuthState.AUTH_CERT_REVOKED:
		case PrivateAuthState.AUTH_CERT_SIGNATURE_FAILED:
			sState = AuthState.AUTH_CERTIFICATE_ERROR;
			break;
		case PrivateAuthState.AUTH_OLD_PWD_CHECK_ERROR:
		case PrivateAuthState.AUTH_PWD_STRLENGTH_ERROR:
		case PrivateAuthState.AUTH_PWD_EXCEPT_NAME_ERROR:
		case PrivateAuthState.AUTH_PWD_SAME_ERROR:
		case PrivateAuthState.AUTH_PWD_CONSTRUCTION_ERROR:
			sState = AuthState.AUTH_PWD_CHANGE_ERROR;
			break;
		case PrivateAuthState.AUTH_TOKEN_NOT_FOUND:
		case PrivateAuthState.AUTH_TOKEN_IS_LOCAKED:
		case PrivateAuthState.AUTH_USER_NOT_BIND_TOKEN:
			sState = AuthState.AUTH_DYNAMICTOKEN_AUTH_FAILED;
			break;
		case PrivateAuthState.AUTH_NEED_TERMINAL_INFO_COLLECT_FOR_HARDWARE_HASH:
		case PrivateAuthState.AUTH_NEED_TERMINAL_INFO_COLLECT_FOR_MAC:
		case PrivateAuthState.AUTH_NEED_TERMINAL_INFO_COLLECT_FOR_HOST:
		case PrivateAuthState.AUTH_NEED_TERMINAL_INFO_COLLECT_FOR_IP:
			sState = AuthState.AUTH_NEED_TERMINAL_INFO_COLLECT;
			break;
		case PrivateAuthState.AUTH_TERMINAL_HARDWARE_HASH_FAILED_AND_LIMIT_REACHED:
		case PrivateAuthState.AUTH_TERMINAL_MAC_FAILED_AND_LIMIT_REACHED:
		case PrivateAuthState.AUTH_TERMINAL_HOST_FAILED_AND_LIMIT_REACHED:
		case PrivateAuthState.AUTH_TERMINAL_INFO_COMMIT_FAILED_AND_LIMIT_REACHED:
			sState = AuthState.AUTH_TERMINAL_LIMIT_REACHED;
			break;
		// Exact matches, not bit tests, so a terminal mask combined with another flag, such as
		// 0x10|AUTH_NEED_SMS = 0x18, matches no case and is delivered unchanged.
		case PrivateAuthState.AUTH_NEED_TERMINAL_AUTH_HARDWARE_HASH:
		case PrivateAuthState.AUTH_NEED_TERMINAL_AUTH_MAC:
		case PrivateAuthState.AUTH_NEED_TERMINAL_AUTH_HOST:
		case PrivateAuthState.AUTH_NEED_TERMINAL_AUTH_IP:
		case PrivateAuthState.AUTH_NEED_TERMINAL_AUTH_HARDWARE_HASH_MAC:
		case PrivateAuthState.AUTH_NEED_TERMINAL_AUTH_HARDWARE_HASH_HOST:
		case PrivateAuthState.AUTH_NEED_TERMINAL_AUTH_HARDWARE_HASH_IP:
		case PrivateAuthState.AUTH_NEED_TERMINAL_AUTH_HARDWARE_HASH_MAC_IP:
		case PrivateAuthState.AUTH_NEED_TERMINAL_AUTH_HARDWARE_HASH_HOST_IP:
		case PrivateAuthState.AUTH_NEED_TERMINAL_AUTH_HARDWARE_HASH_HOST_MAC_IP:
		case PrivateAuthState.AUTH_NEED_TERMINAL_AUTH_MAC_IP:
		case PrivateAuthState.AUTH_NEED_TERMINAL_AUTH_HOST_MAC:
		case PrivateAuthState.AUTH_NEED_TERMINAL_AUTH_HOST_MAC_IP:
		case PrivateAuthState.AUTH_NEED_TERMINAL_AUTH_HOST_IP:
		case PrivateAuthState.AUTH_NEED_TERMINAL_AUTH_HARDWARE_HASH_HOST_MAC:
			sState = AuthState.AUTH_NEED_TERMINAL_AUTH;
			break;

		}
	}

	/**
	 * sState must be assigned before privateState2PublicState, which only overwrites it for known
	 * detailed codes and otherwise leaves the raw code in place.
	 */
	static void stateNotify(int state, final int sendsmstime) {
		sState = state;
		privateState2PublicState(state);
		// Captured as a final local so each posted Runnable delivers the state of its own call,
		// even if a later notification changes sState before it runs.
		final int publicState = sState;
		sHandler.post(new Runnable() {
			@Override
			public void run() {
				// Iterates over a copy, so a listener may register or unregister from inside
				// stateChanged without breaking the loop; listeners added during delivery wait for
				// the next notification.
				for (StateListener eachListener : new ArrayList<StateListener>(sStateListeners)) {
					eachListener.stateChanged(publicState, sendsmstime);
				}
			}
		});
	}

	/**
	 * 认证开始
	 * 
	 * @param context
	 *            调用者的上下文变量
	 * 
	 * @param bundle
	 *            认证参数，主要参数介绍
	 *            {@link Key#KEY_ACCESSMODE},{@link Key#KEY_AUTHTYPE}
	 *            ,{@link Key#KEY_GATEWAY}, {@link Key#KEY_PORT},
	 *            {@link Key#KEY_REAUTH},{@link Key#KEY_USERNAME},
	 *            {@link Key#KEY_PASSWORD},{@link Key#KEY_ACTIVITY_NAME},
	 *            {@link Key
	 *            #KEY_SESSION_NAME},{@link Key#KEY_NOTIFICATEICON},
	 *            {@link Key
	 *            #KEY_NOTIFICATEID},{@link Key#KEY_USENOTIFICATE},{@link
	 *            Key#KEY_SDKLOGPATH},
	 * 
	 *            二次认证参数{@link Key #KEY_DYNAMICTOKEN}， 短信认证参数
	 *            {@link Key#KEY_SMS} 初次登录修改密码参数{@link Key#KEY_OLDPASSWORD}，
	 *            {@link Key#KEY_NEWPASSWORD}
	 *            
	 *            国密高级认证类型 {@link AuthenticateType#SMS},
	 *            {@link AuthenticateType#SENDSMS},{@link
	 *            AuthenticateType#TERMINAL}, 
	 *            {@link AuthenticateType#TERMINALCOLLECTINFO}
	 *            两因子认证加入如下参数，每个认证类型有单独的认证有效位，需要新旧 动态口令认证二次认证参数{@Link
	 *            Key#KEY_DYNAMICTOKEN} 软短信认证二次认证参数{@Link Key#KEY_SMS}
	 *            用户名密码认证二次认证参数{@Link Key#KEY_USERNAME} {@Link Key#KEY_PASSWORD}
	 *            FirstLogin二次认证参数 {@Link Key#KEY_OLDPASSWORD}
	 *            {@Link Key#KEY_NEWPASSWORD}
	 */
	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static void authStart(Context context, Bundle bundle) {
		Log.i(TAG, "sdk version:" + sSDKVersion);
		// Invalid input is only logged: the service is not started and no listener or callback is
		// told about the rejected call.
		if (context == null || bundle == null) {
			Log.e(TAG, "authStart failed! The parameter context or bundle is null! Please Check!");
		} else {
			if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
				context.getExternalFilesDirs(null);
			}
			// check parameter
			if (bundle.getString(Key.KEY_ACCESSMODE) == null) {
				Log.e(TAG, "Have not set the KEY_ACCESSMODE, Please set the value!");
				return;
			}
			// The four common keys are checked first, in order, and the first missing one ends the
			// call; past this point authtype is non-null, so the equals calls below cannot throw.
			String authtype = bundle.getString(Key.KEY_AUTHTYPE);
			if (authtype == null) {
				Log.e(TAG, "Have not set the KEY_AUTHTYPE, Please set the value!");
				return;
			}
			if (bundle.getString(Key.KEY_GATEWAY) == null) {
				Log.e(TAG, "Have not set the KEY_GATEWAY, Please set the value!");
				return;
			}
			if (bundle.getString(Key.KEY_PORT) == null) {
				Log.e(TAG, "Have not set the KEY_PORT, Please set the value!");
				return;
			}

			// The following checks are separate ifs, but the type constants differ, so at most one
			// block applies to a given authtype.
			if (authtype.equals(AuthenticateType.USERNAME_PASSWORD)) {
				if (bundle.getString(Key.KEY_USERNAME) == null) {
					Log.e(TAG, "Have not set the KEY_USERNAME, Please set the value!");
					return;
				}
				if (bundle.getString(Key.KEY_PASSWORD) == null) {
					Log.e(TAG, "Have not set the KEY_PASSWORD, Please set the value!");
					return;
				}
			}

			if (authtype.equals(AuthenticateType.CERTIFICATE)) {
				// getString with a default returns CERTSTORAGETYPELOCAL only when the key is
				// absent or mapped to null.
				String storageType = bundle.getString(CertParamKey.KEY_CERTSTORAGETYPE,
						CertStorageType.CERTSTORAGETYPELOCAL);
				if (storageType.equals(CertStorageType.CERTSTORAGETYPELOCAL)) {
					// GuoMi local certificates need separate signing and encryption files, each
					// with a password; otherwise one P12 file and its password are required.
					boolean useGuoMi = bundle.getBoolean(Key.KEY_USEGUOMISTANDARD, false);
					if (useGuoMi == false) {
						
						// 判断非国密本地证书
						if (bundle.getString(CertParamKey.KEY_LOCALCERT_P12CERT) == null) {
							Log.e(TAG, "Have not set the CertParamKey.KEY_LOCALCERT_P12CERT, Please set the value!");
							return;
						}
						if (bundle.getString(CertParamKey.KEY_LOCALCERT_P12PASSWORD) == null) {
							Log.e(TAG, "Have not set the CertParamKey.KEY_LOCALCERT_P12PASSWORD, Please set the value!");
							return;
						}
					} else {
						// 判断国密本地证书
						if (bundle.getString(CertParamKey.KEY_LOCALCERTSIGNCERT) == null) {
							Log.e(TAG, "Have not set the CertParamKey.KEY_LOCALCERTSIGNCERT, Please set the value!");
							return;
						}
						if (bundle.getString(CertParamKey.KEY_LOCALCERTSIGNCERTPASSWORD) == null) {
							Log.e(TAG, "Have not set the CertParamKey.KEY_LOCALCERTSIGNCERTPASSWORD, Please set the value!");
							return;
						}
						if (bundle.getString(CertParamKey.KEY_LOCALCERTENCCERT) == null) {
							Log.e(TAG, "Have not set the CertParamKey.KEY_LOCALCERTENCCERT, Please set the value!");
							return;
						}
						if (bundle.getString(CertParamKey.KEY_LOCALCERTENCCERTPASSWORD) == null) {
							Log.e(TAG,  "Have not set the CertParamKey.KEY_LOCALCERTENCCERTPASSWORD, Please set the value!");
							return;
						}
					}
					
				} else {
					// Any non-local storage type is treated as an external key, and only the PIN
					// is checked here.
					if (bundle.getString(CertParamKey.KEY_EXTERNALCERT_PIN) == null) {
						Log.e(TAG, "Have not set the CertParamKey.KEY_EXTERNALCERT_PIN, Please set the value!");
						return;
					}
				}
			}

			if (authtype.equals(AuthenticateType.DYNAMICTOKEN)) {
				if (bundle.getString(Key.KEY_DYNAMICTOKEN) == null) {
					Log.e(TAG, "Have not set the KEY_DYNAMICTOKEN, Please set the value!");
					return;
				}
			}

			if (authtype.equals(AuthenticateType.SMS)) {
				if (bundle.getString(Key.KEY_SMS) == null) {
					Log.e(TAG, "Have not set the KEY_SMS, Please set the value!");
					return;
				}
			}

			if (authtype.equals(AuthenticateType.FIRSTLOGINPWDCHANGE)) {
				if (bundle.getString(Key.KEY_OLDPASSWORD) == null) {
					Log.e(TAG, "Have not set the KEY_OLDPASSWORD, Please set the value!");
					return;
				}
				if (bundle.getString(Key.KEY_NEWPASSWORD) == null) {
					Log.e(TAG, "Have not set the KEY_NEWPASSWORD, Please set the value!");
					return;
				}
			}

			// The whole bundle, including keys not checked above, goes to CharonVpnService as
			// extras; startService returns at once and no result is returned from this method.
			Intent intent = new Intent(context, CharonVpnService.class);
			intent.putExtras(bundle);
			context.startService(intent);
		}
	}

	/**
	 * 登出
	 * 
	 * @param context
	 *            调用者的上下文变量
	 * 
	 *  @param action CharonService intent filter action
	 */
	public static void logout(Context context, String action){
		if (context == null) {
			Log.e(TAG, "logout failed! The parameter context is null! Please Check!");
		} else {
			// Stored first because logout(boolean) and the connection constructor read it, on the
			// null-action path as well.
			sLogoutServiceContext = context;
			if (action != null) {
				sCharonServiceIntentAction = action;
				// Each scan starts from an empty list; services in this app's own package are
				// skipped and every other package whose running service has the matching class
				// name is added.
				sAppPkgNamesForLogout.clear();
				String ownPkgname = context.getPackageName();
				ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
				List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(MAX_RUNNING_SERVICE_NUM);
				for (int i = 0; i < runningService.size(); i++) {  
					ActivityManager.RunningServiceInfo service = runningService.get(i);
					if (CHARON_SERVICE_CLASS_NAME.equals(service.service.getClassName())) {
						
						String pkgname = service.service.getPackageName();
						Log.e(TAG, "my pkg name:" + ownPkgname + "  running pkg name:" + pkgname);
						if (!pkgname.equals(ownPkgname)) {
							//捕获非本app的packageName，存入本地链表
							sAppPkgNamesForLogout.add(pkgname);						
						}
					}
				}  
				
				// Built after the context and list are set, since its constructor copies them; the
				// index is then reset to 0 so the loop starts at the first package.
				sLogoutConn = new GetSharedAuthInfoConnection(true);
				sAppIndexForLogout = 0;
				// True means no package could be bound, an empty list included, so the full logout
				// is sent at once; false means a bind is pending and the connection decides the
				// outcome.
				if(checkServiceLoop(true, sAppPkgNamesForLogout, sLogoutConn)){
					logout(true);//至此，需要查询的APP组已经完毕，没有其他已认证的APP，彻底退出
				}

				
			} else {
				Log.i(TAG, "The parameter action is null: will  clear memory and logout!");
				// Without an action no other app is queried and the flag "true" is sent straight
				// away.
				logout(true);
			}
		}
		
	}
	
	/**
	 * Sends the flag as the string "true" or "false" under vsg_user_logout_flag; it relies on
	 * sLogoutServiceContext having been set by logout(Context, String).
	 */
	private static void logout(boolean isRealLogout) {
		Bundle bundle = new Bundle();
		Intent intent = new Intent(sLogoutServiceContext, CharonVpnService.class);
		bundle.putString("vsg_user_logout_flag", "" + isRealLogout);
		intent.putExtras(bundle);
		sLogoutServiceContext.startService(intent);
	}
	
	/**
	 * shared login 
	 * 
	 * @param context
	 *            调用者的上下文变量
	 *            
	 * @param getShredInfoCallback
	 *            接口回调接口{@link SharedLoginCallback#sharedLoginCallback(int)}           
	 * 
	 * @param action
	 * 			 启动charon服务项目包service声明的intent filter action
	 *            
	 * @see SharedCallbackValue
	 */
	public static void sharedLogin(Context context, SharedLoginCallback getShredInfoCallback, String action) {
		// Without a callback only a log line is written; a null action is reported at once as
		// CALLBACK_PARAMETER_ERROR and leaves the stored context and callback as they were.
		if (context == null) {
			Log.e(TAG, "vsgCheckService failed! The parameter context is null! Please Check!");
		} else {
			if (getShredInfoCallback != null) {
				if (action == null) {
					Log.e(TAG, "vsgCheckService  parameter  action is null!");
					getShredInfoCallback.sharedLoginCallback(SharedCallbackValue.CALLBACK_PARAMETER_ERROR);
					return;
				}
				// These fields must be set before the connection below is built, because it copies
				// the context and list, and before backgroundUpdatesharedState runs, because it
				// reads the callback.
				sSharedLoginCallback = getShredInfoCallback;
				sStartServiceContext = context;
				sCharonServiceIntentAction = action;
				sAppPkgNamesForLogin.clear();
				String ownPkgname = context.getPackageName();
				ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
				List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(MAX_RUNNING_SERVICE_NUM);
				for (int i = 0; i < runningService.size(); i++) {  
					ActivityManager.RunningServiceInfo service = runningService.get(i);
					if (CHARON_SERVICE_CLASS_NAME.equals(service.service.getClassName())) {
						
						String pkgname = service.service.getPackageName();
						Log.e(TAG, "my pkg name:" + ownPkgname + "  running pkg name:" + pkgname);
						if (!pkgname.equals(ownPkgname)) {
							//捕获非本app的packageName，存入本地链表
							sAppPkgNamesForLogin.add(pkgname);						
						}
					}
				}  

				sAppIndexForLogin = 0;
				sLoginConn = new GetSharedAuthInfoConnection(false);
				// When nothing can be bound, the caller hears CALLBACK_SHARED_FAILED before
				// sharedLogin returns.
				if(checkServiceLoop(false, sAppPkgNamesForLogin, sLoginConn)){
					sSharedLoginCallback.sharedLoginCallback(SharedCallbackValue.CALLBACK_SHARED_FAILED);//至此，需要查询的APP组已经完毕，通知当前进程已经登录失败
				}
	
			} else {
				Log.e(TAG, "The parameter callback is null, please  implement the interface SharedLoginCallback!!!");
			}
		}
	}
	
	/**
	 * Binds packages one at a time from the stored index and stops at the first successful bind,
	 * saving that index and returning false so onServiceConnected carries on. A bind that returns
	 * false or throws SecurityException moves to the next package. Returns true once the list is
	 * exhausted; e.g. with [a, b, c] and index 0, if a fails and b binds, the index becomes 1 and
	 * the result is false.
	 */
	private static boolean checkServiceLoop(Boolean isLogout, ArrayList<String> appPkgNames, GetSharedAuthInfoConnection serviceConn){
		Context context;
		int index;
		if (isLogout) {
			context = sLogoutServiceContext;
			index = sAppIndexForLogout;

		} else {
			context = sStartServiceContext;
			index = sAppIndexForLogin;

		}

		while(index < appPkgNames.size()){
			Intent intent = new Intent();
			// The action plus an explicit package targets one app's service; the action is the one
			// given to the latest sharedLogin or logout.
			intent.setAction(sCharonServiceIntentAction);
			intent.setPackage(appPkgNames.get(index));
			try{
				
				if(context.bindService(intent, serviceConn, Context.BIND_AUTO_CREATE)){
					Log.i(TAG, "Bind success:" + appPkgNames.get(index));
	
					if (isLogout) {
						sAppIndexForLogout = index;

					} else {
						sAppIndexForLogin = index;

					}
					// The static index is written only here, so after a true result it keeps the
					// value it had before this call.
					return false;
				} else {
					// Releases the connection after a failed bind before moving to the next
					// package.
					context.unbindService(serviceConn);					
				}

				Log.i(TAG, "Bind failed:" + appPkgNames.get(index));
			}catch (java.lang.SecurityException e) {
				Log.e(TAG, "Have no permission to bind the service:" + appPkgNames.get(index));
			}
			
			index ++;
		}

		Log.i(TAG, "Have no apps authed!");
		return true;
	}
	
	/**
	 * Starts this app's own CharonVpnService from a session another app already holds. Returns
	 * true when a start was requested, false when a remote call fails or no service is bound.
	 */
	private static boolean startCharonServiceForSharedLogin(IAuthInfo authinfoService, String accessMode) {
		
		Bundle bundle = new Bundle();
		Intent intent = new Intent(sStartServiceContext, com.torbezo.vpn.logic.CharonVpnService.class);

		// In MODENC mode only the tag is sent and authinfoService is never read, so this branch
		// returns true even when it is null.
		if(accessMode.equals(AccessMode.MODENC)){
			bundle.putString(PrivateKey.KEY_NC_SHARED_LOGIN_TAG, "yes");
			intent.putExtras(bundle);
			sStartServiceContext.startService(intent);			
		} else{
			if (authinfoService != null) {
				String gateway, acccessp, port, cookie, sessionIDName;
				// All five values are read before anything goes into the bundle, so a
				// RemoteException part way through starts no service.
				try{
					acccessp =  authinfoService.getAcccessMode();
					gateway =  authinfoService.getAppGateway();
					port =  authinfoService.getAppPort();
					cookie =  authinfoService.getAppCookie();
					sessionIDName =  authinfoService.getAppSessionIDName();
				}catch(RemoteException e){
					Log.i(TAG, "Catch the RemoteException:" );
					e.printStackTrace();
					return false;
				}

				// Gateway, port, cookie, session ID name and the other app's access mode are
				// passed on; no username or password is copied.
				bundle.putString(Key.KEY_GATEWAY, gateway);
				bundle.putString(Key.KEY_PORT, port);
				bundle.putString("vsg_cookie", cookie);
				bundle.putString("vsg_session_id_name", sessionIDName);
				bundle.putString(Key.KEY_ACCESSMODE, acccessp);
				
				intent.putExtras(bundle);
				sStartServiceContext.startService(intent);
			} else {
				Log.e(TAG, "Cann't get the bind service!");
				return false;
			}
			
		}

		return true;
	}
	
	

	/**
	 * Asks a bound package whether it is logged in and then either ends the run or unbinds,
	 * advances the matching static index and binds the next package, reusing itself as the
	 * connection.
	 */
	private static class GetSharedAuthInfoConnection implements ServiceConnection {

		private IAuthInfo authinfoService;
		private boolean isLogout;//标志是否是退出
		private ArrayList<String> appPkgNames;
		private Context context;
		
		/**
		 * Copies the run's context and package list when built, so the static context must already
		 * be set; the index, by contrast, is read live from the static fields.
		 */
		public GetSharedAuthInfoConnection(boolean isLogoutFlag) {
			isLogout = isLogoutFlag;
			if (isLogout) {
				context = sLogoutServiceContext;
				appPkgNames = sAppPkgNamesForLogout;

			} else {
				context = sStartServiceContext;
				appPkgNames = sAppPkgNamesForLogin;

			}
		}
	
		@Override
		public void onServiceConnected(ComponentName  name, IBinder  service) {
			//bind service success
			authinfoService = IAuthInfo.Stub.asInterface(service);
			// Stays false when the binder is null or a remote call throws, so such a package
			// counts as not logged in and is skipped.
			boolean isAuthIngo = false;
			String acccessMode = null;
			if(authinfoService == null){
				Log.e(TAG, "System error: The remote service is null");
			}else{
				try{
					acccessMode = authinfoService.getAcccessMode();

					// MODENC services answer through isNcConncted, all others through
					// isAppAuthSucceed.
					if(acccessMode.equals(AccessMode.MODENC)){
						isAuthIngo = authinfoService.isNcConncted();
					}else{
						isAuthIngo = authinfoService.isAppAuthSucceed();
					}
				}catch(RemoteException e){
					// The package is named through the live static index, which checkServiceLoop
					// set to this package when it bound.
					Log.e(TAG, "Catch the RemoteException:" + appPkgNames.get(isLogout ? sAppIndexForLogout: sAppIndexForLogin) );
				}
				
			}
			
			
			if(isAuthIngo){
				
				Log.i(TAG, appPkgNames.get(isLogout ? sAppIndexForLogout: sAppIndexForLogin) + " has authed!" );
				// For logout, one logged-in app ends the run: the flag "false" is sent and the
				// remaining packages are not queried.
				if(isLogout){
					
					context.unbindService(this);
					//log out 
					Log.i(TAG, "have a app authed:will  clear memory but do not  logout!");
					logout(false);
					return;
				}//子APP已经登录了
				// MODENC reports success right away; other modes leave the success or failure
				// callback to backgroundUpdatesharedState.
				if(acccessMode.equals(AccessMode.MODENC)){
					sSharedLoginCallback.sharedLoginCallback(SharedCallbackValue.CALLBACK_SHARED_SUCCESS);
				}
				boolean ret = startCharonServiceForSharedLogin(authinfoService, acccessMode);
				// Only a non-MODENC start can fail here; it then falls through, this package is
				// treated as not logged in and the next one is tried.
				if (ret) {
					// 断开服务连接，
					context.unbindService(this);
					return;
				}
			}
			
			Log.i(TAG, appPkgNames.get(isLogout ? sAppIndexForLogout: sAppIndexForLogin) + " doesn't have authed!" );
			//断开服务连接，
			context.unbindService(this);
			
			//子APP未登录
			if(isLogout){
				// Advanced before rebinding; with three packages and index 2 it becomes 3,
				// checkServiceLoop returns true at once, and the run finishes.
				sAppIndexForLogout = sAppIndexForLogout + 1;
				
			}else{
				sAppIndexForLogin = sAppIndexForLogin + 1;			
			}
			
			boolean isfinished = checkServiceLoop(isLogout, appPkgNames, this);
			
			// Exhausting the list means no other app is logged in: logout sends the flag "true",
			// and login reports CALLBACK_SHARED_FAILED.
			if(isfinished){
				if (isLogout) {
					Log.i(TAG, "will  clear memory and logout!");
					logout(true);
					
				} else {
					sSharedLoginCallback.sharedLoginCallback(SharedCallbackValue.CALLBACK_SHARED_FAILED);
				}
			}
			
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Only drops the proxy; a disconnect neither advances the index nor ends the run.
			authinfoService = null;
		}
		
	}

	/**
	 * Decides the next step of a shared login from a status code; it does nothing unless
	 * sharedLogin has stored a callback, and it compares the code with AuthState values without
	 * remapping. Example: with packages [a, b], where a was logged in and this app's service was
	 * started with its data, AUTH_USER_PASSWORD_ERROR moves the index from 0 to 1 and b is bound
	 * with sLoginConn.
	 */
	static void backgroundUpdatesharedState(final int privateState){
		// check whether is shared login
		if((sSharedLoginCallback != null)){
			// Posted to sHandler, so the callback and any rebind run on the handler's thread, not
			// the caller's.
			sHandler.post(new Runnable()
			{
				@Override
				public void run() {
					if (privateState == AuthState.AUTH_SUCCESS) {
						sSharedLoginCallback.sharedLoginCallback(SharedCallbackValue.CALLBACK_SHARED_SUCCESS);
					} else if (privateState == AuthState.AUTH_GATEWAY_UNREACHABLE_ERROR){
						// 网关不可达，停止查询
						Log.i(TAG, "The gateway is unreachable!");
						sSharedLoginCallback.sharedLoginCallback(SharedCallbackValue.CALLBACK_SHARED_FAILED);
					} else{
						// Every code other than success or an unreachable gateway counts as
						// failure with the current package and moves on to the next one.
						sAppIndexForLogin = sAppIndexForLogin + 1;
						boolean isfinished = checkServiceLoop(false, sAppPkgNamesForLogin, sLoginConn);
						if (isfinished) {
							sSharedLoginCallback.sharedLoginCallback(SharedCallbackValue.CALLBACK_SHARED_FAILED);
						} 
					}
				}
			});

		}
	}
	//end for shared login
	
	// Session Info
	public static String getSessionInfo() {
		// These helpers pass straight through to CharonVpnService static methods and return their
		// results unchanged.
		return CharonVpnService.getResource();
	}

	// get the SSO password
	public static String getSSOPassword(String keyword) {
		return CharonVpnService.getSSOPassword(keyword);
	}

	// set username and password
	public static int setSSOInfo(String keyword, String username,
			String password) {
		return CharonVpnService.setSSOInfo(keyword, username, password);
	}

	// delete SSO info by mapid
	public static int delSSOInfoByMapid(String keyword) {
		return CharonVpnService.delSSOInfoByMapid(keyword);
	}

	/**
	 * Returns the fixed version string that each authStart call also writes to the log.
	 */
	public static String getVersion() {
		return sSDKVersion;
	}
}
