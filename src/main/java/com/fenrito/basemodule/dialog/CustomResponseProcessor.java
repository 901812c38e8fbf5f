/*
 * Response processor that runs the base error handling and then shows a dialog asking the user to
 * check the network and retry.
 */
package com.fenrito.basemodule.dialog;

import android.content.Context;

import com.fenrito.android.platform.dialog.MessageDialog;
import com.fenrito.android.platform.http.ResponseProcessor;

/**
 * 请求失败时以对话框提示用户的响应处理器
 * 
 * @param <T>
 *            响应数据的类型
 */
public abstract class CustomResponseProcessor<T> extends ResponseProcessor<T> {

	@Override
	public void onError(Throwable ex, boolean isOnCallback) {
		super.onError(ex, isOnCallback);
		Context context = getContext();
		// When getContext returns null, only the base handling runs and no dialog appears.
		if (context != null) {
			new MessageDialog(context, "数据加载失败，请检查网络后重试").show();
		}
	}
}
