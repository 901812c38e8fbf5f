package com.fenrito.android.platform.http.impl;

/**
 * 显示上传、下载等耗时操作进度的控件
 */
public interface IProgressChangeView {

	/**
	 * 设置进度最大值（如文件总字节数）
	 */
	void initProgressMax(long max);

	/**
	 * 当前进度发生变化
	 * 
	 * @param progress
	 *            当前已完成的量，与{@link #initProgressMax(long)}同一单位
	 */
	void onProgressChange(long progress);

	/**
	 * 操作结束（成功或失败）
	 */
	void onFinish();
}
