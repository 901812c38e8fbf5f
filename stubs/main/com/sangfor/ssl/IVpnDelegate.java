// Stand-in for the Sangfor SSL VPN SDK (com.sangfor.ssl), which cannot be had here.
package com.sangfor.ssl;

/**
 * Receives the results of the VPN SDK calls (init, login, logout, relogin).
 */
public interface IVpnDelegate {

	/**
	 * @param vpnResult -2 init failed, -1 login failed, 1 init succeeded, 2 login step succeeded,
	 *                  3 logged out, 4 login cancelled
	 * @param authType  the auth type the result belongs to
	 */
	void vpnCallback(int vpnResult, int authType);

	void vpnRndCodeCallback(byte[] data);

	/**
	 * @param relogin_state 0 relogin started, 1 relogin ended
	 * @param hasOnline     -1 when the relogin succeeded
	 */
	void reloginCallback(int relogin_state, int hasOnline);
}
