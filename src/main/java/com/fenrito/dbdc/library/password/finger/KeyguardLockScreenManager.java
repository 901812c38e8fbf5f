/*
 * Checks and uses the keyguard service fetched at construction; onDestroy drops that service,
 * after which the lock check reports false.
 */
package com.fenrito.dbdc.library.password.finger;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;

/**
 * 系统锁屏密码验证：锁屏已设密码时打开系统的确认凭据界面（请求码 0）。
 */
public class KeyguardLockScreenManager {

	private KeyguardManager mKeyguardManager;

	public KeyguardLockScreenManager(Context context) {
		mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
	}

	/** 锁屏是否设置了密码 */
	public boolean isOpenLockScreenPwd() {
		// Null-checked, so it returns false after onDestroy.
		return mKeyguardManager != null && mKeyguardManager.isKeyguardSecure();
	}

	public void showAuthenticationScreen(Activity activity) {
		// Needs the manager, so call it before onDestroy; the intent is null when no secure lock
		// is set, and then nothing starts.
		Intent intent = mKeyguardManager.createConfirmDeviceCredentialIntent("锁屏密码", "请输入锁屏密码");
		if (intent != null) {
			activity.startActivityForResult(intent, 0);
		}
	}

	public void onDestroy() {
		mKeyguardManager = null;
	}
}
