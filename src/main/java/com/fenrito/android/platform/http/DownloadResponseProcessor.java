/*
 * xUtils download callback that relays progress to an optional progress view and reports the
 * outcome through two abstract hooks. The caller sets the target path, and optionally the progress
 * view and context, before the request runs. On success the downloaded file is moved to the full
 * path from getTargetPath. Errors are logged and passed to onDownloadFailure, while cancellation
 * only closes the progress view.
 */
package com.fenrito.android.platform.http;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.fenrito.android.platform.http.impl.IProgressChangeView;

import java.io.File;

import org.xutils.common.Callback;

/**
 * 文件下载的响应处理器<br>
 * 文件先下载到临时路径，完成后改名为目标路径再回调{@link #onDownloadSuccess(File)}；
 * 下载过程中更新进度显示控件，失败时回调{@link #onDownloadFailure(Throwable)}。
 */
public abstract class DownloadResponseProcessor implements Callback.ProgressCallback<File> {

	private static final String TAG = "DownloadResponse";

	private Context mContext;

	private String mTargetPath;

	private IProgressChangeView mProgressView;

	/**
	 * 文件下载完成
	 * 
	 * @param file
	 *            保存在目标路径的文件
	 */
	public abstract void onDownloadSuccess(File file);

	/**
	 * 文件下载失败
	 */
	public abstract void onDownloadFailure(Throwable e);

	@Override
	public void onWaiting() {
	}

	@Override
	public void onStarted() {
	}

	@Override
	public void onLoading(long total, long current, boolean isDownloading) {
		// Only download-direction callbacks count. The maximum is set again on every call, so a
		// total that changes during the transfer is followed.
		if (mProgressView != null && isDownloading) {
			mProgressView.initProgressMax(total);
			mProgressView.onProgressChange(current);
		}
	}

	/**
	 * 临时文件下载完成，改名为目标文件
	 */
	@Override
	public void onSuccess(File result) {
		// The view is closed before the file is moved, so it closes even if the rename fails.
		if (mProgressView != null) {
			mProgressView.onFinish();
		}
		File target = new File(getTargetPath());
		// If the file was already written at the target path, no move is needed.
		if (result.equals(target)) {
			onDownloadSuccess(target);
			return;
		}
		// Any existing file at the target is removed first, because renameTo may not overwrite it.
		if (target.exists()) {
			target.delete();
		}
		// renameTo can fail, for instance across file systems; that case is reported as a failure
		// naming the target path.
		if (result.renameTo(target)) {
			onDownloadSuccess(target);
		} else {
			onDownloadFailure(new IllegalStateException("文件保存失败：" + target.getAbsolutePath()));
		}
	}

	@Override
	public void onError(Throwable ex, boolean isOnCallback) {
		Log.e(TAG, "download failed: " + mTargetPath, ex);
		if (mProgressView != null) {
			mProgressView.onFinish();
		}
		onDownloadFailure(ex);
	}

	@Override
	public void onCancelled(CancelledException cex) {
		// Cancellation calls neither the success hook nor the failure hook.
		if (mProgressView != null) {
			mProgressView.onFinish();
		}
	}

	@Override
	public void onFinished() {
	}

	/**
	 * @param targetPath
	 *            文件保存的路径，不在SD卡根目录下时将拼接SD卡路径
	 */
	public void setTargetPath(String targetPath) {
		this.mTargetPath = targetPath;
	}

	/**
	 * @return 文件保存的完整路径
	 */
	public String getTargetPath() {
		// Paths already under external storage are kept; any other path is treated as relative to
		// it. Example: with storage at /sdcard, "app/a.apk" becomes "/sdcard/app/a.apk". A null
		// path stays null.
		String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
		if (mTargetPath != null && !mTargetPath.startsWith(sdcardPath)) {
			return sdcardPath + mTargetPath;
		}
		return mTargetPath;
	}

	public void setProgressView(IProgressChangeView progressView) {
		this.mProgressView = progressView;
	}

	public IProgressChangeView getProgressView() {
		return mProgressView;
	}

	public void setContext(Context context) {
		this.mContext = context;
	}

	public Context getContext() {
		return mContext;
	}
}
