/*
 * Both constructors forward their arguments to the matching CustomHttpTask constructor, and the
 * class adds nothing else.
 */
package com.fenrito.android.platform.http;

import android.content.Context;

import com.fenrito.dbdc.library.http.CustomHttpTask;

/**
 * Http请求，实现见{@link CustomHttpTask}
 */
public class HttpTask extends CustomHttpTask {

	/**
	 * @param tip
	 *            请求过程中进度框显示的提示
	 */
	public HttpTask(Context context, String tip) {
		super(context, tip);
	}

	public HttpTask(Context context) {
		super(context);
	}
}
