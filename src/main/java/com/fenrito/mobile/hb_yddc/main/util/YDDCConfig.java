/*
 * Root folder on external storage for attachment files, resolved once when the class loads.
 */
package com.fenrito.mobile.hb_yddc.main.util;

import android.os.Environment;

public class YDDCConfig {

	/**
	 * 附件基础目录
	 */
	public final static String BASE_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/fenrito/file/";
}
