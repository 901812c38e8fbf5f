// Stand-in for the Sangfor SSL VPN SDK (com.sangfor.ssl), which cannot be had here.
package com.sangfor.ssl;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import stubs.vpn.VpnGateway;

/**
 * Plain stand-in, talking to the gateway stand-in stubs.vpn.VpnGateway (its accounts are
 * configured in stubs/data/vpn_gateway.json). Results reach the delegate posted on the main
 * thread, as the SDK does: vpnInit reports 1 (init succeeded) for any address but 0.0.0.0, else
 * -2; vpnLogin(1) with the NamePasswordAuth.name / .password login parameters of a gateway
 * account opens a session and reports 2 with auth type 17 (logged in), else -1 with the reason in
 * vpnGeterr(); vpnLogout ends the session and reports 3.
 */
public class SangforAuth {

	static final int RESULT_VPN_AUTH_FAIL = -1;
	static final int RESULT_VPN_INIT_FAIL = -2;
	static final int RESULT_VPN_INIT_SUCCESS = 1;
	static final int RESULT_VPN_AUTH_SUCCESS = 2;
	static final int RESULT_VPN_AUTH_LOGOUT = 3;
	/** authType of the last auth step: nothing more is asked */
	static final int AUTH_TYPE_NONE = 17;

	/** vpnQueryStatus(): nothing initialised, not connected */
	static final int STATUS_IDLE = 0;
	/** vpnQueryStatus(): the gateway answered vpnInit */
	static final int STATUS_INIT_OK = 1;
	/** vpnQueryStatus(): logged in */
	static final int STATUS_ONLINE = 5;

	private static final SangforAuth INSTANCE = new SangforAuth();

	// shared by SangforAuth and SangforNbAuth: both drive the same VPN connection
	private static final Handler sHandler = new Handler(Looper.getMainLooper());
	private static final Map<String, String> sLoginParams = new HashMap<String, String>();
	private static IVpnDelegate sDelegate;
	private static int sModuleUsed;
	private static int sStatus = STATUS_IDLE;
	private static String sCookie;
	private static String sError = "";

	protected SangforAuth() {
	}

	public static SangforAuth getInstance() {
		return INSTANCE;
	}

	public void setDelegate(IVpnDelegate delegate) {
		sDelegate = delegate;
	}

	public void init(Application app, Context context, IVpnDelegate delegate, int module) throws SFException {
		sDelegate = delegate;
		sModuleUsed = module;
	}

	public void setLoginParam(String key, String value) {
		sLoginParams.put(key, value);
	}

	public int vpnQueryStatus() {
		return sStatus;
	}

	public int getModuleUsed() {
		return sModuleUsed;
	}

	/**
	 * Starts connecting to the gateway; the result comes in vpnCallback.
	 */
	public boolean vpnInit(long host, int port) {
		if (host == 0) {
			sError = "连接VPN服务器失败";
			report(RESULT_VPN_INIT_FAIL, 0);
			return false;
		}
		if (sStatus == STATUS_IDLE) {
			sStatus = STATUS_INIT_OK;
		}
		report(RESULT_VPN_INIT_SUCCESS, 0);
		return true;
	}

	/**
	 * Issues a login request; the result comes in vpnCallback.
	 */
	public boolean vpnLogin(int authType) {
		if (sStatus == STATUS_IDLE) {
			sError = "VPN未初始化";
			report(RESULT_VPN_AUTH_FAIL, authType);
			return false;
		}
		String user = sLoginParams.get("NamePasswordAuth.name");
		if (authType != 1 || !VpnGateway.checkPassword(user, sLoginParams.get("NamePasswordAuth.password"))) {
			sError = "用户名或密码错误";
			report(RESULT_VPN_AUTH_FAIL, authType);
			return true;
		}
		VpnGateway.close(sCookie);
		sCookie = VpnGateway.open(user, null);
		sStatus = STATUS_ONLINE;
		report(RESULT_VPN_AUTH_SUCCESS, AUTH_TYPE_NONE);
		return true;
	}

	/**
	 * Ends the session; false when there was none.
	 */
	public boolean vpnLogout() {
		if (!VpnGateway.close(sCookie)) {
			return false;
		}
		sCookie = null;
		sStatus = STATUS_INIT_OK;
		report(RESULT_VPN_AUTH_LOGOUT, 0);
		return true;
	}

	public String vpnGeterr() {
		return sError;
	}

	public String getPasswordSafePolicyPrompt(String err) {
		return err;
	}

	private static void report(final int result, final int authType) {
		final IVpnDelegate delegate = sDelegate;
		if (delegate == null) {
			return;
		}
		sHandler.post(new Runnable() {
			@Override
			public void run() {
				delegate.vpnCallback(result, authType);
			}
		});
	}
}
