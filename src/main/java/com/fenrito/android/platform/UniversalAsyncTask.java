/*
 * Runs background work whose progress and completion are mirrored onto an optional progress view.
 * Values the subclass publishes arrive in onProgressUpdate on the UI thread. Both normal
 * completion and cancellation call the view's onFinish, so the view is closed either way.
 */
package com.fenrito.android.platform;

import android.content.Context;
import android.os.AsyncTask;

import com.fenrito.android.platform.http.impl.IProgressChangeView;

/**
 * 通用异步任务<br>
 * 子类在{@link #doInBackground(Object...)}中执行耗时操作，可用{@link #publishProgress(Object[])}发布进度，
 * 进度显示在构造时传入的进度控件上，任务结束后通知该控件完成。
 */
public abstract class UniversalAsyncTask extends AsyncTask<Object, Long, Object> {

	private final Context mContext;

	private final IProgressChangeView mProgressView;

	public UniversalAsyncTask(Context context) {
		this(context, null);
	}

	public UniversalAsyncTask(Context context, IProgressChangeView progressView) {
		this.mContext = context;
		this.mProgressView = progressView;
	}

	@Override
	protected void onProgressUpdate(Long... values) {
		// Without a view, or when progress is published with no values, nothing happens. Only the
		// first value is forwarded; any further values are ignored.
		if (mProgressView != null && values != null && values.length > 0) {
			mProgressView.onProgressChange(values[0]);
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		if (mProgressView != null) {
			mProgressView.onFinish();
		}
	}

	@Override
	protected void onCancelled() {
		if (mProgressView != null) {
			mProgressView.onFinish();
		}
	}

	public Context getContext() {
		return mContext;
	}
}
