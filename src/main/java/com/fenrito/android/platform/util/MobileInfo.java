/*
 * Looks up the TelephonyManager system service and returns its subscriber ID, turning a
 * missing-permission SecurityException into null.
 */
package com.fenrito.android.platform.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 手机设备信息
 */
public class MobileInfo {

	/**
	 * SIM 卡的 IMSI，无卡或无权读取时返回 null
	 */
	public static String getImsiCode(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			return tm.getSubscriberId();
		} catch (SecurityException e) {
			return null;
		}
	}
}
