/*
 * Launches the system security settings screen from any context.
 */
package com.fenrito.dbdc.library.password.finger;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * 指纹相关的系统页面。
 */
public class FingerprintUtil {

	/** 打开系统安全设置（录入指纹、设置锁屏密码的地方） */
	public static void openFingerPrintSettingPage(Context context) {
		Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
		// NEW_TASK lets a non-activity context, such as the application context, start the screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
