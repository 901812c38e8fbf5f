package com.fenrito.dbdc.library.utils;

import android.os.StrictMode;

/**
 * 文件共享相关
 */
public class ProviderUtils {

	/**
	 * 允许以 file:// Uri 把本地文件交给其它应用打开（Android 7.0 起默认会抛出 FileUriExposedException）
	 */
	public static void setOpenPermission() {
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
	}
}
