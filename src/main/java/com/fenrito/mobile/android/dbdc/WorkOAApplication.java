/*
 * Application class that runs once per process start. After the base setup it binds the
 * configuration singleton to this context, opens the database context under the name oa.db, starts
 * event tracing, sets XUtilsLoader as the image loader and registers crash reporting, in that
 * order.
 */
package com.fenrito.mobile.android.dbdc;

import com.boanda.android.trace.TraceProxy;
import com.pgyersdk.crash.PgyCrashManager;
import com.fenrito.android.platform.db.DbHelper;
import com.fenrito.dbdc.library.BaseApplication;
import com.fenrito.dbdc.library.SystemConfig;
import com.fenrito.dbdc.library.graphic.BitmapEngine;
import com.fenrito.dbdc.library.graphic.adaptee.XUtilsLoader;
import com.tencent.tinker.loader.app.ApplicationLike;

public class WorkOAApplication extends BaseApplication {

	/**
	 * 设置应用默认数据库名称
	 */
	public static final String APP_DEFAULT_DB_NAME = "oa.db";

	private ApplicationLike tinkerApplicationLike;
    private static final String TINKER_TAG = "Tinker.SampleApp";
  @Override
	public void onCreate() {
		super.onCreate();
		// The configuration singleton is bound to the application context before any of the other
		// components below start.
		SystemConfig config = SystemConfig.getInstance();
		config.initWithContext(this);


		// 设置数据库上下文，上下文供数据库操作使用
		DbHelper.initContext(this, APP_DEFAULT_DB_NAME);
		// 应用事件跟踪
		TraceProxy.getInstance().initialize(this);
		// 初始化图片加载组件(使用默认的图片加载器)
		BitmapEngine.init(this, XUtilsLoader.class);

		PgyCrashManager.register(this); // 注册
		initTinkerPatch();
	}

	private void initTinkerPatch(){
	}
}
