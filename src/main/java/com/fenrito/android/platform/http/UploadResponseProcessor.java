/*
 * Upload variant of ResponseProcessor that also reports bytes sent to an optional view. Only
 * upload-direction callbacks are forwarded, and this class never calls initProgressMax, so the
 * view needs its maximum from elsewhere. onFinished closes the dialog through super and then
 * finishes the view.
 */
package com.fenrito.android.platform.http;

import com.fenrito.android.platform.http.impl.IProgressChangeView;

import org.xutils.common.Callback;

/**
 * 文件上传的响应处理器<br>
 * 上传过程中把已上传的字节数交给进度显示控件，结束时通知其完成；响应的处理同{@link ResponseProcessor}。
 * 
 * @param <T>
 *            响应数据的类型
 */
public abstract class UploadResponseProcessor<T> extends ResponseProcessor<T> implements Callback.ProgressCallback<String> {

	private IProgressChangeView mChangeView;

	public void setChangeView(IProgressChangeView changeView) {
		this.mChangeView = changeView;
	}

	@Override
	public void onWaiting() {
	}

	@Override
	public void onStarted() {
	}

	@Override
	public void onLoading(long total, long current, boolean isDownloading) {
		if (mChangeView != null && !isDownloading) {
			mChangeView.onProgressChange(current);
		}
	}

	@Override
	public void onFinished() {
		super.onFinished();
		if (mChangeView != null) {
			mChangeView.onFinish();
		}
	}
}
