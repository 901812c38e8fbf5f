/*
 * Stores this application as the context in Configuration, then turns on ARouter logging and debug
 * mode before calling ARouter.init.
 */
package com.fenrito.dbdc.library;

import android.support.multidex.MultiDexApplication;

import com.alibaba.android.arouter.launcher.ARouter;
import com.fenrito.dbdc.library.core.Configuration;

public class BaseApplication extends MultiDexApplication {

	/**
	 * 保存全局上下文并初始化ARouter
	 */
	@Override
	public void onCreate() {
		super.onCreate();

		Configuration.getInstance().setmContext(this);

		ARouter.openLog();     // Print log
		ARouter.openDebug();   // Turn on debugging mode
		ARouter.init(this);

	}
}
