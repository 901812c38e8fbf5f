/*
 * Eager singleton that holds the application context and builds server addresses from the saved
 * "path" preference. setmContext must run before getPath or getServiceUrl, which read the
 * preference through that context on every call, so a changed path takes effect at once.
 */
package com.fenrito.dbdc.library.core;

import android.content.Context;

import com.fenrito.dbdc.library.utils.SPUtils;

/**
 * 全局配置：应用上下文与服务地址
 */
public class Configuration {

	/**
	 * 未设置服务地址时使用的默认地址（与服务地址设置界面的默认值相同）
	 */
	private static final String DEFAULT_PATH = "http://203.0.113.10/dboa";
	/**
	 * 服务地址在 path 之后的最后一段
	 */
	private static final String SERVICE_SEGMENT = "/invoke";

	/**
	 * Created at class load, so getInstance never returns null.
	 */
	private static final Configuration INSTANCE = new Configuration();
	private Context mContext;

	public static Configuration getInstance() {
		return INSTANCE;
	}

	public Context getmContext() {
		return mContext;
	}

	public void setmContext(Context context) {
		this.mContext = context;
	}

	/**
	 * 服务器地址：SP 中的 path（服务地址设置界面保存），未设置时为默认地址
	 */
	public String getPath() {
		// Appending "" turns the stored Object into a String.
		return SPUtils.getParam(mContext, "path", DEFAULT_PATH) + "";
	}

	/**
	 * 服务地址：服务器地址加一段服务路径
	 */
	public String getServiceUrl() {
		// For example, a saved path P yields P/invoke.
		return getPath() + SERVICE_SEGMENT;
	}
}
