package com.fenrito.android.platform.util;

import android.view.View;

/**
 * View 工具类
 */
public class ViewUtils {

	/**
	 * 在 parent 中按 id 查找子 View，并转换为接收方需要的类型
	 */
	@SuppressWarnings("unchecked")
	public static <T extends View> T findViewAutoConvert(View parent, int id) {
		return (T) parent.findViewById(id);
	}
}
