// Stand-in for the Sangfor SSL VPN SDK (com.sangfor.ssl), which cannot be had here.
package com.sangfor.ssl;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Plain stand-in: there is no VPN gateway or VPN SDK here, so it never connects. It keeps the
 * delegate, module and login parameters it is given, and reports every init and login request
 * as failed through the delegate (posted on the main thread, as the SDK does), with the reason
 * in vpnGeterr().
 */
public class SangforAuth {

	static final int RESULT_VPN_AUTH_FAIL = -1;
	static final int RESULT_VPN_INIT_FAIL = -2;

	/** vpnQueryStatus(): nothing initialised, not connected */
	static final int STATUS_IDLE = 0;

	private static final String ERR_NO_VPN = "VPN服务不可用：没有SSL VPN组件";

	private static final SangforAuth INSTANCE = new SangforAuth();

	// shared by SangforAuth and SangforNbAuth: both drive the same (absent) VPN
	private static final Handler sHandler = new Handler(Looper.getMainLooper());
	private static final Map<String, String> sLoginParams = new HashMap<String, String>();
	private static IVpnDelegate sDelegate;
	private static int sModuleUsed;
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
		return STATUS_IDLE;
	}

	public int getModuleUsed() {
		return sModuleUsed;
	}

	/**
	 * Starts connecting to the gateway; the result comes in vpnCallback. Always fails here.
	 */
	public boolean vpnInit(long host, int port) {
		sError = ERR_NO_VPN;
		report(RESULT_VPN_INIT_FAIL, 0);
		return false;
	}

	/**
	 * Issues a login request; the result comes in vpnCallback. Always fails here.
	 */
	public boolean vpnLogin(int authType) {
		sError = ERR_NO_VPN;
		report(RESULT_VPN_AUTH_FAIL, authType);
		return true;
	}

	/**
	 * @return false: there is no session to log out of
	 */
	public boolean vpnLogout() {
		return false;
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
