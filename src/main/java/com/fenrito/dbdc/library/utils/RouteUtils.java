/*
 * Resolves an ARouter path to the class registered for it, so a caller can build its own Intent
 * instead of navigating through ARouter.
 */
package com.fenrito.dbdc.library.utils;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * ARouter 路由工具
 */
public class RouteUtils {

	/**
	 * 取路由路径对应的目标类，用于需要自行构造 Intent 的场合（如 startActivityForResult）
	 */
	public static Class<?> getDestinationClass(String path) {
		Postcard postcard = ARouter.getInstance().build(path);
		// Fills the postcard's destination from ARouter's route table.
		LogisticsCenter.completion(postcard);
		return postcard.getDestination();
	}
}
