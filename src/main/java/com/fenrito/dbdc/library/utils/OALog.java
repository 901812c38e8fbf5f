/*
 * Thin wrapper over Android Log that writes only while SystemConfig reports debug mode. The flag
 * is checked on each call. String.valueOf makes a null message log as "null".
 */
package com.fenrito.dbdc.library.utils;

import android.util.Log;

import com.fenrito.dbdc.library.SystemConfig;

/**
 * 日志输出，仅在 SystemConfig 开启调试（isDebug）时写出
 */
public class OALog {

	private static final String TAG = "OALog";

	public static void d(String tag, String msg) {
		if (SystemConfig.getInstance().isDebug()) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (SystemConfig.getInstance().isDebug()) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void w(String tag, String msg) {
		if (SystemConfig.getInstance().isDebug()) {
			Log.w(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (SystemConfig.getInstance().isDebug()) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	/**
	 * 以默认标签输出对象的字符串形式
	 */
	public static void print(Object obj) {
		if (SystemConfig.getInstance().isDebug()) {
			// print always logs at debug level under the fixed "OALog" tag.
			Log.d(TAG, String.valueOf(obj));
		}
	}
}
